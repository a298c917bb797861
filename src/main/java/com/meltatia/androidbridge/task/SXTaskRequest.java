/*
 * Wraps a native task object behind a Java Thread: the constructor allocates it, the add*Argument
 * methods append arguments to it, and run() hands it to the native side to execute. Task outcomes
 * come back through the private onSuccess, onError and onProgress methods, which forward them to
 * the Listener. All state is guarded by the object's monitor, so cancel() cannot interleave with a
 * callback. Arguments must be added before start(), because run() clears the stored pointer.
 */
package com.meltatia.androidbridge.task;

public class SXTaskRequest extends Thread {
    /**
     * Task events, called from the native side's thread.
     */
    public interface Listener {
        void onSuccess(String outputPath);

        void onError(String error);

        void onProgress(double progress);
    }

    private long nativePtr;
    private Listener listener;
    private boolean cancelled;
    /**
     * Starts at construction time, so progress reported within the first second after the
     * constructor is dropped too.
     */
    private long progressUpdate = System.currentTimeMillis();

    public SXTaskRequest(String type, boolean blocking, Listener listener) {
        nativePtr = nativeCreate(type, blocking);
        if (nativePtr == 0) {
            throw new RuntimeException("Could not allocate TM::TaskRequest");
        }

        this.listener = listener;
        cancelled = false;
    }

    private synchronized void onSuccess(String outputPath) {
        if (listener != null) {
            listener.onSuccess(outputPath);
        }
    }

    private synchronized void onError(String error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    /**
     * Throttles to at most one event per second: with progressUpdate at 0 ms, a report at 500 ms
     * is dropped, one at 1200 ms is delivered and resets the mark, and the next passes only after
     * 2200 ms, since the test is strictly greater.
     */
    private synchronized void onProgress(double progress) {
        if (listener != null) {
            long currentTimestamp = System.currentTimeMillis();
            if (currentTimestamp - progressUpdate > 1000) {
                progressUpdate = currentTimestamp;
                listener.onProgress(progress);
            }
        }
    }

    /**
     * Clearing the listener under the lock means any event arriving after this returns is silently
     * dropped.
     */
    public synchronized void cancel() {
        cancelled = true;
        listener = null;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    public synchronized void addIntArgument(int arg) {
        if (nativePtr != 0) {
            nativeAddIntArgument(nativePtr, arg);
        }
    }

    public synchronized void addStringArgument(String arg) {
        if (nativePtr != 0) {
            nativeAddStringArgument(nativePtr, arg);
        }
    }

    /**
     * Setting the pointer to zero makes repeated calls, and calls after run() has taken the
     * pointer, do nothing.
     */
    public synchronized void release() {
        if (nativePtr != 0) {
            nativeRelease(nativePtr);
            nativePtr = 0;
        }
    }

    @Override
    public void run() {
        if (nativePtr == 0) {
            return;
        }

        // Taking the pointer and zeroing the field in one synchronized step transfers ownership to
        // nativeRun, so later argument or release calls are no-ops.
        long localNativePtr = 0;
        synchronized (this) {
            localNativePtr = nativePtr;
            nativePtr = 0;
        }

        nativeRun(localNativePtr);
    }

    // JNI
   private native long         nativeCreate(String type, boolean blocking);
   private native void         nativeAddIntArgument(long nativePtr, int arg);
   private native void         nativeAddStringArgument(long nativePtr, String arg);
   private native void         nativeRun(long nativePtr);
   private native void         nativeRelease(long nativePtr);
}
