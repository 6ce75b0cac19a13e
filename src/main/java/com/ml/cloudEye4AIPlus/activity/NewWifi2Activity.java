/*
 * Guides joining a device's own Wi-Fi access point and then pushing home-network settings to it
 * over HTTP. The device SSID is typed, picked from a scan list (WorkAsyncTask starts a scan, the
 * scan receiver builds the list, and a pick returns through NewWifi2Handler) or read from a QR
 * code, and Next runs ConnectAsyncTask to join it. The connection receiver feeds setWifiState,
 * which on a matching CONNECTED starts DevConnectThread. Its outcome returns through
 * NewWifi2Handler, which opens NewWifi3Activity or resets Next. Flags such as isClick, isFirst and
 * isLinked are shared by the UI thread, task threads and receivers; the receivers are registered
 * in onResume and removed in onPause.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.Manifest;
import android.app.Activity;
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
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
import com.ml.cloudEye4AIPlus.utils.PermissionsNewUtils;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.TxVoiceUtil;
import com.ml.cloudEye4AIPlus.utils.WifiAutoConnectManager;
import com.ml.cloudEye4AIPlus.zxing.activity.CaptureActivity;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.p2p.cloudclientsdk.VideoRecordAPI;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Implements OnClickListener so that onClick serves the back, help, search, QR and Next views
 * registered in init.
 */
public class NewWifi2Activity extends BaseActivity implements View.OnClickListener {
    ImageView                       mBackView;
    TextView mHelpTextView;
    RelativeLayout                  mNextRelativeLayout;
    EditText mSSIDEditText, mPswEditText;
    ImageButton mSearchImageButton;
    ImageButton mQRImageButton;
    ToggleButton mEyeButton;
    ImageView mWifiLine;

    /**
     * Created in initWifiState from the application's WifiManager; ConnectAsyncTask uses it to
     * turn Wi-Fi on, find a saved configuration for the SSID and build a new one.
     */
    private WifiAutoConnectManager  mWifiAutoConnectManager;
    private BroadcastReceiver       mWifiSearchBroadcastReceiver;
    private IntentFilter            mWifiSearchIntentFilter;
    private BroadcastReceiver       mWifiConnectBroadcastReceiver;
    private IntentFilter            mWifiConnectIntentFilter;

    /**
     * Each task is cancelled and replaced when its button is pressed again, so at most one scan
     * task and one connect task are referenced at a time.
     */
    WorkAsyncTask mWorkAsyncTask = null;
    ConnectAsyncTask mConnectAsyncTask = null;

    /**
     * Replaced by the scan receiver on every SCAN_RESULTS_AVAILABLE broadcast, whether or not a
     * search was requested.
     */
    List<ScanResult> mScanResultList = new ArrayList<ScanResult>();
    /**
     * Set true by setWifiState on CONNECTED and false on connecting, disconnecting, disconnected
     * and failed states; ConnectAsyncTask reads it after its 8-second wait to decide whether
     * joining failed.
     */
    boolean isLinked = false;
    /**
     * Popup built by initSearchWindow; showSearchWindow needs it to exist first.
     */
    PopupWindow mSerarchWindow = null;
    /**
     * Scan-list dialog, recreated by each initSearchWindow2 call and dismissed on a row pick, a
     * tap on its outer layout or a tap outside.
     */
    private Dialog dialog;

    /**
     * Built while the activity is constructed, so its messages are handled on the main thread;
     * DevConnectThread and the list dialogs post their results here.
     */
    NewWifi2Handler mDevWifiConfigHandler = new NewWifi2Handler(this);
    /**
     * Name and signal-score entries rebuilt from the latest scan while a search is pending; the
     * list dialog shows them.
     */
    List<IP4Wifi> mIP4WifiList = new ArrayList<IP4Wifi>();
    /**
     * Device access-point SSID last taken from the list dialog or a QR code; it also prefixes the
     * supplicant log lines.
     */
    String mSsid = "";
    /**
     * Serial number read from the device by the first HTTP request; an empty value after that
     * request counts as failure.
     */
    String mUid = "";
    /**
     * Message codes for NewWifi2Handler; its switch acts on SET_DEV_SSID, CONNECT_WIFI,
     * SET_WIFI_FAILED and GET_UID_FAILED.
     */
    public static final int SET_DEV_SSID = 111;
    public static final int SET_SSID = 222;
    public static final int SET_DEV_TYPE = 333;
    public static final int SET_TYPE = 444;
    public static final int CONNECT_WIFI = 555;
    public static final int SET_WIFI_FAILED = 666;
    public static final int GET_UID_FAILED = 777;
    public static final int SET_IP_FINISH = 811;
    public static final int SET_MASK_FINISH = 812;
    public static final int SET_GATEWAY_FINISH = 813;
    /**
     * Cipher type handed to ConnectAsyncTask. It changes only when an SSID is chosen from the scan
     * list or read from a QR code, and otherwise keeps the no-password default.
     */
    WifiAutoConnectManager.WifiCipherType mType = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS;
    public int mWifiListFrom = 0; // 0 是从设备搜索出来的的wifi列表 1 是从附近的wifi 列表
    public int mWifiConnectFrom = 0; // 0 从正常的wifi连接，从设备搜索出来的的wifi列表 1 是从附近的wifi 列表
    boolean isFirst = false;//页面过来的wifi连接失败后重新显示配置页面控制
    boolean isClick = false;//确保配置完成
    boolean isGetUid = false;//是否获取到了UID
    boolean isSetWifi = false;//是否设置wifi成功
    /**
     * Home-network SSID, key and auth type from the launching intent; they are sent to the device
     * in the second request and passed on to NewWifi3Activity. With no extras they stay empty and
     * 0; a key missing from a present bundle yields null for the strings.
     */
    String mNeedSSid = "";
    String mNeedPsw = "";
    int mNeedType = 0;

