/*
 * Records the down point, and on each move marks the gesture horizontal once horizontal travel
 * passes the touch slop and also exceeds vertical travel. From then until the next down it never
 * intercepts, so a horizontally scrolling child keeps the events and no refresh starts.
 */
package com.priratra.xiangmei.eat.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Leaves horizontal drags to its content (the pagers inside), so only vertical pulls refresh.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mHorizontal;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Reset on every down, so one horizontal gesture does not block the next.
                mHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mHorizontal = true;
                }
                break;
        }
        // Once the gesture is horizontal the superclass is not called at all, so its pull tracking
        // never sees the move.
        return !mHorizontal && super.onInterceptTouchEvent(ev);
    }
}
