/*
 * Shows two push switches for one device, system and custom, and sends the chosen values to that
 * device. The switches start from a JSON reply passed in the launching intent. Saving builds a
 * JSON request, Base64-encodes it, wraps it in a TranControlParam and sends it through
 * CloudEyeAPI.TranControlv2. The pending request is stored in mRequestMap under its sequence
 * number. While the screen is resumed, one thread matches incoming replies to pending requests, a
 * second thread expires requests that got no reply, and mCounter counts requests still in flight
 * so that a new save is refused until it reaches zero.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.GetPushRes;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.model.SetPush;
import com.ml.cloudEye4AIPlus.model.TranControlParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlus.views.SwitchButton;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class SetPushActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The two switches only write mSysPush and mCustomPush through their listeners; nothing is
     * sent until the save icon is clicked.
     */
    SwitchButton mSysPushSwitch,mCustomPushSwitch;
    ImageView mBackImageView,mSaveImageView;
    /**
     * Run flags tell the two worker threads to keep looping; each thread sets its exit flag to
     * true just before returning, and stopResponseThread waits on those exit flags.
     */
    volatile boolean  mResposeThreadFlag = false;
    volatile boolean  mCheckResponseThreadFlag = false;
    volatile boolean  mResposeThreadExitFlag = true;
    volatile boolean  mCheckResponseThreadExitFlag = true;
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Pending requests keyed by the decimal string of their sequence number; every
     * read-modify-write goes through mLock4RequestMap so the lookup, remove and insert steps of
     * the three threads do not interleave.
     */
    ConcurrentHashMap<String,RequestParam> mRequestMap = new ConcurrentHashMap<>();
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    private final ReentrantLock mLock4Counter = new ReentrantLock(true);
    SetPushHandler mSetPushHandler = new SetPushHandler(this);
    GetPushRes mGetPushRes = null;
    String mCurUid = null;
    /**
     * Number of requests still in flight, guarded by mLock4Counter; canDoOperation allows a new
     * request only when it is zero.
     */
    int mCounter = 0;
    /**
     * Both values start at 2 and keep it when the reply body lacks a field. A 2 shows as checked,
     * and if the user never toggles that switch, the 2 is sent unchanged on save.
     */
    int mSysPush = 2;
    int mCustomPush = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = null;
        if (intent != null){
            extras = intent.getExtras();
        }
        if (extras != null) {
            mCurUid = extras.getString("DevUid");//保留当前的Uid
            String string4getpush = extras.getString("Getpush");//保留返回消息字符串
            LogUtils.e(AppUtil.getTopStackInfo()+"====string4getpush==="+string4getpush);
            // An empty or missing string leaves mGetPushRes null, so init keeps the default values
            // of 2 and both switches start checked.
            if (!TextUtils.isEmpty(string4getpush)) {
                Gson Gson = CloudEyeAPP.gson;
                mGetPushRes = Gson.fromJson(string4getpush, GetPushRes.class);
            }
        }
        setContentView(R.layout.activity_setpush);
        init();
    }
    public void init(){
        mSysPushSwitch = (SwitchButton) findViewById(R.id.setpush_sys);
        mCustomPushSwitch = (SwitchButton) findViewById(R.id.setpush_custom);
        mBackImageView = (ImageView) findViewById(R.id.setpush_back);
        mSaveImageView = (ImageView) findViewById(R.id.setpush_save);
        mBackImageView.setOnClickListener(this);
        mSaveImageView.setOnClickListener(this);
        if (mGetPushRes != null) {
            if (mGetPushRes.getBody() != null){
                if (mGetPushRes.getBody().getSystem() != null){
                    mSysPush = mGetPushRes.getBody().getSystem();
                }
                if (mGetPushRes.getBody().getCustom() != null){
                    mCustomPush = mGetPushRes.getBody().getCustom();
                }
            }
        }
        // Any value other than 0, including the default 2, shows the switch as on.
        if (mSysPush == 0 ){
            mSysPushSwitch.setChecked(false);
        }else {
            mSysPushSwitch.setChecked(true);
        }
        if (mCustomPush == 0 ){
            mCustomPushSwitch.setChecked(false);
        }else {
            mCustomPushSwitch.setChecked(true);
        }
        // Listeners are attached after the initial setChecked calls, so loading the stored state
        // does not overwrite mSysPush or mCustomPush with 0 or 1.
        mSysPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSysPush = 1;
                }else {
                    mSysPush = 0;
                }
            }
        });
        mCustomPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCustomPush = 1;
                }else {
                    mCustomPush = 0;
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Threads are started on every resume and stopped on every pause, so replies are only
        // matched while this screen is in the foreground.
        startResponseThread();
    }
    @Override
    protected void onPause() {
        super.onPause();
        stopResponseThread();
        AppUtil.saveLog();
        ShowLoadWindowUtil.dismiss();
    }
    @Override
    public void onClick(View v) {
        // Back is also blocked while a request is in flight, not just save.
        if (!canDoOperation()){
            AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
            return;
        }
        switch (v.getId()){
            case R.id.setpush_back://返回
                finish();
                ShowLoadWindowUtil.showLoadDialogPB(0.5F,this,getString(R.string.string_destroy));
                break;
            case R.id.setpush_save://保存
                long userId = CloudEyeAPP.getUserId(mCurUid);
                // A user id of 0 is treated as the device not being connected, and no request is
                // sent.
                if(userId == 0){
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    break;
                }
                int cmd = CloudEyeAPI.CloudSdk_Set_AlarmConfig;
                setPush(userId,cmd,mSysPush,mCustomPush);
                break;
            default:break;
        }
    }
    public void startResponseThread()
    {
        LogUtils.i("startResponseThread begin");
        // Null checks keep a second resume from starting duplicate threads, because
        // stopResponseThread nulls both references.
        if (mResponseThread == null) {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }
        if (mCheckRequestThread == null){
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            new Thread(mCheckRequestThread).start();
        }
        LogUtils.i("startResponseThread end");
    }
    public void stopResponseThread()
    {
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        // Blocks the calling thread, which is the UI thread when called from onPause, until both
        // workers leave their loops. The check thread sleeps 1000 ms per pass, so this can wait
        // about a second.
        while(!mResposeThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        while (!mCheckResponseThreadExitFlag){
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;
        // Requests still pending when the screen pauses will never be matched. For example, with
        // two entries the counter drops by two, so a save is allowed again after the next resume.
        mLock4RequestMap.lock();
        for (int i = mRequestMap.size(); i > 0; i--) {
            selfSubtractCounter();
        }
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        LogUtils.i("stopResponseThread end");
    }
    public class ResponseThread implements Runnable{
        @Override
        public void run() {
            while (mResposeThreadFlag) {
                String str = CloudEyeAPI.GetResponse(40);
                if (TextUtils.isEmpty(str)){
                    continue;
                }
                Responsev2Param responsev2Param = Responsev2Param.parse(str);
                // Replies that cannot be parsed or whose sequence number is not pending are
                // dropped without touching the counter.
                if (responsev2Param == null){
                    continue;
                }
                int seqNo = responsev2Param.getHeader().getSeqNo();
                int result = responsev2Param.getHeader().getResult();
                int ircmd = responsev2Param.getHeader().getCmd();
                String seqKey = String.valueOf(seqNo);
                mLock4RequestMap.lock();
                RequestParam requestParam = mRequestMap.get(seqKey);
                if (requestParam == null){
                    mLock4RequestMap.unlock();
                    continue;
                }
                // Removing the entry under the lock means a reply and the timeout thread cannot
                // both release the same request.
                mRequestMap.remove(seqKey);
                mLock4RequestMap.unlock();
                int opt = requestParam.getOpt();
                // Opt 34 marks requests created by setPush. Only a zero result with the
                // TranControlV2 command leads to a parsed result; other replies just release the
                // counter.
                if (opt == 34){
                    LogUtils.e(AppUtil.getTopStackInfo()+"setpush Result["+result+":"+ircmd+"==="+str+"]");
                    if (result == 0 && ircmd == CloudEyeAPI.CloudSdk_Message_TranControlV2){
                        OnSetPushRes(str);
                    }
                }
                selfSubtractCounter();
            }
            mResposeThreadExitFlag = true;
        }
    }
    public boolean setPush(long userId,int cmd,int sys,int custom){
        if (!canDoOperation()){
            return false;
        }
        // Output parameter: TranControlv2 writes the sequence number it assigned into element 0.
        int[] outSeqNo = new int[1];
        Gson mGson = new Gson();
        SetPush pushSet = new SetPush();
        SetPush.HeaderBean headerBean = new SetPush.HeaderBean();
        SetPush.BodyBean bodyBean = new SetPush.BodyBean();
        headerBean.setCmd(cmd);
        bodyBean.setIMEI(AppUtil.getIMEI());
        bodyBean.setRegId(JPushInterface.getRegistrationID(CloudEyeAPP.getInstance()));
        bodyBean.setSystem(sys);
        bodyBean.setCustom(custom);
        pushSet.setHeader(headerBean);
        pushSet.setBody(bodyBean);

        String string4ReqeustTranCtrl = mGson.toJson(pushSet);
        LogUtils.e("--==string4ReqeustTranCtrl==="+string4ReqeustTranCtrl);
        String base64Encode = AppUtil.Base64Encode(string4ReqeustTranCtrl);
        TranControlParam tranControlParam = new TranControlParam();
        // The size sent is the length of the Base64 text, not of the raw JSON.
        tranControlParam.setDataSize(base64Encode.length());
        tranControlParam.setBinaryData(base64Encode);
        String json = mGson.toJson(tranControlParam);
        // The counter is raised before sending so that a concurrent click already sees the request
        // as in flight.
        selfPlusCounter();
        // The map lock is held across the send and the insert. A reply that arrives at once then
        // waits in the response thread until its entry is stored, instead of being dropped as
        // unknown.
        mLock4RequestMap.lock();
        // A return value of 0 is treated as a failed send: the counter is released and no entry is
        // stored.
        if (CloudEyeAPI.TranControlv2(userId,json,outSeqNo) == 0)
        {
            mLock4RequestMap.unlock();
            LogUtils.e(AppUtil.getTopStackInfo()+"=setPush=]["+mCurUid+"]["+cmd+"]["+userId);
            selfSubtractCounter();
            return false;
        }
        RequestParam request = new RequestParam();
        request.setOpt(34);
        request.setChannel(0);
        request.setStreamType(0);
        request.setSeqno(outSeqNo[0]);
        request.setCtrlCmd(cmd);
        request.setCtrlParam(0);
        request.setScreenStatus(0);
        // Time counts one-second passes of CheckRequestThread, starting from 0.
        request.setTime(0);
        String seqKey = String.valueOf(outSeqNo[0]);
        mRequestMap.put(seqKey,request);
        mLock4RequestMap.unlock();
        return true;
    }
    public void OnSetPushRes(String responseStr){
        Gson Gson = new Gson();
        Responsev24TranControl responsev2Param = Gson.fromJson(responseStr, Responsev24TranControl.class);
        if (responsev2Param == null
                || responsev2Param.getParam() == null){
            mSetPushHandler.sendEmptyMessage(869);
            return;
        }
        String binaryData = responsev2Param.getParam().getBinaryData();
        int dataSize = responsev2Param.getParam().getDataSize();
        // Fails when the declared size exceeds the data. For example, dataSize 8 with 12
        // characters is accepted and the first 8 are decoded for the log, while dataSize 20 or 0
        // posts 869.
        if (binaryData == null
                || dataSize <= 0
                || dataSize > binaryData.length()){
            mSetPushHandler.sendEmptyMessage(869);
            return;
        }
        String substring = binaryData.substring(0,dataSize);
        LogUtils.e(AppUtil.getTopStackInfo()+"===string4BinaryData====="+AppUtil.Base64Decode(substring));
        // Replies are handled on the response thread, so the result goes through the handler to
        // show the toast on the thread that owns its looper.
        mSetPushHandler.sendEmptyMessage(868);
    }
    /**
     * Reads mCounter under its lock so a check and a concurrent increment or decrement see a
     * consistent value.
     */
    boolean canDoOperation(){
        boolean result;
        mLock4Counter.lock();
        if(mCounter == 0){
            result = true;
        }else {
            result = false;
        }
        mLock4Counter.unlock();
        return result;
    }
    void selfPlusCounter(){
        mLock4Counter.lock();
        mCounter += 1;
        mLock4Counter.unlock();
    }
    void selfSubtractCounter(){
        mLock4Counter.lock();
        mCounter -= 1;
        // Clamped at zero because stop, timeout and reply paths can each release a request.
        if (mCounter < 0){
            mCounter = 0;
        }
        mLock4Counter.unlock();
    }
    public class CheckRequestThread implements Runnable{
        @Override
        public void run() {
            while (mCheckResponseThreadFlag){
                // Expired entries are collected first and removed after the scan, all under the
                // map lock.
                ConcurrentHashMap<String,RequestParam> timeoutRequest = new ConcurrentHashMap<>();
                mLock4RequestMap.lock();
                for (ConcurrentHashMap.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String seqNoStr = entry.getKey();
                    RequestParam value = entry.getValue();
                    int time = value.getTime();
                    // Each pass adds one to time until it passes 10. An entry sent with time 0
                    // reaches 11 on the eleventh pass and is removed on the twelfth, about twelve
                    // seconds after sending, and its counter slot is released.
                    if (time > 10){
                        timeoutRequest.put(seqNoStr,value);
                        selfSubtractCounter();
                    }else {
                        time += 1;
                        value.setTime(time);
                        mRequestMap.replace(seqNoStr,value);
                    }
                }
                for (Map.Entry<String, RequestParam> stringRequestParamEntry : timeoutRequest.entrySet()) {
                    mRequestMap.remove(stringRequestParamEntry.getKey());
                }
                mLock4RequestMap.unlock();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mCheckResponseThreadExitFlag = true;
        }
    }
    /**
     * Created as a field while the activity is being constructed, so it binds to that thread's
     * looper. Messages from the background threads are handled there.
     */
    private class SetPushHandler extends Handler {
        private final WeakReference<SetPushActivity> setPushActivity;
        public SetPushHandler(SetPushActivity setPushActivity){
            this.setPushActivity = new WeakReference<>(setPushActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // 869 is posted by OnSetPushRes when the reply body is missing or its data size is
                // out of range; 868 when the data checks pass.
                case 869: //设置失败
                    AppUtil.showToast(getString(R.string.notice_config_set_failed));
                    break;
                case 868:
                    //设置成功
                    AppUtil.showToast(getString(R.string.notice_config_set_succeed));
                    break;
                default:break;
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Back does the same as the back icon but skips the in-flight check in onClick.
        finish();
        ShowLoadWindowUtil.showLoadDialogPB(0.5F,this,getString(R.string.string_destroy));
    }
}
