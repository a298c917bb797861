/*
 * Runs SXImageUtils' resize and video-thumbnail helpers on a separate thread while the test thread
 * pumps the main looper, then decodes the written files to check format, size and pixels. Native
 * graphics mode makes Bitmap compression and decoding real. The video test feeds Robolectric's
 * MediaMetadataRetriever shadow with frames keyed by the clip path; the @After resets those data
 * sources so one test's descriptor transform can't reach the next.
 */
package com.meltatia.androidbridge.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SXImageUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetRetrieverSources() {
        DataSource.reset();
    }

    /**
     * The engine calls from its own thread (Glide's get() refuses the main one); the main looper delivers Glide's
     * results.
     */
    private static void callFromEngineThread(Runnable call) throws InterruptedException {
        // The call runs off the main thread, which stays free for the loop below to drive.
        Thread engine = new Thread(call);
        engine.start();
        // At most 1000 rounds of 10 ms joins, about 10 seconds, before the check below fails the
        // test.
        for (int i = 0; i < 1000 && engine.isAlive(); i++) {
            // Idling before each join runs whatever the helper posted to the main looper; without
            // it the helper would wait forever.
            ShadowLooper.idleMainLooper();
            engine.join(10);
        }
        assertFalse(engine.isAlive());
    }

    private static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void resizeImageWritesJpegWithinTheSize() throws Exception {
        final File image = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 800×400 source, a 2:1 ratio.
            filled(800, 400, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final File resized = new File(context.getCacheDir(), "resized.jpg");

        // With a limit of 200 the longer side becomes 200 and the ratio is kept: 800×400 gives
        // 200×100.
        callFromEngineThread(() -> SXImageUtils.resizeImage(context, image.getPath(), resized.getPath(), 200, false));

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, giving size and MIME type without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(resized.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(200, options.outWidth);
        assertEquals(100, options.outHeight);
    }

    @Test
    public void videoThumbnailIsTheFrameAtThePosition() throws Exception {
        final File video = new File(context.getCacheDir(), "clip.mp4");
        // A few bytes so the file exists; the frames come from the retriever shadow, not from
        // these bytes.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The host's retriever for this clip, on whatever descriptor Glide opens: like any video it has a frame
        // for a plain getFrameAtTime() (Robolectric reads time 1 then) and one at 2 s.
        DataSource.setFileDescriptorTransform((fd, offset) -> video.getPath());
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, filled(320, 180, Color.GREEN));
        // Times are in microseconds: 2000000 is 2 seconds, the position asked for below.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 2000000, filled(320, 180, Color.BLUE));
        final File thumbnail = new File(context.getCacheDir(), "thumbnail.jpg");

        callFromEngineThread(() -> SXImageUtils.createVideoThumbnail(context, video.getPath(), thumbnail.getPath(),
                160, 90, 2000000));

        Bitmap written = BitmapFactory.decodeFile(thumbnail.getPath());
        // The file keeps the 320-pixel frame width although 160×90 was asked.
        assertEquals(320, written.getWidth());
        int pixel = written.getPixel(160, 90);
        // Blue and not green at the centre, within 16 for JPEG loss, shows the frame at 2 seconds
        // was used rather than the plain one.
        assertEquals(0, Color.green(pixel), 16);
        assertEquals(255, Color.blue(pixel), 16);
    }
}
