/*
 * Provides a screen for editing one face library on a device: renaming it, switching it between
 * white list and black list, and choosing which channels link to it. onCreate reads the device UID
 * and library name from the Intent and builds the form from two caches in CloudEyeAPP: the
 * device's face library list and the login entry's channel bitmasks. Every request is JSON, then
 * Base64, then wrapped in a second JSON envelope and sent through CloudEyeAPI.TranControlv2. It is
 * then recorded in mRequestMap under its returned sequence number, and mCounter is raised so that
 * canDoOperation blocks further actions. ResponseThread polls for replies, matches them by
 * sequence number and posts results to FaceLibAlterHandler, which runs on the UI thread.
 * CheckRequestThread ages out requests that get no reply; both threads start in onResume and are
 * joined in onPause.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.ml.cloudEye4AIPlus.model.AlterFaceLib;
import com.ml.cloudEye4AIPlus.model.EngineItemsBean;
import com.ml.cloudEye4AIPlus.model.Face2Channel;
import com.ml.cloudEye4AIPlus.model.FaceLibList;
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
 * A single onClick serves the back arrow, the list-type row and the alter button, and each of them
 * is registered in init.
 */
public  class FaceLibAlterActivity extends BaseActivity implements View.OnClickListener {
    ImageView mBackImageView;
    LinearLayout mFaceLibLayout;
    LinearLayout mListTypeLayout;
    EditText mFaceLibEditText;
    TextView mListTypeTextView;
    CheckBox mAllCheckBox;
    GridView mGridView;
    RelativeLayout mAlterReyout;
    /**
     * Rebuilt by initSwitchWindow on every tap of the list-type row, so it only holds the most
     * recently created popup.
     */
    PopupWindow mSwitchWindow;

    /*循环接收响应数据线程标识符*/
    volatile boolean mResposeThreadFlag = false;
    /*循环检测请求是否超时线程标识符*/
    volatile boolean mCheckResponseThreadFlag = false;
    /*循环接收响应数据线程退出标识符*/
    volatile boolean mResposeThreadExitFlag = true;
    /*循环检测请求是否超时线程退出标识符*/
    volatile boolean mCheckResponseThreadExitFlag = true;

    /**
     * These objects only mark that a thread was started; they are reset to null by
     * stopResponseThread so that the next startResponseThread creates new threads.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Created in a field initializer, so the Handler binds to the looper of the thread that builds
     * the activity, which is the main thread; messages posted from the worker threads are
     * therefore handled on the UI thread.
     */
    FaceLibAlterHandler mFaceLibAlterHandler = new FaceLibAlterHandler(this);
    /**
     * Pending requests keyed by the decimal string of the sequence number that TranControlv2
     * returns. opt marks the kind of request (25 is a query, 26 is an alter), and time counts the
     * seconds the request has waited.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    /**
     * Guards a lookup followed by a remove, and the timeout sweep, as single steps, so a reply and
     * a timeout can never both consume the same entry and lower the counter twice.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    private final ReentrantLock mLock4Counter = new ReentrantLock(true);

    String mDevUid = null;
    /**
     * mCurLib starts as the library name from the Intent, is sent as the name to change, and
     * takes the new name after a successful alter.
     * mNewLib is only set by the text watcher, and that watcher is attached after the initial
     * setText, so mNewLib stays null until the user edits the field.
     */
    String mCurLib = null;
    String mNewLib = null;
    //自定义的表示未收到回应的请求计数值，一个请求计数值为1.
    int mCounter = 0;

