/*
 * Runs the login screen: it checks an account (email or mobile number) and either a password or a
 * verification code, sends the login or code request through the application's master request
 * object, and on success stores the identity and token and opens the device home screen. onCreate
 * wires the views, and one shared text watcher keeps the login button enabled only while the
 * active fields are long enough. Server replies come in through onResponse (types 101 and 103) and
 * NetJsonMessage (commands 2001 and 2002), which pass them to handlers that show error toasts.
 * Picking another server from the popup saves its URL, clears session data and restarts this
 * activity.
 */
package com.quadanex.cleanrobot.main.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.PopupWindowCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.ServerListAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.UserStore;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.login.ActivityFindPasswordCode;
import com.quadanex.cleanrobot.ui.login.ActivityProtocol;
import com.quadanex.cleanrobot.ui.user.ActivityAbout;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.TimeCountUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class LoginAct extends BaseActivity {
    private TextView tvRegister;//注册按钮
    private ConstraintLayout clRegion;//切换服务器布局
    private TextView tvRegion;
    private AppCompatEditText etAccount;//账号输入框
    private ImageView ivEmptyAccount;//清空账号
    private AppCompatEditText etPwd;//密码输入框
    private AppCompatEditText etCode;//验证码输入框
    private ImageView ivHidePwd;//清空密码
    private ImageView ivEyePwd;//切换密码是否显示
    private TextView tvForget;//忘记密码
    private CardView btnEnter;//登录按钮
    private View btnAbout;//关于
    private TextView tvProtocol;//协议
    private ConstraintLayout clPwd;//密码布局
    private ConstraintLayout clCode;//验证码布局
    private TextView tvCode;//获取验证码
    private TextView tvSwitch;//切换登录方式按钮
    /**
     * True means the password is masked. The eye click flips it only after swapping the
     * transformation, so the icon and the state stay in step.
     */
    private boolean isHide = true;//密码显示状态
    private TextView tvLine;
    /**
     * Built only by showSelectServerDialog and cleared by dismissSelectServerDialog. onDestroy
     * dismisses it so the dialog does not outlive the activity.
     */
    private AlertDialog mSelectServerDialog;//切换服务器dialog
    private TextView tvPwdError;//密码错误
    private TextView tvPwdLine;//密码输入框下线
    private TimeCountUtil mTimeCount;//发送验证码计时器
    /**
     * A new popup is made on each showServerDialog call, and the item click dismisses the one held
     * here.
     */
    private PopupWindow mPopupWindow;
    /**
     * False means password mode. It is set by the switch button and read by updateButton and
     * clickLoginButton to pick which field supplies the secret.
     */
    private boolean isCodeLogin;//是否验证码登录
    /**
     * Set in onResume when a server URL is stored. While it is true, error code 9 shows no toast.
     */
    private boolean isInitWebSocket;
    /**
     * Written only by saveUser. NetJsonMessage reads it right after calling saveUser to decide
     * whether to continue.
     */
    private boolean isUserSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_server);
        tvRegister = findViewById(R.id.tv_register_login);
        clRegion = findViewById(R.id.cl_region_login);
        tvRegion = findViewById(R.id.tv_region_login);
        etAccount = findViewById(R.id.et_account_login);
        ivEmptyAccount = findViewById(R.id.iv_empty_account_login);
        etPwd = findViewById(R.id.et_pwd_login);
        etCode = findViewById(R.id.et_code_login);
        ivHidePwd = findViewById(R.id.iv_hide_pwd_login);
        ivEyePwd = findViewById(R.id.iv_eye_pwd_login);
        tvForget = findViewById(R.id.tv_forget_login);
        btnEnter = findViewById(R.id.btn_enter_login);
        btnAbout = findViewById(R.id.btn_about_login);
        tvProtocol = findViewById(R.id.tv_protocol_login);
        clPwd = findViewById(R.id.cl_pwd_login);
        clCode = findViewById(R.id.cl_code_login);
        tvCode = findViewById(R.id.tv_code_login);
        tvSwitch = findViewById(R.id.tv_switch_login);
        tvLine = findViewById(R.id.tv_login_line);
        tvPwdLine = findViewById(R.id.tv_pwd_line_login);
        tvPwdError = findViewById(R.id.tv_error_pwd_login);

        tvRegister.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), RegisterAct.class));
        });
        clRegion.setOnClickListener(v -> {
            showServerDialog();
        });
        ivEmptyAccount.setOnClickListener(v -> {
            etAccount.setText("");
        });
        ivHidePwd.setOnClickListener(v -> {
            etPwd.setText("");
        });
        // Chooses plain or masked rendering from the current isHide, then inverts the flag for the
        // next tap.
        ivEyePwd.setOnClickListener(v -> {
            if (isHide) {
                ivEyePwd.setImageResource(R.mipmap.img_eye_psw_show);
                etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ivEyePwd.setImageResource(R.mipmap.img_eye_psw_hide);
                etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Puts the cursor back at the end of the text after the rendering swap.
            etPwd.setSelection(Objects.requireNonNull(etPwd.getText()).length());
            isHide = !isHide;
        });
        // Works out the current mode from which layout is visible. The label then names the mode
        // the user can switch to.
        tvSwitch.setOnClickListener(v -> {
            if (clPwd.getVisibility() == View.VISIBLE) {
                clPwd.setVisibility(View.GONE);
                clCode.setVisibility(View.VISIBLE);
                isCodeLogin = true;
                tvSwitch.setText(getString(R.string.login_by_password));
            } else {
                clPwd.setVisibility(View.VISIBLE);
                clCode.setVisibility(View.GONE);
                isCodeLogin = false;
                tvSwitch.setText(getString(R.string.login_by_sms));
            }
        });
        tvCode.setOnClickListener(v -> {
            clickGetCode();
        });
        tvForget.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), ActivityFindPasswordCode.class);
            // Sends the trimmed account under the extra key "account".
            intent.putExtra("account", Objects.requireNonNull(etAccount.getText()).toString().trim());
            startActivity(intent);
        });
        btnEnter.setOnClickListener(v -> {
            clickLoginButton();
        });

        btnAbout.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), ActivityAbout.class));
        });
        tvProtocol.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), ActivityProtocol.class));
        });
        //用户协议
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(getString(R.string.login_agree));
        span.append(" ");
        span.append(getString(R.string.login_protocol));
        // Colours only the trailing protocol text. The start index is the total length minus the
        // protocol length, so a 10-char agree text, a space and a 4-char protocol give the span
        // 11..15. EXCLUSIVE_INCLUSIVE lets text appended at the end take the colour too.
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_theme)), span.length() - getString(R.string.login_protocol).length(), span.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvProtocol.setText(span);

        // One watcher serves all three inputs, so any edit in any of them reruns updateButton
        // against the current mode.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etAccount.addTextChangedListener(watcher);
        etPwd.addTextChangedListener(watcher);
        etCode.addTextChangedListener(watcher);
        // Starts masked, which matches the default isHide value of true.
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // The agreement dialog shows while the "first_start_app" flag is true (the default when
        // unset). Accepting stores false so the dialog is not shown again. Declining calls
        // onBackPressed, which here also opens the launcher. The dialog is not cancelable, so one
        // button must be chosen.
        if (SharedPreferenceUtil.getFromCache(getApplicationContext(), "first_start_app", "first_start_app", true)) {
            new RobotDialog(this).builder().setTitle(getString(R.string.user_agreement))
                    .setSpanMessage()
                    .setPositiveButton(getString(R.string.user_agreement_yes), v -> {
                        SharedPreferenceUtil.saveToCache(getApplicationContext(), "first_start_app", "first_start_app", false);
                    })
                    .setNegativeButton(getString(R.string.user_agreement_no), v -> {
                        onBackPressed();
                    }).setCancelable(false).show();
        }
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so the flag only reflects whether a URL was stored at this
        // resume.
        isInitWebSocket = false;
        String url = SharedPreferenceUtil.getFromCache(getApplicationContext(), "appConfigue", "serverUrlJava");
        if (!TextUtils.isEmpty(url)) {
            isInitWebSocket = true;
            // getServerIndex falls back to 0 for unknown URLs, so the label then shows the first
            // server name. server_name must have at least as many entries as HOSTS_JAVA.
            int index = getServerIndex(url);
            String[] serverNames = getResources().getStringArray(R.array.server_name);
            tvRegion.setText(serverNames[index]);
            // Re-initialises the websocket with the stored URL on every resume.
            RobotApplication.getMasterRequest().initWebSocket(getApplication(), url);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftInput(etPwd.getWindowToken());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissSelectServerDialog();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on touch-down. When the inherited isShouldHideKeyBord check accepts the
        // focused view and the event, the keyboard is hidden. The event still goes to super, so
        // normal dispatch continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyBord(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * On first run no URL is stored. The first HOSTS_JAVA entry is then saved under both
     * "serverUrlJava" and "serverUrl", and the websocket starts with it. Because onCreate runs
     * before onResume, onResume then finds this URL and initialises the websocket again.
     */
    private void initData() {
        String url = SharedPreferenceUtil.getFromCache(getApplicationContext(), "appConfigue", "serverUrlJava");
        if (TextUtils.isEmpty(url)) {
            String defaultUrl = UrlInfo.HOSTS_JAVA[0];
            SharedPreferenceUtil.saveToCache(getApplicationContext(), "appConfigue", "serverUrlJava", defaultUrl);
            SharedPreferenceUtil.saveToCache(getApplicationContext(), "appConfigue", "serverUrl", defaultUrl);
            String[] serverNames = getResources().getStringArray(R.array.server_name);
            tvRegion.setText(serverNames[0]);
            RobotApplication.getMasterRequest().initWebSocket(getApplication(), defaultUrl);
        }
        // Prefills the last account. clickLoginButton saves the account on every attempt, so this
        // may include input that failed validation.
        String str = SharedPreferenceUtil.getFromCache(getApplicationContext(), "appConfigue", "mobile");
        if (!TextUtils.isEmpty(str)) {
            etAccount.setText(str);
            etAccount.setSelection(str.length());
        }
        // Sets a countdown of 2*60*1000 = 120000 ms with 1000 ms ticks, bound to the get-code
        // text. getAuthCodeJava starts it.
        mTimeCount = new TimeCountUtil(this, tvCode, 2 * 60 * 1000L, 1000L);
    }

    private void clickLoginButton() {
        String acountStr = Objects.requireNonNull(etAccount.getText()).toString().trim();
        // Saved before validation, so even rejected input is remembered for the next launch.
        SharedPreferenceUtil.saveToCache(getApplicationContext(), "appConfigue", "mobile", acountStr);
        if (TextUtils.isEmpty(acountStr)) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.login_account_not_null));
            return;
        }
        // Text that looks like an email is checked as an email; anything else is checked as a
        // mobile number. Each failure shows a toast and stops.
        if (CheckUtil.isEmail(acountStr)) {
            if (!CheckUtil.isCorrectEmail(acountStr)) {
                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.login_input_correct_email));
                return;
            }
        } else {
            if (!CheckUtil.checkMobile(acountStr)) {
                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.login_input_correct_phone));
                return;
            }
        }
        // No length check happens here. Only updateButton's rule of at least 6 characters keeps
        // short secrets from reaching this point.
        String passOrCode = isCodeLogin ? Objects.requireNonNull(etCode.getText()).toString().trim() : Objects.requireNonNull(etPwd.getText()).toString().trim();
        loginJava(acountStr, passOrCode, isCodeLogin);
    }

    private void loginJava(String acountStr, String passOrCode, boolean isCode) {
        // The loading dialog stays up until a response handler dismisses it: loginResponseJava on
        // success, or showErrorMessageJava on an error code.
        showTimeOutLoadingDialog();
        if (isCode) {
            RobotApplication.getMasterRequest().loginByCode(acountStr, passOrCode);
        } else {
            RobotApplication.getMasterRequest().loginByPassword(acountStr, passOrCode);
        }
    }

    private void updateButton() {
        // The button starts disabled at 0.4 alpha, and every early return leaves it that way. For
        // example, account "a" with password "12345" stays disabled, while "123456" enables it.
        btnEnter.setEnabled(false);
        btnEnter.setAlpha(0.4f);
        // Any edit clears the red password-error state that error code 20 sets.
        if (tvPwdError.getVisibility() == View.VISIBLE) {
            tvPwdLine.setBackgroundColor(getResources().getColor(R.color.color_e9eef8));
            tvPwdError.setVisibility(View.GONE);
        }
        String pass = Objects.requireNonNull(etPwd.getText()).toString().trim();
        // Uses the trimmed text, so a password of only spaces hides the clear icon.
        if (pass.length() != 0) {
            ivHidePwd.setVisibility(View.VISIBLE);
        } else {
            ivHidePwd.setVisibility(View.GONE);
        }
        String acount = Objects.requireNonNull(etAccount.getText()).toString().trim();
        if (TextUtils.isEmpty(acount)) {
            return;
        }
        if (isCodeLogin) {
            String code = Objects.requireNonNull(etCode.getText()).toString().trim();
            if (TextUtils.isEmpty(code) || code.length() < 6) {
                return;
            }
        } else {
            if (TextUtils.isEmpty(pass) || pass.length() < 6) {
                return;
            }
        }
        btnEnter.setEnabled(true);
        btnEnter.setAlpha(1f);
    }

    private void showServerDialog() {
        //设置跳转的服务器
        String url = SharedPreferenceUtil.getFromCache(getApplicationContext(), "appConfigue", "serverUrlJava");
        // The current server is pre-checked in the list, with unknown URLs mapped to index 0.
        int checkedItem = getServerIndex(url);
        String[] server = getResources().getStringArray(R.array.server_name);
        ArrayList<String> serverList = new ArrayList<>(Arrays.asList(server));
        ServerListAdapter serverListAdapter = new ServerListAdapter(LoginAct.this, serverList, checkedItem);
        View view = View.inflate(LoginAct.this, R.layout.layout_popup_server, null);
        ListView lvServer = view.findViewById(R.id.lv_popup_server);
        lvServer.setAdapter(serverListAdapter);
        lvServer.setOnItemClickListener((parent, view1, position, id) -> {
            // Tapping the current server does nothing and leaves the popup open.
            if (checkedItem == position) {
                return;
            }
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            // The list position indexes HOSTS_JAVA directly, so server_name and HOSTS_JAVA must be
            // in the same order.
            String str = UrlInfo.HOSTS_JAVA[position];
            EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "用户选择服务器 " + str + "\n", 2));
            restartApp(str);

        });
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        //设置popWindow的焦点，如果为true，那么就以弹出并获得与之相关的焦点；如果为false，那么就默认不获得焦点 默认为false
        mPopupWindow.setFocusable(true);
        //点击外面可以隐藏popupwindow
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural width before
        // it is shown. The x offset is the anchor width minus that width, which lines up the right
        // edges: tvLine at 600px and content at 240px give 360.
        mPopupWindow.getContentView().measure(0, 0);
        int xOffset = tvLine.getWidth() - mPopupWindow.getContentView().getMeasuredWidth();
        PopupWindowCompat.showAsDropDown(mPopupWindow, tvLine, xOffset, 0, Gravity.START);
    }

    /**
     * Builds the dialog once and caches it. With no stored URL the checked item is -1, so nothing
     * is preselected.
     */
    private void showSelectServerDialog() {
        if (mSelectServerDialog == null) {
            final int selectedItem;
            String[] server = getResources().getStringArray(R.array.server_name);
            String url = SharedPreferenceUtil.getFromCache(getApplicationContext(), "appConfigue",
                    "serverUrlJava");
            if (TextUtils.isEmpty(url)) {
                selectedItem = -1;
            } else {
                selectedItem = getServerIndex(url);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.server_title));
            final int selectedItemCopy = selectedItem;
            builder.setSingleChoiceItems(server, selectedItem, (dialog, which) -> {
                dismissSelectServerDialog();

                // Ignores out-of-range indexes and the item that was already selected. Any other
                // choice dismisses the dialog first, then restarts with that host.
                if (which >= 0 && which < UrlInfo.HOSTS_JAVA.length) {
                    if (which != selectedItemCopy) {
                        restartApp(UrlInfo.HOSTS_JAVA[which]);
                    }
                }
            });
            builder.setNegativeButton(getText(R.string.cancel),
                    (dialog, which) -> dismissSelectServerDialog());

            mSelectServerDialog = builder.create();
        }
        if (!mSelectServerDialog.isShowing()) {
            mSelectServerDialog.show();
        }
    }

    /**
     * Saves the new URL under both keys, then clears the stored user, the cached device list, the
     * token and the static server URLs in Constants, and re-initialises the websocket. LoginAct is
     * then relaunched with CLEAR_TOP and this instance finishes, so the screen reloads against the
     * new server.
     */
    private void restartApp(String url) {
        SharedPreferenceUtil.saveToCache(getApplicationContext(), "appConfigue", "serverUrlJava", url);
        SharedPreferenceUtil.saveToCache(getApplicationContext(), "appConfigue", "serverUrl", url);
        SharedPreferenceUtil.saveToCache(getApplicationContext(), "user_info", "user", "");
        SerializUtil.deleteCacheFile(getApplicationContext(), "deviceList");
        RobotApplication.getMasterRequest().initWebSocket(getApplication(), url);
        Constants.WS_SERVER_URL = "";
        Constants.HTTP_SERVER_URL = "";
        SharedPrefUtil.saveToCache(this, "user_info", "token", "");
        Intent intent = new Intent(getApplicationContext(), LoginAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    /**
     * Dismisses and drops the reference only when the dialog is showing and the activity is not
     * finishing. Once dropped, the next showSelectServerDialog builds a fresh dialog.
     */
    private void dismissSelectServerDialog() {
        if (mSelectServerDialog != null) {
            if (mSelectServerDialog.isShowing() && !isFinishing()) {
                mSelectServerDialog.dismiss();
                mSelectServerDialog = null;
            }
        }
    }

    /**
     * Linear exact-match search. An empty or unmatched URL gives 0, and a URL equal to
     * HOSTS_JAVA[2] gives 2.
     */
    private int getServerIndex(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        for (int i = 0; i < UrlInfo.HOSTS_JAVA.length; i++) {
            if (TextUtils.equals(url, UrlInfo.HOSTS_JAVA[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * On error code 0, the method parses LoginRsp and requires a non-empty AUTH, then stores the
     * user id, token and account. It starts the MQTT connection, requests the device list and
     * opens the home screen. Any other code goes to showErrorMessageJava, and exceptions are
     * caught and printed.
     */
    private void loginResponseJava(int error_code, String data) {
        try {
            if (error_code == 0) {
                dismissLoadingDialog();
                LoginRsp loginRsp = new Gson().fromJson(data, LoginRsp.class);
                if (loginRsp == null) {
                    return;
                }
                int uid = loginRsp.getResult().getId();
                String auth = loginRsp.getResult().getData().getAUTH();
                if (TextUtils.isEmpty(auth)) {
                    runOnUiThread(() -> {
                        RobotToast.getInstance(LoginAct.this).show(getString(R.string.please_check_net));
                    });
                    return;
                }
                String acount = loginRsp.getResult().getData().getUSERNAME();
                // A stored value of -1 means no earlier user, so the first login keeps the device
                // cache. A different earlier id drops it.
                int userId = SharedPreferenceUtil.getFromCache(getApplicationContext(), "user_info", "userId", -1);
                if (userId != -1 && userId != uid) {
                    SerializUtil.deleteCacheFile(LoginAct.this, "deviceList");
                    if (mDeviceList != null) {
                        mDeviceList.clear();
                    }
                }
                SharedPrefUtil.saveToCache(LoginAct.this, "user_info", "userId", uid);
                SharedPrefUtil.saveToCache(LoginAct.this, "user_info", "token", auth);
                SharedPrefUtil.saveToCache(LoginAct.this, "user_info", "acount", acount);
                RobotApplication.getMasterCaller().mqttConnet(acount, uid, auth);

                getDeviceListJava();
               Intent intent= new Intent(getApplicationContext(), ActHomeDevices.class);
                startActivity(intent);
                finish();
            } else {
                showErrorMessageJava(error_code, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success this only dismisses the loading dialog. The countdown was already started when
     * the request was sent.
     */
    private void getCodeResponseJava(int error_code, String data) {
        try {
            if (error_code == 0) {
                dismissLoadingDialog();
            } else {
                showErrorMessageJava(error_code, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same account checks as login. Only valid input reaches getAuthCodeJava, which is
     * told whether the account is an email.
     */
    private void clickGetCode() {
        String acountStr = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(acountStr)) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.login_account_not_null));
            return;
        }
        if (CheckUtil.isEmail(acountStr)) {
            if (CheckUtil.isCorrectEmail(acountStr)) {
                getAuthCodeJava(acountStr, true);
            } else {
                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.login_input_correct_email));
            }
        } else {
            if (CheckUtil.checkMobile(acountStr)) {
                getAuthCodeJava(acountStr, false);
            } else {
                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.login_input_correct_phone));
            }
        }
    }

    private void showErrorMessageJava(int error_code, String msg) {
        // Runs on NativeCallerImpl's handler. Each case dismisses the loading dialog and maps the
        // code to a message. Code 20 marks the password field in red instead of showing a toast.
        // Code 9 stays silent when isInitWebSocket is true.
        NativeCallerImpl.getInstance().getHandler().post(() -> {
            switch (error_code) {
                case 6:
                    dismissLoadingDialog();
                    showErrorTip(getString(R.string.login_password_error_limit));
                    break;
                case 23:
                    dismissLoadingDialog();
                    showErrorTip(getString(R.string.login_user_not_exists));
                    break;
                case 12:
                    dismissLoadingDialog();
                    showErrorTip(getString(R.string.login_invalid_request_parameter));
                    break;
                case 22:
                    dismissLoadingDialog();
                    showErrorTip(getString(R.string.login_user_already_exists));
                    break;
                case 9:
                    dismissLoadingDialog();
                    if (!isInitWebSocket) {
                        showErrorTip(getString(R.string.login_error_code_input_again));
                    }
                    break;
                case 20:
                    dismissLoadingDialog();
                    tvPwdLine.setBackgroundColor(getResources().getColor(R.color.red_line));
                    tvPwdError.setVisibility(View.VISIBLE);
                    break;
                default:
                    dismissLoadingDialog();
                    try {
                        // Unknown codes treat the data as JSON and show its trimmed "msg":
                        // {"msg":" Token expired "} shows "Token expired". Parse errors are
                        // swallowed and nothing is shown.
                        JsonObject errorJson = new JsonParser().parse(msg).getAsJsonObject();
                        if (errorJson.get("msg") != null && errorJson.get("msg").getAsString() != null) {
                            String errMsg = errorJson.get("msg").getAsString().trim();
                            showErrorTip(errMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        });
    }


    public void showErrorTip(String tip) {
        RobotToast.getInstance(getApplicationContext()).show(tip);
    }

    /**
     * Maps the result code of the inherited mResponse to a toast on the UI thread. Codes 10002 and
     * 10003 share the password message, and 10011 and 10012 share the code message. Unknown codes
     * show nothing and leave the loading dialog alone.
     */
    private void showErrorMessage() {
        runOnUiThread(() -> {
            switch (mResponse.getResult()) {
                case 10003:
                case 10002:
                    showErrorTip(getString(R.string.login_password_error));
                    break;
                case 10008:
                    showErrorTip(getString(R.string.login_user_not_exists));
                    break;
                case 10010:
                    showErrorTip(getString(R.string.login_password_error_limit));
                    break;
                case 10017:
                    showErrorTip(getString(R.string.login_get_code_limit_in_minute));
                    break;
                case 13002:
                    showErrorTip(getString(R.string.login_invalid_request_parameter));
                    break;
                case 10011:
                    showErrorTip(getString(R.string.login_error_code_input_again));
                    break;
                case 10012:
                    showErrorTip(getString(R.string.login_error_code_input_again));
                    break;
                default:
                    break;
            }
        });
    }

    private void getAuthCodeJava(String acountStr, boolean isEmail) {
        showTimeOutLoadingDialog();
        String language;
        // Reads the first entry of the locale list on API 24 and above, and the default locale
        // below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = LocaleList.getDefault().get(0).getLanguage();
        } else {
            language = Locale.getDefault().getLanguage();
        }
        // Only "zh" becomes "zh-cn"; every other language is sent as "en".
        if ("zh".equals(language)) {
            language = "zh-cn";
        } else {
            language = "en";
        }
        RobotApplication.getMasterRequest().getAuthCode(acountStr, language);
        // The countdown starts as soon as the request is sent, whatever the response turns out to
        // be.
        mTimeCount.start();
    }

    /**
     * Parses mResponse's info into a UserStore.User. If the stored "uid" differs from the new one,
     * the cached device list and BridgeService.sDevices are cleared. The user is then made
     * current, persisted, and its raw JSON stored under "user". isUserSaved becomes true only if
     * every step finishes without an exception.
     */
    private void saveUser() {
        isUserSaved = false;
        try {
            JsonObject json = mResponse.getInfo();
            UserStore.User user = new Gson().fromJson(json.toString(), UserStore.User.class);
            int id = SharedPreferenceUtil.getFromCache(getApplicationContext(), "user_info", "uid", -1);
            if (id != -1 && id != user.getUid()) {
                SerializUtil.deleteCacheFile(getApplicationContext(), "deviceList");
                BridgeService.sDevices.clear();
            }
            UserStore.getInstance().changeUser(user);
            UserStore.getInstance().saveUser(getApplicationContext(), user);
            SharedPreferenceUtil.saveToCache(getApplicationContext(), "user_info", "user", json.toString());
            isUserSaved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void NetJsonMessage(int cmd, String result) {
        super.NetJsonMessage(cmd, result);
        // mResponse is read after the super call; when it is null nothing is handled.
        if (mResponse == null) {
            return;
        }
        switch (cmd) {
            // Commands 2001 and 2002 share one path: a non-zero result shows the mapped error.
            // Otherwise the user is saved, the native layer gets AppCache's uid and session id,
            // and the home screen opens.
            case 2001:
            case 2002: {
                if (mResponse.getResult() != 0) {
                    showErrorMessage();
                    return;
                }
                saveUser();
                if (!isUserSaved) {
                    runOnUiThread(() -> showErrorTip(getString(R.string.please_check_net)));
                    return;
                }
                NativeCaller.SetUserInfo(AppCache.uid, AppCache.sessionId);
                startActivity(new Intent(getApplicationContext(), ActHomeDevices.class));
                finish();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(int type, int error_code, String data) {
        super.onResponse(type, error_code, data);
        // Type 103 goes to the code handler and 101 to the login handler. Other types are left to
        // super.
        switch (type) {
            case 103:
                getCodeResponseJava(error_code, data);
                break;
            case 101:
                loginResponseJava(error_code, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, this starts the home-screen intent, so leaving the
        // login screen shows the launcher.
        super.onBackPressed();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

    }
}
