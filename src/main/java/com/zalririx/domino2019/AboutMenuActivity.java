/*
 * Fullscreen about screen whose back button and hardware Back key both play a click, when the
 * stored sound setting allows it, and then finish the activity. The SoundPool is static, so each
 * onCreate releases the previous pool and loads the click again.
 */
package com.zalririx.domino2019;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zalririx.domino2019.free.R;

public class AboutMenuActivity extends Activity implements OnClickListener {
	private static SoundPool soundPool;
	private static int clickSoundId;
	/**
	 * Stays true only when the stored "sound" value is 0 or missing; any other value silences
	 * clicks.
	 */
	private boolean soundEnabled=true;
	
    @Override
    public void onClick(View clickedView) {
    	AudioManager am;
		am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		float volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);

		// Plays once at priority 1 and normal rate, using the music stream's current volume index
		// for both channels.
		if (soundEnabled) soundPool.play(clickSoundId, volume, volume, 1, 0, 1);
		

    	if (clickedView.getId() == R.id.back) finish();
    	
    }

    @Override
    protected void onCreate( Bundle savedState ) {
        super.onCreate( savedState );
        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                   WindowManager.LayoutParams.FLAG_FULLSCREEN );	 
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setContentView( R.layout.about_menu );
	
        // Decide whether to turn on/off the sound.
        SharedPreferences prefs = getSharedPreferences( "dominoesblockdrawoptions", MODE_PRIVATE );
        int soundSetting = prefs.getInt("sound", 0); 
        if (soundSetting != 0) soundEnabled=false;
        
        Button backButton = findViewById( R.id.back );
        backButton.setOnClickListener( this );

		// Load up the "click" sound, to be played on certain events.
		if (soundPool != null) soundPool.release();
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		// Loading is asynchronous, so a click right after start may be silent.
		clickSoundId = soundPool.load(this, R.raw.click, 1);
		
    }  
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	AudioManager am;

        // Handle the Back key specially.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			float volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);

			if (soundEnabled) soundPool.play(clickSoundId, volume, volume, 1, 0, 1);
			

            finish();
            // Returning true consumes Back so that the default handling does not also run.
            return true;
        }

        return super.onKeyDown(keyCode, event);

    } // onKeyDown()
    

	
} // Class AboutMenuActivity
