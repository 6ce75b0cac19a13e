/*
 * Loads the file list reported by VideoRecordAPI, groups the files into one list row per date key,
 * and lets the user select, delete and filter them. onCreate runs init, which parses the JSON into
 * mDataLists and wires the views, then initData, which turns each entry into a FileGridViewInfo,
 * groups the entries by date through mapCombine into mLists, and collects device name prefixes
 * into mDevLists. The text filter (searchResetData) and the date-and-device filter (search4Time)
 * both write into mSearchLists and hand it to the adapter. mLists stays the full set, which
 * show-all and delFile return to. The start and end year, month and day wheels share the cached
 * day lists in dayBeans and runDayBeans through updateYearValue and updateDayValue.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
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
import com.ml.cloudEye4AIPlus.adapter.FileManagerSearchAdapter2;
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
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.VideoRecordAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件管理界面
 */

public class FileManagerActivity2 extends BaseActivity implements View.OnClickListener {


    ImageView mBackImageView;
    ImageView mSelectImageView;
    ImageView mDelImageView;
    ImageView mShowAllImageView;
    ListView mListView;

    LinearLayout mSearchLayout;
    RelativeLayout mSearchReLayout;

    /**
     * Full set of date groups, built once by initData. Both filters read from it, show-all and
     * delFile refresh the adapter with it, and delFile removes entries from it directly.
     */
    List<FileListViewInfo> mLists = new ArrayList<>();
    /**
     * Reused output of searchResetData and search4Time. It is cleared at the start of each filter
     * run and then passed to adapter.refresh.
     */
    List<FileListViewInfo> mSearchLists = new ArrayList<>();
    FileManager4ListViewAdapter adapter = null;
    PopupWindow mDateChooseWindow;
    /**
     * One entry per distinct device prefix found in the file names. The select flags are toggled
     * in the search dialog and stay set between openings, because this same list backs every
     * dialog.
     */
    List<FileManager4Dev> mDevLists = new ArrayList<>();

    /**
     * Parsed entries with a positive file size. It stays null when the JSON is empty, fails the
     * header check or has no file info, and initData then builds nothing.
     */
    List<FileManagerParam.ParamBean.FileInfoBean> mDataLists = null;

    /**
     * State of the select-all toggle. Each press of file_select flips it and sets every group and
     * item check flag to the new value.
     */
    boolean mSelect = false;

    /**
     * Data lists shared by the year and month wheels. initWheelDate clears and refills them on
     * each call.
     */
    List<Integer> yearList = new ArrayList<>();
    List<Integer> monthList = new ArrayList<>();
    /**
     * Days per month in a common year, with index 0 as January. runDayArr differs only in
     * February, which has 29.
     */
    int dayArr[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    int runDayArr[] = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * Per-month day lists. Every updateYearValue call appends twelve more and nothing clears them.
     * Lookups go by month index, so only the first twelve entries are ever read.
     */
    List<DayBean> dayBeans = new ArrayList<>();
    List<DayBean> runDayBeans = new ArrayList<>();

    /**
     * These fields are reassigned each time initDialog or initDateChooseWindow inflates its
     * layout, so they always point at the most recently built pickers.
     */
    WheelPicker mStartYear, mStartMonth, mStartDay, mEndYear, mEndMonth, mEndDay;

    EditText mSearchEditText;

    /**
     * Single-entry maps from date key to file info, one per kept file. mapCombine merges them into
     * date groups.
     */
    List<ConcurrentHashMap<String, FileGridViewInfo>> mTempList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This posts message MAIN2_ONPAUSE to the "MainActivity2" bus channel before the layout is set.
        LiveDataBusController.getInstance().sendBusMessage("MainActivity2", Message.obtain(null, InternalMessageTypeUtil.MAIN2_ONPAUSE));
        // The layout must be set before init, because init looks up every view by id.
        setContentView(R.layout.activity_file_manage);
        // init must run before initData, since it fills mDataLists and binds mListView, and
        // initData uses both.
        init();
        initData();
    }

