/*
 * Tests the three ways of picking a logo on the add-key screen: the built-in list, a cropped
 * gallery image saved as a JPEG and the camera screen. Each test starts from a freshly set up
 * AddAuthKeyActivity held in a controller and clears the static logo paths in Util. Results return
 * through those static fields, which the add screen reads when it comes back to the foreground,
 * and through files under the app's external files directory. A fake MediaStore, shadow cameras
 * and helpers for laying out list rows, pinching and cropping stand in for device input. The
 * camera tests start the shared CameraX provider and shut it down before finishing.
 */
package authenticator.mobile.authenticator;

import static authenticator.mobile.authenticator.TestSupport.click;
import static authenticator.mobile.authenticator.TestSupport.follow;
import static authenticator.mobile.authenticator.TestSupport.settle;
import static authenticator.mobile.authenticator.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Range;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.Activity.AddAuthKeyActivity;
import authenticator.mobile.authenticator.Activity.CustomCameraActivity;
import authenticator.mobile.authenticator.Model.AuthInfoModel;

import com.google.common.util.concurrent.ListenableFuture;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogoJobsTest {
    /**
     * Gives each test its own folder for the generated PNGs, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The Robolectric application supplies the shadows, permissions and files directory used
     * throughout.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept, not just the activity, so backToAddKey can take the same screen
     * through its lifecycle again.
     */
    private ActivityController<AddAuthKeyActivity> add;

    @Before
    public void openAddKey() {
        // These static fields carry a picked logo path back to the add screen. They are cleared so
        // a value left by an earlier test cannot pass as a new pick.
        Util.galleryLogoStr = null;
        Util.cameraLogoStr = null;
        // setup() takes the screen through create, start and resume so its click handlers are
        // ready.
        add = Robolectric.buildActivity(AddAuthKeyActivity.class).setup();
    }

    private void openLogoDialog() {
        // Tapping the logo row opens the picker dialog; tests reach it through
        // ShadowDialog.getLatestDialog.
        click(add.get(), R.id.rl_add_auth_logo);
    }

    private void backToAddKey() {
        // Pausing, stopping, restarting and resuming mimics returning from another screen, so the
        // add screen's resume code picks up any logo path left in Util.
        add.pause().stop().restart().resume();
        // Runs work posted by the resume before the test reads the screen.
        settle();
    }

    /**
     * A RecyclerView creates no rows until it is measured and laid out. A 1080x4000 layout makes
     * early positions exist, while a position past that height would return null.
     */
    static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Job 4 (i): a logo from the built-in list is saved with the key under its drawable name. */
    @Test
    public void builtInLogoIsSavedWithTheKey() {
        AddAuthKeyActivity screen = add.get();
        openLogoDialog();
        // Position 2 in the built-in list is picked, and the name field then shows ic__facebook.
        item(ShadowDialog.getLatestDialog().findViewById(R.id.recycle_social_logo), 2).performClick();
        assertEquals("ic__facebook", text(screen, R.id.text_social_name));
        openLogoDialog();
        // Picking position 5 replaces the earlier choice and dismisses the dialog.
        item(ShadowDialog.getLatestDialog().findViewById(R.id.recycle_social_logo), 5).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("ic__google", text(screen, R.id.text_social_name));
        ((EditText) screen.findViewById(R.id.edit_add_isuuer_name)).setText("Google");
        ((EditText) screen.findViewById(R.id.edit_add_secretkey)).setText("JBFHX9CSUMMI2IFV");
        ((EditText) screen.findViewById(R.id.edit_add_account_id)).setText("alice@example.com");
        ((EditText) screen.findViewById(R.id.edit_add_refresh_timer)).setText("30");
        click(screen, R.id.ll_save_auth_data);
        // The table was empty, so index 0 is the key just saved.
        AuthInfoModel key = new DatabaseHelper(app).getAllAuthData().get(0);
        assertEquals("ic__google", key.getLogo());
        assertTrue(screen.isFinishing());
    }

    /** Job 4 (ii): a logo from the gallery is cropped, saved as a JPEG and shown as the logo. */
    @Test
    public void galleryLogoIsSavedAsJpegAndShown() throws Exception {
        // Both media permissions are granted so the gallery opens straight to its folder list
        // without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        // Registers a fake MediaStore provider; the images added to it are what the folder and
        // gallery screens list.
        TestSupport.MediaStoreProvider media = TestSupport.MediaStoreProvider.register();
        File pictures = tmp.newFolder("Pictures");
        // Two solid 40x40 images, one red and one blue, sit in one folder so the red check below
        // shows which one was cropped.
        media.add(png(new File(pictures, "a.png"), Color.RED));
        media.add(png(new File(pictures, "b.png"), Color.BLUE));
        openLogoDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_logo_gallery).performClick();
        // The gallery button starts the folder list, and settle lets its loading finish before the
        // row is read.
        Activity folders = follow(add.get());
        settle();
        View folder = item(folders.findViewById(R.id.recycler_pic_folder), 0);
        // The folder row shows the count of its two images.
        assertEquals("2 Media", ((TextView) folder.findViewById(R.id.txt_folder_number_pic)).getText().toString());
        folder.performClick();
        // Choosing the folder closes the folder list and starts the image grid.
        assertTrue(folders.isFinishing());
        Activity gallery = follow(folders);
        settle();
        RecyclerView images = gallery.findViewById(R.id.recycler_image);
        assertEquals(2, images.getAdapter().getItemCount());
        // Picks position 1. The red pixel check below shows that position holds a.png.
        crop(gallery, item(images, 1));
        // Exactly one file is written to Authenticator/Logo under the app's external files
        // directory.
        File[] saved = new File(app.getExternalFilesDir(null), "Authenticator/Logo").listFiles();
        assertEquals(1, saved.length);
        Bitmap logo = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        // Allows some drift because JPEG is lossy: the pixel must be strongly red and weakly blue,
        // not exact.
        assertTrue(Color.red(logo.getPixel(5, 5)) > 200 && Color.blue(logo.getPixel(5, 5)) < 50);
        assertTrue(gallery.isFinishing());
        backToAddKey();
        // Back on the add screen, the saved path is shown and the static path is cleared, so it is
        // consumed once.
        assertEquals(saved[0].getAbsolutePath(), text(add.get(), R.id.text_social_name));
        assertNull(Util.galleryLogoStr);
    }

    /**
     * Job 4 (iii): the camera screen opens once CAMERA is granted and zooms on a pinch; a capture
     * hands its path back once the image is saved.
     */
    @Test
    public void cameraLogoWaitsForTheSavedImage() throws Exception {
        // Builds a back-facing camera with the characteristics CameraX reads when binding; the 1
        // to 8 zoom range leaves room for the zoom check.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(back).set(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE, new Range<>(1f, 8f));
        Size size = new Size(320, 240);
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21, size).addOutputSize(ImageFormat.YUV_420_888, size).addOutputSize(size).build());
        // Registers the camera under id "0" with the shadow CameraManager so CameraX can find it.
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
        openLogoDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_logo_camera).performClick();
        // Without CAMERA granted, the camera button asks for the permission instead of opening the
        // camera screen.
        assertEquals(Manifest.permission.CAMERA, shadowOf(add.get()).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(add.get()).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Once CAMERA is granted, the same button opens CustomCameraActivity.
        openLogoDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_logo_camera).performClick();
        Activity camera = follow(add.get());
        assertEquals(CustomCameraActivity.class, camera.getClass());
        // The provider is fetched after the screen opens; its camera info is where the zoom ratio
        // is read.
        ProcessCameraProvider cameraX = cameraX();
        pinch(camera.findViewById(R.id.camera_custom_preview));
        // issue 14 item 4: a pinch from no zoom zooms in (ratios below 1 were asked for and refused)
        assertTrue(cameraX.getAvailableCameraInfos().get(0).getZoomState().getValue().getZoomRatio() > 1.5f);
        // CameraX binds to the shadow camera, but Robolectric delivers no image, so takePicture never writes the file.
        click(camera, R.id.ll_capture_camera);
        // Ten seconds of main-looper time passes, longer than any short wait the screen might use.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // issue 14 item 11: until the image is saved the screen waits (it closed after 3 s, handing back a missing file)
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(camera.isFinishing());
        assertNull(Util.cameraLogoStr);
        // Shuts the provider down so later tests do not inherit a bound camera.
        cameraX.shutdownAsync();
    }

    /**
     * Issue 14 items 16, 11: with no camera bound (binding failed, and crashed), a flash tap is
     * ignored (was a crash) and a capture fails with no path handed back (the screen closed on one).
     */
    @Test
    public void cameraScreenWithoutACamera() throws Exception {
        // The flash feature is reported present so the flash button's handler runs. No camera is
        // registered, so binding has nothing to bind to.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Activity camera = TestSupport.launch(CustomCameraActivity.class);
        ProcessCameraProvider cameraX = cameraX();
        click(camera, R.id.ll_flash_camera);
        click(camera, R.id.ll_capture_camera);
        // Five seconds of looper time lets any delayed close or result run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // No dialog is left showing after the failed capture.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(camera.isFinishing());
        assertNull(Util.cameraLogoStr);
        cameraX.shutdownAsync();
    }

    /**
     * The provider future completes through posted work, so up to 50 settle passes give it the
     * chance. The last settle runs callbacks queued on completion.
     */
    private static ProcessCameraProvider cameraX() throws Exception {
        ListenableFuture<ProcessCameraProvider> cameraX = ProcessCameraProvider.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 50 && !cameraX.isDone(); i++) {
            settle();
        }
        settle();
        return cameraX.get();
    }

    /** Two fingers moving apart on the view. */
    private static void pinch(View view) {
        // The second pointer gets id 1 so the two fingers are told apart.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        // Step -1 puts the first finger down, step 0 adds the second and steps 1 to 10 move them
        // apart.
        for (int step = -1; step <= 10; step++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            // The fingers start at 350 and 650 and move 25 pixels apart per step each, ending at
            // 100 and 900, so the gap grows from 300 to 800.
            at[0].x = 350 - 25 * step;
            at[1].x = 650 + 25 * step;
            // The second finger's down event carries pointer index 1 in the pointer-index bits of
            // the action.
            int action = step < 0 ? MotionEvent.ACTION_DOWN : step == 0
                    ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // Event times run 0, 20 up to 220. The first event has one pointer and the rest have
            // two.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 20 * step + 20, action, step < 0 ? 1 : 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        settle();
    }

    static File png(File file, int color) throws Exception {
        // Builds a 40x40 bitmap filled with one colour and writes it as a PNG; PNG is lossless, so
        // the quality argument has no effect on the pixels.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Taps a gallery image, which starts the cropper for a result. The cropper is then built from
     * that same intent.
     */
    static void crop(Activity gallery, View picture) {
        picture.performClick();
        Intent request = shadowOf(gallery).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        // Whatever result the crop screen set during setup is passed back to the gallery, and
        // settle lets the gallery save the logo.
        shadowOf(gallery).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        settle();
    }
}
