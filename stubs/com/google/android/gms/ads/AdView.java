/*
 * Stand-in for the ad SDK (not served): it never loads an ad. Only the members the app calls.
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
     * Never loads an ad, so nothing is shown.
     */
    public void loadAd(AdRequest request) {
    }
}
