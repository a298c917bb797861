/*
 * Shows a list of legend color pairs as samples in a RecyclerView and tracks one selected item.
 * Each created holder gets a ColorClickListener that passes its current position to selectItem.
 * selectItem rebinds the old and new items and tells the OnColorSelectedListener. Binding paints
 * the font and background colors into the holder's views and shrinks the foreground sample of the
 * selected item. Until the first ColorAnimEndListener sets animationDone, every bind also plays a
 * staggered scale-in.
 */
package com.example.animated.text.ui.adapters;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.appphysique.animated.text.R;
import com.meltatia.androidbridge.models.SXLegendProject;

import java.util.List;

@SuppressLint("NewApi")
public final class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder>{

	/**
	 * Static, so one interpolator is shared by every adapter instance.
	 */
	private static OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
	private List<SXLegendProject.LegendColor> legendColors;
	/**
	 * -1 means no item is selected, which is also what selectColor yields for a color not in the
	 * list.
	 */
	private int selectedIndex = -1;
	private OnColorSelectedListener selectionListener;
	/**
	 * Package-private so ColorAnimEndListener can set it; once it is true, later binds skip the
	 * intro animation.
	 */
	boolean animationDone;

	public ColorAdapter(List<SXLegendProject.LegendColor> legendColors){
		if (legendColors == null){
			// Null is rejected up front because getItemCount and binding read the list without
			// checks.
			throw new IllegalArgumentException("legendColors must not be null");
		}
		this.legendColors = legendColors;
	}

	public void selectItem(int position){
		// Reselecting the current item does nothing, so the listener fires only on change; a holder
		// with no position (an update is pending) selects nothing.
		if (selectedIndex != position && position != RecyclerView.NO_POSITION){
			int lastSelectedIndex = selectedIndex;
			selectedIndex = position;
			// Both rows are rebound, so the old one goes back to full size and the new one
			// shrinks.
			notifyItemChanged(lastSelectedIndex);
			notifyItemChanged(position);
			if (selectionListener != null){
				selectionListener.onColorSelected(legendColors.get(position));
			}
		}
	}

	public void setSelectionListener(OnColorSelectedListener listener){
		this.selectionListener = listener;
	}

	public void selectColor(String color){
		// The index comes from the list's equals, matched against a probe built from the color and
		// two zeros. Nothing is rebound here, so the change shows only on the next bind.
		selectedIndex = legendColors.indexOf(new SXLegendProject.LegendColor(color, 0, 0));
	}

	@Override
	public int getItemCount() {
		return legendColors.size();
	}

	@Override
	public void onBindViewHolder(ColorViewHolder holder, int position) {

		View itemView = holder.itemView;
		if (!animationDone){
			itemView.setScaleY(0);
			itemView.setScaleX(0);
			// The delay grows by 20 ms per position: item 0 starts after 500 ms, and item 5 after
			// 600 ms.
			itemView.animate()
				.scaleY(1)
				.scaleX(1)
				.setStartDelay(500 + position * 20)
				.setInterpolator(overshootInterpolator)
				.setDuration(300)
				.setListener(new ColorAnimEndListener(this))
				.start();
		}
		SXLegendProject.LegendColor legendColor = legendColors.get(position);

		holder.textSample.setTextColor(legendColor.fontColor);
		holder.foregroundSample.setBackgroundColor(legendColor.bgColor);

		holder.backgroundSample.setBackgroundColor(legendColor.fontColor);

		boolean isSelected = selectedIndex == position;

		// Unselected items are set back to 1.0 explicitly because recycled holders may still carry
		// the shrunken scale.
		holder.foregroundSample.setScaleX(isSelected ? 0.87f : 1.0f);
		holder.foregroundSample.setScaleY(isSelected ? 0.87f : 1.0f);
	}

	@Override
	public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ColorViewHolder vh = new ColorViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_legend_color, parent, false));
		// The listener keeps the holder, not a position, so it reads the holder's current position
		// when the click happens.
		vh.itemView.setOnClickListener(new ColorClickListener(this, vh));
		return vh;
	}
}
