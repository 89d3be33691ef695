/*
 * Shows one object reported by the robot's AI recognition and lets the user confirm or correct its
 * type. The object arrives as the "AiObjectInfo" intent extra and is copied into foundObject,
 * which every later step reads and edits. The user can accept the recognized type, pick another
 * type from a list, or type a custom name. Each choice sends foundObject through
 * setAIConfirmObject for AppCache.did. A "setConfirmObject" push reply with result 0 then switches
 * the screen to its confirmed layout and requests fresh global map data.
 */
package com.quadanex.cleanrobot.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.ObjectTypeListAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.dialog.CustomNameDialog;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.robotsdk.conn.req.FoundObject;
import com.quadanex.robotsdk.utils.Constants;
import com.mivevo.common.RobotMapApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * AI Sweeper related messages
 */
public class ActivityAiObjectConfirm extends BaseActivity {
    private static final String TAG = "ActivityAiObjectConfirm";
    private ImageView editTitleBack;
    private View object_type_layout;
    private List<String[]> objectTypeList = new ArrayList<>();
    private ListView listView;
    private CustomNameDialog customNameDialog;
    private TextView mTitleText, mTipText;
    private ImageView mBackImage;
    private ImageView mObjectImage;
    private RelativeLayout mObjectFalse, mObjectTrue;
    private LinearLayout mObjectShow, mObjectConfirm;
    private TextView mObjectText;
    /**
     * Created with the activity and filled once by setData; every confirm request sends this same
     * instance, so a type picked from the list stays in it for any later send.
     */
    private FoundObject foundObject = new FoundObject();//The object identified by the ai was sent
    private ObjectTypeListAdapter objectTypeListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_object_confirm);
        initView();
        editTitleBack.setOnClickListener(this);
        mBackImage.setOnClickListener(this);
        mObjectFalse.setOnClickListener(this);
        mObjectTrue.setOnClickListener(this);
        // This loading dialog is dismissed in this class only by a setConfirmObject reply with
        // result 0.
        showTimeOutLoadingDialog();
        // The extra must be present; a null object is ignored by setData, leaving foundObject with
        // its default field values.
        AiObjectInfo mAiObjectInfo = (AiObjectInfo) getIntent().getExtras().get("AiObjectInfo");
        setData(mAiObjectInfo);
        Log.i(TAG, "onCreateView: mAiObjectInfo  " + foundObject);
        if (foundObject != null) {
            // A confirm value of 1 opens in the confirmed (show) layout; any other value opens the
            // layout with the accept and reject buttons.
            if (foundObject.getConfirm() == 1) {
                mObjectShow.setVisibility(View.VISIBLE);
                mObjectConfirm.setVisibility(View.GONE);
            } else {
                mObjectShow.setVisibility(View.GONE);
                mObjectConfirm.setVisibility(View.VISIBLE);
            }
            setObjectText(foundObject.getObject_type_id());
            try {
                String url = foundObject.getUrl();
                if (url != null) {
                    // The url is only logged. A value starting with "http" (which also covers
                    // "https") is printed as it is; any other value, e.g. a relative path, is
                    // prefixed with Constants.HTTP_SERVER_URL.
                    Log.i(TAG, "   mObjectImage  url： " + (url.startsWith("http") || url.startsWith("https") ? url : Constants.HTTP_SERVER_URL + url));
                }
            } catch (Exception e) {
                Log.e(TAG, "onCreate: ImageUrl Exception " + e);
            }
        }
    }

    private void initView() {
        mBackImage = findViewById(R.id.title_back);
        mTitleText = findViewById(R.id.title_name);
        editTitleBack = findViewById(R.id.edit_title_back);
        object_type_layout = findViewById(R.id.object_type_layout);
        mTipText = findViewById(R.id.object_find_tip_text);
        mObjectImage = findViewById(R.id.object_image_view);
        mObjectFalse = findViewById(R.id.object_false_layout);
        mObjectTrue = findViewById(R.id.object_true_layout);
        mObjectShow = findViewById(R.id.object_show_layout);
        mObjectText = findViewById(R.id.object_tv_name);
        mObjectConfirm = findViewById(R.id.object_need_confirm_layout);
        //List of object categories the user can pick from
        listView = findViewById(R.id.object_type_list);
        // The button handler ignores empty text, so a blank custom name sends nothing; on success
        // the dialog is dismissed by the reply handler.
        customNameDialog = new CustomNameDialog(this).builder();
        customNameDialog.setButton(v -> {
            if (!TextUtils.isEmpty(customNameDialog.getEditText())) {
                // 999 is the type id for a custom name
                setConfirmObjectType(999, customNameDialog.getEditText());
            }
        });
        objectTypeList.addAll(Arrays.asList(new String[0][]));

        objectTypeListAdapter = new ObjectTypeListAdapter(this, objectTypeList);
        listView.setAdapter(objectTypeListAdapter);
        // Each row is a String[] whose [0] is a numeric type id and [1] its display name. Id 999
        // opens the custom name dialog instead of sending; any other id is sent with the row's
        // name as custom_name. Integer.valueOf throws if [0] is not numeric.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String[] typeItem = objectTypeList.get(position);
            if (Integer.valueOf(typeItem[0]) == 999) {
                customNameDialog.show();
            } else {
                setConfirmObjectType(Integer.valueOf(typeItem[0]), typeItem[1]);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // Asks for fresh map data before closing, so the previous screen can pick up any
                // confirmed object.
                RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                finish();
                break;
            case R.id.edit_title_back:
                // altogether cancel this item, return to the previous interface
                mObjectConfirm.setVisibility(View.VISIBLE);
                object_type_layout.setVisibility(View.GONE);
                break;
            case R.id.object_false_layout:
                object_type_layout.setVisibility(View.VISIBLE);
                mObjectConfirm.setVisibility(View.GONE);
                break;
            case R.id.object_true_layout:
                // Sends foundObject unchanged, accepting the type the AI reported.
                setConfirmObjectType();
                break;
        }
    }

    @Override
    public void onPushMessage(String cmd, String data) {
        super.onPushMessage(cmd, data);
        if (TextUtils.equals(cmd, "setConfirmObject")) {
            setConfirmObjectResponse(data);
        }
    }

    /**
     * Set object selection result
     * @param data：{"did":13,"result":0}
     */
    private void setConfirmObjectResponse(String data) {
        // The reply changes views, so parsing and updates are posted to the UI thread; any parse
        // error is caught and printed.
        runOnUiThread(() -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                //did
                int did = (int) jsonObject.get("did");
                //action did and cache did consistent
                if (did != AppCache.did) {
                    // Replies for another device are dropped, e.g. {"did":13} while AppCache.did
                    // is 12.
                    return;
                }
                //result
                int result = (int) jsonObject.get("result");
                // A nonzero result changes nothing: the loading dialog and the current layout stay
                // as they are.
                if (result == 0) {
                    dismissLoadingDialog();
                    setObjectText(foundObject.getObject_type_id());
                    if (customNameDialog != null) {
                        customNameDialog.dismiss();
                    }
                    object_type_layout.setVisibility(View.GONE);
                    mObjectShow.setVisibility(View.VISIBLE);
                    mObjectConfirm.setVisibility(View.GONE);
                    RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /*
        "object_id":1,
        "object_type_id": 1001,
        "point_x":60, //x Coordinate
        "point_y":45 //y coordinate
    */
    public void setData(AiObjectInfo mAiObjectInfo) {
        // With no info, foundObject keeps whatever values it already had.
        if (mAiObjectInfo == null) {
            return;
        }
        foundObject.setObject_id(mAiObjectInfo.getObject_id());
        foundObject.setObject_type_id(mAiObjectInfo.getObject_type_id());
        foundObject.setPoint_x(mAiObjectInfo.getPoint_x());
        foundObject.setPoint_y(mAiObjectInfo.getPoint_y());
        foundObject.setUrl(mAiObjectInfo.getUrl());
        foundObject.setConfirm(mAiObjectInfo.getConfirm());
        foundObject.setCustom_name(mAiObjectInfo.getCustom_name());
    }

    /**
     * Setting object identification means confirming that the object is identified correctly
     */
    private void setConfirmObjectType() {
        Log.i(TAG, "setConfirmObjectType: " + foundObject.toString());
        if (foundObject == null) {
            return;
        }
        // The reply handler dismisses this dialog and requests map data on success; this path does
        // not request map data itself.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setAIConfirmObject(AppCache.did, foundObject);
    }

    /*
    {
    "type":"set_ai",// required
    "did":1,// required
        "function":"confirm_object",// required
    "type":"set_ai",//required
        "did":1,//required
        "function":"confirm_object",//required
        "object_id":2,//object Identifier
        "object_type_id": 1001,//Object representation
        "url": "http://203.0.113.10:80/ai/detect/123.com",//image url
        "point_x":60, //x Coordinate
        "point_y":45 //y Coordinate
        "custom_name": "This is the name of the item", //When the appearance id is 999, valid
    }
    */
    /**
     * Settings Set recognized objects
     *
     */
    private void setConfirmObjectType(int objectTypeId, String custom_name) {
        Log.i(TAG, "setConfirmObjectType: " + foundObject);
        if (foundObject == null) {
            return;
        }
        Log.d("setConfirmObjectType", "" + foundObject.toString());
        //Setting object_type_id
        foundObject.setObject_type_id(objectTypeId);
        foundObject.setCustom_name(custom_name);
        RobotApplication.getMasterRequest().setAIConfirmObject(AppCache.did, foundObject);
        // Map data is requested right after sending, before any reply, and requested again by the
        // reply handler on success. No loading dialog is shown on this path.
        RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
    }

    /**
     * Object names are not displayed; every type id is ignored.
     */
    private void setObjectText(int objectTypeId) {
        switch (objectTypeId) {
        }
    }
}
