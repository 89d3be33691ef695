/*
 * Shows each scheduled cleaning order as a list row with its start time, repeat days, cleaning
 * mode, suction, water level, rooms and an enable switch. getView fills a recycled row from the
 * CleanOrder at that position, then setListener wires row clicks and switch taps to one
 * OnItemActionListener, which receives either the position or the order after its enable flag has
 * been flipped in place. Rows whose map id differs from AppCache.mCurrentMapId are dimmed and made
 * unclickable. Helpers turn minutes of the day into a formatted time and a seven-bit weekday mask
 * into day names, and updateWallData packs virtual wall points for RobotMapApi.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.PlanTimeInfo;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanListThree;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.mivevo.common.RobotMapApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class PlanListAdapterThree extends BaseAdapter {

    private final String TAG = "PlanListAdapterThree";
    private Context mContext;
    /**
     * Backing orders, held by reference and not copied, so outside changes or setList show only
     * after the owner calls notifyDataSetChanged.
     */
    private ArrayList<SubscribeTask6090.DataBean.CleanOrder> mList;

    /**
     * Day names indexed by weekday bit and loaded once from R.array.weeks; the bit loops read
     * indices 0 to 6, so the array needs at least seven entries.
     */
    private String[] mWeeks;
    private OnItemActionListener mListener;
    private OnClickListenerEditOrDelete mOnClickListenerEditOrDelete;

    public PlanListAdapterThree(Context c, ArrayList<SubscribeTask6090.DataBean.CleanOrder> list) {
        this.mContext = c;
        this.mList = list;
        mWeeks = mContext.getResources().getStringArray(R.array.weeks);
    }

    /**
     * Swaps the list reference only and does not refresh the view, so callers must notify the
     * adapter afterwards.
     */
    public void setList(ArrayList<SubscribeTask6090.DataBean.CleanOrder> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        // Assumes mList is non-null; a null list given to the constructor or to setList throws
        // here.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers reach an order through the list they passed
        // in, not through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder = null;
        // With no orders there is nothing to bind, and null is returned instead of a row.
        if (mList == null || mList.size() < 1) {
            return null;
        }
        // A new row is inflated and its child views are looked up once, then cached in the tag;
        // recycled rows reuse that holder, so any field not set below keeps the previous row's
        // value.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.plan_list_item_three, null);
            holder.llModeSpeed = view.findViewById(R.id.ll_mode_speed);
            holder.mPlanLayout = view.findViewById(R.id.plan_item_layout);
            holder.mSwitchLayout = view.findViewById(R.id.plan_item_switch_layout);
            holder.mTimeText = view.findViewById(R.id.plan_item_time_text);
            holder.mMapText = view.findViewById(R.id.plan_clean_map_text);
            holder.mode_text = view.findViewById(R.id.plan_clean_mode_text);
            holder.mRepeatText = view.findViewById(R.id.plan_clean_repeat_text);
            holder.roomText = view.findViewById(R.id.plan_clean_room_text);
            holder.mWaterText = view.findViewById(R.id.plan_clean_water_text);
            holder.mSwitch = view.findViewById(R.id.plan_item_switch);
            holder.view_line = view.findViewById(R.id.view_line);
            holder.view_space = view.findViewById(R.id.plan_list_space);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Only the last row keeps its spacer's height, since INVISIBLE still takes space; on every
        // other row GONE removes it.
        if (position == mList.size() - 1) {
            holder.view_space.setVisibility(View.INVISIBLE);
        } else {
            holder.view_space.setVisibility(View.GONE);
        }

        final SubscribeTask6090.DataBean.CleanOrder info = mList.get(position);
        // enable is a 0/1 flag, and any value other than 1 shows the switch off.
        holder.mSwitch.setChecked(info.getEnable() == 1 ? true : false);
        holder.mTimeText.setText(getTimeText(info.getDay_time()));

        String repeatingValue = mContext.getString(R.string.settings_plan_no_repeat);
        // weekday is a bit mask with bit i for weeks[i]. 127 has all seven bits set and shows the
        // daily text; 62 (binary 0111110) sets bits 1 to 5 and shows the work-days text; any other
        // non-zero mask lists day names, e.g. 5 gives weeks[0] and weeks[2].
        if (info.getRepeat() == 1 && info.getWeekday() > 0) {
            String weekDay = "";
            if (info.getWeekday() == 127) {
                weekDay = mContext.getString(R.string.plan_daily);
            } else if (info.getWeekday() == 62) {
                weekDay = mContext.getString(R.string.work_daily);
            } else {
                weekDay = getWeekString(info.getWeekday());
            }
            holder.mRepeatText.setText(weekDay);
        }
        // repeat 0 shows the no-repeat text whatever weekday holds.
        if (info.getRepeat() == 0) {
            holder.mRepeatText.setText(mContext.getString(R.string.settings_plan_no_repeat));
        }
        //插入房间

        List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomList = info.getRoomPer();
        Log.i("Robot/", "getView: roomList  " + roomList);
        StringBuilder sb = new StringBuilder();
        StringBuffer stringBuffer = new StringBuffer();
        //创建字符串
        if (roomList != null && roomList.size() > 0) {
            // Each room overwrites the map, mode and water texts, so after the loop they show the
            // settings of the last room in the list.
            for (int i = 0; i < roomList.size(); i++) {
                int sweepMode = roomList.get(i).getSweep_mode();
                int windPower = roomList.get(i).getWindpower();
                int waterLevel = roomList.get(i).getWaterlevel();
                String name = roomList.get(i).getRoom_name();
                // For clean type 1 only rooms with choose == 1 are named; for other types every
                // room is named, each followed by a space.
                if (info.getClean_type() == 1) {
                    if (roomList.get(i).getChoose() == 1) {
                        stringBuffer
                                .append(name).append(" ");
                    }
                } else {

                        stringBuffer
                                .append(name).append(" ");

                }

                // sweep_mode 0, 1 and 2 each pick one word to insert into the sweep_floor_only
                // format; other values leave the text unchanged.
                if (sweepMode == 0) {
                    holder.mMapText.setText(mContext.getString(R.string.sweep_floor_only, mContext.getString(R.string.sweep_floor)));
                } else if (sweepMode == 1) {
                    holder.mMapText.setText(mContext.getString(R.string.sweep_floor_only, mContext.getString(R.string.moping)));
                } else if (sweepMode == 2) {
                    holder.mMapText.setText(mContext.getString(R.string.sweep_floor_only, mContext.getString(R.string.mop)));
                }
                // windpower 0 to 3 picks a suction label; other values leave the text as it was.
                if (windPower == 0) {
                    holder.mode_text.setText(mContext.getResources().getString(R.string.suction_quiet));
                } else if (windPower == 1) {
                    holder.mode_text.setText(mContext.getResources().getString(R.string.home_mode_normal));
                } else if (windPower == 2) {
                    holder.mode_text.setText(mContext.getResources().getString(R.string.mid_range));
                } else if (windPower == 3) {
                    holder.mode_text.setText(mContext.getString(R.string.suction_strong));
                }
                // Made visible first, then hidden again unless the water level is 11, 12 or 13,
                // which select the first, second and third gear labels.
                holder.mWaterText.setVisibility(View.VISIBLE);
                if (waterLevel == 11) {
                    holder.mWaterText.setText(mContext.getResources().getString(R.string.frist_gear));
                } else if (waterLevel == 12) {
                    holder.mWaterText.setText(mContext.getResources().getString(R.string.Second_gear));
                } else if (waterLevel == 13) {
                    holder.mWaterText.setText(mContext.getResources().getString(R.string.third_gear));
                } else {
                    holder.mWaterText.setVisibility(View.GONE);
                }

                SubscribeTask6090.DataBean.CleanOrder.RoomPer roomPer = roomList.get(i);
                if (i == 0) {
                    sb = new StringBuilder(roomPer.getRoom_name());
                } else {
                    sb.append("-").append(roomPer.getRoom_name());
                }
            }
            // Clean type 1 replaces the per-room texts with the customize label and hides water,
            // mode and divider; other types make mode and divider visible again, since a recycled
            // row may have hidden them.
            if (1 == info.getClean_type()) {
                holder.mMapText.setText(mContext.getString(R.string.settings_plan_customize));
                holder.mWaterText.setVisibility(View.GONE);
                holder.mode_text.setVisibility(View.GONE);
                holder.view_line.setVisibility(View.GONE);
                // is_global 1 shows the whole-home text instead of the joined room names.
                if (info.getIs_global()==1){
                    holder.roomText.setText(mContext.getResources().getString(R.string.home_clean_plan_all));
                }else {
                    holder.roomText.setText(stringBuffer);
                }

            } else {
                holder.view_line.setVisibility(View.VISIBLE);
                holder.mode_text.setVisibility(View.VISIBLE);

                if (info.getIs_global()==1){
                    holder.roomText.setText(mContext.getResources().getString(R.string.home_clean_plan_all));
                }else {
                  holder.roomText.setText(stringBuffer);
                }
            }
        } else {
            // Without rooms all four texts are cleared, so a recycled row shows no earlier values.
            holder.roomText.setText("");
            holder.mMapText.setText("");
            holder.mode_text.setText("");
            holder.mWaterText.setText("");
        }
        // Listeners are set before the clickable flags below because setOnClickListener makes a
        // view clickable again; in the other order, rows on other maps would respond to taps.
        setListener(holder, position);
        int mapid = BaseActivity.mOrderExtInfo.getMapid();
        int mapId = info.getMapid();
        // Only orders for the map cached in AppCache are active; others are drawn at half opacity
        // and ignore clicks.
        if (AppCache.mCurrentMapId == mapId) {
            holder.mPlanLayout.setAlpha(1);
            holder.mPlanLayout.setClickable(true);
            holder.mSwitchLayout.setClickable(true);
        } else {
            holder.mPlanLayout.setAlpha((float) .5);
            holder.mPlanLayout.setClickable(false);
            holder.mSwitchLayout.setClickable(false);
        }
        return view;
    }

    /**
     * time is minutes after midnight: 510 gives hour 8 and min 30, which Utils.getFormatTime turns
     * into display text.
     */
    private String getTimeText(int time) {
        int hour = time / 60;
        int min = time % 60;
        return Utils.getFormatTime(mContext, hour, min);
    }

    /**
     * Returns an empty string for 0; otherwise names each set bit from 0 to 6, each followed by a
     * space, e.g. 3 gives weeks[0], weeks[1] and a trailing space. Bits above 6 are ignored.
     */
    private String getWeekString(int weekday) {
        StringBuilder result = new StringBuilder();
        if (weekday == 0) {
            return result.toString();
        }
        String[] weeks = mContext.getResources().getStringArray(R.array.weeks);
        for (int i = 0; i < 7; i++) {
            if ((weekday >> i & 1) == 1) {
                result.append(weeks[i]).append(" ");
            }
        }
        return result.toString();
    }

    /**
     * The listeners capture position and the order fetched now, and a recycled holder gets both
     * replaced on its next bind. An exception while binding is logged rather than thrown, which
     * leaves the row without new listeners.
     */
    private void setListener(final ViewHolder holder, final int position) {
        try {
            final SubscribeTask6090.DataBean.CleanOrder info = mList.get(position);
            holder.mPlanLayout.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            });
            // The enable flag is flipped on the order inside mList before the listener sees it, so
            // the list already holds the new state; with no listener nothing is flipped.
            holder.mSwitchLayout.setOnClickListener(v -> {
                if (mListener != null) {
                    int enable = info.getEnable();
                    info.setEnable(enable == 0 ? 1 : 0);
                    mListener.onItemChange(info);
                }
            });
        } catch (Exception e) {
            Log.e("Robot", "setListener: " + e);
        }
    }

    /**
     * Child views of one row, cached in that row's tag.
     */
    static class ViewHolder {
        RelativeLayout mPlanLayout;
        RelativeLayout mSwitchLayout;
        TextView mTimeText, mMapText, mRepeatText, roomText, mode_text, mWaterText;
        Switch mSwitch;
        LinearLayout llModeSpeed;
        View view_line;
        View view_space;
    }

    /**
     * onItemClick gets the row position, and onItemChange gets the order after its enable flag was
     * toggled.
     */
    public interface OnItemActionListener {
        void onItemClick(int position);

        void onItemChange(SubscribeTask6090.DataBean.CleanOrder info);

        void onItemLongClick(int position);
    }

    /**
     * Same bit walk as the int version, but it uses the cached mWeeks, has no zero shortcut and
     * trims the final space, so mask 5 gives weeks[0], a space, then weeks[2].
     */
    private String getWeekString(PlanTimeInfo info) {
        StringBuilder result = new StringBuilder();
        int weekday = info.getWeekday();
        for (int i = 0; i < 7; i++) {
            if ((weekday >> i & 1) == 1) {
                result.append(mWeeks[i]).append(" ");
            }
        }
        StringBuilder stringBuilder = result;
        if (stringBuilder.toString().endsWith(" ")) {
            stringBuilder = new StringBuilder(stringBuilder.substring(0, stringBuilder.length() - 1));
        }
        return stringBuilder.toString();
    }

    public interface OnClickListenerEditOrDelete {

        void OnClickListenerEdit(int position);

        void OnClickListenerDelete(int position);
    }

    public void setOnClickListenerEditOrDelete(OnClickListenerEditOrDelete onClickListenerEditOrDelete) {
        this.mOnClickListenerEditOrDelete = onClickListenerEditOrDelete;
    }

    /**
     * The parameter type is the plan list activity, which must implement OnItemActionListener for
     * this assignment to compile; a later call replaces the earlier listener.
     */
    public void setOnItemActionListener(ActivityPlanListThree listener) {
        this.mListener = listener;
    }

    /**
     * Flattens each virtual wall into x,y pairs, so a wall with count 3 yields [x0, y0, x1, y1,
     * x2, y2], and its point list must hold at least count entries. The three vectors stay
     * index-aligned with one entry per wall, and the wall total is passed as the line count. A
     * null list sends nothing.
     */
    private void updateWallData(RobotMapApi robotMapApi, List<SubscribeTask6090.DataBean.CleanOrder.Virwall> virwalls) {
        if (virwalls != null) {
            Log.i(TAG, "updateWallData: " + virwalls.toString());

            Vector<Integer> wallIdList = new Vector<>();
            Vector<Integer> wallTypeList = new Vector<>();
            Vector<float[]> wallPointList = new Vector<>();
            SubscribeTask6090.DataBean.CleanOrder.Virwall virwall;
            for (int i = 0; i < virwalls.size(); i++) {
                virwall = virwalls.get(i);
                Log.e(TAG, "updateWallData:--->> " + virwall);
                int wallID = virwall.getID();
                int wallType = virwall.getType();
                int wallCount = virwall.getCount();
                List<SubscribeTask6090.DataBean.CleanOrder.Virwall.Point> pointList = virwall.getPointList();
                float[] points = new float[wallCount * 2];
                for (int j = 0; j < wallCount; j++) {
                    points[j * 2] = pointList.get(j).getPointXFloat();
                    points[j * 2 + 1] = pointList.get(j).getPointYFloat();
                }
                wallIdList.add(wallID);
                wallTypeList.add(wallType);
                wallPointList.add(points);
                Log.i(TAG, "updateWallData: " + Arrays.toString(points));
            }
            int lineCount = virwalls.size();
            //更新虚拟墙点信息
            robotMapApi.updateAreaData(true, lineCount, wallIdList, wallTypeList, wallPointList);

        }
    }

}
