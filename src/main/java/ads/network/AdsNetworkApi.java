/*
 * Keeps the ad-network settings that a server fetch produces in one private SharedPreferences file
 * and, when constructed, uses the stored values to start the StartApp SDK. Each setter writes one
 * key, either committing through its own editor or passing string IDs to StringUtils.putString.
 * Getters read the same keys with fixed defaults, mostly an empty string. The constructor reads
 * only what is already stored when it runs, so a fetch started with this instance can change
 * StartApp start-up only for later constructions. The static adsEnabled flag and the per-instance
 * responseCode are the state FetchAdsTask writes back into.
 */
package ads.network;

import android.content.Context;
import android.content.SharedPreferences;

import app.log.Logger;

import ads.common.util.text.StringUtils;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class AdsNetworkApi {
    /**
     * Holds whatever Context the constructor received, possibly an Activity. FetchAdsTask reads
     * the package name from it and passes it to every preference call.
     */
    public Context context;

    /**
     * Process-wide flag that starts true. FetchAdsTask sets it to false when the server reports
     * debug 0, and nothing in these files sets it back to true.
     */
    public static boolean adsEnabled = true;

    public static final int RESPONSE_CODE_SUCCES = 200;
    public static final int RESPONSE_CODE_DEFAULT = 403;
    /**
     * Starts at 403 so an instance whose fetch has not finished, or never ran, does not read as
     * success. FetchAdsTask overwrites it with the server's code, or with 500 on any failure.
     */
    public int responseCode = RESPONSE_CODE_DEFAULT;

    public AdsNetworkApi(Context activity) {
        context = activity;
        // For pro-version users, and when Logger.isConnected is false, all SDK setup is skipped;
        // the object still keeps the context.
        if (!ProVersionChecker.isProVersion(activity)) {
            if (Logger.isConnected(activity)) {
                Logger.d("AdsNetworkAPI Call API");
                Logger.d("AdsNetworkAPI onPostExecute: " + isShowAds(context) + " haveID : " +
                        getStartAppId(context));
                // StartApp is started only when the stored ShowAds flag is true and the stored ID
                // is longer than three characters. With the defaults (false and "") a first run
                // never starts it, and an ID of exactly 3 characters is also skipped.
                if (isShowAds(context) && getStartAppId(context).length() > 3) {
                    // Consent is recorded before init, with the current time and the value false.
                    StartAppSDK.setUserConsent(activity, "pas", System.currentTimeMillis(), false);

                    boolean returnAdsStartApp = false;
                    // A stored 1 means true; any other value, including the default 0 when the key
                    // is missing, means false.
                    if (context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE)
                            .getInt("ReturnAd_StartApp", 0) == 1) {
                        returnAdsStartApp = true;
                    }

                    StartAppSDK.init(activity, getStartAppId(activity), returnAdsStartApp);

                    // The splash is disabled unless the stored DisableSplash_StartApp value is
                    // exactly 1. With the default 0, disableSplash is called.
                    boolean showSplashAds = false;
                    if (context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE)
                            .getInt("DisableSplash_StartApp", 0) == 1) {
                        showSplashAds = true;
                    }
                    Logger.d("AdsNetworkAPI returnAds StartApp: " + returnAdsStartApp
                            + "  - showSplashAds : " + showSplashAds);
                    if(!showSplashAds)
                        StartAppAd.disableSplash();
                }
            }
        }

    }

    /**
     * Static accessor used throughout FetchAdsTask. It dereferences the argument, so a null
     * instance throws NullPointerException.
     */
    public static Context getContext(AdsNetworkApi adsNetwork) {
        return adsNetwork.context;
    }

    /**
     * Every preference key in this class lives in this one file.
     */
    private static final String PREF_FILENAME = "AdsNetworkAPI";

    /**
     * The third parameter holds the server's disableSplash_StartApp value, and is stored under
     * "DisableSplash_StartApp".
     */
    public static void setDisableSplash(AdsNetworkApi adsNetwork, Context context, int disableSplash_StartApp) {
        // commit writes synchronously and blocks the calling thread until the write finishes.
        // FetchAdsTask calls these setters from its background thread.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE).edit();
        editor.putInt("DisableSplash_StartApp", disableSplash_StartApp);
        editor.commit();
    }

    public void setReturnAd_StartApp(Context context, int ReturnAd_StartApp) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE).edit();
        editor.putInt("ReturnAd_StartApp", ReturnAd_StartApp);
        editor.commit();
    }

    public void setSolanduocshowads(Context context, int solanduocshowads) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE).edit();
        editor.putInt("solanduocshowads", solanduocshowads);
        editor.commit();
    }

    public void setShowAdsLocal(Context context, int shwowAdsLocal) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE).edit();
        editor.putInt("isShowAdsLocal", shwowAdsLocal);
        editor.commit();
    }


    public void setShowAdsLocalInteral(Context context, int shwowAdsLocalInteral) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE).edit();
        editor.putInt("IsShowAdsLocalInteral", shwowAdsLocalInteral);
        editor.commit();
    }


    public void setHaveAdmobBanner(Context context, int haveAdmob) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE).edit();
        editor.putInt("HaveAdmobBanner", haveAdmob);
        editor.commit();
    }

    public void setHaveAdmobInteral(Context context, int haveAdmob) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE).edit();
        editor.putInt("HaveAdmobInteral", haveAdmob);
        editor.commit();
    }

    public static void setShowAds(AdsNetworkApi adsNetwork, Context context, boolean showAds) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("ShowAds", showAds);
        editor.commit();
    }

    public static void setFirstInstall(AdsNetworkApi adsNetwork, Context context, int firstInstall) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE).edit();
        editor.putInt("FirstInstall", firstInstall);
        editor.commit();
    }

    /**
     * The string setters hand the key to StringUtils.putString with the same file name and mode
     * that the getters below open.
     */
    public static void setNetworkInterstitial(AdsNetworkApi adsNetwork, Context context, String netoworkInteral) {
        StringUtils.putString(context, PREF_FILENAME, Context.MODE_PRIVATE, "NetworkInteral", netoworkInteral);
    }

    public static void setNetworkBanner(AdsNetworkApi adsNetwork, Context context, String netoworkBanner) {
        StringUtils.putString(context, PREF_FILENAME, Context.MODE_PRIVATE, "NetworkBanner", netoworkBanner);
    }

    public static void setAppNextId(AdsNetworkApi adsNetwork, Context context, String id) {
        StringUtils.putString(context, PREF_FILENAME, Context.MODE_PRIVATE, "id_appnext", id);
    }

    public static void setTapJoyId(AdsNetworkApi adsNetwork, Context context, String id) {
        StringUtils.putString(context, PREF_FILENAME, Context.MODE_PRIVATE, "TapJoy", id);
    }

    public static void setIrcId(AdsNetworkApi adsNetwork, Context context, String id) {
        StringUtils.putString(context, PREF_FILENAME, Context.MODE_PRIVATE, "AdsIrc", id);
    }

    public static void setUnityId(AdsNetworkApi adsNetwork, Context context, String id) {
        StringUtils.putString(context, PREF_FILENAME, Context.MODE_PRIVATE, "idUnity", id);
    }

    public static void setStartAppId(AdsNetworkApi adsNetwork, Context context, String id) {
        StringUtils.putString(context, PREF_FILENAME, Context.MODE_PRIVATE, "IdStartApp", id);
    }

    public void setNameDevPub(Context context, String id) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE).edit();
        editor.putString("NamePubDev", id);
        editor.commit();
    }


    public static void setBanner(AdsNetworkApi adsNetwork, Context context, String id) {
        StringUtils.putString(context, PREF_FILENAME, Context.MODE_PRIVATE, "banner", id);
    }

    public static void setInterstitial(AdsNetworkApi adsNetwork, Context context, String id) {
        StringUtils.putString(context, PREF_FILENAME, Context.MODE_PRIVATE, "interal", id);
    }

    public static void setInterstitialInApp(AdsNetworkApi adsNetwork, Context context, String idInterstitialInApp) {
        StringUtils.putString(context, PREF_FILENAME, Context.MODE_PRIVATE, "interalinapp", idInterstitialInApp);
    }

    public static void setNativeAdmob(AdsNetworkApi adsNetwork, Context context, String idNativeAdmob) {
        StringUtils.putString(context, PREF_FILENAME, Context.MODE_PRIVATE, "AdsNaviteAdmob", idNativeAdmob);
    }

    public static void setReward(AdsNetworkApi adsNetwork, Context context, String idReward) {
        StringUtils.putString(context, PREF_FILENAME, Context.MODE_PRIVATE, "reword", idReward);
    }


    /**
     * The string getters default to an empty string when the key has never been written.
     */
    public static String getBanner(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        return prefs.getString("banner", "");
    }

    /**
     * Defaults to 3 when the server has never supplied solanduocshowads.
     */
    public static int getSolanduocShowAds(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        return prefs.getInt("solanduocshowads", 3);
    }

    public static String getNativeAdmob(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        return prefs.getString("AdsNaviteAdmob", "");
    }

    public static String getNetworkInterstitial(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        return prefs.getString("NetworkInteral", "");
    }

    public static String getStartAppId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        return prefs.getString("IdStartApp", "");
    }

    public static String getInterstitial(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        return prefs.getString("interal", "");
    }

    public static String getInterstitialInApp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        return prefs.getString("interalinapp", "");
    }

    /**
     * Defaults to false, so the constructor leaves StartApp alone until a successful fetch has
     * stored ShowAds.
     */
    public static boolean isShowAds(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        return prefs.getBoolean("ShowAds", false);
    }


    /**
     * Defaults to 0. FetchAdsTask sends this value as INSTALL, then stores it plus one after a 200
     * response has been parsed up to that point, so the value counts completed fetches.
     */
    public static int getFirstInstall(AdsNetworkApi ads, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        return prefs.getInt("FirstInstall", 0);
    }

    public static String getUnityId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        return prefs.getString("idUnity", "");
    }

}
