/*
 * A click listener with an empty handler; MainAdsActivity sets it on the bottom ads label so taps
 * there do nothing.
 */
package ads.network;

import android.view.View;

/**
 * Ignore clicks
 *
 */
public class IgnoreClickListener implements View.OnClickListener {

	public final AdsScreen screen;

	public IgnoreClickListener(AdsScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		// Do nothing
	}
}
