/*
 * Plays real games end to end: each one begins in MainMenu, whose Start intent builds MineSweeper,
 * and the tests then tap and long-press its cells while reading the game's board field to learn
 * where the mines lie. Because mine placement varies, the tests search the board for a mine or a
 * suitable number instead of fixing coordinates, and throw an AssertionError when none turns up.
 * Backgrounds are checked by the drawable resource each view was given, and the vibrator and media
 * players through Robolectric shadows. The static helpers are shared with SettingsAndHelpTest.
 */
package com.melralio.minesweeper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melralio.minesweeper.grid.Board;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * MineSweeper started from MainMenu's Start button.
 *
 */
@RunWith(RobolectricTestRunner.class)
public class MineSweeperTest {
	/** Gives the game's sounds media, as a device would. */
	@Before
	public void setUpMedia() {
		// Without registered media info the shadowed MediaPlayer can't handle the data sources the
		// game gives its sounds; an empty MediaInfo for any source lets them load and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** Starts a game from MainMenu, after tapping the given toggles there. */
	static MineSweeper startGame(int... toggles) {
		MainMenu menu = MainMenuTest.launch();
		for (int toggle : toggles) {
			// Toggles are tapped in the order given, so the last tap within a group decides that
			// choice.
			menu.findViewById(toggle).performClick();
		}
		// The intent from Start carries the size and difficulty extras the game reads.
		return Robolectric.buildActivity(MineSweeper.class, MainMenuTest.clickStart(menu)).setup().get();
	}

	/** Starts a 5x5 easy game (three mines) and taps its centre. */
	static MineSweeper startAndTapCentre() {
		MineSweeper game = startGame();
		// The first reveal never lands on a mine, as BoardTest checks, so tapping the centre
		// always leaves a running game.
		game.cells[2][2].performClick();
		return game;
	}

	/** The drawable that a view shows as its background. */
	static int background(View view) {
		// Reads the resource id the background drawable was created from.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** The mine counter's text. */
	static String counter(MineSweeper game) {
		return ((TextView) game.findViewById(R.id.remainingMinesText)).getText().toString();
	}

	/** Asserts the background and the message that end a game. */
	static void assertEndScreen(MineSweeper game, int background, int message) {
		assertEquals(background, background(game.findViewById(R.id.baseLayout)));
		TextView messageView = (TextView) game.findViewById(R.id.messageTextView);
		assertEquals(View.VISIBLE, messageView.getVisibility());
		assertEquals(game.getString(message), messageView.getText().toString());
	}

	/** Asserts that no cell still shows the covered image. */
	static void assertAllShown(MineSweeper game) {
		for (MineCell[] row : game.cells) {
			for (MineCell cell : row) {
				assertNotEquals(R.drawable.cell_grey, background(cell));
			}
		}
	}

	/** The game's vibrator. */
	static Vibrator vibrator(MineSweeper game) {
		return (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/** Whether a sound has been started. */
	static boolean started(MediaPlayer sound) {
		return shadowOf(sound).getState() == ShadowMediaPlayer.State.STARTED;
	}

	/** The first mine that is not at the given place, as its row and column. */
	static int[] findMine(MineSweeper game, int notRow, int notColumn) {
		for (int i = 0; i < game.size; i++) {
			for (int j = 0; j < game.size; j++) {
				// Passing -1, -1 excludes no cell, so the first mine in row-major order is
				// returned.
				if (game.board.isMine(i, j) && (i != notRow || j != notColumn)) {
					return new int[] {i, j};
				}
			}
		}
		throw new AssertionError("no mine");
	}

	/** How many safe cells around the given one are still covered. */
	static int coveredSafeAround(Board board, int i, int j) {
		int covered = 0;
		for (int m = i - 1; m <= i + 1; m++) {
			for (int n = j - 1; n <= j + 1; n++) {
				// inBounds is checked first so edge cells never query outside the board.
				covered += board.inBounds(m, n) && board.isCovered(m, n) && !board.isMine(m, n) ? 1 : 0;
			}
		}
		return covered;
	}

	@Test
	public void opensGridAndCounterFromMainMenu() {
		// Medium gives a 10x10 table and the middle difficulty 17 mines on it, which the counter
		// shows before any flag.
		MineSweeper game = startGame(R.id.mediumSizeButton, R.id.midDifficultButton);
		TableLayout field = (TableLayout) game.findViewById(R.id.mineField);
		assertEquals(10, field.getChildCount());
		for (int i = 0; i < 10; i++) {
			assertEquals(10, ((TableRow) field.getChildAt(i)).getChildCount());
		}
		// The far corner shows the grid's last cell was built and starts covered.
		assertEquals(R.drawable.cell_grey, background(game.cells[9][9]));
		assertEquals("17", counter(game));
	}

	@Test
	public void leavingGameReleasesItsSounds() {
		ActivityController<MineSweeper> controller = Robolectric.buildActivity(MineSweeper.class, MainMenuTest.clickStart(MainMenuTest.launch())).setup();
		MineSweeper game = controller.get();
		// Destroying the activity must release both players; END is the state a released
		// MediaPlayer reaches.
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(game.applauseSound).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(game.explosionSound).getState());
	}

	@Test
	public void tapStartsTimerShowsCountAndOpensZeros() {
		MineSweeper game = startGame();
		// Moving the clock 30 s past launch means a base taken at creation would fall below
		// tapped, so the check shows the timer starts at the first tap.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
		long tapped = SystemClock.elapsedRealtime();
		game.cells[2][2].performClick();
		Board board = game.board;
		assertTrue(((Chronometer) game.findViewById(R.id.chronometer)).getBase() >= tapped);
		assertFalse(board.isMine(2, 2));
		assertFalse(board.isCovered(2, 2));
		// Indexed by neighbour count; three mines on a 5x5 board keep every count at 3 or below.
		int[] countImages = {R.drawable.cell_white, R.drawable.cell_1, R.drawable.cell_2, R.drawable.cell_3};
		assertEquals(countImages[board.getCount(2, 2)], background(game.cells[2][2]));

		// Three mines can't touch all four corners' 2x2 blocks, so a corner is a zero.
		int[][] corners = {{0, 0}, {0, 4}, {4, 0}, {4, 4}};
		for (int[] corner : corners) {
			int i = corner[0], j = corner[1];
			if (board.getCount(i, j) == 0 && !board.isMine(i, j)) {
				game.cells[i][j].performClick();
				// di and dj point from the corner into the board, e.g. (0,4) gives di 1 and dj -1,
				// so the three checked cells are its neighbours.
				int di = i == 0 ? 1 : -1, dj = j == 0 ? 1 : -1;
				assertFalse(board.isCovered(i + di, j));
				assertFalse(board.isCovered(i, j + dj));
				assertFalse(board.isCovered(i + di, j + dj));
				assertEquals(countImages[board.getCount(i + di, j + dj)], background(game.cells[i + di][j + dj]));
				// Stops at the first zero corner; the throw below runs only if none was found.
				return;
			}
		}
		throw new AssertionError("no zero corner");
	}

	@Test
	public void longPressFlagsAndUnflagsCoveredCell() {
		MineSweeper game = startAndTapCentre();
		int[] mine = findMine(game, -1, -1);
		MineCell cell = game.cells[mine[0]][mine[1]];
		// performLongClick returns true when the long-click listener consumed the press.
		assertTrue(cell.performLongClick());
		assertEquals(R.drawable.cell_flag, background(cell));
		// Flagging lowers the counter from 3 to 2, and removing the flag restores it.
		assertEquals("2", counter(game));
		cell.performLongClick();
		assertEquals(R.drawable.cell_grey, background(cell));
		assertEquals("3", counter(game));
	}

	@Test
	public void longPressOnNumberOpensNeighboursOnlyWhenFlagsMatch() {
		// The big board at the hard setting is used so that a numbered cell with covered safe
		// neighbours turns up.
		MineSweeper game = startGame(R.id.bigSizeButton, R.id.hardDifficultButton);
		game.cells[7][7].performClick();
		Board board = game.board;
		for (int i = 0; i < 15; i++) {
			for (int j = 0; j < 15; j++) {
				if (board.isMine(i, j) || board.getCount(i, j) == 0) {
					continue;
				}
				// The tap uncovers the number first, since the long press below acts on an
				// uncovered number.
				game.cells[i][j].performClick();
				int covered = coveredSafeAround(board, i, j);
				if (covered == 0) {
					continue;
				}
				// No flags surround the number yet, so fewer flags than its count must leave every
				// neighbour covered.
				game.cells[i][j].performLongClick();
				assertEquals(covered, coveredSafeAround(board, i, j));

				for (int m = i - 1; m <= i + 1; m++) {
					for (int n = j - 1; n <= j + 1; n++) {
						// Flags exactly the mines around the number, making the flag count equal
						// its count.
						if (board.isMine(m, n)) {
							game.cells[m][n].performLongClick();
						}
					}
				}
				// Now flags match the count, so the long press opens every covered safe neighbour.
				game.cells[i][j].performLongClick();
				assertEquals(0, coveredSafeAround(board, i, j));
				// State 1 is what a started game keeps; opening a mine would have set 2.
				assertEquals(1, board.getState());
				return;
			}
		}
		throw new AssertionError("no number with a covered safe neighbour");
	}

	@Test
	public void tappingMineLosesAndIgnoresLaterTaps() {
		MineSweeper game = startAndTapCentre();
		int[] mine = findMine(game, -1, -1);
		// The centre tap already started the game, so this tap reveals a mine and loses.
		game.cells[mine[0]][mine[1]].performClick();

		assertEndScreen(game, R.drawable.metal_red, R.string.you_lose);
		for (int id : new int[] {R.id.chronoIcon, R.id.chronometer, R.id.mineIcon, R.id.remainingMinesText}) {
			// The timer and counter with their icons are hidden once the game ends.
			assertEquals(View.GONE, game.findViewById(id).getVisibility());
		}
		// A loss vibrates once for 800 ms and starts the explosion sound.
		assertEquals(800, shadowOf(vibrator(game)).getMilliseconds());
		assertTrue(started(game.explosionSound));
		assertAllShown(game);

		int[] other = findMine(game, mine[0], mine[1]);
		game.cells[other[0]][other[1]].performClick();
		// Taps after the loss are ignored, so the second mine stays covered on the board.
		assertTrue(game.board.isCovered(other[0], other[1]));
	}

	@Test
	public void revealingLastSafeCellWins() {
		MineSweeper game = startAndTapCentre();
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 5; j++) {
				// Tapping every safe cell ends the game when the last one is revealed, including
				// cells already opened by flood fill.
				if (!game.board.isMine(i, j)) {
					game.cells[i][j].performClick();
				}
			}
		}

		assertEndScreen(game, R.drawable.metal_green, R.string.you_win);
		// Win pattern: no delay, then seven 100 ms pulses separated by 50 ms pauses.
		assertArrayEquals(new long[] {0, 100, 50, 100, 50, 100, 50, 100, 50, 100, 50, 100, 50, 100}, shadowOf(vibrator(game)).getPattern());
		assertTrue(started(game.applauseSound));
		int[] mine = findMine(game, -1, -1);
		// On a win the mines are shown with the mine image.
		assertEquals(R.drawable.cell_mine, background(game.cells[mine[0]][mine[1]]));
		assertAllShown(game);
	}
}
