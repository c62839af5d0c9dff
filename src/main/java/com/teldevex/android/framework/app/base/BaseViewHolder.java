/*
 * Caches findViewById results by id in a SparseArray, so each view in an item is looked up once
 * per holder.
 */
package com.teldevex.android.framework.app.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * RecyclerView 通用 ViewHolder，缓存查找过的控件
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // An id that is not found stores null, so it is searched for again on the next call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }
}
