/*
 * Lets the user edit up to eight daily time windows for each of the seven weekdays and sends the
 * whole weekly schedule to a device. onCreate parses the schedule JSON from the intent into
 * per-weekday maps. setWeek copies one day's windows into the on-screen rows, and getWeek checks
 * the rows and stores them back, so the shown day is stored through getWeek before another day is
 * shown. save wraps the stored week in JSON, and setSmartTime sends it and records its sequence
 * number. Two worker threads match replies to pending requests or expire them, and report to the
 * UI thread through TheirtimeHandler.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements View.OnClickListener so one onClick method handles the back and save buttons, the
 * weekday selector and all 32 time cells. The cells are eight rows of four, and each view is told
 * apart by its id.
 */
public class TheirtimeActivity extends BaseActivity implements View.OnClickListener {

    ImageView mBackView;
    TextView mSaveTextView;

    /**
     * Tapping mWeekLayout opens the weekday list. mWeekTextView shows the chosen day's display
     * name, and setWeek and getWeek read that text back to find the weekday key.
     */
    LinearLayout mWeekLayout;
    TextView mWeekTextView;

    /**
     * Time cells are named m<row><column>. Rows 0 to 7 are the day's eight windows, sched0 to
     * sched7. Columns 1 and 2 hold the start hour and minute, and columns 3 and 4 hold the stop
     * hour and minute. Each is a plain number without padding, which getWeek parses with
     * Integer.valueOf.
     */
    TextView m01TextView, m02TextView, m03TextView, m04TextView;
    TextView m11TextView, m12TextView, m13TextView, m14TextView;
    TextView m21TextView, m22TextView, m23TextView, m24TextView;
    TextView m31TextView, m32TextView, m33TextView, m34TextView;
    TextView m41TextView, m42TextView, m43TextView, m44TextView;
    TextView m51TextView, m52TextView, m53TextView, m54TextView;
    TextView m61TextView, m62TextView, m63TextView, m64TextView;
    TextView m71TextView, m72TextView, m73TextView, m74TextView;

    /**
     * Tappable containers around the time cells, numbered the same way. onClick opens an hour list
     * for columns 1 and 3 and a minute list for columns 2 and 4.
     */
    LinearLayout m01Layout, m02Layout, m03Layout, m04Layout;
    LinearLayout m11Layout, m12Layout, m13Layout, m14Layout;
    LinearLayout m21Layout, m22Layout, m23Layout, m24Layout;
    LinearLayout m31Layout, m32Layout, m33Layout, m34Layout;
    LinearLayout m41Layout, m42Layout, m43Layout, m44Layout;
    LinearLayout m51Layout, m52Layout, m53Layout, m54Layout;
    LinearLayout m61Layout, m62Layout, m63Layout, m64Layout;
    LinearLayout m71Layout, m72Layout, m73Layout, m74Layout;

    /**
     * One enable box and one cover per row. A checked box hides its row's cover and lets the row's
     * cells be edited. An unchecked box shows the cover, and the row is stored as start 0 and stop
     * 0.
     */
    CheckBox mCheckBox0, mCheckBox1, mCheckBox2, mCheckBox3, mCheckBox4, mCheckBox5, mCheckBox6, mCheckBox7;
    View mCover0Layout, mCover1Layout, mCover2Layout, mCover3Layout, mCover4Layout, mCover5Layout, mCover6Layout, mCover7Layout;

    /**
     * Created during field initialization, so the Handler binds to the looper of the thread that
     * constructs the activity, which is the main thread. Popup choices and save results are
     * handled there, which is why the worker threads post messages instead of touching views.
     */
    TheirtimeHandler mTheirtimeHandler = new TheirtimeHandler(this);

    /**
     * Bundle keys for popup results. Each key goes to the popup together with the MSG_ code of the
     * same suffix, and TheirtimeHandler reads the chosen value back under that same key.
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
     * Message codes follow the pattern 1<row><column> for time cells; for example 134 is row 3,
     * column 4, the stop minute. 100 is the weekday choice. All codes must stay distinct from
     * MSG_SAVE_SUCCEED and MSG_SAVE_FAILED because a single switch in TheirtimeHandler handles
     * them all.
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
     * Popup contents, filled once in init: weekday names starting with Monday, hours "0" to "23"
     * and minutes "0" to "59".
     */
    List<String> mWeekLists = new ArrayList<>();
    List<String> mHourLists = new ArrayList<>();
    List<String> mMinuteLists = new ArrayList<>();
    /**
     * Maps a weekday key to its display name, with 0 as Sunday through 6 as Saturday. This is the
     * numbering used for the weekday0 to weekday6 fields. Lookups go from the shown name back to
     * the key.
     */
    Map<Integer, String> mWeekdayMap = new HashMap<>();

    /**
     * Device id passed in the intent. save turns it into the numeric user id needed to send.
     */
    String mUid = "";

    /**
     * The schedule as parsed from the intent. save reads the enable flag of its first resList
     * entry, so a schedule must have been passed in before save runs.
     */
    SmartTimeParam mSmartTimeParam = null;

    /**
     * The loaded schedule for weekday keys 0 to 6, filled only in onCreate. setWeek falls back to
     * it when mWeekSaveMap has no entry for the shown day.
     */
    Map<Integer, SmartTimeParam.WeekdayBean> mWeekMap = new HashMap<>();
    /**
     * Working copy of the week that save sends. It is seeded from the loaded schedule in onCreate.
     * Each successful getWeek replaces the shown day's entry with newly built beans.
     */
    ConcurrentHashMap<Integer, SmartTimeParam.WeekdayBean> mWeekSaveMap = new ConcurrentHashMap<>();
    /**
     * Filled alongside mWeekSaveMap in onCreate. putAll copies references to the beans, so until
     * getWeek replaces a day, that day's bean is the same object in all three maps.
     */
    ConcurrentHashMap<Integer, SmartTimeParam.WeekdayBean> mTempWeekMap = new ConcurrentHashMap<>();

    /**
     * Run flags are cleared by stopResponseThread to ask each worker loop to end. Exit flags start
     * true, are set false when the workers start, and are set true again by each thread as its
     * last step; stopResponseThread waits on those exit flags. volatile makes each change visible
     * across threads.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;

    /**
     * Non-null while a worker is recorded. startResponseThread uses null to decide whether to
     * start a new worker, and stopResponseThread resets both to null.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;

    /**
     * Pending requests, keyed by the decimal string of their sequence number. Every access in this
     * class happens under mLock4RequestMap, so lookup, expiry, insertion and clearing never
     * interleave.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    /**
     * Fair lock (the true argument), so threads waiting for it get it in the order they asked.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    Gson gson = new Gson();

    /**
     * Which trigger screen opened this one, read from the SmartConfigActivity.FROM_SOME extra.
     * save uses it to choose the request path.
     */
    int mFromSome = 0;

