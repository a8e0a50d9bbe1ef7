/*
 * Shows a grid of the device's image folders once image read access is granted, and opens the
 * gallery screen for the folder the user taps. onCreate logs an analytics event and may add a
 * banner ad. It then builds the dialogs and picks a permission set by SDK level. Finally it either
 * requests those permissions or loads the folders at once. setAdapterFolderData fetches the folder
 * list on a background thread, bracketed by a progress dialog posted to the UI thread, and then
 * binds a three-column grid. A denied request on API 34 and up still loads the folders and offers
 * the settings dialog, while below 34 it goes straight to the app settings page.
 */
package authenticator.mobile.authenticator.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.Adapter.PictureFolderAdapter;
import authenticator.mobile.authenticator.Interface.ImagesClickInterface;
import authenticator.mobile.authenticator.Model.ImageFolderModel;
import authenticator.mobile.authenticator.R;
import authenticator.mobile.authenticator.Util;
import authenticator.mobile.authenticator.common.AppsForLight_Const;
import authenticator.mobile.authenticator.common.PrefManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CustomFolderImgActivity extends BaseActivity {

    /**
     * Matched in onRequestPermissionsResult so that only results of this screen's own request are
     * handled.
     */
    private static final int PERMISSION_REQUEST_IMAGE_CODE = 211;
    private static final String TAG = "CustomFolderImgActivity";
    String[] permissionsBelow33 = {Manifest.permission.READ_EXTERNAL_STORAGE};
    String[] permissionsAbove33 = {Manifest.permission.READ_MEDIA_IMAGES};
    String[] permissions34 = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED};
    /**
     * Set once in onCreate from one of the three arrays above, before checkPermission or
     * requestPermission reads it.
     */
    String[] permissionsImage;
    RecyclerView recyclerFolderImg;
    Dialog progressImagesDialog,dialogAllImagesAccess,invalidQRCodeDialog,notFoundQRCodeDialog,alreadyDataAddDialog;
    LinearLayout llAllImagesAccessOk;
    ShapeableImageView imgAllImagesAccessCancel;
    String imageType;
    ArrayList<ImageFolderModel> imgFolderList;
    Toolbar toolbar;
    PictureFolderAdapter pictureFolderAdapter;
    GridLayoutManager gridLayoutManager;

    PrefManager prefManager;
    RelativeLayout adContainer;
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Converts the screen width from pixels to density-independent units for an anchored adaptive
     * banner. For example, 1080 px at density 2.75 gives 392.7, which the int cast truncates to
     * 392.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    HashMap<String, Integer> socialMediaIcon = new HashMap<>();


    /**
     * Handed to PictureFolderAdapter. A folder click forwards the folder path, folder name and
     * this screen's ImageType extra to the gallery activity.
     */
    ImagesClickInterface imagesClickInterface = new ImagesClickInterface() {
        @Override
        public void onPicFolderClicked(String filePath, String folderName) {


            Intent intent = new Intent(CustomFolderImgActivity.this, CustomImageGalleryActivity.class);
            intent.putExtra("folderPath",filePath);
            intent.putExtra("folderName",folderName);
            intent.putExtra("ImageType",imageType);
            startActivity(intent);
            // The null check matters because imageType stays null when the ImageType extra is
            // absent. Only for "Logo" does this screen close, so going back from the gallery skips
            // it.
            if (imageType!=null)
            {
                if (imageType.equals("Logo"))
                {
                    finish();
                }
            }
        }

        @Override
        public void onPicClicked(String pictureUri, String pictureName, String picturePath, String pictureSize) {

        }
    };


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_custom_folder_img;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putInt("AFlAuthSelectImageScreenOpenId", 4);
        mFirebaseAnalytics.logEvent("AFlAuthSelectImageScreenOpen", bundle);

        toolbar =findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar with a toolbar gives a non-null action bar for these calls.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);



        prefManager=new PrefManager(this);
        adContainer=findViewById(R.id.adView);

            // The banner is added only when prefManager.getvalue() is false and the AdMob flag is
            // on. Otherwise adContainer stays empty.
            if (!prefManager.getvalue()) {
                if (AppsForLight_Const.isActive_adMob) {
                    AdView mAdView = new AdView(this);
                    mAdView.setAdSize(getAdSize());
                    mAdView.setAdUnitId(AppsForLight_Const.BANNER_AD_PUB_ID);
                    adContainer.addView(mAdView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);

                }
            }

        recyclerFolderImg=findViewById(R.id.recycler_pic_folder);

        //DIALOG USE TO SHOW PROGRESS
        //Retrieve the data from the device folder in the background and display a progress loader
        progressImagesDialog = new Dialog(CustomFolderImgActivity.this, R.style.CustomDialog);
        progressImagesDialog.setContentView(R.layout.dialog_fetch_data);
        progressImagesDialog.setCancelable(false);

        //ALL IMAGES ACCESS PERMISSION DIALOG
        dialogAllImagesAccess = new Dialog(CustomFolderImgActivity.this, R.style.CustomDialog);
        dialogAllImagesAccess.setContentView(R.layout.dialog_all_file_access);
        dialogAllImagesAccess.setCancelable(false);

        //INVALID QR CODE DIALOG SHOW

        invalidQRCodeDialog=new Dialog(CustomFolderImgActivity.this,R.style.CustomDialog);
        invalidQRCodeDialog.setContentView(R.layout.dialog_invalid_qr_code);
        invalidQRCodeDialog.setCancelable(false);


        notFoundQRCodeDialog=new Dialog(CustomFolderImgActivity.this,R.style.CustomDialog);
        notFoundQRCodeDialog.setContentView(R.layout.dialog_qr_code_not_found);
        notFoundQRCodeDialog.setCancelable(false);


        alreadyDataAddDialog=new Dialog(CustomFolderImgActivity.this,R.style.CustomDialog);
        alreadyDataAddDialog.setContentView(R.layout.dialog_already_data_added);
        alreadyDataAddDialog.setCancelable(false);
        socialMediaIcon=Util.socialMediaIconMap();

        if (getIntent()!=null)
        {
            imageType=getIntent().getStringExtra("ImageType");
        }
        // Later branches are reached only when earlier ones fail. API 34 and up gets both media
        // permissions, exactly 33 gets READ_MEDIA_IMAGES, and anything lower gets
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            permissionsImage = permission34();
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
            permissionsImage = permissionAbove33();
        } else {
            permissionsImage = permissionBelow33();
        }
        // When access is missing, folder loading waits for onRequestPermissionsResult instead of
        // running here.
        if (!checkPermission(permissionsImage)) {
            requestPermission(permissionsImage);
        } else {
            setAdapterFolderData();
        }
    }



    private void setAdapterFolderData() {

        // Each call makes a new single-thread executor. shutdown after execute lets the queued
        // task finish and then ends the thread.
        ExecutorService executor= Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Dialogs must be shown on the main thread. Because the post is asynchronous, the
                // dialog may appear only after the fetch has started.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressImagesDialog.show();

                    }
                });

                // Assigned on the background thread and read by the next runnable posted to the UI
                // thread. That runnable is queued after this assignment, so it sees the new list.
                imgFolderList = Util.getImageFolders(getApplicationContext());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressImagesDialog.dismiss();

                        // A new adapter and layout manager replace the old ones on every load.
                        pictureFolderAdapter = new PictureFolderAdapter(imgFolderList, CustomFolderImgActivity.this, imagesClickInterface);
                        gridLayoutManager=new GridLayoutManager(CustomFolderImgActivity.this,3);
                        recyclerFolderImg.setLayoutManager(gridLayoutManager);
                        recyclerFolderImg.setAdapter(pictureFolderAdapter);

                    }
                });
            }
        });
        executor.shutdown();

    }


    private boolean checkPermission(String[] permission) {
        return hasPermissions(getApplicationContext(), permission);
    }

    /**
     * Returns true when context or permissions is null, or when the array is empty below API 34.
     * On API 34 and up it first needs either media permission, then the loop needs every listed
     * one. For example, with only READ_MEDIA_VISUAL_USER_SELECTED granted and permissions34, the
     * first check passes but the loop fails on READ_MEDIA_IMAGES, so the result is false and
     * onCreate requests again.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (context != null && permissions != null) {

            boolean isAllowPermission = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                isAllowPermission = (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) || (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED);
                if (!isAllowPermission) {
                    return false;
                }
            }
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void requestPermission(String[] permission) {
        ActivityCompat.requestPermissions(CustomFolderImgActivity.this, permission, PERMISSION_REQUEST_IMAGE_CODE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_IMAGE_CODE) {
            // Only the first result is checked, which is READ_MEDIA_IMAGES for both the API 33 and
            // API 34 sets. An empty grantResults array falls through to the branches below.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAdapterFolderData();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                setAdapterFolderData();
                allImagesAccessPermission();
            } else {
                openAppSettings();
            }
        }
    }

    /**
     * Opens this app's system details page through a package URI. It is started from the
     * application context, which requires FLAG_ACTIVITY_NEW_TASK. The other two flags keep the
     * settings screen out of history and recents.
     */
    private void openAppSettings() {

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        getApplicationContext().startActivity(intent);
    }


    /**
     * The views are looked up and their listeners reset on each call. This works because the
     * dialog's content view was set in onCreate. Cancel only dismisses and keeps the partially
     * loaded grid, while OK opens settings and closes this screen.
     */
    private void allImagesAccessPermission() {
        dialogAllImagesAccess.show();
        llAllImagesAccessOk=dialogAllImagesAccess.findViewById(R.id.ll_ok_all_images_access_permission);
        imgAllImagesAccessCancel=dialogAllImagesAccess.findViewById(R.id.img_close_all_image_access_dialog);
        imgAllImagesAccessCancel.setOnClickListener(view -> {
            dialogAllImagesAccess.dismiss();

        });
        llAllImagesAccessOk.setOnClickListener(view -> {

            dialogAllImagesAccess.dismiss();
            openAppSettings();
            finish();

        });
    }


    /**
     * These accessors return the field arrays themselves rather than copies, so changes made by
     * callers would affect this screen.
     */
    public String[] permission34() {

        return permissions34;
    }
    public String[] permissionAbove33() {
        return permissionsAbove33;
    }
    public String[] permissionBelow33() {
        return permissionsBelow33;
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
