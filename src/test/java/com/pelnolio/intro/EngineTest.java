/*
 * Unit tests of the engine's Bezier and Debug helpers. They run under Robolectric for its shadow
 * clock and shadow log, which Debug's timing and messages go through.
 */
package com.pelnolio.intro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pelnolio.engine.Bezier;
import com.pelnolio.engine.Debug;

import junit.framework.AssertionFailedError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    @Test
    public void bezierKeepsItsEndPointsAndInterpolatesBetween() {
        // For the quadratic curve at t = 0.5, x = 0.25·0 + 0.5·1 + 0.25·2 = 1 and y = 0.5·2 = 1.
        float[][] controls = {{0, 0}, {1, 2}, {2, 0}};
        float[] result = new float[2];
        Bezier.compute2D(controls, 3, 0.5f, result);
        assertArrayEquals(new float[] {1, 1}, result, 1e-6f);
        // A t below 0 or above 1 is expected to give the end points exactly, with no
        // extrapolation.
        Bezier.compute2D(controls, 3, -0.2f, result);
        assertArrayEquals(new float[] {0, 0}, result, 0);
        Bezier.compute2D(controls, 3, 1.3f, result);
        assertArrayEquals(new float[] {2, 0}, result, 0);
        // Only the first nb points count.
        Bezier.compute2D(controls, 2, 0.25f, result);
        // With nb = 2 the curve is the line from (0,0) to (1,2), so t = 0.25 gives (0.25, 0.5).
        assertArrayEquals(new float[] {0.25f, 0.5f}, result, 1e-6f);
        Bezier.compute2D(controls, 2, 1, result);
        assertArrayEquals(new float[] {1, 2}, result, 0);
    }

    @Test
    public void debugAssertsTimesAndTellsThreads() throws InterruptedException {
        Debug.assertTrue(true);
        assertThrows(AssertionFailedError.class, () -> Debug.assertTrue(false));

        Debug.perfStart("LOAD");
        // The time is measured on the shadowed clock, so advancing it 25 ms gives exactly 25 ms in
        // the "Debug" log. Stopping a name that was never started throws NullPointerException.
        ShadowSystemClock.advanceBy(Duration.ofMillis(25));
        Debug.perfStop("LOAD");
        assertEquals("LOAD took 25 ms", ShadowLog.getLogsForTag("Debug").get(0).msg);
        assertThrows(NullPointerException.class, () -> Debug.perfStop("NEVER_STARTED"));

        // The test thread counts as the OPENGL thread before setThreadId is ever called.
        assertTrue(Debug.isThread(Debug.ThreadName.OPENGL));
        Debug.setThreadId(Debug.ThreadName.MAIN);
        assertTrue(Debug.isThread(Debug.ThreadName.MAIN));
        // The one-element array lets the lambda hand its result back, and join() makes that write
        // visible before the assertion reads it.
        boolean[] onOther = new boolean[1];
        Thread other = new Thread(() -> onOther[0] = Debug.isThread(Debug.ThreadName.MAIN));
        other.start();
        other.join();
        assertFalse(onOther[0]);
    }
}
