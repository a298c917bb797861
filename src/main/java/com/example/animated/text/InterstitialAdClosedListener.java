/*
 * Continues a camera tap after its interstitial closes: it loads a fresh ad into the fragment for
 * the next tap, then opens TextMainActivity.
 */
package com.example.animated.text;

import android.content.Intent;

import com.example.animated.text.ui.activities.TextMainActivity;
import com.google.android.gms.ads.AdListener;

final class InterstitialAdClosedListener extends AdListener {
    private ImageClickListener clickListener;

    InterstitialAdClosedListener(ImageClickListener clickListener) {
        super();
        this.clickListener = clickListener;
    }

    @Override
    public final void onAdClosed() {
        super.onAdClosed();
        // This replaces the used ad object, so the next camera tap checks a new one.
        clickListener.fragment.loadInterstitialAd();
        clickListener.fragment.startActivity(new Intent(clickListener.fragment.getActivity(), TextMainActivity.class));
    }
}
