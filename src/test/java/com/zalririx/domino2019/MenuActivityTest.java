/*
 * Tests the main menu by writing the preferences it reads, launching it through the package's
 * launch intent and clicking its buttons. Activities it starts are read back from the shadow
 * rather than run, except one GameActivity built to check team mode. The new-game tests check how
 * each saved option index becomes an extra for GameActivity. They also check that out-of-range
 * values fall back to the defaults, and that a menu resumed after a pause reads options saved
 * meanwhile.
 */
package com.zalririx.domino2019;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.zalririx.domino2019.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MenuActivityTest {
	/**
	 * Writes int options from key, value pairs; commit makes them visible before the activity
	 * under test starts and reads them.
	 */
	private static void save(Object... options) {
		SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
				.getSharedPreferences("dominoesblockdrawoptions", Context.MODE_PRIVATE).edit();
		for (int i = 0; i < options.length; i += 2) editor.putInt((String) options[i], (Integer) options[i + 1]);
		editor.commit();
	}

	private static ActivityController<MenuActivity> start() {
		Context context = RuntimeEnvironment.getApplication();
		// Going through getLaunchIntentForPackage also checks that the manifest makes MenuActivity
		// the launcher.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MenuActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(MenuActivity.class, launcher).setup();
	}

	private static MenuActivity launch() {
		return start().get();
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns, so each click sees only its own
		// start; null means nothing was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static boolean clickPlayed() throws Exception {
		// get(null) reads soundPool as a static field; the shadow then reports whether the click
		// sound was played on it.
		Field pool = MenuActivity.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(R.raw.click);
	}

	private static Intent newGame(Activity activity, int playersButton) {
		activity.findViewById(R.id.startNewGame).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// One click on the players button must both close the dialog and start the game.
		dialog.findViewById(playersButton).performClick();
		assertFalse(dialog.isShowing());
		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		return game;
	}

	private static void assertExtras(Intent game, int... values) {
		Bundle extras = game.getExtras();
		String[] keys = {"nplayers", "sound", "gametype", "gamespeed", "gamedirection", "maxscore",
				"ndominoesplayer", "roundwinner", "startround"};
		// The -1 default makes a missing extra fail the check rather than pass as 0.
		for (int i = 0; i < keys.length; i++) assertEquals(keys[i], values[i], extras.getInt(keys[i], -1));
	}

	@Test
	public void menuShowsBannerAndOpensEachScreen() throws Exception {
		MenuActivity menu = launch();
		ViewGroup adSlot = menu.findViewById(R.id.menuadd);
		View banner = adSlot.getChildAt(0);
		assertTrue(banner instanceof AdView);
		assertEquals(320, banner.getMeasuredWidth());
		assertEquals(50, banner.getMeasuredHeight());
		assertEquals("New game", ((TextView) menu.findViewById(R.id.startNewGame)).getText().toString());

		assertEquals(OptionsMenuActivity.class.getName(), click(menu, R.id.showOptions).getComponent().getClassName());
		assertEquals(AboutMenuActivity.class.getName(), click(menu, R.id.showAbout).getComponent().getClassName());
		Intent more = click(menu, R.id.showMore);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("market://search?q=pub:sampledev", more.getDataString());
		assertTrue(clickPlayed());
		// With no store app to take the link, the menu stays.
		shadowOf(menu.getApplication()).checkActivities(true);
		assertNull(click(menu, R.id.showMore));
		assertFalse(menu.isFinishing());
	}

	@Test
	public void clickSoundFollowsTheSavedSoundOption() throws Exception {
		// Saved sound 1 is sound off, so no click sound may play.
		save("sound", 1);
		MenuActivity menu = launch();
		click(menu, R.id.showAbout);
		assertFalse(clickPlayed());
	}

	@Test
	public void newGameDialogStartsGameWithMappedOptions() throws Exception {
		// The saved indices are expected to map as follows: sound 1 to 1, gametype 1 to 1,
		// gamespeed 2 to 1000 ms and gamedirection 1 to 1. finalscore 9 goes to 500 points,
		// ndominoesplayer 0 to 5 tiles, roundwinner 1 to 1, and startbiggerdominoe 1 to startround
		// 1.
		save("sound", 1, "gametype", 1, "gamespeed", 2, "gamedirection", 1, "finalscore", 9,
				"ndominoesplayer", 0, "roundwinner", 1, "startbiggerdominoe", 1);
		ActivityController<MenuActivity> controller = start();
		MenuActivity menu = controller.get();
		// The 2x2 button sends nplayers 5, which the GameView built below must take as team mode.
		Intent teams = newGame(menu, R.id.selectplayers_2x2);
		assertExtras(teams, 5, 1, 1, 1000, 1, 500, 5, 1, 1);
		GameActivity game = Robolectric.buildActivity(GameActivity.class, teams).setup().get();
		GameView view = (GameView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		Field teamMode = GameView.class.getDeclaredField("teamMode");
		teamMode.setAccessible(true);
		assertTrue(teamMode.getBoolean(view));

		assertEquals(3, newGame(menu, R.id.selectplayers_3).getIntExtra("nplayers", -1));
		// After pause and resume, gamespeed 1 must become 1500 ms, finalscore 4 must become 150
		// points and ndominoesplayer 1 must become 6 tiles, while the rest keep the earlier
		// values.
		save("gamespeed", 1, "finalscore", 4, "ndominoesplayer", 1);
		controller.pause().resume();
		assertExtras(newGame(menu, R.id.selectplayers_4), 4, 1, 1, 1500, 1, 150, 6, 1, 1);
	}

	@Test
	public void outOfRangeSavedOptionsFallBackToDefaults() {
		save("sound", 2, "gametype", -1, "gamespeed", 7, "gamedirection", 3, "finalscore", 10,
				"ndominoesplayer", -1, "roundwinner", 5, "startbiggerdominoe", -2);
		// Every out-of-range value falls back: sound 0, gametype 0, 2000 ms, direction 0, 100
		// points, 7 tiles, roundwinner 0 and startround 0. The 2-player button gives nplayers 2.
		assertExtras(newGame(launch(), R.id.selectplayers_2), 2, 0, 0, 2000, 0, 100, 7, 0, 0);

		// The options screen must apply the same fallback when it shows the stored values.
		Activity options = Robolectric.buildActivity(OptionsMenuActivity.class).setup().get();
		assertEquals("Sound on", ((TextView) options.findViewById(R.id.sound)).getText().toString());
		assertEquals("Slow game", ((TextView) options.findViewById(R.id.speed)).getText().toString());
		assertEquals("Play to 100 points", ((TextView) options.findViewById(R.id.finalscore)).getText().toString());
		assertEquals("7 tiles each", ((TextView) options.findViewById(R.id.ndominoesplayer)).getText().toString());
		assertEquals("Round winner collects the pips", ((TextView) options.findViewById(R.id.roundwinner)).getText().toString());
	}
}
