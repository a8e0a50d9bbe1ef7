/*
 * Checks that the home screen counts the stored keys and that each of its entries, and each row of
 * the settings screen, starts the expected activity. Two keys are written straight to the database
 * before Home is launched, so the count can be compared. The settings screen is reached from Home
 * rather than launched on its own, so its checks depend on the Home click working.
 */
package authenticator.mobile.authenticator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import authenticator.mobile.authenticator.Activity.*;
import authenticator.mobile.authenticator.Language.LanguageActivity;
import authenticator.mobile.authenticator.Model.AuthInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Clicks the view and asserts that the next started intent targets the given class by its full
     * name. It returns the intent so callers can check its extras. getNextStartedActivity removes
     * the intent it returns, so each click is checked exactly once. A click that starts nothing
     * gives null here and fails with a NullPointerException rather than an assertion message.
     */
    private static Intent opened(Activity from, int viewId, Class<?> screen) {
        TestSupport.click(from, viewId);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Job 2: Home shows the key count and opens every screen, Settings its six rows. */
    @Test
    public void homeShowsTheCountAndOpensEveryScreen() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // One key stored as type 1 and one as type 0, so the count of 2 covers both kinds.
        db.insertAuthData(new AuthInfoModel("A", "JBSWY3DPEHPK3PXP", "", "a@x.com", 1, "SHA1", 30));
        db.insertAuthData(new AuthInfoModel("B", "GEZDGNBVGY3TQOJQ", "", "b@x.com", 0, "SHA256", 0));
        HomeActivity home = TestSupport.launch(HomeActivity.class);
        assertEquals("2", TestSupport.text(home, R.id.text_home_count_generate_key));

        opened(home, R.id.rl_view_generate_key, AllAuthDataActivity.class);
        opened(home, R.id.ll_add_key_auth, AddAuthKeyActivity.class);
        opened(home, R.id.img_scan_qr_auth, ScanQrCodeAuthActivity.class);
        // The upload entry is the only one whose extra is checked: ImageType must be QRCode.
        assertEquals("QRCode", opened(home, R.id.ll_upload_qr_auth, CustomFolderImgActivity.class).getStringExtra("ImageType"));
        opened(home, R.id.rl_key_deleted_home, RecentlyDeletedAuthDataActivity.class);
        // Settings is followed into, not just checked, because its rows are clicked next on that
        // live activity.
        TestSupport.click(home, R.id.rl_settings_home);
        Activity settings = TestSupport.follow(home);
        assertEquals(SettingActivity.class, settings.getClass());

        opened(settings, R.id.rl_app_language_setting, LanguageActivity.class);
        opened(settings, R.id.rl_app_lock_setting, AppLockActivity.class);
        opened(settings, R.id.rl_auto_backup_setting, AutoBackupActivity.class);
        opened(settings, R.id.rl_theme_setting, ThemeActivity.class);
        opened(settings, R.id.rl_import_setting, CustomJsonFileActivity.class);
        opened(settings, R.id.rl_user_guide_setting, GuideActivity.class);
    }
}
