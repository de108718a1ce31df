package app.cutter.handlers.util;

import android.os.Environment;

import java.io.File;

/**
 * The folder on external storage where cut files are saved and which the gallery lists.
 */
public class RingtoneStorage {

    public static File directory = new File(Environment.getExternalStorageDirectory(), "Mp3Cutter");

    /**
     * Deletes a file, or a folder with everything in it; returns whether f itself was removed.
     */
    public static boolean deleteRecursively(File f) {
        // listFiles() is null for a plain file or an unreadable folder, so such an f goes straight
        // to delete.
        File[] files = f.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteRecursively(file);
            }
        }
        // A folder is removed only if everything in it was. Failures inside are not reported.
        return f.delete();
    }
}
