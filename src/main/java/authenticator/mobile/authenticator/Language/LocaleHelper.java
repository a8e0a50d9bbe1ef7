/*
 * Stores a language code in private SharedPreferences and builds contexts whose configuration uses
 * that language. onAttach reads the stored code and setLocale writes it. Both pass through
 * updateResources, which also changes the JVM default locale as a side effect.
 */
package authenticator.mobile.authenticator.Language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the chosen app language and gives each screen a context in that language.
 */
public class LocaleHelper {

    private static final String PREF_NAME = "localeHelper";
    private static final String SELECTED_LANGUAGE = "selectedLanguage";

    /**
     * The context in the saved language, or in defaultLanguage while no choice is saved.
     */
    public static Context onAttach(Context context, String defaultLanguage) {
        return updateResources(context, preferences(context).getString(SELECTED_LANGUAGE, defaultLanguage));
    }

    public static String getLanguage(Context context) {
        // Unlike onAttach, the fallback here is the current default locale's language, which an
        // earlier updateResources may already have changed.
        return preferences(context).getString(SELECTED_LANGUAGE, Locale.getDefault().getLanguage());
    }

    /**
     * Saves the choice and returns the context in that language.
     */
    public static Context setLocale(Context context, String language) {
        // commit() writes synchronously, so a screen recreated right afterwards reads the new
        // value.
        preferences(context).edit().putString(SELECTED_LANGUAGE, language).commit();
        return updateResources(context, language);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // A new context is returned and the given context keeps its old configuration, so only the
        // returned context shows the new language.
        return context.createConfigurationContext(configuration);
    }
}
