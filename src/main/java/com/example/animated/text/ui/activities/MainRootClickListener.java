package com.example.animated.text.ui.activities;

import android.view.View;

final class MainRootClickListener implements android.view.View.OnClickListener {

    private TextMainActivity activity;

    /**
     * Every click collapses the toolbelt with animation; which view was clicked does not
     * matter.
     */
    MainRootClickListener(TextMainActivity activity) {
	this.activity = activity;
    }

    public final void onClick(View view) {
	this.activity.mediaToolbelt.collapse(true);
    }
}
