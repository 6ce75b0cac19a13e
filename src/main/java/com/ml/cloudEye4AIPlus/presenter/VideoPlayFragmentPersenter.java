/*
 * Runs two background polling loops that hand retry work back to the view through MessageToView.
 * Callers queue reconnect parameters with addReconnect4RealPlayParam and failed stop messages with
 * addStopFail. The reconnect loop waits until a device is in CloudEyeAPP.mLoginMap with a nonzero
 * user id. The restop loop retries a stop only while the handle at the start of its message still
 * belongs to a logged-in device. startReconnectThread starts both loops, and stopReconnectThread
 * blocks until both report exit through the exit flags.
 */
package com.ml.cloudEye4AIPlus.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.Reconnect4RealPlayParam;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

public class VideoPlayFragmentPersenter extends BaseFragmentPersenter{
    private ReconnectThread mReconnectThread;
    private RestopThread mRestopThread;
    /**
     * Run flags that the loops test on each pass; clearing them asks the loops to finish their
     * current pass and return.
     */
    volatile boolean mReconnectThreadFlag = false;
    volatile boolean mRestopThreadFlag = false;
    /**
     * Exit flags start true so stopReconnectThread does not wait when no loop was started; each
     * loop sets its own back to true as its last step.
     */
    volatile boolean mReconnectThreadExitFlag = true;
    volatile boolean mRestopThreadExitFlag = true;

    private final ReentrantLock mLock4ReconnectRealPlay = new ReentrantLock(true);
    private final ReentrantLock mLockStopRealPlay = new ReentrantLock(true);
    ConcurrentLinkedQueue<Reconnect4RealPlayParam> mReconnect4RealPlayQueue = new ConcurrentLinkedQueue<>();
    /**
     * A set, so adding the same message twice keeps a single pending retry; it is not thread-safe,
     * so every access goes through mLockStopRealPlay.
     */
    private HashSet<String>  failStopRealPlayMessage = new HashSet<>();

    @Override
    public void onCreat() {

    }
    @Override
    public void onPause() {

    }
    @Override
    public void onResume() {

    }
    @Override
    public void onDestory() {

    }

