/*
 * Runs one GIF or MP4 export on its own thread. The constructor validates the format and quality
 * and sizes the frame from the model's aspect ratio. run picks SXGIFExporter or SXMP4Exporter,
 * serialises the model to JSON and blocks in the exporter's start until the export ends. As the
 * SXExporter$Listener, this class receives the exporter's callbacks and reposts each one to a
 * Handler, which drops it once cancelled is set. cancel may arrive from another thread before or
 * after the exporter exists, and the exporter is released after start returns.
 */
package com.meltatia.androidbridge.exporter;

import android.os.Build;
import android.os.Handler;

import com.meltatia.androidbridge.SXAndroidBridge;
import com.meltatia.androidbridge.models.SXDirectorInput;
import com.meltatia.androidbridge.python.SXPythonException;

import java.util.Arrays;

public class SXFileExporter extends Thread implements SXExporter$Listener {
    public static final String FORMAT_GIF = "gif";
    public static final String FORMAT_MP4 = "mp4";
    public static final int QUALITY_1080P = 1080;
    public static final int QUALITY_360P = 360;
    public static final int QUALITY_512P = 512;
    public static final int QUALITY_720P = 720;
    /**
     * Static, so it is bound to the Looper of the thread that first initialises this class;
     * listener methods run there, not on the export thread.
     */
    private static final Handler handler = new Handler();
    private volatile SXExporter exporter;
    private String inputJson;
    private final int MP4_BITRATE = 2000000;
    private final int MP4_FRAMERATE = 30;
    private String outputPath;
    String format;
    private int height;
    private int width;
    private int bitrate;
    private SXDirectorInput model;
    SXFileExporter$Listener listener;
    volatile boolean cancelled;

    public SXFileExporter(SXDirectorInput model, String format, int quality, String outputPath, SXFileExporter$Listener listener) {
        SXAndroidBridge.checkInitialization();
        if (listener == null) {
            throw new IllegalArgumentException("Listener could not be null");
        } else if (format.equals(FORMAT_GIF) || format.equals(FORMAT_MP4)) {
            // The quality value is used directly as the output height.
            if (quality <= 0) {
                throw new RuntimeException("No export quality found in model");
            }
            this.outputPath = outputPath;
            this.format = format;
            double[] ratio = model.parameters.getRatio();
            this.height = quality;
            // The width follows the ratio and is forced even by halving, rounding and shifting.
            // For example, height 720 at ratio 16:9 gives 720*16/9/2 = 640, shifted to 1280;
            // height 360 at 4:3 gives 240, shifted to 480.
            this.width = ((int) Math.round((((double) this.height) * ratio[0]) / ratio[1] / 2.0)) << 1;
            if (format.equals(FORMAT_MP4) && Build.VERSION.SDK_INT < 18) {
                // The outcome of this resolution check is not used.
                int[] output_size = new int[]{this.width, this.height};
                for (int[] resolution : new int[][]{new int[]{QUALITY_512P, QUALITY_512P}, new int[]{1280, QUALITY_720P}, new int[]{1920, QUALITY_1080P}}) {
                    if (Arrays.equals(resolution, output_size)) {
                        break;
                    }
                }
            }
            // Writes the computed size back into the caller's model, so the JSON built in run
            // carries the same dimensions as the exporter.
            model.parameters.width = this.width;
            model.parameters.height = this.height;
            // The bitrate scales linearly from 4,000,000 at 512: quality 720 gives 5,625,000 and
            // quality 1080 gives 8,437,500.
            this.bitrate = (int) Math.round(4000000.0d * (((double) quality) / 512.0d));
            this.model = model;
            this.listener = listener;
            this.cancelled = false;
        } else {
            throw new RuntimeException("Unsupported export format " + format);
        }
    }

    /**
     * The flag is set before exporter is read, while run sets exporter before reading the flag.
     * Both fields are volatile, so at least one side sees the other and the exporter is cancelled
     * either way.
     */
    public void cancel() {
        this.cancelled = true;
        synchronized (this) {
            if (this.exporter != null) {
                this.exporter.cancel();
            }
        }
    }

    public void onError(final String error) {
        new RuntimeException(error);
        if (error.contains(".py")) {
            new SXPythonException(this.inputJson, error.split("\n"));
        }
        // The listener's error runs on the handler thread, and it is skipped if a cancel has
        // landed by then.
        handler.post(new Runnable() {
            public void run() {
                if (!SXFileExporter.this.cancelled) {
                    SXFileExporter.this.listener.error(error);
                }
            }
        });
    }

    public void onProgress(final double progress) {
        handler.post(new Runnable() {
            public void run() {
                if (!SXFileExporter.this.cancelled) {
                    // The cast truncates: a progress of 0.537 becomes (int) 53.7 = 53.
                    SXFileExporter.this.listener.progress((int) (100.0d * progress));
                }
            }
        });
    }

    /**
     * Adds this exporter's format, which the exporter callback lacks; preview is null when the
     * exporter used the one-argument onSuccess.
     */
    public void onSuccess(final String output, final String preview) {
        handler.post(new Runnable() {
            public void run() {
                if (!SXFileExporter.this.cancelled) {
                    SXFileExporter.this.listener.finished(output, SXFileExporter.this.format, preview);
                }
            }
        });
    }

    /**
     * Runs on the new thread after start() is called on this Thread. The switch matches on
     * String.hashCode and confirms with equals, so text that only shares a hash stays at -1.
     */
    public void run() {
        SXExporter exporter;
        String format = this.format;
        int formatIndex = -1;
        switch (format.hashCode()) {
            case 102340:
                if (format.equals(FORMAT_GIF)) {
                    formatIndex = 0;
                    break;
                }
                break;
            case 108273:
                if (format.equals(FORMAT_MP4)) {
                    formatIndex = 1;
                    break;
                }
                break;
        }
        switch (formatIndex) {
            case 0:
                exporter = new SXGIFExporter(this, this.width, this.height, SXGIFExporter.MEDIA_TYPE_FLAT);
                break;
            case 1:
                // An audio track is requested only when the model's project reports audio; the
                // frame rate is fixed at MP4_FRAMERATE.
                exporter = new SXMP4Exporter(this, this.width, this.height, MP4_FRAMERATE, this.bitrate, this.model.project.hasAudio());
                break;
            default:
                exporter = null;
                break;
        }
        if (exporter != null) {
            this.exporter = exporter;
            // A cancel that came before the exporter was set reaches it here.
            if (this.cancelled) {
                exporter.cancel();
            }
            this.inputJson = this.model.toJson();
            // Blocks until the export finishes or is cancelled, because the exporter's start ends
            // in SXExporter.loop.
            this.exporter.start(this.inputJson, this.outputPath);
        }
        // Releases the exporter on this thread once start returns and clears the field, so a later
        // cancel finds null and does nothing.
        if (this.exporter != null) {
            this.exporter.release();
            this.exporter = null;
        }
    }
}
