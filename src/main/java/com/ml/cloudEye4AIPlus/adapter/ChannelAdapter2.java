/*
 * Shows channels from a LinkedHashMap as numbered buttons, taking the highlight from each
 * ChannelInfo's own select flag rather than from a separate list. reflashChannelData swaps in a
 * new map and redraws. clear empties the list and drops the inflater.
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

import java.util.LinkedHashMap;

public class ChannelAdapter2 extends BaseAdapter {
    LayoutInflater mLayoutInflater;
    /**
     * Rows read keys 1 through size(): with 4 entries keyed 1 to 4, row 0 shows key 1 and row 3
     * shows key 4. A key that is not present yields null.
     */
    LinkedHashMap<Integer, ChannelInfo> mChannelMap;

    public ChannelAdapter2(Context context, LinkedHashMap<Integer, ChannelInfo> channelMap) {
        mChannelMap = channelMap;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mChannelMap == null ? 0 : mChannelMap.size();
    }

    @Override
    public ChannelInfo getItem(int i) {
        // Looks up by position; position i maps to channel key i + 1.
        return mChannelMap == null ? null : mChannelMap.get(i + 1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_main_td, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.channel = (TextView) view.findViewById(R.id.item_main_td_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ChannelInfo channelInfo = getItem(i);
        // A null entry leaves the row's text and background as they were.
        if (channelInfo != null) {
            viewHolder.channel.setText("" + channelInfo.getChannel());
            if (channelInfo.isSelect()) {
                viewHolder.channel.setBackgroundResource(R.drawable.shape_channel_selected);
            } else {
                viewHolder.channel.setBackgroundResource(R.drawable.shape_channel);
            }
        }

        return view;
    }

    public void reflashChannelData(LinkedHashMap<Integer, ChannelInfo> channelInfos) {
        mChannelMap = channelInfos;
        notifyDataSetChanged();
    }

    public void clear() {
        reflashChannelData(null);
        // After clear, getCount returns 0, so getView, the only user of the inflater, is not
        // reached while the map stays null.
        mLayoutInflater = null;
    }

    private class ViewHolder {
        TextView channel;
    }
}
