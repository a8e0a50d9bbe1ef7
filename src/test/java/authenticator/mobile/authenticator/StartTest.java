/*
 * Starts the app through SplashActivity and checks where it leads. With no lock set it must reach
 * Home showing the stored key count. With a lock set it must reach the unlock screen chosen from
 * PreferenceData. classOf is shared with TestSupport.follow. collectTexts and screenshot give a
 * text dump and a PNG of whatever screen was reached.
 */
package authenticator.mobile.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import authenticator.mobile.authenticator.Activity.AppLockPatternScreenActivity;
import authenticator.mobile.authenticator.Activity.AppLockPinScreenActivity;
import authenticator.mobile.authenticator.Activity.HomeActivity;
import authenticator.mobile.authenticator.common.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 1, and the app's start command: launches SplashActivity as the launcher does, follows it to
 * the screen it opens, prints that screen's texts and saves a screenshot under target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    static Activity startFromSplash() {
        // Splash must already be finishing after setup. The screen it requested is then built from
        // that same intent and set up through resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void collectTexts(View view, StringBuilder out) {
        // Depth-first walk that skips any view that is not VISIBLE, together with its whole
        // subtree. Each non-empty TextView text goes on its own line.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static File screenshot(Activity activity, String name) throws Exception {
        // Idling first runs pending layout and drawing. The decor view is then drawn into an
        // ARGB_8888 bitmap of its own size, which the qualifiers set to 360 by 640 dp at xhdpi,
        // twice that in pixels.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so it resolves against the test's working directory; missing parent
        // folders are created.
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    @Test
    public void splashOpensHomeWithTheKeyCount() throws Exception {
        // One key stored, so Home's count text must read "1".
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertAuthData(new authenticator.mobile.authenticator.Model.AuthInfoModel(
                "Example", "JBSWY3DPEHPK3PXP", "", "alice@example.com", 1, "SHA1", 30));
        Activity screen = startFromSplash();
        assertEquals(HomeActivity.class, screen.getClass());
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen " + screen.getClass().getSimpleName() + ":\n" + texts);
        assertEquals("1", ((TextView) screen.findViewById(R.id.text_home_count_generate_key)).getText().toString());
        // A file over 1000 bytes is taken as proof that something was drawn.
        assertTrue(screenshot(screen, "home").length() > 1000);
    }

    @Test
    public void splashOpensTheUnlockScreenOfTheLockThatIsSet() {
        PreferenceData preferenceData = new PreferenceData(RuntimeEnvironment.getApplication());
        // The pattern lock is set first. The pin lock is then enabled without clearing it, so the
        // second check shows the pin screen wins when both are set.
        preferenceData.setPatternAppLock(true);
        preferenceData.setPatternPin(Arrays.asList("1", "2", "3", "6"));
        assertEquals(AppLockPatternScreenActivity.class, startFromSplash().getClass());

        preferenceData.setPinAppLock(true);
        preferenceData.setPinAppLockValue("1234");
        assertEquals(AppLockPinScreenActivity.class, startFromSplash().getClass());
    }
}
