/*
 * Maps an item from either the save or the share popup menu to the matching ShareActionListener
 * call. The listener is read from the layout at click time, so one set after the menu opened is
 * still used.
 */
package com.example.animated.text.ui.layouts;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.appphysique.animated.text.R;

final class ShareMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    private ShareControlsLayout layout;

    ShareMenuItemListener(ShareControlsLayout shareControlsLayout) {
        this.layout = shareControlsLayout;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // With no listener set, returning false reports the item as unhandled.
        if (layout.actionListener == null) {
            return false;
        }

        switch (menuItem.getItemId()) {
            case R.id.save_to_gif: {

                layout.actionListener.onSaveToGif();
                break;
            }

            case R.id.share_gif: {
                layout.actionListener.onShareGif();
                break;
            }

            case R.id.save_to_mp4: {
                layout.actionListener.onSaveToMp4();
                break;
            }

            case R.id.share_mp4: {
                layout.actionListener.onShareMp4();
                break;
            }
        }

        // Item ids outside the four cases still report the click as handled.
        return true;
    }

}
