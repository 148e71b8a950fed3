package com.melralio.minesweeper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melralio.minesweeper.grid.Board;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * MineSweeper activity class.</br></br>
 * 
 * This class contains the game itself, MineSweeper.
 *
 */
public class MineSweeper extends Activity {
	SharedPreferences preferences;
	Board board;
	MineCell cells[][];
	int size, difficulty;
	MediaPlayer applauseSound, explosionSound;
	
	/**
	 * Updates the number of remaining mines displayed on the top bar.
	 */
	public void updateRemainingMines() {
		((TextView)findViewById(R.id.remainingMinesText)).setText(""+board.getMineCount());
	}
	
	/**
	 * Draws the grid on the screen.
	 * 
	 * @param size The size of the grid (possible values: 5, 10, 15)
	 * @param difficulty The difficulty level (possible values: 12, 17, 23)
	 */
	public void buildGrid(int size, int difficulty) {
		TableLayout tableLayout = (TableLayout)findViewById(R.id.mineField);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Cells are square and fill the screen width minus the padding on both sides, using
		// integer division. For example, a width of 1080 px with 16 px padding on a 10-cell board
		// gives (1080 - 32) / 10 = 104.
		int cellSize = (metrics.widthPixels - (int)Math.ceil(this.getResources().getDimension(R.dimen.minefield_padding)) * 2 ) / size; 
		
		// Create buttons
        cells = new MineCell[size][size];
        for (int i = 0; i < size; i++) {
    		for (int j = 0; j < size; j++) {
    			cells[i][j] = new MineCell(this, board, i, j);
    			cells[i][j].setLayoutParams(new TableRow.LayoutParams(cellSize, cellSize));
    		}
    	}
        
        // Add buttons to the table layout
    	for (int i = 0; i < size; i++) {
    		TableRow tableRow = new TableRow(this);
    		
    		for (int j = 0; j < size; j++) {
    			tableRow.addView(cells[i][j]);
    		}
    		
    		tableLayout.addView(tableRow);
    	}
    	
    	TextView remainingMinesText = (TextView)findViewById(R.id.remainingMinesText);
    	// The starting counter is computed here, not read from the board, and the division
    	// truncates. A 15×15 board at 23 gives 5175 / 100 = 51, and 5×5 at 12 gives 3. Later
    	// updates come from board.getMineCount().
    	remainingMinesText.setText(""+size*size*difficulty/100);
	}
	
	/**
	 * Is called when the game is lost. Displays an apology message, vibrates and 
	 * plays an explosion sound (if enabled in Settings).
	 */
	public void loseGame() {
		findViewById(R.id.baseLayout).setBackgroundResource(R.drawable.metal_red);
		
		ImageView chronoIcon = (ImageView)findViewById(R.id.chronoIcon);
		Chronometer chronometer = (Chronometer)findViewById(R.id.chronometer);
    	ImageView mineIcon = (ImageView)findViewById(R.id.mineIcon);
    	TextView remainingMinesText = (TextView)findViewById(R.id.remainingMinesText);
    	
    	chronoIcon.setVisibility(View.GONE);
    	chronometer.stop();
    	chronometer.setVisibility(View.GONE);
		mineIcon.setVisibility(View.GONE);
    	remainingMinesText.setVisibility(View.GONE);
    	
    	TextView messageTextView = (TextView)findViewById(R.id.messageTextView);
    	messageTextView.setText(R.string.you_lose); 
    	messageTextView.setTextSize(getResources().getDimension(R.dimen.winLoseMessageSize));
    	messageTextView.setVisibility(View.VISIBLE);
		
    	// Both vibration and sound default to on when the user has never set them.
    	if (preferences.getBoolean("vibration", true)) {
    		Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
    		v.vibrate(800L);
    	}
    	
    	if (preferences.getBoolean("sound", true)) {
    		explosionSound.start();
    	}
    	
    	this.revealAllCells();
	}
	
