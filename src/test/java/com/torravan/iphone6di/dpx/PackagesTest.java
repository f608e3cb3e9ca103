/*
 * Checks how the launcher grid follows package installs and removals. The tests use broadcasts
 * while the app runs and a fresh start after it stops. The grid starts as Alpha, Beta, Gamma and
 * Home on pager page 1, whose cells MainActivity.launcherCells.get(0) holds. The static
 * launcherCells and the folder Cell lists are inspected directly, beside the labels drawn on
 * screen.
 */
package com.torravan.iphone6di.dpx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PackagesTest {

	void broadcast(String action, String pkg) {
		// The package is uninstalled before the broadcast, so the package manager no longer lists
		// it when the receiver runs.
		if (action.equals(Intent.ACTION_PACKAGE_REMOVED))
			Host.uninstall(pkg);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
		// Runs posted work so that assertions see the grid after the receiver has acted.
		Host.idle();
	}

	/** Drops Alpha onto Beta, then Gamma onto that folder, and leaves edit mode. */
	void folderOfThree(MainActivity activity) {
		// Alpha at cell 0 dropped on Beta gives a folder at cell 0 named Trio; Gamma, now at cell
		// 1, is then dropped on that folder.
		Host.drag(Host.cell(1, 0), Host.center(Host.cell(1, 1)));
		Host.answer("Trio", AlertDialog.BUTTON_POSITIVE);
		Host.drag(Host.cell(1, 1), Host.center(Host.cell(1, 0)));
		Host.answer("Trio", AlertDialog.BUTTON_POSITIVE);
		activity.onBackPressed();
	}

	@Test
	public void installedAppIsAddedOnceAndRemovedAppLeavesItsPage() {
		Host.startOnAppPage();
		Host.install("com.example.delta", "Delta", false);
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.delta");
		// Delta is appended after Home, at index 4, and only once, though install and broadcast
		// both announce it.
		assertEquals(Arrays.asList("Alpha", "Beta", "Gamma", "Home", "Delta"), Host.labels(1));
		assertNotNull(((ImageView) Host.cell(1, 4).findViewById(R.id.icon)).getDrawable());

		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.beta");
		assertEquals(Arrays.asList("Alpha", "Gamma", "Home", "Delta"), Host.labels(1));
		assertFalse(Utils.checkIfPackageExists(MainActivity.launcherCells, "com.example.beta"));

		// An app without a launcher activity gets no cell.
		PackageInfo service = new PackageInfo();
		service.packageName = "com.example.service";
		service.applicationInfo = new ApplicationInfo();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(service);
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.service");
		assertEquals(Arrays.asList("Alpha", "Gamma", "Home", "Delta"), Host.labels(1));
	}

	@Test
	public void appRemovedFromAFolderLeavesAllItsLists() {
		MainActivity activity = Host.startOnAppPage().get();
		folderOfThree(activity);
		Cell folder = MainActivity.launcherCells.get(0).get(0);
		// The drop target comes first, then each app dropped onto it, in order.
		assertEquals(Arrays.asList("com.example.beta", "com.example.alpha", "com.example.gamma"), folder.packageNames);

		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.beta");
		assertEquals(Arrays.asList("Alpha", "Gamma"), folder.labels);
		assertEquals(2, folder.icons.size());
		// The flags stay aligned by index with labels and icons, so removing Beta drops its entry
		// from each list.
		assertEquals(Arrays.asList(false, true), folder.isSystem);
		Host.tap(Host.cell(1, 0));
		// Waits 600 ms before the opened folder, view id 100, is looked up.
		Host.wait(600);
		GridView open = (GridView) activity.findViewById(100).findViewById(R.id.icon_grid);
		assertEquals(Arrays.asList("Alpha", "Gamma"), Host.labels(open));
	}

	@Test
	public void appsChangedWhileStoppedAreFoundOnTheNextStart() {
		Host.install("com.example.delta", "Delta", false);
		Host.install("com.example.epsilon", "Epsilon", false);
		ActivityController<MainActivity> first = Host.startOnAppPage();
		Host.drag(Host.cell(1, 0), Host.center(Host.cell(1, 1)));
		Host.answer("Pair", AlertDialog.BUTTON_POSITIVE);
		// The folder Pair of Alpha and Beta is made, then the activity stops, so the changes below
		// are seen only on the next start.
		first.pause().stop();
		Host.uninstall("com.example.alpha");
		Host.uninstall("com.example.delta");
		Host.uninstall("com.example.epsilon");
		Host.install("com.example.able", "Able", false);

		MyViewPager pager = Host.start().get().pager;
		pager.setCurrentItem(2, false);
		Host.idle();
		// Delta and Epsilon are gone and Able is new, so page 2 lists Able alone.
		assertEquals(Arrays.asList("Able"), Host.labels(2));
		// With Alpha removed, the Pair folder is listed under Beta's label.
		assertEquals(Arrays.asList("Beta", "Gamma", "Home"), Host.labels(1));
		for (int i = 0; i < 3; i++) {
			View cell = Host.cell(1, i);
			assertNotNull(((ImageView) cell.findViewById(R.id.icon)).getDrawable());
			// A GONE progress view together with a drawable shows that each restored icon has
			// finished loading.
			assertEquals(View.GONE, cell.findViewById(R.id.progress).getVisibility());
		}
	}
}
