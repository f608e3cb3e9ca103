/*
 * Shows a two-choice screen. The first image opens an offer page in the browser and closes the
 * screen. The second image and the back button show a MobileCore interstitial and close the screen
 * only when the ad's callback fires. Both choices are also logged as "yes" or "no" events through
 * AppTracker.
 */
package com.torravan.iphone6di.dpx;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.appfireworks.android.track.AppTracker;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

public class Launch extends Activity {

	boolean click = false;
	ImageView yesImage, noImage;
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch);

		yesImage = (ImageView) findViewById(R.id.imageView1);
		noImage = (ImageView) findViewById(R.id.imageView2);
		View.OnClickListener offer = new View.OnClickListener() {
			public void onClick(View v) {

				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://offer.example/landing"));
				startActivity(browserIntent);
				AppTracker.event(getApplicationContext(), "yes");
				finish();
			}
		};
		yesImage.setOnClickListener(offer);

		View.OnClickListener noOffer = new View.OnClickListener() {
			public void onClick(View v) {
				// finish runs from the interstitial's confirmation callback, so the screen stays
				// open until the ad reports back.
				MobileCore.showInterstitial(Launch.this,
						new CallbackResponse() {
							@Override
							public void onConfirmation(CallbackResponse.TYPE type) {
								finish();
							}
						});
				AppTracker.event(getApplicationContext(), "no");
			}
		};
		noImage.setOnClickListener(noOffer);

	}

	@Override
	public void onBackPressed() {
		// Back does not close the screen directly; it waits on the same interstitial callback as
		// the second image.
		MobileCore.showInterstitial(Launch.this,
				new CallbackResponse() {
					@Override
					public void onConfirmation(CallbackResponse.TYPE type) {
						finish();
					}
				});

	}

}
