/*
 * Base for the app's FragmentActivity screens. onCreate stores the activity and its Resources in
 * protected fields, registers the activity with AppManager and logs its class name. The goActivity
 * overloads use those fields to start another activity, with at most one extra.
 */
package com.vellatec.platform.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.vellatec.platform.utils.AppManager;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.widget.pulltorefresh.base.PullToRefreshBase;

import java.io.Serializable;

public class BaseActivity extends FragmentActivity {

    protected Activity mActivity;
    protected Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 为方便获取当前activity
        mActivity = this;
        resources = mActivity.getResources();
        // 将当前activity加入activity列表
        AppManager.getAppManager().addActivity(mActivity);
        LogUtil.i("BaseActivity", "当前所在Activity------------>" + mActivity.getClass().getName());
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置下拉刷新提示音开关
     */
    public void setVoiceSwitch(boolean mSwitch){
        // The flag is static, so it turns the sound on or off for every pull-to-refresh view in
        // the process, not just this screen's.
        PullToRefreshBase.PULLTOREFRESH_VOICE_SWITCH = mSwitch;
    }

    protected void goActivity(Class<?> cls) {
        Intent intent = new Intent(mActivity, cls);
        startActivity(intent);
    }

    /**
     * Each overload builds an explicit Intent from mActivity; this one adds a single String extra
     * under key.
     */
    protected void goActivity(Class<?> cls, String key, String value) {
        Intent intent = new Intent(mActivity, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    protected void goActivity(Class<?> cls, String key, Serializable serializable) {
        Intent intent = new Intent(mActivity, cls);
        intent.putExtra(key, serializable);
        startActivity(intent);
    }

}
