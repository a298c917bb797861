package com.example.animated.text.settings;

import android.content.Context;
import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private final Context context;

    CancelClickListener(Context context) {
        this.context = context;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Calls the same SessionTracker.remindLater as CancelDialogListener, so a cancel button
        // and dismissing the dialog act alike.
        SessionTracker.remindLater(this.context);
    }
}
