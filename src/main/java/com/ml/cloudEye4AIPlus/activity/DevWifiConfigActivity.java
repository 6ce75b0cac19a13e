/*
 * Moves a device from its own Wi-Fi access point onto a Wi-Fi network the user picks. The config
 * button checks the form and starts ConnectAsyncTask to join the device network. The network-state
 * receiver passes each state to setWifiState; a matching CONNECTED starts DevConnectThread, which
 * reads the device serial number over HTTP and posts the station settings. On success the handler
 * starts a second ConnectAsyncTask toward the chosen network, and the next matching CONNECTED
 * opens DevWifiSearchActivity with that serial. The flags isClick, isFirst, isLinked and
 * mWifiConnectFrom are shared by the UI thread, the receivers, the handler and the worker threads,
 * and they carry progress from one step to the next.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.IP4Wifi;
import com.ml.cloudEye4AIPlus.model.PostBody;
import com.ml.cloudEye4AIPlus.model.PostResponse;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.JumpToSettingUtil;
import com.ml.cloudEye4AIPlus.utils.PermissionsNewUtils;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlus.utils.WifiAutoConnectManager;
import com.ml.cloudEye4AIPlus.zxing.activity.CaptureActivity;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.p2p.cloudclientsdk.VideoRecordAPI;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Serves as the click listener for each tappable view wired in init, and onClick dispatches by
 * view id.
 */
