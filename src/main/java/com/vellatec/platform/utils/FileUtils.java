/*
 * Deletes a single file by path; returns false for an empty path, a directory, a missing file or a
 * delete that fails.
 */
package com.vellatec.platform.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {

    /**
     * 删除文件，返回是否已删除
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
