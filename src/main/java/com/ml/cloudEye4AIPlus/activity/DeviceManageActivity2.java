/*
 * Lists the stored devices and lets the user delete, edit, view details, open live view, or check
 * for and install firmware on each one. Commands go to a device as Base64-wrapped JSON through
 * CloudEyeAPI transparent-control calls. Each sent request is stored in mRequestMap under its
 * sequence number, and mCounter blocks new operations until a reply arrives or the request times
 * out. ResponseThread matches SDK replies to pending requests and posts results to
 * DeviceManageHandler on the main thread, while CheckRequestThread ages pending requests once a
 * second and drops stale ones. Both threads start in onResume and stop in onPause, which also
 * clears the map and the counter. A firmware check runs as an HTTP GET that fills the update-log
 * dialog; "update now" sends the upgrade command and then polls status every 3 seconds until a
 * final status arrives.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 设备管理
 */
public class DeviceManageActivity2 extends BaseActivity implements View.OnClickListener
{
    //返回
    ImageView mBackImageView;
    //添加设备
    ImageView mAddImageView;
    //listview
    ListView mListView;
    LinearLayout mAllView;

    /**
     * Reloaded from the device database in onResume and on each broadcast, so any adapter position
     * is read against the most recent reload.
     */
    ArrayList<DeviceRecord>     mDeviceRecordList;
    DeviceManagerAdapter        mDeviceManagerAdapter;
    //响应回调
    public static final int    Result_succeed=635;
    public static final int    Result_failed=636;
    public static final int    Result_timeout=637;

    /**
     * Stored as RequestParam opt so ResponseThread can route a reply; capability requests use opt
     * 32 instead.
     */
    public static final int    REQUEST_SET_UPDATEDEV=638;
    public static final int    REQUEST_GET_UPDATEDEVSTATUS=639;


    /**
     * Main-thread message codes for the upgrade command result and for each step of the status
     * polling loop.
     */
    public static final int MSG_updatedev_succeed=640;
    public static final int MSG_updatedev_failed=641;
    public static final int MSG_start_updatedevstatus=642;

    public static final int MSG_updatedevstatus_succeed=643;
    public static final int MSG_updatedevstatus_failed=644;


    //升级界面
    LinearLayout mUpdateView;
    TextView     mNameView;
    TextView     mUidView;

    /**
     * Text, progress bar and percentage below are filled from each polled upgrade status.
     */
    TextView     mStatusView;
    ProgressBar  mProgressBar;
    TextView     mGressView;

    /**
     * The confirm row appears only when the polled status reaches 7 or 8; tapping confirm hides
     * the whole upgrade panel.
     */
    RelativeLayout  mConfirmView;
    LinearLayout    mConfirmlyView;

    //升级日志界面
    LinearLayout    mUpdateLogView;
    TextView        mCurVersionView;
    TextView        mVersionView;
    ListView        mLogListView;
    RelativeLayout  mUpdateLaterView;
    RelativeLayout  mUpdateNowView;
    //最新版本弹框
    LinearLayout    mUpdateNoversionView;
    TextView        mNoVersionView;
    RelativeLayout  mOKView;

    //应答消息处理
    DeviceManageHandler mDeviceManageHandler = new DeviceManageHandler(this);

    //信息反馈广播接收
    DataReceiver mDataReceiver;

    //全局线程
    ResponseThread mResponseThread;
    /**
     * Non-null while a worker is running; startResponseThread creates a worker only when its field
     * is null, so repeated resumes do not start duplicates.
     */
    CheckRequestThread mCheckRequestThread;
    /**
     * Set true by ResponseThread when its loop ends; stopResponseThread spins until it is true.
     */
    volatile boolean mResposeThreadExitFlag;
    /**
     * Loop condition for ResponseThread; clearing it lets the thread finish its current pass and
     * exit.
     */
    volatile boolean mResposeThreadFlag;

    /**
     * Loop condition and exit flag for CheckRequestThread, used the same way as the
     * response-thread pair.
     */
    volatile boolean mCheckResponseThreadFlag;
    volatile boolean mCheckResponseThreadExitFlag;
    /**
     * Kept so stopResponseThread can interrupt the checker's one-second sleep and not wait out the
     * full interval.
     */
    Thread mCheckThread;

    /**
     * Row of the last button press; the capability-reply handler uses it to pick the UID and
     * channel count it passes on.
     */
    int mCurPos;

    /**
     * Pending SDK requests keyed by sequence number as a decimal string; an entry leaves the map
     * when its reply is matched or when the checker times it out.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();
    /**
     * Fair lock around the compound steps on the map (send-then-insert, lookup-then-remove,
     * scan-then-delete) that span the main thread and both workers.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    /**
     * Static flag set before this screen leaves for another screen on purpose; onDestroy closes
     * every activity only when it is still false.
     */
    public static boolean mBackClickFlag;

    //当前操作的设备
    DeviceRecord mCurDeviceRecord;


    /**
     * Guards mCounter, which is read and changed from the main thread and both workers.
     */
    private final ReentrantLock mLock4Counter = new ReentrantLock(true);
    /**
     * Number of SDK requests still outstanding; canDoOperation allows a new request only when it
     * is zero.
     */
    int mCounter;

    /**
     * UID chosen by the last version check; "update now" and every status poll send to this
     * device.
     */
    String mCurDevUid;

    //设备升级相关参数
    UpdateDevParam.BodyBean mUpdateInfo;
    //json解析
    Gson mGson;
    //http回调是否结束标志
    boolean mHttpFlag;
    //点击是否可用标志
    boolean mClickEnable;

