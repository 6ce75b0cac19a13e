/*
 * Shows the faces stored in one face library of a device, ten face IDs per page, and lets the user
 * page through them, pick a library or an ID from a drop-down list, and delete the face on screen.
 * Each request is a JSON command that is Base64-encoded and sent through
 * CloudEyeAPI.TranControlv2, which returns a sequence number; that number keys a request record in
 * mRequestMap. ResponseThread polls CloudEyeAPI.GetResponse, matches each reply to its record by
 * sequence number and passes the decoded payload on as a Message. CheckRequestThread ages the
 * records once a second and reports any left unanswered. All screen updates happen in
 * FaceInfoQueryHandler on the main thread, and a shared counter allows only one request to be
 * outstanding at a time, with both worker threads started in onResume and stopped in onPause.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.adapter.SwitchInterfaceAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeleteFace4ID;
import com.ml.cloudEye4AIPlus.model.EngineItemsBean;
import com.ml.cloudEye4AIPlus.model.FaceLibList;
import com.ml.cloudEye4AIPlus.model.GetFaceId;
import com.ml.cloudEye4AIPlus.model.GetFaceIdRes;
import com.ml.cloudEye4AIPlus.model.GetFaceInfo;
import com.ml.cloudEye4AIPlus.model.GetFaceInfoRes;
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/*
 * 人脸信息查看页
 */
public class FaceInfoQueryActivity extends BaseActivity implements View.OnClickListener{
    ImageView mBackImageView = null;                            //人脸信息查询页返回键
    ImageView mFaceImageView = null;                            //人脸照片显示框

    LinearLayout mFaceLibLayout = null;                         //人脸库切换列表项LinearLayout
    LinearLayout  mFaceNameLayout = null;                       //人脸ID切换列表项LinearLayout

    TextView mFaceLibTextView = null;                           //人脸库选择项
    TextView mFaceNameTextView = null;                          //人脸对应的名称
    TextView mFaceIDTextView = null;                            //人脸ID选择项
    TextView  mFaceDesTextView = null;                          //人脸对应的描述
    EditText mCurNumEditText = null;                            //当前查看的页码
    TextView mTotalNumTextView = null;                          //当前人脸信息总数
    TextView mTotalPageTextView = null;                         //当前人脸信息总页数

    ImageView mFirstPageImageView = null;                       //查找人脸信息第一页按钮
    ImageView mPrePageImageView = null;                         //查找人脸信息前一页按钮
    ImageView mNextPageImageView = null;                        //查找人脸信息下一页按钮
    ImageView mEndPageImageView = null;                         //查找人脸信息最后一页按钮
    ImageView mDelImageView = null;                             //删除人脸信息按钮

    /**
     * Rebuilt by every call to initSwitchWindow. The one field serves both the library list and
     * the face-ID list, and clicking an item dismisses it.
     */
    PopupWindow mSwitchWindow = null;
    /**
     * Loop condition of ResponseThread. stopResponseThread clears it from the main thread, and
     * volatile makes that write visible to the worker.
     */
    volatile boolean mResposeThreadFlag = false;
    /**
     * Loop condition of CheckRequestThread, cleared the same way by stopResponseThread.
     */
    volatile boolean mCheckResponseThreadFlag = false;

    /**
     * Set false just before a worker starts and set true by the worker as its last step, and
     * stopResponseThread spins on it. It starts true so a stop with no running worker does not
     * wait.
     */
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    /**
     * Non-null while a worker exists. startResponseThread creates a worker only when this is null,
     * so two starts in a row do not launch a second thread.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;

    /**
     * Created as a field initializer, so it binds to the Looper of the thread that builds the
     * activity, and all its messages run there.
     */
    FaceInfoQueryHandler mFaceInfoQueryHandler = new FaceInfoQueryHandler(FaceInfoQueryActivity.this);
    /**
     * Outstanding requests keyed by the sequence number as a decimal string; for example, seqno 57
     * is stored under "57". An entry leaves the map when its reply arrives, when it times out, or
     * when stopResponseThread drops it.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    /**
     * Face details from the last face-ID page, keyed by face ID. Picking an ID that is present
     * here shows it without another request, and each list reply rebuilds the map.
     */
    ConcurrentHashMap<String, GetFaceIdRes.BodyBean.FaceInfoListBean> mID2FaceInfoMap = new ConcurrentHashMap<>();

    /**
     * Fair lock, because of the true argument, held over compound steps on mRequestMap: send plus
     * insert, lookup plus remove, the timeout sweep, and the clear on stop.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    /**
     * Guards every read and write of mCounter.
     */
    private final ReentrantLock mLock4Counter = new ReentrantLock(true);

    /**
     * Device UID taken from the launching Intent. It is the key for the library cache and for
     * CloudEyeAPP.getUserId, and it stays null if the extra is absent.
     */
    String              mDevUid = null;
    /**
     * Names of the libraries cached for this device, in cache order, without blank names; the
     * first entry is the one selected on open.
     */
    List<String> mFaceLibList = new ArrayList<>();
    /**
     * IDs of the page currently shown. It is replaced by the list object from each successful list
     * reply.
     */
    List<String> mFaceIdList = new ArrayList<>();

    /**
     * Used by the handler to parse payloads; the request and reply methods create their own Gson
     * instances.
     */
    Gson gson = new Gson();
    /**
     * Page numbers start at 1. A value of 0 means no page is loaded yet, and the list reply turns
     * it into 1.
     */
    int mCurPage = 0;           //当前查看的人脸信息的页数
    /**
     * Total as reported by the device, not the size of the shown page; every page count here is
     * its ceiling over 10.
     */
    int mCurTotalIdNum = 0;     //人脸信息总数
    /**
     * Raised before each send and lowered on send failure, reply, timeout or stop; canDoOperation
     * allows new requests only when it is 0.
     */
    int mCounter = 0;           //含时间阻塞式命令执行计数器
    /**
     * Set before each list request because the list reply writes the page into the edit text,
     * which would otherwise schedule a second request for the same page.
     */
    boolean mFirstInit = true;  //为true时忽略下一次页码输入框变化触发的请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = FaceInfoQueryActivity.this.getIntent();
        if (null != intent) {
            // The key is "DevUid". Without it mDevUid stays null and init finds no library list.
            mDevUid = intent.getStringExtra("DevUid");
        }
        setContentView(R.layout.face_info_search);

