/*
 * Tests the storage permission screen in four cases. It may be granted already, or granted when
 * asked. It may be denied with a rationale, which explains and then asks again or finishes. It may
 * be denied for good, which offers the app's settings or finishes. answer() takes the permission
 * request that Robolectric recorded as a started activity and returns the user's choice as the
 * result of that request. click() presses a button on either kind of AlertDialog and then runs the
 * posted work. Every test runs offline so the launcher starts no ad fetch.
 */
package com.pelretro.code.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainCheckPermissionTest {

    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Before
    public void offline() {
        // The ad fetch is tested on its own; offline, the launcher starts none.
        Context context = RuntimeEnvironment.getApplication();
        // A null active network is how Robolectric reports no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void assertOpensHome(MainCheckPermission activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainHome.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Takes the system's permission request for storage and answers it as the user did.
     */
    static void answer(MainCheckPermission activity, int result) {
        // getNextStartedActivity removes the request from the queue, so assertOpensHome afterwards
        // sees the screen started next.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // The screen must ask with request code 1, and the storage permission must come first in
        // what it asks for.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granted in the shadow before the result arrives, so the app's own permission check
            // agrees with the answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        // These are the extras the platform reads when it turns this result into an
        // onRequestPermissionsResult call.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    /**
     * The screen shows either the framework AlertDialog or the AndroidX one, and getLatestDialog
     * can hand back either; after the click, the looper is idled so the button's handler takes
     * effect.
     */
    static void click(Dialog dialog, int which) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void allowedAlreadyOpensHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        assertOpensHome(Robolectric.setupActivity(MainCheckPermission.class));
    }

    @Test
    public void requestAnsweredAllowOpensHome() {
        MainCheckPermission activity = Robolectric.setupActivity(MainCheckPermission.class);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertOpensHome(activity);
    }

    @Test
    public void denyWithRationaleExplainsAndAsksAgainOrFinishes() {
        // With the rationale flag set, a denial leads to the explaining dialog; without it, as in
        // denyForGoodOffersSettingsOrFinishes, a different dialog appears.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        MainCheckPermission activity = Robolectric.setupActivity(MainCheckPermission.class);

        answer(activity, PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Service Permissions are required for this app", shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.isFinishing());

        // OK asked again: this answer takes that second request.
        answer(activity, PackageManager.PERMISSION_DENIED);
        // Cancelling the explanation after the second denial finishes the screen.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void denyForGoodOffersSettingsOrFinishes() {
        MainCheckPermission activity = Robolectric.setupActivity(MainCheckPermission.class);
        answer(activity, PackageManager.PERMISSION_DENIED);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings page is that of this app's own package.
        assertEquals(Uri.parse("package:com.pelretro.code.mp3cutter"), settings.getData());
        assertFalse(activity.isFinishing());

        // A fresh screen to try the other button from the same starting point.
        activity = Robolectric.setupActivity(MainCheckPermission.class);
        answer(activity, PackageManager.PERMISSION_DENIED);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }
}
