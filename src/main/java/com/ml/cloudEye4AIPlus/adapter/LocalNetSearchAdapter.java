/*
 * Lists devices found by a local-network search, showing each DeviceSearch uid and ip with a
 * checkbox and a modify icon. Ticking the checkbox writes the choice back into the caller's own
 * DeviceSearch through setSelect, so the owner reads selections from its list rather than from
 * this adapter. Tapping modify does no editing here; it posts a message carrying the row index to
 * the supplied Handler, and the owner of that Handler decides what follows.
 */
package com.ml.cloudEye4AIPlus.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.model.DeviceSearch;

import java.util.ArrayList;
import java.util.List;

public class LocalNetSearchAdapter extends BaseAdapter {
    List<DeviceSearch> mSearchList;
    LayoutInflater mLayoutInflater;
    Handler mHandler;
    List<Integer> mChooseList = new ArrayList<>();

    public LocalNetSearchAdapter(Context context, List<DeviceSearch> searchList, Handler handler) {
        mSearchList = searchList;
        mLayoutInflater = LayoutInflater.from(context);
        mHandler = handler;
    }

    @Override
    public int getCount() {
        return mSearchList == null ? 0 : mSearchList.size();
    }

    @Override
    public Object getItem(int index) {
        return mSearchList == null ? null : mSearchList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return mSearchList == null ? 0 : index;
    }

    @Override
    public View getView(final int index, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_local_net, viewGroup, false);
            holder = new ViewHolder();
            holder.uid = (TextView) view.findViewById(R.id.item_local_net_uid);
            holder.ip = (TextView) view.findViewById(R.id.item_local_net_ip);
            holder.checkBox = (CheckBox) view.findViewById(R.id.item_local_net_cb);
            holder.modify = (ImageView) view.findViewById(R.id.item_local_net_modify);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Concatenating with an empty string turns the value into text, so a null uid or ip shows
        // as the word null instead of throwing.
        holder.uid.setText("" + mSearchList.get(index).getUid());
        holder.ip.setText("" + mSearchList.get(index).getIp());
        // A new listener is attached on every bind and captures this call's index. It replaces the
        // one left by the row's previous item, so a later tick updates only the item now shown,
        // and the box then shows this item's own state.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mSearchList.get(index).setSelect(b);
            }
        });
        holder.checkBox.setChecked(mSearchList.get(index).isSelect());
        holder.modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = mHandler.obtainMessage();
                // The receiving Handler must recognise what 1281 and read arg1 as an index into
                // the same search list.
                message.what = 1281;
                message.arg1 = index;
                mHandler.sendMessage(message);
            }
        });

        return view;
    }

    private class ViewHolder {
        TextView uid;
        TextView ip;
        CheckBox checkBox;
        ImageView modify;
    }

    /**
     * Takes the caller's list by reference and asks the attached list view to rebind every visible
     * row.
     */
    public void refresh(List<Integer> list) {
        mChooseList = list;
        notifyDataSetChanged();
    }
}
