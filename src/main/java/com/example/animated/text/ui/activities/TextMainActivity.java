/*
 * Main editing screen, where the user types legend text or picks an image to go with it. A picked
 * image goes to UCrop for cropping, and the cropped file's path is stored in the shared project.
 * The toolbelt callbacks drive this path: pick leads to the chooser, then onActivityResult, then
 * cropImage, and the crop result comes back to onActivityResult. saveLegendText copies the typed
 * text into directorInput.project on pause, before moving to the share screen, and after a random
 * quote is set. onCreate puts the screen into reply mode when it was started with ACTION_PICK and
 * picks a random quote only on a fresh start; on recreation onRestoreInstanceState puts back
 * custom text.
 */
package com.example.animated.text.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appphysique.animated.text.R;
import com.example.animated.text.AdHelper;
import com.example.animated.text.AppUtils;
import com.example.animated.text.StoragePaths;
import com.example.animated.text.settings.SessionTracker;
import com.example.animated.text.ui.layouts.SquaredFrameLayout;
import com.example.animated.text.ui.layouts.ToolbeltActionListener;
import com.example.animated.text.ui.layouts.ToolbeltLayout;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Random;

@SuppressLint("NewApi")
public class TextMainActivity extends BaseDirectorActivity implements ToolbeltActionListener {

    /**
     * Package-private so helper listeners in this package can reach the views;
     * LegendCounterWatcher writes to statusText.
     */
    RelativeLayout rootLayout;
    ToolbeltLayout mediaToolbelt;
    TextView statusText;
    Button feedbackButton;
    Button stepBackButton;
    EditText legendText;
    private ImageView legendMedia;
    SquaredFrameLayout legendSquare;

