/*
 * An event that carries export progress as a percent, which ExportManager.exportProgress reads.
 */
package com.example.animated.text.events;

public final class ExportProgress {
    public final int percent;

    public ExportProgress(int percent) {
        this.percent = percent;
    }
}
