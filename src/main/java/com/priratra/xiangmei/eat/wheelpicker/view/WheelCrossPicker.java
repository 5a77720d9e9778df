/*
 * Positions are measured in pixels along the wheel: item i sits at i × unit, and the current
 * position is itemIndex × unit + mOffset. Dragging moves mOffset within the range from the first
 * item to the last. On release, the Scroller predicts where a fling would end, that point is
 * rounded to a whole item, and settle animates to it. Only when that animation ends without being
 * cancelled do itemIndex change, mOffset return to 0, and the listener hear of the selection. A
 * new touch or setItemIndex cancels the animation.
 */
package com.priratra.xiangmei.eat.wheelpicker.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.priratra.xiangmei.eat.wheelpicker.core.AbstractWheelPicker;

/**
 * A straight wheel of text items, vertical unless setOrientation(LinearLayout.HORIZONTAL). The
 * centre item is selected; a drag or fling glides to an item and reports it there.
 */
public class WheelCrossPicker extends AbstractWheelPicker implements IWheelCrossPicker {

    /** Only computes where a fling would stop. */
    private final Scroller mScroller;
    /**
     * The running glide, if any.
     */
    private ValueAnimator mSettle;
    private final Rect mRectWheel = new Rect();
    private final Rect mRectDecor = new Rect();
    private VelocityTracker mTracker;
    private boolean mVertical = true;
    /**
     * Touch coordinate along the wheel axis from the previous event; it is set at the end of every
     * event, so each move is measured from the one before.
     */
    private float mLast;
    /** Pixels scrolled past the selected item while dragging or settling. */
    private int mOffset;

    public WheelCrossPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    @Override
    public void setOrientation(int orientation) {
        mVertical = orientation == LinearLayout.VERTICAL;
        requestLayout();
        invalidate();
    }

    @Override
    public void setItemIndex(int index) {
        // Stops a glide so its end handler cannot overwrite the new index.
        if (mSettle != null) mSettle.cancel();
        mOffset = 0;
        setState(SCROLL_STATE_IDLE);
        super.setItemIndex(index);
    }

    private int maxTextWidth() {
        float max = 0;
        for (String item : data) max = Math.max(max, paint.measureText(item));
        return (int) Math.ceil(max);
    }

    private int unit() {
        // Horizontal items are spaced by the widest text, so none of them overlap.
        return (mVertical ? (int) paint.getTextSize() : maxTextWidth()) + itemSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Across the axis the view is one item thick; along the axis it is itemCount units, so a
        // 48px text size with 42px spacing and 5 items gives 450.
        int w = mVertical ? maxTextWidth() : unit() * itemCount;
        int h = mVertical ? unit() * itemCount : (int) paint.getTextSize();
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        int unit = unit();
        if (decorVisible && decor != null) {
            mRectWheel.set(0, 0, getWidth(), getHeight());
            // The decor band is one unit wide and centred in the view.
            if (mVertical) mRectDecor.set(0, cy - unit / 2, getWidth(), cy + unit / 2);
            else mRectDecor.set(cx - unit / 2, 0, cx + unit / 2, getHeight());
            decor.drawDecor(canvas, mRectWheel, mRectDecor, paint);
        }
        if (data.isEmpty()) return;
        int pos = itemIndex * unit + mOffset;
        // The item nearest the centre gets the highlight during a drag: pos 130 with unit 50 is
        // 2.6, which rounds to item 3.
        int center = Math.round((float) pos / unit);
        float baseline = cy - (paint.descent() + paint.ascent()) / 2;
        // One extra item on each side, so items sliding in at the edges are drawn too.
        for (int i = center - itemCount / 2 - 1; i <= center + itemCount / 2 + 1; i++) {
            if (i < 0 || i >= data.size()) continue;
            // Distance from the centre; a negative value draws above or to the left.
            int d = i * unit - pos;
            paint.setColor(i == center ? currentTextColor : textColor);
            canvas.drawText(data.get(i), mVertical ? cx : cx + d, mVertical ? baseline + d : baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the touch is declined.
        if (data.isEmpty()) return false;
        float p = mVertical ? event.getY() : event.getX();
        if (mTracker == null) mTracker = VelocityTracker.obtain();
        mTracker.addMovement(event);
        int unit = unit();
        int max = (data.size() - 1) * unit;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mSettle != null) mSettle.cancel();
                // Stops scrolling parents from taking over the drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                setState(SCROLL_STATE_DRAGGING);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up or left (p decreasing) raises the position, which is
                // clamped between the first and last item, so there is no overscroll.
                int pos = Math.max(0, Math.min(max, itemIndex * unit + mOffset + (int) (mLast - p)));
                mOffset = pos - itemIndex * unit;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracker.computeCurrentVelocity(1000);
                int velocity = (int) (mVertical ? mTracker.getYVelocity() : mTracker.getXVelocity());
                mTracker.recycle();
                mTracker = null;
                int start = itemIndex * unit + mOffset;
                // Velocity is negated because a finger moving down scrolls back toward earlier
                // items; the fling is used only for its getFinalY, which is bounded to 0..max.
                mScroller.fling(0, start, 0, -velocity, 0, 0, 0, max);
                // The end point rounds to the nearest item, and the glide lasts at least 250 ms,
                // so even a slow release animates.
                settle(start, Math.round((float) mScroller.getFinalY() / unit) * unit, Math.max(250, mScroller.getDuration()));
                break;
        }
        mLast = p;
        return true;
    }

    private void settle(int start, final int end, int duration) {
        setState(SCROLL_STATE_SCROLLING);
        mSettle = ValueAnimator.ofInt(start, end);
        mSettle.setDuration(duration);
        mSettle.setInterpolator(new DecelerateInterpolator());
        mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The offset is measured against itemIndex, which stays fixed until the glide
                // ends.
                mOffset = (Integer) animation.getAnimatedValue() - itemIndex * unit();
                invalidate();
            }
        });
        mSettle.addListener(new AnimatorListenerAdapter() {
            // Needed because onAnimationEnd also runs after a cancel; without this flag a
            // cancelled glide would still change the selection.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled) return;
                // end is a multiple of unit, so dividing gives the target index: end 150 with unit
                // 50 is item 3.
                itemIndex = Math.max(0, Math.min(data.size() - 1, end / unit()));
                mOffset = 0;
                invalidate();
                setState(SCROLL_STATE_IDLE);
                notifySelected();
            }
        });
        mSettle.start();
    }
}
