/*
 * Runs the game in a fullscreen GameView that keeps the screen on, and turns the Back key into a
 * confirmation dialog. Clicks sound only while the stored "sound" setting is 0. The static
 * SoundPool is released and rebuilt on each onCreate, so the newest instance owns it.
 */
package com.zalririx.domino2019;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zalririx.domino2019.free.R;

public class GameActivity extends Activity  {
	    private static SoundPool soundPool;
	    private static int clickSoundId;
	    
    @Override
    protected void onCreate( Bundle savedState ) {
        super.onCreate( savedState );
      
        // Create and display the game view.
        GameView gv = new GameView(this);
        gv.setKeepScreenOn(true);

        // Make changes of the volume apply to music.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Requested after the view is built but still before setContentView, which is what the
        // framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                   WindowManager.LayoutParams.FLAG_FULLSCREEN );	                		   
        setContentView( gv );       
        
		// Load up the "click" sound, to be played on certain events.
		if (soundPool != null) soundPool.release();
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		clickSoundId = soundPool.load(this, R.raw.click, 1);
				
    }  
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle the Back key specially.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
            // These are declared final so the dialog listeners below can capture them. The
            // preference is read again inside each listener, so a change made in the meantime
            // applies.
            final SharedPreferences prefs = getSharedPreferences( "dominoesblockdrawoptions", MODE_PRIVATE );
            AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            final float volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);

            if (prefs.getInt("sound", 0) == 0)
            	soundPool.play(clickSoundId, volume, volume, 1, 0, 1);

            // Ask whether the user really wants to quit gameplay.
            new AlertDialog.Builder(this)
            .setMessage(R.string.quit_to_menu)
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
        			if (prefs.getInt("sound", 0) == 0) {
        				soundPool.play(clickSoundId, volume, volume, 1, 0, 1);
        			}
                	
                    // Yes closes the game; No only plays the click, and the dialog closes on
                    // either button.
                    finish();
                }
            })
            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
        			if (prefs.getInt("sound", 0) == 0) 
        				soundPool.play(clickSoundId, volume, volume, 1, 0, 1);
               	
                }
            })
            .show();		
            
            // Returning true stops the default Back handling, so the activity stays open until the
            // user answers.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    } // onKeyDown()
    
    
} // Class GameActivity
