/*
 * An event object that signals a failed export and stores no fields.
 */
package com.example.animated.text.events;

public final class ExportError {
    public ExportError(String message) {
    }
}
