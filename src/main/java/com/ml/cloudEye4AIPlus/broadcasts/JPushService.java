/*
 * Declares an app-owned subclass of the JPush common service that adds no members.
 */
package com.ml.cloudEye4AIPlus.broadcasts;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
    // 继承极光推送公共Service
}
