package com.ml.cloudEye4AIPlus.aliyun;

/**
 * 提供HTTP连接必须的基础配置
 */
public class AppConfiguration {
	/**
	 * 应用对应的APPKEY
	 */
	public static final String APP_KEY = "";
	/**
	 * 应用对应的APPSECRET
	 */
	public static final String APP_SECRET = "";
	/**
	 * 应用的网关host地址
	 */
	public static final String APP_HOST = "";
	/**
	 * HTTP连接超时时间，单位秒
	 */
	public static final int APP_CONNECTION_TIMEOUT = 5;
	/**
	 * 标识是否使用HTTPS连接，true代表使用HTTPS
	 */
	public static final boolean IS_HTTPS = false;
}
