/*
 * Checks that choices on the Local config screen change the shared CloudEyeAPP state and the
 * stored preferences, and that a newly built screen shows them again. setUp installs a known
 * LocalConfigParam in the static CloudEyeAPP.mLocalConfigParam, clears the static decode and
 * show-time flags and removes their preference keys. tearDown restores the defaults, because those
 * statics outlive a single test. pick taps a row, chooses a position in the popup list and idles
 * the main looper, so the work the click queued runs before the popup is checked.
 */
package com.ml.cloudEye4AIPlus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.LocalConfigParam;
import com.ml.cloudEye4AIPlus.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job L1: the app-local preferences of the Local config screen, picked in its popups and switches.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalConfigTest {

    @Before
    public void setUp() {
        CloudEyeAPP app = CloudEyeAPP.getInstance();
        app.setSettingLock(null);
        // Known starting values: replay 10, notice mode 2, disk 100, segment 5, loop 1 and rotate
        // 2.
        LocalConfigParam param = new LocalConfigParam();
        param.setReplay4Sec(10);
        param.setNoticeModel(2);
        param.setDiskReservation(100);
        param.setRecordSegment(5);
        param.setVideoLoop(1);
        param.setScreenRotate(2);
        // The screen reads these statics, so they are set directly instead of through preferences.
        CloudEyeAPP.mLocalConfigParam = param;
        CloudEyeAPP.mFfmpegDecodeFlag = false;
        CloudEyeAPP.mShowTimeFlag = false;
        // Removing the keys makes each switch start from its unset default.
        SharedPreferencesUtil.remove(app, "Ffmpeg_flag_open");
        SharedPreferencesUtil.remove(app, "showtime");
        SharedPreferencesUtil.remove(app, "closeall");
    }

    @After
    public void tearDown() {
        // Back to the app's start values for the tests that run after these in the same sandbox.
        CloudEyeAPP.mLocalConfigParam = new LocalConfigParam();
        CloudEyeAPP.mFfmpegDecodeFlag = false;
        CloudEyeAPP.mShowTimeFlag = false;
    }

    @Test
    public void localPreferencesAreAppliedAndKept() {
        LocalConfigActivity screen = Robolectric.buildActivity(LocalConfigActivity.class).setup().get();
        // The rows show the values installed by setUp.
        assertEquals("10", text(screen, R.id.local_config_tv1));
        assertEquals("100", text(screen, R.id.local_config_tv3));

        // Position 2 of the replay list gives 30, position 3 of the disk list 500, and position 3
        // of the segment list 30.
        pick(screen, R.id.local_config_ly1, 2);
        pick(screen, R.id.local_config_ly3, 3);
        pick(screen, R.id.local_config_ly5, 3);
        // One tap flips each switch. sw2 turns screen rotate from 2 to 1.
        screen.findViewById(R.id.local_config_openff).performClick();
        screen.findViewById(R.id.local_config_showtime).performClick();
        screen.findViewById(R.id.local_config_sw2).performClick();

        assertEquals("30", text(screen, R.id.local_config_tv1));
        assertEquals(30, CloudEyeAPP.mLocalConfigParam.getReplay4Sec());
        assertEquals(500, CloudEyeAPP.mLocalConfigParam.getDiskReservation());
        assertEquals(30, CloudEyeAPP.mLocalConfigParam.getRecordSegment());
        assertEquals(1, CloudEyeAPP.mLocalConfigParam.getScreenRotate());
        assertTrue(CloudEyeAPP.mFfmpegDecodeFlag);
        // The decode and show-time switches are stored as the Boolean true.
        assertEquals(true, SharedPreferencesUtil.get(screen, "Ffmpeg_flag_open", false));
        assertEquals(true, SharedPreferencesUtil.get(screen, "showtime", false));

        // Opened again, the screen shows what was chosen.
        screen.findViewById(R.id.local_config_back).performClick();
        assertTrue(screen.isFinishing());
        // A new instance reads the statics and preferences back, so it must show the picks made
        // above.
        LocalConfigActivity again = Robolectric.buildActivity(LocalConfigActivity.class).setup().get();
        assertEquals("30", text(again, R.id.local_config_tv1));
        assertEquals("500", text(again, R.id.local_config_tv3));
        assertEquals("30", text(again, R.id.local_config_tv5));
        assertTrue(checked(again, R.id.local_config_openff));
        assertTrue(checked(again, R.id.local_config_showtime));
        assertTrue(checked(again, R.id.local_config_sw2));
    }

    @Test
    public void loopNoticeAndCloseAllRules() {
        LocalConfigActivity screen = Robolectric.buildActivity(LocalConfigActivity.class).setup().get();
        View segmentRow = screen.findViewById(R.id.local_config_ly5);
        // Video loop is 1 in setUp, so the segment row starts visible.
        assertEquals(View.VISIBLE, segmentRow.getVisibility());

        // Without video loop there is no record segment to choose; the config keeps 2 for "off".
        screen.findViewById(R.id.local_config_sw1).performClick();
        assertEquals(View.GONE, segmentRow.getVisibility());
        assertEquals(2, CloudEyeAPP.mLocalConfigParam.getVideoLoop());

        // The notice mode follows the label picked: sound and vibration is mode 1, no disturb mode 2.
        assertEquals(screen.getString(R.string.message_notice_no_disturb_mode), text(screen, R.id.local_config_tv2));
        // Position 1 in the notice popup is sound and vibration.
        pick(screen, R.id.local_config_ly2, 1);
        assertEquals(screen.getString(R.string.message_notice_sound_and_vibration), text(screen, R.id.local_config_tv2));
        assertEquals(1, CloudEyeAPP.mLocalConfigParam.getNoticeModel());

        // Close-all is on until the user turns it off, which is stored as "1".
        assertTrue(checked(screen, R.id.local_config_closeall));
        // The key is absent while close-all is still on.
        assertFalse(SharedPreferencesUtil.contains(screen, "closeall"));
        screen.findViewById(R.id.local_config_closeall).performClick();
        // Turning it off stores the string "1", not a Boolean.
        assertEquals("1", SharedPreferencesUtil.get(screen, "closeall", ""));
        LocalConfigActivity again = Robolectric.buildActivity(LocalConfigActivity.class).setup().get();
        // A new screen reads the stored "1" as off. Video loop is still 2, so the segment row
        // stays hidden.
        assertFalse(checked(again, R.id.local_config_closeall));
        assertEquals(View.GONE, again.findViewById(R.id.local_config_ly5).getVisibility());
    }

    /** Taps the row and picks the entry at that position in the popup list. */
    private static void pick(LocalConfigActivity screen, int row, int position) {
        screen.findViewById(row).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The row's tap must have shown the popup. The latest dialog is taken to be that popup.
        assertTrue(popup.isShowing());
        ListView list = popup.findViewById(R.id.main_zhenlv_lv);
        // The row view is built from the adapter, and position and id are passed as the same
        // number.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling runs the work the item click queued, and that work closes the popup.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
    }

    private static String text(LocalConfigActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean checked(LocalConfigActivity screen, int id) {
        // CompoundButton covers both switch and checkbox widgets.
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }
}
