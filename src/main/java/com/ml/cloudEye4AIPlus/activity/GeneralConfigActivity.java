/*
 * Android screen that shows a device's general configuration, lets the user change its name, ID,
 * output resolution and PTZ type, and sends the change to the device through
 * CloudEyeAPI.TranControl. onCreate parses the configuration JSON from the intent, and init fills
 * the views and starts two worker threads. onClick checks the input and calls alterGeneralConfig,
 * which sends the request and records it in mRequestMap under its sequence number. ResponseThread
 * polls for replies, matches them to that map by sequence number and posts message 256 to the
 * handler. CheckRequestThread ages the pending entries each second and drops stale ones.
 * mCanDoFlag lets only one save be in flight; the threads start in init and onResume and stop in
 * onPause.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.Body;
import com.ml.cloudEye4AIPlus.model.GeneralConfigParam;
import com.ml.cloudEye4AIPlus.model.Header;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.RequestTranControl;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.model.TranControlParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class GeneralConfigActivity extends BaseActivity implements View.OnClickListener {

    ImageView mBackImageView;
    ImageView mSaveImageView;

    EditText mDevNameTextView;
    EditText mDevIDTextView;
    TextView mDevTypeTextView;
    TextView mDevSerNoTextView;
    TextView mChanNumTextView;
    TextView mAINumTextView;
    TextView mAONumTextView;
    TextView mDiskNumTextView;
    TextView mResolutionTextView;
    TextView mPTZTypeTextView;

    LinearLayout mDevNameLayout;
    LinearLayout mDevIDLayout;
    LinearLayout mDevTypeLayout;
    LinearLayout mDevSerNoLayout;
    LinearLayout mChanNumLayout;
    LinearLayout mAINumLayout;
    LinearLayout mAONumLayout;
    LinearLayout mDiskNumLayout;
    LinearLayout mResolutionAllLayout;
    LinearLayout mResolutionLayout;
    LinearLayout mPTZTypeAllLayout;
    LinearLayout mPTZTypeLayout;

    /**
     * mPTZPosition is the PTZ type index the user has selected. mCurPTZPosition is the index the
     * device is known to have. Save compares the two to decide whether to warn that the device
     * will reboot.
     */
    int mPTZPosition = 0;
    int mCurPTZPosition = 0;
    /**
     * Resolution the device is known to have, kept as the same string shown in
     * mResolutionTextView, so save can compare the two as text.
     */
    String mCurResolution = "";
    String mCurUid = null;
    GeneralConfigParam mGeneralConfigParam = null;
    
    /**
     * Each worker has two flags. The run flag is cleared to ask the worker's loop to end, and the
     * exit flag is set by the worker once its loop has ended. They are volatile because the UI
     * thread writes them and the workers read them.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Replaced in init by the device's own list, or set to null when the device sends none;
     * onClick checks for null before opening the picker.
     */
    List<String> mResolutionList = new ArrayList<>();
    List<String> mPTZTypeList = new ArrayList<>();

    /**
     * Created while the activity is constructed, so its messages are handled on the UI thread. The
     * worker thread and the selection windows use it to reach the views.
     */
    GeneralConfigHandler mGeneralConfigHandler = new GeneralConfigHandler(this) ;

    /**
     * Requests waiting for a reply, keyed by their sequence number in decimal. Every lookup,
     * insert and removal is done while holding mLock4RequestMap, so a send together with its
     * insert happens as one step against the response thread.
     */
    ConcurrentHashMap<String,RequestParam> mRequestMap = new ConcurrentHashMap<>() ;
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);

    /**
     * True while a save is in progress. Set in onClick and cleared by a matched reply, a timeout,
     * a failed send, cancelling the dialog, finding the device offline, or onResume.
     */
    boolean mCanDoFlag = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // If there are no extras or the "GeneralConfig" string is empty, mGeneralConfigParam stays
        // null. init then leaves the views as the layout defines them but still attaches the
        // listeners and starts the threads.
        Intent intentInfo = this.getIntent();
        Bundle bundle = null ;
        if(null != intentInfo)
        {
            bundle = intentInfo.getExtras();
        }
        if(null != bundle)
        {
            mCurUid = bundle.getString("DevUid");
            String string4GeneralConfig = bundle.getString("GeneralConfig");
            if(null != string4GeneralConfig && !TextUtils.isEmpty(string4GeneralConfig)) {
                mGeneralConfigParam = new Gson().fromJson(string4GeneralConfig, GeneralConfigParam.class);
            }

            LogUtils.e("==string4GeneralConfig==" + string4GeneralConfig);
        }

        setContentView(R.layout.remote_function_general);
        init();
    }

    public void init()
    {
        // The PTZ names must be in the list before the device's PTZType is used as an index into
        // it further down.
        getPTZTypeCapability();
        mDevNameTextView = (EditText)findViewById(R.id.general_et1);
        mDevIDTextView = (EditText) findViewById(R.id.general_et2);
        mDevTypeTextView = (TextView)findViewById(R.id.general_tv3);
        mDevSerNoTextView = (TextView)findViewById(R.id.general_tv4);
        mChanNumTextView = (TextView)findViewById(R.id.general_tv5);
        mAONumTextView = (TextView)findViewById(R.id.general_tv7);
        mAINumTextView = (TextView)findViewById(R.id.general_tv6);
        mDiskNumTextView = (TextView)findViewById(R.id.general_tv8);
        mResolutionTextView = (TextView)findViewById(R.id.general_tv9);
        mPTZTypeTextView = (TextView)findViewById(R.id.general_tv10);

        mBackImageView = (ImageView) findViewById(R.id.general_back) ;
        mSaveImageView = (ImageView) findViewById(R.id.general_save) ;

        mDevNameLayout = (LinearLayout)findViewById(R.id.general_ly1);
        mDevIDLayout = (LinearLayout) findViewById(R.id.general_ly2);
        mDevTypeLayout = (LinearLayout)findViewById(R.id.general_ly3);
        mDevSerNoLayout = (LinearLayout)findViewById(R.id.general_ly4);
        mChanNumLayout = (LinearLayout)findViewById(R.id.general_ly5);
        mAONumLayout = (LinearLayout)findViewById(R.id.general_ly7);
        mAINumLayout = (LinearLayout)findViewById(R.id.general_ly6);
        mDiskNumLayout = (LinearLayout)findViewById(R.id.general_ly8);
        mResolutionAllLayout = (LinearLayout)findViewById(R.id.general_ly91);
        mPTZTypeAllLayout = (LinearLayout)findViewById(R.id.general_ly101);
        mResolutionLayout = (LinearLayout)findViewById(R.id.general_ly9);
        mPTZTypeLayout = (LinearLayout)findViewById(R.id.general_ly10);

        // For each field the device sends, its value is shown. For a missing field, the row is
        // hidden and a placeholder is written into the view.
        if(null != mGeneralConfigParam && null != mGeneralConfigParam.getBody())
        {
            if(null != mGeneralConfigParam.getBody().getDevName())
            {
                mDevNameTextView.setText(mGeneralConfigParam.getBody().getDevName());
            }
            else
            {
                mDevNameTextView.setText("default");
                mDevNameLayout.setVisibility(View.GONE);
            }

            if(null != mGeneralConfigParam.getBody().getDevID())
            {
                mDevIDTextView.setText(mGeneralConfigParam.getBody().getDevID()+"");
            }
            else
            {
                // The hidden ID field still gets "1", because save validates the ID only when its
                // row is visible but always passes it through Integer.valueOf.
                mDevIDTextView.setText("1");
                mDevIDLayout.setVisibility(View.GONE);
            }

            if(null != mGeneralConfigParam.getBody().getDevType())
            {
                // Maps the numeric device type to a label. For example, 1 gives DVR, 2 and 5 give
                // NVR, 3 gives IPCAM, 4 gives DEC and 8 gives HVR; every other value, including 0,
                // 6, 7, 9 and 10, gives Unknown.
                int devType = mGeneralConfigParam.getBody().getDevType() ;
                switch (devType)
                {
                    case 0:
                        mDevTypeTextView.setText("Unknown");
                        break;
                    case 1:
                        mDevTypeTextView.setText("DVR");
                        break;
                    case 2:
                        mDevTypeTextView.setText("NVR");
                        break;
                    case 3:
                        mDevTypeTextView.setText("IPCAM");
                        break;
                    case 4:
                        mDevTypeTextView.setText("DEC");
                        break;
                    case 5:
                        mDevTypeTextView.setText("NVR");
                        break;
                    case 6:
                        mDevTypeTextView.setText("Unknown");
                        break;
                    case 7:
                        mDevTypeTextView.setText("Unknown");
                        break;
                    case 8:
                        mDevTypeTextView.setText("HVR");
                        break;
                    case 9:
                        mDevTypeTextView.setText("Unknown");
                        break;
                    case 10:
                        mDevTypeTextView.setText("Unknown");
                        break;
                    default:
                        mDevTypeTextView.setText("Unknown");
                }
            }
            else
            {
                mDevTypeTextView.setText("Unknown");
                mDevTypeLayout.setVisibility(View.GONE);
            }


            if(null != mGeneralConfigParam.getBody().getDevSerialNo())
            {
                mDevSerNoTextView.setText(mGeneralConfigParam.getBody().getDevSerialNo());
            }
            else
            {
                mDevSerNoTextView.setText("Unknown");
                mDevSerNoLayout.setVisibility(View.GONE);
            }

            if(null != mGeneralConfigParam.getBody().getChanNum())
            {
                mChanNumTextView.setText(mGeneralConfigParam.getBody().getChanNum()+"");
            }
            else
            {
                mChanNumTextView.setText("0");
                mChanNumLayout.setVisibility(View.GONE);
            }


            if(null != mGeneralConfigParam.getBody().getAONum())
            {
                mAONumTextView.setText(mGeneralConfigParam.getBody().getAONum()+"");
            }
            else
            {
                mAONumTextView.setText("0");
                mAONumLayout.setVisibility(View.GONE);
            }

            if(null != mGeneralConfigParam.getBody().getAINum())
            {
                mAINumTextView.setText(mGeneralConfigParam.getBody().getAINum()+"");
            }
            else
            {
                mAINumTextView.setText("0");
                mAINumLayout.setVisibility(View.GONE);
            }

            if(null != mGeneralConfigParam.getBody().getDiskNum())
            {
                mDiskNumTextView.setText(mGeneralConfigParam.getBody().getDiskNum()+"");
            }
            else
            {
                mDiskNumTextView.setText("0");
                mDiskNumLayout.setVisibility(View.GONE);
            }

            if(null != mGeneralConfigParam.getBody().getResolutionID())
            {
                mResolutionTextView.setText(mGeneralConfigParam.getBody().getResolutionID()+"");
                // The baseline uses the same string as the view, so a save with no resolution
                // change compares equal. When the device sends no ID, both stay "", which also
                // compares equal.
                mCurResolution = mGeneralConfigParam.getBody().getResolutionID()+"" ;
            }
            else
            {
                mResolutionTextView.setText("");
            }

            if(null != mGeneralConfigParam.getBody().getPTZType())
            {
                mPTZPosition = mGeneralConfigParam.getBody().getPTZType() ;
                // A PTZ type past the end of the four-entry list shows blank text, and
                // mPTZPosition keeps the device's value. For example, PTZType 4 is greater than
                // size-1 = 3, so the baseline becomes 0 while mPTZPosition stays 4.
                if(mPTZPosition > (mPTZTypeList.size() - 1))
                {
                    mPTZTypeTextView.setText("");
                    mCurPTZPosition = 0 ;
                }
                else
                {
                    mPTZTypeTextView.setText(mPTZTypeList.get(mPTZPosition));
                    mCurPTZPosition = mGeneralConfigParam.getBody().getPTZType() ;
                }
            }
            else
            {
                // With no PTZ type, the whole PTZ section is hidden and both PTZ positions stay at
                // 0, so save treats PTZ as unchanged.
                mPTZTypeAllLayout.setVisibility(View.GONE);
            }

            if(null != mGeneralConfigParam.getBody().getResolutionList())
            {
                mResolutionList = mGeneralConfigParam.getBody().getResolutionList() ;
            }
            else
            {
                // A null list makes onClick skip the resolution picker, even though the row itself
                // is also hidden.
                mResolutionList = null ;
                mResolutionAllLayout.setVisibility(View.GONE);
            }
        }

        mBackImageView.setOnClickListener(this);
        mSaveImageView.setOnClickListener(this);
        mResolutionLayout.setOnClickListener(this);
        mPTZTypeLayout.setOnClickListener(this);

        // onResume also calls startResponseThread right after this, but that call does nothing
        // because both worker fields are already set.
        startResponseThread();

    }

    public void getPTZTypeCapability()
    {
        // The order fixes the index sent as PTZType: 0 for none, 1 for PTZ control, 2 and 3 for
        // the two keyboard modes.
        mPTZTypeList.add(getString(R.string.none)) ;
        mPTZTypeList.add(getString(R.string.ptz_control)) ;
        mPTZTypeList.add(getString(R.string.keyboard_485)) ;
        mPTZTypeList.add(getString(R.string.keyboard_485_pelcod)) ;
    }

    @Override
    protected void onResume() {
        super.onResume() ;
        // onPause stopped the threads and emptied the request map, so no reply or timeout can
        // clear a flag left set from before. It is reset here so saving works again.
        mCanDoFlag = false ;
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause() ;
        
        // Blocks the UI thread until both workers have exited. That can take up to the checker's
        // one-second sleep, or one GetResponse poll for the response thread.
        stopResponseThread();

        AppUtil.saveLog();
        ShowLoadWindowUtil.dismiss();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy() ;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.general_back:
                this.finish();
                // The activity is finished first, then a loading dialog is shown while it closes;
                // onBackPressed does the same.
                ShowLoadWindowUtil.showLoadDialogPB(0.5f,this,getString(R.string.string_destroy));
                break;
            case R.id.general_save:
            {
                //1、判断ID设置是否为数字
                if(mDevIDLayout.getVisibility() == View.VISIBLE)
                {
                    // The ID is checked only when its row is visible. It must be an integer from 0
                    // to 255; for example, "300" and "-1" are both rejected with a toast.
                    if(!AppUtil.isInteger(mDevIDTextView.getText().toString()))
                    {
                        AppUtil.showToast(getString(R.string.input_number_character));
                        return;
                    }
                    else
                    {
                        //判断ID是否在0~255内
                        int idValue = Integer.valueOf(mDevIDTextView.getText().toString());
                        if(idValue < 0 || idValue > 255)
                        {
                            AppUtil.showToast(getString(R.string.id_data_range));
                            return;
                        }
                    }
                }

                // A user ID of 0 is treated as the device being offline, and nothing is sent.
                long userId = CloudEyeAPP.getUserId(mCurUid);
                if (userId == 0)
                {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    break;
                }

                // Checked after validation, so a bad input still gets its own message while
                // another save is pending.
                if(mCanDoFlag)
                {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }

                // The flag is set before either path is taken, so each path that ends without a
                // request in the map must clear it again. The offline branch in the dialog, the
                // cancel button and a failed send all do this.
                mCanDoFlag = true ;
                //PTZ类型和分辨率未修改时直接发送请求，否则先提示设备将重启
                if(mCurPTZPosition == mPTZPosition && mCurResolution.equals(mResolutionTextView.getText().toString()))
                {
                    //发送修改请求
                    alterGeneralConfig(userId,CloudEyeAPI.CloudSdk_Set_RemoteGeneralConfig,mDevNameTextView.getText().toString(),Integer.valueOf(mDevIDTextView.getText().toString()),
                            mResolutionTextView.getText().toString(),mPTZPosition);
                    break;
                }

                //提示
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.notice);
                builder.setTitle(getString(R.string.prompt));
                builder.setMessage(getString(R.string.modify_to_dev_reboot));
                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The user ID is read again because the device may have gone offline while
                        // the dialog was open.
                        long userId = CloudEyeAPP.getUserId(mCurUid);
                        if (userId == 0)
                        {
                            mCanDoFlag = false ;
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        }
                        else
                        {
                            //发送修改请求
                            alterGeneralConfig(userId,CloudEyeAPI.CloudSdk_Set_RemoteGeneralConfig,mDevNameTextView.getText().toString(),Integer.valueOf(mDevIDTextView.getText().toString()),
                                    mResolutionTextView.getText().toString(),mPTZPosition);
                        }
                    }
                });

                // Cancelling clears mCanDoFlag, since no request was sent.
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        mCanDoFlag = false ;
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            }
            case R.id.general_ly9:
                // Each picker opens only for a non-empty list. The chosen index comes back to
                // mGeneralConfigHandler as message 514 for resolution or 515 for PTZ type.
                if(null != mResolutionList && mResolutionList.size() > 0)
                {
                    Popup4PortraitUtil.initSwitchResolutionWindow2(this, mGeneralConfigHandler, mResolutionList, mResolutionTextView.getText().toString(),R.string.output_resolution_describe);
                }
                break;
            case R.id.general_ly10:
                if(null != mPTZTypeList && mPTZTypeList.size() > 0)
                {
                    Popup4PortraitUtil.initSwitchPTZTypeWindow2(this, mGeneralConfigHandler, mPTZTypeList, mPTZTypeTextView.getText().toString(), R.string.rs485_describe);
                }
                break;
            default:
                break;
        }
    }


    private class GeneralConfigHandler extends Handler
    {
        private final WeakReference<GeneralConfigActivity> generalConfigActivity;

        public GeneralConfigHandler(GeneralConfigActivity activity)
        {
            generalConfigActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                // Sent by ResponseThread after a matched, successful reply. The text compared here
                // is what was sent, because the pickers cannot change it while mCanDoFlag blocks a
                // new save. If PTZ or resolution changed, a reboot notice is shown instead of the
                // plain success message. Either way, the sent values then become the new baseline.
                case 256://配置成功

                    if(mCurPTZPosition == mPTZPosition && mCurResolution.equals(mResolutionTextView.getText().toString()))
                    {
                        AppUtil.showToast(getString(R.string.alter_config_succ));
                    }
                    else
                    {
                        AppUtil.showToast(getString(R.string.modify_to_dev_reboot_2));
                    }
                    mCurPTZPosition = mPTZPosition ;
                    mCurResolution = mResolutionTextView.getText().toString() ;


                    break;
                case 515:
                {
                    Bundle bundle = msg.getData() ;
                    // The picked index is stored and used directly to look up the label. Save
                    // sends this index as the PTZ type.
                    mPTZPosition = bundle.getInt("ChanNo") ;
                    mPTZTypeTextView.setText(mPTZTypeList.get(mPTZPosition));
                }
                    break ;
                case 514:
                {
                    Bundle bundle = msg.getData() ;
                    int positon = bundle.getInt("ChanNo") ;
                    // Only the label text changes here; save sends whatever string the resolution
                    // view shows.
                    mResolutionTextView.setText(mResolutionList.get(positon));
                }
                    break ;
            }
       }
    }
    
    public void startResponseThread()
    {
        LogUtils.i("startResponseThread begin");

        //创建线程
        if(null == mResponseThread)
        {
            mResposeThreadFlag = true ;
            mResposeThreadExitFlag = false ;
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start() ;
        }
        if(null == mCheckRequestThread)
        {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false ;
            mCheckRequestThread = new CheckRequestThread() ;
            new Thread(mCheckRequestThread).start() ;
        }

        LogUtils.i("startResponseThread end");
    }
    
    public void stopResponseThread()
    {
        LogUtils.i("stopResponseThread begin");

        //关闭线程标志
        //先置标志位
        mResposeThreadFlag = false ;
        mCheckResponseThreadFlag = false ;
        while (!mResposeThreadExitFlag)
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

        while (!mCheckResponseThreadExitFlag)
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

        // Leaves both flag pairs in the stopped state and the worker fields null, so the next
        // startResponseThread creates fresh workers.
        mResposeThreadFlag = false ;
        mCheckResponseThreadFlag = false ;
        mResposeThreadExitFlag = true ;
        mCheckResponseThreadExitFlag = true ;

        //释放资源
        if(null != mResponseThread)
        {
            mResponseThread = null ;
        }
        if(null != mCheckRequestThread)
        {
            mCheckRequestThread = null ;
        }
        //清除请求map
        mLock4RequestMap.lock() ;
        mRequestMap.clear() ;
        mLock4RequestMap.unlock() ;

        LogUtils.i("stopResponseThread end");
    }

    //配置远程配置参数
    public boolean alterGeneralConfig(long userID,int ctrlCmd,String devName,int devId,String resolutionId,
                                      int ptzType)
    {
        // Single-element array that TranControl fills with the sequence number it assigned to this
        // request.
        int[] seqNo = new int[1];
        Gson gson = new Gson();
        Header header = new Header();
        Body body = new Body();
        //设置command
        header.setCmd(ctrlCmd);
        //设置body字段
        body.setDevName(devName) ;
        body.setDevID(devId) ;
        body.setResolutionID(resolutionId);
        body.setPTZType(ptzType);

        RequestTranControl requestTranControl = new RequestTranControl();
        requestTranControl.setBody(body);
        requestTranControl.setHeader(header);
        // The header and body are serialised to JSON and Base64-encoded. The result is then
        // wrapped in a TranControlParam whose DataSize is the length of the encoded string, and
        // that wrapper is itself serialised to JSON for sending.
        String binaryData = gson.toJson(requestTranControl);

        //Base64编码
        String str = AppUtil.Base64Encode(binaryData);

        //设置request提交的数据类型
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(str.length());
        tranControlParam.setBinaryData(str);

        //将request进行json化
        String text = gson.toJson(tranControlParam);

        //使用CloudEyeAPI进行传输
        mLock4RequestMap.lock() ;
        int nResult = CloudEyeAPI.TranControl(userID, text, seqNo);
        // Here a non-zero return from TranControl counts as sent, and only then is the request
        // recorded.
        if(0 != nResult)
        {
            RequestParam request = new RequestParam();
            // opt 16 marks a general-config request; ResponseThread reports success only for this
            // value. Time starts at 0 for CheckRequestThread's age count.
            request.setOpt(16);
            request.setChannel(0);
            request.setStreamType(0);
            request.setSeqno(seqNo[0]);
            request.setCtrlCmd(ctrlCmd);
            request.setCtrlParam(0);
            request.setScreenStatus(0);
            request.setTime(0);
            String string4SeqNo = String.valueOf(seqNo[0]);
            //将请求加入请求map
            mRequestMap.put(string4SeqNo,request);
            mLock4RequestMap.unlock() ;
        }
        else
        {
            mLock4RequestMap.unlock() ;
            LogUtils.e(AppUtil.getTopStackInfo() + "=alterGeneralConfig=][" + mCurUid + "][" + ctrlCmd + "][" + userID);
            // After a failed send nothing is pending, so the busy flag is cleared here. The
            // callers in onClick do not look at the return value.
            mCanDoFlag = false ;
            return false;
        }

        return true;

    }

    public class ResponseThread implements Runnable
    {
        public void run()
        {
            String responseData;
            while (mResposeThreadFlag)
            {
                //获取回应
                responseData = CloudEyeAPI.GetResponse(40);
                if(null != responseData && !TextUtils.isEmpty(responseData))
                {
                    //1、json解析resopnse数据
                    Responsev2Param responsev2Param = Responsev2Param.parse(responseData);
                    if(null == responsev2Param)
                    {
                        // A reply that cannot be parsed is skipped, and the busy flag stays set
                        // until the timeout.
                        continue;
                    }
                    int seqNo = responsev2Param.getHeader().getSeqNo() ;
                    int nResult = responsev2Param.getHeader().getResult();
                    int cmd = responsev2Param.getHeader().getCmd() ;

                    String string4SeqNo = String.valueOf(seqNo) ;
                    //2、比较请求数据,找出对应的请求参数
                    RequestParam request;
                    mLock4RequestMap.lock() ;
                    //根据seqno找出对应的请求参数
                    request = mRequestMap.get(string4SeqNo);
                    if(null == request)
                    {
                        //没有找到请求
                        mLock4RequestMap.unlock() ;
                        continue;
                    }

                    //3、找到了对应的请求,删除请求在请求map中的项
                    mRequestMap.remove(string4SeqNo) ;
                    mLock4RequestMap.unlock() ;


                    int opt = request.getOpt() ;
                    // Success is reported only when the request was opt 16, the device result is 0
                    // and the reply command is CloudSdk_Message_TranControl. Any other matched reply still clears the
                    // busy flag, with no message to the user.
                    if(16 == opt && 0 == nResult && CloudEyeAPI.CloudSdk_Message_TranControl == cmd)
                    {
                        //通知界面配置成功
                        Message message = new Message() ;
                        message.what = 256 ;
                        // The UI work is posted to the handler because this runs on the worker
                        // thread.
                        mGeneralConfigHandler.sendMessage(message);
                    }
                    mCanDoFlag = false ;

                }
            }

            // Tells stopResponseThread that this loop has ended.
            mResposeThreadExitFlag = true ;
        }
    }

