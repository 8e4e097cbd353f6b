/*
 * Plays GameView through GameHarness on an 800 by 480 dp landscape screen at 1000 ms game speed.
 * Each test sets up a deal or a table in mid round, then taps or clicks as a player would and
 * moves the main looper's clock. Finally it reads GameView's private fields, the latest toast or
 * the dialog on screen. The delays the tests wait follow that speed.
 */
package com.zalririx.domino2019;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.zalririx.domino2019.GameHarness.dialog;
import static com.zalririx.domino2019.GameHarness.tile;
import static com.zalririx.domino2019.GameHarness.tiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A game as the player sees it: turns, drawing, passing, a round's end and the controls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameViewTest {
	/**
	 * The hand passed for seats not in play; deal and table leave those seats as they were.
	 */
	private static final List<Integer> NONE = Collections.emptyList();

	@Test
	public void playerAndAiSeatTakeTurns() {
		GameHarness game = new GameHarness();
		// The human holds 6-6, 6-1, 2-0, 3-0 and 4-0, and AI 2 holds 6-5 among its tiles. Only 6-6
		// is expected to be marked 0, and tapping 6-1 must leave the board empty.
		game.deal(tiles(6, 6, 6, 1, 2, 0, 3, 0, 4, 0), tiles(6, 5, 5, 5, 1, 0, 2, 1, 3, 1), NONE, NONE);
		assertEquals(Arrays.asList(0, 2, 2, 2, 2), game.get("tileStates"));
		game.tapHand(1);
		assertTrue(game.<List<?>>get("board").isEmpty());

		game.tapHand(0);
		assertEquals(1, game.<List<?>>get("board").size());
		assertEquals(4, game.hand("playerHand").size());
		// 999 ms leaves the AI's move pending and the next 1 ms releases it, which pins the delay
		// at exactly the 1000 ms speed.
		game.advance(999);
		assertEquals(1, game.<List<?>>get("board").size());
		game.advance(1);
		assertEquals(2, game.<List<?>>get("board").size());
		assertFalse(game.hand("leftHand").contains(tile(6, 5)));
		assertTrue(game.<Boolean>get("playerTurn"));
		// After 6-5 the open ends are 6 and 5, so 6-1 is still marked 0 and the three other tiles
		// stay at 2.
		assertEquals(Arrays.asList(0, 2, 2, 2), game.get("tileStates"));
	}

	@Test
	public void aiSeatDrawsUntilItCanPlayThenPasses() {
		// gametype 0 is the game in which seats draw from the boneyard.
		GameHarness game = new GameHarness("gametype", 0);
		// The board shows 6-6, AI 2 holds only 2-0 and the boneyard holds only 6-3. After the
		// human plays 6-1, the AI must draw 6-3 and then play it on the 6 end, leaving 3 open
		// there.
		game.table(6, 6, tiles(6, 1, 0, 0), tiles(2, 0), NONE, NONE, tiles(6, 3));
		game.tapHand(0);
		assertEquals("AI 2 draws from the boneyard", ShadowToast.getTextOfLatestToast());
		// The draw and the play after it each take one 1000 ms step.
		game.advance(1000);
		assertTrue(game.hand("leftHand").contains(tile(6, 3)));
		assertEquals(0, (int) game.<Integer>get("boneyardCount"));
		game.advance(1000);
		assertEquals(3, (int) game.<Integer[][]>get("boardEnds")[0][0]);

		// The player has no move and nothing to draw: the pass dialog hands the turn on.
		GameHarness.click("Pass");
		// The human's 0-0 fits neither the 3 end nor the 1 end, so the human passes. Then AI 2's
		// 2-0 cannot play either, so it passes and the pass dialog comes back to the human.
		assertEquals("AI 2 passes", ShadowToast.getTextOfLatestToast());
		game.advance(1000);
		assertEquals(0, (int) game.<Integer>get("currentPlayer"));
		assertNotNull(GameHarness.text("Pass"));
	}

	@Test
	public void playerWithNoMoveDrawsFromTheBoneyard() {
		GameHarness game = new GameHarness();
		// The human's 1-0 does not fit 6-6. The first boneyard draw adds 2-2, which does not fit
		// either, so the boneyard stays open. The second adds 6-4, which fits and closes it.
		game.table(6, 6, tiles(1, 0), tiles(5, 5), NONE, NONE, tiles(2, 2, 6, 4));
		GameHarness.click("Draw from the boneyard");
		assertTrue(game.<Boolean>get("showBoneyard"));
		game.tapBoneyard(0);
		assertEquals(tiles(1, 0, 2, 2), game.hand("playerHand"));
		assertTrue(game.<Boolean>get("showBoneyard"));
		game.tapBoneyard(1);
		assertFalse(game.<Boolean>get("showBoneyard"));
		assertTrue(game.<Boolean>get("playerTurn"));
		assertEquals(Arrays.asList(2, 2, 0), game.get("tileStates"));
	}

	@Test
	public void tileFittingBothEndsWaitsForTheEndTap() {
		GameHarness game = new GameHarness();
		game.table(3, 5, tiles(5, 3, 6, 6), tiles(0, 0), NONE, NONE, NONE);
		// Moves end 1 along to grid x 12 so its tap point lies well away from end 0 and from the
		// miss tap below.
		game.<Integer[][]>get("boardEnds")[1][1] = 12;
		// 5-3 fits both the 3 end and the 5 end, so the game is expected to mark it 1 and wait for
		// an end to be tapped instead of playing it.
		game.tapHand(0);
		assertEquals(Arrays.asList(1, 2), game.get("tileStates"));
		assertEquals(1, game.<List<?>>get("board").size());

		// A tap away from both ends drops the tile back.
		game.tap((Integer) game.get("boardX"), (Integer) game.get("boardY") + 8 * (Integer) game.get("tileUnit"));
		assertEquals(Arrays.asList(0, 2), game.get("tileStates"));
		assertEquals(1, game.<List<?>>get("board").size());

		game.tapHand(0);
		game.tapEnd(1);
		Integer[][] ends = game.get("boardEnds");
		assertEquals(2, game.<List<?>>get("board").size());
		// Played on the 5 end, 5-3 leaves 3 open there, and the other end was already 3.
		assertEquals(tile(5, 3), (int) ends[1][4]);
		assertEquals(3, (int) ends[1][0]);
		assertEquals(3, (int) ends[0][0]);
	}

	@Test
	public void chainTurnsAtTheTablesEdge() {
		GameHarness game = new GameHarness();
		game.table(6, 4, tiles(4, 2, 0, 0), tiles(5, 5), NONE, NONE, NONE);
		// Ends this long are set so that the next tile played on end 1 reaches the table's edge.
		game.set("endLengths", new Integer[]{40, 40});
		game.tapHand(0);
		Integer[][] ends = game.get("boardEnds");
		List<Integer[]> board = game.get("board");
		assertEquals(1, (int) ends[1][3]);
		// Either turned angle is accepted; the check is only that the new tile lies crosswise.
		assertTrue(Arrays.asList(90, 270).contains(board.get(1)[3]));
		assertEquals(4, (int) ends[1][2]);
	}

	@Test
	public void roundEndShowsHandsThenScoreTableThenNextRound() {
		GameHarness game = new GameHarness();
		// The human's last tile, 6-2, empties the hand. AI 2 keeps 3-3 and 1-0, which is 3 + 3 + 1
		// + 0 = 7 pips, the +7 the score table must show.
		game.table(6, 6, tiles(6, 2), tiles(3, 3, 1, 0), NONE, NONE, NONE);
		game.tapHand(0);
		assertEquals("You win the round!", ShadowToast.getTextOfLatestToast());
		// The hands dialog comes 2000 ms after the play; 1999 ms is not yet enough.
		game.advance(1999);
		assertNull(dialog());
		game.advance(1);
		assertNotNull(GameHarness.text("AI 2:"));
		GameHarness.click("Close");
		assertNotNull(GameHarness.text("+7"));
		GameHarness.click("Next round");
		assertNull(dialog());
		// The new round deals 5 tiles each, the ndominoesplayer extra of 5 that GameHarness sends
		// by default.
		assertEquals(5, game.hand("playerHand").size());
		assertTrue(game.<List<?>>get("board").isEmpty());
		assertEquals(Arrays.asList(0, 0, 0, 0, 0), game.get("tileStates"));
		assertTrue(game.<Boolean>get("playerTurn"));
	}

	@Test
	public void scoreAndSoundIconsWork() {
		GameHarness game = new GameHarness();
		game.table(6, 6, tiles(6, 1, 0, 0), tiles(5, 5), NONE, NONE, NONE);
		int width = game.view.getWidth();
		// These taps, 100 and 10 pixels in from the right edge at y 30, are expected to hit the
		// score icon and the sound icon.
		game.tap(width - 100, 30);
		assertNotNull(GameHarness.text("Resume"));
		GameHarness.click("Resume");
		assertNull(dialog());

		game.tap(width - 10, 30);
		assertFalse(game.<Boolean>get("soundOn"));
		game.tap(width - 10, 30);
		assertTrue(game.<Boolean>get("soundOn"));
	}

	@Test
	public void scrollArrowsMoveAWideHand() {
		GameHarness game = new GameHarness();
		// Ten tiles is more than 7 and wider than the view, so the hand scrolls; the offset tops
		// out at 3.
		game.table(6, 6, tiles(0, 0, 1, 0, 1, 1, 2, 0, 2, 1, 2, 2, 3, 0, 3, 1, 3, 2, 6, 1), tiles(5, 5), NONE, NONE, NONE);
		assertTrue(game.<Boolean>get("rightArrowActive"));
		int width = game.view.getWidth();
		int y = game.view.getHeight() - 10;
		game.tap(width - 10, y);
		game.tap(width - 10, y);
		assertEquals(2, (int) game.<Integer>get("handOffset"));
		assertTrue(game.<Boolean>get("rightArrowActive"));
		game.tap(width - 10, y);
		assertEquals(3, (int) game.<Integer>get("handOffset"));
		assertFalse(game.<Boolean>get("rightArrowActive"));
		game.tap(10, y);
		assertEquals(2, (int) game.<Integer>get("handOffset"));
		assertTrue(game.<Boolean>get("rightArrowActive"));
		game.tap(width - 10, y);
		game.tap(width - 10, y);
		assertEquals(3, (int) game.<Integer>get("handOffset"));
		// Index 9 is 6-1, the only tile that fits 6-6; tapHand allows for the offset of 3 when it
		// places the tap.
		game.tapHand(9);
		assertEquals(2, game.<List<?>>get("board").size());
	}

	@Test
	public void backAsksBeforeQuitting() {
		GameHarness game = new GameHarness();
		// The back key must open a quit dialog rather than finish. The negative button keeps the
		// game, and the positive one finishes it.
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(quit.isShowing());
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// advance(0) runs what the click posted without moving the clock.
		game.advance(0);
		assertFalse(quit.isShowing());
		assertFalse(game.activity.isFinishing());

		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.advance(0);
		assertTrue(game.activity.isFinishing());
	}
}
