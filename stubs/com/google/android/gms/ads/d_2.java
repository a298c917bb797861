/*
 * Stand-in for the ad SDK (not served): it never loads an ad. Only the members the app calls, under
 * the names the app uses.
 */
package com.google.android.gms.ads;

/**
 * An ad request; it carries nothing.
 */
public class d_2 {
}
