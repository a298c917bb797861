package com.example.animated.text.ui.activities;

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
	// Result code 0 is Activity.RESULT_CANCELED, so the calling activity sees a cancelled search.
	this.activity.setResult(0);
	this.activity.finish();
    }
}
