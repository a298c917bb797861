package com.example.animated.text;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The app's file and intent helpers.
 */
public final class AppUtils {

    /**
     * Makes the folder (and its parents) if missing and returns its path.
     */
    public static String makeDirs(String path) {
        File dir = new File(path);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * A unique name.
     */
    public static String uniqueName() {
        return UUID.randomUUID().toString();
    }

    /**
     * Copies a file; a failure is logged.
     */
    public static void copyFile(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e("AppUtils", "copy " + from + " to " + to + " failed", e);
        }
    }

    /**
     * Asks the media scanner to scan the file.
     */
    public static void scanFile(Context context, Uri uri) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * An intent that sends the file with the given MIME type.
     */
    public static Intent sendIntent(Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Starts a chooser that sends the file with the given MIME type.
     */
    public static void shareFile(Context context, Uri uri, String mimeType, String title) {
        context.startActivity(Intent.createChooser(sendIntent(uri, mimeType), title));
    }

    /**
     * Converts dp to pixels.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The screen height in pixels.
     */
    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
