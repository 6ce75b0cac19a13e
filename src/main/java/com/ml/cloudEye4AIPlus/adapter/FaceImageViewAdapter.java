/*
 * Shows one face image per row, taken from the Base64 face data of each FaceResultsBean in the
 * list. Each bind decodes the string to bytes and hands them to Glide with caching turned off, so
 * every image is loaded afresh. reflash swaps the list and redraws.
 */
package com.ml.cloudEye4AIPlus.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.model.FaceCompare3;

import java.util.List;

public class FaceImageViewAdapter extends BaseAdapter {
    List<FaceCompare3.DataBean.FaceResultsBean> mList;
    LayoutInflater mLayoutInflater;
    Context mContext;

    public FaceImageViewAdapter(List<FaceCompare3.DataBean.FaceResultsBean> mList, Context mContext) {
        this.mList = mList;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList == null ? null : mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return mList == null ? 0 : i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(view == null){
            view = mLayoutInflater.inflate(R.layout.item_face_imgview, viewGroup, false);
            holder = new ViewHolder();
            holder.iv = (ImageView) view.findViewById(R.id.item_faceimg);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // Base64.decode throws IllegalArgumentException when the face data is not valid Base64.
        byte[] b = Base64.decode(mList.get(i).getFaceData(), Base64.NO_WRAP);
        BitmapFactory.decodeByteArray(b, 0, b.length);
        // The launcher icon shows until Glide finishes. With both the memory and disk caches
        // skipped, nothing decoded is kept between binds.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_launcher)
                .fitCenter()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        // Glide.with(mContext) ties the request to that context's lifecycle. Loading into
        // holder.iv cancels any earlier request still running for a recycled view.
        Glide.with(mContext).load(b).apply(options).into(holder.iv);
        return view;
    }


    /**
     * Replaces the list reference and redraws, so the rows read the new results.
     */
    public void reflash(List<FaceCompare3.DataBean.FaceResultsBean> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }



    private class ViewHolder{
        ImageView iv;
    }
}
