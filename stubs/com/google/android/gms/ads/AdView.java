/*
 * Stand-in for the ad SDK (not served): it never loads an ad. Only the members the app calls, under
 * the names the app uses.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A banner view that stays empty.
 */
public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Load the banner: never loads an ad, so nothing is shown.
     */
    public void a(d_2 request) {
    }
}
