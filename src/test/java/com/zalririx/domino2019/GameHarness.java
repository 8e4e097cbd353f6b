/*
 * Drives GameView for tests by reflection: get and set read and replace its private fields, and
 * call runs its no-argument private methods. deal and table overwrite the game state and then hand
 * control back to the view's own newRound or passTurn. Taps go in through dispatchTouchEvent; the
 * main looper is then idled and the view redrawn. The static helpers find and click views by text
 * in whichever dialog is showing.
 */
package com.zalririx.domino2019;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts GameActivity with the extras the menu sends and works its GameView as a player would,
 * by taps and by the main looper's clock. A deal or a table is set up through GameView's fields,
 * since the shuffle has no seed.
 */
final class GameHarness {
	final GameActivity activity;
	final GameView view;

	/** Extras as key, value pairs over the menu's defaults; 1000 ms game speed. */
	GameHarness(Object... extras) {
		// Defaults go in first so the key, value pairs that follow replace them. Keys must sit at
		// even indices with Integer values after them, or the casts throw ClassCastException.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
				.putExtra("nplayers", 2).putExtra("sound", 0).putExtra("gametype", 0)
				.putExtra("maxscore", 100).putExtra("gamespeed", 1000).putExtra("gamedirection", 0)
				.putExtra("ndominoesplayer", 5).putExtra("roundwinner", 0).putExtra("startround", 0);
		for (int i = 0; i < extras.length; i += 2) intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
		activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		// The cast assumes the first child of the content frame is the GameView; anything else
		// throws ClassCastException here.
		view = (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		draw();
	}

	/** Index of tile a-b in the game's table of tiles. */
	static int tile(int a, int b) {
		// Numbers tiles in triangles: tile a-b gets max * (max + 1) / 2 + min. So 0-0 is 0, 5-3 is
		// 15 + 3 = 18 and 6-6 is 21 + 6 = 27, and the order of a and b does not matter.
		return Math.max(a, b) * (Math.max(a, b) + 1) / 2 + Math.min(a, b);
	}

	/**
	 * Reads pips in pairs, so tiles(6, 6, 6, 1) is [27, 22]; an odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static List<Integer> tiles(int... pips) {
		List<Integer> list = new ArrayList<>();
		for (int i = 0; i < pips.length; i += 2) list.add(tile(pips[i], pips[i + 1]));
		return list;
	}

	/**
	 * The cast is unchecked, so a wrong type shows up as ClassCastException where the caller uses
	 * the value. A missing field becomes an AssertionError.
	 */
	@SuppressWarnings("unchecked")
	<T> T get(String name) {
		try {
			Field field = GameView.class.getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(view);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	void set(String name, Object value) {
		try {
			Field field = GameView.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(view, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * An exception thrown inside the method arrives wrapped in InvocationTargetException, which is
	 * a ReflectiveOperationException, and is rethrown as AssertionError.
	 */
	private void call(String name) {
		try {
			Method method = GameView.class.getDeclaredMethod(name);
			method.setAccessible(true);
			method.invoke(view);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Drops the moves still pending from the deal the game made itself. */
	private void stop() {
		((Handler) get("handler")).removeCallbacksAndMessages(null);
	}

	/**
	 * Deals the given hands (empty for seats not in play) and the rest to the boneyard, then lets
	 * the game pick who opens, as a new round does.
	 */
	void deal(List<Integer> player, List<Integer> left, List<Integer> top, List<Integer> right) {
		// Queued moves are dropped first so nothing the game scheduled for its own deal runs
		// against the hands set below.
		stop();
		List<Integer> rest = new ArrayList<>();
		// Numbers all 28 tiles of a double-six set the way tile() does; removing the given hands
		// leaves only the rest for the boneyard.
		for (int i = 0; i < 28; i++) rest.add(i);
		for (List<Integer> hand : Arrays.asList(player, left, top, right)) rest.removeAll(hand);
		set("playerHand", new Dealt(player));
		set("leftHand", new Dealt(left));
		// Empty seats keep whatever list the game already had there.
		if (!top.isEmpty()) set("topHand", new Dealt(top));
		if (!right.isEmpty()) set("rightHand", new Dealt(right));
		set("boneyard", new Dealt((Boolean) get("drawFromBoneyard") ? rest : new ArrayList<>()));
		// Dealt only works if newRound clears each list and then adds shuffled tiles to it. If
		// newRound replaced the lists instead, the fixed hands would be lost.
		call("newRound");
		draw();
	}

	/**
	 * A round under way: the open ends, the hands (empty for seats not in play), the boneyard
	 * (tiles left to draw), and pipCounts as given; then the human's turn starts.
	 */
	void table(int end0, int end1, List<Integer> player, List<Integer> left, List<Integer> top,
			   List<Integer> right, List<Integer> boneyard, Integer... pipCounts) {
		// Queued moves are dropped first, as in deal, so they cannot act on the table built here.
		stop();
		// boardEnds is changed in place; entries 1 and 2 of each end are the grid point that
		// tapEnd multiplies by tileUnit, and the last entry is the tile index.
		Integer[][] ends = get("boardEnds");
		ends[0] = new Integer[]{end0, 0, 0, 0, tile(end0, end1)};
		ends[1] = new Integer[]{end1, 4, 0, 0, tile(end0, end1)};
		List<Integer[]> board = get("board");
		board.clear();
		board.add(new Integer[]{tile(end0, end1), 0, 0, 180});
		set("endLengths", new Integer[]{4, 4});
		set("pipCounts", pipCounts.length == 7 ? pipCounts.clone() : new Integer[]{0, 0, 0, 0, 0, 0, 0});
		set("moveNumber", 2);
		set("currentPlayer", 0);
		set("playerTurn", false);
		set("playerHand", new ArrayList<>(player));
		set("leftHand", new ArrayList<>(left));
		// Empty seats keep their previous lists, as in deal.
		if (!top.isEmpty()) set("topHand", new ArrayList<>(top));
		if (!right.isEmpty()) set("rightHand", new ArrayList<>(right));
		// One state of 2 per hand tile, so the list has one entry for every tile in playerHand
		// before passTurn runs.
		List<Integer> states = new ArrayList<>();
		for (int i = 0; i < player.size(); i++) states.add(2);
		set("tileStates", states);
		set("boneyard", new ArrayList<>(boneyard));
		set("boneyardCount", boneyard.size());
		// Going through passTurn lets the game itself decide what the turn offers, such as the
		// draw or pass dialogs the tests click.
		call("passTurn");
		draw();
	}

	void draw() {
		// Renders into an off-screen bitmap of the view's size. A zero width or height makes
		// createBitmap throw, so the view must already be laid out.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	void tap(float x, float y) {
		// Only ACTION_DOWN is sent, with no matching UP. idle then runs what the tap posted for
		// now, but leaves delayed steps for advance.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		draw();
	}

	/** Taps the hand tile at index i, which must be on screen. */
	void tapHand(int i) {
		// The hand scrolls only when it has more than 7 tiles and they are wider than the view;
		// handOffset is then the first tile on screen. The x is bottomHandStart plus the tile's
		// slot times tileWidth plus half a tile, which is the tile's centre. The y is half a tile
		// above the bottom edge.
		int tileWidth = get("tileWidth");
		List<Integer> hand = get("playerHand");
		int first = hand.size() * tileWidth > view.getWidth() && hand.size() > 7 ? (Integer) get("handOffset") : 0;
		tap((Integer) get("bottomHandStart") + (i - first) * tileWidth + tileWidth / 2f,
				view.getHeight() - (Integer) get("tileHeight") / 2f);
	}

	/** Taps the given chain end while a tile waits for its end. */
	void tapEnd(int end) {
		Integer[][] ends = get("boardEnds");
		int unit = get("tileUnit");
		// Taps the board origin plus the end's grid coordinates times tileUnit.
		tap((Integer) get("boardX") + ends[end][1] * unit, (Integer) get("boardY") + ends[end][2] * unit);
	}

	/** Taps boneyard slot i while the boneyard is shown. */
	void tapBoneyard(int i) {
		int tileWidth = get("tileWidth");
		int tileHeight = get("tileHeight");
		// The boneyard is ten slots to a row, each stepped by tileHeight across and tileWidth
		// down. So slot 12 is the centre of the third column in the second row.
		tap((Integer) get("boneyardX") + tileHeight * (i % 10) + tileHeight / 2f,
				(Integer) get("boneyardY") + tileWidth * (i / 10) + tileWidth / 2f);
	}

	/** Moves the clock on; the looper runs steps in frames, so chained steps may land a frame late. */
	void advance(long millis) {
		// idleFor moves the looper's clock forward and runs every task that falls due on the way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		draw();
	}

	List<Integer> hand(String name) {
		return get(name);
	}

	Integer[] lastRound() {
		List<Integer[]> rounds = get("roundScores");
		// Throws if no round has been scored yet.
		return rounds.get(rounds.size() - 1);
	}

	/** The dialog on screen, or null. */
	static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog can still return a dialog that has been dismissed, hence the isShowing
		// check.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The view with the given text in the dialog on screen. */
	static View text(String text) {
		// Throws NullPointerException when no dialog is showing, and returns null when no view has
		// this text.
		return find(dialog().getWindow().getDecorView(), text);
	}

	private static View find(View view, String text) {
		// contentEquals needs the whole text to match, so a label with extra characters is missed;
		// the search is depth first and returns the first match.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Clicks the button with the given text in the dialog on screen. */
	static void click(String text) {
		// Idling after the click lets whatever the listener posted, such as the next dialog,
		// appear before the test looks.
		text(text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A list that takes the given tiles when the game clears it to deal and skips the shuffled ones. */
	private static final class Dealt extends ArrayList<Integer> {
		private final List<Integer> tiles;
		/**
		 * Counts how many of the game's next add calls to drop, one for each fixed tile that clear
		 * put in.
		 */
		private int skip;

		Dealt(List<Integer> tiles) {
			this.tiles = tiles;
		}

		@Override
		public void clear() {
			// Example: with three fixed tiles, clear leaves the list holding those three and skip
			// at 3. The game's next three adds are then dropped, and a fourth would be appended.
			super.clear();
			super.addAll(tiles);
			skip = tiles.size();
		}

		@Override
		public boolean add(Integer tile) {
			if (skip > 0) {
				skip--;
				return true;
			}
			return super.add(tile);
		}
	}
}
