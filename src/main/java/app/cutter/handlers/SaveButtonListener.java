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
        // Names of three characters or fewer are rejected before any file work starts.
        if (nameFile.length() <= 3) {
            Toast.makeText(activity.context, "Name file too short!", Toast.LENGTH_SHORT).show();
        } else {
            CutterMp3Activity cutterActivity = activity;
            String fileName = nameFile;
            String destextension = cutterActivity.extension;
            long destfileCurrTime = System.currentTimeMillis();
            String destfileCurrDate = destfileCurrTime + "";
            // The current time in milliseconds is appended to the name, e.g. "song" +
            // "1700000000000" + extension, so repeated saves with one name usually get distinct
            // files.
            String stringDestFullFilename = fileName + destfileCurrDate + destextension;
            // Creates the ringtone folder if needed; failure here is not checked and surfaces
            // later as a write error.
            RingtoneStorage.directory.mkdirs();
            File file = new File(RingtoneStorage.directory, stringDestFullFilename);
            // An existing file with the same name is removed first so the cut writes into a fresh
            // file.
            if (file.exists()) {
                RingtoneStorage.deleteRecursively(file);
            }
            File tempFile = file;
            Log.e("makeRingtoneFilename", "tempFile: " + tempFile);
            String outPath = tempFile.getAbsolutePath();
            if (outPath == null) {
                cutterActivity.showError(new Exception(), R.string.no_unique_filename);
            } else {
                double startTime = cutterActivity.timeConverter.positionToSeconds(cutterActivity.startMarker);
                double endTime = cutterActivity.timeConverter.positionToSeconds(cutterActivity.endMarker);
                // Marker positions go to seconds and then to milliseconds for the cutter, which
                // takes start and length in ms.
                int startFrame = cutterActivity.timeConverter.toMillis(startTime);
                int endFrame = cutterActivity.timeConverter.toMillis(endTime);
                cutterActivity.progressDialog = new ProgressDialog(cutterActivity);
                cutterActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                cutterActivity.progressDialog.setTitle(R.string.progress_dialog_saving);
                cutterActivity.progressDialog.setIndeterminate(true);
                // The dialog cannot be cancelled; only the save thread dismisses it.
                cutterActivity.progressDialog.setCancelable(false);
                cutterActivity.progressDialog.show();
                // Duration in whole seconds, rounded half up: 4.6 s becomes 5.
                RingtoneSaveTask saveTask = new RingtoneSaveTask(cutterActivity, outPath, startFrame, endFrame, (int) (endTime - startTime + 0.5));
                saveTask.start();
            }
        }
    }
}
