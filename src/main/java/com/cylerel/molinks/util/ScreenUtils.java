/*
 * Converts dp to pixels by screen density, adding 0.5 to round: 10dp at density 1.5 gives 15.5,
 * which the cast turns into 15.
 */
package com.cylerel.molinks.util;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
