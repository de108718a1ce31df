/*
 * Item click handler for the song list. It reads the chosen song from the outer
 * ListCutterActivity, shows the player panel with the song's title and location, and starts
 * playback. Before a new PlaySongTask runs on the shared executor, pending progress updates are
 * removed from the handler and the media player is reset, so the previous song's state does not
 * carry over.
 */
package app.cutter.handlers;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.pelretro.code.mp3cutter.ListCutterActivity;
import com.pelretro.code.mp3cutter.R;

public class SongClickListener implements AdapterView.OnItemClickListener {

    public final ListCutterActivity.LoadSongsTask loadSongsTask;

    public SongClickListener(ListCutterActivity.LoadSongsTask loadSongsTask) {
        this.loadSongsTask = loadSongsTask;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String fullName = loadSongsTask.outer.songs.get(position).name;
        loadSongsTask.outer.selectedFilePath = loadSongsTask.outer.songs.get(position).path;
        String mp3Path = loadSongsTask.outer.selectedFilePath;
        loadSongsTask.outer.playerLayout.setVisibility(View.VISIBLE);
        // Failures while filling the panel or starting playback are only logged; the selected path
        // and the visible player panel stay set.
        try {
            loadSongsTask.outer.titleText.setText(fullName);
            loadSongsTask.outer.fileLocationText.setText(loadSongsTask.outer.getString(R.string.dialog_file_save_local) + mp3Path);
            loadSongsTask.outer.handler.removeCallbacks(loadSongsTask.outer.progressUpdater);
            loadSongsTask.outer.mediaPlayer.reset();
            ListCutterActivity.PlaySongTask playSongTask = loadSongsTask.outer.new PlaySongTask();
            playSongTask.executeOnExecutor(ListCutterActivity.EXECUTOR, mp3Path);
        } catch (Exception e) {
            Log.e("playSong", "Exception: " + e);
        }
    }
}
