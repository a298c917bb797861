package com.b.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Action whose target is an ImageView, with an optional callback that b() drops.
 */
final class y extends a<ImageView> {
    private android.support.v7.app.k m;
    y(ai paramPicasso, ImageView paramImageView, au paramRequest, int paramInt1, int paramInt2, int paramInt3, Drawable paramDrawable, String paramString, Object paramObject, android.support.v7.app.k paramCallback, boolean paramBoolean) {
        super(paramPicasso, paramImageView, paramRequest, paramInt1, paramInt2, paramInt3, paramDrawable, paramString, paramObject, paramBoolean);
        this.m = paramCallback;
    }

    /**
     * Prefers resource id g over drawable h and sets at most one. Does nothing if the view is gone
     * or neither is set.
     */
    @Override
    public final void a() { ImageView localImageView = c.get();
        if (localImageView == null) {
            return;
        }
        if (g != 0) {
            localImageView.setImageResource(g);
            return;
        }
        if (this.h != null) {
            localImageView.setImageDrawable(this.h);
            return;
        }
    }

    @Override
    public final void a(Bitmap paramBitmap, an paramLoadedFrom) {
        // Completing without a bitmap is treated as a programming error, so it throws instead of
        // returning quietly.
        if (paramBitmap == null) {
            throw new AssertionError(String.format("Attempted to complete action with no result!\n%s", new Object[]{this}));
        }
        ImageView localImageView = c.get();
        // The view may have been released while the load ran; there is nothing to update then.
        if (localImageView == null) {
            return;
        }
        Context localContext = this.a.b;
        boolean bool = this.a.f;
        ar.a(localImageView, localContext, paramBitmap, paramLoadedFrom, this.d, bool);
    }

    @Override
    final void b() {
        // Base cleanup runs first. The callback reference is then cleared so this action no longer
        // holds it.
        super.b();
        if (this.m != null) {
            this.m = null;
        }
    }
}
