/*
 * Stand-in for UCrop (not served): only the members the app calls. The crop request goes to
 * UCropActivity, which crops the centre of the picture to the asked aspect ratio with no UI.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "ucrop.extra.INPUT_URI";
    static final String EXTRA_OUTPUT_URI = "ucrop.extra.OUTPUT_URI";
    static final String EXTRA_ASPECT_RATIO_X = "ucrop.extra.ASPECT_RATIO_X";
    static final String EXTRA_ASPECT_RATIO_Y = "ucrop.extra.ASPECT_RATIO_Y";
    static final String EXTRA_ERROR = "ucrop.extra.ERROR";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    /**
     * A crop of the picture at source, written to destination.
     */
    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.optionBundle);
        return this;
    }

    /**
     * Starts the crop; the result comes back to the activity with REQUEST_CROP.
     */
    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(extras),
                REQUEST_CROP);
    }

    /**
     * The cropped picture's URI from a RESULT_OK result, or null.
     */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * The error from a RESULT_ERROR result, or null.
     */
    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /**
     * Looks of the crop screen. They travel with the request; the stand-in shows no screen, so
     * it does not use them.
     */
    public static class Options {
        final Bundle optionBundle = new Bundle();

        public void setHideBottomControls(boolean hide) {
            optionBundle.putBoolean("ucrop.option.HIDE_BOTTOM_CONTROLS", hide);
        }

        public void setStatusBarColor(int color) {
            optionBundle.putInt("ucrop.option.STATUS_BAR_COLOR", color);
        }

        public void setToolbarWidgetColor(int color) {
            optionBundle.putInt("ucrop.option.TOOLBAR_WIDGET_COLOR", color);
        }

        public void setToolbarColor(int color) {
            optionBundle.putInt("ucrop.option.TOOLBAR_COLOR", color);
        }
    }
}
