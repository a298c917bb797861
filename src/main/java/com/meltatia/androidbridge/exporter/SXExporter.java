package com.meltatia.androidbridge.exporter;

/**
 * Subclasses start native work and then call loop, which blocks until onSuccess, onError or cancel
 * calls notify.
 */
public abstract class SXExporter {
    protected boolean cancelled;
    private boolean finished;
    protected String outputPath;
    protected SXExporter$Listener listener;

    public SXExporter(SXExporter$Listener listener) {
        this.listener = listener;
    }

    public synchronized void cancel() {
        this.cancelled = true;
        notify();
    }

    protected abstract void onCancel();

    protected synchronized void onError(String message) {
        this.finished = true;
        this.listener.onError(message);
        notify();
    }

    /**
     * Not synchronized and does not notify, so progress never wakes loop.
     */
    protected void onProgress(double progress) {
        this.listener.onProgress(progress);
    }

    protected synchronized void onSuccess(String output) {
        this.finished = true;
        this.listener.onSuccess(output, null);
        notify();
    }

    protected synchronized void onSuccess(String output, String preview) {
        this.finished = true;
        this.listener.onSuccess(output, preview);
        notify();
    }

    // Blocks until the export finishes or is cancelled.
    protected synchronized void loop() {
        // Handles a cancel that arrived before loop was entered; without this check, wait would
        // block.
        if (this.cancelled) {
            onCancel();
            return;
        }

        try {
            // wait releases the monitor, so cancel, onError and onSuccess can enter and wake this
            // thread. The flags, not the wake-up, tell that it is over: an end reported before
            // this point skips the wait, and a spurious wake-up waits again.
            while (!this.finished && !this.cancelled) {
                wait();
            }
            if (this.cancelled) {
                onCancel();
            }
        } catch (Throwable t) {
            new RuntimeException(t);
        }
    }

    public abstract void release();
    public abstract void start(String inputJson, String outputPath);
}
