/*
 * Pull-to-refresh frame whose only content is a RecyclerView created in code; setting an adapter
 * also disables the frame.
 */
package com.vellatec.platform.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 下拉刷新框架，里面是自己的RecyclerView；只有 DISABLED 模式，不能下拉
 */
public class PtrRecyclerView extends PtrClassicFrameLayout {

    private RecyclerView mRecyclerView;

    public PtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created here rather than from XML, so layout manager and decorations are configured
        // through getRefreshableView.
        mRecyclerView = new RecyclerView(getContext());
        addView(mRecyclerView);
    }

    /**
     * 设置适配器；不能下拉
     */
    public void setAdapter(RecyclerViewAdapterBase adapter) {
        mRecyclerView.setAdapter(adapter);
        // Runs on every setAdapter call, keeping the frame disabled.
        setEnabled(false);
    }

    public RecyclerView getRefreshableView() {
        return mRecyclerView;
    }

    /**
     * 模式
     */
    public enum Mode {
        /**
         * 不做任何操作
         */
        DISABLED
    }
}
