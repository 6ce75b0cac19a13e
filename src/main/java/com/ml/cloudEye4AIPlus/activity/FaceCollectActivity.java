/*
 * Lets the user attach a name, a remark and a face library to a captured face image and send it to
 * the current device, and loads that device's library names for a picker. Each request goes out
 * through CloudEyeAPI.TranControlv2 as Base64-wrapped JSON and is recorded in mRequestMap under
 * its sequence number. A background ResponseThread polls CloudEyeAPI.GetResponse, matches each
 * reply to its pending entry and posts results to FaceCollectHandler on the UI thread, while
 * CheckRequestThread expires entries that never get a reply. mCounter counts requests in flight,
 * and canDoOperation refuses a new button action or request while it is above zero. The threads
 * start in onResume through init and stop in onPause.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.adapter.SwitchInterfaceAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.AddFace;
import com.ml.cloudEye4AIPlus.model.AddFaceRes;
import com.ml.cloudEye4AIPlus.model.EngineItemsBean;
import com.ml.cloudEye4AIPlus.model.FaceLibList;
import com.ml.cloudEye4AIPlus.model.GetFaceLib;
import com.ml.cloudEye4AIPlus.model.GetFaceLibRes;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.model.TranControlParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class FaceCollectActivity extends BaseActivity implements View.OnClickListener{
    /**
     * View references are looked up again on every init call, so they stay null until the first
     * onResume.
     */
    ImageView mBackImageView, mPreImageView;
    EditText mNameEditText, mRemarkEditText;
    TextView mLibTextView;
    RelativeLayout mSendLayout, mMainLayout, mAddLayout;
    LinearLayout mLibLayout;
    PopupWindow mSwitchWindow;

    /**
     * Connection handle for CloudEyeAPP.mDevLastUid, read in init; zero means no usable handle,
     * and init then skips loading the library list.
     */
    long hUserId = 0;

    /**
     * Encoded image bytes from the "FaceBitMap" intent extra; they are decoded for the preview and
     * Base64-encoded when sending, and may be null if the extra was absent.
     */
    byte[] mBitmapbytes = null;

    /**
     * Run flags: each worker loop keeps going while its flag is true, and stopResponseThread
     * clears them to ask the loops to end.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    /**
     * Exit flags: each worker sets its flag to true as its last step, and stopResponseThread polls
     * them to learn that its loop has ended; they start true so a stop with no running thread
     * returns at once.
     */
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;

    /**
     * Non-null while a worker of that kind has been started, so startResponseThread does not start
     * a second one.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;

    /**
     * The handler is created by a field initializer while the activity is being built, so it uses
     * that thread's looper and its handleMessage runs there.
     */
    FaceCollectHandler mFaceCollectHandler = new FaceCollectHandler(this);

    /**
     * Pending requests keyed by the decimal string of their sequence number; entries are added
     * after a successful send and removed by a matching reply, by expiry or by stopResponseThread.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    /**
     * Guards mRequestMap across the UI thread and both workers. Wherever both locks are held, this
     * one is taken before mLock4Counter, never the other way round.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    private final ReentrantLock mLock4Counter = new ReentrantLock(true);

    List<String> mFaceLibList = new ArrayList<>();
    /**
     * Number of requests in flight, raised once per send attempt and lowered on send failure,
     * matched reply, expiry or stop; selfSubtractCounter never lets it go below zero.
     */
    int mCounter = 0;

    /**
     * Only stores the image bytes and sets the layout; wiring the views and starting the threads
     * is left to onResume, so it happens again after every pause.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        if (intent != null) {
            mBitmapbytes = intent.getByteArrayExtra("FaceBitMap");
        }

        setContentView(R.layout.face_collect);
    }

    /**
     * Runs init on every resume, which restarts the two worker threads that onPause stopped and
     * rebinds the click listeners.
     */
    @Override
    protected void onResume() {
        super.onResume();

        init(mBitmapbytes);
    }

    /**
     * Stopping here blocks the UI thread until both worker loops have ended, which can take up to
     * about one checker sleep of one second.
     */
    @Override
    protected void onPause() {
        super.onPause();

        stopResponseThread();
        AppUtil.saveLog();
    }

    @Override
    public void onClick(View v) {

        // This gate covers every button, including back and main, so no button does anything while
        // a request is pending; the user only gets a toast.
        if (!canDoOperation()){
            AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
            return;
        }

        switch (v.getId()) {
            case R.id.face_collect_add:
                Intent intent2 = new Intent(this, FaceLibAddActivity.class);
                intent2.putExtra("DevUid", CloudEyeAPP.mDevLastUid);
                this.startActivity(intent2);
                break;

            case R.id.face_collect_back:
                this.startActivity(new Intent(this, FaceDetectionActivity.class));
                finish();
                break;

            case R.id.face_collect_ly:
                // Popup size comes from the screen: for example, a 1080-pixel-wide screen gives a
                // width of 720, and a 1920-pixel-high screen gives a height of 640.
                int width = ScreenUtil.getSrceenWidth(this) * 2 / 3;
                int height = ScreenUtil.getSrceenHeightv2(this) * 1 / 3;
                // A new popup is built on each tap; choosing a row posts message 807 with the
                // library name, and the handler copies it into mLibTextView.
                initSwitchWindow(this, mFaceCollectHandler, mFaceLibList, width, height, 807);
                if (!mSwitchWindow.isShowing()) {
                    showSwitchWindow(mLibTextView);
                }
                else {
                    mSwitchWindow.dismiss();
                }
                break;

            case R.id.face_collect_main:
                this.startActivity(new Intent(this, MainActivity2.class));
                finish();
                break;

            case R.id.face_collect_send:
                // The checks run in order and stop at the first one that fails, so only one toast
                // shows: image, then name, then remark, then the chosen library.
                if (mBitmapbytes == null) {
                    AppUtil.showToast(getString(R.string.face_no_bitmap));
                    return;
                }
                else if (TextUtils.isEmpty(mNameEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.face_no_name));
                    return;
                }
                else if (TextUtils.isEmpty(mRemarkEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.face_no_descripe));
                    return;
                }
                else if (TextUtils.isEmpty(mLibTextView.getText().toString())) {
                    AppUtil.showToast(getString(R.string.face_lib_not_exist_please_add_first));
                    return;
                }

                // The handle is read again at send time rather than taken from hUserId, so a
                // device that came online after init can still be used.
                long userId = CloudEyeAPP.getUserId(CloudEyeAPP.mDevLastUid);
                if (userId == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                // NO_WRAP leaves the Base64 text free of line breaks, so it goes into the JSON
                // field as a single string.
                String faceData = Base64.encodeToString(mBitmapbytes, Base64.NO_WRAP);
                // The library text, name and remark are passed in that order to match how
                // onSendFace fills the body fields.
                onSendFace(userId, CloudEyeAPI.CloudSdk_Send_FaceInfo, mLibTextView.getText().toString(), mNameEditText.getText().toString(), mRemarkEditText.getText().toString(), faceData);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            this.startActivity(new Intent(this, FaceDetectionActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rebinds all views and shows the preview, starts the workers, then fills the library picker
     * either from the shared cache in CloudEyeAPP.mFaceLibListMap or by asking the device.
     */
    private void init(byte[] bitmapbytes) {
        mBackImageView = (ImageView)findViewById(R.id.face_collect_back);
        mPreImageView = (ImageView)findViewById(R.id.face_collect_iv);

        // decodeByteArray returns null for bytes it cannot decode, in which case the preview shows
        // nothing.
        if (bitmapbytes != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapbytes, 0, bitmapbytes.length);
            mPreImageView.setImageBitmap(bitmap);
        }


        mNameEditText = (EditText)findViewById(R.id.face_et1);
        mRemarkEditText = (EditText)findViewById(R.id.face_et2);
        mLibTextView = (TextView)findViewById(R.id.face_collect_lib);
        mSendLayout = (RelativeLayout)findViewById(R.id.face_collect_send);
        mMainLayout = (RelativeLayout)findViewById(R.id.face_collect_main);
        mAddLayout = (RelativeLayout)findViewById(R.id.face_collect_add);
        mLibLayout = (LinearLayout)findViewById(R.id.face_collect_ly);

        mBackImageView.setOnClickListener(FaceCollectActivity.this);
        mSendLayout.setOnClickListener(FaceCollectActivity.this);
        mMainLayout.setOnClickListener(FaceCollectActivity.this);
        mAddLayout.setOnClickListener(FaceCollectActivity.this);
        mLibLayout.setOnClickListener(FaceCollectActivity.this);

        // The workers are started before the handle check, so replies can be collected even when
        // init returns early.
        startResponseThread();

        hUserId = CloudEyeAPP.getUserId(CloudEyeAPP.mDevLastUid);
        if (hUserId == 0){
           return;
        }

        if (CloudEyeAPP.mFaceLibListMap.get(CloudEyeAPP.mDevLastUid) != null) {
            // The cache counts as fresh for 3 * 60 * 1000 = 180000 ms; an entry stored 200000 ms
            // ago is too old and triggers a new query, while one stored 60000 ms ago is used as
            // is.
            if (System.currentTimeMillis() - CloudEyeAPP.mFaceLibListMap.get(CloudEyeAPP.mDevLastUid).getCurOptTime() > 3 * 60 * 1000) {
                getFaceLib(hUserId, CloudEyeAPI.CloudSdk_Get_FaceLib);
            }
            else {
                // Library entries with an empty target name are left out, and the first remaining
                // name becomes the default selection.
                mFaceLibList.clear();
                List<EngineItemsBean> engineItems = CloudEyeAPP.mFaceLibListMap.get(CloudEyeAPP.mDevLastUid).getLists();
                if (engineItems != null && engineItems.size() > 0) {
                    for (int i = 0; i < engineItems.size(); i++) {
                        if (!TextUtils.isEmpty(engineItems.get(i).getTargetName())) {
                            mFaceLibList.add(engineItems.get(i).getTargetName());
                        }
                    }

                    if (mFaceLibList != null && mFaceLibList.size() > 0) {
                        mLibTextView.setText(mFaceLibList.get(0));
                    }
                }
            }
        }
        else {
            getFaceLib(hUserId, CloudEyeAPI.CloudSdk_Get_FaceLib);
        }
    }

    /**
     * Each worker is started only if its field is null, and its run flag is set before its thread
     * starts so the loop does not see false and end at once.
     */
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");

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

    /**
     * Ends both workers and blocks the caller until they report exit, then resets the shared state
     * so a later startResponseThread starts afresh.
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        // Waits in 40 ms steps; the response loop ends within about one GetResponse timeout, and
        // the checker loop ends within about one of its one-second sleeps.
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

        // With both loops ended, the flags and fields are reset so startResponseThread creates new
        // workers next time.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;

        mResponseThread = null;
        mCheckRequestThread = null;

        // Pending requests are discarded and their counts given back, so the screen is not left
        // locked when it resumes.
        mLock4RequestMap.lock();
        for (int i = mRequestMap.size(); i > 0; i--) {
            selfSubtractCounter();
        }
        mRequestMap.clear();
        mLock4RequestMap.unlock();

        LogUtils.i("stopResponseThread end");
    }

    /**
     * Builds an add-face request whose JSON is Base64-encoded and wrapped in a TranControlParam,
     * sends it, and records it under opt 23. Returns false when another request is pending or the
     * send fails, and true once the request is recorded.
     */
    private boolean onSendFace(long id, int cmdType, String typeName, String describe, String descripe, String faceData) {
        if (false == canDoOperation()){
            return false;
        }

        // One-element array through which TranControlv2 hands back the sequence number that the
        // reply will carry.
        int[] seqno = new int[1];

        Gson gson = new Gson();
        AddFace addFace = new AddFace();
        AddFace.HeaderBean headerBean = new AddFace.HeaderBean();
        AddFace.BodyBean bodyBean = new AddFace.BodyBean();
        headerBean.setCmd(cmdType);
        bodyBean.setTargetType(typeName);
        bodyBean.setName(describe);
        bodyBean.setDescribe(descripe);
        bodyBean.setFaceData(faceData);
        addFace.setHeader(headerBean);
        addFace.setBody(bodyBean);
        String strJsonObj = gson.toJson(addFace);
        // DataSize is set to the length of this encoded string, and the reply side relies on the
        // same field to know how many characters of BinaryData to read.
        strJsonObj = AppUtil.Base64Encode(strJsonObj);

        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(strJsonObj.length());
        tranControlParam.setBinaryData(strJsonObj);
        String requestMsg = gson.toJson(tranControlParam);

        // The counter is raised before sending so canDoOperation already reports busy while the
        // call is in progress; each failure path below lowers it again.
        selfPlusCounter();

        // The map lock is held across the send and the put so that the response thread cannot look
        // up this sequence number before it is recorded; a quick reply would otherwise be found
        // missing and dropped.
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControlv2(id, requestMsg, seqno);
        // A return value of zero is treated as a failed send, so nothing is recorded and the
        // counter is given back.
        if (ret == 0) {
            LogUtils.e(AppUtil.getTopStackInfo() + "=onSendFace=]" + "[" + CloudEyeAPP.mDevLastUid + "]" + "[" + cmdType + "]" + "[" + id);
            selfSubtractCounter();
            mLock4RequestMap.unlock();
            return false;
        }
        else {
            RequestParam requestParam = new RequestParam();
            // Opt 23 tags the entry so that ResponseThread parses its reply as an add-face result;
            // Time starts at 0 for CheckRequestThread's expiry count.
            requestParam.setOpt(23);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(cmdType);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);
            String seqNo = String.valueOf(seqno[0]);
            mRequestMap.put(seqNo, requestParam);
            mLock4RequestMap.unlock();
        }

        return true;
    }

    /**
     * Asks the device for its face libraries using the same envelope, counter and locking steps as
     * onSendFace, with an empty body; the entry is tagged opt 25 so its reply is routed to
     * OnFaceLibRes.
     */
    public boolean getFaceLib(long id, int cmdType) {
        if (false == canDoOperation()){
            return false;
        }

        int[] seqno = new int[1];

        Gson gson = new Gson();
        GetFaceLib getFaceLib = new GetFaceLib();
        GetFaceLib.HeaderBean headerBean = new GetFaceLib.HeaderBean();
        GetFaceLib.BodyBean bodyBean = new GetFaceLib.BodyBean();
        headerBean.setCmd(cmdType);
        getFaceLib.setHeader(headerBean);
        getFaceLib.setBody(bodyBean);
        String strJsonObj = gson.toJson(getFaceLib);
        strJsonObj = AppUtil.Base64Encode(strJsonObj);

        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(strJsonObj.length());
        tranControlParam.setBinaryData(strJsonObj);
        String requestMsg = gson.toJson(tranControlParam);

        selfPlusCounter();

        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControlv2(id, requestMsg, seqno);
        if (ret == 0) {
            LogUtils.e(AppUtil.getTopStackInfo() + "=getFaceLib=]" + "[" + CloudEyeAPP.mDevLastUid + "]" + "[" + cmdType + "]" + "[" + id);
            selfSubtractCounter();
            mLock4RequestMap.unlock();
            return false;
        }
        else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(25);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(cmdType);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);
            String seqNo = String.valueOf(seqno[0]);
            mRequestMap.put(seqNo, requestParam);
            mLock4RequestMap.unlock();
        }

        return true;
    }

    /**
     * Reads the TranControl reply envelope, takes the first DataSize characters of BinaryData,
     * decodes them with AppUtil.Base64Decode and posts the result as message 817 so the list is
     * parsed and shown on the UI thread.
     */
    public void OnFaceLibRes(String str) {
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(str, Responsev24TranControl.class);
        if (responsev24TranControl != null && responsev24TranControl.getParam() != null) {
            String binaryData = responsev24TranControl.getParam().getBinaryData();
            int dataSize = responsev24TranControl.getParam().getDataSize();
            // The range check keeps substring within bounds: with BinaryData of length 12, a
            // DataSize of 8 takes the first 8 characters, while 0 or 13 makes the reply be
            // ignored.
            if (binaryData != null && dataSize > 0 && dataSize <= binaryData.length()) {
                String encodecmd = binaryData.substring(0, dataSize);
                Message msg = new Message();
                msg.what = 817;
                msg.obj = AppUtil.Base64Decode(encodecmd);
                mFaceCollectHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Builds the drop-down list of names in mSwitchWindow; selecting an item sends the given what
     * code with the chosen string to the handler and closes the popup.
     */
    public void initSwitchWindow(Context context, Handler handler, List<String> list, int width, int height, int what) {
        LayoutInflater mLayoutInflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View contentView = mLayoutInflater.inflate(R.layout.main_zhenlv, null);
        // Focusable together with outside-touchable lets a tap outside the popup close it.
        mSwitchWindow = new PopupWindow(contentView, width, height);
        mSwitchWindow.setFocusable(true);
        mSwitchWindow.setOutsideTouchable(true);
        ListView listView = (ListView) contentView.findViewById(R.id.main_zhenlv_lv);
        listView.setAdapter(new SwitchInterfaceAdapter(context, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message msg = new Message();
                msg.obj = list.get(position);
                msg.what = what;
                handler.sendMessage(msg);
                mSwitchWindow.dismiss();
            }
        });
        // 这里控制的是pop的点击屏幕之外是否可以使其消失
        mSwitchWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
        // A tap on the popup's outer layout also closes it.
        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchWindow.dismiss();
            }
        });
    }

    public void showSwitchWindow(View view) {
        mSwitchWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * Polls the SDK for replies, matches each one to a pending request by sequence number, handles
     * it by the request's opt tag and lowers the counter once per matched reply.
     */
    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            while(mResposeThreadFlag) {
                // GetResponse is called with 40, which bounds how long each pass waits, so a
                // cleared run flag is noticed quickly.
                String str = CloudEyeAPI.GetResponse(40);
                if (str == null || TextUtils.isEmpty(str)) {
                    continue;
                }

                Gson gson = new Gson();
                Responsev2Param responsev2Param = Responsev2Param.parse(str);
                // A response that Gson cannot parse, parses to null, or has no header is skipped.
                if (responsev2Param == null) {
                    continue;
                }
                // getHeader is used without a null check and relies on Responsev2Param.parse
                // returning null when the header is missing.
                int seqNo = responsev2Param.getHeader().getSeqNo();
                int result = responsev2Param.getHeader().getResult();
                int cmd  =  responsev2Param.getHeader().getCmd();

                String strSeqNo = String.valueOf(seqNo);

                // Replies whose sequence number is not pending, such as ones for expired or
                // discarded requests, are skipped without touching the counter.
                mLock4RequestMap.lock();
                RequestParam requestParam = mRequestMap.get(strSeqNo);
                if (requestParam == null) {
                    mLock4RequestMap.unlock();
                    continue;
                }
                else {
                    mRequestMap.remove(strSeqNo);
                    mLock4RequestMap.unlock();
                }

                // The opt value stored at send time decides how the reply is read: 25 for the
                // library list and 23 for the add-face result.
                int opt = requestParam.getOpt();
                switch (opt) {
                    case 25:
                    {
                        LogUtils.e(AppUtil.getTopStackInfo() + "QueryFacelib Result[" + result + ":" + cmd + "===" + str + "]");
                        // CloudSdk_Message_TranControlV2 is the only reply command accepted for both request kinds (opt 25
                        // and opt 23). Replies with any other result or command are dropped after
                        // logging.
                        if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV2) {
                            OnFaceLibRes(str);
                        }
                    }
                    break;

                    case 23:
                    {
                        LogUtils.e(AppUtil.getTopStackInfo() + "SEND_FACE Result[" + str + ":" + cmd + "]");

                        if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV2) {
                            Responsev24TranControl responsev24TranControl = gson.fromJson(str, Responsev24TranControl.class);
                            if (responsev24TranControl != null && responsev24TranControl.getParam() != null) {
                                String binaryData = responsev24TranControl.getParam().getBinaryData();
                                int dataSize = responsev24TranControl.getParam().getDataSize();
                                if (binaryData != null && dataSize > 0 && dataSize <= binaryData.length()) {
                                    String encodecmd = binaryData.substring(0, dataSize);
                                    // The decoded BinaryData holds a JSON AddFaceRes, and its
                                    // header result decides between success message 803 and
                                    // failure message 804.
                                    AddFaceRes addFaceRes = gson.fromJson(AppUtil.Base64Decode(encodecmd), AddFaceRes.class);
                                    if (addFaceRes != null && addFaceRes.getHeader() != null) {
                                        if (addFaceRes.getHeader().getResult() == 0) {
                                            Message msg = new Message();
                                            msg.what = 803;
                                            mFaceCollectHandler.sendMessage(msg);
                                        }
                                        else {
                                            Message msg = new Message();
                                            msg.what = 804;
                                            // The device's own result code goes in arg1 so the
                                            // handler can choose a message for it.
                                            msg.arg1 = addFaceRes.getHeader().getResult();
                                            mFaceCollectHandler.sendMessage(msg);
                                        }
                                    }
                                    else {
                                        Message msg = new Message();
                                        msg.what = 804;
                                        // When the inner reply has no readable header, -1 is sent
                                        // in arg1, which the handler shows as a general failure.
                                        msg.arg1 = -1;
                                        mFaceCollectHandler.sendMessage(msg);
                                    }
                                }
                            }
                        }
                    }
                    break;

                    default:
                        break;
                }

                // Reached for every matched reply, whatever its result, so a pending request is
                // counted down once whether it succeeded or not.
                selfSubtractCounter();
            }

            // Set only after the loop has ended, which is what stopResponseThread waits for.
            mResposeThreadExitFlag = true;
        }
    }

    // Drops pending requests that have gone unanswered for more than ten checks.
    public class CheckRequestThread implements Runnable {
        /**
         * Each pass raises Time for every pending entry and removes those already past 10. An
         * entry added with Time 0 reaches 11 on its eleventh pass and is dropped on the twelfth,
         * so with one-second sleeps it lasts about eleven to twelve seconds.
         */
        @Override
        public void run() {
            while(mCheckResponseThreadFlag) {
                // Expired keys are gathered first and removed in a second loop, so the map is not
                // changed while it is being iterated.
                ConcurrentHashMap<String, RequestParam> tmpSet = new ConcurrentHashMap<>();

                mLock4RequestMap.lock();
                Iterator iter = mRequestMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String)entry.getKey();
                    RequestParam val = (RequestParam)entry.getValue();
                    int times = val.getTime();
                    // The counter is lowered once per expired entry, which releases canDoOperation
                    // for a request that never got a reply.
                    if (times > 10) {
                        tmpSet.put(key, val);
                        selfSubtractCounter();
                    }
                    else {
                        times++;
                        val.setTime(times);
                        mRequestMap.replace(key, val);
                    }
                }

                Iterator<Map.Entry<String, RequestParam>> entries = tmpSet.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, RequestParam> entry = entries.next();
                    String strSeqNo = entry.getKey();
                    mRequestMap.remove(strSeqNo);
                }
                mLock4RequestMap.unlock();

                // The sleep happens outside the map lock so that sends and replies are not held up
                // during the wait.
                try {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * Returns true only when no request is in flight; both send methods and every button click
     * check it first.
     */
    boolean canDoOperation() {
        mLock4Counter.lock();
        boolean bFlag = (mCounter == 0 ? true : false);
        mLock4Counter.unlock();

        return bFlag;
    }

    void selfPlusCounter() {
        mLock4Counter.lock();
        mCounter++;
        mLock4Counter.unlock();
    }

    /**
     * Clamping at zero keeps the stop path, which lowers the counter once per map entry, from
     * pushing the count below zero.
     */
    void selfSubtractCounter() {
        mLock4Counter.lock();
        mCounter--;
        if (mCounter < 0) {
            mCounter = 0;
        }
        mLock4Counter.unlock();
    }

    /**
     * Runs on the UI thread and turns worker results into toasts and picker updates: 803 and 804
     * for add-face results, 817 for a library list and 807 for a picker choice.
     */
    private class FaceCollectHandler extends Handler {
        /**
         * The weak reference is stored but not read; handleMessage uses the enclosing activity's
         * members directly.
         */
        private final WeakReference<com.ml.cloudEye4AIPlus.activity.FaceCollectActivity> faceCollectActivity;

        public FaceCollectHandler(com.ml.cloudEye4AIPlus.activity.FaceCollectActivity activity) {
            faceCollectActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 803:
                {
                    AppUtil.showToast(getString(R.string.face_send_succeed));
                }
                break;

                case 804:
                {
                    // Result 36 from the device shows the face_base_full message; any other code,
                    // including -1, shows the general send failure.
                    if (msg.arg1 == 36) {
                        AppUtil.showToast(getString(R.string.face_base_full));
                    }
                    else {
                        AppUtil.showToast(getString(R.string.face_send_failed));
                    }
                }
                break;

                case 817:
                {
                    // msg.obj holds the decoded JSON string posted by OnFaceLibRes.
                    GetFaceLibRes getFaceLibRes = new Gson().fromJson(msg.obj.toString(), GetFaceLibRes.class);
                    if (getFaceLibRes != null && getFaceLibRes.getBody() != null && getFaceLibRes.getBody().getEngineItems() != null) {
                        // The shared per-device cache is updated under its own monitor and its
                        // timestamp is renewed, so init within the next three minutes uses this
                        // list instead of asking again.
                        synchronized (CloudEyeAPP.mFaceLibListMap) {
                            FaceLibList faceLibList = CloudEyeAPP.mFaceLibListMap.get(CloudEyeAPP.mDevLastUid);
                            if (faceLibList != null) {
                                faceLibList.setCurOptTime(System.currentTimeMillis());
                                faceLibList.setLists(getFaceLibRes.getBody().getEngineItems());
                                CloudEyeAPP.mFaceLibListMap.replace(CloudEyeAPP.mDevLastUid, faceLibList);
                            } else {
                                faceLibList = new FaceLibList();
                                faceLibList.setCurOptTime(System.currentTimeMillis());
                                faceLibList.setLists(getFaceLibRes.getBody().getEngineItems());
                                CloudEyeAPP.mFaceLibListMap.put(CloudEyeAPP.mDevLastUid, faceLibList);
                            }
                        }

                        // The local picker list is rebuilt from the same reply, replacing any
                        // earlier names.
                        mFaceLibList.clear();

                        List<EngineItemsBean> engineItems = getFaceLibRes.getBody().getEngineItems();
                        for (int i = 0 ; i < engineItems.size(); i++) {
                            mFaceLibList.add(engineItems.get(i).getTargetName());
                        }
                        // The first library becomes the default selection, and an empty list
                        // leaves the current text as it is.
                        if (mFaceLibList.size() > 0) {
                            mLibTextView.setText(mFaceLibList.get(0));
                        }
                    }
                }
                break;

                // Sets the library chosen in the popup, which onClick later reads as the target
                // library for the send.
                case 807:{
                    mLibTextView.setText((String)msg.obj);
                }
                break;

                default:
                    break;
            }
        }
    }
}
