/*
 * Stand-in for the ad SDK (not served): it never loads an ad. Only the members the app calls.
 */
package com.google.android.gms.ads;

/**
 * The ad listener.
 */
public abstract class AdListener {

    /**
     * Called when the ad is closed.
     */
    public void onAdClosed() {
    }
}
