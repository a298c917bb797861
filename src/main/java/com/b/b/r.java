package com.b.b;

import android.os.Message;

final class r implements Runnable {
    private Message a;
    r(q dispatcherHandler, Message paramMessage) {
        this.a = paramMessage;
    }

    @Override
    public final void run() {
        throw new AssertionError("Unknown handler message received: " + this.a.what);
    }
}
