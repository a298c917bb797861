/*
 * Implements error, finished and progress as no-ops, for use where a non-null listener is
 * required.
 */
package com.meltatia.androidbridge.exporter;

public class SXFileExporter$Listener$EmptyListener implements SXFileExporter$Listener {
    public void error(String message) {
    }

    public void finished(String path, String format, String preview) {
    }

    public void progress(int progress) {
    }
}
