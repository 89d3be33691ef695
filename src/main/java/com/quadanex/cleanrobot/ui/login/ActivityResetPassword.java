/*
 * Lets a user set a new password, using an account and verification code passed in the launching
 * intent. Two masked password fields share one text watcher. It clears any error tip, and it
 * enables the completion button only when both trimmed entries have at least six characters. A
 * field left shorter than that shows a length tip when it loses focus. Tapping the button checks
 * that the entries match, then sends the account, new password and code through the application's
 * master request. Replies come through NetMessage, checked against the inherited mResponse, or
 * through onResponse with a result code and JSON text; each reply either shows an error tip or
 * clears the stored user info and returns toward LoginAct.
 */
package com.quadanex.cleanrobot.ui.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.mivevo.utils.LogUtils;

import java.util.Objects;

public class ActivityResetPassword extends BaseActivity {

    private static final String TAG = "ActivityChangePassword";
    private TextView mCompleteText;
    private EditText mPasswordEdit;
    private EditText mPasswordAgainEdit;
    private ImageView mPasswordEyeImage;
    private ImageView mPasswordAgainEyeImage;
    private RelativeLayout mErrorTipLayout;
    /**
     * True while the first field is masked; clickPasswordEyeImage flips it after each toggle so
     * the icon and transformation stay in step.
     */
    private boolean isHide = true;
    private boolean isHideAgain = true;
    /**
     * Read from the intent extras in initViews and passed unchanged to resetPassword; either is
     * null if its extra is absent.
     */
    private String mAccount;
    private String mCode;
    /**
     * Built lazily on the first success and reused; onDestroy dismisses and clears it.
     */
    private RobotDialog mSuccessDialog;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_reset_password);
        setTitleName(R.string.login_reset_password);

        mCompleteText = findViewById(R.id.reset_complete_text);
        mPasswordEdit = findViewById(R.id.reset_password_edit);
        mPasswordAgainEdit = findViewById(R.id.reset_password_again_edit);
        mPasswordEyeImage = findViewById(R.id.reset_password_eye_image);
        mPasswordAgainEyeImage = findViewById(R.id.reset_password_again_eye_image);
        mErrorTipLayout = findViewById(R.id.reset_error_tip_layout);

        // Both fields start masked, matching the initial true values of isHide and isHideAgain.
        mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mPasswordAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        mAccount = getIntent().getStringExtra("account");
        mCode = getIntent().getStringExtra("code");
    }

    @Override
    protected void setListeners() {
        mCompleteText.setOnClickListener(this);
        mPasswordEyeImage.setOnClickListener(this);
        mPasswordAgainEyeImage.setOnClickListener(this);

        // One watcher serves both fields, so typing in either re-evaluates both; only
        // onTextChanged does any work.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A stale tip is cleared on every keystroke before the button state is recomputed.
                removeErrorTip();
                updateButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        mPasswordEdit.addTextChangedListener(textWatcher);
        mPasswordAgainEdit.addTextChangedListener(textWatcher);

        mPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The check runs only when focus leaves the field, on trimmed text, so "  abc  "
                // counts as 3 characters and shows the tip, as does an empty field.
                String password = mPasswordEdit.getText().toString().trim();
                if(!hasFocus){
                    if(password.length() < 6){
                        showErrorTip(getResources().getString(R.string.login_password_length));
                    }
                }
            }
        });

        mPasswordAgainEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String password = mPasswordAgainEdit.getText().toString().trim();
                if(!hasFocus){
                    if(password.length() < 6){
                        showErrorTip(getResources().getString(R.string.login_password_length));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.reset_complete_text:
                clickResetButton();
                break;
            case R.id.reset_password_eye_image:
                clickPasswordEyeImage();
                break;
            case R.id.reset_password_again_eye_image:
                clickPasswordAgainEyeImage();
                break;
        }
    }

    @Override
    public void NetMessage(int MsgType, int Result, String ResultStr, byte[] Data, int RetCode ) {
        // The base handler runs first; mResponse is inherited state read afterwards, a null value
        // ends handling, and any nonzero result goes to showErrorMassage whatever the message
        // type.
        super.NetMessage( MsgType, Result, ResultStr, Data, RetCode );
        if (mResponse == null) {
            return;
        }
        if (mResponse.getResult() != 0 ) {
            showErrorMassage();
            return;
        }
        switch (MsgType) {
            // Only message type 2006 is acted on, and its UI work is posted with runOnUiThread.
            case 2006:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RobotToast.getInstance(mContext).show( getString( R.string.login_reset_password_success ) );
                        // Wipes the stored "user_info" preferences and passes 0 and an empty
                        // string to NativeCaller.SetUserInfo before the dialog is shown.
                        SharedPreferenceUtil.clearShareCache(ActivityResetPassword.this, "user_info");
                        NativeCaller.SetUserInfo(0, "");
                        showResetSuccessDialog();
                    }
                });

                break;
        }
    }

    private void clickResetButton(){
        String newPassword = mPasswordEdit.getText().toString().trim();
        String newPasswordAgain = mPasswordAgainEdit.getText().toString().trim();
        // Only equality is checked here; the six-character minimum is kept by updateButton leaving
        // the button disabled. Comparison is on trimmed text, so "abc123 " and "abc123" match.
        if(!TextUtils.equals(newPassword, newPasswordAgain)){
            showErrorTip(getResources().getString(R.string.login_new_password_error));
        }else{
            // No loading dialog is shown on this path; the reply arrives later through NetMessage
            // or onResponse.
            RobotApplication.getMasterRequest().resetPassword(mAccount, newPassword, mCode);
        }
    }

    private void clickPasswordEyeImage(){
        // HideReturnsTransformationMethod shows plain text and PasswordTransformationMethod masks
        // it; the icon shows the state after the toggle.
        if(isHide) {
            mPasswordEyeImage.setImageResource(R.mipmap.img_eye_psw_show);
            mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mPasswordEyeImage.setImageResource(R.mipmap.img_eye_psw_hide);
            mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the text.
        mPasswordEdit.setSelection(Objects.requireNonNull(mPasswordEdit.getText()).length());
        isHide = !isHide;
    }

    private void clickPasswordAgainEyeImage(){
        if(isHideAgain) {
            mPasswordAgainEyeImage.setImageResource(R.mipmap.img_eye_psw_show);
            mPasswordAgainEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mPasswordAgainEyeImage.setImageResource(R.mipmap.img_eye_psw_hide);
            mPasswordAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        mPasswordAgainEdit.setSelection(Objects.requireNonNull(mPasswordAgainEdit.getText()).length());
        isHideAgain = !isHideAgain;
    }

    private void showErrorMassage() {
        // The tip is added from a runnable posted to NativeCallerImpl's handler, and mResponse is
        // read when that runnable runs, not when it is posted.
        NativeCallerImpl.getInstance().getHandler().post(() -> {
            switch (mResponse.getResult()) {
                case 10008:
                    //账号不存在
                    showErrorTip(getResources().getString(R.string.login_user_not_exists));
                    break;
                case 10010:
                    //密码修改超过限制次数，请稍候再试
                    showErrorTip(getResources().getString(R.string.login_password_error_limit));
                    break;
                case 10011:
                    //错误的验证码
                    showErrorTip(getResources().getString(R.string.login_error_code_input_again));
                    break;
                // Shows the same wrong-code tip as 10011; nonzero results not listed here show no
                // tip.
                case 10012:
                    showErrorTip(getResources().getString(R.string.login_error_code_input_again));
                    break;
            }
        });

    }

    private void updateButton(){
        // The button is disabled and faded to 40% opacity first, so any case that fails the checks
        // below stays disabled.
        mCompleteText.setEnabled(false);
        mCompleteText.setAlpha(0.4f);

        String password = mPasswordEdit.getText().toString().trim();
        String passwordAgain = mPasswordAgainEdit.getText().toString().trim();

        // Each eye icon is hidden while its field is empty after trimming.
        mPasswordEyeImage.setVisibility(TextUtils.isEmpty(password) ? View.GONE : View.VISIBLE);
        mPasswordAgainEyeImage.setVisibility(TextUtils.isEmpty(passwordAgain) ? View.GONE : View.VISIBLE);

        // Example: "secret1" (7) and "pass" (4) keep the button disabled; two entries of six or
        // more enable it even if they differ, leaving the match check to clickResetButton.
        if(!TextUtils.isEmpty(password) && password.length() >= 6
                && !TextUtils.isEmpty(passwordAgain) && passwordAgain.length() >= 6){
            mCompleteText.setEnabled(true);
            mCompleteText.setAlpha(1);
        }
    }

    private void showErrorTip(String str){
        try{
            // At most one tip is visible: the layout is emptied, then the new full-width text view
            // is inserted at index 0.
            removeErrorTip();
            TextView errorTipText = new TextView(this);
            errorTipText.setText(str);
            errorTipText.setTextColor(getResources().getColor(R.color.text_red));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mErrorTipLayout.addView(errorTipText, 0, params);
        }catch(Exception e){
            LogUtils.e(TAG, "showErrorTip Exception", e);
        }
    }

    private void removeErrorTip(){
        if(mErrorTipLayout != null && mErrorTipLayout.getChildCount() > 0){
            mErrorTipLayout.removeAllViews();
        }
    }

    private void showResetSuccessDialog(){
        // The dialog and its button listener are built once; the isShowing check keeps a repeat
        // success from showing it twice.
        if (mSuccessDialog == null) {
            mSuccessDialog = new RobotDialog(this).builder();
            mSuccessDialog.setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.login_update_password_success))
                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts LoginAct with no extra flags and without finishing this
                            // activity.
                            Intent intent = new Intent(mContext, LoginAct.class);
                            startActivity(intent);
                        }
                    });
        }
        if (!mSuccessDialog.isShowing()) {
            mSuccessDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from staying attached to a window
        // that is going away.
        if (mSuccessDialog != null) {
            mSuccessDialog.dismiss();
            mSuccessDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResponse(int msgType, int result, String resultStr) {
        Log.e(TAG, "onResponse: cmd: " + msgType + " , result: " + result + ", " + resultStr);
        switch (msgType){
            // Only command 104 is handled; its result and text go to resetPasswordResponseJava.
            case 104:
                resetPasswordResponseJava(result, resultStr);
                break;

        }
    }

    /**
     * Sends the same request as clickResetButton but shows a timeout loading dialog first.
     */
    private void resetPasswordJava(String account, String newPassword, String code) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().resetPassword(account, newPassword, code);
    }

    private void resetPasswordResponseJava(int result, String resultStr){
        // Result 0 means success. The user sees a toast, the "user_info" preferences are cleared,
        // and LoginAct starts with FLAG_ACTIVITY_CLEAR_TOP, which closes activities above an
        // existing LoginAct in the task instead of stacking a new one.
        if (result == 0){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(ActivityResetPassword.this).show( getString( R.string.login_update_password_success ) );
                    SharedPreferenceUtil.clearShareCache(ActivityResetPassword.this, "user_info");
                    Intent intent = new Intent(ActivityResetPassword.this, LoginAct.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

        }else {
            showErrorMessageJava(result, resultStr);
        }
    }

    private void showErrorMessageJava(int result, String resultStr) {
        NativeCallerImpl.getInstance().getHandler().post(() -> {
            // These codes use a different numbering from showErrorMassage; known codes map to
            // fixed strings and anything else falls back to the server text.
            switch (result) {
                case 6: //密码修改超过限制次数，请稍候再试
                    showErrorTip(getString(R.string.login_password_error_limit));
                    break;
                case 9: //错误的验证码
                    showErrorTip(getString(R.string.login_error_code_input_again));
                    break;
                case 12: //请求参数错误
                    showErrorTip(getString(R.string.login_invalid_request_parameter));
                    break;
                case 20: //密码错误
                    showErrorTip(getString(R.string.login_password_error));
                    break;
                case 23: //账号不存在
                    showErrorTip(getString(R.string.login_user_not_exists));
                    break;
                default:
                    try {
                        // resultStr is parsed as a JSON object and its trimmed "msg" field is
                        // shown, so {"msg":" busy "} shows "busy". Malformed or non-object text
                        // throws a RuntimeException that is logged, and a missing msg shows
                        // nothing.
                        JsonObject response = new JsonParser().parse(resultStr).getAsJsonObject();
                        if ( response.get("msg") != null  && response.get("msg").getAsString() != null) {
                            String msg = response.get("msg").getAsString().trim();
                            showErrorTip(msg);
                        }
                    } catch (RuntimeException e) {
                        LogUtils.e(TAG, "showErrorMessageJava parse Exception", e);
                    }
                    break;
            }
        });
    }
}
