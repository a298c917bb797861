package com.example.animated.text.ui.activities;

import android.view.View;

/**
 * Listener that enables the user to toggle the video preview playback.
 */
final class ShareTogglePauseClickListener implements android.view.View.OnClickListener {

    private TextVideoMessengerShareActivity activity;

    ShareTogglePauseClickListener(TextVideoMessengerShareActivity activity) {
	this.activity = activity;
    }

    /**
     * Each click flips the preview between playing and paused, whichever view was clicked.
     */
    public final void onClick(View view) {
	this.activity.preview.togglePause();
    }
}
