package com.example.animated.text;

import android.util.Log;

/**
 * Logs errors the screens catch.
 */
public final class ErrorLogger {

    public static void log(String message) {
        Log.e("ErrorLogger", String.valueOf(message));
    }
}
