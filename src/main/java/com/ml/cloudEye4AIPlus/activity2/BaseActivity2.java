/*
 * Shows LockActivity on resume once more than 60 seconds have passed since a time stamp kept in
 * the shared CloudEyeAPP. onPause writes that stamp and onStop resets it to 0, so all subclasses
 * share one clock across activities.
 */
package com.ml.cloudEye4AIPlus.activity2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ml.cloudEye4AIPlus.activity.LockActivity;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;

/**
 * 说明：所有Activity的父类
 */

public abstract class BaseActivity2 extends AppCompatActivity {
    private static final String TAG = "BaseActivity2";
    private Context mContext;
    private boolean enableLock = true;//是否使用手势锁，true，使用，false，不使用
    private boolean nextShowLock = true;//不使用手势锁时，onPause是否不记录时间，true，不记录，false，记录
    private CloudEyeAPP myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        myApp = CloudEyeAPP.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (enableLock) {
            long intervalTime = System.currentTimeMillis() - myApp.getLockTime();
            if (intervalTime > 60000L) {
                showLockActivity();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An activity that called disablePatternLock(false) still stamps the time, so the screen
        // it returns to sees a fresh stamp and does not lock. With true it skips the stamp, so
        // that screen sees the 0 left by its own onStop and locks.
        if (enableLock || !nextShowLock) {
            myApp.setLockTime(System.currentTimeMillis());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // With 0 stored, now minus 0 exceeds 60000 at the next onResume check, unless some
        // activity's onPause stamps a new time first, as the activity on top does when the user
        // goes back.
        myApp.setLockTime(0);
    }

    /**
     * 显示锁屏界面
     */
    private void showLockActivity() {
        if (myApp.getSettingLock() != null) {
            String gesture = myApp.getSettingLock().getGesture();
            if (gesture != null && !gesture.isEmpty()) {
                startActivity(new Intent(mContext, LockActivity.class));
            }
        }
    }

    /**
     * @param nextShowLock onPause时是否不记录时间，true，不记录，false，记录
     */
    protected void disablePatternLock(boolean nextShowLock) {
        enableLock = false;
        this.nextShowLock = nextShowLock;
    }
}
