/*
 * When the process starts, it runs TempFileCleaner on a new thread and, without waiting for it,
 * calls SXAndroidBridge.initLibrary with the application context.
 */
package com.example.animated.text;

import android.app.Application;

import com.meltatia.androidbridge.SXAndroidBridge;

public class VideoMessengerApplication
  extends Application
{
  @Override
  public void onCreate()
  {
    super.onCreate();
    new Thread(new TempFileCleaner(this)).start();
    SXAndroidBridge.initLibrary(getApplicationContext(), 0, false);
  }
}
