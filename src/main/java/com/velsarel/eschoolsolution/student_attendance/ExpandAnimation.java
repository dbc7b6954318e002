package com.velsarel.eschoolsolution.student_attendance;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Resizes a view from start to end height and width by rewriting its layout params on every
 * animation frame.
 */
public class ExpandAnimation extends Animation {
    protected final int originalHeight; // Original Height
    protected final int originalWidth; // Original Width
    protected final View view; // View that should be animated
    protected float perValueH;
    protected float perValueW; // Total change in height and width over the animation

    public ExpandAnimation(View v, int startHeight, int endHeight,int startWidth, int endWidth) {
        view = v;
        originalHeight = startHeight;
        originalWidth = startWidth;
        // Deltas are kept as floats, so each frame's value is truncated only at the final int
        // cast. Example: start 100, end 300 and interpolatedTime 0.5 give height 200.
        perValueH = (endHeight - startHeight);
        perValueW = (endWidth - startWidth);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Calculation of the new height -> original height + for each interpolation step the calculated pixels
        view.getLayoutParams().height = (int) (originalHeight + perValueH * interpolatedTime);
        view.getLayoutParams().width= (int) (originalWidth+perValueW*interpolatedTime);
        // Changing LayoutParams fields alone does not remeasure the view, so a new layout pass has
        // to be requested.
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
