/*
 * Shows one launcher page as a grid of cells and handles dragging cells, grouping them into
 * folders and opening folders. Page 0 is built from fixed resource arrays, while page n renders
 * list n-1 of MainActivity.launcherCells, drawing any cell that holds several packages as a folder
 * thumbnail. Each cell's touches go through onTouch, which feeds a gesture detector: ACTION_DOWN
 * prepares the drag overlay from the touched cell, a long press shows the overlay and hides the
 * source, moves slide it and flip pager pages at the screen edges, and ACTION_UP drops it on a
 * cell to offer a folder name or, inside an open folder, pulls an app out. Opening a folder adds
 * an enlarged copy over the pager and sets folderIsEnlarge, which sends touch handling to that
 * copy's grid until shrinkFolder reverses it. State is shared through static MainActivity fields
 * and one overlay view that every page looks up in the activity.
 */
package com.torravan.iphone6di.dpx;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;

import java.util.ArrayList;

/**
 * Each cell built in setCellsArray gets this fragment as its touch listener, so drag, tap and
 * folder handling all run from onTouch.
 */
public class ScreenFragment extends Fragment implements View.OnTouchListener {

	GridView grid;
	GridAdapter adapter;
	DrawerClickListener clickListener;
	/**
	 * Number of cells on this page, set in setCellsArray and handed to the adapter.
	 */
	int size;
	/**
	 * Measured from the first view touched and then kept, so every later drag overlay uses that
	 * size.
	 */
	int cellHeight;
	/**
	 * True from expandFolder until shrinkFolder; while set, touches are resolved against the
	 * expanded folder's inner grid instead of this page's cells.
	 */
	boolean folderIsEnlarge;
	int cellWidth;
	/**
	 * Zero means not measured yet; initializeIconToMove fills them from the first plain cell's
	 * icon, and prepareTheFolder copies them into a new folder Cell for thumbnail sizing.
	 */
	int iconWidth, iconHeight;
	// object to animate (the moved view)
	RelativeLayout containerToMove;
	// object to hide behind the animate view (the moved view)
	RelativeLayout containerToHide;
	/**
	 * Resource arrays for page 0, obtained on the first build and kept for later rebuilds.
	 */
	TypedArray icons, names;
	Context ctx = MainActivity.ctx;
	/**
	 * Cell views reused across rebuilds; the list is only grown or overwritten, never shortened,
	 * so entries past size can remain from an earlier, longer build.
	 */
	ArrayList<RelativeLayout> cellsToGrid = new ArrayList<RelativeLayout>();
	ImageView iconToMove;
	TextView textToMove;
	TextView textToHide;
	/**
	 * Pager position of this fragment; page 0 is the fixed page and page n maps to index n-1 of
	 * MainActivity.launcherCells.
	 */
	int page;
	// target for all animates
	RelativeLayoutOfGrid expandFolder;
	/**
	 * The inner folder cell found under the finger at ACTION_DOWN while a folder is open; cleared
	 * at ACTION_UP and ACTION_CANCEL.
	 */
	private View fingerInFolder;
	// the time in ms that all animations take
	private int AnimationDuration;
	/**
	 * Pager page the drag is currently over; it starts at page and moveTheIcon changes it as edge
	 * flips happen.
	 */
	int pageToScroll;
	// detects long presses
	GestureDetectorCompat gestureDetector;
	/**
	 * Set by a long press and cleared on drop or cancel; moves and drops are only handled while it
	 * is true.
	 */
	private boolean longClick;
	MyViewPager pager;
	/**
	 * Layout params of the overlay, created at ACTION_DOWN and updated in place by moveTheIcon.
	 */
	RelativeLayout.LayoutParams params;

	final int gone = View.GONE;
	final int invisible = View.INVISIBLE;
	final int visible = View.VISIBLE;

	@ Override
	public void onCreate (Bundle savedInstanceState) {

		super.onCreate (savedInstanceState);
		// The page index comes from the "I" argument, so the fragment must be created with
		// arguments set.
		page = getArguments().getInt ("I");

		clickListener = new DrawerClickListener (page);

		// The pager and the overlay are looked up in the activity, so every page fragment works on
		// the same overlay view.
		pager = (MyViewPager) ((Activity) ctx).findViewById (R.id.pager);
		containerToMove = (RelativeLayout) ((Activity) MainActivity.ctx).findViewById (R.id.icon_move);
		// The overlay never shows the loading indicator that a cell uses while its icon is
		// missing.
		containerToMove.findViewById (R.id.progress).setVisibility (gone);
		textToMove = (TextView) containerToMove.findViewById (R.id.text);
		iconToMove = (ImageView) containerToMove.findViewById (R.id.icon);

		gestureDetector = new GestureDetectorCompat (ctx, new MyGestureListener());

		// Zero widths mark the sizes as unmeasured until the first touch.
		iconWidth = 0;
		cellWidth = 0;
		AnimationDuration = getResources().getInteger (android.R.integer.config_longAnimTime);
	}

