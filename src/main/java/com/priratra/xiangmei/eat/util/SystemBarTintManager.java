/*
 * Decides once, in the constructor, whether the status bar is translucent and, only then, finds or
 * adds a view anchored to the top of the decor view and sized to the platform status bar height.
 * The three setters act only on that view, so on a window that is not translucent they do nothing.
 * A caller picks a colour or resource and then shows the view with setStatusBarTintEnabled(true).
 */
package com.priratra.xiangmei.eat.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Paints a view behind a translucent status bar. It does nothing unless the window is translucent
 * (theme attribute or window flag). The tint view is tagged and reused, so a new manager per call
 * does not stack views.
 */
public class SystemBarTintManager {

    private static final String TINT_TAG = "status_bar_tint";

    /**
     * Stays null when the window is not translucent, which is why every setter checks it first.
     */
    private View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        Window window = activity.getWindow();
        // The theme attribute is read first, and recycle must follow because TypedArray instances
        // are pooled.
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.windowTranslucentStatus});
        boolean translucent = a.getBoolean(0, false);
        a.recycle();
        // The window flag counts too, so a flag set in code enables the tint even when the theme
        // leaves the attribute false.
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            translucent = true;
        }
        if (!translucent) {
            return;
        }
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        mStatusBarTintView = decorView.findViewWithTag(TINT_TAG);
        if (mStatusBarTintView == null) {
            mStatusBarTintView = new View(activity);
            mStatusBarTintView.setTag(TINT_TAG);
            // The height is fixed at creation from the platform dimension; full width with top
            // gravity in FrameLayout params places the view over the status bar area.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            params.gravity = Gravity.TOP;
            mStatusBarTintView.setLayoutParams(params);
            // Starts hidden, so adding it changes nothing on screen until tinting is enabled.
            mStatusBarTintView.setVisibility(View.GONE);
            decorView.addView(mStatusBarTintView);
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintResource(int res) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setBackgroundResource(res);
        }
    }

    public void setStatusBarTintColor(int color) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setBackgroundColor(color);
        }
    }

    public static int getStatusBarHeight(Context context) {
        // Looks the dimension up by name among the framework resources; id 0 means it was not
        // found, and 0 pixels is returned.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
