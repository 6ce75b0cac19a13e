/*
 * Acts as a second-level help menu for file topics, reached from HelpActivity's file management
 * row. The file list row and the local replay row each open HelpShowActivity with one image id
 * under "HelpList" and a title under "HelpName". The image is chosen by system language as in
 * HelpActivity: Chinese for either Chinese constant, English for everything else. The back image
 * finishes the screen, and the log is saved on every pause.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.ConstUtil;

import java.util.ArrayList;

public class HelpFileActivity extends BaseActivity implements View.OnClickListener {
    ImageView mBackImageView;
    LinearLayout mFilelistLayout;
    LinearLayout mLocalReplayLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_file);
        init();
    }

    private void init() {
        mBackImageView = findViewById(R.id.help_file_back);
        mFilelistLayout = findViewById(R.id.help_file_list);
        mLocalReplayLayout = findViewById(R.id.help_file_replay);

        // All three views share this activity as their listener, so onClick dispatches by view id.
        mBackImageView.setOnClickListener(this);
        mFilelistLayout.setOnClickListener(this);
        mLocalReplayLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_file_back:
                finish();
                break;
            case R.id.help_file_list: {
                Intent intent = new Intent(this, HelpShowActivity.class);
                // Both cases declare intent and list inside separate braces, which lets the same
                // local names be reused.
                ArrayList<Integer> list = new ArrayList<>();
                if (AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_CN) || AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_TW)) {
                    list.add(R.mipmap.zh_filelist1);
                } else if (AppUtil.getSysLanguage().startsWith(ConstUtil.LANGUAGE_EN_US)) {
                    list.add(R.mipmap.en_filelist1);
                } else {
                    list.add(R.mipmap.en_filelist1);
                }
                Bundle bundle = new Bundle();
                bundle.putIntegerArrayList("HelpList", list);
                bundle.putString("HelpName", getString(R.string.help_file_list));
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
            case R.id.help_file_replay: {
                Intent intent = new Intent(this, HelpShowActivity.class);
                ArrayList<Integer> list = new ArrayList<>();
                if (AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_CN) || AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_TW)) {
                    // Only the localreplay2 image is added for each language, so the list holds a
                    // single id.
                    list.add(R.mipmap.zh_localreplay2);
                } else if (AppUtil.getSysLanguage().startsWith(ConstUtil.LANGUAGE_EN_US)) {
                    list.add(R.mipmap.en_localreplay2);
                } else {
                    list.add(R.mipmap.en_localreplay2);
                }
                Bundle bundle = new Bundle();
                bundle.putIntegerArrayList("HelpList", list);
                // HelpShowActivity shows this string as its heading through setText on
                // help_show_name.
                bundle.putString("HelpName", getString(R.string.help_local_replay));
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.saveLog();
    }
}
