package com.example.animated.text.ui.settings;

/**
 * Listener to the settings dialog.
 */
public interface SettingsDialogListener {
    /**
     * Be notified that the settings dialog is being dismissed.
     * It is up to the listener to check what is the status of the dialog fragment.
     * @param dialog the fragment that is being closed
     */
    void onSettingsDismissed(SettingsDialogFragment dialog);
}
