/*
 * Holds a media project as a tree of plain public fields that is turned into JSON with Gson and
 * passed between Android components as a Parcelable. An SXProject owns a one-element array of
 * ProjectContent. That content holds an ordered list of video parts (video, image or text entries)
 * and a list of audio parts, each carrying per-asset settings. Video and image parts keep their
 * caption inside an Addons wrapper of TextAddon entries, while text parts keep it in their own
 * text field. Each Parcelable level writes its fields in a fixed order and its Parcel constructor
 * reads them back in exactly that order, so the two must change together.
 */
package com.meltatia.androidbridge.models;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

@SuppressLint("NewApi")
public class SXProject implements Parcelable {

    /**
     * Values stored in VideoPart.type; isText, isImage and isVideo compare against them, and
     * setText and getText use them to choose where the caption lives.
     */
    public static final String MEDIA_TYPE_VIDEO = "Video";
    public static final String MEDIA_TYPE_IMAGE = "Image";
    public static final String MEDIA_TYPE_TEXT = "Text";

    /**
     * Language code of the device's default locale at the moment the project is created; it is not
     * updated afterwards.
     */
    public String language = Locale.getDefault().getLanguage();
    /**
     * A fresh random int for each new instance; it is carried through the parcel and written to
     * JSON, so a parcelled copy keeps the same seed while a newly constructed project gets a new
     * one.
     */
    public int seed = new Random().nextInt();
    /**
     * Kept as an array holding one element, which getProjectContent reads at index 0; Gson emits
     * it under the key "content" as a one-item JSON array.
     */
    private ProjectContent[] content = {new ProjectContent()};

    public String app_name;

    public int describeContents() {
        return 0;
    }

    /**
     * Order here is content array, seed, language, app_name; the Parcel constructor below reads in
     * that same order, and subclasses append their own fields after it.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(this.content, 0);
        dest.writeInt(this.seed);
        dest.writeString(this.language);
        dest.writeString(this.app_name);
    }

    public SXProject() {
    }

    protected SXProject(Parcel in) {
        // The array is rebuilt from the parcel, replacing the default single ProjectContent with
        // whatever was written.
        this.content = in.createTypedArray(ProjectContent.CREATOR);
        this.seed = in.readInt();
        this.language = in.readString();
        this.app_name = in.readString();
    }

    /**
     * Every helper in these models reaches the content through this first element; elements beyond
     * index 0 are never read.
     */
    public ProjectContent getProjectContent() {
        return this.content[0];
    }