	/**
	 * Reveals all of the positions adjacent to the given one.
	 * 
	 * @param i The row
	 * @param j The column
	 */
	public void revealNeighbors(int i, int j) {
		for (int m = i - 1; m <= i + 1; m++) {
			for (int n = j - 1; n <= j + 1; n++) {
				// This skips the centre cell and any position off the board, so cells is never
				// indexed out of range.
				if ((m != i || n != j) && board.inBounds(m, n)) {
					MineCell target = cells[m][n];
					
					// Programmatic clicks should not play the click sound.
					target.setSoundEffectsEnabled(false);
					target.performClick();
					// Sound is restored so the user's own taps still click.
					target.setSoundEffectsEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Is called when the game is won. Displays a congrats message, vibrates and 
	 * plays an applause sound (if enabled).
	 */
	public void winGame() {
		// Unlike loseGame, the stopped chronometer stays visible here, so the final time remains
		// on screen.
		findViewById(R.id.baseLayout).setBackgroundResource(R.drawable.metal_green);
		
		((Chronometer)findViewById(R.id.chronometer)).stop();
    	((ImageView)findViewById(R.id.mineIcon)).setVisibility(View.GONE);
    	((TextView)findViewById(R.id.remainingMinesText)).setVisibility(View.GONE);
    	
    	TextView messageTextView = (TextView)findViewById(R.id.messageTextView);
    	messageTextView.setText(R.string.you_win); 
    	messageTextView.setTextSize(this.getResources().getDimension(R.dimen.winLoseMessageSize));
		messageTextView.setVisibility(View.VISIBLE);
    		
    	if (preferences.getBoolean("vibration", true)) {
    	    // The pattern starts at once and gives seven 100 ms pulses separated by 50 ms pauses,
    	    // about one second in total. The -1 means it does not repeat.
    	    long[] pattern = {0, 100, 50, 100, 50, 100, 50, 100, 50, 100, 50, 100, 50, 100};
    		Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
    	    v.vibrate(pattern, -1);
    	}
    	
    	// The isPlaying check avoids restarting the applause if this runs while it is still
    	// playing.
    	if (preferences.getBoolean("sound", true) && !applauseSound.isPlaying()) {
    		applauseSound.start();
    	}
    	
    	this.revealAllCells();
	}
	
	/**
	 * Reveals the whole board.
	 */
	public void revealAllCells() {
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++)  {
				if (board.isCovered(i, j)) {
					// Only covered cells change. Mined cells show the mine image and the rest
					// show their count.
					cells[i][j].showValue(board.isMine(i, j) ? -1 : board.getCount(i, j));
				}
			}
		}
	}
	
	/**
	 * Starts the timer.
	 */
	public void startTimer() {
		Chronometer chronometer = (Chronometer)findViewById(R.id.chronometer);
		// The base is reset to now so the clock counts from zero at the first click.
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_sweeper);
		
		AdView adView = (AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("A903530DE49561838BADC131790A0F21").addTestDevice("0C65D8C7909B8690867E0CD2F39C5C51").build(); 
		adView.loadAd(adRequest);
		
		// Initialize values
		Intent intent = getIntent();
		// The extras come from MainMenu: size is 5, 10 or 15 and difficulty is 12, 17 or 23. An
		// intent without extras would fail here.
		size = intent.getExtras().getInt("size");
		difficulty = intent.getExtras().getInt("difficulty");
		preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		applauseSound = MediaPlayer.create(this, R.raw.applause);
		explosionSound = MediaPlayer.create(this, R.raw.explosion);
		
		// Create the backend
		board = new Board(size, size);
		board.reset(difficulty);
		
		// Draw the grid
		buildGrid(size, difficulty);
	}
	
	/**
	 * Releases both sounds when the game screen is closed.
	 */
	@Override
	protected void onDestroy() {
		applauseSound.release();
		explosionSound.release();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    Intent intent;
		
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
