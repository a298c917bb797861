/*
 * Stand-in for the ad SDK (not served): it never loads an ad. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * An interstitial that is never loaded.
 */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /**
     * Sets the ad unit id: unused, since no ad is requested.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Never loads an ad.
     */
    public void loadAd(AdRequest request) {
    }

    /**
     * Always false.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Never called back, since no ad is shown.
     */
    public void setAdListener(AdListener listener) {
    }

    /**
     * There is never an ad to show.
     */
    public void show() {
    }
}
