/*
 * Declares the single Message callback through which a view receives presenter updates.
 */
package com.ml.cloudEye4AIPlus.presenter;

import android.os.Message;

/**
 * presenter通知view,统一消息回调方法
 */
public interface PersenterToView {
    boolean handleMessage(Message msg);
}
