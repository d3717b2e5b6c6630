/*
 * Writes picker error logs; String.valueOf turns a null message into the text "null".
 */
package com.vellatec.platform.photopicker.utils;

import android.util.Log;

/**
 * 选图模块的日志
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
