/*
 * Robolectric tests for TestExportActivity, which exports or reverse-exports a video and writes
 * its progress to an on-screen log. setUp gives any MediaPlayer source an empty media info,
 * registers the Start.Picked provider under start.picked, and opens the activity. pick answers the
 * activity's picker with a content URI for a cache file. waitFor polls the log for a marker and
 * returns the file named after it. The tests cover exporting with and without a source, pause and
 * stop, reversed frame order and a source with no track.
 */
package com.prilaren.vavcomposition.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import start.Start;

@RunWith(RobolectricTestRunner.class)
public class TestExportActivityTest {

    private TestExportActivity activity;

    @Before
    public void setUp() {
        // ShadowMediaPlayer needs media info for any data source it is given; this provider
        // returns an empty one for every source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Robolectric.setupContentProvider(Start.Picked.class, "start.picked");
        activity = Robolectric.setupActivity(TestExportActivity.class);
    }

    private String log() {
        return activity.logView.getText().toString();
    }

    /** Runs the UI thread until the log has the text, and returns the file that its line names. */
    private File waitFor(String text) throws InterruptedException {
        // Polls at most 500 rounds of 10 ms plus a looper idle; it does not fail by itself on
        // timeout.
        for (int i = 0; i < 500 && !log().contains(text); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Takes the text after the marker, up to the next newline, as the path. For "export
        // finished: /c/out.mp4\n" it returns /c/out.mp4.
        String line = log().substring(log().indexOf(text) + text.length());
        return new File(line.substring(0, line.indexOf('\n')));
    }

    /** Picks a video file whose one track holds the data. */
    private void pick(byte[] data) {
        String path = new File(activity.getCacheDir(), "picked.mp4").getPath();
        // null adds no track, so the picked file has none. Otherwise the extractor gets one 16 by
        // 16 AVC track holding the data.
        if (data != null) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                    MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 16, 16), data);
        }
        activity.pickVideoButton.performClick();
        // Answers the picker intent with a start.picked URI whose path is the file path. The label
        // then reads "VIDEO" followed by that path.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://start.picked" + path)));
        assertEquals("VIDEO " + path, activity.sourceLabel.getText().toString());
    }

    @Test
    public void exportWithoutSourceWritesTheDurationAndStopRestoresTheButtons() throws Exception {
        assertTrue(activity.exportStartButton.isEnabled());
        assertFalse(activity.exportStopButton.isEnabled());
        // Right after start, only stop is enabled; start and pause are both off.
        activity.exportStartButton.performClick();
        assertFalse(activity.exportStartButton.isEnabled());
        assertTrue(activity.exportStopButton.isEnabled());
        assertFalse(activity.exportPauseButton.isEnabled());

        File output = waitFor("export finished: ");
        // Progress lines are logged in order, one per step.
        assertTrue(log().contains("export 50%\nexport 60%"));
        // 10 s at 30 frames a second; Robolectric's codec passes 512 bytes a frame.
        assertEquals(10 * 30 * 512, output.length());
        // Playback is running once the export has finished.
        assertTrue(activity.mediaPlayer.isPlaying());

        // Stop returns the buttons to their idle state.
        activity.exportStopButton.performClick();
        assertTrue(activity.exportStartButton.isEnabled());
        assertFalse(activity.exportStopButton.isEnabled());
    }

    @Test
    public void exportOfPickedSourceCopiesItsTrack() throws Exception {
        // A single track of 1000 bytes of 7 must be copied byte for byte into the output.
        byte[] data = new byte[1000];
        Arrays.fill(data, (byte) 7);
        pick(data);
        activity.exportStartButton.performClick();

        assertArrayEquals(data, Files.readAllBytes(waitFor("export finished: ").toPath()));
        // The activity's log tag records progress for the picked file, ending at 100%.
        assertTrue(ShadowLog.getLogsForTag("TestExportActivity").stream()
                .anyMatch(item -> item.msg.endsWith("picked.mp4: 100%")));
    }

    @Test
    public void pauseHoldsTheExportUntilStopEndsIt() throws Exception {
        activity.exportStartButton.performClick();
        // Pausing right after start, then a 300 ms wait with the looper idled, must leave no
        // finished line.
        activity.exportPauseButton.performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(log().contains("export finished"));

        activity.exportStopButton.performClick();
        // Stopping a paused export logs a "not finished" line. Its file must be shorter than a
        // full 10 s export of 153,600 bytes.
        File output = waitFor("export not finished: ");
        assertTrue(output.length() < 10 * 30 * 512);
    }

    @Test
    public void reverseExportWritesTheFramesBackwards() throws Exception {
        // Three 512-byte frames: bytes 0 to 511 are 0, 512 to 1023 are 1, and 1024 to 1535 are 2.
        byte[] data = new byte[3 * 512];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i / 512);
        }
        pick(data);
        activity.reverseStartButton.performClick();
        // While reversing, start is disabled and cancel is enabled.
        assertFalse(activity.reverseStartButton.isEnabled());
        assertTrue(activity.reverseCancelButton.isEnabled());

        byte[] written = Files.readAllBytes(waitFor("reverse export finished: ").toPath());
        // Reversed, the first byte of each 512-byte block reads 2, 1, 0, and the total length is
        // unchanged.
        assertArrayEquals(new byte[] {2, 1, 0},
                new byte[] {written[0], written[512], written[1024]});
        assertEquals(data.length, written.length);

        // Cancel returns the reverse buttons to their idle state.
        activity.reverseCancelButton.performClick();
        assertTrue(activity.reverseStartButton.isEnabled());
        assertFalse(activity.reverseCancelButton.isEnabled());
    }

    @Test
    public void unreadableSourceIsReported() throws Exception {
        // A picked file with no track makes reverse export end with a "not finished" line and a
        // no-video-track note.
        pick(null);
        activity.reverseStartButton.performClick();
        waitFor("reverse export not finished: ");
        assertTrue(log().contains("(no video track in "));
    }
}
