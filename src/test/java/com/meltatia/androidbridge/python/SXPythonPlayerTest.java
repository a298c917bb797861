/*
 * Checks that an error from one SXPythonPlayer run does not outlive it: after onError the first
 * wait throws SXPythonException, and after a second run and onReady the wait returns true.
 */
package com.meltatia.androidbridge.python;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class SXPythonPlayerTest {
    /** The engine's player reports from its native side; a failed run must not fail the next one. */
    @Test
    public void aFailedRunDoesNotFailTheNext() {
        SXPythonPlayer player = new SXPythonPlayer("avrender_with_director", "director.api.mobile");
        player.run("{\"project\":1}");
        // Called by reflection, as the native side would call it, with a two-line traceback text.
        ReflectionHelpers.callInstanceMethod(player, "onError",
                ClassParameter.from(String.class, "Traceback (most recent call last):\nValueError: bad"));
        try {
            player.waitForReadyState();
            fail("no error");
        } catch (SXPythonException expected) {
        }

        player.run("{\"project\":2}");
        // Without the first run's error being cleared by run(), this wait would throw again.
        ReflectionHelpers.callInstanceMethod(player, "onReady");
        assertTrue(player.waitForReadyState());
    }
}
