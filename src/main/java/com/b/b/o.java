package com.b.b;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class o extends ax {
    final Context a;

    o(Context context) {
        this.a = context;
    }

    @Override
    public boolean a(au request) {
        // Claims only URIs whose scheme is exactly "content"; a null scheme never matches.
        return "content".equals(request.d.getScheme());
    }

    @Override
    public ay b(au request) throws IOException {
        return new ay(c(request), an.DISK);
    }

    /**
     * A missing or unreadable resource surfaces here as FileNotFoundException.
     */
    final InputStream c(au request) throws FileNotFoundException {
        return a.getContentResolver().openInputStream(request.d);
    }
}
