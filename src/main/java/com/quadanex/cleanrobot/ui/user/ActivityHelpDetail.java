/*
 * Help detail screen that lists question and answer pairs under a header, selected by the helpId
 * extra from the help list. initViews finds the views, reads helpId (default 0) and hands it to
 * setItemContent. initData then builds the list from the header and content resource ids held in
 * mResHeaderId and mResContentId. The adapter reports taps on a phone item. On Android 6.0 and
 * later these go through the CALL_PHONE permission check before takeMobile, and a granted
 * permission result also ends in takeMobile.
 */
package com.quadanex.cleanrobot.ui.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.HelpDetailAdapter;
import com.quadanex.cleanrobot.bean.HelpInfo;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.RobotToast;

import java.util.ArrayList;
import java.util.List;

public class ActivityHelpDetail extends BaseActivity {

    private ListView mDetailListView;
    private View mHeadView;
    private TextView mHeaderText;
    private List<HelpInfo> mHelpList;
    /**
     * Resource ids for the header string and the question/answer string array; if either is 0,
     * initData builds nothing.
     */
    private int mResHeaderId;
    private int mResContentId;

    /**
     * Request code matched again in onRequestPermissionsResult.
     */
    private final static int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_help_detail);
        setTitleName(R.string.help_title);
        initView();

        Intent intent = getIntent();
        int helpId = intent.getIntExtra("helpId", 0);
        setItemContent(helpId);

        initData();
    }

    private void initView() {
        mDetailListView = findViewById(R.id.help_detail_list_view);
        // Inflated without a parent so it can be attached later as the list header.
        mHeadView = getLayoutInflater().inflate(R.layout.item_help_detail_header, null);
        mHeaderText = mHeadView.findViewById(R.id.item_help_header);
    }

    private void initData() {
        if (mResHeaderId == 0 || mResContentId == 0) {
            return;
        }
        mHelpList = new ArrayList<>();
        // The content array alternates question and answer
        String[] contentStrings = getResources().getStringArray(mResContentId);
        // The array must have an even length: entries 0, 2, 4 are questions and 1, 3, 5 their
        // answers, so six strings give three items. An odd length makes contentStrings[i + 1]
        // throw on the last entry.
        for (int i = 0; i < contentStrings.length; i += 2) {
            HelpInfo info = new HelpInfo();
            info.setQuestion(contentStrings[i]);
            info.setAnswer(contentStrings[i + 1]);
            mHelpList.add(info);
        }

        HelpDetailAdapter adapter = new HelpDetailAdapter(this, mHelpList);
        mDetailListView.setAdapter(adapter);
        mHeaderText.setText(getString(mResHeaderId));

        mDetailListView.addHeaderView(mHeadView);

        adapter.setOnPhoneClickListener(new HelpDetailAdapter.OnPhoneClickListener() {
            @Override
            public void onClick() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getCallPermission();
                } else {
                    takeMobile();
                }
            }
        });

    }

    public void setItemContent(int itemPosition) {
    }

    private void getCallPermission() {
        try {
            // Without the permission, a rationale case shows a toast and opens this app's settings
            // page, and otherwise the system permission dialog is requested; with the permission,
            // takeMobile runs directly.
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CALL_PHONE)) {
                    // Ask the user to grant the permission in the app settings
                    RobotToast.getInstance(mContext).show(getString(R.string.help_please_authorize));
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            MY_PERMISSIONS_REQUEST_CALL_PHONE);
                }
            } else {
                takeMobile();
            }
        } catch (Exception e) {

        }


    }

    private void takeMobile() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for this request code continues to takeMobile; a denial or an empty result
        // does nothing.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takeMobile();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
