/*
 * Builds a settings screen from R.xml.preferences; PreferenceActivity saves each change to the
 * default shared preferences, where the game's sound and vibration keys are read.
 */
package com.melralio.minesweeper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Preferences activity class: the "sound" and "vibration" settings that MineSweeper reads.
 *
 */
public class Preferences extends PreferenceActivity {
	/**
	 * Shows the settings of res/xml/preferences.xml, stored in the default shared preferences.
	 * 
	 * @param savedInstanceState The saved state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
