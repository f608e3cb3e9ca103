// Stand-in for the MobileCore ad service, which can't be had here. No ad is shown: an interstitial
// request is logged and reported to its callback, if any, as dismissed at once.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class MobileCore {

	static final String TAG = "MobileCore";

	public enum LOG_TYPE {
		DEBUG
	}

	public enum AD_UNITS {
		ALL_UNITS
	}

	public static void init(Context context, String devHash, LOG_TYPE logType, AD_UNITS units) {
		Log.i(TAG, "init");
	}

	public static void showInterstitial(Activity activity, CallbackResponse callback) {
		Log.i(TAG, "interstitial requested");
		if (callback != null)
			callback.onConfirmation(CallbackResponse.TYPE.DISMISSED);
	}
}
