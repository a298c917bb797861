/*
 * Runs the application's onCreate a second time and checks that it deletes the temp folder under
 * StoragePaths.animatedTextDir, installs the bridge data under the files dir and fires an install
 * callback registered afterwards. Waiting is done by polling while idling the main looper, so that
 * results the install thread posts there are delivered.
 */
package com.example.animated.text;

import com.meltatia.androidbridge.SXAndroidBridge;
import com.meltatia.androidbridge.SXAndroidBridge$InstallationCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoMessengerApplicationTest {
    @Test
    public void startCleansTempAndInstallsTheBridgeData() throws Exception {
        // Lets the install from Robolectric's own start of the application finish first, so it
        // does not overlap the run under test.
        waitFor(() -> SXAndroidBridge.isInstalled);
        File temp = new File(StoragePaths.animatedTextDir, "temp");
        assertTrue(new File(temp, "old").mkdirs());
        AtomicBoolean called = new AtomicBoolean();
        SXAndroidBridge$InstallationCallback callback = () -> called.set(true);

        RuntimeEnvironment.getApplication().onCreate();
        SXAndroidBridge.notifyWhenInstalled(callback);
        // Both conditions must hold; after 250 rounds of 20 ms, about five seconds, the wait ends
        // and the asserts below report what failed.
        waitFor(() -> called.get() && !temp.exists());

        assertFalse(temp.exists());
        assertTrue(called.get());
        assertTrue(SXAndroidBridge.isInstalled);
        String files = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        assertTrue(SXAndroidBridge.LIB_DATA_INSTALL_PATH.startsWith(files + "/libsx_data/data_"));
        assertEquals(SXAndroidBridge.LIB_DATA_INSTALL_PATH, SXAndroidBridge.BUNDLE_PATH);
        assertTrue(Files.readAllLines(new File(SXAndroidBridge.BUNDLE_PATH, "effects.txt").toPath()).contains("whoosh"));
    }

    /**
     * Returns quietly on timeout and leaves the failure to the caller's asserts.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
