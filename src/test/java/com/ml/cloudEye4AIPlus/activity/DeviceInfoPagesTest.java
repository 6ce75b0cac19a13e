package com.ml.cloudEye4AIPlus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs B12 (the four information pages of a device, from the device manager's "info" button) and B13 (format a
 * disk of the device), through the device stand-in (stubs/devices.json), devices logged in through the hub.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoPagesTest extends Screens {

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

    /** Lets the time pass on the clock and on the main looper alike. */
    private static void pass(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }
}
