/*
 * Pages through stored maps in a ViewPager, one GlobalView per page, and keeps a set of selected
 * room ids for each map position. setList must come first: it rebuilds one set per map and seeds
 * only the chosen position from that map's saved rooms. Each page renders its map off the main
 * thread, and later GlobalView room taps add or remove ids in that position's set, which
 * getRoomSelectList copies out. setCurrentMapRoomSet records a map id that clearRoomList later
 * uses to reapply one position's set on that map's view and reset the others.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.mivevo.utils.LogUtils;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlanMapSelectPagerAdapter extends PagerAdapter {
    private static final String TAG = "PlanMapSelectAdapter";
    private Context mContext;
    private List<MemoryMap> mList;
    private LayoutInflater mInflater;
    /**
     * Rooms from the last accepted setCurrentMapRoomSet call.
     */
    private Set<Byte> mRoomSet;
    /**
     * One selected-room set per entry of mList at the same index, rebuilt by setList.
     */
    private List<Set<Byte>> mRoomSetList;
    /**
     * Views keyed by map head id; a later page for the same id replaces the entry.
     */
    private Map<Integer, GlobalView> mGlobalViewList;
    private int mPosition;
    private int mMapId;

    RobotMapApi mRobotMapApi;

    public PlanMapSelectPagerAdapter(Context c) {
        this.mContext = c;
        this.mInflater = LayoutInflater.from(mContext);
        this.mRoomSet = new HashSet<>();
        this.mRoomSetList = new ArrayList<>();
        this.mGlobalViewList = new HashMap<>();
    }

    /**
     *   - 清空列表 ，设置View List 数据为 空列表
     * - 1.如果记录的roomset 不为null， 则进行设置, null 不进行设置
     *  .
     * @param position  当前选中的map id 在list中的position
     * @param list
     *                      当前mapList
     */
    public void setList(int position ,List<MemoryMap> list) {
        // Every set is new, so earlier selections are dropped and positions other than the chosen
        // one start empty. Saved ids are copied into a fresh HashSet, so later taps do not change
        // the map's own set.
        mList = list;
        mRoomSetList.clear();
        for (int i = 0; i < list.size(); i++) {
           Set<Byte> roomSet= new HashSet<>();
           Set<Byte> bytes = null;
           if (i ==position){
               bytes = mList.get(position).getmRoomSet();
           }

            Log.e(TAG, "initMap: 11 setList  ---- "+bytes+" , "+position);
            if (bytes!=null){
                for (Byte aByte : bytes) {
                    roomSet.add(aByte);
                }
            }

            mRoomSetList.add(roomSet);
        }

            /*
                从map的list  获取对应的 roomid 集合，并把它们 分别设置到对应的 mRoomList 的集合里面

             */



            Log.i(TAG, "initMap setList: "+mRoomSetList);




    }


    /**
     * 保存当前地图的选择的房间集合
     * @param position  postion
     * @param mapId  mapid
     * @param list roomlist
     */
    public void setCurrentMapRoomSet(int position,int mapId, List<Byte> list ) {
        Log.e(TAG, "setCurrentMapRoomSet: "+list+" ,mapId "+mapId);
        // Null or empty input returns before anything is cleared, so the earlier rooms, map id and
        // position stay.
        if (list == null || list.size() < 1) {
            return;
        }
        mRoomSet.clear();

        for (int i = 0; i < list.size(); i++) {
            mRoomSet.add(list.get(i));
        }
        this.mMapId = mapId;
        this.mPosition = position;
    }
    public void clearRoomList(int position) {
        // Nothing to do before setList has built the sets; this check also keeps mList from being
        // read while still null.
        if (mRoomSetList.size()<1){
            return;
        }

        int mapId = mList.get(position).getmMapId();
        Log.e(TAG, "clearRoomList: --- mRoomSetList "+mRoomSetList);
        Log.e(TAG, "clearRoomList: --------------position "+position +" ,mMapId  " +mMapId);
        // Only the view whose key equals the map id from setCurrentMapRoomSet gets the set at
        // position; every other view has its selection reset.
        for (Integer id : mGlobalViewList.keySet()) {
            Log.e(TAG, "clearRoomList: "+id);
            if (id==mMapId){
                mGlobalViewList.get(id).setMapSelectRoom(mRoomSetList.get(position),11);
            }else {
                mGlobalViewList.get(id).resetSelectRoom(true);
            }

        }
        }


    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtils.d(TAG, "instantiateItem position : " + position);
        // Out-of-range positions or a null map give null instead of a page.
        if (mList == null || mList.size() == 0 || position >= mList.size()) {
            LogUtils.e(TAG, "mList : " + mList);
            return null;
        }
        View view = null;
        MemoryMap info = mList.get(position);
        if (info == null) {
            LogUtils.i(TAG, "info is null");
            return null;
        }
        // The page root is added to the container and returned as the key object, which
        // isViewFromObject compares by identity.
        view = (RelativeLayout) mInflater.inflate(R.layout.plan_map_select_list_item, null);
        FrameLayout mapLayout = view.findViewById(R.id.map_select_layout);
        initMap(mapLayout, position, info.getMapHeadInfo(), info.getCleanPlanInfo());
        container.addView(view);
        return view;
    }

    private void initMap(FrameLayout mapLayout, final int position, final MapHeadInfo info, final CleanPlanInfo planInfo) {
        // A new RobotMapApi is stored on every page build, including when the head info is null
        // and the method returns with an empty map layout.
        mRobotMapApi = new RobotMapApi();
        if (info == null) {
            return;
        }
        //地图缩放
        byte mapZoomLevel = 0;
        GlobalView mGlobalView = new GlobalView(mContext, mapZoomLevel);
        // The layout is emptied first so it holds only this GlobalView.
        if (mapLayout.getChildCount() != 0) {
            mapLayout.removeAllViews();
        }
        mapLayout.addView(mGlobalView);

        mGlobalViewList.put(info.getMapHeadId(), mGlobalView);


       // This is the same set object mRoomSetList holds for this position, so the view starts with
       // the saved selection; setList must have run, or get throws.
       final Set<Byte> roomSet= mRoomSetList.get(position);


        Log.e(TAG, "initMap: 333   ---- roomSet: "+roomSet );
        // Map, plan and selection are pushed on an io thread; after a fixed 2000 ms wait the main
        // thread clears the background and calls reLocation.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                mGlobalView.setCleanMode(28);
                //更新地图
                mGlobalView.updateGlobalMap(info);
                //更新清扫路径
                mGlobalView.updateCleanPlan(planInfo);
                //设置选择房间
                mGlobalView.setMapSelectRoom(roomSet,11);
                mGlobalView.requestRender();
                sleepCurrentThread(2000);
                emitter.onNext("");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        //更新背景
                        mGlobalView.setBackground(null);
                        mGlobalView.reLocation();
                        //地图定位


                    }
                });


        Log.e(TAG, "initMap: ------------------ "+roomSet );
        mGlobalView.setRoomListener(new GlobalView.RoomListener() {

            @Override
            public void setModeStatus(int status) {
            }

            @Override
            public void clickRoomRect(int[] pos, byte type, int island) {
            }

            // The set is looked up when the tap arrives, so after setList rebuilds the sets a tap
            // lands in the new set for this position, not in roomSet.
            @Override
            public void setSelect(byte roomId, boolean select) {
                Log.e(TAG, "setSelect: " + " roomId " + roomId + " , select； " + select);
                if (select) {
                    mRoomSetList.get(position).add(roomId);
                    Log.e(TAG, "setSelect: true "+roomSet );
                } else {
                    mRoomSetList.get(position).remove(roomId);
                }
            }
        });

        Log.i(TAG, "initMap: mRoomSetList "+mRoomSetList);
    }

    /**
     * Returns null before setList; otherwise a new list copying the set at that position in the
     * set's iteration order, which HashSet does not fix.
     */
    public ArrayList<Byte> getRoomSelectList(int postion) {
        Log.e(TAG, "getRoomSelectList:11 ---  postion "+postion+" ," +mRoomSetList);
        if (mRoomSetList.size()<1){
            return null;
        }
        ArrayList<Byte> list = new ArrayList<>();
        for (Byte aByte : mRoomSetList.get(postion)) {
            list.add(aByte);
        }

        return list;
    }

    /**
     * An interrupt is printed and swallowed, so the caller continues after a shorter wait.
     */
    private void sleepCurrentThread(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all pages,
        // re-rendering each map.
        return POSITION_NONE;
    }
}
