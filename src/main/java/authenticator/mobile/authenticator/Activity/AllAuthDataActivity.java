/*
 * Lists the stored authenticator entries read through DatabaseHelper in a vertical RecyclerView,
 * and swaps to an empty-state view when there are none; both that view and the add button open
 * AddAuthKeyActivity. Deletions come back from the adapter through authDataDeleteInterface, which
 * removes the row, records it as deleted unless its secret key is already recorded, and reloads
 * through refreshData. onRestart also calls refreshData, so entries added elsewhere appear on
 * return. When prefManager.getvalue() is false and AdMob is switched on, a banner goes into
 * adContainer and an interstitial is preloaded, which back navigation shows before the screen
 * closes.
 */
package authenticator.mobile.authenticator.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.Adapter.AuthDataAdapter;
import authenticator.mobile.authenticator.DatabaseHelper;
import authenticator.mobile.authenticator.Interface.AuthDataDeleteInterface;
import authenticator.mobile.authenticator.Model.AuthInfoModel;
import authenticator.mobile.authenticator.R;
import authenticator.mobile.authenticator.common.AppsForLight_Const;
import authenticator.mobile.authenticator.common.PrefManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class AllAuthDataActivity extends BaseActivity {

    private static final String TAG = "AllAuthDataActivity";

    private LinearLayoutManager layoutManager;
    private AuthDataAdapter authDataAdapter;
    /**
     * Shared with the adapter: refreshData clears and refills this same list object rather than
     * replacing it.
     */
    private List<AuthInfoModel> myAuthdataList;
    private RecyclerView recyclerAuthData;
    private LinearLayout llEmptyAuthData, llGenerateKey;
    private DatabaseHelper databaseHelper;
    Toolbar toolbar;
    PrefManager prefManager;
    RelativeLayout adContainer;
    /**
     * Converts the display width from pixels to density-independent pixels, which the adaptive
     * banner size takes; e.g. 1080 px at density 2.75 gives 392.7, truncated to 392 by the int
     * cast.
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

    //Interstitial ad
    void LoadAD() {
        // Preloads a full-screen ad into mInterstitialAd, which onBackPressed checks to decide
        // between showing it and finishing at once.
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, AppsForLight_Const.INTERSTITIAL_AD_PUB_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The loaded ad is kept so onBackPressed can show it, and its callback ties
                // dismissal of the ad to closing this screen.
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("TAG", "The ad was dismissed.");
                        // onBackPressed does not call finish when it shows the ad, so the activity
                        // closes here once the user dismisses it.
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared once shown, so a later back press sees null and finishes
                        // directly instead of reusing a spent ad.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // On load failure the field stays null, so back navigation finishes immediately.
                mInterstitialAd = null;
            }
        });
    }

    FirebaseAnalytics mFirebaseAnalytics;

    InterstitialAd mInterstitialAd;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_all_auth_data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs a screen-open analytics event carrying a fixed id parameter of 6.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putInt("AFlAuthAllDataScreenOpenId", 6);
        mFirebaseAnalytics.logEvent("AFlAuthAllDataScreenOpen", bundle);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow goes through onSupportNavigateUp to onBackPressed, so it follows the same
        // ad-then-finish path as the back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        prefManager = new PrefManager(this);
        adContainer = findViewById(R.id.adView);

        // Ads are requested only when prefManager.getvalue() is false and the AdMob switch in
        // AppsForLight_Const is on; otherwise adContainer gets no child views.
        if (!prefManager.getvalue() && AppsForLight_Const.isActive_adMob) {
            LoadAD();
            AdView adView = new AdView(this);
            // The size has to be set before loadAd, and getAdSize matches it to the current screen
            // width.
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(AppsForLight_Const.BANNER_AD_PUB_ID);
            adContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        llEmptyAuthData = findViewById(R.id.ll_empty_auth_data);
        llGenerateKey = findViewById(R.id.ll_generate_key);
        recyclerAuthData = findViewById(R.id.recycler_auth_data);
        databaseHelper = new DatabaseHelper(AllAuthDataActivity.this);
        // Read once here; later database changes reach the screen only through refreshData.
        myAuthdataList = databaseHelper.getAllAuthData();

        // With zero rows, the list, the add button and the ad container are hidden and only the
        // empty-state view shows; refreshData applies the same rules.
        if (myAuthdataList.size() == 0) {
            adContainer.setVisibility(View.GONE);
            llEmptyAuthData.setVisibility(View.VISIBLE);
            llGenerateKey.setVisibility(View.GONE);
            recyclerAuthData.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
            llEmptyAuthData.setVisibility(View.GONE);
            llGenerateKey.setVisibility(View.VISIBLE);
            recyclerAuthData.setVisibility(View.VISIBLE);
            // The adapter is built here only when there is data; refreshData builds it again on
            // every call.
            layoutSetRecyclerView();
        }

        llEmptyAuthData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addKeyIntent = new Intent(AllAuthDataActivity.this, AddAuthKeyActivity.class);
                startActivity(addKeyIntent);
            }
        });

        llGenerateKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addKeyIntent = new Intent(AllAuthDataActivity.this, AddAuthKeyActivity.class);
                startActivity(addKeyIntent);
            }
        });
    }

    /**
     * Creates a fresh layout manager and adapter over myAuthdataList on each call, so every
     * refresh rebinds the RecyclerView from scratch.
     */
    private void layoutSetRecyclerView() {
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerAuthData.setLayoutManager(layoutManager);
        authDataAdapter = new AuthDataAdapter(this, myAuthdataList, databaseHelper, authDataDeleteInterface);
        recyclerAuthData.setAdapter(authDataAdapter);
    }

    /**
     * Handed to each adapter, which calls onAuthDeleteData with the row id of the entry to remove.
     */
    AuthDataDeleteInterface authDataDeleteInterface = new AuthDataDeleteInterface() {
        @Override
        public void onAuthDeleteData(long id) {
            // The row is fetched before it is deleted, because the deletion record needs its
            // fields, including the secret key, once the row is gone.
            AuthInfoModel authDeleteData = databaseHelper.getAuthDeleteIdData(id);
            databaseHelper.deleteAuthData(id);

            // Record the deletion only if this secret key is not recorded as deleted yet
            if (!databaseHelper.getAuthSecretKeyDeleteData(authDeleteData.getSecretKey()))
                databaseHelper.insertAuthDeleteData(authDeleteData);

            // Reloads from the database so the list and the empty-state views reflect the removal.
            refreshData();
        }
    };

    private void refreshData() {
        // Refills the same list instance, so the list reference handed to adapters stays valid.
        myAuthdataList.clear();
        myAuthdataList.addAll(databaseHelper.getAllAuthData());
        layoutSetRecyclerView();
        authDataAdapter.notifyDataSetChanged();
        // Same visibility rules as onCreate: zero rows shows only the empty-state view.
        if (myAuthdataList.size() == 0) {
            adContainer.setVisibility(View.GONE);
            llEmptyAuthData.setVisibility(View.VISIBLE);
            llGenerateKey.setVisibility(View.GONE);
            recyclerAuthData.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
            llEmptyAuthData.setVisibility(View.GONE);
            llGenerateKey.setVisibility(View.VISIBLE);
            recyclerAuthData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the user returns from another activity such as AddAuthKeyActivity,
        // so newly added keys show without recreating the screen.
        refreshData();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // With a loaded ad, back shows it and leaves finishing to onAdDismissedFullScreenContent;
        // with none, the activity finishes at once.
        if (mInterstitialAd != null) {
            // The ad is shown only while the app process is at least STARTED, that is, visible to
            // the user.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                mInterstitialAd.show(AllAuthDataActivity.this);
            }
        } else {
            finish();
        }
    }
}
