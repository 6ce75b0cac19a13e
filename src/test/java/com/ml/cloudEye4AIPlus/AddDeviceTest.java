/*
 * Robolectric tests that drive the add-device screen LoginActivity and the screens it opens
 * through real view clicks, against a shadowed CloudEyeAPI, the stub servers and the TestSupport
 * helpers, then check the device database, the login map, alarm rules and push tags. Every
 * activity is opened through open(), which records its controller so tearDown can pause, stop and
 * destroy it before stopping the hub and the stub servers and resetting the device tables and the
 * preview and login-model statics. Helpers fill the form, tick the agreement box and press save,
 * read the next started intent, and fake Wi-Fi networks and their broadcasts.
 */
package com.ml.cloudEye4AIPlus;

import static com.ml.cloudEye4AIPlus.TestSupport.IPC;
import static com.ml.cloudEye4AIPlus.TestSupport.NVR;
import static com.ml.cloudEye4AIPlus.TestSupport.loginAtOnce;
import static com.ml.cloudEye4AIPlus.TestSupport.stopHub;
import static com.ml.cloudEye4AIPlus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ml.cloudEye4AIPlus.activity.DeviceManageActivity2;
import com.ml.cloudEye4AIPlus.activity.LocalNetSearchActivity;
import com.ml.cloudEye4AIPlus.activity.NewWifi1Activity;
import com.ml.cloudEye4AIPlus.activity.NewWifi2Activity;
import com.ml.cloudEye4AIPlus.activity.NewWifi3Activity;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlus.zxing.activity.CaptureActivity;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.p2p.cloudclientsdk.ShadowCloudEyeAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubs.server.StubServers;

