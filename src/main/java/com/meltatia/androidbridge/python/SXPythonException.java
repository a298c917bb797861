/*
 * Turns a Python error trace, given as text lines, into a Java exception. The message is the last
 * trace line followed by the input JSON. The stack trace is rebuilt from the trace: a frame for a
 * "Task ... failed" message on the last line comes first. Then each quoted python_lib path with a
 * line number and function becomes a frame, read from the bottom up.
 */
package com.meltatia.androidbridge.python;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SXPythonException extends RuntimeException {

    /**
     * errors must hold at least one line; with an empty array, errors.length - 1 is -1 and the
     * index throws.
     */
    public SXPythonException(String inputJson, String[] errors) {
        super(errors[errors.length - 1] + "\n" + inputJson);
        setStackTrace(parsePythonTrace(errors));
    }

    private StackTraceElement createPythonStackTraceElement(Matcher matcher) {
        final String nameWithExtension = matcher.group(1);
        final String filename = new File(nameWithExtension).getName();
        final int index = nameWithExtension.lastIndexOf('.');
        final String name = (index != -1) ? nameWithExtension.substring(0, index)
                                          : nameWithExtension;

        return new StackTraceElement(
                name.replace('/', '.'), matcher.group(3), filename,
                Integer.valueOf(matcher.group(2)));
    }

    private StackTraceElement[] parsePythonTrace(String[] lines) {
        final List<StackTraceElement> elements = new ArrayList<StackTraceElement>();
        Pattern pattern;
        Matcher matcher;

        /* Something like "Task blip failed" */
        pattern = Pattern.compile(".*?Task (.*?) failed.*?");
        matcher = pattern.matcher(lines[lines.length - 1]);
        if (matcher.find() && matcher.groupCount() == 1) {
            String majorTask = matcher.group(1);
            elements.add(
                new StackTraceElement("MobileTaskManager", majorTask, majorTask, 0));
        }

        /* In Java, most recent call is first, let's do this too */
        for (int i = lines.length - 1; i >= 0; i--) {
            // Group 2 matches digits only, so the Integer.valueOf call on it in
            // createPythonStackTraceElement gets a plain number.
            pattern = Pattern.compile("\".*python_lib/(.*?)\", line ([0-9]+), in (.*)");
            matcher = pattern.matcher(lines[i]);

            if (matcher.find() && matcher.groupCount() == 3) {
                elements.add(createPythonStackTraceElement(matcher));
            }
        }

        return elements.toArray(new StackTraceElement[elements.size()]);
    }

}
