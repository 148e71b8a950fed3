/*
 * Lets the player pick a board size and a difficulty from two groups of three toggle buttons, then
 * starts the MineSweeper activity with the matching numbers. onCreate binds the views, loads an
 * ad, and clears every toggle. It then restores the last choices through selectSize and
 * selectDifficulty, the same methods the button listeners call, so every click both restyles the
 * group and saves the choice. clickStartGame reads the toggle states back and turns them into
 * cells per side and a mine percentage.
 */
package com.melralio.minesweeper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

/**
 * MainMenu class.
 *
 */
public class MainMenu extends Activity {
	/**
	 * Each description label pairs with the toggle of the same option; it is shown at full opacity
	 * when selected and at 0.2 alpha otherwise.
	 */
	TextView versionLabel, smallSizeDesc, mediumSizeDesc, bigSizeDesc, 
		     easyDifficultDesc, midDifficultDesc, hardDifficultDesc;
	ToggleButton smallSizeButton, mediumSizeButton, bigSizeButton, 
		         easyDifficultButton, midDifficultButton, hardDifficultButton;
	/**
	 * These are activity-private preferences from getPreferences. They are separate from the
	 * default shared preferences MineSweeper reads for vibration and sound.
	 */
	SharedPreferences preferences;

	/**
	 * Sets the selected difficulty to the given value (4, 5 or 6)
	 * 
	 * @param difficulty The difficulty value
	 */
	public void selectDifficulty(int difficulty) {		
		easyDifficultButton.setChecked(false);
		easyDifficultDesc.setAlpha(0.2f);
		midDifficultButton.setChecked(false);
		midDifficultDesc.setAlpha(0.2f);
		hardDifficultButton.setChecked(false);
		hardDifficultDesc.setAlpha(0.2f);
		
		// Any value other than 4, 5 or 6 leaves all three unchecked and dimmed, yet it is still
		// saved below; clickStartGame then falls back to the hard level.
		switch (difficulty) {
			case 4: 
				easyDifficultButton.setChecked(true);
				easyDifficultDesc.setAlpha(1f);
				break;
			case 5: 
				midDifficultButton.setChecked(true);
				midDifficultDesc.setAlpha(1f);
				break;
			case 6: 
				hardDifficultButton.setChecked(true);
				hardDifficultDesc.setAlpha(1f);
				break;
		}
		
		// Set default values
		SharedPreferences.Editor prefEditor = preferences.edit();
		// Stores the 4 to 6 selector, not the mine percentage that clickStartGame derives from the
		// toggles.
		prefEditor.putInt("difficulty", difficulty);
		prefEditor.apply();
	}
	
	/**
	 * Sets the selected board size to the given value (1, 2 or 3)
	 * 
	 * @param size The size value
	 */
	public void selectSize(int size) {
		smallSizeButton.setChecked(false);
		smallSizeDesc.setAlpha(0.2f);
		mediumSizeButton.setChecked(false);
		mediumSizeDesc.setAlpha(0.2f);
		bigSizeButton.setChecked(false);
		bigSizeDesc.setAlpha(0.2f);
		
		// As with difficulty, an unknown value leaves the group empty, and clickStartGame then
		// uses the big board.
		switch (size) {
			case 1: 
				smallSizeButton.setChecked(true);
				smallSizeDesc.setAlpha(1f);
				break;
			case 2: 
				mediumSizeButton.setChecked(true);
				mediumSizeDesc.setAlpha(1f);
				break;
			case 3: 
				bigSizeButton.setChecked(true);
				bigSizeDesc.setAlpha(1f);
				break;
		}
		
		// Set default values
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.putInt("size", size);
		prefEditor.apply();
	}
	
	/**
	 * Starts a new game with the selected difficulty and board size.
	 * 
	 * @param view The view
	 */
	public void clickStartGame(View view) {
		// Set the size of the grid        
        int size = 15; // Big
        // Small wins over medium, and big is used when neither is checked. MineSweeper shows
        // size*size*difficulty/100 mines, so small and easy gives 5*5*12/100 = 3, and big and hard
        // gives 15*15*23/100 = 51.
        if (((ToggleButton)findViewById(R.id.smallSizeButton)).isChecked()) {
        	size = 5; // Small
        } else if (((ToggleButton)findViewById(R.id.mediumSizeButton)).isChecked()) {
        	size = 10; // Medium
        }
        
        // Set the difficulty level
        int difficulty = 23; // Hard
        if (((ToggleButton)findViewById(R.id.easyDifficultButton)).isChecked()) {
        	difficulty = 12; // Easy
        } else if (((ToggleButton)findViewById(R.id.midDifficultButton)).isChecked()) {
        	difficulty = 17; // Normal
        }
		
		// The extra names must match the keys MineSweeper.onCreate reads with getInt.
		Intent intent = new Intent(this, MineSweeper.class);
		intent.putExtra("size", size);
		intent.putExtra("difficulty", difficulty);
		
		super.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);
		
