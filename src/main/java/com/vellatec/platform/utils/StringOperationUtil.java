/*
 * True for a non-null, non-zero-length string; spaces alone count as content.
 */
package com.vellatec.platform.utils;

import android.text.TextUtils;

/**
 * 字符串判断
 */
public class StringOperationUtil {

    public static boolean IsNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }
}
