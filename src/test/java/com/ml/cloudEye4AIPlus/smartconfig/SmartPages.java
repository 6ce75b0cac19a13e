package com.ml.cloudEye4AIPlus.smartconfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.TestSupport;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.smartConfig2.BinaryDataParam;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.p2p.cloudclientsdk.ShadowCloudEyeAPI;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Test support for the smart screens. Reads a smart page from the device the way RemoteFunctionActivity
 * does before it opens a smart screen (getSmartAttribute for IPC "/..." pages, getSmartNVRAttribute for
 * NVR "frm..." pages), so each screen starts with the text its caller passes; page reads are made while
 * no screen polls replies. Also starts and leaves screens and taps rows of their list popups.
 * The smart screen tests extend it: their device is logged in (handle) before each test and the screens
 * are closed after it.
 */
public abstract class SmartPages extends TestSupport {

    private final String device;
    protected long handle;

    protected SmartPages(String device) {
        this.device = device;
    }

    @Before
    public void logIn() throws Exception {
        ShadowCloudEyeAPI.resetDevices();
        CloudEyeAPP.mLoginModel = 2;
        handle = online(device);
    }

    @After
    public void closeScreens() {
        closeAll();
        stopHub();
    }

    /** The BinaryData of the reply to a body-less read of an IPC page, or null when the device refuses it. */
    public static String ipc(long handle, String url) {
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(1);
        param.setUrlSize(url.length());
        param.setUrlData(url);
        param.setBinarySize(0);
        return send(handle, new Gson().toJson(param));
    }

    /** The BinaryData of the reply to an NVR page read ({"Ch":ch,"Type":0}), or null when refused. */
    public static String nvr(long handle, String page, int ch) {
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(0);
        param.setUrlSize(page.length());
        param.setUrlData(page);
        BinaryDataParam body = new BinaryDataParam();
        body.setCh(ch);
        body.setType(0);
        String data = new Gson().toJson(body);
        param.setBinaryData(data);
        param.setBinarySize(data.length());
        return send(handle, new Gson().toJson(param));
    }

    static final List<ActivityController<?>> open = new ArrayList<>();

    /** Starts a screen as the user reaches it; closeAll() ends it after the test (its reply threads stop). */
    public static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        open.add(c);
        return c;
    }

    /** Leaves the screen (pause stops its reply threads), so the next page read gets its reply. */
    public static void close(ActivityController<?> c) {
        if (open.remove(c)) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    public static void closeAll() {
        for (ActivityController<?> c : new ArrayList<>(open)) {
            close(c);
        }
    }

    /** What RemoteFunctionActivity gives a smart screen: the device, its channel count and the page it read (if any). */
    protected static Intent extras(String uid, int channels, String key, String page) {
        Intent intent = new Intent();
        intent.putExtra("Uid", uid);
        intent.putExtra("channel", channels);
        if (key != null) {
            intent.putExtra(key, page);
        }
        return intent;
    }

    /** Opens the screen the given one started; the caller goes to the background as on a phone. */
    protected static <T extends Activity> ActivityController<T> follow(ActivityController<?> from, Class<T> screen) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from.get()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        from.pause().stop();
        return start(screen, next[0]);
    }

    /** A tap at (x, y) on the view. */
    protected static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the row showing this text in the list popup the screen has open (PopupUtils). */
    public static void pick(String text) {
        pickIn(PopupUtils.mCommonListWindow, text);
    }

    /** The same for the channel list (PopupUtils.mCommonListWindow2). */
    public static void pickChannel(String text) {
        pickIn(PopupUtils.mCommonListWindow2, text);
    }

    static void pickIn(android.widget.PopupWindow window, String text) {
        pickIn((ListView) window.getContentView().findViewById(R.id.pup_comlist_lv), text);
    }

    /** Taps the row showing this text in the list dialog the screen has open (Popup4PortraitUtil). */
    public static void pickInDialog(String text) {
        pickIn((ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.main_zhenlv_lv), text);
    }

    /** Taps the row showing this text in the list of the popup window opened last. */
    public static void pickInPopup(int listId, String text) {
        pickIn(popupList(listId), text);
    }

    /** The list of this id in the popup window opened last. */
    public static ListView popupList(int listId) {
        android.view.WindowManager wm = (android.view.WindowManager) CloudEyeAPP.getInstance()
                .getSystemService(android.content.Context.WINDOW_SERVICE);
        List<android.view.View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
        ListView list = null;
        for (int k = views.size() - 1; k >= 0 && list == null; k--) {
            list = (ListView) views.get(k).findViewById(listId);
        }
        return list;
    }

    static void pickIn(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The Data of an NVR page reply ({"Result":0,"Data":{...}}). */
    public static JsonObject data(String page) {
        return json(page).getAsJsonObject("Data");
    }

    /** Channel0 of a "/SmartServer/Attribute/<name>" page. */
    public static JsonObject channel0(String page, String name) {
        return json(page).getAsJsonObject(name).getAsJsonObject("Device0").getAsJsonObject("Channel0");
    }

    public static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    static String send(long handle, String request) {
        int[] seq = new int[1];
        if (CloudEyeAPI.TranControlv4(handle, request, seq) == 0) {
            return null;
        }
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            String r = CloudEyeAPI.GetResponse(100);
            if (r == null) {
                continue;
            }
            JsonObject reply = json(r);
            if (reply.getAsJsonObject("Header").get("SeqNo").getAsInt() != seq[0]) {
                continue;
            }
            if (reply.getAsJsonObject("Header").get("Result").getAsInt() != 0 || !reply.has("Param")) {
                return null;
            }
            JsonObject p = reply.getAsJsonObject("Param");
            return p.get("BinaryData").getAsString().substring(0, p.get("DataSize").getAsInt());
        }
        throw new AssertionError("no reply to " + request);
    }
}
