/*
 * Shows one button that opens either a screen for turning the gesture lock off or one for turning
 * it on, depending on whether the app-wide SettingLock holds a non-empty gesture. It also keeps
 * that SettingLock copied into shared preferences as JSON. On create, the button label is set from
 * the lock state and the current SettingLock is saved. When the launched screen returns RESULT_OK,
 * the label is refreshed and the setting is saved again. The static setGestureSettings and
 * getGestureSettings share the "Key_GestureSettings" preference key, so other classes can read
 * back what this screen stores.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.SettingLock;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.SharedPreferencesUtil;

public class GestureLockActivity extends BaseActivity {
    private Button mLockButton;
    private ImageView mBackImageView;

    private Context mContext;
    private CloudEyeAPP mCloudEyeApp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gesturelockview);
        mContext = this;
        mCloudEyeApp = CloudEyeAPP.getInstance();

        initView();
        changeStatus();
    }

    private void initView() {
        mLockButton = findViewById(R.id.btn_to_set_lock);
        mLockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSetLock();
            }
        });

        savePattern();

        mBackImageView = findViewById(R.id.gesture_back);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void toSetLock() {
        Intent intent;
        boolean isLock = false;
        // A null SettingLock or an empty gesture string means no lock; a null gesture string
        // counts as set, because only "" fails the check.
        if (mCloudEyeApp.getSettingLock() != null) {
            if (!"".equals(mCloudEyeApp.getSettingLock().getGesture())) {
                isLock = true;
            }
        }
        if (isLock) {
            intent = new Intent(mContext, LockOffActivity.class);
        } else {
            intent = new Intent(mContext, LockOnActivity.class);
        }
        // Request code 1 is not checked in onActivityResult, so any RESULT_OK from either target
        // screen triggers the refresh.
        startActivityForResult(intent, 1);
        return;
    }

    /**
     * Uses the same lock test as toSetLock, so the label and the screen the button opens agree.
     */
    private void changeStatus() {
        boolean isLock = false;
        if (mCloudEyeApp.getSettingLock() != null) {
            if (!"".equals(mCloudEyeApp.getSettingLock().getGesture())) {
                isLock = true;
            }
        }
        if (isLock) {
            mLockButton.setText(getString(R.string.gesture_password_cancel));
        } else {
            mLockButton.setText(getString(R.string.gesture_password_setting));
        }
    }

    private void savePattern() {
        setGestureSettings(mCloudEyeApp.getSettingLock());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            changeStatus();
            savePattern();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every time this screen is destroyed, the app's lock time is reset to 0 and the log is
        // saved, whatever the lock state.
        mCloudEyeApp.setLockTime(0L);
        AppUtil.saveLog();
    }

    /**
     * Gson turns a null SettingLock into the JSON text "null", so the key is still written and
     * getGestureSettings then reads back null.
     */
    public static void setGestureSettings(SettingLock v) {
        String str = new Gson().toJson(v);
        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(),
                "Key_GestureSettings", str);
    }

    public static SettingLock getGestureSettings() {
        // Without the key the result is null; with it, the stored JSON is parsed into a new
        // SettingLock object, separate from the instance held by CloudEyeAPP.
        if (SharedPreferencesUtil.contains(CloudEyeAPP.getInstance(), "Key_GestureSettings")) {
            String json = (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(),
                    "Key_GestureSettings", "");
            Gson gson = new Gson();
            return gson.fromJson(json, SettingLock.class);
        }
        return null;
    }
}
