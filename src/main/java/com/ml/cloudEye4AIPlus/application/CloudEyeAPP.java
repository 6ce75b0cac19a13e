/*
 * Keeps the device client's app-wide state in static fields and runs four daemon Worker threads:
 * one logs devices in, one logs them out and retries closing previews, one subscribes online
 * devices to alarms, and one looks up P2P server addresses. Each put or replace on mLoginMap calls
 * back put, which restarts any dead worker and wakes the login worker. loginDevices claims entries
 * by setting state 1, and login ends each claim in state 2 with a handle or state 3 with an error
 * code. Alarm rules are stored as JSON per uid and turned into push tags, and account devices are
 * synced over HTTP only when mLoginModel is 1. The lazy database getters use mInstance, so they
 * need onCreate to have run first.
 */
package com.ml.cloudEye4AIPlus.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ml.cloudEye4AIPlus.model.AlarmRecord;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.model.FaceLibList;
import com.ml.cloudEye4AIPlus.model.LocalConfigParam;
import com.ml.cloudEye4AIPlus.model.LoginInfoParam;
import com.ml.cloudEye4AIPlus.model.PhoneResult;
import com.ml.cloudEye4AIPlus.model.PreOpenChannel;
import com.ml.cloudEye4AIPlus.model.PullAlarmParam;
import com.ml.cloudEye4AIPlus.model.PullAlarmRuleRecord;
import com.ml.cloudEye4AIPlus.model.PushAlarmRuleParam;
import com.ml.cloudEye4AIPlus.model.ServerAddr4Dev;
import com.ml.cloudEye4AIPlus.model.SettingLock;
import com.ml.cloudEye4AIPlus.model.Uid4Time;
import com.ml.cloudEye4AIPlus.model.WindowParam;
import com.ml.cloudEye4AIPlus.overwrite.NotifyHashMap;
import com.ml.cloudEye4AIPlus.overwrite.NotifyMapListen;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.DataBase4AlarmDataUtil;
import com.ml.cloudEye4AIPlus.utils.DataBase4AlarmRuleUtil;
import com.ml.cloudEye4AIPlus.utils.DataBase4DeviceUtil;
import com.ml.cloudEye4AIPlus.utils.DataBase4ServerAddr4DevUtil;
import com.ml.cloudEye4AIPlus.utils.FileUtils;
import com.ml.cloudEye4AIPlus.utils.SharedPreferencesUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import cn.jpush.android.api.JPushInterface;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 应用入口：设备登录/登出线程、登录表、数据库、告警订阅、账号设备同步和本地设置
 */
public class CloudEyeAPP extends Application implements NotifyMapListen<String, DeviceLoginInfo> {

    /** 账号服务器上的设备列表，账号模式(mLoginModel==1)下同步 */
    static final String DEVICE_URL = "http://api.example:8001/api/v1/userDevice";

    /**
     * Set in onCreate; the database getters and broadcasts in the static methods all go through
     * it.
     */
    private static CloudEyeAPP mInstance;
    public static Gson gson = new Gson();

    public static boolean mCloudClientInitFlag = false;
    public static boolean mVideoRecordInitFlag = false;
    public static String mRoot = "";
    /** 1 账号登录，2 本地登录，3 直连登录 */
    public static int mLoginModel = 1;
    /** uid -> 登录信息；放入或替换时唤醒登录线程 */
    public static NotifyHashMap<String, DeviceLoginInfo> mLoginMap = new NotifyHashMap<>();
    /** uid -> 待登出的句柄 */
    public static Map<String, Long> mLogoutMap = new HashMap<>();
    /** 待重试的关闭预览 "handle&channel&streamType" */
    public static LinkedList<String> mStopRealPlayList = new LinkedList<>();
    public static ConcurrentHashMap<String, FaceLibList> mFaceLibListMap = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<Integer, List<List<Integer>>> mPushAlarmRuleMap4Temp = new ConcurrentHashMap<>();
    /**
     * Per-uid timestamps of the login, open, server-query and first-stream steps, filled only
     * through updateUid4Time.
     */
    private static final ConcurrentHashMap<String, Uid4Time> mUid4TimeMap = new ConcurrentHashMap<>();

    /**
     * The static block fills every slot, so no slot is null; getSplitScreenNum later overwrites
     * slots from the saved file.
     */
    public static WindowParam[] mWindowParams = new WindowParam[16];
    public static int mSplitScreenNum = 2;
    public static int mPreSplitScreenNum = 1;
    public static PreOpenChannel mPreOpenChannel = null;
    public static boolean mPreOpenChannelFlag = false;
    public static boolean mLogin2Preview = false;
    public static String mUid4Preview = "";
    public static String mDevLastUid = "";
    public static String mDevCurUid = "";
    public static int mDevType = 0;

    public static boolean mAudioPlayFlag = false;
    public static boolean mAudioRecordFlag = false;
    public static boolean mFfmpegDecodeFlag = false;
    public static boolean mShowTimeFlag = false;
    public static boolean mShowUpdateFlag = false;
    public static boolean mDownDeviceFlag = false;
    public static boolean mCallExceptionCallBack = false;
    public static boolean mPushTagFlag = false;
    /** G711 模式：1 A-law，2 u-law */
    public static short mG711Model = 1;

