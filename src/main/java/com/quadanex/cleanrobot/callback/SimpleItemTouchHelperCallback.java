/*
 * ItemTouchHelper callback that turns vertical drags into CustomizeSortAdp.onItemMove calls, one
 * each time the dragged row passes another. Long-press dragging is off, so a drag starts only when
 * code calls startDrag on the helper.
 */
package com.quadanex.cleanrobot.callback;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.main.adapter.CustomizeSortAdp;

/**
 * Lets rows be dragged up and down to reorder them; no swiping.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final CustomizeSortAdp mAdapter;

    public SimpleItemTouchHelperCallback(CustomizeSortAdp adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // No swipe directions are given, so onSwiped is never called.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
        mAdapter.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move happened, so it keeps tracking the row at
        // its new position. The adapter has to move the row in its own data inside onItemMove.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
