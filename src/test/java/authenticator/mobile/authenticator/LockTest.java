/*
 * Drives the app lock screens end to end under Robolectric: setting up PIN and pattern locks,
 * changing them, unlocking from the splash screen and recovering through security questions. Each
 * test launches or follows activities with the TestSupport helpers, then acts on views by id. It
 * checks results through PreferenceData, which reads the same preferences the activities write.
 * Patterns are fed in as synthetic touch swipes over a 3x3 grid numbered 1 to 9 row by row.
 * Preferences start empty in every test, so state a test needs is either written directly through
 * prefs or built by earlier steps in the same test.
 */
package authenticator.mobile.authenticator;

import static authenticator.mobile.authenticator.TestSupport.click;
import static authenticator.mobile.authenticator.TestSupport.follow;
import static authenticator.mobile.authenticator.TestSupport.launch;
import static authenticator.mobile.authenticator.TestSupport.settle;
import static authenticator.mobile.authenticator.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import authenticator.mobile.authenticator.Activity.AppLockActivity;
import authenticator.mobile.authenticator.Activity.AppLockPatternScreenActivity;
import authenticator.mobile.authenticator.Activity.AppLockPinScreenActivity;
import authenticator.mobile.authenticator.Activity.ForgotPINLockActivity;
import authenticator.mobile.authenticator.Activity.ForgotPINLockQuestionActivity;
import authenticator.mobile.authenticator.Activity.ForgotPatternLockActivity;
import authenticator.mobile.authenticator.Activity.ForgotPatternLockQuestionActivity;
import authenticator.mobile.authenticator.Activity.HomeActivity;
import authenticator.mobile.authenticator.Activity.PINAppLockActivity;
import authenticator.mobile.authenticator.Activity.PINChangeAppLockActivity;
import authenticator.mobile.authenticator.Activity.PINSecurityQuestionActivity;
import authenticator.mobile.authenticator.Activity.PatternAppLockActivity;
import authenticator.mobile.authenticator.Activity.PatternChangeAppLockActivity;
import authenticator.mobile.authenticator.Activity.PatternSecurityQuestionActivity;
import authenticator.mobile.authenticator.common.SplashActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 to 16: app lock settings, change PIN / pattern, unlock and forgot PIN / pattern. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    /**
     * Must equal the spinner entry at position 1, because answer always selects that position and
     * the tests compare the stored question with this string.
     */
    private static final String CITY = "In which city were you born?";
    /**
     * The field reads the same application's stored settings that the activities write, so
     * assertions on it see the screens' saved results.
     */
    private final PreferenceData prefs = new PreferenceData(RuntimeEnvironment.getApplication());

    /**
     * Replays a finger swipe through the given nodes on the pattern view. Nodes are numbered 1 to
     * 9 row by row over a 3x3 grid.
     */
    private static void draw(Activity a, int viewId, int... nodes) {
        View v = a.findViewById(viewId);
        // A view that has not been laid out has zero width, so it is measured and laid out at
        // 600x600 to give it real cell positions.
        if (v.getWidth() == 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY);
            v.measure(spec, spec);
            v.layout(0, 0, 600, 600);
        }
        // One grid cell is a third of the shorter side; at 600x600 that is 200 pixels.
        float cell = Math.min(v.getWidth(), v.getHeight()) / 3f;
        // The grid is centred in the view. For a square view, left and top are 0.
        float left = (v.getWidth() - 3 * cell) / 2, top = (v.getHeight() - 3 * cell) / 2, x = 0, y = 0;
        long t = SystemClock.uptimeMillis();
        // The loop runs one step past the last node. That extra pass keeps the last x and y, so
        // the ACTION_UP lands on the final node.
        for (int i = 0; i <= nodes.length; i++) {
            if (i < nodes.length) {
                // Node 6 gives column (6-1)%3 = 2 and row 5/3 = 1, so x = 200*2.5 = 500 and y =
                // 200*1.5 = 300 in a 600-pixel view.
                x = left + cell * ((nodes[i] - 1) % 3 + .5f);
                y = top + cell * ((nodes[i] - 1) / 3 + .5f);
            }
            // The first node sends DOWN, later nodes send MOVE and the extra pass sends UP, which
            // ends the drawing.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < nodes.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // Event times increase by one millisecond per step from a common down time, so the
            // view sees one ordered gesture.
            MotionEvent e = MotionEvent.obtain(t, t + i, action, x, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        // Runs posted main-thread work so the view's pattern callbacks have reached the activity
        // before the test checks it.
        settle();
    }

    /**
     * Sets the text directly with no key events, so only listeners that read the field's text see
     * the value.
     */
    private static void type(Activity a, int viewId, String s) {
        ((EditText) a.findViewById(viewId)).setText(s);
    }

    /** Chooses a security question and types the answer. */
    private static void answer(Activity a, int spinnerId, int answerId, String answer) {
        ((Spinner) a.findViewById(spinnerId)).setSelection(1);
        // The selection callback is posted, not run at once; advancing the main looper 100 ms lets
        // the screen record the question before the answer is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        type(a, answerId, answer);
    }

    /**
     * Expected messages are read from the app's string resources, so the assertions follow
     * whatever text the resources hold.
     */
    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Pattern preferences hold node numbers as strings, so expected patterns are built as string
     * lists.
     */
    private static List<String> list(String... nodes) {
        return Arrays.asList(nodes);
    }

    /** Job 12: Home -> Settings -> App lock; first PIN and first pattern set through their screens. */
    @Test
    public void appLockSettingsSetFirstPinAndPattern() {
        // Opens Settings from Home and then the app lock screen, checking each hop lands on the
        // expected activity.
        Activity home = launch(HomeActivity.class);
        click(home, R.id.rl_settings_home);
        Activity settings = follow(home);
        click(settings, R.id.rl_app_lock_setting);
        Activity lock = follow(settings);
        assertEquals(AppLockActivity.class, lock.getClass());

        click(lock, R.id.img_pin_app_lock);
        // Tapping the PIN switch turns PIN lock and auto lock on at once, before any PIN exists,
        // and then opens PIN creation.
        assertTrue(prefs.getPinAppLock() && prefs.getAutoAppLock());
        Activity pin = follow(lock);
        assertEquals(PINAppLockActivity.class, pin.getClass());
        type(pin, R.id.edit_create_app_lock_pin, "1234");
        // A confirm value that differs from the first entry shows the mismatch text and stays on
        // the screen.
        type(pin, R.id.edit_confirm_app_lock_pin, "1243");
        click(pin, R.id.ll_save_app_lock_pin);
        assertEquals(s(R.string.text_not_match_app_lock_pin), text(pin, R.id.text_create_wrong_app_lock_pin));
        // Only the confirm field is retyped; the first field still holds 1234.
        type(pin, R.id.edit_confirm_app_lock_pin, "1234");
        click(pin, R.id.ll_save_app_lock_pin);
        Activity question = follow(pin);
        assertEquals(PINSecurityQuestionActivity.class, question.getClass());
        // The answer is typed with surrounding spaces, and the stored answer is "Paris", so the
        // answer is trimmed before saving.
        answer(question, R.id.sp_pin_security_question, R.id.edit_pin_security_question_answer, " Paris ");
        click(question, R.id.ll_save_pin_security_data);
        assertTrue(question.isFinishing());
        assertEquals("1234", prefs.getPinAppLockValue());
        assertEquals(CITY, prefs.getAutoPinAppLockSecurityQuestion());
        assertEquals("Paris", prefs.getAutoPinAppLockSecurityAnswer());

        // Switching to pattern lock turns PIN lock off in the same tap.
        click(lock, R.id.img_pattern_app_lock);
        assertFalse(prefs.getPinAppLock());
        assertTrue(prefs.getPatternAppLock());
        Activity pattern = follow(lock);
        assertEquals(PatternAppLockActivity.class, pattern.getClass());
        // Each drawing is committed by the save tap: the first pair records the pattern and the
        // second pair confirms it.
        draw(pattern, R.id.pattern_lock_view, 1, 2, 3, 6);
        click(pattern, R.id.ll_pattern_app_lock_save);
        draw(pattern, R.id.pattern_lock_view, 1, 2, 3, 6);
        click(pattern, R.id.ll_pattern_app_lock_save);
        Activity patternQuestion = follow(pattern);
        assertEquals(PatternSecurityQuestionActivity.class, patternQuestion.getClass());
        answer(patternQuestion, R.id.sp_pattern_security_question, R.id.edit_pattern_security_question_answer, "Rome");
        click(patternQuestion, R.id.ll_save_pattern_security_data);
        assertTrue(patternQuestion.isFinishing());
        // The confirmed pattern is saved only after the security question step, as a list of node
        // strings.
        assertEquals(list("1", "2", "3", "6"), prefs.getPatternPin());
        assertEquals(CITY, prefs.getAutoPatternAppLockSecurityQuestion());
        assertEquals("Rome", prefs.getAutoPatternAppLockSecurityAnswer());
    }

    /** Job 13: change PIN; a wrong old PIN is refused. */
    @Test
    public void changePin() {
        // The old PIN is written straight into preferences, skipping the setup screens.
        prefs.setPinAppLock(true);
        prefs.setPinAppLockValue("1234");
        Activity lock = launch(AppLockActivity.class);
        click(lock, R.id.ll_change_pin_password);
        Activity change = follow(lock);
        assertEquals(PINChangeAppLockActivity.class, change.getClass());
        // A wrong old PIN shows the error text and leaves the stored PIN unchanged, as the next
        // assertion shows.
        type(change, R.id.edit_old_app_lock_pin, "1111");
        type(change, R.id.edit_new_app_lock_pin, "5678");
        type(change, R.id.edit_new_confirm_app_lock_pin, "5678");
        click(change, R.id.ll_change_app_lock_pin);
        assertEquals(s(R.string.text_enter_correct_old_app_lock_pin), text(change, R.id.text_change_wrong_app_lock_pin));
        assertEquals("1234", prefs.getPinAppLockValue());
        // The retry fixes only the old PIN; the new and confirm fields keep 5678 from before.
        type(change, R.id.edit_old_app_lock_pin, "1234");
        click(change, R.id.ll_change_app_lock_pin);
        assertEquals(s(R.string.toast_successfully_new_pin_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        assertEquals("5678", prefs.getPinAppLockValue());
    }

    /** Job 14: change pattern; a wrong old pattern is refused. */
    @Test
    public void changePattern() {
        // The stored pattern is set directly; the change screen compares the first drawing with
        // it.
        prefs.setPatternAppLock(true);
        prefs.setPatternPin(list("1", "2", "3", "6"));
        Activity lock = launch(AppLockActivity.class);
        click(lock, R.id.ll_change_pattern_lock);
        Activity change = follow(lock);
        assertEquals(PatternChangeAppLockActivity.class, change.getClass());
        int view = R.id.pattern_change_lock_view, next = R.id.ll_pattern_change_app_lock_save;
        // 1,4,7,8 differs from the stored 1,2,3,6, so the save tap is refused with the
        // wrong-old-pattern text.
        draw(change, view, 1, 4, 7, 8);
        click(change, next);
        assertEquals(s(R.string.text_wrong_old_pattern_lock), text(change, R.id.text_draw_pattern_change_lock));
        draw(change, view, 1, 2, 3, 6);
        click(change, next);
        // After the right old pattern the same activity moves to its create stage; no new screen
        // is started.
        assertEquals(s(R.string.create_new_pattern_lock_toolbar), text(change, R.id.text_pattern_change_app_lock));
        // The new pattern is drawn and saved twice, first to record it and then to confirm it.
        draw(change, view, 1, 5, 9, 8);
        click(change, next);
        draw(change, view, 1, 5, 9, 8);
        click(change, next);
        assertTrue(change.isFinishing());
        // The confirmed new pattern replaces the stored one as node strings.
        assertEquals(list("1", "5", "9", "8"), prefs.getPatternPin());
    }

    /** Job 15: unlock with PIN from Splash (wrong, right, biometric prompt) and forgot PIN. */
    @Test
    public void unlockWithPinAndForgotPin() {
        // With PIN lock on and a question stored, the splash screen forwards to the PIN unlock
        // screen.
        prefs.setPinAppLock(true);
        prefs.setPinAppLockValue("1234");
        prefs.setAutoPinAppLockSecurityQuestion(CITY);
        prefs.setAutoPinAppLockSecurityAnswer("Paris");
        Activity screen = follow(launch(SplashActivity.class));
        assertEquals(AppLockPinScreenActivity.class, screen.getClass());
        // Biometric lock is off, so no biometric prompt fragment is attached to the unlock screen.
        assertNull(((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment"));
        type(screen, R.id.edit_app_lock_screen_pin, "0000");
        click(screen, R.id.ll_pin_login);
        assertEquals(s(R.string.text_enter_correct_app_lock_pin_screen), text(screen, R.id.text_wrong_pin_app_lock_screen));
        // A wrong PIN shows the error and starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());

        click(screen, R.id.text_pin_login_forgot_password);
        Activity question = follow(screen);
        assertEquals(ForgotPINLockQuestionActivity.class, question.getClass());
        // The answer matches the stored "Paris", so saving moves on to choosing a new PIN.
        answer(question, R.id.sp_pin_forgot_security_question, R.id.edit_pin_forgot_security_question_answer, "Paris");
        click(question, R.id.ll_forgot_save_pin_security_data);
        Activity newPin = follow(question);
        assertEquals(ForgotPINLockActivity.class, newPin.getClass());
        type(newPin, R.id.edit_forgot_create_app_lock_pin, "4321");
        type(newPin, R.id.edit_forgot_confirm_app_lock_pin, "4321");
        click(newPin, R.id.ll_forgot_app_lock_pin);
        assertEquals(s(R.string.toast_successfully_pin_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("4321", prefs.getPinAppLockValue());

        // The unlock screen opened earlier is still live, so the new PIN is typed on that same
        // screen.
        type(screen, R.id.edit_app_lock_screen_pin, "4321");
        click(screen, R.id.ll_pin_login);
        assertEquals(HomeActivity.class, follow(screen).getClass());
        assertEquals(s(R.string.toast_successfully_login), ShadowToast.getTextOfLatestToast());

        // Turning biometric on makes a fresh splash launch show the biometric prompt. settle lets
        // the prompt fragment attach before it is looked up.
        prefs.setBiometricAppLock(true);
        AppCompatActivity bio = (AppCompatActivity) follow(launch(SplashActivity.class));
        settle();
        assertNotNull(bio.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment"));
    }

    /** Job 16: unlock with pattern from Splash, forgot pattern after two wrong ones. */
    @Test
    public void unlockWithPatternAndForgotPattern() {
        // Pattern lock state and question are set directly before the splash screen is launched.
        prefs.setPatternAppLock(true);
        prefs.setPatternPin(list("1", "2", "3", "6"));
        prefs.setAutoPatternAppLockSecurityQuestion(CITY);
        prefs.setAutoPatternAppLockSecurityAnswer("Rome");
        Activity screen = follow(launch(SplashActivity.class));
        assertEquals(AppLockPatternScreenActivity.class, screen.getClass());
        int view = R.id.pattern_login_lock_view;
        // A two-node drawing is refused as soon as the finger lifts, with no save tap, using the
        // minimum-four-dots text.
        draw(screen, view, 1, 2);
        assertEquals(s(R.string.text_minimum_4_dot_connect_on_the_pattern_lock_screen), text(screen, R.id.text_login_draw_pattern_lock));
        draw(screen, view, 1, 4, 7, 8);
        // One wrong four-node pattern still leaves the forgot-pattern link hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_login_forgot_pattern_app_lock).getVisibility());
        draw(screen, view, 1, 4, 7, 8);
        assertEquals(s(R.string.text_wrong_pattern_lock_screen), text(screen, R.id.text_login_draw_pattern_lock));
        // The second wrong attempt shows the link; wrong drawings start no activity.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_login_forgot_pattern_app_lock).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());

        click(screen, R.id.ll_login_forgot_pattern_app_lock);
        Activity question = follow(screen);
        assertEquals(ForgotPatternLockQuestionActivity.class, question.getClass());
        // The matching answer "Rome" leads to the screen for drawing a new pattern.
        answer(question, R.id.sp_pattern_forgot_security_question, R.id.edit_pattern_forgot_security_question_answer, "Rome");
        click(question, R.id.ll_forgot_save_pattern_security_data);
        Activity newPattern = follow(question);
        assertEquals(ForgotPatternLockActivity.class, newPattern.getClass());
        // The new pattern is drawn and saved twice, recording it and then confirming it.
        draw(newPattern, R.id.pattern_forgot_lock_view, 3, 5, 7, 8);
        click(newPattern, R.id.ll_pattern_forgot_app_lock_save);
        draw(newPattern, R.id.pattern_forgot_lock_view, 3, 5, 7, 8);
        click(newPattern, R.id.ll_pattern_forgot_app_lock_save);
        assertTrue(newPattern.isFinishing());
        assertEquals(list("3", "5", "7", "8"), prefs.getPatternPin());
        assertFalse(ShadowToast.showedToast("[3, 5, 7, 8]")); // issue 12 item 1: the new pattern was toasted

        // The unlock screen from before is still live and accepts the new pattern at once, going
        // to Home.
        draw(screen, view, 3, 5, 7, 8);
        assertEquals(HomeActivity.class, follow(screen).getClass());
        assertEquals(s(R.string.toast_successfully_login), ShadowToast.getTextOfLatestToast());
    }

    /** Rule: PIN on turns pattern and biometric off; pattern on turns PIN and biometric off; biometric only with PIN. */
    @Test
    public void lockSwitchRules() {
        // Both a PIN and a pattern are stored, but only pattern lock is on, so later switch taps
        // open no setup screen.
        prefs.setPinAppLockValue("1234");
        prefs.setPatternPin(list("1", "2", "3", "6"));
        prefs.setPatternAppLock(true);
        Activity lock = launch(AppLockActivity.class);
        // Biometric cannot be turned on while PIN lock is off; a toast explains and the setting
        // stays false.
        click(lock, R.id.img_biometric_app_lock);
        assertEquals(s(R.string.toast_first_enable_pin_app_lock), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBiometricAppLock());

        // Turning PIN on turns pattern off. Biometric is then allowed, because it depends on PIN
        // lock.
        click(lock, R.id.img_pin_app_lock);
        assertTrue(prefs.getPinAppLock());
        assertFalse(prefs.getPatternAppLock());
        click(lock, R.id.img_biometric_app_lock);
        assertTrue(prefs.getBiometricAppLock());

        // Turning pattern on turns both PIN and biometric off.
        click(lock, R.id.img_pattern_app_lock);
        assertTrue(prefs.getPatternAppLock());
        assertFalse(prefs.getPinAppLock() || prefs.getBiometricAppLock());
        // None of the taps above started a setup screen, because a PIN and a pattern were already
        // stored.
        assertNull(shadowOf(lock).getNextStartedActivity());

        click(lock, R.id.img_pin_app_lock);
        click(lock, R.id.img_biometric_app_lock);
        assertTrue(prefs.getBiometricAppLock());
        // Tapping PIN while it is on turns it off, and biometric goes off with it.
        click(lock, R.id.img_pin_app_lock);
        assertFalse(prefs.getPinAppLock() || prefs.getBiometricAppLock());
    }

    /** Rule: a pattern under 4 nodes is refused and the confirm drawing must match (PatternAppLockActivity). */
    @Test
    public void patternStepRules() {
        Activity pattern = launch(PatternAppLockActivity.class);
        int view = R.id.pattern_lock_view, save = R.id.ll_pattern_app_lock_save;
        // Three nodes are fewer than the required four, so the save tap shows the minimum text.
        draw(pattern, view, 1, 2, 3);
        click(pattern, save);
        assertEquals(s(R.string.text_minimum_4_dot_connect_on_the_pattern_lock_screen), text(pattern, R.id.text_draw_pattern_lock));
        // A valid four-node drawing switches the title to the confirm prompt.
        draw(pattern, view, 1, 2, 3, 6);
        click(pattern, save);
        assertEquals(s(R.string.text_confirm_pattern_lock_screen), text(pattern, R.id.text_create_pattern_app_lock));
        // The confirm drawing differs only in its last node, and that is enough to refuse it.
        draw(pattern, view, 1, 2, 3, 9);
        click(pattern, save);
        assertEquals(s(R.string.text_wrong_pattern_lock_screen), text(pattern, R.id.text_draw_pattern_lock));
        assertNull(shadowOf(pattern).getNextStartedActivity());
        // Nothing is stored after a failed confirm, so the pattern preference stays unset.
        assertNull(prefs.getPatternPin());
    }

    /** Rule: PreferenceData pattern list round trip. */
    @Test
    public void patternListRoundTrip() {
        // An unset pattern reads back as null, not an empty list.
        assertNull(prefs.getPatternPin());
        prefs.setPatternPin(list("1", "5", "9"));
        // The list is stored as values joined with a comma after each one, including the last.
        assertEquals("1,5,9,", prefs.getPatternAppLockValue());
        assertEquals(list("1", "5", "9"), prefs.getPatternPin());
        // An empty list reads back as an empty list, which keeps it apart from the unset null
        // case.
        prefs.setPatternPin(Collections.emptyList());
        assertEquals(Collections.emptyList(), prefs.getPatternPin());
    }
}
