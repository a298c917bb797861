/*
 * Reads and writes the export quality and aspect ratio in the "export_pref" preferences, caching
 * both in static fields that every instance shares after the first read.
 */
package com.example.animated.text.settings;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint({"NewApi"})
public final class ExportPrefs {
    private static String aspectRatio;
    private static int quality;
    private SharedPreferences prefs;

    public ExportPrefs(Context context) {
        this.prefs = context.getSharedPreferences("export_pref", Context.MODE_PRIVATE);
    }

    public final int getQuality() {
        // A value of 0 means not yet loaded. With nothing saved, the default is 512, and a saved 0
        // is read again on every call.
        if (quality == 0) {
            quality = this.prefs.getInt("export_quality", 512);
        }
        return quality;
    }

    public final void setQuality(int quality) {
        this.quality = quality;
        this.prefs.edit().putInt("export_quality", quality).apply();
    }

    @TargetApi(9)
    public final void setAspectRatio(String ratio) {
        this.aspectRatio = ratio;
        this.prefs.edit().putString("export_aspect_ratio", ratio).apply();
    }

    public final String getAspectRatio() {
        // With nothing saved, the first call returns "square" and caches it.
        if (aspectRatio == null) {
            aspectRatio = this.prefs.getString("export_aspect_ratio", "square");
        }
        return aspectRatio;
    }
}
