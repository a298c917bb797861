/*
 * Fills a grid with square thumbnails for a list of file paths, loading each one through Glide as
 * an animated GIF or as an mp4 frame, depending on the extension the adapter was built with. The
 * list passed in is kept, not copied, so removeAt also shrinks the caller's list, and the
 * activity's paths and the grid stay in step after a delete.
 */
package com.example.animated.text.introtext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.appphysique.animated.text.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public final class GalleryAdapter extends BaseAdapter {
    private Context context;
    private String extension;
    private LayoutInflater inflater;
    private int itemSize;
    private ArrayList<String> paths = new ArrayList<>();

    public final Object getItem(int position) {
        return this.paths.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public GalleryAdapter(Context context, ArrayList<String> galleryList, String extension) {
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.context = context;
        this.paths = galleryList;
        this.extension = extension;
        // Three cells fit across the screen width. On a 1080-pixel-wide screen each cell is 360 by
        // 360 pixels, and integer division drops any remainder.
        this.itemSize = context.getResources().getDisplayMetrics().widthPixels / 3;
    }

    public final int getCount() {
        return this.paths.size();
    }

    /**
     * Removes the entry and redraws the grid. The position must be a valid index, or ArrayList
     * throws IndexOutOfBoundsException.
     */
    public final void removeAt(int position) {
        this.paths.remove(position);
        notifyDataSetChanged();
    }

    @SuppressLint({"InflateParams"})
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows inflate a layout and build a holder; recycled views already carry their
        // holder in the tag.
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = this.inflater.inflate(R.layout.imageiew_xml, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(this.itemSize, this.itemSize));
            holder.imageView = (ImageView) convertView.findViewById(R.id.grid_item);
            holder.imageView.setAdjustViewBounds(true);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(holder);
        }
        // A load happens only when the path contains the matching substring, so in gif mode a path
        // without ".gif" gets no load call.
        if (this.extension.equals("gif")) {
            if (this.paths.get(position).contains(".gif")) {
                Glide.with(this.context).load(this.paths.get(position)).asGif().into(((ViewHolder) convertView.getTag()).imageView);
            }
        } else if (this.extension.equals("mp4") && this.paths.get(position).contains(".mp4")) {
            Glide.with(this.context).load(this.paths.get(position)).into(((ViewHolder) convertView.getTag()).imageView);
        }
        return convertView;
    }
}
