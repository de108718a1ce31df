/*
 * A key and value pair that launchActivity copies into an Intent as a string extra.
 */
package ads.network;

public class IntentExtra {

    public String key;
    public String value;

}
