/*
 * Starts MainActivity through Host under different device setups and checks the first-run
 * measurements saved in default preferences, the fixed first page and the app pages. It also
 * checks the intents that taps on first-page items, the dock and the options menu start, and how
 * the camera preview and wallpaper follow the lifecycle and preferences. Host.start clears the
 * launcher's static state and runs its background work to the end, so each test begins like a
 * fresh process. State that outlives a restart, as in savedLayoutIsLoadedOnTheNextStart, is what
 * the first activity stored before it was paused and stopped. Apps installed after start still
 * count for first-page taps.
 */
package com.torravan.iphone6di.dpx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSurfaceView;

import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Test
	public void firstRunMeasuresTheDeviceAndLaysOutThePages() {
		Host.install("com.example.alpha", "Alpha", false);
		Host.install("com.example.beta", "Beta", false);
		Host.install("com.example.gamma", "Gamma", true);
		MainActivity activity = Host.start().get();

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		// The default test screen gives 5 rows times 4 columns, which is the 20 apps per screen
		// checked below.
		assertEquals(5, pref.getInt("rows", 0));
		assertEquals(4, pref.getInt("culmns", 0));
		assertEquals(20, pref.getInt("appsPerScreen", 0));
		// Three apps plus Home fit on one app page, so there are two pages: the fixed first page
		// and one app page.
		assertEquals(2, MainActivity.mAdapter.getCount());
		assertEquals(Arrays.asList("Messages", "Reminders", "Calendar", "Photos", "Videos", "Maps", "Weather",
				"Stocks", "Clock", "Music", "Notes", "Newsstand", "iTunes", "Store", "Game Center", "FaceTime",
				"Passbook", "Settings"), Host.labels(0));
		// The launcher lists itself too, as it does on a device.
		assertEquals(Arrays.asList("Alpha", "Beta", "Gamma", "Home"), Host.labels(1));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.titles).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.strip_bar).getVisibility());
		// Nothing was cleared after start, so the first activity recorded is Launch, which the
		// start opened.
		assertEquals(Launch.class.getName(), Host.started().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "+sw600dp-land")
	public void tabletInLandscapeGetsFourRowsOfFive() {
		// A tablet whose natural orientation is landscape.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
		// With rotation 0 on a landscape sw600dp display, the device is taken as landscape first:
		// 4 rows of 5, with portrait saved as false.
		MainActivity activity = Host.start().get();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals(4, pref.getInt("rows", 0));
		assertEquals(5, pref.getInt("culmns", 0));
		// Page 1's grid takes its column count from the stored 5.
		assertEquals(5, MainActivity.mAdapter.fragments.get(1).grid.getNumColumns());
		assertFalse(pref.getBoolean("portrait", true));
	}

	@Test
	@Config(qualifiers = "+small")
	public void smallScreenGetsThreeRowsOfFourAndAShorterFirstPage() {
		MainActivity activity = Host.start().get();
		// Three rows of 4 give 12 per screen, and the first page shows only 12 of its 18 items.
		assertEquals(12, PreferenceManager.getDefaultSharedPreferences(activity).getInt("appsPerScreen", 0));
		assertEquals(12, Host.labels(0).size());
	}

	@Test
	public void savedLayoutIsLoadedOnTheNextStart() {
		Host.install("com.example.alpha", "Alpha", false);
		Host.install("com.example.beta", "Beta", false);
		ActivityController<MainActivity> first = Host.start();
		// Long press and lift enter edit mode, so the tap opens the item menu and row 1 renames
		// Beta.
		Host.longPress(Host.cell(1, 1));
		Host.touch(Host.cell(1, 1), MotionEvent.ACTION_UP, Host.center(Host.cell(1, 1)));
		Host.tap(Host.cell(1, 1));
		Host.menuRow(first.get(), 1);
		Host.answer("Renamed", AlertDialog.BUTTON_POSITIVE);
		// Pausing and stopping the first activity lets the renamed layout be stored before the
		// next start reads it.
		first.pause().stop();

		Host.start();
		assertEquals(Arrays.asList("Alpha", "Renamed", "Home"), Host.labels(1));
		View cell = Host.cell(1, 1);
		// The loaded cell gets its icon again and its progress view is hidden, so icons are loaded
		// again after the layout is read.
		assertNotNull(((ImageView) cell.findViewById(R.id.icon)).getDrawable());
		assertEquals(View.GONE, cell.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void recreatedLauncherSetsItselfUpAgainOnTheSamePage() {
		// Twenty-one extra apps make 25 cells, so page 2 exists to come back to.
		for (int i = 10; i < 31; i++)
			Host.install("com.example.app" + i, "App " + i, false);
		ActivityController<MainActivity> controller = Host.startOnAppPage();
		controller.get().pager.setCurrentItem(2, false);
		// Idling after the jump lets page 2's grid lay out before its labels are read.
		Host.idle();
		List<String> shown = Host.labels(2);
		// recreate rebuilds the activity while MainActivity's statics stay, because Host.start
		// isn't called again.
		controller.recreate();
		Host.idle();

		assertEquals(2, controller.get().pager.getCurrentItem());
		assertEquals(shown, Host.labels(2));
		// Page 1 is full at 20, and page 2 shows the same 5 as before.
		assertEquals(20, Host.labels(1).size());
	}

	@Test
	public void firstPageItemsOpenTheirTargetsOrFallbacks() {
		Host.start();
		Host.clearStarted();
		Host.tap(Host.cell(0, 0));
		Intent messages = Host.started();
		assertEquals(Intent.ACTION_MAIN, messages.getAction());
		assertEquals("vnd.android-dir/mms-sms", messages.getType());
		// Position 5 is Maps and 6 is Weather; without matching apps they fall back to web
		// addresses.
		Host.tap(Host.cell(0, 5));
		assertEquals("http://www.google.com/maps", Host.started().getDataString());
		Host.tap(Host.cell(0, 6));
		assertEquals("http://www.weather.com/", Host.started().getDataString());
		Host.tap(Host.cell(0, 17));
		assertEquals(Settings.ACTION_SETTINGS, Host.started().getAction());

		// Stocks at 7 and Videos at 4 start no real target; each tap must add at least one message
		// under the counted log tag.
		for (int stocksAndVideos : new int[] { 7, 4 }) {
			int interstitials = Host.logged("MobileCore").size();
			Host.tap(Host.cell(0, stocksAndVideos));
			// An empty intent, which no activity answers, is all that may reach the host.
			Intent none = Host.started();
			assertTrue(none == null || none.filterEquals(new Intent()));
			assertTrue(Host.logged("MobileCore").size() > interstitials);
		}

		// These apps are installed after start, yet the next taps use them, so the targets are
		// looked up when an item is tapped.
		Host.install("com.google.android.apps.maps", "Maps", true);
		Host.install("com.weather.Weather", "The Weather", false);
		Host.install("com.accuweather.android", "AccuWeather", false);
		Host.tap(Host.cell(0, 5));
		assertEquals("com.google.android.apps.maps", Host.started().getComponent().getPackageName());
		Host.tap(Host.cell(0, 6));
		assertEquals("com.weather.Weather", Host.started().getComponent().getPackageName());
	}

	@Test
	public void tappingAnAppStartsIt() {
		Host.install("com.example.alpha", "Alpha", false);
		Host.install("com.example.beta", "Beta", false);
		MainActivity activity = Host.start().get();
		Host.clearStarted();
		((MyViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1, false);
		Host.idle();
		// Cell 1,1 is Beta, which is started by its launcher activity's component.
		Host.tap(Host.cell(1, 1));
		Intent started = Host.started();
		assertEquals(new ComponentName("com.example.beta", "com.example.beta.Main"), started.getComponent());
	}

	@Test
	public void dockStartsDialMailBrowserCameraAndPhotos() {
		Host.install("com.google.android.gm", "Gmail", true);
		Host.install("com.example.browser", "Browser", false);
		Host.install("com.example.camera", "Camera", false);
		// The browser and camera buttons find their apps through these filters, while mail goes to
		// an installed package by name.
		Host.handle("com.example.browser", new IntentFilter(Intent.ACTION_VIEW), "http");
		Host.handle("com.example.camera", new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE), null);
		MainActivity activity = Host.start().get();
		Host.clearStarted();

		activity.findViewById(R.id.call).performClick();
		assertEquals(Intent.ACTION_DIAL, Host.started().getAction());
		activity.findViewById(R.id.mail).performClick();
		assertEquals("com.google.android.gm", Host.started().getComponent().getPackageName());
		activity.findViewById(R.id.browser).performClick();
		Intent browser = Host.started();
		// The browser button starts the resolved app's MAIN activity rather than a VIEW of a page.
		assertEquals(Intent.ACTION_MAIN, browser.getAction());
		assertEquals(new ComponentName("com.example.browser", "com.example.browser.Main"), browser.getComponent());
		activity.findViewById(R.id.cam).performClick();
		assertEquals("com.example.camera", Host.started().getComponent().getPackageName());
		activity.findViewById(R.id.photos).performClick();
		Intent photos = Host.started();
		assertEquals(Intent.ACTION_VIEW, photos.getAction());
		assertEquals("content://media/external/images/media", photos.getDataString());
	}

	@Test
	public void withoutPhoneTheDockHasNoCallButton() {
		Context app = RuntimeEnvironment.getApplication();
		// With no phone type the call button is gone from the layout, and the rest of the dock
		// still works.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		MainActivity activity = Host.start().get();
		Host.clearStarted();
		assertNull(activity.findViewById(R.id.call));
		activity.findViewById(R.id.photos).performClick();
		assertEquals(Intent.ACTION_VIEW, Host.started().getAction());
	}

	@Test
	public void optionsMenuOpensPreferencesSettingsWallpaperAndAbout() {
		MainActivity activity = Host.start().get();
		Host.clearStarted();
		shadowOf(activity).clickMenuItem(R.id.action_prefernces);
		Intent prefs = Host.started();
		assertEquals(PrefsActivity.class.getName(), prefs.getComponent().getClassName());
		// The preferences activity is built from the recorded intent so that its first row,
		// checkBox, can be clicked.
		PrefsActivity prefsActivity = Robolectric.buildActivity(PrefsActivity.class, prefs).setup().get();
		ListView list = prefsActivity.getListView();
		// Clicking row 0 turns checkBox from false to true.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("checkBox", false));

		shadowOf(activity).clickMenuItem(R.id.action_Settings);
		assertEquals(Settings.ACTION_SETTINGS, Host.started().getAction());
		// Wallpaper opens a chooser around ACTION_SET_WALLPAPER and stores belWallPaper as false.
		shadowOf(activity).clickMenuItem(R.id.action_wallpaper);
		Intent chooser = Host.started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SET_WALLPAPER,
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("belWallPaper", true));

		// About replaces the pager; a click on the text or Back hides it again.
		View about = activity.findViewById(R.id.about_text);
		View pager = activity.findViewById(R.id.pager);
		shadowOf(activity).clickMenuItem(R.id.action_about);
		assertEquals(View.VISIBLE, about.getVisibility());
		assertEquals(View.GONE, pager.getVisibility());
		about.performClick();
		assertEquals(View.GONE, about.getVisibility());
		assertEquals(View.VISIBLE, pager.getVisibility());
		shadowOf(activity).clickMenuItem(R.id.action_about);
		activity.onBackPressed();
		assertEquals(View.GONE, about.getVisibility());
		assertEquals(View.VISIBLE, pager.getVisibility());
	}

	@Test
	public void cameraBackgroundFollowsThePreferenceAndIsReleasedOnPause() {
		// The camera feature and one back-facing camera are set before start, so the preview stays
		// in the layout, unlike in withoutCameraThePreviewIsRemoved.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		ActivityController<MainActivity> controller = Host.start();
		MainActivity activity = controller.get();
		CameraView camera = activity.camView;
		assertEquals(camera.getParent(), activity.findViewById(R.id.camera_preview));
		// The preview stays GONE while checkBox is false.
		assertEquals(View.GONE, camera.getVisibility());

		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("checkBox", true).commit();
		// The preference is read on resume, so a pause and resume follow the write.
		controller.pause().resume();
		assertEquals(View.VISIBLE, camera.getVisibility());
		SurfaceHolder holder = camera.getHolder();
		// The host makes no real surface, so surfaceCreated is called on each registered callback,
		// after which CameraView holds an open camera.
		for (SurfaceHolder.Callback callback : ((ShadowSurfaceView) Shadow.extract(camera)).getFakeSurfaceHolder()
				.getCallbacks())
			callback.surfaceCreated(holder);
		Camera opened = ReflectionHelpers.getField(camera, "mCamera");
		assertNotNull(opened);
		controller.pause();
		// Pausing must release that camera.
		assertTrue(shadowOf(opened).isReleased());
	}

	@Test
	public void withoutCameraThePreviewIsRemoved() {
		MainActivity activity = Host.start().get();
		assertNull(activity.findViewById(R.id.camera_preview));
	}

	@Test
	public void logoIsSetAsWallpaperUntilTheWallpaperItemIsUsed() {
		ActivityController<MainActivity> controller = Host.start();
		WallpaperManager wallpaper = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
		// A positive id shows a wallpaper was set on start, and the next resume sets it again with
		// a higher id.
		int first = wallpaper.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
		assertTrue(first > 0);
		controller.pause().resume();
		int again = wallpaper.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
		assertTrue(again > first);

		shadowOf(controller.get()).clickMenuItem(R.id.action_wallpaper);
		controller.pause().resume();
		// Once the wallpaper menu item has been used, resume no longer sets the logo, so the id
		// stays the same.
		assertEquals(again, wallpaper.getWallpaperId(WallpaperManager.FLAG_SYSTEM));
	}
}
