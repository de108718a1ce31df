/*
 * Holds the views and sizes that MainAdsActivity.onCreate builds for the ad grid and passes to the
 * click listeners; it is created with new and given a context, not started as an activity.
 */
package ads.network;

import android.app.Activity;
import android.content.Context;
import android.widget.GridView;
import android.widget.TextView;

public class AdsScreen extends Activity {

    public TextView closeButton;

    public Context context;
    public String title = "(ADS - PromoHub) TOP APPS";

    public int dividerHeight = 2;

    public int cellSize;

    public GridView gridView;

    public AdsScreen(Context context) {

        this.context = context;
    }
}
