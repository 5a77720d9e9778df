package com.priratra.xiangmei.eat.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects request parameters in insertion order. getParams returns the same live map on every
 * call, so NetManager can remove entries from it before the request is built.
 */
public class ParamsHelper {

    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public ParamsHelper addParams(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public Map<String, String> getParams() {
        return mParams;
    }
}
