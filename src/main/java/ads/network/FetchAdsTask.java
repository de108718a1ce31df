/*
 * Posts this app's package name, its stored fetch count and the Android API level as a form on a
 * background thread, parses the JSON reply and writes each value into AdsNetworkApi's preferences.
 * The reply must be an array whose first object carries "code" and, when that code is 200,
 * "results" holding another array whose first object has every key read below. A missing key or a
 * non-numeric number throws, and the whole handler ends with responseCode 500. Values stored
 * before the throw stay stored, because each setter commits on its own. Promotional entries from
 * "arr_data_ads" become AdItem objects handed to PacketStore.
 */
package ads.network;

import android.os.AsyncTask;
import android.os.Build;

import app.log.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FetchAdsTask extends AsyncTask<Void, Void, Void> {
    /**
     * Supplies the Context for every preference call and receives the result in responseCode. A
     * null context throws inside the try, which records the result as 500.
     */
    public final AdsNetworkApi adsNetwork;
    public FetchAdsTask(final AdsNetworkApi adsn) {
        adsNetwork = adsn;
    }
    @Override
    public Void doInBackground(Void... params) {
        String output = "";

        // A fresh client is created for each run; the outer finally shuts its connection manager
        // down whether the request succeeded or threw.
        AbstractHttpClient httpClient = new DefaultHttpClient();
        try {

            // Gọi đến api
            HttpPost httpPost = new HttpPost(System.getProperty("ads.config.url", "https://ads-config.example/api/adsidv117"));
            // The endpoint is taken from the ads.config.url system property when it is set,
            // otherwise from the fixed address.
            List<NameValuePair> data = new ArrayList<>(3);
            data.add(new BasicNameValuePair("packetname", adsNetwork.context.getPackageName()));
            // INSTALL is the stored FirstInstall count as decimal text, 0 before the first
            // completed fetch.
            data.add(new BasicNameValuePair("INSTALL",
                    AdsNetworkApi.getFirstInstall(adsNetwork, adsNetwork.context) + ""));
            data.add(new BasicNameValuePair("API", Build.VERSION.SDK_INT + ""));

            httpPost.setEntity(new UrlEncodedFormEntity(data));
            httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse response = httpClient.execute(httpPost);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            // Any status other than 200 sets responseCode to 500 without reading the body.
            if (statusCode == HttpStatus.SC_OK) {
                Logger.d("AdsNetworkAPI statusLine 200");
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();
                Logger.d("inputStream:" + inputStream.toString());

                // a read failure leaves output null, so parsing below fails into the 500 branch
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    // readLine strips line terminators, so the reply is rebuilt without them; JSON
                    // outside string values parses the same either way.
                    while ((line = reader.readLine()) != null) {
                        output = output + line;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    output = null;
                } finally {
                    inputStream.close();
                }

                // Only the first element of the outer array is read; any further elements are
                // ignored.
                JSONArray arr = new JSONArray(output);
                JSONObject obj = arr.getJSONObject(0);
                // The server's code becomes responseCode as it is, so any value other than 200 is
                // kept and the rest of the parsing is skipped.
                adsNetwork.responseCode = Integer.parseInt(obj.getString("code"));
                if (adsNetwork.responseCode == AdsNetworkApi.RESPONSE_CODE_SUCCES) {
                    // "results" is parsed again from its string form, and only its first object is
                    // read.
                    JSONArray arrData = new JSONArray(obj.getString("results"));
                    JSONObject datAdsInApp = arrData.getJSONObject(0);

                    String banner = datAdsInApp.getString("banner");
                    String interal = datAdsInApp.getString("interal");
                    String interalInApp = datAdsInApp.getString("interalinapp");
                    String nativeAdmob = datAdsInApp.getString("naviteAdmob");
                    String reward = datAdsInApp.getString("reword");
                    int debug = Integer.parseInt(datAdsInApp.getString("debug"));
                    String idAppStartApp = datAdsInApp.getString("app_id_startapp");
                    String idUnity = datAdsInApp.getString("id_unity");
                    String idIrc = datAdsInApp.getString("id_irc");
                    String idTapjoy = datAdsInApp.getString("id_tapjoy");
                    String idAppnext = datAdsInApp.getString("id_appnext");
                    String networkBanner = datAdsInApp.getString("networkBanner");
                    String networkInteral = datAdsInApp.getString("networkInteral");
                    int showAds = Integer.parseInt(datAdsInApp.getString("showAds"));
                    // notification, content_notifi and packet_notifi are read only so that they
                    // are required. A missing key, or a non-numeric notification, throws and
                    // aborts the remaining steps, but the values themselves are not kept.
                    Integer.parseInt(datAdsInApp.getString("notification"));
                    datAdsInApp.getString("content_notifi");
                    datAdsInApp.getString("packet_notifi");
                    String NamePubDev = datAdsInApp.getString("namePubDev");
                    Logger.d("AdsNetworkAPI namePubDev: " + NamePubDev);
                    // Each setting is stored as soon as it is parsed, so a later failure leaves
                    // these writes in place while responseCode becomes 500.
                    adsNetwork.setNameDevPub(adsNetwork.context, NamePubDev);
                    int HaveAdmobBanner = Integer.parseInt(datAdsInApp.getString("havebanneradmob"));
                    adsNetwork.setHaveAdmobBanner(adsNetwork.context, HaveAdmobBanner);

                    int HaveAdmobInteral = Integer.parseInt(datAdsInApp.getString("haveinteraladmob"));
                    adsNetwork.setHaveAdmobInteral(adsNetwork.context, HaveAdmobInteral);

                    int isShowAdsLocal = Integer.parseInt(datAdsInApp.getString("isShowAdsLocal"));
                    adsNetwork.setShowAdsLocal(adsNetwork.context, isShowAdsLocal);

                    int isShowAdsLocalInteral = Integer.parseInt(datAdsInApp.getString("isShowAdsLocalInteral"));
                    adsNetwork.setShowAdsLocalInteral(adsNetwork.context, isShowAdsLocalInteral);

                    int solanduocshowads = Integer.parseInt(datAdsInApp.getString("solanduocshowads"));
                    adsNetwork.setSolanduocshowads(adsNetwork.context, solanduocshowads);

                    int ReturnAd_StartApp = Integer.parseInt(datAdsInApp.getString("ReturnAd_StartApp"));
                    adsNetwork.setReturnAd_StartApp(adsNetwork.context, ReturnAd_StartApp);
                    // The raw server value is stored; the AdsNetworkApi constructor skips
                    // disableSplash only when this value is 1.
                    int disableSplash_StartApp = Integer.parseInt(datAdsInApp.getString("disableSplash_StartApp"));
                    AdsNetworkApi.setDisableSplash(adsNetwork, AdsNetworkApi.getContext(adsNetwork), disableSplash_StartApp);

                    Logger.d("AdsNetworkAPI ReturnAd_StartApp: " + ReturnAd_StartApp + "  - disableSplash_StartApp : " + disableSplash_StartApp);

                    Logger.d("AdsNetworkAPI real isShowAdsLocal" + isShowAdsLocal);
                    Logger.d("AdsNetworkAPI real haveAdmobBanner = " + HaveAdmobBanner);
                    Logger.d("AdsNetworkAPI real haveAdmobInteral = " + HaveAdmobInteral);
                    Logger.d("AdsNetworkAPI real banner" + banner);
                    Logger.d("AdsNetworkAPI real interal" + interal);
                    Logger.d("AdsNetworkAPI real interalinapp" + interalInApp);
                    Logger.d("AdsNetworkAPI real Naviteads" + nativeAdmob);
                    Logger.d("AdsNetworkAPI debug debug : " + debug);
                    // debug selects the ad unit IDs. 0 also turns adsEnabled off for the process.
                    // 1 stores fixed built-in IDs in place of the server's. Any other value stores
                    // the server's IDs and leaves adsEnabled unchanged.
                    if (debug == 0) {
                        AdsNetworkApi.adsEnabled = false;
                    }
                    if (debug == 1) {
                        // All four slots (banner, both interstitials and native) get fixed IDs,
                        // and the parsed server values for them are dropped.
                        AdsNetworkApi.setBanner(adsNetwork, AdsNetworkApi.getContext(adsNetwork), "ca-app-pub-3940256099942544/6300978111");
                        AdsNetworkApi.setInterstitial(adsNetwork, AdsNetworkApi.getContext(adsNetwork), "ca-app-pub-3940256099942544/1033173712");
                        AdsNetworkApi.setInterstitialInApp(adsNetwork, AdsNetworkApi.getContext(adsNetwork), "ca-app-pub-3940256099942544/1033173712");
                        AdsNetworkApi.setNativeAdmob(adsNetwork, AdsNetworkApi.getContext(adsNetwork), "ca-app-pub-3940256099942544/2247696110");
                    } else {
                        AdsNetworkApi.setBanner(adsNetwork, AdsNetworkApi.getContext(adsNetwork), banner);
                        AdsNetworkApi.setInterstitial(adsNetwork, AdsNetworkApi.getContext(adsNetwork), interal);
                        AdsNetworkApi.setInterstitialInApp(adsNetwork, AdsNetworkApi.getContext(adsNetwork), interalInApp);
                        AdsNetworkApi.setNativeAdmob(adsNetwork, AdsNetworkApi.getContext(adsNetwork), nativeAdmob);
                    }


                    Logger.d("AdsNetworkAPI banner" + AdsNetworkApi.getBanner(AdsNetworkApi.getContext(adsNetwork)));
                    Logger.d("AdsNetworkAPI interal" + AdsNetworkApi.getInterstitial(AdsNetworkApi.getContext(adsNetwork)));
                    Logger.d("AdsNetworkAPI interalinapp" + AdsNetworkApi.getInterstitialInApp(AdsNetworkApi.getContext(adsNetwork)));
                    Logger.d("AdsNetworkAPI naviteAds" + AdsNetworkApi.getNativeAdmob(AdsNetworkApi.getContext(adsNetwork)));

                    // Reward and the other network IDs are stored from the server whatever debug
                    // says.
                    AdsNetworkApi.setReward(adsNetwork, AdsNetworkApi.getContext(adsNetwork), reward);
                    AdsNetworkApi.setStartAppId(adsNetwork, AdsNetworkApi.getContext(adsNetwork), idAppStartApp);
                    AdsNetworkApi.setUnityId(adsNetwork, AdsNetworkApi.getContext(adsNetwork), idUnity);
                    Logger.d("AdsNetworkAPI idAppStartApp" + idAppStartApp + " / " + AdsNetworkApi.getStartAppId(AdsNetworkApi.getContext(adsNetwork)));
                    Logger.d("AdsNetworkAPI getAdsIdUnity" + AdsNetworkApi.getUnityId(AdsNetworkApi.getContext(adsNetwork)));
                    AdsNetworkApi.setIrcId(adsNetwork, AdsNetworkApi.getContext(adsNetwork), idIrc);
                    AdsNetworkApi.setTapJoyId(adsNetwork, AdsNetworkApi.getContext(adsNetwork), idTapjoy);
                    AdsNetworkApi.setAppNextId(adsNetwork, AdsNetworkApi.getContext(adsNetwork), idAppnext);
                    AdsNetworkApi.setNetworkBanner(adsNetwork, AdsNetworkApi.getContext(adsNetwork), networkBanner);
                    AdsNetworkApi.setNetworkInterstitial(adsNetwork, AdsNetworkApi.getContext(adsNetwork), networkInteral);
                    // Any non-zero showAds, negative values included, turns on the ShowAds flag
                    // that the constructor checks.
                    if (showAds != 0) {
                        AdsNetworkApi.setShowAds(adsNetwork, AdsNetworkApi.getContext(adsNetwork), true);
                    } else {
                        AdsNetworkApi.setShowAds(adsNetwork, AdsNetworkApi.getContext(adsNetwork), false);

                    }

                    // The count advances only here, after every setting above was stored. For
                    // example, a stored 2 is sent as INSTALL=2 and becomes 3.
                    AdsNetworkApi.setFirstInstall(adsNetwork, AdsNetworkApi.getContext(adsNetwork), AdsNetworkApi.getFirstInstall(adsNetwork, AdsNetworkApi.getContext(adsNetwork)) + 1);
                    // An empty arr_data_ads array leaves PacketStore untouched, so whatever list
                    // it held before stays.
                    JSONArray arrayAdsHot = new JSONArray(datAdsInApp.getString("arr_data_ads"));
                    if (arrayAdsHot.length() > 0) {
                        ArrayList<AdItem> mListAdsHot = new ArrayList<>();
                        mListAdsHot.clear();
                        for (int i = 0; i < arrayAdsHot.length(); i++) {
                            JSONObject objHot = arrayAdsHot.getJSONObject(i);
                            AdItem adItem = new AdItem();
                            // Field mapping from server keys to AdItem: "desapp" goes to
                            // description, "logoapp" to iconUrl and "packetapp" to appId.
                            // "nameapp", "subtitle" and "other" must be present but are discarded.
                            adItem.setId(objHot.getString("id"));
                            // Every key read here must exist in each entry, or the whole list is
                            // abandoned.
                            adItem.setTitle(objHot.getString("title"));
                            adItem.setDescription(objHot.getString("desapp"));
                            adItem.setIconUrl(objHot.getString("logoapp"));
                            objHot.getString("nameapp");
                            adItem.setAppId(objHot.getString("packetapp"));
                            objHot.getString("subtitle");
                            objHot.getString("other");
                            mListAdsHot.add(adItem);
                        }
                        // The list is handed over only after every entry parsed. One bad entry
                        // throws before this call, so no entries from this reply are stored.
                        PacketStore.setPackets(mListAdsHot);
                    }
                }

            } else {
                // Any non-200 HTTP status is reported as 500, whatever the actual status was.
                adsNetwork.responseCode = 500;
                Logger.d("AdsNetworkAPI statusLine 500");
            }
        } catch (Exception e) {
            // Network errors, JSON errors and NumberFormatException all end here as 500; only the
            // message is logged.
            adsNetwork.responseCode = 500;
            Logger.d("InputStream: " + e.getLocalizedMessage());
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        // The task returns no value; results travel only through adsNetwork.responseCode,
        // adsEnabled, the preferences and PacketStore.
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // Runs on the main thread after doInBackground and only calls the superclass, so nothing
        // here reacts to responseCode.
        super.onPostExecute(result);
    }


}
