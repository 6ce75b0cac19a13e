/*
 * Hosts the live-video screen: a video-play child and an operation child are placed in their own
 * containers when the view is created, and a right-edge drawer whose content area shows one menu
 * fragment at a time (channel selection, screen split, stream type, colour, smart, light).
 * handleMessage takes internal messages and either forwards them to whichever child is attached or
 * opens, toggles or closes the drawer with the matching menu. A second operation slot holds the
 * PTZ control fragment; showPTZFragment fills it after a chain of checks, and closePTZFragment or
 * resetView empties it. mDrawerLayout is set only in onCreateView, so handleMessage and openDrawer
 * need the view to exist. Many methods cast the host activity to MainActivity2, so this fragment
 * must live inside that activity.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.model.GetColorRes;
import com.ml.cloudEye4AIPlus.presenter.MainContentVideoFragmentPersenter;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.FragmentCheckUtil;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlus.views.VideoViewLayout;

import java.util.ArrayList;

/**
 * Listens for clicks only on the drawer layout itself; onClick closes the drawer when it is
 * tapped.
 */
public class MainContentVideoFragment extends BasePresenterFragment<MainContentVideoFragmentPersenter> implements View.OnClickListener {

    public final static String TAG = "MainContentVideoFragment";

    /**
     * Menu codes for openDrawer, each choosing which fragment fills the drawer content; any other
     * value opens the drawer without changing its content.
     */
    public final static int SHOW_VIDEO_CHANNEL_FRAGMENT = 0X01;
    public final static int SHOW_VIDEO_CHOOSE_DEV_FRAGMENT = 0X02;
    public final static int SHOW_VIDEO_SRCEEN_SPIL_FRAGMENT = 0X03;
    public final static int SHOW_VIDEO_STREAM_TYPE_FRAGMENT = 0X04;
    public final static int SHOW_VIDEO_SETTING_COLOR_FRAGMENT = 0X05;

    private DrawerLayout mDrawerLayout;
    /**
     * Child fragments are kept in fields so later messages reach the same instance; some are
     * created lazily, some anew per request.
     */
    private VieoChannelSelectionLandFragment mVideoChannelSelectionFragment;
    private AdjustColorFragment2 mAdjustColorFragment2;
    private StreamTypeFragment2 mStreamTypeFragment2;
    private SpilScreenFragment mSpilScreenFragment;
    private OpenSmartFragment mOpenSmartFragment;
    private LightFragment mLightFragment;
    private ChooseDevFragment mChooseDevFragment;
    private MainVideoOperationFragment mMainVideoOperationFragment;
    private VideoPlayFragment mVideoPlayFragment;
    private PTZVideoOparetionFragment mPtzVideoOparetionFragment;

