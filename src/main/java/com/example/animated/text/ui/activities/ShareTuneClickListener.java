package com.example.animated.text.ui.activities;

import android.view.View;

import com.example.animated.text.ui.settings.SettingsDialogFragment;

/**
 * Listener that opens the settings dialog.
 */
final class ShareTuneClickListener implements android.view.View.OnClickListener {

    private TextVideoMessengerShareActivity activity;

    ShareTuneClickListener(TextVideoMessengerShareActivity activity) {
	this.activity = activity;
    }

    public final void onClick(View view) {
	// The new dialog's show gets the support fragment manager and the tag "tune". The preview is
	// paused after that.
	new SettingsDialogFragment().show(this.activity.getSupportFragmentManager(), "tune");
	this.activity.preview.pause();
    }
}