	/**
	 * Receives notification when the long press occurs.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@ Override
		public void onLongPress (MotionEvent e) {
			// Inside an open folder a long press starts a drag only when ACTION_DOWN found an
			// inner folder cell.
			if (folderIsEnlarge) {
				if (fingerInFolder != null) {
					// the finger on cell
					setIconToMoveVisible (true, null);
					// Entering edit mode from inside a folder only starts the open folder's own
					// animation and sets the flag.
					if (!MainActivity.editState) {

						((FolderAdapter) ((GridView) expandFolder.findViewById (R.id.icon_grid)).getAdapter())
								.setAnimation (true);
						MainActivity.editState = true;
					}
					longClick = true;
				}
			}
			else {
				// Outside a folder the wobble is switched on only when edit mode is not already
				// active.
				if (!MainActivity.editState) {
					MainActivity.mAdapter.toggleWobble (true);
				}
				setIconToMoveVisible (true, null);
				pager.setPagingEnabled (false);
				longClick = true;
			}

		}

	}

	@ Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if( savedInstanceState != null )
			super.onCreateView (inflater, container, savedInstanceState);

		// On the first creation this runs before grid and adapter are assigned, so cells are
		// inflated without a parent and the adapter notification inside is skipped.
		setCellsArray();
		View rootView = inflater.inflate (R.layout.grid_view, container, false);

		grid = (GridView) rootView.findViewById (R.id.grid);
		// Only landscape overrides the column count; portrait keeps the layout's value.
		if (!MainActivity.portrait)
			grid.setNumColumns (MainActivity.columns);

		adapter = new GridAdapter (cellsToGrid, size);
		grid.setOnItemClickListener (clickListener);
		grid.setAdapter (adapter);
		return rootView;
	}

	/**
	 * Builds one view per cell of this page and stores it in cellsToGrid; calling it again
	 * rebuilds the views and refreshes the adapter. A NullPointerException anywhere in the build
	 * is printed and answered with MainActivity.set_pacs().
	 */
	public void setCellsArray () {
		try {
			// Page 0 has a fixed count: appsPerScreen on small screens, otherwise 18; other pages
			// use the length of their launcherCells list.
			if (page == 0) {
				if (MainActivity.smallScreen)
					size = MainActivity.appsPerScreen;
				else
					size = 18;
			}
			else
				size = ((MainActivity.launcherCells.get (page - 1)).size());

			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
			for (int i = 0; i < size; i++) {

				// The grid is passed for layout parameter lookup only; the view is not attached
				// here.
				RelativeLayout cell = (RelativeLayout) inflater.inflate (R.layout.cell, grid, false);
				RoundedImageView icon = (RoundedImageView) cell.findViewById (R.id.icon);

				TextView text = (TextView) cell.findViewById (R.id.text);
				if (page != 0) {

					Cell pac = ((MainActivity.launcherCells.get (page - 1)).get (i));
					// A removal moves the cells after it, so position follows the cell's place.
					pac.position = i;
					// A Cell with more than one package becomes a folder: a different layout
					// replaces the plain cell, and the icon and text looked up above are not used
					// for it.
					if (pac.packageNames.size() > 1) {
						cell = (RelativeLayoutOfGrid) inflater.inflate (R.layout.folder_cell, grid, false);
						makeFolder ((RelativeLayoutOfGrid) cell, pac, inflater);

					}
					else {
						text.setText (pac.labels.get (0));

						// Without an icon bitmap the loading indicator stays visible.
						if (pac.icons != null && pac.icons.size() > 0) {
							icon.setImageBitmap (pac.icons.get (0));
							cell.findViewById (R.id.progress).setVisibility (gone);
						}

						icon.setBackgroundDrawable (ctx.getResources().getDrawable (R.drawable.icon_bacground));
						// System apps get no badge image; other apps keep the badge but hidden.
						if (pac.isSystem.get (0))
							((ImageView) cell.findViewById (R.id.icon_x)).setImageDrawable (null);

						else
							cell.findViewById (R.id.icon_x).setVisibility (invisible);

					}
					
					// The Cell is kept as the view's tag, which the drag, drop and folder code
					// read back.
					cell.setTag (pac);
				}
				else {
					// the static cells that we need to get the information
					// every
					// time with context
					if (icons == null) {
						icons = ctx.getResources().obtainTypedArray (R.array.icons_list);
						names = ctx.getResources().obtainTypedArray (R.array.icons_names);
					}
					String label = ctx.getResources().getString (names.getResourceId (i, -1));
					text.setText (label);
					icon.setImageBitmap (Utils.drawableToBitmap (MainActivity.ctx.getResources().getDrawable (icons
							.getResourceId (i, -1))));

					((ImageView) cell.findViewById (R.id.icon_x)).setImageDrawable (null);
					cell.findViewById (R.id.progress).setVisibility (gone);

					// On page 0 the tag is the label String, not a Cell, so code that casts tags
					// to Cell is kept off page 0.
					cell.setTag (label);
				}

				cell.setOnTouchListener (this);
				cell.setLayoutParams (MainActivity.mParams);

				// Rebuilt cells start shaking when edit mode is on, so they match the wobble of
				// cells already on screen.
				if (MainActivity.editState)
					cell.startAnimation (AnimationUtils.loadAnimation (ctx, R.anim.shake));

				// The index equals the list size only when the list ends just before it, so new
				// cells are appended and existing slots overwritten; rebuilding 6 cells over 5
				// sets indices 0 to 4 and appends index 5.
				if (i == cellsToGrid.size())
					cellsToGrid.add (cell);
				else
					cellsToGrid.set (i, cell);
			}
			// The adapter exists only after onCreateView, so only rebuilds reach this
			// notification.
			if (adapter != null) {
				adapter.size = size;
				adapter.notifyDataSetChanged();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			MainActivity.set_pacs();
		}
	}

	/**
	 * Fills a folder layout from a Cell: its name, no badge, and an inner grid showing every app
	 * of the folder through a FolderAdapter.
	 */
	private void makeFolder (RelativeLayoutOfGrid cell, Cell pac, LayoutInflater inflater) {
		((TextView) cell.findViewById (R.id.text)).setText (pac.folderName);
		((ImageView) cell.findViewById (R.id.icon_x)).setImageDrawable (null);
		GridView grid = ((GridView) cell.findViewById (R.id.icon_grid));
		int padd = grid.getPaddingBottom();
		// Each thumbnail is a third of the stored icon size less the inner grid's bottom padding;
		// an icon width of 150 with padding 6 gives 150 / 3 - 6 = 44.
		AbsListView.LayoutParams foldParams = new AbsListView.LayoutParams (pac.iconWidth / 3 - padd, pac.iconHeight / 3
				- padd);
		// A RoundedImageView with corner radius 15 is only used to supply the drawable set as the
		// inner grid's background.
		RoundedImageView iv = new RoundedImageView (MainActivity.ctx);
		iv.setCornerRadius (15F);
		iv.setImageDrawable (ctx.getResources().getDrawable (R.drawable.icon_bacground));
		grid.setBackgroundDrawable (iv.getDrawable());
		grid.setAdapter (new FolderAdapter (this, inflater, pac.icons, pac.isSystem, pac.labels, pac.packageNames,
				foldParams));
		grid.setSelector (new ColorDrawable (Color.TRANSPARENT));
	}

	@ Override
	public boolean onTouch (View v, MotionEvent event) {

		// Every event goes to the gesture detector first, so a long press can fire while the
		// switch below handles the same stream.
		gestureDetector.onTouchEvent (event);

		switch (event.getActionMasked()) {
			// The overlay is prepared on each ACTION_DOWN, before any long press, so it is ready
			// the moment a drag starts.
			case MotionEvent.ACTION_DOWN:
				/*
				 * the finger down on the grid
				 */
				if (!folderIsEnlarge) {

					initializeIconToMove (v, event);
				}
				else {
					// With a folder open, the touch is located in the folder's inner grid by raw
					// screen coordinates; a hit on an ImageView is replaced by its parent cell.
					fingerInFolder = Utils
							.findViewAtPosition ((GridView) expandFolder.findViewById (R.id.icon_grid),
									(int) event.getRawX(), (int) event.getRawY());
					if (fingerInFolder != null) {
						if ((fingerInFolder instanceof ImageView))
							fingerInFolder = (View) fingerInFolder.getParent();
						initializeIconToMove (fingerInFolder, event);
					}
				}
				break;
			// Moves do nothing until a long press has set longClick.
			case MotionEvent.ACTION_MOVE:
				/*
				 * the finger move on the grid
				 */
				if (longClick) {
					// Asks the grid and its parents, the pager included, not to take over the rest
					// of this gesture.
					attemptClaimDrag();
					if (fingerInFolder != null || !folderIsEnlarge)
						moveTheIcon (event);
				}
				break;
			// A cancelled drag restores the hidden cell and resets the paging and flip flags.
			case MotionEvent.ACTION_CANCEL:
				if (longClick)
					setContainerVisibility (containerToHide, visible);
				containerToMove.setVisibility (gone);
				fingerInFolder = null;
				pager.setFlipEnabled (true);
				longClick = false;
				pager.setPagingEnabled (true);
				break;

			// A drag ends in checkInsideFolder or a drop, while a plain tap becomes a click on the
			// folder content, a folder opening or an item click.
			case MotionEvent.ACTION_UP:
				if (longClick) {
					if (folderIsEnlarge) {
						if (fingerInFolder != null)
							checkInsideFolder (event);
					}
					else
						setIconToMoveVisible (false, event);
				}
				else if (folderIsEnlarge) {
					fingerInFolder = Utils
							.findViewAtPosition ((GridView) expandFolder.findViewById (R.id.icon_grid),
									(int) event.getRawX(), (int) event.getRawY());
					if (fingerInFolder != null) {
						// An ImageView under the finger opens the uninstall screen for the package
						// name kept as the tag of the cell's text view; any other view is clicked
						// as an item at the position held in its tag.
						if (fingerInFolder instanceof ImageView)
							openUninstallDialog ((String) ((View) fingerInFolder.getParent())
									.findViewById (R.id.text).getTag());
						else
							((GridView) fingerInFolder.getParent()).performItemClick (fingerInFolder,
									(int) fingerInFolder.getTag(), 0);
					}
				}
				else {
					// A tap on a plain cell becomes an item click only while the page grid still
					// has its listener; a tap on a folder cell opens the folder.
					if (!(v instanceof RelativeLayoutOfGrid)) {
						if (grid.getOnItemClickListener() != null) // the listener is removed while a folder is open
						{

							((GridView) v.getParent()).performItemClick (v, grid.getPositionForView (v), 0);
						}
					}
					else
						expandFolder (v);

				}
				// The found folder cell applies to this gesture only.
				fingerInFolder = null;
				break;
		}

		return true;
	}

	/**
	 * Ends a drag that started inside the open folder: a drop within the folder's screen bounds
	 * restores the cell, a drop outside moves the app out of the folder onto the launcher.
	 */
	private void checkInsideFolder (MotionEvent e) {

		int x = (int) e.getRawX();
		int y = (int) e.getRawY();
		Rect rect = new Rect();
		expandFolder.getGlobalVisibleRect (rect);
		containerToMove.setVisibility (gone);
		longClick = false;
		if (!rect.contains (x, y)) {
			MainActivity.editState = false;
			Cell pac = (Cell) expandFolder.getTag();
			// The dragged folder cell's tag holds the app's index within the folder.
			int iconIndex = (Integer) containerToHide.getTag();
			// The app's data is copied before pac.remove, since the removal drops it from the
			// Cell's lists.
			int pos = pac.position;
			String pName = pac.packageNames.get (iconIndex);
			String label = pac.labels.get (iconIndex);
			boolean isSystem = pac.isSystem.get (iconIndex);
			Bitmap icon = pac.icons.get (iconIndex);
			pac.remove (iconIndex);
			// With one app left, the folder name is cleared, and because the Cell now holds a
			// single package the next setCellsArray draws it as a plain cell.
			if (pac.icons.size() == 1)
				pac.folderName = null;
			MainActivity.launcherCells.get (page - 1).set (pos, pac);
			boolean space = false;
			// Searches from this page onward for the first page list with room and appends the app
			// there; if page 3 is full and page 4's list has 10 cells with fewer than
			// appsPerScreen allowed, the app becomes index 10 of page 4.
			for (int j = page - 1; j < MainActivity.launcherCells.size(); j++) {
				int space_count = MainActivity.launcherCells.get (j).size();

				if (space_count < MainActivity.appsPerScreen) {
					MainActivity.launcherCells.get (j).add (new Cell (j, space_count, icon, pName, label, isSystem));
					space = true;
					if (j != page - 1)
						MainActivity.mAdapter.fragments.get (j + 1).setCellsArray();
					break;
				}
			}
			// With no page having room, a new page list is added holding only this app, and
			// set_pacs() is called.
			if (!space) {
				ArrayList<Cell> cells = new ArrayList<Cell>();
				cells.add (new Cell (MainActivity.launcherCells.size(), 0, icon, pName, label, isSystem));
				MainActivity.launcherCells.add (cells);
				MainActivity.set_pacs();
			}

			setCellsArray();
			// editState was cleared above, so the delayed step in shrinkFolder removes the
			// expanded folder view.
			shrinkFolder (expandFolder);

		}

		else
			setContainerVisibility (containerToHide, visible);

	}

	/**
	 * Fills the overlay from the touched cell and centers it on the finger, without showing it;
	 * setIconToMoveVisible shows it on a long press.
	 */
	public void initializeIconToMove (View view, MotionEvent event) {

		pageToScroll = page;

		// Whichever view is touched first fixes the overlay size, including an inner folder cell
		// when that comes first.
		if (cellWidth == 0) {
			cellWidth = view.getWidth();
			cellHeight = view.getHeight();
		}

		params = new RelativeLayout.LayoutParams (cellWidth, cellHeight);
		// Centers the overlay on the finger: raw x 300 with a cell width of 120 gives a left
		// margin of 300 - 60 = 240.
		params.leftMargin = (int) event.getRawX() - cellWidth / 2;
		params.topMargin = (int) event.getRawY() - cellHeight / 2;

		containerToHide = (RelativeLayout) view;
		textToHide = (TextView) containerToHide.findViewById (R.id.text);
		textToHide.setTag (view.findViewById (R.id.text).getTag());

		// The overlay image comes from the folder's Cell for an inner folder cell, from the icon
		// drawable for a plain cell, or from a bitmap of the inner grid for a folder thumbnail.
		if (!(view instanceof RelativeLayoutOfGrid)) {
			if (view.getId() == MainActivity.cellInsideFolder)

				iconToMove.setImageBitmap (((Cell) expandFolder.getTag()).icons.get ((int) view.getTag()));
			else {
				iconToMove.setImageDrawable (((ImageView) containerToHide.findViewById (R.id.icon)).getDrawable());
				// Only plain cells measure the icon size, and only once.
				if (iconWidth == 0) {
					iconWidth = containerToHide.findViewById (R.id.icon).getWidth();
					iconHeight = containerToHide.findViewById (R.id.icon).getHeight();
				}
			}
		}
		else
			iconToMove.setImageBitmap (Utils.getGridCachedView (containerToHide.findViewById (R.id.icon_grid)));

		textToMove.setText (textToHide.getText());

		containerToMove.setLayoutParams (params);

	}

	/**
	 * Follows the finger with the overlay, flipping pages near the screen edges. With a screen
	 * width of 1080 and a cell width of 180, x above 990 enters the right edge zone and a flip
	 * happens only above 1020; in either edge zone the overlay is not moved.
	 */
	public void moveTheIcon (MotionEvent event) {

		int x = (int) event.getRawX();
		if ((x + cellWidth / 2) > MainActivity.widthScreen) {

			if ((x + cellWidth / 3) > MainActivity.widthScreen) {
				if (pageToScroll < MainActivity.mAdapter.pages - 1 && pager.getFlipEnabled()) {
					pager.setCurrentItem (pageToScroll + 1, true);
					// Flipping is disabled after one flip and enabled again only when the finger
					// returns to the middle area, so holding at an edge moves one page at a time.
					pager.setFlipEnabled (false);
					pageToScroll++;
				}
			}
		}
		else if (x - (cellWidth / 2) < 0) {

			if ((x - cellWidth / 3) < 0) {
				if (pageToScroll > 0 && pager.getFlipEnabled()) {
					pager.setCurrentItem (pageToScroll - 1, true);
					pager.setFlipEnabled (false);
					pageToScroll--;
				}

			}
		}
		else {
			pager.setFlipEnabled (true);
			params.leftMargin = x - cellWidth / 2;
			params.topMargin = (int) event.getRawY() - cellHeight / 2;

			containerToMove.setLayoutParams (params);
		}

	}

	/**
	 * Asks for a folder name, prefilled with the target cell's label; OK builds the folder and
	 * Cancel shows the dragged cell again.
	 */
	public void openDialog (final RelativeLayout cell, String appName) {
		final EditText input = new EditText (MainActivity.ctx);
		input.setText (appName);
		AlertDialog.Builder builder = new AlertDialog.Builder (MainActivity.ctx);
		builder.setMessage ("Folder name : ").setView (input)
				.setPositiveButton ("Ok", new DialogInterface.OnClickListener() {
					public void onClick (DialogInterface dialog, int id) {
						prepareTheFolder (input.getText().toString(), cell);
					}
				})
				.setNegativeButton ("Cancel", new DialogInterface.OnClickListener() {
					public void onClick (DialogInterface dialog, int id) {
						setContainerVisibility (containerToHide, visible);
					}
				});
		builder.show();

	}

	/**
	 * Merges the dragged cell's app into the target cell's Cell, which is changed in place, then
	 * removes the dragged Cell from this page's list, which remove(Object) finds through equals.
	 */
	public void prepareTheFolder (String appName, View mCell) {

		// the target cell that becomes the folder
		Cell cellBecameFolder = (Cell) mCell.getTag();
		// the dragged cell that joins the folder
		Cell cellJoinToFolder = (Cell) containerToHide.getTag();

		// The folder keeps the measured icon size so makeFolder can size its thumbnails.
		cellBecameFolder.iconWidth = iconWidth;
		cellBecameFolder.iconHeight = iconHeight;
		cellBecameFolder.folderName = appName;
		cellBecameFolder.packageNames.add (cellJoinToFolder.packageNames.get (0));
		cellBecameFolder.labels.add (cellJoinToFolder.labels.get (0));
		cellBecameFolder.isSystem.add (cellJoinToFolder.isSystem.get (0));
		cellBecameFolder.icons.add (cellJoinToFolder.icons.get (0));
		MainActivity.launcherCells.get (page - 1).remove (cellJoinToFolder);
		// An emptied page list is removed and set_pacs() called; a target on another page also
		// calls set_pacs(); otherwise only this page is rebuilt.
		if (MainActivity.launcherCells.get (page - 1).size() == 0) {
			MainActivity.launcherCells.remove (page - 1);
			MainActivity.set_pacs();
		}
		else if (page != pageToScroll)
			MainActivity.set_pacs();
		else
			setCellsArray();

	}

	/**
	 * With true, shows the overlay on top and hides the source cell; with false, ends the drag and
	 * handles the drop.
	 */
	public void setIconToMoveVisible (boolean yes, MotionEvent event) {
		if (yes) {
			containerToMove.setVisibility (visible);
			containerToMove.bringToFront();
			setContainerVisibility (containerToHide, invisible);
			pager.setPagingEnabled (false);
			// The drag starts from the page the pager currently shows.
			pageToScroll = pager.getCurrentItem();

		}
		else {
			containerToMove.setVisibility (gone);
			longClick = false;
			pager.setPagingEnabled (true);
			// A dragged folder just reappears where it was.
			if (containerToHide instanceof RelativeLayoutOfGrid)
				setContainerVisibility (containerToHide, visible);
			else {

				// The drop is tested against the grid of the page under the drag, not this one.
				// Page 0 never forms or joins folders. This branch needs a non-null event.
				View finger = Utils.findViewAtPosition (
						MainActivity.mAdapter.fragments.get (pageToScroll).grid, (int) event.getRawX(),
						(int) event.getRawY());
				// The source cell is invisible, so isShown fails when dropped on itself and the
				// cell is restored; drops on page 0 or from page 0 are also only restored.
				if (finger != null && finger.isShown() && pageToScroll > 0 && page > 0) {
					if (finger instanceof ImageView)
						finger = (View) finger.getParent();
					String appName = (String) ((TextView) finger.findViewById (R.id.text)).getText();
					openDialog ((RelativeLayout) finger, appName);
				}
				else
					setContainerVisibility (containerToHide, visible);
			}

		}
	}

	/**
	 * Applies one visibility to a cell and its parts: icon or, for a folder, the inner grid, plus
	 * the label and badge.
	 */
	public void setContainerVisibility (View cell, int v) {
		cell.setVisibility (v);
		if (!(cell instanceof RelativeLayoutOfGrid))
			cell.findViewById (R.id.icon).setVisibility (v);
		else
			cell.findViewById (R.id.icon_grid).setVisibility (v);

		cell.findViewById (R.id.text).setVisibility (v);
		cell.findViewById (R.id.icon_x).setVisibility (v);
	}

	/**
	 * Sends an ACTION_DELETE intent with a package: URI, which asks the system to uninstall the
	 * named package.
	 */
	protected void openUninstallDialog (String name) {
		Intent intent = new Intent (Intent.ACTION_DELETE);
		intent.setData (Uri.parse ("package:" + name));
		MainActivity.ctx.startActivity (intent);
	}

	private void attemptClaimDrag() {
		grid.requestDisallowInterceptTouchEvent (true);
	}

	@SuppressLint ("NewApi")
	private void expandFolder (final View thumbView) {
		folderIsEnlarge = true;
		pager.setPagingEnabled (false);
		// The copy is added three levels above the pager so it can cover the pager area.
		final RelativeLayout container = (RelativeLayout) pager.getParent().getParent().getParent();
		((Activity) MainActivity.ctx).findViewById (R.id.strip_bar).setVisibility (invisible);
		((Activity) MainActivity.ctx).findViewById (R.id.titles).setVisibility (invisible);
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		expandFolder = (RelativeLayoutOfGrid) inflater.inflate (R.layout.folder_cell, container, false);
		expandFolder.setId (100);
		// The copy carries the same Cell as its tag, which checkInsideFolder and shrinkFolder read
		// back.
		expandFolder.setTag (thumbView.getTag());
		makeFolder (expandFolder, (Cell) thumbView.getTag(), inflater);

		// the expanded folder starts at the bounds of the thumbnail
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams (thumbView.getWidth(),
				thumbView.getHeight());

		// The copy starts on the thumbnail's bounds within its own grid.
		params.leftMargin = thumbView.getLeft();
		params.topMargin = thumbView.getTop();

		container.addView (expandFolder, params);
		thumbView.setVisibility (invisible);
		final GridView grid = ((GridView) expandFolder.findViewById (R.id.icon_grid));

		// Removing the page grid's listener is what onTouch checks to ignore item clicks while the
		// folder is open.
		this.grid.setOnItemClickListener (null);

		this.grid.startAnimation (AnimationUtils.loadAnimation (ctx, R.anim.moov_out));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Target position for the copy's left and top edges; with a screen width of 1080 and a
			// cell width of 180, l is 450, so a thumbnail at left 90 gets translationX 360.
			float l = MainActivity.widthScreen / 2.0F - cellWidth / 2;
			float t = MainActivity.heightPager / 2 + cellHeight / 2;

			ObjectAnimator scaleDownX = ObjectAnimator.ofFloat (expandFolder, "scaleX", 4F);
			ObjectAnimator scaleDownY = ObjectAnimator.ofFloat (expandFolder, "scaleY", 4F);
			ObjectAnimator moveX = ObjectAnimator.ofFloat (expandFolder, "translationX", 0F, -(thumbView.getLeft() - l));
			ObjectAnimator moveY = ObjectAnimator.ofFloat (expandFolder, "translationY", 0F, -(thumbView.getTop() - t));
			AnimatorSet scaleDown = new AnimatorSet();
			scaleDown.setDuration (AnimationDuration);
			scaleDown.play (scaleDownX).with (scaleDownY).with (moveX).with (moveY);

			scaleDown.start();
		}

		else {
			// Same animation as above through nineoldandroids, for devices below Honeycomb.
			float l = MainActivity.widthScreen / 2.0F - cellWidth / 2;
			float t = MainActivity.heightPager / 2 + cellHeight / 2;

			com.nineoldandroids.animation.ObjectAnimator scaleDownX = com.nineoldandroids.animation.ObjectAnimator
					.ofFloat (expandFolder, "scaleX", 4F);
			com.nineoldandroids.animation.ObjectAnimator scaleDownY = com.nineoldandroids.animation.ObjectAnimator
					.ofFloat (expandFolder, "scaleY", 4F);
			com.nineoldandroids.animation.ObjectAnimator moveX = com.nineoldandroids.animation.ObjectAnimator.ofFloat (
					expandFolder, "translationX", 0F, -(thumbView.getLeft() - l));
			com.nineoldandroids.animation.ObjectAnimator moveY = com.nineoldandroids.animation.ObjectAnimator.ofFloat (
					expandFolder, "translationY", 0F, -(thumbView.getTop() - t));
			com.nineoldandroids.animation.AnimatorSet scaleDown = new com.nineoldandroids.animation.AnimatorSet();
			scaleDown.setDuration (AnimationDuration);
			scaleDown.play (scaleDownX).with (scaleDownY).with (moveX).with (moveY);
			scaleDown.start();
		}

		// The same value as the id given to the expanded folder. shrinkFolder sets it back to page.
		clickListener.page = 100;
		// The folder grid's clicks go through the same listener, now carrying the folder id.
		grid.setOnItemClickListener (clickListener);

		// In edit mode the folder's app animation starts once the expand animation has run.
		if (MainActivity.editState)
			MainActivity.handler.postDelayed (new Runnable() {

				@Override
				public void run() {

					((FolderAdapter) grid.getAdapter()).setAnimation (true);
				}
			}, AnimationDuration);
	}

