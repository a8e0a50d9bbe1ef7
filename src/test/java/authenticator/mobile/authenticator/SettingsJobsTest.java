/*
 * Walks the settings screens reached from Home: theme, app language and the user guide. Each test
 * opens Home, then settings, then one entry, and follows every started screen by hand. Theme and
 * language change process-wide state, AppCompatDelegate's default night mode and Locale's default.
 * reset puts both back after every test so later tests start clean.
 */
package authenticator.mobile.authenticator;

import static authenticator.mobile.authenticator.TestSupport.click;
import static authenticator.mobile.authenticator.TestSupport.follow;
import static authenticator.mobile.authenticator.TestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.Activity.HomeActivity;
import authenticator.mobile.authenticator.Activity.ThemeActivity;
import authenticator.mobile.authenticator.Language.LocaleHelper;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Captured when the test instance is built, before any test changes it, so reset can restore
     * it.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void reset() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        Locale.setDefault(locale);
    }

    private static Activity settings(int entry) {
        // Returns the screen started by the settings entry with the given id.
        Activity home = launch(HomeActivity.class);
        click(home, R.id.rl_settings_home);
        Activity settings = follow(home);
        click(settings, entry);
        return follow(settings);
    }

    private static RecyclerView.ViewHolder row(Activity a, int list, int position) {
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position);
    }

    private static boolean highlighted(Activity a, int text) {
        // A choice counts as highlighted when its text colour equals the resolved
        // text_select_theme_view colour.
        return ((TextView) a.findViewById(text)).getCurrentTextColor() == a.getColor(R.color.text_select_theme_view);
    }

    private static String lang(Context c) {
        // The first locale of the resources' configuration, as a bare language code such as "fr".
        return c.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /** Job 17: theme Light / System / Dark stored and applied as night mode, on a phone in night mode. */
    @Test
    @Config(qualifiers = "night")
    public void themeChoiceIsStoredAndApplied() {
        PreferenceData prefs = new PreferenceData(RuntimeEnvironment.getApplication());
        Activity theme = settings(R.id.rl_theme_setting);
        // With nothing stored, System(Default) is highlighted even though the device is in night
        // mode.
        assertTrue(highlighted(theme, R.id.text_system_default_theme));

        // Picking a theme finishes the screen and starts it again, so each later check runs on the
        // followed new instance.
        click(theme, R.id.ll_light_theme);
        assertTrue(theme.isFinishing());
        theme = follow(theme);
        assertEquals("Light Mode", prefs.getAppTheme());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertTrue(highlighted(theme, R.id.text_light_theme));
        assertFalse(highlighted(theme, R.id.text_system_default_theme));

        click(theme, R.id.ll_system_default_theme);
        theme = follow(theme);
        assertEquals("System(Default)", prefs.getAppTheme());
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode()); // issue 8 item 3: Light stayed
        assertTrue(highlighted(theme, R.id.text_system_default_theme));

        // The dark choice is checked on the restarted ThemeActivity intent, which is only built,
        // not set up.
        click(theme, R.id.ll_dark_theme);
        assertEquals("Dark Mode", prefs.getAppTheme());
        Intent again = shadowOf(theme).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), again.getComponent().getClassName());
        // attach only: BaseActivity applies the mode in attachBaseContext (a created screen would be recreated)
        Robolectric.buildActivity(ThemeActivity.class, again);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    /** Job 18: a language picked and continued is saved, and Home reopens in it. */
    @Test
    public void languageChoiceReopensHomeInThatLanguage() {
        Activity language = settings(R.id.rl_app_language_setting);
        RecyclerView grid = language.findViewById(R.id.rvLanguageList);
        // Eight languages, with position 0 selected at first.
        assertEquals(8, grid.getAdapter().getItemCount());
        assertTrue(row(language, R.id.rvLanguageList, 0).itemView.findViewById(R.id.rl_language_recycler).isSelected());

        // Clicking row 2 moves the selection; settle lets the adapter rebind before the selection
        // is checked.
        row(language, R.id.rvLanguageList, 2).itemView.performClick();
        TestSupport.settle();
        assertFalse(row(language, R.id.rvLanguageList, 0).itemView.findViewById(R.id.rl_language_recycler).isSelected());
        assertTrue(row(language, R.id.rvLanguageList, 2).itemView.findViewById(R.id.rl_language_recycler).isSelected());

        // Continue saves "fr", the language at position 2. It finishes the screen and starts Home
        // with FLAG_ACTIVITY_CLEAR_TOP set.
        click(language, R.id.linContinue);
        assertTrue(language.isFinishing());
        assertEquals("fr", LocaleHelper.getLanguage(language));
        Intent next = shadowOf(language).peekNextStartedActivity();
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Activity home = follow(language);
        assertEquals(HomeActivity.class, home.getClass());
        // Home built from that intent has French resources, so the saved language is applied when
        // the screen attaches.
        assertEquals("fr", lang(home));
    }

    /** Rule: LocaleHelper.onAttach gives the default until a language is saved, then the saved one. */
    @Test
    public void localeHelperPrefersTheSavedLanguage() {
        Context app = RuntimeEnvironment.getApplication();
        // Nothing is saved yet, so the default argument "de" is used. Once setLocale saves "ja",
        // the same call returns Japanese.
        assertEquals("de", lang(LocaleHelper.onAttach(app, "de")));
        LocaleHelper.setLocale(app, "ja");
        assertEquals("ja", lang(LocaleHelper.onAttach(app, "de")));
    }

    /** Job 21: guide list, two guides' steps, a step image in the dialog, closed by its icon. */
    @Test
    public void userGuideShowsGuidesStepsAndStepImage() {
        Activity guides = settings(R.id.rl_user_guide_setting);
        RecyclerView list = guides.findViewById(R.id.recycler_user_guide);
        assertEquals(3, list.getAdapter().getItemCount());
        // Index 0 is never visited: the loop checks rows 1 and 2 against these names and first
        // step titles.
        String[] names = {"Add a key by hand", "Set the app lock", "Scan a QR code"};
        String[] firstSteps = {"Open Add key", "Open App lock", "Open the scanner"};
        for (int i = 1; i < 3; i++) {
            assertEquals(names[i], ((TextView) row(guides, R.id.recycler_user_guide, i).itemView
                    .findViewById(R.id.text_main_name_json_recycle)).getText().toString());
            row(guides, R.id.recycler_user_guide, i).itemView.performClick();
            Activity steps = follow(guides);
            assertEquals(names[i], TestSupport.text(steps, R.id.text_user_guide_step_name));
            // Each checked guide has exactly three steps.
            assertEquals(3, ((RecyclerView) steps.findViewById(R.id.recycler_user_guide_steps)).getAdapter().getItemCount());
            RecyclerView.ViewHolder first = row(steps, R.id.recycler_user_guide_steps, 0);
            assertEquals(firstSteps[i], ((TextView) first.itemView.findViewById(R.id.text_guide_title_recycler)).getText().toString());

            // The image in the first step row opens a UserGuideStepDialog, and its close icon must
            // dismiss it.
            first.itemView.findViewById(R.id.img_guide_step_recycler).performClick();
            TestSupport.settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof UserGuideStepDialog && dialog.isShowing());
            dialog.findViewById(R.id.img_guide_steps_close_dialog).performClick();
            assertFalse(dialog.isShowing());
        }
    }
}
