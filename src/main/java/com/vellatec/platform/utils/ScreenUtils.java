/*
 * Returns the display width in pixels from the context's resource display metrics.
 */
package com.vellatec.platform.utils;

import android.content.Context;

/**
 * 屏幕信息
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
