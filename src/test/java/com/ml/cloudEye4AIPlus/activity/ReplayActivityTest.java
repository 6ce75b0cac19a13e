/*
 * Robolectric tests for ReplayActivity. Each test marks the device online (or leaves it offline),
 * then opens the screen through open() with either a stream type or a start time. It then polls
 * the screen's time label, date label and segment list while the device threads and the main
 * looper run. The controller field is shared between open() and tearDown(), which ends the
 * activity's lifecycle and stops the hub after every test.
 */
package com.ml.cloudEye4AIPlus.activity;

import static com.ml.cloudEye4AIPlus.TestSupport.IPC;
import static com.ml.cloudEye4AIPlus.TestSupport.online;
import static com.ml.cloudEye4AIPlus.TestSupport.stopHub;
import static com.ml.cloudEye4AIPlus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.scaletimebar.RecordDataExistTimeSegment;
import com.p2p.cloudclientsdk.ShadowCloudEyeAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/**
 * Job D1, playing back a device's recordings (ReplayActivity with the extras its callers send), and the rules it
 * rests on: an alarm's start time, a day the device keeps no recordings of, a device that is offline.
 * The device stand-in records by its record schedule (all day, every day) and keeps 7 days (today and 6 before).
 */
@RunWith(RobolectricTestRunner.class)
public class ReplayActivityTest {

    /**
     * Milliseconds in a day; dividing a timestamp by it and multiplying back drops the remainder,
     * so for example 1.5 days in milliseconds becomes exactly one DAY, the start of that UTC day.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Set only by open(), so it stays null in tearDown when a test failed before opening the
     * screen.
     */
    private ActivityController<ReplayActivity> controller;

