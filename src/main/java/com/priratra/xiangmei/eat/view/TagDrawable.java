/*
 * Outline-only rounded rectangle drawn with a 1 dp stroke in the given color. The corner radius is
 * 5 dp, or the given radius, also read as dp.
 */
package com.priratra.xiangmei.eat.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.priratra.xiangmei.eat.tagview.Utils;

public class TagDrawable extends GradientDrawable {

    public TagDrawable(Context context, int strokeColor){
        setCornerRadius(Utils.dpToPx(context, 5));
        setBounds(2, 2, 2, 2);
        setStroke(Utils.dpToPx(context, 1), strokeColor);
    }

    public TagDrawable(Context context, int strokeColor, int cornelRadius){
        setCornerRadius(Utils.dpToPx(context, cornelRadius));
        setBounds(2, 2, 2, 2);
        setStroke(Utils.dpToPx(context, 1), strokeColor);
    }
}
