package com.b.b;

import android.content.Context;
import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Content loader for file: URIs that also reports a rotation taken from the file's EXIF
 * orientation tag.
 */
final class x extends o {
    x(Context paramContext) {
        super(paramContext);
    }

    @Override
    public final boolean a(au paramRequest) {
        return "file".equals(paramRequest.d.getScheme());
    }

    @Override
    public final ay b(au paramRequest) throws IOException {
        InputStream localInputStream = c(paramRequest);
        an localLoadedFrom = an.DISK;
        // EXIF is read from the file path, separately from the stream opened above.
        String str = paramRequest.d.getPath();
        ExifInterface localExifInterface = new ExifInterface(str);
        // Orientation 3, 6 and 8 map to 180, 90 and 270 degrees. A missing tag defaults to 1,
        // which, like every other value, gives 0.
        int i = localExifInterface.getAttributeInt("Orientation", 1);
        int j;
        switch (i) {
            default:
                j = 0;
                return new ay(null, localInputStream, localLoadedFrom, j);
            case 3:
                j = 180;
                break;
            case 6:
                j = 90;
                break;
            case 8:
                j = 270;
        }
        return new ay(null, localInputStream, localLoadedFrom, j);
    }
}
