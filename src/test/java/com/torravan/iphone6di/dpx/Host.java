package com.torravan.iphone6di.dpx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The host's part: apps in the package manager, MainActivity started as Android starts it, touches. */
public class Host {

	static PausedExecutorService background;

	/** Installs an app with a launcher activity. */
	public static void install(String pkg, String label, boolean system) {
		ApplicationInfo app = new ApplicationInfo();
		app.packageName = pkg;
		app.nonLocalizedLabel = label;
		app.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = pkg;
		activity.name = pkg + ".Main";
		activity.applicationInfo = app;
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = app;
		ShadowPackageManager host = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		host.installPackage(info);
		host.addOrUpdateActivity(activity);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		host.addIntentFilterForActivity(new ComponentName(pkg, activity.name), filter);
	}

	/** Removes the app from the package manager. */
	public static void uninstall(String pkg) {
		ShadowPackageManager host = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		host.clearIntentFilterForActivity(new ComponentName(pkg, pkg + ".Main"));
		host.removePackage(pkg);
	}

	/** Starts MainActivity as the launcher, with its background work run to the end. */
	public static ActivityController<MainActivity> start() {
		// A new process: the launcher list and edit mode start afresh.
		ReflectionHelpers.setStaticField(MainActivity.class, "pacsList", null);
		MainActivity.editState = false;
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller;
	}

	/** Installs Alpha and Beta, user apps, and Gamma, a system app, and starts on their page. */
	public static ActivityController<MainActivity> startOnAppPage() {
		install("com.example.alpha", "Alpha", false);
		install("com.example.beta", "Beta", false);
		install("com.example.gamma", "Gamma", true);
		ActivityController<MainActivity> controller = start();
		controller.get().pager.setCurrentItem(1, false);
		idle();
		clearStarted();
		return controller;
	}

	/** Runs the background work and the main looper, long enough for the next frame's layout. */
	public static void idle() {
		for (int i = 0; i < 2; i++) {
			background.runAll();
			wait(50);
		}
	}

	/** Lets the app's main activity answer the filter's action, for the scheme if one is given. */
	public static void handle(String pkg, IntentFilter filter, String scheme) {
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (scheme != null)
			filter.addDataScheme(scheme);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addIntentFilterForActivity(new ComponentName(pkg, pkg + ".Main"), filter);
	}

	/** Clicks a row of the item menu. */
	public static void menuRow(Activity activity, int row) {
		ListView menu = (ListView) activity.findViewById(R.id.item_click);
		menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, 0);
		idle();
	}

	/** Types into the latest dialog's text field, if given, and presses one of its buttons. */
	public static void answer(String text, int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (text != null)
			((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(button).performClick();
		idle();
	}

	/** The next activity started, after any others not yet read. */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static void clearStarted() {
		while (started() != null)
			;
	}

	/** The messages a stand-in logged under its tag. */
	public static List<String> logged(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	public static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The labels a page shows, in order. */
	public static List<String> labels(int page) {
		return labels(MainActivity.mAdapter.fragments.get(page).grid);
	}

	/** The labels a grid shows, in order. */
	public static List<String> labels(GridView grid) {
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++)
			labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString());
		return labels;
	}

	public static View cell(int page, int position) {
		return MainActivity.mAdapter.fragments.get(page).grid.getChildAt(position);
	}

	/** The center of the view as it shows on the screen, scaled and moved. */
	public static int[] center(View view) {
		Rect shown = new Rect();
		view.getGlobalVisibleRect(shown);
		return new int[] { shown.centerX(), shown.centerY() };
	}

	/** Sends one touch event at the given screen point to the view the finger went down on. */
	public static void touch(View view, int action, int[] at) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
		int[] origin = new int[2];
		view.getLocationOnScreen(origin);
		event.offsetLocation(-origin[0], -origin[1]);
		view.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void tap(View view) {
		tap(view, view);
	}

	/** Taps the target's center with the finger on the view that takes the touch. */
	public static void tap(View view, View target) {
		touch(view, MotionEvent.ACTION_DOWN, center(target));
		touch(view, MotionEvent.ACTION_UP, center(target));
	}

	/** Long-presses the view, moves the finger to each point in turn and lifts it at the last. */
	public static void drag(View view, int[]... points) {
		drag(view, view, points);
	}

	/** The same, with the finger first down on the target's center. */
	public static void drag(View view, View target, int[]... points) {
		touch(view, MotionEvent.ACTION_DOWN, center(target));
		wait(ViewConfiguration.getLongPressTimeout() + 100);
		for (int[] point : points)
			touch(view, MotionEvent.ACTION_MOVE, point);
		touch(view, MotionEvent.ACTION_UP, points[points.length - 1]);
	}

	/** Puts a finger down on the view and holds it past the long-press timeout. */
	public static void longPress(View view) {
		touch(view, MotionEvent.ACTION_DOWN, center(view));
		wait(ViewConfiguration.getLongPressTimeout() + 100);
	}
}
