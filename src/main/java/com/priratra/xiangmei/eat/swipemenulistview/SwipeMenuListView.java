/*
 * Adds a slide-out button menu to each list row. setAdapter wraps the screen's adapter in
 * MenuAdapter, which puts every row view inside a MenuRow, with that row's buttons laid out past
 * its right edge. On the first move past the touch slop, touch handling decides whether the
 * gesture is a sideways swipe. If it is, the touched MenuRow scrolls with the finger, clamped to
 * the menu width, and on release it snaps open or closed. mTouchRow is the row under the current
 * gesture and mOpenRow is the one left open; at most one row is recorded as open.
 */
package com.priratra.xiangmei.eat.swipemenulistview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows slide sideways to show a menu built by the SwipeMenuCreator. Each row of
 * the adapter is wrapped in a MenuRow that holds the row with the menu buttons laid out after it;
 * a horizontal drag scrolls the MenuRow.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Returning true keeps the menu open after a button click. Returning false, or having no
     * listener at all, slides the menu shut.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Each ACTION_DOWN resets the state to UNDECIDED. Once a move passes the slop, the state
     * becomes SWIPING or NOT_SWIPING for the rest of that gesture.
     */
    private static final int UNDECIDED = 0;
    private static final int SWIPING = 1;
    private static final int NOT_SWIPING = 2;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * The scroll offset the touched row had at ACTION_DOWN. It lets a drag on an open row continue
     * from where the row was, instead of jumping back to 0.
     */
    private int mStartScroll;
    private int mState;
    private MenuRow mTouchRow;
    /**
     * The row left open by the last release. It is cleared by smoothCloseMenu, or when another row
     * is touched.
     */
    private MenuRow mOpenRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /**
     * Animates only the recorded open row back. Clearing mOpenRow right away means a second call
     * does nothing.
     */
    public void smoothCloseMenu() {
        if (mOpenRow != null) {
            mOpenRow.smoothScrollTo(0);
            mOpenRow = null;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every DOWN goes through onDown, even when a child will take the touch, so the start
        // point and the row are known. A move that starts a swipe returns true, which takes the
        // rest of the gesture away from the row's children.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // x is the row's scroll at DOWN plus the finger's leftward travel. Starting closed with
        // mDownX at 300 and moving to 220 gives 80; with a 60-pixel menu the clamp stops it at 60.
        // Dragging right past the start clamps at 0.
        if (action == MotionEvent.ACTION_MOVE && (mState == SWIPING || startSwipe(ev))) {
            int x = mStartScroll + (int) (mDownX - ev.getX());
            mTouchRow.scrollTo(Math.max(0, Math.min(mTouchRow.menuWidth(), x)), 0);
            return true;
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mState == SWIPING) {
            mState = NOT_SWIPING;
            // The row snaps open when more than half the menu shows. With a 200-pixel menu, a
            // scroll of 120 opens it and a scroll of 100 closes it.
            boolean open = mTouchRow.getScrollX() > mTouchRow.menuWidth() / 2;
            mTouchRow.smoothScrollTo(open ? mTouchRow.menuWidth() : 0);
            mOpenRow = open ? mTouchRow : null;
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mState = UNDECIDED;
        int position = pointToPosition((int) mDownX, (int) mDownY);
        // pointToPosition gives an adapter position. Subtracting the first visible position turns
        // it into a child index.
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        // A row whose menu is 0 wide cannot be dragged. This happens when it has no items, when
        // swiping is off for its position, or when it is not measured yet.
        mTouchRow = child instanceof MenuRow && ((MenuRow) child).menuWidth() > 0 ? (MenuRow) child : null;
        // Touching the open row itself leaves it open, so the drag can pick it up. Touching
        // anywhere else, including empty list space, closes it.
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            smoothCloseMenu();
        }
        mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
    }

    /**
     * Decides, once per gesture, whether it is a sideways swipe of the touched row. When it is, the
     * list's own press and click handling is cancelled.
     */
    private boolean startSwipe(MotionEvent ev) {
        if (mState != UNDECIDED) return false;
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // A vertical move wins ties, so a diagonal drag with equal dx and dy scrolls the list. A
        // sideways move with no swipeable row under the finger leaves the state UNDECIDED, so
        // later moves are checked again.
        if (dy > mTouchSlop && dy >= dx) {
            mState = NOT_SWIPING;
        } else if (dx > mTouchSlop && mTouchRow != null) {
            mState = SWIPING;
            // A copied CANCEL is sent to the ListView's own handler. It clears the pressed row and
            // stops the item click this gesture would otherwise produce.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            // Keeps an enclosing scrolling parent from taking over the gesture while the row is
            // being dragged.
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    /**
     * One list row: the adapter's view at full width, and the menu buttons to its right.
     */
    private class MenuRow extends ViewGroup {
        private View mContent;
        private final LinearLayout mMenuView;
        /**
         * Each MenuRow gets its own SwipeMenu, filled once by the creator in the constructor. A
         * recycled row keeps its buttons, so they cannot vary by position.
         */
        private final SwipeMenu mMenu = new SwipeMenu();
        private int mPosition;
        private boolean mSwipeEnabled;

        MenuRow(View content) {
            super(SwipeMenuListView.this.getContext());
            // Without a creator the menu is empty, the LinearLayout measures 0 wide, and the row
            // never swipes.
            if (mMenuCreator != null) mMenuCreator.create(mMenu);
            mMenuView = new LinearLayout(getContext());
            for (int i = 0; i < mMenu.mItems.size(); i++) {
                SwipeMenuItem item = mMenu.mItems.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setBackgroundDrawable(item.mBackground);
                button.setText(item.mTitle);
                button.setTextColor(item.mTitleColor);
                if (item.mTitleSize > 0) button.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.mTitleSize);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mPosition is read at click time, so it names the item the row shows now,
                        // not the one it was first built for.
                        if (mOnMenuItemClickListener == null
                                || !mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index)) {
                            smoothCloseMenu();
                        }
                    }
                });
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.mWidth, LayoutParams.MATCH_PARENT));
            }
            addView(mMenuView);
            setContent(content);
        }

        /**
         * The content always sits at index 0, with the menu after it. An unchanged view is left
         * alone, so a recycled row does not remove and re-add it.
         */
        void setContent(View content) {
            if (content == mContent) return;
            if (mContent != null) removeView(mContent);
            mContent = content;
            addView(content, 0);
        }

        /**
         * Uses the measured width, so the result is 0 until the row has been measured.
         */
        int menuWidth() {
            return mSwipeEnabled ? mMenuView.getMeasuredWidth() : 0;
        }

        void smoothScrollTo(int x) {
            // Animates the scrollX property over 200 ms.
            ObjectAnimator.ofInt(this, "scrollX", x).setDuration(200).start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The content gets exactly the list's width and its own height. The menu is then
            // measured at its natural width and exactly the content's height, so the buttons match
            // the row.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, mContent.getLayoutParams().height));
            int height = mContent.getMeasuredHeight();
            mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // The menu is placed just beyond the right edge. With a 1080-pixel row and a 200-pixel
            // menu it spans 1080 to 1280, and it comes into view as scrollX grows toward 200.
            int width = r - l;
            mContent.layout(0, 0, width, mContent.getMeasuredHeight());
            mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), mMenuView.getMeasuredHeight());
        }
    }

    /**
     * Wraps the screen's adapter so that every row comes inside a MenuRow. Swiping is turned off
     * for rows that a BaseSwipListAdapter disables.
     */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The list hands back only views this adapter made, so convertView is either a MenuRow
            // or null. The row's inner view is passed to the wrapped adapter for reuse.
            MenuRow row = (MenuRow) convertView;
            View content = mAdapter.getView(position, row == null ? null : row.mContent, parent);
            if (row == null) {
                row = new MenuRow(content);
            } else {
                row.setContent(content);
            }
            row.mPosition = position;
            // Rows from other adapters are always swipeable. A BaseSwipListAdapter decides
            // position by position.
            row.mSwipeEnabled = !(mAdapter instanceof BaseSwipListAdapter)
                    || ((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position);
            // A reused row may still be scrolled open from its earlier item, so it is reset to
            // closed. mOpenRow is cleared so that a later close does not move a row that now shows
            // another item.
            row.scrollTo(0, 0);
            if (row == mOpenRow) mOpenRow = null;
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        /**
         * Observers go straight to the wrapped adapter, so its notifyDataSetChanged refreshes this
         * list.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through, so the list recycles a MenuRow only into a position whose
            // inner view has the same type.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
