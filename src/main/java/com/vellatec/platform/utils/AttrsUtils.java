/*
 * Reads a string-array resource into a new ArrayList, which callers can grow or shrink, unlike the
 * fixed-size list Arrays.asList returns.
 */
package com.vellatec.platform.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 资源数组读取
 */
public class AttrsUtils {

    public static List<String> getListFormArray(Context context, int arrayId) {
        return new ArrayList<>(Arrays.asList(context.getResources().getStringArray(arrayId)));
    }
}
