/*
 * Shows a dialog with two radio groups, aspect ratio and export quality. It starts from the values
 * in ExportPrefs and writes each new choice back to the store as soon as it is checked, so there
 * is no separate save step. onCreateDialog creates the store, finds the views and records the
 * starting ratio, so it must run before the other methods. On dismissal, the host activity, which
 * onAttach requires to implement SettingsDialogListener, receives the fragment and can read
 * getSelectedAspectRatio and isAspectRatioChanged.
 */
package com.example.animated.text.ui.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.appphysique.animated.text.R;
import com.example.animated.text.settings.ExportPrefs;

/**
 * A dialog that allows the users to change the aspect ratio and quality.
 */
public final class SettingsDialogFragment extends DialogFragment implements android.widget.RadioGroup.OnCheckedChangeListener {

    private SettingsDialogListener listener;
    private ExportPrefs settingsStore;
    /**
     * Fixed at creation so that later picks can be compared against it.
     */
    private String initialAspectRatio;
    private String selectedAspectRatio;
    private RadioGroup aspectRatioGroup;
    private RadioButton rbLarge;
    private RadioButton rbSquare;
    private RadioGroup exportQualityGroup;
    private RadioButton rb512p;
    private RadioButton rb720p;
    private RadioButton rb1080p;
    /**
     * Holds only the quality read at creation. Later picks go straight to the store and the note's
     * visibility, not here.
     */
    private int exportSize;
    private TextView videoExportOnlyView;

    public SettingsDialogFragment() {
	// nothing to do here
    }

    /**
     * Update the visibility of the video export only text. Make it visible
     * when the export quality is above 512, invisible otherwise.
     *
     * @param exportQuality the export quality
     */
    private void updateExportOnlyVisibility(int exportQuality) {
	boolean shouldBeVisible;
	// Of the tagged choices, 720 and 1080 show the note and 512 hides it.
	if(exportQuality > 512) {
	    shouldBeVisible = true;
	} else {
	    shouldBeVisible = false;
	}
	// INVISIBLE rather than GONE, so the hidden note still keeps its space in the layout.
	this.videoExportOnlyView.setVisibility(shouldBeVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Starts as the stored ratio and follows each pick made in the aspect ratio group.
     */
    public final String getSelectedAspectRatio() {
        return this.selectedAspectRatio;
    }

    public final boolean isAspectRatioChanged() {
        // This needs onCreateDialog() to have run first, because that is where initialAspectRatio
        // is set. It is true once a different ratio is picked.
        return !this.initialAspectRatio.equals(this.selectedAspectRatio);
    }

    /**
     * Set up the dialog.
     *
     * @return the dialog to show to the user
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity host = this.getActivity();
        this.settingsStore = new ExportPrefs(host);
        final View dialogContent = host.getLayoutInflater().inflate(R.layout.dialog_settings, null);
        this.rb1080p = (RadioButton) dialogContent.findViewById(R.id.rb1080p);
        this.rb512p = (RadioButton) dialogContent.findViewById(R.id.rb512p);
        this.rb720p = (RadioButton) dialogContent.findViewById(R.id.rb720p);
        this.rbLarge = (RadioButton) dialogContent.findViewById(R.id.rbLarge);
        this.rbSquare = (RadioButton) dialogContent.findViewById(R.id.rbSquare);
        this.aspectRatioGroup = (RadioGroup) dialogContent.findViewById(R.id.rgAspectRatio);
        this.exportQualityGroup = (RadioGroup) dialogContent.findViewById(R.id.rgExportQuality);
        this.videoExportOnlyView = (TextView) dialogContent.findViewById(R.id.tvVideoExportOnly);
        this.selectedAspectRatio = this.settingsStore.getAspectRatio();
        this.initialAspectRatio = this.selectedAspectRatio;

        // A stored ratio other than large or square leaves both buttons unchecked.
        if(this.initialAspectRatio.equals("large")) {
            this.rbLarge.setChecked(true);
        } else if(this.initialAspectRatio.equals("square")) {
            this.rbSquare.setChecked(true);
        }
        this.exportSize = this.settingsStore.getQuality();
        // An unmatched stored quality leaves all three buttons unchecked, but the visibility check
        // still uses the raw value. For example, 600 would show the note.
        if(this.exportSize == 512) {
            this.rb512p.setChecked(true);
        } else if(this.exportSize == 720) {
            this.rb720p.setChecked(true);
        } else if(this.exportSize == 1080) {
            this.rb1080p.setChecked(true);
        }
        this.updateExportOnlyVisibility(this.exportSize);
        // These tags are read back in onCheckedChanged. The ratio tags must stay Strings and the
        // quality tags Integers, to match the casts there.
        this.rbLarge.setTag("large");
        this.rbSquare.setTag("square");
        this.rb512p.setTag(512);
        this.rb720p.setTag(720);
        this.rb1080p.setTag(1080);
        // The listeners are attached only after the initial setChecked calls, so restoring the
        // stored state neither rewrites the store nor changes selectedAspectRatio.
        this.aspectRatioGroup.setOnCheckedChangeListener(this);
        this.exportQualityGroup.setOnCheckedChangeListener(this);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(host);
        dialogBuilder.setView(dialogContent)
                .setPositiveButton(android.R.string.ok, new SettingsOkClickListener(this))
                .create();
        return dialogBuilder.create();
    }

    public final void onDetach() {
        super.onDetach();
    }

    /**
     * A host that does not implement SettingsDialogListener fails here at once, with the activity
     * named in the message, rather than later in onDismiss.
     */
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.listener = (SettingsDialogListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + " must implement SettingsDialogListener");
        }
    }

    /**
     * One handler serves both groups, and the group's id picks the setting to write.
     */
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.rgAspectRatio:
                // The checked button's tag gives the new ratio, which is stored immediately.
                this.selectedAspectRatio = (String) group.findViewById(checkedId).getTag();
                this.settingsStore.setAspectRatio(this.selectedAspectRatio);
                return;
            case R.id.rgExportQuality:
                // Unboxes the Integer tag. Each quality change both persists and updates the note.
                int exportQuality = (Integer) group.findViewById(checkedId).getTag();
                this.settingsStore.setQuality(exportQuality);
                this.updateExportOnlyVisibility(exportQuality);
                return;
            default:
                return;
        }
    }

    /**
     * Notify the calling activities about the settings dismissal.
     *
     * @param dialog the dialog that will be dismissed
     */
    public final void onDismiss(DialogInterface dialog) {
        // Uses the listener set in onAttach. The host is notified before the base class handles
        // the dismissal.
        this.listener.onSettingsDismissed(this);
        super.onDismiss(dialog);
    }
}
