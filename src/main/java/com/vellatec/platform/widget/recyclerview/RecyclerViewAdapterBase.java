/*
 * Adapter over an owned list of items; holder creation and binding pass straight to the two
 * abstract content methods, and the item count is the list size.
 */
package com.vellatec.platform.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据的RecyclerView适配器，子类只需创建和绑定内容ViewHolder
 */
public abstract class RecyclerViewAdapterBase<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected List<T> mList = new ArrayList<>();

    public RecyclerViewAdapterBase(Context context) {
        mContext = context;
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(mContext);
    }

    public T getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return mList.get(position);
    }

    public List<T> getList() {
        // Returns the live list, not a copy; changes through it change what the adapter reports.
        return mList;
    }

    public void clear() {
        // clear and appendList edit the list without notifying RecyclerView, so callers follow
        // them with a notify call.
        mList.clear();
    }

    public void appendList(List<T> list) {
        if (list != null) {
            // A null list is ignored; duplicates are kept.
            mList.addAll(list);
        }
    }

    /**
     * 只有 DISABLED 模式，无需保存
     */
    public void setMode(PtrRecyclerView.Mode mode) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindContentViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position);
}
