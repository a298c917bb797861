package com.example.animated.text;

import com.meltatia.androidbridge.SXAndroidBridge;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * Robolectric creates the application anew for every test but keeps the classes, and with them the state a real
 * process starts with once: this gives each test that fresh process state, then starts the real application.
 */
public class TestVideoMessengerApplication extends VideoMessengerApplication {
    @Override
    public void onCreate() {
        SXAndroidBridge.isInstalled = false;
        ReflectionHelpers.setStaticField(SXAndroidBridge.class, "installCallbacks", new ArrayList<>());
        ReflectionHelpers.setStaticField(StoragePaths.class, "cachedDir", null);
        super.onCreate();
    }
}
