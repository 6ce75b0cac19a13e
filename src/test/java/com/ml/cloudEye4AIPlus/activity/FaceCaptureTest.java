/*
 * Each test opens MainActivity2 or a face screen on one IPC that setUp brings online, and follows
 * the intent each screen starts into the next one through start(). setUp clears the device table,
 * the login map and the face-library map, and resets the live-view statics, so no earlier test's
 * windows or last device carry over. Before a face screen is built the test waits for the
 * "notify_release_succeed" broadcast from the live view, and tearDown sends MAIN2_ONPAUSE to the
 * live screen and waits the same way before it destroys it. Photos come from portrait(), as a
 * bitmap in camera results or as JPEG bytes. enrollOnDevice writes a face straight through
 * CloudEyeAPI and deviceList reads what the device shadow holds by reflection.
 */
package com.ml.cloudEye4AIPlus.activity;

import static com.ml.cloudEye4AIPlus.TestSupport.IPC;
import static com.ml.cloudEye4AIPlus.TestSupport.online;
import static com.ml.cloudEye4AIPlus.TestSupport.stopHub;
import static com.ml.cloudEye4AIPlus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.AddFace;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.model.TranControlParam;
import com.ml.cloudEye4AIPlus.model.WindowParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The face screens reached from the live main screen on the logged-in IPC of stubs/devices.json (face detection on
 * channel 1; one white-list library "staff" linked to channel 1): live face capture with the phone camera, enrolling
 * a captured face, and searching the device's face captures.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceCaptureTest {

    /**
     * Controllers built by start(); the live screen is kept apart in main because tearDown must
     * release it in its own way before destroying it.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Set by openLive() and checked in tearDown; it stays null in a test that never opens the live
     * screen.
     */
    private ActivityController<MainActivity2> main;

    @Before
    public void setUp() throws Exception {
        ShadowCloudEyeAPI.resetDevices();
        CloudEyeAPP.mLoginModel = 2;
        // The records are copied into a new list first, so the deletes do not change the list
        // being iterated.
        for (DeviceRecord r : new ArrayList<>(CloudEyeAPP.getDeviceDB().getDeviceRecords())) {
            CloudEyeAPP.getDeviceDB().delDeviceRecord(r.getUid());
        }
        // The map is a shared static, so it is cleared while holding its monitor.
        synchronized (CloudEyeAPP.mLoginMap) {
            CloudEyeAPP.mLoginMap.clear();
        }
        CloudEyeAPP.mFaceLibListMap.clear();
        // Live-view statics go back to fixed values: 2 for split-screen, 16 empty window slots, no
        // channel to preopen and no last device.
        CloudEyeAPP.mSplitScreenNum = 2;
        CloudEyeAPP.mPreOpenChannel = null;
        CloudEyeAPP.mWindowParams = new WindowParam[16];
        CloudEyeAPP.mDevLastUid = "";
        CloudEyeAPP.mCallExceptionCallBack = false;
        CloudEyeAPP.mDownDeviceFlag = true;
        // Auto-rotate is set off in system settings before any screen reads it.
        android.provider.Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
        // The camera permission is granted in advance so the camera buttons of the face screens do
        // not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The IPC is brought online only after the tables are empty, so it is the one device every
        // test sees.
        online(IPC);
    }

    @After
    public void tearDown() throws Exception {
        // Skipped when no live screen was opened or when it is already destroyed; in
        // liveFaceCapture it has only finished, so it still passes this check.
        if (main != null && !main.get().isDestroyed()) {
            // The pause message goes straight to the screen's handler, and the release broadcast
            // is awaited, before the controller takes the screen down.
            main.get().handleMessage(Message.obtain(null, InternalMessageTypeUtil.MAIN2_ONPAUSE));
            // released() looks at every broadcast sent so far, so a release earlier in the same
            // test already satisfies this wait.
            waitFor(() -> released());
            main.pause().stop().destroy();
        }
        // Only screens not yet destroyed are taken down, since a screen may have been finished and
        // destroyed within the test.
        for (ActivityController<? extends Activity> c : screens) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        stopHub();
    }

    // ------------------------------------------------------------------------------------------------ jobs

    /**
     * H6: "face" on the live view releases the live view and opens face detection; the photo the camera app hands
     * back is shown with the detector's verdict (Robolectric's detector finds no face, so nothing can be collected).
     */
    @Test
    public void liveFaceCapture() throws Exception {
        MainActivity2 live = openLive();
        live.findViewById(R.id.fragment_new_facecollect).performClick();
        Intent next = shadowOf(live).getNextStartedActivity();
        assertEquals(FaceDetectionActivity.class.getName(), next.getComponent().getClassName());
        // The face button finishes the live screen and records the current device in mDevLastUid
        // for the face screens.
        assertTrue(live.isFinishing());
        assertEquals(IPC, CloudEyeAPP.mDevLastUid);
        // Waits for the live view to let the device go before the face screen is built.
        waitFor(() -> released());

        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.camera";
        app.activityInfo.name = "com.example.camera.Capture";
        // Registers a camera app for ACTION_IMAGE_CAPTURE so the capture intent resolves in
        // Robolectric's package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(camera, app);

        FaceDetectionActivity face = start(FaceDetectionActivity.class, next);
        TextView result = face.findViewById(R.id.face_detection_result);
        // Before any photo the result line shows the hint.
        assertEquals(face.getString(R.string.face_detection_hint), result.getText().toString());
        face.findViewById(R.id.face_detection_camera).performClick();
        // The camera button starts the capture for a result; the test takes that request so it can
        // answer it.
        Intent asked = shadowOf(face).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());

        Intent photo = new Intent();
        // The picture goes back under the "data" extra as a Bitmap.
        photo.putExtra("data", portrait());
        shadowOf(face).receiveResult(asked, Activity.RESULT_OK, photo);
        assertNotNull(((ImageView) face.findViewById(R.id.face_detection_iv)).getDrawable());
        assertEquals(face.getString(R.string.face_detection_none), result.getText().toString());
        // With no face found, the collect button stays disabled.
        assertFalse(face.findViewById(R.id.face_detection_collect).isEnabled());

        face.findViewById(R.id.face_detection_back).performClick();
        // Back starts MainActivity2 again.
        assertEquals(MainActivity2.class.getName(), shadowOf(face).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * H5: the captured face (as face detection hands it on) goes to the device's first library with a name and a
     * note; the device stores it and the user is told it was sent.
     */
    @Test
    public void enrollCapturedFace() throws Exception {
        MainActivity2 live = openLive();
        live.findViewById(R.id.fragment_new_facecollect).performClick();
        waitFor(() -> released());                       // the live view has let the device go

        // The intent carries the face as JPEG bytes under "FaceBitMap", the form face detection
        // hands on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceCollectActivity.class);
        intent.putExtra("FaceBitMap", jpeg(portrait()));
        FaceCollectActivity collect = start(FaceCollectActivity.class, intent);
        TextView lib = collect.findViewById(R.id.face_collect_lib);
        // The library name is filled once the device answers with its libraries, so the test polls
        // for "staff".
        waitFor(() -> "staff".equals(lib.getText().toString()));
        assertNotNull(((ImageView) collect.findViewById(R.id.face_collect_iv)).getDrawable());

        ((EditText) collect.findViewById(R.id.face_et1)).setText("Ann");
        ((EditText) collect.findViewById(R.id.face_et2)).setText("visitor");
        collect.findViewById(R.id.face_collect_send).performClick();
        // The send is checked by the latest toast, which is polled for.
        waitFor(() -> collect.getString(R.string.face_send_succeed).equals(ShadowToast.getTextOfLatestToast()));

        // The stored face is read from the device shadow itself, not from any screen.
        JsonArray faces = deviceList("faces");
        assertEquals(1, faces.size());
        JsonObject face = faces.get(0).getAsJsonObject();
        assertEquals("staff", face.get("TargetName").getAsString());
        assertEquals("Ann", face.get("Name").getAsString());
        assertEquals("visitor", face.get("Describe").getAsString());
        // FaceData must hold an encoded image, so it has to be longer than 100 characters.
        assertTrue(face.get("FaceData").getAsString().length() > 100);
    }

    /**
     * H7: "face compare" opens the search for the current device; today's search over all lists finds the face
     * captured today, and tapping it opens playback of the channel a little before the capture.
     */
    @Test
    public void searchFaceCaptures() throws Exception {
        // A face is enrolled on the device first, so today's search has exactly one capture to
        // find.
        enrollOnDevice("Bob");
        MainActivity2 live = openLive();
        live.findViewById(R.id.fragment_new_facecompare).performClick();
        Intent next = shadowOf(live).getNextStartedActivity();
        assertEquals(FaceCompareActivity2.class.getName(), next.getComponent().getClassName());
        // The search screen gets the current device's UID under "uid".
        assertEquals(IPC, next.getStringExtra("uid"));
        waitFor(() -> released());

        FaceCompareActivity2 search = start(FaceCompareActivity2.class, next);
        // The search first shows the type-search label.
        assertEquals(search.getString(R.string.string_facecompare5),
                ((TextView) search.findViewById(R.id.face_compare_tv_bytype)).getText().toString());
        // Clicking the type search runs today's search over all lists.
        search.findViewById(R.id.face_compare_rl_typesearch).performClick();
        GridView grid = search.findViewById(R.id.face_compare_lv);
        // The grid's adapter is set only when the results arrive, so both the adapter and its
        // count are polled.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertEquals("1", ((TextView) search.findViewById(R.id.face_compare_tv_totalpage)).getText().toString());

        // Tapping the single result opens playback.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent replay = shadowOf(search).getNextStartedActivity();
        assertEquals(ReplayActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals(IPC, replay.getStringExtra("DevUid"));
        // Channel 1 is the channel with face detection on this device.
        assertEquals(1, replay.getIntExtra("ChanNo", 0));
        assertTrue(replay.getBooleanExtra("fromFaceCompare", false));
        assertNotNull(replay.getStringExtra("StartTime"));
    }

    /** H7 by photo: "search by photo", the camera's photo of the enrolled face, and the device finds that face. */
    @Test
    public void searchFaceCapturesByPhoto() throws Exception {
        enrollOnDevice("Bob");
        // The search screen is opened straight with the UID, without going through the live
        // screen.
        FaceCompareActivity2 search = start(FaceCompareActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), FaceCompareActivity2.class).putExtra("uid", IPC));
        TextView byPhoto = search.findViewById(R.id.face_compare_imagesearch);
        assertEquals(search.getString(R.string.string_facecompare7), byPhoto.getText().toString());
        byPhoto.performClick();
        // The popup's list is read from mImageChooseWindow's content view.
        ListView choices = search.mImageChooseWindow.getContentView().findViewById(R.id.pup_sqltype_lv);
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);   // take a photo
        Intent asked = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());

        // The camera's answer carries portrait() under "data"; the search by that photo then runs.
        shadowOf(search).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("data", portrait()));
        GridView grid = search.findViewById(R.id.face_compare_lv);
        // One matching face and one page are expected.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertEquals("1", ((TextView) search.findViewById(R.id.face_compare_tv_totalpage)).getText().toString());
    }

    // ------------------------------------------------------------------------------------------------ helpers

    private MainActivity2 openLive() throws Exception {
        // main is set before the wait, so tearDown releases the live screen even when the wait
        // below fails.
        main = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 live = main.get();
        // Waits until the current video view has a nonzero stream type and the alarm button is
        // visible, both set only after the live view has started.
        waitFor(() -> live.getCurVideoViewLayout() != null && live.getCurVideoViewLayout().getStreamType() != 0
                && live.findViewById(R.id.fragment_new_alarm).getVisibility() == View.VISIBLE);
        return live;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Each started controller is recorded so that tearDown can destroy it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    private static boolean released() {
        // Looks through every broadcast the application has sent during the test for the release
        // action.
        for (Intent it : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("notify_release_succeed".equals(it.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** A small picture of a face (a light oval with two eyes and a mouth on a dark ground). */
    private static Bitmap portrait() {
        // A 160 by 200 ARGB_8888 bitmap: dark ground, an oval face from (30,30) to (130,170), two
        // eyes of radius 8 at x 60 and 100, and a mouth bar.
        Bitmap b = Bitmap.createBitmap(160, 200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.DKGRAY);
        Paint p = new Paint();
        p.setColor(Color.rgb(230, 190, 160));
        c.drawOval(30, 30, 130, 170, p);
        p.setColor(Color.BLACK);
        c.drawCircle(60, 80, 8, p);
        c.drawCircle(100, 80, 8, p);
        c.drawRect(60, 130, 100, 138, p);
        return b;
    }

    private static byte[] jpeg(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90; the bytes are used both as the intent extra and for the device's
        // face data.
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A face enrolled on the device today, through its own command (0x1102), before any screen opens. */
    private static void enrollOnDevice(String name) throws Exception {
        // The request is built the way the app builds it: header with the command, body with the
        // library "staff", the name, an empty note and the face image.
        AddFace req = new AddFace();
        AddFace.HeaderBean header = new AddFace.HeaderBean();
        header.setCmd(0x1102);
        AddFace.BodyBean body = new AddFace.BodyBean();
        body.setTargetType("staff");
        body.setName(name);
        body.setDescribe("");
        // The JPEG bytes are Base64 encoded with NO_WRAP, so the JSON string holds no line breaks.
        body.setFaceData(android.util.Base64.encodeToString(jpeg(portrait()), android.util.Base64.NO_WRAP));
        req.setHeader(header);
        req.setBody(body);
        // The whole request JSON is then Base64 encoded again, and the data size is set to the
        // length of that encoded string.
        String data = AppUtil.Base64Encode(new Gson().toJson(req));
        TranControlParam param = new TranControlParam();
        param.setDataSize(data.length());
        param.setBinaryData(data);
        // TranControlv2 fills seq[0] with the sequence number it gives the request; the reply is
        // matched by it.
        int[] seq = new int[1];
        // A zero return counts as a failed send.
        assertTrue(CloudEyeAPI.TranControlv2(CloudEyeAPP.getUserId(IPC), new Gson().toJson(param), seq) != 0);
        // Replies are polled for up to 5 s; null replies and replies to other sequence numbers are
        // skipped, and if none matches, "no reply" is thrown.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            String out = CloudEyeAPI.GetResponse(40);
            if (out != null && JsonParser.parseString(out).getAsJsonObject().getAsJsonObject("Header")
                    .get("SeqNo").getAsInt() == seq[0]) {
                return;
            }
        }
        throw new AssertionError("no reply");
    }

    /** A list the IPC stand-in holds (its faces ...), read from the stand-in. */
    private static JsonArray deviceList(String key) {
        // Reads the shadow's static "devices" list and each entry's "uid" and "cur" fields by
        // reflection.
        List<Object> devices = ReflectionHelpers.getStaticField(ShadowCloudEyeAPI.class, "devices");
        for (Object d : devices) {
            if (IPC.equals(ReflectionHelpers.getField(d, "uid"))) {
                JsonObject cur = ReflectionHelpers.getField(d, "cur");
                // A missing key yields an empty array, so a size check then reads 0 instead of
                // throwing.
                return cur.has(key) ? cur.getAsJsonArray(key) : new JsonArray();
            }
        }
        // Thrown when the shadow holds no device with the IPC's UID.
        throw new AssertionError("no device " + IPC);
    }
}
