package com.torravan.iphone6di.dpx;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Serves prebuilt cells. size may exceed the list, so the count stops at the list's end.
 */
public class GridAdapter extends BaseAdapter {

	ArrayList<RelativeLayout> cells;
	int size;

	@SuppressLint("Recycle")
	public GridAdapter(ArrayList<RelativeLayout> cells, int s) {
		this.cells = cells;
		size = s;
	}

	@Override
	public int getCount() {
		return Math.min(size, cells.size());
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	// The cells stay attached to the grid, so the grid must not scrap them when it measures: that
	// would cancel a drag of the first cell.
	@Override
	public int getItemViewType(int position) {
		return IGNORE_ITEM_VIEW_TYPE;
	}

	public RelativeLayout getView(int position, View convertView,
			ViewGroup parent) {
		RelativeLayout v;
		try {
			v = cells.get(position);

		} catch (Exception e) {
			e.printStackTrace();
			v = (RelativeLayout) convertView;
		}
		return v;
	}

}
