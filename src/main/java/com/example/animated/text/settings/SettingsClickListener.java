package com.example.animated.text.settings;

import android.content.Context;
import android.content.DialogInterface;

final class SettingsClickListener implements DialogInterface.OnClickListener {
    private final Context context;

    SettingsClickListener(Context context) {
        this.context = context;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Passes the package name to SessionTracker.access$1000, then calls access$1700 with true.
        // ConfirmClickListener makes only the second call.
        SessionTracker.access$1000(this.context, this.context.getPackageName());
        SessionTracker.access$1700(this.context, true);
    }
}
