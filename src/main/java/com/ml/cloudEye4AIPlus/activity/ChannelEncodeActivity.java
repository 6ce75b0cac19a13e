/*
 * Lets the user read and change one device channel's video encoding settings through CloudEyeAPI
 * control messages. Each request is built as JSON, Base64-encoded and wrapped in a
 * TranControlParam before TranControl sends it, and its sequence number is recorded in
 * mRequestMap. A ResponseThread polls GetResponse, matches each reply to its record and posts the
 * decoded payload to ChanEncodeHandler on the main thread. A CheckRequestThread ages the records
 * and drops any left unanswered for about 46 seconds. Capability replies fill lists and maps that
 * pair display labels with device codes, config replies pick labels out of those maps, and Save
 * maps the labels back to codes for an alter request, so capability must be loaded before a config
 * can be shown or saved faithfully.
 */
package com.ml.cloudEye4AIPlus.activity;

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
import com.ml.cloudEye4AIPlus.model.EncodeCapability;
import com.ml.cloudEye4AIPlus.model.EncodeCapabilityParam;
import com.ml.cloudEye4AIPlus.model.EncodeConfig4Alter;
import com.ml.cloudEye4AIPlus.model.EncodeConfigParam;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.model.TranControlParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class ChannelEncodeActivity extends BaseActivity implements View.OnClickListener {

    // Components on the layout file
    TextView mChannelTextView;
    /**
     * Each of these text views holds a display label, never a device code; onModifyConfig looks
     * the label up in the matching map, so a label that is blank or absent from its map is sent as
     * code 0.
     */
    TextView mStreamTypeTextView;
    TextView mAVTypeTextView;
    TextView mResolutionTextView;
    TextView mBitTypeTextView;
    TextView mBitRateTextView;
    TextView mFrameRateTextView;
    TextView mPicQualityTextView;
    TextView mVideoEncTypeTextView;
    /**
     * Holds the I-frame interval as plain digits; Save accepts only an integer from 2 to 255, so 1
     * and 256 are rejected while 2 and 255 pass.
     */
    EditText mIFrameIntervalTextView;
    ImageView mBackImageView;
    ImageView mSaveImageView;

    /**
     * Row around the custom bit-rate box; it is visible only when the last bit-rate entry is
     * chosen, or when a received config reports a bit rate of 0 or -1, and hidden otherwise.
     */
    LinearLayout mCustomBitLayout;
    /**
     * Custom bit rate sent as InBit; Save requires it to be an integer even while its row is
     * hidden, because onModifyConfig always parses it.
     */
    EditText mInBitRateEditText;

    /**
     * Clickable rows whose listener is this activity; onClick tells them apart by view ID and
     * opens the matching choice popup.
     */
    LinearLayout mChannelLayout;
    LinearLayout mStreamTypeLayout;
    LinearLayout mAVTypeLayout;
    LinearLayout mResolutionLayout;
    LinearLayout mBitTypeLayout;
    LinearLayout mBitRateLayout;
    LinearLayout mFrameRateLayout;
    LinearLayout mPicQualityLayout;
    LinearLayout mVideoEncTypeLayout;

    // Current channel
    int mCurChan = 0xFFFF;
    /**
     * Channel and stream type of the capability or config received last, where stream type 1 is
     * handled as main and 2 as sub. If no capability extra was passed, init sends its first config
     * request with mCurChan still at its initial 0xFFFF and stream type 0.
     */
    int mCurStreamType = 0;

    // Camera channel number
    int mChanNum = 0;
    // device UID
    String mDevUid = null;

    // The main channel capability parameters
    EncodeCapabilityParam mMainEncodeCapabilityParam = null;
    // The sub channel capability parameters
    EncodeCapabilityParam mSubEncodeCapabilityParam = null;

    // The main channel encoded parameters
    EncodeConfigParam mMainEncodeConfigParam = null;
    // The sub channel encoded parameters
    EncodeConfigParam mSubEncodeConfigParam = null;

    // Thread flag to responce to the request
    volatile boolean mResposeThreadFlag = false;
    // Thread flag to check if time to have no respore is too long
    volatile boolean mCheckResponseThreadFlag = false;

    // It is true that the responce processing thread has exited
    volatile boolean mResposeThreadExitFlag = true;
    // It is true that the check the thread time thread has exited
    volatile boolean mCheckResponseThreadExitFlag = true;

    /**
     * Runnables for the two worker threads; startResponseThread creates one only while its field
     * is null and stopResponseThread nulls both, so at most one thread of each kind runs.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;

    /**
     * Created while the activity is being constructed, so its looper is the main thread's; the
     * worker threads change the UI only by sending messages here.
     */
    ChanEncodeHandler mChanEncodeHandler = new ChanEncodeHandler(this);

    /**
     * Requests still awaiting a reply, keyed by the decimal string of their sequence number. The
     * three request methods add entries, ResponseThread removes an entry when its reply arrives,
     * and CheckRequestThread ages and expires them, each under mLock4RequestMap.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();

    /**
     * Display labels in the order the popups show them; the handler branches read the chosen index
     * back out of these lists, so list order must not change between opening a popup and handling
     * its choice.
     */
    List<String> mChannelList = new ArrayList<>();
    List<String> mStreamTypeList = new ArrayList<>();
    List<String> mAVTypeList = new ArrayList<>();
    List<String> mResolutionList = new ArrayList<>();
    List<String> mBitTypeList = new ArrayList<>();
    List<String> mBitRateList = new ArrayList<>();
    List<String> mFrameRateList = new ArrayList<>();
    List<String> mPicQualityList = new ArrayList<>();
    List<String> mVideoCodecIdList = new ArrayList<>();
    /**
     * Filled from the capability reply like the other lists, but no row opens a popup for it; the
     * profile that is saved comes from the last received config.
     */
    List<String> mH264ProfileList = new ArrayList<>();

    /**
     * Label-to-code maps paired with the lists above. Codes are stored as strings and parsed with
     * Integer.valueOf when saving, and DisplayEncodeParam searches them by value to find the label
     * for a code.
     */
    ConcurrentHashMap<String, String> mChannelMap = new ConcurrentHashMap<>();
    ConcurrentHashMap<String, String> mStreamTypeMap = new ConcurrentHashMap<>();
    ConcurrentHashMap<String, String> mAVTypeMap = new ConcurrentHashMap<>();
    ConcurrentHashMap<String, String> mResolutionMap = new ConcurrentHashMap<>();
    ConcurrentHashMap<String, String> mBitTypeMap = new ConcurrentHashMap<>();
    ConcurrentHashMap<String, String> mBitRateMap = new ConcurrentHashMap<>();
    ConcurrentHashMap<String, String> mFrameRateMap = new ConcurrentHashMap<>();
    ConcurrentHashMap<String, String> mPicQualityMap = new ConcurrentHashMap<>();
    ConcurrentHashMap<String, String> mVideoCodecIdMap = new ConcurrentHashMap<>();
    ConcurrentHashMap<String, String> mH264ProfileMap = new ConcurrentHashMap<>();

    /**
     * Fair lock held for every read-modify-write on mRequestMap, so a lookup-then-remove in
     * ResponseThread and an aging pass in CheckRequestThread never interleave on the same entry.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(
            true); // Lock for the transformation to prohibit asynchronous stream

    // Used to whether you can start the action
    boolean mDoOperation = true;
    /**
     * Reads DevUid, ChanNum and an optional capability JSON from the extras before inflating the
     * layout; this order works because InitAVCapability touches only lists, maps and string
     * resources, never views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no intent or no extras, mDevUid stays null, mChanNum stays 0 and no capability is
        // loaded.
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            mDevUid = bundle.getString("DevUid");
            mChanNum = bundle.getInt("ChanNum");
            String capability = bundle.getString("Capability");
            // An empty capability string skips parsing, so the lists are only filled later by a
            // capability reply.
            if ((capability != null) && !TextUtils.isEmpty(capability)) {
                EncodeCapabilityParam param = new Gson().fromJson(capability,
                        EncodeCapabilityParam.class);
                if ((param != null) && (param.getBody() != null)) {
                    // Only stream types 1 and 2 are kept, each in its own field so the main and
                    // sub capabilities stay separate; any other value leaves everything at its
                    // defaults.
                    switch (param.getBody().getStreamType()) {
                        case 1:
                            mCurChan = param.getBody().getChannel();
                            mCurStreamType = param.getBody().getStreamType();
                            mMainEncodeCapabilityParam = param;
                            InitAVCapability(mCurChan,
                                    mCurStreamType, mMainEncodeCapabilityParam);
                            break;

                        case 2:
                            mCurChan = param.getBody().getChannel();
                            mCurStreamType = param.getBody().getStreamType();
                            mSubEncodeCapabilityParam = param;
                            InitAVCapability(mCurChan,
                                    mCurStreamType, mSubEncodeCapabilityParam);
                            break;
                    }
                }
            }
        }

        // The layout has to be set before init, since init looks up every view by ID.
        setContentView(R.layout.remote_encode_config);
        init();
    }

    /**
     * Initialize controls
     */
    public void init() {
        mChannelTextView = (TextView) findViewById(R.id.encode_tv1);
        mStreamTypeTextView = (TextView) findViewById(R.id.encode_tv);
        mAVTypeTextView = (TextView) findViewById(R.id.encode_tv2);
        mResolutionTextView = (TextView) findViewById(R.id.encode_tv3);
        mBitTypeTextView = (TextView) findViewById(R.id.encode_tv4);
        mBitRateTextView = (TextView) findViewById(R.id.encode_tv5);
        mFrameRateTextView = (TextView) findViewById(R.id.encode_tv6);
        mPicQualityTextView = (TextView) findViewById(R.id.encode_tv7);
        mVideoEncTypeTextView = (TextView) findViewById(R.id.encode_tv8);
        mIFrameIntervalTextView = (EditText) findViewById(R.id.encode_et2);
        mInBitRateEditText = (EditText) findViewById(R.id.encode_et);
        mBackImageView = (ImageView) findViewById(R.id.encode_back);
        mSaveImageView = (ImageView) findViewById(R.id.encode_save);
        mCustomBitLayout = findViewById(R.id.encode_ly);
        mChannelLayout = findViewById(R.id.encode_ly1);
        mStreamTypeLayout = findViewById(R.id.encode_ly2);
        mAVTypeLayout = findViewById(R.id.encode_ly3);
        mResolutionLayout = findViewById(R.id.encode_ly4);
        mBitTypeLayout = findViewById(R.id.encode_ly5);
        mBitRateLayout = findViewById(R.id.encode_ly6);
        mFrameRateLayout = findViewById(R.id.encode_ly7);
        mPicQualityLayout = findViewById(R.id.encode_ly8);
        mVideoEncTypeLayout = findViewById(R.id.encode_ly9);

        // All rows and both buttons share this activity as their listener; each new row also needs
        // a case in onClick.
        mChannelLayout.setOnClickListener(this);
        mStreamTypeLayout.setOnClickListener(this);
        mAVTypeLayout.setOnClickListener(this);
        mResolutionLayout.setOnClickListener(this);
        mBitTypeLayout.setOnClickListener(this);
        mBitRateLayout.setOnClickListener(this);
        mFrameRateLayout.setOnClickListener(this);
        mPicQualityLayout.setOnClickListener(this);
        mVideoEncTypeLayout.setOnClickListener(this);

        mBackImageView.setOnClickListener(this);
        mSaveImageView.setOnClickListener(this);

        // The worker threads start before the first request is sent, so its reply can be matched
        // as soon as it arrives.
        startResponseThread();

        // Rebuilds the channel labels CH1..CHn from mChanNum; with ChanNum 3 the labels are CH1,
        // CH2 and CH3, mapped to "1", "2" and "3". The first label is shown until a config reply
        // sets the real channel.
        mChannelList.clear();
        mChannelMap.clear();
        for (int index = 0; index < mChanNum; index++) {
            String chanNo = String.valueOf(index + 1);
            String chanInfo = "CH" + chanNo;
            mChannelList.add(chanInfo);
            mChannelMap.put(chanInfo, chanNo);
        }
        mChannelTextView.setText(mChannelList.get(0));

        // A user ID of 0 is treated as offline, as the channel handler's toast shows, so no
        // request goes out and the fields stay empty. Otherwise getEncodeConfig disables further
        // operations until its reply is handled.
        long c = CloudEyeAPP.getUserId(mDevUid);
        if (0 != c) {
            // Get the video configuration of the current stream
            getEncodeConfig(c, CloudEyeAPI.CloudSdk_Get_RemoteEncodeConfig, mCurChan, mCurStreamType);
        }
    }

    /**
     * Stops both worker threads and waits for them to end, clearing all pending requests, so
     * replies that arrive later find no record and are ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopResponseThread();
        AppUtil.saveLog();
        ShowLoadWindowUtil.dismiss();
    }

    /**
     * Restarts the worker threads stopped in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startResponseThread();
    }

    /**
     * Worker threads are stopped in onPause, not here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Popup rows and Save are accepted only while canDoOperation is true; otherwise the user gets
     * a wait toast.
     */
    @Override
    public void onClick(View view) {

        // mDoOperation is false from a getEncodeConfig call until its opt-14 reply is handled,
        // its send fails or its request is dropped.
        if (canDoOperation()) {
            switch (view.getId()) {
                // Each popup gets a label list, a message code and a bundle key; the handler
                // branch with that code reads the chosen index under that key, here 512 and
                // ChanNo. The current label is passed along as well.
                case R.id.encode_ly1:
                    Popup4PortraitUtil.initSwitchEncodeWindow2(this,
                            mChanEncodeHandler, mChannelList, 0, 0, "ChanNo",
                            512,
                            R.string.channel_describe,
                            mChannelTextView.getText().toString());
                    break;

                // Stream type uses code 16 and key StreamType; like the channel branch, its
                // handler reloads capability and config for the new pair.
                case R.id.encode_ly2:
                    Popup4PortraitUtil.initSwitchEncodeWindow2(this,
                            mChanEncodeHandler, mStreamTypeList, 0, 0,
                            "StreamType",
                            16,
                            R.string.encode_setting_describe,
                            mStreamTypeTextView.getText().toString());
                    break;

                case R.id.encode_ly3:
                    Popup4PortraitUtil.initSwitchEncodeWindow2(this,
                            mChanEncodeHandler, mAVTypeList, 0, 0, "AVType",
                            528,
                            R.string.stream_type_describe,
                            mAVTypeTextView.getText().toString());
                    break;

                case R.id.encode_ly4:
                    Popup4PortraitUtil.initSwitchEncodeWindow2(this,
                            mChanEncodeHandler, mResolutionList, 0, 0,
                            "Resolution",
                            529,
                            R.string.resolution_describe,
                            mResolutionTextView.getText().toString());
                    break;

                case R.id.encode_ly5:
                    Popup4PortraitUtil.initSwitchEncodeWindow2(this,
                            mChanEncodeHandler, mBitTypeList, 0, 0, "BitType",
                            530,
                            R.string.bit_type_describe,
                            mBitTypeTextView.getText().toString());
                    break;

                // Bit rate uses code 531; in its handler branch, choosing the last entry shows the
                // custom row.
                case R.id.encode_ly6:
                    Popup4PortraitUtil.initSwitchEncodeWindow2(this,
                            mChanEncodeHandler, mBitRateList, 0, 0, "BitRate",
                            531,
                            R.string.bit_rate_describe,
                            mBitRateTextView.getText().toString());
                    break;

                case R.id.encode_ly7:
                    Popup4PortraitUtil.initSwitchEncodeWindow2(this,
                            mChanEncodeHandler, mFrameRateList, 0, 0,
                            "FrameRate",
                            532,
                            R.string.frame_rate_describe,
                            mFrameRateTextView.getText().toString());
                    break;

                case R.id.encode_ly8:
                    Popup4PortraitUtil.initSwitchEncodeWindow2(this,
                            mChanEncodeHandler, mPicQualityList, 0, 0,
                            "PicQuality",
                            533,
                            R.string.image_quality_describe,
                            mPicQualityTextView.getText().toString());
                    break;

                case R.id.encode_ly9:
                    Popup4PortraitUtil.initSwitchEncodeWindow2(this,
                            mChanEncodeHandler, mVideoCodecIdList, 0, 0,
                            "VideoCodecId",
                            534,
                            R.string.encode_type_describe,
                            mVideoEncTypeTextView.getText().toString());
                    break;

                // Closes the screen and shows the destroy progress dialog; onBackPressed does the
                // same thing.
                case R.id.encode_back:
                    finish();
                    ShowLoadWindowUtil.showLoadDialogPB(0.5f,
                            ChannelEncodeActivity.this,
                            getString(R.string.string_destroy));
                    break;

                case R.id.encode_save:

                    // The checks run in order: empty, then integer form, then range, so every
                    // Integer.valueOf that follows sees parsable text. Each failure shows a toast
                    // and returns without sending.
                    if (TextUtils.isEmpty(mIFrameIntervalTextView.getText()
                            .toString())) {
                        AppUtil.showToast(getString(R.string.please_input_number));
                        return;
                    }
                    if (!AppUtil.isInteger(mIFrameIntervalTextView.getText()
                            .toString())) {
                        AppUtil.showToast(getString(R.string.please_input_number));
                        return;
                    }
                    // The interval must lie between 2 and 255 inclusive; 2 passes and 256 is
                    // rejected.
                    if (!TextUtils.isEmpty(mIFrameIntervalTextView.getText()
                            .toString())
                            && (Integer.valueOf(mIFrameIntervalTextView
                            .getText().toString()) < 2 || Integer
                            .valueOf(mIFrameIntervalTextView.getText()
                                    .toString()) > 255)) {
                        AppUtil.showToast(getString(R.string.channel_encode_iframe));
                        return;
                    }

                    // The custom bit rate must be a number even when its row is hidden, because
                    // onModifyConfig parses it without checking.
                    if (TextUtils.isEmpty(mInBitRateEditText.getText()
                            .toString())) {
                        AppUtil.showToast(getString(R.string.please_input_number));
                        return;
                    }
                    if (!AppUtil.isInteger(mInBitRateEditText.getText()
                            .toString())) {
                        AppUtil.showToast(getString(R.string.please_input_number));
                        return;
                    }

                    // Reached only after both text fields have passed validation.
                    onModifyConfig();
                    break;

                default:
                    break;
            }
        } else {
            // Shown while a config read is still pending, as set by getEncodeConfig.
            AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
        }
    }

    /**
     * Judge whether can start to the next action
     */
    public boolean canDoOperation() {
        // getEncodeConfig sets this false, and ResponseThread sets it true again on any opt-14
        // reply, whatever its Result.
        return mDoOperation;
    }

    // Used to whether you can start the action
    public void setmDoOperation(boolean mDoOperation) {
        // Called from ResponseThread as well as from getEncodeConfig on the caller's thread.
        this.mDoOperation = mDoOperation;
    }

    /**
     * Start the thread
     */
    public void startResponseThread() {
        // Each run flag and exit flag is set before its thread starts, so the loop condition is
        // true on the first check and stopResponseThread waits for a thread that is really
        // running.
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

    /**
     * to stop the thread
     */
    public void stopResponseThread() {
        // Clears the run flags, then sleeps in 40 ms steps until each thread sets its exit flag.
        // ResponseThread can take as long as its current GetResponse call and reply handling, and
        // CheckRequestThread as long as its one-second sleep. It runs on the caller's thread,
        // which is the main thread when called from onPause.
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        // InterruptedException is only logged, so the wait goes on until the exit flag is set.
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

        // Resets every flag and nulls both runnables so a later startResponseThread creates fresh
        // threads.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;
        // Pending requests are dropped under the lock, so any late reply finds no matching
        // sequence number.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        setmDoOperation(true);
        LogUtils.i("stopResponseThread end");
    }

    /**
     * Data response thread
     */
    public class ResponseThread implements Runnable {

        @Override
        public void run() {
            // Runs until stopResponseThread clears mResposeThreadFlag; one reply is taken from the
            // SDK per pass.
            while (mResposeThreadFlag) {

                // Polls the SDK with argument 40; a null or empty string means no reply this pass
                // and the loop goes round again.
                String respond = CloudEyeAPI.GetResponse(40);
                if ((null != respond) && !TextUtils.isEmpty(respond)) {
                    // Only the header is needed here: sequence number, result and command. The
                    // opt-specific handlers parse the full reply again.
                    Responsev2Param rp = Responsev2Param.parse(respond);
                    if (null == rp) {
                        continue;
                    }
                    int SeqNo = rp.getHeader().getSeqNo();
                    int Result = rp.getHeader().getResult();
                    int cmd = rp.getHeader().getCmd();
                    String SeqNoStr = String.valueOf(SeqNo);
                    // The lookup and the removal happen under one lock hold, so CheckRequestThread
                    // cannot expire the entry in between. A reply with an unknown or expired
                    // sequence number is skipped.
                    mLock4RequestMap.lock();
                    RequestParam request = mRequestMap.get(SeqNoStr);
                    if (null == request) {
                        mLock4RequestMap.unlock();
                        continue;
                    }
                    mRequestMap.remove(SeqNoStr);
                    mLock4RequestMap.unlock();

                    // opt records which request was sent: 13 from getEncodeCapability, 14 from
                    // getEncodeConfig and 18 from alterEncodeConfig.
                    int opt = request.getOpt();
                    switch (opt) {
                        case 13: // encode capability request
                            LogUtils.e(AppUtil.getTopStackInfo()
                                    + "OnEncodeCapabilityRes Result[" + Result
                                    + ":" + cmd + "]");
                            // The payload is used only when Result is 0 and the command is CloudSdk_Message_TranControl;
                            // other replies are only logged.
                            if ((Result == 0) && (cmd == CloudEyeAPI.CloudSdk_Message_TranControl)) {
                                OnEncodeCapabilityRes(respond);
                            }
                            break;

                        case 14: // encode config request
                            LogUtils.e(AppUtil.getTopStackInfo()
                                    + "OnRemoteEncodeConfigRes Result[" + Result
                                    + ":" + cmd + "]");
                            if ((Result == 0) && (cmd == CloudEyeAPI.CloudSdk_Message_TranControl)) {
                                OnRemoteEncodeConfigRes(respond);
                            }
                            // Operations are re-enabled for any config reply, whether or not it
                            // succeeded, so a failed read still frees the popups and Save.
                            setmDoOperation(true);
                            break;

                        case 18: // alter encode config request
                            LogUtils.e(AppUtil.getTopStackInfo()
                                    + "OnAlterRemoteEncodeConfigRes Result["
                                    + Result + ":" + cmd + "]");
                            if ((Result == 0) && (cmd == CloudEyeAPI.CloudSdk_Message_TranControl)) {
                                // Success is passed to the handler as message 258, so the toast is
                                // shown from the main thread instead of this worker.
                                Message msg = new Message();
                                msg.what = 258;
                                mChanEncodeHandler.sendMessage(msg);
                            }
                            break;
                    }
                }
            }
            // Tells stopResponseThread that this loop has ended.
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Examine the thread periodically request response
     */
    public class CheckRequestThread implements Runnable {

        @Override
        public void run() {
            // Each pass adds one to the tick count of every pending request and removes any whose
            // count is already above 45. A request recorded at 0 reaches 46 on the 46th pass and
            // is removed on the 47th, about 46 seconds after it was sent.
            while (mCheckResponseThreadFlag) {
                // Expired keys are gathered first and removed after the scan, so the entry loop
                // itself never removes anything.
                final Map<String, RequestParam> expireRequestMap = new ConcurrentHashMap<>();
                RequestParam request;
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap
                        .entrySet()) {
                    String SeqNoStr = entry.getKey();
                    request = entry.getValue();
                    // getTime holds the number of passes seen so far, not a clock time.
                    int count = request.getTime();
                    if (count > 45) // Judge whether the request is expired, 45S
                    {
                        expireRequestMap.put(SeqNoStr, request);
                    } else {
                        request.setTime(count + 1);
                        // The RequestParam is changed in place; replace stores the same object
                        // under the same key.
                        mRequestMap.replace(SeqNoStr, request);
                    }
                }
                // Removal happens while the lock is still held, so ResponseThread cannot match a
                // request that this pass has already expired.
                for (Map.Entry<String, RequestParam> entry : expireRequestMap
                        .entrySet()) {
                    String SeqNoStr = entry.getKey();
                    mRequestMap.remove(SeqNoStr);
                    if (entry.getValue().getOpt() == 14) {
                        setmDoOperation(true);
                    }
                }
                // The lock is released before the sleep, so senders and ResponseThread are not
                // held up during that second.
                mLock4RequestMap.unlock();
                try {
                    // The one-second sleep is what makes a tick count roughly a count of seconds.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Tells stopResponseThread that this loop has ended.
            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * Get the related information of device video capability
     *
     * @param userId
     * @param cmd
     * @param channel
     * @param streamType
     */
    public boolean getEncodeCapability(long userId, int cmd, int channel,
                                       int streamType) {
        // Sends a capability query and records it as opt 13; it returns false and records nothing
        // when TranControl returns 0. seqNo is an out-parameter the SDK fills in, and
        // ResponseThread later matches that number against the reply header's SeqNo.
        int[] seqNo = new int[1];
        Gson gson = new Gson();
        EncodeCapability config = new EncodeCapability();
        EncodeCapability.HeaderBean header = new EncodeCapability.HeaderBean();
        EncodeCapability.BodyBean body = new EncodeCapability.BodyBean();

        header.setCmd(cmd);
        body.setChannel(channel);
        body.setStreamType(streamType);
        config.setHeader(header);
        config.setBody(body);

        // Request JSON is Base64-encoded before wrapping; OnEncodeCapabilityRes undoes the same
        // steps on the reply.
        String UnCodeString = gson.toJson(config);
        UnCodeString = AppUtil.Base64Encode(UnCodeString);

        // DataSize is the length of the encoded text, and the reply handlers trim the returned
        // data to that length.
        TranControlParam packParam = new TranControlParam();
        packParam.setDataSize(UnCodeString.length());
        packParam.setBinaryData(UnCodeString);

        UnCodeString = gson.toJson(packParam);

        // A return of 0 is treated as a failed send: the request is logged and no record is made,
        // so no reply will ever be matched for it.
        mLock4RequestMap.lock();
        int result = CloudEyeAPI.TranControl(userId, UnCodeString, seqNo);
        if (result == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e(AppUtil.getTopStackInfo()
                    + "=getEncodeCapability=][" + mDevUid + "][" + channel
                    + "][" + streamType);
            return false;
        }

        // Only opt and the sequence number drive the later handling; channel, stream type and
        // command are stored alongside them.
        RequestParam request = new RequestParam();
        request.setOpt(13);
        request.setChannel(channel);
        request.setStreamType(streamType);
        request.setSeqno(seqNo[0]);

        request.setCtrlCmd(cmd);
        request.setCtrlParam(0);
        request.setScreenStatus(0);
        // Ticks start at 0, and CheckRequestThread adds one per second until the request expires.
        request.setTime(0);

        // Keyed by the same decimal form that ResponseThread builds from the reply header, so both
        // sides must keep String.valueOf.
        String SeqNoStr = String.valueOf(seqNo[0]);
        mRequestMap.put(SeqNoStr, request);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * Get the device video configuration information
     *
     * @param userId     device ID
     * @param cmd        getting command
     * @param channel    channel
     * @param streamType Primary stream or sub stream
     */
    public boolean getEncodeConfig(long userId, int cmd, int channel,
                                   int streamType) {
        // Disables popups and Save before sending; ResponseThread re-enables them when the opt-14
        // reply is handled. The request is packed the same way as in getEncodeCapability.
        setmDoOperation(false);
        int[] seqNo = new int[1];
        Gson gson = new Gson();
        EncodeCapability config = new EncodeCapability();
        EncodeCapability.HeaderBean header = new EncodeCapability.HeaderBean();
        EncodeCapability.BodyBean body = new EncodeCapability.BodyBean();

        header.setCmd(cmd);
        body.setChannel(channel);
        body.setStreamType(streamType);
        config.setHeader(header);
        config.setBody(body);

        String UnCodeString = gson.toJson(config);
        UnCodeString = AppUtil.Base64Encode(UnCodeString);

        TranControlParam packParam = new TranControlParam();
        packParam.setDataSize(UnCodeString.length());
        packParam.setBinaryData(UnCodeString);

        UnCodeString = gson.toJson(packParam);

        // When the send fails this re-enables operations and returns false without recording a
        // request.
        mLock4RequestMap.lock();
        int result = CloudEyeAPI.TranControl(userId, UnCodeString, seqNo);
        if (result == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e(AppUtil.getTopStackInfo()
                    + "=getEncodeConfig=][" + mDevUid + "][" + channel + "][" + streamType);
            setmDoOperation(true);
            return false;
        }

        RequestParam request = new RequestParam();
        // opt 14 makes ResponseThread call OnRemoteEncodeConfigRes and then set mDoOperation back
        // to true.
        request.setOpt(14);
        request.setChannel(channel);
        request.setStreamType(streamType);
        request.setSeqno(seqNo[0]);

        request.setCtrlCmd(cmd);
        request.setCtrlParam(0);
        request.setScreenStatus(0);
        request.setTime(0);

        String SeqNoStr = String.valueOf(seqNo[0]);
        mRequestMap.put(SeqNoStr, request);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * Modify the equipment settings
     *
     * @param userId
     * @param cmd
     * @param channel
     * @param streamType
     * @param avType
     * @param resolution
     * @param bitType
     * @param bitRate
     * @param frameRate
     * @param picQuality
     * @param videoEncType
     * @param iFrameInterval
     * @param h264Profile
     * @param inBit
     */
    public boolean alterEncodeConfig(long userId, int cmd, int channel,
                                     int streamType, int avType, int resolution, int bitType,
                                     int bitRate, int frameRate, int picQuality, int videoEncType,
                                     int iFrameInterval, int h264Profile, int inBit) {
        // Sends the edited compression settings for one channel and stream as opt 18; a successful
        // reply is turned into message 258. Returns false when TranControl returns 0.
        int[] seqNo = new int[1];
        Gson gson = new Gson();

        // Builds one CopyChannels flag per channel, 1 only at the edited channel; with mChanNum 4
        // and channel 2 the list is [0, 1, 0, 0]. A channel outside 1..mChanNum, such as 0, gives
        // all zeros.
        List<Integer> chList = new ArrayList<>();
        for (int ch = 0; ch < mChanNum; ch++) {
            if (channel == ch + 1) {
                chList.add(1);
            } else {
                chList.add(0);
            }
        }

        // The alter request has a header, a body and a nested compress-parameter block that
        // receives every value passed in.
        EncodeConfig4Alter config = new EncodeConfig4Alter();
        EncodeConfig4Alter.HeaderBean header = new EncodeConfig4Alter.HeaderBean();
        EncodeConfig4Alter.BodyBean body = new EncodeConfig4Alter.BodyBean();
        EncodeConfig4Alter.BodyBean.CompressParamBean compressParam = new EncodeConfig4Alter.BodyBean.CompressParamBean();
        compressParam.setAVType(avType);
        compressParam.setResolution(resolution);
        compressParam.setBitType(bitType);
        compressParam.setBitRate(bitRate);
        compressParam.setVideoEncType(videoEncType);
        compressParam.setFrameRate(frameRate);
        compressParam.setPicQuality(picQuality);
        compressParam.setIFrameInterval(iFrameInterval);
        compressParam.setH264Profile(h264Profile);
        // InBit is always included, whatever the bit-rate choice.
        compressParam.setInBit(inBit);

        header.setCmd(cmd);
        body.setChannel(channel);
        body.setStreamType(streamType);
        body.setCompressParam(compressParam);
        // The flag list goes in with the body so the reply can apply the same settings to the
        // flagged channels.
        body.setCopyChannels(chList);
        config.setHeader(header);
        config.setBody(body);

        String UnCodeString = gson.toJson(config);

        UnCodeString = AppUtil.Base64Encode(UnCodeString);
        TranControlParam packParam = new TranControlParam();
        packParam.setDataSize(UnCodeString.length());
        packParam.setBinaryData(UnCodeString);

        UnCodeString = gson.toJson(packParam);

        mLock4RequestMap.lock();
        int result = CloudEyeAPI.TranControl(userId, UnCodeString, seqNo);
        if (result == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e(AppUtil.getTopStackInfo()
                    + "=alterEncodeConfig=][" + mDevUid + "][" + channel + "][");
            return false;
        }

        RequestParam request = new RequestParam();
        // Recorded like the other requests so a reply with a matching sequence number can be
        // routed to the opt-18 branch.
        request.setOpt(18);
        request.setChannel(channel);
        request.setStreamType(streamType);
        request.setSeqno(seqNo[0]);

        request.setCtrlCmd(cmd);
        request.setCtrlParam(0);
        request.setScreenStatus(0);
        request.setTime(0);

        String SeqNoStr = String.valueOf(seqNo[0]);
        mRequestMap.put(SeqNoStr, request);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * Get video capacity information
     *
     * @param respond
     */
    public void OnEncodeCapabilityRes(String respond) {
        // Runs on ResponseThread: extracts the Base64 data, trims it to DataSize and posts the
        // decoded JSON as message 215, so the label maps are rebuilt on the main thread.
        Gson gson = new Gson();
        Responsev24TranControl rt = gson
                .fromJson(respond, Responsev24TranControl.class);
        if ((rt == null) || (rt.getParam() == null)) {
            return;
        }
        String binaryData = rt.getParam().getBinaryData();
        int dataSize = rt.getParam().getDataSize();
        // Drops the reply when the data is missing, the size is zero or negative, or the size is
        // longer than the text. DataSize 10 with 12 characters keeps the first 10, while DataSize
        // 14 with 12 characters drops the reply.
        if (binaryData == null || dataSize <= 0 || dataSize > binaryData.length()) {
            return;
        }
        // Trimming removes anything past DataSize before the Base64 decode.
        binaryData = binaryData.substring(0, dataSize);
        Message msg = new Message();
        msg.what = 215;
        // The decoded text travels in obj; handler case 215 calls toString on it and parses it.
        msg.obj = AppUtil.Base64Decode(binaryData);
        mChanEncodeHandler.sendMessage(msg);
    }

    /**
     * Receive a response message
     *
     * @param respond
     */
    public void OnRemoteEncodeConfigRes(String respond) {
        // Same steps as OnEncodeCapabilityRes, but posts message 216, whose handler stores the
        // config and shows it.
        Gson gson = new Gson();
        Responsev24TranControl rt = gson
                .fromJson(respond, Responsev24TranControl.class);
        if ((rt == null) || (rt.getParam() == null)) {
            return;
        }
        String binaryData = rt.getParam().getBinaryData();
        int dataSize = rt.getParam().getDataSize();
        if (binaryData == null || dataSize <= 0 || dataSize > binaryData.length()) {
            return;
        }
        binaryData = binaryData.substring(0, dataSize);
        Message msg = new Message();
        // Case 216 parses obj as an EncodeConfigParam.
        msg.what = 216;
        msg.obj = AppUtil.Base64Decode(binaryData);
        mChanEncodeHandler.sendMessage(msg);
    }

    /**
     * Initializes the video capacity
     *
     * @param channel          current channel
     * @param streamType       main stream or sub stream
     * @param encodeCapability capability
     */
    public void InitAVCapability(int channel, int streamType,
                                 EncodeCapabilityParam encodeCapability) {
        // Rebuilds every label list and map. Channel, stream type, AV type and picture quality
        // always come from fixed local choices; bit type starts with two fixed choices that the
        // device list can replace. Resolution, bit rate, frame rate, codec and profile come only
        // from CompressAbility. The channel and streamType parameters are not read.
        mChannelList.clear();
        mChannelMap.clear();
        // The same CH1..CHn labels as init, so mChannelMap keys stay in the form
        // DisplayEncodeParam writes.
        for (int index = 0; index < mChanNum; index++) {
            String chanNo = String.valueOf(index + 1);
            String chanInfo = "CH" + chanNo;
            mChannelList.add(chanInfo);
            mChannelMap.put(chanInfo, chanNo);
        }

        // Stream labels map to "1" for main and "2" for sub, the same values the switches on
        // capability and config replies test.
        mStreamTypeList.clear();
        mStreamTypeMap.clear();
        String stream = String.valueOf(1);
        String mainStream = getString(R.string.mainstream);
        mStreamTypeList.add(mainStream);
        mStreamTypeMap.put(mainStream, stream);
        stream = String.valueOf(2);
        String subStream = getString(R.string.substream);
        mStreamTypeList.add(subStream);
        mStreamTypeMap.put(subStream, stream);

        // The two AV type labels map to codes 0 and 1 in list order.
        mAVTypeList.clear();
        mAVTypeMap.clear();
        String avType = String.valueOf(0);
        String videoStream = getString(R.string.video_stream);
        mAVTypeList.add(videoStream);
        mAVTypeMap.put(videoStream, avType);
        avType = String.valueOf(1);
        String avStream = getString(R.string.av_stream);
        mAVTypeList.add(avStream);
        mAVTypeMap.put(avStream, avType);

        // The six quality labels map to codes 0 through 5 in list order, so the popup index equals
        // the code.
        mPicQualityList.clear();
        mPicQualityMap.clear();
        String picQuality = String.valueOf(0);
        String levelN0 = getString(R.string.quality_level_0);
        mPicQualityList.add(levelN0);
        mPicQualityMap.put(levelN0, picQuality);
        picQuality = String.valueOf(1);
        String levelN1 = getString(R.string.quality_level_1);
        mPicQualityList.add(levelN1);
        mPicQualityMap.put(levelN1, picQuality);
        picQuality = String.valueOf(2);
        String levelN2 = getString(R.string.quality_level_2);
        mPicQualityList.add(levelN2);
        mPicQualityMap.put(levelN2, picQuality);
        picQuality = String.valueOf(3);
        String levelN3 = getString(R.string.quality_level_3);
        mPicQualityList.add(levelN3);
        mPicQualityMap.put(levelN3, picQuality);
        picQuality = String.valueOf(4);
        String levelN4 = getString(R.string.quality_level_4);
        mPicQualityList.add(levelN4);
        mPicQualityMap.put(levelN4, picQuality);
        picQuality = String.valueOf(5);
        String levelN5 = getString(R.string.quality_level_5);
        mPicQualityList.add(levelN5);
        mPicQualityMap.put(levelN5, picQuality);

        // Bit type defaults to code 0 for the cbr label and 1 for the vbr label; a device bit-type
        // list below replaces both.
        mBitTypeList.clear();
        mBitTypeMap.clear();
        String bitType = String.valueOf(0);
        String bitTypeCbr = getString(R.string.cbr);
        mBitTypeList.add(bitTypeCbr);
        mBitTypeMap.put(bitTypeCbr, bitType);
        bitType = String.valueOf(1);
        String bitTypeVbr = getString(R.string.vbr);
        mBitTypeList.add(bitTypeVbr);
        mBitTypeMap.put(bitTypeVbr, bitType);

        // Without CompressAbility the method stops here. In the message-215 path the maps were
        // already cleared, so those device-supplied maps stay empty and DisplayEncodeParam blanks
        // their fields.
        if (encodeCapability.getBody().getCompressAbility() == null) {
            return;
        }
        // Each capability entry is a pair [label, code], so an entry ["A", "7"] adds label A
        // mapped to "7". Every entry needs at least two elements. A label that appears twice is
        // listed twice, but the map keeps only the later code.
        List<List<String>> resolution = encodeCapability.getBody()
                .getCompressAbility().getResolution();
        if (resolution != null) {
            mResolutionList.clear();
            mResolutionMap.clear();
            for (int index = 0; index < resolution.size(); index++) {
                mResolutionList.add(resolution.get(index).get(0));
                mResolutionMap.put(resolution.get(index).get(0), resolution
                        .get(index).get(1));
            }
        }

        // When the device sends its own bit types, they replace the fixed two-entry list above.
        List<List<String>> encTypes = encodeCapability.getBody()
                .getCompressAbility().getBitType();
        if (encTypes != null) {
            mBitTypeList.clear();
            mBitTypeMap.clear();
            for (int index = 0; index < encTypes.size(); index++) {
                mBitTypeList.add(encTypes.get(index).get(0));
                mBitTypeMap.put(encTypes.get(index).get(0), encTypes.get(index)
                        .get(1));
            }
        }

        // Order matters here: the handler treats the last bit-rate entry as the custom choice.
        List<List<String>> BitRates = encodeCapability.getBody()
                .getCompressAbility().getBitRate();
        if (BitRates != null) {
            mBitRateList.clear();
            mBitRateMap.clear();
            for (int index = 0; index < BitRates.size(); index++) {
                mBitRateList.add(BitRates.get(index).get(0));
                mBitRateMap.put(BitRates.get(index).get(0), BitRates.get(index)
                        .get(1));
            }
        }

        // A null list leaves the frame-rate list unchanged and the map as the caller left it.
        List<List<String>> frameRates = encodeCapability.getBody()
                .getCompressAbility().getFrameRate();
        if (frameRates != null) {
            mFrameRateList.clear();
            mFrameRateMap.clear();
            for (int index = 0; index < frameRates.size(); index++) {
                mFrameRateList.add(frameRates.get(index).get(0));
                mFrameRateMap.put(frameRates.get(index).get(0), frameRates
                        .get(index).get(1));
            }
        }

        // The codec list feeds the VideoCodecId popup, and its codes are sent as VideoEncType.
        List<List<String>> videoEncType = encodeCapability.getBody()
                .getCompressAbility().getVideoEncType();
        if (videoEncType != null) {
            mVideoCodecIdList.clear();
            mVideoCodecIdMap.clear();
            for (int index = 0; index < videoEncType.size(); index++) {
                mVideoCodecIdList.add(videoEncType.get(index).get(0));
                mVideoCodecIdMap.put(videoEncType.get(index).get(0),
                        videoEncType.get(index).get(1));
            }
        }

        // The profile map is rebuilt here but has no popup of its own.
        List<List<String>> H264Profiles = encodeCapability.getBody()
                .getCompressAbility().getH264Profile();
        if (H264Profiles != null) {
            mH264ProfileList.clear();
            mH264ProfileMap.clear();
            for (int index = 0; index < H264Profiles.size(); index++) {
                mH264ProfileList.add(H264Profiles.get(index).get(0));
                mH264ProfileMap.put(H264Profiles.get(index).get(0),
                        H264Profiles.get(index).get(1));
            }
        }
    }

    /**
     * Shows a received config by reverse lookup. For each field, the code from CompressParam is
     * turned into a string and its map is searched for an entry with that value, and that entry's
     * key becomes the label. A code with no matching entry leaves the old text, while an empty map
     * blanks the field first. It relies on maps built by InitAVCapability for the same stream.
     */
    public void DisplayEncodeParam(int channel, int streamType,
                                   EncodeConfigParam encodeParam) {
        // Builds the label as CH plus the number, the same form used for the mChannelMap keys, so
        // Save can map it back.
        String channelInfo = "CH" + String.valueOf(channel);
        mChannelTextView.setText(channelInfo);

        // Fields with no known choices are blanked so no stale label is left showing; Save then
        // maps the blank text to code 0.
        if (mStreamTypeMap.size() == 0) {
            mStreamTypeTextView.setText("");
        }
        if (mAVTypeMap.size() == 0) {
            mAVTypeTextView.setText("");
        }
        if (mResolutionMap.size() == 0) {
            mResolutionTextView.setText("");
        }
        if (mBitTypeMap.size() == 0) {
            mBitTypeTextView.setText("");
        }
        // With no bit-rate choices the custom row is hidden too.
        if (mBitRateMap.size() == 0) {
            mBitRateTextView.setText("");
            mCustomBitLayout.setVisibility(View.INVISIBLE);
        }
        if (mFrameRateMap.size() == 0) {
            mFrameRateTextView.setText("");
        }
        if (mPicQualityMap.size() == 0) {
            mPicQualityTextView.setText("");
        }
        if (mVideoCodecIdMap.size() == 0) {
            mVideoEncTypeTextView.setText("");
        }


        // key and value are reused by every lookup loop below.
        String key = null;
        String value = null;
        // Stream type is matched before the CompressParam check, so it updates even when the
        // config has no compress block.
        String type = String.valueOf(streamType);
        for (ConcurrentHashMap.Entry<String, String> entry : mStreamTypeMap
                .entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            if ((key != null) && (value != null) && value.equals(type)) {
                mStreamTypeTextView.setText(key);
                break;
            }
        }

        // Without CompressParam only the channel and stream type change; the other labels and the
        // I-frame box keep their old values.
        if (encodeParam.getBody().getCompressParam() == null) {
            return;
        }
        // Each lookup compares strings, so code 3 matches only a map value of exactly "3".
        type = String.valueOf(encodeParam.getBody().getCompressParam()
                .getAVType());
        for (ConcurrentHashMap.Entry<String, String> entry : mAVTypeMap
                .entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            if ((key != null) && (value != null) && value.equals(type)) {
                mAVTypeTextView.setText(key);
                break;
            }
        }
        type = String.valueOf(encodeParam.getBody().getCompressParam()
                .getResolution());
        for (ConcurrentHashMap.Entry<String, String> entry : mResolutionMap
                .entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            if ((key != null) && (value != null) && value.equals(type)) {
                mResolutionTextView.setText(key);
                break;
            }
        }
        type = String.valueOf(encodeParam.getBody().getCompressParam()
                .getBitType());
        for (ConcurrentHashMap.Entry<String, String> entry : mBitTypeMap
                .entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            if ((key != null) && (value != null) && value.equals(type)) {
                mBitTypeTextView.setText(key);
                break;
            }
        }
        type = String.valueOf(encodeParam.getBody().getCompressParam()
                .getBitRate());
        for (ConcurrentHashMap.Entry<String, String> entry : mBitRateMap
                .entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            if ((key != null) && (value != null) && value.equals(type)) {
                mBitRateTextView.setText(key);
                break;
            }
        }
        // The custom box always holds the device's InBit (Save needs a number there); a reported
        // bit rate of 0 or -1 shows its row, any other value hides it.
        mInBitRateEditText.setText(String.valueOf(encodeParam.getBody()
                .getCompressParam().getInBit()));
        if ((encodeParam.getBody().getCompressParam().getBitRate()) == 0
                || (encodeParam.getBody().getCompressParam().getBitRate()) == -1) {
            mCustomBitLayout.setVisibility(View.VISIBLE);
        } else mCustomBitLayout.setVisibility(View.INVISIBLE);
        type = String.valueOf(encodeParam.getBody().getCompressParam()
                .getFrameRate());
        for (ConcurrentHashMap.Entry<String, String> entry : mFrameRateMap
                .entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            if ((null != key) && (null != value) && value.equals(type)) {
                mFrameRateTextView.setText(key);
                break;
            }
        }
        type = String.valueOf(encodeParam.getBody().getCompressParam()
                .getPicQuality());
        for (ConcurrentHashMap.Entry<String, String> entry : mPicQualityMap
                .entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            if ((null != key) && (null != value) && value.equals(type)) {
                mPicQualityTextView.setText(key);
                break;
            }
        }
        type = String.valueOf(encodeParam.getBody().getCompressParam()
                .getVideoEncType());
        for (ConcurrentHashMap.Entry<String, String> entry : mVideoCodecIdMap
                .entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            if ((key != null) && (value != null) && value.equals(type)) {
                mVideoEncTypeTextView.setText(key);
                break;
            }
        }
        type = String.valueOf(encodeParam.getBody().getCompressParam()
                .getH264Profile());
        for (ConcurrentHashMap.Entry<String, String> entry : mH264ProfileMap
                .entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            if ((key != null) && (value != null) && value.equals(type)) {
                break;
            }
        }
        // The interval is shown as a raw number; Save checks that it lies between 2 and 255.
        type = String.valueOf(encodeParam.getBody().getCompressParam()
                .getIFrameInterval());
        mIFrameIntervalTextView.setText(type);
    }

    /**
     * Modify the related encoding configuration
     */
    public void onModifyConfig() {
        // Turns each shown label back into its device code through the matching map and sends an
        // alter request. Any label not found, including a blank one, becomes 0. It does nothing
        // when the device has no user ID.
        long c = CloudEyeAPP.getUserId(mDevUid);
        if (0 != c) {
            // CH2 maps to "2" and so to channel 2; an unknown label leaves channel 0, which makes
            // every CopyChannels flag 0.
            String chan = mChannelTextView.getText().toString();
            String str = mChannelMap.get(chan);
            int channel = 0;
            if (null != str) {
                channel = Integer.valueOf(str);
            }
            String stream = mStreamTypeTextView.getText().toString();
            // The main-stream label maps to "1" and the sub-stream label to "2"; the result also
            // picks which stored config supplies the H.264 profile.
            str = mStreamTypeMap.get(stream);
            int streamType = 0;
            if (null != str) {
                streamType = Integer.valueOf(str);
            }

            String avType = mAVTypeTextView.getText().toString();
            str = mAVTypeMap.get(avType);
            int AVType = 0;
            if (null != str) {
                AVType = Integer.valueOf(str);
            }

            String Resolution = mResolutionTextView.getText().toString();

            str = mResolutionMap.get(Resolution);
            int resolution = 0;
            if (null != str) {
                resolution = Integer.valueOf(str);
            }

            String BiType = mBitTypeTextView.getText().toString();
            str = mBitTypeMap.get(BiType);
            int bitType = 0;
            if (null != str) {
                bitType = Integer.valueOf(str);
            }

            // When the custom entry is chosen, its own map code is sent as BitRate and the typed
            // value goes separately as InBit.
            String bitRate = mBitRateTextView.getText().toString();
            str = mBitRateMap.get(bitRate);
            int bitRateVal = 0;
            if (null != str) {
                bitRateVal = Integer.valueOf(str);
            }

            String frameRateStr = mFrameRateTextView.getText().toString();
            str = mFrameRateMap.get(frameRateStr);
            int frameRate = 0;
            if (null != str) {
                frameRate = Integer.valueOf(str);
            }

            String picQualityStr = mPicQualityTextView.getText().toString();
            str = mPicQualityMap.get(picQualityStr);
            int picQuality = 0;
            if (null != str) {
                picQuality = Integer.valueOf(str);
            }

            String videoEncTypeStr = mVideoEncTypeTextView.getText()
                    .toString();
            str = mVideoCodecIdMap.get(videoEncTypeStr);
            int videoEncType = 0;
            if (null != str) {
                videoEncType = Integer.valueOf(str);
            }

            // This parse relies on onClick's earlier checks; with non-numeric text Integer.valueOf
            // would throw NumberFormatException.
            int iFrameInterval = Integer.valueOf(mIFrameIntervalTextView.getText().toString());

            // The H.264 profile cannot be edited here; it is copied from the last config received
            // for the same stream type, and is 0 when there is none or the stream type is neither
            // 1 nor 2.
            int h264Profile = 0;
            switch (streamType) {
                case 1:
                    if ((mMainEncodeConfigParam != null)
                            && (mMainEncodeConfigParam.getBody() != null)
                            && (mMainEncodeConfigParam.getBody()
                            .getCompressParam() != null)) {
                        h264Profile = mMainEncodeConfigParam.getBody()
                                .getCompressParam().getH264Profile();
                    }
                    break;

                case 2:
                    if ((mSubEncodeConfigParam != null)
                            && (mSubEncodeConfigParam.getBody() != null)
                            && (mSubEncodeConfigParam.getBody()
                            .getCompressParam() != null)) {
                        h264Profile = mSubEncodeConfigParam.getBody()
                                .getCompressParam().getH264Profile();
                    }
                    break;
            }
            // InBit is always parsed and sent, even when a preset bit rate is chosen and the
            // custom row is hidden.
            int inBit = Integer
                    .valueOf(mInBitRateEditText.getText().toString());
            // The alter command is 0x15; a successful reply comes back as message 258 and a
            // success toast.
            alterEncodeConfig(c, CloudEyeAPI.CloudSdk_Set_RemoteEncodeConfig, channel, streamType, AVType, resolution,
                    bitType, bitRateVal, frameRate, picQuality, videoEncType,
                    iFrameInterval, h264Profile, inBit);
        }
    }

    /**
     * Main-thread receiver for popup choices and worker results. Popup codes 512, 16 and 528 to
     * 534 carry the chosen index in the data bundle, 215 and 216 carry decoded JSON in obj, and
     * 258 reports a successful alter. It reads and writes the outer activity's fields directly.
     */
    private class ChanEncodeHandler extends Handler {

        /**
         * Use weak reference to bind Handler and Activity together
         */
        private final WeakReference<ChannelEncodeActivity> chanEncodeActivity;

        /**
         * Stores the activity only through a weak reference.
         */
        public ChanEncodeHandler(ChannelEncodeActivity chanEncodeActivity) {
            this.chanEncodeActivity = new WeakReference<>(chanEncodeActivity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // One Gson instance serves both JSON branches of this message.
            Gson gson = new Gson();
            switch (message.what) {
                // Choosing a channel keeps the shown stream type and requests capability and
                // config for the new pair.
                case 512: // channel selected
                    Bundle bundle = message.getData();
                    mChannelTextView.setText(mChannelList.get(bundle
                            .getInt("ChanNo")));
                    String curChan = mChannelMap.get(mChannelTextView.getText()
                            .toString());
                    String curStream = mStreamTypeMap.get(mStreamTypeTextView
                            .getText().toString());
                    // A blank or unknown stream label falls back to "1", the main stream, so the
                    // later null check always passes for the stream.
                    if (TextUtils.isEmpty(curStream)) {
                        curStream = Integer.toString(1);
                    }
                    if ((null != curChan) && (null != curStream)) {
                        mCurChan = Integer.valueOf(curChan);
                        mCurStreamType = Integer.valueOf(curStream);

                        // Get user ID
                        long c = CloudEyeAPP.getUserId(mDevUid);

                        // With no user ID the label still changes, but nothing is reloaded and an
                        // offline toast is shown.
                        if (0 == c) {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        } else {
                            // Both requests are sent back to back, and each reply is handled on
                            // its own when it arrives; the config request also disables operations
                            // until its reply.
                            getEncodeCapability(c, CloudEyeAPI.CloudSdk_Get_RemoteEncodeCapability, mCurChan,
                                    mCurStreamType);

                            getEncodeConfig(c, CloudEyeAPI.CloudSdk_Get_RemoteEncodeConfig, mCurChan,
                                    mCurStreamType);
                        }
                    }
                    break;

                // Unlike the channel branch, a stream label that is not in the map sends no
                // requests.
                case 16: // stream type selected
                    bundle = message.getData();
                    mStreamTypeTextView
                            .setText(mStreamTypeList.get(bundle
                                    .getInt("StreamType")));
                    curChan = mChannelMap.get(mChannelTextView.getText()
                            .toString());
                    curStream = mStreamTypeMap.get(mStreamTypeTextView
                            .getText().toString());
                    // Both labels must map to codes before anything is sent.
                    if ((null != curChan) && (null != curStream)) {
                        mCurChan = Integer.valueOf(curChan);
                        mCurStreamType = Integer.valueOf(curStream);
                        // Get user ID
                        long c = CloudEyeAPP.getUserId(mDevUid);

                        if (0 == c) {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        } else {
                            getEncodeCapability(c, CloudEyeAPI.CloudSdk_Get_RemoteEncodeCapability, mCurChan,
                                    mCurStreamType);

                            getEncodeConfig(c, CloudEyeAPI.CloudSdk_Get_RemoteEncodeConfig, mCurChan,
                                    mCurStreamType);
                        }
                    }
                    break;

                // The branches from here to 534 only change the shown label; nothing is sent until
                // Save.
                case 528: // AV type selected
                    bundle = message.getData();
                    mAVTypeTextView.setText(mAVTypeList.get(bundle
                            .getInt("AVType")));
                    break;

                case 529: // resolution selected
                    bundle = message.getData();
                    mResolutionTextView.setText(mResolutionList.get(bundle
                            .getInt("Resolution")));
                    break;

                case 530: // bit type selected
                    bundle = message.getData();
                    mBitTypeTextView.setText(mBitTypeList.get(bundle
                            .getInt("BitType")));

                    break;

                // The last bit-rate entry is treated as the custom one: with five entries, index 4
                // shows the custom row and indexes 0 to 3 hide it.
                case 531: // bit rate selected, the last entry is the custom one
                    bundle = message.getData();
                    mBitRateTextView.setText(mBitRateList.get(bundle
                            .getInt("BitRate")));
                    // The index is compared with the list size, not with a code, so the custom
                    // entry has to stay last in the capability list.
                    if (bundle.getInt("BitRate") == mBitRateList.size() - 1) {
                        mCustomBitLayout.setVisibility(View.VISIBLE);
                    } else mCustomBitLayout.setVisibility(View.INVISIBLE);
                    break;

                case 532: // frame rate selected
                    bundle = message.getData();
                    mFrameRateTextView.setText(mFrameRateList.get(bundle
                            .getInt("FrameRate")));
                    break;

                case 533: // picture quality selected
                    bundle = message.getData();
                    mPicQualityTextView.setText(mPicQualityList.get(bundle
                            .getInt("PicQuality")));
                    break;

                case 534: // video codec selected
                    bundle = message.getData();
                    mVideoEncTypeTextView.setText(mVideoCodecIdList.get(bundle
                            .getInt("VideoCodecId")));
                    break;

                // Rebuilds the maps for a new capability reply.
                case 215: { // encode capability received
                    EncodeCapabilityParam encodeCapabilityParam;
                    LogUtils.i(message.obj.toString());
                    // All maps are cleared before parsing; if the JSON has no body, or the stream
                    // type is neither 1 nor 2, they stay empty and DisplayEncodeParam blanks the
                    // matching fields.
                    mStreamTypeMap.clear();
                    mAVTypeMap.clear();
                    mResolutionMap.clear();
                    mBitTypeMap.clear();
                    mBitRateMap.clear();
                    mFrameRateMap.clear();
                    mPicQualityMap.clear();
                    mVideoCodecIdMap.clear();
                    mH264ProfileMap.clear();
                    encodeCapabilityParam = gson.fromJson(
                            message.obj.toString(),
                            EncodeCapabilityParam.class);
                    // A parse with no body shows an error toast and leaves the handler.
                    if ((encodeCapabilityParam == null)
                            || (encodeCapabilityParam.getBody() == null)) {
                        AppUtil.showToast(getString(R.string.string_error_json));
                        return;
                    }
                    // The capability is stored per stream type, and its channel and stream become
                    // the current ones.
                    switch (encodeCapabilityParam.getBody().getStreamType()) {
                        case 1:
                            mCurChan = encodeCapabilityParam.getBody()
                                    .getChannel();
                            mCurStreamType = encodeCapabilityParam.getBody()
                                    .getStreamType();
                            mMainEncodeCapabilityParam = encodeCapabilityParam;
                            InitAVCapability(mCurChan,
                                    mCurStreamType, mMainEncodeCapabilityParam);
                            break;

                        case 2:
                            mCurChan = encodeCapabilityParam.getBody()
                                    .getChannel();
                            mCurStreamType = encodeCapabilityParam.getBody()
                                    .getStreamType();
                            mSubEncodeCapabilityParam = encodeCapabilityParam;
                            InitAVCapability(mCurChan,
                                    mCurStreamType, mSubEncodeCapabilityParam);
                            break;
                    }
                }
                break;

                // Stores the config by stream type, so onModifyConfig can reuse its H.264 profile,
                // then shows it.
                case 216: { // encode config received
                    LogUtils.i(message.obj.toString());
                    EncodeConfigParam encodeParam = gson.fromJson(
                            message.obj.toString(), EncodeConfigParam.class);
                    if ((encodeParam == null)
                            || (encodeParam.getBody() == null)) {
                        AppUtil.showToast(getString(R.string.string_error_json));
                        return;
                    }
                    // Configs with a stream type other than 1 or 2 are neither stored nor shown.
                    switch (encodeParam.getBody().getStreamType()) {
                        case 1:
                            mCurChan = encodeParam.getBody().getChannel();
                            mCurStreamType = encodeParam.getBody()
                                    .getStreamType();
                            mMainEncodeConfigParam = encodeParam;
                            DisplayEncodeParam(mCurChan,
                                    mCurStreamType, mMainEncodeConfigParam);
                            break;

                        case 2:
                            mCurChan = encodeParam.getBody().getChannel();
                            mCurStreamType = encodeParam.getBody()
                                    .getStreamType();
                            mSubEncodeConfigParam = encodeParam;
                            DisplayEncodeParam(mCurChan,
                                    mCurStreamType, mSubEncodeConfigParam);
                            break;
                    }
                }
                break;

                // Sent by ResponseThread only for an opt-18 reply with Result 0 and command
                // CloudSdk_Message_TranControl.
                case 258: // encode config altered
                    AppUtil.showToast(getString(R.string.alter_config_succ));
                    break;
            }
        }
    }

    /**
     * Back works like the on-screen back button: it finishes without calling super and shows the
     * destroy progress dialog.
     */
    @Override
    public void onBackPressed() {
        finish();
        ShowLoadWindowUtil.showLoadDialogPB(0.5f,
                ChannelEncodeActivity.this,
                getString(R.string.string_destroy));
    }

}
