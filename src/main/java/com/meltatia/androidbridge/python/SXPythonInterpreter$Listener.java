package com.meltatia.androidbridge.python;

/**
 * Answer of SXPythonInterpreter.executeFunction, called on its worker thread with the call id.
 */
public interface SXPythonInterpreter$Listener {
    void onSuccess(String identifier, String result);

    void onError(String identifier, String message);
}
