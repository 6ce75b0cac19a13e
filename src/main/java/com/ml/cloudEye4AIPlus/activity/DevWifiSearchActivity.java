/*
 * Looks up the LAN IP of the device whose UID comes in the "DevUid" intent extra, and shows it.
 * One second after start, and again on each tap of the search area, the same four steps run: the
 * radar enter animation, a RadarSweep thread that redraws the radar every 10 ms, a 20 s TimeCount
 * that greys out both buttons and counts down, and a DeviceSearcher. The searcher's result goes to
 * LoginHandler as GET_IP_SUCCEED (with the IP) or GET_IP_FAILED. Either message stops the sweep
 * thread, resets the countdown and shows the outcome. Back returns to DevWifiConfigActivity.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.DeviceSearcher;
import com.ml.cloudEye4AIPlus.views.RadarView;

import java.lang.ref.WeakReference;
import java.util.Set;

public class DevWifiSearchActivity extends BaseActivity implements View.OnClickListener {

    EditText mUid, mIP;
    ImageView mBack;
    RadarView mRadarView;
    TextView mShowView;
    TextView mSearchView;
    RelativeLayout mSearchLayout, mFinishLayout;
    /**
     * Stays empty until onCreate copies the extra in; it then fills the UID field, goes to
     * DeviceSearcher and is compared with each found device's name.
     */
    String mNeedUid = "";
    /**
     * Created while the activity is constructed, so it uses the main looper, and messages sent
     * from the search callback are handled on the UI thread.
     */
    LoginHandler mLoginHandler = new LoginHandler(this);
    /**
     * Replaced on every search start; LoginHandler interrupts the current one to stop the redraws.
     */
    private Thread radarSweepThread = null;
    Animation radarAnimEnter = null;
    Animation radarAnimExit = null;
    /**
     * One timer instance is reused for every search; start() restarts it from the full 20 s.
     */
    DevWifiSearchActivity.TimeCount mTimeCount = null;
    private static final int GET_IP_FAILED = 222;
    private static final int GET_IP_SUCCEED = 333;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getip);
        Bundle bundle = getIntent().getExtras();
        if(null != bundle){
            mNeedUid = bundle.getString("DevUid");
        }
        // Runs after the extras are read so that the UID field shows mNeedUid.
        init();
    }

    public void init() {
        mUid = (EditText) findViewById(R.id.devuid);
        mIP = findViewById(R.id.ip);
        mBack = findViewById(R.id.back);
        mRadarView = findViewById(R.id.radar);
        mShowView = findViewById(R.id.port);
        mSearchView=findViewById(R.id.saomview);
        mSearchLayout=findViewById(R.id.saom);
        mFinishLayout=findViewById(R.id.wanc);
        mSearchLayout .setOnClickListener(this);
        mFinishLayout.setOnClickListener(this);

        mBack.setOnClickListener(this);
        mUid.setText(mNeedUid);
        radarAnimEnter = AnimationUtils.loadAnimation(this, R.anim.radar_anim_enter);
        radarAnimExit = AnimationUtils.loadAnimation(this, R.anim.radar_anim_exit);
        // 20000 ms in 1000 ms ticks; onTick shows whole seconds by integer division, e.g. 14500 ms
        // left shows "14".
        mTimeCount = new DevWifiSearchActivity.TimeCount(20000, 1000);
        // The one-second delay holds the first automatic search; its steps are the same as tapping
        // the search area.
        mLoginHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRadarView.startAnimation(radarAnimEnter);
                if (radarSweepThread != null) {
                    radarSweepThread.interrupt();
                }
                radarSweepThread = new Thread(new RadarSweep());
                radarSweepThread.start();
                mTimeCount.start();
                startSearch();
            }
        }, 1000);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                Intent intent = new Intent(DevWifiSearchActivity.this, DevWifiConfigActivity.class);
                startActivity(intent);
                finish();
                break;
            // This tap only takes effect while no countdown runs, because onTick makes the layout
            // unclickable until onFinish.
            case R.id.saom:
                mRadarView.startAnimation(radarAnimEnter);
                if (radarSweepThread != null) {
                    radarSweepThread.interrupt();
                }
                radarSweepThread = new Thread(new RadarSweep());
                radarSweepThread.start();
                mTimeCount.start();
                startSearch();
                break;
            case R.id.wanc:
                finish();
                break;
        }
    }
    public void startSearch() {
        // Each call builds a new searcher, and the callback below always sends exactly one result
        // message.
        DeviceSearcher deviceSearcher = new DeviceSearcher(mNeedUid) {
            @Override
            public void onSearchStart() {
            }

            @Override
            public void onSearchFinish(Set<DeviceBean> devices) {
                LogUtils.e("==Set=" + devices);
                // Finding no device at all counts as failure.
                if (devices.size() == 0) {
                    Message message = mLoginHandler.obtainMessage(GET_IP_FAILED);
                    mLoginHandler.sendMessage(message);
                } else {
                    boolean isSearching = false;
                    for (DeviceBean deviceBean : devices) {
                        LogUtils.e("==deviceBean=" + deviceBean.getIp() + "===uid==" + deviceBean.getName());
                        // The first device whose name equals the UID wins, and break stops further
                        // messages; e.g. devices named A and B with mNeedUid "B" send B's IP.
                        if (deviceBean.getName().equals(mNeedUid)) {
                            isSearching = true;
                            Message message = mLoginHandler.obtainMessage(GET_IP_SUCCEED, deviceBean.getIp());
                            mLoginHandler.sendMessage(message);
                            break;
                        }
                    }
                    // Devices were found but none matched the UID, so the result is also failure.
                    if (!isSearching) {
                        Message message = mLoginHandler.obtainMessage(GET_IP_FAILED);
                        mLoginHandler.sendMessage(message);
                    }
                }
            }
        };
        deviceSearcher.start();
    }

    /**
     * Redraws the radar about 100 times a second until its thread is interrupted; postInvalidate
     * can be called from this background thread.
     */
    private class RadarSweep implements Runnable {
        int sweeping = 1;

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                if (1 == sweeping) {
                    mRadarView.postInvalidate();//刷新屏幕，调用OnDraw函数
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        // An interrupt during sleep lands here and ends the loop; an interrupt
                        // between sleeps is caught by the while check instead.
                        sweeping = 0;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        mLoginHandler.removeCallbacksAndMessages(null);
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        if (radarSweepThread != null) {
            radarSweepThread.interrupt();
        }
        super.onDestroy();
    }
    //创建一个类,继承CountDownTimer(毫秒级计时器)
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override  //复写onTick()方法
        public void onTick(long arg0) {
            // Every tick disables and greys both layouts, so no new search or exit can start while
            // a search is counting down.
            mSearchLayout.setClickable(false);
            mSearchLayout.setBackgroundColor(getResources().getColor(R.color.hui_s));
            mFinishLayout.setClickable(false);
            mFinishLayout.setBackgroundColor(getResources().getColor(R.color.hui_s));
            mSearchView.setText(arg0/1000+"");
        }

        @Override  //复写onFinish()方法
        public void onFinish() {
            // Restores both layouts and the search label; LoginHandler also calls this directly
            // when a result arrives early.
            mSearchLayout.setClickable(true);
            mSearchLayout.setBackgroundColor(getResources().getColor(R.color.hei_s));
            mFinishLayout.setClickable(true);
            mFinishLayout.setBackgroundColor(getResources().getColor(R.color.hei_s));
            mSearchView.setText(getString(R.string.dev_wifi_config_search));

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key takes the same route as the on-screen back button before the
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            Intent intent = new Intent(DevWifiSearchActivity.this, DevWifiConfigActivity.class);
            startActivity(intent);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

private class LoginHandler extends Handler {
private final WeakReference<com.ml.cloudEye4AIPlus.activity.DevWifiSearchActivity> loginActivity;

    public LoginHandler(com.ml.cloudEye4AIPlus.activity.DevWifiSearchActivity activity) {
        loginActivity = new WeakReference<com.ml.cloudEye4AIPlus.activity.DevWifiSearchActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case GET_IP_SUCCEED:
                // Plays the radar exit animation, then interrupts the sweep thread so the redraws
                // stop.
                mRadarView.startAnimation(radarAnimExit);
                radarSweepThread.interrupt();
                if (mTimeCount != null) {
                    // cancel() alone does not run onFinish, so onFinish is called first to
                    // re-enable the buttons at once, and cancel() then stops later ticks.
                    mTimeCount.onFinish();
                    mTimeCount.cancel();
                }
                // msg.obj is the IP string that onSearchFinish put in the message.
                mIP.setText((String) msg.obj);
                mShowView.setText(getString(R.string.dev_wifi_config_config_succeed));
                AppUtil.showToast(getString(R.string.dev_wifi_config_config_succeed));
                break;
            case GET_IP_FAILED:
                mRadarView.startAnimation(radarAnimExit);
                radarSweepThread.interrupt();
                if (mTimeCount != null) {
                    mTimeCount.onFinish();
                    mTimeCount.cancel();
                }
                // Failure leaves the IP field unchanged and shows a retry prompt and a toast.
                mShowView.setText(getString(R.string.dev_wifi_config_config_failed_try_again));
                AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_set_failed));
                break;
            default:
                break;
        }

    }
}
}
