/*
 * Forwards a pick button tap to the toolbelt's action listener, read at tap time, and does nothing
 * when none is set.
 */
package com.example.animated.text.ui.layouts;

import android.view.View;

final class ToolbeltPickClickListener implements View.OnClickListener {

    private ToolbeltLayout layout;

    ToolbeltPickClickListener(ToolbeltLayout toolbeltLayout) {
        layout = toolbeltLayout;
    }


    @Override
    public final void onClick(View view) {
        if (layout.actionListener != null) {
            layout.actionListener.onPickMedia();
        }
    }

}
