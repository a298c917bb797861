/*
 * Installs the bundled library data from an APK asset zip onto the device and removes it again.
 * importLibraryDataOnDevice decides whether to install, wipes old data via deleteLibraryData,
 * unzips with unzipDataToDevice, then writes a .nomedia marker. The existence of the install
 * directory serves as the "already installed" flag, and a failed copy deletes that directory so
 * the check triggers again on the next call.
 */
package com.meltatia.androidbridge.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;

import com.meltatia.androidbridge.SXAndroidBridge;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LibDataUtils {
    public static int getAppVersionCode(Context context) {
        try {
            // Any lookup failure is swallowed and reported as 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }catch(Throwable e) {

        }

        return 0;
    }

    public static boolean isStorageLow(Context context) {
        IntentFilter lowfilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
        // With a null receiver this only reads the sticky storage-low broadcast; a non-null result
        // means the device is still in the low state.
        Intent intent = context.registerReceiver(null, lowfilter);
        return (intent != null);
    }

    public static void deleteLibraryData() {
        long time = System.currentTimeMillis();
        // The root folder is emptied but kept, while the cache folder is removed together with its
        // contents.
        FileUtils.deleteRecursive(new File(SXAndroidBridge.LIB_ROOT_PATH), false);
        FileUtils.deleteRecursive(new File(SXAndroidBridge.LIB_CACHE_PATH), true);
        time = System.currentTimeMillis() - time;
    }

    public static void importLibraryDataOnDevice(final Context context,
                                                 boolean overwriteIfAlreadyPresent) {
        File dataDir = new File(SXAndroidBridge.LIB_DATA_INSTALL_PATH);
        // A missing install directory means nothing has been unpacked yet, or a previous copy
        // failed and removed it.
        final boolean calledFirstTime = !dataDir.exists();
        if (overwriteIfAlreadyPresent || calledFirstTime) {
            deleteLibraryData();

            unzipDataToDevice(SXAndroidBridge.DATA_ZIP_NAME,
                    SXAndroidBridge.LIB_DATA_INSTALL_PATH, context.getAssets());

            FileUtils.createNoMediaFile(SXAndroidBridge.LIB_ROOT_PATH);
        }
    }

    /**
     * Walks the zip entry by entry, creating directories and streaming files through a 1 KB
     * buffer. Target paths are built by plain concatenation, so installPath must end with a path
     * separator.
     */
    private static void unzipDataToDevice(String pathToLibSXDataFile, String installPath,
                                          AssetManager assetManager) {
        ZipInputStream zipDataStream = null;
        try {
            zipDataStream = new ZipInputStream(assetManager.open(pathToLibSXDataFile));
        } catch (IOException e) {
            e.printStackTrace();
        }

        long time = System.currentTimeMillis();

        int BUFFER = 1024;
        byte data[] = new byte[BUFFER];
        ZipEntry zipFileEntry = null;
        do {
            try {
                // A read error ends the walk, since a null entry stops the loop.
                zipFileEntry = zipDataStream.getNextEntry();
            } catch (IOException e) {
                e.printStackTrace();
                zipFileEntry = null;
            }
            if (zipFileEntry != null) {
                if (zipFileEntry.isDirectory()) {//Folder
                    File folderToCreate = new File(installPath + zipFileEntry.getName());
                    if (!folderToCreate.isDirectory()) {
                        folderToCreate.mkdirs();
                    }
                } else {//File
                    OutputStream streamOutput = null;
                    BufferedOutputStream destination = null;
                    try {
                        try {
                            streamOutput = new FileOutputStream(installPath +
                                    zipFileEntry.getName());
                        } catch (Throwable e) {
                            // Entry can't be written; skip it.
                            continue;
                        }

                        try {
                            destination =
                                    new BufferedOutputStream(streamOutput);
                            int bytesRead;
                            // read() returns -1 at the end of the current entry, not the whole
                            // archive, so each file receives only its own bytes.
                            while ((bytesRead = zipDataStream.read(data)) != -1) {
                                destination.write(data, 0, bytesRead);
                            }
                            zipDataStream.closeEntry();
                            destination.close();

                            streamOutput.close();
                        } catch (Throwable e) {
                            // A failed copy (a full disk, say) removes the whole install, so the
                            // import fails and the next start unpacks again.
                            FileUtils.deleteRecursive(new File(installPath), true);
                            throw new RuntimeException("Library data copy failed", e);
                        }
                    } finally {

                        try {
                            zipDataStream.closeEntry();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {
                            if (destination != null) {
                                destination.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {
                            if (streamOutput != null) {
                                streamOutput.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        while (zipFileEntry != null);

        try {
            zipDataStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        time = System.currentTimeMillis() - time;
    }
}
