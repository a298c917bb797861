/*
 * Stand-in for the ad SDK (not served): it never loads an ad. Only the members the app calls, under
 * the names the app uses.
 */
package com.google.android.gms.ads;

/**
 * The ad listener.
 */
public abstract class a_2 {

    /**
     * Called when the ad is closed.
     */
    public void a() {
    }
}
