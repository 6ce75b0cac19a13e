/*
 * Moves the phone back onto the home network and finds the configured device's IP on it. Half a
 * second after start, init either searches at once, when the phone is already on the wanted SSID,
 * or calls connectHomeWifi. That method adds and enables the network on a worker thread and waits
 * up to 10 s for isLinked. The NETWORK_STATE_CHANGED receiver sets isLinked and starts the search
 * a second later. The search results and connect failures reach the views through NewWifi3Handler.
 * TimeCount locks both buttons for up to 20 s while a search runs. "Finish" proceeds only when the
 * IP field has text.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.LoginActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.DeviceSearcher;
import com.ml.cloudEye4AIPlus.utils.WifiAutoConnectManager;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Set;

/**
 * Third step of the AP-mode Wi-Fi setup. NewWifi2Activity has told the device (over its own access
 * point) to join the home network "ssid"/"psw"; this screen moves the phone back onto that network,
 * looks for the device "DevUid" on the LAN and, on "finish", opens LoginActivity with "fromWifi",
 * the UID and the IP found, where the device is saved.
 */
public class NewWifi3Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes sent to NewWifi3Handler from the connect thread and from the search callback.
     */
    private static final int GET_IP_FAILED = 222;
    private static final int GET_IP_SUCCEED = 333;
    private static final int WIFI_CONNECT_FAILED = 444;

    TextView mHelpView;
    ImageView mBackView;
    EditText mUidView;
    EditText mIPView;
    View mRadarView;
    TextView mShowView;
    TextView mSearchView;
    View mSearchLayout;
    View mFinishLayout;

    /**
     * mNeedUid is the key as received, and mSearchUid is what the search compares against and what
     * is passed on; both default to empty when the extras are missing.
     */
    String mNeedUid = "";
    String mSearchUid = "";
    String mNeedSsid = "";
    String mNeedPsw = "";
    /**
     * Taken from the "type" extra; getInt returns 0 when it is absent.
     */
    int mNeedType = 0;

    /**
     * volatile because the receiver on the main thread sets it while the connect thread polls it.
     */
    volatile boolean isLinked = false;
    /**
     * Prevents overlapping searches; only searchEnded clears it, when a result or failure message
     * arrives.
     */
    boolean mSearching = false;
    TimeCount mTimeCount;
    NewWifi3Handler mHandler = new NewWifi3Handler(this);

    private WifiAutoConnectManager mWifiAutoConnectManager;
    private BroadcastReceiver mWifiConnectBroadcastReceiver;
    private IntentFilter mWifiConnectIntentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mNeedUid = extras.getString("DevUid", "");
            mNeedSsid = extras.getString("ssid", "");
            mNeedPsw = extras.getString("psw", "");
            mNeedType = extras.getInt("type");
        }
        // a direct-mode key is "uid:ip:port"; the LAN search answers with the bare uid
        mSearchUid = mNeedUid.contains(":") ? mNeedUid.split(":")[0] : mNeedUid;
        setContentView(R.layout.activity_newwifi3);
        init();
        // Must run in onCreate, because onResume registers mWifiConnectBroadcastReceiver and the
        // runnable posted by init uses mWifiAutoConnectManager 500 ms later.
        initWifiState();
    }

    private void init() {
        mHelpView = (TextView) findViewById(R.id.newwifi3_help);
        // Tapping this text opens the system Wi-Fi settings, so the user can join the network by
        // hand.
        mHelpView.setText(getString(R.string.string_new_wifi_help15) + mNeedSsid);
        mHelpView.setOnClickListener(this);
        mBackView = (ImageView) findViewById(R.id.newwifi3_back);
        mBackView.setOnClickListener(this);
        mUidView = (EditText) findViewById(R.id.newwifi3_devuid);
        mIPView = (EditText) findViewById(R.id.newwifi3_ip);
        mRadarView = findViewById(R.id.newwifi3_radar);
        mShowView = (TextView) findViewById(R.id.newwifi3_port);
        mSearchView = (TextView) findViewById(R.id.newwifi3_saomview);
        mSearchLayout = findViewById(R.id.newwifi3_saom);
        mFinishLayout = findViewById(R.id.newwifi3_wanc);
        mSearchLayout.setOnClickListener(this);
        mFinishLayout.setOnClickListener(this);

        mUidView.setText(mSearchUid);
        mSearchView.setText(getString(R.string.dev_wifi_config_search));
        // Counts 20 s in 1 s ticks; see TimeCount for what each tick does.
        mTimeCount = new TimeCount(20000, 1000);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The SSID comparison is exact, so a differently formatted name from getSSID is
                // treated as another network.
                if (mNeedSsid.equals(WifiAutoConnectManager.getSSID())) {
                    // the phone is already on the home network
                    isLinked = true;
                    startSearch();
                } else {
                    connectHomeWifi();
                }
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only while the screen is resumed, so connections made while
        // it is hidden are not noticed until the next broadcast.
        registerReceiver(mWifiConnectBroadcastReceiver, mWifiConnectIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch keeps onPause going.
            unregisterReceiver(mWifiConnectBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtil.saveLog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and drops queued messages and runnables, including the delayed start
        // of the search, so none of them runs after destroy.
        mTimeCount.cancel();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newwifi3_back:
                finish();
                break;
            case R.id.newwifi3_help:
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.newwifi3_saom:
                startSearch();
                break;
            case R.id.newwifi3_wanc: {
                // The IP field is an EditText, so it holds either the search result or whatever
                // the user typed.
                String ip = mIPView.getText().toString().trim();
                if (TextUtils.isEmpty(ip)) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_config_failed_try_again));
                    return;
                }
                Intent intent = new Intent(this, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromWifi", true);
                // The bare UID is passed on, not the uid:ip:port form.
                bundle.putString("DevUid", mSearchUid);
                bundle.putString("ip", ip);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Joins the home network on a worker thread; the broadcast receiver reports success. */
    private void connectHomeWifi() {
        // Reset so the wait below needs a fresh CONNECTED broadcast rather than an old one.
        isLinked = false;
        mShowView.setText(getString(R.string.dev_wifi_config_string_conn_wifi) + " " + mNeedSsid);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mWifiAutoConnectManager.openWifi();
                    // Waits at most 5 s (50 × 100 ms) while Wi-Fi is still switching on.
                    for (int i = 0; i < 50 && WifiAutoConnectManager.wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING; i++) {
                        Thread.sleep(100);
                    }
                    WifiAutoConnectManager.WifiCipherType type = WifiAutoConnectManager.getCipherType(mNeedSsid);
                    if (type == WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS && (mNeedType != 0 || !TextUtils.isEmpty(mNeedPsw))) {
                        // not in the last scan: trust what the user entered
                        type = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA;
                    }
                    WifiConfiguration config = mWifiAutoConnectManager.isExsits(mNeedSsid);
                    // A saved entry for the SSID is removed so a new one with the entered password
                    // is added; if removal is refused, the saved entry's id is used unchanged.
                    if (config != null && WifiAutoConnectManager.wifiManager.removeNetwork(config.networkId)) {
                        config = null;
                    }
                    int netId;
                    if (config != null) {
                        netId = config.networkId;
                    } else {
                        config = mWifiAutoConnectManager.createWifiInfo(mNeedSsid, mNeedPsw, type);
                        netId = WifiAutoConnectManager.wifiManager.addNetwork(config);
                    }
                    // addNetwork returns -1 on failure, and enableNetwork is then skipped; passing
                    // true asks the system to disable the other networks.
                    boolean enabled = netId != -1 && WifiAutoConnectManager.wifiManager.enableNetwork(netId, true);
                    LogUtils.d("NewWifi3 enableNetwork " + mNeedSsid + " id=" + netId + " " + enabled);
                    // give the phone 10 s to get onto the network
                    for (int i = 0; i < 100 && !isLinked; i++) {
                        Thread.sleep(100);
                    }
                    // isLinked is set only by the receiver, so a successful join that is not
                    // broadcast in time is still reported as a failure here.
                    if (!isLinked) {
                        mHandler.sendEmptyMessage(WIFI_CONNECT_FAILED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(WIFI_CONNECT_FAILED);
                }
            }
        }).start();
    }

    private void initWifiState() {
        // The WifiManager is taken from the application context rather than from the activity.
        mWifiAutoConnectManager = WifiAutoConnectManager.newInstance((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        mWifiConnectBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    // The check against !isLinked means only the first matching CONNECTED
                    // broadcast schedules a search.
                    if (info != null && info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED
                            && mNeedSsid.equals(WifiAutoConnectManager.getSSID()) && !isLinked) {
                        isLinked = true;
                        // the device needs a moment to join the same network
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startSearch();
                            }
                        }, 1000);
                    }
                }
            }
        };
        mWifiConnectIntentFilter = new IntentFilter();
        mWifiConnectIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    }

    /** Broadcasts on the LAN for the device; the answer carries its IP. */
    private void startSearch() {
        // Ignored while a search runs or the screen is closing.
        if (mSearching || isFinishing()) {
            return;
        }
        mSearching = true;
        mShowView.setText(getString(R.string.dev_wifi_config_search));
        mRadarView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.radar_anim_enter));
        // Starts the 20 s countdown, whose ticks make both buttons unclickable.
        mTimeCount.start();
        // DeviceSearcher gets the bare UID; its results go through mHandler, which applies them on
        // the main thread.
        new DeviceSearcher(mSearchUid) {
            @Override
            public void onSearchStart() {
            }

            @Override
            public void onSearchFinish(Set set) {
                Iterator<?> it = set.iterator();
                while (it.hasNext()) {
                    DeviceSearcher.DeviceBean bean = (DeviceSearcher.DeviceBean) it.next();
                    // The match ignores case, and the first matching device stops the loop; no
                    // match or an empty set means failure.
                    if (mSearchUid.equalsIgnoreCase(bean.getName())) {
                        mHandler.sendMessage(mHandler.obtainMessage(GET_IP_SUCCEED, bean.getIp()));
                        return;
                    }
                }
                mHandler.sendEmptyMessage(GET_IP_FAILED);
            }
        }.start();
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so it is called here to make the buttons
     * clickable again and restore the label.
     */
    private void searchEnded() {
        mSearching = false;
        mTimeCount.cancel();
        mTimeCount.onFinish();
        mRadarView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.radar_anim_exit));
    }

    /**
     * On each tick both layouts become unclickable and the label shows whole seconds left, e.g. 19
     * after the first second; onFinish undoes both.
     */
    class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mSearchLayout.setClickable(true);
            mFinishLayout.setClickable(true);
            mSearchView.setText(getString(R.string.dev_wifi_config_search));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mSearchLayout.setClickable(false);
            mFinishLayout.setClickable(false);
            mSearchView.setText(millisUntilFinished / 1000 + "");
        }
    }

    /**
     * Holds the activity weakly and drops messages once it is gone or finishing, so late search
     * results touch no closed screen.
     */
    private static class NewWifi3Handler extends Handler {
        private final WeakReference<NewWifi3Activity> mActivity;

        NewWifi3Handler(NewWifi3Activity activity) {
            mActivity = new WeakReference<NewWifi3Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NewWifi3Activity activity = mActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case GET_IP_SUCCEED:
                    activity.searchEnded();
                    // The found IP goes into the field that "finish" reads.
                    activity.mIPView.setText((String) msg.obj);
                    activity.mShowView.setText(activity.getString(R.string.dev_wifi_config_config_succeed));
                    AppUtil.showToast(activity.getString(R.string.dev_wifi_config_config_succeed));
                    break;
                case GET_IP_FAILED:
                    activity.searchEnded();
                    activity.mShowView.setText(activity.getString(R.string.dev_wifi_config_config_failed_try_again));
                    break;
                case WIFI_CONNECT_FAILED:
                    // Only the status text changes; no retry starts, and the user can join by hand
                    // through the help link and then search again.
                    activity.mShowView.setText(activity.getString(R.string.dev_wifi_config_conn_wifi) + "-" + activity.mNeedSsid
                            + activity.getString(R.string.dev_wifi_config_failed) + " " + activity.getString(R.string.dev_wifi_config_please_check_psw));
                    break;
                default:
                    break;
            }
        }
    }
}
