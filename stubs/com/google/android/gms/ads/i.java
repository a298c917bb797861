/*
 * Stand-in for the ad SDK (not served): it never loads an ad. Only the members the app calls, under
 * the names the app uses.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * An interstitial that is never loaded.
 */
public class i {
    public i(Context context) {
    }

    /**
     * Sets the ad unit id: unused, since no ad is requested.
     */
    public void a(String adUnitId) {
    }

    /**
     * Load: never loads an ad.
     */
    public void a(d_2 request) {
    }

    /**
     * Is loaded: always false.
     */
    public boolean a() {
        return false;
    }

    /**
     * Sets the ad listener: never called back, since no ad is shown.
     */
    public void a(a_2 listener) {
    }

    /**
     * Show: there is never an ad to show.
     */
    public void b() {
    }
}
