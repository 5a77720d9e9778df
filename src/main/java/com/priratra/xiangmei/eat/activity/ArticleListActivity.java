/*
 * Shows the article list for one product, passed in as a serialized GoodsDetail under the "data"
 * extra. If that product already carries articles, they are shown at once and nothing is fetched.
 * Otherwise a delayed auto-refresh calls loadData, which requests one page of 10 articles for the
 * product id. DummyBackgroundTask parses the JSON off the main thread. onPostExecute stores the
 * new pageConfig, merges the items into mDatas and calls onRefreshComplete, which rebinds the
 * adapter and enables or disables load-more. Pull-to-refresh clears pageConfig to start again from
 * page 1, while load-more keeps it so the next page is asked for.
 */
package com.priratra.xiangmei.eat.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.adapter.ArticleListAdapter;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.entity.main.ArticlesListEntity;
import com.priratra.xiangmei.eat.model.GoodsDetail;
import com.priratra.xiangmei.eat.model.PageConfig;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleListActivity extends BaseActivity {
    private static final String TAG = ArticleListActivity.class.getSimpleName();

    private PtrClassicFrameLayout mSwipeRefreshLayout;
    private ListView mListView;
    private ArticleListAdapter mAdapter;
    private TextView mTxtTitle;
    private ImageView mImgBack;
    private FrameLayout mTitleBarLayout;

    /**
     * Read from the intent in onCreate; its articles are shown until a network load fills mDatas.
     */
    private GoodsDetail goods;
    /**
     * String form of the product id sent as goods_id; loadData replaces an empty or "0" value
     * before each request.
     */
    private String mGoodId = "";

    // 翻页控制
    private PageConfig pageConfig;
    /**
     * Pages loaded so far, in order; a page-1 result replaces the contents, while later pages are
     * appended.
     */
    private List<ArticlesListEntity> mDatas = new ArrayList<>();

    /**
     * Main-thread handler used to delay refresh and load-more requests by one second.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);

        goods = (GoodsDetail) getIntent().getSerializableExtra("data");
        mGoodId = String.valueOf(goods.getGoodsid());

        initView();
    }

    private void initView() {
        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);
        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mImgBack = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgBack.setVisibility(View.VISIBLE);

        mSwipeRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing pageConfig makes loadData request nowindex 1, and onPostExecute then
                // clears mDatas when that page arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageConfig = null;
                        loadData();
                    }
                }, 1000);
            }
        });
        mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // pageConfig is left as it is, so loadData asks for the page after the
                        // last one received.
                        loadData();
                    }
                }, 1000);
            }
        });

        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 列表显示的是已加载的数据，未加载时显示商品自带的文章
                List<ArticlesListEntity> items = mDatas.isEmpty() ? goods.getArticles_list() : mDatas;
                // Position i indexes whichever list the adapter was last given: the product's own
                // articles before any load, mDatas after one.
                ArticlesListEntity articleInfo = items.get(i);
                if (articleInfo != null) {
                    Intent intent = new Intent(ArticleListActivity.this, ArticleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("id", articleInfo.ga_id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // Lets the image loader pause work during scrolls and flings so the list scrolls smoothly.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        if (goods != null && goods.getArticles_list() != null && goods.getArticles_list().size() > 0) {
            // The title shows the count of the product's own articles, filled into the
            // article_format string.
            mTxtTitle.setText(String.format(getString(R.string.article_format), goods.getArticles_list().size()));
            mAdapter = new ArticleListAdapter(goods.getArticles_list(), this);
            mListView.setAdapter(mAdapter);
        } else if (mDatas == null || mDatas.size() == 0) {
            // With nothing to show, a load starts after one second; autoRefresh is skipped if a
            // refresh is already running.
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.autoRefresh(true);
                    }
                    loadData();
                }
            }, 1000);
        }
    }

    private void loadData() {
        // An empty or "0" id is replaced by a fixed id, so the request always carries some
        // goods_id.
        if (TextUtils.isEmpty(mGoodId) || mGoodId.equals("0")) {
            mGoodId = "67";
        }
        LogUtil.i(TAG, mGoodId);

        RequestParams params = new RequestParams();
        params.put("perpage", 10); // 每页数量

        if (pageConfig == null) {
            params.put("nowindex", 1);
        } else {
            // Stops when the pages already fetched cover the total. For example, with total 25 and
            // nowindex 2, 25 <= 20 is false, so page 3 is requested; with nowindex 3, 25 <= 30 is
            // true, so loading stops.
            if (pageConfig.getTotal() <= pageConfig.getNowindex() * 10) {
                // 没有更多
                if (pageConfig.getNowindex() > 1) {
                    mSwipeRefreshLayout.loadMoreComplete(false);
                }
                mSwipeRefreshLayout.setLoadMoreEnable(false);
                return;
            }
            params.put("nowindex", pageConfig.getNowindex() + 1);
        }

        params.put("goods_id", mGoodId);

        WebRequestHelper.get("http://api.example/app/goods/goods_articles_list", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                int code = response.optInt("code");
                // Only an OK code is parsed; any other code, or a network failure, goes straight
                // to onRefreshComplete, leaving the shown data and pageConfig as they were.
                if (code == RequestUrlUtil.OK) {
                    new DummyBackgroundTask().execute(response);
                } else {
                    onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.i(TAG, errorResponse.toString());
                }
                onRefreshComplete();
            }
        });
    }

    /**
     * Runs doInBackground on a worker thread and onPostExecute on the main thread, so UI fields
     * are only touched in onPostExecute.
     */
    private class DummyBackgroundTask extends AsyncTask<JSONObject, Void, List<ArticlesListEntity>> {
        // Parsed here, off the main thread; pageConfig and mDatas, which the list shows, take it in onPostExecute.
        private PageConfig config;

        @Override
        protected List<ArticlesListEntity> doInBackground(JSONObject... params) {
            List<ArticlesListEntity> datas = new ArrayList<>();
            if (params[0] != null) {
                JSONObject response = params[0];
                int code = response.optInt("code");
                if (code == RequestUrlUtil.OK) {
                    // When the code is not OK, config stays null, and onPostExecute then sets
                    // pageConfig to null, so the next load starts at page 1.
                    config = PageConfig.parseJsonObject(response.optJSONObject("content").optJSONObject("page_config"));

                    JSONArray cateArray = response.optJSONObject("content").optJSONArray("list");
                    if (cateArray != null && cateArray.length() > 0) {
                        int length = cateArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = cateArray.optJSONObject(i);
                            // Each list element is turned into an entity with Gson; elements that
                            // give null are skipped.
                            ArticlesListEntity model = new Gson().fromJson(item.toString(), ArticlesListEntity.class);
                            if (model != null) {
                                datas.add(model);
                            }
                        }
                    }
                }
            }
            return datas;
        }

        @Override
        protected void onPostExecute(List<ArticlesListEntity> result) {
            super.onPostExecute(result);
            // The page info is replaced even when it is null, so a failed parse resets paging.
            pageConfig = config;
            // Page 1 replaces the list (refresh); later pages are appended (load-more).
            if (pageConfig != null && pageConfig.getNowindex() == 1) {
                mDatas.clear();
            }
            mDatas.addAll(result);
            onRefreshComplete();
        }
    }

    /**
     * Shared by the success, failure and non-OK paths so the refresh spinner is always stopped.
     */
    private void onRefreshComplete() {
        LogUtil.i(TAG, "onRefreshComplete");

        // 适配器
        if (mDatas != null) {
            if (mAdapter == null) {
                // The first result creates the adapter on mDatas; later calls hand mDatas to the
                // existing adapter, which also moves an adapter built on the product's own
                // articles over to the loaded list.
                mAdapter = new ArticleListAdapter(mDatas, this);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.setDatas(mDatas);
            }
        }
        // 更新列表
        mSwipeRefreshLayout.refreshComplete();
        // Load-more stays on while the fetched pages are fewer than the total. For example,
        // nowindex 1 with total 15 gives 10 < 15, so it is enabled; with no pageConfig it is
        // turned off.
        if (pageConfig != null && pageConfig.getNowindex() * 10 < pageConfig.getTotal()) {
            mSwipeRefreshLayout.setLoadMoreEnable(true);
            mSwipeRefreshLayout.loadMoreComplete(true);
        } else {
            if (pageConfig != null && pageConfig.getNowindex() > 1) {
                mSwipeRefreshLayout.loadMoreComplete(false);
            }
            mSwipeRefreshLayout.setLoadMoreEnable(false);
        }
    }
}
