/*
 * Handles a cancelled dialog by calling SessionTracker.remindLater with the context given at
 * construction.
 */
package com.example.animated.text.settings;

import android.content.Context;
import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnCancelListener {
    private final Context context;

    CancelDialogListener(Context context) {
        // The context is kept for the listener's lifetime and passed on each time the dialog is
        // cancelled.
        this.context = context;
    }

    public final void onCancel(DialogInterface dialog) {
        // Dismissing the dialog runs the same SessionTracker.remindLater as CancelClickListener.
        SessionTracker.remindLater(this.context);
    }
}
