package com.meltatia.androidbridge;

/**
 * Told once the library data is installed; see SXAndroidBridge.notifyWhenInstalled.
 */
public interface SXAndroidBridge$InstallationCallback {
    void onSXDataInstalled();
}
