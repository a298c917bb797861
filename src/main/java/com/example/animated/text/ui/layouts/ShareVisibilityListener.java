/*
 * Applies the final visibility of the share controls when the save button's slide ends:
 * showButtons resets translation and shows them, while hideButtons makes them invisible after a
 * slide-out.
 */
package com.example.animated.text.ui.layouts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ShareVisibilityListener extends AnimatorListenerAdapter {

    private ShareControlsLayout layout;
    private boolean             showing;

    ShareVisibilityListener(ShareControlsLayout shareControlsLayout, boolean show) {
        layout = shareControlsLayout;
        showing = show;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (showing) {
            layout.showButtons();
        } else {
            layout.hideButtons();
        }
    }
}
