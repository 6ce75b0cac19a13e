/*
 * Offers a menu of help topics. Each row opens HelpShowActivity with a list of image resource ids
 * and a title string, except the file management row, which opens HelpFileActivity for a
 * second-level menu. Every case picks images by system language: the Chinese set when
 * AppUtil.getSysLanguage() equals either Chinese constant, otherwise the English set, so the EN_US
 * branch and the fallback give the same result. The extras "HelpList" and "HelpName" are what
 * HelpShowActivity reads, so renaming either on one side breaks the other. Opening the screen also
 * posts a bus message, and pausing it saves the log.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.controller.LiveDataBusController;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.ConstUtil;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;

import java.util.ArrayList;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The back button plus one row per help topic; all are bound in init and routed through the
     * single onClick below.
     */
    ImageView mBackImageView;
    LinearLayout mLiveLayout;
    LinearLayout mReplayLayout;
    LinearLayout mDevManageLayout;
    LinearLayout mFileManageLayout;
    LinearLayout mRemoteConfigLayout;
    LinearLayout mLocalConfigLayout;
    LinearLayout mPushConfigLayout;
    LinearLayout mMsgNoticeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message carries only the what code MAIN2_ONPAUSE and no target Handler, and it is addressed
        // by the string key "MainActivity2" on the LiveDataBusController. It is sent on every
        // creation, including recreation after a configuration change.
        LiveDataBusController.getInstance().sendBusMessage("MainActivity2",
                Message.obtain(null, InternalMessageTypeUtil.MAIN2_ONPAUSE));
        setContentView(R.layout.help);
        // init must run after setContentView, because findViewById returns null before the layout
        // is set and the setOnClickListener calls would then throw.
        init();
    }

    private void init() {
        mBackImageView = findViewById(R.id.help_back);
        mLiveLayout = findViewById(R.id.help_live);
        mReplayLayout = findViewById(R.id.help_replay);
        mDevManageLayout = findViewById(R.id.help_dev_manage);
        mFileManageLayout = findViewById(R.id.help_file_manage);
        mRemoteConfigLayout = findViewById(R.id.help_remote_config);
        mLocalConfigLayout = findViewById(R.id.help_local_config);
        mPushConfigLayout = findViewById(R.id.help_push_config);
        mMsgNoticeLayout = findViewById(R.id.help_message_notice);
        // The activity itself is the listener for all nine views, so each view id needs a matching
        // case in onClick; an id with no case is ignored.
        mBackImageView.setOnClickListener(this);
        mLiveLayout.setOnClickListener(this);
        mReplayLayout.setOnClickListener(this);
        mDevManageLayout.setOnClickListener(this);
        mFileManageLayout.setOnClickListener(this);
        mRemoteConfigLayout.setOnClickListener(this);
        mLocalConfigLayout.setOnClickListener(this);
        mPushConfigLayout.setOnClickListener(this);
        mMsgNoticeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each topic case builds a fresh Intent, list and Bundle inside its own braces so local
        // names don't clash across cases. A new topic should copy this shape and keep the
        // "HelpList" and "HelpName" keys.
        switch (v.getId()) {
            case R.id.help_back:
                finish();
                break;
            case R.id.help_live: {
                Intent intent = new Intent(this, HelpShowActivity.class);
                ArrayList<Integer> list = new ArrayList<>();
                // getSysLanguage() is called up to three times per tap. A value equal to
                // LANGUAGE_ZH_TW picks the three zh_live images, while a language that is neither
                // Chinese nor starts with LANGUAGE_EN_US still gets en_live1 to en_live3.
                if (AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_CN) || AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_TW)) {
                    list.add(R.mipmap.zh_live1);
                    list.add(R.mipmap.zh_live2);
                    list.add(R.mipmap.zh_live3);
                } else if (AppUtil.getSysLanguage().startsWith(ConstUtil.LANGUAGE_EN_US)) {
                    list.add(R.mipmap.en_live1);
                    list.add(R.mipmap.en_live2);
                    list.add(R.mipmap.en_live3);
                } else {
                    list.add(R.mipmap.en_live1);
                    list.add(R.mipmap.en_live2);
                    list.add(R.mipmap.en_live3);
                }
                Bundle bundle = new Bundle();
                // The order of ids added to the list is the order HelpShowActivity passes to
                // ImageViewAdapter, here live images 1, 2, 3.
                bundle.putIntegerArrayList("HelpList", list);
                // The title is resolved here in the current locale and passed as text, not as a
                // resource id.
                bundle.putString("HelpName", getString(R.string.help_live));
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
            case R.id.help_replay: {
                Intent intent2 = new Intent(this, HelpShowActivity.class);
                ArrayList<Integer> list2 = new ArrayList<Integer>();
                if (AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_CN) || AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_TW)) {
                    list2.add(R.mipmap.zh_replay1);
                    list2.add(R.mipmap.zh_replay2);
                    list2.add(R.mipmap.zh_replay3);
                } else if (AppUtil.getSysLanguage().startsWith(ConstUtil.LANGUAGE_EN_US)) {
                    list2.add(R.mipmap.en_replay1);
                    list2.add(R.mipmap.en_replay2);
                    list2.add(R.mipmap.en_replay3);
                } else {
                    list2.add(R.mipmap.en_replay1);
                    list2.add(R.mipmap.en_replay2);
                    list2.add(R.mipmap.en_replay3);
                }
                Bundle bundle2 = new Bundle();
                bundle2.putIntegerArrayList("HelpList", list2);
                bundle2.putString("HelpName", getString(R.string.help_replay));
                intent2.putExtras(bundle2);
                startActivity(intent2);
            }
            break;
            case R.id.help_dev_manage: {
                Intent intent3 = new Intent(this, HelpShowActivity.class);
                ArrayList<Integer> list3 = new ArrayList<Integer>();
                if (AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_CN) || AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_TW)) {
                    // Device management has a single image per language, so the list holds one id.
                    list3.add(R.mipmap.zh_devmanage1);
                } else if (AppUtil.getSysLanguage().startsWith(ConstUtil.LANGUAGE_EN_US)) {
                    list3.add(R.mipmap.en_devmanage1);
                } else {
                    list3.add(R.mipmap.en_devmanage1);
                }
                Bundle bundle3 = new Bundle();
                bundle3.putIntegerArrayList("HelpList", list3);
                bundle3.putString("HelpName", getString(R.string.help_dev_manage));
                intent3.putExtras(bundle3);
                startActivity(intent3);
            }
            break;
            case R.id.help_file_manage: {
                // File management opens its own sub-menu instead of an image list, so no extras
                // are attached.
                Intent intent4 = new Intent(this, HelpFileActivity.class);
                startActivity(intent4);
            }
            break;
            case R.id.help_remote_config: {
                Intent intent5 = new Intent(this, HelpShowActivity.class);
                ArrayList<Integer> list5 = new ArrayList<Integer>();
                if (AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_CN) || AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_TW)) {
                    // Remote and local configuration each map to one image per language.
                    list5.add(R.mipmap.zh_remoteset1);
                } else if (AppUtil.getSysLanguage().startsWith(ConstUtil.LANGUAGE_EN_US)) {
                    list5.add(R.mipmap.en_remoteset1);
                } else {
                    list5.add(R.mipmap.en_remoteset1);
                }
                Bundle bundle5 = new Bundle();
                bundle5.putIntegerArrayList("HelpList", list5);
                bundle5.putString("HelpName", getString(R.string.help_remote_config));
                intent5.putExtras(bundle5);
                startActivity(intent5);
            }
            break;
            case R.id.help_local_config: {
                Intent intent6 = new Intent(this, HelpShowActivity.class);
                ArrayList<Integer> list6 = new ArrayList<Integer>();
                if (AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_CN) || AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_TW)) {
                    list6.add(R.mipmap.zh_localset1);
                } else if (AppUtil.getSysLanguage().startsWith(ConstUtil.LANGUAGE_EN_US)) {
                    list6.add(R.mipmap.en_localset1);
                } else {
                    list6.add(R.mipmap.en_localset1);
                }
                Bundle bundle6 = new Bundle();
                bundle6.putIntegerArrayList("HelpList", list6);
                bundle6.putString("HelpName", getString(R.string.help_local_config));
                intent6.putExtras(bundle6);
                startActivity(intent6);
            }
            break;
            case R.id.help_push_config: {
                Intent intent7 = new Intent(this, HelpShowActivity.class);
                ArrayList<Integer> list7 = new ArrayList<Integer>();
                if (AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_CN) || AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_TW)) {
                    // Push settings use two images per language, kept in the order they are added.
                    list7.add(R.mipmap.zh_pushset1);
                    list7.add(R.mipmap.zh_pushset2);
                } else if (AppUtil.getSysLanguage().startsWith(ConstUtil.LANGUAGE_EN_US)) {
                    list7.add(R.mipmap.en_pushset1);
                    list7.add(R.mipmap.en_pushset2);
                } else {
                    list7.add(R.mipmap.en_pushset1);
                    list7.add(R.mipmap.en_pushset2);
                }
                Bundle bundle7 = new Bundle();
                bundle7.putIntegerArrayList("HelpList", list7);
                bundle7.putString("HelpName", getString(R.string.help_push_config));
                intent7.putExtras(bundle7);
                startActivity(intent7);
            }
            break;
            case R.id.help_message_notice: {
                Intent intent8 = new Intent(this, HelpShowActivity.class);
                ArrayList<Integer> list8 = new ArrayList<Integer>();
                if (AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_CN) || AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_TW)) {
                    list8.add(R.mipmap.zh_notice1);
                } else if (AppUtil.getSysLanguage().startsWith(ConstUtil.LANGUAGE_EN_US)) {
                    list8.add(R.mipmap.en_notice1);
                } else {
                    list8.add(R.mipmap.en_notice1);
                }
                Bundle bundle8 = new Bundle();
                bundle8.putIntegerArrayList("HelpList", list8);
                bundle8.putString("HelpName", getString(R.string.help_message_notice));
                intent8.putExtras(bundle8);
                startActivity(intent8);
            }
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving the log on every pause means it is written when a help topic opens on top of this
        // screen, as well as when the user leaves.
        AppUtil.saveLog();
    }
}
