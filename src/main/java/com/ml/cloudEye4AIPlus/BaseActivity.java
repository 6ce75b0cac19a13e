/*
 * Adds a gesture-lock gate and soft-keyboard helpers to every screen that extends it. onPause
 * stores a timestamp in the shared app object, onStop resets it to zero, and onResume opens the
 * lock screen when more than a minute has passed since that timestamp and a gesture is saved. A
 * subclass opts out by calling disablePatternLock before it resumes.
 */
package com.ml.cloudEye4AIPlus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ml.cloudEye4AIPlus.activity.LockActivity;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;

public abstract class BaseActivity extends FragmentActivity {
    private final static String TAG = BaseActivity.class.getSimpleName();

    private boolean enableLock = true;

    private boolean nextShowLock = true;

    private Context mContext;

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
        // The stored time must be more than 60,000 ms old. A value of 0, written by onStop, makes
        // the difference the whole current epoch time, so any lock-enabled screen that resumes
        // after a stop shows the lock.
        if (enableLock && System.currentTimeMillis() - myApp.getLockTime() > 60 * 1000) {//手势解锁
            showLockActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If a screen disabled the lock with nextShowLock true, the stored time is left alone. If
        // it passed false, the time is still refreshed.
        if (enableLock || !nextShowLock) {
            myApp.setLockTime(System.currentTimeMillis());
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        myApp.setLockTime(0);
    }

    private void showLockActivity() {
        // The lock only opens when a settings object exists and its gesture string is non-empty.
        // With no gesture saved, resuming does nothing.
        if (myApp.getSettingLock() != null && myApp.getSettingLock().getGesture() != null && !myApp.getSettingLock().getGesture().isEmpty()) {
            Intent intent = new Intent(mContext, LockActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Call this before onResume, for example from onCreate. Nothing in this class turns the lock
     * back on.
     */
    protected void disablePatternLock(boolean nextShowLock) {
        this.enableLock = false;
        this.nextShowLock = nextShowLock;
    }

    public void KeyBoardCancel() {
        //取消键盘
        View view = getWindow().peekDecorView();
        // peekDecorView returns null before the window has a decor view, and then there is nothing
        // to hide the keyboard from.
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void KeyBoardShow(EditText et) {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et, 0);
    }
}
