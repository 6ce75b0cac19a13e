/*
 * Lists strings as text rows in the item_type_black layout, in the same way as the time-zone
 * adapter. The list is held by reference from the constructor, a null list counts as empty, and
 * rows are recycled through a ViewHolder kept in each row's tag.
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

public class SwitchTypeAdapter extends BaseAdapter {
    /**
     * Holds the rows to show, in order; only the constructor sets this field.
     */
    List<String> mTimeZoneNameList;
    LayoutInflater mLayoutInflater;

    public SwitchTypeAdapter(Context context, List<String> timeZoneNameList) {
        mTimeZoneNameList = timeZoneNameList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mTimeZoneNameList == null ? 0 : mTimeZoneNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTimeZoneNameList == null ? null : mTimeZoneNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id equals the position, or 0 when the list is null.
        return mTimeZoneNameList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation happens only for a fresh row, and the holder saves a findViewById on each
        // reuse.
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.item_type_black, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_type_black_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the text is rebound, so a recycled row needs no other state reset.
        holder.name.setText(mTimeZoneNameList.get(position));
        return convertView;
    }

    private class ViewHolder {
        TextView name;
    }
}
