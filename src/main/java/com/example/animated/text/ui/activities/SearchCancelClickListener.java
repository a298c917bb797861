package com.example.animated.text.ui.activities;

import android.app.Activity;
import android.view.View;

/**
 * Listener that enables to return to the calling activity.
 */
final class SearchCancelClickListener implements android.view.View.OnClickListener {

    private TextVideoMessengerSearchActivity activity;

    SearchCancelClickListener(TextVideoMessengerSearchActivity activity) {
	this.activity = activity;
    }

    public final void onClick(View view) {
	// The calling activity sees a cancelled search.
	this.activity.setResult(Activity.RESULT_CANCELED);
	this.activity.finish();
    }
}
