/*
 * Runs a whole game of dominoes with the 28-tile double-six set in one view: the bottom seat plays
 * by touch, up to three other seats play automatically, and rounds are scored until a side reaches
 * the target. The constructor reads options from the activity's intent and calls newGame, which
 * calls newRound to deal and pick a leader. Turns alternate between passTurn for the touch player
 * and aiTurn, which posts aiTurnRunnable on the shared Handler; both end in playMove, which places
 * the tile, moves the open ends in boardEnds, and then either ends the round or passes the turn
 * on. roundEndRunnable chains the result, reveal and score dialogs.
 */
package com.zalririx.domino2019;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalririx.domino2019.free.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lint's toast warning is silenced because the Toast is built once in the constructor and only
 * shown later, by showMessage.
 */
@SuppressLint("ShowToast")
public class GameView extends View {
    /**
     * Seat whose move is being handled: 0 is the touch player along the bottom edge, 1 the left
     * seat, 2 the top seat and 3 the right seat. Turns advance 0, 1, 2, 3 and wrap back to 0 after
     * seat playerCount - 1, so in a two-seat game only seats 0 and 1 take part.
     */
    private int currentPlayer;
    /**
     * The code casts this to Activity to read the intent, to check isFinishing before showing
     * dialogs, toasts and sounds, and to finish the game from the score dialog.
     */
    private Context context;
    /**
     * Rebuilt and requested by every newGame; roundEndRunnable shows it at the end of a round only
     * if loading has completed by then.
     */
    private InterstitialAd interstitial;
    /**
     * Scaled to the full view size in onSizeChanged and drawn first in every onDraw, so it covers
     * the previous frame.
     */
    private Bitmap tableBitmap;
    /**
     * The right arrows are rescaled to a tileHeight square in onSizeChanged, and arrowLeft,
     * arrowLeftHighlight and sideBack are only assigned there, by rotating arrowRight,
     * arrowRightHighlight and topBack; until the first size change they are null.
     */
    private Bitmap arrowRight;
    private Bitmap arrowRightHighlight;
    private Bitmap arrowLeft;
    private Bitmap arrowLeftHighlight;
    private Bitmap sideBack;
    private Bitmap topBack;
    private Bitmap boneyardBack;
    private Bitmap scoreIcon;
    private Bitmap soundOnIcon;
    private Bitmap soundOffIcon;
    /**
     * Top-left pixel of the face-down boneyard grid, set by computeBoneyardLayout and shared by
     * onDraw and handleBoneyardTouch so that drawn cells and touch cells line up.
     */
    private int boneyardX = 0;
    private int boneyardY = 0;
    /**
     * Index in playerHand of the leftmost tile shown when the hand is wider than the screen;
     * scrolling moves it by one, a draw moves it so the newest tile is in view, and playing a tile
     * pulls it back by one.
     */
    private int handOffset = 0;
    /**
     * Number of boneyard tiles still available. Drawn entries are overwritten with -1 instead of
     * being removed, so boneyard.size() stays fixed through a round and this counter, not the list
     * size, tells whether a draw is possible.
     */
    private int boneyardCount = 0;
    private int playerCount, tileCount;
    /**
     * Index into tileValues of the tile about to be played. For a computer seat, -1 means it has
     * no matching tile and must draw or pass; newRound also presets it when the leader is forced
     * to open with the highest double.
     */
    private int currentTile;
    /**
     * Starts at 1 each round, meaning the board is empty and any tile may open without matching an
     * end; it grows on every move that does not end the round and on every pass.
     */
    private int moveNumber = 1;
    /**
     * Result of the last round: 0 for a blocked round or a new game, otherwise the winning seat
     * plus one (1 is the touch player, 2 to 4 the left, top and right seats). newRound reads it to
     * decide who leads.
     */
    private int roundWinner = 0;
    /**
     * Open end the next tile joins, used as the row index into boardEnds: 1 is the end that first
     * grows to the right, 0 the end that first grows to the left.
     */
    private int endIndex = 0;
    /**
     * playerTurn gates board and hand touches; showBoneyard switches both drawing and touch
     * handling to the face-down grid; drawFromBoneyard is the game type, deciding whether undealt
     * tiles can be drawn or only count as out of play.
     */
    private boolean soundOn, playerTurn, leftArrowActive, rightArrowActive, showBoneyard, drawFromBoneyard;
    /**
     * Pixel sizes fixed once in onSizeChanged: hand tiles are tileWidth by tileHeight, board tiles
     * four by two tileUnit, and topStep and sideStep space the face-down backs along the top and
     * the sides.
     */
    private int tileHeight, tileWidth, topStep, sideStep, margin, tileUnit, textSize;
    private int topHandStart, bottomHandStart, leftHandStart, rightHandStart, viewWidth, viewHeight;
    /**
     * lineLimit is the board width counted in tileUnit steps, which playMove uses to decide when a
     * line turns a corner; boardX and boardY are the pixel origin of board coordinates, and
     * visibleHand is how many hand tiles fit between the scroll arrows.
     */
    private int lineLimit, boardX, boardY, visibleHand;
    /**
     * sizeSet makes the metric setup in onSizeChanged run once; teamMode pairs seats 0 with 2 and
     * 1 with 3; continueRound makes every round, not only the first, open with the highest double.
     */
    private boolean sizeSet, teamMode, continueRound;
    /**
     * maxScore is the total that ends the game, gameSpeed the delay in milliseconds before each
     * computer move (doubled before the round-end dialogs), and dominoesPerPlayer the deal size
     * for each of the four hands.
     */
    private int maxScore, gameSpeed, dominoesPerPlayer;
    /**
     * clockwise decides which screen edge the left and right seats are drawn on; winnerScores true
     * gives the round winner the pips left in the other hands, while false charges each loser
     * their own pips, so the lowest total then wins the game.
     */
    private boolean clockwise, winnerScores;
    /**
     * Both lists are indexed by tile number, the same index as tileValues: hand images are
     * tileWidth by tileHeight and board images four by two tileUnit.
     */
    private List<Bitmap> handBitmaps = new ArrayList<>();
    private List<Bitmap> boardBitmaps = new ArrayList<>();
    /**
     * Kept parallel to playerHand, one entry per tile: 0 means playable and drawn normally, 1
     * means selected and drawn raised while the touch player picks an end, 2 means not playable
     * and drawn dimmed.
     */
    private List<Integer> tileStates = new ArrayList<>();
    private List<Integer> playerHand = new ArrayList<>();
    private List<Integer> leftHand = new ArrayList<>();
    private List<Integer> topHand = new ArrayList<>();
    private List<Integer> rightHand = new ArrayList<>();
    /**
     * Every tile on the table as {tile, x, y, degrees}, with x and y in tileUnit steps relative to
     * the first tile; computeBoardBounds turns these into a centred pixel origin.
     */
    private List<Integer[]> board = new ArrayList<>();
    /**
     * Undrawn tiles in deal order; a drawn entry becomes -1 so each remaining tile keeps its grid
     * cell on screen.
     */
    private List<Integer> boneyard = new ArrayList<>();
    /**
     * While true, tiles added along the first row at one end also lengthen the other end's
     * endLengths, since both ends still measure that same row; it turns false the first time
     * either end takes a tile in a phase other than 0, 2, 4 or 6.
     */
    private boolean chainOpen = true;
    /**
     * Set when the selected tile can join either open end with a different half, so the touch
     * player must tap the end wanted; while set, onDraw dims every board tile except the last one
     * on each end.
     */
    private boolean doublePending = false;
    /**
     * Set once a round is over; onDraw then shows every tile in the touch player's hand at full
     * brightness whatever its tileStates entry.
     */
    private boolean roundEnded = false;
    /**
     * Label colours for the three computer seats, read by onDraw; aiTurn gives the moving seat one
     * colour and a seat that must draw or pass another, and passTurn and the round-end paths set
     * all three back to white.
     */
    private String leftColor = "#ffffff";
    private String topColor = "#ffffff";
    private String rightColor = "#ffffff";
    /**
     * Alpha 120 of 255 draws unplayable hand tiles, and board tiles other than the two ends during
     * an end choice, at a little under half opacity.
     */
    private Paint dimPaint = new Paint();
    /**
     * Tile number to its two halves, larger first. The seven doubles sit at numbers 0, 2, 5, 9,
     * 14, 20 and 27, which is why those constants are tested throughout, and numbers rise with the
     * larger half and then the smaller, so comparing numbers compares tiles.
     */
    private Integer[][] tileValues = {{0, 0}, {1, 0}, {1, 1}, {2, 0}, {2, 1}, {2, 2}, {3, 0}, {3, 1}, {3, 2}, {3, 3}, {4, 0}, {4, 1}, {4, 2}, {4, 3}, {4, 4}, {5, 0}, {5, 1}, {5, 2}, {5, 3}, {5, 4}, {5, 5}, {6, 0}, {6, 1}, {6, 2}, {6, 3}, {6, 4}, {6, 5}, {6, 6}};
    /**
     * One row per open end: [0] is the pip value a new tile must match (null until the first
     * tile), [1] and [2] the x and y in tileUnit steps where the next tile attaches, [3] a phase
     * counter that grows at each corner, and [4] the last tile played on that end.
     */
    private Integer[][] boardEnds = {{null, 0, 0, 0, 0}, {null, 0, 0, 0, 0}};
    /**
     * One four-slot array per finished round, in seat order, with unused seats left at 0;
     * showRoundDialog prints these rows, summing slots numP and numP + 2 in team mode.
     */
    private List<Integer[]> roundScores = new ArrayList<>();
    /**
     * Running total per seat, sized playerCount by newGame; team totals are formed by adding seats
     * 0 and 2 against seats 1 and 3.
     */
    private Integer[] totalScores;
    /**
     * Length in tileUnit steps of the current horizontal line at each end; playMove compares it,
     * plus room for the next tile, against lineLimit to decide when to turn a corner.
     */
    private Integer[] endLengths = {0, 0};
    /**
     * Length of the current vertical run at each end after a corner; once it reaches 4 the next
     * tile can turn the line back to horizontal.
     */
    private Integer[] endStreak = {0, 0};
    /**
     * For each pip number 0 to 6, how many of the seven tiles carrying it are on the board or out
     * of play, doubles counted once. When both open numbers reach 7 nobody can match either, and
     * playMove scores the round as blocked; in no-draw games dealTiles counts the undealt tiles
     * here.
     */
    private Integer[] pipCounts = {0, 0, 0, 0, 0, 0, 0};
    /**
     * Whether the tile last placed on each end is a double, which lies crosswise and changes how a
     * following corner tile is offset.
     */
    private boolean[] endDouble = {false, false};
    /**
     * Created on the view's thread, so every posted runnable runs on the same thread as touch
     * events and dialog clicks and can change the game fields directly.
     */
    private final Handler handler = new Handler();
    /**
     * Posted by playMove or drawRunnable once a round is over, gameSpeed * 2 ms later. If the
     * leading side has reached maxScore it shows a win or lose dialog whose button leads to the
     * hand-reveal dialog; otherwise it goes straight to the reveal dialog, whose dismissal opens
     * the round score dialog. For example, with maxScore 100, winnerScores on and totals {104, 60,
     * 88}, highestTotal is 104 and seat 0 holds it, so the win layout is used.
     */
    Runnable roundEndRunnable = new Runnable() {

        @Override
        public void run() {
            playerTurn = false;
            // Outside team mode these are the single highest and lowest seat totals; the team
            // branch below replaces them with team sums.
            int highestTotal = Collections.max(Arrays.asList(totalScores));
            int lowestTotal = Collections.min(Arrays.asList(totalScores));
            // In team mode, seats 0 and 2 play against seats 1 and 3. The larger team sum becomes
            // highestTotal, and a tie goes to seats 0 and 2.
            if (teamMode) {
                if (totalScores[0] + totalScores[2] >= totalScores[1] + totalScores[3]) {
                    highestTotal = totalScores[0] + totalScores[2];
                    lowestTotal = totalScores[1] + totalScores[3];
                } else if (totalScores[1] + totalScores[3] > totalScores[0] + totalScores[2]) {
                    highestTotal = totalScores[1] + totalScores[3];
                    lowestTotal = totalScores[0] + totalScores[2];
                }
            }
            // The game ends only when the top total, seat or team, has reached maxScore, in both
            // scoring modes, so in lowest-wins scoring it stops when the worst side passes the
            // target.
            if (highestTotal >= maxScore) {
                Dialog resultDialog;
                boolean playerWins = false;
                // The touch player wins by holding the highest total when the winner scores, or
                // the lowest when losers are charged; seat 0 alone outside team mode, seats 0 and
                // 2 together in it. A tie for that value still counts, e.g. totals {110, 110} with
                // winnerScores give the win layout.
                if (!teamMode && winnerScores && totalScores[0] == highestTotal) {
                    playerWins = true;
                } else if (teamMode && winnerScores && (totalScores[0] + totalScores[2]) == highestTotal) {
                    playerWins = true;
                } else if (!teamMode && !winnerScores && totalScores[0] == Collections.min(Arrays.asList(totalScores))) {
                    playerWins = true;
                } else if (teamMode && !winnerScores && (totalScores[0] + totalScores[2]) == lowestTotal) {
                    playerWins = true;
                }
                if (playerWins) {
                    resultDialog = new Dialog(context);
                    resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    resultDialog.setCancelable(false);
                    resultDialog.setContentView(R.layout.win);
                    Button btnShowScore = resultDialog
                            .findViewById(R.id.showScore);
                    btnShowScore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (soundOn) {
                                playSound(2);
                            }
                            resultDialog.dismiss();
                            showRevealDialog();
                        }
                    });
                    // Dialogs, like the toast and sounds elsewhere, are skipped when the activity
                    // is already finishing, so a delayed runnable that fires after the player has
                    // left does not try to open a window.
                    if (!((Activity) context).isFinishing()) {
                        resultDialog.show();
                    }
                } else {
                    resultDialog = new Dialog(context);
                    resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    resultDialog.setCancelable(false);
                    resultDialog.setContentView(R.layout.lose);
                    Button btnShowScore = resultDialog
                            .findViewById(R.id.showScore);
                    btnShowScore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (soundOn) {
                                playSound(2);
                            }
                            resultDialog.dismiss();
                            showRevealDialog();
                        }
                    });

                    if (!((Activity) context).isFinishing()) {
                        resultDialog.show();
                    }
                }
            } else {
                showRevealDialog();
            }
            // Shown once per finished round, and only if the request made by newGame has finished
            // loading.
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        }
    };
    /**
     * Runs gameSpeed ms after aiTurn for the seat in currentPlayer. With a tile chosen it plays
     * it; otherwise the seat either draws one random undrawn tile and calls aiTurn again for
     * itself, or passes the turn on. Since aiTurn re-checks the hand after each draw, a seat keeps
     * drawing one tile per delay until it can match or the boneyard is empty.
     */
    Runnable aiTurnRunnable = new Runnable() {
        @Override
        public void run() {
            // A non-negative currentTile means aiTurn found a move for this seat.
            if (currentTile >= 0) {
                playMove();
            } else {
                // pick from boneyard or pass
                if (drawFromBoneyard && boneyardCount >= 1) {
                    if (soundOn) {
                        playSound(3);
                    }
                    // Random draw: collect the indices of undrawn slots, shuffle them and take the
                    // first; boneyardCount >= 1 means the list is not empty.
                    List<Integer> boneyardFree = new ArrayList<>();
                    for (int i = 0; i < boneyard.size(); i++) {
                        if (boneyard.get(i) != -1) {
                            boneyardFree.add(i);
                        }
                    }
                    Collections.shuffle(boneyardFree);
                    if (currentPlayer == 1) {
                        leftHand.add(boneyard.get(boneyardFree.get(0)));
                    } else if (currentPlayer == 2) {
                        topHand.add(boneyard.get(boneyardFree.get(0)));
                    } else if (currentPlayer == 3) {
                        rightHand.add(boneyard.get(boneyardFree.get(0)));
                    }
                    // The slot is marked -1 rather than removed so the other face-down cells keep
                    // their places.
                    boneyard.set(boneyardFree.get(0), -1);
                    boneyardCount--;
                } else {
                    // A pass still counts as a move. After the last seat the turn wraps to the
                    // touch player through passTurn, and the return keeps aiTurn from running for
                    // seat 0.
                    moveNumber++;
                    if (currentPlayer >= playerCount - 1) {
                        currentPlayer = 0;
                        passTurn();
                        return;
                    } else {
                        currentPlayer++;
                    }
                }
                aiTurn();
            }
        }
    };
    /**
     * Used after a blocked round while the boneyard still holds tiles: every 400 ms it hands one
     * random remaining tile to the seat after currentPlayer, reposting itself until the boneyard
     * is empty, then marks the round ended and posts roundEndRunnable. playMove has already added
     * these tiles' pips to that seat's round points, so this only shows the tiles moving.
     */
    Runnable drawRunnable = new Runnable() {
        @Override
        public void run() {
            if (boneyardCount > 0) {
                if (soundOn) {
                    playSound(3);
                }
                List<Integer> boneyardFree = new ArrayList<>();
                for (int i = 0; i < boneyard.size(); i++) {
                    if (boneyard.get(i) != -1) {
                        boneyardFree.add(i);
                    }
                }
                Collections.shuffle(boneyardFree);
                // The seat after currentPlayer, wrapping to the touch player: currentPlayer 3 in a
                // four-seat game or currentPlayer 1 in a two-seat game both fall to the last
                // branch, matching the nextPlayer choice in playMove.
                if (currentPlayer + 1 == 1) {
                    leftHand.add(boneyard.get(boneyardFree.get(0)));
                } else if (currentPlayer + 1 < playerCount && currentPlayer + 1 == 2) {
                    topHand.add(boneyard.get(boneyardFree.get(0)));
                } else if (currentPlayer + 1 < playerCount && currentPlayer + 1 == 3) {
                    rightHand.add(boneyard.get(boneyardFree.get(0)));
                } else {
                    playerHand.add(boneyard.get(boneyardFree.get(0)));
                    // Drawn tiles join the touch player's hand dimmed, and the offset scrolls the
                    // hand so the newest tile is in view.
                    tileStates.add(2);
                    handOffset = playerHand.size() - visibleHand;
                }
                boneyard.set(boneyardFree.get(0), -1);
                boneyardCount--;
                invalidate();
                handler.postDelayed(drawRunnable, 400);
            } else {
                // Labels go back to white and the hand is shown undimmed before the round-end
                // dialogs appear.
                roundEnded = true;
                leftColor = "#ffffff";
                topColor = "#ffffff";
                rightColor = "#ffffff";
                invalidate();
                handler.postDelayed(roundEndRunnable, gameSpeed * 2);
            }
        }
    };

    /**
     * Loads the fixed bitmaps and sounds, reads the options and starts the first game. The context
     * must be an Activity started with extras, since the intent is read through a cast and getInt
     * is called on the bundle. newGame runs before the view is measured, so every pixel size is
     * still 0 until onSizeChanged.
     */
    public GameView(Context context) {
        super(context);
        this.context = context;
        this.tableBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.tablebg);
        this.arrowRight = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.arrowdominoes);
        this.arrowRightHighlight = BitmapFactory.decodeResource(this
                        .getResources(),
                R.drawable.arrowdominoesshowdominoe);
        this.topBack = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.dback);
        this.boneyardBack = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.dback);
        this.scoreIcon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.iconscore);
        this.soundOnIcon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.soundon);
        this.soundOffIcon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.soundoff);
        dimPaint.setAlpha(120);
        // The SoundPool and sound ids are static and so shared by every instance; the previous
        // pool is released before a new one replaces it, and the ids are loaded again into the new
        // pool.
        if (soundPool != null) soundPool.release();
        // Up to five sounds can overlap on the music stream; the ids returned by load are what
        // playSound passes to play.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        clickSoundId = soundPool.load(context, R.raw.click, 1);
        dominoSoundId = soundPool.load(context, R.raw.dominoe, 1);
        boneSoundId = soundPool.load(context, R.raw.bone, 1);
        Intent intent = ((Activity) this.getContext()).getIntent();
        Bundle extras = intent.getExtras();
        // An option value of 5 selects team play: four seats, with seats 0 and 2 against 1 and 3.
        playerCount = extras.getInt("nplayers", 4);
        if (playerCount == 5) {
            playerCount = 4;
            teamMode = true;
        }
        // For sound, game type, direction and scoring, option value 0 selects sound on, drawing
        // allowed, clockwise and winner scores; for startround any non-zero value turns
        // continueRound on.
        if (extras.getInt("sound", 0) == 0) {
            soundOn = true;
        } else {
            soundOn = false;
        }
        if (extras.getInt("gametype", 0) == 0) {
            drawFromBoneyard = true;
        } else {
            drawFromBoneyard = false;
        }
        maxScore = extras.getInt("maxscore", 100);
        gameSpeed = extras.getInt("gamespeed", 2000);
        if (extras.getInt("gamedirection", 0) == 0) {
            clockwise = true;
        } else {
            clockwise = false;
        }
        // dealTiles deals this many tiles to each of the four hands, so the value must be at most
        // 7 for the 28-tile set.
        dominoesPerPlayer = extras.getInt("ndominoesplayer", 7);
        if (extras.getInt("roundwinner", 0) == 0) {
            winnerScores = true;
        } else {
            winnerScores = false;
        }
        if (extras.getInt("startround", 0) == 0) {
            continueRound = false;
        } else {
            continueRound = true;
        }
        // One Toast is made here and reused, so each new message replaces the text of the one
        // showing.
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        playerName = getResources().getString(R.string.player);
        // In team mode the top seat is named as the partner and the side seats as rivals;
        // otherwise the computer seats get a numbered label.
        leftName = teamMode ? getResources().getString(R.string.rival1) : getResources().getString(R.string.ai) + " 2";
        topName = teamMode ? getResources().getString(R.string.partner) : getResources().getString(R.string.ai) + " 3";
        rightName = teamMode ? getResources().getString(R.string.rival2) : getResources().getString(R.string.ai) + " 4";
        // Deals the first round and picks the leader; if a computer seat leads, its move is
        // already posted on the handler.
        newGame();
    }

    /**
     * Returns a new bitmap rotated about its centre; at 90 or 270 degrees width and height swap,
     * which is how vertical board tiles and sideBack get their shape. onDraw calls this for every
     * rotated board tile on every frame.
     */
    private Bitmap rotateBitmap(Bitmap b, int alpha) {
        Matrix matrix = new Matrix();
        matrix.postRotate(alpha);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix,
                true);
    }

    /**
     * Scales to exactly the requested size without keeping the aspect ratio; a 200 by 100 source
     * asked for 120 by 60 uses factors 0.6 and 0.6, while 120 by 120 would stretch it vertically.
     */
    private Bitmap scaleBitmap(Bitmap b, int newWidth, int newHeight) {
        int width = b.getWidth();
        int height = b.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(b, 0, 0, width, height, matrix, true);
    }

    /**
     * Looks up drawables d0 to d27 by name, so drawable dN is used as the image of tile N. Each
     * image is decoded twice and scaled once to hand size and once to board size, four by two
     * tileUnit; it appends to both lists, so a second call would duplicate entries.
     */
    private void loadTileBitmaps() {
        Bitmap tmp;
        for (int i = 0; i < 28; i++) {
            int iID = getResources().getIdentifier("d" + i, "drawable",
                    context.getPackageName());
            tmp = BitmapFactory.decodeResource(context.getResources(), iID);
            tmp = scaleBitmap(tmp, tileWidth, tileHeight);
            handBitmaps.add(tmp);
            tmp = BitmapFactory.decodeResource(context.getResources(), iID);
            tmp = scaleBitmap(tmp, tileUnit * 4, tileUnit * 2);
            boardBitmaps.add(tmp);
        }
    }

    /**
     * Shared by every instance; they are loaded in the constructor, before playSound can use them.
     */
    private static SoundPool soundPool;
    private static int clickSoundId;
    private static int dominoSoundId;
    private static int boneSoundId;

    /**
     * Two hot zones in the top-right band of twice the icon height. With icons 32 px wide on an
     * 800 px view, x from 672 to 736 opens the paused score dialog, accepted only while the score
     * icon is drawn (player turn or open boneyard), and x from 736 to 800 toggles sound.
     */
    private void handleControlTouch(float x, float y) {
        if ((playerTurn || showBoneyard) && y <= scoreIcon.getHeight() * 2
                && x >= viewWidth - scoreIcon.getWidth() * 4
                && x <= viewWidth - scoreIcon.getWidth() * 2) {
            if (soundOn) {
                playSound(2);
            }
            showRoundDialog(true);
        } else if (y <= soundOnIcon.getHeight() * 2
                && x >= viewWidth - soundOnIcon.getWidth() * 2) {
            // Turning sound off is silent; turning it on plays the click first, which is heard
            // because playSound itself does not look at soundOn.
            if (soundOn) {
                soundOn = false;
            } else {
                playSound(2);
                soundOn = true;
            }
            invalidate();
        }
    }

    /**
     * Type 1 is a tile being placed, 2 a button click and 3 a boneyard draw; other values play
     * nothing. Both channels take their volume from the current music stream level.
     */
    private void playSound(int type) {
        if (!((Activity) context).isFinishing()) {
            AudioManager mgr = (AudioManager) this.context
                    .getSystemService(Context.AUDIO_SERVICE);
            float streamVolumeCurrent = (mgr
                    .getStreamVolume(AudioManager.STREAM_MUSIC));
            if (type == 1) {
                soundPool.play(dominoSoundId, streamVolumeCurrent,
                        streamVolumeCurrent, 1, 0, 1.0f);
            } else if (type == 2) {
                soundPool.play(clickSoundId, streamVolumeCurrent,
                        streamVolumeCurrent, 1, 0, 1.0f);
            } else if (type == 3) {
                soundPool.play(boneSoundId, streamVolumeCurrent,
                        streamVolumeCurrent, 1, 0, 1.0f);
            }
        }
    }

    /**
     * Removes the last occurrence of tile from the given seat's hand; seats outside 0 to 3 are
     * ignored. lastIndexOf yields an int, so remove takes it as a position, not a value; the tile
     * must be in that hand, because a result of -1 would make remove throw.
     */
    private void removeTile(int player, int tile) {
        List<Integer> removeHand;

        if (player == 1) {
            removeHand = this.leftHand;
        } else if (player == 2) {
            removeHand = this.topHand;
        } else if (player == 3) {
            removeHand = this.rightHand;
        } else if (player == 0) {
            removeHand = this.playerHand;
        } else {
            return;
        }
        removeHand.remove(removeHand.lastIndexOf(tile));
    }

    private Toast toast;
    private String playerName;
    private String leftName;
    private String topName;
    private String rightName;

    /**
     * Shows msg in the shared toast unless the activity is finishing.
     */
    private void showMessage(String msg) {
        if (!((Activity) context).isFinishing()) {
            toast.setText(msg);
            toast.show();
        }
    }

    /**
     * Draws one line of text with its baseline at y, using a new Paint per call in stroke style,
     * so glyphs are drawn as outlines, and a colour string that Color.parseColor accepts, such as
     * "#ffffff".
     */
    private void drawTextLine(String text, int textSize, String color, int x,
                              int y, Canvas canvas) {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor(color));
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(textSize);
        canvas.drawText(text, x, y, textPaint);
    }

    /**
     * Draws a side seat's label by rotating the canvas about the view centre, so text is placed as
     * if at the top of a view turned on its side. For an 800 by 480 view with textSize and margin
     * 24, textY is 24 + 24 - 160 = -112, 352 px above the centre; a -90 degree turn moves it to 48
     * px from the left edge, and +90 to the right edge.
     */
    private void drawRotatedLabel(String text, String color, int degrees,
                                  Canvas canvas) {
        int[] textDimen = measureText(text, textSize);
        int textX = viewWidth / 2 - textDimen[0] / 2;
        int textY = textDimen[1] + margin - (viewWidth - viewHeight) / 2;
        canvas.save();
        // save and restore bracket the rotation so the rest of onDraw is not rotated.
        canvas.rotate(degrees, viewWidth / 2, viewHeight / 2);
        drawTextLine(text, textSize, color, textX, textY, canvas);
        canvas.restore();
    }

    /**
     * Builds the score table in code: a title row, a names row, one row per finished round, a
     * total row, and buttons below. With pause true only a resume button is offered and the newest
     * round is not italicised; otherwise the buttons are menu and new game once a side has reached
     * maxScore, or next round before that. The table scrolls to its bottom once laid out so the
     * totals are in view.
     */
    private void showRoundDialog(boolean pause) {
        // Text and margins follow the view width: below 400 px text is 4 dip smaller, from 600 px
        // 4 dip larger.
        int textAdjust = 0;
        if (viewWidth < 400) {
            textAdjust = -4;
        } else if (viewWidth < 600) {
            textAdjust = 0;
        } else {
            textAdjust = 4;
        }
        // in team mode the scores are shown as two columns
        int playerDimen = playerCount;
        if (teamMode) {
            playerDimen = 2;
        }
        final Dialog roundScoreDialog = new Dialog(context);
        roundScoreDialog.setCancelable(false);
        roundScoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        roundScoreDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LinearLayout.LayoutParams layoutParamsMatchParent = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams layoutParamsWrapContent = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams weightLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams buttonsLayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (viewWidth < 400) {
            buttonsLayoutParam.setMargins(5, 5, 5, 0);
        } else if (viewWidth < 600) {
            buttonsLayoutParam.setMargins(5, 5, 5, 5);
        } else {
            buttonsLayoutParam.setMargins(10, 10, 10, 10);
        }

        LinearLayout parentLayoutRoundScore = new LinearLayout(context);
        parentLayoutRoundScore.setLayoutParams(layoutParamsMatchParent);
        parentLayoutRoundScore
                .setBackgroundResource(R.drawable.menusbgrepeat);
        parentLayoutRoundScore.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.setLayoutParams(weightLayoutParams);
        scroll.setVerticalScrollBarEnabled(true);
        TableLayout roundScoreTableLayout = new TableLayout(context);
        roundScoreTableLayout.setLayoutParams(layoutParamsWrapContent);
        TableRow roundScoreTableRow = new TableRow(context);
        roundScoreTableRow.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView spacerText = new TextView(context);
        spacerText.setText(R.string.score);
        spacerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18 + textAdjust);
        spacerText.setGravity(Gravity.CENTER);
        spacerText.setTypeface(Typeface.SERIF, Typeface.BOLD);
        spacerText.setTextColor(Color.WHITE);
        roundScoreTableRow.addView(spacerText);
        roundScoreTableLayout.addView(roundScoreTableRow);
        TableRow roundScoreTableRow1 = new TableRow(context);
        if (teamMode) {
            String you = playerName + "+" + topName;
            String rivals = leftName + "+" + rightName;
            TextView nh1 = new TextView(context);
            TextView nh2 = new TextView(context);
            nh1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 + textAdjust);
            nh2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 + textAdjust);
            nh1.setText(you);
            nh2.setText(rivals);
            nh1.setGravity(Gravity.CENTER);
            nh2.setGravity(Gravity.CENTER);
            nh1.setTypeface(Typeface.SERIF, Typeface.BOLD);
            nh2.setTypeface(Typeface.SERIF, Typeface.BOLD);
            nh1.setTextColor(Color.WHITE);
            nh2.setTextColor(Color.WHITE);
            nh1.setPadding(8, 0, 8, 0);
            nh2.setPadding(8, 0, 8, 0);
            // An empty first cell lines the names up over the score columns, beside the
            // round-number column.
            roundScoreTableRow1.addView(new TextView(context));
            roundScoreTableRow1.addView(nh1);
            roundScoreTableRow1.addView(nh2);
        } else {
            TextView nh1 = new TextView(context);
            TextView nh2 = new TextView(context);
            TextView nh3 = new TextView(context);
            TextView nh4 = new TextView(context);
            nh1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 + textAdjust);
            nh2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 + textAdjust);
            nh3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 + textAdjust);
            nh4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 + textAdjust);
            nh1.setText(playerName);
            nh2.setText(leftName);
            if (playerCount >= 3) {
                nh3.setText(topName);
            }
            if (playerCount == 4) {
                nh4.setText(rightName);
            }
            nh1.setGravity(Gravity.CENTER);
            nh2.setGravity(Gravity.CENTER);
            if (playerCount >= 3)
                nh3.setGravity(Gravity.CENTER);
            if (playerCount == 4)
                nh4.setGravity(Gravity.CENTER);
            nh1.setTypeface(Typeface.SERIF, Typeface.BOLD);
            nh2.setTypeface(Typeface.SERIF, Typeface.BOLD);
            if (playerCount >= 3)
                nh3.setTypeface(Typeface.SERIF, Typeface.BOLD);
            if (playerCount == 4)
                nh4.setTypeface(Typeface.SERIF, Typeface.BOLD);
            nh1.setTextColor(Color.WHITE);
            nh2.setTextColor(Color.WHITE);
            if (playerCount >= 3)
                nh3.setTextColor(Color.WHITE);
            if (playerCount == 4)
                nh4.setTextColor(Color.WHITE);
            nh1.setPadding(8, 0, 8, 0);
            nh2.setPadding(8, 0, 8, 0);
            if (playerCount >= 3)
                nh3.setPadding(8, 0, 8, 0);
            if (playerCount == 4)
                nh4.setPadding(8, 0, 8, 0);
            roundScoreTableRow1.addView(new TextView(context));
            roundScoreTableRow1.addView(nh1);
            roundScoreTableRow1.addView(nh2);
            if (playerCount >= 3)
                roundScoreTableRow1.addView(nh3);
            if (playerCount == 4)
                roundScoreTableRow1.addView(nh4);
        }
        roundScoreTableLayout.addView(roundScoreTableRow1);

        // Every second round row gets shaded score cells, and the newest round is italic when the
        // dialog follows a round end.
        for (int i = 0; i < roundScores.size(); i++) {
            TableRow roundRow = new TableRow(context);
            TextView roundNumber = new TextView(context);
            roundNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    14 + textAdjust);
            roundNumber.setText(getResources().getString(R.string.round)
                    + " " + (i + 1));
            roundNumber.setPadding(8, 0, 8, 0);
            roundNumber.setGravity(Gravity.CENTER);
            roundNumber.setTextColor(Color.WHITE);
            if ((i + 1) == roundScores.size() && !pause) {
                roundNumber.setTypeface(Typeface.SERIF, Typeface.BOLD_ITALIC);
            } else {
                roundNumber.setTypeface(Typeface.SERIF, Typeface.BOLD);
            }
            roundRow.addView(roundNumber);
            for (int numP = 0; numP < playerDimen; numP++) {
                TextView roundPlayer = new TextView(context);
                if (viewWidth >= 400) {
                    roundPlayer.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                            14 + textAdjust);
                }
                roundPlayer.setGravity(Gravity.CENTER);
                roundPlayer.setTextColor(Color.WHITE);
                if ((i + 1) == roundScores.size() && !pause) {
                    roundPlayer.setTypeface(Typeface.SERIF, Typeface.ITALIC);
                }
                if (i % 2 != 0) {
                    roundPlayer.setBackgroundColor(Color
                            .parseColor("#456179"));
                }
                // Team columns: column 0 adds seats 0 and 2 and column 1 adds seats 1 and 3, which
                // is why only two columns are built.
                if (teamMode)
                    roundPlayer
                            .setText("+"
                                    + (roundScores.get(i)[numP] + roundScores
                                    .get(i)[numP + 2]));
                else
                    roundPlayer.setText("+"
                            + roundScores.get(i)[numP]);
                roundRow.addView(roundPlayer);
            }
            roundScoreTableLayout.addView(roundRow);
        }

        TableRow roundScoreTableRow2 = new TableRow(context);
        TextView roundTotal = new TextView(context);
        roundTotal.setGravity(Gravity.CENTER);
        roundTotal.setTextColor(Color.WHITE);
        roundTotal.setPadding(8, 0, 8, 0);
        roundTotal.setTypeface(Typeface.SERIF, Typeface.BOLD);
        roundTotal.setText(R.string.total);
        roundTotal.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                14 + textAdjust);
        roundScoreTableRow2.addView(roundTotal);

        // In team mode the lowest and highest totals are team sums. The column matching the
        // scoring mode's winner is shown in green.
        int lowestTotal = Collections.min(Arrays
                .asList(totalScores));
        int highestTotal = Collections.max(Arrays
                .asList(totalScores));

        if (teamMode) {
            if (totalScores[0] + totalScores[2] <= (totalScores[1] + totalScores[3])) {
                lowestTotal = totalScores[0] + totalScores[2];
                highestTotal = totalScores[1] + totalScores[3];
            } else if ((totalScores[1] + totalScores[3]) < (totalScores[0] + totalScores[2])) {
                lowestTotal = totalScores[1] + totalScores[3];
                highestTotal = totalScores[0] + totalScores[2];
            }
        }
        // A column is green when it holds the winning value for the scoring mode, and ties all
        // turn green; e.g. three seats with totals {40, 72, 72} and winnerScores make highestTotal
        // 72, so seats 1 and 2 are both green.
        for (int numP = 0; numP < playerDimen; numP++) {
            TextView totalPlayer = new TextView(context);
            if (viewWidth >= 400) {
                totalPlayer.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        14 + textAdjust);
            }
            totalPlayer.setGravity(Gravity.CENTER);
            if ((!teamMode && !winnerScores && totalScores[numP] == lowestTotal)
                    || (teamMode && !winnerScores && (totalScores[numP] + totalScores[numP + 2]) == lowestTotal)
                    || (!teamMode && winnerScores && totalScores[numP] == highestTotal)
                    || (teamMode && winnerScores && (totalScores[numP] + totalScores[numP + 2]) == highestTotal)) {
                totalPlayer.setTextColor(Color.GREEN);
            } else {
                totalPlayer.setTextColor(Color.WHITE);
            }

            totalPlayer.setText(teamMode ? "" + (totalScores[numP] + totalScores[numP + 2])
                    : "" + totalScores[numP]);
            roundScoreTableRow2.addView(totalPlayer);
        }
        roundScoreTableLayout.addView(roundScoreTableRow2);
        scroll.addView(roundScoreTableLayout);
        // The scroll is posted so it runs after the table has been laid out and its full height is
        // known.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
        parentLayoutRoundScore.addView(scroll);

        LinearLayout roundScoreLayoutBtn = new LinearLayout(
                context);
        roundScoreLayoutBtn.setLayoutParams(layoutParamsMatchParent);
        roundScoreLayoutBtn.setOrientation(LinearLayout.HORIZONTAL);
        roundScoreLayoutBtn.setGravity(Gravity.CENTER_HORIZONTAL);

        if (pause) {
            Button closeButton = new Button(
                    context);
            closeButton.setBackgroundResource(R.drawable.buttons);
            closeButton.setLayoutParams(buttonsLayoutParam);
            closeButton.setText(R.string.resume);
            if (viewWidth >= 400) {
                closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 + textAdjust);
            }
            roundScoreLayoutBtn.addView(closeButton);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (soundOn) {
                        playSound(2);
                    }
                    roundScoreDialog.dismiss();
                }
            });
        } else {
            // Same test as roundEndRunnable, with highestTotal already the larger team sum in team
            // mode, so the game-over buttons appear exactly when the game was declared over.
            if (highestTotal >= maxScore) {
                Button endgameButton = new Button(
                        context);
                endgameButton.setBackgroundResource(R.drawable.buttons);
                endgameButton.setLayoutParams(buttonsLayoutParam);
                endgameButton.setText(R.string.menu);
                if (viewWidth >= 400) {
                    endgameButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 + textAdjust);
                }
                Button newgameButton = new Button(
                        context);
                newgameButton.setBackgroundResource(R.drawable.buttons);
                newgameButton.setLayoutParams(buttonsLayoutParam);
                newgameButton.setText(R.string.new_game);
                if (viewWidth >= 400) {
                    newgameButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 + textAdjust);
                }
                roundScoreLayoutBtn.addView(endgameButton);
                roundScoreLayoutBtn.addView(newgameButton);
                endgameButton
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (soundOn) {
                                    playSound(2);
                                }
                                roundScoreDialog.dismiss();
                                ((Activity) context).finish();
                            }
                        });
                newgameButton
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (soundOn) {
                                    playSound(2);
                                }
                                // newGame deals and may post a computer move before this dialog is
                                // dismissed.
                                newGame();
                                roundScoreDialog.dismiss();
                            }
                        });
            } else {
                Button closeButton = new Button(
                        context);
                closeButton.setBackgroundResource(R.drawable.buttons);
                closeButton.setLayoutParams(buttonsLayoutParam);
                closeButton.setText(R.string.next_round);
                if (viewWidth >= 400) {
                    closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 + textAdjust);
                }
                roundScoreLayoutBtn.addView(closeButton);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (soundOn) {
                            playSound(2);
                        }
                        // The next round starts from the roundWinner recorded by playMove.
                        newRound();
                        roundScoreDialog.dismiss();
                    }
                });
            }
        }
        parentLayoutRoundScore.addView(roundScoreLayoutBtn);
        roundScoreDialog.setContentView(parentLayoutRoundScore);
        if (!((Activity) context).isFinishing()) {
            roundScoreDialog.show();
        }
    }

    /**
     * Returns {width in px, height}, where the height is taken as the text size itself rather than
     * measured; label placement uses it for the baseline offset.
     */
    private int[] measureText(String text, int textSize) {
        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(textSize);
        int[] dimensions = new int[2];
        dimensions[0] = (int) textPaint.measureText(text);
        dimensions[1] = textSize;
        return dimensions;
    }

    /**
     * Centres the face-down grid, ten cells to a row, each cell tileHeight wide and tileWidth tall
     * because the backs stand upright. With 14 tiles, tileHeight 48 and tileWidth 96 on an 800 by
     * 480 view, the grid is 480 by 192 and starts at (160, 144). It runs once, from onSizeChanged;
     * boneyard.size() does not change between rounds for fixed options, since drawn tiles stay as
     * -1 entries.
     */
    private void computeBoneyardLayout() {
        int tileDrawableWidth = tileHeight * 10;
        int tileDrawableHeight = tileWidth;
        if (boneyard.size() < 10) {
            tileDrawableWidth = tileHeight * boneyard.size();
        }
        // More than ten tiles need a second row, so the height doubles.
        if (boneyard.size() > 10) {
            tileDrawableHeight = tileWidth + tileWidth;
        }
        boneyardX = (viewWidth - tileDrawableWidth) / 2;
        boneyardY = (viewHeight - tileDrawableHeight) / 2;
    }

    /**
     * Handles touches while the boneyard is open. In the bottom strip of an overflowing hand a
     * touch only scrolls, from the margins left and right of the hand; other touches draw the tile
     * under them, if any, and call passTurn. passTurn keeps the boneyard open while nothing fits,
     * closes it and starts the turn once a drawn tile matches, and shows the pass dialog if the
     * boneyard runs out first.
     */
    private void handleBoneyardTouch(float x, float y) {
        if (playerHand.size() > 7 && playerHand.size() * tileWidth > viewWidth && y >= (viewHeight - tileHeight - tileHeight / 2)) {
            if (x < bottomHandStart) {
                if (handOffset > 0) {
                    if (soundOn) {
                        playSound(2);
                    }
                    handOffset--;
                    leftArrowActive = false;
                    rightArrowActive = false;
                    // After scrolling, an arrow is highlighted when a tile matching either open
                    // end is hidden past that side.
                    for (int i = 0; i < playerHand.size(); i++) {
                        if (tileValues[playerHand.get(i)][0] == boardEnds[0][0] || tileValues[playerHand.get(i)][1] == boardEnds[0][0]
                                || tileValues[playerHand.get(i)][0] == boardEnds[1][0] || tileValues[playerHand.get(i)][1] == boardEnds[1][0]) {
                            if (i < handOffset) {
                                leftArrowActive = true;
                            }
                            if (i >= (handOffset + visibleHand)) {
                                rightArrowActive = true;
                            }
                        }
                    }
                }
            } else if (x > (viewWidth - bottomHandStart) && (handOffset + visibleHand) < playerHand.size()) {
                // Scrolling right is allowed only while tiles remain hidden past the right edge.
                if (soundOn) {
                    playSound(2);
                }
                handOffset++;
                leftArrowActive = false;
                rightArrowActive = false;
                for (int i = 0; i < playerHand.size(); i++) {
                    if (tileValues[playerHand.get(i)][0] == boardEnds[0][0] || tileValues[playerHand.get(i)][1] == boardEnds[0][0]
                            || tileValues[playerHand.get(i)][0] == boardEnds[1][0] || tileValues[playerHand.get(i)][1] == boardEnds[1][0]) {
                        if (i < handOffset) {
                            leftArrowActive = true;
                        }
                        if (i >= (handOffset + visibleHand)) {
                            rightArrowActive = true;
                        }
                    }
                }
            }
            invalidate();
        } else {
            int col = 0, row = 0;
            // Walks the cells in the same order as onDraw's grid, where the column resets after
            // index 9, so the touched cell is found by position and drawn slots (-1) are skipped.
            for (int i = 0; i < boneyard.size(); i++) {
                if (boneyard.get(i) != -1 && (x > boneyardX + tileHeight * col) && (x < boneyardX + tileHeight * col + tileHeight) &&
                        (y > boneyardY + tileWidth * row) && (y < boneyardY + tileWidth * row + tileWidth)) {
                    if (soundOn) {
                        playSound(3);
                    }
                    playerHand.add(boneyard.get(i));
                    tileStates.add(2);
                    boneyard.set(i, -1);
                    boneyardCount--;
                    // The hand scrolls to show the tile just drawn.
                    handOffset = playerHand.size() - visibleHand;
                }
                col++;
                if (i == 9) {
                    row++;
                    col = 0;
                }
            }
            // Runs on every touch in this branch, including touches between cells, so the hand's
            // playable states are recomputed.
            passTurn();
        }
    }

    /**
     * Called with the index of a tapped hand tile. Playable tiles carry state 0, which passTurn
     * sets only when a half matches an open end, so a tile that does not fit end 1 fits end 0. On
     * the opening move no end is checked. When a non-double fits both ends with opposite halves
     * and is not the last tile, it is raised instead and the choice waits for the next board
     * touch.
     */
    private void playTile(int tileIndex) {
        currentTile = playerHand.get(tileIndex);
        if (moveNumber > 1) {
            // Example: end 0 open on 3 and end 1 on 5 with tile 18, {5, 3}, which fits both, so
            // doublePending is set; with only that tile left it goes straight to end 1.
            if (playerHand.size() > 1 && currentTile != 0 && currentTile != 2 && currentTile != 5 && currentTile != 9 &&
                    currentTile != 14 && currentTile != 20 && currentTile != 27 &&
                    (boardEnds[1][0] == tileValues[currentTile][0] && boardEnds[0][0] == tileValues[currentTile][1] ||
                            boardEnds[1][0] == tileValues[currentTile][1] && boardEnds[0][0] == tileValues[currentTile][0])) {//doblando
                doublePending = true;
                tileStates.set(tileIndex, 1);
                if (soundOn) {
                    playSound(2);
                }
                invalidate();
                return;
            } else if (boardEnds[1][0] == tileValues[currentTile][0] || boardEnds[1][0] == tileValues[currentTile][1]) {
                playerTurn = false;
                endIndex = 1;
            } else {
                playerTurn = false;
                endIndex = 0;
            }
        } else {
            playerTurn = false;
        }
        playMove();
    }

    /**
     * Finds the pixel bounding box of all board tiles, vertical ones (90 or 270 degrees) taking
     * two by four units and the rest four by two, and sets boardX and boardY so the box is centred
     * in the view. With tileUnit 10 and tiles from x = 0 to x = 12 units, the box runs 0 to 120 px
     * and boardX becomes viewWidth / 2 - 60. Both extents start at 0, so the origin is always
     * inside the box.
     */
    private void computeBoardBounds() {
        int offSetSmallX = 0;
        int biggerX = 0;
        int offSetSmallY = 0;
        int biggerY = 0;
        for (int i = 0; i < board.size(); i++) {
            if (board.get(i)[3] == 90 || board.get(i)[3] == 270) {
                if (board.get(i)[1] < 0 && (board.get(i)[1] * tileUnit) <= offSetSmallX) {
                    offSetSmallX = board.get(i)[1] * tileUnit;
                }
                if (board.get(i)[2] < 0 && (board.get(i)[2] * tileUnit) <= offSetSmallY) {
                    offSetSmallY = board.get(i)[2] * tileUnit;
                }
                if ((board.get(i)[1] * tileUnit + tileUnit * 2) >= biggerX) {
                    biggerX = board.get(i)[1] * tileUnit + tileUnit * 2;
                }
                if ((board.get(i)[2] * tileUnit + tileUnit * 4) >= biggerY) {
                    biggerY = board.get(i)[2] * tileUnit + tileUnit * 4;
                }
            } else {
                if (board.get(i)[1] < 0 && (board.get(i)[1] * tileUnit) <= offSetSmallX) {
                    offSetSmallX = board.get(i)[1] * tileUnit;
                }
                if (board.get(i)[2] < 0 && (board.get(i)[2] * tileUnit) <= offSetSmallY) {
                    offSetSmallY = board.get(i)[2] * tileUnit;
                }
                if ((board.get(i)[1] * tileUnit + tileUnit * 4) >= biggerX) {
                    biggerX = board.get(i)[1] * tileUnit + tileUnit * 4;
                }
                if ((board.get(i)[2] * tileUnit + tileUnit * 2) >= biggerY) {
                    biggerY = board.get(i)[2] * tileUnit + tileUnit * 2;
                }
            }
        }
        // The origin is the view centre minus half of the smallest plus the largest extent.
        boardX = viewWidth / 2 + ((-offSetSmallX - biggerX) / 2);
        boardY = viewHeight / 2 + ((-offSetSmallY - biggerY) / 2);
    }

    /**
     * While an end choice is pending, the touch is tested against a box around the last tile on
     * each end; a hit plays the raised tile there, and a miss cancels the choice. Otherwise
     * touches in the bottom two tile heights either play the tile under the finger or, when the
     * hand overflows, scroll it from the side margins.
     */
    private void handleBoardTouch(float x, float y) {
        if (doublePending) {
            // Boxes are measured in tileUnit steps from the end's attach point and cover the tile
            // just laid there with one unit of slack: 8 wide and 4 tall in even (horizontal)
            // phases, 8 wide and 6 tall in odd phases, reaching below the point on end 0, whose
            // vertical runs grow upward, and above it on end 1, whose runs grow downward.
            if (boardEnds[0][3] == 0 || boardEnds[0][3] == 2 || boardEnds[0][3] == 4 || boardEnds[0][3] == 6) {
                if (y >= (boardY + (boardEnds[0][2] - 1) * tileUnit) &&
                        y <= (boardY + (boardEnds[0][2] + 3) * tileUnit) &&
                        x >= (boardX + (boardEnds[0][1] - 4) * tileUnit) &&
                        x <= (boardX + (boardEnds[0][1] + 4) * tileUnit)) {
                    playerTurn = false;
                    endIndex = 0;
                    doublePending = false;
                    playMove();
                    return;
                }
            }
            if (boardEnds[1][3] == 0 || boardEnds[1][3] == 2 || boardEnds[1][3] == 4 || boardEnds[1][3] == 6) {
                if (y >= (boardY + (boardEnds[1][2] - 1) * tileUnit) &&
                        y <= (boardY + (boardEnds[1][2] + 3) * tileUnit) &&
                        x >= (boardX + (boardEnds[1][1] - 4) * tileUnit) &&
                        x <= (boardX + (boardEnds[1][1] + 4) * tileUnit)) {
                    playerTurn = false;
                    endIndex = 1;
                    doublePending = false;
                    playMove();
                    return;
                }
            }
            if (boardEnds[0][3] == 1 || boardEnds[0][3] == 3 || boardEnds[0][3] == 5) {
                if (y >= (boardY + (boardEnds[0][2] - 1) * tileUnit) &&
                        y <= (boardY + (boardEnds[0][2] + 5) * tileUnit) &&
                        x >= (boardX + (boardEnds[0][1] - 4) * tileUnit) &&
                        x <= (boardX + (boardEnds[0][1] + 4) * tileUnit)) {
                    playerTurn = false;
                    endIndex = 0;
                    doublePending = false;
                    playMove();
                    return;
                }
            }
            if (boardEnds[1][3] == 1 || boardEnds[1][3] == 3 || boardEnds[1][3] == 5) {
                if (y >= (boardY + (boardEnds[1][2] - 5) * tileUnit) &&
                        y <= (boardY + (boardEnds[1][2] + 1) * tileUnit) &&
                        x >= (boardX + (boardEnds[1][1] - 4) * tileUnit) &&
                        x <= (boardX + (boardEnds[1][1] + 4) * tileUnit)) {
                    playerTurn = false;
                    endIndex = 1;
                    doublePending = false;
                    playMove();
                    return;
                }
            }
            // A miss on both ends cancels the choice; every hand tile not dimmed goes back to
            // state 0, so the raised tile drops.
            doublePending = false;
            for (int i = 0; i < playerHand.size(); i++) {
                if (tileStates.get(i) != 2) {
                    tileStates.set(i, 0);
                }
            }
        } else {
            // Bottom strip between the left and right edges of the visible hand.
            if (y >= viewHeight - tileHeight * 2 &&
                    x >= bottomHandStart && x <= viewWidth - bottomHandStart) {
                // Only visibleHand tiles from handOffset are on screen, so hit-testing uses
                // positions relative to handOffset.
                if (playerHand.size() > 7 && playerHand.size() * tileWidth > viewWidth) {
                    for (int i = handOffset; i < visibleHand + handOffset; i++) {
                        if (tileStates.get(i) != 2 && x > bottomHandStart + (i - handOffset) * tileWidth && x < bottomHandStart + (i - handOffset) * tileWidth + tileWidth) {
                            playTile(i);
                        }
                    }
                } else {
                    for (int i = 0; i < playerHand.size(); i++) {
                        if (tileStates.get(i) != 2 && x > bottomHandStart + tileWidth * i && x < bottomHandStart + tileWidth * i + tileWidth) {
                            playTile(i);
                        }
                    }
                }
                // Taps return here without invalidate, since playMove and the raise path in
                // playTile redraw themselves.
                return;
            } else if (playerHand.size() > 7 && playerHand.size() * tileWidth > viewWidth && y >= viewHeight - tileHeight * 2 && x < bottomHandStart) {
                if (handOffset > 0) {
                    if (soundOn) {
                        playSound(2);
                    }
                    handOffset--;
                    leftArrowActive = false;
                    rightArrowActive = false;
                    for (int i = 0; i < playerHand.size(); i++) {
                        if (tileValues[playerHand.get(i)][0] == boardEnds[0][0] || tileValues[playerHand.get(i)][1] == boardEnds[0][0]
                                || tileValues[playerHand.get(i)][0] == boardEnds[1][0] || tileValues[playerHand.get(i)][1] == boardEnds[1][0]) {
                            if (i < handOffset) {
                                leftArrowActive = true;
                            }
                            if (i >= (handOffset + visibleHand)) {
                                rightArrowActive = true;
                            }
                        }
                    }
                } else {
                    return;
                }
            } else if (playerHand.size() > 7 && playerHand.size() * tileWidth > viewWidth && y >= viewHeight - tileHeight * 2 && x > bottomHandStart) {
                if ((handOffset + visibleHand) < playerHand.size()) {
                    if (soundOn) {
                        playSound(2);
                    }
                    handOffset++;
                    leftArrowActive = false;
                    rightArrowActive = false;
                    for (int i = 0; i < playerHand.size(); i++) {
                        if (tileValues[playerHand.get(i)][0] == boardEnds[0][0] || tileValues[playerHand.get(i)][1] == boardEnds[0][0]
                                || tileValues[playerHand.get(i)][0] == boardEnds[1][0] || tileValues[playerHand.get(i)][1] == boardEnds[1][0]) {
                            if (i < handOffset) {
                                leftArrowActive = true;
                            }
                            if (i >= (handOffset + visibleHand)) {
                                rightArrowActive = true;
                            }
                        }
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        // Reached after a scroll or a cancelled end choice.
        invalidate();
    }

    /**
     * Shuffles the 28 tile numbers and deals dominoesPerPlayer to each of the four hands in turn,
     * whatever playerCount is. Undealt tiles, plus the hands of seats not in play, go to the
     * boneyard when drawing is allowed and are otherwise counted into pipCounts as out of play.
     * Unused seats keep their dealt tiles in topHand or rightHand, and other code skips them by
     * playerCount. Three seats of 7, for instance, leave no spare tiles, and the right seat's 7
     * become the boneyard.
     */
    private void dealTiles() {
        ArrayList<Integer> random = new ArrayList<>();
        for (int i = 0; i < 28; i++) {
            random.add(i);
        }
        Collections.shuffle(random);
        playerHand.clear();
        leftHand.clear();
        topHand.clear();
        rightHand.clear();

        for (int i = 0; i < dominoesPerPlayer; i++) {
            playerHand.add(random.get(i));
        }
        for (int i = dominoesPerPlayer; i < (dominoesPerPlayer * 2); i++) {
            leftHand.add(random.get(i));
        }
        for (int i = dominoesPerPlayer * 2; i < (dominoesPerPlayer * 3); i++) {
            topHand.add(random.get(i));
        }
        for (int i = dominoesPerPlayer * 3; i < (dominoesPerPlayer * 4); i++) {
            rightHand.add(random.get(i));
        }
        for (int i = dominoesPerPlayer * 4; i < 28; i++) {
            if (drawFromBoneyard) {
                boneyard.add(random.get(i));
            } else {
                // A double adds one count for its single number; other tiles add one to each of
                // their two numbers.
                if (random.get(i) == 27 || random.get(i) == 20 || random.get(i) == 14 || random.get(i) == 9 || random.get(i) == 5 || random.get(i) == 2 || random.get(i) == 0) {
                    pipCounts[tileValues[random.get(i)][0]]++;
                } else {
                    pipCounts[tileValues[random.get(i)][0]]++;
                    pipCounts[tileValues[random.get(i)][1]]++;
                }
            }
        }
        if (playerCount < 4) {
            for (int i = 0; i < dominoesPerPlayer; i++) {
                if (playerCount == 2) {
                    if (drawFromBoneyard) {
                        boneyard.add(topHand.get(i));
                    } else {
                        if (topHand.get(i) == 27 || topHand.get(i) == 20 || topHand.get(i) == 14 || topHand.get(i) == 9 || topHand.get(i) == 5 || topHand.get(i) == 2 || topHand.get(i) == 0) {
                            pipCounts[tileValues[topHand.get(i)][0]]++;
                        } else {
                            pipCounts[tileValues[topHand.get(i)][0]]++;
                            pipCounts[tileValues[topHand.get(i)][1]]++;
                        }
                    }
                }
                if (playerCount == 2 || playerCount == 3) {
                    if (drawFromBoneyard) {
                        boneyard.add(rightHand.get(i));
                    } else {
                        if (rightHand.get(i) == 27 || rightHand.get(i) == 20 || rightHand.get(i) == 14 || rightHand.get(i) == 9 || rightHand.get(i) == 5 || rightHand.get(i) == 2 || rightHand.get(i) == 0) {
                            pipCounts[tileValues[rightHand.get(i)][0]]++;
                        } else {
                            pipCounts[tileValues[rightHand.get(i)][0]]++;
                            pipCounts[tileValues[rightHand.get(i)][1]]++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets every per-round field, deals and chooses who leads. In the first round, after a
     * blocked round, or in every round when continueRound is set, the holder of the highest double
     * leads with it; if no active seat holds a double, the holder of the highest tile number leads
     * with that tile. Otherwise the last winner leads with any tile. The touch player's lead goes
     * through passTurn and a computer seat's through aiTurn.
     */
    private void newRound() {
        int hDouble = -1;
        chainOpen = true;
        roundEnded = false;
        showBoneyard = false;
        leftArrowActive = false;
        rightArrowActive = false;
        endLengths[0] = 0;
        endLengths[1] = 0;
        endStreak[0] = 0;
        endStreak[1] = 0;
        moveNumber = 1;
        boardEnds[0][0] = null;
        boardEnds[0][1] = 0;
        boardEnds[0][2] = 0;
        boardEnds[0][3] = 0;
        boardEnds[1][0] = null;
        boardEnds[1][1] = 0;
        boardEnds[1][2] = 0;
        boardEnds[1][3] = 0;
        board.clear();
        tileStates.clear();
        // Every hand tile starts dimmed; the branches below enable either the one forced opening
        // tile or, for a touch player who won the last round, the whole hand.
        for (int i = 0; i < dominoesPerPlayer; i++) {
            tileStates.add(2);
        }
        // pipCounts is cleared before dealTiles, which may add the out-of-play tiles to it.
        for (int i = 0; i < 7; i++) {
            pipCounts[i] = 0;
        }
        // A touch player who won the last round may lead with any tile, so the whole hand is
        // enabled.
        if (roundWinner == 1 && !continueRound) {
            for (int i = 0; i < dominoesPerPlayer; i++) {
                tileStates.set(i, 0);
            }
        }
        // Cleared before dealTiles so this round's grid is built from scratch.
        boneyard.clear();
        dealTiles();
        // Counts what dealTiles put in the boneyard, which is 0 in no-draw games.
        boneyardCount = boneyard.size();
        if (roundWinner == 0 || continueRound) {
            // the highest double starts the round
            for (int i = 0; i < dominoesPerPlayer; i++) {
                // Double numbers rise with their value, so the largest index found is the highest
                // double.
                if (playerHand.get(i) == 27 || playerHand.get(i) == 20 || playerHand.get(i) == 14 || playerHand.get(i) == 9 || playerHand.get(i) == 5 || playerHand.get(i) == 2 || playerHand.get(i) == 0) {
                    if (playerHand.get(i) > hDouble)
                        hDouble = playerHand.get(i);
                }
                if (leftHand.get(i) == 27 || leftHand.get(i) == 20 || leftHand.get(i) == 14 || leftHand.get(i) == 9 || leftHand.get(i) == 5 || leftHand.get(i) == 2 || leftHand.get(i) == 0) {
                    if (leftHand.get(i) > hDouble)
                        hDouble = leftHand.get(i);
                }
                if (playerCount == 3 || playerCount == 4) {
                    if (topHand.get(i) == 27 || topHand.get(i) == 20 || topHand.get(i) == 14 || topHand.get(i) == 9 || topHand.get(i) == 5 || topHand.get(i) == 2 || topHand.get(i) == 0) {
                        if (topHand.get(i) > hDouble)
                            hDouble = topHand.get(i);
                    }
                }
                if (playerCount == 4) {
                    if (rightHand.get(i) == 27 || rightHand.get(i) == 20 || rightHand.get(i) == 14 || rightHand.get(i) == 9 || rightHand.get(i) == 5 || rightHand.get(i) == 2 || rightHand.get(i) == 0) {
                        if (rightHand.get(i) > hDouble)
                            hDouble = rightHand.get(i);
                    }
                }
            }
            // The touch player holds the opening tile: only that tile is enabled, and passTurn on
            // move 1 just opens the turn.
            if (playerHand.contains(hDouble)) {
                currentTile = hDouble;
                currentPlayer = 0;
                tileStates.set(playerHand.indexOf(hDouble), 0);
                passTurn();
                return;
            } else if (leftHand.contains(hDouble)) {
                currentTile = hDouble;
                currentPlayer = 1;
            } else if (topHand.contains(hDouble)) {
                currentTile = hDouble;
                currentPlayer = 2;
            } else if (rightHand.contains(hDouble)) {
                currentTile = hDouble;
                currentPlayer = 3;
            } else {
                // The highest tile number wins, which by tileValues order is the tile with the
                // largest higher half and then the larger lower half, so {6, 5} beats {6, 4}.
                int hMax = Collections.max(playerHand);
                currentPlayer = 0;
                if (Collections.max(leftHand) > hMax) {
                    hMax = Collections.max(leftHand);
                    currentPlayer = 1;
                }
                if ((playerCount == 3 || playerCount == 4) && Collections.max(topHand) > hMax) {
                    hMax = Collections.max(topHand);
                    currentPlayer = 2;
                }
                if (playerCount == 4 && Collections.max(rightHand) > hMax) {
                    hMax = Collections.max(rightHand);
                    currentPlayer = 3;
                }
                currentTile = hMax;
                if (currentPlayer == 0) {
                    tileStates.set(playerHand.indexOf(hMax), 0);
                    passTurn();
                    return;
                }
            }
        } else {
            // A computer winner opens with a tile of its own choice: currentTile is still -1 from
            // the end of the last round, which aiTurn takes as a free opening.
            if (roundWinner == 1) {
                currentPlayer = 0;
                passTurn();
                return;
            } else if (roundWinner == 2) {
                currentPlayer = 1;
            } else if (roundWinner == 3) {
                currentPlayer = 2;
            } else if (roundWinner == 4) {
                currentPlayer = 3;
            } else {
                return;
            }
        }
        aiTurn();
    }

    /**
     * Starts a fresh game: requests a new ad, clears the round history, zeroes one total per seat
     * and deals a first round with roundWinner 0, so it opens with the highest double.
     */
    private void newGame() {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        roundWinner = 0;
        roundScores.clear();
        // Exactly playerCount entries; team sums read seats 0 to 3, which team mode's four seats
        // provide.
        totalScores = new Integer[playerCount];
        for (int i = 0; i < playerCount; i++) {
            totalScores[i] = 0;
        }
        newRound();
    }

    /**
     * Runs at the start of every onDraw to centre each hand for its current size. The top row
     * holds at most maxTopTiles backs, the room left after reserving seven icon widths, e.g. (800
     * - 7 * 32) / 48 = 12 on an 800 px view; side seats show at most seven backs. In a two-seat
     * game the left seat is laid out along the top.
     */
    private void computeLayout() {
        int maxTopTiles = (viewWidth - scoreIcon.getWidth() * 7) / topStep;
        // An overflowing hand is centred on its visible window rather than its full length.
        if (playerHand.size() > 7 && playerHand.size() * tileWidth > viewWidth) {
            bottomHandStart = (viewWidth - (tileWidth * visibleHand)) / 2;
        } else {
            bottomHandStart = (viewWidth - (tileWidth * playerHand.size())) / 2;
        }
        int topHandSize = topHand.size() > maxTopTiles ? maxTopTiles : topHand.size();
        topHandStart = (viewWidth - (topStep * topHandSize)) / 2;
        int handSize;
        if (playerCount == 2) {
            handSize = leftHand.size() > maxTopTiles ? maxTopTiles : leftHand.size();
            leftHandStart = (viewWidth - (topStep * handSize)) / 2;
        } else {
            handSize = leftHand.size();
            if (handSize > 7) {
                handSize = 7;
            }
            leftHandStart = (viewHeight - (sideStep * handSize)) / 2;
        }
        handSize = rightHand.size();
        if (handSize > 7) {
            handSize = 7;
        }
        rightHandStart = (viewHeight - (sideStep * handSize)) / 2;
    }

    /**
     * Places currentTile for currentPlayer as the opening tile or on end endIndex, then settles
     * the turn. Positions are in tileUnit steps; a normal tile lies four by two along the line and
     * a double across it. End 1 grows right in phases 0 and 4, down in odd phases and left in 2
     * and 6; end 0 mirrors it, growing left, up and right. Afterwards the tile leaves the hand and
     * joins board, and the round ends if a hand is empty or both open numbers are exhausted;
     * otherwise the next seat moves.
     */
    private void playMove() {
        int offSetX, offSetY, degrees = 0;
        leftArrowActive = false;
        rightArrowActive = false;
        if (moveNumber == 1) { //first move
            // Half [0] becomes end 0's open number and half [1] end 1's; the degree choices below
            // treat the unrotated board image as showing half [0] on its left. Opening with tile
            // 11, {4, 1}, leaves 4 open on the left at x 0 and 1 open on the right at x 4.
            boardEnds[0][0] = tileValues[currentTile][0];
            boardEnds[1][0] = tileValues[currentTile][1];
            boardEnds[0][4] = currentTile;
            boardEnds[1][4] = currentTile;
            // A non-double opening lies flat from x 0 to 4, so each end's line starts 4 units
            // long.
            if (currentTile != 27 && currentTile != 20 && currentTile != 14 && currentTile != 9 && currentTile != 5 && currentTile != 2 && currentTile != 0) {
                pipCounts[tileValues[currentTile][0]]++;
                pipCounts[tileValues[currentTile][1]]++;
                offSetX = boardEnds[0][1] = 0;
                offSetY = boardEnds[0][2] = 0;
                boardEnds[1][1] = 4;
                boardEnds[1][2] = 0;
                endLengths[0] = 4;
                endLengths[1] = 4;
            } else {//first double
                // An opening double stands upright from x 0 to 2, so both attach points sit at y
                // 1, centring the next flat tiles on its four-unit height.
                pipCounts[tileValues[currentTile][0]]++;
                degrees = 90;
                endDouble[0] = true;
                endDouble[1] = true;
                offSetX = boardEnds[0][1] = 0;
                offSetY = 0;
                boardEnds[0][2] = 1;
                boardEnds[1][1] = 2;
                boardEnds[1][2] = 1;
                endLengths[0] = 2;
                endLengths[1] = 2;
            }
        } else {
            // Default orientation for a following tile; each branch below sets its own.
            degrees = 180;
            if (endIndex == 1) {
                boardEnds[1][4] = currentTile;
                // End 1 in a rightward phase.
                if (boardEnds[1][3] == 0 || boardEnds[1][3] == 4) {
                    endStreak[1] = 0;
                    if (currentTile != 27 && currentTile != 20 && currentTile != 14 && currentTile != 9 && currentTile != 5 && currentTile != 2 && currentTile != 0) {
                        pipCounts[tileValues[currentTile][0]]++;
                        pipCounts[tileValues[currentTile][1]]++;
                        // The tile plus 2 spare units would pass lineLimit, so it turns the
                        // corner: the phase advances, the tile stands vertical and the attach
                        // point moves below it. After a crosswise double it hangs 2 units back and
                        // starts lower; with 2 units of room left it sits just past the end;
                        // otherwise it is pulled back 2 units. endStreak records how much of the
                        // vertical run it already covers.
                        if (((endLengths[1] + 6) > lineLimit)) {
                            boardEnds[1][3]++;
                            // 270 or 90 chosen so the matching half faces up, toward the line it
                            // joins.
                            degrees = boardEnds[1][0] == tileValues[currentTile][1] ? 270 : 90;
                            if (endDouble[1]) {
                                offSetX = boardEnds[1][1] - 2;
                                offSetY = boardEnds[1][2] + 3;
                                boardEnds[1][1] -= 2;
                                boardEnds[1][2] += 7;
                                endStreak[1] = 5;
                            } else if (((endLengths[1] + 2) <= lineLimit)) {
                                if (chainOpen) {
                                    endLengths[0] += 2;
                                }
                                offSetX = boardEnds[1][1];
                                offSetY = boardEnds[1][2];
                                boardEnds[1][2] += 4;
                                endStreak[1] = 2;
                            } else {
                                offSetX = boardEnds[1][1] - 2;
                                offSetY = boardEnds[1][2] + 2;
                                boardEnds[1][1] -= 2;
                                boardEnds[1][2] += 6;
                                endStreak[1] = 4;
                            }
                        } else {
                            // Straight on: the tile goes at the attach point, which moves 4 units
                            // right, and while chainOpen the other end's line grows too.
                            endLengths[1] += 4;
                            if (chainOpen) {
                                endLengths[0] += 4;
                            }
                            offSetX = boardEnds[1][1];
                            offSetY = boardEnds[1][2];
                            boardEnds[1][1] += 4;
                            // 180 when the matching half is [1], which turns it to the left side,
                            // against the line.
                            degrees = boardEnds[1][0] == tileValues[currentTile][1] ? 180 : 0;
                        }
                        endDouble[1] = false;
                    } else {// double
                        // A double in a horizontal run lies across it, one unit above the line so
                        // it is centred, and adds 2 units of length. With little room left it
                        // triggers the corner at once: the phase advances and the attach point
                        // drops 3 units.
                        pipCounts[tileValues[currentTile][0]]++;
                        endDouble[1] = true;
                        offSetX = boardEnds[1][1];
                        offSetY = boardEnds[1][2] - 1;
                        endLengths[1] += 2;
                        if (chainOpen) {
                            endLengths[0] += 2;
                        }
                        if (((endLengths[1] + 6) >= lineLimit)) {
                            boardEnds[1][3]++;
                            boardEnds[1][2] += 3;
                            endStreak[1] = 1;
                        } else {
                            boardEnds[1][1] += 2;
                        }
                        degrees = 90;
                    }
                } else if (boardEnds[1][3] == 2 || boardEnds[1][3] == 6) {
                    // End 1 in a leftward phase: the same cases mirrored, with x decreasing.
                    endStreak[1] = 0;
                    if (currentTile != 27 && currentTile != 20 && currentTile != 14 && currentTile != 9 && currentTile != 5 && currentTile != 2 && currentTile != 0) {
                        pipCounts[tileValues[currentTile][0]]++;
                        pipCounts[tileValues[currentTile][1]]++;
                        if (((endLengths[1] + 6) > lineLimit)) {
                            boardEnds[1][3]++;
                            degrees = boardEnds[1][0] == tileValues[currentTile][1] ? 270 : 90;
                            if (endDouble[1]) {
                                offSetX = boardEnds[1][1];
                                offSetY = boardEnds[1][2] + 3;
                                boardEnds[1][2] += 7;
                                endStreak[1] = 5;
                            } else if (((endLengths[1] + 2) <= lineLimit)) {
                                if (chainOpen) {
                                    endLengths[0] += 2;
                                }
                                offSetX = boardEnds[1][1] - 2;
                                offSetY = boardEnds[1][2];
                                boardEnds[1][1] -= 2;
                                boardEnds[1][2] += 4;
                                endStreak[1] = 2;
                            } else {
                                offSetX = boardEnds[1][1];
                                offSetY = boardEnds[1][2] + 2;
                                boardEnds[1][2] += 6;
                                endStreak[1] = 4;
                            }
                        } else {
                            endLengths[1] += 4;
                            if (chainOpen) {
                                endLengths[0] += 4;
                            }
                            offSetX = boardEnds[1][1] - 4;
                            offSetY = boardEnds[1][2];
                            boardEnds[1][1] -= 4;
                            degrees = boardEnds[1][0] == tileValues[currentTile][0] ? 180 : 0;
                        }
                        endDouble[1] = false;
                    } else {// double
                        pipCounts[tileValues[currentTile][0]]++;
                        endDouble[1] = true;
                        offSetX = boardEnds[1][1] - 2;
                        offSetY = boardEnds[1][2] - 1;
                        endLengths[1] += 2;
                        if (chainOpen) {
                            endLengths[0] += 2;
                        }
                        if (((endLengths[1] + 6) >= lineLimit)) {
                            boardEnds[1][3]++;
                            boardEnds[1][1] -= 2;
                            boardEnds[1][2] += 3;
                            endStreak[1] = 1;
                        } else {
                            boardEnds[1][1] -= 2;
                        }
                        degrees = 90;
                    }
                } else {
                    // Phase outside 0, 2, 4 and 6, a downward vertical run: this end's horizontal
                    // length restarts and the shared first row no longer applies to either end.
                    endLengths[1] = 0;
                    chainOpen = false;
                    if (currentTile != 27 && currentTile != 20 && currentTile != 14 && currentTile != 9 && currentTile != 5 && currentTile != 2 && currentTile != 0) {
                        pipCounts[tileValues[currentTile][0]]++;
                        pipCounts[tileValues[currentTile][1]]++;
                        // After at least 4 units of vertical run, and not right after a double,
                        // the tile turns the line back to horizontal: the phase advances, degrees
                        // become 0 or 180 so the matching half faces the run, and the new
                        // horizontal length starts at 4, or at 6 with a different offset when the
                        // run had reached 6.
                        if (endStreak[1] >= 4 && !endDouble[1]) {
                            boardEnds[1][3]++;
                            if (boardEnds[1][3] != 0 && boardEnds[1][3] != 4
                                    ? boardEnds[1][0] != tileValues[currentTile][0]
                                    : boardEnds[1][0] != tileValues[currentTile][1]) {
                                degrees = 0;
                            }
                            if (endStreak[1] >= 6) {
                                endLengths[1] = 6;
                                offSetY = boardEnds[1][2] - 2;
                                if (boardEnds[1][3] != 0 && boardEnds[1][3] != 4) {
                                    offSetX = boardEnds[1][1] - 4;
                                    boardEnds[1][1] -= 4;
                                    boardEnds[1][2] -= 2;
                                } else {
                                    offSetX = boardEnds[1][1] + 2;
                                    boardEnds[1][1] += 6;
                                    boardEnds[1][2] -= 2;
                                }
                            } else {
                                offSetY = boardEnds[1][2];
                                if (boardEnds[1][3] != 0 && boardEnds[1][3] != 4) {
                                    offSetX = boardEnds[1][1] - 2;
                                    boardEnds[1][1] -= 2;
                                    endLengths[1] = 4;
                                } else {
                                    offSetX = boardEnds[1][1];
                                    boardEnds[1][1] += 4;
                                    endLengths[1] = 4;
                                }
                            }
                        } else {
                            // Still short of the turn: the tile continues down and adds 4 units to
                            // the run.
                            endStreak[1] += 4;
                            offSetX = boardEnds[1][1];
                            offSetY = boardEnds[1][2];
                            boardEnds[1][2] += 4;
                            degrees = boardEnds[1][0] == tileValues[currentTile][1] ? 270 : 90;
                        }
                        endDouble[1] = false;
                    } else {// double
                        pipCounts[tileValues[currentTile][0]]++;
                        endDouble[1] = true;
                        offSetX = boardEnds[1][1] - 1;
                        offSetY = boardEnds[1][2];
                        // A double in a vertical run lies flat (0 degrees), across the run; with 4
                        // or more units of run behind it the line turns on it, otherwise it adds 2
                        // units to the run.
                        if (endStreak[1] >= 4) {
                            boardEnds[1][3]++;
                            endLengths[1] = 4;
                            if (boardEnds[1][3] != 2 && boardEnds[1][3] != 6) {
                                boardEnds[1][1] += 3;
                            } else {
                                boardEnds[1][1] -= 1;
                            }
                        } else {
                            endStreak[1] += 2;
                            boardEnds[1][2] += 2;
                        }
                        degrees = 0;
                    }
                }
                // The open number becomes the tile's other half; a double matches with both
                // halves, so it stays the same.
                if (tileValues[currentTile][0] == boardEnds[1][0]) {
                    boardEnds[1][0] = tileValues[currentTile][1];
                } else {
                    boardEnds[1][0] = tileValues[currentTile][0];
                }
            } else {
                // End 0 mirrors end 1: phases 2 and 6 grow right, 0 and 4 grow left, and the
                // vertical runs grow upward, so their offsets subtract.
                boardEnds[0][4] = currentTile;
                if (boardEnds[0][3] == 2 || boardEnds[0][3] == 6) {
                    endStreak[0] = 0;
                    if (currentTile != 27 && currentTile != 20 && currentTile != 14 && currentTile != 9 && currentTile != 5 && currentTile != 2 && currentTile != 0) {
                        pipCounts[tileValues[currentTile][0]]++;
                        pipCounts[tileValues[currentTile][1]]++;
                        if (((endLengths[0] + 6) > lineLimit)) {
                            boardEnds[0][3]++;
                            degrees = boardEnds[0][0] == tileValues[currentTile][1] ? 90 : 270;
                            if (endDouble[0]) {
                                offSetX = boardEnds[0][1] - 2;
                                offSetY = boardEnds[0][2] - 5;
                                boardEnds[0][1] -= 2;
                                boardEnds[0][2] -= 5;
                                endStreak[0] = 5;
                            } else if (((endLengths[0] + 2) <= lineLimit)) {
                                if (chainOpen) {
                                    endLengths[1] += 2;
                                }
                                offSetX = boardEnds[0][1];
                                offSetY = boardEnds[0][2] - 2;
                                boardEnds[0][2] -= 2;
                                endStreak[0] = 2;
                            } else {
                                offSetX = boardEnds[0][1] - 2;
                                offSetY = boardEnds[0][2] - 4;
                                boardEnds[0][1] -= 2;
                                boardEnds[0][2] -= 4;
                                endStreak[0] = 4;
                            }
                        } else {
                            endLengths[0] += 4;
                            if (chainOpen) {
                                endLengths[1] += 4;
                            }
                            offSetX = boardEnds[0][1];
                            offSetY = boardEnds[0][2];
                            boardEnds[0][1] += 4;
                            degrees = boardEnds[0][0] == tileValues[currentTile][1] ? 180 : 0;
                        }
                        endDouble[0] = false;
                    } else {// double
                        pipCounts[tileValues[currentTile][0]]++;
                        endDouble[0] = true;
                        offSetX = boardEnds[0][1];
                        offSetY = boardEnds[0][2] - 1;
                        endLengths[0] += 2;
                        if (chainOpen) {
                            endLengths[1] += 2;
                        }
                        if (((endLengths[0] + 6) >= lineLimit)) {
                            boardEnds[0][3]++;
                            boardEnds[0][2] -= 1;
                            endStreak[0] = 1;
                        } else {
                            boardEnds[0][1] += 2;
                        }
                        degrees = 90;
                    }
                } else if (boardEnds[0][3] == 0 || boardEnds[0][3] == 4) {
                    endStreak[0] = 0;
                    if (currentTile != 27 && currentTile != 20 && currentTile != 14 && currentTile != 9 && currentTile != 5 && currentTile != 2 && currentTile != 0) {
                        pipCounts[tileValues[currentTile][0]]++;
                        pipCounts[tileValues[currentTile][1]]++;
                        if (((endLengths[0] + 6) > lineLimit)) {
                            boardEnds[0][3]++;
                            degrees = boardEnds[0][0] == tileValues[currentTile][1] ? 90 : 270;
                            if (endDouble[0]) {
                                offSetX = boardEnds[0][1];
                                offSetY = boardEnds[0][2] - 5;
                                boardEnds[0][2] -= 5;
                                endStreak[0] = 5;
                            } else if (((endLengths[0] + 2) <= lineLimit)) {
                                if (chainOpen) {
                                    endLengths[1] += 2;
                                }
                                offSetX = boardEnds[0][1] - 2;
                                offSetY = boardEnds[0][2] - 2;
                                boardEnds[0][1] -= 2;
                                boardEnds[0][2] -= 2;
                                endStreak[0] = 2;
                            } else {
                                offSetX = boardEnds[0][1];
                                offSetY = boardEnds[0][2] - 4;
                                boardEnds[0][2] -= 4;
                                endStreak[0] = 4;
                            }
                        } else {
                            endLengths[0] += 4;
                            if (chainOpen) {
                                endLengths[1] += 4;
                            }
                            offSetX = boardEnds[0][1] - 4;
                            offSetY = boardEnds[0][2];
                            boardEnds[0][1] -= 4;
                            degrees = boardEnds[0][0] == tileValues[currentTile][0] ? 180 : 0;
                        }
                        endDouble[0] = false;
                    } else {// double
                        pipCounts[tileValues[currentTile][0]]++;
                        endDouble[0] = true;
                        offSetX = boardEnds[0][1] - 2;
                        offSetY = boardEnds[0][2] - 1;
                        endLengths[0] += 2;
                        if (chainOpen) {
                            endLengths[1] += 2;
                        }
                        if (((endLengths[0] + 6) > lineLimit)) {
                            boardEnds[0][3]++;
                            boardEnds[0][1] -= 2;
                            boardEnds[0][2] -= 1;
                            endStreak[0] = 1;
                        } else {
                            boardEnds[0][1] -= 2;
                        }
                        degrees = 90;
                    }
                } else {
                    endLengths[0] = 0;
                    chainOpen = false;
                    if (currentTile != 27 && currentTile != 20 && currentTile != 14 && currentTile != 9 && currentTile != 5 && currentTile != 2 && currentTile != 0) {
                        pipCounts[tileValues[currentTile][0]]++;
                        pipCounts[tileValues[currentTile][1]]++;
                        if (endStreak[0] >= 4 && !endDouble[0]) {
                            boardEnds[0][3]++;
                            if (boardEnds[0][3] != 2 && boardEnds[0][3] != 6
                                    ? boardEnds[0][0] != tileValues[currentTile][0]
                                    : boardEnds[0][0] != tileValues[currentTile][1]) {
                                degrees = 0;
                            }
                            if (endStreak[0] >= 6) {
                                endLengths[0] = 6;
                                offSetY = boardEnds[0][2];
                                if (boardEnds[0][3] != 2 && boardEnds[0][3] != 6) {
                                    offSetX = boardEnds[0][1] - 4;
                                    boardEnds[0][1] -= 4;
                                } else {
                                    offSetX = boardEnds[0][1] + 2;
                                    boardEnds[0][1] += 6;
                                }
                            } else {
                                offSetY = boardEnds[0][2] - 2;
                                boardEnds[0][2] -= 2;
                                if (boardEnds[0][3] != 2 && boardEnds[0][3] != 6) {
                                    offSetX = boardEnds[0][1] - 2;
                                    boardEnds[0][1] -= 2;
                                    endLengths[0] = 4;
                                } else {
                                    offSetX = boardEnds[0][1];
                                    boardEnds[0][1] += 4;
                                    endLengths[0] = 4;
                                }
                            }
                        } else {
                            endStreak[0] += 4;
                            offSetX = boardEnds[0][1];
                            offSetY = boardEnds[0][2] - 4;
                            boardEnds[0][2] -= 4;
                            degrees = boardEnds[0][0] == tileValues[currentTile][1] ? 90 : 270;
                        }
                        endDouble[0] = false;
                    } else {// double
                        pipCounts[tileValues[currentTile][0]]++;
                        endDouble[0] = true;
                        offSetX = boardEnds[0][1] - 1;
                        offSetY = boardEnds[0][2] - 2;
                        boardEnds[0][2] -= 2;
                        if (endStreak[0] >= 4) {
                            boardEnds[0][3]++;
                            endLengths[0] = 4;
                            if (boardEnds[0][3] != 0 && boardEnds[0][3] != 4) {
                                boardEnds[0][1] += 3;
                            } else {
                                boardEnds[0][1] -= 1;
                            }
                        } else {
                            endStreak[0] += 2;
                        }
                        degrees = 0;
                    }
                }
                if (tileValues[currentTile][0] == boardEnds[0][0]) {
                    boardEnds[0][0] = tileValues[currentTile][1];
                } else {
                    boardEnds[0][0] = tileValues[currentTile][0];
                }
            }
        }
        // For the touch player one state entry is dropped so tileStates keeps the length of
        // playerHand; passTurn and aiTurn rewrite every entry before the next choice. handOffset
        // steps back so the visible window fits the shorter hand.
        if (currentPlayer == 0) {
            tileStates.remove(0);
            if (handOffset > 0) {
                handOffset--;
            }
        }
        // Removal comes after the placement work above, which reads currentTile's halves, and
        // before the empty-hand check below.
        removeTile(currentPlayer, currentTile);
        board.add(new Integer[]{currentTile, offSetX, offSetY, degrees});
        // The board origin is recentred for the new extent before the redraw.
        computeBoardBounds();
        invalidate();
        if (soundOn) {
            playSound(1);
        }
        // Points per seat for this round; slots of unused seats stay 0.
        Integer[] roundPoints = {0, 0, 0, 0};
        // Hands of seats not in play still hold their dealt tiles, so only an active seat emptying
        // its hand ends the round here.
        if ((playerHand.size() == 0 || leftHand.size() == 0
                || topHand.size() == 0 || rightHand.size() == 0)) {
            roundEnded = true;
            currentTile = -1;

            // player wins
            if (currentPlayer == 0) {
                roundWinner = 1;
                showMessage(getResources().getString(R.string.player_win_round));
                // The winner collects the pips left in the other active hands; in team mode the
                // partner's remaining pips go to an opposing slot instead, here seat 1. With three
                // seats, left holding {6, 5} and {2, 0} and top holding {3, 3}, seat 0 gets 11 + 2
                // + 6 = 19.
                if (winnerScores) {
                    for (int i = 0; i < leftHand.size(); i++) {
                        roundPoints[0] += (tileValues[leftHand.get(i)][0] + tileValues[leftHand
                                .get(i)][1]);
                    }
                    if (playerCount >= 3) {
                        for (int i = 0; i < topHand.size(); i++) {
                            if (teamMode) {
                                roundPoints[1] += (tileValues[topHand.get(i)][0] + tileValues[topHand
                                        .get(i)][1]);
                            } else {
                                roundPoints[0] += (tileValues[topHand.get(i)][0] + tileValues[topHand
                                        .get(i)][1]);
                            }
                        }
                    }
                    if (playerCount == 4) {
                        for (int i = 0; i < rightHand.size(); i++) {
                            roundPoints[0] += (tileValues[rightHand.get(i)][0] + tileValues[rightHand
                                    .get(i)][1]);
                        }
                    }
                    if (roundPoints[0] < 0)
                        roundPoints[0] = 0;
                } else {
                    // Each loser is charged their own remaining pips and the winner scores 0, so
                    // over the game the lowest total wins.
                    for (int i = 0; i < leftHand.size(); i++) {
                        roundPoints[1] += (tileValues[leftHand.get(i)][0] + tileValues[leftHand
                                .get(i)][1]);
                    }
                    if (playerCount >= 3) {
                        for (int i = 0; i < topHand.size(); i++) {
                            roundPoints[2] += (tileValues[topHand.get(i)][0] + tileValues[topHand
                                    .get(i)][1]);
                        }
                    }
                    if (playerCount == 4) {
                        for (int i = 0; i < rightHand.size(); i++) {
                            roundPoints[3] += (tileValues[rightHand.get(i)][0] + tileValues[rightHand
                                    .get(i)][1]);
                        }
                    }

                }
            }

            // left opponent wins
            if (currentPlayer == 1) {
                roundWinner = 2;
                showMessage(leftName + " " + getResources().getString(R.string.ai_win_round));
                if (winnerScores) {
                    for (int i = 0; i < playerHand.size(); i++) {
                        roundPoints[1] += (tileValues[playerHand.get(i)][0] + tileValues[playerHand
                                .get(i)][1]);
                    }
                    if (playerCount >= 3) {
                        for (int i = 0; i < topHand.size(); i++) {
                            roundPoints[1] += (tileValues[topHand.get(i)][0] + tileValues[topHand
                                    .get(i)][1]);
                        }
                    }
                    if (playerCount == 4) {
                        for (int i = 0; i < rightHand.size(); i++) {
                            if (teamMode) {
                                roundPoints[0] += (tileValues[rightHand.get(i)][0] + tileValues[rightHand
                                        .get(i)][1]);
                            } else {
                                roundPoints[1] += (tileValues[rightHand.get(i)][0] + tileValues[rightHand
                                        .get(i)][1]);
                            }
                        }
                    }
                    if (roundPoints[1] < 0)
                        roundPoints[1] = 0;
                } else {
                    for (int i = 0; i < playerHand.size(); i++) {
                        roundPoints[0] += (tileValues[playerHand.get(i)][0] + tileValues[playerHand
                                .get(i)][1]);
                    }
                    if (playerCount >= 3) {
                        for (int i = 0; i < topHand.size(); i++) {
                            roundPoints[2] += (tileValues[topHand.get(i)][0] + tileValues[topHand
                                    .get(i)][1]);
                        }
                    }
                    if (playerCount == 4) {
                        for (int i = 0; i < rightHand.size(); i++) {
                            roundPoints[3] += (tileValues[rightHand.get(i)][0] + tileValues[rightHand
                                    .get(i)][1]);
                        }
                    }
                }
            }
            // top opponent wins
            if (currentPlayer == 2) {
                roundWinner = 3;
                showMessage(topName + " " + getResources().getString(R.string.ai_win_round));
                if (winnerScores) {
                    for (int i = 0; i < playerHand.size(); i++) {
                        if (teamMode) {
                            roundPoints[1] += (tileValues[playerHand.get(i)][0] + tileValues[playerHand
                                    .get(i)][1]);
                        } else {
                            roundPoints[2] += (tileValues[playerHand.get(i)][0] + tileValues[playerHand
                                    .get(i)][1]);
                        }
                    }
                    for (int i = 0; i < leftHand.size(); i++) {
                        roundPoints[2] += (tileValues[leftHand.get(i)][0] + tileValues[leftHand
                                .get(i)][1]);
                    }
                    if (playerCount == 4) {
                        for (int i = 0; i < rightHand.size(); i++) {
                            roundPoints[2] += (tileValues[rightHand.get(i)][0] + tileValues[rightHand
                                    .get(i)][1]);
                        }
                    }
                    if (roundPoints[2] < 0)
                        roundPoints[2] = 0;
                } else {
                    for (int i = 0; i < playerHand.size(); i++) {
                        roundPoints[0] += (tileValues[playerHand.get(i)][0] + tileValues[playerHand
                                .get(i)][1]);
                    }
                    for (int i = 0; i < leftHand.size(); i++) {
                        roundPoints[1] += (tileValues[leftHand.get(i)][0] + tileValues[leftHand
                                .get(i)][1]);
                    }
                    if (playerCount == 4) {
                        for (int i = 0; i < rightHand.size(); i++) {
                            roundPoints[3] += (tileValues[rightHand.get(i)][0] + tileValues[rightHand
                                    .get(i)][1]);
                        }
                    }

                }
            }

            // right opponent wins
            if (currentPlayer == 3) {
                roundWinner = 4;
                showMessage(rightName + " " + getResources().getString(R.string.ai_win_round));
                if (winnerScores) {
                    for (int i = 0; i < playerHand.size(); i++) {
                        roundPoints[3] += (tileValues[playerHand.get(i)][0] + tileValues[playerHand
                                .get(i)][1]);
                    }
                    for (int i = 0; i < topHand.size(); i++) {
                        roundPoints[3] += (tileValues[topHand.get(i)][0] + tileValues[topHand
                                .get(i)][1]);
                    }
                    for (int i = 0; i < leftHand.size(); i++) {
                        if (teamMode) {
                            roundPoints[0] += (tileValues[leftHand.get(i)][0] + tileValues[leftHand
                                    .get(i)][1]);
                        } else {
                            roundPoints[3] += (tileValues[leftHand.get(i)][0] + tileValues[leftHand
                                    .get(i)][1]);
                        }

                    }
                    if (roundPoints[3] < 0)
                        roundPoints[3] = 0;
                } else {
                    for (int i = 0; i < playerHand.size(); i++) {
                        roundPoints[0] += (tileValues[playerHand.get(i)][0] + tileValues[playerHand
                                .get(i)][1]);
                    }
                    for (int i = 0; i < leftHand.size(); i++) {
                        roundPoints[1] += (tileValues[leftHand.get(i)][0] + tileValues[leftHand
                                .get(i)][1]);
                    }
                    for (int i = 0; i < topHand.size(); i++) {
                        roundPoints[2] += (tileValues[topHand.get(i)][0] + tileValues[topHand
                                .get(i)][1]);
                    }
                }
            }
            // Round points are added to the running totals and kept as a row for the score dialog.
            for (int i = 0; i < playerCount; i++) {
                totalScores[i] += roundPoints[i];
            }
            roundScores.add(roundPoints);
        } else if (pipCounts[boardEnds[0][0]] == 7
                && pipCounts[boardEnds[1][0]] == 7) {
            // Blocked round: neither open number can be matched. The seat after the one that just
            // played is charged with the pips of any tiles left in the boneyard, which
            // drawRunnable later hands over, and roundEnded is set here only when there is nothing
            // to hand over. Then every active seat's hand is summed, the lowest sum decides the
            // round, and a tie for lowest scores nothing.
            int nextPlayer = currentPlayer < (playerCount - 1) ? currentPlayer + 1
                    : 0;
            if (!drawFromBoneyard || boneyardCount <= 0) {
                roundEnded = true;
            } else {
                for (int i = 0; i < boneyard.size(); i++) {
                    if (boneyard.get(i) != -1) {
                        roundPoints[nextPlayer] += (tileValues[boneyard
                                .get(i)][0] + tileValues[boneyard.get(i)][1]);
                    }
                }
            }
            showMessage(getResources().getString(R.string.game_closed));
            roundWinner = 0;
            for (int i = 0; i < playerHand.size(); i++) {
                roundPoints[0] += (tileValues[playerHand.get(i)][0] + tileValues[playerHand
                        .get(i)][1]);
            }
            for (int i = 0; i < leftHand.size(); i++) {
                roundPoints[1] += (tileValues[leftHand.get(i)][0] + tileValues[leftHand
                        .get(i)][1]);
            }
            if (playerCount >= 3) {
                for (int i = 0; i < topHand.size(); i++) {
                    roundPoints[2] += (tileValues[topHand.get(i)][0] + tileValues[topHand
                            .get(i)][1]);
                }
            }
            if (playerCount == 4) {
                for (int i = 0; i < rightHand.size(); i++) {
                    roundPoints[3] += (tileValues[rightHand.get(i)][0] + tileValues[rightHand
                            .get(i)][1]);
                }
            }
            // Unused seats get 999 so they cannot be the lowest, then go back to 0 so they add
            // nothing to the totals.
            if (playerCount == 2) {
                roundPoints[2] = 999;
                roundPoints[3] = 999;
            } else if (playerCount == 3) {
                roundPoints[3] = 999;
            }
            // Two seats holding 12 and 20 pips with no boneyard give slots {12, 20, 999, 999}; the
            // minimum 12 is unique, so with winnerScores seat 0 takes 20 and seat 1 gets 0.
            int winnerCount = Collections.min(Arrays.asList(roundPoints));
            if (playerCount == 2) {
                roundPoints[2] = 0;
                roundPoints[3] = 0;
            } else if (playerCount == 3) {
                roundPoints[3] = 0;
            }
            int draw = 0;
            for (int i = 0; i < playerCount; i++) {
                if (roundPoints[i] == winnerCount) {
                    draw++;
                }
            }
            if (draw > 1) {
                roundPoints[0] = 0;
                roundPoints[1] = 0;
                roundPoints[2] = 0;
                roundPoints[3] = 0;
            } else {
                // The lowest seat collects the other sums; in team mode it takes the two
                // opponents' sums and its partner's sum moves to an opposing slot, the same split
                // as a won round.
                if (winnerScores) {
                    if (roundPoints[0] == winnerCount) {
                        if (teamMode) {
                            roundPoints[0] = roundPoints[1] + roundPoints[3];
                            roundPoints[1] = roundPoints[2];
                        } else {
                            roundPoints[0] = roundPoints[1] + roundPoints[2]
                                    + roundPoints[3];
                            roundPoints[1] = 0;
                        }
                        roundPoints[2] = 0;
                        roundPoints[3] = 0;
                    } else if (roundPoints[1] == winnerCount) {
                        if (teamMode) {
                            roundPoints[1] = roundPoints[0] + roundPoints[2];
                            roundPoints[0] = roundPoints[3];
                        } else {
                            roundPoints[1] = roundPoints[0] + roundPoints[2]
                                    + roundPoints[3];
                            roundPoints[0] = 0;
                        }
                        roundPoints[2] = 0;
                        roundPoints[3] = 0;
                    } else if (playerCount >= 3 && roundPoints[2] == winnerCount) {
                        if (teamMode) {
                            roundPoints[2] = roundPoints[1] + roundPoints[3];
                            roundPoints[1] = roundPoints[0];
                        } else {
                            roundPoints[2] = roundPoints[1] + roundPoints[0]
                                    + roundPoints[3];
                            roundPoints[1] = 0;
                        }
                        roundPoints[0] = 0;
                        roundPoints[3] = 0;
                    } else if (playerCount == 4 && roundPoints[3] == winnerCount) {
                        if (teamMode) {
                            roundPoints[3] = roundPoints[2] + roundPoints[0];
                            roundPoints[0] = roundPoints[1];
                        } else {
                            roundPoints[3] = roundPoints[1] + roundPoints[2]
                                    + roundPoints[0];
                            roundPoints[0] = 0;
                        }
                        roundPoints[2] = 0;
                        roundPoints[1] = 0;
                    }
                } else {
                    // In lowest-wins scoring the lowest seat's slot is cleared and every other
                    // seat keeps its own pips.
                    for (int i = 0; i < playerCount; i++) {
                        if (roundPoints[i] == winnerCount) {
                            roundPoints[i] = 0;
                        }
                    }
                }
            }

            for (int i = 0; i < playerCount; i++) {
                totalScores[i] += roundPoints[i];
            }
            roundScores.add(roundPoints);
            // With tiles to hand over, drawRunnable posts roundEndRunnable once the boneyard is
            // empty, instead of this method.
            if (drawFromBoneyard && boneyardCount > 0) {
                handler.postDelayed(drawRunnable, 400);
                return;
            }
        } else {
            // Normal move: the turn passes on, to aiTurn for seats 1 to playerCount - 1 and back
            // to the touch player after the last seat.
            moveNumber++;
            if (currentPlayer < (playerCount - 1)) {
                currentPlayer++;
                aiTurn();
                return;
            } else {
                currentPlayer = 0;
                passTurn();
                return;
            }
        }
        // Round-end path, for an emptied hand or a blocked round with no boneyard tiles: labels
        // reset and the dialogs follow after twice the move delay.
        topColor = "#ffffff";
        rightColor = "#ffffff";
        leftColor = "#ffffff";
        invalidate();
        handler.postDelayed(roundEndRunnable, gameSpeed * 2);
    }

    /**
     * Prepares one computer move for currentPlayer and posts aiTurnRunnable to make it after
     * gameSpeed ms. For seat 1 the touch player's whole hand is dimmed, as their turn is over. An
     * opening move keeps a tile forced by newRound or, when free, prefers double six, then double
     * five, then a random one of doubles four, three or two, then any random tile. Later moves
     * take the first tile in hand order that matches an open end, joining end 1 when it fits.
     */
    private void aiTurn() {
        List<Integer> aiHand = new ArrayList<>();
        List<Integer> canPlay = new ArrayList<>();
        switch (currentPlayer) {
            case 1:
                for (int i = 0; i < playerHand.size(); i++) {
                    tileStates.set(i, 2);
                }
                aiHand = leftHand;
                leftColor = "#5ac181";
                break;
            case 2:
                aiHand = topHand;
                // As the move passes to the next seat, the previous seat's label goes back to
                // white.
                leftColor = "#ffffff";
                topColor = "#5ac181";
                break;
            case 3:
                aiHand = rightHand;
                topColor = "#ffffff";
                rightColor = "#5ac181";
                break;
        }
        if (moveNumber == 1) {
            if (currentTile == -1) {
                if (aiHand.contains(27)) {
                    canPlay.add(27);
                }
                if (aiHand.contains(20)) {
                    canPlay.add(20);
                }
                if (aiHand.contains(14)) {
                    canPlay.add(14);
                }
                if (aiHand.contains(9)) {
                    canPlay.add(9);
                }
                if (aiHand.contains(5)) {
                    canPlay.add(5);
                }
                if (canPlay.size() > 0) {
                    if (canPlay.get(0) == 27) {
                        currentTile = 27;
                    } else if (canPlay.get(0) == 20) {
                        currentTile = 20;
                    } else {
                        Collections.shuffle(canPlay);
                        currentTile = canPlay.get(0);
                    }
                } else {
                    // aiHand refers to the seat's own list, so this shuffle reorders that hand in
                    // place before its first tile is taken.
                    Collections.shuffle(aiHand);
                    currentTile = aiHand.get(0);
                }
            }
        } else {
            for (int i = 0; i < aiHand.size(); i++) {
                if (tileValues[aiHand.get(i)][0] == boardEnds[0][0]
                        || tileValues[aiHand.get(i)][0] == boardEnds[1][0]
                        || tileValues[aiHand.get(i)][1] == boardEnds[0][0]
                        || tileValues[aiHand.get(i)][1] == boardEnds[1][0]) {
                    canPlay.add(aiHand.get(i));
                }
            }

            // Both branches take the first matching tile in hand order and choose its end the same
            // way.
            if (canPlay.size() > 0) {
                if (canPlay.size() == 1) {
                    currentTile = canPlay.get(0);
                    if (tileValues[currentTile][0] == boardEnds[1][0]
                            || tileValues[currentTile][1] == boardEnds[1][0]) {
                        endIndex = 1;
                    } else {
                        endIndex = 0;
                    }
                } else {
                    currentTile = canPlay.get(0);
                    if (tileValues[currentTile][0] == boardEnds[1][0]
                            || tileValues[currentTile][1] == boardEnds[1][0]) {
                        endIndex = 1;
                    } else {
                        endIndex = 0;
                    }
                }
            } else {
                // No match: -1 tells aiTurnRunnable to draw or pass, and the toast and label
                // colour announce which.
                currentTile = -1;
                switch (currentPlayer) {
                    case 1:
                        if (drawFromBoneyard && boneyardCount >= 1) {
                            showMessage(leftName + " " + getResources().getString(R.string.ai_pick));
                        } else {
                            showMessage(leftName + " " + getResources().getString(R.string.ai_pass));
                        }
                        leftColor = "#f1cc02";
                        break;
                    case 2:
                        if (drawFromBoneyard && boneyardCount >= 1) {
                            showMessage(topName + " " + getResources().getString(R.string.ai_pick));
                        } else {
                            showMessage(topName + " " + getResources().getString(R.string.ai_pass));
                        }
                        topColor = "#f1cc02";
                        break;
                    case 3:
                        if (drawFromBoneyard && boneyardCount >= 1) {
                            showMessage(rightName + " " + getResources().getString(R.string.ai_pick));
                        } else {
                            showMessage(rightName + " " + getResources().getString(R.string.ai_pass));
                        }
                        rightColor = "#f1cc02";
                        break;
                }
            }
        }
        invalidate();
        // The move is made in aiTurnRunnable after the delay, so the label change shows first.
        handler.postDelayed(aiTurnRunnable, gameSpeed);
    }

    /**
     * Starts or refreshes the touch player's turn. After the opening move each hand tile is marked
     * playable (0) if a half matches an open end or dimmed (2) otherwise, and playerTurn becomes
     * true only if something matches. Arrows light up for matching tiles hidden off either side.
     * With no match and the boneyard closed the pass dialog opens; while the boneyard is open this
     * runs again after each touch there.
     */
    private void passTurn() {
        leftColor = "#ffffff";
        topColor = "#ffffff";
        rightColor = "#ffffff";
        boolean canPlay = true;
        // On the opening move the states stay as newRound set them, so only the forced opening
        // tile, or the whole hand of a free leader, is playable.
        if (moveNumber > 1) {
            canPlay = false;
            for (int i = 0; i < playerHand.size(); i++) {
                if (tileValues[playerHand.get(i)][0] == boardEnds[0][0]
                        || tileValues[playerHand.get(i)][1] == boardEnds[0][0]
                        || tileValues[playerHand.get(i)][0] == boardEnds[1][0]
                        || tileValues[playerHand.get(i)][1] == boardEnds[1][0]) {
                    canPlay = true;
                    playerTurn = true;
                    showBoneyard = false;
                    tileStates.set(i, 0);
                    if (playerHand.size() > 7 && (playerHand.size() * tileWidth) > viewWidth) {
                        if (i < handOffset) {
                            leftArrowActive = true;
                        }
                        if (i >= (handOffset + visibleHand)) {
                            rightArrowActive = true;
                        }
                    }
                } else {
                    tileStates.set(i, 2);
                }
            }
        } else {
            playerTurn = true;
        }
        // An emptied boneyard closes the grid, which lets the pass dialog appear below if nothing
        // fits.
        if (showBoneyard) {
            if (boneyardCount == 0) {
                showBoneyard = false;
            }
        }
        invalidate();

        if (!canPlay && !showBoneyard) {
            showPassDialog();
        }
    }

    /**
     * Asks the touch player to act when nothing fits. With tiles left to draw, the button opens
     * the boneyard and the turn continues through handleBoneyardTouch; otherwise it passes, the
     * move count grows and seat 1 moves next. The dialog cannot be cancelled, so the game waits
     * for the button.
     */
    private void showPassDialog() {
        final Dialog passDialog = new Dialog(context);
        passDialog.setCancelable(false);
        passDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        passDialog.setContentView(R.layout.pass_dialog);
        passDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Button pass = passDialog
                .findViewById(R.id.okButton);
        if (drawFromBoneyard && boneyardCount >= 1) {
            pass.setText(R.string.show_boneyard);
        }
        pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundOn) {
                    playSound(2);
                }
                if (drawFromBoneyard && boneyardCount >= 1) {
                    showBoneyard = true;
                    invalidate();
                    passDialog.dismiss();
                } else {
                    moveNumber++;
                    currentPlayer = 1;
                    currentTile = -1;
                    passDialog.dismiss();
                    aiTurn();
                }
            }
        });
        if (!((Activity) context).isFinishing()) {
            passDialog.show();
        }
    }

    /**
     * Shows the tiles left in each active seat's hand as upright board images, hiding the first
     * empty hand it finds, which after an emptied hand is the winner's. Its dismissal, by the
     * close button or by cancelling, opens the round score dialog with its next-round or game-over
     * buttons.
     */
    private void showRevealDialog() {
        final Dialog revealDialog = new Dialog(context);
        revealDialog.setCancelable(true);
        revealDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        revealDialog.setContentView(R.layout.showdominoes);
        revealDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Button close = revealDialog
                .findViewById(R.id.showDominoes_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundOn) {
                    playSound(2);
                }
                revealDialog.dismiss();
            }
        });
        revealDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showRoundDialog(false);
            }
        });

        TextView playerNameLabel = revealDialog
                .findViewById(R.id.showdominoes_player_name);
        TextView leftNameLabel = revealDialog
                .findViewById(R.id.showdominoes_ai1_name);
        TextView topNameLabel = revealDialog
                .findViewById(R.id.showdominoes_ai2_name);
        TextView rightNameLabel = revealDialog
                .findViewById(R.id.showdominoes_ai3_name);

        playerNameLabel.setMinWidth(margin * 5);
        leftNameLabel.setMinWidth(margin * 5);
        topNameLabel.setMinWidth(margin * 5);
        rightNameLabel.setMinWidth(margin * 5);

        playerNameLabel.setText(getResources().getString(R.string.player) + ":");
        if (teamMode) {
            leftNameLabel.setText(getResources().getString(R.string.rival1) + ":");
            topNameLabel.setText(getResources().getString(R.string.partner) + ":");
            rightNameLabel.setText(getResources().getString(R.string.rival2) + ":");
        } else {
            leftNameLabel.setText(getResources().getString(R.string.ai) + " 2:");
            if (playerCount >= 3) {
                topNameLabel.setText(getResources().getString(R.string.ai) + " 3:");
            }
            if (playerCount == 4) {
                rightNameLabel.setText(getResources().getString(R.string.ai) + " 4:");
            }
        }

        LinearLayout playerLayout = revealDialog
                .findViewById(R.id.showdominoes_player);
        LinearLayout leftLayout = revealDialog
                .findViewById(R.id.showdominoes_ai1);
        LinearLayout topLayout = revealDialog
                .findViewById(R.id.showdominoes_ai2);
        LinearLayout rightLayout = revealDialog
                .findViewById(R.id.showdominoes_ai3);
        playerLayout.setPadding(0, 0, 0,
                getResources().getDimensionPixelSize(R.dimen.optionsmenu_borderTopBottom));
        leftLayout.setPadding(
                0,
                0,
                0,
                getResources().getDimensionPixelSize(
                        R.dimen.optionsmenu_borderTopBottom));
        topLayout.setPadding(
                0,
                0,
                0,
                getResources().getDimensionPixelSize(
                        R.dimen.optionsmenu_borderTopBottom));
        rightLayout.setPadding(
                0,
                0,
                0,
                getResources().getDimensionPixelSize(
                        R.dimen.optionsmenu_borderTopBottom));
        // Rows for seats not in play are hidden.
        if (playerCount == 2) {
            topLayout.setVisibility(LinearLayout.GONE);
            rightLayout.setVisibility(LinearLayout.GONE);
        } else if (playerCount == 3) {
            rightLayout.setVisibility(LinearLayout.GONE);
        }

        if (playerHand.size() == 0) {
            playerLayout.setVisibility(LinearLayout.GONE);
        } else if (leftHand.size() == 0) {
            leftLayout.setVisibility(LinearLayout.GONE);
        } else if (topHand.size() == 0) {
            topLayout.setVisibility(LinearLayout.GONE);
        } else if (rightHand.size() == 0) {
            rightLayout.setVisibility(LinearLayout.GONE);
        }
        ImageView tileView;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < playerCount; i++) {
            if (i == 0) {
                if (playerHand.size() > 0) {
                    for (int j : playerHand) {
                        tileView = new ImageView(context);
                        tileView.setLayoutParams(layoutParams);
                        // Board images are four by two tileUnit, so after this rotation each tile
                        // shows two by four.
                        tileView.setImageBitmap(rotateBitmap(boardBitmaps.get(j), 90));
                        playerLayout.addView(tileView);
                    }
                }
            } else if (i == 1) {
                if (leftHand.size() > 0) {
                    for (int j : leftHand) {
                        tileView = new ImageView(context);
                        tileView.setLayoutParams(layoutParams);
                        tileView.setImageBitmap(rotateBitmap(boardBitmaps.get(j), 90));
                        leftLayout.addView(tileView);
                    }
                }
            } else if (i == 2) {
                if (topHand.size() > 0) {
                    for (int j : topHand) {
                        tileView = new ImageView(context);
                        tileView.setLayoutParams(layoutParams);
                        tileView.setImageBitmap(rotateBitmap(boardBitmaps.get(j), 90));
                        topLayout.addView(tileView);
                    }
                }
            } else if (i == 3) {
                if (rightHand.size() > 0) {
                    for (int j : rightHand) {
                        tileView = new ImageView(context);
                        tileView.setLayoutParams(layoutParams);
                        tileView.setImageBitmap(rotateBitmap(boardBitmaps.get(j), 90));
                        rightLayout.addView(tileView);
                    }
                }
            }
        }
        if (!((Activity) context).isFinishing()) {
            revealDialog.show();
        }
    }

    /**
     * Draws the frame back to front: table, boneyard count, icons, then either the boneyard grid
     * or the board, the computer seats' face-down hands, the touch player's hand and the seat
     * labels. computeLayout runs first so hand positions match current hand sizes; every size
     * comes from onSizeChanged.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        computeLayout();
        canvas.drawBitmap(tableBitmap, 0, 0, null);

        // Remaining boneyard count at the top left, shown only when drawing is allowed.
        if (drawFromBoneyard) {
            String text = "+" + boneyardCount;
            drawTextLine(text, (int) (textSize * 1.3), "#ffffff", textSize / 2,
                    textSize / 2 + (int) (textSize * 1.3), canvas);
        }

        // The score icon is drawn only while touches are live, the same condition under which
        // handleControlTouch accepts it.
        if (playerTurn || showBoneyard) {
            canvas.drawBitmap(scoreIcon, viewWidth - (scoreIcon.getWidth() * 3), scoreIcon.getHeight() / 2, null);
        }
        if (soundOn) {
            canvas.drawBitmap(soundOnIcon, viewWidth - (this.soundOnIcon.getWidth() + (this.soundOnIcon.getWidth() / 2)),
                    soundOnIcon.getHeight() / 2, null);
        } else {
            canvas.drawBitmap(soundOffIcon, viewWidth - (this.soundOnIcon.getWidth() + (this.soundOnIcon.getWidth() / 2)),
                    soundOffIcon.getHeight() / 2, null);
        }

        // The grid replaces the board while the boneyard is open; drawn slots leave gaps so the
        // remaining backs keep their cells.
        if (showBoneyard) {
            int col = 0, row = 0;
            for (int i = 0; i < boneyard.size(); i++) {
                if (boneyard.get(i) != -1) {
                    canvas.drawBitmap(boneyardBack, boneyardX + tileHeight * col, boneyardY + tileWidth * row, null);
                }
                col++;
                if (i == 9) {
                    row++;
                    col = 0;
                }
            }
        } else if (doublePending) {
            // During an end choice, only the last tile on each end (boardEnds[e][4]) is drawn at
            // full brightness, showing the two places the raised tile can go.
            for (int i = 0; i < board.size(); i++) {
                if (board.get(i)[3] == 0) {
                    if (board.get(i)[0] != boardEnds[0][4] && board.get(i)[0] != boardEnds[1][4]) {
                        canvas.drawBitmap(boardBitmaps.get(board.get(i)[0]),
                                boardX + board.get(i)[1] * tileUnit,
                                boardY + board.get(i)[2] * tileUnit, dimPaint);
                        continue;
                    }
                    canvas.drawBitmap(boardBitmaps.get(board.get(i)[0]),
                            boardX + board.get(i)[1] * tileUnit,
                            boardY + board.get(i)[2] * tileUnit, null);
                } else {
                    if (board.get(i)[0] != boardEnds[0][4] && board.get(i)[0] != boardEnds[1][4]) {
                        canvas.drawBitmap(rotateBitmap(
                                        boardBitmaps.get(board.get(i)[0]),
                                        board.get(i)[3]),
                                boardX + board.get(i)[1] * tileUnit,
                                boardY + board.get(i)[2] * tileUnit, dimPaint);
                        continue;
                    }
                    canvas.drawBitmap(
                            rotateBitmap(boardBitmaps.get(board.get(i)[0]),
                                    board.get(i)[3]), boardX + board.get(i)[1]
                                    * tileUnit,
                            boardY + board.get(i)[2] * tileUnit, null);
                }
            }
        } else {
            for (int i = 0; i < board.size(); i++) {
                if (board.get(i)[3] == 0) {
                    canvas.drawBitmap(boardBitmaps.get(board.get(i)[0]),
                            boardX + board.get(i)[1] * tileUnit,
                            boardY + board.get(i)[2] * tileUnit, null);
                } else {
                    canvas.drawBitmap(
                            rotateBitmap(boardBitmaps.get(board.get(i)[0]),
                                    board.get(i)[3]), boardX + board.get(i)[1]
                                    * tileUnit,
                            boardY + board.get(i)[2] * tileUnit, null);
                }
            }
        }
        int topHandSize = (viewWidth - scoreIcon.getWidth() * 7) / topStep;
        // With two seats the single opponent sits along the top edge; with more, the left seat is
        // drawn on the side edge chosen by clockwise, at most seven backs.
        if (playerCount == 2) {
            int handSize = leftHand.size() > topHandSize ? topHandSize : leftHand.size();
            for (int i = 0; i < handSize; i++) {
                canvas.drawBitmap(topBack, leftHandStart + topStep * i, 0, null);
            }
        } else {
            int handSize = leftHand.size();
            if (handSize > 7) {
                handSize = 7;
            }
            for (int i = 0; i < handSize; i++) {
                if (clockwise) {
                    canvas.drawBitmap(sideBack, 0, leftHandStart + sideStep * i, null);
                } else {
                    canvas.drawBitmap(sideBack, viewWidth - margin, leftHandStart + sideStep * i, null);
                }
            }
        }
        if (playerCount != 2) {
            // The top row is capped at the count computeLayout used to centre it.
            topHandSize = topHand.size() < topHandSize ? topHand.size() : topHandSize;
            for (int i = 0; i < topHandSize; i++) {
                canvas.drawBitmap(topBack, topHandStart + topStep * i, 0, null);
            }
        }
        if (playerCount == 4) {
            int handSize = rightHand.size();
            if (handSize > 7) {
                handSize = 7;
            }
            for (int i = 0; i < handSize; i++) {
                if (clockwise) {
                    canvas.drawBitmap(sideBack, viewWidth - margin, rightHandStart + sideStep * i, null);
                } else {
                    canvas.drawBitmap(sideBack, 0, rightHandStart + sideStep * i, null);
                }
            }
        }
        // An overflowing hand draws only the visible window; the scroll checks keep handOffset +
        // visibleHand within the hand.
        if (playerHand.size() > 7 && playerHand.size() * tileWidth > viewWidth) {
            for (int i = handOffset; i < visibleHand + handOffset; i++) {
                if (roundEnded || tileStates.get(i) == 0) {
                    canvas.drawBitmap(handBitmaps.get(playerHand.get(i)),
                            bottomHandStart + (i - handOffset) * tileWidth, viewHeight - tileHeight, null);
                } else if (tileStates.get(i) == 1) {
                    // A raised tile sits a quarter tile height higher while it waits for an end
                    // choice.
                    canvas.drawBitmap(handBitmaps.get(playerHand.get(i)),
                            bottomHandStart + (i - handOffset) * tileWidth, viewHeight - tileHeight - tileHeight / 4, null);
                } else if (tileStates.get(i) == 2) {
                    // tiles that cannot be played are drawn dimmed
                    canvas.drawBitmap(handBitmaps.get(playerHand.get(i)),
                            bottomHandStart + (i - handOffset) * tileWidth,
                            viewHeight - tileHeight, dimPaint);
                }
            }

            // Each arrow appears only when tiles are hidden on its side, highlighted when a hidden
            // tile there is playable.
            if (handOffset != 0) {
                Bitmap leftBitmap = leftArrowActive ? arrowLeftHighlight : arrowLeft;
                canvas.drawBitmap(leftBitmap, 0, viewHeight - tileHeight, null);
            }
            if ((handOffset + visibleHand) < playerHand.size()) {
                Bitmap rightBitmap = rightArrowActive ? arrowRightHighlight : arrowRight;
                canvas.drawBitmap(rightBitmap, viewWidth - tileHeight, viewHeight - tileHeight, null);
            }
        } else {
            for (int i = 0; i < playerHand.size(); i++) {
                if (roundEnded || tileStates.get(i) == 0) {
                    canvas.drawBitmap(handBitmaps.get(playerHand.get(i)),
                            bottomHandStart + tileWidth * i, viewHeight - tileHeight, null);
                } else if (tileStates.get(i) == 1) {
                    canvas.drawBitmap(handBitmaps.get(playerHand.get(i)),
                            bottomHandStart + tileWidth * i, viewHeight - tileHeight - tileHeight / 4, null);
                } else if (tileStates.get(i) == 2) {
                    // tiles that cannot be played are drawn dimmed
                    canvas.drawBitmap(handBitmaps.get(playerHand.get(i)),
                            bottomHandStart + tileWidth * i,
                            viewHeight - tileHeight, dimPaint);
                }
            }
        }
        if (clockwise) {
            if (playerCount > 2) {
                // Side hands show at most seven backs, so beyond that the label adds the real
                // count in brackets.
                String leftLabel = leftHand.size() > 7 ? (leftName + " (" + leftHand.size() + ")") : leftName;
                drawRotatedLabel(leftLabel, leftColor, -90, canvas);
                if (playerCount == 4) {
                    String rightLabel = rightHand.size() > 7 ? (rightName + " (" + rightHand.size() + ")") : rightName;
                    drawRotatedLabel(rightLabel, rightColor, 90, canvas);
                }
            } else {
                // In a two-seat game the opponent's label goes at the top, with the count added
                // once the hand exceeds the top row's capacity.
                String leftLabel = leftHand.size() > topHandSize ? (leftName + " (" + leftHand.size() + ")") : leftName;
                int[] metric = measureText(leftLabel, textSize);
                drawTextLine(leftLabel, textSize, leftColor, viewWidth / 2 - metric[0] / 2, metric[1] + textSize, canvas);
            }
        } else {
            if (playerCount > 2) {
                String leftLabel = leftHand.size() > 7 ? (leftName + " (" + leftHand.size() + ")") : leftName;
                drawRotatedLabel(leftLabel, leftColor, 90, canvas);
                if (playerCount == 4) {
                    String rightLabel = rightHand.size() > 7 ? (rightName + " (" + rightHand.size() + ")") : rightName;
                    drawRotatedLabel(rightLabel, rightColor, -90, canvas);
                }
            } else {
                String leftLabel = leftHand.size() > topHandSize ? (leftName + " (" + leftHand.size() + ")") : leftName;
                int[] metric = measureText(leftLabel, textSize);
                drawTextLine(leftLabel, textSize, leftColor, viewWidth / 2 - metric[0] / 2, metric[1] + textSize, canvas);
            }
        }
        if (playerCount != 2) {
            String topLabel = topHand.size() > topHandSize ? (topName + " (" + topHand.size() + ")") : topName;
            int[] metric = measureText(topLabel, textSize);
            drawTextLine(topLabel, textSize, topColor, viewWidth / 2 - metric[0] / 2, metric[1] + textSize, canvas);
        }
    }

    /**
     * Sets every pixel metric from the first size only; later changes are ignored, since the
     * bitmaps below are replaced by scaled copies and loadTileBitmaps appends, so a second pass
     * would rescale scaled images and duplicate tiles. For an 800 by 480 view: tileHeight 48,
     * tileWidth 96, textSize 24, topStep 48, tileUnit (480 - 24 - 48) / 28 = 14, lineLimit (800 -
     * 168) / 14 = 45, visibleHand 7.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!sizeSet) {
            viewWidth = w;
            viewHeight = h;
            tileHeight = (int) (0.10 * viewHeight);

            // On views 600 px wide or more the tile height is capped at 60 px.
            if (viewWidth >= 600 && tileHeight > 60) {
                tileHeight = 60;
            }
            tileWidth = tileHeight * 2;
            // Seven hand tiles must fit across; if not, the width becomes a seventh of the view
            // and the height half of that.
            if ((tileWidth * 7) > viewWidth) {
                tileWidth = viewWidth / 7;
                tileHeight = (int) (0.5 * tileWidth);
            }

            textSize = ((int) (0.10 * viewHeight)) / 2;
            if (viewWidth >= 600 && textSize > 60) {
                textSize = 60;
            }
            topStep = textSize * 2;
            margin = textSize;
            sideStep = topStep;
            tileCount = 28;
            // The board's height is the view minus one label row and one hand row, divided into 28
            // units.
            tileUnit = (viewHeight - textSize - tileHeight) / tileCount;
            if (viewWidth >= 600 && tileUnit > 60) {
                tileUnit = 60;
            }
            // The board line may use the width minus seven margins, counted in units.
            lineLimit = (viewWidth - margin * 7) / tileUnit;

            tableBitmap = scaleBitmap(tableBitmap, viewWidth, viewHeight);
            arrowRight = scaleBitmap(arrowRight, tileHeight, tileHeight);
            // Left arrows are the scaled right arrows turned 180 degrees, so they are made after
            // the scaling.
            arrowLeft = rotateBitmap(arrowRight, 180);
            arrowRightHighlight = scaleBitmap(arrowRightHighlight, tileHeight,
                    tileHeight);
            arrowLeftHighlight = rotateBitmap(arrowRightHighlight, 180);

            int scaleH, scaleW;
            // Icons are two thirds of the back spacing, e.g. 48 / 1.5 = 32 px square.
            scaleW = (int) (topStep / 1.5);
            scaleH = (int) (sideStep / 1.5);
            scoreIcon = scaleBitmap(scoreIcon, scaleW, scaleH);
            soundOnIcon = scaleBitmap(soundOnIcon, scaleW, scaleH);
            soundOffIcon = scaleBitmap(soundOffIcon, scaleW, scaleH);

            // Boneyard backs are scaled to hand-tile size and then stood upright, which is why
            // grid cells are tileHeight wide and tileWidth tall.
            boneyardBack = scaleBitmap(boneyardBack, tileWidth, tileHeight);
            boneyardBack = rotateBitmap(boneyardBack, 90);

            topBack = scaleBitmap(topBack, topStep, textSize);
            // Side backs are the top backs turned upright.
            sideBack = rotateBitmap(topBack, 90);

            // Tile bitmaps and the boneyard position use the sizes just computed, so these calls
            // come after them.
            loadTileBitmaps();
            computeBoneyardLayout();
            // Hand tiles that fit with one tile width left for the two arrows, e.g. (800 - 96) /
            // 96 = 7.
            visibleHand = (viewWidth - tileWidth) / tileWidth;
            sizeSet = true;
        }
    }

    /**
     * Reacts only to the first touch of a gesture. During the player's turn touches go to the
     * board and hand, while the boneyard is open they go to the grid, and the corner icons are
     * checked in every state. Returning true keeps the view receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX(), y = event.getY();
            if (playerTurn) {
                handleBoardTouch(x, y);
            } else if (showBoneyard) {
                handleBoneyardTouch(x, y);
            }
            handleControlTouch(x, y);
        }
        return true;
    }
}
