package authenticator.mobile.authenticator.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import authenticator.mobile.authenticator.R;
import authenticator.mobile.authenticator.Util;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Full-screen CameraX viewer that saves one JPEG into the app's external files folder, publishes
 * its path in Util.cameraLogoStr and then closes.
 */
public class CustomCameraActivity extends BaseActivity {
    private static final String TAG = "CustomCameraActivity";

    PreviewView cameraPreview;
    LinearLayout llCaptureCamera,llFlipCamera,llLightCamera;
    ShapeableImageView imgCloseCamera,imgFlashLight;
    Dialog progressCameraCapture,flashLightNotAvailableDialog;
    LinearLayout llOkFlashDialog;
     Camera camera;
    private ImageCapture imageCapture;
    /**
     * Holds a CameraSelector lens-facing constant. switchCamera flips it and startCamera rebinds
     * with the new value.
     */
    private int currentCamera = CameraSelector.LENS_FACING_BACK;
     ScaleGestureDetector scaleGestureDetector;
    /**
     * Kept between 1 (no zoom) and maxZoomLevel by ScaleListener and passed to setZoomRatio as
     * is. bindPreview sets maxZoomLevel to the bound camera's maximum zoom ratio.
     */
    private float currentZoomLevel = 1f;
    private float maxZoomLevel = 10f;
    String filePath,originalPath;
    boolean isFlashAvailable;

    boolean isFlashLightOn=false;
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_custom_camera;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraPreview=findViewById(R.id.camera_custom_preview);
        imgCloseCamera=findViewById(R.id.img_camera_close);
        imgFlashLight=findViewById(R.id.img_flash_camera);
        llLightCamera=findViewById(R.id.ll_flash_camera);
        llCaptureCamera=findViewById(R.id.ll_capture_camera);
        llFlipCamera=findViewById(R.id.ll_flip_camera);
        scaleGestureDetector=new ScaleGestureDetector(this,new ScaleListener());

