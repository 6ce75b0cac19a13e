/*
 * Shows the device's stored recordings as a list of date groups and lets the user select, delete
 * and filter them. onCreate runs init, which parses the file-list JSON from VideoRecordAPI and
 * binds the views. It then runs initData, which turns each record into a FileGridViewInfo, groups
 * the records by a date key through mapCombine, sorts the groups and hands them to the adapter.
 * mLists stays the full grouped list. Text search and the date/device popup build filtered groups
 * in mSearchLists and pass them to adapter.refresh, and the show-all button restores mLists.
 * Deletion removes checked entries from mLists and calls VideoRecordAPI.DeleteFile for each
 * checked file.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.itheima.wheelpicker.WheelPicker;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.adapter.FileManager4ListViewAdapter;
import com.ml.cloudEye4AIPlus.adapter.FileManagerSearchAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.controller.LiveDataBusController;
import com.ml.cloudEye4AIPlus.model.DateSort;
import com.ml.cloudEye4AIPlus.model.DayBean;
import com.ml.cloudEye4AIPlus.model.FileGridViewInfo;
import com.ml.cloudEye4AIPlus.model.FileListViewInfo;
import com.ml.cloudEye4AIPlus.model.FileManager4Dev;
import com.ml.cloudEye4AIPlus.model.FileManagerParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;
import com.p2p.cloudclientsdk.VideoRecordAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileManagerActivity extends BaseActivity implements View.OnClickListener{

    ImageView mBackImageView, mSelectImageView, mDelImageView, mShowAllImageView;
    ListView mListView;
    /**
     * mLists holds every date group built in initData, and select-all and delete act on it.
     * mSearchLists is a single list that each search clears and refills before giving it to the
     * adapter, so filtering never changes mLists.
     */
    List<FileListViewInfo> mLists = new ArrayList<>(), mSearchLists = new ArrayList<>();
    FileManager4ListViewAdapter adapter = null;
    /**
     * Holds one entry per distinct device-name prefix found in file names. Its select flags are
     * toggled in the popup and carry over between openings, because every new popup adapter wraps
     * this same list.
     */
    List<FileManager4Dev> mDevLists = new ArrayList<>();

    PopupWindow mDateChooseWindow;

    EditText mSearchEditText;
    LinearLayout mSearchLayout;
    RelativeLayout mSearchReLayout;
    /**
     * Holds only the SDK records whose size is above zero. It stays null when the JSON is empty,
     * has no header or reports a non-zero result, and initData then builds an empty list.
     */
    List<FileManagerParam.ParamBean.FileInfoBean> mDataLists = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends MainActivity2 a pause message over the bus before this screen sets its layout.
        LiveDataBusController.getInstance().sendBusMessage("MainActivity2", Message.obtain(null, InternalMessageTypeUtil.MAIN2_ONPAUSE));
        setContentView(R.layout.activity_file_manage);
        // init must run before initData, because initData reads mDataLists and mListView, and both
        // are set in init.
        init();
        initData();
    }

    public void init() {
        String json = VideoRecordAPI.LoadFileList();
        LogUtils.i("FilemanageActivity====loadfile===" + json);
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(json)) {
            FileManagerParam mFileParam = gson.fromJson(json, FileManagerParam.class);
            if (mFileParam!=null && mFileParam.getHeader()!=null){
                // Only a header result of 0 is treated as success, and any other value leaves
                // mDataLists untouched.
                if (mFileParam.getHeader().getResult()==0){
                    if (mFileParam.getParam()!=null && mFileParam.getParam().getFileInfo()!=null ){
                        // The list is reused and cleared rather than replaced, so calling init
                        // again does not duplicate records.
                        if (mDataLists ==null){
                            mDataLists = new ArrayList<>();
                        }else{
                            mDataLists.clear();
                        }
                        for (FileManagerParam.ParamBean.FileInfoBean bean : mFileParam.getParam().getFileInfo()) {
                            // Records with size 0 or less are dropped here, so they never reach
                            // the list or the device names.
                            if (bean.getFileSize()>0) {
                                mDataLists.add(bean);
                            }
                        }
                    }
                }
            }
        }
        mBackImageView = findViewById(R.id.file_back);
        mSelectImageView = findViewById(R.id.file_select);
        mDelImageView = findViewById(R.id.file_del);
        mShowAllImageView = findViewById(R.id.file_showall);
        mListView = findViewById(R.id.file_lv);
        mSearchEditText = findViewById(R.id.file_et);
        mSearchLayout = findViewById(R.id.file_searchly);
        mSearchReLayout = findViewById(R.id.file_searchrl);


        mBackImageView.setOnClickListener(this);
        mSelectImageView.setOnClickListener(this);
        mDelImageView.setOnClickListener(this);
        mShowAllImageView.setOnClickListener(this);
        mSearchReLayout.setOnClickListener(this);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each text change reruns the search with the whole current text, so the list
                // always matches the field, and emptying the field shows every group again.
                searchResetData(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        mSearchEditText.addTextChangedListener(textWatcher);
    }

    public void initData(){
        List<String> devnames = new ArrayList<>();
        if (mDataLists !=null && mDataLists.size()>0){
            for (int i = 0; i < mDataLists.size(); i++) {
                // Records whose names begin with "preload" are skipped entirely, so they get no
                // row and add no device name.
                if (mDataLists.get(i).getFileName().startsWith("preload")){
                    continue;
                }else {
                    FileGridViewInfo info = new FileGridViewInfo();
                    info.setCheck(false);
                    // The numeric file type is stored as a string, and delFile parses it back to
                    // an int for DeleteFile.
                    info.setType(mDataLists.get(i).getFileType() + "");
                    if (mDataLists.get(i).getFileType() == 2 ||
                            mDataLists.get(i).getFileType() == 1 || mDataLists.get(i).getFileType() == 3) {
                        //类型1、2、3 path:取relatefname videoPath:取filename
                        info.setPath(mDataLists.get(i).getRelateFileName());
                        info.setVideoPath(mDataLists.get(i).getFileName());
                    } else {
                        //其他类型 path:取filename videoPath:取relatefname
                        info.setPath(mDataLists.get(i).getFileName());
                        info.setVideoPath(mDataLists.get(i).getRelateFileName());
                    }
                    info.setName(mDataLists.get(i).getFileName());
                    // The displayed times use mode 2 of getTimedate, while the grouping key on the
                    // map uses mode 1, so the shown time and the group key can differ in form.
                    info.setCreatTime(AppUtil.getTimedate(mDataLists.get(i).getCreateTime() + "", 2));
                    info.setStartTime(AppUtil.getTimedate(mDataLists.get(i).getStartTime() + "", 2));
                    info.setStopTime(AppUtil.getTimedate(mDataLists.get(i).getStopTime() + "", 2));
                    // Each file goes into its own single-entry map keyed by its date, and
                    // mapCombine later merges maps with equal keys into one group.
                    ConcurrentHashMap<String, FileGridViewInfo> map = new ConcurrentHashMap<>();
                    map.put(AppUtil.getTimedate(mDataLists.get(i).getCreateTime() + "", 1), info);
                    mTempList.add(map);
                    // The device name is the text before the first underscore in the file name,
                    // e.g. "cam01_0001.mp4" gives "cam01".
                    devnames.add(mDataLists.get(i).getFileName().substring(0, mDataLists.get(i).getFileName().indexOf("_")));
                }
            }
        }
        // HashSet drops duplicate device names, but its iteration order is undefined, so mDevLists
        // is in no particular order.
        HashSet h = new HashSet(devnames);
        Iterator it = h.iterator();
        while (it.hasNext()){
            FileManager4Dev mdevName = new FileManager4Dev();
            mdevName.setDev(it.next()+"");
            mdevName.setSelect(false);
            mDevLists.add(mdevName);
        }

        for (Map.Entry<String, List<FileGridViewInfo>> mEntry :
                mapCombine(mTempList).entrySet()) {
            // The ConcurrentHashMap iterates in no fixed order, so groups enter mLists unordered
            // until the DateSort call below orders them.
            FileListViewInfo info = new FileListViewInfo();
            info.setDate(mEntry.getKey());
            info.setCheck(false);
            info.setInfos(mEntry.getValue());
            mLists.add(info);
        }
        //根据日期排序
        Collections.sort(mLists, new DateSort());
        adapter = new FileManager4ListViewAdapter(this, mLists);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The log is saved every time the screen pauses, not only when it closes.
        AppUtil.saveLog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.file_back:{
                finish();
                break;
            }
            case R.id.file_select:{
                // mSelect remembers the last select-all state, so this button alternates between
                // checking and unchecking every group and file. It always acts on mLists, even
                // while a filtered view is shown.
                if (!mSelect){
                    mSelect = true;
                    for (int i = 0; i < mLists.size(); i++) {
                        mLists.get(i).setCheck(true);
                        for (int j = 0; j < mLists.get(i).getInfos().size(); j++) {
                            mLists.get(i).getInfos().get(j).setCheck(true);
                        }
                    }
                }else{
                    mSelect = false;
                    for (int i = 0; i < mLists.size(); i++) {
                        mLists.get(i).setCheck(false);
                        for (int j = 0; j < mLists.get(i).getInfos().size(); j++) {
                            mLists.get(i).getInfos().get(j).setCheck(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            }
            case R.id.file_del:{
                // Either a checked group or a single checked file counts as a selection. Without
                // one, a toast is shown and no dialog opens.
                boolean isSelected = false;
                if (mLists!=null && mLists.size()>0) {
                    for (FileListViewInfo mList : mLists) {
                        if (mList.isCheck()){
                            isSelected = true;
                        }
                        for (FileGridViewInfo mInfo : mList.getInfos()) {
                            if (mInfo.isCheck()){
                                isSelected = true;
                            }
                        }
                    }
                }
                if (!isSelected){
                    AppUtil.showToast(getString(R.string.please_select_one_file));
                    return;
                }

                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setIcon(R.mipmap.notice);
                dialog.setTitle(CloudEyeAPP.getInstance().getString(R.string.prompt));
                dialog.setMessage(CloudEyeAPP.getInstance().getString(R.string.are_you_sure_to_delete));
                dialog.setPositiveButton(CloudEyeAPP.getInstance().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Files are deleted only from the confirm button, and cancel just closes
                        // the dialog.
                        delFile();
                    }
                });
                dialog.setNegativeButton(CloudEyeAPP.getInstance().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
                break;
            }
            case R.id.file_searchrl:{
                // A fresh popup, with its wheels reset to today's date, is built on every tap
                // before the showing check runs on that new window.
                initDateChooseWindow(this);
                if (!mDateChooseWindow.isShowing()){
                    // The back button only supplies a window token, and Gravity.CENTER with zero
                    // offsets centres the popup on screen.
                    showDateChooseWindow(mBackImageView);
                }else{
                    mDateChooseWindow.dismiss();
                }
                break;
            }
            case R.id.file_showall:{
                // Hides itself once the full list is restored, and the popup's confirm button
                // makes it visible again.
                mShowAllImageView.setVisibility(View.INVISIBLE);
                adapter.refresh(mLists);
                break;
            }
        }
    }

    WheelPicker mStartYear,   mStartMonth,  mStartDay,
            mEndYear, mEndMonth , mEndDay;
    //点击选择时间的弹窗
    public void initDateChooseWindow(Activity context){
        View view = ((LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pup_file_search, null);
        // MATCH_PARENT in both directions makes the popup cover the whole screen. The transparent
        // background, together with outside-touchable, lets taps outside its content dismiss it.
        mDateChooseWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDateChooseWindow.setSoftInputMode(WindowManager.LayoutParams. SOFT_INPUT_ADJUST_RESIZE );
        mDateChooseWindow.setFocusable(true);
        mDateChooseWindow.setOutsideTouchable(true);
        mDateChooseWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        LinearLayout lyReLayout = view.findViewById(R.id.pup_file_search_ly);
        // Tapping the outer layout closes the popup without running a search.
        lyReLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDateChooseWindow.dismiss();
            }
        });
        mStartYear = view.findViewById(R.id.pup_file_search_sy);
        mStartMonth  = view.findViewById(R.id.pup_file_search_sm);
        mStartDay = view.findViewById(R.id.pup_file_search_sd);
        mEndYear = view.findViewById(R.id.pup_file_search_ey);
        mEndMonth = view.findViewById(R.id.pup_file_search_em);
        mEndDay = view.findViewById(R.id.pup_file_search_ed);
        // Both wheel sets start on today's date, so the start and end dates default to the same
        // day.
        initWheelDate(mStartYear,mStartMonth,mStartDay);
        initWheelDate(mEndYear,mEndMonth,mEndDay);

        mStartYear.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // A year wheel position becomes a year by adding 2001, so position 0 is 2001.
                // Picking a year rebuilds the day wheel for the current month, so February gets 28
                // or 29 days.
                updateYearValue(position+2001,mStartMonth,mStartDay);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        mStartMonth.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Here the month position stays zero-based (January is 0), which is the index
                // updateDayValue expects. The confirm handler instead adds 1 to get the calendar
                // month.
                int year = mStartYear.getCurrentItemPosition() + 2001;
                int month = position;
                updateDayValue(year, month,mStartDay);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        mEndYear.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                updateYearValue(position+2001,mEndMonth,mEndDay);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        mEndMonth.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                int year = mEndYear.getCurrentItemPosition() + 2001;
                int month = position;
                updateDayValue(year, month,mEndDay);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        RelativeLayout queRelativeLayout = view.findViewById(R.id.pup_file_search_rl1);
        queRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wheel positions become calendar values by adding 2001 to the year and 1 to the
                // month and day. For example, positions 23, 2 and 6 give getPupTime(2024, 3, 7) =
                // "2024-03-07".
                String starTime = getPupTime(mStartYear.getCurrentItemPosition() + 2001,
                        mStartMonth.getCurrentItemPosition() + 1,
                        mStartDay.getCurrentItemPosition() + 1);
                String endTime = getPupTime(mEndYear.getCurrentItemPosition() + 2001,
                        mEndMonth.getCurrentItemPosition() + 1,
                        mEndDay.getCurrentItemPosition() + 1);
                // When no device is selected, selectDevList stays empty and search4Time filters by
                // date alone.
                List<String> selectDevList = new ArrayList<>();
                for (int i = 0; i < mDevLists.size(); i++) {
                    if (mDevLists.get(i).isSelect()){
                        selectDevList.add(mDevLists.get(i).getDev());
                    }
                }
                search4Time(starTime,endTime,selectDevList);
                mShowAllImageView.setVisibility(View.VISIBLE);
                mDateChooseWindow.dismiss();
            }
        });
        RelativeLayout cancelRelativeLayout = view.findViewById(R.id.pup_file_search_rl2);
        cancelRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDateChooseWindow.dismiss();
                // The second button closes the popup and opens the system picker for image content
                // with startActivity, so no result comes back to this screen.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivity(intent);

            }
        });

        final ListView selectDevListView = view.findViewById(R.id.pup_file_search_lv);
        // The popup adapter wraps mDevLists itself, so toggling flags here changes the same
        // entries that the confirm handler reads.
        final FileManagerSearchAdapter searchadapter = new FileManagerSearchAdapter(context, mDevLists);
        selectDevListView.setAdapter(searchadapter);
        selectDevListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (!mDevLists.get(i).isSelect()){
                    mDevLists.get(i).setSelect(true);
                }else {
                    mDevLists.get(i).setSelect(false);
                }
                searchadapter.notifyDataSetChanged();
            }
        });

    }

    public void showDateChooseWindow(View v){
        mDateChooseWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * yearList and monthList are shared by both wheel sets. They are cleared and refilled on each
     * initWheelDate call, so they always hold 2001 to 2099 and 1 to 12.
     */
    List<Integer> yearList = new ArrayList<>();
    List<Integer> monthList = new ArrayList<Integer>();
    /**
     * These hold the days per month for common years and for leap years, indexed by zero-based
     * month, so February is index 1.
     */
    int[] dayArr = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    int[] runDayArr = new int[]{31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * These hold the per-month day lists built by updateYearValue, one for common years and one
     * for leap years, which updateDayValue then reads by month index.
     */
    List<DayBean> dayBeans = new ArrayList<>();
    List<DayBean> runDayBeans = new ArrayList<>();
    public void initWheelDate(WheelPicker mYear, WheelPicker mMonth ,WheelPicker mday){
        yearList.clear();
        monthList.clear();
        Calendar c = Calendar.getInstance();
        //填充年份和月份数据
        for (int i = 2001; i < 2100; i++) {
            yearList.add(i);
        }
        // The loop bound 2100 is exclusive, so the last year offered is 2099 at position 98.
        mYear.setData(yearList);
        for (int i = 0; i < 12; i++) {
            monthList.add(i + 1);
        }
        mMonth.setData(monthList);

        //选中当前日期
        mYear.setSelectedItemPosition(c.get(Calendar.YEAR) - 2001);
        // Calendar.MONTH is already zero-based, so it serves directly as the month wheel position.
        mMonth.setSelectedItemPosition(c.get(Calendar.MONTH));
        // The day list must be set for the selected month before choosing today's day position,
        // because that position indexes into this list.
        updateYearValue(mYear.getCurrentItemPosition() + 2001, mMonth,mday);
        mday.setSelectedItemPosition(c.get(Calendar.DAY_OF_MONTH) - 1);
    }

    /**
     * 设置日期
     *
     * @param year
     */
    public void updateYearValue(int year, WheelPicker mMonth,WheelPicker mday) {
        int currentMonth = mMonth.getCurrentItemPosition();
        // The year picks which table to use, e.g. 2024 is a leap year, so February gets 29
        // entries.
        if (isRunYear(year)) {
            for (int i = 0; i < 12; i++) {
                DayBean bean = new DayBean();
                bean.setMonth(i + 1);
                List<Integer> lists = new ArrayList<>();
                for (int j = 1; j <= runDayArr[i]; j++) {
                    lists.add(j);
                    bean.setDay(lists);
                }
                // New beans are appended on every call, but updateDayValue matches the index to
                // the month, so it only ever reads the first twelve beans in each list.
                runDayBeans.add(bean);
                if (currentMonth == i) {
                    // The day wheel gets only the list for the month currently shown on the month
                    // wheel.
                    mday.setData(runDayBeans.get(currentMonth).getDay());
                }
            }
        } else {
            for (int i = 0; i < 12; i++) {
                DayBean bean = new DayBean();
                bean.setMonth(i + 1);
                List<Integer> lists = new ArrayList<>();
                for (int j = 1; j <= dayArr[i]; j++) {
                    lists.add(j);
                    bean.setDay(lists);
                }
                dayBeans.add(bean);
                if (currentMonth == i) {
                    mday.setData(dayBeans.get(currentMonth).getDay());
                }
            }
        }
    }

    public void updateDayValue(int year, int month,WheelPicker mday) {
        // This looks up the prebuilt list for the zero-based month in the matching table. For
        // example, year 2023 with month 1 shows 28 days.
        if (isRunYear(year)) {
            for (int i = 0; i < runDayBeans.size(); i++) {
                if (month == i) {
                    mday.setData(runDayBeans.get(i).getDay());
                }
            }
        } else {
            for (int i = 0; i < dayBeans.size(); i++) {
                if (month == i) {
                    mday.setData(dayBeans.get(i).getDay());
                }
            }
        }
    }


    /**
     * 是否为闰年
     */
    public boolean isRunYear(int year) {
        // This uses the Gregorian rule, so 2024 and 2000 are leap years but 2100 is not.
        if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
            return true;
        else
            return false;
    }


    public void searchResetData(String filterStr){
        mSearchLists.clear();
        if (filterStr.equals("")){
            mSearchLists.addAll(mLists);
        }else{
            for (int i = 0; i < mLists.size(); i++) {
                // A group whose date contains the text is added as the same object from mLists, so
                // it shares that group's check flag.
                if (mLists.get(i).getDate().contains(filterStr)){
                    mSearchLists.add(mLists.get(i));
                }else{
                    List<FileGridViewInfo> infos = mLists.get(i).getInfos();
                    List<FileGridViewInfo> infoLists = new ArrayList<>();
                    if (infos!=null){
                        infoLists.clear();
                        for (int j = 0; j < infos.size(); j++) {
                            // The match is a case-sensitive substring test on the file name.
                            // Matching files go into a new group with the same date, which starts
                            // unchecked.
                            if (infos.get(j).getName().contains(filterStr)){
                                infoLists.add(infos.get(j));
                            }
                        }
                        if (infoLists.size()>0){
                            FileListViewInfo infoListInfo = new FileListViewInfo();
                            infoListInfo.setInfos(infoLists);
                            infoListInfo.setDate(mLists.get(i).getDate());
                            infoListInfo.setCheck(false);
                            mSearchLists.add(infoListInfo);
                        }
                    }
                }

            }
        }
        // The adapter switches to the filtered list, and mLists is left unchanged for later
        // searches and show-all.
        adapter.refresh(mSearchLists);

    }

    /**
     * Holds the single-entry per-file maps that initData collects before grouping. The list is
     * never cleared, and initData runs only once per activity instance.
     */
    List<ConcurrentHashMap<String, FileGridViewInfo>> mTempList = new ArrayList<>();

    /**
     * 将map中date相同的信息拼凑成ArrayList<FileGridViewInfo>
     */

    public static ConcurrentHashMap<String, List<FileGridViewInfo>> mapCombine(List<ConcurrentHashMap<String, FileGridViewInfo>> data) {
        // Maps are grouped by key in list order, e.g. {"d1":a}, {"d2":b}, {"d1":c} becomes
        // {"d1":[a,c], "d2":[b]}.
        ConcurrentHashMap<String, List<FileGridViewInfo>> newMap = new ConcurrentHashMap<>();
        // 遍历列表
        for (Map<String, FileGridViewInfo> map : data) {
            // 遍历当前map
            for (String key : map.keySet()) {
                if (!newMap.containsKey(key)) {
                    List<FileGridViewInfo> temList = new ArrayList<>();
                    temList.add(map.get(key));
                    newMap.put(key, temList);
                } else {
                    newMap.get(key).add(map.get(key));
                }

            }
        }
        return newMap;
    }

    /**
     * dayYear is the start date and monthDay the end date, and both ends are inclusive under
     * string comparison. For example, the group "2024-03-08" passes for start "2024-03-07" and end
     * "2024-03-10".
     */
    public void search4Time(String dayYear, String monthDay,List<String> selectDev){
        mSearchLists.clear();
        if (selectDev!=null && selectDev.size()>0){
            for (int i = 0; i < selectDev.size(); i++) {
                if (mLists!=null && mLists.size()>0){
                    for (int j = 0; j < mLists.size(); j++) {
                        List<FileGridViewInfo> infos = new ArrayList<>();
                        for (int k = 0; k <  mLists.get(j).getInfos().size(); k++) {
                            // The date test does not depend on k, so it gives the same answer for
                            // every file in a group. Within the date range, a file is kept only if
                            // its name contains the device string.
                            if ((dayYear.compareTo(mLists.get(j).getDate())<=0 && monthDay.compareTo(mLists.get(j).getDate())>=0)
                                    && mLists.get(j).getInfos().get(k).getName().contains(selectDev.get(i))){
                                    infos.add(mLists.get(j).getInfos().get(k));
                            }
                        }
                        // Only groups with at least one match are added. Because the outer loop
                        // runs over devices, a date with files from two selected devices produces
                        // two rows, one for each device.
                        if (infos.size()>0){
                            FileListViewInfo infoListInfo = new FileListViewInfo();
                            infoListInfo.setInfos(infos);
                            infoListInfo.setDate(mLists.get(j).getDate());
                            infoListInfo.setCheck(false);
                            mSearchLists.add(infoListInfo);
                        }

                    }
                }
            }
        }else {
            if (mLists!=null && mLists.size()>0){
                for (int j = 0; j < mLists.size(); j++) {
                    List<FileGridViewInfo> infos = new ArrayList<>();
                    for (int k = 0; k <  mLists.get(j).getInfos().size(); k++) {
                        // With no device chosen, every file of a group whose date is in range is
                        // copied.
                        if ((dayYear.compareTo(mLists.get(j).getDate())<=0 && monthDay.compareTo(mLists.get(j).getDate())>=0)){
                            infos.add(mLists.get(j).getInfos().get(k));
                        }
                    }
                    if (infos.size()>0){
                        FileListViewInfo infoListInfo = new FileListViewInfo();
                        infoListInfo.setInfos(infos);
                        infoListInfo.setDate(mLists.get(j).getDate());
                        infoListInfo.setCheck(false);
                        mSearchLists.add(infoListInfo);
                    }

                }
            }
        }
        adapter.refresh(mSearchLists);
    }

    //获取boolean是否选中
    boolean mSelect = false;

    // 格式化日期
    public String getPupTime(int year, int month ,int day){
        String str = "";
        // Month and day are zero-padded to two digits, so (2024, 3, 7) gives "2024-03-07" and
        // (2024, 12, 25) gives "2024-12-25".
        str = year + "" + ( month < 10 ? "-0"+month : "-"+month)
                + (day< 10 ? "-0"+day : "-"+day);
        return str;
    }

    public void delFile() {
        if (mLists != null && mLists.size() > 0) {
            Iterator<FileListViewInfo> infoIterator = mLists.iterator();
            while (infoIterator.hasNext()){
                FileListViewInfo mListViewInfo = infoIterator.next();
                // A checked group is removed from mLists, but the loop still walks its files
                // afterwards, so its checked files are also passed to DeleteFile.
                if (mListViewInfo.isCheck()) {
                    infoIterator.remove();
                }

                // A group leaves mLists only when its own flag is checked, so an unchecked group
                // keeps its place even after all its files are removed.
                Iterator<FileGridViewInfo> iterator = mListViewInfo.getInfos().iterator();
                while (iterator.hasNext()) {
                    FileGridViewInfo fileGridViewInfo = iterator.next();
                    if (fileGridViewInfo.isCheck()) {
                        iterator.remove();
                        // The file is removed from the group before the SDK deletes it by name and
                        // by the type parsed back from its string.
                        VideoRecordAPI.DeleteFile(fileGridViewInfo.getName(), Integer.parseInt(fileGridViewInfo.getType()));
                    }
                }
            }
        }
        // The adapter is refreshed with the full remaining mLists, which replaces any filtered
        // view that was showing.
        adapter.refresh(mLists);
    }
}
