// Stand-in for MPAndroidChart's XAxis, for builds where the library is not served: where and how
// a chart draws its x labels. Each change redraws the chart.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.view.View;

public class XAxis {
    public enum XAxisPosition { BOTTOM, TOP_INSIDE }

    private final View chart;
    private XAxisPosition position = XAxisPosition.BOTTOM;
    private float textSize = 10f;
    private int textColor = Color.BLACK;
    private int labelsToSkip;
    private boolean drawGridLines = true;

    public XAxis(View chart) {
        this.chart = chart;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
        chart.invalidate();
    }

    /** Size in dp. */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        chart.invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        chart.invalidate();
    }

    /** Draws one label, then leaves out this many, and so on. */
    public void setLabelsToSkip(int labelsToSkip) {
        this.labelsToSkip = labelsToSkip;
        chart.invalidate();
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
        chart.invalidate();
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }
}
