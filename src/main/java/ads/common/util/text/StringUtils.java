/*
 * Writes one string value under a key in the named SharedPreferences file, using commit so the
 * write is synchronous; the boolean result of commit is not returned.
 */
package ads.common.util.text;

import android.content.Context;
import android.content.SharedPreferences;

public class StringUtils {

    /**
     * Stores one string in the given SharedPreferences file.
     */
    public static void putString(Context context, String file, int mode, String key, String value) {
        // getSharedPreferences opens the file or creates it with the given mode, and edit starts a
        // batch that nothing stores until commit.
        SharedPreferences.Editor editor = context.getSharedPreferences(file, mode).edit();
        editor.putString(key, value);
        editor.commit();
    }
}
