/*
 * Feeds a grid with one cell per folder entry, taken from four parallel lists given by the caller.
 * The lists must stay the same length, since each position reads all four. Each freshly inflated
 * cell is also kept in cells. setAnimation walks that list to start or stop the edit-mode shake
 * and to show or hide the delete badges on every cell at once.
 */
package com.torravan.iphone6di.dpx;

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

class FolderAdapter extends BaseAdapter {
	ArrayList<Bitmap> icons = new ArrayList<Bitmap>();
	ArrayList<String> labels = new ArrayList<String>(),
			packages = new ArrayList<String>();
	ArrayList<Boolean> isSystem = new ArrayList<Boolean>();
	AbsListView.LayoutParams params;
	ScreenFragment fragment;
	ArrayList<RelativeLayout> cells;
	LayoutInflater inflater;
	RelativeLayout.LayoutParams paramsX;

	public FolderAdapter(ScreenFragment fragment, LayoutInflater inflater, ArrayList<Bitmap> icons, ArrayList<Boolean> isSystem,
			ArrayList<String> labels, ArrayList<String> packages, AbsListView.LayoutParams params) {
		super();


		this.icons = icons;
		this.labels = labels;
		this.packages = packages;
		this.isSystem = isSystem;

		this.params = params;
		this.inflater = inflater;
		this.fragment = fragment;
		cells = new ArrayList<RelativeLayout>();
		paramsX = new RelativeLayout.LayoutParams(12, 12);

	}

	@Override
	public int getCount() {
		// With null icons the count is 2, and getView leaves those two cells unfilled apart from
		// their id, tag and size.
		return icons != null ? icons.size() : 2;

	}

	@Override
	public Object getItem(int position) {

		// cells is ordered by when each layout was inflated, not by adapter position.
		return cells.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public RelativeLayout getView(final int position, View convertView,
			ViewGroup parent) {

		RelativeLayout layout;
		// Only fresh layouts are recorded. A recycled convertView is filled again for its new
		// position.
		if (convertView == null) {
			layout = (RelativeLayout) inflater.inflate(
					R.layout.cell, parent, false);
			layout.findViewById(R.id.progress).setVisibility(View.GONE);
			layout.setPadding(0, 0, 0, 0);
			cells.add(layout);
		} else {
			layout = (RelativeLayout) convertView;
		}
		RoundedImageView iv = ((RoundedImageView) layout
				.findViewById(R.id.icon));
		iv.setCornerRadius(5f);
		TextView tv = (TextView) layout.findViewById(R.id.text);

		if (icons != null) {
			
			iv.setImageBitmap(icons.get(position));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			tv.setText(labels.get(position));
			tv.setTextSize(2.5f);
			tv.setTag(packages.get(position));//set package to textView's tag
			// A null drawable leaves the badge view in place but empty, so setAnimation can still
			// make it visible without an x showing. Other apps get the badge at the fixed 12x12
			// size from paramsX.
			if (isSystem.get(position))//if system apk hide x
				((ImageView) layout.findViewById(R.id.icon_x))
						.setImageDrawable(null);
			else {
				((ImageView) layout.findViewById(R.id.icon_x))
						.setImageResource(R.drawable.icon_x);
				layout.findViewById(R.id.icon_x)
						.setLayoutParams(paramsX);
			}
		}
		// All folder cells share one id taken from MainActivity.cellInsideFolder. They are told
		// apart only by the position stored in the tag.
		layout.setId(MainActivity.cellInsideFolder);
		layout.setTag(position);
		// params is one shared object, so every cell gets the same size.
		layout.setLayoutParams(params);
		return layout;
	}

	public void setAnimation(boolean anim) {//start or stop the shake animation
		RelativeLayout layout;
		// cells holds every layout inflated so far, which includes each one the grid shows.
		for (int i = 0; i < cells.size(); i++) {
			layout = cells.get(i);
			if (anim) {
				layout.findViewById(R.id.icon).startAnimation(
						AnimationUtils.loadAnimation(MainActivity.ctx,
								R.anim.shake));
				layout.findViewById(R.id.icon_x).startAnimation(
						AnimationUtils.loadAnimation(MainActivity.ctx,
								R.anim.shake));
				layout.findViewById(R.id.text).startAnimation(
						AnimationUtils.loadAnimation(MainActivity.ctx,
								R.anim.shake));
				// The badge is made visible for system apps too, but for them it holds no image.
				layout.findViewById(R.id.icon_x).setVisibility(View.VISIBLE);
				layout.findViewById(R.id.icon_x).bringToFront();

			} else {
				layout.findViewById(R.id.icon).clearAnimation();
				layout.findViewById(R.id.icon_x).clearAnimation();
				layout.findViewById(R.id.text).clearAnimation();
				layout.findViewById(R.id.icon_x).setVisibility(View.GONE);
			}

		}
	}

}
