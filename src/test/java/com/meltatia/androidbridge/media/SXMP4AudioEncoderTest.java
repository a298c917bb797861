/*
 * Runs the engine's audio encoder against Robolectric's MediaCodec and muxer shadows. Before each
 * test an AAC encoder is registered that copies its input to its output and records the formats it
 * is configured with, so the output file holds exactly the pushed PCM bytes. The encoder runs as a
 * thread and keeps a call order: configure, start, getBuffer and pushBuffer, then
 * signalEndOfStream or cancel. A call out of that order throws "Invalid state", and join waits for
 * the thread to end.
 */
package com.meltatia.androidbridge.media;

import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import com.meltatia.androidbridge.nio.SXBufferWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/**
 * The engine's audio path: it configures and starts the encoder, takes codec buffers, fills them with PCM, pushes them
 * and signals the end; the host's AAC encoder (as Robolectric offers it, passing the bytes through) and muxer write the
 * file.
 */
@RunWith(RobolectricTestRunner.class)
public class SXMP4AudioEncoderTest {
    /**
     * Formats the registered codec was configured with, in call order; read to check what the
     * encoder asked for.
     */
    private final List<MediaFormat> configured = new ArrayList<>();
    private File output;

    @Before
    public void registerHostEncoder() {
        // Input and output buffers of 8192 bytes, so each 4096-byte push fits in one buffer.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8192, 8192,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        // Pass-through, so byte values can be traced into the file.
                        out.put(in);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        configured.add(format);
                    }
                }));
        // The output file goes in the app's cache folder.
        output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "audio.mp4");
    }

    private static void push(SXMP4AudioEncoder encoder, int value, int size) {
        SXBufferWrapper buffer = encoder.getBuffer();
        ByteBuffer pcm = buffer.getByteBuffer();
        // clear and then flip leave position 0 and limit size, so exactly size bytes are pushed.
        pcm.clear();
        for (int i = 0; i < size; i++) {
            pcm.put((byte) value);
        }
        pcm.flip();
        encoder.pushBuffer(buffer);
    }

    private static void assertInvalidState(Runnable call) {
        try {
            call.run();
            fail("no failure");
        } catch (RuntimeException e) {
            assertEquals("Invalid state", e.getMessage());
        }
    }

    @Test
    public void pushedPcmIsEncodedIntoTheFile() throws Exception {
        SXMP4AudioEncoder encoder = new SXMP4AudioEncoder();
        encoder.configure(2, 44100, 128000, output.getPath());
        encoder.start();
        push(encoder, 1, 4096);
        push(encoder, 2, 4096);
        push(encoder, 3, 1000);
        encoder.signalEndOfStream();
        encoder.join(5000);

        assertFalse(encoder.isAlive());
        MediaFormat format = configured.get(0);
        assertEquals(MediaCodecInfo.CodecProfileLevel.AACObjectLC, format.getInteger(MediaFormat.KEY_AAC_PROFILE));
        assertEquals(44100, format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
        assertEquals(2, format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        byte[] written = Files.readAllBytes(output.toPath());
        // The three pushes add up to 4096 + 4096 + 1000 = 9192 bytes; byte 4096 is the first of
        // the second push and byte 9191 the last of the third.
        assertEquals(9192, written.length);
        assertEquals(1, written[0]);
        assertEquals(2, written[4096]);
        assertEquals(3, written[9191]);
        // After the end of the stream the encoder hands out no more buffers.
        assertInvalidState(encoder::getBuffer);
    }

    @Test
    public void callsInTheWrongStateFail() {
        final SXMP4AudioEncoder encoder = new SXMP4AudioEncoder();
        // start before configure must fail.
        assertInvalidState(encoder::start);
        encoder.configure(1, 22050, 64000, output.getPath());
        // Configured but not started, so there is no buffer yet.
        assertInvalidState(encoder::getBuffer);
        encoder.start();
        assertInvalidState(() -> encoder.configure(1, 22050, 64000, output.getPath()));
        // cancel ends the started thread so that it does not outlive the test.
        encoder.cancel();
    }

    @Test
    public void cancelStopsTheEncoder() throws Exception {
        SXMP4AudioEncoder encoder = new SXMP4AudioEncoder();
        encoder.configure(1, 22050, 64000, output.getPath());
        encoder.start();
        push(encoder, 7, 100);
        encoder.cancel();
        // cancel after a push must end the thread within the join's 5 seconds.
        encoder.join(5000);

        assertFalse(encoder.isAlive());
        // After cancel the stream can no longer be ended.
        assertInvalidState(encoder::signalEndOfStream);
    }
}
