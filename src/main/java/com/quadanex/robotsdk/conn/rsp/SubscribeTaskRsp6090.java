package com.quadanex.robotsdk.conn.rsp;

import java.util.List;

/** The robot's schedules, pushed as "get_plan_order": {"orders":[CleanOrder…]}. */
public class SubscribeTaskRsp6090 {
    private List<SubscribeTask6090.DataBean.CleanOrder> orders;

    public List<SubscribeTask6090.DataBean.CleanOrder> getOrders() {
        return orders;
    }
}
