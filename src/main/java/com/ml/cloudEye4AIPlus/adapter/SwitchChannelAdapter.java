/*
 * Shows a list of integer channel numbers as text rows, using the same row layout as the
 * stream-type list. The list is set once in the constructor, and this class has no method to
 * replace it.
 */
package com.ml.cloudEye4AIPlus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;

import java.util.List;

public class SwitchChannelAdapter extends BaseAdapter {
    List<Integer> mChannelList;
    LayoutInflater mLayoutInflater;

    public SwitchChannelAdapter(Context context, List<Integer> channelList) {
        mChannelList = channelList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a position.
        return mChannelList == null ? 0 : mChannelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mChannelList == null ? null : mChannelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so the ids shift whenever the list order changes.
        return mChannelList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int channel = mChannelList.get(position);
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.item_main_zhenlv, parent, false);
            holder = new ViewHolder();
            holder.channel = (TextView) convertView.findViewById(R.id.main_zhenlv_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Concatenating with an empty string turns the int into its decimal text, so 7 becomes
        // "7"; passing the int straight to setText would make it a resource id.
        holder.channel.setText("" + channel);
        return convertView;
    }

    private class ViewHolder {
        TextView channel;
    }
}
