package com.ml.cloudEye4AIPlus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.TestSupport;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.TranControlParam;
import com.ml.cloudEye4AIPlus.smartconfig.LightActivity;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.StubServers;

/**
 * Jobs E1-E8 (remote configuration of a device, from the drawer's "Remote config" screen) and the rules they rest
 * on. The devices are the stand-in's (stubs/devices.json), logged in through the hub in local mode.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest extends Screens {

    private final SessionWatcher sdk = new SessionWatcher();

    @Before
    public void setUp() throws Exception {
        online(IPC);
        CloudEyeAPI.SetExceptionHandleCallBack(sdk);
    }

    @After
    public void tearDown() {
        CloudEyeAPI.SetExceptionHandleCallBack(null);
    }

    // ------------------------------------------------------------------------------------------------ jobs

    /**
     * E1: the device list shows the devices; tapping one loads its menu: the device's functions, then its smart
     * ones (a camera's from /SmartServer/Ability, a recorder's from frmLeftMenu).
     */
    @Test
    public void pickDeviceAndLoadItsMenu() throws Exception {
        online(NVR);
        RemoteConfigActivity list = open(new Intent(CloudEyeAPP.getInstance(), RemoteConfigActivity.class));
        ListView devices = list.findViewById(R.id.remote_lv);
        assertEquals(2, devices.getAdapter().getCount());
        assertEquals("AIPC", rowText(devices, position(list, IPC), R.id.item_common_list_tv));
        assertEquals("ANVR", rowText(devices, position(list, NVR), R.id.item_common_list_tv));

        RemoteFunctionActivity recorder = pickDevice(list, position(list, NVR));
        assertEquals(4, recorder.getIntent().getIntExtra("ChanNum", 0));
        ListView nvrFunctions = recorder.findViewById(R.id.function_lv);
        // the device's nine, then counting, region, retrograde, absent and person detection
        waitFor(() -> nvrFunctions.getAdapter().getCount() == 14);
        assertEquals(str(R.string.alarm_bodyinduction_type), rowText(nvrFunctions, 13, R.id.item_device_info_tv));
        recorder.finish();
        back();

        RemoteFunctionActivity menu = pickDevice(list, position(list, IPC));
        assertEquals(IPC, menu.getIntent().getStringExtra("DevUid"));
        assertEquals(1, menu.getIntent().getIntExtra("ChanNum", 0));
        ListView functions = menu.findViewById(R.id.function_lv);
        // General, time, encoding, record, face libraries, faces, push, reboot, reset, then (after the smart
        // ability reply) counting, fence, retrograde, absent, person, e-bike, alarm sound, Wi-Fi, and (after the
        // light-support reply) the smart fill light.
        waitFor(() -> functions.getAdapter().getCount() == 18);
        assertEquals(str(R.string.general_config), rowText(functions, 0, R.id.item_device_info_tv));
        assertEquals(str(R.string.string_dev_reset), rowText(functions, 8, R.id.item_device_info_tv));
        assertEquals(str(R.string.smart_string_countwire), rowText(functions, 9, R.id.item_device_info_tv));
        assertEquals(str(R.string.login_dev_wifi_config), rowText(functions, 16, R.id.item_device_info_tv));
        assertEquals(str(R.string.string_smartlight_light1), rowText(functions, 17, R.id.item_device_info_tv));
        tap(functions, 17);
        Intent light = follow(menu, LightActivity.class).getIntent();
        assertEquals(Arrays.asList("Ir", "Warm"), light.getStringArrayListExtra("lightsupport"));
        assertTrue(light.getStringExtra("light").length() > 0);
    }

    /** E2: the general page shows the device's identity; a new name is saved and comes back on the next load. */
    @Test
    public void generalSettings() throws Exception {
        GeneralConfigActivity page = function(IPC, 0, GeneralConfigActivity.class);
        assertEquals("Front door", text(page, R.id.general_et1));
        assertEquals("IPCAM", text(page, R.id.general_tv3));
        assertEquals(IPC, text(page, R.id.general_tv4));
        assertEquals("1", text(page, R.id.general_tv5));
        assertEquals("1920x1080", text(page, R.id.general_tv9));
        ((EditText) page.findViewById(R.id.general_et1)).setText("Porch");
        page.findViewById(R.id.general_save).performClick();
        waitFor(() -> str(R.string.alter_config_succ).equals(ShadowToast.getTextOfLatestToast()));

        page = reopen(0, GeneralConfigActivity.class);
        assertEquals("Porch", text(page, R.id.general_et1));
    }

    /** E3: the time page shows the device's zone and DST; a new zone and a DST start month come back on the next load. */
    @Test
    public void timeSettings() throws Exception {
        TimeConfigActivity page = function(IPC, 1, TimeConfigActivity.class);
        assertEquals(str(R.string.timezone_19), text(page, R.id.time_tv3));
        assertEquals("pool.ntp.org", text(page, R.id.time_tv4));
        assertEquals(str(R.string.april), text(page, R.id.time_tv5));      // "3-2-0 2:00": month index 3
        assertEquals("60" + str(R.string.minute_v2), text(page, R.id.time_tv17));

        page.findViewById(R.id.time_ly3).performClick();
        pick(8);
        assertEquals(str(R.string.timezone_9), text(page, R.id.time_tv3));
        ((CheckBox) page.findViewById(R.id.time_cb2)).performClick();     // daylight saving on
        page.findViewById(R.id.time_ly5).performClick();
        pick(2);
        page.findViewById(R.id.time_save).performClick();
        waitFor(() -> str(R.string.alter_config_succ).equals(ShadowToast.getTextOfLatestToast()));

        page = reopen(1, TimeConfigActivity.class);
        assertEquals(str(R.string.timezone_9), text(page, R.id.time_tv3));
        assertTrue(((CheckBox) page.findViewById(R.id.time_cb2)).isChecked());
        assertEquals(str(R.string.march), text(page, R.id.time_tv5));
    }

    /** E4: the encoding page shows channel 1's main stream; a new frame rate and bit rate come back on the next load. */
    @Test
    public void channelEncoding() throws Exception {
        ChannelEncodeActivity page = function(IPC, 2, ChannelEncodeActivity.class);
        waitFor(() -> "25".equals(text(page, R.id.encode_tv6)));
        assertEquals("CH1", text(page, R.id.encode_tv1));
        assertEquals(str(R.string.mainstream), text(page, R.id.encode_tv));
        assertEquals("1920x1080", text(page, R.id.encode_tv3));
        assertEquals("2048", text(page, R.id.encode_tv5));
        page.findViewById(R.id.encode_ly7).performClick();
        pick(2);                                                            // 15 fps
        page.findViewById(R.id.encode_ly6).performClick();
        pick(0);                                                            // 4096 kbps
        page.findViewById(R.id.encode_save).performClick();
        waitFor(() -> str(R.string.alter_config_succ).equals(ShadowToast.getTextOfLatestToast()));

        ChannelEncodeActivity again = reopen(2, ChannelEncodeActivity.class);
        waitFor(() -> "15".equals(text(again, R.id.encode_tv6)));
        assertEquals("4096", text(again, R.id.encode_tv5));
    }

    /** E5: the record page shows Monday of channel 1; a new mode and Wednesday's first segment come back on reload. */
    @Test
    public void recordSchedule() throws Exception {
        RecordConfigActivity page = function(IPC, 3, RecordConfigActivity.class);
        assertEquals("CH1", text(page, R.id.video_tv1));
        assertEquals(str(R.string.time_record), text(page, R.id.video_tv2));
        assertEquals(str(R.string.monday), text(page, R.id.video_tv3));
        assertEquals(Arrays.asList("0", "0", "23", "59"), segment(page, 4));
        assertEquals("5S", text(page, R.id.video_tv12));
        assertEquals("30S", text(page, R.id.video_tv13));

        page.findViewById(R.id.video_ly2).performClick();
        pick(2);                                                            // alarm recording
        page.findViewById(R.id.video_ly3).performClick();
        pick(2);                                                            // Wednesday
        page.findViewById(R.id.video_ly4_ly3).performClick();
        pick(23 - 20);                                                      // ends at 20 (end hours count down)
        page.findViewById(R.id.video_save).performClick();
        waitFor(() -> str(R.string.alter_config_succ).equals(ShadowToast.getTextOfLatestToast()));

        RecordConfigActivity again = reopen(3, RecordConfigActivity.class);
        assertEquals(str(R.string.alarm_record), text(again, R.id.video_tv2));
        assertEquals(Arrays.asList("0", "0", "23", "59"), segment(again, 4));
        again.findViewById(R.id.video_ly3).performClick();
        pick(2);
        assertEquals(Arrays.asList("0", "0", "20", "59"), segment(again, 4));
    }

    /** E6: the push page shows the phone's switches on the device; turning them round comes back on reload. */
    @Test
    public void pushSwitches() throws Exception {
        SetPushActivity page = function(IPC, 6, SetPushActivity.class);
        CompoundButton system = page.findViewById(R.id.setpush_sys);
        CompoundButton custom = page.findViewById(R.id.setpush_custom);
        assertTrue(system.isChecked());
        assertFalse(custom.isChecked());
        system.performClick();
        custom.performClick();
        page.findViewById(R.id.setpush_save).performClick();
        waitFor(() -> str(R.string.notice_config_set_succeed).equals(ShadowToast.getTextOfLatestToast()));

        page = reopen(6, SetPushActivity.class);
        assertFalse(((CompoundButton) page.findViewById(R.id.setpush_sys)).isChecked());
        assertTrue(((CompoundButton) page.findViewById(R.id.setpush_custom)).isChecked());
    }

    /** E7: reboot asks first; once confirmed the device restarts: the hub cannot reach it for a while, then can. */
    @Test
    public void rebootDevice() throws Exception {
        RemoteFunctionActivity menu = menu(IPC);
        long before = CloudEyeAPP.getUserId(IPC);
        tap((ListView) menu.findViewById(R.id.function_lv), 7);
        assertEquals(str(R.string.string_dev_reboot_ok), confirmText());
        confirm();

        relogin(IPC, before);
        waitFor(() -> CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(IPC).getDevState() == 3);   // restarting
        waitFor(() -> CloudEyeAPP.getUserId(IPC) != 0);                                           // back
        assertNotEquals(before, CloudEyeAPP.getUserId(IPC));
    }

    /** E8: factory reset asks first; once confirmed the device restarts with its start settings. */
    @Test
    public void factoryResetDevice() throws Exception {
        device(IPC, 0x0012, "{\"DevName\":\"Porch\",\"DevID\":7,\"ResolutionID\":\"1280x1024\",\"PTZType\":1}");
        RemoteFunctionActivity menu = menu(IPC);
        long before = CloudEyeAPP.getUserId(IPC);
        tap((ListView) menu.findViewById(R.id.function_lv), 8);
        assertEquals(str(R.string.string_dev_reset_ok), confirmText());
        confirm();

        relogin(IPC, before);
        waitFor(() -> CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(IPC).getDevState() == 3);
        waitFor(() -> CloudEyeAPP.getUserId(IPC) != 0);
        closeAll();
        GeneralConfigActivity page = function(IPC, 0, GeneralConfigActivity.class);
        assertEquals("Front door", text(page, R.id.general_et1));
        assertEquals("1", text(page, R.id.general_et2));
        assertEquals("1920x1080", text(page, R.id.general_tv9));
    }

    /**
     * E9: a LAN (direct) camera is moved to another Wi-Fi: the device gets the network, the phone joins it, the
     * LAN search (stubs.server.DiscoveryResponder) finds the camera and shows its address, and "done" keeps the
     * camera under its serial number, logged in again.
     */
    @Test
    public void moveDeviceToAnotherWifi() throws Exception {
        String key = IPC + ":127.0.0.1:9101";
        CloudEyeAPP.mLoginModel = 3;
        CloudEyeAPP.getDeviceDB().delDeviceRecord(key);
        CloudEyeAPP.getDeviceDB().delDeviceRecord(IPC);
        StubServers.start();
        try {
            DeviceLoginInfo info = TestSupport.addDevice(key, "admin123");
            waitFor(() -> info.getState() == 2);
            moveToHomeNet(key, null);
            assertNull(CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(key));
        } finally {
            closeAll();
            StubServers.stop();
            CloudEyeAPP.getDeviceDB().delDeviceRecord(key);
            CloudEyeAPP.getDeviceDB().delDeviceRecord(IPC);
        }
    }

    /** E9 for a P2P camera: the search looks for its UID and "done" keeps it under that UID. */
    @Test
    public void moveP2pCameraToAnotherWifi() throws Exception {
        StubServers.start();
        try {
            moveToHomeNet(IPC, "192.168.1.50");
        } finally {
            closeAll();
            StubServers.stop();
        }
    }

    // ------------------------------------------------------------------------------------------------ rules

    /**
     * Time zone and DST fields: a zone index the list lacks shows blank but is kept; date-mode DST shows its two
     * dates; week-mode fields out of range show the last entry; saving keeps DST and NTP as the device had them.
     */
    @Test
    public void timeZoneAndDaylightSavingFields() throws Exception {
        device(IPC, 0x0013, "{\"TimeZone\":40,\"EnableNTP\":1,\"SummerEnable\":1,\"SummerType\":1,"
                + "\"DateModeStartTime\":\"03-29 02:00\",\"DateModeStopTime\":\"10-25 03:00\"}");
        TimeConfigActivity page = function(IPC, 1, TimeConfigActivity.class);
        assertEquals("", text(page, R.id.time_tv3));
        assertTrue(((RadioButton) page.findViewById(R.id.time_rb1)).isChecked());
        assertTrue(((CheckBox) page.findViewById(R.id.time_cb2)).isChecked());
        assertTrue(((RadioButton) page.findViewById(R.id.time_rb4)).isChecked());
        assertEquals(View.VISIBLE, page.findViewById(R.id.time_dately).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.time_weekly).getVisibility());
        assertEquals("03-29 02:00", text(page, R.id.time_tv15));
        assertEquals("10-25 03:00", text(page, R.id.time_tv16));

        ((EditText) page.findViewById(R.id.time_tv4)).setText("time.example");
        page.findViewById(R.id.time_save).performClick();
        waitFor(() -> str(R.string.alter_config_succ).equals(ShadowToast.getTextOfLatestToast()));
        closeAll();
        String saved = device(IPC, 0x0003, "{}");
        assertTrue(saved, saved.contains("\"TimeZone\":40") && saved.contains("\"EnableNTP\":1")
                && saved.contains("\"SummerEnable\":1") && saved.contains("\"SummerType\":1")
                && saved.contains("\"NTPServer\":\"time.example\""));

        device(IPC, 0x0013, "{\"SummerType\":0,\"WeekModeStartTime\":\"14-6-9 2:30\",\"WeekModeStopTime\":\"9-4-6 23:59\"}");
        page = function(IPC, 1, TimeConfigActivity.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.time_weekly).getVisibility());
        assertEquals(str(R.string.december), text(page, R.id.time_tv5));
        assertEquals(str(R.string.week_5), text(page, R.id.time_tv6));
        assertEquals(str(R.string.saturday), text(page, R.id.time_tv7));
        assertEquals("2" + str(R.string.hour), text(page, R.id.time_tv8));
        assertEquals("30" + str(R.string.minute), text(page, R.id.time_tv9));
        assertEquals(str(R.string.october), text(page, R.id.time_tv10));
    }

    /**
     * Frame-rate and bit-rate choices come from the capability of the chosen stream (the sub stream offers less);
     * an I-frame interval outside 2-255 is refused; a save changes only the chosen stream.
     */
    @Test
    public void encodingLimitsFollowTheCapability() throws Exception {
        ChannelEncodeActivity page = function(IPC, 2, ChannelEncodeActivity.class);
        waitFor(() -> "25".equals(text(page, R.id.encode_tv6)));
        page.findViewById(R.id.encode_ly7).performClick();
        assertEquals(Arrays.asList("25", "20", "15", "10", "5"), options());
        Popup4PortraitUtil.dialog.dismiss();

        page.findViewById(R.id.encode_ly2).performClick();
        pick(1);                                                            // sub stream
        waitFor(() -> "640x360".equals(text(page, R.id.encode_tv3)) && "15".equals(text(page, R.id.encode_tv6)));
        page.findViewById(R.id.encode_ly7).performClick();
        assertEquals(Arrays.asList("15", "10", "5"), options());
        pick(2);                                                            // 5 fps
        page.findViewById(R.id.encode_ly6).performClick();
        assertEquals(Arrays.asList("1024", "512", "256"), options());
        Popup4PortraitUtil.dialog.dismiss();
        page.findViewById(R.id.encode_ly4).performClick();
        assertEquals(Arrays.asList("640x360", "320x180"), options());
        Popup4PortraitUtil.dialog.dismiss();

        EditText iFrame = page.findViewById(R.id.encode_et2);
        iFrame.setText("1");
        page.findViewById(R.id.encode_save).performClick();
        assertEquals(str(R.string.channel_encode_iframe), ShadowToast.getTextOfLatestToast());
        iFrame.setText("30");
        page.findViewById(R.id.encode_save).performClick();
        waitFor(() -> str(R.string.alter_config_succ).equals(ShadowToast.getTextOfLatestToast()));

        closeAll();
        String sub = device(IPC, 0x0005, "{\"Channel\":1,\"StreamType\":2}");
        assertTrue(sub, sub.contains("\"FrameRate\":5,") && sub.contains("\"IFrameInterval\":30,"));
        String main = device(IPC, 0x0005, "{\"Channel\":1,\"StreamType\":1}");
        assertTrue(main, main.contains("\"FrameRate\":25,") && main.contains("\"IFrameInterval\":25,"));
    }

    /** The phone's screen goes off and on over the encoding page: a stream picked then is still read from the device. */
    @Test
    public void encodingPageReadsTheDeviceAfterScreenOff() throws Exception {
        ChannelEncodeActivity page = function(IPC, 2, ChannelEncodeActivity.class);
        waitFor(() -> "25".equals(text(page, R.id.encode_tv6)));
        ActivityController<?> top = screens.get(screens.size() - 1);
        top.pause().stop();
        top.restart().resume();

        page.findViewById(R.id.encode_ly2).performClick();
        pick(1);                                                            // sub stream
        waitFor(() -> "640x360".equals(text(page, R.id.encode_tv3)) && "15".equals(text(page, R.id.encode_tv6)));
    }

    /** On the recorder, a save of channel 2's encoding reaches channel 2 only: channel 1 keeps its own. */
    @Test
    public void recorderSaveChangesOnlyTheChosenChannel() throws Exception {
        online(NVR);
        ChannelEncodeActivity page = function(NVR, 2, ChannelEncodeActivity.class);
        waitFor(page::canDoOperation);
        page.findViewById(R.id.encode_ly1).performClick();
        pick(1);                                                            // CH2
        waitFor(() -> page.canDoOperation() && "CH2".equals(text(page, R.id.encode_tv1)));
        page.findViewById(R.id.encode_ly7).performClick();
        pick(4);                                                            // 5 fps
        page.findViewById(R.id.encode_save).performClick();
        waitFor(() -> str(R.string.alter_config_succ).equals(ShadowToast.getTextOfLatestToast()));

        closeAll();
        assertTrue(device(NVR, 0x0005, "{\"Channel\":2,\"StreamType\":1}").contains("\"FrameRate\":5,"));
        String first = device(NVR, 0x0005, "{\"Channel\":1,\"StreamType\":1}");
        assertTrue(first, first.contains("\"FrameRate\":25,"));
    }

    /**
     * Record segments: one that ends before it begins is refused by name and nothing is sent; segments that overlap
     * each other are not checked and reach the device as entered; an edited day survives switching days.
     */
    @Test
    public void recordSegmentsAreCheckedOneByOne() throws Exception {
        RecordConfigActivity page = function(IPC, 3, RecordConfigActivity.class);
        page.findViewById(R.id.video_ly4_ly1).performClick();
        pick(18);                                                           // 18:00 ...
        page.findViewById(R.id.video_ly4_ly3).performClick();
        pick(23 - 9);                                                       // ... to 9:59
        page.findViewById(R.id.video_save).performClick();
        assertEquals(str(R.string.time_segment_describe_v1) + str(R.string.smart_string_starttime_stoptime),
                ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.video_ly4_ly1).performClick();
        pick(8);                                                            // segment 1: 8:00-12:00
        page.findViewById(R.id.video_ly4_ly3).performClick();
        pick(23 - 12);
        page.findViewById(R.id.video_ly4_ly4).performClick();
        pick(59);
        page.findViewById(R.id.video_ly5_ly1).performClick();
        pick(10);                                                           // segment 2: 10:00-14:30
        page.findViewById(R.id.video_ly5_ly3).performClick();
        pick(23 - 14);
        page.findViewById(R.id.video_ly5_ly4).performClick();
        pick(59 - 30);
        page.findViewById(R.id.video_ly3).performClick();
        pick(6);                                                            // to Sunday and back
        page.findViewById(R.id.video_ly3).performClick();
        pick(0);
        assertEquals(Arrays.asList("8", "0", "12", "0"), segment(page, 4));
        page.findViewById(R.id.video_save).performClick();
        waitFor(() -> str(R.string.alter_config_succ).equals(ShadowToast.getTextOfLatestToast()));

        closeAll();
        String record = device(IPC, 0x0006, "{\"Channel\":1}");
        assertTrue(record, record.contains("\"RecordSched\":[[[8,0,12,0],[10,0,14,30],[0,0,0,0]"));
        assertTrue(record, record.contains("],[[0,0,23,59],[0,0,0,0]"));           // Tuesday as it was
    }

    /** A page left for a moment (home key) and opened again still saves: its reply threads run again. */
    @Test
    public void pageLeftAndReopenedStillSaves() throws Exception {
        GeneralConfigActivity page = function(IPC, 0, GeneralConfigActivity.class);
        screens.get(screens.size() - 1).pause().stop().restart().resume();
        ((EditText) page.findViewById(R.id.general_et1)).setText("Porch");
        page.findViewById(R.id.general_save).performClick();
        waitFor(() -> str(R.string.alter_config_succ).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A device that goes offline (it restarts on its own; the hub cannot log in again yet): saving a page, opening a
     * function and picking the device in the list each say so and send nothing; once it is back the menu works.
     */
    @Test
    public void deviceThatGoesOffline() throws Exception {
        GeneralConfigActivity page = function(IPC, 0, GeneralConfigActivity.class);
        long before = CloudEyeAPP.getUserId(IPC);
        send(IPC, 0x2006, "{}");
        relogin(IPC, before);
        waitFor(() -> CloudEyeAPP.getUserId(IPC) == 0
                && CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(IPC).getDevState() == 3);

        ((EditText) page.findViewById(R.id.general_et1)).setText("Porch");
        page.findViewById(R.id.general_save).performClick();
        assertEquals(str(R.string.dev_offline_try_again_later), ShadowToast.getTextOfLatestToast());

        page.finish();
        RemoteFunctionActivity menu = back();
        ShadowToast.reset();
        tap((ListView) menu.findViewById(R.id.function_lv), 1);
        assertEquals(str(R.string.dev_offline_try_again_later), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        menu.finish();
        RemoteConfigActivity list = back();
        ShadowToast.reset();
        tap((ListView) list.findViewById(R.id.remote_lv), 0);
        assertEquals(str(R.string.dev_offline_try_again_later), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        waitFor(() -> CloudEyeAPP.getUserId(IPC) != 0);
        RemoteFunctionActivity again = pickDevice(list, 0);
        tap((ListView) again.findViewById(R.id.function_lv), 0);
        GeneralConfigActivity reloaded = follow(again, GeneralConfigActivity.class);
        assertEquals("Front door", text(reloaded, R.id.general_et1));      // nothing was saved
    }

    // ------------------------------------------------------------------------------------------------ helpers

    /** E9 from the device's menu: Wi-Fi settings, the home network (by DHCP, or at fixedIp), the LAN search, then "done". */
    private void moveToHomeNet(String key, String fixedIp) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        RemoteFunctionActivity menu = menu(key);
        ListView functions = menu.findViewById(R.id.function_lv);
        assertEquals(str(R.string.login_dev_wifi_config), rowText(functions, 16, R.id.item_device_info_tv));
        tap(functions, 16);
        NewWifi4Activity wifi = follow(menu, NewWifi4Activity.class);
        ((EditText) wifi.findViewById(R.id.newwifi1_ssid)).setText("HomeNet");
        ((EditText) wifi.findViewById(R.id.newwifi1_psw)).setText("home-pass");
        if (fixedIp != null) {
            wifi.findViewById(R.id.newwifi1_dhcp).performClick();
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ((EditText) wifi.findViewById(R.id.newwifi1_ip)).setText(fixedIp);
            ((EditText) wifi.findViewById(R.id.newwifi1_mask)).setText("255.255.255.0");
            ((EditText) wifi.findViewById(R.id.newwifi1_gateway)).setText("192.168.1.1");
        }
        wifi.findViewById(R.id.newwifi1_next).performClick();

        NewWifi5Activity search = follow(wifi, NewWifi5Activity.class);
        assertTrue(wifi.isFinishing());
        assertEquals(IPC, text(search, R.id.newwifi3_devuid));
        ShadowWifiManager phone = shadowOf((WifiManager) search.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        waitFor(() -> "\"HomeNet\"".equals(lastEnabledSsid(phone)));
        joined(search, "HomeNet");
        EditText ip = search.findViewById(R.id.newwifi3_ip);
        waitFor(() -> ip.getText().length() > 0);
        assertEquals("127.0.0.1", ip.getText().toString());
        assertEquals(str(R.string.dev_wifi_config_config_succeed), text(search, R.id.newwifi3_port));

        search.findViewById(R.id.newwifi3_wanc).performClick();
        assertTrue(search.isFinishing());
        assertNotNull(CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(IPC));
        waitFor(() -> CloudEyeAPP.getUserId(IPC) != 0);
        closeAll();
        String sta = page(IPC, "frmSwitchSTAPara");
        assertTrue(sta, sta.contains("\"Ssid\":\"HomeNet\"") && sta.contains("\"Psk\":\"home-pass\""));
        assertTrue(sta, fixedIp == null ? sta.contains("\"Dhcp\":1") : sta.contains("\"Dhcp\":0") && sta.contains("\"IP\":\"" + fixedIp + "\""));
    }

    /** Drawer "Remote config", the device's row, then the menu entry at the given row; returns the page it opens. */
    private <T extends Activity> T function(String uid, int row, Class<T> page) throws Exception {
        RemoteConfigActivity list = open(new Intent(CloudEyeAPP.getInstance(), RemoteConfigActivity.class));
        RemoteFunctionActivity menu = pickDevice(list, position(list, uid));
        ListView functions = menu.findViewById(R.id.function_lv);
        tap(functions, row);
        return follow(menu, page);
    }

    /** Drawer "Remote config" and the device's row: its menu, once the smart functions are in. */
    private RemoteFunctionActivity menu(String uid) throws Exception {
        RemoteConfigActivity list = open(new Intent(CloudEyeAPP.getInstance(), RemoteConfigActivity.class));
        RemoteFunctionActivity menu = pickDevice(list, position(list, uid));
        ListView functions = menu.findViewById(R.id.function_lv);
        int base = menu.getIntent().getIntegerArrayListExtra("FuncValue").size();
        waitFor(() -> functions.getAdapter().getCount() > base);
        return menu;
    }

    /**
     * Waits for the SDK to report the device's session dropped (it restarts); then, as the live screen under these
     * screens does on that report, the device goes back to the hub's login queue.
     */
    private void relogin(String uid, long handle) throws Exception {
        waitFor(() -> sdk.dropped.contains(handle));
        DeviceLoginInfo info = new DeviceLoginInfo();
        info.setDevname(uid.substring(0, 4));
        info.setUsername("admin");
        info.setPassword(IPC.equals(uid) ? "admin123" : "nvr12345");
        CloudEyeAPP.mLoginMap.put(uid, info);
    }

    /** Stands for the live screen's SDK exception callback: which sessions the SDK reported dropped. */
    public static class SessionWatcher {
        final Set<Long> dropped = ConcurrentHashMap.newKeySet();

        public void ExceptionHandleCallBack(long handle) {
            dropped.add(handle);
        }
    }

    /** The text of the open "are you sure" box. */
    private static String confirmText() {
        assertTrue(ShowLoadWindowUtil.dialog.isShowing());
        return ((TextView) ShowLoadWindowUtil.dialog.findViewById(R.id.load_msg_cs_msg)).getText().toString();
    }

    private static void confirm() {
        ShowLoadWindowUtil.dialog.findViewById(R.id.load_msg_cs_sure).performClick();
        idle();
    }

    /** A device web-API page (TranControlv4, Opt 0x01000002, Type 0 = get) read straight from the device. */
    private static String page(String uid, String url) throws Exception {
        JsonObject req = new JsonObject();
        req.addProperty("Opt", 0x01000002);
        req.addProperty("UrlSize", url.length());
        req.addProperty("UrlData", url);
        String body = "{\"Type\":0,\"Dev\":1,\"Ch\":1,\"Data\":{}}";
        req.addProperty("BinarySize", body.length());
        req.addProperty("BinaryData", body);
        int[] seq = new int[1];
        assertTrue(CloudEyeAPI.TranControlv4(CloudEyeAPP.getUserId(uid), req.toString(), seq) != 0);
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            String out = CloudEyeAPI.GetResponse(40);
            if (out != null && JsonParser.parseString(out).getAsJsonObject().getAsJsonObject("Header").get("SeqNo").getAsInt() == seq[0]) {
                return JsonParser.parseString(out).getAsJsonObject().getAsJsonObject("Param").get("BinaryData").getAsString();
            }
        }
        throw new AssertionError("no reply");
    }

    private static String lastEnabledSsid(ShadowWifiManager wifi) {
        Pair<Integer, Boolean> last = wifi.getLastEnabledNetwork();
        return last == null || wifi.getWifiConfiguration(last.first) == null ? null : wifi.getWifiConfiguration(last.first).SSID;
    }

    /** What the system does once the phone is on a network: the connection info changes and it is broadcast. */
    private static void joined(Activity a, String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) a.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        a.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
        idle();
    }

    /** One TranControl command straight to the device, without waiting for its reply. */
    private static void send(String uid, int cmd, String body) {
        String data = AppUtil.Base64Encode("{\"Header\":{\"Cmd\":" + cmd + "},\"Body\":" + body + "}");
        TranControlParam param = new TranControlParam();
        param.setDataSize(data.length());
        param.setBinaryData(data);
        assertTrue(CloudEyeAPI.TranControl(CloudEyeAPP.getUserId(uid), new Gson().toJson(param), new int[1]) != 0);
    }

    /** One TranControl command straight to the device (no screen polling then); returns the decoded reply. */
    private static String device(String uid, int cmd, String body) throws Exception {
        String data = AppUtil.Base64Encode("{\"Header\":{\"Cmd\":" + cmd + "},\"Body\":" + body + "}");
        TranControlParam param = new TranControlParam();
        param.setDataSize(data.length());
        param.setBinaryData(data);
        int[] seq = new int[1];
        assertTrue(CloudEyeAPI.TranControl(CloudEyeAPP.getUserId(uid), new Gson().toJson(param), seq) != 0);
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            String out = CloudEyeAPI.GetResponse(40);
            if (out == null) {
                continue;
            }
            JsonObject reply = JsonParser.parseString(out).getAsJsonObject();
            if (reply.getAsJsonObject("Header").get("SeqNo").getAsInt() == seq[0]) {
                JsonObject p = reply.getAsJsonObject("Param");
                return AppUtil.Base64Decode(p.get("BinaryData").getAsString().substring(0, p.get("DataSize").getAsInt()));
            }
        }
        throw new AssertionError("no reply");
    }

    /** Back from the page to the menu and into the same function again: the page as the device now has it. */
    private <T extends Activity> T reopen(int row, Class<T> page) throws Exception {
        screens.get(screens.size() - 1).get().finish();
        RemoteFunctionActivity menu = back();
        tap((ListView) menu.findViewById(R.id.function_lv), row);
        return follow(menu, page);
    }

    private static int position(RemoteConfigActivity list, String uid) {
        return list.mUidList.indexOf(uid);
    }

    /** Taps a device of the list and follows to the menu it opens once the device's capability arrives. */
    private RemoteFunctionActivity pickDevice(RemoteConfigActivity list, int position) throws Exception {
        tap((ListView) list.findViewById(R.id.remote_lv), position);
        return follow(list, RemoteFunctionActivity.class);
    }

    /** Picks an entry of the open drop-down list (Popup4PortraitUtil's dialog). */
    private static void pick(int position) throws Exception {
        assertNotNull(Popup4PortraitUtil.dialog);
        assertTrue(Popup4PortraitUtil.dialog.isShowing());
        tap((ListView) Popup4PortraitUtil.dialog.findViewById(R.id.main_zhenlv_lv), position);
        idle();
    }

    /** The entries the open drop-down list offers. */
    private static List<String> options() {
        ListView list = (ListView) Popup4PortraitUtil.dialog.findViewById(R.id.main_zhenlv_lv);
        List<String> out = new ArrayList<>();
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            out.add(String.valueOf(list.getAdapter().getItem(k)));
        }
        return out;
    }

    /** The four time fields (begin hour, begin minute, end hour, end minute) of record segment row n (4..11). */
    private static List<String> segment(Activity page, int n) {
        List<String> out = new ArrayList<>();
        for (int k = 1; k <= 4; k++) {
            int id = page.getResources().getIdentifier("video_tv" + n + "_tv" + k, "id", page.getPackageName());
            out.add(text(page, id));
        }
        return out;
    }

    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
