/*
 * Every change to the adapter, the divider layout, the footer, or the adapter's data (through
 * mObserver) goes through fill. fill removes all children and builds every row again from scratch
 * with no convertView, so each update costs work in proportion to the item count. Click handlers
 * are attached per row and read mListener and the adapter at click time.
 */
package com.priratra.xiangmei.eat.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A non-scrolling vertical list that shows every row of its adapter, for use inside a scroll view.
 * Rows are rebuilt whenever the adapter's data changes; an optional divider layout goes between rows
 * and an optional footer stays last.
 */
public class SimpleListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(Object item, View itemView, int position);
    }

    private ListAdapter mAdapter;
    private int mDividerRes;
    private View mFooter;
    private OnItemClickListener mListener;

    /**
     * A single observer instance, so it can be unregistered from the old adapter in setAdapter.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public SimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setDividerView(int layoutRes) {
        mDividerRes = layoutRes;
        fill();
    }

    public void setFooterView(View footer) {
        mFooter = footer;
        fill();
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistered first; otherwise the old adapter's changes would keep rebuilding this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        fill();
    }

    private void fill() {
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Dividers go only between rows, so 3 rows get 2 dividers; inflating with this view as
            // root adds each divider directly.
            if (i > 0 && mDividerRes != 0) {
                LayoutInflater.from(getContext()).inflate(mDividerRes, this);
            }
            final int position = i;
            // No convertView is offered, because all earlier rows were just removed.
            View row = mAdapter.getView(i, null, this);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The item is fetched when the click happens, from whichever adapter is
                        // set then.
                        mListener.onItemClick(mAdapter.getItem(position), v, position);
                    }
                }
            });
            addView(row);
        }
        if (mFooter != null) {
            // The footer is added again after the rows, since removeAllViews detached it.
            addView(mFooter);
        }
    }
}
