/*
 * Decides once, in the constructor, whether this screen may show StartApp ads, and keeps the
 * banner and interstitial it creates. The two load methods create ad objects only when showAds is
 * true. The pause, resume and destroy methods act only on objects that were actually created, so
 * they can be called from the activity's lifecycle whether or not anything was loaded.
 */
package ads.network;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import com.startapp.android.publish.adsCommon.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

/**
 * StartApp's banner and interstitial for one screen. Ads show only where AdsNetworkApi initialises
 * StartApp: not in the pro version, with ShowAds stored and a StartApp id of more than 3
 * characters.
 */
public class AdsManager {

    public final Activity activity;
    public final boolean showAds;
    public Banner banner;
    public StartAppAd interstitial;

    public AdsManager(Activity activity) {
        this.activity = activity;
        // The length test rejects an empty id, while an id such as "201234567" passes.
        showAds = !ProVersionChecker.isProVersion(activity) && AdsNetworkApi.isShowAds(activity)
                && AdsNetworkApi.getStartAppId(activity).length() > 3;
        Log.d("AdsManager", "showAds: " + showAds);
    }

    public void loadBanner(LinearLayout layout) {
        if (showAds) {
            banner = new Banner(activity);
            // The banner becomes a child of the caller's layout, so the layout's child count goes
            // from 0 to 1.
            layout.addView(banner);
        }
    }

    public void loadInterstitialAds() {
        if (showAds) {
            interstitial = new StartAppAd(activity);
            interstitial.loadAd();
        }
    }

    public void pauseAds() {
        if (banner != null) {
            banner.pause();
        }
        if (interstitial != null) {
            interstitial.onPause();
        }
    }

    public void resumeAds() {
        if (banner != null) {
            banner.resume();
        }
        if (interstitial != null) {
            interstitial.onResume();
        }
    }

    public void destroyAds() {
        if (banner != null) {
            banner.destroy();
        }
        if (interstitial != null) {
            interstitial.close();
        }
    }
}
