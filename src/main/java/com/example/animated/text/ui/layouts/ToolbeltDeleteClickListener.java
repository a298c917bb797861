/*
 * Forwards a delete button tap to the toolbelt's action listener, read at tap time, and ignores
 * the tap when none is set.
 */
package com.example.animated.text.ui.layouts;

import android.view.View;

final class ToolbeltDeleteClickListener implements View.OnClickListener {

    private ToolbeltLayout layout;

    ToolbeltDeleteClickListener(ToolbeltLayout toolbeltLayout) {
        layout = toolbeltLayout;
    }

    @Override
    public final void onClick(View view) {
        if (layout.actionListener != null) {
            layout.actionListener.onDeleteMedia();
        }
    }

}
