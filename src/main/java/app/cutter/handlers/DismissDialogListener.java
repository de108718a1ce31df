/*
 * Dialog button listener that dismisses the dialog it was attached to, whichever button index is
 * passed.
 */
package app.cutter.handlers;

import android.content.DialogInterface;

import com.pelretro.code.mp3cutter.CutterMp3Activity;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public final CutterMp3Activity activity;

    public DismissDialogListener(CutterMp3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