//每秒遍历请求map，请求计时超过45次则视为超时，从map中移除，不重试。
    public class CheckRequestThread implements Runnable
    {
        public void run()
        {
            RequestParam request ;
            String string4SeqNo  ;
            // Timed-out keys are collected during the scan and removed afterwards, so the scan
            // never removes from the map it is iterating over.
            ConcurrentHashMap<String,RequestParam> map4RequestParamOverTime = new ConcurrentHashMap<>() ;

            while(mCheckResponseThreadFlag)
            {

                map4RequestParamOverTime.clear() ;
                //遍历ConcurrentHashMap<String,RequestParam>
                mLock4RequestMap.lock() ;
                for (ConcurrentHashMap.Entry<String, RequestParam> entry : mRequestMap.entrySet())
                {
                    string4SeqNo = entry.getKey();
                    request = entry.getValue();
                    int nTime = request.getTime() ;
                    //1、先判断当前请求是否超时，若超时，则不更新请求的时间戳，同时将此请求移入请求超时队列中
                    if(nTime > 45)
                    {
                        map4RequestParamOverTime.put(string4SeqNo,request);
                        // A timeout ends the pending save, so another one is allowed.
                        mCanDoFlag = false ;
                    }
                    else
                    {
                        //更新请求的时间戳
                        nTime++ ;
                        request.setTime(nTime);
                        mRequestMap.replace(string4SeqNo,request) ;
                    }
                }
                //从Map中移除已经超时的命令
                for (ConcurrentHashMap.Entry<String, RequestParam> entry : map4RequestParamOverTime.entrySet())
                {
                    string4SeqNo = entry.getKey();
                    mRequestMap.remove(string4SeqNo) ;
                }
                mLock4RequestMap.unlock() ;

                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            // Tells stopResponseThread that this loop has ended.
            mCheckResponseThreadExitFlag = true ;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Handled the same way as the back button, with a loading dialog shown while the activity
        // closes.
        this.finish();
        ShowLoadWindowUtil.showLoadDialogPB(0.5f,this,getString(R.string.string_destroy));
    }

}
