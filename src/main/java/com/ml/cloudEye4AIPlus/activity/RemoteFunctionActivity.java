/*
 * Shows a device's remote-configuration menu and, for the entry the user taps, sends a request to
 * the device through the CloudEyeAPI transfer calls and opens the matching settings screen with
 * the reply payload. Each request method sends its JSON and then records a RequestParam under the
 * returned sequence number in mRequestMap. ResponseThread polls for replies, matches each one by
 * sequence number, and routes it by the stored opt to an On...Res method. That method checks and
 * extracts the payload and posts a Message that RemoteFunctionHandler handles on the UI thread.
 * CheckRequestThread ages pending entries once a second and drops those that never get a reply;
 * onResume starts both threads, onPause stops them and clears the map, and mCanDoFlag allows only
 * one operation in flight at a time.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.adapter.RemoteFunctionAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.BinaryDataParamV2;
import com.ml.cloudEye4AIPlus.model.Body;
import com.ml.cloudEye4AIPlus.model.EncodeCapability;
import com.ml.cloudEye4AIPlus.model.FaceLibList;
import com.ml.cloudEye4AIPlus.model.GetFaceLib;
import com.ml.cloudEye4AIPlus.model.GetFaceLibRes;
import com.ml.cloudEye4AIPlus.model.GetPush;
import com.ml.cloudEye4AIPlus.model.Header;
import com.ml.cloudEye4AIPlus.model.RecordConfig;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.RequestTranControl;
import com.ml.cloudEye4AIPlus.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.model.TranControlParam;
import com.ml.cloudEye4AIPlus.smartConfig2.BinaryDataParam;
import com.ml.cloudEye4AIPlus.smartConfig2.CounterWireActivity2;
import com.ml.cloudEye4AIPlus.smartConfig2.DetectAbsentActivity2;
import com.ml.cloudEye4AIPlus.smartConfig2.DetectRegionActivity2;
import com.ml.cloudEye4AIPlus.smartConfig2.NVRresultParam;
import com.ml.cloudEye4AIPlus.smartConfig2.PersonsActivity2;
import com.ml.cloudEye4AIPlus.smartConfig2.RetrogradeActivity2;
import com.ml.cloudEye4AIPlus.smartConfig2.VoiceConfigActivity2;
import com.ml.cloudEye4AIPlus.smartConfig2.VoiceConfigActivity3;
import com.ml.cloudEye4AIPlus.smartconfig.CounterWireActivity;
import com.ml.cloudEye4AIPlus.smartconfig.DetectAbsentActivity;
import com.ml.cloudEye4AIPlus.smartconfig.DetectRegionActivity;
import com.ml.cloudEye4AIPlus.smartconfig.EBikeActivity;
import com.ml.cloudEye4AIPlus.smartconfig.LightActivity;
import com.ml.cloudEye4AIPlus.smartconfig.LightSupport;
import com.ml.cloudEye4AIPlus.smartconfig.PersonsActivity;
import com.ml.cloudEye4AIPlus.smartconfig.RetrogradeActivity;
import com.ml.cloudEye4AIPlus.smartconfig.SmartAbilityParam;
import com.ml.cloudEye4AIPlus.smartconfig.SmartUtils;
import com.ml.cloudEye4AIPlus.smartconfig.TransControlV4Param;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.PermissionsNewUtils;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.p2p.cloudclientsdk.VideoRecordAPI;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class RemoteFunctionActivity extends BaseActivity implements AdapterView.OnItemClickListener
{

    ListView                                  mListView;
    ImageView                                 mBackImageView;
    /**
     * Channel number taken from the "ChanNum" extra; it is forwarded to the settings screens that
     * need it.
     */
    int                                       mChanNum                    = 0;
    /**
     * Device uid from the "DevUid" extra; it is the key for CloudEyeAPP.getUserId, mLoginMap and
     * mFaceLibListMap, and it is passed on to every settings screen.
     */
    String                                    mCurUid                     = null;
    /**
     * Loop condition for ResponseThread; it is set before the thread starts and cleared by
     * stopResponseThread to end the loop.
     */
    volatile boolean                          mResposeThreadFlag          = false;          //消息处理线程标志
    /**
     * Loop condition for CheckRequestThread, driven the same way as mResposeThreadFlag.
     */
    volatile boolean                          mCheckResponseThreadFlag    = false;          //消息检测线程标志
    /**
     * Exit flags start true so that stopResponseThread's wait loops pass at once when no thread
     * was started. startResponseThread sets them false, and each thread sets its own flag back to
     * true when its loop ends.
     */
    volatile boolean                          mResposeThreadExitFlag      = true;
    volatile boolean                          mCheckResponseThreadExitFlag= true;
    /**
     * A non-null value means the thread is running; startResponseThread creates a thread only
     * while its field is null, and stopResponseThread nulls both fields.
     */
    ResponseThread                            mResponseThread             = null;
    CheckRequestThread                        mCheckRequestThread         = null;
    /**
     * Created along with the activity and built with the default Handler constructor, so it
     * delivers on the looper of the thread that constructed the activity; the worker threads post
     * here to reach the UI.
     */
    RemoteFunctionHandler                     mRemoteFunctionHandler      = new RemoteFunctionHandler(this);
    /**
     * Requests still waiting for a reply, keyed by the decimal string of their sequence number;
     * for example, seqNo 17 is stored under "17". The opt stored in each entry decides how the
     * reply is routed.
     */
    ConcurrentHashMap<String, RequestParam>   mRequestMap                 = new ConcurrentHashMap<>();
    /**
     * Function codes in list order. onCreate replaces this with the caller's "FuncValue" list, and
     * the adapter is given the same list object, so codes appended by ability replies (33 to 41)
     * appear after adapter.refresh.
     */
    ArrayList<Integer>                        mFuncValueList              = new ArrayList<>();
    RemoteFunctionAdapter                     adapter                     =null;
    /**
     * Static weak reference so finishActivity can close the most recently created instance without
     * keeping it alive.
     */
    private static WeakReference<RemoteFunctionActivity> sActivityRef;
    /**
     * Fair lock around compound steps on mRequestMap (get then remove, scan then remove, clear)
     * that the UI thread and both worker threads perform.
     */
    private final ReentrantLock               mLock4RequestMap            = new ReentrantLock(true);//竞争锁
    /**
     * These two flags record which face screen the user asked for; the face-library reply (message
     * 817) reads them to decide which screen to open.
     */
    boolean                                   mClickFaceConfig            =false;
    boolean                                   mClickFaceInfoQuery         =false;
    Gson                                      gson                        = new Gson();
    /**
     * Device type read from mLoginMap after the start-up delay; 3 selects the IPC request paths,
     * and any other value selects the NVR paths.
     */
    int                                       mDevType                    = 0;
    /**
     * Busy flag that blocks a second tap while a request is pending. It is set on a tap and
     * cleared on a send failure, on any matched reply, on timeout, on a cancelled confirm dialog,
     * and in onResume.
     */
    boolean                                   mCanDoFlag                  = false;
    /**
     * Light types copied from the light-support reply (message 1112) and passed to LightActivity;
     * it stays null until that reply arrives.
     */
    ArrayList<String>                         mLightTypeLists             = null;
    /**
     * Finishes the last created instance if it is still alive; otherwise it does nothing.
     */
    public  static  void  finishActivity(){
        if(sActivityRef != null && sActivityRef.get()!=null){
            sActivityRef.get().finish();
        }
    }
    /**
     * Runs on the UI thread and switches on msg.what. Most codes are the opt values stored with a
     * request and posted back by the response methods; 213, 214, 215, 217, 816, 817, 870 and 871
     * are fixed codes posted by the TranControl response methods. Most cases start a settings
     * activity that carries the device uid, the channel and the reply text.
     */
    private class RemoteFunctionHandler extends Handler
    {

        private final WeakReference<RemoteFunctionActivity> remoteFunctionActivity;

        public RemoteFunctionHandler(RemoteFunctionActivity remoteFunctionActivity)
        {
            this.remoteFunctionActivity = new WeakReference<RemoteFunctionActivity>(remoteFunctionActivity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {

                // General-config reply that OnGeneralConfigRes has already Base64-decoded; msg.obj
                // is always the String those methods post.
                case 213:
                {
                    Intent intent=new Intent(RemoteFunctionActivity.this,GeneralConfigActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("DevUid",mCurUid);
                    bundle.putString("GeneralConfig",msg.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
                // Device-time reply from OnSystemTimeRes, passed on as "SystemTime".
                case 214:
                {
                    Intent intent = new Intent(RemoteFunctionActivity.this, TimeConfigActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("DevUid", mCurUid);
                    bundle.putString("SystemTime", msg.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
                // Record-config reply from OnRecordConfigRes; the screen also gets the channel
                // number.
                case 217:
                {
                    Intent intent = new Intent(RemoteFunctionActivity.this, RecordConfigActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("DevUid", mCurUid);
                    bundle.putInt("ChanNum", mChanNum);
                    bundle.putString("RecordConfig", msg.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
                // Encode-capability reply from OnEncodeCapabilityRes, passed on as "Capability".
                case 215:
                {
                    Intent intent = new Intent(RemoteFunctionActivity.this, ChannelEncodeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("DevUid", mCurUid);
                    bundle.putInt("ChanNum", mChanNum);
                    bundle.putString("Capability", msg.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
                // An empty payload shows the JSON error toast instead of opening the persons
                // screen.
                case SmartUtils.Requst_NVR_Person:
                    LogUtils.e("=====nvrPerson==" + msg.obj.toString());
                    if (!TextUtils.isEmpty(msg.obj.toString())) {
                        Intent intent = new Intent(RemoteFunctionActivity.this, PersonsActivity2.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("Uid", mCurUid);
                        bundle.putInt("channel", mChanNum);
                        bundle.putString("persons", msg.obj.toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        AppUtil.showToast(getString(R.string.string_error_json));
                    }

                    break;
                case SmartUtils.Requst_Smart_EBike:
                    //EBike
                    LogUtils.e("=====EBike==" + msg.obj.toString());
                    // The EBike screen opens only when the payload is non-empty and
                    // AppUtil.isJSONValid accepts it; otherwise the JSON error toast is shown.
                    if (!TextUtils.isEmpty(msg.obj.toString()) && AppUtil.isJSONValid(msg.obj.toString())) {
                        Intent intent = new Intent(RemoteFunctionActivity.this, EBikeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("Uid", mCurUid);
                        bundle.putInt("channel", mChanNum);
                        bundle.putString("ebike", msg.obj.toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        AppUtil.showToast(getString(R.string.string_error_json));
                    }
                    break;
                // Posted by OnFaceLibRes as an empty message when the reply has no usable payload,
                // so msg.obj is not read here.
                case 816:
                {
                    AppUtil.showToast(getString(R.string.face_lib_get_failed));
                }
                break;
                case 817:
                {
                    // Parses the decoded face-library reply. The app-wide map is updated inside a
                    // block synchronized on the map; an existing entry gets its list replaced and
                    // its time refreshed, which restarts the three-minute freshness window that
                    // onItemClick checks.
                    GetFaceLibRes getFaceLibRes = gson.fromJson(msg.obj.toString(), GetFaceLibRes.class);
                    if (getFaceLibRes != null && getFaceLibRes.getBody() != null && getFaceLibRes.getBody().getEngineItems() != null) {
                        synchronized (CloudEyeAPP.mFaceLibListMap) {
                            FaceLibList faceLibList = CloudEyeAPP.mFaceLibListMap.get(mCurUid);
                            if (faceLibList != null) {
                                faceLibList.setCurOptTime(System.currentTimeMillis());
                                faceLibList.setLists(getFaceLibRes.getBody().getEngineItems());
                                CloudEyeAPP.mFaceLibListMap.replace(mCurUid, faceLibList);
                            } else {
                                faceLibList = new FaceLibList();
                                faceLibList.setCurOptTime(System.currentTimeMillis());
                                faceLibList.setLists(getFaceLibRes.getBody().getEngineItems());
                                CloudEyeAPP.mFaceLibListMap.put(mCurUid, faceLibList);
                            }
                        }
                    }
                    // This checks for an entry cached for this uid, so only this device's library
                    // lets the query screen open.
                    if (CloudEyeAPP.mFaceLibListMap.get(mCurUid) != null) {
                        if (mClickFaceInfoQuery) {
                            Intent intent = new Intent(RemoteFunctionActivity.this, FaceInfoQueryActivity.class);
                            intent.putExtra("DevUid", mCurUid);
                            startActivity(intent);
                        }
                    } else {
                        AppUtil.showToast(getString(R.string.face_lib_not_exist_please_add_first));
                    }

                    // The face config screen opens whenever it was the requested action, whether
                    // or not this reply stored a list.
                    if (mClickFaceConfig) {
                        Intent intent = new Intent(RemoteFunctionActivity.this, FaceConfigActivity.class);
                        intent.putExtra("DevUid", mCurUid);
                        startActivity(intent);
                    }

                }
                break;
                // IPC ability reply requested from init with opt 1. AbilityList and
                // AbilityVersionList are parallel lists. If either is missing or their sizes
                // differ, the case returns before adding anything, so codes 37 and 40 are not
                // added either.
                case SmartUtils.Requst_Smart_Ability:
                {
                    LogUtils.e("=====mmmsss==" + msg.obj.toString());
                    SmartAbilityParam smartAbilityParam = gson.fromJson(msg.obj.toString(), SmartAbilityParam.class);
                    if (smartAbilityParam != null && smartAbilityParam.getAbilityList() != null && smartAbilityParam.getAbilityVersionList() != null) {
                        if (smartAbilityParam.getAbilityList().size() != smartAbilityParam.getAbilityVersionList().size()) {
                            return;
                        }
                        // Each ability name needs a minimum version before its code is added. For
                        // example, names ["CounterWire","Retrograde"] with versions [1,0] add only
                        // 33, because Retrograde needs version 1. DetectPerson adds 39 at any
                        // version.
                        for (int i = 0; i < smartAbilityParam.getAbilityList().size(); i++) {
                            if (smartAbilityParam.getAbilityList().get(i).equals("CounterWire") && smartAbilityParam.getAbilityVersionList().get(i) >= 1) {
                                mFuncValueList.add(33);
                            }
                            if (smartAbilityParam.getAbilityList().get(i).equals("ElectronicFence") && smartAbilityParam.getAbilityVersionList().get(i) >= 2) {
                                mFuncValueList.add(34);
                            }
                            if (smartAbilityParam.getAbilityList().get(i).equals("Retrograde") && smartAbilityParam.getAbilityVersionList().get(i) >= 1) {
                                mFuncValueList.add(35);
                            }
                            if (smartAbilityParam.getAbilityList().get(i).equals("DetectAbsent") && smartAbilityParam.getAbilityVersionList().get(i) >= 1) {
                                mFuncValueList.add(36);
                            }
                            if (smartAbilityParam.getAbilityList().get(i).equals("DetectPerson")) {
                                mFuncValueList.add(39);
                            }
                            if (smartAbilityParam.getAbilityList().get(i).equals("EBike") && smartAbilityParam.getAbilityVersionList().get(i) >= 0) {
                                mFuncValueList.add(41);
                            }
                        }
                    } else {
                        return;
                    }

                    // Codes 37 and 40 are appended after every well-formed ability reply, so the
                    // example above grows the list by three entries.
                    mFuncValueList.add(37);
                    mFuncValueList.add(40);
                    adapter.refresh(mFuncValueList);
                }
                break;
                case SmartUtils.Requst_Link_Sound:
                {
                    //Get attribute
                    LogUtils.e("=====AlarmAudio=="+msg.obj.toString());
                    Intent intent;

                    // A payload that contains the text "Language" anywhere opens
                    // VoiceConfigActivity3; any other payload opens VoiceConfigActivity2.
                    if (msg.obj.toString().contains("Language")) {
                        intent=new Intent(RemoteFunctionActivity.this, VoiceConfigActivity3.class);
                    } else {
                        intent=new Intent(RemoteFunctionActivity.this, VoiceConfigActivity2.class);
                    }
                    Bundle bundle=new Bundle();
                    bundle.putString("Uid",mCurUid);
                    bundle.putInt("channel",mChanNum);
                    bundle.putString("AlarmAudio",msg.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
                break;
                case SmartUtils.Requst_Link_Light:
                    // Light-support reply. Only the first element of AbilityList is read; its
                    // SupportLights are copied into mLightTypeLists, and code 38 is added so the
                    // light entry shows in the list.
                    LogUtils.e("=====lightsupport=="+msg.obj.toString());
                    if (!TextUtils.isEmpty(msg.obj.toString())) {
                        LightSupport lightSupport = gson.fromJson(msg.obj.toString(), LightSupport.class);
                        if (lightSupport != null && lightSupport.getAbilityList() != null && !lightSupport.getAbilityList().isEmpty() && lightSupport.getAbilityList().get(0) != null && lightSupport.getAbilityList().get(0).getSupportLights() != null) {
                            mLightTypeLists = new ArrayList<>();
                            for (int i = 0; i < lightSupport.getAbilityList().get(0).getSupportLights().size(); i++) {
                                mLightTypeLists.add(lightSupport.getAbilityList().get(0).getSupportLights().get(i));
                            }
                            mFuncValueList.add(38);
                            adapter.refresh(mFuncValueList);
                        }
                    }
                    break;
                case SmartUtils.Requst_Link_Light2:
                {
                    // mLightTypeLists is passed as it stands, so the extra holds null if no
                    // light-support reply has arrived.
                    LogUtils.e("=====light=="+msg.obj.toString());
                    Intent intent=new Intent(RemoteFunctionActivity.this, LightActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("Uid",mCurUid);
                    bundle.putInt("channel",mChanNum);
                    bundle.putString("light",msg.obj.toString());
                    bundle.putStringArrayList("lightsupport", mLightTypeLists);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
                break;
                // IPC persons reply requested by tapping code 39 on an IPC device.
                case SmartUtils.Requst_Smart_Persons:
                {
                    //Get attribute
                    LogUtils.e("=====Persons=="+msg.obj.toString());
                    Intent intent=new Intent(RemoteFunctionActivity.this, PersonsActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("Uid",mCurUid);
                    bundle.putInt("channel",mChanNum);
                    bundle.putString("persons",msg.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
                break;
                // Push-settings reply, Base64-decoded by OnGetPushRes.
                case 870:
                {
                    Intent intent = new Intent(RemoteFunctionActivity.this, SetPushActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("DevUid", mCurUid);
                    bundle.putString("Getpush", msg.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
                // Posted as an empty message by OnGetPushRes when the push reply has no usable
                // payload.
                case 871:
                {
                    AppUtil.showToast(RemoteFunctionActivity.this.getString(R.string.notice_config_failed));
                }
                break;
                // NVR ability reply requested from init with opt 51; it is used only when Result
                // is 0 and Data is present. Each support flag that equals 1 adds its code from 33
                // to 36. The person flag adds 39 at any non-null value. For example, an
                // object-counter flag of 1 and an area flag of 0 add only 33.
                case SmartUtils.Requst_NVR_Ability:
                {
                    //Get attribute
                    LogUtils.e("=====nvr==" + msg.obj.toString());
                    NVRresultParam nvRresultParam = gson.fromJson(msg.obj.toString(), NVRresultParam.class);
                    if (nvRresultParam.getResult() == 0 && nvRresultParam.getData() != null) {
                        NVRresultParam.DataBean dataBean = nvRresultParam.getData();
                        if (dataBean.getObjectCounterSupport() != null && dataBean.getObjectCounterSupport() == 1) {
                            mFuncValueList.add(33);
                        }
                        if (dataBean.getAreaDetectSupport() != null && dataBean.getAreaDetectSupport() == 1) {
                            mFuncValueList.add(34);
                        }
                        if (dataBean.getRetrogradeDetectSupport() != null && dataBean.getRetrogradeDetectSupport() == 1) {
                            mFuncValueList.add(35);
                        }
                        if (dataBean.getAbsentDetectSupport() != null && dataBean.getAbsentDetectSupport() == 1) {
                            mFuncValueList.add(36);
                        }
                        if (dataBean.getPersonDetectSupport() != null) {
                            mFuncValueList.add(39);
                        }
                        adapter.refresh(mFuncValueList);
                    }

                }
                break;
                // NVR smart replies 52 to 55 carry the whole BinaryData text unchanged from
                // OnGetSmartNVRAttributeRes, and each screen also gets the channel.
                case SmartUtils.Requst_NVR_CounterWire:
                {
                    //Get attribute
                    LogUtils.e("=====nvrCounterWire==" + msg.obj.toString());
                    Intent intent = new Intent(RemoteFunctionActivity.this, CounterWireActivity2.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Uid", mCurUid);
                    bundle.putInt("channel", mChanNum);
                    bundle.putString("CounterWire", msg.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
                break;
                case SmartUtils.Requst_NVR_DetectRegion:
                {
                    //Get attribute
                    LogUtils.e("=====nvrDetectRegion==" + msg.obj.toString());
                    Intent intent = new Intent(RemoteFunctionActivity.this, DetectRegionActivity2.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Uid", mCurUid);
                    bundle.putInt("channel", mChanNum);
                    bundle.putString("DetectRegion", msg.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
                case SmartUtils.Requst_NVR_Retrograde:
                {
                    //Get attribute
                    LogUtils.e("=====nvrRetrograde==" + msg.obj.toString());
                    Intent intent = new Intent(RemoteFunctionActivity.this, RetrogradeActivity2.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Uid", mCurUid);
                    bundle.putInt("channel", mChanNum);
                    bundle.putString("Retrograde", msg.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
                break;
                case SmartUtils.Requst_NVR_DetectAbsent:
                {
                    //Get attribute
                    LogUtils.e("=====nvrDetectAbsent==" + msg.obj.toString());
                    Intent intent = new Intent(RemoteFunctionActivity.this, DetectAbsentActivity2.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Uid", mCurUid);
                    bundle.putInt("channel", mChanNum);
                    bundle.putString("DetectAbsent", msg.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
                break;
                // IPC smart replies 2 to 5 carry the size-trimmed BinaryData from
                // OnGetSmartAttributeRes without Base64 decoding, and these screens get no channel
                // extra.
                case SmartUtils.Requst_Smart_CounterWire:
                {
                    //Get attribute
                    Intent intent = new Intent(RemoteFunctionActivity.this, CounterWireActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Uid", mCurUid);
                    bundle.putString("CounterWire", msg.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
                case SmartUtils.Requst_Smart_DetectRegion:
                {
                    //Get attribute
                    Intent intent = new Intent(RemoteFunctionActivity.this, DetectRegionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Uid", mCurUid);
                    bundle.putString("DetectRegion", msg.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
                case SmartUtils.Requst_Smart_Retrograde:
                {
                    //Get attribute
                    Intent intent = new Intent(RemoteFunctionActivity.this, RetrogradeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Uid", mCurUid);
                    bundle.putString("Retrograde", msg.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
                case SmartUtils.Requst_Smart_DetectAbsent:
                {
                    //Get attribute
                    Intent intent = new Intent(RemoteFunctionActivity.this, DetectAbsentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Uid", mCurUid);
                    bundle.putString("DetectAbsent", msg.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            }
        }
    }


    /**
     * Reads the uid, channel and function list from the extras before building the view. When the
     * extras exist but lack "FuncValue", getIntegerArrayList returns null, and that value replaces
     * the empty default list.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set first so finishActivity can reach this instance from the moment it is created.
        sActivityRef=new  WeakReference<>(this);
        Intent intent=getIntent();
        Bundle bundle=null;
        if(intent!=null) {
            bundle=intent.getExtras();
        }
        if(bundle!=null){
            mCurUid=bundle.getString("DevUid");
            mChanNum=bundle.getInt("ChanNum");
            mFuncValueList=bundle.getIntegerArrayList("FuncValue");
        }
        // The layout must be set before init, because init looks up views in it.
        setContentView(R.layout.remote_config_function);
        init();
    }

    /**
     * Connects the list to the adapter and the back button, then schedules the ability query.
     */
    public void init()
    {
        mListView=(ListView)findViewById(R.id.function_lv);
        adapter=new RemoteFunctionAdapter(this, mFuncValueList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        mBackImageView=(ImageView)findViewById(R.id.function_back);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Runs 500 ms later on the handler's thread. A user id of 0 means the device has no
        // session, so only a toast is shown. Otherwise the device type chooses the IPC ability
        // query (opt 1, reply handled as message 1) with the light-support query (message 1112),
        // or the NVR menu query on channel 0 (opt 51). Each reply is matched only once onResume
        // has started ResponseThread.
        mRemoteFunctionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final long finalHUserId = CloudEyeAPP.getUserId(mCurUid);
                if (finalHUserId == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                } else {
                    synchronized (CloudEyeAPP.mLoginMap) {
                        // Reads the device type under the login map's own lock; this line needs an
                        // entry for mCurUid in the map.
                        mDevType=CloudEyeAPP.mLoginMap.get(mCurUid).getDevType();
                    }
                    if (mDevType == 3) {
                        //IPC
                        getSmartAttribute(finalHUserId, "/SmartServer/Ability", SmartUtils.Requst_Smart_Ability);
                        getSmartIPCLightSupport(finalHUserId, "/boardsys/image/Ability", 1, SmartUtils.Requst_Link_Light);
                    } else {
                        //NVR
                        getSmartNVRAttribute(finalHUserId, "frmLeftMenu", 0, SmartUtils.Requst_NVR_Ability);
                    }
                }
            }
        }, 500);
    }

    /**
     * Starts the reply and timeout threads each time the screen returns. It also clears the busy
     * flag, because taps that open a screen directly (such as 39 on an NVR or 40) never get a
     * reply that would clear it.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        startResponseThread();
        mCanDoFlag = false;
    }

    /**
     * stopResponseThread blocks this thread until both worker loops have exited. Because
     * CheckRequestThread sleeps 1000 ms per pass, pausing can take up to about a second. Pending
     * requests are discarded, and the loading dialog is closed here.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        stopResponseThread();
        AppUtil.saveLog();
        ShowLoadWindowUtil.dismiss();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

    /**
     * Sends the request for the tapped function. Its reply later opens the matching screen through
     * ResponseThread and the handler. Each case either sends a request (usually with a loading
     * dialog), asks for confirmation first, or opens a screen directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if(mFuncValueList!=null  && mFuncValueList.size()>0 && mFuncValueList.size()>=position) {
            final long finalHUserId = CloudEyeAPP.getUserId(mCurUid);
            if (finalHUserId == 0) {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            } else {
                // Only one operation may be in flight; mCanDoFlag stays true until the reply, a
                // failure, a timeout or onResume clears it.
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                mCanDoFlag = true;

                int funcValue = mFuncValueList.get(position);
                switch (funcValue) {
                    // Cases 1 to 4 and 8 use TranControl requests whose replies are Base64-decoded
                    // and arrive as messages 213, 214, 215, 217 and 870 respectively.
                    case 1:
                        //获取通用配置
                        if (getGeneralConfig(finalHUserId, CloudEyeAPI.CloudSdk_Get_RemoteGeneralConfig)) {
                            ShowLoadWindowUtil.showLoadDialogPB(0.5f, RemoteFunctionActivity.this, getString(R.string.string_loading));
                        }
                        break;
                    case 2:
                        //获取设备时间
                        if (getRemoteSysTime(finalHUserId, CloudEyeAPI.CloudSdk_Get_RemoteSystemTime)) {
                            ShowLoadWindowUtil.showLoadDialogPB(0.5f, RemoteFunctionActivity.this, getString(R.string.string_loading));
                        }
                        break;
                    case 3:
                        //获取通道编码能力集
                        if (getEncodeCapability(finalHUserId, CloudEyeAPI.CloudSdk_Get_RemoteEncodeCapability, 1, 1)) {
                            ShowLoadWindowUtil.showLoadDialogPB(0.5f, RemoteFunctionActivity.this, getString(R.string.string_loading));
                        }
                        break;
                    case 4:
                        //获取录像策略配置
                        if (getRecordConfig(finalHUserId, CloudEyeAPI.CloudSdk_Get_RemoteRecordConfig, 1)) {
                            ShowLoadWindowUtil.showLoadDialogPB(0.5f, RemoteFunctionActivity.this, getString(R.string.string_loading));
                        }
                        break;
                    case 8:
                        //get推送
                        if (getPush(finalHUserId, CloudEyeAPI.CloudSdk_Get_AlarmConfig)) {
                            ShowLoadWindowUtil.showLoadDialogPB(0.5f, RemoteFunctionActivity.this, getString(R.string.string_loading));
                        }
                        break;
                    case 9:
                        // Reboot is sent only after confirmation. Cancel clears the busy flag
                        // itself, because no request was made. Confirm sends command CloudSdk_Set_DevReboot with opt
                        // 40, and setDevReboot clears the flag once the request is queued, because
                        // no screen follows.
                        ShowLoadWindowUtil.showMsgCS(RemoteFunctionActivity.this, R.mipmap.icon_notice_red, CloudEyeAPP.getInstance().getString(R.string.prompt), CloudEyeAPP.getInstance().getString(R.string.string_dev_reboot_ok), true,
                                CloudEyeAPP.getInstance().getString(R.string.cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mCanDoFlag = false;
                                        ShowLoadWindowUtil.dismiss();
                                    }
                                }
                                , CloudEyeAPP.getInstance().getString(R.string.confirm), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 重启
                                        setDevReboot(finalHUserId, CloudEyeAPI.CloudSdk_Set_DevReboot, 40);
                                        ShowLoadWindowUtil.dismiss();
                                    }
                                });
                        break;
                    case 10:
                        // Reset follows the same confirm flow, using command CloudSdk_Set_DevReset with opt 41.
                        ShowLoadWindowUtil.showMsgCS(RemoteFunctionActivity.this, R.mipmap.icon_notice_red, CloudEyeAPP.getInstance().getString(R.string.prompt), CloudEyeAPP.getInstance().getString(R.string.string_dev_reset_ok), true, CloudEyeAPP.getInstance().getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCanDoFlag = false;
                                ShowLoadWindowUtil.dismiss();
                            }
                        }
                                , CloudEyeAPP.getInstance().getString(R.string.confirm), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setDevReset(finalHUserId, CloudEyeAPI.CloudSdk_Set_DevReset, 41);
                                        ShowLoadWindowUtil.dismiss();
                                    }
                                });
                        break;
                    // Alarm-audio query on the IPC sound alarm path; the reply comes back as
                    // message 1111.
                    case 37:
                        //Alarm Audio
                        getSmartIPCAudio(finalHUserId, "/alarm/SoundAlarmCfg", 1, SmartUtils.Requst_Link_Sound);
                        break;
                    case 38:
                        //light
                        getSmartIPCLight(finalHUserId, "/boardsys/image/Attribute/all", 1, SmartUtils.Requst_Link_Light2);
                        break;
                    case 39:
                        //Persons

                        if (mDevType == 3) {
                            //IPC
                            getSmartIPCPersons(finalHUserId, "/SmartServer/Attribute/Persons", 1, SmartUtils.Requst_Smart_Persons);
                        } else {
                            //NVR

                            Intent intent = new Intent(RemoteFunctionActivity.this, PersonsActivity2.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("Uid", mCurUid);
                            bundle.putInt("channel", mChanNum);
                            intent.putExtras(bundle);
                            startActivity(intent);

                        }
                        break;
                    case 40:
                        // Without the location permissions the method returns with mCanDoFlag
                        // still set; onResume clears it later.
                        if (!PermissionsNewUtils.checkAppPermission(true, this, 0, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            return;
                        }
                        // Makes sure the SDK working directory exists before Init is given that
                        // path.
                        try {
                            File fd = new File(CloudEyeAPP.mRoot + "cloudeye");
                            if (!fd.exists()) {

                                fd.mkdirs();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Each SDK is initialised at most once per process. Its flag is set only
                        // on its success code (1 for CloudEyeAPI.Init, 0 for VideoRecordAPI.Init),
                        // so a failed init is tried again on the next tap.
                        if (!CloudEyeAPP.mCloudClientInitFlag) {
                            int result = CloudEyeAPI.Init(16, CloudEyeAPP.mRoot + "cloudeye");
                            if (result == 1) {
                                //只调用一次即可
                                CloudEyeAPP.mCloudClientInitFlag = true;
                            }
                        }
                        if (!CloudEyeAPP.mVideoRecordInitFlag) {
                            int iRet = VideoRecordAPI.Init(CloudEyeAPP.mRoot, CloudEyeAPP.mRoot + "cloudeyefilemanager" + "/");
                            if (iRet == 0) {
                                CloudEyeAPP.mVideoRecordInitFlag = true;
                            }

                        }
                        Intent intent = new Intent(RemoteFunctionActivity.this, NewWifi4Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("Uid", mCurUid);
                        intent.putExtras(bundle);
                        startActivity(intent);

                        break;
                    case 41:
                        //EBike
                        if (mDevType == 3) {
                            //IPC
                            getSmartIPCEbike(finalHUserId, "frmEBikeCfg", SmartUtils.Requst_Smart_EBike, mCurUid);
                        }
                        break;
                    case 33:
                        //Get all attributes from CounterWire
                        if (mDevType == 3) {
                            getSmartAttribute(finalHUserId, "/SmartServer/Attribute/CounterWire", SmartUtils.Requst_Smart_CounterWire);
                        } else {
                            getSmartNVRAttribute(finalHUserId, "frmTargetCountPara", 1, SmartUtils.Requst_NVR_CounterWire);
                        }
                        ShowLoadWindowUtil.showLoadDialogPB(0.5f, RemoteFunctionActivity.this, getString(R.string.string_loading));
                        break;
                    case 34:
                        //Get all attributes from DetectRegion
                        if (mDevType == 3) {
                            getSmartAttribute(finalHUserId, "/SmartServer/Attribute/DetectRegion", SmartUtils.Requst_Smart_DetectRegion);
                        } else {
                            getSmartNVRAttribute(finalHUserId, "frmRegionDectPara", 1, SmartUtils.Requst_NVR_DetectRegion);
                        }
                        ShowLoadWindowUtil.showLoadDialogPB(0.5f, RemoteFunctionActivity.this, getString(R.string.string_loading));
                        break;
                    case 35:
                        //Get all attributes from Retrograde
                        if (mDevType == 3) {
                            getSmartAttribute(finalHUserId, "/SmartServer/Attribute/Retrograde", SmartUtils.Requst_Smart_Retrograde);
                        } else {
                            getSmartNVRAttribute(finalHUserId, "frmRetrogradeDectPara", 1, SmartUtils.Requst_NVR_Retrograde);
                        }
                        break;
                    case 36:
                        //Get all attributes from DetectAbsent
                        if (mDevType == 3) {
                            getSmartAttribute(finalHUserId, "/SmartServer/Attribute/DetectAbsent", SmartUtils.Requst_Smart_DetectAbsent);
                        } else {
                            getSmartNVRAttribute(finalHUserId, "frmAbsentDectPara", 1, SmartUtils.Requst_NVR_DetectAbsent);
                        }
                        break;
                    case 5:
                        mCanDoFlag = false;
                        break;
                    // Face settings and face query (case 7) share a per-uid cached library list.
                    // The list is fetched again when it is missing or older than 3*60*1000 =
                    // 180000 ms. For example, a list cached 200000 ms ago is fetched again, and
                    // one cached 100000 ms ago opens the screen at once. The click flags tell
                    // message 817 which screen to open.
                    case 6:
                        //人脸设置
                        mClickFaceConfig = true;
                        mClickFaceInfoQuery = false;
                        if (CloudEyeAPP.mFaceLibListMap.get(mCurUid) == null) {
                            getFaceLib(finalHUserId, CloudEyeAPI.CloudSdk_Get_FaceLib);
                        } else {
                            if ((System.currentTimeMillis() - CloudEyeAPP.mFaceLibListMap.get(mCurUid).getCurOptTime()) > 3 * 60 * 1000) {
                                //重新获取一次人脸库
                                getFaceLib(finalHUserId, CloudEyeAPI.CloudSdk_Get_FaceLib);
                            } else {
                                intent = new Intent(this, FaceConfigActivity.class);
                                intent.putExtra("DevUid", mCurUid);
                                startActivity(intent);
                            }
                        }
                        break;
                    case 7:
                        //人脸信息查询
                        mClickFaceConfig = false;
                        mClickFaceInfoQuery = true;
                        if (CloudEyeAPP.mFaceLibListMap.get(mCurUid) == null) {
                            getFaceLib(finalHUserId, CloudEyeAPI.CloudSdk_Get_FaceLib);
                        } else {
                            if ((System.currentTimeMillis() - CloudEyeAPP.mFaceLibListMap.get(mCurUid).getCurOptTime()) > 3 * 60 * 1000) {
                                //重新获取一次人脸库
                                getFaceLib(finalHUserId, CloudEyeAPI.CloudSdk_Get_FaceLib);
                            } else {
                                intent = new Intent(this, FaceInfoQueryActivity.class);
                                intent.putExtra("DevUid", mCurUid);
                                startActivity(intent);
                            }
                        }
                        break;
                }
            }
        }else{
            AppUtil.showToast(getString(R.string.invalid_func_describe));
        }
    }

    /**
     * Only the first result is checked; when it is refused, all the requested permissions are
     * recorded through PermissionsNewUtils.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            PermissionsNewUtils.setRefusePermission(permissions);
        }
    }

    /**
     * The run flags are set before each thread starts so its loop runs at once. Calling this again
     * while the fields are non-null starts nothing new.
     */
    public void startResponseThread()
    {
        LogUtils.i("startResponseThread begin");
        if (mResponseThread == null)
        {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }

        if (mCheckRequestThread == null)
        {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            new Thread(mCheckRequestThread).start();
        }
        LogUtils.i("startResponseThread end");
    }

    /**
     * Clears the run flags, then polls every 40 ms until each thread reports that it has exited.
     * The fields are then reset for the next start, and the request map is emptied under the lock,
     * so late replies to old requests find no entry and are dropped.
     */
    public void stopResponseThread()
    {
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        while (!mResposeThreadExitFlag)
        {
            try
            {
                Thread.sleep(40);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        while (!mCheckResponseThreadExitFlag)
        {
            try
            {
                Thread.sleep(40);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        LogUtils.i("stopResponseThread end");
    }

    /*获取通用配置*/
    public boolean getGeneralConfig(long hUserID, int mcmd){
        int[] seqNo=new int[1];
        Gson gson=new Gson();
        RequestTranControl mrequestTranControl=new RequestTranControl();
        Body mBody=new Body();
        Header header=new Header();
        header.setCmd(mcmd);
        mrequestTranControl.setHeader(header);
        mrequestTranControl.setBody(mBody);
        String requstStr=gson.toJson(mrequestTranControl);
        String binary=AppUtil.Base64Encode(requstStr);
        TranControlParam tranControlParam=new TranControlParam();
        tranControlParam.setDataSize(binary.length());
        tranControlParam.setBinaryData(binary);
        String request = gson.toJson(tranControlParam);
        mLock4RequestMap.lock();
        int mRet=CloudEyeAPI.TranControl(hUserID,request,seqNo);
        if(mRet==0){
            mLock4RequestMap.unlock();
            LogUtils.e(AppUtil.getTopStackInfo()+"=getGeneralConfig=]["+mCurUid+"]["+mcmd+"]["+hUserID);
            mCanDoFlag = false;
            return false;
        }else{
            RequestParam param=new RequestParam();
            param.setOpt(11);
            param.setChannel(0);
            param.setStreamType(0);
            param.setSeqno(seqNo[0]);
            param.setCtrlCmd(mcmd);
            param.setCtrlParam(0);
            param.setScreenStatus(0);
            param.setTime(0);
            String seqKey=String.valueOf(seqNo[0]);
            mRequestMap.put(seqKey,param);
            mLock4RequestMap.unlock();
        }
        return true;
    }

    /*获取设备时间*/
    public  boolean getRemoteSysTime(long hUserID ,int mcmd){
        int[] seqNo=new int[1];
        Gson gson=new Gson();
        RequestTranControl mrequestTranControl=new RequestTranControl();
        Body mBody=new Body();
        Header header=new Header();
        header.setCmd(mcmd);
        mrequestTranControl.setHeader(header);
        mrequestTranControl.setBody(mBody);
        String requstStr=gson.toJson(mrequestTranControl);
        String binary=AppUtil.Base64Encode(requstStr);
        TranControlParam tranControlParam=new TranControlParam();
        tranControlParam.setDataSize(binary.length());
        tranControlParam.setBinaryData(binary);
        String request = gson.toJson(tranControlParam);
        mLock4RequestMap.lock();
        int mRet=CloudEyeAPI.TranControl(hUserID,request,seqNo);
        if(mRet==0){
            mLock4RequestMap.unlock();
            LogUtils.e(AppUtil.getTopStackInfo()+"=getRemoteSysTime=]["+mCurUid+"]["+mcmd+"]["+hUserID);
            mCanDoFlag = false;
            return false;
        }else{
            RequestParam param=new RequestParam();
            param.setOpt(12);
            param.setChannel(0);
            param.setStreamType(0);
            param.setSeqno(seqNo[0]);
            param.setCtrlCmd(mcmd);
            param.setCtrlParam(0);
            param.setScreenStatus(0);
            param.setTime(0);
            String seqKey=String.valueOf(seqNo[0]);
            mRequestMap.put(seqKey,param);
            mLock4RequestMap.unlock();
        }
        return true;
    }

    /*获取录像策略配置*/
    public boolean getRecordConfig(long hUserID, int mcmd, int channel)
    {
        int[] seqNo = new int[1];
        Gson gson = new Gson();
        RecordConfig recordConfig = new RecordConfig();
        RecordConfig.HeaderBean headerBean = new RecordConfig.HeaderBean();
        RecordConfig.BodyBean bodyBean = new RecordConfig.BodyBean();
        headerBean.setCmd(mcmd);
        bodyBean.setChannel(channel);
        recordConfig.setHeader(headerBean);
        recordConfig.setBody(bodyBean);
        String requestStr = gson.toJson(recordConfig);
        String binary = AppUtil.Base64Encode(requestStr);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(binary.length());
        tranControlParam.setBinaryData(binary);
        String request = gson.toJson(tranControlParam);
        mLock4RequestMap.lock();
        int mRet = CloudEyeAPI.TranControl(hUserID, request, seqNo);
        if (mRet == 0)
        {
            mLock4RequestMap.unlock();
            LogUtils.e(AppUtil.getTopStackInfo()+"=getRecordConfig=]["+mCurUid+"]["+mcmd+"]["+hUserID);
            mCanDoFlag = false;
            return false;
        } else
        {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(15);
            requestParam.setChannel(channel);
            requestParam.setStreamType(0);
            requestParam.setSeqno(seqNo[0]);
            requestParam.setCtrlCmd(mcmd);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);
            String key = String.valueOf(seqNo[0]);
            mRequestMap.put(key, requestParam);
            mLock4RequestMap.unlock();
        }
        return true;
    }

    /*获取通道编码能力集*/
    public boolean getEncodeCapability(long hUserID, int mcmd, int channel, int streamType)
    {
        int[] seqNo = new int[1];
        Gson gson = new Gson();
        EncodeCapability encodeCapability = new EncodeCapability();
        EncodeCapability.HeaderBean headerBean = new EncodeCapability.HeaderBean();
        EncodeCapability.BodyBean bodyBean = new EncodeCapability.BodyBean();
        headerBean.setCmd(mcmd);
        bodyBean.setChannel(channel);
        bodyBean.setStreamType(streamType);
        encodeCapability.setHeader(headerBean);
        encodeCapability.setBody(bodyBean);
        String requestStr = gson.toJson(encodeCapability);
        String binary = AppUtil.Base64Encode(requestStr);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(binary.length());
        tranControlParam.setBinaryData(binary);
        String request = gson.toJson(tranControlParam);
        mLock4RequestMap.lock();
        int mRet = CloudEyeAPI.TranControl(hUserID, request, seqNo);
        if (mRet == 0)
        {
            mLock4RequestMap.unlock();
            LogUtils.e(AppUtil.getTopStackInfo()+"=getEncodeCapability=]["+mCurUid+"]["+mcmd+"]["+hUserID);
            mCanDoFlag = false;
            return false;
        } else
        {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(13);
            requestParam.setChannel(channel);
            requestParam.setStreamType(streamType);
            requestParam.setSeqno(seqNo[0]);
            requestParam.setCtrlCmd(mcmd);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);
            String key = String.valueOf(seqNo[0]);
            mRequestMap.put(key, requestParam);
            mLock4RequestMap.unlock();
        }
        return true;
    }

    /*获取人脸库列表*/
    public boolean getFaceLib(long hUserID, int mcmd)
    {
        int[] seqNo = new int[1];
        Gson gson = new Gson();
        GetFaceLib getFaceLib = new GetFaceLib();
        GetFaceLib.HeaderBean headerBean = new GetFaceLib.HeaderBean();
        GetFaceLib.BodyBean bodyBean = new GetFaceLib.BodyBean();
        headerBean.setCmd(mcmd);
        getFaceLib.setHeader(headerBean);
        getFaceLib.setBody(bodyBean);
        String requestStr = gson.toJson(getFaceLib);
        String binary = AppUtil.Base64Encode(requestStr);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(binary.length());
        tranControlParam.setBinaryData(binary);
        String request = gson.toJson(tranControlParam);
        mLock4RequestMap.lock();
        int mRet = CloudEyeAPI.TranControlv2(hUserID, request, seqNo);
        if (mRet == 0)
        {
            mLock4RequestMap.unlock();
            LogUtils.e(AppUtil.getTopStackInfo()+"=getFaceLib=]["+mCurUid+"]["+mcmd+"]["+hUserID);
            mCanDoFlag = false;
            return false;
        } else
        {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(25);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(seqNo[0]);
            requestParam.setCtrlCmd(mcmd);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);
            String key = String.valueOf(seqNo[0]);
            mRequestMap.put(key, requestParam);
            mLock4RequestMap.unlock();
        }
        return true;
    }

    /**
     * Runs on ResponseThread. It takes the first DataSize characters of BinaryData, Base64-decodes
     * them, and posts message 213. For example, DataSize 8 with 12 characters of data decodes only
     * the first 8, while DataSize 13 drops the reply without posting anything.
     */
    public void OnGeneralConfigRes(String response)
    {
        Gson gson =new Gson();
        String mTempStr=null;
        Responsev24TranControl responsev2Param=gson.fromJson(response,Responsev24TranControl.class);
        if(responsev2Param==null || responsev2Param.getParam()==null){
            return;
        }
        mTempStr=responsev2Param.getParam().getBinaryData();
        int mSize=responsev2Param.getParam().getDataSize();
        if(mTempStr==null ||mSize<=0 || mSize>mTempStr.length()){
            return;
        }
        String binary=mTempStr.substring(0,mSize);
        binary=AppUtil.Base64Decode(binary);
        Message msg=new Message();
        msg.what=213;
        msg.obj=binary;
        mRemoteFunctionHandler.sendMessage(msg);
    }

    /**
     * Same checks and decoding as OnGeneralConfigRes; the result is posted as message 214.
     */
    public void OnSystemTimeRes(String response)
    {
        Gson gson = new Gson();
        String mTempStr = null;
        Responsev24TranControl responsev24TranControl = gson.fromJson(response, Responsev24TranControl.class);
        if (responsev24TranControl == null || responsev24TranControl.getParam() == null)
        {
            return;
        }
        mTempStr = responsev24TranControl.getParam().getBinaryData();
        int mSize = responsev24TranControl.getParam().getDataSize();
        if (mTempStr == null || mSize <= 0 || mSize > mTempStr.length())
        {
            return;
        }
        String binary = mTempStr.substring(0, mSize);
        binary = AppUtil.Base64Decode(binary);
        Message msg = new Message();
        msg.what = 214;
        msg.obj = binary;
        mRemoteFunctionHandler.sendMessage(msg);
    }

    /**
     * Same checks and decoding as OnGeneralConfigRes; the result is posted as message 217.
     */
    public void OnRecordConfigRes(String response)
    {
        Gson gson = new Gson();
        String mTempStr = null;
        Responsev24TranControl responsev24TranControl = gson.fromJson(response, Responsev24TranControl.class);
        if (responsev24TranControl == null || responsev24TranControl.getParam() == null)
        {
            return;
        }
        mTempStr = responsev24TranControl.getParam().getBinaryData();
        int mSize = responsev24TranControl.getParam().getDataSize();
        if (mTempStr == null || mSize <= 0 || mSize > mTempStr.length())
        {
            return;
        }
        String binary = mTempStr.substring(0, mSize);
        binary = AppUtil.Base64Decode(binary);
        Message msg = new Message();
        msg.what = 217;
        msg.obj = binary;
        mRemoteFunctionHandler.sendMessage(msg);
    }

    /**
     * Same checks and decoding as OnGeneralConfigRes; the result is posted as message 215.
     */
    public void OnEncodeCapabilityRes(String response)
    {
        Gson gson = new Gson();
        String mTempStr = null;
        Responsev24TranControl responsev24TranControl = gson.fromJson(response, Responsev24TranControl.class);
        if (responsev24TranControl == null || responsev24TranControl.getParam() == null)
        {
            return;
        }
        mTempStr = responsev24TranControl.getParam().getBinaryData();
        int mSize = responsev24TranControl.getParam().getDataSize();
        if (mTempStr == null || mSize <= 0 || mSize > mTempStr.length())
        {
            return;
        }
        String binary = mTempStr.substring(0, mSize);
        binary = AppUtil.Base64Decode(binary);
        Message msg = new Message();
        msg.what = 215;
        msg.obj = binary;
        mRemoteFunctionHandler.sendMessage(msg);
    }

    /**
     * Unlike the other TranControl handlers, every failed check posts 816, so the user gets a
     * toast instead of silence.
     */
    public void OnFaceLibRes(String response)
    {
        Gson gson = new Gson();
        String mTempStr = null;
        Responsev24TranControl responsev24TranControl = gson.fromJson(response, Responsev24TranControl.class);
        if (responsev24TranControl == null || responsev24TranControl.getParam() == null)
        {
             mRemoteFunctionHandler.sendEmptyMessage(816);
            return;
        }
        mTempStr = responsev24TranControl.getParam().getBinaryData();
        int mSize = responsev24TranControl.getParam().getDataSize();
        if (mTempStr == null || mSize <= 0 || mSize > mTempStr.length())
        {
            mRemoteFunctionHandler.sendEmptyMessage(816);
            return;
        }
        String binary = mTempStr.substring(0, mSize);
        binary = AppUtil.Base64Decode(binary);
        Message msg = new Message();
        msg.what = 817;
        msg.obj = binary;
        mRemoteFunctionHandler.sendMessage(msg);
    }

    /**
     * The body carries the phone IMEI and this app's JPush registration id along with the command;
     * the request is recorded with opt 35, whose reply goes to OnGetPushRes.
     */
    public boolean getPush(long hUserId,int  mcmd)
    {
        int[] seqNo = new int[1];
        Gson gson = new Gson();
        GetPush getPush = new GetPush();
        GetPush.HeaderBean headerBean = new GetPush.HeaderBean();
        GetPush.BodyBean bodyBean = new GetPush.BodyBean();
        headerBean.setCmd(mcmd);
        bodyBean.setIMEI(AppUtil.getIMEI());
        bodyBean.setRegId(JPushInterface.getRegistrationID(CloudEyeAPP.getInstance()));
        getPush.setHeader(headerBean);
        getPush.setBody(bodyBean);
        String requestStr = gson.toJson(getPush);
        String binary = AppUtil.Base64Encode(requestStr);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(binary.length());
        tranControlParam.setBinaryData(binary);
        String request = gson.toJson(tranControlParam);
        mLock4RequestMap.lock();
        int mRet = CloudEyeAPI.TranControl(hUserId, request, seqNo);
        if (mRet == 0)
        {
            mLock4RequestMap.unlock();
            LogUtils.e(AppUtil.getTopStackInfo()+"=getPush=]["+mCurUid+"]["+mcmd+"]["+hUserId);
            mCanDoFlag = false;
            return false;
        } else
        {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(35);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(seqNo[0]);
            requestParam.setCtrlCmd(mcmd);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);
            String key = String.valueOf(seqNo[0]);
            mRequestMap.put(key, requestParam);
            mLock4RequestMap.unlock();
        }
        return true;
    }

    /**
     * A reply with no params or a bad size posts 871 (failure toast); a good one is decoded and
     * posted as 870.
     */
    public void OnGetPushRes(String response)
    {

        Gson gson = new Gson();
        String mTempStr = null;
        Responsev24TranControl responsev24TranControl = gson.fromJson(response, Responsev24TranControl.class);
        if (responsev24TranControl == null || responsev24TranControl.getParam() == null)
        {
            mRemoteFunctionHandler.sendEmptyMessage(871);
            return;
        }
        mTempStr = responsev24TranControl.getParam().getBinaryData();
        int mSize = responsev24TranControl.getParam().getDataSize();
        if (mTempStr == null || mSize <= 0 || mSize > mTempStr.length())
        {
            mRemoteFunctionHandler.sendEmptyMessage(871);
            return;
        }
        String binary = mTempStr.substring(0, mSize);
        binary = AppUtil.Base64Decode(binary);
        Message msg = new Message();
        msg.what = 870;
        msg.obj = binary;
        mRemoteFunctionHandler.sendMessage(msg);
    }

    /**
     * Sends a URL-only TranControlv4 request (request opt 1, no binary data, UrlSize equal to the
     * character count of the URL). Only opt and seqno are recorded, and the caller's opt (1 to 5)
     * later becomes the handler's msg.what.
     */
    public boolean getSmartAttribute(long hUserId,String url,int opt){
        int[] seqNo=new int[1];
        Gson gson =new Gson();
        TransControlV4Param param=new TransControlV4Param();
        param.setOpt(1);
        param.setUrlSize(url.length());
        param.setUrlData(url);
        param.setBinarySize(0);
        String request = gson.toJson(param);
        LogUtils.e("==string4Request===="+request);
        mLock4RequestMap.lock();
        int mRet=CloudEyeAPI.TranControlv4(hUserId,request,seqNo);
        if(mRet==0){
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            return false;
        }else{
            RequestParam requestParam=new RequestParam();
            requestParam.setOpt(opt);
            requestParam.setSeqno(seqNo[0]);
            String key = String.valueOf(seqNo[0]);
            mRequestMap.put(key, requestParam);
            mLock4RequestMap.unlock();
        }
        return true;
    }


    /**
     * Trims BinaryData to DataSize characters but does not Base64-decode it, and posts it with
     * msg.what equal to the stored opt, which is why handler cases 1 to 5 match opts 1 to 5.
     */
    public void OnGetSmartAttributeRes(String response,int opt)
    {
        Gson gson = new Gson();
        String mTempStr = null;
        Responsev24TranControl responsev24TranControl = gson.fromJson(response, Responsev24TranControl.class);
        if (responsev24TranControl == null || responsev24TranControl.getParam() == null)
        {
            return;
        }
        mTempStr = responsev24TranControl.getParam().getBinaryData();
        int mSize = responsev24TranControl.getParam().getDataSize();
        if (mTempStr == null || mSize <= 0 || mSize > mTempStr.length())
        {
            return;
        }
        String binary = mTempStr.substring(0, mSize);
        Message msg = mRemoteFunctionHandler.obtainMessage();
        msg.what = opt;
        msg.obj = binary;
        mRemoteFunctionHandler.sendMessage(msg);
    }

    /**
     * The NVR form uses request opt 0 and a binary JSON body holding the channel and type 0.
     * BinarySize is the character length of that JSON, and the caller's opt (51 to 55) becomes the
     * reply's msg.what.
     */
    public boolean getSmartNVRAttribute(long hUserId, String url, int channel, int opt) {
        int[] seqNo = new int[1];
        Gson gson = new Gson();
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(0);
        param.setUrlSize(url.length());
        param.setUrlData(url);

        BinaryDataParam binaryDataParam = new BinaryDataParam();
        binaryDataParam.setCh(channel);
        binaryDataParam.setType(0);
        String mDataString = gson.toJson(binaryDataParam);
        param.setBinaryData(mDataString);
        param.setBinarySize(mDataString.length());
        String request = gson.toJson(param);
        LogUtils.e("==string4Request====" + request);
        mLock4RequestMap.lock();
        int mRet = CloudEyeAPI.TranControlv4(hUserId, request, seqNo);
        if (mRet == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            return false;
        } else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(opt);
            requestParam.setSeqno(seqNo[0]);
            String key = String.valueOf(seqNo[0]);
            mRequestMap.put(key, requestParam);
            mLock4RequestMap.unlock();
        }
        return true;
    }

    /**
     * Same URL-only TranControlv4 request as getSmartAttribute; the caller's opt (1111) selects
     * the handler case.
     */
    public boolean getSmartIPCAudio(long hUserId, String url, int channel, int opt) {
        int[] seqNo = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(1);
        param.setUrlSize(url.length());
        param.setUrlData(url);
        param.setBinarySize(0);
        String request = gson.toJson(param);
        LogUtils.e("==string4Request====" + request);
        mLock4RequestMap.lock();
        int mRet = CloudEyeAPI.TranControlv4(hUserId, request, seqNo);
        if (mRet == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            return false;
        } else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(opt);
            requestParam.setSeqno(seqNo[0]);
            String key = String.valueOf(seqNo[0]);
            mRequestMap.put(key, requestParam);
            mLock4RequestMap.unlock();
        }
        return true;
    }

    /**
     * Handles every TranControlv4 reply routed by opt 51 to 55, 60, 62 and 1111 to 1114. DataSize
     * is compared with the UTF-8 byte length, and the whole untrimmed text is posted. For example,
     * 10 characters that include one 3-byte character give 12 bytes, so any DataSize from 1 to 12
     * passes. A null BinaryData throws at getBytes, the catch swallows it, and nothing is posted.
     */
    public void OnGetSmartNVRAttributeRes(String response, int what) {
        Gson gson = new Gson();
        String mTempStr = null;
        Responsev24TranControl responsev24TranControl = gson.fromJson(response, Responsev24TranControl.class);
        if (responsev24TranControl == null || responsev24TranControl.getParam() == null) {
            return;
        }
        mTempStr = responsev24TranControl.getParam().getBinaryData();
        int mSize = responsev24TranControl.getParam().getDataSize();
        try {
            byte[] strByte = mTempStr.getBytes("UTF-8");
            if (mTempStr != null && mSize > 0 && mSize <= strByte.length) {
                Message msg = mRemoteFunctionHandler.obtainMessage();
                msg.what = what;
                msg.obj = mTempStr;
                mRemoteFunctionHandler.sendMessage(msg);
            }
            LogUtils.e("=======size4BinaryData=====" + mSize + "===sss==" + strByte.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same URL-only request; the caller's opt selects the handler case that stores the light types
     * and adds code 38.
     */
    public boolean getSmartIPCLightSupport(long hUserId, String url, int channel, int opt) {
        int[] seqNo = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(1);
        param.setUrlSize(url.length());
        param.setUrlData(url);
        param.setBinarySize(0);
        String request = gson.toJson(param);
        LogUtils.e("==string4Request====" + request);
        mLock4RequestMap.lock();
        int mRet = CloudEyeAPI.TranControlv4(hUserId, request, seqNo);
        if (mRet == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            return false;
        } else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(opt);
            requestParam.setSeqno(seqNo[0]);
            String key = String.valueOf(seqNo[0]);
            mRequestMap.put(key, requestParam);
            mLock4RequestMap.unlock();
        }
        return true;
    }

    /**
     * Same URL-only request for light attributes; opt 1113 opens LightActivity when the reply
     * arrives.
     */
    public boolean getSmartIPCLight(long hUserId, String url, int channel, int opt) {
        int[] seqNo = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(1);
        param.setUrlSize(url.length());
        param.setUrlData(url);

        param.setBinarySize(0);
        String request = gson.toJson(param);
        LogUtils.e("==string4Request====" + request);
        mLock4RequestMap.lock();
        int mRet = CloudEyeAPI.TranControlv4(hUserId, request, seqNo);
        if (mRet == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            return false;
        } else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(opt);
            requestParam.setSeqno(seqNo[0]);
            String key = String.valueOf(seqNo[0]);
            mRequestMap.put(key, requestParam);
            mLock4RequestMap.unlock();
        }
        return true;
    }

    /**
     * Same URL-only request for IPC persons data; opt 1114 opens PersonsActivity.
     */
    public boolean getSmartIPCPersons(long hUserId, String url, int channel, int opt) {
        int[] seqNo = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(1);
        param.setUrlSize(url.length());
        param.setUrlData(url);
        param.setBinarySize(0);
        String request = gson.toJson(param);
        LogUtils.e("==string4Request====" + request);
        mLock4RequestMap.lock();
        int mRet = CloudEyeAPI.TranControlv4(hUserId, request, seqNo);
        if (mRet == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            return false;
        } else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(opt);
            requestParam.setSeqno(seqNo[0]);
            String key = String.valueOf(seqNo[0]);
            mRequestMap.put(key, requestParam);
            mLock4RequestMap.unlock();
        }
        return true;
    }

    /**
     * Header-only TranControl request for reboot. The busy flag is cleared as soon as the request
     * is queued. ResponseThread has no case for opt 40, so a reply only removes the entry.
     */
    public boolean setDevReboot(long hUserID, int mcmd, int opt) {
        int[] seqNo = new int[1];
        Header header = new Header();
        Body body = new Body();
        header.setCmd(mcmd);
        RequestTranControl requestTranControl = new RequestTranControl();
        requestTranControl.setHeader(header);
        requestTranControl.setBody(body);
        String requstStr = gson.toJson(requestTranControl);
        String binary = AppUtil.Base64Encode(requstStr);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(binary.length());
        tranControlParam.setBinaryData(binary);
        String request = gson.toJson(tranControlParam);
        mLock4RequestMap.lock();
        int mRet = CloudEyeAPI.TranControl(hUserID, request, seqNo);
        if (mRet == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e(AppUtil.getTopStackInfo() + "=getGeneralConfig=][" + mCurUid + "][" + mcmd + "][" + hUserID);
            mCanDoFlag = false;
            return false;
        } else {
            RequestParam param = new RequestParam();
            param.setOpt(opt);
            param.setChannel(0);
            param.setStreamType(0);
            param.setSeqno(seqNo[0]);
            param.setCtrlCmd(mcmd);
            param.setCtrlParam(0);
            param.setScreenStatus(0);
            param.setTime(0);
            String seqKey = String.valueOf(seqNo[0]);
            mRequestMap.put(seqKey, param);
            mLock4RequestMap.unlock();
            mCanDoFlag = false;
        }
        return true;
    }

    /**
     * Like setDevReboot, but the body's reset field is set to 65535 before encoding.
     * ResponseThread also has no case for opt 41.
     */
    public boolean setDevReset(long hUserID, int mcmd, int opt) {
        int[] seqNo = new int[1];
        Header header = new Header();
        Body body = new Body();
        header.setCmd(mcmd);
        body.setResetFunction(65535);
        RequestTranControl requestTranControl = new RequestTranControl();
        requestTranControl.setHeader(header);
        requestTranControl.setBody(body);
        String requstStr = gson.toJson(requestTranControl);
        String binary = AppUtil.Base64Encode(requstStr);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(binary.length());
        tranControlParam.setBinaryData(binary);
        String request = gson.toJson(tranControlParam);
        mLock4RequestMap.lock();
        int mRet = CloudEyeAPI.TranControl(hUserID, request, seqNo);
        if (mRet == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e(AppUtil.getTopStackInfo() + "=getGeneralConfig=][" + mCurUid + "][" + mcmd + "][" + hUserID);
            mCanDoFlag = false;
            return false;
        } else {
            RequestParam param = new RequestParam();
            param.setOpt(opt);
            param.setChannel(0);
            param.setStreamType(0);
            param.setSeqno(seqNo[0]);
            param.setCtrlCmd(mcmd);
            param.setCtrlParam(0);
            param.setScreenStatus(0);
            param.setTime(0);
            String seqKey = String.valueOf(seqNo[0]);
            mRequestMap.put(seqKey, param);
            mLock4RequestMap.unlock();
            mCanDoFlag = false;
        }
        return true;
    }

    /**
     * TranControlv4 request with request opt 0x1000002. The binary body is a JSON map with Type 0,
     * Dev 1, Ch 1 and an empty BinaryDataParamV2 under Data. Unlike the other v4 requests,
     * BinarySize counts UTF-8 bytes; if encoding fails, BinarySize is left unset. The uid is
     * recorded with the request, and the busy flag is cleared right after queueing.
     */
    public boolean getSmartIPCEbike(long hUserId, String url, int opt, String uid) {
        int[] seqNo = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        Gson gson = new Gson();
        param.setOpt(0x1000002);
        param.setUrlSize(url.length());
        param.setUrlData(url);
        Map params = new HashMap<>();
        params.put("Type", 0);
        params.put("Dev", 1);
        params.put("Ch", 1);
        BinaryDataParamV2 binaryDataParamV2 = new BinaryDataParamV2();
        params.put("Data", binaryDataParamV2);
        String mDataString = gson.toJson(params);
        param.setBinaryData(mDataString);
        try
        {
            param.setBinarySize(mDataString.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        String request = gson.toJson(param);
        LogUtils.e("==getSmartIPCEbike====" + request);
        mLock4RequestMap.lock();
        int mRet = CloudEyeAPI.TranControlv4(hUserId, request, seqNo);
        if (mRet == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e("==getSmartIPCEbike====" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            return false;
        } else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(opt);
            requestParam.setSeqno(seqNo[0]);
            requestParam.setUid(uid);
            String key = String.valueOf(seqNo[0]);
            mRequestMap.put(key, requestParam);
            mLock4RequestMap.unlock();
            mCanDoFlag = false;
        }
        return true;
    }

    /**
     * Closes the loading dialog, on the handler's thread, for the TranControl requests that show it.
     */
    private void dismissLoadingFor(int opt) {
        if (opt == 11 || opt == 12 || opt == 13 || opt == 15 || opt == 35) {
            mRemoteFunctionHandler.post(new Runnable() {
                @Override
                public void run() {
                    ShowLoadWindowUtil.dismiss();
                }
            });
        }
    }

    /**
     * Polls CloudEyeAPI.GetResponse and pairs each reply with its pending request by sequence
     * number. The request is removed before dispatch, so a reply is handled at most once. A reply
     * is handed to its On...Res method only when the result is 0 and the command equals the value
     * each case expects; otherwise it is only logged.
     */
    public class ResponseThread implements Runnable
    {
        @Override
        public void run()
        {
            while (mResposeThreadFlag)
            {
                String response = CloudEyeAPI.GetResponse(40);
                // Empty polls just loop, so the GetResponse argument of 40 sets how often
                // mResposeThreadFlag is checked again.
                if (response == null || TextUtils.isEmpty(response))
                    continue;
                Responsev2Param responsev2Param = Responsev2Param.parse(response);
                if (responsev2Param == null)
                    continue;
                int result = responsev2Param.getHeader().getSeqNo();
                int resultCode = responsev2Param.getHeader().getResult();
                int cmd = responsev2Param.getHeader().getCmd();
                String key = String.valueOf(result);
                // The lookup and removal happen under the lock, so CheckRequestThread cannot
                // expire the same entry between them. A reply with no entry (timed out, cleared on
                // pause, or never recorded) is ignored.
                mLock4RequestMap.lock();
                RequestParam param = mRequestMap.get(key);
                if (param == null)
                {
                    mLock4RequestMap.unlock();
                    continue;
                } else
                {
                    mRequestMap.remove(key);
                    mLock4RequestMap.unlock();
                    int opt = param.getOpt();
                    switch (opt)
                    {
                        // IPC smart ability and attribute requests (opts 1 to 5) expect reply
                        // command CloudSdk_Message_TranControlV4, and their data is left Base64-encoded.
                        case SmartUtils.Requst_Smart_Ability:
                        case SmartUtils.Requst_Smart_CounterWire:
                        case SmartUtils.Requst_Smart_DetectRegion:
                        case SmartUtils.Requst_Smart_Retrograde:
                        case SmartUtils.Requst_Smart_DetectAbsent:
                            LogUtils.e(AppUtil.getTopStackInfo() + "GetSmart_Ability Result[" + resultCode + ":" + cmd + response + "]");
                            if (resultCode == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                                OnGetSmartAttributeRes(response, param.getOpt());
                            }
                            break;
                        // The TranControl requests (opts 11, 12, 13, 15 and 35) all expect reply
                        // command CloudSdk_Message_TranControl and are routed by opt, not by command.
                        case 11:
                            LogUtils.e(AppUtil.getTopStackInfo() + "GetGeneralConfig Result[" + resultCode + ":" + cmd + response + "]");
                            if (resultCode == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControl)
                            {
                                OnGeneralConfigRes(response);
                            }
                            break;
                        case 12:
                            LogUtils.e(AppUtil.getTopStackInfo() + "GetSystemConfig Result[" + resultCode + ":" + cmd + response + "]");
                            if (resultCode == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControl)
                            {
                                OnSystemTimeRes(response);
                            }
                            break;
                        case 15:
                            LogUtils.e(AppUtil.getTopStackInfo() + "GetEncodeCapability Result[" + resultCode + ":" + cmd + response + "]");
                            if (resultCode == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControl)
                            {
                                OnRecordConfigRes(response);
                            }
                            break;
                        case 13:
                            LogUtils.e(AppUtil.getTopStackInfo() + "GetEncodeCapability Result[" + resultCode + ":" + cmd + response + "]");
                            if (resultCode == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControl)
                            {
                                OnEncodeCapabilityRes(response);
                            }
                            break;
                        case 25:
                            LogUtils.e(AppUtil.getTopStackInfo() + "QueryFacelib Result[" + resultCode + ":" + cmd + "===" + response + "]");
                            if (resultCode == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV2)
                            {
                                OnFaceLibRes(response);
                            }
                            break;
                        case 35:
                            LogUtils.e(AppUtil.getTopStackInfo() + "getpush Result[" + resultCode + ":" + cmd + "===" + response + "]");
                            if (resultCode == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControl) {
                                OnGetPushRes(response);
                            }
                            break;
                        // All NVR and IPC v4 replies matched by opt go through
                        // OnGetSmartNVRAttributeRes, which posts the opt as msg.what.
                        case SmartUtils.Requst_NVR_Ability:
                            LogUtils.e(AppUtil.getTopStackInfo() + "GetNVR_Ability Result[" + resultCode + ":" + cmd + response + "]");
                            if (resultCode == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                                OnGetSmartNVRAttributeRes(response, param.getOpt());
                            }
                            break;
                        case SmartUtils.Requst_NVR_CounterWire:
                        case SmartUtils.Requst_NVR_DetectRegion:
                        case SmartUtils.Requst_NVR_Retrograde:
                        case SmartUtils.Requst_NVR_DetectAbsent:
                            LogUtils.e(AppUtil.getTopStackInfo() + "GetNVR_Ability Result[" + resultCode + ":" + cmd + response + "]");
                            if (resultCode == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                                OnGetSmartNVRAttributeRes(response, param.getOpt());
                            }
                            break;
                        case SmartUtils.Requst_NVR_Person:
                        case SmartUtils.Requst_Smart_EBike:
                            LogUtils.e(AppUtil.getTopStackInfo() + "GetNVR_Ability Result[" + resultCode + ":" + cmd + response + "]");
                            if (resultCode == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                                OnGetSmartNVRAttributeRes(response, param.getOpt());
                            }
                            break;
                        case SmartUtils.Requst_Link_Sound:
                        case SmartUtils.Requst_Link_Light:
                        case SmartUtils.Requst_Link_Light2:
                        case SmartUtils.Requst_Smart_Persons:
                            LogUtils.e(AppUtil.getTopStackInfo() + "GetNVR_Ability Result[" + resultCode + ":" + cmd + response + "]");
                            if (resultCode == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                                OnGetSmartNVRAttributeRes(response, param.getOpt());
                            }
                            break;
                    }
                    // Any matched reply clears the busy flag, including one whose result or
                    // command did not match and so opened nothing.
                    dismissLoadingFor(opt);
                    mCanDoFlag = false;
                }
            }
            // Tells stopResponseThread that the loop has ended.
            mResposeThreadExitFlag = true;

        }
    }

    /**
     * About once a second, adds 1 to each pending request's time count and removes entries whose
     * count has passed 45. A request queued with time 0 reaches 46 after 46 passes and is removed
     * on the 47th, roughly 47 seconds later. Each expiry also clears the busy flag.
     */
    public class CheckRequestThread implements Runnable
    {

        @Override
        public void run()
        {
            while (mCheckResponseThreadFlag)
            {
                // Expired keys are gathered first and removed after the scan, all under the same
                // lock, so ResponseThread never sees a half-cleaned map.
                ConcurrentHashMap<String, RequestParam> expiredRequestMaps = new ConcurrentHashMap<>();
                mLock4RequestMap.lock();
                Set<Map.Entry<String, RequestParam>> set = mRequestMap.entrySet();
                Iterator<Map.Entry<String, RequestParam>> iterator = set.iterator();
                while (iterator.hasNext())
                {
                    Map.Entry<String, RequestParam> entry = iterator.next();
                    String key = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int time = requestParam.getTime();
                    if (time > 45)
                    {
                        expiredRequestMaps.put(key, requestParam);
                        dismissLoadingFor(requestParam.getOpt());
                        mCanDoFlag = false;
                    } else
                    {
                        time ++;
                        requestParam.setTime(time);
                        mRequestMap.replace(key, requestParam);
                    }
                }
                //remove expired request
                iterator = expiredRequestMaps.entrySet().iterator();

                while (iterator.hasNext())
                {
                    Map.Entry<String, RequestParam> entry = iterator.next();
                    String key = entry.getKey();
                    mRequestMap.remove(key);
                }
                mLock4RequestMap.unlock();
                try
                {
                    // The sleep happens after the lock is released, so requests and replies are
                    // not held up during the wait.
                    Thread.sleep(1000);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            // Tells stopResponseThread that the loop has ended.
            mCheckResponseThreadExitFlag = true;
        }
    }
}
