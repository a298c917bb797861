/*
 * Uses the EglCore and WindowSurface helpers for the path that newInstance picks from API 17 up.
 * glInit builds the core and a window surface over the SurfaceTexture. glMakeCurrentContext binds
 * that surface, glSwapBuffers presents each frame, and glRelease frees the surface before the core
 * it came from.
 */
package com.meltatia.androidbridge.rendering;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;

import com.meltatia.androidbridge.gles.EglCore;
import com.meltatia.androidbridge.gles.WindowSurface;

@TargetApi(17)
class SXRenderThreadEGL14 extends SXRenderThread {

    private EglCore eglCore;
    private WindowSurface windowSurface;

    public SXRenderThreadEGL14(double rate, SurfaceTexture st, int width, int height) {
        super(rate, st, width, height);
    }

    @Override
    public String getEglVersion() {
        return "EGL v14";
    }

    protected void glInit() {
        this.eglCore = new EglCore();
        this.windowSurface = new WindowSurface(this.eglCore, this.surfaceTexture);
    }

    protected void glMakeCurrentContext() {
        this.windowSurface.makeCurrent();
    }

    protected void glRelease() {
        // Clearing the field after release makes a later call skip the surface and release only
        // the core.
        if (this.windowSurface != null) {
            this.windowSurface.release();
            this.windowSurface = null;
        }
        this.eglCore.release();
    }

    protected void glSwapBuffers() {
        this.windowSurface.swapBuffers();
    }

}
