/*
 * Backs a device list in which each row shows a device's name, whether any push alarm is switched
 * on for it, and an online or offline icon. getView reuses row views through a ViewHolder kept in
 * the row's tag. For each row it passes the device uid to getPushAlarmRule, which reads the stored
 * alarm rule record from the app's alarm rule database, parses its JSON content with Gson into
 * PushAlarmRuleParam and scans the alarm categories in a fixed order. The result is 1 as soon as
 * any channel entry in any category, or any of the three single flags, equals 1; otherwise it is
 * 0. The adapter keeps a reference to the caller's list rather than a copy, so edits to that list
 * show up after notifyDataSetChanged.
 */
package com.ml.cloudEye4AIPlus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.model.PullAlarmRuleRecord;
import com.ml.cloudEye4AIPlus.model.PushAlarmRuleParam;

import java.util.ArrayList;
import java.util.List;

public class PushAlarmRuleAdapter extends BaseAdapter
{
    Context                  mContext          = null;
    LayoutInflater           mLayoutInflater   = null;

    /**
     * Devices shown, one per row, in list order. It may be null, which the count, item and id
     * methods treat as an empty list. getView indexes it directly, which is safe only because the
     * list view asks for rows below getCount.
     */
    ArrayList<DeviceRecord>  mDeviceRecordList = null;

    /**
     * 构造函数
     */
    public PushAlarmRuleAdapter(Context context, ArrayList<DeviceRecord> list)
    {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mDeviceRecordList = list;
    }

    @Override
    public int getCount()
    {
        // A null list reports zero rows, so the list view never calls getView and never reaches
        // the unchecked indexing there.
        if (null == mDeviceRecordList)
        {
            return 0;
        }
        else
        {
            return mDeviceRecordList.size();
        }
    }

    @Override
    public Object getItem(int position)
    {
        if (null == mDeviceRecordList)
        {
            // A null list has no items, so any position yields null instead of throwing.
            return null;
        }
        else
        {
            return mDeviceRecordList.get(position);
        }
    }

