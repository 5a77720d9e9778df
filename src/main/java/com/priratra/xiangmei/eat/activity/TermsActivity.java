/*
 * Takes an agreement type from the "type" extra, titles the page from it, and requests that
 * agreement's HTML from get_protocol with the same type. On an OK answer the HTML in
 * content.content is rendered in the WebView. Any other answer, or a failed request, is only
 * logged, and the page stays blank.
 */
package com.priratra.xiangmei.eat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Shows an agreement fetched from the server: type 1 the service terms, type 2 the privacy policy.
 */
public class TermsActivity extends BaseActivity {
    private static final String TAG = "TermsActivity";

    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private ImageView mImgBack;
    private WebView mWebView;

    /**
     * The type travels as an int extra; onCreate reads it back with 1 as the default.
     */
    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, TermsActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        // A missing extra gives 1, so the terms are shown; any value other than 2 is titled as the
        // terms but is still sent to the server unchanged.
        int type = getIntent().getIntExtra("type", 1);

        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);
        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText(type == 2 ? "隐私政策" : "服务条款");
        mImgBack = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgBack.setVisibility(View.VISIBLE);
        mWebView = (WebView) findViewById(R.id.webview_terms);

        RequestParams params = new RequestParams();
        // The server chooses the agreement from this same type, so the title and the content stay
        // in step.
        params.put("type", type);
        WebRequestHelper.get("http://api.example/app/common/get_protocol", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                JSONObject content = response.optJSONObject("content");
                if (response.optInt("code") == RequestUrlUtil.OK && content != null) {
                    // With a null base URL the HTML string is rendered directly, decoded as UTF-8;
                    // a missing inner content field leaves the page blank.
                    mWebView.loadDataWithBaseURL(null, content.optString("content"), "text/html", "utf-8", null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.i(TAG, errorResponse.toString());
                }
            }
        });
    }
}
