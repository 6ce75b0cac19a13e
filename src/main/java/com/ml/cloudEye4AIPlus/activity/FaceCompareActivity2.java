/*
 * Runs a face-match search on the device named by the uid extra, either by list type over a time
 * range or by a photo, and pages through the matches ten at a time. Each search is a chain of
 * requests sent through CloudEyeAPI.TranControlv4: a search request that returns a result handle,
 * then status polls until the device reports the search finished, then page fetches by offset.
 * Each sent request is registered in mRequestMap under its sequence number. ResponseThread matches
 * replies to those entries and CheckRequestThread expires old ones; both post to
 * FaceCompareHandler, which parses on the main thread and sends the next request. mCounter counts
 * requests in flight, and every click and send is refused while it is not zero, so at most one
 * request is pending at a time.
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
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.adapter.FaceImageViewAdapter;
import com.ml.cloudEye4AIPlus.adapter.SwitchTypeAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.BinaryDataParamV2;
import com.ml.cloudEye4AIPlus.model.FaceByTypeParam;
import com.ml.cloudEye4AIPlus.model.FaceCompare1;
import com.ml.cloudEye4AIPlus.model.FaceCompare2;
import com.ml.cloudEye4AIPlus.model.FaceCompare3;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.smartconfig.TransControlV4Param;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlus.zxing.view.UriUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class FaceCompareActivity2 extends BaseActivity implements View.OnClickListener {
    /**
     * Run flags that keep the two worker loops going; stopResponseThread clears them. They are
     * volatile so each loop sees the change on its next check without taking a lock.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    /**
     * Exit flags that each loop sets true as its last step; stopResponseThread polls them to know
     * the loop has ended. They start true because no worker is running yet.
     */
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    /**
     * Non-null while a worker exists. startResponseThread creates a worker only when its reference
     * is null, so a second onResume without an onPause does not start a duplicate.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;

    // 请求结构体
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();

    /**
     * Guards mRequestMap across lookup-then-remove, the expiry sweep and send-then-register, none
     * of which the concurrent map makes atomic by itself. The lock is fair, so waiting threads get
     * it in arrival order. When both locks are needed, the counter lock is taken inside this one
     * and never the other way round.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);

    /**
     * Guards mCounter. It is taken on its own or while the map lock is already held.
     */
    private final ReentrantLock mLock4Counter = new ReentrantLock(true);

    /**
     * Receives every parsed reply, timeout and debounce message on the main thread; msg.what is
     * always one of the Requst_* codes.
     */
    FaceCompareHandler mFaceCompareHandler = new FaceCompareHandler(this);

    Gson mGson = new Gson();

    /**
     * Zero means idle, and canDoOperation allows a new action only then. Each getFace* send adds
     * one. A send failure, a matched reply or a timeout each take one away, and the count never
     * goes below zero.
     */
    int mCounter = 0;
    /**
     * Device uid from the launching intent. Every CloudEyeAPP.getUserId call resolves the
     * connection from it, and a result of 0 is treated as offline.
     */
    String mUid = "";
    int mChanNum = 0;
    /**
     * Channel numbers 1..mChanNum, sent with each search. mChanNum == 1 selects the ...4ipc
     * request codes and their reply format.
     */
    List<Integer> mChLists = new ArrayList<>();

    /**
     * Rows shown in the grid for the current page; each page reply replaces them.
     */
    List<FaceCompare3.DataBean.FaceResultsBean> mImageLists = new ArrayList<>();
    FaceImageViewAdapter mAdapter = null;
    /**
     * Handle the device returned for the current search, passed to the status, result and release
     * requests. 0 means there is no search result yet, and the paging controls then do nothing.
     */
    int mResultHandle = 0;
    /**
     * JPEG bytes of the last photo search, kept so a restart can send them again. When null, a
     * restart repeats a type search.
     */
    byte[] mImageByte = null;
    Bitmap mImageBitmap = null;

    /**
     * Operation codes. Each is stored in RequestParam when its request is sent and reused as the
     * handler message what for the reply, so every reply is dispatched by the request that caused
     * it. Requst_editchange, Requst_timeout and Requst_dataMax are used only as handler messages.
     * Requst_release replies are matched but not dispatched.
     */
    final int Requst_bytype = 111;
    final int Requst_byimage = 112;
    final int Requst_status = 113;
    final int Requst_result = 114;
    final int Requst_release = 115;
    final int Requst_editchange = 116;
    final int Requst_timeout = 117;
    final int Requst_dataMax = 118;
    final int Requst_bytype4ipc = 119;
    final int Requst_byimage4ipc = 120;
    final int Requst_status4ipc = 121;
    final int Requst_result4ipc = 122;

    ImageView mBackView;
    LinearLayout mTypeShowLinearLayout;
    LinearLayout mStimeLinearLayout;
    LinearLayout mEtimeLinearLayout;
    LinearLayout mTypeLinearLayout;
    TextView mStimeTextView;
    TextView mEtimeTextView;
    TextView mTypeTextView;
    RelativeLayout mTypesearchRelativeLayout;

    LinearLayout mShowListRelativeLayout;
    RelativeLayout mShowBarRelativeLayout;

    GridView mGridView;

    EditText mPageTextView;
    TextView mAllPageTextView;

    ImageView mFirstImageView;
    ImageView mPreImageView;
    ImageView mNextImageView;
    ImageView mEndImageView;

    ProgressBar mProgressBar;

    FrameLayout mFrameLayout;

    PopupWindow mDateChooseWindow;
    PopupWindow mTypeChooseWindow;
    PopupWindow mImageChooseWindow;

    RelativeLayout mImgPullRelativeLayout;
    RelativeLayout mImgPushRelativeLayout;

    LinearLayout face_compare_lv_noData;
    TextView face_compare_lv_noDataMsg;
    TextView face_compare_lv_noDataBack;

    /**
     * startActivityForResult request codes for the camera and the gallery picker, checked in
     * onActivityResult.
     */
    final int CAMERA = 1111;
    final int PICTURE = 1112;
    /**
     * 1-based page on screen. 0 means no page is loaded yet, and the status handlers then turn it
     * into page 1.
     */
    int mCurPage = 0;
    /**
     * Total matches from the last status reply. The page count is that total divided by 10,
     * rounded up: 23 matches give 2 + 1 = 3 pages.
     */
    int mCurTotalIdNum = 0;
    /**
     * Set true just before code writes the page field, so the TextWatcher does not treat that
     * write as a user request for a page.
     */
    boolean mFirstInit = true;
    /**
     * Number of search restarts made after a reply with result 1. Only the type-search click
     * resets it to 0.
     */
    int mMaxNum = 0;
    /**
     * Page size sent as Num. Offsets are computed with a literal 10, so this value has to stay 10
     * for page offsets to line up.
     */
    int mNum = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_face_compare2);
        // Without extras, mUid stays empty and mChLists stays empty.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mUid = bundle.getString("uid");
            // 获取视频通道号
            mChanNum = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mUid).getChanNum();
            // Builds the channel list 1..N; a device with 4 channels gives [1, 2, 3, 4].
            for (int i = 0; i < mChanNum; i++) {
                mChLists.add(i + 1);
            }
        }

        // init runs after setContentView because it looks up views in that layout.
        init();
    }

    /**
     * Binds views and click handlers and fills the time range with the whole current day. It also
     * installs the grid tap handler and the debounced page-field watcher.
     */
    public void init() {
        mBackView = findViewById(R.id.face_compare_back);

        mTypeShowLinearLayout = findViewById(R.id.face_compare_ly1);
        mStimeLinearLayout = findViewById(R.id.face_compare_ly_stime);
        mEtimeLinearLayout = findViewById(R.id.face_compare_ly_etime);
        mTypeLinearLayout = findViewById(R.id.face_compare_ly_bytype);
        mStimeTextView = findViewById(R.id.face_compare_tv_stime);
        mEtimeTextView = findViewById(R.id.face_compare_tv_etime);
        mTypeTextView = findViewById(R.id.face_compare_tv_bytype);
        mTypesearchRelativeLayout = findViewById(R.id.face_compare_rl_typesearch);
        mShowListRelativeLayout = findViewById(R.id.face_compare_rl_show);
        mGridView = findViewById(R.id.face_compare_lv);
        mPageTextView = findViewById(R.id.face_compare_et_page);
        mAllPageTextView = findViewById(R.id.face_compare_tv_totalpage);
        mFirstImageView = findViewById(R.id.face_compare_iv_head);
        mPreImageView = findViewById(R.id.face_compare_iv_pre);
        mNextImageView = findViewById(R.id.face_compare_iv_next);
        mEndImageView = findViewById(R.id.face_compare_iv_end);
        mFirstImageView.setOnClickListener(this);
        mPreImageView.setOnClickListener(this);
        mNextImageView.setOnClickListener(this);
        mEndImageView.setOnClickListener(this);
        mShowBarRelativeLayout = findViewById(R.id.face_compare_rl_bar);
        mProgressBar = findViewById(R.id.face_compare_pb);
        mFrameLayout = findViewById(R.id.face_compare_fl);
        mImgPullRelativeLayout = findViewById(R.id.face_compare_imgpull);
        mImgPushRelativeLayout = findViewById(R.id.face_compare_imgpush);

        mImgPullRelativeLayout.setOnClickListener(this);
        mImgPushRelativeLayout.setOnClickListener(this);

        mBackView.setOnClickListener(this);
        mTypeShowLinearLayout.setOnClickListener(this);
        mStimeLinearLayout.setOnClickListener(this);
        mEtimeLinearLayout.setOnClickListener(this);
        mTypeLinearLayout.setOnClickListener(this);
        mTypesearchRelativeLayout.setOnClickListener(this);
        findViewById(R.id.face_compare_imagesearch).setOnClickListener(this);

        face_compare_lv_noData = findViewById(R.id.face_compare_lv_noData);
        face_compare_lv_noDataMsg = findViewById(R.id.face_compare_lv_noDataMsg);
        face_compare_lv_noDataBack = findViewById(R.id.face_compare_lv_noDataBack);
        face_compare_lv_noDataBack.setOnClickListener(this);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        // The default search range runs from midnight to the last second of today.
        mStimeTextView.setText(sdf.format(curDate) + " 00:00:00");
        mEtimeTextView.setText(sdf.format(curDate) + " 23:59:59");
        mTypeTextView.setText(getString(R.string.string_facecompare5));


        // Tapping a match opens ReplayActivity for this device at the match time, moved earlier by
        // the configured replay offset.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty or missing list means there is no row to open, so the tap is ignored.
                if (null == mImageLists) {
                    return;
                }
                if (mImageLists.size() == 0) {
                    return;
                }

                // The shared config is read under its app-wide lock, and the value is copied out
                // before unlocking.
                CloudEyeAPP.mLock4LocalConfigParam.lock();
                final int emReplayTime = CloudEyeAPP.mLocalConfigParam.getReplay4Sec();
                CloudEyeAPP.mLock4LocalConfigParam.unlock();

                LogUtils.e("=====tttt===" + mImageLists.get(position).getTime());
                // The replay start is the match time less emReplayTime * 1000, turned back into a
                // date string.
                final long second = AppUtil.getSecondsFromDate(mImageLists.get(position).getTime());
                String dateTime = AppUtil.timeStamp2Date(second - emReplayTime * 1000, "yyyy-MM-dd HH:mm:ss");

                // A single-channel device is always opened on channel 1. On any other device the
                // match's own channel is used.
                int ChanNo = 1;
                if (mChanNum != 1) {
                    ChanNo = mImageLists.get(position).getChannel();
                }

                Bundle bundle = new Bundle();
                bundle.putBoolean("fromFaceCompare", true);
                bundle.putString("DevUid", mUid);
                bundle.putInt("ChanNo", ChanNo);
                bundle.putString("StartTime", dateTime);
                Intent intent = new Intent(FaceCompareActivity2.this, ReplayActivity.class);
                intent.putExtras(bundle);
                FaceCompareActivity2.this.startActivity(intent);
            }
        });

        // Keeps the cursor at the end of the page field.
        mPageTextView.setSelection(mPageTextView.getText().length());
        mPageTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Rounds the page count up: 35 matches give 3 + 1 = 4 pages, and 30 give exactly
                // 3.
                int totalPage = 0;
                if (mCurTotalIdNum % 10 == 0)
                    totalPage = mCurTotalIdNum / 10;
                else
                    totalPage = mCurTotalIdNum / 10 + 1;

                // Empty, non-numeric and 0 input is ignored; 0 is also the value a new type search
                // writes into the field.
                if (TextUtils.isEmpty(editable.toString())) {
                    return;
                }
                if (!AppUtil.isInteger(editable.toString())) {
                    AppUtil.showToast(getString(R.string.please_input_number));
                    return;
                }
                if (Integer.valueOf(editable.toString()) == 0) {
                    return;
                }
                // Pages past the last are refused, so the offset (page - 1) * 10 stays below the
                // match count.
                if (Integer.valueOf(editable.toString()) > totalPage) {
                    AppUtil.showToast(getString(R.string.face_available_page));
                    return;
                }
                // A value equal to mCurPage comes from code that set mCurPage before writing the
                // field (a paging button or a status reply), so nothing is fetched.
                if (Integer.valueOf(editable.toString()) == mCurPage) {
                    mFirstInit = false;
                    return;
                }

                // A button or a loaded result sets the page field to mCurPage, which clears the
                // flag above, so that update is not re-sent as a fetch.
                if (mFirstInit) {
                    mFirstInit = false;
                    return;
                }

                // Debounce: each accepted keystroke cancels the pending fetch and schedules a new
                // one 2 s later. With 12 or more pages, typing 1 and then 2 fetches only page 12.
                // mCurPage is set at once so the delayed Requst_editchange handler reads the new
                // page. The runnable field's initializer has run before any text can change, so it
                // is set here.
                if (mEditTextRunnable != null) {
                    mFaceCompareHandler.removeCallbacks(mEditTextRunnable);
                }
                mFaceCompareHandler.postDelayed(mEditTextRunnable, 2000L);
                mCurPage = Integer.valueOf(editable.toString());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The workers run only while the screen is in the foreground.
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping also drops every pending request and resets the counter, so replies to requests
        // that were in flight are ignored after a resume.
        stopResponseThread();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A live handle is released on the device. onPause has already reset the counter, so the
        // canDoOperation check inside getFaceRelease passes. The workers are stopped, so its reply
        // is not read.
        if (mResultHandle != 0) {
            getFaceRelease(CloudEyeAPP.getUserId(mUid),
                    "frmFaceCompare", Requst_release, mResultHandle);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the result panel if it is open. Otherwise it returns to MainActivity2,
        // starting it only when it is not already in the task. Both paths return false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mShowListRelativeLayout.getVisibility() == View.VISIBLE) {
                    mShowListRelativeLayout.setVisibility(View.GONE);
                    ShowLoadWindowUtil.viewLoadAnimation(mShowListRelativeLayout, R.anim.element_to_bottom);
                    mShowBarRelativeLayout.setVisibility(View.GONE);
                    mImgPullRelativeLayout.setVisibility(View.GONE);
                    ShowLoadWindowUtil.viewLoadAnimation(mImgPullRelativeLayout, R.anim.element_alpha_1_to_0);
                    face_compare_lv_noData.setVisibility(View.GONE);
                } else {
                    if (!AppUtil.isExistActivity(MainActivity2.class, FaceCompareActivity2.this)) {
                        startActivity(new Intent(FaceCompareActivity2.this, MainActivity2.class));
                        overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                    }
                    FaceCompareActivity2.this.finish();
                    ShowLoadWindowUtil.showLoadDialogPB(0.5f, FaceCompareActivity2.this, getString(R.string.string_destroy));
                }
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera intent is launched without an output file, so its result carries a small
        // Bitmap under the "data" extra.
        if (requestCode == CAMERA && resultCode == RESULT_OK && data != null) {
            Bundle extras = data.getExtras();
            Bitmap photo = (Bitmap) extras.get("data");
            mImageBitmap = photo;
        } else if (requestCode == PICTURE && resultCode == RESULT_OK && data != null) {
            // A gallery pick is resolved to a file path and decoded. A uri with no path ends here
            // without a search.
            String path = UriUtil.getRealPathFromUri(FaceCompareActivity2.this, data.getData());
            if (TextUtils.isEmpty(path)) {
                return;
            }
            Bitmap photo = BitmapFactory.decodeFile(path);
            mImageBitmap = photo;
        }
        // The photo is searched for over the page's time range, as a JPEG in Base64.
        if (resultCode == RESULT_OK && mImageBitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG quality is 90. The same bytes are kept in mImageByte for restarts and
            // Base64-encoded without line breaks for the JSON body.
            mImageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            mImageByte = out.toByteArray();
            // A new photo search starts with no handle, no page and no match count. Similarity is
            // sent as 80.
            mResultHandle = 0;
            mCurPage = 0;
            mCurTotalIdNum = 0;
            // Single-channel devices use the ...4ipc code so the reply is parsed in that format.
            // If a request is still pending, getFaceByImage returns false and nothing is sent, but
            // the panels still open below.
            getFaceByImage(CloudEyeAPP.getUserId(mUid), "frmFaceCompare", mChanNum == 1 ? Requst_byimage4ipc : Requst_byimage,
                    80, mStimeTextView.getText().toString().trim(), mEtimeTextView.getText().toString().trim(),
                    Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            mShowListRelativeLayout.setVisibility(View.VISIBLE);
            mShowBarRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The page count is computed before the switch for the paging buttons, with the same
        // round-up-by-10 rule as the watcher.
        int totalPage = 0;
        if (mCurTotalIdNum % 10 == 0)
            totalPage = mCurTotalIdNum / 10;
        else
            totalPage = mCurTotalIdNum / 10 + 1;

        // Every click is refused while any request is pending, including back and the panel
        // toggles.
        if (!canDoOperation()) {
            AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
            return;
        }

        switch (v.getId()) {
            // Opening the panel shows the no-data view when the current list is empty.
            case R.id.face_compare_imgpush:
                mShowListRelativeLayout.setVisibility(View.VISIBLE);
                ShowLoadWindowUtil.viewLoadAnimation(mShowListRelativeLayout, R.anim.element_from_bottom);
                mImgPullRelativeLayout.setVisibility(View.VISIBLE);
                ShowLoadWindowUtil.viewLoadAnimation(mImgPullRelativeLayout, R.anim.element_alpha_0_to_1);
                if (mImageLists == null || mImageLists.size() == 0) {
                    face_compare_lv_noData.setVisibility(View.VISIBLE);
                } else {
                    face_compare_lv_noData.setVisibility(View.GONE);
                }
                break;
            case R.id.face_compare_imgpull:
                mShowListRelativeLayout.setVisibility(View.GONE);
                ShowLoadWindowUtil.viewLoadAnimation(mShowListRelativeLayout, R.anim.element_to_bottom);
                mShowBarRelativeLayout.setVisibility(View.GONE);
                mImgPullRelativeLayout.setVisibility(View.GONE);
                ShowLoadWindowUtil.viewLoadAnimation(mImgPullRelativeLayout, R.anim.element_alpha_1_to_0);
                face_compare_lv_noData.setVisibility(View.GONE);
                break;
            // Opens the camera-or-gallery choice. The search itself starts in onActivityResult
            // once a photo comes back.
            case R.id.face_compare_imagesearch:
                initImageChooseWindow(FaceCompareActivity2.this, mTypeTextView);
                showImageChooseWindow(v);
                break;
            case R.id.face_compare_lv_noDataBack:
                mShowListRelativeLayout.setVisibility(View.GONE);
                ShowLoadWindowUtil.viewLoadAnimation(mShowListRelativeLayout, R.anim.element_to_bottom);
                mShowBarRelativeLayout.setVisibility(View.GONE);
                mImgPullRelativeLayout.setVisibility(View.GONE);
                ShowLoadWindowUtil.viewLoadAnimation(mImgPullRelativeLayout, R.anim.element_alpha_1_to_0);
                face_compare_lv_noData.setVisibility(View.GONE);
                break;
            // With the panel open, back only closes it. Otherwise MainActivity2 is always started
            // here, whereas the key handler first checks whether it is already in the task.
            case R.id.face_compare_back: {
                if (mShowListRelativeLayout.getVisibility() == View.VISIBLE) {
                    mShowListRelativeLayout.setVisibility(View.GONE);
                    ShowLoadWindowUtil.viewLoadAnimation(mShowListRelativeLayout, R.anim.element_to_bottom);
                    mShowBarRelativeLayout.setVisibility(View.GONE);
                    mImgPullRelativeLayout.setVisibility(View.GONE);
                    ShowLoadWindowUtil.viewLoadAnimation(mImgPullRelativeLayout, R.anim.element_alpha_1_to_0);
                    face_compare_lv_noData.setVisibility(View.GONE);
                } else {
                    startActivity(new Intent(FaceCompareActivity2.this, MainActivity2.class));
                    FaceCompareActivity2.this.finish();
                    overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                    ShowLoadWindowUtil.showLoadDialogPB(0.5f, FaceCompareActivity2.this, getString(R.string.string_destroy));
                    break;
                }
            }
            break;

            // Type search: it checks the inputs, resets all paging and restart state, then sends
            // the first request of the search chain.
            case R.id.face_compare_rl_typesearch: {
                String timeStart = mStimeTextView.getText().toString().trim();
                String timeEnd = mEtimeTextView.getText().toString().trim();
                String type = mTypeTextView.getText().toString().trim();
                if (TextUtils.isEmpty(timeStart)) {
                    return;
                }
                if (TextUtils.isEmpty(timeEnd)) {
                    return;
                }
                if (TextUtils.isEmpty(type)) {
                    return;
                }

                // The two times are compared as AppUtil.getSecondsFromDate values. An end before
                // the start is refused, and equal times are allowed.
                long s = AppUtil.getSecondsFromDate(timeStart);
                long e = AppUtil.getSecondsFromDate(timeEnd);
                LogUtils.e("ss====" + s + "==e=" + e);
                if (e < s) {
                    AppUtil.showToast(getString(R.string.smart_string_starttime_stoptime));
                    return;
                }

                // The label picked in the type popup maps to SearchType: the white-list label
                // gives 1, the black-list label 2 and any other label 0. These labels must match
                // the list built in initTypeChooseWindow.
                int queryType = 0;
                if (type.equals(getString(R.string.face_white_list))) {
                    queryType = 1;
                } else if (type.equals(getString(R.string.face_black_list))) {
                    queryType = 2;
                }
                long userID = CloudEyeAPP.getUserId(mUid);
                if (userID == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }

                // Clearing mImageByte makes later restarts repeat this type search rather than an
                // earlier photo search. The watcher ignores the 0 written to the page field
                // through its zero check.
                mResultHandle = 0;
                mCurPage = 0;
                mCurTotalIdNum = 0;

                mMaxNum = 0;
                mImageByte = null;
                mPageTextView.setText("0");
                mAllPageTextView.setText("0");

                // 适配IPC
                if (mChanNum == 1) {
                    // Single-channel devices use the ...4ipc code so every later step of the chain
                    // reads the top-level reply format.
                    getFaceByType(userID, "frmFaceCompare", Requst_bytype4ipc, queryType, timeStart, timeEnd);
                } else {
                    getFaceByType(userID, "frmFaceCompare", Requst_bytype, queryType, timeStart, timeEnd);
                }
                // The grid is emptied at once so the old page does not stay on screen under the
                // new search.
                if (mAdapter != null) {
                    mImageLists.clear();
                    mAdapter.reflash(mImageLists);
                }
                mShowListRelativeLayout.setVisibility(View.VISIBLE);
                ShowLoadWindowUtil.viewLoadAnimation(mShowListRelativeLayout, R.anim.element_from_bottom);
                mShowBarRelativeLayout.setVisibility(View.VISIBLE);
                mImgPullRelativeLayout.setVisibility(View.VISIBLE);
                ShowLoadWindowUtil.viewLoadAnimation(mImgPullRelativeLayout, R.anim.element_alpha_0_to_1);
            }
            break;

            case R.id.face_compare_iv_pre: {
                // Paging needs a handle from a search that has completed.
                if (mResultHandle == 0) {
                    return;
                }
                long userID = CloudEyeAPP.getUserId(mUid);
                if (userID == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }

                // With one page or none there is no other page to move to.
                if (totalPage == 0 || totalPage == 1) {
                    return;
                }
                if (mCurPage == 1) {
                    AppUtil.showToast(getString(R.string.face_first_page));
                    return;
                }

                // mFirstInit is set before the page field is written below, so the watcher does
                // not fetch the same page a second time. Page 3 gives offset (3 - 1) * 10 = 20.
                mCurPage--;
                mFirstInit = true;

                int offset = (mCurPage - 1) * 10;
                int num = mNum;

                mShowBarRelativeLayout.setVisibility(View.VISIBLE);
                // 适配IPC
                if (mChanNum == 1) {
                    getFaceResult(userID, "frmFaceCompare", Requst_result4ipc, offset, num, mResultHandle);
                } else {
                    getFaceResult(userID, "frmFaceCompare", Requst_result, offset, num, mResultHandle);
                }
                mPageTextView.setText("" + mCurPage);
            }
            break;

            // Same flow as the previous-page button. Going from page 2 to page 3 fetches with
            // offset 20.
            case R.id.face_compare_iv_next: {
                if (mResultHandle == 0) {
                    return;
                }
                long userID = CloudEyeAPP.getUserId(mUid);
                if (userID == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }

                if (totalPage == 0 || totalPage == 1) {
                    return;
                }
                if (mCurPage == totalPage) {
                    AppUtil.showToast(getString(R.string.face_end_page));
                    return;
                }

                mCurPage++;
                mFirstInit = true;

                int offset = (mCurPage - 1) * 10;
                int num = mNum;

                mShowBarRelativeLayout.setVisibility(View.VISIBLE);
                // 适配IPC
                if (mChanNum == 1) {
                    getFaceResult(userID, "frmFaceCompare", Requst_result4ipc, offset, num, mResultHandle);
                } else {
                    getFaceResult(userID, "frmFaceCompare", Requst_result, offset, num, mResultHandle);
                }
                mPageTextView.setText("" + mCurPage);
            }
            break;

            // Jumps to the last page: 23 matches give page 3 and offset 20.
            case R.id.face_compare_iv_end: {
                if (mResultHandle == 0) {
                    return;
                }
                long userID = CloudEyeAPP.getUserId(mUid);
                if (userID == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                if (totalPage == 0 || totalPage == 1) {
                    return;
                }
                if ((mCurPage == totalPage)) {
                    AppUtil.showToast(getString(R.string.face_end_page));
                    return;
                }

                mCurPage = totalPage;
                mFirstInit = true;

                int offset = (mCurPage - 1) * 10;
                int num = mNum;

                mShowBarRelativeLayout.setVisibility(View.VISIBLE);
                // 适配IPC
                if (mChanNum == 1) {
                    getFaceResult(userID, "frmFaceCompare", Requst_result4ipc, offset, num, mResultHandle);
                } else {
                    getFaceResult(userID, "frmFaceCompare", Requst_result, offset, num, mResultHandle);
                }
                mPageTextView.setText("" + mCurPage);
            }
            break;

            // Jumps to page 1, which always has offset 0.
            case R.id.face_compare_iv_head: {
                if (mResultHandle == 0) {
                    return;
                }
                long userID = CloudEyeAPP.getUserId(mUid);
                if (userID == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                if (totalPage == 0 || totalPage == 1) {
                    return;
                }
                if (mCurPage == 1) {
                    AppUtil.showToast(getString(R.string.face_first_page));
                    return;
                }

                mCurPage = 1;
                mFirstInit = true;

                int offset = 0;
                int num = mNum;

                mShowBarRelativeLayout.setVisibility(View.VISIBLE);
                // 适配IPC
                if (mChanNum == 1) {
                    getFaceResult(userID, "frmFaceCompare", Requst_result4ipc, offset, num, mResultHandle);
                } else {
                    getFaceResult(userID, "frmFaceCompare", Requst_result, offset, num, mResultHandle);
                }
                mPageTextView.setText("" + mCurPage);
            }
            break;

            // Any open date window is dismissed and a new one is built for this field, so its
            // confirm button writes to the start-time view. A window that was just built is not
            // showing yet, so the show branch runs.
            case R.id.face_compare_ly_stime: {
                if (mDateChooseWindow != null)
                    mDateChooseWindow.dismiss();
                initDateChooseWindow(FaceCompareActivity2.this, mStimeTextView);
                if (!mDateChooseWindow.isShowing())
                    showDateChooseWindow(mBackView);
                else
                    mDateChooseWindow.dismiss();
            }
            break;

            // Same as the start-time field, but the confirm button writes to the end-time view.
            case R.id.face_compare_ly_etime: {
                if (mDateChooseWindow != null)
                    mDateChooseWindow.dismiss();
                initDateChooseWindow(FaceCompareActivity2.this, mEtimeTextView);
                if (!mDateChooseWindow.isShowing())
                    showDateChooseWindow(mBackView);
                else
                    mDateChooseWindow.dismiss();
            }
            break;

            // Builds and shows the list-type popup, whose choice is written into mTypeTextView.
            case R.id.face_compare_ly_bytype: {
                if (mTypeChooseWindow != null)
                    mTypeChooseWindow.dismiss();
                initTypeChooseWindow(FaceCompareActivity2.this, mTypeTextView);
                if (!mTypeChooseWindow.isShowing())
                    showTypeChooseWindow(mBackView);
                else
                    mTypeChooseWindow.dismiss();
            }
            break;
        }
    }

    /**
     * Posted with a 2 s delay by the page watcher. It sends Requst_editchange so the page fetch
     * runs in the handler.
     */
    Runnable mEditTextRunnable = new Runnable() {
        @Override
        public void run() {

            mFaceCompareHandler.sendEmptyMessage(Requst_editchange);
        }
    };

    /**
     * Each worker is created only when its reference is null. The flags are set before start, so
     * the loop condition is already true when the thread begins.
     */
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");

        if (mResponseThread == null) {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }

        // 检测请求超时
        if (mCheckRequestThread == null) {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            new Thread(mCheckRequestThread).start();
        }

        LogUtils.i("startResponseThread end");
    }

    /**
     * Clears both run flags, then waits in 40 ms sleeps until each loop has set its exit flag. The
     * response loop ends after its current GetResponse call returns and the checker after its 1 s
     * sleep, so this can block for about a second. It then drops all pending requests and sets the
     * counter to 0, so the next canDoOperation succeeds.
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");

        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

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

        // The references are nulled so the next startResponseThread creates fresh workers.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        mLock4Counter.lock();
        mCounter = 0;
        mLock4Counter.unlock();

        LogUtils.i("stopResponseThread end");
    }

    /**
     * Worker that reads replies from CloudEyeAPI, matches each one to a registered request by
     * sequence number, and passes search-chain replies to getFaceByTypeRes.
     */
    public class ResponseThread implements Runnable {

        @Override
        public void run() {
            while (mResposeThreadFlag) {
                // 获取一消息
                String response_string = CloudEyeAPI.GetResponse(40);
                // 检测是否有消息
                if (response_string == null || TextUtils.isEmpty(response_string)) {//没有消息
                    continue;
                }
                Responsev2Param responsev2Param = null;

                try {
                    // Malformed JSON is logged and the reply is skipped.
                    responsev2Param = mGson.fromJson(response_string, Responsev2Param.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (responsev2Param == null || responsev2Param.getHeader() == null)//消息解析失败
                {
                    continue;
                }
                //获取序列号
                int nSeqNo = responsev2Param.getHeader().getSeqNo();
                //获取错误结果
                int result = responsev2Param.getHeader().getResult();
                //获取消息命令
                int cmd = responsev2Param.getHeader().getCmd();

                // Map keys are the sequence number as a decimal string, the same form the getFace*
                // methods store.
                String string_key4RequestMap = String.valueOf(nSeqNo);
                // 查看是否我们需要的请求
                mLock4RequestMap.lock();
                // Lookup and removal happen under one hold of the lock, so a reply and the timeout
                // sweep cannot both claim one request and decrement the counter twice.
                RequestParam requestParam = mRequestMap.get(string_key4RequestMap);

                // Replies with no registered request are dropped without touching the counter.
                // This includes late replies to requests that have already expired.
                if (requestParam == null) // 没有这个请求
                {
                    mLock4RequestMap.unlock();
                    continue;
                }
                // 删除这个请求
                mRequestMap.remove(string_key4RequestMap);
                mLock4RequestMap.unlock();

                LogUtils.e("===response_string=====" + response_string);

                // This decrement pairs with the selfPlusCounter in the getFace* method that sent
                // the request. It happens before the reply is posted, so the handler can send the
                // next request.
                selfSubtractCounter();

                // 操作类型
                switch (requestParam.getOpt()) {
                    // All search-chain codes are unwrapped the same way. The opt is passed on so
                    // the handler knows which reply format the payload holds.
                    case Requst_bytype:
                    case Requst_byimage:
                    case Requst_status:
                    case Requst_result:
                    case Requst_bytype4ipc:
                    case Requst_byimage4ipc:
                    case Requst_status4ipc:
                    case Requst_result4ipc: {
                        getFaceByTypeRes(response_string, requestParam.getOpt());
                    }
                    break;
                    default:
                        break;

                }

            }

            // Tells stopResponseThread that this loop has ended.
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Worker that, about once per second, ages each pending request and expires those over the
     * limit. It posts one Requst_timeout for each expired search-chain request.
     */
    public class CheckRequestThread implements Runnable {

        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {
                // Expired entries are collected first and removed after the iteration.
                ConcurrentHashMap<String, RequestParam> timeOutRequestMap = new ConcurrentHashMap<>();
                // 增加每个请求的时间，并且把超时的请求，单独放到一块
                mLock4RequestMap.lock();
                Set<Map.Entry<String, RequestParam>> entrySet = mRequestMap.entrySet();
                Iterator<Map.Entry<String, RequestParam>> it = entrySet.iterator();
                while (it.hasNext()) {
                    Map.Entry<String, RequestParam> entry = it.next();
                    String string_key4RequestMap = entry.getKey();
                    RequestParam value = entry.getValue();
                    // The time field counts passes of this loop, about one per second. An entry
                    // expires on the pass where its count is above 10. The counter is decremented
                    // here in place of the reply that will no longer be matched.
                    int time = value.getTime();
                    if (time > 10) // 10秒超时
                    {
                        timeOutRequestMap.put(string_key4RequestMap, value);
                        // 计数器自减
                        selfSubtractCounter();
                    } else {
                        int iTime = time + 1;
                        value.setTime(iTime);
                        mRequestMap.replace(string_key4RequestMap, value);
                    }
                }

                // Removal happens before the lock is released, so ResponseThread cannot match an
                // entry after it has been counted as expired.
                Set<Map.Entry<String, RequestParam>> timeOutEntrySet = timeOutRequestMap.entrySet();
                Iterator<Map.Entry<String, RequestParam>> timeOutIt = timeOutEntrySet.iterator();
                while (timeOutIt.hasNext()) {
                    Map.Entry<String, RequestParam> entry = timeOutIt.next();
                    String string_key4RequestMap = entry.getKey();
                    mRequestMap.remove(string_key4RequestMap);
                }
                mLock4RequestMap.unlock();

                // Each expired search-chain request posts its own Requst_timeout, so two expired
                // requests show the toast twice. An expired release request posts nothing.
                Set<Map.Entry<String, RequestParam>> timeOutEntrySet_1 = timeOutRequestMap.entrySet();
                Iterator<Map.Entry<String, RequestParam>> timeOutIt_1 = timeOutEntrySet_1.iterator();
                while (timeOutIt_1.hasNext()) {
                    Map.Entry<String, RequestParam> entry = timeOutIt_1.next();
                    String string_key4RequestMap = entry.getKey();
                    RequestParam value = entry.getValue();
                    switch (value.getOpt()) {
                        case Requst_bytype:
                        case Requst_byimage:
                        case Requst_status:
                        case Requst_result:
                        case Requst_bytype4ipc:
                        case Requst_byimage4ipc:
                        case Requst_status4ipc:
                        case Requst_result4ipc: {
                            Message msg = mFaceCompareHandler.obtainMessage();
                            msg.what = Requst_timeout;
                            mFaceCompareHandler.sendMessage(msg);
                        }
                        break;
                    }

                }
                timeOutRequestMap.clear();
                try {
                    // This 1 s sleep sets the tick length that the timeout count is measured in.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * True only when no request is pending. Callers on the main thread check this and then send,
     * which keeps at most one request pending at a time.
     */
    boolean canDoOperation() {
        boolean flag = false;
        mLock4Counter.lock();
        if (mCounter == 0) {
            flag = true;
        }
        mLock4Counter.unlock();
        return flag;
    }

    /**
     * Called by each getFace* method before it sends.
     */
    void selfPlusCounter() {
        mLock4Counter.lock();
        mCounter++;
        mLock4Counter.unlock();
    }

    /**
     * Clamped at zero. A negative value would make canDoOperation false for good, and an extra
     * decrement can happen after stopResponseThread has reset the count.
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
     * Sends the type search and registers it under its sequence number. It returns false without
     * sending if a request is pending or if TranControlv4 returns 0, and a send failure undoes the
     * counter increment. The body is JSON with Type 3 carrying the search type, channels and time
     * range.
     */
    public boolean getFaceByType(long userID, String Url, int opt, int Type, String Start, String End) {
        boolean flag = false;

        if (!canDoOperation()) {
            return flag;
        }

        // One-element array that TranControlv4 fills with the sequence number of the sent request.
        int[] seqno = new int[1];

        TransControlV4Param TransControlv4_Param = new TransControlV4Param();
        TransControlv4_Param.setOpt(16777218);
        // UrlSize is the char count of Url.
        TransControlv4_Param.setUrlSize(Url.length());
        TransControlv4_Param.setUrlData(Url);

        BinaryDataParamV2<FaceByTypeParam.DataBean> binaryDataParamV2 = new BinaryDataParamV2<>();
        binaryDataParamV2.setType(3);

        FaceByTypeParam.DataBean dataBean = new FaceByTypeParam.DataBean();
        dataBean.setSearchType(Type);
        dataBean.setChannels(mChLists);
        dataBean.setBeginDateTime(Start);
        dataBean.setEndDateTime(End);
        binaryDataParamV2.setData(dataBean);

        // BinarySize counts UTF-8 bytes rather than chars, so a body with non-ASCII text is sized
        // by its encoded length.
        String data = mGson.toJson(binaryDataParamV2);
        TransControlv4_Param.setBinaryData(data);
        try {
            TransControlv4_Param.setBinarySize(data.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String string4Request = mGson.toJson(TransControlv4_Param);
        // The increment comes before the send; the failure branch below undoes it.
        selfPlusCounter();

        LogUtils.e("==string4Request====" + string4Request);

        mLock4RequestMap.lock();
        int result = CloudEyeAPI.TranControlv4(userID, string4Request, seqno);
        if (result == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            selfSubtractCounter();
            mLock4RequestMap.unlock();
            return false;
        }

        // The request is registered only after the send succeeds. The map lock is held from
        // before the send, so ResponseThread cannot look the reply up before this put.
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(opt);
        requestParam.setSeqno(seqno[0]);
        String string_key4RequestMap = String.valueOf(seqno[0]);
        mRequestMap.put(string_key4RequestMap, requestParam);
        mLock4RequestMap.unlock();
        flag = true;

        return flag;
    }

    /**
     * Same send-and-register flow and failure rules as getFaceByType, with an outer Opt of 0 and a
     * body of Type 2. The body holds the channels, the similarity, the time range and the Base64
     * JPEG.
     */
    public boolean getFaceByImage(long userID, String Url, int opt, int Similarity, String Start, String End, String FaceData) {
        boolean flag = false;

        if (!canDoOperation()) {
            return flag;
        }

        int[] seqno = new int[1];

        TransControlV4Param TransControlv4_Param = new TransControlV4Param();
        TransControlv4_Param.setOpt(0);
        TransControlv4_Param.setUrlSize(Url.length());
        TransControlv4_Param.setUrlData(Url);

        BinaryDataParamV2<Object> binaryDataParamV2 = new BinaryDataParamV2<>();
        binaryDataParamV2.setType(2);

        // Gson serializes the HashMap with these keys exactly as written.
        Map<String, Object> data = new HashMap<>();
        data.put("Channels", mChLists);
        data.put("Similarity", Similarity);
        data.put("BeginDateTime", Start);
        data.put("EndDateTime", End);
        data.put("FaceData", FaceData);
        binaryDataParamV2.setData(data);

        String binaryjson = mGson.toJson(binaryDataParamV2);
        TransControlv4_Param.setBinaryData(binaryjson);
        try {
            TransControlv4_Param.setBinarySize(binaryjson.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String string4Request = mGson.toJson(TransControlv4_Param);
        selfPlusCounter();

        LogUtils.e("==string4Request====" + string4Request + "====11==" + string4Request.length());
        mLock4RequestMap.lock();
        int result = CloudEyeAPI.TranControlv4(userID, string4Request, seqno);
        if (result == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            selfSubtractCounter();
            mLock4RequestMap.unlock();
            return false;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(opt);
        requestParam.setSeqno(seqno[0]);
        String string_key4RequestMap = String.valueOf(seqno[0]);
        mRequestMap.put(string_key4RequestMap, requestParam);
        mLock4RequestMap.unlock();
        flag = true;

        return flag;
    }

    /**
     * Runs on ResponseThread. It unwraps BinaryData from the transport reply and posts it to the
     * handler under opt. An empty payload or a DataSize of 0 or less posts Requst_dataMax instead,
     * with the header result in arg1.
     */
    public void getFaceByTypeRes(String string, int opt) {
        Responsev24TranControl tranControl = mGson.fromJson(string, Responsev24TranControl.class);
        if (tranControl == null) {
            return;
        }

        Responsev24TranControl.Param paramBean4Response = tranControl.getParam();
        if (paramBean4Response == null) {
            return;
        }

        String jstr = paramBean4Response.getBinaryData();
        int nSize = paramBean4Response.getDataSize();

        LogUtils.e("rrrrrr=========" + nSize + "======" + (jstr == null ? 0 : jstr.length()));
        if (TextUtils.isEmpty(jstr) || nSize <= 0) {
            // 响应失败
            Message msg = mFaceCompareHandler.obtainMessage();
            msg.what = Requst_dataMax;
            msg.arg1 = tranControl.getHeader().getResult();
            mFaceCompareHandler.sendMessage(msg);
            return;
        }

        // Only the first nSize bytes are kept, because DataSize is treated as the valid UTF-8
        // byte length of BinaryData.
        byte[] jbytes = jstr.getBytes(StandardCharsets.UTF_8);
        // Example: a 50-byte BinaryData with DataSize 40 keeps its first 40 bytes, while a
        // DataSize above the length keeps all of it. A cut inside a multi-byte character decodes
        // as a replacement character.
        String json = new String(jbytes, 0, Math.min(nSize, jbytes.length), StandardCharsets.UTF_8);
        Message msg = mFaceCompareHandler.obtainMessage();
        msg.what = opt;
        // Parsing is left to the main thread, which owns the views and the paging state.
        msg.obj = json;
        mFaceCompareHandler.sendMessage(msg);
    }

    /**
     * Asks the device whether the search behind ResultHandle has finished, using a body of Type 4.
     * It follows the same send-and-register flow and failure rules as getFaceByType. The handler
     * calls it again every 500 ms until the status reports the search finished.
     */
    public boolean getFaceStatus(long userID, String Url, int opt, int ResultHandle) {
        boolean flag = false;

        if (!canDoOperation()) {
            return flag;
        }

        int[] seqno = new int[1];

        TransControlV4Param TransControlv4_Param = new TransControlV4Param();
        TransControlv4_Param.setOpt(16777218);
        TransControlv4_Param.setUrlSize(Url.length());
        TransControlv4_Param.setUrlData(Url);

        BinaryDataParamV2<Object> binaryDataParamV2 = new BinaryDataParamV2<>();
        binaryDataParamV2.setType(4);

        Map<String, Object> data = new HashMap<>();
        data.put("ResultHandle", ResultHandle);
        binaryDataParamV2.setData(data);

        String binaryjson = mGson.toJson(binaryDataParamV2);
        TransControlv4_Param.setBinaryData(binaryjson);
        try {
            TransControlv4_Param.setBinarySize(binaryjson.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String string4Request = mGson.toJson(TransControlv4_Param);
        selfPlusCounter();

        LogUtils.e("==string4Request====" + string4Request);
        mLock4RequestMap.lock();
        int result = CloudEyeAPI.TranControlv4(userID, string4Request, seqno);
        if (result == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            selfSubtractCounter();
            mLock4RequestMap.unlock();
            return false;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(opt);
        requestParam.setSeqno(seqno[0]);
        String string_key4RequestMap = String.valueOf(seqno[0]);
        mRequestMap.put(string_key4RequestMap, requestParam);
        mLock4RequestMap.unlock();
        flag = true;

        return flag;
    }

    /**
     * Fetches Num matches starting at Offset from the search behind ResultHandle, using a body of
     * Type 5. It follows the same send-and-register flow; page p uses Offset (p - 1) * 10.
     */
    public boolean getFaceResult(long userID, String Url, int opt, int Offset, int num, int ResultHandle) {
        boolean flag = false;

        if (!canDoOperation()) {
            return flag;
        }

        int[] seqno = new int[1];

        TransControlV4Param TransControlv4_Param = new TransControlV4Param();
        TransControlv4_Param.setOpt(16777218);
        TransControlv4_Param.setUrlSize(Url.length());
        TransControlv4_Param.setUrlData(Url);
        BinaryDataParamV2<Object> binaryDataParamV2 = new BinaryDataParamV2<>();
        binaryDataParamV2.setType(5);

        Map<String, Object> data = new HashMap<>();
        data.put("ResultHandle", ResultHandle);
        data.put("Offset", Offset);
        data.put("Num", num);
        binaryDataParamV2.setData(data);

        String binaryjson = mGson.toJson(binaryDataParamV2);
        TransControlv4_Param.setBinaryData(binaryjson);

        try {
            TransControlv4_Param.setBinarySize(binaryjson.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String string4Request = mGson.toJson(TransControlv4_Param);
        selfPlusCounter();

        LogUtils.e("==string4Request====" + string4Request);
        mLock4RequestMap.lock();
        int result = CloudEyeAPI.TranControlv4(userID, string4Request, seqno);
        if (result == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            selfSubtractCounter();
            mLock4RequestMap.unlock();
            return false;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(opt);
        requestParam.setSeqno(seqno[0]);
        String string_key4RequestMap = String.valueOf(seqno[0]);
        mRequestMap.put(string_key4RequestMap, requestParam);
        mLock4RequestMap.unlock();
        flag = true;

        return flag;
    }

    /**
     * Tells the device to free ResultHandle, using a body of Type 8. ResponseThread matches its
     * reply but does not dispatch it.
     */
    public boolean getFaceRelease(long userID, String Url, int opt, int ResultHandle) {
        boolean flag = false;

        if (!canDoOperation()) {
            return flag;
        }

        int[] seqno = new int[1];

        TransControlV4Param TransControlv4_Param = new TransControlV4Param();
        TransControlv4_Param.setOpt(16777218);
        TransControlv4_Param.setUrlSize(Url.length());
        TransControlv4_Param.setUrlData(Url);

        BinaryDataParamV2<Object> binaryDataParamV2 = new BinaryDataParamV2<>();
        binaryDataParamV2.setType(8);

        Map<String, Object> data = new HashMap<>();
        data.put("ResultHandle", ResultHandle);
        binaryDataParamV2.setData(data);

        String binaryjson = mGson.toJson(binaryDataParamV2);
        TransControlv4_Param.setBinaryData(binaryjson);
        try {
            TransControlv4_Param.setBinarySize(binaryjson.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String string4Request = mGson.toJson(TransControlv4_Param);
        selfPlusCounter();

        LogUtils.e("==string4Request====" + string4Request);
        mLock4RequestMap.lock();
        int result = CloudEyeAPI.TranControlv4(userID, string4Request, seqno);
        if (result == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            selfSubtractCounter();
            mLock4RequestMap.unlock();
            return false;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(opt);
        requestParam.setSeqno(seqno[0]);
        String string_key4RequestMap = String.valueOf(seqno[0]);
        mRequestMap.put(string_key4RequestMap, requestParam);
        mLock4RequestMap.unlock();
        flag = true;

        return flag;
    }

    /**
     * Main-thread side of the search chain: each reply case parses the payload, updates paging
     * state and views, and sends the next request. ResponseThread decrements the counter before
     * posting, so the canDoOperation check in that next send passes. Non-IPC replies wrap Result
     * and Data, while ...4ipc replies hold the data fields at the top level.
     */
    private class FaceCompareHandler extends Handler {
        private final WeakReference<FaceCompareActivity2> faceCompareActivity;

        public FaceCompareHandler(FaceCompareActivity2 activity) {
            faceCompareActivity = new WeakReference<FaceCompareActivity2>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String obj = "";
            switch (msg.what) {
                // Search accepted: Result 0 with Data gives the result handle and starts status
                // polling. Result 0 without Data sends nothing and leaves the bar visible. Any
                // other Result hides the bar and shows an error toast.
                case Requst_bytype:
                case Requst_byimage: {
                    obj = (String) msg.obj;
                    LogUtils.e("ttttttttttt====" + obj);
                    // Missing or invalid JSON ends the chain here with the progress bar hidden.
                    if (TextUtils.isEmpty(obj) || !AppUtil.isJSONValid(obj)) {
                        AppUtil.showToast(getString(R.string.string_error_json));
                        mShowBarRelativeLayout.setVisibility(View.GONE);
                        return;
                    }
                    FaceCompare1 faceCompare1 = mGson.fromJson(obj, FaceCompare1.class);
                    LogUtils.e("ttttttttttt=1111===" + obj);
                    if (faceCompare1.getResult() == 0) {
                        if (faceCompare1.getData() != null) {
                            mResultHandle = faceCompare1.getData().getResultHandle();
                            long userId = CloudEyeAPP.getUserId(mUid);
                            getFaceStatus(userId, "frmFaceCompare", Requst_status, mResultHandle);
                        }
                    } else {
                        mShowBarRelativeLayout.setVisibility(View.GONE);
                        AppUtil.showToast(getString(R.string.string_facecompare4));
                    }
                }
                break;
                // StatusCode 0 means the search has finished: MatchNum sets the page count and
                // page one is fetched. Any other status, or a non-zero Result, polls again after
                // 500 ms.
                case Requst_status: {
                    obj = (String) msg.obj;
                    LogUtils.e("ttttttttttt====" + obj);
                    if (TextUtils.isEmpty(obj) || !AppUtil.isJSONValid(obj)) {
                        AppUtil.showToast(getString(R.string.string_error_json));
                        mShowBarRelativeLayout.setVisibility(View.GONE);
                        return;
                    }
                    FaceCompare2 faceCompare2 = mGson.fromJson(obj, FaceCompare2.class);
                    LogUtils.e("ttttttttttt=1111===" + obj);
                    if (faceCompare2.getResult() == 0 && faceCompare2.getData() != null
                            && faceCompare2.getData().getStatusCode() == 0) {
                        mCurTotalIdNum = faceCompare2.getData().getMatchNum();
                        // No matches ends the chain and shows the no-data view.
                        if (mCurTotalIdNum == 0) {
                            AppUtil.showToast(getString(R.string.string_dev_date_none));
                            mShowBarRelativeLayout.setVisibility(View.GONE);
                            face_compare_lv_noData.setVisibility(View.VISIBLE);
                            return;
                        }

                        int totalPage = 0;
                        if (mCurTotalIdNum % 10 == 0) {
                            totalPage = mCurTotalIdNum / 10;
                        } else {
                            totalPage = mCurTotalIdNum / 10 + 1;
                        }
                        mAllPageTextView.setText("" + totalPage);
                        // A first load sets mCurPage to 1 before writing "1", so the watcher sees
                        // equal values and does not fetch.
                        if (mCurPage == 0) {
                            mCurPage = 1;
                            mPageTextView.setText("1");
                        } else {
                            mPageTextView.setText("" + mCurPage);
                        }

                        long userId = CloudEyeAPP.getUserId(mUid);
                        // The first fetch after a status reply always uses offset 0.
                        getFaceResult(userId, "frmFaceCompare", Requst_result, 0, mNum, mResultHandle);
                    } else {
                        // The delayed poll uses the handle stored when it runs and goes through
                        // canDoOperation, so a poll is dropped if another request is pending at
                        // that moment.
                        mFaceCompareHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                long userId = CloudEyeAPP.getUserId(mUid);
                                getFaceStatus(userId, "frmFaceCompare", Requst_status, mResultHandle);
                            }
                        }, 500);

                    }
                }
                break;
                // Page reply: Result 0 puts the returned rows in mImageLists, and a null row list
                // leaves it untouched. Result 1 restarts the whole search, up to three times, and
                // then shows no data.
                case Requst_result: {
                    obj = (String) msg.obj;
                    LogUtils.e("ttttttttttt====" + obj);
                    if (TextUtils.isEmpty(obj) || !AppUtil.isJSONValid(obj)) {
                        AppUtil.showToast(getString(R.string.string_error_json));
                        mShowBarRelativeLayout.setVisibility(View.GONE);
                        return;
                    }
                    FaceCompare3 faceCompare3 = mGson.fromJson(obj, FaceCompare3.class);
                    if (faceCompare3 != null && faceCompare3.getResult() == 0) {
                        if (faceCompare3.getData() != null) {
                            if (faceCompare3.getData().getFaceResults() != null) {
                                LogUtils.e("ttttttttttt==11111111==");
                                mImageLists.clear();
                                mImageLists = faceCompare3.getData().getFaceResults();
                                if (mImageLists != null && mImageLists.size() > 0) {
                                    // The adapter is created on the first non-empty page and
                                    // refreshed on later ones; an empty row list refreshes
                                    // nothing.
                                    if (mAdapter == null) {
                                        mAdapter = new FaceImageViewAdapter(mImageLists, FaceCompareActivity2.this);
                                        mGridView.setAdapter(mAdapter);
                                    } else {
                                        mAdapter.reflash(mImageLists);
                                    }
                                }
                            }
                        }
                    } else if (faceCompare3 != null && faceCompare3.getResult() == 1) {
                        // mMaxNum counts restarts: at 0, 1 and 2 the search is sent again, and at
                        // 3 the no-data view is shown. The count rises after either branch.
                        if (mMaxNum < 3) {
                            String timeStart = mStimeTextView.getText().toString().trim();
                            String timeEnd = mEtimeTextView.getText().toString().trim();
                            String type = mTypeTextView.getText().toString().trim();
                            int queryType = 0;
                            if (type.equals(getString(R.string.face_white_list))) {
                                queryType = 1;
                            } else if (type.equals(getString(R.string.face_black_list))) {
                                queryType = 2;
                            }
                            long userID = CloudEyeAPP.getUserId(mUid);
                            if (userID == 0) {
                                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                return;
                            }
                            // A restart begins with no handle, page or match count, like a fresh
                            // search.
                            mResultHandle = 0;
                            mCurPage = 0;
                            mCurTotalIdNum = 0;

                            // A kept photo is searched again; otherwise the type search is
                            // repeated with the current labels. Both use the non-IPC codes.
                            if (mImageByte != null) {
                                getFaceByImage(userID, "frmFaceCompare", Requst_byimage, 80, timeStart, timeEnd,
                                        Base64.encodeToString(mImageByte, Base64.NO_WRAP));
                            } else {
                                getFaceByType(userID, "frmFaceCompare", Requst_bytype, queryType, timeStart, timeEnd);
                            }
                        } else {
                            mShowBarRelativeLayout.setVisibility(View.GONE);
                            AppUtil.showToast(getString(R.string.string_dev_date_none));
                            face_compare_lv_noData.setVisibility(View.VISIBLE);
                        }
                        mMaxNum++;
                    }
                    // The bar is hidden after every page reply, including one that triggered a
                    // restart, whose chain keeps running.
                    mShowBarRelativeLayout.setVisibility(View.GONE);
                }
                break;
                // Shown once for each expired request. Nothing sends a follow-up, so the chain
                // stops here.
                case Requst_timeout: {
                    mShowBarRelativeLayout.setVisibility(View.GONE);
                    AppUtil.showToast(getString(R.string.request_time_out));
                }
                break;
                // Debounced fetch for the page typed into the field. The watcher has already set
                // mCurPage, so page 4 fetches offset 30.
                case Requst_editchange: {
                    if (mResultHandle == 0) {
                        return;
                    }
                    long userID = CloudEyeAPP.getUserId(mUid);
                    if (userID == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        return;
                    }
                    int offset = (mCurPage - 1) * 10;
                    int num = mNum;
                    mShowBarRelativeLayout.setVisibility(View.VISIBLE);
                    // 适配IPC
                    if (mChanNum == 1) {
                        getFaceResult(userID, "frmFaceCompare", Requst_result4ipc, offset, num, mResultHandle);
                    } else {
                        getFaceResult(userID, "frmFaceCompare", Requst_result, offset, num, mResultHandle);
                    }
                }
                break;
                // Empty reply payload. On single-channel devices, a header result of 1 restarts
                // the search up to three times, like a page reply with Result 1. Any other result,
                // or reaching the limit, shows no data. Multi-channel devices show an error toast.
                case Requst_dataMax: {
                    if (mChanNum == 1) {
                        if (msg.arg1 == 1 && mMaxNum < 3) {
                            String timeStart = mStimeTextView.getText().toString().trim();
                            String timeEnd = mEtimeTextView.getText().toString().trim();
                            String type = mTypeTextView.getText().toString().trim();
                            int queryType = 0;
                            if (type.equals(getString(R.string.face_white_list))) {
                                queryType = 1;
                            } else if (type.equals(getString(R.string.face_black_list))) {
                                queryType = 2;
                            }
                            long userID = CloudEyeAPP.getUserId(mUid);
                            if (userID == 0) {
                                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                return;
                            }
                            mResultHandle = 0;
                            mCurPage = 0;
                            mCurTotalIdNum = 0;
                            if (mImageByte != null) {
                                getFaceByImage(userID, "frmFaceCompare", Requst_byimage4ipc, 80, timeStart, timeEnd,
                                        Base64.encodeToString(mImageByte, Base64.NO_WRAP));
                            } else {
                                getFaceByType(userID, "frmFaceCompare", Requst_bytype4ipc, queryType, timeStart, timeEnd);
                            }
                        } else {
                            mShowBarRelativeLayout.setVisibility(View.GONE);
                            AppUtil.showToast(getString(R.string.string_dev_date_none));
                            face_compare_lv_noData.setVisibility(View.VISIBLE);
                        }
                        mMaxNum++;
                    } else {
                        mShowBarRelativeLayout.setVisibility(View.GONE);
                        AppUtil.showToast(getString(R.string.string_facecompare4));
                    }
                }
                break;
                // IPC search reply: ResultHandle is read from the top level. optInt returns 0 when
                // the key is missing, and that case shows no data.
                case Requst_bytype4ipc:
                case Requst_byimage4ipc: {
                    obj = (String) msg.obj;
                    LogUtils.e("ttttttttttt====" + obj);
                    if (TextUtils.isEmpty(obj) || !AppUtil.isJSONValid(obj)) {
                        AppUtil.showToast(getString(R.string.string_error_json));
                        mShowBarRelativeLayout.setVisibility(View.GONE);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(obj);
                        mResultHandle = jsonObject.optInt("ResultHandle");
                        if (mResultHandle != 0) {
                            long userId = CloudEyeAPP.getUserId(mUid);
                            getFaceStatus(userId, "frmFaceCompare", Requst_status4ipc, mResultHandle);
                        } else {
                            mShowBarRelativeLayout.setVisibility(View.GONE);
                            face_compare_lv_noData.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // JSON errors are logged and the bar is left as it was.
                        e.printStackTrace();
                    }
                }
                break;
                case Requst_status4ipc: {
                    obj = (String) msg.obj;
                    LogUtils.e("ttttttttttt====" + obj);
                    if (TextUtils.isEmpty(obj) || !AppUtil.isJSONValid(obj)) {
                        AppUtil.showToast(getString(R.string.string_error_json));
                        mShowBarRelativeLayout.setVisibility(View.GONE);
                        return;
                    }
                    try {
                        // optInt gives 0 for a missing StatusCode, so such a reply is taken as
                        // finished, and the boxed Integer is never null. A missing MatchNum
                        // likewise becomes 0, which shows no data.
                        JSONObject jsonObjectStatus = new JSONObject(obj);
                        Integer statusCode = jsonObjectStatus.optInt("StatusCode");
                        if (statusCode != null && statusCode == 0) {
                            mCurTotalIdNum = jsonObjectStatus.optInt("MatchNum");
                            if (mCurTotalIdNum == 0) {
                                mShowBarRelativeLayout.setVisibility(View.GONE);
                                face_compare_lv_noData.setVisibility(View.VISIBLE);
                                return;
                            }
                            int totalPage = 0;
                            if (mCurTotalIdNum % 10 == 0) {
                                totalPage = mCurTotalIdNum / 10;
                            } else {
                                totalPage = mCurTotalIdNum / 10 + 1;
                            }
                            mAllPageTextView.setText("" + totalPage);
                            if (mCurPage == 0) {
                                mCurPage = 1;
                                mPageTextView.setText("1");
                            } else {
                                mPageTextView.setText("" + mCurPage);
                            }
                            long userId = CloudEyeAPP.getUserId(mUid);
                            // As in the non-IPC path, the first fetch uses offset 0, here with the
                            // IPC result code.
                            getFaceResult(userId, "frmFaceCompare", Requst_result4ipc, 0, mNum, mResultHandle);
                        } else {
                            mFaceCompareHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    long userId = CloudEyeAPP.getUserId(mUid);
                                    getFaceStatus(userId, "frmFaceCompare", Requst_status4ipc, mResultHandle);
                                }
                            }, 500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                // An IPC page reply is the data object itself, so it is parsed as
                // FaceCompare3.DataBean without any Result check.
                case Requst_result4ipc: {
                    obj = (String) msg.obj;
                    LogUtils.e("ttttttttttt====" + obj);
                    if (TextUtils.isEmpty(obj) || !AppUtil.isJSONValid(obj)) {
                        AppUtil.showToast(getString(R.string.string_error_json));
                        mShowBarRelativeLayout.setVisibility(View.GONE);
                        return;
                    }
                    FaceCompare3.DataBean faceCompare3 = mGson.fromJson(obj, FaceCompare3.DataBean.class);
                    if (faceCompare3 != null) {
                        if (faceCompare3.getFaceResults() != null) {
                            LogUtils.e("ttttttttttt==11111111==");
                            mImageLists.clear();
                            mImageLists = faceCompare3.getFaceResults();
                            if (mImageLists != null && mImageLists.size() > 0) {
                                if (mAdapter == null) {
                                    mAdapter = new FaceImageViewAdapter(mImageLists, FaceCompareActivity2.this);
                                    mGridView.setAdapter(mAdapter);
                                } else {
                                    mAdapter.reflash(mImageLists);
                                }
                            }
                        }
                    }
                    mShowBarRelativeLayout.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * Builds a fresh bottom popup one third of the screen high (2400 px gives 800) holding date
     * and time pickers. Its confirm button writes the chosen time into textView, so each call
     * binds the window to one field. showDateChooseWindow must come after it.
     */
    public void initDateChooseWindow(Context context, final TextView textView) {
        LayoutInflater layoutInflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View popupWindow = layoutInflater.inflate(R.layout.pup_datatime, null);

        int h = ScreenUtil.getSrceenHeightv2(context) * 1 / 3;
        mDateChooseWindow = new PopupWindow(popupWindow, LinearLayout.LayoutParams.MATCH_PARENT, h);
        mDateChooseWindow.setFocusable(true);
        mDateChooseWindow.setOutsideTouchable(false);
        mDateChooseWindow.setAnimationStyle(R.style.anim_in_out);
        final DatePicker datePicker = popupWindow.findViewById(R.id.pup_datatime_data);
        TimePicker timePicker = popupWindow.findViewById(R.id.pup_datatime_time);

        resizePikcer(datePicker);
        resizePikcer(timePicker);

        // 24-hour mode makes the hour read on confirm run from 0 to 23.
        timePicker.setIs24HourView(true);
        // 限定选择时间范围到今天，今天之后的日子不可选择。
        long current = System.currentTimeMillis();
        datePicker.setMaxDate(current);
        Button datetime_cancel = popupWindow.findViewById(R.id.pup_datatime_cancel);
        datetime_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDateChooseWindow.dismiss();
            }
        });
        Button datetime_confirm = popupWindow.findViewById(R.id.pup_datatime_confirm);
        datetime_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months are 0-based, so index 2 becomes 3 and is written as "03". The
                // other fields are written as the pickers return them, and seconds are fixed at
                // 00.
                int month = (datePicker.getMonth() + 1);
                String month_s = month < 10 ? "0" + month : "" + month;
                String selecttime = datePicker.getYear() + "-" + month_s + "-"
                        + datePicker.getDayOfMonth() + " "
                        + timePicker.getCurrentHour() + ":"
                        + timePicker.getCurrentMinute() + ":00";
                textView.setText(selecttime);
                mDateChooseWindow.dismiss();

            }
        });
    }

    /**
     * Requires initDateChooseWindow first, because mDateChooseWindow is null before that.
     */
    public void showDateChooseWindow(View parentView) {
        mDateChooseWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Builds the list-type popup. The three labels added here are the values the type search maps,
     * by string equality, to SearchType 1, 2 or 0.
     */
    public void initTypeChooseWindow(Context context, final TextView textView) {
        LayoutInflater layoutInflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View popupWindow = layoutInflater.inflate(R.layout.pup_sqltype, null);

        int h = ScreenUtil.getSrceenHeightv2(context) * 1 / 3;
        mTypeChooseWindow = new PopupWindow(popupWindow, LinearLayout.LayoutParams.MATCH_PARENT, h);
        mTypeChooseWindow.setFocusable(true);
        mTypeChooseWindow.setOutsideTouchable(false);
        mTypeChooseWindow.setAnimationStyle(R.style.anim_in_out);
        ListView sqltype_lv = popupWindow.findViewById(R.id.pup_sqltype_lv);

        final List<String> lists = new ArrayList<>();
        lists.add(getString(R.string.face_white_list));
        lists.add(getString(R.string.face_black_list));
        lists.add(getString(R.string.string_facecompare5));

        sqltype_lv.setAdapter(new SwitchTypeAdapter(context, lists));
        sqltype_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textView.setText(lists.get(position));
                mTypeChooseWindow.dismiss();
            }
        });

        Button alarddecodetype_cancel = popupWindow.findViewById(R.id.pup_sqltype_cancel);
        alarddecodetype_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTypeChooseWindow.dismiss();
            }
        });
    }

    public void showTypeChooseWindow(View parentView) {
        mTypeChooseWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Builds the photo-source popup. The camera label launches image capture and any other label
     * opens the gallery picker, and the results arrive in onActivityResult under CAMERA or
     * PICTURE. The popup is not focusable and has a white background drawable.
     */
    public void initImageChooseWindow(Context context, final TextView textView) {
        LayoutInflater layoutInflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View popupWindow = layoutInflater.inflate(R.layout.pup_sqltype, null);

        int h = ScreenUtil.getSrceenHeightv2(context) * 1 / 3;
        mImageChooseWindow = new PopupWindow(popupWindow, LinearLayout.LayoutParams.MATCH_PARENT, h);
        mImageChooseWindow.setFocusable(false);

        mImageChooseWindow.setOutsideTouchable(false);
        mImageChooseWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        ListView sqltype_lv = popupWindow.findViewById(R.id.pup_sqltype_lv);

        final List<String> lists = new ArrayList<>();
        lists.add(getString(R.string.face_photo));
        lists.add(getString(R.string.scan_qr_photo));

        sqltype_lv.setAdapter(new SwitchTypeAdapter(context, lists));
        sqltype_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The branch is chosen by comparing the label text, so the camera entry must keep
                // the face_photo string.
                if (lists.get(position).equals(getString(R.string.face_photo))) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    FaceCompareActivity2.this.startActivityForResult(intent, CAMERA);
                    mImageChooseWindow.dismiss();
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    FaceCompareActivity2.this.startActivityForResult(intent, PICTURE);
                    mImageChooseWindow.dismiss();
                }
            }
        });

        Button alarddecodetype_cancel = popupWindow.findViewById(R.id.pup_sqltype_cancel);
        alarddecodetype_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mImageChooseWindow.dismiss();
            }
        });
    }

    public void showImageChooseWindow(View parentView) {
        mImageChooseWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 查找布局中的NumberPicker
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {

        // Depth-first search that descends only into LinearLayout children. When a nested layout
        // yields pickers, that list is returned at once and any pickers already collected at this
        // level are dropped. Otherwise the pickers found directly at this level are returned, and
        // a null group gives an empty list.
        List<NumberPicker> npList = new ArrayList<>();

        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {

                View child = viewGroup.getChildAt(i);

                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {

                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    private void resizeNumberPicker(NumberPicker np) {
        // Each picker column gets one eighth of the screen width, so 1080 px gives 135, with 10 px
        // margins on each side.
        int w = ScreenUtil.getSrceenWidth(FaceCompareActivity2.this) / 8;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        np.setLayoutParams(params);
    }

    /**
     * DatePicker and TimePicker are both FrameLayouts, so either can be passed; every NumberPicker
     * found inside is narrowed.
     */
    private void resizePikcer(FrameLayout tp) {
        List<NumberPicker> npList = findNumberPicker(tp);
        for (NumberPicker np : npList) {
            resizeNumberPicker(np);
        }
    }
}