    /**
     * Crops the picked image into a new cache file at the aspect ratio the export settings select;
     * the result comes back to onActivityResult with UCrop.REQUEST_CROP.
     */
    private void cropImage(Uri inputUri) {
        // The file name is the current time in milliseconds plus ".jpg", so each crop writes a
        // separate file.
        Uri output = Uri.fromFile(new File(StoragePaths.getCacheDir(TextMainActivity.this),
                Calendar.getInstance().getTimeInMillis() + ".jpg"));

        float ratio[];
        // "large" gives 16:9 and anything else gives 1:1; onResume uses the same rule for
        // legendSquare, so the crop matches the frame it is shown in.
        if (exportPrefs.getAspectRatio().equals("large")) {
            ratio = new float[]{16, 9};
        } else {
            ratio = new float[]{1, 1};
        }
        UCrop.Options options = new UCrop.Options();
        // Hides UCrop's bottom controls and colours its bars with the app theme.
        options.setHideBottomControls(true);
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.style_color_primary_dark));
        options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.style_color_accent));
        options.setToolbarColor(ContextCompat.getColor(this, R.color.style_color_primary));

        // start(this) makes this activity the receiver of the crop result.
        UCrop.of(inputUri, output)
                .withAspectRatio(ratio[0], ratio[1])
                .withOptions(options)
                .start(this);
    }

    // Slides the controls and the legend into place.
    void startEnterAnimation() {
        // Each view first gets an offset and is then animated back to 0. Calls without start()
        // still run because ViewPropertyAnimator starts them on the next frame. The step-back
        // button starts one button height above its place and arrives after 300 ms.
        stepBackButton.setTranslationY(-getResources().getDimensionPixelOffset(R.dimen.button_height_normal));
        stepBackButton.animate().translationY(0).setInterpolator(decelerateInterpolator).setDuration(400)
                .setStartDelay(300);
        // The toolbelt starts two FAB sizes below its place, overshoots on arrival and begins
        // after 700 ms.
        mediaToolbelt.setTranslationY(getResources().getDimensionPixelOffset(R.dimen.btn_fab_size) * 2);
        mediaToolbelt.animate().translationY(0).setInterpolator(overshootInterpolator).setStartDelay(700)
                .setDuration(400).start();
        // The status text and feedback button rise 30 dp, both after the same 300 ms delay.
        statusText.setTranslationY(AppUtils.dpToPx(30));
        statusText.animate().translationY(0).setDuration(400).setStartDelay(300);
        feedbackButton.setTranslationY(AppUtils.dpToPx(30));
        feedbackButton.animate().translationY(0).setDuration(400).setStartDelay(300);
        // The square and the text start one full screen height below, which is off screen, and
        // slide up together after 700 ms.
        legendSquare.setTranslationY(AppUtils.screenHeight(this));
        legendSquare.animate().translationY(0).setInterpolator(decelerateInterpolator).setDuration(500)
                .setStartDelay(700);
        legendText.setTranslationY(AppUtils.screenHeight(this));
        legendText.animate().translationY(0).setInterpolator(decelerateInterpolator).setDuration(500)
                .setStartDelay(700);
    }

    /**
     * Picks a quote uniformly from the quotes array and saves it, so the project holds the same
     * text as the field. The array must not be empty, because nextInt(0) throws.
     */
    private void setRandomQuote() {
        String[] quotes = getResources().getStringArray(R.array.quotes);
        legendText.setText(quotes[new Random().nextInt(quotes.length)]);
        saveLegendText();
    }

    /**
     * Blank input such as "   " is not saved; the field goes back to the project's current text
     * and loses focus, so the project never receives blank text from here.
     */
    private void saveLegendText() {
        String legend = legendText.getText().toString();
        if (legend.trim().isEmpty()) { // Resets the project text if empty
            legendText.setText(directorInput.project.getLegendText());
            legendText.clearFocus();
            return;
        }
        directorInput.project.setLegendText(legend);
    }

    /**
     * Removes the image file at the project's media path if one is set. It does not change the
     * project itself; callers then switch the project to text or to a new image.
     */
    private void deleteMediaFile() {
        String media = directorInput.project.getMediaFilePath();
        if (media != null) {
            new File(media).delete();
        }
    }

    /**
     * Opens a chooser for any openable image; the result returns with request code 2454.
     */
    @Override
    public final void onPickMedia() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.hint_pick_media_from_disk)),
                2454);
    }

    /**
     * deleteMediaFile runs first because it reads the path from the project, which
     * setupLegendForText then changes. A new random quote replaces the text so the text-only
     * legend is not empty.
     */
    @Override
    public final void onDeleteMedia() {
        deleteMediaFile();
        legendMedia.setImageDrawable(null);
        directorInput.project.setupLegendForText();
        setRandomQuote();
        legendText.clearFocus();
    }

    /**
     * Saves the text first, so the input put into the intent carries the latest edit.
     */
    @Override
    public final void onToggleToolbelt() {
        saveLegendText();
        launchActivity(this, TextVideoMessengerShareActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Both request codes bring a content Uri in data, which is sent on to cropping.
            if (requestCode == 2454 || requestCode == 348) {
                Uri media = data.getData();
                if (media != null) {
                    cropImage(media);
                } else {
                    Toast.makeText(TextMainActivity.this, R.string.error_background_pick, Toast.LENGTH_LONG)
                            .show();
                }

            } else if (requestCode == 2453) {
                AppUtils.scanFile(this, null);
                cropImage(null);

            } else if (requestCode == UCrop.REQUEST_CROP) {
                Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    // The previous image file is deleted before the new path is stored, so the
                    // project keeps only the newest crop.
                    deleteMediaFile();
                    // Picasso loads the image in the background and scales it to fill the view.
                    Picasso.with(TextMainActivity.this).load(resultUri).fit().centerCrop().into(legendMedia, null);
                    directorInput.project.setupLegendForImage(resultUri.getPath());
                } else {
                    Toast.makeText(TextMainActivity.this, R.string.error_background_pick, Toast.LENGTH_LONG)
                            .show();
                }
            }
        }

        // Checked apart from RESULT_OK, so a failed crop shows a short toast.
        if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            Toast.makeText(TextMainActivity.this, R.string.error_background_pick, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press collapses an open toolbelt and a second press leaves the screen.
        if (mediaToolbelt.isExpanded()) {
            mediaToolbelt.collapse(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View decorView = getWindow().getDecorView();
        // Immersive sticky mode hides the status and navigation bars; the layout flags lay content
        // out as if the bars were absent, so the layout does not shift when they reappear.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        setContentView(R.layout.activity_main);

        feedbackButton = (Button) findViewById(R.id.btnFeedback);
        stepBackButton = (Button) findViewById(R.id.btnStepBack);
        legendText = (EditText) findViewById(R.id.etLegendText);
        legendMedia = (ImageView) findViewById(R.id.ivLegendMedia);
        legendSquare = (SquaredFrameLayout) findViewById(R.id.lLegendSquare);
        rootLayout = (RelativeLayout) findViewById(R.id.lRoot);
        mediaToolbelt = (ToolbeltLayout) findViewById(R.id.lMediaToolbelt);
        statusText = (TextView) findViewById(R.id.tvStatusText);

        AdView adView = (AdView) findViewById(R.id.adView);
        AdHelper.loadBanner(adView);

        // The step-back button gets a listener that does nothing.
        stepBackButton.setOnClickListener(new NoOpClickListener(this));

        // Updates the remaining-character counter on each edit.
        legendText.addTextChangedListener(new LegendCounterWatcher(this));

        rootLayout.setOnClickListener(new MainRootClickListener(this));

        // When started with the pick action, this is a reply from inside Messenger,
        // so the button to go back to Messenger is shown.
        Intent callIntent = getIntent();
        // A pick request means the screen answers a caller, so isReply is set and launchActivity
        // returns results through startActivityForResult. This only ever sets the flag to true and
        // never clears a value restored in the base onCreate.
        if (Intent.ACTION_PICK.equals(callIntent.getAction())) {
            isReply = true;
            stepBackButton.setVisibility(View.VISIBLE);
        }

        // Loads the font from assets on each creation and applies it to the legend field.
        Typeface GibsonSemiBold = Typeface.createFromAsset(getAssets(), "fonts/Gibson-SemiBold.ttf");
        legendText.setTypeface(GibsonSemiBold);

        // Only on a fresh start; on recreation onRestoreInstanceState decides the text.
        if (savedInstanceState == null) {
            setRandomQuote();
        }

        mediaToolbelt.setActionListener(this);

        rootLayout.getViewTreeObserver().addOnPreDrawListener(new MainPreDrawListener(this));

        // Starts session tracking and records this screen.
        SessionTracker.start(this);
        SessionTracker.trackScreen(this);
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
        // Stores the text on pause, so directorInput carries it when state is saved or the next
        // screen reads the project.
        saveLegendText();
    }

    /**
     * directorInput has already been restored in the base onCreate. Custom text such as "Hi" is
     * put back; empty text, or text equal to one of the stock quotes, is replaced with a new
     * random quote.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        String legend = directorInput.project.getLegendText();
        if (legend != null && !legend.isEmpty()
                && !Arrays.asList(getResources().getStringArray(R.array.quotes)).contains(legend)) {
            legendText.setText(legend);
        } else {
            setRandomQuote();
        }
        legendText.clearFocus();

        String media = directorInput.project.getMediaFilePath();
        if (media != null) {
            // Shows the stored image again from its file path.
            legendMedia.setImageURI(Uri.parse(String.valueOf(new File(media))));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        float ratio[];
        // Runs on every resume, so a ratio changed on another screen shows here on return: "large"
        // gives a 16:9 frame and anything else a square.
        if (exportPrefs.getAspectRatio().equals("large")) {
            ratio = new float[]{16, 9};
        } else {
            ratio = new float[]{1, 1};
        }
        legendSquare.setAspectRatio(ratio[0], ratio[1]);
    }
}
