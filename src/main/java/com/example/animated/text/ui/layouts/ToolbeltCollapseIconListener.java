/*
 * Swaps the toggle button's icon to the check drawable as the collapse rotation starts, so the new
 * icon shows while the button turns.
 */
package com.example.animated.text.ui.layouts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.appphysique.animated.text.R;

final class ToolbeltCollapseIconListener extends AnimatorListenerAdapter {

    private ToolbeltLayout layout;

    ToolbeltCollapseIconListener(ToolbeltLayout toolbeltLayout) {
        this.layout = toolbeltLayout;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        layout.toggleButton.setImageResource(R.drawable.ic_check_black_24dp);
    }

}
