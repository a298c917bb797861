/*
 * Opens the tapped gallery item in the GIF or video viewer with delete allowed, and remembers the
 * position so the returned result can drop that item.
 */
package com.example.animated.text.introtext;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    private TextMyImageActivity activity;

    ItemClickListener(TextMyImageActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Stored before the viewer launches, so that TextMyImageActivity.onActivityResult knows
        // which entry to remove after a delete.
        this.activity.selectedIndex = position;
        if (this.activity.extension.equals("gif")) {
            // Request codes 111 for GIFs and 112 for videos are the ones onActivityResult accepts.
            this.activity.startActivityForResult(new Intent(this.activity.getApplicationContext(), TextShowGifActivity.class).putExtra("path", this.activity.paths.get(position)).putExtra("show", true), 111);
        } else if (this.activity.extension.equals("mp4")) {
            this.activity.startActivityForResult(new Intent(this.activity.getApplicationContext(), TextShowVideoActivity.class).putExtra("path", this.activity.paths.get(position)).putExtra("show", true), 112);
        }
    }
}
