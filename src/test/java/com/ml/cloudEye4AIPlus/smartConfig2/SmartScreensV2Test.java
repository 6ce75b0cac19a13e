/*
 * Drives the recorder's smart screens in Robolectric along the path a user takes through them,
 * then reads the recorder's pages back through SmartPages.nvr to check what was stored. The voice
 * prompt test does the same on the camera through SmartPages.ipc. Each test starts a screen with
 * SmartPages.start, fills and taps its views, waits for the success toast, and closes the screen
 * before any page read, so that the read gets its own reply. Sub-screens are reached with follow,
 * which waits for the started intent and sends the caller to the background. back then closes the
 * sub-screen and runs the caller's restart and resume. Every recorder read goes through the handle
 * that SmartPages logs in before each test.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.TestSupport;
import com.ml.cloudEye4AIPlus.smartconfig.SmartPages;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.ml.cloudEye4AIPlus.views.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs G5-G8 on a recorder (person detection, zones drawn on the live picture, the arming schedule,
 * the alarm linkage) and E10 (the camera's alarm voice prompts), each reached as the user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartScreensV2Test extends SmartPages {

    public SmartScreensV2Test() {
        // NVR is the device that SmartPages.logIn puts online as handle for every test in this
        // class.
        super(NVR);
    }

    static Intent extras(String uid, String key, String page) {
        // Every recorder screen opened here is told the recorder has 4 channels; a null key leaves
        // the page extra out, so the screen reads the page itself.
        return extras(uid, 4, key, page);
    }

    /** Leaves the screen and brings the one below back. */
    static void back(ActivityController<?> screen, ActivityController<?> below) {
        // close() also takes the screen off SmartPages' open list, so closeAll() after the test
        // does not try to destroy it again.
        SmartPages.close(screen);
        // The caller was paused and stopped by follow(), so restart().resume() runs its
        // return-to-foreground lifecycle before the test taps it again.
        below.restart().resume();
    }

    static ActivityController<PersonsActivity2> persons() throws Exception {
        // No page extra is passed, so the screen must fetch its own data; the test treats the
        // switch turning enabled as the sign that this fetch is done.
        ActivityController<PersonsActivity2> c = SmartPages.start(PersonsActivity2.class, extras(NVR, null, null));
        final SwitchButton sw = (SwitchButton) c.get().findViewById(R.id.person2_sw);
        waitFor(sw::isEnabled); // channel 1 read from the recorder
        return c;
    }

    @Test
    public void personDetectionOnChannelOneIsEnabledWithAMinimumSize() throws Exception {
        ActivityController<PersonsActivity2> c = persons();
        PersonsActivity2 a = c.get();
        ((SwitchButton) a.findViewById(R.id.person2_sw)).setChecked(true);
        ((EditText) a.findViewById(R.id.person2_et)).setText("120");
        // Saving sends the page to the recorder; the success toast is what the test waits on
        // before it reads anything back.
        a.findViewById(R.id.person2_save).performClick();
        waitForToast(R.string.smart_string_opt_succeed);
        // The screen is closed before nvr() is called, so its reply threads stop and cannot take
        // the reply meant for this read.
        SmartPages.close(c);

        JsonObject data = SmartPages.data(SmartPages.nvr(handle, "frmVideoPersonPara", 1));
        assertEquals(1, data.get("Enable").getAsInt());
        assertEquals(120, data.get("MinSize").getAsInt());
        // Channel 2 is read as well to show that the save touched channel 1 only and left the
        // other channels' Enable at 0.
        assertEquals(0, SmartPages.data(SmartPages.nvr(handle, "frmVideoPersonPara", 2)).get("Enable").getAsInt());
    }

    @Test
    public void aRegionDrawnOnTheLivePictureIsSavedForTheChannel() throws Exception {
        ActivityController<DetectRegionActivity2> region = SmartPages.start(DetectRegionActivity2.class,
                extras(NVR, "DetectRegion", SmartPages.nvr(handle, "frmRegionDectPara", 1)));
        region.get().findViewById(R.id.detectregion_zone).performClick();
        ActivityController<ZonesettingActivity2> zone = follow(region, ZonesettingActivity2.class);
        ZonesettingActivity2 z = zone.get();
        z.findViewById(R.id.zonesetting_ly3).performClick();
        z.findViewById(R.id.zonesetting_ly2).performClick();
        View canvas = z.findViewById(R.id.mydraw_view);
        int width = ScreenUtil.getSrceenWidth(z); // the frame: screen width by 900
        // The three taps make a triangle: a quarter and three quarters across at 225, a quarter of
        // the 900 frame, then the middle at 675, three quarters down.
        tap(canvas, width / 4f, 225);
        tap(canvas, width * 3 / 4f, 225);
        tap(canvas, width / 2f, 675);
        z.findViewById(R.id.zonesetting_ly4).performClick();
        z.findViewById(R.id.zonesetting_save).performClick();
        // The zone page is closed and the region page restarted, so the region screen saves with
        // whatever the zone page left it.
        back(zone, region);
        region.get().findViewById(R.id.detectregion_save).performClick();
        waitForToast(R.string.smart_string_opt_succeed);
        SmartPages.close(region);

        JsonArray points = SmartPages.data(SmartPages.nvr(handle, "frmRegionDectPara", 1)).getAsJsonArray("AreaDetParam")
                .get(0).getAsJsonObject().getAsJsonArray("CounterPoint");
        // The expected layout is a first entry whose leading number is 3, the number of taps,
        // followed by one entry per point, which makes 4 entries in all.
        assertEquals(3, points.get(0).getAsJsonArray().get(0).getAsInt());
        assertEquals(4, points.size());
        // The first tap, a quarter across and 225 of 900 down, is expected at about 176 by 144;
        // these match a quarter of 704 and a quarter of 576.
        assertEquals(176, points.get(1).getAsJsonArray().get(0).getAsDouble(), 1);
        assertEquals(144, points.get(1).getAsJsonArray().get(1).getAsDouble(), 1);
    }

    @Test
    public void aPersonZoneDraggedOnTheLivePictureIsSavedWithTheRule() throws Exception {
        ActivityController<PersonsActivity2> p = persons();
        p.get().findViewById(R.id.person2_zone).performClick();
        ActivityController<ZonesettingActivity4> zone = follow(p, ZonesettingActivity4.class);
        ZonesettingActivity4 z = zone.get();
        z.findViewById(R.id.zonesetting3_ly3).performClick();           // start drawing
        // A finger dragged through the window across the picture, from a quarter to three quarters of it.
        View canvas = z.findViewById(R.id.mydraw_view);
        int[] at = new int[2];
        // The events below are sent to the decor view, which takes window coordinates, so the
        // canvas's offset in the window is added to each point.
        canvas.getLocationInWindow(at);
        float w = canvas.getWidth(), h = canvas.getHeight();
        View window = z.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Down at a quarter, a move through the middle and up at three quarters of the canvas, all
        // with the same time, form one continuous drag.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + w / 4, at[1] + h / 4, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, at[0] + w / 2, at[1] + h / 2, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0] + w * 3 / 4, at[1] + h * 3 / 4, 0));
        z.findViewById(R.id.zonesetting3_save).performClick();
        back(zone, p);
        p.get().findViewById(R.id.person2_save).performClick();
        waitForToast(R.string.smart_string_opt_succeed);
        SmartPages.close(p);

        JsonObject region = SmartPages.data(SmartPages.nvr(handle, "frmVideoPersonPara", 1)).getAsJsonObject("DetectRegion");
        // Stored as fractions of the canvas: a zone dragged over half the canvas is stored as half.
        assertEquals(0.25, region.get("X").getAsDouble(), 0.01);
        assertEquals(0.25, region.get("Y").getAsDouble(), 0.01);
        assertEquals(0.5, region.get("W").getAsDouble(), 0.01);
        // The drag ran from 0.25 to 0.75 on each axis, so the stored width and height are 0.75 -
        // 0.25 = 0.5.
        assertEquals(0.5, region.get("H").getAsDouble(), 0.01);
    }

    @Test
    public void theChannelsArmingScheduleStartsAtEightOnMondays() throws Exception {
        ActivityController<CounterWireActivity2> wire = SmartPages.start(CounterWireActivity2.class,
                extras(NVR, "CounterWire", SmartPages.nvr(handle, "frmTargetCountPara", 1)));
        wire.get().findViewById(R.id.counterwire_time).performClick();
        ActivityController<TheirtimeActivity2> time = follow(wire, TheirtimeActivity2.class);
        TheirtimeActivity2 t = time.get();
        // This row opens a list dialog, and pickInDialog taps the row showing "8" in it.
        t.findViewById(R.id.theirtime_0ly1).performClick();
        SmartPages.pickInDialog("8");
        t.findViewById(R.id.theirtime_save).performClick();
        back(time, wire);
        wire.get().findViewById(R.id.counterwire_save).performClick();
        waitForToast(R.string.smart_string_opt_succeed);
        SmartPages.close(wire);

        JsonArray monday = SmartPages.data(SmartPages.nvr(handle, "frmTargetCountPara", 1)).getAsJsonArray("AlarmTime")
                .get(0).getAsJsonArray().get(0).getAsJsonArray();
        // The first segment of the first day is expected to run from 8:00, the hour picked, to
        // 23:59.
        assertEquals("[8,0,23,59]", monday.toString());
    }

    @Test
    public void theCountingAlarmAlsoMailsAndCruisesOnceTheRuleIsSaved() throws Exception {
        ActivityController<CounterWireActivity2> wire = SmartPages.start(CounterWireActivity2.class,
                extras(NVR, "CounterWire", SmartPages.nvr(handle, "frmTargetCountPara", 1)));
        wire.get().findViewById(R.id.counterwire_link).performClick();
        ActivityController<LinkConfigActivity2> link = follow(wire, LinkConfigActivity2.class);
        ((CheckBox) link.get().findViewById(R.id.linkconfig_email_cb)).setChecked(true);
        // The PTZ row opens a list dialog, and the row picked is the one showing the
        // smart_string_ptz2 text.
        link.get().findViewById(R.id.linkconfig_ptz_ly).performClick();
        SmartPages.pickInDialog(link.get().getString(R.string.smart_string_ptz2)); // cruise, at the point shown
        link.get().findViewById(R.id.linkconfig_save).performClick();
        SmartPages.close(link);
        assertEquals(0, SmartPages.data(SmartPages.nvr(handle, "frmTargetCountPara", 1)) // kept on the phone so far
                .getAsJsonObject("CounterHandleType").get("HandleType").getAsInt());
        // The link screen was already closed above, so the wire screen is brought back directly,
        // without back().
        wire.restart().resume();
        wire.get().findViewById(R.id.counterwire_save).performClick();
        waitForToast(R.string.smart_string_opt_succeed);
        SmartPages.close(wire);

        JsonObject data = SmartPages.data(SmartPages.nvr(handle, "frmTargetCountPara", 1));
        // Only bit 8 is checked, so any other linkage bits the page already had do not affect the
        // result.
        assertEquals(8, data.getAsJsonObject("CounterHandleType").get("HandleType").getAsInt() & 8);
        // Only the first of the four CruiseEnable entries is expected to be switched on.
        assertEquals("[1,0,0,0]", data.getAsJsonObject("PTZ").getAsJsonArray("CruiseEnable").toString());
    }

    @Test
    public void personAlarmsPlayTheWelcomeSoundAndSetOffOutputTwoOnTheRecorder() throws Exception {
        ActivityController<PersonsActivity2> p = persons();
        p.get().findViewById(R.id.person2_link).performClick();
        ActivityController<LinkConfigActivity3> link = follow(p, LinkConfigActivity3.class);
        LinkConfigActivity3 l = link.get();
        ((CheckBox) l.findViewById(R.id.linkconfig_sound_cb)).setChecked(true);
        l.findViewById(R.id.linkconfig_sound_ly).performClick();
        // pick() taps a row in PopupUtils' common list window, the one the sound row opened.
        SmartPages.pick("welcome");
        Adapter outputs = alarmOutputs(l);
        assertEquals(2, outputs.getCount()); // the recorder has two alarm outputs
        ((CheckBox) outputs.getView(1, null, null).findViewById(R.id.item_push_set_cb)).setChecked(true);
        l.findViewById(R.id.linkconfig_save).performClick();
        waitForToast(R.string.smart_string_opt_succeed);
        SmartPages.close(link);

        JsonObject data = SmartPages.data(SmartPages.nvr(handle, "frmDetectLinkPara", 1));
        assertEquals(1, data.get("EnableAudio").getAsInt());
        // The recorder is expected to store the welcome sound as number 2.
        assertEquals(2, data.get("AudioNo").getAsInt());
        assertEquals(2, data.get("AlarmOut").getAsInt());

        // The person screen is reopened and the link page followed again, to check that the ticked
        // output is read back from the recorder.
        p.restart().resume();
        p.get().findViewById(R.id.person2_link).performClick();
        link = follow(p, LinkConfigActivity3.class);
        assertTrue(((CheckBox) alarmOutputs(link.get()).getView(1, null, null).findViewById(R.id.item_push_set_cb)).isChecked());
        SmartPages.close(link);
    }

    @Test
    public void anAlarmOutputLeftOffStaysOffWhenTheLinkIsSavedAgain() throws Exception {
        ActivityController<PersonsActivity2> p = persons();
        p.get().findViewById(R.id.person2_link).performClick();
        ActivityController<LinkConfigActivity3> link = follow(p, LinkConfigActivity3.class);
        ((CheckBox) alarmOutputs(link.get()).getView(1, null, null).findViewById(R.id.item_push_set_cb)).setChecked(true);
        link.get().findViewById(R.id.linkconfig_save).performClick();
        waitForToast(R.string.smart_string_opt_succeed);
        SmartPages.close(link);

        p.restart().resume();
        p.get().findViewById(R.id.person2_link).performClick();
        link = follow(p, LinkConfigActivity3.class);
        // The first save's toast is cleared, so the wait below can only be met by the toast of the
        // second save.
        ShadowToast.reset();
        link.get().findViewById(R.id.linkconfig_save).performClick();
        waitForToast(R.string.smart_string_opt_succeed);
        SmartPages.close(link);

        // A save with nothing changed is expected to keep the AlarmOut value of 2 written by the
        // first save.
        assertEquals(2, SmartPages.data(SmartPages.nvr(handle, "frmDetectLinkPara", 1)).get("AlarmOut").getAsInt());
    }

    /** The rows of the alarm output popup that the link page opens. */
    private static Adapter alarmOutputs(LinkConfigActivity3 l) {
        // Tapping the icon opens the popup; popupList then searches the open windows from the
        // newest to the oldest and returns null when no window has the list.
        l.findViewById(R.id.linkconfig_alarm_iv).performClick();
        return SmartPages.popupList(R.id.pup_push_set_lv).getAdapter();
    }

    @Test
    public void aCameraVoicePromptIsRewordedAndRepeatedThreeTimes() throws Exception {
        // The camera is put online with a handle of its own, apart from the recorder's handle.
        long ipc = TestSupport.online(IPC);
        ActivityController<VoiceConfigActivity2> c = SmartPages.start(VoiceConfigActivity2.class,
                extras(IPC, "AlarmAudio", SmartPages.ipc(ipc, "/alarm/SoundAlarmCfg")));
        ListView list = (ListView) c.get().findViewById(R.id.voiceconfig_lv);
        // The first child of the list view is the first prompt's row.
        View row = list.getChildAt(0);
        ((EditText) row.findViewById(R.id.item_voiceconfig_title)).setText("intruder");
        row.findViewById(R.id.item_voiceconfig_ly).performClick();
        // The repeat count is chosen from a popup list by the row showing "3".
        SmartPages.pickInPopup(R.id.main_zhenlv_lv, "3");
        // The alter button saves just this row; the voice config screen shows its own success
        // string.
        row.findViewById(R.id.item_voiceconfig_alter).performClick();
        waitForToast(R.string.voice_config_save_succeed);
        SmartPages.close(c);

        // The camera page is read with json(), not data(), since its reply has ResList at the top
        // level.
        JsonObject first = SmartPages.json(SmartPages.ipc(ipc, "/alarm/SoundAlarmCfg")).getAsJsonArray("ResList")
                .get(0).getAsJsonObject();
        assertEquals("intruder", first.get("Name").getAsString());
        assertEquals(3, first.get("Times").getAsInt());
    }
}
