package com.b.b;

import android.graphics.Bitmap;

import java.io.InputStream;

public final class v {
    final InputStream a;
    private Bitmap d;
    final boolean b;
    final long c;

    public v(InputStream paramInputStream, boolean paramBoolean, long paramLong) {
        // Rejecting null here means a is never null afterwards.
        if (paramInputStream == null) {
            throw new IllegalArgumentException("Stream may not be null.");
        }
        this.a = paramInputStream;
        // The bitmap always starts null; only the stream is supplied.
        this.d = null;
        this.b = paramBoolean;
        this.c = paramLong;
    }
}
