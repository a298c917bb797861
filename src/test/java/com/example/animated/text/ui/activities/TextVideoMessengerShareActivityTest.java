/*
 * Drives the share screen end to end under Robolectric, at a fixed phone-sized configuration. Each
 * test goes through open, which waits for the engine data, types a legend in the editor and builds
 * the share screen from the intent the editor starts; the screen is kept in a field so tearDown
 * can end its lifecycle. Exports start through chooseFromMenu, which taps a popup item and runs
 * the started export service by hand, and finish waits for that service to stop itself. Results
 * are read back from the export folder, the snackbar, toasts, notifications and the screen's
 * private directorInput field.
 */
package com.example.animated.text.ui.activities;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.appphysique.animated.text.R;
import com.example.animated.text.StoragePaths;
import com.example.animated.text.introtext.TextShowGifActivity;
import com.example.animated.text.services.TextExportService;
import com.example.animated.text.ui.notifications.NotificationHelper;
import com.meltatia.androidbridge.SXAndroidBridge;
import com.meltatia.androidbridge.models.SXDirectorInput;
import com.meltatia.androidbridge.models.SXLegendProject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share screen reached from the editor, its settings, exports, shares, cancel and failure. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TextVideoMessengerShareActivityTest {
    /**
     * The application that receives the started services, broadcasts and notifications the tests
     * inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<TextVideoMessengerShareActivity> screen;
    private TextVideoMessengerShareActivity share;

    @After
    public void tearDown() {
        // Ends the share screen's lifecycle after each test; screen stays null when a test failed
        // before open built it.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void effectPickerFillsOnceInstalledAndPicksChangeTheProject() throws Exception {
        open("Typed legend", false);
        RecyclerView effects = share.findViewById(R.id.rvEffectPicker);
        RecyclerView colors = share.findViewById(R.id.rvLegendColorPicker);
        // Once the engine data is installed, the effect picker must hold 22 effects, the share
        // controls must be enabled and the effect spinner gone.
        assertEquals(22, effects.getAdapter().getItemCount());
        assertTrue(share.findViewById(R.id.lShareControls).isEnabled());
        assertEquals(View.GONE, share.findViewById(R.id.pbEffectProgress).getVisibility());
        SXLegendProject project = project();
        assertEquals("Typed legend", project.getLegendText());
        // Picks a color other than the project's current one: if the current color is COLORS[1],
        // index 2 is tapped, otherwise index 1, so the tap always makes a change the asserts can
        // see.
        int pick = SXLegendProject.COLORS[1].name.equals(project.color) ? 2 : 1;
        // The first item views are kept so they can be tapped again after the adapters are told
        // their data changed.
        View firstEffect = effects.findViewHolderForAdapterPosition(0).itemView;
        View firstColor = colors.findViewHolderForAdapterPosition(0).itemView;
        colors.findViewHolderForAdapterPosition(pick).itemView.performClick();
        effects.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(SXLegendProject.COLORS[pick].name, project.color);
        assertEquals(3, project.effect);

        // A tap while an update is pending, before the next layout gives the items their positions again.
        effects.getAdapter().notifyDataSetChanged();
        colors.getAdapter().notifyDataSetChanged();
        firstEffect.performClick();
        firstColor.performClick();
        // The stale taps must leave the color and effect as picked above.
        assertEquals(SXLegendProject.COLORS[pick].name, project.color);
        assertEquals(3, project.effect);
    }

    @Test
    public void replyModeShowsOneButton() throws Exception {
        // Reply mode starts the editor with ACTION_PICK, so the share screen is opened for a
        // result.
        open("Reply", true);
        assertEquals(View.VISIBLE, share.findViewById(R.id.btnSaveToFile).getVisibility());
        // Only the save button is offered; share stays INVISIBLE.
        assertEquals(View.INVISIBLE, share.findViewById(R.id.btnShare).getVisibility());
    }

    @Test
    public void settingsAreSavedAtOnceAndMp4UsesTheChosenQuality() throws Exception {
        open("Wide video", false);
        share.findViewById(R.id.btnTune).performClick();
        // The dialog is shown through the main looper, so the looper is drained before the latest
        // dialog is read.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View note = dialog.findViewById(R.id.tvVideoExportOnly);
        // The note starts hidden and must be visible once the large ratio is chosen.
        assertEquals(View.INVISIBLE, note.getVisibility());
        dialog.findViewById(R.id.rb720p).performClick();
        dialog.findViewById(R.id.rbLarge).performClick();
        // Each radio tap is written to the export_pref preferences at once, before the dialog is
        // confirmed.
        assertEquals(720, app.getSharedPreferences("export_pref", 0).getInt("export_quality", 0));
        assertEquals("large", app.getSharedPreferences("export_pref", 0).getString("export_aspect_ratio", null));
        assertEquals(View.VISIBLE, note.getVisibility());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // Confirming copies the ratio into the screen's private directorInput, which is what the
        // export renders.
        assertEquals("large", ((SXDirectorInput<?>) ReflectionHelpers.getField(share, "directorInput")).parameters.aspect_ratio);

        ServiceController<TextExportService> service = chooseFromMenu(R.id.btnSaveToFile, R.id.save_to_mp4);
        // The progress label names the format and the chosen quality.
        assertEquals("Exporting mp4 (720p)", ((TextView) share.findViewById(R.id.tvExportProgress)).getText().toString());
        finish(service);
        String rendered = new String(Files.readAllBytes(exported(".mp4").toPath()), StandardCharsets.UTF_8);
        // The exported mp4 is read as text and must carry the render parameters: quality 720 with
        // the large ratio gives a 1280 by 720 frame.
        assertTrue(rendered, rendered.contains("\"width\":1280,\"height\":720,\"aspect_ratio\":\"large\""));
        assertEquals("Your mp4 is ready (720p)", snackbarText());
    }

    @Test
    public void saveToGifLandsInTheFolderAndIsReusedUntilAChange() throws Exception {
        open("Saved gif", false);
        ServiceController<TextExportService> service = chooseFromMenu(R.id.btnSaveToFile, R.id.save_to_gif);
        // The export service must run in the foreground under the progress notification's id.
        assertEquals(NotificationHelper.EXPORT_PROGRESS_NOTIFICATION_ID, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals(View.VISIBLE, share.findViewById(R.id.lCircularProgress).getVisibility());
        finish(service);
        // The bar's secondary progress must have moved above zero by the end of the export.
        assertTrue(((ProgressBar) share.findViewById(R.id.pbExportProgress)).getSecondaryProgress() > 0);
        File gif = exported(".gif");
        // The gif is decoded with the JDK's ImageIO to check its real size, 512 by 512 at quality
        // 512.
        BufferedImage image = ImageIO.read(gif);
        assertEquals(512, image.getWidth());
        assertEquals(512, image.getHeight());
        // The first broadcast the app sent must carry the gif's file URI.
        assertEquals(Uri.fromFile(gif), shadowOf(app).getBroadcastIntents().get(0).getData());
        Notification done = notification(NotificationHelper.EXPORT_NOTIFICATION_ID);
        assertEquals("Export finished. Tap to view.", done.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the finished notification must view the file as a gif.
        assertEquals("image/gif", shadowOf(done.contentIntent).getSavedIntent().getType());
        assertEquals("Your gif is ready (512p)", snackbarText());
        assertEquals(gif.getPath(), viewFromSnackbar().getStringExtra("path"));

        // A second gif export of the unchanged project starts no service, so chooseFromMenu
        // returns null, and the snackbar still opens the same file in the gif viewer.
        assertNull(chooseFromMenu(R.id.btnSaveToFile, R.id.save_to_gif));
        Intent viewer = viewFromSnackbar();
        assertEquals(TextShowGifActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(gif.getPath(), viewer.getStringExtra("path"));

        RecyclerView colors = share.findViewById(R.id.rvLegendColorPicker);
        // A color change, picked as in the first test, makes the project differ, so the next gif
        // export must run again and yield a new file.
        colors.findViewHolderForAdapterPosition(SXLegendProject.COLORS[1].name.equals(project().color) ? 2 : 1).itemView.performClick();
        service = chooseFromMenu(R.id.btnSaveToFile, R.id.save_to_gif);
        assertNotNull(service);
        finish(service);
        assertNotEquals(gif.getPath(), viewFromSnackbar().getStringExtra("path"));
    }

    @Test
    public void shareMp4SendsTheFileToAChooser() throws Exception {
        open("Shared video", false);
        // The whole export runs to its end before the chooser is read.
        finish(chooseFromMenu(R.id.btnShare, R.id.share_mp4));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // The chooser wraps a send intent whose stream is the exported mp4.
        assertEquals(Uri.fromFile(exported(".mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Sharing shows neither the snackbar nor any notification.
        assertNull(snackbarText());
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
    }

    @Test
    public void backStopsTheExportAndCancelResetsTheScreen() throws Exception {
        open("Stopped", false);
        ServiceController<TextExportService> service = chooseFromMenu(R.id.btnSaveToFile, R.id.save_to_mp4);
        // Back during an export must stop the service without leaving the screen and must hide the
        // circular progress.
        share.onBackPressed();
        assertEquals(TextExportService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(share.isFinishing());
        assertEquals(View.INVISIBLE, share.findViewById(R.id.lCircularProgress).getVisibility());
        // destroy runs the service's onDestroy, as the system would after the stop.
        service.destroy();
        // Once the engine's worker has ended, whatever it reported has been delivered: nothing may show.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("sx-export")), 5000);
        assertNull(snackbarText());
        assertNull(shadowOf(notificationManager()).getNotification(NotificationHelper.EXPORT_NOTIFICATION_ID));

        // A new export after the stopped one must start normally.
        service = chooseFromMenu(R.id.btnSaveToFile, R.id.save_to_gif);
        assertEquals(View.VISIBLE, share.findViewById(R.id.lCircularProgress).getVisibility());
        // Cancel hides the progress at once; the export is still let run to its end, and its
        // result must not show.
        share.findViewById(R.id.btnCancelExport).performClick();
        assertEquals(View.INVISIBLE, share.findViewById(R.id.lCircularProgress).getVisibility());
        finish(service);
        assertNull(snackbarText());
    }

    @Test
    public void engineErrorGivesTheFailedToastAndNotification() throws Exception {
        open("Broken", false);
        File folder = new File(StoragePaths.getExternalTextDir(app));
        // The export folder is replaced by a plain file of the same name, so the engine cannot
        // write there; createNewFile returns true only if delete removed the folder first.
        folder.delete();
        assertTrue(folder.createNewFile());
        finish(chooseFromMenu(R.id.btnSaveToFile, R.id.save_to_gif));
        // A failure shows the same text in a toast and in the finished notification, and hides the
        // progress.
        assertEquals("Export failed.", ShadowToast.getTextOfLatestToast());
        assertEquals("Export failed.", notification(NotificationHelper.EXPORT_NOTIFICATION_ID).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(View.INVISIBLE, share.findViewById(R.id.lCircularProgress).getVisibility());
    }

    /** Types the legend in the editor and opens the share screen with the toolbelt's toggle, as a user does. */
    private void open(String legend, boolean reply) throws Exception {
        // Waits up to 5 seconds for the engine data, which the application installs by itself at
        // start.
        waitFor(() -> SXAndroidBridge.isInstalled, 5000);
        Intent start = new Intent(app, TextMainActivity.class);
        if (reply) {
            // ACTION_PICK is what puts the editor in reply mode.
            start.setAction(Intent.ACTION_PICK);
        }
        TextMainActivity editor = Robolectric.buildActivity(TextMainActivity.class, start).setup().get();
        ((TextView) editor.findViewById(R.id.etLegendText)).setText(legend);
        // The share screen's intent is read only after both taps.
        editor.findViewById(R.id.btnFabToggleToolbelt).performClick();
        editor.findViewById(R.id.btnFabToggleToolbelt).performClick();
        // In reply mode the editor starts the share screen for a result, so that intent is taken
        // from the for-result queue.
        Intent next = reply ? shadowOf(editor).getNextStartedActivityForResult().intent
                : shadowOf(editor).getNextStartedActivity();
        screen = Robolectric.buildActivity(TextVideoMessengerShareActivity.class, next).setup();
        share = screen.get();
        // Waits until the share controls are enabled, so no test taps them too early.
        waitFor(() -> share.findViewById(R.id.lShareControls).isEnabled(), 5000);
    }

    /** Picks the item from the save or share popup; returns the export service as the system runs it, or null. */
    private ServiceController<TextExportService> chooseFromMenu(int button, int item) {
        share.findViewById(button).performClick();
        // The popup is shown through the main looper.
        ShadowLooper.idleMainLooper();
        // The popup has no handle in the activity, so the list is found through the window
        // manager's private list of root views; the last one is the window added most recently,
        // the popup.
        List<View> windows = ReflectionHelpers.getField(
                ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance"), "mViews");
        ListView list = find(windows.get(windows.size() - 1));
        // Clicks each item whose id matches; an id not in the menu clicks nothing.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == item) {
                list.performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
        // Robolectric does not run a started service, so the started intent is taken and the
        // service is created and given one start command by hand; no intent means no export was
        // started.
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : Robolectric.buildService(TextExportService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Depth-first search for the first ListView in a view tree; null if there is none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = find(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * Waits up to 5 seconds for the service to stop itself, then destroys it so its onDestroy
     * runs; a timeout does not fail here, so the caller's asserts do.
     */
    private void finish(ServiceController<TextExportService> service) throws Exception {
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf(), 5000);
        service.destroy();
    }

    private SXLegendProject project() {
        // Reads the project out of the screen's private directorInput field.
        return ((SXDirectorInput<SXLegendProject>) ReflectionHelpers.getField(share, "directorInput")).project;
    }

    private File exported(String extension) {
        // Returns the first file in the export folder with that extension, in whatever order
        // listFiles gives; throws an AssertionError when none matches.
        for (File file : new File(StoragePaths.animatedTextDir).listFiles()) {
            if (file.getName().endsWith(extension)) {
                return file;
            }
        }
        throw new AssertionError("no " + extension + " in " + StoragePaths.animatedTextDir);
    }

    private String snackbarText() {
        // The snackbar is added to the decor view, so a missing text view means none is showing
        // and null is returned.
        TextView text = share.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private Intent viewFromSnackbar() {
        // Taps the snackbar's action and returns the activity it started.
        share.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        return shadowOf(share).getNextStartedActivity();
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification notification(int id) {
        return shadowOf(notificationManager()).getNotification(id);
    }

    private static void waitFor(Callable<Boolean> condition, int millis) throws Exception {
        // Polls every 20 ms, idling the main looper each time, for at most millis / 20 rounds,
        // e.g. 250 rounds for 5000 ms; a timeout does not fail, so the caller's next assert does.
        for (int i = 0; i < millis / 20 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // One more idle runs what was posted after the condition turned true.
        ShadowLooper.idleMainLooper();
    }
}
