/*
 * Sends HTTP GET and POST requests through the loopj AsyncHttpClient, logging each path with its
 * parameters and applying a 5000 ms timeout before every call. get, post and get2 share one static
 * client and tag each request with the application context, which Cancle uses to cancel them.
 * post2 builds its own client and adds signing headers.
 */
package com.priratra.xiangmei.eat.util;

import android.util.Log;

import com.priratra.xiangmei.eat.EatApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.security.SecureRandom;

public class WebRequestHelper {
    private static final String TAG = WebRequestHelper.class.getSimpleName();
    /**
     * Shared by get, post and get2, so a setting changed on it carries over to every later request
     * made through those methods.
     */
    private static AsyncHttpClient m_Client = new AsyncHttpClient();
    private static final SecureRandom m_Random = new SecureRandom();

    /**
     * Passing true lets requests that are already running be interrupted, not only queued ones.
     */
    public static void Cancle(){
        m_Client.cancelRequests(EatApplication.mContext, true);
    }
    public static void get(String path, RequestParams parms, AsyncHttpResponseHandler responseHandler) {
        Log.d(TAG, path + "?" + parms.toString());
        m_Client.setTimeout(5000);
        m_Client.get(EatApplication.mContext, path, parms, responseHandler);
    }
    public static void post(String path, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        Log.d(TAG, path + "?" + params.toString());
        m_Client.setTimeout(5000);
        m_Client.post(EatApplication.mContext, path, params, responseHandler);
    }

    public static void get2(String path, RequestParams parms, AsyncHttpResponseHandler responseHandler) {
        Log.d(TAG, path + "?" + parms.toString());
        m_Client.setTimeout(5000);
        m_Client.get(EatApplication.mContext, path, parms, responseHandler);
    }

    public static void post2(String path, RequestParams parms, AsyncHttpResponseHandler responseHandler) {
        // A fresh local client keeps the signing headers off the shared m_Client, so requests from
        // the other methods never carry them.
        AsyncHttpClient m_Client = new AsyncHttpClient();
        Log.d(TAG, path + "?" + parms.toString());
        m_Client.setTimeout(5000);
        try {
            String appKey = "YOUR_APP_KEY";
            String appSecret = "YOUR_APP_SECRET";
            // The nonce is a random decimal below one million and the timestamp is Unix seconds.
            // The signature hashes secret, nonce and timestamp joined in that order, so the same
            // order is needed to reproduce it.
            String nonce = String.valueOf(m_Random.nextDouble() * 1000000);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String Signature = CommonUtil.SHA1(appSecret + nonce + timestamp);
            m_Client.addHeader("App-Key", appKey);
            m_Client.addHeader("Nonce", nonce);
            m_Client.addHeader("Timestamp", timestamp);
            m_Client.addHeader("Signature", Signature);
            m_Client.post(EatApplication.mContext, path, parms, responseHandler);
        } catch (Exception e)
        {

        }
    }
}
