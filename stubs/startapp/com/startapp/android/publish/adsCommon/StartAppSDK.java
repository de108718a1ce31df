/*
 * Stand-in for StartApp's ad SDK (an ad service that is not served): it only remembers that it was
 * set up, so the app's code runs. It shows no ads and calls no server.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

    /**
     * The app id given to init, null until then.
     */
    public static String appId;

    /**
     * Only logs; StartApp keeps this consent.
     */
    public static void setUserConsent(Context context, String consentType, long timestamp, boolean consented) {
        Log.d("StartAppSDK", "user consent " + consentType + ": " + consented);
    }

    public static void init(Context context, String id, boolean returnAds) {
        appId = id;
        Log.d("StartAppSDK", "init " + id + ", return ads: " + returnAds);
    }
}
