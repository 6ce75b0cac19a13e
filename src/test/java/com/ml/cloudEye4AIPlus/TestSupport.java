package com.ml.cloudEye4AIPlus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.overwrite.NotifyMapListen;

import org.robolectric.shadows.ShadowToast;

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Shared by the tests: devices of stubs/devices.json saved and logged in through the hub, and waiting
 * for background work while the main looper runs, and what the screens show. The screen tests extend it
 * (activity/Screens, smartconfig/SmartPages).
 */
public class TestSupport {

    public static final String IPC = "AIPC0000000000001";
    public static final String NVR = "ANVR0000000000002";

    /** Saves the device in the current login model's table and hands it to the hub's login thread. */
    public static DeviceLoginInfo addDevice(String uid, String password) {
        DeviceRecord record = new DeviceRecord();
        record.setUid(uid);
        record.setDevName(uid.substring(0, 4));
        record.setUserName("admin");
        record.setPassword(password);
        CloudEyeAPP.getDeviceDB().addDeviceRecord(record);
        DeviceLoginInfo info = new DeviceLoginInfo();
        info.setDevname(record.getDevName());
        info.setUsername("admin");
        info.setPassword(password);
        CloudEyeAPP.mLoginMap.put(uid, info);
        return info;
    }

    /** A device of stubs/devices.json, logged in (state 2) with its handle. */
    public static long online(String uid) throws Exception {
        final DeviceLoginInfo info = addDevice(uid, IPC.equals(uid) ? "admin123" : "nvr12345");
        waitFor(() -> info.getState() == 2);
        return info.getHandle();
    }

    /**
     * The fastest device: each device handed to the hub (put in mLoginMap) has logged in, or failed, before
     * the screen's next line runs. Until the next test's application starts.
     */
    public static void loginAtOnce() {
        final CloudEyeAPP hub = CloudEyeAPP.getInstance();
        CloudEyeAPP.mLoginMap.setNotifyMapListen(new NotifyMapListen<String, DeviceLoginInfo>() {
            public void put(String uid, DeviceLoginInfo old) {
                hub.put(uid, old);
                DeviceLoginInfo info = CloudEyeAPP.mLoginMap.get(uid);
                long end = System.currentTimeMillis() + 10000;
                while (info.getState() != 2 && info.getErrorCode() == 0 && System.currentTimeMillis() < end) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }

            public void remove(String uid, DeviceLoginInfo old) {
            }

            public void replace(String uid, DeviceLoginInfo old) {
                put(uid, old);
            }

            public void clear() {
            }
        });
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the latest toast has this text. */
    public static void waitForToast(int text) throws Exception {
        final String want = str(text);
        waitFor(() -> Objects.equals(want, ShadowToast.getTextOfLatestToast()));
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String str(int id) {
        return CloudEyeAPP.getInstance().getString(id);
    }

    /** Ends the hub's threads and logs the devices out after a test. */
    public static void stopHub() {
        CloudEyeAPP.logout4Devices();
        CloudEyeAPP.stopLoginThread();
        CloudEyeAPP.stopLogoutThread();
        CloudEyeAPP.stopAlarmSubcribeThread();
        CloudEyeAPP.stopServer4DevThread();
    }
}
