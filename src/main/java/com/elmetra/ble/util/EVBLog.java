/*
 * Wraps android.util.Log behind a global switch. Nothing is written until init(true) is called.
 * Every level-specific method leads into doLog, which adds LOG_HEADE in front of the tag and
 * splits long messages into pieces of at most CHUNK_SIZE characters before handing each piece to
 * printLog.
 */
package com.elmetra.ble.util;

import android.util.Log;

public class EVBLog {
    private static final String LOG_HEADE = "EVBLog_";
    /**
     * False by default and changed only by init, so all logging stays silent until init(true) is
     * called.
     */
    private static boolean DEBUG = false;
    private static final int CHUNK_SIZE = 3000;

    public static final void d(String tag, String msg) {
        doLog(Log.DEBUG, tag, msg, null);
    }

    public static final void d(String tag, String msg, Throwable e) {
        doLog(Log.DEBUG, tag, msg, e);
    }

    /**
     * Uses the throwable's message as the text. A null message counts as length 0 and goes out as
     * one call.
     */
    public static final void d(String tag, Throwable e) {
        doLog(Log.DEBUG, tag, e.getMessage(), e);
    }

    /**
     * Messages up to CHUNK_SIZE go out whole. Longer ones are cut into ceil(length/3000) pieces,
     * the last one shorter. For 7000 characters, 7000 % 3000 = 1000, so there are 3 pieces
     * covering [0,3000), [3000,6000) and [6000,7000). The throwable is passed with every piece, so
     * its stack trace is repeated for each one.
     */
    private static final void doLog(int logLevel, String tag, String msg, Throwable e) {
        if (DEBUG) {
            tag = LOG_HEADE + tag;
            int msgLength = msg == null ? 0 : msg.length();
            if (msgLength <= CHUNK_SIZE) {
                printLog(logLevel, tag, msg, e);
            } else {
                int chunkCount = msgLength % CHUNK_SIZE == 0 ? msgLength / CHUNK_SIZE : msgLength / CHUNK_SIZE + 1;// 分段
                for (int i = 0; i < chunkCount; i++) {
                    int max = CHUNK_SIZE * (i + 1);
                    if (max > msgLength) {
                        printLog(logLevel, tag, msg.substring(CHUNK_SIZE * i, msgLength), e);
                    } else {
                        printLog(logLevel, tag, msg.substring(CHUNK_SIZE * i, max), e);
                    }
                }
            }
        }
    }

    public static final void e(String tag, String msg) {
        doLog(Log.ERROR, tag, msg, null);
    }

    public static final void e(String tag, String msg, Throwable e) {
        doLog(Log.ERROR, tag, msg, e);
    }

    public static final void e(String tag, Throwable e) {
        doLog(Log.ERROR, tag, e.getMessage(), e);
    }

    public static final void i(String tag, String msg) {
        doLog(Log.INFO, tag, msg, null);
    }

    public static final void i(String tag, String msg, Throwable e) {
        doLog(Log.INFO, tag, msg, e);
    }

    public static final void i(String tag, Throwable e) {
        doLog(Log.INFO, tag, e.getMessage(), e);
    }

    /**
     * Turns output on or off. The flag is static, so the change applies to every caller.
     */
    public static void init(boolean isDebug) {
        DEBUG = isDebug;
    }

    // 所有级别都以 error 级别输出
    private static void printLog(int logLevel, String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static final void v(String tag, String msg) {
        doLog(Log.VERBOSE, tag, msg, null);
    }

    public static final void v(String tag, String msg, Throwable e) {
        doLog(Log.VERBOSE, tag, msg, e);
    }

    public static final void v(String tag, Throwable e) {
        doLog(Log.VERBOSE, tag, e.getMessage(), e);
    }

    public static final void w(String tag, String msg) {
        doLog(Log.WARN, tag, msg, null);
    }

    public static final void w(String tag, String msg, Throwable e) {
        doLog(Log.WARN, tag, msg, e);
    }

    public static final void w(String tag, Throwable e) {
        doLog(Log.WARN, tag, e.getMessage(), e);
    }
}
