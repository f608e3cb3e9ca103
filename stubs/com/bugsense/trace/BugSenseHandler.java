// Stand-in for the BugSense crash-report service, which can't be had here: it only logs.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {

	public static void initAndStartSession(Context context, String apiKey) {
		Log.i("BugSense", "crash reports not sent");
	}
}
