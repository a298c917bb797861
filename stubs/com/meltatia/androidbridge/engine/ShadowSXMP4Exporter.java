/*
 * Stand-in for the native engine (libsx-jni with ffmpeg, a renderer not rebuilt here): a Robolectric
 * shadow of SXMP4Exporter's native methods. The export runs as EngineExport describes; the file it
 * writes is a plain file holding the director input, not an encoded video.
 */
package com.meltatia.androidbridge.engine;

import com.google.gson.JsonObject;
import com.meltatia.androidbridge.exporter.SXMP4Exporter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@Implements(SXMP4Exporter.class)
public class ShadowSXMP4Exporter extends EngineExport {
    @RealObject
    private SXMP4Exporter real;

    @Override
    void write(JsonObject input, File file) throws Exception {
        Files.write(file.toPath(), input.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Implementation
    protected long nativeCreate(String outputDir, String fileName, int width, int height, int framerate, int bitrate, boolean enableAudio) {
        return create(outputDir, fileName, ".mp4");
    }

    @Implementation
    protected void nativeStart(long ptr, String inputJson) {
        start(real, inputJson);
    }

    @Implementation
    protected void nativeCancel(long ptr) {
        cancel();
    }

    @Implementation
    protected void nativeRelease(long ptr) {
    }
}
