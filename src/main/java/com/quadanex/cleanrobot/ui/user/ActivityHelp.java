/*
 * Help screen that shows a bundled FAQ page in a WebView alongside a list whose rows open
 * ActivityHelpDetail. The page is chosen from the first system locale: Chinese picks
 * user_faq.html, any other language user_faq_en.html. A tapped row passes its position to the
 * detail screen as the helpId extra.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.Intent;
import android.os.Build;
import android.os.LocaleList;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.HelpAdapter;
import com.quadanex.cleanrobot.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityHelp extends BaseActivity {

    private ListView mListView;
    private List<String> mGroupList;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_help);
        setTitleName(R.string.help_title);
        mListView = findViewById(R.id.help_list_view);

        WebView mWebView = findViewById(R.id.wv_faq);
        // From API 24 the first entry of the default LocaleList is used; older versions use
        // Locale.getDefault().
        Locale locale = Build.VERSION.SDK_INT >= 24 ? LocaleList.getDefault().get(0) : Locale.getDefault();
        String assetsUrl = "zh".equals(locale.getLanguage()) ? "file:///android_asset/user_faq.html" :
                "file:///android_asset/user_faq_en.html";
        // Color 0 is fully transparent, so the layout background shows behind the page.
        mWebView.setBackgroundColor(0);

        mWebView.loadUrl(assetsUrl);
    }

    @Override
    protected void setListeners() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActivityHelp.this, ActivityHelpDetail.class);
                intent.putExtra("helpId", position);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        mGroupList = new ArrayList<>();

        mListView.setAdapter(new HelpAdapter(this, mGroupList));
    }

    @Override
    public void onClick(View v) {

    }
}
