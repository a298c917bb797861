package com.meltatia.androidbridge.rendering;

/**
 * Render thread events. They arrive on the render thread.
 */
public interface SXRenderThread$Listener {
    void onError(String message);

    void onFirstFrame();

    void onRenderDebugUpdate(int fps, int frameDrops, double elapsed);

    void readyToDraw();
}
