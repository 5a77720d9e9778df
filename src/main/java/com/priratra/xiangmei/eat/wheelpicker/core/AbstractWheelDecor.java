package com.priratra.xiangmei.eat.wheelpicker.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * draw decor such as a line that divides select item from not-select
 */
public abstract class AbstractWheelDecor {

    /**
     * Implementations draw with the given paint; the rects give the wheel and decor bounds.
     */
    public abstract void drawDecor(Canvas canvas, Rect rectWheel, Rect rectDecor, Paint paint);
}
