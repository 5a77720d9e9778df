package com.priratra.xiangmei.eat.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.priratra.xiangmei.eat.model.EventInfo;

import de.greenrobot.event.EventBus;

/**
 * Base for the app's fragments: registers each fragment with the default EventBus from onCreate
 * to onDestroy and gives it a main-thread handler.
 */
public class BaseFragment extends Fragment {

    protected Handler mhandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus delivers posted EventInfo objects here on the main thread. Empty unless a subclass
     * overrides it.
     */
    public void onEventMainThread(EventInfo event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Tints the host activity's status bar, which must be a BaseActivity.
     */
    protected void setStatusBarTintResource(int resourceId) {
        ((BaseActivity) getActivity()).setStatusBarTintResource(resourceId);
    }
}
