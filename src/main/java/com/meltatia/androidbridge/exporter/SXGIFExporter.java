/*
 * Wraps a native GIF renderer held as nativePtr. start checks the .gif suffix, creates the
 * renderer for the output's parent directory and its name without extension, starts it with the
 * JSON and media type, then blocks in loop until the export finishes or is cancelled. A zero
 * pointer means no renderer exists, so onCancel and release do nothing then. release zeroes the
 * pointer, so a second call has no effect.
 */
package com.meltatia.androidbridge.exporter;

import com.meltatia.androidbridge.utils.FileUtils;

import java.io.File;

public class SXGIFExporter extends SXExporter {
    public static final int MEDIA_TYPE_FLAT = 0;
    public static final int MEDIA_TYPE_MOVIE = 2;
    public static final int MEDIA_TYPE_STATIC = 1;
    private int mediaType;
    private long nativePtr;
    private int height;
    private int width;

    private native void nativeCancel(long ptr);

    private native long nativeCreate(String outputDir, String fileName, int width, int height);

    private native void nativeRelease(long ptr);

    private native void nativeStart(long ptr, String inputJson, int mediaType);

    public SXGIFExporter(SXExporter$Listener listener, int width, int height, int mediaType) {
        super(listener);
        this.nativePtr = 0;
        this.width = width;
        this.height = height;
        this.mediaType = mediaType;
    }

    /**
     * loop calls this while start still holds the monitor, so it reads the pointer that start
     * created.
     */
    protected synchronized void onCancel() {
        if (this.nativePtr != 0) {
            nativeCancel(this.nativePtr);
        }
    }

    public synchronized void release() {
        if (this.nativePtr != 0) {
            nativeRelease(this.nativePtr);
            this.nativePtr = 0;
        }
    }

    /**
     * Synchronized on the same monitor that loop waits on; wait releases it, so cancel and the end
     * callbacks can enter while start is blocked.
     */
    public synchronized void start(String inputJson, String outputPath) {
        if (outputPath.endsWith(".gif")) {
            this.outputPath = outputPath;
            File dst_path = new File(outputPath);
            this.nativePtr = nativeCreate(dst_path.getParent(), FileUtils.filenameWithoutExtension(dst_path.getName(), ".gif"), this.width, this.height);
            if (this.nativePtr == 0) {
                throw new RuntimeException("Failed to allocate renderer");
            }
            nativeStart(this.nativePtr, inputJson, this.mediaType);
            loop();
        } else {
            throw new RuntimeException("Output path must ends with .gif");
        }
    }
}
