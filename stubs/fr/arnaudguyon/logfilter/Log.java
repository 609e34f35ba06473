// Stand-in for logfilter's Log (not served by any registry here): hands each line on to android.util.Log.
package fr.arnaudguyon.logfilter;

public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }
}
