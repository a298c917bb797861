package com.example.animated.text.settings;

import android.content.Context;
import android.content.DialogInterface;

final class RateClickListener implements DialogInterface.OnClickListener {
    private final Context context;

    RateClickListener(Context context) {
        this.context = context;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Opens the store page for the package, then stops asking. ConfirmClickListener makes
        // only the second call.
        SessionTracker.openStorePage(this.context, this.context.getPackageName());
        SessionTracker.setDontShowAgain(this.context, true);
    }
}
