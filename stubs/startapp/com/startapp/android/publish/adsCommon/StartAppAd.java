/*
 * Stand-in for StartApp's interstitial ad (an ad service that is not served): it loads and shows
 * nothing and calls no server; it only logs what the app asks of it.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    public final Context context;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public static void disableSplash() {
        Log.d("StartAppAd", "splash disabled");
    }

    public void loadAd() {
        Log.d("StartAppAd", "loadAd");
    }

    public void onPause() {
        Log.d("StartAppAd", "onPause");
    }

    public void onResume() {
        Log.d("StartAppAd", "onResume");
    }

    public void close() {
        Log.d("StartAppAd", "close");
    }
}
