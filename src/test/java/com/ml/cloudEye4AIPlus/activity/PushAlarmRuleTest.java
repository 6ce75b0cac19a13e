package com.ml.cloudEye4AIPlus.activity;

import static com.ml.cloudEye4AIPlus.TestSupport.IPC;
import static com.ml.cloudEye4AIPlus.TestSupport.NVR;
import static com.ml.cloudEye4AIPlus.TestSupport.online;
import static com.ml.cloudEye4AIPlus.TestSupport.stopHub;
import static com.ml.cloudEye4AIPlus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.adapter.MessageNoticeAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.AlarmRecord;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.model.PushAlarmRuleParam;
import com.p2p.cloudclientsdk.ShadowCloudEyeAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Jobs I1 (choose which alarm types push, per device) and I2 (alarms received in the background), and the rules
 * they rest on: a rule with no type chosen, a tag operation that fails and is retried.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAlarmRuleTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        ShadowCloudEyeAPI.resetDevices();
        CloudEyeAPP.mLoginModel = 2;
        app = RuntimeEnvironment.getApplication();
        // A device added by UID: the hub's login gives it the default rule (all on) and push tags.
        CloudEyeAPP.getAlarmRuleDB().delAlarmRuleRecord(IPC);
        online(IPC);
        idle();
    }

    @After
    public void tearDown() {
        stopHub();
    }

    @Test
    public void choosingAlarmTypesSavesRuleSetsTagsAndResubscribesDevice() {
        PushAlarmRuleSettingActivity screen = openSettingsOfFirstDevice();
        CheckBox motion = (CheckBox) screen.findViewById(R.id.push_set_cb1);
        assertTrue(motion.isChecked());
        motion.performClick();
        screen.findViewById(R.id.push_set_save).performClick();
        idle();

        assertEquals(app.getString(R.string.alter_config_succ), ShadowToast.getTextOfLatestToast());
        PushAlarmRuleParam saved = CloudEyeAPP.gson.fromJson(
                CloudEyeAPP.getAlarmRuleDB().getAlarmRuleRecord(IPC).getContent(), PushAlarmRuleParam.class);
        assertEquals(0, (int) saved.getBody().getVideoMotion().get(0).get(1));
        assertEquals(1, (int) saved.getBody().getVideoLost().get(0).get(1));
        Set<String> tags = JPushInterface.getTags(app);
        assertFalse(tags.contains(IPC + "&&VideoMotion&&1"));
        assertTrue(tags.contains(IPC + "&&VideoLost&&1"));
        // The device got the new rule: motion on channel 1 is no longer sent, video loss still is.
        assertEquals(0, ShadowCloudEyeAPI.raiseAlarm(IPC, 1, 1));
        assertEquals(1, ShadowCloudEyeAPI.raiseAlarm(IPC, 3, 1));
    }

    @Test
    public void alarmFromDeviceLandsInAlarmDatabase() throws Exception {
        // Motion on channel 1, once the hub's background subscription has reached the device.
        waitFor(() -> ShadowCloudEyeAPI.raiseAlarm(IPC, 1, 1) == 1);
        waitFor(() -> CloudEyeAPP.getAlarmDataDB().getAlarmRecordCount() == 1);

        assertEquals(1, CloudEyeAPP.getAlarmDataDB().getCount4NoRead());
        ArrayList<AlarmRecord> records = CloudEyeAPP.getAlarmDataDB().getAlarmRecords();
        String[] fields = records.get(0).getContent().split(",");
        assertEquals(IPC, fields[4]);
        // The message list row shows it as a motion alarm of this device, channel 1.
        View row = new MessageNoticeAdapter(app, records).getView(0, null, new ListView(app));
        assertEquals(app.getString(R.string.alarm_videomotion_type) + app.getString(R.string.alarm_string_alarm),
                ((TextView) row.findViewById(R.id.item_msg_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.item_msg_content)).getText().toString().startsWith("AIPC IPCamera1 "));
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_msg_read).getVisibility());
    }

    @Test
    public void ruleWithNoTypeChosenIsShownOffAndNothingPushes() {
        PushAlarmRuleSettingActivity screen = openSettingsOfFirstDevice();
        int[] boxes = {R.id.push_set_cb1, R.id.push_set_cb2, R.id.push_set_cb3, R.id.push_set_cb4, R.id.push_set_cb5, R.id.push_set_cb6, R.id.push_set_cb7,
                R.id.push_set_cb8, R.id.push_set_cb9, R.id.push_set_cb18};
        for (int id : boxes) {
            CheckBox box = (CheckBox) screen.findViewById(id);
            if (box.isChecked()) {
                box.performClick();
            }
        }
        screen.findViewById(R.id.push_set_save).performClick();
        idle();

        PushAlarmRuleActivity list = Robolectric.buildActivity(PushAlarmRuleActivity.class).setup().get();
        ListView devices = (ListView) list.findViewById(R.id.push_lv);
        View row = devices.getAdapter().getView(0, null, devices);
        assertEquals(app.getString(R.string.disable_subscribe),
                ((TextView) row.findViewById(R.id.item_push_tv1)).getText().toString());
        for (String tag : JPushInterface.getTags(app)) {
            assertEquals(IPC, tag);
        }
        assertEquals(0, ShadowCloudEyeAPI.raiseAlarm(IPC, 1, 1));
        assertEquals(0, ShadowCloudEyeAPI.raiseAlarm(IPC, 2, 1));
        assertEquals(0, ShadowCloudEyeAPI.raiseAlarm(IPC, 7, 0));
    }

    @Test
    public void failedTagOperationIsRetried() throws Exception {
        // Adding a new device's tags fails once: nothing is set until the receiver's retry.
        CloudEyeAPP.onAddAlarmRule(NVR, 4, 1, 2, new ArrayList<Integer>());
        online(NVR);
        JPushInterface.failNextTagOperation(6002);
        CloudEyeAPP.onSubcribeAlarm(1, NVR);
        assertFalse(JPushInterface.getTags(app).contains(NVR + "&&VideoMotion&&4"));
        idle();
        assertTrue(JPushInterface.getTags(app).contains(NVR + "&&VideoMotion&&4"));

        // Deleting the old tags fails on save: the stale motion tag stays until the retry removes it,
        // and the retry keeps the tags the new rule turned on.
        PushAlarmRuleSettingActivity screen = openSettingsOfFirstDevice();
        ((CheckBox) screen.findViewById(R.id.push_set_cb1)).performClick();
        JPushInterface.failNextTagOperation(6002);
        screen.findViewById(R.id.push_set_save).performClick();
        assertTrue(JPushInterface.getTags(app).contains(IPC + "&&VideoMotion&&1"));
        idle();
        Set<String> tags = JPushInterface.getTags(app);
        assertFalse(tags.contains(IPC + "&&VideoMotion&&1"));
        assertTrue(tags.contains(IPC + "&&VideoLost&&1"));
    }

    @Test
    public void eachDeviceShowsItsOwnRuleWhenAnotherUidContainsIt() {
        // A device whose UID holds the camera's comes first in the table, with no channels.
        CloudEyeAPP.getAlarmRuleDB().delAlarmRuleRecord(IPC);
        CloudEyeAPP.onAddAlarmRule("X" + IPC, 0, 0, 0, null);
        CloudEyeAPP.onAddAlarmRule(IPC, 1, 1, 0, new ArrayList<Integer>());
        assertTrue(((CheckBox) openSettingsOfFirstDevice().findViewById(R.id.push_set_cb1)).isChecked());
    }

    @Test
    public void theLastDeviceDeletedElsewhereLeavesTheListOnReturn() {
        ActivityController<PushAlarmRuleActivity> list = Robolectric.buildActivity(PushAlarmRuleActivity.class).setup();
        ListView devices = (ListView) list.get().findViewById(R.id.push_lv);
        assertTrue(devices.getAdapter().getCount() > 0);
        for (DeviceRecord record : CloudEyeAPP.getDeviceDB().getDeviceRecords()) {
            CloudEyeAPP.getDeviceDB().delDeviceRecord(record.getUid());
        }
        list.pause().resume();
        assertEquals(0, devices.getAdapter().getCount());
    }

    /** Drawer "Push config": the online devices; tapping the first opens its rule screen. */
    private PushAlarmRuleSettingActivity openSettingsOfFirstDevice() {
        PushAlarmRuleActivity list = Robolectric.buildActivity(PushAlarmRuleActivity.class).setup().get();
        ListView devices = (ListView) list.findViewById(R.id.push_lv);
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(IPC, next.getStringExtra("DevUid"));
        return Robolectric.buildActivity(PushAlarmRuleSettingActivity.class, next).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
