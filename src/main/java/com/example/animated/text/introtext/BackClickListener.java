/*
 * A click handler that passes a tap to the gallery activity's onBackPressed, so the on-screen back
 * image closes the screen just as the system back key does.
 */
package com.example.animated.text.introtext;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private TextMyImageActivity activity;

    BackClickListener(TextMyImageActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
