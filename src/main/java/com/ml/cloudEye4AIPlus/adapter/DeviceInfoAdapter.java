/*
 * Lists device-information categories. Each row holds an integer function code from CloudEyeAPI
 * that getView turns into a localized label. The list is the caller's own ArrayList, so its order
 * sets the row order. Its codes decide which of four labels appear.
 */
package com.ml.cloudEye4AIPlus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.util.ArrayList;

/**
 * 说明：设备信息适配器
 */

public class DeviceInfoAdapter extends BaseAdapter {
    Context mContext = null;
    LayoutInflater mLayoutInflater = null;
    /**
     * Holds codes such as CloudEyeAPI.CloudSdk_DevInfo4Sub_BasicInfo; getItem returns the boxed
     * code for a row.
     */
    ArrayList<Integer> mFuncValueList = null;

    public DeviceInfoAdapter(Context context, ArrayList<Integer> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mFuncValueList = list;
    }

    @Override
    public int getCount() {
        return mFuncValueList == null ? 0 : mFuncValueList.size();
    }

    @Override
    public Object getItem(int i) {
        return mFuncValueList == null ? null : mFuncValueList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return mFuncValueList == null ? 0 : i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            // Rows are inflated from item_device_info once and then reused through the holder
            // stored in the view tag.
            view = mLayoutInflater.inflate(R.layout.item_device_info, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.tv1 = (TextView) view.findViewById(R.id.item_device_info_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Each row holds a function code that picks its label, e.g. CloudSdk_DevInfo4Sub_Interface shows the network info
        // string.
        switch (mFuncValueList.get(i)) {
            // These case labels compile only because the CloudEyeAPI fields are constant ints. The
            // Integer element is unboxed for the switch.
            case CloudEyeAPI.CloudSdk_DevInfo4Sub_BasicInfo:
                viewHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.basic_info));
                break;
            case CloudEyeAPI.CloudSdk_DevInfo4Sub_ChannelState:
                viewHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.channel_state));
                break;
            case CloudEyeAPI.CloudSdk_DevInfo4Sub_Interface:
                viewHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.network_info));
                break;
            case CloudEyeAPI.CloudSdk_DevInfo4Sub_DiskInfo:
                viewHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.disk_info));
                break;
        }
        // A code that matches none of the four cases sets no text on the row.
        return view;
    }

    private class ViewHolder {
        TextView tv1;
    }
}
