/*
 * Builds and shows the portrait-screen popups and dialogs of the app: list pickers for stream
 * type, screen split, device, channel, interface, resolution, time and other settings, an alarm
 * detail panel, image and face viewers, a cover layer and privacy and notice panels. Each initX
 * method inflates a layout, builds a PopupWindow or Dialog, stores it in a static field and wires
 * its listeners. The matching showX method then displays the stored window, so init must run first
 * or show dereferences a null field. Choices reach the caller only as android.os.Message objects
 * sent to the Handler it passed in, each identified by its what code and a Bundle key. The Dialog
 * builders share one static dialog field and show themselves at once.
 */
package com.ml.cloudEye4AIPlus.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.adapter.ChannelAdapter;
import com.ml.cloudEye4AIPlus.adapter.DevNameAdapter;
import com.ml.cloudEye4AIPlus.adapter.LocalConfigAdapter;
import com.ml.cloudEye4AIPlus.adapter.StreamTypeAdapter;
import com.ml.cloudEye4AIPlus.adapter.SwitchChannelAdapter;
import com.ml.cloudEye4AIPlus.adapter.SwitchInterfaceAdapter;
import com.ml.cloudEye4AIPlus.adapter.SwitchInterfaceAdapter2;
import com.ml.cloudEye4AIPlus.adapter.SwitchTimeZoneAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.AlarmRecord;
import com.ml.cloudEye4AIPlus.model.ChannelInfo;
import com.ml.cloudEye4AIPlus.model.DeviceInfo;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

//竖屏PopupWindow
public class Popup4PortraitUtil
{
    /**
     * Each static window field holds the last window built by its init method and is replaced on
     * every call. Listeners read the field when clicked, not when built, so a dismiss acts on
     * whichever window the field holds at that moment.
     */
    public static PopupWindow mSwitchStreamTypeWindow;
    public static PopupWindow mDateChooseWindow;
    public static PopupWindow mSwitchSrceenWindow;
    public static PopupWindow mSwitchDevWindow;
    public static PopupWindow mSwitchChanWindow;
    public static PopupWindow mSwitchInterfaceWindow;
    public static PopupWindow mSerarchWindow;
    public static PopupWindow mTextWindow;
    public static PopupWindow mSwitchResolutionWindow;
    public static PopupWindow mSwitchPTZTypeWindow;
    public static PopupWindow mSwitchTimeWindow;
    public static PopupWindow mSwitchTimeZoneWindow;
    public static PopupWindow mSwitchEncodeWindow;
    public static PopupWindow mSwitchRecordWindow;
    public static PopupWindow mMessageNoticeWindow;
    public static PopupWindow mShowEWMWindow;
    public static PopupWindow mLocalConfigWindow;
    public static PopupWindow mSwitchPTZPsetWindow;
    public static PopupWindow mShowFaceWindow;
    public static PopupWindow mCoverWindow;
    public static PopupWindow mReplayChanNumWindow;
    public static PopupWindow mMailWindow;
    public static PopupWindow mShowHumanWindow;
    public static PopupWindow mShowPrivacy;
    /**
     * Shared by every Dialog-based builder below. Each call overwrites it, so a dismiss triggered
     * from any of their listeners closes the dialog created most recently.
     */
    public static Dialog dialog;
    public static PopupWindow mShowPrivacy2;
    public static PopupWindow mShowFind;


