/*
 * Debug helpers on static state: assertions, wall-clock timing keyed by tag, and checks of which
 * thread is running. perfStart must run before perfStop with the same tag. setThreadId records the
 * calling thread's id for OPENGL or MAIN, and isThread compares the current thread against it.
 */
package com.pelnolio.engine;

import android.os.SystemClock;

import fr.arnaudguyon.logfilter.Log;

import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

public class Debug {

    private static final Map<String, Long> sMeasure = new HashMap<String, Long>();
    private static long sThreadOpenGLId = -1;
    private static long sThreadMainId = -1;

    public static final void assertTrue(boolean state) {
        Assert.assertTrue(state);
    }

    public static final void perfStart(String tag) {
        long currentTime = SystemClock.uptimeMillis();
        sMeasure.put(tag, currentTime);
    }

    public static final void perfStop(String tag) {
        long currentTime = SystemClock.uptimeMillis();
        // Unboxing the map value throws NullPointerException if perfStart was never called with
        // this tag.
        long startTime = sMeasure.get(tag);
        long time = currentTime - startTime;
        Log.i("Debug", tag + " took " + time + " ms");
    }

    public enum ThreadName {
        OPENGL,
        MAIN,
    }

    public static void setThreadId(ThreadName threadName) {
        switch (threadName) {
            case OPENGL:
                sThreadOpenGLId =  Thread.currentThread().getId();
                break;
            case MAIN:
                sThreadMainId =  Thread.currentThread().getId();
                break;
            default:
                break;
        }
    }

    public static boolean isThread(ThreadName threadName) {
        long currentId =  Thread.currentThread().getId();
        long id = -1;
        switch (threadName) {
            case OPENGL:
                id = sThreadOpenGLId;
                break;
            case MAIN:
                id = sThreadMainId;
                break;
            default:
                break;
        }

        // A thread that was never registered keeps id -1, so the check passes on any thread until
        // setThreadId is called for it.
        if ((id < 0) || (id == currentId)) {
            return true;
        } else {
            return false;
        }
    }
	
}
