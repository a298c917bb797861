/*
 * An event that carries a finished export's file path and its extension, such as gif or mp4.
 */
package com.example.animated.text.events;

public final class ExportResult {
    public final String extension;
    public final String path;

    public ExportResult(String path, String extension) {
        this.path = path;
        this.extension = extension;
    }
}
