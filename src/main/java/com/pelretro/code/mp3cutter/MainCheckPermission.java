/*
 * Entry activity that runs on a plain black screen. If Logger.isConnected is true, it first starts
 * FetchAdsTask. It then removes a fixed scratch folder on external storage. On Android 6.0 and
 * later it checks WRITE_EXTERNAL_STORAGE and asks for it with request code 1, and moves on to
 * MainHome only when it is granted. A denial leads to a dialog that asks again, offers app
 * settings, or closes the activity.
 */
package com.pelretro.code.mp3cutter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.cutter.handlers.OpenSettingsListener;
import app.cutter.handlers.PermissionFinishListener;
import ads.network.AdsNetworkApi;
import ads.network.FetchAdsTask;
import app.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainCheckPermission extends AppCompatActivity {
    public Activity activity = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        if (Logger.isConnected(activity)) {
            AdsNetworkApi adsNetworkAPI = new AdsNetworkApi(activity);
            Logger.d("AdsNetworkAPI startRequest");
            new FetchAdsTask(adsNetworkAPI).execute();

        }

        relativeLayout.setBackgroundColor(Color.BLACK);
        setContentView(relativeLayout);

        String extpath = Environment.getExternalStorageDirectory().toString();
        File f = new File(extpath + "/datatempsnapshort/");


        // Creating the folder and then deleting it leaves it absent afterwards, with anything it
        // held. Neither return value is checked.
        f.mkdirs();
        deleteRecursively(f);
        // Check Permission marshmallow and new version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkAndRequestStoragePermission()) {
                openHome();
            }
        } else {
            openHome();
        }
    }

    /**
     * Returns true if the permission is already granted. Otherwise it starts the system request
     * and returns false, and the answer arrives later in onRequestPermissionsResult.
     */
    public final boolean checkAndRequestStoragePermission() {
        // Check whether the permission is already granted or not.
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // Request code 1 is the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }

    public final void openHome() {
        Intent intent = new Intent(MainCheckPermission.this, MainHome.class);
        startActivity(intent);
        // Finishing takes this screen off the back stack, so Back from MainHome does not come back
        // here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        Log.d("tag", "Permission callback called-------");
        switch (requestCode) {
            case 1: {
                // Seeded as granted, then overwritten by the actual results for each requested
                // permission.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with the permission
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with actual results from user
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    // Check for the permission
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Log.d("tag", "all permission granted");
                        openHome();
                        finish();

                    } else {
                        Log.d("tag", "Some permissions are not granted ask again ");

                        //permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                        // shouldShowRequestPermissionRationale will return true
                        //show the dialog or snackbar saying its necessary and try again otherwise proceed with setup.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            //Show Information about why you need the permission
                            DialogInterface.OnClickListener onClickListener = new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK asks for the permission again, which leads back into this
                                    // callback; Cancel closes the activity.
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            checkAndRequestStoragePermission();
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            finish();
                                            break;
                                    }
                                }
                            };


                            new AlertDialog.Builder(this).setMessage("Service Permissions are required for this app")
                                    .setPositiveButton("OK", onClickListener)
                                    .setNegativeButton("Cancel", onClickListener)
                                    .create()
                                    .show();
                        } else {

                            // This branch covers a denial with no rationale to show, such as a
                            // permanent one. It offers app settings through OpenSettingsListener
                            // or closes through PermissionFinishListener.
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                            builder.setMessage("You need to give some mandatory permissions to continue. Do you want to go to app settings?");
                            builder.setPositiveButton("Yes", new OpenSettingsListener(this));
                            builder.setNegativeButton("Cancel", new PermissionFinishListener(this));
                            androidx.appcompat.app.AlertDialog dialog = builder.create();
                            dialog.show();

                            //never ask again is selected (permission is denied permanently), so send user to the settings page
                        }
                    }
                } else if (checkAndRequestStoragePermission()) {
                    // An interrupted request has no results: it is asked again, unless allowed by now.
                    openHome();
                }
            }
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a folder that is not empty. Only the final
     * delete of f sets the result; failures on children are ignored.
     */
    public boolean deleteRecursively(File f) {

        if (f.exists()) {
            File[] files = f.listFiles();
            // listFiles gives null for a plain file or a folder that cannot be read, and the
            // method then returns true at once.
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }

        // Also reached when f does not exist, in which case delete() returns false.
        return f.delete();

    }
}
