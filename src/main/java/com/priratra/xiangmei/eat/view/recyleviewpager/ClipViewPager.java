package com.priratra.xiangmei.eat.view.recyleviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager narrower than its parent whose side pages stay visible (the parent sets
 * clipChildren="false") and shrink through ScalePageTransformer; the centre page grows past the
 * pager's own bounds. support-v4 19.1.0 takes a single page change listener, so this
 * class keeps a list and fans the events out to it.
 */
public class ClipViewPager extends ViewPager {

    private final List<OnPageChangeListener> mListeners = new ArrayList<OnPageChangeListener>();

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setPageTransformer(true, new ScalePageTransformer());
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.remove(listener);
    }
}
