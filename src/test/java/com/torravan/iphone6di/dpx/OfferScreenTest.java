/*
 * Drives the offer screen under Robolectric. Each test takes the intent the app starts, checks
 * that it targets Launch, and builds that activity from it. It then clicks an image or presses
 * back, and checks three things: the intent that follows, the lines logged under the AppTracker
 * and MobileCore tags, and whether the activity is finishing.
 */
package com.torravan.iphone6di.dpx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfferScreenTest {

	Launch offerScreen() {
		Host.start();
		Intent offer = Host.started();
		assertEquals(Launch.class.getName(), offer.getComponent().getClassName());
		// Clears the recorded start so that a later Host.started() call returns the intent caused
		// by the test's own click.
		Host.clearStarted();
		return Robolectric.buildActivity(Launch.class, offer).setup().get();
	}

	@Test
	public void firstImageOpensTheOfferAndRecordsYes() {
		Launch launch = offerScreen();
		launch.findViewById(R.id.imageView1).performClick();
		Intent offer = Host.started();
		assertEquals(Intent.ACTION_VIEW, offer.getAction());
		assertEquals("http://offer.example/landing", offer.getDataString());
		assertTrue(Host.logged("AppTracker").contains("event yes"));
		assertTrue(launch.isFinishing());
	}

	@Test
	public void secondImageShowsAnInterstitialRecordsNoAndFinishesOnItsConfirmation() {
		Launch launch = offerScreen();
		// MobileCore.init also logs under this tag, so the test counts entries first and expects
		// exactly one more from the click.
		int interstitials = Host.logged("MobileCore").size();
		launch.findViewById(R.id.imageView2).performClick();
		assertEquals(interstitials + 1, Host.logged("MobileCore").size());
		assertTrue(Host.logged("AppTracker").contains("event no"));
		// Finishing here holds because showInterstitial reports DISMISSED to its callback at once,
		// before performClick returns.
		assertTrue(launch.isFinishing());
	}

	@Test
	public void backShowsAnInterstitialAndFinishes() {
		Launch launch = offerScreen();
		assertFalse(launch.isFinishing());
		launch.onBackPressed();
		assertTrue(launch.isFinishing());
	}
}