		AdView adView = (AdView)findViewById(R.id.adView);
		// Devices registered with addTestDevice receive test ads instead of live ones.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("A9B9DBD5FDBBA6260198480B9C56514C").addTestDevice("0CD1C063B0D5A9E66CD862E87F9F347C").build(); 
		adView.loadAd(adRequest);
		
		// Change title image when system language is set to Spanish
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		// Only the language code is compared, so every Spanish region gets the Spanish title.
		if(lang.equals("es")) {
			((ImageView)findViewById(R.id.title)).setImageResource(R.drawable.title_es);
		}
		
		// Must be assigned before selectSize and selectDifficulty run below, because both write
		// through it.
		preferences = getPreferences(Context.MODE_PRIVATE);
		versionLabel = (TextView)findViewById(R.id.versionLabel);
		smallSizeButton = (ToggleButton)findViewById(R.id.smallSizeButton);
		smallSizeDesc = (TextView)findViewById(R.id.smallSizeDesc);
		mediumSizeButton = (ToggleButton)findViewById(R.id.mediumSizeButton);
		mediumSizeDesc = (TextView)findViewById(R.id.mediumSizeDesc);
		bigSizeButton = (ToggleButton)findViewById(R.id.bigSizeButton);
    	bigSizeDesc = (TextView)findViewById(R.id.bigSizeDesc);
		easyDifficultButton = (ToggleButton)findViewById(R.id.easyDifficultButton);
		easyDifficultDesc = (TextView)findViewById(R.id.easyDifficultDesc);
		midDifficultButton = (ToggleButton)findViewById(R.id.midDifficultButton);
		midDifficultDesc = (TextView)findViewById(R.id.midDifficultDesc);
		hardDifficultButton = (ToggleButton)findViewById(R.id.hardDifficultButton);
		hardDifficultDesc = (TextView)findViewById(R.id.hardDifficultDesc);
		
		smallSizeButton.setChecked(false);
		smallSizeDesc.setAlpha(0.2f);
		mediumSizeButton.setChecked(false);
		mediumSizeDesc.setAlpha(0.2f);
		bigSizeButton.setChecked(false);
		bigSizeDesc.setAlpha(0.2f);
		easyDifficultButton.setChecked(false);
		easyDifficultDesc.setAlpha(0.2f);
		midDifficultButton.setChecked(false);
		midDifficultDesc.setAlpha(0.2f);
		hardDifficultButton.setChecked(false);
		hardDifficultDesc.setAlpha(0.2f);
		
		try {
	        // Flag 0 asks for no extra package details; only the version name from the manifest is
	        // used.
	        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	        String version = pInfo.versionName; 
	        versionLabel.setText("V "+version);
	    } catch (PackageManager.NameNotFoundException e) {
	        versionLabel.setText("");
	    }
		
		// Set default values
		selectSize(preferences.getInt("size", 1));
		selectDifficulty(preferences.getInt("difficulty", 4));
		
		//Set the button listeners
		smallSizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { selectSize(1); }});
		mediumSizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { selectSize(2); }});
		bigSizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { selectSize(3); }});
		easyDifficultButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { selectDifficulty(4); }});
		midDifficultButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { selectDifficulty(5); }});
		hardDifficultButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { selectDifficulty(6); }});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    Intent intent;
		
		// Returning false for unknown items lets the framework go on handling them.
		switch (item.getItemId()) {
	    	case R.id.preferences:
	    		intent = new Intent(this, Preferences.class);
	    		startActivity(intent);
	            return true;
	    	case R.id.help:
	    		intent = new Intent(this, Help.class);
	    		startActivity(intent);
	            return true;
	        default:
	            return false;
	    }
	}
}
