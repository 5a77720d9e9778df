/*
 * Measures every child with the width spec and an unlimited height, then runs the same
 * row-wrapping pass twice. In onMeasure the pass supplies the height and the widest row, and in
 * onLayout it places the children. flow leaves the widest row in mWidest, which onMeasure reads
 * right after calling it.
 */
package com.priratra.xiangmei.eat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (tag chips) out left to right, wrapping to new rows, with 8dp spacing.
 */
public class TagGroup extends ViewGroup {

    private final int mSpacing;
    /**
     * Content width of the widest row, recomputed by each flow pass.
     */
    private int mWidest;

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a width limit, every chip fits on one row.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        // Children get this view's width spec, so a chip is no wider than allowed, while heights
        // are left free.
        measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = flow(width, false);
        setMeasuredDimension(resolveSize(mWidest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l, true);
    }

    /**
     * Places the children in rows within the given width (laying them out if asked) and returns
     * the height needed, padding included.
     */
    private int flow(int width, boolean layout) {
        int right = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        mWidest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Wraps only when the row already holds a chip, so a chip wider than the row gets a
            // row of its own instead of leaving empty rows behind.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            if (layout) child.layout(x, y, x + w, y + h);
            // For example, chips 50 and 30 wide with spacing 8 give a row width of 88.
            mWidest = Math.max(mWidest, x + w - getPaddingLeft());
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
        // The last row's height is added once, because spacing is only added between rows.
        return y + rowHeight + getPaddingBottom();
    }
}
