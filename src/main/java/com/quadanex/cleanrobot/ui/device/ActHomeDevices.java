/*
 * Runs the device home screen, which switches between a device-list fragment and a personal
 * fragment from the bottom navigation bar. A Handler drives the device-list, share-list and login
 * requests. Responses arrive in onResponse, keyed by a message property number, and go to parsers
 * that filter devices, cache them per user, choose a default device and post a refreshDataList
 * event on EventBus. On resume, a logged-in user starts the data cycle at once; otherwise the
 * stored token is checked first. A self-rescheduling 10-second message keeps both lists fresh
 * until onPause removes it.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.clj.fastble.BleManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.DevicesHomeAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.EventDevsInfo;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.main.activity.ActShareDevices;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.main.fragment.HomeFragment;
import com.quadanex.cleanrobot.main.fragment.MyFragment;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.VersionUtil;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfoList;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SerializFileUtil;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.mivevo.utils.ButtonUtil;
import com.mivevo.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class ActHomeDevices extends BaseActivity implements DevicesHomeAdapter.OnDelClickListener,
    HomeFragment.OnItemClickListener {
    private BottomNavigationView bnv;
    private HomeFragment homeFragment;
    private MyFragment myFragment;
    private int robotID;
    private String deviceSN;

    /**
     * Message codes handled by weakHandler; each one maps to one step of the login, refresh and
     * delete flow.
     */
    private static final int MSG_HOME_APP_UPDATE = 1;
    private static final int MSG_HOME_INIT_DATA = 2;
    private static final int MSG_HOME_GET_SHARE_DEVICES_LIST = 3;
    private static final int MSG_HOME_DELETE = 4;
    private static final int MSG_RECYCLE_GET_DEVICES_STATE = 5;
    private static final int MSG_HOME_CHECK_LOGIN = 6;
    private Handler mHandler;
    /**
     * Set to true only in getLoginRequest once a token is stored; onResume uses it to choose
     * between starting the refresh cycle and checking the login.
     */
    private boolean isLogin;
    private boolean isManualScrolled;

    /**
     * Index into mDeviceList, captured by onDeleteClick and read when the delete dialog is
     * confirmed.
     */
    private int vpPosition;
    private int mDealType;
    /**
     * Robot id last opened in the console; -1 means none yet, so the first open always carries the
     * FirstStartDevice extra.
     */
    private int mCurrentDid = -1;
    long startTime = 0L;
    int clickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_devices);
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$进入设备列表"));

        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .init();
        // The handler holds the activity weakly, so delayed messages such as the 10-second poll do
        // not keep a finished activity alive.
        mHandler = new weakHandler(this);
        mHandler.sendMessageDelayed(Message.obtain(), 60 * 1000);
        // initView must run before initEvent, because initEvent attaches the listener to bnv,
        // which initView looks up; initData sends the first device-list request.
        initView();
        initData();
        initEvent();
        BridgeService.getInstance(mContext); //连接bridgesevice
        BleManager.getInstance().init(RobotApplication.getInstance());

        // The server URL is read from the appConfigue cache and passed to the MQTT network setup.
        String url =  SharedPreferenceUtil.getFromCache(mContext, "appConfigue","serverUrlJava");
        RobotApplication.getMasterCaller().initMqttNetwork(getApplication(),url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user id is reloaded on each resume and is -1 when none is stored;
        // refreshShareDevicesData compares it with the inviter id to detect incoming shares.
        AppCache.uid = SharedPrefUtil.getFromCache(getApplicationContext(), "user_info", "userId", -1);
        // The flag is used once and then cleared, so coming back to this screen later does not
        // reopen the console.
        if (AppCache.isAddNewDev) {
            AppCache.isAddNewDev = false;
            goDevicesConsole();
        }
        showTimeOutLoadingDialog();
        isManualScrolled = false;

        if (isLogin) {
            mHandler.sendEmptyMessage(MSG_HOME_INIT_DATA);
            mHandler.sendEmptyMessage(MSG_HOME_GET_SHARE_DEVICES_LIST);
            // onPause removes this message, so the 10-second poll has to be restarted on every
            // resume.
            mHandler.sendEmptyMessageDelayed(MSG_RECYCLE_GET_DEVICES_STATE, 10000);
        } else {
            mHandler.sendEmptyMessage(MSG_HOME_CHECK_LOGIN);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeMessages(MSG_RECYCLE_GET_DEVICES_STATE);
    }

    @Override
    protected void onDestroy() {
        // Clears every pending message, including the poll and the login retry, so none runs after
        // the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        bnv = findViewById(R.id.bnv_act_main);

        //默认显示首页
        showFrag(0);

        // The share dialog is built once and reused; its isShowing check keeps at most one
        // invitation prompt on screen.
        shareDialog = new RobotDialogThree(this).builder();
    }



    private void initData() {
        getDevicesListData();
    }


    private void initEvent() {
        bnv.setItemIconTintList(null);
        bnv.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                //底部菜单 首页
                case R.id.menu_main_home:
                    showFrag(0);
                    break;
                //底部菜单 我的
                case R.id.menu_main_my:
                    showFrag(1);
                    break;
                case R.id.menu_main_null:
                    break;
                default:
                    break;
            }
            // Returning false for menu_main_null leaves the current selection unchanged, so that
            // item never appears selected.
            return R.id.menu_main_null != item.getItemId();
        });
    }

    /**
     * Every branch first checks the weak reference and returns early once the activity has been
     * collected.
     */
    private static class weakHandler extends Handler {
        private final WeakReference<ActHomeDevices> weakAct;

        weakHandler(ActHomeDevices act) {
            weakAct = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (weakAct.get() == null) {
                return;
            }

            switch (msg.what) {
                case MSG_HOME_APP_UPDATE:
                    weakAct.get().checkAppUpdate();
                    break;
                case MSG_HOME_INIT_DATA:
                    weakAct.get().initData();
                    break;

                case MSG_HOME_GET_SHARE_DEVICES_LIST:
                    RobotApplication.getMasterRequest().getShareDevice();
                    break;
                case MSG_HOME_DELETE:
                    weakAct.get().showDeleteDeviceDialog();
                    break;

                // One poll tick fetches the device list, requests the share list and then
                // schedules the next tick in 10 seconds.
                case MSG_RECYCLE_GET_DEVICES_STATE:
                    weakAct.get().getDevicesListData();
                    weakAct.get().mHandler.sendEmptyMessage(MSG_HOME_GET_SHARE_DEVICES_LIST);
                    weakAct.get().mHandler.sendEmptyMessageDelayed(MSG_RECYCLE_GET_DEVICES_STATE, 10000);
                    break;
                case MSG_HOME_CHECK_LOGIN:
                    weakAct.get().checkLogin();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Fragment 切换
     *
     * @param position 显示界面的位置
     */
    private void showFrag(int position) {
        // Both fragments are hidden first. The requested one is then added on its first use or
        // shown again, so each fragment is created once and keeps its state across tab switches.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        //隐藏Frag
        hideFrag(ft);
        //设置跳转的界面
        switch (position) {
            case 0://设备管理界面
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment(getApplicationContext());
                        homeFragment.setItemClickListener(this);
                        ft.add(R.id.fl_act_main, homeFragment, HomeFragment.class.getName());
                    } else {
                        ft.show(homeFragment);
                    }
                break;
            case 1:  //我的界面
                if (myFragment == null) {
                    myFragment = new MyFragment(getApplicationContext());
                    ft.add(R.id.fl_act_main, myFragment, MyFragment.class.getName());
                } else {
                    ft.show(myFragment);
                }
                break;
            default:
                break;
        }
        ft.commit();
    }

    /**
     * 隐藏Frag
     *
     * @param ft
     */
    private void hideFrag(FragmentTransaction ft) {
        // Null checks are needed because each fragment is created only when its tab is first
        // shown.
        if (homeFragment != null) {
            ft.hide(homeFragment);
        }
        if (myFragment != null) {
            ft.hide(myFragment);
        }
    }


    /**
     * 刷新设备列表数据
     */
    private void updateDevicesList(List<DeviceInfo> list) {
        // This loop walks mDeviceList, not the list parameter. Every entry flagged as default is
        // passed to setCurrentDeviceJava, so the last default wins. If there is none, entry 0 is
        // marked default; for example, three devices with no default make the first one current.
        if (list != null && list.size() > 0) {
            boolean isDefaultDevices = false;
            //遍历查看设备列表里是否有默认配置的机器
            for (DeviceInfo info : mDeviceList) {
                if (info.isDefault()) {
                    isDefaultDevices = true;
                    setCurrentDeviceJava(info);
                }
            }
            //没有默认配置  第一个设备为默认连接设备
            if (!isDefaultDevices) {
                DeviceInfo info = mDeviceList.get(0);
                info.setDefault(true);
                setCurrentDeviceJava(info);
            }
        }
        // 发送通知
        EventBus.getDefault().post(new EventDevsInfo("refreshDataList"));
    }

    /**
     * 获取设备列表数据
     */
    public void getDevicesListData() {
        // The request is asynchronous; its result comes back through onResponse with property 200
        // and is handled in getDeviceList.
        RobotApplication.getMasterCaller().GetDeviceList(SharedPrefUtil.getFromCache(
                getApplicationContext(), "user_info", "token"));
    }


    public void getDeviceList(int code, String result) {
        Log.d("yang", "getDeviceList: " + code + "\n/result->" + result);
        EventBus.getDefault().post(new LogMessage("run_log_message", "\n$$$$设备列表页面获取的数据-->code " + code + "\nresult-->" + result));
        // All parsing and list changes run on the UI thread, because they touch the loading dialog
        // and the list the fragment shows. When code is non-zero, nothing is changed here and the
        // loading dialog is not dismissed.
        runOnUiThread(() -> {
            if (code == 0) {
                dismissLoadingDialog();
                DeviceInfoList list = new Gson().fromJson(result, DeviceInfoList.class);
                List<DeviceInfo> deviceBeanList = list.getResult();
                if (mDeviceList != null) {
                    mDeviceList.clear();
                }

                if (deviceBeanList != null && deviceBeanList.size() >= 1) {

                    for (DeviceInfo info : deviceBeanList) {
                        // Entries with a robot id of zero or less are skipped before any parsing.
                        if (info.getRobotId() <= 0) {
                            continue;
                        }
                        boolean supportVersion = true;
                        info.parseVersion(); //解析json版本字段
                        info.parseDeviceStatus(); // 设备的一些产品配置

                        // A device is dropped if the control version of its first version entry is
                        // an old OTA version, if its model type is not supported, or if it is a
                        // CRL20RS while the communication-log preference is off.
                        if (info.getVersionsInfo() != null
                                && info.getVersionsInfo().size() > 0
                                && VersionUtil.isOldOTAVersion(info.getVersionsInfo().get(0).getCtrlVersion())) {
                            // 旧OTA版本
                            supportVersion = false;
                        }
                        if (!VersionUtil.containSupportVersion(info.getModeType())) {
                            supportVersion = false;
                        }
                        if (!SharedPreferenceUtil.getFromCache(getApplicationContext() ,"robot_communication_log","robot_communication_log",false) // 非调试模式
                                && info.getModeType().equalsIgnoreCase("CRL20RS")) {
                            supportVersion = false;
                        }

                        if (supportVersion) {
                            mDeviceList.add(info);
                        }
                    }
                    //设备列表缓存到本地
                    int userId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
                    if (userId != -1) {
                        SerializFileUtil.serializ(mDeviceList, mContext, Constants.deviceList + userId);
                    }
                    //配置后刷新配置列表数据
                    updateDevicesList(mDeviceList);
                } else {
                    //清除缓存文件
                    int userId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
                    if (userId != -1) {
                        SerializUtil.deleteCacheFile(mContext, Constants.deviceList + userId);
                    }

                    //没有配置过设备 刷新界面
                    EventBus.getDefault().post(new EventDevsInfo("refreshDataList"));
                }
            }
        });
    }

    /**
     * 添加设备 按钮 点击
     */

    private void addDevices() {
        // The tap is debounced by button id, and the helper list is opened with type_key 1.
        if (!ButtonUtil.getInstance().isFastMoreClick(R.id.device_list_add_button)) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$添加设备"));
            Intent intent = new Intent(mContext, ActivityConfigHelpList.class);
            intent.putExtra("type_key", 1);
            startActivity(intent);
        }
    }

    /**
     * 进入设备控制台
     */
    public void goDevicesConsole() {
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$进入主界面" + AppCache.deviceInfo));
        // Marks AppCache.did as the default on the server; the reply arrives as property 207 and
        // is handled by setDefaultDevices.
        RobotApplication.getMasterRequest().setDeviceDefault(AppCache.did);
        Log.i("TAG", "goDevicesConsole: " + AppCache.deviceType +" / "+ AppCache.devsn);
            SharedPreferenceUtil.saveToCache(this, "device_sn", "device_sn", AppCache.devsn);
        EventBus.getDefault().post(new LogMessage("up_load_message", 2));
        Intent intent;
            intent = new Intent(mContext, ActivityHomeThreeHVNew.class);
        // FirstStartDevice is set only when the device differs from the last one opened. For
        // example, opening did 5 twice flags only the first time. mCurrentDid is updated even if
        // the debounce below then blocks the start.
        if (mCurrentDid != AppCache.did) {
            mCurrentDid = AppCache.did;
            intent.putExtra("FirstStartDevice", true);
        }

        if (!ButtonUtil.getInstance().isFastMoreClick(R.id.device_list_enter_button)) {
            startActivity(intent);
        }

    }



    @Override
    public void onItemClick(DeviceInfo info, int position) {
        setCurrentDeviceJava(info);
        goDevicesConsole();
    }

    ///==========================deteleDevice =================
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDeleteClick(int position) {
        // Only the position is stored here; the dialog is shown later, when the handler processes
        // MSG_HOME_DELETE.
        vpPosition = position;
        mHandler.sendEmptyMessage(MSG_HOME_DELETE);
    }

    /**
     * 删除设备 提示框
     */
    private void showDeleteDeviceDialog() {
        new RobotDialog(ActHomeDevices.this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_delete_tip))
                .setPositiveButton(getString(R.string.ok), v -> {
                    // The robot id is added as a string to NativeCallerImpl's parameter list
                    // before the delete request; the result comes back as property 230.
                    NativeCallerImpl.getInstance().getListParams().add(mDeviceList.get(vpPosition).getRobotId()+"");
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().deleteDevice(mDeviceList.get(vpPosition).getRobotId());
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showDeviceAddNewDialog(String message) {
    }

    //================分享设备相关事件
    private RobotDialogThree shareDialog;

    private void refreshShareDevicesData(int code, String json) {
        if (code == 0) {
            // The whole share list is passed on first. Then at most one invitation prompt is
            // shown: for the first entry whose status is 0 and whose inviter is not the current
            // user.
            ShareDevListBean shareBean = new Gson().fromJson(json, ShareDevListBean.class);
            if (shareBean.getResult() != null) {
                List<ShareDevListBean.ResultBean> list = shareBean.getResult();
                setShareDevicesList(list);
                for (ShareDevListBean.ResultBean bean : list) {
                    if (AppCache.uid != bean.getInviterId() && bean.getStatus() == 0) {
                        //有人向我分享设备
                        runOnUiThread(() -> {
                            if (!shareDialog.isShowing()) {
                                shareDialog.setTitle(getString(R.string.setting_share_device_to_someone))
                                        .setMessage(getString(R.string.setting_share_devices_msg_todo))
                                        .setPositiveButton(getString(R.string.ok), view -> {
                                            Intent intent = new Intent(getApplicationContext(), ActShareDevices.class);
                                            // DefaultFrag 1 asks ActShareDevices to open on a
                                            // particular tab.
                                            intent.putExtra("DefaultFrag", 1);
                                            startActivity(intent);
                                        })
                                        .setNegativeButton(getString(R.string.cancel), null)
                                        .show();
                            }
                        });
                        return;
                    }
                }
            }
        }
    }

    /**
     * 设置默认设备回调
     *
     * @param code
     * @param result
     */
    private void setDefaultDevices(int code, String result) {
        if (code == 0) {
            try {
                JSONObject jo = new JSONObject(result);
                // When the server confirms, only the entry whose robot id equals AppCache.did
                // keeps the default flag; every other entry is cleared. For example, with did 7,
                // only the device with robot id 7 stays default.
                Boolean isSuccess = (Boolean) jo.get("result");
                if (isSuccess) {
                    runOnUiThread(() -> {
                        for (int i = 0; i < mDeviceList.size(); i++) {
                            DeviceInfo info = mDeviceList.get(i);
                            info.setDefault(AppCache.did == info.getRobotId());
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void checkLogin() {
        // Validates the stored token and user id (-1 when absent); the reply arrives as property
        // 101.
        RobotApplication.getMasterCaller().LoginByToken(SharedPrefUtil.getFromCache(this, "user_info", "token"),
                SharedPrefUtil.getFromCache(this, "user_info", "userId", -1));

    }

    /**
     * 登录 验证
     * @param code
     * @param result
     */
    private void getLoginRequest(int code, String result) {
        try {
            if (code == 0) {
                LoginRsp loginBean = new Gson().fromJson(result, LoginRsp.class);
                if (loginBean == null) {
                    return;
                }
                // The user id is always saved, but the token is saved only when it is not empty.
                // The check below therefore still passes if an older token is stored.
                int uid = loginBean.getResult().getId();
                String token = loginBean.getResult().getData().getAUTH();

                SharedPrefUtil.saveToCache(this, "user_info", "userId", uid);
                if (!TextUtils.isEmpty(token)) {
                    SharedPrefUtil.saveToCache(this, "user_info", "token", token);
                }
                if (!TextUtils.isEmpty(SharedPrefUtil.getFromCache(this, "user_info", "token"))) {
                    // A successful login starts the same refresh cycle as onResume and also asks
                    // for an app update check.
                    isLogin = true;
                    mHandler.sendEmptyMessage(MSG_HOME_INIT_DATA);
                    mHandler.sendEmptyMessage(MSG_HOME_APP_UPDATE);
                    mHandler.sendEmptyMessage(MSG_HOME_GET_SHARE_DEVICES_LIST);
                    mHandler.sendEmptyMessageDelayed(MSG_RECYCLE_GET_DEVICES_STATE, 10000);
                } else {
                    // 没有token 去登录界面
                    startLoginActivity();
                }
            } else {
                // 登录验证失败 去登录界面
                startLoginActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parsing failure retries the token check after 10 seconds instead of sending the
            // user to the login screen.
            mHandler.sendEmptyMessageDelayed(MSG_HOME_CHECK_LOGIN, 10000);
        }
    }

    @Override
    public void onResponse(int msgProperty, int response, String result) {
        super.onResponse(msgProperty, response, result);
        // Dispatches on the message property: 200 device list, 230 delete, 102 logout, 101 login,
        // 315 share list, 207 set default.
        switch (msgProperty) {
            case 200:
                getDeviceList(response, result);
                break;
            case 230:
                if (response == 0) {
                    // A successful delete reloads the device list and notifies the home fragment;
                    // a failure only shows a toast.
                    mHandler.sendEmptyMessage(MSG_HOME_INIT_DATA);
                    homeFragment.delDevSuccess();
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.delete_failed));
                }
                break;
            case 102:
                logoutResponseJava(response, result);
                break;
            case 101:
                getLoginRequest(response, result);
                break;
            case 315:
                refreshShareDevicesData(response, result);
                break;
            case 207:
                setDefaultDevices(response, result);
                break;
            default:
                break;
        }
    }

    protected void logoutResponseJava(int code, String result) {
        dismissLoadingDialog();
        LogUtils.i("info", "logoutResponseJava");
        try {
            // Only a successful logout clears the native device info and user info, blanks the
            // session id and token, opens the login screen and finishes this activity; exceptions
            // are only logged.
            if (code == 0) {
                NativeCaller.ClearupDeviceInfo();
                NativeCaller.SetUserInfo(0, "");
                SharedPreferenceUtil.saveToCache(this, "user_info", "sessionid", "");
                SharedPrefUtil.saveToCache(this, "user_info", "token", "");
                startActivity(new Intent(this, LoginAct.class));
                finish();
            }
        } catch (Exception e) {
            Log.e("info", "logoutResponse: -->>Exception " + e);
        }
    }
}
