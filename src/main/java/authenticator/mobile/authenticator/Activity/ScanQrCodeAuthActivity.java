/*
 * Scans a QR code with the camera, turns an otpauth URI into an account record and saves it to the
 * database unless its secret key is already stored. The camera permission is checked in onCreate;
 * a grant or denial arrives in onRequestPermissionsResult, and onResume and onPause start and
 * release the preview around each pause. Each decoded text goes through the decode callback on the
 * UI thread, where a match is parsed, given defaults and a logo name, then inserted. When ads are
 * enabled, one interstitial is loaded into mInterstitialAd. Both a successful save and a back
 * press show it, and dismissing it finishes the activity.
 */
package authenticator.mobile.authenticator.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import authenticator.mobile.authenticator.Adapter.AuthDataAdapter;
import authenticator.mobile.authenticator.DatabaseHelper;
import authenticator.mobile.authenticator.Model.AuthInfoModel;
import authenticator.mobile.authenticator.R;
import authenticator.mobile.authenticator.Util;
import authenticator.mobile.authenticator.common.AppsForLight_Const;
import authenticator.mobile.authenticator.common.PrefManager;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.Result;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ScanQrCodeAuthActivity extends BaseActivity {
    private static final String TAG = "ScanQrCodeAuthActivity";
    /**
     * Holds the one permission that is both checked and requested, so checkPermission and
     * requestPermission always see the same list.
     */
    String[] permissionCamera = {Manifest.permission.CAMERA};
    /**
     * onRequestPermissionsResult handles only results that carry this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 202;
    Dialog invalidQRCodeDialog;
    LinearLayout llOkInvalidQRCode;
    Dialog alreadyDataAddDialog;
    LinearLayout llCloseAlreadyDataAdd;
    /**
     * onCreate replaces this empty map with Util.socialMediaIconMap(), whose keys are matched
     * case-insensitively against the issuer.
     */
    HashMap<String, Integer> socialMediaIcon = new HashMap<>();
    /**
     * Holds the drawable id of the last matched key; the model stores only drawableName, which is
     * reset before each scan.
     */
    int imgLogoDrawable = R.drawable.ic__auth;
    String drawableName = "";
    private CodeScanner codeScanner;
    private CodeScannerView scannerView;
    /**
     * Backs authDataAdapter; each saved scan appends one entry carrying its database id.
     */
    private List<AuthInfoModel> myAuthdataList = new ArrayList<>();
    private DatabaseHelper databaseHelper;
    private AuthDataAdapter authDataAdapter;
    private Toolbar toolbar;
    PrefManager prefManager;
    RelativeLayout adContainer;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Row id returned by insertAuthData; the code treats -1 as a failed insert.
     */
    long authId;
    /**
     * Set per scan from the URI host: 1 for totp, 0 for hotp.
     */
    int isTOTP = 1;

    /**
     * Null until a load succeeds, and set back to null once the ad is shown or the load fails; the
     * save path and onBackPressed branch on it.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Loads one interstitial asynchronously; onCreate calls it only when ads are enabled, so
     * otherwise mInterstitialAd stays null.
     */
    void LoadAD() {


        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, AppsForLight_Const.INTERSTITIAL_AD_PUB_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // Finishing on dismissal makes the ad the last step before the screen
                        // closes, after a save or a back press.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                            }

                            // Clearing the reference stops the same ad from being shown a second
                            // time.
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                mInterstitialAd = null;

                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // With no ad, a successful save calls finish() directly and a back press
                        // uses the default behavior.
                        mInterstitialAd = null;
                    }
                });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_scan_qr_code_auth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putInt("AFlAuthScanQrScreenOpenId", 5);
        mFirebaseAnalytics.logEvent("AFlAuthScanQrScreenOpen", params);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        prefManager = new PrefManager(this);
        adContainer = findViewById(R.id.adView);
        // Only when the stored preference value is false and AdMob is active are the interstitial
        // and the medium-rectangle banner requested; otherwise adContainer stays empty.
        if (!prefManager.getvalue() && AppsForLight_Const.isActive_adMob) {
            LoadAD();
            AdView adView = new AdView(this);
            AdSize adSize = AdSize.MEDIUM_RECTANGLE;
            adView.setAdSize(adSize);
            adView.setAdUnitId(AppsForLight_Const.RECTANGLE_BANNER_AD_PUB_ID);
            adContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        scannerView = findViewById(R.id.scanner_view);
        socialMediaIcon = Util.socialMediaIconMap();
        databaseHelper = new DatabaseHelper(this);
        // The adapter wraps myAuthdataList, so the notifyItemInserted calls below refer to
        // positions in that list.
        authDataAdapter = new AuthDataAdapter(this, myAuthdataList, databaseHelper);

        // Dialog for an invalid qr code
        invalidQRCodeDialog = new Dialog(ScanQrCodeAuthActivity.this, R.style.CustomDialog);
        invalidQRCodeDialog.setContentView(R.layout.dialog_invalid_qr_code);
        // Non-cancelable, so the dialog closes only through the OK button listener set when it is
        // shown.
        invalidQRCodeDialog.setCancelable(false);

        // Dialog for already added data
        alreadyDataAddDialog = new Dialog(ScanQrCodeAuthActivity.this, R.style.CustomDialog);
        alreadyDataAddDialog.setContentView(R.layout.dialog_already_data_added);
        alreadyDataAddDialog.setCancelable(false);

        // The scanner starts here only when the permission is already granted. Otherwise it starts
        // from onRequestPermissionsResult after the user grants it, or from onResume when it was
        // granted on the settings page.
        if (!checkPermission(permissionCamera)) {
            // The answer comes back in onRequestPermissionsResult, which starts the scanner or
            // opens the settings page.
            requestPermission(permissionCamera);
        } else {
            // Start the code scanner
            codeScanner();
        }
    }

    /**
     * Creates the scanner for scannerView, starts the preview and registers the decode callback;
     * onCreate, onRequestPermissionsResult and onResume call it only after the permission check
     * passes.
     */
    private void codeScanner() {

        codeScanner = new CodeScanner(getApplicationContext(), scannerView);
        codeScanner.startPreview();

        // Tapping the view restarts the preview, which is how the user scans again after a result.
        scannerView.setOnClickListener(view -> codeScanner.startPreview());

        codeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                // Moves the handling to the main thread, where the dialogs, toasts, adapter
                // updates and finish() must run.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a totp or hotp code with a secret in its query is read; any other
                        // text is an invalid code.
                        if (result.getText().matches("otpauth://(totp|hotp)/[^?]*\\?(.*&)?secret=.*")) {
                            Uri uri = Uri.parse(result.getText());
                            String issuer = uri.getQueryParameter("issuer");
                            // Upper-cased with Locale.ROOT so that "jbsw" is both stored and
                            // looked up as "JBSW" at the duplicate check.
                            String secretKey = uri.getQueryParameter("secret").toUpperCase(Locale.ROOT);
                            // Get the authenticator type from the URI host
                            String authenticatorType = uri.getHost();

                            String algorithm = uri.getQueryParameter("algorithm");
                            String durationSeconds = uri.getQueryParameter("period");

                            int startIndex = 0;
                            // Both prefixes are 15 characters long, and the regex guarantees one
                            // of them, so the label starts at index 15.
                            if (result.getText().startsWith("otpauth://totp/") || result.getText().startsWith("otpauth://hotp/")) {
                                startIndex = 15;
                            } else {
                                startIndex = -1;
                            }

                            // The regex requires a "?" after the label, so this cuts out the raw
                            // label, e.g. "Example%3Aalice%40x.com".
                            int endIndex = result.getText().indexOf("?");
                            String nameAndEmail = result.getText().substring(startIndex, endIndex);
                            String decodeName = decodeUsername(nameAndEmail);
                            String[] parts = splitUsername(decodeName);
                            try {
                                // Without an issuer parameter, the label's issuer part is the issuer.
                                issuer = issuer == null ? parts[0] : URLDecoder.decode(issuer, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            String issuerName = parts[0];
                            String email = parts[1];

                            // Any host other than "totp" can only be "hotp" here, so it marks a
                            // counter-based entry.
                            if (authenticatorType.equals("totp")) {
                                isTOTP = 1;
                            } else {
                                isTOTP = 0;
                            }

                            // A URI without an algorithm parameter is stored with SHA1.
                            if (algorithm == null) {
                                algorithm = "SHA1";
                            }

                            // Without a period parameter, totp entries get 30 seconds and hotp
                            // entries get 0.
                            if (durationSeconds == null) {
                                if (isTOTP == 1) {
                                    durationSeconds = "30";
                                } else {
                                    durationSeconds = "0";
                                }
                            }

                            // Every key is tested, so when several keys occur in the issuer, the
                            // last match in HashMap iteration order wins. If none match, the entry
                            // has no logo.
                            drawableName = "";
                            for (String key : socialMediaIcon.keySet()) {
                                if (issuer.toLowerCase().contains(key.toLowerCase())) {
                                    imgLogoDrawable = socialMediaIcon.get(key);
                                    try {
                                        Resources resources = getApplicationContext().getResources();
                                        // Stores the resource entry name rather than the numeric
                                        // id; if the lookup fails, drawableName keeps its previous
                                        // value.
                                        drawableName = resources.getResourceEntryName(imgLogoDrawable);
                                    } catch (Resources.NotFoundException e) {
                                        Log.e(TAG, "Resource ID not found: " + drawableName, e);
                                    }
                                }
                            }

                            // Build the model for the scanned account
                            AuthInfoModel authInfoModel;
                            if (isTOTP == 1) {
                                // The period text must be a decimal integer, e.g. "60", for
                                // parseInt to accept it.
                                int intDurationSeconds = Integer.parseInt(durationSeconds);
                                authInfoModel = new AuthInfoModel(
                                        issuer, secretKey,
                                        drawableName,
                                        email,
                                        isTOTP,
                                        algorithm,
                                        intDurationSeconds
                                );
                            } else {
                                authInfoModel = new AuthInfoModel(
                                        issuer, secretKey,
                                        drawableName,
                                        email,
                                        isTOTP,
                                        algorithm,
                                        0
                                );
                            }

                            // Duplicates are found by secret key alone, so the same secret under a
                            // different label counts as already added.
                            boolean isDataExist = databaseHelper.getAuthSecretKeyData(secretKey);
                            if (!isDataExist) {
                                authId = databaseHelper.insertAuthData(authInfoModel);
                                if (authId != -1) {
                                    Toast.makeText(ScanQrCodeAuthActivity.this, getString(R.string.toast_auth_data_inserted_successfully), Toast.LENGTH_SHORT).show();

                                    // Unlike the model that was inserted, this copy carries the
                                    // new row id for the adapter's list.
                                    AuthInfoModel authInfoModelNew = null;

                                    if (isTOTP == 1) {
                                        authInfoModelNew = new AuthInfoModel(
                                                authId,
                                                issuer, secretKey,
                                                drawableName,
                                                email,
                                                isTOTP,
                                                algorithm,
                                                Integer.parseInt(durationSeconds)
                                        );
                                        myAuthdataList.add(authInfoModelNew);
                                        authDataAdapter.notifyItemInserted(myAuthdataList.size() - 1);
                                    } else {
                                        authInfoModelNew = new AuthInfoModel(
                                                authId,
                                                issuer, secretKey,
                                                drawableName,
                                                email,
                                                isTOTP,
                                                algorithm,
                                                0
                                        );
                                        myAuthdataList.add(authInfoModelNew);
                                        authDataAdapter.notifyItemInserted(myAuthdataList.size() - 1);
                                    }

                                    // With a loaded ad, it is shown only while the process is at
                                    // least STARTED, and its dismissal callback then finishes the
                                    // activity; with no ad, the screen closes at once.
                                    if (mInterstitialAd != null) {
                                        if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                                            mInterstitialAd.show(ScanQrCodeAuthActivity.this);
                                        }
                                    } else {
                                        finish();
                                    }
                                } else {
                                    Toast.makeText(ScanQrCodeAuthActivity.this, getString(R.string.toast_failed_to_insert_auth_data), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // The scan is not saved, and the dialog's OK button only dismisses
                                // it, so the user stays on the scanner.
                                alreadyDataAddDialog.show();
                                // The listener is set again on every show.
                                llCloseAlreadyDataAdd = alreadyDataAddDialog.findViewById(R.id.ll_ok_already_data_add_dialog);
                                llCloseAlreadyDataAdd.setOnClickListener(v -> alreadyDataAddDialog.dismiss());
                            }
                        } else {
                            // Any text that fails the otpauth pattern, such as a plain URL, ends
                            // here without touching the database.
                            invalidQRCodeDialog.show();
                            llOkInvalidQRCode = invalidQRCodeDialog.findViewById(R.id.ll_ok_invalid_qr_code_dialog);
                            llOkInvalidQRCode.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    invalidQRCodeDialog.dismiss();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    // Decode the account label
    private String decodeUsername(String nameAndEmail) {
        try {
            nameAndEmail = URLDecoder.decode(nameAndEmail, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return nameAndEmail;
    }

    // Split the decoded name and email from it
    private String[] splitUsername(String decodeName) {
        String[] parts = decodeName.split(":");
        if (parts.length == 2) {
            // Split the name and email from it
            return parts;
        } else {
            return new String[]{"", decodeName};
        }
    }

    /**
     * Checks against the application context, so the result is the same as for the activity.
     */
    private boolean checkPermission(String[] permission) {
        return hasPermissions(getApplicationContext(), permission);
    }

    /**
     * Returns false at the first permission not granted; an empty array, a null array or a null
     * context all give true.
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

    private void requestPermission(String[] permission) {
        ActivityCompat.requestPermissions(this, permission, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, which comes from a cancelled request, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    codeScanner();
                } else {

                    // After a denial, the user is sent to the app's settings page; returning from
                    // it runs onResume, which starts the scanner if the permission was granted
                    // there.
                    openAppSettings();
                }
                break;
        }
    }


    /**
     * Opens this package's details page in system settings. NO_HISTORY and EXCLUDE_FROM_RECENTS
     * keep that page out of the back stack and out of recent tasks.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the scanner once the camera permission is granted, including when returning from
        // the settings page, and restarts the preview that onPause released.
        if (checkPermission(permissionCamera)) {
            // The scanner is null when the permission was missing at onCreate, so the first grant
            // is handled here by creating it.
            if (codeScanner == null) {
                codeScanner();
            } else {
                codeScanner.startPreview();
            }
        }
    }

    @Override
    protected void onPause() {
        // Frees the camera while paused; the null check covers a pause before the scanner was ever
        // created.
        if (codeScanner != null) {
            codeScanner.releaseResources();
        }
        super.onPause();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // With a loaded ad, back shows it only while the process is at least STARTED, and
        // finishing is left to the dismissal callback; with no ad, the default back behavior runs.
        if (mInterstitialAd != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                mInterstitialAd.show(ScanQrCodeAuthActivity.this);
            }
        } else {
            super.onBackPressed();
        }
    }
}
