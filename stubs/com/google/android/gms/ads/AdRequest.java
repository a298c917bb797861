/*
 * Stand-in for the ad SDK (not served): it never loads an ad. Only the members the app calls.
 */
package com.google.android.gms.ads;

/**
 * An ad request; it carries nothing.
 */
public class AdRequest {

    /**
     * The ad request builder.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
