/*
 * Screen where a signed-in user enters the current password and a new one twice, then asks the
 * server to change it. One text watcher on all three fields re-runs updateButton on each edit.
 * That clears any error tip, shows each eye toggle only when its field has text, and enables Save
 * once every field holds at least six trimmed characters. Save checks that the two new entries
 * match and sends the request with a loading dialog up. Replies arrive through NetMessage (command
 * 2005) or onResponse (command 105); on success both clear the cached user_info and open the login
 * screen, and a wrong original password shows a red tip.
 */
package com.quadanex.cleanrobot.ui.user;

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

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.mivevo.utils.LogUtils;

import java.util.ArrayList;
import java.util.Objects;

public class ActivityChangePassword extends BaseActivity {

    private static final String TAG = "ActivityChangePassword";

    private EditText mOriginalEdit;
    private EditText mNewEdit;
    private EditText mConfirmEdit;
    private ImageView mNewEyeImage;
    private ImageView mConfirmEyeImage;
    private ImageView ivOldEye;
    private RelativeLayout mErrorTipLayout;
    private TextView mSaveText;
    /**
     * Each eye flag is true while its field is masked; a click swaps the icon and transformation
     * method, then flips the flag.
     */
    private boolean mIsNewHidden = true;
    private boolean mIsConfirmHidden = true;
    private boolean isHide = true;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_change_password);
        setTitleName(R.string.login_change_password);

        mOriginalEdit = findViewById(R.id.change_password_original_password_edit);
        mNewEdit = findViewById(R.id.change_password_new_password_edit);
        mConfirmEdit = findViewById(R.id.change_password_confirm_edit);
        mNewEyeImage = findViewById(R.id.change_password_eye_image);
        mConfirmEyeImage = findViewById(R.id.change_password_confirm_eye_image);
        ivOldEye = findViewById(R.id.iv_modify_pwd_eye_image);
        mErrorTipLayout = findViewById(R.id.change_password_error_layout);
        mSaveText = findViewById(R.id.change_password_save_text);

        mOriginalEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mNewEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mConfirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    protected void setListeners() {
        mNewEyeImage.setOnClickListener(this);
        mConfirmEyeImage.setOnClickListener(this);
        mSaveText.setOnClickListener(this);

        // Save starts disabled and dimmed; updateButton is the only place that enables it.
        mSaveText.setEnabled(false);
        mSaveText.setAlpha(0.4f);

        // One watcher is shared by all three fields, so any edit re-evaluates the whole form; only
        // onTextChanged does work.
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

        // Warns when the new password field loses focus with fewer than six trimmed characters,
        // e.g. leaving "abc12" shows the length toast; it does not block anything, since
        // updateButton gates Save separately.
        mNewEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && mNewEdit.getText().toString().trim().length() < 6) {
                    RobotToast.getInstance(mContext).show(getResources().getString(R.string.login_password_length));
                }
            }
        });

        mOriginalEdit.addTextChangedListener(textWatcher);
        mNewEdit.addTextChangedListener(textWatcher);
        mConfirmEdit.addTextChangedListener(textWatcher);

        // The original-password eye is handled by this lambda with its own isHide flag instead of
        // going through onClick.
        ivOldEye.setOnClickListener(v -> {
            if (isHide) {
                ivOldEye.setImageResource(R.mipmap.img_eye_psw_show);
                mOriginalEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ivOldEye.setImageResource(R.mipmap.img_eye_psw_hide);
                mOriginalEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Puts the cursor back at the end of the text after the display mode changes.
            mOriginalEdit.setSelection(mOriginalEdit.getText().length());
            isHide = !isHide;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_password_eye_image:
                if (mIsNewHidden) {
                    mNewEyeImage.setImageResource(R.mipmap.img_eye_psw_show);
                    mNewEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mNewEyeImage.setImageResource(R.mipmap.img_eye_psw_hide);
                    mNewEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mNewEdit.setSelection(mNewEdit.getText().length());
                mIsNewHidden = !mIsNewHidden;
                break;
            case R.id.change_password_confirm_eye_image:
                if (mIsConfirmHidden) {
                    mConfirmEyeImage.setImageResource(R.mipmap.img_eye_psw_show);
                    mConfirmEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mConfirmEyeImage.setImageResource(R.mipmap.img_eye_psw_hide);
                    mConfirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mConfirmEdit.setSelection(mConfirmEdit.getText().length());
                mIsConfirmHidden = !mIsConfirmHidden;
                break;
            case R.id.change_password_save_text:
                resetPassword();
                break;
            default:
                break;
        }
    }

    @Override
    public void NetMessage(int nCmdType, int nResCode, String strUrl, byte[] body,
                           int nBodyLen) {
        // The superclass handler runs first; the inherited mResponse is read only after it, and a
        // null value ends handling.
        super.NetMessage(nCmdType, nResCode, strUrl, body, nBodyLen);
        if (mResponse == null) {
            return;
        }

        // Any non-zero result stops here; only 10003 is shown to the user, as a wrong original
        // password.
        if (mResponse.getResult() != 0) {
            if (mResponse.getResult() == 10003) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorTip(getString(R.string.login_original_password_error));
                    }
                });
            }
            return;
        }
        // 2005: change-password reply
        if (nCmdType == 2005 && mResponse.getResult() == 0) {
            // Reaching here means the result is zero, so only the command type selects this
            // branch.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(mContext).show(getResources().getString(R.string.login_update_password_success));
                    // Clears the cached user_info and sets the native user info to 0 and an empty
                    // string before opening login; this activity is not finished on this path.
                    SharedPreferenceUtil.clearShareCache(ActivityChangePassword.this, "user_info");
                    NativeCaller.SetUserInfo(0, "");

                    Intent intent = new Intent(ActivityChangePassword.this, LoginAct.class);
                    startActivity(intent);
                }
            });

        }
    }

    private void updateButton() {
        // Any edit removes a shown tip, so a mismatch or wrong-password message disappears as soon
        // as the user types.
        removeErrorPswTip();

        String oldPwd = Objects.requireNonNull(mOriginalEdit.getText()).toString().trim();
        String newPwd = Objects.requireNonNull(mNewEdit.getText()).toString().trim();
        String confirmPwd = Objects.requireNonNull(mConfirmEdit.getText()).toString().trim();

        ivOldEye.setVisibility(TextUtils.isEmpty(oldPwd) ? View.GONE : View.VISIBLE);
        mNewEyeImage.setVisibility(TextUtils.isEmpty(newPwd) ? View.GONE : View.VISIBLE);
        mConfirmEyeImage.setVisibility(TextUtils.isEmpty(confirmPwd) ? View.GONE : View.VISIBLE);

        // Length above 5 means at least six trimmed characters in every field: "abc123" in all
        // three enables Save, while a five-character old password keeps it disabled at alpha 0.4.
        if (oldPwd.length() > 5 && newPwd.length() > 5 && confirmPwd.length() > 5) {
            mSaveText.setEnabled(true);
            mSaveText.setAlpha(1f);
        } else {
            mSaveText.setEnabled(false);
            mSaveText.setAlpha(0.4f);
        }
    }

    private void resetPassword() {
        // Compares the trimmed new and confirm entries; a mismatch shows the tip and sends
        // nothing.
        if (!TextUtils.equals(mConfirmEdit.getText().toString().trim(), mNewEdit.getText().toString().trim())) {
            showErrorTip(getResources().getString(R.string.login_new_password_error));
        } else {
            ArrayList<String> strLists = NativeCallerImpl.getInstance().getListParams();
            strLists.add(mOriginalEdit.getText().toString().trim());
            strLists.add(mConfirmEdit.getText().toString().trim());
            // As the entries match, the confirm text is sent as the new password, together with
            // the trimmed original one.
            changePasswordJava(mOriginalEdit.getText().toString().trim(), mConfirmEdit.getText().toString().trim());
        }
    }

    private void showErrorTip(String errorTip) {
        // Replaces any existing tip with a single red TextView at index 0; if mErrorTipLayout is
        // null, addView throws and the catch only logs it.
        try {
            if (mErrorTipLayout != null) {
                if (mErrorTipLayout.getChildCount() > 0) {
                    mErrorTipLayout.removeAllViews();
                }
            }

            TextView errorTipTextView = new TextView(this);
            errorTipTextView.setText(errorTip);
            errorTipTextView.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mErrorTipLayout.addView(errorTipTextView, 0, textViewLayoutParams);
        } catch (Exception e) {
            LogUtils.e(TAG, "showErrorTip Exception", e);
        }
    }

    private void removeErrorPswTip() {
        if (mErrorTipLayout != null) {
            if (mErrorTipLayout.getChildCount() > 0) {
                mErrorTipLayout.removeAllViews();
            }
        }
    }

    @Override
    public void onResponse(int nCmd, int nResCode, String response) {
        // Every callback is logged, but only command 105 is handled.
        Log.e("Robot/", "onResponse: cmd: " + nCmd + " , result: " + nResCode + ", " + response);
        // 105: change-password response from the server
        if (nCmd == 105) {
            changePasswordResponseJava(nResCode, response);
        }
    }

    private void changePasswordJava(String oldPassword, String newPassword) {
        // The loading dialog is dismissed in changePasswordResponseJava; the user id comes from
        // the user_info cache and is -1 when absent.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().changePassword(oldPassword, newPassword, SharedPrefUtil.getFromCache(this, "user_info", "userId", -1));
    }

    private void changePasswordResponseJava(int nResCode, String response) {
        // Runs on the UI thread because it dismisses the dialog, shows toasts and starts an
        // activity; the dialog is dismissed for every result code.
        runOnUiThread(() -> {
            dismissLoadingDialog();
            LogUtils.i("Robot/", "changePasswordResponseJava");
            try {
                if (nResCode == 0) {
                    RobotToast.getInstance(mContext).show(getResources().getString(R.string.login_update_password_success));
                    // Blanks the session id and then clears the whole user_info cache before
                    // returning to login.
                    SharedPreferenceUtil.saveToCache(this, "user_info", "sessionid", "");
                    SharedPreferenceUtil.clearShareCache(ActivityChangePassword.this, "user_info");
                    Intent intent = new Intent(this, LoginAct.class);
                    // FLAG_ACTIVITY_CLEAR_TOP drops activities above an existing login screen in
                    // the task, and finish removes this screen as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (nResCode == 20) {
                    // Code 20 means the original password was wrong; any other non-zero code only
                    // dismisses the dialog.
                    showErrorTip(getString(R.string.login_original_password_error));
                }
            } catch (Exception e) {
                Log.e("Robot/", "changePasswordResponseJava: -->>Exception " + e);
            }

        });
    }
}
