package com.quadanex.cleanrobot.adapter.interfaceAdapter;

import com.quadanex.cleanrobot.views.SuperViewHolder;
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp;

/**
 * Told about the rows of a swipe list: tapped, delete tapped, menu opened or closed, task changed.
 */
public interface onSwipeListener {
    void onClickItem(int pos);

    void onDelete(int pos, SuperViewHolder holder);

    void onItemState(boolean expanded);

    void onItemChange(OrderTaskRsp.TaskList task);
}