    @Override
    public MainContentVideoFragmentPersenter creatPersenter() {
        return new MainContentVideoFragmentPersenter();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Forwarding cases deliver the message only when the target child passes the attached
        // check; otherwise the message is dropped.
        switch (msg.what) {
            case InternalMessageTypeUtil.NOW_SHOW_VIDEO_NUMMODEL_CHANGE:
                if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                    mVideoPlayFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.NOW_SHOW_VIDEO_CHANNEL_CHANGE:
                if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                    mVideoPlayFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.REFRESH_CHANNEL_DATA:
                updataChannelData(msg);
                break;
            case InternalMessageTypeUtil.RESET_DEV_NAME:
                String name = (String) msg.obj;
                resetDevName(name);
                break;
            case InternalMessageTypeUtil.DEV_CHOOSE_FRAGMENT:
                if (FragmentCheckUtil.checkFragmentIsAdd(mVideoChannelSelectionFragment)) {
                    mVideoChannelSelectionFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.SHOW_CHOOES_STREAM_TYPE:
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainVideoOperationFragment)) {
                    mMainVideoOperationFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.OPEN_CLOSE_COLOR_SETTING:
                // msg.obj may be null. With a body, the four colour values go into the fragment
                // and the drawer opens on it; without one, arg1 == 0 shows a failure toast but
                // still opens the drawer, while any other arg1 closes the drawer. Example: obj
                // null, arg1 1 leads to closeDrawer and nothing else.
                GetColorRes colorRes = (GetColorRes) msg.obj;
                // One instance is reused across messages; the colour case in openDrawer needs this
                // field to be non-null.
                if (mAdjustColorFragment2 == null) {
                    mAdjustColorFragment2 = new AdjustColorFragment2();
                }
                if (colorRes != null && colorRes.getBody() != null) {

                    mAdjustColorFragment2.initArgument(colorRes.getBody().getBrightness(), colorRes.getBody().getContrast(), colorRes.getBody().getSaturation(), colorRes.getBody().getHue());
                } else {
                    if (msg.arg1 == 0) {
                        AppUtil.showToast(getString(R.string.color_show_failed));
                    } else {
                        closeDrawer();
                        // Leaves the switch here so openDrawer below is skipped.
                        break;
                    }
                }
                openDrawer(SHOW_VIDEO_SETTING_COLOR_FRAGMENT);
                break;
            case InternalMessageTypeUtil.SHOW_CLOSE_PTZ_CONTROLLER_SETTING:
                // arg1 of -1 removes the PTZ panel; any other value runs the checks in
                // showPTZFragment.
                if (msg.arg1 == -1) {
                    closePTZFragment();
                } else {
                    showPTZFragment();
                }
                break;
            case InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING:
                if (FragmentCheckUtil.checkFragmentIsAdd(mPtzVideoOparetionFragment)) {
                    mPtzVideoOparetionFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.SET_SOUND_TALK_ICON:
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainVideoOperationFragment)) {
                    mMainVideoOperationFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.CLEAR_SCALE_DATA:
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainVideoOperationFragment)) {
                    mMainVideoOperationFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.SHOW_TIME_FIRST_STREAM:
                // Uses a non-null check rather than the attached check, so this message reaches
                // the operation fragment even when it is not added.
                if (FragmentCheckUtil.checkFragmentIsNoNull(mMainVideoOperationFragment)) {
                    mMainVideoOperationFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.SHOW_SMART:
                // A new instance every time; the drawer is toggled (opened if closed, closed if
                // open) and the fragment is placed in the menu content in both cases.
                mOpenSmartFragment = new OpenSmartFragment();
                if (!mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
                    mDrawerLayout.openDrawer(GravityCompat.END);
                } else {
                    mDrawerLayout.closeDrawer(GravityCompat.END);
                }
                replaceFragmentToMenu(mOpenSmartFragment, "OpenSmartFragment");
                break;
            case InternalMessageTypeUtil.OPEN_CLOSE_LIGHT_SETTING: {
                mLightFragment = new LightFragment();
                // Channel count comes from the device database record for the current device uid,
                // staying 0 when no record exists.
                DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(((MainActivity2) mActivity).getCurDevUid());
                int chNum = 0;
                if (deviceRecord != null) {
                    chNum = deviceRecord.getChanNum();
                }
                //初始化
                Bundle bundle = msg.getData();
                // Both the "light" JSON and the "lightsupport" list are needed for initData. If
                // either is missing, arg1 == 0 shows a toast and falls through to the toggle with
                // an uninitialised fragment, while any other arg1 closes the drawer and leaves the
                // switch.
                String json = bundle.getString("light");
                ArrayList<String> list = bundle.getStringArrayList("lightsupport");
                if (list == null || TextUtils.isEmpty(json)) {
                    if (msg.arg1 == 0) {
                        AppUtil.showToast(getString(R.string.string_smartlight_light12));
                    } else {
                        closeDrawer();
                        break;
                    }
                } else {
                    mLightFragment.initData(list, json, chNum);
                }


                // Same open-or-close toggle as the smart case.
                if (!mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
                    mDrawerLayout.openDrawer(GravityCompat.END);
                } else {
                    mDrawerLayout.closeDrawer(GravityCompat.END);
                }
                replaceFragmentToMenu(mLightFragment, "LightFragment");
            }
            break;
            case InternalMessageTypeUtil.REMOTECONTROLVIEW_CONTROL:
                if (FragmentCheckUtil.checkFragmentIsAdd(mPtzVideoOparetionFragment)) {
                    mPtzVideoOparetionFragment.handleMessage(msg);
                }
                break;
        }
        // Returns false whatever case ran, including the early breaks.
        return false;
    }

    private void updataColorlData(Message msg) {
        VieoChannelSelectionLandFragment fragment = isOpenDevFragment();
        if (fragment != null) {
            fragment.updataChannelData(msg);
        }
    }

    /**
     * Refreshed channel data reaches the selection fragment only while the drawer is open and
     * showing it; otherwise it is discarded.
     */
    private void updataChannelData(Message msg) {
        VieoChannelSelectionLandFragment fragment = isOpenDevFragment();
        if (fragment != null) {
            fragment.updataChannelData(msg);
        }
    }

    private void resetDevName(String name) {
        VieoChannelSelectionLandFragment fragment = isOpenDevFragment();
        if (fragment != null) {
            fragment.setDevName(name);
        }
    }

    /**
     * Returns the drawer's current content only when the END drawer is open and that content is a
     * VieoChannelSelectionLandFragment; any other menu, or a closed drawer, gives null.
     */
    private VieoChannelSelectionLandFragment isOpenDevFragment() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            Fragment fragment = getFragment(R.id.main_content_video_meun_content);

