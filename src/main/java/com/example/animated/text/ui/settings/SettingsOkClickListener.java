package com.example.animated.text.ui.settings;

import android.content.DialogInterface;

final class SettingsOkClickListener implements android.content.DialogInterface.OnClickListener {

    private SettingsDialogFragment dialog;

    SettingsOkClickListener(SettingsDialogFragment dialog) {
	this.dialog = dialog;
    }

    /**
     * OK only calls the fragment's dismiss(). The choices were already saved as they changed.
     */
    public final void onClick(DialogInterface dialogInterface, int which) {
	this.dialog.dismiss();
    }
}
