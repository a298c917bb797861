/*
 * Decides what a toggle tap means from the toolbelt's flags: while it is expanded or expanding and
 * not collapsing, the tap goes to onToggleToolbelt; otherwise the tap expands the toolbelt with
 * animation.
 */
package com.example.animated.text.ui.layouts;

import android.view.View;

final class ToolbeltToggleClickListener implements View.OnClickListener {

    private ToolbeltLayout layout;

    ToolbeltToggleClickListener(ToolbeltLayout toolbeltLayout) {
        this.layout = toolbeltLayout;
    }


    @Override
    public final void onClick(View view) {
        // This listener never calls collapse itself; with the toolbelt open, the tap only reaches
        // the action listener.
        if ((layout.expanded || layout.expanding) &&
                !layout.collapsing) {
            if (layout.actionListener != null) {
                layout.actionListener.onToggleToolbelt();
            }

        } else {
            layout.expand(true);
        }
    }
}
