/*
 * Tells whether external storage is mounted for reading and writing by comparing its state to
 * MEDIA_MOUNTED.
 */
package com.vellatec.platform.photopicker.utils;

import android.os.Environment;

/**
 * 选图用的工具
 */
public class OtherUtils {

    /**
     * 外部存储是否可用（已挂载可读写）
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
