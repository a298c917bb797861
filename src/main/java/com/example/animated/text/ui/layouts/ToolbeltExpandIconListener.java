/*
 * Swaps the toggle button's icon to the play-arrow drawable as the expand rotation starts, so the
 * new icon shows while the button turns.
 */
package com.example.animated.text.ui.layouts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.appphysique.animated.text.R;

final class ToolbeltExpandIconListener extends AnimatorListenerAdapter {

    private ToolbeltLayout layout;

    ToolbeltExpandIconListener(ToolbeltLayout toolbeltLayout) {
        this.layout = toolbeltLayout;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        layout.toggleButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
    }

}
