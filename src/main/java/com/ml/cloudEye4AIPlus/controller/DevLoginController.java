/*
 * Tracks per-device login info and starts device logins in the background. The constructor
 * registers the controller as the listener of its own notifying map, builds a three-thread pool,
 * then fills CloudEyeAPP.mLoginMap with login info built from every stored device record. Whenever
 * an entry is put or replaced in a map this controller listens to, it checks the entry's state
 * and, if a login is needed, marks it state 1 and queues the login on the pool.
 */
package com.ml.cloudEye4AIPlus.controller;

import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.overwrite.NotifyHashMap;
import com.ml.cloudEye4AIPlus.overwrite.NotifyMapListen;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DevLoginController extends BaseController implements NotifyMapListen<String , DeviceLoginInfo> {
    /**
     * Put and replace calls on this map call back into this controller once the constructor
     * registers it.
     */
    private NotifyHashMap<String, DeviceLoginInfo> mHashMap = new NotifyHashMap<>();
    private DeviceLoginInfo mNowDeviceLoginInfo = null;
    private final ExecutorService mExecutorService;

    public DevLoginController() {
        mHashMap.setNotifyMapListen(this);
        // At most three logins run at once; further tasks wait in the pool's queue.
        mExecutorService = Executors.newFixedThreadPool(3);
        initDeviceLoginInfoMap();
    }

    public NotifyHashMap<String, DeviceLoginInfo> getHashMap() {
        return mHashMap;
    }

    /**
     * Entries go into CloudEyeAPP.mLoginMap keyed by UID, not into mHashMap; a null record
     * converts to null and is skipped.
     */
    private void initDeviceLoginInfoMap() {
        ArrayList<DeviceRecord> deviceRecords = CloudEyeAPP.getDeviceDB().getDeviceRecords();
        for (int i = 0; i < deviceRecords.size(); i++) {
            DeviceLoginInfo deviceLoginInfo = DeviceRecordToDeviceLoginInfo(deviceRecords.get(i));
            if (deviceLoginInfo != null) {
                CloudEyeAPP.mLoginMap.put(deviceRecords.get(i).getUid(), deviceLoginInfo);

            }
        }
    }

    /**
     * Only state, name, user name and password come from the record; the rest start fresh: handle
     * 0, device type 255, offline, counters and version fields 0.
     */
    public DeviceLoginInfo DeviceRecordToDeviceLoginInfo(DeviceRecord deviceRecord) {
        if (null == deviceRecord) {
            return null;
        }
        DeviceLoginInfo deviceLoginInfo = new DeviceLoginInfo();
        deviceLoginInfo.setHandle(0L);
        deviceLoginInfo.setState(deviceRecord.getDevState());
        deviceLoginInfo.setDevname(deviceRecord.getDevName());
        deviceLoginInfo.setUsername(deviceRecord.getUserName());
        deviceLoginInfo.setPassword(deviceRecord.getPassword());
        deviceLoginInfo.setNatType(0);
        deviceLoginInfo.setDevType(255);
        deviceLoginInfo.setAlarmInNum(0);
        deviceLoginInfo.setDiskNum(0);
        deviceLoginInfo.setTryCount(0);
        deviceLoginInfo.setOnline(false);
        deviceLoginInfo.setErrorCode(0);
        deviceLoginInfo.setVersion(0);
        deviceLoginInfo.setBuildDate(0);
        deviceLoginInfo.setUpgrade(0);
        return deviceLoginInfo;
    }

    public DeviceLoginInfo DeviceLoginInfoToDeviceRecord(DeviceLoginInfo deviceLoginInfo) {
        return null;
    }

    /**
     * Put and replace run the same check, so a new device and an updated one are handled alike.
     */
    @Override
    public void put(String uid, DeviceLoginInfo deviceLoginInfo) {
        checkNeedLoginDev(uid, deviceLoginInfo);
    }

    @Override
    public void replace(String uid, DeviceLoginInfo deviceLoginInfo) {
        checkNeedLoginDev(uid, deviceLoginInfo);
    }

    @Override
    public void remove(String uid, DeviceLoginInfo deviceLoginInfo) {

    }

    @Override
    public void clear() {

    }

    /**
     * Setting state 1 before queuing makes a later put or replace of the same object fail the
     * check until its state returns to 0 or 3.
     */
    private void checkNeedLoginDev(final String uid, final DeviceLoginInfo deviceLoginInfo) {
        if ((null == deviceLoginInfo) || (!checkNeedLoginStaus(deviceLoginInfo))) {
            return;
        }
        deviceLoginInfo.setState(1);
        startLogin(uid, deviceLoginInfo);
    }

    // 状态为0，或状态为3且错误码不是29、55时需要登录
    private boolean checkNeedLoginStaus(DeviceLoginInfo deviceLoginInfo) {
        // For example state 3 with error code 29 gives false, so no login starts, while state 3
        // with error code 7 gives true.
        return deviceLoginInfo.getState() == 0 ||
                (deviceLoginInfo.getState() == 3 && (deviceLoginInfo.getErrorCode() != 29) && (deviceLoginInfo.getErrorCode() != 55));
    }

    /**
     * The login runs on a pool thread, so the caller, often a map notification, returns without
     * waiting.
     */
    private void startLogin(final String uid, final DeviceLoginInfo deviceLoginInfo) {
        if (null == deviceLoginInfo) {
            return;
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                loginRun(uid, deviceLoginInfo);
            }
        });
    }

    private void loginRun(String uid, DeviceLoginInfo deviceLoginInfo) {

    }
}
