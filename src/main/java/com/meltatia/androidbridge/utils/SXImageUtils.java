package com.meltatia.androidbridge.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.a.a.d.a_2;
import com.a.a.d.d.a.y;
import com.a.a.i.b;
import com.a.a.k;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutionException;

public class SXImageUtils {
    public static void createVideoThumbnail(Context ctx,
                                            String videoPath,
                                            String dstPath,
                                            int size_x,
                                            int size_y,
                                            long position) {
        // The result of this first request is discarded and nothing is written. dstPath is written
        // only when this throws, by the second request below.
        try {
            k.b(ctx)
             .a(videoPath)
             .a()
                    .b(size_x, size_y)
             .get();
        } catch(Throwable e) {
            try {
                // position is passed both as a string and, cast to int, as an int argument.
                Bitmap thumbnail = k.b(ctx)
                        .a(videoPath)
                        .a()
                        .a(new b(Long.toString(position)))
                        .a(new com.a.a.d.d.a.k(new y((int)position), k.a(ctx).a(), a_2.c))
                        .b(size_x, size_y)
                        .get();

                // JPEG quality is 99 of 100. Unchecked exceptions from this block reach the
                // caller.
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 99, new FileOutputStream(dstPath));
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (ExecutionException e1) {
                e1.printStackTrace();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                e.printStackTrace();
            }
        }
    }

    /**
     * size bounds both dimensions, and the result is written as JPEG at quality 99. Only the three
     * listed exceptions are caught.
     */
    public static void resizeImage(Context ctx,
                                        String imagePath,
                                        String dstPath,
                                        int size,
                                        boolean frontFacing) {
        try {
            Bitmap image =  k.b(ctx)
                              .a(imagePath)
                              .a()
                              .a()
                              .b(size, size)
                              .get();
            image.compress(Bitmap.CompressFormat.JPEG, 99, new FileOutputStream(dstPath));
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
