/*
 * Static input checks, each using String.matches, which must match the whole string.
 */
package com.cylerel.molinks.util;

/**
 * 输入校验
 */
public class RegUtils {

    /**
     * 手机号码：1开头的11位数字，第二位为3-9
     */
    public static boolean isMobileNumber(String mobile) {
        return mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 只含数字（至少一位）
     */
    public static boolean isNumber(String str) {
        // "12a" fails and "007" passes, because only digits count.
        return str.matches("^\\d+$");
    }
}
