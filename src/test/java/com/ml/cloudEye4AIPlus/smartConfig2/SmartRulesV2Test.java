/*
 * Drives the recorder's per-channel smart rule screens under Robolectric through the SmartPages
 * base, built here for NVR, which supplies the handle, page builders and stored page data. Each
 * save test starts a screen with extras naming a rule key and the channel-1 page. It edits
 * switches and fields, saves, waits for the success toast and closes the screen. It then reads the
 * stored page JSON back through SmartPages.data to check the fields that were sent. The refusal
 * tests instead check the toast shown, and that the stored data or the schedule map kept its
 * earlier value.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.smartconfig.SmartConfigActivity;
import com.ml.cloudEye4AIPlus.smartconfig.SmartPages;
import com.ml.cloudEye4AIPlus.views.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs G1-G4: the rule screens of a recorder, opened on channel 1 with the page RemoteFunctionActivity
 * read (getSmartNVRAttribute) and the recorder's channel count; each channel keeps its own rules.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartRulesV2Test extends SmartPages {

    public SmartRulesV2Test() {
        super(NVR);
    }

    /**
     * Fixes the device to NVR with 4 channels, so callers give only the rule key and page; the
     * person-detection tests pass null for both.
     */
    static Intent extras(String key, String page) {
        return extras(NVR, 4, key, page);
    }

    @Test
    public void targetCountingOnChannelOneAlarmsAt250() throws Exception {
        ActivityController<CounterWireActivity2> c = SmartPages.start(CounterWireActivity2.class,
                extras("CounterWire", SmartPages.nvr(handle, "frmTargetCountPara", 1)));
        CounterWireActivity2 a = c.get();
        ((SwitchButton) a.findViewById(R.id.counterwire_sw1)).setChecked(true);
        ((EditText) a.findViewById(R.id.counterwire_et1)).setText("250");
        a.findViewById(R.id.counterwire_save).performClick();
        waitForToast(R.string.smart_string_opt_succeed);
        SmartPages.close(c);

        String page = SmartPages.nvr(handle, "frmTargetCountPara", 1);
        JsonObject data = SmartPages.data(page);
        assertEquals(1, data.get("EnableTargetCount").getAsInt());
        assertEquals(250, data.getAsJsonArray("CounterPara").get(0).getAsJsonObject().get("CountAlarmThreshold").getAsInt());
        // Channel 2's page is still disabled, which shows that saving channel 1 left the other
        // channel's rules untouched.
        assertEquals(0, SmartPages.data(SmartPages.nvr(handle, "frmTargetCountPara", 2)).get("EnableTargetCount").getAsInt());
        // Reopening from the same page checks that the screen reads the saved values back: switch
        // on and "250" in the field.
        CounterWireActivity2 again = SmartPages.start(CounterWireActivity2.class, extras("CounterWire", page)).get();
        assertTrue(((SwitchButton) again.findViewById(R.id.counterwire_sw1)).isChecked());
        assertEquals("250", text(again, R.id.counterwire_et1));
    }

    @Test
    public void regionDetectionOnChannelOneWaitsThirtySeconds() throws Exception {
        ActivityController<DetectRegionActivity2> c = SmartPages.start(DetectRegionActivity2.class,
                extras("DetectRegion", SmartPages.nvr(handle, "frmRegionDectPara", 1)));
        DetectRegionActivity2 a = c.get();
        ((SwitchButton) a.findViewById(R.id.detectregion_sw)).setChecked(true);
        ((EditText) a.findViewById(R.id.detectregion_et2)).setText("30");
        a.findViewById(R.id.detectregion_save).performClick();
        waitForToast(R.string.smart_string_opt_succeed);
        SmartPages.close(c);

        String page = SmartPages.nvr(handle, "frmRegionDectPara", 1);
        JsonObject data = SmartPages.data(page);
        assertEquals(1, data.get("EnableRegiDect").getAsInt());
        // The "30" typed into the second field is stored as IntervalTime of the first AreaDetParam
        // entry, and the reopened screen shows the same text.
        assertEquals(30, data.getAsJsonArray("AreaDetParam").get(0).getAsJsonObject().get("IntervalTime").getAsInt());
        DetectRegionActivity2 again = SmartPages.start(DetectRegionActivity2.class, extras("DetectRegion", page)).get();
        assertEquals("30", text(again, R.id.detectregion_et2));
    }

    @Test
    public void retrogradeOnChannelOneWatchesCars() throws Exception {
        ActivityController<RetrogradeActivity2> c = SmartPages.start(RetrogradeActivity2.class,
                extras("Retrograde", SmartPages.nvr(handle, "frmRetrogradeDectPara", 1)));
        RetrogradeActivity2 a = c.get();
        ((SwitchButton) a.findViewById(R.id.retrograde_sw1)).setChecked(true);
        a.findViewById(R.id.retrograde_targettype).performClick();
        // Choosing the car label in the target-type chooser is stored as ObjType 1 in the first
        // RetrogradeDetParam entry.
        SmartPages.pick(a.getString(R.string.smart_string_car));
        a.findViewById(R.id.retrograde_save).performClick();
        waitForToast(R.string.smart_string_opt_succeed);
        SmartPages.close(c);

        JsonObject data = SmartPages.data(SmartPages.nvr(handle, "frmRetrogradeDectPara", 1));
        assertEquals(1, data.get("EnableRetrograde").getAsInt());
        assertEquals(1, data.getAsJsonArray("RetrogradeDetParam").get(0).getAsJsonObject().get("ObjType").getAsInt());
    }

    @Test
    public void absentDetectionOnChannelOneWatchesMotionForAMinute() throws Exception {
        ActivityController<DetectAbsentActivity2> c = SmartPages.start(DetectAbsentActivity2.class,
                extras("DetectAbsent", SmartPages.nvr(handle, "frmAbsentDectPara", 1)));
        DetectAbsentActivity2 a = c.get();
        ((SwitchButton) a.findViewById(R.id.detectabsent_sw1)).setChecked(true);
        ((SwitchButton) a.findViewById(R.id.detectabsent_sw2)).setChecked(true);
        ((EditText) a.findViewById(R.id.detectabsent_et2)).setText("60");
        a.findViewById(R.id.detectabsent_save).performClick();
        waitForToast(R.string.smart_string_opt_succeed);
        SmartPages.close(c);

        // With both switches on and "60" typed, the first AbsentDetParam entry holds IntervalTime
        // 60 and DetectMotion 1.
        JsonObject area = SmartPages.data(SmartPages.nvr(handle, "frmAbsentDectPara", 1)).getAsJsonArray("AbsentDetParam")
                .get(0).getAsJsonObject();
        assertEquals(60, area.get("IntervalTime").getAsInt());
        assertEquals(1, area.get("DetectMotion").getAsInt());
    }

    @Test
    public void aChannelWhoseCameraLacksPersonDetectionIsRefusedAndLocked() throws Exception {
        ActivityController<PersonsActivity2> c = SmartPages.start(PersonsActivity2.class, extras(null, null));
        PersonsActivity2 a = c.get();
        final SwitchButton sw = (SwitchButton) a.findViewById(R.id.person2_sw);
        // Waiting until the switch is enabled lets the screen finish its first load before the
        // channel is changed.
        waitFor(sw::isEnabled);
        a.findViewById(R.id.person2_ch).performClick();
        SmartPages.pickChannel("4");
        // Picking channel 4 raises a dialog, and its negative button leads to the not-supported
        // toast. Afterwards the channel label still reads 4, while the switch stays disabled and
        // unchecked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForToast(R.string.smart_string_ipc_not_support);
        assertEquals("4", text(a, R.id.person2_ch_tv));
        assertFalse(sw.isEnabled());
        assertFalse(sw.isChecked());
    }

    @Test
    public void aPersonSizeOutside30To300IsNotSent() throws Exception {
        ActivityController<PersonsActivity2> c = SmartPages.start(PersonsActivity2.class, extras(null, null));
        PersonsActivity2 a = c.get();
        final SwitchButton sw = (SwitchButton) a.findViewById(R.id.person2_sw);
        waitFor(sw::isEnabled);
        sw.setChecked(true);
        ((EditText) a.findViewById(R.id.person2_et)).setText("25");
        a.findViewById(R.id.person2_save).performClick();
        assertEquals(a.getString(R.string.string_draw2_size), ShadowToast.getTextOfLatestToast());
        SmartPages.close(c);
        assertEquals(0, SmartPages.data(SmartPages.nvr(handle, "frmVideoPersonPara", 1)).get("Enable").getAsInt());
    }

    @Test
    public void aRecorderScheduleSegmentEndingBeforeItStartsIsRefused() throws Exception {
        ActivityController<CounterWireActivity2> wire = SmartPages.start(CounterWireActivity2.class,
                extras("CounterWire", SmartPages.nvr(handle, "frmTargetCountPara", 1)));
        // The schedule screen gets the recorder, channel 1 and FROM_SOME 2 directly, instead of
        // being reached by tapping through the counter-wire screen.
        Intent intent = new Intent();
        intent.putExtra("Uid", NVR);
        intent.putExtra("channel", 1);
        intent.putExtra(SmartConfigActivity.FROM_SOME, 2);
        // The counter-wire screen is started first and is only paused and stopped, not closed,
        // because the final check reads channel 1's schedule from its static mCountWireMap.
        wire.pause().stop();
        TheirtimeActivity2 t = SmartPages.start(TheirtimeActivity2.class, intent).get();
        t.findViewById(R.id.theirtime_0ly3).performClick();
        // Both pickers are set to 0, giving the segment that the test name describes as ending
        // before it starts.
        SmartPages.pickInDialog("0");
        t.findViewById(R.id.theirtime_0ly4).performClick();
        SmartPages.pickInDialog("0");
        t.findViewById(R.id.theirtime_save).performClick();
        // The refusal shows the segment description joined with the start-before-stop message and
        // keeps the screen open. The first entry of the first list in the counter-wire map remains
        // [0,0,23,59].
        assertEquals(t.getString(R.string.time_segment_describe_v1) + t.getString(R.string.smart_string_starttime_stoptime),
                ShadowToast.getTextOfLatestToast());
        assertFalse(t.isFinishing());
        assertEquals("[0,0,23,59]", new com.google.gson.Gson().toJson(
                CounterWireActivity2.mCountWireMap.get(1).getData().getAlarmTime().get(0).get(0)));
    }
}
