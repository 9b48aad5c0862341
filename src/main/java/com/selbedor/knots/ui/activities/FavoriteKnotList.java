/*
 * Shows the stored favorite knots as a list and opens the knot screen for a tapped row. onResume
 * builds a new KnotAdapter from Favorite.getFavoriteKnots every time, so the list follows changes
 * made on other screens, and a tap passes the row's Knot as the serializable "knot" extra.
 */
package com.selbedor.knots.ui.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selbedor.knots.Favorite;
import com.selbedor.knots.R;
import com.selbedor.knots.entities.Knot;
import com.selbedor.knots.ui.adapters.KnotAdapter;

/**
 * Lists the stored favorites, read again each time the tab is shown.
 */
public class FavoriteKnotList extends ListActivity {
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_list);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A knot starred on the knot screen shows up on return.
		setListAdapter(new KnotAdapter(this, R.layout.knot_row, Favorite.getFavoriteKnots()));
	}
	
	@Override
	protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
		// getItemAtPosition goes through the adapter, so the position maps straight to a Knot of
		// the list built in the last onResume.
		final Knot k = (Knot)l.getItemAtPosition(position);
		final Intent i = new Intent(this, KnotDetailView.class);
		i.putExtra("knot", k);
		startActivity(i);
	}
}
