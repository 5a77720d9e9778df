package com.priratra.xiangmei.eat.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.priratra.xiangmei.eat.cache.DiskCache;

/**
 * One Volley queue for the process, over the same DiskBasedCache that EatDataCache uses.
 */
public class NetworkController {

    private static NetworkController mInstance;

    private RequestQueue mRequestQueue;

    private NetworkController(Context context) {
        DiskBasedCache cache = DiskCache.getDiskCache(context.getApplicationContext());
        // Load the entries written by an earlier process now, so the cached login is found before
        // the queue's cache thread gets to it.
        cache.initialize();
        mRequestQueue = new RequestQueue(cache, new BasicNetwork(new HurlStack())) {
            private boolean started;

            // Screens call start() again right after adding a request; a restart would interrupt the dispatcher
            // that has just taken it, so the queue starts once.
            @Override
            public synchronized void start() {
                if (!started) {
                    started = true;
                    super.start();
                }
            }
        };
        mRequestQueue.start();
    }

    public static synchronized NetworkController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetworkController(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        mRequestQueue.add(req);
    }
}
