/*
 * Callbacks a ToolbeltLayout fires for its toggle, delete and pick buttons.
 */
package com.example.animated.text.ui.layouts;

public interface ToolbeltActionListener {
    void onToggleToolbelt();

    void onDeleteMedia();

    void onPickMedia();
}
