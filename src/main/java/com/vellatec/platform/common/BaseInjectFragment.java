/*
 * Fragment base that inflates the subclass's getContentView layout, runs view injection on it,
 * then passes it to initContentView. lazyLoadData is called whenever the fragment is both visible
 * to the user and has a view.
 */
package com.vellatec.platform.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellatec.platform.view.ViewUtils;

public abstract class BaseInjectFragment extends BaseFragment {
    //根据布局文件获取视图必须在onCreateView中，注解的载入也需要在这个方法中
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getContentView(),container,false);
        ViewUtils.inject(this,view);
        initContentView(view);
        return view;
    }

    /**
     * 作用等同于Fragment的onResume方法
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view check skips a visibility hint that a ViewPager can send before onCreateView,
        // and onResume covers that case once the view exists. lazyLoadData therefore runs on each
        // of these triggers, not only once.
        if (isVisibleToUser && getView() != null) {
            //刷新数据的操作在这里执行
            lazyLoadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //延迟加载
        if (getUserVisibleHint() && getView() != null ) {
            lazyLoadData();
        }
    }

    /**
     * 当Fragment可见状态变化时刷新数据
     */
    public void lazyLoadData(){}

    public abstract int getContentView();

    public void initContentView(View view){}
}
