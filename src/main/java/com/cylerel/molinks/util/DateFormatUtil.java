/*
 * Static date helpers: formatDate converts the server's yyyy-MM-dd strings, and the other two
 * format a Date or epoch milliseconds with any pattern.
 */
package com.cylerel.molinks.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具
 */
public class DateFormatUtil {

    /**
     * 把服务器的日期字符串（yyyy-MM-dd）转成指定格式；不是这种格式时原样返回
     */
    public static String formatDate(String date, String pattern) {
        try {
            // parse reads from the start of the string and ignores trailing text, so a value with
            // a time after the date still converts, but the time is dropped.
            return dateToString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date), pattern);
        } catch (ParseException e) {
            // Input such as "unknown" is returned unchanged rather than failing.
            return date;
        }
    }

    public static String dateToString(Date date, String pattern) {
        // A new SimpleDateFormat on each call means no formatter state is shared between calls or
        // threads; the output uses the default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * @param millis 毫秒
     */
    public static String longToString(long millis, String pattern) {
        return dateToString(new Date(millis), pattern);
    }
}
