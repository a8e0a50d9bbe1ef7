/*
 * Loads one AppOpenAd at construction and shows it whenever the whole process comes to the
 * foreground. Activity lifecycle callbacks keep currentActivity pointing at the latest started or
 * resumed activity, which is where the ad is shown. ProcessLifecycleOwner's onStart is the
 * foreground signal. After a dismissal, or when nothing is loaded at foreground time, a new ad is
 * requested, so at most one ad is held.
 */
package authenticator.mobile.authenticator.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Requests an app-open ad and shows it each time the app comes to the foreground.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    private AppOpenAd appOpenAd;
    private Activity currentActivity;
    private final Application application;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        // ProcessLifecycleOwner sends onStart when the app as a whole moves to the foreground, not
        // for each activity, so the ad appears on entering the app rather than on every screen
        // change.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        fetchAd();
    }

    private void fetchAd() {
        AppOpenAd.load(application, AppsForLight_Const.OPEN_APP_AD_PUB_ID, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Clearing on failure makes the next foreground event request a new ad
                        // instead of showing one.
                        appOpenAd = null;
                    }
                });
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        // With no ad ready, the foreground event only starts a load; that ad can show on a later
        // foreground, not this one.
        if (appOpenAd == null) {
            fetchAd();
            return;
        }
        // currentActivity is null before any activity starts or after the tracked one is
        // destroyed; the loaded ad is then kept for the next foreground.
        if (currentActivity == null) {
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The shown ad is dropped once dismissed and a replacement is requested.
                appOpenAd = null;
                fetchAd();
            }
        });
        appOpenAd.show(currentActivity);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only the tracked activity clears the reference, so destroying a background activity
        // keeps the foreground one, and a destroyed activity is not held.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
