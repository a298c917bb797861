package com.example.animated.text;

import android.view.View;

import com.appphysique.animated.text.R;

final class VideoTabClickListener implements View.OnClickListener {
    private MainActivity activity;

    VideoTabClickListener(MainActivity paramMainActivity) {
        this.activity = paramMainActivity;
    }

    @Override
    public final void onClick(View paramView) {
        // Selects page 0, highlights the video tab, and puts the other two tabs in the plain text
        // colour.
        this.activity.viewPager.setCurrentItem(0);
        MainActivity.titleView.setText("VIDEO");
        MainActivity.videoTab.setTextColor(this.activity.getResources().getColor(R.color.header));
        MainActivity.cameraTab.setTextColor(this.activity.getResources().getColor(R.color.text_color));
        MainActivity.creationTab.setTextColor(this.activity.getResources().getColor(R.color.text_color));
    }

}