    public class ReconnectThread implements Runnable {
        @Override
        public void run() {
            while (mReconnectThreadFlag == true) {
                Reconnect4RealPlayParam param = null;

                mLock4ReconnectRealPlay.lock();
                if (!mReconnect4RealPlayQueue.isEmpty()) {
                    param = mReconnect4RealPlayQueue.poll();
                }
                mLock4ReconnectRealPlay.unlock();

                // With an empty queue the loop sleeps 40 ms and polls again, about 25 checks a
                // second while idle.
                if (param == null) {
                    try {
                        Thread.sleep(40);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // wait until the device has a user id, then request a reconnect
                while (true) {
                    boolean isOnline = false;
                    // If the run flag is cleared while waiting, isOnline stays false and the break
                    // drops the current parameter without sending it.
                    if (mReconnectThreadFlag) {
                        // A device missing from the login map is logged and its parameter is
                        // dropped, not put back in the queue.
                        if (!isValidDev4LoginMap(param.getDevUid())) {
                            LogUtils.i(param.getDevUid() + " invalid");
                        } else {
                            long userid = CloudEyeAPP.getUserId(param.getDevUid());
                            // A user id of 0 counts as not yet logged in; the same parameter is
                            // rechecked every 40 ms while the device stays in the map and the run
                            // flag is set.
                            if (userid == 0) {
                                try {
                                    Thread.sleep(40);
                                    continue;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                continue;
                            }
                            LogUtils.i(param.getDevUid() + " online");
                            isOnline = true;
                        }
                    }

                    if (isOnline) {
                        // Channel 65535 or stream type 0 suppresses the reconnect message, but the
                        // parameter has already been taken from the queue.
                        if (param.getChannel() != 65535
                                && param.getStreamType() != 0) {
                            Message realPlayMsg = Message.obtain(null, InternalMessageTypeUtil.PREVIEW_THE_RECONNECTION, param);
                            MessageToView(realPlayMsg);
                        }
                    }
                    break;
                }
            }
            mReconnectThreadExitFlag = true;
        }
    }

    public class RestopThread implements Runnable {
        @Override
        public void run() {
            while (mRestopThreadFlag == true) {
                String realPlayStopMessage = "";

                // begin get restop message
                mLockStopRealPlay.lock();
                // The loop body breaks after one element, so each pass takes and removes at most
                // one message in set order; it is not put back here whether or not the retry is
                // sent.
                for (Iterator<String> iterator = failStopRealPlayMessage.iterator(); iterator.hasNext(); ) {
                    realPlayStopMessage = iterator.next();
                    iterator.remove();
                    break;
                }

                mLockStopRealPlay.unlock();
                // end get restop message

                // begin check loginhandle is valid or not
                String[] messages = realPlayStopMessage.split("&");

                if (!TextUtils.isEmpty(realPlayStopMessage)) {
                    boolean isFound = false;
                    // Locks the shared map the same way isValidDev4LoginMap does, so the scan does
                    // not run while that check holds the map.
                    synchronized (CloudEyeAPP.mLoginMap) {
                        for (Map.Entry<String, DeviceLoginInfo> tmp_loinfo : CloudEyeAPP.mLoginMap.entrySet()) {
                            DeviceLoginInfo loginfo = tmp_loinfo.getValue();
                            if (loginfo != null) {
                                if (loginfo.getHandle() == Long.parseLong(messages[0])) {
                                    isFound = true;
                                    break;
                                }
                            }
                        }
                    }

                    // login handle still valid, retry the stop
                    if (isFound) {
                        // The whole original string, not just the handle, goes to the view.
                        Message realPlayStopMsg = Message.obtain(null, InternalMessageTypeUtil.TAUTOLOGY_STOPREALPLAY, realPlayStopMessage);
                        MessageToView(realPlayStopMsg);
                    }
                }

                // end check loginhandle is valid or not


                try {
                    // The one-second pause applies after every pass, so at most one stop retry is
                    // sent per second.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mRestopThreadExitFlag = true;
        }
    }

    /**
     * Returns true only when the map holds a non-null entry for devUid.
     */
    public boolean isValidDev4LoginMap(String devUid){
        boolean valid = false;

        synchronized (CloudEyeAPP.mLoginMap) {
            DeviceLoginInfo info = CloudEyeAPP.mLoginMap.get(devUid);
            if (info == null) {
                valid = false;
            } else {
                valid = true;
            }
        }

        return valid;
    }

    /**
     * Empties both pending collections under their locks but leaves the loops running.
     */
    public void clear(){
        mLock4ReconnectRealPlay.lock();
        mReconnect4RealPlayQueue.clear();
        mLock4ReconnectRealPlay.unlock();

        mLockStopRealPlay.lock();
        failStopRealPlayMessage.clear();
        mLockStopRealPlay.unlock();
    }

    public void addReconnect4RealPlayParam(Reconnect4RealPlayParam param){
        mLock4ReconnectRealPlay.lock();
        mReconnect4RealPlayQueue.add(param);
        mLock4ReconnectRealPlay.unlock();
    }

    public void addStopFail(String message){

        if(!TextUtils.isEmpty(message)){
            mLockStopRealPlay.lock();
            failStopRealPlayMessage.add(message);
            mLockStopRealPlay.unlock();
        }
    }

    public void startReconnectThread() {
        // The null checks make repeated calls start at most one of each loop, and the run flag is
        // set before start so the new loop does not exit at once.
        if (mReconnectThread == null) {
            mReconnectThreadFlag = true;
            mReconnectThreadExitFlag = false;
            mReconnectThread = new ReconnectThread();
            new Thread(mReconnectThread).start();
        }

        if (mRestopThread == null) {
            mRestopThreadFlag = true;
            mRestopThreadExitFlag = false;
            mRestopThread = new RestopThread();
            new Thread(mRestopThread).start();
        }
    }

    public void stopReconnectThread() {
        mReconnectThreadFlag = false;
        mRestopThreadFlag = false;

        // Polls every 40 ms until the reconnect loop has set its exit flag, so this call blocks
        // for up to one loop pass.
        while (true) {
            if (!mReconnectThreadExitFlag) {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            break;
        }
        while (true) {
            if (!mRestopThreadExitFlag) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            break;
        }

        // Nulling the references lets a later startReconnectThread create fresh loops; unlike
        // clear, this method leaves pending stop messages in place.
        mRestopThread = null;
        mRestopThreadExitFlag = true;

        mReconnectThreadFlag = false;
        mReconnectThreadExitFlag = true;
        mReconnectThread = null;

        mLock4ReconnectRealPlay.lock();
        mReconnect4RealPlayQueue.clear();
        mLock4ReconnectRealPlay.unlock();

    }


}
