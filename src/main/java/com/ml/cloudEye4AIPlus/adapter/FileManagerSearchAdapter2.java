/*
 * Binds FileManager4Dev entries the same way as FileManagerSearchAdapter, showing getDev() text
 * and a tick image that follows isSelect(). It differs only in inflating item_file_search_lv2 and
 * in using R.color.color_black for unselected text. It reads the caller's list by reference and
 * never changes it, so selection changes made elsewhere appear only after the owner triggers a
 * redraw.
 */
package com.ml.cloudEye4AIPlus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.model.FileManager4Dev;

import java.util.List;

public class FileManagerSearchAdapter2 extends BaseAdapter {
    Activity mContext;
    LayoutInflater mLayoutInflater;
    List<FileManager4Dev> mFileManager4DevList;

    public FileManagerSearchAdapter2(Activity context, List<FileManager4Dev> fileManager4DevList) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mFileManager4DevList = fileManager4DevList;
    }

    @Override
    public int getCount() {
        return mFileManager4DevList == null ? 0 : mFileManager4DevList.size();
    }

    @Override
    public Object getItem(int index) {
        return mFileManager4DevList == null ? null : mFileManager4DevList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return mFileManager4DevList == null ? 0 : index;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            // The second layout must contain the same item_file_search_tv and item_file_search_iv
            // ids, or findViewById returns null and the first setText or setBackgroundResource
            // call throws.
            view = mLayoutInflater.inflate(
                    R.layout.item_file_search_lv2, viewGroup, false);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.item_file_search_tv);
            holder.img = (ImageView) view.findViewById(R.id.item_file_search_iv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.name.setText(mFileManager4DevList.get(index).getDev());
        // Colour and tick are set on both branches, so a recycled row shows only the current
        // item's state, never that of the item it displayed before.
        if (mFileManager4DevList.get(index).isSelect()) {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.lan));
            holder.img.setBackgroundResource(R.mipmap.tick_on);
        } else {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.color_black));
            holder.img.setBackgroundResource(R.mipmap.tick_off);
        }

        return view;
    }

    private class ViewHolder {
        TextView name;
        ImageView img;
    }
}
