/*
 * Draws a 270-degree gauge: a grey track, a red arc whose sweep follows the shown percentage, and
 * the rounded percent as centred text. setProgress jumps straight to a value, while showAnime
 * replays the arc from 0 to the stored value over 800 ms. Both cancel any running animation, so
 * only one animator writes mShown at a time.
 */
package com.priratra.xiangmei.eat.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An arc gauge for a percentage (0-100).
 */
public class ArcProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Target value, already clamped to 0..100.
     */
    private float mProgress;
    /**
     * Value actually drawn; it differs from mProgress only while the animation runs.
     */
    private float mShown;
    private ValueAnimator mAnimator;

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * NaN counts as 0; values are clamped to 0..100.
     */
    public void setProgress(double progress) {
        if (mAnimator != null) mAnimator.cancel();
        mProgress = Double.isNaN(progress) ? 0 : (float) Math.max(0, Math.min(100, progress));
        mShown = mProgress;
        invalidate();
    }

    /**
     * Draws the arc growing from 0 up to the current progress.
     */
    public void showAnime() {
        if (mAnimator != null) mAnimator.cancel();
        // Animates toward mProgress as it stands now; a later setProgress cancels this and jumps
        // to its own value.
        mAnimator = ValueAnimator.ofFloat(0, mProgress);
        mAnimator.setDuration(800);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShown = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The gauge fits the smaller side of the padded area, so it stays circular.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float stroke = size / 12;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The radius leaves one stroke width inside the square so the thick round-capped stroke is
        // not clipped: size 120 gives stroke 10 and radius 50.
        float r = size / 2 - stroke;
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0xFFE0E0E0);
        // Angles run clockwise from 3 o'clock, so a start of 135 is lower left and the 270-degree
        // track leaves its gap at the bottom.
        canvas.drawArc(mOval, 135, 270, false, mPaint);
        mPaint.setColor(0xFFF93F25);
        // The sweep scales with the percent: 50 gives 135 degrees.
        canvas.drawArc(mOval, 135, 270 * mShown / 100, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(size / 5);
        // The baseline is moved down by size/15 to bring the digits near the vertical centre.
        canvas.drawText(Math.round(mShown) + "%", cx, cy + size / 15, mPaint);
    }
}
