/*
 * Builds storage paths: a fixed folder under external storage, a per-app cache folder created on
 * first use and memoized, and unique intro text names.
 */
package com.example.animated.text;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class StoragePaths {
  /**
   * Computed once, when the class loads.
   */
  public static final String animatedTextDir =
      Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Animated Text";

  public static String getIntroTextName() {
    return "IntroText_" + AppUtils.uniqueName();
  }

  public static String getExternalTextDir(Context context) {
    return AppUtils.makeDirs(getAppCacheDir(context) + File.separator + "Animated Text")
        + File.separator;
  }

  public static String getCacheDir(Context context) {
    return getAppCacheDir(context);
  }

  private static String cachedDir;
  /**
   * The first caller's application context fixes the path; later calls reuse cachedDir and ignore
   * their argument.
   */
  private static String getAppCacheDir(Context context) {
    Context appContext = context.getApplicationContext();
    if (cachedDir == null) {
      File dir = new File(appContext.getCacheDir().getAbsolutePath(), "appcache");
      if (!dir.exists()) {
        dir.mkdirs();
      }
      cachedDir = dir.getAbsolutePath();
    }
    return cachedDir;
  }
}
