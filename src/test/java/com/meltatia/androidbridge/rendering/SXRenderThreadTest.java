package com.meltatia.androidbridge.rendering;

import android.graphics.SurfaceTexture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SXRenderThreadTest {
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    // Held here: the render thread keeps its listener weakly.
    private final SXRenderThread$Listener listener = new SXRenderThread$Listener() {
        public void onError(String message) {
            events.add("error " + message);
        }

        public void onFirstFrame() {
            events.add("first frame");
        }

        public void onRenderDebugUpdate(int fps, int frameDrops, double elapsed) {
            events.add(fps + " fps " + frameDrops + " drops");
        }

        public void readyToDraw() {
            events.add("ready");
        }
    };

    /**
     * Frame times go to the render thread as two ints; times whose low half has its top bit set must come back whole,
     * or every frame is taken as late and dropped.
     */
    @Test
    public void frameTimesReachTheRenderThreadWhole() throws Exception {
        SXRenderThread renderThread = SXRenderThread.newInstance(60, new SurfaceTexture(0), 640, 640);
        renderThread.setListener(listener);
        renderThread.start();
        for (int i = 0; i < 500 && renderThread.getHandler() == null; i++) {
            Thread.sleep(5);
        }
        renderThread.getHandler().sendLoadProject("{}", 0, false);
        for (int i = 0; i < 500 && ReflectionHelpers.getField(renderThread, "player") == null; i++) {
            Thread.sleep(5);
        }
        // The engine's player reports ready from its native side.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(renderThread, "player"), "onReady");
        assertEquals("ready", events.poll(5, TimeUnit.SECONDS));

        long start = (1L << 45) | 0x80000000L;
        for (int i = 0; i <= 10; i++) {
            renderThread.getHandler().sendDoFrame(start + i * 15000000L);
        }
        assertEquals("first frame", events.poll(5, TimeUnit.SECONDS));
        assertEquals("66 fps 0 drops", events.poll(5, TimeUnit.SECONDS));

        renderThread.getHandler().sendShutdown();
        renderThread.join(5000);
        assertFalse(renderThread.isAlive());
    }
}
