/*
 * Opens Preferences and Help through the options menu of a running game and checks each screen's
 * effect. menuItem starts a game with MineSweeperTest's helpers, fires one menu item and returns
 * the intent it queued, which the test then uses to build the target activity. The settings test
 * turns both check boxes off and then plays a losing game to show the game honours them.
 */
package com.melralio.minesweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The Preferences and Help screens, opened from the game's menu.
 *
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndHelpTest {
	/** The intent that the game's menu item starts. */
	private static Intent menuItem(int item) {
		MineSweeper game = MineSweeperTest.startGame();
		shadowOf(game).clickMenuItem(item);
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void settingsTurnedOffAreHonouredByTheGame() {
		// This class has no @Before, so the media info provider is set here for the games menuItem
		// and startAndTapCentre start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Preferences preferences = Robolectric.buildActivity(Preferences.class, menuItem(R.id.preferences)).setup().get();
		ListView list = preferences.getListView();
		// The sound and vibration check boxes, in that order.
		shadowOf(list).performItemClick(0);
		// Each click flips a box that starts checked.
		shadowOf(list).performItemClick(1);
		// The default of true means false can only come from a stored value.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(preferences).getBoolean("sound", true));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(preferences).getBoolean("vibration", true));

		MineSweeper game = MineSweeperTest.startAndTapCentre();
		int[] mine = MineSweeperTest.findMine(game, -1, -1);
		// Any mine loses, which would vibrate and play the explosion if the settings were on.
		game.cells[mine[0]][mine[1]].performClick();
		assertEquals(R.drawable.metal_red, MineSweeperTest.background(game.findViewById(R.id.baseLayout)));
		// 0 ms means the vibrator was never driven.
		assertEquals(0, shadowOf(MineSweeperTest.vibrator(game)).getMilliseconds());
		assertFalse(MineSweeperTest.started(game.explosionSound));
	}

	@Test
	public void helpTellsHowToPlay() {
		Help help = Robolectric.buildActivity(Help.class, menuItem(R.id.help)).setup().get();
		// Assumes the help layout's root is a ViewGroup whose first child is the text view.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(help.getString(R.string.help_text), ((TextView) scroll.getChildAt(0)).getText().toString());
	}
}
