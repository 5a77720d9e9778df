package com.priratra.xiangmei.eat.view.recyleviewpager;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements
        ViewPager.PageTransformer {

    public static final float MAX_SCALE=1.2f;
    public static final float MIN_SCALE=0.6f;

    @Override
    public void transformPage(View page, float position) {
        // Pages beyond one page away are clamped so they stay at MIN_SCALE.
        if(position<-1)
            position=-1;

        else if(position>1)
            position=1;
        // This is 1 - |position|, so the scale below is 1.2 at position 0, 0.9 at ±0.5 and 0.6 at ±1.
        float tempScale=position<0?1+position:1-position;
        float slope=(MAX_SCALE-MIN_SCALE)/1;
        // scale linearly from MIN_SCALE at the edges to MAX_SCALE at the center
        float scaleValue=MIN_SCALE+tempScale*slope;
        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);
        // Below KitKat the parent is asked to lay out again after the scale changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            page.getParent().requestLayout();
        }
    }
}
