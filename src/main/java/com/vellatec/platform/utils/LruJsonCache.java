/*
 * Keeps one instance per name in a static map, each owning a folder of that name under the app's
 * cache directory, created when the instance is made. get is synchronized so concurrent first
 * calls for a name share one instance.
 */
package com.vellatec.platform.utils;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 按名字区分的轻缓存，每个名字一个实例，数据放在应用缓存目录下同名文件夹
 */
public class LruJsonCache {

    private static final Map<String, LruJsonCache> INSTANCES = new HashMap<>();

    private final File cacheDir;

    private LruJsonCache(File cacheDir) {
        this.cacheDir = cacheDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static synchronized LruJsonCache get(Context context, String name) {
        LruJsonCache cache = INSTANCES.get(name);
        if (cache == null) {
            // The context is used only when a name is first seen; later calls return the stored
            // instance whatever context they pass.
            cache = new LruJsonCache(new File(context.getCacheDir(), name));
            INSTANCES.put(name, cache);
        }
        return cache;
    }
}
