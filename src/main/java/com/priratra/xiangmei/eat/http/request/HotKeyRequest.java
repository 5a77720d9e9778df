/*
 * Loads the search hot keys for goods with GET. It posts a HotKey object on success and the
 * Integer error code on failure.
 */
package com.priratra.xiangmei.eat.http.request;

import com.google.gson.Gson;
import com.priratra.xiangmei.eat.entity.expert.HotKey;
import com.priratra.xiangmei.eat.http.AbstrctRequest;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.util.EventConstants;

import java.util.Map;

public class HotKeyRequest extends AbstrctRequest {


    public HotKeyRequest( ParamsHelper paramsHelper) {
        super(paramsHelper);

    }

    @Override
    public String getUrl() {
        return "http://api.example/app/goods/search_keys";
    }

    @Override
    public Map<String, String> getParams() {
        return mParamsHelper.getParams();
    }

    @Override
    public void hanleMessage(String result) {
        // The unwrapped content is mapped onto HotKey.
        HotKey hotKey = new Gson().fromJson(result, HotKey.class);
        postEvent(EventConstants.HOT_KEY_SUCESS, hotKey);
    }

    @Override
    public void hanleError(int code, Exception e) {
        // code is -1 for a local failure, and otherwise the server's code. A code of 8 is also
        // posted alone by postEvent.
        postEvent(EventConstants.HOT_KEY_FAILED,code);
    }


}
