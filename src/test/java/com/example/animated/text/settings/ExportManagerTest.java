/*
 * Checks ExportManager's cache through a listener that records each callback as a string. The
 * first mp4 export starts a service. After exportFinished, mp4 exports report the finished file
 * without a service, a gif export still renders, and reset makes mp4 render again.
 */
package com.example.animated.text.settings;

import android.app.Application;

import com.example.animated.text.events.ExportResult;
import com.meltatia.androidbridge.models.SXDirectorInput;
import com.meltatia.androidbridge.models.SXLegendProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The export cache: a finished file is reported again without rendering, per format, until reset. */
@RunWith(RobolectricTestRunner.class)
public class ExportManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks in the order received; onProgress adds nothing, so only rendering, finished and
     * error calls are compared.
     */
    private final List<String> heard = new ArrayList<>();
    private final ExportListener listener = new ExportListener() {
        public void onError() {
            heard.add("error");
        }

        public void onExportFinished(String path, String extension, int quality) {
            heard.add("finished " + path + " " + quality);
        }

        public void onFileReady(String extension, int quality) {
            heard.add("rendering " + extension + " " + quality);
        }

        public void onProgress(int progress) {
        }
    };

    @Test
    public void cachedFileIsReportedPerFormatUntilReset() {
        ExportManager manager = new ExportManager();
        manager.setListener(listener);
        SXDirectorInput<SXLegendProject> spec = new SXDirectorInput<>(SXLegendProject.class);
        manager.exportMp4(app, spec, 720);
        assertNotNull(shadowOf(app).getNextStartedService());
        // Plays the part of the render finishing; this is what fills the cache for mp4.
        manager.exportFinished(new ExportResult("/done/a.mp4", "mp4"));

        // Asking for 1080 is still answered from the cache, reported with 720, the quality of the
        // render that was cached, and no service starts.
        manager.exportMp4(app, spec, 1080);
        assertNull(shadowOf(app).getNextStartedService());
        // The gif export renders at quality 512, as the last assertion expects.
        manager.exportGif(app, spec);
        assertNotNull(shadowOf(app).getNextStartedService());
        manager.reset();
        manager.exportMp4(app, spec, 720);
        assertNotNull(shadowOf(app).getNextStartedService());
        // Expected order: the first render, its finish, the cached report for the 1080 request,
        // the gif render, and a fresh mp4 render after reset.
        assertEquals(List.of("rendering mp4 720", "finished /done/a.mp4 720", "finished /done/a.mp4 720",
                "rendering gif 512", "rendering mp4 720"), heard);
    }
}
