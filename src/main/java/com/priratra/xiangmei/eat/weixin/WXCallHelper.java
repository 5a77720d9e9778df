/*
 * Eager singleton that holds one result listener, so one component registers a callback that
 * another fetches and calls with an error code. Setting a listener replaces the earlier one, and
 * the getter returns null until one is set.
 */
package com.priratra.xiangmei.eat.weixin;

public class WXCallHelper {
    private WxCallBackListener wxCallBackListener;

    private WXCallHelper() {
    }

    private static WXCallHelper wxCallHelper = new WXCallHelper();

    public static WXCallHelper getInstance() {
        return wxCallHelper;
    }

    public void setWXCallListener(WxCallBackListener listener) {
        this.wxCallBackListener = listener;
    }

    public WxCallBackListener getWxCallBackListener() {
        return wxCallBackListener;
    }

    public interface WxCallBackListener {
        public void onResult(int errCode);
    }
}
