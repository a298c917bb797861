/*
 * Wraps a native MP4 encoder held as nativePtr and mirrors the GIF exporter. start checks the .mp4
 * suffix, creates the encoder with size, frame rate, bitrate and audio flag for the output's
 * directory and base name, starts it with the JSON, then blocks in loop until it finishes or is
 * cancelled. A zero pointer means no encoder exists, so onCancel and release do nothing then.
 * release zeroes the pointer, so a repeated call has no effect.
 */
package com.meltatia.androidbridge.exporter;

import com.meltatia.androidbridge.utils.FileUtils;

import java.io.File;

public class SXMP4Exporter extends SXExporter {
    private int bitrate;
    private boolean enableAudio;
    private int framerate;
    private int height;
    private long nativePtr;
    private int width;

    private native void nativeCancel(long ptr);

    private native long nativeCreate(String outputDir, String fileName, int width, int height, int framerate, int bitrate, boolean enableAudio);

    private native void nativeRelease(long ptr);

    private native void nativeStart(long ptr, String inputJson);

    public SXMP4Exporter(SXExporter$Listener listener, int width, int height, int framerate, int bitrate, boolean enableAudio) {
        super(listener);
        this.nativePtr = 0;
        this.width = width;
        this.height = height;
        this.framerate = framerate;
        this.bitrate = bitrate;
        this.enableAudio = enableAudio;
    }

    /**
     * loop calls this while start still holds the monitor, so the pointer checked here is the one
     * start created.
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
     * Only the suffix of the path is checked. Frame rate, bitrate and the audio flag go to native
     * code once, at creation, so changing them needs a new exporter.
     */
    public synchronized void start(String inputJson, String outputPath) {
        if (outputPath.endsWith(".mp4")) {
            this.outputPath = outputPath;
            File dst_path = new File(outputPath);
            this.nativePtr = nativeCreate(dst_path.getParent(), FileUtils.filenameWithoutExtension(dst_path.getName(), ".mp4"), this.width, this.height, this.framerate, this.bitrate, this.enableAudio);
            if (this.nativePtr == 0) {
                throw new RuntimeException("Failed to allocate renderer");
            }
            nativeStart(this.nativePtr, inputJson);
            loop();
        } else {
            throw new RuntimeException("Output path must ends with .mp4");
        }
    }
}
