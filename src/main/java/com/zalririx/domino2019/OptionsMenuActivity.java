/*
 * Shows an options screen where each of eight game settings has a text label between a left and a
 * right arrow button, and saves the chosen values as integers in a private SharedPreferences file.
 * onCreate builds the screen and loads the saved values. It pulls any out-of-range value back to a
 * default, shows the matching string from each resource array, and hides any arrow that would step
 * past the end of its range. onClick keeps three things in step for each option: the integer, the
 * label text, and which arrows are visible and clickable. Save clamps and writes all eight values
 * and then closes; Reset restores the defaults on screen only; Cancel and Back close without
 * writing.
 */
package com.zalririx.domino2019;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalririx.domino2019.free.R;

/**
 * The activity for the Options Menu, which is shown when the user wants
 * to change the game options. 
 * This activity doesn't take parameters or return values, it saves the option
 * values in the options shared preferences and finishes.
 */
public class OptionsMenuActivity extends Activity implements View.OnClickListener {
	/**
	 * Static, so one pool is shared by every instance of this activity. onCreate releases any
	 * earlier pool before replacing it, and both onClick and onKeyDown play the click from it.
	 */
	private static SoundPool soundPool;
	/**
	 * Sample id returned by SoundPool.load for the click; it belongs to the pool currently held in
	 * soundPool.
	 */
	private static int clickSoundId;
	// The left and right image buttons for each option
    private ImageButton[] soundButtons = new ImageButton[] { null, null };
    /**
     * As with soundButtons, index 0 of each pair is the left (decrease) arrow and index 1 the
     * right (increase) arrow. The slots stay null until onCreate looks them up, so onClick relies
     * on onCreate having run first.
     */
    private ImageButton[] gameTypeButtons = new ImageButton[] { null, null };	    
    private ImageButton[] gameSpeedButtons = new ImageButton[] { null, null };	    	    
    private ImageButton[] directionButtons = new ImageButton[] { null, null };
    private ImageButton[] finalScoreButtons = new ImageButton[] { null, null };
    private ImageButton[] playersButtons = new ImageButton[] { null, null };
    private ImageButton[] roundWinnerButtons = new ImageButton[] { null, null };
    private ImageButton[] startRoundButtons = new ImageButton[] { null, null };
    // The TextView objects representing each option
    private TextView soundText, gameTypeText, gameSpeedText, directionText, 
	               finalScoreText, playersText, roundWinnerText, startRoundText;
    // The actual integer values of the options, used as indexes into the corresponding string arrays
	private int soundOption = 0, gameTypeOption = 0, finalScoreOption = 3, 
			   gameSpeedOption = 0, directionOption = 0, playersOption = 2,
			   roundWinnerOption = 0, startBiggerDominoeOption = 0;

    /**
	 * Called when a button in the screen is clicked. It can be any button
	 * belonging to the options menu.
	 * 
	 * @param v
	 *            The clicked view.
	 */
    @Override
    public void onClick(View v) {
        // When the user clicks something, play the click sound
    	AudioManager mgr = (AudioManager) this.getSystemService(AUDIO_SERVICE);
    	// Reads the current music-stream volume from AudioManager and passes it unchanged as both
    	// the left and right volume of the click.
    	float soundValue = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);    	
    	// An option value of 0 means sound is on; this matches the default that is applied when
    	// the stored value is out of range. Any other value keeps the click silent.
    	if (soundOption == 0) // Only if sound is enabled
    		soundPool.play(clickSoundId, soundValue, soundValue, 1, 0, 1);
    	
