/*
 * Process-wide singleton holding the activities passed to addActivity so finishAllActivity can
 * close them all at once. Finished or destroyed entries are dropped each time one is added, so the
 * list does not grow with dead screens. Only getAppManager is synchronized; the list itself is a
 * plain ArrayList.
 */
package com.vellatec.platform.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity管理：保存打开的Activity，可一次全部关闭
 */
public class AppManager {

    private static AppManager instance;
    private final List<Activity> activityStack = new ArrayList<>();

    private AppManager() {
    }

    /**
     * Lazily creates the single instance; synchronized so two first calls cannot build two
     * managers.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity，顺便去掉已经结束的
     */
    public void addActivity(Activity activity) {
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity held = iterator.next();
            // isFinishing covers activities whose finish was called; isDestroyed covers those
            // already torn down.
            if (held.isFinishing() || held.isDestroyed()) {
                // Removal goes through the iterator because removing from the list inside this
                // loop would throw ConcurrentModificationException.
                iterator.remove();
            }
        }
        activityStack.add(activity);
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        // Works on a copy and clears the original first, so the stack is empty afterwards and
        // changes to it during the loop do not disturb the iteration.
        List<Activity> activities = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
