/*
 * Tests the home screen's buttons, the house-ads step in front of the gallery and the back-key
 * confirmation. The packet store is emptied before each test, so house ads appear only where
 * houseAdsOn turns them on. That takes both an enabled flag in the AdsNetworkAPI preferences and
 * at least one listed app. assertOpens checks which screen was started next.
 */
package com.pelretro.code.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import ads.network.AdItem;
import ads.network.MainAdsActivity;
import ads.network.MainAdsActivityTest;
import ads.network.PacketStore;

import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainHomeTest {

    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // An empty packet list, so the gallery button goes straight to the gallery unless a test
        // adds apps.
        PacketStore.setPackets(new ArrayList<>());
    }

    static void assertOpens(Activity activity, Class screen) {
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    void houseAdsOn() {
        // commit writes synchronously, so the flag is stored before the activity reads it.
        context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit().putInt("IsShowAdsLocalInteral", 1).commit();
        ArrayList<AdItem> apps = new ArrayList<>();
        apps.add(new AdItem());
        // One app in the list is enough for house ads to be shown.
        apps.get(0).setAppId("com.example.flashlight");
        PacketStore.setPackets(apps);
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MainHome home = Robolectric.setupActivity(MainHome.class);
        home.findViewById(R.id.btnCutter).performClick();
        assertOpens(home, CutterMp3Activity.class);
        home.findViewById(R.id.btnGallery).performClick();
        assertOpens(home, ListCutterActivity.class);
    }

    @Test
    public void houseAdsComeBeforeTheGallery() {
        // Lets Picasso start inside Robolectric for the ads screen's images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        houseAdsOn();
        MainHome home = Robolectric.setupActivity(MainHome.class);
        home.findViewById(R.id.btnGallery).performClick();
        assertOpens(home, MainAdsActivity.class);

        MainAdsActivity ads = Robolectric.setupActivity(MainAdsActivity.class);
        // Closing the ads screen carries on to the gallery that was asked for.
        MainAdsActivityTest.close(ads);
        assertOpens(ads, ListCutterActivity.class);
    }

    @Test
    public void proVersionSkipsHouseAds() {
        houseAdsOn();
        // With the pro flag set, the gallery opens directly even though house ads are on.
        context.getSharedPreferences("MYPROVERSION", Context.MODE_PRIVATE).edit().putBoolean("PROVERSION", true).commit();
        MainHome home = Robolectric.setupActivity(MainHome.class);
        home.findViewById(R.id.btnGallery).performClick();
        assertOpens(home, ListCutterActivity.class);
    }

    @Test
    public void backAsksThenYesFinishes() {
        MainHome home = Robolectric.setupActivity(MainHome.class);
        // Back first asks for confirmation instead of finishing.
        home.onBackPressed();
        assertTrue(!home.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