    /**
     * Full-width drop-down list of strings. Tapping a row posts what 806 with the row's string
     * itself in obj, not its index, and then closes the window.
     */
    public static void initSearchWindow(Context context, List<String> list, Handler handler){
        // The inflater is taken from the application instance rather than the context argument, so
        // the inflated views use the application's theme, not that of the calling activity.
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the root element's layout width and height
        // attributes, so the window size comes only from the PopupWindow constructor on the next
        // line.
        View rootView = layoutInflater.inflate(R.layout.login_search, null);
        // Width fills the screen and height wraps the list, so more rows give a taller window.
        mSerarchWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable window takes key events, so Back closes it. Together with the outside-touch
        // flag and the background drawable below, a tap outside closes it too.
        mSerarchWindow.setFocusable(true);
        mSerarchWindow.setOutsideTouchable(true);
        // A background drawable is needed on older platform versions for outside taps and Back to
        // close the window. The same color is used by every list popup in this class.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mSerarchWindow.setBackgroundDrawable(dw);
        // A tap on the root layout, outside the list rows, closes the window without sending a
        // message.
        LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.login_search);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSerarchWindow.dismiss();
            }
        });

        ListView listView = (ListView)rootView.findViewById(R.id.login_search_lv);
        listView.setAdapter(new SwitchInterfaceAdapter(context, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                // obj carries the chosen text, so the handler needs no access to the list. The
                // index is read from list at click time, so the list must still hold the same rows
                // then.
                message.obj = list.get(position);
                message.what = 806;
                handler.sendMessage(message);
                mSerarchWindow.dismiss();
            }
        });
    }

    /**
     * Must follow initSearchWindow. Anchors the window directly below the given view.
     */
    public static void showSearchWindow(View view){
        mSerarchWindow.showAsDropDown(view);
    }

    /**
     * Two-row picker of stream quality labels. selectID goes to the adapter to mark the current
     * row. A pick posts what 16 but leaves the window open; only a tap on the root layout or
     * outside closes it.
     */
    public static void initSwitchStreamTypeWindow(Context context, Handler handler, int selectID){
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        final int srceenHeight;

        View rootView = layoutInflater.inflate(R.layout.main_zhenlv, null);
        //获取屏幕高度
        srceenHeight = ScreenUtil.getSrceenHeightv2(context);
        // Height is five twelfths of the ScreenUtil height. Multiplying before dividing keeps
        // integer precision: 1920*5/12 = 800 px, whereas 1920*(5/12) would be 0.
        mSwitchStreamTypeWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, srceenHeight*5/12);
        mSwitchStreamTypeWindow.setFocusable(true);
        mSwitchStreamTypeWindow.setOutsideTouchable(true);

        // The add order fixes the positions: row 0 is the standard label and row 1 the high label.
        final List<String> framerateList = new ArrayList<String>();
        framerateList.add(CloudEyeAPP.getInstance().getString(R.string.standard_stream));
        framerateList.add(CloudEyeAPP.getInstance().getString(R.string.hight_stream));

        ListView listView = (ListView)rootView.findViewById(R.id.main_zhenlv_lv);

        StreamTypeAdapter streamTypeAdapter = new StreamTypeAdapter(framerateList, context, selectID);
        listView.setAdapter(streamTypeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Message message = new Message();
                Bundle bundle = new Bundle();
                // The label text is sent, not the position. Both labels come from string
                // resources, so the receiver sees text in the current device language.
                bundle.putString("StreamType",framerateList.get(position));
                message.setData(bundle);
                message.what = 16;
                handler.sendMessage(message);
            }
        });


        ColorDrawable dw = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mSwitchStreamTypeWindow.setBackgroundDrawable(dw);

        LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchStreamTypeWindow.dismiss();
            }
        });
    }

    /**
     * Shows the stream-type list below the anchor view. It throws NullPointerException if
     * initSwitchStreamTypeWindow has never run.
     */
    public static void showSwitchStreamTypeWindow(View view){
        mSwitchStreamTypeWindow.showAsDropDown(view);
    }

    /**
     * Screen-split chooser with four image buttons that post what 17 and a ScreenNum from 1 to 4.
     * The window stays open after a tap and closes only through its root layout, outside taps or
     * Back.
     */
    public static void initSwitchSrceenWindow(Context context, final Handler handler){
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        final int srceenHeight;

        View rootView = layoutInflater.inflate(R.layout.main_changech, null);
        //获取屏幕高度
        srceenHeight = ScreenUtil.getSrceenHeightv2(context);
        // Four twelfths of the screen height, e.g. 1920 px gives 640 px.
        mSwitchSrceenWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, srceenHeight*4/12);
        mSwitchSrceenWindow.setFocusable(true);
        mSwitchSrceenWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mSwitchSrceenWindow.setBackgroundDrawable(dw);
        LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.main_changech_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchSrceenWindow.dismiss();
            }
        });

        // The four image ids map one to one onto the ScreenNum values sent below: iv1 sends 1, iv2
        // sends 2, iv3 sends 3, iv4 sends 4.
        ImageView iv1 = rootView.findViewById(R.id.main_changech_iv1);
        ImageView iv2 = rootView.findViewById(R.id.main_changech_iv2);
        ImageView iv3 = rootView.findViewById(R.id.main_changech_iv3);
        ImageView iv4 = rootView.findViewById(R.id.main_changech_iv4);

        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                // Each click builds a fresh Message and Bundle. A Message must not be sent twice,
                // so a shared instance could not serve repeated taps.
                bundle.putInt("ScreenNum", 1);
                message.setData(bundle);
                message.what = 17;
                handler.sendMessage(message);
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("ScreenNum", 2);
                message.setData(bundle);
                message.what = 17;
                handler.sendMessage(message);
            }
        });
        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("ScreenNum", 3);
                message.setData(bundle);
                message.what = 17;
                handler.sendMessage(message);
            }
        });
        iv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("ScreenNum", 4);
                message.setData(bundle);
                message.what = 17;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Anchors the split chooser below the view. initSwitchSrceenWindow must have run.
     */
    public static void showSwitchSrceenWindow(View view){
        mSwitchSrceenWindow.showAsDropDown(view);
    }

    /**
     * Device picker built from the device database. Only records whose state equals 2 are listed,
     * copied into new DeviceInfo objects holding name and uid. uid goes to the adapter to mark the
     * current device. A pick posts what 18 with the chosen DevUid and leaves the window open.
     */
    public static void initSwitchDevWindow(Context context, Handler handler, String uid){
        final List<DeviceInfo> devInfoList = new ArrayList<DeviceInfo>();
        // Read once at build time. A device whose state changes later is not added or removed
        // until the window is rebuilt.
        ArrayList<DeviceRecord> devArrayList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        final int srceenHeight;

        // Reuses the list layout of the stream-type window, so the same view ids apply.
        View rootView = layoutInflater.inflate(R.layout.main_zhenlv, null);
        //获取屏幕高度
        srceenHeight = ScreenUtil.getSrceenHeightv2(context);
        mSwitchDevWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, srceenHeight*4/12);
        mSwitchDevWindow.setFocusable(true);
        mSwitchDevWindow.setOutsideTouchable(true);

        ListView listView = (ListView)rootView.findViewById(R.id.main_zhenlv_lv);

        // A null or empty record list leaves devInfoList empty, and the window opens with no rows.
        if (devArrayList != null && devArrayList.size() >0){
            for (int i=0;i < devArrayList.size();i++){
                // Records in any other state are skipped. With states 2, 1, 2 the rows are the
                // first and third records, at positions 0 and 1.
                if (devArrayList.get(i).getDevState() == 2) {
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.setDevName(devArrayList.get(i).getDevName());
                    deviceInfo.setDevUid(devArrayList.get(i).getUid());
                    devInfoList.add(deviceInfo);
                }
            }
        }

        DevNameAdapter devNameAdapter = new DevNameAdapter(devInfoList, context, uid);
        listView.setAdapter(devNameAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position outside the filtered list sends nothing, so an out-of-range index
                // cannot throw here.
                if (devInfoList != null && position >= 0 && position < devInfoList.size()) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("DevUid", devInfoList.get(position).getDevUid());
                    message.setData(bundle);
                    message.what = 18;
                    handler.sendMessage(message);
                }
            }
        });


        ColorDrawable dw = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mSwitchDevWindow.setBackgroundDrawable(dw);

        LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchDevWindow.dismiss();
            }
        });
    }

    /**
     * Anchors the device picker below the view. initSwitchDevWindow must have run.
     */
    public static void showSwitchDevWindow(View view){
        mSwitchDevWindow.showAsDropDown(view);
    }

    /**
     * Wheel picker over the given date strings, starting at curPostion. Every wheel selection
     * posts what 64 with the index in arg1 and the item in obj. The window never closes itself, so
     * the caller must dismiss mDateChooseWindow.
     */
    public static void initDateChooseWindow(final Context context, ArrayList<String> alDateList, final Handler handler, int curPostion){
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);


        final int srceenHeight;

        View rootView = layoutInflater.inflate(R.layout.pup_timepick, null);
        //获取屏幕高度
        srceenHeight = ScreenUtil.getSrceenHeightv2(context)*3/12 - ScreenUtil.getStatusBarHeight(context);

        mDateChooseWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, srceenHeight);
        // Neither focusable nor outside-touchable, so the screen beneath stays usable while the
        // wheel is shown, and taps outside do not close it.
        mDateChooseWindow.setFocusable(false);
        mDateChooseWindow.setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#ffffff"));
        mDateChooseWindow.setBackgroundDrawable(dw);

        WheelView wheelView = (WheelView)rootView.findViewById(R.id.replay_whv);
        // Selected and unselected items share one text color; only the size, 20 against 16, sets
        // the selected row apart.
        WheelView.WheelViewStyle wheelViewStyle = new WheelView.WheelViewStyle();
        wheelViewStyle.selectedTextColor = 0xFFFF0000;
        wheelViewStyle.textColor = 0xFFFF0000;
        wheelViewStyle.selectedTextSize = 20;
        wheelViewStyle.textSize = 16;
        wheelView.setStyle(wheelViewStyle);
        // Adapter, skin, data and selection are applied in this order. The selection comes after
        // the data so that curPostion indexes the loaded list.
        wheelView.setWheelAdapter(new ArrayWheelAdapter(context));
        wheelView.setSkin(WheelView.Skin.Holo);
        wheelView.setWheelData(alDateList);
        wheelView.setSelection(curPostion);
        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                Message message = new Message();
                message.what = 64;
                // The index and the item travel together, so the handler can use either without
                // access to alDateList.
                message.arg1 = position;
                message.obj = o;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Anchors the wheel below the view. initDateChooseWindow must have run.
     */
    public static void showDateChooseWindow(View view){
        mDateChooseWindow.showAsDropDown(view);
    }

    /**
     * Channel picker whose rows are the numbers 1 to channelNum. A pick posts what 512 with ChanNo
     * = position + 1, so the third row sends 3, and then closes the window. A channelNum of zero
     * or less gives an empty list.
     */
    public static void initSwitchChanWindow(final Context context, final Handler handler, int channelNum){
        final List<Integer> channelList = new ArrayList<Integer>();
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        final int srceenWidth;
        final int srceenHeight;

        View rootView = layoutInflater.inflate(R.layout.main_zhenlv, null);
        //获取屏幕宽度
        srceenWidth = ScreenUtil.getSrceenWidth(context);
        //获取屏幕高度
        srceenHeight = ScreenUtil.getSrceenHeightv2(context);
        // A quarter of the screen width by half its height, e.g. 270 x 960 px on a 1080 x 1920
        // screen.
        mSwitchChanWindow = new PopupWindow(rootView, srceenWidth*1/4, srceenHeight*1/2);
        mSwitchChanWindow.setFocusable(true);
        mSwitchChanWindow.setOutsideTouchable(true);

        ListView listView = (ListView)rootView.findViewById(R.id.main_zhenlv_lv);
        for (int i=0;i < channelNum;i++){
            channelList.add(i+1);
        }
        SwitchChannelAdapter switchChannelAdapter = new SwitchChannelAdapter(context, channelList);
        listView.setAdapter(switchChannelAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                // Positions start at 0 and channels at 1, hence the + 1.
                bundle.putInt("ChanNo",position+1);
                message.setData(bundle);
                message.what = 512;
                handler.sendMessage(message);
                mSwitchChanWindow.dismiss();
            }
        });


        ColorDrawable dw = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mSwitchChanWindow.setBackgroundDrawable(dw);

        LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchChanWindow.dismiss();
            }
        });
    }

    /**
     * Anchors the channel list below the view. initSwitchChanWindow must have run.
     */
    public static void showSwitchChanWindow(View view){
        mSwitchChanWindow.showAsDropDown(view);
    }

    /**
     * Dialog form of the channel picker. Rows are the strings "1" to channelNum, and channelCur
     * goes to the adapter to mark the current row. A pick posts what 512 with ChanNo = position +
     * 1 and dismisses the shared dialog. The dialog is already visible when the method returns;
     * there is no separate show call.
     */
    public static void initSwitchChanWindow2(final Context context, final Handler handler, int channelNum, int titleStrID, final String channelCur){
        final List<String> channelList = new ArrayList<String>();
        // The dialog is shown before its content view is set, so the layout is attached to a
        // window that is already visible.
        dialog = new Dialog(context,R.style.LoadWindowDialogStyle);
        dialog.show();
        View rootView = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(rootView);
        // A tap outside the dialog cancels it without sending a message.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);// 设置背景变暗程度，0(不变暗)-1（全暗）

        TextView textView = (TextView)rootView.findViewById(R.id.popup_aim);
        // titleStrID is passed straight to setText as a resource id, so it must name an existing
        // string.
        textView.setText(titleStrID);

        ListView listView = (ListView)rootView.findViewById(R.id.main_zhenlv_lv);
        for (int i=0;i < channelNum;i++){
            // Stored as text because SwitchInterfaceAdapter2 takes strings and compares the
            // current value channelCur against them.
            channelList.add(String.valueOf(i+1));
        }
        SwitchInterfaceAdapter2 switchInterfaceAdapter2 = new SwitchInterfaceAdapter2(context, channelList, channelCur);
        listView.setAdapter(switchInterfaceAdapter2);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("ChanNo",position+1);
                message.setData(bundle);
                message.what = 512;
                handler.sendMessage(message);

                dialog.dismiss();
            }
        });

        LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Interface picker. Unlike the channel pickers, ChanNo here is the zero-based row index with
     * what 513, so the first entry sends 0.
     */
    public static void initSwitchInterfaceWindow(Context context, Handler handler, List<String> interfaceList){
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        final int srceenWidth;

        View rootView = layoutInflater.inflate(R.layout.main_zhenlv, null);
        //获取屏幕宽度
        srceenWidth = ScreenUtil.getSrceenWidth(context);
        // A quarter of the screen width wide and as tall as its rows.
        mSwitchInterfaceWindow = new PopupWindow(rootView, srceenWidth*1/4, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSwitchInterfaceWindow.setFocusable(true);
        mSwitchInterfaceWindow.setOutsideTouchable(true);

        ListView listView = (ListView)rootView.findViewById(R.id.main_zhenlv_lv);

        SwitchInterfaceAdapter switchInterfaceAdapter = new SwitchInterfaceAdapter(context, interfaceList);
        listView.setAdapter(switchInterfaceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("ChanNo",position);
                message.setData(bundle);
                message.what = 513;
                handler.sendMessage(message);
                mSwitchInterfaceWindow.dismiss();
            }
        });

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mSwitchInterfaceWindow.setBackgroundDrawable(dw);

        LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchInterfaceWindow.dismiss();
            }
        });
    }

    /**
     * Anchors the interface list below the view. initSwitchInterfaceWindow must have run.
     */
    public static void showSwitchInterfaceWindow(View view){
        mSwitchInterfaceWindow.showAsDropDown(view);
    }

    /**
     * Dialog form of the interface picker. interfaceCur marks the current row, and a pick posts
     * what 513 with the zero-based row under ChanNo before dismissing the shared dialog.
     */
    public static void initSwitchInterfaceWindow2(final Context context, final Handler handler, final List<String> inteList, int titleStrID, final String interfaceCur){
        dialog = new Dialog(context,R.style.LoadWindowDialogStyle);
        dialog.show();
        View rootView = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);// 设置背景变暗程度，0(不变暗)-1（全暗）

        TextView textView = (TextView)rootView.findViewById(R.id.popup_aim);
        textView.setText(titleStrID);

        ListView listView = (ListView)rootView.findViewById(R.id.main_zhenlv_lv);

        SwitchInterfaceAdapter2 switchInterfaceAdapter2 = new SwitchInterfaceAdapter2(context, inteList, interfaceCur);
        listView.setAdapter(switchInterfaceAdapter2);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("ChanNo",position);
                message.setData(bundle);
                message.what = 513;
                handler.sendMessage(message);
                dialog.dismiss();
            }
        });

        LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Centered notice showing a title and a body text. It has no buttons: a tap on the root
     * RelativeLayout, an outside tap or Back closes it.
     */
    public static void initTextWindow(Context context, String strTitle, String strText){
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        final int srceenWidth;
        final int srceenHeight;

        View rootView = layoutInflater.inflate(R.layout.pup_showinfo, null);
        //获取屏幕高度
        srceenHeight = ScreenUtil.getSrceenHeightv2(context);
        //获取屏幕宽度
        srceenWidth = ScreenUtil.getSrceenWidth(context);
        // Three quarters of the screen width by a third of its height, e.g. 810 x 640 px on a 1080
        // x 1920 screen.
        mTextWindow = new PopupWindow(rootView, srceenWidth*3/4, srceenHeight*1/3);
        mTextWindow.setFocusable(true);
        mTextWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mTextWindow.setBackgroundDrawable(dw);

        TextView textView1 = (TextView)rootView.findViewById(R.id.pup_showinfo_tv1);
        TextView textView2 = (TextView)rootView.findViewById(R.id.pup_showinfo_tv2);

        textView1.setText(strTitle);
        textView2.setText(strText);

        RelativeLayout relativeLayout = (RelativeLayout)rootView.findViewById(R.id.pup_showinfo_rl);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextWindow.dismiss();
            }
        });
    }

    /**
     * Centered in the window that holds the view, rather than anchored to the view itself.
     */
    public static void showTextWindow(View view){
        mTextWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Dialog form of the notice. The third text shows the confirm string resource, and a tap on
     * the root layout dismisses the shared dialog.
     */
    public static void initTextWindow2(Context context, String strTitle, String strText, String btnText){
        dialog = new Dialog(context,R.style.LoadWindowDialogStyle);
        dialog.show();
        View rootView = LayoutInflater.from(context).inflate(R.layout.pup_showinfo2, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);// 设置背景变暗程度，0(不变暗)-1（全暗）

        TextView textView1 = (TextView)rootView.findViewById(R.id.pup_showinfo_tv1);
        TextView textView2 = (TextView)rootView.findViewById(R.id.pup_showinfo_tv2);
        TextView textView3 = (TextView)rootView.findViewById(R.id.pup_showinfo_tv3);

        textView1.setText(strTitle);
        textView2.setText(strText);
        textView3.setText(CloudEyeAPP.getInstance().getString(R.string.confirm));

        RelativeLayout relativeLayout = (RelativeLayout)rootView.findViewById(R.id.pup_showinfo_rl);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Centered list popup over resolutionList. A pick posts what 514 with the zero-based row under
     * the key ChanNo, which here carries a row of this list, and closes the window.
     */
    public static void initSwitchResolutionWindow(Context context, Handler handler, List<String> resolutionList){
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        final int srceenWidth;

        View rootView = layoutInflater.inflate(R.layout.main_zhenlv_popup, null);
        //获取屏幕宽度
        srceenWidth = ScreenUtil.getSrceenWidth(context);
        // Three fifths of the screen width, e.g. 648 px on a 1080 px screen, with the height
        // wrapping the rows.
        mSwitchResolutionWindow = new PopupWindow(rootView, srceenWidth*3/5, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSwitchResolutionWindow.setFocusable(true);
        mSwitchResolutionWindow.setOutsideTouchable(true);

        ListView listView = (ListView)rootView.findViewById(R.id.main_zhenlv_lv);

        SwitchInterfaceAdapter switchInterfaceAdapter = new SwitchInterfaceAdapter(context, resolutionList);
        listView.setAdapter(switchInterfaceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("ChanNo",position);
                message.setData(bundle);
                message.what = 514;
                handler.sendMessage(message);
                mSwitchResolutionWindow.dismiss();
            }
        });

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mSwitchResolutionWindow.setBackgroundDrawable(dw);

        LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchResolutionWindow.dismiss();
            }
        });
    }

    /**
     * Centered on the anchor's window. initSwitchResolutionWindow must have run.
     */
    public static void showSwitchResolutionWindow(View view){
        mSwitchResolutionWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Dialog form of the resolution picker. The title comes from titleStrID through the
     * application's resources, resolutionSelect marks the current row, and a pick posts what 514
     * with the zero-based row before dismissing.
     */
    public static void initSwitchResolutionWindow2(final Context context, final Handler handler, final List<String> resolutionList, final String resolutionSelect, int titleStrID){
        dialog = new Dialog(context,R.style.LoadWindowDialogStyle);
        dialog.show();
        View rootView = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);// 设置背景变暗程度，0(不变暗)-1（全暗）

        TextView textView = (TextView)rootView.findViewById(R.id.popup_aim);
        textView.setText(CloudEyeAPP.getInstance().getString(titleStrID));

        ListView listView = (ListView)rootView.findViewById(R.id.main_zhenlv_lv);

        SwitchInterfaceAdapter2 switchInterfaceAdapter = new SwitchInterfaceAdapter2(context, resolutionList, resolutionSelect);
        listView.setAdapter(switchInterfaceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("ChanNo",position);
                message.setData(bundle);
                message.what = 514;
                handler.sendMessage(message);
                dialog.dismiss();
            }
        });

        LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same shape as the resolution popup but posts what 515. The zero-based row goes under ChanNo.
     */
    public static void initSwitchPTZTypeWindow(Context context, Handler handler, List<String> ptzTypeList){
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        final int srceenWidth;

        View rootView = layoutInflater.inflate(R.layout.main_zhenlv, null);
        //获取屏幕宽度
        srceenWidth = ScreenUtil.getSrceenWidth(context);
        mSwitchPTZTypeWindow = new PopupWindow(rootView, srceenWidth*3/5, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSwitchPTZTypeWindow.setFocusable(true);
        mSwitchPTZTypeWindow.setOutsideTouchable(true);

        ListView listView = (ListView)rootView.findViewById(R.id.main_zhenlv_lv);

        SwitchInterfaceAdapter switchInterfaceAdapter = new SwitchInterfaceAdapter(context, ptzTypeList);
        listView.setAdapter(switchInterfaceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("ChanNo",position);
                message.setData(bundle);
                message.what = 515;
                handler.sendMessage(message);
                mSwitchPTZTypeWindow.dismiss();
            }
        });

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mSwitchPTZTypeWindow.setBackgroundDrawable(dw);

        LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchPTZTypeWindow.dismiss();
            }
        });
    }

    /**
     * Centered on the anchor's window. initSwitchPTZTypeWindow must have run.
     */
    public static void showSwitchPTZTypeWindow(View view){
        mSwitchPTZTypeWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Dialog form of the type picker. typeSelect marks the current row, and a pick posts what 515
     * with the zero-based row, then dismisses.
     */
    public static void initSwitchPTZTypeWindow2(final Context context, final Handler handler, final List<String> ptzTypeList, final String typeSelect, int titleStrID){
        dialog = new Dialog(context,R.style.LoadWindowDialogStyle);
        dialog.show();
        View rootView = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);// 设置背景变暗程度，0(不变暗)-1（全暗）

        TextView textView = (TextView)rootView.findViewById(R.id.popup_aim);
        textView.setText(CloudEyeAPP.getInstance().getString(titleStrID));

        ListView listView = (ListView)rootView.findViewById(R.id.main_zhenlv_lv);

        SwitchInterfaceAdapter2 switchInterfaceAdapter = new SwitchInterfaceAdapter2(context, ptzTypeList, typeSelect);
        listView.setAdapter(switchInterfaceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("ChanNo",position);
                message.setData(bundle);
                message.what = 515;
                handler.sendMessage(message);
                dialog.dismiss();
            }
        });

        LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * General list popup whose size in pixels, Bundle key and what code all come from the caller,
     * so one layout serves several settings. A pick sends the zero-based row under intendStr and
     * closes the window.
     */
    public static void initSwitchTimeWindow(Context context, Handler handler, List<String> timeList, int srceenWidth, int srceenHeight, final String intendStr, final int what){
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        View rootView = layoutInflater.inflate(R.layout.main_zhenlv, null);
        // The width and height are used exactly as passed. Nothing is derived from the screen
        // here.
        mSwitchTimeWindow = new PopupWindow(rootView, srceenWidth, srceenHeight);
        mSwitchTimeWindow.setFocusable(true);
        mSwitchTimeWindow.setOutsideTouchable(true);

        ListView listView = (ListView) rootView.findViewById(R.id.main_zhenlv_lv);

        SwitchInterfaceAdapter switchInterfaceAdapter = new SwitchInterfaceAdapter(context, timeList);
        listView.setAdapter(switchInterfaceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                // intendStr must match the key the handler reads for this what code. Otherwise
                // Bundle.getInt returns its default 0, which looks like a pick of the first row.
                bundle.putInt(intendStr,position);
                message.setData(bundle);
                message.what = what;
                handler.sendMessage(message);
                mSwitchTimeWindow.dismiss();
            }
        });

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mSwitchTimeWindow.setBackgroundDrawable(dw);

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchTimeWindow.dismiss();
            }
        });
    }

    /**
     * Centered on the anchor's window. initSwitchTimeWindow must have run.
     */
    public static void showSwitchTimeWindow(View view){
        mSwitchTimeWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Dialog form of the general list. The title comes from titleStrID, timeStr marks the current
     * row, and a pick sends the zero-based row under intendStr with the caller's what code.
     */
    public static void initSwitchTimeWindow2(Context context, Handler handler, List<String> timeList, int srceenWidth, int srceenHeight, final String intendStr, final int what, int titleStrID, final String timeStr){
        dialog = new Dialog(context,R.style.LoadWindowDialogStyle);
        dialog.show();
        View rootView = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);// 设置背景变暗程度，0(不变暗)-1（全暗）

        TextView textView = (TextView)rootView.findViewById(R.id.popup_aim);
        textView.setText(CloudEyeAPP.getInstance().getString(titleStrID));

        ListView listView = (ListView) rootView.findViewById(R.id.main_zhenlv_lv);

        SwitchInterfaceAdapter2 switchInterfaceAdapter = new SwitchInterfaceAdapter2(context, timeList, timeStr);
        listView.setAdapter(switchInterfaceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt(intendStr,position);
                message.setData(bundle);
                message.what = what;
                handler.sendMessage(message);
                dialog.dismiss();
            }
        });

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same flow as the time popup, but rows are drawn by SwitchTimeZoneAdapter. The index is sent,
     * not the zone text.
     */
    public static void initSwitchTimeZoneWindow(final Context context, Handler handler, List<String> timeList, int srceenWidth, int srceenHeight, final String intendStr, final int what){
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        View rootView = layoutInflater.inflate(R.layout.main_zhenlv, null);
        mSwitchTimeZoneWindow = new PopupWindow(rootView, srceenWidth, srceenHeight);
        mSwitchTimeZoneWindow.setFocusable(true);
        mSwitchTimeZoneWindow.setOutsideTouchable(true);

        ListView listView = (ListView) rootView.findViewById(R.id.main_zhenlv_lv);

        SwitchTimeZoneAdapter switchTimeZoneAdapter = new SwitchTimeZoneAdapter(context, timeList);
        listView.setAdapter(switchTimeZoneAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt(intendStr,position);
                message.setData(bundle);
                message.what = what;
                handler.sendMessage(message);
                mSwitchTimeZoneWindow.dismiss();
            }
        });

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mSwitchTimeZoneWindow.setBackgroundDrawable(dw);

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchTimeZoneWindow.dismiss();
            }
        });
    }

    /**
     * Centered on the anchor's window. initSwitchTimeZoneWindow must have run.
     */
    public static void showSwitchTimeZoneWindow(View view){
        mSwitchTimeZoneWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    /**
     * Dialog form of the time zone list. Besides the usual title, current-row marking and index
     * message, it stretches its window to full screen width.
     */
    public static void initSwitchTimeZoneWindow2(final Context context, Handler handler, List<String> timeList, int srceenWidth, int srceenHeight, final String intendStr, final int what, int titleStrID, final String timeStr){
        dialog = new Dialog(context,R.style.LoadWindowDialogStyle);
        dialog.show();
        View rootView = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);// 设置背景变暗程度，0(不变暗)-1（全暗）

        // The window's layout params are changed after setContentView, and setAttributes applies
        // the new width to the dialog that is already shown.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        TextView textView = (TextView)rootView.findViewById(R.id.popup_aim);
        textView.setText(CloudEyeAPP.getInstance().getString(titleStrID));

        ListView listView = (ListView) rootView.findViewById(R.id.main_zhenlv_lv);

        SwitchInterfaceAdapter2 switchInterfaceAdapter = new SwitchInterfaceAdapter2(context, timeList, timeStr);
        listView.setAdapter(switchInterfaceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt(intendStr,position);
                message.setData(bundle);
                message.what = what;
                handler.sendMessage(message);
                dialog.dismiss();
            }
        });

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Caller-sized list shown as a drop-down. A pick sends the zero-based row under intendStr with
     * the caller's what code and closes the window.
     */
    public static void initSwitchEncodeWindow(final Context context, Handler handler, List<String> timeList, int srceenWidth, int srceenHeight, final String intendStr, final int what){
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        View rootView = layoutInflater.inflate(R.layout.main_zhenlv, null);
        mSwitchEncodeWindow = new PopupWindow(rootView, srceenWidth, srceenHeight);
        mSwitchEncodeWindow.setFocusable(true);
        mSwitchEncodeWindow.setOutsideTouchable(true);

        ListView listView = (ListView) rootView.findViewById(R.id.main_zhenlv_lv);

        SwitchInterfaceAdapter switchInterfaceAdapter = new SwitchInterfaceAdapter(context, timeList);
        listView.setAdapter(switchInterfaceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt(intendStr,position);
                message.setData(bundle);
                message.what = what;
                handler.sendMessage(message);
                mSwitchEncodeWindow.dismiss();
            }
        });

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mSwitchEncodeWindow.setBackgroundDrawable(dw);

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchEncodeWindow.dismiss();
            }
        });
    }

    /**
     * Unlike the centered lists, this one is anchored below the view. initSwitchEncodeWindow must
     * have run.
     */
    public static void showSwitchEncodeWindow(View view){
        mSwitchEncodeWindow.showAsDropDown(view);
    }

    /**
     * Dialog form of the encode list. timeStr marks the current row, and a pick posts the
     * zero-based row under intendStr with what.
     */
    public static void initSwitchEncodeWindow2(final Context context, Handler handler, List<String> timeList, int srceenWidth, int srceenHeight, final String intendStr, final int what, int titleStrID, final String timeStr){
        dialog = new Dialog(context,R.style.LoadWindowDialogStyle);
        dialog.show();
        View rootView = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);// 设置背景变暗程度，0(不变暗)-1（全暗）

        TextView textView = (TextView)rootView.findViewById(R.id.popup_aim);
        textView.setText(CloudEyeAPP.getInstance().getString(titleStrID));

        ListView listView = (ListView) rootView.findViewById(R.id.main_zhenlv_lv);

        SwitchInterfaceAdapter2 switchInterfaceAdapter = new SwitchInterfaceAdapter2(context, timeList, timeStr);
        listView.setAdapter(switchInterfaceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt(intendStr,position);
                message.setData(bundle);
                message.what = what;
                handler.sendMessage(message);
                dialog.dismiss();
            }
        });

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Caller-sized drop-down list. A pick sends the zero-based row under intendStr with the
     * caller's what code and closes the window.
     */
    public static void initSwitchRecordWindow(final Context context, Handler handler, List<String> timeList, int srceenWidth, int srceenHeight, final String intendStr, final int what){
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        View rootView = layoutInflater.inflate(R.layout.main_zhenlv, null);
        mSwitchRecordWindow = new PopupWindow(rootView, srceenWidth, srceenHeight);
        mSwitchRecordWindow.setFocusable(true);
        mSwitchRecordWindow.setOutsideTouchable(true);

        ListView listView = (ListView) rootView.findViewById(R.id.main_zhenlv_lv);

        SwitchInterfaceAdapter switchInterfaceAdapter = new SwitchInterfaceAdapter(context, timeList);
        listView.setAdapter(switchInterfaceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt(intendStr,position);
                message.setData(bundle);
                message.what = what;
                handler.sendMessage(message);
                mSwitchRecordWindow.dismiss();
            }
        });

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mSwitchRecordWindow.setBackgroundDrawable(dw);

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchRecordWindow.dismiss();
            }
        });
    }

    /**
     * Anchored below the view. initSwitchRecordWindow must have run.
     */
    public static void showSwitchRecordWindow(View view){
        mSwitchRecordWindow.showAsDropDown(view);
    }

    /**
     * Dialog form of the record list, with a title from titleStrID and timeStr marking the current
     * row. A pick posts the zero-based row and dismisses.
     */
    public static void initSwitchRecordWindow2(final Context context, Handler handler, List<String> timeList, int srceenWidth, int srceenHeight, final String intendStr, final int what, int titleStrID, final String timeStr){
        dialog = new Dialog(context,R.style.LoadWindowDialogStyle);
        dialog.show();
        View rootView = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);// 设置背景变暗程度，0(不变暗)-1（全暗）

        TextView textView = (TextView)rootView.findViewById(R.id.popup_aim);
        textView.setText(CloudEyeAPP.getInstance().getString(titleStrID));

        ListView listView = (ListView) rootView.findViewById(R.id.main_zhenlv_lv);

        SwitchInterfaceAdapter2 switchInterfaceAdapter = new SwitchInterfaceAdapter2(context, timeList, timeStr);
        listView.setAdapter(switchInterfaceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt(intendStr,position);
                message.setData(bundle);
                message.what = what;
                handler.sendMessage(message);
                dialog.dismiss();
            }
        });

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Detail panel for one alarm record. Its content is a comma-separated string: field 0 picks
     * the title and description format, field 1 is a number shown in the text and sent as ChanNo,
     * field 3 is a date string, field 4 a device uid, and field 5 begins every description. Four
     * image buttons post what 768 with device and channel, 769 with the same plus a StartTime, 770
     * with no data, and 771 after deleting the record's picture files.
     */
    public static void initMessageNoticeWindow(final Context context, final Handler handler, AlarmRecord alarmRecord, int srceenWidth, int srceenHeight, final int position, final int selectID){
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        View rootView = layoutInflater.inflate(R.layout.pup_msg_notice, null);
        // Sized by the caller in pixels.
        mMessageNoticeWindow = new PopupWindow(rootView, srceenWidth, srceenHeight);
        mMessageNoticeWindow.setFocusable(true);
        mMessageNoticeWindow.setOutsideTouchable(true);

        TextView textView1 = (TextView)rootView.findViewById(R.id.pup_msg_tv1);
        TextView textView2 = (TextView)rootView.findViewById(R.id.pup_msg_tv2);
        TextView textView3 = (TextView)rootView.findViewById(R.id.pup_msg_tv3);

        // String.split drops trailing empty fields, so "1,2,,t,," yields four entries. Field 5 is
        // read without a length check, so content with fewer than six fields throws
        // ArrayIndexOutOfBoundsException.
        String[] strArray = alarmRecord.getContent().split(",");

        // Field 3 is shown as it is. The second button later parses the same field with
        // getSecondsFromDate.
        textView3.setText(strArray[3]);
        // Integer.valueOf throws NumberFormatException on non-numeric text, so field 0 must be a
        // plain integer. A type without a case below leaves both texts as the layout set them.
        int alarmType = Integer.valueOf(strArray[0]);
        switch (alarmType){
            case 1:{//移动侦测报警
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_videomotion_type));
                // For content "1,3,x,T,U,Cam" the text becomes "Cam IPCamera3 " followed by the
                // happen_name and type strings. Integer.valueOf also drops leading zeros, so "03"
                // prints as 3.
                String strT = strArray[5] + " IPCamera" + Integer.valueOf(strArray[1])+" "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_videomotion_type);
                textView2.setText(strT);
            }break;
            case 2:{//本地探头报警
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_alarmin_type));
                // For this type the number follows the type name instead of an IPCamera prefix.
                textView2.setText(strArray[5] + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_alarmin_type)+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_alarmin_type));
            }break;
            case 3:{//视频丢失报警
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_videolost_type));
                textView2.setText(strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_videolost_type));
            }break;
            case 4:{//视频遮挡报警
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_videomask_type));
                textView2.setText(strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_videomask_type));
            }break;
            case 5:{//硬盘满报警
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_disk_full_type));
                // Field 1 follows the disk_name string directly, e.g. a field 1 of "2" gives
                // disk_name followed by 2.
                textView2.setText(strArray[5] + " " + CloudEyeAPP.getInstance().getString(R.string.disk_name)+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_disk_full_type));
            }break;
            case 6:{//硬盘损坏报警
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_disk_error_type));
                textView2.setText(strArray[5] + " " + CloudEyeAPP.getInstance().getString(R.string.disk_name)+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_disk_error_type));
            }break;
            case 7:{//非法访问报警
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_illegeaaccess_type));
                // This description leaves out field 1, so building it does not parse that field.
                // The button handlers below still do.
                textView2.setText(strArray[5] + " "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_illegeaaccess_type));
            }break;
            case 8:{//网络断开报警
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_netdisconnect_type));
                textView2.setText(strArray[5] + " "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_netdisconnect_type));
            }break;
            case 9:{//IP冲突报警
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ipconflict_type));
                textView2.setText(strArray[5] + " "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_ipconflict_type));
            }break;
            case 10:{//人体感应报警
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_bodyinduction_type));
                textView2.setText(strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_bodyinduction_type));
            }break;
            case 11:{//Media模块处理流失败，报警
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_mediadisconnect_type));
                textView2.setText(strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_mediadisconnect_type));
            }break;
            case 20:{//越界计数报警
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_countwire_type));
                textView2.setText(strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_countwire_type));
            }break;
            case 21:{//绊线报警
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_detectwire_type));
                textView2.setText(strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_detectwire_type));
            }break;
            case 22:{//警戒区报警
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_detectregion_type));
                textView2.setText(strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_detectregion_type));
            }break;
            case 23:{//物体入侵报警
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_objectregion_type));
                textView2.setText(strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_objectregion_type));
            }break;
            case 24:{//音频检测报警
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_soundalarm_type));
                textView2.setText(strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_soundalarm_type));
            }break;
            case 25:{//车牌识别报警
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_platedetectalarm_type));
                textView2.setText(strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_platedetectalarm_type));
            }break;
            case 26:{//人脸识别报警
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_facedetectalarm_type));
                // With nine or more fields, fields 6 and 7 follow the face_name and face_library
                // labels, and field 8 picks the list label. Fewer fields give the short form
                // without them.
                if (strArray.length >= 9){
                    String type;
                    // The && short circuit runs the parse only when isInteger returns true. A
                    // value of exactly 1 picks face_white_list; any other value, or text failing
                    // that check, picks face_black_list.
                    if (AppUtil.isInteger(strArray[8]) && Integer.valueOf(strArray[8]) == 1)
                        type = CloudEyeAPP.getInstance().getString(R.string.face_white_list);
                    else
                        type = CloudEyeAPP.getInstance().getString(R.string.face_black_list);

                    String strT = strArray[5] + " IPCamera"+ Integer.valueOf(strArray[1]) + " "
                            + CloudEyeAPP.getInstance().getString(R.string.face_name) + " "
                            + strArray[6] + " "
                            + CloudEyeAPP.getInstance().getString(R.string.face_library) + " "
                            + strArray[7] + " " + type + " "
                            + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                            + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_facedetectalarm_type);
                    textView2.setText(strT);
                }else{
                    String strT = strArray[5] + " IPCamera"+ Integer.valueOf(strArray[1]) + " "
                            + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                            + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_facedetectalarm_type);
                    textView2.setText(strT);
                }
            }break;
            case 27:{//火焰检测报警
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_firedetectalarm_type));
                textView2.setText(strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_firedetectalarm_type));
            }break;
            case 28:{//视频诊断-偏色
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsecolor_type));
                textView2.setText(strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsecolor_type));
            }break;
            case 29:{//视频诊断-过曝
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsebright_type));
                textView2.setText(strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsebright_type));
            }break;
            case 30:{//视频诊断-模糊
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonseblur_type));
                textView2.setText(strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonseblur_type));
            }break;
            case 31:{//视频诊断-偏暗
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsedark_type));
                textView2.setText(strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsedark_type));
            }break;
            case 32:{//视频诊断-无视频
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsevilost_type));
                textView2.setText(strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsevilost_type));
            }break;
            case 33:{//运动检测
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_motiondetect_type));
                textView2.setText(strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_motiondetect_type));
            }break;
            case 34:{//温度检测-高温
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_temphigh_type));
                String strT = "";
                // With eight or more fields, field 7 is added in parentheses before the
                // alarm_string_alarm suffix, e.g. a field 7 of "45" inserts "(45)". Shorter
                // content gives the same sentence without it.
                if (strArray.length >= 8){
                    strT = strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "
                            +CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "
                            +CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_temphigh_type)
                            + "("  + strArray[7] + ")"
                            + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm);
                }else{
                    strT = strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "
                            +CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "
                            +CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_temphigh_type)
                            + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm);
                }
                textView2.setText(strT);
            }break;
            case 35:{//温度检测-低温
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_templow_type));
                textView2.setText(strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_templow_type));
            }break;
            case 36:{//逆行检测
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_retrograde));
                textView2.setText(strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_retrograde));
            }break;
            case 37:{//离岗检测
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_absent));
                textView2.setText(strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_absent));
            }break;
            case 38:{//未带口罩
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_mask));
                textView2.setText(strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_mask));
            }break;
            case 39:{//电动车检测
                textView1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_ebike));
                textView2.setText(strArray[5] + " IPCamera"+Integer.valueOf(strArray[1])+" "+CloudEyeAPP.getInstance().getString(R.string.happen_name)+" "+CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_ebike));
            }break;
        }

        //图片在 strArray[6]（10、34、38、39） 、strArray[9]（26）
        //人脸模板在 strArray[11]（26）
        ImageView imageView1 = (ImageView) rootView.findViewById(R.id.pup_msg_iv1);
        // The device is looked up by field 4 when the button is tapped, not when the panel is
        // built. A device that has been removed, or whose state is no longer 2, gets a toast and
        // nothing is sent.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(strArray[4]);
                if (deviceRecord == null) {
                    AppUtil.showToast(context.getString(R.string.dev_is_no_exist));
                    return;
                }
                if (deviceRecord.getDevState() != 2) {
                    AppUtil.showToast(context.getString(R.string.dev_offline_try_again_later));
                    return;
                }

                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("DevUid",deviceRecord.getUid());
                // A field-1 value of 0 is sent as channel 1; any other value passes through
                // unchanged, e.g. 4 stays 4. Non-numeric text throws NumberFormatException here.
                if (Integer.valueOf(strArray[1]) == 0)
                    bundle.putInt("ChanNo", 1);
                else
                    bundle.putInt("ChanNo",Integer.valueOf(strArray[1]));

                message.setData(bundle);
                message.what = 768;
                handler.sendMessage(message);
                mMessageNoticeWindow.dismiss();
            }
        });

        ImageView imageView2 = (ImageView) rootView.findViewById(R.id.pup_msg_iv2);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(strArray[4]);
                if (deviceRecord == null) {
                    AppUtil.showToast(context.getString(R.string.dev_is_no_exist));
                    return;
                }
                if (deviceRecord.getDevState() != 2) {
                    AppUtil.showToast(context.getString(R.string.dev_offline_try_again_later));
                    return;
                }

                Bundle bundle = new Bundle();
                Message message = new Message();
                bundle.putString("DevUid", deviceRecord.getUid());
                if (Integer.valueOf(strArray[1]) == 0)
                    bundle.putInt("ChanNo", 1);
                else
                    bundle.putInt("ChanNo", Integer.valueOf(strArray[1]));

                // The replay setting lives in shared application config guarded by this lock. It
                // is read between lock and unlock so that a writer on another thread cannot change
                // it halfway.
                CloudEyeAPP.mLock4LocalConfigParam.lock();
                int sec = CloudEyeAPP.mLocalConfigParam.getReplay4Sec();
                CloudEyeAPP.mLock4LocalConfigParam.unlock();

                // StartTime is getSecondsFromDate of field 3, minus the replay setting times 1000,
                // formatted back as yyyy-MM-dd HH:mm:ss by timeStamp2Date. A setting of 10 lowers
                // the value by 10000 units of what getSecondsFromDate returns.
                bundle.putString("StartTime",AppUtil.timeStamp2Date(AppUtil.getSecondsFromDate(strArray[3])-sec*1000, "yyyy-MM-dd HH:mm:ss"));

                message.what = 769;
                message.setData(bundle);
                handler.sendMessage(message);
                mMessageNoticeWindow.dismiss();
            }
        });

        ImageView imageView3 = (ImageView) rootView.findViewById(R.id.pup_msg_iv3);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Carries no data. The handler acts on what 770 alone, and the panel then closes.
                Message message = new Message();
                message.what = 770;
                handler.sendMessage(message);
                mMessageNoticeWindow.dismiss();
            }
        });

        ImageView imageView4 = (ImageView) rootView.findViewById(R.id.pup_msg_iv4);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only types 10, 34, 38, 39 and 26 carry picture paths. For every other type both
                // paths stay empty and no file is deleted.
                int alarmType = Integer.valueOf(strArray[0]);
                String picPath = "";
                String templatePicPath = "";
                switch (alarmType)
                {
                    case 10://人体感应报警
                    case 34://温度检测-高温
                    case 38://未带口罩
                    case 39://电动车检测
                        // The length checks let records without the optional path fields pass. A
                        // missing field leaves its path empty instead of throwing.
                        if (strArray.length >= 7)
                            picPath = strArray[6];
                        break;
                    case 26://人脸识别报警
                        if (strArray.length >= 10)
                            picPath = strArray[9];
                        if (strArray.length >= 12)
                            templatePicPath = strArray[11];
                        break;
                    default:
                        break;
                }

                // A path is deleted only when it is non-empty and contains the substring capture,
                // or template for the second path. Paths without these substrings are left on
                // disk.
                if (!TextUtils.isEmpty(picPath) && picPath.contains("capture"))
                    AppUtil.deletefile(picPath);
                if (!TextUtils.isEmpty(templatePicPath) && templatePicPath.contains("template"))
                    AppUtil.deletefile(templatePicPath);

                Message message = new Message();
                // The position and selectID given at build time travel unchanged in arg1 and arg2,
                // so the handler gets them without extra lookups. The panel then closes.
                message.arg1 = position;
                message.arg2 = selectID;
                message.what = 771;
                handler.sendMessage(message);
                mMessageNoticeWindow.dismiss();
            }
        });

        // The panel has no root-layout dismiss listener. It closes through the four buttons,
        // outside taps or Back.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mMessageNoticeWindow.setBackgroundDrawable(dw);
    }

    /**
     * Centered on the anchor's window. initMessageNoticeWindow must have run.
     */
    public static void showMessageNoticeWindow(View view){
        mMessageNoticeWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Caller-sized window showing the given bitmap. A tap on the root layout, an outside tap or
     * Back closes it.
     */
    public static void initmShowEWMWindow(Context context, int srceenWidth, int srceenHeight, Bitmap bitmap){
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        View rootView = layoutInflater.inflate(R.layout.pup_show_ewm, null);
        mShowEWMWindow = new PopupWindow(rootView, srceenWidth, srceenHeight);
        mShowEWMWindow.setFocusable(true);
        mShowEWMWindow.setOutsideTouchable(true);

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mShowEWMWindow.setBackgroundDrawable(dw);

        ImageView imageView = (ImageView)rootView.findViewById(R.id.pup_showewm_iv);
        imageView.setImageBitmap(bitmap);

        LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.pup_showewm_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowEWMWindow.dismiss();
            }
        });
    }

    /**
     * Centered on the anchor's window. initmShowEWMWindow must have run.
     */
    public static void showEWMWindow(View view){
        mShowEWMWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Caller-sized centered list with a title from titleName. select goes to LocalConfigAdapter to
     * mark the current row, and a pick sends the zero-based row under intendStr with the caller's
     * what code.
     */
    public static void initLocalConfigWindow(Context context, Handler handler, List<String> localConfigList, String select, String titleName, int srceenWidth, int srceenHeight, final String intendStr, final int what){
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        View rootView = layoutInflater.inflate(R.layout.pup_localconfig_show, null);

        mLocalConfigWindow = new PopupWindow(rootView, srceenWidth, srceenHeight);
        mLocalConfigWindow.setFocusable(true);
        mLocalConfigWindow.setOutsideTouchable(true);

        TextView textView = (TextView) rootView.findViewById(R.id.pup_localconfig_show_tv1);
        textView.setText(titleName);

        ListView listView = (ListView)rootView.findViewById(R.id.pup_localconfig_show_lv);
        LocalConfigAdapter localConfigAdapter = new LocalConfigAdapter(context, localConfigList, select);
        listView.setAdapter(localConfigAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt(intendStr,position);
                message.setData(bundle);
                message.what = what;
                handler.sendMessage(message);
                mLocalConfigWindow.dismiss();
            }
        });

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mLocalConfigWindow.setBackgroundDrawable(dw);

        LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.pup_localconfig_show_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocalConfigWindow.dismiss();
            }
        });
    }

    /**
     * Centered on the anchor's window. initLocalConfigWindow must have run.
     */
    public static void showLocalConfigWindow(View view){
        mLocalConfigWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Dialog form of the local setting list. timeStr2 is the value the adapter marks as current,
     * and a pick sends the zero-based row under intendStr with what.
     */
    public static void initLocalConfigWindow2(final Context context, Handler handler, List<String> timeList, final String timeStr, int srceenWidth, int srceenHeight, final String intendStr, final int what, int titleStrID, final String timeStr2){
        dialog = new Dialog(context,R.style.LoadWindowDialogStyle);
        dialog.show();
        View rootView = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);// 设置背景变暗程度，0(不变暗)-1（全暗）

        TextView textView = (TextView)rootView.findViewById(R.id.popup_aim);
        // A titleStrID of 0 blanks the title, because 0 is never a valid resource id and
        // getString(0) would throw Resources.NotFoundException.
        if (titleStrID == 0)
            textView.setText("");
        else
            textView.setText(CloudEyeAPP.getInstance().getString(titleStrID));

        ListView listView = (ListView) rootView.findViewById(R.id.main_zhenlv_lv);

        SwitchInterfaceAdapter2 switchInterfaceAdapter = new SwitchInterfaceAdapter2(context, timeList, timeStr2);
        listView.setAdapter(switchInterfaceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt(intendStr,position);
                message.setData(bundle);
                message.what = what;
                handler.sendMessage(message);
                dialog.dismiss();
            }
        });

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Unlike the other caller-sized lists, a pick sends the row's string (putString) under
     * intendStr, so the receiver must read it with getString rather than getInt.
     */
    public static void initSwitchPTZWindow(Context context, Handler handler, List<String> timeList, int srceenWidth, int srceenHeight, final String intendStr, final int what){
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        View rootView = layoutInflater.inflate(R.layout.main_zhenlv, null);
        mSwitchPTZPsetWindow = new PopupWindow(rootView, srceenWidth, srceenHeight);
        mSwitchPTZPsetWindow.setFocusable(true);
        mSwitchPTZPsetWindow.setOutsideTouchable(true);

        ListView listView = (ListView) rootView.findViewById(R.id.main_zhenlv_lv);

        SwitchInterfaceAdapter switchInterfaceAdapter = new SwitchInterfaceAdapter(context, timeList);
        listView.setAdapter(switchInterfaceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString(intendStr,timeList.get(position));
                message.setData(bundle);
                message.what = what;
                handler.sendMessage(message);
                mSwitchPTZPsetWindow.dismiss();
            }
        });

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mSwitchPTZPsetWindow.setBackgroundDrawable(dw);

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchPTZPsetWindow.dismiss();
            }
        });
    }

    /**
     * Anchored below the view. initSwitchPTZWindow must have run.
     */
    public static void showSwitchPTZWindow(View view){
        mSwitchPTZPsetWindow.showAsDropDown(view);
    }

    /**
     * Face comparison panel. With no second path it shows picPath alone in the large image;
     * otherwise picPath and picPath2 sit side by side in linearLayout1. Seven labels take the
     * remaining string arguments in order, and a tap on the root layout closes the panel.
     */
    public static void initShowFaceWindow(Context context, int srceenWidth, int srceenHeight, String picPath, String picPath2,
                                          String simi, String bianhao, String name, String describe, String paiming, String type, String time){
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        View rootView = layoutInflater.inflate(R.layout.pup_show_face, null);
        mShowFaceWindow = new PopupWindow(rootView, srceenWidth, srceenHeight);
        mShowFaceWindow.setFocusable(true);
        mShowFaceWindow.setOutsideTouchable(true);

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mShowFaceWindow.setBackgroundDrawable(dw);

        final ImageView imageView = (ImageView)rootView.findViewById(R.id.pup_show_face_iv);
        final ImageView imageView2 = (ImageView)rootView.findViewById(R.id.pup_show_face_iv1);
        final ImageView imageView3 = (ImageView)rootView.findViewById(R.id.pup_show_face_iv2);
        LinearLayout linearLayout1 = (LinearLayout)rootView.findViewById(R.id.pup_show_face_ly1);

        // TextUtils.isEmpty treats null and "" alike, so a null second path also gives the
        // single-image layout.
        if (TextUtils.isEmpty(picPath2)){
            imageView.setVisibility(View.VISIBLE);
            linearLayout1.setVisibility(View.GONE);
            // Memory and disk caching are both off, so every opening reads the file again, and a
            // picture rewritten at the same path shows its new content.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.ic_launcher)
                    .override(ScreenUtil.getSrceenWidth(context), ScreenUtil.getSrceenWidth(context)*0)
                    .fitCenter()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            // A SimpleTarget puts the decoded drawable into the ImageView in onResourceReady.
            // Glide.with ties the request to the given context's lifecycle.
            Glide.with(context).load(picPath).apply(options).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    imageView.setImageDrawable(resource);
                }
            });
        }else{
            imageView.setVisibility(View.GONE);
            linearLayout1.setVisibility(View.VISIBLE);

            // Each image is requested at half the screen width, e.g. 540 px on a 1080 px screen.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.ic_launcher)
                    .override(ScreenUtil.getSrceenWidth(context)/2, ScreenUtil.getSrceenWidth(context)*0/2)
                    .fitCenter()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(context).load(picPath).apply(options).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    imageView2.setImageDrawable(resource);
                }
            });
            // Both images share one options object, so they get the same size and cache settings.
            Glide.with(context).load(picPath2).apply(options).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    imageView3.setImageDrawable(resource);
                }
            });
        }

        TextView textView1 = (TextView)rootView.findViewById(R.id.pup_show_face_simi);
        TextView textView2 = (TextView)rootView.findViewById(R.id.pup_show_face_bianhao);
        TextView textView3 = (TextView)rootView.findViewById(R.id.pup_show_face_name);
        TextView textView4 = (TextView)rootView.findViewById(R.id.pup_show_face_describe);
        TextView textView5 = (TextView)rootView.findViewById(R.id.pup_show_face_td);
        TextView textView6 = (TextView)rootView.findViewById(R.id.pup_show_face_type);
        TextView textView7 = (TextView)rootView.findViewById(R.id.pup_show_face_time);

        textView1.setText(simi);
        textView2.setText(bianhao);
        textView3.setText(name);
        textView4.setText(describe);
        textView5.setText(paiming);
        textView6.setText(type);
        textView7.setText(time);

        // A tap on this layout closes the panel.
        LinearLayout linearLayout2 = (LinearLayout)rootView.findViewById(R.id.pup_show_face_ly);
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowFaceWindow.dismiss();
            }
        });
    }

    /**
     * Centered on the anchor's window. initShowFaceWindow must have run.
     */
    public static void showFaceWindow(View view){
        mShowFaceWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    /**
     * Full-screen popup with no background drawable and no listeners. It neither takes focus nor
     * closes on outside taps, so it stays until the caller dismisses mCoverWindow.
     */
    public static void initCoverWindow(Context context){
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        View rootView = layoutInflater.inflate(R.layout.pup_cover, null);

        mCoverWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mCoverWindow.setFocusable(false);
        mCoverWindow.setOutsideTouchable(false);
    }

    /**
     * Centered full-screen overlay over the anchor's window. initCoverWindow must have run.
     */
    public static void showCoverWindow(View view){
        mCoverWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }



    /**
     * Grid of channels 1 to alChannelNum, all starting unselected. curChan goes to the adapter as
     * the single saved entry, and a pick sends the 1-based channel under intendStr with the
     * caller's what code, then closes.
     */
    public static void initReplayChanNumWindow(Context context, Handler handler, int srceenWidth, int srceenHeight, int alChannelNum, int curChan, final String intendStr, final int what){
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        View rootView = layoutInflater.inflate(R.layout.pup_replay_td, null);
        mReplayChanNumWindow = new PopupWindow(rootView, srceenWidth, srceenHeight);
        mReplayChanNumWindow.setFocusable(true);
        mReplayChanNumWindow.setOutsideTouchable(true);

        final List<ChannelInfo> alChannelList = new ArrayList<ChannelInfo>();
        for (int i=0;i < alChannelNum;i++){
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setChannel(i+1);
            channelInfo.setSelect(false);
            alChannelList.add(channelInfo);
        }

        // A one-element list holding curChan is what refresh receives. It runs after setAdapter,
        // on the adapter already attached to the grid.
        List<Integer> mSaveList = new ArrayList<Integer>();
        mSaveList.add(curChan);

        GridView gridView = (GridView) rootView.findViewById(R.id.replay_td);
        ChannelAdapter channelAdapter = new ChannelAdapter(context,alChannelList);
        gridView.setAdapter(channelAdapter);
        channelAdapter.refresh(mSaveList);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                // getChannel holds i + 1 from the build loop, so grid position 0 sends channel 1.
                bundle.putInt(intendStr, alChannelList.get(position).getChannel());
                message.setData(bundle);
                message.what = what;
                handler.sendMessage(message);
                mReplayChanNumWindow.dismiss();
            }
        });

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mReplayChanNumWindow.setBackgroundDrawable(dw);

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.replay_td_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReplayChanNumWindow.dismiss();
            }
        });
    }

    /**
     * Centered on the anchor's window. initReplayChanNumWindow must have run.
     */
    public static void showReplayChanNumWindow(View view){
        mReplayChanNumWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }



    /**
     * Drop-down list that does not take focus, so the window underneath keeps input focus while it
     * is shown. A pick sends the row's string under intendStr with the caller's what code and
     * closes it.
     */
    public static void initMailWindow(final Context context, Handler handler, List<String> timeList, int srceenWidth, int srceenHeight, final String intendStr, final int what){
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        View rootView = layoutInflater.inflate(R.layout.main_zhenlv, null);
        mMailWindow = new PopupWindow(rootView, srceenWidth, srceenHeight);
        // Without focus, Back reaches the window underneath instead of closing this popup.
        mMailWindow.setFocusable(false);
        mMailWindow.setOutsideTouchable(true);

        ListView listView = (ListView) rootView.findViewById(R.id.main_zhenlv_lv);

        SwitchTimeZoneAdapter switchTimeZoneAdapter = new SwitchTimeZoneAdapter(context, timeList);
        listView.setAdapter(switchTimeZoneAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString(intendStr,timeList.get(position));
                message.setData(bundle);
                message.what = what;
                handler.sendMessage(message);
                mMailWindow.dismiss();
            }
        });

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mMailWindow.setBackgroundDrawable(dw);

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMailWindow.dismiss();
            }
        });
    }

    /**
     * Anchored below the view. initMailWindow must have run.
     */
    public static void showMailWindow(View view){
        mMailWindow.showAsDropDown(view);
    }

    /**
     * Caller-sized viewer for one picture, loaded at screen width when picPath is non-empty. An
     * empty or null path leaves the ImageView as the layout set it.
     */
    public static void initShowHumanWindow(Context context, int srceenWidth, int srceenHeight, String picPath){
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        View rootView = layoutInflater.inflate(R.layout.pup_show_human, null);
        mShowHumanWindow = new PopupWindow(rootView, srceenWidth, srceenHeight);
        mShowHumanWindow.setFocusable(true);
        mShowHumanWindow.setOutsideTouchable(true);

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mShowHumanWindow.setBackgroundDrawable(dw);

        final ImageView imageView = (ImageView)rootView.findViewById(R.id.pup_show_human_iv);

        if (!TextUtils.isEmpty(picPath)) {
            // Disk caching is off but memory caching is left on, unlike the face viewer, so
            // reopening the same path can show the cached image.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.ic_launcher)
                    .override(ScreenUtil.getSrceenWidth(context), ScreenUtil.getSrceenWidth(context)*0)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(context).load(picPath).apply(options).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    imageView.setImageDrawable(resource);
                }
            });
        }

        LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.pup_show_human_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowHumanWindow.dismiss();
            }
        });
    }

    /**
     * Centered on the anchor's window. initShowHumanWindow must have run.
     */
    public static void showHumanWindow(View view){
        mShowHumanWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    /**
     * Full-screen notice page with agree and disagree areas. Agree stores "1" and disagree "0"
     * under the preference key privacy_show2, and each then closes the page. A tap on the root
     * layout closes it without storing anything. It takes no focus and ignores outside taps.
     */
    public static void initShowPrivacyWindow(final Activity activity){
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        View rootView = layoutInflater.inflate(R.layout.pup_show_privacy, null);
        mShowPrivacy = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mShowPrivacy.setFocusable(false);
        mShowPrivacy.setOutsideTouchable(false);

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mShowPrivacy.setBackgroundDrawable(dw);

        RelativeLayout relativeLayout1 = (RelativeLayout) rootView.findViewById(R.id.pup_show_privacy_agree);
        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "privacy_show2", "1");
                mShowPrivacy.dismiss();
            }
        });

        RelativeLayout relativeLayout2 = (RelativeLayout) rootView.findViewById(R.id.pup_show_privacy_dis);
        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "privacy_show2", "0");
                mShowPrivacy.dismiss();
            }
        });

        WebView webView = (WebView) rootView.findViewById(R.id.pup_show_privacy_wv);
        WebSettings webSettings = webView.getSettings();
        // JavaScript runs in the page, and the cache mode serves cached copies first, going to the
        // network only when none exists.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setUseWideViewPort(true); // 将图片调整到适合webView的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
        webSettings.setDisplayZoomControls(true);
        if (ScreenUtil.isHUAWEI())
            webSettings.setDefaultFontSize(12);
        else
            webSettings.setDefaultFontSize(12);

        webSettings.setLoadWithOverviewMode(true);
        // The page starts loading as soon as the window is built, before showPrivacyWindow is
        // called.
        webView.loadUrl("http://docs.example:8001/static/html/app_file.htm");

        LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.pup_show_privacy_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowPrivacy.dismiss();
            }
        });
    }

    /**
     * Centered on the anchor's window. initShowPrivacyWindow must have run.
     */
    public static void showPrivacyWindow(View view){
        mShowPrivacy.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    /**
     * Compact notice whose whole text becomes one link. Tapping the link opens the notice page
     * through an ACTION_VIEW intent, and tapping the read area stores "1" under privacy_show2 and
     * closes the popup. It takes no focus and has no background drawable.
     */
    public static void initShowPrivacyWindow2(final Activity activity){
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        View rootView = layoutInflater.inflate(R.layout.pup_show_privacy2, null);

        // Screen width less 200 px, e.g. 880 px on a 1080 px screen. The height wraps the content.
        int width2 = ScreenUtil.getSrceenWidth(activity) - 200;
        mShowPrivacy2 = new PopupWindow(rootView, width2, ViewGroup.LayoutParams.WRAP_CONTENT);
        mShowPrivacy2.setFocusable(false);
        mShowPrivacy2.setOutsideTouchable(true);

        RelativeLayout relativeLayout1 = (RelativeLayout) rootView.findViewById(R.id.privacy2_read);
        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "privacy_show2", "1");
                mShowPrivacy2.dismiss();
            }
        });

        TextView textView = (TextView) rootView.findViewById(R.id.privacy2_text);
        // The text is taken from the view's current text, which the layout supplies, so the span
        // from 0 to its length makes all of it the link.
        SpannableString msp = new SpannableString(textView.getText().toString());
        //设置下划线文字
        msp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Uri uri = Uri.parse("http://docs.example:8001/static/html/app_file.htm");
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // view intent.
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link drawing first; the color from R.color.lan and the
                // underline then override it.
                super.updateDrawState(ds);
                ds.setColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.lan));
                ds.setUnderlineText(true);
            }
        }, 0, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //需要添加这句，否则点击没有效果
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(msp);
    }

    /**
     * Centered on the anchor's window. initShowPrivacyWindow2 must have run.
     */
    public static void showPrivacyWindow2(View view){
        mShowPrivacy2.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * General notice with a title, a body and up to two labels. An empty or null label hides its
     * view: okTx "" with cancelTx "Close" shows only the second label. The only dismiss listener
     * sits on the find_read area.
     */
    public static void initShowFindWindow(final Activity activity, String title, String content, String okTx, String cancelTx){
        LayoutInflater layoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        View rootView = layoutInflater.inflate(R.layout.pup_show_find, null);

        int width2 = ScreenUtil.getSrceenWidth(activity) - 200;
        mShowFind = new PopupWindow(rootView, width2, ViewGroup.LayoutParams.WRAP_CONTENT);
        mShowFind.setFocusable(false);
        mShowFind.setOutsideTouchable(true);

        RelativeLayout relativeLayout1 = (RelativeLayout) rootView.findViewById(R.id.find_read);
        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowFind.dismiss();
            }
        });

        TextView textView1 = (TextView) rootView.findViewById(R.id.find_title);
        TextView textView2 = (TextView) rootView.findViewById(R.id.find_content);
        TextView textViewOK = (TextView) rootView.findViewById(R.id.find_text1);
        TextView textViewCancel = (TextView) rootView.findViewById(R.id.find_text2);
        textView1.setText(title);
        textView2.setText(content);

        if (TextUtils.isEmpty(okTx))
            textViewOK.setVisibility(View.GONE);
        else {
            textViewOK.setVisibility(View.VISIBLE);
            textViewOK.setText(okTx);
        }
        if (TextUtils.isEmpty(cancelTx))
            textViewCancel.setVisibility(View.GONE);
        else {
            textViewCancel.setVisibility(View.VISIBLE);
            textViewCancel.setText(cancelTx);
        }
    }

    /**
     * Centered on the anchor's window. initShowFindWindow must have run.
     */
    public static void showFindWindow(View view){
        mShowFind.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Dialog list that sends the chosen row's string, not its index, under intendStr with the
     * caller's what code. A titleStrID of 0 blanks the title, and timeStr marks the current row.
     */
    public static void initCommonListWindow(Context context, Handler handler, final List<String> list, int srceenWidth, int srceenHeight, final String intendStr, final int what, int titleStrID, final String timeStr){
        dialog = new Dialog(context,R.style.LoadWindowDialogStyle);
        dialog.show();
        View rootView = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);// 设置背景变暗程度，0(不变暗)-1（全暗）

        TextView textView = (TextView)rootView.findViewById(R.id.popup_aim);
        if (titleStrID == 0)
            textView.setText("");
        else
            textView.setText(CloudEyeAPP.getInstance().getString(titleStrID));

        ListView listView = (ListView) rootView.findViewById(R.id.main_zhenlv_lv);

        SwitchInterfaceAdapter2 switchInterfaceAdapter = new SwitchInterfaceAdapter2(context, list, timeStr);
        listView.setAdapter(switchInterfaceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString(intendStr,list.get(position));
                message.setData(bundle);
                message.what = what;
                handler.sendMessage(message);
                dialog.dismiss();
            }
        });

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same as initCommonListWindow, except that a pick equal to curCh as text sends nothing and
     * only closes the dialog: with curCh 3, tapping "3" just closes, while "4" sends "4".
     */
    public static void initCommonListWindow2(Context context, Handler handler, final List<String> list, int srceenWidth, int srceenHeight, final String intendStr, final int what, final int curCh, int titleStrID, final String timeStr){
        dialog = new Dialog(context,R.style.LoadWindowDialogStyle);
        dialog.show();
        View rootView = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);// 设置背景变暗程度，0(不变暗)-1（全暗）

        TextView textView = (TextView)rootView.findViewById(R.id.popup_aim);
        textView.setText(CloudEyeAPP.getInstance().getString(titleStrID));

        ListView listView = (ListView) rootView.findViewById(R.id.main_zhenlv_lv);

        SwitchInterfaceAdapter2 switchInterfaceAdapter = new SwitchInterfaceAdapter2(context, list, timeStr);
        listView.setAdapter(switchInterfaceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // The comparison is by string, so a row "03" does not equal curCh 3 and is sent.
                 if (!list.get(position).equals(curCh+"")) {
                     Message message = new Message();
                     Bundle bundle = new Bundle();
                     bundle.putString(intendStr, list.get(position));
                     message.setData(bundle);
                     message.what = what;
                     handler.sendMessage(message);
                }
                dialog.dismiss();
            }
        });

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


}
