/*
 * Drives the gesture-lock screens in Robolectric and checks that patterns drawn on a
 * GestureLockViewGroup set, confirm, reject or remove a lock. Each screen is built from the intent
 * the previous one started. Patterns are drawn by sending synthetic touch events, and a finished
 * screen's result is passed back by hand through returnResult. setUp clears the lock in memory and
 * in preferences and stamps the lock time, so every test starts unlocked and no unlock screen is
 * due. draw and touch turn points 1..9 into the centres of a 3x3 grid of square cells. For
 * example, 1,2,3,6,9 is the top row and then down the right column.
 */
package com.ml.cloudEye4AIPlus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.SettingLock;
import com.ml.cloudEye4AIPlus.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlus.views.GestureLockViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs K1 (set a gesture lock) and K2 (remove it), from the gesture screen of Local config, with the
 * pattern drawn on the 3x3 grid by touch.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    /**
     * Application singleton whose lock and lock time setUp resets and the tests read back.
     */
    private CloudEyeAPP mApp;

    @Before
    public void setUp() {
        mApp = CloudEyeAPP.getInstance();
        // Clears the lock both in memory and in the stored preference, so a pattern from an
        // earlier test cannot carry over.
        mApp.setSettingLock(null);
        SharedPreferencesUtil.remove(mApp, "Key_GestureSettings");
        // The user comes from Local config a moment ago, so the unlock screen is not due.
        mApp.setLockTime(System.currentTimeMillis());
    }

    @Test
    public void setGestureLock() {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and clickable.
        LocalConfigActivity config = Robolectric.buildActivity(LocalConfigActivity.class).setup().get();
        config.findViewById(R.id.local_config_ly8).performClick();
        // Robolectric records the started intent instead of launching it, so the next screen is
        // built from that intent by hand.
        Intent open = shadowOf(config).getNextStartedActivity();
        assertEquals(GestureLockActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<GestureLockActivity> gesture = Robolectric.buildActivity(GestureLockActivity.class, open).setup();
        Button button = gesture.get().findViewById(R.id.btn_to_set_lock);
        // With no lock set, the button offers to set one.
        assertEquals(gesture.get().getString(R.string.gesture_password_setting), button.getText().toString());

        button.performClick();
        Intent next = shadowOf(gesture.get()).getNextStartedActivity();
        assertEquals(LockOnActivity.class.getName(), next.getComponent().getClassName());

        LockOnActivity lockOn = Robolectric.buildActivity(LockOnActivity.class, next).setup().get();
        GestureLockViewGroup grid = lockOn.findViewById(R.id.gesture_lock_view_group_lock_on);
        // The first drawing of a valid pattern is held, and the prompt asks for it again.
        draw(grid, 1, 2, 3, 6, 9);
        assertEquals(lockOn.getString(R.string.gesture_setting_for_confirm), prompt(lockOn, R.id.tv_prompt_lock_on));
        // The same five points again match the held pattern, so the screen finishes with its
        // result.
        draw(grid, 1, 2, 3, 6, 9);
        assertTrue(lockOn.isFinishing());

        // Results are not delivered on their own in Robolectric. Without this step the gesture
        // screen would keep its old button text.
        returnResult(gesture.get(), next, lockOn);
        assertEquals(gesture.get().getString(R.string.gesture_password_cancel), button.getText().toString());
        // The pattern is stored as the point numbers in drawing order, so 1,2,3,6,9 becomes
        // "12369".
        assertEquals("12369", GestureLockActivity.getGestureSettings().getGesture());
        assertEquals("12369", mApp.getSettingLock().getGesture());
    }

    @Test
    public void removeGestureLock() {
        // An existing lock: the left column, then the bottom row. The second argument is passed as
        // it stands.
        mApp.setSettingLock(new SettingLock("14789", "1"));
        ActivityController<GestureLockActivity> gesture = Robolectric.buildActivity(GestureLockActivity.class).setup();
        Button button = gesture.get().findViewById(R.id.btn_to_set_lock);
        assertEquals(gesture.get().getString(R.string.gesture_password_cancel), button.getText().toString());

        // Because a lock exists, the same button now opens LockOffActivity, which asks for the
        // current pattern.
        button.performClick();
        Intent next = shadowOf(gesture.get()).getNextStartedActivity();
        assertEquals(LockOffActivity.class.getName(), next.getComponent().getClassName());

        LockOffActivity lockOff = Robolectric.buildActivity(LockOffActivity.class, next).setup().get();
        // 1,4,7,8,9 gives "14789", which matches the lock, so the screen finishes.
        draw(lockOff.findViewById(R.id.gesture_lock_view_group_lock_off), 1, 4, 7, 8, 9);
        assertTrue(lockOff.isFinishing());

        returnResult(gesture.get(), next, lockOff);
        assertEquals(gesture.get().getString(R.string.gesture_password_setting), button.getText().toString());
        // A removed lock reads back as an empty gesture string, not null.
        assertEquals("", GestureLockActivity.getGestureSettings().getGesture());
        // No lock any more: a screen resumed long after leaving the app does not ask for a pattern.
        mApp.setLockTime(0);
        GestureLockActivity later = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
        // Null means no unlock screen was started even though the last leave time is long past.
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void newPatternNeedsFourPointsAndTheSameConfirmation() {
        // Built without an intent, the screen still accepts a new pattern on its own.
        LockOnActivity lockOn = Robolectric.buildActivity(LockOnActivity.class).setup().get();
        GestureLockViewGroup grid = lockOn.findViewById(R.id.gesture_lock_view_group_lock_on);

        // Three points are fewer than the four a pattern needs, so it is refused with a prompt.
        draw(grid, 1, 5, 9);
        assertEquals(lockOn.getString(R.string.gesture_setting_for_four_point), prompt(lockOn, R.id.tv_prompt_lock_on));

        draw(grid, 7, 5, 3, 6);
        assertEquals(lockOn.getString(R.string.gesture_setting_for_confirm), prompt(lockOn, R.id.tv_prompt_lock_on));
        // This pattern differs from 7,5,3,6 only in its last point, and that is enough to refuse
        // it.
        draw(grid, 7, 5, 3, 2);
        assertEquals(lockOn.getString(R.string.gesture_setting_no_same), prompt(lockOn, R.id.tv_prompt_lock_on));
        assertFalse(lockOn.isFinishing());
        assertNull(mApp.getSettingLock());

        // Dragging from 1 straight to 3 crosses 2, which is joined too.
        draw(grid, 7, 5, 1, 3);
        // Joined as 7,5,1,2,3 it still differs from 7,5,3,6, so nothing is saved.
        assertNull(mApp.getSettingLock());
        // The first pattern survives the failed confirmations, so drawing 7,5,3,6 again completes
        // it.
        draw(grid, 7, 5, 3, 6);
        assertTrue(lockOn.isFinishing());
        assertEquals("7536", mApp.getSettingLock().getGesture());
    }

    @Test
    public void wrongPatternKeepsTheLockAndFiveInARowWarn() {
        mApp.setSettingLock(new SettingLock("14789", "1"));
        LockOffActivity lockOff = Robolectric.buildActivity(LockOffActivity.class).setup().get();
        GestureLockViewGroup grid = lockOff.findViewById(R.id.gesture_lock_view_group_lock_off);

        // Four tries with 1,4,7,8, which is the lock without its last point, all fail.
        for (int i = 0; i < 4; i++) {
            draw(grid, 1, 4, 7, 8);
        }
        assertEquals(lockOff.getString(R.string.gesture_wrong), prompt(lockOff, R.id.tv_prompt_lock_off));
        // After four misses only the prompt changes, and no toast has been shown.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The fifth miss is counted even though it has only three points, and it brings the
        // warning toast.
        draw(grid, 3, 2, 1);
        assertEquals(lockOff.getString(R.string.gesture_wrong_more_time), ShadowToast.getTextOfLatestToast());
        assertFalse(lockOff.isFinishing());
        // The lock survives all the failed tries unchanged.
        assertEquals("14789", mApp.getSettingLock().getGesture());
    }

    /** Hands the finished screen's result back to the gesture screen that started it with that intent. */
    private static void returnResult(Activity starter, Intent request, Activity finished) {
        // receiveResult calls the starter's onActivityResult with the result code and data the
        // finished screen set.
        shadowOf(starter).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static String prompt(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Touches down on the first point (1..9, row by row), moves over the others and lifts on the last. */
    private static void draw(GestureLockViewGroup grid, int... points) {
        // Point positions are derived from the view size, so a grid of zero size would put every
        // point at one spot. The test fails early instead.
        assertTrue("grid not laid out", grid.getWidth() > 0 && grid.getHeight() > 0);
        // All events of one stroke share a single down time, as one gesture.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point gets DOWN and the rest get MOVE, so the grid sees one continuous
            // stroke.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(grid, down, action, points[i]);
        }
        // UP at the last point's spot ends the stroke. A one-point pattern gets DOWN then UP.
        touch(grid, down, MotionEvent.ACTION_UP, points[points.length - 1]);
    }

    private static void touch(GestureLockViewGroup grid, long down, int action, int point) {
        int availableWidth = grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
        int availableHeight = grid.getHeight() - grid.getPaddingTop() - grid.getPaddingBottom();
        // The cells are square, sized by the shorter side of the padded area, and the grid is
        // centred along the longer side.
        float cell = Math.min(availableWidth, availableHeight) / 3f;
        float left = grid.getPaddingLeft() + (availableWidth - cell * 3) / 2;
        float top = grid.getPaddingTop() + (availableHeight - cell * 3) / 2;
        // Example: a 900x1000 view with no padding gives cell 300, left 0 and top 50. Point 6 is
        // column 2, row 1, so x=750 and y=500.
        float x = left + cell * ((point - 1) % 3) + cell / 2;
        float y = top + cell * ((point - 1) / 3) + cell / 2;
        // A meta state of 0 means no modifier keys. The event is recycled after dispatch, so it is
        // not kept.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }
}
