/*
 * Runs the app the way the home screen would and prints what it reaches. It starts the ads server,
 * registers Picasso's provider and launches MainCheckPermission from a launcher intent. The
 * storage request is then granted through MainCheckPermissionTest.answer, and the screen that
 * answer starts is built from its intent. Once the ad settings appear in the AdsNetworkAPI
 * preferences, it prints every TextView on that screen and stops the server.
 */
package com.pelretro.code.mp3cutter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import adsserver.AdsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here, as Android starts it from the home screen: the ads
 * server stand-in runs, the user allows storage, and the screen reached is printed. Not part of the
 * test run: the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // The constructor points ads.config.url and ads.click.url at its loopback port, so it must
        // come before the app reads them.
        AdsServer server = new AdsServer(AdsServer.DEFAULT_CONFIG);
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainCheckPermission.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() takes the activity through create, start and resume, which is where the storage
        // request is made.
        Activity screen = Robolectric.buildActivity(MainCheckPermission.class, launch).setup().get();
        System.out.println("started " + screen.getLocalClassName() + ", which asks for storage: the user allows it");
        MainCheckPermissionTest.answer((MainCheckPermission) screen, PackageManager.PERMISSION_GRANTED);

        Intent next = shadowOf(screen).getNextStartedActivity();
        // The class is read from the started intent's component, so whichever screen the
        // permission screen opens is the one built.
        screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        Context context = RuntimeEnvironment.getApplication();
        // Waits up to 5 seconds for a positive FirstInstall value, the sign that the fetched ad
        // settings were stored.
        TestSupport.waitFor(() -> context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).getInt("FirstInstall", 0) > 0);
        System.out.println("ad settings stored, StartApp id " + context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).getString("IdStartApp", ""));
        System.out.println("screen reached: " + screen.getLocalClassName());
        // The predicate always returns false, so find walks the whole view tree and prints each
        // TextView instead of stopping at a match.
        TestSupport.find(screen.getWindow().getDecorView(), view -> {
            if (view instanceof TextView) {
                System.out.println("  [" + ((TextView) view).getText() + "]");
            }
            return false;
        });
        // Frees the loopback port at once.
        server.stop();
    }
}
