package com.meltatia.androidbridge.gles;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * EGL14 window surface on a SurfaceTexture, drawn with the context of its EglCore.
 */
@TargetApi(17)
public class WindowSurface {

    private EglCore eglCore;
    private EGLSurface eglSurface;

    public WindowSurface(EglCore eglCore, SurfaceTexture surfaceTexture) {
        this.eglCore = eglCore;
        this.eglSurface = eglCore.createWindowSurface(surfaceTexture);
    }

    public void makeCurrent() {
        this.eglCore.makeCurrent(this.eglSurface);
    }

    /**
     * Returns false when EGL could not post the frame.
     */
    public boolean swapBuffers() {
        return this.eglCore.swapBuffers(this.eglSurface);
    }

    /**
     * Must run before EglCore.release(). A surface that is still current is freed by EGL once the
     * context is unbound there.
     */
    public void release() {
        this.eglCore.releaseSurface(this.eglSurface);
        this.eglSurface = EGL14.EGL_NO_SURFACE;
    }

}
