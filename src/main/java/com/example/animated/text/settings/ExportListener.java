/*
 * The callbacks through which ExportManager reports an export's start, progress, completion and
 * failure.
 */
package com.example.animated.text.settings;

public interface ExportListener {
    void onError();

    void onExportFinished(String path, String extension, int quality);

    void onFileReady(String extension, int quality);

    void onProgress(int progress);
}
