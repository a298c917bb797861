/*
 * Checks the engine library's install lifecycle on the host. The application installs the library
 * data at start, so each test first waits for it. One test uninstalls and reinstalls, checking
 * that the paths are cleared and that a caller waiting beforehand is told of the new install; the
 * other points the install path at a folder whose data file cannot be written, to check that a
 * failed import removes that folder.
 */
package com.meltatia.androidbridge;

import com.meltatia.androidbridge.utils.LibDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class SXAndroidBridgeTest {
    /** The application installed the data at start; .nomedia is the install's last file. */
    private static void waitForInstall() throws InterruptedException {
        // Polls every 10 ms for at most 500 rounds, about 5 seconds; a timeout does not fail, so
        // the asserts that follow do.
        for (int i = 0; i < 500 && !new File(SXAndroidBridge.LIB_ROOT_PATH, ".nomedia").exists(); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void uninstallClearsDataAndPathsUntilTheNextInstall() throws Exception {
        waitForInstall();
        File root = new File(SXAndroidBridge.LIB_ROOT_PATH);
        File cache = new File(SXAndroidBridge.LIB_CACHE_PATH);
        assertTrue(new File(SXAndroidBridge.LIB_DATA_INSTALL_PATH, "effects.txt").exists());
        // A cache folder is made by hand so the test can see uninstall remove it.
        assertTrue(new File(cache, "tasks").mkdirs());

        SXAndroidBridge.uninstallLibrary();
        // Uninstall finishes in the background, so the test polls until the root path has been
        // cleared.
        for (int i = 0; i < 500 && SXAndroidBridge.LIB_ROOT_PATH != null; i++) {
            Thread.sleep(10);
        }

        assertNull(SXAndroidBridge.LIB_ROOT_PATH);
        assertNull(SXAndroidBridge.LIB_DATA_INSTALL_PATH);
        assertNull(SXAndroidBridge.LIB_CACHE_PATH);
        assertNull(SXAndroidBridge.BUNDLE_PATH);
        assertNull(SXAndroidBridge.PYTHON_PATH);
        assertNull(SXAndroidBridge.FONT_PATH);
        // The root folder is kept but emptied, while the cache folder goes entirely.
        assertArrayEquals(new String[0], root.list());
        assertFalse(cache.exists());
        try {
            // checkInitialization must throw once the paths are gone.
            SXAndroidBridge.checkInitialization();
            fail("initialized after uninstall");
        } catch (RuntimeException expected) {
        }

        // A caller that asks now hears of the next install.
        AtomicBoolean installed = new AtomicBoolean();
        SXAndroidBridge$InstallationCallback callback = () -> installed.set(true);
        SXAndroidBridge.notifyWhenInstalled(callback);
        // Nothing is installed yet, so the callback must not run when it is registered.
        assertFalse(installed.get());
        SXAndroidBridge.initLibrary(RuntimeEnvironment.getApplication(), SXAndroidBridge.INSTALL_INTERNAL, true);
        for (int i = 0; i < 500 && !installed.get(); i++) {
            Thread.sleep(10);
            // The main looper is idled each round, since the callback may be posted there.
            ShadowLooper.idleMainLooper();
        }
        assertTrue(installed.get());
        assertTrue(new File(SXAndroidBridge.LIB_DATA_INSTALL_PATH, "effects.txt").exists());
    }

    /** A full disk: the data file is written to /dev/full, which takes no byte. */
    @Test
    public void aFailedCopyFailsTheImportAndLeavesNoInstall() throws Exception {
        waitForInstall();
        File install = Files.createTempDirectory("libsx").toFile();
        // A symlink named after the data file sends every write to /dev/full, which needs a Linux
        // host.
        Files.createSymbolicLink(new File(install, "effects.txt").toPath(), new File("/dev/full").toPath());
        String installed = SXAndroidBridge.LIB_DATA_INSTALL_PATH;
        // The install path is swapped for the temp folder and put back in finally, so later tests
        // see the real install.
        SXAndroidBridge.LIB_DATA_INSTALL_PATH = install.getPath() + File.separator;
        try {
            LibDataUtils.importLibraryDataOnDevice(RuntimeEnvironment.getApplication(), true);
            fail("import succeeded");
        } catch (RuntimeException expected) {
            assertEquals("Library data copy failed", expected.getMessage());
        } finally {
            SXAndroidBridge.LIB_DATA_INSTALL_PATH = installed;
        }
        // The failed import must delete the whole install folder it was given.
        assertFalse(install.exists());
    }
}
