/*
 * Wires each screen into the app's message paths and shared state. onCreate registers the screen
 * as the network listener before initViews, so replies to requests sent there already reach it.
 * onResume sets it again as the network listener and the bridge callback, and EventBus delivery
 * lasts from onCreate to onDestroy. The loading dialog is one reusable, non-cancelable dialog that
 * closes on demand or through message 0 of mHandler. The update check posts to the server address
 * kept in preferences, saves the target addresses it gets back, and shows either the update dialog
 * or a latest-version toast.
 */
package com.quadanex.cleanrobot.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.BuildConfig;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.BaseUrlReq;
import com.quadanex.cleanrobot.bean.BaseUrlRsp;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LanguageUtil;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.listener.OnNetMessageListener;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import com.quadanex.robotsdk.conn.bean.LogMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Base of the app's screens. onCreate binds the views ({@link #initViews()}) and their listeners
 * ({@link #setListeners()}). The screen in front receives the replies to requests
 * ({@link #onResponse}), the pushes of the server and the robots ({@link #onPushMessage}) and the
 * messages of the old command channel ({@code Net*Message}, which fill {@link #mResponse} first); all
 * of them arrive off the UI thread. It also holds the shared device and share lists.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener,
        OnNetMessageListener, BridgeService.MessageCallback {
    /** Request ids of the robot status and control-lock requests made here. */
    public static final int ID_DEVICE_STATUS = 201;
    public static final int ID_LOCK_DEVICE = 208;
    private static final long FAST_CLICK_MS = 500;
    /**
     * Used by the no-argument showTimeOutLoadingDialog, so its dialog closes by itself after ten
     * seconds.
     */
    protected static final int DEFAULT_TIMEOUT_MS = 10000;

    /**
     * Static, so every screen in the process reads and changes the same lists.
     */
    public static List<DeviceInfo> mDeviceList = new ArrayList<>();
    public static SubscribeTask6090.DataBean.CleanOrder mOrderExtInfo = new SubscribeTask6090.DataBean.CleanOrder();
    /**
     * setShareDevicesList stores the list it is given, not a copy, and turns null into an empty
     * list, so this is never null.
     */
    private static List<ShareDevListBean.ResultBean> sShareDevicesList = new ArrayList<>();

    protected Context mContext;
    /**
     * Null when the last old-channel message could not be parsed; NetBinaryMessage leaves the
     * previous value in place.
     */
    protected Response mResponse;
    /** Message 0 closes the loading dialog. */
    protected Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 0) {
            dismissLoadingDialog();
        }
        return true;
    });
    /**
     * Has no callback of its own; anything posted to it runs on the UI thread.
     */
    protected Handler baseHandler = new Handler(Looper.getMainLooper());
    private Dialog mLoadingDialog;
    /**
     * Starts at 0, and elapsedRealtime counts from boot, so the first tap counts as fast only
     * within half a second of boot.
     */
    private long mLastClickTime;

    @Override
    protected void attachBaseContext(Context base) {
        String language = LanguageUtil.getAppLanguage(base);
        // Copies the configuration, so the base context's own configuration is left unchanged; a
        // saved "zh" becomes Locale("zh") before any resource is loaded.
        android.content.res.Configuration config = new android.content.res.Configuration(base.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        super.attachBaseContext(base.createConfigurationContext(config));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // the replies to requests that initViews sends come to this screen, before it resumes
        RobotNetWork.getInstance().setOnNetMessageListener(this);
        initViews();
        setListeners();
        // EventBus throws if an object is registered twice, so the check keeps a repeated onCreate
        // path safe.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every resume, so coming back to this screen takes replies and bridge
        // messages back from the screen that was in front before.
        RobotNetWork.getInstance().setOnNetMessageListener(this);
        BridgeService.setMessageCallbackInterface(this);
    }

    @Override
    protected void onDestroy() {
        // onDestroy runs on the UI thread, so runOnUiThread closes the dialog at once, before the
        // window goes away.
        dismissLoadingDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** Binds the views; the screen's content is set here or in its onCreate. */
    protected void initViews() {
    }

    protected void setListeners() {
    }

    @Override
    public void onClick(View v) {
    }

    // ---- replies and pushes ----

    @Override
    public void onResponse(int cmd, int errorCode, String data) {
    }

    @Override
    public void onPushMessage(String method, String json) {
    }

    private void fillResponse(String json) {
        try {
            // Gson throws a RuntimeException subclass on malformed JSON; catching it keeps the
            // network thread alive and leaves mResponse null.
            mResponse = new Gson().fromJson(json, Response.class);
        } catch (RuntimeException e) {
            mResponse = null;
        }
    }

    @Override
    public void NetJsonMessage(int cmd, String json) {
        fillResponse(json);
    }

    @Override
    public void NetMessage(int cmd, int result, String json, byte[] data, int dataLen) {
        fillResponse(json);
    }

    @Override
    public void NetBinaryMessage(int cmd, byte[] data, int recLen) {
    }

    @Override
    public void NetJsonBinaryMessage(int cmd, String json, byte[] data, int recLen) {
        fillResponse(json);
    }

    /** Told when the run log was uploaded and emptied. */
    protected void showLogText() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogMessage(LogMessage message) {
        // Any other message type is ignored; because the thread mode is MAIN, showLogText runs on
        // the UI thread.
        if ("log_uploaded".equals(message.getType())) {
            showLogText();
        }
    }

    // ---- loading dialog ----

    public void showLoadingDialog() {
        // Callers may be on network threads, so the work is posted to the UI thread; a finishing
        // screen shows nothing.
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            if (mLoadingDialog == null) {
                mLoadingDialog = new Dialog(this, R.style.MyDialog);
                mLoadingDialog.setContentView(new ProgressBar(this));
                // Non-cancelable, so the back key does not close it; only dismissLoadingDialog or
                // the timeout message does.
                mLoadingDialog.setCancelable(false);
            }
            // Repeated calls reuse the one showing dialog instead of stacking more.
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        });
    }

    public void showTimeOutLoadingDialog() {
        showTimeOutLoadingDialog(DEFAULT_TIMEOUT_MS);
    }

    /** The dialog closes by itself after the time. */
    public void showTimeOutLoadingDialog(int timeoutMs) {
        showLoadingDialog();
        // Only the latest timeout counts: a call with 10000 at 0 ms and another at 4000 ms close
        // the dialog at 14000 ms, not at 10000 ms.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, timeoutMs);
    }

    public void dismissLoadingDialog() {
        runOnUiThread(() -> {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        });
    }

    // ---- title, bars, keyboard ----

    public void setTitleName(int resId) {
        setTitleName(getString(resId));
    }

    /** Sets the title bar's text; its back arrow closes the screen. */
    public void setTitleName(String title) {
        // Both views are optional; a layout without a title bar gets no text and no back handler.
        // The back arrow goes through onBackPressed, so a subclass's own back handling applies.
        TextView name = findViewById(R.id.title_name);
        if (name != null) {
            name.setText(title);
        }
        View back = findViewById(R.id.title_back);
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
    }

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    public void hideSoftInput(IBinder token) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With no window token, nothing happens.
        if (manager != null && token != null) {
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showSoftInput(View view) {
        // The input method only opens for the view that has focus, so focus is requested first.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Whether a touch outside the focused text field should hide the keyboard. */
    public boolean isShouldHideKeyBord(View v, MotionEvent ev) {
        // A focused view that is not an EditText never hides the keyboard.
        if (!(v instanceof EditText)) {
            return false;
        }
        int[] location = new int[2];
        v.getLocationInWindow(location);
        // Edges count as inside. A field at (100,200) sized 300x80 hides the keyboard for a touch
        // at x 50 (left of 100), but not for one at (150,250).
        return ev.getX() < location[0] || ev.getX() > location[0] + v.getWidth()
                || ev.getY() < location[1] || ev.getY() > location[1] + v.getHeight();
    }

    /** True for a second tap within half a second. */
    public boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // The time is saved even for a fast tap, so taps at 0, 400 and 800 ms are all fast: each
        // gap is under 500 ms.
        boolean fast = now - mLastClickTime < FAST_CLICK_MS;
        mLastClickTime = now;
        return fast;
    }

    // ---- devices and shares ----

    public static List<ShareDevListBean.ResultBean> getShareDevicesList() {
        return sShareDevicesList;
    }

    public static void setShareDevicesList(List<ShareDevListBean.ResultBean> list) {
        sShareDevicesList = list == null ? new ArrayList<>() : list;
    }

    /** Makes the robot the one in use. */
    public void setCurrentDeviceJava(DeviceInfo info) {
        // did and devId both take the robot id; every field is overwritten, so nothing from the
        // previous robot is left.
        AppCache.did = info.getRobotId();
        AppCache.devId = info.getRobotId();
        AppCache.devsn = info.getSn();
        AppCache.mac = info.getMac();
        AppCache.alia = info.getNickname();
        AppCache.deviceType = info.getDeviceType();
        AppCache.deviceStatus = info.getStatus();
        AppCache.deviceInfo = info;
        // Takes the robot's own control version, else the first entry of its version list, else
        // "". With no own version and a list whose first entry has a version, that entry's version
        // is used.
        AppCache.ctrlVersion = info.getCtrlVersion() != null ? info.getCtrlVersion()
                : info.getVersionsInfo() != null && !info.getVersionsInfo().isEmpty()
                ? info.getVersionsInfo().get(0).getCtrlVersion() : "";
    }

    /** Asks for the account's robots (reply 200). */
    public void getDeviceListJava() {
        // The token is the one accountExpiredJava empties; after that, this request carries an
        // empty token.
        RobotApplication.getMasterCaller().GetDeviceList(SharedPrefUtil.getFromCache(this, "user_info", "token"));
    }

    /** Asks the robot for its status; it answers with the push "status". */
    public void getDeviceStatusJava(int did) {
        RobotNetWork.getInstance().sendRequestPacketByPost(RobotNetWork.PATH_TRANSMIT,
                new DeviceCtrl(Collections.singletonList(did), "status", -1, -1).toString(), ID_DEVICE_STATUS);
    }

    /** Takes (or gives back) control of the robot; it answers with the push "lock_device". */
    public void lockAtDeviceJava(boolean lock, int did) {
        // lock true sends 1 and false sends 0 in the last field.
        RobotNetWork.getInstance().sendRequestPacketByPost(RobotNetWork.PATH_TRANSMIT,
                new DeviceCtrl(Collections.singletonList(did), "lock_device", -1, lock ? 1 : 0).toString(), ID_LOCK_DEVICE);
    }

    /** Whether the work mode is one of the idle ones. */
    public boolean devicesIdleState(int workStatus) {
        // Delegates to the shared RobotStatus work-mode state.
        return RobotStatus.getInstance().workMode.lastWorkIsIdle(workStatus);
    }

    /** The login expired: the user logs in again. */
    public void accountExpiredJava() {
        SharedPrefUtil.saveToCache(this, "user_info", "token", "");
        RobotToast.getInstance(this).show(getString(R.string.login_expired));
        Intent intent = new Intent(this, LoginAct.class);
        // CLEAR_TASK removes every screen of the task, so the back key cannot return to a screen
        // of the expired session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void startLoginActivity() {
        // Unlike accountExpiredJava, this keeps the back stack and the saved token.
        startActivity(new Intent(this, LoginAct.class));
    }

    /** Asks the app store for a newer version: its dialog when there is one, else "the latest version". */
    public void startUpdateAppActivity() {
        // Set just before checkAppUpdate, which reads it and clears it at once.
        mTellLatestVersion = true;
        checkAppUpdate();
    }

    private RobotDialogThree updateAppDialog;
    /** Whether a check that finds no newer version says so; only a check the user asked for does. */
    private boolean mTellLatestVersion;

    protected void checkAppUpdate() {
        // Copied into a final local for the callback and cleared straight away, so only this one
        // check may show the latest-version toast; any later check starts with false.
        final boolean tellLatestVersion = mTellLatestVersion;
        mTellLatestVersion = false;
        OkHttpClient client = new OkHttpClient.Builder().build();
        BaseUrlReq baseUrlReq = new BaseUrlReq(getApplicationContext());
        baseUrlReq.setRobotType("sweeper");
        MediaType json = MediaType.parse("application/json; charset=utf-8");
        // The address is read from "appConfigue"/"serverUrlJava", while the target addresses below
        // are saved under "cleanRobot"/"javaServerUrl".
        Request request = new Request.Builder()
                .url(SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava") + "/service-publish/open/upgrade/try_upgrade")
                .post(RequestBody.create(json,baseUrlReq.toString()))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull okhttp3.Response response) throws IOException {
                // Runs on an OkHttp thread, so anything touching views goes through runOnUiThread;
                // the body can be read only once.
                if (response.body() != null) {
                    String result = response.body().string();
                    BaseUrlRsp rsp;
                    // A reply that is not valid JSON ends the check silently, with no toast and no
                    // dialog.
                    try {
                        rsp = new Gson().fromJson(result, BaseUrlRsp.class);
                    } catch (JsonParseException e) {
                        return;
                    }
                    if (rsp != null && rsp.getResult() != null) {
                        BaseUrlRsp.ResultBean resultBean = rsp.getResult();
                        if (resultBean != null) {
                            for (String s : resultBean.getTargetUrls()) {
                                if (!TextUtils.isEmpty(s)
                                        && (s.toLowerCase().startsWith("http://") || s.toLowerCase().startsWith("https://"))) {
                                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "javaServerUrl", s);
                                }
                            }

                            List<BaseUrlRsp.ResultBean.PackageInfoBean> beanList = resultBean.getPackageList();
                            if (beanList != null && beanList.size() > 0) {
                                BaseUrlRsp.ResultBean.PackageInfoBean bean = beanList.get(0);
                                // Only the first package is checked. A version above 107000 opens
                                // the dialog and skips the toast; 107000 itself counts as not
                                // newer.
                                if (bean.getVersion() > 107000) {
                                    runOnUiThread(() -> showDialogUpdateApp(bean.isForce(), bean.getDownloadUrl(), bean.getSize()));
                                    return;
                                }
                            }
                            if (tellLatestVersion) {
                                // The text is the app's version name followed by the resource
                                // string.
                                runOnUiThread(() -> RobotToast.getInstance(mContext).show(BuildConfig.VERSION_NAME + getString(R.string.setting_the_latest_version)));
                            }
                        }

                    }
                }


            }
        });

    }

    protected void showDialogUpdateApp(boolean isForce, String url, int size) {
        // Built only once, so the force flag and address of the first call stay in the dialog;
        // later calls only show it again.
        if (updateAppDialog == null) {
            updateAppDialog = new RobotDialogThree(this).builder();
            updateAppDialog.setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.setting_has_new_version))
                    .setCancelable(!isForce);
            updateAppDialog.setPositiveButton(getString(R.string.ok), v -> {
                //跳转链接
                if (TextUtils.isEmpty(url)) {
                    // With an empty address, OK does nothing.
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            });
            if (!isForce) {
                updateAppDialog.setNegativeButton(getString(R.string.cancel), v -> updateAppDialog.dismiss());
            }
        }

        if (!updateAppDialog.isShowing()) {
            updateAppDialog.show();
        }
    }

    /** Shows the app in the chosen language ("zh" or "en"). */
    public void switchLanguage(String language) {
        // attachBaseContext reads the saved choice through LanguageUtil when recreate builds the
        // new instance, so the new language applies only after this save.
        SharedPreferenceUtil.saveToCache(this, "appConfigue", "language", language);
        recreate();
    }
}
