package com.example.animated.text.ui.activities;

/**
 * Runnable that hands the interpreter result to the activity on the UI thread.
 */
final class ShareResultRunnable implements Runnable {
    private ShareInterpreterListener listener;
    private String text;

    ShareResultRunnable(ShareInterpreterListener listener, String text) {
        this.listener = listener;
        this.text = text;
    }

    /**
     * This runs on the UI thread and passes the interpreter result unchanged to the activity.
     */
    public final void run() {
        this.listener.activity.onEffectNamesLoaded(this.text);
    }
}
