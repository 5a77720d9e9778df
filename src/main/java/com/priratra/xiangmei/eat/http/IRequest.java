/*
 * What NetManager reads to build a call: URL, parameters, HTTP method and result callbacks.
 */
package com.priratra.xiangmei.eat.http;

import java.util.Map;

public interface IRequest {
    String getUrl();
    Map<String,String> getParams();
    void hanleMessage(String result);
    void hanleError(int code,Exception e);
    int getMethod();
}
