/*
 * Specializes a project for the legend app: it holds a color name, an effect index and one video
 * part that carries the media path and the legend text. The setup methods replace the whole
 * video-part list with one new part; the video and image variants read the current legend text
 * first and write it back, so switching media keeps the text. Parcel support appends color and
 * effect after the parent's fields, and copy uses that same Parcel round trip to build a separate
 * instance.
 */
package com.meltatia.androidbridge.models;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A SXLegendProject is minimalist version of a SXProject. Indeed, it follows those rules :
 * - 1 video_part
 * - 1 video_part type Image, Video or Text
 * - The video_part must contain a text (the string displayed on the legend)
 * - The project must contain a color
 * - The color item will not a real color but the name of one of the 20 colors supported by the legend app
 */

public class SXLegendProject extends SXProject {
    /**
     * Pairs a color name with ARGB font and background colors; equality compares the name only, so
     * two entries with the same name are equal whatever their color values.
     */
    public static class LegendColor {
        public String name;
        public int fontColor, bgColor;

        public LegendColor(String name, int fontColor, int bgColor) {
            this.name = name;
            this.fontColor = fontColor;
            this.bgColor = bgColor;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            LegendColor that = (LegendColor) o;

            // Null-safe name comparison: two null names are equal, a null and a non-null name are
            // not.
            return (name == null) ? (that.name == null) : name.equals(that.name);
        }

        @Override
        public String toString() {
            return name;
        }
    }


    /**
     * Color values are ARGB ints with full 0xFF alpha; only the name of the chosen entry is stored
     * in the project's color field.
     */
    public static final LegendColor[] COLORS = new LegendColor[]{
            new LegendColor("messenger", 0xFF252525, 0xFFFFFFFF),
            new LegendColor("darkgray", 0xFFFFFFFF, 0xFF212121),
            new LegendColor("offwhite", 0xFFFF33AD, 0xFFEAE8D2),
            new LegendColor("mustard", 0xFF000000, 0xFFF7DE5F),
            new LegendColor("purple", 0xFFF7DE5F, 0xFF741EDD),
            new LegendColor("pink", 0xFF000000, 0xFFFF33AD),
            new LegendColor("bluesky", 0xFFFFFFFF, 0xFF10B3F9),
            new LegendColor("white", 0xFF000000, 0xFFFFFFFF),
            new LegendColor("redpeach", 0xFFFFFFFF, 0xFFFA424D),
            new LegendColor("gray", 0xFFF7DE5F, 0xFF333333),
            new LegendColor("sand", 0xFF1E283D, 0xFFD9BFA0),
            new LegendColor("green", 0xFF000000, 0xFF06E59B),
            new LegendColor("orange", 0xFFFFFFFF, 0xFFFF6847),
            new LegendColor("blue", 0xFFFFFFFF, 0xFF003FE0),
            new LegendColor("red", 0xFFFFFFFF, 0xFFE82C42),
            new LegendColor("lightgray", 0xFFF2EEE7, 0xFF565157),
            new LegendColor("beige", 0xFF2B1A11, 0xFFF5EABF),
            new LegendColor("seagreen", 0xFFF5EABF, 0xFF09CEB6),
            new LegendColor("white", 0xFF000000, 0xFFFFFFFF),
            new LegendColor("midgray", 0xFFFFFFFF, 0xFF333333),
    };

    /**
     * Exclusive upper bound for effect, so valid effect indexes run from 0 to 21.
     */
    public static final int MAX_EFFECTS = 22;
    public String color = "darkgray";
    public int effect = 0;

    public SXLegendProject() {
        // Only this constructor sets app_name; the Parcel constructor takes whatever the parent
        // constructor restores.
        app_name = "legend";
    }

    // Randomize the color among all available colors
    public void randomizeColor() {
        // Picks an index from 0 to COLORS.length - 1, 0 to 19 for the 20 entries, and keeps just
        // that entry's name.
        this.color = COLORS[new Random().nextInt(COLORS.length)].name;
    }

    // Randomize the effect among all available effects
    public void randomizeEffect() {
        // nextInt(22) gives a value from 0 to 21.
        this.effect = new Random().nextInt(MAX_EFFECTS);
    }

    // Setup the legend for a video import
    // /!\ This will drop all previous files/parameters in the project
    public void setupLegendForVideo(String mediaFilePath) {
        // The text is read before setVideoPartNode replaces the list; without this the new video
        // part would have no legend text.
        String legendText = getLegendText();
        setVideoPartNode(MEDIA_TYPE_VIDEO, mediaFilePath);
        setLegendText(legendText);
    }

    public void setupLegendForImage(String mediaFilePath) {
        String legendText = getLegendText();
        setVideoPartNode(MEDIA_TYPE_IMAGE, mediaFilePath);
        setLegendText(legendText);
    }

    public void setupLegendForText() {
        // A text part has no media, so url is null; unlike the media variants, any earlier legend
        // text is dropped.
        setVideoPartNode(MEDIA_TYPE_TEXT, null);
    }

    public String getMediaFilePath() {
        ProjectContent content = getProjectContent();
        // An empty list means no setup method has run yet, so there is no path to return.
        if (content.videoParts.size() == 0) {
            return null;
        }
        return content.videoParts.get(0).url;
    }

    public String getLegendText() {
        ProjectContent content = getProjectContent();
        if (getProjectContent().videoParts.size() == 0) {
            return null;
        }
        return content.videoParts.get(0).getText();
    }

    public void setLegendText(String text) {
        ProjectContent content = getProjectContent();
        if (content.videoParts.size() == 0) {
            // Creates a text part when the list is empty so that index 0 exists below, e.g. a
            // fresh project gets one text part holding this text.
            setupLegendForText();
        }
        content.videoParts.get(0).setText(text);
    }

    private void setVideoPartNode(String type, String mediaFilePath) {
        ProjectContent.VideoPart part = new ProjectContent.VideoPart();
        part.type = type;
        part.url = mediaFilePath;
        // A new one-element list replaces the old one, dropping every earlier part and its text.
        List<ProjectContent.VideoPart> list = new ArrayList<ProjectContent.VideoPart>();
        list.add(part);
        getProjectContent().videoParts = list;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields come first, then color and effect, in the same order
        // SXLegendProject(Parcel) reads them after super(in).
        super.writeToParcel(dest, flags);
        dest.writeString(this.color);
        dest.writeInt(this.effect);
    }

    SXLegendProject(Parcel in) {
        super(in);
        this.color = in.readString();
        this.effect = in.readInt();
    }

    public static final Creator<SXLegendProject> CREATOR = new Creator<SXLegendProject>() {
        public SXLegendProject createFromParcel(Parcel source) {
            return new SXLegendProject(source);
        }

        public SXLegendProject[] newArray(int size) {
            return new SXLegendProject[size];
        }
    };


    public SXLegendProject copy() {
        Parcel p = Parcel.obtain();
        // writeValue records the class with the data so readValue can find CREATOR;
        // setDataPosition(0) rewinds before reading, and recycle runs only after the copy exists.
        p.writeValue(this);
        p.setDataPosition(0);
        SXLegendProject ret = (SXLegendProject) p.readValue(SXLegendProject.class.getClassLoader());
        p.recycle();
        return ret;
    }
}
