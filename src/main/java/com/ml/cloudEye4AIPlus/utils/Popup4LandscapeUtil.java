/*
 * Builds and shows side panels for a landscape player screen, which choose the stream type, the
 * screen split, a device, or a date. Each init method inflates a layout, stores the PopupWindow in
 * a shared static field, and wires its list or buttons to send a Message to the caller's Handler.
 * The what codes are 19 for stream type, 20 for screen count, 21 for device UID and 64 for the
 * wheel position. The matching show method only displays that field, so init must run before show.
 * Calling init again replaces the stored window.
 */
package com.ml.cloudEye4AIPlus.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.adapter.DevNameAdapter;
import com.ml.cloudEye4AIPlus.adapter.StreamTypeAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceInfo;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class Popup4LandscapeUtil {
    /**
     * Each field holds the latest window built by its init method and is read by the matching show
     * method and by the dismiss listeners.
     */
    public static PopupWindow mDateChooseWindow;
    public static PopupWindow mSwitchDevWindow;
    public static PopupWindow mSwitchSrceenWindow;
    public static PopupWindow mSwitchStreamTypeWindow;//切换码流的pop

    /**
     * 初始化码流切换的pop
     *
     * @param context16
     */
    public static void initSwitchStreamTypeWindow(Context context16, final Handler handler, final int streamType) {
        // Inflates through the application instance; context16 is used only for the screen width
        // and the adapter.
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.main_zhenlv, null);
        // The panel is 4/11 of the screen width with integer division, for example 1920 * 4 / 11 =
        // 698 pixels.
        int dipW = (ScreenUtil.getSrceenWidth(context16) * 4 / 11);
        mSwitchStreamTypeWindow = new PopupWindow(view
                , dipW
                , ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置pop获得焦点
        mSwitchStreamTypeWindow.setFocusable(true);
        // Focusable and outside-touchable, so a touch outside the panel dismisses it.
        mSwitchStreamTypeWindow.setOutsideTouchable(true);

        // The order of this list fixes the positions: 0 is standard and 1 is high.
        final List<String> framerateList = new ArrayList<>();
        framerateList.add(CloudEyeAPP.getInstance().getString(R.string.standard_stream));
        framerateList.add(CloudEyeAPP.getInstance().getString(R.string.hight_stream));
        ListView framerate_lv = (ListView) view.findViewById(R.id.main_zhenlv_lv);

        framerate_lv.setAdapter(new StreamTypeAdapter(framerateList, context16,streamType));
        framerate_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message msgg = new Message();
                Bundle bundle = new Bundle();
                // Sends the localized label, not an index, so the handler must compare against the
                // same string resources.
                bundle.putString("StreamType", framerateList.get(position));
                msgg.setData(bundle);
                msgg.what = 19;
                handler.sendMessage(msgg);
            }
        });
        // 设置背景
        mSwitchStreamTypeWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
        ((LinearLayout) view.findViewById(R.id.main_zhenlv_ly)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the root layout closes the panel.
                mSwitchStreamTypeWindow.dismiss();
            }
        });
    }

    /***
     * 切换码流的pop
     */
    public static void showSwitchStreamTypeWindow(View p) {
        // Docks the panel on the right edge at full height.
        mSwitchStreamTypeWindow.showAtLocation(p,
                Gravity.RIGHT, 0, 0);
    }

    public static void initSwitchSrceenWindow(Context context, final Handler handler) {
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.main_land_chanch, null);
        // Same 4/11 width rule as the stream panel.
        int dipW = (ScreenUtil.getSrceenWidth(context) * 4 / 11);
        mSwitchSrceenWindow = new PopupWindow(view, dipW, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置pop获得焦点
        mSwitchSrceenWindow.setFocusable(true);
        mSwitchSrceenWindow.setOutsideTouchable(true);
        // 设置背景
        mSwitchSrceenWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        ((LinearLayout) view.findViewById(R.id.main_changech_ly)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSwitchSrceenWindow.dismiss();
            }
        });

        ImageView iv1 = (ImageView) view.findViewById(R.id.main_changech_iv1);
        ImageView iv2 = (ImageView) view.findViewById(R.id.main_changech_iv2);
        ImageView iv3 = (ImageView) view.findViewById(R.id.main_changech_iv3);
        ImageView iv4 = (ImageView) view.findViewById(R.id.main_changech_iv4);
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msgg = new Message();
                Bundle bundle = new Bundle();
                // Each of the four icons sends what 20, with ScreenNum set from 1 to 4 according
                // to the icon.
                bundle.putInt("ScreenNum", 1);
                msgg.setData(bundle);
                msgg.what = 20;
                handler.sendMessage(msgg);
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msgg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("ScreenNum", 2);
                msgg.setData(bundle);
                msgg.what = 20;
                handler.sendMessage(msgg);
            }
        });
        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msgg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("ScreenNum", 3);
                msgg.setData(bundle);
                msgg.what = 20;
                handler.sendMessage(msgg);
            }
        });
        iv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msgg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("ScreenNum", 4);
                msgg.setData(bundle);
                msgg.what = 20;
                handler.sendMessage(msgg);
            }
        });
    }

    public static void showSwitchSrceenWindow(View p) {
        int[] array = new int[2];
        p.getLocationOnScreen(array);
        mSwitchSrceenWindow.showAtLocation(p,
                Gravity.RIGHT, 0, 0);
    }

    public static void initSwitchDevWindow(Context context, final Handler handler, String oldUid) {
        List<DeviceInfo> devInfoBeans = new ArrayList<>();
        // Reads the device records once, so the list is a snapshot taken when init runs.
        final ArrayList<DeviceRecord> devRecords = CloudEyeAPP.getDeviceDB().getDeviceRecords();
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.main_zhenlv, null);
        int dipH = (ScreenUtil.getSrceenHeightv2(context) * 4 / 11);

        // Uses a fixed width of 200 pixels instead of a fraction of the screen.
        mSwitchDevWindow = new PopupWindow(view, 200, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置pop获得焦点
        mSwitchDevWindow.setFocusable(true);
        mSwitchDevWindow.setOutsideTouchable(true);

        ListView framerate_lv = (ListView) view.findViewById(R.id.main_zhenlv_lv);

        if (devRecords != null && devRecords.size() > 0) {
            for (int i = 0; i < devRecords.size(); i++) {
                // 只列出状态为 2 的设备
                if (devRecords.get(i).getDevState() == 2) {
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.setDevName(devRecords.get(i).getDevName());
                    deviceInfo.setDevUid(devRecords.get(i).getUid());
                    devInfoBeans.add(deviceInfo);
                }
            }
        }

        framerate_lv.setAdapter(new DevNameAdapter(devInfoBeans, context, oldUid));
        framerate_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check keeps a stray position from indexing past the filtered list.
                if (devInfoBeans != null && position >= 0 && position < devInfoBeans.size()) {
                    Message msgg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("DevUid", devInfoBeans.get(position).getDevUid());
                    msgg.setData(bundle);
                    msgg.what = 21;
                    handler.sendMessage(msgg);
                }
            }
        });
        // 设置背景
        mSwitchDevWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
        ((LinearLayout) view.findViewById(R.id.main_zhenlv_ly)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSwitchDevWindow.dismiss();
            }
        });
    }

    public static void showSwitchDevWindow(View p) {
        // Shown below the anchor view rather than docked to an edge.
        mSwitchDevWindow.showAsDropDown(p);
    }

    public static void initDateChooseWindow(Context context
            , ArrayList<String> list
            , final Handler handler, final int defaultSelected) {
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.pup_timepick, null);
        // Height is half the screen height minus the status bar height, and width is 3/7 of the
        // screen width; for example 1920 * 3 / 7 = 822 pixels.
        int dipH = ScreenUtil.getSrceenHeightv2(context) * 1 / 2 - ScreenUtil.getStatusBarHeight(context);
        int dipW = ScreenUtil.getSrceenWidth(context) * 3 / 7;
        mDateChooseWindow = new PopupWindow(view, dipW, dipH);
        // 设置pop不获得焦点
        mDateChooseWindow.setFocusable(false);
        mDateChooseWindow.setOutsideTouchable(false);

        // 设置背景
        mDateChooseWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));

        final WheelView wheelview = (WheelView) view.findViewById(R.id.replay_whv);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = 0xffff0000;
        style.textColor = 0xffff0000;
        style.selectedTextSize = 20;
        style.textSize = 16;
        wheelview.setStyle(style);
        // The adapter and skin are set before the data, and the selection is set after it, so the
        // index applies to the list that was just loaded.
        wheelview.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源
        wheelview.setSkin(WheelView.Skin.Holo); // Holo皮肤
        wheelview.setWheelData(list);  // 数据集合
        // defaultSelected is an index into list.
        wheelview.setSelection(defaultSelected); // 初始化时显示的数据

        wheelview.invalidate();

        wheelview.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // Sends the wheel index in arg1 and the selected item in obj.
                Message message = new Message();
                message.what = 64;
                message.arg1 = position;
                message.obj = o;
                handler.sendMessage(message);

            }
        });
    }

    public static void showDateChooseWindow(View p) {
        int[] array = new int[2];
        p.getLocationOnScreen(array);
        // Docks the panel on the left edge.
        mDateChooseWindow.showAtLocation(p,
                Gravity.LEFT, 0, 0);
    }


}
