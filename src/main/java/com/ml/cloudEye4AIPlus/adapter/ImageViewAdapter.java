/*
 * Shows a list of drawable resource ids, one ImageView per row, with each id applied as that
 * view's background. New rows are inflated from item_imgview, and recycled rows reuse the
 * ImageView cached in the ViewHolder tag.
 */
package com.ml.cloudEye4AIPlus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ml.cloudEye4AIPlus.R;

import java.util.ArrayList;

public class ImageViewAdapter extends BaseAdapter {
    ArrayList<Integer> mList;
    LayoutInflater mLayoutInflater;

    public ImageViewAdapter(ArrayList<Integer> list, Context context) {
        mList = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int index) {
        // Returns the boxed resource id itself, not a view or a drawable.
        return mList == null ? null : mList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return mList == null ? 0 : index;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_imgview, viewGroup, false);
            holder = new ViewHolder();
            holder.iv = (ImageView) view.findViewById(R.id.ImageView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Each list value must be a valid drawable resource id. It is unboxed from Integer and
        // passed straight to setBackgroundResource, so a null element throws here.
        holder.iv.setBackgroundResource(mList.get(index));
        return view;
    }

    private class ViewHolder {
        ImageView iv;
    }
}
