/*
 * Dialog button listener that takes the user from MainCheckPermission to the system screen showing
 * this app's details.
 */
package app.cutter.handlers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.pelretro.code.mp3cutter.MainCheckPermission;

public class OpenSettingsListener implements DialogInterface.OnClickListener {

    public final MainCheckPermission permission;

    public OpenSettingsListener(MainCheckPermission permission) {
        this.permission = permission;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The package: URI built from the activity's own package name makes the settings action
        // open this app's page.
        Intent myappSettings = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + permission.getPackageName()));
        permission.startActivity(myappSettings);
    }
}
