/*
 * Returns true only when the private preferences file MYPROVERSION holds PROVERSION as true; a
 * missing key counts as false.
 */
package ads.network;

import android.content.Context;
import android.content.SharedPreferences;

public class ProVersionChecker {

	public static boolean isProVersion(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"MYPROVERSION", Context.MODE_PRIVATE);
		if (sharedPreferences.getBoolean("PROVERSION", false)) {
			return true;
		}
		return false;
	}
}
