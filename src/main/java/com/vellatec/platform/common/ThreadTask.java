/*
 * Runs onDoInBackground on a new thread for each execute call, with onStart before it and onResult
 * after it both on the main thread. execute calls onStart synchronously, so it must be called from
 * the main thread. The background result, or null if it threw, is handed back through a Handler
 * bound to the main Looper.
 */
package com.vellatec.platform.common;

import android.os.Handler;
import android.os.Looper;

import com.vellatec.platform.utils.LogUtil;

/**
 * 后台任务：onStart 和 onResult 在主线程，onDoInBackground 在子线程
 */
public abstract class ThreadTask<T> {

    /**
     * Bound to the main Looper, so posted runnables run on the UI thread whichever thread built
     * the task.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 开始前在主线程调用
     */
    public void onStart() {
    }

    /**
     * 在子线程中执行，返回值交给 onResult
     */
    public abstract T onDoInBackground();

    /**
     * 结束后在主线程调用
     */
    public void onResult(T result) {
    }

    /**
     * 在主线程调用
     */
    public void execute() {
        onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = onDoInBackground();
                } catch (Exception e) {
                    // The result stays null, so onResult still runs and can close its dialog.
                    LogUtil.e("ThreadTask", "后台任务出错：" + e);
                }
                // The anonymous Runnable can only capture an effectively final local, so the
                // result is copied here first.
                final T finalResult = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(finalResult);
                    }
                });
            }
        }).start();
    }
}
