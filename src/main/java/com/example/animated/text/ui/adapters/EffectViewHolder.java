/*
 * Keeps the thumbnail and the selection border of one item_anim_effect row, which EffectAdapter
 * sets up on each bind.
 */
package com.example.animated.text.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.appphysique.animated.text.R;

public final class EffectViewHolder extends RecyclerView.ViewHolder {
	public ImageView thumbnail;
	public View border;

	public EffectViewHolder(EffectAdapter effectAdapter, View itemView) {
		super(itemView);
		// The cast requires ivEffectAnim in the layout to be an ImageView.
		thumbnail = (ImageView) itemView.findViewById(R.id.ivEffectAnim);
		border = itemView.findViewById(R.id.vSelectBorder);
	}
}
