/*
 * Turns a folder cell on the home grid into a button that opens the folder in one shared enlarged
 * grid owned by the activity. The constructor sizes and styles that grid from a single dimension
 * and hands its item taps to a DrawerClickListener on page 1000. Touches on the folder cell pass
 * through a gesture detector, and a single tap opens the folder. A long press calls
 * MainActivity.mAdapter.toggleWobble(true), turns edit mode on and sets longClick. The next tap
 * the detector reports only clears that flag and does not open the folder.
 */
package com.torravan.iphone6di.dpx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;

import java.util.ArrayList;

@SuppressLint("ClickableViewAccessibility")
public class FolderClickListener implements View.OnTouchListener {
	GridView grid, gridClicked;
	TextView gridClickedText;
	RelativeLayout.LayoutParams params;
	Cell pac;
	AbsListView.LayoutParams mParams;
	int mMaxFlingVelocity, mMinFlingVelocity, mSlop, dimen;
	ViewConfiguration vc;
	ArrayList<Bitmap> list;
	public boolean longClick;
	GestureDetectorCompat detector;
	boolean swipe;

	public FolderClickListener(Cell pac, GridView g, int dimension) {
		super();
		// Derived sizes: with dimension 300, the grid is 300x300 with a 75 bottom margin, icons are
		// 100x100, and the top padding and vertical spacing are 30.
		params = new RelativeLayout.LayoutParams(dimension, dimension);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.bottomMargin = dimension / 4;
		this.pac = pac;
		dimen = dimension;
		mParams = new AbsListView.LayoutParams(dimension / 3, dimension / 3);

		grid = g;
		// The enlarged grid and its title are looked up in the activity, so MainActivity.ctx must
		// be that activity. Every FolderClickListener reconfigures these same views.
		gridClicked = (GridView) ((Activity) MainActivity.ctx)
				.findViewById(R.id.gridview_clicked);
		gridClickedText = (TextView) ((Activity) MainActivity.ctx)
				.findViewById(R.id.gridview_clicked_text);
		detector = new GestureDetectorCompat(MainActivity.ctx, new MyGestureListener());
		// q is never added to a view. It only turns the background resource into the drawable with
		// a 40 corner radius that the grid then uses.
		RoundedImageView q = new RoundedImageView(MainActivity.ctx);
		q.setImageDrawable(MainActivity.ctx.getResources().getDrawable(
				R.drawable.icon_bacground));
		q.setCornerRadius(40);
		gridClicked.setBackgroundDrawable(q.getDrawable());
		gridClicked.setLayoutParams(params);
		gridClicked.setPadding(0, dimen / 10, 0, 0);
		gridClicked.setVerticalSpacing(dimen / 10);
		// Page 1000 sends taps on the enlarged grid down the same branch as page 0 in
		// DrawerClickListener.
		DrawerClickListener li = new DrawerClickListener(1000);
		gridClicked.setOnItemClickListener(li);
		// This object is also the enlarged grid's touch listener. onTouch tells the two uses apart
		// by comparing the touched view with gridClicked.
		gridClicked.setOnTouchListener(this);
		gridClicked.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (detector.onTouchEvent(event)) {
			if (longClick)
				longClick = false;
			else if (v != gridClicked)
				enlargeFolder();
		}

		// A folder cell consumes the touch, so the gesture detector sees the whole sequence. The
		// enlarged grid passes it on to its own item clicks.
		return v != gridClicked;
	}

	/**
	 * Each call builds a new FolderCellAdapter, so the grid always shows the current contents of
	 * this Cell.
	 */
	public void enlargeFolder() {
		gridClicked.setVisibility(View.VISIBLE);
		gridClickedText.setVisibility(View.VISIBLE);
		((Activity) MainActivity.ctx).findViewById(R.id.pager).setVisibility(
				View.INVISIBLE);
		gridClicked.bringToFront();
		gridClickedText.bringToFront();
		gridClicked.setAdapter(new FolderCellAdapter(list, pac, mParams));
		gridClicked.setTag(pac);
		gridClickedText.setText(pac.folderName);
	}

	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Returning true makes the detector report each single tap, which onTouch turns into
		 * opening the folder.
		 */
		public boolean onSingleTapUp(MotionEvent event) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// Only switches edit mode on. A long press while edit mode is already on leaves
			// longClick unset, so the next tap still opens the folder.
			if (!MainActivity.editState){
				MainActivity.mAdapter.toggleWobble(true);
				MainActivity.editState = true;
			longClick = true;}
		}
	}

}
