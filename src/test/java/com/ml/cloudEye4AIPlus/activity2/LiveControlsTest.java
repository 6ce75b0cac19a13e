package com.ml.cloudEye4AIPlus.activity2;

import static com.ml.cloudEye4AIPlus.TestSupport.IPC;
import static com.ml.cloudEye4AIPlus.TestSupport.online;
import static com.ml.cloudEye4AIPlus.TestSupport.stopHub;
import static com.ml.cloudEye4AIPlus.TestSupport.waitFor;
import static com.ml.cloudEye4AIPlus.activity2.LiveScreen.page;
import static com.ml.cloudEye4AIPlus.activity2.LiveScreen.ptz;
import static com.ml.cloudEye4AIPlus.activity2.LiveScreen.session;
import static com.ml.cloudEye4AIPlus.activity2.LiveScreen.stream;
import static com.ml.cloudEye4AIPlus.activity2.LiveScreen.streamField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.itheima.wheelpicker.WheelPicker;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.smartconfig.MySmartView;
import com.ml.cloudEye4AIPlus.smartconfig.RectParam;
import com.ml.cloudEye4AIPlus.smartconfig.SmartFrameModel;
import com.ml.cloudEye4AIPlus.smartconfig.SmartUtils;
import com.ml.cloudEye4AIPlus.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlus.views.VideoViewLayout;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.p2p.cloudclientsdk.ShadowCloudEyeAPI;
import com.p2p.cloudclientsdk.VideoRecordAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The controls of the live main screen's portrait bar (NewFragment) on the logged-in IPC of stubs/devices.json
 * (one channel, light pages, an "ipc_guard" alarm that starts disarmed): stream type, audio, talk, snapshot,
 * recording, PTZ, colour, light, smart overlays, arming, rotation and the exit prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveControlsTest {

    private final List<LiveScreen> screens = new ArrayList<>();
    private LiveScreen s;
    private VideoViewLayout w;

    @Before
    public void setUp() throws Exception {
        ShadowCloudEyeAPI.resetDevices();
        LiveScreen.freshProcess();
        CloudEyeAPP.mLocalConfigParam.setDiskReservation(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        online(IPC);
        s = new LiveScreen();
        screens.add(s);
        w = s.playing(IPC);
        // The screen has settled once the camera's alarm state is in (its reply refreshes the bar and closes panels).
        waitFor(() -> s.view(R.id.fragment_new_alarm).getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() throws Exception {
        for (LiveScreen screen : screens) {
            screen.close();
        }
        stopHub();
    }

    // ------------------------------------------------------------------------------------------------ jobs

    /** C5: "stream" switches the window from the standard to the high stream on the device; the label follows. */
    @Test
    public void switchStreamType() throws Exception {
        s.click(R.id.fragment_new_streamtype);
        assertEquals(s.str(R.string.string_new_thost9), s.hint());
        assertEquals(1, w.getStreamType());
        assertEquals(s.str(R.string.hight_stream), text(R.id.fragment_new_streamtype_tv));
        waitFor(() -> (int) streamField(IPC, 1, "streamType") == 1);
    }

    /** C7: "audio" turns the device's sound on for the channel and back off. */
    @Test
    public void listenToAudio() throws Exception {
        s.click(R.id.fragment_new_audio);
        assertEquals(s.str(R.string.string_new_thost7), s.hint());
        assertTrue(w.getPlayAudio());
        assertEquals(R.mipmap.new_audio2, background(R.id.fragment_new_audio_iv));
        waitFor(() -> streamField(IPC, 1, "audio"));

        s.click(R.id.fragment_new_audio);
        assertEquals(s.str(R.string.string_new_thost8), s.hint());
        assertEquals(R.mipmap.new_audio, background(R.id.fragment_new_audio_iv));
        waitFor(() -> !(Boolean) streamField(IPC, 1, "audio"));
    }

    /** C8: "talk" opens a talk on the device and the microphone's G.711 reaches it; a second press ends it. */
    @Test
    public void twoWayTalk() throws Exception {
        s.click(R.id.fragment_new_talk);
        assertEquals(s.str(R.string.string_new_thost5), s.hint());
        assertTrue(w.getTalk());
        assertEquals(1, (int) session(IPC, "talkChannel"));
        waitFor(() -> (long) session(IPC, "talkBytes") > 0);

        s.click(R.id.fragment_new_talk);
        assertEquals(s.str(R.string.string_new_thost6), s.hint());
        assertFalse(w.getTalk());
        assertEquals(0, (int) session(IPC, "talkChannel"));
    }

    /** C9: "snapshot" stores a picture of the channel in the local files and says so. */
    @Test
    public void snapshot() throws Exception {
        s.click(R.id.fragment_new_capture);
        waitFor(() -> s.str(R.string.capture_succeed).equals(s.hint()));
        List<JsonObject> pictures = files(4, "AIPC_1_2_");     // device name, channel, stream type, time
        assertEquals(1, pictures.size());
        assertTrue(pictures.get(0).get("FileSize").getAsInt() > 0);
    }

    /** C10: "record" starts a local recording of the stream; a second press stops it and the file is listed. */
    @Test
    public void recordLocally() throws Exception {
        s.click(R.id.fragment_new_record);
        assertEquals(s.str(R.string.start_record_succ), s.hint());
        assertTrue(w.getRecordFlag());
        assertEquals(View.VISIBLE, w.findViewById(R.id.is_record).getVisibility());
        waitFor(() -> recordingBytes() > 0);        // written from the first key frame on

        s.click(R.id.fragment_new_record);
        assertEquals(s.str(R.string.stop_record_succ), s.hint());
        assertFalse(w.getRecordFlag());
        List<JsonObject> recordings = files(3, "AIPC_1_2_");
        assertEquals(1, recordings.size());
        assertTrue(recordings.get(0).get("FileSize").getAsInt() > 0);
    }

    /** C11: the PTZ panel zooms and moves the camera, stores a preset and calls it back. */
    @Test
    public void controlPtz() throws Exception {
        s.click(R.id.fragment_new_ptz);
        assertEquals(s.str(R.string.string_new_thost13), s.hint());

        s.click(R.id.main_zoom);
        s.click(R.id.main_ptz_zoom_in);
        waitFor(() -> ptz(IPC, 1) != null && ptz(IPC, 1).get("Zoom").getAsInt() > 0);

        View pad = s.view(R.id.new_ptz_view);
        drag(pad, pad.getWidth() / 2f, pad.getHeight() / 2f, pad.getWidth() - 1, pad.getHeight() / 2f);    // right, then let go
        int pan = ptz(IPC, 1).get("Pan").getAsInt();
        assertTrue(pan > 0);
        assertEquals(CloudEyeAPI.CLOUDEYE_PTZ_CTRL_STOP, ptz(IPC, 1).get("LastCmd").getAsInt());

        s.click(R.id.new_ptz_yzd);                  // the preset tab: pick a preset on the wheel, store it
        WheelPicker wheel = s.view(R.id.main_ptz_wp);
        drag(wheel, 10, 150, 10, 50);               // two or three rows up
        int preset = wheel.getCurrentItemPosition() + 1;
        assertTrue(preset > 1);
        s.click(R.id.main_ptz_sz);
        assertNotNull(ptz(IPC, 1).getAsJsonObject("Presets").get(String.valueOf(preset)));

        s.click(R.id.new_ptz_ptz);                  // move away, then call the preset back
        drag(pad, pad.getWidth() / 2f, pad.getHeight() / 2f, pad.getWidth() - 1, pad.getHeight() / 2f);
        assertTrue(ptz(IPC, 1).get("Pan").getAsInt() > pan);
        s.click(R.id.new_ptz_yzd);
        s.click(R.id.main_ptz_use);
        assertEquals(pan, ptz(IPC, 1).get("Pan").getAsInt());
    }

    /** C11: the preset tab's wheel shows preset 1 first; storing without turning it stores preset 1 on the device. */
    @Test
    public void storeFirstPreset() throws Exception {
        s.click(R.id.fragment_new_ptz);
        s.click(R.id.new_ptz_yzd);
        assertEquals(0, ((WheelPicker) s.view(R.id.main_ptz_wp)).getCurrentItemPosition());
        s.click(R.id.main_ptz_sz);
        assertEquals("[1]", ptz(IPC, 1).getAsJsonObject("Presets").keySet().toString());
    }

    /** C12: "colour" pressed again while its panel is open closes the panel, and no loading prompt stays over the screen. */
    @Test
    public void closeColourPanel() throws Exception {
        s.click(R.id.fragment_new_color);
        waitForView(R.id.new_color_bar1);
        s.click(R.id.fragment_new_color);
        waitFor(() -> s.activity.findViewById(R.id.new_color_bar1) == null);
        s.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** C12: "colour" shows the device's values; a moved slider is set on the device and confirmed. */
    @Test
    public void adjustColour() throws Exception {
        s.click(R.id.fragment_new_color);
        SeekBar brightness = waitForView(R.id.new_color_bar1);
        assertEquals(50, brightness.getProgress());
        assertEquals("50", text(R.id.new_color_max2));

        brightness.setProgress(200);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        waitFor(() -> s.str(R.string.color_set_succeed).equals(s.hint()));

        s.close();
        JsonObject body = LiveScreen.tranControl(IPC, "{\"Header\":{\"Cmd\":9},\"Body\":{\"Channel\":1}}")
                .getAsJsonObject("Body");
        assertEquals(200, body.get("Brightness").getAsInt());
        assertEquals(50, body.get("Contrast").getAsInt());
    }

    /** C13: "light" shows the camera's IR light mode; choosing another mode and saving sets it on the device. */
    @Test
    public void controlLight() throws Exception {
        s.click(R.id.fragment_new_light);
        assertEquals(s.str(R.string.string_new_thost16), s.hint());
        TextView mode = waitForView(R.id.main_light_model_tv);
        assertEquals(s.str(R.string.string_smartlight_light7), mode.getText().toString());

        s.click(R.id.main_light_model_ly);
        ListView modes = s.view(R.id.main_light_model_lv);
        modes.performItemClick(modes.getAdapter().getView(1, null, modes), 1, 1);
        assertEquals(s.str(R.string.string_smartlight_light8), mode.getText().toString());
        s.click(R.id.main_light_save);
        waitFor(() -> s.str(R.string.smart_string_opt_succeed).equals(s.hint()));

        s.close();
        JsonObject ir = null;
        for (JsonElement e : page(IPC, 1, "/boardsys/image/Attribute/all", null).getAsJsonArray("ImageList")) {
            if ("IrLight".equals(e.getAsJsonObject().get("TypeName").getAsString())) {
                ir = e.getAsJsonObject().getAsJsonObject("Param");
            }
        }
        assertEquals(1, ir.get("Mode").getAsInt());
        assertEquals(1, ir.get("Enable").getAsInt());
    }

    /**
     * C14: the AI panel turns the rule overlay on for the window (kept in the preferences) and off again; with a zone
     * of the camera on and both overlays ticked, the window's smart view holds the zone's points and the box of what
     * the camera detects in it.
     */
    @Test
    public void smartOverlays() throws Exception {
        s.click(R.id.fragment_new_smart);
        assertEquals(s.str(R.string.string_new_thost15), s.hint());
        CheckBox rule = s.view(R.id.opensmart_rule);
        rule.performClick();
        s.idle();
        assertTrue(w.isSmartRuleFlag());
        assertEquals(View.VISIBLE, w.findViewById(R.id.video_smart).getVisibility());
        assertTrue((Boolean) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "opensmartrule", false));
        assertNotNull(stream(IPC, 1));

        rule.performClick();
        s.idle();
        assertFalse(w.isSmartRuleFlag());
        assertEquals(View.GONE, w.findViewById(R.id.video_smart).getVisibility());
        assertFalse((Boolean) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "opensmartrule", true));

        s.close();
        page(IPC, 1, "/SmartServer/Attribute/DetectRegion", "{\"DetectRegion\":{\"Device0\":{\"Channel0\":{\"Enable\":1,"
                + "\"WireId0\":{\"VertexCnt\":3,\"VerTex\":{\"VerTex0\":{\"X\":0.1,\"Y\":0.2},"
                + "\"VerTex1\":{\"X\":0.5,\"Y\":0.2},\"VerTex2\":{\"X\":0.5,\"Y\":0.6}}}}}}}");
        s = new LiveScreen();
        screens.add(s);
        s.playing(IPC);
        s.click(R.id.fragment_new_smart);
        ((CheckBox) s.view(R.id.opensmart_rule)).performClick();
        ((CheckBox) s.view(R.id.opensmart_result)).performClick();
        waitFor(() -> MySmartView.rulePointsDic.size() == 1 && !MySmartView.resultRectsDic.isEmpty());
        SmartFrameModel zone = MySmartView.rulePointsDic.values().iterator().next();
        assertEquals(SmartUtils.ANTS_COM_IVS_NODE_TYPE_REGION, zone.getIvsFrameType());
        assertEquals("[0.1,0.2, 0.5,0.2, 0.5,0.6]",
                zone.getExtPointsArr().stream().map(p -> p.x + "," + p.y).collect(Collectors.toList()).toString());
        RectParam box = MySmartView.resultRectsDic.values().iterator().next().getExtRectsArray().get(0);
        assertEquals("0.1,0.2 0.4x0.4", box.x + "," + box.y + " " + box.w + "x" + box.h);
        // The overlay lies over the whole picture, so the fractions above are drawn inside it.
        View smart = s.view(R.id.video_smart), picture = s.view(R.id.video_surface);
        assertTrue(picture.getHeight() > 100);
        assertEquals(picture.getLeft() + "," + picture.getTop() + " " + picture.getWidth() + "x" + picture.getHeight(),
                smart.getLeft() + "," + smart.getTop() + " " + smart.getWidth() + "x" + smart.getHeight());
    }

    /** C15: the camera reports it can be armed (disarmed now); "alarm" arms it on the device and the label turns on. */
    @Test
    public void armAlarm() throws Exception {
        assertEquals(s.str(R.string.string_new_alarm), text(R.id.fragment_new_alarm_tv));

        s.click(R.id.fragment_new_alarm);
        waitFor(() -> s.str(R.string.string_new_alarmon1).equals(s.hint()));
        assertEquals(s.str(R.string.string_new_alarmon), text(R.id.fragment_new_alarm_tv));

        s.close();
        JsonObject state = page(IPC, 0x01000002, "frmGetAlarmInfo", "{\"Type\":0,\"Dev\":1,\"Ch\":1,\"Data\":{}}");
        assertTrue(state.toString(), state.toString().contains("\"arming_status\":1"));
    }

    /**
     * C16: "landscape" turns the screen; in landscape the title and the portrait bar go, a tap on the video shows the
     * landscape bar, whose button (or Back) turns it upright again.
     */
    @Test
    public void rotateToLandscape() throws Exception {
        s.click(R.id.fragment_new_toland);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, s.activity.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_LANDSCAPE, "+land");
        assertEquals(View.GONE, s.view(R.id.title_layout_title).getVisibility());
        assertEquals(View.GONE, s.view(R.id.main_content_opration_layout).getVisibility());

        View video = s.view(R.id.main_video_operation_fragment_layout);
        View bar = s.view(R.id.main_video_landscape_operation_layout);
        assertEquals(View.GONE, bar.getVisibility());
        tap(video);
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        s.click(R.id.main_landscape2portrait);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, s.activity.getRequestedOrientation());

        s.click(R.id.fragment_new_toland);          // still landscape: Back turns it upright, no exit prompt
        s.activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, s.activity.getRequestedOrientation());
        assertNull(ShadowDialog.getLatestDialog());

        rotate(Configuration.ORIENTATION_PORTRAIT, "port");
        assertEquals(View.VISIBLE, s.view(R.id.title_layout_title).getVisibility());
        assertEquals(View.VISIBLE, s.view(R.id.main_content_opration_layout).getVisibility());
    }

    /** C17: Back asks whether to leave; cancelling keeps the live view. (Confirming ends the process: not run.) */
    @Test
    public void exitPrompt() throws Exception {
        s.activity.onBackPressed();
        s.idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        assertEquals(s.str(R.string.string_sure_to_exit),
                ((TextView) prompt.findViewById(R.id.load_msg_cs_msg)).getText().toString());

        prompt.findViewById(R.id.load_msg_cs_cancel).performClick();
        s.idle();
        assertFalse(prompt.isShowing());
        assertFalse(s.activity.isFinishing());
        assertNotNull(stream(IPC, 1));
    }

    // ------------------------------------------------------------------------------------------------ rules

    /** Recording is refused when the disk reservation of the local settings is more than the free space. */
    @Test
    public void recordingNeedsFreeSpace() throws Exception {
        CloudEyeAPP.mLocalConfigParam.setDiskReservation(Integer.MAX_VALUE);
        s.click(R.id.fragment_new_record);
        assertEquals(s.str(R.string.SDAvailableSize_is_not_enough), s.hint());
        assertFalse(w.getRecordFlag());
    }

    /** A device that is offline (its handle gone) refuses the bar's device actions with the offline hint. */
    @Test
    public void offlineDeviceRefusesControls() throws Exception {
        long handle = CloudEyeAPP.getUserId(IPC);
        synchronized (CloudEyeAPP.mLoginMap) {
            CloudEyeAPP.mLoginMap.get(IPC).setHandle(0L);
        }
        for (int id : new int[]{R.id.fragment_new_audio, R.id.fragment_new_talk, R.id.fragment_new_ptz,
                R.id.fragment_new_color, R.id.fragment_new_light}) {
            s.click(id);
            assertEquals(s.str(R.string.dev_offline_try_again_later), s.hint());
        }
        assertFalse(w.getPlayAudio());
        assertFalse(w.getTalk());
        synchronized (CloudEyeAPP.mLoginMap) {
            CloudEyeAPP.mLoginMap.get(IPC).setHandle(handle);
        }
        assertFalse((Boolean) streamField(IPC, 1, "audio"));
    }

    // ------------------------------------------------------------------------------------------------ helpers

    private String text(int id) {
        return ((TextView) s.view(id)).getText().toString();
    }

    private int background(int id) {
        return shadowOf(((ImageView) s.view(id)).getBackground()).getCreatedFromResId();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T waitForView(int id) throws Exception {
        waitFor(() -> s.activity.findViewById(id) != null);
        return (T) s.activity.findViewById(id);
    }

    /** The local files of a type (4 picture, 3 recording) whose names start so, as the file list shows them. */
    private static List<JsonObject> files(int type, String prefix) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(VideoRecordAPI.LoadFileList()).getAsJsonObject()
                .getAsJsonObject("Param").getAsJsonArray("FileInfo")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("FileType").getAsInt() == type && f.get("FileName").getAsString().startsWith(prefix)) {
                out.add(f);
            }
        }
        return out;
    }

    /** Bytes of the recording being written (its file appears with the first key frame). */
    private long recordingBytes() {
        java.io.File dir = new java.io.File(CloudEyeAPP.mRoot + "cloudeyefilemanager/");
        long n = 0;
        java.io.File[] list = dir.listFiles();
        if (list != null) {
            for (java.io.File f : list) {
                if (f.getName().endsWith(".h264") && f.getName().startsWith("AIPC_1_")) {
                    n += f.length();
                }
            }
        }
        return n;
    }

    private void rotate(int orientation, String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        Configuration config = new Configuration(s.activity.getResources().getConfiguration());
        config.orientation = orientation;
        s.controller.configurationChange(config);
        s.idle();
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
        s.idle();
    }

    private void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 10, 10);
        touch(v, MotionEvent.ACTION_UP, 10, 10);
    }
}
