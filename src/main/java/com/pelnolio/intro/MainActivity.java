/*
 * Hosts the intro, starting with the neon part and replacing the fragment in the holder when a
 * part reports it is finished: neon goes to tunnel, and road goes to the end part. It also owns
 * the music player and records the elapsed-real-time instant the music started, which the parts
 * read through getMusicDate to time their animations.
 */
package com.pelnolio.intro;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import fr.arnaudguyon.logfilter.Log;

/*
	Top Activity
		Creates the MediaPlayer
		Switch from each part to the following one
		SmartGLRenderer will rely on this object
		Get the player date
 */
public class MainActivity extends AppCompatActivity {

    private long mMusicDate;
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the screen awake during the demo, since it runs without touch input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

        setContentView(R.layout.main_activity);

        // The neon part is the first one shown.
        NeonFragment neonFragment = new NeonFragment();
        pushFragment(neonFragment);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ending the whole process on pause means leaving the app never resumes the demo part-way;
        // onResume and onDestroy add nothing to the superclass.
        System.exit(0);// Kill the process when leaving
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The swap is posted to the UI thread, where fragment transactions are made, because the
     * caller reaches here from its per-frame tick.
     */
    public void onNeonfinished() {  // Called by NeonController when “8Tease” Neon Animation is finished
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TunnelFragment tunnelFragment = new TunnelFragment();
                pushFragment(tunnelFragment);
            }
        });
    }

    /**
     * Returns the elapsedRealtime at which music started; if playMusic's thread has not set it
     * yet, it is pinned to now with a warning so callers always get a non-zero time origin.
     */
    public long getMusicDate() {
        if (mMusicDate == 0) {
            Log.w("MainActivity", "Forcing MusicDate");
            mMusicDate = SystemClock.elapsedRealtime();
        }
        return mMusicDate;
    }

    /**
     * Same pattern as onNeonfinished, moving from the road part to the end part on the UI thread.
     */
    public void onRoadFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EndPartFragment endFragment = new EndPartFragment();
                pushFragment(endFragment);
            }
        });
    }

    /**
     * The player is created and started on a background thread; any earlier player is stopped and
     * released first, and mMusicDate is set right after start so it marks time zero of the music.
     */
    public void playMusic() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.main_music);
                mMediaPlayer.start();
                mMusicDate = SystemClock.elapsedRealtime();
            }
        });
        thread.start();
    }

    /*
            Push the new fragment
         */
    private void pushFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace removes the current part's fragment, so only one part lives in the holder at a
        // time.
        fragmentTransaction.replace(R.id.fragmentHolder, fragment);
        fragmentTransaction.commit();
    }

}
