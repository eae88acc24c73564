package common;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

public class AppUtils {
    /** The code of the language chosen in the settings; the list's entries are of this language. */
    public static String currentLanguage;

    public static boolean isAdFree(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ad_free", false);
    }

    public static void log(String message) {
        Log.d("app", message);
    }
}
