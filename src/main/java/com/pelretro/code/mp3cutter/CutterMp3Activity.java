/*
 * Lists the .mp3 files found directly in the public Music folder and lets the user pick one. The
 * picked file is read into an AudioCutter, and two seek bars then act as start and end markers in
 * milliseconds. updateTrackInfo needs selectedTrack and selectedPath to be set before it runs.
 * Rows report taps to TrackSelectListener along with the shared TrackHolder and their position.
 * Saving goes through SaveButtonListener, which is given this activity. The static onSaveResult
 * and onSaveError show a dialog that DismissDialogListener dismisses.
 */
package com.pelretro.code.mp3cutter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.cutter.audio.core.utils.TimeFormatter;
import app.cutter.folders.FolderItem;
import app.cutter.handlers.DismissDialogListener;
import app.cutter.handlers.SaveButtonListener;
import app.cutter.handlers.TrackSelectListener;
import app.cutter.handlers.audio.AudioCutter;

import java.io.File;
import java.util.ArrayList;

/**
 * Cutter screen: pick an MP3 of the Music folder, mark a start and an end, name the result and save
 * it in the ringtone folder.
 */
public class CutterMp3Activity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    public Context context = this;
    public ArrayList<FolderItem> tracks = new ArrayList<>();
    public TrackHolder holder;
    public FolderItem selectedTrack;
    public String selectedPath;
    public boolean trackChanged;
    /**
     * Index in tracks of the loaded track; -1 while none is.
     */
    public int currentTrack = -1;
    public SeekBar startBar;
    public SeekBar endBar;
    public TextView startLabel;
    public TextView endLabel;
    /**
     * Marker positions in milliseconds.
     */
    public int startMarker;
    public int endMarker;
    public TimeFormatter timeConverter = new TimeFormatter();
    public EditText fileNameEdit;
    public String extension;
    public Handler handler = new Handler();
    public ProgressDialog progressDialog;
    public AudioCutter audioCutter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutter);
        // listFiles returns null when the folder is missing or cannot be read. It lists only the
        // top level, so files in subfolders are not offered.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles();
        if (files != null) {
            for (File file : files) {
                // The name is lower-cased first, so "SONG.MP3" is accepted too.
                if (file.isFile() && file.getName().toLowerCase().endsWith(".mp3")) {
                    FolderItem track = new FolderItem();
                    track.name = file.getName();
                    track.path = file.getAbsolutePath();
                    tracks.add(track);
                }
            }
        }
        holder = new TrackHolder();
        // Row listeners get only the holder, so outer is their route back to this activity.
        holder.outer = this;
        holder.adapter = new TrackAdapter();
        ListView trackList = findViewById(R.id.trackList);
        trackList.setAdapter(holder.adapter);

        startBar = findViewById(R.id.startBar);
        endBar = findViewById(R.id.endBar);
        startLabel = findViewById(R.id.startLabel);
        endLabel = findViewById(R.id.endLabel);
        // A single listener serves both bars, and onProgressChanged tells them apart by reference.
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
        fileNameEdit = findViewById(R.id.fileName);
        findViewById(R.id.btnSave).setOnClickListener(new SaveButtonListener(this));
    }

    /**
     * Only records the index; bars and labels are updated elsewhere.
     */
    public static void selectTrack(CutterMp3Activity activity, int index) {
        activity.currentTrack = index;
    }

    /**
     * Loads the picked track, sets the markers to the whole track and offers its name.
     */
    public void updateTrackInfo() {
        try {
            // The callback always returns true, so the whole file is read, on the calling thread.
            audioCutter = AudioCutter.read(selectedPath, new AudioCutter.ProgressCallback() {
                @Override
                public boolean onProgress(double ratio) {
                    return true;
                }
            });
        } catch (Exception e) {
            // Any failure, including the IOException for a file without frames, shows a dialog and
            // returns. audioCutter keeps its previous value because the assignment never happened.
            showError(e, R.string.read_error);
            return;
        }
        String name = selectedTrack.name;
        // The extension keeps its dot, so "a.b.mp3" gives ".mp3" and the base name "a.b". Tracks
        // listed by onCreate always end in ".mp3", so a dot exists.
        extension = name.substring(name.lastIndexOf('.'));
        // Both maximums are set before the progress values because a SeekBar clamps progress to
        // its max. The end bar can therefore reach durationMs, and the markers follow through
        // onProgressChanged.
        startBar.setMax(audioCutter.durationMs);
        endBar.setMax(audioCutter.durationMs);
        startBar.setProgress(0);
        endBar.setProgress(audioCutter.durationMs);
        fileNameEdit.setText(name.substring(0, name.lastIndexOf('.')));
        // indexOf gives -1 if selectedTrack is not an element of tracks.
        selectTrack(this, tracks.indexOf(selectedTrack));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Anything that is not startBar is treated as endBar, since only these two bars have this
        // listener.
        if (seekBar == startBar) {
            startMarker = progress;
            startLabel.setText(timeConverter.formatTime(progress));
        } else {
            endMarker = progress;
            endLabel.setText(timeConverter.formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void showError(Exception e, int messageId) {
        // The literal "Error" becomes the log tag.
        onSaveError(this, "Error", getResources().getText(messageId), e);
    }

    public static void onSaveError(CutterMp3Activity activity, String name, CharSequence message, Exception cause) {
        // Concatenating with "" turns the CharSequence into a String for Log.e.
        Log.e(name, "" + message, cause);
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DismissDialogListener(activity))
                .show();
    }

    public static void onSaveResult(CutterMp3Activity activity, CharSequence message, String path, File file, int seconds) {
        Log.d("onSaveResult", file + ": " + seconds + " s");
        new AlertDialog.Builder(activity)
                .setTitle(R.string.save_done)
                .setMessage(message + activity.getString(R.string.dialog_file_save_local) + path + " (" + seconds + " s)")
                .setPositiveButton(android.R.string.ok, new DismissDialogListener(activity))
                .show();
    }

    /**
     * The track list's selection, shared by its rows.
     */
    public class TrackHolder {
        public CutterMp3Activity outer;
        public BaseAdapter adapter;
        /**
         * Keyed by row position; a position that was never set reads as false.
         */
        public SparseBooleanArray checkedItems = new SparseBooleanArray();
        public int selectedPosition = -1;
    }

    public class TrackAdapter extends BaseAdapter {

        public int getCount() {
            return tracks.size();
        }

        public Object getItem(int position) {
            return tracks.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row, so its checked state and click listener always come
            // from holder and position here.
            CheckedTextView row = (CheckedTextView) LayoutInflater.from(context)
                    .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
            row.setText(tracks.get(position).name);
            row.setChecked(holder.checkedItems.get(position));
            // Each row gets its own listener that carries the holder and its position.
            row.setOnClickListener(new TrackSelectListener(holder, position));
            return row;
        }
    }
}
