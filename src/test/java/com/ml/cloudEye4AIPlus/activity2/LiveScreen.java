package com.ml.cloudEye4AIPlus.activity2;

import static com.ml.cloudEye4AIPlus.TestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.model.TranControlParam;
import com.ml.cloudEye4AIPlus.model.WindowParam;
import com.ml.cloudEye4AIPlus.smartconfig.TransControlV4Param;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlus.views.VideoViewLayout;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.p2p.cloudclientsdk.ShadowCloudEyeAPI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The live main screen as the tests drive it: MainActivity2 started the way the start flow starts it, its
 * controls found by id, its end (the app's own release, message MAIN2_ONPAUSE) before the activity goes, and a look at
 * what the device stand-in holds (its live streams and talk, read from the shadow; its pages asked through the SDK).
 */
class LiveScreen {

    final ActivityController<MainActivity2> controller;
    final MainActivity2 activity;

    /** Start values of the process-wide state the screen reads (a new process in the app). */
    static void freshProcess() {
        CloudEyeAPP.mLoginModel = 2;
        for (DeviceRecord r : new ArrayList<>(CloudEyeAPP.getDeviceDB().getDeviceRecords())) {
            CloudEyeAPP.getDeviceDB().delDeviceRecord(r.getUid());
        }
        synchronized (CloudEyeAPP.mLoginMap) {
            CloudEyeAPP.mLoginMap.clear();
        }
        CloudEyeAPP.mSplitScreenNum = 2;
        CloudEyeAPP.mPreSplitScreenNum = 1;
        CloudEyeAPP.mPreOpenChannel = null;
        CloudEyeAPP.mPreOpenChannelFlag = false;
        CloudEyeAPP.mWindowParams = new WindowParam[16];
        CloudEyeAPP.mDevLastUid = "";
        CloudEyeAPP.mDevCurUid = "";
        CloudEyeAPP.mUid4Preview = "";
        CloudEyeAPP.mAudioPlayFlag = false;
        CloudEyeAPP.mAudioRecordFlag = false;
        CloudEyeAPP.mCallExceptionCallBack = false;
        CloudEyeAPP.mDownDeviceFlag = true;     // local mode: no account list to fetch
        CloudEyeAPP.mVideoRecordInitFlag = false;   // the recorder starts on this run's storage
        CloudEyeAPP.mFfmpegDecodeFlag = true;   // decode through the FFmpegAPI stand-in
        android.provider.Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);     // auto-rotate off
    }

    /** Opens the screen as the start flow does after a local login (no extras). */
    LiveScreen() throws Exception {
        controller = Robolectric.buildActivity(MainActivity2.class);
        controller.setup();
        activity = controller.get();
    }

    /** Waits until the current window plays a channel of the device and the device streams it. */
    VideoViewLayout playing(String uid) throws Exception {
        waitFor(() -> uid.equals(activity.getCurDevUid()) && window() != null && window().getStreamType() != 0
                && stream(uid, window().getChannel()) != null);
        return window();
    }

    VideoViewLayout window() {
        return activity.getCurVideoViewLayout();
    }

    <T extends View> T view(int id) {
        T v = activity.findViewById(id);
        assertNotNull("no view " + id, v);
        return v;
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    /** The short hint line of the portrait bar (NewFragment). */
    String hint() {
        return ((TextView) view(R.id.fragment_new_thost)).getText().toString();
    }

    String str(int id) {
        return activity.getString(id);
    }

    /** Runs what is due on the main thread, and a frame, so new views are laid out. */
    void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    private final List<Surface> surfaces = new ArrayList<>();

    /** The window gets a drawing surface (what surfaceCreated hands it on a phone). */
    void giveSurface(VideoViewLayout window) {
        final Surface surface = new Surface(new SurfaceTexture(false));
        surfaces.add(surface);
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (p, m, a) -> m.getName().equals("getSurface") ? surface : null);
        window.surfaceCreated(holder);
    }

    /** The app's own way out of the screen (myPause and its release), then the activity ends. */
    void close() throws Exception {
        if (!activity.isDestroyed()) {
            activity.handleMessage(Message.obtain(null, InternalMessageTypeUtil.MAIN2_ONPAUSE));
            waitFor(() -> released());
            controller.pause().stop().destroy();
        }
        for (Surface surface : surfaces) {
            surface.release();
        }
        surfaces.clear();
    }

    boolean released() {
        for (Intent it : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("notify_release_succeed".equals(it.getAction())) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------------------------------ device stand-in

    /** The device's live stream of a channel for the current session, or null (read from the stand-in). */
    static Object stream(String uid, int channel) {
        Map<String, Object> streams = ReflectionHelpers.getStaticField(ShadowCloudEyeAPI.class, "streams");
        return streams.get(CloudEyeAPP.getUserId(uid) + ":" + channel);
    }

    static List<Integer> streamedChannels(String uid) {
        Map<String, Object> streams = ReflectionHelpers.getStaticField(ShadowCloudEyeAPI.class, "streams");
        List<Integer> out = new ArrayList<>();
        String prefix = CloudEyeAPP.getUserId(uid) + ":";
        for (String key : streams.keySet()) {
            if (key.startsWith(prefix)) {
                out.add(Integer.parseInt(key.substring(prefix.length())));
            }
        }
        java.util.Collections.sort(out);
        return out;
    }

    static <T> T streamField(String uid, int channel, String name) {
        Object s = stream(uid, channel);
        assertNotNull("no stream of channel " + channel, s);
        return ReflectionHelpers.getField(s, name);
    }

    /** A field of the device session (talkChannel, talkBytes ...). */
    static <T> T session(String uid, String name) {
        Map<Long, Object> sessions = ReflectionHelpers.getStaticField(ShadowCloudEyeAPI.class, "sessions");
        Object s = sessions.get(CloudEyeAPP.getUserId(uid));
        assertNotNull("no session of " + uid, s);
        return ReflectionHelpers.getField(s, name);
    }

    /** The channel's PTZ state on the device ({"Pan","Tilt","Zoom","Presets"...}), or null. */
    static JsonObject ptz(String uid, int channel) {
        List<Object> devices = ReflectionHelpers.getStaticField(ShadowCloudEyeAPI.class, "devices");
        for (Object d : devices) {
            if (uid.equals(ReflectionHelpers.getField(d, "uid"))) {
                Map<String, JsonObject> chan = ReflectionHelpers.getField(d, "chan");
                return chan.get("ptz#" + channel);
            }
        }
        return null;
    }

    /** The device reboots (what its 0x2006 command does): its sessions drop a moment later. The reply is left to whoever polls. */
    static void reboot(String uid) {
        String data = AppUtil.Base64Encode("{\"Header\":{\"Cmd\":8198},\"Body\":{}}");
        TranControlParam param = new TranControlParam();
        param.setDataSize(data.length());
        param.setBinaryData(data);
        if (CloudEyeAPI.TranControl(CloudEyeAPP.getUserId(uid), new Gson().toJson(param), new int[1]) == 0) {
            throw new AssertionError("reboot refused");
        }
    }

    /** A TranControl (v1) request to the device after the screen has gone; the decoded reply body. */
    static JsonObject tranControl(String uid, String json) throws Exception {
        String data = AppUtil.Base64Encode(json);
        TranControlParam param = new TranControlParam();
        param.setDataSize(data.length());
        param.setBinaryData(data);
        int[] seq = new int[1];
        if (CloudEyeAPI.TranControl(CloudEyeAPP.getUserId(uid), new Gson().toJson(param), seq) == 0) {
            throw new AssertionError("TranControl refused");
        }
        JsonObject p = reply(seq[0]);
        return JsonParser.parseString(AppUtil.Base64Decode(
                p.get("BinaryData").getAsString().substring(0, p.get("DataSize").getAsInt()))).getAsJsonObject();
    }

    /** A TranControlv4 page request to the device after the screen has gone; the reply's binary data. */
    static JsonObject page(String uid, int opt, String url, String binary) throws Exception {
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(opt);
        param.setUrlSize(url.length());
        param.setUrlData(url);
        param.setBinaryData(binary);
        param.setBinarySize(binary == null ? 0 : binary.length());
        int[] seq = new int[1];
        if (CloudEyeAPI.TranControlv4(CloudEyeAPP.getUserId(uid), new Gson().toJson(param), seq) == 0) {
            throw new AssertionError("TranControlv4 refused");
        }
        JsonObject p = reply(seq[0]);
        return JsonParser.parseString(p.get("BinaryData").getAsString().substring(0, p.get("DataSize").getAsInt()))
                .getAsJsonObject();
    }

    private static JsonObject reply(int seq) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            String out = CloudEyeAPI.GetResponse(40);
            if (out == null) {
                continue;
            }
            JsonObject r = JsonParser.parseString(out).getAsJsonObject();
            if (r.getAsJsonObject("Header").get("SeqNo").getAsInt() == seq) {
                return r.getAsJsonObject("Param");
            }
        }
        throw new AssertionError("no reply");
    }
}
