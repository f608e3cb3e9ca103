/*
 * Fills the enlarged folder grid from a Cell. Icons come from the list passed in, while labels and
 * system flags are read from the Cell's own lists, so all three must line up by index. getView
 * rebuilds each view on every call, including the edit-mode shake and delete badge, so the grid
 * follows MainActivity.editState whenever it redraws.
 */
package com.torravan.iphone6di.dpx;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;

import java.util.ArrayList;

class FolderCellAdapter extends BaseAdapter {
	ArrayList<Bitmap> icons = new ArrayList<Bitmap>();
	ArrayList<String> names = new ArrayList<String>();
	ArrayList<Boolean> isSystem = new ArrayList<Boolean>();
	AbsListView.LayoutParams params;
	Cell pac;
	LayoutInflater inflater;

	public FolderCellAdapter(ArrayList<Bitmap> b, Cell p, AbsListView.LayoutParams la) {
		super();
		pac = p;

		icons = b;
		this.params = la;
		inflater = (LayoutInflater) MainActivity.ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// These are the Cell's own list objects, so changes made to the Cell show here on the next
		// redraw.
		isSystem = p.isSystem;
		names = p.labels;
	}

	@Override
	public int getCount() {
		// The count follows the icon list only, so a shorter labels or flags list makes getView
		// throw.
		return icons.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public RelativeLayout getView(int position, View convertView, ViewGroup parent) {

		RelativeLayout layout;
		if (convertView != null) {
			layout = (RelativeLayout) convertView;
		} else {
			layout = (RelativeLayout) inflater.inflate(
					R.layout.cell, null);
			layout.findViewById(R.id.progress).setVisibility(View.GONE);
		}

		RoundedImageView iv = ((RoundedImageView) layout
				.findViewById(R.id.icon));
		iv.setImageBitmap(icons.get(position));
		TextView tv = (TextView) layout.findViewById(R.id.text);
		tv.setText(names.get(position));

		if (isSystem.get(position))
			((ImageView) layout.findViewById(R.id.icon_x))
					.setImageDrawable(null);
		else
			((ImageView) layout.findViewById(R.id.icon_x))
					.setImageResource(R.drawable.icon_x);
		// The shake and badge state are applied on every bind, so recycled views never keep the
		// state of an earlier edit mode.
		if (MainActivity.editState) {
			layout.startAnimation(AnimationUtils.loadAnimation(MainActivity.ctx, R.anim.shake));
			layout.findViewById(R.id.icon_x).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.icon_x).bringToFront();
		} else {
			layout.clearAnimation();
			layout.findViewById(R.id.icon_x).setVisibility(View.GONE);
		}
		layout.setLayoutParams(params);
		return layout;

	}

	public ArrayList<Bitmap> getIconsList() {
		return icons;
	}

}
