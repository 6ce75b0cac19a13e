/*
 * Binds one alarm type's per-channel rules to rows that show a channel number and a checkbox, and
 * writes each toggle back. Each entry is a two-element list: the channel number at index 0 and an
 * on flag at index 1. When a checkbox changes, its listener puts a new [position + 1, flag] pair
 * into the list, stores the whole list under the alarm type in CloudEyeAPP.mPushAlarmRuleMap4Temp
 * while holding that map's lock, and sends message 773 with the alarm type in arg1 to the handler
 * given to the constructor.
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
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;

import java.util.ArrayList;
import java.util.List;

public class PushAlarmRuleSettingAdapter extends BaseAdapter
{
    Context mContext = null;
    LayoutInflater mLayoutInflater = null;
    /**
     * Key under which the edited list is stored in the shared map and the value sent in the
     * message's arg1.
     */
    int mAlarmType = 0;
    
    /**
     * Edited in place by the checkbox listeners. The same object is what ends up in the shared
     * map.
     */
    List<List<Integer>> mAlarmRuleList = null;

    Handler mHandler;

    /**
     * 构造函数
     */
    public PushAlarmRuleSettingAdapter(Context context, List<List<Integer>> list, int alarmType, Handler handler)
    {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mAlarmType = alarmType;
        mAlarmRuleList = list;
        mHandler = handler;
    }

    @Override
    public int getCount()
    {
        if (null == mAlarmRuleList)
        {
            return 0;
        }
        else
        {
            return mAlarmRuleList.size();
        }
    }

    @Override
    public Object getItem(int position)
    {
        if (null == mAlarmRuleList)
        {
            return null;
        }
        else
        {
            return mAlarmRuleList.get(position);
        }
    }

    @Override
    public long getItemId(int position)
    {
        if (null == mAlarmRuleList)
        {
            return 0;
        }
        else
        {
            return position;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView is ignored, so every bind inflates a fresh row and attaches a fresh
        // listener. No recycled listener can then write to a different position. The tag set below
        // is not read back in this adapter.
        convertView = mLayoutInflater.inflate(R.layout.item_push_set, parent, false);
        ViewHolder cHolder = new ViewHolder();

        cHolder.tv = (TextView) convertView.findViewById(R.id.item_push_set_tv);
        cHolder.cb = (CheckBox) convertView.findViewById(R.id.item_push_set_cb);

        convertView.setTag(cHolder);

        // The label is the channel number stored at index 0 of the entry.
        cHolder.tv.setText("" + String.valueOf(mAlarmRuleList.get(position).get(0)));

        // Only a flag of 0 shows unchecked; any other value, such as 2, shows checked.
        if (mAlarmRuleList.get(position).get(1) == 0)
        {
            cHolder.cb.setChecked(false);
        }
        else
        {
            cHolder.cb.setChecked(true);
        }

        // The checkbox state is set above, before the listener is attached. Setting the initial
        // state therefore triggers no write-back and no message.
        cHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                List<Integer> ruleList = null;

                if (isChecked)
                {
                    ruleList = new ArrayList<>();

                    // The channel number written is position + 1, not the old value at index 0, so
                    // rows are taken to be channels numbered from 1 in list order. For example,
                    // checking the row at position 2 stores [3,1].
                    ruleList.add(position + 1);
                    ruleList.add(1);

                    mAlarmRuleList.set(position, ruleList);
                }
                else
                {
                    ruleList = new ArrayList<>();

                    ruleList.add(position + 1);
                    ruleList.add(0);

                    mAlarmRuleList.set(position, ruleList);
                }

                // Both branches store the same list object under mAlarmType. Because it is the
                // same object, later toggles also change what the map holds, even before this
                // block runs again.
                synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                {
                    if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(mAlarmType))
                    {
                        CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(mAlarmType, mAlarmRuleList);
                    }
                    else
                    {
                        CloudEyeAPP.mPushAlarmRuleMap4Temp.put(mAlarmType, mAlarmRuleList);
                    }
                }

                Message msg = new Message();
                // The handler must be non-null. It receives code 773 with arg1 set to the alarm
                // type of the list that just changed.
                msg.what = 773;
                msg.arg1 = mAlarmType;

                mHandler.sendMessage(msg);
            }
        });

        return convertView;
    }

    private class ViewHolder
    {
        TextView tv;
        CheckBox cb;
    }
}
