/*
 * Runs a home-screen launcher that lays out every app with a launcher activity as cells on
 * swipeable pages, with a shortcut strip and an optional camera preview. Grid and screen metrics
 * are measured on the first run, saved to preferences and read back on later starts. The page
 * lists are loaded from the "cells" file in onCreate and written back in onStop. Static fields
 * hold the shared state, so the static helpers and the package receiver can change it. set_pacs
 * rebuilds the cells, and each change reaches the page fragments through updatePages posted on the
 * main-thread handler.
 */
package com.torravan.iphone6di.dpx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appfireworks.android.track.AppTracker;
import com.bugsense.trace.BugSenseHandler;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class MainActivity extends FragmentActivity {
	static final int cellInsideFolder = 5254554;
	static final int folder = 8764764;
	static Handler handler;
	static PackageManager pm;
	/**
	 * The outer list holds one inner list per page, and each inner list holds that page's cells in
	 * order. It is loaded from and saved under the "cells" file name.
	 */
	static ArrayList<ArrayList<Cell>> launcherCells;
	private PacReceiver pacReceiver;
	ProgressDialog progressDialog;
	static Display display;
	/**
	 * Set once in getDataFromPref, either measured on the first run or read back from preferences.
	 */
	static boolean supportCamera,tabletSize, smallScreen, portrait,
			phoneCapable;
	static boolean editState;
	static int widthScreen, heightScreen, numOfApps, appsPerScreen, rows,
			columns;
	static MyPagerAdapter mAdapter;
	TextView gridClickedText;
	MyViewPager pager;
	SharedPreferences pref;
	static CirclePageIndicator pageIndicator;
	static TreeMap<Integer, Cell> pacsMap;
	static Set<Integer> keysOfPacs;
	ListView listForItemClicked;
	RelativeLayout aboutText;
	/**
	 * Static reference to this activity, set in onCreate. The static helpers cast it to Activity
	 * to find views and start intents, so they depend on onCreate having run.
	 */
	static Context ctx;
	CameraView camView;
	static int heightPager;
	int heightStatus;
	FrameLayout preview;
	/**
	 * Cell size shared by the page grids: screen width divided by columns, and pager height
	 * divided by rows.
	 */
	static AbsListView.LayoutParams mParams;
	/**
	 * Cached result of the launcher-activity query. PacReceiver sets it to null so that the next
	 * set_pacs or loadPages queries again.
	 */
	private static List<ResolveInfo> pacsList;

	/**
	 * Orders Integer keys in ascending natural order.
	 */
	Comparator<Integer> comp = new Comparator<Integer>() {
		public int compare(Integer o1, Integer o2) {
			return o1.compareTo(o2);
		}
	};

	/**
	 * Sizes the adapter to one page more than there are stored page lists, then makes each
	 * fragment reread its cells. It does nothing until mAdapter exists.
	 */
	static Runnable updatePages = new Runnable() {
		public void run() {
			if (mAdapter != null) {
				mAdapter.setNumberOfPages(launcherCells.size() + 1);
				for (int i = 0; i < mAdapter.pages; i++) {
					((ScreenFragment) mAdapter.getItem(i)).setCellsArray();
				}
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		AppTracker.startSession(this, "YOUR_APPTRACKER_API_KEY");
		// A restore sets up as a fresh start does: the pages are rebuilt from the saved cells and
		// preferences, so no saved fragment comes back holding the old activity.
		super.onCreate(null);

		BugSenseHandler.initAndStartSession(MainActivity.this, "YOUR_BUGSENSE_API_KEY");
		ctx = MainActivity.this;
		// Devices that cannot place calls get the layout variant without the call shortcut.
		phoneCapable = Utils.isCallsCapable(ctx);
		if (phoneCapable) {
			setContentView(R.layout.view_pager_layout);
		} else
			setContentView(R.layout.view_pager_layout_no_call);

		preview = (FrameLayout) findViewById(R.id.camera_preview);

		pager = (MyViewPager) findViewById(R.id.pager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.titles);
		listForItemClicked = (ListView) findViewById(R.id.item_click);
		aboutText = (RelativeLayout) findViewById(R.id.about_text);

		gridClickedText = (TextView) findViewById(R.id.gridview_clicked_text);
		pref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		handler = new Handler();
		pm = getPackageManager();
		getDataFromPref();
		heightStatus = getStatusBarHeight();
		heightPager = (heightScreen - heightStatus) * 98 / 122;

		if (supportCamera) { 
			camView = new CameraView(ctx);
			camView.setZOrderOnTop(false);
			preview.addView(camView);
		} else
			((ViewGroup) preview.getParent()).removeView(preview);

		// Pager height is a fixed fraction of the screen below the status bar. For example, a 1920
		// px screen with a 75 px status bar gives 1845 * 98 / 122 = 1482 px with integer division,
		// or 1845 * 57 / 80 = 1314 px on a small screen.
		if (smallScreen)
			heightPager = (heightScreen - heightStatus) * 57 / 80;
		else
			heightPager = (heightScreen - heightStatus) * 98 / 122;

		// With 1080 px width, 4 columns, 1482 px and 5 rows, each cell is 270 by 296 px.
		mParams = new AbsListView.LayoutParams(widthScreen/columns, heightPager
				/ rows);
		// A missing or unreadable file leaves an empty list, so the cells are then built from
		// scratch by set_pacs.
		try {
			launcherCells = Utils.load("cells");
		} catch (ClassNotFoundException | IOException e) {
			launcherCells = new ArrayList<ArrayList<Cell>>();
			e.printStackTrace();
		}
		if(launcherCells.size()==0)
			set_pacs();
		mAdapter = new MyPagerAdapter(ctx, getSupportFragmentManager(),
				launcherCells.size() + 1);

		pager.setAdapter(mAdapter);
		// Keeps every page alive off screen, so updatePages can reach every fragment through
		// getItem.
		pager.setOffscreenPageLimit(mAdapter.pages - 1);
		// Both runnables run on the main thread after onCreate returns, so the package receiver is
		// registered only after the first layout.
		handler.post(setPacReceiver);
		handler.post(setMobileCore);

		pageIndicator.setViewPager(pager);
		// Icons are filled in on a background thread, and then set_pacs adds any apps the saved
		// cells lack.
		new loadPages().execute();
		Intent theIntent = new Intent(this, Launch.class);
		startActivity(theIntent);

	}

	@Override
	public void onResume() {
		// Locks the orientation to the device default that was saved on the first run.
		if (portrait)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onResume();
		
		// The camera preview is shown only when the "checkBox" preference is true, which defaults
		// to false.
		if (supportCamera && pref.getBoolean("checkBox", false) == false) {
			camView.setVisibility(View.GONE);
		} else if (supportCamera && camView != null
				&& camView.getVisibility() != View.VISIBLE)
			camView.setVisibility(View.VISIBLE);
		// Until the wallpaper menu action stores false, each resume sets the wallpaper back to the
		// bundled drawable.
		if(pref.getBoolean("belWallPaper", true)){
			Context context = getApplicationContext();
			WallpaperManager instance = WallpaperManager
					.getInstance(context);
			try {
				instance.setResource(R.drawable.logo_png);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void onRestart() {
		super.onRestart();
		if (editState) {
			handler.postDelayed(new Runnable() {
				public void run() {
					mAdapter.toggleWobble(editState);
				}
			}, 800);
			editState = false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_activity_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_prefernces:
			Intent intent = new Intent(ctx, PrefsActivity.class);
			startActivity(intent);
			break;
		case R.id.action_Settings:
			Intent resoundIntent = new Intent(Settings.ACTION_SETTINGS);
			startActivity(resoundIntent);
			break;
		// Clearing the flag stops onResume from overwriting the wallpaper the user picks in the
		// chooser.
		case R.id.action_wallpaper:
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("belWallPaper", false);
			editor.commit();
			Intent wall = new Intent();
			wall.setAction(Intent.ACTION_SET_WALLPAPER);
			Intent chooser = Intent.createChooser(wall, "Select Wallpaper");
			startActivity(chooser);
			break;
		// Shows the about panel in place of the pager and disables the strip. onBackPressed or
		// hideView reverses this.
		case R.id.action_about:
			findViewById(R.id.strip_bar).setEnabled(false);
			findViewById(R.id.strip_bar).setClickable(false);
			aboutText.setVisibility(View.VISIBLE);
			pager.setVisibility(View.GONE);
			break;

		}

		return super.onOptionsItemSelected(item);
	}

	public void onPause() {
		if (supportCamera) {
		    // Releases the camera whenever the activity leaves the foreground. CameraView is
		    // expected to reopen it.
		    camView.releaseCamera(true);
		}
		super.onPause();
	}

	public void onStop() {
		try {
			// Saving on every stop is what lets onCreate restore the same page layout.
			Utils.save("cells", launcherCells);
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	public void onDestroy() {
		super.onDestroy();
		// Undoes setReceiver. The receiver is registered by a runnable posted in onCreate.
		unregisterReceiver(pacReceiver);
	}

	public void onBackPressed() {
		
		try {
			// Back steps out one layer at a time: first the about panel, then an open folder, then
			// the edit mode on the pages.
			if(aboutText.getVisibility()==View.VISIBLE){
			 aboutText.setVisibility(View.GONE);
				findViewById(R.id.strip_bar).setClickable(true);
				findViewById(R.id.strip_bar).setEnabled(true);
				pager.setVisibility(View.VISIBLE);
			} else if (pageIndicator.getVisibility() == View.INVISIBLE
					&& aboutText.getVisibility() != View.VISIBLE) {

				// close folder
				View v = ((ViewGroup) pager.getParent().getParent().getParent())
						.findViewById(100);

				// Reached when the page indicator is hidden and the about panel is closed. The
				// view with id 100, three parents above the pager, is the open folder. In edit
				// mode, back first hides the item menu and then stops the folder grid's animation.
				if (editState) {
					if (listForItemClicked.getVisibility() == View.VISIBLE)
						listForItemClicked.setVisibility(View.GONE);

					else {
						((FolderAdapter) ((GridView) v
								.findViewById(R.id.icon_grid)).getAdapter())
								.setAnimation(false);
						editState = false;
					}
				} else {
					// Outside edit mode, the fragment of the current page shrinks the open folder.
					int page = pager.getCurrentItem();

					((ScreenFragment) mAdapter.getItem(page))
							.shrinkFolder(v);
				}
			} else if (editState) {
				// On the pages in edit mode, back closes the item menu and re-enables paging, or
				// else stops the wobble.
				if (listForItemClicked.getVisibility() == View.VISIBLE) {
					listForItemClicked.setVisibility(View.GONE);
					pager.setPagingEnabled(true);
				} else {
					mAdapter.toggleWobble(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// super.onBackPressed is never called, so back never finishes this activity. It only shows
		// the interstitial after the steps above.
		MobileCore.showInterstitial(this, new CallbackResponse() {
		    public void onConfirmation(CallbackResponse.TYPE type) {
		        // Optional callback that returns the reason of dismissal
		    }
		});
		
	}

	/**
	 * Adds a cell for each launcher app whose package is not in launcherCells yet. Packages
	 * already present keep their cells, and removed packages are pruned first. New cells are
	 * grouped into page lists that are appended after the existing pages. Any exception is printed
	 * and the method returns without posting updatePages.
	 */
	public static void set_pacs() {
		try {
			// The launcher-activity list is queried once and again after PacReceiver clears it on
			// an install or removal.
			if (pacsList == null) {
				Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				pacsList = pm.queryIntentActivities(mainIntent, 0);
			}
			int page, position;
			int temp = 0;
			ArrayList<Cell> cells = new ArrayList<Cell>();
			if (launcherCells.size() > 0) {
				launcherCells = Utils.checkIfPackageRemoved(launcherCells);
			}
			for (int i = 0; i < pacsList.size(); i++) {

				ActivityInfo actInfo = pacsList.get(i).activityInfo;
				String packageName = actInfo.packageName;

				// A saved cell already covers this package, so it is skipped.
				if (!(launcherCells.size() > 0 && Utils
						.checkIfPackageExists(launcherCells, packageName))) {
					boolean system;
					// Only preinstalled apps that have not been updated count as system. Updated
					// system apps are treated as user apps, so the uninstall option is offered for
					// them.
					if (((actInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0)
							&& ((actInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0))
						// system
						system = true;
					else
						// user
						system = false;

					String label = pacsList.get(i).loadLabel(pm).toString();
					// page is taken from the app's index in the whole query, and position from the
					// size of the current batch.
					page = i / appsPerScreen;
					position = cells.size();
					// A batch closes when it reaches appsPerScreen cells, when page moves past
					// temp, or at the last app. On a fresh start with 20 per screen, apps 0 to 19
					// fill page 0. If only app 25 is new while temp is 0, page 1 differs from
					// temp, so it forms a one-cell page at once.
					if (page == temp
							&& position < appsPerScreen - 1
							&& !(i == pacsList.size() - 1)) {

						cells.add(new Cell(page, position, pacsList.get(i)
								.loadIcon(pm), packageName, label, system));
					} else {

						cells.add(new Cell(page, position, pacsList.get(i)
								.loadIcon(pm), packageName, label, system));
						launcherCells.add(cells);

						cells = new ArrayList<Cell>();
						temp++;

					}
				}
			}
			// New apps still pending when the last package was already placed get a page too.
			if (cells.size() > 0)
				launcherCells.add(cells);
			// Counts every queried app plus one extra screen's worth of cells.
			numOfApps = pacsList.size() + appsPerScreen;
			handler.post(updatePages);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the long-press style menu for a cell. Rows are the app name, rename, and uninstall for
	 * non-system apps. Paging is disabled until a row is tapped or back closes the menu.
	 */
	public static void showItemClickList(final View cell, final int page,
			final int position) {
		final String packName;
		final String appName;
		final boolean isSystem;
		// page 1000 marks a cell inside a folder
		if (page != 1000) {
			packName = ((Cell) (cell.getTag())).packageNames.get(0);
			appName = ((Cell) (cell.getTag())).labels.get(0);
			isSystem = ((Cell) (cell.getTag())).isSystem.get(0);
		} else {
			packName = ((Cell) (cell.getTag())).packageNames.get(position);
			appName = ((Cell) (cell.getTag())).labels.get(position);
			isSystem = ((Cell) (cell.getTag())).isSystem.get(position);
		}
		ArrayList<String> wordlist = new ArrayList<String>();
		wordlist.add(appName);
		wordlist.add(ctx.getResources().getString(R.string.rename));
		if (!isSystem)
			wordlist.add(ctx.getResources().getString(R.string.unInstall));

		MyArrayAdapter listAdapter = new MyArrayAdapter(ctx, R.layout.row_list,
				wordlist, packName);
		final ListView listForItemClicked = (ListView) ((Activity) ctx)
				.findViewById(R.id.item_click);
		final MyViewPager pager = (MyViewPager) ((Activity) ctx)
				.findViewById(R.id.pager);

		listForItemClicked.setAdapter(listAdapter);
		listForItemClicked.setVisibility(View.VISIBLE);
		listForItemClicked.bringToFront();
		final String name = appName;
		listForItemClicked
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent,
							View view, int pos, long id) {
						// Row 0 is the app name and only closes the menu. Row 1 opens the rename
						// dialog, and row 2 requests uninstall of the package stored in the row
						// view's tag.
						if (pos == 1) {
							openDialog(name, cell, position, page);
						} else if (pos == 2) { // uninstall package
							Intent intent = new Intent(Intent.ACTION_DELETE);
							intent.setData(Uri.parse("package:"
									+ view.getTag()));
							ctx.startActivity(intent);
							// This runs right after the uninstall screen opens. PacReceiver calls
							// set_pacs again when the removal is broadcast.
							set_pacs();
						}
						listForItemClicked.setVisibility(View.GONE);
						pager.setPagingEnabled(true);
					}
				});
		pager.setPagingEnabled(false);
	}

	/**
	 * Only an Ok button is set, so dismissing the dialog leaves the label unchanged. Inside a
	 * folder, position selects the label, and on a page the cell's first label is used.
	 */
	protected static void openDialog(String appName, final View cell,
			final int position, final int page) {

		final EditText input = new EditText(ctx);
		input.setText(appName);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage("New name : ")
				.setView(input)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						Cell pac = (Cell) cell.getTag();
						// In the folder case the tapped view is the open folder, so its grid's
						// adapter is refreshed in place.
						if (page == 1000) {
							pac.labels.set(position, input.getText().toString());
							((BaseAdapter) ((GridView) cell.findViewById(R.id.icon_grid)).getAdapter())
									.notifyDataSetChanged();
						} else {
							pac.labels.set(0, input.getText().toString());
						}

						// Makes every fragment reread the renamed label.
						handler.post(updatePages);
					}

				});

		builder.show();

	}

	/**
	 * Handles taps on the strip shortcuts, selected by view id. Only the camera case catches
	 * failures.
	 */
	public static void stripClicked(View v) {

		switch (v.getId()) {
		case R.id.call:
			Intent intent = new Intent(Intent.ACTION_DIAL);
			ctx.startActivity(intent);
			break;

		case R.id.mail:
			intent = pm.getLaunchIntentForPackage("com.google.android.gm");
			ctx.startActivity(intent);
			break;
		case R.id.browser:
			// Resolves the app that would open a web URL, then starts that app's activity with
			// ACTION_MAIN, so the URL itself is not passed on.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://www.google.com"));
			ActivityInfo info = i.resolveActivityInfo(pm, 0);
			intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName(info.packageName, info.name);
			ctx.startActivity(intent);
			break;
		case R.id.cam:
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			try {
				// Finds the app that handles image capture and opens its normal launch screen.
				ResolveInfo mInfo = pm.resolveActivity(intent, 0);
				intent = pm
						.getLaunchIntentForPackage(mInfo.activityInfo.packageName);
				ctx.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.photos:
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("content://media/external/images/media"));
			ctx.startActivity(intent);
			break;
		}

	}

	/**
	 * Empty preferences mean first run. The metrics are then measured, a progress dialog is shown
	 * until loadPages finishes, and the values are saved by the posted putPreferences. Later runs
	 * read the same keys back.
	 */
	private void getDataFromPref() {
		if (pref.getAll().size() == 0) {
			progressDialog = new ProgressDialog(MainActivity.this);
			progressDialog.setTitle("Loading data from device");
			progressDialog.setMessage("Please wait a while");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			supportCamera = Utils.checkCameraHardware(pm);
			tabletSize = getResources().getBoolean(R.bool.istablet);
			smallScreen = getResources().getBoolean(R.bool.isSmall);
			portrait = Utils.getDeviceDefaultOrientation(this);
			display = ((Activity) ctx).getWindowManager().getDefaultDisplay();
			widthScreen = display.getWidth();
			heightScreen = display.getHeight();

			// Tablets get 5x4 or 4x5 depending on orientation, small screens 3x4, and other
			// devices 5x4, so appsPerScreen is 20 or 12.
			if (tabletSize) {
				if (portrait) {
					rows = 5;
					columns = 4;
				}

				else {
					rows = 4;
					columns = 5;
				}
			} else if (smallScreen) {
				rows = 3;
				columns = 4;
			}

			else {
				rows = 5;
				columns = 4;
			}
			appsPerScreen = rows * columns;
			handler.post(putPreferences);
		} else {
			tabletSize = pref.getBoolean("tabletSize", false);
			smallScreen = pref.getBoolean("smallScreen", false);
			portrait = pref.getBoolean("portrait", true);
			widthScreen = pref.getInt("widthScreen", 0);
			heightScreen = pref.getInt("heightScreen", 0);
			rows = pref.getInt("rows", 5);
			// The key "culmns" has to match the one written in putPref, or the default of 4 would
			// be read.
			columns = pref.getInt("culmns", 4);
			appsPerScreen = pref.getInt("appsPerScreen", 20);
			supportCamera = pref.getBoolean("supportCamera", false);

		}

	}

	Runnable setPacReceiver = new Runnable() {
		public void run() {
			setReceiver();
		}
	};
	/**
	 * Posted rather than run directly, so the preferences are written after onCreate finishes.
	 */
	Runnable putPreferences = new Runnable() {
		public void run() {
			putPref();
		}
	};

	Runnable setMobileCore = new Runnable() {
		public void run() {

			MobileCore.init(ctx, MOBILE_CORE_TAG, MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.ALL_UNITS);
			
		}

	};

	String MOBILE_CORE_TAG = "YOUR_MOBILECORE_DEV_HASH";

	/**
	 * Writes the first-run metrics under the keys that getDataFromPref reads on later starts.
	 */
	private void putPref() {
		SharedPreferences.Editor editor = pref.edit();

		editor.putBoolean("tabletSize", tabletSize);
		editor.putBoolean("smallScreen", smallScreen);
		editor.putBoolean("portrait", portrait);
		editor.putInt("widthScreen", widthScreen);
		editor.putInt("heightScreen", heightScreen);
		editor.putInt("rows", rows);
		editor.putInt("culmns", columns);
		editor.putInt("appsPerScreen", appsPerScreen);
		editor.putBoolean("supportCamera", supportCamera);
		editor.commit();

	}

	/**
	 * Listens for package install, removal and change broadcasts carrying a package: data URI.
	 */
	protected void setReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addDataScheme("package");
		pacReceiver = new PacReceiver();
		registerReceiver(pacReceiver, filter);
	}

	public class PacReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean system;
			// The scheme-specific part of package:<name> is the package name.
			String packageName = intent.getData().getSchemeSpecificPart();
			// The launcher list has changed, so set_pacs queries it again.
			pacsList = null;
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
				Intent launch = pm.getLaunchIntentForPackage(packageName);
				// An app without a launcher activity gets no cell.
				if (launch == null)
					return;
				ResolveInfo app = pm.resolveActivity(launch, 0);
				ActivityInfo actInfo = app.activityInfo;
				if (((actInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0)
						&& ((actInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0))
					// system
					system = true;
				else
					// user
					system = false;
				String label = app.loadLabel(pm).toString();
				// The new app is appended to the last page at the next free position. set_pacs
				// then sees the package as present and does not add it again.
				int last = launcherCells.get(launcherCells.size() - 1).size();
				launcherCells.get(launcherCells.size() - 1).add(
						new Cell(launcherCells.size() - 1, last, app
								.loadIcon(pm), packageName, label, system));
				set_pacs();

			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {

				// Removes the package's cells, and set_pacs then re-queries and prunes. A change
				// broadcast only clears the cache.
				Utils.removePackage(launcherCells, packageName);
				set_pacs();

			}

		}

	}

	/**
	 * Reads the platform status_bar_height dimension, or returns 0 when the resource id is not
	 * found.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	/**
	 * Runs the launcher query and icon loading off the main thread, and then finishes on the main
	 * thread.
	 */
	private class loadPages extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... args) {
			if (pacsList == null) {
				Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				pacsList = pm.queryIntentActivities(mainIntent, 0);
			}
			// Icons are attached from the query results, and the fragments are refreshed through
			// the main-thread handler.
			Utils.setIcons(launcherCells,pacsList);
			handler.post(updatePages);
			return null;
		}

		protected void onPostExecute(Void v) {
			// Runs on the main thread after the icons load, adds any new apps, and closes the
			// first-run dialog if one was shown.
			set_pacs();
			if (progressDialog != null)
				progressDialog.dismiss();
		}

	}
	
	/**
	 * Click handler that closes the about panel, doing the same as the first step of
	 * onBackPressed.
	 */
	public void hideView(View v){
		aboutText.setVisibility(View.GONE);
		findViewById(R.id.strip_bar).setClickable(true);
		findViewById(R.id.strip_bar).setEnabled(true);
		pager.setVisibility(View.VISIBLE);
	}
}
