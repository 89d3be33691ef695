/*
 * Shows the signed-in user's mobile number and routes taps on the account rows to the about, help,
 * change-password, device-sharing and language screens, or to a logout confirmation. Views are
 * looked up in initView, and initEvent then attaches click listeners to them, so initView has to
 * run first. The language screen is started for a result, and onActivityResult applies the chosen
 * language through the host. Logout and the language switch cast the host to BaseActivity, so this
 * fragment must sit inside one.
 */
package com.quadanex.cleanrobot.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.main.activity.ActShareDevices;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.user.ActivityAbout;
import com.quadanex.cleanrobot.ui.user.ActivityChangePassword;
import com.quadanex.cleanrobot.ui.user.ActivityHelp;
import com.quadanex.cleanrobot.ui.user.ActivityLanguage;
import com.quadanex.cleanrobot.utils.LanguageUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

/**
 * 用户主页面
 */
public class MyFragment extends LazyFragment implements View.OnClickListener {
    private static final int REQUEST_LANGUAGE = 1;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach; initView reads the cached mobile number through it, so that read works only
     * after the fragment is attached.
     */
    private Context context;

    private TextView tvUserName;
    private View llModifyPsw;
    private View llHelpView;
    private View llAboutMe;
    private View llShareDev;
    private View cvHomeExit;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Passes a null context to the parent; the real context arrives later through onAttach.
     */
    public MyFragment() {
        this(null);
    }

    public MyFragment(Context context) {
        super(context);
    }

    /**
     * Builds a new fragment from this instance's attached context and stores both strings in its
     * arguments, which onCreate reads back into mParam1 and mParam2.
     */
    public MyFragment newInstance(String param1, String param2) {
        MyFragment fragment = new MyFragment(context);
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        tvUserName = v.findViewById(R.id.tv_user_name_home_my);
        llModifyPsw = v.findViewById(R.id.ll_home_my_modify_psw);
        llHelpView = v.findViewById(R.id.ll_home_my_help);
        llShareDev = v.findViewById(R.id.ll_home_my_share);
        llAboutMe = v.findViewById(R.id.ll_home_my_about);
        cvHomeExit = v.findViewById(R.id.cv_home_my_exit);
        // The language row gets its listener here, unlike the other rows, so it never needs a
        // field.
        v.findViewById(R.id.ll_home_my_language).setOnClickListener(this);

        // Reads the "mobile" key from the "appConfigue" cache and shows it as the user name.
        String mobile = SharedPreferenceUtil.getFromCache(context,"appConfigue","mobile");
        tvUserName.setText(mobile);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // Relies on initView having filled these fields; if it has not run, each call here throws.
        llModifyPsw.setOnClickListener(this);
        llShareDev.setOnClickListener(this);
        cvHomeExit.setOnClickListener(this);
        llAboutMe.setOnClickListener(this);
        llHelpView.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_my;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; ids not listed fall through to default and do
        // nothing.
        switch (v.getId()){
            case R.id.cv_home_my_exit:
                showLogoutDialog();
                break;
            case R.id.ll_home_my_about:
                startActivity(new Intent(getActivity(), ActivityAbout.class));
                break;
            case R.id.ll_home_my_help:

                startActivity(new Intent(getActivity(), ActivityHelp.class));
                break;
            case R.id.ll_home_my_modify_psw:
                startActivity(new Intent(getActivity(), ActivityChangePassword.class));
                break;
            case R.id.ll_home_my_share:
                startActivity(new Intent(getActivity(), ActShareDevices.class));
                break;
            case R.id.ll_home_my_language:
                // REQUEST_LANGUAGE tags this launch so that onActivityResult can tell it from
                // other results.
                startActivityForResult(new Intent(getActivity(), ActivityLanguage.class), REQUEST_LANGUAGE);
                break;
            default:
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the language screen returned RESULT_OK; the host BaseActivity then
        // switches to the language LanguageUtil reports as saved.
        if (requestCode == REQUEST_LANGUAGE && resultCode == Activity.RESULT_OK) {
            ((BaseActivity) getActivity()).switchLanguage(LanguageUtil.getAppLanguage(getActivity()));
        }
    }

    /**
     * The positive button runs logoutJava. The negative button has a null listener, so it only
     * closes the dialog.
     */
    private void showLogoutDialog() {
        new RobotDialogThree(getActivity()).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.login_sure_quit))
                .setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logoutJava();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void logoutJava() {
        ((BaseActivity)getActivity()).showTimeOutLoadingDialog();
        // Shows the host's timeout loading dialog, then sends the logout request with the userId
        // from the "user_info" cache, or -1 if no id is stored.
        RobotApplication.getMasterRequest().logout(SharedPrefUtil.getFromCache(getActivity(), "user_info", "userId",-1));
    }

}
