/*
 * Encodes interleaved PCM (2 bytes per sample per channel) to AAC-LC and writes it to an MPEG-4
 * file on its own worker thread, using MediaCodec and MediaMuxer. Callers call configure, then
 * start; a producer then takes an encoder input buffer with getBuffer, fills it, hands it back
 * with pushBuffer, and ends with signalEndOfStream. run() queues handed-back buffers into the
 * codec in FIFO order, timestamped from the bytes queued so far, drains encoded output into the
 * muxer, and finally releases codec, muxer and leftover queued buffers. A worker failure is stored
 * and surfaces as the cause of an "Invalid state" exception on the producer's next getBuffer or
 * pushBuffer.
 */
package com.meltatia.androidbridge.media;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.meltatia.androidbridge.nio.SXBufferWrapper;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

@TargetApi(18)
public class SXMP4AudioEncoder extends Thread {

    private static final String CODEC_MIME_TYPE = "audio/mp4a-latm";
    private static final int BYTE_PER_SAMPLE_PER_CHANNEL = 2;
    private static final int US_PER_SECOND = 1000000;
    private static final int STATE_STOPPED = 0;
    private static final int STATE_CONFIGURED = 1;
    private static final int STATE_STARTED = 2;
    private static final int FIFO_MAX_SIZE = 2;
    private static final int FIFO_POLL_INTERVAL = 5;
    private final int DEQUEUE_INPUT_TIMEOUT_USEC = 10000;
    private final int DEQUEUE_OUTPUT_TIMEOUT_USEC = 1000;

    // configuration
    private int nbChannels;
    private int sampleRate;
    private int bitRate;
    private String outputPath;

    /**
     * Goes STOPPED to CONFIGURED in configure, to STARTED in start, and back to STOPPED in
     * release; volatile because producers read it while the worker changes it.
     */
    private volatile int state = STATE_STOPPED;
    private volatile boolean gotEndOfStream;
    private volatile boolean gotCancelled;
    /**
     * Set by the worker once the codec is started; getBuffer spins on it before dequeuing input
     * slots.
     */
    private volatile boolean encoderIsStarted;
    private boolean muxerIsStarted;

    private MediaCodec encoder;
    /**
     * Filled codec input buffers waiting for run(); an entry whose ByteBuffer is null marks end of
     * stream.
     */
    private ConcurrentLinkedQueue<SXBufferWrapper> fifo;

    private long nbEncodedFrames;
    private int nbQueuedFrames;
    /**
     * Counts bytes of PCM, not samples; it feeds computePresentationTimeUsec.
     */
    private long nbQueuedSamples;

    private MediaCodec.BufferInfo bufferInfo;
    private MediaFormat trackFormat;
    private MediaMuxer muxer;
    private int trackIndex;

    // if not null, exception that caused thread to die
    private Exception lastException;

    /**
     * Example: stereo at 44100 Hz with 4096 bytes queued gives 4096 / 4 = 1024 frames, times about
     * 22.676 us each, so about 23219 us.
     */
    private long computePresentationTimeUsec(long nbSamples) {
        // nbSamples counts bytes of PCM data:
        // ptsUsec = nbSamples / (numChannels * 2) * (1e6 / sampleRate)
        return (long) (nbSamples / (double) (nbChannels * BYTE_PER_SAMPLE_PER_CHANNEL)
                * (US_PER_SECOND / (double) sampleRate));
    }

