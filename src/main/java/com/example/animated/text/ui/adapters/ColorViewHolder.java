/*
 * Holds the three views of one item_legend_color row. ColorAdapter colors them on each bind, and
 * scales the foreground sample to show the selection.
 */
package com.example.animated.text.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.appphysique.animated.text.R;

public final class ColorViewHolder extends RecyclerView.ViewHolder {
	public TextView textSample;
	public View backgroundSample;
	public View foregroundSample;

	public ColorViewHolder(ColorAdapter colorAdapter, View itemView) {
		super(itemView);
		// The cast requires tvTextColorSample in the layout to be a TextView.
		textSample = (TextView) itemView.findViewById(R.id.tvTextColorSample);
		backgroundSample = itemView.findViewById(R.id.vBackgroundSample);
		foregroundSample = itemView.findViewById(R.id.vForegroundSample);
	}
}
