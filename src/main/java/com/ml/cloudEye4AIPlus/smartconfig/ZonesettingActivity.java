/*
 * Lets the user draw detection shapes over a live camera picture for one of four smart-detection
 * features, chosen by the integer that the launching intent passes as mFromSome. onResume starts
 * the decoder and the real-time stream, StreamDataCallBack feeds arriving packets to
 * VideoPlayUtil, and onPause stops both. init and the handler load the stored shapes and scale for
 * the current detect type (1 to 4) from static maps of the feature's activity into MyDrawView.
 * Saving or switching type first runs getMap, which copies the drawing into four per-type maps,
 * then save, which writes those maps into that activity's static mWireId0Bean to mWireId3Bean
 * objects.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.RealPlayPacket;
import com.ml.cloudEye4AIPlus.model.RealPlayParam;
import com.ml.cloudEye4AIPlus.model.Reconnect4RealPlayParam;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.ml.cloudEye4AIPlus.utils.VideoPlayUtil;
import com.ml.cloudEye4AIPlus.views.MyDrawView;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A single onClick serves both the portrait and the landscape control sets. Each portrait view id
 * has a landscape twin with the same behaviour, so a change to one branch usually needs the same
 * change in its twin.
 */
public class ZonesettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built with this activity and handed to PopupUtils in onClick, so a choice made in the
     * detect-type popup comes back here as a MSG_SET_DETECT message.
     */
    ZonesettingHandler mZonesettingHandler = new ZonesettingHandler(ZonesettingActivity.this);
    /**
     * Being a non-static inner class, handleMessage reads the outer activity's fields directly
     * rather than going through the zonesettingActivity reference.
     */
    public class ZonesettingHandler extends Handler {
        public final WeakReference<ZonesettingActivity> zonesettingActivity;
        public ZonesettingHandler(ZonesettingActivity activity)
        {
            zonesettingActivity = new WeakReference<ZonesettingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only MSG_SET_DETECT is handled; its bundle carries the chosen type under the key
            // SET_DETECT, and the list that onClick hands to the popup holds the strings "1" to
            // "4".
            if(msg.what == MSG_SET_DETECT){
                Bundle data = msg.getData();
                // Both labels get the new type, so whichever layout is visible, and any later
                // getMap call that reads the label, sees the same value.
                mDetectTextView.setText(data.getString(SET_DETECT));
                mDetectTextView4Land.setText(data.getString(SET_DETECT));
                // The type is parsed back from the label text, so the view's detect type always
                // matches what the user sees.
                mMyDrawView.setDetectType(Integer.valueOf(mDetectTextView.getText().toString()));
                // Drawing mode is switched off and the view's current points are dropped before
                // the stored shapes for the new type are loaded. Without this, the previous type's
                // strokes would stay on screen and be saved under the new type.
                mMyDrawView.mStartDrawFlag=false;

                mMyDrawView.mPointLists.clear();
                // Reloads the stored shapes for the new type, as init does, but without setting
                // the feature flag, the notice texts or the control label again, since those
                // depend only on mFromSome.
                switch (mFromSome){
                    case SmartUtils.From_DetectRegion:
                        // Each feature activity keeps its own static maps keyed by detect type,
                        // and MyDrawView picks the entry for its current type from the whole map
                        // it is given.
                        mMyDrawView.setPointMap(DetectRegionActivity.getPointMap());
                        // If the scale map has no entry for the type, String.valueOf of the null
                        // lookup gives the text "null". The check further down turns that into 0:
                        // for example, no entry for type 3 gives "null", then "0", then
                        // setScaleNum(0).
                        mScaleEditText.setText(""+String.valueOf(DetectRegionActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                        mScaleEditText4Land.setText(""+String.valueOf(DetectRegionActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                        break;
                    case SmartUtils.From_CounterWire:
                        // Only the counter-wire feature loads the single R point as well as the
                        // vertex and AB maps. Retrograde loads vertices and AB, while region and
                        // absent detection load vertices only, matching what save writes back for
                        // each feature.
                        mMyDrawView.setRMap(CounterWireActivity.getRMap());
                        mMyDrawView.setPointMap(CounterWireActivity.getPointMap());
                        mMyDrawView.setPointABMap(CounterWireActivity.getPointAB());
                        mScaleEditText.setText(""+String.valueOf(CounterWireActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                        mScaleEditText4Land.setText(""+String.valueOf(CounterWireActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                        break;
                    case SmartUtils.From_Retrograde:
                        mMyDrawView.setPointMap(RetrogradeActivity.getPointMap());
                        mMyDrawView.setPointABMap(RetrogradeActivity.getPointAB());
                        mScaleEditText.setText(""+String.valueOf(RetrogradeActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                        mScaleEditText4Land.setText(""+String.valueOf(RetrogradeActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                        break;
                    case SmartUtils.From_DetectAbsent:
                        mMyDrawView.setPointMap(DetectAbsentActivity.getPointMap());
                        mScaleEditText.setText(""+String.valueOf(DetectAbsentActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                        mScaleEditText4Land.setText(""+String.valueOf(DetectAbsentActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                        break;
                }
                // Both scale boxes were just given the same text, but only the box of the current
                // orientation is read. If the orientation is neither portrait nor landscape,
                // scaleString stays empty and falls back to 0.
                int mConfiguration = getResources().getConfiguration().orientation; //获取屏幕方向
                String scaleString="";
                if(mConfiguration == Configuration.ORIENTATION_PORTRAIT){
                    scaleString = mScaleEditText.getText().toString();

                }else if(mConfiguration == Configuration.ORIENTATION_LANDSCAPE){
                    scaleString = mScaleEditText4Land.getText().toString();
                }
                LogUtils.e("===scale=="+scaleString);
                // An empty string or the literal "null" from a missing scale entry becomes 0, so
                // Integer.valueOf below always gets a number.
                if (TextUtils.isEmpty(scaleString)||scaleString.equals("null")){
                    scaleString="0";
                }
                mMyDrawView.setScaleNum(Integer.valueOf(scaleString));
            }

        }
    }

    /**
     * Views of the two layouts: the portrait and landscape sets mirror each other (label, draw,
     * clear, control button, scale box), and the code keeps each pair's text in step.
     */
    ImageView mBackView;
    /**
     * The four notice lines are filled per feature in init. The fourth line is empty except for
     * retrograde.
     */
    TextView mNotice1TextView,mNotice2TextView,mNotice3TextView,mNotice4TextView;
    //for portration
    LinearLayout mPorLayout,mViewLayout;

    RelativeLayout mDrawLayout, mClearLayout, mCtrolLayout;
    LinearLayout mDetectLayout;
    TextView mSaveTextView, mDetectTextView, mCtrolTextView;
    /**
     * The drawing overlay that holds the points, the AB pair, the R point, the detect type and the
     * scale shown over the video.
     */
    MyDrawView mMyDrawView;
    /**
     * The video surface: it receives stream packets in StreamDataCallBack and runs its own decoder
     * thread, which onResume and onPause start and stop.
     */
    VideoPlayUtil mVideoPlayUtil;
    EditText mScaleEditText;
    //for land
    LinearLayout mLandLayout;
    RelativeLayout mDrawLayout4Land, mClearLayout4Land, mCtrolLayout4Land;
    LinearLayout mDetectLayout4Land;
    TextView mDetectTextView4Land, mCtrolTextView4Land;
    EditText mScaleEditText4Land;
    /**
     * Bundle key under which the popup returns the chosen detect type to mZonesettingHandler.
     */
    String SET_DETECT="set_detect";
    /**
     * Message code the popup is given in onClick and that handleMessage checks for.
     */
    final int MSG_SET_DETECT=111;
    //1:区域检测 2:计数线 3:逆行检测 4:离岗检测
    int mFromSome=0;
    /**
     * Device uid from the intent, used to look up the SDK user id through CloudEyeAPP.getUserId
     * and the login info in CloudEyeAPP.mLoginMap.
     */
    String mUid="";
    /**
     * Time of the last accepted scale edit, shared by both text watchers, so any edit arriving
     * within 100 ms of the last accepted one, in either box, is not passed to the draw view.
     */
    long mCurTime=0;
    /**
     * Pending vertices per detect type, filled by getMap and read by save. The entries live as
     * long as this activity does, so each save rewrites every type recorded since it opened, not
     * only the current one.
     */
    ConcurrentHashMap<Integer,List<PointParam>> mPointMap=new ConcurrentHashMap<>();
    /**
     * Pending AB pair per detect type; save reads it only for counter-wire and retrograde and uses
     * the first two points of each list.
     */
    ConcurrentHashMap<Integer,List<PointParam>> mABMap=new ConcurrentHashMap<>();
    /**
     * Pending single R point per detect type; save reads it only for counter-wire.
     * ConcurrentHashMap refuses null values, so getMap needs a non-null point from the view.
     */
    ConcurrentHashMap<Integer,PointParam> mRMap=new ConcurrentHashMap<>();
    /**
     * Pending scale per detect type, written by save as the minimum area against a total of 10000.
     */
    ConcurrentHashMap<Integer,Integer> mTargetMap=new ConcurrentHashMap<>();
    Gson gson=new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zonesetting);
        // Extras are optional; without them mFromSome stays 0 and mUid stays empty.
        Bundle bundle=getIntent().getExtras();
        if (null!=bundle){
            mFromSome=bundle.getInt(SmartConfigActivity.FROM_SOME);
            mUid=bundle.getString("Uid");
        }
        // init looks views up by id, so it must run after setContentView.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The decoder thread starts before the stream is requested, and the callback is registered
        // before RealPlay, so the first packets already have both a receiver and a consumer.
        startDecoderThread();
        // The SDK user id for this device's session, taken from the application-wide login data by
        // uid.
        long userID = CloudEyeAPP.getUserId(mUid);
        CloudEyeAPI.SetStreamDataCallBack(this, userID);
        int channel=1;//通道
        int streamType=2;//码流类型
        int optType=1;//操作类型为实时播放
        // The video view is told the channel it shows. This must stay equal to the channel passed
        // to startRealPlay.
        mVideoPlayUtil.setChannel(channel);
        // Audio is off (false), and the real-play opt value is built from optType inside
        // startRealPlay.
        startRealPlay(userID, channel, streamType, optType, false,mUid);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decoder thread is stopped first, then the stream. The channel and stream type below
        // must equal those used in onResume, or a different stream would be stopped.
        stopDecoderThread();
        long userID = CloudEyeAPP.getUserId(mUid);
        int channel=1;
        int streamType=2;
        stopRealPlay(userID, channel, streamType);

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
     * Binds the views of both layouts, makes this activity their click listener, installs
     * throttled scale watchers on both scale boxes, and then loads the current detect type's
     * stored shapes, scale and feature texts into MyDrawView.
     */
    public void init() {

        // Every view is looked up once here; the rest of the class uses only these fields.
        mBackView = (ImageView) ZonesettingActivity.this.findViewById(R.id.zonesetting_back);
        mSaveTextView = (TextView) ZonesettingActivity.this.findViewById(R.id.zonesetting_save);
        mDetectLayout = (LinearLayout) ZonesettingActivity.this.findViewById(R.id.zonesetting_ly1);
        mDetectTextView = (TextView) ZonesettingActivity.this.findViewById(R.id.zonesetting_tv1);
        mMyDrawView = (MyDrawView) ZonesettingActivity.this.findViewById(R.id.zonesetting_drawview);
        mVideoPlayUtil = (VideoPlayUtil) ZonesettingActivity.this.findViewById(R.id.zonesetting_view);
        mDrawLayout = (RelativeLayout) ZonesettingActivity.this.findViewById(R.id.zonesetting_ly2);
        mClearLayout = (RelativeLayout) ZonesettingActivity.this.findViewById(R.id.zonesetting_ly3);
        mCtrolLayout = (RelativeLayout) ZonesettingActivity.this.findViewById(R.id.zonesetting_ly4);
        mCtrolTextView=(TextView)ZonesettingActivity.this.findViewById(R.id.zonesetting_tv4);
        mScaleEditText=(EditText)ZonesettingActivity.this.findViewById(R.id.zonesetting_et1);
        //for portration
        mPorLayout=(LinearLayout)ZonesettingActivity.this.findViewById(R.id.zonesetting_porly);
        mViewLayout=(LinearLayout)ZonesettingActivity.this.findViewById(R.id.zonesetting_viewly);
        mNotice1TextView=(TextView)ZonesettingActivity.this.findViewById(R.id.zonesetting_notice1);
        mNotice2TextView=(TextView)ZonesettingActivity.this.findViewById(R.id.zonesetting_notice2);
        mNotice3TextView=(TextView)ZonesettingActivity.this.findViewById(R.id.zonesetting_notice3);
        mNotice4TextView=(TextView)ZonesettingActivity.this.findViewById(R.id.zonesetting_notice4);
        //for land
        mLandLayout=(LinearLayout)ZonesettingActivity.this.findViewById(R.id.zonesetting_landly);
        mDetectLayout4Land=(LinearLayout)ZonesettingActivity.this.findViewById(R.id.zonesetting_ly1_land);
        mDetectTextView4Land=(TextView)ZonesettingActivity.this.findViewById(R.id.zonesetting_tv1_land);
        mDrawLayout4Land=(RelativeLayout)ZonesettingActivity.this.findViewById(R.id.zonesetting_ly2_land);
        mClearLayout4Land=(RelativeLayout)ZonesettingActivity.this.findViewById(R.id.zonesetting_ly3_land);
        mCtrolLayout4Land=(RelativeLayout)ZonesettingActivity.this.findViewById(R.id.zonesetting_ly4_land);
        mCtrolTextView4Land=(TextView)ZonesettingActivity.this.findViewById(R.id.zonesetting_tv4_land);
        mScaleEditText4Land=(EditText)ZonesettingActivity.this.findViewById(R.id.zonesetting_et1_land);

        mBackView.setOnClickListener(ZonesettingActivity.this);
        mSaveTextView.setOnClickListener(ZonesettingActivity.this);
        mDetectLayout.setOnClickListener(ZonesettingActivity.this);
        mDrawLayout.setOnClickListener(ZonesettingActivity.this);
        mClearLayout.setOnClickListener(ZonesettingActivity.this);
        mCtrolLayout.setOnClickListener(ZonesettingActivity.this);
        // Clicking a scale box empties it in onClick so a new number can be typed. The watcher
        // ignores the empty text, so the view keeps its old scale until digits arrive.
        mScaleEditText.setOnClickListener(ZonesettingActivity.this);
        mDetectLayout4Land.setOnClickListener(ZonesettingActivity.this);
        mDrawLayout4Land.setOnClickListener(ZonesettingActivity.this);
        mClearLayout4Land.setOnClickListener(ZonesettingActivity.this);
        mCtrolLayout4Land.setOnClickListener(ZonesettingActivity.this);
        mScaleEditText4Land.setOnClickListener(ZonesettingActivity.this);
        // Applies scale edits from the portrait box to the draw view. It ignores empty or
        // non-integer text and edits within 100 ms of the last accepted one, and caps values above
        // 10000 by rewriting the box.
        mScaleEditText.addTextChangedListener(new TextWatcher() {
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
                }
                if (!AppUtil.isInteger(s.toString())){
                    return;
                }
                // Throttle on the shared mCurTime: for example, an edit 40 ms after the last
                // accepted one is dropped from the view. getMap later reads the box text itself,
                // so the saved value still follows the text.
                if ((System.currentTimeMillis()-mCurTime)<100){
                    return;
                }
                // For example, typing 12345 calls setText("10000"), which runs this watcher again
                // inside this call. Because mCurTime has not been updated yet, that nested run
                // applies 10000; the outer run then sets mCurTime and applies 10000 again from the
                // rewritten text.
                if (Integer.valueOf(s.toString())>10000){
                    mScaleEditText.setText("10000");
                }
                // mCurTime is set only after the cap, which is what lets the nested call caused by
                // setText pass the throttle.
                mCurTime=System.currentTimeMillis();
                // The value comes from the box again, not from s, so a capped entry yields 10000.
                mMyDrawView.setScaleNum(Integer.valueOf(mScaleEditText.getText().toString()));
            }
        });
        // Same logic as the portrait watcher, on the landscape box. Because both watchers share
        // mCurTime, an accepted edit in one box throttles the other for 100 ms.
        mScaleEditText4Land.addTextChangedListener(new TextWatcher() {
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
                }
                if (!AppUtil.isInteger(s.toString())){
                    return;
                }
                if ((System.currentTimeMillis()-mCurTime)<100){
                    return;
                }
                // For example, 20000 typed in landscape becomes "10000" here, and the box then
                // passes 10000 to the view.
                if (Integer.valueOf(s.toString())>10000){
                    mScaleEditText4Land.setText("10000");
                }
                mCurTime=System.currentTimeMillis();
                mMyDrawView.setScaleNum(Integer.valueOf(mScaleEditText4Land.getText().toString()));
            }
        });

        //当前跳转过来是设置哪种功能
        mMyDrawView.setDetectType(Integer.valueOf(mDetectTextView.getText().toString()));
        // Sets the draw view's feature flag, loads the stored shapes for the initial type (read
        // from the label text the layout provides), fills both scale boxes, and sets the notice
        // lines and, for counter-wire, the control button label.
        switch (mFromSome){
            case SmartUtils.From_DetectRegion:
                // The feature flag tells MyDrawView which kind of shape it draws, so exactly one
                // of the four setFor...Flag calls runs, chosen by mFromSome.
                mMyDrawView.setForDetectRegionFlag(true);
                mMyDrawView.setPointMap(DetectRegionActivity.getPointMap());
                mScaleEditText.setText(""+String.valueOf(DetectRegionActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                mScaleEditText4Land.setText(""+String.valueOf(DetectRegionActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                mNotice1TextView.setText(getString(R.string.smart_string_notice1));
                mNotice2TextView.setText(getString(R.string.smart_string_notice2));
                mNotice3TextView.setText(getString(R.string.smart_string_notice3));
                mNotice4TextView.setText("");
                break;
            case SmartUtils.From_CounterWire:
                // For counter-wire the fourth control is relabelled, because onClick makes it swap
                // A and B instead of closing the line.
                mMyDrawView.setForCounterWireFlag(true);
                mCtrolTextView.setText(getString(R.string.smart_string_exchangab));
                // The counter-wire maps are loaded in the same order as in the handler: R point,
                // vertices, then the AB pair.
                mMyDrawView.setRMap(CounterWireActivity.getRMap());
                mMyDrawView.setPointMap(CounterWireActivity.getPointMap());
                mMyDrawView.setPointABMap(CounterWireActivity.getPointAB());
                mScaleEditText.setText(""+String.valueOf(CounterWireActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                mScaleEditText4Land.setText(""+String.valueOf(CounterWireActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                mNotice1TextView.setText(getString(R.string.smart_string_notice1));
                mNotice2TextView.setText(getString(R.string.smart_string_notice2));
                // Counter-wire shows a different third notice string than the other three
                // features.
                mNotice3TextView.setText(getString(R.string.smart_string_notice4));
                mNotice4TextView.setText("");
                break;
            case SmartUtils.From_Retrograde:
                mMyDrawView.setForRetrogradeFlag(true);
                mMyDrawView.setPointMap(RetrogradeActivity.getPointMap());
                mMyDrawView.setPointABMap(RetrogradeActivity.getPointAB());
                mScaleEditText.setText(""+String.valueOf(RetrogradeActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                mScaleEditText4Land.setText(""+String.valueOf(RetrogradeActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                mNotice1TextView.setText(getString(R.string.smart_string_notice1));
                mNotice2TextView.setText(getString(R.string.smart_string_notice2));
                mNotice3TextView.setText(getString(R.string.smart_string_notice3));
                // Retrograde is the only feature that fills the fourth notice line; the others
                // clear it.
                mNotice4TextView.setText(getString(R.string.smart_string_notice5));
                break;
            case SmartUtils.From_DetectAbsent:
                mMyDrawView.setForDetectAbsentFlag(true);
                mMyDrawView.setPointMap(DetectAbsentActivity.getPointMap());
                mScaleEditText.setText(""+String.valueOf(DetectAbsentActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                mScaleEditText4Land.setText(""+String.valueOf(DetectAbsentActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                mNotice1TextView.setText(getString(R.string.smart_string_notice1));
                mNotice2TextView.setText(getString(R.string.smart_string_notice2));
                mNotice3TextView.setText(getString(R.string.smart_string_notice3));
                mNotice4TextView.setText("");
                break;
        }
        // Only the portrait box gets the "0" fallback here. A missing scale shows as "null", which
        // is treated as empty.
        if (TextUtils.isEmpty(mScaleEditText.getText().toString())||mScaleEditText.getText().toString().equals("null")){
            mScaleEditText.setText("0");
        }
        // The draw view's starting scale comes from the portrait box, whichever orientation the
        // screen is in.
        mMyDrawView.setScaleNum(Integer.valueOf(mScaleEditText.getText().toString()));

    }
    /**
     * Checks the scale of the visible orientation and, if it is valid, stores the current drawing
     * under the current detect type in all four pending maps. Returns false, storing nothing, when
     * the scale is empty, not an integer or above 10000. Callers show a toast and do not save in
     * that case.
     */
    public boolean getMap(){
        String scaleStr="";
        String detectTypeString="";
        int mConfiguration = getResources().getConfiguration().orientation; //获取屏幕方向
        // The orientation picks both the scale box and the label to read. In any other orientation
        // both strings stay empty, so the empty check below returns false before the label is
        // parsed.
        if(mConfiguration == Configuration.ORIENTATION_PORTRAIT){
            scaleStr = mScaleEditText.getText().toString();
            detectTypeString = mDetectTextView.getText().toString();

        }else if(mConfiguration == Configuration.ORIENTATION_LANDSCAPE){
            scaleStr = mScaleEditText4Land.getText().toString();
            detectTypeString = mDetectTextView4Land.getText().toString();
        }
        if (TextUtils.isEmpty(scaleStr)){
            return false;
        }
        if (!AppUtil.isInteger(scaleStr)){
            return false;
        }
        // The same 10000 limit as the watchers and the total area written by save. For example,
        // "10001" makes getMap return false.
        if (Integer.valueOf(scaleStr)>10000){
            return false;
        }
        // The type is read from the label of the visible layout so the map keys match what the
        // user sees.
        mMyDrawView.setDetectType(Integer.valueOf(detectTypeString));
        // Copying into a new list means the stored entry does not share the list object the view
        // returned.
        List<PointParam> pointLists=new ArrayList<>();
        if (null!=mMyDrawView.getPointLists()&&mMyDrawView.getPointLists().size()>0){
            pointLists.addAll(mMyDrawView.getPointLists());
        }

        //将画的图像的点存起来
        if (pointLists.size()>0){
            if (null!=mPointMap.get(mMyDrawView.getDetectType())){
                mPointMap.replace(mMyDrawView.getDetectType(),pointLists);
            }else{
                mPointMap.put(mMyDrawView.getDetectType(),pointLists);
            }
        }else{
            mPointMap.remove(mMyDrawView.getDetectType());
        }
        // The AB pair and the R point are stored for every feature, even those whose save branch
        // does not read them.
        List<PointParam> mABXyList=new ArrayList<>();
        // save reads indexes 0 and 1 of each stored list, so for counter-wire and retrograde the
        // view must return at least two points here.
        mABXyList.addAll(mMyDrawView.getABXY());
        if (null!=mABMap.get(mMyDrawView.getDetectType())){
            mABMap.replace(mMyDrawView.getDetectType(),mABXyList);
        }else{
            mABMap.put(mMyDrawView.getDetectType(),mABXyList);
        }

        // Stored as returned; ConcurrentHashMap throws NullPointerException for a null value, so
        // the view must supply a point.
        PointParam mRXyList=mMyDrawView.getRXY();
        //将画的图像的点存起来
        if (null!=mRMap.get(mMyDrawView.getDetectType())){
            mRMap.replace(mMyDrawView.getDetectType(),mRXyList);
        }else{
            mRMap.put(mMyDrawView.getDetectType(),mRXyList);
        }

        //将最小像素值存起来
        if (null!=mTargetMap.get(mMyDrawView.getDetectType())){
            // Stored as a number; the string has already passed the integer and limit checks
            // above.
            mTargetMap.replace(mMyDrawView.getDetectType(),Integer.valueOf(scaleStr));
        }else{
            mTargetMap.put(mMyDrawView.getDetectType(),Integer.valueOf(scaleStr));
        }
        return true;
    }
    /**
     * Writes the pending maps into the static beans of the feature's activity: keys 1 to 4 go to
     * mWireId0Bean to mWireId3Bean, and other keys are skipped. Counter-wire writes vertices,
     * direction, result position and minimum area. Retrograde writes vertices, direction and
     * minimum area. Absent and region detection write vertices and minimum area. Types absent from
     * a map leave their bean's matching fields unchanged.
     */
    public void save(){
        switch (mFromSome){
            case SmartUtils.From_CounterWire:
                //点信息
                for (ConcurrentHashMap.Entry<Integer,List<PointParam>> entry : mPointMap.entrySet()) {
                    List<PointParam> mPs=entry.getValue();
                    Map<Integer, TargetcountParam.VerTexBean> verMap=new HashMap<>();
                    for (int i = 0; i < mPs.size(); i++) {
                        TargetcountParam.VerTexBean verTexBean=new TargetcountParam.VerTexBean();
                        verTexBean.setX(mPs.get(i).getX());
                        verTexBean.setY(mPs.get(i).getY());
                        verMap.put(i, verTexBean);
                    }
                    switch (entry.getKey()){
                        case 1:
                            // setVerTexList runs before ListtoJson, which follows it in every
                            // branch, and the count is set from the same list size, so the list,
                            // its JSON form and the count describe one shape.
                            CounterWireActivity.mWireId0Bean.setVerTexList(verMap);
                            CounterWireActivity.mWireId0Bean.ListtoJson();
                            CounterWireActivity.mWireId0Bean.setVertexCnt(mPs.size());
                            break;
                        case 2:
                            CounterWireActivity.mWireId1Bean.setVerTexList(verMap);
                            CounterWireActivity.mWireId1Bean.ListtoJson();
                            CounterWireActivity.mWireId1Bean.setVertexCnt(mPs.size());
                            break;
                        case 3:
                            CounterWireActivity.mWireId2Bean.setVerTexList(verMap);
                            CounterWireActivity.mWireId2Bean.ListtoJson();
                            CounterWireActivity.mWireId2Bean.setVertexCnt(mPs.size());
                            break;
                        case 4:
                            CounterWireActivity.mWireId3Bean.setVerTexList(verMap);
                            CounterWireActivity.mWireId3Bean.ListtoJson();
                            CounterWireActivity.mWireId3Bean.setVertexCnt(mPs.size());
                            break;
                    }
                }
                //AB XY信息
                for (ConcurrentHashMap.Entry<Integer,List<PointParam>> entry : mABMap.entrySet()) {
                    List<PointParam> mPs=entry.getValue();
                    TargetcountParam.DirectionBean directionBean=new TargetcountParam.DirectionBean();
                    TargetcountParam.DirectionBean.StartBean startBean=new TargetcountParam.DirectionBean.StartBean();
                    TargetcountParam.DirectionBean.EndBean endBean=new TargetcountParam.DirectionBean.EndBean();
                    startBean.setX(mPs.get(0).getX());
                    startBean.setY(mPs.get(0).getY());
                    endBean.setX(mPs.get(1).getX());
                    endBean.setY(mPs.get(1).getY());
                    directionBean.setStart(startBean);
                    directionBean.setEnd(endBean);

                    switch (entry.getKey()){
                        case 1:
                            CounterWireActivity.mWireId0Bean.setDirection(directionBean);
                            break;
                        case 2:
                            CounterWireActivity.mWireId1Bean.setDirection(directionBean);
                            break;
                        case 3:
                            CounterWireActivity.mWireId2Bean.setDirection(directionBean);
                            break;
                        case 4:
                            CounterWireActivity.mWireId3Bean.setDirection(directionBean);
                            break;
                    }
                }
                //XY信息
                for (ConcurrentHashMap.Entry<Integer,PointParam> entry : mRMap.entrySet()) {
                    switch (entry.getKey()){
                        case 1:
                            if (null!=CounterWireActivity.mWireId0Bean.getCounterAlarm()&&null!=CounterWireActivity.mWireId0Bean.getCounterAlarm().getResultPos()){
                                CounterWireActivity.mWireId0Bean.getCounterAlarm().getResultPos().setX(entry.getValue().getX());
                                CounterWireActivity.mWireId0Bean.getCounterAlarm().getResultPos().setY(entry.getValue().getY());
                            }else{
                                TargetcountParam.CounterAlarmBean.ResultPosBean resultPosBean=new TargetcountParam.CounterAlarmBean.ResultPosBean();
                                resultPosBean.setX(entry.getValue().getX());
                                resultPosBean.setY(entry.getValue().getY());
                                CounterWireActivity.mWireId0Bean.getCounterAlarm().setResultPos(resultPosBean);
                            }

                            break;
                        case 2:
                            if (null!=CounterWireActivity.mWireId1Bean.getCounterAlarm()&&null!=CounterWireActivity.mWireId1Bean.getCounterAlarm().getResultPos()){
                                CounterWireActivity.mWireId1Bean.getCounterAlarm().getResultPos().setX(entry.getValue().getX());
                                CounterWireActivity.mWireId1Bean.getCounterAlarm().getResultPos().setY(entry.getValue().getY());
                            }else{
                                TargetcountParam.CounterAlarmBean.ResultPosBean resultPosBean=new TargetcountParam.CounterAlarmBean.ResultPosBean();
                                resultPosBean.setX(entry.getValue().getX());
                                resultPosBean.setY(entry.getValue().getY());
                                CounterWireActivity.mWireId1Bean.getCounterAlarm().setResultPos(resultPosBean);
                            }

                            break;
                        case 3:
                            if (null!=CounterWireActivity.mWireId2Bean.getCounterAlarm()&&null!=CounterWireActivity.mWireId2Bean.getCounterAlarm().getResultPos()){
                                CounterWireActivity.mWireId2Bean.getCounterAlarm().getResultPos().setX(entry.getValue().getX());
                                CounterWireActivity.mWireId2Bean.getCounterAlarm().getResultPos().setY(entry.getValue().getY());
                            }else{
                                TargetcountParam.CounterAlarmBean.ResultPosBean resultPosBean=new TargetcountParam.CounterAlarmBean.ResultPosBean();
                                resultPosBean.setX(entry.getValue().getX());
                                resultPosBean.setY(entry.getValue().getY());
                                CounterWireActivity.mWireId2Bean.getCounterAlarm().setResultPos(resultPosBean);
                            }

                            break;
                        case 4:
                            if (null!=CounterWireActivity.mWireId3Bean.getCounterAlarm()&&null!=CounterWireActivity.mWireId3Bean.getCounterAlarm().getResultPos()){
                                CounterWireActivity.mWireId3Bean.getCounterAlarm().getResultPos().setX(entry.getValue().getX());
                                CounterWireActivity.mWireId3Bean.getCounterAlarm().getResultPos().setY(entry.getValue().getY());
                            }else{
                                TargetcountParam.CounterAlarmBean.ResultPosBean resultPosBean=new TargetcountParam.CounterAlarmBean.ResultPosBean();
                                resultPosBean.setX(entry.getValue().getX());
                                resultPosBean.setY(entry.getValue().getY());
                                CounterWireActivity.mWireId3Bean.getCounterAlarm().setResultPos(resultPosBean);
                            }

                            break;
                    }
                }
                //最小像素信息
                for (ConcurrentHashMap.Entry<Integer,Integer> entry : mTargetMap.entrySet()) {
                    TargetcountParam.MinAreaBean minAreaBean=new TargetcountParam.MinAreaBean();
                    minAreaBean.setArea(entry.getValue());
                    minAreaBean.setTotalArea(10000);
                    switch (entry.getKey()){
                        case 1:
                            CounterWireActivity.mWireId0Bean.setMinArea(minAreaBean);
                            break;
                        case 2:
                            CounterWireActivity.mWireId1Bean.setMinArea(minAreaBean);
                            break;
                        case 3:
                            CounterWireActivity.mWireId2Bean.setMinArea(minAreaBean);
                            break;
                        case 4:
                            CounterWireActivity.mWireId3Bean.setMinArea(minAreaBean);
                            break;
                    }
                }
                break;
            // Retrograde uses the same vertex, direction and minimum-area steps as counter-wire,
            // with its own bean types and no result position.
            case SmartUtils.From_Retrograde:
                //点信息
                for (ConcurrentHashMap.Entry<Integer,List<PointParam>> entry : mPointMap.entrySet()) {
                    List<PointParam> mPs=entry.getValue();
                    Map<Integer, RetrogradecheckParam.VerTexBean> verMap=new HashMap<>();
                    for (int i = 0; i < mPs.size(); i++) {
                        RetrogradecheckParam.VerTexBean verTexBean=new RetrogradecheckParam.VerTexBean();
                        verTexBean.setX(mPs.get(i).getX());
                        verTexBean.setY(mPs.get(i).getY());
                        verMap.put(i, verTexBean);
                    }
                    switch (entry.getKey()){
                        case 1:
                            RetrogradeActivity.mWireId0Bean.setVerTexList(verMap);
                            RetrogradeActivity.mWireId0Bean.ListtoJson();
                            RetrogradeActivity.mWireId0Bean.setVertexCnt(mPs.size());
                            break;
                        case 2:
                            RetrogradeActivity.mWireId1Bean.setVerTexList(verMap);
                            RetrogradeActivity.mWireId1Bean.ListtoJson();
                            RetrogradeActivity.mWireId1Bean.setVertexCnt(mPs.size());
                            break;
                        case 3:
                            RetrogradeActivity.mWireId2Bean.setVerTexList(verMap);
                            RetrogradeActivity.mWireId2Bean.ListtoJson();
                            RetrogradeActivity.mWireId2Bean.setVertexCnt(mPs.size());
                            break;
                        case 4:
                            RetrogradeActivity.mWireId3Bean.setVerTexList(verMap);
                            RetrogradeActivity.mWireId3Bean.ListtoJson();
                            RetrogradeActivity.mWireId3Bean.setVertexCnt(mPs.size());
                            break;
                    }
                }
                //AB XY信息
                for (ConcurrentHashMap.Entry<Integer,List<PointParam>> entry : mABMap.entrySet()) {
                    List<PointParam> mPs=entry.getValue();
                    RetrogradecheckParam.DirectionBean directionBean=new RetrogradecheckParam.DirectionBean();
                    RetrogradecheckParam.DirectionBean.StartBean startBean=new RetrogradecheckParam.DirectionBean.StartBean();
                    RetrogradecheckParam.DirectionBean.EndBean endBean=new RetrogradecheckParam.DirectionBean.EndBean();
                    startBean.setX(mPs.get(0).getX());
                    startBean.setY(mPs.get(0).getY());
                    endBean.setX(mPs.get(1).getX());
                    endBean.setY(mPs.get(1).getY());
                    directionBean.setStart(startBean);
                    directionBean.setEnd(endBean);
                    switch (entry.getKey()){
                        case 1:
                            RetrogradeActivity.mWireId0Bean.setDirection(directionBean);
                            break;
                        case 2:
                            RetrogradeActivity.mWireId1Bean.setDirection(directionBean);
                            break;
                        case 3:
                            RetrogradeActivity.mWireId2Bean.setDirection(directionBean);
                            break;
                        case 4:
                            RetrogradeActivity.mWireId3Bean.setDirection(directionBean);
                            break;
                    }
                }
                //最小像素信息
                for (ConcurrentHashMap.Entry<Integer,Integer> entry : mTargetMap.entrySet()) {
                    RetrogradecheckParam.MinAreaBean minAreaBean=new RetrogradecheckParam.MinAreaBean();
                    minAreaBean.setArea(entry.getValue());
                    minAreaBean.setTotalArea(10000);
                    switch (entry.getKey()){
                        case 1:
                            RetrogradeActivity.mWireId0Bean.setMinArea(minAreaBean);
                            break;
                        case 2:
                            RetrogradeActivity.mWireId1Bean.setMinArea(minAreaBean);
                            break;
                        case 3:
                            RetrogradeActivity.mWireId2Bean.setMinArea(minAreaBean);
                            break;
                        case 4:
                            RetrogradeActivity.mWireId3Bean.setMinArea(minAreaBean);
                            break;
                    }
                }
                break;
            // Absent detection writes only vertices and minimum area; any AB or R entries stored
            // by getMap are not used here.
            case SmartUtils.From_DetectAbsent:
                //点信息
                for (ConcurrentHashMap.Entry<Integer,List<PointParam>> entry : mPointMap.entrySet()) {
                    List<PointParam> mPs=entry.getValue();
                    Map<Integer, DetectAbsentParam.VerTexBean> verMap=new HashMap<>();
                    for (int i = 0; i < mPs.size(); i++) {
                        DetectAbsentParam.VerTexBean verTexBean=new DetectAbsentParam.VerTexBean();
                        verTexBean.setX(mPs.get(i).getX());
                        verTexBean.setY(mPs.get(i).getY());
                        verMap.put(i, verTexBean);
                    }
                    switch (entry.getKey()){
                        case 1:
                            DetectAbsentActivity.mWireId0Bean.setVerTexList(verMap);
                            DetectAbsentActivity.mWireId0Bean.ListtoJson();
                            DetectAbsentActivity.mWireId0Bean.setVertexCnt(mPs.size());
                            break;
                        case 2:
                            DetectAbsentActivity.mWireId1Bean.setVerTexList(verMap);
                            DetectAbsentActivity.mWireId1Bean.ListtoJson();
                            DetectAbsentActivity.mWireId1Bean.setVertexCnt(mPs.size());
                            break;
                        case 3:
                            DetectAbsentActivity.mWireId2Bean.setVerTexList(verMap);
                            DetectAbsentActivity.mWireId2Bean.ListtoJson();
                            DetectAbsentActivity.mWireId2Bean.setVertexCnt(mPs.size());
                            break;
                        case 4:
                            DetectAbsentActivity.mWireId3Bean.setVerTexList(verMap);
                            DetectAbsentActivity.mWireId3Bean.ListtoJson();
                            DetectAbsentActivity.mWireId3Bean.setVertexCnt(mPs.size());
                            break;
                    }
                }
                //最小像素信息
                for (ConcurrentHashMap.Entry<Integer,Integer> entry : mTargetMap.entrySet()) {
                    DetectAbsentParam.MinAreaBean minAreaBean=new DetectAbsentParam.MinAreaBean();
                    minAreaBean.setArea(entry.getValue());
                    minAreaBean.setTotalArea(10000);
                    switch (entry.getKey()){
                        case 1:
                            DetectAbsentActivity.mWireId0Bean.setMinArea(minAreaBean);
                            break;
                        case 2:
                            DetectAbsentActivity.mWireId1Bean.setMinArea(minAreaBean);
                            break;
                        case 3:
                            DetectAbsentActivity.mWireId2Bean.setMinArea(minAreaBean);
                            break;
                        case 4:
                            DetectAbsentActivity.mWireId3Bean.setMinArea(minAreaBean);
                            break;
                    }
                }
                break;
            // Region detection, like absent detection, writes vertices and minimum area using
            // ElecfenceParam beans.
            case SmartUtils.From_DetectRegion:
                //点信息
                for(ConcurrentHashMap.Entry<Integer,List<PointParam>> entry : mPointMap.entrySet()){
                    List<PointParam> mPs=entry.getValue();
                    Map<Integer,ElecfenceParam.VerTexBean> verMap=new HashMap<>();
                    for (int i = 0; i < mPs.size(); i++) {
                        ElecfenceParam.VerTexBean verTexBean=new ElecfenceParam.VerTexBean();
                        verTexBean.setX(mPs.get(i).getX());
                        verTexBean.setY(mPs.get(i).getY());
                        verMap.put(i,verTexBean);
                    }
                    // Logs each detect type key as it is written.
                    LogUtils.e("kkkkkkk==="+entry.getKey());
                    switch (entry.getKey()){
                        case 1:
                            DetectRegionActivity.mWireId0Bean.setVerTexList(verMap);
                            DetectRegionActivity.mWireId0Bean.ListtoJson();
                            DetectRegionActivity.mWireId0Bean.setVertexCnt(mPs.size());
                            break;
                        case 2:
                            DetectRegionActivity.mWireId1Bean.setVerTexList(verMap);
                            DetectRegionActivity.mWireId1Bean.ListtoJson();
                            DetectRegionActivity.mWireId1Bean.setVertexCnt(mPs.size());
                            break;
                        case 3:
                            DetectRegionActivity.mWireId2Bean.setVerTexList(verMap);
                            DetectRegionActivity.mWireId2Bean.ListtoJson();
                            DetectRegionActivity.mWireId2Bean.setVertexCnt(mPs.size());
                            break;
                        case 4:
                            DetectRegionActivity.mWireId3Bean.setVerTexList(verMap);
                            DetectRegionActivity.mWireId3Bean.ListtoJson();
                            DetectRegionActivity.mWireId3Bean.setVertexCnt(mPs.size());
                            LogUtils.e("=====map===="+verMap);
                            break;
                    }
                }
                //最小像素信息
                for (ConcurrentHashMap.Entry<Integer,Integer> entry : mTargetMap.entrySet()) {
                    ElecfenceParam.MinAreaBean minAreaBean=new ElecfenceParam.MinAreaBean();
                    minAreaBean.setArea(entry.getValue());
                    minAreaBean.setTotalArea(10000);
                    switch (entry.getKey()){
                        case 1:
                            DetectRegionActivity.mWireId0Bean.setMinArea(minAreaBean);
                            break;
                        case 2:
                            DetectRegionActivity.mWireId1Bean.setMinArea(minAreaBean);
                            break;
                        case 3:
                            DetectRegionActivity.mWireId2Bean.setMinArea(minAreaBean);
                            break;
                        case 4:
                            DetectRegionActivity.mWireId3Bean.setMinArea(minAreaBean);
                            break;
                    }
                }
                break;
        }

    }
    /**
     * Clears the stored vertices of the current detect type in the static bean of the feature.
     * Pending entries in mPointMap stay until getMap() finds the drawing empty.
     */
    public void  remove(){
        // The bean is chosen by the view's current detect type (1 to 4 give beans 0 to 3); any
        // other value clears nothing. Direction, result position and minimum area stay as they
        // are.
        switch (mFromSome){
            case SmartUtils.From_DetectRegion:
                switch (mMyDrawView.getDetectType()){
                    case 1:
                        DetectRegionActivity.mWireId0Bean.setVerTex(null);
                        DetectRegionActivity.mWireId0Bean.setVertexCnt(0);
                        break;
                    case 2:
                        DetectRegionActivity.mWireId1Bean.setVerTex(null);
                        DetectRegionActivity.mWireId1Bean.setVertexCnt(0);
                        break;
                    case 3:
                        DetectRegionActivity.mWireId2Bean.setVerTex(null);
                        DetectRegionActivity.mWireId2Bean.setVertexCnt(0);
                        break;
                    case 4:
                        DetectRegionActivity.mWireId3Bean.setVerTex(null);
                        DetectRegionActivity.mWireId3Bean.setVertexCnt(0);
                        break;
                }
                break;

            case SmartUtils.From_CounterWire:
                switch (mMyDrawView.getDetectType()){
                    case 1:
                        CounterWireActivity.mWireId0Bean.setVerTex(null);
                        CounterWireActivity.mWireId0Bean.setVertexCnt(0);
                        break;
                    case 2:
                        CounterWireActivity.mWireId1Bean.setVerTex(null);
                        CounterWireActivity.mWireId1Bean.setVertexCnt(0);
                        break;
                    case 3:
                        CounterWireActivity.mWireId2Bean.setVerTex(null);
                        CounterWireActivity.mWireId2Bean.setVertexCnt(0);
                        break;
                    case 4:
                        CounterWireActivity.mWireId3Bean.setVerTex(null);
                        CounterWireActivity.mWireId3Bean.setVertexCnt(0);
                        break;
                }
                break;

            case SmartUtils.From_Retrograde:
                switch (mMyDrawView.getDetectType()){
                    case 1:
                        RetrogradeActivity.mWireId0Bean.setVerTex(null);
                        RetrogradeActivity.mWireId0Bean.setVertexCnt(0);
                        break;
                    case 2:
                        RetrogradeActivity.mWireId1Bean.setVerTex(null);
                        RetrogradeActivity.mWireId1Bean.setVertexCnt(0);
                        break;
                    case 3:
                        RetrogradeActivity.mWireId2Bean.setVerTex(null);
                        RetrogradeActivity.mWireId2Bean.setVertexCnt(0);
                        break;
                    case 4:
                        RetrogradeActivity.mWireId3Bean.setVerTex(null);
                        RetrogradeActivity.mWireId3Bean.setVertexCnt(0);
                        break;
                }
                break;
            case SmartUtils.From_DetectAbsent:
                switch (mMyDrawView.getDetectType()){
                    case 1:
                        DetectAbsentActivity.mWireId0Bean.setVerTex(null);
                        DetectAbsentActivity.mWireId0Bean.setVertexCnt(0);
                        break;
                    case 2:
                        DetectAbsentActivity.mWireId1Bean.setVerTex(null);
                        DetectAbsentActivity.mWireId1Bean.setVertexCnt(0);
                        break;
                    case 3:
                        DetectAbsentActivity.mWireId2Bean.setVerTex(null);
                        DetectAbsentActivity.mWireId2Bean.setVertexCnt(0);
                        break;
                    case 4:
                        DetectAbsentActivity.mWireId3Bean.setVerTex(null);
                        DetectAbsentActivity.mWireId3Bean.setVertexCnt(0);
                        break;
                }
                break;
        }
    }
    /**
     * Switches between the portrait and landscape control sets and resizes the video container and
     * the draw view's drawing area. Portrait uses full screen width by 900 px. Landscape uses full
     * width by screen height minus 150 for the container, and four fifths of the width for the
     * drawing. For example, 1920×1080 in landscape gives a 1920×930 container and a 1536×930
     * drawing area.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int mConfiguration = getResources().getConfiguration().orientation; //获取屏幕方向
        if(mConfiguration == Configuration.ORIENTATION_PORTRAIT){
            //竖屏
            LogUtils.i("Change Portrait");
            mLandLayout.setVisibility(View.GONE);
            mPorLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams=mViewLayout.getLayoutParams();
            // The draw view gets the same size as the container in portrait, so points are
            // measured against the visible video area.
            layoutParams.width=ScreenUtil.getSrceenWidth(ZonesettingActivity.this);
            layoutParams.height=900;
            mViewLayout.setLayoutParams(layoutParams);
            mMyDrawView.setWH(ScreenUtil.getSrceenWidth(ZonesettingActivity.this),900);
        }else if (mConfiguration == Configuration.ORIENTATION_LANDSCAPE){
            //横屏
            LogUtils.i("Change Landscape");
            mLandLayout.setVisibility(View.VISIBLE);
            mPorLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams=mViewLayout.getLayoutParams();
            layoutParams.width=ScreenUtil.getSrceenWidth(ZonesettingActivity.this);
            layoutParams.height=ScreenUtil.getSrceenHeight(ZonesettingActivity.this)-150;
            mViewLayout.setLayoutParams(layoutParams);
            // In landscape the drawing area is narrower than the container, the width being scaled
            // by 4/5 with integer division.
            mMyDrawView.setWH(ScreenUtil.getSrceenWidth(ZonesettingActivity.this)*4/5,ScreenUtil.getSrceenHeight(ZonesettingActivity.this)-150);
        }
    }

    /**
     * Dispatches clicks by view id; each portrait id has a matching landscape id with the same
     * behaviour.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zonesetting_back:
                ZonesettingActivity.this.finish();
                break;
            // Save: getMap validates the scale and stores the drawing; on failure a toast appears
            // and the screen stays open. On success the pending maps are written to the beans and
            // the activity closes.
            case R.id.zonesetting_save:
                if (!getMap()){
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb)+getString(R.string.smart_string_targetthan));
                    return;
                }
                LogUtils.e("==mpinmap="+mPointMap);
                save();
                ZonesettingActivity.this.finish();
                break;
            // Empties the portrait scale box ready for typing; the watcher ignores the empty text.
            case R.id.zonesetting_et1:
               mScaleEditText.setText("");
                break;
            // Switching detect type first stores and saves the current drawing so it is not lost,
            // then offers "1" to "4" in a popup. A choice comes back to mZonesettingHandler as
            // MSG_SET_DETECT. Clicking again while the popup is showing dismisses it.
            case R.id.zonesetting_ly1:
                if (!getMap()){
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb)+getString(R.string.smart_string_targetthan));
                    return;
                }
                save();
                // The portrait popup is one third of the screen width, for example 360 px on a
                // screen 1080 px wide, and is anchored to the back button.
                int POPWINDOW_WIDTH = ScreenUtil.getSrceenWidth(ZonesettingActivity.this) / 3;
                int POPWINDOW_HEIGHT = (ScreenUtil.getSrceenHeightv2(ZonesettingActivity.this) / 3);
                List<String> detectTypeList = new ArrayList<>();
                for (int i = 1; i < 5; i++) {
                    detectTypeList.add("" + i);
                }
                PopupUtils.initCommonListWindow(ZonesettingActivity.this, mZonesettingHandler, detectTypeList, POPWINDOW_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT, SET_DETECT, MSG_SET_DETECT);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            // Start drawing: the scale box is reset to "0" first. That rewrite runs the watcher,
            // which passes 0 to the view unless an edit was accepted within the last 100 ms.
            case R.id.zonesetting_ly2:
                mScaleEditText.setText("0");
                mMyDrawView.startDraw();
                break;
            // Clear empties the view, then clears the bean's stored vertices for the current type.
            // The pending AB, R and scale entries are not touched.
            case R.id.zonesetting_ly3:
                mMyDrawView.onClear();
                remove();
                break;
            // The fourth control swaps A and B for counter-wire and closes the line for every
            // other feature, matching the label init gave it.
            case R.id.zonesetting_ly4:
                if (mFromSome==SmartUtils.From_CounterWire){
                    mMyDrawView.exchangeAB();
                }else{
                    mMyDrawView.closeLine();
                }
                break;
            // Empties the landscape scale box, as the portrait twin does.
            case R.id.zonesetting_et1_land:
                mScaleEditText4Land.setText("");
                break;
            // Landscape type switch: store and save the drawing as in portrait, then show the same
            // "1" to "4" list.
            case R.id.zonesetting_ly1_land:
                if (!getMap()){
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb)+getString(R.string.smart_string_targetthan));
                    return;
                }
                save();
                List<String> detectTypeList4Land = new ArrayList<>();
                for (int i = 1; i < 5; i++) {
                    detectTypeList4Land.add("" + i);
                }
                // The landscape popup is one fifth of the screen width, for example 384 px at
                // 1920, and is anchored to the landscape detect label with offset 0,0.
                int POPWINDOW_WIDTH_LAND = ScreenUtil.getSrceenWidth(ZonesettingActivity.this) / 5;

                PopupUtils.initCommonListWindow(ZonesettingActivity.this, mZonesettingHandler, detectTypeList4Land, POPWINDOW_WIDTH_LAND, ViewGroup.LayoutParams.WRAP_CONTENT, SET_DETECT, MSG_SET_DETECT);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow4Land(mDetectTextView4Land,0,0);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            // Landscape start drawing, resetting the landscape scale box to "0".
            case R.id.zonesetting_ly2_land:
                mScaleEditText4Land.setText("0");
                mMyDrawView.startDraw();
                break;
            // Landscape clear, identical to the portrait clear.
            case R.id.zonesetting_ly3_land:
                mMyDrawView.onClear();
                remove();
                break;
            // Landscape twin of the control button.
            case R.id.zonesetting_ly4_land:
                if (mFromSome==SmartUtils.From_CounterWire){
                    mMyDrawView.exchangeAB();
                }else{
                    mMyDrawView.closeLine();
                }
                break;
            default:
                break;
        }
    }
    //----------摄像头---------
    public boolean startRealPlay(long userID, int channel, int streamType, int optType,boolean bFlagIsOpenAudio, String dev_uid_string) {
                    Gson gson=new Gson();
                    // The lock on CloudEyeAPP.mLoginMap keeps the lookup consistent with other
                    // code that synchronizes on the same map.
                    synchronized (CloudEyeAPP.mLoginMap){
                        DeviceLoginInfo mLoginInfo=CloudEyeAPP.mLoginMap.get(dev_uid_string);
                        if (null!=mLoginInfo){
                            CloudEyeAPP.mDevType=mLoginInfo.getDevType();//登录信息中的设备类型
                        }
                    }

                    // One-element array that RealPlay fills with the request sequence number; it
                    // is read back as seqNo[0].
                    int[] seqNo = new int[1];
                    RealPlayParam realPlayParam=new RealPlayParam();
                    realPlayParam.setChannel(channel);
                    realPlayParam.setStreamType(streamType);
                    String inString = gson.toJson(realPlayParam);
                    // The request parameters go to the SDK as a JSON string built by Gson from
                    // RealPlayParam.
                    int ret = CloudEyeAPI.RealPlay(userID, inString, seqNo);
                    if (1==ret) {
                        RequestParam requestParam = new RequestParam();
                        requestParam.setOpt(((optType & 0xFFFF) << 16) | 1);
                        requestParam.setChannel(channel);
                        requestParam.setStreamType(streamType);
                        requestParam.setSeqno(seqNo[0]);
                        requestParam.setCtrlCmd(0);
                        requestParam.setCtrlParam(0);
                        requestParam.setScreenStatus(0);
                        requestParam.setTime(0);
                        requestParam.setAudioFlag(bFlagIsOpenAudio);
                        requestParam.setUid(dev_uid_string);

                        String seqnoString="" + seqNo[0];
                        return true;
                    } else {

                        // The log line carries the caller's stack info, the channel and the stream
                        // type.
                        LogUtils.e(AppUtil.getTopStackInfo()+"=RealPlay failed=][][" + channel + "][" + streamType);
                        Reconnect4RealPlayParam reconnect4RealPlayParam=new Reconnect4RealPlayParam();
                        reconnect4RealPlayParam.setChannel(channel);
                        reconnect4RealPlayParam.setStreamType(streamType);
                        reconnect4RealPlayParam.setAudioFlag(bFlagIsOpenAudio);
                        reconnect4RealPlayParam.setSrceenModel(getResources().getConfiguration().orientation);
                        reconnect4RealPlayParam.setDevUid(dev_uid_string);
                        return false;

                    }
    }
    /**
     * Asks the SDK to stop the stream for this channel and stream type, sending the same JSON
     * shape as startRealPlay. On failure it appends "userID&channel&streamType" to the shared
     * CloudEyeAPP.mStopRealPlayList under its lock and returns false; for example user 42, channel
     * 1 and stream 2 give "42&1&2".
     */
    public boolean stopRealPlay(long userID, int channel, int streamType) {
        int[] seqNo = new int[1];
        Gson gson=new Gson();
        RealPlayParam realPlayParam=new RealPlayParam();
        realPlayParam.setChannel(channel);
        realPlayParam.setStreamType(streamType);
        String inString = gson.toJson(realPlayParam);
        int ret = CloudEyeAPI.StopRealPlay(userID, inString, seqNo);
        if (1==ret) {
            return true;
        } else {
            // The list is shared application-wide, so it is only changed while holding its own
            // monitor.
            synchronized (CloudEyeAPP.mStopRealPlayList){
                CloudEyeAPP.mStopRealPlayList.add(userID + "&" + channel + "&" + streamType);
            }
            LogUtils.e(AppUtil.getTopStackInfo()+"=StopRealPlay failed=][][" + channel + "][" + streamType);
            return false;
        }
    }

    /**
     * Stream callback: reads header fields at fixed byte offsets with DataConvertUtil and wraps
     * header and body in a RealPlayPacket. Packets with mainType 1 and a subType outside 7 to 12
     * go to the video view. The return is 1 only when the view rejects the packet, otherwise 0,
     * including for every packet it skips.
     */
    public int StreamDataCallBack(long userID, byte[] in_h, int in_h_nLen, byte[] in_b, int in_b_nLen, Object user) {
        int ret = 0;
        int nIndex = 0;
        short mainType = 0;
        short subType = 0;
        short extLen = 0;
        int mid = 0;
        int seqNo = 0;
        nIndex = 0;
        extLen = DataConvertUtil.byteArray2Short(in_h, nIndex);

        nIndex = 2;
        mainType = DataConvertUtil.byteArray2Short(in_h, nIndex);

        nIndex = 5;
        subType = DataConvertUtil.byteArray2Short(in_h, nIndex);

        nIndex = 8;
        mid = DataConvertUtil.byteArray2Int(in_b, nIndex);

        nIndex = 7;
        seqNo = DataConvertUtil.byteArray2Int(in_h, nIndex);
        // The packet keeps the header and body with the lengths the SDK passed, not the array
        // lengths.
        RealPlayPacket rPacket = new RealPlayPacket();
        rPacket.setHeader(in_h, in_h_nLen);
        rPacket.setBody(in_b, in_b_nLen);
        // Only mainType 1 is considered; every other main type is dropped and returns 0.
        if (mainType == 1) {
            // Subtypes 7 to 12 fall through to a bare break, so they are dropped; every other
            // subtype is passed to the video view.
            switch (subType) {
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    break;
                default:
                    // inputPacket returning false is reported back to the SDK as 1.
                    if (!mVideoPlayUtil.inputPacket(rPacket)) {
                        ret = 1;
                    }
                    break;
            }
        }
        return ret;
    }
    /**
     * Starts the video view's decoding thread; onResume calls it before requesting the stream.
     */
    public void startDecoderThread() {
        LogUtils.i("startDecoderThread begin");
        mVideoPlayUtil.startThread();
        LogUtils.i("startDecoderThread end");
    }

    /**
     * Stops the video view's decoding thread; onPause calls it before stopping the stream.
     */
    public void stopDecoderThread() {
        LogUtils.i("stopDecoderThread begin");
        mVideoPlayUtil.stopThread();
        LogUtils.i("stopDecoderThread end");
    }
}
