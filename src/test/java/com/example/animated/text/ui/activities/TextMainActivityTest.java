/*
 * Robolectric tests for the text editor, opened with the intent the home screen's START page
 * sends. They cover the character counter, the blank-text fallback to the project text,
 * recreation, the toolbelt with its share and back handling, reply mode, picking a picture through
 * the chooser and the crop screen, and deleting that picture. The controller field, set by
 * openEditor, lets pick and the tests pause, resume and recreate the same editor. Native graphics
 * mode makes bitmap pixels, PNG encoding and decoding real, so cropped sizes can be measured.
 */
package com.example.animated.text.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import com.appphysique.animated.text.R;
import com.example.animated.text.MainActivity;
import com.example.animated.text.StoragePaths;
import com.example.animated.text.settings.ExportPrefs;
import com.meltatia.androidbridge.models.SXDirectorInput;
import com.meltatia.androidbridge.models.SXLegendProject;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor opened from the home screen's START page, its toolbelt, picking and deleting a picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TextMainActivityTest {
    /**
     * Set only by openEditor. The reply-mode test builds its own editor and leaves it null, so it
     * must not call pick.
     */
    private ActivityController<TextMainActivity> controller;

    /** Taps the START page of a new home screen, as a user does on each visit, and returns the intent it sends. */
    public static Intent tapStartPage() {
        // Storage and camera permissions are granted before the home screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            // Position 1 is the START page; other positions are not clicked.
            if (page.getArguments().getInt("position") == 1) {
                page.getView().findViewById(R.id.pagerImg).performClick();
            }
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Clears the recorded starts so a later check for started activities does not find this
        // one; SessionTrackerTest expects none after the no-thanks button.
        shadowOf(home).clearNextStartedActivities();
        return intent;
    }

    /** Opens the editor with the intent the START page sends. */
    private TextMainActivity openEditor() {
        Intent intent = tapStartPage();
        // The START page must target the editor itself.
        assertEquals(TextMainActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(TextMainActivity.class, intent).setup();
        return controller.get();
    }

    private static List<String> quotes(Activity activity) {
        // Built-in quotes the editor fills its text from.
        return Arrays.asList(activity.getResources().getStringArray(R.array.quotes));
    }

    private static View button(TextMainActivity editor, int id) {
        // Looks the id up inside the toolbelt only.
        return editor.mediaToolbelt.findViewById(id);
    }

    /** A picture of the given size, left half red and right half blue, as a user's PNG file. */
    private static File picture(File dir, int width, int height) throws Exception {
        // For a width of 400, columns 200 to 399 are blue and 0 to 199 stay red.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        dir.mkdirs();
        // nanoTime in the name gives every call its own file, so a second picture never overwrites
        // the first.
        File file = new File(dir, "picture" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Picks through the chooser, then runs the crop screen the editor starts and hands its result back; the editor
     * is paused meanwhile, as the screens cover it.
     */
    private Intent pick(TextMainActivity editor, Uri picked) {
        button(editor, R.id.btnFabPickMedia).performClick();
        // Paused here and resumed at the end, because the chooser and crop screens cover the
        // editor.
        controller.pause();
        ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(2454, chooser.requestCode);
        Intent asked = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("image/*", asked.getType());
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(),
                shadowOf(cropScreen).getResultIntent());
        controller.resume();
        return crop.intent;
    }

    /**
     * Decodes the whole file and returns width then height.
     */
    private static int[] size(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return new int[]{bitmap.getWidth(), bitmap.getHeight()};
        }
    }

    private static String type(SXLegendProject project) {
        // Type of the project's first video part; the tests expect "Image" with a picture and
        // "Text" without one.
        return project.getProjectContent().videoParts.get(0).type;
    }

    /**
     * With a maximum of max, "Hello" leaves max - 5. A text 3 characters over the limit shows
     * "-3". Pausing copies the typed text into the project.
     */
    @Test
    public void editorShowsAQuoteCountsWhatIsTypedAndSavesItOnPause() {
        TextMainActivity editor = openEditor();
        String quote = editor.legendText.getText().toString();
        assertTrue(quotes(editor).contains(quote));
        assertEquals(quote, editor.directorInput.project.getLegendText());

        int max = editor.getResources().getInteger(R.integer.text_max_length);
        editor.legendText.setText("Hello");
        assertEquals(String.valueOf(max - 5), editor.statusText.getText().toString());
        // new char[n] holds n NUL characters, and replace turns them into n x's; here n is max +
        // 3.
        editor.legendText.setText(new String(new char[max + 3]).replace('\0', 'x'));
        assertEquals("-3", editor.statusText.getText().toString());

        editor.legendText.setText("My own words");
        controller.pause();
        assertEquals("My own words", editor.directorInput.project.getLegendText());
    }

    /**
     * Whitespace-only text is replaced on pause by the project's text, the quote shown at start,
     * in both the field and the project.
     */
    @Test
    public void blankTextFallsBackToTheProjectText() {
        TextMainActivity editor = openEditor();
        String quote = editor.legendText.getText().toString();
        editor.legendText.setText(" \n ");
        controller.pause();
        assertEquals(quote, editor.legendText.getText().toString());
        assertEquals(quote, editor.directorInput.project.getLegendText());
    }

    /**
     * Typed text survives recreation. Text equal to a built-in quote is replaced by a different
     * quote, which is also written to the project.
     */
    @Test
    public void recreationKeepsTypedTextAndReplacesABuiltInQuote() {
        TextMainActivity editor = openEditor();
        editor.legendText.setText("Typed by me");
        editor = controller.recreate().get();
        assertEquals("Typed by me", editor.legendText.getText().toString());

        editor.legendText.setText(quotes(editor).get(0));
        // A new quote is drawn at random, so it may be the same one: a few recreations must change it.
        for (int i = 0; i < 10 && editor.legendText.getText().toString().equals(quotes(editor).get(0)); i++) {
            editor = controller.recreate().get();
        }
        String quote = editor.legendText.getText().toString();
        assertNotEquals(quotes(editor).get(0), quote);
        assertTrue(quotes(editor).contains(quote));
        assertEquals(quote, editor.directorInput.project.getLegendText());
    }

    /**
     * The first toggle click expands the toolbelt; one second of looper time lets it finish, so
     * delete is visible and pick fully opaque. A second click while expanded starts the share
     * screen with IS_REPLY false and the project carrying the typed text.
     */
    @Test
    public void toolbeltExpandsThenOpensTheShareScreenWithTheProject() {
        TextMainActivity editor = openEditor();
        button(editor, R.id.btnFabToggleToolbelt).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(editor.mediaToolbelt.isExpanded());
        assertEquals(View.VISIBLE, button(editor, R.id.btnFabDeleteMedia).getVisibility());
        assertEquals(1f, button(editor, R.id.btnFabPickMedia).getAlpha(), 0);

        editor.legendText.setText("Share me");
        button(editor, R.id.btnFabToggleToolbelt).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(TextVideoMessengerShareActivity.class.getName(), share.getComponent().getClassName());
        assertFalse(share.getBooleanExtra("com.facebook.orca.extra.IS_REPLY", true));
        SXDirectorInput<SXLegendProject> input =
                share.getParcelableExtra("com.example.animated.text.extras.DIRECTOR_INPUT");
        assertEquals("Share me", input.project.getLegendText());
    }

    /**
     * Back and a tap on the root layout each collapse the expanded toolbelt without leaving. Only
     * back with the toolbelt collapsed finishes the editor.
     */
    @Test
    public void backAndBackgroundTapsCollapseTheToolbeltBeforeBackLeaves() {
        TextMainActivity editor = openEditor();
        View toggle = button(editor, R.id.btnFabToggleToolbelt);
        toggle.performClick();
        editor.onBackPressed();
        assertFalse(editor.mediaToolbelt.isExpanded());
        assertFalse(editor.isFinishing());

        // After a collapse the toggle expands again rather than leaving.
        toggle.performClick();
        assertTrue(editor.mediaToolbelt.isExpanded());
        assertNull(shadowOf(editor).getNextStartedActivity());
        editor.rootLayout.performClick();
        assertFalse(editor.mediaToolbelt.isExpanded());

        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    /**
     * An ACTION_PICK intent puts the editor in reply mode, which shows the step-back button. The
     * share screen is then started for a result with request code 10 and IS_REPLY true.
     */
    @Test
    public void inReplyModeTheShareScreenIsStartedForAResult() {
        Intent reply = new Intent(RuntimeEnvironment.getApplication(), TextMainActivity.class)
                .setAction(Intent.ACTION_PICK);
        TextMainActivity editor = Robolectric.buildActivity(TextMainActivity.class, reply).setup().get();
        assertEquals(View.VISIBLE, editor.stepBackButton.getVisibility());
        button(editor, R.id.btnFabToggleToolbelt).performClick();
        button(editor, R.id.btnFabToggleToolbelt).performClick();
        ShadowActivity.IntentForResult share = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(10, share.requestCode);
        assertTrue(share.intent.getBooleanExtra("com.facebook.orca.extra.IS_REPLY", false));
    }

    /**
     * The picture is written to the cache dir and offered through the FileProvider authority, as a
     * content URI. Cropping 400x300 gives a square 300x300 file. Picking again must delete the
     * first cropped file and leave the new one in the project.
     */
    @Test
    public void pickedPictureIsCroppedShownAndPutInTheProject() throws Exception {
        TextMainActivity editor = openEditor();
        editor.legendText.setText("With a picture");
        button(editor, R.id.btnFabToggleToolbelt).performClick();
        File dir = new File(StoragePaths.getCacheDir(editor));
        Uri picked = FileProvider.getUriForFile(editor, "com.example.animated.text.files", picture(dir, 400, 300));
        pick(editor, picked);

        String first = editor.directorInput.project.getMediaFilePath();
        assertEquals("Image", type(editor.directorInput.project));
        assertEquals("With a picture", editor.directorInput.project.getLegendText());
        assertTrue(Arrays.equals(new int[]{300, 300}, size(first)));
        ImageView legend = editor.findViewById(R.id.ivLegendMedia);
        // Picasso decodes on its own thread and hands the result to the main thread in batches.
        for (int i = 0; i < 250 && legend.getDrawable() == null; i++) {
            // Waits up to 250 times 20 ms, about 5 seconds, for the drawable.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertNotNull(legend.getDrawable());

        // Picking again must delete the earlier cropped file and point the project at a new one
        // that exists.
        pick(editor, picked);
        assertFalse(new File(first).exists());
        assertTrue(new File(editor.directorInput.project.getMediaFilePath()).exists());
    }

    /**
     * The "large" aspect ratio makes the crop intent ask for 16:9, so a 400x400 picture becomes
     * 400 by 400 * 9 / 16 = 225.
     */
    @Test
    public void wideAspectCropsSixteenByNine() throws Exception {
        new ExportPrefs(RuntimeEnvironment.getApplication()).setAspectRatio("large");
        TextMainActivity editor = openEditor();
        Intent crop = pick(editor, Uri.fromFile(picture(Environment.getExternalStorageDirectory(), 400, 400)));
        assertEquals(16f, crop.getFloatExtra("ucrop.extra.ASPECT_RATIO_X", 0), 0);
        assertEquals(9f, crop.getFloatExtra("ucrop.extra.ASPECT_RATIO_Y", 0), 0);
        assertTrue(Arrays.equals(new int[]{400, 225}, size(editor.directorInput.project.getMediaFilePath())));

        // The legend box keeps the ratio when its parent leaves the height open, as a scrolling one does.
        editor.legendSquare.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), 0);
        // A width of 320 gives a height of 320 * 9 / 16 = 180; the height spec of 0 is UNSPECIFIED
        // with size 0.
        assertEquals(180, editor.legendSquare.getMeasuredHeight());
    }

    /**
     * After a successful pick, an OK chooser result with no data shows the error toast and starts
     * no crop. A 3-byte file named .png makes the crop fail and shows the same toast. In both
     * cases the earlier picture stays in the project and on disk.
     */
    @Test
    public void pickWithoutDataOrFailedCropToastsAndKeepsThePicture() throws Exception {
        TextMainActivity editor = openEditor();
        pick(editor, Uri.fromFile(picture(Environment.getExternalStorageDirectory(), 200, 200)));
        String kept = editor.directorInput.project.getMediaFilePath();

        button(editor, R.id.btnFabPickMedia).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertEquals(editor.getString(R.string.error_background_pick), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        // Cleared so the next toast check can only see a toast from the failed crop.
        ShadowToast.reset();
        File notAPicture = new File(Environment.getExternalStorageDirectory(), "notes.png");
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            out.write(new byte[]{1, 2, 3});
        }
        pick(editor, Uri.fromFile(notAPicture));
        assertEquals(editor.getString(R.string.error_background_pick), ShadowToast.getTextOfLatestToast());
        assertEquals(kept, editor.directorInput.project.getMediaFilePath());
        assertTrue(new File(kept).exists());
    }

    /**
     * With the toolbelt expanded, delete removes the picture file and clears the shown image. It
     * switches the project back to type Text with no media path, and puts a built-in quote in both
     * the field and the project.
     */
    @Test
    public void deletingThePictureGoesBackToTextWithANewQuote() throws Exception {
        TextMainActivity editor = openEditor();
        pick(editor, Uri.fromFile(picture(Environment.getExternalStorageDirectory(), 200, 200)));
        String media = editor.directorInput.project.getMediaFilePath();
        button(editor, R.id.btnFabToggleToolbelt).performClick();
        button(editor, R.id.btnFabDeleteMedia).performClick();

        assertFalse(new File(media).exists());
        assertNull(((ImageView) editor.findViewById(R.id.ivLegendMedia)).getDrawable());
        assertEquals("Text", type(editor.directorInput.project));
        assertNull(editor.directorInput.project.getMediaFilePath());
        String quote = editor.legendText.getText().toString();
        assertTrue(quotes(editor).contains(quote));
        assertEquals(quote, editor.directorInput.project.getLegendText());
    }
}
