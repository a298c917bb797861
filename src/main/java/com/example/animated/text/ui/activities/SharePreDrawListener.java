package com.example.animated.text.ui.activities;

import android.view.ViewTreeObserver;

/**
 * Listener that removes itself before the first draw, lets the activity
 * continue its setup and attaches the picker adapters.
 */
final class SharePreDrawListener implements android.view.ViewTreeObserver.OnPreDrawListener {

    private TextVideoMessengerShareActivity activity;

    SharePreDrawListener(TextVideoMessengerShareActivity activity) {
	this.activity = activity;
    }

    public final boolean onPreDraw() {
	// The listener removes itself first, so this runs only once. The adapters are attached only
	// after the activity's setup step, and layout is complete by then.
	this.activity.rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
	this.activity.fadeInPreview();
	this.activity.legendColorPicker.setAdapter(this.activity.colorAdapter);
	this.activity.effectPicker.setAdapter(this.activity.effectAdapter);
	return true;
    }
}
