/*
 * Specialises SXProject for projects whose app_name is "replay", adding rendering options
 * (variations, target duration, trim mode, pace, theme, branding). Its convenience methods all
 * work on the single ProjectContent of the base class: image, video and title entries become video
 * parts of the matching media type, and audio goes to the audio list. Its parcel layout is the
 * base layout followed by its own fields, so base and subclass read and write in step.
 */
package com.meltatia.androidbridge.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SXReplayProject extends SXProject {
    /**
     * Named values for pace; a new project starts at PACE_NORMAL.
     */
    public static final String PACE_SUPERSLOW = "superslow";
    public static final String PACE_SLOW = "slow";
    public static final String PACE_NORMAL = "normal";
    public static final String PACE_FAST = "fast";
    public static final String PACE_SUPERFAST = "superfast";

    public int filter_variation = 0;
    public int graphic_variation = 0;
    public int text_variation = 0;
    public float target_duration = -1;
    public String trim_mode = "";
    public String pace = PACE_NORMAL;
    /**
     * Named style in code but written to JSON as "theme".
     */
    @SerializedName("theme")
    public String style = "";
    public boolean branding = true;

    /**
     * Passing -1 makes addVideoPart append, so the asset goes after every existing part.
     */
    public void addImageAsset(String path, String text) {
        this.insertImageAsset(-1, path, text);
    }

    public void addVideoAsset(String path, String text) {
        this.insertVideoAsset(-1, path, text);
    }

    public void addAudioAsset(String uniqueId, String path, String metaPath, String fileName, float duration) {
        this.getProjectContent().addAudioPart(uniqueId, path, metaPath, fileName, duration);
    }

    public void insertImageAsset(int pos, String path, String text) {
        this.getProjectContent().addVideoPart(pos, path, MEDIA_TYPE_IMAGE, text);
    }

    public void insertVideoAsset(int pos, String path, String text) {
        this.getProjectContent().addVideoPart(pos, path, MEDIA_TYPE_VIDEO, text);
    }

    /**
     * Titles are text video parts with a null url, so containAsset never matches them and
     * clearAssets removes them along with the media.
     */
    public void insertTitlePart(int pos, String pFullTitle) {
        this.getProjectContent().addVideoPart(pos, null, MEDIA_TYPE_TEXT, pFullTitle);
    }

    public boolean containAsset(String path) {
        return this.getProjectContent().containsPath(path);
    }

    /**
     * Only the first audio part is returned, or null when the list is empty.
     */
    public ProjectContent.AudioPart getAudioAsset() {
        ProjectContent.AudioPart audioAsset;

        List<ProjectContent.AudioPart> parts = this.getProjectContent().audioParts;

        if (parts.isEmpty()) {
            audioAsset = null;
        } else {
            audioAsset = parts.get(0);
        }

        return audioAsset;
    }

    public void addTitle(String pFullTitle) {
        this.getProjectContent().addVideoPart(-1, null, MEDIA_TYPE_TEXT, pFullTitle);
    }

    /**
     * Affects video parts only; audio volumes are untouched.
     */
    public void setAssetsVolume(float volume) {
        this.getProjectContent().setAssetsVolume(volume);
    }

    public void clearAssets() {
        this.getProjectContent().videoParts.clear();
    }

    public void clearAudio() {
        this.getProjectContent().audioParts.clear();
    }

    /**
     * Sets app_name after the base fields are initialised; a project rebuilt from a parcel takes
     * app_name from the parcel instead.
     */
    public SXReplayProject() {
        super();

        this.app_name = "replay";
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Base fields are written first and the Parcel constructor calls super(in) first, so both
     * sides agree on where the subclass fields begin.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.filter_variation);
        dest.writeInt(this.graphic_variation);
        dest.writeInt(this.text_variation);
        dest.writeFloat(this.target_duration);
        dest.writeString(this.trim_mode);
        dest.writeString(this.pace);
        dest.writeString(this.style);
        dest.writeByte(this.branding ? (byte) 1 : (byte) 0);
    }

    SXReplayProject(Parcel in) {
        super(in);

        this.filter_variation = in.readInt();
        this.graphic_variation = in.readInt();
        this.text_variation = in.readInt();
        this.target_duration = in.readFloat();
        this.trim_mode = in.readString();
        this.pace = in.readString();
        this.style = in.readString();
        this.branding = in.readByte() != 0;
    }

    /**
     * Needed because the inherited CREATOR would build a plain SXProject and drop the fields
     * above.
     */
    public static final Creator<SXReplayProject> CREATOR = new Creator<SXReplayProject>() {
        @Override
        public SXReplayProject createFromParcel(Parcel source) {
            return new SXReplayProject(source);
        }

        @Override
        public SXReplayProject[] newArray(int size) {
            return new SXReplayProject[size];
        }
    };
}