	@ SuppressLint ("NewApi")
	void shrinkFolder (final View view) {

		folderIsEnlarge = false;
		pager.setPagingEnabled (true);
		final RelativeLayout container = (RelativeLayout) pager.getParent().getParent().getParent();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ObjectAnimator scaleDownX = ObjectAnimator.ofFloat (view, "scaleX", 1F);
			ObjectAnimator scaleDownY = ObjectAnimator.ofFloat (view, "scaleY", 1F);
			ObjectAnimator moveX = ObjectAnimator.ofFloat (view, "translationX", 0F);
			ObjectAnimator moveY = ObjectAnimator.ofFloat (view, "translationY", 0F);
			AnimatorSet scaleDown = new AnimatorSet();
			scaleDown.setDuration (AnimationDuration);
			scaleDown.play (scaleDownX).with (scaleDownY).with (moveX).with (moveY);

			scaleDown.start();
		}

		else {
			com.nineoldandroids.animation.ObjectAnimator scaleDownX = com.nineoldandroids.animation.ObjectAnimator
					.ofFloat (view, "scaleX", 1F);
			com.nineoldandroids.animation.ObjectAnimator scaleDownY = com.nineoldandroids.animation.ObjectAnimator
					.ofFloat (view, "scaleY", 1F);
			com.nineoldandroids.animation.ObjectAnimator moveX = com.nineoldandroids.animation.ObjectAnimator.ofFloat (
					view, "translationX", 0F);
			com.nineoldandroids.animation.ObjectAnimator moveY = com.nineoldandroids.animation.ObjectAnimator.ofFloat (
					view, "translationY", 0F);
			com.nineoldandroids.animation.AnimatorSet scaleDown = new com.nineoldandroids.animation.AnimatorSet();
			scaleDown.setDuration (AnimationDuration);
			scaleDown.play (scaleDownX).with (scaleDownY).with (moveX).with (moveY);
			scaleDown.start();

		}
		MainActivity.mAdapter.toggleWobble (false);

