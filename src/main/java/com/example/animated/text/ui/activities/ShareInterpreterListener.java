/*
 * Receives callbacks from the Python interpreter bridge. A success result is posted to the UI
 * thread and handed to the activity as effect names; errors are dropped.
 */
package com.example.animated.text.ui.activities;

import com.meltatia.androidbridge.python.SXPythonInterpreter$Listener;

/**
 * Listen to python-related events.
 */
final class ShareInterpreterListener implements SXPythonInterpreter$Listener {

    /**
     * Package-private so that ShareResultRunnable can reach the activity from the UI thread.
     */
    final TextVideoMessengerShareActivity activity;

    ShareInterpreterListener(TextVideoMessengerShareActivity activity) {
	this.activity = activity;
    }

    public final void onSuccess(String identifier, String result) {
	this.activity.runOnUiThread(new ShareResultRunnable(this, result));
    }

    public final void onError(String identifier, String message) {
	// nothing to do here
    }
}
