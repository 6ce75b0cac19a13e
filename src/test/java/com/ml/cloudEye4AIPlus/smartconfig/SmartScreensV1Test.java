/*
 * Drives the smart settings screens of one camera through their widgets the way a user would, then
 * reads the stored configuration back and checks the saved fields. Each test starts a screen with
 * an intent built by extras from a page fetched through SmartPages, changes controls, presses save
 * and waits for the success toast. Only after the screen is closed does it fetch the page again
 * and assert on its JSON. Sub-screens are reached by clicking an entry on the counting-line screen
 * and taking over the activity that click started with follow.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.ml.cloudEye4AIPlus.views.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * Jobs F6-F10 on a single camera: e-bike detection, fill light, zones drawn on the live picture,
 * the arming schedule and the alarm linkage, each reached the way the user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartScreensV1Test extends SmartPages {

    /**
     * Hands IPC to SmartPages, whose shared helpers then serve every test in this class.
     */
    public SmartScreensV1Test() {
        super(IPC);
    }

    /**
     * Builds the launch intent with IPC and 1 fixed, so each test passes only the extra key and
     * the page it fetched.
     */
    static Intent extras(String key, String page) {
        return extras(IPC, 1, key, page);
    }

    @Test
    public void eBikeDetectionIsEnabledWithASimilarity() throws Exception {
        ActivityController<EBikeActivity> c = SmartPages.start(EBikeActivity.class,
                extras("ebike", SmartPages.nvr(handle, "frmEBikeCfg", 1)));
        EBikeActivity a = c.get();
        ((SwitchButton) a.findViewById(R.id.ebike_sw1)).setChecked(true);
        ((EditText) a.findViewById(R.id.ebike_et1)).setText("8");
        a.findViewById(R.id.ebike_save).performClick();
        waitForToast(R.string.smart_string_opt_succeed);
        SmartPages.close(c);

        // Fetches the page again after saving, so the checks see what the device stored rather
        // than what the screen still holds.
        String page = SmartPages.nvr(handle, "frmEBikeCfg", 1);
        JsonObject cfg = SmartPages.json(page);
        assertEquals(1, cfg.get("Enable").getAsInt());
        assertEquals(8, cfg.get("Similarity").getAsInt());
        // Reopening with the stored page shows the saved similarity comes back into the field as
        // well as reaching the device.
        EBikeActivity again = SmartPages.start(EBikeActivity.class, extras("ebike", page)).get();
        assertEquals("8", text(again, R.id.ebike_et1));
    }

    @Test
    public void fillLightTurnsWarmInSmartModeAtLevel70() throws Exception {
        // The SupportLights names of the first AbilityList entry become the "lightsupport" extra;
        // they are copied into an ArrayList because putStringArrayListExtra takes only that type.
        JsonArray kinds = SmartPages.json(SmartPages.ipc(handle, "/boardsys/image/Ability")).getAsJsonArray("AbilityList")
                .get(0).getAsJsonObject().getAsJsonArray("SupportLights");
        ArrayList<String> support = new ArrayList<>();
        for (int i = 0; i < kinds.size(); i++) {
            support.add(kinds.get(i).getAsString());
        }
        Intent intent = extras("light", SmartPages.ipc(handle, "/boardsys/image/Attribute/all"));
        intent.putStringArrayListExtra("lightsupport", support);
        ActivityController<LightActivity> c = SmartPages.start(LightActivity.class, intent);
        LightActivity a = c.get();
        // Each choice opens its list and picks the row by its visible label, so a change to the
        // resource text moves the test along with it.
        a.findViewById(R.id.light_type_ly).performClick();
        pickIn(a, R.id.light_type_lv, a.getString(R.string.string_smartlight_light4));
        a.findViewById(R.id.light_model_ly).performClick();
        pickIn(a, R.id.light_model_lv, a.getString(R.string.string_smartlight_light8));
        ((EditText) a.findViewById(R.id.light_light_et)).setText("70");
        a.findViewById(R.id.light_save).performClick();
        waitForToast(R.string.smart_string_opt_succeed);
        SmartPages.close(c);

        // The first ImageList entry holds Mode and Level in its Param, and the second holds the
        // light Type.
        JsonArray images = SmartPages.json(SmartPages.ipc(handle, "/boardsys/image/Attribute/all")).getAsJsonArray("ImageList");
        JsonObject ir = images.get(0).getAsJsonObject().getAsJsonObject("Param");
        assertEquals(1, ir.get("Mode").getAsInt());
        assertEquals(70, ir.get("Level").getAsInt());
        assertEquals("Warm", images.get(1).getAsJsonObject().getAsJsonObject("Param").get("Type").getAsString());
    }

    /**
     * Walks the adapter and compares String.valueOf of each item with the label, then clicks the
     * first match with position and id both set to i; if no row matches it throws an
     * AssertionError naming the label.
     */
    static void pickIn(Activity a, int list, String text) {
        ListView lv = (ListView) a.findViewById(list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
                lv.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void aCountingLineDrawnOnTheLivePictureIsSavedToTheCamera() throws Exception {
        ActivityController<CounterWireActivity> wire = SmartPages.start(CounterWireActivity.class,
                extras("CounterWire", SmartPages.ipc(handle, "/SmartServer/Attribute/CounterWire")));
        wire.get().findViewById(R.id.counterwire_zone).performClick();
        // Takes over the zone screen that the click on the counting-line screen started.
        ActivityController<ZonesettingActivity> zone = follow(wire, ZonesettingActivity.class);
        ZonesettingActivity z = zone.get();
        z.findViewById(R.id.zonesetting_ly2).performClick();
        View canvas = z.findViewById(R.id.mydraw_view);
        int width = ScreenUtil.getSrceenWidth(z); // the draw view's frame is the screen width by 900
        // The two taps sit at a quarter and three quarters of the width, halfway down the
        // 900-pixel frame; on a 480-pixel-wide screen that is (120, 450) and (360, 450), which the
        // camera stores as (0.25, 0.5) and (0.75, 0.5).
        tap(canvas, width / 4f, 450);
        tap(canvas, width * 3 / 4f, 450);
        z.findViewById(R.id.zonesetting_save).performClick();
        SmartPages.close(zone);
        // Brings the counting-line screen back to the front, as returning from the zone screen
        // does, before its own save is pressed.
        wire.restart().resume();
        wire.get().findViewById(R.id.counterwire_save).performClick();
        waitForToast(R.string.smart_string_opt_succeed);
        SmartPages.close(wire);

        JsonObject w = SmartPages.channel0(SmartPages.ipc(handle, "/SmartServer/Attribute/CounterWire"), "CounterWire")
                .getAsJsonObject("WireId0");
        // Two taps give a line of two vertices, and only the first is checked, with a tolerance of
        // 0.01 to absorb pixel rounding.
        assertEquals(2, w.get("VertexCnt").getAsInt());
        JsonObject v0 = w.getAsJsonObject("VerTex").getAsJsonObject("VerTex0");
        assertEquals(0.25, v0.get("X").getAsDouble(), 0.01);
        assertEquals(0.5, v0.get("Y").getAsDouble(), 0.01);
    }

    @Test
    public void theArmingScheduleStartsAtEightOnMondays() throws Exception {
        ActivityController<CounterWireActivity> wire = SmartPages.start(CounterWireActivity.class,
                extras("CounterWire", SmartPages.ipc(handle, "/SmartServer/Attribute/CounterWire")));
        wire.get().findViewById(R.id.counterwire_time).performClick();
        ActivityController<TheirtimeActivity> c = follow(wire, TheirtimeActivity.class);
        TheirtimeActivity t = c.get();
        // The schedule screen opens on Monday, so the first slot edited below is Monday's.
        assertEquals(t.getString(R.string.monday), text(t, R.id.theirtime_weekday));
        t.findViewById(R.id.theirtime_0ly1).performClick();
        // Picking the hour 8 in the first slot's start row is the only change, so the stop time
        // keeps its value.
        SmartPages.pick("8");
        t.findViewById(R.id.theirtime_save).performClick();
        waitForToast(R.string.smart_string_opt_succeed);
        SmartPages.close(c);
        SmartPages.close(wire);

        JsonObject monday = SmartPages.json(SmartPages.ipc(handle, "/alarm/triggercfg/counterwire")).getAsJsonArray("ResList")
                .get(0).getAsJsonObject().getAsJsonObject("Weekday1");
        // Times are stored as hours times 100 plus minutes: the picked 8 becomes 800, and the
        // untouched stop stays 2359. Weekday1 holds the Monday slots.
        assertEquals(800, monday.getAsJsonObject("Sched0").get("Start").getAsInt());
        assertEquals(2359, monday.getAsJsonObject("Sched0").get("Stop").getAsInt());
    }

    @Test
    public void theAlarmLinkageMailsAndPlaysTheWelcomeSound() throws Exception {
        ActivityController<CounterWireActivity> wire = SmartPages.start(CounterWireActivity.class,
                extras("CounterWire", SmartPages.ipc(handle, "/SmartServer/Attribute/CounterWire")));
        wire.get().findViewById(R.id.counterwire_link).performClick();
        ActivityController<LinkConfigActivity> c = follow(wire, LinkConfigActivity.class);
        LinkConfigActivity l = c.get();
        assertFalse(l.findViewById(R.id.linkconfig_light_cb).isShown());    // the warning light is offered on the person rule only
        ((CheckBox) l.findViewById(R.id.linkconfig_email_cb)).setChecked(true);
        l.findViewById(R.id.linkconfig_sound_ly).performClick();
        SmartPages.pick("welcome");
        l.findViewById(R.id.linkconfig_save).performClick();
        waitForToast(R.string.smart_string_opt_succeed);
        SmartPages.close(c);
        SmartPages.close(wire);

        // ResList keeps a fixed order: entry 0 is the mail action and entry 3 the sound action.
        // The picked sound is stored by its position, 1, rather than by its name.
        JsonArray actions = SmartPages.json(SmartPages.ipc(handle, "/alarm/LinkageCfg/counterwire")).getAsJsonArray("ResList");
        assertEquals("LinkMail", actions.get(0).getAsJsonObject().get("ActionName").getAsString());
        assertEquals(1, actions.get(0).getAsJsonObject().get("Enable").getAsInt());
        assertEquals("LinkSound", actions.get(3).getAsJsonObject().get("ActionName").getAsString());
        assertEquals(1, actions.get(3).getAsJsonObject().get("Index").getAsInt());
    }
}
