/*
 * Builds and shows two independent list popups, each reporting the chosen row to the caller as a
 * Handler Message. Each init method inflates the pup_comlist layout, fills its ListView through
 * CommonListAdapter and stores the window in a static field. The matching show methods then
 * display that window, so init must run before show, and every init call replaces the window from
 * the previous call. A row click puts the row text into a Bundle under the caller's key, tags the
 * Message with the caller's what code, sends it and closes the window. The second popup skips
 * sending when the row equals the current value.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;

import java.util.List;

public class PopupUtils {
    /**
     * Used by initCommonListWindow and both first-popup show methods; it stays null until init
     * runs, so showing before init throws NullPointerException.
     */
    public static PopupWindow mCommonListWindow;// 弹窗
    /**
     * Plays the same role for the second popup family; a separate field lets both popups exist at
     * once without one overwriting the other.
     */
    public static PopupWindow mCommonListWindow2;// 弹窗

    /**
     * 初始化列表弹窗
     */
    public static void initCommonListWindow(Activity mAct, Handler mHandler, final List<String> list, int windowWidth,
                                            int windowHeight, final String key, final int what) {
        // The layout is inflated through the application instance; mAct is used only to build the
        // adapter.
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View parent = inflater.inflate(R.layout.pup_comlist, null);
        mCommonListWindow = new PopupWindow(parent, windowWidth, windowHeight);
        // The focusable and outside-touchable settings let the window take input and respond to
        // touches outside its bounds.
        mCommonListWindow.setFocusable(true);
        mCommonListWindow.setOutsideTouchable(true);

        ListView listView = (ListView) parent.findViewById(R.id.pup_comlist_lv);
        CommonListAdapter adapter = new CommonListAdapter(mAct, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 将选中项通过 Handler 发送出去
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // Index i maps straight into list, so the adapter must show rows in list order;
                // for example, tapping the third row sends list.get(2).
                bundle.putString(key, list.get(i));
                msg.setData(bundle);
                msg.what = what;
                mHandler.sendMessage(msg);
                mCommonListWindow.dismiss();
            }
        });
        mCommonListWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
        LinearLayout popLayout = (LinearLayout) parent.findViewById(R.id.pup_comlist_ly);
        // A click on the container layout, rather than on a list row, closes the window without
        // sending any message.
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommonListWindow.dismiss();
            }
        });
    }

    /**
     * 显示列表弹窗
     * @param mainView
     */
    public static void showCommonListWindow(View mainView) {
        // The popup is centred over the window that holds mainView, and the negative y offset
        // raises it by 100 pixels.
        mCommonListWindow.showAtLocation(mainView, Gravity.CENTER, 0, -100);
    }

    /**
     * 横屏下在view下边显示
     * @param mainView
     * @param poX x偏移
     * @param poY y偏移
     */
    public static void showCommonListWindow4Land(View mainView, int poX, int poY) {
        // The popup is anchored below mainView and shifted by poX and poY, instead of being
        // centred.
        mCommonListWindow.showAsDropDown(mainView, poX, poY);
    }

    /**
     * 初始化列表弹窗
     */
    public static void initCommonListWindow2(Activity mAct, Handler mHandler, final List<String> list, int windowWidth,
                                             int windowHeight, final String key, final int what, final int curCh) {
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View parent = inflater.inflate(R.layout.pup_comlist, null);
        mCommonListWindow2 = new PopupWindow(parent, windowWidth, windowHeight);
        mCommonListWindow2.setFocusable(true);
        mCommonListWindow2.setOutsideTouchable(true);

        ListView listView = (ListView) parent.findViewById(R.id.pup_comlist_lv);
        CommonListAdapter adapter = new CommonListAdapter(mAct, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            	
                // 选中项与当前值不同时才发送
            	if(!list.get(i).equals("" + curCh))
            	{
	                Message msg = new Message();
	                Bundle bundle = new Bundle();
	                bundle.putString(key, list.get(i));
	                msg.setData(bundle);
	                msg.what = what;
	                mHandler.sendMessage(msg);
            	}
                mCommonListWindow2.dismiss();
            }
        });
        mCommonListWindow2.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
        LinearLayout popLayout = (LinearLayout) parent.findViewById(R.id.pup_comlist_ly);
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommonListWindow2.dismiss();
            }
        });
    }

    /**
     * 显示列表弹窗
     * @param mainView
     */
    public static void showCommonListWindow2(View mainView) {
        mCommonListWindow2.showAtLocation(mainView, Gravity.CENTER, 0, -100);
    }

    /**
     * 横屏下在view下边显示
     * @param mainView
     * @param poX x偏移
     * @param poY y偏移
     */
    public static void showCommonListWindow4Land2(View mainView, int poX, int poY) {
        mCommonListWindow2.showAsDropDown(mainView, poX, poY);
    }
}
