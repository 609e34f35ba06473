package com.pelnolio.intro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The start: plays the device that hosts the demo. It registers the soundtrack with the media
 * player shadow (which plays nothing), starts MainActivity on a landscape screen and runs the main
 * looper frame by frame through the whole show. Run by README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class Launcher {

    /** The final logo appears 175 s after the music starts. */
    private static final int SHOW_MS = 177000;

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        registerMusic();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment shown = null;
        long end = SystemClock.elapsedRealtime() + SHOW_MS;
        while (SystemClock.elapsedRealtime() < end) {
            Fragment part = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
            if (part != shown) {
                shown = part;
                System.out.println("== " + SystemClock.elapsedRealtime() + " ms: " + part.getClass().getSimpleName());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    static void registerMusic() {
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://com.pelnolio.intro/" + R.raw.main_music),
                new ShadowMediaPlayer.MediaInfo(SHOW_MS, 0));
    }
}
