package com.example.animated.text.settings;

import android.content.Context;
import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final Context context;

    ConfirmClickListener(Context context) {
        this.context = context;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Makes only the setDontShowAgain call that RateClickListener makes after opening
        // the store page.
        SessionTracker.setDontShowAgain(this.context, true);
    }
}
