/*
 * Binds each Category to a category row, adding its icon from Repository by identifier and its
 * name.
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
import com.selbedor.knots.entities.Category;

import java.util.ArrayList;

/**
 * Category rows with icon and name, in the order of the list it is given.
 */
public class CategoryAdapter extends ArrayAdapter<Category> {

	public CategoryAdapter(Context context, int textViewResourceId, ArrayList<Category> items) {
		// R.id.cat_text is given as the text field, so the inherited getView can find a TextView
		// inside a row whose root is not one.
		super(context, textViewResourceId, R.id.cat_text, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super inflates or reuses the row and writes the item's toString into cat_text; both
		// fields are then set again, because a reused row still shows the previous category.
		View v = super.getView(position, convertView, parent);
		Category c = getItem(position);
		((ImageView) v.findViewById(R.id.cat_icon)).setImageBitmap(Repository.getIconForCategory(c.identifier));
		((TextView) v.findViewById(R.id.cat_text)).setText(c.name);
		return v;
	}
}
