/*
 * Handles taps on the START tab: it moves the pager to the center page 1, titles it START, and
 * colors cameraTab with header and the other tabs with text_color.
 */
package com.example.animated.text;

import android.view.View;

import com.appphysique.animated.text.R;

final class StartTabClickListener implements View.OnClickListener {
    private MainActivity activity;

    StartTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The scroll this starts also drives MainPagerAdapter.onPageScrolled, which applies the
        // same styling for position 1.
        this.activity.viewPager.setCurrentItem(1);
        MainActivity.titleView.setText("START");
        MainActivity.cameraTab.setTextColor(this.activity.getResources().getColor(R.color.header));
        MainActivity.videoTab.setTextColor(this.activity.getResources().getColor(R.color.text_color));
        MainActivity.creationTab.setTextColor(this.activity.getResources().getColor(R.color.text_color));
    }

}