        // Every arrow case changes the label, the arrows and the option integer together. An arrow
        // is hidden and made unclickable at its end of the range, so clicks on visible arrows
        // never push the integer past either end.
        switch (v.getId()) {        	
            // Two-value options (sound, game type, direction, round winner, start round) need no
            // text check. Left always lands on entry 0, hides itself and reveals right; right
            // lands on entry 1 and does the reverse.
            case R.id.sound_btn_l:
                soundButtons[0].setClickable(false);
                // INVISIBLE keeps the arrow's layout space, so the label and the other arrow do
                // not shift when this one disappears.
                soundButtons[0].setVisibility(View.INVISIBLE);
                soundButtons[1].setClickable(true);
                soundButtons[1].setVisibility(View.VISIBLE);
                soundText.setText(getResources().getStringArray(R.array.sound)[0]);
                // The left arrow is shown only while the value is 1, so this normally takes
                // soundOption from 1 to 0.
                soundOption--;
                break;
            case R.id.sound_btn_r:
            	soundButtons[1].setClickable(false);
                soundButtons[1].setVisibility(View.INVISIBLE);
                soundButtons[0].setClickable(true);
                soundButtons[0].setVisibility(View.VISIBLE);
                soundText.setText(getResources().getStringArray(R.array.sound)[1]);
                // The right arrow is shown only at 0, so this normally takes the value from 0 to
                // 1.
                soundOption++;
                break;
            case R.id.gametype_btn_l:
                gameTypeButtons[0].setClickable(false);
                gameTypeButtons[0].setVisibility(View.INVISIBLE);
                gameTypeButtons[1].setClickable(true);
                gameTypeButtons[1].setVisibility(View.VISIBLE);
                gameTypeText.setText(getResources().getStringArray(R.array.gametype)[0]);
                // Same pattern as sound, so the value moves from 1 to 0 here and from 0 to 1 in
                // the right-arrow case.
                gameTypeOption--;
                break;
            case R.id.gametype_btn_r:
            	gameTypeButtons[1].setClickable(false);
                gameTypeButtons[1].setVisibility(View.INVISIBLE);
                gameTypeButtons[0].setClickable(true);
                gameTypeButtons[0].setVisibility(View.VISIBLE);
                gameTypeText.setText(getResources().getStringArray(R.array.gametype)[1]);
                gameTypeOption++;
                break;
            case R.id.speed_btn_l:
                // Game speed has three values. The current label text, not gameSpeedOption, picks
                // the branch by comparing it with entries of the gamespeed array.
                if (gameSpeedText.getText().equals(getResources().getStringArray(R.array.gamespeed)[1])) {
                	// 1 => 0, lowest value reached
                	gameSpeedButtons[0].setClickable(false);
                	gameSpeedButtons[0].setVisibility(View.INVISIBLE);              
                	// Landing on entry 0 is the bottom of the range, which is why the left arrow
                	// was hidden just above.
                	gameSpeedText.setText(getResources().getStringArray(R.array.gamespeed)[0]);
                }
                else if (gameSpeedText.getText().equals(getResources().getStringArray(R.array.gamespeed)[2])) {
                	// 2 => 1
                	gameSpeedButtons[1].setClickable(true);
                	// Leaving entry 2 brings back the right arrow that was hidden at the top.
                	gameSpeedButtons[1].setVisibility(View.VISIBLE);                                      
                	gameSpeedText.setText(getResources().getStringArray(R.array.gamespeed)[1]);
                }                
                // Decremented whichever branch ran. For example, from 2 the second branch shows
                // the right arrow and sets text [1], and the value becomes 1.
                gameSpeedOption--;
                break;
            case R.id.speed_btn_r:
                // Mirror of the left case: from 1 it reaches 2 and hides the right arrow, and from
                // 0 it reaches 1 and brings back the left arrow.
                if (gameSpeedText.getText().equals(getResources().getStringArray(R.array.gamespeed)[1])) {
                	// 1 => 2, highest value reached
                	gameSpeedButtons[1].setClickable(false);
                	gameSpeedButtons[1].setVisibility(View.INVISIBLE);                         	
                	gameSpeedText.setText(getResources().getStringArray(R.array.gamespeed)[2]);
                }
                else if (gameSpeedText.getText().equals(getResources().getStringArray(R.array.gamespeed)[0])) {
                	// 0 => 1
                	gameSpeedButtons[0].setClickable(true);
                	gameSpeedButtons[0].setVisibility(View.VISIBLE);                    	
                	gameSpeedText.setText(getResources().getStringArray(R.array.gamespeed)[1]);
                }                
                // For example, from the default 0 the second branch runs and the value becomes 1,
                // with both arrows now visible.
                gameSpeedOption++;
                break;
            case R.id.direction_btn_l:
                directionButtons[0].setClickable(false);
                directionButtons[0].setVisibility(View.INVISIBLE);
                directionButtons[1].setClickable(true);
                directionButtons[1].setVisibility(View.VISIBLE);
                directionText.setText(getResources().getStringArray(R.array.gamedirection)[0]);
                directionOption--;
                break;
            case R.id.direction_btn_r:
            	directionButtons[1].setClickable(false);
                directionButtons[1].setVisibility(View.INVISIBLE);
                directionButtons[0].setClickable(true);
                directionButtons[0].setVisibility(View.VISIBLE);
                directionText.setText(getResources().getStringArray(R.array.gamedirection)[1]);
                directionOption++;
                break;
            case R.id.finalscore_btn_l:
                // Final score has ten values. Arrow visibility changes only at the ends (1 to 0
                // and 9 to 8); entries 2 to 8 just move the label down one entry.
                if (finalScoreText.getText().equals(getResources().getStringArray(R.array.maxscore)[1])) {
                	// 1 => 0, lowest value reached
                	finalScoreButtons[0].setClickable(false);
                	finalScoreButtons[0].setVisibility(View.INVISIBLE);                                                               
                	finalScoreText.setText(getResources().getStringArray(R.array.maxscore)[0]);
                }
                else if (finalScoreText.getText().equals(getResources().getStringArray(R.array.maxscore)[9])) {
                	// 9 => 8
                	finalScoreButtons[1].setClickable(true);
                	// Stepping down from 9 restores the right arrow that was hidden at the top.
                	finalScoreButtons[1].setVisibility(View.VISIBLE);                                                                    
                	finalScoreText.setText(getResources().getStringArray(R.array.maxscore)[8]);
                }
                else if (finalScoreText.getText().equals(getResources().getStringArray(R.array.maxscore)[2]))
                	finalScoreText.setText(getResources().getStringArray(R.array.maxscore)[1]);
                else if (finalScoreText.getText().equals(getResources().getStringArray(R.array.maxscore)[3]))
                	finalScoreText.setText(getResources().getStringArray(R.array.maxscore)[2]);
                else if (finalScoreText.getText().equals(getResources().getStringArray(R.array.maxscore)[4]))
                	finalScoreText.setText(getResources().getStringArray(R.array.maxscore)[3]);
                else if (finalScoreText.getText().equals(getResources().getStringArray(R.array.maxscore)[5]))
                	finalScoreText.setText(getResources().getStringArray(R.array.maxscore)[4]);
                else if (finalScoreText.getText().equals(getResources().getStringArray(R.array.maxscore)[6]))
                	finalScoreText.setText(getResources().getStringArray(R.array.maxscore)[5]);
                else if (finalScoreText.getText().equals(getResources().getStringArray(R.array.maxscore)[7]))
                	finalScoreText.setText(getResources().getStringArray(R.array.maxscore)[6]);
                else if (finalScoreText.getText().equals(getResources().getStringArray(R.array.maxscore)[8]))
                	finalScoreText.setText(getResources().getStringArray(R.array.maxscore)[7]);
                // For example, at 3 the [3] branch sets text [2], both arrows stay visible, and
                // finalScoreOption goes from 3 to 2.
                finalScoreOption--;
                break;
            case R.id.finalscore_btn_r:
            	// From 8 the step reaches 9 and hides the right arrow; from 0 it reaches 1 and
            	// brings back the left arrow. Entries 1 to 7 only move the label up.
            	if (finalScoreText.getText().equals(getResources().getStringArray(R.array.maxscore)[8])) {
            		// 8 => 9, highest value reached
            		finalScoreButtons[1].setClickable(false);
            		finalScoreButtons[1].setVisibility(View.INVISIBLE);
            		finalScoreText.setText(getResources().getStringArray(R.array.maxscore)[9]);
            	}
            	else if (finalScoreText.getText().equals(getResources().getStringArray(R.array.maxscore)[0])) {
            		// 0 => 1
            		finalScoreButtons[0].setClickable(true);
            		finalScoreButtons[0].setVisibility(View.VISIBLE);                    		
            		finalScoreText.setText(getResources().getStringArray(R.array.maxscore)[1]);
            	}
            	else if (finalScoreText.getText().equals(getResources().getStringArray(R.array.maxscore)[1]))
            		finalScoreText.setText(getResources().getStringArray(R.array.maxscore)[2]);
                else if (finalScoreText.getText().equals(getResources().getStringArray(R.array.maxscore)[2]))
                	finalScoreText.setText(getResources().getStringArray(R.array.maxscore)[3]);
                else if (finalScoreText.getText().equals(getResources().getStringArray(R.array.maxscore)[3]))
                	finalScoreText.setText(getResources().getStringArray(R.array.maxscore)[4]);
                else if (finalScoreText.getText().equals(getResources().getStringArray(R.array.maxscore)[4]))
                	finalScoreText.setText(getResources().getStringArray(R.array.maxscore)[5]);
                else if (finalScoreText.getText().equals(getResources().getStringArray(R.array.maxscore)[5]))
                	finalScoreText.setText(getResources().getStringArray(R.array.maxscore)[6]);
                else if (finalScoreText.getText().equals(getResources().getStringArray(R.array.maxscore)[6]))
                	finalScoreText.setText(getResources().getStringArray(R.array.maxscore)[7]);
                else if (finalScoreText.getText().equals(getResources().getStringArray(R.array.maxscore)[7])) {
                	finalScoreText.setText(getResources().getStringArray(R.array.maxscore)[8]);
                }
                // For example, from 8 the text becomes maxscore[9], the right arrow disappears,
                // and the value becomes 9, the top of the 0..9 range checked on save.
                finalScoreOption++;           	
                break;
            case R.id.ndominoesplayer_btn_l:
                // Same three-step pattern as game speed, using the ndominoesplayers array. On this
                // screen the default is entry 2, where the right arrow is hidden.
                if (playersText.getText().equals(getResources().getStringArray(R.array.ndominoesplayers)[1])) {
                	// 1 => 0, lowest value reached
                	playersButtons[0].setClickable(false);
                	playersButtons[0].setVisibility(View.INVISIBLE);                                                                   
                	playersText.setText(getResources().getStringArray(R.array.ndominoesplayers)[0]);
                }
                else if (playersText.getText().equals(getResources().getStringArray(R.array.ndominoesplayers)[2])) {
                	// 2 => 1
                	playersButtons[1].setClickable(true);
                	playersButtons[1].setVisibility(View.VISIBLE);                                                            
                	playersText.setText(getResources().getStringArray(R.array.ndominoesplayers)[1]);
                }
                // For example, from the default 2 the second branch shows the right arrow again
                // and the value becomes 1.
                playersOption--;
                break;
            case R.id.ndominoesplayer_btn_r:
            	if (playersText.getText().equals(getResources().getStringArray(R.array.ndominoesplayers)[1])) {
            		// 1 => 2, highest value reached
            		playersButtons[1].setClickable(false);
            		playersButtons[1].setVisibility(View.INVISIBLE);
            		playersText.setText(getResources().getStringArray(R.array.ndominoesplayers)[2]);
            	}
                else if (playersText.getText().equals(getResources().getStringArray(R.array.ndominoesplayers)[0])) {
                	// 0 => 1
                	playersButtons[0].setClickable(true);
                	playersButtons[0].setVisibility(View.VISIBLE);                    		
                	playersText.setText(getResources().getStringArray(R.array.ndominoesplayers)[1]);
                }
                // From 1 the value returns to 2 and the right arrow is hidden again.
                playersOption++;
                break;
            case R.id.roundwinner_btn_l:
                // Round winner follows the two-value pattern: entry 0 hides the left arrow and
                // entry 1 hides the right.
                roundWinnerButtons[0].setClickable(false);
                roundWinnerButtons[0].setVisibility(View.INVISIBLE);
                roundWinnerButtons[1].setClickable(true);
                roundWinnerButtons[1].setVisibility(View.VISIBLE);
                roundWinnerText.setText(getResources().getStringArray(R.array.roundwinner)[0]);
                roundWinnerOption--;
                break;
            case R.id.roundwinner_btn_r:
            	roundWinnerButtons[1].setClickable(false);
                roundWinnerButtons[1].setVisibility(View.INVISIBLE);
                roundWinnerButtons[0].setClickable(true);
                roundWinnerButtons[0].setVisibility(View.VISIBLE);
                roundWinnerText.setText(getResources().getStringArray(R.array.roundwinner)[1]);
                roundWinnerOption++;
                break;
            case R.id.startbiggerdominoe_btn_l:
                // The start-round arrows and label are stored under startBiggerDominoeOption and
                // the "startbiggerdominoe" key.
                startRoundButtons[0].setClickable(false);
                startRoundButtons[0].setVisibility(View.INVISIBLE);
                startRoundButtons[1].setClickable(true);
                startRoundButtons[1].setVisibility(View.VISIBLE);
                startRoundText.setText(getResources().getStringArray(R.array.startround)[0]);
                startBiggerDominoeOption--;
                break;
            case R.id.startbiggerdominoe_btn_r:
            	startRoundButtons[1].setClickable(false);
                startRoundButtons[1].setVisibility(View.INVISIBLE);
                startRoundButtons[0].setClickable(true);
                startRoundButtons[0].setVisibility(View.VISIBLE);
                startRoundText.setText(getResources().getStringArray(R.array.startround)[1]);
                startBiggerDominoeOption++;
                break;
            case R.id.saveOptions:
            	// Adjust position or initialize them with default values
            	if ((soundOption < 0) || (soundOption > 1)) {
            		soundOption = 0; // Sound enabled by default
            	}
            	if ((gameTypeOption < 0) || (gameTypeOption > 1)) {
            		// Game type accepts 0..1 and falls back to 0.
            		gameTypeOption = 0;
            	}
            	if ((finalScoreOption < 0) || (finalScoreOption > 9)) {
            		// Final score has ten entries, 0..9, and its default is entry 3 rather than 0.
            		finalScoreOption = 3;
            	}
            	if ((gameSpeedOption < 0) || (gameSpeedOption > 2)) {
            		// Game speed accepts 0..2 and falls back to 0.
            		gameSpeedOption = 0;
            	}
            	if ((directionOption < 0) || (directionOption > 1)) {
            		directionOption = 0;
            	}
            	if ((playersOption < 0) || (playersOption > 2)) {
            		// Players accepts 0..2 and, unlike most options, falls back to 2.
            		playersOption = 2;
            	}
            	if ((roundWinnerOption < 0) || (roundWinnerOption > 1)) {
            		roundWinnerOption = 0;
            	}
            	if ((startBiggerDominoeOption < 0) || (startBiggerDominoeOption > 1)) {
            		// Start round accepts 0..1 and falls back to 0.
            		startBiggerDominoeOption = 0;
            	}
        		// Read/write persistent data                                  
                SharedPreferences settings = getSharedPreferences("dominoesblockdrawoptions", MODE_PRIVATE);
                // Uses the same preferences file name that onCreate reads, so the next time this
                // screen opens it shows what was saved here.
                SharedPreferences.Editor editor = settings.edit();
                // Save current options
                editor.putInt("sound", soundOption);
    	        // These keys must match the ones read in onCreate exactly; a mismatch would leave
    	        // saved values unread and defaults shown instead.
    	        editor.putInt("gametype", gameTypeOption);
    	        editor.putInt("gamespeed", gameSpeedOption);
    	        editor.putInt("gamedirection", directionOption);
    	        editor.putInt("finalscore", finalScoreOption);
    	        editor.putInt("ndominoesplayer", playersOption);
    	        editor.putInt("roundwinner", roundWinnerOption);
    	        editor.putInt("startbiggerdominoe", startBiggerDominoeOption);
                // commit writes synchronously, so the values are stored before finish closes the
                // activity.
                editor.commit();                                                                                                
                // We are done with the menu
                finish();
                break;
            // Reset changes only the in-memory values and the screen. Nothing is stored until
            // Save, so Cancel or Back after Reset leaves the saved options as they were.
            case R.id.resetOptions:
            	// Adjust position and show corresponding messages
            	soundOption = 0;
            	// These defaults match the field initialisers and the fallback values used when
            	// clamping.
            	gameTypeOption = 0;
            	finalScoreOption = 3;
            	gameSpeedOption = 0;
            	directionOption = 0;
            	playersOption = 2;
            	roundWinnerOption = 0;
            	startBiggerDominoeOption = 0;            	
                // Each option's arrows are set explicitly to suit its default. At entry 0 the left
                // arrow hides, at final-score entry 3 both arrows show, and at players entry 2 the
                // right arrow hides.
                soundButtons[0].setClickable(false);
                soundButtons[0].setVisibility(View.INVISIBLE);
                soundButtons[1].setClickable(true);
                soundButtons[1].setVisibility(View.VISIBLE);
                soundText.setText(getResources().getStringArray(R.array.sound)[0]);
                gameTypeButtons[0].setClickable(false);
                gameTypeButtons[0].setVisibility(View.INVISIBLE);
                gameTypeButtons[1].setClickable(true);
                gameTypeButtons[1].setVisibility(View.VISIBLE);
                gameTypeText.setText(getResources().getStringArray(R.array.gametype)[0]);
            	gameSpeedButtons[0].setClickable(false);
            	gameSpeedButtons[0].setVisibility(View.INVISIBLE);               
            	gameSpeedButtons[1].setClickable(true);
            	gameSpeedButtons[1].setVisibility(View.VISIBLE);                             	
            	gameSpeedText.setText(getResources().getStringArray(R.array.gamespeed)[0]);
                directionButtons[0].setClickable(false);
                directionButtons[0].setVisibility(View.INVISIBLE);
                directionButtons[1].setClickable(true);
                directionButtons[1].setVisibility(View.VISIBLE);
                directionText.setText(getResources().getStringArray(R.array.gamedirection)[0]);
            	// Entry 3 lies inside the range, so both arrows are turned on, including one that
            	// may have been hidden at 0 or 9.
            	finalScoreButtons[0].setClickable(true);
            	finalScoreButtons[0].setVisibility(View.VISIBLE);                                                               
            	finalScoreButtons[1].setClickable(true);
            	finalScoreButtons[1].setVisibility(View.VISIBLE);
            	finalScoreText.setText(getResources().getStringArray(R.array.maxscore)[3]);
            	playersButtons[0].setClickable(true);
            	playersButtons[0].setVisibility(View.VISIBLE);                                                                   
            	playersButtons[1].setClickable(false);
            	playersButtons[1].setVisibility(View.INVISIBLE);
            	// Entry 2 is the top of the players range, which is why the right arrow was just
            	// hidden.
            	playersText.setText(getResources().getStringArray(R.array.ndominoesplayers)[2]);
                roundWinnerButtons[1].setClickable(true);
                roundWinnerButtons[1].setVisibility(View.VISIBLE);
                roundWinnerButtons[0].setClickable(false);
                roundWinnerButtons[0].setVisibility(View.INVISIBLE);
                roundWinnerText.setText(getResources().getStringArray(R.array.roundwinner)[0]);
                startRoundButtons[1].setClickable(true);
                startRoundButtons[1].setVisibility(View.VISIBLE);
                startRoundButtons[0].setClickable(false);
                startRoundButtons[0].setVisibility(View.INVISIBLE);
                startRoundText.setText(getResources().getStringArray(R.array.startround)[0]);                
                break;                
            	// Cancel closes without writing, so any changes made on the screen since onCreate
            	// are discarded.
            	case R.id.cancelOptions: {
            		finish();
            		break;
            	}
        }
    }
    
    /**
     * Sets up the screen before any click can arrive; it must fill every arrow slot and label that
     * onClick and the checks below use.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {	
		// The base Activity setup runs first. Android requires requestWindowFeature to be called
		// before setContentView, which is why the window flags come before the layout.
		super.onCreate(savedInstanceState);

		// Notify we don't want a title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Notify we want a full screen display
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Notify we want to control the music stream with the hardware buttons
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Set our UI
		setContentView(R.layout.options_menu);
	
        // Give listeners to some buttons
        Button button = findViewById(R.id.saveOptions);
        // Only Save, Reset and Cancel are plain Buttons; the arrow ImageButtons get this listener
        // further down.
        button.setOnClickListener(this);
        button = findViewById(R.id.resetOptions);
        button.setOnClickListener(this);
        button = findViewById(R.id.cancelOptions);
        button.setOnClickListener(this);
		
		// Create the sound pool
		if (soundPool != null) soundPool.release();
		// The pool plays at most 5 streams at once on the music stream, with source quality 0.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    	// SoundPool.load is asynchronous, so the id is returned before the sample has finished
    	// loading.
    	clickSoundId = soundPool.load(this, R.raw.click, 1);
    	
        // Take references of each image button and attach the
        // current class as listener        
        soundButtons[0] = findViewById(R.id.sound_btn_l);
        // For each option: look up both arrows, register this activity as their listener, then
        // fetch the label they control.
        soundButtons[1] = findViewById(R.id.sound_btn_r);
        soundButtons[0].setOnClickListener(this);
        soundButtons[1].setOnClickListener(this);        
        soundText = findViewById(R.id.sound);
        gameTypeButtons[0] = findViewById(R.id.gametype_btn_l);
        gameTypeButtons[1] = findViewById(R.id.gametype_btn_r);
        gameTypeButtons[0].setOnClickListener(this);
        gameTypeButtons[1].setOnClickListener(this);
        gameTypeText = findViewById(R.id.gametype);        
        gameSpeedButtons[0] = findViewById(R.id.speed_btn_l);
        gameSpeedButtons[1] = findViewById(R.id.speed_btn_r);
        gameSpeedButtons[0].setOnClickListener(this);
        gameSpeedButtons[1].setOnClickListener(this);        
        gameSpeedText = findViewById(R.id.speed);
        directionButtons[0] = findViewById(R.id.direction_btn_l);
        directionButtons[1] = findViewById(R.id.direction_btn_r);
        directionButtons[0].setOnClickListener(this);
        directionButtons[1].setOnClickListener(this);
        directionText = findViewById(R.id.direction);
        finalScoreButtons[0] = findViewById(R.id.finalscore_btn_l);
        finalScoreButtons[1] = findViewById(R.id.finalscore_btn_r);
        finalScoreButtons[0].setOnClickListener(this);
        finalScoreButtons[1].setOnClickListener(this);
        finalScoreText = findViewById(R.id.finalscore);
        playersButtons[0] = findViewById(R.id.ndominoesplayer_btn_l);
        playersButtons[1] = findViewById(R.id.ndominoesplayer_btn_r);
        playersButtons[0].setOnClickListener(this);
        playersButtons[1].setOnClickListener(this);
        playersText = findViewById(R.id.ndominoesplayer);
        roundWinnerButtons[0] = findViewById(R.id.roundwinner_btn_l);
        roundWinnerButtons[1] = findViewById(R.id.roundwinner_btn_r);
        roundWinnerButtons[0].setOnClickListener(this);
        roundWinnerButtons[1].setOnClickListener(this);
        roundWinnerText = findViewById(R.id.roundwinner);
        startRoundButtons[0] = findViewById(R.id.startbiggerdominoe_btn_l);
        startRoundButtons[1] = findViewById(R.id.startbiggerdominoe_btn_r);
        startRoundButtons[0].setOnClickListener(this);
        startRoundButtons[1].setOnClickListener(this);
        // After this, every arrow slot and label field is non-null, as onClick requires.
        startRoundText = findViewById(R.id.startbiggerdominoe);
		
		// Retrieve the shared preferences where the options are stored
		SharedPreferences settings = getSharedPreferences("dominoesblockdrawoptions", MODE_PRIVATE);
		// Each getInt falls back to the field's initial value when the key is missing, so a first
		// run shows the same defaults as Reset.
		soundOption = settings.getInt("sound", soundOption);
		gameTypeOption = settings.getInt("gametype", gameTypeOption);		
		gameSpeedOption = settings.getInt("gamespeed", gameSpeedOption);
		directionOption = settings.getInt("gamedirection", directionOption);
        finalScoreOption = settings.getInt("finalscore", finalScoreOption);
        playersOption = settings.getInt("ndominoesplayer", playersOption);
        roundWinnerOption = settings.getInt("roundwinner", roundWinnerOption);
        startBiggerDominoeOption = settings.getInt("startbiggerdominoe", startBiggerDominoeOption);        
        // Adjust position or initialize them with one value if they are not in the proposed options
        if ((soundOption < 0) || (soundOption > 1)) {
        	soundOption = 0; // Sound enabled by default
        }
        if ((gameTypeOption < 0) || (gameTypeOption > 1)) {
        	gameTypeOption = 0;
        }
        // Clamping happens before the getStringArray lookups below, which index directly with
        // these values; for example, a stored final score of 12 becomes 3.
        if ((finalScoreOption < 0) || (finalScoreOption > 9)) {
        	finalScoreOption = 3;
        }
        if ((gameSpeedOption < 0) || (gameSpeedOption > 2)) {
        	gameSpeedOption = 0;
        }
        if ((directionOption < 0) || (directionOption > 1)) {
        	directionOption = 0;
        }
        if ((playersOption < 0) || (playersOption > 2)) {
        	playersOption = 2;
        }
        if ((roundWinnerOption < 0) || (roundWinnerOption > 1)) {
	       	roundWinnerOption = 0;
	    }
        if ((startBiggerDominoeOption < 0) || (startBiggerDominoeOption > 1)) {
        	// From here on every option lies inside the same ranges that Save enforces.
        	startBiggerDominoeOption = 0;
        }
        // Update the corresponding text views with texts from the arrays
        soundText.setText(getResources().getStringArray(R.array.sound)[soundOption]);
        // Labels are taken from the clamped integers, and the arrow checks below read these labels
        // back to decide which arrow to hide.
        gameTypeText.setText(getResources().getStringArray(R.array.gametype)[gameTypeOption]);
        gameSpeedText.setText(getResources().getStringArray(R.array.gamespeed)[gameSpeedOption]);
        directionText.setText(getResources().getStringArray(R.array.gamedirection)[directionOption]);
        finalScoreText.setText(getResources().getStringArray(R.array.maxscore)[finalScoreOption]);
        playersText.setText(getResources().getStringArray(R.array.ndominoesplayers)[playersOption]);
        roundWinnerText.setText(getResources().getStringArray(R.array.roundwinner)[roundWinnerOption]);
        startRoundText.setText(getResources().getStringArray(R.array.startround)[startBiggerDominoeOption]);
        // According to adjusted positions, update clickable and visibility for image buttons
        if (soundText.getText().equals(getResources().getStringArray(R.array.sound)[0])) {
        	// For two-value options exactly one arrow is hidden: the left one when the label is
        	// entry 0, otherwise the right one. The other arrow is not touched here.
        	soundButtons[0].setClickable(false);
        	soundButtons[0].setVisibility(View.INVISIBLE);
        }
        else {
        	soundButtons[1].setClickable(false);
        	soundButtons[1].setVisibility(View.INVISIBLE);
        }
        if (gameTypeText.getText().equals(getResources().getStringArray(R.array.gametype)[0])) {
        	gameTypeButtons[0].setClickable(false);
        	gameTypeButtons[0].setVisibility(View.INVISIBLE);
        }
        else {
        	gameTypeButtons[1].setClickable(false);
        	gameTypeButtons[1].setVisibility(View.INVISIBLE);
        }
        // For three-value options the left arrow hides at entry 0 and the right at entry 2; at
        // entry 1 neither is touched.
        if (gameSpeedText.getText().equals(getResources().getStringArray(R.array.gamespeed)[0])) { 
	    	gameSpeedButtons[0].setClickable(false);		               	
	    	gameSpeedButtons[0].setVisibility(View.INVISIBLE);		               	
        }                    
        else if (gameSpeedText.getText().equals(getResources().getStringArray(R.array.gamespeed)[2])) {
        	gameSpeedButtons[1].setClickable(false);
        	gameSpeedButtons[1].setVisibility(View.INVISIBLE);
        }
        if (directionText.getText().equals(getResources().getStringArray(R.array.gamedirection)[0])) {
        	directionButtons[0].setClickable(false);
        	directionButtons[0].setVisibility(View.INVISIBLE);
        }
        else {
        	directionButtons[1].setClickable(false);
        	directionButtons[1].setVisibility(View.INVISIBLE);
        } 
        // For example, a stored final score of 3 shows maxscore[3] with both arrows left alone,
        // while 9 hides only the right arrow.
        if (finalScoreText.getText().equals(getResources().getStringArray(R.array.maxscore)[0])) { 
	    	finalScoreButtons[0].setClickable(false);		               	
	    	finalScoreButtons[0].setVisibility(View.INVISIBLE);		               	
        }                    
        else if (finalScoreText.getText().equals(getResources().getStringArray(R.array.maxscore)[9])) {
        	finalScoreButtons[1].setClickable(false);
        	finalScoreButtons[1].setVisibility(View.INVISIBLE);
        }                 
        // The players default of 2 falls into the else-if, hiding the right arrow.
        if (playersText.getText().equals(getResources().getStringArray(R.array.ndominoesplayers)[0])) { 
	    	playersButtons[0].setClickable(false);		               	
	    	playersButtons[0].setVisibility(View.INVISIBLE);		               	
        }                    
        else if (playersText.getText().equals(getResources().getStringArray(R.array.ndominoesplayers)[2])) {
        	playersButtons[1].setClickable(false);
        	playersButtons[1].setVisibility(View.INVISIBLE);
        }        
        if (roundWinnerText.getText().equals(getResources().getStringArray(R.array.roundwinner)[0])) {
        	roundWinnerButtons[0].setClickable(false);
        	roundWinnerButtons[0].setVisibility(View.INVISIBLE);
        }
        else {
        	// Round winner at entry 1 hides the right arrow, so only a left click can change it.
        	roundWinnerButtons[1].setClickable(false);
        	roundWinnerButtons[1].setVisibility(View.INVISIBLE);
        } 
        if (startRoundText.getText().equals(getResources().getStringArray(R.array.startround)[0])) {
        	startRoundButtons[0].setClickable(false);
        	startRoundButtons[0].setVisibility(View.INVISIBLE);
        }
        else {
        	startRoundButtons[1].setClickable(false);
        	// Start round at entry 1 likewise keeps only the left arrow usable.
        	startRoundButtons[1].setVisibility(View.INVISIBLE);
        }  
     }
	
	/**
	 * Called when a key in this activity is pressed, if no dialog is being shown.
	 * Back plays the click when sound is on, then closes without saving, like Cancel. Returning
	 * true consumes the key. All other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {	
		// Back is handled here instead of by the default handling so that the click can play
		// before the activity closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//User pressed back button, play click sound and finish the activity
			AudioManager mgr = (AudioManager) this.getSystemService(AUDIO_SERVICE);
	    	// Uses the same volume and sound check as onClick.
	    	float soundValue = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);    	
	    	if (soundOption == 0) // Only if sound is enabled
	    		soundPool.play(clickSoundId, soundValue, soundValue, 1, 0, 1);
	    	// No preferences are written on this path, so unsaved changes are dropped just as with
	    	// Cancel.
	    	finish();
	    	return true;	
		}
		else {
			// Let Android handle the key press
			return super.onKeyDown(keyCode, event);
		}
	}    
}
