/*
 * Language picker with Chinese and English rows, each showing a check mark when selected. Tapping
 * a row saves its code ("zh" or "en") under "language" in the appConfigue preferences and returns
 * RESULT_OK. It then finishes and restarts this activity with no transition animation.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.LanguageUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

public class ActivityLanguage extends BaseActivity implements View.OnClickListener {

    public RelativeLayout mZhLayout;
    public RelativeLayout mEnLayout;
    private ImageView mZhImage;
    private ImageView mEnImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the language stored for the app as selected once base creation has run.
        setLanguageView(LanguageUtil.getAppLanguage(mContext));
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_language);
        setTitleName(R.string.laguage_change);

        mZhLayout = findViewById(R.id.language_zh_layout);
        mEnLayout = findViewById(R.id.language_en_layout);

        mZhImage = findViewById(R.id.language_select_zh_image);
        mEnImage = findViewById(R.id.language_select_en_image);


    }

    @Override
    protected void setListeners() {
        mZhLayout.setOnClickListener(this);
        mEnLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.language_zh_layout:
                switchLanguage("zh");
                break;
            case R.id.language_en_layout:
                switchLanguage("en");
                break;
            default:
                break;
        }
    }

    @Override
    public void switchLanguage(String language) {
        setLanguageView(language);
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "language", language);

        // setResult comes before finish so the caller receives RESULT_OK; the new instance starts
        // right after, and overridePendingTransition(0, 0) hides the switch.
        setResult(RESULT_OK);
        finish();
        startActivity(new Intent(mContext, ActivityLanguage.class));
        overridePendingTransition(0, 0);
    }

    /**
     * 根据当前语言设置选中状态
     */
    private void setLanguageView(String nowLanguage) {
        // Any value other than "zh", including null, marks English; the selected row is made
        // unclickable, so tapping the current language does nothing.
        if (TextUtils.equals(nowLanguage, "zh")) {
            mZhImage.setBackgroundResource(R.mipmap.icon_check);
            mEnImage.setBackgroundResource(0);
            mZhLayout.setClickable(false);
            mEnLayout.setClickable(true);
        } else {
            mEnImage.setBackgroundResource(R.mipmap.icon_check);
            mZhImage.setBackgroundResource(0);
            mZhLayout.setClickable(true);
            mEnLayout.setClickable(false);
        }
    }
}
