/*
 * Stand-in for the native engine (libsx-jni with ffmpeg, a renderer not rebuilt here): a Robolectric
 * shadow of SXGIFExporter's native methods. The export runs as EngineExport describes; the file it
 * writes is a one-frame GIF89a of the asked size: the legend text drawn in the project colour's font
 * colour on its background colour (plain background where Canvas draws nothing, as in Robolectric's
 * legacy graphics mode).
 */
package com.meltatia.androidbridge.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meltatia.androidbridge.exporter.SXGIFExporter;
import com.meltatia.androidbridge.models.SXLegendProject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@Implements(SXGIFExporter.class)
public class ShadowSXGIFExporter extends EngineExport {
    @RealObject
    private SXGIFExporter real;
    private int width;
    private int height;

    @Override
    void write(JsonObject input, File file) throws Exception {
        JsonObject project = input.getAsJsonObject("project");
        SXLegendProject.LegendColor color = SXLegendProject.COLORS[1];
        for (SXLegendProject.LegendColor c : SXLegendProject.COLORS) {
            if (project.has("color") && c.name.equals(project.get("color").getAsString())) {
                color = c;
            }
        }
        JsonObject part = project.getAsJsonArray("content").get(0).getAsJsonObject().getAsJsonArray("video").get(0).getAsJsonObject();
        JsonElement text = part.has("text") ? part.get("text")
                : part.getAsJsonObject("addons").getAsJsonArray("text").get(0).getAsJsonObject().get("text");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color.bgColor);
        Paint paint = new Paint();
        paint.setColor(color.fontColor);
        paint.setTextSize(height / 10f);
        paint.setTextAlign(Paint.Align.CENTER);
        new Canvas(bitmap).drawText(text.getAsString(), width / 2f, height / 2f, paint);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(gif(width, height, color.bgColor, color.fontColor, pixels));
        }
    }

    /**
     * GIF89a with a two-colour table (0 background, 1 any other pixel) and one image. The LZW data
     * holds each pixel as a literal 3-bit code, with a clear code before every two pixels so the
     * decoder's table never grows past 3-bit codes.
     */
    static byte[] gif(int width, int height, int bg, int fg, int[] pixels) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('G'); out.write('I'); out.write('F'); out.write('8'); out.write('9'); out.write('a');
        short16(out, width);
        short16(out, height);
        out.write(0x80); // global colour table of 2 entries
        out.write(0);
        out.write(0);
        for (int c : new int[]{bg, fg}) {
            out.write(c >> 16 & 0xFF); out.write(c >> 8 & 0xFF); out.write(c & 0xFF);
        }
        out.write(0x2C); // image descriptor
        short16(out, 0);
        short16(out, 0);
        short16(out, width);
        short16(out, height);
        out.write(0);
        out.write(2); // LZW minimum code size: clear 4, end 5, codes of 3 bits
        ByteArrayOutputStream lzw = new ByteArrayOutputStream();
        int bits = 0, nbits = 0;
        for (int i = 0; i <= pixels.length; i++) {
            int[] codes = i == pixels.length ? new int[]{5} : i % 2 == 0
                    ? new int[]{4, pixels[i] == bg ? 0 : 1} : new int[]{pixels[i] == bg ? 0 : 1};
            for (int code : codes) {
                bits |= code << nbits;
                nbits += 3;
                while (nbits >= 8) {
                    lzw.write(bits & 0xFF);
                    bits >>= 8;
                    nbits -= 8;
                }
            }
        }
        if (nbits > 0) {
            lzw.write(bits & 0xFF);
        }
        byte[] data = lzw.toByteArray();
        for (int off = 0; off < data.length; off += 255) {
            int len = Math.min(255, data.length - off);
            out.write(len);
            out.write(data, off, len);
        }
        out.write(0);
        out.write(0x3B);
        return out.toByteArray();
    }

    private static void short16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write(v >> 8 & 0xFF);
    }

    @Implementation
    protected long nativeCreate(String outputDir, String fileName, int width, int height) {
        this.width = width;
        this.height = height;
        return create(outputDir, fileName, ".gif");
    }

    @Implementation
    protected void nativeStart(long ptr, String inputJson, int mediaType) {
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
