/*
 * Opens a popup menu of save options anchored to the clicked view, using the layout's context, and
 * routes the chosen item to a ShareMenuItemListener bound to the same layout, which forwards it to
 * that layout's action listener.
 */
package com.example.animated.text.ui.layouts;

import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.View;

import com.appphysique.animated.text.R;

final class SaveToFileClickListener implements View.OnClickListener {
    private ShareControlsLayout layout;

    SaveToFileClickListener(ShareControlsLayout shareControlsLayout) {
        layout = shareControlsLayout;
    }

    @Override
    public final void onClick(View view) {
        PopupMenu saveMenu = new PopupMenu(layout.getContext(), view);
        MenuInflater inflater = saveMenu.getMenuInflater();
        inflater.inflate(R.menu.save_to_file_menu, saveMenu.getMenu());
        saveMenu.setOnMenuItemClickListener(new ShareMenuItemListener(layout));
        saveMenu.show();
    }
}