/**
 * Jobs B1-B6 (add a device: by UID, by IP:port, from its QR code, from the quick LAN search, from the LAN search
 * page, after putting it on Wi-Fi) on the add-device screen LoginActivity and the pages it opens, and the rules
 * they rest on: an unknown UID, a port out of range, more devices than the cap.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    /**
     * Every controller made by open(), so tearDown can end each screen's lifecycle.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts with fresh shadow devices, empty tables and login model 2; tests that
        // need account mode switch to 1 themselves.
        ShadowCloudEyeAPI.resetDevices();
        clearDevices();
        CloudEyeAPP.mLoginModel = 2;
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : screens) {
            // Screens are taken down before the shared state below is cleared.
            c.pause().stop().destroy();
        }
        stopHub();
        StubServers.stop();
        // What the jobs changed: the device tables, a moved port, the first device's preview.
        clearDevices();
        ShadowCloudEyeAPI.resetDevices();
        CloudEyeAPP.mLogin2Preview = false;
        CloudEyeAPP.mUid4Preview = "";
        CloudEyeAPP.mLoginModel = 1;
    }

    /** Empties the account and local device tables, with the alarm rules of their devices. */
    private static void clearDevices() {
        // Setting mLoginModel to 1 and then 2 points getDeviceDB and getAlarmRuleDB at each table
        // in turn; the loop leaves it at 2.
        for (int model = 1; model <= 2; model++) {
            CloudEyeAPP.mLoginModel = model;
            for (DeviceRecord record : CloudEyeAPP.getDeviceDB().getDeviceRecords()) {
                // The alarm rule is keyed by the same uid and removed with its device.
                CloudEyeAPP.getDeviceDB().delDeviceRecord(record.getUid());
                CloudEyeAPP.getAlarmRuleDB().delAlarmRuleRecord(record.getUid());
            }
        }
    }

    @Test
    public void addDeviceByUid() throws Exception {
        // Signed in to an account: the device list goes to the account server too.
        StubServers.start();
        String account = "owner@mail.example";
        registerAccount(account);
        // Account mode is switched on only after registering; the stored email tells the app which
        // account is signed in.
        CloudEyeAPP.mLoginModel = 1;
        SharedPreferencesUtil.put(app, "email", account);

        // A null intent builds the activity without one.
        DeviceManageActivity2 list = open(DeviceManageActivity2.class, null);
        list.findViewById(R.id.devmg_add).performClick();
        LoginActivity add = open(LoginActivity.class, shadowOf(list).getNextStartedActivity());
        fill(add, IPC, "Front door", "admin", "admin123");
        // Even a device that logs in at once is stored online, with its alarm rule and push tags.
        loginAtOnce();
        agreeAndSave(add);

        // After saving, the add screen opens the device list and finishes.
        assertEquals(DeviceManageActivity2.class.getName(), nextScreen(add).getComponent().getClassName());
        assertTrue(add.isFinishing());
        DeviceRecord saved = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(IPC);
        assertEquals("Front door", saved.getDevName());
        assertEquals("admin123", saved.getPassword());
        // State 2 is expected both in the stored record and in the in-memory login map.
        assertEquals(2, saved.getDevState());
        assertEquals(2, CloudEyeAPP.mLoginMap.get(IPC).getState());
        // A non-zero user id shows the device was logged in through the API.
        assertNotEquals(0, CloudEyeAPP.getUserId(IPC));
        assertTrue(CloudEyeAPP.getAlarmRuleDB().getAlarmRuleRecord(IPC) != null);
        // The push tag is built as uid, "VideoMotion" and 1 joined by "&&".
        assertTrue(JPushInterface.getTags(app).contains(IPC + "&&VideoMotion&&1"));
        // The account upload is asynchronous, so it is polled.
        waitFor(() -> String.valueOf(StubServers.accountDevicesOf(account)).contains("Front door"));
    }

    @Test
    public void addDeviceByIpAndPort() throws Exception {
        // From the main screen's "add" entry, with no device yet.
        LoginActivity add = open(LoginActivity.class, new Intent().putExtra("FromMain", true));
        // The direct button shows the IP and port panel that the asserts below depend on.
        add.findViewById(R.id.login_direct).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.login_ly_ip).getVisibility());
        // The uid is left empty; the record key is built from the serial the device reports.
        fill(add, "", "Recorder", "admin", "nvr12345");
        type(add, R.id.login_ip, "127.0.0.1");
        type(add, R.id.login_port, "9102");
        agreeAndSave(add);

        // Logged in on the spot; the device is kept under "serial:ip:port" with what it reported.
        String key = NVR + ":127.0.0.1:9102";
        DeviceRecord saved = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(key);
        assertEquals("Recorder", saved.getDevName());
        // The recorder reports 4 channels, and the saved record keeps that count.
        assertEquals(4, saved.getChanNum());
        DeviceLoginInfo info = CloudEyeAPP.mLoginMap.get(key);
        assertEquals(2, info.getState());
        assertNotEquals(0, info.getHandle());
        assertTrue(JPushInterface.getTags(app).contains(key));
        assertTrue(CloudEyeAPP.getAlarmRuleDB().getAlarmRuleRecord(key) != null);
        // The hub subscribes its alarms though the screen logged it in: motion on channel 2 is stored.
        long alarms = CloudEyeAPP.getAlarmDataDB().getAlarmRecordCount();
        waitFor(() -> ShadowCloudEyeAPI.raiseAlarm(NVR, 1, 2) == 1);
        waitFor(() -> CloudEyeAPP.getAlarmDataDB().getAlarmRecordCount() == alarms + 1);
        // The first device opens in live view.
        assertEquals(MainActivity2.class.getName(), nextScreen(add).getComponent().getClassName());
        // These statics tell the main screen which device to open in live view; tearDown resets
        // them.
        assertTrue(CloudEyeAPP.mLogin2Preview);
        assertEquals(key, CloudEyeAPP.mUid4Preview);
    }

    @Test
    public void addDeviceFromItsQrCode() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        LoginActivity add = open(LoginActivity.class, new Intent().putExtra("FromDevManager", true));
        add.findViewById(R.id.search_qrcode).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertTrue(scan.intent.getBooleanExtra("fromlogin", false));

        // The label's code: uid & user & password (Base64), as the scan screen hands it back.
        shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("QRScanResult", IPC + "&admin&YWRtaW4xMjM="));
        // The form shows the uid in lower case, and the device is stored and logged in under that
        // form.
        String uid = IPC.toLowerCase();
        assertEquals(uid, text(add, R.id.devuid));
        // With no name in the code the form gets the default name.
        assertEquals("DeviceName1", text(add, R.id.devname));
        assertEquals("admin123", text(add, R.id.password));

        // Saved by itself a second later.
        idle(Duration.ofSeconds(1));
        assertEquals(DeviceManageActivity2.class.getName(), nextScreen(add).getComponent().getClassName());
        assertEquals("admin", CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(uid).getUserName());
        DeviceLoginInfo info = CloudEyeAPP.mLoginMap.get(uid);
        // Login finishes on its own thread, so the state is polled.
        waitFor(() -> info.getState() == 2);
    }

    @Test
    public void quickLanSearchFillsTheForm() throws Exception {
        LoginActivity add = open(LoginActivity.class, new Intent().putExtra("FromMain", true));
        View panel = add.findViewById(R.id.search_search);
        // The search panel starts hidden and the push button shows it.
        assertEquals(View.GONE, panel.getVisibility());
        add.findViewById(R.id.search_push).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        ListView found = (ListView) add.findViewById(R.id.login_search_lv);
        // Both stub devices must be listed before a row is chosen.
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
        // The order of results is not fixed, so the recorder's row is looked up.
        int nvr = NVR.equals(found.getAdapter().getItem(0)) ? 0 : 1;
        assertEquals(NVR, found.getAdapter().getItem(nvr));
        // A click on the row fills the form and hides the panel.
        found.performItemClick(found.getAdapter().getView(nvr, null, found), nvr, nvr);

        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(NVR, text(add, R.id.devuid));
        assertEquals("127.0.0.1", text(add, R.id.login_ip));
        // Port and credentials come from the search result, not from typing.
        assertEquals("9102", text(add, R.id.login_port));
        assertEquals("admin", text(add, R.id.username));
        assertEquals("nvr12345", text(add, R.id.password));
        assertEquals("DeviceName1", text(add, R.id.devname));
    }

    @Test
    public void lanSearchPageAddsSeveralDevicesAndMovesAPort() throws Exception {
        LoginActivity add = open(LoginActivity.class, new Intent().putExtra("FromMain", true));
        add.findViewById(R.id.search_local_net).performClick();
        Intent searchIntent = nextScreen(add);
        assertEquals(LocalNetSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        LocalNetSearchActivity search = open(LocalNetSearchActivity.class, searchIntent);

        ListView found = (ListView) search.findViewById(R.id.local_net_lv);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
        // Waiting out the search means the list no longer changes before row indexes are taken.
        idle(Duration.ofSeconds(3));   // the search runs 3 s
        int nvr = row(found, NVR);

        // The recorder moves its direct port from 9102 to 9202.
        found.getAdapter().getView(nvr, null, found).findViewById(R.id.item_local_net_modify).performClick();
        // Runs the tasks the click posted, so the port popup is shown.
        idle(Duration.ZERO);
        assertEquals(View.VISIBLE, search.findViewById(R.id.local_net_modify).getVisibility());
        assertEquals(NVR, text(search, R.id.pup_modify_port_name));
        assertEquals("9102", text(search, R.id.pup_modify_port_defaltport));
        type(search, R.id.pup_modify_port_port, "9202");
        search.findViewById(R.id.pup_modify_port_modify).performClick();
        assertEquals(search.getString(R.string.alter_config_succ), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.local_net_modify).getVisibility());
        // A direct login on the new port succeeding shows the port really moved; the handle is
        // logged out again.
        long moved = CloudEyeAPI.Login4Direct("127.0.0.1", 9202, "admin", "nvr12345", new byte[1024], 5000);
        assertNotEquals(0, moved);
        CloudEyeAPI.Logout(moved);

        // A ticked row's view, reused for the other device, shows that device unticked.
        View reused = found.getAdapter().getView(0, null, found);
        ((CheckBox) reused.findViewById(R.id.item_local_net_cb)).setChecked(true);
        assertFalse(((CheckBox) found.getAdapter().getView(1, reused, found).findViewById(R.id.item_local_net_cb)).isChecked());

        // Both found devices are ticked and added.
        for (int i = 0; i < 2; i++) {
            ((CheckBox) found.getAdapter().getView(i, null, found).findViewById(R.id.item_local_net_cb)).setChecked(true);
        }
        search.findViewById(R.id.local_net_ok).performClick();
        // Adding from the search page leads to the main screen.
        assertEquals(MainActivity2.class.getName(), nextScreen(search).getComponent().getClassName());
        assertEquals("admin123", CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(IPC).getPassword());
        assertEquals("nvr12345", CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(NVR).getPassword());
        // Both devices are logged in asynchronously, so their user ids are polled.
        waitFor(() -> CloudEyeAPP.getUserId(IPC) != 0 && CloudEyeAPP.getUserId(NVR) != 0);
    }

    @Test
    public void putNewDeviceOnWifiThenAddIt() throws Exception {
        StubServers.start();
        // Reading the phone's current SSID is gated by location permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The shadow records which network configuration was enabled last.
        ShadowWifiManager wifi = shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
        onNetwork("HomeNet");

        LoginActivity add = open(LoginActivity.class, new Intent().putExtra("FromMain", true));
        add.findViewById(R.id.search_devwificonfig).performClick();

        // Step 1: the home network the device should join (the phone's current one) and its password.
        NewWifi1Activity home = open(NewWifi1Activity.class, nextScreen(add));
        assertEquals("HomeNet", text(home, R.id.newwifi1_ssid));
        type(home, R.id.newwifi1_psw, "home-pass");
        home.findViewById(R.id.newwifi1_dhcp).performClick();     // a fixed address (this machine's) instead of DHCP
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(home, R.id.newwifi1_ip, "127.0.0.1");
        type(home, R.id.newwifi1_mask, "255.0.0.0");
        type(home, R.id.newwifi1_gateway, "127.0.0.254");
        home.findViewById(R.id.newwifi1_next).performClick();

        // Step 2: the phone joins the device's own access point, and hands it the home network.
        NewWifi2Activity ap = open(NewWifi2Activity.class, nextScreen(home));
        type(ap, R.id.newwifi2_ssid, "IPC-AP");
        type(ap, R.id.newwifi2_psw, "12345678");
        ap.findViewById(R.id.newwifi2_next).performClick();
        // Wi-Fi configurations keep the SSID in double quotes, hence the escaped quotes.
        waitFor(() -> "\"IPC-AP\"".equals(lastEnabledSsid(wifi)));
        // The shadow does not connect by itself; joined fakes the connection and its broadcast.
        joined("IPC-AP");
        // staConfig is the JSON the stub device received from step 2.
        waitFor(() -> StubServers.staConfig(IPC) != null);
        JsonObject sent = JsonParser.parseString(StubServers.staConfig(IPC)).getAsJsonObject();
        JsonObject sta = sent.getAsJsonObject("STACfg");
        assertEquals("HomeNet", sta.get("Ssid").getAsString());
        assertEquals("home-pass", sta.get("Psk").getAsString());
        JsonObject ipCfg = sent.getAsJsonObject("IpAddrCfg");
        // Dhcp 0 goes with the fixed IP chosen in step 1.
        assertEquals(0, ipCfg.get("Dhcp").getAsInt());
        assertEquals("127.0.0.1", ipCfg.get("IP").getAsString());
        // Step 2 opens step 3 on its own once the device is configured.
        waitFor(() -> shadowOf(ap).peekNextStartedActivity() != null);

        // Step 3: back on the home network, the device is found on the LAN.
        NewWifi3Activity back = open(NewWifi3Activity.class, nextScreen(ap));
        assertEquals(IPC, text(back, R.id.newwifi3_devuid));
        waitFor(() -> "\"HomeNet\"".equals(lastEnabledSsid(wifi)));
        joined("HomeNet");
        // The IP field fills once the LAN search finds the device.
        waitFor(() -> text(back, R.id.newwifi3_ip).length() > 0);
        assertEquals("127.0.0.1", text(back, R.id.newwifi3_ip));
        back.findViewById(R.id.newwifi3_wanc).performClick();

        // The add form comes filled in; the user gives the device's password and saves.
        LoginActivity login = open(LoginActivity.class, nextScreen(back));
        assertEquals(IPC, text(login, R.id.devuid));
        assertEquals("admin", text(login, R.id.username));
        assertEquals("127.0.0.1", text(login, R.id.login_ip));
        type(login, R.id.password, "admin123");
        agreeAndSave(login);
        assertEquals(MainActivity2.class.getName(), nextScreen(login).getComponent().getClassName());
        assertEquals("DeviceName1", CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(IPC).getDevName());
        waitFor(() -> CloudEyeAPP.getUserId(IPC) != 0);
    }

    /** Step 3 when the phone saved the home network earlier with another password: it joins with the one typed. */
    @Test
    public void savedHomeNetIsJoinedWithTheTypedPassword() throws Exception {
        WifiManager manager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ShadowWifiManager wifi = shadowOf(manager);
        // A configuration saved earlier for the home network with another password.
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"HomeNet\"";
        saved.preSharedKey = "\"old-pass\"";
        manager.addNetwork(saved);
        // The phone starts on the device's access point, as after step 2.
        onNetwork("IPC-AP");

        // What step 2 hands on once the device has the home network.
        NewWifi3Activity back = open(NewWifi3Activity.class, new Intent().putExtra("DevUid", IPC)
                .putExtra("ssid", "HomeNet").putExtra("psw", "home-pass").putExtra("type", 0));
        waitFor(() -> "\"HomeNet\"".equals(lastEnabledSsid(wifi)));
        // The network that was enabled carries the typed password, quoted like the SSID.
        assertEquals("\"home-pass\"", wifi.getWifiConfiguration(wifi.getLastEnabledNetwork().first).preSharedKey);
    }

    // ------------------------------------------------------------------------------------------------- rules

    @Test
    public void unknownUidIsKeptButShownAsNotReachableAndNotRetried() throws Exception {
        // A uid the shadowed API does not know.
        String unknown = "BIPC0000000000009";
        LoginActivity add = open(LoginActivity.class, new Intent().putExtra("FromDevManager", true));
        fill(add, unknown, "Garage", "admin", "admin123");
        agreeAndSave(add);
        // Saved as not logged in (state 3, no error); the hub's login then fails with 55.
        DeviceLoginInfo info = CloudEyeAPP.mLoginMap.get(unknown);
        // The hub's login runs in the background; its error code is polled.
        waitFor(() -> info.getErrorCode() == 55);
        assertEquals(3, info.getState());

        DeviceManageActivity2 list = open(DeviceManageActivity2.class, nextScreen(add));
        ListView rows = (ListView) list.findViewById(R.id.devmg_lv);
        View row = rows.getAdapter().getView(0, null, rows);
        // The list row shows the network error text for this device.
        assertEquals(list.getString(R.string.string_uid_net_error), text(row, R.id.item_devmg_state));
        // A live-view click only repeats the error as a toast and opens no screen.
        row.findViewById(R.id.item_devmg_live).performClick();
        assertEquals(list.getString(R.string.string_uid_net_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        // After waiting, the try count still being 1 shows no second login was tried.
        Thread.sleep(1500);
        assertEquals(1, info.getTryCount());
    }

    @Test
    public void portOutOfRangeIsRefusedBeforeAnyLogin() {
        LoginActivity add = open(LoginActivity.class, new Intent().putExtra("FromMain", true));
        add.findViewById(R.id.login_direct).performClick();
        fill(add, "", "Recorder", "admin", "nvr12345");
        type(add, R.id.login_ip, "127.0.0.1");
        // Ports run from 0 to 65535, so 70000 must be refused.
        type(add, R.id.login_port, "70000");
        agreeAndSave(add);

        // The warning is the last word: no login is tried.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(add.getString(R.string.login_port_is_invialble), ShadowToast.getTextOfLatestToast());
        assertEquals(0, CloudEyeAPP.getDeviceDB().getDeviceRecordCount());
        assertFalse(add.isFinishing());
    }

    @Test
    public void seventeenDevicesAtMost() {
        // Sixteen devices are stored first, with uids such as "CIPC0000000000007" for i = 7.
        for (int i = 1; i <= 16; i++) {
            DeviceRecord record = new DeviceRecord();
            record.setUid(String.format("CIPC%013d", i));
            record.setDevName("Camera " + i);
            record.setUserName("admin");
            record.setPassword("");
            CloudEyeAPP.getDeviceDB().addDeviceRecord(record);
        }
        LoginActivity add = open(LoginActivity.class, new Intent().putExtra("FromDevManager", true));
        fill(add, IPC, "Front door", "admin", "admin123");
        agreeAndSave(add);
        // The seventeenth device is still accepted.
        assertEquals(17, CloudEyeAPP.getDeviceDB().getDeviceRecordCount());
        assertTrue(add.isFinishing());

        LoginActivity more = open(LoginActivity.class, new Intent().putExtra("FromDevManager", true));
        fill(more, NVR, "Recorder", "admin", "nvr12345");
        agreeAndSave(more);
        // The eighteenth is refused with a toast, is not stored, and its screen stays open.
        assertEquals(more.getString(R.string.over_dev_count), ShadowToast.getTextOfLatestToast());
        assertEquals(17, CloudEyeAPP.getDeviceDB().getDeviceRecordCount());
        assertNull(CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(NVR));
        assertFalse(more.isFinishing());
    }

    // ---------------------------------------------------------------------------------------------------------

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent builds the activity with none.
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        screens.add(c);
        // setup() takes the activity through create, start, resume and visible.
        return c.setup().get();
    }

    private static Intent nextScreen(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Fails the test when the activity started nothing.
        assertTrue("no screen opened", next != null);
        return next;
    }

    private static void fill(Activity a, String uid, String name, String user, String password) {
        type(a, R.id.devuid, uid);
        type(a, R.id.devname, name);
        type(a, R.id.username, user);
        type(a, R.id.password, password);
    }

    private static void agreeAndSave(Activity a) {
        ((CheckBox) a.findViewById(R.id.mail_rgs_checkbox)).setChecked(true);
        a.findViewById(R.id.search_save).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        // Id 0 stands for the view itself in the overload below.
        return text(a.findViewById(id), 0);
    }

    private static String text(View v, int id) {
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }

    private static int row(ListView list, String uid) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches on the uid shown in each row; throws an AssertionError when none matches.
            if (uid.equals(text(list.getAdapter().getView(i, null, list), R.id.item_local_net_uid))) {
                return i;
            }
        }
        throw new AssertionError(uid + " not listed");
    }

    private static void idle(Duration d) throws InterruptedException {
        // Moves the main clock forward, gives background threads 50 ms to post their results, then
        // runs what they posted.
        shadowOf(Looper.getMainLooper()).idleFor(d);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An account on the account server, registered as the sign-up screen does it. */
    private static void registerAccount(String account) throws Exception {
        // Asks for a verification code first so the stub server records one, then registers with
        // that code read back through lastCode.
        OkHttpClient client = new OkHttpClient();
        client.newCall(new Request.Builder().url("http://api.example:8001/api/v1/registerCode?isoCode=EN&account="
                + account + "&vendor=5").build()).execute().close();
        String register = "{\"vendor\":5,\"isoCode\":\"EN\",\"account\":\"" + account
                + "\",\"password\":\"cGFzcw==\",\"verifyCode\":\"" + StubServers.lastCode(account) + "\"}";
        client.newCall(new Request.Builder().url("http://api.example:8001/api/v1/registerUser")
                .post(RequestBody.create(MediaType.parse("application/json"), register)).build()).execute().close();
    }

    /** The phone is on this Wi-Fi network. */
    private void onNetwork(String ssid) {
        // Sets both the Wi-Fi connection info and the active network, so either way of reading the
        // current network agrees.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifiNetwork());
    }

    /** What the system does once the phone is on a network: the connection info changes and it is broadcast. */
    private void joined(String ssid) {
        onNetwork(ssid);
        // The app learns of the change through this broadcast.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifiNetwork()));
        // Idling the main looper delivers the broadcast before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NetworkInfo wifiNetwork() {
        // A connected Wi-Fi network.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
    }

    private static String lastEnabledSsid(ShadowWifiManager wifi) {
        Pair<Integer, Boolean> last = wifi.getLastEnabledNetwork();
        // Null when nothing was enabled yet or its configuration is gone; otherwise the quoted
        // SSID.
        return last == null || wifi.getWifiConfiguration(last.first) == null ? null : wifi.getWifiConfiguration(last.first).SSID;
    }
}
