/*
 * Base activity that subclasses extend to get an EventBus subscription, a Handler and helpers for
 * tinting the status bar. onCreate registers the activity with the default EventBus and onDestroy
 * unregisters it. While registered, the two onEventMainThread overloads receive posted EventInfo
 * and Integer events. mHandler is built with this activity as its MessageListener, so subclasses
 * override handleMessage to react to messages sent through it.
 */
package com.priratra.xiangmei.eat.base;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.model.EventInfo;
import com.priratra.xiangmei.eat.util.SystemBarTintManager;
import com.priratra.xiangmei.eat.util.UHandlerUtils;

import de.greenrobot.event.EventBus;

public class BaseActivity extends FragmentActivity implements
        UHandlerUtils.MessageListener {

    public static final int SDK_PAY_FLAG = 1;

    public static final int SDK_CHECK_FLAG = 2;
    /**
     * Assigned in onCreate, so it is null until a subclass has called super.onCreate.
     */
    protected Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy. Subclasses that override
        // either method must call super, or the bus keeps a reference to a destroyed activity.
        EventBus.getDefault().register(this);
        mHandler = new UHandlerUtils.StaticHandler(this);
    }

    @Override
    public void handleMessage(Message msg){

    }

    /**
     * Empty by default; subclasses override it to handle EventInfo posts on the main thread.
     */
    public void onEventMainThread(EventInfo event) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void setStatusBarTintResource(int resourceId) {
        // The tint helpers do nothing below KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(resourceId);
        }
    }

    protected void setStatusBarTintColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(color);
        }
    }

    /**
     * On KitKat and later the layout is inflated and added straight onto the window's decor view
     * instead of going through setContentView. The layout must contain a view with id view_status.
     * That view's height is set to the status bar height, so the rest of the layout starts below
     * the bar.
     */
    public void setStatusContentView(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View view = getLayoutInflater().inflate(id, null);

            View statusView = view.findViewById(R.id.view_status);

            statusView.setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemBarTintManager.getStatusBarHeight(this)));

            ViewGroup v = (ViewGroup) this.getWindow().getDecorView();


            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP;
            v.addView(view);
        } else {
            // Below KitKat the layout is set normally, with no status-bar spacer sizing.
            setContentView(id);
        }
    }

    /**
     * Static, so it is shared by every instance; it holds the time in milliseconds of the last
     * Integer event.
     */
    public static long current = 0;

    /**
     * Each Integer event records its arrival time in current, whether or not it came within 1000
     * ms of the previous one.
     */
    public void onEventMainThread(Integer integer) {
        if (System.currentTimeMillis() - current < 1000) {
            current = System.currentTimeMillis();

        } else {
            current = System.currentTimeMillis();

        }
    }
}
