/*
 * Callbacks a ShareControlsLayout fires when a save or share menu item is picked.
 */
package com.example.animated.text.ui.layouts;

public interface ShareActionListener {
    void onSaveToGif();

    void onShareGif();

    void onSaveToMp4();

    void onShareMp4();
}
