/*
 * Shares one Otto Bus, created when the class loads, with every caller of getInstance.
 */
package com.example.animated.text.events;

import com.squareup.otto.Bus;

public final class InstanceHolder {
    private static final Bus instance = new Bus();

    public static Bus getInstance() {
        return instance;
    }
}
