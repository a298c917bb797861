/*
 * Opens a screen for the carousel image that was tapped, choosing it by the drawable resource at
 * the stored position. The dslr and creation images open TextMyImageActivity with the extra
 * extention set to mp4 or gif. The camera image opens TextMainActivity, showing an interstitial
 * first when one is loaded.
 */
package com.example.animated.text;

import android.content.Intent;
import android.view.View;

import com.appphysique.animated.text.R;
import com.example.animated.text.introtext.TextMyImageActivity;
import com.example.animated.text.ui.activities.TextMainActivity;

final class ImageClickListener implements View.OnClickListener {
    /**
     * Package-private so that InterstitialAdClosedListener can reach the fragment to reload the ad
     * and start the activity.
     */
    final ImageFragment fragment;
    /**
     * Index into fragment.imageResIds: 0 is dslr, 1 is camera and 2 is creation.
     */
    private int position;

    ImageClickListener(ImageFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (this.fragment.imageResIds[this.position] == R.drawable.dslr) {
            this.fragment.startActivity(new Intent(this.fragment.getActivity(), TextMyImageActivity.class)
                    .putExtra("extention", "mp4"));
        } else if (this.fragment.imageResIds[this.position] == R.drawable.camera) {
            // When isLoaded() is true, show() is called and navigation waits for
            // InterstitialAdClosedListener. Otherwise TextMainActivity starts at once.
            if (fragment.interstitialAd.isLoaded()) {
                fragment.interstitialAd.setAdListener(new InterstitialAdClosedListener(this));
                fragment.interstitialAd.show();
            } else {
                fragment.startActivity(new Intent(fragment.getActivity(), TextMainActivity.class));
            }
        }
        if (this.fragment.imageResIds[this.position] == R.drawable.creation) {
            this.fragment.startActivity(new Intent(this.fragment.getActivity(), TextMyImageActivity.class)
                    .putExtra("extention", "gif"));
        }
    }
}
