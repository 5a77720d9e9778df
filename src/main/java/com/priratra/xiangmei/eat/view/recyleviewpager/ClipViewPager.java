package com.priratra.xiangmei.eat.view.recyleviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager narrower than its parent whose side pages stay visible (the parent sets
 * clipChildren="false") and shrink through ScalePageTransformer; the centre page grows past the
 * pager's own bounds.
 */
public class ClipViewPager extends ViewPager {

    private OnPageChangeListener mListener;

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setPageTransformer(true, new ScalePageTransformer());
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        setOnPageChangeListener(mListener = listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        if (listener == mListener) setOnPageChangeListener(mListener = null);
    }
}
