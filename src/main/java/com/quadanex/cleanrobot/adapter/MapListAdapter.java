package com.quadanex.cleanrobot.adapter;

import android.content.Context;

import com.mivevo.bean.CleanPlanInfo;

/**
 * The robot's saved maps; the map in use is checked.
 */
public class MapListAdapter extends EditListAdapter<CleanPlanInfo.MapInfo> {

    public MapListAdapter(Context context) {
        super(context);
    }

    @Override
    int id(CleanPlanInfo.MapInfo item) {
        return item.getMapHeadId();
    }

    @Override
    String name(CleanPlanInfo.MapInfo item) {
        return item.getMapName();
    }
}
