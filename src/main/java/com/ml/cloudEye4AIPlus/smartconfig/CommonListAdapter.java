/*
 * Supplies a ListView with one text row per string in the list given to the constructor. getView
 * inflates item_common_list only when no recycled row is offered, keeps that row's TextView in a
 * ViewHolder stored as the view's tag, and on later calls just sets the text.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;

import java.util.List;

/**
 * Plain text list of the smart config popups (PopupUtils), one string per row.
 */
public class CommonListAdapter extends BaseAdapter {
    LayoutInflater mLayoutInflater;
    List<String> mList;

    public CommonListAdapter(Context context, List<String> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list asks getView for no position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so a row's id changes when items shift.
        return mList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_common_list, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.item_common_list_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row was inflated in the branch above, so its tag holds its ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(mList.get(position));
        return convertView;
    }

    private class ViewHolder {
        TextView title;
    }
}
