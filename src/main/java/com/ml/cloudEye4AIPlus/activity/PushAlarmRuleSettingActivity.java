/*
 * Lets the user choose which alarm kinds are pushed for one device. Most kinds are a list of
 * [position, flag] pairs, each shown as a checkbox that is checked only when every pair has flag
 * 1; three kinds are single 0/1 flags. onCreate clears the app-wide map, loads the device's stored
 * JSON rule record with Gson, and puts each list into the map under a numeric kind key. Checkbox
 * clicks, and row dialogs that get the list, its key and mHandler, change those lists; handler
 * messages with what 773 re-read a key and refresh its checkbox. Saving rebuilds the record from
 * the map and the three flag checkboxes, writes it back, then runs the app's subscription calls.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.adapter.PushAlarmRuleSettingAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.PushAlarmRuleParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Every list kind appears as a checkbox, a row layout, a list field, a click handler, an update
 * method, a handler case and a save line, all tied by one map key. Adding or renumbering a kind
 * means using the same key in every one of those places.
 */
public class PushAlarmRuleSettingActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Shows the device name from the DevName extra; it keeps its layout text when no name was
	 * passed.
	 */
	TextView mTitleTextView = null;
	
	ImageView mBackImageView = null;
	/**
	 * Tapping it writes the edited rules and runs the subscription calls, but only when the device
	 * has a nonzero client handle.
	 */
	ImageView mSaveImageView = null;
	
	/**
	 * A list kind's checkbox is checked only when every pair in its list has flag 1. Clicking it
	 * writes the new flag into every pair at once, so a mixed list becomes uniform.
	 */
	CheckBox mVideoMotionCheckBox = null;
	CheckBox mAlarmInCheckBox = null;
	CheckBox mVideoLostCheckBox = null;
	CheckBox mVideoMaskCheckBox = null;
	CheckBox mDiskFullCheckBox = null;
	CheckBox mDiskErrorCheckBox = null;
	/**
	 * These three kinds are single 0/1 ints in the body, not lists. No listener is set on them
	 * here, so their state matters only when save reads isChecked.
	 */
	CheckBox mIllegeaccessCheckBox = null;
	CheckBox mNetDisconnectCheckBox = null;
	CheckBox mIPconflictCheckBox = null;
	CheckBox mBodyInDuctionCheckBox = null;
	CheckBox mMediaDisconnectCheckBox = null;
	CheckBox mCountWireCheckBox = null;
	CheckBox mDetectWireCheckBox = null;
	CheckBox mDetectRegionCheckBox = null;
	CheckBox mObjectRegionCheckBox = null;
	CheckBox mSoundAlarmCheckBox = null;
	CheckBox mPlatedetectAlarmCheckBox = null;
    CheckBox mFacedetectAlarmCheckBox = null;
    CheckBox mFireDetectAlarmCheckBox = null;
	CheckBox mVideoDiagonseColorCheckBox = null;
	CheckBox mVideoDiagonseBrightCheckBox = null;
	CheckBox mVideoDiagonseBlurCheckBox = null;
	CheckBox mVideoDiagonseDarkCheckBox = null;
	CheckBox mVideoDiagonseVILostCheckBox = null;
	CheckBox mMotionDetectCheckBox = null;
	CheckBox mTempHighCheckBox = null;
    CheckBox mTempLowCheckBox = null;
    CheckBox mRetrogradeCheckBox = null;
    CheckBox mAbsentCheckBox = null;
    CheckBox mMaskCheckBox = null;
    CheckBox mEbikeCheckBox = null;
	
	/**
	 * Row layouts pair with checkboxes by suffix number. onClick opens the per-entry dialog for a
	 * row only when the matching list is non-null and non-empty.
	 */
	LinearLayout mVideoMotionLinearLayout = null;
	LinearLayout mAlarmInLinearLayout = null;
	LinearLayout mVideoLostLinearLayout = null;
	LinearLayout mVideoMaskLinearLayout = null;
	LinearLayout mDiskFullLinearLayout = null;
	LinearLayout mDiskErrorLinearLayout = null;
	LinearLayout mIllegeaccessLinearLayout = null;
	LinearLayout mNetDisconnectLinearLayout = null;
	LinearLayout mIPconflictLinearLayout = null;
	LinearLayout mBodyInDuctionLinearLayout = null;
	LinearLayout mMediaDisconnectLinearLayout = null;
	LinearLayout mCountWireLinearLayout = null;
	LinearLayout mDetectWireLinearLayout = null;
	LinearLayout mDetectRegionLinearLayout = null;
	LinearLayout mObjectRegionLinearLayout = null;
	LinearLayout mSoundAlarmLinearLayout = null;
	LinearLayout mPlatedetectAlarmLinearLayout = null;
	LinearLayout mFacedetectAlarmLinearLayout = null;
    LinearLayout mFireDetectAlarmLinearLayout = null;
	LinearLayout mVideoDiagonseColorLinearLayout = null;
	LinearLayout mVideoDiagonseBrightLinearLayout = null;
	LinearLayout mVideoDiagonseBlurLinearLayout = null;
	LinearLayout mVideoDiagonseDarkLinearLayout = null;
	LinearLayout mVideoDiagonseVILostLinearLayout = null;
	LinearLayout mMotionDetectLinearLayout = null;
	LinearLayout mTempHighLinearLayout = null;
    LinearLayout mTempLowLinearLayout = null;
    LinearLayout mRetrogradeLinearLayout = null;
    LinearLayout mAbsentLinearLayout = null;
    LinearLayout mMaskLinearLayout = null;
    LinearLayout mEbikeLinearLayout = null;
	
	/**
	 * Uid from the DevUid extra. It selects the rule record that is loaded and overwritten, and it
	 * is passed to every subscription call on save.
	 */
	String mDevUid = null;
	String mDevName = null;
	
	/**
	 * Set only by initPopupWindow. onClick dismisses it, when present, before handling any click.
	 */
	PopupWindow mPopupWindow = null;
	/**
	 * Replaced each time a dialog or popup opens. It receives the same list reference the map
	 * holds, plus the kind key and mHandler.
	 */
	PushAlarmRuleSettingAdapter mPushAlarmRuleSettingAdapter = null;
	
	/**
	 * Built during field initialisation, so the no-argument Handler constructor binds it to the
	 * thread creating the activity. Its messages refresh one checkbox from the shared map.
	 */
	PushAlarmRuleSettingHandler mHandler = new PushAlarmRuleSettingHandler(this);
	
	/**
	 * Each entry's element at index 1 is the flag: 1 counts as enabled, and any other value counts
	 * as disabled. Checkbox handlers rebuild entries as [i+1, flag], so entry 0 becomes [1, flag].
	 * All lists stay null when no uid was passed.
	 */
	List<List<Integer>> mVideoMotionList = null;
	List<List<Integer>> mAlarmInList = null;
	List<List<Integer>> mVideoLostList = null;
	List<List<Integer>> mVideoMaskList = null;
	List<List<Integer>> mDiskFullList = null;
	List<List<Integer>> mDiskErrorList = null;
	
	/**
	 * Map keys are 10 for BodyInDuction and 11 for MediaDisconnect. CountWire through Ebike take
	 * 20 to 39 in declaration order, so MotionDetect is 33 and Ebike is 39.
	 */
	List<List<Integer>> mBodyInDuctionList = null;
	List<List<Integer>> mMediaDisconnectList = null;
	List<List<Integer>> mCountWireList = null;
	List<List<Integer>> mDetectWireList = null;
	List<List<Integer>> mDetectRegionList = null;
	List<List<Integer>> mObjectRegionList = null;
	List<List<Integer>> mSoundAlarmList = null;
	List<List<Integer>> mPlatedetectAlarmList = null;
	List<List<Integer>> mFacedetectAlarmList = null;
    List<List<Integer>> mFireDetectAlarmList = null;
	List<List<Integer>> mVideoDiagonseColorList = null;
	List<List<Integer>> mVideoDiagonseBrightList = null;
	List<List<Integer>> mVideoDiagonseBlurList = null;
	List<List<Integer>> mVideoDiagonseDarkList = null;
	List<List<Integer>> mVideoDiagonseVILostList = null;
	List<List<Integer>> mMotionDetectList = null;
	List<List<Integer>> mTempHighList = null;
    List<List<Integer>> mTempLowList = null;
    List<List<Integer>> mRetrogradeList = null;
    List<List<Integer>> mAbsentList = null;
    List<List<Integer>> mMaskList = null;
    List<List<Integer>> mEbikeList = null;
	
	/**
	 * The order is fixed: clear the map, read the extras, inflate the layout, find the views, load
	 * the rules, attach the checkbox listeners. Loading needs the views because it sets the
	 * checkboxes. setChecked there does not fire click listeners, so loading never rewrites a
	 * list.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent clsIntent = this.getIntent();
		Bundle clsBundle = null;
		if(clsIntent!=null){
			clsBundle = clsIntent.getExtras();
		}
		// The map is shared app-wide, so it is emptied first to drop lists from a device edited
		// earlier. With no uid it stays empty, and save then reads null for every kind.
		synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
			CloudEyeAPP.mPushAlarmRuleMap4Temp.clear();
		}
		// With no extras both strings stay null. The title keeps its layout text and
		// initPushAlarmRule returns at once.
		if(clsBundle!=null){
			mDevUid = clsBundle.getString("DevUid");
			mDevName = clsBundle.getString("DevName");
		}
		setContentView(R.layout.push_set);
		init(mDevName);
		// Must follow init, because the update calls inside it set the checkboxes that init looked
		// up.
		initPushAlarmRule(mDevUid);
		
		// Each call only attaches a click listener; no list changes until the user taps the box.
		initVideoMotionCheckBox();
		initAlarmInCheckBox();
		initVideoLostCheckBox();
		initVideoMaskCheckBox();
		initDiskFullCheckBox();
		initDiskErrorCheckBox();
		
		initBodyInDuctionCheckBox();
		initMediaDisconnectCheckBox();
		initCountWireCheckBox();
		initDetectWireCheckBox();
		initDetectRegionCheckBox();
		initObjectRegionCheckBox();
		initSoundAlarmCheckBox();
		initPlatedetectAlarmCheckBox();
        initFacedetectAlarmCheckBox();
        initFireDetectAlarmCheckBox();
		initVideoDiagonseColorCheckBox();
		initVideoDiagonseBrightCheckBox();
		initVideoDiagonseBlurCheckBox();
		initVideoDiagonseDarkCheckBox();
		initVideoDiagonseVILostCheckBox();
		initMotionDetectCheckBox();
		initTempHighCheckBox();
		initTempLowCheckBox();
        initRetrogradeCheckBox();
        initAbsentCheckBox();
        initMaskCheckBox();
        initEbikeCheckBox();
	}
	
	/**
	 * Binds every view by id and wires the back and save buttons to onClick. Checkbox push_set_cbN
	 * pairs with row push_set_lyN for N from 1 to 31.
	 */
	public void init(String devName){
		mTitleTextView = (TextView)findViewById(R.id.push_set_title);
		
		mBackImageView = (ImageView)findViewById(R.id.push_set_back);
		mSaveImageView = (ImageView)findViewById(R.id.push_set_save);
		
		mVideoMotionCheckBox = (CheckBox)findViewById(R.id.push_set_cb1);
		mAlarmInCheckBox = (CheckBox)findViewById(R.id.push_set_cb2);
		mVideoLostCheckBox = (CheckBox)findViewById(R.id.push_set_cb3);
		mVideoMaskCheckBox = (CheckBox)findViewById(R.id.push_set_cb4);
		mDiskFullCheckBox = (CheckBox)findViewById(R.id.push_set_cb5);
		mDiskErrorCheckBox = (CheckBox)findViewById(R.id.push_set_cb6);
		
		// cb7 to cb9 are the single-flag kinds. cb10 and cb11 use keys 10 and 11. cb12 to cb31 use
		// key N + 8, so cb12 is key 20 and cb31 is key 39.
		mIllegeaccessCheckBox = (CheckBox)findViewById(R.id.push_set_cb7);
		mNetDisconnectCheckBox = (CheckBox)findViewById(R.id.push_set_cb8);
		mIPconflictCheckBox = (CheckBox)findViewById(R.id.push_set_cb9);
		mBodyInDuctionCheckBox = (CheckBox)findViewById(R.id.push_set_cb10);
		mMediaDisconnectCheckBox = (CheckBox)findViewById(R.id.push_set_cb11);
		mCountWireCheckBox = (CheckBox)findViewById(R.id.push_set_cb12);
		mDetectWireCheckBox = (CheckBox)findViewById(R.id.push_set_cb13);
		mDetectRegionCheckBox = (CheckBox)findViewById(R.id.push_set_cb14);
		mObjectRegionCheckBox = (CheckBox)findViewById(R.id.push_set_cb15);
		mSoundAlarmCheckBox = (CheckBox)findViewById(R.id.push_set_cb16);
		mPlatedetectAlarmCheckBox = (CheckBox)findViewById(R.id.push_set_cb17);
		mFacedetectAlarmCheckBox = (CheckBox)findViewById(R.id.push_set_cb18);
        mFireDetectAlarmCheckBox = (CheckBox)findViewById(R.id.push_set_cb19);
		mVideoDiagonseColorCheckBox = (CheckBox)findViewById(R.id.push_set_cb20);
		mVideoDiagonseBrightCheckBox = (CheckBox)findViewById(R.id.push_set_cb21);
		mVideoDiagonseBlurCheckBox = (CheckBox)findViewById(R.id.push_set_cb22);
		mVideoDiagonseDarkCheckBox = (CheckBox)findViewById(R.id.push_set_cb23);
		mVideoDiagonseVILostCheckBox = (CheckBox)findViewById(R.id.push_set_cb24);
		mMotionDetectCheckBox = (CheckBox)findViewById(R.id.push_set_cb25);
		mTempHighCheckBox = (CheckBox)findViewById(R.id.push_set_cb26);
        mTempLowCheckBox = (CheckBox)findViewById(R.id.push_set_cb27);
        mRetrogradeCheckBox = (CheckBox)findViewById(R.id.push_set_cb28);
        mAbsentCheckBox = (CheckBox)findViewById(R.id.push_set_cb29);
        mMaskCheckBox = (CheckBox)findViewById(R.id.push_set_cb30);
        mEbikeCheckBox = (CheckBox)findViewById(R.id.push_set_cb31);
		
		// These are the row ids that onClick switches on to open a kind's dialog. ly7 to ly9 have
		// no case there.
		mVideoMotionLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly1);
		mAlarmInLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly2);
		mVideoLostLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly3);
		mVideoMaskLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly4);
		mDiskFullLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly5);
		mDiskErrorLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly6);
		
		mIllegeaccessLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly7);
		mNetDisconnectLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly8);
		mIPconflictLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly9);
		mBodyInDuctionLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly10);
		mMediaDisconnectLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly11);
		mCountWireLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly12);
		mDetectWireLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly13);
		mDetectRegionLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly14);
		mObjectRegionLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly15);
		mSoundAlarmLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly16);
		mPlatedetectAlarmLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly17);
		mFacedetectAlarmLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly18);
        mFireDetectAlarmLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly19);
		mVideoDiagonseColorLinearLayout  = (LinearLayout)findViewById(R.id.push_set_ly20);
		mVideoDiagonseBrightLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly21);
		mVideoDiagonseBlurLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly22);
		mVideoDiagonseDarkLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly23);
		mVideoDiagonseVILostLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly24);
		mMotionDetectLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly25);
		mTempHighLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly26);
        mTempLowLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly27);
        mRetrogradeLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly28);
        mAbsentLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly29);
        mMaskLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly30);
        mEbikeLinearLayout = (LinearLayout)findViewById(R.id.push_set_ly31);
		
		// Both buttons share the activity's onClick, which also handles the row ids.
		mBackImageView.setOnClickListener(this);
		mSaveImageView.setOnClickListener(this);

	    // A null name leaves the title as inflated.
	    if(devName!=null){
	    	mTitleTextView.setText(devName);
	    }
	}
	
	/**
	 * Reads the device's stored record and parses its content as PushAlarmRuleParam JSON. It keeps
	 * each kind's list in a field, mirrors the lists into the map under their keys, and sets every
	 * checkbox to match. A null uid returns before touching anything, leaving every list null and
	 * every box at its layout state.
	 */
	public void initPushAlarmRule(String strDevUid){
		if(strDevUid==null)
			return;
		Gson clsGson = new Gson();
		// Expects a stored record for this uid whose content parses to a PushAlarmRuleParam with a
		// body, because the body's getters are called with no check.
		PushAlarmRuleParam pushAlarmRuleParam = clsGson.fromJson(CloudEyeAPP.getAlarmRuleDB().getAlarmRuleRecord(strDevUid).getContent(), PushAlarmRuleParam.class);
		PushAlarmRuleParam.BodyBean clsBodyBean = pushAlarmRuleParam.getBody();
		// After this, the field and the map entry are the same list object. Checkbox handlers that
		// set entries in place therefore change what the map holds and what save reads.
		mVideoMotionList = clsBodyBean.getVideoMotion();
		mVideoLostList = clsBodyBean.getVideoLost();
		mVideoMaskList = clsBodyBean.getVideoMask();
		mAlarmInList = clsBodyBean.getAlarmIn();
		mDiskFullList =  clsBodyBean.getDiskFull();
		mDiskErrorList =  clsBodyBean.getDiskError();
		
		mBodyInDuctionList = clsBodyBean.getBodyInDuction();
		mMediaDisconnectList = clsBodyBean.getMediaDisconnect();
		mCountWireList = clsBodyBean.getCountWire();
		mDetectWireList = clsBodyBean.getDetectWire();
		mDetectRegionList = clsBodyBean.getDetectRegion();
		mObjectRegionList = clsBodyBean.getObjectRegion();
		mSoundAlarmList = clsBodyBean.getSoundAlarm();
		mPlatedetectAlarmList = clsBodyBean.getPlatedetectAlarm();
		mFacedetectAlarmList = clsBodyBean.getFacedetectAlarm();
        mFireDetectAlarmList = clsBodyBean.getFireDetectAlarm();
		mVideoDiagonseColorList = clsBodyBean.getVideoDiagonseColor();
		mVideoDiagonseBrightList = clsBodyBean.getVideoDiagonseBright();
		mVideoDiagonseBlurList = clsBodyBean.getVideoDiagonseBlur();
		mVideoDiagonseDarkList = clsBodyBean.getVideoDiagonseDark();
		mVideoDiagonseVILostList = clsBodyBean.getVideoDiagonseVILost();
		mMotionDetectList = clsBodyBean.getMotionDetect();
		mTempHighList = clsBodyBean.getTempHigh();
	    mTempLowList = clsBodyBean.getTempLow();
	    mRetrogradeList = clsBodyBean.getRetrograde();
	    mAbsentList = clsBodyBean.getAbsent();
	    mMaskList = clsBodyBean.getMask();
	    mEbikeList = clsBodyBean.getEbike();
		// the map is keyed by alarm type
		synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
			// Keys 7 to 9 and 12 to 19 are left unused. The handler cases, save and the update
			// methods use this same key set.
			CloudEyeAPP.mPushAlarmRuleMap4Temp.put(1, mVideoMotionList);
			CloudEyeAPP.mPushAlarmRuleMap4Temp.put(2, mAlarmInList);
			CloudEyeAPP.mPushAlarmRuleMap4Temp.put(3, mVideoLostList);
			CloudEyeAPP.mPushAlarmRuleMap4Temp.put(4, mVideoMaskList);
			CloudEyeAPP.mPushAlarmRuleMap4Temp.put(5, mDiskFullList);
			CloudEyeAPP.mPushAlarmRuleMap4Temp.put(6, mDiskErrorList);
			
			CloudEyeAPP.mPushAlarmRuleMap4Temp.put(10, mBodyInDuctionList);
			CloudEyeAPP.mPushAlarmRuleMap4Temp.put(11, mMediaDisconnectList);
			CloudEyeAPP.mPushAlarmRuleMap4Temp.put(20, mCountWireList);
			CloudEyeAPP.mPushAlarmRuleMap4Temp.put(21, mDetectWireList);
			CloudEyeAPP.mPushAlarmRuleMap4Temp.put(22, mDetectRegionList);
			CloudEyeAPP.mPushAlarmRuleMap4Temp.put(23, mObjectRegionList);
			CloudEyeAPP.mPushAlarmRuleMap4Temp.put(24, mSoundAlarmList);
			CloudEyeAPP.mPushAlarmRuleMap4Temp.put(25, mPlatedetectAlarmList);
			CloudEyeAPP.mPushAlarmRuleMap4Temp.put(26, mFacedetectAlarmList);
            CloudEyeAPP.mPushAlarmRuleMap4Temp.put(27, mFireDetectAlarmList);
			CloudEyeAPP.mPushAlarmRuleMap4Temp.put(28, mVideoDiagonseColorList);
			CloudEyeAPP.mPushAlarmRuleMap4Temp.put(29, mVideoDiagonseBrightList);
			CloudEyeAPP.mPushAlarmRuleMap4Temp.put(30, mVideoDiagonseBlurList);
			CloudEyeAPP.mPushAlarmRuleMap4Temp.put(31, mVideoDiagonseDarkList);
			CloudEyeAPP.mPushAlarmRuleMap4Temp.put(32, mVideoDiagonseVILostList);
			CloudEyeAPP.mPushAlarmRuleMap4Temp.put(33, mMotionDetectList);
			CloudEyeAPP.mPushAlarmRuleMap4Temp.put(34, mTempHighList);
	        CloudEyeAPP.mPushAlarmRuleMap4Temp.put(35, mTempLowList);
	        CloudEyeAPP.mPushAlarmRuleMap4Temp.put(36, mRetrogradeList);
	        CloudEyeAPP.mPushAlarmRuleMap4Temp.put(37, mAbsentList);
	        CloudEyeAPP.mPushAlarmRuleMap4Temp.put(38, mMaskList);
	        CloudEyeAPP.mPushAlarmRuleMap4Temp.put(39, mEbikeList);
		}
		// With false, each update reads the field just loaded rather than the map. For example,
		// [[1,1],[2,1]] checks its box and [[1,1],[2,0]] leaves it unchecked.
		updateVideoMotionCheckBox(false);
		updateAlarmInCheckBox(false);
		updateVideoLostCheckBox(false);
		updateVideoMaskCheckBox(false);
		updateDiskFullCheckBox(false);
		updateDiskErrorCheckBox(false);
		updateBodyInDuctionCheckBox(false);
		updateMediaDisconnectCheckBox(false);
		updateCountWireCheckBox(false);
		updateDetectWireCheckBox(false);
		updateDetectRegionCheckBox(false);
		updateObjectRegionCheckBox(false);
		updateSoundAlarmCheckBox(false);
		updatePlatedetectAlarmCheckBox(false);
		updateFacedetectAlarmCheckBox(false);
		updateFireDetectAlarmCheckBox(false);
		updateVideoDiagonseColorCheckBox(false);
		updateVideoDiagonseBrightCheckBox(false);
		updateVideoDiagonseBlurCheckBox(false);
		updateVideoDiagonseDarkCheckBox(false);
		updateVideoDiagonseVILostCheckBox(false);
		updateMotionDetectCheckBox(false);
		updateTempHighCheckBox(false);
		updateTempLowCheckBox(false);
        updateRetrogradeCheckBox(false);
        updateAbsentCheckBox(false);
        updateMaskCheckBox(false);
        updateEbikeCheckBox(false);
		
		// Only a stored 1 checks the box; 0, 2 or any other value unchecks it. Because save writes
		// 1 or 0 from the box, a stored 2 becomes 0 after a load and a save.
		if(clsBodyBean.getIllegeaccess()==1)
			mIllegeaccessCheckBox.setChecked(true);
		else
			mIllegeaccessCheckBox.setChecked(false);
		if(clsBodyBean.getNetDisconnect()==1)
			mNetDisconnectCheckBox.setChecked(true);
		else
			mNetDisconnectCheckBox.setChecked(false);
		if(clsBodyBean.getIPconflict()==1)
			mIPconflictCheckBox.setChecked(true);
		else
			mIPconflictCheckBox.setChecked(false);
	}

	/**
	 * Calls AppUtil.saveLog on every pause, whether or not the rules were saved.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AppUtil.saveLog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
		
	/**
	 * Handles the back and save buttons and the row ids. It first dismisses any popup from
	 * initPopupWindow. For a row whose list is non-null and non-empty, it opens the dialog with
	 * the list, the kind key, a height value and a title string. A row with a null or empty list
	 * does nothing.
	 */
	@Override
	public void onClick(View v) {
		
		// The unit is the ScreenUtil height times 1, divided by 12 and truncated. A height of 1920
		// gives 160, and 2000 gives 166 (2000/12 = 166.67).
		int pupiowayHight = ScreenUtil.getSrceenHeightv2(this) * 1 / 12;
		
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
		}
		
		switch (v.getId()) {
			case R.id.push_set_back:
				finish();
				break;
			// Save path: check the handle, write the record, then run the subscription calls.
			case R.id.push_set_save:
				// A zero handle stops the save. The toast shows, and neither the record nor the
				// subscriptions are touched, so edits stay only in the map.
				long hClient = CloudEyeAPP.getUserId(mDevUid);
				if (hClient == 0) {
					AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
					return;
				}
				
				// The record is written first, so the calls below run after the store has the new
				// JSON.
				save();
				
				// Next come two subscription calls for this uid with arguments 2 then 1, an upload
				// with "2", and subAlarm with the handle, in that order. The success toast
				// follows, and no return value from them is read here.
				CloudEyeAPP.onSubcribeAlarm(2, mDevUid);
				CloudEyeAPP.onSubcribeAlarm(1, mDevUid);
				CloudEyeAPP.uploadDevice("2", mDevUid);
				
				CloudEyeAPP.subAlarm(hClient, mDevUid);
				AppUtil.showToast(getString(R.string.alter_config_succ));
				break;
			// Four height units whatever the list length. For example, 16 entries at a 160 unit
			// pass 640.
			case R.id.push_set_ly1: 
				if(mVideoMotionList!=null&&mVideoMotionList.size()>0)
					initPopupWindow2(this, mVideoMotionList, 1, pupiowayHight*4,R.string.alarm_videomotion_type);
				break;
			case R.id.push_set_ly2: 
				if(mAlarmInList!=null&&mAlarmInList.size()>0){
					// AlarmIn, DiskFull and DiskError size by entry count, capped at four units.
					// With a 160 unit, 2 entries pass 320 and 9 entries pass 640.
					if(mAlarmInList.size()>=4){
						initPopupWindow2(this, mAlarmInList, 2, pupiowayHight*4,R.string.alarm_alarmin_type);
					}else{
						initPopupWindow2(this, mAlarmInList, 2, pupiowayHight*mAlarmInList.size(),R.string.alarm_alarmin_type);
					}
				}
				break;
			case R.id.push_set_ly3:
				if(mVideoLostList!=null&&mVideoLostList.size()>0)
					initPopupWindow2(this, mVideoLostList, 3, pupiowayHight*4,R.string.alarm_videolost_type);
				break;
			case R.id.push_set_ly4: 
				if(mVideoMaskList!=null&&mVideoMaskList.size()>0)
					initPopupWindow2(this, mVideoMaskList, 4, pupiowayHight*4,R.string.alarm_videomask_type);
				break;
			case R.id.push_set_ly5:
				// Same capped sizing as AlarmIn. A single-entry list passes one unit, e.g. 160.
				if(mDiskFullList!=null&&mDiskFullList.size()>0){
					if(mDiskFullList.size()>=4){
						initPopupWindow2(this, mDiskFullList, 5, pupiowayHight*4,R.string.alarm_disk_full_type);
					}else{
						initPopupWindow2(this, mDiskFullList, 5, pupiowayHight*mDiskFullList.size(),R.string.alarm_disk_full_type);
					}
				}
				break;
			case R.id.push_set_ly6:
				// DiskError also caps at four units. Three entries at a 166 unit pass 498.
				if(mDiskErrorList!=null&&mDiskErrorList.size()>0){
					if(mDiskErrorList.size()>=4){
						initPopupWindow2(this, mDiskErrorList, 6, pupiowayHight*4,R.string.alarm_disk_error_type);
					}else{
						initPopupWindow2(this, mDiskErrorList, 6, pupiowayHight*mDiskErrorList.size(),R.string.alarm_disk_error_type);
					}
				}
				break;
			// BodyInDuction opens with key 10. ly7 to ly9 have no case, so their ids fall through
			// the switch untouched.
			case R.id.push_set_ly10: 
				if(mBodyInDuctionList!=null&&mBodyInDuctionList.size()>0)
					initPopupWindow2(this, mBodyInDuctionList, 10, pupiowayHight*4,R.string.alarm_bodyinduction_type);
				break;
			case R.id.push_set_ly11:
				if(mMediaDisconnectList!=null&&mMediaDisconnectList.size()>0)
					initPopupWindow2(this, mMediaDisconnectList, 11, pupiowayHight*4,R.string.alarm_mediadisconnect_type);
				break;
			// From here on the row number and key differ by eight: row 12 opens key 20 and row 31
			// opens key 39. The key passed goes to the adapter together with mHandler.
			case R.id.push_set_ly12:
				if(mCountWireList!=null&&mCountWireList.size()>0)
					initPopupWindow2(this, mCountWireList, 20, pupiowayHight*4,R.string.alarm_ivs_countwire_type);
				break;
			case R.id.push_set_ly13:
				if(mDetectWireList!=null&&mDetectWireList.size()>0)
					initPopupWindow2(this, mDetectWireList, 21, pupiowayHight*4,R.string.alarm_ivs_detectwire_type);
				break;
			case R.id.push_set_ly14:
				if(mDetectRegionList!=null&&mDetectRegionList.size()>0)
					initPopupWindow2(this, mDetectRegionList, 22, pupiowayHight*4,R.string.alarm_ivs_detectregion_type);
				break;
			case R.id.push_set_ly15:
				if(mObjectRegionList!=null&&mObjectRegionList.size()>0)
				    initPopupWindow2(this, mObjectRegionList, 23, pupiowayHight*4,R.string.alarm_ivs_objectregion_type);
				break;
			case R.id.push_set_ly16:
				if(mSoundAlarmList!=null&&mSoundAlarmList.size()>0)
					initPopupWindow2(this, mSoundAlarmList, 24, pupiowayHight*4,R.string.alarm_ivs_soundalarm_type);
				break;
			case R.id.push_set_ly17:
				if(mPlatedetectAlarmList!=null&&mPlatedetectAlarmList.size()>0)
					initPopupWindow2(this, mPlatedetectAlarmList, 25, pupiowayHight*4,R.string.alarm_ivs_platedetectalarm_type);
				break;
			case R.id.push_set_ly18:
				if(mFacedetectAlarmList!=null&&mFacedetectAlarmList.size()>0)
					initPopupWindow2(this, mFacedetectAlarmList, 26, pupiowayHight*4,R.string.alarm_ivs_facedetectalarm_type);
				break;
            // FireDetect row: row 19, key 27, always four units tall.
            case R.id.push_set_ly19:
                if(mFireDetectAlarmList!=null&&mFireDetectAlarmList.size()>0)
                    initPopupWindow2(this, mFireDetectAlarmList, 27, pupiowayHight*4,R.string.alarm_ivs_firedetectalarm_type);
                break;
			case R.id.push_set_ly20:
				if(mVideoDiagonseColorList!=null&&mVideoDiagonseColorList.size()>0)
					initPopupWindow2(this, mVideoDiagonseColorList, 28, pupiowayHight*4,R.string.alarm_ivs_videodiagonsecolor_type);
				break;
			case R.id.push_set_ly21:
				if(mVideoDiagonseBrightList!=null&&mVideoDiagonseBrightList.size()>0)
					initPopupWindow2(this, mVideoDiagonseBrightList, 29, pupiowayHight*4,R.string.alarm_ivs_videodiagonsebright_type);
				break;
			case R.id.push_set_ly22:
				if(mVideoDiagonseBlurList!=null&&mVideoDiagonseBlurList.size()>0)
					initPopupWindow2(this, mVideoDiagonseBlurList, 30, pupiowayHight*4,R.string.alarm_ivs_videodiagonseblur_type);
				break;
			case R.id.push_set_ly23:
				if(mVideoDiagonseDarkList!=null&&mVideoDiagonseDarkList.size()>0)
					initPopupWindow2(this, mVideoDiagonseDarkList, 31, pupiowayHight*4,R.string.alarm_ivs_videodiagonsedark_type);
				break;
			case R.id.push_set_ly24:
				if(mVideoDiagonseVILostList!=null&&mVideoDiagonseVILostList.size()>0)
					initPopupWindow2(this, mVideoDiagonseVILostList, 32, pupiowayHight*4,R.string.alarm_ivs_videodiagonsevilost_type);
				break;
			case R.id.push_set_ly25:
				if(mMotionDetectList!=null&&mMotionDetectList.size()>0)
					initPopupWindow2(this, mMotionDetectList, 33, pupiowayHight*4,R.string.alarm_ivs_motiondetect_type);
				break;
			case R.id.push_set_ly26:
				if(mTempHighList!=null&&mTempHighList.size()>0)
					initPopupWindow2(this, mTempHighList, 34, pupiowayHight*4,R.string.alarm_ivs_temphigh_type);
				break;
			// TempLow through Ebike follow the same check with keys 35 to 39.
			case R.id.push_set_ly27:
	            if(mTempLowList!=null&&mTempLowList.size()>0)
	                initPopupWindow2(this, mTempLowList, 35, pupiowayHight*4,R.string.alarm_ivs_templow_type);
	            break;
	        case R.id.push_set_ly28:
	            if(mRetrogradeList!=null&&mRetrogradeList.size()>0)
	                initPopupWindow2(this, mRetrogradeList, 36, pupiowayHight*4,R.string.alarm_ivs_retrograde);
	            break;
	        case R.id.push_set_ly29:
	            if(mAbsentList!=null&&mAbsentList.size()>0)
	                initPopupWindow2(this, mAbsentList, 37, pupiowayHight*4,R.string.alarm_ivs_absent);
	            break;
	        case R.id.push_set_ly30:
	            if(mMaskList!=null&&mMaskList.size()>0)
	                initPopupWindow2(this, mMaskList, 38, pupiowayHight*4,R.string.alarm_ivs_mask);
	            break;
	        case R.id.push_set_ly31:
	            if(mEbikeList!=null&&mEbikeList.size()>0)
	                initPopupWindow2(this, mEbikeList, 39, pupiowayHight*4,R.string.alarm_ivs_ebike);
	            break;
		}
	}
	
	/**
	 * Attaches the VideoMotion checkbox handler (key 1). A click rewrites every entry of the list
	 * as [position+1, flag], with flag 1 if the box is now checked and 0 otherwise, then binds key
	 * 1 to the list. Each entry becomes a fresh two-element list, so any values after index 1 in
	 * old entries are dropped.
	 */
	public void initVideoMotionCheckBox(){
		mVideoMotionCheckBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mVideoMotionList!=null){
					// A CheckBox toggles itself before calling its click listener, so isChecked is
					// the state the user just chose.
					if(mVideoMotionCheckBox.isChecked()){
						// For example, three entries become [[1,1],[2,1],[3,1]] when checked. The
						// first element comes from the position, not from the old entry.
						for(int i=0;i<mVideoMotionList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(1);
							mVideoMotionList.set(i, list2);
						}
					}else{
						for(int i=0;i<mVideoMotionList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(0);
							mVideoMotionList.set(i, list2);
						}
					}
					// An empty list skips the map step; loading already stored it under this key.
					if(mVideoMotionList.size()>0){
						synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
							// Either branch leaves key 1 mapped to this list: replace when the key
							// holds a non-null value, put otherwise.
							if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(1)!=null){
								CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(1, mVideoMotionList);
							}else{
								CloudEyeAPP.mPushAlarmRuleMap4Temp.put(1, mVideoMotionList);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * AlarmIn uses key 2 with the same rewrite. This kind's dialog height also scales with the
	 * list length in onClick.
	 */
	public void initAlarmInCheckBox(){
		mAlarmInCheckBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mAlarmInList!=null){
					if(mAlarmInCheckBox.isChecked()){
						for(int i=0;i<mAlarmInList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(1);
							mAlarmInList.set(i, list2);
						}
					}else{
						for(int i=0;i<mAlarmInList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(0);
							mAlarmInList.set(i, list2);
						}
					}
					if(mAlarmInList.size()>0){
						synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
							if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(2)!=null){
								CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(2, mAlarmInList);
							}else{
								CloudEyeAPP.mPushAlarmRuleMap4Temp.put(2, mAlarmInList);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * VideoLost uses key 3. Every entry becomes [i+1, 1] or [i+1, 0] to match the new checked
	 * state.
	 */
	public void initVideoLostCheckBox(){
		mVideoLostCheckBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mVideoLostList!=null){
					if(mVideoLostCheckBox.isChecked()){
						for(int i=0;i<mVideoLostList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(1);
							mVideoLostList.set(i, list2);
						}
					}else{
						for(int i=0;i<mVideoLostList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(0);
							mVideoLostList.set(i, list2);
						}
					}
					if(mVideoLostList.size()>0){
						synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
							if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(3)!=null){
								CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(3, mVideoLostList);
							}else{
								CloudEyeAPP.mPushAlarmRuleMap4Temp.put(3, mVideoLostList);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * VideoMask uses key 4. Unchecking four entries yields [[1,0],[2,0],[3,0],[4,0]].
	 */
	public void initVideoMaskCheckBox(){
		mVideoMaskCheckBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mVideoMaskList!=null){
					if(mVideoMaskCheckBox.isChecked()){
						for(int i=0;i<mVideoMaskList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(1);
							mVideoMaskList.set(i, list2);
						}
					}else{
						for(int i=0;i<mVideoMaskList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(0);
							mVideoMaskList.set(i, list2);
						}
					}
					if(mVideoMaskList.size()>0){
						synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
							if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(4)!=null){
								CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(4, mVideoMaskList);
							}else{
								CloudEyeAPP.mPushAlarmRuleMap4Temp.put(4, mVideoMaskList);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * DiskFull uses key 5. When the list is null, as with no uid, a click changes only the box
	 * itself.
	 */
	public void initDiskFullCheckBox(){
		mDiskFullCheckBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mDiskFullList!=null){
					if(mDiskFullCheckBox.isChecked()){
						for(int i=0;i<mDiskFullList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(1);
							mDiskFullList.set(i, list2);
						}
					}else{
						for(int i=0;i<mDiskFullList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(0);
							mDiskFullList.set(i, list2);
						}
					}
					if(mDiskFullList.size()>0){
						synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
							if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(5)!=null){
								CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(5, mDiskFullList);
							}else{
								CloudEyeAPP.mPushAlarmRuleMap4Temp.put(5, mDiskFullList);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * DiskError uses key 6. Entries are replaced, not edited, so anything still holding an old
	 * entry object keeps its old flag.
	 */
	public void initDiskErrorCheckBox(){
		mDiskErrorCheckBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mDiskErrorList!=null){
					if(mDiskErrorCheckBox.isChecked()){
						for(int i=0;i<mDiskErrorList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(1);
							mDiskErrorList.set(i, list2);
						}
					}else{
						for(int i=0;i<mDiskErrorList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(0);
							mDiskErrorList.set(i, list2);
						}
					}
					if(mDiskErrorList.size()>0){
						synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
							if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(6)!=null){
								CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(6, mDiskErrorList);
							}else{
								CloudEyeAPP.mPushAlarmRuleMap4Temp.put(6, mDiskErrorList);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * BodyInDuction uses key 10 and pairs with cb10 and row ly10; the key matches the checkbox
	 * number for this kind.
	 */
	public void initBodyInDuctionCheckBox(){
		mBodyInDuctionCheckBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mBodyInDuctionList!=null){
					if(mBodyInDuctionCheckBox.isChecked()){
						for(int i=0;i<mBodyInDuctionList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(1);
							mBodyInDuctionList.set(i, list2);
						}
					}else{
						for(int i=0;i<mBodyInDuctionList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(0);
							mBodyInDuctionList.set(i, list2);
						}
					}
					if(mBodyInDuctionList.size()>0){
						synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
							if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(10)!=null){
								CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(10, mBodyInDuctionList);
							}else{
								CloudEyeAPP.mPushAlarmRuleMap4Temp.put(10, mBodyInDuctionList);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * MediaDisconnect uses key 11. An empty list is rewritten trivially, and the map step is
	 * skipped by the size check.
	 */
	public void initMediaDisconnectCheckBox(){
		mMediaDisconnectCheckBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mMediaDisconnectList!=null){
					if(mMediaDisconnectCheckBox.isChecked()){
						for(int i=0;i<mMediaDisconnectList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(1);
							mMediaDisconnectList.set(i, list2);
						}
					}else{
						for(int i=0;i<mMediaDisconnectList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(0);
							mMediaDisconnectList.set(i, list2);
						}
					}
					if(mMediaDisconnectList.size()>0){
						synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
							if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(11)!=null){
								CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(11, mMediaDisconnectList);
							}else{
								CloudEyeAPP.mPushAlarmRuleMap4Temp.put(11, mMediaDisconnectList);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * CountWire uses key 20 even though its checkbox is cb12. The key must match the one used when
	 * loading, in the handler and in save.
	 */
	public void initCountWireCheckBox(){
		mCountWireCheckBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mCountWireList!=null){
					if(mCountWireCheckBox.isChecked()){
						for(int i=0;i<mCountWireList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(1);
							mCountWireList.set(i, list2);
						}
					}else{
						for(int i=0;i<mCountWireList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(0);
							mCountWireList.set(i, list2);
						}
					}
					if(mCountWireList.size()>0){
						synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
							if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(20)!=null){
								CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(20, mCountWireList);
							}else{
								CloudEyeAPP.mPushAlarmRuleMap4Temp.put(20, mCountWireList);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * DetectWire uses key 21 (cb13, row 13). Checking it with two entries gives [[1,1],[2,1]].
	 */
	public void initDetectWireCheckBox(){
		mDetectWireCheckBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mDetectWireList!=null){
					if(mDetectWireCheckBox.isChecked()){
						for(int i=0;i<mDetectWireList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(1);
							mDetectWireList.set(i, list2);
						}
					}else{
						for(int i=0;i<mDetectWireList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(0);
							mDetectWireList.set(i, list2);
						}
					}
					if(mDetectWireList.size()>0){
						synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
							if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(21)!=null){
								CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(21, mDetectWireList);
							}else{
								CloudEyeAPP.mPushAlarmRuleMap4Temp.put(21, mDetectWireList);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * DetectRegion uses key 22 (cb14). The map step runs inside the same lock every other map
	 * access here uses.
	 */
	public void initDetectRegionCheckBox(){
		mDetectRegionCheckBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mDetectRegionList!=null){
					if(mDetectRegionCheckBox.isChecked()){
						for(int i=0;i<mDetectRegionList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(1);
							mDetectRegionList.set(i, list2);
						}
					}else{
						for(int i=0;i<mDetectRegionList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(0);
							mDetectRegionList.set(i, list2);
						}
					}
					if(mDetectRegionList.size()>0){
						synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
							if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(22)!=null){
								CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(22, mDetectRegionList);
							}else{
								CloudEyeAPP.mPushAlarmRuleMap4Temp.put(22, mDetectRegionList);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * ObjectRegion uses key 23 (cb15). After a click the update method is not called, because the
	 * box already shows the state just written.
	 */
	public void initObjectRegionCheckBox(){
		mObjectRegionCheckBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mObjectRegionList!=null){
					if(mObjectRegionCheckBox.isChecked()){
						for(int i=0;i<mObjectRegionList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(1);
							mObjectRegionList.set(i, list2);
						}
					}else{
						for(int i=0;i<mObjectRegionList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(0);
							mObjectRegionList.set(i, list2);
						}
					}
					if(mObjectRegionList.size()>0){
						synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
							if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(23)!=null){
								CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(23, mObjectRegionList);
							}else{
								CloudEyeAPP.mPushAlarmRuleMap4Temp.put(23, mObjectRegionList);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * SoundAlarm uses key 24 (cb16). The flag written is 1 or 0 only, even if the loaded entries
	 * held other values.
	 */
	public void initSoundAlarmCheckBox(){
		mSoundAlarmCheckBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mSoundAlarmList!=null){
					if(mSoundAlarmCheckBox.isChecked()){
						for(int i=0;i<mSoundAlarmList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(1);
							mSoundAlarmList.set(i, list2);
						}
					}else{
						for(int i=0;i<mSoundAlarmList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(0);
							mSoundAlarmList.set(i, list2);
						}
					}
					if(mSoundAlarmList.size()>0){
						synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
							if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(24)!=null){
								CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(24, mSoundAlarmList);
							}else{
								CloudEyeAPP.mPushAlarmRuleMap4Temp.put(24, mSoundAlarmList);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * PlatedetectAlarm uses key 25 (cb17). A click replaces entries in the same list object that
	 * the row dialog's adapter would receive.
	 */
	public void initPlatedetectAlarmCheckBox(){
		mPlatedetectAlarmCheckBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mPlatedetectAlarmList!=null){
					if(mPlatedetectAlarmCheckBox.isChecked()){
						for(int i=0;i<mPlatedetectAlarmList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(1);
							mPlatedetectAlarmList.set(i, list2);
						}
					}else{
						for(int i=0;i<mPlatedetectAlarmList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(0);
							mPlatedetectAlarmList.set(i, list2);
						}
					}
					if(mPlatedetectAlarmList.size()>0){
						synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
							if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(25)!=null){
								CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(25, mPlatedetectAlarmList);
							}else{
								CloudEyeAPP.mPushAlarmRuleMap4Temp.put(25, mPlatedetectAlarmList);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * FacedetectAlarm uses key 26 (cb18). Five entries unchecked become [[1,0] … [5,0]].
	 */
	public void initFacedetectAlarmCheckBox(){
		mFacedetectAlarmCheckBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mFacedetectAlarmList!=null){
					if(mFacedetectAlarmCheckBox.isChecked()){
						for(int i=0;i<mFacedetectAlarmList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(1);
							mFacedetectAlarmList.set(i, list2);
						}
					}else{
						for(int i=0;i<mFacedetectAlarmList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(0);
							mFacedetectAlarmList.set(i, list2);
						}
					}
					if(mFacedetectAlarmList.size()>0){
						synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
							if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(26)!=null){
								CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(26, mFacedetectAlarmList);
							}else{
								CloudEyeAPP.mPushAlarmRuleMap4Temp.put(26, mFacedetectAlarmList);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * FireDetectAlarm uses key 27 (cb19). It follows the same rewrite-then-bind steps as the other
	 * list kinds.
	 */
	public void initFireDetectAlarmCheckBox(){
        mFireDetectAlarmCheckBox.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                if(mFireDetectAlarmList!=null){
                    if(mFireDetectAlarmCheckBox.isChecked()){
                        for(int i=0;i<mFireDetectAlarmList.size();i++){
                            List<Integer> list2 = new ArrayList<Integer>();
                            list2.add(i+1);
                            list2.add(1);
                            mFireDetectAlarmList.set(i, list2);
                        }
                    }else{
                        for(int i=0;i<mFireDetectAlarmList.size();i++){
                            List<Integer> list2 = new ArrayList<Integer>();
                            list2.add(i+1);
                            list2.add(0);
                            mFireDetectAlarmList.set(i, list2);
                        }
                    }
                    if(mFireDetectAlarmList.size()>0){
                        synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
                            if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(27)!=null){
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(27, mFireDetectAlarmList);
                            }else{
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(27, mFireDetectAlarmList);
                            }
                        }
                    }
                }
            }
        });
    }

	/**
	 * VideoDiagonseColor uses key 28 (cb20). The list size is unchanged; only the contents of each
	 * entry are replaced.
	 */
	public void initVideoDiagonseColorCheckBox(){
		mVideoDiagonseColorCheckBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mVideoDiagonseColorList!=null){
					if(mVideoDiagonseColorCheckBox.isChecked()){
						for(int i=0;i<mVideoDiagonseColorList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(1);
							mVideoDiagonseColorList.set(i, list2);
						}
					}else{
						for(int i=0;i<mVideoDiagonseColorList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(0);
							mVideoDiagonseColorList.set(i, list2);
						}
					}
					if(mVideoDiagonseColorList.size()>0){
						synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
							if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(28)!=null){
								CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(28, mVideoDiagonseColorList);
							}else{
								CloudEyeAPP.mPushAlarmRuleMap4Temp.put(28, mVideoDiagonseColorList);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * VideoDiagonseBright uses key 29 (cb21). The position number in each entry is rebuilt from 1
	 * upward on every click.
	 */
	public void initVideoDiagonseBrightCheckBox(){
		mVideoDiagonseBrightCheckBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mVideoDiagonseBrightList!=null){
					if(mVideoDiagonseBrightCheckBox.isChecked()){
						for(int i=0;i<mVideoDiagonseBrightList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(1);
							mVideoDiagonseBrightList.set(i, list2);
						}
					}else{
						for(int i=0;i<mVideoDiagonseBrightList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(0);
							mVideoDiagonseBrightList.set(i, list2);
						}
					}
					if(mVideoDiagonseBrightList.size()>0){
						synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
							if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(29)!=null){
								CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(29, mVideoDiagonseBrightList);
							}else{
								CloudEyeAPP.mPushAlarmRuleMap4Temp.put(29, mVideoDiagonseBrightList);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * VideoDiagonseBlur uses key 30 (cb22). A null list means the click leaves both the field and
	 * the map untouched.
	 */
	public void initVideoDiagonseBlurCheckBox(){
		mVideoDiagonseBlurCheckBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mVideoDiagonseBlurList!=null){
					if(mVideoDiagonseBlurCheckBox.isChecked()){
						for(int i=0;i<mVideoDiagonseBlurList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(1);
							mVideoDiagonseBlurList.set(i, list2);
						}
					}else{
						for(int i=0;i<mVideoDiagonseBlurList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(0);
							mVideoDiagonseBlurList.set(i, list2);
						}
					}
					if(mVideoDiagonseBlurList.size()>0){
						synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
							if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(30)!=null){
								CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(30, mVideoDiagonseBlurList);
							}else{
								CloudEyeAPP.mPushAlarmRuleMap4Temp.put(30, mVideoDiagonseBlurList);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * VideoDiagonseDark uses key 31 (cb23). Two clicks in a row with the same final state produce
	 * identical lists.
	 */
	public void initVideoDiagonseDarkCheckBox(){
		mVideoDiagonseDarkCheckBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mVideoDiagonseDarkList!=null){
					if(mVideoDiagonseDarkCheckBox.isChecked()){
						for(int i=0;i<mVideoDiagonseDarkList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(1);
							mVideoDiagonseDarkList.set(i, list2);
						}
					}else{
						for(int i=0;i<mVideoDiagonseDarkList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(0);
							mVideoDiagonseDarkList.set(i, list2);
						}
					}
					if(mVideoDiagonseDarkList.size()>0){
						synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
							if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(31)!=null){
								CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(31, mVideoDiagonseDarkList);
							}else{
								CloudEyeAPP.mPushAlarmRuleMap4Temp.put(31, mVideoDiagonseDarkList);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * VideoDiagonseVILost uses key 32 (cb24). The map ends bound to this field's list whichever
	 * branch runs.
	 */
	public void initVideoDiagonseVILostCheckBox(){
		mVideoDiagonseVILostCheckBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mVideoDiagonseVILostList!=null){
					if(mVideoDiagonseVILostCheckBox.isChecked()){
						for(int i=0;i<mVideoDiagonseVILostList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(1);
							mVideoDiagonseVILostList.set(i, list2);
						}
					}else{
						for(int i=0;i<mVideoDiagonseVILostList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(0);
							mVideoDiagonseVILostList.set(i, list2);
						}
					}
					if(mVideoDiagonseVILostList.size()>0){
						synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
							if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(32)!=null){
								CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(32, mVideoDiagonseVILostList);
							}else{
								CloudEyeAPP.mPushAlarmRuleMap4Temp.put(32, mVideoDiagonseVILostList);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * MotionDetect uses key 33 (cb25). Checking with one entry gives [[1,1]].
	 */
	public void initMotionDetectCheckBox(){
		mMotionDetectCheckBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mMotionDetectList!=null){
					if(mMotionDetectCheckBox.isChecked()){
						for(int i=0;i<mMotionDetectList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(1);
							mMotionDetectList.set(i, list2);
						}
					}else{
						for(int i=0;i<mMotionDetectList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(0);
							mMotionDetectList.set(i, list2);
						}
					}
					if(mMotionDetectList.size()>0){
						synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
							if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(33)!=null){
								CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(33, mMotionDetectList);
							}else{
								CloudEyeAPP.mPushAlarmRuleMap4Temp.put(33, mMotionDetectList);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * TempHigh uses key 34 (cb26). Any third element an old entry carried is lost, since new
	 * entries have exactly two.
	 */
	public void initTempHighCheckBox(){
		mTempHighCheckBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mTempHighList!=null){
					if(mTempHighCheckBox.isChecked()){
						for(int i=0;i<mTempHighList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(1);
							mTempHighList.set(i, list2);
						}
					}else{
						for(int i=0;i<mTempHighList.size();i++){
							List<Integer> list2 = new ArrayList<Integer>();
							list2.add(i+1);
							list2.add(0);
							mTempHighList.set(i, list2);
						}
					}
					if(mTempHighList.size()>0){
						synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
							if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(34)!=null){
								CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(34, mTempHighList);
							}else{
								CloudEyeAPP.mPushAlarmRuleMap4Temp.put(34, mTempHighList);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * TempLow uses key 35 (cb27). It is wired in onCreate after loading, like every other kind.
	 */
	public void initTempLowCheckBox(){
        mTempLowCheckBox.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                if(mTempLowList!=null){
                    if(mTempLowCheckBox.isChecked()){
                        for(int i=0;i<mTempLowList.size();i++){
                            List<Integer> list2 = new ArrayList<Integer>();
                            list2.add(i+1);
                            list2.add(1);
                            mTempLowList.set(i, list2);
                        }
                    }else{
                        for(int i=0;i<mTempLowList.size();i++){
                            List<Integer> list2 = new ArrayList<Integer>();
                            list2.add(i+1);
                            list2.add(0);
                            mTempLowList.set(i, list2);
                        }
                    }
                    if(mTempLowList.size()>0){
                        synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
                            if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(35)!=null){
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(35, mTempLowList);
                            }else{
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(35, mTempLowList);
                            }
                        }
                    }
                }
            }
        });
    }
	
	/**
	 * Retrograde uses key 36 (cb28). The flag always tracks the box's new state, not the old list
	 * contents.
	 */
	public void initRetrogradeCheckBox(){
        mRetrogradeCheckBox.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                if(mRetrogradeList!=null){
                    if(mRetrogradeCheckBox.isChecked()){
                        for(int i=0;i<mRetrogradeList.size();i++){
                            List<Integer> list2 = new ArrayList<Integer>();
                            list2.add(i+1);
                            list2.add(1);
                            mRetrogradeList.set(i, list2);
                        }
                    }else{
                        for(int i=0;i<mRetrogradeList.size();i++){
                            List<Integer> list2 = new ArrayList<Integer>();
                            list2.add(i+1);
                            list2.add(0);
                            mRetrogradeList.set(i, list2);
                        }
                    }
                    if(mRetrogradeList.size()>0){
                        synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
                            if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(36)!=null){
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(36, mRetrogradeList);
                            }else{
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(36, mRetrogradeList);
                            }
                        }
                    }
                }
            }
        });
    }
	
	/**
	 * Absent uses key 37 (cb29). Unchecking three entries gives [[1,0],[2,0],[3,0]].
	 */
	public void initAbsentCheckBox(){
        mAbsentCheckBox.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                if(mAbsentList!=null){
                    if(mAbsentCheckBox.isChecked()){
                        for(int i=0;i<mAbsentList.size();i++){
                            List<Integer> list2 = new ArrayList<Integer>();
                            list2.add(i+1);
                            list2.add(1);
                            mAbsentList.set(i, list2);
                        }
                    }else{
                        for(int i=0;i<mAbsentList.size();i++){
                            List<Integer> list2 = new ArrayList<Integer>();
                            list2.add(i+1);
                            list2.add(0);
                            mAbsentList.set(i, list2);
                        }
                    }
                    if(mAbsentList.size()>0){
                        synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
                            if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(37)!=null){
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(37, mAbsentList);
                            }else{
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(37, mAbsentList);
                            }
                        }
                    }
                }
            }
        });
    }
	
	/**
	 * Mask uses key 38 (cb30). The list object is kept; only its elements change.
	 */
	public void initMaskCheckBox(){
        mMaskCheckBox.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                if(mMaskList!=null){
                    if(mMaskCheckBox.isChecked()){
                        for(int i=0;i<mMaskList.size();i++){
                            List<Integer> list2 = new ArrayList<Integer>();
                            list2.add(i+1);
                            list2.add(1);
                            mMaskList.set(i, list2);
                        }
                    }else{
                        for(int i=0;i<mMaskList.size();i++){
                            List<Integer> list2 = new ArrayList<Integer>();
                            list2.add(i+1);
                            list2.add(0);
                            mMaskList.set(i, list2);
                        }
                    }
                    if(mMaskList.size()>0){
                        synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
                            if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(38)!=null){
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(38, mMaskList);
                            }else{
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(38, mMaskList);
                            }
                        }
                    }
                }
            }
        });
    }
	
	/**
	 * Ebike uses key 39 (cb31), the highest key the handler and save handle.
	 */
	public void initEbikeCheckBox(){
        mEbikeCheckBox.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                if(mEbikeList!=null){
                    if(mEbikeCheckBox.isChecked()){
                        for(int i=0;i<mEbikeList.size();i++){
                            List<Integer> list2 = new ArrayList<Integer>();
                            list2.add(i+1);
                            list2.add(1);
                            mEbikeList.set(i, list2);
                        }
                    }else{
                        for(int i=0;i<mEbikeList.size();i++){
                            List<Integer> list2 = new ArrayList<Integer>();
                            list2.add(i+1);
                            list2.add(0);
                            mEbikeList.set(i, list2);
                        }
                    }
                    if(mEbikeList.size()>0){
                        synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
                            if(CloudEyeAPP.mPushAlarmRuleMap4Temp.get(39)!=null){
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(39, mEbikeList);
                            }else{
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(39, mEbikeList);
                            }
                        }
                    }
                }
            }
        });
    }
	
	/**
	 * Sets the VideoMotion checkbox from its list. With true, from the handler, it first replaces
	 * the field with the map's value for key 1; with false it uses the field as is. A null list
	 * leaves the box untouched. Otherwise the box ends checked only when the list is non-empty and
	 * every flag is 1.
	 */
	public void updateVideoMotionCheckBox(boolean isFromHanlder){
		if(isFromHanlder){
			synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
				mVideoMotionList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(1);
			}
		}
		if(mVideoMotionList!=null){
			int enableCount = 0;
			int disableCount = 0;
			// Each entry needs at least two elements. The flag is unboxed and compared with 1, so
			// 0, 2 or any other value counts as disabled.
			for(int i=0;i<mVideoMotionList.size();i++){
				List<Integer> list2 = mVideoMotionList.get(i);
				if(list2.get(1)==1){
					enableCount++;
				}else{
					disableCount++;
				}
			}
			// For example, [[1,1],[2,1]] gives enableCount 2, equal to the size, so the box is
			// checked. [[1,1],[2,0],[3,1]] gives 2 of 3, so it is unchecked.
			if(enableCount==mVideoMotionList.size()){
				mVideoMotionCheckBox.setChecked(true);
			}else{
				mVideoMotionCheckBox.setChecked(false);
			}
			// For an empty list both counts are 0 and equal the size. The box is first set true,
			// then set back to false here, so an empty list ends unchecked.
			if(disableCount==mVideoMotionList.size()){
				mVideoMotionCheckBox.setChecked(false);
			}
		}
	}
	
	/**
	 * For AlarmIn with key 2, a handler call replaces the field with whatever the map holds,
	 * possibly null, and a null leaves the box as it was.
	 */
	public void updateAlarmInCheckBox(boolean isFromHanlder){
		if(isFromHanlder){
			synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
				mAlarmInList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(2);
			}
		}
		if(mAlarmInList!=null){
			int enableCount = 0;
			int disableCount = 0;
			for(int i=0;i<mAlarmInList.size();i++){
				List<Integer> list2 = mAlarmInList.get(i);
				if(list2.get(1)==1){
					enableCount++;
				}else{
					disableCount++;
				}
			}
			if(enableCount==mAlarmInList.size()){
				mAlarmInCheckBox.setChecked(true);
			}else{
				mAlarmInCheckBox.setChecked(false);
			}
			if(disableCount==mAlarmInList.size()){
				mAlarmInCheckBox.setChecked(false);
			}
		}
	}
	
	/**
	 * VideoLost, key 3. Four entries with one flag at 0 give 3 of 4, so the box is unchecked.
	 */
	public void updateVideoLostCheckBox(boolean isFromHanlder){
		if(isFromHanlder){
			synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
				mVideoLostList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(3);
			}
		}
		if(mVideoLostList!=null){
			int enableCount = 0;
			int disableCount = 0;
			for(int i=0;i<mVideoLostList.size();i++){
				List<Integer> list2 = mVideoLostList.get(i);
				if(list2.get(1)==1){
					enableCount++;
				}else{
					disableCount++;
				}
			}
			if(enableCount==mVideoLostList.size()){
				mVideoLostCheckBox.setChecked(true);
			}else{
				mVideoLostCheckBox.setChecked(false);
			}
			if(disableCount==mVideoLostList.size()){
				mVideoLostCheckBox.setChecked(false);
			}
		}
	}
	
	/**
	 * VideoMask, key 4. Reading through the map keeps the field pointing at the list the dialog
	 * edited.
	 */
	public void updateVideoMaskCheckBox(boolean isFromHanlder){
		if(isFromHanlder){
			synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
				mVideoMaskList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(4);
			}
		}
		if(mVideoMaskList!=null){
			int enableCount = 0;
			int disableCount = 0;
			for(int i=0;i<mVideoMaskList.size();i++){
				List<Integer> list2 = mVideoMaskList.get(i);
				if(list2.get(1)==1){
					enableCount++;
				}else{
					disableCount++;
				}
			}
			if(enableCount==mVideoMaskList.size()){
				mVideoMaskCheckBox.setChecked(true);
			}else{
				mVideoMaskCheckBox.setChecked(false);
			}
			if(disableCount==mVideoMaskList.size()){
				mVideoMaskCheckBox.setChecked(false);
			}
		}
	}
	
	/**
	 * DiskFull, key 5. A single entry [1,1] checks the box; [1,0] unchecks it.
	 */
	public void updateDiskFullCheckBox(boolean isFromHanlder){
		if(isFromHanlder){
			synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
				mDiskFullList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(5);
			}
		}
		if(mDiskFullList!=null){
			int enableCount = 0;
			int disableCount = 0;
			for(int i=0;i<mDiskFullList.size();i++){
				List<Integer> list2 = mDiskFullList.get(i);
				if(list2.get(1)==1){
					enableCount++;
				}else{
					disableCount++;
				}
			}
			if(enableCount==mDiskFullList.size()){
				mDiskFullCheckBox.setChecked(true);
			}else{
				mDiskFullCheckBox.setChecked(false);
			}
			if(disableCount==mDiskFullList.size()){
				mDiskFullCheckBox.setChecked(false);
			}
		}
	}
	
	/**
	 * DiskError, key 6. A flag of 2 counts toward disableCount, so [[1,2]] leaves the box
	 * unchecked.
	 */
	public void updateDiskErrorCheckBox(boolean isFromHanlder){
		if(isFromHanlder){
			synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
				mDiskErrorList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(6);
			}
		}
		if(mDiskErrorList!=null){
			int enableCount = 0;
			int disableCount = 0;
			for(int i=0;i<mDiskErrorList.size();i++){
				List<Integer> list2 = mDiskErrorList.get(i);
				if(list2.get(1)==1){
					enableCount++;
				}else{
					disableCount++;
				}
			}
			if(enableCount==mDiskErrorList.size()){
				mDiskErrorCheckBox.setChecked(true);
			}else{
				mDiskErrorCheckBox.setChecked(false);
			}
			if(disableCount==mDiskErrorList.size()){
				mDiskErrorCheckBox.setChecked(false);
			}
		}
	}
	
	/**
	 * BodyInDuction, key 10. Loading calls this with false, and handler case 10 calls it with
	 * true.
	 */
	public void updateBodyInDuctionCheckBox(boolean isFromHanlder){
		if(isFromHanlder){
			synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
				mBodyInDuctionList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(10);
			}
		}
		if(mBodyInDuctionList!=null){
			int enableCount = 0;
			int disableCount = 0;
			for(int i=0;i<mBodyInDuctionList.size();i++){
				List<Integer> list2 = mBodyInDuctionList.get(i);
				if(list2.get(1)==1){
					enableCount++;
				}else{
					disableCount++;
				}
			}
			if(enableCount==mBodyInDuctionList.size()){
				mBodyInDuctionCheckBox.setChecked(true);
			}else{
				mBodyInDuctionCheckBox.setChecked(false);
			}
			if(disableCount==mBodyInDuctionList.size()){
				mBodyInDuctionCheckBox.setChecked(false);
			}
		}
	}
	
	/**
	 * MediaDisconnect, key 11. The map read happens under the map's lock; the counting runs after
	 * the lock is released.
	 */
	public void updateMediaDisconnectCheckBox(boolean isFromHanlder){
		if(isFromHanlder){
			synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
				mMediaDisconnectList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(11);
			}
		}
		if(mMediaDisconnectList!=null){
			int enableCount = 0;
			int disableCount = 0;
			for(int i=0;i<mMediaDisconnectList.size();i++){
				List<Integer> list2 = mMediaDisconnectList.get(i);
				if(list2.get(1)==1){
					enableCount++;
				}else{
					disableCount++;
				}
			}
			if(enableCount==mMediaDisconnectList.size()){
				mMediaDisconnectCheckBox.setChecked(true);
			}else{
				mMediaDisconnectCheckBox.setChecked(false);
			}
			if(disableCount==mMediaDisconnectList.size()){
				mMediaDisconnectCheckBox.setChecked(false);
			}
		}
	}
	
	/**
	 * CountWire, key 20, drives cb12. The key, not the checkbox number, selects the list.
	 */
	public void updateCountWireCheckBox(boolean isFromHanlder){
		if(isFromHanlder){
			synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
				mCountWireList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(20);
			}
		}
		if(mCountWireList!=null){
			int enableCount = 0;
			int disableCount = 0;
			for(int i=0;i<mCountWireList.size();i++){
				List<Integer> list2 = mCountWireList.get(i);
				if(list2.get(1)==1){
					enableCount++;
				}else{
					disableCount++;
				}
			}
			if(enableCount==mCountWireList.size()){
				mCountWireCheckBox.setChecked(true);
			}else{
				mCountWireCheckBox.setChecked(false);
			}
			if(disableCount==mCountWireList.size()){
				mCountWireCheckBox.setChecked(false);
			}
		}
	}
	
	/**
	 * DetectWire, key 21. All-disabled and mixed lists both leave the box unchecked; only
	 * all-enabled checks it.
	 */
	public void updateDetectWireCheckBox(boolean isFromHanlder){
		if(isFromHanlder){
			synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
				mDetectWireList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(21);
			}
		}
		if(mDetectWireList!=null){
			int enableCount = 0;
			int disableCount = 0;
			for(int i=0;i<mDetectWireList.size();i++){
				List<Integer> list2 = mDetectWireList.get(i);
				if(list2.get(1)==1){
					enableCount++;
				}else{
					disableCount++;
				}
			}
			if(enableCount==mDetectWireList.size()){
				mDetectWireCheckBox.setChecked(true);
			}else{
				mDetectWireCheckBox.setChecked(false);
			}
			if(disableCount==mDetectWireList.size()){
				mDetectWireCheckBox.setChecked(false);
			}
		}
	}
	
	/**
	 * DetectRegion, key 22. Three enabled entries give enableCount 3, equal to the size, so the
	 * box is checked.
	 */
	public void updateDetectRegionCheckBox(boolean isFromHanlder){
		if(isFromHanlder){
			synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
				mDetectRegionList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(22);
			}
		}
		if(mDetectRegionList!=null){
			int enableCount = 0;
			int disableCount = 0;
			for(int i=0;i<mDetectRegionList.size();i++){
				List<Integer> list2 = mDetectRegionList.get(i);
				if(list2.get(1)==1){
					enableCount++;
				}else{
					disableCount++;
				}
			}
			if(enableCount==mDetectRegionList.size()){
				mDetectRegionCheckBox.setChecked(true);
			}else{
				mDetectRegionCheckBox.setChecked(false);
			}
			if(disableCount==mDetectRegionList.size()){
				mDetectRegionCheckBox.setChecked(false);
			}
		}
	}
	
	/**
	 * ObjectRegion, key 23. Any element besides the one at index 1 is ignored when counting.
	 */
	public void updateObjectRegionCheckBox(boolean isFromHanlder){
		if(isFromHanlder){
			synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
				mObjectRegionList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(23);
			}
		}
		if(mObjectRegionList!=null){
			int enableCount = 0;
			int disableCount = 0;
			for(int i=0;i<mObjectRegionList.size();i++){
				List<Integer> list2 = mObjectRegionList.get(i);
				if(list2.get(1)==1){
					enableCount++;
				}else{
					disableCount++;
				}
			}
			if(enableCount==mObjectRegionList.size()){
				mObjectRegionCheckBox.setChecked(true);
			}else{
				mObjectRegionCheckBox.setChecked(false);
			}
			if(disableCount==mObjectRegionList.size()){
				mObjectRegionCheckBox.setChecked(false);
			}
		}
	}
	
	/**
	 * SoundAlarm, key 24. Setting the box here does not fire its click listener, so the list is
	 * not rewritten.
	 */
	public void updateSoundAlarmCheckBox(boolean isFromHanlder){
		if(isFromHanlder){
			synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
				mSoundAlarmList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(24);
			}
		}
		if(mSoundAlarmList!=null){
			int enableCount = 0;
			int disableCount = 0;
			for(int i=0;i<mSoundAlarmList.size();i++){
				List<Integer> list2 = mSoundAlarmList.get(i);
				if(list2.get(1)==1){
					enableCount++;
				}else{
					disableCount++;
				}
			}
			if(enableCount==mSoundAlarmList.size()){
				mSoundAlarmCheckBox.setChecked(true);
			}else{
				mSoundAlarmCheckBox.setChecked(false);
			}
			if(disableCount==mSoundAlarmList.size()){
				mSoundAlarmCheckBox.setChecked(false);
			}
		}
	}
	
	/**
	 * PlatedetectAlarm, key 25. The same rule applies: checked only when every flag is 1.
	 */
	public void updatePlatedetectAlarmCheckBox(boolean isFromHanlder){
		if(isFromHanlder){
			synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
				mPlatedetectAlarmList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(25);
			}
		}
		if(mPlatedetectAlarmList!=null){
			int enableCount = 0;
			int disableCount = 0;
			for(int i=0;i<mPlatedetectAlarmList.size();i++){
				List<Integer> list2 = mPlatedetectAlarmList.get(i);
				if(list2.get(1)==1){
					enableCount++;
				}else{
					disableCount++;
				}
			}
			if(enableCount==mPlatedetectAlarmList.size()){
				mPlatedetectAlarmCheckBox.setChecked(true);
			}else{
				mPlatedetectAlarmCheckBox.setChecked(false);
			}
			if(disableCount==mPlatedetectAlarmList.size()){
				mPlatedetectAlarmCheckBox.setChecked(false);
			}
		}
	}
	
	/**
	 * FacedetectAlarm, key 26. After a handler call the field holds the map's list, which save
	 * later reads again.
	 */
	public void updateFacedetectAlarmCheckBox(boolean isFromHanlder){
		if(isFromHanlder){
			synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
				mFacedetectAlarmList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(26);
			}
		}
		if(mFacedetectAlarmList!=null){
			int enableCount = 0;
			int disableCount = 0;
			for(int i=0;i<mFacedetectAlarmList.size();i++){
				List<Integer> list2 = mFacedetectAlarmList.get(i);
				if(list2.get(1)==1){
					enableCount++;
				}else{
					disableCount++;
				}
			}
			if(enableCount==mFacedetectAlarmList.size()){
				mFacedetectAlarmCheckBox.setChecked(true);
			}else{
				mFacedetectAlarmCheckBox.setChecked(false);
			}
			if(disableCount==mFacedetectAlarmList.size()){
				mFacedetectAlarmCheckBox.setChecked(false);
			}
		}
	}

    /**
     * FireDetectAlarm, key 27. Two entries [[1,0],[2,0]] give disableCount 2, so the box is
     * unchecked.
     */
    public void updateFireDetectAlarmCheckBox(boolean isFromHanlder){
        if(isFromHanlder){
            synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
                mFireDetectAlarmList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(27);
            }
        }
        if(mFireDetectAlarmList!=null){
            int enableCount = 0;
            int disableCount = 0;
            for(int i=0;i<mFireDetectAlarmList.size();i++){
                List<Integer> list2 = mFireDetectAlarmList.get(i);
                if(list2.get(1)==1){
                    enableCount++;
                }else{
                    disableCount++;
                }
            }
            if(enableCount==mFireDetectAlarmList.size()){
                mFireDetectAlarmCheckBox.setChecked(true);
            }else{
                mFireDetectAlarmCheckBox.setChecked(false);
            }
            if(disableCount==mFireDetectAlarmList.size()){
                mFireDetectAlarmCheckBox.setChecked(false);
            }
        }
    }

	/**
	 * VideoDiagonseColor, key 28. A non-empty list yields checked only when disableCount is 0.
	 */
	public void updateVideoDiagonseColorCheckBox(boolean isFromHanlder){
		if(isFromHanlder){
			synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
				mVideoDiagonseColorList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(28);
			}
		}
		if(mVideoDiagonseColorList!=null){
			int enableCount = 0;
			int disableCount = 0;
			for(int i=0;i<mVideoDiagonseColorList.size();i++){
				List<Integer> list2 = mVideoDiagonseColorList.get(i);
				if(list2.get(1)==1){
					enableCount++;
				}else{
					disableCount++;
				}
			}
			if(enableCount==mVideoDiagonseColorList.size()){
				mVideoDiagonseColorCheckBox.setChecked(true);
			}else{
				mVideoDiagonseColorCheckBox.setChecked(false);
			}
			if(disableCount==mVideoDiagonseColorList.size()){
				mVideoDiagonseColorCheckBox.setChecked(false);
			}
		}
	}
	
	/**
	 * VideoDiagonseBright, key 29. The map value replaces the field even when the field already
	 * held the same list.
	 */
	public void updateVideoDiagonseBrightCheckBox(boolean isFromHanlder){
		if(isFromHanlder){
			synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
				mVideoDiagonseBrightList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(29);
			}
		}
		if(mVideoDiagonseBrightList!=null){
			int enableCount = 0;
			int disableCount = 0;
			for(int i=0;i<mVideoDiagonseBrightList.size();i++){
				List<Integer> list2 = mVideoDiagonseBrightList.get(i);
				if(list2.get(1)==1){
					enableCount++;
				}else{
					disableCount++;
				}
			}
			if(enableCount==mVideoDiagonseBrightList.size()){
				mVideoDiagonseBrightCheckBox.setChecked(true);
			}else{
				mVideoDiagonseBrightCheckBox.setChecked(false);
			}
			if(disableCount==mVideoDiagonseBrightList.size()){
				mVideoDiagonseBrightCheckBox.setChecked(false);
			}
		}
	}

	/**
	 * VideoDiagonseBlur, key 30. An empty list ends unchecked through the second size test.
	 */
	public void updateVideoDiagonseBlurCheckBox(boolean isFromHanlder){
		if(isFromHanlder){
			synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
				mVideoDiagonseBlurList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(30);
			}
		}
		if(mVideoDiagonseBlurList!=null){
			int enableCount = 0;
			int disableCount = 0;
			for(int i=0;i<mVideoDiagonseBlurList.size();i++){
				List<Integer> list2 = mVideoDiagonseBlurList.get(i);
				if(list2.get(1)==1){
					enableCount++;
				}else{
					disableCount++;
				}
			}
			if(enableCount==mVideoDiagonseBlurList.size()){
				mVideoDiagonseBlurCheckBox.setChecked(true);
			}else{
				mVideoDiagonseBlurCheckBox.setChecked(false);
			}
			if(disableCount==mVideoDiagonseBlurList.size()){
				mVideoDiagonseBlurCheckBox.setChecked(false);
			}
		}
	}

	/**
	 * VideoDiagonseDark, key 31. Counting reads flags only and never changes the entries.
	 */
	public void updateVideoDiagonseDarkCheckBox(boolean isFromHanlder){
		if(isFromHanlder){
			synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
				mVideoDiagonseDarkList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(31);
			}
		}
		if(mVideoDiagonseDarkList!=null){
			int enableCount = 0;
			int disableCount = 0;
			for(int i=0;i<mVideoDiagonseDarkList.size();i++){
				List<Integer> list2 = mVideoDiagonseDarkList.get(i);
				if(list2.get(1)==1){
					enableCount++;
				}else{
					disableCount++;
				}
			}
			if(enableCount==mVideoDiagonseDarkList.size()){
				mVideoDiagonseDarkCheckBox.setChecked(true);
			}else{
				mVideoDiagonseDarkCheckBox.setChecked(false);
			}
			if(disableCount==mVideoDiagonseDarkList.size()){
				mVideoDiagonseDarkCheckBox.setChecked(false);
			}
		}
	}
	
	/**
	 * VideoDiagonseVILost, key 32. Five entries with four enabled leave the box unchecked.
	 */
	public void updateVideoDiagonseVILostCheckBox(boolean isFromHanlder){
		if(isFromHanlder){
			synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
				mVideoDiagonseVILostList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(32);
			}
		}
		if(mVideoDiagonseVILostList!=null){
			int enableCount = 0;
			int disableCount = 0;
			for(int i=0;i<mVideoDiagonseVILostList.size();i++){
				List<Integer> list2 = mVideoDiagonseVILostList.get(i);
				if(list2.get(1)==1){
					enableCount++;
				}else{
					disableCount++;
				}
			}
			if(enableCount==mVideoDiagonseVILostList.size()){
				mVideoDiagonseVILostCheckBox.setChecked(true);
			}else{
				mVideoDiagonseVILostCheckBox.setChecked(false);
			}
			if(disableCount==mVideoDiagonseVILostList.size()){
				mVideoDiagonseVILostCheckBox.setChecked(false);
			}
		}
	}
	
	/**
	 * MotionDetect, key 33 (cb25). Handler case 33 reaches this method.
	 */
	public void updateMotionDetectCheckBox(boolean isFromHanlder){
		if(isFromHanlder){
			synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
				mMotionDetectList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(33);
			}
		}
		if(mMotionDetectList!=null){
			int enableCount = 0;
			int disableCount = 0;
			for(int i=0;i<mMotionDetectList.size();i++){
				List<Integer> list2 = mMotionDetectList.get(i);
				if(list2.get(1)==1){
					enableCount++;
				}else{
					disableCount++;
				}
			}
			if(enableCount==mMotionDetectList.size()){
				mMotionDetectCheckBox.setChecked(true);
			}else{
				mMotionDetectCheckBox.setChecked(false);
			}
			if(disableCount==mMotionDetectList.size()){
				mMotionDetectCheckBox.setChecked(false);
			}
		}
	}
	
	/**
	 * TempHigh, key 34. An entry shorter than two elements cannot be read at index 1, so each
	 * entry needs both a position and a flag.
	 */
	public void updateTempHighCheckBox(boolean isFromHanlder){
		if(isFromHanlder){
			synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
				mTempHighList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(34);
			}
		}
		if(mTempHighList!=null){
			int enableCount = 0;
			int disableCount = 0;
			for(int i=0;i<mTempHighList.size();i++){
				List<Integer> list2 = mTempHighList.get(i);
				if(list2.get(1)==1){
					enableCount++;
				}else{
					disableCount++;
				}
			}
			if(enableCount==mTempHighList.size()){
				mTempHighCheckBox.setChecked(true);
			}else{
				mTempHighCheckBox.setChecked(false);
			}
			if(disableCount==mTempHighList.size()){
				mTempHighCheckBox.setChecked(false);
			}
		}
	}
	
	/**
	 * TempLow, key 35. Only a flag equal to 1 increments enableCount.
	 */
	public void updateTempLowCheckBox(boolean isFromHanlder){
        if(isFromHanlder){
            synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
                mTempLowList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(35);
            }
        }
        if(mTempLowList!=null){
            int enableCount = 0;
            int disableCount = 0;
            for(int i=0;i<mTempLowList.size();i++){
                List<Integer> list2 = mTempLowList.get(i);
                if(list2.get(1)==1){
                    enableCount++;
                }else{
                    disableCount++;
                }
            }
            if(enableCount==mTempLowList.size()){
                mTempLowCheckBox.setChecked(true);
            }else{
                mTempLowCheckBox.setChecked(false);
            }
            if(disableCount==mTempLowList.size()){
                mTempLowCheckBox.setChecked(false);
            }
        }
    }
	
	/**
	 * Retrograde, key 36. A null map value leaves the field null, which later row clicks treat as
	 * having no entries.
	 */
	public void updateRetrogradeCheckBox(boolean isFromHanlder){
        if(isFromHanlder){
            synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
                mRetrogradeList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(36);
            }
        }
        if(mRetrogradeList!=null){
            int enableCount = 0;
            int disableCount = 0;
            for(int i=0;i<mRetrogradeList.size();i++){
                List<Integer> list2 = mRetrogradeList.get(i);
                if(list2.get(1)==1){
                    enableCount++;
                }else{
                    disableCount++;
                }
            }
            if(enableCount==mRetrogradeList.size()){
                mRetrogradeCheckBox.setChecked(true);
            }else{
                mRetrogradeCheckBox.setChecked(false);
            }
            if(disableCount==mRetrogradeList.size()){
                mRetrogradeCheckBox.setChecked(false);
            }
        }
    }
	
	/**
	 * Absent, key 37. With [[1,1]] the box is checked; adding [2,0] would uncheck it.
	 */
	public void updateAbsentCheckBox(boolean isFromHanlder){
        if(isFromHanlder){
            synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
                mAbsentList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(37);
            }
        }
        if(mAbsentList!=null){
            int enableCount = 0;
            int disableCount = 0;
            for(int i=0;i<mAbsentList.size();i++){
                List<Integer> list2 = mAbsentList.get(i);
                if(list2.get(1)==1){
                    enableCount++;
                }else{
                    disableCount++;
                }
            }
            if(enableCount==mAbsentList.size()){
                mAbsentCheckBox.setChecked(true);
            }else{
                mAbsentCheckBox.setChecked(false);
            }
            if(disableCount==mAbsentList.size()){
                mAbsentCheckBox.setChecked(false);
            }
        }
    }
	
	/**
	 * Mask, key 38. The counting is the same as for every other kind; only the key and fields
	 * differ.
	 */
	public void updateMaskCheckBox(boolean isFromHanlder){
        if(isFromHanlder){
            synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
                mMaskList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(38);
            }
        }
        if(mMaskList!=null){
            int enableCount = 0;
            int disableCount = 0;
            for(int i=0;i<mMaskList.size();i++){
                List<Integer> list2 = mMaskList.get(i);
                if(list2.get(1)==1){
                    enableCount++;
                }else{
                    disableCount++;
                }
            }
            if(enableCount==mMaskList.size()){
                mMaskCheckBox.setChecked(true);
            }else{
                mMaskCheckBox.setChecked(false);
            }
            if(disableCount==mMaskList.size()){
                mMaskCheckBox.setChecked(false);
            }
        }
    }
	
	/**
	 * Ebike, key 39, the last case the handler dispatches.
	 */
	public void updateEbikeCheckBox(boolean isFromHanlder){
        if(isFromHanlder){
            synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
                mEbikeList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(39);
            }
        }
        if(mEbikeList!=null){
            int enableCount = 0;
            int disableCount = 0;
            for(int i=0;i<mEbikeList.size();i++){
                List<Integer> list2 = mEbikeList.get(i);
                if(list2.get(1)==1){
                    enableCount++;
                }else{
                    disableCount++;
                }
            }
            if(enableCount==mEbikeList.size()){
                mEbikeCheckBox.setChecked(true);
            }else{
                mEbikeCheckBox.setChecked(false);
            }
            if(disableCount==mEbikeList.size()){
                mEbikeCheckBox.setChecked(false);
            }
        }
    }
	
	/**
	 * Receives messages posted to mHandler, which each dialog adapter is given. A message with
	 * what 773 carries a kind key in arg1, and the matching update method re-reads that key from
	 * the map and resets its checkbox. Other what values and keys without a case do nothing.
	 */
	private class PushAlarmRuleSettingHandler extends Handler {
		/**
		 * Holds the activity weakly; handleMessage calls the enclosing instance's update methods
		 * directly.
		 */
		private final WeakReference<PushAlarmRuleSettingActivity> pushAlarmRuleActivity;

		public PushAlarmRuleSettingHandler(PushAlarmRuleSettingActivity clsActivity) {
			pushAlarmRuleActivity = new WeakReference<PushAlarmRuleSettingActivity>(clsActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 carries the alarm type whose rule list was edited
			if (msg.what == 773) {
				// Keys 7 to 9 and 12 to 19 have no case, matching the key set used when loading.
				switch(msg.arg1){
					case 1:
						updateVideoMotionCheckBox(true);
						break;
					case 2:
						updateAlarmInCheckBox(true);
						break;
					case 3:
						updateVideoLostCheckBox(true);
						break;
					case 4:
						updateVideoMaskCheckBox(true);
						break;
					case 5:
						updateDiskFullCheckBox(true);
						break;
					case 6:
						updateDiskErrorCheckBox(true);
						break;
					case 10:
						updateBodyInDuctionCheckBox(true);
						break;
					case 11:
						updateMediaDisconnectCheckBox(true);
						break;
					case 20:
						updateCountWireCheckBox(true);
						break;
					case 21:
						updateDetectWireCheckBox(true);
						break;
					case 22:
						updateDetectRegionCheckBox(true);
						break;
					case 23:
						updateObjectRegionCheckBox(true);
						break;
					case 24:
						updateSoundAlarmCheckBox(true);
						break;
					case 25:
						updatePlatedetectAlarmCheckBox(true);
						break;
					case 26:
						updateFacedetectAlarmCheckBox(true);
						break;
                    case 27:
                        updateFireDetectAlarmCheckBox(true);
                        break;
					case 28:
						updateVideoDiagonseColorCheckBox(true);
						break;
					case 29:
						updateVideoDiagonseBrightCheckBox(true);
						break;
					case 30:
						updateVideoDiagonseBlurCheckBox(true);
						break;
					case 31:
						updateVideoDiagonseDarkCheckBox(true);
						break;
					case 32:
						updateVideoDiagonseVILostCheckBox(true);
						break;
					case 33:
						updateMotionDetectCheckBox(true);
						break;
					case 34:
						updateTempHighCheckBox(true);
						break;
					case 35:
						updateTempLowCheckBox(true);
						break;
					case 36:
					    updateRetrogradeCheckBox(true);
					    break;
					case 37:
					    updateAbsentCheckBox(true);
					    break;
					case 38:
					    updateMaskCheckBox(true);
					    break;
					case 39:
					    updateEbikeCheckBox(true);
					    break;
				}
			}
		}
	}
	
	/**
	 * Requires initPopupWindow to have run first, because mPopupWindow starts null. Shows the
	 * popup anchored below the given view.
	 */
	public void showPopupWindow(View view) {
		mPopupWindow.showAsDropDown(view);
	}
	
	/**
	 * Builds a popup without showing it: half the screen wide, pupiowayHight tall, listing the
	 * given rules through a new adapter with the kind key and mHandler. Tapping the
	 * pup_push_set_ly view dismisses it.
	 */
	public void initPopupWindow(Context context, List<List<Integer>> strStatusList, final int type, int pupiowayHight){
		
		CloudEyeAPP cloudEyeAPP = CloudEyeAPP.getInstance();
		// Inflated with no parent, so the root's own layout parameters are not applied; the
		// popup's size comes from the width and height given below.
		LayoutInflater mLayoutInflater = (LayoutInflater) cloudEyeAPP.getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
		View popupWindow = mLayoutInflater.inflate(R.layout.pup_push_set, null); 
		
		// Half the ScreenUtil width, truncated; 1080 gives 540 and 1081 also gives 540.
		int pupiowayWidth = ScreenUtil.getSrceenWidth(context) * 1 / 2;
		mPopupWindow = new PopupWindow(popupWindow, pupiowayWidth, pupiowayHight);
		
		// A focusable popup receives input itself, including the back key, which dismisses it.
		mPopupWindow.setFocusable(true);
		
		mPopupWindow.setOutsideTouchable(true);
		// On older Android releases a PopupWindow needs a background drawable before outside
		// touches dismiss it, so the colour drawable goes with setOutsideTouchable.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
		
		ListView pupwayListView = (ListView) popupWindow.findViewById(R.id.pup_push_set_lv);
		// Replaces the shared adapter field with one for this list reference, key and mHandler.
		mPushAlarmRuleSettingAdapter = new PushAlarmRuleSettingAdapter(PushAlarmRuleSettingActivity.this, strStatusList, type, mHandler);
		pupwayListView.setAdapter(mPushAlarmRuleSettingAdapter);
		
		pupwayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		
		LinearLayout pupLy = (LinearLayout) popupWindow.findViewById(R.id.pup_push_set_ly);
		// The click listener on pup_push_set_ly closes the popup.
		pupLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}
	
	
	/**
	 * Opens a dimmed dialog titled with a string resource, listing one kind's entries through a
	 * new adapter built with the list reference, the kind key and mHandler. Each call creates a
	 * new Dialog. Tapping main_zhenlv_ly or outside the dialog closes it.
	 */
	public void initPopupWindow2(Context context, List<List<Integer>> strStatusList, final int type, int pupiowayHight, int title) {
		
		final Dialog dialog = new Dialog(PushAlarmRuleSettingActivity.this, R.style.LoadWindowDialogStyle);
		// Shown first; the content view, outside cancel and dim are applied to the already visible
		// dialog.
		dialog.show();
		View view = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		// Dims the screen behind to half strength; 0 would leave it undimmed and 1 fully dark.
		dialog.getWindow().setDimAmount((float) 0.5); 
		
		TextView textView = (TextView) view.findViewById(R.id.popup_aim);
		// title is a resource id, so setText(int) loads the string, e.g.
		// R.string.alarm_disk_full_type for row 5.
		textView.setText(title);
		
		ListView pupwayListView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
		// Overwrites mPushAlarmRuleSettingAdapter with this dialog's adapter, so the field refers
		// to the latest dialog opened.
		mPushAlarmRuleSettingAdapter = new PushAlarmRuleSettingAdapter(PushAlarmRuleSettingActivity.this, strStatusList, type, mHandler);
		pupwayListView.setAdapter(mPushAlarmRuleSettingAdapter);
		
		LinearLayout pupLy = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
		// Only the main_zhenlv_ly view closes the dialog by click; outside taps close it through
		// setCanceledOnTouchOutside.
		pupLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Re-reads every list from the map so edits from checkboxes and dialogs are included. It
	 * builds a new PushAlarmRuleParam with subscribe flag 1, the three single flags from their
	 * checkboxes and all lists, serialises it with Gson, and writes it over the device's record. A
	 * key missing from the map gives that kind a null list.
	 */
	public void save(){
		// The same lock guards every map read and write in this activity.
		synchronized(CloudEyeAPP.mPushAlarmRuleMap4Temp){
			mVideoMotionList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(1);
			mAlarmInList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(2);
			mVideoLostList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(3);
			mVideoMaskList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(4);
			mDiskFullList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(5);
			mDiskErrorList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(6);
			
			mBodyInDuctionList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(10);
			mMediaDisconnectList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(11);
			mCountWireList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(20);
			mDetectWireList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(21);
			mDetectRegionList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(22);
			mObjectRegionList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(23);
			mSoundAlarmList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(24);
			mPlatedetectAlarmList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(25);
			mFacedetectAlarmList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(26);
			mFireDetectAlarmList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(27);
			mVideoDiagonseColorList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(28);
			mVideoDiagonseBrightList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(29);
			mVideoDiagonseBlurList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(30);
			mVideoDiagonseDarkList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(31);
			mVideoDiagonseVILostList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(32);
			mMotionDetectList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(33);
			mTempHighList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(34);
			mTempLowList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(35);
			mRetrogradeList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(36);
			mAbsentList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(37);
			mMaskList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(38);
			mEbikeList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(39);
		}
		
		Gson gson = new Gson();
		
		PushAlarmRuleParam pushAlarmRuleParam = new PushAlarmRuleParam();
		PushAlarmRuleParam.BodyBean bodyBean = new PushAlarmRuleParam.BodyBean();
		
		// Set to 1 on every save, whatever the loaded record held.
		bodyBean.setSubscribeFlag(1);
		
		// Each single flag is 1 when its box is checked and 0 otherwise.
		if(mIllegeaccessCheckBox.isChecked()){
			bodyBean.setIllegeaccess(1);
		}else{
			bodyBean.setIllegeaccess(0);
		}
		
		if(mNetDisconnectCheckBox.isChecked()){
			bodyBean.setNetDisconnect(1);
		}else{
			bodyBean.setNetDisconnect(0);
		}
		
		if(mIPconflictCheckBox.isChecked()){
			bodyBean.setIPconflict(1);
		}else{
			bodyBean.setIPconflict(0);
		}
		
		// Lists go in by reference, so at this point the fields, the map and the body share the
		// same objects.
		bodyBean.setVideoMotion(mVideoMotionList);
		bodyBean.setVideoLost(mVideoLostList);
		bodyBean.setVideoMask(mVideoMaskList);
		bodyBean.setAlarmIn(mAlarmInList);
		bodyBean.setDiskFull(mDiskFullList);
		bodyBean.setDiskError(mDiskErrorList);
		
		bodyBean.setBodyInDuction(mBodyInDuctionList);
		bodyBean.setMediaDisconnect(mMediaDisconnectList);
		bodyBean.setCountWire(mCountWireList);
		bodyBean.setDetectWire(mDetectWireList);
		bodyBean.setDetectRegion(mDetectRegionList);
		bodyBean.setObjectRegion(mObjectRegionList);
		bodyBean.setSoundAlarm(mSoundAlarmList);
		bodyBean.setPlatedetectAlarm(mPlatedetectAlarmList);
		bodyBean.setFacedetectAlarm(mFacedetectAlarmList);
		bodyBean.setFireDetectAlarm(mFireDetectAlarmList);
		bodyBean.setVideoDiagonseColor(mVideoDiagonseColorList);
		bodyBean.setVideoDiagonseBright(mVideoDiagonseBrightList);
		bodyBean.setVideoDiagonseBlur(mVideoDiagonseBlurList);
		bodyBean.setVideoDiagonseDark(mVideoDiagonseDarkList);
		bodyBean.setVideoDiagonseVILost(mVideoDiagonseVILostList);
		bodyBean.setMotionDetect(mMotionDetectList);
		bodyBean.setTempHigh(mTempHighList);
		bodyBean.setTempLow(mTempLowList);
		bodyBean.setRetrograde(mRetrogradeList);
		bodyBean.setAbsent(mAbsentList);
		bodyBean.setMask(mMaskList);
		bodyBean.setEbike(mEbikeList);
		
		// The body holds everything; nothing else is set on the param object here.
		pushAlarmRuleParam.setBody(bodyBean);
		
		// Gson's default settings omit null fields, so a kind whose list is null is left out of
		// the JSON rather than written as null.
		String strPushAlarmRuleParamJson = gson.toJson(pushAlarmRuleParam);
		
		// Hands the uid and JSON to updateAlarmRuleRecord on the same store whose
		// getAlarmRuleRecord supplied the record when loading.
		CloudEyeAPP.getAlarmRuleDB().updateAlarmRuleRecord(mDevUid, strPushAlarmRuleParamJson);
	}
}
