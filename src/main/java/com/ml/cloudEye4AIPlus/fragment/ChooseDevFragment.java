/*
 * Shows the devices from the device database whose state equals 2 and lets the user pick one for
 * the host MainActivity2. The list is built once in onCreateView, so records changed later appear
 * only after the view is recreated. Choices are not applied here: clicks become Message objects
 * handed to the activity's handleMessage, while this fragment's own handleMessage and
 * onBackPressed handle nothing and return false.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.adapter.DevNameAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceInfo;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.presenter.NullPersenterFragmentPersenter;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity--ChooseDevFragment
 * 功能：展示设备列表，供用户切换要控制的当前设备对象
 */
public class ChooseDevFragment extends
        BasePresenterFragment<NullPersenterFragmentPersenter> implements View.OnTouchListener {

    public static final String TAG = "ChooseDevFragment";
    private ListView mLv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A click on the background sends message DEV_CHOOSE_FRAGMENT to the activity, but only in portrait
        // orientation.
        View view = inflater.inflate(R.layout.main_zhenlv,null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int orient = mActivity.getResources().getConfiguration().orientation;
                if (orient == Configuration.ORIENTATION_PORTRAIT) {
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.DEV_CHOOSE_FRAGMENT));
                }
            }
        });
        mLv = (ListView) view.findViewById(R.id.main_zhenlv_lv);

        // Final so the item listener can use it; click positions are looked up in this same list
        // the adapter was built from.
        final List<DeviceInfo> devInfoList = new ArrayList<DeviceInfo>();
        final ArrayList<DeviceRecord> records = CloudEyeAPP
                .getDeviceDB().getDeviceRecords();
        // A null or empty record list leaves devInfoList empty, giving an empty ListView.
        if (records != null && records.size() > 0) {
            int mSize = records.size();
            for (int i = 0; i < mSize; i++) {
                // Only records with getDevState() == 2 are listed, each copied into a new
                // DeviceInfo carrying just name and uid. Example: records in states 2, 1, 2 give a
                // two-item list of the first and third record.
                if (records.get(i).getDevState() == 2) {
                    DeviceInfo dev = new DeviceInfo();
                    dev.setDevName(records.get(i).getDevName());
                    dev.setDevUid(records.get(i).getUid());
                    devInfoList.add(dev);
                }
            }
        }

        // The cast requires the host to be MainActivity2; the activity's current device name is
        // handed to the adapter along with the list.
        DevNameAdapter mDevAdapter = new DevNameAdapter(devInfoList, mActivity, ((MainActivity2) mActivity).getCurDevName());
        mLv.setAdapter(mDevAdapter);

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // The bounds check guards against a stale position after the list changes. A click
                // first sends MSG_SWITCH_DEV_LAND with the chosen device uid, then DEV_CHOOSE_FRAGMENT in either
                // orientation.
                if (devInfoList != null && position >= 0
                        && position < devInfoList.size()) {
                    ((MainActivity2) mActivity)
                            .handleMessage(Message.obtain(null,
                                    InternalMessageTypeUtil.MSG_SWITCH_DEV_LAND, devInfoList.get(position).getDevUid()));
                    int orient = mActivity.getResources().getConfiguration().orientation;
                    if (orient == Configuration.ORIENTATION_LANDSCAPE) {
                        ((MainActivity2) mActivity)
                                .handleMessage(Message.obtain(null,
                                        InternalMessageTypeUtil.DEV_CHOOSE_FRAGMENT));
                    } else {
                        ((MainActivity2) mActivity)
                                .handleMessage(Message.obtain(null,
                                        InternalMessageTypeUtil.DEV_CHOOSE_FRAGMENT));
                    }
                }
            }
        });
        return view;
    }


    @Override
    public boolean handleMessage(Message msg) {
        // No message is handled by this fragment; false is returned for every one.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public NullPersenterFragmentPersenter creatPersenter() {
        // A new presenter instance is created on each attach by BasePresenterFragment.
        return new NullPersenterFragmentPersenter();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning true reports every touch as consumed for any view this listener is set on.
        return true;
    }
}