    @Before
    public void setUp() {
        // Clears every device so a test sees an online device only after it calls online(IPC)
        // itself.
        ShadowCloudEyeAPI.resetDevices();
        // Must be set before open() builds the activity, which reads app state during create().
        CloudEyeAPP.mLoginModel = 2;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Steps the activity down in Android's order after whatever state resume() and
            // visible() left it in.
            controller.pause().stop().destroy();
        }
        // Stopped after destroy so the activity is gone before the hub it talks to.
        stopHub();
    }

    private ReplayActivity open(String startTime) {
        Intent intent = new Intent();
        intent.putExtra("DevUid", IPC);
        intent.putExtra("ChanNo", 1);
        // A null start time stands for entry from the live view; otherwise the string is
        // "yyyy-MM-dd HH:mm:ss" as the tests build it.
        if (startTime == null) {
            intent.putExtra("StreamType", 1);       // from the live view (MainActivity2)
        } else {
            intent.putExtra("StartTime", startTime); // from an alarm or a face capture
        }
        // Only create() runs here, so the video view exists and can get its surface before start
        // and resume.
        controller = Robolectric.buildActivity(ReplayActivity.class, intent).create();
        // the window hands the video view its surface (Robolectric's surface holders have none)
        final Surface surface = new Surface(new SurfaceTexture(false));
        // The proxy answers getSurface with the surface and every other call with null, which
        // would throw for any method with a primitive return type.
        controller.get().mVideoView.surfaceCreated((SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> "getSurface".equals(method.getName()) ? surface : null));
        return controller.start().postCreate(null).resume().visible().get();
    }

    private static String text(ReplayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the main looper and the device's threads for a while. */
    private static void pass(long ms) throws Exception {
        // A real sleep lets the device's background threads progress.
        Thread.sleep(ms);
        // The paused main looper then has its clock moved by the same span, so timer tasks posted
        // to it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    @Test
    public void playsTodaysRecordingsPausesGoesWhereTheBarIsDraggedAndFaster() throws Exception {
        online(IPC);
        final ReplayActivity screen = open(null);
        // Today's midnight in UTC.
        long today = System.currentTimeMillis() / DAY * DAY;
        assertEquals(day(today), text(screen, R.id.replay_date));

        // the day's recordings on the bar, an hour a file, up to now; the first one plays
        waitFor(() -> !screen.mSegments.isEmpty());
        RecordDataExistTimeSegment first = screen.mSegments.get(0);
        // The first segment starts exactly at midnight and, being one hourly file, ends within the
        // hour.
        assertEquals(today, first.getStartTimeInMillisecond());
        assertTrue(first.getEndTimeInMillisecond() <= today + 3600 * 1000);
        assertTrue(screen.mSegments.get(screen.mSegments.size() - 1).getEndTimeInMillisecond() <= System.currentTimeMillis());
        // The zero-padded HH:mm:ss format makes string order match time order, so this waits until
        // at least a second has played.
        waitFor(() -> text(screen, R.id.replay_time).compareTo("00:00:01") >= 0);

        screen.findViewById(R.id.replay_pause).performClick();
        pass(300);
        String paused = text(screen, R.id.replay_time);
        pass(800);
        // After 800 ms more, the paused time label must be unchanged.
        assertEquals(paused, text(screen, R.id.replay_time));

        // drag the bar (a day across its width) a quarter to the left: 06:00, where playing resumes
        View bar = screen.findViewById(R.id.replay_bar);
        // The touch starts at three quarters of the width and ends at the middle.
        float y = bar.getHeight() / 2f, x = bar.getWidth() * 0.75f;
        // Event times of 0, 10 and 20 ms make one gesture, down then move then up.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - bar.getWidth() / 4f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x - bar.getWidth() / 4f, y, 0));
        waitFor(() -> text(screen, R.id.replay_time).compareTo("06:00:01") >= 0);
        // Playback resumed at 06:00, not some seconds later.
        assertTrue(text(screen, R.id.replay_time).startsWith("06:00:0"));

        // 4x: twenty seconds of recording in a few (10 s would time out at 1x)
        screen.findViewById(R.id.replay_speed).performClick();
        // Two clicks step the speed up to 4x.
        screen.findViewById(R.id.replay_speed).performClick();
        assertEquals(screen.getString(R.string.replay_speed, 4), text(screen, R.id.replay_speed));
        waitFor(() -> text(screen, R.id.replay_time).compareTo("06:00:20") >= 0);
    }

    @Test
    public void anAlarmsStartTimePlaysFromThatMomentOfItsDay() throws Exception {
        online(IPC);
        // Midnight of the day before today.
        long yesterday = System.currentTimeMillis() / DAY * DAY - DAY;
        final ReplayActivity screen = open(day(yesterday) + " 12:00:00");
        assertEquals(day(yesterday), text(screen, R.id.replay_date));
        waitFor(() -> text(screen, R.id.replay_time).compareTo("12:00:01") >= 0);
        assertTrue(text(screen, R.id.replay_time).startsWith("12:00:0"));
        assertEquals(yesterday, screen.mSegments.get(0).getStartTimeInMillisecond());
        // Yesterday is over, so its segments cover the whole day, from midnight to the next
        // midnight.
        assertEquals(yesterday + DAY, screen.mSegments.get(screen.mSegments.size() - 1).getEndTimeInMillisecond());
    }

    @Test
    public void aDayNoLongerKeptHasNoRecordingsAndTheNextDayPlays() throws Exception {
        online(IPC);
        // Seven days back lies just outside the seven kept days.
        long weekAgo = System.currentTimeMillis() / DAY * DAY - 7 * DAY;
        final ReplayActivity screen = open(day(weekAgo) + " 12:00:00");
        waitFor(() -> screen.getString(R.string.replay_no_record).equals(text(screen, R.id.replay_status)));
        assertTrue(screen.mSegments.isEmpty());

        // The next day is six days back, which is still kept.
        screen.findViewById(R.id.replay_next_day).performClick();
        assertEquals(day(weekAgo + DAY), text(screen, R.id.replay_date));
        waitFor(() -> !screen.mSegments.isEmpty() && text(screen, R.id.replay_time).compareTo("00:00:01") >= 0);
        // The segments now start at that day's midnight.
        assertEquals(weekAgo + DAY, screen.mSegments.get(0).getStartTimeInMillisecond());
    }

    @Test
    public void anOfflineDeviceIsReportedAndNothingIsSearched() throws Exception {
        // online() is never called here, so the device stays offline.
        ReplayActivity screen = open(null);
        assertEquals(screen.getString(R.string.dev_offline_try_again_later), ShadowToast.getTextOfLatestToast());
        // Gives any search time to fill segments before checking they stay empty.
        pass(300);
        assertTrue(screen.mSegments.isEmpty());
        assertEquals(screen.getString(R.string.dev_offline_try_again_later), text(screen, R.id.replay_status));
    }
}
