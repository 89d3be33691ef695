/*
 * Shows an about screen with the app version, the chosen server and the size of the local
 * upload-log folder, and handles the actions offered there. initViews fills the views and builds
 * the three config labels; setListeners routes taps to onClick and a long press on the title to
 * the config editor. A server choice goes from showServerDialog to restartApp, which wipes the
 * session and returns to the login screen. A config edit goes to modifyConfig, which saves the
 * value and rebuilds the labels through refreshConfigData, so the next long press shows the new
 * value.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.PopupWindowCompat;

import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.ServerListAdapter;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.login.ActivityProtocol;
import com.quadanex.cleanrobot.utils.FileU;
import com.mivevo.utils.LogUtils;
import com.quadanex.cleanrobot.utils.MessageLogManager;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivityAbout extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ActivityAbout";
    private RelativeLayout mUserProtocolLayout, mUpdateLayout, mWebsiteLayout, mSelectServerLayout;
    private AlertDialog mSelectServerDialog;
    private View mUploadLogLayout, mCacheLogCacheLayout;
    private TextView mLogCacheSize;
    /**
     * Counts taps on the title; onClick resets it to 0 at the fifth tap and never resets it on a
     * timer.
     */
    private int clickCount;//点击次数
    private View tvTitleName;
    /**
     * Labels of the form "name：value" with a full-width colon; the long-press handler splits on
     * that colon to get the name for the dialog titles.
     */
    private String[] strings;
    private PopupWindow mPopupWindow;
    private ImageView ivServer;


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_about);
        setTitleName(R.string.about_title);
        TextView tvVersion = findViewById(R.id.about_version_text);
        TextView tvServer = findViewById(R.id.tv_server);
        ivServer = findViewById(R.id.iv_about_server);
        mUserProtocolLayout = findViewById(R.id.about_user_protocol_layout);
        mUpdateLayout = findViewById(R.id.about_app_update_layout);
        mWebsiteLayout = findViewById(R.id.about_website_layout);
        mSelectServerLayout = findViewById(R.id.about_select_server_layout);
        tvTitleName = findViewById(R.id.title_name);
        mUploadLogLayout = findViewById(R.id.upload_log_layout);
        mCacheLogCacheLayout = findViewById(R.id.clear_log_cache_layout);
        mLogCacheSize = findViewById(R.id.log_cache_size_tv);
        String version = getVersionName(this);
        if (null != version) {
            tvVersion.setText(version);
        }
        // getServerIndex returns 0 for an empty or unknown URL, and its result indexes
        // server_name, so server_name needs an entry for every index of HOSTS_JAVA.
        String server = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        String serverName[] = getResources().getStringArray(R.array.server_name);
        tvServer.setText(serverName[getServerIndex(server)]);
        // These literals only create the three slots; refreshConfigData overwrites each of them at
        // once with the stored values.
        strings = new String[]{"厂商编号", "Project Type", "WiFi前缀"};
        refreshConfigData();
        mCacheLogCacheLayout.setVisibility(View.VISIBLE);
        //获取缓存的显示大小
        String logCacheSize = FileU.getFileLength(getDir("uploadLog", Context.MODE_PRIVATE).getAbsolutePath());
        mLogCacheSize.setText(logCacheSize);
    }

    @Override
    protected void setListeners() {
        mUserProtocolLayout.setOnClickListener(this);
        mUpdateLayout.setOnClickListener(this);
        mWebsiteLayout.setOnClickListener(this);
        mSelectServerLayout.setOnClickListener(this);
        tvTitleName.setOnClickListener(this);
        mUploadLogLayout.setOnClickListener(this);
        mCacheLogCacheLayout.setOnClickListener(this);
        findViewById(R.id.about_user_privacy_layout).setOnClickListener(this);
        // Long press chain: pick an entry, type a value, confirm it, then modifyConfig gets the
        // menu index. Returning true consumes the long press so it does not also reach onClick and
        // count as a title tap.
        tvTitleName.setOnLongClickListener((v) -> {
            BottomMenu.show(this, strings, (string, index) -> {
                InputDialog.show(this, "修改-" + string.split("：")[0], "", "确认", "取消")
                        .setOnOkButtonClickListener((baseDialog, v1, inputStr) -> {
                                    MessageDialog.show(this, string.split("：")[0], inputStr, "确认", "取消")
                                            .setOnOkButtonClickListener((baseDialog1, v2) -> {
                                                modifyConfig(index, inputStr);
                                                return false;
                                            });
                                    return false;
                                }
                        );
            });
            return true;
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.about_user_protocol_layout == id || R.id.about_user_privacy_layout == id) {
            startActivity(new Intent(ActivityAbout.this, ActivityProtocol.class));
        } else if (R.id.about_app_update_layout == id) {
            startUpdateAppActivity();
        } else if (R.id.upload_log_layout == id) {
            // Shows a loading dialog with a 10 s timeout and posts the manual upload event for its
            // subscriber to handle.
            showTimeOutLoadingDialog(10 * 1000);
            EventBus.getDefault().post(new LogMessage("manual_upload_message", 1));
        } else if (R.id.clear_log_cache_layout == id) {
            // Matches the exact text "0B", which deletCache and showLogText also write after
            // clearing.
            if (mLogCacheSize.getText().toString().equals("0B")) {
                RobotToast.getInstance(this).show(getString(R.string.no_cache));
            } else {
                deletCache();
            }
        } else if (R.id.about_website_layout == id) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(getString(R.string.about_website));
            intent.setData(uri);
            startActivity(intent);
        } else if (R.id.about_select_server_layout == id) {
            showServerDialog();
        } else if (R.id.title_name == id) {
            // The fifth tap flips the stored robot_communication_log flag, e.g. false becomes true
            // with the open-debug toast, and the counter returns to 0 so five more taps flip it
            // back.
            clickCount++;
            if (clickCount == 5) {
                if (SharedPreferenceUtil.getFromCache(this, "robot_communication_log", "robot_communication_log", false)) {
                    SharedPreferenceUtil.saveToCache(this, "robot_communication_log", "robot_communication_log", false);
                    RobotToast.getInstance(this).show(getString(R.string.close_debug_mode));
                } else {
                    SharedPreferenceUtil.saveToCache(this, "robot_communication_log", "robot_communication_log", true);
                    RobotToast.getInstance(this).show(getString(R.string.open_debug_mode));
                }
                clickCount = 0;
            }
        }
    }

    /**
     * 删除缓存
     */
    private void deletCache() {
        // Files are deleted only after the user confirms; if the folder holds no files, nothing
        // happens, not even the label update or toast.
        new RobotDialogThree(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.clear_cache))
                .setPositiveButton(getString(R.string.ok), v -> {
                    List<File> logFiles = FileU.getFiles(getDir("uploadLog", Context.MODE_PRIVATE).getAbsolutePath());
                    if (logFiles.size() > 0) {
                        for (int j = 0; j < logFiles.size(); j++) {
                            logFiles.get(j).delete();
                        }
                        // A fresh log file is created after clearing, and the label is set to "0B"
                        // directly rather than measured again.
                        MessageLogManager.creatLogFile(this, 0);
                        mLogCacheSize.setText("0B");
                        RobotToast.getInstance(this).show(getString(R.string.cache_delete_success));
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 获取版本号名称
     */
    public String getVersionName(Context context) {
        // Returns "" when the package lookup fails, so the null check in initViews only applies
        // when the package info itself has no version name.
        PackageManager manager = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Opens a popup list anchored to ivServer with the current server marked. Tapping the current
     * entry does nothing; any other entry closes the popup, logs the choice and calls restartApp
     * with the matching host.
     */
    private void showServerDialog() {
        String server = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        int chooseId = getServerIndex(server);
        String serverName[] = getResources().getStringArray(R.array.server_name);
        List<String> serverNameList = new ArrayList<>(Arrays.asList(serverName));
        ServerListAdapter adapter = new ServerListAdapter(this, serverNameList, chooseId);
        View view = View.inflate(this, R.layout.layout_popup_server, null);
        ListView lvPopupServer = view.findViewById(R.id.lv_popup_server);
        lvPopupServer.setAdapter(adapter);
        lvPopupServer.setOnItemClickListener((parent, view1, position, id) -> {
            if (chooseId == position) {
                return;
            }
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            // The list position is used directly as an index into HOSTS_JAVA, so the server_name
            // order must match HOSTS_JAVA.
            String host = UrlInfo.HOSTS_JAVA[position];
            // The logged text holds the server value read before the choice, not the newly chosen
            // host.
            EventBus.getDefault().post(new LogMessage(
                            "run_log_message",
                            Utils.getCurrentTime() + "用户选择服务器 " + server + "\n",
                            2));
            restartApp(host);
        });

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        // The content is measured before it is shown so its width is known. offsetX lines up the
        // right edges, e.g. anchor 48 px and popup 300 px give -252, which shifts the popup left.
        mPopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        //左移
        int offsetX = ivServer.getWidth() - mPopupWindow.getContentView().getMeasuredWidth();
        PopupWindowCompat.showAsDropDown(mPopupWindow, ivServer, offsetX, 0, Gravity.START);
    }


    /**
     * 选择服务器
     */
    private void showSelectServerDialog() {
        // The dialog is built once and cached; dismissSelectServerDialog clears the field, so the
        // next call builds it again with a fresh chooseId.
        if (null == mSelectServerDialog) {
            String[] serverName = getResources().getStringArray(R.array.server_name);
            String server = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
            int chooseId = getServerIndex(server);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.server_title));
            dialog.setSingleChoiceItems(serverName, chooseId, (dialog1, which) -> {
                LogUtils.i("ActivityAbout", "ServerIndex : " + which);
                dismissSelectServerDialog();
                // Ignores any choice index that falls outside HOSTS_JAVA.
                if (which < 0 || which >= UrlInfo.HOSTS_JAVA.length) {
                    return;
                }
                if (which == chooseId) {
                    return;
                }
                String host = UrlInfo.HOSTS_JAVA[which];
                EventBus.getDefault().post(new LogMessage(
                        "run_log_message",
                        Utils.getCurrentTime() + "用户选择服务器 " + server + "\n",
                        2));
                restartApp(host);
            });
            dialog.setNegativeButton(getText(R.string.cancel), (dialog12, which) -> dismissSelectServerDialog());
            mSelectServerDialog = dialog.create();
        }
        if (!mSelectServerDialog.isShowing()) {
            mSelectServerDialog.show();
        }
    }

    private void dismissSelectServerDialog() {
        // Dismisses only a showing dialog on an activity that is not finishing; in any other case
        // the cached dialog is kept.
        if (null != mSelectServerDialog && mSelectServerDialog.isShowing() && !isFinishing()) {
            mSelectServerDialog.dismiss();
            mSelectServerDialog = null;
        }
    }

    /**
     * Linear search for an exact match; an empty or unknown URL gives 0, so the first server name
     * is shown and preselected.
     */
    private int getServerIndex(String server) {
        if (TextUtils.isEmpty(server)) {
            return 0;
        }
        for (int i = 0; i < UrlInfo.HOSTS_JAVA.length; i++) {
            if (TextUtils.equals(server, UrlInfo.HOSTS_JAVA[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Saves the host under both keys, clears the cached URLs, user, device cache, in-memory device
     * list, native user info and token, and points native code at the new host. It then opens
     * LoginAct with CLEAR_TOP and finishes this screen, so the next login uses the new server.
     */
    private void restartApp(String host) {
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrl", host);
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrlJava", host);
        Constants.WS_SERVER_URL = "";
        Constants.HTTP_SERVER_URL = "";
        SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", "");
        SerializUtil.deleteCacheFile(mContext, "deviceList");
        BridgeService.sDevices.clear();
        NativeCaller.SetUserInfo(0, "");
        NativeCaller.SetServerHost(host, host);
        SharedPrefUtil.saveToCache(this, "user_info", "token", "");
        Intent intent = new Intent(mContext, LoginAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 根据positon来判断改哪一个
     */
    private void modifyConfig(int positon, String msg) {
        // Positions follow the order of strings (0 to 2); any other value saves nothing but still
        // refreshes the labels.
        switch (positon) {
            case 0:
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "factoryIdSF", msg);
                break;
            case 1:
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "projectTypeSF", msg);
                break;
            case 2:
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "wifiPrefixSF", msg);
                break;
        }
        refreshConfigData();
    }

    /**
     * 刷新配置数据
     */
    private void refreshConfigData() {
        // The third argument is the value used when nothing is stored; this needs strings to hold
        // at least three slots already, as initViews ensures.
        strings[0] = "厂商编号：" + SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "factoryIdSF", "1000");
        strings[1] = "Project Type：" + SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "projectTypeSF", "android-i_robot");
        strings[2] = "WiFi前缀：" + SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "wifiPrefixSF", "iplus");
    }

    @Override
    protected void showLogText() {
        // Posts the reset to the UI thread so it works whichever thread calls this, and keeps the
        // label in step with the "0B" check in onClick.
        super.showLogText();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLogCacheSize.setText("0B");
            }
        });
    }

}
