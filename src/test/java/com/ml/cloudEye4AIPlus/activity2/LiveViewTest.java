package com.ml.cloudEye4AIPlus.activity2;

import static com.ml.cloudEye4AIPlus.TestSupport.IPC;
import static com.ml.cloudEye4AIPlus.TestSupport.NVR;
import static com.ml.cloudEye4AIPlus.TestSupport.online;
import static com.ml.cloudEye4AIPlus.TestSupport.stopHub;
import static com.ml.cloudEye4AIPlus.TestSupport.waitFor;
import static com.ml.cloudEye4AIPlus.activity2.LiveScreen.stream;
import static com.ml.cloudEye4AIPlus.activity2.LiveScreen.streamField;
import static com.ml.cloudEye4AIPlus.activity2.LiveScreen.streamedChannels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlus.views.VideoViewLayout;
import com.p2p.cloudclientsdk.ShadowCloudEyeAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The live main screen (MainActivity2) as the start flow leaves the user on it, in local mode with the devices of
 * stubs/devices.json logged in (IPC: 1 channel, NVR: 4 channels): live video, splits, channel paging, device
 * switch, closing windows; then a device that drops during live view and comes back, and more windows than
 * channels.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

    private final List<LiveScreen> screens = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowCloudEyeAPI.resetDevices();
        LiveScreen.freshProcess();
    }

    @After
    public void tearDown() throws Exception {
        for (LiveScreen s : screens) {
            s.close();
        }
        stopHub();
    }

    private LiveScreen open() throws Exception {
        LiveScreen s = new LiveScreen();
        screens.add(s);
        return s;
    }

    // ------------------------------------------------------------------------------------------------ jobs

    /** C1: the first online device opens in one window; the device streams it and the first frame replaces the spinner. */
    @Test
    public void watchLiveVideo() throws Exception {
        online(IPC);
        LiveScreen s = open();
        VideoViewLayout w = s.playing(IPC);
        assertEquals(1, w.getChannel());
        assertEquals(2, (int) streamField(IPC, 1, "streamType"));
        assertEquals(s.str(R.string.standard_stream), text(s, R.id.fragment_new_streamtype_tv));
        ProgressBar spinner = w.findViewById(R.id.progressbar);
        assertEquals(View.VISIBLE, spinner.getVisibility());

        s.giveSurface(w);
        waitFor(() -> spinner.getVisibility() == View.GONE);
        assertEquals(View.GONE, w.findViewById(R.id.load_image).getVisibility());
    }

    /** C2: the recorder opens 2x2; "split" then 1 leaves one window and one stream, 4 brings all four back. */
    @Test
    public void changeSplit() throws Exception {
        online(NVR);
        LiveScreen s = open();
        s.playing(NVR);
        waitFor(() -> streamedChannels(NVR).equals(Arrays.asList(1, 2, 3, 4)));
        assertEquals(4, visibleWindows(s));

        s.click(R.id.fragment_new_spitscreen);
        s.click(R.id.main_changech_iv1);
        assertEquals(1, CloudEyeAPP.mSplitScreenNum);
        assertEquals(1, visibleWindows(s));
        waitFor(() -> streamedChannels(NVR).equals(Arrays.asList(1)));

        s.click(R.id.fragment_new_spitscreen);
        s.click(R.id.main_changech_iv2);
        assertEquals(4, visibleWindows(s));
        waitFor(() -> streamedChannels(NVR).equals(Arrays.asList(1, 2, 3, 4)));
    }

    /**
     * C3: a double tap enlarges the selected window, a swipe pages it to the next channel, and the channel grid
     * of the operation area plays the channel picked in it.
     */
    @Test
    public void pageAndPickChannels() throws Exception {
        online(NVR);
        LiveScreen s = open();
        s.playing(NVR);
        waitFor(() -> streamedChannels(NVR).size() == 4);

        View touch = s.view(R.id.main_video_operation_fragment_layout);
        doubleTap(s, touch, 10);
        assertTrue(s.activity.getDoubleClickSingleView());
        assertEquals(1, visibleWindows(s));

        swipeLeft(s, touch);
        waitFor(() -> streamedChannels(NVR).equals(Arrays.asList(2)));
        assertEquals(2, s.window().getChannel());

        s.click(R.id.fragment_new_pull);
        GridView grid = s.view(R.id.main_td);
        clickItem(grid, 2);                                 // channel 3
        waitFor(() -> streamedChannels(NVR).equals(Arrays.asList(3)));
        assertEquals(3, s.window().getChannel());
    }

    /**
     * C3: a double tap on window 3 of four enlarges it and its channel goes on streaming with frames arriving (the
     * hidden windows keep theirs, as paging from there closes them); a double tap back shows all four streaming.
     */
    @Test
    public void enlargeWindow() throws Exception {
        online(NVR);
        LiveScreen s = open();
        s.playing(NVR);
        waitFor(() -> streamedChannels(NVR).equals(Arrays.asList(1, 2, 3, 4)));

        View touch = s.view(R.id.main_video_operation_fragment_layout);
        int y = s.activity.getVideoViewLayoutWh()[1] + 10;     // window 3: second row, first column
        touch(touch, MotionEvent.ACTION_DOWN, 10, y);
        touch(touch, MotionEvent.ACTION_UP, 10, y);
        waitFor(() -> s.window().getChannel() == 3);
        doubleTap(s, touch, y);
        assertEquals(1, visibleWindows(s));
        s.giveSurface(s.window());
        waitFor(() -> s.window().findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals(Arrays.asList(1, 2, 3, 4), streamedChannels(NVR));

        doubleTap(s, touch, y);
        assertEquals(4, visibleWindows(s));
        assertEquals(Arrays.asList(1, 2, 3, 4), streamedChannels(NVR));
    }

    /** C4: with both devices online the camera opens first; the device list of the operation area switches to the recorder. */
    @Test
    public void switchDevice() throws Exception {
        online(IPC);
        online(NVR);
        LiveScreen s = open();
        s.playing(IPC);

        s.click(R.id.fragment_new_pull);
        s.click(R.id.main_switchdev4portrait);
        ListView list = s.view(R.id.main_zhenlv_lv);
        assertEquals(2, list.getAdapter().getCount());
        clickItem(list, 1);

        s.playing(NVR);
        assertEquals("ANVR", text(s, R.id.main_name));
        waitFor(() -> streamedChannels(NVR).equals(Arrays.asList(1, 2, 3, 4)));
        waitFor(() -> streamedChannels(IPC).isEmpty());
        assertEquals(4, visibleWindows(s));
    }

    /** C6: "close" with the preference on closes only the selected window; by default it closes them all. */
    @Test
    public void closeVideos() throws Exception {
        online(NVR);
        LiveScreen s = open();
        s.playing(NVR);
        waitFor(() -> streamedChannels(NVR).size() == 4);
        s.click(R.id.fragment_new_pull);

        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "closeall", "1");
        s.click(R.id.main_closeall);
        waitFor(() -> streamedChannels(NVR).equals(Arrays.asList(2, 3, 4)));
        assertEquals(65535, s.window().getChannel());

        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "closeall", "0");
        s.click(R.id.main_closeall);
        waitFor(() -> streamedChannels(NVR).isEmpty());
        for (int id : windowIds()) {
            assertEquals(0, ((VideoViewLayout) s.view(id)).getStreamType());
        }
    }

    // ------------------------------------------------------------------------------------------------ rules

    /**
     * A device that reboots during live view drops its session: the windows go back to loading, the hub logs it
     * in again, and the same channel plays again on the new session.
     */
    @Test
    public void droppedDeviceIsReconnected() throws Exception {
        online(IPC);
        LiveScreen s = open();
        VideoViewLayout w = s.playing(IPC);
        long before = CloudEyeAPP.getUserId(IPC);

        LiveScreen.reboot(IPC);
        waitFor(() -> CloudEyeAPP.getUserId(IPC) == 0);
        assertEquals(View.VISIBLE, w.findViewById(R.id.progressbar).getVisibility());
        assertTrue(streamedChannels(IPC).isEmpty());

        waitFor(() -> CloudEyeAPP.getUserId(IPC) != 0 && stream(IPC, 1) != null);
        assertNotEquals(before, CloudEyeAPP.getUserId(IPC));
        assertEquals(1, s.window().getChannel());
        s.giveSurface(s.window());
        waitFor(() -> s.window().findViewById(R.id.progressbar).getVisibility() == View.GONE);
    }

    /** 16 windows on a 4-channel recorder: all 16 are laid out, only the 4 channels play; paging has nowhere to go. */
    @Test
    public void moreWindowsThanChannels() throws Exception {
        online(NVR);
        LiveScreen s = open();
        s.playing(NVR);
        waitFor(() -> streamedChannels(NVR).size() == 4);

        s.click(R.id.fragment_new_spitscreen);
        s.click(R.id.main_changech_iv4);
        assertEquals(4, CloudEyeAPP.mSplitScreenNum);
        assertEquals(16, visibleWindows(s));
        int playing = 0;
        for (int id : windowIds()) {
            if (((VideoViewLayout) s.view(id)).getStreamType() != 0) {
                playing++;
            }
        }
        assertEquals(4, playing);
        assertEquals(Arrays.asList(1, 2, 3, 4), streamedChannels(NVR));

        s.click(R.id.fragment_new_pull);
        s.click(R.id.main_next);
        assertEquals(s.str(R.string.pages_cannot_be_turned), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(1, 2, 3, 4), streamedChannels(NVR));
    }

    // ------------------------------------------------------------------------------------------------ helpers

    private static String text(LiveScreen s, int id) {
        return ((TextView) s.view(id)).getText().toString();
    }

    private static int[] windowIds() {
        return new int[]{R.id.surfaceview1, R.id.surfaceview2, R.id.surfaceview3, R.id.surfaceview4, R.id.surfaceview5,
                R.id.surfaceview6, R.id.surfaceview7, R.id.surfaceview8, R.id.surfaceview9, R.id.surfaceview10,
                R.id.surfaceview11, R.id.surfaceview12, R.id.surfaceview13, R.id.surfaceview14, R.id.surfaceview15,
                R.id.surfaceview16};
    }

    private static int visibleWindows(LiveScreen s) {
        int n = 0;
        for (int id : windowIds()) {
            if (s.view(id).getVisibility() == View.VISIBLE) {
                n++;
            }
        }
        return n;
    }

    private static void clickItem(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Two taps at the left edge at height y, then the 400 ms the screen waits to tell one tap from two. */
    private static void doubleTap(LiveScreen s, View v, int y) throws Exception {
        long gap = System.currentTimeMillis() + 400;        // a new gesture: the screen counts taps by the wall clock
        waitFor(() -> System.currentTimeMillis() > gap);
        boolean enlarged = s.activity.getDoubleClickSingleView();
        for (int i = 0; i < 2; i++) {
            touch(v, MotionEvent.ACTION_DOWN, 10, y);
            touch(v, MotionEvent.ACTION_UP, 10, y);
        }
        waitFor(() -> s.activity.getDoubleClickSingleView() != enlarged);
    }

    private static void swipeLeft(LiveScreen s, View v) {
        touch(v, MotionEvent.ACTION_DOWN, 300, 10);
        touch(v, MotionEvent.ACTION_MOVE, 150, 10);
        touch(v, MotionEvent.ACTION_UP, 50, 10);
        s.idle();
    }
}
