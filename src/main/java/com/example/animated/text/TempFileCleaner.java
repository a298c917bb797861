/*
 * Runnable that deletes the temp folder under the external Animated Text directory when run.
 */
package com.example.animated.text;

import com.meltatia.androidbridge.utils.FileUtils;

import java.io.File;

final class TempFileCleaner implements Runnable {
  /**
   * The application argument is ignored.
   */
  TempFileCleaner(VideoMessengerApplication app) {
  }

  @Override public final void run() {
    FileUtils.deleteRecursive(new File(StoragePaths.animatedTextDir + File.separator + "temp"), true);
  }
}
