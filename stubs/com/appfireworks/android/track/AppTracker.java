// Stand-in for the AppTracker analytics service, which can't be had here: it only logs what the
// app reports.
package com.appfireworks.android.track;

import android.content.Context;
import android.util.Log;

public class AppTracker {

	static final String TAG = "AppTracker";

	public static void startSession(Context context, String apiKey) {
		Log.i(TAG, "session started");
	}

	public static void event(Context context, String name) {
		Log.i(TAG, "event " + name);
	}
}
