package com.ml.cloudEye4AIPlus.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi helper over the system WifiManager: the Wi-Fi setup screens scan, read the current SSID
 * and build configurations here, and they call the shared wifiManager themselves to add, enable
 * and disable networks. newInstance must be given the WifiManager first; the static readers fall
 * back to the application's WifiManager until then.
 */
public class WifiAutoConnectManager {

    /**
     * The manager set by the last newInstance call.
     */
    public static WifiManager wifiManager = null;

    /**
     * 加密方式
     */
    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS
    }

    private WifiAutoConnectManager() {
    }

    public static WifiAutoConnectManager newInstance(WifiManager manager) {
        wifiManager = manager;
        return new WifiAutoConnectManager();
    }

    private static WifiManager manager() {
        if (wifiManager == null) {
            wifiManager = (WifiManager) CloudEyeAPP.getInstance().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
        }
        return wifiManager;
    }

    /**
     * 打开WIFI：asks the system to turn Wi-Fi on when it is off; the caller waits while the state
     * is WIFI_STATE_ENABLING.
     */
    public void openWifi() {
        WifiManager manager = manager();
        if (manager != null && !manager.isWifiEnabled()) {
            manager.setWifiEnabled(true);
        }
    }

    /**
     * 查看以前是否也配置过这个网络：the saved configuration whose SSID is ssid, or null.
     */
    public WifiConfiguration isExsits(String ssid) {
        WifiManager manager = manager();
        if (manager == null || ssid == null) {
            return null;
        }
        List<WifiConfiguration> configs = manager.getConfiguredNetworks();
        if (configs == null) {
            return null;
        }
        String quoted = "\"" + ssid + "\"";
        for (WifiConfiguration config : configs) {
            if (quoted.equals(config.SSID) || ssid.equals(config.SSID)) {
                return config;
            }
        }
        return null;
    }

    /**
     * 创建一个新的WIFI配置 for ssid with the given password and cipher type; its networkId is -1
     * until the caller adds it with wifiManager.addNetwork. An open network ignores the password.
     */
    public WifiConfiguration createWifiInfo(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = "\"" + ssid + "\"";
        if (password == null) {
            password = "";
        }
        if (type == WifiCipherType.WIFICIPHER_NOPASS) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == WifiCipherType.WIFICIPHER_WEP) {
            // A WEP key of 10, 26 or 58 hex digits is given as is; any other key is ASCII and
            // goes in quotes.
            if (isHexWepKey(password)) {
                config.wepKeys[0] = password;
            } else {
                config.wepKeys[0] = "\"" + password + "\"";
            }
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        } else if (type == WifiCipherType.WIFICIPHER_WPA) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        }
        config.status = WifiConfiguration.Status.ENABLED;
        return config;
    }

    private static boolean isHexWepKey(String key) {
        int len = key.length();
        if (len != 10 && len != 26 && len != 58) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            char c = key.charAt(i);
            if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F'))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 开始扫描：true when the system accepted the scan request; the results come with the
     * SCAN_RESULTS_AVAILABLE_ACTION broadcast.
     */
    public static boolean startStan() {
        WifiManager manager = manager();
        return manager != null && manager.startScan();
    }

    /**
     * 扫描结果：the last scan's networks, never null.
     */
    public static List<ScanResult> getScanResults() {
        WifiManager manager = manager();
        List<ScanResult> list = manager == null ? null : manager.getScanResults();
        return list == null ? new ArrayList<ScanResult>() : list;
    }

    /**
     * 当前连接的WIFI名称, without the quotes the system adds; "" when not connected or when the
     * system hides it (no location permission).
     */
    public static String getSSID() {
        WifiManager manager = manager();
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        String ssid = info.getSSID();
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        if (WifiManager.UNKNOWN_SSID.equals(ssid) || "<unknown ssid>".equals(ssid) || "0x".equals(ssid)) {
            return "";
        }
        return ssid;
    }

    /**
     * 获取热点的加密类型 from the last scan: WPA for any WPA/WPA2/WPA3 (PSK or SAE) network, WEP
     * for WEP, otherwise (also for a network not in the scan) no password.
     */
    public static WifiCipherType getCipherType(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return WifiCipherType.WIFICIPHER_NOPASS;
        }
        for (ScanResult result : getScanResults()) {
            if (!ssid.equals(result.SSID)) {
                continue;
            }
            String capabilities = result.capabilities == null ? "" : result.capabilities;
            if (capabilities.contains("WPA") || capabilities.contains("RSN") || capabilities.contains("SAE")) {
                return WifiCipherType.WIFICIPHER_WPA;
            } else if (capabilities.contains("WEP")) {
                return WifiCipherType.WIFICIPHER_WEP;
            } else {
                return WifiCipherType.WIFICIPHER_NOPASS;
            }
        }
        return WifiCipherType.WIFICIPHER_NOPASS;
    }

    /**
     * 信号强度等级 0 .. numLevels-1 for a scan result's level (RSSI in dBm).
     */
    public static int getSignalNumsLevel(int rssi, int numLevels) {
        return WifiManager.calculateSignalLevel(rssi, numLevels);
    }

    /**
     * 本机在WIFI中的IP地址, dotted ("192.168.1.5"); "0.0.0.0" when Wi-Fi has no address.
     */
    public static String getIpAddress() {
        WifiManager manager = manager();
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        // WifiInfo gives the address with its first byte lowest.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