    /**
     * Resets all state before init; init builds the views and registers the receiver.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicemanage);
        mResponseThread=null;
        mCheckRequestThread=null;
        mCurDeviceRecord=null;
        mResposeThreadFlag=false;
        mCheckResponseThreadFlag=false;
        // Exit flags start true so a stop before any start does not wait for threads that never
        // ran.
        mResposeThreadExitFlag=true;
        mCheckResponseThreadExitFlag=true;
        mCounter=0;
        mCurPos=0;
        mCurDevUid="";
        mUpdateInfo=null;
        mGson=new Gson();
        mHttpFlag=false;
        mClickEnable=false;
        init();
    }

    /**
     * Restarts the workers stopped in onPause and reloads the list, because the edit screen may
     * have changed records.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        // Unlocks touches in case polling was interrupted by onPause before a final status
        // arrived.
        mClickEnable=false;
        startResponseThread();

        mDeviceRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
        if (mDeviceManagerAdapter != null)
        {
            mDeviceManagerAdapter.refresh(mDeviceRecordList);
        }
    }

    //初始化
    public void init()
    {
        mListView = (ListView) findViewById(R.id.devmg_lv);
        mBackImageView = (ImageView) findViewById(R.id.devmg_back);
        mAddImageView = (ImageView) findViewById(R.id.devmg_add);
        mAllView=(LinearLayout)findViewById(R.id.devmg_ly);
        mBackImageView.setOnClickListener(this);
        mAddImageView.setOnClickListener(this);

        mUpdateView = (LinearLayout)findViewById(R.id.devmg_update_view);
        mNameView = (TextView) findViewById(R.id.devmg_update_name);
        mUidView = (TextView)findViewById(R.id.devmg_update_uid);

        mStatusView = (TextView) findViewById(R.id.devmg_update_status);
        mProgressBar = (ProgressBar)findViewById(R.id.devmg_update_pb);
        mGressView = (TextView)findViewById(R.id.devmg_update_gress);
        mConfirmView = (RelativeLayout) findViewById(R.id.devmg_update_confirm);
        mConfirmlyView = (LinearLayout)findViewById(R.id.devmg_update_confirm_ly);
        mConfirmView.setOnClickListener(this);

        mUpdateLogView = (LinearLayout)findViewById(R.id.devmg_update_log);
        mCurVersionView = (TextView)findViewById(R.id.devmg_update_log_curversion);
        mVersionView = (TextView)findViewById(R.id.devmg_update_log_version);
        mLogListView = (ListView)findViewById(R.id.devmg_update_log_lv);
        mUpdateLaterView = (RelativeLayout)findViewById(R.id.devmg_update_log_downlater);
        mUpdateNowView = (RelativeLayout)findViewById(R.id.devmg_update_log_downnow);
        mUpdateLaterView.setOnClickListener(this);
        mUpdateNowView.setOnClickListener(this);

        mUpdateNoversionView = (LinearLayout)findViewById(R.id.devmg_update_noversion);
        mNoVersionView = (TextView)findViewById(R.id.pup_devmg_update_noversion_version);
        mOKView = (RelativeLayout)findViewById(R.id.pup_devmg_update_noversion_ok);
        mOKView.setOnClickListener(this);

        mDeviceRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
        mDeviceManagerAdapter = new DeviceManagerAdapter(this, mDeviceRecordList);
        mListView.setAdapter(mDeviceManagerAdapter);
        // Operation selects the row action: 5 version check, 4 live view, 3 device info, 2 edit, 1
        // delete.
        mDeviceManagerAdapter.buttonSetOnclick(new DeviceManagerAdapter.ButtonInterface()
        {
            @Override
            public void onclick(final View view, final int position, int Operation)
            {
                // Refused while any SDK request is outstanding, so only one command is in flight
                // at a time.
                if(!canDoOperation()) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                if ((mDeviceRecordList == null) || (mDeviceRecordList.size() == 0))
                    return;
                mCurPos = position;
                switch (Operation)
                {
                    case 5://版本更新
                    {

                        // A user id of 0 from getUserId is treated here and elsewhere as the
                        // device being offline.
                        if (CloudEyeAPP.getUserId(mDeviceRecordList.get(position).getUid()) == 0) {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                            return;
                        }

                        //设备ID
                        mCurDevUid = mDeviceRecordList.get(position).getUid();

                        int version=0;
                        int buildDate=0;

                        int upgrade=0;

                        // mLoginMap is shared app-wide and locked for every access; a missing
                        // entry silently ends the action.
                        synchronized (CloudEyeAPP.mLoginMap) {
                            if (CloudEyeAPP.mLoginMap.get(mCurDevUid) == null)
                            {
                                return;
                            }
                            version = CloudEyeAPP.mLoginMap.get(mCurDevUid).getVersion();
                            buildDate = CloudEyeAPP.mLoginMap.get(mCurDevUid).getBuildDate();

                            upgrade = CloudEyeAPP.mLoginMap.get(mCurDevUid).getUpgrade();
                        }

                        // An upgrade flag of 0 from the login info shows the already-latest dialog
                        // with the current version, and no network request is made.
                        if (upgrade == 0) //返回最新版本的弹框提示
                        {
                            mUpdateNoversionView.setVisibility(View.VISIBLE);
                            // Packed version: bits 31-24 major, 23-16 minor, 15-8 revision; for
                            // example 0x01020300 gives major 1, minor 2, revision 3.
                            int major = (version >> 24) & 0xff;
                            int minor = (version >> 16) & 0xff;
                            int revision = (version >> 8) & 0xff;

                            // Packed build date: year in the upper 16 bits, month in bits 15-8,
                            // day in bits 7-0; month 3 and day 7 become "03" and "07" after
                            // padding.
                            int month = (buildDate >> 8) & 0xff;
                            int day = buildDate & 0xff;
                            int year = (buildDate >> 16) & 0xffff;


                            String monthStr = month < 10 ? "0" + month : String.valueOf(month);
                            String dayStr   = day < 10 ? "0" + day : String.valueOf(day);

                            String sVersionStr="";
                            // A single-channel device shows "vMajor.Minor"; any other channel
                            // count adds the revision, as in "v1.2.3".
                            if(mDeviceRecordList.get(position).getChanNum() == 1)
                                sVersionStr =  "v" + major + "." + minor; //主版本.次版本
                            else
                                sVersionStr="v" + major + "." + minor + "." + revision; //主版本.次版本.修订版本

                            String sBuildDateStr=String.valueOf(year) + monthStr + dayStr;
                            //设置界面内容
                            mNoVersionView.setText(sVersionStr + "." + sBuildDateStr);
                        }
                        else //有最新版本，则弹更新框，更新设备
                        {
                            //获取设备升级地址信息
                            if(mHttpFlag)
                            {
                                AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                                return;
                            }
                            mHttpFlag=true;

                            String sLang="";
                            // Any system language containing "zh" requests the "cn" log text; all
                            // others get "en".
                            if (AppUtil.getSysLanguage().contains("zh"))
                            {
                                sLang = "cn";
                            }
                            else
                            {
                                sLang = "en";
                            }

                            StringBuffer urlStrBuffer = new StringBuffer("http://m2.vendor.example:8001/");

                            // Channel count picks the device type sent to the server: 1 means
                            // IPCAM, anything else NVR.
                            String devkindStr="";
                            if(mDeviceRecordList.get(position).getChanNum() == 1)
                                devkindStr="IPCAM";
                            else
                                devkindStr="NVR";

                            urlStrBuffer.append("/api/v1/");
                            urlStrBuffer.append("devFirmware?");
                            urlStrBuffer.append("vendor=5");
                            urlStrBuffer.append("&type=" + devkindStr);
                            // Product id is the first four characters of the UID, so the UID must
                            // be at least four characters long; version and build date are sent as
                            // raw packed integers.
                            urlStrBuffer.append("&productId=" + mDeviceRecordList.get(position).getUid().substring(0, 4));
                            urlStrBuffer.append("&version=" + version);
                            urlStrBuffer.append("&buildDate=" + buildDate);
                            urlStrBuffer.append("&language=" + sLang);

                            LogUtils.e("=====url===" + urlStrBuffer.toString());

                            // Connect timeout of 30 000 ms; a timeout or any other error reaches
                            // onError.
                            OkHttpUtils
                                .get()
                                .url(urlStrBuffer.toString())
                                .build()
                                .connTimeOut(30000L)
                                .execute(new com.zhy.http.okhttp.callback.Callback()
                                {
                                    // Parsing happens here and not in onResponse; the parsed
                                    // result goes to the handler because the view changes must run
                                    // on the main thread.
                                    @Override
                                    public Object parseNetworkResponse(Response response, int id) throws Exception
                                    {
                                        mHttpFlag=false;
                                        String string = response.body().string();

                                        UpdateDevResult updateDevResult = CloudEyeAPP.gson.fromJson(string, UpdateDevResult.class);
                                        LogUtils.e("==xml==" + string);
                                        // A null result code sends no message, so neither the log
                                        // dialog nor a toast appears.
                                        if (updateDevResult.getResultCode() != null)
                                        {
                                            if (updateDevResult.getResultCode() == 0)
                                            {
                                                Message msg = mDeviceManageHandler.obtainMessage();
                                                msg.what = Result_succeed;
                                                msg.obj = string;
                                                mDeviceManageHandler.sendMessage(msg);
                                            }
                                            else
                                            {
                                                Message msg = mDeviceManageHandler.obtainMessage();
                                                msg.what = Result_failed;
                                                // The server result code travels in arg1; the
                                                // handler shows a separate message for code 128.
                                                msg.arg1 = updateDevResult.getResultCode();
                                                mDeviceManageHandler.sendMessage(msg);
                                            }
                                        }

                                        return null;
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id)
                                    {
                                        mHttpFlag=false;
                                        Message msg = mDeviceManageHandler.obtainMessage();
                                        msg.what = Result_timeout;
                                        mDeviceManageHandler.sendMessage(msg);
                                    }

                                    // Empty because parseNetworkResponse returns null and has
                                    // already posted the result.
                                    @Override
                                    public void onResponse(Object response, int id)
                                    {

                                    }
                                });
                        }


                        break;
                    }

                    // Live view: the device must have a login entry with error code 0 and a
                    // non-zero user id before the preview screen opens.
                    case 4://实时预览
                    {
                        DeviceRecord devRecord = mDeviceRecordList.get(position);
                        if(devRecord==null)
                        {
                            LogUtils.i("Device Invalid");
                            return ;
                        }

                        synchronized (CloudEyeAPP.mLoginMap) {
                            DeviceLoginInfo devLoginInfo = CloudEyeAPP.mLoginMap.get(devRecord.getUid());
                            if (devLoginInfo == null) {
                                return;
                            }

                            // Codes 29 and 55 each get their own message; any other non-zero code
                            // is shown as still logging in.
                            if (devLoginInfo.getErrorCode() == 29) {
                                AppUtil.showToast(getString(R.string.dev_password_error));
                                return;
                            } else if (devLoginInfo.getErrorCode() == 55) {
                                AppUtil.showToast(getString(R.string.string_uid_net_error));
                                return;
                            } else if (devLoginInfo.getErrorCode() != 0) {
                                AppUtil.showToast(getString(R.string.dev_is_loging));
                                return;
                            }
                        }

                        if(CloudEyeAPP.getUserId(devRecord.getUid()) == 0)
                        {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                            LogUtils.i("Device["+ devRecord.getUid() +"] UserId Invalid");
                            return ;
                        }

                        // Preview layout count: one pane for a single-channel device, two for any
                        // other.
                        if (devRecord.getChanNum() == 1)//IPC屏显为单屏
                        {
                            CloudEyeAPP.mSplitScreenNum = 1;
                        }
                        else//DVR、NVR屏显为双屏
                        {
                            CloudEyeAPP.mSplitScreenNum = 2;
                        }
                        // Both smart-view preferences are turned off before entering the preview
                        // screen.
                        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartrule", false);
                        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartresult", false);
                        LogUtils.e(AppUtil.getTopStackInfo() + "realplay click start");
                        // Marks the exit as intended so onDestroy, triggered by finish below, does
                        // not close the other activities.
                        mBackClickFlag=true;
                        Intent intent = new Intent(DeviceManageActivity2.this, MainActivity2.class);
                        Bundle bun = new Bundle();
                        bun.putString("DevUid", devRecord.getUid());
                        bun.putBoolean("FromDevManager",true);
                        intent.putExtras(bun);
                        startActivity(intent);
                        finish();
                        LogUtils.e(AppUtil.getTopStackInfo() + "realplay click end");
                        break;
                    }
                    case 3://信息
                    {
                        // Device info asks the device for its capability list; the reply opens
                        // DeviceInfoActivity through handler message 867.
                        DeviceRecord devRecord = mDeviceRecordList.get(position);
                        if(devRecord==null)
                        {
                            LogUtils.i("Device Invalid");
                            return ;
                        }

                        long userId=CloudEyeAPP.getUserId(devRecord.getUid());
                        if(userId == 0)
                        {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                            LogUtils.i("Device["+ devRecord.getUid() +"] UserId Invalid");
                            return ;
                        }
                        LogUtils.e(AppUtil.getTopStackInfo() + "deviceinfo click start");
                        boolean sent=getDevInfoCapability(userId,CloudEyeAPI.CloudSdk_Get_DevInfoCapability);
                        LogUtils.e(AppUtil.getTopStackInfo() + "deviceinfo click end");

                        // The loading dialog appears only if the request went out; a failed reply
                        // or a timeout closes it through dismissLoadDialog.
                        if(sent)
                            ShowLoadWindowUtil.showLoadDialogPB(0.5f,DeviceManageActivity2.this,getString(R.string.string_info_request));

                        break;
                    }
                    // Edit opens DeviceModifyActivity without finishing this screen; onResume
                    // reloads the list when the user returns.
                    case 2://编辑
                    {
                        Intent intent = new Intent(DeviceManageActivity2.this, DeviceModifyActivity.class);
                        Bundle bundle = new Bundle();
                        final DeviceRecord deviceRecord = mDeviceRecordList.get(position);
                        if (null != deviceRecord)
                        {
                            bundle.putParcelable("devRecord", deviceRecord);
                            bundle.putString("DevUid", deviceRecord.getUid());
                            bundle.putString("DevName", deviceRecord.getDevName());
                            bundle.putString("UserName", deviceRecord.getUserName());
                            bundle.putString("Password", deviceRecord.getPassword());
                        }
                        else
                        {
                            // A null record still opens the editor, with empty strings in every
                            // field.
                            bundle.putString("DevUid", "");
                            bundle.putString("DevName", "");
                            bundle.putString("UserName", "");
                            bundle.putString("Password", "");
                        }
                        mBackClickFlag=true;
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    }
                    case 1://删除
                    {
                        ShowLoadWindowUtil.showMsgCS(DeviceManageActivity2.this, R.mipmap.icon_notice_red, CloudEyeAPP.getInstance().getString(R.string.prompt), CloudEyeAPP.getInstance().getString(R.string.are_you_sure_to_delete), true, CloudEyeAPP.getInstance().getString(R.string.close), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                ShowLoadWindowUtil.dismiss();
                            }
                        }, CloudEyeAPP.getInstance().getString(R.string.confirm), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // Position is read again when confirm is tapped, against whatever
                                // list is current at that moment.
                                DeviceRecord deviceRecord = mDeviceRecordList.get(position);
                                if (null != deviceRecord)
                                {
                                    long userId=CloudEyeAPP.getUserId(deviceRecord.getUid());
                                    // Drops the login entry first, then queues a logout only when
                                    // the device had a live user id.
                                    synchronized (CloudEyeAPP.mLoginMap) {
                                        CloudEyeAPP.mLoginMap.remove(deviceRecord.getUid());
                                    }
                                    if (userId != 0) {
                                        synchronized (CloudEyeAPP.mLogoutMap) {
                                            CloudEyeAPP.mLogoutMap.put(deviceRecord.getUid(), userId);
                                        }
                                    }
                                    // Removes the device from the server list, the local device
                                    // table, its alarm rules, its alarm subscription and its
                                    // stored server address, in that order.
                                    CloudEyeAPP.uploadDevice("3", deviceRecord.getUid());
                                    CloudEyeAPP.getDeviceDB().delDeviceRecord(deviceRecord.getUid());
                                    CloudEyeAPP.getAlarmRuleDB().delAlarmRuleRecord(deviceRecord.getUid());
                                    CloudEyeAPP.onSubcribeAlarm(2, deviceRecord.getUid());

                                    CloudEyeAPP.getServerAddr4DevDB().delServerAddr4Dev(deviceRecord.getUid());

                                    // Clears the remembered last-previewed UID if it belonged to
                                    // this device.
                                    if (deviceRecord.getUid().equals(CloudEyeAPP.mDevLastUid))//修改多画面预览保存状态
                                    {
                                        CloudEyeAPP.mDevLastUid = "";
                                    }

                                    if (CloudEyeAPP.mPreOpenChannel != null && CloudEyeAPP.mPreOpenChannel.getUid() != null)
                                    {
                                        if (CloudEyeAPP.mPreOpenChannel.getUid().equals(deviceRecord.getUid()))
                                        {
                                            // Deletes the saved pre-open channel file for this
                                            // device; the file name depends on login model 1 or 2,
                                            // and any other model passes an empty path.
                                            AppUtil.deletefileV3(CloudEyeAPP.mLoginModel == 1 ? "/preopenchannel.dat" : (CloudEyeAPP.mLoginModel == 2 ? "/localpreopenchannel.dat" : ""));
                                        }
                                    }

                                }
                                // The row is removed from the list even when the record was null.
                                mDeviceRecordList.remove(position);
                                mDeviceManagerAdapter.refresh(mDeviceRecordList);
                                ShowLoadWindowUtil.dismiss();
                            }
                        });
                        break;
                    }

                    default:
                        break;
                }
            }
        });

        mDataReceiver = new DataReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("notify_update_device");
        intentFilter.addAction("notify_update_device_all");
        registerReceiver(mDataReceiver, intentFilter);

    }

    /**
     * Stops both workers and clears pending requests; the main thread waits until both workers
     * report that they have exited.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        stopResponseThread();
        AppUtil.saveLog();
    }

    /**
     * Closes every activity unless the exit came from one of the flagged navigation paths.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(mDataReceiver);
        if(!mBackClickFlag)
        {
            CloudEyeAPP.getInstance().finishActivitys();
        }
        ShowLoadWindowUtil.dismiss();

    }


    /**
     * Back key opens the main screen only if it is not already in the stack, finishes this screen,
     * and returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(!AppUtil.isExistActivity(MainActivity2.class,this))
            {
                startActivity(new Intent(this, MainActivity2.class));
                overridePendingTransition(R.anim.left_to_right,R.anim.left_to_right_exit);
            }
            finish();
            ShowLoadWindowUtil.showLoadDialogPB(0.5f,this, getString(R.string.string_destroy));
            // Set after finish(), but onDestroy runs later, so it still sees the flag.
            mBackClickFlag=true;
            return false;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * During upgrade polling every touch is swallowed here, so no view receives clicks until a
     * final status or onResume clears the flag.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if(mClickEnable)
            return true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Same flow as the back key: open the main screen if needed, then finish.
            case R.id.devmg_back:
            {
                mBackClickFlag=true;
                if(!AppUtil.isExistActivity(MainActivity2.class,this))
                {
                    startActivity(new Intent(this, MainActivity2.class));
                    overridePendingTransition(R.anim.left_to_right,R.anim.left_to_right_exit);
                }
                finish();
                ShowLoadWindowUtil.showLoadDialogPB(0.5f,this, getString(R.string.string_destroy));
                break;
            }
            case R.id.devmg_add:
            {
                // Opens the login screen in add mode through the FromDevManager extra, and
                // finishes this one.
                mBackClickFlag=true;
                Intent intent = new Intent(DeviceManageActivity2.this, LoginActivity.class);
                Bundle bun = new Bundle();
                bun.putBoolean("FromDevManager",true);
                intent.putExtras(bun);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.devmg_update_confirm:
            {
                mUpdateView.setVisibility(View.GONE);
                break;
            }

            case R.id.devmg_update_log_downlater:
            {
                mUpdateLogView.setVisibility(View.GONE);
                break;
            }

            // Sends the upgrade using mUpdateInfo from the last successful firmware check; with no
            // check done, setDevUpdate returns false and nothing happens.
            case R.id.devmg_update_log_downnow:
            {
                mUpdateLogView.setVisibility(View.GONE);

                if (TextUtils.isEmpty(mCurDevUid))
                {
                    return;
                }
                long userId=CloudEyeAPP.getUserId(mCurDevUid);
                if(userId == 0)
                {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return ;
                }

                //版本升级
                setDevUpdate(userId, CloudEyeAPI.CloudSdk_FirmwareUpgrade, mUpdateInfo);

                break;
            }

            case R.id.pup_devmg_update_noversion_ok:
            {
                mUpdateNoversionView.setVisibility(View.GONE);
                break;
            }

            default:break;
        }
    }

    /**
     * Applies results from the HTTP callback and the response thread to the views of the outer
     * activity on the main thread.
     */
    private class DeviceManageHandler extends Handler
    {
        private final WeakReference<DeviceManageActivity2> deviceManageActivity;

