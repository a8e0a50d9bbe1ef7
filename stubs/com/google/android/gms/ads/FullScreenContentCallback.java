/*
 * Stand-in for the AdMob API (an ad service, not served here): only the members this app calls.
 * Every ad load fails with "no fill"; no ad is ever shown.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
