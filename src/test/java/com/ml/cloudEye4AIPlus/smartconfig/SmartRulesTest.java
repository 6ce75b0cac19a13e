/*
 * Checks rules of the single-camera editors: zone points stay inside the picture, a zone keeps at
 * most 21 points, and schedule segments are checked before sending. The counting-line tests set up
 * CounterWireActivity with the camera's page, stop it, and open ZonesettingActivity over it. After
 * a save they read CounterWireActivity.mWireId0Bean, a static field. The schedule tests open
 * TheirtimeActivity with the trigger page read via SmartPages.ipc, then check the toasts and the
 * page read again from the camera.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The rules the single-camera smart screens rest on: zones kept within the picture, schedule segments. */
@RunWith(RobolectricTestRunner.class)
public class SmartRulesTest extends SmartPages {

    public SmartRulesTest() {
        // IPC is the device that SmartPages logs in as handle before each test.
        super(IPC);
    }

    static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The down time and event time are both set to the present time, so each event stands
        // alone.
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    ActivityController<ZonesettingActivity> countingLineEditor() {
        Intent intent = new Intent();
        intent.putExtra("Uid", IPC);
        intent.putExtra("CounterWire", SmartPages.ipc(handle, "/SmartServer/Attribute/CounterWire"));
        ActivityController<CounterWireActivity> wire = SmartPages.start(CounterWireActivity.class, intent);
        // The wire screen is set up and then stopped underneath, as when the user opens the editor
        // from it.
        wire.pause().stop();
        Intent zone = new Intent();
        // FROM_SOME is 2 both here and for the schedule screens below.
        zone.putExtra(SmartConfigActivity.FROM_SOME, 2);
        zone.putExtra("Uid", IPC);
        return SmartPages.start(ZonesettingActivity.class, zone);
    }

    /** Starts a drawing and taps the two ends of a line: x as a share of the width, y in pixels of the 900 high frame. */
    static View drawLine(ZonesettingActivity z, float x0, float y0, float x1, float y1) {
        z.findViewById(R.id.zonesetting_ly2).performClick();
        View canvas = z.findViewById(R.id.mydraw_view);
        int width = ScreenUtil.getSrceenWidth(z);
        // Taps land at the given share of the screen width; for example, 0.25 on a 1080 wide
        // screen puts the first end at x 270.
        canvas.dispatchTouchEvent(event(MotionEvent.ACTION_UP, width * x0, y0));
        canvas.dispatchTouchEvent(event(MotionEvent.ACTION_UP, width * x1, y1));
        return canvas;
    }