        // Must run after setContentView because it looks up the views of that layout.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The workers run only while the page is in front, so replies are read only between
        // onResume and onPause.
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks the main thread until both workers leave their loops. CheckRequestThread may be
        // in its one-second sleep, so this can take about a second.
        stopResponseThread();
        AppUtil.saveLog();
    }

    private void init() {
        mBackImageView = (ImageView)findViewById(R.id.face_info_search_back);
        mFaceImageView = (ImageView)findViewById(R.id.face_info_search_iv);

        mFaceLibLayout = (LinearLayout) findViewById(R.id.face_info_search_ly1);
        mFaceNameLayout = (LinearLayout) findViewById(R.id.face_info_search_ly2);

        mFaceLibTextView = (TextView)findViewById(R.id.face_info_search_lib);
        mFaceNameTextView = (TextView)findViewById(R.id.face_info_search_name);
        mFaceIDTextView = (TextView)findViewById(R.id.face_info_search_id);
        mFaceDesTextView = (TextView) findViewById(R.id.face_info_search_des);
        mCurNumEditText = (EditText) findViewById(R.id.face_info_search_et);
        mTotalNumTextView = (TextView)findViewById(R.id.face_info_search_num);
        mTotalPageTextView = (TextView)findViewById(R.id.face_info_search_page);

        mFirstPageImageView = (ImageView)findViewById(R.id.face_info_search_head);
        mPrePageImageView = (ImageView)findViewById(R.id.face_info_search_pre);
        mNextPageImageView = (ImageView)findViewById(R.id.face_info_search_next);
        mEndPageImageView = (ImageView)findViewById(R.id.face_info_search_end);
        mDelImageView = (ImageView)findViewById(R.id.face_info_search_del);

        mBackImageView.setOnClickListener(this);
        mFaceLibLayout.setOnClickListener(this);
        mFaceNameLayout.setOnClickListener(this);

        mFirstPageImageView.setOnClickListener(this);
        mPrePageImageView.setOnClickListener(this);
        mNextPageImageView.setOnClickListener(this);
        mEndPageImageView.setOnClickListener(this);
        mDelImageView.setOnClickListener(this);

        // Puts the cursor after any existing text in the page field.
        mCurNumEditText.setSelection(mCurNumEditText.getText().length());
        mCurNumEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ceiling division by 10: 25 faces give 2 + 1 = 3 pages, 30 give 3, and 0 give 0.
                int maxPage = 0;
                if (mCurTotalIdNum % 10 == 0) {
                    maxPage = mCurTotalIdNum / 10;
                }
                else {
                    maxPage = mCurTotalIdNum / 10 + 1;
                }

                // An empty field sends nothing, so the user can clear it and type a new page.
                if (TextUtils.isEmpty(s.toString())) {
                    return;
                }

                // Text that AppUtil.isInteger rejects only shows a toast.
                if (!AppUtil.isInteger(s.toString())) {
                    AppUtil.showToast(getString(R.string.please_input_number));
                    return;
                }

                // This comes after the empty and integer tests, so a flag set before a list
                // request is consumed by the first numeric text written afterwards, such as the
                // "1" or "0" that the list reply sets.
                if (mFirstInit) {
                    mFirstInit = false;
                    return;
                }

                // Page 0 is never requested; it is the value shown when the list is empty or
                // failed.
                if (Integer.valueOf(s.toString()) == 0) {
                    return;
                }

                // With 3 pages, typing 4 shows a toast and nothing is sent.
                if (Integer.valueOf(s.toString()) > maxPage) {
                    AppUtil.showToast(getString(R.string.face_available_page));
                    return;
                }

                // Re-entering the page already shown sends nothing.
                if (Integer.valueOf(s.toString()) == mCurPage) {
                    return;
                }

                // Debounce: each accepted edit cancels the pending runnable and posts it again 2
                // seconds out. With 15 pages, typing 1 and then 2 within that time sends one
                // request, for page 12.
                if(null != mEditTextRunnable) {
                    mFaceInfoQueryHandler.removeCallbacks(mEditTextRunnable);
                }
                mFaceInfoQueryHandler.postDelayed(mEditTextRunnable, 2000);
                // mCurPage changes now, before any request; message 866 reads it when the delay
                // ends.
                mCurPage = Integer.valueOf(s.toString());
            }
        });

        mFaceLibList.clear();
        // Library list cached app-wide per device UID. With no entry, the page stays empty and no
        // request is sent.
        FaceLibList faceLibLists = CloudEyeAPP.mFaceLibListMap.get(mDevUid);
        if(null != faceLibLists){
            List<EngineItemsBean> list = faceLibLists.getLists();
            if(null != list && list.size() > 0){
                for(int i = 0; i < list.size(); i++){
                    if (!TextUtils.isEmpty(list.get(i).getTargetName())) {
                        mFaceLibList.add(list.get(i).getTargetName());
                    }
                }
            }

            if(null != mFaceLibList && mFaceLibList.size() > 0){
                mFaceLibTextView.setText(mFaceLibList.get(0));

                // A user ID of 0 is treated as the device being offline throughout this class, so
                // no request is sent then.
                if (CloudEyeAPP.getUserId(mDevUid) != 0) {
                    mFirstInit = true;
                    // Loads page 1 of the first library on open.
                    getFaceId(CloudEyeAPP.getUserId(mDevUid), CloudEyeAPI.CloudSdk_Get_FaceId, mFaceLibList.get(0), 1);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The page count comes from the total as it stands before this click.
        int maxPage = 0;
        if(mCurTotalIdNum % 10 == 0){
            maxPage = mCurTotalIdNum / 10;
        } else {
            maxPage = mCurTotalIdNum / 10 + 1;
        }
        // Every click, the back button included, is refused with a toast while a request is
        // outstanding.
        if(!canDoOperation()) {
            AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
            return;
        }

        switch (view.getId()){
            case R.id.face_info_search_back:
                finish();
                break;
            case R.id.face_info_search_ly1:{
                // The drop-down is two thirds of the screen width and one third of its height.
                int popupWidth = ScreenUtil.getSrceenWidth(this) * 2 / 3 ;
                int popupHeight = ScreenUtil.getSrceenHeightv2(this) * 1 / 3;
                // 807 is the code the handler treats as a library switch; picking an item posts it
                // with the chosen name.
                initSwitchWindow(FaceInfoQueryActivity.this, mFaceInfoQueryHandler, mFaceLibList, popupWidth, popupHeight, 807);
                if(!mSwitchWindow.isShowing()){
                    showSwitchWindow(mFaceLibTextView);
                }else {
                    mSwitchWindow.dismiss();
                }
                break;
            }
            case R.id.face_info_search_ly2:
                {
                    int popupWidth = ScreenUtil.getSrceenWidth(this) * 2 / 3 ;
                    int popupHeight = ScreenUtil.getSrceenHeightv2(this) * 1 / 3;
                    // 823 is the code the handler treats as a face-ID switch.
                    initSwitchWindow(FaceInfoQueryActivity.this, mFaceInfoQueryHandler, mFaceIdList, popupWidth, popupHeight, 823);
                    if(!mSwitchWindow.isShowing()){
                        showSwitchWindow(mFaceIDTextView);
                    }else {
                        mSwitchWindow.dismiss();
                    }
                    break;
                }
            case R.id.face_info_search_head:{
                final long pUserId = CloudEyeAPP.getUserId(mDevUid);
                if(pUserId == 0){
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                // With zero or one page, the paging buttons do nothing and show no toast.
                if(maxPage == 0 || maxPage == 1){
                    return;
                }
                if(mCurPage == 1){
                    AppUtil.showToast(getString(R.string.face_first_page));
                    return;
                }
                mCurPage = 1;
                // Set before the request so that the page the reply writes into the edit text does
                // not fire a second request.
                mFirstInit = true;
                getFaceId(pUserId, CloudEyeAPI.CloudSdk_Get_FaceId, mFaceLibTextView.getText().toString() , mCurPage);
                break;
            }
            case R.id.face_info_search_pre:
            {
                final long pUserId = CloudEyeAPP.getUserId(mDevUid);
                if(pUserId == 0){
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                if(maxPage == 0 || maxPage == 1){
                    return;
                }
                if(mCurPage == 1){
                    AppUtil.showToast(getString(R.string.face_first_page));
                    return;
                }
                // For example, from page 3 to page 2, which asks for offset 10.
                mCurPage -= 1;
                mFirstInit = true;
                getFaceId(pUserId, CloudEyeAPI.CloudSdk_Get_FaceId, mFaceLibTextView.getText().toString(), mCurPage);
                break;
            }
            case R.id.face_info_search_next:
            {
                final long pUserId = CloudEyeAPP.getUserId(mDevUid);
                if(pUserId == 0){
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                if(maxPage == 0 || maxPage == 1){
                    return;
                }
                if(mCurPage == maxPage){
                    AppUtil.showToast(getString(R.string.face_end_page));
                    return;
                }
                // For example, from page 2 of 3 to page 3, which asks for offset 20.
                mCurPage += 1;
                mFirstInit = true;
                getFaceId(pUserId, CloudEyeAPI.CloudSdk_Get_FaceId, mFaceLibTextView.getText().toString(), mCurPage);
                break;
            }
            case R.id.face_info_search_end:
            {
                final long pUserId = CloudEyeAPP.getUserId(mDevUid);
                if(pUserId == 0){
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                if(maxPage == 0 || maxPage == 1){
                    return;
                }
                if(mCurPage == maxPage){
                    AppUtil.showToast(getString(R.string.face_end_page));
                    return;
                }
                // Jumps to the last page: with 25 faces that is page 3, offset 20, holding the
                // last 5 IDs.
                mCurPage = maxPage;
                mFirstInit = true;
                getFaceId(pUserId, CloudEyeAPI.CloudSdk_Get_FaceId, mFaceLibTextView.getText().toString(), mCurPage);
                break;
            }
            case R.id.face_info_search_del:{
                // Deletion works on the ID currently on screen and needs it to be non-empty.
                if(TextUtils.isEmpty(mFaceIDTextView.getText().toString())){
                    AppUtil.showToast(getString(R.string.face_id_can_not_null));
                    return;
                }
                final long pUserId = CloudEyeAPP.getUserId(mDevUid);
                if(pUserId == 0){
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }

                // Deletion waits for the user to confirm in this dialog; the close button only
                // dismisses it.
                AlertDialog.Builder normalDialog = new AlertDialog.Builder(FaceInfoQueryActivity.this);
                normalDialog.setIcon(R.mipmap.notice);
                normalDialog.setTitle(CloudEyeAPP.getInstance().getString(R.string.prompt));
                normalDialog.setMessage(CloudEyeAPP.getInstance().getString(R.string.are_you_sure_to_delete));
                normalDialog.setPositiveButton(CloudEyeAPP.getInstance().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The user ID was captured at the button click, but the face ID is
                                // read again when confirm is pressed.
                                deleteFaceInfo(pUserId, CloudEyeAPI.CloudSdk_Delete_FaceInfo, mFaceIDTextView.getText().toString());
                            }
                        });
                normalDialog.setNegativeButton(CloudEyeAPP.getInstance().getString(R.string.close),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                normalDialog.show();
                break;
            }
        }
    }

    /**
     * Each worker's run flag and exit flag are set before its thread starts, so a stop right after
     * this call waits for that worker.
     */
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");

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

        // Clearing both flags asks both loops to finish their current pass.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        while(!mResposeThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        while(!mCheckResponseThreadExitFlag) {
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
        // Clearing the references lets the next startResponseThread create fresh workers.
        mResponseThread = null;
        mCheckRequestThread = null;

        // Pending requests are dropped, with one counter slot released per entry, so operations
        // are allowed again after a resume. A late reply to a dropped request finds no entry and
        // ResponseThread ignores it.
        mLock4RequestMap.lock();
        for (int i = mRequestMap.size(); i > 0; i--) {
            selfSubtractCounter();
        }
        mRequestMap.clear();
        mLock4RequestMap.unlock();

        LogUtils.i("stopResponseThread end");
    }

    /**
     * 初始化人脸信息切换列表
     *
     * @param targetHandler
     * @param popupWidth
     * @param popupHeight
     */
    public void initSwitchWindow(Context context, final Handler targetHandler,
            final List<String> nameList, int popupWidth, int popupHeight, final int getMessage) {
        // Builds a new PopupWindow on every call and stores it in mSwitchWindow, replacing any
        // earlier one.
        CloudEyeAPP app = CloudEyeAPP.getInstance();
        LayoutInflater inflater = (LayoutInflater) app.getSystemService(LAYOUT_INFLATER_SERVICE);
        View appView = inflater.inflate(R.layout.main_zhenlv, null);
        mSwitchWindow = new PopupWindow(appView, popupWidth, popupHeight);
        // Being focusable and outside-touchable lets a touch outside the popup close it.
        mSwitchWindow.setFocusable(true);
        mSwitchWindow.setOutsideTouchable(true);

        ListView lv = (ListView) appView.findViewById(R.id.main_zhenlv_lv);

        // The adapter shows the given list as it is, so the face-ID popup shows whatever
        // mFaceIdList holds at the time of the click.
        SwitchInterfaceAdapter adapter = new SwitchInterfaceAdapter(context, nameList);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click posts the chosen string with the caller's message code, 807 or 823 here,
                // to the handler and then closes the popup.
                Message msg = new Message();
                msg.obj = nameList.get(position);
                msg.what = getMessage;
                targetHandler.sendMessage(msg);

                mSwitchWindow.dismiss();
            }
        });
        // 设置弹窗背景
        ColorDrawable color = new ColorDrawable(Color.parseColor("#f1f3fc"));
        // The background drawable also lets PopupWindow handle outside touches on older platform
        // versions.
        mSwitchWindow.setBackgroundDrawable(color);

        LinearLayout ly = (LinearLayout)appView.findViewById(R.id.main_zhenlv_ly);
        // Tapping the background layout of the popup also closes it.
        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchWindow.dismiss();
            }
        });
    }

    /**
     * 切换列表与显示
     *
     * @param pLocationTextView
     */
    public void showSwitchWindow(View pLocationTextView) {
        // Opens directly below the anchor view with no offset.
        mSwitchWindow.showAsDropDown(pLocationTextView, 0, 0);
    }

    /**
     * Asks for one page of face IDs of library faceLib and returns true only when the SDK accepted
     * the send; the reply comes back later through ResponseThread as message 822. It returns false
     * without sending while another request is outstanding.
     */
    public boolean getFaceId(final long pUserId, final int getObj, final String faceLib, final int pageNum) {
        if(!canDoOperation()) {
            return false;
        }
        int[] seqno = new int[1];
        Gson gson = new Gson();
        GetFaceId getFaceId = new GetFaceId();
        GetFaceId.HeaderBean headerBean = new GetFaceId.HeaderBean();
        GetFaceId.BodyBean bodyBean = new GetFaceId.BodyBean();

        headerBean.setCmd(getObj);
        bodyBean.setTargetName(faceLib);
        // Pages are ten wide: page 1 gives offset 0, and page 4 gives offset 30.
        bodyBean.setOffset((pageNum - 1) * 10);
        bodyBean.setNum(10);
        getFaceId.setHeader(headerBean);
        getFaceId.setBody(bodyBean);

        // The command goes out as JSON, then Base64, then wrapped in TranControlParam whose
        // DataSize is the Base64 length, then JSON again.
        String binaryDataBase64String = AppUtil.Base64Encode(gson.toJson(getFaceId));
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(binaryDataBase64String.length());
        tranControlParam.setBinaryData(binaryDataBase64String);
        String input_str = gson.toJson(tranControlParam);

        // The counter rises before the send, so canDoOperation refuses other calls from this point
        // on.
        selfPlusCounter();
        // The map lock is held across the send and the insert. ResponseThread locks the map before
        // its lookup, so a fast reply waits until its record exists instead of being dropped as
        // unknown.
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControlv2(pUserId, input_str, seqno);
        // A return of 0 counts as a failed send: the counter slot is released and nothing is
        // recorded.
        if(0 == ret) {
            LogUtils.e(AppUtil.getTopStackInfo() + "=getFaceId=][" + mDevUid + "][" + getObj + "][" + pUserId);
            selfSubtractCounter();
            mLock4RequestMap.unlock();
            return false;
        }

        RequestParam requestParam = new RequestParam();
        // Opt 28 marks a face-ID list request; both worker threads choose their handling by this
        // value.
        requestParam.setOpt(28);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqno[0]);
        requestParam.setCtrlCmd(getObj);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        // Time counts the timeout ticks of CheckRequestThread and starts at 0.
        requestParam.setTime(0);

        // The SDK fills seqno[0] during the send, and it becomes the map key.
        String seqno_key = String.valueOf(seqno[0]);
        mRequestMap.put(seqno_key, requestParam);
        mLock4RequestMap.unlock();

        return true;
    }

    /**
     * Runs on ResponseThread. A missing envelope or an invalid size posts 835, which clears the
     * display.
     */
    public void OnFaceIdRes(String response){
        Gson gson = new Gson();
        Responsev24TranControl responseTranControl = gson.fromJson(response, Responsev24TranControl.class);
        if (null == responseTranControl || null == responseTranControl.getParam()) {
            mFaceInfoQueryHandler.sendEmptyMessage(835);
            return;
        }
        String base64BinaryData = responseTranControl.getParam().getBinaryData();
        int size4BinaryData = responseTranControl.getParam().getDataSize();
        // DataSize must be from 1 up to the string length, and the string is cut to it: DataSize 8
        // on a 12-character string keeps the first 8.
        if (null != base64BinaryData && 0 < size4BinaryData && size4BinaryData <= base64BinaryData.length()) {
            base64BinaryData = base64BinaryData.substring(0, size4BinaryData);
        } else {
            mFaceInfoQueryHandler.sendEmptyMessage(835);
            return;
        }
        Message message = new Message();
        message.what = 822;
        // The decoded JSON text goes to the main thread as message 822, where it is parsed.
        message.obj = AppUtil.Base64Decode(base64BinaryData);

        LogUtils.e(AppUtil.getTopStackInfo() + "==string4BinaryData==" + message.obj);
        mFaceInfoQueryHandler.sendMessage(message);
    }

    /**
     * Same send path as getFaceId, asking for one face's details by library name and face ID. It
     * is recorded with opt 29, and the reply becomes message 824.
     */
    public boolean getFaceInfo(final long pUserId, final int getObj, final String faceLibName, final String faceId) {
        if (!canDoOperation()) {
            return false;
        }
        int[] seqno = new int[1];
        Gson gson = new Gson();
        GetFaceInfo getFaceInfo = new GetFaceInfo();
        GetFaceInfo.HeaderBean headerBean = new GetFaceInfo.HeaderBean();
        GetFaceInfo.BodyBean bodyBean = new GetFaceInfo.BodyBean();

        headerBean.setCmd(getObj);
        bodyBean.setTargetName(faceLibName);
        bodyBean.setFaceId(faceId);
        getFaceInfo.setHeader(headerBean);
        getFaceInfo.setBody(bodyBean);

        String out=gson.toJson(getFaceInfo);
        LogUtils.i("====ssbbbbbbbbb====="+out);

        String binaryDataBase64String = AppUtil.Base64Encode(out);

        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(binaryDataBase64String.length());
        tranControlParam.setBinaryData(binaryDataBase64String);
        String input_str = gson.toJson(tranControlParam);

        selfPlusCounter();
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControlv2(pUserId, input_str, seqno);
        if(0 == ret) {
            LogUtils.e(AppUtil.getTopStackInfo() + "=getFaceInfo=][" + mDevUid + "][" + getObj + "][" + pUserId);
            selfSubtractCounter();
            mLock4RequestMap.unlock();
            return false;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(29);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqno[0]);
        requestParam.setCtrlCmd(getObj);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        String seqno_key = String.valueOf(seqno[0]);
        mRequestMap.put(seqno_key, requestParam);
        mLock4RequestMap.unlock();

        return true;
    }

    /**
     * Runs on ResponseThread. Unlike OnFaceIdRes, an invalid reply posts nothing, so the face
     * shown before stays on screen.
     */
    public void OnFaceInfoRes(String response) {
        Gson gson = new Gson();
        Responsev24TranControl responseTranControl = gson.fromJson(response, Responsev24TranControl.class);
        if(null != responseTranControl && null != responseTranControl.getParam()){
            String base64BinaryData = responseTranControl.getParam().getBinaryData();
            int size4BinaryData = responseTranControl.getParam().getDataSize();
            LogUtils.e("==size4BinaryData=" + size4BinaryData+"====="+(null == base64BinaryData ? 0 : base64BinaryData.length()));
            // Same size rule as in OnFaceIdRes: the Base64 text is cut to DataSize, or the reply
            // is dropped.
            if(null != base64BinaryData && 0 < size4BinaryData && size4BinaryData <= base64BinaryData.length()){
                base64BinaryData = base64BinaryData.substring(0, size4BinaryData);
            } else {
                return;
            }
            Message message = new Message();
            message.what = 824;
            message.obj = AppUtil.Base64Decode(base64BinaryData);
            mFaceInfoQueryHandler.sendMessage(message);
        }
    }

    /**
     * Same send path, but the body carries only the face ID and no library name. It is recorded
     * with opt 30.
     */
    public boolean deleteFaceInfo(final long pUserId, final int deleteObj, final String faceId) {
        if(!canDoOperation()) {
            return false;
        }
        int[] seqno = new int[1];

        Gson gson = new Gson();
        DeleteFace4ID deleteFace4ID = new DeleteFace4ID();
        DeleteFace4ID.HeaderBean headerBean = new DeleteFace4ID.HeaderBean();
        DeleteFace4ID.BodyBean bodyBean = new DeleteFace4ID.BodyBean();

        headerBean.setCmd(deleteObj);
        bodyBean.setFaceId(faceId);
        deleteFace4ID.setHeader(headerBean);
        deleteFace4ID.setBody(bodyBean);

        String binaryDataBase64String = AppUtil.Base64Encode(gson.toJson(deleteFace4ID));

        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(binaryDataBase64String.length());
        tranControlParam.setBinaryData(binaryDataBase64String);
        String input_str = gson.toJson(tranControlParam);

        selfPlusCounter();
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControlv2(pUserId, input_str, seqno);
        if(0 == ret) {
            LogUtils.e(AppUtil.getTopStackInfo() + "=deleteFaceInfo=][" + mDevUid + "][" + deleteObj + "][" + pUserId);
            selfSubtractCounter();
            mLock4RequestMap.unlock();
            return false;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(30);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqno[0]);
        requestParam.setCtrlCmd(deleteObj);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        String seqno_key = String.valueOf(seqno[0]);
        mRequestMap.put(seqno_key, requestParam);
        mLock4RequestMap.unlock();

        return true;
    }

    /**
     * Runs on ResponseThread. The decoded payload is read as Result4Transv2; header result 0 posts
     * 825, which reloads the page, and any other result or a missing header posts 832. A bad
     * envelope posts nothing.
     */
    public void deleteFaceInfoRes(String response){
        Gson gson = new Gson();
        Responsev24TranControl responseTranControl = gson.fromJson(response, Responsev24TranControl.class);
        if(null != responseTranControl && null != responseTranControl.getParam()){
            String base64BinaryData = responseTranControl.getParam().getBinaryData();
            int size4BinaryData = responseTranControl.getParam().getDataSize();
            if(null != base64BinaryData && 0 < size4BinaryData && size4BinaryData <= base64BinaryData.length()){
                base64BinaryData = base64BinaryData.substring(0, size4BinaryData);
            } else {
                return;
            }
            Result4Transv2 result4Transv2 = gson.fromJson(AppUtil.Base64Decode(base64BinaryData), Result4Transv2.class);
            if(null != result4Transv2 && null != result4Transv2.getHeader()){
                if(0 == result4Transv2.getHeader().getResult()){
                    mFaceInfoQueryHandler.sendEmptyMessage(825);
                } else {
                    mFaceInfoQueryHandler.sendEmptyMessage(832);
                }
            } else {
                mFaceInfoQueryHandler.sendEmptyMessage(832);
            }
        }
    }

    /**
     * Posted with a delay by the page watcher. It only posts 866 so that the request is made from
     * the handler.
     */
    Runnable mEditTextRunnable = new Runnable() {
        @Override
        public void run() {
            mFaceInfoQueryHandler.sendEmptyMessage(866);
        }
    };

    /**
     * Once a second, ages each outstanding request and retires those past the limit. Time starts
     * at 0 and each tick adds 1 while it is at most 10; the tick after it reaches 11 removes it,
     * so a request times out after about 11 to 12 seconds.
     */
    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {
            while(mCheckResponseThreadFlag){
                // Timed-out entries are gathered first so their messages can be posted after the
                // map lock is released.
                ConcurrentHashMap<String, RequestParam> timeoutRequestMap = new ConcurrentHashMap<>();
                mLock4RequestMap.lock();
                for (ConcurrentHashMap.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String seqnoKey = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int time = requestParam.getTime();
                    if (10 < time) {
                        timeoutRequestMap.put(seqnoKey, requestParam);
                        // The counter slot is released as the request is retired, which lets new
                        // operations start.
                        selfSubtractCounter();
                        continue;
                    }
                    time++;
                    requestParam.setTime(time);
                    mRequestMap.replace(seqnoKey, requestParam);
                }
                for (ConcurrentHashMap.Entry<String, RequestParam> entry : timeoutRequestMap.entrySet()) {
                    String key = entry.getKey();
                    mRequestMap.remove(key);
                }
                // The lock is released before the messages are posted, so ResponseThread and the
                // senders are not held up by the posting.
                mLock4RequestMap.unlock();
                for (ConcurrentHashMap.Entry<String, RequestParam> entry : timeoutRequestMap.entrySet()) {
                    int requestOpt = entry.getValue().getOpt();
                    // All three opts post 839, the timeout toast; only the log text differs.
                    switch (requestOpt) {
                        case 28: { //获取人脸ID
                            LogUtils.e(AppUtil.getTopStackInfo() + "GET_FACE_ID Timeout");
                            Message message = new Message();
                            message.what = 839;
                            mFaceInfoQueryHandler.sendMessage(message);
                        }
                        break;
                        case 29: { //获取人脸信息
                            LogUtils.e(AppUtil.getTopStackInfo() + "GET_FACE_INFO Timeout");
                            Message message = new Message();
                            message.what = 839;
                            mFaceInfoQueryHandler.sendMessage(message);
                        }
                        break;
                        case 30: { //删除人脸信息
                            LogUtils.e(AppUtil.getTopStackInfo() + "DELETE_FACE_INFO Timeout");
                            Message message = new Message();
                            message.what = 839;
                            mFaceInfoQueryHandler.sendMessage(message);
                            break;
                        }
                    }
                }
                timeoutRequestMap.clear();
                try {
                    // An interrupt during the sleep is only logged, and the loop keeps going while
                    // its flag is set.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Tells stopResponseThread that this thread has left its loop.
            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * Polls the SDK through GetResponse(40) in a loop. Empty replies, replies that fail to parse
     * and replies without a header are skipped.
     */
    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            while(mResposeThreadFlag){
                String response = CloudEyeAPI.GetResponse(40);
                if(null != response && !TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    Responsev2Param responseParam = null;
                    try {
                        // A parse failure is caught and leaves responseParam null, so the reply is
                        // skipped.
                        responseParam = gson.fromJson(response, Responsev2Param.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (null == responseParam || null == responseParam.getHeader())
                    {
                        continue;
                    }
                    // A response without a header cannot be matched and is skipped above.
                    int    seqno  = responseParam.getHeader().getSeqNo();
                    int    result = responseParam.getHeader().getResult();
                    int    command = responseParam.getHeader().getCmd();
                    String seqno_key = String.valueOf(seqno);

                    // Lookup and removal happen under the map lock, so a reply and the timeout
                    // sweep cannot both handle one request. A sequence number with no entry,
                    // because it timed out, was dropped at stop or belongs to no request from
                    // here, is ignored.
                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(seqno_key);
                    if (null == requestParam) {
                        mLock4RequestMap.unlock();
                        continue;
                    }
                    mRequestMap.remove(seqno_key);
                    mLock4RequestMap.unlock();
                    // The counter slot is released outside the map lock, before the payload is
                    // handled.
                    selfSubtractCounter();

                    int opt = requestParam.getOpt();
                    switch (opt) {
                        case 28: {
                            LogUtils.e(AppUtil.getTopStackInfo() + "GetFaceId Result[" + result +":"+ response + "]");
                            // The payload is parsed only when the transport result is 0 and the
                            // command is CloudSdk_Message_TranControlV2. Any other reply is just logged, though it still
                            // frees its counter slot above.
                            if (0 == result && CloudEyeAPI.CloudSdk_Message_TranControlV2 == command) {
                                OnFaceIdRes(response);
                            }
                            break;
                        }
                        case 29: {
                            LogUtils.e(AppUtil.getTopStackInfo() + "GetFaceinfo Result[" + result + ":" + command + "===res===" + response + "]");
                            if (0 == result && CloudEyeAPI.CloudSdk_Message_TranControlV2 == command) {
                                OnFaceInfoRes(response);
                            }
                            break;
                        }
                        case 30: {
                            LogUtils.e(AppUtil.getTopStackInfo() + "DeleteFaceinfo Result[" + result + ":" + command + "]");
                            if (0 == result && CloudEyeAPI.CloudSdk_Message_TranControlV2 == command) {
                                deleteFaceInfoRes(response);
                            }
                            break;
                        }
                    }
                }
            }
            // Tells stopResponseThread that this thread has left its loop.
            mResposeThreadExitFlag = true;
        }
    }

    /*
     * 如果当前正在有需要等待响应的指令执行,返回false，否则返回true
     */
    boolean canDoOperation() {
        // Read under the counter lock, so the value matches the latest increment or decrement.
        boolean ret = false;

        mLock4Counter.lock();
        ret = (0 == mCounter ? true : false);
        mLock4Counter.unlock();

        return ret;
    }

    /**
     * Raises the count of outstanding requests under the counter lock.
     */
    void selfPlusCounter() {
        mLock4Counter.lock();
        mCounter++;
        mLock4Counter.unlock();
    }

    /**
     * Lowers the count but never below 0; a release when the count is already 0 leaves it at 0.
     */
    void selfSubtractCounter() {
        mLock4Counter.lock();
        mCounter--;
        if(0 > mCounter) {
            mCounter = 0;
        }
        mLock4Counter.unlock();
    }

    private class FaceInfoQueryHandler extends Handler{
        private final WeakReference<FaceInfoQueryActivity> faceInfoQueryActivity;

        public FaceInfoQueryHandler(FaceInfoQueryActivity faceInfoQueryActivity){
            this.faceInfoQueryActivity = new WeakReference<FaceInfoQueryActivity>(faceInfoQueryActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 807:{ //切换人脸库
                    mFaceLibTextView.setText((String)msg.obj);
                    // Switching library resets the page and the total, so the reply lands on page
                    // 1.
                    mCurPage = 0;
                    mCurTotalIdNum = 0;
                    final long pUserId = CloudEyeAPP.getUserId(mDevUid);
                    if(pUserId == 0){
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        return;
                    }
                    mFirstInit = true;
                    // Unlike the paging buttons, a switch to another library always starts at page
                    // 1.
                    getFaceId(pUserId, CloudEyeAPI.CloudSdk_Get_FaceId, (String)msg.obj, 1);
                    break;
                }
                case 823:{ //切换人脸ID
                    mFaceIDTextView.setText((String)msg.obj);
                    // If the ID is cached from the last list reply, its details are shown at once;
                    // otherwise the device is asked for them.
                    if(null != mID2FaceInfoMap.get((String)msg.obj)){
                        mFaceNameTextView.setText(mID2FaceInfoMap.get((String)msg.obj).getName());
                        mFaceDesTextView.setText(mID2FaceInfoMap.get((String)msg.obj).getDescribe());
                        if(TextUtils.isEmpty(mID2FaceInfoMap.get((String)msg.obj).getFaceData())){
                            mFaceImageView.setImageBitmap(null);
                            return;
                        }
                        // The face image is Base64 without line wrapping. BitmapFactory returns
                        // null for bytes it cannot decode, which clears the view.
                        byte[] bytes = Base64.decode(mID2FaceInfoMap.get((String)msg.obj).getFaceData(), Base64.NO_WRAP);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        mFaceImageView.setImageBitmap(bitmap);
                        return;
                    }
                    final long pUserId = CloudEyeAPP.getUserId(mDevUid);
                    if(pUserId == 0){
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        return;
                    }
                    getFaceInfo(pUserId, CloudEyeAPI.CloudSdk_Get_FaceInfo, mFaceLibTextView.getText().toString(), (String)msg.obj);
                    break;
                }
                case 822:{ //更新人脸ID列表
                    // List, cache and total are cleared before parsing, so a failed parse leaves
                    // no stale entries.
                    mFaceIdList.clear();
                    mID2FaceInfoMap.clear();
                    mCurTotalIdNum = 0;
                    GetFaceIdRes getFaceIdRes = gson.fromJson(msg.obj.toString(), GetFaceIdRes.class);

                    if (null != getFaceIdRes && null != getFaceIdRes.getBody() && null != getFaceIdRes.getBody().getFaceIds()) {
                        mFaceIdList = getFaceIdRes.getBody().getFaceIds();
                        // An empty ID list is handled like a list failure, which clears the screen.
                        if(mFaceIdList.size() == 0) {
                            sendEmptyMessage(835);
                            return;
                        }
                        // For example, a total of 25 on page 3 shows 5 IDs, with the totals
                        // reading 25 faces and 3 pages.
                        mCurTotalIdNum = getFaceIdRes.getBody().getTotalCount();
                        mFaceIDTextView.setText(mFaceIdList.get(0));
                        int maxPage = 0;
                        if(mCurTotalIdNum % 10 == 0){
                            maxPage = mCurTotalIdNum / 10;
                        } else {
                            maxPage = mCurTotalIdNum / 10 + 1;
                        }
                        mTotalNumTextView.setText("" + mCurTotalIdNum);
                        mTotalPageTextView.setText("" + maxPage);
                        // Writing the edit text fires the page watcher, which consumes mFirstInit
                        // and so sends no second request.
                        if(mCurPage == 0){
                            mCurPage = 1;
                            mCurNumEditText.setText("1");
                        } else {
                            mCurNumEditText.setText("" + mCurPage);
                        }

                        List<GetFaceIdRes.BodyBean.FaceInfoListBean> faceInfoList = getFaceIdRes.getBody().getFaceInfoList();
                        if(null != faceInfoList && faceInfoList.size() > 0){
                            for(int i = 0; i < faceInfoList.size(); i++){
                                // Entries without a face ID are skipped, and the other fields are
                                // copied only when they are non-null.
                                if(null != faceInfoList.get(i).getFaceId()){
                                    GetFaceIdRes.BodyBean.FaceInfoListBean temp = new GetFaceIdRes.BodyBean.FaceInfoListBean();
                                    temp.setFaceId(faceInfoList.get(i).getFaceId());
                                    if(null != faceInfoList.get(i).getTargetName()){
                                        temp.setTargetName(faceInfoList.get(i).getTargetName());
                                    }
                                    if(null != faceInfoList.get(i).getName()){
                                        temp.setName(faceInfoList.get(i).getName());
                                    }
                                    if(null != faceInfoList.get(i).getDescribe()){
                                        temp.setDescribe(faceInfoList.get(i).getDescribe());
                                    }
                                    if(null != faceInfoList.get(i).getFaceData()){
                                        temp.setFaceData(faceInfoList.get(i).getFaceData());
                                    }
                                    mID2FaceInfoMap.put(faceInfoList.get(i).getFaceId(), temp);
                                }
                            }
                        }

                        // The first ID of the page is shown from the cache when present; otherwise
                        // its details are requested.
                        if(null != mID2FaceInfoMap.get(mFaceIdList.get(0))){
                            mFaceNameTextView.setText(mID2FaceInfoMap.get(mFaceIdList.get(0)).getName());
                            mFaceDesTextView.setText(mID2FaceInfoMap.get(mFaceIdList.get(0)).getDescribe());
                            if(TextUtils.isEmpty(mID2FaceInfoMap.get(mFaceIdList.get(0)).getFaceData())){
                                mFaceImageView.setImageBitmap(null);
                                return;
                            }
                            byte[] bytes = Base64.decode(mID2FaceInfoMap.get(mFaceIdList.get(0)).getFaceData(), Base64.NO_WRAP);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            mFaceImageView.setImageBitmap(bitmap);
                        } else {
                            final long pUserId = CloudEyeAPP.getUserId(mDevUid);
                            if(pUserId == 0){
                                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                return;
                            }
                            getFaceInfo(pUserId, CloudEyeAPI.CloudSdk_Get_FaceInfo, mFaceLibTextView.getText().toString(), mFaceIdList.get(0));
                        }
                    } else {
                        // A reply without a body or an ID list clears the display in the same way
                        // as 835.
                        mFaceIDTextView.setText("");
                        mTotalNumTextView.setText("0");
                        mTotalPageTextView.setText("0");
                        mCurNumEditText.setText("0");
                        mFaceNameTextView.setText("");
                        mFaceDesTextView.setText("");
                        mFaceImageView.setImageBitmap(null);
                        AppUtil.showToast(getString(R.string.curface_lib_have_no_id));
                    }
                    break;
                }
                case 824:{ //更新单个人脸信息
                    // Payload of a single-face reply, decoded by OnFaceInfoRes.
                    GetFaceInfoRes getFaceInfoRes = gson.fromJson(msg.obj.toString(), GetFaceInfoRes.class);
                    LogUtils.e("=getFaceInfoRes==="+msg.obj.toString());
                    if (null != getFaceInfoRes && null != getFaceInfoRes.getBody()) {
                        mFaceNameTextView.setText(getFaceInfoRes.getBody().getName());
                        mFaceDesTextView.setText(getFaceInfoRes.getBody().getDescribe());
                        if(TextUtils.isEmpty(getFaceInfoRes.getBody().getFaceData())){
                            mFaceImageView.setImageBitmap(null);
                            return;
                        }
                        byte[] bytes = Base64.decode(getFaceInfoRes.getBody().getFaceData(), Base64.NO_WRAP);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        mFaceImageView.setImageBitmap(bitmap);
                    } else {
                        mFaceNameTextView.setText("");
                        mFaceDesTextView.setText("");
                        mFaceImageView.setImageBitmap(null);
                    }
                    break;
                }
                case 835:{ //人脸ID列表获取失败
                    // Also posted when the ID list comes back empty, so both cases show the same
                    // toast.
                    mFaceIDTextView.setText("");
                    mTotalNumTextView.setText("0");
                    mTotalPageTextView.setText("0");
                    mCurNumEditText.setText("0");
                    mFaceNameTextView.setText("");
                    mFaceDesTextView.setText("");
                    mFaceImageView.setImageBitmap(null);
                    AppUtil.showToast(getString(R.string.curface_lib_have_no_id));
                    break;
                }
                case 825:{ //删除人脸信息成功
                    AppUtil.showToast(getString(R.string.face_info_delete_succeed));
                    final long pUserId = CloudEyeAPP.getUserId(mDevUid);
                    if(pUserId == 0){
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        return;
                    }
                    // If the deleted face was the only one on its page, the view steps back one
                    // page. On page 1 the page stays at 1.
                    if(null != mFaceIdList && mFaceIdList.size() == 1 && mCurPage > 1){
                        // For example, with 21 faces and page 3 holding one, deleting it reloads
                        // page 2.
                        mCurPage -= 1;
                    }
                    mFirstInit = true;
                    // The reload sets mFirstInit, so the page written back by the reply does not
                    // fire the watcher's request.
                    getFaceId(pUserId, CloudEyeAPI.CloudSdk_Get_FaceId, mFaceLibTextView.getText().toString(), mCurPage);
                    break;
                }
                case 832:{ //删除人脸信息失败
                    AppUtil.showToast(getString(R.string.face_info_delete_failed));
                    break;
                }
                case 839:{ //请求超时
                    // Posted by CheckRequestThread for a timed-out request of any opt.
                    AppUtil.showToast(getString(R.string.request_time_out));
                    break;
                }
                case 866:{ //页码输入变化
                    // Reached 2 seconds after the last accepted page edit. mCurPage was already
                    // set by the watcher, and getFaceId sends nothing if a request is still
                    // outstanding.
                    final long pUserId = CloudEyeAPP.getUserId(mDevUid);
                    if(pUserId == 0){
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        return;
                    }
                    getFaceId(pUserId, CloudEyeAPI.CloudSdk_Get_FaceId, mFaceLibTextView.getText().toString(), mCurPage);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
