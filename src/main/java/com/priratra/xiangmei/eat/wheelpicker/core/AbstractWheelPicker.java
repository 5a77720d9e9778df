/*
 * Holds the items and display settings behind the IWheelPicker setters, and leaves measuring,
 * drawing and touch to subclasses. Setters that change size call requestLayout and invalidate,
 * while the colour and decor setters only invalidate. Subclasses report scrolling through
 * setState, which calls the listener only when the state really changes. They report the settled
 * choice through notifySelected, which passes the index with its text and stays silent while there
 * are no items.
 */
package com.priratra.xiangmei.eat.wheelpicker.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The state shared by wheel pickers: items, selected index, text size and colours, item space,
 * visible item count, decor and listener. Items may come from the layout through the framework
 * attribute android:entries (a string-array).
 */
public abstract class AbstractWheelPicker extends View implements IWheelPicker {

    /**
     * Values passed to onWheelScrollStateChanged through setState.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    public interface OnWheelChangeListener {
        void onWheelScrollStateChanged(int state);

        void onWheelSelected(int index, String data);
    }

    /**
     * A no-op listener, so callers override only the callback they need.
     */
    public static class SimpleWheelChangeListener implements OnWheelChangeListener {
        @Override
        public void onWheelScrollStateChanged(int state) {
        }

        @Override
        public void onWheelSelected(int index, String data) {
        }
    }

    protected final List<String> data = new ArrayList<String>();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Selected index; setData and setItemIndex clamp it into the item range whenever items exist.
     */
    protected int itemIndex;
    protected int itemSpace;
    /**
     * Number of items shown at once; subclasses size the view from it.
     */
    protected int itemCount = 5;
    protected int textColor = 0xFF999999;
    protected int currentTextColor = 0xFF333333;
    protected boolean decorVisible;
    protected AbstractWheelDecor decor;
    protected OnWheelChangeListener listener;
    /**
     * Last reported state, so repeated setState calls with the same value do not notify again.
     */
    private int state = SCROLL_STATE_IDLE;

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The default text size is 18sp, so it follows the user's font scale; the item spacing
        // defaults to 16dp.
        paint.setTextSize(18 * metrics.scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        itemSpace = (int) (16 * metrics.density);
        // Reads android:entries from the layout attributes; getTextArray returns null when the
        // attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        if (entries != null) {
            for (CharSequence entry : entries) data.add(entry.toString());
        }
    }

    /**
     * The list is copied, so callers may refill theirs. The index is kept within the new items.
     */
    @Override
    public void setData(List<String> data) {
        this.data.clear();
        if (data != null) this.data.addAll(data);
        // Clamps the kept index, so index 7 with 5 new items becomes 4; with no items it is left
        // unchanged. The listener is not told of the change.
        if (!this.data.isEmpty()) itemIndex = Math.max(0, Math.min(this.data.size() - 1, itemIndex));
        requestLayout();
        invalidate();
    }

    /**
     * Selects an item and reports it as settled. Before any items exist the index is only kept.
     */
    @Override
    public void setItemIndex(int index) {
        // With no items, any index, even a negative one, is stored as given and clamped later by
        // setData.
        itemIndex = data.isEmpty() ? index : Math.max(0, Math.min(data.size() - 1, index));
        invalidate();
        notifySelected();
    }

    @Override
    public void setItemSpace(int space) {
        itemSpace = space;
        requestLayout();
        invalidate();
    }

    @Override
    public void setTextSize(int size) {
        paint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    @Override
    public void setCurrentTextColor(int color) {
        currentTextColor = color;
        invalidate();
    }

    @Override
    public void setOnWheelChangeListener(OnWheelChangeListener onWheelChangeListener) {
        listener = onWheelChangeListener;
    }

    @Override
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        requestLayout();
        invalidate();
    }

    @Override
    public void setWheelDecor(boolean visible, AbstractWheelDecor decor) {
        decorVisible = visible;
        this.decor = decor;
        invalidate();
    }

    /**
     * Nothing is cached: items are drawn straight from the data on every frame.
     */
    @Override
    public void clearCache() {
    }

    protected void setState(int state) {
        if (this.state == state) return;
        this.state = state;
        // Called only when the state differs from the last one reported.
        if (listener != null) listener.onWheelScrollStateChanged(state);
    }

    protected void notifySelected() {
        // Nothing is reported while there are no items.
        if (listener != null && !data.isEmpty()) listener.onWheelSelected(itemIndex, data.get(itemIndex));
    }
}
