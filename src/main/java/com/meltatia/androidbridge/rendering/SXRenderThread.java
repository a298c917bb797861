/*
 * A looper thread that owns an EGL context and one SXPythonPlayer, and does the GL and player work
 * that arrives through its RenderHandler. run() prepares the looper and creates the handler. It
 * then sets up EGL through the gl* methods of the EGL10 or EGL14 subclass chosen by newInstance.
 * Next it loops until shutdown quits the looper, and finally tears down the player and GL.
 * loadProject replaces the player and blocks until it is ready. doFrame draws and swaps, drops
 * late frames, throttles while paused, and reports the first frame and an FPS figure to a weakly
 * held listener.
 */
package com.meltatia.androidbridge.rendering;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Looper;

import com.meltatia.androidbridge.SXAndroidBridge;
import com.meltatia.androidbridge.python.SXPythonPlayer;

import java.lang.ref.WeakReference;

public abstract class SXRenderThread extends Thread {

    /**
     * While paused, one frame request in ten is drawn.
     */
    private static final int THROTTLE_FRAME_THRESHOLD = 10;

    private int droppedFrames;
    private boolean firstFrame;
    /**
     * Volatile because pause() and play() run on other threads while doFrame reads the flag on the
     * render thread.
     */
    private volatile boolean isPaused = false;
    private int fpsCountFrame;
    private volatile long fpsCountStartNanos;
    private volatile SXPythonPlayer player;
    private volatile SXRenderThread$RenderHandler renderHandler;
    /**
     * For example, 60 Hz gives Math.round(1e9 / 60) = 16666667 ns.
     */
    private long refreshPeriodNanos;
    private WeakReference<SXRenderThread$Listener> weakListener;
    private int throttleFrameCount;

    protected SurfaceTexture surfaceTexture;
    protected volatile int surfaceHeight;
    protected volatile int surfaceWidth;

    protected SXRenderThread(double refreshRate, SurfaceTexture st, int width, int height) {
        super("SXRenderThread");
        SXAndroidBridge.checkInitialization();

        this.refreshPeriodNanos = Math.round(1e9 / refreshRate);
        this.surfaceTexture = st;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    private boolean shouldDropFrame(long frameTimeNanos) {
        long endRenderNanos = System.nanoTime();
        // diff is the time since the frame's time stamp. With a 16666667 ns period and the 2 ms
        // margin, a frame is dropped once more than 14666667 ns have passed.
        long diff = endRenderNanos - frameTimeNanos;
        long frameDropMargin = 2 * 1000000; /* allow 2ms margin for dropping */

        if (diff > (refreshPeriodNanos - frameDropMargin)) {
            // too much time spent, drop this one and wait for another
            ++droppedFrames;
            return true;
        }

        return false;
    }

    private boolean throttleFrame() {
        ++throttleFrameCount;
        // Calls one to nine return true, so the frame is skipped; the tenth call resets the count
        // and lets the frame through.
        if (throttleFrameCount < THROTTLE_FRAME_THRESHOLD) {
            return true;
        }

        throttleFrameCount = 0;
        return false;
    }

    final void cancelPlayerLock() {
        if (this.player != null)
            this.player.cancel();
    }

    final void doFrame(long frameTimeNanos) {
        // Throttling applies only while paused, and it runs before the lateness check.
        if (this.isPaused && throttleFrame()) {
            return;
        }

        if (shouldDropFrame(frameTimeNanos)) {
            return;
        }

        // The player must already exist, set by loadProject, before frames arrive.
        this.player.drawFrame();

        this.glSwapBuffers();
        this.updateFPS(frameTimeNanos);

        // Each loadProject clears firstFrame, so the listener hears onFirstFrame once per project.
        if (!firstFrame) {
            this.firstFrame = true;
            if (weakListener.get() != null)
                weakListener.get().onFirstFrame();
        }
    }

    final void loadProject(String inputJson, double startTime, boolean hasAudio) {
        /* Dispose of previous player */
        if (this.player != null && this.player.getState() > 0)
            this.player.dispose();

        // Resetting these fields gives the new project its own first-frame report and a fresh FPS
        // count.
        this.firstFrame = false;

        this.fpsCountStartNanos = 0;
        this.droppedFrames = 0;

        /* Create a new player */
        this.player = new SXPythonPlayer("avrender_with_director", "director.api.mobile", hasAudio);
        // The viewer gets the current surface size before run() builds the project.
        this.player.setupViewerAsEmbedded(0, 0, this.surfaceWidth, this.surfaceHeight);
        this.player.setViewport(0, 0, this.surfaceWidth, this.surfaceHeight);

        /* Launch building process */
        this.player.run(inputJson);

        try {
            // Blocks the render thread until native code reports ready or error, or until another
            // thread calls cancelPlayerLock. On cancel, nothing more happens here.
            if (this.player.waitForReadyState()) {
                // Pause or play follows the flag set by pause() or play(), which may have been
                // called before the project was ready.
                this.player.seek(startTime);

                if (this.isPaused)
                    this.player.pause();
                else
                    this.player.play();

                if (weakListener.get() != null)
                    weakListener.get().readyToDraw();
            }
        } catch (Throwable t) {
            // Failures, including the SXPythonException thrown for a Python trace, reach the
            // listener as onError, and the looper keeps running.
            this.complain(t, "Python execution stopped");
        }
    }

    public static SXRenderThread newInstance(double rate, SurfaceTexture st, int width, int height) {
        // Below API 17 (JELLY_BEAN_MR1) the EGL10 path is used; the EGL14 one is used from 17 up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return new SXRenderThreadEGL10(rate, st, width, height);
        }

        return new SXRenderThreadEGL14(rate, st, width, height);
    }

