package authenticator.mobile.authenticator.Activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import authenticator.mobile.authenticator.Language.LocaleHelper;
import authenticator.mobile.authenticator.PreferenceData;
import authenticator.mobile.authenticator.R;

import java.util.Locale;

/**
 * Base for every screen. It inflates the layout named by getLayoutResourceId and applies the
 * language and night-mode settings when the base context is attached.
 */
public abstract class BaseActivity extends AppCompatActivity {

    PreferenceData preferenceData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before findViewById, because the layout is only
        // inflated here.
        setContentView(getLayoutResourceId());
    }
    protected abstract int getLayoutResourceId();

    /**
     * Stored labels must match exactly, and any other value leaves the night mode unchanged.
     * "System(Default)" follows the device's setting, also when it changes later.
     */
    private void setCurrentTheme(){
        preferenceData = new PreferenceData(this);
        if (preferenceData.getAppTheme().equals("Light Mode")){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (preferenceData.getAppTheme().equals("Dark Mode")){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else if (preferenceData.getAppTheme().equals("System(Default)")){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }
    //*****************drawable by resource name********************
    public Drawable getDrawableFromResource(String name) {
        Resources resources = getApplicationContext().getResources();
        // getIdentifier returns 0 when no drawable has this name; the default icon shows then.
        int resourceId = resources.getIdentifier(name, "drawable", getApplicationContext().getPackageName());
        return resources.getDrawable(resourceId == 0 ? R.drawable.ic__auth : resourceId);
    }

    // App Language working
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, Locale.getDefault().getLanguage()));

        // This must follow super.attachBaseContext, because PreferenceData and getResources need
        // the base context in place.
        setCurrentTheme();
    }
}
