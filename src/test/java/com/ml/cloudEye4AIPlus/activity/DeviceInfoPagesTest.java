package com.ml.cloudEye4AIPlus.activity;

import static com.ml.cloudEye4AIPlus.TestSupport.IPC;
import static com.ml.cloudEye4AIPlus.TestSupport.NVR;
import static com.ml.cloudEye4AIPlus.TestSupport.online;
import static com.ml.cloudEye4AIPlus.TestSupport.stopHub;
import static com.ml.cloudEye4AIPlus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.ShadowCloudEyeAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Jobs B12 (the four information pages of a device, from the device manager's "info" button) and B13 (format a
 * disk of the device), through the device stand-in (stubs/devices.json), devices logged in through the hub.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoPagesTest {

    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final Set<ActivityController<?>> stopped = new HashSet<>();

    @Before
    public void setUp() {
        ShadowCloudEyeAPI.resetDevices();
        CloudEyeAPP.mLoginModel = 2;
        CloudEyeAPP.getDeviceDB().delDeviceRecord(IPC);
        CloudEyeAPP.getDeviceDB().delDeviceRecord(NVR);
    }

    @After
    public void tearDown() {
        closeAll();
        stopHub();
    }

    /** B12 basic page: the camera's name, type (with its UID prefix and channels) and firmware. */
    @Test
    public void basicInformation() throws Exception {
        online(IPC);
        DeviceInfoActivity info = deviceInfo();
        ListView pages = info.findViewById(R.id.device_info_lv);
        assertEquals(4, pages.getAdapter().getCount());
        tap(pages, 0);
        BasicInfoActivity basic = follow(info, BasicInfoActivity.class);
        assertEquals("Front door", text(basic, R.id.basic_tv1));
        assertEquals("IPCAM-AIPC-CH1", text(basic, R.id.basic_tv2));
        assertEquals("V2.1.0", text(basic, R.id.basic_tv3));
        assertTrue(text(basic, R.id.basic_tv4).startsWith("stand-in firmware"));
    }

    /** B12 channel page: channel 1 of the recorder online with its stream bit rates; another channel is picked. */
    @Test
    public void channelState() throws Exception {
        online(NVR);
        DeviceInfoActivity info = deviceInfo();
        tap((ListView) info.findViewById(R.id.device_info_lv), 1);
        ChannelStateActivity state = follow(info, ChannelStateActivity.class);
        assertEquals("1", text(state, R.id.chan_state_tv1));
        assertEquals(str(R.string.online), text(state, R.id.chan_state_tv2));
        assertEquals("2048Kbps", text(state, R.id.chan_state_tv3));
        assertEquals("512Kbps", text(state, R.id.chan_state_tv4));

        state.findViewById(R.id.chan_state_tv1).performClick();
        assertEquals(4, ((ListView) Popup4PortraitUtil.dialog.findViewById(R.id.main_zhenlv_lv)).getAdapter().getCount());
        tap((ListView) Popup4PortraitUtil.dialog.findViewById(R.id.main_zhenlv_lv), 2);
        waitFor(() -> "3".equals(text(state, R.id.chan_state_tv1)));
        assertEquals(str(R.string.online), text(state, R.id.chan_state_tv2));
    }

    /** B12 network page: the camera's LAN interface with its addresses, ports, DNS and default route. */
    @Test
    public void networkInterface() throws Exception {
        online(IPC);
        DeviceInfoActivity info = deviceInfo();
        tap((ListView) info.findViewById(R.id.device_info_lv), 2);
        InterfaceInfoActivity net = follow(info, InterfaceInfoActivity.class);
        waitFor(() -> "192.0.2.64".equals(text(net, R.id.net_tv2)));
        assertEquals("LAN", text(net, R.id.net_tv1));
        assertEquals("255.255.255.0", text(net, R.id.net_tv3));
        assertEquals("02:00:00:00:00:01", text(net, R.id.net_tv4));
        assertEquals("80", text(net, R.id.net_tv5));
        assertEquals("554", text(net, R.id.net_tv6));
        assertEquals("192.0.2.53", text(net, R.id.net_tv8));
        assertEquals("LAN", text(net, R.id.net_tv10));
        assertTrue(((CheckBox) net.findViewById(R.id.net_cb1)).isChecked());
        assertTrue(((CheckBox) net.findViewById(R.id.net_cb2)).isChecked());
    }

    /** B12 disk page: the recorder's two disks with size, free space and state (working: normal). */
    @Test
    public void disks() throws Exception {
        online(NVR);
        DiskInfoActivity disks = diskPage(deviceInfo());
        ListView list = disks.findViewById(R.id.hd_lv);
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("1", text(first, R.id.item_hd_tv1));
        assertEquals("1863", text(first, R.id.item_hd_tv2));
        assertEquals("1171.00", text(first, R.id.item_hd_tv3));
        assertEquals(str(R.string.disk_state_normal), text(first, R.id.item_hd_tv4));
        assertEquals("2", text(row(list, 1), R.id.item_hd_tv1));
    }

    /** B13: format disk 1 after confirming; the progress panel reports it done and the disk comes back empty. */
    @Test
    public void formatDisk() throws Exception {
        online(NVR);
        DeviceInfoActivity info = deviceInfo();
        DiskInfoActivity disks = diskPage(info);
        ListView list = disks.findViewById(R.id.hd_lv);
        row(list, 0).findViewById(R.id.item_hd_ly7).performClick();
        idle();
        assertEquals(str(R.string.string_dev_diskformat1),
                ((TextView) ShowLoadWindowUtil.dialog.findViewById(R.id.load_msg_cs_msg)).getText().toString());
        ShowLoadWindowUtil.dialog.findViewById(R.id.load_msg_cs_sure).performClick();
        waitFor(() -> disks.findViewById(R.id.hd_view).getVisibility() == View.VISIBLE);
        // The page asks for the progress 3 s later, and again every 3 s while the disk is formatting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
        waitFor(() -> str(R.string.string_dev_diskformat4).equals(text(disks, R.id.disk_status)));
        pass(3000);
        waitFor(() -> str(R.string.string_dev_diskformat5).equals(text(disks, R.id.disk_status)));
        disks.findViewById(R.id.disk_ok).performClick();
        assertEquals(View.GONE, disks.findViewById(R.id.hd_view).getVisibility());

        disks.finish();
        DeviceInfoActivity again = back();
        DiskInfoActivity reloaded = diskPage(again);
        ListView after = reloaded.findViewById(R.id.hd_lv);
        assertEquals("1863.00", text(row(after, 0), R.id.item_hd_tv3));
        assertEquals("931.00", text(row(after, 1), R.id.item_hd_tv3));     // disk 2 as it was
    }

    // ------------------------------------------------------------------------------------------------ helpers

    /** Drawer "Device manager", the first device's "info" button: the information menu it opens. */
    private DeviceInfoActivity deviceInfo() throws Exception {
        DeviceManageActivity2 manager = open(new Intent(CloudEyeAPP.getInstance(), DeviceManageActivity2.class));
        ListView devices = manager.findViewById(R.id.devmg_lv);
        row(devices, 0).findViewById(R.id.item_devmg_info).performClick();
        return follow(manager, DeviceInfoActivity.class);
    }

    private DiskInfoActivity diskPage(DeviceInfoActivity info) throws Exception {
        tap((ListView) info.findViewById(R.id.device_info_lv), 3);
        return follow(info, DiskInfoActivity.class);
    }

    /** Waits for the screen to start the next one, pauses it (its reply threads stop, as on a phone) and opens that. */
    private <T extends Activity> T follow(Activity from, Class<T> next) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        ActivityController<?> top = screens.get(screens.size() - 1);
        top.pause().stop();
        stopped.add(top);
        return open(intent);
    }

    /** The top screen has finished: it goes and the one below resumes. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T back() {
        ActivityController<?> top = screens.remove(screens.size() - 1);
        assertTrue(top.get().isFinishing());
        top.pause().stop().destroy();
        ActivityController<?> below = screens.get(screens.size() - 1);
        below.restart().resume();
        stopped.remove(below);
        return (T) below.get();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) {
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
            screens.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void closeAll() {
        for (int k = screens.size() - 1; k >= 0; k--) {
            ActivityController<?> c = screens.get(k);
            if (!stopped.contains(c)) {
                c.pause().stop();
            }
            c.destroy();
        }
        screens.clear();
        stopped.clear();
        idle();
    }

    private static void tap(ListView list, int position) {
        Adapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String str(int id) {
        return CloudEyeAPP.getInstance().getString(id);
    }

    /** Lets the time pass on the clock and on the main looper alike. */
    private static void pass(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
