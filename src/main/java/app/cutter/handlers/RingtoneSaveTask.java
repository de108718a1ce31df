/*
 * Background thread that turns a start and end in milliseconds into a cut of the activity's audio
 * at the given path, then reports back on the activity's handler. On success it passes the file to
 * the activity's audioCutter, reads it back through AudioCutter.read, dismisses the progress
 * dialog and posts onSaveResult. Any exception dismisses the dialog and posts onSaveError instead.
 */
package app.cutter.handlers;

import com.pelretro.code.mp3cutter.CutterMp3Activity;
import com.pelretro.code.mp3cutter.R;

import app.cutter.handlers.audio.AudioCutter;

import java.io.File;

public class RingtoneSaveTask extends Thread {
    public final CutterMp3Activity activity;
    public final String path;
    public final int startMs;
    public final int endMs;
    public final int duration;

    public RingtoneSaveTask(CutterMp3Activity activity, String path, int startMs, int endMs, int duration) {
        this.activity = activity;
        this.path = path;
        this.startMs = startMs;
        this.endMs = endMs;
        this.duration = duration;
    }

    @Override
    public void run() {
        File file = new File(path);
        try {
            // The third argument is a length, not an end time: a start of 2000 and an end of 7500
            // give 5500 ms.
            activity.audioCutter.cut(file, startMs, endMs - startMs);
            AudioCutter.read(path, new SaveProgressListener());
            activity.progressDialog.dismiss();
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    CutterMp3Activity.onSaveResult(activity, "", path, file, duration);
                }
            });
        } catch (final Exception e) {
            activity.progressDialog.dismiss();
            CharSequence message;
            Exception printCause;
            // An out-of-space failure is recognised only by this exact message text. It gets its
            // own string and no cause, while every other failure passes the exception on to
            // onSaveError.
            if ("No space left on device".equals(e.getMessage())) {
                message = activity.getResources().getText(R.string.no_space_error);
                printCause = null;
            } else {
                message = activity.getResources().getText(R.string.write_error);
                printCause = e;
            }
            // message and printCause are assigned in two branches, so they are not effectively
            // final; the anonymous Runnable can only capture these final copies.
            final CharSequence finalMessage = message;
            final Exception finalPrintCause = printCause;
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    CutterMp3Activity.onSaveError(activity, "WriteError", finalMessage, finalPrintCause);
                }
            });
        }
    }

    /**
     * Progress callback passed to AudioCutter.read; it answers true for every ratio reported.
     */
    public class SaveProgressListener implements AudioCutter.ProgressCallback {
        @Override
        public boolean onProgress(double ratio) {
            return true;
        }
    }
}
