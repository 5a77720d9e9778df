// Stand-in for the cptr pull-to-refresh library's PtrFrameLayout (com.chanven.lib.cptr): a frame around
// its one list child (declared in XML). Pulling the list down from its top past the header height, or
// autoRefresh, starts a refresh; showing the list's last item while load-more is on asks for more.
package com.chanven.lib.cptr;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

public class PtrFrameLayout extends FrameLayout {
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private final TextView mHeader;
    private View mContent;
    private PtrHandler mPtrHandler;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoadMoreEnable;
    private boolean mLoadingMore;
    private boolean mDragging;
    private float mDownY;
    private int mOffset;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setVisibility(INVISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        // The screens set their own OnScrollListener on the list, so the end is watched through the
        // scroll-change listener, which a list calls on every scroll and layout (API 23+).
        if (mContent instanceof AbsListView && Build.VERSION.SDK_INT >= 23) {
            mContent.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                    checkLoadMore();
                }
            });
        }
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
    }

    public void loadMoreComplete(boolean hasMore) {
        mLoadingMore = false;
        if (!hasMore) {
            mLoadMoreEnable = false;
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Starts a refresh at once (the only way the app calls it). */
    public void autoRefresh(boolean atOnce) {
        if (!mRefreshing) {
            startRefresh();
        }
    }

    public void refreshComplete() {
        mRefreshing = false;
        setOffset(0);
    }

    private void startRefresh() {
        mRefreshing = true;
        setOffset(mHeaderHeight);
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private void checkLoadMore() {
        AbsListView list = (AbsListView) mContent;
        int count = list.getCount();
        if (mLoadMoreEnable && !mLoadingMore && !mRefreshing && mOnLoadMoreListener != null
                && count > 0 && list.getLastVisiblePosition() == count - 1) {
            mLoadingMore = true;
            mOnLoadMoreListener.loadMore();
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        mHeader.setText(mRefreshing ? "正在刷新..." : offset > mHeaderHeight ? "释放立即刷新" : "下拉刷新");
        mHeader.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        mHeader.setTranslationY(offset - mHeaderHeight);
        if (mContent != null) {
            mContent.setTranslationY(offset);
        }
    }

    /** Whether a downward move from the touch-down point should become a pull. */
    private boolean pulls(MotionEvent ev) {
        if (!mDragging && !mRefreshing && ev.getY() - mDownY > mTouchSlop && mPtrHandler != null
                && mContent != null && mPtrHandler.checkCanDoRefresh(this, mContent, mHeader)) {
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // Before API 23 a list tells no scroll change, so the end is also looked for on each touch.
        if (mContent instanceof AbsListView && Build.VERSION.SDK_INT < 23) {
            checkLoadMore();
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulls(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pulls(ev)) {
                    setOffset((int) Math.max(0, (ev.getY() - mDownY) / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mOffset > mHeaderHeight) {
                        startRefresh();
                    } else {
                        setOffset(0);
                    }
                }
                break;
        }
        return true;
    }
}
