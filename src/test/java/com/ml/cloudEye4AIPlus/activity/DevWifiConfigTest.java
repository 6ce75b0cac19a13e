/*
 * Tests the access-point Wi-Fi set-up of DevWifiConfigActivity and DevWifiSearchActivity, and
 * filling in the access point from a Wi-Fi QR read by CaptureActivity. Each test opens its screens
 * with open(), which keeps their controllers so tearDown can destroy them. StubServers runs around
 * every test. The Wi-Fi steps share one pattern: wait until ShadowWifiManager reports an enabled
 * network with the expected SSID, then call joined() to report the connection and broadcast it so
 * the activity carries on. The assertions check what the device's web API received through
 * StubServers.staConfig and what the screens show.
 */
package com.ml.cloudEye4AIPlus.activity;

import static com.ml.cloudEye4AIPlus.TestSupport.IPC;
import static com.ml.cloudEye4AIPlus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Pair;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.zxing.activity.CaptureActivity;
import com.p2p.cloudclientsdk.ShadowCloudEyeAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.server.StubServers;

/**
 * The old access-point set-up pages: DevWifiConfigActivity joins the device's own Wi-Fi, hands the device the
 * home network over the device's web API (stubs.server.StubServers at cloudeye.deviceAp), returns to the home
 * network and opens DevWifiSearchActivity, which finds the device's LAN address through the discovery
 * responder (cloudeye.discovery). The test plays the phone's Wi-Fi: when the app enables a network, it reports
 * the phone connected to it as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class DevWifiConfigTest {

    /**
     * Gives each test a fresh directory, removed afterwards; it holds the QR picture.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The controller of every screen open() built, in open order.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ShadowCloudEyeAPI.resetDevices();
        StubServers.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : screens) {
            // Every opened screen goes through pause, stop and destroy, including screens the flow
            // had already finished.
            c.pause().stop().destroy();
        }
        StubServers.stop();
    }

    @Test
    public void putsDeviceOnHomeWifiAndFindsItsAddress() throws Exception {
        DevWifiConfigActivity config = open(DevWifiConfigActivity.class, null);
        ShadowWifiManager wifi = wifi(config);
        fill(config, "IPC-AP", "12345678", "HomeNet", "home-pass");
        config.findViewById(R.id.devwifi_config).performClick();

        // the phone is asked to join the device's access point, and gets on it
        waitFor(() -> "\"IPC-AP\"".equals(lastEnabledSsid(wifi)));
        // The shadow only records that a network was enabled; joined() reports the phone as
        // connected to it.
        joined(config, "IPC-AP");

        // the device got the home network from its web API, then the phone goes back home
        waitFor(() -> StubServers.staConfig(IPC) != null);
        JsonObject ap = JsonParser.parseString(StubServers.staConfig(IPC)).getAsJsonObject();
        assertEquals("HomeNet", ap.getAsJsonObject("STACfg").get("Ssid").getAsString());
        assertEquals("home-pass", ap.getAsJsonObject("STACfg").get("Psk").getAsString());
        assertEquals(1, ap.getAsJsonObject("IpAddrCfg").get("Dhcp").getAsInt());
        waitFor(() -> "\"HomeNet\"".equals(lastEnabledSsid(wifi)));
        joined(config, "HomeNet");

        // Once back on HomeNet, the config screen has started the search page with the device's
        // UID and finished itself.
        Intent search = shadowOf(config).getNextStartedActivity();
        assertEquals(DevWifiSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(IPC, search.getStringExtra("DevUid"));
        assertTrue(config.isFinishing());

        // the search page finds the device on the home network
        DevWifiSearchActivity found = open(DevWifiSearchActivity.class, search);
        assertEquals(IPC, ((EditText) found.findViewById(R.id.devuid)).getText().toString());
        EditText ip = (EditText) found.findViewById(R.id.ip);
        // The IP field fills only when the discovery answer comes back, which can take several
        // looper turns; the responder runs on this machine, hence 127.0.0.1.
        waitFor(() -> ip.getText().length() > 0);
        assertEquals("127.0.0.1", ip.getText().toString());
        assertEquals(found.getString(R.string.dev_wifi_config_config_succeed),
                ((TextView) found.findViewById(R.id.port)).getText().toString());
    }

    @Test
    public void devicesWifiQrFillsItsAccessPoint() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DevWifiConfigActivity config = open(DevWifiConfigActivity.class, null);
        config.findViewById(R.id.devwifi_qrcode).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(config).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        // the scan screen reads the Wi-Fi QR on the device's label from a picture
        CaptureActivity capture = open(CaptureActivity.class, scan.intent);
        capture.findViewById(R.id.capture_album).performClick();
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        File label = tmp.newFile("label.png");
        // The payload is the common WIFI: QR format (T security type, S SSID, P password). The
        // SSID and password are expected back in the device's fields.
        BitMatrix m = new QRCodeWriter().encode("WIFI:T:WPA;S:IPC-AP;P:12345678;;", BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        // The QR is drawn one pixel per module, black on white, so the scanner can decode it from
        // the file.
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ImageIO.write(img, "png", label);
        // Feeds the picker's result back as if the user had picked the PNG, through a file Uri.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(label)));
        // The scan screen finishes once it has decoded the picture and set its result.
        waitFor(capture::isFinishing);

        // That result is handed to the config screen, as the system would return it from
        // startActivityForResult.
        shadowOf(config).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("IPC-AP", ((EditText) config.findViewById(R.id.devwifi_devssid)).getText().toString());
        assertEquals("12345678", ((EditText) config.findViewById(R.id.devwifi_devpsw)).getText().toString());
    }

    @Test
    public void emptySsidsStopBeforeAnyNetworkIsJoined() throws Exception {
        DevWifiConfigActivity config = open(DevWifiConfigActivity.class, null);
        ShadowWifiManager wifi = wifi(config);

        // Each empty SSID gets its own toast, the device SSID being checked first, and nothing is
        // joined.
        fill(config, "", "12345678", "HomeNet", "home-pass");
        config.findViewById(R.id.devwifi_config).performClick();
        assertEquals(config.getString(R.string.dev_wifi_config_dev_wifi_ssid), ShadowToast.getTextOfLatestToast());

        fill(config, "IPC-AP", "12345678", "", "home-pass");
        config.findViewById(R.id.devwifi_config).performClick();
        assertEquals(config.getString(R.string.dev_wifi_config_wifi_ssid), ShadowToast.getTextOfLatestToast());

        // A second of looper time and a short real sleep give delayed or background work time to
        // show, before checking that nothing was enabled or sent.
        idle(Duration.ofSeconds(1));
        assertNull(wifi.getLastEnabledNetwork());
        assertNull(StubServers.staConfig(IPC));
    }

    @Test
    public void deviceWhoseWebApiNeverAnswers() throws Exception {
        // its web API is not reachable once the phone is on its access point
        StubServers.stop();
        DevWifiConfigActivity config = open(DevWifiConfigActivity.class, null);
        ShadowWifiManager wifi = wifi(config);
        fill(config, "IPC-AP", "12345678", "HomeNet", "home-pass");
        config.findViewById(R.id.devwifi_config).performClick();
        waitFor(() -> "\"IPC-AP\"".equals(lastEnabledSsid(wifi)));
        joined(config, "IPC-AP");

        String setFailed = config.getString(R.string.dev_wifi_config_wifi_set_failed);
        // The set-failed toast must end up the latest one, and the get-failed toast must also have
        // been shown.
        waitFor(() -> setFailed.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast(config.getString(R.string.dev_wifi_config_wifi_get_failed)));
        idle(Duration.ofSeconds(1));
        // The phone is left on the device's access point. No later network is enabled, no search
        // page starts and the screen stays open.
        assertEquals("\"IPC-AP\"", lastEnabledSsid(wifi));
        assertNull(shadowOf(config).getNextStartedActivity());
        assertFalse(config.isFinishing());

        // the button is free again: a new try starts at once, with no "please wait"
        int toasts = ShadowToast.shownToastCount();
        config.findViewById(R.id.devwifi_config).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    // ---------------------------------------------------------------------------------------------------------
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        screens.add(c);
        return c.setup().get();
    }

    private static ShadowWifiManager wifi(Context context) {
        // The application context's WifiManager is the one the app calls, so its shadow records
        // the app's requests.
        return shadowOf((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
    }

    private static void fill(Activity a, String devSsid, String devPsw, String ssid, String psw) {
        ((EditText) a.findViewById(R.id.devwifi_devssid)).setText(devSsid);
        ((EditText) a.findViewById(R.id.devwifi_devpsw)).setText(devPsw);
        ((EditText) a.findViewById(R.id.devwifi_ssid)).setText(ssid);
        ((EditText) a.findViewById(R.id.devwifi_psw)).setText(psw);
    }

    private static String lastEnabledSsid(ShadowWifiManager wifi) {
        Pair<Integer, Boolean> last = wifi.getLastEnabledNetwork();
        // Null when nothing was enabled or the enabled id has no stored configuration; otherwise
        // that configuration's quoted SSID.
        return last == null || wifi.getWifiConfiguration(last.first) == null ? null : wifi.getWifiConfiguration(last.first).SSID;
    }

    /** What the system does once the phone is on a network: the connection info changes and it is broadcast. */
    private static void joined(Activity a, String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        wifi(a).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The broadcast carries a CONNECTED Wi-Fi NetworkInfo, like the system's network-state
        // change, and idle() delivers it to registered receivers before returning.
        a.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(Duration d) throws InterruptedException {
        // Runs the looper for the given time, then sleeps 50 ms of real time so other threads can
        // post work, then runs what they posted.
        shadowOf(Looper.getMainLooper()).idleFor(d);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
