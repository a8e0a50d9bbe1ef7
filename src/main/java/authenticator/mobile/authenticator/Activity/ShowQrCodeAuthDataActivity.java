/*
 * Shows the OTP URI passed in the launching intent as text and as a 250x250 QR code, and lets the
 * user copy the URI, save the QR code as a JPEG under Downloads/Authenticator, or share it through
 * a chooser. onCreate reads the intent extras, encodes the QR bitmap, optionally adds a banner ad,
 * and wires the three click handlers. On API levels below 33, save and share first check the
 * write-external-storage permission. If it is missing, they request it and do nothing more on that
 * tap. A denied request sends the user to this app's settings page. Save and share both re-render
 * the image view's drawable into a fresh bitmap rather than reusing the encoded one.
 */
package authenticator.mobile.authenticator.Activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import authenticator.mobile.authenticator.R;
import authenticator.mobile.authenticator.common.AppsForLight_Const;
import authenticator.mobile.authenticator.common.PrefManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.File;
import java.io.FileOutputStream;

public class ShowQrCodeAuthDataActivity extends BaseActivity {

    /**
     * Request code that links requestPermission to the check in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_GENERATE_QR_CODE = 210;
    private static final String TAG = "ShowQrCodeAuthDataActivity";
    /**
     * The only permission checked before saving or sharing, and only below API 33.
     */
    String[] permissionsGenBelow33 = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Set in onCreate only when an otpUri extra exists and encoding succeeds; otherwise it stays
     * null and saveQrCode refuses to save.
     */
    Bitmap bitmap;
    PrefManager prefManager;
    String issuerName;
    String accountId;
    String otpUri;
    Toolbar toolbar;
    RelativeLayout adContainer;
    private ShapeableImageView imgAuthQRCode;
    private MaterialTextView tvAuthIssuerName, tvAuthAccountId, tvAuthOtpUri;
    private LinearLayout llCopyAuthOtpUri, llSaveQrCode, llShareQrCode;

