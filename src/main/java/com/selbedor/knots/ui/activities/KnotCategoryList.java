/*
 * Shows the top-level category list and opens KnotList for a tapped category, passing its
 * identifier and name as "categoryID" and "category". getCategories copies the repository's array
 * into m_cats, and the adapter is built over that same list, so a row position indexes m_cats
 * directly. displayFiles recursively logs asset paths.
 */
package com.selbedor.knots.ui.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.selbedor.knots.R;
import com.selbedor.knots.Repository;
import com.selbedor.knots.entities.Category;
import com.selbedor.knots.ui.adapters.CategoryAdapter;

import java.io.IOException;
import java.util.ArrayList;

public class KnotCategoryList extends ListActivity {
	private CategoryAdapter m_adapter;
	private ArrayList<Category> m_cats = null;
	private ViewFlipper flipper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_list);
		// Must run before the adapter is built, since m_cats is null until then.
		getCategories();
		m_adapter = new CategoryAdapter(this, R.layout.category_row, m_cats);
		setListAdapter(m_adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent i = new Intent(this, KnotList.class);
		// Position maps straight into m_cats because the adapter holds that list in the same
		// order.
		Category cat = m_cats.get(position);
		i.putExtra("categoryID", cat.identifier);
		i.putExtra("category", cat.name);
		startActivity(i);
	}

	private void getCategories() {
		m_cats = new ArrayList<Category>();
		Category[] cats = Repository.getCategories();
		for (Category c : cats) {
			m_cats.add(c);
		}
	}

	/**
	 * Walks the assets depth-first, logging each entry before listing it in turn. Recursion stops
	 * where list returns null or an empty array, and a listing failure is logged with its path and
	 * ends only that branch.
	 */
	void displayFiles(AssetManager mgr, String path) {
		try {
			String list[] = mgr.list(path);
			if (list != null) {
				for (int i = 0; i < list.length; ++i) {
					Log.v("Assets:", path + "/" + list[i]);
					displayFiles(mgr, path + "/" + list[i]);
				}
			}
		}

		catch (IOException e) {
			Log.v("List error:", "can't list" + path);
		}
	}
}
