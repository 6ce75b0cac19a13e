/*
 * Shows the state of one device channel (number, online/offline status, main and sub stream rates)
 * and lets the user pick another channel to query. The first state comes as JSON in the launching
 * Intent; later states come from the device. A channel pick reaches the handler, which calls
 * getChannelState to send a request and record it in mRequestMap under its sequence number.
 * ResponseThread matches replies to those entries and posts the decoded payload back to the
 * handler, which redraws the views, while CheckRequestThread ages out entries that get no reply.
 * The map and lock are shared by the UI thread and both workers, and onPause stops both workers
 * before onResume starts them again.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.Body;
import com.ml.cloudEye4AIPlus.model.ChannelStateParam;
import com.ml.cloudEye4AIPlus.model.Header;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.RequestTranControl;
import com.ml.cloudEye4AIPlus.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.model.TranControlParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class ChannelStateActivity extends BaseActivity implements View.OnClickListener
{
    ImageView mBackImageView;                                   // 返回
    ImageView mChanImageView;
    TextView mChanTextView;                                     // 通道数
    TextView mChanStateTextView;                                // 通道状态
    TextView mMainStreamTextView;                               // 主码流
    TextView mSubStreamTextView;                                // 子码流
    LinearLayout mSubStreamLayout;
    LinearLayout mMainStreamLayout;
    LinearLayout mChanStateLayout;
    TextView mChanTextViewt;
    TextView mChanStateTextViewt;
    TextView mMainStreamTextViewt;
    TextView mSubStreamTextViewt;

    /**
     * Run flags are cleared by stopResponseThread to ask the worker loops to end. Exit flags are
     * set by each worker as its last step so the stopper can wait for it. Both kinds are volatile
     * booleans shared across threads.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;

    /**
     * Exit flags start true, so stopResponseThread returns at once if the workers were never
     * started.
     */
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    /**
     * A non-null reference also marks that worker as running; stopResponseThread resets both to
     * null so the next startResponseThread creates fresh ones.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Built with the activity, so the Handler's no-argument constructor binds it to the looper of
     * the thread creating the activity; view updates from the workers go through it.
     */
    DeviceChanStateHandler mDeviceChanStateHandler = new DeviceChanStateHandler(this);

    /**
     * Pending requests keyed by the string form of the SDK sequence number, e.g. sequence 17 is
     * stored under "17".
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();
    /**
     * Fair lock that makes send-and-record, match-and-remove and the timeout sweep each atomic
     * across the UI thread and the two workers.
     */
    private ReentrantLock mLock4RequestMap = new ReentrantLock(true);

    /**
     * Highest channel number the user may pick; the handler rejects picks outside 1..mChanNum.
     */
    int mChanNum = 0;
    /**
     * Device id string from the Intent, turned into the SDK's numeric id by CloudEyeAPP.getUserId
     * when a request is sent.
     */
    String mCurUid = null;

    /**
     * Last channel state shown, replaced by each reply; init redraws from it, so a resume shows
     * the latest received state.
     */
    ChannelStateParam mChannelStateParam = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = null;

        // 通过activity的Intent获得通过入参传递过来的Bundle
        Intent intent= getIntent();
        if(intent != null)
        {
            bundle = intent.getExtras( );     //获得Bundle
        }

        // A missing ChanNum reads as 0, which makes the handler reject every channel pick.
        if(bundle != null)
        {
            // 通过Bundle获得数据
            mChanNum = bundle.getInt("ChanNum");
            mCurUid = bundle.getString("DevUid");

            String strChanState = bundle.getString("ChanState");

            if(strChanState != null)
            {
                Gson gson = new Gson();
                // Parsed before setContentView and init so init can fill the views from it;
                // without ChanState the views keep their layout text.
                mChannelStateParam = gson.fromJson(strChanState, ChannelStateParam.class);
            }
        }


        // Must run before init, whose findViewById calls need the inflated layout.
        setContentView(R.layout.device_chan_state);

        init();
    }

    /**
     * Runs from both onCreate and onResume, so it looks up views, redraws and sets listeners each
     * time; startResponseThread's null checks keep the second call from creating duplicate
     * workers.
     */
    public void init()
    {
        // 加载view
        mChanTextView = (TextView)findViewById(R.id.chan_state_tv1);
        mChanStateTextView = (TextView)findViewById(R.id.chan_state_tv2);
        mMainStreamTextView = (TextView)findViewById(R.id.chan_state_tv3);
        mSubStreamTextView = (TextView)findViewById(R.id.chan_state_tv4);
        mBackImageView = (ImageView)findViewById(R.id.chan_state_back);
        mChanImageView = (ImageView)findViewById(R.id.chan_state_iv);
        mChanTextViewt = (TextView)findViewById(R.id.chan_state_tvt1);
        mChanStateTextViewt = (TextView)findViewById(R.id.chan_state_tvt2);
        mMainStreamTextViewt = (TextView)findViewById(R.id.chan_state_tvt3);
        mSubStreamTextViewt = (TextView)findViewById(R.id.chan_state_tvt4);
        mChanStateLayout = (LinearLayout)findViewById(R.id.chan_state_ly2);
        mMainStreamLayout = (LinearLayout)findViewById(R.id.chan_state_ly3);
        mSubStreamLayout = (LinearLayout)findViewById(R.id.chan_state_ly4);



        if (null != mChannelStateParam && null != mChannelStateParam.getBody()) {
            mChanTextView.setText(mChannelStateParam.getBody().getChannel() + "");

            // Status 1 shows online and 0 shows offline; any other value leaves the previous text
            // in place.
            if (mChannelStateParam.getBody().getStatus() == 1)
            {
                mChanStateTextView.setText(getString(R.string.online));              // 在线

            }
            else if (mChannelStateParam.getBody().getStatus() == 0)
            {
                mChanStateTextView.setText(getString(R.string.offline));              // 离线
            }

            mMainStreamTextView.setText(mChannelStateParam.getBody().getMainRate());
            mSubStreamTextView.setText(mChannelStateParam.getBody().getSubRate());
        }

        // 设置点击处理函数
        mChanTextView.setOnClickListener(this);
        mChanStateTextView.setOnClickListener(this);
        mMainStreamTextView.setOnClickListener(this);
        mSubStreamTextView.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        mChanTextViewt.setOnClickListener(this);
        mChanStateLayout.setOnClickListener(this);
        mMainStreamLayout.setOnClickListener(this);
        mSubStreamLayout.setOnClickListener(this);
        mChanImageView.setOnClickListener(this);


        // After onPause has stopped the workers, this call in onResume starts new ones.
        startResponseThread();


    }

    @Override
    protected void onResume()
    {
        super.onResume();

        init();
    }
    @Override
    protected void onPause()
    {
        super.onPause();

        // Blocks until both workers have left their loops, then drops all pending requests.
        stopResponseThread();

        // 日志同步到文件
        AppUtil.saveLog();

        ShowLoadWindowUtil.dismiss();
    }

    protected void onStop()
    {
        super.onStop();

    }

    @Override
    public void onClick(View view) {
        // Any open text popup is closed first, whichever view was clicked.
        if (null != Popup4PortraitUtil.mTextWindow) {
            // 关闭对话框
            Popup4PortraitUtil.mTextWindow.dismiss();
        }

        // The value views chan_state_tv2 to tv4 have listeners but no case here, so a click on
        // them only closes the popup.
        switch (view.getId()) {
            // 返回
            case R.id.chan_state_back: {
                // The loading dialog is shown after finish while the activity is being torn down;
                // onBackPressed does the same.
                finish();
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, ChannelStateActivity.this, getString(R.string.string_destroy));

                break;
            }

            case R.id.chan_state_tv1:
            // The picker gets mDeviceChanStateHandler and the current channel text, and the
            // handler's message 512 case reads the chosen channel from a Bundle key "ChanNo".
            case R.id.chan_state_iv: {
                // 选择通道
                Popup4PortraitUtil.initSwitchChanWindow2(ChannelStateActivity.this, mDeviceChanStateHandler, mChanNum, R.string.channel_describe, mChanTextView.getText().toString());

                break;
            }
            // Each of these cases opens a popup whose title is the label view's text and whose
            // body is the matching value view's text.
            case R.id.chan_state_tvt1: {
              TextView textView = mChanTextViewt;

              String strTitle = textView.getText().toString();
              String strText = mChanTextView.getText().toString();
              String strOk = "ok";

              Popup4PortraitUtil.initTextWindow2(ChannelStateActivity.this, strTitle, strText, strOk);

              break;
            }
            case R.id.chan_state_ly2: {
                TextView textView = mChanStateTextViewt;
                String strTitle = textView.getText().toString();
                String strText = mChanStateTextView.getText().toString();
                String strOk = "ok";

                Popup4PortraitUtil.initTextWindow2(ChannelStateActivity.this, strTitle, strText, strOk);

                break;
            }
            case R.id.chan_state_ly3: {
                TextView textView = mMainStreamTextViewt;
                String strTitle = textView.getText().toString();
                String strText = mMainStreamTextView.getText().toString();
                String strOk = "ok";

                Popup4PortraitUtil.initTextWindow2(ChannelStateActivity.this, strTitle, strText, strOk);

                break;
            }
            case R.id.chan_state_ly4: {
                TextView textView = mSubStreamTextViewt;
                String strTitle = textView.getText().toString();
                String strText = mSubStreamTextView.getText().toString();
                String strOk = "ok";

                Popup4PortraitUtil.initTextWindow2(ChannelStateActivity.this, strTitle, strText, strOk);

                break;
            }
        }
    }

    // 启动回应线程
    public void startResponseThread()
    {
        LogUtils.i("startResponseThread begin");

        // The null check makes repeated calls start at most one ResponseThread and one
        // CheckRequestThread.
        if (null == mResponseThread) {
            mResposeThreadFlag = true;
            // Cleared before the thread starts so a stop issued right away still waits for this
            // worker.
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            (new Thread(mResponseThread)).start();
        }

        if (null == mCheckRequestThread) {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;

            mCheckRequestThread = new CheckRequestThread();
            (new Thread(mCheckRequestThread)).start();
        }

        LogUtils.i("startResponseThread end");
    }

    // 停止回应线程
    public void stopResponseThread()
    {
        LogUtils.i("stopResponseThread begin");

        // Clearing the run flags only asks the loops to end; each loop notices at its next pass,
        // so ResponseThread may first finish its current GetResponse call.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        // Polls every 40 ms until ResponseThread sets its exit flag as its last step, so the
        // caller's thread blocks for that long.
        while (!mResposeThreadExitFlag) {
            try {
                Thread.sleep(40);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while (!mCheckResponseThreadExitFlag) {
            try {
                Thread.sleep(40);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Leaves the flags in the never-started state so a later startResponseThread or
        // stopResponseThread behaves as on first use.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;

        mResponseThread = null;
        mCheckRequestThread = null;

        // Clearing under the lock drops every pending request, so a late reply with an old
        // sequence number finds no match and is ignored.
        mLock4RequestMap.lock();

        mRequestMap.clear();

        mLock4RequestMap.unlock();

        LogUtils.i("stopResponseThread end");
    }

    /**
     * Returns true once the request is sent and recorded, false when TranControl returns 0; the
     * handler ignores the result.
     */
    public boolean getChannelState(long nCurUid, int cmd, int nCurChan)
    {
        int[] lpSeqNo = new int[1];

        Gson gson = new Gson();

        Header header = new Header();
        Body body = new Body();

        header.setCmd(cmd);
        body.setChannel(nCurChan);

        RequestTranControl requestTranControl = new RequestTranControl();

        requestTranControl.setHeader(header);
        requestTranControl.setBody(body);

        // The request is JSON of the header with cmd and the body with the channel,
        // Base64-encoded, then wrapped with its encoded length into a second JSON object.
        String strJson = gson.toJson(requestTranControl) ;

        String strBinaryData = AppUtil.Base64Encode(strJson);

        TranControlParam tranControlParam = new TranControlParam();

        // DataSize is the Base64 text length, e.g. 12 input bytes become 16 characters and
        // DataSize 16.
        tranControlParam.setDataSize(strBinaryData.length());
        tranControlParam.setBinaryData(strBinaryData);

        String strParam = gson.toJson(tranControlParam);

        mLock4RequestMap.lock();
        // lpSeqNo is a one-element array the SDK fills with the sequence number that its reply
        // will carry.
        int nRet = CloudEyeAPI.TranControl(nCurUid, strParam, lpSeqNo);
        if(nRet == 0)
        {
            mLock4RequestMap.unlock();
            LogUtils.e(AppUtil.getTopStackInfo() + "=getChannelState=][" + mCurUid + "][" + nCurChan + "][");

            return false;
        }

        RequestParam request = new RequestParam();

        // Opt 7 routes the reply to the channel-state case in ResponseThread.
        request.setOpt(7);
        request.setChannel(nCurChan);
        request.setStreamType(0);
        request.setSeqno(lpSeqNo[0]);
        request.setCtrlCmd(cmd);
        request.setCtrlParam(nCurChan);
        request.setScreenStatus(0);
        // Time 0 starts the timeout counter that CheckRequestThread raises once per pass.
        request.setTime(0);

        String strSeqNo = String.valueOf(lpSeqNo[0]);

        // The lock is held from before TranControl, so a reply waits for this put.
        mRequestMap.put(strSeqNo, request);

        mLock4RequestMap.unlock();

        return true;
    }

    // 请求超时检查线程
    public class CheckRequestThread implements Runnable
    {
        @Override
        public void run()
        {
            // Each pass, under the lock, raises every entry's time by one and removes the entries
            // that passed the limit, then sleeps one second.
            while(mCheckResponseThreadFlag)
            {
                // Expired keys are gathered here and removed after the scan, still under the lock.
                ConcurrentHashMap<String, RequestParam> removeMap = new ConcurrentHashMap<String, RequestParam>();

                mLock4RequestMap.lock();

                for (Map.Entry<String,RequestParam> entry : mRequestMap.entrySet())
                {
                    String key = entry.getKey();
                    RequestParam request = entry.getValue();

                    int time = request.getTime();

                    // Starting from 0 an entry reaches 46 on the 46th pass and is removed on the
                    // 47th, about 46 seconds after its first check.
                    if (time > 45)
                    {
                        removeMap.put(key, request);
                    }
                    else
                    {
                        time ++;
                        request.setTime(time);
                        mRequestMap.replace(key, request);
                    }
                }

                for (Map.Entry<String,RequestParam> entry : removeMap.entrySet())
                {
                    String key = entry.getKey();

                    mRequestMap.remove(key);
                }

                mLock4RequestMap.unlock();

                try {
                    // Sleeping outside the lock lets the other threads use the map between passes.
                    Thread.sleep(1 * 1000);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            mCheckResponseThreadExitFlag = true;
        }
    }

    // 回应线程
    public class ResponseThread implements Runnable
    {
        @Override
        public void run()
        {
            // Polls the SDK with GetResponse(40); a null or empty result just starts the next
            // pass, so the run flag is rechecked often.
            while(mResposeThreadFlag)
            {
                String strResponse = CloudEyeAPI.GetResponse(40);
                if(strResponse == null || TextUtils.isEmpty(strResponse))
                {
                    continue;
                }

                Gson gson = new Gson();

                // Only the header is read here, to find the sequence number, result and command;
                // the full body is parsed later only for matching opt 7 replies.
                Responsev2Param responsev2Param = Responsev2Param.parse(strResponse);
                if (null == responsev2Param) {
                    continue;
                }

                int nSeqNo = responsev2Param.getHeader().getSeqNo();
                int nResult = responsev2Param.getHeader().getResult();
                int nCmd = responsev2Param.getHeader().getCmd();

                String strSeqNo = String.valueOf(nSeqNo);

                // Looking up and removing under the lock means a reply is handled once and cannot
                // race with the timeout sweep or with a request still being recorded.
                mLock4RequestMap.lock();

                RequestParam request = mRequestMap.get(strSeqNo);
                if(request == null)
                {
                    mLock4RequestMap.unlock();
                    continue;
                }

                mRequestMap.remove(strSeqNo);

                mLock4RequestMap.unlock();

                // Handling runs outside the lock so slow parsing does not block requests or the
                // sweep.
                switch (request.getOpt())
                {
                    case 7: {
                        if (nResult == 0) {
                            // Only replies with result 0 and command CloudSdk_Message_TranControl carry channel data.
                            // Other commands for an opt 7 request are dropped.
                            if (nCmd == CloudEyeAPI.CloudSdk_Message_TranControl) {

                                Responsev24TranControl responsev24TranControl =
                                        gson.fromJson(strResponse, Responsev24TranControl.class);

                                if (null != responsev24TranControl && null != responsev24TranControl.getParam()) {
                                    String strData = responsev24TranControl.getParam().getBinaryData();
                                    int nDataSize = responsev24TranControl.getParam().getDataSize();

                                    // The payload is used only if DataSize is positive and fits in
                                    // BinaryData; e.g. DataSize 16 with 20 characters keeps the
                                    // first 16, while DataSize 24 drops the reply.
                                    if (null != strData && nDataSize > 0 && nDataSize <= strData.length()) {
                                        strData = strData.substring(0, nDataSize);

                                        Message msg = new Message();

                                        msg.what = 209;

                                        msg.obj = AppUtil.Base64Decode(strData);

                                        // Message 209 carries the decoded JSON to the handler,
                                        // which parses it as ChannelStateParam and updates the
                                        // views.
                                        mDeviceChanStateHandler.sendMessage(msg);

                                    }
                                }
                            }
                        }

                        break;
                    }

                    default: {
                        break;
                    }
                }
            }

            // Set as the last step so stopResponseThread knows this worker has ended.
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Handles 512 to request a channel's state and 209 to show a received state.
     */
    private class DeviceChanStateHandler extends Handler
    {
        private final WeakReference<ChannelStateActivity> deviceChanStateActivity;

        public DeviceChanStateHandler(ChannelStateActivity activity)
        {
            // Kept as a weak reference, although handleMessage uses the outer activity's fields
            // directly.
            deviceChanStateActivity = new WeakReference<ChannelStateActivity>(activity);
        }

        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                // 切换通道
                case 512: {
                    Bundle bundle = msg.getData();
                    int nChanNo = bundle.getInt("ChanNo");

                    // A numeric id of 0 from getUserId stops the request.
                    long nCurUid = CloudEyeAPP.getUserId(mCurUid);
                    if(nCurUid == 0)
                    {
                        break;
                    }

                    // Only channels 1..mChanNum are sent; e.g. with four channels a pick of 0 or 5
                    // is ignored.
                    if (nChanNo < 1 || nChanNo > mChanNum)
                    {
                        break;
                    }

                    // The reply arrives later through ResponseThread as message 209.
                    getChannelState(nCurUid, CloudEyeAPI.CloudSdk_Get_ChannelState, nChanNo);

                    break;
                }

                // 通道状态数据
                case 209: {
                    Gson gson = new Gson();

                    // Replaces the stored state, so a later init shows this reply and not the
                    // Intent's state.
                    mChannelStateParam = gson.fromJson(msg.obj.toString(), ChannelStateParam.class);
                    if (null != mChannelStateParam && null != mChannelStateParam.getBody()) {
                        mChanTextView.setText(mChannelStateParam.getBody().getChannel() + "");

                        // The same status mapping as init: 1 online, 0 offline, other values keep
                        // the old text.
                        if (mChannelStateParam.getBody().getStatus() == 1)
                        {
                            mChanStateTextView.setText(getString(R.string.online));              // 在线

                        } else if (mChannelStateParam.getBody().getStatus() == 0)
                        {
                            mChanStateTextView.setText(getString(R.string.offline));              // 离线
                        }

                        mMainStreamTextView.setText(mChannelStateParam.getBody().getMainRate());
                        mSubStreamTextView.setText(mChannelStateParam.getBody().getSubRate());

                    }

                    break;
                }

            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // The loading dialog follows finish, as in the back button case of onClick.
        finish();
        ShowLoadWindowUtil.showLoadDialogPB(0.5f, ChannelStateActivity.this, getString(R.string.string_destroy));
    }
}
