/*
 * Frame layout that sizes itself to a width-to-height ratio, square unless setAspectRatio changes
 * it. onMeasure derives the missing dimension when one measure spec is zero, and otherwise fits
 * the largest box of that ratio inside both given sizes and measures the children with exact
 * specs.
 */
package com.example.animated.text.ui.layouts;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquaredFrameLayout extends FrameLayout {
    private double aspectRatio = 1;

    public SquaredFrameLayout(Context context) {
        super(context);
    }

    public SquaredFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @TargetApi(21)
    public SquaredFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Stores w / h, so setAspectRatio(16, 9) gives about 1.78 and a 900 px wide box gets 506 px of
     * height.
     */
    public final void setAspectRatio(double w, double h) {
        aspectRatio = w / h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newWidthMeasureSpec = widthMeasureSpec;
        int newHeightMeasureSpec = heightMeasureSpec;

        // A spec of 0 means size 0 in UNSPECIFIED mode; the height is then derived from the width
        // and takes the width's mode, and the next branch does the reverse.
        if (newHeightMeasureSpec == 0) {
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(
                    newWidthMeasureSpec) / aspectRatio), MeasureSpec.getMode(newWidthMeasureSpec));
        } else if (newWidthMeasureSpec == 0) {
            newWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(
                    newHeightMeasureSpec) * aspectRatio), MeasureSpec.getMode(newHeightMeasureSpec));
        } else {

            // Fit the largest box with the aspect ratio into the available space
            int width = MeasureSpec.getSize(newWidthMeasureSpec);
            int height = MeasureSpec.getSize(newHeightMeasureSpec);
            // Example with ratio 1: width 1080 and height 800 give newHeight 1080, which exceeds
            // 800, so the box becomes 800 by 800.
            int newHeight = (int) (width * (1 / aspectRatio));

            if (newHeight > height) {
                width = (int) (height * aspectRatio);
                newHeight = height;
            }

            newWidthMeasureSpec = MeasureSpec
                    .makeMeasureSpec(width, MeasureSpec.EXACTLY);
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight,
                    MeasureSpec.EXACTLY);
        }

        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }

}
