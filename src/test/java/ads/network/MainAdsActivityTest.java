/*
 * Robolectric tests for the full-screen list of promoted apps. setUp stores two apps, one with a
 * web link and one with a package name, and sets ListCutterActivity as the target with the extra
 * from=ads. A tap must open the app's link, report the click to the server and continue to the
 * target once the activity resumes. The "X" button must continue to the target straight away.
 */
package ads.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.pelretro.code.mp3cutter.ListCutterActivity;
import com.pelretro.code.mp3cutter.TestSupport;
import com.squareup.picasso.PicassoProvider;

import adsserver.AdsServer;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainAdsActivityTest {

    AdsServer server;

    static AdItem app(String id, String link) {
        AdItem item = new AdItem();
        item.setId(id);
        item.setTitle("Title " + id);
        item.setIconUrl("https://ads-server.example/icons/" + id + ".png");
        item.setAppId(link);
        return item;
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Registering the provider lets Picasso initialise inside Robolectric so the icons can
        // load.
        Robolectric.setupContentProvider(PicassoProvider.class);
        ArrayList<AdItem> apps = new ArrayList<>();
        apps.add(app("7", "https://radio.example/app"));
        apps.add(app("8", "com.example.flashlight"));
        PacketStore.setPackets(apps);
        // The activity reads its target and extras from these static fields.
        MainAdsActivity.targetActivity = ListCutterActivity.class;
        IntentExtra extra = new IntentExtra();
        extra.key = "from";
        extra.value = "ads";
        MainAdsActivity.extras = new ArrayList<>();
        MainAdsActivity.extras.add(extra);
    }

    static GridView grid(MainAdsActivity activity) {
        // TestSupport.find searches the view tree for the first view that matches the predicate.
        return (GridView) TestSupport.find(activity.rootLayout, v -> v instanceof GridView);
    }

    public static void close(MainAdsActivity activity) {
        // The close control is the TextView whose text is "X".
        TestSupport.find(activity.rootLayout, v -> v instanceof TextView && "X".equals(((TextView) v).getText().toString())).performClick();
    }

    /**
     * The next intent must name the target class and carry the stored extra, and the ads screen
     * must be finishing.
     */
    static void assertOpensTarget(MainAdsActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListCutterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ads", next.getStringExtra("from"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOnALinkOpensItReportsTheClickAndContinuesOnResume() throws Exception {
        ActivityController<MainAdsActivity> controller = Robolectric.buildActivity(MainAdsActivity.class).setup();
        MainAdsActivity activity = controller.get();
        GridView grid = grid(activity);
        assertEquals(2, grid.getAdapter().getCount());
        TextView label = (TextView) TestSupport.find(grid.getAdapter().getView(1, null, grid), v -> v instanceof TextView);
        assertEquals("Title 8", label.getText().toString());

        // A tap on row 0 must start ACTION_VIEW for the web link. The click report is sent in the
        // background, so the test waits for the server to receive it.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://radio.example/app"), view.getData());
        TestSupport.waitFor(() -> !server.received.isEmpty());
        String click = server.received.get(0);
        assertTrue(click, click.startsWith("/api_ads.php?packet=https://radio.example/app id=7&"));
        assertTrue(click, click.contains("&eventClick=FullScreen"));
        // The screen stays open after the tap and only moves on once it resumes.
        assertFalse(activity.isFinishing());

        controller.pause().resume();
        assertOpensTarget(activity);
    }

    @Test
    public void tapOnAStoreIdOpensTheStorePage() throws Exception {
        MainAdsActivity activity = Robolectric.setupActivity(MainAdsActivity.class);
        GridView grid = grid(activity);
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        // A package name instead of a link is opened as its market details page.
        assertEquals(Uri.parse("market://details?id=com.example.flashlight"), view.getData());
        TestSupport.waitFor(() -> !server.received.isEmpty());
        assertTrue(server.received.get(0).contains(" id=8&"));
    }

    @Test
    public void closeButtonContinuesToTheTarget() {
        MainAdsActivity activity = Robolectric.setupActivity(MainAdsActivity.class);
        close(activity);
        assertOpensTarget(activity);
    }
}
