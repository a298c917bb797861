/*
 * Checks that replay and legend projects wrapped in SXDirectorInput come back unchanged from JSON,
 * read back with a TypeToken, and from an Android Parcel, each route judged by giving the same
 * JSON string. The replay test also walks the JSON tree to pin where title parts, captions,
 * volumes, style and app name land. A third test expects building an input from an abstract
 * project class to throw. Robolectric supplies a working Parcel on the JVM.
 */
package com.meltatia.androidbridge.models;

import android.os.Parcel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.meltatia.androidbridge.SXAndroidBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Projects travel to the engine as JSON and between screens and the export service as parcels.
 */
@RunWith(RobolectricTestRunner.class)
public class SXDirectorInputTest {
    /**
     * Returns the unwrapped project so callers can also check accessors, beyond the JSON equality
     * checked here.
     */
    private static <T extends SXProject> T throughParcel(SXDirectorInput<T> input, String json) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(input, 0);
        // Writing leaves the position at the end of the data, so without rewinding the read would
        // find nothing.
        parcel.setDataPosition(0);
        // A class loader is passed so the Parcelable's class can be resolved when reading.
        SXDirectorInput<T> back = parcel.readParcelable(SXDirectorInput.class.getClassLoader());
        parcel.recycle();
        assertEquals(json, back.toJson());
        return back.project;
    }

    @Test
    public void replayProjectGoesThroughJsonAndParcel() {
        SXReplayProject project = new SXReplayProject();
        project.addImageAsset("/sdcard/DCIM/beach.jpg", "Beach");
        project.addVideoAsset("/sdcard/DCIM/waves.mp4", "Waves");
        // Inserted at index 0 after both assets, so the title is video[0], the image video[1] and
        // the video video[2], as the checks below expect.
        project.insertTitlePart(0, "Summer");
        project.addAudioAsset("song-1", "/sdcard/Music/song.mp3", "/sdcard/Music/song.json", "song.mp3", 12.5f);
        // Applies to the visual assets only: the video part gets 40 while the audio entry keeps
        // 100.
        project.setAssetsVolume(40);
        project.style = "pop";
        SXDirectorInput<SXReplayProject> input = new SXDirectorInput<>(project);
        input.parameters.aspect_ratio = SXDirectorInput.ASPECT_RATIO_16_9;
        String json = input.toJson();

        // The project sits under "project", and its first "content" entry holds the "video" and
        // "audio" arrays.
        JsonObject sent = new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("project");
        JsonObject content = sent.getAsJsonArray("content").get(0).getAsJsonObject();
        JsonArray video = content.getAsJsonArray("video");
        assertEquals("Text", video.get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("Summer", video.get(0).getAsJsonObject().get("text").getAsString());
        // An image caption goes under addons.text[0].text, not into a top-level "text" field as
        // the title part does.
        assertEquals("Beach", video.get(1).getAsJsonObject().getAsJsonObject("addons").getAsJsonArray("text")
                .get(0).getAsJsonObject().get("text").getAsString());
        assertEquals("Video", video.get(2).getAsJsonObject().get("type").getAsString());
        assertEquals(40, video.get(2).getAsJsonObject().get("volume").getAsInt());
        assertEquals(100, content.getAsJsonArray("audio").get(0).getAsJsonObject().get("volume").getAsInt());
        // The style field is written under the "theme" key, and "app_name" is "replay" without the
        // test setting it.
        assertEquals("pop", sent.get("theme").getAsString());
        assertEquals("replay", sent.get("app_name").getAsString());

        // The anonymous subclass keeps the generic argument, so fromJson can build an
        // SXReplayProject and not a bare SXProject.
        Type type = new TypeToken<SXDirectorInput<SXReplayProject>>() {}.getType();
        assertEquals(json, SXDirectorInput.fromJson(json, type).toJson());
        // The environment is this process's, whatever paths the JSON carried.
        assertEquals(json, SXDirectorInput.fromJson(json.replace(SXAndroidBridge.BUNDLE_PATH, "/elsewhere/"), type).toJson());

        SXReplayProject back = throughParcel(input, json);
        assertEquals("song.mp3", back.getAudioAsset().name);
        assertTrue(back.hasAudio());
    }

    @Test
    public void legendProjectGoesThroughJsonAndParcel() {
        SXLegendProject project = new SXLegendProject();
        project.setLegendText("Hello there");
        project.setupLegendForImage("/sdcard/DCIM/cat.jpg");
        project.color = "pink";
        project.effect = 7;
        SXDirectorInput<SXLegendProject> input = new SXDirectorInput<>(project);
        String json = input.toJson();

        Type type = new TypeToken<SXDirectorInput<SXLegendProject>>() {}.getType();
        assertEquals(json, SXDirectorInput.fromJson(json, type).toJson());
        SXLegendProject back = throughParcel(input, json);
        assertEquals("Hello there", back.getLegendText());
        assertEquals("/sdcard/DCIM/cat.jpg", back.getMediaFilePath());
        // copy() must yield a project whose JSON matches the original exactly.
        assertEquals(project.toJson(), project.copy().toJson());
    }

    /** A project class the input can't build (Robolectric gives its instrumented classes a no-argument constructor). */
    public abstract static class UnbuildableProject extends SXProject {
    }

    @Test(expected = RuntimeException.class)
    public void aProjectClassThatCantBeBuiltIsRefused() {
        // The class-taking constructor must instantiate the project itself, which an abstract
        // class can't allow.
        new SXDirectorInput<>(UnbuildableProject.class);
    }
}
