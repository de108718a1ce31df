/*
 * Dialog button listener that finishes the MainCheckPermission activity on any button press,
 * whatever the which index.
 */
package app.cutter.handlers;

import android.content.DialogInterface;

import com.pelretro.code.mp3cutter.MainCheckPermission;

public class PermissionFinishListener implements DialogInterface.OnClickListener {

    public final MainCheckPermission permission;

    public PermissionFinishListener(MainCheckPermission permission) {
        this.permission = permission;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        permission.finish();
    }
}
