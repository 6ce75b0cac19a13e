/*
 * Renders a list of FileManager4Dev entries as rows showing the getDev() text and a tick image
 * whose state follows isSelect(). The list is held by reference and never changed here, so the
 * owner flips selection on its own entries and then asks the adapter to redraw. Rows are recycled
 * through a ViewHolder kept in each view's tag, so findViewById runs only when a row is first
 * inflated.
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

public class FileManagerSearchAdapter extends BaseAdapter {
    Activity mContext;
    LayoutInflater mLayoutInflater;
    List<FileManager4Dev> mFileManager4DevList;

    public FileManagerSearchAdapter(Activity context, List<FileManager4Dev> fileManager4DevList) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mFileManager4DevList = fileManager4DevList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never calls getView in that case, and
        // getView needs no null check of its own.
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
            view = mLayoutInflater.inflate(
                    R.layout.item_file_search_lv, viewGroup, false);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.item_file_search_tv);
            holder.img = (ImageView) view.findViewById(R.id.item_file_search_iv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both branches set the text colour and the tick image, so a recycled row never keeps the
        // look of the item it showed before; selected rows use R.color.lan with tick_on.
        holder.name.setText(mFileManager4DevList.get(index).getDev());
        if (mFileManager4DevList.get(index).isSelect()) {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.lan));
            holder.img.setBackgroundResource(R.mipmap.tick_on);
        } else {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.bai));
            holder.img.setBackgroundResource(R.mipmap.tick_off);
        }

        return view;
    }

    private class ViewHolder {
        TextView name;
        ImageView img;
    }
}
