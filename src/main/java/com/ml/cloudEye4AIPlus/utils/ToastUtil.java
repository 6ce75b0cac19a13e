package com.ml.cloudEye4AIPlus.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 吐司
 */

public class ToastUtil {
    private View mView;  //悬浮框所呈现的 View
    private WindowManager wdm; //窗口管理者
    private WindowManager.LayoutParams params; //布局参数设置类
    private double time;
    private Timer timer;

    /**
     * Uses a normal short Toast only to get its styled view, then shows that view in its own
     * window for a custom time.
     */
    private ToastUtil(Context context, String val, double time) {
        wdm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        timer = new Timer();
        Toast toastOrg = Toast.makeText(context, val, Toast.LENGTH_SHORT);
        mView = toastOrg.getView();
        this.params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        //透明
        params.format = PixelFormat.TRANSLUCENT;
        //获取原Toast 的动画
        toastOrg.getView().getAnimation();
        //设置Toast的动画
        params.windowAnimations = -1;
        // TYPE_TOAST lets the view be added without an Activity window.
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.setTitle("Toast");
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // Negative y with BOTTOM gravity moves the view 30 px lower than the usual toast position.
        params.y = -30;
        this.time = time;
    }

    /**
     * 创建新的悬浮窗Toast
     * @param context 上下文
     * @param val  要显示的文本
     * @param time  显示时间（秒）
     * @return
     */
    public static ToastUtil makeText(Context context, String val, double time) {
        return new ToastUtil(context, val, time);
    }

    /**
     * 显示Toast
     */
    public void show() {

        // show() may be called only once per instance, since adding the same view twice throws.
        wdm.addView(mView, params);

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so the removal is handed to the view's own thread.
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        cancel();
                    }
                });
            }
        }, (long) (time * 1000));
    }

    /**
     * 取消 Toast
     */
    public void cancel() {
        // The view may already be gone, such as after the timeout.
        if (mView.getParent() != null) {
            wdm.removeView(mView);
        }
        timer.cancel();
    }
}
