package com.example.animated.text;

import android.content.Context;

import com.appphysique.animated.text.R;
import com.google.android.gms.ads.AdView;

public final class AdHelper {

  private static com.google.android.gms.ads.i interstitialAd;

  public static void showInterstitial() {
    try {
      // Before loadInterstitial runs the field is null; the exception is caught, so this does
      // nothing.
      if (interstitialAd.a()) {
        interstitialAd.b();
      }
    } catch (Exception e) {
    }
  }

  public static void loadInterstitial(Context context) {
    try {
      // Each call replaces any earlier instance.
      interstitialAd = new com.google.android.gms.ads.i(context);

      interstitialAd.a(context.getString(R.string.full));

      interstitialAd.a(new com.google.android.gms.ads.e().a());

    } catch (Exception ex) {
    }
  }

  public static void loadBanner(AdView adView) {
    try {
      adView.a(new com.google.android.gms.ads.e().a());
    } catch (Exception ex) {
    }
  }
}
