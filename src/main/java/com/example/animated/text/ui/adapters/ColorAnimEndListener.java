/*
 * Marks the given ColorAdapter's intro animation as done when an item's scale-in ends, so items
 * bound later appear at full size at once.
 */
package com.example.animated.text.ui.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ColorAnimEndListener extends AnimatorListenerAdapter {
	private ColorAdapter adapter;

	ColorAnimEndListener(ColorAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		adapter.animationDone = true;
	}
}
