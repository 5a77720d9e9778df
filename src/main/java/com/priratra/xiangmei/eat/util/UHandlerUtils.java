/*
 * Provides a Handler that forwards messages to a listener it holds only weakly, optionally only
 * while a weakly held Context is still reachable. It also has a counter that hands out increasing
 * message what codes. Because the handler keeps no strong reference, a listener or context that
 * has been collected just stops receiving messages.
 */
package com.priratra.xiangmei.eat.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 自动生成的Handler消息what
 * 生成唯一ID，来设定全局Message what
 */
public class UHandlerUtils {

    /**
     * Static nested class, so it keeps no reference to any enclosing instance.
     */
    public static class StaticHandler extends Handler {
        WeakReference<MessageListener> listener;
        WeakReference<Context> contextWeakReference;

        public StaticHandler(MessageListener listener) {
            this.listener = new WeakReference<>(listener);
        }

        public StaticHandler(MessageListener listener, Context mContext) {
            this.listener = new WeakReference<>(listener);
            this.contextWeakReference = new WeakReference<>(mContext);
        }

        /**
         * Binds to the given looper instead of the looper of the constructing thread.
         */
        public StaticHandler(Looper looper, MessageListener listener) {
            super(looper);
            this.listener = new WeakReference<>(listener);
        }

        /**
         * No listener is set here, so handleMessage drops every message this handler receives.
         */
        public StaticHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            MessageListener l = listener == null ? null : listener.get();

            if (contextWeakReference == null) {
                //如果没有设定mContext，不用管其生命周期
                if (l != null) {
                    l.handleMessage(msg);
                }
            } else {
                //如果设定了mContext，必须context没有消亡才执行
                Context mContext = contextWeakReference.get();
                if (mContext != null) {
                    if (l != null) {
                        l.handleMessage(msg);
                    }
                }
            }
        }

    }
    public interface MessageListener {
        public void handleMessage(Message msg);
    }


    /**
     * Starts at 16<<20, which is 16777216, and generateId pre-increments, so the first id returned
     * is 16777217.
     */
    private static int mId = 16<<20;
    
    public static int generateId(){
    	return ++mId;
    }
}
