/*
 * On every scroll change, compares the scroll offset plus the viewport height with the bottom of
 * the first child, and keeps the previous answer in mAtBottom. The listener therefore fires on the
 * move into the bottom, and fires again only after leaving and coming back.
 */
package com.priratra.xiangmei.eat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener once each time the bottom of its content is reached.
 */
public class BottomScrollView extends ScrollView {

    public interface OnScrollToBottomListener {
        void onScrollBottom();
    }

    private OnScrollToBottomListener mListener;
    private boolean mAtBottom;

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no child nothing counts as the bottom; for example t 600 plus height 400 reaches a
        // child ending at 1000 when there is no bottom padding.
        boolean atBottom = getChildCount() > 0 && t + getHeight() >= getChildAt(0).getBottom() + getPaddingBottom();
        if (atBottom && !mAtBottom && mListener != null) {
            mListener.onScrollBottom();
        }
        mAtBottom = atBottom;
    }
}
