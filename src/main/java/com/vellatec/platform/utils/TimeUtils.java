/*
 * Converts between date strings and epoch milliseconds, parsing in the default pattern with the
 * device's default time zone.
 */
package com.vellatec.platform.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换，默认格式 yyyy-MM-dd HH:mm:ss（Bmob的createdAt）
 */
public class TimeUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 解析失败时返回-1
     */
    public static long string2Milliseconds(String time) {
        try {
            // A fresh formatter per call means no formatter state is shared between callers.
            return new SimpleDateFormat(DEFAULT_PATTERN, Locale.CHINA).parse(time).getTime();
        } catch (ParseException | RuntimeException e) {
            LogUtil.e("TimeUtils", "时间解析失败：" + time);
            return -1;
        }
    }

    public static Date string2Date(String time) {
        // On a failed parse this is new Date(-1), one millisecond before the epoch.
        return new Date(string2Milliseconds(time));
    }

    /**
     * 只到日期：yyyy-MM-dd
     */
    public static String milliseconds2StringOnlyDay(long milliseconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(milliseconds));
    }
}
