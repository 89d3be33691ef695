/*
 * Base for RecyclerView lists. A subclass names one row layout and binds each row. The base keeps
 * one data list for its whole life and stores the tap listener for subclasses to call.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.adapter.interfaceAdapter.onSwipeListener;
import com.quadanex.cleanrobot.views.SuperViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the swipe lists: one layout per row, and one data list kept for the adapter's whole life.
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {
    protected final Context mContext;
    /**
     * The list is final and filled in place, so getDataList always returns the same object.
     */
    protected final List<T> mDataList = new ArrayList<>();
    protected onSwipeListener mOnSwipeListener;

    public ListBaseAdapter(Context context) {
        mContext = context;
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SuperViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Changes made through the returned list are not shown until the caller notifies the adapter.
     */
    public List<T> getDataList() {
        return mDataList;
    }

    /**
     * The items are copied into the kept list, replacing all old rows, and the whole list is then
     * redrawn.
     */
    public void setDataList(Collection<T> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnClicksListener(onSwipeListener listener) {
        mOnSwipeListener = listener;
    }
}
