/*
 * Stand-in for the AdMob API (an ad service, not served here): only the members this app calls.
 * Every ad load fails with "no fill"; no ad is ever shown.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
