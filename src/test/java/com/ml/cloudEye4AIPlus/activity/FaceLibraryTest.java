/*
 * Robolectric tests that drive the face-library screens of one online device through clicks, then
 * check toasts, screen text and the library list cached per device in CloudEyeAPP.mFaceLibListMap.
 * The helpers loadLibraries and enrol talk to the device directly through device(), which sends
 * one request and polls replies until its sequence number comes back. Because the screens poll the
 * same reply queue, these direct calls run only when no face screen is open. slowDevice holds back
 * the device's answers so tests can leave a screen while a request is still pending.
 */
package com.ml.cloudEye4AIPlus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.AddFace;
import com.ml.cloudEye4AIPlus.model.EngineItemsBean;
import com.ml.cloudEye4AIPlus.model.FaceLibList;
import com.ml.cloudEye4AIPlus.model.GetFaceLib;
import com.ml.cloudEye4AIPlus.model.GetFaceLibRes;
import com.ml.cloudEye4AIPlus.model.TranControlParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.p2p.cloudclientsdk.ShadowCloudEyeAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Face libraries and enrolled faces of a logged-in IPC (stubs/devices.json: one library "staff", white list,
 * linked to channel 1 at similarity 80; channel 1 does face detection; at most 16 libraries).
 */
@RunWith(RobolectricTestRunner.class)
public class FaceLibraryTest extends Screens {

    @Before
    public void setUp() throws Exception {
        // The map is static and outlives each test, so it is cleared first; otherwise cached()
        // could see libraries added by an earlier test.
        CloudEyeAPP.mFaceLibListMap.clear();
        online(IPC);
    }

    // ------------------------------------------------------------------------------------------------ jobs

    /** H1: the screen shows the library, its list type and linked channel; deleting it empties the device's list. */
    @Test
    public void manageLibraries() throws Exception {
        // The screen reads the cached list rather than fetching it, so the list must be in the map
        // before the screen opens.
        loadLibraries();
        FaceConfigActivity config = open(FaceConfigActivity.class, IPC);
        assertEquals("staff", text(config, R.id.face_config_lib));
        assertEquals(str(R.string.face_white_list), text(config, R.id.face_config_list));
        // Position 0 of the channel grid is channel 1, the only channel the device reports with
        // face detection.
        View row = row(config, R.id.face_config_gv, 0);
        assertEquals("1", ((TextView) row.findViewById(R.id.item_face_ch_ch)).getText().toString());
        assertTrue(((CheckBox) row.findViewById(R.id.item_face_ch_cb)).isChecked());
        assertEquals("80", ((EditText) row.findViewById(R.id.item_face_ch_simi)).getText().toString());

        // Delete asks for confirmation first; nothing goes to the device until confirm() taps the
        // positive button.
        config.findViewById(R.id.face_config_del).performClick();
        confirm();
        waitFor(() -> str(R.string.face_lib_delete_succeed).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> cached().isEmpty());              // the list fetched again after the delete
    }

    /** H2: from the library screen, add a black-list library on channel 1; the device's list then holds it. */
    @Test
    public void addLibrary() throws Exception {
        loadLibraries();
        FaceConfigActivity config = open(FaceConfigActivity.class, IPC);
        config.findViewById(R.id.face_config_add).performClick();
        Intent next = shadowOf(config).getNextStartedActivity();
        assertEquals(FaceLibAddActivity.class.getName(), next.getComponent().getClassName());
        FaceLibAddActivity add = follow(next);

        ((EditText) add.findViewById(R.id.face_add_lib)).setText("visitors");
        add.findViewById(R.id.face_add_ly2).performClick();
        pick(add.mSwitchWindow, 1);                     // black list
        assertEquals(str(R.string.face_black_list), text(add, R.id.face_add_list));
        ((CheckBox) add.findViewById(R.id.face_lib_add_cb)).setChecked(true);
        // With the channel box ticked, channel 1 is linked at similarity 80, the same value
        // "staff" has on that channel.
        add.findViewById(R.id.face_add_add).performClick();

        waitFor(() -> str(R.string.face_lib_add_succeed).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> cached().size() == 2);
        // Index 1 because the new library is listed after "staff".
        EngineItemsBean lib = cached().get(1);
        assertEquals("visitors", lib.getTargetName());
        assertEquals(2, (int) lib.getTargetType());
        assertEquals(1, lib.getLinkChList().size());
        assertEquals(1, lib.getLinkChList().get(0).getCh());
        assertEquals(80, lib.getLinkChList().get(0).getSimilarity());

        // Back on the library screen the new library can be chosen.
        add.findViewById(R.id.face_add_back).performClick();
        // Closing the add screen returns to the library screen, whose drop-down must now offer two
        // entries.
        back();
        config.findViewById(R.id.face_config_ly1).performClick();
        pick(config.mSwitchWindow, 1);
        assertEquals("visitors", text(config, R.id.face_config_lib));
        assertEquals(str(R.string.face_black_list), text(config, R.id.face_config_list));
    }