        public DeviceManageHandler(DeviceManageActivity2 activity)
        {
            deviceManageActivity = new WeakReference<DeviceManageActivity2>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case Result_succeed:
                {
                    String xml = (String) msg.obj;
                    // The JSON string is parsed again here because only the raw text travels in
                    // msg.obj.
                    UpdateDevResult updateDevResult = CloudEyeAPP.gson.fromJson(xml, UpdateDevResult.class);

                    if (updateDevResult.getBody() != null)
                    {
                        mUpdateLogView.setVisibility(View.VISIBLE);
                        String version = updateDevResult.getBody().getVersion() + "." + updateDevResult.getBody().getBuildDate();
                        mVersionView.setText(version);

                        int nDevVer, nDevBuild;
                        // Current version is read from the login map at display time; if the entry
                        // has gone, the dialog stays open but is only partly filled.
                        synchronized (CloudEyeAPP.mLoginMap)
                        {
                            if (CloudEyeAPP.mLoginMap.get(mCurDevUid) == null)
                            {
                                return;
                            }
                            nDevVer = CloudEyeAPP.mLoginMap.get(mCurDevUid).getVersion();
                            nDevBuild = CloudEyeAPP.mLoginMap.get(mCurDevUid).getBuildDate();
                        }

                        // This dialog always shows "vMajor.Minor" whatever the channel count,
                        // followed by " /" before the new version.
                        int major = (nDevVer >> 24) & 0xff;
                        int minor = (nDevVer >> 16) & 0xff;

                        int month = (nDevBuild >> 8) & 0xff;
                        int day = nDevBuild & 0xff;
                        int year = (nDevBuild >> 16) & 0xffff;


                        String monthStr = month < 10 ? "0" + month : String.valueOf(month);
                        String dayStr   = day < 10 ? "0" + day : String.valueOf(day);

                        String sVersionStr =  "v" + major + "." + minor; //主版本.次版本
                        String sBuildDateStr=String.valueOf(year) + monthStr + dayStr;
                        mCurVersionView.setText(sVersionStr + "." + sBuildDateStr + " /");

                        List<UpdateDevResult.BodyBean.LogListBean> logList = updateDevResult.getBody().getLogList();
                        LogDegreeAdapter logDegreeAdapter = new LogDegreeAdapter(logList, DeviceManageActivity2.this);
                        mLogListView.setAdapter(logDegreeAdapter);

                        // Copies the offered firmware's version, build date, encryption, size, MD5
                        // and URL into the body that "update now" sends.
                        mUpdateInfo = new UpdateDevParam.BodyBean();
                        mUpdateInfo.setVersion(updateDevResult.getBody().getVersion());
                        mUpdateInfo.setBuildDate(updateDevResult.getBody().getBuildDate());
                        mUpdateInfo.setEncrypt(updateDevResult.getBody().getEncrypt());
                        mUpdateInfo.setFileSize(updateDevResult.getBody().getFileSize());
                        mUpdateInfo.setMd5(updateDevResult.getBody().getMd5());
                        mUpdateInfo.setFrimwareUrl(updateDevResult.getBody().getUri());

                    }
                    break;
                }
                case Result_failed:
                {
                    if (msg.arg1 == 128) {
                        AppUtil.showToast(getString(R.string.string_dev_update_status2));
                    } else {
                        AppUtil.showToast(getString(R.string.string_dev_update_failed));
                    }

                    break;
                }
                case Result_timeout:
                {
                    AppUtil.showToast(getString(R.string.string_dev_update_timeout));
                    break;
                }

                case MSG_updatedev_succeed:
                {

                    // For display only, the UID is cut at the first ":"; the full UID is still
                    // used for requests.
                    String curDevUid=mCurDevUid;
                    if(mCurDevUid.contains(":"))
                    {
                        String str[]=curDevUid.split(":");
                        curDevUid=str[0];
                    }

                    mUpdateView.setVisibility(View.VISIBLE);
                    mNameView.setText(mVersionView.getText().toString());
                    mUidView.setText(curDevUid);

                    //开启升级状态查询
                    UpdateStatus();
                    mClickEnable=true;

                    break;
                }
                case MSG_updatedev_failed:
                {
                    AppUtil.showToast(getString(R.string.string_dev_update_failed));
                    break;
                }
                // Each tick sends one status request and schedules the next tick, so polling
                // repeats every 3 seconds even when canDoOperation refuses a send. It ends at
                // status 7 or 8, on an offline device, or when onPause clears the handler queue.
                case MSG_start_updatedevstatus:
                {
                    long userId=CloudEyeAPP.getUserId(mCurDevUid);
                    if(userId == 0)
                    {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        mClickEnable=false;
                        return ;
                    }
                    getDevUpdateStatus(userId, CloudEyeAPI.CloudSdk_FirmwareUpgradeStatus);
                    UpdateStatus();
                    break;
                }

                // arg1 carries the progress percentage and arg2 the upgrade status code; each
                // status from 0 to 8 has its own string.
                case MSG_updatedevstatus_succeed:
                {
                    int status=msg.arg2;
                    mProgressBar.setProgress(msg.arg1);
                    mGressView.setText(msg.arg1 + "%");
                    mStatusView.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.red));
                    switch (status)
                    {
                        case 0:
                        {
                            mStatusView.setText(getString(R.string.string_dev_update_status0));
                            break;
                        }
                        case 1:
                        {
                            mStatusView.setText(getString(R.string.string_dev_update_status1));
                            break;
                        }
                        case 2:
                        {
                            mStatusView.setText(getString(R.string.string_dev_update_status2));
                            break;
                        }
                        case 3:
                        {
                            mStatusView.setText(getString(R.string.string_dev_update_status3));
                            break;
                        }
                        case 4:
                        {
                            mStatusView.setText(getString(R.string.string_dev_update_status4));
                            break;
                        }
                        case 5:
                        {
                            mStatusView.setText(getString(R.string.string_dev_update_status5));
                            break;
                        }
                        case 6:
                        {
                            mStatusView.setText(getString(R.string.string_dev_update_status6));
                            break;
                        }
                        // Statuses 7 and 8 are final: show the confirm row, unlock touches, and
                        // remove every queued message, which ends the polling loop.
                        case 7:
                        {
                            mStatusView.setText(getString(R.string.string_dev_update_status7));
                            mConfirmlyView.setVisibility(View.VISIBLE);
                            mClickEnable=false;
                            mDeviceManageHandler.removeCallbacksAndMessages(null);
                            break;
                        }
                        case 8:
                        {
                            mStatusView.setText(getString(R.string.string_dev_update_status8));
                            mConfirmlyView.setVisibility(View.VISIBLE);
                            mClickEnable=false;
                            mDeviceManageHandler.removeCallbacksAndMessages(null);
                            break;
                        }
                        default:break;
                    }
                    break;
                }
                case MSG_updatedevstatus_failed:
                {
                    AppUtil.showToast(getString(R.string.string_dev_update_failed));
                    break;
                }


