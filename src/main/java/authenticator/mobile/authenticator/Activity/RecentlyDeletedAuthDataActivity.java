/*
 * Lists the authenticator entries held in the deleted-data store of DatabaseHelper and lets the
 * user restore them. The adapter receives authDataRestoreInterface. A restore moves the record out
 * of the deleted store, inserts it into the active data unless an entry with the same secret key
 * is present, and reloads the list. The list and the empty view swap depending on whether any
 * deleted rows exist. When PrefManager.getvalue() is false and AppsForLight_Const.isActive_adMob
 * is true, a banner is shown and an interstitial is loaded, and that interstitial, once loaded,
 * takes over the back action.
 */
package authenticator.mobile.authenticator.Activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.Adapter.AuthRecentlyDeleteAdapter;
import authenticator.mobile.authenticator.DatabaseHelper;
import authenticator.mobile.authenticator.Interface.AuthDataRestoreInterface;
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

public class RecentlyDeletedAuthDataActivity extends BaseActivity {
    private static final String TAG = "RecentlyDeletedAuthDataActivity";
    private AuthRecentlyDeleteAdapter authRecentlyDeleteAdapter;
    private DatabaseHelper databaseHelper;
    RelativeLayout adContainer;
    private LinearLayoutManager layoutManager;
    private LinearLayout llEmptyRecentlyDeleteAuthData;
    FirebaseAnalytics mFirebaseAnalytics;
    InterstitialAd mInterstitialAd;
    /**
     * The same list object is handed to the adapter and refilled in place by refreshData.
     */
    private List<AuthInfoModel> myRecentlyDeletedAuthdataList;
    PrefManager prefManager;
    private RecyclerView recyclerRecentlyDeletedData;
    Toolbar toolbar;
    AuthDataRestoreInterface authDataRestoreInterface = new AuthDataRestoreInterface() {
        @Override
        public void onAuthRestoreData(long id) {
            AuthInfoModel authRestoreIdData = databaseHelper.getAuthRestoreIdData(id);
            // The record leaves the deleted store before the duplicate check, so when its secret
            // key already exists it is removed without being inserted, and only the toast with its
            // account id reports this.
            databaseHelper.deleteAuthDeleteData(id);
            if (!databaseHelper.getAuthSecretKeyData(authRestoreIdData.getSecretKey())) {
                databaseHelper.insertAuthData(authRestoreIdData);
            } else {
                Toast.makeText(RecentlyDeletedAuthDataActivity.this, getString(R.string.toast_auth_data_is_already_added) + authRestoreIdData.getAccountId(), Toast.LENGTH_SHORT).show();
            }
            // Reloads after every restore, including the duplicate case, so the removed row
            // disappears either way.
            refreshData();
        }
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_recently_deleted_auth_data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        // Logs a screen-open analytics event on each creation of the activity, before any view is
        // set up.
        params.putInt("AFlAuthRecentDeletedScreenOpenId", 7);
        mFirebaseAnalytics.logEvent("AFlAuthRecentDeletedScreenOpen", params);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        prefManager = new PrefManager(this);
        adContainer = findViewById(R.id.adView);
        // LoadAD starts the interstitial request alongside the banner, so both ad kinds depend on
        // the same two conditions.
        if (!this.prefManager.getvalue() && AppsForLight_Const.isActive_adMob) {
            LoadAD();
            AdView adView = new AdView(this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(AppsForLight_Const.BANNER_AD_PUB_ID);
            adContainer.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
        llEmptyRecentlyDeleteAuthData = findViewById(R.id.ll_empty_recently_delete_auth_data);
        recyclerRecentlyDeletedData = findViewById(R.id.recycler_recently_deleted_data);
        databaseHelper = new DatabaseHelper(this);
        myRecentlyDeletedAuthdataList = databaseHelper.getAllAuthDeleteData();
        // With no deleted rows the method returns before layoutSetRecyclerView, so
        // authRecentlyDeleteAdapter stays null until refreshData builds one.
        if (myRecentlyDeletedAuthdataList.size() == 0) {
            adContainer.setVisibility(View.GONE);
            llEmptyRecentlyDeleteAuthData.setVisibility(View.VISIBLE);
            recyclerRecentlyDeletedData.setVisibility(View.GONE);
            return;
        }
        adContainer.setVisibility(View.VISIBLE);
        llEmptyRecentlyDeleteAuthData.setVisibility(View.GONE);
        recyclerRecentlyDeletedData.setVisibility(View.VISIBLE);
        layoutSetRecyclerView();
    }

    private AdSize getAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // The banner width is the screen width in density-independent pixels, truncated by the int
        // cast; e.g. 1080 px at density 2.75 gives 392.7, passed as 392.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (displayMetrics.widthPixels / displayMetrics.density));
    }

    private void layoutSetRecyclerView() {
        // The layout is not reversed.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerRecentlyDeletedData.setLayoutManager(layoutManager);
        authRecentlyDeleteAdapter = new AuthRecentlyDeleteAdapter(getApplicationContext(), myRecentlyDeletedAuthdataList, databaseHelper, authDataRestoreInterface);
        recyclerRecentlyDeletedData.setAdapter(authRecentlyDeleteAdapter);
    }

    void LoadAD() {
        InterstitialAd.load(this, AppsForLight_Const.INTERSTITIAL_AD_PUB_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load leaves mInterstitialAd null, so onBackPressed finishes the screen
                // directly.
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad appears, so it is shown at most once;
                        // dismissing it is what finishes this screen.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("TAG", "The ad was dismissed.");
                        finish();
                    }
                });
            }
        });
    }

    private void refreshData() {
        // Clears and refills the list, then builds a new adapter each time, which also covers the
        // case where onCreate returned without one; the empty view and the list swap here, but the
        // ad container keeps the visibility onCreate gave it.
        myRecentlyDeletedAuthdataList.clear();
        myRecentlyDeletedAuthdataList.addAll(databaseHelper.getAllAuthDeleteData());
        layoutSetRecyclerView();
        authRecentlyDeleteAdapter.notifyDataSetChanged();
        if (myRecentlyDeletedAuthdataList.size() == 0) {
            llEmptyRecentlyDeleteAuthData.setVisibility(View.VISIBLE);
            recyclerRecentlyDeletedData.setVisibility(View.GONE);
            return;
        }
        llEmptyRecentlyDeleteAuthData.setVisibility(View.GONE);
        recyclerRecentlyDeletedData.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads when the user comes back, so rows changed while this screen was stopped show up.
        refreshData();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // With an ad loaded and the app in the foreground, the ad is shown and its dismissal calls
        // finish.
        if (mInterstitialAd != null) {
            // When the process is below STARTED the ad is not shown and the method still returns,
            // so this back press neither shows the ad nor finishes the screen.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                mInterstitialAd.show(this);
            }
            return;
        }
        finish();
    }
}
