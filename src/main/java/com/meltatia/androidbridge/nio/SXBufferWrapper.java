/*
 * Pairs a ByteBuffer with the allocator that produced it and, for native memory, the pointer
 * behind it. Each factory sets the allocator tag. The malloc and OSG factories get their buffer
 * from native code, while the Java and MediaCodec ones store the buffer they are given. release()
 * switches on the tag to call the matching native free, then resets the wrapper to an empty
 * Java-tagged state.
 */
package com.meltatia.androidbridge.nio;

import java.nio.ByteBuffer;

public class SXBufferWrapper {

    public static final int MEMORY_ALLOCATOR_JAVA       = 0;
    public static final int MEMORY_ALLOCATOR_MALLOC     = 1;
    public static final int MEMORY_ALLOCATOR_OSG        = 2;
    public static final int MEMORY_ALLOCATOR_MEDIACODEC = 3;

    /**
     * Selects the branch in release(). Only the four MEMORY_ALLOCATOR_* values are accepted there;
     * any other value makes it throw.
     */
    private int allocator;
    private ByteBuffer buffer;
    /**
     * Stays 0 for buffers wrapped by wrapByteBuffer, since that factory never sets it.
     */
    private long nativePtr;

    /**
     * Private so that instances come only from the static factories, each of which sets the
     * allocator.
     */
    private SXBufferWrapper() {
    }

    private native ByteBuffer nativeNewMallocByteBuffer(long ptr, long size);

    private native ByteBuffer nativeNewOSGByteBuffer(long ptr);

    private native void nativeReleaseMallocByteBuffer(long ptr);

    private native void nativeReleaseOSGByteBuffer(long ptr);

    /* Factory interface */
    public static SXBufferWrapper wrapByteBuffer(ByteBuffer outBuffer) {
        final SXBufferWrapper pb = new SXBufferWrapper();
        pb.allocator = MEMORY_ALLOCATOR_JAVA;
        pb.buffer = outBuffer;
        return pb;
    }

    public static SXBufferWrapper wrapMallocBuffer(long nativePtr, long size) {
        final SXBufferWrapper pb = new SXBufferWrapper();
        pb.nativePtr = nativePtr;
        pb.allocator = MEMORY_ALLOCATOR_MALLOC;
        // The pointer is stored first so that release() can free it; the ByteBuffer itself is
        // built natively over that pointer and size.
        pb.buffer = pb.nativeNewMallocByteBuffer(nativePtr, size);
        return pb;
    }

    public static SXBufferWrapper wrapMediaCodecBuffer(long nativePtr, ByteBuffer buffer) {
        final SXBufferWrapper pb = new SXBufferWrapper();
        pb.nativePtr = nativePtr;
        pb.allocator = MEMORY_ALLOCATOR_MEDIACODEC;
        pb.buffer = buffer;
        return pb;
    }

    public static SXBufferWrapper wrapOSGBuffer(long nativePtr) {
        final SXBufferWrapper pb = new SXBufferWrapper();
        pb.nativePtr = nativePtr;
        pb.allocator = MEMORY_ALLOCATOR_OSG;
        pb.buffer = pb.nativeNewOSGByteBuffer(nativePtr);
        return pb;
    }

    public int getAllocator() {
        return this.allocator;
    }

    public ByteBuffer getByteBuffer() {
        return this.buffer;
    }

    public long getNativePtr() {
        return this.nativePtr;
    }

    public void release() {
        /* Releasing native buffers */
        switch (this.allocator) {
            case MEMORY_ALLOCATOR_MALLOC:
                this.nativeReleaseMallocByteBuffer(this.nativePtr);
                break;
            case MEMORY_ALLOCATOR_OSG:
                this.nativeReleaseOSGByteBuffer(this.nativePtr);
                break;
            case MEMORY_ALLOCATOR_JAVA:
            // For these allocators the pointer is only dropped and nothing is freed.
            case MEMORY_ALLOCATOR_MEDIACODEC:
                break;
            default:
                throw new RuntimeException("Unsupported buffer allocator");
        }

        // Resetting to the Java allocator makes a repeated release() take the no-op branch instead
        // of freeing the same pointer again.
        this.nativePtr = 0;
        this.allocator = MEMORY_ALLOCATOR_JAVA;
        this.buffer = null;
    }

}
