/*
 * Keeps a pool of the views removed in destroyItem. instantiateItem hands the most recently pooled
 * view to getView as convertView, sets a click handler that reports the page's position, and adds
 * the result to the container. The page object is the view itself, and isViewFromObject relies on
 * that.
 */
package com.priratra.xiangmei.eat.view.recyleviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter that hands destroyed pages back to getView as convertView. Subclasses keep their
 * holders in the views' default tag, so the pool is kept here in a list.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<View> mRecycled = new ArrayList<View>();
    private OnItemClickListener mListener;

    public abstract View getView(int position, View convertView, ViewGroup container);

    public void setOnItemClick(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Takes from the end of the pool; when the pool is empty convertView is null, so getView
        // must create a view.
        View convertView = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
        View view = getView(position, convertView, container);
        // Replaces any handler left on a recycled view, so clicks report the new position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The removed view waits here to be handed out by a later instantiateItem.
        mRecycled.add((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
