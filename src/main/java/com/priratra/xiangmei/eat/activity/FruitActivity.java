/*
 * Shows one category's goods in a pull-to-refresh grid, ten per page, and opens a detail screen
 * for a tapped item. initiateRefresh builds each page request from pageConfig, the paging state of
 * the last reply: null means page 1, otherwise the next page unless every page has been loaded. An
 * OK reply is parsed in an AsyncTask whose onPostExecute stores the new pageConfig, replaces or
 * extends mDatas and calls onRefreshComplete, which picks the grid or empty layout and decides
 * whether load-more stays on. Pull-to-refresh clears pageConfig to start again from page 1, while
 * load-more keeps it.
 */
package com.priratra.xiangmei.eat.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.adapter.FruitAdapter;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.model.FruitCategory;
import com.priratra.xiangmei.eat.model.PageConfig;
import com.priratra.xiangmei.eat.net.NetworkController;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FruitActivity extends BaseActivity {

    private static final String TAG = FruitActivity.class.getSimpleName(); //获取对象TAG
    private FrameLayout mTitleBarLayout;
    private ImageView mImgBack;
    private ImageView mImgAction;
    private TextView mTxtTitle;
    private GridViewWithHeaderAndFooter mGridView;
    private View mNoDataLayout;
    private View mNoNetworkLayout;

    private PageConfig pageConfig; // 页面信息配置

    /**
     * Every item shown so far, in page order; only onPostExecute changes it, on the main thread,
     * and the adapter is given this same list.
     */
    private ArrayList<FruitCategory> mDatas = new ArrayList<FruitCategory>();
    private FruitAdapter mAdapter;
    private PtrClassicFrameLayout mSwipeRefreshLayout;
    /**
     * Sent as cate_id with every page request; 0 when the "id" extra is missing.
     */
    private int mCategoryId;

    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fruit);

        mCategoryId = getIntent().getIntExtra("id", 0);
        initView();
    }

    private void initView() {
        mTitleBarLayout = (FrameLayout)findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);

        mTxtTitle = (TextView)findViewById(R.id.txt_title_bar_title);

        mTxtTitle.setText(getIntent().getStringExtra("CategoryName"));

        mImgBack = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgBack.setVisibility(View.VISIBLE);
        mImgAction = (ImageView) findViewById(R.id.img_title_bar_action1);
        mImgAction.setImageResource(R.drawable.ic_menu_search);
        mImgAction.setVisibility(View.VISIBLE);
        mImgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.startActivity(FruitActivity.this);
            }
        });

        mSwipeRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing pageConfig makes the next request ask for page 1; mDatas is emptied
                // only when that reply arrives, so the old items stay on screen until then.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageConfig = null;
                        initiateRefresh();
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
                        initiateRefresh();
                    }
                }, 1000);
            }
        });
        mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridview_fruit);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions at or past the data size are skipped, so a tap beyond the loaded items
                // opens nothing.
                if (i < mDatas.size()) {
                    FruitCategory good = mDatas.get(i);
                    Intent intent = new Intent(FruitActivity.this, EatDetailActivity.class);
                    intent.putExtra("Id", good.getGoodsId());
                    startActivity(intent);
                }
            }
        });
        // Image loading pauses while the grid is scrolled or flung.
        mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mAdapter = new FruitAdapter(mDatas, this);
        mGridView.setAdapter(mAdapter);

        mNoDataLayout = findViewById(R.id.no_data_layout);
        mNoNetworkLayout = findViewById(R.id.no_network_layout);

        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.autoRefresh(true);
            }
        }, 150);

        // pageConfig is still null here, so this call asks for page 1 straight away.
        initiateRefresh();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Drops requests tagged with TAG from the NetworkController queue when the screen leaves
        // the foreground.
        NetworkController.getInstance(this).getRequestQueue().cancelAll(TAG);
    }

    private void initiateRefresh() {
        LogUtil.i(TAG, "initiateRefresh");

        RequestParams params = new RequestParams();
        params.put("perpage", 10); //每页几条
        if (pageConfig == null) {
            params.put("nowindex", 1); // 当前页
        }
        else {
            // Stops once the pages loaded cover the total: with total 25, page 2 gives 20 < 25 and
            // requests page 3, while page 3 gives 30 >= 25 and disables load-more without sending
            // anything. The footer is told there is no more only when past the first page.
            if (pageConfig.getTotal() <= pageConfig.getNowindex() * 10) {
                if (pageConfig.getNowindex() > 1) {
                    mSwipeRefreshLayout.loadMoreComplete(false);
                }
                mSwipeRefreshLayout.setLoadMoreEnable(false);
                return;
            }
            params.put("nowindex", pageConfig.getNowindex() + 1); // 当前页
        }

        params.put("cate_id", mCategoryId);

        WebRequestHelper.get("http://api.example/app/goods/cate_fruits", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                int code = response.optInt("code");
                // Only an OK reply is handed to the task, which checks the code again and yields
                // an empty list otherwise.
                if (code == RequestUrlUtil.OK) {
                    //成功
                    new DummyBackgroundTask().execute(response);
                } else {
                    initLayoutStatus(1);
                    onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.i(TAG, errorResponse.toString());
                }
                initLayoutStatus(1);
                onRefreshComplete();
            }
        });
    }

    /**
     * Turns the reply's list into FruitCategory models off the main thread, skipping entries that
     * parse to null.
     */
    private class DummyBackgroundTask extends AsyncTask<JSONObject, Void, ArrayList<FruitCategory>> {
        /** The reply's page_config; onPostExecute makes it pageConfig. */
        private PageConfig page;

        @Override
        protected ArrayList<FruitCategory> doInBackground(JSONObject... params) {
            // Parsed into a new list: mDatas, which the grid's adapter reads, changes on the main thread in onPostExecute.
            ArrayList<FruitCategory> list = new ArrayList<FruitCategory>();
            if (params[0] != null) {
                JSONObject response = params[0];
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    // page stays null when the input is null or its code is not OK; onPostExecute
                    // still copies it into pageConfig.
                    page = PageConfig.parseJsonObject(response.optJSONObject("content").optJSONObject("page_config"));
                    JSONArray array = response.optJSONObject("content").optJSONArray("list");
                    if (array != null && array.length() > 0) {
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = array.optJSONObject(i);
                            FruitCategory model = FruitCategory.parseJsonObject(item);
                            if (model != null) {
                                list.add(model);
                            }
                        }
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<FruitCategory> list) {
            super.onPostExecute(list);
            pageConfig = page;
            // Page 1 replaces the list and any later page is appended: a reply with nowindex 1
            // drops the items shown so far, while nowindex 3 adds its items after those of pages 1
            // and 2.
            if (pageConfig != null && pageConfig.getNowindex() == 1) {
                mDatas.clear();
            }
            mDatas.addAll(list);
            onRefreshComplete();
        }
    }

    /**
     * 0 shows the no-data layout, 1 the no-network layout and 2 the grid, hiding the other two
     * each time; any other value changes nothing.
     */
    private void initLayoutStatus(int type) {
        switch (type) {
            case 0: {
                mNoDataLayout.setVisibility(View.VISIBLE);
                mNoNetworkLayout.setVisibility(View.GONE);
                mGridView.setVisibility(View.GONE);
                break;
            }
            case 1: {
                mNoDataLayout.setVisibility(View.GONE);
                mNoNetworkLayout.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.GONE);
                break;
            }
            case 2: {
                mNoDataLayout.setVisibility(View.GONE);
                mNoNetworkLayout.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
                break;
            }
        }

    }

    /**
     * Ends the refresh animation and sets load-more from the same test initiateRefresh uses: on
     * while nowindex times 10 is below total, so page 1 of 25 leaves it on and page 3 of 25 turns
     * it off.
     */
    private void onRefreshComplete() {
        LogUtil.i(TAG, "onRefreshComplete");
        if (mDatas != null && mDatas.size() > 0) {
            initLayoutStatus(2);
            mAdapter.setDatas(mDatas);
        }
        else {
            initLayoutStatus(0);
        }
        mSwipeRefreshLayout.refreshComplete();
        if (pageConfig != null && pageConfig.getNowindex() * 10 < pageConfig.getTotal()) {
            mSwipeRefreshLayout.setLoadMoreEnable(true);
            mSwipeRefreshLayout.loadMoreComplete(true);
        }
        else {
            if (pageConfig != null && pageConfig.getNowindex() > 1) {
                mSwipeRefreshLayout.loadMoreComplete(false);
            }
            mSwipeRefreshLayout.setLoadMoreEnable(false);
        }

    }

}
