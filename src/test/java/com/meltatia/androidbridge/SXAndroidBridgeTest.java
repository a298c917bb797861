package com.meltatia.androidbridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class SXAndroidBridgeTest {
    @Test
    public void uninstallLibraryClearsDataAndPaths() throws Exception {
        // The application installed the data at start; .nomedia is the install's last file.
        File root = new File(SXAndroidBridge.LIB_ROOT_PATH);
        File cache = new File(SXAndroidBridge.LIB_CACHE_PATH);
        for (int i = 0; i < 500 && !new File(root, ".nomedia").exists(); i++) {
            Thread.sleep(10);
        }
        assertTrue(new File(SXAndroidBridge.LIB_DATA_INSTALL_PATH, "effects.txt").exists());
        assertTrue(new File(cache, "tasks").mkdirs());

        SXAndroidBridge.uninstallLibrary();
        for (int i = 0; i < 500 && SXAndroidBridge.LIB_ROOT_PATH != null; i++) {
            Thread.sleep(10);
        }

        assertNull(SXAndroidBridge.LIB_ROOT_PATH);
        assertNull(SXAndroidBridge.LIB_DATA_INSTALL_PATH);
        assertNull(SXAndroidBridge.LIB_CACHE_PATH);
        assertNull(SXAndroidBridge.BUNDLE_PATH);
        assertNull(SXAndroidBridge.PYTHON_PATH);
        assertNull(SXAndroidBridge.FONT_PATH);
        assertArrayEquals(new String[0], root.list());
        assertFalse(cache.exists());
        try {
            SXAndroidBridge.checkInitialization();
            fail("initialized after uninstall");
        } catch (RuntimeException expected) {
        }
    }
}
