/*
 * Sets up rendering with the javax.microedition EGL10 API. initGL gets and initialises the default
 * display, picks an 8-bit RGBA ES 2 config without depth or stencil, and creates an ES 2 context.
 * It then creates a window surface over the SurfaceTexture and makes both current. The base render
 * thread calls glInit once, then glMakeCurrentContext, then glSwapBuffers per drawn frame and
 * glRelease at the end, all on its own thread, since an EGL context is current per thread.
 */
package com.meltatia.androidbridge.rendering;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.opengl.GLES10;
import android.opengl.GLUtils;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * newInstance picks this class only below API 17.
 */
@SuppressLint("NewApi")
class SXRenderThreadEGL10 extends SXRenderThread {

    static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    static final int EGL_OPENGL_ES2_BIT         = 0x0004;

    private GL GL;
    private EGL10 egl;
    private EGLConfig eglConfig;
    private EGLSurface eglSurface;
    private EGLContext eglContext;
    private EGLDisplay eglDisplay;

    public SXRenderThreadEGL10(double rate, SurfaceTexture st, int width, int height) {
        super(rate, st, width, height);
    }

    private void checkEglError() {
        this.egl.eglGetError();
    }

    private void checkGlError() {
        GLES10.glGetError();
    }

    private EGLConfig chooseEglConfig() {
        EGLConfig[] config = new EGLConfig[1];
        int[] count = new int[1];
        int[] spec = getConfig();
        // Asks for at most one matching config; count[0] receives how many matched.
        boolean r = this.egl.eglChooseConfig(this.eglDisplay, spec, config, 1, count);
        if (!r) {
            throw new IllegalArgumentException("eglChooseConfig failed " +
                    GLUtils.getEGLErrorString(this.egl.eglGetError()));
        }
        int numConfigs = count[0];
        // No match returns null, which initGL turns into an exception.
        if (numConfigs <= 0) {
            return null;
        }
        return config[0];
    }

    private int[] getConfig() {
        // Key and value pairs ended by EGL_NONE: 8 bits each for red, green, blue and alpha, no
        // depth or stencil buffer, renderable with ES 2.
        return new int[] {
            EGL10.EGL_RENDERABLE_TYPE,   SXRenderThreadEGL10.EGL_OPENGL_ES2_BIT,
            EGL10.EGL_RED_SIZE,          8,
            EGL10.EGL_GREEN_SIZE,        8,
            EGL10.EGL_BLUE_SIZE,         8,
            EGL10.EGL_ALPHA_SIZE,        8,
            EGL10.EGL_DEPTH_SIZE,        0,
            EGL10.EGL_STENCIL_SIZE,      0,
            EGL10.EGL_NONE,
        };
    }

    private void initGL() {
        this.egl = (EGL10) EGLContext.getEGL();
        this.eglDisplay = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        if (this.eglDisplay == EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed " +
                    GLUtils.getEGLErrorString(this.egl.eglGetError()));
        }

        int[] version = new int[2];
        // version receives the major and minor EGL version.
        if (!this.egl.eglInitialize(this.eglDisplay, version)) {
            throw new RuntimeException("eglInitialize failed " +
                    GLUtils.getEGLErrorString(this.egl.eglGetError()));
        }

        this.eglConfig = chooseEglConfig();
        if (this.eglConfig == null) {
            throw new RuntimeException("eglConfig not initialized");
        }

        this.eglContext = createContext(this.egl, this.eglDisplay, this.eglConfig);

        // The SurfaceTexture given to the base constructor serves as the native window.
        this.eglSurface = this.egl.eglCreateWindowSurface(this.eglDisplay,
                this.eglConfig, this.surfaceTexture, null);

        if (this.eglSurface == null || this.eglSurface == EGL10.EGL_NO_SURFACE) {
            int error = this.egl.eglGetError();
            /* A bad native window is tolerated: no surface is made current */
            if (error != EGL10.EGL_BAD_NATIVE_WINDOW) {
                throw new RuntimeException("createWindowSurface failed " +
                        GLUtils.getEGLErrorString(error));
            }
            return;
        }

        // The same window surface serves for both drawing and reading.
        if (!this.egl.eglMakeCurrent(this.eglDisplay,
                this.eglSurface, this.eglSurface, this.eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed " +
                    GLUtils.getEGLErrorString(this.egl.eglGetError()));
        }

        this.GL = this.eglContext.getGL();
    }

    EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        // Requests an OpenGL ES 2 context to match the config's ES 2 renderable bit, shared with
        // no other context.
        int[] attrs = {
            SXRenderThreadEGL10.EGL_CONTEXT_CLIENT_VERSION, 2,
            EGL10.EGL_NONE
        };
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrs);
    }

    @Override
    public String getEglVersion() {
        return "EGL v10";
    }

    protected void glInit() {
        initGL();
    }

    protected void glMakeCurrentContext() {
        // Rebinds only when the context or draw surface current on this thread differs from this
        // thread's own, so a matching binding is left as is.
        if (!this.eglContext.equals(this.egl.eglGetCurrentContext()) ||
            !this.eglSurface.equals(this.egl.eglGetCurrentSurface(EGL10.EGL_DRAW))) {
            if (!this.egl.eglMakeCurrent(this.eglDisplay,
                    this.eglSurface,
                    this.eglSurface,
                    this.eglContext)) {
                throw new RuntimeException("eglMakeCurrent failed " +
                        GLUtils.getEGLErrorString(this.egl.eglGetError()));
            }
        }
    }

    /**
     * The context is unbound from this thread and destroyed before the surface, then the display
     * is terminated.
     */
    protected void glRelease() {
        this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_CONTEXT);
        this.egl.eglDestroyContext(this.eglDisplay, this.eglContext);
        this.egl.eglDestroySurface(this.eglDisplay, this.eglSurface);
        this.egl.eglTerminate(this.eglDisplay);
    }

    protected void glSwapBuffers() {
        // Presents the back buffer on the window surface.
        this.egl.eglSwapBuffers(this.eglDisplay, this.eglSurface);
        this.checkEglError();
    }

}
