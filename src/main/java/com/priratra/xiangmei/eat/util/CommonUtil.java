/*
 * Collects three unrelated helpers: a check of the active network connection, a SHA-1 hex digest,
 * and a RongCloud chat-token request whose successful reply is stored through RongTokenUtil. Only
 * getToken is asynchronous; the other two return their result directly.
 */
package com.priratra.xiangmei.eat.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.security.MessageDigest;

import cz.msebera.android.httpclient.Header;

public class CommonUtil {

    private static final String TAG = "CommonUtil";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, and that counts as not
        // connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Lower-case hex SHA-1 of the UTF-8 bytes of text.
     */
    public static String SHA1(String text) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        // Both getInstance and getBytes throw checked exceptions, which reach the caller through
        // the throws clause.
        byte[] bytes = digest.digest(text.getBytes("UTF-8"));
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff makes each byte unsigned before formatting. Byte -1 prints as "ff"
            // and byte 10 as "0a", so the 20-byte digest yields 40 characters.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * Asks the RongCloud server for a chat token for this account and stores it with
     * RongTokenUtil. Fire-and-forget: the caller may already be gone when the reply comes.
     */
    public static void getToken(Context context, String userId, String name, String portraitUri) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("name", name);
        params.put("portraitUri", portraitUri);
        // The three params are sent as form fields. The reply arrives later on the handler's
        // callbacks and is not returned from this method.
        WebRequestHelper.post2("https://api.cn.ronghub.com/user/getToken.json", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // the response carries the token, so only its code is logged
                LogUtil.i(TAG, "getToken code:" + response.optInt("code"));
                // Only code 200 with a non-empty token replaces the stored token. Any other reply
                // leaves the earlier token in place.
                if (response.optInt("code") == 200) {
                    String token = response.optString("token");
                    if (!TextUtils.isEmpty(token)) {
                        RongTokenUtil.saveToken(token);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure that has no JSON body is not logged at all.
                if (errorResponse != null) {
                    LogUtil.i(TAG, errorResponse.toString());
                }
            }
        });
    }
}
