/*
 * Drives the app's QR-code flows end to end. A key is encoded as a QR bitmap with ZXing's
 * BarcodeEncoder. The bitmap is then either fed as a frame straight into the scanner view, or
 * saved as a PNG in a fake MediaStore and picked and cropped from the gallery screens. Each path
 * ends either in a toast and a finished screen or in a dialog whose OK button the ok helper
 * presses. After each step the database is read back and compared field by field, in the order
 * getAllAuthData returns the rows.
 */
package authenticator.mobile.authenticator;

import static authenticator.mobile.authenticator.LogoJobsTest.crop;
import static authenticator.mobile.authenticator.LogoJobsTest.item;
import static authenticator.mobile.authenticator.LogoJobsTest.png;
import static authenticator.mobile.authenticator.TestSupport.click;
import static authenticator.mobile.authenticator.TestSupport.follow;
import static authenticator.mobile.authenticator.TestSupport.launch;
import static authenticator.mobile.authenticator.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.Activity.HomeActivity;
import authenticator.mobile.authenticator.Activity.ScanQrCodeAuthActivity;
import authenticator.mobile.authenticator.Model.AuthInfoModel;

import com.budiyev.android.codescanner.CodeScannerView;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrJobsTest {
    /**
     * URI carries issuer, SHA256 and a 60 second period as query parameters. GOOGLE is the row
     * expected from it, written as issuer|secret|account|isTOTP|algorithm|period|logo, with the
     * label's %40 turned into @ and a logo name filled in.
     */
    private static final String URI = "otpauth://totp/Google:alice%40example.com?secret=JBFHX9CSUMMI2IFV&issuer=Google&algorithm=SHA256&period=60";
    private static final String GOOGLE = "Google|JBFHX9CSUMMI2IFV|alice@example.com|1|SHA256|60|ic__google";
    /**
     * ACME has no issuer, algorithm or period parameter. Its stored row must take the issuer from
     * the label and fall back to SHA1 and 30, as uploadQrImage asserts at its end.
     */
    private static final String ACME = "otpauth://totp/Acme:ivy%40acme.test?secret=KRUGKIDROVUWG2ZA";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built over the same Application the screens run in, so rows the screens insert can be read
     * back here.
     */
    private final DatabaseHelper db = new DatabaseHelper(app);

    private static Bitmap qr(String text) throws Exception {
        // 300 by 300 pixels; the same bitmap serves as a camera frame in scan and, compressed to
        // PNG, as a gallery file.
        return new BarcodeEncoder().encodeBitmap(text, BarcodeFormat.QR_CODE, 300, 300);
    }

    private static Activity open(Activity from, int viewId) {
        // Clicks a view on from, starts the screen that the click requested and lets its posted
        // work finish. from stays open, so the same screen can open another one later.
        click(from, viewId);
        Activity next = follow(from);
        settle();
        return next;
    }

    /** Clicks OK on the dialog on screen, which must be the one holding okId, and sees it close. */
    private static void ok(int okId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(okId).performClick();
        assertFalse(dialog.isShowing());
    }

    private void assertStored(String... expected) {
        // An empty argument list asserts that the table is empty, since the count is checked
        // before any row.
        List<AuthInfoModel> keys = db.getAllAuthData();
        assertEquals(expected.length, keys.size());
        for (int i = 0; i < expected.length; i++) {
            AuthInfoModel key = keys.get(i);
            assertEquals(expected[i], key.getIssuerName() + "|" + key.getSecretKey() + "|" + key.getAccountId() + "|"
                    + key.isTOTP() + "|" + key.getAlgorithm() + "|" + key.getRefreshInterval() + "|" + key.getLogo());
        }
    }

    private void assertStoredOnce() {
        assertStored(GOOGLE);
    }

    private static void scan(Activity screen, String text) throws Exception {
        ((CodeScannerView) screen.findViewById(R.id.scanner_view)).onFrame(qr(text));
        settle();
    }

    /** Job 10: scanning a QR with the camera stores an otpauth key; other text and a stored secret get their dialogs. */
    @Test
    public void scanQrWithTheCamera() throws Exception {
        // Granted before launch, so the scanner screen starts without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity home = launch(HomeActivity.class);
        Activity scanner = open(home, R.id.img_scan_qr_auth);
        scan(scanner, "https://example.com/not-a-key");
        ok(R.id.ll_ok_invalid_qr_code_dialog); // issue 4 item 2: this OK is a LinearLayout (was cast from ShapeableImageView)
        // Clicking the scanner view after a dialog restarts the preview, so the next frame is
        // decoded again.
        click(scanner, R.id.scanner_view);
        scan(scanner, URI);
        assertEquals(app.getString(R.string.toast_auth_data_inserted_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.isFinishing());
        assertStoredOnce();

        scanner = open(home, R.id.img_scan_qr_auth);
        // The same secret in lower case must still count as already stored: the already-added
        // dialog appears, the screen stays open and nothing new is stored.
        scan(scanner, "otpauth://totp/Telegram:bob?secret=jbakq3syrdoz7pza&issuer=Telegram");
        ok(R.id.ll_ok_already_data_add_dialog); // issue 4 item 1: this OK was looked up in the invalid-QR dialog and crashed
        assertFalse(scanner.isFinishing());
        assertStoredOnce();

        // issue 8 items 1, 2: no issuer parameter (crashed): the label's issuer; no Telegram logo carried over
        click(scanner, R.id.scanner_view);
        // No algorithm or period either, so the row gets SHA1, 30 and an empty logo.
        scan(scanner, "otpauth://totp/Example:grace@example.org?secret=JBJSF1KNJFDB6CCI");
        assertTrue(scanner.isFinishing());
        assertStored(GOOGLE, "Example|JBJSF1KNJFDB6CCI|grace@example.org|1|SHA1|30|");
    }

    /**
     * Issue 14 items 14, 17: camera granted on the settings page starts the scanner on return (it
     * never did), without asking on every return; a paused screen reads no frames.
     */
    @Test
    public void scannerFollowsCameraPermissionAndPause() throws Exception {
        // setup() runs create through resume without the camera permission, so the screen asks for
        // it exactly once.
        ActivityController<ScanQrCodeAuthActivity> scanner = Robolectric.buildActivity(ScanQrCodeAuthActivity.class).setup();
        ShadowActivity shadow = shadowOf(scanner.get());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity()); // a second request at resume opened the settings page at once
        // Answering the request with a denial makes the screen send the user to the app's details
        // settings page.
        scanner.get().onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.getNextStartedActivity().getAction());
        // A full trip away and back without the permission must start nothing further.
        scanner.pause().stop().restart().start().resume();
        assertNull(shadow.getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Once granted, returning to the screen starts the scanner. The pause that follows must
        // stop frame handling, so the frame scanned while paused stores nothing.
        scanner.pause().stop().restart().start().resume();
        scanner.pause();
        scan(scanner.get(), URI);
        assertStored();
        // After resume the same frame stores exactly one key.
        scanner.resume();
        scan(scanner.get(), URI);
        assertStoredOnce();
    }

    /** Job 11: an uploaded QR image of an otpauth URI is stored; other text, no QR and a stored secret get their dialogs. */
    @Test
    public void uploadQrImage() throws Exception {
        // The image-read permissions let the gallery screens query the fake MediaStore.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        TestSupport.MediaStoreProvider media = TestSupport.MediaStoreProvider.register();
        File pictures = tmp.newFolder("Pictures");
        // Each file is named after its text's length. The positions used below depend on the order
        // in which the gallery lists these four files.
        for (String text : new String[]{ACME, URI, "hello"}) {
            File file = new File(pictures, text.length() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                qr(text).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            media.add(file);
        }
        // A plain white PNG with no QR code in it.
        media.add(png(new File(pictures, "blank.png"), Color.WHITE));
        Activity folders = open(launch(HomeActivity.class), R.id.ll_upload_qr_auth);
        Activity gallery = openFolder(folders);
        RecyclerView pictureList = gallery.findViewById(R.id.recycler_image);
        // Three QR images plus the blank one, all in the single Pictures bucket.
        assertEquals(4, pictureList.getAdapter().getItemCount());
        // Position 1 decodes to non-otpauth text and position 0 holds no code. Position 2 holds
        // URI, which is stored and finishes the gallery.
        crop(gallery, item(pictureList, 1));
        ok(R.id.ll_ok_invalid_qr_code_dialog);
        crop(gallery, item(pictureList, 0));
        ok(R.id.ll_ok_qr_not_found_dialog);
        crop(gallery, item(pictureList, 2));
        assertTrue(gallery.isFinishing());
        assertStoredOnce();

        // The folders screen is still open, so a second gallery is opened from it. Position 2 now
        // repeats a stored secret.
        gallery = openFolder(folders);
        crop(gallery, item(gallery.findViewById(R.id.recycler_image), 2));
        ok(R.id.ll_ok_already_data_add_dialog); // issue 4 item 2: this OK is a LinearLayout (was cast from ShapeableImageView)
        assertStoredOnce();
        // issue 8 items 1, 2: no issuer parameter (crashed): the label's issuer; no Google logo carried over
        crop(gallery, item(gallery.findViewById(R.id.recycler_image), 3));
        assertTrue(gallery.isFinishing());
        assertStored(GOOGLE, "Acme|KRUGKIDROVUWG2ZA|ivy@acme.test|1|SHA1|30|");
    }

    private static Activity openFolder(Activity folders) {
        // Clicks the first folder row, which must leave the folders screen open, and returns the
        // gallery it started once that has settled.
        View folder = item(folders.findViewById(R.id.recycler_pic_folder), 0);
        folder.performClick();
        assertFalse(folders.isFinishing());
        Activity gallery = follow(folders);
        settle();
        return gallery;
    }
}
