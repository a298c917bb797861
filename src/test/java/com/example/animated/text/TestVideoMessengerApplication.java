package com.example.animated.text;

import com.example.animated.text.settings.ExportPrefs;
import com.example.animated.text.ui.notifications.NotificationHelper;
import com.meltatia.androidbridge.SXAndroidBridge;
import com.meltatia.androidbridge.utils.FileUtils;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Robolectric creates the application anew for every test but keeps the classes, and with them the state a real
 * process starts with once: this gives each test that fresh process state and an empty external storage (at one
 * path, which StoragePaths reads once), then starts the real application.
 */
public class TestVideoMessengerApplication extends VideoMessengerApplication {
    private static final File EXTERNAL = new File(System.getProperty("java.io.tmpdir"),
            "animated-text-storage-" + ProcessHandle.current().pid());

    public TestVideoMessengerApplication() {
        FileUtils.deleteRecursive(EXTERNAL, true);
        EXTERNAL.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(EXTERNAL.toPath());
    }

    /** The threads the last application started: its install may still post to the main looper. */
    private static Set<Thread> started = new HashSet<>();

    @Override
    public void onCreate() {
        for (Thread thread : started) {
            try {
                thread.join(10000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
        SXAndroidBridge.isInstalled = false;
        ReflectionHelpers.setStaticField(SXAndroidBridge.class, "installCallbacks", new ArrayList<>());
        ReflectionHelpers.setStaticField(StoragePaths.class, "cachedDir", null);
        ReflectionHelpers.setStaticField(ExportPrefs.class, "quality", 0);
        ReflectionHelpers.setStaticField(ExportPrefs.class, "aspectRatio", null);
        ReflectionHelpers.setStaticField(NotificationHelper.class, "notificationBuilder", null);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        super.onCreate();
        started = new HashSet<>(Thread.getAllStackTraces().keySet());
        started.removeAll(before);
    }
}
