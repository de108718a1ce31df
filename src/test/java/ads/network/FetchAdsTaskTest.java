/*
 * Runs FetchAdsTask against the local AdsServer from TestSupport, with a config file that decides
 * the reply. The tests check that a good reply stores every setting in the AdsNetworkAPI
 * preferences, fills PacketStore and counts installs. A debug reply must store test ad units
 * instead. A failed reply or a missing config must store nothing. An empty app list must leave the
 * earlier apps in place.
 */
package ads.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelretro.code.mp3cutter.TestSupport;

import adsserver.AdsServer;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FetchAdsTaskTest {

    Context context = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
    AdsServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // PacketStore is static, so it is reset here to keep one test's apps out of the next.
        PacketStore.packets = new ArrayList<>();
    }

    AdsNetworkApi fetch(File config) throws Exception {
        server.config = config;
        AdsNetworkApi api = new AdsNetworkApi(context);
        // get() blocks until the task has finished, so the assertions see everything it stored.
        new FetchAdsTask(api).execute().get();
        return api;
    }

    @Test
    public void fetchStoresTheSettingsAndTheApps() throws Exception {
        AdsNetworkApi api = fetch(AdsServer.DEFAULT_CONFIG);
        assertEquals(200, api.responseCode);
        // The first request reports INSTALL=0, meaning no earlier successful fetch.
        assertTrue(server.received.get(0).contains("packetname=com.pelretro.code.mp3cutter&INSTALL=0&API="));
        assertEquals(1, AdsNetworkApi.getFirstInstall(api, context));
        assertEquals("banner-unit-1", AdsNetworkApi.getBanner(context));
        assertEquals("interstitial-unit-1", AdsNetworkApi.getInterstitial(context));
        assertEquals("native-unit-1", AdsNetworkApi.getNativeAdmob(context));
        // Keys without a getter on AdsNetworkApi are read straight from the preferences.
        assertEquals("reward-unit-1", prefs.getString("reword", null));
        assertEquals("startapp", AdsNetworkApi.getNetworkInterstitial(context));
        assertEquals("startapp", prefs.getString("NetworkBanner", null));
        assertEquals("201234567", AdsNetworkApi.getStartAppId(context));
        assertEquals("unity-1", AdsNetworkApi.getUnityId(context));
        assertEquals("appnext-1", prefs.getString("id_appnext", null));
        assertTrue(AdsNetworkApi.isShowAds(context));
        assertEquals(1, prefs.getInt("IsShowAdsLocalInteral", 0));
        assertEquals(3, AdsNetworkApi.getSolanduocShowAds(context));
        assertEquals("Sample Dev", prefs.getString("NamePubDev", null));

        // The default config holds two apps; the first one's fields must be copied into AdItem one
        // for one.
        assertEquals(2, PacketStore.packets.size());
        AdItem first = PacketStore.packets.get(0);
        assertEquals("7", first.id);
        assertEquals("Music", first.title);
        assertEquals("A web radio", first.description);
        assertEquals("https://ads-server.example/icons/radio.png", first.iconUrl);
        assertEquals("https://radio.example/app", first.appId);

        // A second successful fetch must send INSTALL=1 and raise the stored count from 1 to 2.
        fetch(AdsServer.DEFAULT_CONFIG);
        assertTrue(server.received.get(1).contains("INSTALL=1"));
        assertEquals(2, AdsNetworkApi.getFirstInstall(api, context));
    }

    @Test
    public void debugStoresTheTestAdUnits() throws Exception {
        // The reply's debug field is changed from 0 to 1, which must replace the configured units
        // with the fixed test ones.
        fetch(TestSupport.configWith("\"debug\": \"0\"", "\"debug\": \"1\""));
        assertEquals("ca-app-pub-3940256099942544/6300978111", AdsNetworkApi.getBanner(context));
        assertEquals("ca-app-pub-3940256099942544/1033173712", AdsNetworkApi.getInterstitial(context));
        assertEquals("ca-app-pub-3940256099942544/2247696110", AdsNetworkApi.getNativeAdmob(context));
    }

    @Test
    public void failedRepliesStoreNothing() throws Exception {
        // A reply code of 301 must reach responseCode and store no setting, no app and no install
        // count.
        AdsNetworkApi api = fetch(TestSupport.configWith("\"code\": \"200\"", "\"code\": \"301\""));
        assertEquals(301, api.responseCode);
        assertFalse(prefs.contains("banner"));
        assertEquals(0, AdsNetworkApi.getFirstInstall(api, context));
        assertTrue(PacketStore.packets.isEmpty());

        // A config file that does not exist makes the server answer 500, and still nothing is
        // stored.
        api = fetch(new File("no-such-config.json"));
        assertEquals(500, api.responseCode);
        assertFalse(prefs.contains("banner"));
    }

    @Test
    public void emptyAppListKeepsTheStoredApps() throws Exception {
        ArrayList<AdItem> earlier = new ArrayList<>();
        earlier.add(new AdItem());
        PacketStore.packets = earlier;
        // The regex empties the arr_data_ads array. The settings must still be stored while
        // PacketStore keeps the very same list object.
        fetch(TestSupport.configWith("(?s)\"arr_data_ads\": \\[.*?\\]\\s*\\}\\s*\\]", "\"arr_data_ads\": [] } ]"));
        assertEquals("banner-unit-1", AdsNetworkApi.getBanner(context));
        assertSame(earlier, PacketStore.packets);
    }
}
