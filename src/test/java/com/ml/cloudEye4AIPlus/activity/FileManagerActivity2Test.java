package com.ml.cloudEye4AIPlus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.FileManager4Dev;
import com.ml.cloudEye4AIPlus.utils.FileUtils;
import com.p2p.cloudclientsdk.VideoRecordAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Job D2, browsing and deleting local snapshots and recordings (FileManagerActivity2, the drawer's "File manager"),
 * and the rules it rests on: the filter by device and date range, select-all and delete, delete with nothing ticked.
 * The files are made through VideoRecordAPI as the live view's recorder and snapshot make them (same calls, file
 * types and names stamped with the wall clock), so they are today's.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerActivity2Test {

    static final String DIR = "filemanager/";
    /** Today, and the files made: the two devices' recordings and snapshots. */
    static String today, frontRecording, frontSnapshot, recorderSnapshot, recorderRecording;
    private FileManagerActivity2 screen;

    @Before
    public void setUp() throws Exception {
        makeFiles();
        screen = Robolectric.buildActivity(FileManagerActivity2.class).setup().get();
    }

    /** The recorder's folder as BeautyBootActivity sets it up, and the files of three days. */
    static void makeFiles() throws Exception {
        File dir = new File(FileUtils.getFileStoragePath() + DIR);
        File[] old = dir.listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        assertEquals(0, VideoRecordAPI.Init(CloudEyeAPP.mRoot, FileUtils.getFileStoragePath() + DIR));
        today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        frontRecording = record("Front door", 1, 3);
        frontSnapshot = snapshot("Front door", 1);
        recorderSnapshot = snapshot("Recorder", 2);
        recorderRecording = record("Recorder", 3, 2);
    }

    /** The name stamp of the live view (VideoViewLayout's mDateFormat of the wall clock). */
    static String stamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** H.264 frame as the device sends it: 36-byte head (width 24, height 26, codec 28) and an access unit. */
    static byte[] frame(int no, boolean key) {
        byte[] f = new byte[36 + 12];
        f[8] = (byte) no;
        f[24] = 64;
        f[26] = 36;
        f[28] = 1;
        byte[] au = {0, 0, 0, 1, (byte) (key ? 0x65 : 0x41), (byte) 0x88, 0x11, 0x22, 0x33, 0x44, 0x55, (byte) no};
        System.arraycopy(au, 0, f, 36, au.length);
        return f;
    }

    /** A recording of a frame a second, as the live view's recorder (VideoPlayUtil.onRecord) writes it. */
    static String record(String devName, int channel, int seconds) {
        long[] handle = new long[1];
        String name = devName + "_" + channel + "_1_" + stamp();
        assertEquals(0, VideoRecordAPI.CreateFile(handle, name, 3, channel, null, 0));
        for (int s = 0; s <= seconds; s++) {
            byte[] f = frame(s, s == 0);
            assertEquals(0, VideoRecordAPI.InputDataFile(handle[0], f, f.length, 25));
        }
        assertEquals(0, VideoRecordAPI.DestroyFile(handle[0]));
        return name + ".h264";
    }

    /** A snapshot, as the live view's capture (VideoPlayUtil.onCaptureJpeg) makes it. */
    static String snapshot(String devName, int channel) {
        byte[] f = frame(0, true);
        String name = devName + "_" + channel + "_1_" + stamp();
        assertEquals(0, VideoRecordAPI.CreateCaptureFile(name, 0x54000000 | channel, f, f.length));
        return name + ".jpg";
    }

    /** What the list shows: each day, then its files ("name [x]" when ticked). */
    static List<String> shown(FileManagerActivity2 screen) {
        ListView list = (ListView) screen.findViewById(R.id.file_lv);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.item_filemg_date)).getText().toString());
            LinearLayout files = (LinearLayout) row.findViewById(R.id.item_filemg_files);
            for (int k = 0; k < files.getChildCount(); k++) {
                View line = files.getChildAt(k);
                boolean ticked = shadowOf(line.findViewById(R.id.item_filemg_file_check).getBackground())
                        .getCreatedFromResId() == R.mipmap.tick_on;
                out.add("  " + ((TextView) line.findViewById(R.id.item_filemg_file_name)).getText() + (ticked ? " [x]" : ""));
            }
        }
        return out;
    }

    /** The line of a file, from a fresh row of the list (its clicks act on the list's data). */
    static View fileLine(FileManagerActivity2 screen, String namePrefix) {
        ListView list = (ListView) screen.findViewById(R.id.file_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            LinearLayout files = (LinearLayout) list.getAdapter().getView(i, null, list).findViewById(R.id.item_filemg_files);
            for (int k = 0; k < files.getChildCount(); k++) {
                TextView name = (TextView) files.getChildAt(k).findViewById(R.id.item_filemg_file_name);
                if (name.getText().toString().startsWith(namePrefix)) {
                    return files.getChildAt(k);
                }
            }
        }
        throw new AssertionError("no file " + namePrefix + " in " + shown(screen));
    }

    private void confirmDelete() {
        screen.findViewById(R.id.file_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.load_msg_cs_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String listedFiles() {
        return VideoRecordAPI.LoadFileList();
    }

    @Test
    public void listsTodaysFilesAndDeletesTheTickedOne() {
        assertEquals(Arrays.asList(today, "  " + frontRecording, "  " + frontSnapshot, "  " + recorderSnapshot,
                "  " + recorderRecording), shown(screen));

        fileLine(screen, "Recorder_2_").findViewById(R.id.item_filemg_file_check).performClick();
        confirmDelete();

        assertEquals(Arrays.asList(today, "  " + frontRecording, "  " + frontSnapshot, "  " + recorderRecording),
                shown(screen));
        assertFalse(new File(FileUtils.getFileStoragePath() + DIR + recorderSnapshot).exists());
        assertFalse(listedFiles().contains("Recorder_2_"));
        assertTrue(listedFiles().contains(frontRecording));
    }

    @Test
    public void filtersByDeviceAndDateRangeAndShowsAllAgain() {
        screen.findViewById(R.id.file_searchrl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the devices are the names before the first "_" of the files
        ListView devices = (ListView) dialog.findViewById(R.id.pup_file_search_lv);
        assertEquals(2, devices.getAdapter().getCount());
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            if ("Recorder".equals(((FileManager4Dev) devices.getAdapter().getItem(i)).getDev())) {
                devices.performItemClick(devices.getAdapter().getView(i, null, devices), i, i);
            }
        }
        // the range the wheels start on: today to today
        dialog.findViewById(R.id.pup_file_search_rl1).performClick();

        assertEquals(Arrays.asList(today, "  " + recorderSnapshot, "  " + recorderRecording), shown(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.file_showall).getVisibility());

        screen.findViewById(R.id.file_showall).performClick();
        assertEquals(5, shown(screen).size());
    }

    @Test
    public void deleteNeedsATickAndSelectAllDeletesEveryFile() {
        screen.findViewById(R.id.file_del).performClick();
        assertEquals(screen.getString(R.string.please_select_one_file), ShadowToast.getTextOfLatestToast());
        assertEquals(5, shown(screen).size());

        screen.findViewById(R.id.file_select).performClick();
        for (String line : shown(screen)) {
            assertTrue(line, !line.startsWith("  ") || line.endsWith(" [x]"));
        }
        confirmDelete();

        assertEquals(new ArrayList<String>(), shown(screen));
        assertTrue(listedFiles().contains("\"Count\":0"));
        assertEquals(Arrays.asList("filelist.json"), Arrays.asList(new File(FileUtils.getFileStoragePath() + DIR).list()));
    }
}
