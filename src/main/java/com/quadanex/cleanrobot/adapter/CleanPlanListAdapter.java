package com.quadanex.cleanrobot.adapter;

import android.content.Context;

import com.mivevo.bean.CleanPlanInfo;

/**
 * The clean plans of the map; the plan in use is checked.
 */
public class CleanPlanListAdapter extends EditListAdapter<CleanPlanInfo.RoomCleanPlan> {

    public CleanPlanListAdapter(Context context) {
        super(context);
    }

    @Override
    int id(CleanPlanInfo.RoomCleanPlan item) {
        return item.getRoomCleanPlanId();
    }

    @Override
    String name(CleanPlanInfo.RoomCleanPlan item) {
        return item.getPlanName();
    }
}
