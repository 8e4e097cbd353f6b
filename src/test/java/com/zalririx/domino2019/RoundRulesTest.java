/*
 * Drives whole rounds through GameHarness. The harness lays out hands, board ends and stored
 * fields, taps a tile in the player's hand, advances the clock and reads the fields back. Each
 * case seeds a table or a deal and lets the computer seats answer. It then checks lastRound,
 * totalScores, tileStates or the first board tile. Hands are given to tiles() as pairs of halves,
 * and every score counts pips, so a tile a-b is worth a+b.
 */
package com.zalririx.domino2019;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.zalririx.domino2019.GameHarness.click;
import static com.zalririx.domino2019.GameHarness.tile;
import static com.zalririx.domino2019.GameHarness.tiles;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Scoring, who opens a round, and the end of the game, played through GameView. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RoundRulesTest {
	private static final List<Integer> NONE = Collections.emptyList();
	private static final Integer[] BLOCKS_3_AND_2 = {0, 0, 6, 7, 0, 0, 0};

	@Test
	public void wonRoundWinnerCollectsOrEachPaysOwnPips() {
		GameHarness collects = new GameHarness("nplayers", 3);
		collects.table(6, 6, tiles(6, 2), tiles(3, 3), tiles(2, 1), NONE, NONE);
		// The player goes out with 6-2 on a 6 end and collects the other hands, 3-3 and 2-1, for 6
		// + 3 = 9, which also becomes the first total.
		collects.tapHand(0);
		assertArrayEquals(new Integer[]{9, 0, 0, 0}, collects.lastRound());
		assertArrayEquals(new Integer[]{9, 0, 0}, collects.get("totalScores"));

		GameHarness pays = new GameHarness("nplayers", 3, "roundwinner", 1);
		pays.table(6, 6, tiles(6, 2), tiles(3, 3), tiles(2, 1), NONE, NONE);
		pays.tapHand(0);
		// With roundwinner 1, each loser is charged their own pips instead, 6 for 3-3 and 3 for
		// 2-1, and the winner scores nothing.
		assertArrayEquals(new Integer[]{0, 6, 3, 0}, pays.lastRound());
	}

	@Test
	public void teamWinnerCollectsBothRivalsPips() {
		GameHarness game = new GameHarness("nplayers", 5, "gametype", 1);
		game.table(5, 5, tiles(6, 6, 5, 0), tiles(5, 4, 1, 0), tiles(4, 3, 2, 1), tiles(3, 0), NONE);
		// Slot 1 is 5-0, which leaves the player holding 6-6. When rival 2 goes out with 3-0, the
		// 15 is that 12 plus the 3 of the third hand's remaining 2-1.
		game.tapHand(1);
		game.advance(3100);
		assertEquals("Rival 2 wins the round", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new Integer[]{1, 0, 0, 15}, game.lastRound());
	}

	@Test
	public void blockedRoundGoesToTheSingleLowestHand() {
		GameHarness game = new GameHarness("gametype", 1);
		game.table(3, 5, tiles(5, 2, 1, 0), tiles(6, 6), NONE, NONE, NONE, BLOCKS_3_AND_2);
		// Playing 5-2 leaves 1-0 against the other hand's 6-6, so the single lowest hand, at 1
		// pip, takes the 12.
		game.tapHand(0);
		assertEquals("The game is blocked", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new Integer[]{12, 0, 0, 0}, game.lastRound());

		game.table(3, 5, tiles(5, 2, 1, 1), tiles(2, 0), NONE, NONE, NONE, BLOCKS_3_AND_2);
		game.tapHand(0);
		// Now 1-1 and 2-0 tie at 2 pips each, so no hand is alone lowest and the blocked round
		// scores nothing.
		assertArrayEquals(new Integer[]{0, 0, 0, 0}, game.lastRound());
	}

	@Test
	public void blockedRoundChargesTheBoneyardToTheNextSeat() {
		GameHarness game = new GameHarness();
		game.table(3, 5, tiles(5, 2, 1, 0), tiles(6, 6), NONE, NONE, tiles(4, 4, 4, 3), BLOCKS_3_AND_2);
		game.tapHand(0);
		// Without gametype 1, the total is 12 for the 6-6 plus 15 for the boneyard's 4-4 and 4-3.
		assertArrayEquals(new Integer[]{27, 0, 0, 0}, game.lastRound());
		assertEquals(1, game.hand("leftHand").size());
		// The boneyard moves into the left hand one tile per 400 ms, and the score dialog follows
		// afterwards.
		game.advance(400);
		assertEquals(2, game.hand("leftHand").size());
		game.advance(400);
		assertTrue(game.hand("leftHand").containsAll(tiles(4, 4, 4, 3)));
		game.advance(2500);
		assertNotNull(GameHarness.text("Close"));
	}

	@Test
	public void highestDoubleOpensOrElseTheHighestTile() {
		GameHarness two = new GameHarness();
		two.deal(tiles(1, 1, 6, 5, 6, 4, 5, 4, 3, 2), tiles(0, 0, 6, 3, 5, 3, 4, 3, 6, 2), NONE, NONE);
		// 1-1 is the only double, so the player leads and only its slot is in state 0.
		assertEquals(0, (int) two.<Integer>get("currentPlayer"));
		assertEquals(Arrays.asList(0, 2, 2, 2, 2), two.get("tileStates"));

		two.deal(tiles(6, 4, 5, 4, 3, 2, 4, 1, 5, 0), tiles(6, 5, 6, 3, 5, 3, 4, 3, 6, 2), NONE, NONE);
		two.advance(1000);
		// No hand holds a double, so the highest tile opens: 6-5, at 11 pips, from the second
		// hand.
		assertEquals(tile(6, 5), (int) two.<List<Integer[]>>get("board").get(0)[0]);

		GameHarness four = new GameHarness("nplayers", 4);
		four.deal(tiles(5, 5, 6, 5, 1, 0, 2, 0, 3, 0), tiles(4, 4, 6, 4, 2, 1, 3, 1, 4, 0),
				tiles(6, 6, 6, 3, 3, 2, 4, 1, 5, 0), tiles(3, 3, 6, 2, 4, 2, 5, 1, 6, 0));
		// Of the four doubles, 6-6 is highest, so seat 2, which holds it, leads.
		assertEquals(2, (int) four.<Integer>get("currentPlayer"));
		four.advance(1000);
		assertEquals(tile(6, 6), (int) four.<List<Integer[]>>get("board").get(0)[0]);
		assertFalse(four.hand("topHand").contains(tile(6, 6)));
	}

	@Test
	public void lastWinnerOpensUnlessEveryRoundStartsWithTheHighestDouble() {
		List<Integer> player = tiles(6, 6, 6, 5, 1, 0, 2, 0, 3, 0);
		List<Integer> left = tiles(4, 4, 6, 4, 2, 1, 3, 1, 4, 0);
		List<Integer> top = tiles(5, 5, 6, 3, 3, 2, 4, 1, 5, 0);
		List<Integer> right = tiles(3, 3, 6, 2, 4, 2, 5, 1, 6, 0);
		GameHarness game = new GameHarness("nplayers", 4);
		game.set("roundWinner", 3);
		game.set("currentTile", -1);
		game.deal(player, left, top, right);
		// With roundWinner set to 3, seat 2 opens with its 5-5 while the player's 6-6 stays in
		// hand.
		assertEquals(2, (int) game.<Integer>get("currentPlayer"));
		game.advance(1000);
		assertEquals(tile(5, 5), (int) game.<List<Integer[]>>get("board").get(0)[0]);

		game.set("roundWinner", 1);
		game.deal(player, left, top, right);
		// With roundWinner 1, the player leads and any of the five tiles may open.
		assertEquals(Arrays.asList(0, 0, 0, 0, 0), game.get("tileStates"));

		GameHarness doubles = new GameHarness("nplayers", 4, "startround", 1);
		doubles.set("roundWinner", 3);
		doubles.deal(player, left, top, right);
		// startround 1 restores the highest-double rule, so the player's 6-6 in slot 0 leads.
		assertEquals(0, (int) doubles.<Integer>get("currentPlayer"));
		assertEquals(Arrays.asList(0, 2, 2, 2, 2), doubles.get("tileStates"));
	}

	@Test
	public void gameEndsAtTheTargetInBothScoringModes() {
		GameHarness collects = new GameHarness("maxscore", 25);
		collects.set("totalScores", new Integer[]{20, 0});
		collects.table(6, 6, tiles(6, 2), tiles(5, 5), NONE, NONE, NONE);
		collects.tapHand(0);
		// Going out earns the 10 of the 5-5, which lifts 20 to 30, past the target of 25.
		collects.advance(2000);
		click("You win! Show the score");
		click("Close");
		assertNotNull(GameHarness.text("New game"));
		click("Menu");
		assertTrue(collects.activity.isFinishing());

		GameHarness pays = new GameHarness("maxscore", 25, "roundwinner", 1);
		pays.set("totalScores", new Integer[]{22, 0});
		pays.table(6, 6, tiles(6, 2, 2, 1), tiles(6, 3), NONE, NONE, NONE);
		// The second hand goes out with 6-3, so the player pays the 3 of 2-1 and reaches 25, which
		// loses in this mode.
		pays.tapHand(0);
		pays.advance(3100);
		assertArrayEquals(new Integer[]{25, 0}, pays.get("totalScores"));
		click("You lose. Show the score");
		click("Close");
		click("New game");
		// New game clears both the totals and the per-round history.
		assertArrayEquals(new Integer[]{0, 0}, pays.get("totalScores"));
		assertTrue(pays.<List<?>>get("roundScores").isEmpty());
	}
}
