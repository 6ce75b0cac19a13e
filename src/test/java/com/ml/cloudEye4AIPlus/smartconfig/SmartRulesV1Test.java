/*
 * Runs the single-camera rule screens through a save and a reload. Each test opens a screen with
 * the page just read by SmartPages.ipc, under the extra key that screen reads. It then sets
 * switches, fields or list choices, saves, and waits for the success toast. The screen is closed
 * so the next read gets its own reply, and Channel0 of the page is read again and checked. Most
 * tests then open the screen again with the new page, to see it show the saved values; closeAll()
 * ends those screens after the test.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.views.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs F1-F5: the rule screens of a single camera, opened with the page RemoteFunctionActivity read. */
@RunWith(RobolectricTestRunner.class)
public class SmartRulesV1Test extends SmartPages {

    public SmartRulesV1Test() {
        // IPC is the camera logged in as handle before each test.
        super(IPC);
    }

    /**
     * Unlike the recorder screens, these get only the device and the page, with no channel count.
     */
    static <T extends android.app.Activity> ActivityController<T> open(Class<T> screen, String key, String page) {
        Intent intent = new Intent();
        intent.putExtra("Uid", IPC);
        intent.putExtra(key, page);
        return SmartPages.start(screen, intent);
    }

    @Test
    public void counterWireIsEnabledWithAThresholdAndShownSoOnReload() throws Exception {
        ActivityController<CounterWireActivity> c = open(CounterWireActivity.class, "CounterWire",
                SmartPages.ipc(handle, "/SmartServer/Attribute/CounterWire"));
        CounterWireActivity a = c.get();
        ((SwitchButton) a.findViewById(R.id.counterwire_sw1)).setChecked(true);
        ((EditText) a.findViewById(R.id.counterwire_et1)).setText("250");
        a.findViewById(R.id.counterwire_save).performClick();
        waitForToast(R.string.smart_string_opt_succeed);
        SmartPages.close(c);

        String page = SmartPages.ipc(handle, "/SmartServer/Attribute/CounterWire");
        JsonObject ch = SmartPages.json(page).getAsJsonObject("CounterWire").getAsJsonObject("Device0").getAsJsonObject("Channel0");
        assertEquals(1, ch.get("Enable").getAsInt());
        assertEquals(250, ch.getAsJsonObject("WireId0").getAsJsonObject("CounterAlarm").get("AlarmNum").getAsInt());
        // The page just read is passed to a fresh screen, so its switch and field show what the
        // camera now holds.
        CounterWireActivity again = open(CounterWireActivity.class, "CounterWire", page).get();
        assertTrue(((SwitchButton) again.findViewById(R.id.counterwire_sw1)).isChecked());
        assertEquals("250", ((EditText) again.findViewById(R.id.counterwire_et1)).getText().toString());
    }

    @Test
    public void regionIntrusionIsEnabledWithALingerTime() throws Exception {
        ActivityController<DetectRegionActivity> c = open(DetectRegionActivity.class, "DetectRegion",
                SmartPages.ipc(handle, "/SmartServer/Attribute/DetectRegion"));
        DetectRegionActivity a = c.get();
        ((SwitchButton) a.findViewById(R.id.detectregion_sw)).setChecked(true);
        ((EditText) a.findViewById(R.id.detectregion_et2)).setText("30");
        a.findViewById(R.id.detectregion_save).performClick();
        waitForToast(R.string.smart_string_opt_succeed);
        SmartPages.close(c);

        String page = SmartPages.ipc(handle, "/SmartServer/Attribute/DetectRegion");
        JsonObject ch = SmartPages.channel0(page, "DetectRegion");
        assertEquals(1, ch.get("Enable").getAsInt());
        assertEquals(30, ch.getAsJsonObject("WireId0").get("LingerTime").getAsInt());
        DetectRegionActivity again = open(DetectRegionActivity.class, "DetectRegion", page).get();
        assertEquals("30", text(again, R.id.detectregion_et2));
    }

