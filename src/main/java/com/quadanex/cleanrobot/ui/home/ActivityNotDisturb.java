/*
 * Lets the user view and change the robot's do-not-disturb period and, on device types 41 and 48,
 * a pause-air-dry preference. onResume draws cached values through updateView and asks the robot
 * for its preference. Device replies reach onPushMessage, which drops messages for other device
 * ids and dispatches by tag to parsers; these update the hour/minute fields and views on the UI
 * thread and cache the start and end in shared preferences. Each change from the switch or the
 * pickers goes through setQuietModeEnable as minutes since midnight, and each set reply triggers a
 * fresh get, so the screen is redrawn from the device's state.
 */
package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.PreferenceRsp;
import com.mivevo.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivityNotDisturb extends BaseActivity {
    private static final String TAG = "ActivityNotDisturb";
    private Switch mQuietSwitch;//勿扰开关
    private LinearLayout mQuietTimeLayout;
    private TextView mQuietTimeTv;
    private View mTimeStartLayout;
    private View mTimeEndLayout;
    private TextView mTimeStartText;
    private TextView mTimeEndText;
    /**
     * Created on the first call to showSetTimeDialog and reused after that, together with
     * mTimePicker from its layout.
     */
    private Dialog mSetTimeDialog;
    private TimePicker mTimePicker;
    /**
     * Picks which bound the picker edits: true for the start, false for the end. onClick sets it
     * before a picker opens, and showSetTimeDialog reads it.
     */
    private boolean mIsSetStart;
    /**
     * The quiet period is kept as hour and minute fields and sent as minutes since midnight, so
     * the defaults 22:00 and 07:00 become 1320 and 420. These defaults are also what updateView
     * reads when nothing is cached.
     */
    private int mStartHour = 22;
    private int mStartMinute = 0;
    private int mEndHour = 7;
    private int mEndMinute = 0;
    /**
     * Mirrors the quiet switch as last reported by the cache or the device. It gates the time rows
     * and the air-dry switch in onClick, and setQuietMode sends its negation.
     */
    private boolean isNotDisturb;
    private Switch scAirDry;
    /**
     * Last quiet_pause_airdry value parsed by refreshData, where 1 means on. setPauseAirDry sends
     * the opposite of it.
     */
    private int pauseAirDryValue;

    private TextView mTitleName;
    private ImageView mTitleBack;
    private View titleBack;
    /**
     * Both pickers are built once in onCreate as hour-and-minute wheel dialogs and are reused on
     * every click.
     */
    private TimePickerView pvStartTime;
    private TimePickerView pvEndTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the views and routes all their clicks to onClick. The pause-air-dry row stays in
        // its layout state unless the device type is 41 or 48.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_disturb);
        mQuietSwitch = findViewById(R.id.setting_quiet_switch);
        mQuietTimeLayout = findViewById(R.id.setting_quiet_time_layout);
        mQuietTimeTv = findViewById(R.id.tv_uiet_disturb_time);
        mTimeStartLayout = findViewById(R.id.setting_quiet_time_start_layout);
        mTimeEndLayout = findViewById(R.id.setting_quiet_time_end_layout);
        mTimeStartText = findViewById(R.id.setting_quiet_time_start_text);
        mTimeEndText = findViewById(R.id.setting_quiet_time_end_text);
        scAirDry =  (Switch) findViewById(R.id.sc_not_air_dry_disturb);
        mTitleName = findViewById(R.id.title_name);
        mTitleBack = findViewById(R.id.title_back);
        mTitleName.setText(getString(R.string.quiet_disturb_setting));
        //只有这两种机型显示暂停风干
        if(AppCache.deviceType == 41 || AppCache.deviceType == 48){
            findViewById(R.id.cl_not_air_dry_disturb).setVisibility(View.VISIBLE);
        }

        mTimeStartLayout.setOnClickListener(this);
        mTimeStartLayout.setOnClickListener(this);
        mTimeEndLayout.setOnClickListener(this);
        mQuietSwitch.setOnClickListener(this);
        mTitleBack.setOnClickListener(this);
        mTitleName.setOnClickListener(this);
        scAirDry.setOnClickListener(this);

        // The pickers must exist before any click reaches onClick, which calls setDate and show on
        // them.
        initStartTimePicker();
        initEndTimePicker();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading dialog is dismissed by refreshData when the preference reply arrives through
        // onPushMessage.
        showTimeOutLoadingDialog();
        int did = AppCache.did;
        RobotApplication.getMasterRequest().getDevicePreference(did);
        // Draws the cached quiet settings right away, so the screen has values while the device
        // reply is pending.
        updateView();
    }

    @Override
    public void onPushMessage(String tag, String message) {
        super.onPushMessage(tag, message);
        Log.e("TTT", "onPushMessege: --->>tag ; " +tag +" , "+ message);
        try {
            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
            int did = jsonObject.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (TextUtils.equals(tag, "status")) {

        } else if (TextUtils.equals(tag, "lock_device")) {
            Log.i("TTT", "onPushMessege: ---->> METHOD_SET_MODE METHOD_LOCK_DEVICE " + message);

        } else if (TextUtils.equals(tag, "get_time")) {

        } else if (TextUtils.equals(tag, "get_quiet_time")) {
            Log.i("TTT", "onPushMessege: ---->> METHOD_DEVICE_GET_QUIET_TIME " + message);
            // The device's current quiet settings: switch state plus begin and end minutes.
            getQuietTimeResponseJava(message);
        } else if (TextUtils.equals(tag, "set_quiet_time")) {
            // Reply to setQuietModeEnable; it triggers a new get_quiet_time request.
            setQuietTimeResponseJava(message);
        }
        else if(TextUtils.equals(tag,"set_preference")){
            // Reply to setDevicePreference from setPauseAirDry.
            getResultPreferences(message);
        }
        else if(TextUtils.equals(tag,"get_preference")){
           //获取之前的状态
            refreshData(message);
        }
    }

    /**
     * Parses the reply as DeviceCtrl.DataBean. On result 0 it asks for the preference again, so
     * the air-dry switch is redrawn from the device by refreshData, and the loading dialog stays
     * up until then. Any other result closes the dialog and shows a failure toast on the UI
     * thread. A parse exception only closes the dialog.
     */
    private void getResultPreferences(String message) {
        try {
            Gson gson = new Gson();
            DeviceCtrl.DataBean dataBean = gson.fromJson(message,DeviceCtrl.DataBean.class);
            if(dataBean.getResult() == 0) {//设置成功
                int did = AppCache.did;
                RobotApplication.getMasterRequest().getDevicePreference(did);
            }else{
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    RobotToast.getInstance(ActivityNotDisturb.this).show(mContext.getString(R.string.set_failed));
                });

            }
        }catch (Exception e){
            dismissLoadingDialog();
        }
    }

    private void refreshData(String message) {
        // Dismissed before parsing, so the dialog closes even when the message cannot be parsed.
        dismissLoadingDialog();
        try {
            Gson gson = new Gson();
            PreferenceRsp  prefData = gson.fromJson(message,PreferenceRsp.class);
            runOnUiThread(()->{
                // Any value other than 1 leaves the switch unchecked.
                pauseAirDryValue = prefData.getQuiet_pause_airdry();
                scAirDry.setChecked(1==pauseAirDryValue);
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Routes every click registered in onCreate.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.setting_quiet_switch:
                setQuietMode();
                break;
            case R.id.setting_quiet_time_start_layout:
                // The time rows do nothing while quiet mode is off, which matches the dimmed
                // layout drawn by updateView.
                if (!isNotDisturb) {
                    break;
                }

                mIsSetStart = true;
                // The picker opens on the time currently shown in the start row, parsed by
                // Utils.getCalendar.
                Calendar calendar = Utils.getCalendar(mTimeStartText.getText().toString());
                pvStartTime.setDate(calendar);
                pvStartTime.show(v);

                break;
            case R.id.setting_quiet_time_end_layout:
                if (!isNotDisturb) {
                    break;
                }

                mIsSetStart = false;
                String time = mTimeEndText.getText().toString();
                // The end row may start with the next-day text added by updateView or the end
                // picker. It is cut off before parsing, so a label of the next-day text plus
                // "07:00" becomes "07:00".
                if(time.contains(getString(R.string.nextDay))){
                    time =  time.substring(getString(R.string.nextDay).length());
                }
                Calendar calendars = Utils.getCalendar(time);
                LogUtils.d(TAG,"TTT_Calendars222-->"+calendars);
                pvEndTime.setDate(calendars);
                pvEndTime.show(v);

                break;
            case R.id.sc_not_air_dry_disturb:
                //请求设置暂停风干配置
                if(!isNotDisturb){
                    break;
                }
                setPauseAirDry();
                break;
            default:
                break;
        }
    }

    /**
     * A disabled switch means quiet mode is off (updateView disables it then) or a tap was made
     * less than a second ago. The request sends preference id 20 with the opposite of
     * pauseAirDryValue: 1 becomes 0 and anything else becomes 1. The switch is re-enabled one
     * second later through a Handler on the calling thread, which for onClick is the main thread.
     */
    private void setPauseAirDry() {
        if(!scAirDry.isEnabled()){//暂停使用
            return;
        }
        // Posts a run-log entry on the default EventBus.
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置勿扰模式下的暂停风干"));
        showTimeOutLoadingDialog();
        scAirDry.setEnabled(false);
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did,20,pauseAirDryValue == 1 ? 0:1);

        new Handler().postDelayed(()->{
            scAirDry.setEnabled(true);
        },1000);

    }

    private void setQuietMode() {
        LogUtils.i("TTT","setQuietMode");

        // Sends the opposite state with the current times. Fields and views change only once the
        // device reply comes back through set_quiet_time and then get_quiet_time.
        setQuietModeEnable(!isNotDisturb);
    }

    /**
     * Sends the switch state and both bounds as minutes since midnight, so 22:30 to 07:00 goes as
     * 1350 and 420. The same three values are also appended as strings to the list from
     * NativeCallerImpl.getListParams().
     */
    private void setQuietModeEnable(boolean enable) {
        List<String> list = NativeCallerImpl.getInstance().getListParams();
        if (enable) {
            list.add("1");
        } else {
            list.add("0");
        }
        list.add((mStartHour * 60 + mStartMinute) + "");
        list.add((mEndHour * 60 + mEndMinute) + "");

        showTimeOutLoadingDialog();
        // The reply arrives with tag set_quiet_time and is handled in setQuietTimeResponseJava.
        RobotApplication.getMasterRequest().setQuietMode(AppCache.did, enable, mStartHour * 60 + mStartMinute, mEndHour * 60 + mEndMinute);

    }

    private void updateView() {
        // quietEnable defaults to 0, so the screen shows quiet mode as off until the device has
        // reported once.
        int quietEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 0);
        int quietStart = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", (mStartHour * 60 + mStartMinute));
        int quietEnd = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", (mEndHour * 60 + mEndMinute));
        Log.i("info", "quietEnablequietEnable==" + quietEnable);

        mQuietSwitch.setChecked(quietEnable == 1);
        isNotDisturb = quietEnable ==1 ;
        // Cached minutes are split back into hours and minutes, so 1320 gives 22:00 and 420 gives
        // 07:00.
        mStartHour = quietStart / 60;
        mStartMinute = quietStart % 60;
        mEndHour = quietEnd / 60;
        mEndMinute = quietEnd % 60;

        String mTimeStartValue = Utils.getFormatTime(this,mStartHour, mStartMinute).trim();
        mTimeStartText.setText(mTimeStartValue);

        String mTimeEndValue = Utils.getFormatTime(ActivityNotDisturb.this,mEndHour, mEndMinute).trim();
        // An end at or before the start in minutes crosses midnight. With 22:00 and 07:00, 420 <=
        // 1320, so the end gets the next-day prefix; 08:00 to 12:00 does not.
        if(mEndHour * 60 + mEndMinute <= mStartHour * 60 + mStartMinute){
            mTimeEndValue = getResources().getString(R.string.nextDay)+ mTimeEndValue;
        }


        // The air-dry switch is usable only while quiet mode is on. The summary shows the
        // start-end range, or the closed text when quiet mode is off.
        if (quietEnable == 1) {
            scAirDry.setEnabled(true);
            mQuietTimeLayout.setAlpha(1.0f);
            String mQuietTimeValue = mTimeStartValue+ "-" + mTimeEndValue;
            mQuietTimeTv.setText(mQuietTimeValue);
        } else {
            scAirDry.setEnabled(false);
            mQuietTimeLayout.setAlpha(0.4f);
            mQuietTimeTv.setText(getString(R.string.home_mode_close_three));
        }
        mTimeEndText.setText(mTimeEndValue);

        // Writes the bounds back, so the cache holds values even on a first run that only used the
        // defaults.
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietStart", (mStartHour * 60 + mStartMinute));
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnd", (mEndHour * 60 + mEndMinute));
    }

    /**
     * Does the same as updateView, but from the device reply instead of the cache. quietEnable is
     * cached on the calling thread, before the UI update, so a later updateView shows the device's
     * state. The fields change only inside the posted Runnable, and the loading dialog is
     * dismissed right after posting. If parsing throws, the error is logged and
     * dismissLoadingDialog is skipped.
     */
    private void getQuietTimeResponseJava(String message) {

        try {
            Gson gson = new Gson();
            DeviceCtrl.DataBean deviceCtrl = gson.fromJson(message, DeviceCtrl.DataBean.class);
            Log.d(TAG, "getQuietTimeResponseJava   " + deviceCtrl.getBegin_time() + "===" + deviceCtrl.getEnd_time());
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", deviceCtrl.getIs_open());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mQuietSwitch.setChecked(deviceCtrl.getIs_open() == 1);
                    isNotDisturb = deviceCtrl.getIs_open() == 1;
                    mStartHour = deviceCtrl.getBegin_time() / 60;
                    mStartMinute = deviceCtrl.getBegin_time() % 60;
                    // The end minutes are cast to int before being split into hour and minute.
                    mEndHour = (int) (deviceCtrl.getEnd_time() / 60);
                    mEndMinute = (int) (deviceCtrl.getEnd_time() % 60);

                    String  mTimeStartValue = Utils.getFormatTime(ActivityNotDisturb.this,mStartHour, mStartMinute).trim();
                    mTimeStartText.setText(mTimeStartValue);

                    String mTimeEndValue = Utils.getFormatTime(ActivityNotDisturb.this,mEndHour, mEndMinute).trim();
                    if(mEndHour * 60 + mEndMinute <= mStartHour * 60 + mStartMinute){
                        mTimeEndValue = getResources().getString(R.string.nextDay)+ mTimeEndValue;
                    }

                    if (deviceCtrl.getIs_open() == 1) {
                        scAirDry.setEnabled(true);
                        mQuietTimeLayout.setAlpha(1.0f);
                        String mQuietTimeValue =mTimeStartValue +"-"+ mTimeEndValue;
                        mQuietTimeTv.setText(mQuietTimeValue);
                    } else {
                        scAirDry.setEnabled(false);
                        mQuietTimeLayout.setAlpha(0.4f);
                        mQuietTimeTv.setText(getString(R.string.home_mode_close_three));
                    }
                    mTimeEndText.setText(mTimeEndValue);

                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietStart", (mStartHour * 60 + mStartMinute));
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnd", (mEndHour * 60 + mEndMinute));
                }
            });

            dismissLoadingDialog();

        } catch (Exception e) {
            Log.e(TAG, "getQuietTimeResponseJava: " + e);
        }
    }

    private void setQuietTimeResponseJava(String message) {
        // The new request goes out before the result is read, so the view is refreshed from
        // get_quiet_time even when setting failed or the reply cannot be parsed.
        RobotApplication.getMasterRequest().getQuietMode(AppCache.did);
        try {

            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
            final int result = jsonObject.get("result").getAsInt();
            Log.i("TTT", "setQuietTimeResponseJava: result " + result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A non-zero result means the device rejected the change; only a toast is
                    // shown here.
                    if (result != 0) {
                        RobotToast.getInstance(ActivityNotDisturb.this).show(mContext.getString(R.string.set_failed));
                    }

                }
            });

        } catch (Exception e) {
            Log.e("TTT", "setQuietTimeResponseJava: " + e);
        }
    }

    /**
     * Alternative editor that uses the platform TimePicker in a full-width dialog at the bottom of
     * the screen, built on the first call only. It preloads the bound chosen by mIsSetStart. While
     * it is open, each wheel change writes straight into the hour and minute fields. OK sends the
     * times with quiet mode on. Cancel only detaches the listener, so values changed before
     * cancelling stay in the fields.
     */
    private void showSetTimeDialog() {
        if (mSetTimeDialog == null) {
            mSetTimeDialog = new Dialog(this);
            mSetTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mSetTimeDialog.setContentView(R.layout.dialog_time_set);
            mSetTimeDialog.setCanceledOnTouchOutside(true);
            mTimePicker = mSetTimeDialog.findViewById(R.id.set_time_picker);
            //set view to 24 hour
            mTimePicker.setIs24HourView(true);
            Window window = mSetTimeDialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.horizontalMargin = 0;
            window.setAttributes(lp);
        }
        //以下两种系统版本设置方法不同
        if (mIsSetStart) {
            if (Build.VERSION.SDK_INT >= 23) {
                mTimePicker.setHour(mStartHour);
                mTimePicker.setMinute(mStartMinute);
            } else {
                mTimePicker.setCurrentHour(mStartHour);
                mTimePicker.setCurrentMinute(mStartMinute);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                mTimePicker.setHour(mEndHour);
                mTimePicker.setMinute(mEndMinute);
            } else {
                mTimePicker.setCurrentHour(mEndHour);
                mTimePicker.setCurrentMinute(mEndMinute);
            }
        }
        // Applied on every show, not only when the dialog is built.
        Utils.setTimePickerDividerColor(mContext, mTimePicker);
        //set to update immediately,so user can see the result in real time
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {
                if (mIsSetStart) {
                    mStartHour = hour;
                    mStartMinute = minute;
                    LogUtils.i(TAG, "onTimeChanged start");
                } else {
                    mEndHour = hour;
                    mEndMinute = minute;
                    LogUtils.i(TAG, "onTimeChanged end");
                }
            }
        });

        Button dialogOkBtn = mSetTimeDialog.findViewById(R.id.dialog_ok_button);
        dialogOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing while the activity is finishing is skipped, but the times are still
                // sent.
                if (!isFinishing()) {
                    mSetTimeDialog.dismiss();
                }
                // Detached so that later wheel changes, before the next show, cannot move the
                // fields.
                mTimePicker.setOnTimeChangedListener(null);
                setQuietModeEnable(true);
            }
        });

        mSetTimeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mTimePicker.setOnTimeChangedListener(null);
            }
        });

        // Avoids a second show while it is open and a show on a finishing activity.
        if (!mSetTimeDialog.isShowing()&& !isFinishing()) {
            mSetTimeDialog.show();
        }
    }

    private void initStartTimePicker() {
        // The setType flags show only the hour and minute wheels. isDialog(true) makes the library
        // build the Dialog that getDialog returns below.
        pvStartTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v, int a) {//选中事件回调
                // Checks the chosen start against the stored end. Equal times are rejected. The
                // span check uses hours only: if the start hour is later than the end hour, the
                // overnight span is 24 - start + end, so 23 to 7 gives 8 and passes, while 5 to 0
                // gives 19 and is rejected. Otherwise the difference must be at most 18, so 2 to
                // 22 gives 20 and is rejected.
                int hour = date.getHours();
                int minutes = date.getMinutes();
                if(mEndHour ==hour&&minutes==mEndMinute){
                    RobotToast.getInstance(ActivityNotDisturb.this).show(getResources().getString(R.string.Start_end_time_same));
                    return ;
                }
                if(hour>mEndHour){
                    if(24-hour+mEndHour>18){
                        RobotToast.getInstance(ActivityNotDisturb.this).show(getResources().getString(R.string.start_end_time_18));
                        return ;
                    }
                }else{
                    if(Math.abs(mEndHour-hour)>18){
                        RobotToast.getInstance(ActivityNotDisturb.this).show(getResources().getString(R.string.start_end_time_18));
                        return;
                    }
                }

                // The fields change only after both checks pass, so a rejected choice leaves the
                // old start in place.
                mStartHour = date.getHours();
                mStartMinute = date.getMinutes();

                String mTimeStartValue = getTime(date);
                mTimeStartText.setText(mTimeStartValue.trim());
                // Sent with quiet mode on, since the start row opens only while isNotDisturb is
                // true.
                setQuietModeEnable(true);
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                Log.i("pvTime", "onTimeSelectChanged");
            }
        }).setTextBold(false)
                .setTitleText(getResources().getString(R.string.setting_quiet_time_start))
                .setTypeface(Typeface.DEFAULT)
                .setContentTextSize(19)
                .setTitleSize(18)
                .setDividerColor(getResources().getColor(R.color.theme_transparent))
                .setTitleColor(getResources().getColor(R.color.theme_black))
                .setTextColorCenter(getResources().getColor(R.color.theme_color))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setType(new boolean[]{false, false, false, true, true, false}).isDialog(true).setTextColorOut(getResources().getColor(R.color.text_error_gray)).addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).build();

        // The dialog is stretched to full width at the bottom, with a slide animation and a 0.4
        // background dim.
        Dialog mDialog = pvStartTime.getDialog();
        if(mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvStartTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if(dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.4f);
            }
        }
    }

    private void initEndTimePicker() {
        pvEndTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v, int a) {//选中事件回调

                // Same checks as the start picker, with the roles swapped. Start 22 and end 7 give
                // 24 - 22 + 7 = 9 and pass; start 20 and end 1 give 5 and pass.
                int hour = date.getHours();
                int minutes = date.getMinutes();
                if(hour ==mStartHour&&mStartMinute==minutes){
                    RobotToast.getInstance(ActivityNotDisturb.this).show(getResources().getString(R.string.Start_end_time_same));
                    return ;
                }
                if(mStartHour>hour){
                    if(24-mStartHour+hour>18){
                        RobotToast.getInstance(ActivityNotDisturb.this).show(getResources().getString(R.string.start_end_time_18));
                        return ;
                    }
                }else{
                    if(Math.abs(hour-mStartHour)>18){
                        RobotToast.getInstance(ActivityNotDisturb.this).show(getResources().getString(R.string.start_end_time_18));
                        return;
                    }
                }

                // The fields change only after validation, and the label is built from the new
                // values.
                mEndHour = date.getHours();
                mEndMinute = date.getMinutes();
                String mTimeEndValue = getTime(date);

                // The times are compared in minutes, so any end time at or before the start time is
                // labelled as next day. For example, 22:00 to 07:00 shows the end as the next-day
                // text followed by 07:00.
                if(mEndHour * 60 + mEndMinute <= mStartHour * 60 + mStartMinute){
                    mTimeEndValue = getResources().getString(R.string.nextDay)+ mTimeEndValue;
                }
                mTimeEndText .setText(mTimeEndValue.trim());
                // Sent with quiet mode on, since the end row opens only while isNotDisturb is
                // true.
                setQuietModeEnable(true);

            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                Log.i("pvTime", "onTimeSelectChanged");
            }
        }).setTextBold(false)
                .setTitleText(getResources().getString(R.string.setting_quiet_time_end))
                .setTypeface(Typeface.DEFAULT)
                .setContentTextSize(19)
                .setTitleSize(18)
                .setDividerColor(getResources().getColor(R.color.theme_transparent))
                .setTitleColor(getResources().getColor(R.color.theme_black))
                .setTextColorCenter(getResources().getColor(R.color.theme_color))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setType(new boolean[]{false, false, false, true, true, false}).isDialog(true).setTextColorOut(getResources().getColor(R.color.text_error_gray)).addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).build();

        // Same bottom, full-width layout and animation as the start picker's dialog.
        Dialog mDialog = pvEndTime.getDialog();
        if(mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvEndTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if(dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.4f);
            }
        }
    }


    /**
     * Formats in 24-hour form in the default time zone, the same zone Date.getHours uses in the
     * pickers; 7:05 pm becomes "19:05".
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }


}
