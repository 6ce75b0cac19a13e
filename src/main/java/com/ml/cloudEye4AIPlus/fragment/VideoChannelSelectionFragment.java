/*
 * Shows MainActivity2's channel map in a grid and reports channel picks back to the activity. The
 * map is keyed by channel number, and grid position p is looked up as key p + 1. Tapping a channel
 * whose isSelect is true shows a toast; any other tap sends NOW_SHOW_VIDEO_SELECT_CHANGE_FROM_GRID
 * with the key as arg1. Refreshes come through handleMessage or reflashChannelData, which push a
 * map into the existing adapter. onDestroyView releases the grid and clears the adapter.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.adapter.ChannelAdapter2;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.ChannelInfo;
import com.ml.cloudEye4AIPlus.presenter.VideoChannelSelectionFragmentPersenter;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;

import java.util.LinkedHashMap;

public class VideoChannelSelectionFragment extends BasePresenterFragment<VideoChannelSelectionFragmentPersenter>{

    public static final String TAG = "VideoChannelSelectionFragment";

    private GridView mChannelSelectionGrid;
    private ChannelAdapter2 mChannelAdapter;

    @Override
    public VideoChannelSelectionFragmentPersenter creatPersenter() {
        return new VideoChannelSelectionFragmentPersenter();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages arriving while detached are dropped; every path returns false.
        if(!isAdded()){
            return false;
        }
        switch (msg.what){
            // what REFRESH_CHANNEL_DATA reloads the grid from the activity's current channel map.
            case InternalMessageTypeUtil.REFRESH_CHANNEL_DATA:
                reflashChannelData(((MainActivity2)mActivity).getChannelList());
                break;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.video_channel_selection_layout,null);
        mChannelSelectionGrid = (GridView) vi.findViewById(R.id.main_td);
        // The adapter gets the application context and the activity's channel map as it is when
        // the view is built.
        mChannelAdapter = new ChannelAdapter2(CloudEyeAPP.getInstance(),((MainActivity2)mActivity).getChannelList());
        mChannelSelectionGrid.setAdapter(mChannelAdapter);
        //注册通道选择点击事件
        mChannelSelectionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // The map is fetched again on each tap, so a map replaced in the activity is still
                // seen.
                LinkedHashMap<Integer, ChannelInfo> mChannelInfoList = ((MainActivity2)mActivity).getChannelList();
                if(mChannelInfoList != null) {
                    // Position 0 looks up key 1 and position 3 key 4; a selected channel is
                    // already playing, so only a toast is shown.
                    if(mChannelInfoList.get(position+1).isSelect()){
                        AppUtil.showToast(getString(R.string.channel_is_playing));
                    }else {
                        ((MainActivity2) mActivity).handleMessage(
                                Message.obtain(null, InternalMessageTypeUtil.NOW_SHOW_VIDEO_SELECT_CHANGE_FROM_GRID, position + 1, 0));
                    }
                }
            }
        });
        return vi;
    }

    /**
     * No-op while detached or before onCreateView has built the adapter.
     */
    public void reflashChannelData(LinkedHashMap<Integer,ChannelInfo> channels){
        if(isAdded()) {
            if (mChannelAdapter != null) {
                mChannelAdapter.reflashChannelData(channels);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the grid's child views and click listener before releasing the grid; the adapter
        // is cleared but kept, and onCreateView builds a new grid and adapter if the view is
        // recreated.
        mChannelSelectionGrid.removeAllViewsInLayout();
        mChannelSelectionGrid.setOnItemClickListener(null);
        mChannelSelectionGrid = null;
        mChannelAdapter.clear();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
