/*
 * Lists the devices from the device database whose state is 2, and opens
 * PushAlarmRuleSettingActivity with the tapped device's uid and name. onCreate only sends a bus
 * message and sets the layout. The list, its adapter and its click listener are all built in init,
 * which runs on every onResume.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.adapter.PushAlarmRuleAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.controller.LiveDataBusController;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;

import java.util.ArrayList;

/**
 * 说明：推送告警规则
 */
public class PushAlarmRuleActivity extends BaseActivity
{
    ImageView mBackImageView;//返回按键
    ListView mListView;//设备信息列表对象

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Sends message code MAIN2_ONPAUSE to the bus receiver keyed "MainActivity2" before the layout is
        // set. What the code means is decided by that receiver.
        LiveDataBusController.getInstance().sendBusMessage("MainActivity2",Message.obtain(null, InternalMessageTypeUtil.MAIN2_ONPAUSE));
        setContentView(R.layout.activity_push_config);
    }

    /**
     * Needs the layout already set. With no stored devices, the list gets no adapter and no click
     * listener, so whatever it showed before stays.
     */
    public void init()
    {
        //根据布局文件初始化各个控件对象
        mBackImageView=(ImageView)findViewById(R.id.push_back);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushAlarmRuleActivity.this.finish();
            }
        });
        mListView=(ListView)findViewById(R.id.push_lv);

        ArrayList<DeviceRecord> deviceRecords=CloudEyeAPP.getDeviceDB().getDeviceRecords();
        // Filtered copy that the click listener indexes, so a row's position maps to the same
        // device the adapter shows.
        final ArrayList<DeviceRecord> deviceRecordList=new ArrayList<>();
        if(deviceRecords!=null)
        {
            //只保留状态为2的设备
            for(int i=0;i<deviceRecords.size();i++)
            {
                if(deviceRecords.get(i).getDevState()!=2)
                {
                    continue;
                }
                deviceRecordList.add(deviceRecords.get(i));
            }

            // A new adapter is built on each call, so device states changed elsewhere show up
            // after returning to this screen.
            PushAlarmRuleAdapter deviceListAdapter=new PushAlarmRuleAdapter(PushAlarmRuleActivity.this,deviceRecordList);
            mListView.setAdapter(deviceListAdapter);

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Intent nextIntent;
                    Bundle nextBundle;

                    nextIntent=new Intent (PushAlarmRuleActivity.this,PushAlarmRuleSettingActivity.class);
                    nextBundle=new Bundle();
                    nextBundle.putString("DevUid",deviceRecordList.get(position).getUid());
                    nextBundle.putString("DevName",deviceRecordList.get(position).getDevName());
                    nextIntent.putExtras(nextBundle);
                    startActivity(nextIntent);
                }
            });
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs after onCreate has set the layout, so findViewById in init finds the views.
        init();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        //写入日志
        AppUtil.saveLog();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
