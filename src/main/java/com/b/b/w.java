package com.b.b;

import java.io.IOException;

public final class w extends IOException {
     final boolean a;
     final int b;

     public w(String paramString, int paramInt1, int paramInt2) {
        super(paramString);
        // a is derived from the first int through ae.c; b keeps the second int as given.
        this.a = ae.c(paramInt1);
        this.b = paramInt2;
    }
}
