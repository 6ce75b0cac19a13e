/*
 * Main-screen presenter that tracks outstanding SDK requests by sequence number, polls native
 * responses on a background thread, and turns each response into a view message through
 * MessageToView. A request is registered by putRequestMap (with a 45 s timeout message) or by
 * getAlarmV2. disposeResponse and the timeout handler each remove the entry under
 * mLock4RequestMap, so whichever runs first handles it and the other finds nothing. It also keeps
 * channel selection state: the numbered channel map, the list of channels shown, the split-screen
 * mode and the selected window. onResume starts polling, and onPause stops it and drops every
 * pending request.
 */
package com.ml.cloudEye4AIPlus.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity.AboutActivity;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.BinaryDataParamV2;
import com.ml.cloudEye4AIPlus.model.ChannelInfo;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.Reconnect4RealPlayParam;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.smartConfig2.BinaryDataParam;
import com.ml.cloudEye4AIPlus.smartconfig.TransControlV4Param;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.ErrorCallBackUtil;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlus.utils.MainActivity2Utils;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class MainActivityPersenter extends BaseActivityPersenter {
    private static final String TAG = "MainActivityPersenter";

    String mCurDevName = "";
    String mCurDevUid = "";
    long mCurHandle = 0;
    ResponseThread mResponseThread;
    private volatile boolean mResposeThreadFlag;//GetResponse线程标记,true为继续GetResponse
    private volatile boolean mResposeThreadExitFlag;//GetResponse线程的标记,处于循环中为false,跳出循环即设置为true
    /**
     * Fair lock guarding mRequestMap, which is used by the handlers, the public request methods
     * and stopResponseThread.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    /**
     * Maps an SDK sequence number to the request that produced it. An entry lives until its
     * response arrives, its timeout fires or the map is cleared.
     */
    HashMap<Integer,RequestParam> mRequestMap = new HashMap<>();
    Handler mRequestHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 256 in arg1 marks the timeout messages posted by putRequestMap, whose what is the
            // sequence number. If disposeResponse already took the entry, remove returns null and
            // requestTimeoutDispose returns at once.
            if (msg.arg1 == 256){
                mLock4RequestMap.lock();
                RequestParam param = mRequestMap.remove(msg.what);
                mLock4RequestMap.unlock();
                requestTimeoutDispose(param);
            }
        }
    };
    Handler mResponesHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // SEND_GET_NATIVE_RESPONSE is the what used by ResponseThread, so parsing and dispatch run on this
            // handler's thread, not the polling thread.
            if (msg.what == InternalMessageTypeUtil.SEND_GET_NATIVE_RESPONSE){
                disposeResponse((String) msg.obj);
            }
        }
    };
    Handler mMainActivityHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Download-progress message: the notification is rebuilt only when progress rises.
            // With mPreProgress 40, a value of 40 changes nothing and 41 notifies, while
            // mPreProgress is updated in both cases.
            if (msg.what == 0x001D){
                int progress=(int)msg.obj;
                if(progress> AboutActivity.mPreProgress){
                    AboutActivity.mBuilder.setProgress(100,progress,false);
                    AboutActivity.mNotification = AboutActivity.mBuilder.build();
                    AboutActivity.mNotificationManager.notify(0, AboutActivity.mNotification);

                }
                AboutActivity.mPreProgress=(int) msg.obj;
            }
        }
    };

    /**
     * 处理GetResponse返回的json字符串
     * @param jsonStr
     */
    private void disposeResponse(String jsonStr) {
        // Empty strings and strings Responsev2Param cannot parse are dropped without any view
        // message.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        String response_string = jsonStr;
        Responsev2Param responsev2Param = Responsev2Param.parse(response_string);
        if (responsev2Param == null) {
            return;
        }
        // The header sequence number is the only link back to the request that produced this
        // response.
        int seqno = responsev2Param.getHeader().getSeqNo();
        int result = responsev2Param.getHeader().getResult();
        int cmd = responsev2Param.getHeader().getCmd();
        // 对RequestMap操作时加锁
        mLock4RequestMap.lock();
        RequestParam requestParam = mRequestMap.get(seqno);
        // Unknown sequence numbers (already timed out, cleared, or never registered here) are
        // ignored.
        if (requestParam == null) {
            mLock4RequestMap.unlock();
            return;
        }
        // 获取到seqno对应的requestparam后直接删除,退出锁
        mRequestMap.remove(seqno);
        mRequestHandler.removeMessages(seqno);
        mLock4RequestMap.unlock();

        LogUtils.e("===response_string===="+requestParam.getOpt()+"===="+(requestParam.getOpt() & 0xffff));
        // Only the low 16 bits pick the branch, because the high 16 bits carry flags. Opt
        // 0x00020001 lands in case 1, and its high half 2 is what requestTimeoutDispose reads.
        // Cases 1 and 2 pass the result code as arg1 and the RequestParam as obj.
        switch (requestParam.getOpt() & 0xffff) {
            case 1: {
                MessageToView(Message.obtain(null, 1, result, 0, requestParam));
                break;
            }
            case 2: {
                MessageToView(Message.obtain(null, 2, result, 0, requestParam));
                break;
            }
            case 22:
            {
                LogUtils.i("OnSetColorRes Result[" + result + ":" + cmd + "]===rr==" + response_string);
                // 802 is sent only for a successful TranControl reply. On failure the view gets
                // nothing.
                if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControl) {
                    Message message = new Message();
                    message.what = 802;
                    MessageToView(message);
                }
                break;
            }
            case 21:
            {
                LogUtils.i("OnGetColorRes Result[" + result + ":" + cmd + "]===rr==" + response_string);
                if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControl) {
                    MessageToView(Message.obtain(null, 21, 0, 0, response_string));
                }
                break;
            }
            case 36:
            {
                LogUtils.i("OnLightRes Result[" + result + ":" + cmd + "]===rr==" + response_string);
                // Cases 36 and 39 hand the raw JSON to the view on a successful TranControlV4
                // reply. Any other result or cmd sends 1285 instead.
                if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                    MessageToView(Message.obtain(null, 36, 0, 0, response_string));
                } else {
                    Message message = new Message();
                    message.what = 1285;
                    MessageToView(message);
                }
                break;
            }
            case 37:
            {
                LogUtils.i("OnSetlight Result[" + result + ":" + cmd + "]===rr==" + response_string);
                // Set-light reply: 1283 on success, 1284 otherwise.
                if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                    Message message = new Message();
                    message.what = 1283;
                    MessageToView(message);
                } else {
                    Message message = new Message();
                    message.what = 1284;
                    MessageToView(message);
                }
                break;
            }
            case 39:
            {
                LogUtils.i("OnLightRes2 Result[" + result + ":" + cmd + "]===rr==" + response_string);
                if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                    MessageToView(Message.obtain(null, 39, 0, 0, response_string));
                } else {
                    Message message = new Message();
                    message.what = 1285;
                    MessageToView(message);
                }
                break;
            }
            case 42:{//告警设置
                // Cases 42 to 45 pass the full opt on, and getAlarmRes switches on the full value.
                // They are acted on only when the high 16 bits are zero.
                getAlarmRes(response_string,requestParam.getOpt(),requestParam.getUid());
                break;
            }
            case 43:{//告警设置
                getAlarmRes(response_string,requestParam.getOpt(),requestParam.getUid());
                break;
            }
            case 44:{//告警设置
                getAlarmRes(response_string,requestParam.getOpt(),requestParam.getUid());
                break;
            }
            case 45:{//告警设置
                getAlarmRes(response_string,requestParam.getOpt(),requestParam.getUid());
                break;
            }
        }
    }

    /**
     * Sends a TranControlV4 request with opt 0x01000002, alarm_str as the URL, and a JSON body of
     * Type 0, Dev 1, Ch 1 and an empty data object. It registers request_opt and uid under the
     * returned sequence number. It returns -1 when the native call returns 0, and 0 otherwise.
     * Unlike putRequestMap it posts no timeout, so the entry stays until a reply comes or the map
     * is cleared.
     */
    public int getAlarmV2(long handle,String alarm_str,int request_opt,String uid) {
        int[] seqNo = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        Gson gson = new Gson();
        param.setOpt(0x01000002);
        param.setUrlSize(alarm_str.length());
        param.setUrlData(alarm_str);
        //构建data数据
        BinaryDataParam binaryDataParam = new BinaryDataParam();
        binaryDataParam.setType(0);
        binaryDataParam.setCh(1);
        Map<String,Object> map = new HashMap<>();
        map.put("Type",0);
        map.put("Dev",1);
        map.put("Ch",1);
        map.put("Data",new BinaryDataParamV2<>());
        String data = gson.toJson(map);
        param.setBinaryData(data);
        try {
            // The size is the UTF-8 byte count, not the character count. For this ASCII-only JSON
            // the two are equal.
            param.setBinarySize(data.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request===="+string4Request);
        // The lock is held across the native send so a fast reply cannot reach disposeResponse
        // before the entry is in the map.
        mLock4RequestMap.lock();
        if (CloudEyeAPI.TranControlv4(handle, string4Request, seqNo) == 0) {
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
            mLock4RequestMap.unlock();
            return -1;
        }
        RequestParam requestParam2 = new RequestParam();
        requestParam2.setOpt(request_opt);
        requestParam2.setSeqno(seqNo[0]);
        requestParam2.setUid(uid);
        mRequestMap.put(seqNo[0], requestParam2);
        mLock4RequestMap.unlock();
        return 0;
    }


    /**
     * Parses the reply with Gson and acts on its binary data by alarm opt. Replies with no param,
     * empty binary data or a non-positive data size are dropped. Login state is read and written
     * in CloudEyeAPP.mLoginMap under that map's monitor.
     */
    public void getAlarmRes(String response_string,int option,String uid) {
        Responsev24TranControl responsev = new Gson().fromJson(response_string, Responsev24TranControl.class);
        if (responsev == null || responsev.getParam() == null) {
            return;
        }
        String binaryData4Recv = responsev.getParam().getBinaryData();
        int binarySize = responsev.getParam().getDataSize();
        LogUtils.e("rrrrrr========="+response_string+"======"+(binaryData4Recv == null ? 0 : binaryData4Recv.length()));
        if (TextUtils.isEmpty(binaryData4Recv) || binarySize <= 0) {
            return;
        }
        try {
            LogUtils.e("rrrrrr========="+binaryData4Recv);
            switch(option){
                case 42:
                    // Device-type query: when DeviceTypeString is "ipc_guard", the device is
                    // marked as alarm-capable and the arming-status query (opt 43,
                    // "frmGetAlarmInfo") is sent at once on that device's handle, chaining the two
                    // steps.
                    JSONObject alarm_jobj = new JSONObject(binaryData4Recv);
                    String dev_TypeString = alarm_jobj.optString("DeviceTypeString");
                    LogUtils.e("rrrrrr========="+dev_TypeString);
                    if(!TextUtils.isEmpty(dev_TypeString)){
                        if(dev_TypeString.equals("ipc_guard")){//说明支持告警
                            synchronized (CloudEyeAPP.mLoginMap) {
                                DeviceLoginInfo deviceLoginInfo = CloudEyeAPP.mLoginMap.get(uid);
                                deviceLoginInfo.setmSupportAlarm(1);
                                CloudEyeAPP.mLoginMap.replace(uid, deviceLoginInfo);
                                getAlarmV2(deviceLoginInfo.getHandle(),"frmGetAlarmInfo",43,uid);
                            }
                        }
                    }
                    break;
                case 43:
                    JSONObject jobj = new JSONObject(binaryData4Recv);
                    // Only arming_status 1 is stored as 1. Any other value, including a missing
                    // field (optInt gives 0), is stored as 2.
                    int alarmType = jobj.optInt("arming_status");
                    LogUtils.e("arming_status========="+alarmType);
                    if(alarmType == 1){//表示布防
                        alarmType = 1;
                    }else{//表示撤防
                        alarmType = 2;
                    }
                    synchronized (CloudEyeAPP.mLoginMap) {
                        DeviceLoginInfo deviceLoginInfo = CloudEyeAPP.mLoginMap.get(uid);
                        deviceLoginInfo.setAlarmType(alarmType);
                        CloudEyeAPP.mLoginMap.replace(uid, deviceLoginInfo);
                    }
                    // The view is told through CLEAR_SCALE_DATA once the arming state is stored.
                    MessageToView(Message.obtain(null, InternalMessageTypeUtil.CLEAR_SCALE_DATA));
                    break;
                case 44:
                    // Arm reply: on header result 0, alarm type 1 is stored and message 1296
                    // carries one string. Any other result leaves the state alone and sends a
                    // different string.
                    if(responsev.getHeader().getResult()==0){
                        synchronized (CloudEyeAPP.mLoginMap) {
                            DeviceLoginInfo deviceLoginInfo = CloudEyeAPP.mLoginMap.get(uid);
                            deviceLoginInfo.setAlarmType(1);
                            CloudEyeAPP.mLoginMap.replace(uid, deviceLoginInfo);
                        }
                        MessageToView(Message.obtain(null, 1296,CloudEyeAPP.getInstance().getString(R.string.string_new_alarmon1)));                        }else{
                        MessageToView(Message.obtain(null, 1296,CloudEyeAPP.getInstance().getString(R.string.string_new_alarmon2)));                        }
                    break;

                case 45:
                    // Disarm reply: same pattern as case 44, but success stores alarm type 2.
                    if(responsev.getHeader().getResult()==0){
                        synchronized (CloudEyeAPP.mLoginMap) {
                            DeviceLoginInfo deviceLoginInfo = CloudEyeAPP.mLoginMap.get(uid);
                            deviceLoginInfo.setAlarmType(2);
                            CloudEyeAPP.mLoginMap.replace(uid, deviceLoginInfo);
                        }
                        MessageToView(Message.obtain(null, 1296,CloudEyeAPP.getInstance().getString(R.string.string_new_alarmon3)));                        }else{
                        MessageToView(Message.obtain(null, 1296,CloudEyeAPP.getInstance().getString(R.string.string_new_alarmon4)));                        }
                    break;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Handler getMainActivityHandler(){
        return mMainActivityHandler;
    }
    /**
     * 请求超时处理
     * @param param
     */
    private void requestTimeoutDispose(RequestParam param) {
        if (param == null){//当前param已经被获取了
            return;
        }
        if ((param.getOpt() & 0xffff) == 0x0001) {
            LogUtils.e(AppUtil.getTopStackInfo()+"RealPlay Request["+param.getChannel()+":"+param.getStreamType()+"] Timeout");
            if (((param.getOpt() >> 16) & 0xffff) == 2) {//高16位为2则自动重连实时预览
                Reconnect4RealPlayParam reconnect4RealPlayParam = new Reconnect4RealPlayParam();
                //需要重连的几个关键参数
                reconnect4RealPlayParam.setChannel(param.getChannel());
                reconnect4RealPlayParam.setStreamType(param.getStreamType());
                reconnect4RealPlayParam.setAudioFlag(param.getAudioFlag());
                reconnect4RealPlayParam.setDevUid(param.getUid());
                MessageToView(Message.obtain(null, 25, reconnect4RealPlayParam));
            }
        }
    }

    /**
     * Cancels every pending timeout message and empties the request map, so later replies for
     * those sequence numbers are ignored.
     */
    public void clearRequest() {
        mRequestHandler.removeCallbacksAndMessages(null);
        mRequestMap.clear();
    }

    public String getCurDevName() {
        return mCurDevName;
    }

    public void setCurDevName(String mCurDevName) {
        this.mCurDevName = mCurDevName;
    }

    public String getCurDevUid() {
        return mCurDevUid;
    }

    public void setCurDevUid(String mDevCurUid) {
        // Also mirrors the uid into CloudEyeAPP.mDevCurUid.
        CloudEyeAPP.mDevCurUid = mDevCurUid;
        this.mCurDevUid = mDevCurUid;
    }

    public long getCurHandle() {
        // The handle is looked up from the current uid on each call, not read from mCurHandle.
        return CloudEyeAPP.getUserId(getCurDevUid());
    }

    public void setCurHandle(long mCurHandle) {
        this.mCurHandle = CloudEyeAPP.getUserId(getCurDevUid());
    }


    /**
     * 将特殊请求的序列号与参数值放到Map中
     * @param param
     */
    public void putRequestMap(int seqNo, RequestParam param) {
        if (param == null){
            return;
        }
        mLock4RequestMap.lock();
        mRequestMap.put(seqNo, param);
        mLock4RequestMap.unlock();
        // 45秒后未收到应答则按超时处理
        mRequestHandler.sendMessageDelayed(Message.obtain(null, seqNo, 256, 0), 45000L);
    }

    /**
     * 开启对GetResponse的线程
     */
    public void startResponseThread() {
        if (mResponseThread == null) {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }
    }

    /**
     * 关闭对GetResponse的线程
     */
    public void stopResponseThread() {
       LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        while (!mResposeThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // 没有线程操作则把标记位还原
        mResposeThreadFlag = false;
        mResposeThreadExitFlag = true;
        mResponseThread = null;
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        mRequestHandler.removeCallbacksAndMessages(null);
        LogUtils.i("stopResponseThread end");
    }

    public void clearChannelInfoList() {
        if (getmChannelMap() != null) {
            getmChannelMap().clear();
        }
    }
    /**
     * Rebuilds channels 1..channelNum in order, selecting the first choseNum. For (4, 2), channels
     * 1 and 2 are selected and 3 and 4 are not. A choseNum of zero selects none.
     */
    public void initChannelInfo(int channelNum, int choseNum){
        if (getmChannelMap() != null) {
            getmChannelMap().clear();
        } else {
            mChannelMap = new LinkedHashMap<>();
        }
        for (int i = 0; i < channelNum; i++) {
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setChannel(i + 1);
            if (i < choseNum) {
                channelInfo.setSelect(true);
            } else {
                channelInfo.setSelect(false);
            }
            mChannelMap.put(i + 1, channelInfo);
        }
    }
    /**
     * Same rebuild with every channel unselected.
     */
    public void initChannelInfo(int channelNum){
        if (getmChannelMap() != null) {
            getmChannelMap().clear();
        } else {
            mChannelMap = new LinkedHashMap<>();
        }
        for (int i = 0; i < channelNum; i++) {
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setChannel(i + 1);
            channelInfo.setSelect(false);
            mChannelMap.put(i + 1, channelInfo);
        }
    }

    /**
     * Leaves the map untouched when the count is unchanged. Otherwise it records which channel
     * numbers were selected and rebuilds all as unselected. It then reselects those numbers still
     * in range, going by key because the rebuild creates new ChannelInfo objects. With 8 channels,
     * 3 and 7 selected, resizing to 4 keeps only 3 selected.
     */
    public void initRefashChannelInfo(int channelNum, int choseNum){
        if (channelNum == mChannelMap.size()){
            return;
        }
        Map<Integer, ChannelInfo> selectMap = new HashMap<>();
        if (mChannelMap != null){
            for (Map.Entry<Integer, ChannelInfo> map : mChannelMap.entrySet()){
                if (map.getValue().isSelect()){//选中的多个通道需要继续保持选中
                    selectMap.put(map.getKey(), map.getValue());
                }
            }
        }
        initChannelInfo(channelNum);//全部初始化为未选中
        if (selectMap.size() > 0){//选中先前选中的值.
            for (Map.Entry<Integer, ChannelInfo> map : selectMap.entrySet()){
                ChannelInfo channelInfo = mChannelMap.get(map.getKey());
                if (channelInfo != null){
                    channelInfo.setSelect(true);
                }
            }
        }
    }

    /**
     * Only the flags change. mNowShowVideoChannel keeps its old entries until
     * upDataNowShowVideoChannel runs.
     */
    public void setSelectFalseChannelInfo(){
        if (getmChannelMap() != null) {
            for(Map.Entry<Integer, ChannelInfo> map : mChannelMap.entrySet()) {
                map.getValue().setSelect(false);
            }
        }
    }

    public LinkedHashMap<Integer, ChannelInfo> getmChannelMap() {
        return mChannelMap;
    }

    public enum SpliScreen{
        ONE_SCREEN,
        FOUR_SCREEN,
        NINE_SCREEN,
        SIXTEEN_SCREEN,
    }
    /**
     * Insertion order is channel order 1..N after each rebuild, so the shown-channel list comes
     * out in ascending channel number.
     */
    private LinkedHashMap<Integer, ChannelInfo> mChannelMap = new LinkedHashMap<>();

    private int[] mNowSelectVideoIndex = {1, 1};//默认选择一号视频窗口,如果窗口通道号大于等于1024则说明是回放通道窗口
    private List<ChannelInfo> mNowShowVideoChannel = new ArrayList<>(16);
    private SpliScreen mNowShowVideoNumModel = SpliScreen.ONE_SCREEN;
    public SpliScreen getmNowShowVideoNumModel() {
        return mNowShowVideoNumModel;
    }
    /**
     * Also stores the grid value from MainActivity2Utils in CloudEyeAPP.mSplitScreenNum, which
     * initSplitScreenNum reads back.
     */
    public void setmNowShowVideoNumModel(SpliScreen mNowShowVideoNumModel) {
        this.mNowShowVideoNumModel = mNowShowVideoNumModel;
        CloudEyeAPP.mSplitScreenNum = MainActivity2Utils.enumSpliScreenToRanksInt(mNowShowVideoNumModel);
    }

    public List<ChannelInfo> getmNowShowVideoChannel() {
        return mNowShowVideoChannel;
    }

    /**
     * Refills the same list object in place, so a list obtained earlier from
     * getmNowShowVideoChannel reflects the change.
     */
    public List<ChannelInfo> upDataNowShowVideoChannel() {
        mNowShowVideoChannel.clear();
        for (Map.Entry<Integer, ChannelInfo> map : mChannelMap.entrySet()) {
            ChannelInfo channelInfo = map.getValue();
            if (channelInfo.isSelect()) {
                mNowShowVideoChannel.add(channelInfo);
            }
        }
        return mNowShowVideoChannel;
    }

    /**
     * 获取当前选择窗口
     * @return
     */
    public int[] getNowSelectVideoIndex() {
        return mNowSelectVideoIndex;
    }

    /**
     * 设置当前选择窗口
     * @param mNowSelectVideoIndex
     */
    public void setNowSelectVideoIndex(int[] mNowSelectVideoIndex) {
        // Runs before the assignment because resetChannelIsShow needs the old window channel from
        // the current array. The new array is kept by reference.
        resetChannelIsShow(this.mNowSelectVideoIndex[0], mNowSelectVideoIndex[0]);//更新当前显示通道选择树
        this.mNowSelectVideoIndex = mNowSelectVideoIndex;
    }

    /**
     * 设置当前选择窗口
     * @param nowSelectVideoIndex
     */
    public void setNowSelectVideoIndex(int nowSelectVideoIndex) {
        // Overwrites element 0 in place and skips resetChannelIsShow, so channel selection is not
        // updated.
        this.mNowSelectVideoIndex[0] = nowSelectVideoIndex;
    }

    /**
     * 选择其他通道预览时,try-catch异常捕获.
     * @param oldChannel
     * @param newChannel
     */
    private void resetChannelIsShow(int oldChannel, int newChannel) {
        try {
            boolean hasOldChannel = false, hasNewChannel = false;
            for (ChannelInfo channelInfo : mNowShowVideoChannel) {
                if (channelInfo.getChannel() == oldChannel) {
                    hasOldChannel = true;
                }
                if (channelInfo.getChannel() == newChannel) {
                    hasNewChannel = true;
                }
            }
            if (oldChannel < 1024 && newChannel < 1024) { // 实时预览
                if (hasOldChannel && !hasNewChannel) {//上一个正在播放的通道并不是当前被选中的通道,且没有在播放窗口中才会出现,就更换选中状态
                    ChannelInfo temp = mChannelMap.get(oldChannel);
                    if (temp != null) {
                        temp.setSelect(false);
                    }
                    temp = mChannelMap.get(newChannel);
                    if (temp != null) {
                        temp.setSelect(true);
                    }
                    upDataNowShowVideoChannel(); //重置当前显示视频通道
                }
            } else if (oldChannel >= 1024 && newChannel < 1024) {// 上次正在回放
                if (!hasNewChannel) {//当前被选中的通道没有在播放窗口中,就设为选中状态
                    ChannelInfo temp = mChannelMap.get(newChannel);
                    if (temp != null) {
                        temp.setSelect(true);
                    }
                    upDataNowShowVideoChannel(); //重置当前显示视频通道
                }
            }
        }catch (Exception e){
            ErrorCallBackUtil.CallBackError(TAG+":resetChannelIsShow Exception ::"+e.getMessage());
        }
    }

    /**
     * 子类初始化
     */
    @Override
    public void onCreat() {
        // Starts with 128 unselected channels and the split mode from the app-wide setting.
        initChannelInfo(128);
        initSplitScreenNum();
    }
    /**
     * 初始化分屏显示数目
     */
    private void initSplitScreenNum(){
        // Values 1, 3 and 4 map to one, nine and sixteen screens. Any other value falls back to
        // FOUR_SCREEN.
        if (CloudEyeAPP.mSplitScreenNum == 1) {
            mNowShowVideoNumModel = SpliScreen.ONE_SCREEN;
        } else if (CloudEyeAPP.mSplitScreenNum == 3) {
            mNowShowVideoNumModel = SpliScreen.NINE_SCREEN;
        }  else if (CloudEyeAPP.mSplitScreenNum == 4) {
            mNowShowVideoNumModel = SpliScreen.SIXTEEN_SCREEN;
        } else {
            mNowShowVideoNumModel = SpliScreen.FOUR_SCREEN;
        }
    }
    /**
     * 子类特有的启动触发事件
     */
    @Override
    public void onResume() {
        // Polling runs only while the screen is resumed.
        startResponseThread();
    }
    /**
     * 子类特有的暂停触发事件
     */
    @Override
    public void onPause() {
        // Stops polling first, then drops pending requests so no timeout fires while paused.
        stopResponseThread();
        clearRequest();
    }

    @Override
    public void onDestory() {
        clearRequest();
    }

    /**
     * Polls GetResponse(40) while mResposeThreadFlag is set and posts each non-empty reply to
     * mResponesHandler, so parsing happens off this thread. On leaving the loop it sets the exit
     * flag that stopResponseThread waits for.
     */
    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            while (mResposeThreadFlag) {
                String message = CloudEyeAPI.GetResponse(40);
                if (message != null && !TextUtils.isEmpty(message)){
                    mResponesHandler.sendMessage(Message.obtain(null, InternalMessageTypeUtil.SEND_GET_NATIVE_RESPONSE, message));// 发给应答处理Handler
                }
            }
            mResposeThreadExitFlag = true;
        }
    }
}
