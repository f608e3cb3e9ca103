package com.torravan.iphone6di.dpx;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Test
	public void firstRunMeasuresTheDeviceAndLaysOutThePages() {
		Host.install("com.example.alpha", "Alpha", false);
		Host.install("com.example.beta", "Beta", false);
		Host.install("com.example.gamma", "Gamma", true);
		MainActivity activity = Host.start().get();

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals(5, pref.getInt("rows", 0));
		assertEquals(4, pref.getInt("culmns", 0));
		assertEquals(20, pref.getInt("appsPerScreen", 0));
		assertEquals(2, MainActivity.mAdapter.getCount());
		assertEquals(Arrays.asList("Messages", "Reminders", "Calendar", "Photos", "Videos", "Maps", "Weather",
				"Stocks", "Clock", "Music", "Notes", "Newsstand", "iTunes", "Store", "Game Center", "FaceTime",
				"Passbook", "Settings"), Host.labels(0));
		// The launcher lists itself too, as it does on a device.
		assertEquals(Arrays.asList("Alpha", "Beta", "Gamma", "Home"), Host.labels(1));
	}
}
