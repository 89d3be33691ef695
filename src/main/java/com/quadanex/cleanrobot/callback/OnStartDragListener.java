package com.quadanex.cleanrobot.callback;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told that the user started dragging a row.
 */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
