package com.ml.cloudEye4AIPlus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.ml.cloudEye4AIPlus.TestSupport;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.p2p.cloudclientsdk.ShadowCloudEyeAPI;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shared by the tests that go from screen to screen as the user does (device information, remote configuration,
 * face libraries):
 * the screens open, the top one last; each test starts in local mode with no device saved and closes its screens.
 */
abstract class Screens extends TestSupport {

    final List<ActivityController<?>> screens = new ArrayList<>();
    private final Set<ActivityController<?>> stopped = new HashSet<>();

    @Before
    public void noDevices() {
        ShadowCloudEyeAPI.resetDevices();
        CloudEyeAPP.mLoginModel = 2;
        CloudEyeAPP.getDeviceDB().delDeviceRecord(IPC);
        CloudEyeAPP.getDeviceDB().delDeviceRecord(NVR);
    }

    @After
    public void closeScreens() {
        closeAll();
        stopHub();
    }

    /** Waits for the screen to start the next one, pauses it (its reply threads stop, as on a phone) and opens that. */
    <T extends Activity> T follow(Activity from, Class<T> next) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return follow(intent);
    }

    /** Opens the screen another one started; the top one pauses (its reply threads stop), as on a phone. */
    <T extends Activity> T follow(Intent intent) {
        ActivityController<?> top = screens.get(screens.size() - 1);
        top.pause().stop();
        stopped.add(top);
        return open(intent);
    }

    /** The top screen has finished: it goes and the one below resumes. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T back() {
        ActivityController<?> top = screens.remove(screens.size() - 1);
        assertTrue(top.get().isFinishing());
        top.pause().stop().destroy();
        ActivityController<?> below = screens.get(screens.size() - 1);
        below.restart().resume();
        stopped.remove(below);
        return (T) below.get();
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Intent intent) {
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
            screens.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Closes every screen (their reply threads stop). */
    void closeAll() {
        for (int k = screens.size() - 1; k >= 0; k--) {
            ActivityController<?> c = screens.get(k);
            if (!stopped.contains(c)) {
                c.pause().stop();
            }
            c.destroy();
        }
        screens.clear();
        stopped.clear();
        idle();
    }

    static void tap(ListView list, int position) {
        Adapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
