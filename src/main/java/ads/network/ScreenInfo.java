package ads.network;

/**
 * Screen height in pixels below the status bar, measured by MainAdsActivity.
 */
public class ScreenInfo {

    /**
     * Stays 0 until MainAdsActivity has measured it.
     */
    public static int availableHeight;
}
