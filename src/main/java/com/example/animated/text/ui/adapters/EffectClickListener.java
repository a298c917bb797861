/*
 * Passes a click on an effect item to EffectAdapter.selectItem, using the holder's position as it
 * is when the click happens.
 */
package com.example.animated.text.ui.adapters;

import android.view.View;

final class EffectClickListener implements View.OnClickListener {
	private EffectAdapter adapter;
	private EffectViewHolder holder;

	EffectClickListener(EffectAdapter adapter, EffectViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		adapter.selectItem(holder.getAdapterPosition());
	}
}
