/*
 * Stand-in for the ad SDK (not served): it never loads an ad. Only the members the app calls, under
 * the names the app uses.
 */
package com.google.android.gms.ads;

/**
 * The ad request builder.
 */
public class e {

    /**
     * Build.
     */
    public d_2 a() {
        return new d_2();
    }
}
