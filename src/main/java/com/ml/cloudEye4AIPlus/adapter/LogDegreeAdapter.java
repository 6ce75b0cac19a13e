/*
 * Shows device update log lines from UpdateDevResult, one TextView per entry, with the text
 * coloured by the entry's level. Colours are read from the resources of the CloudEyeAPP instance.
 * The Context passed to the constructor is used only to build the inflater.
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
import com.ml.cloudEye4AIPlus.model.UpdateDevResult;

import java.util.List;

public class LogDegreeAdapter extends BaseAdapter {
    List<UpdateDevResult.BodyBean.LogListBean> mLogList;
    LayoutInflater mLayoutInflater;

    public LogDegreeAdapter(List<UpdateDevResult.BodyBean.LogListBean> logList, Context context) {
        mLogList = logList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null log list counts as empty, so getView is only reached when the list is non-null.
        return mLogList == null ? 0 : mLogList.size();
    }

    @Override
    public Object getItem(int index) {
        return mLogList == null ? null : mLogList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return mLogList == null ? 0 : index;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_textview_log, viewGroup, false);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.item_textview_log_tv);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Level 1 uses R.color.red and level 2 uses R.color.showcolor. Level 3 and any other
        // value, such as 0 or 4, fall to R.color.hei_l. Every path sets a colour, so a recycled
        // row never keeps the previous entry's colour.
        switch (mLogList.get(index).getLevel()) {
            case 1:
                holder.title.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.red));
                break;
            case 2:
                holder.title.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.showcolor));
                break;
            case 3:
                holder.title.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.hei_l));
                break;

            default:
                holder.title.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.hei_l));
                break;
        }
        holder.title.setText(mLogList.get(index).getLog());

        return view;
    }

    private class ViewHolder {
        TextView title;
    }
}
