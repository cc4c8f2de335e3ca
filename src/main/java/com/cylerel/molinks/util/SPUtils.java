/*
 * Writes and removes string entries in a single private SharedPreferences file. apply() updates
 * the in-memory values at once and writes to disk in the background.
 */
package com.cylerel.molinks.util;

import android.content.Context;

/**
 * SharedPreferences 工具
 */
public class SPUtils {
    private static final String FILE_NAME = "molinks";

    public static void put(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
