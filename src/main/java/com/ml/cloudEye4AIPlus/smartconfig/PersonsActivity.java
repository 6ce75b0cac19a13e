/*
 * Shows and edits a device's person-detection settings for the device named by the "Uid" extra: an
 * on/off switch and a minimum size. It also fetches the related trigger-time and linkage configs
 * before opening their editors. Every request goes out through CloudEyeAPI.TranControlv4 and is
 * recorded in mRequestMap under its sequence number, with an opt code that decides how its answer
 * is handled. While the activity is resumed, ResponseThread matches incoming responses against
 * that map, and CheckRequestThread drops entries left unanswered too long; both share the map
 * under mLock4RequestMap. Results reach the UI through PersonsHandler, keyed by opt code, and
 * mCanDoFlag stops a second save, time or link request from starting before the current one is
 * answered.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.ml.cloudEye4AIPlus.views.SwitchButton;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class PersonsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Created with the activity, so it is bound to the main thread's looper; ResponseThread posts
     * to it so that toasts and activity starts run on the UI thread.
     */
    PersonsHandler mPersonsHandler = new PersonsHandler(this);
    /**
     * Device id from the "Uid" extra; it is turned into a userId through CloudEyeAPP.getUserId
     * before every request and forwarded to every child screen.
     */
    String mUid = "";
    ImageView mBackView;
    TextView mSaveTextView,mIsenableTextView;
    SwitchButton mEnableSwitch;
    LinearLayout mTimeLayout,mZoneLayout,mLinkLayout;
    EditText mMinSizeEditText;
    View mCover1Layout;
    /**
     * Holds the linkage config from the first step of the link flow (opt 10) until the sound alarm
     * config arrives (opt 1111), when both are passed to LinkConfigActivity.
     */
    String tempString = "";
    /**
     * Parsed from the "persons" extra; stays null when that extra is absent or empty.
     */
    PersonParam mPersonParam = null;
    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them;
     * init clears it, then takes it from the extra's channel0 or builds a default, and save copies
     * its region objects into each outgoing config.
     */
    static PersonParam.PersonsBean.Device0Bean.Channel0Bean mDetectPersonChObj;
    //***************************************************************************************************************
    //***************************************************************************************************************
    //线程和队列相关变量
    //***************************************************************************************************************
    //***************************************************************************************************************
    volatile boolean mResposeThreadFlag = false;
    /**
     * Run flags (this one and the one above) are cleared by stopResponseThread to end the loops;
     * the exit flags below are set by each thread as it leaves, and stopResponseThread waits on
     * them.
     */
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    /**
     * Non-null while the matching thread has been started; startResponseThread only starts a
     * thread whose reference is null, and stopResponseThread resets both.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Pending requests keyed by the string form of their sequence number. Each lookup-and-remove
     * runs under mLock4RequestMap, a fair lock, so the timeout sweep and the response matcher
     * never both act on one entry.
     */
    ConcurrentHashMap<String,RequestParam> mRequestMap = new ConcurrentHashMap<>();
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    Gson mGson = new Gson();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Extras may be absent; then mUid stays empty, mPersonParam stays null, and init falls
        // back to a default channel object.
        Bundle bundle = intent != null ? intent.getExtras() : null;
        if(bundle!=null){
            mUid = bundle.getString("Uid");
            String string = bundle.getString("persons");
            LogUtils.e("======string4temp===" + string);
            if(!TextUtils.isEmpty(string))
            {
                mPersonParam = mGson.fromJson(string, PersonParam.class);
            }
        }
        // The layout must be set before init, which looks up its views.
        setContentView(R.layout.activity_persons);
        init();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The threads run only while the screen is in the foreground, so responses that arrive
        // while it is paused are never matched.
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks until both threads have exited and then clears pending requests, so answers to
        // requests sent before pausing are ignored after resuming.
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

    public void init()
    {
        mBackView = (ImageView)findViewById(R.id.person_back);
        mSaveTextView = (TextView)findViewById(R.id.person_save);
        mIsenableTextView = (TextView)findViewById(R.id.person_enabletv);
        mEnableSwitch = (SwitchButton)findViewById(R.id.person_sw);
        mTimeLayout = (LinearLayout)findViewById(R.id.person_time);
        mZoneLayout = (LinearLayout)findViewById(R.id.person_zone);
        mLinkLayout = (LinearLayout)findViewById(R.id.person_link);
        mMinSizeEditText = (EditText)findViewById(R.id.person_et);
        mCover1Layout = findViewById(R.id.person_cover);
        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
        mZoneLayout.setOnClickListener(this);
        mLinkLayout.setOnClickListener(this);
        // When the switch is off the cover is shown; a null click listener still makes a view
        // clickable, so the cover takes taps meant for the views under it.
        mEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    mIsenableTextView.setText(getString(R.string.enable_describe));
                    mCover1Layout.setVisibility(View.GONE);

                }else{
                    mIsenableTextView.setText(getString(R.string.close));
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                }
            }
        });
        mMinSizeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or non-integer text is left alone here; save rejects it later.
                if(TextUtils.isEmpty(s.toString())){
                    return;
                }
                if(!AppUtil.isInteger(s.toString())){
                    return;
                }
                int size = Integer.valueOf(s.toString());
                // Caps input at the upper bound: typing 3001 replaces the text with 300, which
                // re-enters this method but stops there because 300 is not above 300.
                if(size>300)
                {
                    mMinSizeEditText.setText("300");
                }
            }
        });
        // Only a full persons, device0, channel0 chain from the extra fills the screen; if any
        // level is missing, the switch and size field keep their layout defaults.
        mDetectPersonChObj = null;
        if(mPersonParam!=null){
            if(mPersonParam.getPersons()!=null&&mPersonParam.getPersons().getDevice0()!=null&&mPersonParam.getPersons().getDevice0().getChannel0()!=null){
                mDetectPersonChObj = mPersonParam.getPersons().getDevice0().getChannel0();
                // Enable value 1 means on; any other value shows the disabled state.
                if(mDetectPersonChObj.getEnable()==1)
                {
                    mEnableSwitch.setChecked(true);
                    mIsenableTextView.setText(getString(R.string.enable_describe));
                    mCover1Layout.setVisibility(View.GONE);
                }else{
                    mEnableSwitch.setChecked(false);
                    mIsenableTextView.setText(getString(R.string.close));
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                }
                mMinSizeEditText.setText(""+mDetectPersonChObj.getMinSize());

            }
        }
        // Default object with empty region beans, so save always has region objects to copy into
        // the request.
        if(mDetectPersonChObj == null){
            mDetectPersonChObj = new PersonParam.PersonsBean.Device0Bean.Channel0Bean();
            mDetectPersonChObj.setDetectRegion(new PersonParam.PersonsBean.Device0Bean.Channel0Bean.DetectRegionBean());
            mDetectPersonChObj.setMaskRegion0(new PersonParam.PersonsBean.Device0Bean.Channel0Bean.DetectRegionBean());
            mDetectPersonChObj.setMaskRegion1(new PersonParam.PersonsBean.Device0Bean.Channel0Bean.DetectRegionBean());
            mDetectPersonChObj.setMaskRegion2(new PersonParam.PersonsBean.Device0Bean.Channel0Bean.DetectRegionBean());
            mDetectPersonChObj.setMaskRegion3(new PersonParam.PersonsBean.Device0Bean.Channel0Bean.DetectRegionBean());
        }
    }

    public void save()
    {
        // Each rejection below clears mCanDoFlag, which onClick set before calling, so the user
        // can try again.
        String minsizeStr = mMinSizeEditText.getText().toString().trim();
        int minsize;
        if(TextUtils.isEmpty(minsizeStr))
        {
            mCanDoFlag = false;
            AppUtil.showToast(getString(R.string.string_draw2_size));
            return;
        }

        if(!AppUtil.isInteger(minsizeStr))
        {
            mCanDoFlag = false;
            AppUtil.showToast(getString(R.string.string_draw2_size));
            return;
        }
        minsize = Integer.valueOf(minsizeStr);
        // The accepted range is 30 to 300 inclusive: 29 and 301 are rejected, while 30 and 300 are
        // sent.
        if((minsize < 30)||(minsize>300))
        {
            mCanDoFlag = false;
            AppUtil.showToast(getString(R.string.string_draw2_size));
            return;
        }
        // A userId of 0 means there is no usable connection for this device, which is shown as
        // offline.
        long userId = CloudEyeAPP.getUserId(mUid);
        if(userId == 0)
        {
            mCanDoFlag = false;
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }
        // Builds a fresh tree rather than editing mPersonParam, taking enable from the switch,
        // size from the field and regions from mDetectPersonChObj.
        PersonParam personParam = new PersonParam();
        PersonParam.PersonsBean personsBean = new PersonParam.PersonsBean();
        PersonParam.PersonsBean.Device0Bean device0Bean = new PersonParam.PersonsBean.Device0Bean();
        PersonParam.PersonsBean.Device0Bean.Channel0Bean channel0Bean = new PersonParam.PersonsBean.Device0Bean.Channel0Bean();
        channel0Bean.setEnable(mEnableSwitch.isChecked()?1:0);
        channel0Bean.setMinSize(minsize);
        channel0Bean.setDetectRegion(mDetectPersonChObj.getDetectRegion());
        channel0Bean.setMaskRegion0(mDetectPersonChObj.getMaskRegion0());
        channel0Bean.setMaskRegion1(mDetectPersonChObj.getMaskRegion1());
        channel0Bean.setMaskRegion2(mDetectPersonChObj.getMaskRegion2());
        channel0Bean.setMaskRegion3(mDetectPersonChObj.getMaskRegion3());
        device0Bean.setChannel0(channel0Bean);
        personsBean.setDevice0(device0Bean);
        personParam.setPersons(personsBean);
        String data = mGson.toJson(personParam);
        LogUtils.e("==data=="+data);
        // Sent with opt 1114, so ResponseThread answers it with a success or failure toast rather
        // than opening a screen.
        setPerson(userId,"/SmartServer/Attribute/Persons",SmartUtils.Requst_Smart_Persons,data);
    }

    /**
     * True while a save, time or link request is in flight; set in onClick, cleared on any local
     * failure, by ResponseThread after a matched response, when a request ages out, or when
     * pending requests are discarded on pause.
     */
    volatile boolean mCanDoFlag = false;
    @Override
    public void onClick(View v) {
        int screenWidth = ScreenUtil.getSrceenWidth(this)/3;
        int screenHeight =  ScreenUtil.getSrceenHeightv2(this)/3;
        switch (v.getId())
        {
            case R.id.person_back:
                finish();
                break;
            case R.id.person_save:
                // Guard against overlapping requests, so only one save, time or link request is
                // outstanding at a time.
                if(mCanDoFlag)
                {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                mCanDoFlag = true;
                save();
                break;
            // Opens the zone editor directly; no device request is made, so the in-flight guard is
            // not checked.
            case R.id.person_zone:
                Intent intent0 = new Intent(this,Zonesetting3Activity.class);
                Bundle bundle0 = new Bundle();
                bundle0.putInt(SmartConfigActivity.FROM_SOME,SmartUtils.From_DetectAbsent);
                bundle0.putString("Uid",mUid);
                intent0.putExtras(bundle0);
                startActivity(intent0);
                break;
            case R.id.person_time:
                if(mCanDoFlag)
                {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                mCanDoFlag = true;
                long userId = CloudEyeAPP.getUserId(mUid);
                if(userId == 0)
                {
                    mCanDoFlag = false;
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                // With opt 1115, the answer's data opens TheirtimeActivity.
                getSmartTime(userId,SMARTATTRIBUTE_ALARM_TIMECFG_PERSONS, SmartUtils.Requst_Time_DetectPerson);
                break;
            case R.id.person_link:
                if(mCanDoFlag)
                {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                mCanDoFlag = true;
                long userId1 = CloudEyeAPP.getUserId(mUid);
                if(userId1 == 0)
                {
                    mCanDoFlag = false;
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                // With opt 10, the answer triggers a second request for the sound alarm config
                // before LinkConfigActivity opens.
                getSmartTime(userId1, SMARTATTRIBUTE_DETECTH_LINKAGECFG_PERSONS,SmartUtils.Requst_Link);
                break;
        }
    }

    /***开启消息接收线程*/
    public void startResponseThread(){
        LogUtils.i("startResponseThread begin");
        // Each thread is started only if its reference is null, so calling this on every resume
        // never runs two copies.
        if(mResponseThread == null){
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }
        if(mCheckRequestThread == null){
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            new Thread(mCheckRequestThread).start();
        }
        LogUtils.i("startResponseThread end");
    }

    /**停止消息接收线程*/
    public void stopResponseThread(){
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        // Polls every 40 ms on the calling thread. The wait lasts until ResponseThread returns
        // from its current GetResponse call and CheckRequestThread wakes from its one-second
        // sleep.
        while(!mResposeThreadExitFlag){
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while(!mCheckResponseThreadExitFlag){
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Resets flags and references so the next startResponseThread builds new threads.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;
        // After this, late answers find no key and ResponseThread skips them.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        mCanDoFlag = false;
        LogUtils.i("stopResponseThread end");
    }

    public static final String SMARTATTRIBUTE_ALARM_TIMECFG_PERSONS = "/alarm/triggercfg/DetectPerson";
    public static final String SMARTATTRIBUTE_DETECTH_LINKAGECFG_PERSONS = "/alarm/LinkageCfg/DetectPerson";
    /**
     * Sends a request for SMARTATTRIBUTE with param opt 1, the URL length in characters and no
     * binary payload. It returns false and clears mCanDoFlag when TranControlv4 returns 0.
     * Otherwise the sequence number in seq[0] becomes the map key, and the given opt code later
     * decides what handles the answer.
     */
    public boolean getSmartTime(long userID,String SMARTATTRIBUTE,int opt){
        int[] seq = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(1);
        param.setUrlSize(SMARTATTRIBUTE.length());
        param.setUrlData(SMARTATTRIBUTE);
        param.setBinarySize(0);
        String string4Request = mGson.toJson(param);
        LogUtils.e("==string4Request===="+string4Request);
        mLock4RequestMap.lock();
        int result = CloudEyeAPI.TranControlv4(userID, string4Request.toString(), seq);
        if(result==0)
        {
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        }
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(opt);
        requestParam.setSeqno(seq[0]);
        String key = String.valueOf(seq[0]);

        // Registered only after the send succeeds, with its timeout counter as RequestParam
        // initialises it.
        mRequestMap.put(key,requestParam);
        mLock4RequestMap.unlock();
        return true;
    }
    /**
     * Once a second, ages every pending request by one. An entry whose counter is already above 45
     * is removed, so a counter starting at 0 reaches 46 after 46 passes and is dropped on the next
     * one.
     */
    public class CheckRequestThread implements Runnable{

        @Override
        public void run() {

            while(mCheckResponseThreadFlag){
                // Expired keys are collected first and removed after the loop, so the map is not
                // changed while it is being iterated.
                ConcurrentHashMap<String,RequestParam> failedMap = new ConcurrentHashMap<String, RequestParam>();

                mLock4RequestMap.lock();

                for(Map.Entry<String,RequestParam> entry : mRequestMap.entrySet()){
                    String key = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int time = requestParam.getTime();
                    if (time > 45)
                    {
                        failedMap.put(key,requestParam);
                        mCanDoFlag = false;
                    }
                    else
                    {
                        time++;
                        requestParam.setTime(time);
                        // Stores the same object back; setTime has already changed it in place.
                        mRequestMap.replace(key,requestParam);
                    }
                }

                for (Map.Entry entry : failedMap.entrySet()) {
                    String key = (String)entry.getKey();
                    mRequestMap.remove(key);
                }
                mLock4RequestMap.unlock();

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mCheckResponseThreadExitFlag = true;
        }
         }

    /**
     * Pulls SDK responses, looks up their sequence number in mRequestMap and passes them on by opt
     * code.
     */
    public class ResponseThread implements Runnable{

        @Override
        public void run() {
                      while (mResposeThreadFlag) {
                String response = CloudEyeAPI.GetResponse(40);

                if ((response != null) && !TextUtils.isEmpty(response)) {

                    Responsev2Param responseParam = Responsev2Param.parse(response);
                    if (null == responseParam) {
                        continue;
                    }
                    int seqNo = responseParam.getHeader().getSeqNo();
                    int result = responseParam.getHeader().getResult();
                    int cmd = responseParam.getHeader().getCmd();
                    int rc = result;
                    String key = String.valueOf(seqNo);

                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(key);
                    // Unknown sequence numbers (timed out, cleared on pause, or never registered
                    // here) are skipped, and the lock is released on this path too.
                    if(requestParam == null) {
                        mLock4RequestMap.unlock();
                        continue;
                    }
                    // Removed under the same lock as the lookup, so the timeout sweep cannot also
                    // handle this entry.
                    mRequestMap.remove(key);
                    mLock4RequestMap.unlock();
                   LogUtils.e(AppUtil.getTopStackInfo()+" Result[" + result + ":" + cmd + response + "]");
                    // A save (opt 1114) counts as successful only when result is 0 and cmd is
                    // CloudSdk_Message_TranControlV4; anything else shows the failure toast.
                    if(requestParam.getOpt()==SmartUtils.Requst_Smart_Persons){
                        if (rc == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                            mPersonsHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                        }
                        else
                        {
                            mPersonsHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                        }
                    }
                    // Any successful answer with that cmd, a save included, forwards its binary
                    // data with the opt code as the message id.
                    if ((rc == 0) && (cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4)) {
                        OnGetSmartTimeRes(response,requestParam.getOpt());
                    }
                    // Cleared after every matched response, success or not, which lets the buttons
                    // start a new request.
                    mCanDoFlag = false;
                }
            }
            mResposeThreadExitFlag = true;
        }
    }
    /**
     * Posts binaryData to the handler only when it is non-null and dataSize is positive; otherwise
     * nothing is posted and no screen opens.
     */
    public void OnGetSmartTimeRes(String result,int msgWhat) {
        Responsev24TranControl api24TranControl = new Gson().fromJson(result, Responsev24TranControl.class);
        if (api24TranControl != null && api24TranControl.getParam() != null) {
            String string = api24TranControl.getParam().getBinaryData();
            int size = api24TranControl.getParam().getDataSize();
            LogUtils.e("rrrrrr========="+size+"======"+(string == null ? 0 : string.length()));
            if (string != null && size > 0) {
                Message msg = mPersonsHandler.obtainMessage();
                msg.what = msgWhat;
                msg.obj = string;
                mPersonsHandler.sendMessage(msg);
            }
        }
    }


    /**
     * Works like getSmartTime but with param opt 0 and the JSON config as binary data, whose
     * length in characters is sent as binarySize.
     */
    public boolean setPerson(long userID,String SMARTATTRIBUTE,int opt,String binaryData){
        int[] seq = new int[1];
            TransControlV4Param param = new TransControlV4Param();
            param.setOpt(0);
            param.setUrlSize(SMARTATTRIBUTE.length());
            param.setUrlData(SMARTATTRIBUTE);
            param.setBinaryData(binaryData);
            param.setBinarySize(binaryData.length());
            String string4Request = mGson.toJson(param);
            LogUtils.e("==string4Request===="+string4Request);
            mLock4RequestMap.lock();
            int result = CloudEyeAPI.TranControlv4(userID, string4Request.toString(), seq);
        if(result==0)
        {
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        }
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(opt);
        requestParam.setSeqno(seq[0]);
        String key = String.valueOf(seq[0]);
        mRequestMap.put(key,requestParam);
        mLock4RequestMap.unlock();
        return true;
    }
    /**
     * Queried in the second step of the link flow, with opt 1111.
     */
    String ALARM_DETECHSOUNDALARM = "/alarm/SoundAlarmCfg";
    /**
     * Message ids kept apart from the opt codes 10, 1111, 1114 and 1115 that share the same
     * handler switch.
     */
    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;
    /**
     * Holds the activity through a WeakReference and reaches its fields and methods with get().
     */
    public class PersonsHandler extends Handler {

        public final WeakReference<PersonsActivity> personsActivity;

        public PersonsHandler(PersonsActivity activity) {
            personsActivity = new WeakReference<PersonsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                // Second step of the link flow: the linkage config from tempString and this sound
                // alarm config both go to LinkConfigActivity.
                case SmartUtils.Requst_Link_Sound:
                    Intent intent = new Intent(personsActivity.get(), LinkConfigActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Uid",personsActivity.get().mUid);
                    bundle.putString("link",personsActivity.get().tempString);
                    bundle.putString("link_sound",msg.obj.toString());
                    bundle.putInt(SmartConfigActivity.FROM_SOME,SmartUtils.From_Persons);
                    intent.putExtras(bundle);
                    personsActivity.get().startActivity(intent);
                    LogUtils.e("===="+msg.obj.toString());
                    break;
                case SmartUtils.Requst_Link:
                    // Keep the linkage config, then fetch the sound alarm config
                    personsActivity.get().tempString = msg.obj.toString();
                    LogUtils.e("==tempString=="+personsActivity.get().tempString);
                    // If the device went offline between the two requests, the flow stops with a
                    // toast and LinkConfigActivity never opens.
                    long userId1 = CloudEyeAPP.getUserId(personsActivity.get().mUid);
                    if(userId1 == 0 )
                    {
                        AppUtil.showToast(personsActivity.get().getString(R.string.dev_offline_try_again_later));
                        return;
                    }
                    personsActivity.get().getSmartTime(userId1,ALARM_DETECHSOUNDALARM,SmartUtils.Requst_Link_Sound);
                    break;
                // The trigger-time config goes to TheirtimeActivity under the "Time_CounterWire"
                // key.
                case SmartUtils.Requst_Time_DetectPerson:
                    Intent intent0 = new Intent(personsActivity.get(), TheirtimeActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("Uid",personsActivity.get().mUid);
                    bundle1.putString("Time_CounterWire",msg.obj.toString());
                    bundle1.putInt(SmartConfigActivity.FROM_SOME,SmartUtils.From_Persons);
                    intent0.putExtras(bundle1);
                    personsActivity.get().startActivity(intent0);
                    LogUtils.e("===="+msg.obj.toString());
                    break;
                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(personsActivity.get().getString(R.string.smart_string_opt_succeed));
                    break;
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(personsActivity.get().getString(R.string.smart_string_opt_failed));
                    break;

            }
        }
    }
}
