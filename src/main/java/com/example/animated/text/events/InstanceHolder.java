package com.example.animated.text.events;

/**
 * Holds one instance created when the class loads; every getInstance call returns it.
 */
public final class InstanceHolder {
    private static final com.b.a.b instance = new com.b.a.b();

    public static com.b.a.b getInstance() {
        return instance;
    }
}
