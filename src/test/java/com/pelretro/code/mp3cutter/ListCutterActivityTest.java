/*
 * Tests the gallery of saved cuts: listing and playing, the back key, teardown on leaving, an
 * empty or missing folder, delete, share and setting a ringtone. Each test starts with two 4-frame
 * MP3s in an Mp3Cutter folder on external storage. Robolectric's media player is told both files
 * last 185000 ms. open() starts the screen and waits for its background listing, and play() taps a
 * file and waits for playback. LegacyMediaStore stands in for the media store's provider and
 * records the ringtone insert, so the test can check what the activity sent.
 */
package com.pelretro.code.mp3cutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import app.cutter.handlers.util.RingtoneStorage;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ListCutterActivityTest {

    File first;
    File second;

    @Before
    public void twoCutFiles() throws Exception {
        // The app's folder on this test's external storage, which the file provider shares.
        RingtoneStorage.directory = new File(Environment.getExternalStorageDirectory(), "Mp3Cutter");
        // Clears files left by other tests so that only the two below are listed.
        RingtoneStorage.deleteRecursively(RingtoneStorage.directory);
        first = TestSupport.write(new File(RingtoneStorage.directory, "first.mp3"), TestSupport.mpeg1Frames(4));
        second = TestSupport.write(new File(RingtoneStorage.directory, "second.mp3"), TestSupport.mpeg1Frames(4));
        // Robolectric's media player only prepares a data source it has info for; the duration is
        // 185000 ms, which shows as 3:05, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(185000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(185000, 0));
    }

    static ListCutterActivity open() throws Exception {
        ListCutterActivity activity = Robolectric.setupActivity(ListCutterActivity.class);
        // Listing is asynchronous: it ends either with an adapter or with the activity finishing
        // when nothing is found, so both count as done.
        TestSupport.waitFor(() -> activity.songAdapter != null || activity.isFinishing());
        return activity;
    }

    /**
     * Taps the listed file and waits until it plays.
     */
    static void play(ListCutterActivity activity, File file) throws Exception {
        // The list order isn't fixed, so the file's position is looked up; any file not at 0 is
        // taken to be at 1, which holds only for two-file lists.
        int position = activity.songs.get(0).path.equals(file.getAbsolutePath()) ? 0 : 1;
        activity.gridView.performItemClick(null, position, position);
        TestSupport.waitFor(() -> activity.mediaPlayer.isPlaying());
    }

    @Test
    public void listsTheFilesAndPlaysATappedOne() throws Exception {
        // Built through a controller so the test can later drive pause, stop and destroy itself.
        ActivityController<ListCutterActivity> controller = Robolectric.buildActivity(ListCutterActivity.class).setup();
        ListCutterActivity activity = controller.get();
        TestSupport.waitFor(() -> activity.songAdapter != null);
        // The asserts below compare the names as a set because the order isn't fixed.
        assertEquals(2, activity.gridView.getAdapter().getCount());
        Set<String> names = new HashSet<>();
        names.add(activity.songs.get(0).name);
        names.add(activity.songs.get(1).name);
        assertEquals(Set.of("first.mp3", "second.mp3"), names);
        // Rows are sized by the screen's width.
        assertTrue(activity.gridView.getAdapter().getView(0, null, activity.gridView).getLayoutParams().height > 0);
        assertEquals(View.GONE, activity.playerLayout.getVisibility());

        play(activity, second);
        assertEquals(View.VISIBLE, activity.playerLayout.getVisibility());
        assertEquals("second.mp3", activity.titleText.getText().toString());
        assertEquals(activity.getString(R.string.dialog_file_save_local) + second.getAbsolutePath(), activity.fileLocationText.getText().toString());
        assertEquals(DataSource.toDataSource(second.getAbsolutePath()), shadowOf(activity.mediaPlayer).getDataSource());
        // Advances the main looper 200 ms so the progress updater runs and fills in the total
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals("3:05", activity.totalTimeText.getText().toString());

        // The play button toggles: the first click pauses, the second resumes.
        activity.playButton.performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        activity.playButton.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());

        // The first back press only closes the player and stops playback; the second one finishes
        // the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, activity.playerLayout.getVisibility());
        assertFalse(activity.mediaPlayer.isPlaying());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        // Left while paused mid-way: the progress updates end and the player is released.
        assertTrue(activity.handler.hasCallbacks(activity.progressUpdater));
        // END is the player's state after release.
        controller.pause().stop().destroy();
        assertFalse(activity.handler.hasCallbacks(activity.progressUpdater));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
    }

    @Test
    public void emptyOrMissingFolderToastsAndFinishes() throws Exception {
        // With both files removed, the folder exists but is empty.
        first.delete();
        second.delete();
        ListCutterActivity activity = open();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.toast_not_found_item), ShadowToast.getTextOfLatestToast());

        // Removable only now that it is empty; this covers the missing-folder case.
        RingtoneStorage.directory.delete();
        // Cleared so the second check can't pass on the first run's toast.
        ShadowToast.reset();
        activity = open();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.toast_not_found_item), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndStartsAgain() throws Exception {
        ListCutterActivity activity = open();
        play(activity, first);
        activity.deleteButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation shows the file's full path, and the file stays until the user agrees.
        assertEquals(first.getAbsolutePath(), shadowOf(dialog).getMessage().toString());
        assertTrue(first.exists());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.exists());
        // After deleting, the screen relaunches itself and finishes, so a fresh open lists only
        // the remaining file.
        assertEquals(ListCutterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        ListCutterActivity again = open();
        assertEquals(1, again.songs.size());
        assertEquals("second.mp3", again.songs.get(0).name);
    }

    @Test
    public void shareAndRingtone() throws Exception {
        ListCutterActivity activity = open();
        play(activity, first);
        activity.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // A content URI that the receiver may read the file through.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Registered here so the content URI can be opened through the file provider and its bytes
        // compared with the file's.
        Robolectric.setupContentProvider(FileProvider.class);
        assertArrayEquals(Files.readAllBytes(first.toPath()), activity.getContentResolver().openInputStream(stream).readAllBytes());
        // Sharing leaves playback paused.
        assertFalse(activity.mediaPlayer.isPlaying());

        // A media store that doesn't add the file: an error, not done.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        LegacyMediaStore.refuse = true;
        activity.findViewById(R.id.btnRingtone).performClick();
        // The toast text doubles as the failure message, so a wrong toast shows what was shown.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.toast_error)));

        LegacyMediaStore.refuse = false;
        activity.findViewById(R.id.btnRingtone).performClick();
        // The table of a volume: the media store's own for the file's path.
        assertTrue(Set.of(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI).contains(LegacyMediaStore.table));
        assertEquals(first.getAbsolutePath(), LegacyMediaStore.inserted.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(LegacyMediaStore.inserted.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The system ringtone setting must hold the URI the insert returned: the table's URI with
        // id 1.
        assertEquals(LegacyMediaStore.uri.toString(), Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
        assertEquals("Set Ringtone Done!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The device's media store as it answers an app with legacy storage (target SDK 28), which
     * may insert a file by its path.
     */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance, so the test reads what was
         * recorded through the class.
         */
        static Uri table;
        static ContentValues inserted;
        static Uri uri;
        static boolean refuse;

        public Uri insert(Uri table, ContentValues values) {
            LegacyMediaStore.table = table;
            inserted = values;
            // Returning null is how a refused insert looks to the caller; otherwise the row gets
            // id 1.
            uri = refuse ? null : ContentUris.withAppendedId(table, 1);
            return uri;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
