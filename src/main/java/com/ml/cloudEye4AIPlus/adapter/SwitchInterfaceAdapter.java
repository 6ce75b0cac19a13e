/*
 * Lists interface description names as plain text rows, one per string, using the same row layout
 * as the other switch adapters. refresh stores the new list reference and asks the widget to
 * rebind, so the count and every row come from whichever list was passed in last.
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

public class SwitchInterfaceAdapter extends BaseAdapter {
    List<String> mIfDescribeNameList;
    LayoutInflater mLayoutInflater;

    public SwitchInterfaceAdapter(Context context, List<String> ifDescribeNameList) {
        mIfDescribeNameList = ifDescribeNameList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mIfDescribeNameList == null ? 0 : mIfDescribeNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return mIfDescribeNameList == null ? null : mIfDescribeNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mIfDescribeNameList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when none is recycled; otherwise the ViewHolder in its tag
        // gives the TextView without another lookup.
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.item_main_zhenlv, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.main_zhenlv_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the text is set on each bind, so a reused row needs no other reset.
        holder.name.setText(mIfDescribeNameList.get(position));
        return convertView;
    }

    /**
     * Once the reference is replaced, notifyDataSetChanged makes getCount and getView read the new
     * list on the next layout pass; passing null leaves the widget with no rows.
     */
    public void refresh(List<String> ifDescribeNameList) {
        mIfDescribeNameList = ifDescribeNameList;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView name;
    }
}
