/*
 * Handles taps on the videos tab: it moves the pager to page 0, sets the title, and colors
 * videoTab with header and the other tabs with text_color.
 */
package com.example.animated.text;

import android.view.View;

import com.appphysique.animated.text.R;

final class VideoTabClickListener implements View.OnClickListener {
    private MainActivity activity;

    VideoTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Page 0 holds the dslr image, and tapping it opens TextMyImageActivity with extention set
        // to mp4.
        this.activity.viewPager.setCurrentItem(0);
        MainActivity.titleView.setText("VIDEO");
        MainActivity.videoTab.setTextColor(this.activity.getResources().getColor(R.color.header));
        MainActivity.cameraTab.setTextColor(this.activity.getResources().getColor(R.color.text_color));
        MainActivity.creationTab.setTextColor(this.activity.getResources().getColor(R.color.text_color));
    }

}
