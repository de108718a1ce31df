/*
 * Opens an ad's target and then reports the click to an ad server. trackAdClick decides whether
 * the given value is a web link or a store package id, starts the matching view intent, and only
 * then calls reportClick. reportClick reads the device id, manufacturer, model, SDK level and
 * country on the calling thread, then posts them as a form from an AsyncTask and logs the code the
 * server returns. Failures are logged or printed and never reach the caller.
 */
package ads.network;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import app.log.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdClickReporter {

	/**
	 * Returns as soon as the task is queued; the POST runs on a background thread, so the caller
	 * gets no result and sees no error.
	 */
	private static void reportClick(final Context context, final String packagee, final String id, final String eventClick) {
		try {
			/** Device information */
			final String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			int version = Build.VERSION.SDK_INT;
			// Only manufacturer, model and SDK level go into this string.
			final String finalVersion = "manufacturer: " + manufacturer + " -- model: " + model + " -- version: " + version;
			/** Device information */

			/** Locale Information */
			String locale;
			// The locales list exists from API 24 and older releases read the single locale field;
			// getCountry gives a region code such as US, or an empty string when the locale has
			// none.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				locale = context.getResources().getConfiguration().getLocales().get(0).getCountry();
			} else { // your logic for below API 24
				locale = context.getResources().getConfiguration().locale.getCountry();
			}
			Log.e("EventOpenClickAds", "locale: " + locale);
			// Copied into a final local because locale is assigned in two branches, and the
			// anonymous task can only capture effectively final locals.
			final String finalLocale = locale;
			Log.e("EventOpenClickAds", "android_id: " + android_id);
			Log.e("EventOpenClickAds", "finalVersion: " + finalVersion);
			/** Locale Information */
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// The target is the ads.click.url system property, or the built-in default,
					// with packagee appended unencoded as the packet value, so com.a.b ends in
					// ?packet=com.a.b.
					final String urlLink = System.getProperty("ads.click.url", "http://ads-server.example/api_ads.php") + "?packet=" + packagee;
					Log.e("EventOpenClickAds", "urlLink: " + urlLink);
					AbstractHttpClient client = new DefaultHttpClient();
					try {
						HttpPost post = new HttpPost(urlLink);
						List<NameValuePair> data = new ArrayList<>(5);
						data.add(new BasicNameValuePair("id", id));
						data.add(new BasicNameValuePair("packetname", context.getPackageName()));// nguồn gốc packet
						data.add(new BasicNameValuePair("android_id", android_id));
						data.add(new BasicNameValuePair("finalVersion", finalVersion));
						data.add(new BasicNameValuePair("locale", finalLocale));
						data.add(new BasicNameValuePair("eventClick", eventClick));
						// The form body carries six fields: the ad id, this app's package name,
						// the device id, the device description, the country and eventClick.
						post.setEntity(new UrlEncodedFormEntity(data));

						post.addHeader("Content-Type", "application/x-www-form-urlencoded");

						HttpResponse response = client.execute(post);

						int requestCode;

						// Any status other than 200 takes the else branch, which logs the same
						// text whatever the real code was.
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							Log.e("EventOpenClickAds", "statusLine 200");
							InputStream content = response.getEntity().getContent();
							Log.e("EventOpenClickAds", content.toString());
							BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
							String line;
							String result = "";
							// Lines are joined without separators, and the stream is closed in
							// finally even when reading fails.
							try {
								while ((line = buffer.readLine()) != null) {
									result += line;
								}
							} catch (Exception e) {
								e.printStackTrace();
								result = null;
							} finally {
								content.close();
							}

							// The body must be a JSON array whose first object has a code field
							// holding an integer, e.g. [{"code":"1"}] gives requestCode 1; any
							// other shape throws and the catch below logs it.
							JSONArray jsonArray = new JSONArray(result);
							JSONObject objData = jsonArray.getJSONObject(0);
							requestCode = Integer.parseInt(objData.getString("code"));
							Log.e("TAG", "requestCode: " + requestCode);
						} else {
							Log.e("EventOpenClickAds", "statusLine 500");
						}

					} catch (Exception e) {
						Log.e("EventOpenClickAds", e.toString());
					} finally {
						// Runs on success and on failure, so the client's connections are released
						// after each report.
						client.getConnectionManager().shutdown();
					}
					return null;
				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the ad target first and reports the click afterwards. A value that holds "http" is
	 * opened as a link; anything else, null included, is treated as a store package id. Nothing
	 * happens when Logger.isConnected(context) is false.
	 */
	public static void trackAdClick(Context context, String id, String packagee, String eventClick) {
		try {
			if (Logger.isConnected(context)) {
				/** 0: không phải, 1: là */
				int checkURL = 0;

				/** Kiểm tra 1: link | 0: id */
				if (packagee != null) {
					if (4 <= packagee.length() & packagee.contains("http")) {
						checkURL = 1;
						Log.e("EventOpenClickAds", "là url: " + packagee);
					}
				}
				if (checkURL == 1) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packagee));
					// If no app handles the link, ActivityNotFoundException goes to the outer
					// catch and the click is not reported.
					context.startActivity(intent);
				} else {
					/** Kiểm tra 2: Market
					 *  Nếu có tương thích Market
					 * */
					try {
						Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagee));
						context.startActivity(marketIntent);
					} catch (ActivityNotFoundException e) {
						/** Kiểm tra 3: Google Play
						 *  Nếu không có Market thì mở Google Play
						 * */
						Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
								+ packagee));
						context.startActivity(storeIntent);

					}
				}
				// Reached only after the chosen intent started without throwing.
				reportClick(context, packagee, id, eventClick);
			} else {
				Log.e("EventOpenClickAds", "No Internet Connection");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
