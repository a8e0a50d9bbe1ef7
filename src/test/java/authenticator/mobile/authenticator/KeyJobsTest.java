/*
 * Exercises the key list and the screens around it: adding keys by hand, live TOTP and HOTP codes
 * with the countdown, editing, deleting to the bin, the QR screen and restoring from the bin. Keys
 * are inserted straight into the database, screens are launched or reached by clicks, and rows are
 * read only after the layout has settled. Expected codes are computed independently with
 * javax.crypto and Base32. Because the wall clock moves during a test, each check accepts the
 * value for any second from a recorded start up to now. Timer reads pin the Choreographer frame
 * delay to zero and restore it afterwards.
 */
package authenticator.mobile.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.Activity.*;
import authenticator.mobile.authenticator.Adapter.AuthDataAdapter;
import authenticator.mobile.authenticator.Model.AuthInfoModel;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.function.LongFunction;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base32;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeyJobsTest {
    /**
     * Two fixed Base32 secrets shared by every test. Stored rows are compared against them after
     * the app uppercases typed input.
     */
    private static final String S1 = "JBSWY3DPEHPK3PXP", S2 = "GEZDGNBVGY3TQOJQ";

    private static DatabaseHelper db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    private static long key(String issuer, String secret, String logo, int totp, String alg, int period) {
        return db().insertAuthData(new AuthInfoModel(issuer, secret, logo, issuer.toLowerCase() + "@x.com", totp, alg, period));
    }

    /**
     * Computes the expected code. It takes the HMAC of the counter as 8 big-endian bytes, keyed
     * with the Base32-decoded secret. The low 4 bits of the last byte pick an offset, and 4 bytes
     * from there are read as an int. The sign bit is cleared, the value is taken mod 1000000 and
     * padded to six digits. For example, a last byte of 0x3B gives offset 11, so bytes 11 to 14
     * are used, and a result of 4321 prints as 004321. alg must be a Mac name such as HmacSHA1,
     * not the stored SHA1.
     */
    private static String code(String secret, long counter, String alg) throws Exception {
        Mac mac = Mac.getInstance(alg);
        mac.init(new SecretKeySpec(new Base32().decode(secret), alg));
        byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
        return String.format("%06d", (ByteBuffer.wrap(h, h[h.length - 1] & 0xF, 4).getInt() & 0x7FFFFFFF) % 1000000);
    }

    /**
     * Whole seconds since the epoch, the unit that the counters and countdowns below are derived
     * from.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** True when {@code actual} is what {@code f} gives for some second from t0 to now. */
    private static boolean atSomeSecond(long t0, LongFunction<String> f, String actual) {
        for (long t = t0; t <= now(); t++) {
            if (f.apply(t).equals(actual)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Settles first so that the adapter has bound its rows. An unbound position gives a null
     * holder, which would fail here with a NullPointerException.
     */
    private static View row(Activity a, int recycler, int pos) {
        TestSupport.settle();
        return ((RecyclerView) a.findViewById(recycler)).findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void tap(View v, int id) {
        v.findViewById(id).performClick();
        TestSupport.settle();
    }

    /**
     * Opens the row's overflow menu and calls its listener directly with the chosen item instead
     * of clicking through the popup. Delete only opens a dialog on the same screen, so it returns
     * null; every other item must start a screen, and follow returns it.
     */
    private static Activity menu(Activity list, int pos, int item) {
        tap(row(list, R.id.recycler_auth_data, pos), R.id.ll_auth_data_menu);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        TestSupport.settle();
        return item == R.id.action_auth_delete ? null : TestSupport.follow(list);
    }

    /**
     * Fails unless the newest dialog is showing, so callers never act on one already dismissed.
     */
    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /**
     * Returns the text of the first clip item; this needs something to have been copied first, or
     * getPrimaryClip gives null.
     */
    private static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Each call launches a fresh Home and follows its add entry, so every fill starts from an
     * empty form.
     */
    private static Activity addScreen() {
        Activity home = TestSupport.launch(HomeActivity.class);
        TestSupport.click(home, R.id.ll_add_key_auth);
        return TestSupport.follow(home);
    }

    /**
     * type and alg are spinner positions, not stored values. settle runs before the save click so
     * that whatever the selections post has run before the form is read.
     */
    private static void fill(Activity add, String issuer, String secret, String account, int type, int alg, String period) {
        ((TextView) add.findViewById(R.id.edit_add_isuuer_name)).setText(issuer);
        ((TextView) add.findViewById(R.id.edit_add_secretkey)).setText(secret);
        ((TextView) add.findViewById(R.id.edit_add_account_id)).setText(account);
        ((Spinner) add.findViewById(R.id.sp_otp_type)).setSelection(type);
        ((Spinner) add.findViewById(R.id.sp_algorithm)).setSelection(alg);
        ((TextView) add.findViewById(R.id.edit_add_refresh_timer)).setText(period);
        TestSupport.settle();
        TestSupport.click(add, R.id.ll_save_auth_data);
    }

    /**
     * Index i follows getAllAuthData's order, which these tests expect to be the order the keys
     * were stored in.
     */
    private static String issuer(int i) {
        return db().getAllAuthData().get(i).getIssuerName();
    }

    /** Job 3: keys added by hand are stored (in any locale); an empty field and a stored secret are refused. */
    @Test
    public void addKeyByHand() {
        Activity add = addScreen();
        // The account is left empty to trigger validation. Type position 1 and algorithm position
        // 2 are later expected to be stored as TOTP flag 0 and SHA512.
        fill(add, "GitHub", "jbswy3dpehpk3pxp", "", 1, 2, "");
        assertEquals("Enter Account Id", ((TextView) add.findViewById(R.id.edit_add_account_id)).getError().toString());
        assertTrue(db().getAllAuthData().isEmpty());
        fill(add, "GitHub", "jbswy3dpehpk3pxp", "me@x.com", 1, 2, "");
        assertEquals("Auth data inserted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // The default locale is changed only around the second save and restored in finally, so a
        // failure cannot leave the Turkish locale set for later tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            fill(add = addScreen(), "Bank", "gezdgnbvgy3tqoji", "you", 0, 1, "45");
        } finally {
            Locale.setDefault(locale);
        }
        List<AuthInfoModel> keys = db().getAllAuthData();
        // The first key shows the mapping: the lowercase secret is stored as S1, type position 1
        // gives flag 0, algorithm position 2 gives SHA512, and the empty period gives 0. The
        // trailing space is the empty logo.
        assertEquals("GitHub " + S1 + " me@x.com 0 SHA512 0 ", describe(keys.get(0)));
        // issue 12 item 3: a lowercase secret with an i, typed under a Turkish locale, is stored as Base32
        assertEquals("Bank GEZDGNBVGY3TQOJI you 1 SHA256 45 ", describe(keys.get(1)));

        // A third key reusing S1 in lowercase must be caught as a duplicate after uppercasing. The
        // dialog shows, the screen stays open and the count stays at 2.
        fill(add = addScreen(), "Copy", S1.toLowerCase(), "again", 0, 0, "30");
        Dialog already = dialog();
        assertFalse(add.isFinishing());
        assertEquals(2, db().getAllAuthData().size());
        already.findViewById(R.id.ll_ok_already_data_add_dialog).performClick();
        assertFalse(already.isShowing());
    }

    /**
     * Joins the fields with single spaces in a fixed order. An empty logo leaves a trailing space,
     * which the expected strings include.
     */
    private static String describe(AuthInfoModel m) {
        return m.getIssuerName() + " " + m.getSecretKey() + " " + m.getAccountId() + " " + m.isTOTP() + " "
                + m.getAlgorithm() + " " + m.getRefreshInterval() + " " + m.getLogo();
    }

    /** Job 5: live codes per RFC 6238 with show/hide, copy and countdown; HOTP refresh. */
    @Test
    public void listShowsLiveCodes() throws Exception {
        key("A", S1, "", 1, "SHA1", 30);
        key("B", S2, "", 0, "SHA256", 0);
        // Recorded before launch, so the accepted range covers whenever the row first computed its
        // code.
        long t0 = now();
        // Frames take no time while the codes are read (see countdownStartsAtSecondsLeft).
        Duration frame = ShadowChoreographer.getFrameDelay();
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        Activity list = TestSupport.launch(AllAuthDataActivity.class);
        View totp = row(list, R.id.recycler_auth_data, 0);
        assertEquals("A", text(totp, R.id.text_issuer_name_show));
        // Codes start masked as six asterisks until the show icon is tapped.
        assertEquals("******", text(totp, R.id.text_otp_show));
        tap(totp, R.id.img_otp_show_hide_show);
        String shown = text(totp, R.id.text_otp_show);
        // The TOTP counter is whole periods since the epoch: at t = 95 with a 30 s period the
        // counter is 3. The shown value is passed as the message so that a mismatch prints it.
        assertTrue(shown, atSomeSecond(t0, t -> uncheckedCode(S1, t / 30, "HmacSHA1"), shown));
        // The seconds left are 30 - t % 30, so at t = 95 the timer reads 25. It ranges from 30
        // down to 1 and never shows 0.
        assertTrue(atSomeSecond(t0, t -> String.valueOf(30 - t % 30), text(totp, R.id.text_otp_timer)));
        // The normal delay comes back before the copy, so the remaining taps run with ordinary
        // frame timing.
        ShadowChoreographer.setFrameDelay(frame);
        tap(totp, R.id.ll_auth_otp_copy);
        // The copy must put exactly the shown code on the clipboard.
        assertEquals(shown, clip());
        assertEquals("Authenticator code copied", ShadowToast.getTextOfLatestToast());
        tap(totp, R.id.img_otp_show_hide_show);
        assertEquals("******", text(totp, R.id.text_otp_show));

        View hotp = row(list, R.id.recycler_auth_data, 1);
        // HOTP rows hide the countdown view.
        assertEquals(View.GONE, hotp.findViewById(R.id.text_otp_timer).getVisibility());
        tap(hotp, R.id.img_otp_show_hide_show);
        String before = text(hotp, R.id.text_otp_show);
        // The refreshed HOTP code is checked with the current epoch second as its counter. Waiting
        // past a second means a new counter, so a different code is expected.
        Thread.sleep(1100);
        long t1 = now();
        tap(hotp, R.id.img_otp_refresh);
        String after = text(hotp, R.id.text_otp_show);
        assertNotEquals(before, after);
        assertTrue(atSomeSecond(t1, t -> uncheckedCode(S2, t, "HmacSHA256"), after));
    }

    /**
     * Lets code be used inside a LongFunction, which cannot throw checked exceptions. Any failure
     * becomes an AssertionError, so the test fails instead of erroring.
     */
    private static String uncheckedCode(String secret, long counter, String alg) {
        try {
            return code(secret, counter, alg);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Issue 4 item 4: the countdown starts at the seconds left in the period, then ticks down. */
    @Test
    public void countdownStartsAtSecondsLeft() throws Exception {
        key("A", S1, "", 1, "SHA1", 60);
        // Waits until the second within the minute is between 2 and 56, so that opening and
        // reading cannot straddle the 60 s period's end. At that end the seconds left would jump
        // from 1 back up to 60.
        while (now() % 60 < 2 || now() % 60 > 56) {
            Thread.sleep(200);
        }
        long t0 = now();
        // Robolectric runs each frame the screen asks for at once and moves SystemClock on by the
        // frame delay, while each tick times the next one from the wall clock. In a wall second's
        // last few ms every tick's own redraw made the next tick due, and the countdown ran down
        // before it was read. Frames take no time while the screen opens.
        Duration frame = ShadowChoreographer.getFrameDelay();
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        // Built with a controller rather than the launch helper, so that the test can drive pause,
        // stop, restart and destroy itself later.
        ActivityController<AllAuthDataActivity> screen = Robolectric.buildActivity(AllAuthDataActivity.class).setup();
        View row = row(screen.get(), R.id.recycler_auth_data, 0);
        String left = text(row, R.id.text_otp_timer);
        ShadowChoreographer.setFrameDelay(frame);
        // With a 60 s period, reading at t % 60 = 17 must show 43.
        assertTrue(left, atSomeSecond(t0, t -> String.valueOf(60 - t % 60), left));

        // issue 13 item 13: the next tick falls on the clock's next whole second (was 1000 ms after this one)
        RecyclerView list = screen.get().findViewById(R.id.recycler_auth_data);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Waits until the wall clock is 300 to 700 ms into a second, so that a tick aimed at the
        // next whole second lands well inside the check below and not near its tolerance edges.
        while (System.currentTimeMillis() % 1000 < 300 || System.currentTimeMillis() % 1000 > 700) {
            Thread.sleep(20);
        }
        ((AuthDataAdapter) list.getAdapter()).otpTimer((AuthDataAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0), 0);
        looper.idle();
        // next is the earliest queued task's delay on the looper clock. Adding it to the wall time
        // and taking floorMod 1000 gives the phase at which it fires within a second. For example,
        // at 12345 ms with next = 655 the sum is 13000 and off is 0, which passes. An off above
        // 900 accepts a tick that is slightly early.
        long next = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        long off = Math.floorMod(System.currentTimeMillis() + next, 1000);
        assertTrue(next + " ms", off < 100 || off > 900);
        left = text(row, R.id.text_otp_timer);
        // Advancing by exactly that delay runs one tick, which must lower the shown number by one,
        // for example from 43 to 42.
        looper.idleFor(Duration.ofMillis(next));
        assertEquals(String.valueOf(Integer.parseInt(left) - 1), text(row, R.id.text_otp_timer));
        // issue 13 item 13: at the period's end the seconds left are read from the clock again (were reset to 60)
        while (!text(row, R.id.text_otp_timer).equals("1")) {
            looper.runToNextTask();
        }
        looper.runToNextTask();
        assertTrue(atSomeSecond(t0, t -> String.valueOf(60 - t % 60), text(row, R.id.text_otp_timer)));

        // issue 17 item 15: a row dropped while its screen stays open stops counting (each return
        // to the list attaches a new adapter, and the old rows counted on)
        screen.pause().stop().restart().start().resume();
        String dropped = text(row, R.id.text_otp_timer);
        // Three seconds of looper time must leave the old row's text unchanged.
        looper.idleFor(Duration.ofSeconds(3));
        assertEquals(dropped, text(row, R.id.text_otp_timer));
        // Looked up again, so the destroy check uses the row the current adapter bound.
        row = row(screen.get(), R.id.recycler_auth_data, 0);

        // issue 13 item 15: the countdown ends with the screen (it ran on after the screen closed)
        screen.pause().stop().destroy();
        String stopped = text(row, R.id.text_otp_timer);
        // After destroy, three seconds of looper time must not change the row.
        looper.idleFor(Duration.ofSeconds(3));
        assertEquals(stopped, text(row, R.id.text_otp_timer));
    }

    /** Job 6: row menu -> edit opens AddAuthKeyActivity filled in; a changed issuer is saved. */
    @Test
    public void editKey() {
        key("A", S1, "", 1, "SHA1", 30);
        // B has a stored logo, so the edit must carry it through unchanged.
        key("B", S2, "ic__auth", 0, "SHA256", 0);
        // Row 1 is B, the type 0 SHA256 key. Its update item must open the add form in edit mode.
        Activity edit = menu(TestSupport.launch(AllAuthDataActivity.class), 1, R.id.action_update);
        assertEquals("Update", TestSupport.text(edit, R.id.text_save_auth_data));
        assertEquals(S2, TestSupport.text(edit, R.id.edit_add_secretkey));
        // The secret is shown but disabled, so an edit cannot change it. Algorithm position 1
        // matches SHA256, the same mapping the add form uses.
        assertFalse(edit.findViewById(R.id.edit_add_secretkey).isEnabled());
        assertEquals(1, ((Spinner) edit.findViewById(R.id.sp_algorithm)).getSelectedItemPosition());
        ((TextView) edit.findViewById(R.id.edit_add_isuuer_name)).setText("Bravo");
        TestSupport.click(edit, R.id.ll_save_auth_data);
        assertTrue(edit.isFinishing());
        List<AuthInfoModel> keys = db().getAllAuthData();
        // A must be untouched, and B must keep every field except the new issuer.
        assertEquals("A " + S1 + " a@x.com 1 SHA1 30 ", describe(keys.get(0)));
        assertEquals("Bravo " + S2 + " b@x.com 0 SHA256 0 ic__auth", describe(keys.get(1)));
    }

    /** Issue 4 item 3: a default-logo key saves "ic__auth" on edit, and opens and saves again. */
    @Test
    public void defaultLogoKeyEditsTwice() {
        key("A", S1, "", 1, "SHA1", 30);
        // Each pass relaunches the list and edits row 0, so the second pass starts from the row
        // the first save wrote.
        for (String name : new String[]{"One", "Two"}) {
            Activity edit = menu(TestSupport.launch(AllAuthDataActivity.class), 0, R.id.action_update);
            ((TextView) edit.findViewById(R.id.edit_add_isuuer_name)).setText(name);
            TestSupport.click(edit, R.id.ll_save_auth_data);
            assertEquals(name + " " + S1 + " a@x.com 1 SHA1 30 ic__auth", describe(db().getAllAuthData().get(0)));
        }
    }

    /** Job 7: row menu -> delete -> confirm moves the key from the list to the bin. */
    @Test
    public void deleteKeyMovesItToTheBin() {
        key("A", S1, "", 1, "SHA1", 30);
        key("B", S2, "", 0, "SHA256", 0);
        Activity list = TestSupport.launch(AllAuthDataActivity.class);
        // Delete returns no screen, so the confirm dialog is read from the list itself.
        menu(list, 0, R.id.action_auth_delete);
        Dialog confirm = dialog();
        assertEquals("A", ((TextView) confirm.findViewById(R.id.text_delete_issuername_dialog)).getText().toString());
        confirm.findViewById(R.id.ll_delete_ok_data_dialog).performClick();
        assertFalse(confirm.isShowing());
        // The adapter count and the first bound row must update in place, without relaunching the
        // list.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recycler_auth_data)).getAdapter().getItemCount());
        assertEquals("B", text(row(list, R.id.recycler_auth_data, 0), R.id.text_issuer_name_show));
        assertEquals(1, db().getAllAuthData().size());
        assertEquals("B", issuer(0));
        List<AuthInfoModel> bin = db().getAllAuthDeleteData();
        assertEquals(1, bin.size());
        // The bin keeps every field of the deleted key.
        assertEquals("A " + S1 + " a@x.com 1 SHA1 30 ", describe(bin.get(0)));
    }

    /** Job 8: row menu -> show QR: QR of the otpauth URI, copy URI, save JPEG, share image. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showKeyQr() throws Exception {
        // The issuer and account contain spaces and the account an @, so the URI must encode a
        // space as %20, the label's colon as %3A and @ as %40.
        db().insertAuthData(new AuthInfoModel("My Bank", S1, "", "a b@x.com", 1, "SHA1", 30));
        Activity qr = menu(TestSupport.launch(AllAuthDataActivity.class), 0, R.id.action_show_qr);
        String uri = "otpauth://totp/My%20Bank%3Aa%20b%40x.com?secret=" + S1 + "&issuer=My%20Bank&period=30&digits=6&algorithm=SHA1";
        assertEquals(uri, TestSupport.text(qr, R.id.text_auth_otp_uri_data));
        assertEquals("a b@x.com", TestSupport.text(qr, R.id.text_auth_account_id_data));
        // The test runs in NATIVE graphics mode, so the bitmap holds real pixels. Its ARGB pixels
        // are fed to the ZXing reader, which must decode them back to the same URI.
        Bitmap image = ((BitmapDrawable) ((android.widget.ImageView) qr.findViewById(R.id.img_auth_qr_code_data)).getDrawable()).getBitmap();
        int[] px = new int[image.getWidth() * image.getHeight()];
        image.getPixels(px, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        assertEquals(uri, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), px)))).getText());

        TestSupport.click(qr, R.id.ll_copy_auth_otp_uri);
        assertEquals(uri, clip());
        TestSupport.click(qr, R.id.ll_save_qrcode);
        assertEquals("Barcode has been saved", ShadowToast.getTextOfLatestToast());
        // The save must create exactly one file in Downloads/Authenticator, named AuthQRCode
        // followed by digits and .jpg.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Authenticator").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("AuthQRCode\\d+\\.jpg"));
        // 0xFF is the first byte of every JPEG file, so this checks the format without decoding
        // the image.
        assertEquals((byte) 0xFF, Files.readAllBytes(saved[0].toPath())[0]);
        // issue 14 item 12: the gallery scan is asked for the saved image (was its folder)
        List<Intent> scans = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The latest broadcast must carry the saved file's own URI.
        assertEquals(Uri.fromFile(saved[0]), scans.get(scans.size() - 1).getData());

        // Registers the test media store so that sharing can insert the image. The first insert is
        // expected at id 1.
        TestSupport.MediaStoreProvider.register();
        Uri shared = Uri.parse("content://media/external/images/media/1");
        TestSupport.click(qr, R.id.ll_share_qrcode);
        Intent chooser = shadowOf(qr).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT. That intent must be a JPEG
        // stream pointing at the new media row.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(shared, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Reads the shared row back through the resolver. Its second byte must be 0xD8, completing
        // the JPEG start marker.
        try (InputStream in = qr.getContentResolver().openInputStream(shared)) {
            assertEquals(0xD8, in.readAllBytes()[1] & 0xFF);
        }
    }

    /** Job 9: the bin lists two keys; one is restored, the other (already live) dropped for good. */
    @Test
    public void recentlyDeletedRestoreAndDropForGood() {
        // A and B sit in the bin. C is live with B's secret S2, so restoring B clashes with an
        // existing key.
        db().insertAuthDeleteData(new AuthInfoModel("A", S1, "", "a@x.com", 1, "SHA1", 30));
        db().insertAuthDeleteData(new AuthInfoModel("B", S2, "", "b@x.com", 0, "SHA256", 0));
        key("C", S2, "", 1, "SHA1", 30);
        Activity bin = TestSupport.launch(RecentlyDeletedAuthDataActivity.class);
        tap(row(bin, R.id.recycler_recently_deleted_data, 0), R.id.img_recently_deleted_restore_show);
        assertEquals("A", ((TextView) dialog().findViewById(R.id.text_restore_issuername_dialog)).getText().toString());
        dialog().findViewById(R.id.ll_restore_ok_data_dialog).performClick();
        // The restored A is stored after C, with every field intact, and B is left as the only
        // entry in the bin.
        assertEquals("C", issuer(0));
        assertEquals("A " + S1 + " a@x.com 1 SHA1 30 ", describe(db().getAllAuthData().get(1)));
        assertEquals("B", db().getAllAuthDeleteData().get(0).getIssuerName());

        View b = row(bin, R.id.recycler_recently_deleted_data, 0);
        assertEquals("B", text(b, R.id.text_recently_deleted_issuer_name_show));
        // B's restore is refused as a duplicate of C, yet B still leaves the bin. The empty bin
        // and the unchanged live count of 2 show this.
        tap(b, R.id.img_recently_deleted_restore_show);
        dialog().findViewById(R.id.ll_restore_ok_data_dialog).performClick();
        TestSupport.settle();
        assertEquals("Auth data is already added: b@x.com", ShadowToast.getTextOfLatestToast()); // issue 8 item 5: had no separator
        assertTrue(db().getAllAuthDeleteData().isEmpty());
        assertEquals(2, db().getAllAuthData().size());
        // Once the bin is empty, the screen shows its empty-state view.
        assertEquals(View.VISIBLE, bin.findViewById(R.id.ll_empty_recently_delete_auth_data).getVisibility());
    }
}
