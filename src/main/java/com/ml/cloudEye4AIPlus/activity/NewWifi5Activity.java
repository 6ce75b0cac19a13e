/*
 * Joins the phone to the Wi-Fi network passed in as "ssid"/"psw", finds the device on that
 * network, shows its IP and, on "finish", saves it as a device record. The init method posts
 * ConnectAsyncTask 500 ms after start, and that task enables the network on a background thread.
 * The receiver registered in onResume passes network states to setWifiState, which writes the
 * shared volatile isLinked flag. The task reads that flag after an 8 s wait to decide whether to
 * report failure. A CONNECTED state for the wanted SSID starts the radar sweep, a 20 s countdown
 * and startSearch, whose result reaches LoginHandler as a GET_IP_SUCCEED or GET_IP_FAILED message
 * that stops the sweep and the countdown.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.DeviceSearcher;
import com.ml.cloudEye4AIPlus.utils.TxVoiceUtil;
import com.ml.cloudEye4AIPlus.utils.WifiAutoConnectManager;
import com.ml.cloudEye4AIPlus.views.RadarView;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Set;

public class NewWifi5Activity extends BaseActivity implements View.OnClickListener{

	/**
	 * Message codes that startSearch sends to LoginHandler; GET_IP_SUCCEED carries the found IP
	 * string as msg.obj.
	 */
	private static final int GET_IP_FAILED = 222;
	private static final int GET_IP_SUCCEED = 333;

	TextView		mHelpView;//点击连接WIFI 按钮

	ImageView		mBackView;//返回按钮
	EditText		mUid;//需要连接的UID


	EditText		mIP;//搜索到的设备IP
	RadarView		mRadarView;//雷达
	TextView		mShowView;//显示配网的状态

	TextView		mSearchView;//搜索按钮
	RelativeLayout	mSearchLayout;
	RelativeLayout	mFinishLayout;

	/**
	 * Countdown created in init; while it ticks, the search and finish layouts cannot be clicked.
	 */
	TimeCount		mTimeCount;

	/**
	 * Full "DevUid" extra, used as the key to read and remove the old CloudEyeAPP.mLoginMap entry.
	 */
	String 			mNeedUid = "";
	/**
	 * Short id that the device search matches against and that the saved record and new login
	 * entry use.
	 */
	String 			mTempUid = "";
	LoginHandler	mLoginHandler = new LoginHandler(this);

	/**
	 * Repaint loop for the radar; every search path creates it before calling startSearch, so
	 * LoginHandler can interrupt it without a null check.
	 */
	private Thread radarSweepThread=null;
	Animation		radarAnimEnter = null;
	Animation		radarAnimExit = null;
	/**
	 * Pending Wi-Fi connect task; onPostExecute sets it back to null.
	 */
	ConnectAsyncTask mConnectAsyncTask = null;

	String mNeedSsid = "";
	String mNeedPsw = "";
	/**
	 * Written on the main thread by setWifiState and read by ConnectAsyncTask on its background
	 * thread after its 8 s sleep, hence volatile.
	 */
	volatile boolean isLinked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// When extras are present, "DevUid" must be present too, since split is called on it
		// directly; without extras all three strings stay empty.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mNeedUid = extras.getString("DevUid");
			mNeedSsid = extras.getString("ssid");
			mNeedPsw = extras.getString("psw");

			// mTempUid is the part of DevUid before the first ':' ("ABC123:ip:port" or "ABC123" give
			// "ABC123").
			mTempUid = mNeedUid.split(":")[0];
		}
		setContentView(R.layout.activity_newwifi3);
		init();
		initWifiState();
	}

	public void init() {
		//点击连接WIFI 按钮
		mHelpView	= (TextView) findViewById(R.id.newwifi3_help);
		//连接方式
		String str = getString(R.string.string_new_wifi_help15)+mNeedSsid;
		SpannableString colorHelp = new SpannableString(str);
		ClickableSpan span = new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.red));  // 设置文字颜色
				ds.setUnderlineText(true);
			}

			@Override
			public void onClick(View widget) {

			}
		};
		colorHelp.setSpan(span, 0, colorHelp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mHelpView.setMovementMethod(LinkMovementMethod.getInstance());
		mHelpView.setText(colorHelp);
		mHelpView.setOnClickListener(NewWifi5Activity.this);

		//标题栏 返回按钮
		mBackView	= (ImageView) 		findViewById(R.id.newwifi3_back);
		mBackView.setOnClickListener(NewWifi5Activity.this);
		//设备ID
		mUid		= (EditText) 		findViewById(R.id.newwifi3_devuid);
		//设备地址
		mIP			= (EditText) 		findViewById(R.id.newwifi3_ip);
		mRadarView = (RadarView) findViewById(R.id.newwifi3_radar);
		//显示配网的状态
		mShowView	= (TextView) 		findViewById(R.id.newwifi3_port);
		//搜索按钮
		mSearchView		= (TextView)		findViewById(R.id.newwifi3_saomview);
		mSearchLayout	= (RelativeLayout)	findViewById(R.id.newwifi3_saom);
		mFinishLayout	= (RelativeLayout)	findViewById(R.id.newwifi3_wanc);

		mSearchLayout.setOnClickListener(NewWifi5Activity.this);
		mFinishLayout.setOnClickListener(NewWifi5Activity.this);

		mUid.setText(mTempUid);

		radarAnimEnter=AnimationUtils.loadAnimation(this, R.anim.radar_anim_enter);
		radarAnimExit=AnimationUtils.loadAnimation(this, R.anim.radar_anim_exit);
		// 20000 ms total with ticks every 1000 ms; onTick shows whole seconds left, e.g. 15400 ms
		// remaining shows "15".
		mTimeCount = new TimeCount(20000, 1000);

		// Runs on the main thread through LoginHandler half a second after init. Any earlier task
		// is cancelled first, so only one connect attempt is pending at a time.
		mLoginHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mConnectAsyncTask != null) {
					mConnectAsyncTask.cancel(true);
					mConnectAsyncTask = null;
				}
				// The cipher type is worked out from the SSID alone and chooses the branch taken
				// in doInBackground.
				mConnectAsyncTask = new ConnectAsyncTask(mNeedSsid, mNeedPsw, WifiAutoConnectManager.getCipherType(mNeedSsid));
				mConnectAsyncTask.execute();
				isLinked = false;
			}
		},500);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is live only between onResume and onPause, so state changes while paused
		// never reach setWifiState.
		registerReceiver(mWifiConnectBroadcastReceiver, mWifiConnectIntentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so the exception is caught and logged.
		try {
			unregisterReceiver(mWifiConnectBroadcastReceiver);//注销广播
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.newwifi3_back: {//点击返回
				finish();
			}
			break;
			case R.id.newwifi3_help: {//点击连接WIFI 按钮
				startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
			}
			break;
			case R.id.newwifi3_saom: {//搜索
				// Manual search: radar animation, a new sweep thread, the countdown that locks
				// both buttons, then the UID search.
				mRadarView.startAnimation(radarAnimEnter);
				radarSweepThread = new Thread(new RadarSweep());
				radarSweepThread.start();
				mTimeCount.start();
				startSearch();
			}
			break;
			case R.id.newwifi3_wanc: {//完成
				// Finishing needs a login entry under the full mNeedUid; without one the click
				// does nothing.
				mIP.getText().toString().trim();

				DeviceLoginInfo tempdeviceLoginInfo = null;
				synchronized (CloudEyeAPP.mLoginMap) {
					tempdeviceLoginInfo = CloudEyeAPP.mLoginMap.get(mNeedUid);
				}
				if(tempdeviceLoginInfo==null){
					return;
				}
				DeviceRecord record = new DeviceRecord();
				record.setDevName(tempdeviceLoginInfo.getDevname());
				record.setUserName(tempdeviceLoginInfo.getUsername());
				record.setPassword(tempdeviceLoginInfo.getPassword());
				// The new record copies name, user and password from the login entry, with type
				// 255 and state 3.
				record.setDevType(255);
				record.setDevState(3);

				// The handle is read before the entry is removed. A handle of 0 adds nothing to
				// mLogoutMap; any other value is queued there under the full uid.
				long handle = CloudEyeAPP.getUserId(mNeedUid);
				//整理数据
				synchronized(CloudEyeAPP.mLoginMap)
				{
					CloudEyeAPP.mLoginMap.remove(mNeedUid);
				}

				if(handle!=0){
					synchronized(CloudEyeAPP.mLogoutMap)//add logout
					{
						CloudEyeAPP.mLogoutMap.put(mNeedUid,handle);
					}
				}

				// Fresh login entry: handle 0, offline, every counter, code and version set to 0,
				// with the same credentials as the record.
				DeviceLoginInfo mTempDeviceLoginInfo = new DeviceLoginInfo();
				mTempDeviceLoginInfo.setHandle(0l);
				mTempDeviceLoginInfo.setState(0);

				mTempDeviceLoginInfo.setDevname(record.getDevName());
				mTempDeviceLoginInfo.setUsername(record.getUserName());
				mTempDeviceLoginInfo.setPassword(record.getPassword());
				mTempDeviceLoginInfo.setNatType(0);
				mTempDeviceLoginInfo.setDevType(255);

				mTempDeviceLoginInfo.setAlarmInNum(0);//set online alarm num

				mTempDeviceLoginInfo.setDiskNum(0);
				mTempDeviceLoginInfo.setTryCount(0);//set tryagain 0 for pre no login
				mTempDeviceLoginInfo.setOnline(false);

				mTempDeviceLoginInfo.setErrorCode(0);
				mTempDeviceLoginInfo.setVersion(0);
				mTempDeviceLoginInfo.setBuildDate(0);
				mTempDeviceLoginInfo.setUpgrade(0);

				mTempDeviceLoginInfo.setmSupportAlarm(0);
				mTempDeviceLoginInfo.setAlarmType(0);
				// The stored UID is the part before the first ':'. The alarm rule cleanup still
				// uses the full mNeedUid.
				record.setUid(mTempUid);
				// The records under the full and the short id are deleted before it is added, so a
				// repeated finish leaves one record for the device and never two.
				CloudEyeAPP.getDeviceDB().delDeviceRecord(mNeedUid);//del old
				CloudEyeAPP.getDeviceDB().delDeviceRecord(mTempUid);
				CloudEyeAPP.getDeviceDB().addDeviceRecord(record);//create new

				// Alarm rules are cleared under the full id, while uploadDevice gets the short id
				// from the record.
				CloudEyeAPP.getAlarmRuleDB().delAlarmRuleRecord(mNeedUid);
				CloudEyeAPP.onSubcribeAlarm(2,mNeedUid);
				CloudEyeAPP.uploadDevice("2",record.getUid());

				// The login entry moves from the full key to the short one, e.g. removed under
				// "ABC123:x" and added under "ABC123".
				synchronized (CloudEyeAPP.mLoginMap) {
					CloudEyeAPP.mLoginMap.put(record.getUid(), mTempDeviceLoginInfo);
				}

				// If NewWifi4Activity is still in the stack, the app-wide finishActivitys call
				// runs first; then the three wizard screens are closed through their static
				// helpers, and finally this one.
				if(AppUtil.isExistActivity(NewWifi4Activity.class, NewWifi5Activity.this)){
					CloudEyeAPP.getInstance().finishActivitys();
				}

				NewWifi4Activity.finishActivity();
				RemoteFunctionActivity.finishActivity();
				RemoteConfigActivity.finishActivity();

				finish();
			}
			break;
			default:
		}
	}

	public  void startSearch() {
		// Searches by the short id. The callback only posts messages and never touches views, so
		// the UI changes happen in LoginHandler.
		new DeviceSearcher(mTempUid) {//UID搜索获取设备IP
			@Override
			public void onSearchStart() {
			}

			@Override
			public void onSearchFinish(Set deviceSet) {
				LogUtils.e("==Set="+deviceSet);
				// The first bean whose name equals mTempUid exactly wins and the loop stops. An
				// empty set, or a set with no exact match, sends GET_IP_FAILED.
				if (deviceSet.size() != 0) {
					boolean findDevice = false;
					// The raw Set is treated as holding DeviceSearcher.DeviceBean elements; any
					// other element type would fail with a ClassCastException in the loop.
					Set<DeviceSearcher.DeviceBean> set = deviceSet;
					Iterator<DeviceSearcher.DeviceBean> it = set.iterator();
					while (it.hasNext()) {
						DeviceSearcher.DeviceBean deviceBean = it.next();
						LogUtils.e("==deviceBean="+deviceBean.getIp()+"==="+"==uid=="+deviceBean.getName());
						if (deviceBean.getName().equals(mTempUid)) {
							findDevice = true;
							Message msg = mLoginHandler.obtainMessage(GET_IP_SUCCEED, deviceBean.getIp());
							mLoginHandler.sendMessage(msg);
							break;
						}
					}
					if(!findDevice){
						mLoginHandler.sendMessage(mLoginHandler.obtainMessage(GET_IP_FAILED));
					}
				} else {
					mLoginHandler.sendMessage(mLoginHandler.obtainMessage(GET_IP_FAILED));
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and the key is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/*************************************Wifi***************************************/
	private WifiAutoConnectManager mWifiAutoConnectManager;
	private BroadcastReceiver mWifiConnectBroadcastReceiver;//WiFi 反应者
	private IntentFilter mWifiConnectIntentFilter;//WiFi 过滤器类型

	//wifi广播接收
	public void initWifiState() {
		// The WifiManager comes from the application context, not from this activity.
		mWifiAutoConnectManager = WifiAutoConnectManager.newInstance((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));
		mWifiConnectBroadcastReceiver = new BroadcastReceiver() {

					@Override
					public void onReceive(Context context, Intent intent) {
						final String action = intent.getAction();
						LogUtils.d("=action=" + action);
						if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {//wifi开关状态广播
							intent.getIntExtra("wifi_state", WifiManager.WIFI_STATE_UNKNOWN);
						} else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
							// 123 is only the default when the extra is missing; a value of 1 is
							// logged as a password error.
							int temp = intent.getIntExtra("supplicantError", 123);
							LogUtils.e("linkWifiResult:" + temp);
							if (temp == 1) {
								LogUtils.e("onReceive:密码错误");
							}
						} else if (action.equals("android.net.wifi.STATE_CHANGE")) {
							NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
							NetworkInfo.DetailedState state = info.getDetailedState();
							setWifiState(NetworkInfo.DetailedState.valueOf(state.name()));
						}

					}
		};
		mWifiConnectIntentFilter = new IntentFilter();
		mWifiConnectIntentFilter.addAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
		mWifiConnectIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);//网络连接状态改变
		mWifiConnectIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);//接入点完全验证
		mWifiConnectIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//wifi状态改变
	}

	/**
	 * Only CONNECTED to the wanted SSID sets isLinked to true. CONNECTING, DISCONNECTED,
	 * DISCONNECTING and FAILED clear it, and other states leave it as it is.
	 */
	public void setWifiState(NetworkInfo.DetailedState state) {
		if (state == NetworkInfo.DetailedState.AUTHENTICATING) {
		} else if (state == NetworkInfo.DetailedState.BLOCKED) {
		} else if (state == NetworkInfo.DetailedState.CONNECTED) {
			if (mNeedSsid.equals(mWifiAutoConnectManager.getSSID())) {
				isLinked = true;
				// The voice prompt plays 2 s after the connection, and the search starts after 1
				// s. Each matching CONNECTED broadcast schedules another round, so the old sweep
				// thread is interrupted before a new one starts.
				mLoginHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						new TxVoiceUtil(getString(R.string.string_new_wifi_help9));
					}
				},2*1000);

				mLoginHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mRadarView.startAnimation(radarAnimEnter);
						if(radarSweepThread!=null){
							radarSweepThread.interrupt();
							radarSweepThread=null;
						}
						radarSweepThread = new Thread(new RadarSweep());
						radarSweepThread.start();
						mTimeCount.start();
						startSearch();
					}
				},1000);

			}
		} else if (state == NetworkInfo.DetailedState.CONNECTING) {
			isLinked = false;
		} else if (state == NetworkInfo.DetailedState.DISCONNECTED) {
			isLinked = false;
		} else if (state == NetworkInfo.DetailedState.DISCONNECTING) {
			isLinked = false;
		} else if (state == NetworkInfo.DetailedState.FAILED) {
			isLinked = false;
		}

	}


	/**
	 * Connects to the given network off the main thread. A saved configuration is re-enabled;
	 * otherwise a new one is created, except that an open network with no password asks the user
	 * for one.
	 */
	class ConnectAsyncTask extends AsyncTask<Void, Void, Boolean> {
		private String ssid;
		private String password;
		private WifiAutoConnectManager.WifiCipherType type;
		WifiConfiguration tempConfig;

		public ConnectAsyncTask(String ssid, String password,
								WifiAutoConnectManager.WifiCipherType type) {
			this.ssid = ssid;
			this.password = password;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// After a 100 ms pause, the task polls every 100 ms for as long as the adapter
				// reports WIFI_STATE_ENABLING.
				Thread.sleep(100);
			} catch (InterruptedException ie) {
				LogUtils.e(ie.toString());
			}


			mWifiAutoConnectManager.openWifi();
			while (mWifiAutoConnectManager.wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					LogUtils.e(ie.toString());
				}
			}

			//没必要每次都进行配置
			tempConfig = mWifiAutoConnectManager.isExsits(ssid);
			//禁用所有的wifi
			for (WifiConfiguration wifiConfiguration : mWifiAutoConnectManager.wifiManager.getConfiguredNetworks()) {
				mWifiAutoConnectManager.wifiManager.disableNetwork(wifiConfiguration.networkId);
			}

			if (tempConfig != null) {
				LogUtils.d(ssid + "配置过！");
				// For secured networks, the task sleeps 8 s and then checks isLinked. If it is
				// still false, the configuration is disabled and a failure dialog is shown unless
				// the activity is finishing. The return value is the enableNetwork result,
				// whatever the wait found.
				boolean result = mWifiAutoConnectManager.wifiManager.enableNetwork(tempConfig.networkId, true);
				isLinked = false;
				LogUtils.d("rrr==" + result + "==ttt==" + type);
				if (!isLinked && type != WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS) {
					try {
						Thread.sleep(8000);
						if (!isLinked) {
							LogUtils.d(ssid + "连接失败！");
							mWifiAutoConnectManager.wifiManager.disableNetwork(tempConfig.networkId);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									String failTip = getString(R.string.dev_wifi_config_conn_wifi) + "-" + ssid + getString(R.string.dev_wifi_config_failed);
									if(NewWifi5Activity.this.isFinishing()){return;}
									new AlertDialog.Builder(NewWifi5Activity.this).setTitle(failTip).
											setMessage(getString(R.string.dev_wifi_config_please_check_psw))
											.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											})
											.show();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				LogUtils.d("result=" + result);
				return result;
			} else {
				LogUtils.d(ssid + "没有配置过！");
				// Open network without a saved configuration: a non-empty password is used as is.
				// An empty one shows a password dialog and returns false at once; its connect
				// button builds, adds and enables the configuration on a new thread.
				if (type == WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS){
					if (!TextUtils.isEmpty(password)) {
						WifiConfiguration wifiConfig = mWifiAutoConnectManager.createWifiInfo(ssid, password, type);
						if (wifiConfig == null) {
							LogUtils.d("wifiConfig is null!");
							return false;
						}
						LogUtils.d(wifiConfig.SSID);
						int netID = mWifiAutoConnectManager.wifiManager.addNetwork(wifiConfig);
						boolean enable = mWifiAutoConnectManager.wifiManager.enableNetwork(netID, true);
						LogUtils.d("3799enableNetwork status enable=" + enable);
						return enable;
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							final EditText inputServer = new EditText(NewWifi5Activity.this);
							AlertDialog.Builder builder = new AlertDialog.Builder(NewWifi5Activity.this).setTitle("请输入密码").setView(inputServer)
									.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							builder.setPositiveButton("连接", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									password = inputServer.getText().toString();
									new Thread(new Runnable() {
										@Override
										public void run() {
											WifiConfiguration wifiConfig = mWifiAutoConnectManager.createWifiInfo(ssid, password, type);
											if (wifiConfig == null) {
												LogUtils.d("wifiConfig is null!");
												return;
											}
											LogUtils.d(wifiConfig.SSID);
											int netID = mWifiAutoConnectManager.wifiManager.addNetwork(wifiConfig);
											boolean enabled = mWifiAutoConnectManager.wifiManager.enableNetwork(netID, true);
											LogUtils.d("enableNetwork status enable=" + enabled);
										}
									}).start();
								}
							});
							builder.show();
						}
					});
					return false;
				}
				LogUtils.d("33新建wifi模式");
				WifiConfiguration wifiConfig = mWifiAutoConnectManager.createWifiInfo(ssid, password, type);
				if (wifiConfig == null) {
					LogUtils.d("wifiConfig is null!");
					return false;
				}
				// A networkId of -1 means the configuration is not yet known to WifiManager, so it
				// is added to get a real id before enabling.
				int netID = wifiConfig.networkId;
				LogUtils.d("33==21111="+netID);
				if (netID == -1) {
					netID = mWifiAutoConnectManager.wifiManager.addNetwork(wifiConfig);
				}
				LogUtils.d("33==2222="+netID);
				boolean enabled = mWifiAutoConnectManager.wifiManager.enableNetwork(netID, true);
				LogUtils.d("enableNetwork status enable=" + enabled);
				isLinked = false;
				// Same 8 s check as the saved-configuration branch, disabling the newly added id
				// if isLinked is still false.
				if (!isLinked && type != WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS) {
					try {
						Thread.sleep(8000);
						if (!isLinked) {
							LogUtils.d(ssid + "连接失败！");
							mWifiAutoConnectManager.wifiManager.disableNetwork(netID);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									String failTip = getString(R.string.dev_wifi_config_conn_wifi) + "-" + ssid + getString(R.string.dev_wifi_config_failed);
									if(NewWifi5Activity.this.isFinishing()){return;}
									new AlertDialog.Builder(NewWifi5Activity.this).setTitle(failTip).
											setMessage(getString(R.string.dev_wifi_config_please_check_psw))
											.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											})
											.show();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return enabled;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mConnectAsyncTask = null;
		}
	}

	/**
	 * Each tick disables and greys both layouts and shows the seconds left. onFinish enables them
	 * again and restores the search label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {
			mSearchLayout.setClickable(true);
			mSearchLayout.setBackgroundColor(getResources().getColor(R.color.hei_l));
			mFinishLayout.setClickable(true);
			mFinishLayout.setBackgroundColor(getResources().getColor(R.color.hei_l));
			mSearchView.setText(getString(R.string.dev_wifi_config_search));
		}

		@Override
		public void onTick(long millisUntilFinished) {//millisUntilFinished 剩余时间
			mSearchLayout.setClickable(false);
			mSearchLayout.setBackgroundColor(getResources().getColor(R.color.hui_s));
			mFinishLayout.setClickable(false);
			mFinishLayout.setBackgroundColor(getResources().getColor(R.color.hui_s));
			mSearchView.setText(millisUntilFinished / 1000 + "");
		}
	}

	/**
	 * Redraws the radar every 10 ms until interrupted. An interrupt during sleep sets running to
	 * 0, and one between sleeps is caught by the isInterrupted check.
	 */
	private class RadarSweep implements Runnable {
		int running = 1;
		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted() && running == 1) {
				try {
					mRadarView.postInvalidate();
					Thread.sleep(10);
				} catch (InterruptedException e) {
					running = 0;
				}
			}
		}

	}

	/**
	 * Created in a field initializer on the main thread, so its messages and posted runnables run
	 * on the main looper.
	 */
	private class LoginHandler extends Handler {
		private final WeakReference<NewWifi5Activity> loginActivity;

		public LoginHandler(NewWifi5Activity activity) {
			loginActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case GET_IP_SUCCEED://设备IP
					mRadarView.startAnimation(radarAnimExit);
					radarSweepThread.interrupt();
					if (mTimeCount != null) {
						// onFinish is called directly to unlock the buttons immediately, and
						// cancel stops the remaining ticks from locking them again.
						mTimeCount.onFinish();
						mTimeCount.cancel();
					}
					// msg.obj is the IP string taken from the matching DeviceBean in startSearch.
					mIP.setText((String)msg.obj);
					mShowView.setText(getString(R.string.dev_wifi_config_config_succeed));
					AppUtil.showToast(getString(R.string.dev_wifi_config_config_succeed));
					break;
				case GET_IP_FAILED:
					// Failure does the same cleanup but leaves the IP field unchanged.
					mRadarView.startAnimation(radarAnimExit);
					radarSweepThread.interrupt();
					if (mTimeCount != null) {
						mTimeCount.onFinish();
						mTimeCount.cancel();
					}
					mShowView.setText(getString(R.string.dev_wifi_config_config_failed_try_again));
					AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_set_failed));
					break;
			}
		}
	}
}
