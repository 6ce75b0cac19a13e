/*
 * Edits a weekly schedule of eight time segments per day, each segment stored as four numbers:
 * start hour, start minute, end hour, end minute. onCreate picks the source from the FROM_SOME
 * extra: one of four static per-channel maps kept by other screens, or JSON passed in the intent.
 * setWeek copies one day into the checkboxes and text cells, picker popups change single cells
 * through TheirtimeHandler, and getWeek checks the cells and stores the day in mWeekSaveMap. save
 * either writes the week back to a static map or sends it to a device through CloudEyeAPI, and a
 * thread running between onResume and onPause matches the device reply by sequence number.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.smartconfig.EbikeTime;
import com.ml.cloudEye4AIPlus.smartconfig.SmartConfigActivity;
import com.ml.cloudEye4AIPlus.smartconfig.SmartUtils;
import com.ml.cloudEye4AIPlus.smartconfig.TransControlV4Param;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

// 布撤防时间段
public class TheirtimeActivity2 extends BaseActivity implements View.OnClickListener{
    /**
     * Title-bar back arrow and save text. Both are routed to onClick, where back closes without
     * storing and save runs getWeek and then save.
     */
    ImageView mBackView;
    TextView mSaveTextView;
    
    /**
     * Weekday selector row and the label holding the current day's name. setWeek and getWeek find
     * the day index by comparing this text with mWeekLists, so the label must always hold one of
     * those exact strings or both fall back to index 0.
     */
    LinearLayout mWeekLayout;
    TextView mWeekTextView;
    
    /**
     * Cells of segment 0. In every mXY pair, X is the segment index 0..7 and Y the field: 1 start
     * hour, 2 start minute, 3 end hour, 4 end minute. The Layout is the row that opens a picker,
     * and the TextView holds the value as decimal text that getWeek parses with Integer.valueOf.
     */
    LinearLayout m01Layout;
    TextView m01TextView;
    LinearLayout m02Layout;
    TextView m02TextView;
    LinearLayout m03Layout;
    TextView m03TextView;
    LinearLayout m04Layout;
    TextView m04TextView;
    
    /**
     * Segment 1 cells, using the same field numbering as segment 0. Every segment has an exact
     * counterpart in the ids, checkboxes, covers, keys and message codes, so changing one segment
     * means changing all five places.
     */
    LinearLayout m11Layout;
    TextView m11TextView;
    LinearLayout m12Layout;
    TextView m12TextView;
    LinearLayout m13Layout;
    TextView m13TextView;
    LinearLayout m14Layout;
    TextView m14TextView;
    
    LinearLayout m21Layout;
    TextView m21TextView;
    LinearLayout m22Layout;
    TextView m22TextView;
    LinearLayout m23Layout;
    TextView m23TextView;
    LinearLayout m24Layout;
    TextView m24TextView;
    
    LinearLayout m31Layout;
    TextView m31TextView;
    LinearLayout m32Layout;
    TextView m32TextView;
    LinearLayout m33Layout;
    TextView m33TextView;
    LinearLayout m34Layout;
    TextView m34TextView;
    
    LinearLayout m41Layout;
    TextView m41TextView;
    LinearLayout m42Layout;
    TextView m42TextView;
    LinearLayout m43Layout;
    TextView m43TextView;
    LinearLayout m44Layout;
    TextView m44TextView;
    
    LinearLayout m51Layout;
    TextView m51TextView;
    LinearLayout m52Layout;
    TextView m52TextView;
    LinearLayout m53Layout;
    TextView m53TextView;
    LinearLayout m54Layout;
    TextView m54TextView;
    
    LinearLayout m61Layout;
    TextView m61TextView;
    LinearLayout m62Layout;
    TextView m62TextView;
    LinearLayout m63Layout;
    TextView m63TextView;
    LinearLayout m64Layout;
    TextView m64TextView;  
    
    LinearLayout m71Layout;
    TextView m71TextView;
    LinearLayout m72Layout;
    TextView m72TextView;
    LinearLayout m73Layout;
    TextView m73TextView;
    LinearLayout m74Layout;
    TextView m74TextView; 
    
    /**
     * One checkbox per segment, indexed by the segment digit. Checked means the segment is
     * enabled. onClick reads it before opening a picker, and getWeek reads it before rejecting a
     * start that is not before its end.
     */
    CheckBox mCheckBox0;
    CheckBox mCheckBox1;
    CheckBox mCheckBox2;
    CheckBox mCheckBox3;
    CheckBox mCheckBox4;
    CheckBox mCheckBox5;
    CheckBox mCheckBox6;
    CheckBox mCheckBox7;
    
    /**
     * Covers laid over each segment's cells, visible while the segment is unchecked. Calling
     * setOnClickListener, even with null, makes an Android view clickable, so a visible cover
     * takes the taps meant for the rows under it.
     */
    View mCover0Layout;
    View mCover1Layout;
    View mCover2Layout;
    View mCover3Layout;
    View mCover4Layout;
    View mCover5Layout;
    View mCover6Layout;
    View mCover7Layout;
    
    /**
     * Built when the activity is created on the main thread, so its messages run there. Both the
     * picker popups and ResponseThread post to it, which keeps every view update on the UI thread.
     */
    TheirtimeHandler mTheirtimeHandler = new TheirtimeHandler(this);
    /**
     * Bundle keys under which a picker returns the chosen string. Each key pairs with the MSG_
     * code of the same suffix. For example, segment 3's end hour uses key "set_time33" with what
     * 133, and the handler reads the key that matches the what it received.
     */
    String SET_WEEK = "set_week";
    String SET_TIME01 = "set_time01";
    String SET_TIME02 = "set_time02";
    String SET_TIME03 = "set_time03";
    String SET_TIME04 = "set_time04";
    
    String SET_TIME11 = "set_time11";
    String SET_TIME12 = "set_time12";
    String SET_TIME13 = "set_time13";
    String SET_TIME14 = "set_time14";
    
    String SET_TIME21 = "set_time21";
    String SET_TIME22 = "set_time22";
    String SET_TIME23 = "set_time23";
    String SET_TIME24 = "set_time24";
    
    String SET_TIME31 = "set_time31";
    String SET_TIME32 = "set_time32";
    String SET_TIME33 = "set_time33";
    String SET_TIME34 = "set_time34";
    
    String SET_TIME41 = "set_time41";
    String SET_TIME42 = "set_time42";
    String SET_TIME43 = "set_time43";
    String SET_TIME44 = "set_time44";
    
    String SET_TIME51 = "set_time51";
    String SET_TIME52 = "set_time52";
    String SET_TIME53 = "set_time53";
    String SET_TIME54 = "set_time54";
    
    String SET_TIME61 = "set_time61";
    String SET_TIME62 = "set_time62";
    String SET_TIME63 = "set_time63";
    String SET_TIME64 = "set_time64";
    
    String SET_TIME71 = "set_time71";
    String SET_TIME72 = "set_time72";
    String SET_TIME73 = "set_time73";
    String SET_TIME74 = "set_time74";
    
    /**
     * Codes follow 100 + 10 * segment + field. For example, MSG_SET_TIME52 = 100 + 50 + 2 = 152,
     * the start minute of segment 5, and 100 is the weekday choice. All codes, including
     * MSG_SAVE_SUCCEED and MSG_SAVE_FAILED, share one switch in TheirtimeHandler, so they must
     * stay distinct.
     */
    final int MSG_SET_WEEK = 100;
    final int MSG_SET_TIME01 = 101;
    final int MSG_SET_TIME02 = 102;
    final int MSG_SET_TIME03 = 103;
    final int MSG_SET_TIME04 = 104;
    
    final int MSG_SET_TIME11 = 111;
    final int MSG_SET_TIME12 = 112;
    final int MSG_SET_TIME13 = 113;
    final int MSG_SET_TIME14 = 114;
    
    final int MSG_SET_TIME21 = 121;
    final int MSG_SET_TIME22 = 122;
    final int MSG_SET_TIME23 = 123;
    final int MSG_SET_TIME24 = 124;
    
    final int MSG_SET_TIME31 = 131;
    final int MSG_SET_TIME32 = 132;
    final int MSG_SET_TIME33 = 133;
    final int MSG_SET_TIME34 = 134;
    
    final int MSG_SET_TIME41 = 141;
    final int MSG_SET_TIME42 = 142;
    final int MSG_SET_TIME43 = 143;
    final int MSG_SET_TIME44 = 144;
    
    final int MSG_SET_TIME51 = 151;
    final int MSG_SET_TIME52 = 152;
    final int MSG_SET_TIME53 = 153;
    final int MSG_SET_TIME54 = 154;
    
    final int MSG_SET_TIME61 = 161;
    final int MSG_SET_TIME62 = 162;
    final int MSG_SET_TIME63 = 163;
    final int MSG_SET_TIME64 = 164;
    
    final int MSG_SET_TIME71 = 171;
    final int MSG_SET_TIME72 = 172;
    final int MSG_SET_TIME73 = 173;
    final int MSG_SET_TIME74 = 174;
    
    /**
     * Picker contents. mWeekLists holds the seven localized day names, Monday first, and a day's
     * position in it is that day's key in mWeekMap and mWeekSaveMap. The hour and minute lists
     * hold "0".."23" and "0".."59" without padding.
     */
    List<String> mWeekLists = new ArrayList<String>();
    List<String> mHourLists = new ArrayList<String>();
    List<String> mMinuteLists = new ArrayList<String>();
    
    /**
     * Device id and channel from the intent. mCurChannel is the key into the static maps for cases
     * 1 to 4 and the channel sent for case 5. mUid is used only to look up the user id before a
     * device send.
     */
    String mUid = "";
    int mCurChannel = 0;
    
    /**
     * Both maps are keyed by day index 0..6 and hold that day's eight four-number segments.
     * mWeekMap is the week as loaded. mWeekSaveMap starts with the same list references and takes
     * each day that getWeek accepts. Only mWeekSaveMap is written out by save.
     */
    ConcurrentHashMap<Integer, List<List<Integer>>> mWeekMap = new ConcurrentHashMap<>();
    ConcurrentHashMap<Integer, List<List<Integer>>> mWeekSaveMap = new ConcurrentHashMap<>();
    
    /**
     * Selects both source and destination. Values 1 to 4 select the static maps of
     * DetectRegionActivity2, CounterWireActivity2, RetrogradeActivity2 and DetectAbsentActivity2.
     * Value 5 selects an NVRtimeResult and value 6 an EbikeTime, both parsed from the
     * "Time_CounterWire" extra. Any other value loads and saves nothing.
     */
    int mFromSome = 0;

    /**
     * Objects parsed in onCreate for cases 5 and 6. save sets their alarm times in place and sends
     * them to the device, so they must outlive onCreate.
     */
    NVRtimeResult mNVRdetectLinkResult = null;
    Gson mGson = new Gson();

    /**
     * Run and exit flags for the two worker threads. While a run flag is true its loop continues.
     * Each thread sets its exit flag as it leaves run, and stopResponseThread waits on those exit
     * flags.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Requests waiting for a device reply, keyed by sequence number as a string. Senders add
     * entries, ResponseThread looks up and removes, and CheckRequestThread ages and expires. Each
     * of these steps holds mLock4RequestMap, a fair lock, so the compound steps do not interleave.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    /**
     * Codes ResponseThread posts for a matched reply. Success closes the screen and failure only
     * shows a toast.
     */
    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;
    boolean mCanDoFlag = false;
    
    EbikeTime mEbikeTime = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set only after the week is loaded, because init ends by calling setWeek,
        // which reads the maps filled here.
        super.onCreate(savedInstanceState);
        
        // The intent or its extras may be absent. Then nothing is loaded and mWeekMap stays empty,
        // so setWeek shows the layout defaults and getWeek returns false, which stops both save
        // and the weekday switch.
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }
        
        if (bundle != null) {
            // getInt returns 0 when the key is missing, which reaches default and loads no
            // schedule.
            mFromSome = bundle.getInt(SmartConfigActivity.FROM_SOME);
            mUid = bundle.getString("Uid");
            mCurChannel = bundle.getInt("channel");
            
            // Each case yields a week as a list of days, each day a list of segments, and each
            // segment a list of four numbers.
            List<List<List<Integer>>> tempList = null;
            switch (mFromSome) {
            case SmartUtils.From_DetectRegion:
                // Reads the week that DetectRegionActivity2 keeps for this channel. Case 1 of save
                // writes the edited week back into the same map entry.
                tempList = DetectRegionActivity2.mDetectRegionMap.get(mCurChannel).getData().getAlarmTime();
                break;
                
            case SmartUtils.From_CounterWire:
                tempList = CounterWireActivity2.mCountWireMap.get(mCurChannel).getData().getAlarmTime();
                break;
                
            case SmartUtils.From_Retrograde:
                tempList = RetrogradeActivity2.mRetrogradeMap.get(mCurChannel).getData().getAlarmTime();
                break;

            case SmartUtils.From_DetectAbsent:
                tempList = DetectAbsentActivity2.mDetectAbsentMap.get(mCurChannel).getData().getAlarmTime();
                break;

            case SmartUtils.From_Persons: {
                // The string must be non-empty and valid JSON before Gson parses it. Otherwise a
                // toast appears and tempList stays null, leaving the maps empty.
                String string4Request = bundle.getString("Time_CounterWire");
                if (!TextUtils.isEmpty(string4Request) && AppUtil.isJSONValid(string4Request)) {
                    mNVRdetectLinkResult = mGson.fromJson(string4Request, NVRtimeResult.class);
                    // The parsed object is kept in mNVRdetectLinkResult even when it has no alarm
                    // time. save later edits and sends the data held in this field.
                    if (mNVRdetectLinkResult != null && mNVRdetectLinkResult.getData() != null
                            && mNVRdetectLinkResult.getData().getAlarmTime() != null) {
                        tempList = mNVRdetectLinkResult.getData().getAlarmTime();
                    }
                } else {
                    AppUtil.showToast(getString(R.string.string_error_json));
                }
            }
                break;
                
            case SmartUtils.From_Ebike:{
                // Same parse path as case 5, but into an EbikeTime, whose alarm time sits directly
                // on the object instead of under getData.
                String string = bundle.getString("Time_CounterWire");
                if (!TextUtils.isEmpty(string) && AppUtil.isJSONValid(string)) {
                    mEbikeTime = mGson.fromJson(string, EbikeTime.class);
                    if (mEbikeTime != null && mEbikeTime.getAlarmTime() != null) {
                        tempList = mEbikeTime.getAlarmTime();
                    }
                } else {
                    AppUtil.showToast(getString(R.string.string_error_json));
                }
            }
            
            // Case 6 reaches this label by falling through, so anything added under default would
            // also run after case 6.
            default:
                break;
            }

            // List position i becomes the day key, so the outer list's order decides which label
            // shows which day: element 0 appears under Monday. A null or empty list leaves both
            // maps empty.
            if (tempList != null && tempList.size() > 0) {
                for (int i = 0; i < tempList.size(); i++) {
                    mWeekMap.put(i, tempList.get(i));
                }
                
                // putAll copies references, not the inner lists, so both maps start out pointing
                // at the same day lists. getWeek stores new lists rather than editing these, so
                // mWeekMap keeps the loaded values.
                mWeekSaveMap.putAll(mWeekMap);
            }
            
            // Logs the loaded week, which is null when nothing was found for the source.
            LogUtils.e("======templist=====" + tempList);
        }

        // setContentView must precede init, whose findViewById calls need the inflated layout.
        setContentView(R.layout.activity_theirtime);
        init();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the reply and timeout threads each time the screen becomes visible. The device
        // saves of cases 5 and 6 need ResponseThread running to report a result.
        startResponseThread();
        // Hides a loading popup that ShowLoadWindowUtil may still be showing.
        ShowLoadWindowUtil.dismiss();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Stops both threads and blocks until they leave their loops. CheckRequestThread sleeps a
        // second between passes, so this call can hold the main thread about that long. Pending
        // requests are also cleared, so a reply arriving after a pause matches nothing and is
        // dropped.
        stopResponseThread();
        ShowLoadWindowUtil.dismiss();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);  
    }
    
    /**
     * Binds all views, wires listeners, fills the picker lists, then shows Monday. The order at
     * the end matters. mWeekLists must be filled before setWeek resolves the label. getWeek runs
     * after setWeek, so Monday's cells, as just displayed, are stored in mWeekSaveMap under key 0.
     */
    public void init() {
        mBackView = (ImageView)findViewById(R.id.theirtime_back);
        mSaveTextView = (TextView)findViewById(R.id.theirtime_save);
        mWeekLayout = (LinearLayout)findViewById(R.id.theirtime_week_ly);
        mWeekTextView = (TextView)findViewById(R.id.theirtime_weekday);
        
        m01Layout = (LinearLayout)findViewById(R.id.theirtime_0ly1);
        m02Layout = (LinearLayout)findViewById(R.id.theirtime_0ly2);
        m03Layout = (LinearLayout)findViewById(R.id.theirtime_0ly3);
        m04Layout = (LinearLayout)findViewById(R.id.theirtime_0ly4);
        
        m11Layout = (LinearLayout)findViewById(R.id.theirtime_1ly1);
        m12Layout = (LinearLayout)findViewById(R.id.theirtime_1ly2);
        m13Layout = (LinearLayout)findViewById(R.id.theirtime_1ly3);
        m14Layout = (LinearLayout)findViewById(R.id.theirtime_1ly4);
        
        m21Layout = (LinearLayout)findViewById(R.id.theirtime_2ly1);
        m22Layout = (LinearLayout)findViewById(R.id.theirtime_2ly2);
        m23Layout = (LinearLayout)findViewById(R.id.theirtime_2ly3);
        m24Layout = (LinearLayout)findViewById(R.id.theirtime_2ly4);
        
        m31Layout = (LinearLayout)findViewById(R.id.theirtime_3ly1);
        m32Layout = (LinearLayout)findViewById(R.id.theirtime_3ly2);
        m33Layout = (LinearLayout)findViewById(R.id.theirtime_3ly3);
        m34Layout = (LinearLayout)findViewById(R.id.theirtime_3ly4);
        
        m41Layout = (LinearLayout)findViewById(R.id.theirtime_4ly1);
        m42Layout = (LinearLayout)findViewById(R.id.theirtime_4ly2);
        m43Layout = (LinearLayout)findViewById(R.id.theirtime_4ly3);
        m44Layout = (LinearLayout)findViewById(R.id.theirtime_4ly4);
        
        m51Layout = (LinearLayout)findViewById(R.id.theirtime_5ly1);
        m52Layout = (LinearLayout)findViewById(R.id.theirtime_5ly2);
        m53Layout = (LinearLayout)findViewById(R.id.theirtime_5ly3);
        m54Layout = (LinearLayout)findViewById(R.id.theirtime_5ly4);
        
        m61Layout = (LinearLayout)findViewById(R.id.theirtime_6ly1);
        m62Layout = (LinearLayout)findViewById(R.id.theirtime_6ly2);
        m63Layout = (LinearLayout)findViewById(R.id.theirtime_6ly3);
        m64Layout = (LinearLayout)findViewById(R.id.theirtime_6ly4);
        
        m71Layout = (LinearLayout)findViewById(R.id.theirtime_7ly1);
        m72Layout = (LinearLayout)findViewById(R.id.theirtime_7ly2);
        m73Layout = (LinearLayout)findViewById(R.id.theirtime_7ly3);
        m74Layout = (LinearLayout)findViewById(R.id.theirtime_7ly4);
        
        m01TextView = (TextView)findViewById(R.id.theirtime_0tv1);
        m02TextView = (TextView)findViewById(R.id.theirtime_0tv2);
        m03TextView = (TextView)findViewById(R.id.theirtime_0tv3);
        m04TextView = (TextView)findViewById(R.id.theirtime_0tv4);
        
        m11TextView = (TextView)findViewById(R.id.theirtime_1tv1);
        m12TextView = (TextView)findViewById(R.id.theirtime_1tv2);
        m13TextView = (TextView)findViewById(R.id.theirtime_1tv3);
        m14TextView = (TextView)findViewById(R.id.theirtime_1tv4);
   
        m21TextView = (TextView)findViewById(R.id.theirtime_2tv1);
        m22TextView = (TextView)findViewById(R.id.theirtime_2tv2);
        m23TextView = (TextView)findViewById(R.id.theirtime_2tv3);
        m24TextView = (TextView)findViewById(R.id.theirtime_2tv4);
        
        m31TextView = (TextView)findViewById(R.id.theirtime_3tv1);
        m32TextView = (TextView)findViewById(R.id.theirtime_3tv2);
        m33TextView = (TextView)findViewById(R.id.theirtime_3tv3);
        m34TextView = (TextView)findViewById(R.id.theirtime_3tv4);
        
        m41TextView = (TextView)findViewById(R.id.theirtime_4tv1);
        m42TextView = (TextView)findViewById(R.id.theirtime_4tv2);
        m43TextView = (TextView)findViewById(R.id.theirtime_4tv3);
        m44TextView = (TextView)findViewById(R.id.theirtime_4tv4);
        
        m51TextView = (TextView)findViewById(R.id.theirtime_5tv1);
        m52TextView = (TextView)findViewById(R.id.theirtime_5tv2);
        m53TextView = (TextView)findViewById(R.id.theirtime_5tv3);
        m54TextView = (TextView)findViewById(R.id.theirtime_5tv4);
        
        m61TextView = (TextView)findViewById(R.id.theirtime_6tv1);
        m62TextView = (TextView)findViewById(R.id.theirtime_6tv2);
        m63TextView = (TextView)findViewById(R.id.theirtime_6tv3);
        m64TextView = (TextView)findViewById(R.id.theirtime_6tv4);
        
        m71TextView = (TextView)findViewById(R.id.theirtime_7tv1);
        m72TextView = (TextView)findViewById(R.id.theirtime_7tv2);
        m73TextView = (TextView)findViewById(R.id.theirtime_7tv3);
        m74TextView = (TextView)findViewById(R.id.theirtime_7tv4);
        
        // Checkbox ids end in the segment digit, cb0 to cb7, matching the cover and cell ids for
        // the same segment.
        mCheckBox0 = (CheckBox)findViewById(R.id.theirtime_cb0);
        mCheckBox1 = (CheckBox)findViewById(R.id.theirtime_cb1);
        mCheckBox2 = (CheckBox)findViewById(R.id.theirtime_cb2);
        mCheckBox3 = (CheckBox)findViewById(R.id.theirtime_cb3);
        mCheckBox4 = (CheckBox)findViewById(R.id.theirtime_cb4);
        mCheckBox5 = (CheckBox)findViewById(R.id.theirtime_cb5);
        mCheckBox6 = (CheckBox)findViewById(R.id.theirtime_cb6);
        mCheckBox7 = (CheckBox)findViewById(R.id.theirtime_cb7);
        
        mCover0Layout = findViewById(R.id.theirtime_cover0);
        mCover1Layout = findViewById(R.id.theirtime_cover1);
        mCover2Layout = findViewById(R.id.theirtime_cover2);
        mCover3Layout = findViewById(R.id.theirtime_cover3);
        mCover4Layout = findViewById(R.id.theirtime_cover4);
        mCover5Layout = findViewById(R.id.theirtime_cover5);
        mCover6Layout = findViewById(R.id.theirtime_cover6);
        mCover7Layout = findViewById(R.id.theirtime_cover7);
        
        // Each segment checkbox gets a listener of this shape. Checking hides the cover and fills
        // the full-day range 0:00 to 23:59. Unchecking shows the cover and writes zeros. Because
        // setWeek calls setChecked before writing cell text, these defaults are replaced by stored
        // values whenever a day is loaded.
        mCheckBox0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mCover0Layout.setVisibility(View.GONE);
                    // An enabled segment starts as 0:00 to 23:59, so it passes getWeek's range
                    // check at once: 0 against 2359.
                    m01TextView.setText("0");
                    m02TextView.setText("0");
                    m03TextView.setText("23");
                    m04TextView.setText("59");
                }else{
                    mCover0Layout.setVisibility(View.VISIBLE);
                    // Zeros are the form setWeek treats as disabled. An unchecked segment stored
                    // by getWeek therefore stays unchecked when the day is shown again.
                    mCover0Layout.setOnClickListener(null);
                    m01TextView.setText("0");
                    m02TextView.setText("0");
                    m03TextView.setText("0");
                    m04TextView.setText("0");
                }
            }
        });
        // Segment 1 listener; same defaults and cover handling as segment 0, applied to the m1X
        // cells.
        mCheckBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mCover1Layout.setVisibility(View.GONE);
                    m11TextView.setText("0");
                    m12TextView.setText("0");
                    m13TextView.setText("23");
                    m14TextView.setText("59");
                }else{
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                    m11TextView.setText("0");
                    m12TextView.setText("0");
                    m13TextView.setText("0");
                    m14TextView.setText("0");
                }
            }
        });
        mCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mCover2Layout.setVisibility(View.GONE);
                    m21TextView.setText("0");
                    m22TextView.setText("0");
                    m23TextView.setText("23");
                    m24TextView.setText("59");
                }else{
                    mCover2Layout.setVisibility(View.VISIBLE);
                    mCover2Layout.setOnClickListener(null);
                    m21TextView.setText("0");
                    m22TextView.setText("0");
                    m23TextView.setText("0");
                    m24TextView.setText("0");
                }
            }
        });
        mCheckBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mCover3Layout.setVisibility(View.GONE);
                    m31TextView.setText("0");
                    m32TextView.setText("0");
                    m33TextView.setText("23");
                    m34TextView.setText("59");
                }else{
                    mCover3Layout.setVisibility(View.VISIBLE);
                    mCover3Layout.setOnClickListener(null);
                    m31TextView.setText("0");
                    m32TextView.setText("0");
                    m33TextView.setText("0");
                    m34TextView.setText("0");
                }
            }
        });
        mCheckBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mCover4Layout.setVisibility(View.GONE);
                    m41TextView.setText("0");
                    m42TextView.setText("0");
                    m43TextView.setText("23");
                    m44TextView.setText("59");
                }else{
                    mCover4Layout.setVisibility(View.VISIBLE);
                    mCover4Layout.setOnClickListener(null);
                    m41TextView.setText("0");
                    m42TextView.setText("0");
                    m43TextView.setText("0");
                    m44TextView.setText("0");
                }
            }
        });
        mCheckBox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mCover5Layout.setVisibility(View.GONE);
                    m51TextView.setText("0");
                    m52TextView.setText("0");
                    m53TextView.setText("23");
                    m54TextView.setText("59");
                }else{
                    mCover5Layout.setVisibility(View.VISIBLE);
                    mCover5Layout.setOnClickListener(null);
                    m51TextView.setText("0");
                    m52TextView.setText("0");
                    m53TextView.setText("0");
                    m54TextView.setText("0");
                }
            }
        });
        mCheckBox6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mCover6Layout.setVisibility(View.GONE);
                    m61TextView.setText("0");
                    m62TextView.setText("0");
                    m63TextView.setText("23");
                    m64TextView.setText("59");
                }else{
                    mCover6Layout.setVisibility(View.VISIBLE);
                    mCover6Layout.setOnClickListener(null);
                    m61TextView.setText("0");
                    m62TextView.setText("0");
                    m63TextView.setText("0");
                    m64TextView.setText("0");
                }
            }
        });
        // Segment 7 listener, the last of the eight; its cells are m71 to m74 and it shares the
        // full-day default.
        mCheckBox7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mCover7Layout.setVisibility(View.GONE);
                    m71TextView.setText("0");
                    m72TextView.setText("0");
                    m73TextView.setText("23");
                    m74TextView.setText("59");
                }else{
                    mCover7Layout.setVisibility(View.VISIBLE);
                    mCover7Layout.setOnClickListener(null);
                    m71TextView.setText("0");
                    m72TextView.setText("0");
                    m73TextView.setText("0");
                    m74TextView.setText("0");
                }
            }
        });
        
        // The back arrow, save text, weekday row and all 32 cell rows share onClick, which
        // dispatches on view id. Checkbox changes go to the listeners above instead.
        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mWeekLayout.setOnClickListener(this);
        
        m01Layout.setOnClickListener(this);
        m02Layout.setOnClickListener(this);
        m03Layout.setOnClickListener(this);
        m04Layout.setOnClickListener(this);
         
        m11Layout.setOnClickListener(this);
        m12Layout.setOnClickListener(this);
        m13Layout.setOnClickListener(this);
        m14Layout.setOnClickListener(this);
        
        m21Layout.setOnClickListener(this);
        m22Layout.setOnClickListener(this);
        m23Layout.setOnClickListener(this);
        m24Layout.setOnClickListener(this);
        
        m31Layout.setOnClickListener(this);
        m32Layout.setOnClickListener(this);
        m33Layout.setOnClickListener(this);
        m34Layout.setOnClickListener(this);
        
        m41Layout.setOnClickListener(this);
        m42Layout.setOnClickListener(this);
        m43Layout.setOnClickListener(this);
        m44Layout.setOnClickListener(this);
        
        m51Layout.setOnClickListener(this);
        m52Layout.setOnClickListener(this);
        m53Layout.setOnClickListener(this);
        m54Layout.setOnClickListener(this);
        
        m61Layout.setOnClickListener(this);
        m62Layout.setOnClickListener(this);
        m63Layout.setOnClickListener(this);
        m64Layout.setOnClickListener(this);
        
        m71Layout.setOnClickListener(this);
        m72Layout.setOnClickListener(this);
        m73Layout.setOnClickListener(this);
        m74Layout.setOnClickListener(this);
        
        // Day names come from string resources, so the label comparison in setWeek and getWeek
        // uses the same localized text the picker shows.
        mWeekLists.add(getString(R.string.monday));
        mWeekLists.add(getString(R.string.tuesday));
        mWeekLists.add(getString(R.string.wednesday));
        mWeekLists.add(getString(R.string.thursday));
        mWeekLists.add(getString(R.string.friday));
        mWeekLists.add(getString(R.string.saturday));
        mWeekLists.add(getString(R.string.sunday));
        
        // Values are unpadded decimal, such as "5" and not "05". This matches setWeek's output and
        // is what Integer.valueOf in getWeek expects.
        for(int i = 0;i < 24;i++){
            mHourLists.add(""+i);
        }
        
        for(int j = 0;j < 60;j++){
            mMinuteLists.add(""+j);
        }
        
        // Monday's text equals mWeekLists.get(0), so setWeek resolves index 0 and shows the first
        // loaded day.
        mWeekTextView.setText(getString(R.string.monday));
        setWeek();
        
        getWeek();
    }
    
    /**
     * Shows one day. The label resolves to an index, or 0 if no name matches. The edited copy in
     * mWeekSaveMap is preferred over the loaded mWeekMap. For each segment the box is checked when
     * any of its numbers is nonzero, then the numbers are written into the cells. The chosen day
     * must hold at least eight segments with at least four numbers each.
     */
    public void setWeek(){
        if(mWeekMap != null && mWeekMap.size() != 0){
            String weekdayString = mWeekTextView.getText().toString();
            int tempInt = 0;
            
            for(int i = 0;i < mWeekLists.size();i++){
                if(mWeekLists.get(i).equals(weekdayString)){
                    tempInt = i;
                    break;
                }
            }
            ConcurrentHashMap<Integer, List<List<Integer>>> tempWeekMap = new ConcurrentHashMap<Integer, List<List<Integer>>>();
            // The whole map is copied only to read one day; what matters is which map holds
            // tempInt. Example: after editing Tuesday and switching away and back, mWeekSaveMap
            // has key 1, and those values are shown instead of the loaded ones.
            if (null != mWeekSaveMap.get(tempInt)) {
                tempWeekMap.putAll(mWeekSaveMap);
            }else {
                tempWeekMap.putAll(mWeekMap);
            }
            if (tempWeekMap.size() == 0) {
                return;
            }

            //===0
            boolean isOpen0 = false;
            // A segment counts as enabled when any of its numbers is nonzero, so all zeros is the
            // only disabled form. For example, [0,0,0,30] is enabled and shows 0:00 to 0:30.
            for(int i = 0;i < tempWeekMap.get(tempInt).get(0).size();i++){
                if(tempWeekMap.get(tempInt).get(0).get(i) != 0){
                    isOpen0 = true;
                }
            }
            
            if(isOpen0){
                // setChecked runs the checkbox listener when the state changes, and the listener
                // writes default or zero text. The setText lines below then overwrite it with the
                // stored numbers, so this order must be kept.
                mCheckBox0.setChecked(true);
                mCover0Layout.setVisibility(View.GONE);
            }else{
                mCheckBox0.setChecked(false);
                mCover0Layout.setVisibility(View.VISIBLE);
                mCover0Layout.setOnClickListener(null);
            }
            
            // The four positions are start hour, start minute, end hour and end minute, the same
            // order getWeek writes back.
            m01TextView.setText(""+tempWeekMap.get(tempInt).get(0).get(0));
            m02TextView.setText(""+tempWeekMap.get(tempInt).get(0).get(1));
            m03TextView.setText(""+tempWeekMap.get(tempInt).get(0).get(2));
            m04TextView.setText(""+tempWeekMap.get(tempInt).get(0).get(3));
            
            //====1
            boolean isOpen1 = false;
            // Segment 1 uses the same nonzero test over its own list, index 1 of the day.
            for(int i = 0;i < tempWeekMap.get(tempInt).get(1).size();i++){
                if(tempWeekMap.get(tempInt).get(1).get(i) != 0){
                    isOpen1 = true;
                }
            }
            
            if(isOpen1){
                mCheckBox1.setChecked(true);
                mCover1Layout.setVisibility(View.GONE);
            }else{
                mCheckBox1.setChecked(false);
                mCover1Layout.setVisibility(View.VISIBLE);
                mCover1Layout.setOnClickListener(null);
            }
            
            m11TextView.setText(""+tempWeekMap.get(tempInt).get(1).get(0));
            m12TextView.setText(""+tempWeekMap.get(tempInt).get(1).get(1));
            m13TextView.setText(""+tempWeekMap.get(tempInt).get(1).get(2));
            m14TextView.setText(""+tempWeekMap.get(tempInt).get(1).get(3));
            
            //===2
            boolean isOpen2 = false;
            // Segment 2: enabled if any of its four stored numbers is nonzero; cells m21 to m24
            // receive them.
            for(int i = 0;i < tempWeekMap.get(tempInt).get(2).size();i++){
                if(tempWeekMap.get(tempInt).get(2).get(i) != 0){
                    isOpen2 = true;
                }
            }
            
            if(isOpen2){
                mCheckBox2.setChecked(true);
                mCover2Layout.setVisibility(View.GONE);
            }else{
                mCheckBox2.setChecked(false);
                mCover2Layout.setVisibility(View.VISIBLE);
                mCover2Layout.setOnClickListener(null);
            }
            
            m21TextView.setText(""+tempWeekMap.get(tempInt).get(2).get(0));
            m22TextView.setText(""+tempWeekMap.get(tempInt).get(2).get(1));
            m23TextView.setText(""+tempWeekMap.get(tempInt).get(2).get(2));
            m24TextView.setText(""+tempWeekMap.get(tempInt).get(2).get(3));
        
        
            //======3
            boolean isOpen3 = false;
            // Segment 3 follows the same test and writes m31 to m34.
            for(int i = 0;i < tempWeekMap.get(tempInt).get(3).size();i++){
                if(tempWeekMap.get(tempInt).get(3).get(i) != 0){
                    isOpen3 = true;
                }
            }
            
            if(isOpen3){
                mCheckBox3.setChecked(true);
                mCover3Layout.setVisibility(View.GONE);
            }else{
                mCheckBox3.setChecked(false);
                mCover3Layout.setVisibility(View.VISIBLE);
                mCover3Layout.setOnClickListener(null);
            }
            
            m31TextView.setText(""+tempWeekMap.get(tempInt).get(3).get(0));
            m32TextView.setText(""+tempWeekMap.get(tempInt).get(3).get(1));
            m33TextView.setText(""+tempWeekMap.get(tempInt).get(3).get(2));
            m34TextView.setText(""+tempWeekMap.get(tempInt).get(3).get(3));
        
            //===4
            boolean isOpen4 = false;
            // Segment 4 follows the same test and writes m41 to m44.
            for(int i = 0;i < tempWeekMap.get(tempInt).get(4).size();i++){
                if(tempWeekMap.get(tempInt).get(4).get(i) != 0){
                    isOpen4 = true;
                }
            }
            
            if(isOpen4){
                mCheckBox4.setChecked(true);
                mCover4Layout.setVisibility(View.GONE);
            }else{
                mCheckBox4.setChecked(false);
                mCover4Layout.setVisibility(View.VISIBLE);
                mCover4Layout.setOnClickListener(null);
            }
            
            m41TextView.setText(""+tempWeekMap.get(tempInt).get(4).get(0));
            m42TextView.setText(""+tempWeekMap.get(tempInt).get(4).get(1));
            m43TextView.setText(""+tempWeekMap.get(tempInt).get(4).get(2));
            m44TextView.setText(""+tempWeekMap.get(tempInt).get(4).get(3));
        
            //===5
            boolean isOpen5 = false;
            // Segment 5 follows the same test and writes m51 to m54.
            for(int i = 0;i < tempWeekMap.get(tempInt).get(5).size();i++){
                if(tempWeekMap.get(tempInt).get(5).get(i) != 0){
                    isOpen5 = true;
                }
            }
            
            if(isOpen5){
                mCheckBox5.setChecked(true);
                mCover5Layout.setVisibility(View.GONE);
            }else{
                mCheckBox5.setChecked(false);
                mCover5Layout.setVisibility(View.VISIBLE);
                mCover5Layout.setOnClickListener(null);
            }
            
            m51TextView.setText(""+tempWeekMap.get(tempInt).get(5).get(0));
            m52TextView.setText(""+tempWeekMap.get(tempInt).get(5).get(1));
            m53TextView.setText(""+tempWeekMap.get(tempInt).get(5).get(2));
            m54TextView.setText(""+tempWeekMap.get(tempInt).get(5).get(3));
        
            //===6
            boolean isOpen6 = false;
            // Segment 6 follows the same test and writes m61 to m64.
            for(int i = 0;i < tempWeekMap.get(tempInt).get(6).size();i++){
                if(tempWeekMap.get(tempInt).get(6).get(i) != 0){
                    isOpen6 = true;
                }
            }
            
            if(isOpen6){
                mCheckBox6.setChecked(true);
                mCover6Layout.setVisibility(View.GONE);
            }else{
                mCheckBox6.setChecked(false);
                mCover6Layout.setVisibility(View.VISIBLE);
                mCover6Layout.setOnClickListener(null);
            }
            
            m61TextView.setText(""+tempWeekMap.get(tempInt).get(6).get(0));
            m62TextView.setText(""+tempWeekMap.get(tempInt).get(6).get(1));
            m63TextView.setText(""+tempWeekMap.get(tempInt).get(6).get(2));
            m64TextView.setText(""+tempWeekMap.get(tempInt).get(6).get(3));
        
            //===7
            boolean isOpen7 = false;
            // Segment 7 is index 7, the eighth list. A day with fewer segments fails at this get,
            // so a loaded day needs eight.
            for(int i = 0;i < tempWeekMap.get(tempInt).get(7).size();i++){
                if(tempWeekMap.get(tempInt).get(7).get(i) != 0){
                    isOpen7 = true;
                }
            }
            
            if(isOpen7){
                mCheckBox7.setChecked(true);
                mCover7Layout.setVisibility(View.GONE);
            }else{
                mCheckBox7.setChecked(false);
                mCover7Layout.setVisibility(View.VISIBLE);
                mCover7Layout.setOnClickListener(null);
            }
            
            m71TextView.setText(""+tempWeekMap.get(tempInt).get(7).get(0));
            m72TextView.setText(""+tempWeekMap.get(tempInt).get(7).get(1));
            m73TextView.setText(""+tempWeekMap.get(tempInt).get(7).get(2));
            m74TextView.setText(""+tempWeekMap.get(tempInt).get(7).get(3));
        }
    }
    
    /**
     * Reads the current day's cells back into mWeekSaveMap after checking them. Returns false
     * without storing when no week was loaded or when an enabled segment's start is not before its
     * end. save and the weekday switch both stop on false, so a bad range keeps the user on the
     * day.
     */
    public boolean getWeek(){
        if(mWeekMap != null && mWeekMap.size() != 0){
            // The day index is found the same way as in setWeek, so a day is stored under the key
            // it was read from.
            String weekdayString = mWeekTextView.getText().toString();
            int tempInt = 0;
            
            for(int i = 0;i < mWeekLists.size();i++){
                if(mWeekLists.get(i).equals(weekdayString)){
                    tempInt = i;
                    break;
                }
            }
         
            int minute = 0;
            //===判断开始时间不能大于结束时间
            minute = Integer.valueOf(m01TextView.getText().toString()).intValue() * 100 + Integer.valueOf(m02TextView.getText().toString()).intValue();
            if(minute >=(Integer.valueOf(m03TextView.getText().toString()).intValue() * 100 + Integer.valueOf(m04TextView.getText().toString()).intValue())){
                // A disabled segment is all zeros, so 0 >= 0 is true, and only the checkbox test
                // keeps it from being rejected.
                if(mCheckBox0.isChecked()){
                    // The toast joins the segment's label with the start-before-end message, so it
                    // names which segment failed.
                    AppUtil.showToast(getString(R.string.time_segment_describe_v1)+getString(R.string.smart_string_starttime_stoptime));
                    return false;
                }
            }
            
            // Segment 1 range check, same arithmetic. For example, 22:00 to 06:00 gives 2200 >=
            // 600 and is rejected, so a range cannot cross midnight.
            minute = Integer.valueOf(m11TextView.getText().toString()).intValue() * 100 + Integer.valueOf(m12TextView.getText().toString()).intValue();
            if(minute >=(Integer.valueOf(m13TextView.getText().toString()).intValue() * 100 + Integer.valueOf(m14TextView.getText().toString()).intValue())){
                if(mCheckBox1.isChecked()){
                    AppUtil.showToast(getString(R.string.time_segment_describe_v2)+getString(R.string.smart_string_starttime_stoptime));
                    return false;
                }
            }
            
            minute = Integer.valueOf(m21TextView.getText().toString()).intValue() * 100 + Integer.valueOf(m22TextView.getText().toString()).intValue();
            if(minute >=(Integer.valueOf(m23TextView.getText().toString()).intValue() * 100 + Integer.valueOf(m24TextView.getText().toString()).intValue())){
                if(mCheckBox2.isChecked()){
                    AppUtil.showToast(getString(R.string.time_segment_describe_v3)+getString(R.string.smart_string_starttime_stoptime));
                    return false;
                }
            }
            
            minute = Integer.valueOf(m31TextView.getText().toString()).intValue() * 100 + Integer.valueOf(m32TextView.getText().toString()).intValue();
            if(minute >=(Integer.valueOf(m33TextView.getText().toString()).intValue() * 100 + Integer.valueOf(m34TextView.getText().toString()).intValue())){
                if(mCheckBox3.isChecked()){
                    AppUtil.showToast(getString(R.string.time_segment_describe_v4)+getString(R.string.smart_string_starttime_stoptime));
                    return false;
                }
            }
            
            minute = Integer.valueOf(m41TextView.getText().toString()).intValue() * 100 + Integer.valueOf(m42TextView.getText().toString()).intValue();
            if(minute >=(Integer.valueOf(m43TextView.getText().toString()).intValue() * 100 + Integer.valueOf(m44TextView.getText().toString()).intValue())){
                if(mCheckBox4.isChecked()){
                    AppUtil.showToast(getString(R.string.time_segment_describe_v5)+getString(R.string.smart_string_starttime_stoptime));
                    return false;
                }
            }
            
            minute = Integer.valueOf(m51TextView.getText().toString()).intValue() * 100 + Integer.valueOf(m52TextView.getText().toString()).intValue();
            if(minute >=(Integer.valueOf(m53TextView.getText().toString()).intValue() * 100 + Integer.valueOf(m54TextView.getText().toString()).intValue())){
                if(mCheckBox5.isChecked()){
                    AppUtil.showToast(getString(R.string.time_segment_describe_v6)+getString(R.string.smart_string_starttime_stoptime));
                    return false;
                }
            }
            
            minute = Integer.valueOf(m61TextView.getText().toString()).intValue() * 100 + Integer.valueOf(m62TextView.getText().toString()).intValue();
            if(minute >=(Integer.valueOf(m63TextView.getText().toString()).intValue() * 100 + Integer.valueOf(m64TextView.getText().toString()).intValue())){
                if(mCheckBox6.isChecked()){
                    AppUtil.showToast(getString(R.string.time_segment_describe_v7)+getString(R.string.smart_string_starttime_stoptime));
                    return false;
                }
            }
            
            minute = Integer.valueOf(m71TextView.getText().toString()).intValue() * 100 + Integer.valueOf(m72TextView.getText().toString()).intValue();
            if(minute >=(Integer.valueOf(m73TextView.getText().toString()).intValue() * 100 + Integer.valueOf(m74TextView.getText().toString()).intValue())){
                if(mCheckBox7.isChecked()){
                    AppUtil.showToast(getString(R.string.time_segment_describe_v8)+getString(R.string.smart_string_starttime_stoptime));
                    return false;
                }
            }
            
            // Every segment is stored, enabled or not, so each saved day always has eight lists of
            // four numbers, which setWeek needs when it shows the day again.
            List<List<Integer>> list = new ArrayList<List<Integer>>();

            List<Integer> list0 = new ArrayList<Integer>();
            List<Integer> list1 = new ArrayList<Integer>();
            List<Integer> list2 = new ArrayList<Integer>();
            List<Integer> list3 = new ArrayList<Integer>();
            List<Integer> list4 = new ArrayList<Integer>();
            List<Integer> list5 = new ArrayList<Integer>();
            List<Integer> list6 = new ArrayList<Integer>();
            List<Integer> list7 = new ArrayList<Integer>();
            
            // Cell text is parsed back to int. The cells only ever hold numbers written by
            // setWeek, the checkbox listeners or the pickers' numeric lists.
            list0.add(Integer.valueOf(m01TextView.getText().toString()).intValue());
            list0.add(Integer.valueOf(m02TextView.getText().toString()).intValue());
            list0.add(Integer.valueOf(m03TextView.getText().toString()).intValue());
            list0.add(Integer.valueOf(m04TextView.getText().toString()).intValue());
            
            list1.add(Integer.valueOf(m11TextView.getText().toString()).intValue());
            list1.add(Integer.valueOf(m12TextView.getText().toString()).intValue());
            list1.add(Integer.valueOf(m13TextView.getText().toString()).intValue());
            list1.add(Integer.valueOf(m14TextView.getText().toString()).intValue());
        
            list2.add(Integer.valueOf(m21TextView.getText().toString()).intValue());
            list2.add(Integer.valueOf(m22TextView.getText().toString()).intValue());
            list2.add(Integer.valueOf(m23TextView.getText().toString()).intValue());
            list2.add(Integer.valueOf(m24TextView.getText().toString()).intValue());
        
            list3.add(Integer.valueOf(m31TextView.getText().toString()).intValue());
            list3.add(Integer.valueOf(m32TextView.getText().toString()).intValue());
            list3.add(Integer.valueOf(m33TextView.getText().toString()).intValue());
            list3.add(Integer.valueOf(m34TextView.getText().toString()).intValue());
        
            list4.add(Integer.valueOf(m41TextView.getText().toString()).intValue());
            list4.add(Integer.valueOf(m42TextView.getText().toString()).intValue());
            list4.add(Integer.valueOf(m43TextView.getText().toString()).intValue());
            list4.add(Integer.valueOf(m44TextView.getText().toString()).intValue());
            
            list5.add(Integer.valueOf(m51TextView.getText().toString()).intValue());
            list5.add(Integer.valueOf(m52TextView.getText().toString()).intValue());
            list5.add(Integer.valueOf(m53TextView.getText().toString()).intValue());
            list5.add(Integer.valueOf(m54TextView.getText().toString()).intValue());
        
            list6.add(Integer.valueOf(m61TextView.getText().toString()).intValue());
            list6.add(Integer.valueOf(m62TextView.getText().toString()).intValue());
            list6.add(Integer.valueOf(m63TextView.getText().toString()).intValue());
            list6.add(Integer.valueOf(m64TextView.getText().toString()).intValue());
        
            list7.add(Integer.valueOf(m71TextView.getText().toString()).intValue());
            list7.add(Integer.valueOf(m72TextView.getText().toString()).intValue());
            list7.add(Integer.valueOf(m73TextView.getText().toString()).intValue());
            list7.add(Integer.valueOf(m74TextView.getText().toString()).intValue());
            
            // Segments are added in index order 0..7, matching the get(0)..get(7) reads in
            // setWeek.
            list.add(list0);
            list.add(list1);
            list.add(list2);
            list.add(list3);
            list.add(list4);
            list.add(list5);
            list.add(list6);
            list.add(list7);

            // Either branch ends with the new list stored under the day index. The old list is not
            // modified, so a shared reference in mWeekMap keeps its loaded values.
            if (mWeekSaveMap.get(tempInt) == null) {
                mWeekSaveMap.put(tempInt, list);
            }else {
                mWeekSaveMap.replace(tempInt, list);
            }
            
            return true;
        }
        // Reached only when nothing was loaded. The caller then returns without saving or opening
        // the weekday picker.
        return false;
    }
    
    /**
     * Writes mWeekSaveMap back to the destination chosen by mFromSome. Callers run getWeek first,
     * so the day on screen is included. Days are appended from the map's values in its iteration
     * order and keys are not written, so positions in the output list come from that order. Every
     * loaded day is present, because mWeekSaveMap began as a copy of mWeekMap.
     */
    public void save(){
        switch (mFromSome) {
        case SmartUtils.From_DetectRegion: {
            // Cases 1 to 4 update the static map entry in place and close at once. The owning
            // screen finds the new alarm times in that map.
            DetectRegionParam2 detectRegionParam2 = DetectRegionActivity2.mDetectRegionMap.get(mCurChannel);
            DetectRegionParam2.DataBean dataBean = detectRegionParam2.getData();
            List<List<List<Integer>>> list = new ArrayList<>();
            Iterator<Entry<Integer, List<List<Integer>>>> it = mWeekSaveMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, List<List<Integer>>> entry = it.next();
                list.add(entry.getValue());
            }
            
            // setAlarmTime changes the object already held in the map. The following setData and
            // replace put the same objects back.
            dataBean.setAlarmTime(list);
            detectRegionParam2.setData(dataBean);
            DetectRegionActivity2.mDetectRegionMap.replace(mCurChannel, detectRegionParam2);
            finish();
        }
            break;

        case SmartUtils.From_CounterWire: {
            // Same write-back as case 1, into CounterWireActivity2's map for this channel.
            CountWireParam2 countWireParam2 = CounterWireActivity2.mCountWireMap.get(mCurChannel);
            CountWireParam2.DataBean dataBean2 = countWireParam2.getData();
            List<List<List<Integer>>> list = new ArrayList<>();
            Iterator<Entry<Integer, List<List<Integer>>>> it1 = mWeekSaveMap.entrySet().iterator();
            while (it1.hasNext()) {
                Map.Entry<Integer, List<List<Integer>>> entry = it1.next();
                list.add(entry.getValue());
            }
            
            dataBean2.setAlarmTime(list);
            countWireParam2.setData(dataBean2);
            CounterWireActivity2.mCountWireMap.replace(mCurChannel, countWireParam2);
            finish();
        }
            break;

        case SmartUtils.From_Retrograde: {
            // Same write-back, into RetrogradeActivity2's map for this channel.
            RetrogradeParam2 mRetrogradeParam2 = RetrogradeActivity2.mRetrogradeMap.get(mCurChannel);
            RetrogradeParam2.DataBean dataBean3 = mRetrogradeParam2.getData();
            List<List<List<Integer>>> list = new ArrayList<>();
            Iterator<Entry<Integer, List<List<Integer>>>> it2 = mWeekSaveMap.entrySet().iterator();
            while (it2.hasNext()) {
                Entry<Integer, List<List<Integer>>> entry = it2
                        .next();
                list.add(entry.getValue());
            }
            
            dataBean3.setAlarmTime(list);
            mRetrogradeParam2.setData(dataBean3);
            RetrogradeActivity2.mRetrogradeMap.replace(mCurChannel, mRetrogradeParam2);
            finish();
        }
            break;

            
        case SmartUtils.From_DetectAbsent: {
            // Same write-back, into DetectAbsentActivity2's map for this channel.
            DetectAbsentParam2 detectAbsentParam2 = DetectAbsentActivity2.mDetectAbsentMap.get(mCurChannel);
            DetectAbsentParam2.DataBean dataBean4 = detectAbsentParam2.getData();
            List<List<List<Integer>>> list = new ArrayList<>();
            Iterator<Entry<Integer, List<List<Integer>>>> it3 = mWeekSaveMap.entrySet().iterator();
            while (it3.hasNext()) {
                Entry<Integer, List<List<Integer>>> entry = it3.next();
                list.add(entry.getValue());
            }
            
            dataBean4.setAlarmTime(list);
            detectAbsentParam2.setData(dataBean4);
            DetectAbsentActivity2.mDetectAbsentMap.replace(mCurChannel, detectAbsentParam2);
            finish();
        }
            break;
            
        // Device cases do not call finish here. The screen closes only when ResponseThread matches
        // a successful reply and posts MSG_SAVE_SUCCEED.
        case SmartUtils.From_Persons: {
            List<List<List<Integer>>> list = new ArrayList<>();
            Iterator<Entry<Integer, List<List<Integer>>>> iterator = mWeekSaveMap.entrySet().iterator();
            while(iterator.hasNext()) {
                Entry<Integer, List<List<Integer>>> entry = iterator.next();
                list.add(entry.getValue());
            }
            // The alarm times and link type are set on the object parsed in onCreate, and that
            // object's data becomes the request payload.
            mNVRdetectLinkResult.getData().setAlarmTime(list);
            mNVRdetectLinkResult.getData().setSmartLinkType(5);
            
            // A user id of 0 stops the send with a toast. The alarm times already set on the
            // object stay set, so the next save sends the same values.
            long userId = CloudEyeAPP.getUserId(mUid);
            if (userId == 0) {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                return;
            }
            // Sends on the channel from the intent with request type 0x45B. A refused send shows
            // the failure toast and the screen stays open.
            if (!setNVRTime(userId, "frmSmartLinkPara", mCurChannel, SmartUtils.Requst_Time_DetectPerson, mNVRdetectLinkResult.getData())) {
                AppUtil.showToast(getString(R.string.smart_string_opt_failed));
            }
        }
            break;
            
        case SmartUtils.From_Ebike: {
            List<List<List<Integer>>> list = new ArrayList<>();
            Iterator<Entry<Integer, List<List<Integer>>>> iterator = mWeekSaveMap.entrySet().iterator();
            while(iterator.hasNext()) {
                Entry<Integer, List<List<Integer>>> entry = iterator.next();
                list.add(entry.getValue());
            }
            // Alarm times are set before the user-id check, same as case 5, so a later retry sends
            // the current edits.
            mEbikeTime.setAlarmTime(list);
            long userId = CloudEyeAPP.getUserId(mUid);
            if (userId == 0) {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                return;
            }
            // The link type and alarm-time type fields are set just before sending. This case
            // always sends channel 0x01 with request type 0x45C, while case 5 sends mCurChannel.
            mEbikeTime.setDetectLinkType(0x15);
            mEbikeTime.setAlarmTimeType(0x01);
            if (!setEbikeTime(userId, "frmDetectLinkPara", 0x01, SmartUtils.Requst_Time_Ebike, mEbikeTime)) {
                AppUtil.showToast(getString(R.string.smart_string_opt_failed));
            }
        }
            break;
            
        default:
            break;
        }
    }
    
    /**
     * Routes every tap. Dialog width and height are one third of what ScreenUtil reports; for
     * example, a 1080 px width gives 360. The weekday picker overrides the height with
     * wrap-content.
     */
    @Override
    public void onClick(View v) {
        int width = ScreenUtil.getSrceenWidth(this) / 3;
        int height = ScreenUtil.getSrceenHeightv2(this) / 3;
        
        switch (v.getId()) {
        case R.id.theirtime_back:
            // Closes first, then shows a loading popup through ShowLoadWindowUtil. The same pair
            // runs in onBackPressed. Nothing is stored, so edits made since the last save are
            // dropped.
            finish();
            ShowLoadWindowUtil.showLoadDialogPB(0.5F, this, this.getString(R.string.string_destroy));// 记住destroy后要消失
            break;
            
        case R.id.theirtime_save:
            // save runs only after getWeek has stored the day on screen and every enabled segment
            // has passed the range check.
            if(!getWeek()){
                return;
            }
            save();
            break;

        case R.id.theirtime_week_ly:
            // The current day is stored before the picker opens, so edits survive a day switch. If
            // a range fails, the picker does not open. The chosen name comes back as MSG_SET_WEEK
            // and setWeek loads that day.
            if(!getWeek()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mWeekLists, width, LayoutParams.WRAP_CONTENT, SET_WEEK, MSG_SET_WEEK, R.string.week_describe_v2, mWeekTextView.getText().toString());
            break;
            
        case R.id.theirtime_0ly1:
            // Cells of a disabled segment do not open a picker. With the cover also taking taps,
            // an unchecked segment's times cannot change until it is checked.
            if(!mCheckBox0.isChecked()){
                return;
            }
            // Hour cells (fields 1 and 3) use mHourLists and minute cells (fields 2 and 4) use
            // mMinuteLists. The key and code pair tells the handler which cell gets the chosen
            // value, and the cell's current text is passed along.
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mHourLists, width, height, SET_TIME01, MSG_SET_TIME01, R.string.time_segment_describe_v1, m01TextView.getText().toString());
            break;
            
        case R.id.theirtime_0ly2:
            if(!mCheckBox0.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mMinuteLists, width, height, SET_TIME02, MSG_SET_TIME02, R.string.time_segment_describe_v1, m02TextView.getText().toString());
            break;
            
        case R.id.theirtime_0ly3:
            if(!mCheckBox0.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mHourLists, width, height, SET_TIME03, MSG_SET_TIME03, R.string.time_segment_describe_v1, m03TextView.getText().toString());
            break;
            
        case R.id.theirtime_0ly4:
            if(!mCheckBox0.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mMinuteLists, width, height, SET_TIME04, MSG_SET_TIME04, R.string.time_segment_describe_v1, m04TextView.getText().toString());
            break;
            
        case R.id.theirtime_1ly1:
            if(!mCheckBox1.isChecked()){
                return;
            }
            // Segment 1 cells repeat the pattern, labeled with time_segment_describe_v2. The
            // describe string number is the segment index plus one throughout.
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mHourLists, width, height, SET_TIME11, MSG_SET_TIME11, R.string.time_segment_describe_v2, m11TextView.getText().toString());
            break;

        case R.id.theirtime_1ly2:
            if(!mCheckBox1.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mMinuteLists, width, height, SET_TIME12, MSG_SET_TIME12, R.string.time_segment_describe_v2, m12TextView.getText().toString());
            break;

        case R.id.theirtime_1ly3:
            if(!mCheckBox1.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mHourLists, width, height, SET_TIME13, MSG_SET_TIME13, R.string.time_segment_describe_v2, m13TextView.getText().toString());
            break;

        case R.id.theirtime_1ly4:
            if(!mCheckBox1.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mMinuteLists, width, height, SET_TIME14, MSG_SET_TIME14, R.string.time_segment_describe_v2, m14TextView.getText().toString());
            break;
            
        case R.id.theirtime_2ly1:
            if(!mCheckBox2.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mHourLists, width, height, SET_TIME21, MSG_SET_TIME21, R.string.time_segment_describe_v3, m21TextView.getText().toString());
            break;

        case R.id.theirtime_2ly2:
            if(!mCheckBox2.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mMinuteLists, width, height, SET_TIME22, MSG_SET_TIME22, R.string.time_segment_describe_v3, m22TextView.getText().toString());
            break;

        case R.id.theirtime_2ly3:
            if(!mCheckBox2.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mHourLists, width, height, SET_TIME23, MSG_SET_TIME23, R.string.time_segment_describe_v3, m23TextView.getText().toString());
            break;

        case R.id.theirtime_2ly4:
            if(!mCheckBox2.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mMinuteLists, width, height, SET_TIME24, MSG_SET_TIME24, R.string.time_segment_describe_v3, m24TextView.getText().toString());
            break;
            
        case R.id.theirtime_3ly1:
            if(!mCheckBox3.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mHourLists, width, height, SET_TIME31, MSG_SET_TIME31, R.string.time_segment_describe_v4, m31TextView.getText().toString());
            break;

        case R.id.theirtime_3ly2:
            if(!mCheckBox3.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mMinuteLists, width, height, SET_TIME32, MSG_SET_TIME32, R.string.time_segment_describe_v4, m32TextView.getText().toString());
            break;

        case R.id.theirtime_3ly3:
            if(!mCheckBox3.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mHourLists, width, height, SET_TIME33, MSG_SET_TIME33, R.string.time_segment_describe_v4, m33TextView.getText().toString());
            break;

        case R.id.theirtime_3ly4:
            if(!mCheckBox3.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mMinuteLists, width, height, SET_TIME34, MSG_SET_TIME34, R.string.time_segment_describe_v4, m34TextView.getText().toString());
            break;
            
        case R.id.theirtime_4ly1:
            if(!mCheckBox4.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mHourLists, width, height, SET_TIME41, MSG_SET_TIME41, R.string.time_segment_describe_v5, m41TextView.getText().toString());
            break;

        case R.id.theirtime_4ly2:
            if(!mCheckBox4.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mMinuteLists, width, height, SET_TIME42, MSG_SET_TIME42, R.string.time_segment_describe_v5, m42TextView.getText().toString());
            break;

        case R.id.theirtime_4ly3:
            if(!mCheckBox4.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mHourLists, width, height, SET_TIME43, MSG_SET_TIME43, R.string.time_segment_describe_v5, m43TextView.getText().toString());
            break;

        case R.id.theirtime_4ly4:
            if(!mCheckBox4.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mMinuteLists, width, height, SET_TIME44, MSG_SET_TIME44, R.string.time_segment_describe_v5, m44TextView.getText().toString());
            break;
            
        case R.id.theirtime_5ly1:
            if(!mCheckBox5.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mHourLists, width, height, SET_TIME51, MSG_SET_TIME51, R.string.time_segment_describe_v6, m51TextView.getText().toString());
            break;

        case R.id.theirtime_5ly2:
            if(!mCheckBox5.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mMinuteLists, width, height, SET_TIME52, MSG_SET_TIME52, R.string.time_segment_describe_v6, m52TextView.getText().toString());
            break;

        case R.id.theirtime_5ly3:
            if(!mCheckBox5.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mHourLists, width, height, SET_TIME53, MSG_SET_TIME53, R.string.time_segment_describe_v6, m53TextView.getText().toString());
            break;

        case R.id.theirtime_5ly4:
            if(!mCheckBox5.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mMinuteLists, width, height, SET_TIME54, MSG_SET_TIME54, R.string.time_segment_describe_v6, m54TextView.getText().toString());
            break;
            
        case R.id.theirtime_6ly1:
            if(!mCheckBox6.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mHourLists, width, height, SET_TIME61, MSG_SET_TIME61, R.string.time_segment_describe_v7, m61TextView.getText().toString());
            break;

        case R.id.theirtime_6ly2:
            if(!mCheckBox6.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mMinuteLists, width, height, SET_TIME62, MSG_SET_TIME62, R.string.time_segment_describe_v7, m62TextView.getText().toString());
            break;

        case R.id.theirtime_6ly3:
            if(!mCheckBox6.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mHourLists, width, height, SET_TIME63, MSG_SET_TIME63, R.string.time_segment_describe_v7, m63TextView.getText().toString());
            break;

        case R.id.theirtime_6ly4:
            if(!mCheckBox6.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mMinuteLists, width, height, SET_TIME64, MSG_SET_TIME64, R.string.time_segment_describe_v7, m64TextView.getText().toString());
            break;
            
        case R.id.theirtime_7ly1:
            if(!mCheckBox7.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mHourLists, width, height, SET_TIME71, MSG_SET_TIME71, R.string.time_segment_describe_v8, m71TextView.getText().toString());
            break;

        case R.id.theirtime_7ly2:
            if(!mCheckBox7.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mMinuteLists, width, height, SET_TIME72, MSG_SET_TIME72, R.string.time_segment_describe_v8, m72TextView.getText().toString());
            break;

        case R.id.theirtime_7ly3:
            if(!mCheckBox7.isChecked()){
                return;
            }
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mHourLists, width, height, SET_TIME73, MSG_SET_TIME73, R.string.time_segment_describe_v8, m73TextView.getText().toString());
            break;

        case R.id.theirtime_7ly4:
            if(!mCheckBox7.isChecked()){
                return;
            }
            // Last cell, segment 7's end minute, with key "set_time74" and code 174.
            Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, 
                    mMinuteLists, width, height, SET_TIME74, MSG_SET_TIME74, R.string.time_segment_describe_v8, m74TextView.getText().toString());
            break;
            
        default:
            break;
        }
    }

    /**
     * Main-thread handler that applies picker choices and device save results to the activity.
     * Picker messages only change cell or label text. MSG_SET_WEEK also reloads the day, and the
     * two save codes close or keep the screen.
     */
    public class TheirtimeHandler extends Handler {
        public final WeakReference<TheirtimeActivity2> theirtimeActivity;
        
        public TheirtimeHandler(TheirtimeActivity2 theirtimeActivity) {
            this.theirtimeActivity = new WeakReference<>(theirtimeActivity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            switch (msg.what) {
            case MSG_SET_WEEK:{
                Bundle bundle = msg.getData();
                // Changing the label alone does not load the day. setWeek reads this label to find
                // the index, then refreshes every checkbox and cell.
                mWeekTextView.setText(bundle.getString(SET_WEEK));
                
                setWeek();
            }
                break;
                
            case MSG_SET_TIME01:{
                // A picker choice changes only the cell text. Nothing reaches mWeekSaveMap until
                // getWeek runs on save or day switch, so the value lives in the TextView until
                // then.
                Bundle bundle = msg.getData();
                m01TextView.setText(bundle.getString(SET_TIME01));
            }
                break;
                
            case MSG_SET_TIME02:{
                Bundle bundle = msg.getData();
                m02TextView.setText(bundle.getString(SET_TIME02));
            }
                break;
                
            case MSG_SET_TIME03:{
                Bundle bundle = msg.getData();
                m03TextView.setText(bundle.getString(SET_TIME03));
            }
                break;
                
            case MSG_SET_TIME04:{
                Bundle bundle = msg.getData();
                m04TextView.setText(bundle.getString(SET_TIME04));
            }
                break;
                
            case MSG_SET_TIME11:{
                Bundle bundle = msg.getData();
                // Segment 1 start hour; the same key and cell pairing repeats for every code
                // through MSG_SET_TIME74.
                m11TextView.setText(bundle.getString(SET_TIME11));
            }
                break;
                
            case MSG_SET_TIME12:{
                Bundle bundle = msg.getData();
                m12TextView.setText(bundle.getString(SET_TIME12));
            }
                break;
                
            case MSG_SET_TIME13:{
                Bundle bundle = msg.getData();
                m13TextView.setText(bundle.getString(SET_TIME13));
            }
                break;
                
            case MSG_SET_TIME14:{
                Bundle bundle = msg.getData();
                m14TextView.setText(bundle.getString(SET_TIME14));
            }
                break;

            case MSG_SET_TIME21:{
                Bundle bundle = msg.getData();
                m21TextView.setText(bundle.getString(SET_TIME21));
            }
                break;
                
            case MSG_SET_TIME22:{
                Bundle bundle = msg.getData();
                m22TextView.setText(bundle.getString(SET_TIME22));
            }
                break;
                
            case MSG_SET_TIME23:{
                Bundle bundle = msg.getData();
                m23TextView.setText(bundle.getString(SET_TIME23));
            }
                break;
                
            case MSG_SET_TIME24:{
                Bundle bundle = msg.getData();
                m24TextView.setText(bundle.getString(SET_TIME24));
            }
                break;
                
            case MSG_SET_TIME31:{
                Bundle bundle = msg.getData();
                m31TextView.setText(bundle.getString(SET_TIME31));
            }
                break;
                
            case MSG_SET_TIME32:{
                Bundle bundle = msg.getData();
                m32TextView.setText(bundle.getString(SET_TIME32));
            }
                break;
                
            case MSG_SET_TIME33:{
                Bundle bundle = msg.getData();
                m33TextView.setText(bundle.getString(SET_TIME33));
            }
                break;
                
            case MSG_SET_TIME34:{
                Bundle bundle = msg.getData();
                m34TextView.setText(bundle.getString(SET_TIME34));
            }
                break;
                
            case MSG_SET_TIME41:{
                Bundle bundle = msg.getData();
                m41TextView.setText(bundle.getString(SET_TIME41));
            }
                break;
                
            case MSG_SET_TIME42:{
                Bundle bundle = msg.getData();
                m42TextView.setText(bundle.getString(SET_TIME42));
            }
                break;
                
            case MSG_SET_TIME43:{
                Bundle bundle = msg.getData();
                m43TextView.setText(bundle.getString(SET_TIME43));
            }
                break;
                
            case MSG_SET_TIME44:{
                Bundle bundle = msg.getData();
                m44TextView.setText(bundle.getString(SET_TIME44));
            }
                break;
                
            case MSG_SET_TIME51:{
                Bundle bundle = msg.getData();
                m51TextView.setText(bundle.getString(SET_TIME51));
            }
                break;
                
            case MSG_SET_TIME52:{
                Bundle bundle = msg.getData();
                m52TextView.setText(bundle.getString(SET_TIME52));
            }
                break;
                
            case MSG_SET_TIME53:{
                Bundle bundle = msg.getData();
                m53TextView.setText(bundle.getString(SET_TIME53));
            }
                break;
                
            case MSG_SET_TIME54:{
                Bundle bundle = msg.getData();
                m54TextView.setText(bundle.getString(SET_TIME54));
            }
                break;
                
            case MSG_SET_TIME61:{
                Bundle bundle = msg.getData();
                m61TextView.setText(bundle.getString(SET_TIME61));
            }
                break;
                
            case MSG_SET_TIME62:{
                Bundle bundle = msg.getData();
                m62TextView.setText(bundle.getString(SET_TIME62));
            }
                break;
                
            case MSG_SET_TIME63:{
                Bundle bundle = msg.getData();
                m63TextView.setText(bundle.getString(SET_TIME63));
            }
                break;
                
            case MSG_SET_TIME64:{
                Bundle bundle = msg.getData();
                m64TextView.setText(bundle.getString(SET_TIME64));
            }
                break;
                
            case MSG_SET_TIME71:{
                Bundle bundle = msg.getData();
                m71TextView.setText(bundle.getString(SET_TIME71));
            }
                break;
                
            case MSG_SET_TIME72:{
                Bundle bundle = msg.getData();
                m72TextView.setText(bundle.getString(SET_TIME72));
            }
                break;
                
            case MSG_SET_TIME73:{
                Bundle bundle = msg.getData();
                m73TextView.setText(bundle.getString(SET_TIME73));
            }
                break;
                
            case MSG_SET_TIME74:{
                Bundle bundle = msg.getData();
                // Last cell update, segment 7 end minute. Its key and code must match the ones
                // passed in onClick.
                m74TextView.setText(bundle.getString(SET_TIME74));
            }
                break;

            case MSG_SAVE_SUCCEED: {
                // Posted by ResponseThread for a zero result on command CloudSdk_Message_TranControlV4. This is the only
                // path by which cases 5 and 6 close the screen.
                AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                finish();
            }
                break;
            case MSG_SAVE_FAILED:{
                // Any other matched reply keeps the screen open, so save can be tapped again to
                // resend.
                AppUtil.showToast(getString(R.string.smart_string_opt_failed));
            }
                break;
                
            default:
                break;
            }
        }
    }
    
    // =========== thread 处理 =========

    // 开启线程
    public void startResponseThread() {
        // Creates each worker only while its field is null, so repeated onResume calls do not
        // start duplicates. The run flag is raised and the exit flag cleared before start, so
        // stopResponseThread waits even if the new thread has not begun running.
        LogUtils.i("startResponseThread begin");

        if (mResponseThread == null) {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            // Only the Runnable is kept, not the Thread, so workers are stopped through the flags
            // rather than by join or interrupt.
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

    // 结束线程
    public void stopResponseThread() {
        // Lowers both run flags, then polls every 40 ms until each thread reports that it has left
        // its loop. Waiting for the response thread comes first, then the timeout thread.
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

        // Resetting the flags and clearing both fields lets the next startResponseThread create
        // fresh workers.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;

        // Pending requests are dropped under the lock. A reply later carrying one of these
        // sequence numbers finds no entry and is ignored.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();

        LogUtils.i("stopResponseThread end");
    }

    // 处理设备返回的数据
    public class ResponseThread implements Runnable {
        /**
         * Polls the SDK, passing 40 to GetResponse each round, and skips empty results. A reply is
         * handled only if its sequence number is still pending. It is removed under the lock so
         * each request gets at most one outcome, and the outcome goes to the handler because views
         * are touched only on the main thread.
         */
        @Override
        public void run() {
            while (mResposeThreadFlag) {
                String responseString = CloudEyeAPI.GetResponse(40);
                if (responseString == null || TextUtils.isEmpty(responseString)) {
                    continue;
                }
                Responsev2Param responsev2Param = Responsev2Param.parse(responseString);
                if (null == responsev2Param) {
                    continue;
                }
                // Only the header's sequence number, result and command are read. Sequence numbers
                // are stored as strings, so the int is converted before the lookup.
                int seqno = responsev2Param.getHeader().getSeqNo();
                int result = responsev2Param.getHeader().getResult();
                int cmd = responsev2Param.getHeader().getCmd();
                String strSeqno = String.valueOf(seqno);
                mLock4RequestMap.lock();
                RequestParam requestParam = mRequestMap.get(strSeqno);
                // Unknown or already-expired sequence numbers are skipped. The lock is released on
                // this path and after the remove, and both unlocks must stay, or the senders and
                // CheckRequestThread would block forever.
                if (requestParam == null) {
                    mLock4RequestMap.unlock();
                    continue;
                }
                mRequestMap.remove(strSeqno);
                mLock4RequestMap.unlock();

                LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + responseString + "]");

                // Success needs both a zero result and command CloudSdk_Message_TranControlV4. Any other pair, including a
                // zero result for a different command, posts failure.
                if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                    mTheirtimeHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                } else {
                    mTheirtimeHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                }

                mCanDoFlag = false;
            }
            // Lets stopResponseThread stop waiting once the loop has ended.
            mResposeThreadExitFlag = true;
        }
    }

    // 删除超时请求
    public class CheckRequestThread implements Runnable {
        /**
         * Once a second, ages each pending request by one tick and drops those past 45. A request
         * starting at 0 is incremented 46 times to reach 46, then removed on the next pass,
         * roughly 47 seconds after it was sent. Expiry posts no message, so the screen stays open
         * with no result shown.
         */
        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {
                // Expired keys are collected first and removed in a second loop, which keeps
                // removal out of the iteration over mRequestMap.
                ConcurrentHashMap<String, RequestParam> temp_map = new ConcurrentHashMap<String, RequestParam>();
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String strSeqno = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int time = requestParam.getTime();
                    if (time > 45) {
                        temp_map.put(strSeqno, requestParam);
                    } else {
                        // The counter is written back into the same RequestParam. The replace call
                        // stores that same object under the same key.
                        time++;
                        requestParam.setTime(time);
                        mRequestMap.replace(strSeqno, requestParam);
                    }
                }
                for (Map.Entry<String, RequestParam> entry : temp_map.entrySet()) {
                    String strSeqno = entry.getKey();
                    mRequestMap.remove(strSeqno);
                }
                mLock4RequestMap.unlock();

                try {
                    // The lock is released before sleeping, so senders and ResponseThread are not
                    // held up for the second.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Lets stopResponseThread stop waiting once the sweep loop has ended.
            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * Wraps segment data into a TransControlV4Param and sends it with CloudEyeAPI.TranControlv4.
     * The outer object carries the URL name and its length. The inner BinaryDataParam, holding the
     * channel, type 1 and the data, is turned into JSON and sent with its UTF-8 byte count. On
     * success the SDK fills seqno[0], which is registered so ResponseThread can match the reply.
     */
    public boolean setNVRTime(long userId, String urlData, int channel, int type,
            NVRtimeResult.DataBean dataBean) {
        // A one-element array lets TranControlv4 hand back the sequence number it assigned.
        int[] seqno = new int[1];
        TransControlV4Param transControlV4Param = new TransControlV4Param();
        transControlV4Param.setOpt(0);
        // urlSize is the character count. For "frmSmartLinkPara" that is 16, the same as its byte
        // count, since the name is plain ASCII.
        transControlV4Param.setUrlSize(urlData.length());
        transControlV4Param.setUrlData(urlData);
        
        BinaryDataParam binaryDataParam = new BinaryDataParam();
        binaryDataParam.setCh(channel);
        binaryDataParam.setType(1);
        binaryDataParam.setData(dataBean);
        String representParam = mGson.toJson(binaryDataParam);
        transControlV4Param.setBinaryData(representParam);
        try {
            // The byte length, not the character count, is sent. Each non-ASCII character in the
            // JSON takes two to four UTF-8 bytes, so the two counts can differ.
            transControlV4Param.setBinarySize(representParam.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The request is the outer object as JSON, with the inner payload carried as an
        // already-serialized string.
        String string4Request = mGson.toJson(transControlV4Param);
        
        LogUtils.e("==string4Request===="+string4Request);
        // A zero return means the SDK did not accept the request. The last error is logged and
        // nothing is registered, so no reply is awaited and false is returned.
        mLock4RequestMap.lock();
        if (CloudEyeAPI.TranControlv4(userId, string4Request, seqno) == 0) {
            LogUtils.e("==string4Request==111==" +CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        }

        RequestParam requestParam = new RequestParam();
        // The type passed by save, 0x45B here, is kept as the request's opt alongside its sequence
        // number.
        requestParam.setOpt(type);
        requestParam.setSeqno(seqno[0]);
        String strSeqno = String.valueOf(seqno[0]);

        mRequestMap.put(strSeqno, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }
    
    /**
     * Same flow as setNVRTime with an EbikeTime payload. It differs in the opt value and, as
     * called from save, in the channel and URL name.
     */
    public boolean setEbikeTime(long userId, String urlData, int channel, int type,
            EbikeTime ebikeTime) {
        int[] seqno = new int[1];
        TransControlV4Param transControlV4Param = new TransControlV4Param();
        // opt combines bit 24 and bit 1: 0x01000000 | 0x02 = 16777218. setNVRTime sends 0 instead.
        transControlV4Param.setOpt((0x01 << 24) | (0x01 << 1));
        // For "frmDetectLinkPara" the length is 17.
        transControlV4Param.setUrlSize(urlData.length());
        transControlV4Param.setUrlData(urlData);
        
        BinaryDataParam binaryDataParam = new BinaryDataParam();
        binaryDataParam.setCh(channel);
        binaryDataParam.setType(1);
        binaryDataParam.setData(ebikeTime);
        String representParam = mGson.toJson(binaryDataParam);
        transControlV4Param.setBinaryData(representParam);
        try {
            // UTF-8 byte length of the JSON payload, measured the same way as in setNVRTime.
            transControlV4Param.setBinarySize(representParam.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String string4Request = mGson.toJson(transControlV4Param);
        
        LogUtils.e("==string4Request===="+string4Request);
        // A zero return is handled as in setNVRTime: the error is logged, false is returned, and
        // no entry is registered.
        mLock4RequestMap.lock();
        if (CloudEyeAPI.TranControlv4(userId, string4Request, seqno) == 0) {
            LogUtils.e("==string4Request==111==" +CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(type);
        // The sequence number from the SDK becomes the map key that ResponseThread and
        // CheckRequestThread use.
        requestParam.setSeqno(seqno[0]);
        String strSeqno = String.valueOf(seqno[0]);

        mRequestMap.put(strSeqno, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }
    
    @Override
    public void onBackPressed() {
        // Does the same as the back arrow: closes without calling getWeek, so edits made since the
        // last save are dropped, and shows the same loading popup.
        finish();
        ShowLoadWindowUtil.showLoadDialogPB(0.5F, this, this.getString(R.string.string_destroy));// 记住destroy后要消失
    }
    
}