    public static ReentrantLock mLock4LocalConfigParam = new ReentrantLock();
    public static LocalConfigParam mLocalConfigParam = new LocalConfigParam();

    private static DataBase4DeviceUtil mDeviceDB;
    private static DataBase4AlarmRuleUtil mAlarmRuleDB;
    private static DataBase4AlarmDataUtil mAlarmDataDB;
    private static DataBase4ServerAddr4DevUtil mServerAddr4DevDB;

    /**
     * Each worker is started by startThreads and set to null by its stop method, so the next put
     * on mLoginMap starts a fresh one.
     */
    private static Worker mLoginThread, mLogoutThread, mAlarmSubcribeThread, mServer4DevThread;
    /** 已订阅告警的登录信息，登录成功时移出以便重新订阅 */
    private static final Set<DeviceLoginInfo> mSubcribedSet = Collections.newSetFromMap(new WeakHashMap<DeviceLoginInfo, Boolean>());
    /**
     * A single client is shared by post and downDeviceList.
     */
    private static final OkHttpClient mHttpClient = new OkHttpClient();

    /**
     * Filled and emptied by the lifecycle callbacks registered in onCreate; finishActivitys reads
     * it.
     */
    private final List<Activity> mActivitys = new ArrayList<>();
    private SettingLock mSettingLock;
    private long mLockTime = 0;

    static {
        for (int i = 0; i < mWindowParams.length; i++) {
            mWindowParams[i] = new WindowParam(0xFFFF, 0, false, false);
        }
    }

    public static CloudEyeAPP getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mRoot = getFilesDir().getAbsolutePath() + "/";
        // From here on, every put or replace on mLoginMap calls put below. No worker thread runs
        // until the first device is put.
        mLoginMap.setNotifyMapListen(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle bundle) {
                mActivitys.add(activity);
            }

