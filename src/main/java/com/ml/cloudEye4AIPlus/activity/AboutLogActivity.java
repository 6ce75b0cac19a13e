/*
 * Shows the app's update log: the title gets the app name and version, then a string array chosen
 * by system language fills a plain list. init runs once from onCreate after setContentView,
 * because every view lookup needs the inflated layout. onPause writes the log out through
 * AppUtil.saveLog.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示log
 */
public class AboutLogActivity extends BaseActivity {

    TextView mTitleTextView;
    ListView mShowLogListView;
    ImageView mBaceImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_log);
        init();
    }

    public void init() {
        mTitleTextView = (TextView) findViewById(R.id.about_log_title);
        mShowLogListView = (ListView) findViewById(R.id.about_lv);
        mBaceImageView = (ImageView) findViewById(R.id.about_log_back);
        mBaceImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleTextView.setText(getString(R.string.app_name) + " " + AppUtil.getVersionName(this));
        List<String> log = new ArrayList<String>();
        Resources res = getResources();
        String[] userInfo;
        // Any language code starting with "zh" picks the Chinese array; every other language falls
        // back to the English one.
        if (AppUtil.getSysLanguageV2().startsWith("zh")) {
            userInfo = res.getStringArray(R.array.zh_updatelog);
        } else {
            userInfo = res.getStringArray(R.array.en_updatelog);
        }
        if (null != userInfo) {
            for (int i = 0; i < userInfo.length; i++) {
                log.add(userInfo[i]);
            }
        }


        // Each log entry becomes one row inflated from item_textview, and the adapter is built on
        // the application instance rather than on this activity.
        ArrayAdapter<String> aa = new ArrayAdapter<String>(CloudEyeAPP.getInstance(), R.layout.item_textview, log);
        mShowLogListView.setAdapter(aa);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.saveLog();
    }
}
