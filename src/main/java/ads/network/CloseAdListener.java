/*
 * Handles the close button: when the screen's context is a MainAdsActivity, that activity finishes
 * and starts the static targetActivity with the static extras; with any other context the click
 * does nothing.
 */
package ads.network;

import android.util.Log;
import android.view.View;

public class CloseAdListener implements View.OnClickListener {

    public final AdsScreen screen;

    public CloseAdListener(AdsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        if (screen.context instanceof MainAdsActivity) {
            MainAdsActivity main = (MainAdsActivity) screen.context;
            Log.e("MainAdsLocal", "closeAds");
            main.finish();
            main.launchActivity(main.activity, MainAdsActivity.targetActivity, MainAdsActivity.extras);
        }
    }
}