    /** H3: edit "staff" from the library screen: new name, black list, channel unlinked. */
    @Test
    public void editLibrary() throws Exception {
        loadLibraries();
        FaceConfigActivity config = open(FaceConfigActivity.class, IPC);
        config.findViewById(R.id.face_config_alter).performClick();
        Intent next = shadowOf(config).getNextStartedActivity();
        // The edit screen receives the library's name through the "FaceLib" extra and fills its
        // fields from the cached entry.
        assertEquals("staff", next.getStringExtra("FaceLib"));
        FaceLibAlterActivity alter = follow(next);
        assertEquals("staff", ((EditText) alter.findViewById(R.id.face_alter_lib)).getText().toString());
        assertEquals(str(R.string.face_white_list), text(alter, R.id.face_alter_list));

        ((EditText) alter.findViewById(R.id.face_alter_lib)).setText("guests");
        alter.findViewById(R.id.face_alter_ly2).performClick();
        pick(alter.mSwitchWindow, 1);
        CheckBox all = alter.findViewById(R.id.face_lib_alter_cb);
        all.setChecked(true);
        all.setChecked(false);
        alter.findViewById(R.id.face_alter_alter).performClick();

        waitFor(() -> str(R.string.face_lib_alter_succeed).equals(ShadowToast.getTextOfLatestToast()));
        // The edit is confirmed once the refetched list shows the new name at index 0; type and
        // links are then read from that same entry.
        waitFor(() -> "guests".equals(cached().get(0).getTargetName()));
        assertEquals(2, (int) cached().get(0).getTargetType());
        assertTrue(cached().get(0).getLinkChList().isEmpty());
    }

