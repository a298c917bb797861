/*
 * Click handler that first resumes the share preview with false and then resets the activity's
 * flags, in that order.
 */
package com.example.animated.text.ui.activities;

import android.view.View;

final class ShareResetClickListener implements android.view.View.OnClickListener {

    private TextVideoMessengerShareActivity activity;

    ShareResetClickListener(TextVideoMessengerShareActivity activity) {
	this.activity = activity;
    }

    public final void onClick(View view) {
	this.activity.resumePreview(false);
	this.activity.resetFlags();
    }
}
