/*
 * Runs the share controls' entrance animation once, with a 500 ms delay, just before the first
 * draw when the layout has a height; it unregisters itself first so later frames skip it.
 */
package com.example.animated.text.ui.layouts;

import android.view.ViewTreeObserver;

final class ShareLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private ShareControlsLayout layout;

    ShareLayoutPreDrawListener(ShareControlsLayout shareControlsLayout) {
        layout = shareControlsLayout;
    }

    @Override
    public final boolean onPreDraw() {
        layout.getViewTreeObserver().removeOnPreDrawListener(this);
        if (layout.visible) {
            layout.animateVisibility(true, true, 500);
        }
        return true;
    }
}
