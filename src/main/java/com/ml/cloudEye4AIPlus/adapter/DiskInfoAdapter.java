/*
 * Fills a list of disk rows from DiskParam items. Each row shows the disk number, the capacity and
 * free space divided by 1024, a status label chosen from a numeric code, the recording state and
 * an optional alarm line. Tapping one of six label rows opens a text popup with that row's tvt
 * text and its tv value as currently shown. A seventh row posts message 211, carrying the disk
 * number, to the handler given at construction. Rows are recycled through a ViewHolder kept in the
 * view tag, so every bind rewrites texts, visibility and listeners.
 */
package com.ml.cloudEye4AIPlus.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DiskParam;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;

import java.text.DecimalFormat;
import java.util.List;

public class DiskInfoAdapter extends BaseAdapter {
    Context mContext = null;
    LayoutInflater mLayoutInflater = null;
    /**
     * The list reference is held as given. getCount, getItem and getItemId treat null as an empty
     * list, but getView reads it directly. It relies on the list view asking for rows only while
     * getCount is above zero.
     */
    List<DiskParam> mDiskParamList = null;
    /**
     * Receives message 211 when the seventh row is tapped, so it must be non-null by the time that
     * row can be clicked.
     */
    Handler mHandler;

    public DiskInfoAdapter(Context mContext, List<DiskParam> mDiskParamList, Handler mHandler) {
        // The inflater is built once from the given context and reused for every new row.
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.mDiskParamList = mDiskParamList;
        this.mHandler = mHandler;
    }