            if (fragment != null && fragment instanceof VieoChannelSelectionLandFragment) {
                return (VieoChannelSelectionLandFragment) fragment;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mContextView = inflater.inflate(R.layout.main_content_video_fragment_layout, null);
        mDrawerLayout = (DrawerLayout) mContextView.findViewById(R.id.main_content_video_drawerlayout);
        // Both main children are created anew on every view creation, replacing whatever instances
        // the fields held before.
        mMainVideoOperationFragment = new MainVideoOperationFragment();
        mVideoPlayFragment = new VideoPlayFragment();
        initView();
        return mContextView;
    }

    private void initView() {
        // Locked closed so user swipes cannot open the drawer; only the code paths here open it,
        // and scrim colour 0 leaves the video undimmed behind it.
        mDrawerLayout.setFocusableInTouchMode(false);
        mDrawerLayout.setOnClickListener(this);
        mDrawerLayout.setScrimColor(0);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Both fields must point at these added instances, or the attached checks in handleMessage
        // will drop forwarded messages.
        addFragment(mMainVideoOperationFragment, R.id.main_content_video_operation, "MainVideoOperation");
        addFragment(mVideoPlayFragment, R.id.main_content_video_video, "VideoPlayFragment");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_content_video_drawerlayout:
                closeDrawer();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private void closeDrawer() {
        // Does nothing when the drawer is already closed.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
    }

    /**
     * A true flag also closes the drawer; the flag is passed to each main child that is attached,
     * and the PTZ slot is emptied whatever the flag.
     */
    public void resetView(boolean isClosePtz) {
        if (isClosePtz) {
            closeDrawer();
        }
        if (FragmentCheckUtil.checkFragmentIsAdd(mMainVideoOperationFragment)) {
            mMainVideoOperationFragment.resetView(isClosePtz);
        }
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            mVideoPlayFragment.resetView(isClosePtz);
        }
        removeFragment(R.id.main_content_video_operation2);
    }

    /**
     * Opens the drawer first if needed, then picks content. The channel case always makes a new
     * instance, the choose-device case reuses the existing one, and the others reuse their cached
     * instance; replaceFragmentToMenu skips an instance already added, so reopening the same menu
     * keeps it.
     */
    public void openDrawer(int menu) {
        if (!mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.openDrawer(GravityCompat.END);
        }
        switch (menu) {
            case SHOW_VIDEO_CHANNEL_FRAGMENT:
                mVideoChannelSelectionFragment = new VieoChannelSelectionLandFragment();
                replaceFragmentToMenu(mVideoChannelSelectionFragment, "VieoChannelSelectionLandFragment");
                break;
            case SHOW_VIDEO_CHOOSE_DEV_FRAGMENT:
                if (mVideoChannelSelectionFragment == null) {
                    mVideoChannelSelectionFragment = new VieoChannelSelectionLandFragment();
                }
                replaceFragmentToMenu(mVideoChannelSelectionFragment, "VieoChannelSelectionLandFragment");
                break;
            case SHOW_VIDEO_SRCEEN_SPIL_FRAGMENT:
                if (mSpilScreenFragment == null) {
                    mSpilScreenFragment = new SpilScreenFragment();
                }
                replaceFragmentToMenu(mSpilScreenFragment, "SpilScreenFragment");
                break;
            case SHOW_VIDEO_STREAM_TYPE_FRAGMENT:
                if (mStreamTypeFragment2 == null) {
                    mStreamTypeFragment2 = new StreamTypeFragment2();
                }
                // Stream type is preset from the currently selected video view; with no current
                // view the fragment keeps its previous value.
                VideoViewLayout viewLayout = ((MainActivity2) mActivity).getCurVideoViewLayout();
                if (viewLayout != null) {
                    mStreamTypeFragment2.setStreamtype(viewLayout.getStreamType());
                }
                replaceFragmentToMenu(mStreamTypeFragment2, "StreamTypeFragment2");
                break;
            case SHOW_VIDEO_SETTING_COLOR_FRAGMENT:
                // The color fragment is created only by message OPEN_CLOSE_COLOR_SETTING. Before that this is null,
                // and replaceFragmentToMenu ignores it.
                replaceFragmentToMenu(mAdjustColorFragment2, "AdjustColorFragment2");

                break;
        }
    }

    private void addSetColorFragment(GetColorRes msg) {

    }

    private void replaceFragmentToMenu(BaseFragment2 fragment, String tag) {
        // A null fragment is ignored, and an instance already added is not replaced again.
        if (fragment == null) return;
        if (!fragment.isAdded()) {
            replaceFragment(fragment, R.id.main_content_video_meun_content, tag);
        }
    }

