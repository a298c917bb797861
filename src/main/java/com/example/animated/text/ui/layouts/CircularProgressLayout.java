/*
 * Wraps an inflated circular progress view holding a cancel button, a progress bar and a text
 * label, and exposes setters that drive them from outside. Every constructor calls initViews,
 * which inflates the layout into this view and caches the three children, so the setters work only
 * once construction has finished. Progress is shown through the bar's secondary progress, and
 * setActive shows or hides the whole layout while enabling or disabling the cancel button to
 * match.
 */
package com.example.animated.text.ui.layouts;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appphysique.animated.text.R;

public class CircularProgressLayout extends RelativeLayout {

    private ImageButton cancelButton;
    private ProgressBar progressBar;
    private TextView    progressText;

    public CircularProgressLayout(Context context) {
        super(context);
        initViews();
    }

    public CircularProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CircularProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircularProgressLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this with attachToRoot true adds the inflated views as children and returns this
        // layout itself, so the lookups below search its own children.
        View progressView = inflater.inflate(R.layout.view_circular_progress, this, true);

        cancelButton = (ImageButton) progressView.findViewById(R.id.btnCancelExport);
        progressBar = (ProgressBar) progressView.findViewById(R.id.pbExportProgress);
        progressText = (TextView) progressView.findViewById(R.id.tvExportProgress);
    }

    /**
     * Zeroing the secondary progress clears that track only; the primary progress is left as it
     * was.
     */
    public final void resetSecondaryProgress() {
        progressBar.setSecondaryProgress(0);
    }

    public final void setSecondaryProgress(int progress) {
        progressBar.setSecondaryProgress(progress);
    }

    public final void setProgressText(final String text) {
        progressText.setText(text);
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the layout keeps its space in its parent, and the
     * cancel button is disabled along with it.
     */
    public final void setActive(boolean active) {
        setVisibility(active ? View.VISIBLE : View.INVISIBLE);
        cancelButton.setEnabled(active);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

}
