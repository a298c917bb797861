package com.meltatia.androidbridge.exporter;

/**
 * Exporter events, called from the native side's thread. preview may be null.
 */
public interface SXExporter$Listener {
    void onError(String message);

    void onProgress(double progress);

    void onSuccess(String output, String preview);
}
