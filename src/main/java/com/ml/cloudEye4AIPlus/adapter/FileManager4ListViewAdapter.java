package com.ml.cloudEye4AIPlus.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity.LocalReplayActivity;
import com.ml.cloudEye4AIPlus.model.FileGridViewInfo;
import com.ml.cloudEye4AIPlus.model.FileListViewInfo;
import com.ml.cloudEye4AIPlus.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * Local files of the file manager, one row per date: the date with a tick for the whole day, then
 * one line per file with its picture (a capture, or a recording's thumbnail), name, time and tick.
 * Ticking the day ticks all its files; a file tick that leaves the day not fully ticked clears the
 * day's tick, so the activity's delete removes a day only when all its files go. Tapping a
 * recording plays it in LocalReplayActivity; tapping a picture ticks it.
 */
public class FileManager4ListViewAdapter extends BaseAdapter {
    /** where the recorder keeps its files (the directory BeautyBootActivity gives VideoRecordAPI.Init) */
    private static final String FILE_DIR = "filemanager/";

    BaseActivity mActivity;
    LayoutInflater mLayoutInflater;
    List<FileListViewInfo> mList;

    public FileManager4ListViewAdapter(BaseActivity activity, List<FileListViewInfo> list) {
        mActivity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
        mList = list;
    }

    /**
     * Shows the given list (the full list or a search result) and redraws.
     */
    public void refresh(List<FileListViewInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
            convertView = mLayoutInflater.inflate(R.layout.item_file_manager_date, parent, false);
            holder = new ViewHolder();
            holder.dateLayout = (LinearLayout) convertView.findViewById(R.id.item_filemg_date_ly);
            holder.date = (TextView) convertView.findViewById(R.id.item_filemg_date);
            holder.dateCheck = (ImageView) convertView.findViewById(R.id.item_filemg_date_check);
            holder.files = (LinearLayout) convertView.findViewById(R.id.item_filemg_files);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FileListViewInfo dayInfo = mList.get(position);
        holder.date.setText(dayInfo.getDate());
        holder.dateCheck.setBackgroundResource(dayInfo.isCheck() ? R.mipmap.tick_on : R.mipmap.tick_off);
        holder.dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean check = !dayInfo.isCheck();
                dayInfo.setCheck(check);
                if (dayInfo.getInfos() != null) {
                    for (FileGridViewInfo info : dayInfo.getInfos()) {
                        info.setCheck(check);
                    }
                }
                notifyDataSetChanged();
            }
        });

        // The file lines are made again on each bind; a day holds the files of one date only.
        holder.files.removeAllViews();
        if (dayInfo.getInfos() != null) {
            for (FileGridViewInfo info : dayInfo.getInfos()) {
                holder.files.addView(getFileView(dayInfo, info, holder.files));
            }
        }
        return convertView;
    }

    private View getFileView(final FileListViewInfo dayInfo, final FileGridViewInfo info, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.item_file_manager_file, parent, false);
        ImageView picture = (ImageView) view.findViewById(R.id.item_filemg_file_iv);
        TextView name = (TextView) view.findViewById(R.id.item_filemg_file_name);
        TextView time = (TextView) view.findViewById(R.id.item_filemg_file_time);
        ImageView check = (ImageView) view.findViewById(R.id.item_filemg_file_check);

        final boolean video = isVideo(info);
        name.setText(info.getName());
        String kind = mActivity.getString(video ? R.string.filemg_item_video : R.string.filemg_item_picture);
        time.setText(kind + "  " + (info.getCreatTime() == null ? "" : info.getCreatTime()));
        check.setBackgroundResource(info.isCheck() ? R.mipmap.tick_on : R.mipmap.tick_off);

        if (TextUtils.isEmpty(info.getPath())) {
            picture.setImageResource(R.mipmap.no_picture);
        } else {
            RequestOptions options = new RequestOptions().centerCrop().error(R.mipmap.no_picture);
            Glide.with(mActivity).load(new File(FileUtils.getFileStoragePath() + FILE_DIR + info.getPath())).apply(options).into(picture);
        }

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(dayInfo, info);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video && !TextUtils.isEmpty(info.getVideoPath())) {
                    Intent intent = new Intent(mActivity, LocalReplayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("file_path4video", info.getVideoPath());
                    bundle.putString("file_stime", info.getStartTime());
                    bundle.putString("file_etime", info.getStopTime());
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                } else {
                    toggle(dayInfo, info);
                }
            }
        });
        return view;
    }

    private void toggle(FileListViewInfo dayInfo, FileGridViewInfo info) {
        info.setCheck(!info.isCheck());
        boolean all = true;
        for (FileGridViewInfo one : dayInfo.getInfos()) {
            if (!one.isCheck()) {
                all = false;
                break;
            }
        }
        dayInfo.setCheck(all);
        notifyDataSetChanged();
    }

    /**
     * File types 1, 2 and 3 are recordings (their path is the thumbnail, the video path the
     * recording); the others are pictures.
     */
    private boolean isVideo(FileGridViewInfo info) {
        String type = info.getType();
        return "1".equals(type) || "2".equals(type) || "3".equals(type);
    }

    private class ViewHolder {
        LinearLayout dateLayout;
        TextView date;
        ImageView dateCheck;
        LinearLayout files;
    }
}
