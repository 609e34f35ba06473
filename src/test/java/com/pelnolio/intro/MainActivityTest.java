/*
 * Checks MainActivity's window set-up, its music start and music date, and that pausing exits the
 * process. Most tests start the activity through Host and wait on the music thread with
 * awaitMusic. The pause test blocks System.exit with a temporary security manager so that the exit
 * can be observed. Forced-date warnings are counted in the shadow log under the "MainActivity"
 * tag.
 */
package com.pelnolio.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsFullScreenOnTheNeonPart() {
        MainActivity activity = Host.start();
        int flags = activity.getWindow().getAttributes().flags;
        // Both the full-screen flag and the keep-screen-on flag are expected in the window
        // attributes.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(Host.part(activity) instanceof NeonFragment);
        assertNotNull(activity.findViewById(R.id.neonView));
    }

    @Test
    public void preparedNeonPartPlaysTheMusicAndRecordsItsDate() throws InterruptedException {
        MainActivity activity = Host.start();
        // The start time is taken before idling, so a music date recorded later must be at least
        // this value.
        long start = SystemClock.elapsedRealtime();
        Host.idle(50);
        // Passing 0 waits until the music thread has written any date at all.
        MediaPlayer player = awaitMusic(activity, 0);
        assertTrue(player.isPlaying());
        assertTrue(activity.getMusicDate() >= start);
        // No warning is expected here because getMusicDate was only called after the music had
        // started.
        assertEquals(0, forcedDateWarnings());
    }

    @Test
    public void musicDateAskedBeforeTheMusicIsForcedThenOverwritten() throws InterruptedException {
        MainActivity activity = Host.start();
        // Asked before the music starts, getMusicDate returns the current clock and keeps
        // returning that same value. It logs exactly one warning, not one per call.
        long forced = activity.getMusicDate();
        assertEquals(SystemClock.elapsedRealtime(), forced);
        assertEquals(forced, activity.getMusicDate());
        assertEquals(1, forcedDateWarnings());

        Host.idle(50);
        awaitMusic(activity, forced);
        // Once the music starts, its date replaces the forced one. The 50 ms idle puts it after
        // the forced value.
        assertTrue(activity.getMusicDate() > forced);
    }

    /** System.exit is caught by a security manager, so the test JVM goes on. */
    @Test
    public void pausingEndsTheProcess() {
        // Builds the activity without Host.start, so no soundtrack is registered for this test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The manager allows every permission, so only exit is blocked. Putting the status in the
        // exception's message lets the test check that the code is 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            SecurityException exit = assertThrows(SecurityException.class, controller::pause);
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Removing the manager in finally keeps System.exit blocked only for this test.
            System.setSecurityManager(null);
        }
    }

    /** The music starts on its own thread: waits until it has changed the music date. */
    private static MediaPlayer awaitMusic(MainActivity activity, long previousDate) throws InterruptedException {
        // Polls with real sleeps, up to 500 × 10 ms = 5 s, because the music thread runs outside
        // the shadowed looper. The loop ends early once mMusicDate differs from previousDate.
        for (int i = 0; i < 500 && Host.<Long>field(activity, "mMusicDate") == previousDate; i++) {
            Thread.sleep(10);
        }
        assertNotEquals(previousDate, (long) Host.<Long>field(activity, "mMusicDate"));
        return Host.field(activity, "mMediaPlayer");
    }

    private static long forcedDateWarnings() {
        // Only log entries with this exact message under the MainActivity tag are counted.
        return ShadowLog.getLogsForTag("MainActivity").stream()
                .filter(log -> log.msg.equals("Forcing MusicDate")).count();
    }
}
