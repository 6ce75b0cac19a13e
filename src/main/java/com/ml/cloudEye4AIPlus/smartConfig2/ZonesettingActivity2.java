/*
 * Shows live video from one device channel under a drawing overlay, where the user draws a shape
 * for detect type 1 to 4 and sets a scale number of at most 10000, in one of five modes chosen by
 * the launching intent. init loads the stored shapes and scales from the static state of the
 * activity that owns the mode. getMap gathers the drawn shape and the scale into two maps keyed by
 * detect type, and save then writes them into that activity's parameter object at index type minus
 * 1, so getMap must run before save. remove resets the current type there at once. onResume starts
 * the decoder, registers the stream callback and starts playback, StreamDataCallBack feeds video
 * packets to the player, and onPause undoes this.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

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
import com.ml.cloudEye4AIPlus.model.EbikeParam;
import com.ml.cloudEye4AIPlus.model.RealPlayPacket;
import com.ml.cloudEye4AIPlus.model.RealPlayParam;
import com.ml.cloudEye4AIPlus.model.Reconnect4RealPlayParam;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.smartconfig.EBikeActivity;
import com.ml.cloudEye4AIPlus.smartconfig.SmartConfigActivity;
import com.ml.cloudEye4AIPlus.smartconfig.SmartUtils;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.ml.cloudEye4AIPlus.utils.VideoPlayUtil;
import com.ml.cloudEye4AIPlus.views.MyDrawView;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Portrait and landscape controls both exist in the layout, and onConfigurationChanged shows only
 * one set. getMap and the handler read whichever set matches the current orientation, so each pair
 * (detect type text, scale field) must be kept in step whenever one of them changes.
 */
public class ZonesettingActivity2 extends BaseActivity implements View.OnClickListener {
	
	ImageView mBackView;
	TextView mSaveTextView;
	LinearLayout mDetectLayout;
	TextView mDetectTextView;
	
	/**
	 * The drawing overlay holds the current detect type, the scale number, the mode flag and the
	 * shapes being drawn. getMap reads these back, and the handler reloads them when the detect
	 * type changes.
	 */
	MyDrawView mMyDrawView;
	
	/**
	 * It is a view found in the layout. It also owns the decoder thread started in onResume and
	 * takes the video packets handed over by StreamDataCallBack.
	 */
	VideoPlayUtil mVideoPlayUtil;
	RelativeLayout mDrawLayout;
	RelativeLayout mClearLayout;
	RelativeLayout mCtrolLayout;
	TextView mCtrolTextView;
	EditText mScaleEditText;
	
	LinearLayout mViewLayout;
	
	TextView mNotice1TextView;
	TextView mNotice2TextView;
	TextView mNotice3TextView;
	TextView mNotice4TextView;
	
	LinearLayout mLandLayout;
	LinearLayout mDetectLayout4Land;
	TextView mDetectTextView4Land;
	RelativeLayout mDrawLayout4Land;
	RelativeLayout mClearLayout4Land;
	RelativeLayout mCtrolLayout4Land;
	TextView mCtrolTextView4Land;
	EditText mScaleEditText4Land;
	
	
	LinearLayout mPorLayout;
	
	/**
	 * Created during field initialisation on the main thread, so the no-argument Handler
	 * constructor binds it to that thread's looper and handleMessage may update views directly.
	 */
	ZonesettingHandler mZonesettingHandler = new ZonesettingHandler(this);
	/**
	 * Bundle key passed to the popup. handleMessage reads the chosen detect type back under this
	 * same key.
	 */
	String SET_DETECT = "set_detect";
	/**
	 * msg.what passed to the popup together with the handler; handleMessage acts only on this
	 * value.
	 */
	final int MSG_SET_DETECT = 111;
	
	/**
	 * Set from the launching intent. Every per-mode switch in init, getMap, save, remove and the
	 * handler compares it with the SmartUtils.From_ constants, and a value matching none of them
	 * makes those switches do nothing.
	 */
	int mFromSome = 0;
	String mUid = "";
	int mCurChannel = 0;
	
