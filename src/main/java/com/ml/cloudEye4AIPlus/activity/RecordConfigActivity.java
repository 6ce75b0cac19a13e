/*
 * Lets the user view and edit one channel's recording settings and send them to a device through
 * CloudEyeAPI. The settings are the record mode, the pre-record time, the record delay, and eight
 * begin/end time segments for each weekday. The first config arrives as JSON in the launch intent.
 * Later configs are fetched per channel by getRecordConfig, and edits go out through
 * alterRecordConfig; both register the sequence number that TranControl returns in mRequestMap.
 * ResponseThread polls for replies, matches them by sequence number and forwards results to
 * RecordConfigHandler on the UI thread, while CheckRequestThread drops requests left unanswered
 * too long. The TextViews hold the current selections, and label-to-value maps convert between
 * their text and the numbers sent.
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
import com.ml.cloudEye4AIPlus.model.RecordConfig;
import com.ml.cloudEye4AIPlus.model.RecordConfig4Alter;
import com.ml.cloudEye4AIPlus.model.RecordConfigParam;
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

/**
 * Screen state lives in three places. The TextViews hold what the user currently sees and picks.
 * The label/value list and map pairs translate that text to and from numbers. mRecordConfigMap
 * holds the last config known for each channel. Network work runs on two background threads that
 * share mRequestMap under mLock4RequestMap, and every UI change they trigger goes through
 * mRecordConfigHandler.
 */