    @Override
    public long getItemId(int position)
    {
        if (null == mDeviceRecordList)
        {
            return 0;
        }
        else
        {
            // The id is just the row position, so ids are not stable. After an insert or removal,
            // the same device gets a different id.
            return position;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder cHolder;

        // A row is inflated only when the list view has no recycled row to offer. The holder
        // caches the three child views so later binds skip the findViewById lookups.
        if (convertView == null)
        {
            convertView = mLayoutInflater.inflate(R.layout.item_push_config, parent, false);
            cHolder = new ViewHolder();

            cHolder.tv = (TextView) convertView.findViewById(R.id.item_push_tv);
            cHolder.tv1 = (TextView) convertView.findViewById(R.id.item_push_tv1);
            cHolder.iv = (ImageView) convertView.findViewById(R.id.item_push_iv);

            convertView.setTag(cHolder);
        }
        else
        {
            // A recycled row always carries the ViewHolder set as its tag when it was first
            // inflated, so this cast holds for rows this adapter created.
            cHolder = (ViewHolder) convertView.getTag();
        }

        cHolder.tv.setText(mDeviceRecordList.get(position).getDevName());

        // Each bind runs a database lookup and a JSON parse for this device on the thread that
        // calls getView. Scrolling repeats the work for every row that comes into view.
        int iResult = getPushAlarmRule(mDeviceRecordList.get(position).getUid());

        // getPushAlarmRule only returns 0 or 1, so the default branch never runs. Every row
        // therefore gets one of the two subscribe labels, which also overwrites any label left in
        // a recycled row.
        switch (iResult)
        {
            case 0:
                cHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.disable_subscribe));
                break;

            case 1:
                cHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.enable_subscribe));
                break;

            default:
                break;
        }

        // Only state 2 gets the online icon. Every other state value, including 0 or unknown
        // codes, shows as offline.
        if (mDeviceRecordList.get(position).getDevState() != 2)
        {
            cHolder.iv.setBackgroundResource(R.mipmap.device_wifi_offline);
        }
        else
        {
            cHolder.iv.setBackgroundResource(R.mipmap.device_wifi_online);
        }

        return convertView;
    }

    /**
     * Caches the name label, the subscription label and the status icon of one row so rebinding
     * does not search the view tree again.
     */
    private class ViewHolder
    {
        TextView  tv;
        TextView  tv1;
        ImageView iv;
    }

    /**
     * Returns 1 if the stored rule for this uid switches on at least one alarm, and 0 in every
     * other case: a null or empty uid, no stored record, empty content, a null parse result or a
     * null body. Each per-channel category is a list of entries whose element at index 1 is the on
     * flag. Every entry must hold at least two non-null elements, because get(1) and the unboxing
     * comparison throw otherwise.
     */
    public int getPushAlarmRule(String uuid)
    {
        if (!TextUtils.isEmpty(uuid))
        {
            // A new Gson instance is made on every call, and so on every row bind.
            Gson gson = new Gson();

            // The rule is looked up by device uid. A device with no saved rule counts as not
            // subscribed.
            PullAlarmRuleRecord record = CloudEyeAPP.getAlarmRuleDB().getAlarmRuleRecord(uuid);

            if (null == record)
            {
                return 0;
            }

            String ruleString = record.getContent();

            // A record with empty content is treated like a missing record.
            if (TextUtils.isEmpty(ruleString))
            {
                return 0;
            }
            else
            {
                // If Gson returns null the method answers 0, but malformed JSON makes Gson throw,
                // and nothing here catches that exception.
                PushAlarmRuleParam pushAlarmRuleParam = gson.fromJson(ruleString, PushAlarmRuleParam.class);

                if (null == pushAlarmRuleParam)
                {
                    return 0;
                }

                // All alarm categories live under the body, so a missing body means nothing can be
                // switched on.
                PushAlarmRuleParam.BodyBean body = pushAlarmRuleParam.getBody();

                if (null == body)
                {
                    return 0;
                }

                // 移动侦测
                List<List<Integer>> videoMotion = body.getVideoMotion();

                // Index 0 of each entry is the channel number and index 1 the on flag, matching
                // what PushAlarmRuleSettingAdapter writes. For example, [[1,0],[2,1]] checks [1,0]
                // first (flag 0, continue), then [2,1] (flag 1), and returns 1 at once. The
                // category order only decides how early the method returns, never the result.
                if (null != videoMotion && videoMotion.size() > 0)
                {
                    for (int iChn = 0; iChn < videoMotion.size(); iChn++)
                    {
                        if (videoMotion.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 视频丢失
                List<List<Integer>> videoLost = body.getVideoLost();

                // A null or empty category is skipped and the scan moves to the next one. A
                // missing category therefore never makes the result 1 by itself.
                if (null != videoLost && videoLost.size() > 0)
                {
                    for (int iChn = 0; iChn < videoLost.size(); iChn++)
                    {
                        if (videoLost.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 视频遮挡
                List<List<Integer>> videoMask = body.getVideoMask();

                if (null != videoMask && videoMask.size() > 0)
                {
                    for (int iChn = 0; iChn < videoMask.size(); iChn++)
                    {
                        if (videoMask.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 外部报警
                List<List<Integer>> alarmIn = body.getAlarmIn();

                // Only a flag of exactly 1 counts. A flag of 2 or any other nonzero value is
                // passed over here, although PushAlarmRuleSettingAdapter shows any nonzero flag as
                // checked.
                if (null != alarmIn && alarmIn.size() > 0)
                {
                    for (int iChn = 0; iChn < alarmIn.size(); iChn++)
                    {
                        if (alarmIn.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 磁盘已满
                List<List<Integer>> diskFull = body.getDiskFull();

                // Disk categories are scanned the same way as the video categories. Their entries
                // are still read as two-element pairs with the flag at index 1.
                if (null != diskFull && diskFull.size() > 0)
                {
                    for (int iChn = 0; iChn < diskFull.size(); iChn++)
                    {
                        if (diskFull.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 磁盘错误
                List<List<Integer>> diskError = body.getDiskError();

                if (null != diskError && diskError.size() > 0)
                {
                    for (int iChn = 0; iChn < diskError.size(); iChn++)
                    {
                        if (diskError.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 人体红外
                List<List<Integer>> bodyInDuction = body.getBodyInDuction();

                // The loop index walks entries by position, not by channel number. An entry stored
                // as [5,1] at position 0 is still found on the first pass.
                if (null != bodyInDuction && bodyInDuction.size() > 0)
                {
                    for (int iChn = 0; iChn < bodyInDuction.size(); iChn++)
                    {
                        if (bodyInDuction.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 视频流断开
                List<List<Integer>> mediaDisconnect = body.getMediaDisconnect();

                if (null != mediaDisconnect && mediaDisconnect.size() > 0)
                {
                    for (int iChn = 0; iChn < mediaDisconnect.size(); iChn++)
                    {
                        if (mediaDisconnect.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 越界侦测
                List<List<Integer>> countWire = body.getCountWire();

                if (null != countWire && countWire.size() > 0)
                {
                    for (int iChn = 0; iChn < countWire.size(); iChn++)
                    {
                        if (countWire.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 横越警戒线
                List<List<Integer>> detectWire = body.getDetectWire();

                if (null != detectWire && detectWire.size() > 0)
                {
                    for (int iChn = 0; iChn < detectWire.size(); iChn++)
                    {
                        if (detectWire.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 区域入侵
                List<List<Integer>> detectRegion = body.getDetectRegion();

                if (null != detectRegion && detectRegion.size() > 0)
                {
                    for (int iChn = 0; iChn < detectRegion.size(); iChn++)
                    {
                        if (detectRegion.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // Scanned like the other categories: any entry with flag 1 gives 1.
                List<List<Integer>> objectRegion = body.getObjectRegion();

                if (null != objectRegion && objectRegion.size() > 0)
                {
                    for (int iChn = 0; iChn < objectRegion.size(); iChn++)
                    {
                        if (objectRegion.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 声音侦测
                List<List<Integer>> soundAlarm = body.getSoundAlarm();

                // Each category still gets its own null and size check, because Gson leaves any
                // category absent from the JSON as null.
                if (null != soundAlarm && soundAlarm.size() > 0)
                {
                    for (int iChn = 0; iChn < soundAlarm.size(); iChn++)
                    {
                        if (soundAlarm.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 车牌识别
                List<List<Integer>> platedetectAlarm = body.getPlatedetectAlarm();

                if (null != platedetectAlarm && platedetectAlarm.size() > 0)
                {
                    for (int iChn = 0; iChn < platedetectAlarm.size(); iChn++)
                    {
                        if (platedetectAlarm.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 人脸识别
                List<List<Integer>> facedetectAlarm = body.getFacedetectAlarm();

                if (null != facedetectAlarm && facedetectAlarm.size() > 0)
                {
                    for (int iChn = 0; iChn < facedetectAlarm.size(); iChn++)
                    {
                        if (facedetectAlarm.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 火焰检测
                List<List<Integer>> fireDetectAlarm = body.getFireDetectAlarm();

                if (null != fireDetectAlarm && fireDetectAlarm.size() > 0)
                {
                    for (int iChn = 0; iChn < fireDetectAlarm.size(); iChn++)
                    {
                        if (fireDetectAlarm.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 视频诊断-偏色
                List<List<Integer>> videoDiagonseColor = body.getVideoDiagonseColor();

                // The four video diagnosis categories (colour cast, too bright, blur, too dark)
                // and the input loss one are separate lists. Switching on any one channel in any
                // of them is enough.
                if (null != videoDiagonseColor && videoDiagonseColor.size() > 0)
                {
                    for (int iChn = 0; iChn < videoDiagonseColor.size(); iChn++)
                    {
                        if (videoDiagonseColor.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 视频诊断-过亮
                List<List<Integer>> videoDiagonseBright = body.getVideoDiagonseBright();

                if (null != videoDiagonseBright && videoDiagonseBright.size() > 0)
                {
                    for (int iChn = 0; iChn < videoDiagonseBright.size(); iChn++)
                    {
                        if (videoDiagonseBright.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 视频诊断-过模糊
                List<List<Integer>> videoDiagonseBlur = body.getVideoDiagonseBlur();

                if (null != videoDiagonseBlur && videoDiagonseBlur.size() > 0)
                {
                    for (int iChn = 0; iChn < videoDiagonseBlur.size(); iChn++)
                    {
                        if (videoDiagonseBlur.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 视频诊断-过黑
                List<List<Integer>> videoDiagonseDark = body.getVideoDiagonseDark();

                if (null != videoDiagonseDark && videoDiagonseDark.size() > 0)
                {
                    for (int iChn = 0; iChn < videoDiagonseDark.size(); iChn++)
                    {
                        if (videoDiagonseDark.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 视频诊断-VI丢失
                List<List<Integer>> videoDiagonseVILost = body.getVideoDiagonseVILost();

                if (null != videoDiagonseVILost && videoDiagonseVILost.size() > 0)
                {
                    for (int iChn = 0; iChn < videoDiagonseVILost.size(); iChn++)
                    {
                        if (videoDiagonseVILost.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 运动侦测
                List<List<Integer>> motionDetect = body.getMotionDetect();

                // This category is scanned separately from videoMotion above, so a rule that sets
                // only one of the two still counts.
                if (null != motionDetect && motionDetect.size() > 0)
                {
                    for (int iChn = 0; iChn < motionDetect.size(); iChn++)
                    {
                        if (motionDetect.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 温度过高
                List<List<Integer>> tempHigh = body.getTempHigh();

                // Temperature categories follow the same per-channel layout. An entry [1,1]
                // returns 1 even if every other category is off.
                if (null != tempHigh && tempHigh.size() > 0)
                {
                    for (int iChn = 0; iChn < tempHigh.size(); iChn++)
                    {
                        if (tempHigh.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 温度过低
                List<List<Integer>> tempLow = body.getTempLow();

                if (null != tempLow && tempLow.size() > 0)
                {
                    for (int iChn = 0; iChn < tempLow.size(); iChn++)
                    {
                        if (tempLow.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 反向行驶
                List<List<Integer>> retrograde = body.getRetrograde();

                if (null != retrograde && retrograde.size() > 0)
                {
                    for (int iChn = 0; iChn < retrograde.size(); iChn++)
                    {
                        if (retrograde.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // Scanned like the other categories: any entry with flag 1 gives 1.
                List<List<Integer>> absent = body.getAbsent();

                if (null != absent && absent.size() > 0)
                {
                    for (int iChn = 0; iChn < absent.size(); iChn++)
                    {
                        if (absent.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 人员口罩检测
                List<List<Integer>> mask = body.getMask();

                if (null != mask && mask.size() > 0)
                {
                    for (int iChn = 0; iChn < mask.size(); iChn++)
                    {
                        if (mask.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 电动车进电梯
                List<List<Integer>> ebike = body.getEbike();

                // This is the last per-channel list. If none of the lists above matched, only the
                // three single flags below can still make the result 1.
                if (null != ebike && ebike.size() > 0)
                {
                    for (int iChn = 0; iChn < ebike.size(); iChn++)
                    {
                        if (ebike.get(iChn).get(1) == 1)
                        {
                            return 1;
                        }
                    }
                }

                // 非法访问
                if (1 == body.getIllegeaccess())
                {
                    // The last three checks read single int values from the body, not per-channel
                    // lists, so they apply to the whole device and only the value 1 counts as on.
                    return 1;
                }

                // 断网
                if (1 == body.getNetDisconnect())
                {
                    return 1;
                }

                // IP地址冲突
                if (1 == body.getIPconflict())
                {
                    return 1;
                }
            }
        }

        // Reached for a null or empty uid, or when every category and flag was checked and none
        // was on.
        return 0;
    }
}
