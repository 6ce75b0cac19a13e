/*
 * Tells a single click on a view from a double click by counting clicks and deciding 400 ms after
 * the first one. Each click raises a shared counter and queues a delayed check. The first check to
 * run reports one or two clicks to the callback, drops the checks still queued and resets the
 * counter, so three or more quick clicks report nothing.
 */
package com.ml.cloudEye4AIPlus.utils;

import android.os.Handler;
import android.view.View;

public class DoubleClick implements View.OnClickListener {

    private int mTimeout = 400;//双击最大时间间隔
    private Handler mHandler;//用来实现延迟
    private int mClickCount = 0;//记录点击次数
    private MyClickCallBack mMyClickCallBack;

    public DoubleClick(MyClickCallBack mMyClickCallBack) {
        this.mMyClickCallBack = mMyClickCallBack;
        // Handler() binds to the calling thread's Looper, so this must be built on a thread that
        // has one, such as the main thread.
        mHandler = new Handler();
    }

    @Override
    public void onClick(final View v) {
        mClickCount++;
        //延时
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mClickCount == 1) {
                    //单击
                    mMyClickCallBack.oneClick(v);
                } else if (mClickCount == 2) {
                    //双击
                    mMyClickCallBack.doubleClick(v);
                }
                mHandler.removeCallbacksAndMessages(null);
                mClickCount = 0;
            }
        }, mTimeout);
    }

    //自定义回调接口，用来回调单击点击事件和双击点击事件
    public interface MyClickCallBack {
        public void oneClick(View v);
        public void doubleClick(View v);
    }
}
