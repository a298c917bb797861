/*
 * Holds a save button and a share button that slide up into view or down out of it, and hands menu
 * picks to a ShareActionListener. initViews inflates the buttons, attaches click listeners that
 * open popup menus, and registers a one-shot pre-draw listener that runs the first entrance
 * animation once the layout has a height. showControls and hideControls guard on the visible flag
 * and call animateVisibility, whose end listener settles the final visibility through showButtons
 * or hideButtons. The package-private fields actionListener and visible are read directly by those
 * helper listeners.
 */
package com.example.animated.text.ui.layouts;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.appphysique.animated.text.R;

@SuppressLint("NewApi")
public class ShareControlsLayout extends LinearLayout {

    private static final Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final Interpolator overshootInterpolator  = new OvershootInterpolator();

    private ImageButton saveButton;
    private ImageButton shareButton;

    /**
     * Set by arrangeSingleButton; once true the share button is left out of every show, hide and
     * slide step.
     */
    private boolean      shareHidden;
    ShareActionListener actionListener;
    /**
     * Starts true so the first pre-draw pass animates the buttons in; showControls and
     * hideControls flip it and skip the call when it already matches.
     */
    boolean visible = true;

    public ShareControlsLayout(Context context) {
        super(context);
        initViews();
    }

    public ShareControlsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ShareControlsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShareControlsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Slides the buttons vertically between their resting place and a spot below the layout, or
     * switches visibility at once when animation is off or the layout has no height yet. Example:
     * a layout 40 px high gives totalShift 100, so hiding moves each button from 0 to 100.
     */
    final void animateVisibility(boolean show, boolean animate, int delay) {
        // Buttons slide in from (or out to) below the layout
        int totalShift = (int) (getHeight() * 2.5);

        // Buttons follow show only while the layout itself is enabled, so a disabled layout keeps
        // its buttons disabled.
        if (isEnabled()) {
            shareButton.setEnabled(show);
            saveButton.setEnabled(show);
        }

        // A zero height before layout makes totalShift 0, which falls through to the instant
        // branch instead of animating over no distance.
        if (animate && totalShift > 0) {
            final int targetTransY = show ? 0 : totalShift;
            Interpolator interpolator = show ? overshootInterpolator : accelerateInterpolator;

            // Buttons are made visible even when hiding so the slide-out can be seen; the end
            // listener hides them after the save animation finishes.
            showButtons();

            // Jumping to the start position first makes the slide begin from a known spot rather
            // than wherever an earlier animation stopped.
            saveButton.setTranslationY(show ? totalShift : 0);

            // Only the save animation carries an end listener, so it alone settles the final
            // visibility; it starts 100 ms after the share animation for a staggered slide.
            saveButton.animate().setListener(null)
                    .translationY(targetTransY)
                    .setInterpolator(interpolator)
                    .setStartDelay(delay + 200)
                    .setDuration(400).setListener(
                    new ShareVisibilityListener(this, show))
                    .start();

            if (!shareHidden) {
                shareButton.setTranslationY(show ? totalShift : 0);

                shareButton.animate().translationY(targetTransY)
                        .setInterpolator(interpolator)
                        .setStartDelay(delay + 100)
                        .setDuration(400)
                        .start();
            }

        } else {
            if (show) {
                showButtons();
            } else {
                hideButtons();
            }
        }
    }

    /**
     * Inflates the two buttons into this layout and wires their listeners; the pre-draw listener
     * removes itself on its first call, so the entrance animation runs once.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View mediaControl = inflater.inflate(R.layout.view_share_controls, this, true);

        saveButton = (ImageButton) mediaControl.findViewById(R.id.btnSaveToFile);
        shareButton = (ImageButton) mediaControl.findViewById(R.id.btnShare);

        shareButton.setOnClickListener(new ShareMenuClickListener(this));
        saveButton.setOnClickListener(new SaveToFileClickListener(this));

        getViewTreeObserver().addOnPreDrawListener(new ShareLayoutPreDrawListener(this));
    }


    /**
     * Resets translation before showing, so buttons left mid-slide or pushed down by a hide
     * reappear in their resting place.
     */
    final void showButtons() {
        saveButton.setTranslationY(0);
        shareButton.setTranslationY(0);

        saveButton.setVisibility(View.VISIBLE);
        if (!shareHidden) shareButton.setVisibility(View.VISIBLE);
    }

    final void hideButtons() {
        saveButton.setVisibility(INVISIBLE);
        if (!shareHidden) shareButton.setVisibility(INVISIBLE);
    }


    /**
     * Switches to a save-only row: share is hidden, disabled and flagged so no later show step
     * reveals it, and save is shrunk to 80 percent. Share stays a child as an invisible
     * placeholder, added before save.
     */
    public final void arrangeSingleButton() {
        shareHidden = true;
        saveButton.setScaleX(0.8f);
        saveButton.setScaleY(0.8f);
        shareButton.setVisibility(View.INVISIBLE);
        shareButton.setEnabled(false);
        this.removeAllViews();
        addView(shareButton);
        addView(saveButton);
    }

    public final void setActionListener(ShareActionListener listener) {
        actionListener = listener;
    }

    public final void showControls(boolean anim) {
        if (!visible) {
            animateVisibility(true, anim, 0);
            visible = true;
        }
    }

    public final void hideControls(boolean anim) {
        if (visible) {
            animateVisibility(false, anim, 0);
            visible = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Dims the whole layout to 30 percent alpha when disabled and passes the state to both
     * buttons.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1 : 0.3f);
        saveButton.setEnabled(enabled);
        shareButton.setEnabled(enabled);
    }

}
