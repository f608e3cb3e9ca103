package com.torravan.iphone6di.dpx;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Preferences: "checkBox" switches the camera background that MainActivity.onResume reads.
 */
public class PrefsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
