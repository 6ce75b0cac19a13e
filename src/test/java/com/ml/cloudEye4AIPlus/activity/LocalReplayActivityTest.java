/*
 * Reuses FileManagerActivity2Test's fixture files and row lookup to tap the recording named by
 * frontRecording in the file manager. It then checks the intent this starts and builds
 * LocalReplayActivity from that intent. The intent carries the file name and a start time rebuilt
 * from the name. The player's VideoView must point at that file under the storage path and be
 * toggled by the pause button.
 */
package com.ml.cloudEye4AIPlus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * Job D3, playing a local recording: tapped in the file manager's list, it opens in LocalReplayActivity, which
 * plays the recorder's file and pauses on the pause button.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalReplayActivityTest {

    @Test
    public void tappedRecordingPlaysFromItsFileAndPauses() throws Exception {
        // The fixture recordings are written under the storage directory before the screen lists
        // them.
        FileManagerActivity2Test.makeFiles();
        FileManagerActivity2 files = Robolectric.buildActivity(FileManagerActivity2.class).setup().get();
        String name = FileManagerActivity2Test.frontRecording;
        FileManagerActivity2Test.fileLine(files, name).performClick();

        Intent started = shadowOf(files).getNextStartedActivity();
        assertEquals(LocalReplayActivity.class.getName(), started.getComponent().getClassName());
        // Only the file's name is passed, not its full path.
        assertEquals(name, started.getStringExtra("file_path4video"));
        // the time of its name (yyyyMMddHHmmss after the last "_")
        String stamp = name.substring(name.lastIndexOf('_') + 1, name.lastIndexOf('.'));
        // The compact stamp is parsed with yyyyMMddHHmmss and formatted with dashes and colons.
        // The intent must carry exactly that text.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyyMMddHHmmss").parse(stamp)),
                started.getStringExtra("file_stime"));

        LocalReplayActivity player = Robolectric.buildActivity(LocalReplayActivity.class, started).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.file_manage_videoView);
        File recording = new File(FileUtils.getFileStoragePath() + FileManagerActivity2Test.DIR + name);
        assertEquals("file://" + recording.getPath(), shadowOf(video).getVideoPath());
        assertEquals(4 * 12, recording.length());     // the four frames' access units
        // Playback starts during setup, without any tap.
        assertTrue(video.isPlaying());

        // The same button pauses, and a second tap resumes.
        player.findViewById(R.id.file_manage_video_pause).performClick();
        assertFalse(video.isPlaying());
        player.findViewById(R.id.file_manage_video_pause).performClick();
        assertTrue(video.isPlaying());
    }
}
