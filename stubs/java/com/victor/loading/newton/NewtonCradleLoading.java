// Stand-in for the newton cradle loading view (com.victor.loading.newton), for builds where the
// library is not served: a plain View that draws five hanging balls in the loading colour and,
// between start() and stop(), swings the two end balls in turn.
package com.victor.loading.newton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class NewtonCradleLoading extends View {
    private static final int BALLS = 5;
    private static final float MAX_SWING_DEGREES = 30f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ValueAnimator animator;
    private float swing;

    public NewtonCradleLoading(Context context) {
        this(context, null);
    }

    public NewtonCradleLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 8 * context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(radius / 6);
    }

    public void setLoadingColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void start() {
        if (animator != null && animator.isStarted()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            swing = (float) Math.sin((Float) animation.getAnimatedValue());
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        swing = 0f;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (radius * 2 * (BALLS + 2));
        int height = (int) (radius * 7);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stringLength = radius * 4;
        float firstX = getWidth() / 2f - radius * 2 * (BALLS - 1) / 2f;
        float topY = (getHeight() - stringLength - radius) / 2f;
        for (int i = 0; i < BALLS; i++) {
            float pivotX = firstX + i * radius * 2;
            double angle = 0;
            if (i == 0 && swing > 0) {
                angle = -Math.toRadians(MAX_SWING_DEGREES * swing);
            } else if (i == BALLS - 1 && swing < 0) {
                angle = -Math.toRadians(MAX_SWING_DEGREES * swing);
            }
            float ballX = pivotX + (float) (Math.sin(angle) * stringLength);
            float ballY = topY + (float) (Math.cos(angle) * stringLength);
            canvas.drawLine(pivotX, topY, ballX, ballY, paint);
            canvas.drawCircle(ballX, ballY, radius, paint);
        }
    }
}
