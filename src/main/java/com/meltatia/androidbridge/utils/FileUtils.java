/*
 * Static file helpers used by the library-data code: creating directories, dropping a .nomedia
 * marker, emptying or removing trees, trimming a known suffix and looking up a MIME type.
 */
package com.meltatia.androidbridge.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUtils {

    public static File createDirectory(File directory) {
        if(!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    public static void createNoMediaFile(String folderPath) {
        // Create a .nomedia file so the gallery will not scan assets folder.
        try {
            File noMedia = new File(folderPath, ".nomedia");
            noMedia.createNewFile();

        } catch (Throwable e) {
            e.printStackTrace();//Nothing to do.

        }
    }

    /**
     * Depth-first: children are always removed with their own node, while the flag only decides
     * whether the top node itself goes, so false empties a folder but keeps it.
     */
    public static void deleteRecursive(File fileOrDirectory, boolean includeSubDirectoriesItself) {
        File[] subfiles = fileOrDirectory.listFiles();
        if (subfiles != null) {
            for (File child : subfiles) {
                deleteRecursive(child, true);
            }
        }

        if(includeSubDirectoriesItself) {
            fileOrDirectory.delete();
        }

    }

    /**
     * Cuts the suffix by length without checking it matches: "clip.mp4" with ".mp4" gives "clip";
     * an extension longer than the name throws.
     */
    public static String filenameWithoutExtension(String fileName, String extension) {
        return fileName.substring(0, fileName.length() - extension.length());
    }

    public static String mimeType(Context context, String fileUri) {
        return context.getContentResolver().getType(Uri.parse(fileUri));
    }
}
