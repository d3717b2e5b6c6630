/*
 * Generic list adapter that serves a List to an adapter view, with the item id equal to the
 * position. The list may be null: getCount then reports 0, while getList, appendList, append and
 * clear first replace it with a new ArrayList. Mutators do not call notifyDataSetChanged, so
 * callers must do so after changing the data.
 */
package com.vellatec.videowatermark.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.vellatec.videowatermark.common.IConstant;
import com.vellatec.videowatermark.common.PageJumpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的基础adapter
 */
public abstract class AdapterBase<T> extends BaseAdapter implements IConstant {
    protected Context mContext;
    /**
     * Public and shared by reference: setList and the two-argument constructor store the caller's
     * list without copying it, so the caller's later changes show through.
     */
    public List<T> mList;

    protected LayoutInflater mLayoutInflater;
    protected PageJumpUtils mPageJumpUtils;

    public AdapterBase(Context c) {
        this.mContext = c;
        this.initViewUtils();
    }

    public AdapterBase(Context c, List<T> list) {
        this.mContext = c;
        this.mList = list;
        this.initViewUtils();
    }

    /**
     * 初始化工具类
     */
    private void initViewUtils() {
        mLayoutInflater = LayoutInflater.from(mContext);
        mPageJumpUtils = new PageJumpUtils(mContext);
    }


    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        // Throws NullPointerException while mList is null, and IndexOutOfBoundsException for a
        // position outside the list.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getList() {
        if (mList == null) {
            mList = new ArrayList<T>();
        }
        return mList;
    }

    public void setList(List<T> mList) {
        this.mList = mList;
    }

    public void appendList(List<T> mList) {
        if (this.mList == null) {
            this.mList = new ArrayList<T>();
        }
        // Passing a null list throws NullPointerException from addAll.
        this.mList.addAll(mList);
    }

    public void append(T info) {
        if (this.mList == null) {
            this.mList = new ArrayList<T>();
        }
        this.mList.add(info);
    }

    /**
     * Ends with a non-null empty list whether or not one existed before.
     */
    public void clear() {
        if (this.mList == null) {
            mList = new ArrayList<T>();
        }
        this.mList.clear();
    }


    public LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    public void setLayoutInflater(LayoutInflater mLayoutInflater) {
        this.mLayoutInflater = mLayoutInflater;
    }

}
