/*
 * Holds payment-request fields parsed from a JSON response string.
 */
package com.priratra.xiangmei.eat.weixin;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinPayInfo {
    public String prepayid;
    public String appid;
    public String partnerid;
    public String timestamp;
    public String noncestr;
    public String packageX;
    public String sign;

    /**
     * Missing keys become empty strings through optString. If the string is not valid JSON, the
     * error is printed and an object with all fields null is returned, so callers get an object
     * back either way. The package key maps to packageX because package is a Java keyword.
     */
    public static WeixinPayInfo parseJson(String res) {
        WeixinPayInfo info = new WeixinPayInfo();
        try {
            JSONObject jsonRes = new JSONObject(res);
            info.appid = jsonRes.optString("appid");
            info.packageX = jsonRes.optString("package");
            info.prepayid = jsonRes.optString("prepayid");
            info.partnerid = jsonRes.optString("partnerid");
            info.sign = jsonRes.optString("sign");
            info.timestamp = jsonRes.optString("timestamp");
            info.noncestr = jsonRes.optString("noncestr");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

}