    public static final int REQ_QR_CODE = 11002;// 显示二维码扫描返回的requestCode
    public static final int REQ_PERM_CAMERA = 11003;// 申请摄像头的权限requestCode

    /**
     * True from the moment WorkAsyncTask starts a scan until the scan receiver consumes the next
     * result; while true, further search taps are ignored and the receiver rebuilds the list.
     */
    boolean isClickFlag = false;

    /**
     * Extras are read first, then the views and the Wi-Fi receivers are built; the receivers are
     * only registered in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newwifi2);
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            mNeedSSid = extras.getString("ssid");
            mNeedPsw = extras.getString("psw");
            mNeedType = extras.getInt("type");
        }
        init();
        initWifiState();
    }

    /**
     * Binds views, styles the help text, wires listeners and schedules a spoken prompt; called
     * once from onCreate, before initWifiState.
     */
    public void init() {
        mHelpTextView = (TextView) findViewById(R.id.newwifi2_help);
        String help1 = getString(R.string.string_new_wifi_help8);
        SpannableString helpSpannableString = new SpannableString(help1);
        // The span covers the whole string and draws it red and underlined; the help popup itself
        // is opened by the text view's own click listener in onClick.
        helpSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设置文字颜色
                ds.setColor(getResources().getColor(R.color.red));
                // 显示下划线
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
            }
        }, 0, helpSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpan receive touches on the text.
        mHelpTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mHelpTextView.setText(helpSpannableString);
        mBackView = (ImageView) findViewById(R.id.newwifi2_back);
        mNextRelativeLayout = (RelativeLayout) findViewById(R.id.newwifi2_next);
        mSSIDEditText = (EditText) findViewById(R.id.newwifi2_ssid);
        mPswEditText = (EditText) findViewById(R.id.newwifi2_psw);
        mSearchImageButton = (ImageButton) findViewById(R.id.newwifi2_search);
        mQRImageButton = (ImageButton) findViewById(R.id.newwifi2_qrcode);
        mEyeButton = (ToggleButton) findViewById(R.id.newwifi2_eye);
        mWifiLine = (ImageView) findViewById(R.id.newwifi2_line);
        // Checked shows the password as plain text, unchecked masks it; afterwards the selection
        // is moved to the end so the cursor stays after the last character once the transformation
        // changes.
        mEyeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mPswEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPswEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mPswEditText.setSelection(mPswEditText.getText().length());
            }
        });

        mBackView.setOnClickListener(this);
        mHelpTextView.setOnClickListener(this);
        mNextRelativeLayout.setOnClickListener(this);
        mSearchImageButton.setOnClickListener(this);
        mQRImageButton.setOnClickListener(this);

        // Runs 500 ms after setup on the main thread; the TxVoiceUtil object is not kept, so any
        // effect comes from its constructor, which is given the help prompt string.
        mDevWifiConfigHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TxVoiceUtil txVoice = new TxVoiceUtil(getString(R.string.string_new_wifi_help3));
            }
        }, 500);

        return;
    }

    /**
     * Builds the two receivers, their filters and the auto-connect manager; registration is left
     * to onResume, so this must run before the first resume.
     */
    public void initWifiState() {
        //wifi列表信息
        mWifiSearchBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    // Every scan-result broadcast refreshes the raw list, but only one answering a
                    // WorkAsyncTask search (isClickFlag) rebuilds the display list.
                    mScanResultList = WifiAutoConnectManager.getScanResults();
                    if (isClickFlag) {
                        mIP4WifiList.clear();
                        for (int i = 0; i < mScanResultList.size(); i++) {
                            // Hidden networks with an empty SSID are skipped, so the shown list
                            // can be shorter than the scan.
                            if (TextUtils.isEmpty(mScanResultList.get(i).SSID)) {
                                continue;
                            }
                            IP4Wifi model = new IP4Wifi();
                            model.setName(mScanResultList.get(i).SSID);
                            // The scan level in dBm is reduced to a level on a five-step scale;
                            // WifiListAdapter draws levels 1 to 4 as icons and hides the icon for
                            // 0.
                            model.setScore(WifiAutoConnectManager.getSignalNumsLevel(mScanResultList.get(i).level, 5));
                            mIP4WifiList.add(model);
                        }
                        // Only the search button sets mWifiListFrom to 1, and onResume puts it
                        // back to 0, so the dialog opens only for a search started from this
                        // screen.
                        if (mWifiListFrom == 1) {
                            initSearchWindow2(
                                    NewWifi2Activity.this, mIP4WifiList, mDevWifiConfigHandler, SET_DEV_SSID, getString(R.string.dev_wifi_config_string_wifi_list));
                        }
                        // Clearing the flag makes later scan broadcasts leave the list alone and
                        // lets the search button start a new scan.
                        isClickFlag = false;
                    }
                }

            }
        };
        // WIFI_STATE_CHANGED and RSSI_CHANGED also reach this receiver but fall through its single
        // action check.
        mWifiSearchIntentFilter = new IntentFilter();
        mWifiSearchIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mWifiSearchIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mWifiSearchIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        mWifiAutoConnectManager = WifiAutoConnectManager.newInstance((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));

        mWifiConnectBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                LogUtils.d("=action=" + action);
                if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                    // The Wi-Fi on/off state is read here but not used.
                    intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                } else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                    // Supplicant errors are only logged. An authentication error changes no flag,
                    // so a wrong password surfaces through ConnectAsyncTask's 8-second timeout
                    // instead.
                    int linkWifiResult = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 123);
                    LogUtils.e(mSsid + "linkWifiResult:" + linkWifiResult);
                    if (linkWifiResult == WifiManager.ERROR_AUTHENTICATING) {
                        LogUtils.e(mSsid + "onReceive:密码错误");
                    }
                } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    // Network-state broadcasts carry a NetworkInfo extra. isFirst closes this path
                    // after the first CONNECTED, so repeated broadcasts for the same link do not
                    // start a second DevConnectThread.
                    NetworkInfo.DetailedState state = ((NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)).getDetailedState();
                    if (!isFirst) {
                        setWifiState(state);
                    }
                }
            }
        };
        mWifiConnectIntentFilter = new IntentFilter();
        mWifiConnectIntentFilter.addAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
        // This literal is the action string that the receiver compares against
        // NETWORK_STATE_CHANGED_ACTION; without it setWifiState would never be called.
        mWifiConnectIntentFilter.addAction("android.net.wifi.STATE_CHANGE");
        mWifiConnectIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        mWifiConnectIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        return;
    }

    /**
     * Each return to the screen starts a fresh attempt: source markers, the receiver gate and the
     * progress flags are cleared and Next gets its idle colour. The receivers are registered again
     * here because onPause removes them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mWifiListFrom = 0;
        mWifiConnectFrom = 0;
        isFirst = false;
        isClick = false;
        isGetUid = false;
        isSetWifi = false;
        mNextRelativeLayout.setBackgroundColor(getResources().getColor(R.color.hei_l));
        registerReceiver(mWifiConnectBroadcastReceiver, mWifiConnectIntentFilter);
        registerReceiver(mWifiSearchBroadcastReceiver, mWifiSearchIntentFilter);
        return;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws for a receiver that is not registered, so both calls sit in a
        // try; if the first one throws, the second is skipped.
        try {
            unregisterReceiver(mWifiSearchBroadcastReceiver);
            unregisterReceiver(mWifiConnectBroadcastReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes explicitly to NewWifi1Activity with a slide animation and finishes this
        // screen; the key event is still passed on to super afterward.
        if (keyCode == 4) { //返回键
            Intent intent = new Intent(NewWifi2Activity.this, NewWifi1Activity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Parses QR text made of key:value entries separated by semicolons. Example:
        // "S:Cam_01;P:12345678" sets SSID Cam_01 (and mType from the scan-based lookup) and
        // password 12345678. Text without a semicolon is ignored, and only entries starting
        // exactly with S: or P: are used.
        if (requestCode == REQ_QR_CODE && resultCode == Activity.RESULT_OK) {// 处理扫描结果（在界面上显示）
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("QRScanResult");
            try {
                if (!scanResult.contains(";")){
                    return;
                }
                String[] qrList = scanResult.split(";");
                for (int i = 0; i < qrList.length; i++) {
                    if (qrList[i].startsWith("S:")) {
                        // indexOf finds the first colon, so a value that contains colons is kept
                        // whole: "P:a:b" yields "a:b".
                        mSsid = qrList[i].substring(qrList[i].indexOf(":") + 1);
                        mSSIDEditText.setText(mSsid);
                        mType = WifiAutoConnectManager.getCipherType(mSsid);
                    }
                    if (qrList[i].startsWith("P:")) {
                        String psw = qrList[i].substring(qrList[i].indexOf(":") + 1);
                        mPswEditText.setText(psw);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. Only the Next branch starts the connection flow and sets isClick,
        // which stays true until a failure, an SSID mismatch in setWifiState or onResume clears
        // it.
        switch (view.getId()) {
            case R.id.newwifi2_back: //返回键按钮
                Intent intent1 = new Intent(NewWifi2Activity.this, NewWifi1Activity.class);
                startActivity(intent1);
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                break;
            case R.id.newwifi2_help: //未搜索到设备？
                // The help view toggles the help popup anchored on the back button: a second tap
                // while it shows dismisses it.
                Popup4PortraitUtil.initShowFindWindow(NewWifi2Activity.this, getString(R.string.string_new_wifi_help13), getString(R.string.string_new_wifi_help14), "", "");
                if (Popup4PortraitUtil.mShowFind.isShowing()) {
                    Popup4PortraitUtil.mShowFind.dismiss();
                } else {
                    Popup4PortraitUtil.showFindWindow(mBackView);
                }
                return;
            case R.id.newwifi2_search: //搜索wifi
                // A pending scan blocks new taps until its result arrives; an older task reference
                // is cancelled before the next one starts.
                if (isClickFlag) {
                    return;
                }
                if (mWorkAsyncTask != null) {
                    mWorkAsyncTask.cancel(true);
                    mWorkAsyncTask = null;
                }
                mIP4WifiList.clear();
                mWorkAsyncTask = new WorkAsyncTask();
                mWorkAsyncTask.execute();
                // Marks the list as requested by this button so that the scan receiver opens the
                // dialog.
                mWifiListFrom = 1;
                break;
            case R.id.newwifi2_qrcode: //二维码
                if (PermissionsNewUtils.checkAppPermission(true, this, 0, Manifest.permission.CAMERA)) {
                    try {
                        // Directory creation and the two SDK initialisations run before the camera
                        // check. Each init flag is set only on its success code (1 for
                        // CloudEyeAPI, 0 for VideoRecordAPI), so a failed init is tried again on
                        // the next tap.
                        File f = new File(CloudEyeAPP.mRoot + "cloudeye");
                        if (!f.exists()) {
                            f.mkdirs();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if ((CloudEyeAPP.mCloudClientInitFlag == false) && (CloudEyeAPI.Init(16, CloudEyeAPP.mRoot + "cloudeye") == 1)) {
                        CloudEyeAPP.mCloudClientInitFlag = true;
                    }
                    if ((CloudEyeAPP.mVideoRecordInitFlag == false) && (VideoRecordAPI.Init(CloudEyeAPP.mRoot, CloudEyeAPP.mRoot + "cloudeyefilemanager/") == 0)) {
                        CloudEyeAPP.mVideoRecordInitFlag = true;
                    }

                    // If the camera permission is still missing it is requested and the tap ends;
                    // onRequestPermissionsResult does not start scanning, so the user taps again
                    // after granting.
                    if (ContextCompat.checkSelfPermission(NewWifi2Activity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(NewWifi2Activity.this,
                                new String[]{Manifest.permission.CAMERA},
                                REQ_PERM_CAMERA);
                        return;
                    }
                    // 启动自定义二维码扫描界面
                    startActivityForResult(new Intent(NewWifi2Activity.this, CaptureActivity.class),
                            REQ_QR_CODE);
                }
                break;
            case R.id.newwifi2_next: //下一步 链接wifi
                // Blocks a second connect while one is in progress.
                if (isClick) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                String ssid = mSSIDEditText.getText().toString().trim();
                String psw = mPswEditText.getText().toString().trim();
                if (TextUtils.isEmpty(ssid)) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_dev_wifi_ssid));
                    return;
                }

                // The password is optional, but when given it must have at least 8 characters
                // after trimming: "" passes, "1234567" is rejected, "12345678" passes.
                if (!TextUtils.isEmpty(psw)) {
                    if (psw.length() < 8) {
                        AppUtil.showToast(getString(R.string.string_new_wifi_help10));
                        return;
                    }
                }

                // An earlier connect task is cancelled, which interrupts its sleeps, and then
                // replaced.
                if (mConnectAsyncTask != null) {
                    mConnectAsyncTask.cancel(true);
                    mConnectAsyncTask = null;
                }
                mConnectAsyncTask = new ConnectAsyncTask(ssid, psw, mType);
                mConnectAsyncTask.execute();

                // mWifiConnectFrom 1 makes setWifiState treat the next CONNECTED as this attempt;
                // isFirst false reopens the receiver gate and isLinked false restarts the timeout
                // check.
                mWifiConnectFrom = 1;
                isLinked = false;
                isFirst = false;
                isClick = true;
                mNextRelativeLayout.setBackgroundColor(getResources().getColor(R.color.hui_s));
                break;
        }
        return;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first result is checked; a refusal is recorded through PermissionsNewUtils and
        // no scan is started here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 回调里面是否成功获取权限
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            PermissionsNewUtils.setRefusePermission(permissions);
        }
    }

    /**
     * Called from the connection receiver while isFirst is false. Only CONNECTED does real work;
     * connecting, disconnecting, disconnected and failed states clear isLinked, and the remaining
     * states are ignored.
     */
    public void setWifiState(NetworkInfo.DetailedState state) {
        if (state == NetworkInfo.DetailedState.AUTHENTICATING) {
        } else if (state == NetworkInfo.DetailedState.BLOCKED) {
        } else if (state == NetworkInfo.DetailedState.CONNECTED) {
            // isLinked tells a waiting ConnectAsyncTask that the join succeeded; isFirst stops
            // further network broadcasts from reaching this method.
            isLinked = true;
            isFirst = true;
            if (mWifiConnectFrom == 1) {
                // The connected network must equal the SSID field text exactly; any other network
                // reopens the gate, releases isClick and restores Next's idle colour so the user
                // can retry.
                String connectingSSID =    mSSIDEditText.getText().toString();
                String connectedSSID = WifiAutoConnectManager.getSSID();
                if (connectingSSID.equals(connectedSSID)) {
                    // The device HTTP calls block, so they run on a plain thread and report back
                    // through mDevWifiConfigHandler.
                    Thread devConnectThread = new Thread(new DevConnectThread());
                    devConnectThread.start();
                } else {
                    isFirst = false;
                    isClick = false;
                    mNextRelativeLayout.setBackgroundColor(getResources().getColor(R.color.hei_l));
                }

            }
        } else if (state == NetworkInfo.DetailedState.CONNECTING) {
            isLinked = false;
        } else if (state == NetworkInfo.DetailedState.DISCONNECTED) {
            isLinked = false;
        } else if (state == NetworkInfo.DetailedState.DISCONNECTING) {
            isLinked = false;
        } else if (state == NetworkInfo.DetailedState.FAILED) {
            isLinked = false;
        } else if (state == NetworkInfo.DetailedState.IDLE) {
        } else if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
        } else if (state == NetworkInfo.DetailedState.SCANNING) {
        } else if (state == NetworkInfo.DetailedState.SUSPENDED) {
        }

    }

    /**
     * Builds a drop-down popup listing the given networks; a row tap sends a Message with the
     * chosen IP4Wifi as obj and the given what to handler, then closes. It only builds the window;
     * showSearchWindow displays it.
     */
    public void initSearchWindow(Context context, List<IP4Wifi> mIP4WifiList, Handler handler, int what, String name) {
        LayoutInflater menuInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = menuInflater.inflate(R.layout.login_search, null);
        mSerarchWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSerarchWindow.setFocusable(true);
        mSerarchWindow.setOutsideTouchable(true);
        mSerarchWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
        TextView mZhenlvNameTextView = (TextView) menuView.findViewById(R.id.login_search_name);
        mZhenlvNameTextView.setText(name);
        LinearLayout mLinearLayout = (LinearLayout) menuView.findViewById(R.id.login_search);
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSerarchWindow.dismiss();
            }
        });

        ListView mZhenlvListView = (ListView) menuView.findViewById(R.id.login_search_lv);
        mZhenlvListView.setAdapter(new WifiListAdapter(mIP4WifiList, LayoutInflater.from(this)));
        mZhenlvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Message requestMessageToRegMessage = new Message();
                requestMessageToRegMessage.obj = mIP4WifiList.get(i);
                requestMessageToRegMessage.what = what;
                handler.sendMessage(requestMessageToRegMessage);
                mSerarchWindow.dismiss();
            }
        });
    }

    /**
     * Requires initSearchWindow to have run, since mSerarchWindow is null until then.
     */
    public void showSearchWindow(View view) {
        mSerarchWindow.showAsDropDown(view);
    }

    /**
     * Dialog form of the list, used by the scan receiver: shown first, then given its view, dimmed
     * to half and stretched to full width. A row tap posts what with the chosen entry to handler
     * (SET_DEV_SSID fills the SSID field) and dismisses the dialog.
     */
    public void initSearchWindow2(Context context, List<IP4Wifi> mIP4WifiList, Handler handler, int what, String name) {
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(v);
        // 点击窗体外部时关闭
        dialog.setCanceledOnTouchOutside(true);
        // 设置背景变暗程度
        dialog.getWindow().setDimAmount(0.5f);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams win_layoutParams = dialogWindow.getAttributes();
        win_layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(win_layoutParams);

        TextView mZhenlvNameTextView = (TextView) v.findViewById(R.id.popup_aim);
        mZhenlvNameTextView.setText(name);

        ListView mZhenlvListView = (ListView) v.findViewById(R.id.main_zhenlv_lv);
        mZhenlvListView.setAdapter(new WifiListAdapter(mIP4WifiList, LayoutInflater.from(this)));
        mZhenlvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Ignores a tap that arrives while the list is empty.
                if (mIP4WifiList.size() == 0) {
                    return;
                }
                Message requestMessageToRegMessage = new Message();
                requestMessageToRegMessage.obj = mIP4WifiList.get(i);
                requestMessageToRegMessage.what = what;
                handler.sendMessage(requestMessageToRegMessage);
                dialog.dismiss();
            }
        });

        LinearLayout mLinearLayout = (LinearLayout) v.findViewById(R.id.main_zhenlv_ly);
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    //自动连接设备wifi得到线程
    public class DevConnectThread implements Runnable {
        /**
         * Runs after the phone joins the device's network. It waits a second, asks the device for
         * its parameters to get the serial number, then sends the home-network station settings;
         * outcomes go to NewWifi2Handler as CONNECT_WIFI, GET_UID_FAILED or SET_WIFI_FAILED.
         */
        @Override
        public void run() {
            try {
                Thread.sleep(1000);

                // Request type 0 with an empty data block; the reply's data.serialNumber becomes
                // mUid.
                PostBody postBody = new PostBody();
                postBody.setDev(1);
                postBody.setCh(0);
                postBody.setType(0);
                PostBody.DataBean dataBean = new PostBody.DataBean();
                postBody.setData(dataBean);
                Gson gson = new Gson();
                String bodyStr = gson.toJson(postBody);
                LogUtils.e("===body==" + bodyStr);
                // Host and port come from the cloudeye.deviceAp system property, with a built-in
                // default. The call is synchronous with a 5000 ms connect timeout, and network
                // errors land in the catch below.
                Response response = OkHttpUtils
                        .postString()
                        .url("http://" + System.getProperty("cloudeye.deviceAp", "192.168.10.1:80") + "/digest/frmDevicePara")
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(bodyStr)
                        .build()
                        .connTimeOut(5000)
                        .execute();
                if (response != null) {
                    // body().string() reads the whole reply, which is then parsed as JSON into
                    // PostResponse; a reply with no data block leaves mUid unchanged.
                    String response_xml = response.body().string();
                    LogUtils.e("==893=response_xml==" + response_xml);
                    if (response_xml != null) {
                        PostResponse xmlResponse = gson.fromJson(response_xml, PostResponse.class);
                        if (xmlResponse != null) {
                            if (xmlResponse.getData() != null) {
                                mUid = xmlResponse.getData().getSerialNumber();
                            }
                        }
                    }

                    // An empty serial number stops the flow here with GET_UID_FAILED, and no
                    // settings are sent.
                    if (TextUtils.isEmpty(mUid)){
                        mDevWifiConfigHandler.sendEmptyMessage(GET_UID_FAILED);
                        return;
                    }
                    // isGetUid tells the catch block that the first step succeeded, so a later
                    // exception reports only SET_WIFI_FAILED.
                    isGetUid = true;

                    // Request type 1 carries the station config: home SSID, key and auth type from
                    // the intent extras, an empty MAC, and IP settings from the dhcp (default 1),
                    // ip, mask and gateway extras; absent string extras are null.
                    PostBody postBody2 = new PostBody();
                    postBody2.setDev(1);
                    postBody2.setCh(0);
                    postBody2.setType(1);
                    PostBody.DataBean dataBean2 = new PostBody.DataBean();
                    PostBody.DataBean.ModifyApBean modifyAp = new PostBody.DataBean.ModifyApBean();
                    PostBody.DataBean.ModifyApBean.STACfgBean staCfg = new PostBody.DataBean.ModifyApBean.STACfgBean();
                    PostBody.DataBean.ModifyApBean.IpAddrCfgBean ipAddrCfg = new PostBody.DataBean.ModifyApBean.IpAddrCfgBean();
                    staCfg.setSsid(mNeedSSid);
                    staCfg.setPsk(mNeedPsw);
                    staCfg.setMac("");
                    staCfg.setAuthType(mNeedType);
                    ipAddrCfg.setDhcp(getIntent().getIntExtra("dhcp", 1));
                    ipAddrCfg.setIP(getIntent().getStringExtra("ip"));
                    ipAddrCfg.setNetMask(getIntent().getStringExtra("mask"));
                    ipAddrCfg.setGateWay(getIntent().getStringExtra("gateway"));
                    modifyAp.setSTACfg(staCfg);
                    modifyAp.setIpAddrCfg(ipAddrCfg);
                    dataBean2.setModifyAp(modifyAp);
                    postBody2.setData(dataBean2);
                    String bodyStr2 = gson.toJson(postBody2);
                    // Sent to the same host as the first request, with the same timeout.
                    Response response2 = OkHttpUtils
                            .postString()
                            .url("http://" + System.getProperty("cloudeye.deviceAp", "192.168.10.1:80") + "/digest/frmSwitchSTAPara")
                            .mediaType(MediaType.parse("application/json; charset=utf-8"))
                            .content(bodyStr2)
                            .build()
                            .connTimeOut(5000)
                            .execute();
                    if (response2 != null) {
                        String response_xml2 = response2.body().string();
                        LogUtils.e("==929=response_xmlV2==" + response_xml2);
                        if (response_xml2 != null) {
                            PostResponse xmlResponse = gson.fromJson(response_xml2, PostResponse.class);
                            if (xmlResponse != null) {
                                // Only result 0 counts as success; CONNECT_WIFI is queued before
                                // isSetWifi is set, and the handler then opens NewWifi3Activity.
                                if (xmlResponse.getResult()==0){
                                    mDevWifiConfigHandler.sendEmptyMessage(CONNECT_WIFI);
                                    isSetWifi =true;
                                }
                            }
                        }
                    }
                    // A null reply or a non-zero result reports SET_WIFI_FAILED once.
                    if (!isSetWifi){
                        mDevWifiConfigHandler.sendEmptyMessage(SET_WIFI_FAILED);
                    }
                } else {
                    mDevWifiConfigHandler.sendEmptyMessage(GET_UID_FAILED);
                }

            } catch (Exception e) {
                // The flags choose the failure messages. An exception before the serial number is
                // known sends both GET_UID_FAILED and SET_WIFI_FAILED, so the handler resets Next
                // twice and shows two toasts; after it, only SET_WIFI_FAILED is sent, unless the
                // settings were already accepted.
                if (!isGetUid){
                    mDevWifiConfigHandler.sendEmptyMessage(GET_UID_FAILED);
                }
                if (!isSetWifi){
                    mDevWifiConfigHandler.sendEmptyMessage(SET_WIFI_FAILED);
                }

                e.printStackTrace();
            }
        }
    }

    /**
     * 搜索附近wifi
     */
    class WifiListAdapter extends BaseAdapter {
        /**
         * Keeps the caller's list by reference, so changes to it show after notifyDataSetChanged;
         * selectItem of -1 means no row is highlighted.
         */
        private LayoutInflater mLayoutInflater;
        private List<IP4Wifi> mWifiList;
        private int selectItem = -1;

        public WifiListAdapter(List<IP4Wifi> wifiList, LayoutInflater layoutInflater) {

            this.mWifiList = wifiList;
            this.mLayoutInflater = layoutInflater;
        }

        @Override
        public int getCount() {
            return mWifiList.size();
        }

        @Override
        public Object getItem(int i) {
            return mWifiList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Rows are recycled through convertView, which is why the background is set back to
            // white before the optional grey highlight.
            View v = convertView;
            if (null == v) {
                v = mLayoutInflater.inflate(R.layout.fragment_wifi_list_item, null);
            }
            // A position past the end of the list returns the view unchanged instead of throwing.
            if (position >= mWifiList.size()) {
                return v;
            }
            final IP4Wifi model = mWifiList.get(position);
            v.setTag(model);
            TextView nameTextView = (TextView) v.findViewById(R.id.wifi_item_name);
            ImageView valueImageView = (ImageView) v.findViewById(R.id.wifi_item_iv);
            // The score picks the icon: 0 hides it, 1 to 4 select the 5, 20, 60 and 100 percent
            // images, and any other value only sets the name.
            int pcent = model.getScore();
            if (pcent == 0) {
                nameTextView.setText(model.getName());
                valueImageView.setVisibility(View.GONE);
            } else {
                valueImageView.setVisibility(View.VISIBLE);
                switch (pcent) {
                    case 1:
                        nameTextView.setText(model.getName());
                        valueImageView.setBackgroundResource(R.mipmap.percent_5);
                        break;
                    case 2:
                        nameTextView.setText(model.getName());
                        valueImageView.setBackgroundResource(R.mipmap.percent_20);
                        break;
                    case 3:
                        nameTextView.setText(model.getName());
                        valueImageView.setBackgroundResource(R.mipmap.percent_60);
                        break;
                    case 4:
                        nameTextView.setText(model.getName());
                        valueImageView.setBackgroundResource(R.mipmap.percent_100);
                        break;
                    default:
                        nameTextView.setText(model.getName());
                }
            }
            v.setBackgroundColor(Color.WHITE);
            if (position == selectItem) {
                v.setBackgroundColor(Color.GRAY);
            }
            return v;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        public void setmWifiList(List<IP4Wifi> mWifiList) {
            this.mWifiList = mWifiList;
        }

        /**
         * Swaps the backing list and redraws; setmWifiList swaps without redrawing.
         */
        public void reflash(List<IP4Wifi> realtimeImage2List) {
            this.mWifiList = realtimeImage2List;
            this.notifyDataSetChanged();
        }
    }

    /*
    wifi列表扫描
     */
    private class WorkAsyncTask extends AsyncTask<Void, Void, List<ScanResult>> {
        private List<ScanResult> mScanResult = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<ScanResult> doInBackground(Void... params) {
            isClickFlag = true;
            WifiAutoConnectManager.startStan();
            List<ScanResult> newScanResult = new ArrayList<>();
            if (mScanResult != null) {
                for (ScanResult scanResult : mScanResult) {
                    newScanResult.add(scanResult);
                }
            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return newScanResult;
        }

        @Override
        protected void onPostExecute(List<ScanResult> scanResultList) {
            super.onPostExecute(scanResultList);
        }
    }

    /*连接指定的wifi
     */
    class ConnectAsyncTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Target SSID, password and cipher type captured when Next is pressed; the password can be
         * replaced by the prompt dialog in the unsaved open-network branch.
         */
        private WifiAutoConnectManager.WifiCipherType type;
        WifiConfiguration tempConfig;
        private String ssid = "";
        private String password;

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
                Thread.sleep(100);
            } catch (InterruptedException e) {
                LogUtils.e(e.toString());
            }

            // Turns Wi-Fi on, then polls every 100 ms while the state is ENABLING; any other state
            // ends the wait.
            mWifiAutoConnectManager.openWifi();

            // 判断是否打开，如果没打开等待100毫秒判断
            while (WifiAutoConnectManager.wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    LogUtils.e(ie.toString());
                }
            }
            // isExsits finds a saved configuration for this SSID; a non-null result takes the
            // reuse branch below.
            tempConfig = mWifiAutoConnectManager.isExsits(ssid);
            List<WifiConfiguration> wifiConfigurations = WifiAutoConnectManager.wifiManager.getConfiguredNetworks();

            // Every saved network is disabled first, so the phone does not rejoin another saved
            // network while the target is being joined.
            if (wifiConfigurations != null) {
                for (WifiConfiguration wifiConfiguration : wifiConfigurations) {
                    WifiAutoConnectManager.wifiManager.disableNetwork(wifiConfiguration.networkId);
                }
            }

            // 如果配置过该wifi netWorkId就存在，直接通过改netWorkId连接
            if (tempConfig != null) {
                LogUtils.d(ssid + "配置过！");
                // enableNetwork with true asks the system to connect to this network; isLinked is
                // cleared right after, so only a CONNECTED arriving from now on counts.
                boolean enable = WifiAutoConnectManager.wifiManager.enableNetwork(tempConfig.networkId, true);
                isLinked = false;
                LogUtils.d("rrr==" + enable + "==ttt==" + type);
                if (!isLinked) {
                    // Open networks return at once. Secured ones wait 8 s: if no CONNECTED has set
                    // isLinked by then, the network is disabled and a failure dialog appears with
                    // isClick released. Example: enable at 0 s and CONNECTED at 3 s gives no
                    // dialog; nothing by 8 s gives the dialog.
                    if (type != WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS) {
                        try {
                            Thread.sleep(8000);
                            if (!isLinked) {
                                LogUtils.d(ssid + "连接失败！");
                                WifiAutoConnectManager.wifiManager.disableNetwork(tempConfig.networkId);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        isClick = false;
                                        mNextRelativeLayout.setBackgroundColor(getResources().getColor(R.color.hei_s));

                                        String titleStr = "";
                                        // The title names the device network when the attempt came
                                        // from Next (mWifiConnectFrom 1), otherwise it names the
                                        // SSID.
                                        if (mWifiConnectFrom == 1) {
                                            titleStr = getString(R.string.dev_wifi_config_devwifi_connect_failed);
                                        } else {
                                            titleStr = getString(R.string.dev_wifi_config_conn_wifi) + "-" + ssid + getString(R.string.dev_wifi_config_failed);
                                        }
                                        new AlertDialog.Builder(NewWifi2Activity.this).setTitle(titleStr)
                                                .setMessage(getString(R.string.dev_wifi_config_please_check_psw))
                                                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // An interrupted sleep, from cancel(true) on a new Next tap, lands
                            // here and skips the failure dialog.
                            e.printStackTrace();
                        }
                    }
                }
                LogUtils.d("result=" + enable);
                return enable;
            } else {
                LogUtils.d(ssid + "没有配置过！");
                // Unsaved network of the no-password type: a typed password builds and adds a new
                // config directly; with no password the user is prompted on the UI thread and this
                // task returns false at once.
                if (type == WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS) {
                    //没有配置过且有密码时，新建配置并连接
                    if (!TextUtils.isEmpty(password)) {
                        WifiConfiguration wifiConfig = mWifiAutoConnectManager.createWifiInfo(ssid, password, type);
                        if (wifiConfig == null) {
                            LogUtils.d("wifiConfig is null!");
                            return false;
                        }
                        LogUtils.d(wifiConfig.SSID);
                        int netID = WifiAutoConnectManager.wifiManager.addNetwork(wifiConfig);
                        boolean enable = WifiAutoConnectManager.wifiManager.enableNetwork(netID, true);
                        LogUtils.d("3799enableNetwork status enable=" + enable);
                        return enable;
                    } else {
                        //没有配置过且没有密码时，弹框输入密码后连接
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final EditText inputServer = new EditText(NewWifi2Activity.this);
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        NewWifi2Activity.this).setTitle("请输入密码").setView(inputServer)
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.setPositiveButton("连接", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        password = inputServer.getText().toString();
                                        //开启线程连接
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
                                                boolean enable = WifiAutoConnectManager.wifiManager.enableNetwork(netID, true);
                                                LogUtils.d("enableNetwork status enable=" + enable);
                                            }
                                        }).start();
                                    }
                                }).show();
                            }
                        });
                        return false;
                    }
                } else {
                    // Unsaved secured network: a fresh config is built, and a networkId of -1
                    // means the system does not know it yet, so addNetwork registers it and the
                    // new id is enabled.
                    LogUtils.d("33新建wifi模式");
                    WifiConfiguration wifiConfig = mWifiAutoConnectManager.createWifiInfo(ssid, password, type);
                    if (wifiConfig == null) {
                        LogUtils.d("wifiConfig is null!");
                        return false;
                    }
                    int netID = wifiConfig.networkId;
                    LogUtils.d("33==21111=" + netID);
                    if (netID == -1) {
                        netID = WifiAutoConnectManager.wifiManager.addNetwork(wifiConfig);
                    }
                    LogUtils.d("33==2222=" + netID);
                    boolean enable = WifiAutoConnectManager.wifiManager.enableNetwork(netID, true);
                    LogUtils.d("enableNetwork status enable=" + enable);

                    // Same 8-second check as the saved branch, using the id just enabled.
                    isLinked = false;
                    if (type != WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS) {
                        try {
                            Thread.sleep(8000);
                            if (!isLinked) {
                                LogUtils.d(ssid + "连接失败！");
                                WifiAutoConnectManager.wifiManager.disableNetwork(netID);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        isClick = false;
                                        mNextRelativeLayout.setBackgroundColor(getResources().getColor(R.color.hei_s));
                                        String titleStr = "";
                                        if (mWifiConnectFrom == 1) {
                                            titleStr = getString(R.string.dev_wifi_config_devwifi_connect_failed);
                                        } else {
                                            titleStr = getString(R.string.dev_wifi_config_conn_wifi) + "-" + ssid + getString(R.string.dev_wifi_config_failed);
                                        }
                                        new AlertDialog.Builder(NewWifi2Activity.this).setTitle(titleStr)
                                                .setMessage(getString(R.string.dev_wifi_config_please_check_psw))
                                                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return enable;
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            mConnectAsyncTask = null;
        }
    }

    /**
     * 连接wifi handler
     */
    private class NewWifi2Handler extends Handler {
        private final WeakReference<NewWifi2Activity> devWifiConfigActivity;

        public NewWifi2Handler(NewWifi2Activity devWifiConfigActivity) {
            this.devWifiConfigActivity = new WeakReference<NewWifi2Activity>(devWifiConfigActivity);
        }

        /**
         * Receives list picks and DevConnectThread results on the main thread, where the views can
         * be touched.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SET_DEV_SSID: {
                    // A list pick: the chosen name becomes mSsid, its cipher type is looked up
                    // from the scan, and the SSID field is filled; the password is left as typed.
                    IP4Wifi model = (IP4Wifi) msg.obj;
                    mSsid = model.getName();
                    mType = WifiAutoConnectManager.getCipherType(mSsid);
                    mSSIDEditText.setText(mSsid);
                }
                break;
                case CONNECT_WIFI:
                    // The device accepted the settings: NewWifi3Activity gets the serial number as
                    // DevUid plus the home-network values under the same keys this screen read,
                    // and this screen finishes.
                    NewWifi2Activity instance = NewWifi2Activity.this;
                    Intent intent = new Intent(NewWifi2Activity.this, NewWifi3Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("DevUid", mUid);
                    bundle.putString("ssid", mNeedSSid);
                    bundle.putString("psw", mNeedPsw);
                    bundle.putInt("type", mNeedType);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                    break;
                case SET_WIFI_FAILED:
                    // Both failures release isClick and restore Next's idle colour so the user can
                    // try again; they differ only in the toast text. isFirst stays true until the
                    // next Next tap reopens the receiver gate.
                    isClick = false;
                    mNextRelativeLayout.setBackgroundColor(getResources().getColor(R.color.hei_l));
                    AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_set_failed));
                    break;
                case GET_UID_FAILED:
                    isClick = false;
                    mNextRelativeLayout.setBackgroundColor(getResources().getColor(R.color.hei_l));
                    AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_get_failed));
                    break;
            }
        }
    }
}
