/*
 * Checks the exporter's constructor rules without rendering anything. The constructor writes width
 * and height into the input's parameters from the quality and the ratio and keeps a private
 * bitrate, read here by reflection. Unknown formats, a zero quality, a null listener and an output
 * path whose extension does not match the exporter are refused.
 */
package com.meltatia.androidbridge.exporter;

import com.meltatia.androidbridge.models.SXDirectorInput;
import com.meltatia.androidbridge.models.SXLegendProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** The exporter's rules: the size from quality and ratio, the bitrate from quality, and the format checks. */
@RunWith(RobolectricTestRunner.class)
public class SXFileExporterTest {
    /**
     * A listener that does nothing, so that a non-null listener is passed.
     */
    private final SXFileExporter$Listener listener = new SXFileExporter$Listener$EmptyListener();

    @Test
    public void sizeAndBitrateFollowQualityAndRatio() {
        SXDirectorInput<SXLegendProject> wide = input("large");
        SXFileExporter exporter = new SXFileExporter(wide, "mp4", 720, "/x/a.mp4", listener);
        // Quality 720 sets the height, and the large ratio gives a frame 1280 wide.
        assertEquals(1280, wide.parameters.width);
        assertEquals(720, wide.parameters.height);
        // The 1080 square case below expects 8437500, which is 5625000 × 1.5, the same factor as
        // 1080 / 720, though the frame area grows by less.
        assertEquals(5625000, (int) ReflectionHelpers.getField(exporter, "bitrate"));

        SXDirectorInput<SXLegendProject> gif = input("large");
        new SXFileExporter(gif, "gif", 512, "/x/a.gif", listener);
        // At quality 512 the large width is 910: 512 × 1280 / 720 is about 910.2, without the
        // fraction.
        assertEquals(910, gif.parameters.width);

        SXDirectorInput<SXLegendProject> square = input("square");
        exporter = new SXFileExporter(square, "mp4", 1080, "/x/a.mp4", listener);
        assertEquals(1080, square.parameters.width);
        assertEquals(8437500, (int) ReflectionHelpers.getField(exporter, "bitrate"));
    }

    @Test
    public void badRequestsAreRefused() {
        assertThrows(RuntimeException.class, () -> new SXFileExporter(input("square"), "png", 512, "/x/a.png", listener));
        assertThrows(RuntimeException.class, () -> new SXFileExporter(input("square"), "gif", 0, "/x/a.gif", listener));
        // A null listener must be refused with IllegalArgumentException in particular; the other
        // cases need only some RuntimeException.
        assertThrows(IllegalArgumentException.class, () -> new SXFileExporter(input("square"), "gif", 512, "/x/a.gif", null));
        // Each format exporter refuses an output path with the other format's extension.
        assertThrows(RuntimeException.class, () -> new SXGIFExporter(null, 2, 2, 0).start("{}", "/x/a.mp4"));
        assertThrows(RuntimeException.class, () -> new SXMP4Exporter(null, 2, 2, 30, 1, false).start("{}", "/x/a.gif"));
    }

    private static SXDirectorInput<SXLegendProject> input(String ratio) {
        // A fresh input for each case, since the constructor writes into its parameters.
        SXDirectorInput<SXLegendProject> input = new SXDirectorInput<>(SXLegendProject.class);
        input.parameters.aspect_ratio = ratio;
        return input;
    }
}
