/*
 * Pages through the saved maps, one inflated page per map showing its name above a newly created
 * GlobalView. The view is given the map's head and clean plan. The inflated page is both the page
 * view and the key object the pager uses to track it.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;
import com.quadanex.cleanrobot.R;

import java.util.List;

/**
 * One page per saved map: its name and the map.
 */
public class MapManagePagerAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<MemoryMap> mList;

    public MapManagePagerAdapter(Context context, List<MemoryMap> list) {
        mContext = context;
        mList = list;
    }

    public List<MemoryMap> getMList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so edits to
        // the list, such as a deleted map, show up.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        MemoryMap map = mList.get(position);
        View page = LayoutInflater.from(mContext).inflate(R.layout.item_map_manage_page, container, false);
        ((TextView) page.findViewById(R.id.map_manage_name_text)).setText(map.getMapName());
        // Every page creates its own map view, which lives and dies with the page.
        GlobalView mapView = new GlobalView(mContext, (byte) 0);
        ((FrameLayout) page.findViewById(R.id.map_manage_map_layout)).addView(mapView);
        mapView.updateGlobalMap(map.getMapHeadInfo());
        mapView.updateCleanPlan(map.getCleanPlanInfo());
        // The page must be added to the container before it is returned, and it is also the object
        // matched in isViewFromObject.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removing the page also removes the map view it holds.
        container.removeView((View) object);
    }
}
