/*
 * Shows one article with its comments: onCreate reads the article id and wires the views, and the
 * first onResume loads the article detail and comment list. The response is parsed on a background
 * task and then applied on the main thread to the header views, WebView and comment adapter. The
 * favorite, like, share and comment actions all read the shared mArticleDetail, mUserId and
 * userInfo fields, so they only act once the detail has loaded or a user has been read from cache.
 * Favoriting goes through a Volley queue and the other calls through WebRequestHelper handlers.
 * Each write action reports its result in a toast and updates the views directly, without
 * reloading.
 */
package com.priratra.xiangmei.eat.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.adapter.ArticleCommentAdapter;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.ArticleDetail;
import com.priratra.xiangmei.eat.model.Comment;
import com.priratra.xiangmei.eat.model.PageConfig;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.net.NetworkController;
import com.priratra.xiangmei.eat.tagview.Utils;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.LoginUser;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.priratra.xiangmei.eat.view.ListViewForScrollView;
import com.priratra.xiangmei.eat.view.ObservableScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleActivity extends BaseActivity {
    private static final String TAG = ArticleActivity.class.getSimpleName();

    private View mTitleBarLayout;

    private ObservableScrollView mScrollView;

    private TextView mTxtTitle;

    private TextView mTxtAuthorName;

    private ImageView mImgBack;

    private ImageView mImgShare;

    private ImageView mImgFavorite;

    private ImageView mImgAuthor;

    private WebView mWebView;

    private ListViewForScrollView mListView;

    private TextView mTxtPraise;

    private ImageView mImgArticleBg;

    private TextView mTxtSpitslot;

    private LinearLayout mPraiseLayout;

    /**
     * Article id from the "id" intent extra; sent as ga_id with every request and built into the
     * WebView and favorite URLs.
     */
    private String mGaId;

    /**
     * String form of the cached user's id, filled in onResume; stays null until a cached user is
     * found.
     */
    private String mUserId;

    /**
     * Set only by the background parse; null until the first successful load, which onResume
     * checks before loading and the share and like clicks check before acting.
     */
    private ArticleDetail mArticleDetail;

    /**
     * Paging info from the last response; its nowindex of 1 decides whether the comment list is
     * cleared and the header is filled.
     */
    private PageConfig pageConfig;

    /**
     * Comments behind the list; the background task swaps in a new list and hands it to the
     * adapter, so item clicks index into whichever list was last assigned.
     */
    private ArrayList<Comment> mDatas = new ArrayList<Comment>();

    private ArticleCommentAdapter mAdapter;

    Handler handler = new Handler();

    /**
     * True while a like request is in flight; postZan sets it and onFinish clears it, so taps on
     * the like area are ignored until the request ends.
     */
    private boolean isPostZan = false;

    /**
     * Cached user read in onResume; while null, the favorite and comment clicks open LoginActivity
     * instead of acting.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusContentView(R.layout.activity_article_detail);
        // Paired with stopSDK in onDestroy; showShare initializes the SDK again before each share.
        ShareSDK.initSDK(this);
        mGaId = getIntent().getStringExtra("id");

        // Must run before onResume, which changes the visibility of mImgFavorite.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
    }

    private void initView() {
        mTitleBarLayout = findViewById(R.id.topLayout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.red1));
        // The title bar starts fully transparent over the header image; the scroll listener below
        // raises its alpha.
        mTitleBarLayout.getBackground().setAlpha(0);
        mImgBack = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgBack.setVisibility(View.VISIBLE);
        mImgShare = (ImageView) findViewById(R.id.img_title_bar_action1);
        mImgShare.setVisibility(View.VISIBLE);
        mImgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mArticleDetail != null)
                    showShare();
            }
        });
        mImgShare.setImageResource(R.drawable.icon_share);
        mImgFavorite = (ImageView) findViewById(R.id.img_title_bar_action2);
        mImgFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is only set once the detail has loaded, so earlier clicks do nothing;
                // tag 1 means not yet collected and calls doFavorite, any other value (2 after
                // collecting) calls delete.
                if (userInfo == null)
                    LoginActivity.startActivityForResult(ArticleActivity.this);
                else if (mImgFavorite.getTag() != null) {
                    if ((int) mImgFavorite.getTag() == 1) {
                        doFavorite();
                    } else {
                        delete();
                    }
                }
            }
        });
        mImgFavorite.setImageResource(R.drawable.ic_menu_favorite);

        mScrollView = (ObservableScrollView) findViewById(R.id.scrollview);
        mScrollView.setSmoothScrollingEnabled(true);
        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Fade the title bar background in over the first 144dp of scrolling
                float height = Utils.dpToPx(ArticleActivity.this, 144);

                // Example: with 144dp at 432px, y = 216 gives alpha 255 * 216 / 432 = 127.5, cast
                // to 127. A y of exactly 0 or exactly the height matches no branch and keeps the
                // previous alpha.
                if (y < height && y > 0) {
                    float alpha = 255 * y / height;
                    mTitleBarLayout.getBackground().setAlpha((int) alpha);

                } else if (y > height) {
                    mTitleBarLayout.getBackground().setAlpha(255);
                } else if (y < 0) {
                    mTitleBarLayout.getBackground().setAlpha(0);
                }

            }
        });

        mImgArticleBg = (ImageView) findViewById(R.id.img_article_bg);

        mTxtAuthorName = (TextView) findViewById(R.id.txt_author);

        mTxtTitle = (TextView) findViewById(R.id.txt_title);

        mImgAuthor = (ImageView) findViewById(R.id.img_article_author);

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setLoadWithOverviewMode(false);
        // Images stay blocked until onPageFinished, so the article text lays out first and the
        // pictures load afterwards.
        mWebView.getSettings().setBlockNetworkImage(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps link navigation inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWebView.getSettings().setBlockNetworkImage(false);
            }
        });

        mListView = (ListViewForScrollView) findViewById(R.id.listview);

        mPraiseLayout = (LinearLayout) findViewById(R.id.ll_zan);
        mPraiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs the loaded detail because the success handler adds to its like count;
                // always sends one click.
                if (!isPostZan && mArticleDetail != null)
                    postZan(1);
            }
        });
        mTxtPraise = (TextView) findViewById(R.id.txt_praise);

        mTxtSpitslot = (TextView) findViewById(R.id.txt_spitslot);
        mTxtSpitslot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After login, onResume re-reads userInfo, so a second tap opens the comment
                // dialog.
                if (userInfo == null)
                    LoginActivity.startActivityForResult(ArticleActivity.this);
                else
                    showEvaluateDialog(null);
            }
        });

        mAdapter = new ArticleCommentAdapter(mDatas, this);
        mListView.setAdapter(mAdapter);
        // Tapping a comment opens the dialog in reply mode, with that comment as the reply target.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i <= mDatas.size()) {
                    Comment model = mDatas.get(i);
                    if (model != null)
                        showEvaluateDialog(model);
                }

            }
        });

        // Universal Image Loader pauses its loading while the list scrolls or flings, which both
        // true flags request.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The favorite button and the cached user are only used when LoginUser reports type 1;
        // otherwise the button is hidden but still takes up its space.
        if (LoginUser.getInstance().getType() == 1) {
            mImgFavorite.setVisibility(View.VISIBLE);

            EatDataCache<UserInfo> userInfoCache = new EatDataCache<UserInfo>();
            // Re-read on every resume, so a login finished in LoginActivity is picked up on
            // return.
            userInfo = userInfoCache.getCacheData("UserInfo", UserInfo.class);
            if (userInfo != null) {
                mUserId = userInfo.getUser_id() + "";
            }
        } else {
            mImgFavorite.setVisibility(View.INVISIBLE);
        }
        // Loads only while no detail is held, so returning from login or share does not reload the
        // page.
        if (mArticleDetail == null)
            loadData();
    }

    /**
     * Builds a bottom comment dialog; a null model posts a new comment, a non-null model posts a
     * reply to that comment.
     */
    private void showEvaluateDialog(final Comment model) {
        final AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialog = builder.create();
        View view = getLayoutInflater().inflate(R.layout.dialog_evaluate, null);
        View mDismissView = view.findViewById(R.id.dismiss_layout);
        final TextView mTVSend = (TextView) view.findViewById(R.id.txt_send);
        final EditText mEtEvaluate = (EditText) view.findViewById(R.id.evaluate);
        mTVSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String content = mEtEvaluate.getText().toString().trim();
                // Blank or whitespace-only input only shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(ArticleActivity.this, "吐槽内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    postEvaluate(content, model);
                    // The dialog closes as soon as the request is sent; the outcome arrives later
                    // as a toast.
                    dialog.dismiss();
                }
            }
        });
        mDismissView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.setView(view);
        dialog.show();
        // Attributes are adjusted after show() to stretch the dialog full width and pin it to the
        // bottom of the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    /**
     * Posts a comment or reply, and on success appends a locally built copy to the adapter instead
     * of reloading the list.
     */
    private void postEvaluate(final String content, final Comment model) {
        RequestParams params = new RequestParams();
        params.put("ga_id", mGaId);
        params.put("user_id", mUserId);

        if (model != null) {
            // A reply carries the target comment's author id and its ae_id.
            params.put("reply_id", model.getUser_id());
            params.put("reply_ae_id", model.getAe_id());
        }
        params.put("content_text", content);
        WebRequestHelper.post("http://api.example/app/goods/evaluate_articles", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    Toast.makeText(ArticleActivity.this, "吐槽成功", Toast.LENGTH_SHORT).show();
                    Comment comment = new Comment();
                    // The timestamp is in seconds, e.g. 1234567 ms becomes 1234.
                    comment.setAdd_time(System.currentTimeMillis() / 1000);
                    // Author fields come from the cached userInfo read in onResume.
                    comment.setPortrait(userInfo.getPortrait());
                    comment.setContent_text(content);
                    comment.setNickname(userInfo.getNickname());
                    comment.setUser_id(userInfo.getUser_id());
                    if (model != null)
                        comment.setReply_nickname("@" + model.getNickname());
                    // The new comment only appears locally; server-side fields not set here stay
                    // at their defaults until the next load.
                    mAdapter.addItem(comment);
                } else {
                    Toast.makeText(ArticleActivity.this, "吐槽失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null)
                    LogUtil.i(TAG, errorResponse.toString());
                Toast.makeText(ArticleActivity.this, "吐槽失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends a like and, on success, raises the shown and stored count by clicks, e.g. 5 becomes 6
     * for one click.
     */
    private void postZan(final int clicks) {
        isPostZan = true;
        RequestParams params = new RequestParams();
        params.put("ga_id", mGaId);
        params.put("click_number", clicks);
        WebRequestHelper.post("http://api.example/app/goods/zan_articles", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    // The text is set before the model is updated, and both use the same old count
                    // plus clicks.
                    mTxtPraise.setText(String.valueOf(mArticleDetail.getCount_zan() + clicks));
                    mArticleDetail.setCount_zan(mArticleDetail.getCount_zan() + clicks);
                    Toast.makeText(ArticleActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ArticleActivity.this, "点赞失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null)
                    LogUtil.i(TAG, errorResponse.toString());
                Toast.makeText(ArticleActivity.this, "点赞失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the like area is always re-enabled.
                isPostZan = false;
            }
        });
    }

    /**
     * Opens the one-key share UI in dialog mode with SSO authorization disabled, filled from the
     * loaded article detail.
     */
    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();

        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(mArticleDetail.getGa_title());
        // text是分享文本
        oks.setText(mArticleDetail.getGa_summary());
        // titleUrl是标题的网络链接
        oks.setTitleUrl(mArticleDetail.getShare_url());
        // The thumbnail used as the header background doubles as the share image.
        oks.setImageUrl(mArticleDetail.getGa_thumb_image());
        // share_url serves both as the title link and as the page URL.
        oks.setUrl(mArticleDetail.getShare_url());
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Requests the article detail and its comments, and hands successful responses to the
     * background task for parsing.
     */
    private void loadData() {

        RequestParams params = new RequestParams();
        params.put("user_id", mUserId);
        params.put("ga_id", mGaId);
        // A page size of Integer.MAX_VALUE with page 1 asks for every comment in one response.
        params.put("perpage", Integer.MAX_VALUE);
        params.put("nowindex", 1);
        WebRequestHelper.get("http://api.example/app/goods/goods_articles_info", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());

                if (response.optInt("code") == RequestUrlUtil.OK) {
                    // Parsing runs off the main thread; failures and non-OK codes only log,
                    // leaving mArticleDetail null so the next onResume tries again.
                    new DummyBackgroundTask().execute(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null)
                    LogUtil.i(TAG, errorResponse.toString());
            }
        });

    }

    /**
     * Parses the detail response in doInBackground and applies it to the views in onPostExecute;
     * it writes the pageConfig, mDatas and mArticleDetail fields that onPostExecute then reads.
     */
    private class DummyBackgroundTask extends AsyncTask<JSONObject, Void, Void> {

        @Override
        protected Void doInBackground(JSONObject... param) {
            if (param[0] != null) {
                JSONObject response = param[0];
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    // Each optJSONObject returns null for a missing key; the chain assumes
                    // "content" is present.
                    pageConfig = PageConfig.parseJsonObject(response.optJSONObject("content").optJSONObject("page_config"));

                    // A new list: the adapter, drawn on the main thread, keeps the old one until onPostExecute.
                    mDatas = new ArrayList<Comment>(mDatas);
                    // Page 1 starts a fresh list; a later page would append to the copied
                    // comments.
                    if (pageConfig != null && pageConfig.getNowindex() == 1)
                        mDatas.clear();

                    final JSONArray list = response.optJSONObject("content").optJSONArray("list");
                    if (list != null && list.length() > 0) {
                        final int size = list.length();
                        for (int i = 0; i < size; i++) {

                            final JSONObject item = list.optJSONObject(i);
                            // Items that parse to null are skipped.
                            Comment comment = Comment.parseJsonObject(item);
                            if (comment != null)
                                mDatas.add(comment);
                        }
                    }
                    // The detail is parsed from the same "content" object that holds the comment
                    // list.
                    mArticleDetail = ArticleDetail.parseJsonObject(response.optJSONObject("content"));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mArticleDetail != null) {

                // Header, like count, favorite state and article body are only filled for page 1.
                if (pageConfig.getNowindex() == 1) {
                    ImageLoader.getInstance().displayImage(mArticleDetail.getGa_thumb_image(),
                            mImgArticleBg, DisplayImageOptionUtil.getInstance().getSmallRoundOptons());
                    mTxtAuthorName.setText(mArticleDetail.getR_nickname());

                    mTxtTitle.setText(mArticleDetail.getGa_title());

                    ImageLoader.getInstance().displayImage(mArticleDetail.getR_portrait(),
                            mImgAuthor, DisplayImageOptionUtil.getInstance().getRoundOptons());

                    mTxtPraise.setText(String.valueOf(mArticleDetail.getCount_zan()));

                    // is_collect 1 shows the not-yet-collected icon; the same value becomes the
                    // button tag that the favorite click reads.
                    if (mArticleDetail.getIs_collect() == 1) {
                        mImgFavorite.setImageResource(R.drawable.ic_menu_favorite);
                    } else {
                        mImgFavorite.setImageResource(R.drawable.ic_menu_favorited);
                    }
                    mImgFavorite.setTag(mArticleDetail.getIs_collect());

                    // The article body is loaded by URL from the id, not from the JSON response.
                    mWebView.loadUrl("http://api.example/goods/article_detail?ga_id=" + mGaId);
                }
            }

            // Runs even when parsing failed, in which case the adapter gets the copied or
            // unchanged list.
            mAdapter.setDatas(mDatas);

            onRefreshComplete();
        }
    }

    /**
     * Collects the article through Volley; success marks it collected (2) on tag, model and icon,
     * and any failure resets all three to 1.
     */
    private void doFavorite() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                String.format("http://api.example/app/goods/collect_articles?ga_id=%S&user_id=%S", mGaId, mUserId), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject.optInt("code") == RequestUrlUtil.OK) {
                    Toast.makeText(ArticleActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    // Tag, model and icon are kept in step so the next click calls delete.
                    mImgFavorite.setTag(2);
                    mArticleDetail.setIs_collect(2);
                    mImgFavorite.setImageResource(R.drawable.ic_menu_favorited);
                } else {
                    Toast.makeText(ArticleActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                    mImgFavorite.setTag(1);
                    mArticleDetail.setIs_collect(1);
                    mImgFavorite.setImageResource(R.drawable.ic_menu_favorite);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors reset to the not-collected state, like a non-OK code does.
                Toast.makeText(ArticleActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                mImgFavorite.setTag(1);
                mArticleDetail.setIs_collect(1);
                mImgFavorite.setImageResource(R.drawable.ic_menu_favorite);
            }
        });
        // The request is tagged with TAG, and start() is called on the shared queue after adding
        // it.
        NetworkController.getInstance(this).addToRequestQueue(jsonObjectRequest, TAG);
        NetworkController.getInstance(this).getRequestQueue().start();
    }

    /**
     * Cancels the collection; success marks it not collected (1), and any failure keeps or
     * restores the collected state (2).
     */
    private void delete() {
        LogUtil.i(TAG, "delete");
        // An empty user id is replaced before the request is built.
        if (TextUtils.isEmpty(mUserId))
            mUserId = "1";

        RequestParams params = new RequestParams();
        params.put("user_id", mUserId);
        params.put("ga_id", mGaId);

        WebRequestHelper.get("http://api.example/app/goods/cancel_collect_articles", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    Toast.makeText(ArticleActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    // Back to state 1, so the next favorite click calls doFavorite again.
                    mImgFavorite.setTag(1);
                    mArticleDetail.setIs_collect(1);
                    mImgFavorite.setImageResource(R.drawable.ic_menu_favorite);
                } else {
                    Toast.makeText(ArticleActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                    mImgFavorite.setTag(2);
                    mArticleDetail.setIs_collect(2);
                    mImgFavorite.setImageResource(R.drawable.ic_menu_favorited);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null)
                    LogUtil.i(TAG, errorResponse.toString());
                Toast.makeText(ArticleActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                // The network-failure path restores the same collected state as a non-OK code.
                mImgFavorite.setTag(2);
                mArticleDetail.setIs_collect(2);
                mImgFavorite.setImageResource(R.drawable.ic_menu_favorited);
            }
        });
    }

    /**
     * Called at the end of each parse; it only writes a log line.
     */
    private void onRefreshComplete() {
        LogUtil.i(TAG, "onRefreshComplete");
    }
}
