/*
 * Lists the images of one folder in a three-column grid and lets the user crop a tapped image. The
 * crop is then either kept as a logo or read as an OTP QR code. The folder name, its path and the
 * mode arrive as intent extras. The image list loads on a background thread while a progress
 * dialog shows. A tap starts the cropper, and its result returns to onActivityResult, which writes
 * the crop as a JPEG and branches on the mode. In QR mode, decodeQRCode turns an otpauth URI into
 * an AuthInfoModel, stores it through DatabaseHelper and finishes on success.
 */
package authenticator.mobile.authenticator.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.Adapter.AuthDataAdapter;
import authenticator.mobile.authenticator.Adapter.PictureViewAdapter;
import authenticator.mobile.authenticator.DatabaseHelper;
import authenticator.mobile.authenticator.Interface.ImagesClickInterface;
import authenticator.mobile.authenticator.Model.AuthInfoModel;
import authenticator.mobile.authenticator.Model.ImageModel;
import authenticator.mobile.authenticator.R;
import authenticator.mobile.authenticator.RealPathUtil;
import authenticator.mobile.authenticator.Util;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CustomImageGalleryActivity extends BaseActivity {

    private static final String TAG = "CustomImageGalleryActivity";
    Toolbar toolbar;
    RecyclerView recyclerImages;
    MaterialTextView tvFolderName;
    /**
     * Resource entry name of the matched service logo, stored with the new entry. It is reset to
     * "" for each decoded code, so "" means no issuer key matched.
     */
    String drawableName = "";

    /**
     * All four dialogs are built once in onCreate as non-cancelable and reused. Each can only be
     * closed through its own OK view.
     */
    Dialog progressImagesDialog, invalidQRCodeDialog, notFoundQRCodeDialog, alreadyDataAddDialog;
    /**
     * These are first looked up in the activity layout in onCreate, then reassigned from the
     * dialog's own content each time that dialog is shown.
     */
    LinearLayout llOkInvalidQrCode, llOkQrNotFound;
    LinearLayout llOkAlreadyDataAdd;
    PictureViewAdapter pictureViewAdapter;

    String folderName;
    String folderPath;
    /**
     * The value "Logo" keeps the crop as a logo; any other value sends the crop to QR decoding.
     */
    String imageType;
    ArrayList<ImageModel> picturesList;
    private DatabaseHelper databaseHelper;
    private AuthDataAdapter authDataAdapter;
    GridLayoutManager gridLayoutManager;
    /**
     * Backs authDataAdapter, so an entry appended here must be followed by notifyItemInserted at
     * its index.
     */
    private List<AuthInfoModel> myAuthdataList = new ArrayList<>();
    /**
     * 1 for a totp code and 0 otherwise, set from the URI host on each decode.
     */
    int isTOTP = 1;
    /**
     * Overwritten only when an issuer key matches, so it keeps the last match from an earlier
     * decode when the current issuer matches nothing.
     */
    int imgLogoDrawable = R.drawable.ic__auth;
    /**
     * Maps a service key to a drawable id; filled from Util.socialMediaIconMap in onCreate.
     */
    HashMap<String, Integer> socialMediaIcon = new HashMap<>();
    /**
     * Row id from insertAuthData; the code treats -1 as a failed insert.
     */
    long authId;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_custom_image_gallery;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Calling setSupportActionBar on the line above is what makes getSupportActionBar return
        // this toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        recyclerImages = findViewById(R.id.recycler_image);
        tvFolderName = findViewById(R.id.text_toolbar_folder_name);

        llOkInvalidQrCode = findViewById(R.id.ll_ok_invalid_qr_code_dialog);
        llOkQrNotFound = findViewById(R.id.ll_ok_qr_not_found_dialog);

        progressImagesDialog = new Dialog(CustomImageGalleryActivity.this, R.style.CustomDialog);
        progressImagesDialog.setContentView(R.layout.dialog_fetch_data);
        progressImagesDialog.setCancelable(false);

        invalidQRCodeDialog = new Dialog(CustomImageGalleryActivity.this, R.style.CustomDialog);
        invalidQRCodeDialog.setContentView(R.layout.dialog_invalid_qr_code);
        invalidQRCodeDialog.setCancelable(false);

        notFoundQRCodeDialog = new Dialog(CustomImageGalleryActivity.this, R.style.CustomDialog);
        notFoundQRCodeDialog.setContentView(R.layout.dialog_qr_code_not_found);
        notFoundQRCodeDialog.setCancelable(false);

        alreadyDataAddDialog = new Dialog(CustomImageGalleryActivity.this, R.style.CustomDialog);
        alreadyDataAddDialog.setContentView(R.layout.dialog_already_data_added);
        alreadyDataAddDialog.setCancelable(false);

        socialMediaIcon = Util.socialMediaIconMap();
        // Initialize DatabaseHelper and AuthDataAdapter
        databaseHelper = new DatabaseHelper(this);
        // The adapter wraps myAuthdataList itself, which is why decodeQRCode appends to that list
        // and then notifies the adapter.
        authDataAdapter = new AuthDataAdapter(this, myAuthdataList, databaseHelper);

        if (getIntent() != null) {
            folderName = getIntent().getStringExtra("folderName");
            folderPath = getIntent().getStringExtra("folderPath");
            imageType = getIntent().getStringExtra("ImageType");

        }

        tvFolderName.setText(folderName);


        picturesList = new ArrayList<>();

        if (picturesList.isEmpty()) {
            // A one-thread executor runs the folder scan. Calling shutdown right after execute
            // lets the queued task finish and then releases the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The dialog is shown from the UI thread because views may only be touched
                    // there. The worker continues without waiting for it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressImagesDialog.show();
                        }
                    });

                    // picturesList is replaced on the worker thread and read only in the UI
                    // runnable posted after this assignment.
                    picturesList = Util.getAllImagesByFolder(getApplicationContext(), folderPath);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressImagesDialog.dismiss();

                            pictureViewAdapter = new PictureViewAdapter(picturesList, CustomImageGalleryActivity.this, imagesClickInterface);
                            // Three columns per row.
                            gridLayoutManager = new GridLayoutManager(CustomImageGalleryActivity.this, 3);
                            recyclerImages.setLayoutManager(gridLayoutManager);
                            recyclerImages.setItemAnimator(new DefaultItemAnimator());
                            recyclerImages.setAdapter(pictureViewAdapter);
                        }
                    });
                }
            });
            executor.shutdown();
        }

    }

    /**
     * Handed to PictureViewAdapter. Only picture taps act; folder taps do nothing on this screen.
     */
    ImagesClickInterface imagesClickInterface = new ImagesClickInterface() {
        @Override
        public void onPicClicked(String pictureUri, String pictureName, String picturePath, String pictureSize) {

            // Converts the file path to a Uri and opens the cropper with light-grey guides and
            // borders. The result comes back to onActivityResult under
            // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity(RealPathUtil.getUriFromPath(CustomImageGalleryActivity.this, new File(picturePath)))
                    .setActivityTitle(getString(R.string.text_cropping))
                    .setGuidelinesColor(Color.parseColor("#F4F4F4"))
                    .setBorderLineColor(Color.parseColor("#F4F4F4"))
                    .setBorderCornerColor(Color.parseColor("#F4F4F4"))
                    .start(CustomImageGalleryActivity.this);
        }

        @Override
        public void onPicFolderClicked(String folderPath, String folderName) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes are ignored. A crop result that is neither OK nor the error code,
        // such as a cancel, also does nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                Log.d(TAG, "onActivityResult: resultUri " + resultUri);


                // Reads the cropped file back into a Bitmap through the content resolver; an
                // IOException is rethrown as a RuntimeException.
                Bitmap bitmap = getBitmapFromUri(resultUri);

                // The crop is written under the app's external files directory in
                // Authenticator/Logo, with parent directories created when absent. This write
                // happens in both modes, before the branch.
                File directory = new File(getExternalFilesDir(null), "Authenticator/Logo");
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                // A millisecond timestamp keeps the names of separate crops distinct.
                String imageName = "MyImage" + System.currentTimeMillis() + ".jpg";

                String imagePath = directory.getAbsolutePath() + "/" + imageName;

                File imageFile = new File(imagePath);
                boolean saved = false;
                try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                    // saved holds compress's result, so a failed encode or a failed stream open
                    // leaves it false and no logo path is published.
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    Log.d(TAG, "Image saved successfully at: " + imagePath);
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "Error saving image: " + e.getMessage());
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.e(TAG, "Error saving image: " + e.getMessage());
                    e.printStackTrace();
                }

                // The logo path of a written image is handed over through the static
                // Util.galleryLogoStr before finishing. Any other type goes to QR decoding.
                if (imageType.equals("Logo")) {
                    if (saved) {
                        Util.galleryLogoStr = imageFile.getAbsolutePath();
                    }
                    finish();
                } else {
                    // QR decoding works on the bitmap in memory, not on the file just written.
                    decodeQRCode(bitmap);
                }


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, getString(R.string.toast_unknown_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void decodeQRCode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // One packed ARGB int per pixel, row by row with a stride equal to the width. For example,
        // a 300 by 300 crop fills 90,000 ints.
        int[] pixels = new int[width * height];

        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes ZXing spend more time searching, favouring accuracy over speed.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

        try {
            // MultiFormatReader tries every format it supports. When nothing is found it throws
            // NotFoundException, which the outer catch turns into the not-found dialog.
            Result result = new MultiFormatReader().decode(binaryBitmap, hints);
            String qrCodeData = result.getText();

            // Only a totp or hotp code with a secret in its query is read; any other text is an
            // invalid code.
            if (result.getText().matches("otpauth://(totp|hotp)/[^?]*\\?(.*&)?secret=.*")) {

                // The regex has already required a secret= parameter directly after ? or &.
                // Locale.ROOT keeps the upper-casing independent of the device language.
                Uri uri = Uri.parse(qrCodeData);
                String issuer = uri.getQueryParameter("issuer");
                String secret = uri.getQueryParameter("secret").toUpperCase(Locale.ROOT);
                // In an otpauth URI the host is the type, here totp or hotp as the regex allows.
                String type = uri.getHost();
                String algorithm = uri.getQueryParameter("algorithm");
                String period = uri.getQueryParameter("period");
                String logo = uri.getQueryParameter("logo");

                int charLength = 0;
                if (result.getText().startsWith("otpauth://totp/")) {
                    charLength = 15;
                } else if (result.getText().startsWith("otpauth://hotp/")) {
                    charLength = 15;
                } else {
                    // Unsupported OTP type
                    charLength = -1;
                }

                int endIndex = result.getText().indexOf("?");
                String usernameEncoded = result.getText().substring(charLength, endIndex);
                String username = decodeUsername(usernameEncoded);
                String[] array = splitUsername(username);
                // Decode the issuer; without an issuer parameter, the label's provider part is it.
                try {
                    issuer = issuer == null ? array[0] : URLDecoder.decode(issuer, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String providerName = array[0];
                String userName = array[1];

                if (type.equals("totp")) {
                    isTOTP = 1;
                } else {
                    isTOTP = 0;
                }

                // A missing algorithm defaults to SHA1. A missing period defaults to "30" for totp
                // and "0" for hotp.
                if (algorithm == null) {
                    algorithm = "SHA1";
                }

                if (period == null) {
                    if (isTOTP == 1) {

                        period = "30";
                    } else {
                        period = "0";
                    }

                }

                AuthInfoModel userDetailsModel = null;
                // Stays 0 for hotp. This is the period given to the in-memory list copy.
                int period_time = 0;

                // Each key found case-insensitively inside the issuer overwrites the logo, so with
                // several matches the last one in HashMap order wins. With no match, drawableName
                // stays "".
                drawableName = "";
                for (String key : socialMediaIcon.keySet()) {
                    if (issuer.toLowerCase().contains(key.toLowerCase())) {
                        imgLogoDrawable = socialMediaIcon.get(key);

                        // Check if the resource ID is valid
                        try {
                            drawableName = getApplicationContext().getResources().getResourceEntryName(imgLogoDrawable);
                        } catch (Resources.NotFoundException e) {
                            Log.e(TAG, "Resource ID not found: " + drawableName, e);
                        }
                    }
                }

                // For totp, both the stored model and the list copy carry the parsed period. hotp
                // always gets 0, whatever period the URI gave.
                if (isTOTP == 1) {
                    period_time = Integer.parseInt(period);
                    userDetailsModel = new AuthInfoModel(issuer, secret, drawableName, userName, isTOTP, algorithm, Integer.parseInt(period));
                } else {
                    userDetailsModel = new AuthInfoModel(issuer, secret, drawableName, userName, isTOTP, algorithm, 0);
                }

                // When getAuthSecretKeyData returns true for this secret, nothing is inserted and
                // the already-added dialog is shown instead.
                if (!databaseHelper.getAuthSecretKeyData(secret)) {
                    authId = databaseHelper.insertAuthData(userDetailsModel);
                    // On -1 a failure toast is shown and the activity stays open, so the user can
                    // pick another image.
                    if (authId != -1) {
                        Toast.makeText(this, getString(R.string.toast_auth_data_inserted_successfully), Toast.LENGTH_SHORT).show();
                        myAuthdataList.add(new AuthInfoModel(authId, issuer, secret, drawableName, userName, isTOTP, algorithm, period_time));
                        // Notifying the last index matches the append on the line above.
                        authDataAdapter.notifyItemInserted(myAuthdataList.size() - 1);
                        finish();
                    } else {
                        Toast.makeText(this, getString(R.string.toast_failed_to_insert_auth_data), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    alreadyDataAddDialog.show();
                    // The OK view is looked up in the dialog's own content, and its listener is
                    // set again each time the dialog is shown.
                    llOkAlreadyDataAdd = alreadyDataAddDialog.findViewById(R.id.ll_ok_already_data_add_dialog);
                    llOkAlreadyDataAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alreadyDataAddDialog.dismiss();
                        }
                    });
                }
            } else {
                invalidQRCodeDialog.show();
                llOkInvalidQrCode = invalidQRCodeDialog.findViewById(R.id.ll_ok_invalid_qr_code_dialog);
                llOkInvalidQrCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invalidQRCodeDialog.dismiss();

                    }
                });
            }
        } catch (NotFoundException e) {
            // No barcode of any format was found in the crop.
            notFoundQRCodeDialog.show();

            llOkQrNotFound = notFoundQRCodeDialog.findViewById(R.id.ll_ok_qr_not_found_dialog);
            llOkQrNotFound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notFoundQRCodeDialog.dismiss();

                }
            });
        }

    }

    /**
     * URL-decodes the label as UTF-8, so %3A becomes : and + becomes a space. On
     * UnsupportedEncodingException it returns the input unchanged.
     */
    private String decodeUsername(String encodedUsername) {
        try {
            return URLDecoder.decode(encodedUsername, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return encodedUsername; // Return the original string if any error occurs
        }
    }

    /**
     * Opens the Uri through the content resolver, decodes the whole stream and closes it. Any
     * IOException is wrapped unchecked.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only exactly two parts count as provider and user. "Example:alice" gives [Example, alice],
     * while "alice" or "a:b:c" give ["", whole label], so the provider falls back to "".
     */
    private String[] splitUsername(String username) {
        String[] parts = username.split(":");
        if (parts.length == 2) {
            return parts;
        } else {
            return new String[]{"", username};
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The toolbar's up button also ends here through onSupportNavigateUp, so both exits go through
     * finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