            public void onActivityDestroyed(Activity activity) {
                mActivitys.remove(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }
        });
    }

    /**
     * 同意隐私协议后调用
     */
    public void init() {
        JPushInterface.getRegistrationID(this);
    }

    public void finishActivitys() {
        // The loop walks a copy, so removals made by onActivityDestroyed cannot change the list
        // while it is being walked.
        for (Activity activity : new ArrayList<>(mActivitys)) {
            activity.finish();
        }
    }

    public SettingLock getSettingLock() {
        return mSettingLock;
    }

    public void setSettingLock(SettingLock settingLock) {
        mSettingLock = settingLock;
    }

    public long getLockTime() {
        return mLockTime;
    }

    public void setLockTime(long lockTime) {
        mLockTime = lockTime;
    }

    // ---------------------------------------------------------------- databases

    public static synchronized DataBase4DeviceUtil getDeviceDB() {
        // Created once under the class lock, with the write and read handles both opened before
        // the first caller gets it.
        if (mDeviceDB == null) {
            mDeviceDB = new DataBase4DeviceUtil(mInstance);
            mDeviceDB.openWriteDB();
            mDeviceDB.openReadDB();
        }
        return mDeviceDB;
    }

    public static synchronized DataBase4AlarmRuleUtil getAlarmRuleDB() {
        if (mAlarmRuleDB == null) {
            mAlarmRuleDB = new DataBase4AlarmRuleUtil(mInstance);
            mAlarmRuleDB.openWriteDB();
            mAlarmRuleDB.openReadDB();
        }
        return mAlarmRuleDB;
    }

    public static synchronized DataBase4AlarmDataUtil getAlarmDataDB() {
        if (mAlarmDataDB == null) {
            mAlarmDataDB = new DataBase4AlarmDataUtil(mInstance);
            mAlarmDataDB.openWriteDB();
            mAlarmDataDB.openReadDB();
        }
        return mAlarmDataDB;
    }

    public static synchronized DataBase4ServerAddr4DevUtil getServerAddr4DevDB() {
        if (mServerAddr4DevDB == null) {
            mServerAddr4DevDB = new DataBase4ServerAddr4DevUtil(mInstance);
            mServerAddr4DevDB.openWriteDB();
            mServerAddr4DevDB.openReadDB();
        }
        return mServerAddr4DevDB;
    }

    // ---------------------------------------------------------------- login / logout

    /**
     * 设备句柄；设备不在线时为0
     */
    public static long getUserId(String uid) {
        // Only a device in state 2 gives its handle. An unknown uid, an empty uid, or a device
        // still logging in (state 1) or failed (state 3) gives 0.
        if (TextUtils.isEmpty(uid)) {
            return 0;
        }
        DeviceLoginInfo info = mLoginMap.get(uid);
        if (info == null || info.getState() != 2) {
            return 0;
        }
        return info.getHandle();
    }

    public static boolean isSupportFaceDetection(String uid) {
        DeviceLoginInfo info = TextUtils.isEmpty(uid) ? null : mLoginMap.get(uid);
        // The face channels come from the last successful login, so a device that has not logged
        // in yet counts as unsupported.
        return info != null && info.getFaceChannels() != null && info.getFaceChannels().size() > 0;
    }

    @Override
    public void put(String uid, DeviceLoginInfo old) {
        // Dead workers are restarted before the wake, so the wake reaches a live login thread. The
        // wake only cuts its one-second wait short.
        startThreads();
        mLoginThread.wake();
    }

    @Override
    public void replace(String uid, DeviceLoginInfo old) {
        put(uid, old);
    }

    /**
     * Removal needs no action here, because login and loginDevices compare the map's current entry
     * with the info they hold and drop the stale one.
     */
    @Override
    public void remove(String uid, DeviceLoginInfo old) {
    }

    @Override
    public void clear() {
    }

    private static synchronized void startThreads() {
        // A worker is created only when its field is null or its thread has ended. The periods are
        // 1000 ms for login, 500 for logout, 1000 for alarms and 5000 for servers.
        if (mLoginThread == null || !mLoginThread.isAlive()) {
            mLoginThread = new Worker("login", 1000) {
                void work() {
                    loginDevices();
                }
            };
        }
        if (mLogoutThread == null || !mLogoutThread.isAlive()) {
            mLogoutThread = new Worker("logout", 500) {
                void work() {
                    logoutDevices();
                }
            };
        }
        if (mAlarmSubcribeThread == null || !mAlarmSubcribeThread.isAlive()) {
            mAlarmSubcribeThread = new Worker("alarmSubcribe", 1000) {
                void work() {
                    subcribeOnlineDevices();
                }
            };
        }
        if (mServer4DevThread == null || !mServer4DevThread.isAlive()) {
            mServer4DevThread = new Worker("server4Dev", 5000) {
                void work() {
                    queryServer4Devs();
                }
            };
        }
    }

    /** 状态为0，或状态为3且错误码不是29、55的设备需要登录 */
    static boolean needLogin(DeviceLoginInfo info) {
        // For example, state 3 with code 29 gives false, so that device stays failed until a new
        // info replaces it, while state 3 with code 7 is retried on every pass.
        return info.getState() == 0
                || (info.getState() == 3 && info.getErrorCode() != 29 && info.getErrorCode() != 55);
    }

    static void loginDevices() {
        for (Map.Entry<String, DeviceLoginInfo> entry : mLoginMap.entrySet()) {
            DeviceLoginInfo info = entry.getValue();
            // The check and the move to state 1 happen under the info's lock, so two passes cannot
            // both claim one device. The identity check skips an entry that was replaced during
            // the iteration. The blocking SDK login runs after the lock is released.
            synchronized (info) {
                if (!needLogin(info) || mLoginMap.get(entry.getKey()) != info) {
                    continue;
                }
                info.setState(1);
            }
            login(entry.getKey(), info);
        }
    }

    /**
     * P2P设备用UID登录，直连设备的key为 "序列号:IP:端口"
     */
    static void login(String uid, DeviceLoginInfo info) {
        // Step 1 starts a new timing record, so the times of an earlier attempt are not mixed in.
        Uid4Time begin = new Uid4Time();
        begin.setBeforelogin(System.currentTimeMillis());
        updateUid4Time(uid, begin, 1);
        // The SDK writes the device's login details into this buffer as JSON text.
        byte[] para = new byte[1024];
        long handle;
        // A key with exactly three colon-separated parts, such as "A:B:C", logs in directly to
        // host B on port C. A port that is not an integer becomes 0.
        String[] direct = uid.split(":");
        if (direct.length == 3) {
            handle = CloudEyeAPI.Login4Direct(direct[1], AppUtil.isInteger(direct[2]) ? Integer.parseInt(direct[2]) : 0,
                    info.getUsername(), info.getPassword(), para, 5000);
        } else {
            handle = CloudEyeAPI.Login(uid, info.getUsername(), info.getPassword(), "", para, para.length);
        }
        // The SDK error is read only when the login returned no handle; a success stores error 0.
        int errorCode = handle == 0 ? CloudEyeAPI.GetLastError() : 0;
        Uid4Time end = new Uid4Time();
        end.setAfterlogin(System.currentTimeMillis());
        updateUid4Time(uid, end, 2);
        LogUtils.i("login " + uid + " handle " + handle + " error " + errorCode);
        // If the entry was replaced or removed while the SDK call blocked, the new handle is
        // released and the old info is left untouched.
        if (mLoginMap.get(uid) != info) {
            // 登录期间设备已被删除或替换
            if (handle != 0) {
                CloudEyeAPI.Logout(handle);
            }
            return;
        }
        info.setErrorCode(errorCode);
        if (handle != 0) {
            try {
                String jsonStr = new String(para, "UTF-8");
                // Only the text up to the first closing brace is kept, wrapped in new braces: for
                // example "{\"DevType\":1}" plus padding gives "{\"DevType\":1}". If there is no
                // brace, indexOf is -1, substring throws, and the catch marks the device online
                // without the details.
                jsonStr = "{" + jsonStr.substring(1, jsonStr.indexOf("}")) + "}";
                LoginInfoParam param = gson.fromJson(jsonStr, LoginInfoParam.class);
                info.setNatType(param.getNatType());
                info.setDevType(param.getDevType());
                info.setAlarmInNum(param.getAlarmInNum());
                info.setAlarmOutNum(param.getAlarmOutNum());
                info.setDiskNum(param.getDiskNum());
                info.setAbility(param.getAbility());
                info.setFaceChannels(param.getFaceChannels());
                info.setVersion(param.getVersion());
                info.setBuildDate(param.getBuildDate());
                info.setUpgrade(param.getUpgrade());
                getDeviceDB().updateDeviceRecord(uid, param.getLinkModel(), param.getChanNum(), param.getDevType(), 2);
                // Default rules and push tags are created only for a device that has no rule
                // record yet, so edited rules survive a later login.
                if (!getAlarmRuleDB().checkAlarmRuleRecord(uid)) {
                    onAddAlarmRule(uid, param.getChanNum(), param.getAlarmInNum(), param.getDiskNum(), param.getFaceChannels());
                    onSubcribeAlarm(1, uid);
                }
            } catch (Exception e) {
                LogUtils.e("login info of " + uid + ": " + e);
                getDeviceDB().updateDeviceRecord(uid, 2);
            }
            // The info leaves the set before it turns online, so the alarm worker subscribes again
            // with the new handle.
            synchronized (mSubcribedSet) {
                mSubcribedSet.remove(info);
            }
            // The handle is stored before state 2, so once getUserId sees state 2 it reads the new
            // handle.
            info.setHandle(handle);
            info.setTryCount(0);
            info.setOnline(true);
            info.setState(2);
        } else {
            // tryCount counts failures in a row and is reset to 0 by the next successful login.
            info.setTryCount(info.getTryCount() + 1);
            info.setOnline(false);
            info.setState(3);
            getDeviceDB().updateDeviceRecord(uid, 3);
        }
        mInstance.sendBroadcast(new Intent("notify_update_device"));
    }

    static void logoutDevices() {
        Map<String, Long> logouts;
        synchronized (mLogoutMap) {
            // The snapshot and clear happen under the lock, while the slow Logout calls run
            // outside it. Handles added in the meantime wait for the next pass.
            logouts = new HashMap<>(mLogoutMap);
            mLogoutMap.clear();
        }
        for (Long handle : logouts.values()) {
            if (handle != null && handle != 0) {
                CloudEyeAPI.Logout(handle);
            }
        }
        // Each 500 ms pass retries only the head entry. It stays at the head until StopRealPlay
        // returns 1; for example "12&0&1" sends handle 12 with {"Channel":0,"StreamType":1}.
        String stop = null;
        synchronized (mStopRealPlayList) {
            if (mStopRealPlayList.size() > 0) {
                stop = mStopRealPlayList.getFirst();
            }
        }
        if (stop != null) {
            String[] parts = stop.split("&");
            String json = "{\"Channel\":" + parts[1] + ",\"StreamType\":" + parts[2] + "}";
            if (CloudEyeAPI.StopRealPlay(Long.parseLong(parts[0]), json, new int[1]) == 1) {
                synchronized (mStopRealPlayList) {
                    mStopRealPlayList.remove(stop);
                }
            }
        }
    }

    /**
     * 去掉某个句柄待重试的关闭预览
     */
    public static void cleanStopRealPlay(long handle) {
        synchronized (mStopRealPlayList) {
            Iterator<String> iterator = mStopRealPlayList.iterator();
            while (iterator.hasNext()) {
                // The "&" in the prefix keeps handle 1 from matching an entry for handle 12.
                if (iterator.next().startsWith(handle + "&")) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 登出所有设备，设备回到待登录状态
     */
    public static void logout4Devices() {
        synchronized (mLoginMap) {
            for (DeviceLoginInfo info : mLoginMap.values()) {
                if (info.getHandle() != 0) {
                    CloudEyeAPI.Logout(info.getHandle());
                }
                // Every info is reset, and then the map is cleared, so a login still blocked in
                // the SDK fails its identity check and logs out its own handle.
                info.setHandle(0);
                info.setOnline(false);
                info.setState(0);
            }
            mLoginMap.clear();
        }
        synchronized (mStopRealPlayList) {
            mStopRealPlayList.clear();
        }
        // Logs out the pending handles at once instead of waiting for the logout worker.
        logoutDevices();
    }

    public static void stopLoginThread() {
        // stop always returns null, so the field is cleared and startThreads will create a new
        // worker.
        mLoginThread = Worker.stop(mLoginThread);
    }

    public static void stopLogoutThread() {
        mLogoutThread = Worker.stop(mLogoutThread);
    }

    public static void stopAlarmSubcribeThread() {
        mAlarmSubcribeThread = Worker.stop(mAlarmSubcribeThread);
    }

    public static void stopServer4DevThread() {
        mServer4DevThread = Worker.stop(mServer4DevThread);
    }

    public static void updateUid4Time(String uid, Uid4Time time, int step) {
        if (TextUtils.isEmpty(uid) || time == null) {
            return;
        }
        Uid4Time cur = mUid4TimeMap.get(uid);
        // Step 1 always replaces the record, and the other steps write into the current record or
        // a new one. The steps run from 1 for before login to 7 for the first stream received.
        if (cur == null || step == 1) {
            cur = new Uid4Time();
            cur.setUid(uid);
            mUid4TimeMap.put(uid, cur);
        }
        switch (step) {
            case 1:
                cur.setBeforelogin(time.getBeforelogin());
                break;
            case 2:
                cur.setAfterlogin(time.getAfterlogin());
                break;
            case 3:
                cur.setBeforeopen(time.getBeforeopen());
                break;
            case 4:
                cur.setAfteropen(time.getAfteropen());
                break;
            case 5:
                cur.setBeforeserver(time.getBeforeserver());
                break;
            case 6:
                cur.setAfterserver(time.getAfterserver());
                break;
            case 7:
                cur.setRecivestream(time.getRecivestream());
                break;
        }
    }

    public static Uid4Time getUid4Time(String uid) {
        return TextUtils.isEmpty(uid) ? null : mUid4TimeMap.get(uid);
    }

    // ---------------------------------------------------------------- alarms

    /**
     * 新设备的推送规则：每个通道、报警输入、硬盘和人脸通道一行 [序号, 开关]，默认全开
     */
    public static void onAddAlarmRule(String uid, int chanNum, int alarmInNum, int diskNum, ArrayList<Integer> faceChannels) {
        // Every device-wide switch starts at 1, and each counted type gets one row per item,
        // switched on.
        PushAlarmRuleParam.BodyBean body = new PushAlarmRuleParam.BodyBean();
        body.setSubscribeFlag(1);
        body.setIllegeaccess(1);
        body.setNetDisconnect(1);
        body.setIPconflict(1);
        body.setVideoMotion(ruleRows(chanNum));
        body.setVideoLost(ruleRows(chanNum));
        body.setVideoMask(ruleRows(chanNum));
        body.setAlarmIn(ruleRows(alarmInNum));
        body.setDiskFull(ruleRows(diskNum));
        body.setDiskError(ruleRows(diskNum));
        body.setFacedetectAlarm(ruleRows(faceChannels == null ? 0 : faceChannels.size()));
        // 智能告警类型没有数目，存空表（规则页把每个表放进不接受 null 的 mPushAlarmRuleMap4Temp）
        body.setBodyInDuction(ruleRows(0));
        body.setMediaDisconnect(ruleRows(0));
        body.setCountWire(ruleRows(0));
        body.setDetectWire(ruleRows(0));
        body.setDetectRegion(ruleRows(0));
        body.setObjectRegion(ruleRows(0));
        body.setSoundAlarm(ruleRows(0));
        body.setPlatedetectAlarm(ruleRows(0));
        body.setFireDetectAlarm(ruleRows(0));
        body.setVideoDiagonseColor(ruleRows(0));
        body.setVideoDiagonseBright(ruleRows(0));
        body.setVideoDiagonseBlur(ruleRows(0));
        body.setVideoDiagonseDark(ruleRows(0));
        body.setVideoDiagonseVILost(ruleRows(0));
        body.setMotionDetect(ruleRows(0));
        body.setTempHigh(ruleRows(0));
        body.setTempLow(ruleRows(0));
        body.setRetrograde(ruleRows(0));
        body.setAbsent(ruleRows(0));
        body.setMask(ruleRows(0));
        body.setEbike(ruleRows(0));
        PushAlarmRuleParam param = new PushAlarmRuleParam();
        param.setBody(body);
        DataBase4AlarmRuleUtil db = getAlarmRuleDB();
        // Writes over an existing record, so calling this again resets the device's rules to all
        // on.
        if (db.checkAlarmRuleRecord(uid)) {
            db.updateAlarmRuleRecord(uid, gson.toJson(param));
        } else {
            PullAlarmRuleRecord record = new PullAlarmRuleRecord();
            record.setUid(uid);
            record.setContent(gson.toJson(param));
            db.addAlarmRuleRecord(record);
        }
    }

    /** 序号从1开始（通道、报警输入、硬盘号），与规则页一致 */
    private static List<List<Integer>> ruleRows(int count) {
        // For example, count 3 gives [[1,1],[2,1],[3,1]], and count 0 gives an empty list.
        List<List<Integer>> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            List<Integer> row = new ArrayList<>();
            row.add(i + 1);
            row.add(1);
            rows.add(row);
        }
        return rows;
    }

    /**
     * 推送标签：seq 1 按告警规则设置设备的标签（uid 和每个打开的 "uid&&类型&&序号"，开关类型为 "uid&&类型"），并记在 /uid.txt；
     * seq 2 删除 /uid.txt 记着的和规则里全部的标签，但留下现行规则打开的，所以规则页先删后加、失败重试的先后都不会删掉新标签；
     * 规则已删除时（删除设备）全部删除
     */
    public static void onSubcribeAlarm(int seq, String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // The set drops duplicates between the file, the uid and the rule tags.
        Set<String> tags = new HashSet<>();
        if (seq == 1) {
            tags.add(uid);
            tags.addAll(ruleTags(uid, true));
            AppUtil.saveFileV3(gson.toJson(tags), "/" + uid + ".txt");
            JPushInterface.addTags(mInstance, seq, tags);
        } else {
            // A missing or unreadable tag file is only logged; the uid and the rule tags are still
            // deleted.
            File file = new File(FileUtils.getFileStoragePath() + "/" + uid + ".txt");
            try {
                tags.addAll(gson.<List<String>>fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                        new TypeToken<List<String>>() { }.getType()));
            } catch (Exception e) {
                LogUtils.i("no tag file of " + uid);
            }
            tags.add(uid);
            tags.addAll(ruleTags(uid, false));
            // While rules still exist, the uid and the tags of switched-on rules are kept. For
            // example, VideoMotion rows [[1,1],[2,0]] keep "uid&&VideoMotion&&1" and delete only
            // "...&&2".
            if (getAlarmRuleDB().getAlarmRuleRecord(uid) != null) {
                tags.remove(uid);
                tags.removeAll(ruleTags(uid, true));
            }
            // An empty set is not sent, so nothing is deleted.
            if (!tags.isEmpty()) {
                JPushInterface.deleteTags(mInstance, seq, tags);
            }
        }
    }

    /**
     * 设备告警规则的标签：onlyOn 为 true 时只取打开的
     */
    private static Set<String> ruleTags(String uid, boolean onlyOn) {
        Set<String> tags = new HashSet<>();
        PullAlarmRuleRecord record = getAlarmRuleDB().getAlarmRuleRecord(uid);
        if (record == null || TextUtils.isEmpty(record.getContent())) {
            return tags;
        }
        // The body goes through a JSON tree so that every rule becomes a plain map value. Gson
        // reads the numbers as doubles, so the cells are read through Number.intValue.
        Map<String, Object> body = gson.fromJson(gson.toJsonTree(
                gson.fromJson(record.getContent(), PushAlarmRuleParam.class).getBody()).toString(),
                new TypeToken<Map<String, Object>>() { }.getType());
        for (Map.Entry<String, Object> rule : body.entrySet()) {
            if (rule.getValue() instanceof List) {
                for (Object row : (List<?>) rule.getValue()) {
                    List<?> cells = (List<?>) row;
                    // A row needs both a number and a switch; shorter rows give no tag.
                    if (cells.size() > 1 && (!onlyOn || ((Number) cells.get(1)).intValue() == 1)) {
                        tags.add(uid + "&&" + rule.getKey() + "&&" + ((Number) cells.get(0)).intValue());
                    }
                }
            } else if (rule.getValue() instanceof Number && (!onlyOn || ((Number) rule.getValue()).intValue() == 1)) {
                tags.add(uid + "&&" + rule.getKey());
            }
        }
        return tags;
    }

    /**
     * 通过设备订阅告警，内容为设备的推送规则；设备的告警由 AlarmDataCallBack 收到
     */
    public static void subAlarm(long handle, String uid) {
        PullAlarmRuleRecord record = getAlarmRuleDB().getAlarmRuleRecord(uid);
        // A device needs both an open handle and a rule record. The callback is registered before
        // subscribing, so no alarm arrives before there is a receiver.
        if (handle == 0 || record == null) {
            return;
        }
        CloudEyeAPI.SetAlarmDataCallBack(mInstance, handle);
        int ret = CloudEyeAPI.SubscribeAlarm(handle, record.getContent(), new int[1]);
        LogUtils.i("subscribe alarm " + uid + " ret " + ret);
    }

    /** 在线且有推送规则的设备，不论由谁登录，每次登录订阅一次 */
    static void subcribeOnlineDevices() {
        for (Map.Entry<String, DeviceLoginInfo> entry : mLoginMap.entrySet()) {
            DeviceLoginInfo info = entry.getValue();
            // Devices that are not online, have no handle, or have no rules are skipped, and they
            // are checked again on the next pass.
            if (info.getState() != 2 || info.getHandle() == 0 || !getAlarmRuleDB().checkAlarmRuleRecord(entry.getKey())) {
                continue;
            }
            synchronized (mSubcribedSet) {
                // add returns false when this info was already subscribed, so each login
                // subscribes at most once.
                if (!mSubcribedSet.add(info)) {
                    continue;
                }
            }
            subAlarm(info.getHandle(), entry.getKey());
        }
    }

    /**
     * SDK 告警回调（subAlarm 注册）：pDidBuff 为设备UID，pMidBuff 为告警 JSON {"alarm_data":[{type,param,state,time}]}；
     * 每条告警存为一条未读记录 "类型,参数,状态,时间,UID,设备名"，与推送消息解出的格式相同，消息页读取
     */
    public int AlarmDataCallBack(long userId, byte[] pDidBuff, int DidLen, byte[] pMidBuff, int MidLen, Object paraData) {
        try {
            // The length is capped at the buffer size. trim also strips NUL padding, since it
            // removes every char up to the space.
            String uid = new String(pDidBuff, 0, Math.min(DidLen, pDidBuff.length), StandardCharsets.UTF_8).trim();
            PullAlarmParam param = gson.fromJson(new String(pMidBuff, 0, Math.min(MidLen, pMidBuff.length), StandardCharsets.UTF_8),
                    PullAlarmParam.class);
            // An alarm message with no entries stores nothing.
            if (param == null || param.getAlarm_data() == null || param.getAlarm_data().isEmpty()) {
                return 0;
            }
            DeviceRecord device = getDeviceDB().getDeviceRecordByUid(uid);
            // A device missing from the database is labelled with its uid.
            String devName = device == null ? uid : device.getDevName();
            List<PullAlarmParam.AlarmDataBean> alarms = param.getAlarm_data();
            AlarmRecord[] records = new AlarmRecord[alarms.size()];
            for (int i = 0; i < records.length; i++) {
                PullAlarmParam.AlarmDataBean alarm = alarms.get(i);
                records[i] = new AlarmRecord();
                // For example, type 3, param 1, state 1 and time T from device D named Door give
                // "3,1,1,T,D,Door".
                records[i].setContent(alarm.getType() + "," + alarm.getParam() + "," + alarm.getState() + ","
                        + alarm.getTime() + "," + uid + "," + devName);
                records[i].setReadFlag(0);
            }
            getAlarmDataDB().addAlarmRecord(records);
            LogUtils.i("alarm of " + uid + " handle " + userId + ": " + records.length);
        } catch (Exception e) {
            LogUtils.e("alarm data of handle " + userId + ": " + e);
        }
        return 0;
    }

    // ---------------------------------------------------------------- P2P server of the devices

    static void queryServer4Devs() {
        // Direct mode has no P2P devices, so nothing is queried.
        if (mLoginModel == 3) {
            return;
        }
        for (DeviceRecord record : getDeviceDB().getDeviceRecords()) {
            String uid = record.getUid();
            // Direct keys contain ':' and are skipped. A uid is queried on every 5-second pass
            // until an address is stored, so failed queries are retried.
            if (uid.contains(":") || getServerAddr4DevDB().getServerAddr4Dev(uid) != null) {
                continue;
            }
            Uid4Time begin = new Uid4Time();
            begin.setBeforeserver(System.currentTimeMillis());
            updateUid4Time(uid, begin, 5);
            try {
                JSONObject body = new JSONObject(post("http://m2.p2pserver.example:8100/api/v1/querySubServers",
                        new JSONObject().put("serialNos", new JSONArray().put(uid)).toString()));
                // A body without this uid throws, which skips the save for this pass.
                JSONObject addr = body.getJSONObject("body").getJSONObject(uid);
                ServerAddr4Dev serverAddr4Dev = new ServerAddr4Dev();
                serverAddr4Dev.setUid(uid);
                serverAddr4Dev.setSuperServerAddr(addr.optString("localIP"));
                serverAddr4Dev.setP2PServerAddr(addr.optString("globalIP"));
                serverAddr4Dev.setTime(String.valueOf(System.currentTimeMillis()));
                getServerAddr4DevDB().addServerAddr4Dev(serverAddr4Dev);
            } catch (Exception e) {
                LogUtils.e("query server of " + uid + ": " + e);
            }
            // The end time is written even when the query failed.
            Uid4Time end = new Uid4Time();
            end.setAfterserver(System.currentTimeMillis());
            updateUid4Time(uid, end, 6);
        }
    }

    // ---------------------------------------------------------------- account devices

    /**
     * 同步设备到账号服务器：operate "1" 添加，"2" 修改，"3" 删除
     */
    public static void uploadDevice(final String operate, final String uid) {
        // Only account mode (1) syncs; the other modes return before any work.
        if (mLoginModel != 1) {
            return;
        }
        DeviceRecord record = getDeviceDB().getDeviceRecordByUid(uid);
        final Map<String, Object> params = new HashMap<>();
        params.put("vendor", 5);
        params.put("account", SharedPreferencesUtil.get(mInstance, "email", ""));
        params.put("operate", operate);
        params.put("uid", uid);
        // With no local record, for example after a delete, only the operation and uid are sent.
        if (record != null) {
            params.put("dev_name", record.getDevName());
            params.put("username", record.getUserName());
            params.put("password", AppUtil.Base64Encode(record.getPassword()));
        }
        // The request runs on the pool, so the caller never waits for the network.
        ThreadPoolManager.getLongPool().excute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.i("upload device " + operate + " " + uid + ": " + post(DEVICE_URL, gson.toJson(params)));
                } catch (Exception e) {
                    LogUtils.e("upload device " + uid + ": " + e);
                }
            }
        });
    }

    /**
     * 下载账号的设备列表，本地没有的设备加入数据库；数据库中不在登录表的设备交给登录线程
     */
    public static void downDeviceList() {
        if (mLoginModel != 1) {
            return;
        }
        // The account email is URL-encoded, so characters such as '@' or '+' survive in the query.
        final String url = DEVICE_URL + "?vendor=5&account=" + android.net.Uri.encode(
                (String) SharedPreferencesUtil.get(mInstance, "email", ""));
        ThreadPoolManager.getLongPool().excute(new Runnable() {
            @Override
            public void run() {
                try (Response response = mHttpClient.newCall(new Request.Builder().url(url).build()).execute()) {
                    PhoneResult result = gson.fromJson(response.body().string(), PhoneResult.class);
                    // Only result code 0 with device data is used; the device data is itself JSON
                    // text and is parsed a second time.
                    if (result.getResultcode() != null && result.getResultcode() == 0 && result.getDevicedata() != null) {
                        List<DeviceRecord> records = gson.fromJson(result.getDevicedata(), new TypeToken<List<DeviceRecord>>() { }.getType());
                        for (DeviceRecord record : records) {
                            // Devices already in the database are skipped, so server data never
                            // overwrites local edits.
                            if (getDeviceDB().checkValidDeviceByKey(record.getUid())) {
                                continue;
                            }
                            // The password is decoded before it is stored.
                            record.setPassword(AppUtil.decodePwd(record.getPassword()));
                            record.setDevState(0);
                            getDeviceDB().addDeviceRecord(record);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("down device list: " + e);
                }
                // 账号的设备：刚下载的和上次保存的（同一账号再次登录、服务器不可达）都交给登录线程
                for (DeviceRecord record : getDeviceDB().getDeviceRecords()) {
                    // Only uids not yet in the map are added. Each put wakes the login worker
                    // through the listener. Device type 255 stays until login fills in the real
                    // type.
                    if (mLoginMap.get(record.getUid()) == null) {
                        DeviceLoginInfo info = new DeviceLoginInfo();
                        info.setDevname(record.getDevName());
                        info.setUsername(record.getUserName());
                        info.setPassword(record.getPassword());
                        info.setDevType(255);
                        mLoginMap.put(record.getUid(), info);
                    }
                }
                mInstance.sendBroadcast(new Intent("notify_update_device"));
            }
        });
    }

    static String post(String url, String json) throws Exception {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        try (Response response = mHttpClient.newCall(request).execute()) {
            return response.body().string();
        }
    }

    // ---------------------------------------------------------------- saved windows

    private static String preOpenChannelFile() {
        // Each login mode keeps its own file: mode 1 for account, mode 2 for local, and any other
        // value for direct.
        return mLoginModel == 1 ? "/preopenchannel.dat" : (mLoginModel == 2 ? "/localpreopenchannel.dat" : "/directpreopenchannel.dat");
    }

    /**
     * 读取上次打开的设备、分屏数和窗口
     */
    public static void getSplitScreenNum() {
        // Clearing first means a failed read leaves no windows from an earlier mode.
        mPreOpenChannel = null;
        mPreOpenChannelFlag = false;
        try {
            File file = new File(FileUtils.getFileStoragePath() + preOpenChannelFile());
            if (file.exists()) {
                mPreOpenChannel = gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), PreOpenChannel.class);
            }
        } catch (Exception e) {
            LogUtils.e("read " + preOpenChannelFile() + ": " + e);
        }
        if (mPreOpenChannel == null) {
            return;
        }
        // A saved count of 0 or less keeps the current split count.
        if (mPreOpenChannel.getSplitScreenNum() > 0) {
            mSplitScreenNum = mPreOpenChannel.getSplitScreenNum();
        }
        mDevLastUid = mPreOpenChannel.getUid();
        WindowParam[] windowParams = mPreOpenChannel.getWindowParams();
        // Copies at most 16 slots, and skips null ones so the defaults stay in place.
        for (int i = 0; windowParams != null && i < windowParams.length && i < mWindowParams.length; i++) {
            if (windowParams[i] != null) {
                mWindowParams[i] = windowParams[i];
            }
        }
    }

    public int getReadSplitScreenNum() {
        // A positive saved count wins over the current one.
        return mPreOpenChannel != null && mPreOpenChannel.getSplitScreenNum() > 0 ? mPreOpenChannel.getSplitScreenNum() : mSplitScreenNum;
    }

    /**
     * 删除保存的窗口配置
     */
    public static void cleanFileRecords() {
        // Deletes only the current login mode's file.
        AppUtil.deletefileV3(preOpenChannelFile());
        mPreOpenChannel = null;
        mPreOpenChannelFlag = false;
    }

    /**
     * 周期运行的后台线程，stop 后结束
     */
    abstract static class Worker extends Thread {
        private final long mPeriod;
        private volatile boolean mRunning = true;

        Worker(String name, long period) {
            super(name);
            mPeriod = period;
            setDaemon(true);
            // The thread starts inside the constructor, so creating a worker is enough to start
            // it; as a daemon it does not keep the process alive.
            start();
        }

        abstract void work();

        synchronized void wake() {
            // notifyAll ends a pending wait early; a wake that arrives while work() runs has no
            // effect, and the next pass still waits a full period.
            notifyAll();
        }

        static Worker stop(Worker worker) {
            if (worker != null) {
                worker.mRunning = false;
                // The interrupt breaks a pending wait, and run returns. If work() is running
                // instead, the cleared flag ends the loop after it.
                worker.interrupt();
            }
            return null;
        }

        @Override
        public void run() {
            while (mRunning) {
                try {
                    work();
                } catch (Exception e) {
                    LogUtils.e(getName() + " thread: " + e);
                }
                synchronized (this) {
                    try {
                        wait(mPeriod);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }
}
