/*
 * Main menu that shows a banner ad, wires four buttons to one click handler, and plays a click
 * when the sound setting is 0. onResume reads the game options from shared preferences, resets
 * out-of-range indices to defaults, then converts the indices to concrete values. Once the
 * player-count dialog picks a count, startGame sends those values as Intent extras to
 * GameActivity. Ad pause, resume and destroy calls follow the activity lifecycle.
 */
package com.zalririx.domino2019;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zalririx.domino2019.free.R;

public class MenuActivity extends Activity implements OnClickListener {
	private AdView adView;

	// Player settings.
	private int playerCount   = 4;
	
	// Initial values for game setup preferences.
	private int soundSetting = 0;
	/**
	 * These start as option indices. onResume turns speed, score and dominoes-per-player into
	 * concrete values, so with the default score index 3 the extra "maxscore" carries 100.
	 */
	private int gameType = 0;
	private int maxScore = 3;
	private int gameSpeed = 0;
	private int gameDirection = 0;
	private int dominoesPerPlayer = 2;
	private int roundWinner = 0;
	private int startBiggerDomino = 0;
	
	// Static objects that we load up with sounds.
	private static SoundPool soundPool;
	private static int clickSoundId;
	
	private void showPlayerSelectionDialog() {
		// A new dialog is built on each call; being cancelable, Back closes it without starting a
		// game.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.selectplayers);
		
		Button button2 = dialog.findViewById(R.id.selectplayers_2);
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Dismissing first closes the dialog before the game activity starts.
				startGame(2);
			}
		});
		
		Button button3 = dialog.findViewById(R.id.selectplayers_3);
		button3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startGame(3);
			}
		});
		
		Button button4 = dialog.findViewById(R.id.selectplayers_4);
		button4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startGame(4);
			}
		});
		
		Button button2x2 = dialog.findViewById(R.id.selectplayers_2x2);
		button2x2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// This choice sends 5 as the player count, a value separate from the plain 2, 3
				// and 4 choices.
				startGame(5);
			}
		});
		
		dialog.show();
	}
	
	// Starts gameplay.
	private void startGame(int playerCount) {
		this.playerCount = playerCount;
		
	    AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		float volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);	
		// Sound setting 0 means clicks are on; this click follows the one already played when the
		// new-game button was pressed.
		if (soundSetting == 0) 
			soundPool.play(clickSoundId, volume, volume, 1, 0, 1);
		
		// Each option is attached as an extra, but some Intent keys differ from the preference
		// keys: "finalscore" is sent as "maxscore" and "startbiggerdominoe" as "startround".
		Intent startGame = new Intent( getApplicationContext(), GameActivity.class );

		startGame.putExtra("nplayers", playerCount);
		startGame.putExtra("sound", soundSetting);
		startGame.putExtra("gametype", gameType);
		startGame.putExtra("maxscore", maxScore);
		startGame.putExtra("gamespeed", gameSpeed);
		startGame.putExtra("gamedirection", gameDirection);
		startGame.putExtra("ndominoesplayer", dominoesPerPlayer);
		startGame.putExtra("roundwinner", roundWinner);
		startGame.putExtra("startround", startBiggerDomino);
				
		startActivity(startGame);
	}
	
    @Override
    public void onClick(View clickedView) {
		Intent startAnotherActivity;
    	AudioManager am;

   		am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		float volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The click plays for every handled button, before the switch dispatches.
		if (soundSetting == 0) 
			soundPool.play(clickSoundId, volume, volume, 1, 0, 1);
		
		switch (clickedView.getId()) {
        case R.id.showAbout:
            startAnotherActivity = new Intent( this, AboutMenuActivity.class );
        	startActivity( startAnotherActivity );
        	break;
        case R.id.showMore:
            // With no installed app to handle this URI, the menu stays.
            startAnotherActivity = new Intent( Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:sampledev") );
        	try {
        		startActivity( startAnotherActivity );
        	} catch (ActivityNotFoundException e) {
        	}
        	break;
       case R.id.showOptions:
            startAnotherActivity = new Intent( this, OptionsMenuActivity.class );
        	startActivity( startAnotherActivity );
        	break;
        case R.id.startNewGame:
        	// The game starts only from the dialog's buttons, not here.
        	showPlayerSelectionDialog();
        	break;
    	}    
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                   WindowManager.LayoutParams.FLAG_FULLSCREEN );
        
        // Make changes of the volume apply to music.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.activity_menu);

		// The banner goes into the menuadd layout, which must exist in activity_menu.
		LinearLayout adLayout = findViewById(R.id.menuadd); 
		// Create an ad.
	    adView = new AdView(this);
	    adView.setAdSize(AdSize.a);
	    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    adLayout.addView(adView);

		// Initiate a generic request to load it with an ad.
		AdRequest adReq = new AdRequest.Builder().a();
	    adView.a(adReq);
        
        Button newGameButton = findViewById( R.id.startNewGame );
        newGameButton.setOnClickListener( this );
        Button aboutButton = findViewById( R.id.showAbout );
        aboutButton.setOnClickListener( this );
        Button moreButton = findViewById( R.id.showMore );
        moreButton.setOnClickListener( this );
        Button optionsButton = findViewById( R.id.showOptions );
        optionsButton.setOnClickListener( this );
        
		// Load up the "click" sound, to be played on certain events.
		if (soundPool != null) soundPool.release();
		// The static pool is shared by every menu instance; the old one is released just above
		// before this replacement is created.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		clickSoundId = soundPool.load(this, R.raw.click, 1);
    }

    @Override
    protected void onDestroy() {    	
    	if (adView != null) adView.c();
    	super.onDestroy();
    }
    
    @Override
    protected void onPause() {
     	if (adView != null) adView.b();
    	super.onPause();
    }
    
    /**
     * Called when the activity gets brought back into focus.
     * We load up the game options.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	if (adView != null) adView.a();
    	
        final SharedPreferences prefs = getSharedPreferences( "dominoesblockdrawoptions", MODE_PRIVATE );
        // Each current field value is the fallback for a missing key. On a later resume the fields
        // already hold mapped values, e.g. gameSpeed 2000. With the key missing, 2000 fails the
        // range check, drops back to index 0 and maps to 2000 again, so the checks below keep
        // repeated resumes stable.
        soundSetting = prefs.getInt("sound", soundSetting);
        gameType = prefs.getInt("gametype", gameType);
        gameSpeed = prefs.getInt("gamespeed", gameSpeed);
        gameDirection = prefs.getInt("gamedirection", gameDirection );
        // The score index is stored under "finalscore", not "maxscore".
        maxScore = prefs.getInt("finalscore", maxScore );
   	    dominoesPerPlayer = prefs.getInt("ndominoesplayer", dominoesPerPlayer);
   	    roundWinner = prefs.getInt("roundwinner", roundWinner);
   	    startBiggerDomino = prefs.getInt("startbiggerdominoe", startBiggerDomino);
        
        // Out-of-range indices fall back to defaults: sound, type, direction, winner and start go
        // to 0, score to 3, speed to 0 and dominoes to 2.
        if ((soundSetting < 0) || (soundSetting > 1)) soundSetting = 0;
        if ((gameType < 0) || (gameType > 1)) gameType = 0; 
        if ((maxScore < 0) || (maxScore > 9)) maxScore = 3;
        if ((gameSpeed < 0) || (gameSpeed > 2)) gameSpeed = 0;
        if ((gameDirection < 0) || (gameDirection > 1)) gameDirection=0; 
        if ((dominoesPerPlayer < 0) || (dominoesPerPlayer > 2)) dominoesPerPlayer=2; 
        if ((roundWinner < 0) || (roundWinner > 1)) roundWinner=0;
        if ((startBiggerDomino < 0) || (startBiggerDomino > 1)) startBiggerDomino = 0;
        
        // Speed index 0 gives 2000, 1 gives 1500 and 2 gives 1000. The score chain below maps
        // indices 0 to 8 to 25, 50, 75, 100, 150, 200, 250, 300 and 400, and index 9 to 500.
        if (gameSpeed == 0) gameSpeed = 2000;
        else if (gameSpeed == 1) gameSpeed = 1500;
        else gameSpeed = 1000;

        // Select score limit according to the selection.
        if (maxScore == 0) maxScore = 25;
       else if (maxScore == 1) maxScore = 50;
       else if (maxScore == 2) maxScore = 75;
       else if (maxScore == 3) maxScore = 100;
       else if (maxScore == 4) maxScore = 150;
       else if (maxScore == 5) maxScore = 200;
       else if (maxScore == 6) maxScore = 250;
       else if (maxScore == 7) maxScore = 300;
       else if (maxScore == 8) maxScore = 400;
       else maxScore = 500;
       
        // Index 0 gives 5 dominoes per player, 1 gives 6 and 2 gives 7.
        if (dominoesPerPlayer == 0) dominoesPerPlayer = 5;
        else if (dominoesPerPlayer == 1) dominoesPerPlayer = 6;
        else dominoesPerPlayer = 7;

    }
    
} // Class MenuActivity
