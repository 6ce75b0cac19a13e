/*
 * Drives the device manager DeviceManageActivity2, and the screens it starts, through Robolectric
 * ActivityControllers, with devices brought online by the TestSupport helpers against the
 * ShadowCloudEyeAPI device shadow. setUp saves the split-screen count, resets the shadow's
 * devices, sets login model 2 and empties the device table, so each test builds its own device
 * list from nothing. Each test opens the list, clicks a button in a row built by row(), and then
 * checks the intent started next, the local databases, or a panel the list shows. tearDown closes
 * every screen open() built before it stops the hub and StubServers, then clears the tables and
 * restores the static state.
 */
package com.ml.cloudEye4AIPlus.activity;

import static com.ml.cloudEye4AIPlus.TestSupport.IPC;
import static com.ml.cloudEye4AIPlus.TestSupport.NVR;
import static com.ml.cloudEye4AIPlus.TestSupport.addDevice;
import static com.ml.cloudEye4AIPlus.TestSupport.loginAtOnce;
import static com.ml.cloudEye4AIPlus.TestSupport.online;
import static com.ml.cloudEye4AIPlus.TestSupport.stopHub;
import static com.ml.cloudEye4AIPlus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.ShadowCloudEyeAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubs.server.StubServers;

/**
 * Jobs B7-B12 on the device manager DeviceManageActivity2 (opened from the drawer): the list with each device's
 * state, live view, edit (DeviceModifyActivity), delete, firmware upgrade and device info (DeviceInfoActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    /**
     * Holds every controller open() builds so that tearDown can close them; viewDeviceInfo closes
     * its list early and removes it from here, so it is not closed a second time.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Application app;
    /**
     * openLiveViewOfADevice leaves CloudEyeAPP.mSplitScreenNum at 1, so the value from before the
     * test is kept here and put back in tearDown.
     */
    private int mSplitScreenNum;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        mSplitScreenNum = CloudEyeAPP.mSplitScreenNum;
        ShadowCloudEyeAPI.resetDevices();
        // Set to 2 for each test and back to 1 in tearDown.
        CloudEyeAPP.mLoginModel = 2;
        // Starts from an empty table, so the row positions the tests read count only the devices
        // each test adds.
        clearDevices();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : screens) {
            close(c);
        }
        stopHub();
        StubServers.stop();
        clearDevices();
        // deleteDevice raises alarms on the camera, so the alarm records they leave are removed as
        // well.
        CloudEyeAPP.getAlarmDataDB().delAlarmRecords();
        CloudEyeAPP.mSplitScreenNum = mSplitScreenNum;
        ShadowCloudEyeAPI.resetDevices();
        CloudEyeAPP.mLoginModel = 1;
    }

    /** Empties the local device table, with the alarm rules of its devices. */
    private static void clearDevices() {
        // Each device's alarm rule is removed under the same UID, so a rule left by deleteDevice's
        // setup does not reach the next test.
        for (DeviceRecord record : CloudEyeAPP.getDeviceDB().getDeviceRecords()) {
            CloudEyeAPP.getDeviceDB().delDeviceRecord(record.getUid());
            CloudEyeAPP.getAlarmRuleDB().delAlarmRuleRecord(record.getUid());
        }
    }

    @Test
    public void listShowsEachDeviceAndItsState() throws Exception {
        online(IPC);
        // The recorder is added with a wrong password, so its row must show a password error
        // instead of online.
        DeviceLoginInfo nvr = addDevice(NVR, "wrong");
        // Waits until the recorder's login has settled at state 3 before the list is built;
        // otherwise the row text could still be an earlier state.
        waitFor(() -> nvr.getState() == 3);

        DeviceManageActivity2 list = open(DeviceManageActivity2.class, null);
        ListView rows = rows(list);
        // Two rows, one per device; the test expects the camera at position 0 and the recorder at
        // position 1.
        assertEquals(2, rows.getAdapter().getCount());
        View ipc = row(list, 0);
        assertEquals("AIPC", text(ipc, R.id.item_devmg_name));
        assertEquals(IPC, text(ipc, R.id.item_devmg_uid));
        assertEquals(app.getString(R.string.online), text(ipc, R.id.item_devmg_state));
        assertEquals(app.getString(R.string.devmg_item_password_error), text(row(list, 1), R.id.item_devmg_state));
    }

    @Test
    public void openLiveViewOfADevice() throws Exception {
        online(IPC);
        DeviceManageActivity2 list = open(DeviceManageActivity2.class, null);
        row(list, 0).findViewById(R.id.item_devmg_live).performClick();

        // getNextStartedActivity takes the intent off the shadow's queue; the live button starts
        // it at once, so no wait is needed.
        Intent live = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), live.getComponent().getClassName());
        assertEquals(IPC, live.getStringExtra("DevUid"));
        assertTrue(live.getBooleanExtra("FromDevManager", false));
        // The live button switches the live screen to a single window before it starts it.
        assertEquals(1, CloudEyeAPP.mSplitScreenNum);
        assertTrue(list.isFinishing());
    }

    @Test
    public void editDeviceFixesItsPassword() throws Exception {
        DeviceLoginInfo info = addDevice(NVR, "wrong");
        // The edit screen must show the wrong password the device was stored with, so the test
        // waits for that login to settle first.
        waitFor(() -> info.getState() == 3);
        DeviceManageActivity2 list = open(DeviceManageActivity2.class, null);
        row(list, 0).findViewById(R.id.item_devmg_edit).performClick();

        // The edit screen is built from the exact intent the list started, so it receives that
        // row's device.
        DeviceModifyActivity edit = open(DeviceModifyActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals(NVR, ((EditText) edit.findViewById(R.id.modifydev_uid)).getText().toString());
        assertEquals("wrong", ((EditText) edit.findViewById(R.id.modifydev_password)).getText().toString());
        ((EditText) edit.findViewById(R.id.modifydev_name)).setText("Recorder");
        ((EditText) edit.findViewById(R.id.modifydev_password)).setText("nvr12345");
        loginAtOnce();
        edit.findViewById(R.id.modifydev_save).performClick();

        // Saving finishes the edit screen and starts the manager again.
        assertTrue(edit.isFinishing());
        assertEquals(DeviceManageActivity2.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        // The new name and password are read back from the database, not from the screen.
        DeviceRecord saved = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(NVR);
        assertEquals("Recorder", saved.getDevName());
        assertEquals("nvr12345", saved.getPassword());
        // The hub logs in again with the new password, and the list shows it online however soon that was.
        waitFor(() -> info.getState() == 2);
        // A new list is opened here, so its row is built after the login has finished.
        assertEquals(app.getString(R.string.online), text(row(open(DeviceManageActivity2.class, null), 0), R.id.item_devmg_state));
    }

    @Test
    public void deleteDevice() throws Exception {
        // As the add-device screen leaves a device: its alarm rule and push tags.
        CloudEyeAPP.onAddAlarmRule(IPC, 1, 1, 0, new ArrayList<Integer>());
        // Subscribing adds the camera's UID as a push tag; the assertion below confirms it before
        // the delete.
        CloudEyeAPP.onSubcribeAlarm(1, IPC);
        online(IPC);
        assertTrue(JPushInterface.getTags(app).contains(IPC));
        // The camera sends its alarms to the phone.
        waitFor(() -> ShadowCloudEyeAPI.raiseAlarm(IPC, 1, 1) == 1);
        DeviceManageActivity2 list = open(DeviceManageActivity2.class, null);
        row(list, 0).findViewById(R.id.item_devmg_delete).performClick();
        // Passing id 0 makes text() read the message view itself.
        assertEquals(app.getString(R.string.are_you_sure_to_delete), text(ShowLoadWindowUtil.dialog.findViewById(R.id.load_msg_cs_msg), 0));
        ShowLoadWindowUtil.dialog.findViewById(R.id.load_msg_cs_sure).performClick();

        // The confirm removes the row, the database record, the alarm rule, the login-map entry
        // and the push tag, and each is checked in turn.
        assertEquals(0, rows(list).getAdapter().getCount());
        assertNull(CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(IPC));
        assertNull(CloudEyeAPP.getAlarmRuleDB().getAlarmRuleRecord(IPC));
        assertNull(CloudEyeAPP.mLoginMap.get(IPC));
        assertFalse(JPushInterface.getTags(app).contains(IPC));
        // Logged out from the camera: it has no session left to send alarms to.
        waitFor(() -> ShadowCloudEyeAPI.raiseAlarm(IPC, 1, 1) == 0);
    }

    @Test
    public void upgradeDeviceFirmware() throws Exception {
        // Starts the firmware server that the update button asks; tearDown stops it.
        StubServers.start();
        online(IPC);
        DeviceManageActivity2 list = open(DeviceManageActivity2.class, null);
        row(list, 0).findViewById(R.id.item_devmg_update).performClick();

        // The firmware server has 2.1 of 2025-01-15 for the camera's 2.1 of 2023-06-01: its change log is shown.
        View changelog = list.findViewById(R.id.devmg_update_log);
        waitFor(() -> changelog.getVisibility() == View.VISIBLE);
        // The current version is shown with a trailing " /", followed by the newer version on its
        // own view.
        assertEquals("v2.1.20230601 /", text(list.findViewById(R.id.devmg_update_log_curversion), 0));
        assertEquals("v2.1.20250115", text(list.findViewById(R.id.devmg_update_log_version), 0));
        // The change log holds one entry for the newer version.
        assertEquals(1, ((ListView) list.findViewById(R.id.devmg_update_log_lv)).getAdapter().getCount());
        list.findViewById(R.id.devmg_update_log_downnow).performClick();

        // The camera fetches and writes it; the progress runs to the end.
        View progress = list.findViewById(R.id.devmg_update_view);
        waitFor(() -> progress.getVisibility() == View.VISIBLE);
        assertEquals(IPC, text(list.findViewById(R.id.devmg_update_uid), 0));
        TextView status = (TextView) list.findViewById(R.id.devmg_update_status);
        // Polls until the status reads the final step; only then are the bar and the percentage
        // expected to be full.
        waitFor(() -> app.getString(R.string.string_dev_update_status7).equals(status.getText().toString()));
        assertEquals(100, ((ProgressBar) list.findViewById(R.id.devmg_update_pb)).getProgress());
        assertEquals("100%", text(list.findViewById(R.id.devmg_update_gress), 0));
        assertEquals(View.VISIBLE, list.findViewById(R.id.devmg_update_confirm_ly).getVisibility());
        // Confirming hides the progress panel again.
        list.findViewById(R.id.devmg_update_confirm).performClick();
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void viewDeviceInfo() throws Exception {
        online(IPC);
        DeviceManageActivity2 list = open(DeviceManageActivity2.class, null);
        // open() has been called once in this test, so the list's controller is the first entry.
        ActivityController<?> listScreen = screens.get(0);
        row(list, 0).findViewById(R.id.item_devmg_info).performClick();
        // The info intent does not appear at once as the live and edit intents do, so the test
        // polls with peek, which leaves it queued, and only then takes it.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent infoIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(DeviceInfoActivity.class.getName(), infoIntent.getComponent().getClassName());
        assertEquals(IPC, infoIntent.getStringExtra("DevUid"));
        assertEquals(1, infoIntent.getIntExtra("ChanNum", 0));
        // FuncValue lists the pages the device offers; the menu rows follow its order, so a page's
        // row is found by its index in this list.
        ArrayList<Integer> pages = infoIntent.getIntegerArrayListExtra("FuncValue");
        assertTrue(pages.contains(4097));
        // The list has finished itself; it is closed here and removed so that tearDown does not
        // close it again.
        close(listScreen);   // the list has finished
        screens.remove(listScreen);

        DeviceInfoActivity info = open(DeviceInfoActivity.class, infoIntent);
        ListView menu = (ListView) info.findViewById(R.id.device_info_lv);
        // The row for 4097 is looked up by its position rather than fixed, so the test keeps
        // working if the list order changes.
        int basic = pages.indexOf(4097);
        // The row view comes from the adapter because performItemClick needs a view; position and
        // id are both the index.
        menu.performItemClick(menu.getAdapter().getView(basic, null, menu), basic, basic);
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent basicIntent = shadowOf(info).getNextStartedActivity();
        assertEquals(BasicInfoActivity.class.getName(), basicIntent.getComponent().getClassName());

        BasicInfoActivity page = open(BasicInfoActivity.class, basicIntent);
        assertEquals("Front door", text(page.findViewById(R.id.basic_tv1), 0));
        assertEquals("V2.1.0", text(page.findViewById(R.id.basic_tv3), 0));
    }

    // ---------------------------------------------------------------------------------------------------------

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // With no intent, Robolectric builds the activity's default intent.
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        screens.add(c);
        // setup() takes the activity through create, start and resume, so its views and listeners
        // are ready when it is returned.
        return c.setup().get();
    }

    /** Pauses the screen so its reply thread stops reading the device's answers. */
    private static void close(ActivityController<?> c) {
        // Pauses, stops and destroys in that order, the lifecycle order an activity expects.
        c.pause().stop().destroy();
    }

    private static ListView rows(DeviceManageActivity2 list) {
        return (ListView) list.findViewById(R.id.devmg_lv);
    }

    private static View row(DeviceManageActivity2 list, int position) {
        ListView rows = rows(list);
        // Passing null as the recycled view makes the adapter build a fresh row each call, with
        // its click listeners; a row read after data changes needs a new call.
        return rows.getAdapter().getView(position, null, rows);
    }

    private static String text(View v, int id) {
        // An id of 0 means the view passed in is itself the TextView.
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }
}
