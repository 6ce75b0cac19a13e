/*
 * Gesture-lock screen. It loads the stored answer and the show-path flag from the app's lock
 * setting, finishes only when the drawn gesture matches, and sends the task to the background on
 * back instead of leaving the lock.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.views.GestureLockViewGroup;

public class LockActivity extends BaseActivity {

    private TextView mTextView;
    private GestureLockViewGroup mGesture;
    private Context mContext;
    private CloudEyeAPP mCloudEyeApp;

    /**
     * Forwards match results and the too-many-failures event to the activity. The
     * first-set-pattern event is ignored here.
     */
    private GestureLockViewGroup.OnGestureLockViewListener mListener = new GestureLockViewGroup.OnGestureLockViewListener() {

        @Override
        public void onGestureEvent(boolean matched) {
            LockActivity.this.gestureEvent(matched);
        }

        @Override
        public void onUnmatchedExceedBoundary() {
            LockActivity.this.unmatchedExceedBoundary();
        }

        @Override
        public void onFirstSetPattern(boolean flag) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        mContext = this;
        mCloudEyeApp = CloudEyeAPP.getInstance();
        disablePatternLock(false);
        initView();
    }

    private void initView() {
        mTextView = (TextView) findViewById(R.id.tv_prompt_lock);
        mTextView.setText(getString(R.string.gesture_password_draw));
        mGesture = (GestureLockViewGroup) findViewById(R.id.gesture_lock_view_group_lock);
        // Without a lock setting, no answer or path flag is set on the view.
        if (mCloudEyeApp.getSettingLock() != null) {
            mGesture.setAnswer(mCloudEyeApp.getSettingLock().getGesture());
            // The drawn path is shown only when the stored flag equals 1.
            mGesture.setShowPath("1".equals(mCloudEyeApp.getSettingLock().getShowPath()));
        }
        mGesture.setOnGestureLockViewListener(mListener);
    }

    @Override
    public void onBackPressed() {
        // Moves the whole task to the background, so this lock screen stays on top of the task
        // instead of being closed.
        moveTaskToBack(true);
    }

    /**
     * 手势事件
     */
    private void gestureEvent(boolean matched) {
        if (matched) {
            mTextView.setText(getString(R.string.gesture_correct));
            // Finishing after a match uncovers the screen beneath.
            finish();
        } else {
            mTextView.setText(getString(R.string.gesture_wrong));
        }
    }


    /**
     * 密码错误次数过多
     */
    private void unmatchedExceedBoundary() {
        // Only a toast is shown here; the screen stays open.
        AppUtil.showToast(getString(R.string.gesture_wrong_more_time));
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.saveLog();
    }
}
