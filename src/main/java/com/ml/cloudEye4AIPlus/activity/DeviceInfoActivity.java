/*
 * Shows a device's information menu and turns each tapped entry into a request to the device,
 * opening a detail screen with the decoded reply. A tap builds a JSON command, Base64-encodes it,
 * sends it through CloudEyeAPI.TranControl and files the returned sequence number in mRequestMap.
 * ResponseThread polls CloudEyeAPI.GetResponse, matches each reply to its pending entry by
 * sequence number and passes the payload to DeviceInfoHandler, which starts the detail activity on
 * the UI thread. CheckRequestThread ages every pending entry once a second and drops those left
 * unanswered. Both threads start in init and stop in onPause, and the map is shared under
 * mLock4RequestMap.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.adapter.DeviceInfoAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.Body;
import com.ml.cloudEye4AIPlus.model.Header;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.RequestTranControl;
import com.ml.cloudEye4AIPlus.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.model.TranControlParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Each list row stands for one function code from mFuncValueList, and the activity itself handles
 * row taps.
 */
public class DeviceInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    ListView mListView;

    /**
     * Device id from the launching intent; it is used to look up the session id and is passed on
     * to every detail screen.
     */
    String mDevUid;
    /**
     * Only forwarded to the basic-info and channel-state screens; no request here uses it.
     */
    int mChanNum;
    /**
     * Function codes, one per list row. onCreate replaces this list with the intent's "FuncValue"
     * extra when a bundle is present, so it can become null.
     */
    ArrayList<Integer> mFuncValueList = new ArrayList<Integer>();

    //请求类型
    private final static int REQUEST_TYPE_DEV_BASIC_INFO = 6; //获取设备基本信息
    private final static int REQUEST_TYPE_DEV_CHAN_STATE = 7; //获取通道状态
    private final static int REQUEST_TYPE_DEV_INTERFACE_CAPABILITY =8; //获取网络接口能力
    private final static int REQUEST_TYPE_DEV_DISK_INFO =9; //请求硬盘信息

    //设备能力集查询
    private final static int CMD_GET_DEV_BASIC_INFO = 0x1002; //获取设备基本信息
    private final static int CMD_GET_CHAN_STATE = 0x1003; //获取通道状态
    private final static int CMD_GET_INTERFACE_CAPABILITY = 0x1006; //获取网络接口能力
    private final static int CMD_GET_DISK_INFO = 0x1005; //请求硬盘信息

    /**
     * Run flags: the threads loop while these are true, and stopResponseThread clears them.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    /**
     * Exit flags start true, meaning no thread is running. startResponseThread sets them false,
     * and each thread sets its own back to true as its loop ends.
     */
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    /**
     * A null here means the thread is not running, which lets startResponseThread skip a thread
     * that already exists.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;

    /**
     * Created when the activity is constructed, on the main thread, so its messages are handled on
     * the UI thread.
     */
    DeviceInfoHandler mDeviceInfoHandler = new DeviceInfoHandler(this);
    /**
     * Pending requests keyed by the sequence number as text. Entries are put by the get methods,
     * removed by ResponseThread when a reply matches and by CheckRequestThread on timeout, and
     * cleared in stopResponseThread.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();

    /**
     * Held around each scan, lookup or removal on mRequestMap, so the timeout pass and a reply
     * match never act on the same entry at once.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true); //公平锁

    ImageView mBackImageView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = null;
        if(intent!=null)
        {
            bundle = intent.getExtras();
        }

        if(bundle!=null)
        {
            mDevUid = bundle.getString("DevUid");
            mChanNum = bundle.getInt("ChanNum");
            // When the extras are missing, the three fields keep their defaults: null id, zero
            // channels, empty list.
            mFuncValueList = bundle.getIntegerArrayList("FuncValue");
        }

        setContentView(R.layout.device_info);

        // init also runs again from onResume. On first launch it therefore runs twice, and the
        // null checks in startResponseThread keep that from starting a second pair of threads.
        init();
    }

    /**
     * Rebuilds the adapter and listeners on each call, so the list reflects the current
     * mFuncValueList after every resume.
     */
    public void   init()
    {

        mListView = (ListView)findViewById(R.id.device_info_lv);
        DeviceInfoAdapter deviceInfoAdapter = new DeviceInfoAdapter(this,mFuncValueList);
        mListView.setAdapter(deviceInfoAdapter);
        mListView.setOnItemClickListener(this);

        mBackImageView = (ImageView)findViewById(R.id.device_info_back);
        // Back icon: it does the same thing as onBackPressed.
        mBackImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Starts the device manager screen only when it is not already in the activity
                // stack, so going back never stacks a second copy.
                boolean status = AppUtil.isExistActivity(DeviceManageActivity2.class,DeviceInfoActivity.this);
                if(status == false)
                {
                    Intent intent = new Intent(DeviceInfoActivity.this, DeviceManageActivity2.class);
                    startActivity(intent);
                    //实现Activity页面跳转之间的动画切换效果
                    overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                }

                finish();
                // This loading dialog is closed by ShowLoadWindowUtil.dismiss in onPause, which
                // runs while the activity finishes.
                ShowLoadWindowUtil.showLoadDialogPB(0.5f,DeviceInfoActivity.this,getString(R.string.string_destroy));
            }
        });

        // Threads must be running before any row is tapped, or no reply would be read.
        startResponseThread(); //启动响应线程
    }

    /**
     * super.onBackPressed is never called, so finish below is the only thing that closes this
     * screen.
     */
    @Override
    public void onBackPressed()
    {
        boolean status = AppUtil.isExistActivity(DeviceManageActivity2.class,DeviceInfoActivity.this);
        if(status == false)
        {
            Intent intent = new Intent(DeviceInfoActivity.this, DeviceManageActivity2.class);
            startActivity(intent);
            //实现Activity页面跳转之间的动画切换效果
            overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
        }

        finish();

        ShowLoadWindowUtil.showLoadDialogPB(0.5f,DeviceInfoActivity.this,getString(R.string.string_destroy));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Restarts the response threads that onPause stopped, because stopResponseThread nulls
        // both thread fields.
        init();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Blocks the UI thread until both threads report exit. CheckRequestThread sleeps 1000 ms
        // between passes, so this can take up to about a second.
        stopResponseThread();

        //立即保存日志
        AppUtil.saveLog();


        // Also closes the request dialog shown in onItemClick when the detail screen opens,
        // because starting it pauses this one.
        ShowLoadWindowUtil.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Needs a non-empty list. A null list takes the else branch and shows the invalid-function
        // toast.
        if(mFuncValueList!=null &&  mFuncValueList.size()>0 && mFuncValueList.size()>=position)
        {
            // A session id of 0 is treated as device offline, and no request is sent.
            long userId = CloudEyeAPP.getUserId(mDevUid);
            if(userId == 0)
            {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                return;
            }
            // The function code at the tapped row chooses the request, and any other code does
            // nothing. For example, a row holding CloudSdk_DevInfo4Sub_Interface sends the network interface query.
            switch(mFuncValueList.get(position))
            {
                case CloudEyeAPI.CloudSdk_DevInfo4Sub_BasicInfo:
                    getDevBasicInfo(userId, CMD_GET_DEV_BASIC_INFO);
                    // The dialog is shown after the send, whatever it returns.
                    ShowLoadWindowUtil.showLoadDialogPB(0.5f, DeviceInfoActivity.this,getString(R.string.string_info_request));
                    break;
                case CloudEyeAPI.CloudSdk_DevInfo4Sub_ChannelState:
                    getChannelState(userId,CMD_GET_CHAN_STATE,1);
                    ShowLoadWindowUtil.showLoadDialogPB(0.5f, DeviceInfoActivity.this,getString(R.string.string_info_request));
                    break;
                case CloudEyeAPI.CloudSdk_DevInfo4Sub_Interface:
                    getInterfaceCapability(userId, CMD_GET_INTERFACE_CAPABILITY);
                    ShowLoadWindowUtil.showLoadDialogPB(0.5f, DeviceInfoActivity.this,getString(R.string.string_info_request));
                    break;
                case CloudEyeAPI.CloudSdk_DevInfo4Sub_DiskInfo:
                    getDiskInfo(userId, CMD_GET_DISK_INFO);
                    ShowLoadWindowUtil.showLoadDialogPB(0.5f, DeviceInfoActivity.this,getString(R.string.string_info_request));
                    break;
                default:
                    break;
            }
        }
        else
        {
            AppUtil.showToast(getString(R.string.invalid_func_describe));
        }
    }

    /**
     * Sends the basic-info query and records it as pending. It returns true only when TranControl
     * returns nonzero, which this code treats as sent; in that case one entry keyed by the
     * returned sequence number is added to mRequestMap.
     */
    public boolean getDevBasicInfo( long userID, int cmd){
        boolean result = false;

        int[] seqno = new int[1];  //一定要使用数组的方式去传递，否则拿不到返回值的
        Gson gson = new Gson();
        Header header = new Header();
        Body body = new Body();

        header.setCmd(cmd);

        RequestTranControl requestTranControl = new RequestTranControl();
        requestTranControl.setHeader(header);
        requestTranControl.setBody(body);

        // Two layers: the header-and-body JSON is Base64-encoded and then wrapped in a
        // TranControlParam, which is serialized to JSON again.
        String jsonString = gson.toJson(requestTranControl);
        String inputJsonString = AppUtil.Base64Encode(jsonString);

        TranControlParam tranControlParam = new TranControlParam();
        // The size is the length of the Base64 text, not of the raw JSON.
        tranControlParam.setDataSize(inputJsonString.length());
        tranControlParam.setBinaryData(inputJsonString);

        String cmdParam = gson.toJson(tranControlParam);

        // TranControl writes the sequence number into seqno[0], and that number is how the reply
        // is matched later.
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControl(userID, cmdParam, seqno);
        // Here a zero return means failure, so nothing is stored and false is returned.
        if(ret!=0)
        {
            result = true;
        }
        else
        {
            mLock4RequestMap.unlock();
            result = false;
            LogUtils.e(AppUtil.getTopStackInfo() + "=getDevBasicInfo=]["+ mDevUid +"]["+ userID +"][");
            return result;
        }

        // Opt tells ResponseThread which handler to use, and a time of 0 starts the timeout count
        // kept by CheckRequestThread.
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(REQUEST_TYPE_DEV_BASIC_INFO);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqno[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        // If the same sequence number comes back again, this put replaces the older pending entry.
        String seqNoStr = String.valueOf(seqno[0]);

        mRequestMap.put(seqNoStr, requestParam);
        mLock4RequestMap.unlock();


        return result;
    }

    /**
     * Same send-and-record sequence as getDevBasicInfo, but the body also carries chanNum. The
     * only caller passes 1, so only channel 1 is queried.
     */
    public boolean getChannelState( long userID,int cmd,int chanNum ){
        boolean result = false;

        int[] seqno = new int[1];  //一定要使用数组的方式去传递，否则拿不到返回值的
        Gson gson = new Gson();
        Header header = new Header();
        Body body = new Body();

        header.setCmd(cmd);
        body.setChannel(chanNum);

        RequestTranControl requestTranControl = new RequestTranControl();
        requestTranControl.setHeader(header);
        requestTranControl.setBody(body);

        String jsonString = gson.toJson(requestTranControl);
        String inputJsonString = AppUtil.Base64Encode(jsonString);

        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(inputJsonString.length());
        tranControlParam.setBinaryData(inputJsonString);

        String cmdParam = gson.toJson(tranControlParam);
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControl(userID, cmdParam, seqno);
        if(ret!=0)
        {
            result = true;
        }
        else
        {
            mLock4RequestMap.unlock();
            result = false;
            LogUtils.e(AppUtil.getTopStackInfo() + "=getChannelState=][" + mDevUid + "][" +chanNum+"][" + userID);
            return result;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(REQUEST_TYPE_DEV_CHAN_STATE);
        // The channel is stored both as channel and as control parameter. ResponseThread only
        // reads opt from this entry.
        requestParam.setChannel(chanNum);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqno[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(chanNum);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        String seqNoStr = String.valueOf(seqno[0]);
        mRequestMap.put(seqNoStr, requestParam);
        mLock4RequestMap.unlock();

        return result;
    }

    /**
     * Same sequence as getDevBasicInfo with an empty body, recorded under
     * REQUEST_TYPE_DEV_INTERFACE_CAPABILITY.
     */
    public boolean getInterfaceCapability( long userID,int cmd){
        boolean result = false;

        int[] seqno = new int[1];  //一定要使用数组的方式去传递，否则拿不到返回值的
        Gson gson = new Gson();
        Header header = new Header();
        Body body = new Body();

        header.setCmd(cmd);

        RequestTranControl requestTranControl = new RequestTranControl();
        requestTranControl.setHeader(header);
        requestTranControl.setBody(body);

        String jsonString = gson.toJson(requestTranControl);
        String inputJsonString = AppUtil.Base64Encode(jsonString);

        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(inputJsonString.length());
        tranControlParam.setBinaryData(inputJsonString);

        String cmdParam = gson.toJson(tranControlParam);
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControl(userID, cmdParam, seqno);
        if(ret!=0)
        {
            result = true;
        }
        else
        {
            mLock4RequestMap.unlock();
            result = false;
            LogUtils.e(AppUtil.getTopStackInfo() + "=getInterfaceCapability=][" + mDevUid + "][" +cmd+"][" + userID);
            return result;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(REQUEST_TYPE_DEV_INTERFACE_CAPABILITY);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqno[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        String seqNoStr = String.valueOf(seqno[0]);
        mRequestMap.put(seqNoStr, requestParam);
        mLock4RequestMap.unlock();

        return result;
    }

    /**
     * Same sequence as getDevBasicInfo with an empty body, recorded under
     * REQUEST_TYPE_DEV_DISK_INFO.
     */
    public boolean getDiskInfo( long userID,int cmd){
        boolean result = false;

        int[] seqno = new int[1];  //一定要使用数组的方式去传递，否则拿不到返回值的
        Gson gson = new Gson();
        Header header = new Header();
        Body body = new Body();

        header.setCmd(cmd);

        RequestTranControl requestTranControl = new RequestTranControl();
        requestTranControl.setHeader(header);
        requestTranControl.setBody(body);

        String jsonString = gson.toJson(requestTranControl);
        String inputJsonString = AppUtil.Base64Encode(jsonString);

        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(inputJsonString.length());
        tranControlParam.setBinaryData(inputJsonString);

        String cmdParam = gson.toJson(tranControlParam);
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControl(userID, cmdParam, seqno);
        if(ret!=0)
        {
            result = true;
        }
        else
        {
            mLock4RequestMap.unlock();
            result = false;
            LogUtils.e(AppUtil.getTopStackInfo() + "=getDiskInfo=][" + mDevUid + "][" +cmd+"][" + userID);
            return result;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(REQUEST_TYPE_DEV_DISK_INFO);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqno[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        String seqNoStr = String.valueOf(seqno[0]);
        mRequestMap.put(seqNoStr, requestParam);
        mLock4RequestMap.unlock();


        return result;
    }


    /**
     * Each thread is started only when its field is null. Run flags are set before start so that
     * the loops do not exit on their first check.
     */
    public void startResponseThread()
    {
        LogUtils.i("startResponseThread begin");
        if(mResponseThread == null)
        {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;

            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }

        if(mCheckRequestThread == null)
        {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;

            mCheckRequestThread = new CheckRequestThread();
            new Thread(mCheckRequestThread).start();
        }

        LogUtils.i("startResponseThread end");
    }

    /**
     * Clears the run flags, then waits in 40 ms steps for each thread to report exit. After that
     * it resets the fields so the next startResponseThread creates fresh threads, and drops every
     * pending request.
     */
    public void stopResponseThread()
    {
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        while(mResposeThreadExitFlag == false)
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
        while(mCheckResponseThreadExitFlag == false)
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
        // After the waits the fields are reset to the idle state: flags false, exit flags true,
        // threads null.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;

        // Replies to requests cleared here find no entry, and ResponseThread skips them after a
        // restart.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();

        LogUtils.i("stopResponseThread end");
    }

    /**
     * Timeout sweeper that runs about once a second while mCheckResponseThreadFlag is true.
     */
    public class CheckRequestThread implements Runnable
    {
        @Override
        public void run()
        {
            while(mCheckResponseThreadFlag)
            {

                // Keys are gathered first and removed after the scan, not while iterating.
                ConcurrentHashMap<String, RequestParam> removeMap = new ConcurrentHashMap<String, RequestParam>();

                // The whole age-and-remove pass runs under the lock, so a reply cannot be matched
                // partway through it.
                mLock4RequestMap.lock();
                for(Map.Entry<String, RequestParam> entry : mRequestMap.entrySet())
                {
                    String key = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int time = requestParam.getTime();
                    // An entry is dropped on the pass after its count passes 45. Trace from 0:
                    // passes 1 to 46 raise it to 46, and pass 47 removes it, about 47 seconds
                    // after the send.
                    if(time>45) //45秒没有回复，认为这个请求失败
                    {
                        removeMap.put(key, requestParam);
                    }
                    else
                    {
                        time++;
                        requestParam.setTime(time);
                        // The entry is changed in place through setTime, so this replace puts back
                        // the same object.
                        mRequestMap.replace(key, requestParam);
                    }
                }

                for(Map.Entry<String, RequestParam> entry : removeMap.entrySet())
                {
                    String key = entry.getKey();

                    mRequestMap.remove(key);
                }
                mLock4RequestMap.unlock();

                // The temporary map is rebuilt on every pass anyway.
                removeMap.clear();

                try
                {
                    // The one-second sleep sets the unit of the count above, and an interrupt only
                    // logs, so the loop carries on.
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            // Lets stopResponseThread end its wait on this thread.
            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * Unpacks a matched basic-info reply and posts the decoded text to the UI thread as message
     * 208. Any null object or size out of range is dropped without a message.
     */
    public void OnBasicInfoRes(String jsonString)
    {
        Gson gson = new Gson();

        // The full reply JSON is parsed again, this time as Responsev24TranControl, to reach the
        // param holding the data.
        Responsev24TranControl responseParam24TranControl = gson.fromJson(jsonString, Responsev24TranControl.class);
        if(responseParam24TranControl == null)
        {
            return;
        }

        Responsev24TranControl.Param param = responseParam24TranControl.getParam();
        if(param == null)
        {
            return;
        }

        String binaryData = param.getBinaryData();
        if(binaryData!=null)
        {
            int dataSize = param.getDataSize();
            // The size must be 1 to the data length. For example, data of length 12 with size 8
            // uses the first 8 characters, while size 0 or 13 sends nothing.
            if(dataSize>0 && dataSize<=binaryData.length())
            {
                // Only the first dataSize characters are decoded, and anything after them is
                // ignored.
                String base64String = binaryData.substring(0,dataSize);

                String string = AppUtil.Base64Decode(base64String);

                // The decode runs on ResponseThread, but the screen change must happen on the UI
                // thread, so the text is handed over through the handler.
                Message message = new Message();
                message.what = 208;
                message.obj = string;
                mDeviceInfoHandler.sendMessage(message);
            }
        }
    }

    /**
     * Same unpacking as OnBasicInfoRes, posting the decoded channel state as message 209.
     */
    public void OnChanStateRes(String jsonString)
    {
        Gson gson = new Gson();

        Responsev24TranControl responseParam24TranControl = gson.fromJson(jsonString, Responsev24TranControl.class);
        if(responseParam24TranControl == null)
        {
            return;
        }

        Responsev24TranControl.Param param = responseParam24TranControl.getParam();
        if(param == null)
        {
            return;
        }

        String binaryData = param.getBinaryData();
        if(binaryData!=null)
        {
            int dataSize = param.getDataSize();
            if(dataSize>0 && dataSize<=binaryData.length())
            {
                String base64String = binaryData.substring(0,dataSize);

                String string = AppUtil.Base64Decode(base64String);

                Message message = new Message();
                message.what = 209;
                message.obj = string;
                mDeviceInfoHandler.sendMessage(message);
            }
        }



    }

    /**
     * Same unpacking as OnBasicInfoRes, posting the decoded interface capability as message 210.
     */
    public void OnInterfaceCapabilityRes(String jsonString)
    {
        Gson gson = new Gson();

        Responsev24TranControl responseParam24TranControl = gson.fromJson(jsonString, Responsev24TranControl.class);
        if(responseParam24TranControl == null)
        {
            return;
        }

        Responsev24TranControl.Param param = responseParam24TranControl.getParam();
        if(param == null)
        {
            return;
        }

        String binaryData = param.getBinaryData();
        if(binaryData!=null)
        {
            int dataSize = param.getDataSize();
            if(dataSize>0 && dataSize<=binaryData.length())
            {
                String base64String = binaryData.substring(0,dataSize);

                String string = AppUtil.Base64Decode(base64String);

                Message message = new Message();
                message.what = 210;
                message.obj = string;
                mDeviceInfoHandler.sendMessage(message);
            }
        }
    }

    /**
     * Same unpacking as OnBasicInfoRes, posting the decoded disk information as message 211.
     */
    public void OnDiskInfoRes(String jsonString)
    {
        Gson gson = new Gson();

        Responsev24TranControl responseParam24TranControl = gson.fromJson(jsonString, Responsev24TranControl.class);
        if(responseParam24TranControl == null)
        {
            return;
        }

        Responsev24TranControl.Param param = responseParam24TranControl.getParam();
        if(param == null)
        {
            return;
        }

        String binaryData = param.getBinaryData();
        if(binaryData!=null)
        {
            int dataSize = param.getDataSize();
            if(dataSize>0 && dataSize<=binaryData.length())
            {
                String base64String = binaryData.substring(0,dataSize);

                String string = AppUtil.Base64Decode(base64String);

                Message message = new Message();
                message.what = 211;
                message.obj = string;
                mDeviceInfoHandler.sendMessage(message);
            }
        }

    }

    /**
     * Reader loop that runs while mResposeThreadFlag is true. It fetches replies one at a time and
     * sends each matched reply to the handler chosen by its request's opt.
     */
    public class ResponseThread implements Runnable
    {

        @Override
        public void run()
        {
            while(mResposeThreadFlag)
            {
                // Blocks in the SDK call with argument 40. Between calls the loop checks the run
                // flag, which is how stopResponseThread gets it to end.
                String jsonString = CloudEyeAPI.GetResponse(40);

                // An empty or null result just loops again.
                if(jsonString != null && !TextUtils.isEmpty(jsonString))
                {
                    Responsev2Param response = Responsev2Param.parse(jsonString);
                    if (null == response) {
                        continue;
                    }

                    // Only the header is read at this stage: sequence number for matching, plus
                    // result and cmd for checking.
                    int seqNo = response.getHeader().getSeqNo();
                    int result = response.getHeader().getResult();
                    int cmd = response.getHeader().getCmd();

                    String  seqNoStr = String.valueOf(seqNo);
                    RequestParam requestParam;

                    // Lookup and removal happen under one lock, so a reply and a timeout can never
                    // both claim the same entry.
                    mLock4RequestMap.lock();
                    requestParam = mRequestMap.get(seqNoStr);
                    // Replies with no pending entry are skipped; these include ones that timed
                    // out, were cleared, or came from other senders.
                    if(requestParam == null)
                    {
                        mLock4RequestMap.unlock();
                        continue;
                    }
                    // Removed before handling, so each request is handled by at most one reply.
                    mRequestMap.remove(seqNoStr);
                    mLock4RequestMap.unlock();

                    // The type comes from the stored request, not from the reply, which is why the
                    // map is needed.
                    switch(requestParam.getOpt())
                    {
                        case REQUEST_TYPE_DEV_BASIC_INFO://获取设备基本信息
                            // All four types take the same reply cmd CloudSdk_Message_TranControl with result 0, and any
                            // other reply is dropped after its entry is removed.
                            if(result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControl)
                            {
                                OnBasicInfoRes(jsonString);
                            }
                            break;
                        case REQUEST_TYPE_DEV_CHAN_STATE://获取通道状态
                            if(result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControl)
                            {
                                OnChanStateRes(jsonString);
                            }
                            break;
                        case REQUEST_TYPE_DEV_INTERFACE_CAPABILITY://获取网络接口能力
                            if(result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControl)
                            {
                                OnInterfaceCapabilityRes(jsonString);
                            }
                            break;
                        case REQUEST_TYPE_DEV_DISK_INFO://请求硬盘信息
                            if(result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControl)
                            {
                                OnDiskInfoRes(jsonString);
                            }
                            break;

                        default:
                            break;
                    }
                }

            }

            // Lets stopResponseThread end its wait on this thread.
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Runs on the main thread and turns messages 208 to 211 into the matching detail activity,
     * passing the decoded text and device id.
     */
    private class DeviceInfoHandler extends Handler
    {
        // 定义对象
        private final WeakReference<DeviceInfoActivity> deviceInfoActivity;

        public DeviceInfoHandler(DeviceInfoActivity deviceInfoActivity)
        {
            // Holds the activity only weakly, so a queued message does not keep it alive through
            // that field.
            this.deviceInfoActivity = new WeakReference<>(deviceInfoActivity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            Intent intent;
            Bundle bundle;
            // Each case puts msg.obj, the decoded text from an OnXRes method, under its own extra
            // key.
            switch (msg.what)
            {
                case 208:
                        intent = new Intent(DeviceInfoActivity.this, BasicInfoActivity.class);

                        bundle = new Bundle();
                        // Only the basic-info and channel-state screens receive the channel count.
                        bundle.putInt("ChanNum",mChanNum);
                        bundle.putString("DevUid",mDevUid);
                        bundle.putString("DevBasicInfo",msg.obj.toString());
                        intent.putExtras(bundle);

                        startActivity(intent);
                    break;
                case 209:
                        intent = new Intent(DeviceInfoActivity.this, ChannelStateActivity.class);

                        bundle = new Bundle();
                        bundle.putInt("ChanNum",mChanNum);
                        bundle.putString("DevUid",mDevUid);
                        bundle.putString("ChanState",msg.obj.toString());
                        intent.putExtras(bundle);

                        startActivity(intent);
                    break;
                // The interface and disk screens get only the device id and their data.
                case 210:
                    intent = new Intent(DeviceInfoActivity.this, InterfaceInfoActivity.class);

                    bundle = new Bundle();
                    bundle.putString("DevUid",mDevUid);
                    bundle.putString("InterfaceCapability",msg.obj.toString());
                    intent.putExtras(bundle);

                    startActivity(intent);
                    break;
                case 211:
                    intent = new Intent(DeviceInfoActivity.this, DiskInfoActivity.class);

                    bundle = new Bundle();
                    bundle.putString("DiskInfo",msg.obj.toString());
                    bundle.putString("DevUid",mDevUid);
                    intent.putExtras(bundle);

                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

}
