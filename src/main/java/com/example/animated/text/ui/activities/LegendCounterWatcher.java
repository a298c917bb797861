/*
 * Keeps the character counter on the main screen current: after each edit it writes the number of
 * characters still allowed into the activity's statusText.
 */
package com.example.animated.text.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.appphysique.animated.text.R;

/**
 * Updates the remaining character count when the legend text changes.
 */
final class LegendCounterWatcher implements TextWatcher {
    private TextMainActivity activity;

    LegendCounterWatcher(TextMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Remaining count is the text_max_length resource minus the current length; with a limit
        // of 140 and 25 characters typed it shows "115".
        activity.statusText.setText(String.valueOf(activity.getResources()
                .getInteger(R.integer.text_max_length) - editable.length()));
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
