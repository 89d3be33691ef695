package com.quadanex.cleanrobot.ui.home.trhv;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityRestrictArea;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Home screen that shows the map, the robot's status and the clean-mode controls. It sends mode,
 * suction and water settings to the device.
 */
public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent,
        RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener,
        OnBinaryDataListener, GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener,
        RobotMapApi.MapInfoListener {
    public int mFaultCode;
    private final WeakHandler mHandler;
    private List<CustomCleanBean.RoomPerBean> listCustomize;
    private boolean isFirstLoadCustom;
    private int mCurrentMode;

    /**
     * Static, so the value is shared by every instance of this activity and survives recreation of
     * it. It starts at -1 and showDialogBreak proceeds only on 1.
     */
    public static int mAreaCleanFlag = -1;
    private int mCurrentWorkStatus;

    private LinearLayout llPowerButton;
    private LinearLayout llWaterButton;

    private LinearLayout mLFirstGear;
    private LinearLayout mLSecondGear;
    private LinearLayout mLThirdGear;

    private int config_mop_index; //扫地/扫拖/单拖 模式索引
    private int mMopType;
    private TextView second_gear_text;
    private TextView third_gear_text;
    private ImageView mIvFirstGear, mIvSecondGear, mIvThirdGear;

    private TextView sweep_Single_drag_text;
    private LinearLayout mLlHomeModeNormal, mLlSuctionQuiet, mLlMidRange, mLlSuctionStrong;
    private ImageView mIvSuctionQuiet, mIvSuctionNormal, mIvSuctionStrong, mIvSuctionRange;
    private TextView suction_quiet_text, suction_normal_text, suction_strong_text, suction_range_text;
    private boolean mIsAreaEdit;
    private boolean mIsSpot;
    private ImageView mSpotImage;
    private RelativeLayout mSpotLayout;
    private RobotMapApi mRobotMapApi;
    private boolean isGoCharge;
    private RelativeLayout mAreaEditLayout;
    private ImageView mAreaEditImage;
    private int RestrictedArea;
    private View mLlStatusCleaning;
    private ImageView mIvSweepMop, mIvSweepDrag, mIvSweepMopping;
    private TextView mSweepMopText, sweep_mop_text, tvMopShowStatus;
    private TextView first_gear_text;
    private CustomizeCleanAdp adpCustomize;
    private TextView tvWaterStatus, tvSuctionMopping, tvSelectRoomCount;
    private View llSelectRoomCount;

    private void setEditAreaMode() {
        mLlStatusCleaning.setVisibility(View.VISIBLE);
        // The first four statuses and isGoCharge are already covered by isWorking(), so only the
        // two fault codes add cases. Any match asks for confirmation before stopping; otherwise
        // area editing starts at once.
        if (mCurrentWorkStatus == 7 || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 1 || mCurrentWorkStatus == 45
                || isGoCharge || mFaultCode == 2110 || mFaultCode == 2108
                || isWorking()) {//当前工作状态 (LDS数值)
            showStopAreaClean();
        } else {
            // The cached edge mode is reset to 0 before area editing begins.
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);//清除之前的清扫模式
            // Mode 4 acts as a toggle: calling this while already in area mode stops cleaning
            // instead of entering editing again.
            if (mCurrentMode == 4) {
                exitEditAreaMode();
            } else {
                mRobotMapApi.clearAreaMap();
                clickAreaCleanButton();//开始执行区域编辑
            }
        }
    }

    /**
     * Polling for the map stops before the stop request, with a loading dialog that times out.
     */
    private void exitEditAreaMode() {
        showTimeOutLoadingDialog();
        cancelGetMapTimer();
        stopClean(ActivityHomeThreeHVNew.this);
    }

    private void showStopAreaClean() {
        new RobotDialogThree(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.switching_zone_cleaning)) // 停止当前工作，切换到区域清扫吗？
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();//loading 圈圈
                        cancelGetMapTimer();

                        stopClean(ActivityHomeThreeHVNew.this);
                        mRobotMapApi.setIsSelectRoom(false);
                        mRobotMapApi.clearAreaMap();

                        // Status 0 is not in either busy list, so a repeat tap during the
                        // one-second delay below goes straight to area editing instead of asking
                        // again.
                        mCurrentWorkStatus = 0;
                        // Area editing starts one second after the stop request rather than right
                        // after it.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickAreaCleanButton();//开始执行区域编辑
                            }
                        }, 1000);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling leaves the robot's work untouched and only clears the edit
                        // flag.
                        isEditArea = false;
                    }
                })
                .show();
    }

    private boolean isEditArea;

    private void showDialogCutWork() {
        new RobotDialogThree(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.msg_break_work))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The mode index is zero-based but the cached "Sweep" value is one-based,
                        // matching setSweepStatus. For example, index 1 sends
                        // setCleanPreference(7, 1) and caches Sweep = 2. Any other index does
                        // nothing and the dialog just closes.
                        if (0 == config_mop_index) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击扫地模式按钮"));
                            showLoadingDialog();
                            //APP存储扫地
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 1);
                            setCleanPreference(7, 0);
                        } else if (1 == config_mop_index) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击扫拖模式按钮"));
                            showLoadingDialog();
                            setCleanPreference(7, 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 2);
                        } else if (2 == config_mop_index) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击单拖模式按钮"));
                            showLoadingDialog();
                            setCleanPreference(7, 2);
                            //APP存储单拖
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 3);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();

    }

    private void showDialogBreak() {
        RobotDialogThree dialogThree = new RobotDialogThree(this).builder();
        dialogThree.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.msg_break_work))
                .setPositiveButton(getString(R.string.ok), v -> {
                    // Only flag value 1 opens the restricted-area screen. It is first sent back to
                    // charge, then the screen opens two seconds later. Any other value, including
                    // the initial -1, shows the no-map toast.
                    if (1 == mAreaCleanFlag) {
                        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置区域编辑"));
                        clickBackChargeJava(false);
                        mHandler.postDelayed(() -> {
                            Intent intents = new Intent(getApplicationContext(), ActivityRestrictArea.class);
                            startActivity(intents);
                        }, 2000);
                    } else {
                        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
                    }
                })
                .setNegativeButton(getString(R.string.cancel), v -> dialogThree.dismiss())
                .show();
    }

    /**
     * Unlike showStopAreaClean, this neither clears the area map nor resets mCurrentWorkStatus
     * before the delayed switch to area editing.
     */
    private void showStopSpotClean() {
        new RobotDialogThree(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.switching_fixed_point))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelGetMapTimer();//停掉检测任务器
                        stopClean(ActivityHomeThreeHVNew.this);
                        mRobotMapApi.setIsSelectRoom(false);
                        baseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickAreaCleanButton();//开始执行区域编辑
                            }
                        }, 1000);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }


    /**
     * Returning to charge counts as working, whatever the status code.
     */
    private boolean isWorking() {
        if (mCurrentWorkStatus == 1 || mCurrentWorkStatus == 4
                || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9
                || mCurrentWorkStatus == 30 || mCurrentWorkStatus == 31
                || mCurrentWorkStatus == 36 || mCurrentWorkStatus == 37
                || mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27
                || mCurrentWorkStatus == 45 || isGoCharge) {
            return true;
        }
        return false;
    }

    private void setCleanPreference(int key, int workType) {
        LogUtils.i("Robot", "setCleanPreference -> value : " + workType + ", type : " + key);
        // In statuses 35 and 14, the current spot (3) or area (4) mode is re-applied before the
        // new preference is sent.
        if (35 == mCurrentWorkStatus || 14 == mCurrentWorkStatus) {
            if (mCurrentMode == 3) {
                setSpotMode();
            } else if (mCurrentMode == 4) {
                setEditAreaMode();
            }
        }

        // The preference request goes out 500 ms later, after any spot or area mode switch above
        // has been issued. Each call schedules its own request, so repeated taps send repeated
        // requests.
        mHandler.postDelayed(() -> {
            RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, key, workType);//设置扫地模式
        }, 500);
    }

    /**
     * Everything is greyed first so that at most one mode is highlighted. Values other than 1 to 3
     * leave all greyed and keep the previous tvMopShowStatus text.
     */
    private void setSweepStatus(int sweepStatus) {
        mSweepMopText.setTextColor(getResources().getColor(R.color.text_gray));
        sweep_mop_text.setTextColor(getResources().getColor(R.color.text_gray));
        sweep_Single_drag_text.setTextColor(getResources().getColor(R.color.text_gray));

        mIvSweepMop.setImageResource(R.mipmap.mop_grey);
        mIvSweepMopping.setImageResource(R.mipmap.moping_grey);
        mIvSweepDrag.setImageResource(R.mipmap.simple_drag_grey);

        switch (sweepStatus) {
            case 1://扫地
                tvMopShowStatus.setText(getResources().getString(R.string.sweep_floor));
                mSweepMopText.setTextColor(getResources().getColor(R.color.theme_blue));
                setSweepAble();
                break;
            case 2://扫拖
                tvMopShowStatus.setText(getResources().getString(R.string.moping));
                sweep_mop_text.setTextColor(getResources().getColor(R.color.theme_blue));
                setAllMopAble();
                break;
            case 3://单拖
                tvMopShowStatus.setText(getResources().getString(R.string.Single_drag));
                sweep_Single_drag_text.setTextColor(getResources().getColor(R.color.theme_blue));
                setDragAble();
                break;
            default:
                break;
        }
    }

    /**
     * Sweep only: the water gears are dimmed and not clickable. Suction stays usable unless the
     * robot is returning to charge, and in that case the power alpha is left as it was.
     */
    private void setSweepAble() {
        mIvSweepMop.setImageResource(R.mipmap.mop);
        mIvSweepDrag.setImageResource(R.mipmap.simple_drag_grey);
        mIvSweepMopping.setImageResource(R.mipmap.moping_grey);
        llWaterButton.setAlpha(0.2f);
        if (!isGoCharge) {
            llPowerButton.setAlpha(1.0f);
        }

        mLFirstGear.setClickable(false);
        mLSecondGear.setClickable(false);
        mLThirdGear.setClickable(false);

        if (!isGoCharge) {
            mLlSuctionQuiet.setClickable(true);
        }
        if (!isGoCharge) {
            mLlHomeModeNormal.setClickable(true);
        }
        if (!isGoCharge) {
            mLlMidRange.setClickable(true);
        }
        if (!isGoCharge) {
            mLlSuctionStrong.setClickable(true);
        }
    }

    /**
     * Mop only: suction is dimmed and not clickable, and the water gears are enabled.
     */
    private void setDragAble() {
        mIvSweepMop.setImageResource(R.mipmap.mop_grey);
        mIvSweepDrag.setImageResource(R.mipmap.simple_drag);
        mIvSweepMopping.setImageResource(R.mipmap.moping_grey);
        llPowerButton.setAlpha(0.2f);
        llWaterButton.setAlpha(1.0f);

        mLlSuctionQuiet.setClickable(false);
        mLlHomeModeNormal.setClickable(false);
        mLlMidRange.setClickable(false);
        mLlSuctionStrong.setClickable(false);
        mLFirstGear.setClickable(true);
        mLSecondGear.setClickable(true);
        mLThirdGear.setClickable(true);
    }

    /**
     * Sweep and mop: both suction and water controls are enabled, regardless of isGoCharge.
     */
    private void setAllMopAble() {
        mIvSweepMop.setImageResource(R.mipmap.mop_grey);
        mIvSweepDrag.setImageResource(R.mipmap.simple_drag_grey);
        mIvSweepMopping.setImageResource(R.mipmap.mopping);
        llPowerButton.setAlpha(1.0f);
        llWaterButton.setAlpha(1.0f);

        mLlSuctionQuiet.setClickable(true);
        mLlHomeModeNormal.setClickable(true);
        mLlMidRange.setClickable(true);
        mLlSuctionStrong.setClickable(true);
        mLFirstGear.setClickable(true);
        mLSecondGear.setClickable(true);
        mLThirdGear.setClickable(true);
    }

    /**
     * 1 quiet, 2 normal, 3 mid range, 4 strong. Other values grey out all four and keep the
     * previous tvSuctionMopping text.
     */
    private void setSuctionStatus(int suctionStatus) {
        suction_quiet_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_normal_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_range_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_strong_text.setTextColor(getResources().getColor(R.color.text_gray));

        mIvSuctionQuiet.setImageResource(R.mipmap.sution_quiet_grey);
        mIvSuctionNormal.setImageResource(R.mipmap.home_normal_grey);
        mIvSuctionRange.setImageResource(R.mipmap.mid_range_grey);
        mIvSuctionStrong.setImageResource(R.mipmap.suction_strong_grey);

        switch (suctionStatus) {
            case 1:
                suction_quiet_text.setTextColor(getResources().getColor(R.color.theme_blue));

                mIvSuctionQuiet.setImageResource(R.mipmap.sution_quiet);
                tvSuctionMopping.setText(getResources().getString(R.string.suction_quiet));
                break;
            case 2:
                suction_normal_text.setTextColor(getResources().getColor(R.color.theme_blue));

                mIvSuctionNormal.setImageResource(R.mipmap.home_normal);
                tvSuctionMopping.setText(getResources().getString(R.string.home_mode_normal));
                break;
            case 3:
                suction_range_text.setTextColor(getResources().getColor(R.color.theme_blue));

                mIvSuctionRange.setImageResource(R.mipmap.mid_range);
                tvSuctionMopping.setText(getResources().getString(R.string.mid_range));
                break;
            case 4:
                suction_strong_text.setTextColor(getResources().getColor(R.color.theme_blue));

                mIvSuctionStrong.setImageResource(R.mipmap.suction_strong);
                tvSuctionMopping.setText(getResources().getString(R.string.suction_strong));
                break;
            default:
                break;
        }
    }

    /**
     * Water gears 1 to 3. Other values grey out all three and keep the previous tvWaterStatus
     * text.
     */
    private void setGearStatus(int gearStatus) {
        first_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
        second_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
        third_gear_text.setTextColor(getResources().getColor(R.color.text_gray));

        mIvFirstGear.setImageResource(R.mipmap.first_gear_grey);
        mIvSecondGear.setImageResource(R.mipmap.second_gear_grey);
        mIvThirdGear.setImageResource(R.mipmap.third_gear_grey);

        switch (gearStatus) {
            case 1:
                first_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.frist_gear));

                mIvFirstGear.setImageResource(R.mipmap.first_gear);
                break;
            case 2:
                second_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.Second_gear));

                mIvSecondGear.setImageResource(R.mipmap.second_gear);
                break;
            case 3:
                third_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.third_gear));
                mIvThirdGear.setImageResource(R.mipmap.third_gear);
                break;
            default:
                break;
        }
    }

    private int areaEditor1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 makes area edit and spot available again. Code 2 greys them out. Code 3
        // applies a room customization and code 4 a new room order. Codes 1 and 2 read extras
        // outside the try block, so they need an Intent with extras.
        if (requestCode == 1) {
            if (resultCode == 1) {
                areaEditor1 = data.getExtras().getInt("AreaEditor");
                mAreaEditLayout.setVisibility(View.VISIBLE);
                mSpotLayout.setVisibility(View.VISIBLE);
                mIsAreaEdit = false;
                mIsSpot = false;
                mAreaEditImage.setImageResource(R.mipmap.home_edit_new);
                mSpotImage.setImageResource(R.mipmap.home_spot_new);
            } else if (resultCode == 2) {
                RestrictedArea = data.getExtras().getInt("RestrictedArea");
                mIsAreaEdit = true;
                mIsSpot = true;
                mAreaEditImage.setImageResource(R.mipmap.home_edit_gray_new);
                mSpotImage.setImageResource(R.mipmap.home_spot_grey);
            } else {
                // Exceptions from result codes 3 and 4 are swallowed. Whatever ran before the
                // failure stays applied and the rest is skipped.
                try {
                    if (resultCode == 3) {
                        // Set before the extras are read, so it stays true even if reading them
                        // fails.
                        isFirstLoadCustom = true;

                        List<CustomCleanBean.RoomPerBean> listCustomCleanA = (List<CustomCleanBean.RoomPerBean>) data.getExtras().getSerializable("CustomizeCleanA");
                        // The room preferences and clean mode 31 are pushed to the map before the
                        // list is checked, so this happens even for an empty or null list. A null
                        // list then throws in the count loop, leaving the room-count label
                        // unchanged.
                        mRobotMapApi.setRoomCleanPerference(listCustomCleanA, mMopType);//设置房间的个性模式
                        mRobotMapApi.setCurrentCleanMode(31, false);

                        Log.i("info", "onActivityResult2==" + listCustomCleanA);
                        // An empty result keeps the previous rooms in listCustomize. The count
                        // below is still 0, so the label is hidden.
                        if (listCustomCleanA != null && listCustomCleanA.size() > 0) {
                            listCustomize.clear();
                            listCustomize.addAll(listCustomCleanA);

                            setCustomizeListIsEnable();
                            adpCustomize.notifyDataSetChanged();
                        }
                        int roomCount = 0;
                        // 统计已选房间数
                        for (int i = 0; i < listCustomCleanA.size(); i++) {
                            int choose = listCustomCleanA.get(i).getChoose();
                            if (choose == 1) {
                                roomCount++;
                            }
                        }
                        if (roomCount > 0) {
                            llSelectRoomCount.setVisibility(View.VISIBLE);
                            tvSelectRoomCount.setText(getString(R.string.selected_room_count, roomCount + ""));
                        } else {
                            llSelectRoomCount.setVisibility(View.GONE);
                        }
                    } else if (resultCode == 4) {
                        // An empty or null sort result leaves the current list untouched and does
                        // not change the room-count label.
                        List<CustomCleanBean.RoomPerBean> listCustomCleanA = (List<CustomCleanBean.RoomPerBean>) data.getExtras().getSerializable("CustomizeSort");
                        if (listCustomCleanA != null && listCustomCleanA.size() > 0) {
                            listCustomize.clear();
                            listCustomize.addAll(listCustomCleanA);

                            setCustomizeListIsEnable();
                            Log.i("ActHomeThreeHVNew", "RestrictedArea_listCustomize=" + listCustomize);
                            adpCustomize.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        // areaEditor1 and RestrictedArea keep their values from earlier results when this result
        // did not set them.
        Log.i("ActHomeThreeHVNew", areaEditor1 + ",RestrictedArea=" + RestrictedArea + ",requestCode=" + requestCode + ",resultCode==" + resultCode);
    }
}
