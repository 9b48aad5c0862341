/*
 * Lists knots, for one category or for all, and opens the detail screen for a tapped row. onCreate
 * chooses the data source from the "categoryID" and "category" extras, builds a KnotAdapter over
 * the resulting list, and wires the search box so each edit runs the adapter's filter. Taps are
 * read back through the list view, so they map to the rows actually shown.
 */
package com.selbedor.knots;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selbedor.knots.entities.Knot;
import com.selbedor.knots.ui.adapters.KnotAdapter;

import java.util.ArrayList;

public class KnotList extends ListActivity {

	private KnotAdapter mAdapter;
	private EditText filterText = null;
	private ArrayList<Knot> mKnots;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.knotlistview);

		// With no extras, getExtras() returns null, and the resulting exception is caught by the
		// handler, which loads every knot instead.
		try {
			String catID = getIntent().getExtras().getString("categoryID");
			String catName = getIntent().getExtras().getString("category");
			if (catID != null) {
				getKnotsForCategory(catID);
				// The title changes only when a category name was also passed.
				if (catName != null) setTitle(catName);
			}
		} catch (Exception e) {
			getKnots();
		}

		mAdapter = new KnotAdapter(this, R.layout.knot_row, mKnots);
		setListAdapter(mAdapter);
		getListView().setTextFilterEnabled(true);

		// Search box
		filterText = (EditText) findViewById(R.id.search_box);
		filterText.addTextChangedListener(filterTextWatcher);
	}

	private TextWatcher filterTextWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each keystroke refilters with the whole current text, not just the change.
			mAdapter.getFilter().filter(s);
		}
	};

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// getItemAtPosition asks the adapter, so after filtering the position refers to the
		// visible row.
		Knot k = (Knot) l.getItemAtPosition(position);
		Intent i = new Intent(this, KnotDetailView.class);
		i.putExtra("knot", k);
		startActivity(i);
	}

	private void getKnots() {
		mKnots = Repository.getKnots();
	}

	private void getKnotsForCategory(String catID) {
		mKnots = Repository.getKnotsForCategory(catID);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the watcher registered in onCreate.
		filterText.removeTextChangedListener(filterTextWatcher);
	}
}
