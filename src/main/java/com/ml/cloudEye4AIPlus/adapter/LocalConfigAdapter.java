/*
 * Lists the text choices of one setting, one reusable row per entry, and paints the row whose text
 * equals the selected value red and every other row black. The selected value is fixed when the
 * adapter is built, so showing a different current value needs a new adapter.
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

/**
 * Choices of a local setting in the settings popup; the entry equal to the current value is drawn
 * in red, the others in black.
 */
public class LocalConfigAdapter extends BaseAdapter {
    LayoutInflater mLayoutInflater;
    List<String> mList;
    /**
     * Compared with equals against each row's text; a null value leaves every row black.
     */
    String mSelect;
    Context mContext;

    public LocalConfigAdapter(Context context, List<String> list, String select) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
        mSelect = select;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView, which reads mList without a null check, is
        // never asked for a position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent without attaching lets the row take the parent's layout
            // params while the list view adds it itself.
            convertView = mLayoutInflater.inflate(R.layout.item_local_config, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.item_local_config_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String item = mList.get(position);
        holder.title.setText(item);
        // Both branches set a colour because a recycled row keeps the colour of the entry it last
        // showed.
        if (item != null && item.equals(mSelect)) {
            holder.title.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            holder.title.setTextColor(mContext.getResources().getColor(R.color.color_black));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView title;
    }
}
