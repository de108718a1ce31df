/*
 * Click handler for the save button. It checks the typed name, builds a timestamped output file in
 * the ringtone directory, and converts the start and end markers to seconds and milliseconds. It
 * then shows a non-cancelable spinner and starts a RingtoneSaveTask. The progress dialog is stored
 * on the activity, because the task dismisses it there when it finishes or fails.
 */
package app.cutter.handlers;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pelretro.code.mp3cutter.CutterMp3Activity;
import com.pelretro.code.mp3cutter.R;

import app.cutter.handlers.util.RingtoneStorage;

import java.io.File;

public class SaveButtonListener implements View.OnClickListener {

    public final CutterMp3Activity activity;

    public SaveButtonListener(CutterMp3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String nameFile = activity.fileNameEdit.getText().toString();
        Log.e("btnDoneSaveFile", "nameFile: " + nameFile);
        // Names of three characters or fewer are rejected with a toast and nothing is saved;
        // "abcd" is the shortest name accepted.
        if (nameFile.length() <= 3) {
            Toast.makeText(activity.context, "Name file too short!", Toast.LENGTH_SHORT).show();
        } else {
            // Appending the current time in milliseconds keeps repeated saves under the same name
            // distinct.
            String stringDestFullFilename = nameFile + System.currentTimeMillis() + activity.extension;
            // Ensures the ringtone directory exists before the output file is created inside it.
            RingtoneStorage.directory.mkdirs();
            File file = new File(RingtoneStorage.directory, stringDestFullFilename);
            if (file.exists()) {
                RingtoneStorage.deleteRecursively(file);
            }
            Log.e("makeRingtoneFilename", "tempFile: " + file);
            String outPath = file.getAbsolutePath();
            if (outPath == null) {
                activity.showError(new Exception(), R.string.no_unique_filename);
            } else {
                double startTime = activity.timeConverter.positionToSeconds(activity.startMarker);
                double endTime = activity.timeConverter.positionToSeconds(activity.endMarker);
                int startMs = activity.timeConverter.toMillis(startTime);
                int endMs = activity.timeConverter.toMillis(endTime);
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                activity.progressDialog.setTitle(R.string.progress_dialog_saving);
                activity.progressDialog.setIndeterminate(true);
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();
                // The duration is rounded to whole seconds by adding 0.5 before truncating: 12.4 s
                // gives 12 and 12.6 s gives 13.
                RingtoneSaveTask saveTask = new RingtoneSaveTask(activity, outPath, startMs, endMs, (int) (endTime - startTime + 0.5));
                saveTask.start();
            }
        }
    }
}