    public void init() {
        // Reads the whole file list from the native record API as one JSON string. Parsing is
        // skipped when the string is null or empty.
        String content = VideoRecordAPI.LoadFileList();
        LogUtils.i("FilemanageActivity====loadfile===" + content);
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(content)) {
            FileManagerParam fileManagerParam = gson.fromJson(content, FileManagerParam.class);
            // mDataLists is filled only when the result code is zero and both param and file info
            // are present. Any other response leaves it as it was, which is null on the first
            // call.
            if (fileManagerParam != null && fileManagerParam.getHeader() != null && fileManagerParam.getHeader().getResult() == 0 && (fileManagerParam.getParam() != null && fileManagerParam.getParam().getFileInfo() != null)) {
                if (mDataLists == null) {
                    mDataLists = new ArrayList<>();
                } else {
                    mDataLists.clear();
                }
                //过滤掉fileSize为0的文件
                for (FileManagerParam.ParamBean.FileInfoBean fileInfoBean : fileManagerParam.getParam().getFileInfo()) {
                    // Entries with a file size of zero or below are dropped here, before initData
                    // applies its name and device handling.
                    if (fileInfoBean.getFileSize() > 0) {
                        mDataLists.add(fileInfoBean);
                    }
                }
            }
        }

        mBackImageView = (ImageView) findViewById(R.id.file_back);
        mSelectImageView = (ImageView) findViewById(R.id.file_select);
        mDelImageView = (ImageView) findViewById(R.id.file_del);
        mShowAllImageView = (ImageView) findViewById(R.id.file_showall);
        mListView = (ListView) findViewById(R.id.file_lv);
        // Any change in scroll state ends search mode: the keyboard is hidden, the search box
        // loses focus and the search icon comes back while the back and clear icons are hidden.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                KeyBoardCancel();
                mSearchEditText.clearFocus();
                file_search.setVisibility(View.VISIBLE);
                file_orin.setVisibility(View.GONE);
                file_delete.setVisibility(View.GONE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mSearchLayout = (LinearLayout) findViewById(R.id.file_searchly);
        mSearchReLayout = (RelativeLayout) findViewById(R.id.file_searchrl);

        file_orin = (ImageView) findViewById(R.id.file_orin);
        file_orin.setOnClickListener(this);
        file_search = (ImageView) findViewById(R.id.file_search);
        file_search.setOnClickListener(this);
        mSearchEditText = (EditText) findViewById(R.id.file_et);
        mSearchEditText.setOnFocusChangeListener(focusChangeListener);
        file_delete = (ImageView) findViewById(R.id.file_delete);
        file_delete.setOnClickListener(this);

        mBackImageView.setOnClickListener(this);
        mSelectImageView.setOnClickListener(this);
        mDelImageView.setOnClickListener(this);
        mShowAllImageView.setOnClickListener(this);
        mSearchReLayout.setOnClickListener(this);


        // Every keystroke re-filters through searchResetData. That is how clearing the text with
        // file_delete brings back all groups.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchResetData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mSearchEditText.addTextChangedListener(watcher);
    }

