/*
 * A click listener that does nothing; the main screen uses it for the step-back button, and the
 * constructor ignores its argument.
 */
package com.example.animated.text.ui.activities;

import android.view.View;

/*
 * Nothing happens.
 */
final class NoOpClickListener implements View.OnClickListener {
    NoOpClickListener(TextMainActivity activity) { }

    @Override
    public final void onClick(View v) {
        // No operation.
    }
}