    /**
     * Gson walks the runtime class, so on a subclass its fields are included too, and the
     * SerializedName annotations rename videoParts, audioParts, textAddons and the subclass style
     * field in the output.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Returns true as soon as any audio part or any video part has a volume above zero. AudioPart
     * starts at volume 100 and VideoPart at 0, so a project with one untouched audio track returns
     * true, while one with only default video parts returns false until setAssetsVolume raises
     * them.
     */
    public boolean hasAudio() {
        ProjectContent content = this.getProjectContent();

        for (int i = 0; i < content.audioParts.size(); i++) {
            if (content.audioParts.get(i).volume > 0) {
                return true;
            }
        }

        for (int i = 0; i < content.videoParts.size(); i++) {
            if (content.videoParts.get(i).volume > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Android looks up this static field by name to rebuild an object from a parcel; it builds the
     * base class, so a subclass needs its own CREATOR.
     */
    public static final Creator<SXProject> CREATOR = new Creator<SXProject>() {
        @Override
        public SXProject createFromParcel(Parcel source) {
            return new SXProject(source);
        }

        @Override
        public SXProject[] newArray(int size) {
            return new SXProject[size];
        }
    };

    /**
     * The shared state of a project: the ordered list of visual parts and the list of audio parts,
     * both mutated in place by the helpers here and by SXReplayProject.
     */
    public static class ProjectContent implements Parcelable {
        @SerializedName("video")
        public List<VideoPart> videoParts = new ArrayList();
        @SerializedName("audio")
        public List<AudioPart> audioParts = new ArrayList();

        public void addAudioPart(String uniqueId, String url, String metasPath, String fileName, float duration) {
            audioParts.add(new AudioPart(uniqueId, url, metasPath, fileName, duration));
        }

        /**
         * Any pos outside 0..size appends instead of throwing; for a list of 3 parts, pos 0
         * inserts at the front, while pos 3, 7 or -1 all place the part last.
         */
        public void addVideoPart(int pos, String url, String mediaType, String text) {
            VideoPart vPart = new VideoPart(url, text, mediaType);

            if (pos < 0 || pos > videoParts.size()) {
                videoParts.add(vPart);
            } else {
                videoParts.add(pos, vPart);
            }
        }

        public ProjectContent() {
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Video list first, then audio list; the Parcel constructor reads in this order into the
         * lists already created by the field initializers.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.videoParts);
            dest.writeTypedList(this.audioParts);
        }

        ProjectContent(Parcel in) {
            in.readTypedList(this.videoParts, VideoPart.CREATOR);
            in.readTypedList(this.audioParts, AudioPart.CREATOR);
        }

        /**
         * Only video parts are searched, by exact string equality; parts with a null url, such as
         * text parts, never match, and a null argument returns false.
         */
        public boolean containsPath(String url) {
            boolean result = false;

            for (int i = 0, nb = this.videoParts.size(); i < nb; ++i) {
                VideoPart v = this.videoParts.get(i);
                if ((v.url != null) && (v.url.equals(url))) {
                    result = true;
                    break;
                }
            }

            return result;
        }

        /**
         * Only video parts are changed; audio parts keep their own volume.
         */
        public void setAssetsVolume(float volume) {
            for (int i = 0, nb = this.videoParts.size(); i < nb; ++i) {
                VideoPart v = this.videoParts.get(i);
                v.volume = volume;
            }
        }

        public static final Creator<ProjectContent> CREATOR = new Creator<ProjectContent>() {
            public SXProject.ProjectContent createFromParcel(Parcel source) {
                return new SXProject.ProjectContent(source);
            }

            public SXProject.ProjectContent[] newArray(int size) {
                return new SXProject.ProjectContent[size];
            }
        };

        /**
         * One visual entry of the timeline. duration, skip and both poi entries start at -1,
         * volume at 0, and type is left null by the no-argument constructor.
         */
        public static class VideoPart implements Parcelable {
            public String uid;
            public String url;
            public String text;
            /**
             * duration and skip are boxed Doubles but are written with writeDouble, which unboxes
             * them, so they must not be null when the part is parcelled.
             */
            public Double duration = -1.;
            public double[] poi = { -1., -1. };
            public Double skip = -1.;
            public boolean spotlight = false;
            public boolean trim_lock = false;
            public float volume = 0.0f;
            public Addons addons;
            public String type;

            public VideoPart() {
            }

            /**
             * type is set before setText because setText decides where to store the caption from
             * type; a null text leaves both text and addons unset, since setText cannot take null.
             */
            public VideoPart(String path, String text, String mediaType) {
                url = path;
                type = mediaType;

                if (text != null) {
                    setText(text);
                }
            }

            /**
             * Reads uid, url, text, duration, skip, spotlight, volume, addons, type, poi,
             * trim_lock, mirroring writeToParcel; poi comes after type rather than in declaration
             * order.
             */
            protected VideoPart(Parcel in) {
                this.uid = in.readString();
                this.url = in.readString();
                this.text = in.readString();
                this.duration = in.readDouble();
                this.skip = in.readDouble();
                this.spotlight = in.readByte() != 0;
                this.volume = in.readFloat();
                this.addons = in.readParcelable(Addons.class.getClassLoader());
                this.type = in.readString();
                this.poi = in.createDoubleArray();
                this.trim_lock = in.readByte() != 0;
            }

            /**
             * These three checks call type.equals, so they require a non-null type.
             */
            public boolean isText() {
                return type.equals(MEDIA_TYPE_TEXT);
            }

            public boolean isImage() {
                return type.equals(MEDIA_TYPE_IMAGE);
            }

            public boolean isVideo() {
                return type.equals(MEDIA_TYPE_VIDEO);
            }

            /**
             * For an image or video part the caption is the first TextAddon's text, if addons
             * holds any; for a text part it is the text field. Any other case, including an image
             * with no addons, gives null.
             */
            public String getText() {
                if ((this.isImage() || this.isVideo()) && addons != null) {
                    if (!addons.textAddons.isEmpty()) {
                        return addons.textAddons.get(0).text;
                    }
                }

                if (this.isText()) {
                    return text;
                }

                return null;
            }

            /**
             * An empty string clears both stores. Otherwise image and video parts get a fresh
             * Addons holding one TextAddon, replacing any previous ones, and text is nulled; text
             * parts keep the caption in text and drop addons; a part of any other type is left
             * unchanged. newText must not be null.
             */
            public void setText(String newText) {
                if (newText.isEmpty()) {
                    clearText();
                } else if (this.isImage() || this.isVideo()) {
                    addons = new Addons(newText);
                    text = null;
                } else if (this.isText()) {
                    text = newText;
                    addons = null;
                }
            }

            public void clearText() {
                addons = null;
                text = null;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.uid);
                dest.writeString(this.url);
                dest.writeString(this.text);
                dest.writeDouble(this.duration);
                dest.writeDouble(this.skip);
                dest.writeByte(this.spotlight ? (byte) 1 : (byte) 0);
                dest.writeFloat(this.volume);
                // addons may be null; writeParcelable records that, and readParcelable in the
                // constructor returns null for it.
                dest.writeParcelable(this.addons, flags);
                dest.writeString(this.type);
                dest.writeDoubleArray(this.poi);
                dest.writeByte(this.trim_lock ? (byte) 1 : (byte) 0);
            }

            public static final Creator<VideoPart> CREATOR = new Creator<VideoPart>() {
                @Override
                public VideoPart createFromParcel(Parcel source) {
                    return new VideoPart(source);
                }

                @Override
                public VideoPart[] newArray(int size) {
                    return new VideoPart[size];
                }
            };

            /**
             * Wraps the caption of an image or video part; Gson writes the list under "text".
             */
            public static class Addons implements Parcelable {
                @SerializedName("text")
                public ArrayList<TextAddon> textAddons = new ArrayList();

                public Addons(String text) {
                    textAddons.add(new TextAddon(text));
                }

                private Addons(Parcel in) {
                    in.readTypedList(this.textAddons, TextAddon.CREATOR);
                }

                public int describeContents() {
                    return 0;
                }

                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeTypedList(textAddons);
                }

                public static class TextAddon implements Parcelable {
                    public String text;
                    /**
                     * Fixed tag carried through both the JSON and the parcel.
                     */
                    public String type = "TextAddon";

                    public TextAddon(String t) {
                        text = t;
                    }

                    private TextAddon(Parcel in) {
                        this.text = in.readString();
                        this.type = in.readString();
                    }

                    public int describeContents() {
                        return 0;
                    }

                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(this.text);
                        dest.writeString(this.type);
                    }

                    public static final Creator<TextAddon> CREATOR = new Creator<TextAddon>() {
                        public TextAddon createFromParcel(Parcel source) {
                            return new TextAddon(source);
                        }

                        public TextAddon[] newArray(int size) {
                            return new TextAddon[size];
                        }
                    };
                }

                public static final Creator<Addons> CREATOR = new Creator<Addons>() {
                    public SXProject.ProjectContent.VideoPart.Addons createFromParcel(Parcel source) {
                        return new SXProject.ProjectContent.VideoPart.Addons(source);
                    }

                    public SXProject.ProjectContent.VideoPart.Addons[] newArray(int size) {
                        return new SXProject.ProjectContent.VideoPart.Addons[size];
                    }
                };
            }
        }

