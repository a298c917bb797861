/*
 * Stand-in for the native engine (libsx-jni with ffmpeg, a renderer not rebuilt here): the export
 * job behind the shadows of SXGIFExporter and SXMP4Exporter. From a worker thread it reports
 * progress, writes the file at the asked path and reports success, or reports an error when the
 * request cannot be read; after cancel it reports nothing more.
 */
package com.meltatia.androidbridge.engine;

import com.google.gson.JsonObject;
import com.meltatia.androidbridge.exporter.SXExporter;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

abstract class EngineExport {
    private static final AtomicLong handles = new AtomicLong();
    private static final int STEPS = 4;
    private volatile boolean cancelled;
    private String path;
    private Thread worker;

    /** Writes the rendered file for the director input. */
    abstract void write(JsonObject input, File file) throws Exception;

    long create(String outputDir, String fileName, String extension) {
        path = outputDir + File.separator + fileName + extension;
        return handles.incrementAndGet();
    }

    void start(final SXExporter exporter, final String inputJson) {
        cancelled = false;
        worker = new Thread(new Runnable() {
            public void run() {
                try {
                    JsonObject input = ShadowSXPythonInterpreter.parse(inputJson).getAsJsonObject();
                    input.getAsJsonObject("project").getAsJsonArray("content");
                    for (int i = 0; i < STEPS; i++) {
                        if (cancelled) {
                            return;
                        }
                        ReflectionHelpers.callInstanceMethod(exporter, "onProgress",
                                ClassParameter.from(double.class, (double) i / STEPS));
                        Thread.sleep(100);
                    }
                    write(input, new File(path));
                    if (!cancelled) {
                        ReflectionHelpers.callInstanceMethod(exporter, "onSuccess", ClassParameter.from(String.class, path));
                    }
                } catch (Throwable t) {
                    if (!cancelled) {
                        ReflectionHelpers.callInstanceMethod(exporter, "onError",
                                ClassParameter.from(String.class, "Export failed: " + t));
                    }
                }
            }
        }, "sx-export");
        worker.start();
    }

    void cancel() {
        cancelled = true;
        if (worker != null) {
            worker.interrupt();
        }
    }
}