    @Test
    public void retrogradeWatchesCarsOnTheSecondLine() throws Exception {
        ActivityController<RetrogradeActivity> c = open(RetrogradeActivity.class, "Retrograde",
                SmartPages.ipc(handle, "/SmartServer/Attribute/Retrograde"));
        RetrogradeActivity a = c.get();
        ((SwitchButton) a.findViewById(R.id.retrograde_sw1)).setChecked(true);
        a.findViewById(R.id.retrograde_detect).performClick();
        // Picking "2" in the detect list makes the second line the one being set.
        SmartPages.pick("2");
        a.findViewById(R.id.retrograde_targettype).performClick();
        // The target type row is picked by its shown string, so it follows the app's language.
        SmartPages.pick(a.getString(R.string.smart_string_car));
        a.findViewById(R.id.retrograde_save).performClick();
        waitForToast(R.string.smart_string_opt_succeed);
        SmartPages.close(c);

        JsonObject ch = SmartPages.channel0(SmartPages.ipc(handle, "/SmartServer/Attribute/Retrograde"), "Retrograde");
        assertEquals(1, ch.get("Enable").getAsInt());
        assertEquals(0, ch.getAsJsonObject("WireId0").get("ObjectType").getAsInt());
        // Car is expected only on WireId1, as 1, while WireId0 keeps 0.
        assertEquals(1, ch.getAsJsonObject("WireId1").get("ObjectType").getAsInt());
    }

    @Test
    public void absentDetectionWatchesMotionForAMinute() throws Exception {
        ActivityController<DetectAbsentActivity> c = open(DetectAbsentActivity.class, "DetectAbsent",
                SmartPages.ipc(handle, "/SmartServer/Attribute/DetectAbsent"));
        DetectAbsentActivity a = c.get();
        ((SwitchButton) a.findViewById(R.id.detectabsent_sw1)).setChecked(true);
        ((SwitchButton) a.findViewById(R.id.detectabsent_sw2)).setChecked(true);
        ((EditText) a.findViewById(R.id.detectabsent_et2)).setText("60");
        a.findViewById(R.id.detectabsent_save).performClick();
        waitForToast(R.string.smart_string_opt_succeed);
        SmartPages.close(c);

        String page = SmartPages.ipc(handle, "/SmartServer/Attribute/DetectAbsent");
        JsonObject wire = SmartPages.channel0(page, "DetectAbsent").getAsJsonObject("WireId0");
        // The 60 entered in the field is expected back as WireId0's LingerTime.
        assertEquals(60, wire.get("LingerTime").getAsInt());
        assertEquals(1, wire.get("DetectMotion").getAsInt());
        DetectAbsentActivity again = open(DetectAbsentActivity.class, "DetectAbsent", page).get();
        assertTrue(((SwitchButton) again.findViewById(R.id.detectabsent_sw1)).isChecked());
        assertEquals("60", text(again, R.id.detectabsent_et2));
    }

    @Test
    public void personDetectionIsEnabledWithAMinimumSize() throws Exception {
        // The extra key is "persons", lower case, while the page and its top-level object are
        // named "Persons".
        ActivityController<PersonsActivity> c = open(PersonsActivity.class, "persons",
                SmartPages.ipc(handle, "/SmartServer/Attribute/Persons"));
        PersonsActivity a = c.get();
        ((SwitchButton) a.findViewById(R.id.person_sw)).setChecked(true);
        ((EditText) a.findViewById(R.id.person_et)).setText("48");
        a.findViewById(R.id.person_save).performClick();
        waitForToast(R.string.smart_string_opt_succeed);
        SmartPages.close(c);

        String page = SmartPages.ipc(handle, "/SmartServer/Attribute/Persons");
        JsonObject ch = SmartPages.channel0(page, "Persons");
        assertEquals(1, ch.get("Enable").getAsInt());
        // The minimum size is stored directly on Channel0, not under a wire.
        assertEquals(48, ch.get("MinSize").getAsInt());
        PersonsActivity again = open(PersonsActivity.class, "persons", page).get();
        // The reopened screen has to show the saved 48 in its size field.
        assertEquals("48", text(again, R.id.person_et));
    }
}
