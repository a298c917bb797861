/*
 * Shows animated effect thumbnails in a RecyclerView and tracks one selected effect.
 * setEffectNames supplies drawable resource names. Each bind resolves one of them, sets it as the
 * thumbnail background and starts it as an AnimationDrawable, and shows the border only on the
 * selected item. Clicks go through EffectClickListener to selectItem, which rebinds the old and
 * new items and reports the new position. getSelectedEffect maps the selected name through
 * EffectNames.names.
 */
package com.example.animated.text.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.appphysique.animated.text.R;
import com.example.animated.text.effects.EffectNames;

@SuppressLint("NewApi")
public final class EffectAdapter extends RecyclerView.Adapter<EffectViewHolder>{

	private static OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
	private String[] effectNames;
	/**
	 * Starts at 0, so the first effect is selected by default; setSelectedIndex changes it without
	 * rebinding.
	 */
	private int selectedIndex = 0;
	private OnEffectSelectedListener selectionListener;
	boolean animationDone;

	public String getSelectedEffect() {
		// This requires effectNames to be set and selectedIndex to be in range; otherwise the
		// array access throws.
		return EffectNames.names.get(effectNames[selectedIndex]);
	}

	public void selectItem(int position){
		// Without a listener, taps never change the selection; a holder with no position (an update
		// is pending) selects nothing.
		if (selectedIndex != position && selectionListener != null
				&& position != RecyclerView.NO_POSITION){
			int lastSelectedIndex = selectedIndex;
			selectedIndex = position;
			notifyItemChanged(lastSelectedIndex);
			notifyItemChanged(position);
			if (selectionListener != null){
				selectionListener.onEffectSelected(position);
			}
		}
	}

	public void setSelectionListener(OnEffectSelectedListener listener){
		this.selectionListener = listener;
	}

	public void setEffectNames(String[] effectNames){
		this.effectNames = effectNames;
		// Every row is rebound, because the names decide which drawable each position shows.
		notifyDataSetChanged();
	}

	public void refresh() {
		// Rebinds every row, which is what makes a change made with setSelectedIndex visible.
		notifyDataSetChanged();
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getItemCount() {
		// The list is empty until setEffectNames is given a non-null array.
		return effectNames != null? effectNames.length : 0;
	}

	@Override
	public void onBindViewHolder(EffectViewHolder holder, int position) {
		Context context = holder.itemView.getContext();


		ImageView thumbnailView = holder.thumbnail;
		View itemView = holder.itemView;
		if (!animationDone){
			itemView.setScaleY(0);
			itemView.setScaleX(0);
			itemView.animate()
				.scaleY(1)
				.scaleX(1)
				.setStartDelay(500 + position * 20)
				.setInterpolator(overshootInterpolator)
				.setDuration(300)
				.setListener(new EffectAnimEndListener(this))
				.start();
		}

		// The drawable is resolved by resource name at bind time, and getIdentifier returns 0 for
		// a name it does not know.
		int anim = context.getResources().getIdentifier(effectNames[position], "drawable", context.getPackageName());

		thumbnailView.setBackgroundResource(anim);

		// The cast requires each named drawable to be an AnimationDrawable; starting it makes the
		// thumbnail play.
		AnimationDrawable animationDrawable = (AnimationDrawable) thumbnailView.getBackground();
		animationDrawable.start();
		boolean isSelected = selectedIndex == position;

		// Setting GONE on the other rows also clears a border left on a recycled holder.
		holder.border.setVisibility(isSelected? View.VISIBLE : View.GONE);
	}

	@Override
	public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		EffectViewHolder vh = new EffectViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anim_effect, parent, false));
		vh.itemView.setOnClickListener(new EffectClickListener(this, vh));
		return vh;
	}
}
