/*
 * Bundles a project, render parameters and environment paths into one object that Gson turns into
 * JSON for Director and that Android can pass between components as a Parcelable. Parameters
 * carries frame rate, size and an aspect-ratio keyword. Environment copies the bridge's bundle,
 * cache and font paths when it is constructed, so SXAndroidBridge must be initialized before any
 * SXDirectorInput is built. Each class writes its fields to a Parcel and reads them back in
 * exactly the same order, and fromJson replaces the environment from JSON with one built from the
 * current bridge values.
 */
package com.meltatia.androidbridge.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.meltatia.androidbridge.SXAndroidBridge;

import java.lang.reflect.Type;

/**
 * Simple POJO that may be serialized/deserialized with GSON into a valid JSON that can be sent to Director.
 * This initializes Environment to the values from {@link com.meltatia.androidbridge.SXAndroidBridge}.
 */
@SuppressWarnings("unused")
public class SXDirectorInput<T extends SXProject> implements Parcelable {
    /**
     * Keyword values for Parameters.aspect_ratio: "large" is the 16:9 case and "square" the 1:1
     * case that getRatio turns into numbers.
     */
    public static final String ASPECT_RATIO_16_9 = "large";
    public static final String ASPECT_RATIO_1_1 = "square";
    public T project;
    /**
     * Field initializers run in every constructor, including the Parcel one, so Environment() and
     * its initialization check run even when the Parcel constructor then overwrites these fields.
     */
    public Parameters parameters = new Parameters();
    public Environment environment = new Environment();

    public static class Parameters<T extends SXDirectorInput> implements Parcelable {
        public int framerate = 30;
        public int width = 1;
        public int height = 1;
        /**
         * Defaults to square, so a fresh Parameters reports isSquare() true and getRatio() {1, 1}.
         */
        public String aspect_ratio = ASPECT_RATIO_1_1;

        public Parameters() {
        }

        public boolean isSquare() {
            return aspect_ratio.equals(ASPECT_RATIO_1_1);
        }

        public boolean isLarge() {
            return aspect_ratio.equals(ASPECT_RATIO_16_9);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order framerate, width, height, aspect_ratio must match the read order in
            // Parameters(Parcel) or the fields come back shifted.
            dest.writeInt(this.framerate);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeString(this.aspect_ratio);
        }

        protected Parameters(Parcel in) {
            this.framerate = in.readInt();
            this.width = in.readInt();
            this.height = in.readInt();
            this.aspect_ratio = in.readString();
        }

        public static final Creator<Parameters> CREATOR = new Creator<Parameters>() {
            public Parameters createFromParcel(Parcel source) {
                return new Parameters(source);
            }

            public Parameters[] newArray(int size) {
                return new Parameters[size];
            }
        };

        /**
         * Only "large" gives {16, 9}; "square" or any other keyword falls through to {1, 1}.
         */
        public double[] getRatio() {
            if (isLarge()) {
                return new double[]{16, 9};
            }
            return new double[]{1, 1};
        }
    }

    public static class Environment<T extends SXDirectorInput> implements Parcelable {
        boolean debug = false;
        String device = "high_end";
        String platform = "android";
        String bundle_path;
        String cache_path;
        String fonts_dir;

        public Environment() {
            // Runs the bridge's initialization check before its static paths are copied into this
            // object.
            SXAndroidBridge.checkInitialization();
            bundle_path = SXAndroidBridge.BUNDLE_PATH;
            cache_path = SXAndroidBridge.LIB_CACHE_PATH;
            fonts_dir = SXAndroidBridge.FONT_PATH;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order differs from the declaration order but must stay identical to
            // Environment(Parcel); debug is stored as a byte, 1 for true and 0 for false.
            dest.writeString(this.platform);
            dest.writeString(this.cache_path);
            dest.writeString(this.fonts_dir);
            dest.writeString(this.bundle_path);
            dest.writeString(this.device);
            dest.writeByte(debug ? (byte) 1 : (byte) 0);
        }

        protected Environment(Parcel in) {
            this.platform = in.readString();
            this.cache_path = in.readString();
            this.fonts_dir = in.readString();
            this.bundle_path = in.readString();
            this.device = in.readString();
            this.debug = in.readByte() != 0;
        }

        public static final Creator<Environment> CREATOR = new Creator<Environment>() {
            public Environment createFromParcel(Parcel source) {
                return new Environment(source);
            }

            public Environment[] newArray(int size) {
                return new Environment[size];
            }
        };
    }

    protected SXDirectorInput(Parcel in) {
        // Reads the three parts in the same order writeToParcel writes them, using each type's
        // class loader to find the matching CREATOR.
        this.project = in.readParcelable(SXProject.class.getClassLoader());
        this.parameters = in.readParcelable(Parameters.class.getClassLoader());
        this.environment = in.readParcelable(Environment.class.getClassLoader());
    }


    public SXDirectorInput(T project) {
        this.project = project;
    }

    public SXDirectorInput(Class<T> projectClass) {
        try {
            // Needs an accessible no-argument constructor on projectClass; any failure, checked or
            // not, is rethrown wrapped in a RuntimeException.
            this.project = projectClass.newInstance();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    public String toJson() {
        // A new Gson instance serializes the project, parameters and environment fields into one
        // JSON object.
        return new Gson().toJson(this);
    }

    public static <E extends SXProject> SXDirectorInput<E> fromJson(String json, Type type) {
        // The caller passes the full generic Type so Gson can build the right SXProject subclass
        // for the project field.
        SXDirectorInput<E> input = new Gson().fromJson(json, type);
        // The environment read from JSON is discarded and rebuilt from SXAndroidBridge, so the
        // bridge must be initialized before this call.
        input.environment = new Environment<>();
        return input;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each part writes its own fields; the order project, parameters, environment must match
        // SXDirectorInput(Parcel).
        dest.writeParcelable(this.project, flags);
        dest.writeParcelable(this.parameters, flags);
        dest.writeParcelable(this.environment, flags);
    }

    public static final Creator<SXDirectorInput> CREATOR = new Creator<SXDirectorInput>() {
        public SXDirectorInput createFromParcel(Parcel source) {
            return new SXDirectorInput(source);
        }

        public SXDirectorInput[] newArray(int size) {
            return new SXDirectorInput[size];
        }
    };
}