    /**
     * Returns true only when it closed a drawer. Landscape: closes an open END drawer and returns
     * true, or returns false when closed. Portrait: defers to a MainContentFragment parent. Any
     * other case returns false.
     */
    public boolean checkDrawerIsOpen() {
        if (((MainActivity2) mActivity).getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
                mDrawerLayout.closeDrawer(GravityCompat.END);
                return true;
            } else {
                return false;
            }
        } else if (((MainActivity2) mActivity).getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            if (getParentFragment() instanceof MainContentFragment) {
                MainContentFragment fragment = (MainContentFragment) getParentFragment();
                return fragment.checkDrawerIsOpen();
            }
        }
        return false;
    }


    /**
     * Checks run in order and the first failure reports a string and returns: portrait sends
     * message 882 to the activity, landscape shows a toast. Order: single split (unless
     * double-click single view), a current view whose channel is not 0xFFFF, stream type not 0,
     * non-empty device uid, non-zero user id. Example: mSplitScreenNum 4 with no double-click view
     * stops at the first check.
     */
    public void showPTZFragment() {
        if (mPtzVideoOparetionFragment == null) {
            mPtzVideoOparetionFragment = new PTZVideoOparetionFragment();
        }
        if (CloudEyeAPP.mSplitScreenNum != 1 && !((MainActivity2) mActivity).getDoubleClickSingleView()) {
            if (((MainActivity2) mActivity).isPortrait()) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, 882, getString(R.string.please_change_to_one_screen)));
            } else {
                AppUtil.showToast(getString(R.string.please_change_to_one_screen));
            }
            return;
        }
        VideoViewLayout viewLayout = ((MainActivity2) mActivity).getCurVideoViewLayout();
        if (viewLayout != null && viewLayout.getChannel() != 0xFFFF) {
            if (viewLayout.getStreamType() == 0) {
                if (((MainActivity2) mActivity).isPortrait()) {
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, 882, getString(R.string.invalid_streamtype)));
                } else {
                    AppUtil.showToast(getString(R.string.invalid_streamtype));
                }
                return;
            }
            if (TextUtils.isEmpty(((MainActivity2) mActivity).getCurDevUid())) {
                if (((MainActivity2) mActivity).isPortrait()) {
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, 882, getString(R.string.dev_uid_cannot_null)));
                } else {
                    AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                }
                return;
            }
            if (CloudEyeAPP.getUserId(((MainActivity2) mActivity).getCurDevUid()) == 0) {
                if (((MainActivity2) mActivity).isPortrait()) {
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, 882, getString(R.string.dev_offline_try_again_later)));
                } else {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                }
                return;
            }
            // Handle and view are passed only when the fragment is not yet added; an attached
            // panel keeps its earlier arguments.
            if (!mPtzVideoOparetionFragment.isAdded()) {
                mPtzVideoOparetionFragment.initArgment(((MainActivity2) mActivity).getCurHandle(), ((MainActivity2) mActivity).getCurVideoViewLayout());
                replaceFragment(mPtzVideoOparetionFragment, R.id.main_content_video_operation2, "PTZVideoOparetionFragment");
            }
        } else {
            if (((MainActivity2) mActivity).isPortrait()) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, 882, getString(R.string.invalid_channel)));
            } else {
                AppUtil.showToast(getString(R.string.invalid_channel));
            }
            return;
        }
    }

    public void closePTZFragment() {
        // Removes the slot only while the PTZ fragment is attached, unlike resetView, which
        // removes it unconditionally.
        if (FragmentCheckUtil.checkFragmentIsAdd(mPtzVideoOparetionFragment)) {
            removeFragment(R.id.main_content_video_operation2);
        }
    }

    public void showVideoChannelSelection() {
        openDrawer(SHOW_VIDEO_CHANNEL_FRAGMENT);
    }

    public int getStreamType(int iPcDevDwChannelNum) {
        // Returns 0 when the play fragment field is null, before any view has been created.
        if (mVideoPlayFragment != null) {
            return mVideoPlayFragment.getStreamType(iPcDevDwChannelNum);
        }
        return 0;
    }

    public void showSrceenSpil() {
        openDrawer(SHOW_VIDEO_SRCEEN_SPIL_FRAGMENT);
    }

    public boolean getShowTimeFirstStream() {
        // Uses the non-null check; returns false when there is no operation fragment.
        if (FragmentCheckUtil.checkFragmentIsNoNull(mMainVideoOperationFragment)) {
            return mMainVideoOperationFragment.getShowTimeFirstStream();
        }
        return false;
    }


    public boolean resetButton() {
        // Same non-null guard; false when there is no operation fragment.
        if (FragmentCheckUtil.checkFragmentIsNoNull(mMainVideoOperationFragment)) {
            return mMainVideoOperationFragment.resetButton();
        }
        return false;
    }
}
