/*
 * Turns taps on its buttons into InternalMessageTypeUtil messages handled by MainActivity2, and
 * shows the current device name. setDevName caches the name in mDeviceName, so a name given before
 * the view exists is shown when initView runs. RESET_DEV_NAME messages use the same path, but only
 * while the fragment is attached. Screen orientation and resetView decide which buttons are
 * visible.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.presenter.MainCenterOperationFragmentPersenter;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;

public class MainCenterOperationFragment extends BasePresenterFragment<MainCenterOperationFragmentPersenter> implements View.OnClickListener {

    public static final String TAG = "MainCenterOperationFragment";

    private View mSwitchDev;

    private TextView mDevName;
    private ImageView mAddDev;
    private ImageView mReplay;
    private ImageView mLast;
    private ImageView mNext;
    private ImageView mCloseAll;
    private ImageView mBottom1ImageView;

    /**
     * Last name passed to setDevName, empty ones included; initView shows it only if it is
     * non-empty.
     */
    String mDeviceName = "";

    @Override
    public MainCenterOperationFragmentPersenter creatPersenter() {
        return new MainCenterOperationFragmentPersenter();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // When detached, the message is dropped before setDevName runs, so the name is not cached,
        // unlike a direct setDevName call.
        if (!isAdded()) {
            return false;
        }
        switch (msg.what) {

            case InternalMessageTypeUtil.RESET_DEV_NAME: {
                // msg.obj must be a String or null; any other type fails the cast.
                String name = (String) msg.obj;
                setDevName(name);
            }
            break;
            default:
                break;
        }

        return false;
    }

    public void setDevName(String name) {
        // Cached before the attachment check so initView can apply it later. An empty name is
        // cached but leaves the label's current text.
        mDeviceName = name;
        if (!isAdded()) {
            return;
        }
        if (mDevName != null && !TextUtils.isEmpty(name)) {
            mDevName.setText(name);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_center_operation_fragment_layout, null);
        mSwitchDev = view.findViewById(R.id.main_switchdev4portrait);
        mDevName = (TextView) view.findViewById(R.id.main_name);
        mAddDev = (ImageView) view.findViewById(R.id.main_qr);
        mReplay = (ImageView) view.findViewById(R.id.enter_portrait_replay);
        mLast = (ImageView) view.findViewById(R.id.main_pre);
        mNext = (ImageView) view.findViewById(R.id.main_next);
        mCloseAll = (ImageView) view.findViewById(R.id.main_closeall);
        mBottom1ImageView = (ImageView) view.findViewById(R.id.main_bottom2);
        initView();
        return view;
    }


    /**
     * Assumes the lookups in onCreateView have already run, since it dereferences every button
     * field.
     */
    private void initView() {
        mSwitchDev.setOnClickListener(this);
        mAddDev.setOnClickListener(this);
        mReplay.setOnClickListener(this);
        mLast.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mCloseAll.setOnClickListener(this);

        Configuration mConfiguration = mActivity.getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        // Landscape hides the add, replay and close-all buttons; portrait leaves them as the
        // layout defines.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            mAddDev.setVisibility(View.GONE);
            mReplay.setVisibility(View.GONE);
            mCloseAll.setVisibility(View.GONE);
        }
        if (!isAdded()) {
            return;
        }
        if (mDevName != null && !TextUtils.isEmpty(mDeviceName)) {
            mDevName.setText(mDeviceName);
        }
    }

    @Override
    public void onClick(View v) {
        // Each button id maps to one InternalMessageTypeUtil code sent to MainActivity2; any other
        // id does nothing.
        switch (v.getId()) {
            case R.id.enter_portrait_replay: {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.JUMP_TO_THE_RECORD_ACTIVITY));
            }
            break;

            case R.id.main_pre: {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.BEFORE_GROUP_VIDEO_CHANNEL));
            }
            break;
            case R.id.main_next: {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.AFTER_GROUP_VIDEO_CHANNEL));
            }
            break;
            case R.id.main_closeall: {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLOSE_SELECT_VIDEO_CHANNEL));
            }
            break;
            case R.id.main_qr: {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.JUMP_TO_THE_SCAN_SCREEN_ACTIVITY));
            }
            break;
            case R.id.main_switchdev4portrait: {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.DEV_CHOOSE_FRAGMENT));
            }
            break;

            default:
                break;
        }
    }

    /**
     * Null until onCreateView has run.
     */
    public View getBottom1ImageView() {
        return mBottom1ImageView;
    }

    public void resetView(boolean isConnect) {
        // Does nothing when isConnect is false. Otherwise it shows add and close-all even in
        // landscape, hides replay, and takes the name straight from MainActivity2 without updating
        // mDeviceName.
        if (isConnect) {
            mAddDev.setVisibility(View.VISIBLE);
            mReplay.setVisibility(View.GONE);
            mCloseAll.setVisibility(View.VISIBLE);
            mDevName.setText(((MainActivity2) mActivity).getCurDevName());
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
