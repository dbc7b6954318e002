// Stand-in for MPAndroidChart's BarChart, for builds where the library is not served: a plain
// View that keeps its BarData and draws grouped bars (one colour per data set) from a zero
// baseline, the x labels, a legend and the description. No zoom or drag.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private BarData data;
    private String description = "";
    private float phaseX = 1f;
    private float phaseY = 1f;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /** This stand-in has no touch gestures, so there is nothing to switch. */
    public void setTouchEnabled(boolean enabled) {
    }

    /** There is no zoom, so the whole chart always fits: this only redraws it. */
    public void fitScreen() {
        invalidate();
    }

    /** Grows the bars from the left (over durationX ms) and from the baseline (over durationY ms). */
    public void animateXY(final int durationX, final int durationY) {
        final int longest = Math.max(Math.max(durationX, durationY), 1);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(longest);
        animator.addUpdateListener(animation -> {
            float elapsed = animation.getAnimatedFraction() * longest;
            phaseX = durationX <= 0 ? 1f : Math.min(1f, elapsed / durationX);
            phaseY = durationY <= 0 ? 1f : Math.min(1f, elapsed / durationY);
            invalidate();
        });
        phaseX = 0f;
        phaseY = 0f;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = 8 * density;
        float smallText = 10 * density;
        paint.setTextSize(smallText);
        if (data == null || data.getDataSets().isEmpty()) {
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        List<BarDataSet> sets = data.getDataSets();
        List<String> labels = data.getXLabels();
        float labelText = xAxis.getTextSize() * density;
        boolean labelsInside = xAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;

        float left = pad;
        float right = getWidth() - pad;
        float top = pad;
        float bottom = getHeight() - pad - smallText - pad;
        if (!labelsInside) {
            bottom -= labelText + pad;
        }
        if (right <= left || bottom <= top) {
            return;
        }

        int groups = labels.size();
        float max = 0f;
        for (BarDataSet set : sets) {
            for (BarEntry entry : set.getEntries()) {
                groups = Math.max(groups, entry.getXIndex() + 1);
                max = Math.max(max, entry.getValue());
            }
        }
        if (max <= 0f) {
            max = 1f;
        }
        groups = Math.max(groups, 1);
        float groupWidth = (right - left) / groups;
        float barWidth = groupWidth * 0.8f / sets.size();

        if (xAxis.isDrawGridLinesEnabled()) {
            paint.setColor(Color.LTGRAY);
            for (int i = 0; i <= groups; i++) {
                float x = left + i * groupWidth;
                canvas.drawLine(x, top, x, bottom, paint);
            }
        }

        canvas.save();
        canvas.clipRect(left, top, left + (right - left) * phaseX, bottom);
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            paint.setColor(set.getColor());
            for (BarEntry entry : set.getEntries()) {
                // Negative values are drawn as zero-height bars in this stub, whereas
                // MPAndroidChart draws them downward from the zero line.
                float value = Math.max(entry.getValue(), 0f);
                float x = left + entry.getXIndex() * groupWidth + groupWidth * 0.1f + s * barWidth;
                float height = (bottom - top - (labelsInside ? labelText + pad : 0f)) * value / max * phaseY;
                canvas.drawRect(x, bottom - height, x + barWidth, bottom, paint);
            }
        }
        canvas.restore();

        paint.setColor(Color.DKGRAY);
        canvas.drawLine(left, bottom, right, bottom, paint);

        paint.setColor(xAxis.getTextColor());
        paint.setTextSize(labelText);
        paint.setTextAlign(Paint.Align.CENTER);
        float labelY = labelsInside ? top + labelText : bottom + pad + labelText;
        for (int i = 0; i < labels.size(); i += xAxis.getLabelsToSkip() + 1) {
            canvas.drawText(labels.get(i), left + (i + 0.5f) * groupWidth, labelY, paint);
        }

        paint.setTextSize(smallText);
        paint.setTextAlign(Paint.Align.LEFT);
        float legendX = left;
        float legendY = getHeight() - pad;
        for (BarDataSet set : sets) {
            paint.setColor(set.getColor());
            canvas.drawRect(legendX, legendY - smallText, legendX + smallText, legendY, paint);
            legendX += smallText + pad / 2;
            paint.setColor(Color.BLACK);
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, legendX, legendY, paint);
            legendX += paint.measureText(label) + pad;
        }
        if (description != null) {
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, legendY, paint);
        }
    }
}
