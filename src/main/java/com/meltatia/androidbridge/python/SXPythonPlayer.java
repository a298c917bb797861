/*
 * Holds a native player handle made by create() and tracks it through the states none, ready,
 * paused and playing. run() starts a build from input JSON. Native code later calls onReady or
 * onError, which set the state or store the trace and notify the monitor. waitForReadyState blocks
 * on that monitor until the player is ready, fails or is cancelled. Most control calls are
 * synchronized and skip native work while the state is none, and dispose() frees the handle and
 * zeroes it.
 */
package com.meltatia.androidbridge.python;

public class SXPythonPlayer {

    /**
     * These are instance fields, not static, so they are read through an instance.
     */
    public final int PLAYER_STATE_NONE    = 0;
    public final int PLAYER_STATE_READY   = 1;
    public final int PLAYER_STATE_PAUSED  = 2;
    public final int PLAYER_STATE_PLAYING = 3;

    private boolean cancelled;
    private long cptr;
    private String inputJson;
    private String pythonTraceError;
    /**
     * Volatile so that getState() and drawFrame(), which take no lock, see changes made under the
     * monitor by the callbacks and control methods.
     */
    private volatile int state;

    public SXPythonPlayer(String packageName, String moduleName) {
        this.state = PLAYER_STATE_NONE;
        this.cptr = this.create(packageName, moduleName, true);
        this.cancelled = false;
        this.pythonTraceError = null;
    }

    public SXPythonPlayer(String packageName, String moduleName, boolean hasAudio) {
        this.state = PLAYER_STATE_NONE;
        this.cptr = this.create(packageName, moduleName, hasAudio);
        this.cancelled = false;
        this.pythonTraceError = null;
    }

    protected native long create(String s, String s2, boolean hasAudio);

    protected native void pause(long cptr);

    protected native void play(long cptr);

    protected native void dispose(long cptr);

    protected native void setupViewerAsEmbedded(long cptr, int x, int y, int width, int height);

    protected native void seek(long cptr, double time);

    protected native double position(long cptr);

    protected native void drawFrame(long cptr);

    protected native void setViewport(long cptr, int x, int y, int width, int height);

    protected native void run(long cptr, String inputJson);

    /* Callbacks called from native */
    private synchronized void onError(String errorMessage) {
        // Storing the trace makes waitForReadyState leave its loop and throw an SXPythonException
        // built from it.
        this.state = PLAYER_STATE_NONE;
        this.pythonTraceError = errorMessage;
        notify();
    }

    /**
     * Runs under the monitor and notifies so that a thread in waitForReadyState wakes and rechecks
     * its condition.
     */
    private synchronized void onReady() {
        this.state = PLAYER_STATE_READY;
        notify();
    }

    /* Public interface */
    public synchronized void cancel() {
        // A waiter then returns false, unless an error is also stored; the error takes precedence
        // and throws.
        this.cancelled = true;
        notify();
    }

    public synchronized void dispose() {
        this.state = PLAYER_STATE_NONE;
        this.dispose(this.cptr);
        // With the handle at 0 and the state at none, the state-guarded methods skip native calls
        // afterwards.
        this.cptr = 0;
    }

    public void drawFrame() {
        // Draws only while paused or playing. Ready alone is not enough, so nothing is drawn until
        // play() or pause() follows readiness.
        if (this.state >= PLAYER_STATE_PAUSED)
            this.drawFrame(this.cptr);
    }

    public int getState() {
        return this.state;
    }

    public synchronized void pause() {
        if (this.state > PLAYER_STATE_NONE) {
            this.state = PLAYER_STATE_PAUSED;
            this.pause(this.cptr);
        }
    }

    public synchronized void play() {
        if (this.state > PLAYER_STATE_NONE) {
            this.state = PLAYER_STATE_PLAYING;
            this.play(this.cptr);
        }
    }

    public synchronized double position() {
        // Returns 0 instead of calling native code while the player is not ready.
        return (this.state > PLAYER_STATE_NONE) ? this.position(this.cptr) : 0;
    }

    /**
     * Clears any earlier cancel or error so that neither can end the wait for this run.
     */
    public synchronized void run(String inputJson) {
        this.cancelled = false;
        this.pythonTraceError = null;
        this.inputJson = inputJson;
        this.run(this.cptr, inputJson);
    }

    public synchronized void seek(double time) {
        if (this.state > PLAYER_STATE_NONE)
            this.seek(this.cptr, time);
    }

    public synchronized void setViewport(int x, int y, int width, int height) {
        setViewport(this.cptr, x, y, width, height);
    }

    public synchronized void setupViewerAsEmbedded(int x, int y, int width, int height) {
        setupViewerAsEmbedded(this.cptr, x, y, width, height);
    }

    public boolean waitForReadyState() {
        synchronized (this) {
            // wait() can wake spuriously or on interrupt, so the loop rechecks all three
            // conditions. An interrupt is swallowed and the wait goes on.
            while (this.state <= PLAYER_STATE_NONE && this.pythonTraceError == null && !this.cancelled) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    /* NOP */
                }
            }

            if (this.pythonTraceError != null) {
                throw new SXPythonException(this.inputJson, this.pythonTraceError.split("\n"));
            }

            // Returns true only when the player became ready without a cancel. A cancel that
            // arrives after readiness still makes this return false.
            return !this.cancelled;
        }
    }

}
