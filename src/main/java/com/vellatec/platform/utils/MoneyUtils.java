/*
 * Formats the current date as an eight-digit yyyyMMdd string in the device's default time zone.
 */
package com.vellatec.platform.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期数字
 */
public class MoneyUtils {

    /**
     * 今天的日期，如 20240131
     */
    public static String getCurTimeInt() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}
