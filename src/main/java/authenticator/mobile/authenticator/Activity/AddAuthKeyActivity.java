/*
 * Lets the user add a new one-time-password account or edit an existing one, then save it through
 * DatabaseHelper. onCreate fills the form from the launching intent's "up" extras. When the
 * issuer, secret, account and algorithm extras are all present, the save button updates the row
 * numbered by upAuthId; otherwise it inserts a new row after a duplicate-secret check. The spinner
 * listeners keep isTOTP and algorithmType current, and both save methods read them. The logo comes
 * from a dialog offering a bundled grid, a default image, or camera and gallery screens, whose
 * picks arrive through Util's static fields in onRestart; the logo name text becomes the stored
 * logo value. After a save, or on back, a loaded interstitial ad is shown and its dismissal
 * finishes the screen; without one the screen finishes directly.
 */
package authenticator.mobile.authenticator.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.Adapter.AuthDataAdapter;
import authenticator.mobile.authenticator.Adapter.SocialMediaLogoAdapter;
import authenticator.mobile.authenticator.DatabaseHelper;
import authenticator.mobile.authenticator.ItemClickSupport;
import authenticator.mobile.authenticator.Model.AuthInfoModel;
import authenticator.mobile.authenticator.Model.SocialMediaLogoModel;
import authenticator.mobile.authenticator.R;
import authenticator.mobile.authenticator.Util;
import authenticator.mobile.authenticator.common.AppsForLight_Const;
import authenticator.mobile.authenticator.common.PrefManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddAuthKeyActivity extends BaseActivity {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private static final int REQUEST_CODE_CAMERA_PERMISSIONS = 214;
    /**
     * Used below API 33, where storage write access is requested together with the camera.
     */
    String[] permissionsBelow33 = {
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Used from API 33 (TIRAMISU) on, where only the camera is requested; onCreate picks one array
     * by SDK level.
     */
    String[] permissionsAbove33 = {
            android.Manifest.permission.CAMERA
    };
    private ShapeableImageView imgPasswordToggle;
    private Spinner spOtpType, spAlgorithm;
    private MaterialTextView tvSaveData, tvLogoName, tvRefreshTime;
    private LinearLayout llSaveData, llRefreshTime, llCloseAlreadyDataAdd;
    private ShapeableImageView imgLogo, imgLogoDialog;
    private ShapeableImageView imgLogoCamera, imgLogoGallery, imgLogoDefault;
    private ShapeableImageView imgCloseDialog;
    private RelativeLayout rlAuthDataLogo;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerLogo;
    private DatabaseHelper databaseHelper;
    private AuthDataAdapter authDataAdapter;
    private Dialog alreadyDataAddDialog, logoDialog;
    /**
     * Backing list of authDataAdapter; addAuthData appends each newly inserted row here.
     */
    private List<AuthInfoModel> myAuthdataList = new ArrayList<>();
    private Toolbar toolbar;
    private EditText editIssuerName, editAccountId;
    private EditText editSecretKey, editRefreshTime;
    private static final String TAG = "AddAuthKeyActivity";

    /**
     * Starts false, matching the masked default assumed by the first toggle;
     * togglePasswordVisibility flips it.
     */
    boolean isPasswordVisible = false;
    /**
     * 1 for the first OTP type entry and 0 otherwise. It decides whether refresh time is shown,
     * validated and parsed, and it is saved as the OTP type.
     */
    int isTOTP = 1;

    /**
     * Holds one of "SHA1", "SHA256" or "SHA512", matching spAlgorithm positions 0, 1 and 2.
     */
    String algorithmType = "SHA1";

    /**
     * Row id returned by insertAuthData; addAuthData treats -1 as a failed insert.
     */
    long authId;
    /**
     * The up* fields come from the launching intent. A null string or an int of -1 means the extra
     * was absent; upAuthId must be decimal text because updateAuthData parses it.
     */
    String upAuthId;
    String upIssuerName;
    String upSecretKey;
    String upLogo;
    String upAccountId;
    String upAlgorithm;
    int upOtpType;
    int upRefreshTime;

    CustomSpinnerAdapter customAlgorithmAdapter, customOTPTypeAdapter;

    /**
     * Resource id of the last logo picked from the grid, starting at ic__auth; it is only used to
     * derive the logo name.
     */
    int imgLogoDrawable = R.drawable.ic__auth;
    List<SocialMediaLogoModel> socialMediaLogoList;
    SocialMediaLogoAdapter socialMediaLogoAdapter;

    PrefManager prefManager;
    /**
     * Set when an ad finishes loading, and cleared when loading fails or the ad is shown. While it
     * is non-null, save and back leave finishing to the ad's dismiss callback.
     */
    InterstitialAd mInterstitialAd;

    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_add_auth_key;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs a screen-open analytics event with a fixed id parameter of 3 on every creation.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putInt("AFlAuthAddKeyScreenOpenId", 3);
        mFirebaseAnalytics.logEvent("AFlAuthAddKeyScreenOpen", bundle);


        toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar with an up arrow; pressing it goes through
        // onSupportNavigateUp to onBackPressed.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        prefManager = new PrefManager(this);
        // An ad is requested only when prefManager.getvalue() is false and
        // AppsForLight_Const.isActive_adMob is true. Otherwise mInterstitialAd stays null, and
        // save and back simply finish.
        if (!prefManager.getvalue())
            if (AppsForLight_Const.isActive_adMob)
                LoadAD();


        editIssuerName = findViewById(R.id.edit_add_isuuer_name);
        editSecretKey = findViewById(R.id.edit_add_secretkey);
        editAccountId = findViewById(R.id.edit_add_account_id);
        editRefreshTime = findViewById(R.id.edit_add_refresh_timer);

        spOtpType = findViewById(R.id.sp_otp_type);
        spAlgorithm = findViewById(R.id.sp_algorithm);
        rlAuthDataLogo = findViewById(R.id.rl_add_auth_logo);
        imgLogo = findViewById(R.id.img_social_icon);
        imgLogoDialog = findViewById(R.id.img_all_social_icon);
        imgPasswordToggle = findViewById(R.id.img_add_secretkey);

        tvSaveData = findViewById(R.id.text_save_auth_data);
        tvLogoName = findViewById(R.id.text_social_name);
        tvRefreshTime = findViewById(R.id.text_refresh_time);

        llRefreshTime = findViewById(R.id.ll_refresh_timer);
        llSaveData = findViewById(R.id.ll_save_auth_data);

        // Both dialogs are built once here and are not cancelable, so only their own buttons close
        // them; later clicks reuse the same instances.
        alreadyDataAddDialog = new Dialog(this, R.style.CustomDialog);
        alreadyDataAddDialog.setContentView(R.layout.dialog_already_data_added);
        alreadyDataAddDialog.setCancelable(false);

        databaseHelper = new DatabaseHelper(AddAuthKeyActivity.this);
        // Wraps myAuthdataList so addAuthData can notify it after appending an inserted row.
        authDataAdapter = new AuthDataAdapter(AddAuthKeyActivity.this, myAuthdataList, databaseHelper);

        logoDialog = new Dialog(this, R.style.LogoDialog);
        logoDialog.setContentView(R.layout.dialog_logo);
        logoDialog.setCancelable(false);

        // Listeners map spinner positions to values, so R.array.otp_type must list TOTP first, and
        // R.array.algorithm must list SHA1, SHA256 and SHA512 in that order.
        customOTPTypeAdapter = new CustomSpinnerAdapter(
                AddAuthKeyActivity.this,
                getResources().getStringArray(R.array.otp_type));
        spOtpType.setAdapter(customOTPTypeAdapter);


        customAlgorithmAdapter = new CustomSpinnerAdapter(
                AddAuthKeyActivity.this,
                getResources().getStringArray(R.array.algorithm));
        spAlgorithm.setAdapter(customAlgorithmAdapter);

        String[] permissions;
        // Chosen once here and captured by the camera button listener, so the same set is checked
        // and requested on every tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            permissions = permissionsAbove33;
        else permissions = permissionsBelow33;

        // getStringExtra yields null and getIntExtra yields the -1 default for missing extras,
        // which is exactly what the checks below test.
        Intent intent = getIntent();
        if (intent != null) {
            upAuthId = intent.getStringExtra("upAuthId");
            upIssuerName = intent.getStringExtra("upIssuerName");
            upSecretKey = intent.getStringExtra("upSecretKey");
            upLogo = intent.getStringExtra("upLogo");
            upAccountId = intent.getStringExtra("upAccountId");
            upOtpType = intent.getIntExtra("upTOTP", -1);
            upAlgorithm = intent.getStringExtra("upAlgorithm");
            upRefreshTime = intent.getIntExtra("upRefreshInterval", -1);
        }

        if (upIssuerName != null)
            editIssuerName.setText(upIssuerName);
        else editIssuerName.setText("");

        // In edit mode the secret is shown but disabled, so it cannot change; the duplicate-secret
        // check runs only in addAuthData.
        if (upSecretKey != null) {
            editSecretKey.setEnabled(false);
            editSecretKey.setText(upSecretKey);
        } else {
            editSecretKey.setText("");
        }

        if (upAccountId != null)
            editAccountId.setText(upAccountId);
        else editAccountId.setText("");

        // isTOTP and the refresh-row visibility are set alongside the selection so they are
        // correct before the spinner listener registered below runs. A value of 1 selects TOTP,
        // any other supplied value (for example 0) selects the second entry, and -1 falls back to
        // TOTP.
        if (upOtpType != -1) {
            if (upOtpType == 1) {
                spOtpType.setSelection(0);
                isTOTP = 1;
                tvRefreshTime.setVisibility(View.VISIBLE);
                llRefreshTime.setVisibility(View.VISIBLE);
            } else {
                spOtpType.setSelection(1);
                isTOTP = 0;
                tvRefreshTime.setVisibility(View.GONE);
                llRefreshTime.setVisibility(View.GONE);
            }
        } else {
            spOtpType.setSelection(0);
            isTOTP = 1;
            tvRefreshTime.setVisibility(View.VISIBLE);
            llRefreshTime.setVisibility(View.VISIBLE);
        }

        // Maps a stored name to its spinner position, for example "SHA256" to 1. A name outside
        // the three leaves the spinner and algorithmType at their initial defaults.
        if (upAlgorithm != null) {
            if (upAlgorithm.equals("SHA1")) {
                spAlgorithm.setSelection(0);
                algorithmType = "SHA1";
            } else if (upAlgorithm.equals("SHA256")) {
                spAlgorithm.setSelection(1);
                algorithmType = "SHA256";
            } else if (upAlgorithm.equals("SHA512")) {
                spAlgorithm.setSelection(2);
                algorithmType = "SHA512";
            }
        } else {
            spAlgorithm.setSelection(0);
            algorithmType = "SHA1";
        }

        // Without a supplied interval the field stays empty, which validation rejects while TOTP
        // is selected.
        if (upRefreshTime != -1)
            editRefreshTime.setText(String.valueOf(upRefreshTime));
        else
            editRefreshTime.setText("");


        // A non-null upLogo switches the button label to update. An empty name shows the default
        // image, a name starting with "ic_" goes to getDrawableFromResource, and anything else is
        // treated as a file.
        if (upLogo != null) {
            tvSaveData.setText(R.string.ll_update);
            // Set first so the ic_ and existing-file branches keep it; the empty and missing-file
            // branches overwrite it with "ic__auth", which a later save stores.
            tvLogoName.setText(upLogo);
            if (upLogo.equals("")) {
                Glide.with(getApplicationContext()).load(R.drawable.ic__auth)
                        .apply(new RequestOptions().centerCrop())
                        .placeholder(R.drawable.ic_gallery)
                        .error(R.drawable.ic_gallery).skipMemoryCache(false).into(imgLogo);
                tvLogoName.setText("ic__auth");
            } else if (upLogo.startsWith("ic_")) {
                Glide.with(getApplicationContext()).load(getDrawableFromResource(upLogo))
                        .apply(new RequestOptions().centerCrop())
                        .placeholder(R.drawable.ic_gallery)
                        .error(R.drawable.ic_gallery).skipMemoryCache(false).into(imgLogo);
                tvLogoName.setText(upLogo);
            } else {
                String filePath = upLogo;
                if (upLogo.startsWith("file://")) {
                    filePath = upLogo.substring(7);
                }
                File file = new File(filePath);
                if (file.exists()) {
                    Glide.with(getApplicationContext()).load(upLogo)
                            .apply(new RequestOptions().centerCrop())
                            .placeholder(R.drawable.ic_gallery)
                            .error(R.drawable.ic_gallery).skipMemoryCache(false).into(imgLogo);
                    tvLogoName.setText(upLogo);
                } else {
                    // A missing file falls back to the default image and the name "ic__auth", so
                    // saving again stores the default rather than the missing path.
                    Glide.with(getApplicationContext()).load(R.drawable.ic__auth)
                            .apply(new RequestOptions().centerCrop())
                            .placeholder(R.drawable.ic_gallery)
                            .error(R.drawable.ic_gallery).skipMemoryCache(false).into(imgLogo);
                    tvLogoName.setText("ic__auth");
                }
            }

        } else {
            // A new entry starts with an empty logo name while showing the default image. If no
            // logo is picked, "" is saved, and the edit path above later resolves it to the
            // default.
            tvLogoName.setText("");
            Glide.with(getApplicationContext()).load(R.drawable.ic__auth)
                    .apply(new RequestOptions().centerCrop())
                    .placeholder(R.drawable.ic_gallery)
                    .error(R.drawable.ic_gallery).skipMemoryCache(false).into(imgLogo);
        }

        spOtpType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Show Refresh Time only for TOTP
                if (i == 0) {
                    isTOTP = 1;
                    tvRefreshTime.setVisibility(View.VISIBLE);
                    llRefreshTime.setVisibility(View.VISIBLE);
                } else {
                    isTOTP = 0;
                    tvRefreshTime.setVisibility(View.GONE);
                    llRefreshTime.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spAlgorithm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions outside 0 to 2 leave algorithmType unchanged.
                if (i == 0) {
                    algorithmType = "SHA1";
                } else if (i == 1) {
                    algorithmType = "SHA256";
                } else if (i == 2) {
                    algorithmType = "SHA512";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        imgPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: imgPasswordToggle");
                togglePasswordVisibility();
            }
        });


        // Every open looks up the dialog's views again, rebuilds the logo list, attaches a new
        // adapter and re-registers every listener. socialMediaLogoList and recyclerLogo must be
        // set before layoutSetAdapter, which reads both.
        rlAuthDataLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoDialog.show();

                imgLogoCamera = logoDialog.findViewById(R.id.img_logo_camera);
                imgLogoGallery = logoDialog.findViewById(R.id.img_logo_gallery);
                imgLogoDefault = logoDialog.findViewById(R.id.img_logo_default);
                imgCloseDialog = logoDialog.findViewById(R.id.img_close_media_dialog);
                recyclerLogo = logoDialog.findViewById(R.id.recycle_social_logo);

                socialMediaLogoList = Util.socialMediaLogo();
                layoutSetAdapter();

                imgLogoCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (logoDialog.isShowing())
                            logoDialog.dismiss();

                        // The camera screen opens only when every permission in the chosen set is
                        // granted. Otherwise a request is made, and after granting the user must
                        // tap the camera option again.
                        if (!checkPermission(permissions)) {
                            requestPermission(permissions);
                        } else {
                            Intent cameraIntent = new Intent(AddAuthKeyActivity.this, CustomCameraActivity.class);
                            cameraIntent.putExtra("ImageType", "Logo");
                            startActivity(cameraIntent);
                        }
                    }
                });

                imgLogoGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (logoDialog.isShowing())
                            logoDialog.dismiss();

                        // The gallery screen is opened without a permission check; its pick comes
                        // back through onRestart.
                        Intent galleryIntent = new Intent(AddAuthKeyActivity.this, CustomFolderImgActivity.class);
                        galleryIntent.putExtra("ImageType", "Logo");
                        startActivity(galleryIntent);
                    }
                });

                imgLogoDefault.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (logoDialog.isShowing())
                            logoDialog.dismiss();

                        // Stores the same "ic__auth" name that the onCreate edit path resolves
                        // through its ic_ branch.
                        tvLogoName.setText("ic__auth");
                        imgLogo.setImageResource(R.drawable.ic__auth);
                    }
                });

                ItemClickSupport.addTo(recyclerLogo).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        if (logoDialog.isShowing())
                            logoDialog.dismiss();

                        // The position indexes socialMediaLogoList, the same list the grid adapter
                        // was built from, so the tapped cell and the loaded logo match.
                        Glide.with(getApplicationContext()).load(socialMediaLogoList.get(position).getImgLogo())
                                .apply(new RequestOptions().centerCrop())
                                .placeholder(R.drawable.ic_gallery)
                                .error(R.drawable.ic_gallery).skipMemoryCache(false).into(imgLogo);
                        imgLogoDrawable = socialMediaLogoList.get(position).getImgLogo();
                        String logoName = "";
                        try {
                            // Stores the drawable's entry name, not its numeric id, so the value
                            // can be resolved again by name when editing. If the lookup fails the
                            // name stays "", which later shows as the default logo.
                            logoName = getApplicationContext().getResources().getResourceEntryName(imgLogoDrawable);
                        } catch (Resources.NotFoundException ex) {
                            Log.e(TAG, "Resource ID not found: ", ex);
                        }
                        tvLogoName.setText(logoName);


                    }
                });

                imgCloseDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "onClick: imgCloseDialog");
                        logoDialog.dismiss();
                    }
                });


            }
        });

        llSaveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validationAuthenticationData()) {
                    // Update mode requires all four extras to be non-null; upLogo and upAuthId are
                    // not part of this test, yet updateAuthData parses upAuthId.
                    if (upIssuerName != null && upSecretKey != null && upAccountId != null && upAlgorithm != null)
                        updateAuthData();
                    else addAuthData();
                }
            }
        });


    }

    /**
     * Lays the bundled logos out four per row; this runs on every dialog open with the freshly
     * built list.
     */
    private void layoutSetAdapter() {
        gridLayoutManager = new GridLayoutManager(AddAuthKeyActivity.this, 4);
        recyclerLogo.setLayoutManager(gridLayoutManager);
        socialMediaLogoAdapter = new SocialMediaLogoAdapter(AddAuthKeyActivity.this, socialMediaLogoList);
        recyclerLogo.setAdapter(socialMediaLogoAdapter);
    }

    /**
     * Loading is asynchronous, so mInterstitialAd is only non-null once onAdLoaded runs; a save or
     * back press before that finishes the screen directly.
     */
    void LoadAD() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, AppsForLight_Const.INTERSTITIAL_AD_PUB_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                        // Closing the ad ends the screen, which is how the ad-shown branches in
                        // save and back finish the activity.
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // On load failure the field stays null, so save and back take their direct finish
                // branch.
                mInterstitialAd = null;
            }
        });
    }


    /**
     * Runs only after validation passes. It hides the keyboard, reads the form, overwrites the row
     * numbered by upAuthId, clears the form, then shows the ad or finishes.
     */
    private void updateAuthData() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        String issuerName = editIssuerName.getText().toString().trim();
        // Locale.ROOT keeps case conversion independent of the device language, so "abcd2345"
        // always becomes "ABCD2345".
        String secretKey = editSecretKey.getText().toString().trim().toUpperCase(Locale.ROOT);
        String accountId = editAccountId.getText().toString().trim();
        String logoName = tvLogoName.getText().toString();
        int otpType = isTOTP;
        String algorithm = algorithmType;

        AuthInfoModel myAuthInfoModel;

        // Validation has already ensured a TOTP interval between 1 and 60, so parseInt gets a
        // number; the HOTP branch stores an interval of 0.
        if (isTOTP == 1) {
            int refreshTime = Integer.parseInt(editRefreshTime.getText().toString().trim());
            myAuthInfoModel = new AuthInfoModel(issuerName, secretKey, logoName, accountId, otpType, algorithm, refreshTime);
        } else {
            myAuthInfoModel = new AuthInfoModel(issuerName, secretKey, logoName, accountId, otpType, algorithm, 0);
        }

        Log.d(TAG, "updateAuthData: upAuthId  :  " + upAuthId);
        // upAuthId comes in as a String extra and must hold a decimal row ID. Integer.parseInt
        // throws NumberFormatException on null or non-numeric text, so the update path needs it
        // set.
        databaseHelper.updateAuthData(Integer.parseInt(upAuthId), myAuthInfoModel);

        editIssuerName.setText("");
        editSecretKey.setText("");
        editAccountId.setText("");
        spOtpType.setSelection(0);
        spAlgorithm.setSelection(0);
        editRefreshTime.setText("");


        Glide.with(getApplicationContext()).load(R.drawable.ic__auth)
                .apply(new RequestOptions().centerCrop())
                .placeholder(R.drawable.ic_gallery)
                .error(R.drawable.ic_gallery).skipMemoryCache(false).into(imgLogo);

        if (mInterstitialAd != null) {
            // The ad is shown only while the app process is at least STARTED.
            boolean showAd = ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
            if (showAd) {
                mInterstitialAd.show(AddAuthKeyActivity.this);
            }
        } else finish();

    }

    /**
     * Mirrors updateAuthData, but first asks getAuthSecretKeyData whether the uppercased key is
     * already stored. It inserts only when the key is new and shows the duplicate dialog
     * otherwise.
     */
    private void addAuthData() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        String issuerName = editIssuerName.getText().toString().trim();
        String secretKey = editSecretKey.getText().toString().trim().toUpperCase(Locale.ROOT);
        String logoName = tvLogoName.getText().toString();
        String accountId = editAccountId.getText().toString().trim();
        int otpType = isTOTP;
        String algorithm = algorithmType;

        AuthInfoModel myAuthInfoModel;

        if (isTOTP == 1) {
            int refreshTime = Integer.parseInt(editRefreshTime.getText().toString().trim());
            myAuthInfoModel = new AuthInfoModel(issuerName, secretKey, logoName, accountId, otpType, algorithm, refreshTime);
        } else {
            myAuthInfoModel = new AuthInfoModel(issuerName, secretKey, logoName, accountId, otpType, algorithm, 0);
        }
        // The check uses the same uppercased form that the insert stores, so "abcd2345" and
        // "ABCD2345" count as one key.
        boolean isSecretKeyAlreadyAdded = databaseHelper.getAuthSecretKeyData(secretKey);
        if (!isSecretKeyAlreadyAdded) {
            authId = databaseHelper.insertAuthData(myAuthInfoModel);
            if (authId != -1) {
                Toast.makeText(AddAuthKeyActivity.this, getString(R.string.toast_auth_data_inserted_successfully), Toast.LENGTH_SHORT).show();
                AuthInfoModel insertedModel;
                if (isTOTP == 1) {
                    // Rebuilt with the new authId so the appended list entry carries its row id;
                    // the interval is reparsed from the still-unclear field.
                    insertedModel = new AuthInfoModel(authId, issuerName, secretKey, logoName, accountId, otpType, algorithm, Integer.parseInt(editRefreshTime.getText().toString().trim()));
                } else {
                    insertedModel = new AuthInfoModel(authId, issuerName, secretKey, logoName, accountId, otpType, algorithm, 0);
                }
                myAuthdataList.add(insertedModel);
                authDataAdapter.notifyItemInserted(myAuthdataList.size());

                editIssuerName.setText("");
                editSecretKey.setText("");
                editAccountId.setText("");
                spOtpType.setSelection(0);
                spAlgorithm.setSelection(0);
                editRefreshTime.setText("");
                Glide.with(getApplicationContext()).load(R.drawable.ic__auth)
                        .apply(new RequestOptions().centerCrop())
                        .placeholder(R.drawable.ic_gallery)
                        .error(R.drawable.ic_gallery).skipMemoryCache(false).into(imgLogo);

                if (mInterstitialAd != null) {
                    boolean showAd = ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
                    if (showAd) {
                        mInterstitialAd.show(AddAuthKeyActivity.this);
                    }
                } else finish();

            } else {
                // On a failed insert the form is left filled so the user can retry.
                Toast.makeText(AddAuthKeyActivity.this, getString(R.string.toast_failed_to_insert_auth_data), Toast.LENGTH_SHORT).show();
            }
        } else {
            // The dialog instance is reused and its OK listener re-set each time. The form is not
            // cleared, so the user can change the key.
            alreadyDataAddDialog.show();
            llCloseAlreadyDataAdd = alreadyDataAddDialog.findViewById(R.id.ll_ok_already_data_add_dialog);
            llCloseAlreadyDataAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alreadyDataAddDialog.dismiss();
                }
            });
        }


    }

    /**
     * PasswordTransformationMethod masks the secret, and null shows it as plain text. The icon
     * switches to the action the next tap will perform.
     */
    private void togglePasswordVisibility() {
        // Toggle password visibility
        if (isPasswordVisible) {
            // Hide password
            editSecretKey.setTransformationMethod(new PasswordTransformationMethod());
            imgPasswordToggle.setImageResource(R.drawable.ic_key_show);
            isPasswordVisible = false;
        } else {
            // Show password
            editSecretKey.setTransformationMethod(null);
            imgPasswordToggle.setImageResource(R.drawable.ic_key_hide);
            isPasswordVisible = true;
        }

        // Move cursor to the end of the text
        editSecretKey.setSelection(editSecretKey.getText().length());
    }

    /**
     * Checks fields in order and stops at the first failure, putting the error on that field. A
     * secret of 7 characters fails and 8 passes. For TOTP the interval must fall between 1 and 60,
     * so "45" passes while "0" and "90" fail; HOTP skips the interval and reaches the final true.
     */
    private boolean validationAuthenticationData() {
        if (editIssuerName != null && editSecretKey != null && editAccountId != null) {
            if (editIssuerName.getText().toString().isEmpty()) {
                editIssuerName.setError("Enter Issuer Name");
                return false;
            } else {
                if (editSecretKey.getText().toString().isEmpty()) {
                    editSecretKey.setError("Enter Secret Key");
                    return false;
                } else {
                    if (editSecretKey.getText().toString().length() < 8) {
                        editSecretKey.setError("Enter Secret Key More than 8 Character");
                        return false;
                    } else {
                        if (editAccountId.getText().toString().isEmpty()) {
                            editAccountId.setError("Enter Account Id");
                            return false;
                        } else {
                            if (isTOTP == 1) {
                                if (editRefreshTime != null) {
                                    if (editRefreshTime.getText().toString().isEmpty()) {
                                        editRefreshTime.setError("Enter Refresh Time");
                                        return false;
                                    } else if (Integer.parseInt(editRefreshTime.getText().toString()) > 0 && Integer.parseInt(editRefreshTime.getText().toString()) <= 60) {
                                        return true;
                                    } else {
                                        editRefreshTime.setError("Enter 1 to 60 Seconds");
                                        return false;
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }


        return true;
    }

    private boolean checkPermission(String[] permissions) {
        return hasPermissions(getApplicationContext(), permissions);
    }

    /**
     * Returns false at the first permission not granted. A null context, a null array or an empty
     * array all yield true.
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

    private void requestPermission(String[] permissions) {
        ActivityCompat.requestPermissions(AddAuthKeyActivity.this, permissions,
                REQUEST_CODE_CAMERA_PERMISSIONS);
    }

    /**
     * Only the first result is checked, and camera is first in both permission arrays. An empty
     * result, as when the request is interrupted, also leads to the settings screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_CAMERA_PERMISSIONS) {
            return;
        }
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            openAppSettings();
        }
    }

    /**
     * Opens this app's details page in system settings. Starting from the application context
     * requires FLAG_ACTIVITY_NEW_TASK, and the other flags keep the page out of history and
     * recents.
     */
    private void openAppSettings() {
        Intent settingIntent = new Intent();
        settingIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        settingIntent.addCategory(Intent.CATEGORY_DEFAULT);
        settingIntent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
        settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        settingIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        getApplicationContext().startActivity(settingIntent);
    }

    /**
     * Runs when the screen returns after being stopped, such as after the camera or gallery
     * screen. Each static value is applied once and then cleared; if both are set, the camera one
     * is applied last and wins.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (Util.galleryLogoStr != null) {
            Glide.with(getApplicationContext()).load(Util.galleryLogoStr)
                    .apply(new RequestOptions().centerCrop())
                    .placeholder(R.drawable.ic_gallery)
                    .error(R.drawable.ic_gallery).skipMemoryCache(false).into(imgLogo);
            tvLogoName.setText(Util.galleryLogoStr);
            Util.galleryLogoStr = null;
        }
        if (Util.cameraLogoStr != null) {
            Glide.with(getApplicationContext()).load(Util.cameraLogoStr)
                    .apply(new RequestOptions().centerCrop())
                    .placeholder(R.drawable.ic_gallery)
                    .error(R.drawable.ic_gallery).skipMemoryCache(false).into(imgLogo);
            tvLogoName.setText(Util.cameraLogoStr);
            Util.cameraLogoStr = null;
        }


    }

    /**
     * Spinner adapter over a string array. Selection is tracked only by position, and
     * BaseAdapter's default drop-down view also comes from getView.
     */
    public class CustomSpinnerAdapter extends BaseAdapter {
        Context context;
        String[] items;
        LayoutInflater inflater;

        public CustomSpinnerAdapter(Context applicationContext, String[] items) {
            this.context = applicationContext;
            this.items = items;
            inflater = LayoutInflater.from(applicationContext);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call instead of reusing the passed view.
            view = inflater.inflate(R.layout.custom_spinner_items, null);
            AppCompatTextView itemText = view.findViewById(R.id.text_network_type);
            itemText.setText(items[i]);
            return view;
        }
    }

    /**
     * Up navigation follows the same ad-or-finish path as the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * super is not called, so the screen closes only through finish, either here or from the ad's
     * dismiss callback.
     */
    @Override
    public void onBackPressed() {
        if (mInterstitialAd != null) {
            boolean showAd = ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
            if (showAd) {
                mInterstitialAd.show(AddAuthKeyActivity.this);
            }
        } else finish();
    }
}
