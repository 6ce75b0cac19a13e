/*
 * Exercises CaptureActivity with real QR codes encoded by zxing's QRCodeWriter. One test feeds
 * NV21 preview frames through Robolectric's shadow camera, and the other two hand the screen PNG
 * files through the gallery result. Every screen built by open is recorded in screens and taken
 * down after its test.
 */
package com.ml.cloudEye4AIPlus.zxing.activity;

import static com.ml.cloudEye4AIPlus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ml.cloudEye4AIPlus.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The QR scan screen decoding real QR codes made with zxing core: from camera preview frames (Robolectric's
 * camera, fed NV21 frames as a sensor would) and from a picture file chosen in the gallery. Callers that wait
 * for a result (LoginActivity 11002 with "fromlogin", DevWifiConfig, NewWifi2, About) read "QRScanResult" on
 * RESULT_OK; the main page's button ("FromMain") waits for nothing and gets LoginActivity opened with
 * "FromCapture" and the text.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** A device's QR: uid & user & the password as the app encodes it (Base64 of "admin123"). */
    private static final String DEVICE_QR = "AIPC0000000000001&admin&YWRtaW4xMjM=";

    /**
     * Holds the PNG files written by the picture tests and deletes them after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every controller made by open, so tearDown can end each one's lifecycle.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : screens) {
            // Ends every screen's lifecycle so that nothing from one test carries over into the
            // next.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void scansDeviceQrWithCameraForAddDevicePage() throws Exception {
        CaptureActivity capture = open(new Intent().putExtra("fromlogin", true));
        // The camera assertions come after the surface callback, which the test drives by hand
        // through the shadow surface holder.
        surfaceReady(capture);
        Camera camera = capture.mCamera;
        assertNotNull(camera);
        assertTrue(shadowOf(camera).isPreviewing());
        // Frames are built at the camera's own preview size, so their length matches what a sensor
        // would deliver.
        Camera.Size size = camera.getParameters().getPreviewSize();

        // the first frame shows no code yet; the screen keeps scanning
        byte[] empty = new byte[size.width * size.height * 3 / 2];
        // An NV21 frame is width×height luminance bytes plus half as many chroma bytes; for
        // 640×480 that is 460800. Filling it with 128 gives a flat grey picture with neutral
        // colour and no code.
        Arrays.fill(empty, (byte) 128);
        shadowOf(camera).invokePreviewCallback(empty);
        // The sleep lets any decoding that runs off the main thread finish, and idleFor then runs
        // queued main-thread work before the check that the screen is still open.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(capture.isFinishing());

        // The second frame carries the code, and waitFor polls until the screen finishes with its
        // result.
        shadowOf(camera).invokePreviewCallback(nv21Frame(DEVICE_QR, size.width, size.height));
        waitFor(capture::isFinishing);
        ShadowActivity shadow = shadowOf(capture);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(DEVICE_QR, shadow.getResultIntent().getStringExtra("QRScanResult"));
    }

    @Test
    public void pictureWithBareUidFromMainPageOpensAddDevice() throws Exception {
        // A bare uid without the "&" parts is still handed on from the main page.
        CaptureActivity capture = open(new Intent().putExtra("FromMain", true));
        File png = qrPicture("AIPC0000000000001");
        choosePicture(capture, png);

        waitFor(capture::isFinishing);
        Intent login = shadowOf(capture).getNextStartedActivity();
        assertEquals("com.ml.cloudEye4AIPlus.LoginActivity", login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("FromCapture", false));
        assertEquals("AIPC0000000000001", login.getStringExtra("QRScanResult"));
        // The "FromMain" flag is not passed on to the login screen.
        assertFalse(login.hasExtra("FromMain"));
    }

    @Test
    public void pictureWithoutCodeThenBackGivesCallerNoText() throws Exception {
        CaptureActivity capture = open(new Intent());
        File blank = tmp.newFile("blank.png");
        // A plain white 200×200 picture holds no code, so the screen shows the no-code toast and
        // stays open.
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++) for (int x = 0; x < 200; x++) img.setRGB(x, y, 0xffffff);
        ImageIO.write(img, "png", blank);
        choosePicture(capture, blank);

        String none = capture.getString(R.string.capture_no_code);
        waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(capture.isFinishing());

        // Leaving by the back button after a failed pick sets RESULT_CANCELED and attaches no
        // intent.
        capture.findViewById(R.id.capture_back).performClick();
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        assertNull(shadowOf(capture).getResultIntent());
    }

    // ---------------------------------------------------------------------------------------------------------
    private CaptureActivity open(Intent intent) {
        // setup runs create, start and resume, so the screen is live before the test touches it.
        ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class, intent);
        screens.add(c);
        return c.setup().get();
    }

    /** The system tells the screen its preview surface exists. */
    private static void surfaceReady(CaptureActivity capture) {
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.capture_preview);
        // Calls surfaceCreated on every callback registered on the fake holder, as the system does
        // once a surface exists.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(preview.getHolder());
        }
    }

    /** "Choose a picture", then the gallery hands back the file. */
    private static void choosePicture(CaptureActivity capture, File picture) {
        capture.findViewById(R.id.capture_album).performClick();
        // Checks that the album button asks for content and then answers that request with the
        // file's Uri, as a gallery would.
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private static BitMatrix qr(String text, int size) throws Exception {
        // Returns a matrix exactly size by size, with the code scaled to fit and its white margin
        // inside.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
    }

    private File qrPicture(String text) throws Exception {
        BitMatrix m = qr(text, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // Dark modules become black pixels and all others white.
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        File f = tmp.newFile("qr.png");
        ImageIO.write(img, "png", f);
        return f;
    }

    /** An NV21 preview frame with the code in its middle: luminance plane, then neutral chroma. */
    private static byte[] nv21Frame(String text, int width, int height) throws Exception {
        // The code takes three quarters of the shorter edge and is centred; for 640×480 that gives
        // side 360, left 140 and top 60.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix m = qr(text, side);
        byte[] frame = new byte[width * height * 3 / 2];
        // Only the luminance plane is overwritten below, so the 128 fill leaves the chroma plane
        // neutral.
        Arrays.fill(frame, (byte) 128);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int qx = x - left;
                int qy = y - top;
                boolean dark = qx >= 0 && qy >= 0 && qx < side && qy < side && m.get(qx, qy);
                // Dark pixels get luma 20 and light ones 235, inside the video range of 16 to 235.
                frame[y * width + x] = (byte) (dark ? 20 : 235);
            }
        }
        return frame;
    }
}
