/*
 * Starts text exports through TextExportService and passes bus events for progress, completion and
 * failure to one weakly held ExportListener. The last finished gif and mp4 paths are cached, so a
 * repeated request returns the cached file at once until reset clears it. setListener must run
 * before any export or event, because the listener reference is read without a null check.
 */
package com.example.animated.text.settings;

import android.content.Context;

import com.example.animated.text.StoragePaths;
import com.example.animated.text.events.ExportError;
import com.example.animated.text.events.ExportProgress;
import com.example.animated.text.events.ExportResult;
import com.example.animated.text.services.TextExportService;
import com.meltatia.androidbridge.models.SXDirectorInput;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

public final class ExportManager {
    /**
     * Held weakly so that a closed screen can be collected, and each callback checks the referent
     * for null.
     */
    private WeakReference<ExportListener> listener;
    private String gifPath;
    private String mp4Path;
    private int quality;

    private void startExport(Context context, SXDirectorInput spec, String extension, String currentExportPath, int quality) {
        String path = StoragePaths.getExternalTextDir(context) + StoragePaths.getIntroTextName() + "." + extension;
        // For example, after a gif export has finished, gifPath is set, so the next exportGif
        // skips the service and reports the same path through exportFinished.
        if (currentExportPath == null) {
            this.quality = quality;
            TextExportService.startExport(context, spec, path, extension, quality);
            ExportListener listener = this.listener.get();
            if (listener != null) {
                listener.onFileReady(extension, quality);
                return;
            }
            return;
        }
        // This branch does not update this.quality, so the reported quality belongs to the last
        // started export. An mp4 asked for at 720, when an mp4 exported at 512 is cached, reports
        // 512.
        exportFinished(new ExportResult(currentExportPath, extension));
    }

    public final void clearListener() {
        this.listener.clear();
    }

    public final void exportGif(Context context, SXDirectorInput spec) {
        // GIF exports always use quality 512.
        startExport(context, spec, "gif", this.gifPath, 512);
    }

    public final void exportMp4(Context context, SXDirectorInput spec, int quality) {
        startExport(context, spec, "mp4", this.mp4Path, quality);
    }

    public final void setListener(ExportListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    public final void reset() {
        this.gifPath = null;
        this.mp4Path = null;
    }

    @Subscribe
    public final void exportError(ExportError error) {
        ExportListener listener = this.listener.get();
        if (listener != null) {
            listener.onError();
        }
    }

    @Subscribe
    public final void exportFinished(ExportResult result) {
        String path = result.path;
        String extension = result.extension;
        if (extension.equals("gif")) {
            this.gifPath = path;
        } else if (extension.equals("mp4")) {
            this.mp4Path = path;
        }
        int quality = this.quality;
        ExportListener listener = this.listener.get();
        if (listener != null) {
            listener.onExportFinished(path, extension, quality);
        }
    }

    @Subscribe
    public final void exportProgress(ExportProgress event) {
        int progress = event.percent;
        ExportListener listener = this.listener.get();
        if (listener != null) {
            listener.onProgress(progress);
        }
    }
}
