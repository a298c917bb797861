/*
 * Share screen: it previews the project with the chosen effect and colour and exports it as GIF or
 * MP4, then either opens the share sheet or offers a view action. onCreate creates the
 * ExportManager with this activity as its listener, registers it with InstanceHolder, picks a
 * random colour on a fresh start, sets up the effect and colour pickers, and keeps the share
 * controls disabled. SXAndroidBridge then calls onSXDataInstalled, which asks the interpreter for
 * effect names; the answer reaches onEffectNamesLoaded, which fills the picker and enables the
 * controls. Each export button sets shareOnFinish or showViewAction before exporting. The export
 * callbacks switch the playback state, and resetFlags clears both flags when an export finishes or
 * fails. onDestroy cancels the pending interpreter call and unregisters the manager.
 */
package com.example.animated.text.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.appphysique.animated.text.R;
import com.example.animated.text.AdHelper;
import com.example.animated.text.AppUtils;
import com.example.animated.text.ErrorLogger;
import com.example.animated.text.events.InstanceHolder;
import com.example.animated.text.introtext.TextShowGifActivity;
import com.example.animated.text.introtext.TextShowVideoActivity;
import com.example.animated.text.services.TextExportService;
import com.example.animated.text.settings.ExportListener;
import com.example.animated.text.settings.ExportManager;
import com.example.animated.text.ui.adapters.ColorAdapter;
import com.example.animated.text.ui.adapters.EffectAdapter;
import com.example.animated.text.ui.adapters.OnColorSelectedListener;
import com.example.animated.text.ui.adapters.OnEffectSelectedListener;
import com.example.animated.text.ui.layouts.CircularProgressLayout;
import com.example.animated.text.ui.layouts.ShareActionListener;
import com.example.animated.text.ui.layouts.ShareControlsLayout;
import com.example.animated.text.ui.notifications.NotificationHelper;
import com.example.animated.text.ui.settings.SettingsDialogFragment;
import com.example.animated.text.ui.settings.SettingsDialogListener;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.meltatia.androidbridge.SXAndroidBridge;
import com.meltatia.androidbridge.SXAndroidBridge$InstallationCallback;
import com.meltatia.androidbridge.models.SXLegendProject;
import com.meltatia.androidbridge.python.SXPythonInterpreter;
import com.meltatia.androidbridge.widgets.SXPreview;

import java.io.File;
import java.util.Arrays;
import java.util.Random;