    /** H4: browse the faces of a library (name, description, photo) and delete one. */
    @Test
    public void browseAndDeleteFaces() throws Exception {
        // Faces are enrolled before the screen opens, so the first query already sees both; each
        // call returns the FaceId the device assigned.
        String alice = enrol("staff", "Alice", "front desk");
        String bob = enrol("staff", "Bob", "night shift");
        loadLibraries();
        FaceInfoQueryActivity query = open(FaceInfoQueryActivity.class, IPC);

        waitFor(() -> alice.equals(text(query, R.id.face_info_search_id)));
        assertEquals("Alice", text(query, R.id.face_info_search_name));
        assertEquals("front desk", text(query, R.id.face_info_search_des));
        // "2" is the number of faces and "1" the page count, since two faces fit on one ten-face
        // page.
        assertEquals("2", text(query, R.id.face_info_search_num));
        assertEquals("1", text(query, R.id.face_info_search_page));
        ImageView photo = query.findViewById(R.id.face_info_search_iv);
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
        // 16 is the width of the JPEG enrol() makes, which shows the photo came from the enrolled
        // face data.
        assertEquals(16, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        query.findViewById(R.id.face_info_search_ly2).performClick();
        // Entry 1 of the face drop-down is the second face on the page, Bob.
        pick(query.mSwitchWindow, 1);
        assertEquals(bob, text(query, R.id.face_info_search_id));
        assertEquals("Bob", text(query, R.id.face_info_search_name));

        query.findViewById(R.id.face_info_search_del).performClick();
        confirm();
        waitFor(() -> str(R.string.face_info_delete_succeed).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "1".equals(text(query, R.id.face_info_search_num)));
        // Once Bob is deleted and the count drops to 1, the screen falls back to the remaining
        // face.
        assertEquals(alice, text(query, R.id.face_info_search_id));
    }

    /** Home pressed while a delete is on its way (a slow device): back on the screen, its buttons work again. */
    @Test
    public void screenWorksAfterLeavingDuringDelete() throws Exception {
        loadLibraries();
        FaceConfigActivity config = open(FaceConfigActivity.class, IPC);
        // Set up before the click, so the device's answer to the delete is already held back when
        // it is sent.
        CountDownLatch slow = slowDevice();
        config.findViewById(R.id.face_config_del).performClick();
        confirm();
        idle();                                         // the delete goes out
        // The last controller is the screen on top, the library screen opened above.
        ActivityController<?> c = screens.get(screens.size() - 1);
        // Stopping before the latch opens means the reply arrives while the screen is in the
        // background.
        c.pause().stop();                               // home, before the device answers
        slow.countDown();
        c.restart().resume();
        // Back must still finish the screen; a screen left waiting on the lost reply would ignore
        // the tap.
        config.findViewById(R.id.face_config_back).performClick();
        assertTrue(config.isFinishing());
    }

    /** Home pressed while an edit is on its way (a slow device): back on the edit screen, its buttons work again. */
    @Test
    public void editScreenWorksAfterLeavingDuringEdit() throws Exception {
        loadLibraries();
        FaceConfigActivity config = open(FaceConfigActivity.class, IPC);
        config.findViewById(R.id.face_config_alter).performClick();
        FaceLibAlterActivity alter = follow(shadowOf(config).getNextStartedActivity());
        ((EditText) alter.findViewById(R.id.face_alter_lib)).setText("guests");
        // The latch is armed only after the edit screen is open, so loading that screen is not
        // slowed.
        CountDownLatch slow = slowDevice();
        alter.findViewById(R.id.face_alter_alter).performClick();
        idle();                                         // the edit goes out
        ActivityController<?> c = screens.get(screens.size() - 1);
        c.pause().stop();                               // home, before the device answers
        slow.countDown();
        c.restart().resume();
        alter.findViewById(R.id.face_alter_back).performClick();
        assertTrue(alter.isFinishing());
    }

    /** Deleting the only face of a library leaves nothing on the screen. */
    @Test
    public void deletingTheOnlyFaceEmptiesTheScreen() throws Exception {
        enrol("staff", "Alice", "front desk");
        loadLibraries();
        FaceInfoQueryActivity query = open(FaceInfoQueryActivity.class, IPC);
        // Waiting for count "1" ensures the first page has loaded before delete is pressed.
        waitFor(() -> "1".equals(text(query, R.id.face_info_search_num)));

        query.findViewById(R.id.face_info_search_del).performClick();
        confirm();
        waitFor(() -> "0".equals(text(query, R.id.face_info_search_num)));
        // With no face left, the id and name fields are blanked rather than showing the deleted
        // face.
        assertEquals("", text(query, R.id.face_info_search_id));
        assertEquals("", text(query, R.id.face_info_search_name));
    }

    // ------------------------------------------------------------------------------------------------ rules

    /** A library needs a name: nothing is sent without one. */
    @Test
    public void libraryWithoutNameIsNotSent() throws Exception {
        loadLibraries();
        FaceLibAddActivity add = open(FaceLibAddActivity.class, IPC);
        add.findViewById(R.id.face_add_add).performClick();
        assertEquals(str(R.string.face_lib_can_not_null), ShadowToast.getTextOfLatestToast());
        // canDoOperation being true shows the empty-name check returned before any request was
        // marked pending.
        assertTrue(add.canDoOperation());              // no request pending
        // Screens are closed before the direct fetch so that no open screen consumes the reply
        // device() waits for.
        closeAll();
        loadLibraries();
        // Only "staff" remains, so nothing was added on the device.
        assertEquals(1, cached().size());
    }

    /** The device refuses a name it already has, and holds at most 16 libraries. */
    @Test
    public void duplicateOrSeventeenthLibraryIsRefused() throws Exception {
        loadLibraries();
        FaceLibAddActivity add = open(FaceLibAddActivity.class, IPC);
        EditText name = add.findViewById(R.id.face_add_lib);
        name.setText("staff");
        add.findViewById(R.id.face_add_add).performClick();
        // A duplicate name is refused by the device, not by the screen, so the failure shows as a
        // toast after the round trip.
        waitFor(() -> str(R.string.face_lib_add_failed).equals(ShadowToast.getTextOfLatestToast()));

        // Adding lib2 to lib16 gives 15 more libraries beside "staff"; for example k = 2 gives a
        // size of 2 and k = 16 fills the device's limit of 16.
        for (int k = 2; k <= 16; k++) {
            final int count = k;
            // The add screen accepts a click only when no request is pending, so each loop step
            // waits for the previous add to finish.
            waitFor(add::canDoOperation);
            name.setText("lib" + k);
            add.findViewById(R.id.face_add_add).performClick();
            // The cached list is fetched again after each add, so its size tracks the device's
            // count.
            waitFor(() -> cached().size() == count);
        }
        waitFor(add::canDoOperation);
        name.setText("lib17");
        add.findViewById(R.id.face_add_add).performClick();
        waitFor(() -> str(R.string.face_lib_add_failed).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(add::canDoOperation);
        closeAll();
        loadLibraries();
        // The refused seventeenth library left the device at its limit of 16.
        assertEquals(16, cached().size());
    }

    /** Faces come ten to a page: next, last-page notice, first; a typed page number loads that page. */
    @Test
    public void facesArePaged() throws Exception {
        List<String> ids = new ArrayList<>();
        for (int k = 1; k <= 12; k++) {
            ids.add(enrol("staff", "face" + k, ""));
        }
        loadLibraries();
        FaceInfoQueryActivity query = open(FaceInfoQueryActivity.class, IPC);
        waitFor(() -> "12".equals(text(query, R.id.face_info_search_num)));
        // Twelve faces at ten per page gives ceil(12 / 10) = 2 pages; the page field "1" is the
        // current page.
        assertEquals("2", text(query, R.id.face_info_search_page));
        assertEquals("1", text(query, R.id.face_info_search_et));
        assertEquals(ids.get(0), text(query, R.id.face_info_search_id));

        query.findViewById(R.id.face_info_search_next).performClick();
        // Page 2 begins with the eleventh enrolled face, ids index 10.
        waitFor(() -> ids.get(10).equals(text(query, R.id.face_info_search_id)));
        assertEquals("2", text(query, R.id.face_info_search_et));
        waitFor(query::canDoOperation);
        query.findViewById(R.id.face_info_search_next).performClick();
        // On the last page, "next" answers with a toast and sends nothing, so the toast is read at
        // once without waiting.
        assertEquals(str(R.string.face_end_page), ShadowToast.getTextOfLatestToast());

        query.findViewById(R.id.face_info_search_head).performClick();
        waitFor(() -> ids.get(0).equals(text(query, R.id.face_info_search_id)));
        waitFor(query::canDoOperation);

        ((EditText) query.findViewById(R.id.face_info_search_et)).setText("2");
        waitFor(() -> ids.get(10).equals(text(query, R.id.face_info_search_id)));   // after the 2 s pause
    }

    // ------------------------------------------------------------------------------------------------ helpers

    private <T extends Activity> T open(Class<T> screen, String uid) {
        // The screens find their device through the "DevUid" extra.
        return open(new Intent(CloudEyeAPP.getInstance(), screen).putExtra("DevUid", uid));
    }

    private static View row(Activity a, int gridId, int position) {
        GridView grid = a.findViewById(gridId);
        // A fresh row is built from the adapter with no view to recycle, so it reflects the
        // adapter's current data.
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Taps an entry of the screen's drop-down list. */
    private static void pick(PopupWindow popup, int position) throws Exception {
        // The popup must already be open, which the preceding click on the drop-down field
        // ensures.
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.main_zhenlv_lv);
        tap(list, position);
        // Waiting for the dismissal and then idling lets the screen apply the choice before the
        // caller reads its fields.
        waitFor(() -> !popup.isShowing());
        idle();
    }

    /** Confirms the screen's "are you sure" box. */
    private static void confirm() {
        // The latest dialog is the one the preceding click opened; the cast assumes the
        // support-library AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The device answers late: its replies wait until the returned latch opens (5 s at most). */
    private static CountDownLatch slowDevice() {
        CountDownLatch latch = new CountDownLatch(1);
        // The task runs on the shadow's own executor, taken from its private static "timer" field,
        // and holds that executor's thread.
        ScheduledExecutorService timer = ReflectionHelpers.getStaticField(ShadowCloudEyeAPI.class, "timer");
        timer.execute(() -> {
            try {
                // The 5-second bound lets the executor go on if a test never opens the latch.
                latch.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The interrupt flag is set again so the executor thread still sees the interrupt.
                Thread.currentThread().interrupt();
            }
        });
        return latch;
    }

    private static List<EngineItemsBean> cached() {
        FaceLibList list = CloudEyeAPP.mFaceLibListMap.get(IPC);
        // A missing entry or a null list yields a new empty list, so size checks work before any
        // fetch; changes to that list are not stored.
        return list == null || list.getLists() == null ? new ArrayList<EngineItemsBean>() : list.getLists();
    }

    /**
     * What Remote config does before it opens the face screens (RemoteFunctionActivity func 6/7): the device's
     * libraries (0x110B) into CloudEyeAPP.mFaceLibListMap. Called while no face screen polls the replies.
     */
    private static void loadLibraries() throws Exception {
        GetFaceLib req = new GetFaceLib();
        GetFaceLib.HeaderBean header = new GetFaceLib.HeaderBean();
        // 0x110B is the command that reads the device's libraries.
        header.setCmd(0x110B);
        req.setHeader(header);
        req.setBody(new GetFaceLib.BodyBean());
        GetFaceLibRes res = new Gson().fromJson(device(new Gson().toJson(req)), GetFaceLibRes.class);
        FaceLibList list = new FaceLibList();
        // The fetch time is stamped as the screens would stamp it after their own fetch.
        list.setCurOptTime(System.currentTimeMillis());
        // Only the EngineItems of the reply body are kept as the cached list.
        list.setLists(res.getBody().getEngineItems());
        CloudEyeAPP.mFaceLibListMap.put(IPC, list);
    }

    /** What FaceCollectActivity sends to enrol a captured face (0x1102, a JPEG in Base64); returns the new FaceId. */
    private static String enrol(String lib, String name, String describe) throws Exception {
        // A new TYPE_INT_RGB image is all black; its width of 16 is what the browse test checks on
        // the shown photo.
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", jpeg);
        AddFace req = new AddFace();
        AddFace.HeaderBean header = new AddFace.HeaderBean();
        header.setCmd(0x1102);
        AddFace.BodyBean body = new AddFace.BodyBean();
        // The library name is passed through the body's TargetType field.
        body.setTargetType(lib);
        body.setName(name);
        body.setDescribe(describe);
        // NO_WRAP keeps the Base64 text free of line breaks inside the JSON string.
        body.setFaceData(android.util.Base64.encodeToString(jpeg.toByteArray(), android.util.Base64.NO_WRAP));
        req.setHeader(header);
        req.setBody(body);
        String reply = device(new Gson().toJson(req));
        // The new face's id is read from the reply's Header, not its Body.
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("Header").get("FaceId").getAsString();
    }

    /** One TranControlv2 request to the IPC; returns the decoded reply payload. */
    private static String device(String json) throws Exception {
        String data = AppUtil.Base64Encode(json);
        TranControlParam param = new TranControlParam();
        // DataSize is the length of the Base64 text, which is what is actually sent.
        param.setDataSize(data.length());
        param.setBinaryData(data);
        // TranControlv2 fills seq[0] with the request's sequence number, which identifies the
        // matching reply.
        int[] seq = new int[1];
        // The test requires a non-zero return from the send before it waits for any reply.
        assertNotEquals(0, CloudEyeAPI.TranControlv2(CloudEyeAPP.getUserId(IPC), new Gson().toJson(param), seq));
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Each poll waits up to 40 for a reply; a null result just polls again until the
            // 5-second deadline passes.
            String out = CloudEyeAPI.GetResponse(40);
            if (out == null) {
                continue;
            }
            JsonObject reply = JsonParser.parseString(out).getAsJsonObject();
            // Replies with another SeqNo are taken off the queue and dropped, which is why no
            // screen may be polling at the same time.
            if (reply.getAsJsonObject("Header").get("SeqNo").getAsInt() == seq[0]) {
                JsonObject p = reply.getAsJsonObject("Param");
                assertFalse(p == null);
                // BinaryData is cut to DataSize characters before decoding, so any extra
                // characters after the payload are ignored.
                return AppUtil.Base64Decode(p.get("BinaryData").getAsString().substring(0, p.get("DataSize").getAsInt()));
            }
        }
        // Reached when no matching reply arrived within 5 seconds.
        throw new AssertionError("no reply");
    }
}
