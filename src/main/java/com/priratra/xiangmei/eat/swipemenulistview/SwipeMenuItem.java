/*
 * Holds the look of one swipe-menu button. SwipeMenuListView reads these package-private fields
 * when it builds a row's TextView buttons. Unset fields stay 0 or null; a title size of 0 keeps
 * the TextView's default size.
 */
package com.priratra.xiangmei.eat.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu. Width and title size are in pixels.
 */
public class SwipeMenuItem {

    Drawable mBackground;
    int mWidth;
    String mTitle;
    int mTitleColor;
    int mTitleSize;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }
}