    @Test
    public void theCountingPointDraggedPastTheEdgeStopsAtThePictureBorder() throws Exception {
        ZonesettingActivity z = countingLineEditor().get();
        View canvas = drawLine(z, 0.25f, 450, 0.75f, 450);
        int width = ScreenUtil.getSrceenWidth(z);
        View r = z.findViewById(R.id.mydraw_btr);

        // The handle is pressed, then dragged 5000 pixels past the bottom right corner; it has to
        // stop with its far edges on the canvas's right and bottom borders.
        r.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        r.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100 + 5000, 100 + 5000));
        assertEquals(width, r.getX() + r.getWidth(), 1);
        assertEquals(canvas.getMeasuredHeight(), r.getY() + r.getHeight(), 1);
        // A drag 20000 pixels back up and left has to stop with the handle's top left corner at 0,
        // 0.
        r.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100 - 20000, 100 - 20000));
        assertEquals(0, r.getX(), 0);
        assertEquals(0, r.getY(), 0);
    }

    @Test
    public void aZoneTakesAtMost21PointsAndTheyLieInThePicture() throws Exception {
        ActivityController<ZonesettingActivity> c = countingLineEditor();
        ZonesettingActivity z = c.get();
        z.findViewById(R.id.zonesetting_ly2).performClick();
        View canvas = z.findViewById(R.id.mydraw_view);
        int width = ScreenUtil.getSrceenWidth(z);
        for (int i = 0; i < 30; i++) {
            // Tap i lands at (i+1)/32 of the width and 30(i+1) pixels down, so the 30 taps run
            // diagonally from 1/32 and 30 down to 30/32 and 900 down.
            canvas.dispatchTouchEvent(event(MotionEvent.ACTION_UP, width * (i + 1) / 32f, 30 * (i + 1)));
        }
        z.findViewById(R.id.zonesetting_save).performClick();
        // Although 30 points were tapped, the saved zone has to hold exactly 21.
        assertEquals(21, CounterWireActivity.mWireId0Bean.getVertexCnt());
        for (TargetcountParam.VerTexBean p : CounterWireActivity.mWireId0Bean.getVerTexList().values()) {
            // Each kept point is stored as a fraction of the picture, and each has to lie strictly
            // between 0 and 1 on both axes.
            assertTrue(p.getX() > 0 && p.getX() < 1 && p.getY() > 0 && p.getY() < 1);
        }
    }

    @Test
    public void aLineClearedAfterSwitchingTypesStaysClearedWhenSaved() throws Exception {
        ZonesettingActivity z = countingLineEditor().get();
        drawLine(z, 0.25f, 450, 0.75f, 450);
        z.findViewById(R.id.zonesetting_ly1).performClick();
        // The type list offers "1"; picking it switches the drawing type after a line was drawn.
        SmartPages.pick("1");
        z.findViewById(R.id.zonesetting_ly3).performClick();
        z.findViewById(R.id.zonesetting_save).performClick();
        // After the type change and the ly3 tap, the saved wire must have no vertices left.
        assertEquals(0, CounterWireActivity.mWireId0Bean.getVertexCnt());
    }

    @Test
    public void aStraightDownCountingLineGetsAAndBOnEitherSide() throws Exception {
        ZonesettingActivity z = countingLineEditor().get();
        // The line runs straight down the middle, from 400 to 500 pixels.
        drawLine(z, 0.5f, 400, 0.5f, 500);
        float a = z.findViewById(R.id.mydraw_bta).getX();
        float b = z.findViewById(R.id.mydraw_btb).getX();
        // The A and B marks have to sit 100 pixels apart across the line.
        assertEquals(100, Math.abs(a - b), 1);
    }

    @Test
    public void aScheduleSaveTriedWhileTheCameraIsOfflineDoesNotBlockTheNextSave() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("Uid", IPC);
        intent.putExtra("Time_CounterWire", SmartPages.ipc(handle, "/alarm/triggercfg/counterwire"));
        intent.putExtra(SmartConfigActivity.FROM_SOME, 2);
        TheirtimeActivity t = SmartPages.start(TheirtimeActivity.class, intent).get();
        DeviceLoginInfo camera = CloudEyeAPP.mLoginMap.get(IPC);
        // The camera's login entry is changed in place to an error state.
        camera.setErrorCode(29);
        camera.setState(3);    // refused by the camera: offline, and not logged in again by itself
        t.findViewById(R.id.theirtime_save).performClick();
        // The refused save shows the offline toast at once.
        assertEquals(t.getString(R.string.dev_offline_try_again_later), ShadowToast.getTextOfLatestToast());
        // Once the state is set back to 2, the next save has to go through, not stay blocked by
        // the first one.
        camera.setState(2);
        t.findViewById(R.id.theirtime_save).performClick();
        waitForToast(R.string.smart_string_opt_succeed);
    }

    @Test
    public void aScheduleSegmentEndingBeforeItStartsIsRefusedAndNothingIsSent() throws Exception {
        String before = SmartPages.ipc(handle, "/alarm/triggercfg/counterwire");
        Intent intent = new Intent();
        intent.putExtra("Uid", IPC);
        intent.putExtra("Time_CounterWire", before);
        intent.putExtra(SmartConfigActivity.FROM_SOME, 2);
        ActivityController<TheirtimeActivity> c = SmartPages.start(TheirtimeActivity.class, intent);
        TheirtimeActivity t = c.get();
        t.findViewById(R.id.theirtime_0ly1).performClick();
        // The start is set to 23 and the end below to 8, so the segment ends before it begins.
        SmartPages.pick("23");
        t.findViewById(R.id.theirtime_0ly3).performClick();
        SmartPages.pick("8");
        t.findViewById(R.id.theirtime_save).performClick();
        assertEquals(t.getString(R.string.time_segment_describe_v1) + t.getString(R.string.smart_string_starttime_stoptime),
                ShadowToast.getTextOfLatestToast());
        // Robolectric's main looper is run 300 ms ahead, so any delayed send would run before the
        // page is read again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        SmartPages.close(c);
        // The page read back has to equal the one read before the screen opened; this shows
        // nothing was written.
        assertEquals(before, SmartPages.ipc(handle, "/alarm/triggercfg/counterwire"));
    }
}
