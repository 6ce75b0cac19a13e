/*
 * Lets the user draw a new gesture lock pattern and then confirm it. The GestureLockViewGroup is
 * put in first-set mode and reports back through one listener. The first-set callback switches the
 * prompt text. The match callback either stores the pattern in the application-wide SettingLock
 * and finishes with RESULT_OK, or shows a mismatch prompt so the user can draw again.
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

public class LockOnActivity extends BaseActivity{

    private GestureLockViewGroup mGesture;
    private TextView            mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_on);
        initView();
    }

    private void initView() {
        mTextView = (TextView) findViewById(R.id.tv_prompt_lock_on);
        mTextView.setText(getString(R.string.gesture_password_draw));
        mGesture = (GestureLockViewGroup) findViewById(R.id.gesture_lock_view_group_lock_on);
        // Puts the view group in its first-set mode, so it reports through onFirstSetPattern and
        // onGestureEvent as handled below.
        mGesture.isFirstSet(true);
        mGesture.setUnMatchExceedBoundary(10000);// 10000次
        mGesture.setOnGestureLockViewListener(mListener);
    }

    // 一系列回调
    private GestureLockViewGroup.OnGestureLockViewListener mListener = new GestureLockViewGroup.OnGestureLockViewListener()
    {

        // Left empty, so reaching the mismatch limit changes nothing on this screen.
        @Override
        public void onUnmatchedExceedBoundary()
        {
        }

        @Override
        public void onGestureEvent(boolean matched)
        {
            gestureEvent(matched);
        }

        @Override
        public void onFirstSetPattern(boolean firstStep)
        {
            firstSetPattern(firstStep);

        }

    };

    private void gestureEvent(boolean matched)
    {
        if (matched)
        {
            mTextView.setText(getString(R.string.gesture_setting_suceess));
            // Saves the pattern string chosen on the view group together with the flag "1".
            // RESULT_OK is only set on this path, so any other exit leaves the default
            // RESULT_CANCELED.
            SettingLock sl=new SettingLock(mGesture.getChooseStr(),"1");
            CloudEyeAPP.getInstance().setSettingLock(sl);
            setResult(RESULT_OK);
            finish();
        } else
        {
            mTextView.setText(getString(R.string.gesture_setting_no_same));

        }
    }

    private void firstSetPattern(boolean firstStep)
    {
        // true switches the prompt to the confirm message and false to the four-point message.
        if (firstStep)
        {
            mTextView.setText(getString(R.string.gesture_setting_for_confirm));

        } else
        {
            mTextView.setText(getString(R.string.gesture_setting_for_four_point));

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls AppUtil.saveLog on every pause, however the screen is left.
        AppUtil.saveLog();
    }
}
