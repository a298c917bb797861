/*
 * Checks that SXPythonException turns a Python traceback into a Java exception: the message is the
 * last traceback line, a newline, then the JSON passed in, and the stack has one frame per "File"
 * line, innermost first, under a frame built from the failing task.
 */
package com.meltatia.androidbridge.python;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SXPythonExceptionTest {
    @Test
    public void pythonTraceBecomesStackFrames() {
        String lib = "  File \"/data/user/0/app/files/libsx_data/data_1/python_lib/";
        SXPythonException e = new SXPythonException("{\"project\":{}}", new String[]{
                "Traceback (most recent call last):",
                lib + "director/api/mobile.py\", line 42, in get_elements_end_times",
                "    return build(project)",
                lib + "director/build.py\", line 7, in build",
                "    raise ValueError(task)",
                "ValueError: Task blip failed"});

        assertEquals("ValueError: Task blip failed\n{\"project\":{}}", e.getMessage());
        StackTraceElement[] stack = e.getStackTrace();
        assertEquals(3, stack.length);
        assertEquals("MobileTaskManager.blip(blip:0)", stack[0].toString());
        // The path under python_lib gives the dotted class (director/build.py becomes
        // director.build) plus file and line.
        assertEquals("director.build.build(build.py:7)", stack[1].toString());
        assertEquals("director.api.mobile.get_elements_end_times(mobile.py:42)", stack[2].toString());
    }
}
