/*
 * Robolectric tests for the ad switches. AdsNetworkApi must start StartApp only with ShowAds
 * stored and an id, and never for a pro user. AdsManager must put exactly one banner into a
 * layout, or none in the pro case. ListenableVideoView must report play and pause to its listener
 * in order.
 */
package ads.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.appnext.d.ListenableVideoView;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsNetworkApiTest {

    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void storeAdSettings() {
        // The SDK's static appId is the evidence of initialisation, so it is cleared before each
        // test.
        StartAppSDK.appId = null;
        // Every test starts with ads switched on and a usable id stored.
        AdsNetworkApi.setShowAds(null, context, true);
        AdsNetworkApi.setStartAppId(null, context, "201234567");
    }

    /**
     * Stores PROVERSION true in MYPROVERSION, which proVersionStartsNoAds expects to turn all ads
     * off.
     */
    static void setPro(Context context) {
        context.getSharedPreferences("MYPROVERSION", Context.MODE_PRIVATE).edit().putBoolean("PROVERSION", true).commit();
    }

    @Test
    public void startAppStartsOnlyWithShowAdsAndAnId() {
        new AdsNetworkApi(context);
        assertEquals("201234567", StartAppSDK.appId);

        StartAppSDK.appId = null;
        // An empty id is at most 3 characters long, so StartApp must stay uninitialised even
        // though ShowAds is still on.
        AdsNetworkApi.setStartAppId(null, context, "");
        new AdsNetworkApi(context);
        assertNull(StartAppSDK.appId);
    }

    @Test
    public void proVersionStartsNoAds() {
        setPro(context);
        new AdsNetworkApi(context);
        assertNull(StartAppSDK.appId);

        // A pro user gets showAds false in AdsManager, so loadBanner adds no child.
        assertEquals(0, bannersPut());
    }

    /**
     * Returns the number of views loadBanner placed into a fresh layout: 1 with ads on, 0 with ads
     * off.
     */
    static int bannersPut() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout layout = new LinearLayout(activity);
        new AdsManager(activity).loadBanner(layout);
        return layout.getChildCount();
    }

    @Test
    public void adsManagerPutsTheBannerIntoTheLayout() {
        assertEquals(1, bannersPut());
    }

    @Test
    public void videoViewTellsItsListener() {
        final List<String> events = new ArrayList<>();
        ListenableVideoView video = new ListenableVideoView(context);
        video.setPlaybackListener(new ListenableVideoView.PlaybackListener() {
            public void onPause() {
                events.add("pause");
            }

            public void onPlay() {
                events.add("play");
            }
        });
        video.start();
        video.pause();
        // The listener must be told play then pause, in the order of the calls.
        assertEquals(List.of("play", "pause"), events);
    }
}
