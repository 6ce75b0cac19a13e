/*
 * Builds and shows one app-wide popup from the main_alarm layout, full screen width and 5/11 of
 * the screen height. initAlarmWindow must run before showAlarmWindow, because the popup is held in
 * the static mPopupWindow, and each init call replaces it.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;

public class AlarmFragment {

    public static PopupWindow mPopupWindow;

    public static void initAlarmWindow(Context context, Handler mHandler) {
        int height;


        LayoutInflater mLayoutInflater = (LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        WindowManager mWindowManager = (WindowManager)context.getSystemService(context.WINDOW_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.main_alarm, null);
        height = ScreenUtil.getSrceenHeightv2(context);

        // Integer division: a 1920-pixel screen height gives 1920 * 5 / 11 = 872.
        int l = height * 5 / 11;
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, l);

        // Being focusable and outside-touchable lets the popup take input and be dismissed by a
        // touch outside it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));


    }

    public static void showAlarmWindow(View view) {
        mPopupWindow.showAsDropDown(view);
    }
}