public class RecordConfigActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Upper bound for the per-request tick counter that CheckRequestThread raises about once a
     * second. A counter starting at 0 reaches 46 after 46 passes and the request is removed on the
     * next pass, roughly 47 seconds after it was sent.
     */
    final static  int MAX_RETRY_TIME  = 45;
    
    /**
     * Channel number as used by the device and the "CH" labels, starting at 1. It stays 0xffff
     * when no usable config came with the intent; DisplayRecordConfig then shows "CH65535" and
     * finds nothing cached under "65535".
     */
    int mCurChan       = 0xffff;
    /**
     * Read from the intent extra "ChanNum", and 0 when that extra is absent. It sets the number of
     * entries in the channel list and the length of the copyChannels array built by
     * alterRecordConfig, so with 0 the channel popup is empty.
     */
    int mChanNum       = 0;
    /**
     * Weekday index (0 for the Monday label through 6 for Sunday) whose segments the time fields
     * currently show. The week handler case uses it to save the edits for that day before it loads
     * another one.
     */
    int mPreDayOfWeek  = 0;
    
    /**
     * Device id passed to CloudEyeAPP.getUserId before each request; a user id of 0 from that call
     * stops the request. It also appears in failure logs.
     */
    String mDevUid     = null;
    
    /**
     * Popup contents in display order. A popup selection comes back as an index, and the handler
     * reads the entry at that index from the same list, so list order decides which value each row
     * stands for.
     */
    List<String> mChannelList                = new ArrayList<>();
    List<String> mRecordModeList             = new ArrayList<>();
    List<String> mWeekList                   = new ArrayList<>();
    List<String> mPreRecordTimeList          = new ArrayList<>();
    List<String> mRecordDelayList            = new ArrayList<>();
    List<String> mHour4BeginTimeList         = new ArrayList<>();
    List<String> mMinute4BeginTimeList       = new ArrayList<>();
    List<String> mHour4EndTimeList           = new ArrayList<>();
    List<String> mMinute4EndTimeList         = new ArrayList<>();

    
    /**
     * Each map turns a display label into the numeric value, kept as a string, that the device
     * uses, for example "CH2" to "2" or "1min" to "60". onModifyConfig and getRecordSched look
     * values up by label; DisplayRecordConfig searches the values to find the label to show.
     */
    ConcurrentHashMap<String, String> mChannelMap         = new ConcurrentHashMap<String,String>();
    ConcurrentHashMap<String, String> mRecordModeMap      = new ConcurrentHashMap<String,String>();
    ConcurrentHashMap<String, String> mWeekMap            = new ConcurrentHashMap<String,String>();
    ConcurrentHashMap<String, String> mPreRecordTimeMap   = new ConcurrentHashMap<String,String>();
    ConcurrentHashMap<String, String> mRecordDelayMap     = new ConcurrentHashMap<String,String>();
    ConcurrentHashMap<String, String> mHour4BeginTimeMap         = new ConcurrentHashMap<String,String>();
    ConcurrentHashMap<String, String> mMinute4BeginTimeMap       = new ConcurrentHashMap<String,String>();
    ConcurrentHashMap<String, String> mHour4EndTimeMap           = new ConcurrentHashMap<String,String>();
    ConcurrentHashMap<String, String> mMinute4EndTimeMap         = new ConcurrentHashMap<String,String>();
    
    /**
     * Channel number string mapped to the last config seen for that channel. Entries come from the
     * intent and from fetched replies, and the week handler case writes edited day schedules back
     * into them. getRecordSched returns null for a channel with no entry here, which blocks saving
     * for that channel.
     */
    ConcurrentHashMap<String, RecordConfigParam> mRecordConfigMap = new ConcurrentHashMap<String, RecordConfigParam>();

    /**
     * Handshake with ResponseThread. The run flag tells its loop to continue, and the exit flag is
     * set true by the thread once its loop has ended; stopResponseThread waits on the exit flag.
     */
    volatile boolean mResposeThreadFlag       = false;
    volatile boolean mResposeThreadExitFlag   = true;
    
    /**
     * Same run/exit handshake as above, used by CheckRequestThread.
     */
    volatile boolean mCheckResponseThreadFlag       = false;
    volatile boolean mCheckResponseThreadExitFlag   = true;

    
    /**
     * A non-null value means that thread has been started. startResponseThread starts only the
     * threads whose field is null, and stopResponseThread sets both back to null.
     */
    ResponseThread mResponseThread      = null;
    CheckRequestThread mCheckRequestThread = null;
    
    /**
     * Created while the activity object is built, so it uses that thread's Looper. Background
     * threads hand results to the UI through it, and the popups are given it as their target
     * handler.
     */
    RecordConfigHandler mRecordConfigHandler = new RecordConfigHandler(this);
    
    /**
     * Requests still waiting for a reply, keyed by sequence number as a decimal string. The send
     * methods add entries, ResponseThread removes the one that matches each reply,
     * CheckRequestThread ages and expires entries, and stopResponseThread clears the map.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();
    
    /**
     * Fair lock held for every access to mRequestMap. It keeps ResponseThread's
     * look-up-then-remove and CheckRequestThread's scan-then-remove from interleaving with each
     * other or with a new put.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    
    /*防止连续多次对同一组配置的修改操作*/
    boolean mCanDoFlag = false;

    /**
     * Reads the launch extras, caches the optional initial config under its own channel, and
     * builds the screen. InitRecordCapability must run after mChanNum is read, because it sizes
     * the channel list, and before init, because init displays values through the maps.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // An activity started without extras skips straight to layout setup, leaving mChanNum at 0
        // and mCurChan at 0xffff.
        Intent extras = getIntent();
        Bundle bundle = null;
        if(extras != null)
        {
            bundle = extras.getExtras();
        }
        
        if (null != bundle)
        {
            /*清除上一次的设置*/
            mRecordConfigMap.clear();

            // Bundle.getInt returns 0 and getString returns null for absent keys, so a missing
            // "ChanNum" gives an empty channel list and a missing "DevUid" makes every later
            // getUserId lookup use null.
            mChanNum = bundle.getInt("ChanNum");
            mDevUid = bundle.getString("DevUid");
            
            /*保存到本地*/
            String configString = bundle.getString("RecordConfig");
            // TextUtils.isEmpty also returns true for null, so this test passes only for a
            // non-empty string.
            if (null != configString && !TextUtils.isEmpty(configString))
            {
                Gson gson = new Gson();

                LogUtils.e("====string4RecordConfig=====" + configString);
                
                RecordConfigParam recordConfigParam = gson.fromJson(configString, RecordConfigParam.class);
                // A config without a body or a schedule is ignored. Nothing is cached and mCurChan
                // keeps 0xffff, so the screen shows only the channel label until the user picks a
                // channel.
                if(recordConfigParam == null || recordConfigParam.getBody() == null || recordConfigParam.getBody().getRecordSched() == null)
                {
                }
                else
                {
                    /*保存当前通道的录像配置*/
                    mCurChan = recordConfigParam.getBody().getChannel();
                    String channel = String.valueOf(mCurChan);
                    mRecordConfigMap.put(channel, recordConfigParam);
                }
            }
            
        }
        
        // Inflates the layout before any findViewById in init.
        setContentView(R.layout.remote_record_config);
        
        /*初始化录像参数能力集*/
        InitRecordCapability();
        
        init();
    }
    
    /**
     * Binds the views, shows the current channel's config for day 0, registers this activity as
     * click listener for every selector row, and finally starts both background threads. It runs
     * once from onCreate.
     */
    public void init()
    {
        mChannelTextView = (TextView)findViewById(R.id.video_tv1);
        mRecordModeTextView = (TextView)findViewById(R.id.video_tv2);
        mWeekTextView = (TextView)findViewById(R.id.video_tv3);
        mTime11TextView = (TextView)findViewById(R.id.video_tv4_tv1);
        mTime12TextView = (TextView)findViewById(R.id.video_tv4_tv2);
        mTime13TextView = (TextView)findViewById(R.id.video_tv4_tv3);
        mTime14TextView = (TextView)findViewById(R.id.video_tv4_tv4);
        mTime21TextView = (TextView)findViewById(R.id.video_tv5_tv1);
        mTime22TextView = (TextView)findViewById(R.id.video_tv5_tv2);
        mTime23TextView = (TextView)findViewById(R.id.video_tv5_tv3);
        mTime24TextView = (TextView)findViewById(R.id.video_tv5_tv4);
        mTime31TextView = (TextView)findViewById(R.id.video_tv6_tv1);
        mTime32TextView = (TextView)findViewById(R.id.video_tv6_tv2);
        mTime33TextView = (TextView)findViewById(R.id.video_tv6_tv3);
        mTime34TextView = (TextView)findViewById(R.id.video_tv6_tv4);
        mTime41TextView = (TextView)findViewById(R.id.video_tv7_tv1);
        mTime42TextView = (TextView)findViewById(R.id.video_tv7_tv2);
        mTime43TextView = (TextView)findViewById(R.id.video_tv7_tv3);
        mTime44TextView = (TextView)findViewById(R.id.video_tv7_tv4);
        mTime51TextView = (TextView)findViewById(R.id.video_tv8_tv1);
        mTime52TextView = (TextView)findViewById(R.id.video_tv8_tv2);
        mTime53TextView = (TextView)findViewById(R.id.video_tv8_tv3);
        mTime54TextView = (TextView)findViewById(R.id.video_tv8_tv4);
        mTime61TextView = (TextView)findViewById(R.id.video_tv9_tv1);
        mTime62TextView = (TextView)findViewById(R.id.video_tv9_tv2);
        mTime63TextView = (TextView)findViewById(R.id.video_tv9_tv3);
        mTime64TextView = (TextView)findViewById(R.id.video_tv9_tv4);
        mTime71TextView = (TextView)findViewById(R.id.video_tv10_tv1);
        mTime72TextView = (TextView)findViewById(R.id.video_tv10_tv2);
        mTime73TextView = (TextView)findViewById(R.id.video_tv10_tv3);
        mTime74TextView = (TextView)findViewById(R.id.video_tv10_tv4);
        mTime81TextView = (TextView)findViewById(R.id.video_tv11_tv1);
        mTime82TextView = (TextView)findViewById(R.id.video_tv11_tv2);
        mTime83TextView = (TextView)findViewById(R.id.video_tv11_tv3);
        mTime84TextView = (TextView)findViewById(R.id.video_tv11_tv4);
        mPreRecordTimeTextView = (TextView)findViewById(R.id.video_tv12);
        mRecordDelayTextView = (TextView)findViewById(R.id.video_tv13);

        // The screen always opens on weekday index 0, which matches the DisplayRecordConfig call
        // below.
        mPreDayOfWeek = 0;

        mBackImageView   = (ImageView)findViewById(R.id.video_back);
        mSaveImageView   = (ImageView)findViewById(R.id.video_save);

        mTime11LinearLayout = (LinearLayout)findViewById(R.id.video_ly4_ly1);
        mTime12LinearLayout = (LinearLayout)findViewById(R.id.video_ly4_ly2);
        mTime13LinearLayout = (LinearLayout)findViewById(R.id.video_ly4_ly3);
        mTime14LinearLayout = (LinearLayout)findViewById(R.id.video_ly4_ly4);
        mTime21LinearLayout = (LinearLayout)findViewById(R.id.video_ly5_ly1);
        mTime22LinearLayout = (LinearLayout)findViewById(R.id.video_ly5_ly2);
        mTime23LinearLayout = (LinearLayout)findViewById(R.id.video_ly5_ly3);
        mTime24LinearLayout = (LinearLayout)findViewById(R.id.video_ly5_ly4);
        mTime31LinearLayout = (LinearLayout)findViewById(R.id.video_ly6_ly1);
        mTime32LinearLayout = (LinearLayout)findViewById(R.id.video_ly6_ly2);
        mTime33LinearLayout = (LinearLayout)findViewById(R.id.video_ly6_ly3);
        mTime34LinearLayout = (LinearLayout)findViewById(R.id.video_ly6_ly4);
        mTime41LinearLayout = (LinearLayout)findViewById(R.id.video_ly7_ly1);
        mTime42LinearLayout = (LinearLayout)findViewById(R.id.video_ly7_ly2);
        mTime43LinearLayout = (LinearLayout)findViewById(R.id.video_ly7_ly3);
        mTime44LinearLayout = (LinearLayout)findViewById(R.id.video_ly7_ly4);
        mTime51LinearLayout = (LinearLayout)findViewById(R.id.video_ly8_ly1);
        mTime52LinearLayout = (LinearLayout)findViewById(R.id.video_ly8_ly2);
        mTime53LinearLayout = (LinearLayout)findViewById(R.id.video_ly8_ly3);
        mTime54LinearLayout = (LinearLayout)findViewById(R.id.video_ly8_ly4);
        mTime61LinearLayout = (LinearLayout)findViewById(R.id.video_ly9_ly1);
        mTime62LinearLayout = (LinearLayout)findViewById(R.id.video_ly9_ly2);
        mTime63LinearLayout = (LinearLayout)findViewById(R.id.video_ly9_ly3);
        mTime64LinearLayout = (LinearLayout)findViewById(R.id.video_ly9_ly4);
        mTime71LinearLayout = (LinearLayout)findViewById(R.id.video_ly10_ly1);
        mTime72LinearLayout = (LinearLayout)findViewById(R.id.video_ly10_ly2);
        mTime73LinearLayout = (LinearLayout)findViewById(R.id.video_ly10_ly3);
        mTime74LinearLayout = (LinearLayout)findViewById(R.id.video_ly10_ly4);
        mTime81LinearLayout = (LinearLayout)findViewById(R.id.video_ly11_ly1);
        mTime82LinearLayout = (LinearLayout)findViewById(R.id.video_ly11_ly2);
        mTime83LinearLayout = (LinearLayout)findViewById(R.id.video_ly11_ly3);
        mTime84LinearLayout = (LinearLayout)findViewById(R.id.video_ly11_ly4);

        mChannelLayout       = (LinearLayout)findViewById(R.id.video_ly1);
        mRecordModeLayout    = (LinearLayout)findViewById(R.id.video_ly2);
        mWeekLayout          = (LinearLayout)findViewById(R.id.video_ly3);
        mPreRecordLayout     = (LinearLayout)findViewById(R.id.video_ly12);
        mRecordDelayLayout   = (LinearLayout)findViewById(R.id.video_ly13);


        /*根据配置显示对应的录像计划*/
        DisplayRecordConfig(mCurChan, mPreDayOfWeek);

        // Listeners are set only after the fields have their first values, so a tap never opens a
        // popup with an unset current value.
        mBackImageView.setOnClickListener(this);
        mSaveImageView.setOnClickListener(this);
        
        mTime11LinearLayout.setOnClickListener(this);
        mTime12LinearLayout.setOnClickListener(this);
        mTime13LinearLayout.setOnClickListener(this);
        mTime14LinearLayout.setOnClickListener(this);
        mTime21LinearLayout.setOnClickListener(this);
        mTime22LinearLayout.setOnClickListener(this);
        mTime23LinearLayout.setOnClickListener(this);
        mTime24LinearLayout.setOnClickListener(this);
        mTime31LinearLayout.setOnClickListener(this);
        mTime32LinearLayout.setOnClickListener(this);
        mTime33LinearLayout.setOnClickListener(this);
        mTime34LinearLayout.setOnClickListener(this);
        mTime41LinearLayout.setOnClickListener(this);
        mTime42LinearLayout.setOnClickListener(this);
        mTime43LinearLayout.setOnClickListener(this);
        mTime44LinearLayout.setOnClickListener(this);
        mTime51LinearLayout.setOnClickListener(this);
        mTime52LinearLayout.setOnClickListener(this);
        mTime53LinearLayout.setOnClickListener(this);
        mTime54LinearLayout.setOnClickListener(this);
        mTime61LinearLayout.setOnClickListener(this);
        mTime62LinearLayout.setOnClickListener(this);
        mTime63LinearLayout.setOnClickListener(this);
        mTime64LinearLayout.setOnClickListener(this);
        mTime71LinearLayout.setOnClickListener(this);
        mTime72LinearLayout.setOnClickListener(this);
        mTime73LinearLayout.setOnClickListener(this);
        mTime74LinearLayout.setOnClickListener(this);
        mTime81LinearLayout.setOnClickListener(this);
        mTime82LinearLayout.setOnClickListener(this);
        mTime83LinearLayout.setOnClickListener(this);
        mTime84LinearLayout.setOnClickListener(this);

        mChannelLayout.setOnClickListener(this);
        mRecordModeLayout.setOnClickListener(this);
        mWeekLayout.setOnClickListener(this);
        mPreRecordLayout.setOnClickListener(this);
        mRecordDelayLayout.setOnClickListener(this);

        // Polling starts last, once the views and maps exist that the handler cases will touch.
        startResponseThread();
    }
    
    /**
     * Clears the save guard, so a save still pending when the activity paused no longer blocks a
     * new one.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        mCanDoFlag = false;
        startResponseThread();
    }
    
    /**
     * Stops both threads and drops all pending requests, so replies that come in while paused are
     * never matched. onResume clears mCanDoFlag and starts the threads again.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        // Blocks the UI thread until both worker loops have ended, which can take as long as
        // ResponseThread's current GetResponse call plus CheckRequestThread's one-second sleep.
        stopResponseThread();
        AppUtil.saveLog();
        ShowLoadWindowUtil.dismiss();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    /**
     * Dispatches on the view id. Back leaves the screen, save sends the edits, and every selector
     * row opens a popup filled from its list together with a code that matches a case in
     * RecordConfigHandler.
     */
    @Override
    public void onClick(View v)
    {
        int i = v.getId();
        // Back button: same behaviour as onBackPressed.
        if(i == R.id.video_back)
        {
            finish();

            // The dialog is shown after finish(), so it stays up while the activity is torn down;
            // onPause later calls ShowLoadWindowUtil.dismiss().
            ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_destroy));

        } else if(i == R.id.video_save)
        {
            // mCanDoFlag stays true from this click until the reply arrives, the request times
            // out, or onModifyConfig bails out. A second tap in that window only shows a toast.
            if(mCanDoFlag)
            {
                AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
            }
            else
            {
                mCanDoFlag = true;
                onModifyConfig();
            }
        } else if(i == R.id.video_ly1)
        {
            // Channel picker, code 512. It passes the current label so the popup can preselect it;
            // the handler case for 512 then fetches the chosen channel's config.
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mChannelList,0,0,"ChanNo",512,R.string.channel_describe,mChannelTextView.getText().toString());

        } else if(i == R.id.video_ly2)
        {
            // Record-mode picker, code 535.
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mRecordModeList,0,0,"ChanNo",535,R.string.record_model_describe,mRecordModeTextView.getText().toString());

        } else if(i == R.id.video_ly3)
        {
            // Weekday picker, code 536. Its handler case saves the displayed day before loading
            // the picked one.
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mWeekList,0,0,"ChanNo",536,R.string.week_describe_v2,mWeekTextView.getText().toString());

        } else if(i == R.id.video_ly12)
        {
            // Pre-record picker, code 569. The row's list holds labels such as "5S", which map to
            // seconds values.
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mPreRecordTimeList,0,0,"ChanNo",569,R.string.prerecord_time_describe,mPreRecordTimeTextView.getText().toString());

        } else if(i == R.id.video_ly13)
        {
            // Record-delay picker, code 570, using the delay labels from "5S" to "10min".
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mRecordDelayList,0,0,"ChanNo",570,R.string.record_delay_describe,mRecordDelayTextView.getText().toString());

        } else if(i == R.id.video_ly4_ly1)
        {
            // The 32 time rows follow one pattern. For segment n (1 to 8) the codes are 537 +
            // 4*(n-1) for begin hour, +1 for begin minute, +2 for end hour and +3 for end minute.
            // Segment 3's end minute, for example, is 537 + 8 + 3 = 548. The hour and minute lists
            // are shared by all segments.
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mHour4BeginTimeList,0,0,"ChanNo",537,R.string.time_segment_describe_v1,mTime11TextView.getText().toString());

        } else if(i == R.id.video_ly4_ly2)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mMinute4BeginTimeList,0,0,"ChanNo",538,R.string.time_segment_describe_v1,mTime12TextView.getText().toString());

        } else if(i == R.id.video_ly4_ly3)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mHour4EndTimeList,0,0,"ChanNo",539,R.string.time_segment_describe_v1,mTime13TextView.getText().toString());

        } else if(i == R.id.video_ly4_ly4)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mMinute4EndTimeList,0,0,"ChanNo",540,R.string.time_segment_describe_v1,mTime14TextView.getText().toString());

        } else if(i == R.id.video_ly5_ly1)
        {
            // Segment 2 rows, codes 541 to 544, same list pairing as segment 1.
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mHour4BeginTimeList,0,0,"ChanNo",541,R.string.time_segment_describe_v2,mTime21TextView.getText().toString());

        } else if(i == R.id.video_ly5_ly2)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mMinute4BeginTimeList,0,0,"ChanNo",542,R.string.time_segment_describe_v2,mTime22TextView.getText().toString());

        } else if(i == R.id.video_ly5_ly3)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mHour4EndTimeList,0,0,"ChanNo",543,R.string.time_segment_describe_v2,mTime23TextView.getText().toString());

        } else if(i == R.id.video_ly5_ly4)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mMinute4EndTimeList,0,0,"ChanNo",544,R.string.time_segment_describe_v2,mTime24TextView.getText().toString());

        } else if(i == R.id.video_ly6_ly1)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mHour4BeginTimeList,0,0,"ChanNo",545,R.string.time_segment_describe_v3,mTime31TextView.getText().toString());

        } else if(i == R.id.video_ly6_ly2)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mMinute4BeginTimeList,0,0,"ChanNo",546,R.string.time_segment_describe_v3,mTime32TextView.getText().toString());

        } else if(i == R.id.video_ly6_ly3)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mHour4EndTimeList,0,0,"ChanNo",547,R.string.time_segment_describe_v3,mTime33TextView.getText().toString());

        } else if(i == R.id.video_ly6_ly4)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mMinute4EndTimeList,0,0,"ChanNo",548,R.string.time_segment_describe_v3,mTime34TextView.getText().toString());

        } else if(i == R.id.video_ly7_ly1)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mHour4BeginTimeList,0,0,"ChanNo",549,R.string.time_segment_describe_v4,mTime41TextView.getText().toString());

        } else if(i == R.id.video_ly7_ly2)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mMinute4BeginTimeList,0,0,"ChanNo",550,R.string.time_segment_describe_v4,mTime42TextView.getText().toString());

        } else if(i == R.id.video_ly7_ly3)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mHour4EndTimeList,0,0,"ChanNo",551,R.string.time_segment_describe_v4,mTime43TextView.getText().toString());

        } else if(i == R.id.video_ly7_ly4)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mMinute4EndTimeList,0,0,"ChanNo",552,R.string.time_segment_describe_v4,mTime44TextView.getText().toString());

        } else if(i == R.id.video_ly8_ly1)
        {
            // Segment 5 rows, codes 553 to 556.
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mHour4BeginTimeList,0,0,"ChanNo",553,R.string.time_segment_describe_v5,mTime51TextView.getText().toString());

        } else if(i == R.id.video_ly8_ly2)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mMinute4BeginTimeList,0,0,"ChanNo",554,R.string.time_segment_describe_v5,mTime52TextView.getText().toString());

        } else if(i == R.id.video_ly8_ly3)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mHour4EndTimeList,0,0,"ChanNo",555,R.string.time_segment_describe_v5,mTime53TextView.getText().toString());

        } else if(i == R.id.video_ly8_ly4)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mMinute4EndTimeList,0,0,"ChanNo",556,R.string.time_segment_describe_v5,mTime54TextView.getText().toString());

        } else if(i == R.id.video_ly9_ly1)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mHour4BeginTimeList,0,0,"ChanNo",557,R.string.time_segment_describe_v6,mTime61TextView.getText().toString());

        } else if(i == R.id.video_ly9_ly2)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mMinute4BeginTimeList,0,0,"ChanNo",558,R.string.time_segment_describe_v6,mTime62TextView.getText().toString());

        } else if(i == R.id.video_ly9_ly3)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mHour4EndTimeList,0,0,"ChanNo",559,R.string.time_segment_describe_v6,mTime63TextView.getText().toString());

        } else if(i == R.id.video_ly9_ly4)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mMinute4EndTimeList,0,0,"ChanNo",560,R.string.time_segment_describe_v6,mTime64TextView.getText().toString());

        } else if(i == R.id.video_ly10_ly1)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mHour4BeginTimeList,0,0,"ChanNo",561,R.string.time_segment_describe_v7,mTime71TextView.getText().toString());

        } else if(i == R.id.video_ly10_ly2)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mMinute4BeginTimeList,0,0,"ChanNo",562,R.string.time_segment_describe_v7,mTime72TextView.getText().toString());

        } else if(i == R.id.video_ly10_ly3)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mHour4EndTimeList,0,0,"ChanNo",563,R.string.time_segment_describe_v7,mTime73TextView.getText().toString());

        } else if(i == R.id.video_ly10_ly4)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mMinute4EndTimeList,0,0,"ChanNo",564,R.string.time_segment_describe_v7,mTime74TextView.getText().toString());

        } else if(i == R.id.video_ly11_ly1)
        {
            // Segment 8 rows, codes 565 to 568, the last of the time-segment codes.
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mHour4BeginTimeList,0,0,"ChanNo",565,R.string.time_segment_describe_v8,mTime81TextView.getText().toString());

        } else if(i == R.id.video_ly11_ly2)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mMinute4BeginTimeList,0,0,"ChanNo",566,R.string.time_segment_describe_v8,mTime82TextView.getText().toString());

        } else if(i == R.id.video_ly11_ly3)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mHour4EndTimeList,0,0,"ChanNo",567,R.string.time_segment_describe_v8,mTime83TextView.getText().toString());

        } else if(i == R.id.video_ly11_ly4)
        {
            Popup4PortraitUtil.initSwitchRecordWindow2(this,mRecordConfigHandler,mMinute4EndTimeList,0,0,"ChanNo",568,R.string.time_segment_describe_v8,mTime84TextView.getText().toString());
        }
    }
    
    /**
     * Starts each worker thread only if its field is null, so repeated calls do not create
     * duplicates.
     */
    public void startResponseThread()
    {
        LogUtils.i("startResponseThread begin");

        if(mResponseThread == null)
        {
            // Both flags are set before start(), so the new thread sees the run flag true on its
            // first check, and stopResponseThread sees a false exit flag and waits for the loop to
            // finish.
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;

            mResponseThread = new ResponseThread();
            Thread thread = new Thread(mResponseThread);
            thread.start();
        }
        
        if(mCheckRequestThread == null)
        {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;

            mCheckRequestThread = new CheckRequestThread();
            Thread thread = new Thread(mCheckRequestThread);
            thread.start();
        }

        LogUtils.i("startResponseThread end");
    }
    
    /**
     * Asks both loops to finish, waits for them, then resets every flag and field to the
     * not-running state and empties mRequestMap.
     */
    public void stopResponseThread()
    {
        
        LogUtils.i("stopResponseThread begin");
        
        /*退出消息处理线程*/
        mResposeThreadFlag = false;

        mCheckResponseThreadFlag = false;

        // Polls every 40 ms until ResponseThread sets its exit flag after its loop has ended.
        // There is no time limit, so this waits as long as the thread takes to notice the cleared
        // run flag.
        while(!mResposeThreadExitFlag)
        {
            try 
            {
                Thread.sleep(40);
            } catch (InterruptedException e) 
            {
                e.printStackTrace();
            }
        }
        
        while(!mCheckResponseThreadExitFlag)
        {
            try 
            {
                Thread.sleep(40);
            } catch (InterruptedException e) 
            {
                e.printStackTrace();
            }
        }
        
        // Puts the flags and thread fields back to their initial values, so a later
        // startResponseThread creates fresh threads.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;

        // Pending entries are dropped under the lock; with the threads stopped, no reply or
        // timeout can reach them anyway.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();

        LogUtils.i("stopResponseThread end");
    }
    
    /**
     * Asks the device for one channel's config. It returns false when TranControl reports failure
     * and true once the request is registered. The reply comes back later through ResponseThread
     * and OnRecordConfigRes.
     */
    public boolean getRecordConfig(long nUserID, int nCmd, int nChan)
    {
        // One-element array that TranControl fills with the sequence number it assigned, which is
        // later used to match the reply.
        int[] nSeqNo = new int[1];

        Gson gson = new Gson();

        RecordConfig recordConfig = new RecordConfig();
        
        /*头部信息*/
        RecordConfig.HeaderBean header = new RecordConfig.HeaderBean();
        
        /*正文*/
        RecordConfig.BodyBean body = new RecordConfig.BodyBean();
        
        /*头部*/
        header.setCmd(nCmd);
        
        /*正文*/
        body.setChannel(nChan);
        
        /*包装成整体*/
        recordConfig.setHeader(header);
        recordConfig.setBody(body);
        
        /*Base64编码*/
        String url = gson.toJson(recordConfig); 
        // The request JSON (header cmd, body channel) is Base64-encoded and becomes the binary
        // data field of a TranControlParam. That parameter is serialized to JSON again as the
        // string handed to TranControl.
        String strBase64 = AppUtil.Base64Encode(url);
        
        /*包装进P2P param*/
        TranControlParam param = new TranControlParam();
        // DataSize is the length of the encoded string. OnRecordConfigRes uses the same rule in
        // reverse, taking the first DataSize characters before decoding.
        param.setDataSize(strBase64.length());
        param.setBinaryData(strBase64);

        /*构建字符串*/
        String trans = gson.toJson(param);

        /*设置数据*/
        mLock4RequestMap.lock();
        if(CloudEyeAPI.TranControl(nUserID, trans, nSeqNo) == 0)
        {
            mLock4RequestMap.unlock();
            // A return of 0 means TranControl did not accept the request, so nothing is registered
            // and the failure is only logged.
            LogUtils.e(AppUtil.getTopStackInfo() + "=getRecordConfig=]["+ mDevUid + "][" + nCmd + "][" + nUserID);
            return false;
        }
        else
        {
            // Records the request under its sequence number with opt 15. ResponseThread uses opt
            // to choose how to handle the reply: 15 passes it to OnRecordConfigRes.
            RequestParam requestParam = new RequestParam();
            
            requestParam.setOpt(15);
            requestParam.setChannel(nChan);
            requestParam.setStreamType(0);
            requestParam.setSeqno(nSeqNo[0]);
            requestParam.setCtrlCmd(nCmd);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            // The time field starts at 0 and is the counter that CheckRequestThread increments, up
            // to MAX_RETRY_TIME.
            requestParam.setTime(0);
            
            // The map key is the decimal form of the sequence number, the same form ResponseThread
            // builds from a reply header.
            String seqno = String.valueOf(nSeqNo[0]);
            mRequestMap.put(seqno, requestParam);
            mLock4RequestMap.unlock();
        }
        
        return true;
    }
    
    /**
     * Sends a full replacement config for one channel: mode, pre-record, delay and the whole
     * seven-day schedule. On success the request is registered with opt 19. On failure mCanDoFlag
     * is cleared here, because no reply or timeout will ever clear it.
     */
    public boolean alterRecordConfig(long nUserID, int nCmd, int nChan, int recordMode, int preRecordTime, int recordTime, List<List<List<Integer>>> recordSched)
    {
        int[] nSeqNo = new int[1];

        Gson gson = new Gson();

        RequestParam requestParam = new RequestParam();

        RecordConfig4Alter recordConfig = new RecordConfig4Alter();
        
        /*头部信息*/
        RecordConfig4Alter.HeaderBean header = new RecordConfig4Alter.HeaderBean();
        
        /*正文*/
        RecordConfig4Alter.BodyBean body = new RecordConfig4Alter.BodyBean();
        
        /*阵列*/
        List<Integer> copyChannels = new ArrayList<>();
        
        /*只标记当前通道*/
        for(int i = 0; i < mChanNum; i++)
        {
            // Marks only the target channel, 1-based, in an array of mChanNum entries. For
            // mChanNum 4 and nChan 2 the array is [0,1,0,0]. A channel outside 1..mChanNum, such
            // as 0xffff, gives all zeros.
            if(nChan == (i + 1))
            {
                copyChannels.add(1);
            }
            else
            {
                copyChannels.add(0);
            }
        }
        
        /*头部*/
        header.setCmd(nCmd);
        
        /*正文*/
        body.setChannel(nChan);
        // The body carries the values already converted from labels by onModifyConfig; recordTime
        // is the value chosen in the record-delay field.
        body.setRecordMode(recordMode);
        body.setPreRecordTime(preRecordTime);
        body.setRecordTime(recordTime);
        body.setRecordSched(recordSched);
        body.setCopyChannels(copyChannels);
        
        /*包装成整体*/
        recordConfig.setHeader(header);
        recordConfig.setBody(body);
        
        /*Base64编码*/
        String url = gson.toJson(recordConfig); 
        // Same Base64 and TranControlParam wrapping as getRecordConfig.
        String strBase64 = AppUtil.Base64Encode(url);
        
        /*包装进P2P param*/
        TranControlParam param = new TranControlParam();
        param.setDataSize(strBase64.length());
        param.setBinaryData(strBase64);

        /*构建字符串*/
        String trans = gson.toJson(param);

        /*设置数据*/
        mLock4RequestMap.lock();
        if(CloudEyeAPI.TranControl(nUserID, trans, nSeqNo) == 0)
        {
            mLock4RequestMap.unlock();
            LogUtils.e(AppUtil.getTopStackInfo() + "=alterRecordConfig=]["+ mDevUid + "][" + nCmd + "][" + nUserID);

            // Releases the save guard right away, since this request never reaches mRequestMap.
            mCanDoFlag = false;

            return false;
        }
        else
        {
            // Opt 19 makes ResponseThread post message 259 on a successful reply.
            requestParam.setOpt(19);
            requestParam.setChannel(nChan);
            requestParam.setStreamType(0);
            requestParam.setSeqno(nSeqNo[0]);
            requestParam.setCtrlCmd(nCmd);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);
            
            String seqno = String.valueOf(nSeqNo[0]);
            mRequestMap.put(seqno, requestParam);
            mLock4RequestMap.unlock();
        }
        
        return true;
    }

    /**
     * Takes a reply packet that ResponseThread has already matched and checked, extracts the
     * Base64 payload, decodes it, and posts the decoded JSON to the handler as message 217 for
     * parsing on the UI thread. Malformed or empty payloads are dropped without notice.
     */
    public void OnRecordConfigRes(String strPacket)
    {
        Gson gson = new Gson();
        
        Message message;

        Responsev24TranControl tranControl = gson.fromJson(strPacket, Responsev24TranControl.class);
        if(!(tranControl == null || tranControl.getParam() == null))
        {
            String strBinaryData   = tranControl.getParam().getBinaryData();
            int   size              = tranControl.getParam().getDataSize();
            // The declared size must be positive and no longer than the data. With data of 120
            // characters and size 100, only the first 100 are decoded; a size of 130 makes the
            // packet be ignored.
            if(null != strBinaryData && size > 0 && size <= strBinaryData.length())
            {
                String rawStr = strBinaryData.substring(0, size);
                String url = AppUtil.Base64Decode(rawStr);

                /*发送处理信息*/
                message = new Message();
                // The decoded string goes to the UI thread because case 217 updates views and
                // mRecordConfigMap there.
                message.what = 217;
                message.obj = url;
                mRecordConfigHandler.sendMessage(message);
            }
        }
    }

    /**
     * Rebuilds every list and map pair from scratch; clearing first keeps a second call from
     * producing duplicate entries. Each list entry is also a key of its map, which the text-based
     * lookups elsewhere depend on.
     */
    public void InitRecordCapability()
    {
        /*初始化通道列表*/
        mChannelList.clear();
        mChannelMap.clear();
        // Channels are numbered from 1. For mChanNum 3 the list is "CH1","CH2","CH3", and "CH2"
        // maps to "2".
        for(int i = 0; i < mChanNum; i++)
        {
            String channel = String.valueOf((i + 1));
            String text = "CH" + channel;
            mChannelList.add(text);
            mChannelMap.put(text, channel);
        }

        /*初始化录像模式列表*/
        mRecordModeList.clear();
        mRecordModeMap.clear();
        
        // Record mode values 0 to 3, in list order, with the localized strings as labels.
        String strTmp = getString(R.string.stop_record);
        String modeTmp = String.valueOf(0);
        mRecordModeList.add(strTmp);
        mRecordModeMap.put(strTmp, modeTmp);
        
        strTmp = getString(R.string.time_record);
        modeTmp = String.valueOf(1);
        mRecordModeList.add(strTmp);
        mRecordModeMap.put(strTmp, modeTmp);

        strTmp = getString(R.string.alarm_record);
        modeTmp = String.valueOf(2);
        mRecordModeList.add(strTmp);
        mRecordModeMap.put(strTmp, modeTmp);
        
        strTmp = getString(R.string.time_and_alarm_record);
        modeTmp = String.valueOf(3);
        mRecordModeList.add(strTmp);
        mRecordModeMap.put(strTmp, modeTmp);

        /*初始化星期列表*/
        mWeekList.clear();
        mWeekMap.clear();
        
        // Weekday index 0 is the Monday label and 6 the Sunday label. These indexes select the
        // matching entry of a config's per-day schedule list.
        strTmp = getString(R.string.monday);
        modeTmp = String.valueOf(0);
        mWeekList.add(strTmp);
        mWeekMap.put(strTmp, modeTmp);
        
        strTmp = getString(R.string.tuesday);
        modeTmp = String.valueOf(1);
        mWeekList.add(strTmp);
        mWeekMap.put(strTmp, modeTmp);
        
        strTmp = getString(R.string.wednesday);
        modeTmp = String.valueOf(2);
        mWeekList.add(strTmp);
        mWeekMap.put(strTmp, modeTmp);
        
        strTmp = getString(R.string.thursday);
        modeTmp = String.valueOf(3);
        mWeekList.add(strTmp);
        mWeekMap.put(strTmp, modeTmp);
        
        strTmp = getString(R.string.friday);
        modeTmp = String.valueOf(4);
        mWeekList.add(strTmp);
        mWeekMap.put(strTmp, modeTmp);
        
        strTmp = getString(R.string.saturday);
        modeTmp = String.valueOf(5);
        mWeekList.add(strTmp);
        mWeekMap.put(strTmp, modeTmp);
        
        strTmp = getString(R.string.sunday);
        modeTmp = String.valueOf(6);
        mWeekList.add(strTmp);
        mWeekMap.put(strTmp, modeTmp);
        
        /*初始化开始时间，小时部分列表*/
        mHour4BeginTimeList.clear();
        mHour4BeginTimeMap.clear();
        // Begin hours are listed ascending 0..23, and each label equals its value, so "7" maps to
        // "7".
        for(int i = 0; i < 24; i++)
        {
            String value = String.valueOf(i);
            String key = "" + value;
            mHour4BeginTimeList.add(key);
            mHour4BeginTimeMap.put(key, value);
        }
        
        /*初始化开始时间，分钟部分列表*/
        mMinute4BeginTimeList.clear();
        mMinute4BeginTimeMap.clear();
        for(int i = 0; i < 60; i++)
        {
            String value = String.valueOf(i);
            String key = "" + value;
            mMinute4BeginTimeList.add(key);
            mMinute4BeginTimeMap.put(key, value);
        }
        
        /*初始化结束时间，小时部分列表*/
        mHour4EndTimeList.clear();
        mHour4EndTimeMap.clear();
        // End hours are listed descending, 23 first. Popup index 0 therefore gives "23" here but
        // "0" in the begin-hour list; the handler cases each use their own list, so the two orders
        // never mix.
        for(int i = 23; i >= 0; i--)
        {
            String value = String.valueOf(i);
            String key = "" + value;
            mHour4EndTimeList.add(key);
            mHour4EndTimeMap.put(key, value);
        }
        
        /*初始化结束时间，分钟部分列表*/
        mMinute4EndTimeList.clear();
        mMinute4EndTimeMap.clear();
        // End minutes are likewise listed descending, 59 down to 0.
        for(int i = 59; i >= 0; i--)
        {
            String value = String.valueOf(i);
            String key = "" + value;
            mMinute4EndTimeList.add(key);
            mMinute4EndTimeMap.put(key, value);
        }

        /*预录时间*/
        mPreRecordTimeList.clear();
        mPreRecordTimeMap.clear();
        
        // Pre-record values are in seconds: 0 for the localized "none" label, then 5 to 30 in
        // steps of 5.
        strTmp = getString(R.string.no_prerecord);
        modeTmp = String.valueOf(0);
        mPreRecordTimeList.add(strTmp);
        mPreRecordTimeMap.put(strTmp, modeTmp);
        
        modeTmp = String.valueOf(5);
        mPreRecordTimeList.add("5S");
        mPreRecordTimeMap.put("5S", modeTmp);
        
        modeTmp = String.valueOf(10);
        mPreRecordTimeList.add("10S");
        mPreRecordTimeMap.put("10S", modeTmp);
        
        modeTmp = String.valueOf(15);
        mPreRecordTimeList.add("15S");
        mPreRecordTimeMap.put("15S", modeTmp);
        
        modeTmp = String.valueOf(20);
        mPreRecordTimeList.add("20S");
        mPreRecordTimeMap.put("20S", modeTmp);

        modeTmp = String.valueOf(25);
        mPreRecordTimeList.add("25S");
        mPreRecordTimeMap.put("25S", modeTmp);
        
        modeTmp = String.valueOf(30);
        mPreRecordTimeList.add("30S");
        mPreRecordTimeMap.put("30S", modeTmp);

        /*录像延时*/
        mRecordDelayList.clear();
        mRecordDelayMap.clear();
        
        // Record-delay values are in seconds as well, with 0 for the localized "none" label.
        strTmp = getString(R.string.no_delayed);
        modeTmp = String.valueOf(0);
        mRecordDelayList.add(strTmp);
        mRecordDelayMap.put(strTmp, modeTmp);
        
        modeTmp = String.valueOf(5);
        mRecordDelayList.add("5S");
        mRecordDelayMap.put("5S", modeTmp);
        
        modeTmp = String.valueOf(20);
        mRecordDelayList.add("20S");
        mRecordDelayMap.put("20S", modeTmp);
        
        modeTmp = String.valueOf(30);
        mRecordDelayList.add("30S");
        mRecordDelayMap.put("30S", modeTmp);

        // Minute labels turn into seconds here: "1min" maps to "60", "2min" to "120", "5min" to
        // "300" and "10min" to "600".
        modeTmp = String.valueOf(60);
        mRecordDelayList.add("1min");
        mRecordDelayMap.put("1min", modeTmp);
        
        modeTmp = String.valueOf(120);
        mRecordDelayList.add("2min");
        mRecordDelayMap.put("2min", modeTmp);
        
        modeTmp = String.valueOf(300);
        mRecordDelayList.add("5min");
        mRecordDelayMap.put("5min", modeTmp);
        
        modeTmp = String.valueOf(600);
        mRecordDelayList.add("10min");
        mRecordDelayMap.put("10min", modeTmp);
    }
    
    /**
     * Shows the cached config of a channel for one weekday. Each stored number is turned back into
     * a label by searching the map values; a value with no matching label leaves that field's
     * previous text. The week field is set from the argument, not from the config.
     */
    public void DisplayRecordConfig(int curChan, int curDayOfWeek)
    {
        String strTmp;

        /*拼接通道号字符串*/
        strTmp = String.valueOf(curChan);
        strTmp = "CH" + strTmp;

        // The channel label is written before the cache lookup, so it appears even when the
        // channel has no config.
        mChannelTextView.setText(strTmp);
        
        /*查找保存的配置表*/
        RecordConfigParam recordConfigParam = mRecordConfigMap.get(String.valueOf(curChan));
        // Without a cached config or body, every other field keeps its earlier text.
        if(recordConfigParam == null || recordConfigParam.getBody() == null)
        {
            return;
        }
        
        /*录像模式*/
        strTmp = String.valueOf(recordConfigParam.getBody().getRecordMode());
        // Reverse lookup by value. Each map has unique values, so the first match found is the
        // only one, whatever the iteration order. A record mode of 3 shows the label stored with
        // "3".
        for (Map.Entry<String, String> entry : mRecordModeMap.entrySet())
        {
            String key    = entry.getKey();
            String value  = entry.getValue();
            
            if(key == null || value == null)
            {
                continue;
            }
            else if(value.equals(strTmp))
            {
                mRecordModeTextView.setText(key);
                break;
            }
        }

        /*星期*/
        strTmp = String.valueOf(curDayOfWeek);
        // This uses curDayOfWeek, not config data. An index outside 0..6 matches no entry and
        // leaves the week text as it was.
        for (Map.Entry<String, String> entry : mWeekMap.entrySet())
        {
            String key    = entry.getKey();
            String value  = entry.getValue();
            
            if(key == null || value == null)
            {
                continue;
            }
            else if(value.equals(strTmp))
            {
                mWeekTextView.setText(key);
                break;
            }
        }
        
        
        /*预录时间*/
        strTmp = String.valueOf(recordConfigParam.getBody().getPreRecordTime());
        // Pre-record seconds back to a label; 15 shows "15S".
        for (Map.Entry<String, String> entry : mPreRecordTimeMap.entrySet())
        {
            String key    = entry.getKey();
            String value  = entry.getValue();
            
            if(key == null || value == null)
            {
                continue;
            }
            else if(value.equals(strTmp))
            {
                mPreRecordTimeTextView.setText(key);
                break;
            }
        }
        
        /*录像延时*/
        strTmp = String.valueOf(recordConfigParam.getBody().getRecordTime());
        // Record delay in seconds back to a label; 120 shows "2min", while a value not in the
        // list, such as 45, leaves the old text.
        for (Map.Entry<String, String> entry : mRecordDelayMap.entrySet())
        {
            String key    = entry.getKey();
            String value  = entry.getValue();
            
            if(key == null || value == null)
            {
                continue;
            }
            else if(value.equals(strTmp))
            {
                mRecordDelayTextView.setText(key);
                break;
            }
        }
        
        /*录像时间段*/
        List<List<List<Integer>>> listTmp = recordConfigParam.getBody().getRecordSched();
        // If the schedule has no entry for the requested day, the scalar fields are shown but the
        // time fields keep whatever they held before.
        if(null ==listTmp || listTmp.size() <= 0 || listTmp.size() <= curDayOfWeek)
        {
            return;
        }
        
        /*录像配置*/
        List<List<Integer>> listChanConfig = listTmp.get(curDayOfWeek);
        if(null == listChanConfig)
        {
        }
        else
        {
            /*按照星期来显示*/
            showRecordSched(listChanConfig);
        }
    }
    
    /**
     * Writes one day's schedule into the 32 time fields. The day list must hold at least eight
     * segments, each with at least four numbers in the order begin hour, begin minute, end hour,
     * end minute. A shorter list throws IndexOutOfBoundsException partway through, leaving earlier
     * fields updated.
     */
    public void showRecordSched(List<List<Integer>> listChanConfig)
    {
        /*第一时间段*/
        mTime11TextView.setText("" + String.valueOf(listChanConfig.get(0).get(0)));
        mTime12TextView.setText("" + String.valueOf(listChanConfig.get(0).get(1)));
        mTime13TextView.setText("" + String.valueOf(listChanConfig.get(0).get(2)));
        mTime14TextView.setText("" + String.valueOf(listChanConfig.get(0).get(3)));
        
        /*第二时间段*/
        mTime21TextView.setText("" + String.valueOf(listChanConfig.get(1).get(0)));
        mTime22TextView.setText("" + String.valueOf(listChanConfig.get(1).get(1)));
        mTime23TextView.setText("" + String.valueOf(listChanConfig.get(1).get(2)));
        mTime24TextView.setText("" + String.valueOf(listChanConfig.get(1).get(3)));
   
        /*第三时间段*/
        mTime31TextView.setText("" + String.valueOf(listChanConfig.get(2).get(0)));
        mTime32TextView.setText("" + String.valueOf(listChanConfig.get(2).get(1)));
        mTime33TextView.setText("" + String.valueOf(listChanConfig.get(2).get(2)));
        mTime34TextView.setText("" + String.valueOf(listChanConfig.get(2).get(3)));

        /*第四时间段*/
        mTime41TextView.setText("" + String.valueOf(listChanConfig.get(3).get(0)));
        mTime42TextView.setText("" + String.valueOf(listChanConfig.get(3).get(1)));
        mTime43TextView.setText("" + String.valueOf(listChanConfig.get(3).get(2)));
        mTime44TextView.setText("" + String.valueOf(listChanConfig.get(3).get(3)));
        
        /*第五时间段*/
        mTime51TextView.setText("" + String.valueOf(listChanConfig.get(4).get(0)));
        mTime52TextView.setText("" + String.valueOf(listChanConfig.get(4).get(1)));
        mTime53TextView.setText("" + String.valueOf(listChanConfig.get(4).get(2)));
        mTime54TextView.setText("" + String.valueOf(listChanConfig.get(4).get(3)));
        
        /*第六时间段*/
        mTime61TextView.setText("" + String.valueOf(listChanConfig.get(5).get(0)));
        mTime62TextView.setText("" + String.valueOf(listChanConfig.get(5).get(1)));
        mTime63TextView.setText("" + String.valueOf(listChanConfig.get(5).get(2)));
        mTime64TextView.setText("" + String.valueOf(listChanConfig.get(5).get(3)));
        
        /*第七时间段*/
        mTime71TextView.setText("" + String.valueOf(listChanConfig.get(6).get(0)));
        mTime72TextView.setText("" + String.valueOf(listChanConfig.get(6).get(1)));
        mTime73TextView.setText("" + String.valueOf(listChanConfig.get(6).get(2)));
        mTime74TextView.setText("" + String.valueOf(listChanConfig.get(6).get(3)));
        
        /*第八时间段*/
        mTime81TextView.setText("" + String.valueOf(listChanConfig.get(7).get(0)));
        mTime82TextView.setText("" + String.valueOf(listChanConfig.get(7).get(1)));
        mTime83TextView.setText("" + String.valueOf(listChanConfig.get(7).get(2)));
        mTime84TextView.setText("" + String.valueOf(listChanConfig.get(7).get(3)));
    }

    /**
     * Builds a full week schedule for saving: the shown day's eight segments come from the time
     * fields, and every other day is copied from the cached config. It returns null, without
     * sending anything, when the channel has no cached schedule or the day is out of range. It
     * also returns null, with a toast, when any segment has a begin time that is not before its
     * end time.
     */
    public List<List<List<Integer>>> getRecordSched(int channel, int dayOfWeek)
    {
        int tmpBegin = 0;
        int tmpEnd = 0;
        RecordConfigParam recordConfigParam = mRecordConfigMap.get(String.valueOf(channel));
        // With no cached config or schedule, control goes to the final return null.
        if(recordConfigParam == null || recordConfigParam.getBody() == null || recordConfigParam.getBody().getRecordSched() == null)
        {
        }
        else
        {
            /*所有星期的配置*/
            List<List<List<Integer>>> recordSched = recordConfigParam.getBody().getRecordSched();
            // A day index at or beyond the cached schedule length, for example 6 against a
            // five-entry list, is rejected.
            if(null ==recordSched || recordSched.size() <= dayOfWeek)
            {
                return null;
            }
            else
            {
                List<List<Integer>> listChanConfig = new ArrayList<>();
                
                /*取出界面里的内容*/
                /*第一时间段*/
                tmpBegin = Integer.valueOf(mTime11TextView.getText().toString())*100 + Integer.valueOf(mTime12TextView.getText().toString());
                tmpEnd   = Integer.valueOf(mTime13TextView.getText().toString())*100 + Integer.valueOf(mTime14TextView.getText().toString());
                // A segment of 0:00 to 0:00 (both packed values 0) is stored as it is instead of
                // being rejected.
                if(tmpBegin == 0 && tmpEnd == 0)
                {
                    List<Integer> configTmp = new ArrayList<>();
                    
                    // The values are read back through the label maps. Because labels equal
                    // values, "8" turns into 8; a text that is not a map key would make
                    // Integer.valueOf fail on null.
                    configTmp.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime11TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime12TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mHour4EndTimeMap.get(mTime13TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime14TextView.getText().toString())));

                    listChanConfig.add(configTmp);
                }
                else
                {
                    // Start times equal to or after the end are rejected. 18:00 to 9:00 packs to
                    // 1800 >= 900, and 10:00 to 10:00 to 1000 >= 1000. The first failing segment,
                    // in order 1 to 8, names itself in the toast and ends the method.
                    if(tmpBegin >= tmpEnd)
                    {
                        AppUtil.showToast(getString(R.string.time_segment_describe_v1) + getString(R.string.smart_string_starttime_stoptime));
                        return null;
                    }
                    else
                    {
                        List<Integer> configTmp = new ArrayList<>();
                        
                        configTmp.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime11TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime12TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mHour4EndTimeMap.get(mTime13TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime14TextView.getText().toString())));
    
                        listChanConfig.add(configTmp);
                    }
                }
                
                /*第二时间段*/
                tmpBegin = Integer.valueOf(mTime21TextView.getText().toString())*100 + Integer.valueOf(mTime22TextView.getText().toString());
                tmpEnd   = Integer.valueOf(mTime23TextView.getText().toString())*100 + Integer.valueOf(mTime24TextView.getText().toString());
                if(tmpBegin == 0 && tmpEnd == 0)
                {
                    List<Integer> configTmp = new ArrayList<>();
                    
                    configTmp.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime21TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime22TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mHour4EndTimeMap.get(mTime23TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime24TextView.getText().toString())));

                    listChanConfig.add(configTmp);
                }
                else
                {
                    if(tmpBegin >= tmpEnd)
                    {
                        AppUtil.showToast(getString(R.string.time_segment_describe_v2) + getString(R.string.smart_string_starttime_stoptime));
                        return null;
                    }
                    else
                    {
                        List<Integer> configTmp = new ArrayList<>();

                        configTmp.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime21TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime22TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mHour4EndTimeMap.get(mTime23TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime24TextView.getText().toString())));

                        listChanConfig.add(configTmp);
                    }
                }
                
                /*第三时间段*/
                tmpBegin = Integer.valueOf(mTime31TextView.getText().toString())*100 + Integer.valueOf(mTime32TextView.getText().toString());
                tmpEnd   = Integer.valueOf(mTime33TextView.getText().toString())*100 + Integer.valueOf(mTime34TextView.getText().toString());
                if(tmpBegin == 0 && tmpEnd == 0)
                {
                    List<Integer> configTmp = new ArrayList<>();
                    
                    configTmp.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime31TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime32TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mHour4EndTimeMap.get(mTime33TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime34TextView.getText().toString())));

                    listChanConfig.add(configTmp);
                }
                else
                {
                    if(tmpBegin >= tmpEnd)
                    {
                        AppUtil.showToast(getString(R.string.time_segment_describe_v3) + getString(R.string.smart_string_starttime_stoptime));
                        return null;
                    }
                    else
                    {
                        List<Integer> configTmp = new ArrayList<>();

                        configTmp.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime31TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime32TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mHour4EndTimeMap.get(mTime33TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime34TextView.getText().toString())));

                        listChanConfig.add(configTmp);
                    }
                }
                
                /*第四时间段*/
                tmpBegin = Integer.valueOf(mTime41TextView.getText().toString())*100 + Integer.valueOf(mTime42TextView.getText().toString());
                tmpEnd   = Integer.valueOf(mTime43TextView.getText().toString())*100 + Integer.valueOf(mTime44TextView.getText().toString());
                if(tmpBegin == 0 && tmpEnd == 0)
                {
                    List<Integer> configTmp = new ArrayList<>();
                    
                    configTmp.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime41TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime42TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mHour4EndTimeMap.get(mTime43TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime44TextView.getText().toString())));

                    listChanConfig.add(configTmp);
                }
                else
                {
                    if(tmpBegin >= tmpEnd)
                    {
                        AppUtil.showToast(getString(R.string.time_segment_describe_v4) + getString(R.string.smart_string_starttime_stoptime));
                        return null;
                    }
                    else
                    {
                        List<Integer> configTmp = new ArrayList<>();

                        configTmp.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime41TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime42TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mHour4EndTimeMap.get(mTime43TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime44TextView.getText().toString())));

                        listChanConfig.add(configTmp);
                    }
                }
                
                /*第五时间段*/
                tmpBegin = Integer.valueOf(mTime51TextView.getText().toString())*100 + Integer.valueOf(mTime52TextView.getText().toString());
                tmpEnd   = Integer.valueOf(mTime53TextView.getText().toString())*100 + Integer.valueOf(mTime54TextView.getText().toString());
                if(tmpBegin == 0 && tmpEnd == 0)
                {
                    List<Integer> configTmp = new ArrayList<>();
                    
                    configTmp.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime51TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime52TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mHour4EndTimeMap.get(mTime53TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime54TextView.getText().toString())));

                    listChanConfig.add(configTmp);
                }
                else
                {
                    if(tmpBegin >= tmpEnd)
                    {
                        AppUtil.showToast(getString(R.string.time_segment_describe_v5) + getString(R.string.smart_string_starttime_stoptime));
                        return null;
                    }
                    else
                    {
                        List<Integer> configTmp = new ArrayList<>();

                        configTmp.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime51TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime52TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mHour4EndTimeMap.get(mTime53TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime54TextView.getText().toString())));

                        listChanConfig.add(configTmp);
                    }
                }
                
                /*第六时间段*/
                tmpBegin = Integer.valueOf(mTime61TextView.getText().toString())*100 + Integer.valueOf(mTime62TextView.getText().toString());
                tmpEnd   = Integer.valueOf(mTime63TextView.getText().toString())*100 + Integer.valueOf(mTime64TextView.getText().toString());
                if(tmpBegin == 0 && tmpEnd == 0)
                {
                    List<Integer> configTmp = new ArrayList<>();
                    
                    configTmp.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime61TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime62TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mHour4EndTimeMap.get(mTime63TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime64TextView.getText().toString())));

                    listChanConfig.add(configTmp);
                }
                else
                {
                    if(tmpBegin >= tmpEnd)
                    {
                        AppUtil.showToast(getString(R.string.time_segment_describe_v6) + getString(R.string.smart_string_starttime_stoptime));
                        return null;
                    }
                    else
                    {
                        List<Integer> configTmp = new ArrayList<>();

                        configTmp.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime61TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime62TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mHour4EndTimeMap.get(mTime63TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime64TextView.getText().toString())));

                        listChanConfig.add(configTmp);
                    }
                }
                
                /*第七时间段*/
                tmpBegin = Integer.valueOf(mTime71TextView.getText().toString())*100 + Integer.valueOf(mTime72TextView.getText().toString());
                tmpEnd   = Integer.valueOf(mTime73TextView.getText().toString())*100 + Integer.valueOf(mTime74TextView.getText().toString());
                if(tmpBegin == 0 && tmpEnd == 0)
                {
                    List<Integer> configTmp = new ArrayList<>();
                    
                    configTmp.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime71TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime72TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mHour4EndTimeMap.get(mTime73TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime74TextView.getText().toString())));

                    listChanConfig.add(configTmp);
                }
                else
                {
                    if(tmpBegin >= tmpEnd)
                    {
                        AppUtil.showToast(getString(R.string.time_segment_describe_v7) + getString(R.string.smart_string_starttime_stoptime));
                        return null;
                    }
                    else
                    {
                        List<Integer> configTmp = new ArrayList<>();

                        configTmp.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime71TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime72TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mHour4EndTimeMap.get(mTime73TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime74TextView.getText().toString())));

                        listChanConfig.add(configTmp);
                    }
                }
                
                /*第八时间段*/
                tmpBegin = Integer.valueOf(mTime81TextView.getText().toString())*100 + Integer.valueOf(mTime82TextView.getText().toString());
                tmpEnd   = Integer.valueOf(mTime83TextView.getText().toString())*100 + Integer.valueOf(mTime84TextView.getText().toString());
                if(tmpBegin == 0 && tmpEnd == 0)
                {
                    List<Integer> configTmp = new ArrayList<>();
                    
                    configTmp.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime81TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime82TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mHour4EndTimeMap.get(mTime83TextView.getText().toString())));
                    configTmp.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime84TextView.getText().toString())));

                    listChanConfig.add(configTmp);
                }
                else
                {
                    if(tmpBegin >= tmpEnd)
                    {
                        AppUtil.showToast(getString(R.string.time_segment_describe_v8) + getString(R.string.smart_string_starttime_stoptime));
                        return null;
                    }
                    else
                    {
                        List<Integer> configTmp = new ArrayList<>();

                        configTmp.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime81TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime82TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mHour4EndTimeMap.get(mTime83TextView.getText().toString())));
                        configTmp.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime84TextView.getText().toString())));

                        listChanConfig.add(configTmp);
                    }
                }
                
                // Copies the cached week and swaps in the freshly read day. With seven cached days
                // and dayOfWeek 2, the result holds the cached days 0, 1 and 3 to 6 plus the new
                // day at index 2.
                List<List<List<Integer>>> recordConfig = new ArrayList<>();
                for(int i = 0; i < recordSched.size(); i++)
                {
                    if(dayOfWeek == i)
                    {
                        recordConfig.add(listChanConfig);
                    }
                    else
                    {
                        recordConfig.add(recordSched.get(i));
                    }
                }
                
                // The outer list is new, but the untouched days are the same inner lists held in
                // the cached config.
                return recordConfig;
            }
        }
        
        // Reached only when the cached config, its body or its schedule is missing.
        return null;
    }
    
    /**
     * Gathers every field, turns labels into values, builds the schedule and sends it with command
     * 22. Every early exit clears mCanDoFlag, the guard set by the save click; after a send the
     * guard stays set until a reply arrives or the request times out.
     */
    public void onModifyConfig()
    {
        /*获取用户ID*/
        long nUserID = CloudEyeAPP.getUserId(mDevUid);
        // A user id of 0 means no request can be sent; the save is dropped with no message beyond
        // releasing the guard.
        if(nUserID == 0)
        {
            mCanDoFlag = false;
        }
        else
        {
            /*获取通道号*/
            String strTmp = mChannelMap.get(mChannelTextView.getText().toString());
            // A channel label missing from the map leaves 0xffff, which finds no cached config, so
            // getRecordSched returns null and nothing is sent.
            int channel = 0xffff;
            if(strTmp != null)
            {
                channel = Integer.valueOf(strTmp);
            }
            
            /*获取录像模式*/
            strTmp = mRecordModeMap.get(mRecordModeTextView.getText().toString());
            // Every other field falls back to 0 when its label is not found in its map.
            int recordMode = (strTmp != null)? Integer.valueOf(strTmp) : 0;
            
            /*获取星期*/
            strTmp = mWeekMap.get(mWeekTextView.getText().toString());
            int dayOfWeek = (strTmp != null)? Integer.valueOf(strTmp) : 0;
            
            /*获取预录*/
            strTmp = mPreRecordTimeMap.get(mPreRecordTimeTextView.getText().toString());
            int preRecordTime = (strTmp != null)? Integer.valueOf(strTmp) : 0;
            
            /*获取录像延时*/
            strTmp = mRecordDelayMap.get(mRecordDelayTextView.getText().toString());
            int recordTime = (strTmp != null)? Integer.valueOf(strTmp) : 0;

            /*获取时间表*/
            List<List<List<Integer>>> recordSched = getRecordSched(channel,dayOfWeek);
            // Saving sends only the day currently shown, merged with cached data for the rest.
            // Edits on another day reach the cache only through the week handler case.
            if(null == recordSched)
            {
                mCanDoFlag = false;

                LogUtils.i("getRecordSched[" + channel +":"+ dayOfWeek + "] Failed");
            }
            else
            {
                /*更新配置*/
                alterRecordConfig(nUserID, CloudEyeAPI.CloudSdk_Set_RemoteRecordConfig, channel, recordMode, preRecordTime, recordTime, recordSched);
            }
        }
    }

    /**
     * Same as the back button: finish, then show the closing dialog that onPause dismisses.
     */
    @Override
    public void onBackPressed()
    {
        finish();

        ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_destroy));
    }

    /**
     * Poll loop for device replies. Each packet's header gives the sequence number, result and
     * command. A packet whose sequence number is not pending is skipped; a matched one is removed
     * from mRequestMap and handled by opt. UI work is handed to mRecordConfigHandler, never done
     * on this thread.
     */
    public class ResponseThread implements Runnable
    {
        @Override
        public void run()
        {
            int nSeqNo = 0;
            int result = 0;
            int cmd = 0;

            String seqno = null;
            
            String strPacket = null;

            RequestParam requestParam = null;
            
            // The run flag is checked once per packet, so after stopResponseThread clears it the
            // loop ends only once the current GetResponse call returns.
            while(mResposeThreadFlag)
            {
                /*获取响应信息*/
                strPacket = CloudEyeAPI.GetResponse(40);
                
                // Empty polls repeat at once without a sleep, so how often this loops depends only
                // on how long GetResponse blocks.
                if(null == strPacket || TextUtils.isEmpty(strPacket))
                {
                    /*获取频繁，没有就立即再次获取*/
                    continue;
                }
                
                
                // Only the header is read here; the same packet is parsed again as a different
                // class by OnRecordConfigRes when its payload is needed.
                Responsev2Param response = Responsev2Param.parse(strPacket);
                if(null == response)
                {
                    continue;
                }
                
                /*SeqNo查询请求包*/
                nSeqNo = response.getHeader().getSeqNo();
                
                /*查询结果*/
                result = response.getHeader().getResult();

                /*回复命令*/
                cmd = response.getHeader().getCmd();
                
                seqno = String.valueOf(nSeqNo);
                // Lookup and removal happen under one lock hold, so CheckRequestThread cannot
                // expire the entry in between and no reply is handled twice.
                mLock4RequestMap.lock();
                requestParam = mRequestMap.get(seqno);
                // Unknown sequence numbers belong to no request from this screen or have already
                // expired; the lock is released before continuing.
                if(null == requestParam)
                {
                    mLock4RequestMap.unlock();
                    continue;
                }
                
                mRequestMap.remove(seqno);
                mLock4RequestMap.unlock();

                // Opt 15 comes from getRecordConfig and opt 19 from alterRecordConfig. Other opts
                // are removed from the map and otherwise ignored.
                switch(requestParam.getOpt())
                {
                    /*获取录像配置*/
                    case 15:
                    {
                        LogUtils.e(AppUtil.getTopStackInfo() + "OnRecordConfigRes Result[" + result + ":" + cmd + strPacket +  "]");

                        // The payload is decoded only when the result is 0 and the command is
                        // CloudSdk_Message_TranControl; any other reply is logged and dropped.
                        if(result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControl)
                        {
                            OnRecordConfigRes(strPacket);
                        }
                        break;
                    }

                    /*修改录像配置*/
                    case 19:
                    {
                        LogUtils.e(AppUtil.getTopStackInfo() + "OnAlterRecordConfigRes Result[" + result + ":" + cmd + strPacket +  "]");

                        // A successful alter reply posts 259, which shows the success toast. A
                        // failed one shows nothing, but the guard is still released below.
                        if(result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControl)
                        {
                            Message message = new Message();
                            message.what = 259;
                            mRecordConfigHandler.sendMessage(message);
                        }
                        break;
                    }
                    
                    default:
                    {
                        break;
                    }
                }
                
                // Any matched reply, successful or not and of either opt, releases the save guard.
                mCanDoFlag = false;
            }

            // Set only after the loop ends; stopResponseThread waits for this flag.
            mResposeThreadExitFlag = true;
        }
    }
    
    /**
     * Timeout sweeper. About once a second it increments the counter of every pending request and
     * removes those whose counter has passed MAX_RETRY_TIME, releasing the save guard. The whole
     * sweep runs under mLock4RequestMap so it never overlaps a reply match.
     */
    public class CheckRequestThread implements Runnable
    {
        @Override
        public void run()
        {
            while(mCheckResponseThreadFlag)
            {
                int time = 0;

                RequestParam requestParam = null;
                
                // Expired keys are gathered first and removed in a second loop after the scan.
                ConcurrentHashMap<String, RequestParam> windowsRemoveMap = new ConcurrentHashMap<String, RequestParam>();
                
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet())
                {
                    String key                 = entry.getKey();
                    requestParam                 = entry.getValue();
                    
                    // Counter trace: a new request has 0 and is raised each pass up to 46. On the
                    // pass that finds 46 > 45 it is moved to the removal set.
                    time = requestParam.getTime();
                    if(time > MAX_RETRY_TIME)
                    {
                        windowsRemoveMap.put(key,requestParam);

                        // A timed-out request releases the save guard even if it was a config
                        // fetch.
                        mCanDoFlag = false;
                    }
                    else
                    {
                        time++;
                        requestParam.setTime(time);
                        // The counter is changed on the stored object itself, so replace writes
                        // back that same instance.
                        mRequestMap.replace(key, requestParam);
                    }
                }
                
                for (Map.Entry<String, RequestParam> entry : windowsRemoveMap.entrySet())
                {
                    String key                    = entry.getKey();
                    mRequestMap.remove(key);
                }
                mLock4RequestMap.unlock();

                try
                {
                    // Sets the pace for the timeout counter, and also delays how quickly
                    // stopResponseThread sees this thread finish.
                    Thread.sleep(1000);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            
            // Set only after the loop ends; stopResponseThread waits for this flag.
            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * Runs on the UI thread and applies everything that touches views or the config cache. Picker
     * cases read the chosen index from the "ChanNo" bundle key and index the list that was given
     * to the popup with the same code. 217 carries fetched config JSON, and 259 reports a
     * successful save.
     */
    private class RecordConfigHandler extends Handler {
        private final WeakReference<RecordConfigActivity> recordConfigActivity;
        
        public RecordConfigHandler(RecordConfigActivity activity)
        {
            recordConfigActivity = new WeakReference<RecordConfigActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            int what = msg.what;

            switch (what)
            {
                /*修改成功*/
                case 259:
                {
                    // Posted by ResponseThread after a successful reply to a request with opt 19.
                    AppUtil.showToast(getString(R.string.alter_config_succ));
                    break;
                }
                
                /*选择通道*/
                case 512:
                {
                    // Channel picked. The label changes at once, but the other fields show the old
                    // channel's values until the fetched config arrives as message 217.
                    Bundle bundle = msg.getData();
                    
                    mChannelTextView.setText(mChannelList.get(bundle.getInt("ChanNo")));
                    
                    /*获取通道号*/
                    String strTmp = mChannelMap.get(mChannelTextView.getText().toString());
                    if(strTmp != null)
                    {
                        // mCurChan is updated before the request, even if the device turns out to
                        // be offline.
                        mCurChan = Integer.valueOf(strTmp);

                        /*获取UID*/
                        long nUserID = CloudEyeAPP.getUserId(mDevUid);
                        // Without a user id nothing is fetched; the user sees a toast and the
                        // label shows the new channel.
                        if(nUserID == 0)
                        {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        }
                        else
                        {
                            /*获取录像计划*/
                            getRecordConfig(nUserID, CloudEyeAPI.CloudSdk_Get_RemoteRecordConfig, mCurChan);
                        }
                    }
                    break;
                }

                /*收到录像配置*/
                case 217:
                {
                    /*从网络获取配置信息*/
                    Gson gson = new Gson();
                    
                    // msg.obj is the decoded JSON string from OnRecordConfigRes. A config without
                    // a body or a schedule is dropped, leaving the screen unchanged.
                    RecordConfigParam recordConfigParam = gson.fromJson(msg.obj.toString(), RecordConfigParam.class);
                    if(recordConfigParam == null || recordConfigParam.getBody() == null || recordConfigParam.getBody().getRecordSched() == null)
                    {
                        break;
                    }
                    else
                    {
                        /*从网络获取通道号*/
                        mCurChan = recordConfigParam.getBody().getChannel();
                        // mCurChan follows the channel named in the reply, not the one last picked
                        // in the popup.
                        String strChan = String.valueOf(mCurChan);
                        
                        // Either branch leaves the new config stored under the channel key; it
                        // then redraws with weekday index 0.
                        Object oRead = mRecordConfigMap.get(strChan);
                        if(null == oRead)
                        {
                            mRecordConfigMap.put(strChan, recordConfigParam);
                        }
                        else
                        {
                            mRecordConfigMap.replace(strChan, recordConfigParam);
                        }

                        /*默认显示周一*/
                        mPreDayOfWeek = 0;
                        DisplayRecordConfig(mCurChan, 0x0);
                    }
                    
                    
                    break;
                }

                /*选择星期*/
                case 536:
                {
                    // Weekday picked. The currently shown day is saved into the cache before the
                    // picked day is loaded, so switching days keeps unsaved edits.
                    Bundle bundle = msg.getData();
                    
                    // The label is set first because the lookup below reads the day index back
                    // from this text.
                    mWeekTextView.setText(mWeekList.get(bundle.getInt("ChanNo")));
                    
                    /*获取通道号*/
                    String strChan = mChannelMap.get(mChannelTextView.getText().toString());
                    if(strChan == null)
                    {
                        strChan = String.valueOf(0xffff);
                    }
                    
                    /*获取星期*/
                    String strWeek = mWeekMap.get(mWeekTextView.getText().toString());
                    
                    /*星期发生变化*/
                    if(mPreDayOfWeek != Integer.valueOf(strWeek))
                    {
                        /*保存上一次修改的星期配置*/
                        List<List<List<Integer>>> recordConfig = getRecordSched(Integer.valueOf(strChan),mPreDayOfWeek);
                        // A null means the shown day failed the begin-before-end check or the
                        // channel has no cache; getRecordSched has already shown any toast, and
                        // the cache keeps its earlier schedule for that day.
                        if(null == recordConfig)
                        {
                        }
                        else
                        {
                            RecordConfigParam recordConfigParam = mRecordConfigMap.get(strChan);
                            if(null == recordConfigParam)
                            {
                            }
                            else
                            {
                                // Replaces the cached schedule with the merged week, which carries
                                // the edited day at index mPreDayOfWeek.
                                recordConfigParam.getBody().setRecordSched(recordConfig);
                                mRecordConfigMap.replace(strChan, recordConfigParam);
                            }
                        }
                    }
                    
                    /*改变当前星期*/
                    mPreDayOfWeek = Integer.valueOf(strWeek);

                    // From here the picked day is loaded from the cache into the time fields;
                    // mPreDayOfWeek already points at it.
                    RecordConfigParam recordConfigParam = mRecordConfigMap.get(strChan);
                    if(recordConfigParam == null || recordConfigParam.getBody() == null || recordConfigParam.getBody().getRecordSched() == null)
                    {
                        break;
                    }
                    else
                    {
                        /*快速加载录像设置*/
                        List<List<List<Integer>>> tmpChan = recordConfigParam.getBody().getRecordSched();
                        // A schedule with no entry for the picked day leaves the time fields
                        // showing the previous day's values.
                        if(null ==tmpChan || tmpChan.size() <= 0 || tmpChan.size() <= Integer.valueOf(strWeek))
                        {
                            break;
                        }
                        
                        /*录像配置*/
                        List<List<Integer>> tmpDay = tmpChan.get(Integer.valueOf(strWeek));
                        if(null == tmpDay)
                        {
                            break;
                        }
                        else
                        {
                            // The scalar fields are not redrawn here; only the time fields change
                            // with the day.
                            showRecordSched(tmpDay);
                        }
                    }
                    
                    break;
                }
                
                /*选择录像模式*/
                case 535:
                {
                    // Selection only changes the text; the value is read from the label when
                    // saving.
                    Bundle bundle = msg.getData();
                    
                    mRecordModeTextView.setText(mRecordModeList.get(bundle.getInt("ChanNo")));
                    break;
                }
                
                /*选择预录时间*/
                case 569:
                {
                    // The pre-record label is turned into seconds only by onModifyConfig.
                    Bundle bundle = msg.getData();
                    
                    mPreRecordTimeTextView.setText(mPreRecordTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }
                
                /*选择录像延时*/
                case 570:
                {
                    // The record-delay label is likewise turned into seconds only when saving.
                    Bundle bundle = msg.getData();
                    
                    mRecordDelayTextView.setText(mRecordDelayList.get(bundle.getInt("ChanNo")));
                    break;
                }
                
                /*选择各时间段的时、分*/
                case 537:
                {
                    // Each time case updates one field only. Begin and end times are checked
                    // against each other only in getRecordSched, so the screen can briefly show an
                    // end before its begin.
                    Bundle bundle = msg.getData();
                    
                    mTime11TextView.setText(mHour4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 538:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime12TextView.setText(mMinute4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 539:
                {
                    Bundle bundle = msg.getData();
                    
                    // End-hour index from the descending list: index 0 shows "23" and index 23
                    // shows "0".
                    mTime13TextView.setText(mHour4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 540:
                {
                    Bundle bundle = msg.getData();
                    
                    // End-minute index from the descending list: index 0 shows "59".
                    mTime14TextView.setText(mMinute4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 541:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime21TextView.setText(mHour4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 542:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime22TextView.setText(mMinute4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 543:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime23TextView.setText(mHour4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 544:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime24TextView.setText(mMinute4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 545:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime31TextView.setText(mHour4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 546:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime32TextView.setText(mMinute4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 547:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime33TextView.setText(mHour4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 548:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime34TextView.setText(mMinute4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 549:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime41TextView.setText(mHour4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 550:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime42TextView.setText(mMinute4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 551:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime43TextView.setText(mHour4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 552:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime44TextView.setText(mMinute4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 553:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime51TextView.setText(mHour4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 554:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime52TextView.setText(mMinute4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 555:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime53TextView.setText(mHour4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 556:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime54TextView.setText(mMinute4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 557:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime61TextView.setText(mHour4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 558:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime62TextView.setText(mMinute4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 559:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime63TextView.setText(mHour4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 560:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime64TextView.setText(mMinute4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 561:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime71TextView.setText(mHour4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 562:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime72TextView.setText(mMinute4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 563:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime73TextView.setText(mHour4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 564:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime74TextView.setText(mMinute4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 565:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime81TextView.setText(mHour4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 566:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime82TextView.setText(mMinute4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 567:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime83TextView.setText(mHour4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                case 568:
                {
                    Bundle bundle = msg.getData();
                    
                    mTime84TextView.setText(mMinute4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                }

                // Codes not listed here are ignored.
                default:
                {
                    break;
                }
            }
        }
    }
    /*
     OnClickListener for show time list
     */
    LinearLayout mTime11LinearLayout;
    LinearLayout mTime12LinearLayout;
    LinearLayout mTime13LinearLayout;
    LinearLayout mTime14LinearLayout;

    LinearLayout mTime21LinearLayout;
    LinearLayout mTime22LinearLayout;
    LinearLayout mTime23LinearLayout;
    LinearLayout mTime24LinearLayout;
    
    LinearLayout mTime31LinearLayout;
    LinearLayout mTime32LinearLayout;
    LinearLayout mTime33LinearLayout;
    LinearLayout mTime34LinearLayout;
    
    LinearLayout mTime41LinearLayout;
    LinearLayout mTime42LinearLayout;
    LinearLayout mTime43LinearLayout;
    LinearLayout mTime44LinearLayout;
    
    LinearLayout mTime51LinearLayout;
    LinearLayout mTime52LinearLayout;
    LinearLayout mTime53LinearLayout;
    LinearLayout mTime54LinearLayout;
    
    LinearLayout mTime61LinearLayout;
    LinearLayout mTime62LinearLayout;
    LinearLayout mTime63LinearLayout;
    LinearLayout mTime64LinearLayout;
    
    LinearLayout mTime71LinearLayout;
    LinearLayout mTime72LinearLayout;
    LinearLayout mTime73LinearLayout;
    LinearLayout mTime74LinearLayout;
    
    LinearLayout mTime81LinearLayout;
    LinearLayout mTime82LinearLayout;
    LinearLayout mTime83LinearLayout;
    LinearLayout mTime84LinearLayout;
    
    /**
     * Rows that open the channel, mode, weekday, pre-record and record-delay popups.
     */
    LinearLayout mChannelLayout;
    LinearLayout mRecordModeLayout;
    LinearLayout mWeekLayout;
    LinearLayout mPreRecordLayout;
    LinearLayout mRecordDelayLayout;
    
    /*
     Layout
     */
    ImageView mBackImageView;
    /**
     * Save button; its click runs onModifyConfig behind the mCanDoFlag guard.
     */
    ImageView mSaveImageView;
    
    /**
     * These TextViews are both display and state. onModifyConfig reads values back by looking
     * their text up in the matching map, so their text must always be a label from the lists.
     */
    TextView mChannelTextView;
    TextView mRecordModeTextView;
    TextView mWeekTextView;
    TextView mPreRecordTimeTextView;
    TextView mRecordDelayTextView;
    
    /**
     * Time fields are named mTimeNK: N is the segment, 1 to 8, and K is 1 for begin hour, 2 for
     * begin minute, 3 for end hour and 4 for end minute. Field mTime23 is segment 2's end hour,
     * which is element 2 of index 1 in a day's schedule.
     */
    TextView mTime11TextView;
    TextView mTime12TextView;
    TextView mTime13TextView;
    TextView mTime14TextView;
    
    TextView mTime21TextView;
    TextView mTime22TextView;
    TextView mTime23TextView;
    TextView mTime24TextView;
    
    TextView mTime31TextView;
    TextView mTime32TextView;
    TextView mTime33TextView;
    TextView mTime34TextView;
    
    TextView mTime41TextView;
    TextView mTime42TextView;
    TextView mTime43TextView;
    TextView mTime44TextView;
    
    TextView mTime51TextView;
    TextView mTime52TextView;
    TextView mTime53TextView;
    TextView mTime54TextView;
    
    TextView mTime61TextView;
    TextView mTime62TextView;
    TextView mTime63TextView;
    TextView mTime64TextView;
    
    TextView mTime71TextView;
    TextView mTime72TextView;
    TextView mTime73TextView;
    TextView mTime74TextView;
    
    /**
     * Segment 8, codes 565 to 568, stored at index 7 of a day's schedule list.
     */
    TextView mTime81TextView;
    TextView mTime82TextView;
    TextView mTime83TextView;
    TextView mTime84TextView;
}
