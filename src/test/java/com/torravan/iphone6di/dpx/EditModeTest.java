/*
 * Drives the launcher's edit mode through real touch events and checks the results in three
 * places: the pages' grids, the static MainActivity.launcherCells model and the intents the host
 * records. Each test begins with Host.start or Host.startOnAppPage, which reset the static
 * launcher list and edit flag, so no test sees another's MainActivity statics. Host.touch turns
 * screen points into view-local events. Host.idle or Host.wait then run the background executor
 * and main looper, so dialogs, menus and layouts exist before they are asserted. Order matters: a
 * long press enters edit mode before taps open the item menu, and each dialog is answered after
 * the drop that shows it.
 */
package com.torravan.iphone6di.dpx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditModeTest {

	/**
	 * The long press alone enters edit mode, and the ACTION_UP at the same center ends that
	 * gesture, so the next touch in a test starts a new one.
	 */
	void longPressAndLift(View cell) {
		Host.longPress(cell);
		Host.touch(cell, MotionEvent.ACTION_UP, Host.center(cell));
	}

	@Test
	public void longPressShakesEveryCellAndShowsUserAppsXMarksUntilBack() {
		MainActivity activity = Host.startOnAppPage().get();
		longPressAndLift(Host.cell(1, 0));
		assertTrue(MainActivity.editState);
		// Cell 0,3 is on the first page, so one long press on page 1 shakes cells on every page,
		// not only the pressed one.
		assertNotNull(Host.cell(0, 3).getAnimation());
		assertNotNull(Host.cell(1, 2).getAnimation());
		// Alpha was installed as a user app, so its x mark shows an image, while Gamma at 1,2 was
		// installed as a system app and gets no image.
		ImageView userX = (ImageView) Host.cell(1, 0).findViewById(R.id.icon_x);
		assertEquals(View.VISIBLE, userX.getVisibility());
		assertNotNull(userX.getDrawable());
		assertNull(((ImageView) Host.cell(1, 2).findViewById(R.id.icon_x)).getDrawable());

		// Back leaves edit mode: animations are cleared and the x mark goes back to INVISIBLE, not
		// GONE.
		activity.onBackPressed();
		assertFalse(MainActivity.editState);
		assertNull(Host.cell(1, 2).getAnimation());
		assertEquals(View.INVISIBLE, userX.getVisibility());
	}

	/**
	 * Rows are read from the adapter, not from child views, so the count doesn't depend on how
	 * much of the list has been laid out.
	 */
	List<String> menuRows(MainActivity activity) {
		ListView menu = (ListView) activity.findViewById(R.id.item_click);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			rows.add((String) menu.getAdapter().getItem(i));
		return rows;
	}

	@Test
	public void itemMenuRenamesAndUninstallsTheTappedApp() {
		MainActivity activity = Host.startOnAppPage().get();
		longPressAndLift(Host.cell(1, 0));
		// In edit mode a tap opens the item menu for the app instead of starting it.
		Host.tap(Host.cell(1, 2));
		ListView menu = (ListView) activity.findViewById(R.id.item_click);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// Gamma is a system app, so its menu ends after Rename and has no Uninstall row; the first
		// row is the app's label.
		assertEquals(Arrays.asList("Gamma", "Rename"), menuRows(activity));
		// Back must close the menu and leave the pager swipeable again.
		activity.onBackPressed();
		assertEquals(View.GONE, menu.getVisibility());
		assertTrue(((MyViewPager) activity.findViewById(R.id.pager)).pagingEnabled);

		Host.tap(Host.cell(1, 1));
		assertEquals(Arrays.asList("Beta", "Rename", "Uninstall"), menuRows(activity));
		// Row 1 is Rename: its text dialog's answer replaces the label shown at 1,1.
		Host.menuRow(activity, 1);
		assertEquals("New name : ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Host.answer("Bee", AlertDialog.BUTTON_POSITIVE);
		assertEquals("Bee", Host.labels(1).get(1));

		Host.tap(Host.cell(1, 1));
		// Row 2, Uninstall, starts ACTION_DELETE with a package: URI made from Beta's package
		// name.
		Host.menuRow(activity, 2);
		Intent delete = Host.started();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.beta", delete.getDataString());
	}

	@Test
	public void xMarkOpensTheUninstallScreen() {
		Host.startOnAppPage();
		longPressAndLift(Host.cell(1, 0));
		View x = Host.cell(1, 1).findViewById(R.id.icon_x);
		// Both events go to the cell but are placed at the x mark's center; on Beta, a user app,
		// this leads straight to the uninstall screen without the item menu.
		Host.touch(Host.cell(1, 1), MotionEvent.ACTION_DOWN, Host.center(x));
		Host.touch(Host.cell(1, 1), MotionEvent.ACTION_UP, Host.center(x));
		Intent delete = Host.started();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.beta", delete.getDataString());
	}

	@Test
	public void droppingAnAppOnAnotherMakesAFolder() {
		Host.startOnAppPage();
		// Gamma passes over Beta and is dropped on Alpha; only the point where the finger lifts
		// decides the folder, so Beta stays out of it.
		Host.drag(Host.cell(1, 2), Host.center(Host.cell(1, 1)), Host.center(Host.cell(1, 0)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Folder name : ", shadowOf(dialog).getMessage().toString());
		Host.answer("Pair", AlertDialog.BUTTON_POSITIVE);

		// The dragged app leaves its place, so Home moves up from position 3 to 2, and the folder
		// takes Alpha's slot 0.
		assertEquals(Arrays.asList("Pair", "Beta", "Home"), Host.labels(1));
		// launcherCells is indexed from the first app page, so entry 0 is pager page 1.
		Cell folder = MainActivity.launcherCells.get(0).get(0);
		// The target app comes first and the dropped one is appended; the lists of names, labels,
		// system flags and icons stay parallel.
		assertEquals(Arrays.asList("com.example.alpha", "com.example.gamma"), folder.packageNames);
		assertEquals(Arrays.asList("Alpha", "Gamma"), folder.labels);
		assertEquals(Arrays.asList(false, true), folder.isSystem);
		assertEquals(2, folder.icons.size());
		// A folder cell is drawn by a RelativeLayoutOfGrid rather than the plain app cell.
		assertTrue(Host.cell(1, 0) instanceof RelativeLayoutOfGrid);
	}

	@Test
	public void cancellingTheFolderNameShowsTheDraggedAppAgain() {
		Host.startOnAppPage();
		View gamma = Host.cell(1, 2);
		Host.drag(gamma, Host.center(Host.cell(1, 0)));
		// Cancelling discards the folder: the dragged cell and its icon must be visible again, the
		// page keeps its order and Alpha's cell still holds one app.
		Host.answer(null, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(View.VISIBLE, gamma.getVisibility());
		assertEquals(View.VISIBLE, gamma.findViewById(R.id.icon).getVisibility());
		assertEquals(Arrays.asList("Alpha", "Beta", "Gamma", "Home"), Host.labels(1));
		assertEquals(1, MainActivity.launcherCells.get(0).get(0).packageNames.size());
	}

	/** Long-presses the cell and holds it at the right edge until the pager has flipped one page. */
	void holdAtTheRightEdge(MainActivity activity, View dragged) {
		Host.longPress(dragged);
		// x is two pixels short of the screen width, so the point is at the right edge yet still
		// on the screen.
		int[] edge = { MainActivity.widthScreen - 2, Host.center(dragged)[1] };
		Host.touch(dragged, MotionEvent.ACTION_MOVE, edge);
		Host.touch(dragged, MotionEvent.ACTION_MOVE, edge);
		// The host draws no frames: the pager's smooth scroll is driven here as drawing does.
		for (int frame = 0; frame < 60; frame++) {
			// Sixty frames of 16 ms give the scroll about 960 ms of time.
			Host.wait(16);
			activity.pager.computeScroll();
		}
	}

	@Test
	public void draggingToTheEdgeFlipsOnePageAndMakesTheFolderThere() {
		// Twenty-one more apps, with Alpha, Beta, Gamma and Home, make 25 cells, more than the 20
		// a page holds, so a page 2 exists for the flip to reach.
		for (int i = 10; i < 31; i++)
			Host.install("com.example.app" + i, "App " + i, false);
		MainActivity activity = Host.startOnAppPage().get();
		View dragged = Host.cell(1, 0);
		holdAtTheRightEdge(activity, dragged);
		// Exactly one page is flipped, from 1 to 2, although the finger stayed at the edge through
		// the whole scroll.
		assertEquals(2, activity.pager.getCurrentItem());
		int[] target = Host.center(Host.cell(2, 0));
		Host.touch(dragged, MotionEvent.ACTION_MOVE, target);
		Host.touch(dragged, MotionEvent.ACTION_UP, target);
		Host.answer("Across", AlertDialog.BUTTON_POSITIVE);

		Cell folder = MainActivity.launcherCells.get(1).get(0);
		assertEquals("Across", folder.folderName);
		assertEquals(2, folder.packageNames.size());
		// The dropped app is no longer on page 1, so joining a folder on another page removes it
		// from the page it came from.
		assertFalse(Utils.checkIfPackageExists(new java.util.ArrayList<>(MainActivity.launcherCells.subList(0, 1)),
				folder.packageNames.get(1)));
	}

	@Test
	public void firstPageItemDroppedOnAnAppMakesNoFolder() {
		// With only Alpha installed the pager has pages 0 and 1, so holding at the edge reaches
		// page 1.
		Host.install("com.example.alpha", "Alpha", false);
		MainActivity activity = Host.start().get();
		View messages = Host.cell(0, 0);
		holdAtTheRightEdge(activity, messages);
		assertEquals(1, activity.pager.getCurrentItem());
		int[] target = Host.center(Host.cell(1, 0));
		Host.touch(messages, MotionEvent.ACTION_MOVE, target);
		Host.touch(messages, MotionEvent.ACTION_UP, target);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// No dialog may be showing, because Messages, a first-page item, can't join an app into a
		// folder; its icon must show again.
		assertTrue(dialog == null || !dialog.isShowing());
		assertEquals(View.VISIBLE, messages.findViewById(R.id.icon).getVisibility());
		assertEquals(Arrays.asList("com.example.alpha"), MainActivity.launcherCells.get(0).get(0).packageNames);
	}

	/** Drops Alpha onto Beta, names the folder, leaves edit mode if asked and opens the folder. */
	RelativeLayoutOfGrid openFolder(MainActivity activity, boolean leaveEditMode) {
		// Alpha leaves slot 0 and the folder, Beta first and Alpha second, moves up into it, which
		// is why cell 1,0 is tapped next.
		Host.drag(Host.cell(1, 0), Host.center(Host.cell(1, 1)));
		Host.answer("Pair", AlertDialog.BUTTON_POSITIVE);
		if (leaveEditMode)
			activity.onBackPressed();
		// The tap opens the folder whether or not edit mode is still on.
		Host.tap(Host.cell(1, 0));
		Host.wait(600);
		// The open folder is found by the view id 100.
		return (RelativeLayoutOfGrid) activity.findViewById(100);
	}

	/** The open folder's view of its app at the index, wherever the grid shows it. */
	View appInFolder(RelativeLayoutOfGrid folder, int index) {
		return folder.findViewById(R.id.icon_grid).findViewWithTag(index);
	}

	@Test
	public void folderOpensOverThePageStartsItsAppsAndClosesOnBack() {
		MainActivity activity = Host.startOnAppPage().get();
		RelativeLayoutOfGrid folder = openFolder(activity, true);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.strip_bar).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.titles).getVisibility());
		Host.clearStarted();
		// Index 1 is Alpha, appended after Beta; out of edit mode the tap starts that app.
		Host.tap(folder, appInFolder(folder, 1));
		assertEquals("com.example.alpha", Host.started().getComponent().getPackageName());

		activity.onBackPressed();
		Host.wait(600);
		assertNull(activity.findViewById(100));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.strip_bar).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.titles).getVisibility());
		// Closing shows the folder's own cell on the page again.
		assertEquals(View.VISIBLE, Host.cell(1, 0).getVisibility());
	}

	@Test
	public void itemMenuInAFolderActsOnTheTappedApp() {
		MainActivity activity = Host.startOnAppPage().get();
		RelativeLayoutOfGrid folder = openFolder(activity, false);
		Host.tap(folder, appInFolder(folder, 1));
		assertEquals(Arrays.asList("Alpha", "Rename", "Uninstall"), menuRows(activity));
		Host.menuRow(activity, 1);
		Host.answer("Ant", AlertDialog.BUTTON_POSITIVE);
		// Renaming inside a folder changes only that app's entry in the folder's labels, and the
		// open grid shows the new label at once.
		assertEquals(Arrays.asList("Beta", "Ant"), MainActivity.launcherCells.get(0).get(0).labels);
		assertEquals(Arrays.asList("Beta", "Ant"), Host.labels((GridView) folder.findViewById(R.id.icon_grid)));

		Host.tap(folder, appInFolder(folder, 1));
		Host.menuRow(activity, 2);
		assertEquals("package:com.example.alpha", Host.started().getDataString());

		// Back hides the menu, then ends edit mode, then closes the folder.
		Host.tap(folder, appInFolder(folder, 0));
		activity.onBackPressed();
		assertEquals(View.GONE, activity.findViewById(R.id.item_click).getVisibility());
		assertTrue(MainActivity.editState);
		activity.onBackPressed();
		assertFalse(MainActivity.editState);
		activity.onBackPressed();
		Host.wait(600);
		assertNull(activity.findViewById(100));
	}

	@Test
	public void folderLargerThanItsGridOpensShakingInEditMode() {
		// Ten more apps are installed, so each of the twelve drops can move the app now at 1,1
		// into the folder at 1,0, leaving 13 apps in it.
		for (int i = 10; i < 20; i++)
			Host.install("com.example.app" + i, "App " + i, false);
		MainActivity activity = Host.startOnAppPage().get();
		for (int i = 0; i < 12; i++) {
			Host.drag(Host.cell(1, 1), Host.center(Host.cell(1, 0)));
			Host.answer("Many", AlertDialog.BUTTON_POSITIVE);
		}
		Host.tap(Host.cell(1, 0));
		Host.wait(600);
		GridView grid = (GridView) activity.findViewById(100).findViewById(R.id.icon_grid);
		assertEquals(13, grid.getAdapter().getCount());
		// Fewer children than adapter items means the grid shows only part of the folder; the
		// shown cells still shake and show x marks.
		assertTrue(grid.getChildCount() < 13);
		assertNotNull(grid.getChildAt(0).findViewById(R.id.icon).getAnimation());
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.icon_x).getVisibility());
	}

	@Test
	public void appDraggedOutOfAFolderLeavesItForThePage() {
		MainActivity activity = Host.startOnAppPage().get();
		RelativeLayoutOfGrid folder = openFolder(activity, true);
		Rect inside = new Rect();
		folder.getGlobalVisibleRect(inside);
		// The finger starts on Alpha inside the folder and lifts two pixels above the folder's
		// visible top, outside it.
		Host.drag(folder, appInFolder(folder, 1), new int[] { inside.centerX(), inside.top - 2 });
		Host.wait(600);

		// The app dragged out is appended at the page's end, after Home, and the folder, down to
		// one app, turns back into Beta's plain cell.
		assertEquals(Arrays.asList("Beta", "Gamma", "Home", "Alpha"), Host.labels(1));
		Cell left = MainActivity.launcherCells.get(0).get(0);
		assertEquals(Arrays.asList("com.example.beta"), left.packageNames);
		assertEquals(Arrays.asList("Beta"), left.labels);
		assertEquals(Arrays.asList(false), left.isSystem);
		assertEquals(1, left.icons.size());
		assertEquals(Arrays.asList("com.example.alpha"), MainActivity.launcherCells.get(0).get(3).packageNames);
		assertFalse(Host.cell(1, 0) instanceof RelativeLayoutOfGrid);
	}
}
