/*
 * Contract for a scrolling wheel selector: callers supply string items, spacing, text size and
 * colors, the selected index, visible item count, a change listener and an optional decor.
 */
package com.priratra.xiangmei.eat.wheelpicker.core;

import java.util.List;

public interface IWheelPicker {
    void setData(List<String> data);

    void setItemSpace(int space);

    void setTextSize(int size);

    void setTextColor(int color);

    void setCurrentTextColor(int color);

    void setItemIndex(int index);

    void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener onWheelChangeListener);

    void setItemCount(int itemCount);

    void setWheelDecor(boolean visible, AbstractWheelDecor decor);

    void clearCache();
}