		grid.startAnimation (AnimationUtils.loadAnimation (ctx, R.anim.moov_in));
		clickListener.page = page;
		grid.setOnItemClickListener (clickListener);

		// After the animation the thumbnail is shown again, using the Cell's position as the child
		// index of the page grid.
		MainActivity.handler.postDelayed (new Runnable() {

			/*
			 * post delayed by animation duration
			 */
			@Override
			public void run() {
				grid.getChildAt (((Cell) view.getTag()).position).setVisibility (View.VISIBLE);
				// editState is read when the delayed step runs; outside edit mode the copy is
				// removed and the cell's shake, badge and folder animation are stopped before the
				// pager, strip bar and page indicator are shown.
				if (!MainActivity.editState) {
					container.removeView (view);
					Cell pac = (Cell) view.getTag();

					grid.getChildAt (pac.position).clearAnimation();
					grid.getChildAt (pac.position).findViewById (R.id.icon_x).setVisibility (invisible);

					if (pac.folderName != null)
						((FolderAdapter) ((GridView) grid.getChildAt (pac.position).findViewById (R.id.icon_grid))
								.getAdapter()).setAnimation (false);
					pager.setVisibility (View.VISIBLE);
					((Activity) ctx).findViewById (R.id.strip_bar).setVisibility (View.VISIBLE);
					MainActivity.pageIndicator.setVisibility (View.VISIBLE);
				}
			}
		}, AnimationDuration);
	}
}
