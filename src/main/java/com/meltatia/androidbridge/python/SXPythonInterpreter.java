package com.meltatia.androidbridge.python;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Calls a function of the engine's Python modules on a worker thread. The listener hears the
 * answer with the call id, unless cancelCall was called with that id first.
 */
public class SXPythonInterpreter {
    private static final Set<String> pendingCalls = new HashSet<String>();

    /**
     * Runs module.function(*args) and returns its result as a string. args may be null. A Python
     * error throws SXPythonException, built from the Python trace.
     */
    private static native String nativeExecuteFunction(String module, String function, String[] args);

    /**
     * Returns at once with the call id. listener may be null.
     */
    public static String executeFunction(final String function, final String module, final String[] args,
                                         final SXPythonInterpreter$Listener listener) {
        final String identifier = UUID.randomUUID().toString();
        synchronized (pendingCalls) {
            pendingCalls.add(identifier);
        }
        new Thread(new Runnable() {
            public void run() {
                String result = null;
                Throwable error = null;
                try {
                    result = nativeExecuteFunction(module, function, args);
                } catch (Throwable t) {
                    error = t;
                }
                // The listener is called under the lock, so once cancelCall returns it is not
                // called for that id.
                synchronized (pendingCalls) {
                    if (pendingCalls.remove(identifier) && listener != null) {
                        if (error == null) {
                            listener.onSuccess(identifier, result);
                        } else {
                            listener.onError(identifier, error.getMessage());
                        }
                    }
                }
            }
        }).start();
        return identifier;
    }

    /**
     * identifier may be null or already answered; then nothing happens.
     */
    public static void cancelCall(String identifier) {
        synchronized (pendingCalls) {
            pendingCalls.remove(identifier);
        }
    }
}