        /**
         * One audio track; volume starts at 100, skip at 0, and type is "AudioAddon" unless
         * overwritten.
         */
        public static class AudioPart implements Parcelable {
            public String unique_id;
            public String url;
            public String metas_path;
            public float volume = 100.0f;
            public float skip = 0.0f;
            public String type = "AudioAddon";
            public String name;
            public float len = 0.0f;

            public AudioPart() {
            }

            /**
             * volume, skip and type keep their defaults; the duration argument is stored as len.
             */
            public AudioPart(String uniqueId, String path, String metaPath, String fileName, float duration) {
                unique_id = uniqueId;
                url = path;
                metas_path = metaPath;
                name = fileName;
                len = duration;
            }

            public int describeContents() {
                return 0;
            }

            /**
             * Order is unique_id, url, metas_path, volume, skip, type, name, len, matched by the
             * Parcel constructor below.
             */
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.unique_id);
                dest.writeString(this.url);
                dest.writeString(this.metas_path);
                dest.writeFloat(this.volume);
                dest.writeFloat(this.skip);
                dest.writeString(this.type);
                dest.writeString(this.name);
                dest.writeFloat(this.len);
            }

            AudioPart(Parcel in) {
                this.unique_id = in.readString();
                this.url = in.readString();
                this.metas_path = in.readString();
                this.volume = in.readFloat();
                this.skip = in.readFloat();
                this.type = in.readString();
                this.name = in.readString();
                this.len = in.readFloat();
            }

            public static final Creator<AudioPart> CREATOR = new Creator<AudioPart>() {
                @Override
                public AudioPart createFromParcel(Parcel source) {
                    return new AudioPart(source);
                }

                @Override
                public AudioPart[] newArray(int size) {
                    return new AudioPart[size];
                }
            };
        }
    }
}
