/*
 * Drives the app under Robolectric from its launcher activity to live video, printing each
 * screen's visible text as it goes. The test method walks the screens in order. Each step goes
 * through next(), which runs the main looper until the current activity starts another, then
 * builds that one with start(). Every controller built is kept in mRunning, so tearDown can
 * destroy those still alive, newest first. On the main screen, surfaces() gives each visible
 * SurfaceView a Surface and records it in mSurfaces. The run then waits until the first live
 * window's decoder has taken ten frames.
 */
package com.ml.cloudEye4AIPlus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.provider.Settings;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.views.VideoViewLayout;
import com.p2p.cloudclientsdk.FFmpegAPI;
import com.p2p.cloudclientsdk.ShadowCloudEyeAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServers;

/**
 * Starts the app: brings up the server stand-ins, launches the activity the manifest names for MAIN/LAUNCHER
 * and walks what a first-time user does (agree to the privacy policy, use the app without an account, add
 * the camera of stubs/devices.json, watch its live video), printing what each screen shows. It plays the
 * host's part only: it starts the activities the app asks for, runs the main looper and gives the video
 * windows a drawing surface, as the phone's window system would.
 *
 * Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Every activity controller built here, in start order. next() pauses and stops an older one,
     * and tearDown walks the list backwards to destroy what is left.
     */
    private final List<ActivityController<? extends Activity>> mRunning = new ArrayList<>();
    /**
     * One Surface per SurfaceView already handled by surfaces(). Its key check keeps the holder
     * callbacks from hearing surfaceCreated twice for the same view, and tearDown releases each
     * value.
     */
    private final Map<SurfaceView, Surface> mSurfaces = new HashMap<>();

    @After
    public void tearDown() {
        for (Surface s : mSurfaces.values()) {
            s.release();
        }
        // Walking backwards destroys the newest activity first, the reverse of the order they were
        // started in.
        for (int i = mRunning.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = mRunning.get(i);
            // Activities that next() already destroyed because they were finishing are skipped, so
            // each controller is destroyed at most once.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        TestSupport.stopHub();
        StubServers.stop();
    }

    @Test
    public void start() throws Exception {
        // sToasts is static and outlives the test instance; zeroing it lets screen() report the
        // first toast of this run.
        sToasts = 0;
        // The phone's setting the main screen reads (screen rotation locked).
        Settings.System.putInt(CloudEyeAPP.getInstance().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // The servers are up before the launcher activity is created, so the app's first requests
        // can reach them.
        StubServers.start();
        ShadowCloudEyeAPI.resetDevices();

        // The launcher: what the manifest declares for MAIN / LAUNCHER.
        Intent launch = CloudEyeAPP.getInstance().getPackageManager()
                .getLaunchIntentForPackage(CloudEyeAPP.getInstance().getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        say("launcher (manifest MAIN/LAUNCHER): " + launch.getComponent().getClassName());
        // start() runs create, start and resume plus 100 ms of looper time, so a dialog shown
        // during start-up is already recorded when getLatestDialog() is read below.
        Activity splash = start(launch);
        screen(splash);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull("no privacy dialog", privacy);
        dialog(privacy);
        say("user taps \"" + text(privacy.findViewById(R.id.dialog_protection_guidelines_sure)) + "\"");
        // Agreeing leads the splash to start another activity, which next() then waits for.
        privacy.findViewById(R.id.dialog_protection_guidelines_sure).performClick();

        Activity login = next(splash);
        screen(login);
        say("user taps \"" + text(login.findViewById(R.id.mail_login_local_rl)) + "\"");
        login.findViewById(R.id.mail_login_local_rl).performClick();

        // The local-login row leads to one of two screens, and the branch below covers both.
        Activity current = next(login);
        screen(current);
        // LoginActivity here is the add-device form shown when the device list is empty; otherwise
        // the app went straight to the main screen and this block is skipped.
        if (current instanceof LoginActivity) {
            say("the device list is empty: user adds the camera " + TestSupport.IPC + " (admin / admin123)");
            type(current, R.id.devuid, TestSupport.IPC);
            type(current, R.id.devname, "Front door");
            type(current, R.id.username, "admin");
            type(current, R.id.password, "admin123");
            ((CompoundButton) current.findViewById(R.id.mail_rgs_checkbox)).setChecked(true);
            screen(current);
            say("user taps \"" + text(current.findViewById(R.id.search_save)) + "\"");
            current.findViewById(R.id.search_save).performClick();
            // Saving starts the next screen, which the assertion below requires to be
            // MainActivity2.
            current = next(current);
        }
        assertTrue("expected the main screen, got " + current, current instanceof MainActivity2);
        final MainActivity2 main = (MainActivity2) current;

        // Each poll scans the view tree again, because video windows can become visible after the
        // screen first shows. framesOfFirstWindow is 0 until a window holds a channel and a
        // decoder, so the wait ends once the first live window has ten frames, or fails after 10
        // s.
        TestSupport.waitFor(() -> {
            surfaces(main.getWindow().getDecorView());
            return framesOfFirstWindow(main) >= 10;
        });
        screen(main);
        devices();
        windows(main);
        say("started: main screen with live video");
    }

    // ---------------------------------------------------------------------------------------------- host

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        // The class comes from the intent's component, so an intent without a component would
        // throw here.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible, as
        // the system would on launch.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        mRunning.add(c);
        idle(100);
        return c.get();
    }

    /** Runs the main looper until the activity asks for another one (10 s at most), then starts it. */
    private Activity next(Activity from) throws Exception {
        final Activity source = from;
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda stores it in the
        // array for use after the wait. waitFor turns the looper between polls.
        TestSupport.waitFor(() -> (started[0] = shadowOf(source).getNextStartedActivity()) != null);
        say("-> " + from.getClass().getSimpleName() + " starts " + started[0].getComponent().getShortClassName());
        Activity to = start(started[0]);
        // The old screen is paused and stopped, as when it is covered. It is destroyed only if it
        // called finish(); otherwise it stays in mRunning for tearDown.
        for (ActivityController<? extends Activity> c : mRunning) {
            if (c.get() == from && !from.isDestroyed()) {
                c.pause().stop();
                if (from.isFinishing()) {
                    c.destroy();
                }
            }
        }
        return to;
    }

    /**
     * The window system's part for video: each SurfaceView on show gets a drawing surface and its holder's
     * callbacks hear surfaceCreated (Robolectric creates none by itself).
     */
    private void surfaces(View v) {
        // Hidden subtrees are skipped; a later poll from the wait loop reaches them once they are
        // visible.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof SurfaceView && !mSurfaces.containsKey(v)) {
            final Surface surface = new Surface(new SurfaceTexture(0));
            final ShadowSurfaceView.FakeSurfaceHolder fake = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
            // The proxy answers getSurface with the new Surface and forwards every other
            // SurfaceHolder call to Robolectric's fake holder, so callbacks see a complete holder.
            SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                    new Class<?>[]{SurfaceHolder.class}, new InvocationHandler() {
                        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                            return m.getName().equals("getSurface") ? surface : m.invoke(fake, args);
                        }
                    });
            mSurfaces.put((SurfaceView) v, surface);
            // The callback list is copied first, so a callback that registers or removes callbacks
            // while it runs does not disturb the loop.
            for (SurfaceHolder.Callback cb : new ArrayList<>(fake.getCallbacks())) {
                cb.surfaceCreated(holder);
                // Width and height are at least 1. A view not yet laid out (0 x 0) is reported as
                // 1 x 1.
                cb.surfaceChanged(holder, PixelFormat.RGBX_8888, Math.max(1, v.getWidth()), Math.max(1, v.getHeight()));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                surfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static void idle(long ms) {
        // idleFor moves the looper's clock forward by that much and runs every task that falls
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    // --------------------------------------------------------------------------------------------- print

    private static int sToasts;

    private static void say(String s) {
        System.out.println(s);
    }

    private static void screen(Activity a) {
        // Only the latest toast is printed. If several were shown since the last call, the counter
        // jumps to the total and the earlier texts are not printed.
        if (ShadowToast.shownToastCount() > sToasts) {
            sToasts = ShadowToast.shownToastCount();
            say("   (toast: " + ShadowToast.getTextOfLatestToast() + ")");
        }
        say("");
        say("== " + a.getClass().getSimpleName() + " ==");
        List<String> lines = new ArrayList<>();
        texts(a.getWindow().getDecorView(), lines);
        for (String line : lines) {
            say("   " + line);
        }
    }

    private static void dialog(Dialog d) {
        say("   [dialog]");
        List<String> lines = new ArrayList<>();
        texts(d.getWindow().getDecorView(), lines);
        for (String line : lines) {
            say("   | " + line);
        }
    }

    /** The visible texts of a view tree, in order, with the state of check boxes and the rows of lists. */
    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString().trim();
            if (v instanceof EditText) {
                // An empty field shows its hint in brackets: a field with hint H and no text
                // prints "[H ]".
                s = "[" + (s.isEmpty() && t.getHint() != null ? t.getHint() : s) + " ]";
            }
            if (v instanceof CompoundButton) {
                s = (((CompoundButton) v).isChecked() ? "(x) " : "( ) ") + s;
            }
            // A check box with no label reduces to "( )" or "(x)" and is dropped, like empty text.
            if (!s.isEmpty() && !s.equals("( )") && !s.equals("(x)")) {
                // Newlines become spaces, so each entry prints as one line.
                out.add(s.replace('\n', ' '));
            }
            return;
        }
        // Rows are printed from the adapter's items by their toString(), and the list's child
        // views are not walked, so rows are not printed twice. A list with no adapter prints
        // nothing.
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                out.add("- " + list.getAdapter().getItem(i));
            }
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }

    private static void devices() {
        say("   device list:");
        for (DeviceRecord r : CloudEyeAPP.getDeviceDB().getDeviceRecords()) {
            // State 2 prints as online and any other value as offline. TestSupport.online waits
            // for the same value.
            say("   - " + r.getDevName() + "  " + r.getUid() + "  " + (r.getDevState() == 2 ? "online" : "offline")
                    + ", " + r.getChanNum() + " channel(s)");
        }
    }

    private static void windows(MainActivity2 main) throws Exception {
        for (VideoViewLayout w : liveWindows(main)) {
            // The play number is printed one-based, so play number 0 shows as window 1. Stream
            // type 1 reads as main and any other value as sub.
            say("   live window " + (w.getPlayNo() + 1) + ": " + main.getCurDevName() + " channel " + w.getChannel()
                    + ", " + (w.getStreamType() == 1 ? "main" : "sub") + " stream, "
                    + (w.isShowLoadAnimationLoadImage() ? "loading" : "playing") + ", frames received " + frames(w));
        }
    }

    private static List<VideoViewLayout> liveWindows(MainActivity2 main) {
        List<VideoViewLayout> list = new ArrayList<>();
        findWindows(main.getWindow().getDecorView(), list);
        return list;
    }

    /** The video windows on show with a channel in them. */
    private static void findWindows(View v, List<VideoViewLayout> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof VideoViewLayout) {
            // A window whose channel is 0xFFFF is left out.
            if (((VideoViewLayout) v).getChannel() != 0xFFFF) {
                out.add((VideoViewLayout) v);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                findWindows(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static int framesOfFirstWindow(MainActivity2 main) throws Exception {
        List<VideoViewLayout> list = liveWindows(main);
        // No live window yet counts as 0 frames, which keeps the wait in start() polling.
        return list.isEmpty() ? 0 : frames(list.get(0));
    }

    /** The frames the window's decoder has taken (the decoder stand-in counts them). */
    private static int frames(VideoViewLayout w) throws Exception {
        FFmpegAPI decoder = w.getFFmpegAPI();
        if (decoder == null) {
            return 0;
        }
        // The count is read through reflection from the private long field mDecodedFrames and
        // narrowed to int.
        Field f = FFmpegAPI.class.getDeclaredField("mDecodedFrames");
        f.setAccessible(true);
        return (int) f.getLong(decoder);
    }

    /** The text of a text view, or of the first child of a button made of a layout. */
    private static String text(View v) {
        // For a layout-made button, the first child must be a TextView, or the cast throws.
        return ((TextView) (v instanceof ViewGroup ? ((ViewGroup) v).getChildAt(0) : v)).getText().toString();
    }
}
