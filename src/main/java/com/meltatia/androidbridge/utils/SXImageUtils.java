/*
 * Produces JPEG files with Glide: one frame grabbed from a video at a given position, or a still
 * image scaled down to fit a square. Both methods block on Glide's future until the bitmap is
 * ready, compress it at quality 99 to dstPath, and print failures instead of throwing, so the
 * destination file is simply absent when loading fails.
 */
package com.meltatia.androidbridge.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
import com.bumptech.glide.signature.StringSignature;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class SXImageUtils {
    public static void createVideoThumbnail(Context ctx,
                                            String videoPath,
                                            String dstPath,
                                            int size_x,
                                            int size_y,
                                            long position) {
            try {
                // The signature keys Glide's cache by position, so thumbnails of the same video at
                // different times are not served from one cached entry; the frame decoder uses
                // RGB_565 to halve memory per pixel compared with ARGB_8888.
                Bitmap thumbnail = Glide.with(ctx)
                        .load(videoPath)
                        .asBitmap()
                        .signature(new StringSignature(Long.toString(position)))
                        .videoDecoder(new FileDescriptorBitmapDecoder(new VideoBitmapDecoder((int)position), Glide.get(ctx).getBitmapPool(), DecodeFormat.PREFER_RGB_565))
                        .into(size_x, size_y)
                        .get();

                FileOutputStream out = new FileOutputStream(dstPath);
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 99, out);
                out.close();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (ExecutionException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
    }

    public static void resizeImage(Context ctx,
                                        String imagePath,
                                        String dstPath,
                                        int size,
                                        boolean frontFacing) {
        try {
            Bitmap image =  Glide.with(ctx)
                              .load(imagePath)
                              .asBitmap()
                              .fitCenter()
                              .into(size, size)
                              .get();
            FileOutputStream out = new FileOutputStream(dstPath);
            image.compress(Bitmap.CompressFormat.JPEG, 99, out);
            out.close();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
