/*
 * Shows one carousel page: an image sized to half the screen, chosen by the page index and wrapped
 * in a CarouselLinearLayout at the starting scale the adapter gives. onCreate measures the display
 * before onCreateView sizes the image from it. onCreateView also loads a fresh interstitial ad,
 * which ImageClickListener shows when the camera image is tapped.
 */
package com.example.animated.text;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appphysique.animated.text.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ImageFragment
        extends Fragment {
    /**
     * Drawables by page index; a position outside 0 to 2 would throw in onCreateView.
     */
    int[] imageResIds = {R.drawable.dslr, R.drawable.camera, R.drawable.creation};
    InterstitialAd interstitialAd;
    private int screenHeight;
    private int screenWidth;

    /**
     * Stores position and scale as arguments, which onCreateView reads back; Fragment.instantiate
     * attaches them to the new instance.
     */
    public static Fragment newInstance(MainActivity activity, int position, float scale) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putFloat("scale", scale);
        return Fragment.instantiate(activity, ImageFragment.class.getName(), args);
    }

    /**
     * Replaces any earlier ad with a new one that uses the unit id from R.string.full. Loading
     * runs in the background, so isLoaded stays false until it finishes, and a tap before then
     * skips the ad.
     */
    final void loadInterstitialAd() {
        this.interstitialAd = new InterstitialAd(getActivity());
        this.interstitialAd.setAdUnitId(getString(R.string.full));
        AdRequest adRequest = new AdRequest.Builder().build();
        this.interstitialAd.loadAd(adRequest);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null container means there is no parent to attach to, so no view is built.
        if (container == null) {
            return null;
        }
        int position = getArguments().getInt("position");
        float scale = getArguments().getFloat("scale");
        PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Half the screen in each dimension; for example, 1080x1920 gives 540x960. The sizes are
        // set in onCreate(Bundle) and stay 0 until it runs.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.screenWidth / 2, this.screenHeight / 2);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_image, container, false);
        CarouselLinearLayout carouselLayout = (CarouselLinearLayout) view.findViewById(R.id.root_container);
        ImageView imageView = (ImageView) view.findViewById(R.id.pagerImg);
        // Called on every view creation, so each recreated page gets its own new ad.
        loadInterstitialAd();
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(this.imageResIds[position]);
        imageView.setOnClickListener(new ImageClickListener(this, position));
        carouselLayout.setScale(scale);
        return view;

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenHeight = displayMetrics.heightPixels;
        this.screenWidth = displayMetrics.widthPixels;
    }

}
