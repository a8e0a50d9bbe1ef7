/*
 * Stand-in for the AdMob API (an ad service, not served here): only the members this app calls.
 * Every ad load fails with "no fill"; no ad is ever shown.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    /**
     * AdMob's AdError constructor also takes a domain; this one does not.
     */
    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
