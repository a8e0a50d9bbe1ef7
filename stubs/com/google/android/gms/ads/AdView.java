/*
 * Stand-in for the AdMob API (an ad service, not served here): only the members this app calls.
 * Every ad load fails with "no fill"; no ad is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner that never fills, so it takes no room and shows nothing. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Requests nothing here, while AdMob's loadAd fetches a banner and shows it in the view.
     */
    public void loadAd(AdRequest request) {
    }
}
