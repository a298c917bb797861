/*
 * Holds a fixed, read-only lookup from internal effect keys to the names shown for them, built
 * once when the class loads.
 */
package com.example.animated.text.effects;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EffectNames {
    public static final Map<String, String> names;

    static {
        Map<String, String> map = new HashMap<>();
        map.put("bars", "Dash");
        map.put("blink", "Blink");
        map.put("cascade", "Point Blank");
        map.put("cross", "Lines");
        map.put("dandy", "Cast");
        map.put("falling", "Trailer");
        map.put("focus", "Focus");
        map.put("framed", "Framed");
        map.put("hatches", "Daring");
        map.put("stopmo", "Stopmo");
        map.put("initial", "Letter");
        map.put("label", "Tag");
        map.put("layered", "Joy");
        map.put("masking", "Mask");
        map.put("meme", "Meme");
        map.put("mtv", "Trend");
        map.put("number", "Number");
        map.put("quote", "Quoted");
        map.put("radical", "Display");
        map.put("slicing", "Sliced");
        map.put("spatter", "Splash");
        map.put("whoosh", "In & Out");
        // Wrapping the filled map makes any later put or remove throw
        // UnsupportedOperationException, and the local map is reachable nowhere else, so the 22
        // entries stay fixed.
        names = Collections.unmodifiableMap(map);
    }
}
