/*
 * Floating toolbelt of three buttons: a toggle that stays put and delete and pick buttons that fan
 * out beside it on expand and fold back behind it on collapse. Each constructor reads the button
 * size before initViews, which inflates the buttons, wires click listeners and hides the two side
 * buttons. expand and collapse set the expanded, expanding and collapsing flags that the toggle
 * click listener reads to choose between expanding and reporting to the action listener. The icon
 * listeners swap the toggle's drawable as each rotation starts.
 */
package com.example.animated.text.ui.layouts;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.appphysique.animated.text.R;

@SuppressLint("NewApi")
public class ToolbeltLayout extends FrameLayout {

    private static final Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final Interpolator overshootInterpolator  = new OvershootInterpolator();
    /**
     * Button size in pixels from the dimension resource; expand shifts each side button sideways
     * by this distance.
     */
    private final float fabSize;
    ToolbeltActionListener actionListener;
    /**
     * expanding and collapsing mark which direction ran last, not whether an animation is running:
     * neither is cleared when its animation ends, only when the other direction starts.
     */
    boolean collapsing = false;
    boolean expanded   = false;
    boolean expanding  = false;
    private ImageButton deleteButton;
    private ImageButton pickButton;
    ImageButton toggleButton;


    /**
     * Puts a side button in its folded state: invisible, fully transparent and back at the
     * toggle's position.
     */
    private static void hideView(View button) {
        button.setVisibility(INVISIBLE);
        button.setAlpha(0);
        button.setTranslationX(0);
    }

    public ToolbeltLayout(Context context) {
        super(context);
        fabSize = getResources().getDimension(R.dimen.btn_fab_size);
        initViews();
    }

    public ToolbeltLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        fabSize = getResources().getDimension(R.dimen.btn_fab_size);
        initViews();
    }

    public ToolbeltLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fabSize = getResources().getDimension(R.dimen.btn_fab_size);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ToolbeltLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        fabSize = getResources().getDimension(R.dimen.btn_fab_size);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View mediaPicker = inflater.inflate(R.layout.view_toolbelt, this, true);

        deleteButton = (ImageButton) mediaPicker.findViewById(R.id.btnFabDeleteMedia);
        pickButton = (ImageButton) mediaPicker.findViewById(R.id.btnFabPickMedia);
        toggleButton = (ImageButton) mediaPicker.findViewById(R.id.btnFabToggleToolbelt);

        deleteButton.setOnClickListener(new ToolbeltDeleteClickListener(this));
        pickButton.setOnClickListener(new ToolbeltPickClickListener(this));
        toggleButton.setOnClickListener(new ToolbeltToggleClickListener(this));

        // The side buttons start folded so the first expand fades and slides them out from the
        // toggle.
        hideView(deleteButton);
        hideView(pickButton);
    }

    public final void setActionListener(ToolbeltActionListener listener) {
        actionListener = listener;
    }

    /**
     * Runs only from the collapsed state. The toggle turns from -180 to 0 degrees
     * while delete moves right and pick left by fabSize.
     */
    public final void expand(boolean animate) {
        // expanded is set at once, not when the animation ends, so isExpanded and a repeated
        // expand see the new state during the slide. Delete ends fabSize to the right and pick
        // fabSize to the left, for example 56 px each way with a 56 px dimension.
        if (!expanding && !expanded) {
            expanding = true;
            expanded = true;
            collapsing = false;
            toggleButton.setRotation(-180);
            toggleButton.animate()
                    .rotation(0).setDuration(200)
                    .setInterpolator(decelerateInterpolator)
                    .setListener(new ToolbeltExpandIconListener(this));

            deleteButton.setVisibility(VISIBLE);
            deleteButton.animate().alpha(1).translationX(fabSize).setDuration(400)
                    .setInterpolator(overshootInterpolator);

            pickButton.setVisibility(VISIBLE);
            pickButton.animate().alpha(1).translationX(-fabSize).setDuration(400)
                    .setInterpolator(overshootInterpolator);
        }
    }


    public final boolean isExpanded() {
        return expanded;
    }

    public final void collapse(boolean animate) {
        // Runs only while expanded; the toggle turns from 180 to 0 degrees linearly while the side
        // buttons fade out and slide back to translation 0, though they stay VISIBLE at alpha 0.
        if (!collapsing && expanded) {
            collapsing = true;
            expanded = false;
            expanding = false;
            toggleButton.setRotation(180);
            toggleButton.animate()
                    .rotation(0).setDuration(200)
                    .setInterpolator(new LinearInterpolator())
                    .setListener(new ToolbeltCollapseIconListener(this));

            deleteButton.animate()
                    .alpha(0).translationX(0).setDuration(400)
                    .setInterpolator(overshootInterpolator);
            pickButton.animate()
                    .alpha(0).translationX(0).setDuration(400)
                    .setInterpolator(overshootInterpolator);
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
     * Passes the enabled state to all three buttons; unlike the share controls, the toolbelt is
     * not dimmed.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        toggleButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
        pickButton.setEnabled(enabled);
    }

}
