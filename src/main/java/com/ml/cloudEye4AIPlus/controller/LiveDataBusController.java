package com.ml.cloudEye4AIPlus.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Message bus between screens: a receiver registers a callback under a string key (MainActivity2
 * uses "MainActivity2"), and any screen sends a Message to that key. The callback always runs on
 * the main thread, or on the looper of the Handler given at registration.
 */
public class LiveDataBusController {

    /**
     * Receiver side of the bus; the same signature as PersenterToView, so a view can take bus
     * messages and presenter messages in one handleMessage.
     */
    public interface LiveDataBusCallBack {
        boolean handleMessage(Message msg);
    }

    private static volatile LiveDataBusController sInstance;

    /**
     * One key may have several receivers; each gets its own copy of every message.
     */
    private final HashMap<String, List<Register>> mRegisterMap = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private LiveDataBusController() {
    }

    public static LiveDataBusController getInstance() {
        if (sInstance == null) {
            synchronized (LiveDataBusController.class) {
                if (sInstance == null) {
                    sInstance = new LiveDataBusController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Registers callBack under key. handler chooses the thread the callback runs on; null means
     * the main thread. Registering the same callback and handler twice under one key keeps one
     * entry.
     */
    public void addRegister(String key, LiveDataBusCallBack callBack, Handler handler) {
        if (key == null || callBack == null) {
            return;
        }
        Handler target = handler != null ? handler : mMainHandler;
        synchronized (mRegisterMap) {
            List<Register> list = mRegisterMap.get(key);
            if (list == null) {
                list = new ArrayList<>();
                mRegisterMap.put(key, list);
            }
            for (Register register : list) {
                if (register.callBack == callBack && register.handler == target) {
                    return;
                }
            }
            list.add(new Register(callBack, target));
        }
    }

    /**
     * Removes callBack from key. With a null handler every registration of that callback under the
     * key goes; otherwise only the one made with that handler. Messages already posted to a removed
     * callback are dropped.
     */
    public void removeRegister(String key, LiveDataBusCallBack callBack, Handler handler) {
        if (key == null || callBack == null) {
            return;
        }
        synchronized (mRegisterMap) {
            List<Register> list = mRegisterMap.get(key);
            if (list == null) {
                return;
            }
            for (int i = list.size() - 1; i >= 0; i--) {
                Register register = list.get(i);
                if (register.callBack == callBack && (handler == null || register.handler == handler)) {
                    register.removed = true;
                    list.remove(i);
                }
            }
            if (list.isEmpty()) {
                mRegisterMap.remove(key);
            }
        }
    }

    /**
     * Sends msg to every receiver registered under key. A receiver whose thread is the calling
     * thread gets it at once; the others get it posted to their looper. A message for a key with
     * no receiver is dropped, and false is returned.
     */
    public boolean sendBusMessage(String key, Message msg) {
        if (key == null || msg == null) {
            return false;
        }
        List<Register> receivers;
        synchronized (mRegisterMap) {
            List<Register> list = mRegisterMap.get(key);
            if (list == null || list.isEmpty()) {
                LogUtils.i("LiveDataBus: no receiver for " + key + ", message " + msg.what + " dropped");
                return false;
            }
            receivers = new ArrayList<>(list);
        }
        for (final Register register : receivers) {
            // Each receiver gets a copy, so one that keeps or changes the message does not affect
            // the others, and the sender may reuse its own.
            final Message copy = Message.obtain(msg);
            if (Looper.myLooper() == register.handler.getLooper()) {
                register.callBack.handleMessage(copy);
            } else {
                register.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The receiver may have unregistered before the post runs.
                        if (!register.removed) {
                            register.callBack.handleMessage(copy);
                        }
                    }
                });
            }
        }
        return true;
    }

    private static class Register {
        final LiveDataBusCallBack callBack;
        final Handler handler;
        volatile boolean removed = false;

        Register(LiveDataBusCallBack callBack, Handler handler) {
            this.callBack = callBack;
            this.handler = handler;
        }
    }
}
