/*
 * Binds each Knot to a knot_row, adding the knot's icon from Repository by identifier and its
 * description as the second line under the name.
 */
package com.selbedor.knots.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbedor.knots.R;
import com.selbedor.knots.Repository;
import com.selbedor.knots.entities.Knot;

import java.util.ArrayList;

/**
 * Knot rows: the inherited view puts Knot.toString, the name, in toptext, and the inherited filter
 * matches the start of the name or of a word in it.
 */
public class KnotAdapter extends ArrayAdapter<Knot> {

	public KnotAdapter(Context context, int textViewResourceId, ArrayList<Knot> items) {
		super(context, textViewResourceId, R.id.toptext, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Going through super reuses convertView, so scrolling does not inflate a row per item;
		// the icon and bottom text are set on every call because a reused row still holds the
		// previous knot's values.
		View v = super.getView(position, convertView, parent);
		Knot k = getItem(position);
		((ImageView) v.findViewById(R.id.icon)).setImageBitmap(Repository.getIconForKnot(k.identifier));
		((TextView) v.findViewById(R.id.bottomtext)).setText(k.description);
		return v;
	}
}