	/**
	 * Time of the last accepted scale edit. Both scale fields share it, so an edit in either field
	 * within 100 ms of the last accepted one is skipped.
	 */
	long mCurTime = 0;
	
	
	/**
	 * Pending scale per detect type, filled by getMap and written by save. Entries are never
	 * cleared, so each save rewrites every type committed since the screen opened.
	 */
	ConcurrentHashMap<Integer, Integer> mTargetMap = new ConcurrentHashMap<>();
	/**
	 * Pending drawn shape per detect type for whichever mode is active, not only counter wire. It
	 * has the same lifetime as mTargetMap, and save copies each entry into the owning activity's
	 * list at index key minus 1.
	 */
	ConcurrentHashMap<Integer ,List<List<Float>>> mCountWireMap = new ConcurrentHashMap<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_zonesetting);
		
		// Without extras the mode stays 0, the uid stays empty and the channel stays 0 until the
		// fallback below.
		Bundle mBundle = getIntent().getExtras();
		if (null != mBundle){
			mFromSome = mBundle.getInt(SmartConfigActivity.FROM_SOME);
			mUid = mBundle.getString("Uid");
			mCurChannel = mBundle.getInt("channel");
		}
		
		// A missing or zero channel extra becomes channel 1. This channel keys every per-channel
		// parameter lookup in save, remove and onClick, and it is the channel that is played.
		if (mCurChannel == 0){
			mCurChannel = 1;
		}
		
		init();
	}
	
	@Override
	protected void onResume() {
		// The decoder thread starts before the stream is requested, so packets that arrive right
		// after startRealPlay already have a running consumer. The request asks for stream type 2
		// with screen scale index 1 and no audio.
		super.onResume();
		startDecoderThread();
		long userId = CloudEyeAPP.getUserId(mUid);
		// Registers this activity for stream data of the device's user id; StreamDataCallBack
		// below has the matching shape.
		CloudEyeAPI.SetStreamDataCallBack(this, userId);
		mVideoPlayUtil.setChannel(mCurChannel);
		startRealPlay(userId, mCurChannel, 2, 1, false, mUid);
	}
	
	@Override
	protected void onPause() {
		// Reverses onResume: the decoder stops first, then the same channel and stream type 2 are
		// stopped. A failed stop is queued by stopRealPlay in CloudEyeAPP.mStopRealPlayList.
		super.onPause();
		stopDecoderThread();
		stopRealPlay(CloudEyeAPP.getUserId(mUid), mCurChannel, 2);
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
	 * Binds both control sets to this listener, adds clamping watchers to the two scale fields,
	 * then loads the stored shapes and scale of the starting detect type for the current mode into
	 * the draw view and both fields.
	 */
	public void init(){
		mBackView = findViewById(R.id.zonesetting_back);
		mSaveTextView = findViewById(R.id.zonesetting_save);
		
		mDetectLayout = findViewById(R.id.zonesetting_ly1);
		mDetectTextView = findViewById(R.id.zonesetting_tv1);
		
		mMyDrawView = findViewById(R.id.zonesetting_drawview);
		
		mVideoPlayUtil = findViewById(R.id.zonesetting_view);
		
		mDrawLayout = findViewById(R.id.zonesetting_ly2);
		mClearLayout = findViewById(R.id.zonesetting_ly3);
		mCtrolLayout = findViewById(R.id.zonesetting_ly4);
		mCtrolTextView = findViewById(R.id.zonesetting_tv4);
		mScaleEditText = findViewById(R.id.zonesetting_et1);
		
		mPorLayout = findViewById(R.id.zonesetting_porly);
		mViewLayout = findViewById(R.id.zonesetting_viewly);

		mNotice1TextView = findViewById(R.id.zonesetting_notice1);
		mNotice2TextView = findViewById(R.id.zonesetting_notice2);
		mNotice3TextView = findViewById(R.id.zonesetting_notice3);
		mNotice4TextView = findViewById(R.id.zonesetting_notice4);
		
		mLandLayout = findViewById(R.id.zonesetting_landly);
		mDetectLayout4Land = findViewById(R.id.zonesetting_ly1_land);
		mDetectTextView4Land = findViewById(R.id.zonesetting_tv1_land);
		mDrawLayout4Land = findViewById(R.id.zonesetting_ly2_land);
		mClearLayout4Land = findViewById(R.id.zonesetting_ly3_land);
		mCtrolLayout4Land = findViewById(R.id.zonesetting_ly4_land);
		mCtrolTextView4Land = findViewById(R.id.zonesetting_tv4_land);
		mScaleEditText4Land = findViewById(R.id.zonesetting_et1_land);
		
		mBackView.setOnClickListener(this);
		mSaveTextView.setOnClickListener(this);
		mDetectLayout.setOnClickListener(this);
		mDrawLayout.setOnClickListener(this);
		mClearLayout.setOnClickListener(this);
		mCtrolLayout.setOnClickListener(this);
		// Tapping a scale field clears it (see onClick). The watcher ignores empty text, so the
		// draw view keeps its last scale until a number is typed.
		mScaleEditText.setOnClickListener(this);
		
		mDetectLayout4Land.setOnClickListener(this);
		mDrawLayout4Land.setOnClickListener(this);
		mClearLayout4Land.setOnClickListener(this);
		mCtrolLayout4Land.setOnClickListener(this);
		mScaleEditText4Land.setOnClickListener(this);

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
				// Typing several digits quickly yields some skipped intermediate values. The last
				// keystroke is applied only if it comes 100 ms or more after the last accepted
				// one.
				if (((System.currentTimeMillis() - mCurTime) < 100)){
					return;
				}
				if (Integer.valueOf(s.toString()) > 10000){
					mScaleEditText.setText("10000");
				}
				mCurTime = System.currentTimeMillis();
				mMyDrawView.setScaleNum(Integer.valueOf(mScaleEditText.getText().toString()));
			}
		});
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
				if (((System.currentTimeMillis() - mCurTime) < 100)){
					return;
				}
				if (Integer.valueOf(s.toString()) > 10000){
					mScaleEditText4Land.setText("10000");
				}
				mCurTime = System.currentTimeMillis();
				mMyDrawView.setScaleNum(Integer.valueOf(mScaleEditText4Land.getText().toString()));
			}
		});
		
		// The starting detect type is whatever number the layout puts in the portrait detect text.
		// Every map lookup below uses it as the key.
		mMyDrawView.setDetectType(Integer.valueOf(mDetectTextView.getText().toString()));
		switch (mFromSome){
			// Each case sets the draw view's mode flag, loads the stored shapes from the owning
			// activity's static getters, and fills both scale fields with the stored scale for the
			// current type. A missing scale arrives as a null Integer, which String.valueOf turns
			// into "null".
			case SmartUtils.From_DetectRegion:
				mMyDrawView.setForDetectRegionFlag(true);
				mMyDrawView.setPointMap(DetectRegionActivity2.getPointMap());
				mScaleEditText.setText("" + String.valueOf(DetectRegionActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
				mScaleEditText4Land.setText("" + String.valueOf(DetectRegionActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
				mNotice1TextView.setText(getString(R.string.smart_string_notice1));
				mNotice2TextView.setText(getString(R.string.smart_string_notice2));
				mNotice3TextView.setText(getString(R.string.smart_string_notice3));
				mNotice4TextView.setText("");
				break;
			case SmartUtils.From_CounterWire:
				// Counter wire also loads the A/B point map and the R map and relabels the control
				// button, because in this mode that button swaps A and B instead of closing the
				// line.
				mMyDrawView.setForCounterWireFlag(true);
				mCtrolTextView.setText(getString(R.string.smart_string_exchangab));
				mMyDrawView.setPointMap(CounterWireActivity2.getPointMap());
				mMyDrawView.setPointABMap(CounterWireActivity2.getPointAB());
				mMyDrawView.setRMap(CounterWireActivity2.getRMap());
				mScaleEditText.setText("" + String.valueOf(CounterWireActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
				mScaleEditText4Land.setText("" + String.valueOf(CounterWireActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
				mNotice1TextView.setText(getString(R.string.smart_string_notice1));
				mNotice2TextView.setText(getString(R.string.smart_string_notice2));
				mNotice3TextView.setText(getString(R.string.smart_string_notice4));
				mNotice4TextView.setText("");
				break;
			case SmartUtils.From_Retrograde:
				// Retrograde loads the A/B map but no R map, and it is the only mode that fills
				// the fourth notice.
				mMyDrawView.setForRetrogradeFlag(true);
				mMyDrawView.setPointMap(RetrogradeActivity2.getPointMap());
				mMyDrawView.setPointABMap(RetrogradeActivity2.getPointAB());
				mScaleEditText.setText("" + String.valueOf(RetrogradeActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
				mScaleEditText4Land.setText("" + String.valueOf(RetrogradeActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
				mNotice1TextView.setText(getString(R.string.smart_string_notice1));
				mNotice2TextView.setText(getString(R.string.smart_string_notice2));
				mNotice3TextView.setText(getString(R.string.smart_string_notice3));
				mNotice4TextView.setText(getString(R.string.smart_string_notice5));
				break;
			case SmartUtils.From_DetectAbsent:
				mMyDrawView.setForDetectAbsentFlag(true);
				mMyDrawView.setPointMap(DetectAbsentActivity2.getPointMap());
				mScaleEditText.setText("" + String.valueOf(DetectAbsentActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
				mScaleEditText4Land.setText("" + String.valueOf(DetectAbsentActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
				mNotice1TextView.setText(getString(R.string.smart_string_notice1));
				mNotice2TextView.setText(getString(R.string.smart_string_notice2));
				mNotice3TextView.setText(getString(R.string.smart_string_notice3));
				mNotice4TextView.setText("");
				break;
			case SmartUtils.From_Ebike:
				// Ebike reuses the detect-absent drawing flag but takes its points and scales from
				// EBikeActivity.
				mMyDrawView.setForDetectAbsentFlag(true);
				mMyDrawView.setPointMap(EBikeActivity.getPointMap());
				mScaleEditText.setText("" + String.valueOf(EBikeActivity.getScaleMap().get(mMyDrawView.getDetectType())));
				mScaleEditText4Land.setText("" + String.valueOf(EBikeActivity.getScaleMap().get(mMyDrawView.getDetectType())));
				mNotice1TextView.setText(getString(R.string.smart_string_notice1));
				mNotice2TextView.setText(getString(R.string.smart_string_notice2));
				mNotice3TextView.setText(getString(R.string.smart_string_notice3));
				mNotice4TextView.setText("");
				break;
		}
		
		// Only an empty field, or the text "null" of a missing scale, falls back to 0; the portrait
		// field is the one parsed here, whatever the orientation.
		if (TextUtils.isEmpty(mScaleEditText.getText().toString())||mScaleEditText.getText().toString().equals("null")){
			mScaleEditText.setText("0");
		}
		mMyDrawView.setScaleNum(Integer.valueOf(mScaleEditText.getText().toString()));
	}
	
	/**
	 * Returns false, and stores nothing, when the scale text is empty, not an integer or above
	 * 10000: "10001" fails and "10000" passes. On success the current type's drawn shape (if any)
	 * and its scale are stored as pending entries for save.
	 */
	public boolean getMap(){
		String scaleString = "";
		String detectNumm = "";
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			scaleString = mScaleEditText.getText().toString();
			detectNumm = mDetectTextView.getText().toString();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			scaleString = mScaleEditText4Land.getText().toString();
			detectNumm = mDetectTextView4Land.getText().toString();
		}
		if (TextUtils.isEmpty(scaleString)){
			return false;
		}
		if (!AppUtil.isInteger(scaleString)){
			return false;
		}
		if (Integer.valueOf(scaleString) > 10000){
			return false;
		}
		// The type is read again from the detect text of the current orientation, so pending
		// entries land under the number the user sees.
		mMyDrawView.setDetectType(Integer.valueOf(detectNumm));
		// An empty drawing drops the pending entry, so save() does not write a cleared shape back.
		mCountWireMap.remove(mMyDrawView.getDetectType());
		
		switch (mFromSome){
			case SmartUtils.From_DetectRegion:
				// The stored list is a new outer list holding the draw view's point lists, so
				// clearing the view's own list later does not empty the pending entry.
				List<List<Float>> detectRegionLists = new ArrayList<>();
				if (mMyDrawView.getDetectRegionList() != null){
					if (mMyDrawView.getDetectRegionList().size() > 0){
						detectRegionLists.addAll(mMyDrawView.getDetectRegionList());
					}
				}
				if (detectRegionLists.size() > 0){
					if (mCountWireMap.get(mMyDrawView.getDetectType()) != null){
						mCountWireMap.replace(mMyDrawView.getDetectType(), detectRegionLists);
					}else {
						mCountWireMap.put(mMyDrawView.getDetectType(), detectRegionLists);
					}
				}
				break;
			case SmartUtils.From_CounterWire:
				List<List<Float>> countWireLists = new ArrayList<>();
				if (mMyDrawView.getCountWireList() != null){
					if (mMyDrawView.getCountWireList().size() > 0){
						countWireLists.addAll(mMyDrawView.getCountWireList());
					}
				}
				if (countWireLists.size() > 0){
					if (mCountWireMap.get(mMyDrawView.getDetectType()) != null){
						mCountWireMap.replace(mMyDrawView.getDetectType(), countWireLists);
					}else {
						mCountWireMap.put(mMyDrawView.getDetectType(), countWireLists);
					}
				}
				break;
			case SmartUtils.From_Retrograde:
				List<List<Float>> retrogradeLists = new ArrayList<>();
				if (mMyDrawView.getRetrogradeList() != null){
					if (mMyDrawView.getRetrogradeList().size() > 0){
						retrogradeLists.addAll(mMyDrawView.getRetrogradeList());
					}
				}
				if (retrogradeLists.size() > 0){
					if (mCountWireMap.get(mMyDrawView.getDetectType()) != null){
						mCountWireMap.replace(mMyDrawView.getDetectType(), retrogradeLists);
					}else {
						mCountWireMap.put(mMyDrawView.getDetectType(), retrogradeLists);
					}
				}
				break;
			case SmartUtils.From_DetectAbsent:
				List<List<Float>> detectAbsentLists = new ArrayList<>();
				if (mMyDrawView.getDetectAbsentList() != null){
					if (mMyDrawView.getDetectAbsentList().size() > 0){
						detectAbsentLists.addAll(mMyDrawView.getDetectAbsentList());
					}
				}
				if (detectAbsentLists.size() > 0){
					if (mCountWireMap.get(mMyDrawView.getDetectType()) != null){
						mCountWireMap.replace(mMyDrawView.getDetectType(), detectAbsentLists);
					}else {
						mCountWireMap.put(mMyDrawView.getDetectType(), detectAbsentLists);
					}
				}
				break;
			case SmartUtils.From_Ebike:
				List<List<Float>> ebikeLists = new ArrayList<>();
				if (mMyDrawView.getEbikeList() != null){
					if (mMyDrawView.getEbikeList().size() > 0){
						ebikeLists.addAll(mMyDrawView.getEbikeList());
					}
				}
				if (ebikeLists.size() > 0){
					if (mCountWireMap.get(mMyDrawView.getDetectType()) != null){
						mCountWireMap.replace(mMyDrawView.getDetectType(), ebikeLists);
					}else {
						mCountWireMap.put(mMyDrawView.getDetectType(), ebikeLists);
					}
				}
				break;
		}
		// The scale is stored whether or not a shape was drawn. Type 2 with scale text "35" leaves
		// mTargetMap holding 2 mapped to 35.
		if (mTargetMap.get(mMyDrawView.getDetectType()) != null){
			mTargetMap.replace(mMyDrawView.getDetectType(), Integer.valueOf(scaleString));
		}else {
			mTargetMap.put(mMyDrawView.getDetectType(), Integer.valueOf(scaleString));
		}
		
		return true;
	}
	
	/**
	 * Writes every pending shape and scale into the owning activity's parameter object. The owning
	 * activity must already hold an object for mCurChannel, and its list must have an element at
	 * index key minus 1 for each pending key: type 1 goes to index 0 and type 4 to index 3.
	 */
	public void save(){
		switch (mFromSome){
			case SmartUtils.From_DetectRegion:
				DetectRegionParam2 detectRegionParam = DetectRegionActivity2.mDetectRegionMap.get(mCurChannel);
				DetectRegionParam2.DataBean detectRegionParamData = detectRegionParam.getData();
				List<DetectRegionParam2.DataBean.AreaDetParamBean> detectRegionParamAreaDetParam = detectRegionParamData.getAreaDetParam();
				
				// Only types whose drawing was non-empty at getMap time are in this map, so a type
				// committed with an empty drawing keeps its previously stored points.
				for (Map.Entry<Integer, List<List<Float>>> entry : mCountWireMap.entrySet()) {
					LogUtils.e("========"+entry.getKey()+"==--"+entry.getValue());
					detectRegionParamAreaDetParam.get(entry.getKey()-1).setCounterPoint(entry.getValue());
				}
				for (Map.Entry<Integer, Integer> entry : mTargetMap.entrySet()) {
					detectRegionParamAreaDetParam.get(entry.getKey()-1).setScale(entry.getValue());
				}
				detectRegionParamData.setAreaDetParam(detectRegionParamAreaDetParam);
				detectRegionParam.setData(detectRegionParamData);
				// ConcurrentHashMap.replace only acts when the channel key is present. Here it
				// puts back the same object that was fetched and changed in place above.
				DetectRegionActivity2.mDetectRegionMap.replace(mCurChannel, detectRegionParam);
				break;
			case SmartUtils.From_CounterWire:
				CountWireParam2 countWireParam = CounterWireActivity2.mCountWireMap.get(mCurChannel);
				CountWireParam2.DataBean countWireData = countWireParam.getData();
				List<CountWireParam2.DataBean.CounterParaBean> countWirePara = countWireData.getCounterPara();
				for (Map.Entry<Integer, List<List<Float>>> entry : mCountWireMap.entrySet()) {
					LogUtils.e("========"+entry.getKey()+"==--"+entry.getValue());
					countWirePara.get(entry.getKey()-1).setCounterPoint(entry.getValue());
				}
				for (Map.Entry<Integer, Integer> entry : mTargetMap.entrySet()) {
					countWirePara.get(entry.getKey()-1).setScale(entry.getValue());
				}
				countWireData.setCounterPara(countWirePara);
				countWireParam.setData(countWireData);
				CounterWireActivity2.mCountWireMap.replace(mCurChannel, countWireParam);
				break;
			case SmartUtils.From_Retrograde:
				RetrogradeParam2 retrogradeParam = RetrogradeActivity2.mRetrogradeMap.get(mCurChannel);
				RetrogradeParam2.DataBean retrogradeData = retrogradeParam.getData();
				List<RetrogradeParam2.DataBean.RetrogradeDetParamBean> retrogradeDetParam = retrogradeData.getRetrogradeDetParam();
				for (Map.Entry<Integer, List<List<Float>>> entry : mCountWireMap.entrySet()) {
					LogUtils.e("========"+entry.getKey()+"==--"+entry.getValue());
					retrogradeDetParam.get(entry.getKey()-1).setCounterPoint(entry.getValue());
				}
				for (Map.Entry<Integer, Integer> entry : mTargetMap.entrySet()) {
					retrogradeDetParam.get(entry.getKey()-1).setScale(entry.getValue());
				}
				retrogradeData.setRetrogradeDetParam(retrogradeDetParam);
				retrogradeParam.setData(retrogradeData);
				RetrogradeActivity2.mRetrogradeMap.replace(mCurChannel, retrogradeParam);
				break;
			case SmartUtils.From_DetectAbsent:
				DetectAbsentParam2 detectAbsentParam = DetectAbsentActivity2.mDetectAbsentMap.get(mCurChannel);
				DetectAbsentParam2.DataBean detectAbsentData = detectAbsentParam.getData();
				List<DetectAbsentParam2.DataBean.AbsentDetParamBean> detectAbsentParamAbsentDetParam = detectAbsentData.getAbsentDetParam();
				for (Map.Entry<Integer, List<List<Float>>> entry : mCountWireMap.entrySet()) {
					LogUtils.e("========"+entry.getKey()+"==--"+entry.getValue());
					detectAbsentParamAbsentDetParam.get(entry.getKey()-1).setCounterPoint(entry.getValue());
				}
				for (Map.Entry<Integer, Integer> entry : mTargetMap.entrySet()) {
					detectAbsentParamAbsentDetParam.get(entry.getKey()-1).setScale(entry.getValue());
				}
				detectAbsentData.setAbsentDetParam(detectAbsentParamAbsentDetParam);
				detectAbsentParam.setData(detectAbsentData);
				DetectAbsentActivity2.mDetectAbsentMap.replace(mCurChannel, detectAbsentParam);
				break;
			case SmartUtils.From_Ebike:
				// Ebike keeps one parameter object, not one per channel, and stores points as
				// integers, so each shape is converted before it is written.
				EbikeParam ebikeParam = EBikeActivity.mEbikeParam;
				List<EbikeParam.DetectParamBean> detectParamParam = ebikeParam.getDetectParam();
				for (Map.Entry<Integer, List<List<Float>>> entry : mCountWireMap.entrySet()) {
					LogUtils.e("========"+entry.getKey()+"==--"+entry.getValue());
					List<List<Float>> floatLists = entry.getValue();
					List<List<Integer>> integerList = new ArrayList<>();
					for (int i = 0; i < floatLists.size(); i++) {
						List<Float> floatList = floatLists.get(i);
						List<Integer> intList = new ArrayList<>();
						for (int j = 0; j < floatList.size(); j++) {
							// The cast truncates toward zero: 12.7 becomes 12 and -3.9 becomes -3.
							intList.add((int)floatList.get(j).floatValue());
						}
						// Inserting at index i into a list of size i appends, so the point order
						// is kept.
						integerList.add(i, intList);
					}
					detectParamParam.get(entry.getKey()-1).setCounterPoint(integerList);
				}
				for (Map.Entry<Integer, Integer> entry : mTargetMap.entrySet()) {
					detectParamParam.get(entry.getKey()-1).setScale(entry.getValue());
				}
				ebikeParam.setDetectParam(detectParamParam);
				break;
		}
	}
	
	/**
	 * Resets the current detect type in the owning activity's parameter object at once, bypassing
	 * the pending maps. Placeholder shapes hold one point for region, absent and ebike, four for
	 * counter wire and three for retrograde. PointNum is set to 0 only for region and counter
	 * wire.
	 */
	public void remove(){
		switch (mFromSome){
			case SmartUtils.From_DetectRegion:
				DetectRegionParam2 detectRegionParam = DetectRegionActivity2.mDetectRegionMap.get(mCurChannel);
				DetectRegionParam2.DataBean detectRegionParamData = detectRegionParam.getData();
				List<DetectRegionParam2.DataBean.AreaDetParamBean> detectRegionParamAreaDetParam = detectRegionParamData.getAreaDetParam();
				List<List<Float>> detectRegionFloatList =  new ArrayList<>();
				List<Float> detectRegionFloatList1 = new ArrayList<>();
				detectRegionFloatList1.add(0f);
				detectRegionFloatList1.add(20f);
				detectRegionFloatList.add(detectRegionFloatList1);
				detectRegionParamAreaDetParam.get(mMyDrawView.getDetectType()-1).setCounterPoint(detectRegionFloatList);
				detectRegionParamAreaDetParam.get(mMyDrawView.getDetectType()-1).setPointNum(0);
				detectRegionParamData.setAreaDetParam(detectRegionParamAreaDetParam);
				detectRegionParam.setData(detectRegionParamData);
				DetectRegionActivity2.mDetectRegionMap.replace(mCurChannel, detectRegionParam);
				break;
			case SmartUtils.From_CounterWire:
				// Counter wire's placeholder has four points: (0,20) first and three (0,0)
				// entries.
				CountWireParam2 countWireParam = CounterWireActivity2.mCountWireMap.get(mCurChannel);
				CountWireParam2.DataBean countWireData = countWireParam.getData();
				List<CountWireParam2.DataBean.CounterParaBean> countWirePara = countWireData.getCounterPara();
				List<List<Float>> countWireFloatLists =  new ArrayList<>();
				List<Float> countWireFloatList1 = new ArrayList<>();
				countWireFloatList1.add(0f);
				countWireFloatList1.add(20f);
				List<Float> countWireFloatList2 = new ArrayList<>();
				countWireFloatList2.add(0f);
				countWireFloatList2.add(0f);
				List<Float> countWireFloatList3 = new ArrayList<>();
				countWireFloatList3.add(0f);
				countWireFloatList3.add(0f);
				List<Float> countWireFloatList4 = new ArrayList<>();
				countWireFloatList4.add(0f);
				countWireFloatList4.add(0f);
				countWireFloatLists.add(countWireFloatList1);
				countWireFloatLists.add(countWireFloatList2);
				countWireFloatLists.add(countWireFloatList3);
				countWireFloatLists.add(countWireFloatList4);
				countWirePara.get(mMyDrawView.getDetectType()-1).setCounterPoint(countWireFloatLists);
				countWirePara.get(mMyDrawView.getDetectType()-1).setPointNum(0);
				countWireData.setCounterPara(countWirePara);
				countWireParam.setData(countWireData);
				CounterWireActivity2.mCountWireMap.replace(mCurChannel, countWireParam);
				break;
			case SmartUtils.From_Retrograde:
				// Retrograde's placeholder has three points: (0,20) then two (0,0) entries; its
				// point count is left unchanged.
				RetrogradeParam2 retrogradeParam = RetrogradeActivity2.mRetrogradeMap.get(mCurChannel);
				RetrogradeParam2.DataBean retrogradeData = retrogradeParam.getData();
				List<RetrogradeParam2.DataBean.RetrogradeDetParamBean> retrogradeDetParam = retrogradeData.getRetrogradeDetParam();
				List<List<Float>> retrogradeFloatLists =  new ArrayList<>();
				List<Float> retrogradeFloatList1 = new ArrayList<>();
				retrogradeFloatList1.add(0f);
				retrogradeFloatList1.add(20f);
				List<Float> retrogradeFloatList2 = new ArrayList<>();
				retrogradeFloatList2.add(0f);
				retrogradeFloatList2.add(0f);
				List<Float> retrogradeFloatList3 = new ArrayList<>();
				retrogradeFloatList3.add(0f);
				retrogradeFloatList3.add(0f);
				retrogradeFloatLists.add(retrogradeFloatList1);
				retrogradeFloatLists.add(retrogradeFloatList2);
				retrogradeFloatLists.add(retrogradeFloatList3);
				retrogradeDetParam.get(mMyDrawView.getDetectType()-1).setCounterPoint(retrogradeFloatLists);
				retrogradeData.setRetrogradeDetParam(retrogradeDetParam);
				retrogradeParam.setData(retrogradeData);
				RetrogradeActivity2.mRetrogradeMap.replace(mCurChannel, retrogradeParam);
				break;
			case SmartUtils.From_DetectAbsent:
				DetectAbsentParam2 detectAbsentParam = DetectAbsentActivity2.mDetectAbsentMap.get(mCurChannel);
				DetectAbsentParam2.DataBean detectAbsentData = detectAbsentParam.getData();
				List<DetectAbsentParam2.DataBean.AbsentDetParamBean> detectAbsentParamAbsentDetParam = detectAbsentData.getAbsentDetParam();
				List<List<Float>> detectAbsentFloatLists =  new ArrayList<>();
				List<Float> detectAbsentFloatList1 = new ArrayList<>();
				detectAbsentFloatList1.add(0f);
				detectAbsentFloatList1.add(20f);
				detectAbsentFloatLists.add(detectAbsentFloatList1);
				detectAbsentParamAbsentDetParam.get(mMyDrawView.getDetectType()-1).setCounterPoint(detectAbsentFloatLists);
				detectAbsentData.setAbsentDetParam(detectAbsentParamAbsentDetParam);
				detectAbsentParam.setData(detectAbsentData);
				DetectAbsentActivity2.mDetectAbsentMap.replace(mCurChannel, detectAbsentParam);
				break;
			case SmartUtils.From_Ebike:
				// Ebike's placeholder is a single integer pair (0,20), written to the shared
				// EBikeActivity object with no per-channel lookup.
				EbikeParam ebikeParam = EBikeActivity.mEbikeParam;
				List<EbikeParam.DetectParamBean> detectParamParam = ebikeParam.getDetectParam();
				List<List<Integer>> ebikeLists = new ArrayList<>();
				List<Integer> ebikeList1 = new ArrayList<>();
				ebikeList1.add(0);
				ebikeList1.add(20);
				ebikeLists.add(ebikeList1);
				detectParamParam.get(mMyDrawView.getDetectType()-1).setCounterPoint(ebikeLists);
				ebikeParam.setDetectParam(detectParamParam);
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Switches the visible control set and resizes the video area and the draw view to match.
		// Because only one set is visible at a time, getMap and the handler read the fields of the
		// current orientation.
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			LogUtils.i("Change Portrait");
			mLandLayout.setVisibility(View.GONE);
			mPorLayout.setVisibility(View.VISIBLE);
			
			ViewGroup.LayoutParams lyParams = mViewLayout.getLayoutParams();
			lyParams.width = ScreenUtil.getSrceenWidth(this);
			// Portrait uses a fixed 900 px tall area at full screen width, and the draw view gets
			// the same size.
			lyParams.height = 900;
			mViewLayout.setLayoutParams(lyParams);
			
			mMyDrawView.setWH(ScreenUtil.getSrceenWidth(this),900);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LogUtils.i("Change Landscape");
			mLandLayout.setVisibility(View.VISIBLE);
			mPorLayout.setVisibility(View.GONE);
			
			ViewGroup.LayoutParams lyParams = mViewLayout.getLayoutParams();
			lyParams.width = ScreenUtil.getSrceenWidth(this);
			lyParams.height = ScreenUtil.getSrceenHeight(this) - 150;
			mViewLayout.setLayoutParams(lyParams);
			
			// Landscape on a 1920x1080 screen gives a 1920x930 area and a 1536x930 draw view,
			// since the draw view takes four fifths of the width.
			mMyDrawView.setWH(ScreenUtil.getSrceenWidth(this) * 4 / 5,ScreenUtil.getSrceenHeight(this) - 150);
		}
	}

	@Override
	public void onClick(View v) {
		// Recomputed on every click from the current screen size; only popWidth is passed to a
		// popup.
		int popWidth = ScreenUtil.getSrceenWidth(this)/3;
		int popHeight = ScreenUtil.getSrceenHeightv2(this)/3;
		switch (v.getId()){
			case R.id.zonesetting_back:
				finish();
				break;
			case R.id.zonesetting_save:
				// Save finishes only after getMap accepts the scale; an invalid scale shows a
				// toast and keeps the screen open with nothing written.
				if (!getMap()){
					AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_targetthan));
					return;
				}
				save();
				// Only the ebike mode returns RESULT_OK; the other modes finish with no result
				// set.
				if (mFromSome == SmartUtils.From_Ebike){
					setResult(RESULT_OK);
					finish();
				}else {
					finish();
				}
				break;
			case R.id.zonesetting_et1:
				// Clearing lets the user type a new number; the watcher ignores the empty text, so
				// the draw view keeps its old scale meanwhile.
				mScaleEditText.setText("");
				break;
			case R.id.zonesetting_et1_land:
				mScaleEditText4Land.setText("");
				break;
			case R.id.zonesetting_ly1:
				// The current type is committed and saved before the list opens, so switching
				// types does not lose its drawing. An invalid scale blocks switching altogether.
				if (!getMap()){
					AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_targetthan));
					return;
				}
				save();
				List<String> detectStrs = new ArrayList<>();
				// Offers "1" to "4", the detect types that map to list indices 0 to 3 in save and
				// remove.
				for (int i = 1; i < 5; i++){
					detectStrs.add("" + i);
				}
				// The list is one third of the screen width wide; the chosen item comes back
				// through mZonesettingHandler as MSG_SET_DETECT under SET_DETECT.
				Popup4PortraitUtil.initCommonListWindow(
						ZonesettingActivity2.this,
						mZonesettingHandler,
						detectStrs,
						popWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						SET_DETECT,
						MSG_SET_DETECT,
						R.string.smart_string_nondetectionzone,
						mDetectTextView.getText().toString().trim()
				);
				break;
			case R.id.zonesetting_ly1_land:
				if (!getMap()){
					AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_targetthan));
					return;
				}
				save();
				List<String> detectStrs1 = new ArrayList<>();
				for (int i = 1; i < 5; i++){
					detectStrs1.add("" + i);
				}
				Popup4PortraitUtil.initCommonListWindow(
						ZonesettingActivity2.this,
						mZonesettingHandler,
						detectStrs1,
						ScreenUtil.getSrceenWidth(this)/5,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						SET_DETECT,
						MSG_SET_DETECT,
						R.string.smart_string_nondetectionzone,
						mDetectTextView4Land.getText().toString().trim()
				);
				break;
			case R.id.zonesetting_ly2:
				mMyDrawView.startDraw();
				break;
			case R.id.zonesetting_ly2_land:
				mMyDrawView.startDraw();
				break;
			case R.id.zonesetting_ly3:
				// The view is cleared first, then remove writes the placeholder for the current
				// type straight into the shared parameters, so the reset holds even if the user
				// leaves without saving.
				mMyDrawView.onClear();
				remove();
				break;
			case R.id.zonesetting_ly3_land:
				mMyDrawView.onClear();
				remove();
				break;
			case R.id.zonesetting_ly4:
				// In counter-wire mode A and B are swapped both in the draw view and directly in
				// the stored counter points of the current type. The stored swap takes effect
				// without pressing save.
				if (mFromSome == SmartUtils.From_CounterWire){
					mMyDrawView.exchangeAB();
					CountWireParam2 countWireParam = CounterWireActivity2.mCountWireMap.get(mCurChannel);
					CountWireParam2.DataBean countWireData = countWireParam.getData();
					List<CountWireParam2.DataBean.CounterParaBean> countWirePara = countWireData.getCounterPara();
					if (countWirePara != null && countWirePara.size() > 0){
						CountWireParam2.DataBean.CounterParaBean mCurCountWireParaBean = countWirePara.get(mMyDrawView.getDetectType() - 1);
						List<List<Float>> mCounterPoint = mCurCountWireParaBean.getCounterPoint();
						List<Float> cPoint1 = new ArrayList<>();
						List<Float> cPoint2 = new ArrayList<>();
						// swap the A and B points (indices 1 and 2)
						for (int i = 0; i < mCounterPoint.size(); i++) {
							if (i == 1) {
								cPoint2.addAll(mCounterPoint.get(i));
							}
							if (i == 2) {
								cPoint1.addAll(mCounterPoint.get(i));
							}
						}
						// A list [p0, A, B, p3] becomes [p0, B, A, p3]. The size checks keep each
						// set within the list's range.
						if (mCounterPoint.size() > 1){
							mCounterPoint.set(1, cPoint1);
						}
						if (mCounterPoint.size() > 2){
							mCounterPoint.set(2, cPoint2);
						}
						
						mCurCountWireParaBean.setCounterPoint(mCounterPoint);
						countWirePara.set(mMyDrawView.getDetectType() - 1, mCurCountWireParaBean);
					}
					countWireData.setCounterPara(countWirePara);
					countWireParam.setData(countWireData);
					CounterWireActivity2.mCountWireMap.replace(mCurChannel, countWireParam);
				}else {
					// In every other mode this button closes the line being drawn instead.
					mMyDrawView.closeLine();
				}
				break;
			case R.id.zonesetting_ly4_land:
				// Landscape copy of the portrait control button, with the same swap or close-line
				// behaviour.
				if (mFromSome == SmartUtils.From_CounterWire){
					mMyDrawView.exchangeAB();
					CountWireParam2 countWireParam = CounterWireActivity2.mCountWireMap.get(mCurChannel);
					CountWireParam2.DataBean countWireData = countWireParam.getData();
					List<CountWireParam2.DataBean.CounterParaBean> countWirePara = countWireData.getCounterPara();
					if (countWirePara != null && countWirePara.size() > 0){
						CountWireParam2.DataBean.CounterParaBean mCurCountWireParaBean = countWirePara.get(mMyDrawView.getDetectType() - 1);
						List<List<Float>> mCounterPoint = mCurCountWireParaBean.getCounterPoint();
						List<Float> cPoint1 = new ArrayList<>();
						List<Float> cPoint2 = new ArrayList<>();
						// swap the A and B points (indices 1 and 2)
						for (int i = 0; i < mCounterPoint.size(); i++) {
							if (i == 1) {
								cPoint2.addAll(mCounterPoint.get(i));
							}
							if (i == 2) {
								cPoint1.addAll(mCounterPoint.get(i));
							}
						}
						if (mCounterPoint.size() > 1){
							mCounterPoint.set(1, cPoint1);
						}
						if (mCounterPoint.size() > 2){
							mCounterPoint.set(2, cPoint2);
						}
						
						mCurCountWireParaBean.setCounterPoint(mCounterPoint);
						countWirePara.set(mMyDrawView.getDetectType() - 1, mCurCountWireParaBean);
					}
					countWireData.setCounterPara(countWirePara);
					countWireParam.setData(countWireData);
					CounterWireActivity2.mCountWireMap.replace(mCurChannel, countWireParam);
				}else {
					mMyDrawView.closeLine();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Receives the detect type picked in the popup and switches the screen to it. As an inner
	 * class it reads the activity's fields directly.
	 */
	public class ZonesettingHandler extends Handler {
		public final WeakReference<ZonesettingActivity2> zonesettingActivity;
		public ZonesettingHandler(ZonesettingActivity2 ZonesettingActivity) {
			this.zonesettingActivity = new WeakReference<>(ZonesettingActivity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case MSG_SET_DETECT:
					Bundle backBundle = msg.getData();
					mDetectTextView.setText(backBundle.getString(SET_DETECT));
					mDetectTextView4Land.setText(backBundle.getString(SET_DETECT));
					// Drawing stops and the in-progress points are dropped before the new type's
					// stored shapes load, so a half-drawn shape of the old type does not carry
					// over.
					mMyDrawView.setDetectType(Integer.valueOf(mDetectTextView.getText().toString()));
					mMyDrawView.mStartDrawFlag = false;
					mMyDrawView.mPointLists.clear();
					// Reloads the stored shapes and the scale of the newly chosen type from the
					// owning activity, refilling both scale fields as init does.
					switch (mFromSome){
						case SmartUtils.From_DetectRegion:
							mMyDrawView.setPointMap(DetectRegionActivity2.getPointMap());
							mScaleEditText.setText("" + String.valueOf(DetectRegionActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
							mScaleEditText4Land.setText("" + String.valueOf(DetectRegionActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
							break;
						case SmartUtils.From_CounterWire:
							mMyDrawView.setRMap(CounterWireActivity2.getRMap());
							mMyDrawView.setPointMap(CounterWireActivity2.getPointMap());
							mMyDrawView.setPointABMap(CounterWireActivity2.getPointAB());
							mScaleEditText.setText("" + String.valueOf(CounterWireActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
							mScaleEditText4Land.setText("" + String.valueOf(CounterWireActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
							break;
						case SmartUtils.From_Retrograde:
							mMyDrawView.setPointMap(RetrogradeActivity2.getPointMap());
							mMyDrawView.setPointABMap(RetrogradeActivity2.getPointAB());
							mScaleEditText.setText("" + String.valueOf(RetrogradeActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
							mScaleEditText4Land.setText("" + String.valueOf(RetrogradeActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
							break;
						case SmartUtils.From_DetectAbsent:
							mMyDrawView.setPointMap(DetectAbsentActivity2.getPointMap());
							mScaleEditText.setText("" + String.valueOf(DetectAbsentActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
							mScaleEditText4Land.setText("" + String.valueOf(DetectAbsentActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
							break;
						case SmartUtils.From_Ebike:
							mMyDrawView.setPointMap(EBikeActivity.getPointMap());
							mScaleEditText.setText("" + String.valueOf(EBikeActivity.getScaleMap().get(mMyDrawView.getDetectType())));
							mScaleEditText4Land.setText("" + String.valueOf(EBikeActivity.getScaleMap().get(mMyDrawView.getDetectType())));
							break;
					}
					
					String scaleString = "";
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						scaleString = mScaleEditText.getText().toString();
					} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						scaleString = mScaleEditText4Land.getText().toString();
					}
					// An empty field becomes 0 before parsing, so the draw view's scale is reset
					// rather than left from the previous type.
					if (TextUtils.isEmpty(scaleString)){
						scaleString = "0";
					}
					mMyDrawView.setScaleNum(Integer.valueOf(scaleString));
					break;
			}
		}
	}
	
	/**
	 * Requests live stream data for one channel from the device whose login info is keyed by
	 * DeviceUid. Returns true only when CloudEyeAPI.RealPlay returns 1.
	 */
	public boolean startRealPlay(long identification, int chnid, int stream, int screenScaleIdx, boolean enableAudio, String DeviceUid){
		DeviceLoginInfo mDeviceInfo = null;
		Gson gson = new Gson();
		// The shared login map is read under its own lock. The device type it holds is copied into
		// the app-wide CloudEyeAPP.mDevType before the stream starts.
		synchronized (CloudEyeAPP.mLoginMap) {
			mDeviceInfo = CloudEyeAPP.mLoginMap.get(DeviceUid);
			if (mDeviceInfo != null) {
				CloudEyeAPP.mDevType = mDeviceInfo.getDevType();
			}
		}
		
		int[] seqno = new int[1];
		RealPlayParam loginParam = new RealPlayParam();
		// 设置打开的码流索引
		loginParam.setChannel(chnid);
		loginParam.setStreamType(stream);
		// 获取jsonString
		String jsonstr = gson.toJson(loginParam);
		
		// seqno is a one-element array that RealPlay fills as an output value.
		int iRet = CloudEyeAPI.RealPlay(identification, jsonstr, seqno);
		
		if (iRet == 1) {
			RequestParam realPlayRequestParam = new RequestParam();
			// The scale index goes into the upper 16 bits and 1 into the lowest bit: index 1 gives
			// 0x00010001, which is 65537.
			int opt = ((screenScaleIdx & 0xffff) << 16) | 0x01;
			realPlayRequestParam.setOpt(opt);
			realPlayRequestParam.setChannel(chnid);
			realPlayRequestParam.setStreamType(stream);
			realPlayRequestParam.setSeqno(seqno[0]);
			realPlayRequestParam.setCtrlCmd(0);
			realPlayRequestParam.setCtrlParam(0);
			realPlayRequestParam.setScreenStatus(0);
			realPlayRequestParam.setTime(0);
			realPlayRequestParam.setAudioFlag(enableAudio);
			realPlayRequestParam.setUid(DeviceUid);
			String seqStr = String.valueOf(seqno[0]);
			return true;
		}else{
			LogUtils.e(AppUtil.getTopStackInfo() + "=RealPlay failed=]["  + "][" + chnid + "][" + stream);
			
			Reconnect4RealPlayParam reconnect4RealPlayParam = new Reconnect4RealPlayParam();
			// 设置打开的码流索引
			reconnect4RealPlayParam.setChannel(chnid);
			reconnect4RealPlayParam.setStreamType(stream);
			reconnect4RealPlayParam.setAudioFlag(enableAudio);
			reconnect4RealPlayParam.setSrceenModel(getResources().getConfiguration().orientation);
			reconnect4RealPlayParam.setDevUid(DeviceUid);
			
			return false;
		}
		
	}
	
	/**
	 * Asks the SDK to stop one channel and stream and returns true when StopRealPlay returns 1.
	 */
	public boolean stopRealPlay(long identification, int chnid, int stream) {
		int[] seqno = new int[1];
		Gson gson = new Gson();
		RealPlayParam loginParam = new RealPlayParam();
		// 设置打开的码流索引
		loginParam.setChannel(chnid);
		loginParam.setStreamType(stream);
		// 获取jsonString
		String jsonString = gson.toJson(loginParam);
		int iRet = CloudEyeAPI.StopRealPlay(identification, jsonString, seqno);
		if (iRet == 1) {
			return true;
		}else{
			synchronized (CloudEyeAPP.mStopRealPlayList) {
				// A failed stop is recorded in the shared list as "userId&channel&stream" under
				// the list's lock; user 5, channel 1, stream 2 gives "5&1&2".
				CloudEyeAPP.mStopRealPlayList.add(identification + "&" + chnid + "&" + stream);
			}
			LogUtils.e(AppUtil.getTopStackInfo() + "=StopRealPlay failed=][" + "][" + chnid + "][" + stream);
		}
		return false;
	}
	
	/**
	 * Reads the main type as a short at header offset 2 and the subtype as a short at offset 5,
	 * then wraps the header and body in a RealPlayPacket.
	 */
	public int StreamDataCallBack(long identification, byte[] head, int infoLen, byte[] data, int dataSize, Object hWnd) {
		
		int version = DataConvertUtil.byteArray2Short(head, 0);
		int mainType = DataConvertUtil.byteArray2Short(head, 2);
		int subType = DataConvertUtil.byteArray2Short(head, 5);
		int id = DataConvertUtil.byteArray2Int(data, 8);
		int seqno = DataConvertUtil.byteArray2Int(head, 7);
		RealPlayPacket streamData = new RealPlayPacket();
		streamData.setHeader(head, infoLen);
		streamData.setBody(data, dataSize);
		
		// Only packets with main type 1 and a subtype outside 7 to 12 go to the player; all other
		// packets are dropped and 0 is returned.
		if (mainType == 1){
			if (subType != 7 && /* audio小包 */
			subType != 8 && /* audio大包1 */
			subType != 9 && /* audio大包2 */
			subType != 10 && /* audio大包3 */
			subType != 11 && /* audio大包4 */
			subType != 12){
				// Returns 1 when the player refuses the packet and 0 in every other case.
				if(!mVideoPlayUtil.inputPacket(streamData)){
					return 1;
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * Starts the player's decoder thread; onResume calls it before the stream is requested.
	 */
	public void startDecoderThread() {
		LogUtils.i("startDecoderThread begin");
		mVideoPlayUtil.startThread();
		LogUtils.i("startDecoderThread end");
	}
	
	/**
	 * Stops the player's decoder thread; onPause calls it before the stream is stopped.
	 */
	public void stopDecoderThread() {
		LogUtils.i("stopDecoderThread begin");
		mVideoPlayUtil.stopThread();
		LogUtils.i("stopDecoderThread end");
	}
	
}
