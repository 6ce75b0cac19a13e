/*
 * Requires the current gesture to be drawn correctly before the lock is cleared. initView loads
 * the stored answer and path visibility from the app-wide SettingLock into the gesture view, and
 * the view reports each attempt to mListener. Only a match replaces the lock and closes the
 * screen.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.SettingLock;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.views.GestureLockViewGroup;

/**
 * Turns the gesture lock off: the current pattern must be drawn once more, then the app-wide
 * SettingLock gets an empty gesture (which GestureLockActivity and BaseActivity read as "no lock")
 * and RESULT_OK goes back to GestureLockActivity, which saves it.
 */
public class LockOffActivity extends BaseActivity {

    private GestureLockViewGroup mGesture;
    private TextView mTextView;
    private CloudEyeAPP mCloudEyeApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_off);
        mCloudEyeApp = CloudEyeAPP.getInstance();
        initView();
    }

    private void initView() {
        mTextView = (TextView) findViewById(R.id.tv_prompt_lock_off);
        mTextView.setText(getString(R.string.gesture_password_draw));
        mGesture = (GestureLockViewGroup) findViewById(R.id.gesture_lock_view_group_lock_off);
        SettingLock settingLock = mCloudEyeApp.getSettingLock();
        // With no SettingLock stored, the view gets no answer to compare against.
        if (settingLock != null) {
            mGesture.setAnswer(settingLock.getGesture());
            // Only the string "1" turns path drawing on.
            mGesture.setShowPath("1".equals(settingLock.getShowPath()));
        }
        // After five wrong attempts the view calls onUnmatchedExceedBoundary, which only shows a
        // toast; the screen stays open.
        mGesture.setUnMatchExceedBoundary(5);
        mGesture.setOnGestureLockViewListener(mListener);
    }

    private GestureLockViewGroup.OnGestureLockViewListener mListener = new GestureLockViewGroup.OnGestureLockViewListener() {

        @Override
        public void onGestureEvent(boolean matched) {
            gestureEvent(matched);
        }

        @Override
        public void onUnmatchedExceedBoundary() {
            AppUtil.showToast(getString(R.string.gesture_wrong_more_time));
        }

        @Override
        public void onFirstSetPattern(boolean firstStep) {
        }
    };

    private void gestureEvent(boolean matched) {
        if (matched) {
            mTextView.setText(getString(R.string.gesture_correct));
            SettingLock old = mCloudEyeApp.getSettingLock();
            // The path setting is kept as the user had it, and "1" is used when none was stored.
            String showPath = old != null && old.getShowPath() != null ? old.getShowPath() : "1";
            mCloudEyeApp.setSettingLock(new SettingLock("", showPath));
            // RESULT_OK tells the caller the gesture was cleared; a wrong pattern never sets a
            // result.
            setResult(RESULT_OK);
            finish();
        } else {
            mTextView.setText(getString(R.string.gesture_wrong));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.saveLog();
    }
}
