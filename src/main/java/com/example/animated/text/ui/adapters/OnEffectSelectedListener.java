/*
 * Callback that EffectAdapter invokes with the new position each time the selected effect changes.
 */
package com.example.animated.text.ui.adapters;

public interface OnEffectSelectedListener {
	void onEffectSelected(int position);
}
