/*
 * Thin reader over the private "appPreference" SharedPreferences file, read through getvalue.
 */
package authenticator.mobile.authenticator.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the stored "ads removed" flag. Nothing in the app stores it, so it stays false and ads
 * are requested.
 */
public class PrefManager {

    public static final String PREF_NAME = "appPreference";
    public static final String ADS_REMOVED = "adsRemoved";

    SharedPreferences preferences;

    public PrefManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getvalue() {
        // A missing key yields false, the default passed here.
        return preferences.getBoolean(ADS_REMOVED, false);
    }
}
