/*
 * Exercises device login and account upload under Robolectric. Each test sets the static
 * CloudEyeAPP.mLoginModel and adds the IPC device with a password through TestSupport. It then
 * polls with waitFor until the result shows in the login info, the device database or the stub
 * account server. tearDown stops the hub and the stub servers after every test, since they outlive
 * a single test otherwise.
 */
package com.ml.cloudEye4AIPlus.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static com.ml.cloudEye4AIPlus.TestSupport.IPC;
import static com.ml.cloudEye4AIPlus.TestSupport.addDevice;
import static com.ml.cloudEye4AIPlus.TestSupport.stopHub;
import static com.ml.cloudEye4AIPlus.TestSupport.waitFor;

import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubs.server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class CloudEyeAPPTest {

    @After
    public void tearDown() {
        stopHub();
        StubServers.stop();
    }


    @Test
    public void savedDeviceIsLoggedInWithAHandle() throws Exception {
        CloudEyeAPP.mLoginModel = 2;
        final DeviceLoginInfo info = addDevice(IPC, "admin123");
        // The test polls until the login info reaches state 2, then expects a nonzero handle,
        // device type 3, and the same state 2 on the stored device record.
        waitFor(() -> info.getState() == 2);
        assertNotEquals(0, CloudEyeAPP.getUserId(IPC));
        assertEquals(3, info.getDevType());
        assertEquals(2, CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(IPC).getDevState());
    }

    @Test
    public void wrongPasswordFailsWith29AndIsNotRetried() throws Exception {
        CloudEyeAPP.mLoginModel = 2;
        final DeviceLoginInfo info = addDevice(IPC, "wrong");
        waitFor(() -> info.getState() == 3);
        assertEquals(29, info.getErrorCode());
        // The 2.5 s pause leaves time for another attempt. State still 3, try count 1 and handle 0
        // afterwards show that error 29 produced no second login.
        Thread.sleep(2500);
        assertEquals(3, info.getState());
        assertEquals(1, info.getTryCount());
        assertEquals(0, CloudEyeAPP.getUserId(IPC));
    }

    @Test
    public void deviceAddedInAccountModeIsUploaded() throws Exception {
        StubServers.start();
        final String account = "user@mail.example";
        OkHttpClient client = new OkHttpClient();
        client.newCall(new Request.Builder().url("http://api.example:8001/api/v1/registerCode?isoCode=EN&account="
                + account + "&vendor=5").build()).execute().close();
        // The verification code comes back from the stub server, which recorded the one it issued
        // to this account in the request above; registration needs it.
        String register = "{\"vendor\":5,\"isoCode\":\"EN\",\"account\":\"" + account + "\",\"password\":\"cGFzcw==\",\"verifyCode\":\""
                + StubServers.lastCode(account) + "\"}";
        client.newCall(new Request.Builder().url("http://api.example:8001/api/v1/registerUser")
                .post(RequestBody.create(MediaType.parse("application/json"), register)).build()).execute().close();
        // Mode 1 and the stored email are set only after the account exists, before the device is
        // added and uploaded under it.
        CloudEyeAPP.mLoginModel = 1;
        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "email", account);
        addDevice(IPC, "admin123");
        CloudEyeAPP.uploadDevice("1", IPC);
        // Polled rather than checked once, so the test passes as soon as the stub server lists IPC
        // under the account.
        waitFor(() -> StubServers.accountDevicesOf(account).contains(IPC));
    }
}
