/*
 * Runs a timed local-network device search through CloudEyeAPI, lists the devices found, and lets
 * the user save selected ones or change one device's port. init reads the caller's flags and wires
 * the views, then 100 ms later starts the search and stops it 3000 ms after that, setting
 * mBackFlag so that back, OK and port changes are allowed. SearchDevCallBack stores each device's
 * parsed JSON reply in mIP4UidMap and posts message 805, and the handler turns that into a
 * DeviceSearch row on the UI thread. Message 1281 opens the port panel for the row at arg1.
 * saveAll writes the selected rows to the device database and the shared login map, then returns
 * to the main screen or the device manager.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.LoginActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.adapter.LocalNetSearchAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.model.DeviceSearch;
import com.ml.cloudEye4AIPlus.model.IP4Dev;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.ConstUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalNetSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created by the handler when the first device is listed, so it stays null until the search
     * finds one.
     */
    LocalNetSearchAdapter mAdapter = null;
    ListView mListView;
    ImageView mBackView;
    ImageView mOKView;
    /**
     * Built during field setup on the thread that creates the activity, so its messages and
     * delayed runnables run on that thread's looper.
     */
    LocalNetSearchHandler mLocalNetSearchHandler = new LocalNetSearchHandler(
            LocalNetSearchActivity.this);

    /**
     * Rows shown in the list. Only message 805 adds to it and the search start clears it; saveAll
     * reads each row's select flag.
     */
    List<DeviceSearch> mDevLists = new ArrayList<>();
    /**
     * Parsed search reply for each UID. The SDK callback writes it and the handler reads it, so a
     * concurrent map is used.
     */
    ConcurrentHashMap<String, IP4Dev> mIP4UidMap = new ConcurrentHashMap<>();
    Gson mGson = new Gson();
    /**
     * Stays false until the delayed stop runnable runs. It blocks the back key, the back button,
     * OK and port changes while the search is running.
     */
    boolean mBackFlag = false;

    boolean mFromDeviceManagerFlag = false;
    boolean mFromMainActivityFlag = false;
    /**
     * Only 1 and 2 are set by the radio listeners. saveAll keeps the UID as is for 2, stores
     * uid:ip:port for 1, and stores an empty string for any other value.
     */
    int mLinkModel = 2; // 连接模式， 1使用参数直连， 2使用连接服务器
    RadioButton mP2PRadioButton;
    RadioButton mDirectRadioButton;

    LinearLayout mModifyPortView;
    TextView mUidView;
    TextView mIPView;
    TextView mDefaultPortView;
    EditText mPortView;
    RelativeLayout mCancleView;
    RelativeLayout mModifyView;

    /**
     * True only between StartSearch and the stop runnable, so onPause stops only a search that is
     * still running.
     */
    boolean mSearchingFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_net);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the SDK search. The stop runnable posted in init still runs
        // later and sets mBackFlag.
        if(mSearchingFlag) {
            CloudEyeAPI.StopSearch();
            mSearchingFlag = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While searching, back only shows a toast. Afterwards it opens MainActivity2 if the
        // caller was the main screen and it is not already running, otherwise
        // DeviceManageActivity, and then finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mBackFlag) {
                AppUtil.showToast(getString(R.string.string_is_searching));
                return false;
            }
            if (mFromMainActivityFlag) {
                if (!AppUtil.isExistActivity(
                        com.ml.cloudEye4AIPlus.activity2.MainActivity2.class,
                        LocalNetSearchActivity.this)) {
                    startActivity(new Intent(LocalNetSearchActivity.this,
                            com.ml.cloudEye4AIPlus.activity2.MainActivity2.class));
                    overridePendingTransition(R.anim.left_to_right,
                            R.anim.left_to_right_exit);
                }
            } else {
                startActivity(new Intent(LocalNetSearchActivity.this,
                        DeviceManageActivity.class));
                overridePendingTransition(R.anim.left_to_right,
                        R.anim.left_to_right_exit);
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void init() {
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }

        if (bundle != null) {
            // getBoolean returns false for a missing key, so a launch without extras behaves as
            // coming from neither screen.
            mFromDeviceManagerFlag = bundle.getBoolean("FromDevManager");
            mFromMainActivityFlag = bundle.getBoolean("FromMain");
        }

        mBackFlag = false;

        mBackView = (ImageView) this.findViewById(R.id.local_net_back);
        mOKView = (ImageView) this.findViewById(R.id.local_net_ok);
        mListView = (ListView) this.findViewById(R.id.local_net_lv);
        mBackView.setOnClickListener(this);
        mOKView.setOnClickListener(this);

        mP2PRadioButton = (RadioButton) findViewById(R.id.local_net_p2p);
        mDirectRadioButton = (RadioButton) findViewById(R.id.local_net_direct);

        // mLinkModel is always 2 when this runs, so P2P starts checked. Cases 0 and default pick
        // P2P as well.
        switch (mLinkModel) {
            case 0:
            case 2:
                mP2PRadioButton.setChecked(true);
                mDirectRadioButton.setChecked(false);
                break;

            case 1:
                mP2PRadioButton.setChecked(false);
                mDirectRadioButton.setChecked(true);
                break;

            default:
                mP2PRadioButton.setChecked(true);
                mDirectRadioButton.setChecked(false);
                break;
        }

        // Each listener sets both buttons. setChecked only notifies listeners when the state
        // changes, so the chain stops: checking Direct fires this listener with false (mode 1),
        // and its setChecked(true) on Direct is then a no-op.
        mP2PRadioButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(
                ) {
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        if (isChecked) {
                            mLinkModel = 2;
                            mP2PRadioButton.setChecked(true);
                            mDirectRadioButton.setChecked(false);
                        } else {
                            mLinkModel = 1;
                            mP2PRadioButton.setChecked(false);
                            mDirectRadioButton.setChecked(true);
                        }
                    }
                });

        mDirectRadioButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(
                ) {
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        if (isChecked) {
                            mLinkModel = 1;
                            mP2PRadioButton.setChecked(false);
                            mDirectRadioButton.setChecked(true);
                        } else {
                            mLinkModel = 2;
                            mP2PRadioButton.setChecked(true);
                            mDirectRadioButton.setChecked(false);
                        }
                    }
                });


        // Port-change panel. Message 1281 fills it and shows it; Cancel and Modify hide it.
        mModifyPortView = (LinearLayout) findViewById(R.id.local_net_modify);
        mUidView = (TextView) findViewById(R.id.pup_modify_port_name);
        mIPView = (TextView) findViewById(R.id.pup_modify_port_ip);
        mDefaultPortView = (TextView) findViewById(R.id.pup_modify_port_defaltport);
        mPortView = (EditText) findViewById(R.id.pup_modify_port_port);
        mCancleView = (RelativeLayout) findViewById(R.id.pup_modify_port_cancle);
        mModifyView = (RelativeLayout) findViewById(R.id.pup_modify_port_modify);
        mCancleView.setOnClickListener(this);
        mModifyView.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Search the LAN for 3 seconds, then allow leaving the page
        mLocalNetSearchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The loading dialog covers the 3-second search, and the stop runnable dismisses
                // it.
                ShowLoadWindowUtil.showLoadDialogPB(
                        0.5F, LocalNetSearchActivity.this,
                        getString(R.string.string_loading));

                // Cleared before StartSearch so that rows and replies from an earlier run are not
                // mixed with the new results.
                mDevLists.clear();
                mIP4UidMap.clear();

                CloudEyeAPI.StartSearch(ConstUtil.SEARCH_PORT, LocalNetSearchActivity.this);
                mSearchingFlag = true;
                // Runs 3000 ms after the search starts. Replies already queued as 805 messages can
                // still add rows after this.
                mLocalNetSearchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CloudEyeAPI.StopSearch();
                        mBackFlag = true;
                        mSearchingFlag = false;
                        ShowLoadWindowUtil.dismiss();
                    }
                }, 3000);
            }
        }, 100);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Unlike the hardware back key, this button opens LoginActivity and passes both caller
            // flags on.
            case R.id.local_net_back:
                if (!mBackFlag) {
                    AppUtil.showToast(getString(R.string.string_is_searching));
                    return;
                }
                Intent intent = new Intent(LocalNetSearchActivity.this,
                        LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("FromDevManager", mFromDeviceManagerFlag);
                bundle.putBoolean("FromMain", mFromMainActivityFlag);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.left_to_right,
                        R.anim.left_to_right_exit);
                break;

            // saveAll finishes the activity, so OK always leaves the screen once the search has
            // ended.
            case R.id.local_net_ok:
                if (!mBackFlag) {
                    AppUtil.showToast(getString(R.string.string_is_searching));
                    return;
                }
                saveAll(mDevLists);
                LogUtils.e("====list==" + mDevLists.size());
                break;

            case R.id.pup_modify_port_cancle:
                mModifyPortView.setVisibility(View.GONE);
                break;

            // Checks run in this order: search finished, port entered, port numeric, then the
            // shown default port parses. Each failure shows a toast and keeps the panel open.
            case R.id.pup_modify_port_modify:
                if (!mBackFlag) {
                    AppUtil.showToast(getString(R.string.string_is_searching));
                    return;
                }
                String port = mPortView.getText().toString();
                if (TextUtils.isEmpty(port)) {
                    AppUtil.showToast(getString(R.string.login_port_can_not_null));
                    return;
                }

                if (!AppUtil.isInteger(port)) {
                    AppUtil.showToast(getString(R.string.login_port_is_invialble));
                    return;
                }

                // Example: shown default port 80 and entered 8080 give SrcPort 80 and DestPort
                // 8080, sent with the UID text as SerialNo.
                Map<String, Object> map = new HashMap<>();
                // SrcPort comes from the shown default port text. If that text is empty or not
                // numeric, for example a device found with no DirectPort, the change is refused.
                int srcPort;
                try {
                    srcPort = Integer.valueOf(mDefaultPortView.getText().toString());
                } catch (NumberFormatException e) {
                    AppUtil.showToast(getString(R.string.login_port_is_invialble));
                    return;
                }
                map.put("SrcPort", srcPort);
                map.put("DestPort", Integer.valueOf(port));
                map.put("SerialNo", mUidView.getText().toString());
                String paramJsonString = mGson.toJson(map);

                // ConfigureDevice returns before the next line runs, so the UI thread waits for
                // it. It targets the IP shown in the panel; 0 means success, and any other value
                // shows the SDK's last error.
                int setFlag = -1;
                byte[] buf = new byte[1024];
                int[] lenSF = new int[2];
                LogUtils.e("====inparam====" + paramJsonString);
                setFlag = CloudEyeAPI.ConfigureDevice(mIPView.getText().toString(), ConstUtil.SEARCH_PORT, 40987, paramJsonString,
                        paramJsonString.length(), buf, lenSF, 3000);
                if (setFlag == 0) {
                    AppUtil.showToast(getString(R.string.alter_config_succ));
                } else {
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed) + CloudEyeAPI.GetLastError());
                }
                // The panel is hidden after both success and failure.
                mModifyPortView.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Invoked by the search SDK, possibly off the main thread. The map entry is written before
     * message 805 is sent, so the handler always finds it.
     */
    public void SearchDevCallBack(byte[] uid, byte[] buf, int len,
                                  Object eventHandler) {
        // Both byte arrays are decoded with the platform default charset.
        String strUid = new String(uid);
        // A repeat UID overwrites its map entry; each callback still posts 805, and the handler
        // skips UIDs that are already listed.
        mIP4UidMap.put(strUid, mGson.fromJson(new String(buf), IP4Dev.class));

        // The UID travels in msg.obj, so the handler looks up its reply in mIP4UidMap on the UI
        // thread.
        Message msg = mLocalNetSearchHandler.obtainMessage();
        msg.obj = strUid;
        msg.what = 805;
        mLocalNetSearchHandler.sendMessage(msg);
        LogUtils.i("call SearchDevCallBack UID=" + strUid + " BufSize=" + buf.length);
    }

    // 保存局域网搜索到的设备
    public void saveAll(List<DeviceSearch> list) {
        for (int i = 0; i < list.size(); i++) {
            DeviceSearch item = list.get(i);
            if (item.isSelect()) {
                // A selected row with no user name is saved as admin.
                if (TextUtils.isEmpty(item.getUsername())) {
                    item.setUsername("admin");
                }
                // The record count is read again for each row, so the list keeps growing while it
                // is at most 16. With 16 stored records one more is added, making 17, and the
                // remaining selected rows are skipped.
                if (CloudEyeAPP.getDeviceDB().getDeviceRecordCount() <= 16) {
                    // A row is added when its UID is empty or the database finds no valid device
                    // under that key. Already known devices are skipped.
                    if (TextUtils.isEmpty(item.getUid())
                            || !CloudEyeAPP.getDeviceDB().checkValidDeviceByKey(item.getUid())) {
                        // Picks the first free name from count plus 1 upward. With 3 records and
                        // DeviceName4 already taken, the new device becomes DeviceName5.
                        int index = CloudEyeAPP.getDeviceDB().getDeviceRecordCount() + 1;
                        String name = "DeviceName" + index;
                        while (CloudEyeAPP.getDeviceDB().checkDevReocrdByName(name)) {
                            index++;
                            name = "DeviceName" + index;
                        }
                        // Login state for the new device starts offline with zeroed counters. The
                        // password goes through AppUtil.decodePwd before it is stored.
                        DeviceLoginInfo obj = new DeviceLoginInfo();
                        obj.setHandle(0L);
                        obj.setState(3);
                        obj.setDevname(name);
                        obj.setUsername(item.getUsername());
                        obj.setPassword(AppUtil.decodePwd(item.getPassword()));
                        obj.setNatType(0);
                        obj.setDevType(255);
                        obj.setAlarmInNum(0);
                        obj.setDiskNum(0);
                        obj.setTryCount(0);
                        obj.setOnline(false);
                        obj.setErrorCode(0);
                        obj.setVersion(0);
                        obj.setBuildDate(0);
                        obj.setUpgrade(0);

                        // The key format follows the link mode. Mode 2 keeps the UID, and mode 1
                        // appends the row's IP and port separated by colons.
                        String strUid = item.getUid();
                        switch (mLinkModel) {
                            case 2:
                                break;

                            case 1:
                                strUid = strUid + ":" + item.getIp() + ":"
                                        + item.getPort();
                                break;

                            default:
                                strUid = "";
                                break;
                        }

                        // The database record copies its name, user and password from the login
                        // info, so both use the same decoded password.
                        DeviceRecord dev = new DeviceRecord();
                        dev.setUid(strUid);
                        dev.setDevName(obj.getDevname());
                        dev.setUserName(obj.getUsername());
                        dev.setPassword(obj.getPassword());
                        dev.setDevType(255);
                        dev.setDevState(obj.getState());
                        // The same key is used for the database record, the upload call and the
                        // login map entry.
                        CloudEyeAPP.getDeviceDB().addDeviceRecord(dev);
                        CloudEyeAPP.uploadDevice("1", strUid);
                        // mLoginMap is shared across the app, so the write is done under its lock.
                        synchronized (CloudEyeAPP.mLoginMap) {
                            CloudEyeAPP.mLoginMap.put(strUid, obj);
                        }
                    }
                }
            }
        }

        // Same navigation as the hardware back key: MainActivity2 only if it is not already
        // running, otherwise DeviceManageActivity.
        if (mFromMainActivityFlag) {
            if (!AppUtil
                    .isExistActivity(
                            com.ml.cloudEye4AIPlus.activity2.MainActivity2.class,
                            LocalNetSearchActivity.this)) {
                startActivity(new Intent(LocalNetSearchActivity.this,
                        com.ml.cloudEye4AIPlus.activity2.MainActivity2.class));
                overridePendingTransition(R.anim.left_to_right,
                        R.anim.left_to_right_exit);
            }
        } else {
            startActivity(new Intent(LocalNetSearchActivity.this,
                    DeviceManageActivity.class));
            overridePendingTransition(R.anim.left_to_right,
                    R.anim.left_to_right_exit);
        }
        finish();
    }

    /**
     * Non-static inner class, so it reads the activity's fields directly. It is passed to the
     * adapter as well.
     */
    private class LocalNetSearchHandler extends Handler {
        private final WeakReference<LocalNetSearchActivity> localNetSearchActivity;

        public LocalNetSearchHandler(LocalNetSearchActivity localNetSearchActivity) {
            this.localNetSearchActivity = new WeakReference<>(localNetSearchActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Returns when the list is empty or the row at arg1 is null. Otherwise it shows
                // that row's UID, IP and port, and clears the input so a new port must be typed.
                case 1281:
                    if (mDevLists == null) {
                        return;
                    }

                    if (mDevLists.size() == 0) {
                        return;
                    }
                    if (mDevLists.get(msg.arg1) == null)
                        return;
                    mModifyPortView.setVisibility(View.VISIBLE);
                    DeviceSearch dev = mDevLists.get(msg.arg1);
                    mUidView.setText(dev.getUid());
                    mIPView.setText(dev.getIp());
                    // This text later becomes SrcPort, so an empty port here makes Modify refuse
                    // the change.
                    mDefaultPortView.setText(dev.getPort());
                    mPortView.setText("");
                    break;

                case 805:
                    String uid = (String) msg.obj;
                    // Only UIDs accepted by AppUtil.filtrateDev are listed.
                    if(AppUtil.filtrateDev(uid)) {


                        if (mIP4UidMap.get(uid) == null) {
                            return;
                        }
                        // Linear scan over the rows. A UID reported again is listed only once,
                        // even though its map entry keeps being overwritten.
                        for (DeviceSearch listed : mDevLists) {
                            if (uid.equals(listed.getUid())) {
                                return;
                            }
                        }
                        DeviceSearch dev1 = new DeviceSearch();
                        dev1.setSelect(false);
                        dev1.setUid(uid);
                        // Any empty or missing reply field is stored as an empty string, so later
                        // TextUtils checks and the port panel never see null.
                        if (!TextUtils.isEmpty(mIP4UidMap.get(uid).getRemoteIP()))
                            dev1.setIp(mIP4UidMap.get(uid).getRemoteIP());
                        else
                            dev1.setIp("");
                        if (!TextUtils.isEmpty(mIP4UidMap.get(uid).getDirectPort()))
                            dev1.setPort(mIP4UidMap.get(uid).getDirectPort());
                        else
                            dev1.setPort("");
                        if (!TextUtils.isEmpty(mIP4UidMap.get(uid).getUserName()))
                            dev1.setUsername(mIP4UidMap.get(uid).getUserName());
                        else
                            dev1.setUsername("");
                        if (!TextUtils
                                .isEmpty(mIP4UidMap.get(uid).getPassword()))
                            dev1.setPassword(mIP4UidMap.get(uid).getPassword());
                        else
                            dev1.setPassword("");
                        mDevLists.add(dev1);
                        // The first row creates the adapter with the shared list and this handler.
                        // Later rows only refresh it, since the adapter holds the same list.
                        if (mAdapter == null) {
                            mAdapter = new LocalNetSearchAdapter(
                                    LocalNetSearchActivity.this, mDevLists,
                                    mLocalNetSearchHandler);
                            mListView.setAdapter(mAdapter);

                        } else
                            mAdapter.notifyDataSetChanged();
                    }
                    break;


                default:
                    break;
            }
        }
    }
}
