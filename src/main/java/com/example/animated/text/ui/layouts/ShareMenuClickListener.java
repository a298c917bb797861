/*
 * Opens a popup menu of share options anchored to the clicked button and hands the picked item to
 * a ShareMenuItemListener bound to the same layout, which forwards it to that layout's action
 * listener.
 */
package com.example.animated.text.ui.layouts;

import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.View;

import com.appphysique.animated.text.R;

final class ShareMenuClickListener implements View.OnClickListener {
    private ShareControlsLayout layout;

    ShareMenuClickListener(ShareControlsLayout shareControlsLayout) {
        layout = shareControlsLayout;
    }

    @Override
    public final void onClick(View view) {
        PopupMenu shareMenu = new PopupMenu(layout.getContext(), view);
        MenuInflater inflater = shareMenu.getMenuInflater();
        inflater.inflate(R.menu.share_menu, shareMenu.getMenu());
        shareMenu.setOnMenuItemClickListener(new ShareMenuItemListener(layout));
        shareMenu.show();
    }
}
