/*
 * Holds a grid cell's ImageView so that GalleryAdapter can fetch it from the view tag without
 * calling findViewById again.
 */
package com.example.animated.text.introtext;

import android.widget.ImageView;

final class ViewHolder {
    ImageView imageView;

    ViewHolder(GalleryAdapter galleryAdapter) {
    }
}
