/*
 * Drives a device Wi-Fi setup screen where the user picks or types an SSID and password, which are
 * checked, remembered per SSID in shared preferences, and sent to the device as a station
 * configuration request through CloudEyeAPI.TranControlv4. Two background runnables started in
 * onResume share mRequestMap. ResponseThread polls CloudEyeAPI.GetResponse and matches replies by
 * sequence number, while CheckRequestThread ages pending entries once per second and reports
 * timeouts. Results come back to the UI thread through NewWifi1Handler, which on success opens
 * NewWifi5Activity with the SSID, password and auth type. Scans started by the search button are
 * delivered by a broadcast receiver that fills a list dialog, and mCounter allows only one request
 * in flight.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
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
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.smartconfig.TransControlV4Param;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.JumpToSettingUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlus.utils.WifiAutoConnectManager;
import com.ml.cloudEye4AIPlus.utils.WifiAutoConnectManager.WifiCipherType;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/*
 * 设备WiFi配置页面
 */
public class NewWifi4Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Handler message codes. SET_SSID carries the IP4Wifi chosen in the scan dialog, and
     * SET_IP_FINISH and SET_MASK_FINISH are sent by the delayed runnables once IP or mask editing
     * pauses.
     */
    public static final int CONNECT_WIFI = 555;
    public static final int SET_TYPE = 444;
    public static final int SET_DEV_TYPE = 333;
    public static final int SET_SSID = 222;
    public static final int SET_DEV_SSID = 111;
    public static final int SET_WIFI_FAILED = 666;
    public static final int GET_UID_FAILED = 777;
    public static final int SET_IP_FINISH = 811;
    public static final int SET_MASK_FINISH = 812;
    public static final int SET_GATEWAY_FINISH = 813;

    //<editor-fold desc="权限请求码">
    public static final int REQ_QR_CODE = 11002;
    public static final int REQ_PERM_CAMERA = 11003;
    //</editor-fold>

    //<editor-fold desc="布局相关">
    ImageView mBackView;
    TextView mHelpTextView;
    RelativeLayout mNextRelativeLayout;
    EditText mSSIDEditText;
    EditText mPswEditText;
    ToggleButton mEyeButton;
    ImageButton mSearchImageButton;
    ImageView mWifiLine;
    /**
     * Checked by default in init; while it stays checked the static IP fields in mIPLayout remain
     * hidden.
     */
    CheckBox mDHCPCheckBox;
    LinearLayout mIPLayout;
    EditText mIPaddrEditText;
    EditText mMaskEditText;
    EditText mGateWayEditText;
    //</editor-fold>

    WorkAsyncTask mWorkAsyncTask = null;
    /**
     * Replaced with a fresh list from WifiAutoConnectManager on every scan-results broadcast,
     * whether or not a search was requested.
     */
    List<ScanResult> mScanResultList = new ArrayList<>();
    PopupWindow mSerarchWindow = null;
    /**
     * Created during field initialization with this activity, so every background thread posts its
     * UI work to the main thread through this one handler.
     */
    NewWifi1Handler mDevWifiConfigHandler = new NewWifi1Handler(this);
    /**
     * The scan dialog's adapter holds this list by reference, and the receiver clears and refills
     * it for each search.
     */
    List<IP4Wifi> mIP4WifiList = new ArrayList<>();
    /**
     * Shared-preferences key under which a map of SSID to password is kept.
     */
    public static final String SHARE_MAP = "wifi3";
    /**
     * SSID most recently chosen from the scan dialog.
     */
    String mSsid = "";
    /**
     * Cipher type of the SSID on screen; WPA or WEP becomes auth type 6 in the request and in the
     * next screen's extras, anything else becomes 0.
     */
    WifiCipherType mType2 = WifiCipherType.WIFICIPHER_NOPASS;
    /**
     * Weak reference so finishActivity can close the latest instance without keeping a destroyed
     * activity reachable.
     */
    private static WeakReference<NewWifi4Activity> sActivityRef;

    /**
     * Finishes the most recently created instance if it is still reachable, and does nothing when
     * none was created or it has been collected.
     */
    public static void finishActivity() {
        if (null != sActivityRef && null != sActivityRef.get()) {
            sActivityRef.get().finish();
        }
    }

    /**
     * The search button sets this to 2, and the receiver builds the list dialog only when it holds
     * that value.
     */
    public int mWifiListFrom = 0;
    /**
     * True from the start of a scan task until the next scan-results broadcast is handled; while
     * true, further search clicks are ignored and the receiver rebuilds mIP4WifiList.
     */
    boolean isClickFlag = false;

    private BroadcastReceiver mWifiSearchBroadcastReceiver;
    private IntentFilter mWifiSearchIntentFilter;

    /**
     * Loop conditions for the two worker runnables; clearing them makes each loop end after its
     * current pass.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;

    /**
     * Set false when a runnable is started and true when its loop returns; stopResponseThread
     * waits on these to know both loops have exited.
     */
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;

    //从程序的进入退出来看，这两个可以不用是线程安全的
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;

    /**
     * Pending requests keyed by their sequence number as a decimal string. setWifi adds an entry,
     * ResponseThread removes it on a matching reply, and CheckRequestThread removes it on timeout,
     * with each compound step done under mLock4RequestMap.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();
    /**
     * Fair lock that makes lookup-then-remove and iterate-then-remove on mRequestMap atomic
     * between the two worker threads and setWifi.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    /**
     * Guards mCounter, which is read and changed from the UI thread and both worker threads.
     */
    private final ReentrantLock mLock4Counter = new ReentrantLock(true);
    /**
     * Requst_result tags the setWifi request and is also the message code for a successful reply;
     * 112 and 113 report timeout and device-side failure.
     */
    final int Requst_result = 111;
    final int Requst_timeout = 112;
    final int Requst_failed = 113;
    Gson mGson = new Gson();
    /**
     * Number of outstanding requests; setWifi refuses to send while it is non-zero.
     */
    int mCounter = 0;
    /**
     * Device UID from the "Uid" extra; used to look up the user id and passed on as "DevUid".
     */
    String mUid = "";
    /**
     * SSID and password of the last request sent, passed on to the next screen.
     */
    String mSentSsid = "";
    String mSentPsw = "";

    /**
     * init must run before initWifiState because the latter writes into mSSIDEditText, which init
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivityRef = new WeakReference<>(this);
        setContentView(R.layout.activity_newwifi1);
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            mUid = bundle.getString("Uid");
        }
        init();
        initWifiState();
    }

    /**
     * Wires up the views and listeners and schedules the permission prompt; called once from
     * onCreate.
     */
    public void init() {
        mHelpTextView = (TextView) this.findViewById(R.id.newwifi1_help);
        String strText = this.getString(R.string.string_new_wifi_help6);
        SpannableString spannableString = new SpannableString(strText);
        // The span only styles the whole help string red and underlined; its own onClick does
        // nothing.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.red));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
            }
        }, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan styling and touch handling need LinkMovementMethod on the TextView.
        mHelpTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mHelpTextView.setText(spannableString);

        mBackView = (ImageView) this.findViewById(R.id.newwifi1_back);
        mNextRelativeLayout = (RelativeLayout) this.findViewById(R.id.newwifi1_next);
        mSSIDEditText = (EditText) this.findViewById(R.id.newwifi1_ssid);
        mPswEditText = (EditText) this.findViewById(R.id.newwifi1_psw);
        mSearchImageButton = (ImageButton) this.findViewById(R.id.newwifi1_search);
        mEyeButton = (ToggleButton) this.findViewById(R.id.newwifi1_eye);
        mWifiLine = (ImageView) this.findViewById(R.id.newwifi1_line);

        mDHCPCheckBox = (CheckBox) this.findViewById(R.id.newwifi1_dhcp);
        mIPLayout = (LinearLayout) this.findViewById(R.id.newwifi1_ip_ly);
        mIPaddrEditText = (EditText) this.findViewById(R.id.newwifi1_ip);
        mMaskEditText = (EditText) this.findViewById(R.id.newwifi1_mask);
        mGateWayEditText = (EditText) this.findViewById(R.id.newwifi1_gateway);

        mEyeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 显示为普通文本
                    mPswEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 显示为密码
                    mPswEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Keeps the cursor at the end of the password after the display mode changes.
                mPswEditText.setSelection(mPswEditText.getText().length());
            }
        });

        // Checked before the listener is attached, so setting the initial state does not open the
        // DHCP dialog.
        mDHCPCheckBox.setChecked(true);
        mDHCPCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mIPLayout.setVisibility(View.GONE);
                } else {
                    // Unchecking asks for confirmation. Cancel re-checks the box, which runs this
                    // listener again with true and hides the IP fields, while confirm shows them.
                    new AlertDialog.Builder(NewWifi4Activity.this).setTitle(NewWifi4Activity.this.getString(R.string.prompt))
                            .setMessage(NewWifi4Activity.this.getString(R.string.dev_wifi_config_dhcp))
                            .setNegativeButton(NewWifi4Activity.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mDHCPCheckBox.setChecked(true);
                                }
                            })
                            .setPositiveButton(NewWifi4Activity.this.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mIPLayout.setVisibility(View.VISIBLE);
                                }
                            })
                            .show();
                }
            }
        });

        mIPaddrEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: each edit removes the pending runnable and posts it again, so
                // SET_IP_FINISH is sent once, 1000 ms after the last keystroke. Typing three
                // digits quickly posts three times but only the last post fires.
                if (mDelayIPRun != null) {
                    mDevWifiConfigHandler.removeCallbacks(mDelayIPRun);
                }
                mDevWifiConfigHandler.postDelayed(mDelayIPRun, 1000);
                LogUtils.e("ipwww==" + s.toString());
            }
        });

        mMaskEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same one-second debounce as the IP field, ending in SET_MASK_FINISH.
                if (mDelayMaskRun != null) {
                    mDevWifiConfigHandler.removeCallbacks(mDelayMaskRun);
                }
                mDevWifiConfigHandler.postDelayed(mDelayMaskRun, 1000);
                LogUtils.e("imsssw==" + s.toString());

            }
        });

        // All four views share the activity's onClick switch.
        mBackView.setOnClickListener(this);
        mHelpTextView.setOnClickListener(this);
        mNextRelativeLayout.setOnClickListener(this);
        mSearchImageButton.setOnClickListener(this);

        // The permission prompt appears 500 ms after setup, posted through the handler.
        mDevWifiConfigHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                confirmWifiPermisson();
            }
        }, 500);
    }

    /**
     * Builds the scan receiver and its filter, which are registered in onResume, then pre-fills
     * the SSID, cipher type and saved password from the current connection.
     */
    public void initWifiState() {
        mWifiSearchBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter also carries state and RSSI changes, but only scan results are acted
                // on here.
                if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    mScanResultList = WifiAutoConnectManager.getScanResults();
                    // Broadcasts not caused by the search button only refresh mScanResultList.
                    if (isClickFlag) {
                        mIP4WifiList.clear();
                        for (int i = 0; i < mScanResultList.size(); i++) {
                            // Entries with an empty SSID, such as hidden networks, are left out of
                            // the list.
                            if (!TextUtils.isEmpty(mScanResultList.get(i).SSID)) {
                                IP4Wifi ip4Wifi = new IP4Wifi();
                                ip4Wifi.setName(mScanResultList.get(i).SSID);
                                // The score is the bucket that getSignalNumsLevel returns for this
                                // level with 5 as its count argument. The adapter draws icons for
                                // 1 to 4 and hides the icon for 0.
                                ip4Wifi.setScore(WifiAutoConnectManager.getSignalNumsLevel(mScanResultList.get(i).level, 5));
                                mIP4WifiList.add(ip4Wifi);
                            }
                        }
                        // The dialog is built only when the search button started the scan, which
                        // is when mWifiListFrom is 2.
                        if (mWifiListFrom == 2) {
                            initSearchWindow2(NewWifi4Activity.this, mIP4WifiList, mDevWifiConfigHandler, SET_SSID, getString(R.string.dev_wifi_config_string_wifi_list));
                        }
                        // Clearing the flag lets the next search click start a new scan.
                        isClickFlag = false;
                    }
                }
            }
        };

        mWifiSearchIntentFilter = new IntentFilter();
        mWifiSearchIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mWifiSearchIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mWifiSearchIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);

        // WifiAutoConnectManager is given the WifiManager here, before the static getSSID and
        // getCipherType calls that follow.
        WifiAutoConnectManager.newInstance((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        mSSIDEditText.setText(WifiAutoConnectManager.getSSID());
        mType2 = WifiAutoConnectManager.getCipherType(WifiAutoConnectManager.getSSID());
        // Loads any password saved for the SSID just filled in.
        setPsw();
    }

    /**
     * Offers to open the system settings page; either button dismisses the prompt.
     */
    public void confirmWifiPermisson() {
        ShowLoadWindowUtil.showMsgCS(this, 0, getString(R.string.prompt),
                getString(R.string.dev_wifi_config_string_check_wifi_permisson), true, getString(R.string.cancel), new View.OnClickListener() {  //点击取消按钮执行
                    @Override
                    public void onClick(View v) {
                        ShowLoadWindowUtil.dismiss();
                    }
                }, getString(R.string.confirm), new View.OnClickListener() { //点击确定按钮执行
                    @Override
                    public void onClick(View v) {
                        JumpToSettingUtil.gotoSetting(NewWifi4Activity.this);
                        ShowLoadWindowUtil.dismiss();
                    }
                });
    }

    /**
     * Started on every resume and paired with onPause, so the workers and receiver run only while
     * the page is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startResponseThread();
        registerReceiver(mWifiSearchBroadcastReceiver, mWifiSearchIntentFilter);
    }

    /**
     * stopResponseThread waits on the main thread until both loops end, which can take up to about
     * a second while CheckRequestThread sleeps.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopResponseThread();
        try {
            // unregisterReceiver throws if the receiver is not registered, so the exception is
            // caught and printed.
            unregisterReceiver(mWifiSearchBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back finishes the activity, and the event is still passed on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 点击手机的返回键
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Scan list dialog, replaced each time initSearchWindow2 runs.
     */
    private Dialog dialog;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.newwifi1_back:
                this.finish();
                break;
            case R.id.newwifi1_next:
                // Both values are trimmed, so surrounding spaces are never checked or sent.
                String ssid = mSSIDEditText.getText().toString().trim();
                String psw = mPswEditText.getText().toString().trim();
                if (TextUtils.isEmpty(ssid)) {
                    AppUtil.showToast(this.getString(R.string.dev_wifi_config_wifi_ssid));
                    return;
                }
                // An empty password is accepted for open networks; a non-empty one needs at least
                // 8 characters, so "abc123" with 6 is rejected.
                if (!TextUtils.isEmpty(psw)) {
                    if (psw.length() < 8) {
                        AppUtil.showToast(this.getString(R.string.string_new_wifi_help10));
                        return;
                    }
                }
                LogUtils.e("====mUid====" + mUid);
                // A user id of 0 means no session was found for this UID, which is reported as the
                // device being offline.
                long userId = CloudEyeAPP.getUserId(mUid);//根据UID去找UserID
                if (userId == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                // Same mapping as in the handler: WPA or WEP gives auth type 6, any other type
                // gives 0.
                int type = 0;
                if (mType2 == WifiCipherType.WIFICIPHER_WPA || mType2 == WifiCipherType.WIFICIPHER_WEP) {
                    type = 6;
                }
                // The password is saved before sending, so it is remembered even if the request
                // later fails or times out.
                saveMap(ssid, psw);
                // The outcome arrives later as a handler message from ResponseThread or
                // CheckRequestThread.
                setWifi(userId, "frmSwitchSTAPara", Requst_result, ssid, psw, type);
                break;
            case R.id.newwifi1_help:
                // Each click rebuilds the help popup, then shows it, or dismisses it if it is
                // already showing.
                Popup4PortraitUtil.initShowFindWindow(NewWifi4Activity.this, getString(R.string.string_new_wifi_help11), getString(R.string.string_new_wifi_help12), "", "");// 点击触发弹窗事件
                if (!Popup4PortraitUtil.mShowFind.isShowing()) {
                    Popup4PortraitUtil.showFindWindow(mBackView);
                } else {
                    Popup4PortraitUtil.mShowFind.dismiss();
                }
                break;
            case R.id.newwifi1_search:
                // Ignored while a scan started earlier has not yet delivered results.
                if (isClickFlag) {
                    return;
                }
                // Any earlier scan task is cancelled before a new one starts.
                if (mWorkAsyncTask != null) {
                    mWorkAsyncTask.cancel(true);
                    mWorkAsyncTask = null;
                }
                mIP4WifiList.clear();
                mWorkAsyncTask = new WorkAsyncTask();
                mWorkAsyncTask.execute();
                // Marks this scan as coming from the button, so the receiver opens the list
                // dialog.
                mWifiListFrom = 2;
                break;
        }
    }

    /**
     * Clears the password field, then fills in the saved password whose key exactly equals the
     * untrimmed SSID text. If nothing matches, the field stays empty, and any exception is logged.
     */
    public void setPsw() {
        try {
            mPswEditText.setText("");
            if (SharedPreferencesUtil.contains(this, SHARE_MAP)) {
                HashMap<String, String> wLogs = SharedPreferencesUtil.getMapData(SHARE_MAP);
                if (wLogs != null && wLogs.size() > 0) {
                    Set<Map.Entry<String, String>> entries = wLogs.entrySet();
                    Iterator<Map.Entry<String, String>> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        if (entry.getKey().equals(mSSIDEditText.getText().toString())) {
                            mPswEditText.setText(entry.getValue());
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("====e===" + e);
        }
    }

    /**
     * Reads the saved map, adds or overwrites the entry for this SSID, and writes the whole map
     * back. Saving the same SSID twice keeps only the newest password.
     */
    public void saveMap(String ssidString, String pswString) {
        try {
            HashMap<String, String> wLogs;
            if (SharedPreferencesUtil.contains(NewWifi4Activity.this, SHARE_MAP)) {
                wLogs = SharedPreferencesUtil.getMapData(SHARE_MAP);
                if (wLogs != null) {
                    wLogs.put(ssidString, pswString);
                }
                SharedPreferencesUtil.putHashMapData(SHARE_MAP, wLogs);
            } else {
                wLogs = new HashMap<>();
                wLogs.put(ssidString, pswString);
                SharedPreferencesUtil.putHashMapData(SHARE_MAP, wLogs);
            }
        } catch (Exception e) {
            LogUtils.e("===e222===" + e);
        }
    }

    /**
     * Builds a new full-width dialog each call. Its adapter shares lists by reference, and a
     * tapped row is sent to handler with the given what code.
     */
    public void initSearchWindow2(Context context, final List<IP4Wifi> lists, final Handler handler,
                                  final int what, String title) {
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        TextView text = (TextView) view.findViewById(R.id.popup_aim);
        text.setText(title);
        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);

        WifiListAdapter wifiListAdapter = new WifiListAdapter(lists, LayoutInflater.from(this));
        listView.setAdapter(wifiListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Guards against an empty list before indexing.
                if (lists.size() == 0) {
                    return;
                }
                // Passes the chosen IP4Wifi to the handler, which updates the SSID and password
                // fields on the main thread.
                Message m = new Message();
                m.obj = lists.get(position);
                m.what = what;
                handler.sendMessage(m);
                dialog.dismiss();
            }
        });

        // Tapping the outer layout closes the dialog without a choice.
        LinearLayout ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 启动所需的线程
     */
    public void startResponseThread() {
        // Each runnable is created only when its reference is null, so a second call without
        // stopResponseThread in between never starts a duplicate loop. The flags are set before
        // start so the new loop sees true.
        LogUtils.i("startResponseThread begin");
        if (mResponseThread == null) {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            Thread thread = new Thread(mResponseThread);
            thread.start();
        }
        if (mCheckRequestThread == null) {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            Thread thread = new Thread(mCheckRequestThread);
            thread.start();
        }
        LogUtils.i("startResponseThread end");
    }

    /**
     * 停止所需的线程
     */
    public void stopResponseThread() {
        // Clears the run flags, then polls every 40 ms until both exit flags are set. The
        // references are then reset so the next start creates new runnables.
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        while (!mResposeThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        while (!mCheckResponseThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;

        mResponseThread = null;
        mCheckRequestThread = null;

        // Pending requests are dropped on stop, so a request in flight across onPause reports
        // neither a reply nor a timeout.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        mLock4Counter.lock();
        mCounter = 0;
        mLock4Counter.unlock();

        LogUtils.i("stopResponseThread end");
    }

    /**
     * Once per second, advances the age of each pending request and expires those past the limit.
     */
    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {
            // An entry whose time starts at 0 is incremented on 11 passes up to 11 and removed on
            // the 12th, about 12 seconds after it was added.
            int timeout = 10; // 每秒检查一次，超过10次视为超时

            while (mCheckResponseThreadFlag) {
                // Expired entries are collected first and removed after the scan, rather than
                // during iteration.
                ConcurrentHashMap<String, RequestParam> removeParam = new ConcurrentHashMap<String, RequestParam>();
                mLock4RequestMap.lock();
                Iterator iter = mRequestMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String) entry.getKey();
                    RequestParam param = (RequestParam) entry.getValue();

                    int time = param.getTime();
                    if (time > timeout) {
                        removeParam.put(key, param);
                        // Each expired request releases its slot in mCounter, so setWifi can send
                        // again.
                        selfSubtractCounter();
                    } else {
                        time++;
                        param.setTime(time);
                        mRequestMap.replace(key, param);
                    }
                }
                for (Iterator<Map.Entry<String, RequestParam>> itr = removeParam.entrySet().iterator(); itr.hasNext(); ) {
                    Map.Entry<String, RequestParam> entry = itr.next();
                    String key = entry.getKey();
                    mRequestMap.remove(key);
                }
                mLock4RequestMap.unlock();

                // Timeout messages are sent after the lock is released, and only requests tagged
                // Requst_result produce one.
                for (Iterator<Map.Entry<String, RequestParam>> itr = removeParam.entrySet().iterator(); itr.hasNext(); ) {
                    Map.Entry<String, RequestParam> entry = itr.next();
                    String key = entry.getKey();
                    RequestParam param = entry.getValue();
                    switch (param.getOpt()) {
                        case Requst_result: {
                            Message m = mDevWifiConfigHandler.obtainMessage();
                            m.what = Requst_timeout;
                            mDevWifiConfigHandler.sendMessage(m);
                        }
                        break;
                    }
                }
                removeParam.clear();

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Lets stopResponseThread stop waiting.
            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * True only when no request is outstanding.
     */
    boolean canDoOperation() {
        mLock4Counter.lock();
        boolean canDo = (mCounter == 0);
        mLock4Counter.unlock();
        return canDo;
    }

    void selfPlusCounter() {
        mLock4Counter.lock();
        mCounter++;
        mLock4Counter.unlock();
    }

    /**
     * Clamped so the counter never drops below zero.
     */
    void selfSubtractCounter() {
        mLock4Counter.lock();
        mCounter--;
        if (mCounter < 0) {
            mCounter = 0;
        }
        mLock4Counter.unlock();
    }

    /**
     * Returns false without sending while another request is outstanding or when the native send
     * fails. On success, the new sequence number is recorded in mRequestMap for the worker
     * threads.
     */
    public boolean setWifi(long userId, String path, int opt, String ssid, String psw, int type) {
        if (!canDoOperation()) {
            return false;
        }

        // One-element array that the native call fills with the sequence number assigned to this
        // request.
        int[] seqno = new int[1];

        TransControlV4Param bodyParam = new TransControlV4Param();
        bodyParam.setOpt(0x1000002);
        // urlSize is the path's character count.
        bodyParam.setUrlSize(path.length());
        bodyParam.setUrlData(path);

        PostBody postBodyParam = new PostBody();
        postBodyParam.setDev(1);
        postBodyParam.setCh(1);
        postBodyParam.setType(1);

        PostBody.DataBean dataBean = new PostBody.DataBean();
        PostBody.DataBean.ModifyApBean modifyApBean = new PostBody.DataBean.ModifyApBean();
        PostBody.DataBean.ModifyApBean.STACfgBean stacfgBean = new PostBody.DataBean.ModifyApBean.STACfgBean();
        PostBody.DataBean.ModifyApBean.IpAddrCfgBean ipAddrCfgBean = new PostBody.DataBean.ModifyApBean.IpAddrCfgBean();

        // The body asks the device for station mode on this SSID with this key and auth type, an
        // empty MAC, and DHCP, or with the box unticked the static address typed below it.
        stacfgBean.setSsid(ssid);
        stacfgBean.setPsk(psw);
        stacfgBean.setMac("");
        stacfgBean.setAuthType(type);
        if (mDHCPCheckBox.isChecked()) {
            ipAddrCfgBean.setDhcp(1);
        } else {
            ipAddrCfgBean.setDhcp(0);
            ipAddrCfgBean.setIP(mIPaddrEditText.getText().toString());
            ipAddrCfgBean.setNetMask(mMaskEditText.getText().toString());
            ipAddrCfgBean.setGateWay(mGateWayEditText.getText().toString());
        }

        modifyApBean.setSTACfg(stacfgBean);
        modifyApBean.setIpAddrCfg(ipAddrCfgBean);
        dataBean.setModifyAp(modifyApBean);
        postBodyParam.setData(dataBean);
        // The inner JSON is carried as a string inside the outer request. binarySize is its UTF-8
        // byte count, which exceeds the character count for non-ASCII text: an SSID containing "é"
        // adds two bytes for that one character.
        String bodyString = mGson.toJson(postBodyParam);
        bodyParam.setBinaryData(bodyString);
        byte[] bodyBytes = null;
        try {
            bodyBytes = bodyString.getBytes("UTF-8");
            bodyParam.setBinarySize(bodyBytes.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String string4Request = mGson.toJson(bodyParam);

        // Incremented before sending so canDoOperation blocks a second request, and rolled back if
        // the send fails.
        selfPlusCounter();
        // 请求中含有WiFi密码，只记录长度
        LogUtils.e("==string4Request====" + "====11==" + string4Request.length());

        // A return value of 0 means the request was not sent.
        mLock4RequestMap.lock();
        if (CloudEyeAPI.TranControlv4(userId, string4Request, seqno) == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            selfSubtractCounter();
            return false;
        }
        mSentSsid = ssid;
        mSentPsw = psw;
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(opt);
        requestParam.setSeqno(seqno[0]);

        // Keyed the same way ResponseThread looks up the header's SeqNo.
        String strSeqno = String.valueOf(seqno[0]);
        mRequestMap.put(strSeqno, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * Polls for device replies, matches each to a pending request by sequence number, and
     * dispatches it.
     */
    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            while (mResposeThreadFlag) {
                String response_string = CloudEyeAPI.GetResponse(40);
                // Empty replies and replies that do not parse as JSON are skipped.
                if (response_string == null) {
                    continue;
                }
                if (TextUtils.isEmpty(response_string)) {
                    continue;
                }
                Responsev2Param responsev2Param = null;
                try {
                    responsev2Param = mGson.fromJson(response_string, Responsev2Param.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (responsev2Param == null || responsev2Param.getHeader() == null) {
                    continue;
                }

                int seqno = responsev2Param.getHeader().getSeqNo();
                int result = responsev2Param.getHeader().getResult();
                int cmd = responsev2Param.getHeader().getCmd();

                String strSeqno = String.valueOf(seqno);

                // The lookup and removal share one lock hold, so CheckRequestThread cannot also
                // expire the same entry.
                mLock4RequestMap.lock();
                RequestParam item = mRequestMap.get(strSeqno);
                // Replies with no matching pending request are ignored.
                if (item == null) {
                    mLock4RequestMap.unlock();
                    continue;
                }
                mRequestMap.remove(strSeqno);
                mLock4RequestMap.unlock();

                LogUtils.e("===response_string=====" + response_string);

                // Only requests tagged Requst_result are dispatched; each matched reply releases
                // one counter slot below.
                switch (item.getOpt()) {
                    case Requst_result:
                        setWifiRes(response_string, item.getOpt());
                        break;
                }
                selfSubtractCounter();
            }
            // Lets stopResponseThread stop waiting.
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Runs on ResponseThread. A header result of 0 sends opt, the success code, to the handler;
     * any other result sends Requst_failed, and an unparsed header sends nothing.
     */
    public void setWifiRes(String string, int opt) {
        Responsev24TranControl responsev24TranControl = mGson.fromJson(string, Responsev24TranControl.class);
        if (responsev24TranControl == null || responsev24TranControl.getHeader() == null) {
            return;
        }
        if (responsev24TranControl.getHeader().getResult() == 0) {
            Message m = mDevWifiConfigHandler.obtainMessage();
            m.what = opt;
            mDevWifiConfigHandler.sendMessage(m);
        } else {
            Message m = mDevWifiConfigHandler.obtainMessage();
            m.what = Requst_failed;
            mDevWifiConfigHandler.sendMessage(m);
        }
    }

    /**
     * 处理WiFi选择及配置结果的 Handler
     */
    private class NewWifi1Handler extends Handler {

        private final WeakReference<NewWifi4Activity> devWifiConfigActivity;

        public NewWifi1Handler(NewWifi4Activity activity) {
            devWifiConfigActivity = new WeakReference<>(activity);
        }

        /**
         * Runs on the main thread. SET_SSID applies a dialog pick. Requst_result takes the SSID
         * and password that were sent, starts NewWifi5Activity with them and closes this page.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SET_SSID:
                    IP4Wifi ip4Wifi = (IP4Wifi) msg.obj;
                    mSsid = ip4Wifi.getName();
                    // The cipher type is looked up again for the newly chosen SSID, so the auth
                    // type follows the selection.
                    mType2 = WifiAutoConnectManager.getCipherType(mSsid);
                    mSSIDEditText.setText(mSsid);
                    setPsw();
                    break;
                case Requst_result:
                    String ssid = mSentSsid;
                    String psw = mSentPsw;
                    int type = 0;
                    if (mType2 == WifiCipherType.WIFICIPHER_WPA || mType2 == WifiCipherType.WIFICIPHER_WEP) {
                        type = 6;
                    }
                    Intent intent = new Intent(NewWifi4Activity.this, NewWifi5Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("DevUid", mUid);
                    bundle.putString("ssid", ssid);
                    bundle.putString("psw", psw);
                    bundle.putInt("type", type);
                    intent.putExtras(bundle);
                    NewWifi4Activity.this.startActivity(intent);
                    NewWifi4Activity.this.finish();
                    break;
                case Requst_timeout:
                    AppUtil.showToast(getString(R.string.string_dev_update_timeout));
                    break;
                case Requst_failed:
                    AppUtil.showToast(getString(R.string.string_dev_update_failed));
                    break;
            }

        }
    }

    /**
     * Shows each network name with a signal icon chosen from its score.
     */
    class WifiListAdapter extends BaseAdapter {
        private List<IP4Wifi> mWifiList;
        private LayoutInflater mLayoutInflater;
        /**
         * -1 means no row is highlighted.
         */
        private int selectItem = -1;

        public WifiListAdapter(List<IP4Wifi> list, LayoutInflater layoutInflater) {
            mWifiList = list;
            mLayoutInflater = layoutInflater;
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
            View view = null;
            // Recycles convertView when the list supplies one.
            if (convertView == null) {
                view = mLayoutInflater.inflate(R.layout.fragment_wifi_list_item, null);
            } else {
                view = convertView;
            }
            // Returns the view unfilled if the position is past the end of the list.
            if (position >= mWifiList.size()) {
                return view;
            }
            IP4Wifi item = mWifiList.get(position);
            view.setTag(item);

            TextView nameView = (TextView) view.findViewById(R.id.wifi_item_name);
            ImageView signalIv = (ImageView) view.findViewById(R.id.wifi_item_iv);
            int level = item.getScore();

            // Score 0 hides the icon, 1 to 4 map to rising signal icons, and any other value shows
            // the icon view without setting an image.
            switch (level) {
                case 0:
                    nameView.setText(item.getName());
                    signalIv.setVisibility(View.GONE);
                    break;
                case 4:
                    signalIv.setVisibility(View.VISIBLE);
                    nameView.setText(item.getName());
                    signalIv.setBackgroundResource(R.mipmap.percent_100);
                    break;
                case 3:
                    signalIv.setVisibility(View.VISIBLE);
                    nameView.setText(item.getName());
                    signalIv.setBackgroundResource(R.mipmap.percent_60);
                    break;
                case 2:
                    signalIv.setVisibility(View.VISIBLE);
                    nameView.setText(item.getName());
                    signalIv.setBackgroundResource(R.mipmap.percent_20);
                    break;
                case 1:
                    signalIv.setVisibility(View.VISIBLE);
                    nameView.setText(item.getName());
                    signalIv.setBackgroundResource(R.mipmap.percent_5);
                    break;
                default:
                    signalIv.setVisibility(View.VISIBLE);
                    nameView.setText(item.getName());
                    break;
            }

            // Resets the background on every bind, because a recycled view may still be gray from
            // a highlighted row.
            view.setBackgroundColor(Color.WHITE);
            if (position == selectItem) {
                view.setBackgroundColor(Color.GRAY);
            }
            return view;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        public void setmWifiList(List<IP4Wifi> mWifiList) {
            this.mWifiList = mWifiList;
        }

        public void reflash(List<IP4Wifi> list) {
            mWifiList = list;
            notifyDataSetChanged();
        }
    }

    /*
     * WiFi扫描异步执行类
     */
    private class WorkAsyncTask extends AsyncTask<Void, Void, List<ScanResult>> {
        private List<ScanResult> mScanResult = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Sets isClickFlag on the background thread before requesting a scan. The networks shown
         * come from the scan-results broadcast, not from this return value.
         */
        @Override
        protected List<ScanResult> doInBackground(Void... params) {
            isClickFlag = true;
            WifiAutoConnectManager.startStan();
            List<ScanResult> szStrings = new ArrayList<ScanResult>();
            if (mScanResult != null) {
                for (ScanResult scanResult : mScanResult) {
                    szStrings.add(scanResult);
                }
            }
            try {
                // Short pause before the task finishes.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return szStrings;
        }

        @Override
        protected void onPostExecute(List<ScanResult> result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Posted by the IP field's debounce one second after the last edit.
     */
    private Runnable mDelayIPRun = new Runnable() {

        @Override
        public void run() {
            mDevWifiConfigHandler.sendEmptyMessage(SET_IP_FINISH);
        }
    };
    /**
     * Posted by the mask field's debounce one second after the last edit.
     */
    private Runnable mDelayMaskRun = new Runnable() {

        @Override
        public void run() {
            mDevWifiConfigHandler.sendEmptyMessage(SET_MASK_FINISH);
        }
    };
}
