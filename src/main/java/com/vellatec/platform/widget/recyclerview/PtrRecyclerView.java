package com.vellatec.platform.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 下拉刷新框架，里面是自己的RecyclerView；模式由适配器的 setMode 决定
 */
public class PtrRecyclerView extends PtrClassicFrameLayout {

    private RecyclerView mRecyclerView;

    public PtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(getContext());
        addView(mRecyclerView);

        setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 下拉刷新：重新绑定列表数据
                if (mRecyclerView.getAdapter() != null) {
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
                refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * 设置适配器，按适配器的模式决定能否下拉；DISABLED时不能下拉
     */
    public void setAdapter(RecyclerViewAdapterBase adapter) {
        mRecyclerView.setAdapter(adapter);
        setEnabled(adapter.mMode != Mode.DISABLED);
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
        DISABLED,
        /**
         * 只允许下拉
         */
        PULL_FROM_START
    }
}
