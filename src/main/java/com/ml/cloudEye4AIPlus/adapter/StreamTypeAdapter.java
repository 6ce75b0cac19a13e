/*
 * Feeds a list of stream-type labels to a list widget, one text row per label, and colors the row
 * matching the current selection red while the others turn white. The selection is an int that
 * getView compares against localized strings fetched from the application instance on each bind,
 * so a row is highlighted only if its label equals that string exactly. setStreamType replaces the
 * list and the selection together and then asks the widget to rebind its visible rows.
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

public class StreamTypeAdapter extends BaseAdapter {
    List<String> mStreamTypeList;
    LayoutInflater mLayoutInflater;
    /**
     * Current selection; values other than 1 and 2 leave the text color untouched.
     */
    int mStreamType;

    public StreamTypeAdapter(List<String> streamTypeList, Context context, int streamType) {
        mStreamTypeList = streamTypeList;
        mLayoutInflater = LayoutInflater.from(context);
        mStreamType = streamType;
    }

    /**
     * Setting both fields before notifyDataSetChanged means rows are never redrawn with the new
     * list but the old highlight.
     */
    public void setStreamType(List<String> streamTypeList, int streamType) {
        mStreamTypeList = streamTypeList;
        mStreamType = streamType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no rows and never calls getView.
        return mStreamTypeList == null ? 0 : mStreamTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStreamTypeList == null ? null : mStreamTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mStreamTypeList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String streamTypeName = mStreamTypeList.get(position);
        ViewHolder holder = null;
        // A row is inflated only when none is recycled; the ViewHolder kept in the tag avoids
        // another findViewById when a row is reused.
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.item_main_zhenlv, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.main_zhenlv_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(streamTypeName);
        // 1 highlights the high stream entry, 2 the standard stream entry
        switch (mStreamType) {
            case 1:
                if (streamTypeName.equals(CloudEyeAPP.getInstance().getString(R.string.hight_stream))) {
                    holder.title.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.red));
                } else {
                    holder.title.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.color_white));
                }
                break;
            case 2:
                if (streamTypeName.equals(CloudEyeAPP.getInstance().getString(R.string.standard_stream))) {
                    holder.title.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.red));
                } else {
                    holder.title.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.color_white));
                }
                break;
            // The color is not reset here, so a recycled row keeps whatever color it had from its
            // previous use.
            default:
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        TextView title;
    }
}
