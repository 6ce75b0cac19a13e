/*
 * Lists channels as numbered circles: a stroked circle when the channel's number is in the chosen
 * list given to refresh, a filled circle otherwise. Each getView call first rewrites the select
 * flag on every ChannelInfo in the shared list from that chosen list. It then reads the flag of
 * its own row.
 */
package com.ml.cloudEye4AIPlus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.model.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 通道列表的适配器
 */
public class ChannelAdapter extends BaseAdapter {
    LayoutInflater mLayoutInflater;
    List<ChannelInfo> mChannelList;
    /**
     * Holds channel numbers, not positions; refresh replaces this reference with the caller's
     * list, which may be null.
     */
    List<Integer> mChooseList = new ArrayList<>();

    public ChannelAdapter(Context context, List<ChannelInfo> channelList) {
        mChannelList = channelList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mChannelList == null ? 0 : mChannelList.size();
    }

    @Override
    public Object getItem(int i) {
        return mChannelList == null ? null : mChannelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return mChannelList == null ? 0 : i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        int channel = mChannelList.get(i).getChannel();
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_main_td, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.channel = (TextView) view.findViewById(R.id.item_main_td_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Concatenating with an empty string passes a String, so setText does not treat the int
        // channel as a string resource id.
        viewHolder.channel.setText("" + channel);
        // Example: channels 1, 2 and 3 with chosen list [2] mark only channel 2 as selected, so
        // only its row gets the stroked circle. A null or empty list clears every flag.
        if (mChooseList != null && mChooseList.size() > 0) {
            for (int j = 0; j < mChannelList.size(); j++) {
                if (mChooseList.contains(mChannelList.get(j).getChannel())) {
                    mChannelList.get(j).setSelect(true);
                } else {
                    mChannelList.get(j).setSelect(false);
                }
            }
        } else {
            for (int j = 0; j < mChannelList.size(); j++) {
                mChannelList.get(j).setSelect(false);
            }
        }
        if (mChannelList.get(i).isSelect()) {
            viewHolder.channel.setBackgroundResource(R.mipmap.white_circle_stroke);
        } else {
            viewHolder.channel.setBackgroundResource(R.mipmap.white_circle_fill);
        }

        return view;
    }

    /**
     * @param list 已选择的通道号列表
     */
    public void refresh(List<Integer> list) {
        mChooseList = list;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView channel;
    }
}
