package com.example.animated.text.ui.activities;

import android.view.ViewTreeObserver;

/**
 * Listener that removes itself before the first draw and lets the activity
 * continue its setup.
 */
final class MainPreDrawListener implements android.view.ViewTreeObserver.OnPreDrawListener {

    private TextMainActivity activity;

    MainPreDrawListener(TextMainActivity activity) {
	this.activity = activity;
    }

    public final boolean onPreDraw() {
	// The listener removes itself first, so setup runs only on the first pre-draw. Returning true
	// lets that frame draw.
	this.activity.rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
	this.activity.startEnterAnimation();
	return true;
    }
}