    /**
     * Display strings for the type popup, in the order white list, then black list; the chosen
     * string is later compared back against these resources to derive targetType.
     */
    List<String> mTypeList = new ArrayList<>();
    /**
     * Local copies of the cached library entries, keyed by target name; entries with an empty name
     * are never added.
     */
    ConcurrentHashMap<String, EngineItemsBean> mFaceLibMap = new ConcurrentHashMap<>();
    /**
     * One 0/1 flag per channel slot, where slot i stands for channel i+1, filled from the device's
     * face-channel bitmasks.
     */
    ArrayList<Integer> mChannelLists = new ArrayList<>();
    /**
     * One entry per enabled channel, in ascending channel order; it backs the grid adapter and is
     * the source of the channel list sent by the alter button.
     */
    List<Face2Channel> mFace2ChannelList = new ArrayList<>();

    FaceChannelAdapter mFaceChannelAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*从Intent中取设备UID和人脸库名称*/
        Intent intent = getIntent();
        // A null Intent leaves mDevUid and mCurLib null, and init then looks up the caches with
        // those nulls.
        if(intent != null) {
            mDevUid = intent.getStringExtra("DevUid");
            mCurLib = intent.getStringExtra("FaceLib");
        }
        // The layout must be set before init, because init resolves every view with findViewById.
        setContentView(R.layout.face_lib_alter);
        init(mCurLib);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopResponseThread in onPause; startResponseThread does nothing for a thread
        // that is already running.
        startResponseThread();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Blocks the UI thread until both worker loops exit, which can take up to the 1000 ms
        // sleep of CheckRequestThread.
        stopResponseThread();
        AppUtil.saveLog();
    }

    private void init(String faceLib){
        mBackImageView = (ImageView)findViewById(R.id.face_alter_back);
        mFaceLibLayout = (LinearLayout)findViewById(R.id.face_alter_ly1);
        mListTypeLayout = (LinearLayout)findViewById(R.id.face_alter_ly2);
        mFaceLibEditText = (EditText)findViewById(R.id.face_alter_lib);
        mListTypeTextView = (TextView)findViewById(R.id.face_alter_list);
        mAllCheckBox = (CheckBox) findViewById(R.id.face_lib_alter_cb);
        mGridView = (GridView)findViewById(R.id.face_lib_alter_gv);
        mAlterReyout = (RelativeLayout)findViewById(R.id.face_alter_alter);

        /*设置单击监听*/
        mBackImageView.setOnClickListener(FaceLibAlterActivity.this);
        mFaceLibLayout.setOnClickListener(FaceLibAlterActivity.this);
        mListTypeLayout.setOnClickListener(FaceLibAlterActivity.this);
        mAlterReyout.setOnClickListener(FaceLibAlterActivity.this);

        /*初始追加类型*/
        mTypeList.add(getString(R.string.face_white_list));
        mTypeList.add(getString(R.string.face_black_list));

        // If the device has no cached library list, the name, type and grid all stay empty and no
        // adapter is set.
        FaceLibList faceLibList = CloudEyeAPP.mFaceLibListMap.get(mDevUid);
        if(faceLibList != null){
            List<EngineItemsBean> lists = faceLibList.getLists();
            if(lists != null && lists.size() > 0){
                for(int i = 0; i < lists.size(); i++){
                    // Copies only name, type and linked channels into a fresh bean, leaving the
                    // shared cache objects untouched.
                    EngineItemsBean bean = new EngineItemsBean();
                    if(!TextUtils.isEmpty(lists.get(i).getTargetName())){
                        bean.setTargetName(lists.get(i).getTargetName());
                        if(lists.get(i).getTargetType() != null){
                            bean.setTargetType(lists.get(i).getTargetType());
                        }
                        if(lists.get(i).getLinkChList() != null){
                            bean.setLinkChList(lists.get(i).getLinkChList());
                        }
                        mFaceLibMap.put(lists.get(i).getTargetName(), bean);
                    }
                }
            }
            if(mFaceLibMap != null && mFaceLibMap.size() > 0 ){
                mFaceLibEditText.setText(faceLib);
                //判断类型
                String typeName = "";
                // The type code maps as follows: 1 gives white list, 2 gives black list, and any
                // other code gives the "else" text. A null type leaves the label empty, and the
                // alter button later sends -1 for both the "else" and the empty label.
                if(mFaceLibMap.get(faceLib).getTargetType() != null){
                    int listType = mFaceLibMap.get(faceLib).getTargetType();
                    switch (listType){
                        case 1:
                            typeName = getString(R.string.face_white_list);
                            break;
                        case 2:
                            typeName = getString(R.string.face_black_list);
                            break;
                        default:
                            typeName = getString(R.string.face_else);
                            break;
                    }
                }
                mListTypeTextView.setText(typeName);

                // 128 slots cover four 32-bit masks; the bit expansion below assumes the login
                // entry holds at most four ints.
                for(int i=0; i<128; i++){
                    mChannelLists.add(0);
                }
                ArrayList<Integer> faceChannels;
                synchronized(CloudEyeAPP.mLoginMap){
                    // Read under the login map's monitor, the same lock other code in this screen
                    // uses for that shared map.
                    faceChannels = CloudEyeAPP.mLoginMap.get(mDevUid).getFaceChannels();
                }
                if(faceChannels != null && faceChannels.size() > 0){
                    for(int i=0; i<faceChannels.size(); i++){
                        // Masks that are zero are skipped whole, since they contribute no
                        // channels.
                        if(faceChannels.get(i) == 0){
                            continue;
                        }else{
                            // 每个整数按位表示32个通道
                            for(int j=0; j<32; j++){
                                // Bit j of int i sets slot i*32+j. For example,
                                // faceChannels.get(1) = 5 (binary 101) sets slots 32 and 34, which
                                // are channels 33 and 35.
                                mChannelLists.set(i*32 + j, (faceChannels.get(i) >> j) & 0x00000001);
                            }
                        }
                    }
                }

                // Channel numbers are stored as strings, 1-based, unchecked and with similarity
                // "0" until the library's links are applied.
                for(int i=0; i<mChannelLists.size(); i++){
                    if(mChannelLists.get(i) == 1){
                        Face2Channel face2Channel = new Face2Channel();
                        face2Channel.setChannel(i+1 + "");
                        face2Channel.setCheck(false);
                        face2Channel.setSimilar("0");
                        mFace2ChannelList.add(face2Channel);
                    }
                }

                // An enabled channel is checked, and gets the stored similarity, only when its
                // number string equals a linked ch. For example, a link {ch 3, similarity 80}
                // turns entry "3" into checked with "80", and all other entries keep false and
                // "0".
                List<EngineItemsBean.LinkChListBean> linkChListBean = mFaceLibMap.get(faceLib).getLinkChList();
                if(linkChListBean != null && linkChListBean.size() > 0){
                    for(int i=0; i<mFace2ChannelList.size(); i++){
                        mFace2ChannelList.get(i).setCheck(false);
                        mFace2ChannelList.get(i).setSimilar("0");
                        for(int j=0; j<linkChListBean.size(); j++){
                            if(mFace2ChannelList.get(i).getChannel().equals(linkChListBean.get(j).getCh()+"")){
                                mFace2ChannelList.get(i).setCheck(true);
                                mFace2ChannelList.get(i).setSimilar(linkChListBean.get(j).getSimilarity()+"");
                            }
                        }
                    }
                }
                mFaceChannelAdapter = new FaceChannelAdapter(FaceLibAlterActivity.this, mFace2ChannelList);
                mGridView.setAdapter(mFaceChannelAdapter);

            }

        }

        mFaceLibEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Holds the full current field text, including an empty string if the user clears
                // it.
                mNewLib = s.toString();
            }
        });

        mAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Forces every channel entry to the box's new state, overwriting any per-channel
                // choices, then redraws the grid.
                if(b){
                    for(int i=0; i<mFace2ChannelList.size(); i++){
                        mFace2ChannelList.get(i).setCheck(true);
                    }
                }else{
                    for(int i=0; i< mFace2ChannelList.size(); i++) {
                        mFace2ChannelList.get(i).setCheck(false);
                    }
                }
                if(mFaceChannelAdapter != null){
                    mFaceChannelAdapter.refresh(mFace2ChannelList);
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        // Any click, including back, is ignored with a toast while a request is still counted as
        // pending.
        if(canDoOperation() == false) {
            AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
            return;
        }
        switch (view.getId()){
            case R.id.face_alter_back:
                finish();
                break;
            case R.id.face_alter_ly2:
                int screenWidth = ScreenUtil.getSrceenWidth(this);
                // The popup gets a quarter of the screen width, using integer math; for example,
                // 1080 px gives 270.
                int popTypeWith = screenWidth * 1/4;

                //选择弹出
                initSwitchWindow(FaceLibAlterActivity.this, mFaceLibAlterHandler,mTypeList,popTypeWith,ViewGroup.LayoutParams.WRAP_CONTENT ,"SwitchFaceList", 808); //初始化弹窗
                // initSwitchWindow has just created a fresh window that is not yet showing, so
                // this call shows it.
                if(!mSwitchWindow.isShowing()){
                    showSwitchWindow(mListTypeTextView);
                }else {
                    mSwitchWindow.dismiss();
                }
                break;
            case R.id.face_alter_alter:
                long userId = CloudEyeAPP.getUserId(mDevUid);
                List<AlterFaceLib.BodyBean.LinkChListBean> linkChList = new ArrayList<>();
                // A user id of 0 is treated as the device being offline, and nothing is sent.
                if(userId == 0){
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }else{
                    int targetType = -1;
                    // targetType is recovered from the label text: 1 for white list, 2 for black
                    // list, and -1 otherwise.
                    if(mListTypeTextView.getText().toString().equals(getString(R.string.face_white_list))){
                        targetType = 1;
                    }else if(mListTypeTextView.getText().toString().equals(getString(R.string.face_black_list))){
                        targetType = 2;
                    }
                    for(int i=0; i < mFace2ChannelList.size(); i++){
                        AlterFaceLib.BodyBean.LinkChListBean bean = new AlterFaceLib.BodyBean.LinkChListBean();
                        if(mFace2ChannelList.get(i).isCheck() == true){
                            // Only checked channels are sent. The similarity and channel strings
                            // are parsed with Integer.valueOf, which throws NumberFormatException
                            // on non-numeric text.
                            bean.setSimilarity(Integer.valueOf(mFace2ChannelList.get(i).getSimilar()));
                            bean.setCh(Integer.valueOf(mFace2ChannelList.get(i).getChannel()));
                            linkChList.add(bean);
                        }
                    }
                    // CloudSdk_Alter_FaceLib is the command code for the alter request; its reply is handled by
                    // alterFaceLibRes through opt 26.
                    alterFaceLib(userId, CloudEyeAPI.CloudSdk_Alter_FaceLib, targetType, linkChList);
                }
                break;
        }
    }

    /**
     *    @描述:启动循环接收响应数据线程和请求超时检测线程，如线程已存在直接返回
     *  @参数:
     *  @返回值:
     */
    public void startResponseThread(){
        LogUtils.i("startResponseThread begin");
        // Each run flag is set before its thread starts, so the loop condition is already true on
        // the first check, and each exit flag is cleared so stopResponseThread will wait.
        if(mResponseThread == null){
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }
        if(mCheckRequestThread == null){
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            new Thread(mCheckRequestThread).start();
        }
        LogUtils.i("startResponseThread end");
    }

    /**
     *    @描述:退出循环接收响应数据线程和请求超时检测线程
     *  @参数:
     *  @返回值:
     */
    public void stopResponseThread(){
        LogUtils.i("stopResponseThread begin");
        /*关闭线程*/
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        /*等待线程真正退出*/
        while(mResposeThreadExitFlag == false) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        while(mCheckResponseThreadExitFlag == false) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Resetting the flags and references lets the next onResume start new threads.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;

        /*清除所有的请求*/
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4Counter.lock();
        mCounter = 0;
        mLock4Counter.unlock();
        mLock4RequestMap.unlock();
        LogUtils.i("stopResponseThread end");
    }

    //初始化选择弹窗，弹窗的布局;响应的宽;响应的高;响应切换的ID值
    public void initSwitchWindow(final Context context, final Handler handler, final List<String> list, int width, int height,
                           final String ID, final int what) {
        // 弹窗样式
        CloudEyeAPP cloudEyeAPP = CloudEyeAPP.getInstance();
        LayoutInflater mLayoutInflater = (LayoutInflater) cloudEyeAPP
                .getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        // Inflated through the application's LayoutInflater; the list and the background layout
        // come from this inflated view.
        View switchTypeview = mLayoutInflater.inflate(R.layout.main_zhenlv, null);

        mSwitchWindow = new PopupWindow(switchTypeview, width, height);
        mSwitchWindow.setFocusable(true);
        // Focusable plus outside-touchable means a tap outside the popup dismisses it.
        mSwitchWindow.setOutsideTouchable(true);
        // 给列表添加数据
        ListView listView = (ListView) switchTypeview.findViewById(R.id.main_zhenlv_lv);
        // 初始化适配器
        listView.setAdapter(new SwitchInterfaceAdapter(context, list));
        // 切换弹窗选择事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // The chosen text travels to the handler as msg.obj under the caller's code (808
                // here), and the handler updates the label on the UI thread.
                Message msg = new Message();
                msg.obj = list.get(position);
                msg.what = what;
                handler.sendMessage(msg);
                mSwitchWindow.dismiss();
            }
        });

        mSwitchWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        LinearLayout ll = (LinearLayout) switchTypeview.findViewById(R.id.main_zhenlv_ly);
        // Tapping the popup's background layout also closes it.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchWindow.dismiss();
            }
        });
    }

    /**
     * 显示切换弹窗
     */
    public void showSwitchWindow(View view) {
        mSwitchWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * Returns false without sending if another request is pending or TranControlv2 returns 0. The
     * body carries the old name, the new name, the type code and the checked channels.
     */
    public boolean alterFaceLib(long userId, int cmdCode, int targetType, List<AlterFaceLib.BodyBean.LinkChListBean> linkChList){
        String paramString = "";
        if(canDoOperation() == false){
            return false;
        }
        int[] seqno = new int[1];
        Gson gson = new Gson();

        AlterFaceLib alterFaceLib = new AlterFaceLib();
        AlterFaceLib.HeaderBean headerBean = new AlterFaceLib.HeaderBean();
        AlterFaceLib.BodyBean bodyBean = new AlterFaceLib.BodyBean();

        headerBean.setCmd(cmdCode);
        bodyBean.setTargetName(mCurLib);
        bodyBean.setNewTargetName(mNewLib);
        bodyBean.setTargetType(targetType);
        bodyBean.setLinkChList(linkChList);

        alterFaceLib.setHeader(headerBean);
        alterFaceLib.setBody(bodyBean);

        paramString = gson.toJson(alterFaceLib);
        // The inner JSON is Base64-encoded, and dataSize records the encoded length, which the
        // device side uses to cut the payload.
        paramString = AppUtil.Base64Encode(paramString);

        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(paramString.length());
        tranControlParam.setBinaryData(paramString);

        paramString = gson.toJson(tranControlParam);

        // The counter is raised before sending so that a reply arriving at once cannot be
        // decremented first, clamped at zero and then left at 1 by a late increment.
        selfPlusCounter();

        mLock4RequestMap.lock();
        if(CloudEyeAPI.TranControlv2(userId, paramString, seqno) == 0){
            LogUtils.e(AppUtil.getTopStackInfo() + "=alterFaceLib=]["  +
                    mDevUid+ "][" +cmdCode + "][" + userId);
            // A failed send undoes the increment, so the screen is not locked.
            selfSubtractCounter();
            mLock4RequestMap.unlock();
            return false;
        }else{
            RequestParam requestParam = new RequestParam();
            // opt 26 routes the reply to alterFaceLibRes; time starts at 0 for the timeout sweep.
            requestParam.setOpt(26);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(cmdCode);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);

            String key = String.valueOf(seqno[0]);
            mRequestMap.put(key, requestParam);
            mLock4RequestMap.unlock();
            return true;
        }
    }

    /**
     * Posts 818 when the decoded result header reports 0, and 819 for a non-zero result or an
     * unparsable inner payload. It posts nothing if the outer reply has no param or its size check
     * fails.
     */
    public void alterFaceLibRes(String paramString){
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(paramString, Responsev24TranControl.class);
        if(responsev24TranControl != null){
            if(responsev24TranControl.getParam() != null){
                final String binaryData = responsev24TranControl.getParam().getBinaryData();
                final int dataSize = responsev24TranControl.getParam().getDataSize();
                if(binaryData != null && dataSize > 0 && dataSize <= binaryData.length()){
                    // Only the first dataSize characters are decoded; for example, a 120-character
                    // binaryData with dataSize 100 decodes characters 0 to 99.
                    String data = AppUtil.Base64Decode(binaryData.substring(0, dataSize));
                    Result4Transv2 result4Transv2 = gson.fromJson(data, Result4Transv2.class);
                    if(result4Transv2 != null && result4Transv2.getHeader() != null){
                        if(result4Transv2.getHeader().getResult() == 0){ //返回0，则表示修改有效
                            mFaceLibAlterHandler.sendEmptyMessage(818);
                        }else {
                            mFaceLibAlterHandler.sendEmptyMessage(819);
                        }
                    }else {
                        mFaceLibAlterHandler.sendEmptyMessage(819);
                    }
                }
            }
        }
    }
    /**
     * Sends the library query with an empty body, using the same envelope, counter and
     * registration steps as alterFaceLib but with opt 25, so the reply reaches OnFaceLibRes.
     */
    public boolean getFaceLib(long userId, int cmdCode){
        String paramString = "";
        if(canDoOperation() == false){
            return false;
        }
        int[] seqno = new int[1];
        Gson gson = new Gson();

        GetFaceLib getFaceLib = new GetFaceLib();
        GetFaceLib.HeaderBean headerBean = new GetFaceLib.HeaderBean();
        GetFaceLib.BodyBean bodyBean = new GetFaceLib.BodyBean();

        headerBean.setCmd(cmdCode);
        getFaceLib.setHeader(headerBean);
        getFaceLib.setBody(bodyBean);

        paramString = gson.toJson(getFaceLib);
        paramString = AppUtil.Base64Encode(paramString);

        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(paramString.length());
        tranControlParam.setBinaryData(paramString);

        paramString = gson.toJson(tranControlParam);

        selfPlusCounter();

        mLock4RequestMap.lock();
        if(CloudEyeAPI.TranControlv2(userId, paramString, seqno) == 0){
            LogUtils.e(AppUtil.getTopStackInfo() + "=getFaceLib=]["  +
                    mDevUid+ "][" +cmdCode + "][" + userId);
            selfSubtractCounter();
            mLock4RequestMap.unlock();
            return false;
        }else{
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(25);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(cmdCode);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);

            String key = String.valueOf(seqno[0]);
            mRequestMap.put(key, requestParam);
            mLock4RequestMap.unlock();
            return true;
        }
    }
    /**
     * Decodes the payload on the response thread and posts it as 817 for parsing on the UI thread.
     * Any missing or malformed outer part posts 816.
     */
    public void OnFaceLibRes(String strParam){
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(strParam, Responsev24TranControl.class);
        if(responsev24TranControl != null){
            if(responsev24TranControl.getParam() != null){
                final String binaryData = responsev24TranControl.getParam().getBinaryData();
                final int dataSize = responsev24TranControl.getParam().getDataSize();
                if(binaryData != null && dataSize > 0 && dataSize <= binaryData.length()){
                    String data = binaryData.substring(0, dataSize);
                    Message msg = new Message();
                    msg.what = 817;
                    msg.obj = AppUtil.Base64Decode(data);
                    mFaceLibAlterHandler.sendMessage(msg);
                }else{
                    /*数据错误*/
                    mFaceLibAlterHandler.sendEmptyMessage(816);
                }
            }else if(responsev24TranControl.getParam() == null){
                /*param字段不存在*/
                mFaceLibAlterHandler.sendEmptyMessage(816);
            }
        } else {
            /*响应解析失败*/
            mFaceLibAlterHandler.sendEmptyMessage(816);
        }
    }

    /**
     * Runs on the UI thread, updating this activity's views and the shared face-library cache.
     */
    private class FaceLibAlterHandler extends Handler {
        private final WeakReference<FaceLibAlterActivity> faceLibAlterActivity;

        public FaceLibAlterHandler(FaceLibAlterActivity faceLibAlterActivity){
            this.faceLibAlterActivity = new WeakReference<FaceLibAlterActivity>(faceLibAlterActivity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what){

                case 808: /*切换名单类型*/
                    String strListType = (String) msg.obj;
                    mListTypeTextView.setText(strListType);
                    break;

                case 817: /*查询人脸库名称列表回复*/
                    // Updates only the shared cache for mDevUid, under that map's monitor,
                    // stamping the current time; the fields and grid of this screen are not
                    // rebuilt.
                    java.lang.String recvString = msg.obj.toString();
                    GetFaceLibRes getFaceLibRes = new Gson().fromJson(recvString, GetFaceLibRes.class);
                    if(null != getFaceLibRes){
                        if(null != getFaceLibRes.getBody()) {
                            if(null != getFaceLibRes.getBody().getEngineItems()) {
                                synchronized (CloudEyeAPP.mFaceLibListMap) {
                                    FaceLibList faceLibList = CloudEyeAPP.mFaceLibListMap.get(mDevUid);
                                    if(null != faceLibList) {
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
                        }
                    }
                    break;

                case 816:

                    AppUtil.showToast(getString(R.string.face_lib_get_failed));
                    break;

                case 818: //设置人脸库成功
                    AppUtil.showToast(getString(R.string.face_lib_alter_succeed));
                    if(!TextUtils.isEmpty(mNewLib)){
                        mCurLib = mNewLib;
                    }
                    // After a successful alter, the list is queried again so the shared cache
                    // reflects the change; its reply arrives as 817.
                    long userID = CloudEyeAPP.getUserId(mDevUid);
                    if(userID == 0){
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        return;
                    }else {
                        getFaceLib(userID, CloudEyeAPI.CloudSdk_Get_FaceLib);
                    }
                    break;

                case 819: //设置人脸库失败
                    AppUtil.showToast(getString(R.string.face_lib_alter_failed));
                    break;

                default:
                    break;

            }
        }
    }

    /**
     * Each pass waits up to 40 units in GetResponse. Empty replies just loop again, so the run
     * flag is re-checked at least once per wait.
     */
    public class ResponseThread implements Runnable{
        @Override
        public void run(){
            while (mResposeThreadFlag) {
                String response = CloudEyeAPI.GetResponse(40);
                if(response == null || TextUtils.isEmpty(response)) {
                }else {
                    // Only the header is read here: sequence number, result and command.
                    Responsev2Param responsev2 = Responsev2Param.parse(response);
                    if(responsev2 == null){
                        continue;
                    }
                    int[] curSeqno = new int[1];
                    int curResult;
                    int curCmd;
                    curSeqno[0] = responsev2.getHeader().getSeqNo();
                    curResult = responsev2.getHeader().getResult();
                    curCmd = responsev2.getHeader().getCmd();
                    RequestParam request = null;
                    String key = String.valueOf(curSeqno[0]);
                    // The lookup and removal happen under the map lock. A reply with an unknown or
                    // already expired sequence number is skipped without touching the counter.
                    mLock4RequestMap.lock();
                    request = mRequestMap.get(key);
                    if(request == null)
                    {
                        mLock4RequestMap.unlock();
                        continue;
                    }
                    else{
                        mRequestMap.remove(key);
                        mLock4RequestMap.unlock();
                        // Every matched reply lowers the counter once, whether or not its body was
                        // used.
                        selfSubtractCounter();
                        switch (request.getOpt()){
                            case 25: //查询人脸库列表
                                LogUtils.e(AppUtil.getTopStackInfo() + "QueryFacelib Result[" + curResult + ":" + curCmd + "===" + response +"]");
                                // The body is parsed only when the result is 0 and the command is
                                // CloudSdk_Message_TranControlV2; otherwise the request is still consumed and nothing is
                                // shown.
                                if ((0 == curResult) && (CloudEyeAPI.CloudSdk_Message_TranControlV2 == curCmd)) {
                                    OnFaceLibRes(response);
                                }
                                break;

                            case 26: //修改人脸库
                                LogUtils.e(AppUtil.getTopStackInfo() + "AlterFacelib Result[" + curResult + ":" + curCmd + response +"]");
                                if (0 == curResult) {
                                    alterFaceLibRes(response);
                                } else {
                                    mFaceLibAlterHandler.sendEmptyMessage(819);
                                }
                                break;
                        }
                    }
                }
            }

            /*设置线程退出标识变量*/
            mResposeThreadExitFlag = true;
        }
    }
    /**
     *    @描述:检测请求是不否已过最大时间，如过需要减少计数器
     *  @参数:
     *  @返回值:
     */
    public class CheckRequestThread implements Runnable{
        public void run(){
            String key;
            int time = 0;

            while(mCheckResponseThreadFlag){
                // Expired keys are collected first and removed after the scan, all under the same
                // lock, so ResponseThread never sees a half-swept map.
                ConcurrentHashMap<String, RequestParam> deleteMap = new ConcurrentHashMap<>();
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> enmu : mRequestMap.entrySet()) {
                    key = enmu.getKey();
                    RequestParam value = enmu.getValue();
                    time = value.getTime();
                    if (time > 10) {
                        deleteMap.put(key, value);
                        selfSubtractCounter();
                    } else {
                        value.setTime(time + 1);
                        mRequestMap.replace(key, value);
                    }
                }

                for (Map.Entry<String, RequestParam> enmu : deleteMap.entrySet()) {
                    key = enmu.getKey();
                    mRequestMap.remove(key);
                }
                mLock4RequestMap.unlock();


                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Set only after the loop ends, so stopResponseThread's wait covers the final sleep.
            mCheckResponseThreadExitFlag = true;
        }
    }
    /**
     *    @描述:检测是否可以进行操作请求
     *  @参数:
     *  @返回值:如果返回true，可以进行操作，如果返回false，不能进行操作
     */
    boolean canDoOperation(){
        // True only when no request is pending, which means at most one request is in flight from
        // this screen.
        boolean retVal = false;
        mLock4Counter.lock();
        if(mCounter == 0)
        {
            retVal = true;
        }
        else
        {
            retVal = false;
        }
        mLock4Counter.unlock();
        return retVal;
    }
    /**
     * Called just before each send; it is paired with exactly one selfSubtractCounter on send
     * failure, on a matched reply or on timeout.
     */
    void selfPlusCounter(){
        mLock4Counter.lock();
        mCounter++;
        mLock4Counter.unlock();
    }
    void selfSubtractCounter(){
        mLock4Counter.lock();
        mCounter--;
        // Clamped at zero so that extra decrements can never make the counter negative and leave
        // canDoOperation reporting false.
        if(mCounter < 0){
            mCounter = 0;
        }
        mLock4Counter.unlock();
    }
}
