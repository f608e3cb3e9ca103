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

/**
 * Offer screen. The first image opens a URL, records "yes" and finishes. The second shows an
 * interstitial, records "no", and finishes only when the ad callback confirms.
 */
public class Launch extends Activity {

	boolean click = false;
	ImageView myImg, nt;
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch);

		myImg = (ImageView) findViewById(R.id.imageView1);
		nt = (ImageView) findViewById(R.id.imageView2);
		View.OnClickListener offer = new View.OnClickListener() {
			public void onClick(View v) {

				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://offer.example/landing"));
				startActivity(browserIntent);
				AppTracker.event(getApplicationContext(), "yes");
				finish();
			}
		};
		myImg.setOnClickListener(offer);

		View.OnClickListener next_tip = new View.OnClickListener() {
			public void onClick(View v) {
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
		nt.setOnClickListener(next_tip);

	}

	@Override
	public void onBackPressed() {
		// Back does not close the activity directly; it finishes only from the interstitial's
		// confirmation callback.
		MobileCore.showInterstitial(Launch.this,
				new CallbackResponse() {
					@Override
					public void onConfirmation(CallbackResponse.TYPE type) {
						finish();
					}
				});

	}

}
