/*
 * Wraps one list item's view and caches the child views it finds by id, so repeated lookups skip
 * the tree search; setText and setViewOnClick both go through getView.
 */
package com.landevo.baselibrary.Adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 通用的ViewHolder，缓存查找过的控件
 */
public class MyRecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Maps view id to the found child; an id with no match is stored as null and searched again on
     * the next call.
     */
    private SparseArray<View> mViews;

    public MyRecyclerViewHolder(View itemView) {
        super(itemView);
        mViews = new SparseArray<>();
    }

    /**
     * 根据id获取条目里的控件，找到后缓存起来
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 设置TextView的文字
     */
    public void setText(int viewId, CharSequence text) {
        // An id that is not a TextView fails with ClassCastException here; an id the item lacks
        // gives null and fails on the next line.
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    /**
     * 整个条目的点击事件
     */
    public void setOnItemClick(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    /**
     * 整个条目的长按事件
     */
    public void setOnLongClick(View.OnLongClickListener listener) {
        itemView.setOnLongClickListener(listener);
    }

    /**
     * 条目里某个控件的点击事件
     */
    public void setViewOnClick(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
