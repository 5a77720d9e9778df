/*
 * Reports a dietitian share action with GET. It posts no events: success is only logged and
 * failure is ignored, so callers get no feedback either way.
 */
package com.priratra.xiangmei.eat.http.request;

import com.priratra.xiangmei.eat.http.AbstrctRequest;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.util.LogUtil;

import java.util.Map;

/**
 * Inherits the base GET method and postEvent, but neither callback here calls postEvent.
 */
public class ShareActionRequest extends AbstrctRequest {


    public ShareActionRequest(ParamsHelper paramsHelper) {
        super(paramsHelper);
    }

    @Override
    public String getUrl() {
        return "http://api.example/app/dietitians/dietitians_share";
    }

    @Override
    public Map<String, String> getParams() {
        return mParamsHelper.getParams();
    }

    @Override
    public void hanleMessage(String result) {
        // The response content is not read; only the log line records the success.
        LogUtil.d("ShareActionRequest","分享成功");
    }

    @Override
    public void hanleError(int code, Exception e) {

    }
}