    /**
     * Converts the screen width from pixels to dp for the anchored adaptive banner; for example,
     * 1080 px at density 2.75 gives (int) 392.7 = 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_show_qr_code_auth_data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        prefManager = new PrefManager(this);
        adContainer = findViewById(R.id.adView);
        // The ad is built only when prefManager.getvalue() is false and the AdMob switch is on;
        // otherwise adContainer stays empty.
        if (!prefManager.getvalue()){
            if (AppsForLight_Const.isActive_adMob){
                AdView adView = new AdView(this);
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(AppsForLight_Const.BANNER_AD_PUB_ID);
                adContainer.addView(adView);
                // Load the adView.
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
            }
        }
        imgAuthQRCode = findViewById(R.id.img_auth_qr_code_data);
        tvAuthIssuerName = findViewById(R.id.text_auth_issuer_name_data);
        tvAuthAccountId = findViewById(R.id.text_auth_account_id_data);
        tvAuthOtpUri = findViewById(R.id.text_auth_otp_uri_data);
        llCopyAuthOtpUri = findViewById(R.id.ll_copy_auth_otp_uri);
        llSaveQrCode = findViewById(R.id.ll_save_qrcode);
        llShareQrCode = findViewById(R.id.ll_share_qrcode);

        // A missing extra leaves its field null, and the matching text view then keeps whatever
        // the layout gives it.
        if (getIntent() != null) {
            issuerName = getIntent().getStringExtra("issuerName");
            accountId = getIntent().getStringExtra("accountId");
            otpUri = getIntent().getStringExtra("otpUri");
        }

        if (issuerName != null) {
            tvAuthIssuerName.setText(issuerName);
        }
        if (accountId != null) {
            tvAuthAccountId.setText(accountId);
        }

        if (otpUri != null) {
            tvAuthOtpUri.setText(otpUri);
            try {
                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                // Any exception from encoding is only printed, which leaves the image view empty
                // and bitmap null.
                bitmap = barcodeEncoder.encodeBitmap(otpUri, BarcodeFormat.QR_CODE, 250, 250);

                imgAuthQRCode.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        llCopyAuthOtpUri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(CLIPBOARD_SERVICE);
                // Copies the trimmed text currently shown in the view, not the otpUri field.
                ClipData clip = ClipData.newPlainText("AuthOtpUri", tvAuthOtpUri.getText().toString().trim());
                if ((clipboard == null) && (clip == null)) return;

                clipboard.setPrimaryClip(clip);
                Toast.makeText(ShowQrCodeAuthDataActivity.this, getString(R.string.toast_copy_authenticator_uri), Toast.LENGTH_SHORT).show();
            }
        });

        llSaveQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Below API 33, a missing permission triggers only the request, so the user has to
                // tap again after granting; onRequestPermissionsResult never calls saveQrCode.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {

                    if (!checkPermission(permissionsGenBelow33)) {
                        requestPermission(permissionsGenBelow33);
                    } else {
                        saveQrCode();
                    }
                } else {
                    saveQrCode();
                }
            }
        });

        llShareQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {

                    if (!checkPermission(permissionsGenBelow33)) {
                        requestPermission(permissionsGenBelow33);
                    } else {
                        shareQrCode();
                    }
                } else {
                    shareQrCode();
                }
            }
        });
    }

    /**
     * Writes the QR image as a full-quality JPEG and reports the outcome in a toast; the null
     * check on the field is its only guard before rendering.
     */
    private void saveQrCode() {
        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.toast_please_generate_barcode_first), Toast.LENGTH_LONG).show();
        } else {
            try {
                // The folder is created on first use; the result of mkdirs is not checked, so a
                // failure surfaces later when the stream opens.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Authenticator");

                if (!file.exists()) {
                    file.mkdirs();
                }

                // The millisecond timestamp gives each save its own name, such as
                // AuthQRCode<millis>.jpg, so earlier files are not overwritten.
                String fileSave = file.getAbsolutePath() + "/AuthQRCode" + System.currentTimeMillis() + ".jpg";

                // Renders from the image view's drawable; the local bitmap below shadows the field
                // of the same name.
                Drawable drawable = imgAuthQRCode.getDrawable();

                // Create a new bitmap with the same dimensions as the Drawable
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                // Create a canvas to draw the Drawable onto the bitmap
                Canvas canvas = new Canvas(bitmap);
                // Set the drawable's bounds to the canvas dimensions
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                // Draw the drawable onto the canvas
                drawable.draw(canvas);
                canvas.drawBitmap(bitmap, 0, 0, new Paint());

// Compress the Bitmap to a JPEG file

                boolean saved;

                // try-with-resources closes the stream even if compress throws; compress returns
                // false when encoding fails, which selects the failure toast.
                try (FileOutputStream stream = new FileOutputStream(fileSave)) {
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                }

                Uri uri = Uri.fromFile(new File(fileSave));

                // The media scanner broadcast is sent whether or not compress succeeded.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                if (saved) {

                    Toast.makeText(this, getString(R.string.toast_barcode_has_been_saved), Toast.LENGTH_LONG).show();
                } else {

                    Toast.makeText(this, getString(R.string.toast_barcode_save_failed), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

                // Any exception, including a failure to open the file, ends here with a generic
                // toast and nothing saved.
                Toast.makeText(this, getString(R.string.toast_unknown_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Re-renders the shown QR drawable, stores it as a new MediaStore image, and offers that
     * image's URI to a share chooser.
     */
    private void shareQrCode() {
        Drawable drawable = imgAuthQRCode.getDrawable();

        // Create a new bitmap with the same dimensions as the Drawable
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // Create a canvas to draw the Drawable onto the bitmap
        Canvas canvas = new Canvas(bitmap);
        // Set the drawable's bounds to the canvas dimensions
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        // Draw the drawable onto the canvas
        drawable.draw(canvas);
        canvas.drawBitmap(bitmap, 0, 0, new Paint());

// Save the Bitmap to the MediaStore
        String pathName = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Image Description", null);
        // insertImage returns the new image's content URI as a string, which is parsed so it can
        // go in EXTRA_STREAM.
        Uri uri = Uri.parse(pathName);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));

    }

    /**
     * Checks through the application context.
     */
    private boolean checkPermission(String[] permissions) {
        return hasPermissions(getApplicationContext(), permissions);
    }

    /**
     * Returns false at the first permission not granted. It returns true when all are granted, and
     * also when context or permissions is null or the array is empty.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void requestPermission(String[] permissionsGenBelow33) {
        // The answer comes back through onRequestPermissionsResult under
        // PERMISSION_REQUEST_GENERATE_QR_CODE.
        ActivityCompat.requestPermissions(ShowQrCodeAuthDataActivity.this, permissionsGenBelow33, PERMISSION_REQUEST_GENERATE_QR_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read because a single permission is requested; an empty
        // grantResults, as when the request is interrupted, is also treated as denial, and a grant
        // does nothing further.
        if (requestCode == PERMISSION_REQUEST_GENERATE_QR_CODE
                && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            // Permission denied, send the user to the app settings
            openAppSettings();
        }
    }

    private void openAppSettings() {

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package: URI opens the details page of this app.
        intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        getApplicationContext().startActivity(intent);
    }


    /**
     * The toolbar's up arrow takes the same path as the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