    @Override
    public int getCount() {
        return mDiskParamList == null ? 0 : mDiskParamList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDiskParamList == null ? null :mDiskParamList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mDiskParamList == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a fresh row: it is inflated without attaching, because the
        // parent list attaches it. All 19 views are looked up once and the holder is parked in the
        // tag; recycled rows only fetch that holder back.
        if (v == null) {
            v = mLayoutInflater.inflate(R.layout.item_device_hd_info2, parent, false);
            holder = new ViewHolder();
            holder.tv1 = (TextView) v.findViewById(R.id.item_hd_tv1);
            holder.tv2 = (TextView) v.findViewById(R.id.item_hd_tv2);
            holder.tv3 = (TextView) v.findViewById(R.id.item_hd_tv3);
            holder.tv4 = (TextView) v.findViewById(R.id.item_hd_tv4);
            holder.tv5 = (TextView) v.findViewById(R.id.item_hd_tv5);
            holder.tv6 = (TextView) v.findViewById(R.id.item_hd_tv6);

            holder.tvt1 = (TextView) v.findViewById(R.id.item_hd_tvt1);
            holder.tvt2 = (TextView) v.findViewById(R.id.item_hd_tvt2);
            holder.tvt3 = (TextView) v.findViewById(R.id.item_hd_tvt3);
            holder.tvt4 = (TextView) v.findViewById(R.id.item_hd_tvt4);
            holder.tvt5 = (TextView) v.findViewById(R.id.item_hd_tvt5);
            holder.tvt6 = (TextView) v.findViewById(R.id.item_hd_tvt6);

            holder.ly1 = (LinearLayout) v.findViewById(R.id.item_hd_ly1);
            holder.ly2 = (LinearLayout) v.findViewById(R.id.item_hd_ly2);
            holder.ly3 = (LinearLayout) v.findViewById(R.id.item_hd_ly3);
            holder.ly4 = (LinearLayout) v.findViewById(R.id.item_hd_ly4);
            holder.ly5 = (LinearLayout) v.findViewById(R.id.item_hd_ly5);
            holder.ly6 = (LinearLayout) v.findViewById(R.id.item_hd_ly6);
            holder.ly7 = (LinearLayout) v.findViewById(R.id.item_hd_ly7);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.tv1.setText(mDiskParamList.get(position).getDiskNum() + "");
        // The capacity is shown as its quotient by 1024 with no fixed decimal pattern, unlike the
        // free space below.
        holder.tv2.setText(mDiskParamList.get(position).getCapaticy()/1024 + "");
        // The pattern always prints at least one integer digit and exactly two decimals, e.g. 3.5
        // gives "3.50" and 0.256 gives "0.26".
        DecimalFormat df = new DecimalFormat("#####0.00");
        // The division by 1024 happens before the cast to double, so the cast only sets the type
        // passed to format.
        holder.tv3.setText(df.format((double) (mDiskParamList.get(position).getRemainder()/1024)));
        // Codes 0 to 10 and 400 to 405 each pick their own string. Code 0 and any unlisted code,
        // e.g. 11 or -1, both land on disk_state_unknown.
        switch (mDiskParamList.get(position).getDiskStatus()){
            case 0:
                holder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_unknown));
                break;
            case 1:
                holder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_deleting));
                break;
            case 2:
                holder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_offline));
                break;
            case 3:
                holder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_initializing));
                break;
            case 4:
                holder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_need_to_format));
                break;
            case 5:
                holder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_exception));
                break;
            case 6:
                holder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_normal));
                break;
            case 7:
                holder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_nedd_to_format_v2));
                break;
            case 8:
                holder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_exception_v2));
                break;
            case 9:
                holder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_normal_v2));
                break;
            case 10:
                holder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_formating));
                break;

            case 400:
                holder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_ipc1));
                break;
            case 401:
                holder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_ipc2));
                break;
            case 402:
                holder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_ipc3));
                break;
            case 403:
                holder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_ipc4));
                break;
            case 404:
                holder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_ipc5));
                break;
            case 405:
                holder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_ipc6));
                break;
            default:
                holder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_unknown));
                break;
        }
        // Only record codes 1 and 0 set tv5; any other value leaves the text the row already held.
        if (mDiskParamList.get(position).getRecordStatus() == 1) {
            holder.tv5.setText(CloudEyeAPP.getInstance().getString(R.string.disk_record_state_v1));
        } else if(mDiskParamList.get(position).getRecordStatus() == 0){
            holder.tv5.setText(CloudEyeAPP.getInstance().getString(R.string.disk_record_state_v2));
        }
        // ly6 is shown for alarm codes 1 and 0 and hidden for anything else. Both shown branches
        // set VISIBLE again because a recycled row may still be GONE from an earlier item.
        if(mDiskParamList.get(position).getDiskAlarm() == 1){
            holder.ly6.setVisibility(View.VISIBLE);
            holder.tv6.setText(CloudEyeAPP.getInstance().getString(R.string.disk_alarm_v1));
        }else if(mDiskParamList.get(position).getDiskAlarm() == 0){
            holder.ly6.setVisibility(View.VISIBLE);
            holder.tv6.setText(CloudEyeAPP.getInstance().getString(R.string.disk_alarm_v2));
        }else {
            holder.ly6.setVisibility(View.GONE);
        }

        // This is a final copy for the anonymous listeners. Each bind replaces the previous
        // listeners, since setOnClickListener keeps only one per view.
        final ViewHolder finalViewHolder = holder;
        holder.ly1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, so the popup shows what the row currently
                // displays, including the status label picked by the switch above.
                Popup4PortraitUtil.initTextWindow2(mContext,  finalViewHolder.tvt1.getText().toString(), finalViewHolder.tv1.getText().toString(),"ok");
            }
        });
        holder.ly2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Popup4PortraitUtil.initTextWindow2(mContext,  finalViewHolder.tvt2.getText().toString(), finalViewHolder.tv2.getText().toString(),"ok");
            }
        });
        holder.ly3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Popup4PortraitUtil.initTextWindow2(mContext,  finalViewHolder.tvt3.getText().toString(), finalViewHolder.tv3.getText().toString(),"ok");
            }
        });
        holder.ly4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Popup4PortraitUtil.initTextWindow2(mContext,  finalViewHolder.tvt4.getText().toString(), finalViewHolder.tv4.getText().toString(),"ok");
            }
        });
        holder.ly5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Popup4PortraitUtil.initTextWindow2(mContext,  finalViewHolder.tvt5.getText().toString(), finalViewHolder.tv5.getText().toString(),"ok");
            }
        });
        holder.ly6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Popup4PortraitUtil.initTextWindow2(mContext,  finalViewHolder.tvt6.getText().toString(), finalViewHolder.tv6.getText().toString(),"ok");
            }
        });

        holder.ly7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // obtainMessage takes a pooled Message whose target is already mHandler. The disk
                // number is read from the list at tap time using the position captured at bind
                // time.
                Message message = mHandler.obtainMessage();
                message.arg1 = mDiskParamList.get(position).getDiskNum();
                message.what = 211;
                mHandler.sendMessage(message);
            }
        });

        return v;
    }


    /**
     * Holds the 19 looked-up views of one row so that recycled rows skip findViewById. ly1 to ly6
     * pair with tvt1/tv1 to tvt6/tv6, and ly7 carries the handler action.
     */
    private class ViewHolder {
        LinearLayout ly1, ly2, ly3, ly4, ly5, ly6, ly7;
        TextView tv1, tv2, tv3, tv4, tv5, tv6;
        TextView tvt1, tvt2, tvt3, tvt4, tvt5, tvt6;
    }

}
