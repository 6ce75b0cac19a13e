/*
 * Shows interface description names in a popup row layout and colors the row whose text equals the
 * chosen item red, with every other row black. The chosen item is fixed in the constructor, while
 * refresh can replace the list. After a refresh the highlight still follows the same string, so it
 * moves to wherever that string now sits, or no row is highlighted if the string is absent.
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

import java.util.List;

public class SwitchInterfaceAdapter2 extends BaseAdapter {
    List<String> mIfDescribeNameList;
    LayoutInflater mLayoutInflater;
    /**
     * Compared with equals against each name; a null value matches no row, so every row turns
     * black.
     */
    String mChooseItem;

    public SwitchInterfaceAdapter2(Context context, List<String> ifDescribeNameList, String chooseItem) {
        mIfDescribeNameList = ifDescribeNameList;
        mLayoutInflater = LayoutInflater.from(context);
        mChooseItem = chooseItem;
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
        if (null == convertView) {
            // Uses the popup row layout but looks up the same text view id as the other switch
            // adapters.
            convertView = mLayoutInflater.inflate(R.layout.item_main_zhenlv_popup, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.main_zhenlv_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(mIfDescribeNameList.get(position));
        // Both branches set a color because a recycled row keeps its old one; with chosen item
        // "eth1", the "eth1" row turns red, and if that view is reused for "eth0" it is set back
        // to black.
        if (mIfDescribeNameList.get(position).equals(mChooseItem)) {
            holder.name.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.color_red));
        } else {
            holder.name.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.color_black));
        }

        return convertView;
    }

    /**
     * Only the list changes here; mChooseItem keeps its constructor value, so the highlight rule
     * stays the same.
     */
    public void refresh(List<String> ifDescribeNameList) {
        mIfDescribeNameList = ifDescribeNameList;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView name;
    }
}
