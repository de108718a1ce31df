/*
 * Dialog button listener that finishes the MainHome activity on any button press, whatever the
 * which index.
 */
package app.cutter.handlers;

import android.content.DialogInterface;

import com.pelretro.code.mp3cutter.MainHome;

public class HomeFinishListener implements DialogInterface.OnClickListener {

    public final MainHome home;

    public HomeFinishListener(MainHome home) {
        this.home = home;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        home.finish();
    }
}
