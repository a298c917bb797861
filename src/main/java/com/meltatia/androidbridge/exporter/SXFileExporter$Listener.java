package com.meltatia.androidbridge.exporter;

/**
 * SXFileExporter events, posted to its handler's thread. progress is a percentage.
 */
public interface SXFileExporter$Listener {
    void error(String message);

    void finished(String path, String format, String preview);

    void progress(int progress);
}
