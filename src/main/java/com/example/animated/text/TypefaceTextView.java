/*
 * A TextView that reads a font file path from its XML attributes and loads that asset as its
 * typeface. Loaded typefaces are kept in a static cache keyed by path, so views that repeat a path
 * reuse the typeface already loaded.
 */
package com.example.animated.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TypefaceTextView extends TextView {
    private static Map<String, Typeface> typefaceCache;

    public TypefaceTextView(Context context) {
        this(context, null);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (typefaceCache == null) {
            typefaceCache = new HashMap();
        }
        // In the layout editor no attributes are read, and the default typeface stays.
        if (isInEditMode()) {
            return;
        }
        TypedArray attributes = context.obtainStyledAttributes(attrs, AttributeIds.singleAttrIds);
        if (attributes != null) {
            // Index 0 is the first attribute in AttributeIds.singleAttrIds. A missing attribute
            // gives null and leaves the typeface unchanged.
            String assetPath = attributes.getString(0);
            if (assetPath != null) {
                Typeface typeface;
                if (typefaceCache.containsKey(assetPath)) {
                    typeface = typefaceCache.get(assetPath);
                } else {
                    typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                    typefaceCache.put(assetPath, typeface);
                }
                setTypeface(typeface);
            }
            attributes.recycle();
        }
    }
}
