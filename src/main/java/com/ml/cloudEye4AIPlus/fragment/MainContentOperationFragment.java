/*
 * Hosts the operation area: on view creation it adds a center operation fragment and a channel
 * selection list, then routes internal messages either to those children or to panel swaps in two
 * containers. The full container holds one overlay at a time (smart analysis, color, stream type,
 * light or PTZ), and each handler removes it if the same type is already showing, otherwise
 * replaces whatever is there. The show container holds the channel list, device chooser or
 * split-screen panel. Several helpers cast mActivity to MainActivity2 to read the current device
 * and video view, so the fragment must be hosted by that activity.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.model.GetColorRes;
import com.ml.cloudEye4AIPlus.presenter.MainContentOperationFragmentPersenter;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.FragmentCheckUtil;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlus.views.VideoViewLayout;

import java.util.ArrayList;

/**
 * 功能操作区
 */
public class MainContentOperationFragment extends BasePresenterFragment<MainContentOperationFragmentPersenter> {

    public static final String TAG = "MainContentOperationFragment";
    private MainCenterOperationFragment mMainCenterOperationFragment;// 上半区域控制Fragment
    private PTZControlletNullPresenterFragment mPtzControlletNullPresenterFragment;// 下半区域控制Fragment
    /**
     * Created lazily and reused, so repeated toggles keep the same instance and its state.
     */
    private ChooseDevFragment mChooseDevFragment;
    private VideoChannelSelectionFragment mVideoChannelSelectionFragment;
    /**
     * Also created lazily and reused across toggles.
     */
    private SpilScreenFragment mSpilScreenFragment;
    private ImageView mPushRelativeLayout;    //推送页面切换按钮
    //智能分析
    private OpenSmartFragment mOpenSmartFragment;
    private LightFragment mLightFragment;
    /**
     * Rebuilt on each opening so the panel starts from the latest color values in the message.
     */
    private AdjustColorFragment2 mAdjustColorFragment2;
    /**
     * Reused across openings; its stream type is refreshed before each display.
     */
    private StreamTypeFragment2 mStreamTypeFragment2;

