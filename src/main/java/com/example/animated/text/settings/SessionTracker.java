package com.example.animated.text.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * The rating prompt. Counts launches and screens; once both reach their threshold, and unless the
 * user asked not to be asked again, a dialog offers to rate the app now, never, or later.
 */
public final class SessionTracker {
    private static final String PREFS = "session_tracker";
    private static final String KEY_LAUNCHES = "launch_count";
    private static final String KEY_SCREENS = "screen_count";
    private static final String KEY_DONT_SHOW = "dont_show_again";
    private static final int LAUNCHES_UNTIL_PROMPT = 3;
    private static final int SCREENS_UNTIL_PROMPT = 5;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Counts a launch.
     */
    public static void start(Context context) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putInt(KEY_LAUNCHES, prefs.getInt(KEY_LAUNCHES, 0) + 1).apply();
    }

    /**
     * Counts a screen and shows the prompt when it is due.
     */
    public static void trackScreen(Context context) {
        SharedPreferences prefs = prefs(context);
        int screens = prefs.getInt(KEY_SCREENS, 0) + 1;
        prefs.edit().putInt(KEY_SCREENS, screens).apply();
        if (!prefs.getBoolean(KEY_DONT_SHOW, false)
                && prefs.getInt(KEY_LAUNCHES, 0) >= LAUNCHES_UNTIL_PROMPT
                && screens >= SCREENS_UNTIL_PROMPT) {
            showRateDialog(context);
        }
    }

    private static void showRateDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate it", new RateClickListener(context))
                .setNegativeButton("No, thanks", new ConfirmClickListener(context))
                .setNeutralButton("Later", new CancelClickListener(context))
                .setOnCancelListener(new CancelDialogListener(context))
                .show();
    }

    /**
     * Opens the store page of the package.
     */
    static void openStorePage(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    /**
     * Stores whether the prompt must never show again.
     */
    static void setDontShowAgain(Context context, boolean dontShowAgain) {
        prefs(context).edit().putBoolean(KEY_DONT_SHOW, dontShowAgain).apply();
    }

    /**
     * Asks later: the counts start again.
     */
    static void remindLater(Context context) {
        prefs(context).edit()
                .putInt(KEY_LAUNCHES, 0)
                .putInt(KEY_SCREENS, 0)
                .apply();
    }
}