    /**
     * Posted by the worker threads to report a save's outcome to the UI thread.
     */
    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;
    /**
     * mCanDoFlag marks that one save is outstanding. mBackFlag makes a successful save close the
     * activity; only the leave dialog's confirm button sets it, and every click clears it.
     */
    boolean mCanDoFlag = false;
    boolean mBackFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are optional. Without them the maps stay empty, so setWeek returns before
        // touching any row.
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            // Bundle.getInt gives 0 when the key is absent.
            mFromSome = bundle.getInt(SmartConfigActivity.FROM_SOME);
            mUid = bundle.getString("Uid");
            // The schedule arrives under this key as JSON and is parsed with Gson into
            // SmartTimeParam.
            String string4temp = bundle.getString("Time_CounterWire");
            LogUtils.e("======string4temp===" + string4temp);
            if (!TextUtils.isEmpty(string4temp)) {
                mSmartTimeParam = gson.fromJson(string4temp, SmartTimeParam.class);
                if (mSmartTimeParam != null && mSmartTimeParam.getResList() != null && mSmartTimeParam.getResList().size() > 0) {
                    // Every resList entry writes the same keys 0 to 6. With several entries, the
                    // last entry's days are what remain in all three maps.
                    for (int i = 0; i < mSmartTimeParam.getResList().size(); i++) {
                        SmartTimeParam.ResListBean resListBean = mSmartTimeParam.getResList().get(i);
                        // Key k holds weekdayk, so key 0 is the day that mWeekdayMap names as
                        // Sunday.
                        mWeekMap.put(0, resListBean.getWeekday0());
                        mWeekMap.put(1, resListBean.getWeekday1());
                        mWeekMap.put(2, resListBean.getWeekday2());
                        mWeekMap.put(3, resListBean.getWeekday3());
                        mWeekMap.put(4, resListBean.getWeekday4());
                        mWeekMap.put(5, resListBean.getWeekday5());
                        mWeekMap.put(6, resListBean.getWeekday6());

                        mWeekSaveMap.putAll(mWeekMap);
                        mTempWeekMap.putAll(mWeekMap);
                    }
                }
            }
        }
        // The layout must be set before init runs, because init looks up every view and then calls
        // setWeek and getWeek straight away.
        setContentView(R.layout.activity_theirtime);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The workers run only while the screen is in the foreground. This call is paired with
        // stopResponseThread in onPause.
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks the UI thread until both workers end, then drops all pending requests and clears
        // the busy flag. A reply that arrives for one of those requests finds no entry afterwards
        // and is ignored.
        stopResponseThread();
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
     * Looks up the 32 cells, their containers, the boxes and the covers, and attaches the
     * listeners. It then fills the popup lists and shows Monday. It must run after setContentView.
     */
    public void init() {
        mBackView = (ImageView) findViewById(R.id.theirtime_back);
        mSaveTextView = (TextView) findViewById(R.id.theirtime_save);

        mWeekLayout = (LinearLayout) findViewById(R.id.theirtime_week_ly);
        mWeekTextView = (TextView) findViewById(R.id.theirtime_weekday);

        m01Layout = (LinearLayout) findViewById(R.id.theirtime_0ly1);
        m02Layout = (LinearLayout) findViewById(R.id.theirtime_0ly2);
        m03Layout = (LinearLayout) findViewById(R.id.theirtime_0ly3);
        m04Layout = (LinearLayout) findViewById(R.id.theirtime_0ly4);

        m11Layout = (LinearLayout) findViewById(R.id.theirtime_1ly1);
        m12Layout = (LinearLayout) findViewById(R.id.theirtime_1ly2);
        m13Layout = (LinearLayout) findViewById(R.id.theirtime_1ly3);
        m14Layout = (LinearLayout) findViewById(R.id.theirtime_1ly4);

        m21Layout = (LinearLayout) findViewById(R.id.theirtime_2ly1);
        m22Layout = (LinearLayout) findViewById(R.id.theirtime_2ly2);
        m23Layout = (LinearLayout) findViewById(R.id.theirtime_2ly3);
        m24Layout = (LinearLayout) findViewById(R.id.theirtime_2ly4);

        m31Layout = (LinearLayout) findViewById(R.id.theirtime_3ly1);
        m32Layout = (LinearLayout) findViewById(R.id.theirtime_3ly2);
        m33Layout = (LinearLayout) findViewById(R.id.theirtime_3ly3);
        m34Layout = (LinearLayout) findViewById(R.id.theirtime_3ly4);

        m41Layout = (LinearLayout) findViewById(R.id.theirtime_4ly1);
        m42Layout = (LinearLayout) findViewById(R.id.theirtime_4ly2);
        m43Layout = (LinearLayout) findViewById(R.id.theirtime_4ly3);
        m44Layout = (LinearLayout) findViewById(R.id.theirtime_4ly4);

        m51Layout = (LinearLayout) findViewById(R.id.theirtime_5ly1);
        m52Layout = (LinearLayout) findViewById(R.id.theirtime_5ly2);
        m53Layout = (LinearLayout) findViewById(R.id.theirtime_5ly3);
        m54Layout = (LinearLayout) findViewById(R.id.theirtime_5ly4);

        m61Layout = (LinearLayout) findViewById(R.id.theirtime_6ly1);
        m62Layout = (LinearLayout) findViewById(R.id.theirtime_6ly2);
        m63Layout = (LinearLayout) findViewById(R.id.theirtime_6ly3);
        m64Layout = (LinearLayout) findViewById(R.id.theirtime_6ly4);

        m71Layout = (LinearLayout) findViewById(R.id.theirtime_7ly1);
        m72Layout = (LinearLayout) findViewById(R.id.theirtime_7ly2);
        m73Layout = (LinearLayout) findViewById(R.id.theirtime_7ly3);
        m74Layout = (LinearLayout) findViewById(R.id.theirtime_7ly4);

        m01TextView = (TextView) findViewById(R.id.theirtime_0tv1);
        m02TextView = (TextView) findViewById(R.id.theirtime_0tv2);
        m03TextView = (TextView) findViewById(R.id.theirtime_0tv3);
        m04TextView = (TextView) findViewById(R.id.theirtime_0tv4);

        m11TextView = (TextView) findViewById(R.id.theirtime_1tv1);
        m12TextView = (TextView) findViewById(R.id.theirtime_1tv2);
        m13TextView = (TextView) findViewById(R.id.theirtime_1tv3);
        m14TextView = (TextView) findViewById(R.id.theirtime_1tv4);

        m21TextView = (TextView) findViewById(R.id.theirtime_2tv1);
        m22TextView = (TextView) findViewById(R.id.theirtime_2tv2);
        m23TextView = (TextView) findViewById(R.id.theirtime_2tv3);
        m24TextView = (TextView) findViewById(R.id.theirtime_2tv4);

        m31TextView = (TextView) findViewById(R.id.theirtime_3tv1);
        m32TextView = (TextView) findViewById(R.id.theirtime_3tv2);
        m33TextView = (TextView) findViewById(R.id.theirtime_3tv3);
        m34TextView = (TextView) findViewById(R.id.theirtime_3tv4);

        m41TextView = (TextView) findViewById(R.id.theirtime_4tv1);
        m42TextView = (TextView) findViewById(R.id.theirtime_4tv2);
        m43TextView = (TextView) findViewById(R.id.theirtime_4tv3);
        m44TextView = (TextView) findViewById(R.id.theirtime_4tv4);

        m51TextView = (TextView) findViewById(R.id.theirtime_5tv1);
        m52TextView = (TextView) findViewById(R.id.theirtime_5tv2);
        m53TextView = (TextView) findViewById(R.id.theirtime_5tv3);
        m54TextView = (TextView) findViewById(R.id.theirtime_5tv4);

        m61TextView = (TextView) findViewById(R.id.theirtime_6tv1);
        m62TextView = (TextView) findViewById(R.id.theirtime_6tv2);
        m63TextView = (TextView) findViewById(R.id.theirtime_6tv3);
        m64TextView = (TextView) findViewById(R.id.theirtime_6tv4);

        m71TextView = (TextView) findViewById(R.id.theirtime_7tv1);
        m72TextView = (TextView) findViewById(R.id.theirtime_7tv2);
        m73TextView = (TextView) findViewById(R.id.theirtime_7tv3);
        m74TextView = (TextView) findViewById(R.id.theirtime_7tv4);

        mCheckBox0 = (CheckBox) findViewById(R.id.theirtime_cb0);
        mCheckBox1 = (CheckBox) findViewById(R.id.theirtime_cb1);
        mCheckBox2 = (CheckBox) findViewById(R.id.theirtime_cb2);
        mCheckBox3 = (CheckBox) findViewById(R.id.theirtime_cb3);
        mCheckBox4 = (CheckBox) findViewById(R.id.theirtime_cb4);
        mCheckBox5 = (CheckBox) findViewById(R.id.theirtime_cb5);
        mCheckBox6 = (CheckBox) findViewById(R.id.theirtime_cb6);
        mCheckBox7 = (CheckBox) findViewById(R.id.theirtime_cb7);

        mCover0Layout = findViewById(R.id.theirtime_cover0);
        mCover1Layout = findViewById(R.id.theirtime_cover1);
        mCover2Layout = findViewById(R.id.theirtime_cover2);
        mCover3Layout = findViewById(R.id.theirtime_cover3);
        mCover4Layout = findViewById(R.id.theirtime_cover4);
        mCover5Layout = findViewById(R.id.theirtime_cover5);
        mCover6Layout = findViewById(R.id.theirtime_cover6);
        mCover7Layout = findViewById(R.id.theirtime_cover7);

        // Checking a row fills it with the whole day, 0:00 to 23:59, which getWeek encodes as
        // start 0 and stop 2359. Unchecking shows the cover and zeroes all four cells, so getWeek
        // stores start 0 and stop 0, which setWeek later reads as a disabled row. Passing null to
        // setOnClickListener still marks the cover clickable, so the visible cover takes taps
        // meant for the cells under it.
        mCheckBox0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCover0Layout.setVisibility(View.GONE);
                    m01TextView.setText("0");
                    m02TextView.setText("0");
                    m03TextView.setText("23");
                    m04TextView.setText("59");
                } else {
                    mCover0Layout.setVisibility(View.VISIBLE);
                    mCover0Layout.setOnClickListener(null);
                    m01TextView.setText("0");
                    m02TextView.setText("0");
                    m03TextView.setText("0");
                    m04TextView.setText("0");
                }
            }
        });

        // Same steps as row 0, for window 1 and its cells m11 to m14.
        mCheckBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCover1Layout.setVisibility(View.GONE);
                    m11TextView.setText("0");
                    m12TextView.setText("0");
                    m13TextView.setText("23");
                    m14TextView.setText("59");
                } else {
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                    m11TextView.setText("0");
                    m12TextView.setText("0");
                    m13TextView.setText("0");
                    m14TextView.setText("0");
                }
            }
        });

        // Same steps as row 0, for window 2. Rows 3 to 7 below repeat this with their own box,
        // cover and cells.
        mCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCover2Layout.setVisibility(View.GONE);
                    m21TextView.setText("0");
                    m22TextView.setText("0");
                    m23TextView.setText("23");
                    m24TextView.setText("59");
                } else {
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
                if (isChecked) {
                    mCover3Layout.setVisibility(View.GONE);
                    m31TextView.setText("0");
                    m32TextView.setText("0");
                    m33TextView.setText("23");
                    m34TextView.setText("59");
                } else {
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
                if (isChecked) {
                    mCover4Layout.setVisibility(View.GONE);
                    m41TextView.setText("0");
                    m42TextView.setText("0");
                    m43TextView.setText("23");
                    m44TextView.setText("59");
                } else {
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
                if (isChecked) {
                    mCover5Layout.setVisibility(View.GONE);
                    m51TextView.setText("0");
                    m52TextView.setText("0");
                    m53TextView.setText("23");
                    m54TextView.setText("59");
                } else {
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
                if (isChecked) {
                    mCover6Layout.setVisibility(View.GONE);
                    m61TextView.setText("0");
                    m62TextView.setText("0");
                    m63TextView.setText("23");
                    m64TextView.setText("59");
                } else {
                    mCover6Layout.setVisibility(View.VISIBLE);
                    mCover6Layout.setOnClickListener(null);
                    m61TextView.setText("0");
                    m62TextView.setText("0");
                    m63TextView.setText("0");
                    m64TextView.setText("0");
                }
            }
        });

        mCheckBox7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCover7Layout.setVisibility(View.GONE);
                    m71TextView.setText("0");
                    m72TextView.setText("0");
                    m73TextView.setText("23");
                    m74TextView.setText("59");
                } else {
                    mCover7Layout.setVisibility(View.VISIBLE);
                    mCover7Layout.setOnClickListener(null);
                    m71TextView.setText("0");
                    m72TextView.setText("0");
                    m73TextView.setText("0");
                    m74TextView.setText("0");
                }
            }
        });

        // Every tap on these views goes through onClick.
        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mWeekLayout.setOnClickListener(this);
        // All 32 cell containers get a listener. onClick checks each row's box itself, so taps on
        // a disabled row are ignored even if they reach the container.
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

        // The list is in display order, Monday to Sunday. The chosen name is turned back into a
        // key through mWeekdayMap, so this order does not have to match the keys.
        mWeekLists.add(getString(R.string.monday));
        mWeekLists.add(getString(R.string.tuesday));
        mWeekLists.add(getString(R.string.wednesday));
        mWeekLists.add(getString(R.string.thursday));
        mWeekLists.add(getString(R.string.friday));
        mWeekLists.add(getString(R.string.saturday));
        mWeekLists.add(getString(R.string.sunday));

        // Names must match mWeekLists exactly, because setWeek and getWeek find the key by
        // comparing strings with the shown text. A name with no match falls back to key 0.
        mWeekdayMap.put(0, getString(R.string.sunday));
        mWeekdayMap.put(1, getString(R.string.monday));
        mWeekdayMap.put(2, getString(R.string.tuesday));
        mWeekdayMap.put(3, getString(R.string.wednesday));
        mWeekdayMap.put(4, getString(R.string.thursday));
        mWeekdayMap.put(5, getString(R.string.friday));
        mWeekdayMap.put(6, getString(R.string.saturday));

        // Values have no padding ("5", not "05"), so a chosen entry can be shown as it is and
        // parsed by Integer.valueOf.
        for (int i = 0; i < 24; i++) {
            mHourLists.add("" + i);
        }
        for (int i = 0; i < 60; i++) {
            mMinuteLists.add("" + i);
        }
        // Monday, key 1, is shown first. setWeek loads its windows, and getWeek immediately stores
        // them into mWeekSaveMap as new beans. If a loaded enabled window does not start before it
        // stops, getWeek shows its toast here and stores nothing.
        mWeekTextView.setText(getString(R.string.monday));
        setWeek();
        getWeek();
    }

    /**
     * Shows one weekday's eight windows. It finds the key for the name in mWeekTextView, picks the
     * source map, and then sets each row's box, cover and four cells. Stored times are hour*100 +
     * minute, so /100 gives the hour and %100 the minute; for example, 1745 shows as 17 and 45.
     */
    public void setWeek() {
        String weekdays = mWeekTextView.getText().toString();
        int weekday = 0;
        // Linear search over the seven entries. If nothing matches, weekday stays 0.
        for (Map.Entry<Integer, String> entry : mWeekdayMap.entrySet()) {
            if (entry.getValue().equals(weekdays)) {
                weekday = entry.getKey();
                break;
            }
        }

        // Takes all of mWeekSaveMap once it holds the shown day, and otherwise all of mWeekMap.
        // Either way, only the entry for weekday is read below.
        Map<Integer, SmartTimeParam.WeekdayBean> weekdayMap = new HashMap<>();
        if (mWeekSaveMap.get(weekday) != null) {
            weekdayMap.putAll(mWeekSaveMap);
        } else {
            weekdayMap.putAll(mWeekMap);
        }

        // The map is empty when no schedule was passed in. Returning here leaves the rows as they
        // were.
        if (weekdayMap.size() == 0) {
            return;
        }

        // setChecked fires the box's listener when its state changes, and that listener overwrites
        // the cells with default values. The stored values are written after setChecked for this
        // reason; if the order were swapped, they would be lost.
        if (weekdayMap.get(weekday).getSched0().getStart() == 0 && weekdayMap.get(weekday).getSched0().getStop() == 0) {
            //开始时间和结束时间都是0，则不显示时间段，此处应将按钮取消勾选
            mCheckBox0.setChecked(false);
            // The cover is set here as well, because setChecked fires no listener when the box is
            // already in the wanted state.
            mCover0Layout.setVisibility(View.VISIBLE);
            mCover0Layout.setOnClickListener(null);
        } else {
            //时间段合理，则显示时间段，此处应将按钮勾选上
            mCheckBox0.setChecked(true);
            mCover0Layout.setVisibility(View.GONE);
        }
        // Example: start 830 and stop 1200 give the cells 8, 30, 12 and 0.
        int startH0 = weekdayMap.get(weekday).getSched0().getStart() / 100;
        int startM0 = weekdayMap.get(weekday).getSched0().getStart() % 100;
        int endH0 = weekdayMap.get(weekday).getSched0().getStop() / 100;
        int endM0 = weekdayMap.get(weekday).getSched0().getStop() % 100;
        m01TextView.setText("" + startH0);
        m02TextView.setText("" + startM0);
        m03TextView.setText("" + endH0);
        m04TextView.setText("" + endM0);

        // Rows 1 to 7 repeat row 0's steps with sched1 to sched7 and their own box, cover and
        // cells.
        if (weekdayMap.get(weekday).getSched1().getStart() == 0 && weekdayMap.get(weekday).getSched1().getStop() == 0) {
            mCheckBox1.setChecked(false);
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
        } else {
            mCheckBox1.setChecked(true);
            mCover1Layout.setVisibility(View.GONE);
        }
        int startH1 = weekdayMap.get(weekday).getSched1().getStart() / 100;
        int startM1 = weekdayMap.get(weekday).getSched1().getStart() % 100;
        int endH1 = weekdayMap.get(weekday).getSched1().getStop() / 100;
        int endM1 = weekdayMap.get(weekday).getSched1().getStop() % 100;
        m11TextView.setText("" + startH1);
        m12TextView.setText("" + startM1);
        m13TextView.setText("" + endH1);
        m14TextView.setText("" + endM1);

        // Window 2: same decode as row 0, for example start 1300 shows as 13 and 0.
        if (weekdayMap.get(weekday).getSched2().getStart() == 0 && weekdayMap.get(weekday).getSched2().getStop() == 0) {
            mCheckBox2.setChecked(false);
            mCover2Layout.setVisibility(View.VISIBLE);
            mCover2Layout.setOnClickListener(null);
        } else {
            mCheckBox2.setChecked(true);
            mCover2Layout.setVisibility(View.GONE);
        }
        int startH2 = weekdayMap.get(weekday).getSched2().getStart() / 100;
        int startM2 = weekdayMap.get(weekday).getSched2().getStart() % 100;
        int endH2 = weekdayMap.get(weekday).getSched2().getStop() / 100;
        int endM2 = weekdayMap.get(weekday).getSched2().getStop() % 100;
        m21TextView.setText("" + startH2);
        m22TextView.setText("" + startM2);
        m23TextView.setText("" + endH2);
        m24TextView.setText("" + endM2);

        if (weekdayMap.get(weekday).getSched3().getStart() == 0 && weekdayMap.get(weekday).getSched3().getStop() == 0) {
            mCheckBox3.setChecked(false);
            mCover3Layout.setVisibility(View.VISIBLE);
            mCover3Layout.setOnClickListener(null);
        } else {
            mCheckBox3.setChecked(true);
            mCover3Layout.setVisibility(View.GONE);
        }
        int startH3 = weekdayMap.get(weekday).getSched3().getStart() / 100;
        int startM3 = weekdayMap.get(weekday).getSched3().getStart() % 100;
        int endH3 = weekdayMap.get(weekday).getSched3().getStop() / 100;
        int endM3 = weekdayMap.get(weekday).getSched3().getStop() % 100;
        m31TextView.setText("" + startH3);
        m32TextView.setText("" + startM3);
        m33TextView.setText("" + endH3);
        m34TextView.setText("" + endM3);

        if (weekdayMap.get(weekday).getSched4().getStart() == 0 && weekdayMap.get(weekday).getSched4().getStop() == 0) {
            mCheckBox4.setChecked(false);
            mCover4Layout.setVisibility(View.VISIBLE);
            mCover4Layout.setOnClickListener(null);
        } else {
            mCheckBox4.setChecked(true);
            mCover4Layout.setVisibility(View.GONE);
        }
        int startH4 = weekdayMap.get(weekday).getSched4().getStart() / 100;
        int startM4 = weekdayMap.get(weekday).getSched4().getStart() % 100;
        int endH4 = weekdayMap.get(weekday).getSched4().getStop() / 100;
        int endM4 = weekdayMap.get(weekday).getSched4().getStop() % 100;
        m41TextView.setText("" + startH4);
        m42TextView.setText("" + startM4);
        m43TextView.setText("" + endH4);
        m44TextView.setText("" + endM4);

        if (weekdayMap.get(weekday).getSched5().getStart() == 0 && weekdayMap.get(weekday).getSched5().getStop() == 0) {
            mCheckBox5.setChecked(false);
            mCover5Layout.setVisibility(View.VISIBLE);
            mCover5Layout.setOnClickListener(null);
        } else {
            mCheckBox5.setChecked(true);
            mCover5Layout.setVisibility(View.GONE);
        }
        int startH5 = weekdayMap.get(weekday).getSched5().getStart() / 100;
        int startM5 = weekdayMap.get(weekday).getSched5().getStart() % 100;
        int endH5 = weekdayMap.get(weekday).getSched5().getStop() / 100;
        int endM5 = weekdayMap.get(weekday).getSched5().getStop() % 100;
        m51TextView.setText("" + startH5);
        m52TextView.setText("" + startM5);
        m53TextView.setText("" + endH5);
        m54TextView.setText("" + endM5);

        if (weekdayMap.get(weekday).getSched6().getStart() == 0 && weekdayMap.get(weekday).getSched6().getStop() == 0) {
            mCheckBox6.setChecked(false);
            mCover6Layout.setVisibility(View.VISIBLE);
            mCover6Layout.setOnClickListener(null);
        } else {
            mCheckBox6.setChecked(true);
            mCover6Layout.setVisibility(View.GONE);
        }
        int startH6 = weekdayMap.get(weekday).getSched6().getStart() / 100;
        int startM6 = weekdayMap.get(weekday).getSched6().getStart() % 100;
        int endH6 = weekdayMap.get(weekday).getSched6().getStop() / 100;
        int endM6 = weekdayMap.get(weekday).getSched6().getStop() % 100;
        m61TextView.setText("" + startH6);
        m62TextView.setText("" + startM6);
        m63TextView.setText("" + endH6);
        m64TextView.setText("" + endM6);

        // Window 7 is the last of the eight; nothing after it changes the rows.
        if (weekdayMap.get(weekday).getSched7().getStart() == 0 && weekdayMap.get(weekday).getSched7().getStop() == 0) {
            mCheckBox7.setChecked(false);
            mCover7Layout.setVisibility(View.VISIBLE);
            mCover7Layout.setOnClickListener(null);
        } else {
            mCheckBox7.setChecked(true);
            mCover7Layout.setVisibility(View.GONE);
        }
        int startH7 = weekdayMap.get(weekday).getSched7().getStart() / 100;
        int startM7 = weekdayMap.get(weekday).getSched7().getStart() % 100;
        int endH7 = weekdayMap.get(weekday).getSched7().getStop() / 100;
        int endM7 = weekdayMap.get(weekday).getSched7().getStop() % 100;
        m71TextView.setText("" + startH7);
        m72TextView.setText("" + startM7);
        m73TextView.setText("" + endH7);
        m74TextView.setText("" + endM7);

    }


    /**
     * Reads the shown day back from the cells. Each window becomes start = hour*100 + minute, and
     * stop the same way. Enabled rows must have start strictly before stop. On success, a new
     * WeekdayBean holding all eight windows replaces the day's entry in mWeekSaveMap. After the
     * first bad row it shows a toast and returns false, leaving mWeekSaveMap unchanged.
     */
    public boolean getWeek() {
        String weekdays = mWeekTextView.getText().toString();
        int weekday = 0;
        for (Map.Entry<Integer, String> entry : mWeekdayMap.entrySet()) {
            if (entry.getValue().equals(weekdays)) {
                weekday = entry.getKey();
                break;
            }
        }
        // Example: 9:05 to 9:05 gives start0 = 905 and stop0 = 905, and since start >= stop an
        // enabled row 0 is rejected. The cells are only ever written with numbers, by the popup
        // lists, setWeek and the checkbox listeners.
        int start0 = Integer.valueOf(m01TextView.getText().toString()) * 100 + Integer.valueOf(m02TextView.getText().toString());
        int stop0 = Integer.valueOf(m03TextView.getText().toString()) * 100 + Integer.valueOf(m04TextView.getText().toString());
        // Disabled rows skip the check. Their cells read 0, giving start 0 and stop 0.
        if (mCheckBox0.isChecked() && start0 >= stop0) {
            // The toast names the failing window through its own string resource, from v1 for row
            // 0 up to v8 for row 7.
            AppUtil.showToast(getString(R.string.time_segment_describe_v1) + getString(R.string.smart_string_starttime_stoptime));
            return false;
        }

        int start1 = Integer.valueOf(m11TextView.getText().toString()) * 100 + Integer.valueOf(m12TextView.getText().toString());
        int stop1 = Integer.valueOf(m13TextView.getText().toString()) * 100 + Integer.valueOf(m14TextView.getText().toString());
        if (mCheckBox1.isChecked() && start1 >= stop1) {
            AppUtil.showToast(getString(R.string.time_segment_describe_v2) + getString(R.string.smart_string_starttime_stoptime));
            return false;
        }

        int start2 = Integer.valueOf(m21TextView.getText().toString()) * 100 + Integer.valueOf(m22TextView.getText().toString());
        int stop2 = Integer.valueOf(m23TextView.getText().toString()) * 100 + Integer.valueOf(m24TextView.getText().toString());
        if (mCheckBox2.isChecked() && start2 >= stop2) {
            AppUtil.showToast(getString(R.string.time_segment_describe_v3) + getString(R.string.smart_string_starttime_stoptime));
            return false;
        }

        int start3 = Integer.valueOf(m31TextView.getText().toString()) * 100 + Integer.valueOf(m32TextView.getText().toString());
        int stop3 = Integer.valueOf(m33TextView.getText().toString()) * 100 + Integer.valueOf(m34TextView.getText().toString());
        if (mCheckBox3.isChecked() && start3 >= stop3) {
            AppUtil.showToast(getString(R.string.time_segment_describe_v4) + getString(R.string.smart_string_starttime_stoptime));
            return false;
        }

        int start4 = Integer.valueOf(m41TextView.getText().toString()) * 100 + Integer.valueOf(m42TextView.getText().toString());
        int stop4 = Integer.valueOf(m43TextView.getText().toString()) * 100 + Integer.valueOf(m44TextView.getText().toString());
        if (mCheckBox4.isChecked() && start4 >= stop4) {
            AppUtil.showToast(getString(R.string.time_segment_describe_v5) + getString(R.string.smart_string_starttime_stoptime));
            return false;
        }

        int start5 = Integer.valueOf(m51TextView.getText().toString()) * 100 + Integer.valueOf(m52TextView.getText().toString());
        int stop5 = Integer.valueOf(m53TextView.getText().toString()) * 100 + Integer.valueOf(m54TextView.getText().toString());
        if (mCheckBox5.isChecked() && start5 >= stop5) {
            AppUtil.showToast(getString(R.string.time_segment_describe_v6) + getString(R.string.smart_string_starttime_stoptime));
            return false;
        }

        int start6 = Integer.valueOf(m61TextView.getText().toString()) * 100 + Integer.valueOf(m62TextView.getText().toString());
        int stop6 = Integer.valueOf(m63TextView.getText().toString()) * 100 + Integer.valueOf(m64TextView.getText().toString());
        if (mCheckBox6.isChecked() && start6 >= stop6) {
            AppUtil.showToast(getString(R.string.time_segment_describe_v7) + getString(R.string.smart_string_starttime_stoptime));
            return false;
        }

        int start7 = Integer.valueOf(m71TextView.getText().toString()) * 100 + Integer.valueOf(m72TextView.getText().toString());
        int stop7 = Integer.valueOf(m73TextView.getText().toString()) * 100 + Integer.valueOf(m74TextView.getText().toString());
        if (mCheckBox7.isChecked() && start7 >= stop7) {
            AppUtil.showToast(getString(R.string.time_segment_describe_v8) + getString(R.string.smart_string_starttime_stoptime));
            return false;
        }

        // Beans are built only after all eight rows have passed, so a rejected day never leaves a
        // half-filled entry.
        SmartTimeParam.WeekdayBean weekbean = new SmartTimeParam.WeekdayBean();
        SmartTimeParam.SchedBean schedBean0 = new SmartTimeParam.SchedBean();
        SmartTimeParam.SchedBean schedBean1 = new SmartTimeParam.SchedBean();
        SmartTimeParam.SchedBean schedBean2 = new SmartTimeParam.SchedBean();
        SmartTimeParam.SchedBean schedBean3 = new SmartTimeParam.SchedBean();
        SmartTimeParam.SchedBean schedBean4 = new SmartTimeParam.SchedBean();
        SmartTimeParam.SchedBean schedBean5 = new SmartTimeParam.SchedBean();
        SmartTimeParam.SchedBean schedBean6 = new SmartTimeParam.SchedBean();
        SmartTimeParam.SchedBean schedBean7 = new SmartTimeParam.SchedBean();

        schedBean0.setStart(start0);
        schedBean0.setStop(stop0);

        schedBean1.setStart(start1);
        schedBean1.setStop(stop1);

        schedBean2.setStart(start2);
        schedBean2.setStop(stop2);

        schedBean3.setStart(start3);
        schedBean3.setStop(stop3);

        schedBean4.setStart(start4);
        schedBean4.setStop(stop4);

        schedBean5.setStart(start5);
        schedBean5.setStop(stop5);

        schedBean6.setStart(start6);
        schedBean6.setStop(stop6);

        schedBean7.setStart(start7);
        schedBean7.setStop(stop7);

        weekbean.setSched0(schedBean0);
        weekbean.setSched1(schedBean1);
        weekbean.setSched2(schedBean2);
        weekbean.setSched3(schedBean3);
        weekbean.setSched4(schedBean4);
        weekbean.setSched5(schedBean5);
        weekbean.setSched6(schedBean6);
        weekbean.setSched7(schedBean7);

        // Using put and replace together stores weekbean whether or not the day already had an
        // entry.
        if (mWeekSaveMap.get(weekday) == null) {
            mWeekSaveMap.put(weekday, weekbean);
        } else {
            mWeekSaveMap.replace(weekday, weekbean);
        }

        return true;
    }


    /**
     * Builds the request body from mWeekSaveMap and passes it to setSmartTime. The shown day must
     * already have been stored by getWeek, and every caller runs getWeek first.
     */
    public void save() {
        // A user id of 0 is treated as "device not reachable"; nothing is sent, and the caller's
        // busy flag is cleared.
        long uid = CloudEyeAPP.getUserId(mUid);
        if (uid == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            mCanDoFlag = false;
            return;
        }
        // The body holds one resList entry for device 0 and channel 0. It keeps the enable flag
        // from the loaded schedule and takes the seven days from keys 0 to 6.
        SmartTimeParam smartTimeParam = new SmartTimeParam();
        List<SmartTimeParam.ResListBean> resListBeanList = new ArrayList<>();
        SmartTimeParam.ResListBean resListBean = new SmartTimeParam.ResListBean();
        resListBean.setDevice(0);
        resListBean.setChannel(0);
        resListBean.setEnable(mSmartTimeParam.getResList().get(0).getEnable());
        resListBean.setWeekday0(mWeekSaveMap.get(0));
        resListBean.setWeekday1(mWeekSaveMap.get(1));
        resListBean.setWeekday2(mWeekSaveMap.get(2));
        resListBean.setWeekday3(mWeekSaveMap.get(3));
        resListBean.setWeekday4(mWeekSaveMap.get(4));
        resListBean.setWeekday5(mWeekSaveMap.get(5));
        resListBean.setWeekday6(mWeekSaveMap.get(6));

        resListBeanList.add(resListBean);
        smartTimeParam.setResList(resListBeanList);
        // This JSON becomes the binary payload inside the TranControlV4 envelope that setSmartTime
        // builds.
        String string4temp = gson.toJson(smartTimeParam);
        String tgutl = "";
        // The path depends on which screen opened this one. A mFromSome value that matches none of
        // these cases leaves the path empty.
        switch (mFromSome) {
            case SmartUtils.From_DetectRegion:
                tgutl = "/alarm/triggercfg/DetectRegion";
                break;
            case SmartUtils.From_CounterWire:
                tgutl = "/alarm/triggercfg/counterwire";
                break;
            case SmartUtils.From_Retrograde:
                tgutl = "/alarm/triggercfg/Retrograde";
                break;
            case SmartUtils.From_DetectAbsent:
                tgutl = "/alarm/triggercfg/DetectAbsent";
                break;
            case SmartUtils.From_Persons:
                tgutl = "/alarm/triggercfg/DetectPerson";
                break;
        }
        // If the send fails, setSmartTime clears mCanDoFlag itself. If it succeeds, the reply or
        // the expiry check clears the flag later.
        setSmartTime(uid, tgutl, SmartUtils.Requst_Set_Time, string4temp);
    }

    /**
     * Handles every tap. Save checks the day and then sends. Back asks whether to save before
     * leaving. The weekday selector stores the shown day before opening its list. Each time cell
     * opens an hour or minute list, but only if its row is enabled.
     */
    @Override
    public void onClick(View view) {
        // Popups are a third of the screen wide and, for the time lists, a third of its height;
        // for example, a 1080 x 1920 screen gives 360 x 640.
        int widthPixels = ScreenUtil.getSrceenWidth(this);
        int heightPixels = ScreenUtil.getSrceenHeightv2(this);
        int width = widthPixels / 3;
        int height = heightPixels / 3;
        // Reset on every tap, so only a confirm in the leave dialog can make the next successful
        // save close the screen.
        mBackFlag = false;
        switch (view.getId()) {
            case R.id.theirtime_save:
                // mCanDoFlag blocks a second save until a reply arrives, the send fails, the
                // request expires or the screen pauses; it is set before the request is sent.
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                // A rejected day shows its toast and sends nothing. mCanDoFlag is set only after
                // the check passes, so a rejected save does not block later saves.
                if (!getWeek()) {
                    return;
                }
                mCanDoFlag = true;
                save();
                break;
            // Confirm checks and saves the day, then sets mBackFlag so TheirtimeHandler closes the
            // screen on the success reply. Cancel leaves without saving. A failed reply or a
            // rejected day keeps the screen open.
            case R.id.theirtime_back:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.notice);
                builder.setTitle(CloudEyeAPP.getInstance().getString(R.string.prompt));
                builder.setMessage(CloudEyeAPP.getInstance().getString(R.string.string_config_save));
                builder.setPositiveButton(CloudEyeAPP.getInstance().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!getWeek()) {
                            return;
                        }
                        save();
                        mBackFlag = true;
                    }
                });
                builder.setNegativeButton(CloudEyeAPP.getInstance().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.show();
                break;
            case R.id.theirtime_week_ly:
                // Storing the shown day first keeps its edits when another day is loaded. If the
                // day is invalid, the list does not open.
                if (!getWeek()) {
                    return;
                }
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the weekday list is as tall as its
                // content. TheirtimeHandler matches the SET_WEEK and MSG_SET_WEEK pair to show the
                // choice and call setWeek.
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mWeekLists, width, -2, SET_WEEK, MSG_SET_WEEK);
                // A second tap while the list is open closes it instead of showing it again. Each
                // time cell below follows the same pattern.
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_0ly1:
                // Taps on a disabled row are ignored, so its cells stay zero.
                if (!mCheckBox0.isChecked())
                    return;
                // Hour list for window 0's start hour. The key and code passed here decide which
                // cell TheirtimeHandler updates with the choice.
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME01, MSG_SET_TIME01);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_0ly2:
                if (!mCheckBox0.isChecked())
                    return;
                // Minute list for window 0's start minute; 0ly3 and 0ly4 do the same for the stop
                // hour and stop minute.
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME02, MSG_SET_TIME02);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_0ly3:
                if (!mCheckBox0.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME03, MSG_SET_TIME03);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_0ly4:
                if (!mCheckBox0.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME04, MSG_SET_TIME04);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;

            // Window 1 cells follow window 0's pattern, guarded by mCheckBox1 and using the
            // SET_TIME1x keys.
            case R.id.theirtime_1ly1:
                if (!mCheckBox1.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME11, MSG_SET_TIME11);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_1ly2:
                if (!mCheckBox1.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME12, MSG_SET_TIME12);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_1ly3:
                if (!mCheckBox1.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME13, MSG_SET_TIME13);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_1ly4:
                if (!mCheckBox1.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME14, MSG_SET_TIME14);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;


            // Window 2 cells, guarded by mCheckBox2 and using the SET_TIME2x keys.
            case R.id.theirtime_2ly1:
                if (!mCheckBox2.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME21, MSG_SET_TIME21);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_2ly2:
                if (!mCheckBox2.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME22, MSG_SET_TIME22);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_2ly3:
                if (!mCheckBox2.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME23, MSG_SET_TIME23);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_2ly4:
                if (!mCheckBox2.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME24, MSG_SET_TIME24);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;

            // Window 3 cells, guarded by mCheckBox3 and using the SET_TIME3x keys.
            case R.id.theirtime_3ly1:
                if (!mCheckBox3.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME31, MSG_SET_TIME31);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_3ly2:
                if (!mCheckBox3.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME32, MSG_SET_TIME32);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_3ly3:
                if (!mCheckBox3.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME33, MSG_SET_TIME33);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_3ly4:
                if (!mCheckBox3.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME34, MSG_SET_TIME34);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;


            // Window 4 cells, guarded by mCheckBox4 and using the SET_TIME4x keys.
            case R.id.theirtime_4ly1:
                if (!mCheckBox4.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME41, MSG_SET_TIME41);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_4ly2:
                if (!mCheckBox4.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME42, MSG_SET_TIME42);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_4ly3:
                if (!mCheckBox4.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME43, MSG_SET_TIME43);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_4ly4:
                if (!mCheckBox4.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME44, MSG_SET_TIME44);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;

            // Window 5 cells, guarded by mCheckBox5 and using the SET_TIME5x keys.
            case R.id.theirtime_5ly1:
                if (!mCheckBox5.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME51, MSG_SET_TIME51);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_5ly2:
                if (!mCheckBox5.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME52, MSG_SET_TIME52);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_5ly3:
                if (!mCheckBox5.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME53, MSG_SET_TIME53);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_5ly4:
                if (!mCheckBox5.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME54, MSG_SET_TIME54);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;

            // Window 6 cells, guarded by mCheckBox6 and using the SET_TIME6x keys.
            case R.id.theirtime_6ly1:
                if (!mCheckBox6.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME61, MSG_SET_TIME61);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_6ly2:
                if (!mCheckBox6.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME62, MSG_SET_TIME62);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_6ly3:
                if (!mCheckBox6.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME63, MSG_SET_TIME63);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_6ly4:
                if (!mCheckBox6.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME64, MSG_SET_TIME64);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;

            // Window 7 cells, guarded by mCheckBox7 and using the SET_TIME7x keys.
            case R.id.theirtime_7ly1:
                if (!mCheckBox7.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME71, MSG_SET_TIME71);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_7ly2:
                if (!mCheckBox7.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME72, MSG_SET_TIME72);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_7ly3:
                if (!mCheckBox7.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME73, MSG_SET_TIME73);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_7ly4:
                if (!mCheckBox7.isChecked())
                    return;
                PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME74, MSG_SET_TIME74);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
        }
    }


    /**
     * Runs on the main thread and applies messages to the views. Popup choices arrive with their
     * value under the matching SET_ key, and the worker threads post the save outcome.
     */
    public class TheirtimeHandler extends Handler {
        /**
         * Weak reference set in the constructor. handleMessage reaches the activity's fields
         * through the enclosing instance instead.
         */
        public final WeakReference<TheirtimeActivity> theirtimeActivity;

        public TheirtimeHandler(TheirtimeActivity activity) {
            theirtimeActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The new weekday name replaces the shown one, and setWeek loads that day. The
                // previous day was already stored by getWeek before the list opened.
                case MSG_SET_WEEK:
                    Bundle bundle = msg.getData();
                    mWeekTextView.setText(bundle.getString(SET_WEEK));
                    setWeek();
                    break;
                // Each time message writes its chosen string into the single cell with the same
                // row and column. Nothing is checked until getWeek runs.
                case MSG_SET_TIME01:
                    Bundle bundle01 = msg.getData();
                    m01TextView.setText(bundle01.getString(SET_TIME01));
                    break;
                case MSG_SET_TIME02:
                    Bundle bundle02 = msg.getData();
                    m02TextView.setText(bundle02.getString(SET_TIME02));
                    break;
                case MSG_SET_TIME03:
                    Bundle bundle03 = msg.getData();
                    m03TextView.setText(bundle03.getString(SET_TIME03));
                    break;
                case MSG_SET_TIME04:
                    Bundle bundle04 = msg.getData();
                    m04TextView.setText(bundle04.getString(SET_TIME04));
                    break;

                case MSG_SET_TIME11:
                    Bundle bundle11 = msg.getData();
                    m11TextView.setText(bundle11.getString(SET_TIME11));
                    break;
                case MSG_SET_TIME12:
                    Bundle bundle12 = msg.getData();
                    m12TextView.setText(bundle12.getString(SET_TIME12));
                    break;
                case MSG_SET_TIME13:
                    Bundle bundle13 = msg.getData();
                    m13TextView.setText(bundle13.getString(SET_TIME13));
                    break;
                case MSG_SET_TIME14:
                    Bundle bundle14 = msg.getData();
                    m14TextView.setText(bundle14.getString(SET_TIME14));
                    break;

                case MSG_SET_TIME21:
                    Bundle bundle21 = msg.getData();
                    m21TextView.setText(bundle21.getString(SET_TIME21));
                    break;
                case MSG_SET_TIME22:
                    Bundle bundle22 = msg.getData();
                    m22TextView.setText(bundle22.getString(SET_TIME22));
                    break;
                case MSG_SET_TIME23:
                    Bundle bundle23 = msg.getData();
                    m23TextView.setText(bundle23.getString(SET_TIME23));
                    break;
                case MSG_SET_TIME24:
                    Bundle bundle24 = msg.getData();
                    m24TextView.setText(bundle24.getString(SET_TIME24));
                    break;

                case MSG_SET_TIME31:
                    Bundle bundle31 = msg.getData();
                    m31TextView.setText(bundle31.getString(SET_TIME31));
                    break;
                case MSG_SET_TIME32:
                    Bundle bundle32 = msg.getData();
                    m32TextView.setText(bundle32.getString(SET_TIME32));
                    break;
                case MSG_SET_TIME33:
                    Bundle bundle33 = msg.getData();
                    m33TextView.setText(bundle33.getString(SET_TIME33));
                    break;
                case MSG_SET_TIME34:
                    Bundle bundle34 = msg.getData();
                    m34TextView.setText(bundle34.getString(SET_TIME34));
                    break;

                case MSG_SET_TIME41:
                    Bundle bundle41 = msg.getData();
                    m41TextView.setText(bundle41.getString(SET_TIME41));
                    break;
                case MSG_SET_TIME42:
                    Bundle bundle42 = msg.getData();
                    m42TextView.setText(bundle42.getString(SET_TIME42));
                    break;
                case MSG_SET_TIME43:
                    Bundle bundle43 = msg.getData();
                    m43TextView.setText(bundle43.getString(SET_TIME43));
                    break;
                case MSG_SET_TIME44:
                    Bundle bundle44 = msg.getData();
                    m44TextView.setText(bundle44.getString(SET_TIME44));
                    break;

                case MSG_SET_TIME51:
                    Bundle bundle51 = msg.getData();
                    m51TextView.setText(bundle51.getString(SET_TIME51));
                    break;
                case MSG_SET_TIME52:
                    Bundle bundle52 = msg.getData();
                    m52TextView.setText(bundle52.getString(SET_TIME52));
                    break;
                case MSG_SET_TIME53:
                    Bundle bundle53 = msg.getData();
                    m53TextView.setText(bundle53.getString(SET_TIME53));
                    break;
                case MSG_SET_TIME54:
                    Bundle bundle54 = msg.getData();
                    m54TextView.setText(bundle54.getString(SET_TIME54));
                    break;

                case MSG_SET_TIME61:
                    Bundle bundle61 = msg.getData();
                    m61TextView.setText(bundle61.getString(SET_TIME61));
                    break;
                case MSG_SET_TIME62:
                    Bundle bundle62 = msg.getData();
                    m62TextView.setText(bundle62.getString(SET_TIME62));
                    break;
                case MSG_SET_TIME63:
                    Bundle bundle63 = msg.getData();
                    m63TextView.setText(bundle63.getString(SET_TIME63));
                    break;
                case MSG_SET_TIME64:
                    Bundle bundle64 = msg.getData();
                    m64TextView.setText(bundle64.getString(SET_TIME64));
                    break;

                case MSG_SET_TIME71:
                    Bundle bundle71 = msg.getData();
                    m71TextView.setText(bundle71.getString(SET_TIME71));
                    break;
                case MSG_SET_TIME72:
                    Bundle bundle72 = msg.getData();
                    m72TextView.setText(bundle72.getString(SET_TIME72));
                    break;
                case MSG_SET_TIME73:
                    Bundle bundle73 = msg.getData();
                    m73TextView.setText(bundle73.getString(SET_TIME73));
                    break;
                case MSG_SET_TIME74:
                    Bundle bundle74 = msg.getData();
                    m74TextView.setText(bundle74.getString(SET_TIME74));
                    break;

                // On success, the screen closes only if the leave dialog's confirm started this
                // save.
                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                    if (mBackFlag) {
                        TheirtimeActivity.this.finish();
                    }
                    break;
                // Posted both for a reply that is not a success and for a request that expired
                // without a reply.
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                    break;
            }
        }
    }

    /**
     * Starts each worker on its own plain thread unless one is already recorded. The flags are set
     * before the thread starts, so its loop condition is already true on its first check.
     */
    public void startResponseThread() {

        LogUtils.i("startResponseThread begin");

        // Skipped while a worker is recorded, so repeated calls do not start duplicates.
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
     * Stops both workers and waits for them on the calling thread, which is the UI thread when
     * called from onPause.
     */
    public void stopResponseThread() {

        LogUtils.i("stopResponseThread begin");

        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        // Checks every 40 ms until the response loop sets its exit flag. That loop rechecks its
        // run flag only after CloudEyeAPI.GetResponse returns, so this wait can last as long as
        // that call.
        while (mResposeThreadExitFlag == false) {

            try {

                Thread.sleep(40);

            } catch (InterruptedException e) {

                e.printStackTrace();

            }

        }

        // The expiry loop sleeps 1000 ms between passes, so this wait can take up to about a
        // second.
        while (mCheckResponseThreadExitFlag == false) {

            try {

                Thread.sleep(40);

            } catch (InterruptedException e) {

                e.printStackTrace();

            }

        }

        // Resets state for the next startResponseThread, which will create both workers again
        // because the references are null.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;

        mResponseThread = null;
        mCheckRequestThread = null;

        // Pending requests are dropped and the busy flag cleared, so a save still unanswered when
        // the screen paused does not block saving after resume.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        mCanDoFlag = false;

        LogUtils.i("stopResponseThread end");

    }

    /**
     * Reads replies from the SDK in a loop and matches each to a pending request by sequence
     * number. A matched request is removed, and success or failure is posted to the handler.
     * Replies that cannot be parsed or do not match are dropped.
     */
    public class ResponseThread implements Runnable {
        @Override
        public void run() {

            while (mResposeThreadFlag == true) {
                String response = CloudEyeAPI.GetResponse(40);
                // Null or empty means nothing arrived this time, and the loop asks again.
                if (response != null && !TextUtils.isEmpty(response)) {
                    Responsev2Param responsev2Param = Responsev2Param.parse(response);
                    if (null == responsev2Param) {
                        continue;
                    }
                    int seqno = responsev2Param.getHeader().getSeqNo();
                    int result = responsev2Param.getHeader().getResult();
                    int cmd = responsev2Param.getHeader().getCmd();
                    String seqnoString = String.valueOf(seqno);
                    // Lookup and removal happen under the lock, so CheckRequestThread cannot also
                    // expire this request and post a second result.
                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(seqnoString);
                    if (requestParam == null) {
                        mLock4RequestMap.unlock();
                        continue;
                    }
                    mRequestMap.remove(seqnoString);
                    mLock4RequestMap.unlock();

                    LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + response + "]");
                    // A save counts as successful only when the result is 0 and the command is
                    // CloudSdk_Message_TranControlV4; any other matched response is reported as a failure.
                    if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                        mTheirtimeHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                    } else {
                        mTheirtimeHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                    }
                    // Cleared after the result is posted, which allows the next save.
                    mCanDoFlag = false;
                }
            }

            // Tells stopResponseThread that this loop has ended.
            mResposeThreadExitFlag = true;

        }

    }

    /**
     * Once a second, ages every pending request by one. Requests whose counter is already above 45
     * expire: a failure is posted for each, and the busy flag is cleared.
     */
    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {

            while (mCheckResponseThreadFlag == true) {

                ConcurrentHashMap<String, RequestParam> hashMap = new ConcurrentHashMap<>();

                mLock4RequestMap.lock();

                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String key = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int time = requestParam.getTime();
                    // Example: a counter at 45 becomes 46 on this pass and expires on the next
                    // one, about a second later.
                    if (time > 45) {
                        hashMap.put(key, requestParam);
                        mCanDoFlag = false;
                        mTheirtimeHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                    } else {
                        time += 1;
                        requestParam.setTime(time);
                        mRequestMap.replace(key, requestParam);
                    }
                }

                // Expired keys are collected during the scan and removed after it, still under the
                // lock.
                for (Map.Entry<String, RequestParam> entry : hashMap.entrySet()) {
                    String key = entry.getKey();

                    mRequestMap.remove(key);
                }

                mLock4RequestMap.unlock();

                try {

                    // Sleeps outside the lock, so replies and new sends are not held up during the
                    // pause.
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
     * Wraps the path and JSON body in a TransControlV4Param and sends it with
     * CloudEyeAPI.TranControlv4. If the send succeeds, it records the returned sequence number in
     * mRequestMap, with cmd stored as the request's opt. Returns whether the send succeeded.
     */
    public boolean setSmartTime(long uid, String turl, int cmd, String request4Url) {

        // One-element array that the SDK fills with the request's sequence number.
        int[] seqno = new int[1];
        TransControlV4Param transControlV4Param = new TransControlV4Param();
        // Sizes are the string lengths of the path and body as given; for example, the
        // counter-wire path gives urlSize 29.
        transControlV4Param.setOpt(0);
        transControlV4Param.setUrlSize(turl.length());
        transControlV4Param.setUrlData(turl);
        transControlV4Param.setBinaryData(request4Url);
        transControlV4Param.setBinarySize(request4Url.length());
        String string4Request = gson.toJson(transControlV4Param);
        LogUtils.e("==string4Request====" + string4Request);
        //发送请求
        mLock4RequestMap.lock();
        // The lock is held from before the send until the entry is stored. A reply that arrives at
        // once therefore waits at ResponseThread's lookup instead of finding no entry and being
        // dropped.
        long send = CloudEyeAPI.TranControlv4(uid, string4Request, seqno);
        // A return of 0 counts as a failed send: the SDK error is logged, the busy flag is cleared
        // and nothing is recorded.
        if (send == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        } else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(cmd);
            requestParam.setSeqno(seqno[0]);
            String seqnoString = String.valueOf(seqno[0]);
            mRequestMap.put(seqnoString, requestParam);
            mLock4RequestMap.unlock();
            return true;
        }
    }

    /**
     * Returns true as soon as a key of map1 maps to a bean that is not equal, by WeekdayBean's
     * equals, to map2's bean for that key. Keys present only in map2 are not checked, and an empty
     * map1 gives false.
     */
    public boolean compareMap(ConcurrentHashMap<Integer, SmartTimeParam.WeekdayBean> map1, ConcurrentHashMap<Integer, SmartTimeParam.WeekdayBean> map2) {
        boolean b = false;
        for (Map.Entry<Integer, SmartTimeParam.WeekdayBean> entry : map1.entrySet()) {
            int i = entry.getKey();
            if (!map1.get(i).equals(map2.get(i))) {
                b = true;
                break;
            }
        }
        return b;
    }
}
