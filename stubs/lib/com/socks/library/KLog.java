// Stand-in for the KLog logging library (not served): the calls the app makes, written onto android.util.Log.
package com.socks.library;

import android.util.Log;

public class KLog {

    private static boolean showLog = true;
    private static String globalTag = "KLog";

    /** isShowLog false silences every later call; tag is used by the calls that give none. */
    public static void init(boolean isShowLog, String tag) {
        showLog = isShowLog;
        globalTag = tag;
    }

    public static void i(Object msg) {
        i(globalTag, msg);
    }

    public static void i(String tag, Object msg) {
        // Logs the bare message, unlike KLog, which adds the caller's location.
        if (showLog) Log.i(tag, String.valueOf(msg));
    }

    public static void d(Object msg) {
        d(globalTag, msg);
    }

    public static void d(String tag, Object msg) {
        if (showLog) Log.d(tag, String.valueOf(msg));
    }

    public static void e(Object msg) {
        e(globalTag, msg);
    }

    public static void e(String tag, Object msg) {
        if (showLog) Log.e(tag, String.valueOf(msg));
    }
}
