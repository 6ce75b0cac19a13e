/*
 * Lists device names from a list of DeviceInfo. The device whose name equals the name passed to
 * the constructor is colored red, and all others get the bai color.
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
import com.ml.cloudEye4AIPlus.model.DeviceInfo;

import java.util.List;

public class DevNameAdapter extends BaseAdapter {
    LayoutInflater mLayoutInflater;
    List<DeviceInfo> mDevInfoList;
    /**
     * Compared with each device name in getView, so it must not be null.
     */
    String mName;

    public DevNameAdapter(List<DeviceInfo> devName, Context context, String name) {
        mDevInfoList = devName;
        mLayoutInflater = LayoutInflater.from(context);
        mName = name;
    }

    @Override
    public int getCount() {
        return mDevInfoList == null ? 0 : mDevInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDevInfoList == null ? null : mDevInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return mDevInfoList == null ? 0 : i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        DeviceInfo info = mDevInfoList.get(i);

        if (view == null) {
            // Each row is inflated from item_main_zhenlv_device once; recycled rows reuse the
            // holder stored in the view tag.
            view = mLayoutInflater.inflate(R.layout.item_main_zhenlv_device, viewGroup, false);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.main_zhenlv_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (info != null) {
            holder.title.setText(info.getDevName());
        } else {
            holder.title.setText("");
        }
        // The match is an exact, case-sensitive String.equals, so every device sharing that name
        // is colored red.
        if (mName.equals(info.getDevName())) {
            // Colors come from the application's resources through CloudEyeAPP rather than from
            // the context passed to the adapter.
            holder.title.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.red));
        } else {
            holder.title.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.bai));
        }

        return view;
    }

    private class ViewHolder {
        TextView title;
    }
}
