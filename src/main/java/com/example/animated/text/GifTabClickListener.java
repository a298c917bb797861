/*
 * Handles taps on the GIFS tab: it moves the pager to page 2, titles it GIFS, and colors
 * creationTab with header and the other two tabs with text_color.
 */
package com.example.animated.text;

import android.view.View;

import com.appphysique.animated.text.R;

final class GifTabClickListener implements View.OnClickListener {
    private MainActivity activity;

    GifTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.viewPager.setCurrentItem(2);
        // These are MainActivity's static views, which stay null until its onCreate assigns them.
        MainActivity.titleView.setText("GIFS");
        MainActivity.creationTab.setTextColor(this.activity.getResources().getColor(R.color.header));
        MainActivity.cameraTab.setTextColor(this.activity.getResources().getColor(R.color.text_color));
        MainActivity.videoTab.setTextColor(this.activity.getResources().getColor(R.color.text_color));
    }

}
