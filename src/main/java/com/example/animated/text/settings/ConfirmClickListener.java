package com.example.animated.text.settings;

import android.content.Context;
import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final Context context;

    ConfirmClickListener(Context context) {
        this.context = context;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Makes only the access$1700 call that SettingsClickListener makes after its access$1000
        // call.
        SessionTracker.access$1700(this.context, true);
    }
}
