/*
 * Wraps the ads library's interstitial and banner loading behind static calls; loadInterstitial
 * must run before showInterstitial, since both use one shared static ad field.
 */
package com.example.animated.text;

import android.content.Context;

import com.appphysique.animated.text.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public final class AdHelper {

  private static InterstitialAd interstitialAd;

  /**
   * Shows the ad only once it has finished loading; before loadInterstitial runs the field is
   * null, and the resulting exception is swallowed silently.
   */
  public static void showInterstitial() {
    try {
      if (interstitialAd.isLoaded()) {
        interstitialAd.show();
      }
    } catch (Exception e) {
    }
  }

  public static void loadInterstitial(Context context) {
    try {
      interstitialAd = new InterstitialAd(context);

      interstitialAd.setAdUnitId(context.getString(R.string.full));

      interstitialAd.loadAd(new AdRequest.Builder().build());

    } catch (Exception ex) {
    }
  }

  public static void loadBanner(AdView adView) {
    try {
      adView.loadAd(new AdRequest.Builder().build());
    } catch (Exception ex) {
    }
  }
}
