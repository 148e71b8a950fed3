/*
 * Drives MainMenu through Robolectric the way a user would and checks what it shows and what it
 * starts. launch builds a fresh activity from the package's launcher intent, so relaunching within
 * one test shows whether a choice was stored rather than held in the old activity's fields.
 * clickStart taps the last child of the layout root and pulls the intent that tap queued;
 * MineSweeperTest and SettingsAndHelpTest reuse both helpers to begin games. The size and
 * difficulty toggles each behave as a group with at most one lit member, and the tests pin the
 * numbers Start sends for each choice.
 */
package com.melralio.minesweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * MainMenu as the launcher opens it.
 *
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/** Opens the app's launcher activity, as a device's launcher does. */
	static MainMenu launch() {
		// The application of the test environment, whose package manager answers from the app's
		// manifest.
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Fails early if the manifest's launcher entry no longer points at MainMenu; with no
		// launcher activity the intent would be null and this line would throw a
		// NullPointerException instead.
		assertEquals(MainMenu.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start, post-create, resume and visible, so the layout and its
		// listeners exist when get() hands the activity back.
		return Robolectric.buildActivity(MainMenu.class, intent).setup().get();
	}

	/** Taps the Start button and returns the intent that it starts. */
	static Intent clickStart(MainMenu menu) {
		// The first child of android.R.id.content is the root of MainMenu's layout; the cast
		// assumes that root is a ViewGroup.
		ViewGroup root = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
		// Relies on the Start button being the root's last child; adding a view after it would
		// make this tap hit something else.
		root.getChildAt(root.getChildCount() - 1).performClick();
		// Removes and returns the next queued started intent, or null if the tap started nothing,
		// so each call sees only the newest start.
		return shadowOf(menu).getNextStartedActivity();
	}

	/** Asserts whether a toggle is lit and its description shown in full or dimmed. */
	private static void assertLit(Activity activity, int button, int desc, boolean lit) {
		assertEquals(lit, ((ToggleButton) activity.findViewById(button)).isChecked());
		// Delta 0 demands the exact alpha: 1 when lit, 0.2 when dimmed.
		assertEquals(lit ? 1f : 0.2f, activity.findViewById(desc).getAlpha(), 0f);
	}

	/** Asserts which drawable the title shows. */
	private static void assertTitle(Activity activity, int drawable) {
		ImageView title = (ImageView) activity.findViewById(R.id.title);
		// Compares the resource id the shadow recorded when the drawable was created, not its
		// pixels.
		assertEquals(drawable, shadowOf(title.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void opensWithVersionBannerAndTitle() {
		MainMenu menu = launch();
		assertEquals("V 1.0", ((TextView) menu.findViewById(R.id.versionLabel)).getText().toString());
		// getAdRequest is served by the AdView stub, which only keeps what loadAd received, so
		// non-null shows MainMenu built and loaded a request.
		assertNotNull(((AdView) menu.findViewById(R.id.adView)).getAdRequest());
		assertTitle(menu, R.drawable.title);
	}

	@Test
	@Config(qualifiers = "es")
	public void spanishShowsSpanishTitle() {
		// The es qualifier makes resources resolve from Spanish folders, so the title must come
		// from title_es.
		assertTitle(launch(), R.drawable.title_es);
	}

	@Test
	public void sizeChoiceIsLitAndRestored() {
		MainMenu menu = launch();
		// With nothing stored yet, the small size starts lit.
		assertLit(menu, R.id.smallSizeButton, R.id.smallSizeDesc, true);
		assertLit(menu, R.id.mediumSizeButton, R.id.mediumSizeDesc, false);
		menu.findViewById(R.id.mediumSizeButton).performClick();
		assertLit(menu, R.id.smallSizeButton, R.id.smallSizeDesc, false);
		assertLit(menu, R.id.mediumSizeButton, R.id.mediumSizeDesc, true);
		assertLit(menu, R.id.bigSizeButton, R.id.bigSizeDesc, false);

		// A new activity shows medium lit only if the earlier click stored the choice.
		menu = launch();
		assertLit(menu, R.id.smallSizeButton, R.id.smallSizeDesc, false);
		assertLit(menu, R.id.mediumSizeButton, R.id.mediumSizeDesc, true);
	}

	@Test
	public void difficultyChoiceIsLitAndRestored() {
		MainMenu menu = launch();
		assertLit(menu, R.id.easyDifficultButton, R.id.easyDifficultDesc, true);
		assertLit(menu, R.id.hardDifficultButton, R.id.hardDifficultDesc, false);
		menu.findViewById(R.id.hardDifficultButton).performClick();
		// A second tap on the lit toggle keeps it lit.
		menu.findViewById(R.id.hardDifficultButton).performClick();
		assertLit(menu, R.id.easyDifficultButton, R.id.easyDifficultDesc, false);
		assertLit(menu, R.id.midDifficultButton, R.id.midDifficultDesc, false);
		assertLit(menu, R.id.hardDifficultButton, R.id.hardDifficultDesc, true);

		menu = launch();
		assertLit(menu, R.id.easyDifficultButton, R.id.easyDifficultDesc, false);
		assertLit(menu, R.id.hardDifficultButton, R.id.hardDifficultDesc, true);
	}

	@Test
	public void startOpensGameWithChosenSizeAndDifficulty() {
		MainMenu menu = launch();
		Intent intent = clickStart(menu);
		assertEquals(MineSweeper.class.getName(), intent.getComponent().getClassName());
		// Defaults: the small size sends 5 and the easy difficulty 12.
		assertEquals(5, intent.getIntExtra("size", 0));
		assertEquals(12, intent.getIntExtra("difficulty", 0));

		menu.findViewById(R.id.bigSizeButton).performClick();
		menu.findViewById(R.id.midDifficultButton).performClick();
		intent = clickStart(menu);
		// Big sends 15 and the middle difficulty 17.
		assertEquals(15, intent.getIntExtra("size", 0));
		assertEquals(17, intent.getIntExtra("difficulty", 0));
	}

	@Test
	public void unknownDifficultyLeavesNoneLitAndPlaysHard() {
		// selectDifficulty is called directly with 7, a value no toggle gives, and the launch
		// after it reads what was stored.
		launch().selectDifficulty(7);
		MainMenu menu = launch();
		assertLit(menu, R.id.easyDifficultButton, R.id.easyDifficultDesc, false);
		assertLit(menu, R.id.midDifficultButton, R.id.midDifficultDesc, false);
		assertLit(menu, R.id.hardDifficultButton, R.id.hardDifficultDesc, false);
		// A stored value that matches no toggle still makes Start send 23 as the difficulty.
		assertEquals(23, clickStart(menu).getIntExtra("difficulty", 0));
	}

	@Test
	public void menuOpensPreferencesAndHelp() {
		MainMenu menu = launch();
		// clickMenuItem fires the item by id through the activity's options-menu handling; each
		// started intent is taken off the queue before the next item is clicked.
		shadowOf(menu).clickMenuItem(R.id.preferences);
		assertEquals(Preferences.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		shadowOf(menu).clickMenuItem(R.id.help);
		assertEquals(Help.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
