/*
 * Handler on the render thread's looper. The send methods pack a request into a Message, and
 * handleMessage, on that looper's thread, unpacks it and calls the matching render-thread method.
 * The render thread is held through a weak reference. Before queueing, loading a project and
 * shutting down both cancel any pending player wait, since the looper thread may be blocked there.
 */
package com.meltatia.androidbridge.rendering;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SXRenderThread$RenderHandler extends Handler {

    private static final int MSG_DO_FRAME        = 1;
    private static final int MSG_LOAD_PROJECT    = 3;
    private static final int MSG_SHUTDOWN        = 4;

    final SXRenderThread                         renderThread;

    /**
     * Weak so that the handler does not keep the render thread alive; once the thread is
     * collected, messages are dropped silently.
     */
    private WeakReference<SXRenderThread>        weakRenderThread;

    public SXRenderThread$RenderHandler(SXRenderThread host, SXRenderThread target) {
        this.renderThread = host;
        this.weakRenderThread = new WeakReference<SXRenderThread>(target);
    }

    private void cancelLock() {
        SXRenderThread sxRenderThread = this.weakRenderThread.get();
        if (sxRenderThread != null)
            sxRenderThread.cancelPlayerLock();
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;

        SXRenderThread sxRenderThread = this.weakRenderThread.get();
        if (sxRenderThread == null)
            return;

        switch (what) {
            case MSG_LOAD_PROJECT:
                Bundle bundle = msg.getData();
                sxRenderThread.loadProject(
                    /* Json             */ bundle .getString ("inputJson"  ),
                    /* Start time       */ bundle .getDouble ("startTime"  ),
                    /* Has audio stream */ bundle .getBoolean("enableAudio"));
                break;
            case MSG_DO_FRAME:
                // The 64-bit time stamp travels split across arg1 and arg2, and masking arg2 stops
                // its sign from filling the high half. For example, 0x180000000 is sent as arg1 1
                // and arg2 0x80000000, negative as an int, and is restored to 0x180000000.
                long timeStampNanos = (((long) msg.arg1 << 32) | (((long) msg.arg2) & 0xffffffffL));
                sxRenderThread.doFrame(timeStampNanos);
                break;
            case MSG_SHUTDOWN:
                sxRenderThread.shutdown();
                break;
            default:
                // Unknown codes throw on the looper thread.
                throw new RuntimeException("unknown message " + what);
        }
    }

    public void sendDoFrame(long timeStampNanos) {
        sendMessage(obtainMessage(MSG_DO_FRAME,
                (int) (timeStampNanos >> 32), (int) timeStampNanos));
    }

    public void sendLoadProject(String inputJson, double startTime, boolean enableAudio) {
        // The looper thread may be blocked in an earlier load's waitForReadyState and would not
        // reach this message until that wait ends.
        this.cancelLock();

        Message message = obtainMessage(MSG_LOAD_PROJECT);
        Bundle bundle = new Bundle();
        bundle.putDouble ("startTime"  , startTime);
        bundle.putString ("inputJson"  , inputJson);
        bundle.putBoolean("enableAudio", enableAudio);
        message.setData(bundle);

        sendMessage(message);
    }

    public void sendShutdown() {
        this.cancelLock();
        // Cancelling first lets a looper blocked in a load return and reach the shutdown message.
        sendMessage(obtainMessage(MSG_SHUTDOWN));
    }

}
