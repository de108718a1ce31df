/*
 * Shows the audio files in the folder held by RingtoneStorage.directory as a three-column grid,
 * and plays, shares, deletes or sets one as the ringtone. onCreate builds the views and one shared
 * MediaPlayer, then starts LoadSongsTask, which lists the folder off the main thread and, in
 * onPostExecute, fills the grid and loads ads. PlaySongTask prepares the player with a path off
 * the main thread and starts it. progressUpdater then reposts itself on handler every 100 ms to
 * refresh the times and the seek bar. Seek-bar touches stop and restart that loop, and onPause and
 * onDestroy pause or release the player.
 */
package com.pelretro.code.mp3cutter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.cutter.handlers.SongClickListener;
import ads.network.AdsManager;
import app.cutter.folders.FolderAdapter;
import app.cutter.folders.FolderItem;
import app.cutter.handlers.util.RingtoneStorage;
import app.cutter.audio.core.utils.TimeFormatter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("squid:S134")
public class ListCutterActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener, View.OnClickListener {

    /**
     * Core size 60, at most 80 threads, 10-second keep-alive, and a bounded queue of 80 tasks, all
     * static and so shared by every instance of the activity.
     */
    public static int CORE_POOL_SIZE = 60;
    public static int MAX_POOL_SIZE = 80;
    public static int KEEP_ALIVE_SECONDS = 10;
    /**
     * Threads above the core size start only once this queue is full. When it is full and 80
     * threads run, ThreadPoolExecutor's default policy rejects the task with
     * RejectedExecutionException.
     */
    public static BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>(MAX_POOL_SIZE);
    public static Executor EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS, WORK_QUEUE);
    /**
     * Kept as an explicit Context for toasts shown from the inner classes and dialog listeners.
     */
    public final Activity activity = this;
    public ArrayList<FolderItem> songs;
    public FolderAdapter songAdapter;
    public LinearLayout playerLayout;
    public GridView gridView;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public SeekBar seekBar;
    public TextView titleText;
    public FloatingActionButton playButton;
    public Toolbar toolbar;
    public MediaPlayer mediaPlayer;
    public TimeFormatter timeFormatter;
    public TextView fileLocationText;
    public AdsManager adsManager;
    /**
     * Read by the share, delete and ringtone actions; within this class only its initializer
     * assigns it.
     */
    public String selectedFilePath = "";
    public FloatingActionButton shareButton;
    public FloatingActionButton deleteButton;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so progressUpdater may touch views.
     */
    public Handler handler = new Handler();

    // Seems used to show progress on play mp3
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Both stay 0 if the player is in a state where the query throws
            // IllegalStateException.
            long totalDuration = 0;
            long currentDuration = 0;
            try {
                totalDuration = mediaPlayer.getDuration();
            } catch (IllegalStateException ignored) {

            }

            try {
                currentDuration = mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException ignored) {

            }

            // Displaying Total Duration time
            totalTimeText.setText("" + timeFormatter.formatTime(totalDuration));
            // Displaying time completed playing
            currentTimeText.setText("" + timeFormatter.formatTime(currentDuration));

            // Stops rescheduling once current and total format to the same text, either at the end
            // of the track or when both are 0 because the player could not be queried.
            if (timeFormatter.formatTime(totalDuration).equalsIgnoreCase(timeFormatter.formatTime(currentDuration))) {
                return;
            }


            // Updating progress bar
            int progress = Double.valueOf((double) (int) (currentDuration / 1000)
                    / (int) (totalDuration / 1000) * 100).intValue();

            // Example: 30500 ms of 120000 ms gives (int) 30 / (int) 120 = 0.25, times 100, so
            // progress 25 on the 0–100 scale set in PlaySongTask.
            seekBar.setProgress(progress);

            // Reposting itself keeps the loop alive; onStartTrackingTouch, onStopTrackingTouch and
            // onDestroy remove it from the handler.
            handler.postDelayed(this, 100);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_gallery);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar shows the up arrow, which onOptionsItemSelected handles as home; the default
        // title is hidden in favour of the toolbar's own title view.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("Gallery Music");

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        try {
            if (mediaPlayer == null) {
                // This activity is registered for all five player callbacks. reset() puts the
                // player in the Idle state that setDataSource in PlaySongTask needs.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnSeekCompleteListener(this);
                mediaPlayer.setOnInfoListener(this);
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else
                mediaPlayer.reset();

            timeFormatter = new TimeFormatter();

        } catch (Exception e) {
            // Any failure while setting up the player is only shown as a toast; building the views
            // goes on.
            Toast.makeText(getApplication(), getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
        }

        // Init Grid view and set to 3 item on view
        gridView = findViewById(R.id.gallery_grid_view);
        gridView.setNumColumns(3);

        // Init view play audio
        playerLayout = findViewById(R.id.viewPlayMp3);
        // Starts hidden; onKeyDown uses its visibility to choose between hiding it and closing the
        // activity.
        playerLayout.setVisibility(View.GONE);

        currentTimeText = findViewById(R.id.tv_current_time);
        totalTimeText = findViewById(R.id.tv_total_time);
        titleText = findViewById(R.id.titleMp3Playing);

        playButton = findViewById(R.id.button);
        fileLocationText = findViewById(R.id.tvFileLocal);
        findViewById(R.id.btnRingtone).setOnClickListener(this);
        shareButton = findViewById(R.id.btnShare);
        deleteButton = findViewById(R.id.btnDelete);
        playButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        seekBar = findViewById(R.id.seekBarPlayer);
        // This activity receives the drag callbacks that pause and resume progressUpdater.
        seekBar.setOnSeekBarChangeListener(this);


        songs = new ArrayList<>();
        songs.clear();

        //scan ring and save to folder
        new LoadSongsTask().execute();
    }

    /**
     * Scans the ringtone folder and fills the grid; its click handler reads the activity as outer.
     */
    public class LoadSongsTask extends AsyncTask {
            public ListCutterActivity outer = ListCutterActivity.this;

            @Override
            public Object doInBackground(Object[] params) {
                ArrayList<FolderItem> songs_local = new ArrayList<>();
                songs_local.clear();
                try {
                    // If the folder is missing, listFiles gives null and the loop throws
                    // NullPointerException. That is caught below and ends as a null result.
                    File f = RingtoneStorage.directory;
                    File[] allFiles = f.listFiles();

                    for (File file : allFiles) {
                        // Only regular files are listed; subfolders are skipped.
                        if (file.isFile()) {

                            FolderItem song = new FolderItem();
                            song.name = file.getName();
                            song.path = file.getAbsolutePath();
                            songs_local.add(song);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null result tells onPostExecute the scan failed.
                    return null;
                }
                return songs_local;
            }

            @Override
            public void onPostExecute(Object objectResult) {
                // The task is a raw AsyncTask, so the result comes back as Object and is cast back
                // to the list built in doInBackground.
                ArrayList<FolderItem> songs_cache = (ArrayList<FolderItem>) objectResult;
                super.onPostExecute(songs_cache);
                // A failed scan (null) and an empty folder both end the same way: a toast and
                // finish().
                if (songs_cache != null && songs_cache.size() > 0) {
                    songs.clear();
                    // Copies the files in the reverse of the order the listing gave.
                    for (int i = songs_cache.size() - 1; i >= 0; i--) {
                        songs.add(songs_cache.get(i));
                    }
                    // Init ads
                    initAfterGetList();

                    //folder Adapter
                    songAdapter = new FolderAdapter(getApplicationContext(), songs);
                    gridView.setAdapter(songAdapter);
                    // The listener is given the task, not the activity.
                    gridView.setOnItemClickListener(new SongClickListener(this));

                } else {
                    Toast.makeText(activity, getString(R.string.toast_not_found_item), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }


    /**
     * Any error while creating or loading ads is shown as a toast and does not stop the list from
     * showing.
     */
    private void initAfterGetList() {
        try {
            LinearLayout adsLayout = findViewById(R.id.rootAdsView);
            adsManager = new AdsManager(this);
            adsManager.loadInterstitialAds();
            adsManager.loadBanner(adsLayout);
        } catch (Exception e) {
            Toast.makeText(getApplication(), getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Returns the controls to their start state: play icon, progress 0 and time 0:00.
        playButton.setImageDrawable(ContextCompat.getDrawable(getApplication(), android.R.drawable.ic_media_play));
        seekBar.setProgress(0);
        currentTimeText.setText("0:00");
    }

    @Override
    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.button: {
                // Toggles playback: pauses if playing, otherwise starts, and swaps the icon to
                // match.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playButton.setImageDrawable(ContextCompat.getDrawable(getApplication(), android.R.drawable.ic_media_play));

                } else {
                    mediaPlayer.start();
                    playButton.setImageDrawable(ContextCompat.getDrawable(getApplication(), android.R.drawable.ic_media_pause));

                }
            }
            break;
            case R.id.btnShare: {


                // Sent as a content URI of the app's file provider, which the receiver may read.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                // The authority is the package name plus ".fileprovider" and must match a
                // FileProvider the app declares. The file must also lie under one of that
                // provider's paths, or getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(selectedFilePath));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("audio/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // Without this flag the chosen receiving app could not open the content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share Sound File"));


            }
            break;
            case R.id.btnDelete:
                // Deletes only after the dialog's OK; the dialog shows the full path as its
                // message.
                new AlertDialog.Builder(ListCutterActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Delete File?")
                        .setMessage(selectedFilePath)
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                    mediaPlayer.pause();
                                }
                                File fileDelete = new File(selectedFilePath);
                                try {
                                    // On success this starts a fresh ListCutterActivity and
                                    // finishes this one, so the grid is rebuilt by a new scan
                                    // without the deleted file.
                                    if (fileDelete.delete()) {
                                        Intent i = new Intent(ListCutterActivity.this, ListCutterActivity.class);
                                        startActivity(i);
                                        finish();
                                    } else {
                                        // delete() reports failure by returning false rather than
                                        // throwing.
                                        Toast.makeText(activity, "Can't delete item! ", Toast.LENGTH_LONG).show();

                                    }
                                } catch (Exception e) {
                                    Toast.makeText(activity, "Can't delete item by error: " + e, Toast.LENGTH_LONG).show();
                                }
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();


                break;
            case R.id.btnRingtone: {
                File ringtoneFile = new File(selectedFilePath);
                ContentValues values = new ContentValues();
                // The media store row points at the file by absolute path, with the file name as
                // its title.
                values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, ringtoneFile.getName());
                // Size and title are the chosen file's, and the duration the player's, which
                // holds the chosen file; the artist is not read.
                values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
                // The MIME type is always audio/mp3, whatever the file's extension.
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.ARTIST, MediaStore.UNKNOWN_STRING);
                values.put(MediaStore.Audio.Media.DURATION, mediaPlayer.getDuration());
                // Flags the row as a ringtone only, not as a notification, alarm or music.
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                //Insert it into the database
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
                Uri newUri = getContentResolver().insert(uri, values);
                // Done is shown only when the media store took the file and the ringtone was set.
                try {
                    if (newUri == null) {
                        throw new IllegalStateException("the media store did not add " + selectedFilePath);
                    }
                    // Any Throwable from this call is caught and shown in the toast below; a
                    // SecurityException from writing system settings is one case.
                    RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, newUri);
                    Toast.makeText(activity, "Set Ringtone Done!", Toast.LENGTH_SHORT).show();
                } catch (Throwable e) {
                    Toast.makeText(activity, getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Loads a path into the shared player and starts it. The player must be in its Idle state when
     * the task runs, since setDataSource throws IllegalStateException otherwise.
     */
    public class PlaySongTask extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Object doInBackground(Object[] params) {
            // The first parameter is the path.
            String songPath = (String) params[0];
            try {
                // Runs off the main thread; a data source or prepare error is handed to
                // onPostExecute, which shows it and does not start.
                mediaPlayer.setDataSource(songPath);
                mediaPlayer.prepare();
            } catch (Exception ex) {
                ex.printStackTrace();
                // The exception itself becomes the task's result, so it can be shown on the main
                // thread.
                return ex;
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            Log.e("playSong", "onPostExecute: Done ");
            // A non-null result is the exception from doInBackground. It is shown as a toast and
            // playback is not started.
            if (o != null) {
                Toast.makeText(getApplication(), getString(R.string.toast_error) + o, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                mediaPlayer.start();
                playButton.setImageDrawable(ContextCompat.getDrawable(getApplication(), android.R.drawable.ic_media_pause));
                // Updating progress bar
                handler.postDelayed(progressUpdater, 100);
                seekBar.setProgress(0);
                seekBar.setMax(100);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu mymenu) {
        // Returns true without inflating any items, so no entries are added to the menu here.
        return true;
    }

    @Override
    public void onDestroy() {
        // Destroy Ads
        super.onDestroy();
        if (adsManager != null) {
            adsManager.destroyAds();
        }
        // Removes queued updates before the player is stopped and released, so none run on the
        // released player.
        handler.removeCallbacks(progressUpdater);
        // Stops an actively playing player, then releases it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity only when the player panel is hidden. Otherwise it hides the
        // panel and pauses playback. Either way the key is consumed by returning true.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            if (playerLayout.getVisibility() == View.GONE) {
                finish();
            } else {
                playerLayout.setVisibility(View.GONE);
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow closes the activity, then the item still goes to the
            // superclass.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Pause Ads
        super.onPause();
        if (adsManager != null) {
            adsManager.pauseAds();
        }

        // Playback pauses whenever the activity leaves the foreground, and the icon is set to play
        // so it matches the paused state.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        playButton.setImageDrawable(ContextCompat.getDrawable(getApplication(), android.R.drawable.ic_media_play));
    }

    @Override
    public void onResume() {
        // Resume Ads
        super.onResume();
        if (adsManager != null) {
            adsManager.resumeAds();
        }
        // Refreshes the grid on return, in case the list changed while away.
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
            gridView.setAdapter(songAdapter);
        }
    }

    /**
     * Left empty: the player is moved only when a drag ends, in onStopTrackingTouch, not on each
     * progress change.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the updater for the whole drag so it does not move the thumb while the user holds
        // it.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
        int totalDuration = mediaPlayer.getDuration();
        // Maps the percentage to whole seconds. Example: progress 25 of a 120000 ms track gives 25
        // / 100.0 × 120 = 30, then 30000 ms.
        int currentPosition = (int) (this.seekBar.getProgress() / 100.0 * (totalDuration / 1000)) * 1000;
        // forward or backward to certain seconds
        mediaPlayer.seekTo(currentPosition);
        // update timer progress again
        handler.postDelayed(progressUpdater, 100);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false means MediaPlayer will also call onCompletion after an error, resetting
        // the controls.
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }
}
