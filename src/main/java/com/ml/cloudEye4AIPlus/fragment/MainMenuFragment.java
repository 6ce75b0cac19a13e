/*
 * Builds the left menu as a grid of eight entries from parallel icon and description arrays, and
 * turns each tap into opening a settings, file, push, message, help or about screen or the device
 * manager. Taps arrive two ways, GridView item clicks in onItemClick and the MenuAdapter.Click
 * callback in onClick, which map positions identically except that position 2 opens
 * FileManagerActivity2 in one and FileManagerActivity in the other. The grid and its data list are
 * built in onCreateView and released in onDestroyView. No messages or back presses are handled;
 * both return false.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity.AboutActivity;
import com.ml.cloudEye4AIPlus.activity.FileManagerActivity;
import com.ml.cloudEye4AIPlus.activity.FileManagerActivity2;
import com.ml.cloudEye4AIPlus.activity.HelpActivity;
import com.ml.cloudEye4AIPlus.activity.LocalConfigActivity;
import com.ml.cloudEye4AIPlus.activity.MessageNoticeActivity;
import com.ml.cloudEye4AIPlus.activity.PushAlarmRuleActivity;
import com.ml.cloudEye4AIPlus.activity.RemoteConfigActivity;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.adapter.MenuAdapter;
import com.ml.cloudEye4AIPlus.controller.LiveDataBusController;
import com.ml.cloudEye4AIPlus.presenter.NullPersenterFragmentPersenter;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both click handlers map positions 0–7 to entries in the order of the arrays in initView; other
 * positions do nothing.
 */
public class MainMenuFragment extends BasePresenterFragment<NullPersenterFragmentPersenter> implements AdapterView.OnItemClickListener, MenuAdapter.Click {

    public final static String TAG = "MainMenuFragment";

    private GridView mLeftMenuGridView;
    /**
     * Backs the SimpleAdapter; cleared in onDestroyView and rebuilt by initView on the next view
     * creation.
     */
    private List<Map<String, Object>> menuFunctionList;

    @Override
    public NullPersenterFragmentPersenter creatPersenter() {
        return new NullPersenterFragmentPersenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_left, null);
        mLeftMenuGridView = (GridView) view.findViewById(R.id.main_left_gv);
        initView();
        return view;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        //菜单功能icon
        int[] iconFunctionIds = {
                R.mipmap.liveview_remoteset,
                R.mipmap.liveview_localset,
                R.mipmap.liveview_file,
                R.mipmap.liveview_devicemanager,
                R.mipmap.liveview_pushset,
                R.mipmap.liveview_message,
                R.mipmap.liveview_help,
                R.mipmap.liveview_about
        };
        // Must match the icon array in length and order, since the loop indexes both by i; a
        // shorter array throws ArrayIndexOutOfBoundsException, extra entries are ignored.
        String[] describes = new String[]{
                getString(R.string.remote_config_describe),
                getString(R.string.local_config_describe),
                getString(R.string.file_mamager_describe),
                getString(R.string.device_manager_describe),
                getString(R.string.message_pull_config_describe),
                getString(R.string.message_manager_describe),
                getString(R.string.help_describe),
                getString(R.string.about_describe)
        };
        menuFunctionList = new ArrayList<>();
        for (int i = 0; i < iconFunctionIds.length; i++) {
            // Each row map holds the icon resource id under "img" and the description under
            // "text".
            Map<String, Object> menuMap = new HashMap<>();
            menuMap.put("img", iconFunctionIds[i]);
            menuMap.put("text", describes[i]);
            menuFunctionList.add(menuMap);
        }

        // Keys and view ids pair by index: "img" binds to main_left_img, where SimpleAdapter sets
        // the int as an image resource, and "text" binds to main_left_text.
        String[] from = {"img", "text"};
        int[] to = {R.id.main_left_img, R.id.main_left_text};

        SimpleAdapter simpleAdapter = new SimpleAdapter(mActivity,
                menuFunctionList,
                R.layout.item_main_left,
                from,
                to);
        mLeftMenuGridView.setAdapter(simpleAdapter);
        // Grid taps go to onItemClick; onClick is not attached to this grid here.
        mLeftMenuGridView.setOnItemClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the grid reference and empties the list, so neither may be used again until the
        // next onCreateView.
        mLeftMenuGridView.removeAllViewsInLayout();
        mLeftMenuGridView = null;
        menuFunctionList.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: position 2 is the third entry, file manager, and opens FileManagerActivity2
        // here.
        switch (position) {
            case 0:
                Intent remoteIntent = new Intent(mActivity, RemoteConfigActivity.class);
                mActivity.startActivity(remoteIntent);
                break;
            case 1:
                Intent locallyIntent = new Intent(mActivity, LocalConfigActivity.class);
                mActivity.startActivity(locallyIntent);
                break;
            case 2:
                Intent albumIntent = new Intent(mActivity, FileManagerActivity2.class);
                mActivity.startActivity(albumIntent);
                break;
            case 3:
                ((MainActivity2) mActivity).toDeviceManageActivity();
                break;
            case 4:

                Intent pushIntent = new Intent(mActivity, PushAlarmRuleActivity.class);
                mActivity.startActivity(pushIntent);
                break;
            case 5:
                // Message MAIN2_ONPAUSE is posted to the bus before this activity finishes, so the main
                // activity receives it ahead of its own teardown.
                LiveDataBusController.getInstance().sendBusMessage("MainActivity2", Message.obtain(null, InternalMessageTypeUtil.MAIN2_ONPAUSE));
                startActivity(new Intent(mActivity, MessageNoticeActivity.class));
                // Unlike the other entries, this one also finishes the host activity.
                mActivity.finish();
                break;
            case 6:
                Intent helpIntent = new Intent(mActivity, HelpActivity.class);
                mActivity.startActivity(helpIntent);
                break;
            case 7:
                Intent aboutIntent = new Intent(mActivity, AboutActivity.class);
                mActivity.startActivity(aboutIntent);
                break;
        }
    }

    @Override
    public void onClick(int pos) {
        switch (pos) {
            case 0:
                Intent remoteIntent = new Intent(mActivity, RemoteConfigActivity.class);
                startActivity(remoteIntent);
                break;
            case 1:
                Intent locallyIntent = new Intent(mActivity, LocalConfigActivity.class);
                startActivity(locallyIntent);
                break;
            case 2:
                Intent albumIntent = new Intent(mActivity, FileManagerActivity.class);
                startActivity(albumIntent);
                break;
            case 3:
                ((MainActivity2) mActivity).toDeviceManageActivity();
                break;
            case 4:

                Intent pushIntent = new Intent(mActivity, PushAlarmRuleActivity.class);
                startActivity(pushIntent);
                break;
            case 5:
                // Same bus message, start and finish sequence as case 5 of onItemClick.
                LiveDataBusController.getInstance().sendBusMessage("MainActivity2", Message.obtain(null, InternalMessageTypeUtil.MAIN2_ONPAUSE));
                startActivity(new Intent(mActivity, MessageNoticeActivity.class));
                mActivity.finish();
                break;
            case 6:
                Intent helpIntent = new Intent(mActivity, HelpActivity.class);
                startActivity(helpIntent);
                break;
            case 7:
                Intent aboutIntent = new Intent(mActivity, AboutActivity.class);
                startActivity(aboutIntent);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
