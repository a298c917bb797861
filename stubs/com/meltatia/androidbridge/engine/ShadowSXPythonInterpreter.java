/*
 * Stand-in for the native engine (libsx-jni with Python, a renderer not rebuilt here): a Robolectric
 * shadow of SXPythonInterpreter's native call. It answers the functions of director.api.mobile the
 * app calls: dummy_preload, get_text_effect_names (the effect list of the installed data bundle)
 * and get_elements_end_times (the end time of each part of the project); any other function raises
 * SXPythonException as a Python error would.
 */
package com.meltatia.androidbridge.engine;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltatia.androidbridge.python.SXPythonException;
import com.meltatia.androidbridge.python.SXPythonInterpreter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@Implements(SXPythonInterpreter.class)
public class ShadowSXPythonInterpreter {
    /** Length in seconds of a part that carries no duration (a text part). */
    static final double DEFAULT_PART_DURATION = 5.0;

    @Implementation
    protected static String nativeExecuteFunction(String module, String function, String[] args) throws Exception {
        switch (function) {
            case "dummy_preload":
                return "null";
            case "get_text_effect_names": {
                // args[0] is the director input, whose environment names the installed bundle.
                String bundle = parse(args[0]).getAsJsonObject().getAsJsonObject("environment").get("bundle_path").getAsString();
                List<String> names = new ArrayList<>();
                for (String line : Files.readAllLines(new File(bundle, "effects.txt").toPath(), StandardCharsets.UTF_8)) {
                    if (!line.trim().isEmpty()) {
                        names.add(line.trim());
                    }
                }
                return new Gson().toJson(names);
            }
            case "get_elements_end_times": {
                JsonArray parts = parse(args[0]).getAsJsonObject().getAsJsonObject("project")
                        .getAsJsonArray("content").get(0).getAsJsonObject().getAsJsonArray("video");
                double[] ends = new double[parts.size()];
                double end = 0;
                for (int i = 0; i < ends.length; i++) {
                    JsonElement duration = parts.get(i).getAsJsonObject().get("duration");
                    end += duration != null && duration.getAsDouble() > 0 ? duration.getAsDouble() : DEFAULT_PART_DURATION;
                    ends[i] = end;
                }
                return new Gson().toJson(ends);
            }
            default:
                throw new SXPythonException(args == null ? "" : String.join("\n", args), new String[]{
                        "AttributeError: module '" + module + "' has no attribute '" + function + "'"});
        }
    }

    static JsonElement parse(String inputJson) {
        return new JsonParser().parse(inputJson);
    }
}
