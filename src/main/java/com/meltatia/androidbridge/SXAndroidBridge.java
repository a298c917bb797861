/*
 * Loads the native libraries once per process, derives the install, cache, Python and bundle paths
 * from a Context, and installs the library data on a background thread. initLibrary must run
 * before anything that calls checkInitialization, because it is what fills LIB_ROOT_PATH. It sets
 * the native context and Python path synchronously, then manageLibraryData imports the data, sets
 * the task cache path and preloads Python off the calling thread. Completion is posted to the
 * Handler, which runs the queued callbacks and then sets isInstalled. uninstallLibrary reverses
 * this by deleting the data and nulling the paths on another thread.
 */
package com.meltatia.androidbridge;

import android.content.Context;
import android.os.Handler;

import com.meltatia.androidbridge.python.SXPythonInterpreter;
import com.meltatia.androidbridge.utils.LibDataUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SXAndroidBridge {
    public static String BUNDLE_PATH;
    public static final String CACHE_DIR_NAME = "libsx_cache";
    public static final String DATA_ZIP_NAME = "libsx_data.zip";
    public static String FONT_PATH;
    public static final int INSTALL_EXTERNAL = 1;
    public static final int INSTALL_INTERNAL = 0;
    public static String LIB_CACHE_PATH;
    public static String LIB_DATA_INSTALL_PATH;
    public static final String LIB_DIR_NAME = "libsx_data";
    public static String LIB_ROOT_PATH;
    public static String PYTHON_PATH;
    public static final String SHARED_LIBRARY_NAME = "sx-jni";
    public static boolean isInstalled;
    /**
     * Created in the static initializer, so it is bound to the Looper of the thread that first
     * loads this class; install callbacks run on that thread.
     */
    static final Handler handler;
    /**
     * Holds weak references, so a callback that is collected before install is skipped rather than
     * kept alive by this list.
     */
    private static List<WeakReference<SXAndroidBridge$InstallationCallback>> installCallbacks;

    static {
        isInstalled = false;
        handler = new Handler();
        installCallbacks = new ArrayList<>();
        // The media and text libraries load before sx-jni, so the libraries it links against are
        // already in the process when it loads.
        System.loadLibrary("fribidi");
        System.loadLibrary("avutil");
        System.loadLibrary("avcodec");
        System.loadLibrary("avformat");
        System.loadLibrary("avdevice");
        System.loadLibrary("swresample");
        System.loadLibrary("swscale");
        System.loadLibrary("avfilter");
        System.loadLibrary(SHARED_LIBRARY_NAME);
    }

    /**
     * LIB_ROOT_PATH is non-null only from initLibPathsFromContext until uninstallLibrary's thread
     * clears it; SXFileExporter calls this before doing any work.
     */
    public static void checkInitialization() {
        if (LIB_ROOT_PATH == null) {
            throw new RuntimeException("SXAndroidBridge install path is null (Did you call initLibrary(...) ?)");
        }
    }

    private static void initLibPathsFromContext(Context context, int installationType) {
        String prefixPath;
        String cachePath;
        // Any value other than INSTALL_INTERNAL selects app-specific external storage, with the
        // package name appended below the external files directory.
        if(installationType != INSTALL_INTERNAL) {
            prefixPath = context.getExternalFilesDir(null) + File.separator + context.getPackageName();
            cachePath = context.getExternalCacheDir().getAbsolutePath();
        }
        else {
            prefixPath = context.getFilesDir().getAbsolutePath();
            cachePath = context.getCacheDir().getAbsolutePath();
        }

        LIB_ROOT_PATH = prefixPath + File.separator + LIB_DIR_NAME + File.separator;
        // With internal storage and version code 12, the data path is <files>/libsx_data/data_12/,
        // so each app version installs into its own folder.
        LIB_DATA_INSTALL_PATH = LIB_ROOT_PATH + "data_" + LibDataUtils.getAppVersionCode(context) + File.separator;
        LIB_CACHE_PATH = cachePath + File.separator + CACHE_DIR_NAME + File.separator;

        PYTHON_PATH = LIB_DATA_INSTALL_PATH;
        // The font path is the system font directory whatever the install type.
        FONT_PATH = File.separator + "system" + File.separator + "fonts";
        BUNDLE_PATH = LIB_DATA_INSTALL_PATH;
    }

    /**
     * getApplicationContext gives a context that lives as long as the process, and that is what
     * native code and the data thread receive. The paths must be set before
     * nativeSetPythonSharedPath reads PYTHON_PATH and before the data thread reads LIB_CACHE_PATH.
     * This returns before the data is installed, so use notifyWhenInstalled to wait.
     */
    public static void initLibrary(Context context, final int installationType, final boolean forceDataInstall) {
        context = context.getApplicationContext();

        nativeSetApplicationContext(context);
        nativeSetLogLevel(2);

        initLibPathsFromContext(context, installationType);
        nativeSetPythonSharedPath(PYTHON_PATH);

        manageLibraryData(context, forceDataInstall);
    }

    /**
     * The steps run in order on a new thread: data import, the task cache path (LIB_CACHE_PATH
     * plus "tasks"), then the Python preload. A Throwable at any step ends the chain, so callbacks
     * never run and isInstalled stays false.
     */
    private static void manageLibraryData(final Context context, final boolean forceDataInstall) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    LibDataUtils.importLibraryDataOnDevice(context, forceDataInstall);
                    SXAndroidBridge.nativeSetTaskManagerCachePath(LIB_CACHE_PATH + "tasks");
                    pythonPrefetch();
                    SXAndroidBridge.handler.post(new Runnable() {
                        public void run() {
                            notifyInstallation();
                            // Set after notifyInstallation, so a callback that registers another
                            // callback from inside onSXDataInstalled still sees false and gets
                            // queued.
                            SXAndroidBridge.isInstalled = true;
                        }
                    });
                } catch (Throwable th) {
                    // Installation failures are silently ignored.
                }
            }
        }).start();
    }

    native static void nativePipeSTDErrToLogcat();
    native static void nativePipeSTDOutToLogcat();
    private native static void nativeSetApplicationContext(Context context);
    private native static void nativeSetLogLevel(int logLevel);
    private native static void nativeSetPythonSharedPath(String path);
    static native void nativeSetTaskManagerCachePath(String cachePath);

    /**
     * The loop reads size on every pass, so callbacks appended during a notification are called in
     * the same pass, before the clear.
     */
    static void notifyInstallation() {
        for (int i = 0; i < installCallbacks.size(); i++) {
            SXAndroidBridge$InstallationCallback callback = installCallbacks.get(i).get();
            if (callback != null) {
                callback.onSXDataInstalled();
            }
        }
        // The list is emptied, not dropped, so a later install (after an uninstall or a forced
        // reinstall) can notify its own callbacks.
        installCallbacks.clear();
    }

    /**
     * When already installed, the callback runs at once on the caller's thread. Otherwise only a
     * weak reference is stored, so the caller must keep a strong reference until the callback
     * fires, or it may never be called.
     */
    public static void notifyWhenInstalled(SXAndroidBridge$InstallationCallback callback) {
        if (isInstalled) {
            callback.onSXDataInstalled();
        } else {
            installCallbacks.add(new WeakReference<>(callback));
        }
    }

    /**
     * manageLibraryData calls this after the data import, so the module's files are already under
     * PYTHON_PATH; the result is discarded.
     */
    public static void pythonPrefetch() {
        SXPythonInterpreter.executeFunction("dummy_preload", "director.api.mobile", null, null);
    }

    /**
     * Each pipe starts on its own thread, so the caller waits on neither.
     */
    private static void redirectStdoutToLogcat() {
        new Thread() {
            public final void run() {
                SXAndroidBridge.nativePipeSTDOutToLogcat();
            }
        }.start();
        new Thread() {
            public final void run() {
                SXAndroidBridge.nativePipeSTDErrToLogcat();
            }
        }.start();
    }

    public static void uninstallLibrary() {
        // Runs asynchronously. Once the paths are nulled, checkInitialization throws again; from
        // now on notifyWhenInstalled waits for the next install.
        isInstalled = false;
        new Thread(new Runnable() {
            public final void run() {
                LibDataUtils.deleteLibraryData();
                BUNDLE_PATH = null;
                FONT_PATH = null;
                LIB_CACHE_PATH = null;
                PYTHON_PATH = null;
                LIB_DATA_INSTALL_PATH = null;
                LIB_ROOT_PATH = null;
            }
        }).start();
    }
}