                // Capability reply from ResponseThread: the map keys are collected in the map's
                // iteration order and passed on as FuncValue.
                case 867:
                {
                    ConcurrentHashMap<Integer,String> funcValueMap= (ConcurrentHashMap<Integer, String>) msg.obj;
                    Set<Map.Entry<Integer, String>> funcEntrySet = funcValueMap.entrySet();
                    ArrayList<Integer> funcValue=new ArrayList<Integer>();
                    for (final Map.Entry<Integer, String> funcEntry : funcEntrySet)
                    {
                        funcValue.add(funcEntry.getKey());
                    }
                    mBackClickFlag=true;
                    Intent intent = new Intent(DeviceManageActivity2.this, DeviceInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("DevUid", mDeviceRecordList.get(mCurPos).getUid());
                    bundle.putInt("ChanNum", mDeviceRecordList.get(mCurPos).getChanNum());
                    bundle.putIntegerArrayList("FuncValue", funcValue);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    DeviceManageActivity2.this.finish();
                    break;
                }

                default:break;
            }

        }
    }

    /**
     * Both registered actions do the same thing: reload every record from the database and refresh
     * the adapter.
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

    //启动SDK应答处理线程及请求超时检查线程
    public void startResponseThread()
    {
        LogUtils.i("startResponseThread begin");
        if (mResponseThread == null)
        {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread=new ResponseThread();
            new Thread(mResponseThread).start();
        }

        if (mCheckRequestThread == null)
        {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread=new CheckRequestThread();
            mCheckThread=new Thread(mCheckRequestThread);
            mCheckThread.start();
        }

        LogUtils.i("startResponseThread end");
    }
    /**
     * Called from onPause on the main thread; it blocks in 40 ms steps until both workers report
     * that they have exited.
     */
    public void stopResponseThread()
    {
        LogUtils.i("stopResponseThread begin");

        // Cleared first so no poll tick or queued result runs after the screen is paused.
        mDeviceManageHandler.removeCallbacksAndMessages(null);

        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        if(mCheckThread!=null)
            mCheckThread.interrupt();
        while(!mResposeThreadExitFlag)
        {
            try
            {
                Thread.sleep(40);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        while(!mCheckResponseThreadExitFlag)
        {
            try
            {
                Thread.sleep(40);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        //不考虑失败的情况

        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread=null;
        mCheckRequestThread=null;

        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        mLock4Counter.lock();
        mCounter=0;
        mLock4Counter.unlock();
        LogUtils.i("stopResponseThread end");
    }

    //获得设备能力集的方法，使用透传的方式
    public boolean getDevInfoCapability(long userId,int nMsgType)
    {
        int[] iSeqNo=new int[1];
        Gson gson=new Gson();
        RequestTranControl requestTranControlParam=new RequestTranControl();
        TranControlParam tranControlParam=new TranControlParam();
        Header header = new Header();
        Body body = new Body();

        if(!canDoOperation())
            return false;
        header.setCmd(nMsgType);
        requestTranControlParam.setHeader(header);
        requestTranControlParam.setBody(body);

        // The request is encoded twice: the command JSON is Base64-encoded, then wrapped in
        // TranControlParam JSON along with the encoded length.
        String param4TranControl=gson.toJson(requestTranControlParam);
        String string4BinaryData= AppUtil.Base64Encode(param4TranControl);
        tranControlParam.setDataSize(string4BinaryData.length());
        tranControlParam.setBinaryData(string4BinaryData);

        String param4BinaryData=gson.toJson(tranControlParam);

        // Counted before the send so canDoOperation refuses a new operation right away; the
        // failure branch takes the count back.
        selfPlusCounter();
        // Held across the send and the insert so ResponseThread cannot look up this sequence
        // number before it is stored.
        mLock4RequestMap.lock();
        int ret=CloudEyeAPI.TranControl(userId,param4BinaryData,iSeqNo);

        // A return of 0 from TranControl is handled as failure, and nothing is stored.
        if(ret==0)
        {
            mLock4RequestMap.unlock();
            LogUtils.e(AppUtil.getTopStackInfo() + "=getDevInfoCapability=][][" + nMsgType + "][" + userId);
            selfSubtractCounter();
            return false;
        }
        else
        {
            RequestParam requestParam=new RequestParam();
            // Opt 32 routes the reply to the capability branch; a time of 0 starts the timeout age
            // used by CheckRequestThread.
            requestParam.setOpt(32);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(iSeqNo[0]);
            requestParam.setCtrlCmd(nMsgType);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);


            String key=String.valueOf(iSeqNo[0]);
            mRequestMap.put(key,requestParam);
            mLock4RequestMap.unlock();
            return true;
        }
    }

    //设备升级
    public boolean setDevUpdate(long userId, int nMsgType, UpdateDevParam.BodyBean updateInfo)
    {
        if(!canDoOperation())
            return false;
        if (updateInfo == null)
            return false;

        int[] iSeqNo = new int[1];

        UpdateDevParam updateDevParam = new UpdateDevParam();
        UpdateDevParam.HeaderBean headerBean = new UpdateDevParam.HeaderBean();
        headerBean.setCmd(nMsgType);
        updateDevParam.setHeader(headerBean);
        updateDevParam.setBody(updateInfo);

        String param4TranControl = mGson.toJson(updateDevParam);
        String string4BinaryData = AppUtil.Base64Encode(param4TranControl);

        TranControlParam tranControlParam=new TranControlParam();
        tranControlParam.setDataSize(string4BinaryData.length());
        tranControlParam.setBinaryData(string4BinaryData);

        String param4BinaryData=mGson.toJson(tranControlParam);
        selfPlusCounter();
        mLock4RequestMap.lock();
        int ret=CloudEyeAPI.TranControlv2(userId, param4BinaryData, iSeqNo);
        if(ret==0)
        {
            mLock4RequestMap.unlock();
            LogUtils.e(AppUtil.getTopStackInfo() + "====" + CloudEyeAPI.GetLastError());
            selfSubtractCounter();
            return false;
        }
        else
        {
            RequestParam requestParam=new RequestParam();
            requestParam.setOpt(REQUEST_SET_UPDATEDEV);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(iSeqNo[0]);
            requestParam.setCtrlCmd(nMsgType);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);

            String key=String.valueOf(iSeqNo[0]);
            mRequestMap.put(key,requestParam);
            mLock4RequestMap.unlock();
            return true;
        }

    }

    //获取设备升级状态
    public boolean getDevUpdateStatus(long userId, int nMsgType)
    {
        int[] iSeqNo=new int[1];
        Header header = new Header();
        Body body = new Body();
        if(!canDoOperation())
            return false;
        header.setCmd(nMsgType);
        RequestTranControl requestTranControlParam=new RequestTranControl();
        requestTranControlParam.setHeader(header);
        requestTranControlParam.setBody(body);

        String param4TranControl=mGson.toJson(requestTranControlParam);
        String string4BinaryData=AppUtil.Base64Encode(param4TranControl);
        TranControlParam tranControlParam=new TranControlParam();
        tranControlParam.setDataSize(string4BinaryData.length());
        tranControlParam.setBinaryData(string4BinaryData);

        String param4BinaryData=mGson.toJson(tranControlParam);
        selfPlusCounter();
        mLock4RequestMap.lock();
        int ret=CloudEyeAPI.TranControlv2(userId, param4BinaryData, iSeqNo);
        if(ret==0)
        {
            mLock4RequestMap.unlock();
            LogUtils.e(AppUtil.getTopStackInfo() + "====" + CloudEyeAPI.GetLastError());
            selfSubtractCounter();
            return false;
        }
        else
        {
            RequestParam requestParam=new RequestParam();
            requestParam.setOpt(REQUEST_GET_UPDATEDEVSTATUS);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(iSeqNo[0]);
            requestParam.setCtrlCmd(nMsgType);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);


            String key=String.valueOf(iSeqNo[0]);
            mRequestMap.put(key,requestParam);
            mLock4RequestMap.unlock();
            return true;
        }

    }

    //获取升级状态的应答信息处理函数
    public void getDevUpdateStatusRes(String strResponse)
    {
        Gson gson=mGson;
        Responsev24TranControl responsev2Param=gson.fromJson(strResponse, Responsev24TranControl.class);
        if(responsev2Param==null||responsev2Param.getParam()==null)
            return;
        String string4BinaryData=responsev2Param.getParam().getBinaryData();
        int iLen=responsev2Param.getParam().getDataSize();
        // Missing data, a non-positive length, or a length larger than the string ends the method
        // without any message, so the display keeps its last state until the next poll.
        if(string4BinaryData==null||iLen<=0||iLen>string4BinaryData.length())
            return;

        // Only the first DataSize characters are decoded; for example, size 12 with a 16-character
        // string decodes the first 12.
        String string4DevInfo=string4BinaryData.substring(0,iLen);
        string4DevInfo=AppUtil.Base64Decode(string4DevInfo);
        UpdateDevStatus updateDevStatusParam=gson.fromJson(string4DevInfo,UpdateDevStatus.class);

        LogUtils.e("==string4BinaryData===" + string4DevInfo);
        if(updateDevStatusParam==null||updateDevStatusParam.getBody()==null)
        {
            Message msg = mDeviceManageHandler.obtainMessage();
            msg.what = MSG_updatedevstatus_failed;
            mDeviceManageHandler.sendMessage(msg);
        }
        else
        {
            Message msg = mDeviceManageHandler.obtainMessage();
            msg.what = MSG_updatedevstatus_succeed;
            msg.arg1 = updateDevStatusParam.getBody().getUpdateProgress();
            msg.arg2 = updateDevStatusParam.getBody().getUpdateStatus();
            mDeviceManageHandler.sendMessage(msg);
        }

    }

    //启动固件升级状态查询
    public void UpdateStatus()
    {
        mDeviceManageHandler.sendEmptyMessageDelayed(MSG_start_updatedevstatus, 3000);
    }

    //处理SDK应答的线程
    public class ResponseThread  implements  Runnable
    {
        @Override
        public void run()
        {
            while (mResposeThreadFlag)
            {
                // An empty or null result just restarts the loop, which keeps the stop flag
                // checked between calls.
                String strResponse = CloudEyeAPI.GetResponse(40);
                if(strResponse ==null|| TextUtils.isEmpty(strResponse))
                    continue;

                Gson gson=new Gson();
                Responsev2Param responsev2Param = Responsev2Param.parse(strResponse);
                if (null == responsev2Param)
                    continue;

                int iSeqNo=responsev2Param.getHeader().getSeqNo();
                int iRet=responsev2Param.getHeader().getResult();
                int iCmd=responsev2Param.getHeader().getCmd();


                String key=String.valueOf(iSeqNo);
                // Lookup and removal are done under one lock hold; a reply whose sequence number
                // is unknown, such as one already timed out, is skipped without changing the
                // counter.
                mLock4RequestMap.lock();
                RequestParam requestParam = mRequestMap.get(key);
                if (requestParam == null)
                {
                    mLock4RequestMap.unlock();
                    continue;
                }
                mRequestMap.remove(key);
                mLock4RequestMap.unlock();

                LogUtils.e("=response_string==" + strResponse);
                // A break inside these cases only leaves the switch, so every matched reply
                // reaches the counter decrement below, even one that fails to parse.
                switch(requestParam.getOpt())
                {
                    case 32://获取设备能力集
                    {
                        LogUtils.e(AppUtil.getTopStackInfo() + "deviceinfo Result[" + iRet + ":" + iCmd + "===res==" +strResponse+ "]");
                        // Capability replies must succeed and carry the transparent-control
                        // command; otherwise the loading dialog is closed.
                        if (iRet == 0 && (iCmd == CloudEyeAPI.CloudSdk_Message_TranControl))
                        {
                            Responsev24TranControl responsev2TranControlV2Param = gson.fromJson(strResponse, Responsev24TranControl.class);
                            if (responsev2TranControlV2Param == null)
                                break;

                            Responsev24TranControl.Param param = responsev2TranControlV2Param.getParam();
                            if (param == null)
                                break;
                            String string4BinaryData = param.getBinaryData();
                            if (string4BinaryData == null)
                                break;
                            int iLen = param.getDataSize();
                            if (iLen <= 0 || iLen > string4BinaryData.length())
                                break;

                            String string4DevInfo = string4BinaryData.substring(0, iLen);
                            string4DevInfo = AppUtil.Base64Decode(string4DevInfo);

                            DevInfoCapabilityParam devInfoCapabilityParam = gson.fromJson(string4DevInfo, DevInfoCapabilityParam.class);
                            if (devInfoCapabilityParam == null || devInfoCapabilityParam.getBody() == null)
                                break;
                            List<DevInfoCapabilityParam.BodyBean.DevInfoCapabilityBean> devInfoCapabilityList = devInfoCapabilityParam.getBody().getDevInfoCapability();
                            if (devInfoCapabilityList == null)
                                break;
                            // Maps each capability value to its description, skipping null
                            // descriptions; a repeated value keeps the description it had last.
                            ConcurrentHashMap<Integer,String> funcValueMap=new ConcurrentHashMap<Integer,String>();
                            for (int i = 0; i < devInfoCapabilityList.size(); ++i)
                            {
                                Integer intValue=devInfoCapabilityList.get(i).getValue();
                                String describe = devInfoCapabilityList.get(i).getDescribe();
                                if(describe!=null)
                                {
                                    funcValueMap.put(intValue,describe);
                                }
                            }
                            Message message=new Message();
                            message.obj=funcValueMap;
                            message.what=867;
                            mDeviceManageHandler.sendMessage(message);

                        }
                        else
                        {
                            dismissLoadDialog();
                        }
                        break;
                    }
                    case REQUEST_SET_UPDATEDEV:
                    {
                        // The upgrade command succeeds only with result 0 and the v2
                        // transparent-control command; both outcomes go to the main thread.
                        if(iRet==0&&(iCmd==CloudEyeAPI.CloudSdk_Message_TranControlV2))
                        {
                            mDeviceManageHandler.sendEmptyMessage(MSG_updatedev_succeed);
                        }
                        else
                        {
                            mDeviceManageHandler.sendEmptyMessage(MSG_updatedev_failed);
                        }
                        break;
                    }
                    case REQUEST_GET_UPDATEDEVSTATUS:
                    {
                        if(iRet==0&&(iCmd==CloudEyeAPI.CloudSdk_Message_TranControlV2))
                        {
                            getDevUpdateStatusRes(strResponse);
                        }
                        else
                        {
                            Message msg = new Message();
                            msg.what = MSG_updatedevstatus_failed;
                            mDeviceManageHandler.sendMessage(msg);
                        }
                        break;
                    }
                    default:break;
                }
                //请求数减1
                selfSubtractCounter();
            }
            mResposeThreadExitFlag=true;
        }
    }

    //请求超时检查线程
    public class CheckRequestThread implements  Runnable
    {
        @Override
        public void run()
        {
            while (mCheckResponseThreadFlag)
            {
                // Expired keys are gathered first and removed after the scan, while the lock is
                // still held.
                ConcurrentHashMap<String,RequestParam> deleteMap=new ConcurrentHashMap<String,RequestParam>();

                mLock4RequestMap.lock();
                Set<Map.Entry<String, RequestParam>> requestEntrySet = mRequestMap.entrySet();
                for (final Map.Entry<String, RequestParam> requestEntry : requestEntrySet)
                {
                    String key=requestEntry.getKey();
                    RequestParam requestParam=requestEntry.getValue();
                    int iTime=requestParam.getTime();
                    if(iTime>10)
                    {
                        deleteMap.put(key,requestParam);
                        // A timeout frees the counter slot just as a reply would; only capability
                        // requests also close the loading dialog.
                        selfSubtractCounter();
                        if(requestParam.getOpt()==32)
                            dismissLoadDialog();
                    }
                    else
                    {
                        requestParam.setTime(iTime+1);
                        mRequestMap.replace(key,requestParam);
                    }
                }


                Set<Map.Entry<String, RequestParam>> deleteRequestEntrySet = deleteMap.entrySet();
                for (final Map.Entry<String, RequestParam> deleteRequestEntry : deleteRequestEntrySet)
                {
                    String key=deleteRequestEntry.getKey();
                    mRequestMap.remove(key);
                }

                mLock4RequestMap.unlock();
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            mCheckResponseThreadExitFlag=true;
        }
    }

    //在主线程关闭加载框
    private void dismissLoadDialog()
    {
        mDeviceManageHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                ShowLoadWindowUtil.dismiss();
            }
        });
    }

    //判断当前能否执行操作
    boolean canDoOperation()
    {
        boolean retValue;
        mLock4Counter.lock();
        retValue=mCounter==0;
        mLock4Counter.unlock();
        return retValue;
    }
    //工作数自增
    void selfPlusCounter()
    {
        mLock4Counter.lock();
        mCounter+=1;
        mLock4Counter.unlock();
    }
    //工作数自减
    void selfSubtractCounter()
    {
        mLock4Counter.lock();
        mCounter-=1;
        if(mCounter<0)
            mCounter=0;
        mLock4Counter.unlock();
    }

}