@SuppressLint("NewApi")
public class TextVideoMessengerShareActivity extends BaseDirectorActivity implements OnEffectSelectedListener,
        OnColorSelectedListener, ExportListener, SettingsDialogListener, ShareActionListener, SXAndroidBridge$InstallationCallback {

    private CircularProgressLayout progressLayout;
    EffectAdapter effectAdapter;
    ColorAdapter colorAdapter;
    SXPreview preview;
    ShareControlsLayout shareControls;
    LinearLayout rootLayout;
    RecyclerView effectPicker;
    ProgressBar progressBar;
    RecyclerView legendColorPicker;
    /**
     * Set by the share buttons; when true, a finished export opens the share sheet. Cleared by
     * resetFlags.
     */
    private boolean shareOnFinish;
    /**
     * Id returned by executeFunction in onSXDataInstalled; onDestroy uses it to cancel the call.
     */
    private String pendingCallId;
    /**
     * Set by the save buttons; chooses the snackbar after export and RESULT_VIEW for the
     * notification.
     */
    private boolean showViewAction;
    private boolean exportRunning;
    /**
     * Set to null in onDestroy after its listener is cleared.
     */
    private ExportManager exportController;

    void fadeInPreview() {
        // Starts fully transparent and fades in over 400 ms after a 500 ms delay.
        preview.setAlpha(0);
        preview.animate().alpha(1).setStartDelay(500).setDuration(400).setInterpolator(decelerateInterpolator);
    }

    void onEffectNamesLoaded(String json) {
        // Expects a JSON array of strings, for example ["Fade","Slide"]. Enabling the controls
        // here undoes the setEnabled(false) in onCreate, so exports cannot start before the
        // effects are known.
        effectAdapter.setEffectNames(new Gson().fromJson(json, String[].class));
        progressBar.setVisibility(View.GONE);
        shareControls.setEnabled(true);
    }

    void resumePreview(boolean flag) {
        // Puts the preview back into playback with the controls shown and animated.
        setPlaybackState(false, true);
    }

    private void reloadPreview(boolean reloadEffects) {
        // reloadEffects is true only when the effect changed; colour and aspect changes reload
        // without it. The export manager is reset after each reload.
        preview.load(directorInput, reloadEffects);
        exportController.reset();
    }

    /**
     * stopped=true activates the progress ring, hides the controls, seeks the preview to 4000 and
     * pauses it; false shows the controls and restarts playback.
     */
    private void setPlaybackState(boolean stopped, boolean animate) {
        progressLayout.setActive(stopped);
        if (stopped) {
            shareControls.hideControls(animate);
            preview.seekTo(4000);
            preview.pause();
        } else {
            shareControls.showControls(animate);
            preview.start();
        }
    }

    void showGif(String path) {
        // Opens the viewer for the exported file, with the "show" extra set to false.
        startActivity(new Intent(this, TextShowGifActivity.class).putExtra("path", path)
                .putExtra("show", false));
    }

    void showVideo(String path) {
        startActivity(new Intent(this, TextShowVideoActivity.class).putExtra("path", path)
                .putExtra("show", false));
    }

    final void resetFlags() {
        // Clears the export flags and shows an interstitial ad; this runs after a finished, failed
        // or cancelled export.
        showViewAction = false;
        shareOnFinish = false;
        exportRunning = false;
        AdHelper.showInterstitial();
    }

    @Override
    public final void onError() {
        // Shows the failure toast, returns to playback and clears the flags, so the next export
        // starts clean.
        Toast.makeText(this, getString(R.string.notif_export_failed), Toast.LENGTH_LONG).show();
        setPlaybackState(false, true);
        resetFlags();
    }

    @Override
    public final void onProgress(int percent) {
        // The export percentage shows as the ring's secondary progress.
        progressLayout.setSecondaryProgress(percent);
    }

    @Override
    public final void onSettingsDismissed(SettingsDialogFragment settings) {
        preview.start();
        // The chosen ratio is always copied, but the preview reloads, keeping its effects, only
        // when the ratio actually changed.
        directorInput.parameters.aspect_ratio = settings.getSelectedAspectRatio();
        if (settings.isAspectRatioChanged()) {
            reloadPreview(false);
        }
    }

    @Override
    public final void onColorSelected(SXLegendProject.LegendColor color) {
        // The project stores the colour by name; the reload shows it straight away.
        directorInput.project.color = color.name;
        reloadPreview(false);
    }

    /**
     * Switches to the progress state while the file is written. exportResultAction is RESULT_SHARE
     * when no view action was requested, otherwise RESULT_VIEW.
     */
    @Override
    public final void onFileReady(String format, int quality) {
        // Clears the previous export's progress and labels the ring with the format and quality.
        progressLayout.resetSecondaryProgress();
        progressLayout
                .setProgressText(getString(R.string.export_progress, format, quality));
        // Stops playback while the file is written.
        setPlaybackState(true, true);

        NotificationHelper.exportResultAction = !showViewAction ? NotificationHelper.RESULT_SHARE : NotificationHelper.RESULT_VIEW;
        // Refreshes the effect picker's items.
        effectAdapter.refresh();
    }

    @Override
    public final void onExportFinished(String path, String format, int quality) {
        // Playback resumes before any share or snackbar is shown.
        setPlaybackState(false, true);

        // Sharing takes precedence over viewing. The export-finished notification is cancelled
        // because the share sheet follows.
        if (shareOnFinish) {
            NotificationHelper.cancelNotification(this, NotificationHelper.EXPORT_NOTIFICATION_ID);
            // Both formats share with the same chooser title and differ only in MIME type; any
            // other format opens no share sheet.
            switch (format) {
                case "gif":
                    AppUtils.shareFile(this, Uri.fromFile(new File(path)), "image/gif", getString(R.string.share_legend));
                    break;
                case "mp4":
                    AppUtils.shareFile(this, Uri.fromFile(new File(path)), "video/mp4", getString(R.string.share_legend));
                    break;
            }
        } else {
            if (showViewAction) {
                // The snackbar stays for 7000 ms and its action opens the file through
                // ShareFormatClickListener.
                Snackbar
                        .make(rootLayout, getString(R.string.export_finished, format, quality),
                                7000)
                        .setActionTextColor(getResources().getColor(R.color.style_color_pressed))
                        .setAction(
                                R.string.view,
                                new ShareFormatClickListener(this, format, path))
                        .show();
            }
        }
        // Runs on every path, so the next export does not inherit this one's flags.
        resetFlags();
    }

    @Override
    public final void onSaveToGif() {
        // GIF export takes no quality, unlike MP4.
        showViewAction = true;
        exportController.exportGif(this, directorInput);
    }

    @Override
    public final void onEffectSelected(int position) {
        directorInput.project.effect = position;
        reloadPreview(true);
    }

    @Override
    public final void onSaveToMp4() {
        showViewAction = true;
        // MP4 quality comes from the stored export preferences.
        exportController.exportMp4(this, directorInput, exportPrefs.getQuality());
    }

    @Override
    public final void onShareGif() {
        // Share variants set shareOnFinish instead of showViewAction, so the finished export goes
        // to the share sheet.
        shareOnFinish = true;
        exportController.exportGif(this, directorInput);
    }

    @Override
    public final void onShareMp4() {
        shareOnFinish = true;
        exportController.exportMp4(this, directorInput, exportPrefs.getQuality());
    }

    @Override
    public void onBackPressed() {
        // While an export is running, back cancels it by stopping the service and stays on this
        // screen. Otherwise back leaves the screen and an interstitial is shown.
        if (TextExportService.running) {
            stopService(new Intent(TextVideoMessengerShareActivity.this, TextExportService.class));
            setPlaybackState(false, true);
            resetFlags();
        } else {
            super.onBackPressed();
            AdHelper.showInterstitial();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup is logged by its message through ErrorLogger, and the
        // activity stays open.
        try {
            exportController = new ExportManager();
            // The manager reports export progress and results back to this activity.
            exportController.setListener(this);

            setContentView(R.layout.activity_share);

            AdHelper.loadInterstitial(this);

            progressLayout = (CircularProgressLayout) findViewById(R.id.lCircularProgress);
            preview = (SXPreview) findViewById(R.id.lPreview);
            rootLayout = (LinearLayout) findViewById(R.id.lRoot);
            shareControls = (ShareControlsLayout) findViewById(R.id.lShareControls);
            progressBar = (ProgressBar) findViewById(R.id.pbEffectProgress);
            effectPicker = (RecyclerView) findViewById(R.id.rvEffectPicker);
            legendColorPicker = (RecyclerView) findViewById(R.id.rvLegendColorPicker);
            AdView adView = (AdView) findViewById(R.id.adView);
            AdHelper.loadBanner(adView);

            preview.setOnClickListener(new ShareTogglePauseClickListener(TextVideoMessengerShareActivity.this));

            findViewById(R.id.btnTune).setOnClickListener(new ShareTuneClickListener(TextVideoMessengerShareActivity.this));

            findViewById(R.id.btnCancelExport).setOnClickListener(new ShareResetClickListener(TextVideoMessengerShareActivity.this));

            // Registered here and unregistered in onDestroy.
            InstanceHolder.getInstance().register(exportController);

            if (savedInstanceState == null) {
                // Only on a fresh start, so a restored colour is kept. nextInt(7) gives 0 to 6, so
                // only the first seven COLORS entries can be picked.
                directorInput.project.color = SXLegendProject.COLORS[new Random().nextInt(7)].name;
            }

            // Set up effect picker
            effectAdapter = new EffectAdapter();
            // The picker starts on the project's current effect so it matches restored state.
            effectAdapter.setSelectedIndex(directorInput.project.effect);
            effectAdapter.setSelectionListener(TextVideoMessengerShareActivity.this);
            effectPicker.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            effectPicker.setHasFixedSize(true);
            // A null item animator turns off change animations when the selection moves.
            effectPicker.setItemAnimator(null);

            // Set up color picker
            colorAdapter = new ColorAdapter(Arrays.asList(SXLegendProject.COLORS));
            // Runs after the random pick above, so the highlighted colour is the one in use.
            colorAdapter.selectColor(directorInput.project.color);
            colorAdapter.setSelectionListener(TextVideoMessengerShareActivity.this);
            legendColorPicker.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            legendColorPicker.setHasFixedSize(true);
            legendColorPicker.setItemAnimator(null);

            rootLayout.getViewTreeObserver().addOnPreDrawListener(
                    new SharePreDrawListener(TextVideoMessengerShareActivity.this));

            // Stays disabled until onEffectNamesLoaded enables it.
            shareControls.setEnabled(false);
            shareControls.setActionListener(TextVideoMessengerShareActivity.this);
            // In reply mode the controls are laid out with a single button.
            if (isReply) {
                shareControls.arrangeSingleButton();
            }

            // Registers this activity for the onSXDataInstalled callback.
            SXAndroidBridge.notifyWhenInstalled(TextVideoMessengerShareActivity.this);

            preview.setProgressAnimation(R.anim.spinner_rotation);
            // First load of the preview from the project.
            preview.load(directorInput);
        } catch (Exception e) {
            ErrorLogger.log(e.getMessage());
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the effect-name call by its id before the export manager is released.
        SXPythonInterpreter.cancelCall(pendingCallId);
        InstanceHolder.getInstance().unregister(exportController);
        // The listener is cleared and the field set to null, so later export callbacks cannot
        // reach this destroyed activity.
        if (exportController != null) {
            exportController.clearListener();
            exportController = null;
        }
    }

    @Override
    protected void onPause() {
        // Pauses the preview before the base onPause runs.
        preview.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        preview.start();
        // If an export is still running on return, the stopped state is restored without
        // animation; otherwise playback continues.
        setPlaybackState(TextExportService.running, false);
    }

    @Override
    public void onSXDataInstalled() {
        // The call id is kept so onDestroy can cancel the call; the result arrives through
        // ShareInterpreterListener.
        pendingCallId = SXPythonInterpreter.executeFunction("get_text_effect_names",
                "director.api.mobile",
                new String[]{directorInput.toJson()},
                new ShareInterpreterListener(TextVideoMessengerShareActivity.this));
    }
}
