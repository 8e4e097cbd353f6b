/*
 * Tests the options screen, where each setting has a label for its current choice and left and
 * right arrows that step its index. The screen also has Save, Reset and Cancel buttons. The tests
 * use the same preferences file as MenuActivityTest. They check that only Save writes it, and that
 * Reset changes only what is on screen. They also check that an arrow is hidden or not clickable
 * at the end of its range.
 */
package com.zalririx.domino2019;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalririx.domino2019.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class OptionsMenuActivityTest {
	/**
	 * The same store the menu reads, so values saved here decide the extras a new game gets.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("dominoesblockdrawoptions", Context.MODE_PRIVATE);
	}

	private static Activity open() {
		return Robolectric.buildActivity(OptionsMenuActivity.class).setup().get();
	}

	private static String text(Activity options, int id) {
		return ((TextView) options.findViewById(id)).getText().toString();
	}

	/**
	 * An arrow counts as shown only when it is both visible and clickable, so either way of
	 * turning it off reads as hidden.
	 */
	private static boolean shown(Activity options, int id) {
		View arrow = options.findViewById(id);
		return arrow.getVisibility() == View.VISIBLE && arrow.isClickable();
	}

	private static void press(Activity options, int id, int times) {
		for (int i = 0; i < times; i++) options.findViewById(id).performClick();
	}

	@Test
	public void saveStoresTheChoicesAndReopeningShowsThem() {
		Activity options = open();
		press(options, R.id.sound_btn_r, 1);
		press(options, R.id.gametype_btn_r, 1);
		press(options, R.id.speed_btn_r, 1);
		press(options, R.id.direction_btn_r, 1);
		// From the defaults: finalscore goes from index 3 two steps right to 5, which is 200
		// points. ndominoesplayer goes from index 2 two steps left to 0, which is 5 tiles.
		press(options, R.id.finalscore_btn_r, 2);
		press(options, R.id.ndominoesplayer_btn_l, 2);
		press(options, R.id.roundwinner_btn_r, 1);
		press(options, R.id.startbiggerdominoe_btn_r, 1);
		options.findViewById(R.id.saveOptions).performClick();
		assertTrue(options.isFinishing());

		SharedPreferences prefs = prefs();
		assertEquals(1, prefs.getInt("sound", -1));
		assertEquals(1, prefs.getInt("gametype", -1));
		assertEquals(1, prefs.getInt("gamespeed", -1));
		assertEquals(1, prefs.getInt("gamedirection", -1));
		assertEquals(5, prefs.getInt("finalscore", -1));
		assertEquals(0, prefs.getInt("ndominoesplayer", -1));
		assertEquals(1, prefs.getInt("roundwinner", -1));
		assertEquals(1, prefs.getInt("startbiggerdominoe", -1));

		Activity again = open();
		assertEquals("Sound off", text(again, R.id.sound));
		assertEquals("Block game, no drawing", text(again, R.id.gametype));
		assertEquals("Normal game", text(again, R.id.speed));
		assertEquals("Counterclockwise", text(again, R.id.direction));
		assertEquals("Play to 200 points", text(again, R.id.finalscore));
		assertEquals("5 tiles each", text(again, R.id.ndominoesplayer));
		assertEquals("Each pays own pips", text(again, R.id.roundwinner));
		assertEquals("Highest double opens", text(again, R.id.startbiggerdominoe));
		// Sound has two values, so at 1 its right arrow is hidden. Speed at 1 is the middle of
		// three, so both its arrows show.
		assertFalse(shown(again, R.id.sound_btn_r));
		assertTrue(shown(again, R.id.speed_btn_l));
		assertTrue(shown(again, R.id.speed_btn_r));
		assertFalse(shown(again, R.id.ndominoesplayer_btn_l));
	}

	@Test
	public void resetCancelAndBackStoreNothing() {
		// Values unlike the defaults, so the reads after Cancel and back can show that Reset
		// changed nothing in the store.
		prefs().edit().putInt("sound", 1).putInt("finalscore", 9).putInt("gamespeed", 2).commit();
		Activity options = open();
		assertEquals("Play to 500 points", text(options, R.id.finalscore));
		options.findViewById(R.id.resetOptions).performClick();
		assertEquals("Sound on", text(options, R.id.sound));
		assertEquals("Slow game", text(options, R.id.speed));
		assertEquals("Play to 100 points", text(options, R.id.finalscore));
		assertEquals("7 tiles each", text(options, R.id.ndominoesplayer));
		// At the default of 100 points, index 3, both finalscore arrows show.
		assertTrue(shown(options, R.id.finalscore_btn_l));
		assertTrue(shown(options, R.id.finalscore_btn_r));
		assertFalse(options.isFinishing());
		options.findViewById(R.id.cancelOptions).performClick();
		assertTrue(options.isFinishing());
		assertEquals(9, prefs().getInt("finalscore", -1));

		Activity back = open();
		back.findViewById(R.id.resetOptions).performClick();
		// Back after Reset acts like Cancel: the saved sound 1 and gamespeed 2 stay.
		back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(back.isFinishing());
		assertEquals(1, prefs().getInt("sound", -1));
		assertEquals(2, prefs().getInt("gamespeed", -1));
	}

	@Test
	public void arrowsHideAtEachEnd() {
		Activity options = open();
		assertFalse(shown(options, R.id.sound_btn_l));
		press(options, R.id.sound_btn_r, 1);
		assertTrue(shown(options, R.id.sound_btn_l));
		assertFalse(shown(options, R.id.sound_btn_r));

		assertFalse(shown(options, R.id.speed_btn_l));
		press(options, R.id.speed_btn_r, 2);
		assertEquals("Fast game", text(options, R.id.speed));
		assertTrue(shown(options, R.id.speed_btn_l));
		assertFalse(shown(options, R.id.speed_btn_r));

		// From index 3, six steps right reach index 9, which is 500 points and the last value.
		// Nine steps left then reach index 0, which is 25 points.
		press(options, R.id.finalscore_btn_r, 6);
		assertEquals("Play to 500 points", text(options, R.id.finalscore));
		assertFalse(shown(options, R.id.finalscore_btn_r));
		press(options, R.id.finalscore_btn_l, 9);
		assertEquals("Play to 25 points", text(options, R.id.finalscore));
		assertFalse(shown(options, R.id.finalscore_btn_l));
		assertTrue(shown(options, R.id.finalscore_btn_r));

		// The default of 7 tiles is the top of the range, so that right arrow starts hidden.
		assertFalse(shown(options, R.id.ndominoesplayer_btn_r));
		press(options, R.id.ndominoesplayer_btn_l, 1);
		assertTrue(shown(options, R.id.ndominoesplayer_btn_r));
		assertTrue(shown(options, R.id.ndominoesplayer_btn_l));

		options.findViewById(R.id.saveOptions).performClick();
		// The saved indices after these steps are finalscore 0, gamespeed 2 (fast) and
		// ndominoesplayer 1 (6 tiles).
		assertEquals(0, prefs().getInt("finalscore", -1));
		assertEquals(2, prefs().getInt("gamespeed", -1));
		assertEquals(1, prefs().getInt("ndominoesplayer", -1));
	}
}
