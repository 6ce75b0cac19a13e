/*
 * Shows and manages the face libraries of one device. It lists the libraries cached in
 * CloudEyeAPP.mFaceLibListMap, shows the chosen library's list type and the face-detection
 * channels it is linked to, and opens the add, edit and delete flows. A delete sends a
 * Base64-wrapped JSON request through CloudEyeAPI.TranControlv2 and records it in mRequestMap
 * under its sequence number. A response thread matches replies from CloudEyeAPI.GetResponse to
 * those entries, and a check thread drops entries left unanswered. FaceConfigHandler gets the
 * results; after a successful delete it re-requests the library list, caches it and calls init to
 * redraw. mCounter counts requests in flight and blocks every click until it is back to zero.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.ml.cloudEye4AIPlus.adapter.FaceChannelAdapter;
import com.ml.cloudEye4AIPlus.adapter.SwitchInterfaceAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.EngineItemsBean;
import com.ml.cloudEye4AIPlus.model.Face2Channel;
import com.ml.cloudEye4AIPlus.model.FaceLibList;
import com.ml.cloudEye4AIPlus.model.GetFaceId;
import com.ml.cloudEye4AIPlus.model.GetFaceLib;
import com.ml.cloudEye4AIPlus.model.GetFaceLibRes;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.model.Result4Transv2;
import com.ml.cloudEye4AIPlus.model.TranControlParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Work is split across three threads: the UI thread runs the clicks and the handler,
 * ResponseThread consumes device replies, and CheckRequestThread expires stale requests. They
 * share only mRequestMap, mCounter and the volatile flags below.
 */
public class FaceConfigActivity extends BaseActivity implements View.OnClickListener{

    ImageView mBackImageView;
    LinearLayout mFaceLibLayout;
    LinearLayout mListTypeLayout;
    TextView mFaceLibTextView;
    TextView mListTypeTextView;
    RelativeLayout mAlterReyout;
    RelativeLayout mAddReyout;
    RelativeLayout mDeleteReyout;
    GridView mGridView;

    PopupWindow mSwitchWindow;

    /**
     * Created during field initialisation on the UI thread, so its messages run on the main
     * looper. This lets the worker threads hand results back for view updates.
     */
    FaceConfigHandler mFaceConfigHandler = new FaceConfigHandler(this);

    /**
     * Library names in the order the cache lists them; it backs the switch popup, and entry 0 is
     * the library shown after init.
     */
    List<String> mLibList = new ArrayList<>();

    /**
     * Copies of the cached library entries keyed by target name; handler case 807 looks up the
     * popup's choice here.
     */
    ConcurrentHashMap<String, EngineItemsBean> mFaceLibMap = new ConcurrentHashMap<>();

    /**
     * Device id taken from the starting intent; it keys both the login map and the face library
     * cache.
     */
    String mDevUid = null;

    /**
     * Each worker pairs a run flag with an exit flag. The UI thread clears the run flag, and the
     * worker sets its exit flag as its last step, so stopResponseThread can wait for a real exit.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;

    /**
     * Pending requests keyed by the decimal string of the SDK sequence number; an entry lives from
     * a successful send until its reply arrives, it times out, or onPause clears the map.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    /**
     * Guards mRequestMap. Wherever both locks are held, this one is taken before mLock4Counter,
     * and the fixed order keeps the threads from deadlocking on each other.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);

    private final ReentrantLock mLock4Counter = new ReentrantLock(true);

    /**
     * One slot per channel position, 1 if face detection is enabled there; filled from the
     * device's bit masks in init.
     */
    ArrayList<Integer> mChannelLists = new ArrayList<>();
    /**
     * Grid rows, one per enabled channel, each carrying its 1-based channel number, a linked flag
     * and a similarity string.
     */
    List<Face2Channel> mFace2ChannelList = new ArrayList<>();

    FaceChannelAdapter mFaceChannelAdapter = null;

    /**
     * Number of requests in flight, guarded by mLock4Counter; any value other than zero blocks
     * every click.
     */
    int mCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The device id comes in the "DevUid" extra; with no intent it stays null, and all cache
        // lookups then find nothing.
        Intent intent = getIntent();
        if(intent != null)
        {
            mDevUid = intent.getStringExtra("DevUid");
        }