    @Override
    public MainContentOperationFragmentPersenter creatPersenter() {
        return new MainContentOperationFragmentPersenter();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive after the fragment is detached are dropped before any fragment
        // transaction is tried.
        if (!isAdded()) {
            return false;
        }
        switch (msg.what) {
            case InternalMessageTypeUtil.REFRESH_CHANNEL_DATA://用户选择通道
                // Forwarded only while the child is attached; otherwise the message is ignored.
                if (FragmentCheckUtil.checkFragmentIsAdd(mVideoChannelSelectionFragment))
                    mVideoChannelSelectionFragment.handleMessage(msg);
                break;
            case InternalMessageTypeUtil.RESET_DEV_NAME:
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainCenterOperationFragment)) {
                    mMainCenterOperationFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.DEV_CHOOSE_FRAGMENT:
                addDevChooseFragment();
                break;
            case InternalMessageTypeUtil.SHOW_CHOOES_STREAM_TYPE:
                addStreamTypeFragment();
                break;
            case InternalMessageTypeUtil.SHOW_SMART:
                // Works as a toggle: a second SHOW_SMART closes the smart panel, while any other
                // overlay in the full container is replaced by it.
                Fragment fragment = getFragment(R.id.main_content_opration_show_full);
                if (fragment instanceof OpenSmartFragment) {
                    removeFragment(R.id.main_content_opration_show_full);
                } else {
                    // A fresh instance is made each time, so the isAdded check below passes and
                    // the panel is always put in.
                    mOpenSmartFragment = new OpenSmartFragment();
                    if (!mOpenSmartFragment.isAdded()) {
                        replaceFragment(mOpenSmartFragment, R.id.main_content_opration_show_full, OpenSmartFragment.class.getSimpleName());
                    }
                }
                break;
            case InternalMessageTypeUtil.OPEN_CLOSE_COLOR_SETTING:
                // msg.obj must be a GetColorRes or null; any other type throws ClassCastException
                // on the cast.
                addSetColorFragment((GetColorRes) msg.obj);
                break;
            case InternalMessageTypeUtil.SHOW_CLOSE_PTZ_CONTROLLER_SETTING:
                // An arg1 of -1 closes the PTZ panel; every other value asks to open it.
                if (msg.arg1 == -1) {
                    closePTZFragment();
                } else {
                    showPTZFragment();
                }
                break;
            case InternalMessageTypeUtil.OPEN_CLOSE_LIGHT_SETTING:
                // Message.getData never returns null, but missing "light" or "lightsupport" keys
                // give null values, which addSetLightFragment turns into a toast.
                Bundle lightrBundle = msg.getData();
                String light = lightrBundle.getString("light");
                ArrayList<String> stringArrayList = lightrBundle.getStringArrayList("lightsupport");
                addSetLightFragment(stringArrayList, light);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Toggles the color panel; unlike the light panel, it still opens when the color response or
     * its body is null, only without initial values and after a failure toast.
     */
    private void addSetColorFragment(GetColorRes getColorRes) {
        Fragment fragment = getFragment(R.id.main_content_opration_show_full);
        if (fragment instanceof AdjustColorFragment2) {
            removeFragment(R.id.main_content_opration_show_full);
        } else {
            if(mAdjustColorFragment2 != null){
                mAdjustColorFragment2 = null;
            }

            mAdjustColorFragment2 = new AdjustColorFragment2();
            if (getColorRes != null && getColorRes.getBody() != null) {
                mAdjustColorFragment2.initArgument(getColorRes.getBody().getBrightness(),getColorRes.getBody().getContrast(),
                        getColorRes.getBody().getSaturation(), getColorRes.getBody().getHue());
            } else {
                AppUtil.showToast(getString(R.string.color_show_failed));
            }
            if (!mAdjustColorFragment2.isAdded()) {
                replaceFragment(mAdjustColorFragment2, R.id.main_content_opration_show_full, AdjustColorFragment2.class.getSimpleName());
            }
        }
    }

    /**
     * Toggles the stream type panel, first copying the stream type of the current video view so
     * the panel shows the live setting.
     */
    private void addStreamTypeFragment() {
        Fragment fragment = getFragment(R.id.main_content_opration_show_full);
        if (fragment instanceof StreamTypeFragment2) {
            removeFragment(R.id.main_content_opration_show_full);
        } else {
            if(mStreamTypeFragment2 == null) {
                mStreamTypeFragment2 = new StreamTypeFragment2();
            }
            VideoViewLayout curViewLayout = ((MainActivity2) mActivity).getCurVideoViewLayout();
            // With no current view the reused instance keeps whatever stream type it was given
            // last time.
            if (curViewLayout != null) {
                mStreamTypeFragment2.setStreamtype(curViewLayout.getStreamType());
            }
            if (!mStreamTypeFragment2.isAdded()) {
                replaceFragment(mStreamTypeFragment2, R.id.main_content_opration_show_full, StreamTypeFragment2.class.getSimpleName());
            }
        }
    }

    /**
     * Toggles the device chooser with animated add and remove, unlike the other panels here.
     */
    private void addDevChooseFragment() {
        Fragment fragment = getFragment(R.id.main_content_opration_show);
        if (fragment instanceof ChooseDevFragment) {
            removeFragment_Anim(R.id.main_content_opration_show);
        } else {
            // The overlay and the channel list are cleared first so the chooser is the only panel
            // in view.
            removeListFragment(R.id.main_content_opration_show_full);
            removeListFragment(VideoChannelSelectionFragment.class.getSimpleName(), R.id.main_content_opration_show);
            if(mChooseDevFragment == null) {
                mChooseDevFragment = new ChooseDevFragment();
            }
            if (!mChooseDevFragment.isAdded()) {
                addFragment_Anim(mChooseDevFragment, R.id.main_content_opration_show, ChooseDevFragment.class.getSimpleName());
            }
        }
    }

    /**
     * Toggles the light panel for the current device, passing the supported light modes, the
     * current mode and the device's channel count.
     */
    private void addSetLightFragment(ArrayList<String> stringArrayList, String str) {
        Fragment fragment = getFragment(R.id.main_content_opration_show_full);
        if (fragment instanceof LightFragment) {
            removeFragment(R.id.main_content_opration_show_full);
        } else {
            if(mLightFragment != null){
                mLightFragment = null;
            }

            mLightFragment = new LightFragment();
            // Channel count comes from the device database by current UID; with no record it stays
            // 0.
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(((MainActivity2) mActivity).getCurDevUid());
            int devchannelNum = 0;
            if (deviceRecord != null) {
                devchannelNum = deviceRecord.getChanNum();
            }
            // The panel opens only when both the supported list and the current value are present;
            // otherwise only a toast is shown and nothing is added.
            if (stringArrayList != null && !TextUtils.isEmpty(str)) {
                mLightFragment.initData(stringArrayList, str, devchannelNum);
                if (!mLightFragment.isAdded()) {
                    replaceFragment(mLightFragment, R.id.main_content_opration_show_full, LightFragment.class.getSimpleName());
                }
            } else {
                AppUtil.showToast(getString(R.string.color_show_failed));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root.
        View view = inflater.inflate(R.layout.main_content_operation_fragment_layout, null);
        // Children are created anew on every view creation and attached by initView.
        mMainCenterOperationFragment = new MainCenterOperationFragment();
        mVideoChannelSelectionFragment = new VideoChannelSelectionFragment();
        mPushRelativeLayout = (ImageView)view.findViewById(R.id.main_content_opration_push);
        mPushRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加新的页面
                Fragment fragment = getParentFragment();
                // Adding a new page only works when the parent is a MainContentFragment; other
                // parents ignore the click.
                if(fragment instanceof MainContentFragment){
                    ((MainContentFragment)fragment).addNewFragment();
                }
           }
        });
        // Must run after the child fragments above are created, because initView adds them.
        initView();
        return view;
    }

