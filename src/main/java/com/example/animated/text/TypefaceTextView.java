package com.example.animated.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * TextView whose typeface is loaded from an asset path given in XML. All instances share one
 * Typeface per path.
 */
public class TypefaceTextView extends TextView {
    /**
     * Shared by every instance, keyed by asset path, and created lazily by the first constructor
     * call.
     */
    private static Map<String, Typeface> typefaceCache;

    public TypefaceTextView(Context paramContext) {
        this(paramContext, null);
    }

    public TypefaceTextView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public TypefaceTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        if (typefaceCache == null) {
            typefaceCache = new HashMap();
        }
        // The layout editor preview skips asset loading and keeps the default typeface.
        if (isInEditMode()) {
            return;
        }
        TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, AttributeIds.singleAttrIds);
        if (localTypedArray != null) {
            // Index 0 is the first id in AttributeIds.singleAttrIds. If the attribute is absent,
            // this is null and the default typeface stays.
            String localObject = localTypedArray.getString(0);
            if (localObject != null) {
                Typeface localTypeface;
                if (typefaceCache.containsKey(localObject)) {
                    localTypeface = (Typeface) typefaceCache.get(localObject);
                } else {
                    localTypeface = Typeface.createFromAsset(paramContext.getAssets(), (String) localObject);
                    // Cached after the first load, so later views with the same path do not read
                    // the asset again.
                    typefaceCache.put(localObject, localTypeface);
                }
                setTypeface(localTypeface);
            }
            // Recycled only once the string has been read; the array must not be touched
            // afterwards.
            localTypedArray.recycle();
        }
    }
}
