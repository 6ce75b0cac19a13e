package com.ml.cloudEye4AIPlus.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The phone's current network.
 */
public class NetworkUtil {

    /** 没有网络 */
    private static final int NETWORK_NONE = -1;
    /** 移动数据 */
    private static final int NETWORK_MOBILE = 0;
    /** WIFI（以太网同样算局域网） */
    private static final int NETWORK_WIFI = 1;

    /**
     * -1 when no network is connected, 1 on Wi-Fi (or Ethernet, which reaches the LAN the same
     * way), 0 on mobile data or any other connected network.
     */
    public static int getNetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NETWORK_NONE;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI
                || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NETWORK_WIFI;
        }
        return NETWORK_MOBILE;
    }
}
