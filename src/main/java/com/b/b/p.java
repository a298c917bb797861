package com.b.b;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Defers a sized request until the ImageView has been laid out. The view is held weakly, so a
 * pending listener does not keep it alive.
 */
final class p implements ViewTreeObserver.OnPreDrawListener {
    private aw c;
    final WeakReference<ImageView> a;
    android.support.v7.app.k b;
    p(aw paramCreator, ImageView paramImageView, android.support.v7.app.k paramCallback) {
        this.c = paramCreator;
        this.a = new WeakReference<>(paramImageView);
        this.b = paramCallback;
        paramImageView.getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    public final boolean onPreDraw() {
        ImageView localImageView = this.a.get();
        if (localImageView != null) {
            ViewTreeObserver localViewTreeObserver = localImageView.getViewTreeObserver();
            if (localViewTreeObserver.isAlive()) {
                int i = localImageView.getWidth();
                int j = localImageView.getHeight();
                // Keeps listening until both width and height are positive; only then is it
                // removed, so the sized request is sent once.
                if (i > 0) {
                    if (j <= 0) {
                        return true;
                    }
                    localViewTreeObserver.removeOnPreDrawListener(this);
                    this.c.b().a(i, j).a(localImageView, this.b);
                    return true;
                }
            }
        }
        // Always returns true, so the current draw pass is never cancelled.
        return true;
    }
}
