/*
 * Runs the message and About screens against ShadowCloudEyeAPI and StubServers. Alarms raised for
 * the device with uid IPC land in the alarm database, which MessageNoticeActivity lists, opens,
 * marks read and deletes. Other tests open AboutActivity to check for an update, share the log,
 * open the privacy page and recover a device password from a scanned code. Every activity is built
 * through open, which records its controller, so tearDown can pause, stop and destroy it before
 * the hub and servers stop. setUp and tearDown both clear the device, rule and alarm records for
 * IPC. The login mode is 2 during the tests and set back to 1 afterwards.
 */
package com.ml.cloudEye4AIPlus.activity;

import static com.ml.cloudEye4AIPlus.TestSupport.IPC;
import static com.ml.cloudEye4AIPlus.TestSupport.online;
import static com.ml.cloudEye4AIPlus.TestSupport.stopHub;
import static com.ml.cloudEye4AIPlus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.apkfuns.log2file.LogFileEngineFactory;
import com.apkfuns.logutils.LogUtils;
import com.google.gson.JsonObject;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.utils.FileUtils;
import com.ml.cloudEye4AIPlus.utils.MD5Util;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlus.zxing.activity.CaptureActivity;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import stubs.server.StubServers;

/**
 * Jobs I3-I5 on the message screen MessageNoticeActivity (read, mark and delete alarms; a tapped push
 * notification; jump from an alarm to live view) and, on the About screen, J1 (app update up to the downloaded
 * file's MD5 check: the stand-in APK is unsigned, so it is never installed), J4 (share today's log), J6 (privacy
 * policy in the browser) and B14 (a device's temporary password from its QR code).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageAndAboutTest {

    /**
     * These are the controllers of every screen open built. tearDown walks them, so no screen
     * stays live into the next test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the device state that ShadowCloudEyeAPI kept from earlier tests.
        ShadowCloudEyeAPI.resetDevices();
        CloudEyeAPP.mLoginModel = 2;
        CloudEyeAPP.getDeviceDB().delDeviceRecord(IPC);
        CloudEyeAPP.getAlarmRuleDB().delAlarmRuleRecord(IPC);
        CloudEyeAPP.getAlarmDataDB().delAlarmRecords();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : screens) {
            // The lifecycle is ended in order: pause, stop, destroy.
            c.pause().stop().destroy();
        }
        LogUtils.getLog2FileConfig().configLog2FileEnable(false);
        stopHub();
        StubServers.stop();
        CloudEyeAPP.getDeviceDB().delDeviceRecord(IPC);
        CloudEyeAPP.getAlarmRuleDB().delAlarmRuleRecord(IPC);
        CloudEyeAPP.getAlarmDataDB().delAlarmRecords();
        CloudEyeAPP.mLoginModel = 1;
    }

    @Test
    public void readMarkAndDeleteAlarmMessages() throws Exception {
        alarmsFromCamera(1, 3);   // motion, then video loss, on channel 1
        MessageNoticeActivity messages = open(MessageNoticeActivity.class, null);
        ListView list = (ListView) messages.findViewById(R.id.msg_lv);
        assertEquals(2, list.getAdapter().getCount());
        // msg_num is the unread count, and msg_txt shows the total after a slash.
        assertEquals("2", text(messages, R.id.msg_num));
        assertEquals("/2", text(messages, R.id.msg_txt));

        // The newest first: its details open and it counts as read.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(Popup4PortraitUtil.mMessageNoticeWindow.isShowing());
        View details = Popup4PortraitUtil.mMessageNoticeWindow.getContentView();
        // The newest alarm is the video loss, type 3, raised second.
        assertEquals(app.getString(R.string.alarm_videolost_type), text(details, R.id.pup_msg_tv1));
        // With no device record for IPC, the label starts with "AIPC", then the channel's label.
        assertTrue(text(details, R.id.pup_msg_tv2).startsWith("AIPC IPCamera1 "));
        // Opening the details marks the alarm read, both on screen and in the database.
        assertEquals("1", text(messages, R.id.msg_num));
        assertEquals(1, CloudEyeAPP.getAlarmDataDB().getCount4NoRead());

        // Deleted from its details.
        details.findViewById(R.id.pup_msg_iv4).performClick();
        // Idling lets the queued deletion update the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("/1", text(messages, R.id.msg_txt));
        assertEquals(1, CloudEyeAPP.getAlarmDataDB().getAlarmRecordCount());

        // Marks every alarm read without deleting any.
        messages.findViewById(R.id.msg_read).performClick();
        assertEquals("0", text(messages, R.id.msg_num));
        assertEquals(0, CloudEyeAPP.getAlarmDataDB().getCount4NoRead());

        messages.findViewById(R.id.msg_del).performClick();
        // Deleting all goes through a confirm dialog held in ShowLoadWindowUtil.dialog.
        ShowLoadWindowUtil.dialog.findViewById(R.id.load_msg_cs_sure).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("/0", text(messages, R.id.msg_txt));
        assertEquals(0, CloudEyeAPP.getAlarmDataDB().getAlarmRecordCount());
    }

    @Test
    public void tappedPushNotificationShowsItsAlarm() throws Exception {
        // A named device record, so the details show "Front door" instead of the default label.
        DeviceRecord camera = new DeviceRecord();
        camera.setUid(IPC);
        camera.setDevName("Front door");
        camera.setUserName("admin");
        camera.setPassword("admin123");
        CloudEyeAPP.getDeviceDB().addDeviceRecord(camera);
        // What the launcher hands on from a JPush notification ("cn.jpush.android.EXTRA").
        String alarm = "{\"alarm_data\":[{\"type\":1,\"param\":1,\"state\":1,\"time\":\"2024-05-06 07:08:09\"}]}";
        JsonObject push = new JsonObject();
        push.addProperty("uid", IPC);
        // The alarm JSON travels Base64-encoded in alarm_context. That object is itself a JSON
        // string inside msg_content.
        push.addProperty("alarm_context", Base64.getEncoder().encodeToString(alarm.getBytes(StandardCharsets.UTF_8)));
        JsonObject extra = new JsonObject();
        extra.addProperty("msg_content", push.toString());

        // isFromOpen marks the screen as opened from a tapped notification.
        open(MessageNoticeActivity.class, new Intent().putExtra("data", extra.toString()).putExtra("isFromOpen", true));
        // Advances the main looper by a second, so delayed posts run before the details are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Popup4PortraitUtil.mMessageNoticeWindow.isShowing());
        View details = Popup4PortraitUtil.mMessageNoticeWindow.getContentView();
        // Type 1 is shown as a motion alarm, and the time is shown as it came in the push.
        assertEquals(app.getString(R.string.alarm_videomotion_type), text(details, R.id.pup_msg_tv1));
        assertTrue(text(details, R.id.pup_msg_tv2).startsWith("Front door IPCamera1 "));
        assertEquals("2024-05-06 07:08:09", text(details, R.id.pup_msg_tv3));
    }

    @Test
    public void alarmOpensLiveViewOfItsChannel() throws Exception {
        alarmsFromCamera(1);
        MessageNoticeActivity messages = open(MessageNoticeActivity.class, null);
        ListView list = (ListView) messages.findViewById(R.id.msg_lv);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // pup_msg_iv1 in the details opens live view for the alarm's device and channel.
        Popup4PortraitUtil.mMessageNoticeWindow.getContentView().findViewById(R.id.pup_msg_iv1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent live = shadowOf(messages).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), live.getComponent().getClassName());
        // The live screen gets the uid, channel 1 and the FromNotice flag. The message screen
        // finishes.
        assertEquals(IPC, live.getStringExtra("DevUid"));
        assertEquals(1, live.getIntExtra("ChanNo", 0));
        assertTrue(live.getBooleanExtra("FromNotice", false));
        assertTrue(messages.isFinishing());
    }

    @Test
    public void appUpdateIsDownloadedAndCheckedButNotInstalledUnsigned() throws Exception {
        StubServers.start();
        // The server offers version 1.1.
        StubServers.offerAppVersion("1.1");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected Wi-Fi network when the check runs.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AboutActivity about = open(AboutActivity.class, null);
        about.findViewById(R.id.about_checkversion).performClick();

        // The offer popup is a static field, shown once the check returns.
        waitFor(() -> AboutActivity.mPopupWindow != null && AboutActivity.mPopupWindow.isShowing());
        View offer = AboutActivity.mPopupWindow.getContentView();
        assertEquals(about.getString(R.string.update_version) + ":1.1", text(offer, R.id.apk_version));
        ListView notes = (ListView) offer.findViewById(R.id.apk_lv);
        assertEquals("Version 1.1", notes.getAdapter().getItem(0));
        // Accepting the offer closes the popup and starts the download.
        offer.findViewById(R.id.apk_btn1).performClick();
        assertFalse(AboutActivity.mPopupWindow.isShowing());

        // The download is written as cloudeye.apk under mRoot.
        File apk = new File(CloudEyeAPP.mRoot, "cloudeye.apk");
        // mDownFlag stays true while downloading, so the test waits for it to clear.
        waitFor(() -> !AboutActivity.mDownFlag);
        assertTrue(apk.isFile());
        // The MD5 is compared in upper case on both sides, so letter case cannot fail it.
        assertEquals(AboutActivity.mMD54APK.toUpperCase(), MD5Util.getFileMD5(apk).toUpperCase());
        // Its signature is not the app's: no installer is opened.
        assertNull(shadowOf(about).getNextStartedActivity());
        // The application was not asked to start anything either.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shareTodaysLog() {
        LogUtils.getLog2FileConfig().configLog2FileEnable(true)
                .configLog2FilePath(FileUtils.getFileStoragePath())
                .configLog2FileNameFormat("%d{yyyyMMdd}.txt")
                .configLog2FileLevel(7 - 1)
                .configLogFileEngine(new LogFileEngineFactory(CloudEyeAPP.getInstance()));
        // One line is written, so today's log file exists to share.
        LogUtils.e("a line for today's log");
        AboutActivity about = open(AboutActivity.class, null);
        about.findViewById(R.id.about_share_log).performClick();

        Dialog board = ShadowDialog.getLatestDialog();
        AdapterView<?> grid = findAdapterView(board.getWindow().getDecorView());
        int wechat = -1;
        // Scans every entry for the matching label. A later match would replace an earlier one.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (about.getString(R.string.jiguang_socialize_text_weixin_key).equals(
                    text(grid.getAdapter().getView(i, null, grid), 0))) {
                wechat = i;
            }
        }
        grid.performItemClick(grid.getAdapter().getView(wechat, null, grid), wechat, wechat);
        // Idling runs the share, which ends in the success toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(about.getString(R.string.share_succeed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyOpensInTheBrowser() {
        AboutActivity about = open(AboutActivity.class, null);
        // The id is used as it stands. The click starts a VIEW intent with the policy page as
        // data.
        about.findViewById(R.id.privary).performClick();
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://service.example:8001/static/html/app_file.htm", browser.getDataString());
    }

    @Test
    public void devicePasswordRecoveredFromItsQrCode() throws Exception {
        recoverPasswordFor("owner@mail.example");
    }

    @Test
    public void devicePasswordRecoveredForAnEmailWithAPlus() throws Exception {
        // Checks that a '+' in the address survives the trip to the server and back into the
        // toast.
        recoverPasswordFor("owner+cam@mail.example");
    }

    @Test
    public void theCameraIsAskedForBeforeTheFirstScan() throws Exception {
        AboutActivity about = open(AboutActivity.class, null);
        // Without the camera granted, the click first shows a dialog. Its positive button asks for
        // the permission.
        about.findViewById(R.id.about_find_psw).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.CAMERA, shadowOf(about).getLastRequestedPermission().requestedPermissions[0]);
    }

    // ---------------------------------------------------------------------------------------------------------

    /** Scans the code the camera shows for a forgotten password of email: the server sends that address the temporary one. */
    private void recoverPasswordFor(String email) throws Exception {
        StubServers.start();
        // With the camera granted, the click goes straight to the scanner.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AboutActivity about = open(AboutActivity.class, null);
        about.findViewById(R.id.about_find_psw).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan result below is delivered under this request code.
        assertEquals(11002, scan.requestCode);

        // The code the camera shows for a forgotten password: where to send it and the temporary one.
        JsonObject code = new JsonObject();
        // The address and the temporary password travel Base64-encoded. test_self is passed as it
        // stands.
        code.addProperty("email", base64(email));
        code.addProperty("test_self", "1");
        code.addProperty("temp_password", base64("t3mp0rary"));
        // Delivers the scan as if CaptureActivity returned it, with the code's JSON in
        // QRScanResult.
        shadowOf(about).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("QRScanResult", code.toString()));

        String sent = "The password has been sent to " + email + ".";
        // The toast appears only after the server call returns, so the test waits for it.
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        // The server recorded exactly one message: to that address, with the temporary password.
        assertEquals(Collections.singletonList(email + ": temporary password t3mp0rary"), StubServers.sentMessages());
    }

    /** The camera, online and subscribed with its default rule, raises these alarm types on channel 1. */
    private static void alarmsFromCamera(int... types) throws Exception {
        // The alarm rule for IPC is added first, so the raised alarms are kept.
        CloudEyeAPP.onAddAlarmRule(IPC, 1, 1, 0, new ArrayList<Integer>());
        online(IPC);
        // The first alarm is retried until raiseAlarm returns 1, since the device may not be ready
        // at once. Later ones must succeed on the first call.
        waitFor(() -> ShadowCloudEyeAPI.raiseAlarm(IPC, types[0], 1) == 1);
        for (int i = 1; i < types.length; i++) {
            assertEquals(1, ShadowCloudEyeAPI.raiseAlarm(IPC, types[i], 1));
        }
        // Waits until every raised alarm is stored in the database.
        waitFor(() -> CloudEyeAPP.getAlarmDataDB().getAlarmRecordCount() == types.length);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent builds the activity with its default intent.
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        screens.add(c);
        return c.setup().get();
    }

    private static String base64(String s) {
        // The text is encoded as UTF-8 bytes, then Base64, as the scanned code carries it.
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id), 0);
    }

    private static String text(View v, int id) {
        // An id of 0 means the view itself is the TextView.
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }

    /**
     * A depth-first search in child order. It returns the first AdapterView, or null when none is
     * found.
     */
    private static AdapterView<?> findAdapterView(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AdapterView<?> found = findAdapterView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
