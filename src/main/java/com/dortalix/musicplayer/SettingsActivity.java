/*
 * Only inflates the settings layout and keeps no state or callbacks of its own.
 */
package com.dortalix.musicplayer;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts ViewSettings.
 */
public class SettingsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
	}
}
