/*
 * Wraps one named private preferences file, reading strings with an empty-string default and
 * writing single values through apply.
 */
package com.vellatec.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名字打开的SharedPreferences
 */
public class SPUtils {

    private SharedPreferences sp;

    public SPUtils(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 没有保存过时返回""
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        // Each put opens its own editor; apply updates memory at once and writes to disk in the
        // background, without a result.
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
