/*
 * Wraps one IRequest in a Volley BaseRequest and routes the server's JSON envelope back to it. The
 * constructor builds the Volley request once; start puts it on the shared queue and cancel stops
 * it. A reply whose code equals RequestUrlUtil.OK has its content unwrapped and handed to
 * hanleMessage. Any other code, a parse failure or a Volley error goes to hanleError instead.
 */
package com.priratra.xiangmei.eat.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priratra.xiangmei.eat.EatApplication;
import com.priratra.xiangmei.eat.net.NetworkController;
import com.priratra.xiangmei.eat.util.CommonUtil;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NetManager implements INetInterface {


    public final String TAG = "NetManager";

    /**
     * Code handed to hanleError for local failures, meaning a malformed reply or a Volley error,
     * as opposed to a code the server sent.
     */
    public static final int DEFAULT_CODE = -1;


    private Request<String> mRequest;

    public NetManager(final IRequest request) {


        LogUtil.d(TAG,"request:"+request.getUrl());


        // A user_id of the string "-1" is removed from the map returned by getParams before the
        // Volley request is built.
        if("-1".equals(request.getParams().get("user_id")))
            request.getParams().remove("user_id");

        mRequest = new BaseRequest(request.getMethod(), request.getUrl(),request.getParams(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if(code == RequestUrlUtil.OK ){
                        // The three replacements turn quoted arrays into real ones and unescape
                        // quotes. For example, content text {"list":"[1,2]"} becomes
                        // {"list":[1,2]}, and each \" becomes ".
                        String result = jsonObject.getString("content").replaceAll("\"\\[", "[")
                                .replaceAll("\\]\"", "]")
                                .replaceAll("\\\\\"", "\"");
                        LogUtil.d(TAG,"content:"+result);
                        request.hanleMessage(result);
                    }else {
                       // Codes other than OK reach hanleError as the server sent them, with an
                       // Exception that has no message.
                       request.hanleError(code,new Exception());

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A non-JSON body, or a missing or non-integer code or content field, ends
                    // here with code -1.
                    request.hanleError(DEFAULT_CODE,e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                request.hanleError(DEFAULT_CODE, error);
            }
        });

        // Caching is turned off, so each start sends a fresh call to the server.
        mRequest.setShouldCache(false);
    }



    @Override
    public void start() {
        // When there is no network connection nothing is queued. Neither callback then runs, so
        // the request posts no event at all.
        if (mRequest != null && CommonUtil.isNetworkConnected(EatApplication.mContext)) {
            NetworkController.getInstance(EatApplication.mContext).getRequestQueue().add(mRequest);
        }
    }

    @Override
    public void cancel() {
        if(mRequest != null){
            mRequest.cancel();
        }
    }
}
