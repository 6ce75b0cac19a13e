/*
 * Lists the stored devices and lets the user act on each row: delete it, edit it, open its
 * capability info, start live view, or check for and install a firmware upgrade. Device commands
 * go out through the CloudEyeAPI transparent-control calls, and each pending request is stored in
 * mRequestMap under its sequence number. ResponseThread matches replies by that number and posts
 * results to DeviceManageHandler on the main thread, while CheckRequestThread expires requests
 * that get no reply. A shared count of outstanding requests gates new operations, so buttons and
 * sends are refused while it is nonzero. The firmware check is an HTTP query whose answer fills
 * the upgrade panel; confirming sends the upgrade command and then polls its status every three
 * seconds until a final status arrives.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.LoginActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.adapter.DeviceManagerAdapter;
import com.ml.cloudEye4AIPlus.adapter.LogDegreeAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.Body;
import com.ml.cloudEye4AIPlus.model.DevInfoCapabilityParam;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.model.Header;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.RequestTranControl;
import com.ml.cloudEye4AIPlus.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.model.TranControlParam;
import com.ml.cloudEye4AIPlus.model.UpdateDevParam;
import com.ml.cloudEye4AIPlus.model.UpdateDevResult;
import com.ml.cloudEye4AIPlus.model.UpdateDevStatus;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.SharedPreferencesUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The worker threads, the handler and the receiver are inner classes that act on this activity's
 * fields directly, and mCounter and mRequestMap are the state they share with the UI thread.
 */