    public void initData() {
        List<String> mStringDev = new ArrayList<>();

        if (mDataLists != null && mDataLists.size() > 0) {
            for (int i = 0; i < mDataLists.size(); i++) {
                //过滤掉以preload开头的文件
                if (!mDataLists.get(i).getFileName().startsWith("preload")) {
                    FileGridViewInfo mInfo = new FileGridViewInfo();
                    mInfo.setCheck(false);
                    mInfo.setType(mDataLists.get(i).getFileType() + "");
                    // For file types 1, 2 and 3 the related file name becomes the display path and
                    // the file's own name the video path. Every other type swaps the two.
                    if (mDataLists.get(i).getFileType() == 2 || mDataLists.get(i).getFileType() == 1 || mDataLists.get(i).getFileType() == 3) {
                        mInfo.setPath(mDataLists.get(i).getRelateFileName());
                        mInfo.setVideoPath(mDataLists.get(i).getFileName());
                    } else {
                        mInfo.setPath(mDataLists.get(i).getFileName());
                        mInfo.setVideoPath(mDataLists.get(i).getRelateFileName());
                    }
                    mInfo.setName(mDataLists.get(i).getFileName());
                    // Create, start and stop times are formatted by AppUtil.getTimedate in style 2
                    // for display. The grouping key a few steps below uses style 1 instead.
                    mInfo.setCreatTime(AppUtil.getTimedate(mDataLists.get(i).getCreateTime() + "", 2));
                    mInfo.setStartTime(AppUtil.getTimedate(mDataLists.get(i).getStartTime() + "", 2));
                    mInfo.setStopTime(AppUtil.getTimedate(mDataLists.get(i).getStopTime() + "", 2));
                    ConcurrentHashMap<String, FileGridViewInfo> mTempHasp = new ConcurrentHashMap<>();
                    // The style-1 create time is the group key, so files whose keys are equal end
                    // up in the same list row after mapCombine.
                    mTempHasp.put(AppUtil.getTimedate(mDataLists.get(i).getCreateTime() + "", 1), mInfo);
                    mTempList.add(mTempHasp);
                    // The device prefix is the text before the first underscore in the file name.
                    // For example, "cam01_rec.mp4" gives "cam01".
                    mStringDev.add(mDataLists.get(i).getFileName().substring(0, mDataLists.get(i).getFileName().indexOf("_")));
                }
            }
        }
        // The HashSet drops repeated prefixes, so each device appears once in mDevLists, in the
        // set's iteration order rather than file order.
        HashSet<String> hashSet = new HashSet<>(mStringDev);
        for (Iterator<String> it = hashSet.iterator(); it.hasNext(); ) {
            FileManager4Dev fileManager4Dev = new FileManager4Dev();
            fileManager4Dev.setDev(it.next());
            fileManager4Dev.setSelect(false);
            mDevLists.add(fileManager4Dev);
        }
        // mapCombine returns groups in no defined order, so mLists is sorted with DateSort before
        // the adapter is created from it.
        ConcurrentHashMap<String, List<FileGridViewInfo>> mapp = mapCombine(mTempList);
        for (Map.Entry<String, List<FileGridViewInfo>> entry : mapp.entrySet()) {
            FileListViewInfo mListViewInfo = new FileListViewInfo();
            mListViewInfo.setDate(entry.getKey());
            mListViewInfo.setCheck(false);
            mListViewInfo.setInfos(entry.getValue());
            mLists.add(mListViewInfo);
        }
        Collections.sort(mLists, new DateSort());
        adapter = new FileManager4ListViewAdapter(this, mLists);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is created only at the end of initData, which is why a null check guards
        // this refresh.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //保存日志文件
        AppUtil.saveLog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.file_back://返回
                finish();
                break;
            case R.id.file_select://选择
                // Group flags and item flags are always set to the same value, so one press checks
                // everything and the next clears everything.
                if (!mSelect) {
                    mSelect = true;
                    for (int j = 0; j < mLists.size(); j++) {
                        mLists.get(j).setCheck(true);
                        for (int k = 0; k < mLists.get(j).getInfos().size(); k++) {
                            mLists.get(j).getInfos().get(k).setCheck(true);
                        }
                    }
                } else {
                    mSelect = false;
                    for (int j = 0; j < mLists.size(); j++) {
                        mLists.get(j).setCheck(false);
                        for (int k = 0; k < mLists.get(j).getInfos().size(); k++) {
                            mLists.get(j).getInfos().get(k).setCheck(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.file_del://删除
                // flag becomes true if any group or any single item is checked. With nothing
                // checked, a toast asks for a selection and no dialog opens.
                boolean flag = false;
                if (mLists != null && mLists.size() > 0) {
                    for (FileListViewInfo info : mLists) {
                        if (info.isCheck()) flag = true;
                        for (FileGridViewInfo gridViewInfo : info.getInfos()) {
                            if (gridViewInfo.isCheck()) flag = true;
                        }
                    }
                }
                if (!flag) {
                    AppUtil.showToast(FileManagerActivity2.this.getString(R.string.please_select_one_file));
                    return;
                }
                // Confirmation dialog: cancel only dismisses it, while confirm runs delFile and
                // then dismisses it.
                ShowLoadWindowUtil.showMsgCS(FileManagerActivity2.this, R.mipmap.icon_notice_red,
                        CloudEyeAPP.getInstance().getString(R.string.prompt),
                        CloudEyeAPP.getInstance().getString(R.string.are_you_sure_to_delete), true,
                        CloudEyeAPP.getInstance().getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShowLoadWindowUtil.dismiss();
                            }
                        }, CloudEyeAPP.getInstance().getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delFile();
                                ShowLoadWindowUtil.dismiss();
                            }
                        });
                break;
            case R.id.file_showall://全部显示
                // Hides the show-all button and puts the full mLists back into the adapter, which
                // undoes any filter.
                mShowAllImageView.setVisibility(View.INVISIBLE);
                adapter.refresh(mLists);
                break;
            case R.id.file_orin:
                // Leaves search mode but keeps the typed text, so any text filter already applied
                // stays in effect.
                mSearchEditText.clearFocus();
                KeyBoardCancel();
                file_orin.setVisibility(View.GONE);
                file_search.setVisibility(View.VISIBLE);
                file_delete.setVisibility(View.GONE);
                break;
            case R.id.file_search:
                // Requesting focus also fires focusChangeListener, which makes the same icon
                // changes and shows the keyboard again.
                mSearchEditText.requestFocus();
                KeyBoardShow(mSearchEditText);
                file_search.setVisibility(View.GONE);
                file_orin.setVisibility(View.VISIBLE);
                file_delete.setVisibility(View.VISIBLE);
                break;
            case R.id.file_searchrl://搜索条件
                initDialog();
                break;
            case R.id.file_delete:
                // Setting empty text fires the TextWatcher, which calls searchResetData with an
                // empty string and so shows every group.
                mSearchEditText.setText("");
                break;
            default:
                break;
        }
    }


    /**
     * Builds a full-screen transparent PopupWindow that holds the same search layout as initDialog
     * and gets the same wheel, confirm and device-list behaviour. mDateChooseWindow stays null
     * until this runs, so showDateChooseWindow depends on it.
     */
    public void initDateChooseWindow(Activity mActivity) {
        LayoutInflater layoutInflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View mView = layoutInflater.inflate(R.layout.pup_file_search2, null);

        mDateChooseWindow = new PopupWindow(mView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置输入模式
        mDateChooseWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置窗口获取焦点
        mDateChooseWindow.setFocusable(true);
        // 设置窗口点击外部可以关闭
        mDateChooseWindow.setOutsideTouchable(true);
        // 实例化一个透明颜色图片
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        // 设置窗口背景颜色
        mDateChooseWindow.setBackgroundDrawable(dw);

        // A tap on the outer layout closes the popup without searching.
        LinearLayout mlayout = (LinearLayout) mView.findViewById(R.id.pup_file_search_ly);
        mlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateChooseWindow.dismiss();
            }
        });

        mStartYear = (WheelPicker) mView.findViewById(R.id.pup_file_search_sy);
        mStartMonth = (WheelPicker) mView.findViewById(R.id.pup_file_search_sm);
        mStartDay = (WheelPicker) mView.findViewById(R.id.pup_file_search_sd);
        mEndYear = (WheelPicker) mView.findViewById(R.id.pup_file_search_ey);
        mEndMonth = (WheelPicker) mView.findViewById(R.id.pup_file_search_em);
        mEndDay = (WheelPicker) mView.findViewById(R.id.pup_file_search_ed);

        initWheelDate(mStartYear, mStartMonth, mStartDay);
        initWheelDate(mEndYear, mEndMonth, mEndDay);


        mStartYear.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Wheel position 0 is the year 2001, so position 23 means 2024. The day wheel is
                // rebuilt for the currently selected month of that year, which changes February's
                // length.
                updateYearValue(position + 2001, mStartMonth, mStartDay);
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
                // The month position is the zero-based index (0 is January) that updateDayValue
                // expects.
                int mYear = mStartYear.getCurrentItemPosition() + 2001;
                int mMonth = position;
                updateDayValue(mYear, mMonth, mStartDay);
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
                updateYearValue(position + 2001, mEndMonth, mEndDay);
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
                int mYear = mEndYear.getCurrentItemPosition() + 2001;
                int mMonth = position;
                updateDayValue(mYear, mMonth, mEndDay);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        // Confirm: wheel positions become a year, a 1-based month and a 1-based day, formatted by
        // getPupTime, and are passed to search4Time with the names of the selected devices. The
        // show-all button is then shown so the filter can be undone.
        RelativeLayout mRelativeLayout1 = (RelativeLayout) mView.findViewById(R.id.pup_file_search_rl1);
        mRelativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mStartTime = getPupTime(mStartYear.getCurrentItemPosition() + 2001,
                        mStartMonth.getCurrentItemPosition() + 1,
                        mStartDay.getCurrentItemPosition() + 1);

                String mEndTime = getPupTime(mEndYear.getCurrentItemPosition() + 2001,
                        mEndMonth.getCurrentItemPosition() + 1,
                        mEndDay.getCurrentItemPosition() + 1);
                List<String> mStrings = new ArrayList<>();
                // Only devices flagged in the dialog are passed on. An empty list makes
                // search4Time filter by date alone.
                for (int i = 0; i < mDevLists.size(); i++) {
                    if (mDevLists.get(i).isSelect()) {
                        mStrings.add(mDevLists.get(i).getDev());
                    }
                }
                search4Time(mStartTime, mEndTime, mStrings);
                mShowAllImageView.setVisibility(View.VISIBLE);
                mDateChooseWindow.dismiss();
            }
        });

        RelativeLayout mRelativeLayout2 = (RelativeLayout) mView.findViewById(R.id.pup_file_search_rl2);
        mRelativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateChooseWindow.dismiss();
                // Opens the system content picker for images. It is started with plain
                // startActivity, so no chosen item is returned to this activity.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivity(intent);
            }
        });


        ListView mListView = (ListView) mView.findViewById(R.id.pup_file_search_lv);
        // The adapter is backed by mDevLists itself, so flipping a flag and calling
        // notifyDataSetChanged is enough to redraw the row.
        FileManagerSearchAdapter searchadapter = new FileManagerSearchAdapter(mActivity, mDevLists);
        mListView.setAdapter(searchadapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mDevLists.get(position).isSelect()) {
                    mDevLists.get(position).setSelect(true);
                } else {
                    mDevLists.get(position).setSelect(false);
                }
                searchadapter.notifyDataSetChanged();
            }
        });
    }

    public void showDateChooseWindow(View view) {
        // Centers the popup over the window of the given view. initDateChooseWindow must have run
        // first.
        mDateChooseWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    private Dialog dialog;
    private View view2;

    /**
     * Builds and shows a new bottom-anchored dialog, dimmed to half, with the search layout on
     * each tap of the search-condition bar. Its wheels replace the field references kept from any
     * earlier build.
     */
    private void initDialog() {
        dialog = new Dialog(FileManagerActivity2.this, R.style.LoadWindowBottomStyle);
        dialog.show();
        view2 = LayoutInflater.from(this).inflate(R.layout.pup_file_search2, null);
        dialog.setContentView(view2);
        dialog.setCanceledOnTouchOutside(true);
        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        dialog.getWindow().setDimAmount(0.5f);
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //将属性设置给窗体
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
        dialogWindow.setAttributes(lp);
        LinearLayout mlayout = (LinearLayout) view2.findViewById(R.id.pup_file_search_ly);
        mlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mStartYear = (WheelPicker) view2.findViewById(R.id.pup_file_search_sy);
        mStartMonth = (WheelPicker) view2.findViewById(R.id.pup_file_search_sm);
        mStartDay = (WheelPicker) view2.findViewById(R.id.pup_file_search_sd);
        mEndYear = (WheelPicker) view2.findViewById(R.id.pup_file_search_ey);
        mEndMonth = (WheelPicker) view2.findViewById(R.id.pup_file_search_em);
        mEndDay = (WheelPicker) view2.findViewById(R.id.pup_file_search_ed);

        // The wheels reopen on today's date every time, so earlier date picks are not kept, but
        // device selections in mDevLists are.
        initWheelDate(mStartYear, mStartMonth, mStartDay);
        initWheelDate(mEndYear, mEndMonth, mEndDay);


        mStartYear.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                updateYearValue(position + 2001, mStartMonth, mStartDay);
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
                int mYear = mStartYear.getCurrentItemPosition() + 2001;
                int mMonth = position;
                updateDayValue(mYear, mMonth, mStartDay);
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
                updateYearValue(position + 2001, mEndMonth, mEndDay);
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
                int mYear = mEndYear.getCurrentItemPosition() + 2001;
                int mMonth = position;
                updateDayValue(mYear, mMonth, mEndDay);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        // Same confirm flow as in the popup: dates are read from this dialog's wheels and the
        // selected devices are collected before search4Time runs. The dialog is then dismissed.
        RelativeLayout mRelativeLayout1 = (RelativeLayout) view2.findViewById(R.id.pup_file_search_rl1);
        mRelativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mStartTime = getPupTime(mStartYear.getCurrentItemPosition() + 2001,
                        mStartMonth.getCurrentItemPosition() + 1,
                        mStartDay.getCurrentItemPosition() + 1);

                String mEndTime = getPupTime(mEndYear.getCurrentItemPosition() + 2001,
                        mEndMonth.getCurrentItemPosition() + 1,
                        mEndDay.getCurrentItemPosition() + 1);
                List<String> mStrings = new ArrayList<>();
                for (int i = 0; i < mDevLists.size(); i++) {
                    if (mDevLists.get(i).isSelect()) {
                        mStrings.add(mDevLists.get(i).getDev());
                    }
                }
                search4Time(mStartTime, mEndTime, mStrings);
                mShowAllImageView.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });

        RelativeLayout mRelativeLayout2 = (RelativeLayout) view2.findViewById(R.id.pup_file_search_rl2);
        mRelativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivity(intent);
            }
        });


        ListView mListView = (ListView) view2.findViewById(R.id.pup_file_search_lv);
        // Uses FileManagerSearchAdapter2 over the shared mDevLists. The flags toggled here are
        // what the confirm button reads back.
        FileManagerSearchAdapter2 searchadapter = new FileManagerSearchAdapter2(this, mDevLists);
        mListView.setAdapter(searchadapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mDevLists.get(position).isSelect()) {
                    mDevLists.get(position).setSelect(true);
                } else {
                    mDevLists.get(position).setSelect(false);
                }
                searchadapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Fills the year wheel with 2001 to 2099, since the loop stops before 2100, and the month
     * wheel with 1 to 12, then selects today. For a date in March 2024, the year position is 23,
     * the month position is 2 and the day position is the day of the month minus one.
     */
    public void initWheelDate(WheelPicker yearPickerView, WheelPicker monthPickerView, WheelPicker dayPickerView) {
        yearList.clear();
        monthList.clear();
        // 初始化年份和月份数据，并选中当前日期
        Calendar calendar = Calendar.getInstance();
        for (int i = 2001; i < 2100; i++) {
            yearList.add(i);
        }
        yearPickerView.setData(yearList);
        for (int i = 0; i < 12; i++) {
            monthList.add(i + 1);
        }
        monthPickerView.setData(monthList);

        yearPickerView.setSelectedItemPosition((calendar.get(Calendar.YEAR) - 2001));
        monthPickerView.setSelectedItemPosition((calendar.get(Calendar.MONTH)));
        // The day wheel must get data for the selected year and month before its position is set.
        // That is why this call comes before the day wheel's setSelectedItemPosition.
        updateYearValue(yearPickerView.getCurrentItemPosition() + 2001, monthPickerView, dayPickerView);
        dayPickerView.setSelectedItemPosition((calendar.get(Calendar.DAY_OF_MONTH) - 1));
    }

    /**
     * position holds a full year, not a wheel index. The method builds twelve DayBeans from the
     * leap or common table, appends them to the matching cache, and gives the day wheel the list
     * for the month selected on the month wheel. For 2024 with month position 1 the day wheel gets
     * 1 to 29; for 2023 it gets 1 to 28.
     */
    public void updateYearValue(int position, WheelPicker mWheelMonth, WheelPicker mWheelDay) {
        int month = mWheelMonth.getCurrentItemPosition();
        if (isRunYear(position)) {
            for (int i = 0; i < 12; i++) {
                DayBean mBean = new DayBean();
                mBean.setMonth(i + 1);

                List<Integer> dayList = new ArrayList<>();
                // setDay is called on every pass with the same list object, so the bean ends up
                // holding the complete list from 1 to N.
                for (int j = 1; j <= runDayArr[i]; j++) {
                    dayList.add(j);
                    mBean.setDay(dayList);
                }

                runDayBeans.add(mBean);
                if (month == i) {
                    // The lookup reads from the start of the cache. Every batch holds the same day
                    // lists, so the earliest batch serves all later calls.
                    mWheelDay.setData(runDayBeans.get(month).getDay());
                }
            }
        } else {
            for (int i = 0; i < 12; i++) {
                DayBean mBean = new DayBean();
                mBean.setMonth(i + 1);

                List<Integer> dayList = new ArrayList<>();
                for (int j = 1; j <= dayArr[i]; j++) {
                    dayList.add(j);
                    mBean.setDay(dayList);
                }
                dayBeans.add(mBean);
                if (month == i) {
                    mWheelDay.setData(dayBeans.get(month).getDay());
                }
            }
        }

    }

    /**
     * position is again the year and month is a zero-based index. The method takes that month's
     * day list from the first twelve cached beans of the matching cache. If that cache is still
     * empty, the day wheel is left unchanged. For example, year 2023 with month 1 sets the wheel
     * to 1 to 28.
     */
    public void updateDayValue(int position, int month, WheelPicker mWheelDay) {
        if (isRunYear(position)) {
            for (int i = 0; i < runDayBeans.size(); i++) {
                if (month == i) {
                    mWheelDay.setData(runDayBeans.get(i).getDay());
                }
            }
        } else {
            for (int i = 0; i < dayBeans.size(); i++) {
                if (month == i) {
                    mWheelDay.setData(dayBeans.get(i).getDay());
                }
            }
        }
    }

    /**
     * 判断是否是闰年
     *
     * @param year 年份
     * @return 闰年返回true，否则返回false
     */
    public boolean isRunYear(int year) {
        // Gregorian rule: 2024 is a leap year (divisible by 4 but not by 100), 1900 is not
        // (divisible by 100 but not by 400), and 2000 is (divisible by 400).
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    /**
     * Text filter over mLists. An empty string restores every group. A group whose date key
     * contains the text is kept whole, as the same object. Otherwise a new unchecked group holds
     * only the items whose name contains the text, and groups with no such item are dropped.
     * Matching is a case-sensitive substring test.
     */
    public void searchResetData(String mString) {
        mSearchLists.clear();
        if (mString.equals("")) {
            mSearchLists.addAll(mLists);
        } else {
            for (int m = 0; m < mLists.size(); m++) {
                if (mLists.get(m).getDate().contains(mString)) {
                    mSearchLists.add(mLists.get(m));
                } else {
                    List<FileGridViewInfo> mGridViewInfos = mLists.get(m).getInfos();
                    List<FileGridViewInfo> mfs = new ArrayList<>();
                    if (mGridViewInfos != null) {
                        mfs.clear();
                        for (int i = 0; i < mGridViewInfos.size(); i++) {
                            if (mGridViewInfos.get(i).getName().contains(mString)) {
                                mfs.add(mGridViewInfos.get(i));
                            }
                        }
                        if (mfs.size() > 0) {
                            FileListViewInfo mfileListViewInfo = new FileListViewInfo();
                            mfileListViewInfo.setInfos(mfs);
                            mfileListViewInfo.setDate(mLists.get(m).getDate());
                            mfileListViewInfo.setCheck(false);
                            mSearchLists.add(mfileListViewInfo);
                        }
                    }
                }

            }
        }
        // Filtered groups hold the same item objects as mLists, so an item's check flag set while
        // a filter is shown is the same flag delFile later reads.
        adapter.refresh(mSearchLists);
    }


    /**
     * 搜索
     * 1.时间
     * 2.时间----设备名
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param mStrings  设备名集合
     */
    public void search4Time(String startTime, String endTime, List<String> mStrings) {
        // A group is kept only when startTime <= date key <= endTime in string comparison. This
        // matches calendar order when the key has the zero-padded year-month-day form that
        // getPupTime produces. With devices selected, the outer loop runs once per device and
        // keeps items whose name contains that device text. A date with files from two selected
        // devices therefore yields two result groups with the same date. Without devices, every
        // item of each in-range group is copied into a new unchecked group.
        mSearchLists.clear();
        if (mStrings != null && mStrings.size() > 0) {
            for (int j = 0; j < mStrings.size(); j++) {

                if (mLists != null && mLists.size() > 0) {
                    for (int i = 0; i < mLists.size(); i++) {
                        List<FileGridViewInfo> mfs = new ArrayList<>();
                        for (int k = 0; k < mLists.get(i).getInfos().size(); k++) {
                            // The date test does not depend on k, so either every item in the
                            // group passes it or none does.
                            if (startTime.compareTo(mLists.get(i).getDate()) <= 0 &&
                                    endTime.compareTo(mLists.get(i).getDate()) >= 0) {

                                if (mLists.get(i).getInfos().get(k).getName().contains(mStrings.get(j))) {
                                    mfs.add(mLists.get(i).getInfos().get(k));
                                }
                            }
                        }
                        if (mfs.size() > 0) {
                            FileListViewInfo mfileListViewInfo = new FileListViewInfo();
                            mfileListViewInfo.setInfos(mfs);
                            mfileListViewInfo.setDate(mLists.get(i).getDate());
                            mfileListViewInfo.setCheck(false);
                            mSearchLists.add(mfileListViewInfo);
                        }
                    }
                }

            }
        } else {
            if (mLists != null && mLists.size() > 0) {
                for (int i = 0; i < mLists.size(); i++) {
                    List<FileGridViewInfo> mfs = new ArrayList<>();
                    for (int k = 0; k < mLists.get(i).getInfos().size(); k++) {
                        if (startTime.compareTo(mLists.get(i).getDate()) <= 0 &&
                                endTime.compareTo(mLists.get(i).getDate()) >= 0) {
                            mfs.add(mLists.get(i).getInfos().get(k));
                        }
                    }
                    if (mfs.size() > 0) {

                        FileListViewInfo mfileListViewInfo = new FileListViewInfo();
                        mfileListViewInfo.setInfos(mfs);
                        mfileListViewInfo.setDate(mLists.get(i).getDate());
                        mfileListViewInfo.setCheck(false);
                        mSearchLists.add(mfileListViewInfo);
                    }
                }
            }
        }
        adapter.refresh(mSearchLists);
    }


    /**
     * 获取数据过滤需要的时间格式
     *
     * @param year  年
     * @param month 月
     * @param day   日
     * @return 时间字符串 2018-02-01
     */
    public String getPupTime(int year, int month, int day) {
        // Pads month and day to two digits: (2024, 3, 9) gives "2024-03-09" and (2024, 12, 25)
        // gives "2024-12-25".
        String m = "";
        String d = "";
        if (month < 10) {
            m = "-0" + month;
        } else {
            m = "-" + month;
        }
        if (day < 10) {
            d = "-0" + day;
        } else {
            d = "-" + day;
        }
        return year + m + d;
    }

    /**
     * 合并 ConcurrentHashMap<String, FileGridViewInfo>为ConcurrentHashMap<String, List<FileGridViewInfo>
     *
     * @param mDatas list ConcurrentHashMap<String, FileGridViewInfo>
     * @return ConcurrentHashMap<String, List<FileGridViewInfo>
     */
    public static ConcurrentHashMap<String, List<FileGridViewInfo>> mapCombine(List<ConcurrentHashMap<String, FileGridViewInfo>> mDatas) {
        // Groups the single-entry maps by key and keeps input order inside each list. For inputs
        // {d1:a}, {d2:b}, {d1:c} the result is d1 -> [a, c] and d2 -> [b]. The result's iteration
        // order is not defined, which is why initData sorts afterwards.
        ConcurrentHashMap<String, List<FileGridViewInfo>> mData = new ConcurrentHashMap<>();
        for (ConcurrentHashMap<String, FileGridViewInfo> temp :
                mDatas) {
            Set<String> set = temp.keySet();
            for (String s :
                    set) {
                if (!mData.containsKey(s)) {
                    List<FileGridViewInfo> lit = new ArrayList<>();
                    lit.add(temp.get(s));
                    mData.put(s, lit);
                } else {
                    List<FileGridViewInfo> mList = mData.get(s);
                    mList.add(temp.get(s));
                }
            }
        }
        return mData;
    }

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // When the search box gains focus, the keyboard is shown, the back and clear icons
            // appear and the search icon is hidden. Losing focus reverses all three.
            if (v.getId() == R.id.file_et) {
                if (hasFocus) {
                    KeyBoardShow(mSearchEditText);
                    file_search.setVisibility(View.GONE);
                    file_orin.setVisibility(View.VISIBLE);
                    file_delete.setVisibility(View.VISIBLE);
                } else {
                    KeyBoardCancel();
                    file_search.setVisibility(View.VISIBLE);
                    file_orin.setVisibility(View.GONE);
                    file_delete.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 删除选中的文件
     */
    public void delFile() {
        // Removes checked groups from mLists. In every group visited, including one just removed,
        // it also removes each checked item and deletes its file through VideoRecordAPI.DeleteFile
        // with the name and numeric type. Select-all checks items along with their group, so
        // removing a group that way also deletes its files. Iterator.remove lets both lists shrink
        // while they are being walked.
        if (mLists != null && mLists.size() > 0) {
            Iterator<FileListViewInfo> iterator = mLists.iterator();
            while (iterator.hasNext()) {
                FileListViewInfo info = iterator.next();
                if (info.isCheck()) {
                    iterator.remove();
                }
                Iterator<FileGridViewInfo> it2 = info.getInfos().iterator();
                while (it2.hasNext()) {
                    FileGridViewInfo gridViewInfo = it2.next();
                    if (gridViewInfo.isCheck()) {
                        it2.remove();
                        VideoRecordAPI.DeleteFile(gridViewInfo.getName(), Integer.parseInt(gridViewInfo.getType()));
                    }
                }
            }
        }
        // The full list is shown after deletion, even if a filter had been applied before.
        adapter.refresh(mLists);
    }

    /**
     * Search-mode controls bound in init: file_search enters search mode, file_orin leaves it and
     * file_delete clears the typed text.
     */
    private ImageView file_delete;
    private ImageView file_orin;
    private ImageView file_search;
}