            // Checked once for the whole device. flashLight also checks that the bound lens has a
            // flash unit.
            isFlashAvailable = this.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);


        //DIALOG USE FOR PROGRESS WHILE CAPTURE IMAGE
        progressCameraCapture = new Dialog(CustomCameraActivity.this, R.style.CustomDialog);
        progressCameraCapture.setContentView(R.layout.dialog_fetch_data);
        progressCameraCapture.setCancelable(false);

        startCamera();
        imgCloseCamera.setOnClickListener(view -> finish());

        llCaptureCamera.setOnClickListener(view ->
        {
            // Nothing is captured before bindPreview has made imageCapture. The progress dialog
            // cannot be cancelled, so it blocks input until the capture is saved or fails; it is
            // shown first, as takePicture reports some failures before it returns.
            if (imageCapture == null)
                return;
            progressCameraCapture.show();
            captureCameraImage();
        });


        llFlipCamera.setOnClickListener(view -> switchCamera());
        llLightCamera.setOnClickListener(view ->
        {
            if (!isFlashAvailable)
                 showNoFlashError();
            else
            {
                // The icon shows the action the next tap will take. While the torch is on, the
                // flash_off icon is shown.
                if (isFlashLightOn) {
                    isFlashLightOn=false;
                    flashLight(false);
                    imgFlashLight.setImageResource(R.drawable.ic_camera_flash_on);
                } else {
                    isFlashLightOn=true;
                    flashLight(true);
                    imgFlashLight.setImageResource(R.drawable.ic_camera_flash_off);
                }
            }
        });

        cameraPreview.setOnTouchListener((view, motionEvent) -> {

            // Returning true consumes every touch on the preview, so pinch zoom is its only
            // gesture.
            scaleGestureDetector.onTouchEvent(motionEvent);
            return true;
        });
    }



    /**
     * Uses the application context so the scan does not hold on to the activity. The runnable runs
     * from the scan-completed callback.
     */
    public static void fileScannerConnection(Context context, String filePath, Runnable runnable) {
        MediaScannerConnection.scanFile(
                context.getApplicationContext(),
                new String[]{filePath},
                null,
                (path, uri) -> runnable.run()
        );
    }

    /**
     * Builds a new dialog on every tap and replaces the field.
     */
    private void showNoFlashError() {
        flashLightNotAvailableDialog=new Dialog(CustomCameraActivity.this, R.style.CustomDialog);
        flashLightNotAvailableDialog.setContentView(R.layout.dialog_check_flashlight);
        flashLightNotAvailableDialog.setCancelable(false);
        llOkFlashDialog=flashLightNotAvailableDialog.findViewById(R.id.ll_ok_flash_light_not_available_dialog);
        llOkFlashDialog.setOnClickListener(view -> flashLightNotAvailableDialog.dismiss());
        flashLightNotAvailableDialog.show();
    }


    private void switchCamera() {
        // Toggle between front and back cameras
        currentCamera = (currentCamera == CameraSelector.LENS_FACING_BACK)
                ? CameraSelector.LENS_FACING_FRONT
                : CameraSelector.LENS_FACING_BACK;
        // Restart the camera with the new lens
        startCamera();
    }

    /**
     * Needs camera to be bound by bindPreview first. Before that, or on a lens without a flash
     * unit, the request is silently ignored.
     */
    private void flashLight(boolean flash) {
        if (camera != null && camera.getCameraInfo().hasFlashUnit()) {
            camera.getCameraControl().enableTorch(flash);
        }
    }
    /**
     * The provider future completes asynchronously. The listener runs on the main executor, so
     * binding happens on the main thread. If it fails, only a log line is written and no preview
     * appears.
     */
    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    ProcessCameraProvider processCameraProvider = cameraProviderFuture.get();
                    bindPreview(processCameraProvider);
                } catch (ExecutionException | InterruptedException | IllegalArgumentException e) {
                    Log.d(TAG,"run: startcamera error ProcessCameraProvider");
                }
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * Called on every start and lens switch. A new ImageCapture replaces the field each time, so
     * captures always use the current lens. Its target rotation is read only at bind time.
     */
    private void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(currentCamera) // Use the currentCamera variable
                .build();
        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().build();
        imageCapture = new ImageCapture.Builder()
                .setTargetRotation(getWindowManager().getDefaultDisplay().getRotation())
                .build();

        preview.setSurfaceProvider(cameraPreview.getSurfaceProvider());

        // Unbind previous use cases before binding new ones.
        cameraProvider.unbindAll();


         // Bound to this activity's lifecycle, so CameraX stops the camera when the activity
         // stops.
         camera=cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis, imageCapture);
         maxZoomLevel = camera.getCameraInfo().getZoomState().getValue().getMaxZoomRatio();


    }


    public void captureCameraImage() {

        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(getOutputImageFile()).build();

        // The callbacks run on the main thread, so showing the Toast is allowed there. Only a saved
        // file is scanned and its path published before the screen closes; a failed capture is
        // logged and the screen stays open.
        imageCapture.takePicture(outputFileOptions, ContextCompat.getMainExecutor(this),
                new ImageCapture.OnImageSavedCallback() {
                    @Override public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                        Toast.makeText(CustomCameraActivity.this,getString(R.string.toast_image_save),Toast.LENGTH_SHORT).show();
                        fileScannerConnection(CustomCameraActivity.this, filePath, () -> Log.d(TAG, "File scan completed for: " + filePath));
                        Util.cameraLogoStr=filePath;
                        progressCameraCapture.dismiss();
                        finish();
                    }
                    @Override public void onError(@NonNull ImageCaptureException exception) {
                        Log.e(TAG, "Photo capture failed: " + exception.getMessage(), exception);
                        progressCameraCapture.dismiss();
                    }
                });
    }

    /**
     * Side effect: stores the new path in filePath. The millisecond timestamp keeps names distinct
     * across captures.
     */
    private File getOutputImageFile() {
        File imageFile = new File(getExternalFilesDir(null), "Authenticator/Logo");
        if (!imageFile.exists()) {
            imageFile.mkdirs(); //create folder
        }
        filePath = imageFile.getAbsolutePath() + "/" + "MyImage" + System.currentTimeMillis() + ".jpg";
        return new File(filePath);
    }

    /**
     * Turns pinch gestures into a linear zoom change. For example, with a scale factor of 1.25 at
     * level 2.0, the level becomes 2.25. A factor of 0.5 at level 1.3 is clamped to 1.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Adjust zoom based on pinch gesture
            float scaleFactor = detector.getScaleFactor();
            currentZoomLevel += (scaleFactor - 1.0f);

            // Ensure zoom level stays within bounds (between 1 and maxZoomLevel)
            currentZoomLevel = Math.max(1f, Math.min(currentZoomLevel, maxZoomLevel));

            // Apply the new zoom level
            if (camera != null) {
                camera.getCameraControl().setZoomRatio(currentZoomLevel);
            }
            return true;
        }
    }
}
