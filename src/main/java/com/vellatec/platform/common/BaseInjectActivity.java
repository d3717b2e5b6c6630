/*
 * Activity base without a title bar. onCreate keeps the screen on and sets a fixed frame layout
 * that holds a content area and a tip overlay. It then calls the subclass hooks
 * initApplicationData and addViewIntoContent, in that order. Subclasses put their own layout into
 * the content area through addView, which clears it first, and toggle the overlay with showTip.
 */
package com.vellatec.platform.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellatec.platform.R;
import com.vellatec.platform.view.ViewUtils;

/**
 * 不含抬头的BaseActivity
 */
public abstract class BaseInjectActivity extends BaseActivity {

    protected FrameLayout rootFrameLayout, mBaseContent, mBaseTip;
    protected TextView mBaseTipTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        enableScreenLight();
        setContentView(R.layout.platform_base_activity_layout);
        rootFrameLayout = (FrameLayout) findViewById(R.id.rootFrameLayout);
        mBaseContent = (FrameLayout) findViewById(R.id.base_content_layout);
        mBaseTip = (FrameLayout) findViewById(R.id.base_tip_layout);
        mBaseTipTv = (TextView) findViewById(R.id.base_tip_tv);
        // Both hooks run only after the frames are looked up, so addViewIntoContent can call
        // addView on mBaseContent; initApplicationData always runs before it.
        initApplicationData();
        addViewIntoContent();
    }

    public abstract void initApplicationData();

    public abstract void addViewIntoContent();

    public void setRootViewTranspant() {
        rootFrameLayout.setBackgroundColor(resources.getColor(R.color.transparent));
    }

    /**
     * 显示或隐藏提示框
     */
    public void showTip(boolean show) {
        // INVISIBLE keeps the tip's space in the layout, where GONE would remove it.
        mBaseTip.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 显示提示框
     *
     * @param tip 提示内容
     */
    public void showTip(boolean show, String tip) {
        // A null or empty tip keeps the previous text and only changes visibility.
        if (!TextUtils.isEmpty(tip)) {
            mBaseTipTv.setText(tip);
        }
        mBaseTip.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 保持屏幕常亮
     */
    public void enableScreenLight() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 添加视图
     */
    public View addView(int resId) {
        if (resId > 0) {
            View contentView = null;
            mBaseContent.removeAllViews();
            // With a non-null root, inflate attaches the layout to mBaseContent and returns that
            // root, so the caller gets the content frame rather than the layout's own top view.
            contentView = getLayoutInflater().inflate(resId, mBaseContent);
            ViewUtils.injectChildAndSelf(this);
            return contentView;
        } else {
            // A resId of 0 or below is refused: the stack trace is printed and null is returned.
            try {
                throw new Exception("layout ID can not be 0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
