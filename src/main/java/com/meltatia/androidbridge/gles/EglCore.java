/*
 * Sets up EGL for ES 2 drawing: the constructor gets the default display, initializes it, picks
 * one matching config and creates a context on it, throwing RuntimeException with EGL's error text
 * at the first step that fails. WindowSurface passes its own EGLSurface to createWindowSurface,
 * makeCurrent, swapBuffers and releaseSurface, which all use the display, config and context held
 * here. release undoes the constructor in reverse and blanks the fields, so the object cannot be
 * used again afterwards.
 */
package com.meltatia.androidbridge.gles;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLUtils;

/**
 * EGL14 display and ES 2 context, with the config of SXRenderThreadEGL10: 8-bit RGBA, no depth or
 * stencil. The context is not shared. Window surfaces are made through WindowSurface.
 */
@TargetApi(17)
public class EglCore {

    /**
     * Set once by the constructor and reset by release; after release the other methods hand EGL
     * no display and no context.
     */
    private EGLDisplay eglDisplay;
    private EGLConfig eglConfig;
    private EGLContext eglContext;

    /**
     * Order: display, initialize, config, context. Each step needs the ones before it.
     */
    public EglCore() {
        this.eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (this.eglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed " +
                    GLUtils.getEGLErrorString(EGL14.eglGetError()));
        }

        // eglInitialize writes the major version into version[0] and the minor into version[1];
        // nothing reads them later.
        int[] version = new int[2];
        if (!EGL14.eglInitialize(this.eglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize failed " +
                    GLUtils.getEGLErrorString(EGL14.eglGetError()));
        }

        // Key/value pairs ending with EGL_NONE; the renderable bit restricts the choice to configs
        // that can back an ES 2 context.
        int[] spec = {
            EGL14.EGL_RENDERABLE_TYPE,   EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_RED_SIZE,          8,
            EGL14.EGL_GREEN_SIZE,        8,
            EGL14.EGL_BLUE_SIZE,         8,
            EGL14.EGL_ALPHA_SIZE,        8,
            EGL14.EGL_DEPTH_SIZE,        0,
            EGL14.EGL_STENCIL_SIZE,      0,
            EGL14.EGL_NONE,
        };
        // A capacity of one makes eglChooseConfig return only its best-ranked match, and count
        // receives how many configs it wrote.
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(this.eglDisplay, spec, 0, configs, 0, 1, count, 0)) {
            throw new RuntimeException("eglChooseConfig failed " +
                    GLUtils.getEGLErrorString(EGL14.eglGetError()));
        }
        // eglChooseConfig can succeed while matching nothing, leaving configs[0] null, so this is
        // checked on its own.
        if (count[0] <= 0) {
            throw new RuntimeException("eglConfig not initialized");
        }
        this.eglConfig = configs[0];

        // Client version 2 must agree with the ES 2 bit requested in the config.
        int[] attrs = {
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
            EGL14.EGL_NONE
        };
        // EGL_NO_CONTEXT as the share context creates a context that shares no objects.
        this.eglContext = EGL14.eglCreateContext(this.eglDisplay, this.eglConfig, EGL14.EGL_NO_CONTEXT, attrs, 0);
        if (this.eglContext == null || this.eglContext == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext failed " +
                    GLUtils.getEGLErrorString(EGL14.eglGetError()));
        }
    }

    /**
     * surface is a Surface, SurfaceView, SurfaceHolder or SurfaceTexture.
     */
    EGLSurface createWindowSurface(Object surface) {
        // An empty list leaves the surface with EGL's default attributes.
        int[] attrs = {
            EGL14.EGL_NONE
        };
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(this.eglDisplay, this.eglConfig, surface, attrs, 0);
        if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("createWindowSurface failed " +
                    GLUtils.getEGLErrorString(EGL14.eglGetError()));
        }
        return eglSurface;
    }

    /**
     * The same surface is bound for both drawing and reading, and the context becomes current on
     * the calling thread only.
     */
    void makeCurrent(EGLSurface eglSurface) {
        if (!EGL14.eglMakeCurrent(this.eglDisplay, eglSurface, eglSurface, this.eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed " +
                    GLUtils.getEGLErrorString(EGL14.eglGetError()));
        }
    }

    /**
     * Failure is returned rather than thrown, so the caller decides whether a dropped frame
     * matters.
     */
    boolean swapBuffers(EGLSurface eglSurface) {
        return EGL14.eglSwapBuffers(this.eglDisplay, eglSurface);
    }

    void releaseSurface(EGLSurface eglSurface) {
        EGL14.eglDestroySurface(this.eglDisplay, eglSurface);
    }

    /**
     * Unbinds the context from this thread, then destroys it and terminates the display. Release
     * the window surfaces first.
     */
    public void release() {
        // A context that is still current is not freed by eglDestroyContext, so it is unbound from
        // this thread first.
        EGL14.eglMakeCurrent(this.eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroyContext(this.eglDisplay, this.eglContext);
        // Frees EGL's state for the calling thread before the display itself is terminated.
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(this.eglDisplay);

        this.eglDisplay = EGL14.EGL_NO_DISPLAY;
        this.eglContext = EGL14.EGL_NO_CONTEXT;
        this.eglConfig = null;
    }

}
