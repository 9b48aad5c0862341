/*
 * Lists knots in a filterable list: the knots of one category when the intent carries a
 * "categoryID" extra, otherwise all knots. Each text change in the search box is forwarded to the
 * adapter's filter. Tapping a row opens that knot's detail screen, with the Knot passed as the
 * "knot" extra.
 */
package com.selbedor.knots.ui.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selbedor.knots.R;
import com.selbedor.knots.Repository;
import com.selbedor.knots.entities.Knot;
import com.selbedor.knots.ui.adapters.KnotAdapter;

import java.util.ArrayList;

public class KnotList extends ListActivity {
	
	private KnotAdapter mAdapter;
	private ArrayList<Knot> mKnots;
	private EditText filterText;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Basic call
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.knotlistview);
		
		// With no extras bundle, getExtras() returns null, and the exception thrown on it falls
		// back to loading every knot.
		try {
			final String catID = getIntent().getExtras().getString("categoryID");
			final String catName = getIntent().getExtras().getString("category");
			
			if(catID!=null)
			{
				getKnotsForCategory(catID);
				if(catName!=null)
					setTitle(catName);
			}
		} catch
		(Exception exc) {
			getKnots();
		}
		
		mAdapter = new KnotAdapter(this, R.layout.knot_row, mKnots);
		
		setListAdapter(mAdapter);
		
		getListView().setTextFilterEnabled(true);
		
		filterText = (EditText)findViewById(R.id.search_box);
		filterText.addTextChangedListener(filterTextWatcher);
		
	}
	
	@Override
	protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
		
		final Knot k = (Knot)l.getItemAtPosition(position);
		
		final Intent i = new Intent(this, KnotDetailView.class);
		i.putExtra("knot", k);
		startActivity(i);
	}
	
	private void getKnots(){
		mKnots = Repository.getKnots();
	}
	
	private void getKnotsForCategory(final String catID){
		mKnots = Repository.getKnotsForCategory(catID);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the watcher that onCreate added to the search box.
		filterText.removeTextChangedListener(filterTextWatcher);
	}
    
    private TextWatcher filterTextWatcher = new TextWatcher() {
        
        public void afterTextChanged(final Editable s) {
        }
        
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }
        
        // Each keystroke refilters the adapter with the whole current text, not just the change.
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        	mAdapter.getFilter().filter(s);
        }
    };
}
