/*
 * Runs the account registration screen: the user picks a server region, enters an email or mobile
 * account, a password twice and a verification code, then submits. A shared text watcher keeps the
 * submit button disabled until every field passes the length checks. The submit handler repeats
 * the format and match checks before calling the master request's register. Requesting a code
 * creates a 120-second countdown on the code label and sends the account with a two-value language
 * tag. Server replies arrive through onResponse and NetJsonMessage and are routed by id either to
 * the success path, which finishes the activity, or to toast-based error mapping.
 */
package com.quadanex.cleanrobot.main.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.PopupWindowCompat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.ServerListAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.login.ActivityProtocol;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.TimeCountUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

public class RegisterAct extends BaseActivity{

    private AppCompatEditText etAccount;
    private AppCompatEditText etPwd;
    private AppCompatEditText etPwdAgain;
    private AppCompatEditText etCode;
    private TextView tvCode;
    private TextView btnEnter;
    private TextView tvLine;
    private TextView tvCodeLine;
    private TextView tvCodeError;
    private TextView tvRegion;
    private ImageView ivEye;
    private ImageView ivEyeAgain;
    /**
     * True while etPwd masks its text. The eye click reads it before flipping it, so inside the
     * handler it describes the state before the click.
     */
    private boolean isHide = true;
    private boolean isHideAgain = true;
    private AlertDialog mSelectServerDialog;
    /**
     * Region list popup. A new one is built on every showServerDialog call, and it is dismissed
     * when a different region is picked.
     */
    private PopupWindow mPopupWindow;
    /**
     * Countdown bound to tvCode. getAuthCodeJava creates it, showErrorMessageJava starts it, and
     * it is cancelled and cleared on destroy or on reply code 9.
     */
    private TimeCountUtil mTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_server);

        ConstraintLayout clRegion = findViewById(R.id.cl_region_register);
        tvRegion = findViewById(R.id.tv_region_register);

        ImageView ivBack = findViewById(R.id.iv_back_register);
        etAccount = findViewById(R.id.et_account_register);
        etPwd = findViewById(R.id.et_pwd_register);
        etPwdAgain = findViewById(R.id.et_pwd_again_register);
        etCode = findViewById(R.id.et_code_register);
        tvCode = findViewById(R.id.tv_code_register);
        btnEnter = findViewById(R.id.btn_enter_register);
        LinearLayout llBottom = findViewById(R.id.ll_bottom_register);
        ivEye = findViewById(R.id.cl_eye_pwd_register);
        ivEyeAgain = findViewById(R.id.cl_eye_pwd_again_register);
        tvLine = findViewById(R.id.tv_register_line);
        tvCodeLine = findViewById(R.id.tv_code_line_register);
        tvCodeError = findViewById(R.id.tv_error_code_register);

        clRegion.setOnClickListener(v -> showServerDialog());
        ivBack.setOnClickListener(v -> onBackPressed());
        tvCode.setOnClickListener(v -> clickGetCodeText());
        btnEnter.setOnClickListener(v -> clickRegisterButton());
        llBottom.setOnClickListener(v -> {
            Intent protocolIntent = new Intent(mContext, ActivityProtocol.class);
            startActivity(protocolIntent);
        });

        ivEye.setOnClickListener(v -> {
            if (isHide) {//明文显示
                ivEye.setImageResource(R.mipmap.img_eye_psw_show);
                etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {//暗文显示
                ivEye.setImageResource(R.mipmap.img_eye_psw_hide);
                etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Moves the cursor back after the last character once the transformation method has
            // changed.
            etPwd.setSelection(Objects.requireNonNull(etPwd.getText()).length());
            isHide = !isHide;
        });

        ivEyeAgain.setOnClickListener(v -> {
            if (isHideAgain) {//明文显示
                ivEyeAgain.setImageResource(R.mipmap.img_eye_psw_show);
                etPwdAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {//暗文显示
                ivEyeAgain.setImageResource(R.mipmap.img_eye_psw_hide);
                etPwdAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            etPwdAgain.setSelection(Objects.requireNonNull(etPwdAgain.getText()).length());
            isHideAgain = !isHideAgain;
        });

        // One watcher instance serves all four inputs, so any keystroke in any of them re-runs
        // updateButton.
        TextWatcher textWatcher = new TextWatcher() {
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

        etAccount.addTextChangedListener(textWatcher);
        etPwd.addTextChangedListener(textWatcher);
        etPwdAgain.addTextChangedListener(textWatcher);
        etCode.addTextChangedListener(textWatcher);

        // Leaving the password field with fewer than 6 trimmed characters, empty included, only
        // shows a length toast. It does not keep focus or block anything.
        etPwd.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String pwd = Objects.requireNonNull(etPwd.getText()).toString().trim();
                if (pwd.length() < 6) {
                    showErrorTip(getString(R.string.login_password_length));
                }
            }
        });

        etPwdAgain.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String pwdAgain = Objects.requireNonNull(etPwdAgain.getText()).toString().trim();
                if (pwdAgain.length() < 6) {
                    showErrorTip(getString(R.string.login_password_length));
                }
            }
        });
        // Both fields start masked, which matches the initial true values of isHide and
        // isHideAgain.
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etPwdAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());

        initData();

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden through etAccount's window token, whichever field currently has
        // focus.
        hideSoftInput(etAccount.getWindowToken());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, the BaseActivity helper decides from the focused view and the event
        // whether to hide the keyboard. The event is always passed on to super afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyBord(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initData() {
        // An empty cached URL leaves the region label as the layout set it. A URL that is not in
        // HOSTS_JAVA falls back to index 0 through getServerIndex.
        String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        if (!TextUtils.isEmpty(serverUrl)) {
            int selectServer = getServerIndex(serverUrl);
            String[] languag = getResources().getStringArray(R.array.server_name);
            tvRegion.setText(languag[selectServer]);
        }
    }

    private void showServerDialog() {
        String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        // The popup's checked row comes from the cached URL. An empty or unknown URL marks row 0.
        int selectServer = getServerIndex(serverUrl);


        String[] languag = getResources().getStringArray(R.array.server_name);
        String[] mStrings = getResources().getStringArray(R.array.server_name);
        final int finalSelectServer = selectServer;
        ArrayList<String> mDatas = new ArrayList<String>(Arrays.asList(mStrings));
        ServerListAdapter mAdapter = new ServerListAdapter(this, mDatas, finalSelectServer);

        View contentView = View.inflate(this, R.layout.layout_popup_server, null);
        ListView listView = contentView.findViewById(R.id.lv_popup_server);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Tapping the region that is already selected returns early, so the popup stays open
            // and no cache is touched.
            if (finalSelectServer == position) {
                return;
            }
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            String serverUrl1 = UrlInfo.HOSTS_JAVA[position];
            tvRegion.setText(languag[position]);

            // A new region writes the same URL under both config keys, then clears the cached
            // user, the device list file, the websocket, the shared server URL constants and the
            // token. Any later login therefore starts against the new server.
            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrlJava", serverUrl1);
            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrl", serverUrl1);
            SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", "");
            SerializUtil.deleteCacheFile(mContext, "deviceList");
            RobotApplication.getMasterRequest().initWebSocket(getApplication(), serverUrl1);
            Constants.WS_SERVER_URL = "";
            Constants.HTTP_SERVER_URL = "";
            SharedPrefUtil.saveToCache(this, "user_info", "token", "");
        });

        // -2 is WRAP_CONTENT for both width and height. Because the popup is focusable and
        // outside-touchable, a tap outside it dismisses it.
        mPopupWindow = new PopupWindow(contentView, -2, -2, false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);

        // Measuring with 0 specs (UNSPECIFIED) gives the content's natural width before the popup
        // is shown. The offset below needs that width.
        mPopupWindow.getContentView().measure(0, 0);

        // This aligns the popup's right edge with the end of tvLine. For example, a 600 px line
        // and a 400 px popup give offsetX 200.
        int offsetX = tvLine.getWidth() - mPopupWindow.getContentView().getMeasuredWidth();
        int offsetY = 0;
        PopupWindowCompat.showAsDropDown(mPopupWindow, tvLine, offsetX, offsetY, Gravity.START);
    }

    private void showSelectServerDialog() {
        if (mSelectServerDialog == null) {
            final String[] languag = getResources().getStringArray(R.array.server_name);
            final String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
            int selectServer = -1;
            if (!TextUtils.isEmpty(serverUrl)) {
                selectServer = getServerIndex(serverUrl);
            }

            final int finalSelectServer = selectServer;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.server_title));
            builder.setSingleChoiceItems(languag, selectServer, (dialog, which) -> {
                dismissSelectServerDialog();
                if (which >= 0 && which < UrlInfo.HOSTS_JAVA.length && which != finalSelectServer) {
                    String serverUrl1 = UrlInfo.HOSTS_JAVA[which];
                    tvRegion.setText(languag[which]);
                    //保存url
                    SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrlJava", serverUrl1);
                    SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrl", serverUrl1);
                    SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", "");
                    SerializUtil.deleteCacheFile(mContext, "deviceList");
                    RobotApplication.getMasterRequest().initWebSocket(getApplication(), serverUrl1);
                    Constants.WS_SERVER_URL = "";
                    Constants.HTTP_SERVER_URL = "";
                    SharedPrefUtil.saveToCache(this, "user_info", "token", "");
                }
            });

            builder.setNegativeButton(getText(R.string.cancel), (dialog, which) -> {
                dismissSelectServerDialog();
            });
            mSelectServerDialog = builder.create();
        }

        if (!mSelectServerDialog.isShowing()) {
            mSelectServerDialog.show();
        }

    }

    private void dismissSelectServerDialog() {
        if (mSelectServerDialog != null && mSelectServerDialog.isShowing() && !this.isFinishing()) {
            mSelectServerDialog.dismiss();
            mSelectServerDialog = null;
        }
    }

    /**
     * Returns the position of serverUrl in UrlInfo.HOSTS_JAVA by exact string match. For example,
     * a URL at position 2 returns 2. An empty string, null or an unmatched URL returns 0, so the
     * first region acts as the default.
     */
    private int getServerIndex(String serverUrl) {
        if (TextUtils.isEmpty(serverUrl)) {
            return 0;
        }

        for (int index = 0; index < UrlInfo.HOSTS_JAVA.length; index++) {
            if (TextUtils.equals(serverUrl, UrlInfo.HOSTS_JAVA[index])) {
                return index;
            }
        }
        return 0;
    }

    private void registerJava(String account, String etPwd, String etCode) {
        // The loading dialog shown here is dismissed in registerResponseJava when the reply with
        // id 100 arrives.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().register(account, etPwd, etCode);
    }

    private void updateButton() {
        // The button is disabled first and only re-enabled if every check below passes, so any
        // early return leaves it disabled at 0.4 alpha.
        btnEnter.setEnabled(false);
        btnEnter.setAlpha(0.4f);
        // Any edit clears the red code-error state that reply code 9 sets in showErrorMessageJava.
        if (tvCodeError.getVisibility() == View.VISIBLE) {
            tvCodeLine.setBackgroundColor(getResources().getColor(R.color.color_e9eef8));
            tvCodeError.setVisibility(View.GONE);
        }



        String account = Objects.requireNonNull(etAccount.getText()).toString().trim();
        String pwd = Objects.requireNonNull(etPwd.getText()).toString().trim();
        String gone = pwd;
        // Each eye toggle is shown only while its field has trimmed text.
        ivEye.setVisibility(TextUtils.isEmpty(gone) ? View.GONE : View.VISIBLE);
        String pwdAgain = Objects.requireNonNull(etPwdAgain.getText()).toString().trim();
        String again = pwdAgain;
        ivEyeAgain.setVisibility(TextUtils.isEmpty(again) ? View.GONE : View.VISIBLE);
        String code = Objects.requireNonNull(etCode.getText()).toString().trim();
        // The account must be non-empty. The password, its repeat and the code each need at least
        // 6 trimmed characters, so a 5-digit code keeps the button disabled.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
            return;
        }
        if (TextUtils.isEmpty(pwdAgain) || pwdAgain.length() < 6) {
            return;
        }
        if (TextUtils.isEmpty(code) || code.length() < 6) {
            return;
        }
        btnEnter.setEnabled(true);
        btnEnter.setAlpha(1);

    }

    private void clickRegisterButton() {
        // The checks run in a fixed order and stop at the first toast: account format, then
        // password length, then whether the two passwords match.
        hideSoftInput(btnEnter.getWindowToken());
        String account = Objects.requireNonNull(etAccount.getText()).toString().trim();
        String pwd = Objects.requireNonNull(etPwd.getText()).toString().trim();
        String pwdAgain = Objects.requireNonNull(etPwdAgain.getText()).toString().trim();
        // This local variable shadows the etCode field, which is why the field is reached through
        // this.etCode.
        String etCode = Objects.requireNonNull(this.etCode.getText()).toString().trim();
        // An account that CheckUtil classifies as an email must also pass the stricter email
        // check. Any other account is validated as a mobile number.
        if (CheckUtil.isEmail(account)) {
            if (!CheckUtil.isCorrectEmail(account)){
                showErrorTip(getString(R.string.login_input_correct_email));
                return;
            }
        }else{
            if (!CheckUtil.checkMobile(account)){
                showErrorTip(getString(R.string.login_input_correct_phone));
                return;
            }
        }
        if (pwd.length() < 6 || pwdAgain.length() < 6) {
            showErrorTip(getString(R.string.login_password_length));
            return;
        }

        if (!TextUtils.equals(pwd, pwdAgain)) {
            //两次密码不一样
            showErrorTip(getString(R.string.login_new_password_error));
            return;
        }

        // Only the first password is sent, since it has just been confirmed equal to the repeat.
        registerJava(account, pwd, etCode);
    }

    private void clickGetCodeText() {
        // The code request uses the same email-or-mobile classification as submit but reports
        // through RobotToast directly. An empty account gets its own message.
        hideSoftInput(etCode.getWindowToken());
        String account = Objects.requireNonNull(etAccount.getText()).toString().trim();

        if (TextUtils.isEmpty(account)) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_account_not_null));
        } else {
            if (CheckUtil.isEmail(account)) {
                if (CheckUtil.isCorrectEmail(account)){
                    getAuthCodeJava(account);
                }else {
                    RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_email));
                }
            } else {
                if (CheckUtil.checkMobile(account)) {
                    getAuthCodeJava(account);
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_phone));
                }
            }
        }
    }

    private void showErrorTip(String erroMsg) {
        // The toast uses the application context, so the same helper also works from the focus and
        // response callbacks.
        RobotToast.getInstance(getApplicationContext()).show(erroMsg);
    }

    private void getAuthCodeJava(String account){
        // The countdown runs for 120000 ms in 1000 ms steps, which is 120 ticks on tvCode. It is
        // only created here and is started later in showErrorMessageJava.
        mTimeCount = new TimeCountUtil(this, tvCode, 120000L, 1000L);
        // A previously typed code is cleared so it cannot be submitted against the newly requested
        // code.
        if (!Objects.requireNonNull(etCode.getText()).toString().isEmpty()) {
            etCode.setText("");
        }

        showTimeOutLoadingDialog();
        String language;
        // From API 24, the first entry of the user's locale list is used. Older devices fall back
        // to the single default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = LocaleList.getDefault().get(0).getLanguage();
        }else {
            language = Locale.getDefault().getLanguage();
        }

        // Only two tags are ever sent: "zh" becomes "zh-cn", and every other language, such as
        // "fr", becomes "en".
        if("zh".equals(language)){
            language = "zh-cn";
        }else {
            language = "en";
        }
        RobotApplication.getMasterRequest().getAuthCode(account,language);
    }

    private void showErrorMessage() {
        runOnUiThread(() -> {
            // This maps mResponse's result codes to toasts. A code not listed here shows nothing.
            switch (mResponse.getResult()) {
                case 10004:
                    // 用户已存在
                    showErrorTip(getString(R.string.login_user_already_exists));
                    break;
                case 10002:
                    // 用户名或密码错误
                    showErrorTip(getString(R.string.login_password_error));
                    break;
                case 10008: // 没有找到用户
                    showErrorTip(getString(R.string.login_user_not_exists));
                    break;
                case 10010: // 输入密码错误次数超限
                    showErrorTip(getString(R.string.login_password_error_limit));
                    break;
                case 13002: // 请求数据错误
                    showErrorTip(getString(R.string.login_invalid_request_parameter));
                    break;
                case 10017: // 请求太频繁获取验证码
                    showErrorTip(getString(R.string.login_get_code_limit_in_minute));
                    break;
                case 10011:
                case 10012: // 验证码无效
                    showErrorTip(getString(R.string.login_error_code_input_again));
                    break;
            }
        });
    }

    private void registerResponseJava(int result, String data) {
        // The loading dialog is dismissed before the UI-thread work. On result 0 the screen shows
        // a success toast and closes, and any other result goes through showErrorMessageJava with
        // the raw reply.
        dismissLoadingDialog();
        try {
            runOnUiThread(() -> {
                if (result == 0) {
                    // 注册成功
                    RobotToast.getInstance(this).show(getString(R.string.login_register_success));
                    finish();
                } else {
                    showErrorMessageJava(result, data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showErrorMessageJava(int code, String msg) {
        dismissLoadingDialog();
        // Every reply routed here, including registration failures, starts the countdown if one
        // exists.
        if (mTimeCount != null) {
            mTimeCount.start();
        }
        runOnUiThread(() -> {
            switch (code) {
                case 22:
                    showErrorTip(getString(R.string.login_user_already_exists));
                    break;
                case 24:
                    showErrorTip(getString(R.string.login_get_code_limit_in_minute));
                    break;
                case 12:
                    showErrorTip(getString(R.string.login_invalid_request_parameter));
                    break;
                case 9:
                    // For code 9, the countdown is finished and cancelled and the label is set to
                    // the re-get text. The code underline turns red and the error line is shown
                    // until updateButton clears them on the next edit.
                    if (mTimeCount != null) {
                        mTimeCount.onFinish();
                        mTimeCount.cancel();
                        mTimeCount = null;
                    }
                    tvCode.setText(getString(R.string.register_re_get_code));
                    tvCodeLine.setBackgroundColor(getResources().getColor(R.color.red_line));
                    tvCodeError.setVisibility(View.VISIBLE);
                    break;
                default:
                    try {
                        // Any other code treats msg as a JSON object and toasts its trimmed "msg"
                        // field. Text that does not parse is only logged.
                        JsonObject obj = new JsonParser().parse(msg).getAsJsonObject();
                        if (obj.get("msg") != null && obj.get("msg").getAsString() != null) {
                            showErrorTip(obj.get("msg").getAsString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        });

    }

    @Override
    public void onResponse(int id, int code, String data) {
        // Replies are routed by request id: 100 goes to the registration result and 103 to the
        // error and countdown handler. Other ids are ignored here.
        super.onResponse(id, code, data);
        switch (id) {
            case 100:
                registerResponseJava(code, data);
                break;
            case 103:
                showErrorMessageJava(code, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void NetJsonMessage(int id, String datas) {
        // mResponse is read after super has handled the message. A null value stops here, and a
        // nonzero result goes to showErrorMessage before the id is checked.
        super.NetJsonMessage(id, datas);
        if (mResponse == null) {
            return;
        }
        if (mResponse.getResult() != 0) {
            showErrorMessage();
            return;
        }

        switch (id) {
            // Only id 2011 with result 0 counts as success here: it toasts and finishes on the UI
            // thread.
            case 2011:
                runOnUiThread(() -> {
                    RobotToast.getInstance(mContext).show(getString(R.string.login_register_success));
                    finish();
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called after super as well, so the activity closes even if super does not
        // finish it.
        finish();
    }
}
