/*
 * Lets the user view and edit a device's fill-light settings and save them through CloudEyeAPI.
 * onCreate reads the device uid, a JSON light config and the supported light types from the intent
 * extras. init fills the type and mode pickers and preselects them from that config. modify writes
 * the chosen values back into the same LightParam and passes the JSON to setLight, which records
 * the request's sequence number in mRequestMap. ResponseThread matches replies against that map
 * and reports through LightHandler, while CheckRequestThread drops requests left unanswered; both
 * run only between onResume and onPause.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.adapter.LightAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class LightActivity extends BaseActivity implements View.OnClickListener{
    String mUid = "";
    Gson mGson = new Gson();
    ImageView mBackImageView;
    TextView mSaveTextView;
    TextView mTypeTextView;
    TextView mModelTextView;
    EditText mLightEditText;
    LightParam mLightParam = null;
    LinearLayout mTypeLayout;
    LinearLayout mModelLayout;
    View mCoverView;
    LinearLayout mTypeLayoutView;
    LinearLayout mModelLayoutView;
    ListView mTypeListView;
    ListView mModelListView;
    ArrayList<String> mLightTypeList = null;
    /**
     * Maps device light-type keys ("Warm", "Ir", "Ir_Warm") to the localized labels shown in the
     * type list. init fills it only for the types the device reports, and modify searches it in
     * reverse to turn the shown label back into a key.
     */
    ConcurrentHashMap<String, String> mLightTypeMap = new ConcurrentHashMap<>();
    /**
     * Holds three mode labels in the fixed order light7, light8, light9. modify maps them by text:
     * light7 means Mode 0, light8 means Mode 1, both with the light enabled, and anything else
     * means the light is disabled.
     */
    ArrayList<String> mLightModelList = new ArrayList<>();
    LightHandler mLightHandler = new LightHandler(this);
    //获取数据的变量
    volatile boolean mResposeThreadFlag = false;                                 //dannet sdk获取回复数据线程的标志
    volatile boolean mCheckResponseThreadFlag = false;                           //检测否获取到回复数据线程的标志
    volatile boolean mResposeThreadExitFlag = true;                              //接收消息返回的线程是否退出的标志
    volatile boolean mCheckResponseThreadExitFlag = true;                        //监测接收到的消息返回的线程是否退出的标志
    ResponseThread mResponseThread = null;                              //Dannet sdk返回的消息（从服务器返回）的线程
    CheckRequestThread mCheckRequestThread = null;                      //检测请求是否超时的线程
    /**
     * Shared by setLight on the UI thread and by both worker threads, so every read, write and
     * clear is wrapped in mLock4RequestMap. That keeps a lookup-then-remove or a scan-then-expire
     * from interleaving.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();  //存放发出去的请求的map
    /**
     * Passing true makes the lock fair, so waiting threads acquire it in arrival order.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);           //锁

    /**
     * Message codes that ResponseThread posts to LightHandler to show a save result.
     */
    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;
    boolean mCanDoFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        // Extras are read before init because init builds the type list from mLightTypeList and
        // preselects values from mLightParam. With no extras both stay null and nothing is
        // preselected.
        if (bundle != null) {
            mUid = bundle.getString("Uid");                                    //设备uid
            String string4temp = bundle.getString("light");         //获取设备传来的参数
            mLightTypeList = bundle.getStringArrayList("lightsupport");                                    //获取设备灯支持的类型的集合
            LogUtils.e("======string4temp==="+ string4temp);
            LogUtils.e("======lists==="+ mGson.toJson(mLightTypeList));
            // A missing or empty "light" extra leaves mLightParam null, so init and modify skip
            // the whole config loop.
            if (!TextUtils.isEmpty(string4temp)) {
                mLightParam = mGson.fromJson(string4temp, LightParam.class);
            }
        }
        setContentView(R.layout.activity_light);
        init();
    }

    @Override
    protected void onResume() {
        // Threads are started on every resume and stopped on every pause, so responses are only
        // consumed while the screen is in the foreground.
        startResponseThread();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Blocks until both worker threads have exited and then clears pending requests. A reply
        // that arrives after the screen comes back, for a request sent before the pause, therefore
        // finds no entry and is ignored.
        stopResponseThread();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void init(){
        mBackImageView = (ImageView)findViewById(R.id.light_back);
        mSaveTextView = (TextView)findViewById(R.id.light_save);
        mTypeTextView = (TextView)findViewById(R.id.light_type_tv);
        mModelTextView = (TextView)findViewById(R.id.light_model_tv);
        mLightEditText = (EditText)findViewById(R.id.light_light_et);
        mTypeLayout = (LinearLayout)findViewById(R.id.light_type_ly);
        mModelLayout = (LinearLayout)findViewById(R.id.light_model_ly);
        mCoverView = findViewById(R.id.light_cover1);
        mTypeLayoutView = (LinearLayout)findViewById(R.id.light_type_view);
        mModelLayoutView = (LinearLayout)findViewById(R.id.light_model_view);
        mTypeListView = (ListView)findViewById(R.id.light_type_lv);
        mModelListView = (ListView)findViewById(R.id.light_model_lv);

        // Back, save and the two picker rows all go through onClick, which switches on the view
        // id.
        mBackImageView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mTypeLayout.setOnClickListener(this);
        mModelLayout.setOnClickListener(this);

        mLightModelList.add(getString(R.string.string_smartlight_light7));
        mLightModelList.add(getString(R.string.string_smartlight_light8));
        mLightModelList.add(getString(R.string.string_smartlight_light9));

        //模式布局
        LightAdapter lightAdapter = new LightAdapter(mLightModelList, this);
        mModelListView.setAdapter(lightAdapter);
        mModelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any pick closes the popup, and re-picking the shown mode changes nothing.
                // Choosing light9 shows mCoverView and the other two hide it. In Android,
                // registering even a null click listener marks the view clickable, so the visible
                // cover takes taps instead of letting them reach the views under it.
                mModelLayoutView.setVisibility(View.GONE);
                if (mModelTextView.getText().toString().equals(mLightModelList.get(position))) {
                    return;
                }
                mModelTextView.setText(mLightModelList.get(position));
                if (mLightModelList.get(position).equals(getString(R.string.string_smartlight_light7))) {
                    mCoverView.setVisibility(View.GONE);
                } else if (mLightModelList.get(position).equals(getString(R.string.string_smartlight_light8))) {
                    mCoverView.setVisibility(View.GONE);
                } else {
                    mCoverView.setVisibility(View.VISIBLE);
                    mCoverView.setOnClickListener(null);
                }
            }
        });

        //类型布局
        ArrayList<String> lists = new ArrayList<>();
        // Labels are added in the order the device lists its types, and unrecognized strings add
        // nothing. For example, ["Ir","Warm"] gives [light5, light4], with both keys mapped in
        // mLightTypeMap.
        if (mLightTypeList != null) {
            for (int i = 0; i < mLightTypeList.size(); i++) {
                if (mLightTypeList.get(i).equals("Warm")) {
                    mLightTypeMap.put("Warm", getString(R.string.string_smartlight_light4));
                    lists.add(getString(R.string.string_smartlight_light4));
                }
                if (mLightTypeList.get(i).equals("Ir")) {
                    mLightTypeMap.put("Ir", getString(R.string.string_smartlight_light5));
                    lists.add(getString(R.string.string_smartlight_light5));
                }
                if (mLightTypeList.get(i).equals("Ir_Warm")) {
                    mLightTypeMap.put("Ir_Warm", getString(R.string.string_smartlight_light6));
                    lists.add(getString(R.string.string_smartlight_light6));
                }
            }
        }
        LightAdapter typeAdapter = new LightAdapter(lists, this);
        mTypeListView.setAdapter(typeAdapter);
        mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes on any pick. Selecting the label already shown returns early,
                // leaving the text untouched.
                mTypeLayoutView.setVisibility(View.GONE);
                //选择不改变，直接返回
                if (mTypeTextView.getText().toString().equals(lists.get(position))) {
                    return;
                }
                mTypeTextView.setText(lists.get(position));

            }
        });

        // Preselects from the parsed config. For the "IrLight" entry, Enable 0 forces the light9
        // mode with the cover shown, whatever Mode holds. Otherwise Mode 1 selects light8, and
        // Mode 0 or any other value selects light7. Level is shown as its number, so 75 appears as
        // "75". For the "LightType" entry, the stored key is looked up in mLightTypeMap to display
        // its label.
        if (mLightParam != null && mLightParam.getImageList() != null) {
            List<LightParam.ImageListBean> beanList = mLightParam.getImageList();
            for (int i = 0; i < beanList.size(); i++) {
                if (beanList.get(i).getTypeName().equals("IrLight")) {
                    if (beanList.get(i).getParam() != null) {
                        int model = beanList.get(i).getParam().getMode();
                        if (beanList.get(i).getParam().getEnable() == 0) {
                            mCoverView.setVisibility(View.VISIBLE);
                            mCoverView.setOnClickListener(null);
                            mModelTextView.setText(getString(R.string.string_smartlight_light9));
                        } else if (model == 0) {
                            mCoverView.setVisibility(View.GONE);
                            mModelTextView.setText(getString(R.string.string_smartlight_light7));
                        } else if (model == 1) {
                            mCoverView.setVisibility(View.GONE);
                            mModelTextView.setText(getString(R.string.string_smartlight_light8));
                        } else {
                            mCoverView.setVisibility(View.GONE);
                            mModelTextView.setText(getString(R.string.string_smartlight_light7));
                        }

                        int level = beanList.get(i).getParam().getLevel();
                        mLightEditText.setText("" + level);
                    }
                }
                if (beanList.get(i).getTypeName().equals("LightType")) {
                    if (beanList.get(i).getParam() != null) {
                        String type = beanList.get(i).getParam().getType();
                        mTypeTextView.setText(mLightTypeMap.get(type));
                    }
                }

            }
        }

        // Clamps the level to 0..100 while the user types. Empty or non-integer text is left alone
        // here, and modify deals with it. Replacing the text calls afterTextChanged again with the
        // clamped value, which passes both checks, so the replacement does not repeat. For
        // example, "150" becomes "100" and shows a toast.
        mLightEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())){
                    return;
                } else if (AppUtil.isInteger(s.toString())) {
                } else {
                    return;
                }

                if (Integer.valueOf(s.toString()) > 100){
                    mLightEditText.setText("100");
                    AppUtil.showToast(getString(R.string.string_smartlight_light11));
                }
                if (Integer.valueOf(s.toString()) < 0){
                    mLightEditText.setText("0");
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // The two picker rows toggle their popups open and closed. Save runs modify, and back
        // closes the screen.
        switch (view.getId()) {
            case R.id.light_back:
                finish();
                break;
            case R.id.light_save:
                modify();
                break;
            case R.id.light_type_ly:
                //获取类型
                if (mTypeLayoutView.getVisibility() == View.VISIBLE) {
                    mTypeLayoutView.setVisibility(View.GONE);
                } else {
                    mTypeLayoutView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.light_model_ly:
                if (mModelLayoutView.getVisibility() == View.VISIBLE) {
                    mModelLayoutView.setVisibility(View.GONE);
                } else {
                    mModelLayoutView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public void modify() {
        // A user id of 0 is treated as the device being offline, and the save stops before any
        // value is read.
        long userid = CloudEyeAPP.getUserId(mUid);
        if (userid == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));   //设备不在线
            return;
        }

        int model = 0;
        int enable = 0;
        // Turns the shown mode label into the Mode/Enable pair: light7 gives (0,1), light8 gives
        // (1,1), and anything else gives (0,0).
        if (mModelTextView.getText().toString().equals(getString(R.string.string_smartlight_light7))) {
            model = 0;
            enable = 1;
        } else if (mModelTextView.getText().toString().equals(getString(R.string.string_smartlight_light8))) {
            model = 1;
            enable = 1;
        } else {
            model = 0;
            enable = 0;
        }

        int level = 0;
        String levelString = mLightEditText.getText().toString();
        // Empty text stops with a toast, while non-integer text is sent as level 0. The range
        // check below quietly returns, and the text watcher normally keeps the value inside 0..100
        // before this point.
        if (TextUtils.isEmpty(levelString)) {
            AppUtil.showToast(getString(R.string.string_smartlight_light10));   //请检查亮度值
            return;
        }
        if (AppUtil.isInteger(levelString)) {
            level = Integer.valueOf(levelString);
        } else {
            level = 0;
        }
        if (level < 0 || level > 100) {
            return;
        }
        // Reverse lookup from the shown label to its device key. If no entry matches, for example
        // when nothing has been selected, "Warm" is sent.
        String temp = mTypeTextView.getText().toString();
        String typeString = "Warm";
        Iterator iterator = mLightTypeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (temp.equals((String)entry.getValue())) {
                typeString = (String)entry.getKey();
            }
        }

        // Edits the parsed config in place, so every field this screen does not show (thresholds,
        // delay, Device and so on) is sent back with the values it arrived with. Entries without a
        // Param block are left as they are.
        if (mLightParam != null && mLightParam.getImageList() != null) {
            List<LightParam.ImageListBean> beanList = mLightParam.getImageList();
            for (int i = 0; i < beanList.size(); i++) {
                if (beanList.get(i).getTypeName().equals("IrLight")) {
                    if (beanList.get(i).getParam() != null) {
                        LightParam.ImageListBean.ParamBean paramBean = beanList.get(i).getParam();
                        paramBean.setMode(model);
                        paramBean.setEnable(enable);
                        paramBean.setLevel(level);
                        mLightParam.getImageList().get(i).setParam(paramBean);
                    }
                }

                if (beanList.get(i).getTypeName().equals("LightType")) {
                    if (beanList.get(i).getParam() != null) {
                        LightParam.ImageListBean.ParamBean paramBean1 = beanList.get(i).getParam();
                        paramBean1.setType(typeString);
                        mLightParam.getImageList().get(i).setParam(paramBean1);
                    }
                }
            }
        }

        String dataString = mGson.toJson(mLightParam);
        LogUtils.e("==data==" + dataString);
        // The whole config goes to this URI. The opt value 0x459 is stored with the request so
        // that ResponseThread reports only this kind of reply as a save result.
        setLight(userid, "/boardsys/image/Attribute/all", SmartUtils.Requst_Link_Light2, dataString);
    }

    /**
     * Constructed in a field initializer while the activity is built on the main thread, so it
     * binds to the main looper. handleMessage therefore runs on the UI thread, where toasts can be
     * shown.
     */
    public class LightHandler extends Handler{
        public final WeakReference<LightActivity> lightActivity;
        public LightHandler(LightActivity activity) {
            lightActivity = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                    break;
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 启动接收dannet sdk 返回的数据的线程，和检测dannet sdk 返回的数据的线程
     */
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
        // The null checks keep an already running thread from getting a twin. Both flags are set
        // before the thread starts, so its loop runs at once and stopResponseThread knows it has
        // to wait for an exit.
        if (mResponseThread == null) {
            mResposeThreadFlag = true;                                  //接收dannet sdk返回的消息（从服务器返回），保持循环标志 true
            mResposeThreadExitFlag = false;                             //接收dannet sdk返回的消息（从服务器返回）的线程退出 false
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }

        if (mCheckRequestThread == null) {
            mCheckResponseThreadFlag = true;                            //检测dannet sdk返回的消息（从服务器返回），保持循环标志
            mCheckResponseThreadExitFlag = false;                       //检测dannet sdk返回的消息（从服务器返回）的线程退出 false
            mCheckRequestThread = new CheckRequestThread();
            new Thread(mCheckRequestThread).start();
        }
        LogUtils.i("startResponseThread end");
    }

    /**
     * 停止接收dannet sdk 返回的数据的线程，和检测dannet sdk 返回的数据的线程
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");

        //停止线程循环
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        //等待线程退出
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

        //再次清空变量，保险
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;
        //清空map
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();

        LogUtils.i("stopResponseThread end");
    }

    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            int timeout = 40;                   //40ms
            // Keeps polling CloudEyeAPI for replies until mResposeThreadFlag is cleared. A null or
            // empty result simply starts the next poll.
            while (mResposeThreadFlag) {
                String data = CloudEyeAPI.GetResponse(timeout);
                if (data != null && !TextUtils.isEmpty(data)) {
                    Responsev2Param param = Responsev2Param.parse(data);
                    if (null == param) {
                        continue;
                    }
                    // The header's sequence number is the key setLight used, and it ties this
                    // reply to the request it answers.
                    int seqNo = param.getHeader().getSeqNo();
                    int result = param.getHeader().getResult();
                    int cmd = param.getHeader().getCmd();                   //回复的opt

                    String mapKey = String.valueOf(seqNo);
                    // The lookup and the removal happen under one lock hold, so CheckRequestThread
                    // cannot expire the entry between them. Because the entry is removed, a second
                    // reply with the same sequence number is skipped.
                    mLock4RequestMap.lock();
                    RequestParam value = mRequestMap.get(mapKey);
                    if (value == null) {
                        //说明map中还未添加元素，或者关掉页面的时候被清空了
                        mLock4RequestMap.unlock();
                        continue;
                    }
                    mRequestMap.remove(mapKey);
                    mLock4RequestMap.unlock();

                    String result4MsgErr = AppUtil.getTopStackInfo() + " Result["+ result +  ":" + cmd + data + "]";
                    LogUtils.e(result4MsgErr);
                    // Only requests tagged 0x459 produce a message. It reports success only when
                    // result is 0 and cmd is CloudSdk_Message_TranControlV4, and failure otherwise. The result goes
                    // through the handler because this code runs on a worker thread.
                    if (value.getOpt() == SmartUtils.Requst_Link_Light2) {
                        if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                            mLightHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                        } else {
                            mLightHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                        }
                    }
                    mCanDoFlag = false;
                }
            }
            // Set only after the loop ends; stopResponseThread waits for it.
            mResposeThreadExitFlag = true;
        }
    }

    public boolean setLight(long userid, String uri, int opt, String jsonBinaryData) {
        // A one-element array acting as an out-parameter: TranControlv4 writes the new request's
        // sequence number into element 0.
        int seqNoResult [] = new int[1];
        boolean ableRequest = true;             //可以请求的标志
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(0);
        // The sizes are String.length() values, which count UTF-16 chars, not encoded bytes.
        param.setUrlSize(uri.length());
        param.setUrlData(uri);
        param.setBinaryData(jsonBinaryData);
        param.setBinarySize(jsonBinaryData.length());
        String string4Request = mGson.toJson(param);
        LogUtils.e("==string4Request===="+ string4Request);
        mLock4RequestMap.lock();
        int mode = CloudEyeAPI.TranControlv4(userid, string4Request, seqNoResult);
        // A return of 0 means the request was not sent. Nothing is recorded, and false is
        // returned.
        if (mode == 0) {
            LogUtils.e("==string4Request==111=="+ CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(opt);
        requestParam.setSeqno(seqNoResult[0]);
        String mapKey = String.valueOf(seqNoResult[0]);
        // Registers the request under its sequence number so ResponseThread can match the reply
        // and CheckRequestThread can age it.
        mRequestMap.put(mapKey, requestParam);
        mLock4RequestMap.unlock();
        return ableRequest;
    }

    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {
            // On each pass, which comes about once a second, each pending request's counter is
            // compared with 45 and then incremented. A request whose counter starts at 0 reaches
            // 46 after 46 passes and is removed on the 47th, about 47 s after it was sent. An
            // expired request produces no toast, and a late reply for it is ignored.
            while (mCheckResponseThreadFlag) {
                ConcurrentHashMap<String, RequestParam> tempMap = new ConcurrentHashMap<>();
                //每秒检测一次
                mLock4RequestMap.lock();
                Iterator iterator = mRequestMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    RequestParam value = (RequestParam) entry.getValue();
                    int sec = value.getTime();
                    if (sec > 45) {                             //超时未收到回复
                        tempMap.put(key, value);
                    } else {
                        sec++;
                        value.setTime(sec);
                        mRequestMap.replace(key, value);
                    }
                }

                // Expired keys are collected first and removed after the scan, rather than while
                // iterating the map.
                iterator = tempMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    mRequestMap.remove(key);                    //移除掉该key
                }
                // The lock is released before the sleep, so setLight and ResponseThread are not
                // held up for the second.
                mLock4RequestMap.unlock();
                try {
                    for (int i = 0; i < 25 && mCheckResponseThreadFlag; i++) {
                        Thread.sleep(40);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Set only after the loop ends; stopResponseThread waits for it.
            mCheckResponseThreadExitFlag = true;
        }
    }
}
