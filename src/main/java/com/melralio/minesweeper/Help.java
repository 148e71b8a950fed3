/*
 * Shows the activity_help layout as a screen of its own; the activity keeps no state and only sets
 * its content view after the base onCreate.
 */
package com.melralio.minesweeper;

import android.app.Activity;
import android.os.Bundle;

/**
 * Help activity class: tells how to play.
 *
 */
public class Help extends Activity {
	/**
	 * Shows the help text.
	 * 
	 * @param savedInstanceState The saved state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	}
}