        setContentView(R.layout.face_config);

    }

    @Override
    protected  void onResume()
    {
        super.onResume();

        // init runs on every resume, so data changed by the add or edit screens shows up on
        // return; the reply threads start only after the views exist.
        init();
        startResponseThread();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Blocks the UI thread until both workers have left their loops, then drops all pending
        // requests so no late reply is handled while paused.
        stopResponseThread();
        AppUtil.saveLog();
    }

    private void init()
    {
        mBackImageView = findViewById(R.id.face_config_back);
        mFaceLibLayout = findViewById(R.id.face_config_ly1);
        mListTypeLayout = findViewById(R.id.face_config_ly2);
        mFaceLibTextView = findViewById(R.id.face_config_lib);
        mListTypeTextView = findViewById(R.id.face_config_list);
        mGridView = findViewById(R.id.face_config_gv);

        mAlterReyout = findViewById(R.id.face_config_alter);
        mAddReyout = findViewById(R.id.face_config_add);
        mDeleteReyout = findViewById(R.id.face_config_del);


        mBackImageView.setOnClickListener(this);
        mFaceLibLayout.setOnClickListener(this);
        mListTypeLayout.setOnClickListener(this);
        mAlterReyout.setOnClickListener(this);
        mAddReyout.setOnClickListener(this);
        mDeleteReyout.setOnClickListener(this);


        // 128 slots cover four 32-bit masks (4 x 32 = 128).
        for(int i = 0; i< 128; i++)
            mChannelLists.add(0);

        ArrayList<Integer> faceChannels = null;

        // The login map is shared with other parts of the app, so the read is done under its
        // monitor; only the channel list reference is kept.
        synchronized (CloudEyeAPP.mLoginMap)
        {
            DeviceLoginInfo deviceLoginInfo = CloudEyeAPP.mLoginMap.get(mDevUid);
            if(deviceLoginInfo != null)
            {
                faceChannels = deviceLoginInfo.getFaceChannels();
            }
        }

        // each entry is a 32-bit mask of channels with face detection
        if(faceChannels != null && faceChannels.size()>0)
        {
            for(int i =0; i< faceChannels.size(); i++)
            {
                if(faceChannels.get(i) != 0) {
                    for (int j = 0; j < 32; j++) {

                        // Bit j of mask i maps to slot i*32+j. For example, a first mask of 5
                        // (binary 101) sets slots 0 and 2, which become channels "1" and "3"
                        // below; a mask of 0 is skipped and its slots stay 0.
                        mChannelLists.set(i*32+j, (faceChannels.get(i) >> j) & 0x01);
                    }
                }
            }
        }

        mFace2ChannelList.clear();

        // Rows are rebuilt unlinked with similarity "0"; links from the selected library are
        // applied further down.
        for(int i =0; i<mChannelLists.size(); i++)
        {
            if(mChannelLists.get(i) == 1) {
                Face2Channel face2Channel = new Face2Channel();
                // Slot indexes are 0-based and channel numbers 1-based, so slot 0 is channel "1";
                // the string form must match the "" + getCh() comparison used when marking links.
                face2Channel.setChannel(""+ (i + 1));
                face2Channel.setCheck(false);
                face2Channel.setSimilar("0");

                mFace2ChannelList.add(face2Channel);
            }
        }

        // A missing cache entry for this device leads to the empty state in the final else branch.
        FaceLibList faceLibList = CloudEyeAPP.mFaceLibListMap.get(mDevUid);

        if(faceLibList != null){
            mFaceLibMap.clear();
            mLibList.clear();

            List<EngineItemsBean> engineItemsBeans = faceLibList.getLists();

            if(engineItemsBeans != null && engineItemsBeans.size()>0)
            {
                for(int i = 0;i<engineItemsBeans.size(); i++)
                {
                    EngineItemsBean engineItemsBean = new EngineItemsBean();

                    // Entries with an empty target name are skipped, because the name is both the
                    // map key and the popup label. A duplicate name overwrites the earlier map
                    // entry but is added to the list twice.
                    if(!TextUtils.isEmpty(engineItemsBeans.get(i).getTargetName())){

                        engineItemsBean.setTargetName(engineItemsBeans.get(i).getTargetName());

                        if(engineItemsBeans.get(i).getTargetType()!= null){
                            engineItemsBean.setTargetType(engineItemsBeans.get(i).getTargetType());
                        }

                        if(engineItemsBeans.get(i).getLinkChList()!= null){
                            engineItemsBean.setLinkChList(engineItemsBeans.get(i).getLinkChList());
                        }
                        // Stores a fresh copy that holds only name, type and linked channels; the
                        // copy shares the linked-channel list object with the cache entry.
                        mFaceLibMap.put(engineItemsBeans.get(i).getTargetName(), engineItemsBean);
                        mLibList.add(engineItemsBeans.get(i).getTargetName());
                    }
                }
            }

            // The first library is selected by default; if no named library remains, both labels
            // are blanked.
            if(mLibList != null && mLibList.size() >0)
            {
                mFaceLibTextView.setText(mLibList.get(0));
                String listString = "";

                // Type 1 shows the white-list label, 2 the black-list label, and 0 or any other
                // value the "else" label; a null type leaves the label empty.
                if(mFaceLibMap.get(mLibList.get(0)).getTargetType()!= null) {
                    switch (mFaceLibMap.get(mLibList.get(0)).getTargetType()) {
                        case 0:
                            listString = getString(R.string.face_else);
                            break;

                        case 1:
                            listString = getString(R.string.face_white_list);
                            break;

                        case 2:
                            listString = getString(R.string.face_black_list);
                            break;

                        default:
                            listString = getString(R.string.face_else);
                            break;
                    }
                }

                mListTypeTextView.setText(listString);

                // A row is marked linked when its channel string equals a linked channel number,
                // and it takes that link's similarity. For example, a link with ch 3 and
                // similarity 80 checks row "3" with "80".
                List<EngineItemsBean.LinkChListBean> linkChListBeans = mFaceLibMap.get(mLibList.get(0)).getLinkChList();

                if(linkChListBeans != null && linkChListBeans.size() > 0){
                    for(int i = 0; i<mFace2ChannelList.size(); i++){
                        for(int j = 0; j<linkChListBeans.size(); j++){

                            if(mFace2ChannelList.get(i).getChannel().equals(""+linkChListBeans.get(j).getCh()))
                            {
                                mFace2ChannelList.get(i).setCheck(true);
                                mFace2ChannelList.get(i).setSimilar(""+linkChListBeans.get(j).getSimilarity());
                            }
                        }
                    }
                }

                // A new adapter is set on every init, so the grid always shows the rebuilt
                // mFace2ChannelList.
                mFaceChannelAdapter = new FaceChannelAdapter(this, mFace2ChannelList);
                mGridView.setAdapter(mFaceChannelAdapter);
            } else {
                mFaceLibTextView.setText("");
                mListTypeTextView.setText("");

                mFaceChannelAdapter = new FaceChannelAdapter(this, mFace2ChannelList);
                mGridView.setAdapter(mFaceChannelAdapter);
            }
        }else{
            mFaceLibMap.clear();
            mLibList.clear();

            mFaceLibTextView.setText("");
            mListTypeTextView.setText("");

            mFaceChannelAdapter = new FaceChannelAdapter(this, mFace2ChannelList);
            mGridView.setAdapter(mFaceChannelAdapter);
        }
    }

    @Override
    public void onClick(View view)
    {
        // While any request is pending, every button is refused, including back, until a reply or
        // a timeout lowers the counter.
        if (!canDoOperation())
        {
            AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
            return;
        }

        int int_id = view.getId();
        Intent intent;

        switch (int_id)
        {
            case R.id.face_config_back:
                finish();
                break;

            case R.id.face_config_ly1:
            {
                if (mLibList == null) {
                    return;
                }
                // The popup is two thirds of the screen width and one third of its height; a pick
                // is posted to the handler as message 807.
                int int_layout_width = ScreenUtil.getSrceenWidth(this) * 2 / 3;
                int int_layout_height = ScreenUtil.getSrceenHeightv2(this) * 1 / 3;
                initSwitchWindow(this, mFaceConfigHandler, mLibList, int_layout_width, int_layout_height, "SwitchFaceLib", 807);

                if (!mSwitchWindow.isShowing())
                {
                    showSwitchWindow(mFaceLibTextView);
                } else {
                    mSwitchWindow.dismiss();
                }
            }
                break;

            case R.id.face_config_alter:
                // The edit screen is opened only when a library name is shown; it receives that
                // name and the device id.
                if(TextUtils.isEmpty(mFaceLibTextView.getText().toString())){
                    AppUtil.showToast(getString(R.string.face_lib_not_exist_please_add_first));
                    return;
                }

                intent = new Intent(FaceConfigActivity.this, FaceLibAlterActivity.class);
                intent.putExtra("FaceLib", mFaceLibTextView.getText().toString());
                intent.putExtra("DevUid", mDevUid);
                startActivity(intent);
                break;

            case R.id.face_config_del:
            {
                // A user id of 0 means there is no login handle for the device, so the request is
                // refused as offline. The empty-name check comes first.
                final long hUserId = CloudEyeAPP.getUserId(mDevUid);

                if(TextUtils.isEmpty(mFaceLibTextView.getText().toString())){
                    AppUtil.showToast(getString(R.string.face_lib_not_exist_please_add_first));
                    return;
                }

                if (hUserId == 0)
                {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }

                // The delete is sent only from the confirm button; the library name is read again
                // when the button is pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.notice);
                builder.setTitle(CloudEyeAPP.getInstance().getString(R.string.prompt));
                builder.setMessage(CloudEyeAPP.getInstance().getString(R.string.are_you_sure_to_delete));
                builder.setPositiveButton(CloudEyeAPP.getInstance().getString(R.string.confirm), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // CloudSdk_Delete_FaceLib is the delete-library command. The result comes back as 833 or
                        // 834.
                        deleteFaceLib(hUserId, CloudEyeAPI.CloudSdk_Delete_FaceLib, mFaceLibTextView.getText().toString());
                    }
                });

                builder.setNegativeButton(CloudEyeAPP.getInstance().getString(R.string.close), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
                break;

            case R.id.face_config_add:
                // The add screen gets only the device id; its result is picked up by init on the
                // next onResume.
                intent = new Intent(FaceConfigActivity.this, FaceLibAddActivity.class);
                intent.putExtra("DevUid", mDevUid);
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds a new popup on each call, backed by the given list. Tapping an item posts a Message
     * whose obj is the chosen string and whose what is the given code, then dismisses the popup.
     */
    public void initSwitchWindow(Context mContext, final Handler mHandler, final List<String> list, int width, int height, String type, final int what) {

        CloudEyeAPP mApplication = CloudEyeAPP.getInstance();
        LayoutInflater minflater = (LayoutInflater) mApplication.getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View inflate = minflater.inflate(R.layout.main_zhenlv, null);
        mSwitchWindow = new PopupWindow(inflate, width, height);
        // Focusable plus outside-touchable lets a tap outside the popup close it.
        mSwitchWindow.setFocusable(true);

        mSwitchWindow.setOutsideTouchable(true);
        ListView mListView = inflate.findViewById(R.id.main_zhenlv_lv);
        SwitchInterfaceAdapter mSwitchLensAdapter = new SwitchInterfaceAdapter(mContext, list);
        mListView.setAdapter(mSwitchLensAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Message msg = new Message();
                msg.obj = list.get(i);
                msg.what = what;
                mHandler.sendMessage(msg);
                mSwitchWindow.dismiss();
            }
        });

        // The popup needs a background drawable here for the outside-touch dismissal to work on
        // older Android versions.
        mSwitchWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
        LinearLayout inflate_linear = inflate.findViewById(R.id.main_zhenlv_ly);
        // A tap on the popup's root layout outside the list also dismisses it.
        inflate_linear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                mSwitchWindow.dismiss();
            }
        });
    }

    public void showSwitchWindow(View view)
    {
        mSwitchWindow.showAsDropDown(view, 0, 0);
    }

    public void startResponseThread()
    {
        LogUtils.i("startResponseThread begin");

        // A null reference means no worker of that kind is running. The run flag is raised before
        // start so the new loop does not exit at once, and the exit flag is lowered so
        // stopResponseThread will wait for it.
        if (null == mResponseThread) {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;

            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }

        if (null == mCheckRequestThread) {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;

            mCheckRequestThread = new CheckRequestThread();
            new Thread(mCheckRequestThread).start();
        }

        LogUtils.i("startResponseThread end");
    }

    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");

        // Clearing the run flags asks both loops to finish their current pass; neither thread is
        // interrupted.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        // The response loop notices the flag after its current GetResponse call returns. The check
        // loop can take up to its one-second sleep, so onPause may block for about that long.
        while (!mResposeThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while (!mCheckResponseThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Both flag pairs are reset and the references nulled, so the next startResponseThread
        // creates new workers.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;

        mResponseThread = null;
        mCheckRequestThread = null;

        // Locks are taken map first, then counter, the same order CheckRequestThread uses; zeroing
        // the counter re-enables clicks.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4Counter.lock();
        mCounter = 0;
        mLock4Counter.unlock();
        mLock4RequestMap.unlock();

        LogUtils.i("stopResponseThread end");
    }

    /**
     * Sends a delete request for the named library and returns true once it is registered. It
     * returns false when another request is pending or the SDK send returns 0; the answer comes
     * later through ResponseThread.
     */
    public boolean deleteFaceLib(long UserId, int cmd, String faceLibName) {
        if (!canDoOperation()) {
            return false;
        }

        // One-element array that receives the sequence number the SDK assigns to this send.
        int[] intSeq = new int[1];

        Gson gson = new Gson();
        GetFaceId getFaceId = new GetFaceId();
        GetFaceId.HeaderBean header = new GetFaceId.HeaderBean();
        GetFaceId.BodyBean body = new GetFaceId.BodyBean();

        header.setCmd(cmd);
        body.setTargetName(faceLibName);

        getFaceId.setHeader(header);
        getFaceId.setBody(body);

        // The command travels as JSON {header: cmd, body: targetName}, Base64-encoded and wrapped
        // in a TranControlParam whose dataSize is the encoded length.
        String getFaceIdString= gson.toJson(getFaceId);

        getFaceIdString = AppUtil.Base64Encode(getFaceIdString);

        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(getFaceIdString.length());
        tranControlParam.setBinaryData(getFaceIdString);

        String strParam = gson.toJson(tranControlParam);

        // The counter is raised before sending, so a second click is refused even before the
        // request is in the map.
        selfPlusCounter();
        // The map lock is held across the send and the insert. A reply that arrives at once then
        // waits in ResponseThread for the lock instead of finding no entry and being dropped.
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControlv2(UserId, strParam, intSeq);
        // A return of 0 is treated as a failed send, so the counter increment is undone and
        // nothing is registered.
        if (ret == 0) {
            LogUtils.e(AppUtil.getTopStackInfo() + "=deleteFaceLib=][" + mDevUid + "][" + cmd + "][" + UserId);
            selfSubtractCounter();
            mLock4RequestMap.unlock();
            return false;
        }

        // Opt 31 tells ResponseThread to route the reply to deleteFaceLibRes. Time starts at 0 for
        // the timeout count in CheckRequestThread.
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(31);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(intSeq[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        String key = String.valueOf(intSeq[0]);

        mRequestMap.put(key, requestParam);
        mLock4RequestMap.unlock();

        return true;
    }

    /**
     * Runs on ResponseThread. It unwraps the device's reply and posts 833 when the decoded header
     * result is 0 and 834 otherwise. A reply with no param or a bad size posts nothing.
     */
    public void deleteFaceLibRes(String strOut) {
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(strOut, Responsev24TranControl.class);
        if (null == responsev24TranControl) {
            return;
        }
        if (responsev24TranControl.getParam() == null) {
            return;
        }

        String strBinaryData = responsev24TranControl.getParam().getBinaryData();
        int nDataSize = responsev24TranControl.getParam().getDataSize();
        // dataSize must be between 1 and the string length. For example, size 8 with a
        // 12-character string keeps the first 8 characters, while size 0 or 13 returns without a
        // message.
        if ((strBinaryData == null) || (nDataSize <= 0) || (nDataSize > strBinaryData.length())) {
            return;
        }

        strBinaryData = strBinaryData.substring(0, nDataSize);

        // 下面转换出来的字符串就标准的JSON格式了，可以识别
        String strRecvBinaryData = AppUtil.Base64Decode(strBinaryData);

        // An unparsable body or a missing header counts as a failed delete and posts 834.
        Result4Transv2 result4Transv2 = gson.fromJson(strRecvBinaryData, Result4Transv2.class);

        if (result4Transv2 == null || result4Transv2.getHeader() == null) {
            mFaceConfigHandler.sendEmptyMessage(834);

            return;
        }

        if (result4Transv2.getHeader().getResult() == 0) {
            mFaceConfigHandler.sendEmptyMessage(833);
        } else {
            mFaceConfigHandler.sendEmptyMessage(834);
        }
    }

    /**
     * Asks the device for its face-library list with the given command (CloudSdk_Get_FaceLib is used after a
     * delete). This follows the same pending-request rules as deleteFaceLib, with opt 25.
     */
    public boolean getFaceLib(long UserId, int cmd) {
        // A refused or failed send posts nothing to the UI. For the post-delete refresh the
        // counter is already zero, because ResponseThread lowers it before dispatching the delete
        // reply.
        if (!canDoOperation()) {
            return false;
        }

        int[] intSeq = new int[1];

        Gson gson = new Gson();
        // The body is left empty; only the header command is needed to ask for the list.
        GetFaceLib getFaceLib = new GetFaceLib();
        GetFaceLib.HeaderBean header = new GetFaceLib.HeaderBean();
        GetFaceLib.BodyBean body = new GetFaceLib.BodyBean();

        header.setCmd(cmd);

        getFaceLib.setHeader(header);
        getFaceLib.setBody(body);

        String getFaceLibString= gson.toJson(getFaceLib);

        getFaceLibString = AppUtil.Base64Encode(getFaceLibString);

        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(getFaceLibString.length());
        tranControlParam.setBinaryData(getFaceLibString);



        String strParam = gson.toJson(tranControlParam);

        selfPlusCounter();
        mLock4RequestMap.lock();
        // As in deleteFaceLib, the map lock spans the send and the insert so the reply cannot be
        // looked up before it is registered.
        int ret = CloudEyeAPI.TranControlv2(UserId, strParam, intSeq);

        if (ret == 0) {
            LogUtils.e(AppUtil.getTopStackInfo() + "=getFaceLib=][" + mDevUid + "][" + cmd + "][" + UserId);
            selfSubtractCounter();
            mLock4RequestMap.unlock();
            return false;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(25);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(intSeq[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        String key = String.valueOf(intSeq[0]);

        mRequestMap.put(key, requestParam);
        mLock4RequestMap.unlock();

        return true;
    }

    /**
     * Runs on ResponseThread. It unwraps and Base64-decodes the list reply and posts the JSON text
     * to the UI thread as 817; every malformed step posts 816 instead.
     */
    public void OnFaceLibRes(String strOut) {
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(strOut, Responsev24TranControl.class);
        if (null == responsev24TranControl) {
            mFaceConfigHandler.sendEmptyMessage(816);
            return;
        }

        if (responsev24TranControl.getParam() == null) {
            mFaceConfigHandler.sendEmptyMessage(816);
            return;
        }

        String strBinaryData = responsev24TranControl.getParam().getBinaryData();
        int nDataSize = responsev24TranControl.getParam().getDataSize();
        // Same size rule as deleteFaceLibRes: dataSize must be positive and no longer than the
        // string.
        if ((strBinaryData == null) || (nDataSize <= 0) || (nDataSize > strBinaryData.length())) {
            mFaceConfigHandler.sendEmptyMessage(816);
            return;
        }

        strBinaryData = strBinaryData.substring(0, nDataSize);

        // 下面转换出来的字符串就标准的JSON格式了，可以识别
        String strRecvBinaryData = AppUtil.Base64Decode(strBinaryData);
        // Only the decoded string crosses threads; it is parsed and cached on the UI thread in
        // case 817.
        Message message = new Message();
        message.what = 817;
        message.obj = strRecvBinaryData;
        mFaceConfigHandler.sendMessage(message);

    }

    /**
     * Runs on the main looper and reads and writes the outer activity's fields and views directly.
     * Codes 816 and 817 come from OnFaceLibRes, 833 and 834 from deleteFaceLibRes, and 807 from
     * the switch popup.
     */
    private class FaceConfigHandler extends Handler {
        private final WeakReference<FaceConfigActivity> faceConfigActivity;

        public FaceConfigHandler(FaceConfigActivity faceConfigActivity) {
            this.faceConfigActivity = new WeakReference<FaceConfigActivity>(faceConfigActivity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 816:
                    AppUtil.showToast(getString(R.string.face_lib_get_failed));
                    break;

                case 817:
                    // The decoded list arrives as a string in msg.obj and is parsed into
                    // GetFaceLibRes here.
                    GetFaceLibRes getFaceLibRes = new Gson().fromJson(msg.obj.toString(), GetFaceLibRes.class);

                    if (getFaceLibRes == null || getFaceLibRes.getBody() == null || getFaceLibRes.getBody().getEngineItems() == null)
                    {
                        // An empty or unreadable list clears this device's cached entry. init
                        // then shows the empty state.
                        synchronized (CloudEyeAPP.mFaceLibListMap) {
                            CloudEyeAPP.mFaceLibListMap.remove(mDevUid);
                        }
                    }else {
                        // The cache is shared app-wide, so it is updated under its monitor. An
                        // existing entry gets its item list and time replaced; otherwise a new
                        // entry is added.
                        synchronized (CloudEyeAPP.mFaceLibListMap) {
                            FaceLibList faceLibList = CloudEyeAPP.mFaceLibListMap.get(mDevUid);
                            if(faceLibList != null) {
                                faceLibList.setCurOptTime(System.currentTimeMillis());
                                faceLibList.setLists(getFaceLibRes.getBody().getEngineItems());

                                CloudEyeAPP.mFaceLibListMap.replace(mDevUid, faceLibList);
                            } else {
                                faceLibList = new FaceLibList();
                                faceLibList.setCurOptTime(System.currentTimeMillis());
                                faceLibList.setLists(getFaceLibRes.getBody().getEngineItems());

                                CloudEyeAPP.mFaceLibListMap.put(mDevUid, faceLibList);
                            }
                        }
                    }
                    // Rebuilds the whole screen from the updated cache, so the first library is
                    // selected again and a deleted library no longer appears.
                    init();
                    break;

                case 833:
                    AppUtil.showToast(getString(R.string.face_lib_delete_succeed));

                    // After a successful delete the list is fetched again so the cache drops the
                    // removed library. If the device has gone offline, the old list stays shown.
                    long tUserId = CloudEyeAPP.getUserId(mDevUid);

                    if (tUserId == 0)
                    {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        return;
                    }

                    getFaceLib(tUserId, CloudEyeAPI.CloudSdk_Get_FaceLib);
                    break;

                case 834:
                    AppUtil.showToast(getString(R.string.face_lib_delete_failed));
                    break;

                // msg.obj is the library name picked in the popup. It always comes from mLibList,
                // so it has a matching entry in mFaceLibMap.
                case 807:
                    mFaceLibTextView.setText((String)msg.obj);
                    String listType = "";
                    // Same type-to-label mapping as in init.
                    if(mFaceLibMap.get((String)msg.obj).getTargetType()!= null) {
                        switch (mFaceLibMap.get((String)msg.obj).getTargetType()) {
                            case 0:
                                listType = getString(R.string.face_else);
                                break;

                            case 1:
                                listType = getString(R.string.face_white_list);
                                break;

                            case 2:
                                listType = getString(R.string.face_black_list);
                                break;

                            default:
                                listType = getString(R.string.face_else);
                                break;
                        }
                    }
                    mListTypeTextView.setText(listType);


                    List<EngineItemsBean.LinkChListBean> linkChListBeans = mFaceLibMap.get((String)msg.obj).getLinkChList();

                    if(linkChListBeans != null && linkChListBeans.size() > 0){
                        // Every row is reset before matching, so links from the previously shown
                        // library do not carry over.
                        for(int i = 0; i<mFace2ChannelList.size(); i++){

                            mFace2ChannelList.get(i).setCheck(false);
                            mFace2ChannelList.get(i).setSimilar("0");

                            for(int j = 0; j<linkChListBeans.size(); j++){

                                if(mFace2ChannelList.get(i).getChannel().equals(""+linkChListBeans.get(j).getCh()))
                                {
                                    mFace2ChannelList.get(i).setCheck(true);
                                    mFace2ChannelList.get(i).setSimilar(""+linkChListBeans.get(j).getSimilarity());
                                }
                            }
                        }
                    }else{

                        // A library with no linked channels shows every row unlinked with
                        // similarity "0".
                        for(int i = 0; i<mFace2ChannelList.size(); i++){

                            mFace2ChannelList.get(i).setCheck(false);
                            mFace2ChannelList.get(i).setSimilar("0");
                        }
                    }

                    // Updates the adapter in place rather than replacing it as init does.
                    mFaceChannelAdapter.refresh(mFace2ChannelList);
                    break;
            }
        }
    }

    /**
     * Takes each SDK reply, finds the pending request with the same sequence number, removes it,
     * lowers the counter, and passes the reply on according to the request's opt.
     */
    public class ResponseThread implements Runnable {

        @Override
        public void run()
        {
            Responsev2Param responsev2Param = null;

            while(mResposeThreadFlag)
            {
                // Each call waits a bounded time, which lets the loop recheck mResposeThreadFlag
                // regularly; an empty result means nothing arrived.
                String strOut = CloudEyeAPI.GetResponse(40);
                if((strOut == null) || TextUtils.isEmpty(strOut))
                {
                    continue;
                }

                responsev2Param = Responsev2Param.parse(strOut);
                if (null == responsev2Param) {
                    continue;
                }

                final int seqno = responsev2Param.getHeader().getSeqNo();
                final int result = responsev2Param.getHeader().getResult();
                final int cmdType = responsev2Param.getHeader().getCmd();

                String keyString = String.valueOf(seqno);

                // A reply whose sequence number is not pending is skipped: it was sent elsewhere,
                // already timed out, or cleared by onPause.
                mLock4RequestMap.lock();
                RequestParam requestParam = mRequestMap.get(keyString);
                if (requestParam == null)
                {
                    mLock4RequestMap.unlock();
                    continue;
                }
                mRequestMap.remove(keyString);
                mLock4RequestMap.unlock();

                // The counter is lowered before the result is handled, so requests started by the
                // handler, such as the refresh after a delete, pass canDoOperation.
                selfSubtractCounter();

                // Opt 25 is the list query from getFaceLib and opt 31 the delete from
                // deleteFaceLib; any other opt is dropped after the bookkeeping above.
                switch (requestParam.getOpt())
                {
                    case 25:
                        LogUtils.e(AppUtil.getTopStackInfo() +"QueryFacelib Result["+result+":"+cmdType+"==="+strOut+"]");
                        // Both operations are answered with command CloudSdk_Message_TranControlV2. Any other result or
                        // command still removes the request and lowers the counter, with no
                        // message to the UI.
                        if ((result == 0) && (cmdType == CloudEyeAPI.CloudSdk_Message_TranControlV2))
                        {
                            OnFaceLibRes(strOut);
                        }
                        break;

                    case 31:
                        LogUtils.e(AppUtil.getTopStackInfo() + "DeleteFaceId Result["+result+":"+cmdType+"]");
                        if ((result == 0) && (cmdType == CloudEyeAPI.CloudSdk_Message_TranControlV2))
                        {
                            deleteFaceLibRes(strOut);
                        }
                        break;
                }

            }


            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Ages pending requests about once per second and removes those that get no reply, so a silent
     * device cannot block the screen forever.
     */
    public class CheckRequestThread implements Runnable {
        @Override
        public void run()
        {
            RequestParam requestParam = null;
            String keyString = null;
            ConcurrentHashMap<String, RequestParam> tmpMap = null;

            while(mCheckResponseThreadFlag)
            {
                // Expired keys are collected first and removed in a second pass, still under the
                // same lock hold.
                tmpMap = new ConcurrentHashMap<>();

                // drop requests that got no response within about 10 seconds
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    keyString = entry.getKey();
                    requestParam = entry.getValue();
                    int timeInt = requestParam.getTime();
                    // Time starts at 0 and rises by 1 per pass. A request reaches 11 on pass 11
                    // and is removed on pass 12, about 12 seconds after sending. Its counter slot
                    // is released then, and no message is shown to the user.
                    if (timeInt > 10) {
                        tmpMap.put(keyString, requestParam);
                        selfSubtractCounter();
                    } else {
                        timeInt++;
                        requestParam.setTime(timeInt);
                        mRequestMap.replace(keyString, requestParam);
                    }
                }

                for (Map.Entry<String, RequestParam> entry : tmpMap.entrySet()) {
                    keyString = entry.getKey();
                    mRequestMap.remove(keyString);
                }
                mLock4RequestMap.unlock();

                // The sleep happens outside the lock, so senders and ResponseThread can use the
                // map in the meantime.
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
     * True only when no request is pending, making this a simple one-request-at-a-time gate.
     */
    boolean canDoOperation() {
        boolean needDo;

        mLock4Counter.lock();
        needDo = (0 == mCounter);
        mLock4Counter.unlock();

        return needDo;
    }

    void selfPlusCounter() {
        mLock4Counter.lock();
        mCounter++;
        mLock4Counter.unlock();
    }

    /**
     * Replies, timeouts and failed sends each lower the count. Clamping at 0 stops a decrement
     * that follows stopResponseThread's reset from leaving a negative value that would let clicks
     * pass early.
     */
    void selfSubtractCounter() {
        mLock4Counter.lock();
        mCounter--;
        if (mCounter < 0) {
            mCounter = 0;
        }
        mLock4Counter.unlock();
    }

}