public class DevWifiConfigActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for CaptureActivity; onActivityResult parses only results that carry this code
     * together with RESULT_OK.
     */
    public static final int REQ_QR_CODE  = 11002;

    /**
     * Request code for the camera permission request; onRequestPermissionsResult does not check
     * it, so a denied first permission is recorded the same way whatever code it came with.
     */
    public static final int REQ_PERM_CAMERA  = 11003;

    ImageView mBackImageView;
    RelativeLayout mConfigLayout;
    EditText mDevSSIDEditText;
    EditText mDevPswEditText;
    ImageButton mDevSearchImageButton;
    ImageButton mDevQRcodeImageButton;
    ToggleButton mDevEyeButton;
    TextView mDevTypeTextView;
    LinearLayout mDevTypeLayout;
    ImageView mDevWifiLine;
    ImageView mDevTypeLine;
    EditText mSSIDEditText;
    EditText mPswEditText;
    ImageButton mSearchImageButton;
    ToggleButton mEyeButton;
    TextView mTypeTextView;
    LinearLayout mTypeLayout;
    ImageView mWifiLine;
    ImageView mTypeLine;
    CheckBox mDHCPCheckBox;
    LinearLayout mIPLayout;
    EditText mIPaddrEditText;
    EditText mMaskEditText;
    EditText mGateWayEditText;
    /**
     * Each search tap cancels the previous scan task before starting another, so only the newest
     * scan opens a list.
     */
    WorkAsyncTask mWorkAsyncTask = null;
    /**
     * Holds the current Wi-Fi join attempt; onPostExecute clears it, and both the config tap and
     * CONNECT_WIFI cancel any pending task before replacing it.
     */
    ConnectAsyncTask mConnectAsyncTask = null;
    /**
     * Latest scan results, replaced whole by the scan receiver and by each finished WorkAsyncTask.
     */
    List<ScanResult> mScanResultList = new ArrayList<>();
    private BroadcastReceiver mWifiConnectBroadcastReceiver;
    private IntentFilter mWifiConnectIntentFilter;
    private BroadcastReceiver mWifiSearchBroadcastReceiver;
    private IntentFilter mWifiSearchIntentFilter;

    /**
     * Set true by setWifiState on the UI thread when CONNECTED arrives, and read by
     * ConnectAsyncTask after its 8 s wait; volatile so the worker thread sees the write.
     */
    volatile boolean isLinked = false;
    /**
     * Drop-down for the encryption-type pickers; it is discarded and rebuilt on each open, so it
     * always shows the list and message code passed to initSearchWindow.
     */
    PopupWindow mSerarchWindow = null;
    private WifiAutoConnectManager mWifiAutoConnectManager;
    /**
     * Created at construction so init can post the permission prompt and the text-watcher
     * runnables to it; background work reaches the UI through it or through runOnUiThread.
     */
    DevWifiConfigHandler mDevWifiConfigHandler = new DevWifiConfigHandler(this);
    /**
     * Row list shared by all pickers: the type pickers fill it with two fixed entries and a
     * finished scan refills it with networks, and each clears the old rows first.
     */
    List<IP4Wifi> mIP4WifiList = new ArrayList<>();
    /**
     * Last SSID taken from a scan pick or a QR code; the connect receiver also puts it in its log
     * lines.
     */
    String mSsid = "";
    /**
     * Device serial number filled by DevConnectThread and passed on as the DevUid extra; empty
     * means it has not been read.
     */
    String mUid = "";

    /**
     * Cipher type used to join the device network. It changes only through getCipherType, when a
     * device SSID arrives from a scan pick or a QR code, so choosing a type by hand in the
     * drop-down leaves it unchanged.
     */
    WifiAutoConnectManager.WifiCipherType mType = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS;
    /**
     * Cipher type used to join the target network, taken in initWifiState from the phone's current
     * SSID and again on each scan pick for the target field.
     */
    WifiAutoConnectManager.WifiCipherType mType2 = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS;
    /**
     * 1 when the device-SSID search button started the scan, 2 for the target-SSID button, 0 after
     * a reset; WorkAsyncTask reads it to pick the message code for the list.
     */
    public int mWifiListFrom = 0;
    /**
     * 1 while joining the device network and 2 while joining the target network; setWifiState uses
     * it to decide what a CONNECTED state means.
     */
    public int mWifiConnectFrom = 0;
    /**
     * True once a CONNECTED state has been handled; the connect receiver then drops network-state
     * broadcasts until a new step sets it back to false.
     */
    boolean isFirst = false;
    /**
     * Blocks a second config tap while a connect-and-configure cycle is running; failure paths, a
     * wrong SSID on connect and onResume clear it.
     */
    boolean isClick = false;
    /**
     * Marks that DevConnectThread got a serial number, so its catch block knows whether to report
     * GET_UID_FAILED.
     */
    boolean isGetUid = false;
    /**
     * Marks that the device accepted the station settings, so DevConnectThread knows whether to
     * report SET_WIFI_FAILED.
     */
    boolean isSetWifi = false;
    private Dialog dialog;
    /**
     * Handler message codes: the SET_* selection codes carry the chosen IP4Wifi in msg.obj, and
     * the rest are sent empty.
     */
    public static final int SET_DEV_SSID = 111;
    public static final int SET_SSID = 222;
    public static final int SET_DEV_TYPE = 333;
    public static final int SET_TYPE = 444;
    public static final int CONNECT_WIFI = 555;
    public static final int SET_WIFI_FAILED = 666;
    public static final int GET_UID_FAILED = 777;
    /**
     * Sent by the delayed text-watcher runnables, which derive the mask from the IP and then the
     * gateway from the IP and mask.
     */
    public static final int SET_IP_FINISH = 811;
    public static final int SET_MASK_FINISH = 812;
    public static final int SET_GATEWAY_FINISH = 813;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devwificonfig);
        // init must run before initWifiState, because initWifiState writes into mSSIDEditText,
        // which init binds.
        init();
        initWifiState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a fresh flow: progress flags go back to their start values and the
        // config button shows as enabled again.
        mWifiListFrom = 0;
        mWifiConnectFrom= 0;
        isFirst = false;
        isClick = false;
        isGetUid = false;
        isSetWifi = false;
        mConfigLayout.setBackground(getDrawable(R.drawable.shape_btn_bg_selector2));
        // The receivers are active only between onResume and onPause, so connection changes while
        // paused never reach setWifiState.
        registerReceiver(mWifiConnectBroadcastReceiver, mWifiConnectIntentFilter);//注册监听wifi是否连接上
        registerReceiver(mWifiSearchBroadcastReceiver, mWifiSearchIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume.
        try {
            unregisterReceiver(mWifiSearchBroadcastReceiver);
            unregisterReceiver(mWifiConnectBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onPause has already unregistered both receivers by now, so these calls throw
        // IllegalArgumentException, which the catch absorbs.
        try {
            unregisterReceiver(mWifiSearchBroadcastReceiver);
            unregisterReceiver(mWifiConnectBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    // qrCode callback
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //requestCode 为 REQ_QR_CODE
        if (requestCode == REQ_QR_CODE && resultCode==RESULT_OK) {
            // Expects ';'-separated fields in which 'S:' gives the device SSID and 'P:' the
            // password; for "S:Cam;P:abc" the SSID field becomes Cam and the password field abc. A
            // result with no ';' is ignored.
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("QRScanResult");

            // Any exception while parsing, including a missing QRScanResult string, is printed and
            // stops the parsing at that point.
            try {
                if(scanResult.contains(";")){
                    String[] split = scanResult.split(";");
                    for (int k = 0; k < split.length; k++) {
                        if (split[k].startsWith("S:")) {
                            // Keeps everything after the first colon, so a value that itself holds
                            // a colon keeps it: "S:a:b" gives a:b.
                            mSsid = split[k].substring(split[k].indexOf(":") + 1);
                            mDevSSIDEditText.setText(mSsid);
                            // mType is looked up from the SSID, not read from the payload, and the
                            // device type label is not updated here.
                            mType = WifiAutoConnectManager.getCipherType(mSsid);
                        }
                        if (split[k].startsWith("P:")) {
                            mDevPswEditText.setText(split[k].substring(split[k].indexOf(":") + 1));
                        }
                    }
                }else{
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化
     */
    public void init() {
        // Views are bound first, because the listeners set up below and initWifiState use them.
        mDevSSIDEditText = (EditText) findViewById(R.id.devwifi_devssid);
        mDevPswEditText = (EditText) findViewById(R.id.devwifi_devpsw);
        mDevSearchImageButton = (ImageButton) findViewById(R.id.devwifi_search1);
        mDevQRcodeImageButton = (ImageButton) findViewById(R.id.devwifi_qrcode);
        mDevEyeButton = (ToggleButton) findViewById(R.id.devwifi_deveye);
        mDevTypeTextView = (TextView) findViewById(R.id.devwifi_devtype);
        mDevTypeLayout = (LinearLayout) findViewById(R.id.devwifi_devtype_ly);
        mDevWifiLine = (ImageView) findViewById(R.id.devwifi_devwifiline);
        mDevTypeLine = (ImageView) findViewById(R.id.devwifi_devtypeline);
        mSSIDEditText = (EditText) findViewById(R.id.devwifi_ssid);
        mPswEditText = (EditText) findViewById(R.id.devwifi_psw);
        mSearchImageButton = (ImageButton) findViewById(R.id.devwifi_search2);
        mEyeButton = (ToggleButton) findViewById(R.id.devwifi_eye);
        mTypeTextView = (TextView) findViewById(R.id.devwifi_type);
        mTypeLayout = (LinearLayout) findViewById(R.id.devwifi_type_ly);
        mWifiLine = (ImageView) findViewById(R.id.devwifi_line);
        mTypeLine = (ImageView) findViewById(R.id.devwifi_typeline);
        mDHCPCheckBox = (CheckBox) findViewById(R.id.devwifi_dhcp);
        mIPLayout = (LinearLayout) findViewById(R.id.devwifi_ip_ly);
        mIPaddrEditText = (EditText) findViewById(R.id.devwifi_ip);
        mMaskEditText = (EditText) findViewById(R.id.devwifi_mask);
        mGateWayEditText = (EditText) findViewById(R.id.devwifi_gateway);
        mConfigLayout = (RelativeLayout) findViewById(R.id.devwifi_config);
        mBackImageView = (ImageView) findViewById(R.id.devwifi_back);
        mDevSearchImageButton.setOnClickListener(this);
        mDevQRcodeImageButton.setOnClickListener(this);
        mDevTypeLayout.setOnClickListener(this);
        mSearchImageButton.setOnClickListener(this);
        mTypeLayout.setOnClickListener(this);
        mConfigLayout.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);

        // Checked shows the device password as plain text and unchecked masks it; either way the
        // cursor then moves to the end of the text.
        mDevEyeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //显示文本
                    mDevPswEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏文本
                    mDevPswEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //切换后将EditText光标置于末尾
                mDevPswEditText.setSelection(mDevPswEditText.getText().length());
            }
        });

        // Same show and hide behaviour for the target-network password.
        mEyeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //显示文本
                    mPswEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏文本
                    mPswEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //切换后将EditText光标置于末尾
                mPswEditText.setSelection(mPswEditText.getText().length());
            }
        });

        // Checked before the listener below is attached, so this starting state does not run the
        // listener.
        mDHCPCheckBox.setChecked(true);

        // Unchecking asks for confirmation first. Cancel re-checks the box, which runs this
        // listener again with true and hides the static-IP fields; Confirm shows them.
        mDHCPCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mIPLayout.setVisibility(View.GONE);
                }else{
                    ShowLoadWindowUtil.showMsgCS(DevWifiConfigActivity.this, 0, getString(R.string.prompt), getString(R.string.dev_wifi_config_dhcp), true,
                            getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ShowLoadWindowUtil.dismiss();
                                    mDHCPCheckBox.setChecked(true);
                                }
                            }, getString(R.string.confirm),new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ShowLoadWindowUtil.dismiss();
                                    mIPLayout.setVisibility(View.VISIBLE);
                                }
                            });
                }
            }
        });

        // The Wi-Fi permission prompt is posted to show half a second later, not synchronously
        // from onCreate.
        mDevWifiConfigHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //提示开启wifi相关权限
                confirmWifiPermisson();
            }
        },500);

        mIPaddrEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Delays the check while typing: each change removes the pending runnable and
                // posts it again 1 s ahead, so typing a full address sends SET_IP_FINISH only
                // once, 1 s after the last keystroke.
                if(mDelayIPRun!=null) {
                    mDevWifiConfigHandler.removeCallbacks(mDelayIPRun);
                }
                mDevWifiConfigHandler.postDelayed(mDelayIPRun,1000);
                LogUtils.e("ipwww=="+s.toString());
            }
        });

        mMaskEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same 1 s delay for the mask field. The handler's own setText on this field after
                // an IP edit also arrives here, and that is what schedules the gateway
                // calculation.
                if(mDelayMaskRun!=null){
                    mDevWifiConfigHandler.removeCallbacks(mDelayMaskRun);
                }
                mDevWifiConfigHandler.postDelayed(mDelayMaskRun,1000);
                LogUtils.e("imsssw=="+s.toString());
            }
        });
    }

    public void confirmWifiPermisson(){
        // A two-button prompt: Confirm opens the settings screen through JumpToSettingUtil, and
        // Cancel only closes it.
        ShowLoadWindowUtil.showMsgCS(DevWifiConfigActivity.this, 0, getString(R.string.prompt), getString(R.string.dev_wifi_config_string_check_wifi_permisson), true,
                getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowLoadWindowUtil.dismiss();
                    }
                }, getString(R.string.confirm),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpToSettingUtil.gotoSetting(DevWifiConfigActivity.this);
                        ShowLoadWindowUtil.dismiss();
                    }
                });
    }

    public void initWifiState(){
        // Builds both receivers and their filters here; onResume registers them, and since it runs
        // after onCreate the receivers exist by then.
        mWifiSearchBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only a finished scan is acted on; the Wi-Fi state and signal-strength actions in
                // the filter reach this receiver but change nothing.
                if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    // wifi已成功扫描到可用wifi。
                    //获得扫描结果
                    mScanResultList = WifiAutoConnectManager.getScanResults();
                }
            }
        };

        mWifiSearchIntentFilter = new IntentFilter();
        mWifiSearchIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mWifiSearchIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mWifiSearchIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);

        // Must exist before any ConnectAsyncTask runs, because the task calls openWifi, isExsits
        // and createWifiInfo on this instance.
        mWifiAutoConnectManager = WifiAutoConnectManager.newInstance((WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE));

        mWifiConnectBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtils.d("=action=" + action);
                // Wi-Fi on or off is read here but not acted on.
                if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                    //这个监听wifi的打开与关闭，与wifi的连接无关
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 4);
                } else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                    //监听wifi的连接状态
                    int linkWifiResult = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 123);
                    // The error extra falls back to 123 when absent; only the value 1 is singled
                    // out, and only in the log.
                    LogUtils.e(mSsid + "linkWifiResult:" + linkWifiResult);
                    if (linkWifiResult == 1) {
                        LogUtils.e(mSsid + "onReceive:密码错误");
                    }
                } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    // Network-state changes drive the flow: while isFirst is false, each detailed
                    // state goes to setWifiState.
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    //wifi的状态 ，包括连上或者断开，是否鉴权,是否连接的状态
                    NetworkInfo.DetailedState state = info.getDetailedState();
                    // After the first CONNECTED is handled, isFirst turns true, and later
                    // broadcasts are dropped until a new step sets it back to false.
                    if (!isFirst) {
                        setWifiState(state);
                    }
                }
            }
        };

        mWifiConnectIntentFilter = new IntentFilter();
        // The filter also lists the pick-network action, which none of the receiver's branches
        // handles.
        mWifiConnectIntentFilter.addAction("android.net.wifi.PICK_WIFI_NETWORK");
        mWifiConnectIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mWifiConnectIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        mWifiConnectIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);


        // Prefills the target network with the phone's current SSID and derives mType2 from it, so
        // a phone already on that network needs only its password typed.
        mSSIDEditText.setText(WifiAutoConnectManager.getSSID());
        mType2 = WifiAutoConnectManager.getCipherType(WifiAutoConnectManager.getSSID());
    }

    /**
     * 监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Dispatches by view id; the two search buttons share WorkAsyncTask and the two type
        // pickers share initSearchWindow, differing only in message code and anchor view.
        switch (view.getId()) {
            case R.id.devwifi_devtype_ly://设备WiFi加密方式
                // Rebuilds the fixed two-entry list; a score of 0 makes WifiListAdapter hide the
                // signal icon for both rows.
                mIP4WifiList.clear();
                IP4Wifi m1 = new IP4Wifi();
                m1.setName("WPA");
                m1.setScore(0);
                mIP4WifiList.add(m1);
                IP4Wifi m2 = new IP4Wifi();
                m2.setName("WEP");
                m2.setScore(0);
                mIP4WifiList.add(m2);

                // Dismissing and dropping the old popup makes initSearchWindow build a new one
                // bound to the current list and SET_DEV_TYPE.
                if (mSerarchWindow != null) {
                    mSerarchWindow.dismiss();
                }
                mSerarchWindow = null;
                initSearchWindow(this, mIP4WifiList, mDevWifiConfigHandler, SET_DEV_TYPE, getString(R.string.dev_wifi_config_string_type_model));
                if (!mSerarchWindow.isShowing()) {
                    showSearchWindow(mDevTypeLine);
                } else {
                    mSerarchWindow.dismiss();
                }
                break;
            case R.id.devwifi_qrcode:
                //申请相机权限
                if (!PermissionsNewUtils.checkAppPermission(true, this, 0, Manifest.permission.CAMERA)) {
                    // When checkAppPermission reports false the tap ends here; the second check
                    // further down asks for the permission through ActivityCompat if it is still
                    // missing.
                    return;
                }
                try {
                    // Makes sure the cloudeye folder under CloudEyeAPP.mRoot exists before the SDK
                    // is started with that path; a failure is only printed.
                    File file = new File(CloudEyeAPP.mRoot + "cloudeye");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Each SDK starts once per process, guarded by CloudEyeAPP flags. CloudEyeAPI.Init
                // returns 1 on success and VideoRecordAPI.Init returns 0; a failed call leaves its
                // flag false, so the next QR tap tries again.
                if (!CloudEyeAPP.mCloudClientInitFlag) {
                    int ret = CloudEyeAPI.Init(16, CloudEyeAPP.mRoot + "cloudeye");
                    if (ret == 1) {
                        CloudEyeAPP.mCloudClientInitFlag = true;
                    }
                }

                if (!CloudEyeAPP.mVideoRecordInitFlag) {
                    int ret = VideoRecordAPI.Init(CloudEyeAPP.mRoot, CloudEyeAPP.mRoot + "cloudeyefilemanager/");
                    if (ret == 0) {
                        CloudEyeAPP.mVideoRecordInitFlag = true;
                    }
                }

                // When the permission has to be requested, the scanner does not open;
                // onRequestPermissionsResult only records a refusal, so the user taps again after
                // granting.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA}, REQ_PERM_CAMERA);
                }else{
                    Intent intent= new Intent (this, CaptureActivity.class);
                    startActivityForResult(intent, REQ_QR_CODE);
                }
                break;
            case R.id.devwifi_search1://设备Wifi搜索
                // Cancels any scan still running, so only this new scan opens a list.
                if (mWorkAsyncTask != null) {
                    mWorkAsyncTask.cancel(true);
                }
                mWorkAsyncTask = null;
                mWorkAsyncTask = new WorkAsyncTask();
                mWorkAsyncTask.execute();
                // Set after execute; onPostExecute runs later on this UI thread, after this click
                // handler returns, so it still sees the value.
                mWifiListFrom = 1;
                AppUtil.isMasklegal("192.168.2.21","255.255.255.240","192.168.2.17");
                break;
            case R.id.devwifi_search2://WIFI搜索
                if (mWorkAsyncTask != null) {
                    mWorkAsyncTask.cancel(true);
                }
                mWorkAsyncTask = null;
                mWorkAsyncTask = new WorkAsyncTask();
                mWorkAsyncTask.execute();
                mWifiListFrom = 2;
                break;
            case R.id.devwifi_type_ly://WiFi加密方式
                mIP4WifiList.clear();
                IP4Wifi m11 = new IP4Wifi();
                m11.setName("WPA");
                m11.setScore(0);
                mIP4WifiList.add(m11);
                IP4Wifi m22 = new IP4Wifi();
                m22.setName("WEP");
                m22.setScore(0);
                mIP4WifiList.add(m22);

                if (mSerarchWindow != null) {
                    mSerarchWindow.dismiss();
                }
                mSerarchWindow = null;
                initSearchWindow(this, mIP4WifiList, mDevWifiConfigHandler, SET_TYPE, getString(R.string.dev_wifi_config_string_type_model));
                if (!mSerarchWindow.isShowing()) {
                    showSearchWindow(mTypeLine);
                } else {
                    mSerarchWindow.dismiss();
                }
                break;
            case R.id.devwifi_config://设置
                // Refuses a second run while a connect-and-configure cycle is in progress.
                if(isClick){
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                // All four SSID and password fields are required, the device password included.
                if(TextUtils.isEmpty(mDevSSIDEditText.getText().toString())){
                    AppUtil.showToast(getString(R.string.dev_wifi_config_dev_wifi_ssid));
                    return;
                }
                if(TextUtils.isEmpty(mDevPswEditText.getText().toString())){
                    AppUtil.showToast(getString(R.string.dev_wifi_config_dev_wifi_psw));
                    return;
                }
                if(TextUtils.isEmpty(mSSIDEditText.getText().toString())){
                    AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_ssid));
                    return;
                }
                if(TextUtils.isEmpty(mPswEditText.getText().toString())){
                    AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_psw));
                    return;
                }
                // Static addressing adds three rounds of checks: the IP, mask and gateway must be
                // present, each must pass its format check, and then AppUtil.isMasklegal must
                // accept the three together.
                if(!mDHCPCheckBox.isChecked()){
                    if(TextUtils.isEmpty(mIPaddrEditText.getText().toString())){
                        AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_ip));
                        return;
                    }
                    if(TextUtils.isEmpty(mMaskEditText.getText().toString())){
                        AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_mask));
                        return;
                    }
                    if(TextUtils.isEmpty(mGateWayEditText.getText().toString())){
                        AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_gateway));
                        return;
                    }
                    if(!AppUtil.isIPlegal(mIPaddrEditText.getText().toString())){
                        AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb)+getString(R.string.dev_wifi_config_string_ip));
                        return;
                    }
                    if(!AppUtil.isGateWaylegal(mMaskEditText.getText().toString())){
                        AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb)+getString(R.string.dev_wifi_config_string_mask));
                        return;
                    }
                    if(!AppUtil.isGateWaylegal(mGateWayEditText.getText().toString())){
                        AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb)+getString(R.string.dev_wifi_config_string_gateway));
                        return;
                    }
                    if(!AppUtil.isMasklegal(mIPaddrEditText.getText().toString(),mMaskEditText.getText().toString(),mGateWayEditText.getText().toString())){
                        AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb)+getString(R.string.dev_wifi_config_string_ip)+","
                                +getString(R.string.dev_wifi_config_string_mask)+","+getString(R.string.dev_wifi_config_string_gateway));
                        return;
                    }
                }

                // Replaces any earlier join attempt, then joins the device network with mType.
                if (mConnectAsyncTask != null) {
                    mConnectAsyncTask.cancel(true);
                    mConnectAsyncTask = null;
                }
                mConnectAsyncTask = new ConnectAsyncTask(mDevSSIDEditText.getText().toString(), mDevPswEditText.getText().toString(), mType);
                mConnectAsyncTask.execute();
                //连接设备wifi中
                mWifiConnectFrom = 1;
                // isFirst false makes the connect receiver pass states on again; isLinked false
                // means the task's 8 s check counts only this attempt.
                isLinked = false;
                isFirst = false;
                isClick= true;
                // The pressed background shows the busy state until isClick is cleared.
                mConfigLayout.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg_pressed2));
                break;
            case R.id.devwifi_back:
                DevWifiConfigActivity.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permission, grantResult);
        // Only the first permission's result is looked at; a refusal is recorded through
        // PermissionsNewUtils, and a grant does nothing more.
        if (grantResult.length > 0 && grantResult[0] != PackageManager.PERMISSION_GRANTED) {
            PermissionsNewUtils.setRefusePermission(permission);
        }
    }

    public void setWifiState(NetworkInfo.DetailedState state){
        // Runs on the UI thread from the connect receiver. Only CONNECTED moves the flow on;
        // CONNECTING, DISCONNECTED, DISCONNECTING and FAILED clear isLinked, and every other state
        // changes nothing.
        if (state == NetworkInfo.DetailedState.AUTHENTICATING) {// 正在认证
        } else if (state == NetworkInfo.DetailedState.BLOCKED) {// 已阻止
        } else if (state == NetworkInfo.DetailedState.CONNECTED) {// 连接成功
            // isFirst true mutes further network-state broadcasts until a later step sets it back
            // to false.
            isLinked = true;
            isFirst = true;
            if(mWifiConnectFrom==1){
                // Compares the device SSID field with WifiAutoConnectManager.getSSID(); any
                // difference, such as the phone joining some other network, ends the attempt and
                // enables the button again.
                String s = mDevSSIDEditText.getText().toString();
                if(s.equals(WifiAutoConnectManager.getSSID())){//已连上设备wifi
                    // The HTTP exchange with the device runs on a separate thread so the UI thread
                    // is not blocked.
                    new Thread(new DevConnectThread()).start();
                }else{
                    isFirst = false;
                    isClick = false;
                    mConfigLayout.setBackground(getDrawable(R.drawable.shape_btn_bg_selector2));
                }
            }else if(mWifiConnectFrom==2){
                // Second leg: once the phone is on the chosen target network, the pending join
                // task is cancelled and DevWifiSearchActivity opens with the serial number as
                // DevUid.
                String s = mSSIDEditText.getText().toString();
                if(s.equals(WifiAutoConnectManager.getSSID())){//已连上选择的wifi
                    if (mConnectAsyncTask != null) {
                        mConnectAsyncTask.cancel(true);
                        mConnectAsyncTask = null;
                    }

                    Intent intent = new Intent(DevWifiConfigActivity.this, DevWifiSearchActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("DevUid",mUid);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // finish only schedules teardown, so the flag resets below still run.
                    finish();
                    mWifiListFrom = 0;
                    mWifiConnectFrom= 0;
                    isFirst = false;
                    isClick = false;
                    isGetUid = false;
                    isSetWifi = false;
                    mConfigLayout.setBackground(getDrawable(R.drawable.shape_btn_bg_selector2));
                }else{
                    isFirst = false;
                    isClick = false;
                    mConfigLayout.setBackground(getDrawable(R.drawable.shape_btn_bg_selector2));
                }
            }

        } else if (state == NetworkInfo.DetailedState.CONNECTING) {// 正在连接
            isLinked = false;
        } else if (state == NetworkInfo.DetailedState.DISCONNECTED) {// 断开连接
            isLinked = false;
        } else if (state == NetworkInfo.DetailedState.DISCONNECTING) {//正在断开
            isLinked = false;
        } else if (state == NetworkInfo.DetailedState.FAILED) {//连接失败
            isLinked = false;
        } else if (state == NetworkInfo.DetailedState.IDLE) {//闲置的
        } else if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {//获取ip地址
        } else if (state == NetworkInfo.DetailedState.SCANNING) {//搜索中
        } else if (state == NetworkInfo.DetailedState.SUSPENDED) {//暂停
        } else {

        }
    }

    /**
     * 下拉选择列表弹窗
     */
    public void initSearchWindow(Context m, final List<IP4Wifi> list, final Handler handler, final int what, String name) {
        // Builds a full-width drop-down with a title. Tapping its background dismisses it;
        // choosing a row posts a message with code what and the chosen IP4Wifi as obj to handler,
        // then dismisses.
        LayoutInflater inflater = (LayoutInflater) m.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.login_search, null);
        mSerarchWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSerarchWindow.setFocusable(true);
        mSerarchWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mSerarchWindow.setBackgroundDrawable(dw);
        TextView title = (TextView) view.findViewById(R.id.login_search_name);
        title.setText(name);
        LinearLayout bg = (LinearLayout) view.findViewById(R.id.login_search);
        bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mSerarchWindow.dismiss();
            }
        });
        ListView lv = (ListView) view.findViewById(R.id.login_search_lv);
        lv.setAdapter(new WifiListAdapter(list, LayoutInflater.from(this)));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // The listener holds the same list the adapter shows, so the row index maps
                // straight to the chosen entry.
                Message msg = new Message();
                msg.obj = list.get(arg2);
                msg.what = what;
                handler.sendMessage(msg);
                mSerarchWindow.dismiss();
            }
        });
    }

    /**
     * Renders IP4Wifi rows: score 0 hides the signal icon, scores 1 to 4 pick icons of rising
     * strength, and any other score sets only the name.
     */
    class WifiListAdapter extends BaseAdapter {
        private List<IP4Wifi> mWifiList;
        private LayoutInflater mLayoutInflater;

        public WifiListAdapter(List<IP4Wifi> mWifiList, LayoutInflater mLayoutInflater) {
            this.mWifiList = mWifiList;
            this.mLayoutInflater = mLayoutInflater;
        }

        @Override
        public int getCount() {
            return mWifiList.size();
        }

        @Override
        public Object getItem(int position) {
            return mWifiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given and inflates a row only for new views.
            View view = convertView;
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.fragment_wifi_list_item, null);
            }
            IP4Wifi director = mWifiList.get(position);
            view.setTag(director);
            TextView name = (TextView) view.findViewById(R.id.wifi_item_name);
            ImageView iv = (ImageView) view.findViewById(R.id.wifi_item_iv);
            int score = director.getScore();

            if (score == 0) {
                name.setText(director.getName());
                iv.setVisibility(View.GONE);
            } else {
                iv.setVisibility(View.VISIBLE);
                switch (score) {
                    case 1:
                        name.setText(director.getName());
                        iv.setBackgroundResource(R.mipmap.percent_5);
                        break;
                    case 2:
                        name.setText(director.getName());
                        iv.setBackgroundResource(R.mipmap.percent_20);
                        break;
                    case 3:
                        name.setText(director.getName());
                        iv.setBackgroundResource(R.mipmap.percent_60);
                        break;
                    case 4:
                        name.setText(director.getName());
                        iv.setBackgroundResource(R.mipmap.percent_100);
                        break;
                    default:
                        name.setText(director.getName());
                        break;
                }
            }
            // Resets to white first, because a reused row may still be gray from a previously
            // highlighted position; selectItem -1 highlights none.
            view.setBackgroundColor(Color.WHITE);
            if (position == selectItem) {
                view.setBackgroundColor(Color.GRAY);
            }
            return view;
        }

        /**
         * Index of the highlighted row, -1 for none; changed only through setSelectItem.
         */
        private int selectItem = -1;

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        /**
         * Only swaps the list reference; notifyDataSetChanged is not called here.
         */
        public void setmWifiList(List<IP4Wifi> mWifiList) {
            this.mWifiList = mWifiList;
        }
    }

    public void showSearchWindow(View v) {
        // initSearchWindow must run first, because this dereferences mSerarchWindow.
        mSerarchWindow.showAsDropDown(v);
    }

    /**
     * 选择列表对话框
     */
    public void initSearchWindow2(Context m, final List<IP4Wifi> list, final Handler handler, final int what, String name) {
        // Dialog version of the picker, used for scan results: it is shown before its content is
        // set, spans the full width with a 0.5 dim, and a row tap posts the chosen IP4Wifi with
        // code what before dismissing.
        dialog = new Dialog(m,
                R.style.LoadWindowDialogStyle);
        dialog.show();
        final View view = LayoutInflater.from(m).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);// 设置背景变暗程度
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        TextView title = (TextView) view.findViewById(R.id.popup_aim);
        title.setText(name);
        ListView lv = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        lv.setAdapter(new WifiListAdapter(list, LayoutInflater.from(this)));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                Message msg = new Message();
                msg.obj = list.get(arg2);
                msg.what = what;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        LinearLayout bg = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 异步扫描WIFI，弹框加载
     */
    private class WorkAsyncTask extends AsyncTask<Void, Void, List<ScanResult>> {
        /**
         * Filled from getScanResults only when startStan reports success, and otherwise stays
         * empty, so a failed scan yields an empty list, not null.
         */
        private List<ScanResult> mScanResult = new ArrayList<ScanResult>();

        public WorkAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<ScanResult> doInBackground(Void... params) {
            // startStan and getScanResults run here, off the UI thread.
            if (WifiAutoConnectManager.startStan()) {//搜索,并且获取扫描结果
                mScanResult = WifiAutoConnectManager.getScanResults();
            }
            // Copies into a new list, so the list returned is not the one held in mScanResult.
            List<ScanResult> results = new ArrayList<ScanResult>();
            if (mScanResult != null) {
                for (ScanResult result : mScanResult) {
                    results.add(result);
                }
            }
            try {
                // Short pause before returning. An interrupt, such as one from cancel(true), is
                // only printed, though a cancelled task hands its result to onCancelled instead of
                // onPostExecute.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void onPostExecute(List<ScanResult> scanResults) {
            super.onPostExecute(scanResults);
            mScanResultList = scanResults;

            // Rebuilds the shared row list and skips entries whose SSID is empty; an SSID
            // broadcast by several access points gets one row per scan entry.
            mIP4WifiList.clear();

            for (int i = 0; i < scanResults.size(); i++) {
                if (!TextUtils.isEmpty(scanResults.get(i).SSID)) {
                    IP4Wifi iP4Wifi = new IP4Wifi();
                    iP4Wifi.setName(scanResults.get(i).SSID);
                    // getSignalNumsLevel converts the RSSI level with 5 as its second argument;
                    // the adapter shows an icon for results 1 to 4 and none for 0.
                    iP4Wifi.setScore(WifiAutoConnectManager.getSignalNumsLevel(scanResults.get(i).level, 5));
                    mIP4WifiList.add(iP4Wifi);
                }
            }

            // Closes any open type drop-down so it does not sit over the scan-result dialog.
            if (mSerarchWindow != null) {
                mSerarchWindow.dismiss();
            }
            mSerarchWindow = null;
            //区分是哪个输入框右边的搜索按钮点开的
            if (mWifiListFrom == 1) {
                //设备WIFI输入框右边的搜索按钮
                initSearchWindow2(DevWifiConfigActivity.this, mIP4WifiList, mDevWifiConfigHandler, SET_DEV_SSID, getString(R.string.dev_wifi_config_string_wifi_list));
            } else if (mWifiListFrom == 2) {
                //WIFI输入框右边的搜索按钮
                initSearchWindow2(DevWifiConfigActivity.this, mIP4WifiList, mDevWifiConfigHandler, SET_SSID, getString(R.string.dev_wifi_config_string_wifi_list));
            }
        }
    }

    public static void forgetNetwork(WifiManager wifiManager, int netId) {
        // Calls WifiManager's hidden forget(int, ActionListener) through reflection with a null
        // listener. A null manager returns at once, and a missing method or a failing call is
        // caught and printed.
        if (wifiManager == null)
            return;
        try {
            Class<?> actionListener = Class.forName("android.net.wifi.WifiManager$ActionListener");
            Method forget = wifiManager.getClass().getDeclaredMethod("forget", int.class, actionListener);
            if (forget != null) {
                forget.setAccessible(true);
                forget.invoke(wifiManager, netId, null);
                LogUtils.e("==forget==" + netId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private class DevWifiConfigHandler extends Handler {

        /**
         * Weak reference to the activity; handleMessage below works on the enclosing activity's
         * fields directly.
         */
        private final WeakReference<DevWifiConfigActivity> devWifiConfigActivity;

        public DevWifiConfigHandler(DevWifiConfigActivity activity) {
            this.devWifiConfigActivity = new WeakReference<DevWifiConfigActivity>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the UI thread, which is why background code posts here and does not touch
            // views itself.
            switch (msg.what) {
                // Both failure codes end the attempt: the button is enabled again and a toast says
                // which step failed.
                case GET_UID_FAILED:
                    isClick = false;
                    mConfigLayout.setBackground(getDrawable(R.drawable.shape_btn_bg_selector2));
                    AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_get_failed));
                    break;
                case SET_WIFI_FAILED:
                    isClick = false;
                    mConfigLayout.setBackground(getDrawable(R.drawable.shape_btn_bg_selector2));
                    AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_set_failed));
                    break;
                // The device accepted the new settings: joins the target network with mType2 and
                // sets mWifiConnectFrom to 2, so setWifiState treats the next matching CONNECTED
                // as the end of the flow.
                case CONNECT_WIFI:
                    if(mConnectAsyncTask!=null) {
                        mConnectAsyncTask.cancel(true);
                        mConnectAsyncTask = null;
                    }
                    mConnectAsyncTask = new ConnectAsyncTask(mSSIDEditText.getText().toString(), mPswEditText.getText().toString(), mType2);
                    mConnectAsyncTask.execute();

                    mWifiConnectFrom = 2;
                    isLinked = false;
                    isFirst = false;
                    break;
                // A scanned device network was picked: sets the SSID, derives mType, shows WPA,
                // WEP or a blank label for it, and fills the password field with a fixed default.
                case SET_DEV_SSID:
                    IP4Wifi i1 = (IP4Wifi) msg.obj;
                    mSsid = i1.getName();
                    mType = WifiAutoConnectManager.getCipherType(mSsid);
                    mDevSSIDEditText.setText(mSsid);
                    if(mType == WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA){
                        mDevTypeTextView.setText("WPA");
                    }else if(mType == WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WEP){
                        mDevTypeTextView.setText("WEP");
                    }else{
                        mDevTypeTextView.setText("");
                    }
                    mDevPswEditText.setText("12345678");
                    break;
                // A target network was picked: derives mType2 and its label the same way and
                // leaves the password field alone.
                case SET_SSID:
                    IP4Wifi i2 = (IP4Wifi) msg.obj;
                    mSsid = i2.getName();
                    mType2 = WifiAutoConnectManager.getCipherType(mSsid);
                    if(mType2 == WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA){
                        mTypeTextView.setText("WPA");
                    }else if(mType2 == WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WEP){
                        mTypeTextView.setText("WEP");
                    }else{
                        mTypeTextView.setText("");
                    }
                    mSSIDEditText.setText(mSsid);

                    break;
                // Manual type picks change only the label. DevConnectThread turns mTypeTextView's
                // text into the station auth type, while mType and mType2 keep their derived
                // values.
                case SET_DEV_TYPE:
                    IP4Wifi i3 = (IP4Wifi) msg.obj;
                    mDevTypeTextView.setText(i3.getName());
                    break;
                case SET_TYPE:
                    IP4Wifi i4 = (IP4Wifi) msg.obj;
                    mTypeTextView.setText(i4.getName());
                    break;
                // An invalid IP clears mask and gateway. A valid IP gets a mask from
                // AppUtil.getMask, and that setText goes through the mask watcher, which schedules
                // SET_MASK_FINISH 1 s later.
                case SET_IP_FINISH:
                    if(!AppUtil.isIPlegal(mIPaddrEditText.getText().toString())) {
                        AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb)+getString(R.string.dev_wifi_config_string_ip));
                        mMaskEditText.setText("");
                        mGateWayEditText.setText("");
                        return;
                    }

                    mMaskEditText.setText(AppUtil.getMask(mIPaddrEditText.getText().toString()));
                    break;
                // Derives the gateway from the IP and mask text as they are now.
                case SET_MASK_FINISH:
                    mGateWayEditText.setText(AppUtil.getGateWay(mIPaddrEditText.getText().toString(),mMaskEditText.getText().toString()));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Joins one network in the background and, for secured types, waits 8 s before reporting
     * failure. Its Boolean result is the enableNetwork outcome, not whether the link came up; the
     * real success signal is the CONNECTED broadcast handled in setWifiState.
     */
    class ConnectAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private String ssid;
        private String password;
        private WifiAutoConnectManager.WifiCipherType type;
        /**
         * Saved configuration for ssid, kept only when removing it fails.
         */
        WifiConfiguration tempConfig = null;

        public ConnectAsyncTask(String ssid, String password, WifiAutoConnectManager.WifiCipherType type) {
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
                // Brief pause; an interrupt is only logged.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                LogUtils.e(e.toString());
            }

            // Turns Wi-Fi on, then polls every 100 ms while the state is ENABLING, so the
            // configuration calls below run after Wi-Fi has left that state.
            mWifiAutoConnectManager.openWifi();

            while (WifiAutoConnectManager.wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    LogUtils.e(ie.toString());
                }
            }

            // A saved entry for this SSID is removed when possible, so that a fresh one is built
            // with the current password. tempConfig stays non-null only when removeNetwork returns
            // false, and that selects the reuse branch below.
            tempConfig = mWifiAutoConnectManager.isExsits(ssid);
            if (tempConfig != null && WifiAutoConnectManager.wifiManager.removeNetwork(tempConfig.networkId)) {
                tempConfig = null;
            }

            // Disables every saved network before the chosen one is enabled with disableOthers set
            // to true.
            List<WifiConfiguration> configuredNetworks = WifiAutoConnectManager.wifiManager.getConfiguredNetworks();
            for (WifiConfiguration e:configuredNetworks) {
                WifiAutoConnectManager.wifiManager.disableNetwork(e.networkId);
            }



            // Reuse branch: enables the saved entry that could not be removed.
            if (tempConfig != null) {
                LogUtils.d(ssid + "配置过！");
                isLinked = false;
                boolean result2 = WifiAutoConnectManager.wifiManager.enableNetwork(tempConfig.networkId, true);

                LogUtils.d("rrr==" + result2 + "==ttt==" + type);
                // Secured networks sleep 8 s and then read isLinked, which setWifiState sets on
                // CONNECTED; a CONNECTED at 3 s means the check at 8 s finds true and no dialog
                // appears. Open networks skip the wait.
                if (!isLinked && type != WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS){
                    try {
                        Thread.sleep(8000);
                        if (!isLinked) {
                            LogUtils.d(ssid + "连接失败！");

                            // On timeout the network is disabled. On the UI thread the busy state
                            // is cleared and a dialog asks the user to check the password, titled
                            // for the device or the target network by mWifiConnectFrom.
                            WifiAutoConnectManager.wifiManager.disableNetwork(tempConfig.networkId);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isClick = false;
                                    mConfigLayout.setBackground(getDrawable(R.drawable.shape_btn_bg_selector2));
                                    String string = "";
                                    if(mWifiConnectFrom==1) {
                                        string =getString(R.string.dev_wifi_config_devwifi_connect_failed);
                                    }else{
                                        string =getString(R.string.dev_wifi_config_conn_wifi)+"-"+ssid+getString(R.string.dev_wifi_config_failed);
                                    }
                                    new AlertDialog.Builder(DevWifiConfigActivity.this)
                                            .setTitle(string)
                                            .setMessage(getString(R.string.dev_wifi_config_please_check_psw))
                                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int arg1) {
                                                    dialog.dismiss();

                                                }

                                            }).show();
                                }
                            });
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                LogUtils.d("result="+ result2);
                // Returns the enableNetwork result even after a timeout.
                return result2;
            } else {
                LogUtils.d(ssid + "没有配置过！");
                // No saved entry and an open network: with a password typed, a config is built,
                // added and enabled; with none, a dialog asks for one.
                if (type == WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS) {
                    if (!TextUtils.isEmpty(password)) {
                        WifiConfiguration wifiConfig = mWifiAutoConnectManager.createWifiInfo(ssid, password, type);
                        if (wifiConfig == null) {
                            LogUtils.d("wifiConfig is null!");
                            return false;
                        }
                        LogUtils.d(wifiConfig.SSID);

                        int netID = WifiAutoConnectManager.wifiManager.addNetwork(wifiConfig);

                        boolean enabled = WifiAutoConnectManager.wifiManager.enableNetwork(netID, true);
                        LogUtils.d("3799enableNetwork status enable=" + enabled);
                        return enabled;

                        } else {
                            // The dialog connects from its own thread once the user confirms; the
                            // task itself returns false at once without waiting for that.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final EditText inputServer = new EditText(DevWifiConfigActivity.this);
                                    new AlertDialog.Builder(DevWifiConfigActivity.this).setTitle("请输入密码")
                                            .setView(inputServer).setNegativeButton(
                                            "取消", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int arg1) {
                                                    dialog.dismiss();
                                                }

                                            }).setPositiveButton("连接", new DialogInterface.OnClickListener() {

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

                                                    int netID = WifiAutoConnectManager.wifiManager.addNetwork(wifiConfig);
                                                    boolean enabled = WifiAutoConnectManager.wifiManager.enableNetwork(netID, true);
                                                    LogUtils.d("enableNetwork status enable=" + enabled);

                                                }
                                            }).start();
                                        }
                                    }).show();
                                }
                            });

                            return false;
                }
            } else {
                LogUtils.d("33新建wifi模式");
                // Secured network with no saved entry: builds a config and adds it when its
                // networkId is -1, meaning WifiManager has no id for it yet.
                WifiConfiguration wifiConfig = mWifiAutoConnectManager.createWifiInfo(ssid, password, type);
                if (wifiConfig == null) {
                    LogUtils.d("wifiConfig is null!");
                    return false;
                }

                int networkId = wifiConfig.networkId;
                LogUtils.d("33==21111="+networkId);
                if (networkId == -1) {
                    networkId = WifiAutoConnectManager.wifiManager.addNetwork(wifiConfig);
                }

                LogUtils.d("33==2222="+networkId);

                // Reset just before enabling, so only a CONNECTED that arrives during this attempt
                // counts.
                isLinked = false;
                boolean enabled = WifiAutoConnectManager.wifiManager.enableNetwork(networkId, true);
                LogUtils.d("enableNetwork status enable=" + enabled);

                // Same 8 s wait and failure dialog as the reuse branch, disabling the network on
                // timeout.
                if (!isLinked && type != WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS) {
                    try {
                        Thread.sleep(8000);
                        if (!isLinked) {
                            LogUtils.d(ssid + "连接失败！");

                            WifiAutoConnectManager.wifiManager.disableNetwork(networkId);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isClick = false;
                                    mConfigLayout.setBackground(getDrawable(R.drawable.shape_btn_bg_selector2));
                                    String string = "";
                                    if(mWifiConnectFrom==1) {
                                        string =getString(R.string.dev_wifi_config_devwifi_connect_failed);
                                    }else{
                                        string =getString(R.string.dev_wifi_config_conn_wifi)+"-"+ssid+getString(R.string.dev_wifi_config_failed);
                                    }
                                    new AlertDialog.Builder(DevWifiConfigActivity.this)
                                            .setTitle(string)
                                            .setMessage(getString(R.string.dev_wifi_config_please_check_psw))
                                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int arg1) {
                                                    dialog.dismiss();

                                                }

                                            }).show();
                                }
                            });
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // As above, this is the enableNetwork result and not the connection outcome.
                return enabled;
            }
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Clears the field so no task appears to be in flight; setWifiState and the config tap
            // also cancel and clear it.
            mConnectAsyncTask = null;
        }

    }

    /**
     * Posted by the IP watcher; it only sends SET_IP_FINISH, so the checks run in handleMessage.
     */
    private Runnable mDelayIPRun = new Runnable() {
        @Override
        public void run() {
            mDevWifiConfigHandler.sendEmptyMessage(SET_IP_FINISH);

        }
    };

    /**
     * Posted by the mask watcher; it only sends SET_MASK_FINISH, which fills the gateway.
     */
    private Runnable mDelayMaskRun = new Runnable() {
        @Override
        public void run() {
            mDevWifiConfigHandler.sendEmptyMessage(SET_MASK_FINISH);
        }
    };

    /**
     * Sends two HTTP posts to the device, both with dev 1 and ch 0: type 0 reads parameters that
     * include the serial number, and type 1 sends the station Wi-Fi and IP settings. Results
     * return to the UI through the handler.
     */
    public class DevConnectThread implements Runnable {

        @Override
        public void run() {
            try{
                // Waits 1 s after CONNECTED before the first request.
                Thread.sleep(1000);
                PostBody postBody = new PostBody();
                postBody.setDev(1);
                postBody.setCh(0);
                postBody.setType(0);
                postBody.setData(new PostBody.DataBean());
                String body = new Gson().toJson(postBody);
                LogUtils.e("===body=="+body);

                // Blocking OkHttp call with a 5 s connect timeout; the host comes from the
                // cloudeye.deviceAp system property, with a built-in default.
                Response response = OkHttpUtils
                        .postString()
                        .url("http://" + System.getProperty("cloudeye.deviceAp", "192.168.10.1:80") + "/digest/frmDevicePara")
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(body)
                        .build()
                        .connTimeOut(5000)
                        .execute();
                if(response!=null) {
                    String response_xml = response.body().string();
                    LogUtils.e("==893=response_xml==" + response_xml);

                    if(response_xml!=null) {
                        // The serial comes from getData().getSerialNumber(); a null response
                        // object or null data leaves mUid as it was.
                        PostResponse postResponse = new Gson().fromJson(response_xml, PostResponse.class);
                        if (postResponse != null && postResponse.getData()!=null) {
                            mUid = postResponse.getData().getSerialNumber();
                        }
                    }

                    // An empty serial stops the flow with GET_UID_FAILED; otherwise isGetUid
                    // records that this step succeeded, which the catch below relies on.
                    if(TextUtils.isEmpty(mUid)){
                        mDevWifiConfigHandler.sendEmptyMessage(GET_UID_FAILED);
                        return;
                    }else{
                        isGetUid = true;
                    }

                    // Type 1 request: the ModifyAp data holds the station settings and the address
                    // settings.
                    PostBody postBody2 = new PostBody();
                    postBody2.setDev(1);
                    postBody2.setCh(0);
                    postBody2.setType(1);
                    PostBody.DataBean dataBean = new PostBody.DataBean();
                    PostBody.DataBean.ModifyApBean modifyApBean = new PostBody.DataBean.ModifyApBean();
                    PostBody.DataBean.ModifyApBean.STACfgBean sTACfgBean = new PostBody.DataBean.ModifyApBean.STACfgBean();
                    PostBody.DataBean.ModifyApBean.IpAddrCfgBean ipAddrCfgBean = new PostBody.DataBean.ModifyApBean.IpAddrCfgBean();
                    // Station settings are read from the target fields as they are when this runs.
                    sTACfgBean.setSsid(mSSIDEditText.getText().toString());
                    sTACfgBean.setPsk(mPswEditText.getText().toString());
                    sTACfgBean.setMac("");
                    // The auth type is chosen by the label text: "WPA" and "WEP" both give 6, and
                    // anything else gives 0.
                    if(mTypeTextView.getText().toString().equals("WPA")){
                        sTACfgBean.setAuthType(6);
                    }else if(mTypeTextView.getText().toString().equals("WEP")){
                        sTACfgBean.setAuthType(6);
                    }else{
                        sTACfgBean.setAuthType(0);
                    }

                    // DHCP checked sends dhcp 1 with no address fields; unchecked sends dhcp 0
                    // with the IP, mask and gateway checked on the config tap.
                    if(mDHCPCheckBox.isChecked()){
                        ipAddrCfgBean.setDhcp(1);
                    }else{
                        ipAddrCfgBean.setDhcp(0);
                        ipAddrCfgBean.setIP(mIPaddrEditText.getText().toString());
                        ipAddrCfgBean.setNetMask(mMaskEditText.getText().toString());
                        ipAddrCfgBean.setGateWay(mGateWayEditText.getText().toString());
                    }
                    modifyApBean.setSTACfg(sTACfgBean);
                    modifyApBean.setIpAddrCfg(ipAddrCfgBean);
                    dataBean.setModifyAp(modifyApBean);
                    postBody2.setData(dataBean);
                    String body2 = new Gson().toJson(postBody2);
                    Response response2 = OkHttpUtils

                            .postString()
                            .url("http://" + System.getProperty("cloudeye.deviceAp", "192.168.10.1:80") + "/digest/frmSwitchSTAPara")
                            .mediaType(MediaType.parse("application/json; charset=utf-8"))
                            .content(body2)
                            .build()
                            .connTimeOut(5000)
                            .execute();
                    if(response2!=null) {
                        String response_xml2 = response2.body().string();
                        LogUtils.e("==929=response_xmlV2==" + response_xml2);

                        if(response_xml2!=null) {
                            PostResponse postResponse = new Gson().fromJson(response_xml2, PostResponse.class);
                            // Only result 0 counts as success. CONNECT_WIFI is sent before
                            // isSetWifi is set, and the handler never reads isSetWifi.
                            if (postResponse!=null && postResponse.getResult()==0) {
                                mDevWifiConfigHandler.sendEmptyMessage(CONNECT_WIFI);
                                isSetWifi = true;
                            }
                        }
                    }
                    // A non-zero result or a null second response ends with SET_WIFI_FAILED.
                    if(!isSetWifi){
                        mDevWifiConfigHandler.sendEmptyMessage(SET_WIFI_FAILED);
                    }
                }
            } catch (Exception e) {
                // A failure before the serial was read sends both GET_UID_FAILED and
                // SET_WIFI_FAILED, since isSetWifi is still false too; a failure after it sends
                // only SET_WIFI_FAILED.
                if(!isGetUid){
                    mDevWifiConfigHandler.sendEmptyMessage(GET_UID_FAILED);
                }
                if(!isSetWifi) {
                    mDevWifiConfigHandler.sendEmptyMessage(SET_WIFI_FAILED);
                }
                e.printStackTrace();
            }
        }
    }
}
