/*
 * Drives the cutter screen in Robolectric against one generated MP3 of 100 frames placed in the
 * public Music folder. Before each test, the ringtone folder is emptied, the activity is started
 * and the only listed track is tapped so it becomes the current one. One test points
 * RingtoneStorage.directory elsewhere, so the @After method puts the saved folder back. Saving
 * goes through save(), which presses the button and waits until the progress dialog gives way to
 * the result dialog.
 */
package com.pelretro.code.mp3cutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.widget.CheckedTextView;
import android.widget.ListView;

import app.cutter.handlers.util.RingtoneStorage;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CutterMp3ActivityTest {

    /**
     * Captured once so restoreTheFolder can put back the folder that a test replaces.
     */
    static final File FOLDER = RingtoneStorage.directory;
    /**
     * 100 frames of 417 bytes each, 41700 bytes in all.
     */
    byte[] song = TestSupport.mpeg1Frames(100);
    CutterMp3Activity activity;

    @Before
    public void pickTheSong() throws Exception {
        RingtoneStorage.deleteRecursively(FOLDER);
        TestSupport.write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "song.mp3"), song);
        activity = Robolectric.setupActivity(CutterMp3Activity.class);
        ListView list = activity.findViewById(R.id.trackList);
        // Exactly one track must be listed, because the tests take position 0 to be song.mp3.
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        assertTrue(((CheckedTextView) list.getAdapter().getView(0, null, list)).isChecked());
    }

    @After
    public void restoreTheFolder() {
        RingtoneStorage.directory = FOLDER;
    }

    /**
     * Names the cut and saves it, then waits for the save to end in a dialog.
     */
    AlertDialog save(String name) throws Exception {
        activity.fileNameEdit.setText(name);
        activity.findViewById(R.id.btnSave).performClick();
        // The save runs in the background, so the main looper is idled every 10 ms until the
        // latest dialog is no longer a ProgressDialog, failing after 5 seconds.
        TestSupport.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void savesTheMarkedRangeAsANewFile() throws Exception {
        assertEquals(0, activity.currentTrack);
        assertEquals("song", activity.fileNameEdit.getText().toString());
        assertEquals(".mp3", activity.extension);
        // Each frame is 1152 samples at 44100 Hz, about 26.12 ms, so 100 frames last about 2612 ms
        // and the end marker starts at the track's length.
        assertEquals(2612, activity.endMarker);
        assertEquals("0:02", activity.endLabel.getText().toString());

        activity.startBar.setProgress(1000);
        activity.endBar.setProgress(2000);
        AlertDialog dialog = save("ring");
        File[] saved = FOLDER.listFiles();
        assertEquals(1, saved.length);
        // The name carries digits between the typed name and the extension.
        assertTrue(saved[0].getName().matches("ring\\d+\\.mp3"));
        // Frames start every 26.12 ms: 39 to 76 start within [1000, 2000).
        assertArrayEquals(Arrays.copyOfRange(song, 39 * 417, 77 * 417), Files.readAllBytes(saved[0].toPath()));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(shadowMessage(dialog).contains(saved[0].getAbsolutePath()));
    }

    static String shadowMessage(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void aShortNameIsRefused() {
        activity.fileNameEdit.setText("rin");
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals("Name file too short!", ShadowToast.getTextOfLatestToast());
        // Nothing was written, and the folder may not even exist after the emptying in setup.
        assertTrue(!FOLDER.exists() || FOLDER.list().length == 0);
    }

    @Test
    public void aTargetThatCantBeWrittenShowsTheWriteError() throws Exception {
        // A plain file, so a folder path below it can never be created and the save's write fails.
        File blocker = TestSupport.write(new File(FOLDER.getParentFile(), "blocker"), new byte[1]);
        // Restored by restoreTheFolder after the test.
        RingtoneStorage.directory = new File(blocker, "ringtones");
        AlertDialog dialog = save("ring");
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.write_error), shadowMessage(dialog));
    }
}