    final void shutdown() {
        // Runs on the looper thread from MSG_SHUTDOWN, so myLooper() is this thread's looper, and
        // Looper.loop() in run() returns.
        Looper.myLooper().quit();
    }

    private void updateFPS(long frameTimeNanos) {
        // The first frame after a reset only records the start time.
        if (this.fpsCountStartNanos == 0) {
            this.fpsCountStartNanos = frameTimeNanos;
            this.fpsCountFrame = 0;
            return;
        }

        this.fpsCountFrame++;
        if (this.fpsCountFrame == 10) {
            // Ten frames over the elapsed nanoseconds: 10 frames in 200000000 ns give 10 / 2e8 *
            // 1e9 = 50.
            int FPS = (int) (10.0 /
                             (frameTimeNanos - this.fpsCountStartNanos) * 1e9);

            if (weakListener.get() != null)
                weakListener.get().onRenderDebugUpdate(FPS, droppedFrames, this.player.position());

            this.fpsCountStartNanos = frameTimeNanos;
            this.fpsCountFrame = 0;
        }
    }

    /* Public interface */
    public abstract String getEglVersion();
    protected abstract void glInit();
    protected abstract void glMakeCurrentContext();
    protected abstract void glRelease();
    protected abstract void glSwapBuffers();

    protected void complain(Throwable t, String complaint) {
        if (this.weakListener.get() != null) {
            this.weakListener.get().onError(complaint);
        }
    }

    public SXRenderThread$RenderHandler getHandler() {
        return this.renderHandler;
    }

    public int getSurfaceHeight() {
        return this.surfaceHeight;
    }

    public int getSurfaceWidth() {
        return this.surfaceWidth;
    }

    public void pause() {
        this.isPaused = true;
        if (this.player != null)
            this.player.pause();
    }

    public void play() {
        // Restarting the count keeps the paused stretch out of the next FPS figure.
        this.fpsCountStartNanos = 0;
        this.isPaused = false;
        if (this.player != null)
            this.player.play();
    }

    public double position() {
        return (this.player != null) ? this.player.position() : 0;
    }

    public void run() {
        Looper.prepare();
        // Created after Looper.prepare() so that the handler binds to this thread's looper;
        // getHandler() returns null until then.
        this.renderHandler = new SXRenderThread$RenderHandler(this, this);

        try {
            this.glInit();
            this.glMakeCurrentContext();

            // Blocks until shutdown() quits the looper; the teardown below runs afterwards.
            Looper.loop();

            if (this.player != null)
                this.player.dispose();
            this.glRelease();

            this.weakListener = null;
            this.surfaceTexture = null;
        } catch (Throwable t) {
            // Only the complaint text reaches the listener; the throwable itself is not passed on.
            this.complain(t, "RenderThread stopped");

            if (this.player != null)
                this.player.dispose();
            this.glRelease();

            this.weakListener = null;
            this.surfaceTexture = null;
        }
    }

    public void seek(double time) {
        if (this.player != null)
            this.player.seek(time);
    }

    public void setListener(SXRenderThread$Listener listener) {
        this.weakListener = new WeakReference<SXRenderThread$Listener>(listener);
    }

    public void setSurfaceSize(int width, int height) {
        // The new size is kept for later loads and also applied to a current player.
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        if (this.player != null) {
            this.player.setupViewerAsEmbedded(0, 0, this.surfaceWidth, this.surfaceHeight);
            this.player.setViewport(0, 0, this.surfaceWidth, this.surfaceHeight);
        }
    }

}
