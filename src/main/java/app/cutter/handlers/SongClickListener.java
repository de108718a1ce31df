package app.cutter.handlers;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.pelretro.code.mp3cutter.ListCutterActivity;
import com.pelretro.code.mp3cutter.R;

/**
 * Plays the tapped song and shows the player with its title and file location.
 */
public class SongClickListener implements AdapterView.OnItemClickListener {

    public final ListCutterActivity.SongAdapter songAdapter;

    public SongClickListener(ListCutterActivity.SongAdapter songAdapter) {
        this.songAdapter = songAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        String fullName = songAdapter.outer.songs.get(i).name;
        songAdapter.outer.selectedFilePath = songAdapter.outer.songs.get(i).path;
        String mp3Path = songAdapter.outer.selectedFilePath;
        songAdapter.outer.playerLayout.setVisibility(View.VISIBLE);
        try {
            songAdapter.outer.titleText.setText(fullName);
            songAdapter.outer.fileLocationText.setText(songAdapter.outer.getString(R.string.dialog_file_save_local) + mp3Path);
            // Pending progress updates for the previous song are removed and the player reset
            // before the new song is loaded, so the old track's updater does not run against the
            // new one.
            songAdapter.outer.handler.removeCallbacks(songAdapter.outer.progressUpdater);
            songAdapter.outer.mediaPlayer.reset();
            ListCutterActivity activity = songAdapter.outer;
            ListCutterActivity.PlaySongTask playSongTask = activity.new PlaySongTask();
            // Loading runs on the shared executor with the chosen path.
            playSongTask.executeOnExecutor(ListCutterActivity.EXECUTOR, mp3Path);
        } catch (Exception e) {
            Log.e("playSong", "Exception: " + e);
        }
    }
}
