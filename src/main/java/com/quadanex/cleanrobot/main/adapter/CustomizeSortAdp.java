/*
 * Binds the custom-clean room list to rows, each showing a room name and a drag handle. Touching a
 * handle asks the host's drag helper to start dragging that row. The host reports each move back
 * through onItemMove, which reorders the shared list and passes it to an optional listener.
 */
package com.quadanex.cleanrobot.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.bean.CustomCleanBean;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.callback.OnStartDragListener;

import java.util.Collections;
import java.util.List;

/**
 * The rooms of a custom clean in cleaning order; a row is dragged by its handle.
 */
public class CustomizeSortAdp extends RecyclerView.Adapter<CustomizeSortAdp.SortHolder> {

    public interface OnItemMoveListener {
        void onMoveItemClick(List<CustomCleanBean.RoomPerBean> list);
    }

    private final Context mContext;
    /**
     * The caller's list, reordered in place by onItemMove, so the caller sees each swap.
     */
    private final List<CustomCleanBean.RoomPerBean> mList;
    private final OnStartDragListener mDragListener;
    private OnItemMoveListener mMoveListener;

    public CustomizeSortAdp(Context context, List<CustomCleanBean.RoomPerBean> list, OnStartDragListener dragListener) {
        mContext = context;
        mList = list;
        mDragListener = dragListener;
    }

    public void setMoveListener(OnItemMoveListener listener) {
        mMoveListener = listener;
    }

    /** Moves a room to another place in the order. */
    public void onItemMove(int from, int to) {
        // Swaps only the two given positions: a move from 1 to 2 exchanges those rooms, and rows
        // in between are not shifted.
        Collections.swap(mList, from, to);
        notifyItemMoved(from, to);
        if (mMoveListener != null) {
            mMoveListener.onMoveItemClick(mList);
        }
    }

    @NonNull
    @Override
    public SortHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SortHolder(LayoutInflater.from(mContext).inflate(R.layout.item_customize_sort, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull SortHolder holder, int position) {
        holder.name.setText(mList.get(position).getRoom_name());
        // The touch listener is set again on each bind, so a recycled holder drives the drag for
        // its current row.
        holder.handle.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDragListener.onStartDrag(holder);
            }
            // Returning false leaves the touch event to other handlers.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    static class SortHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final View handle;

        SortHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_customize_sort_name);
            handle = itemView.findViewById(R.id.item_customize_sort_handle);
        }
    }
}
