/*
 * Keeps one static application Context and builds the app's cache folders, placing them under
 * external storage when it is available and under the data directory otherwise; it also makes
 * small video thumbnails. initCache stores the context, then creates the root folder and the image
 * subfolder. Each path getter rebuilds its path and calls mkdirs on every call. The result of
 * mkdirs is ignored, so the path string is returned even if the folder could not be created.
 */
package com.vellatec.platform.photopicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;

import com.vellatec.platform.photopicker.utils.LogUtils;
import com.vellatec.platform.photopicker.utils.OtherUtils;

import java.io.File;

public class ApplicationCache {

    public final static String CACHE_NAME = "SYF_Cache";
    public final static String CACHE_IMAGE_NAME = "PHOTO_IMAGE";
    /**
     * Set only by initCache and null until it runs; a later initCache call replaces it.
     */
    public static Context context;

    public static void initCache(Context context) {
        ApplicationCache.context = context;
        getAppCachePath();
        getImageCachePath();

    }

    public static Context getContext() {
        return context;
    }

    /**
     * 获取图片缓存路径:SYF_Cache/PHOTO_IMAGE/
     */
    public static String getImageCachePath() {

        String strCacheRootDirectory;
        // Storage availability is checked again on each call, so the returned path can move
        // between the two roots.
        if (OtherUtils.isExternalStorageAvailable()) {
            strCacheRootDirectory = Environment.getExternalStorageDirectory()
                    + "/" + CACHE_NAME + "/" + CACHE_IMAGE_NAME;
        } else {
            strCacheRootDirectory = Environment.getDataDirectory().getPath()
                    + "/" + CACHE_NAME + "/" + CACHE_IMAGE_NAME;
        }

        File cacheRootDirectory = new File(strCacheRootDirectory);
        if ((!cacheRootDirectory.exists())) {
            cacheRootDirectory.mkdirs();
        }
        cacheRootDirectory.mkdirs();
        return strCacheRootDirectory;
    }

    /**
     * 获取App存储路径:SYF_Cache/
     */
    public static String getAppCachePath() {

        String strCacheRootDirectory;
        // Same roots as the image path but without the image subfolder, so the image folder always
        // sits inside this one.
        if (OtherUtils.isExternalStorageAvailable()) {
            strCacheRootDirectory = Environment.getExternalStorageDirectory()
                    + "/" + CACHE_NAME;
        } else {
            strCacheRootDirectory = Environment.getDataDirectory().getPath()
                    + "/" + CACHE_NAME;
        }

        File cacheRootDirectory = new File(strCacheRootDirectory);
        if ((!cacheRootDirectory.exists())) {
            cacheRootDirectory.mkdirs();
        }
        cacheRootDirectory.mkdirs();
        return strCacheRootDirectory;
    }

    public static Bitmap getVideoThumbnail(String videoPath) {
        LogUtils.e("getVideoThumbnail", videoPath);
        // MINI_KIND asks for the smaller thumbnail size; the platform method returns null when it
        // cannot decode a frame.
        return ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Video.Thumbnails.MINI_KIND);
    }

}