    /**
     * With mustDrain false, this returns as soon as the codec has no output ready. With mustDrain
     * true, it keeps polling until EOS is seen or the operation is cancelled.
     */
    private void drainEncoder(boolean mustDrain) {
        while (true) {
            // Fetched again whenever INFO_OUTPUT_BUFFERS_CHANGED breaks the inner loop, so indexes
            // always refer to the current array.
            ByteBuffer[] outputBuffers = encoder.getOutputBuffers();
            while (true) {
                int outputBufferIndex = encoder.dequeueOutputBuffer(
                        bufferInfo, DEQUEUE_OUTPUT_TIMEOUT_USEC);

                // Each dequeue waits at most 1 ms, so with mustDrain true this loop keeps polling
                // until an EOS buffer arrives or cancel() is called.
                if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!mustDrain) {
                        // nothing to do for now
                        return;
                    }
                    else if (gotCancelled) {
                        // operation was cancelled
                        return;
                    }
                    // try again
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // fetch the new output buffers
                    break;
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The muxer gets one addTrack before start and can't take another track
                    // afterwards, so a second format change is fatal.
                    if (muxerIsStarted) {
                        throw new RuntimeException("Format changed twice");
                    }

                    trackFormat = encoder.getOutputFormat();
                    trackIndex = muxer.addTrack(trackFormat);
                    muxer.start();
                    muxerIsStarted = true;

                } else if (outputBufferIndex < 0) {
                    // ignore other status values
                } else {
                    ByteBuffer encoderOutputBuffer = outputBuffers[outputBufferIndex];
                    if (encoderOutputBuffer == null) {
                        throw new RuntimeException("Got null output buffer at index "
                                + outputBufferIndex);
                    }

                    // Starts the muxer on the first data buffer if a track format is already known
                    // but the muxer hasn't been started.
                    if (trackFormat != null && !muxerIsStarted) {
                        // format is known but the muxer was not started yet
                        trackIndex = muxer.addTrack(trackFormat);
                        muxer.start();
                        muxerIsStarted = true;
                    }

                    // Codec-specific data is carried by the track format, so zeroing the size
                    // keeps it out of the sample stream.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // codec config data is not written to the muxer
                        bufferInfo.size = 0;
                    }

                    // An EOS buffer usually has size zero and skips this write but still reaches
                    // the EOS check below.
                    if (bufferInfo.size != 0) {
                        if (!muxerIsStarted) {
                            throw new RuntimeException("MediaMuxer was not started");
                        }

                        ((Buffer) encoderOutputBuffer).position(bufferInfo.offset);
                        ((Buffer) encoderOutputBuffer).limit(bufferInfo.offset + bufferInfo.size);
                        muxer.writeSampleData(trackIndex, encoderOutputBuffer, bufferInfo);
                        nbEncodedFrames++;
                    }

                    boolean eos = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    // Every dequeued index is handed back to the codec even when nothing was
                    // written, otherwise the codec runs out of output slots.
                    encoder.releaseOutputBuffer(outputBufferIndex, false);

                    if (mustDrain && eos) {
                        return;
                    }
                    else if (gotCancelled) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Shares the lock with getBuffer, so the codec is never stopped while a producer is dequeuing;
     * stopping the muxer is what completes the MP4 file.
     */
    private synchronized void release() {
        state = STATE_STOPPED;
        releaseFifo();
        releaseEncoder();
        releaseMuxer();
    }

    private void releaseEncoder() {
        if (encoder != null) {
            if (encoderIsStarted) {
                encoder.stop();
                encoderIsStarted = false;
            }
            encoder.release();
            encoder = null;
        }
    }

    /**
     * Releases wrappers that were never queued into the codec, as after end of stream, cancel or a
     * failure.
     */
    private void releaseFifo() {
        while (true) {
            SXBufferWrapper bufferWrapper = fifo.poll();
            if (bufferWrapper == null) {
                break;
            }
            bufferWrapper.release();
        }
    }

    private void releaseMuxer() {
        if (muxer != null) {
            if (muxerIsStarted) {
                muxer.stop();
                muxerIsStarted = false;
            }
            muxer.release();
            muxer = null;
        }
    }

    /**
     * Send decoded audio sample to encoder
     * @param index MediaCodec buffer index
     * @param buffer ByteBuffer that was bound to index
     * @param eos
     */
    private boolean render(int index, ByteBuffer buffer, boolean eos) {
        // A negative index queues nothing and reports false; callers then skip their counters.
        if (index < 0) {
            return false;
        }

        int flags = 0;

        if (eos) {
            flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
        }

        // Offset is 0 and size is the buffer's limit, so producers must fill from position 0; a
        // null buffer queues an empty EOS input. The timestamp uses bytes queued before this
        // buffer, so the first buffer gets 0.
        encoder.queueInputBuffer(
                index, 0,
                buffer != null ? buffer.limit() : 0,
                computePresentationTimeUsec(nbQueuedSamples),
                flags);

        return true;
    }

    private void setup() {
        setupEncoder();
        setupMuxer(outputPath);
    }

    private void setupEncoder() {
        bufferInfo = new MediaCodec.BufferInfo();

        MediaFormat format = MediaFormat.createAudioFormat(CODEC_MIME_TYPE, sampleRate, nbChannels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        // Caps each codec input buffer at 8192 bytes, which bounds what a producer can put in one
        // getBuffer slot.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8192);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);

        try {
            encoder = MediaCodec.createEncoderByType(CODEC_MIME_TYPE);
        } catch (IOException e) {
            throw new RuntimeException("MediaCodec creation failed", e);
        }
        // configure must come before start; encoderIsStarted is set only after start so producers
        // don't dequeue too early.
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();

        encoderIsStarted = true;
    }

    private void setupMuxer(String outputPath) {
        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // -1 until addTrack assigns the real index in drainEncoder.
            trackIndex = -1;
            muxerIsStarted = false;
        }
        catch (Throwable throwable) {
            throw new RuntimeException("MediaMuxer creation failed", throwable);
        }
    }

    /**
     * This always ends in RuntimeException("Invalid state"), with a stored worker exception as its
     * cause. The lock pairs with the catch block in run().
     */
    private void throwLastExceptionOrInvalidState() {
        synchronized (this) {
            if (lastException != null) {
                try {
                    throw lastException;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            throw new RuntimeException("Invalid state", lastException);
        }
    }

    ///////////////////////////////////

    public void cancel() {
        gotCancelled = true;
    }

    /**
     * Allowed only in STOPPED; resets counters, flags, any stored failure and the queue for a
     * fresh encode.
     */
    public void configure(int nbChannels, int sampleRate, int bitRate, String outputPath) {
        if (state > STATE_STOPPED) {
            throw new RuntimeException("Invalid state");
        }

        this.nbChannels = nbChannels;
        this.sampleRate = sampleRate;
        this.bitRate = bitRate;
        nbQueuedSamples = 0;
        nbQueuedFrames = 0;
        nbEncodedFrames = 0;
        this.outputPath = outputPath;
        gotEndOfStream = false;
        gotCancelled = false;
        lastException = null;
        fifo = new ConcurrentLinkedQueue<>();
        state = STATE_CONFIGURED;
    }

    /**
     * Only for producer
     */
    public SXBufferWrapper getBuffer() {
        // Before start, or after the worker has released everything, this throws, carrying the
        // worker's failure if any.
        if (state != STATE_STARTED) {
            throwLastExceptionOrInvalidState();
        }

        // Wait for the encoder to start
        while (state == STATE_STARTED && !encoderIsStarted) {
            // A setup failure is only printed here; the loop ends when release sets state back to
            // STOPPED.
            if (lastException != null) {
                try {
                    throw lastException;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                Thread.sleep(FIFO_POLL_INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Get buffers from codec. release() takes the same lock, so the worker can't stop the codec
        // while a slot is taken.
        while (state == STATE_STARTED && encoderIsStarted) {
            synchronized (this) {
                if (state != STATE_STARTED) {
                    break;
                }
                // Waits up to 10 ms per try while holding the lock; TRY_AGAIN_LATER and the other
                // info codes just retry.
                int bufferIndex = encoder.dequeueInputBuffer(DEQUEUE_INPUT_TIMEOUT_USEC);
                if (bufferIndex >= 0) {
                    ByteBuffer buffer = encoder.getInputBuffers()[bufferIndex];
                    return SXBufferWrapper.wrapMediaCodecBuffer(bufferIndex, buffer);
                }
                else if (bufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER
                        || bufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED
                        || bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    continue;
                }
            }
            // Reached on any other negative dequeue result or once the state is no longer STARTED,
            // and it ends in an exception below.
            break;
        }
        throwLastExceptionOrInvalidState();
        return null;
    }

    /**
     * Only for producer
     */
    public void pushBuffer(SXBufferWrapper buffer) {
        // wait for the encoder to consume its buffers
        while (fifo.size() - 1 > FIFO_MAX_SIZE && state >= STATE_STARTED) {
            // Waits while the queue holds more than three entries: with 4 queued, 4 - 1 = 3 > 2 so
            // the producer sleeps 5 ms; with 3 queued it goes on.
            try {
                Thread.sleep(FIFO_POLL_INTERVAL);
            } catch (InterruptedException e) {
                // The interrupt is kept and the wait ends; the buffer is still queued.
                Thread.currentThread().interrupt();
                break;
            }
        }
        // If the worker stopped meanwhile, the buffer isn't queued and the caller gets an
        // exception.
        if (state == STATE_STARTED) {
            fifo.add(buffer);
        }
        else {
            throwLastExceptionOrInvalidState();
        }
    }

    // Thread code ////////////////////////////////////////////////////////////

    @Override
    public void run() {
        try {
            setup();

            // Each pass first collects ready output so codec slots free up, then queues at most
            // one producer buffer.
            while (!gotEndOfStream && !gotCancelled) {
                // fetch available encoder data
                drainEncoder(false);

                SXBufferWrapper inputBufferWrapper = fifo.poll();
                if (inputBufferWrapper != null) {
                    // detect end of stream input buffer (see signalEndOfStream())
                    ByteBuffer inputBuffer = inputBufferWrapper.getByteBuffer();
                    // Only signalEndOfStream pushes a wrapper with a null ByteBuffer.
                    if (inputBuffer == null) {
                        gotEndOfStream = true;

                        // signal end of stream
                        while (true) {
                            drainEncoder(false);

                            // EOS needs its own input slot; draining first lets the codec free one
                            // if all are taken.
                            int bufferIndex = encoder.dequeueInputBuffer(DEQUEUE_INPUT_TIMEOUT_USEC);
                            if (bufferIndex >= 0) {
                                if (render(bufferIndex, null, true)) {
                                    break;
                                }
                                continue;
                            }

                            // Any other negative result means no slot can be had, so the encode
                            // fails.
                            if (bufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER
                                    && bufferIndex != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED
                                    && bufferIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                throw new RuntimeException(
                                        "MediaCodec failed to dequeue input buffer at end of stream");
                            }
                        }
                        // Leaves the main loop; entries queued after EOS are released by
                        // release().
                        break;
                    }

                    // getBuffer wrapped the codec input index together with the buffer, and
                    // getNativePtr returns that index here.
                    if (render((int) inputBufferWrapper.getNativePtr(), inputBuffer, false)) {
                        nbQueuedFrames++;
                        nbQueuedSamples += inputBuffer.limit();
                        inputBufferWrapper.release();
                    }
                }
            }

            // get remaining encoded data
            drainEncoder(true);
            // Runs only after EOS output or cancel, so the muxer is stopped after the last sample
            // was written.
            release();
        }
        catch (Throwable throwable) {
            // got exception, save it to forward it to the callers of #pushBuffer and #getBuffer
            synchronized (this) {
                // Stored under the lock so producers in throwLastExceptionOrInvalidState see it
                // together with the STOPPED state.
                lastException = (Exception)throwable;
                release();
            }
        }
    }

    /**
     * Goes through pushBuffer's backpressure and state check, so it throws if the worker has
     * already stopped.
     */
    public void signalEndOfStream() {
        // Send null buffer to signal EOS
        pushBuffer(SXBufferWrapper.wrapByteBuffer(null));
    }

    @Override
    public void start() {
        // Needs configure first; state is set before the thread starts so an immediate getBuffer
        // sees STARTED and waits for the codec.
        if (state <= STATE_STOPPED) {
            throw new RuntimeException("Invalid state");
        }
        state = STATE_STARTED;
        super.start();
    }
}
