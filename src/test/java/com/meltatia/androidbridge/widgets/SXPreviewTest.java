/*
 * Drives SXPreview three ways: inside the share activity with a surface handed in by hand, through
 * load, ready, play, pause and teardown; standalone with asset end times set directly, to check
 * seeking and duration; and standalone with a 16:9 input, to check measuring. The xxhdpi 360×640
 * dp configuration gives a 1080×1920 pixel screen. The engine's readiness is signalled by calling
 * the player's onReady by reflection.
 */
package com.meltatia.androidbridge.widgets;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;

import com.appphysique.animated.text.R;
import com.example.animated.text.ui.activities.TextVideoMessengerShareActivity;
import com.meltatia.androidbridge.SXAndroidBridge;
import com.meltatia.androidbridge.models.SXDirectorInput;
import com.meltatia.androidbridge.models.SXLegendProject;
import com.meltatia.androidbridge.rendering.SXRenderThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SXPreviewTest {
    /**
     * Up to 500 rounds of a 5 ms sleep plus 15 ms of main-looper time, so background threads and
     * frame callbacks both get to run.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            // One vsync at a time: the preview posts a new frame callback on every frame.
            ShadowLooper.idleMainLooper(15, TimeUnit.MILLISECONDS);
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The share screen's preview, handed a surface as the host does when the texture view gets its layer (Robolectric
     * draws none): the engine gives the parts' end times, the render thread loads the project, and once the engine's
     * player is ready, frames reach the surface.
     */
    @Test
    public void previewRendersTheProjectOnItsSurface() throws Exception {
        // Paused, the choreographer fires frame callbacks only as waitFor advances the main
        // looper's clock.
        ShadowChoreographer.setPaused(true);
        // The class-taking constructor builds the project, so input.project can be filled in right
        // away.
        SXDirectorInput<SXLegendProject> input = new SXDirectorInput<>(SXLegendProject.class);
        input.project.setLegendText("Hello");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextVideoMessengerShareActivity.class)
                .putExtra("com.example.animated.text.extras.DIRECTOR_INPUT", input);
        TextVideoMessengerShareActivity activity = Robolectric.buildActivity(TextVideoMessengerShareActivity.class, intent)
                .setup().get();
        final SXPreview preview = activity.findViewById(R.id.lPreview);
        // The texture view is added later, not during setup, so the test waits for it.
        waitFor(() -> preview.getChildAt(0) instanceof TextureView);
        TextureView textureView = (TextureView) preview.getChildAt(0);

        SurfaceTexture surface = new SurfaceTexture(0);
        textureView.setSurfaceTexture(surface);
        // A 1080×1080 surface; this callback starts loading the end times and the render thread.
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 1080, 1080);
        // One legend part ending at 5 seconds gives 5000, as duration is the last end time times
        // 1000.
        waitFor(() -> preview.getDuration() == 5000);
        final SXRenderThread renderThread = ReflectionHelpers.getField(preview, "sxRenderThread");
        waitFor(() -> ReflectionHelpers.getField(renderThread, "player") != null);
        preview.performClick();
        // A click before the player is ready leaves the preview not paused.
        assertFalse(preview.isPaused);

        // The engine's player reports ready from its native side.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(renderThread, "player"), "onReady");
        // Rendering begins only after onReady, which the wait above could not see.
        waitFor(preview::isRendering);
        assertTrue(preview.isPlaying());
        preview.performClick();
        assertFalse(preview.isPlaying());
        // Pausing shows the pause overlay; the next click resumes.
        assertEquals(View.VISIBLE, preview.pauseView.getVisibility());
        preview.performClick();
        assertTrue(preview.isPlaying());

        textureView.getSurfaceTextureListener().onSurfaceTextureDestroyed(surface);
        // Destroying the surface has already stopped the render thread when the callback returns,
        // and clears the duration.
        assertFalse(renderThread.isAlive());
        assertEquals(0, preview.getDuration());
    }

    @Test
    public void seekingFollowsTheAssetEndTimes() {
        SXPreview preview = new SXPreview(RuntimeEnvironment.getApplication());
        // With no end times yet the index changes but the position stays 0.
        preview.seekToAsset(1, false);
        assertEquals(1, preview.getCurrentAssetIndex());
        assertEquals(0, preview.getCurrentPosition());

        // End times as the engine gives them for parts of 2, 5 and 4 seconds.
        preview.assetTimes = new double[]{2, 7, 11};
        // Duration is the last end time in milliseconds: 11 s gives 11000.
        assertEquals(11000, preview.getDuration());
        preview.seekToAsset(1, false);
        // Part 1 runs from 2 s to 7 s; without the flag the seek lands one second in, at 3000, and
        // part 0 gives 1000.
        assertEquals(3000, preview.getCurrentPosition());
        assertEquals(1, preview.getCurrentAssetIndex());
        preview.seekToAsset(0, false);
        assertEquals(1000, preview.getCurrentPosition());
        preview.seekToAsset(2, true);
        // With the flag the seek lands on the part's start, the previous end time: 7000 for part
        // 2.
        assertEquals(7000, preview.getCurrentPosition());
        assertEquals(2, preview.getCurrentAssetIndex());
        preview.seekToAsset(3, false);
        // Index 3 is past the last part, so the position stays at 7000.
        assertEquals(7000, preview.getCurrentPosition());
    }

    @Test
    public void measuresTheLargestBoxOfTheProjectRatio() {
        SXPreview preview = new SXPreview(RuntimeEnvironment.getApplication());
        SXDirectorInput<SXLegendProject> input = new SXDirectorInput<>(SXLegendProject.class);
        input.parameters.aspect_ratio = SXDirectorInput.ASPECT_RATIO_16_9;
        preview.load(input);

        preview.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        assertEquals(1080, preview.getMeasuredWidth());
        // The exact width sets the size: 1080×9/16 is 607.5, cut to 607, within the 1920 limit.
        assertEquals(607, preview.getMeasuredHeight());
        preview.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        // An exact height of 500 bounds the box instead: 500×16/9 is 888.9, cut to 888.
        assertEquals(888, preview.getMeasuredWidth());
        assertEquals(500, preview.getMeasuredHeight());
        // A scrolling parent leaves the height open.
        preview.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        assertEquals(1080, preview.getMeasuredWidth());
        // A spec of 0 is UNSPECIFIED, so only the width bounds the box, as in the first case.
        assertEquals(607, preview.getMeasuredHeight());
    }
}
