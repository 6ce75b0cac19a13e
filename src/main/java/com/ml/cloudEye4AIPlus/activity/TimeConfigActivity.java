/*
 * Shows a device's clock settings and sends the user's edits back to it through the cloud SDK. The
 * current settings arrive as a JSON extra and are copied into pickers, radio buttons and text
 * fields, with the chosen list positions kept in int fields. Saving builds a JSON body, passes it
 * through AppUtil.Base64Encode into a TranControlParam, sends it with CloudEyeAPI.TranControl and
 * records the returned sequence number in a shared map. One worker thread polls the SDK for
 * replies and matches them against that map. A second worker expires stale entries and ticks the
 * shown device time each second, and both workers reach the views only through a Handler.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.AlterTimeConfigParam;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.model.TimeConfigParam;
import com.ml.cloudEye4AIPlus.model.TranControlParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the state of one editing session: the parsed settings, view references, the label lists
 * the pickers choose from, and the two workers with their control flags.
 */
public class TimeConfigActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Device uid from the "DevUid" extra; each save turns it into a user id with
     * CloudEyeAPP.getUserId.
     */
    String mCurUid = null;
    /**
     * Settings parsed from the "SystemTime" extra; stays null when the extra is missing or empty,
     * and then the views keep their layout defaults and every int field below stays 0.
     */
    TimeConfigParam mTimeConfigParam = null;
    LinearLayout mStartMonthLayout;
    LinearLayout mStartWeekLayout;
    LinearLayout mStartWeekDayLayout;
    LinearLayout mStartHourLayout;
    LinearLayout mStartMinuteLayout;
    LinearLayout mStopMonthLayout;
    LinearLayout mStopWeekLayout;
    LinearLayout mStopWeekDayLayout;
    LinearLayout mStopHourLayout;
    LinearLayout mStopMinuteLayout;
    LinearLayout mTimeZoneLayout;
    LinearLayout mDSTDateLayout;
    LinearLayout mDSTWeekLayout;
    LinearLayout mOffsetTimeLayout;
    TextView mDevTimeTextView;
    TextView mTimeZoneTextView;
    TextView mStartMonthTextView;
    TextView mStartWeekTextView;
    TextView mStartWeekDayTextView;
    TextView mStartHourTextView;
    TextView mStartMinuteTextView;
    TextView mStopMonthTextView;
    TextView mStopWeekTextView;
    TextView mStopWeekDayTextView;
    TextView mStopHourTextView;
    TextView mStopMinuteTextView;
    TextView mOffsetTimeTextView;
    EditText mTimeServerTextView;
    EditText mStartTimeTextView;
    EditText mEndTimeTextView;
    RadioButton mNTPopenRadioButton;
    RadioButton mNTPcloseRadioButton;
    RadioButton mDST4WeekRadioButton;
    RadioButton mDST4DateRadioButton;
    CheckBox mSyncTimeCheckBox;
    CheckBox mDSTCheckBox;
    ImageView mBackImageView;
    ImageView mSaveImageView;
    /**
     * Label lists filled by getDateCapability before any view reads them; the int fields below
     * index into them, so their sizes set the valid ranges: 12 months, 5 weeks, 7 weekdays, 24
     * hours, 60 minutes, 34 zones and 4 offsets.
     */
    List<String> mMonthList = new ArrayList<>();
    List<String> mWeekList = new ArrayList<>();
    List<String> mWeekDayList = new ArrayList<>();
    List<String> mHourList = new ArrayList<>();
    List<String> mMinuteList = new ArrayList<>();
    List<String> mTimeZoneList = new ArrayList<>();
    List<String> mOffsetTimeList = new ArrayList<>();
    /**
     * Each worker has a run flag, cleared by stopResponseThread, and an exit flag the worker sets
     * true as it leaves its loop; exit flags start true so stopping with no worker running returns
     * at once.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    /**
     * Non-null while a worker is running; startResponseThread uses null to decide whether to start
     * one, and stopResponseThread sets them back to null.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Created with the activity, so it is bound to the looper of the thread that constructs the
     * activity; both workers post to it instead of touching views.
     */
    TimeConfigHandler mTimeConfigHandler = new TimeConfigHandler(this);
    /**
     * Pending requests keyed by their sequence number as a decimal string; shared by the UI
     * thread, ResponseThread and CheckRequestThread.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap= new ConcurrentHashMap<>();
    /**
     * Fair lock that wraps every compound get-then-remove, age-then-remove and send-then-store
     * sequence on mRequestMap, which a concurrent map alone does not make atomic.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    /**
     * Formats the shown device time as year-month-day and hour:minute:second on a 24-hour clock;
     * it is only used for formatting here.
     */
    SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Codes in the form the device sends and expects: 0 or 1 for the DST, NTP and DST-type
     * switches, and the zone as a position in mTimeZoneList.
     */
    int mDSTType = 0;
    int mDSTEnable = 0;
    int mNTPEnable = 0;
    int mTimeZone = 0;
    /**
     * Month 0 to 11, week 0 to 4 and weekday 0 to 6, each a position in the matching label list;
     * the week-mode strings sent on save are built from these.
     */
    int mStartMonth = 0;
    int mStartWeek = 0;
    int mStartWeekDay = 0;
    int mStopMonth = 0;
    int mStopWeek = 0;
    int mStopWeekDay = 0;
    /**
     * True while a save is waiting for its reply; a second tap on save only shows a toast until it
     * is cleared.
     */
    boolean mCanDoFlag = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The uid and the settings both come from the launching intent alone; with no extras both
        // stay null.
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }

        if (bundle != null) {
            mCurUid = bundle.getString("DevUid");
            String string = bundle.getString("SystemTime");

            if (string != null && !TextUtils.isEmpty(string)) {
                // A malformed string makes Gson throw here, and nothing in this method catches it.
                mTimeConfigParam = new Gson().fromJson(string, TimeConfigParam.class);
            }
        }

        // The layout must be set before init, which looks up every view by id.
        setContentView(R.layout.remote__time_config);

        init();
    }


    /**
     * Fills the label lists, binds views and click handlers, copies the parsed settings into views
     * and int fields, then adds check-change listeners and starts the workers.
     */
    public void init() {
        // Must run first: the blocks below index mTimeZoneList, mMonthList, mWeekList and
        // mWeekDayList.
        getDateCapability();

        mDevTimeTextView = (TextView)findViewById(R.id.time_tv2);
        mTimeZoneTextView = (TextView)findViewById(R.id.time_tv3);
        mTimeServerTextView = (EditText)findViewById(R.id.time_tv4);
        mStartMonthTextView = (TextView)findViewById(R.id.time_tv5);
        mStartWeekTextView = (TextView)findViewById(R.id.time_tv6);
        mStartWeekDayTextView = (TextView)findViewById(R.id.time_tv7);
        mStartHourTextView = (TextView)findViewById(R.id.time_tv8);
        mStartMinuteTextView = (TextView)findViewById(R.id.time_tv9);
        mStopMonthTextView = (TextView)findViewById(R.id.time_tv10);
        mStopWeekTextView = (TextView)findViewById(R.id.time_tv11);
        mStopWeekDayTextView = (TextView)findViewById(R.id.time_tv12);
        mStopHourTextView = (TextView)findViewById(R.id.time_tv13);
        mStopMinuteTextView = (TextView)findViewById(R.id.time_tv14);
        mStartTimeTextView = (EditText)findViewById(R.id.time_tv15);
        mEndTimeTextView = (EditText)findViewById(R.id.time_tv16);
        mOffsetTimeTextView = (TextView)findViewById(R.id.time_tv17);

        mNTPopenRadioButton = (RadioButton)findViewById(R.id.time_rb1);
        mNTPcloseRadioButton = (RadioButton)findViewById(R.id.time_rb2);
        mDST4WeekRadioButton = (RadioButton)findViewById(R.id.time_rb3);
        mDST4DateRadioButton = (RadioButton)findViewById(R.id.time_rb4);

        mSyncTimeCheckBox = (CheckBox)findViewById(R.id.time_cb1);
        mDSTCheckBox = (CheckBox)findViewById(R.id.time_cb2);

        mBackImageView = (ImageView)findViewById(R.id.time_back);
        mSaveImageView = (ImageView)findViewById(R.id.time_save);

        mDSTWeekLayout = (LinearLayout)findViewById(R.id.time_weekly);
        mDSTDateLayout = (LinearLayout)findViewById(R.id.time_dately);
        mTimeZoneLayout = (LinearLayout)findViewById(R.id.time_ly3);
        mStartMonthLayout = (LinearLayout)findViewById(R.id.time_ly5);
        mStartWeekLayout = (LinearLayout)findViewById(R.id.time_ly6);
        mStartWeekDayLayout = (LinearLayout)findViewById(R.id.time_ly7);
        mStartHourLayout = (LinearLayout)findViewById(R.id.time_ly8);
        mStartMinuteLayout = (LinearLayout)findViewById(R.id.time_ly9);
        mStopMonthLayout = (LinearLayout)findViewById(R.id.time_ly10);
        mStopWeekLayout = (LinearLayout)findViewById(R.id.time_ly11);
        mStopWeekDayLayout = (LinearLayout)findViewById(R.id.time_ly12);
        mStopHourLayout = (LinearLayout)findViewById(R.id.time_ly13);
        mStopMinuteLayout = (LinearLayout)findViewById(R.id.time_ly14);
        mOffsetTimeLayout = (LinearLayout)findViewById(R.id.time_ly17);

        // Every picker row and both image buttons share onClick, which dispatches on the view id.
        mTimeZoneLayout.setOnClickListener(this);
        mStartMonthLayout.setOnClickListener(this);
        mStartWeekLayout.setOnClickListener(this);
        mStartWeekDayLayout.setOnClickListener(this);
        mStartHourLayout.setOnClickListener(this);
        mStartMinuteLayout.setOnClickListener(this);
        mStopMonthLayout.setOnClickListener(this);
        mStopWeekLayout.setOnClickListener(this);
        mStopWeekDayLayout.setOnClickListener(this);
        mStopHourLayout.setOnClickListener(this);
        mStopMinuteLayout.setOnClickListener(this);
        mOffsetTimeLayout.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        mSaveImageView.setOnClickListener(this);

        // Everything in this block needs a parsed body; the device time text is shown exactly as
        // received.
        if (mTimeConfigParam != null && mTimeConfigParam.getBody() != null) {
            mDevTimeTextView.setText(mTimeConfigParam.getBody().getTime());

            if(mTimeConfigParam.getBody().getNTPServer() != null) {
                mTimeServerTextView.setText(mTimeConfigParam.getBody().getNTPServer());
            }

            mTimeZone = mTimeConfigParam.getBody().getTimeZone();
            mNTPEnable = mTimeConfigParam.getBody().getEnableNTP();
            mDSTEnable = mTimeConfigParam.getBody().getSummerEnable();
            mDSTType = mTimeConfigParam.getBody().getSummerType();
            // A zone outside the list leaves the label as the layout has it, while mTimeZone keeps
            // the raw value and is sent back unchanged on save.
            if(mTimeZone >= 0 && mTimeZone < mTimeZoneList.size()) {
                mTimeZoneTextView.setText(mTimeZoneList.get(mTimeZone));
            }

            // A value other than 0 or 1 matches no case, so the radio buttons keep their layout
            // state while mNTPEnable still holds the raw value.
            switch (mTimeConfigParam.getBody().getEnableNTP()) {
                // The check-change listeners are attached further down, so these initial
                // setChecked calls do not run them; mNTPEnable, mDSTEnable and mDSTType were set
                // from the body above, so a save sends back what the user did not change.
                case 1:
                    mNTPcloseRadioButton.setChecked(false);
                    mNTPopenRadioButton.setChecked(true);

                    mTimeServerTextView.setEnabled(true);
                    break;
                case 0:
                    mNTPcloseRadioButton.setChecked(true);
                    mNTPopenRadioButton.setChecked(false);

                    mTimeServerTextView.setEnabled(false);
                    break;
            }

            // Both cases check the week radio first and the summer-type switch below settles the
            // final choice; the type radios only respond to taps while DST is on.
            switch (mTimeConfigParam.getBody().getSummerEnable()) {
                case 1:
                    mDSTCheckBox.setChecked(true);

                    mDST4WeekRadioButton.setChecked(true);
                    mDST4WeekRadioButton.setClickable(true);
                    mDST4DateRadioButton.setClickable(true);
                    break;
                case 0:
                    mDSTCheckBox.setChecked(false);

                    mDST4WeekRadioButton.setChecked(true);
                    mDST4WeekRadioButton.setClickable(false);
                    mDST4DateRadioButton.setClickable(false);
                    break;
            }

            // Type 1 shows the date-mode fields with the device's strings as given; type 0 parses
            // the week-mode strings into picker positions.
            switch (mTimeConfigParam.getBody().getSummerType()) {
                case 1:
                    mDST4WeekRadioButton.setChecked(false);
                    mDST4DateRadioButton.setChecked(true);

                    mDSTWeekLayout.setVisibility(View.GONE);
                    mDSTDateLayout.setVisibility(View.VISIBLE);

                    mStartTimeTextView.setText(mTimeConfigParam.getBody().getDateModeStartTime());
                    mEndTimeTextView.setText(mTimeConfigParam.getBody().getDateModeStopTime());
                    break;
                case 0:
                    mDST4WeekRadioButton.setChecked(true);
                    mDST4DateRadioButton.setChecked(false);

                    mDSTWeekLayout.setVisibility(View.VISIBLE);
                    mDSTDateLayout.setVisibility(View.GONE);

                    String string4StartTime = mTimeConfigParam.getBody().getWeekModeStartTime();
                    String string4StopTime = mTimeConfigParam.getBody().getWeekModeStopTime();
                    LogUtils.e(AppUtil.getTopStackInfo() + "====" + "string4StartTime=====" + string4StartTime + "====" + string4StopTime);
                    string4StartTime = AppUtil.stringFilter(string4StartTime);
                    string4StopTime = AppUtil.stringFilter(string4StopTime);

                    // After AppUtil.stringFilter each string must hold at least five
                    // comma-separated fields in the order month, week, weekday, hour, minute;
                    // fewer fields throw an index exception and a non-number field makes
                    // Integer.valueOf throw.
                    String[] arr4StartTime = string4StartTime.split(",");
                    String[] arr4StopTime = string4StopTime.split(",");

                    mStartMonth = Integer.valueOf(arr4StartTime[0]);
                    mStartWeek = Integer.valueOf(arr4StartTime[1]);
                    mStartWeekDay = Integer.valueOf(arr4StartTime[2]);

                    // Out-of-range values clamp to the last list entry, not the nearest one: 12
                    // becomes 11 and so does -1, so the list lookups below stay in bounds.
                    if(mStartMonth > 11 || mStartMonth < 0) {
                        mStartMonth = 11;
                    }

                    if(mStartWeek > 4 || mStartWeek < 0) {
                        mStartWeek = 4;
                    }

                    if(mStartWeekDay > 6 || mStartWeekDay < 0) {
                        mStartWeekDay = 6;
                    }

                    mStartMonthTextView.setText(mMonthList.get(mStartMonth));
                    mStartWeekTextView.setText(mWeekList.get(mStartWeek));
                    mStartWeekDayTextView.setText(mWeekDayList.get(mStartWeekDay));
                    // Hour and minute are shown as the raw field followed by the unit string, the
                    // same form mHourList and mMinuteList use; they are not kept as ints and save
                    // reads them back from this text.
                    mStartHourTextView.setText(arr4StartTime[3] + getString(R.string.hour));
                    mStartMinuteTextView.setText(arr4StartTime[4] + getString(R.string.minute));

                    mStopMonth = Integer.valueOf(arr4StopTime[0]);
                    mStopWeek = Integer.valueOf(arr4StopTime[1]);
                    mStopWeekDay = Integer.valueOf(arr4StopTime[2]);

                    if(mStopMonth > 11 || mStopMonth < 0) {
                        mStopMonth = 11;
                    }

                    if(mStopWeek > 4 || mStopWeek < 0) {
                        mStopWeek = 4;
                    }

                    if(mStopWeekDay > 6 || mStopWeekDay < 0) {
                        mStopWeekDay = 6;
                    }

                    mStopMonthTextView.setText(mMonthList.get(mStopMonth));
                    mStopWeekTextView.setText(mWeekList.get(mStopWeek));
                    mStopWeekDayTextView.setText(mWeekDayList.get(mStopWeekDay));
                    mStopHourTextView.setText(arr4StopTime[3] + getString(R.string.hour));
                    mStopMinuteTextView.setText(arr4StopTime[4] + getString(R.string.minute));
                    break;
            }

            // The offset is shown as the received number followed by the same unit string
            // mOffsetTimeList uses, so save can read it back from the label.
            mOffsetTimeTextView.setText(mTimeConfigParam.getBody().getOffsetTime() + getString(R.string.minute_v2));
        }

        // Ticking the box replaces the shown device time with the phone's clock; unticking leaves
        // the shown value, and CheckRequestThread keeps advancing it each second either way.
        mSyncTimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mDevTimeTextView.setText(mDateFormat.format(System.currentTimeMillis()));
                }
            }
        });


        // Only sets mDSTEnable and whether the type radios respond to taps; it does not change
        // which type is checked or mDSTType.
        mDSTCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mDSTEnable = 1;
                    mDST4WeekRadioButton.setClickable(true);
                    mDST4DateRadioButton.setClickable(true);
                } else {
                    mDSTEnable = 0;
                    mDST4WeekRadioButton.setClickable(false);
                    mDST4DateRadioButton.setClickable(false);
                }
            }
        });

        // Only the radio that becomes checked acts, so mDSTType and the visible layout follow the
        // newly chosen mode and the unchecking event of the other radio is ignored.
        mDST4WeekRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mDSTType = 0;
                    mDSTWeekLayout.setVisibility(View.VISIBLE);
                    mDSTDateLayout.setVisibility(View.GONE);
                }
            }
        });


        mDST4DateRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mDSTType = 1;
                    mDSTWeekLayout.setVisibility(View.GONE);
                    mDSTDateLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Only the checked NTP radio acts; turning NTP on makes the server field editable, and
        // turning it off locks it while keeping its text, which is still sent on save.
        mNTPopenRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mNTPEnable = 1;
                    mTimeServerTextView.setEnabled(true);
                }
            }
        });

        mNTPcloseRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mNTPEnable = 0;
                    mTimeServerTextView.setEnabled(false);
                }
            }
        });

        // onResume also calls this right after onCreate; the null checks in startResponseThread
        // prevent a second pair of workers.
        startResponseThread();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears a save guard left from before a pause, since stopResponseThread dropped every
        // tracked request and their replies can no longer be matched.
        mCanDoFlag = false;

        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Blocks the UI thread until both workers leave their loops; CheckRequestThread may be in
        // its one-second sleep, so this can take about a second.
        stopResponseThread();

        AppUtil.saveLog();
        // Also closes the loading dialog that the back actions show after finish.
        ShowLoadWindowUtil.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Each picker row opens a popup with its label list, the current label, a bundle key and a
        // message code; TimeConfigHandler reads that same key under that same code, so the pair
        // must stay matched when a picker is added or changed.
        switch (view.getId()) {
            case R.id.time_ly3: {
                Popup4PortraitUtil.initSwitchTimeZoneWindow2(this, mTimeConfigHandler,
                        mTimeZoneList, 0, 0,
                        "SwitchTimeZone", 0x0204,
                        R.string.timezone_describe, mTimeZoneTextView.getText().toString());
                break;
            }

            case R.id.time_ly5: {
                Popup4PortraitUtil.initSwitchTimeWindow2(this, mTimeConfigHandler,
                        mMonthList, 0, 0,
                        "SwitchStartMonth", 0x0205,
                        R.string.start_time_describe, mStartMonthTextView.getText().toString());
                break;
            }

            case R.id.time_ly6:
                Popup4PortraitUtil.initSwitchTimeWindow2(this, mTimeConfigHandler,
                        mWeekList, 0, 0,
                        "SwitchStartWeek", 0x0206,
                        R.string.start_time_describe, mStartWeekTextView.getText().toString());

                break;

            case R.id.time_ly7:
                Popup4PortraitUtil.initSwitchTimeWindow2(this, mTimeConfigHandler,
                        mWeekDayList, 0, 0,
                        "SwitchStartWeekDay", 0x0207,
                        R.string.start_time_describe, mStartWeekDayTextView.getText().toString());

                break;

            case R.id.time_ly8:
                Popup4PortraitUtil.initSwitchTimeWindow2(this, mTimeConfigHandler,
                        mHourList, 0, 0,
                        "SwitchStartHour", 0x0208,
                        R.string.start_time_describe, mStartHourTextView.getText().toString());

                break;

            case R.id.time_ly9:
                Popup4PortraitUtil.initSwitchTimeWindow2(this, mTimeConfigHandler,
                        mMinuteList, 0, 0,
                        "SwitchStartMinute", 0x0209,
                        R.string.start_time_describe, mStartMinuteTextView.getText().toString());

                break;

            case R.id.time_ly10:
                Popup4PortraitUtil.initSwitchTimeWindow2(this, mTimeConfigHandler,
                        mMonthList, 0, 0,
                        "SwitchStopMonth", 0x020A,
                        R.string.stop_time_describe, mStopMonthTextView.getText().toString());

                break;

            case R.id.time_ly11:
                Popup4PortraitUtil.initSwitchTimeWindow2(this, mTimeConfigHandler,
                        mWeekList, 0, 0,
                        "SwitchStopWeek", 0x020B,
                        R.string.stop_time_describe, mStopWeekTextView.getText().toString());

                break;

            case R.id.time_ly12:
                Popup4PortraitUtil.initSwitchTimeWindow2(this, mTimeConfigHandler,
                        mWeekDayList, 0, 0,
                        "SwitchStopWeekDay", 0x020C,
                        R.string.stop_time_describe, mStopWeekDayTextView.getText().toString());

                break;

            case R.id.time_ly13:
                Popup4PortraitUtil.initSwitchTimeWindow2(this, mTimeConfigHandler,
                        mHourList, 0, 0,
                        "SwitchStopHour", 0x020D,
                        R.string.stop_time_describe, mStopHourTextView.getText().toString());

                break;

            case R.id.time_ly14:
                Popup4PortraitUtil.initSwitchTimeWindow2(this, mTimeConfigHandler,
                        mMinuteList, 0, 0,
                        "SwitchStopMinute", 0x020E,
                        R.string.stop_time_describe, mStopMinuteTextView.getText().toString());

                break;

            case R.id.time_ly17:
                Popup4PortraitUtil.initSwitchTimeWindow2(this, mTimeConfigHandler,
                        mOffsetTimeList, 0, 0,
                        "SwitchOffsetTime", 0x020F,
                        R.string.offset_time_describe, mOffsetTimeTextView.getText().toString());

                break;

            // finish runs first; the dialog shown after it is dismissed in onPause.
            case R.id.time_back:
                finish();
                ShowLoadWindowUtil.showLoadDialogPB(0.5F, this, getString(R.string.string_destroy));
                break;

            case R.id.time_save: {
                // A user id of 0 is handled as offline: a toast is shown and nothing is sent or
                // guarded.
                long userId = CloudEyeAPP.getUserId(mCurUid);

                if(userId == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    break;
                }

                if(mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                } else {
                    // Set before sending; it is cleared by a matched reply, by expiry in
                    // CheckRequestThread, by a failed TranControl call, or by onResume.
                    mCanDoFlag = true;

                    String string4StartHour = mStartHourTextView.getText().toString();
                    String string4StartMinute = mStartMinuteTextView.getText().toString();
                    String string4StopHour = mStopHourTextView.getText().toString();
                    String string4StopMinute = mStopMinuteTextView.getText().toString();
                    String string4OffsetTime = mOffsetTimeTextView.getText().toString();

                    // An empty label sends 0; otherwise the number comes from
                    // AppUtil.getInt4String, so if that yields 60 for the second offset label, 60
                    // is sent.
                    int offsetTime = 0;

                    if(!TextUtils.isEmpty(string4OffsetTime)) {
                        offsetTime = Integer.valueOf(AppUtil.getInt4String(string4OffsetTime));
                    }

                    String dateModeStart = "";
                    String dateModeStop = "";

                    // Both week-mode strings are built only when all four hour and minute labels
                    // are non-empty, otherwise both go out empty. The form is month-week-weekday
                    // hour:minute from the int fields; with mStartMonth 2, mStartWeek 1,
                    // mStartWeekDay 0 and getInt4String yielding 7 and 30, the start string is
                    // "2-1-0 7:30".
                    if (!TextUtils.isEmpty(string4StartHour) && !TextUtils.isEmpty(string4StartMinute) && !TextUtils.isEmpty(string4StopHour) && !TextUtils.isEmpty(string4StopMinute)) {
                        dateModeStart = mStartMonth + "-" + mStartWeek + "-" + mStartWeekDay + " " + AppUtil.getInt4String(string4StartHour) + ":" + AppUtil.getInt4String(string4StartMinute);
                        dateModeStop = mStopMonth + "-" + mStopWeek + "-" + mStopWeekDay + " " + AppUtil.getInt4String(string4StopHour) + ":" + AppUtil.getInt4String(string4StopMinute);
                    }

                    // Arguments go by position: the two date-mode EditText values fill the
                    // date-mode parameters and the strings built above fill the week-mode
                    // parameters. The return value is ignored here because on failure
                    // alterTimeConfig has already cleared mCanDoFlag.
                    alterTimeConfig(userId, CloudEyeAPI.CloudSdk_Set_RemoteSystemTime,
                            mDevTimeTextView.getText().toString(), mTimeZone, mNTPEnable,
                            mTimeServerTextView.getText().toString(), mDSTEnable, mDSTType,
                            mStartTimeTextView.getText().toString(), mEndTimeTextView.getText().toString(),
                            dateModeStart, dateModeStop, offsetTime);
                }
                break;
            }
        }
    }

    /**
     * Starts each worker only when its reference is null, so calling this again while they run
     * does nothing. The flags are set before start so the first loop check sees true and a
     * following stopResponseThread waits for the worker.
     */
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
        if (mResponseThread == null) {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }

        if(mCheckRequestThread == null) {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            new Thread(mCheckRequestThread).start();
        }

        LogUtils.i("startResponseThread end");
    }


    /**
     * Clears both run flags, waits in 40 ms steps until each worker has set its exit flag, then
     * resets every field and empties the request map so old sequence numbers cannot match later
     * replies.
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        while (!mResposeThreadExitFlag) {
            try {
                Thread.sleep(0x28);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
        }

        while (!mCheckResponseThreadExitFlag) {
            try {
                Thread.sleep(0x28);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
        }

        // Resetting after the wait leaves the fields ready for startResponseThread to build fresh
        // workers on the next resume.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;

        // Cleared under the same lock as every other access to the map.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();

        LogUtils.i("stopResponseThread end");
    }

    /**
     * Loops while mResposeThreadFlag is set, taking one reply per CloudEyeAPI.GetResponse call and
     * acting on it only if its sequence number is being tracked.
     */
    public class ResponseThread implements Runnable {

        @Override
        public void run() {
            while (mResposeThreadFlag) {
                String string4Response = CloudEyeAPI.GetResponse(40);

                if (string4Response != null && !TextUtils.isEmpty(string4Response)) {
                    // Replies that Responsev2Param.parse cannot read come back as null and are
                    // skipped, as are null or empty results.
                    Responsev2Param responsev2Param = Responsev2Param.parse(string4Response);
                    if (responsev2Param == null) {
                        continue;
                    }

                    int sequenceNumber = responsev2Param.getHeader().getSeqNo();
                    int result4Request = responsev2Param.getHeader().getResult();
                    int message = responsev2Param.getHeader().getCmd();

                    // The key uses the same decimal-string form that alterTimeConfig stores.
                    String seqStr = String.valueOf(sequenceNumber);
                    // Lookup and removal happen in one lock hold so CheckRequestThread cannot
                    // expire the entry between them, and each tracked request is answered at most
                    // once.
                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(seqStr);

                    // Unknown sequence numbers, including already expired ones, are dropped; the
                    // lock has to be released on this path as well.
                    if(requestParam == null) {
                        mLock4RequestMap.unlock();
                        continue;
                    }

                    mRequestMap.remove(seqStr);
                    mLock4RequestMap.unlock();

                    // Only opt 0x11, the value alterTimeConfig records, gets any further handling.
                    int opt = requestParam.getOpt();

                    if(opt == 0x11) {
                        LogUtils.e(AppUtil.getTopStackInfo() + "Alter SystemTime Result[" + string4Response + ":" + message + "]");

                        // A toast is posted only for result 0 with reply command CloudSdk_Message_TranControl. Any other
                        // outcome ends the request silently.
                        if(result4Request == 0) {
                            if (message == CloudEyeAPI.CloudSdk_Message_TranControl) {
                                Message message1 = new Message();
                                message1.what = 0x0101;
                                mTimeConfigHandler.sendMessage(message1);
                            }
                        }
                    }

                    // Any matched reply, success or failure, ends the pending save so the button
                    // works again.
                    mCanDoFlag = false;
                }
            }
            // Tells stopResponseThread that this worker has left its loop.
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * On each pass it ages every pending request and removes the ones past the limit, then sleeps
     * one second and posts a tick for the device time.
     */
    public class CheckRequestThread implements Runnable {

        @Override
        public void run() {
            while(mCheckResponseThreadFlag) {
                // Expired keys are collected first and removed in a second loop after the scan.
                ConcurrentHashMap<String, RequestParam> temp = new ConcurrentHashMap<>();

                mLock4RequestMap.lock();

                // requests without a response after about 45 ticks are dropped
                for ( ConcurrentHashMap.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String key = entry.getKey();
                    RequestParam value = entry.getValue();

                    int time = value.getTime();

                    // A request starts at time 0 and gains 1 per pass, so it reaches 46 on the
                    // 46th pass and is removed on the 47th, about 47 seconds after it was sent.
                    if(time > 45) {
                        temp.put(key, value);
                        // Expiry also releases the save guard, so a reply that never comes does
                        // not lock the button.
                        mCanDoFlag = false;
                    } else {
                        value.setTime(time + 1);
                        mRequestMap.replace(key, value);
                    }
                }

                for (ConcurrentHashMap.Entry<String, RequestParam> entry : temp.entrySet()) {
                    String key = entry.getKey();
                    mRequestMap.remove(key);
                }
                mLock4RequestMap.unlock();

                // The sleep is outside the lock, leaving the map free for the other threads during
                // the wait.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // advance the shown device time by one second
                Message message = new Message();
                message.what = 0x0042;
                // The value is boxed as a Long, which the handler formats as epoch milliseconds,
                // so the added 1000 moves the shown clock by one second.
                message.obj = AppUtil.getSecondsFromDate(mDevTimeTextView.getText().toString()) + 1000L;

                mTimeConfigHandler.sendMessage(message);
            }

            // Tells stopResponseThread that this worker has left its loop.
            mCheckResponseThreadExitFlag = true;
        }
    }


    /**
     * Builds the settings JSON, wraps it in a TranControlParam and sends it; returns true only
     * when the SDK call succeeds and the request is stored in mRequestMap for matching and expiry.
     */
    public boolean alterTimeConfig(long userId, int opt, String time, int timeZone,
                                   int NTPEnable, String NTPServer, int summerEnable,
                                   int summerType, String dateModeStart, String dateModeStop,
                                   String weekModeStart, String weekModeStop, int offsetTime) {
        // One-element array that CloudEyeAPI.TranControl fills with the sequence number it assigns
        // to this send.
        int sequenceId[] = new int[1];

        Gson gson = new Gson();
        AlterTimeConfigParam alterTimeConfigParam = new AlterTimeConfigParam();

        AlterTimeConfigParam.HeaderBean headerBean = new AlterTimeConfigParam.HeaderBean();
        AlterTimeConfigParam.BodyBean bodyBean = new AlterTimeConfigParam.BodyBean();

        headerBean.setCmd(opt);
        bodyBean.setTime(time);
        bodyBean.setTimeZone(timeZone);
        bodyBean.setEnableNTP(NTPEnable);
        bodyBean.setNTPServer(NTPServer);
        bodyBean.setSummerEnable(summerEnable);
        bodyBean.setSummerType(summerType);
        bodyBean.setDateModeStartTime(dateModeStart);
        bodyBean.setDateModeStopTime(dateModeStop);
        bodyBean.setWeekModeStartTime(weekModeStart);
        bodyBean.setWeekModeStopTime(weekModeStop);
        bodyBean.setOffsetTime(offsetTime);

        alterTimeConfigParam.setHeader(headerBean);
        alterTimeConfigParam.setBody(bodyBean);

        String string = gson.toJson(alterTimeConfigParam);
        LogUtils.i(string);
        // The inner JSON goes through AppUtil.Base64Encode, and dataSize is the length of that
        // encoded string rather than the raw JSON.
        string = AppUtil.Base64Encode(string);

        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(string.length());
        tranControlParam.setBinaryData(string);

        string = gson.toJson(tranControlParam);

        // The lock is taken before sending because ResponseThread also locks before its lookup, so
        // a quick reply cannot be handled before its entry is stored and dropped as unknown.
        mLock4RequestMap.lock();
        int result = CloudEyeAPI.TranControl(userId, string, sequenceId);

        // A TranControl result of 0 is treated as failure: nothing is tracked and the save guard
        // is released.
        if (result == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e(AppUtil.getTopStackInfo() + "=alterTimeConfig=][" + mCurUid + "][" + opt + "][" + userId);
            mCanDoFlag = false;
            return false;
        }

        // Of these fields only opt and time are read back in this activity; time 0 starts the
        // expiry count in CheckRequestThread.
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(0x11);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(sequenceId[0]);
        requestParam.setCtrlCmd(opt);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        String strSeq = String.valueOf(sequenceId[0]);
        mRequestMap.put(strSeq, requestParam);
        mLock4RequestMap.unlock();

        return true;
    }

    /**
     * Fills the picker label lists, where a label's position is the code sent to the device, so
     * their order must not change. It appends without clearing and is meant to run once, from
     * init.
     */
    public void getDateCapability() {
        mMonthList.add(getString(R.string.january));
        mMonthList.add(getString(R.string.february));
        mMonthList.add(getString(R.string.march));
        mMonthList.add(getString(R.string.april));
        mMonthList.add(getString(R.string.may));
        mMonthList.add(getString(R.string.june));
        mMonthList.add(getString(R.string.july));
        mMonthList.add(getString(R.string.august));
        mMonthList.add(getString(R.string.september));
        mMonthList.add(getString(R.string.october));
        mMonthList.add(getString(R.string.november));
        mMonthList.add(getString(R.string.december));

        mWeekList.add(getString(R.string.week_1));
        mWeekList.add(getString(R.string.week_2));
        mWeekList.add(getString(R.string.week_3));
        mWeekList.add(getString(R.string.week_4));
        mWeekList.add(getString(R.string.week_5));

        mWeekDayList.add(getString(R.string.sunday));
        mWeekDayList.add(getString(R.string.monday));
        mWeekDayList.add(getString(R.string.tuesday));
        mWeekDayList.add(getString(R.string.wednesday));
        mWeekDayList.add(getString(R.string.thursday));
        mWeekDayList.add(getString(R.string.friday));
        mWeekDayList.add(getString(R.string.saturday));

        // Hour and minute labels are the number followed by a unit string, so position i shows i;
        // position 7 in mHourList is 7 followed by R.string.hour.
        for (int i = 0; i < 24; i++) {
            mHourList.add(i + getString(R.string.hour));
        }

        for (int i = 0; i < 60; i++) {
            mMinuteList.add(i + getString(R.string.minute));
        }

        mTimeZoneList.add(getString(R.string.timezone_1));
        mTimeZoneList.add(getString(R.string.timezone_2));
        mTimeZoneList.add(getString(R.string.timezone_3));
        mTimeZoneList.add(getString(R.string.timezone_4));
        mTimeZoneList.add(getString(R.string.timezone_5));
        mTimeZoneList.add(getString(R.string.timezone_6));
        mTimeZoneList.add(getString(R.string.timezone_7));
        mTimeZoneList.add(getString(R.string.timezone_8));
        mTimeZoneList.add(getString(R.string.timezone_9));
        mTimeZoneList.add(getString(R.string.timezone_10));
        mTimeZoneList.add(getString(R.string.timezone_11));
        mTimeZoneList.add(getString(R.string.timezone_12));
        mTimeZoneList.add(getString(R.string.timezone_13));
        mTimeZoneList.add(getString(R.string.timezone_14));
        mTimeZoneList.add(getString(R.string.timezone_15));
        mTimeZoneList.add(getString(R.string.timezone_16));
        mTimeZoneList.add(getString(R.string.timezone_17));
        mTimeZoneList.add(getString(R.string.timezone_18));
        mTimeZoneList.add(getString(R.string.timezone_19));
        mTimeZoneList.add(getString(R.string.timezone_20));
        mTimeZoneList.add(getString(R.string.timezone_21));
        mTimeZoneList.add(getString(R.string.timezone_22));
        mTimeZoneList.add(getString(R.string.timezone_23));
        mTimeZoneList.add(getString(R.string.timezone_24));
        mTimeZoneList.add(getString(R.string.timezone_25));
        mTimeZoneList.add(getString(R.string.timezone_26));
        mTimeZoneList.add(getString(R.string.timezone_27));
        mTimeZoneList.add(getString(R.string.timezone_28));
        mTimeZoneList.add(getString(R.string.timezone_29));
        mTimeZoneList.add(getString(R.string.timezone_30));
        mTimeZoneList.add(getString(R.string.timezone_31));
        mTimeZoneList.add(getString(R.string.timezone_32));
        mTimeZoneList.add(getString(R.string.timezone_33));
        mTimeZoneList.add(getString(R.string.timezone_34));

        // Offsets come in 30-minute steps; position 1 shows 60 with the unit, and save reads the
        // number from the label, not the position.
        mOffsetTimeList.add("30" + getString(R.string.minute_v2));
        mOffsetTimeList.add("60" + getString(R.string.minute_v2));
        mOffsetTimeList.add("90" + getString(R.string.minute_v2));
        mOffsetTimeList.add("120" + getString(R.string.minute_v2));
    }

    /**
     * Applies all view updates that the workers and the picker popups post, keeping them on the
     * looper the handler is bound to.
     */
    private class TimeConfigHandler extends Handler {
        private final WeakReference<TimeConfigActivity> timeConfigActivity;

        public TimeConfigHandler(TimeConfigActivity timeConfigActivity) {
            this.timeConfigActivity = new WeakReference<>(timeConfigActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // obj is the Long from CheckRequestThread; DateFormat.format reads any Number as
                // epoch milliseconds.
                case 0x0042:
                    mDevTimeTextView.setText(mDateFormat.format(msg.obj));
                    break;

                case 0x0101: {
                    AppUtil.showToast(getString(R.string.alter_config_succ));
                    break;
                }

                // Picker results read the bundle key given in onClick; zone, month, week and
                // weekday picks update both the int field and the label.
                case 0x0204: {
                    Bundle bundle = msg.getData();
                    mTimeZone = bundle.getInt("SwitchTimeZone");
                    mTimeZoneTextView.setText(mTimeZoneList.get(mTimeZone));
                    break;
                }

                case 0x0205: {
                    Bundle bundle = msg.getData();
                    mStartMonth = bundle.getInt("SwitchStartMonth");
                    mStartMonthTextView.setText(mMonthList.get(mStartMonth));
                    break;
                }

                case 0x0206: {
                    Bundle bundle = msg.getData();
                    mStartWeek = bundle.getInt("SwitchStartWeek");
                    mStartWeekTextView.setText(mWeekList.get(mStartWeek));
                    break;
                }

                case 0x0207: {
                    Bundle bundle = msg.getData();
                    mStartWeekDay = bundle.getInt("SwitchStartWeekDay");
                    mStartWeekDayTextView.setText(mWeekDayList.get(mStartWeekDay));
                    break;
                }

                // Hour, minute and offset picks only change the label; save reads the number back
                // from that text.
                case 0x0208: {
                    Bundle bundle = msg.getData();
                    mStartHourTextView.setText(mHourList.get(bundle.getInt("SwitchStartHour")));
                    break;
                }

                case 0x0209: {
                    Bundle bundle = msg.getData();
                    mStartMinuteTextView.setText(mMinuteList.get(bundle.getInt("SwitchStartMinute")));
                    break;
                }

                case 0x020A: {
                    Bundle bundle = msg.getData();
                    mStopMonth = bundle.getInt("SwitchStopMonth");
                    mStopMonthTextView.setText(mMonthList.get(mStopMonth));
                    break;
                }
                case 0x020B: {
                    Bundle bundle = msg.getData();
                    mStopWeek = bundle.getInt("SwitchStopWeek");
                    mStopWeekTextView.setText(mWeekList.get(mStopWeek));
                    break;
                }

                case 0x020C: {
                    Bundle bundle = msg.getData();
                    mStopWeekDay = bundle.getInt("SwitchStopWeekDay");
                    mStopWeekDayTextView.setText(mWeekDayList.get(mStopWeekDay));
                    break;
                }

                case 0x020D: {
                    Bundle bundle = msg.getData();
                    mStopHourTextView.setText(mHourList.get(bundle.getInt("SwitchStopHour")));
                    break;
                }

                case 0x020E: {
                    Bundle bundle = msg.getData();
                    mStopMinuteTextView.setText(mMinuteList.get(bundle.getInt("SwitchStopMinute")));
                    break;
                }

                case 0x020F: {
                    Bundle bundle = msg.getData();
                    mOffsetTimeTextView.setText(mOffsetTimeList.get(bundle.getInt("SwitchOffsetTime")));

                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Works like the back image: finish first, then show the loading dialog that onPause
     * dismisses; super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        finish();
        ShowLoadWindowUtil.showLoadDialogPB(0.5F, this, getString(R.string.string_destroy));
    }
}
