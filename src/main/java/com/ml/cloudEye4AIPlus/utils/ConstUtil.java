package com.ml.cloudEye4AIPlus.utils;

/**
 * App-wide constants.
 */
public class ConstUtil {

    /**
     * UDP port of the SDK's LAN device search (CloudEyeAPI.StartSearch) and of the direct-port
     * change sent with CloudEyeAPI.ConfigureDevice. An unprivileged port below the ephemeral
     * range, so it clashes neither with well-known services nor with the 10008 discovery of
     * DeviceSearcher.
     */
    public static final int SEARCH_PORT = 18600;

    /**
     * System languages as AppUtil.getSysLanguage() returns them: language and country joined by
     * "-". Callers compare the two Chinese ones with equals and the English one with startsWith.
     */
    public static final String LANGUAGE_ZH_CN = "zh-CN";
    public static final String LANGUAGE_ZH_TW = "zh-TW";
    public static final String LANGUAGE_EN_US = "en-US";

    /**
     * Default of the boolean switches read through SharedPreferencesUtil.get ("opensmartrule",
     * "opensmartresult"): off until the user turns them on.
     */
    public static final boolean SHARE_BOOLEAN = false;
}
