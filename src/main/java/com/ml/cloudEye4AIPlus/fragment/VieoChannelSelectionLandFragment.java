/*
 * Builds a landscape layout from child fragments: a MainCenterOperationFragment showing the
 * current device name in one container, and the channel grid in a second container. On
 * DEV_CHOOSE_FRAGMENT the second container toggles a ChooseDevFragment: it is removed with
 * animation when shown, else added with animation. Channel refresh messages from outside reach the
 * grid through updataChannelData. Each onCreateView creates new child fragments, so references
 * held from an earlier view no longer point at the fragments shown.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.presenter.NullPersenterFragmentPersenter;
import com.ml.cloudEye4AIPlus.utils.FragmentCheckUtil;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;

public class VieoChannelSelectionLandFragment extends BasePresenterFragment<NullPersenterFragmentPersenter>{
    public static final String TAG = "VieoChannelSelectionLandFragment";

    private View mDevLy;
    /**
     * All three children are created in onCreateView; the device chooser is added only by
     * showDevList.
     */
    private MainCenterOperationFragment mMainCenterOperationFragment;
    private ChooseDevFragment mChooseDevFragment;
    private VideoChannelSelectionFragment mMideoChannelSelectionFragment;

    @Override
    public NullPersenterFragmentPersenter creatPersenter() {
        return new NullPersenterFragmentPersenter();
    }

    /**
     * what DEV_CHOOSE_FRAGMENT toggles the device list. The method always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case InternalMessageTypeUtil.DEV_CHOOSE_FRAGMENT:
                showDevList();
                break;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_channel_selection_land_layput,null);
        mMainCenterOperationFragment = new MainCenterOperationFragment();
        // Must follow creation of mMainCenterOperationFragment, since setDevName calls into it;
        // the name is passed before that fragment is added.
        setDevName(((MainActivity2)mActivity).getCurDevName());
        mChooseDevFragment = new ChooseDevFragment();
        mMideoChannelSelectionFragment = new VideoChannelSelectionFragment();
        init();
        return view;
    }
    public void setDevName(String text){
        mMainCenterOperationFragment.setDevName(text);
    }
    private void init(){
        // The operation fragment goes into the device container and the channel grid into the
        // container that showDevList later toggles.
        addFragment(mMainCenterOperationFragment,R.id.video_channel_selection_lan_dev,"MainCenterOperationFragment");
        addFragment(mMideoChannelSelectionFragment,R.id.video_channel_selection_lan_chooes,VideoChannelSelectionFragment.TAG);
    }

    // 显示或隐藏设备列表
    public void showDevList(){
        Fragment frg = getFragment(R.id.video_channel_selection_lan_chooes);
        // A chooser already in the container means the list is showing, so this call hides it.
        if(frg != null && frg instanceof ChooseDevFragment){
            removeFragment_Anim(R.id.video_channel_selection_lan_chooes);
        }else {
            // Covers a call made before onCreateView has created the chooser.
            if(mChooseDevFragment == null){
                mChooseDevFragment = new ChooseDevFragment();
            }
            // The isAdded check keeps the same chooser instance from being added a second time.
            if(mChooseDevFragment != null && !mChooseDevFragment.isAdded()) {
                addFragment_Anim(mChooseDevFragment, R.id.video_channel_selection_lan_chooes,"ChooseDevFragment");
            }
        }
    }

    /**
     * The message is forwarded only while the channel fragment is added. That fragment acts on
     * what REFRESH_CHANNEL_DATA.
     */
    public void updataChannelData(Message msg){
        if(FragmentCheckUtil.checkFragmentIsAdd(mMideoChannelSelectionFragment)){
            mMideoChannelSelectionFragment.handleMessage(msg);
        }
    }
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
