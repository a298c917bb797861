/*
 * Callback that ColorAdapter invokes with the chosen LegendColor each time the selection changes.
 */
package com.example.animated.text.ui.adapters;

import com.meltatia.androidbridge.models.SXLegendProject;

public interface OnColorSelectedListener {
    void onColorSelected(SXLegendProject.LegendColor legendColor);
}
