/*
 * Static helpers for hit-testing touches against grid cells, turning views and drawables into
 * bitmaps, probing device features, and keeping a saved layout in step with installed apps. The
 * layout is a list of pages, each a list of Cells holding one or more packages. It is written and
 * read with Java serialization through MainActivity.ctx, and checkIfPackageRemoved, removePackage
 * and setIcons edit it in place. Several helpers read MainActivity.pm or appsPerScreen, so those
 * must be set before the helpers are called.
 */
package com.torravan.iphone6di.dpx;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.telephony.TelephonyManager;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class Utils {

	static String packageNamesForFrontPage[] = { "com.google.android.youtube",
			"com.android.calendar", "com.google.android.apps.genie.geniewidget",
			"com.android.deskclock", "com.google.android.apps.maps",
			"com.google.android.keep", "com.android.vending",
			"com.htc.calendar" };
	static ArrayList<String> namesList;
	static ArrayList<Drawable> iconsList;
	static String notesPcks[] = { "com.evernote",
			"com.socialnmobile.dictapps.notepad.color.note",
			"com.sec.android.app.memo", "com.ngarside.memo",
			"com.sec.android.widgetapp.diotek.smemo", "com.google.android.keep" };

	static String weatherPcks[] = { "com.droid27.transparentclockweather",
			"com.weather.Weather", "com.macropinch.swan",
			"com.accuweather.android", "com.yahoo.mobile.client.android.weather",
			"com.droid27.senseflipclockweather",
			"com.google.android.apps.genie.geniewidget", };

	static String clocksPcks[] = { "com.htc.android.worldclock",
			"com.htc.android.worldclock.WorldClockTabControl",
			"com.android.deskclock", "com.android.deskclock.AlarmClock",
			"com.google.android.deskclock", "com.android.deskclock.DeskClock",
			"com.motorola.blur.alarmclock",
			"com.motorola.blur.alarmclock.AlarmClock",
			"com.sec.android.app.clockpackage",
			"com.sec.android.app.clockpackage.ClockPackage" };

	public static boolean getDeviceDefaultOrientation(Context ctx) {
		WindowManager windowManager = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		Configuration config = ctx.getResources().getConfiguration();
		int rotation = windowManager.getDefaultDisplay().getRotation();

		// Returns false when rotation and orientation disagree: ROTATION_0 with landscape, or
		// ROTATION_90 with portrait, means the unrotated screen is landscape. Every other
		// combination gives true.
		return !((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
				&& config.orientation == Configuration.ORIENTATION_LANDSCAPE || (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
				&& config.orientation == Configuration.ORIENTATION_PORTRAIT);
	}

	/**
	 * Sorts in place, ascending by app label and ignoring case. Each comparison reloads both
	 * labels through MainActivity.pm, so n apps cost about n² label loads.
	 */
	public static void exchange_sort(ArrayList<ResolveInfo> arrayList) {
		for (int i = 0; i < arrayList.size() - 1; i++) {
			for (int j = i + 1; j < arrayList.size(); j++) {
				if (arrayList.get(i).loadLabel(MainActivity.pm).toString()
						.compareToIgnoreCase(
								arrayList.get(j).loadLabel(MainActivity.pm)
										.toString()) > 0) {
					// Swaps the two entries: the inner set stores item i at j and returns the old
					// item j, which the outer set stores at i.
					arrayList.set(i, arrayList.set(j, arrayList.get(i)));
				}
			}
		}
	}

	public static Drawable getAppIcon(int index) {
		return iconsList.get(index);
	}

	public static String getAppName(int index) {
		return namesList.get(index);
	}

	public static Bitmap cellToBitmap(View view) {
		// Returns the view's own drawing cache, which is left enabled and is not copied;
		// getGridCachedView copies it instead.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	public static ImageView cellToImageView(View view) {
		Bitmap bm = cellToBitmap(view);
		ImageView iv = new ImageView(MainActivity.ctx);
		iv.setImageBitmap(bm);
		return iv;
	}

	static int[] convertPositionToRelativePosition(int position, int page) {
		int rp[] = new int[2];

		// Makes the position local to its page, then splits it over four columns, so a local index
		// of 7 gives row 1, column 3.
		position = position - MainActivity.appsPerScreen * page;
		rp[0] = position / 4;
		rp[1] = position % 4;

		return rp;
	}

	static int convertPositionToPage(int position) {
		return position / MainActivity.appsPerScreen;
	}

	static View findViewAtPosition(GridView gridView, int x, int y) {
		Rect r = new Rect();
		RelativeLayout c = null;
		View v = null;
		ImageView x_iv;
		for (int i = 0; i < gridView.getAdapter().getCount(); i++) {
			// Cells are found by child index, and r is reused, first for the cell's rectangle and
			// then for its X.
			c = (RelativeLayout) gridView.getChildAt(i);
			c.getGlobalVisibleRect(r);
			if (r.contains(x, y)) {
				v = c;
				x_iv = (ImageView) c.findViewById(R.id.icon_x);
				x_iv.getGlobalVisibleRect(r);
				//check if icon has `X`
				if(x_iv.getDrawable()!=null && r.contains(x, y)) v = x_iv;
				break;
			}
		}
		return v;
	}

	/**
	 * Depth-first hit test in screen coordinates. Grids go to findViewAtPosition, other groups are
	 * searched child by child until one hits, and leaf views match if their visible rectangle
	 * holds the point. Null means no hit.
	 */
	public static View findView(View view, int x, int y) {
		Rect r = new Rect();
		View v = null;
		try {
			if (view instanceof GridView) {
				v = findViewAtPosition((GridView) view, x, y);
			} else if (view instanceof ViewGroup) {
				ViewGroup vgroup = (ViewGroup) view;
				for (int i = 0; i < vgroup.getChildCount(); i++) {
					v = vgroup.getChildAt(i);
					v = findView(v, x, y);
					if (v != null)
						break;
				}
			} else {
				view.getGlobalVisibleRect(r);
				if (r.contains(x, y)) {
					v = view;
				}
			}
		} catch (Exception e) {
		}
		// Any exception is swallowed, and v is returned as it stood at that moment.
		return v;
	}

	static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;

		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			// Returned as is, so the caller shares this bitmap with the drawable.
			return bitmapDrawable.getBitmap();
		}

		// Drawables with no intrinsic size report -1, and createBitmap needs sizes of at least 1,
		// so each side is clamped to 1 pixel or more.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);

		try {
			bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}

		return bitmap;
	}

	static boolean checkCameraHardware(PackageManager pm) {
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			// this device has a camera
			if ((Camera.getNumberOfCameras() == 1) && pm
					.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
				return false;
			}
			return true;
		} else {
			// no camera on this device
			return false;
		}
	}

	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			// Camera.open() opens the first back-facing camera and returns null if there is none.
			// Failures such as a busy camera are swallowed, so callers get null in those cases
			// too.
			c = Camera.open();
		} catch (Exception e) {
		}
		return c;
	}

	static boolean isCallsCapable(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Only PHONE_TYPE_NONE counts as unable to call; the GSM, CDMA and SIP types all give
		// true.
		if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			return false;
		} else {
			return true;
		}
	}

	static boolean checkIfPackageExists(
			ArrayList<ArrayList<Cell>> launcherCells, String packageName) {
		ArrayList<Cell> sc;
		Cell cell;
		for (int i = 0; i < launcherCells.size(); i++) {
			sc = launcherCells.get(i);
			for (int j = 0; j < sc.size(); j++) {
				cell = sc.get(j);
				if (cell.packageNames.contains(packageName))
					return true;
			}
		}

		return false;
	}

	/**
	 * Asks MainActivity.pm for a launch intent for every package of every cell, and returns the
	 * same lists it edited.
	 */
	static ArrayList<ArrayList<Cell>> checkIfPackageRemoved(ArrayList<ArrayList<Cell>> launcherCells){
		ArrayList<Cell> sc;
		Cell cell;
		String pn=null;
		for (int i = 0; i < launcherCells.size(); i++) {
			sc = launcherCells.get(i);
			for (int j = 0; j < sc.size(); j++) {
				cell = sc.get(j);
				for (int z = 0; z < cell.packageNames.size(); z++) {
					try {
						pn = cell.packageNames.get(z);
						//no launch intent means the app is gone
						if (MainActivity.pm.getLaunchIntentForPackage(pn) == null) {
							// A cell with one package is dropped. A cell with several packages
							// only loses that app.
							// The index steps back, so the entry that moves into its place is checked too.
							if(cell.packageNames.size()==1) launcherCells.get(i).remove(j--);
							else launcherCells.get(i).get(j).remove(z--);
						}
			        }
			        catch (Exception e) {
			        	// On an error the current entry is removed without stepping back, and the
			        	// whole scan starts again from the first page.
			        	if(cell.packageNames.size()==1) launcherCells.get(i).remove(j);
			        	else launcherCells.get(i).get(j).remove(z);
			        	checkIfPackageRemoved(launcherCells) ;
			        }			
				}
			}
		}
		
		return launcherCells;
	}

	static void removePackage(ArrayList<ArrayList<Cell>> launcherCells,
			String packageName) {
		ArrayList<Cell> sc;
		Cell cell;
		String pn;
		for (int i = 0; i < launcherCells.size(); i++) {
			sc = launcherCells.get(i);
			for (int j = 0; j < sc.size(); j++) {
				cell = sc.get(j);
				for (int z = 0; z < cell.packageNames.size(); z++) {
					pn = cell.packageNames.get(z);
					if (pn.equals(packageName)) {
						if (cell.packageNames.size() > 1) {
							launcherCells.get(i).get(j).remove(z);
						} else {
							launcherCells.get(i).remove(j);
						}
						// Stops at the first match, so a package placed in several cells is
						// removed only from the first of them.
						return;
					}
				}
			}
		}
	}

	static void save(String fileName, ArrayList<ArrayList<Cell>> launcherCells)
			throws IOException {
		// MODE_PRIVATE replaces the existing file. Cell must be Serializable, and
		// changing its fields can stop earlier files from loading.
		FileOutputStream fos = MainActivity.ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(launcherCells);
			// Closing the object stream also closes fos; the finally block still closes fos when
			// writing throws.
			os.close();
		} finally {
			fos.close();
		}
	}

	@SuppressWarnings("unchecked")
	static ArrayList<ArrayList<Cell>> load(String fileName)
			throws StreamCorruptedException, IOException,
			ClassNotFoundException {
		// openFileInput throws FileNotFoundException, an IOException, when nothing was saved under
		// fileName.
		FileInputStream fis = MainActivity.ctx.openFileInput(fileName);
		try {
			ObjectInputStream is = new ObjectInputStream(fis);
			// Only the outer ArrayList type is checked here; a wrong element type shows up later,
			// when an element is used as a Cell.
			ArrayList<ArrayList<Cell>> LauncherCells = (ArrayList<ArrayList<Cell>>) is
					.readObject();
			is.close();
			return LauncherCells;
		} finally {
			fis.close();
		}
	}

	static void setIcons(ArrayList<ArrayList<Cell>> LauncherCells, List<ResolveInfo> infos) {
		ArrayList<Cell> cells;
		Cell cell;
		// Labels are loaded once per info, so cells are matched by label rather than by package
		// name. With duplicate labels, indexOf picks the first info.
		ArrayList<String> infosLabels = new ArrayList<String>();
		for(int i=0; i<infos.size(); i++) {
			infosLabels.add(infos.get(i).loadLabel(MainActivity.pm).toString());
		}
		for (int i = 0; i < LauncherCells.size(); i++) {
			cells = LauncherCells.get(i);
			for (int j = 0; j < cells.size(); j++) {
				cell = cells.get(j);
				// Rebuilt so that index z lines up with packageNames and labels; labels must have
				// at least as many entries as packageNames.
				cell.icons = new ArrayList<Bitmap>();
				for (int z = 0; z < cell.packageNames.size(); z++) {
					if(infosLabels.contains(cell.labels.get(z))){
						cell.icons.add(drawableToBitmap(infos.get(infosLabels.indexOf(cell.labels.get(z))).loadIcon(MainActivity.pm)));
					}else{
						//label not among the resolved infos, fall back to the application icon
						try {
							ApplicationInfo appInfo = MainActivity.pm.getApplicationInfo(cell.packageNames.get(z), 0);
							cell.icons.add(drawableToBitmap(MainActivity.pm.getApplicationIcon(appInfo)));
						} catch (PackageManager.NameNotFoundException e) {
							// A removed app keeps its place, without an icon, until
							// checkIfPackageRemoved drops it; the other apps still get theirs.
							cell.icons.add(null);
						}
					}
				}
			}
		}
	}

	static Bitmap getGridCachedView(View view) {
		view.setDrawingCacheEnabled(true);
		// Copies the cache before disabling it, since turning the cache off destroys the bitmap it
		// held.
		Bitmap cachedBitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		return cachedBitmap;
	}
}
