/*
 * Base for the editing and sharing screens. It carries one SXDirectorInput project and a reply
 * flag from screen to screen and across recreation. onCreate reads both values from saved state,
 * or from the launching intent if there is no saved state. If no input arrives it makes an empty
 * one, then replaces the aspect ratio with the one in ExportPrefs. launchActivity passes both
 * values on under the same extra keys, and onSaveInstanceState stores them under those keys again,
 * so subclasses must call super.onCreate before they touch directorInput.
 */
package com.example.animated.text.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.example.animated.text.settings.ExportPrefs;
import com.meltatia.androidbridge.models.SXDirectorInput;
import com.meltatia.androidbridge.models.SXLegendProject;

public abstract class BaseDirectorActivity extends AppCompatActivity {
    /**
     * Static, so every subclass animation shares one instance of each interpolator.
     */
    protected static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    protected static final Interpolator overshootInterpolator = new OvershootInterpolator();

    protected ExportPrefs exportPrefs;

    /**
     * When true, launchActivity starts the next screen for a result instead of just starting it.
     */
    protected boolean isReply;

    /**
     * After super.onCreate returns this is never null, because a default project is created when
     * neither saved state nor the intent supplies one.
     */
    protected SXDirectorInput<SXLegendProject> directorInput;

    public final void launchActivity(Activity caller, Class<?> activityClass) {
        Intent intent = new Intent(caller, activityClass);
        // These keys must match the ones read in onCreate and written in onSaveInstanceState, so
        // the next screen receives the same project and flag.
        intent.putExtra("com.example.animated.text.extras.DIRECTOR_INPUT", directorInput);
        intent.putExtra("com.facebook.orca.extra.IS_REPLY", isReply);
        if (isReply) {
            // Request code 10 is used only for reply launches.
            caller.startActivityForResult(intent, 10);
        } else {
            caller.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exportPrefs = new ExportPrefs(this);

        // Saved state wins over the intent, so edits made after launch survive a configuration
        // change.
        if (savedInstanceState != null) {
            directorInput = savedInstanceState.getParcelable("com.example.animated.text.extras.DIRECTOR_INPUT");
            isReply = savedInstanceState.getBoolean("com.facebook.orca.extra.IS_REPLY");
        } else {
            Intent callIntent = getIntent();
            directorInput = callIntent
                    .getParcelableExtra("com.example.animated.text.extras.DIRECTOR_INPUT");
            // Defaults to false when the caller did not set the extra.
            isReply = callIntent.getBooleanExtra("com.facebook.orca.extra.IS_REPLY", false);
        }

        if (directorInput == null) {
            directorInput = new SXDirectorInput<>(SXLegendProject.class);
        }
        // Runs on every creation, so the stored preference overrides any aspect ratio carried by
        // the incoming project.
        directorInput.parameters.aspect_ratio = exportPrefs.getAspectRatio();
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Written under the same keys as the intent extras, so onCreate can read either source the
        // same way.
        savedInstanceState.putParcelable("com.example.animated.text.extras.DIRECTOR_INPUT", directorInput);
        savedInstanceState.putBoolean("com.facebook.orca.extra.IS_REPLY", isReply);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);
    }
}