    /**
     * 初始化View
     */
    private void initView() {
        // The center operation fragment goes in the operation container and the channel list in
        // the show container; other panels later replace or remove these by container or tag.
        addFragment(mMainCenterOperationFragment, R.id.main_content_opration_opration, MainCenterOperationFragment.class.getSimpleName());
        addFragment(mVideoChannelSelectionFragment, R.id.main_content_opration_show, VideoChannelSelectionFragment.class.getSimpleName());
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Toggles the split-screen panel the same way as the device chooser, clearing the overlay and
     * channel list first, but without animation.
     */
    public void showSpilScreen() {
        Fragment fragment = getFragment(R.id.main_content_opration_show);
        if (fragment instanceof SpilScreenFragment) {
            removeFragment(R.id.main_content_opration_show);
        } else {
            removeListFragment(R.id.main_content_opration_show_full);
            removeListFragment(VideoChannelSelectionFragment.class.getSimpleName(), R.id.main_content_opration_show);
            if(mSpilScreenFragment == null) {
                mSpilScreenFragment = new SpilScreenFragment();
            }
            if (!mSpilScreenFragment.isAdded()) {
                addFragment(mSpilScreenFragment, R.id.main_content_opration_show, SpilScreenFragment.class.getSimpleName());
            }
        }
    }

    /**
     * In landscape the center operation fragment adjusts its own layout; in portrait any overlay
     * in the full container is closed.
     */
    public void resetView(boolean landscape) {
        if (landscape) {
            if (FragmentCheckUtil.checkFragmentIsAdd(mMainCenterOperationFragment))
                mMainCenterOperationFragment.resetView(landscape);
        } else {
            removeFragment(R.id.main_content_opration_show_full);
        }
    }

    public void showPTZFragment() {
        if(mPtzControlletNullPresenterFragment == null){
            mPtzControlletNullPresenterFragment = new PTZControlletNullPresenterFragment();
        }
        // PTZ needs a single visible view: one split screen, or a double-clicked view. For
        // example, with four screens and no double click, only the one-screen toast appears.
        if (CloudEyeAPP.mSplitScreenNum == 1 || ((MainActivity2) mActivity).getDoubleClickSingleView()) {
            VideoViewLayout curVideoViewLayout = ((MainActivity2) mActivity).getCurVideoViewLayout();
            // Checks run in order, and the first failing one shows its toast: channel 65535 counts
            // as invalid, then stream type 0, then an empty UID, then a user id of 0, which is
            // treated as offline.
            if (curVideoViewLayout != null && curVideoViewLayout.getChannel() != 65535) {//判断当前通道是否为无效通道
                if (curVideoViewLayout.getStreamType() == 0) {
                    AppUtil.showToast(getString(R.string.invalid_streamtype));
                } else if (TextUtils.isEmpty(((MainActivity2) mActivity).getCurDevUid())) {
                    AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                } else if (CloudEyeAPP.getUserId(((MainActivity2) mActivity).getCurDevUid()) == 0L) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                } else {
                    // Only when every check passes is the reused PTZ fragment placed in the full
                    // container.
                    if (!mPtzControlletNullPresenterFragment.isAdded()) {
                        replaceFragment(mPtzControlletNullPresenterFragment, R.id.main_content_opration_show_full, PTZControlletNullPresenterFragment.class.getSimpleName());
                    }
                }
            } else {
                AppUtil.showToast(getString(R.string.invalid_channel));
            }
        } else {
            AppUtil.showToast(getString(R.string.please_change_to_one_screen));
        }
    }

    /**
     * Removal is by tag, and only when the PTZ fragment is attached.
     */
    public void closePTZFragment() {
        if (FragmentCheckUtil.checkFragmentIsAdd(mPtzControlletNullPresenterFragment)) {
            removeFragment(PTZControlletNullPresenterFragment.class.getSimpleName());
        }
    }

    /**
     * Returns null when the fragment for the current orientation is not attached, so callers must
     * handle null.
     */
    public View getBottom1ImageView() {
        //竖屏时取上半区域的控件，横屏时取云台区域的控件
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (FragmentCheckUtil.checkFragmentIsAdd(mMainCenterOperationFragment))
                return mMainCenterOperationFragment.getBottom1ImageView();
            else
                return null;
        } else {
            if (FragmentCheckUtil.checkFragmentIsAdd(mPtzControlletNullPresenterFragment))
                return mPtzControlletNullPresenterFragment.getBottom1ImageView();
            else
                return null;
        }
    }
}