public class DeviceManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created during construction on the main thread, so messages from the worker threads and the
     * HTTP callback are all handled on the main looper.
     */
    DeviceManageHandler mDeviceManageHandler = new DeviceManageHandler(this);

    /**
     * Non-null while the matching worker runs; startResponseThread creates a worker only when its
     * field is null, and stopResponseThread sets both fields back to null.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;

    /**
     * The run flags keep each worker loop going, and each worker sets its exit flag as its last
     * step while stopResponseThread waits on it; all four are read across threads.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;

    /**
     * Number of device requests that were sent and not yet answered, failed or expired; it is
     * guarded by mLock4Counter, and canDoOperation allows a new request only at zero.
     */
    int mCounter = 0;

    /**
     * Static, so it is shared by every instance; it is set true whenever this screen leaves on
     * purpose, and onDestroy finishes the app's activities only when it is still false.
     */
    static public boolean mBackClickFlag = false;

    /**
     * Pending device requests, keyed by the decimal string of their sequence number; every
     * check-and-update of this map is done while holding mLock4RequestMap.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();

    /**
     * Fair locks, so waiting threads acquire them in arrival order.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    private final ReentrantLock mLock4Counter = new ReentrantLock(true);

    DeviceRecord mCurDeviceRecord = null;
    /**
     * Uid of the device chosen for a firmware upgrade; set in the row handler's upgrade case and
     * read by the handler when it shows versions and polls status.
     */
    String mCurDevUid = "";

    ArrayList<DeviceRecord> mDeviceRecordList;

    ListView mListView;
    ImageView mBackImageView;
    ImageView mAddImageView;
    LinearLayout mAllView;

    DeviceManagerAdapter mDeviceManagerAdapter;

    DataReceiver mDataReceiver;

    /**
     * Row index of the last button press; the capability reply uses it later to pick the record
     * whose uid and channel count are passed on.
     */
    int mCurPos = 0;

    LinearLayout mUpdateView;
    LinearLayout mConfirmlyView;
    LinearLayout mUpdateLogView;

    LinearLayout mUpdateNoversionView;

    TextView mNameView;
    TextView mUidView;
    TextView mStatusView;
    ProgressBar mProgressBar;
    TextView mGressView;
    RelativeLayout mConfirmView;
    TextView mVersionView;
    TextView mCurVersionView;

    TextView mNoVersionView;
    RelativeLayout mOKView;

    ListView mLogListView;

    RelativeLayout mUpdateLaterView;
    RelativeLayout mUpdateNowView;

    /**
     * Upgrade parameters copied from the firmware check's reply; null until a check succeeds, and
     * setDevUpdate refuses to send while it is null.
     */
    UpdateDevParam.BodyBean mUpdateInfo = null;

    Gson mGson = new Gson();

    /**
     * True while the firmware-check HTTP request is in flight; both the response parser and the
     * error callback clear it, so only one check runs at a time.
     */
    boolean mHttpFlag = false;

    /**
     * Message codes for the outcome of the firmware-check HTTP request.
     */
    public static final int Result_succeed = 635;
    public static final int Result_failed = 636;
    public static final int Result_timeout = 637;

    /**
     * Opt tags stored in a RequestParam so ResponseThread knows which request a reply answers; the
     * capability request uses 32 instead.
     */
    public static final int REQUEST_SET_UPDATEDEV = 638;
    public static final int REQUEST_GET_UPDATEDEVSTATUS = 639;

    /**
     * Message codes posted to DeviceManageHandler for the upgrade command and its status polling.
     */
    public static final int MSG_updatedev_succeed = 640;
    public static final int MSG_updatedev_failed = 641;
    public static final int MSG_start_updatedevstatus = 642;
    public static final int MSG_updatedevstatus_succeed = 643;
    public static final int MSG_updatedevstatus_failed = 644;

    /**
     * While true, dispatchTouchEvent consumes every touch, so the screen takes no input during an
     * upgrade; it is set after the upgrade command succeeds and cleared on a final status, on an
     * offline device, or on resume.
     */
    boolean mClickEnable = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicemanage);
        // init looks up the views and registers the receiver, so it runs once per instance, while
        // onResume only reloads data.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any touch block left over from an upgrade is lifted on resume.
        mClickEnable = false;
        // Workers that onPause stopped are started again, each with a fresh, empty request map.
        startResponseThread();
        // The device list is reread from the database so that changes made while this screen was
        // paused show up.
        mDeviceRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();

        if (mDeviceManagerAdapter != null) {
            mDeviceManagerAdapter.refresh(mDeviceRecordList);
        }
    }

    public void init() {
        mListView = (ListView) findViewById(R.id.devmg_lv);
        mBackImageView = (ImageView) findViewById(R.id.devmg_back);
        mAddImageView = (ImageView) findViewById(R.id.devmg_add);
        mAllView = (LinearLayout) findViewById(R.id.devmg_ly);

        mBackImageView.setOnClickListener(this);
        mAddImageView.setOnClickListener(this);

        mUpdateView = (LinearLayout) findViewById(R.id.devmg_update_view);
        mNameView = (TextView) findViewById(R.id.devmg_update_name);
        mUidView = (TextView) findViewById(R.id.devmg_update_uid);
        mStatusView = (TextView) findViewById(R.id.devmg_update_status);
        mProgressBar = (ProgressBar) findViewById(R.id.devmg_update_pb);
        mGressView = (TextView) findViewById(R.id.devmg_update_gress);
        mConfirmView = (RelativeLayout) findViewById(R.id.devmg_update_confirm);
        mConfirmlyView = (LinearLayout) findViewById(R.id.devmg_update_confirm_ly);
        mConfirmView.setOnClickListener(this);

        mUpdateLogView = (LinearLayout) findViewById(R.id.devmg_update_log);
        mCurVersionView = (TextView) findViewById(R.id.devmg_update_log_curversion);
        mVersionView = (TextView) findViewById(R.id.devmg_update_log_version);
        mLogListView = (ListView) findViewById(R.id.devmg_update_log_lv);
        mUpdateLaterView = (RelativeLayout) findViewById(R.id.devmg_update_log_downlater);
        mUpdateNowView = (RelativeLayout) findViewById(R.id.devmg_update_log_downnow);
        mUpdateLaterView.setOnClickListener(this);
        mUpdateNowView.setOnClickListener(this);

        mUpdateNoversionView = (LinearLayout) findViewById(R.id.devmg_update_noversion);
        mNoVersionView = (TextView) findViewById(R.id.pup_devmg_update_noversion_version);
        mOKView = (RelativeLayout) findViewById(R.id.pup_devmg_update_noversion_ok);
        mOKView.setOnClickListener(this);

        mDeviceRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
        mDeviceManagerAdapter = new DeviceManagerAdapter(DeviceManageActivity.this, mDeviceRecordList);
        mListView.setAdapter(mDeviceManagerAdapter);
        // Callback for a row button: 1 deletes the device, 2 edits it, 3 opens capability info, 4
        // starts live view and 5 checks for firmware.
        mDeviceManagerAdapter.buttonSetOnclick(new DeviceManagerAdapter.ButtonInterface() {
            @Override
            public void onclick(View view, int position, int button) {
                long userId = 0;

                // Refused while any device request is still outstanding; this covers all five
                // buttons, not only those that send requests.
                if (!canDoOperation()) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }

                if (mDeviceRecordList == null || mDeviceRecordList.size() == 0) {
                    return;
                }

                // Kept for the capability reply, which arrives later on the handler and reads the
                // record at this index.
                mCurPos = position;

                switch (button) {
                    case 1:
                        // Deletion runs only after the user confirms in this dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(DeviceManageActivity.this);
                        builder.setIcon(R.mipmap.notice);
                        builder.setTitle(CloudEyeAPP.getInstance().getString(R.string.prompt));
                        builder.setMessage(CloudEyeAPP.getInstance().getString(R.string.are_you_sure_to_delete));

                        builder.setPositiveButton(CloudEyeAPP.getInstance().getString(R.string.confirm),new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // position is the index captured when the button was
                                        // pressed, and the record at that index is read again when
                                        // the dialog is confirmed.
                                        DeviceRecord deviceRecord = mDeviceRecordList.get(position);
                                        if (deviceRecord != null) {
                                            // A nonzero handle is queued in mLogoutMap after the
                                            // login entry is dropped; zero is treated as offline
                                            // elsewhere in this class, so nothing is queued for
                                            // it.
                                            long deviceUserId = CloudEyeAPP.getUserId(deviceRecord.getUid());
                                            // Both shared maps are locked on their own instances,
                                            // the same monitors the other row actions take when
                                            // they read mLoginMap.
                                            synchronized (CloudEyeAPP.mLoginMap) {
                                                CloudEyeAPP.mLoginMap.remove(deviceRecord.getUid());
                                            }
                                            if (deviceUserId != 0) {
                                                synchronized (CloudEyeAPP.mLogoutMap) {
                                                    CloudEyeAPP.mLogoutMap.put(deviceRecord.getUid(), deviceUserId);
                                                }
                                            }
                                            //上传设备
                                            CloudEyeAPP.uploadDevice("3",deviceRecord.getUid());
                                            // After the upload call with code 3, the device's data
                                            // is removed from the device, alarm-rule and
                                            // server-address stores, and the alarm subscription
                                            // call is made with mode 2.
                                            CloudEyeAPP.getDeviceDB().delDeviceRecord(deviceRecord.getUid());
                                            CloudEyeAPP.getAlarmRuleDB().delAlarmRuleRecord(deviceRecord.getUid());
                                            CloudEyeAPP.onSubcribeAlarm(2, deviceRecord.getUid());
                                            CloudEyeAPP.getServerAddr4DevDB().delServerAddr4Dev(deviceRecord.getUid());
                                            // If the deleted device was the last one used, that
                                            // reference is cleared.
                                            if (deviceRecord.getUid().equals(CloudEyeAPP.mDevLastUid)) {
                                                CloudEyeAPP.mDevLastUid = "";
                                            }

                                            // The saved pre-open channel file is deleted only when
                                            // it points at this device; mLoginModel 1 or 2 picks
                                            // which file is deleted.
                                            if (CloudEyeAPP.mPreOpenChannel != null &&
                                                    CloudEyeAPP.mPreOpenChannel.getUid() != null &&
                                                    CloudEyeAPP.mPreOpenChannel.getUid().equals(deviceRecord.getUid())) {
                                                String fileName = "";
                                                if (CloudEyeAPP.mLoginModel == 1) {
                                                    fileName = "/preopenchannel.dat";
                                                } else if (CloudEyeAPP.mLoginModel == 2) {
                                                    fileName = "/localpreopenchannel.dat";
                                                }
                                                AppUtil.deletefileV3(fileName);
                                            }

                                        }
                                        // The row is removed from the in-memory list even when the
                                        // record was null, and the adapter is refreshed with the
                                        // shortened list.
                                        mDeviceRecordList.remove(position);
                                        mDeviceManagerAdapter.refresh(mDeviceRecordList);
                                    }
                                });
                        builder.setNegativeButton(CloudEyeAPP.getInstance().getString(R.string.close),new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.show();
                        break;

                    case 2:
                        // The edit screen receives the whole record as a Parcelable plus its key
                        // fields as strings; a null record yields empty strings instead.
                        DeviceRecord record1 = mDeviceRecordList.get(position);
                        Intent intent1 = new Intent(DeviceManageActivity.this, DeviceModifyActivity.class);
                        Bundle bundle1 = new Bundle();

                        if (record1 != null) {
                            bundle1.putParcelable("devRecord",record1);
                            bundle1.putString("DevUid", record1.getUid());
                            bundle1.putString("DevName", record1.getDevName());
                            bundle1.putString("UserName", record1.getUserName());
                            bundle1.putString("Password", record1.getPassword());
                        } else {
                            bundle1.putString("DevUid", "");
                            bundle1.putString("DevName", "");
                            bundle1.putString("UserName", "");
                            bundle1.putString("Password", "");
                        }

                        // Leaving for another screen, so onDestroy must not finish the app's
                        // activities.
                        mBackClickFlag = true;
                        intent1.putExtras(bundle1);
                        startActivity(intent1);

                        break;

                    case 3:
                        DeviceRecord record2 = mDeviceRecordList.get(position);
                        if (record2 == null) {
                            LogUtils.i("Device Invalid");
                            return;
                        }

                        // A zero handle means the device is not logged in, so no command can be
                        // sent to it.
                        userId = CloudEyeAPP.getUserId(record2.getUid());
                        if (userId == 0) {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                            LogUtils.i("Device[" + record2.getUid() + "] UserId Invalid");
                            return;
                        }

                        LogUtils.e(AppUtil.getTopStackInfo() + "deviceinfo click start");
                        // Sends the capability request; ResponseThread handles the reply in its
                        // opt 32 case, which posts message 867 to open DeviceInfoActivity.
                        getDevInfoCapability(userId, CloudEyeAPI.CloudSdk_Get_DevInfoCapability);
                        LogUtils.e(AppUtil.getTopStackInfo() + "deviceinfo click end");

                        break;

                    case 4:
                        DeviceRecord record3 = mDeviceRecordList.get(position);
                        if (record3 == null) {
                            LogUtils.i("Device Invalid");
                            return;
                        }

                        // Live view needs a login entry with error code 0. Codes 0x1d and 0x37
                        // each show their own toast, and any other nonzero code reports that the
                        // device is still logging in.
                        synchronized (CloudEyeAPP.mLoginMap) {
                            DeviceLoginInfo deviceLoginInfo = CloudEyeAPP.mLoginMap.get(record3.getUid());
                            if (deviceLoginInfo == null) {
                                return;
                            }
                            if (deviceLoginInfo != null && deviceLoginInfo.getErrorCode() == 0x1d) {
                                AppUtil.showToast(getString(R.string.dev_password_error));
                                return;
                            }
                            if (deviceLoginInfo != null && deviceLoginInfo.getErrorCode() == 0x37) {
                                AppUtil.showToast(getString(R.string.string_uid_net_error));
                                return;
                            }
                            if (deviceLoginInfo.getErrorCode() != 0) {
                                AppUtil.showToast(getString(R.string.dev_is_loging));
                                return;
                            }
                        }


                        userId = CloudEyeAPP.getUserId(record3.getUid());
                        if (userId == 0) {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                            LogUtils.i("Device[" + record3.getUid() + "] UserId Invalid");
                            return;
                        }

                        // Single-channel devices open with split-screen value 1, and every other
                        // device opens with 2.
                        if (record3.getChanNum() == 1) {
                            CloudEyeAPP.mSplitScreenNum = 1;
                        } else {
                            CloudEyeAPP.mSplitScreenNum = 2;
                        }

                        // Both smart flags are reset before live view opens. MainActivity2 is
                        // given the uid and a flag saying the call came from here, and this screen
                        // then finishes.
                        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartrule", false);
                        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartresult", false);
                        LogUtils.e(AppUtil.getTopStackInfo() + "realplay click start");
                        mBackClickFlag = true;
                        Intent intent8 = new Intent(DeviceManageActivity.this, MainActivity2.class);
                        Bundle bundle8 = new Bundle();
                        bundle8.putString("DevUid", record3.getUid());
                        bundle8.putBoolean("FromDevManager", true);
                        intent8.putExtras(bundle8);
                        startActivity(intent8);
                        finish();
                        LogUtils.e(AppUtil.getTopStackInfo() + "realplay click end");
                        break;

                    case 5:
                        // A firmware check needs an online device.
                        if (CloudEyeAPP.getUserId(mDeviceRecordList.get(position).getUid()) == 0) {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                            return;
                        }
                        mCurDevUid = mDeviceRecordList.get(position).getUid();

                        int versionCode;
                        int buildData;
                        int upgrade;
                        // The version, build date and upgrade flag are all read under the
                        // mLoginMap monitor, so they come from the same entry; a missing entry
                        // ends the action.
                        synchronized (CloudEyeAPP.mLoginMap) {
                            if (CloudEyeAPP.mLoginMap.get(mCurDevUid) == null) {
                                return;
                            }
                            versionCode = CloudEyeAPP.mLoginMap.get(mCurDevUid).getVersion();
                            buildData = CloudEyeAPP.mLoginMap.get(mCurDevUid).getBuildDate();
                            upgrade = CloudEyeAPP.mLoginMap.get(mCurDevUid).getUpgrade();
                        }

                        // An upgrade flag of 0 shows the no-new-version panel with the current
                        // firmware instead of querying the server.
                        if (upgrade == 0) {
                            mUpdateNoversionView.setVisibility(View.VISIBLE);
                            // versionCode packs three version parts into its top three bytes;
                            // 0x01020300 gives 1, 2 and 3.
                            int version1 = (versionCode >> 24) & 0xff;
                            int version2 = (versionCode >> 16) & 0xff;
                            int version3 = (versionCode >> 8) & 0xff;
                            // buildData packs the year into its upper 16 bits, the month into bits
                            // 8 to 15 and the day into the low byte; 0x00070309 gives year 7,
                            // month 3 and day 9.
                            int month = (buildData >> 8) & 0xff;
                            int Day = (buildData) & 0xff;
                            String year = String.valueOf((buildData >> 16) & 0xffff);
                            String m;
                            String d;
                            // Month and day are zero-padded to two digits, so the example date
                            // reads 70309.
                            if (month < 10) {
                                m = "0" + month;
                            } else
                                m = String.valueOf(month);
                            if (Day < 10) {
                                d = "0" + Day;
                            } else
                                d = String.valueOf(Day);
                            String version;
                            // Single-channel devices show two version parts and others show three,
                            // so the example reads v1.2.70309 or v1.2.3.70309.
                            if (mDeviceRecordList.get(position).getChanNum() == 1) {
                                version = "v" + version1 + "." + version2;
                            } else {
                                version = "v" + version1 + "." + version2 + "." + version3;
                            }
                            String date = year + m + d;
                            mNoVersionView.setText(version+"."+date);
                            return;
                        }

                        // A second check is refused while the first HTTP request is still pending.
                        if (mHttpFlag) {
                            AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                            return;
                        }
                        mHttpFlag = true;
                        // The query built here sends language cn for a Chinese system locale and
                        // en otherwise. It also sends device type IPCAM for one channel or NVR
                        // otherwise, the first four characters of the uid as the product id, and
                        // the raw version and build-date integers. substring needs a uid of at
                        // least four characters.
                        String mLanguage = "cn";
                        if (AppUtil.getSysLanguage().contains("zh")) {
                            //中文
                            mLanguage = "cn";
                        } else {
                            //英文
                            mLanguage = "en";
                        }
                        //buildData：日期
                        String url = "http://fw.vendor.example:8001//api/v1/devFirmware?vendor=5&type=" + (mDeviceRecordList.get(position).getChanNum()==1?"IPCAM":"NVR") + "&productId=" + mDeviceRecordList.get(position).getUid().substring(0, 4) + "&version=" + versionCode + "&buildDate=" + buildData + "&language=" + mLanguage;
                        LogUtils.e("=====url==="+url);
                        // The request uses a 30000 ms connect timeout, and every failure, timeout
                        // or not, ends in onError.
                        OkHttpUtils
                                .get()
                                .url(url)
                                .build()
                                .connTimeOut(30000)
                                .execute(new Callback() {
                                    @Override
                                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                                        // Parsing runs off the main thread, so results reach the
                                        // UI only through the handler; the raw JSON is passed on
                                        // and parsed again there.
                                        mHttpFlag = false;
                                        String xml = response.body().string();
                                        UpdateDevResult updateDevResult = CloudEyeAPP.gson.fromJson(xml, UpdateDevResult.class);
                                        LogUtils.e("==xml==" + xml);
                                        Message message;
                                        // A missing result code posts nothing and leaves the
                                        // screen unchanged; code 0 means success, and any other
                                        // code is passed in arg1.
                                        if (updateDevResult.getResultCode() != null) {
                                            if (updateDevResult.getResultCode() == 0) {
                                                message = mDeviceManageHandler.obtainMessage();
                                                message.what = Result_succeed;
                                                message.obj = xml;
                                                mDeviceManageHandler.sendMessage(message);
                                            } else {
                                                message = mDeviceManageHandler.obtainMessage();
                                                message.what = Result_failed;
                                                message.arg1 = updateDevResult.getResultCode();
                                                mDeviceManageHandler.sendMessage(message);
                                            }
                                        }
                                        return null;
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        // Every transport error is reported with the timeout
                                        // message.
                                        mHttpFlag = false;
                                        Message message = mDeviceManageHandler.obtainMessage();
                                        message.what = Result_timeout;
                                        mDeviceManageHandler.sendMessage(message);
                                    }

                                    // Left empty because parseNetworkResponse has already posted
                                    // the result and returns null.
                                    @Override
                                    public void onResponse(Object response, int id) {
                                    }
                                });
                        break;
                }
            }
        });

        // Both broadcast actions trigger the same reload of the device list; the receiver is
        // unregistered in onDestroy.
        mDataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("notify_update_device");
        filter.addAction("notify_update_device_all");
        registerReceiver(mDataReceiver, filter);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The workers are stopped before the screen goes to the background, which also drops
        // pending handler messages and so ends any status polling.
        stopResponseThread();
        AppUtil.saveLog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mDataReceiver);
        // A destroy not caused by navigation from this screen finishes all of the app's
        // activities.
        if (mBackClickFlag == false) {
            CloudEyeAPP.getInstance().finishActivitys();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back returns to MainActivity2 and starts it only when it is not already running;
            // returning false reports the key as not handled.
            if (!AppUtil.isExistActivity(MainActivity2.class, DeviceManageActivity.this)) {
                Intent intent = new Intent(DeviceManageActivity.this, MainActivity2.class);
                startActivity(intent);
            }
            finish();
            mBackClickFlag = true;
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event without dispatching it, so no view receives touches
        // while the upgrade runs.
        if (mClickEnable) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Behaves the same as the hardware back key.
            case R.id.devmg_back:
                mBackClickFlag = true;
                if (!AppUtil.isExistActivity(MainActivity2.class, DeviceManageActivity.this)) {
                    Intent intent = new Intent(DeviceManageActivity.this, MainActivity2.class);
                    startActivity(intent);
                }
                finish();
                break;

            case R.id.devmg_add:
                // Add opens LoginActivity, flagged as coming from here, and closes this screen.
                mBackClickFlag = true;
                Intent intent = new Intent(DeviceManageActivity.this, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("FromDevManager", true);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;

            case R.id.devmg_update_confirm:
                // Closes the upgrade progress panel once a final status has shown its confirm row.
                mUpdateView.setVisibility(View.GONE);
                break;

            case R.id.devmg_update_log_downlater:
                mUpdateLogView.setVisibility(View.GONE);
                break;

            case R.id.devmg_update_log_downnow:
                mUpdateLogView.setVisibility(View.GONE);
                // Starts the upgrade with the parameters saved from the last successful check; an
                // empty uid or an offline device ends the action without sending.
                if (TextUtils.isEmpty(mCurDevUid)) {
                    return;
                }
                long userId = CloudEyeAPP.getUserId(mCurDevUid);
                if (userId == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                setDevUpdate(userId, CloudEyeAPI.CloudSdk_FirmwareUpgrade, mUpdateInfo);
                break;

            case R.id.pup_devmg_update_noversion_ok:
                mUpdateNoversionView.setVisibility(View.GONE);
                break;


            default:
                break;
        }
    }

    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");

        // Each worker is created only when its field is null, so repeated calls start no
        // duplicates; the flags are set before start, so each loop sees them on its first check.
        if (mResponseThread == null) {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }

        if (mCheckRequestThread == null) {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            new Thread(mCheckRequestThread).start();
        }

        LogUtils.i("startResponseThread end");
    }

    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        // Dropping queued messages first keeps the three-second status poll from rescheduling
        // itself.
        mDeviceManageHandler.removeCallbacksAndMessages(null);
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        // Waits in 40 ms steps for each worker to leave its loop. ResponseThread sees the cleared
        // flag only after GetResponse returns, and CheckRequestThread only after its one-second
        // sleep, so onPause blocks for up to that long.
        while (mResposeThreadExitFlag == false) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while (mCheckResponseThreadExitFlag == false) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The flags are reset to the stopped state and the fields nulled, so the next
        // startResponseThread creates new workers.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;

        mResponseThread = null;
        mCheckRequestThread = null;

        // Requests still pending are forgotten and the counter is zeroed, because no worker is
        // left to receive or expire them.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        mLock4Counter.lock();
        mCounter = 0;
        mLock4Counter.unlock();

        LogUtils.i("stopResponseThread end");
    }

    /**
     * 获取设备功能属性值
     */
    public boolean getDevInfoCapability(long userId, int cmd) {
        // Builds a command with an empty body, Base64-encodes its JSON, wraps the encoded text and
        // its length in a TranControlParam and sends that JSON through TranControl. Returns false
        // when another request is pending or the send fails.
        int[] seqNo = new int[1];
        TranControlParam controlParam;
        Gson gson = new Gson();
        Header header = new Header();
        Body body = new Body();

        if (!canDoOperation()) {
            return false;
        }

        header.setCmd(cmd);
        RequestTranControl requestTranControl = new RequestTranControl();
        requestTranControl.setHeader(header);
        requestTranControl.setBody(body);

        String string = gson.toJson(requestTranControl);
        String string4BinaryData = AppUtil.Base64Encode(string);

        controlParam = new TranControlParam();
        controlParam.setDataSize(string4BinaryData.length());
        controlParam.setBinaryData(string4BinaryData);

        string = gson.toJson(controlParam);

        // The counter is raised before sending, so canDoOperation stays false from here on; it is
        // lowered again on send failure, on a reply or on expiry.
        selfPlusCounter();
        // The map lock is held across the send so that ResponseThread, which takes the same lock
        // before looking up a reply, cannot miss an entry that is not yet stored.
        mLock4RequestMap.lock();
        // A return of 0 is treated as failure; otherwise seqNo[0] holds the sequence number used
        // as the map key.
        if (CloudEyeAPI.TranControl(userId, string, seqNo) == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e(AppUtil.getTopStackInfo() + "=getDevInfoCapability=][][" + cmd + "][" + userId);
            selfSubtractCounter();
            return false;
        }

        RequestParam requestParam = new RequestParam();
        // Opt 32 routes the reply to the capability case in ResponseThread, and time starts at 0
        // for the expiry count.
        requestParam.setOpt(32);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqNo[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        String itemkey = String.valueOf(seqNo[0]);
        mRequestMap.put(itemkey, requestParam);
        mLock4RequestMap.unlock();

        return true;
    }


    /**
     * 发送升级命令
     */
    public boolean setDevUpdate(long userId, int cmd, UpdateDevParam.BodyBean mUpdateInfo) {
        // Follows the same request path as getDevInfoCapability, but uses the firmware parameters
        // as the body and sends through TranControlv2.
        if (!canDoOperation()) {
            return false;
        }
        // Nothing is sent until a firmware check has filled the parameters.
        if (mUpdateInfo == null) {
            return false;
        }
        int[] seqNo = new int[1];
        UpdateDevParam updateDevParam = new UpdateDevParam();
        UpdateDevParam.HeaderBean header = new UpdateDevParam.HeaderBean();
        header.setCmd(cmd);
        updateDevParam.setHeader(header);
        updateDevParam.setBody(mUpdateInfo);
        String json = mGson.toJson(updateDevParam);
        String string4BinaryData = AppUtil.Base64Encode(json);
        TranControlParam controlParam = new TranControlParam();
        controlParam.setDataSize(string4BinaryData.length());
        controlParam.setBinaryData(string4BinaryData);
        json = mGson.toJson(controlParam);
        selfPlusCounter();
        mLock4RequestMap.lock();
        if (CloudEyeAPI.TranControlv2(userId, json, seqNo) == 0) {
            mLock4RequestMap.unlock();
            // On failure the SDK's last error is logged and the counter is restored.
            LogUtils.e(AppUtil.getTopStackInfo() + "====" + CloudEyeAPI.GetLastError());
            selfSubtractCounter();
            return false;
        }
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(REQUEST_SET_UPDATEDEV);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqNo[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);
        String itemkey = String.valueOf(seqNo[0]);
        mRequestMap.put(itemkey, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * Asks the device for its upgrade progress; ResponseThread passes the reply to
     * getDevUpdateStatusRes.
     */
    public boolean getDevUpdateStatus(long userId, int cmd) {
        int[] seqNo = new int[1];
        Header header = new Header();
        Body body = new Body();
        // When an earlier request is still pending, this poll is skipped and returns false, but
        // the handler still schedules the next poll.
        if (!canDoOperation()) {
            return false;
        }
        header.setCmd(cmd);
        RequestTranControl requestTranControl = new RequestTranControl();
        requestTranControl.setHeader(header);
        requestTranControl.setBody(body);
        String string = mGson.toJson(requestTranControl);
        String string4BinaryData = AppUtil.Base64Encode(string);
        TranControlParam controlParam = new TranControlParam();
        controlParam.setDataSize(string4BinaryData.length());
        controlParam.setBinaryData(string4BinaryData);
        string = mGson.toJson(controlParam);
        selfPlusCounter();
        mLock4RequestMap.lock();
        if (CloudEyeAPI.TranControlv2(userId, string, seqNo) == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e(AppUtil.getTopStackInfo() + "====" + CloudEyeAPI.GetLastError());
            selfSubtractCounter();
            return false;
        }
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(REQUEST_GET_UPDATEDEVSTATUS);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqNo[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);
        String itemkey = String.valueOf(seqNo[0]);
        mRequestMap.put(itemkey, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    public void getDevUpdateStatusRes(String result) {
        // Decodes a status reply: the envelope's binary data is cut to dataSize characters,
        // Base64-decoded and parsed, and progress and status are posted in arg1 and arg2.
        Responsev24TranControl responsev24TranControl = mGson.fromJson(result, Responsev24TranControl.class);
        if (responsev24TranControl != null) {
            if (responsev24TranControl.getParam() != null) {
                String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
                int dataSize = responsev24TranControl.getParam().getDataSize();
                // The length must be positive and fit within the string, otherwise nothing is
                // posted; for 12 characters of data, dataSize 8 keeps the first 8 and dataSize 13
                // is rejected.
                if (string4BinaryData != null && dataSize > 0 && dataSize <= string4BinaryData.length()) {
                    String m = string4BinaryData.substring(0, dataSize);
                    UpdateDevStatus updateDevStatus = mGson.fromJson(AppUtil.Base64Decode(m), UpdateDevStatus.class);
                    LogUtils.e("==string4BinaryData===" + AppUtil.Base64Decode(m));
                    Message message;
                    // A decoded reply without a body is reported as a failure.
                    if (updateDevStatus != null && updateDevStatus.getBody() != null) {
                        message = mDeviceManageHandler.obtainMessage();
                        message.what = MSG_updatedevstatus_succeed;
                        message.arg1 = updateDevStatus.getBody().getUpdateProgress();
                        message.arg2 = updateDevStatus.getBody().getUpdateStatus();
                        mDeviceManageHandler.sendMessage(message);
                    } else {
                        message = mDeviceManageHandler.obtainMessage();
                        message.what = MSG_updatedevstatus_failed;
                        mDeviceManageHandler.sendMessage(message);
                    }
                }
            }
        }
    }

    public void UpdateStatus() {
        // Schedules the next status poll 3000 ms ahead; the handler case calls this again, forming
        // a loop that ends only when the handler's messages are removed.
        mDeviceManageHandler.sendEmptyMessageDelayed(MSG_start_updatedevstatus, 3000);
    }

    //检查是否可以做操作
    boolean canDoOperation() {
        // True only when no request is outstanding.
        boolean ret = false;

        mLock4Counter.lock();
        ret = (mCounter == 0) ? true : false;
        mLock4Counter.unlock();

        return ret;
    }

    void selfPlusCounter() {
        mLock4Counter.lock();
        mCounter++;
        mLock4Counter.unlock();
    }


    void selfSubtractCounter() {
        mLock4Counter.lock();
        // Never drops below zero; a decrement at zero leaves it at zero.
        mCounter--;
        if (mCounter < 0) {
            mCounter = 0;
        }
        mLock4Counter.unlock();
    }

    /**
     * Expires requests that get no reply, scanning the map about once a second.
     */
    public class CheckRequestThread implements Runnable {

        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {

                // Expired entries are collected during the scan and removed after it.
                ConcurrentHashMap<String, RequestParam> timeoutMap = new ConcurrentHashMap<String, RequestParam>();

                // Held for the whole scan, so no reply can be matched while ages are being
                // updated.
                mLock4RequestMap.lock();

                int time;
                String itemKey;
                RequestParam requestParam;

                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    itemKey = entry.getKey();
                    requestParam = entry.getValue();
                    time = requestParam.getTime();

                    // time counts passes: an entry stored with 0 reaches 11 on the eleventh pass
                    // and is removed on the twelfth, roughly twelve seconds after sending,
                    // releasing its count.
                    if (time > 10) {// 10s 定为超时
                        timeoutMap.put(itemKey, requestParam);
                        selfSubtractCounter();
                    } else {
                        time++;
                        requestParam.setTime(time);
                        mRequestMap.replace(itemKey, requestParam);
                    }// end else
                }// end for

                for (Map.Entry<String, RequestParam> entry1 : timeoutMap.entrySet()) {
                    itemKey = entry1.getKey();
                    mRequestMap.remove(itemKey);
                }

                mLock4RequestMap.unlock();

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Tells stopResponseThread that this loop has ended.
            mCheckResponseThreadExitFlag = true;
        }

    }

    /**
     * Pulls replies from the SDK, matches each one to a pending request by sequence number,
     * dispatches on its opt tag, and releases one count for each matched reply.
     */
    public class ResponseThread implements Runnable {

        @Override
        public void run() {
            String response;
            Responsev2Param responsev2Param;
            Gson gson = new Gson();

            while (mResposeThreadFlag) {
                response = CloudEyeAPI.GetResponse(40);
                // A null or empty reply means nothing arrived, and the loop checks its flag again.
                if (response == null || TextUtils.isEmpty(response)) {
                    continue;
                }

                // Unparseable replies are skipped without touching the counter.
                responsev2Param = Responsev2Param.parse(response);
                if (null == responsev2Param) {
                    continue;
                }
                int reqSeqno = responsev2Param.getHeader().getSeqNo();
                int result = responsev2Param.getHeader().getResult();
                int cmd1 = responsev2Param.getHeader().getCmd();

                String itemKey = String.valueOf(reqSeqno);
                // Lookup and removal happen under the lock, so a request is answered at most once
                // and cannot also be expired.
                mLock4RequestMap.lock();
                RequestParam requestParam = mRequestMap.get(itemKey);
                if (requestParam == null) {
                    mLock4RequestMap.unlock();
                    continue;
                }

                mRequestMap.remove(itemKey);
                mLock4RequestMap.unlock();

                LogUtils.e("=response_string==" + response);
                switch (requestParam.getOpt()) {

                    case REQUEST_GET_UPDATEDEVSTATUS:
                        // A status reply counts only with result 0 and the TranControlV2 message
                        // type; otherwise a failure is posted.
                        if (result == 0 && cmd1 == CloudEyeAPI.CloudSdk_Message_TranControlV2) {
                            getDevUpdateStatusRes(response);
                        } else {
                            Message message = new Message();
                            message.what = MSG_updatedevstatus_failed;
                            mDeviceManageHandler.sendMessage(message);
                        }
                        break;

                    case REQUEST_SET_UPDATEDEV:
                        if (result == 0 && cmd1 == CloudEyeAPI.CloudSdk_Message_TranControlV2) {
                            mDeviceManageHandler.sendEmptyMessage(MSG_updatedev_succeed);
                        } else {
                            mDeviceManageHandler.sendEmptyMessage(MSG_updatedev_failed);
                        }
                        break;

                    case 32:

                        Responsev24TranControl responsev24TranControl;

                        LogUtils.e(AppUtil.getTopStackInfo() + "deviceinfo Result[" + result + ":" + cmd1 + "===res==" + response + "]");
                        // A capability reply needs result 0 and the TranControl message type. Its
                        // binary data is cut to dataSize, decoded and parsed, and the
                        // value-to-description pairs are posted as message 867.
                        if (result == 0 && (cmd1 == CloudEyeAPI.CloudSdk_Message_TranControl)) {

                            responsev24TranControl = gson.fromJson(response, Responsev24TranControl.class);
                            if (responsev24TranControl != null) {

                                Responsev24TranControl.Param param = responsev24TranControl.getParam();
                                if (param != null) {
                                    String string4BinaryData = param.getBinaryData();
                                    if (string4BinaryData != null) {
                                        int dataSize = param.getDataSize();

                                        if (dataSize > 0 && dataSize <= string4BinaryData.length()) {
                                            String m = string4BinaryData.substring(0, dataSize);
                                            DevInfoCapabilityParam info = gson.fromJson(AppUtil.Base64Decode(m), DevInfoCapabilityParam.class);
                                            List<DevInfoCapabilityParam.BodyBean.DevInfoCapabilityBean> devInfoCapability;
                                            if (info != null) {
                                                if (info.getBody() != null) {
                                                    devInfoCapability = info.getBody().getDevInfoCapability();
                                                    if (devInfoCapability != null) {
                                                        Integer m1;
                                                        String value;
                                                        // Entries with a null description are left out, and
                                                        // a repeated value keeps the last description.
                                                        ConcurrentHashMap<Integer, String> cMap = new ConcurrentHashMap<>();
                                                        for (int i = 0; i < devInfoCapability.size(); i++) {
                                                            m1 = devInfoCapability.get(i).getValue();
                                                            value = devInfoCapability.get(i).getDescribe();
                                                            if (value != null)
                                                                cMap.put(m1, value);
                                                        }

                                                        Message message = new Message();
                                                        message.obj = cMap;
                                                        message.what = 867;
                                                        mDeviceManageHandler.sendMessage(message);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;

                }

                // Runs for every matched reply, whatever its opt or result, releasing the count
                // taken when the request was sent.
                selfSubtractCounter();

            }

            // Tells stopResponseThread that this loop has ended.
            mResposeThreadExitFlag = true;
        }

    }

    /**
     * Reloads the device list from the database on either registered broadcast.
     */
    private class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            mDeviceRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
            if (mDeviceManagerAdapter != null) {
                mDeviceManagerAdapter.refresh(mDeviceRecordList);
            }

        }

    }

    /**
     * Runs on the main thread and makes every view change for HTTP and device replies.
     */
    private class DeviceManageHandler extends Handler {
        private final WeakReference<DeviceManageActivity> deviceManageActivity;

        public DeviceManageHandler(DeviceManageActivity activity) {
            deviceManageActivity = new WeakReference<DeviceManageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // When the reply has a body, fills the upgrade panel: the server's
                // version.buildDate as the new version, the current one from the login entry, and
                // the change log list below. It then copies the reply's fields into mUpdateInfo
                // for the upgrade command.
                case Result_succeed:
                    String xml = (String) msg.obj;
                    UpdateDevResult updateDevResult = CloudEyeAPP.gson.fromJson(xml, UpdateDevResult.class);
                    int m;
                    String version;
                    String version1;
                    String version2;
                    String month;
                    String Day;
                    String year;
                    String mVersion;
                    String mDate;

                    String log;
                    LogDegreeAdapter logDegreeAdapter;
                    List<UpdateDevResult.BodyBean.LogListBean> logList;
                    if (updateDevResult.getBody() != null) {
                        mUpdateLogView.setVisibility(View.VISIBLE);
                        version = updateDevResult.getBody().getVersion();
                        Day = updateDevResult.getBody().getBuildDate();
                        log = version + "." + Day;
                        mVersionView.setText(log);
                        int versionCode;
                        int buildData;
                        // The panel is already visible when a missing login entry ends this case,
                        // and mUpdateInfo is then left unchanged.
                        synchronized (CloudEyeAPP.mLoginMap) {
                            if (CloudEyeAPP.mLoginMap.get(mCurDevUid) == null) {
                                return;
                            }
                            versionCode = CloudEyeAPP.mLoginMap.get(mCurDevUid).getVersion();
                            buildData = CloudEyeAPP.mLoginMap.get(mCurDevUid).getBuildDate();
                        }
                        // The current version shows only the first two parts here, for every
                        // device type; with the earlier example the text reads v1.2.70309 /.
                        version1 = String.valueOf((versionCode >> 24) & 0xff);
                        version2 = String.valueOf((versionCode >> 16) & 0xff);
                        m = (buildData >> 8) & 0xff;
                        Day = String.valueOf((buildData) & 0xff);
                        year = String.valueOf((buildData >> 16) & 0xffff);

                        if (m < 10) {
                            month = "0" + m;
                        } else {
                            month = String.valueOf(m);
                        }
                        // Day is padded by value, so 9 becomes 09 while 10 stays as it is.
                        if (Integer.valueOf(Day) < 10) {
                            Day = "0" + Day;
                        }
                        mVersion = "v" + version1 + "." + version2;
                        mDate = year + month + Day;
                        mCurVersionView.setText(mVersion + "." + mDate + " /");

                        logList = updateDevResult.getBody().getLogList();
                        logDegreeAdapter = new LogDegreeAdapter(logList, DeviceManageActivity.this);
                        mLogListView.setAdapter(logDegreeAdapter);

                        mUpdateInfo = new UpdateDevParam.BodyBean();
                        mUpdateInfo.setVersion(updateDevResult.getBody().getVersion());
                        mUpdateInfo.setBuildDate(updateDevResult.getBody().getBuildDate());
                        mUpdateInfo.setEncrypt(updateDevResult.getBody().getEncrypt());
                        mUpdateInfo.setFileSize(updateDevResult.getBody().getFileSize());
                        mUpdateInfo.setMd5(updateDevResult.getBody().getMd5());
                        // The server's uri field is stored as the firmware URL sent to the device.
                        mUpdateInfo.setFrimwareUrl(updateDevResult.getBody().getUri());
                    }
                    break;

                case Result_failed:
                    // Result code 128 shows the status2 text, and any other nonzero code shows the
                    // general failure text.
                    if (msg.arg1 == 128) {

                        AppUtil.showToast(getString(R.string.string_dev_update_status2));
                    } else {
                        AppUtil.showToast(getString(R.string.string_dev_update_failed));
                    }
                    break;

                case Result_timeout:
                    AppUtil.showToast(getString(R.string.string_dev_update_timeout));
                    break;

                case MSG_updatedev_succeed:
                    // Only the part of the uid before the first colon is shown; for a:b that is a.
                    String uid1 = mCurDevUid;
                    String uid;
                    if (uid1.contains(":")) {
                        String[] split = uid1.split(":");
                        uid = split[0];
                    }else
                        uid = uid1;
                    // Shows the progress panel with the new version as its name, starts polling,
                    // and blocks touches until a final status.
                    mUpdateView.setVisibility(View.VISIBLE);
                    mNameView.setText(mVersionView.getText().toString());
                    mUidView.setText(uid);
                    UpdateStatus();
                    mClickEnable = true;
                    break;

                case MSG_updatedev_failed:
                    AppUtil.showToast(getString(R.string.string_dev_update_failed));
                    break;

                case MSG_start_updatedevstatus:
                    // Each poll checks that the device is still online; an offline device ends the
                    // loop, because UpdateStatus is not called again, and unblocks touches.
                    long userId = CloudEyeAPP.getUserId(mCurDevUid);
                    if (userId == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        mClickEnable = false;
                        return;
                    }
                    getDevUpdateStatus(userId, CloudEyeAPI.CloudSdk_FirmwareUpgradeStatus);
                    UpdateStatus();
                    break;

                case MSG_updatedevstatus_succeed:
                    // arg1 is the progress in percent, and arg2 is the status code that picks the
                    // status text.
                    mProgressBar.setProgress(msg.arg1);
                    mGressView.setText(msg.arg1 + "%");
                    mStatusView.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.red));
                    switch (msg.arg2) {
                        case 0:
                            mStatusView.setText(getString(R.string.string_dev_update_status0));
                            break;
                        case 1:
                            mStatusView.setText(getString(R.string.string_dev_update_status1));
                            break;
                        case 2:
                            mStatusView.setText(getString(R.string.string_dev_update_status2));
                            break;
                        case 3:
                            mStatusView.setText(getString(R.string.string_dev_update_status3));
                            break;
                        case 4:
                            mStatusView.setText(getString(R.string.string_dev_update_status4));
                            break;
                        case 5:
                            mStatusView.setText(getString(R.string.string_dev_update_status5));
                            break;
                        case 6:
                            mStatusView.setText(getString(R.string.string_dev_update_status6));
                            break;
                        // Statuses 7 and 8 end the upgrade: the confirm row appears, touches are
                        // unblocked, and removing every handler message stops the polling.
                        case 7:
                            mStatusView.setText(getString(R.string.string_dev_update_status7));
                            mConfirmlyView.setVisibility(View.VISIBLE);
                            mClickEnable = false;
                            mDeviceManageHandler.removeCallbacksAndMessages(null);
                            break;
                        case 8:
                            mStatusView.setText(getString(R.string.string_dev_update_status8));
                            mConfirmlyView.setVisibility(View.VISIBLE);
                            mClickEnable = false;
                            mDeviceManageHandler.removeCallbacksAndMessages(null);
                            break;
                    }
                    break;
                case MSG_updatedevstatus_failed:
                    AppUtil.showToast(getString(R.string.string_dev_update_failed));
                    break;

                case 867:
                    // Only the capability values are passed on; the descriptions are dropped.
                    ConcurrentHashMap<Integer, String> concurrentHashMap = (ConcurrentHashMap<Integer, String>) msg.obj;
                    ArrayList<Integer> mList = new ArrayList<Integer>();
                    for (Map.Entry<Integer, String> entry1 : concurrentHashMap.entrySet()) {
                        mList.add(entry1.getKey());
                    }
                    // Opens DeviceInfoActivity for the row pressed last, passing its uid, channel
                    // count and capability values, and then closes this screen.
                    mBackClickFlag = true;
                    Intent intent = new Intent(DeviceManageActivity.this, DeviceInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("DevUid", mDeviceRecordList.get(mCurPos).getUid());
                    bundle.putInt("ChanNum", mDeviceRecordList.get(mCurPos).getChanNum());
                    bundle.putIntegerArrayList("FuncValue", mList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }

}
