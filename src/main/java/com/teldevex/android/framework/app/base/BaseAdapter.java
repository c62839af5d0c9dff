/*
 * A generic list adapter that inflates one of its layout ids by view type, delegates binding to
 * bindData, and wires each item view's click to an optional listener. Data is replaced only as a
 * whole through setNewData, which triggers a full refresh.
 */
package com.teldevex.android.framework.app.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 通用适配器：子类在 bindData 中填充条目
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;

    protected List<T> mData = new ArrayList<>();

    /**
     * viewType is used as an index into this array, so the default view type 0 uses the first id;
     * a subclass returning other view types needs that many ids.
     */
    private int[] layoutIds;

    private OnItemClickListener<T> mOnItemClickListener;

    public BaseAdapter(Context context, @LayoutRes int... layoutId) {
        this.mContext = context;
        this.layoutIds = layoutId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutIds[viewType], parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // The item is captured at bind time, while the click reports the holder's current adapter
        // position, which can differ after moves.
        final T item = mData.get(position);
        bindData(holder, position, item);
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder, holder.getAdapterPosition(), item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setNewData(List<T> data) {
        // A null list becomes a new empty list. A non-null list is kept by reference, not copied.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    protected abstract void bindData(BaseViewHolder viewHolder, int position, T item);

    public interface OnItemClickListener<T> {
        void onItemClick(BaseViewHolder holder, int position, T item);
    }
}
