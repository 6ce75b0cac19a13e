/*
 * Shows a camera's alarm voice prompts in a list and writes edits back to the device, matching
 * each reply to its request by sequence number. onCreate parses the prompt JSON into mSoundParam.
 * The adapter shows its prompt list and setSound edits that same list in place. The handler brings
 * play and upload requests to the main thread. There, upload turns the whole setting into JSON and
 * sendSetting records the sequence number in mRequestMap. A background thread runs from onResume
 * to onPause, polls the SDK for replies, matches or times out pending requests and posts the
 * result through the handler.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.smartconfig.LinkSoundParam;
import com.ml.cloudEye4AIPlus.smartconfig.SmartUtils;
import com.ml.cloudEye4AIPlus.smartconfig.TransControlV4Param;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.TxVoiceUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Alarm voice prompts of a camera (/alarm/SoundAlarmCfg without a "Language" key, read by
 * RemoteFunctionActivity and passed as "AlarmAudio"). Each prompt's text can be spoken on the
 * phone or, with its repeat count, saved to the device through TranControlv4 (Opt 0, the whole
 * attribute JSON as body).
 */
public class VoiceConfigActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * MSG_PLAY and MSG_UPLOAD bring work to the main thread; the response thread posts the two
     * save results.
     */
    static final int MSG_PLAY = 4889;
    static final int MSG_UPLOAD = 4890;
    static final int MSG_SAVE_SUCCEED = 201;
    static final int MSG_SAVE_FAILED = 202;
    /**
     * Number of sweeps after which a request with no reply is dropped and reported as failed.
     * Sweeps run about once a second.
     */
    private static final int REQUEST_TIMEOUT_SEC = 45;

    TextView mBackView;
    ListView mListView;

    String mUid = "";
    LinkSoundParam mSoundParam = null;
    BaseAdapter mAdapter;
    VoiceConfigHandler mHandler = new VoiceConfigHandler(this);
    final Gson gson = new Gson();

    /**
     * Maps sequence number to pending request. The main thread writes it; the response thread
     * matches, sweeps and removes entries. Locking on the map itself orders each send against
     * reply matching.
     */
    final ConcurrentHashMap<Integer, RequestParam> mRequestMap = new ConcurrentHashMap<Integer, RequestParam>();
    /**
     * Volatile so the loop sees the false set in onPause without further locking.
     */
    volatile boolean mResponseThreadFlag = false;
    Thread mResponseThread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_config);
        Bundle bundle = getIntent() != null ? getIntent().getExtras() : null;
        if (bundle != null) {
            mUid = bundle.getString("Uid", "");
        }
        mBackView = (TextView) findViewById(R.id.voiceconfig_back);
        mListView = (ListView) findViewById(R.id.voiceconfig_lv);
        mBackView.setOnClickListener(this);
        mAdapter = initSounds(bundle == null ? null : bundle.getString("AlarmAudio"));
        mListView.setAdapter(mAdapter);
    }

    /** Reads the prompts of the "AlarmAudio" JSON and gives the list's adapter. */
    BaseAdapter initSounds(String json) {
        try {
            // Gson returns null for a null extra, and a parse error also leaves mSoundParam null.
            // Both cases fall back to an empty setting below, so the adapter and setSound never
            // get a null list.
            mSoundParam = gson.fromJson(json, LinkSoundParam.class);
        } catch (Exception e) {
            LogUtils.e("AlarmAudio not understood: " + e);
        }
        if (mSoundParam == null) {
            mSoundParam = new LinkSoundParam();
        }
        if (mSoundParam.getResList() == null) {
            mSoundParam.setResList(new ArrayList<LinkSoundParam.ResListBean>());
        }
        // The adapter gets the same list object, so edits made by setSound appear after
        // notifyDataSetChanged.
        return new VoiceConfigAdapter(this, mSoundParam.getResList(), mHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The response thread runs only while the activity is in front, so replies to requests
        // sent before a pause are not waited for.
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopResponseThread();
        AppUtil.saveLog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.voiceconfig_back) {
            finish();
        }
    }

    /** Puts the edited text and count into the prompt and sends the whole setting. */
    void upload(int index, String text, int times) {
        // An index outside the list is ignored, with no toast.
        if (index < 0 || index >= mAdapter.getCount()) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            AppUtil.showToast(getString(R.string.voice_config_empty));
            return;
        }
        // The list is refreshed before sending, so the edited text stays on screen even if the
        // save then fails.
        String setting = setSound(index, text, times);
        mAdapter.notifyDataSetChanged();
        sendSetting(setting);
    }

    /** Puts the text and count into prompt index; gives the whole setting as JSON. */
    String setSound(int index, String text, int times) {
        // Edits the prompt in place and turns the whole setting into JSON, so every other prompt
        // is sent back with it unchanged.
        LinkSoundParam.ResListBean bean = mSoundParam.getResList().get(index);
        bean.setName(text);
        bean.setTimes(times);
        return gson.toJson(mSoundParam);
    }

    private void sendSetting(String body) {
        long handle = CloudEyeAPP.getUserId(mUid);
        // A zero handle is treated as no connection to this device.
        if (handle == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(0);
        param.setUrlSize(SmartUtils.Link_Sound.length());
        param.setUrlData(SmartUtils.Link_Sound);
        param.setBinaryData(body);
        try {
            // The size counts UTF-8 bytes, not characters: the two characters 报警 count as 6 bytes,
            // not 2.
            param.setBinarySize(body.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            param.setBinarySize(body.length());
        }
        int[] seqNo = new int[1];
        String request = gson.toJson(param);
        LogUtils.i("set sound " + request);
        // Held until the request is recorded, so a quick reply is not taken for a stranger's.
        synchronized (mRequestMap) {
            // A zero return from TranControlv4 means the send failed. Otherwise seqNo[0] holds the
            // number that the reply will carry.
            if (CloudEyeAPI.TranControlv4(handle, request, seqNo) == 0) {
                LogUtils.e("TranControlv4 failed " + CloudEyeAPI.GetLastError());
                AppUtil.showToast(getString(R.string.voice_config_save_failed));
                return;
            }
            RequestParam requestParam = new RequestParam();
            requestParam.setSeqno(seqNo[0]);
            requestParam.setUid(mUid);
            mRequestMap.put(seqNo[0], requestParam);
        }
    }

    private void startResponseThread() {
        if (mResponseThread != null) {
            return;
        }
        mResponseThreadFlag = true;
        mResponseThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long lastSweep = System.currentTimeMillis();
                while (mResponseThreadFlag) {
                    String response = CloudEyeAPI.GetResponse(40);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            Responsev2Param res = gson.fromJson(response, Responsev2Param.class);
                            boolean mine;
                            synchronized (mRequestMap) {
                                // Removing the entry under the lock claims the reply and also
                                // keeps the sweep from timing it out. Replies whose sequence
                                // number is not pending are ignored.
                                mine = res != null && res.getHeader() != null && mRequestMap.remove(res.getHeader().getSeqNo()) != null;
                            }
                            if (mine) {
                                // A save succeeds only if the header has both a zero result and
                                // the TranControlV4 command.
                                boolean ok = res.getHeader().getResult() == 0 && res.getHeader().getCmd() == CloudEyeAPI.CloudSdk_Message_TranControlV4;
                                mHandler.sendEmptyMessage(ok ? MSG_SAVE_SUCCEED : MSG_SAVE_FAILED);
                            }
                        } catch (Exception e) {
                            LogUtils.e("response not understood: " + response);
                        }
                    }
                    // The sweep runs at most once a second, so each pending request's time field
                    // counts roughly seconds. A request whose field starts at 0 is dropped on the
                    // 46th sweep.
                    if (System.currentTimeMillis() - lastSweep >= 1000) {
                        lastSweep = System.currentTimeMillis();
                        for (Iterator<Map.Entry<Integer, RequestParam>> it = mRequestMap.entrySet().iterator(); it.hasNext(); ) {
                            RequestParam request = it.next().getValue();
                            request.setTime(request.getTime() + 1);
                            if (request.getTime() > REQUEST_TIMEOUT_SEC) {
                                it.remove();
                                mHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                            }
                        }
                    }
                }
            }
        }, "voice-config-response");
        mResponseThread.start();
    }

    private void stopResponseThread() {
        mResponseThreadFlag = false;
        if (mResponseThread != null) {
            try {
                // Waits up to one second for the loop to see the flag, then lets go of the thread
                // either way.
                mResponseThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mResponseThread = null;
        }
        // Pending requests are dropped without a failure toast.
        mRequestMap.clear();
    }

    private static class VoiceConfigHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a finished activity in memory; messages
         * that arrive after finish are dropped.
         */
        private final WeakReference<VoiceConfigActivity2> mActivity;

        VoiceConfigHandler(VoiceConfigActivity2 activity) {
            mActivity = new WeakReference<VoiceConfigActivity2>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VoiceConfigActivity2 activity = mActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_PLAY:
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        // Creating a TxVoiceUtil with the text is the whole play step; an empty
                        // text plays nothing.
                        new TxVoiceUtil((String) msg.obj);
                    }
                    break;
                case MSG_UPLOAD:
                    // arg1 is the prompt index, obj the text and arg2 the repeat count, matching
                    // upload's parameters.
                    activity.upload(msg.arg1, (String) msg.obj, msg.arg2);
                    break;
                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(activity.getString(R.string.voice_config_save_succeed));
                    break;
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(activity.getString(R.string.voice_config_save_failed));
                    break;
                default:
                    break;
            }
        }
    }
}
