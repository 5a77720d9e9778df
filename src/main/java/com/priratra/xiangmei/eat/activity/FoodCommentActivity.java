/*
 * Shows a grid of food items for the id passed in under "Did", loaded ten at a time.
 * initiateRefresh builds the page request from pageConfig and starts it through NetManager.
 * Results arrive later as events in onEventMainThread, which stores the new pageConfig, merges the
 * page into mDatas and calls onRefreshComplete to pick the visible layout and the load-more state.
 * Pull-to-refresh clears pageConfig so the next request is page 1, while load-more keeps it so the
 * following page is asked for. pageConfig and mDatas are the state these steps share.
 */
package com.priratra.xiangmei.eat.activity;

import android.content.Context;
import android.content.Intent;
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
import com.priratra.xiangmei.eat.entity.PageConfig;
import com.priratra.xiangmei.eat.entity.detian.FoodRespose;
import com.priratra.xiangmei.eat.http.INetInterface;
import com.priratra.xiangmei.eat.http.NetManager;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.http.request.EvationFoodListRequest;
import com.priratra.xiangmei.eat.model.EventInfo;
import com.priratra.xiangmei.eat.model.FruitCategory;
import com.priratra.xiangmei.eat.net.NetworkController;
import com.priratra.xiangmei.eat.util.EventConstants;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class FoodCommentActivity extends BaseActivity{

    private static final String TAG = FoodCommentActivity.class.getSimpleName();



    /**
     * Hosts both the pull-to-refresh and the load-more footer. Its refreshComplete and
     * loadMoreComplete calls end each request.
     */
    private PtrClassicFrameLayout mSwipeRefreshLayout;
    private GridViewWithHeaderAndFooter mGridView;
    private FruitAdapter mAdapter;

    /**
     * Holds all pages received so far, in order. The adapter is given this same list.
     */
    private List<FruitCategory> mDatas = new ArrayList<FruitCategory>();
    /**
     * Dietitian id read from the "Did" extra and sent as dietitians_id on every page request.
     */
    private String mDid;
    /**
     * Paging info of the last successful response. Null means the next request asks for page 1.
     */
    private PageConfig pageConfig;
    private TextView mTxtTitle;
    private ImageView mImgBack;
    private FrameLayout mTitleBarLayout;
    private ImageView mImgAction;
    private View mNoDataLayout;
    private View mNoNetworkLayout;
    /**
     * Created on the thread that builds the activity. It delays refresh and load-more by one
     * second.
     */
    Handler handler = new Handler();

    /**
     * Starts this screen with did stored under the "Did" extra, which onCreate reads back into
     * mDid.
     */
    public static void startActivity(Context context,String did){
        Intent intent = new Intent(context,FoodCommentActivity.class);
        intent.putExtra("Did", did);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mDid must be set before initView, because initView sends the first request, which
        // carries it.
        mDid = getIntent().getStringExtra("Did");
        setContentView(R.layout.activity_fruit);
        initView();
    }


    private void initView() {
        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);
        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText("食物点评");
        mImgBack = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FoodCommentActivity.this.finish();
            }
        });
        mImgBack.setVisibility(View.VISIBLE);

        mImgAction = (ImageView) findViewById(R.id.img_title_bar_action1);
        mImgAction.setImageResource(R.drawable.ic_menu_search);
        mImgAction.setVisibility(View.GONE);
        mImgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mSwipeRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After a one-second delay, dropping pageConfig makes initiateRefresh ask for page
                // 1. The success handler then clears mDatas because nowindex is 1.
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
                // pageConfig is kept here, so initiateRefresh asks for the page after the last one
                // received, or stops if none is left.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initiateRefresh();
                    }
                }, 1000);
            }
        });


        mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridview_fruit);
        // The adapter starts with the empty mDatas and is handed the list again by
        // onRefreshComplete after each page.
        mAdapter = new FruitAdapter(mDatas,this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index mDatas, which holds the pages received so far. That is the
                // same list the adapter was last given.
                FruitCategory good = mDatas.get(position);
                Intent intent = new Intent(FoodCommentActivity.this,EatDetailActivity.class);
                intent.putExtra("Id",good.getGoodsId());
                startActivity(intent);
            }
        });

        // Image loading is paused while the grid scrolls and while it flings.
        mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mGridView.setAdapter(mAdapter);
        mNoDataLayout = findViewById(R.id.no_data_layout);
        mNoNetworkLayout = findViewById(R.id.no_network_layout);

        // autoRefresh is posted 150 ms later on the layout. The direct call below sends the page 1
        // request at once, since pageConfig is still null.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.autoRefresh(true);
            }
        },150);
        initiateRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Requests tagged with TAG in the shared queue are cancelled whenever this screen pauses.
        NetworkController.getInstance(this).getRequestQueue().cancelAll(TAG);
    }


    /**
     * Sends a request for ten items of the next page. Example: total 25 with nowindex 2 gives 20 <
     * 25, so nowindex 3 is sent.
     */
    private void initiateRefresh() {
        ParamsHelper paramsHelper = new ParamsHelper();
        paramsHelper.addParams("perpage","10");
        if(pageConfig == null){
            paramsHelper.addParams("nowindex","1");
        }else {
            // No page is left when total is at most nowindex times 10. For example, total 20 with
            // nowindex 2 stops here without a request, ending the footer and turning load-more
            // off.
            if(pageConfig.total <= pageConfig.nowindex * 10){
                // The footer is only ended this way past the first page, matching
                // onRefreshComplete.
                if(pageConfig.nowindex > 1){
                    mSwipeRefreshLayout.loadMoreComplete(false);
                }
                mSwipeRefreshLayout.setLoadMoreEnable(false);
                return;
            }
            int tempNum = pageConfig.nowindex+1;
            paramsHelper.addParams("nowindex",""+tempNum);
        }
        paramsHelper.addParams("dietitians_id",mDid);
        INetInterface iNetInterface = new NetManager(new EvationFoodListRequest(paramsHelper));
        iNetInterface.start();
    }


    /**
     * Shows one of three views: 0 the no-data layout, 1 the no-network layout, 2 the grid. Any
     * other value leaves all three as they are.
     */
    private void initLayoutStatus(int type) {
        switch (type) {
            //无数据
            case 0:
                mNoDataLayout.setVisibility(View.VISIBLE);
                mNoNetworkLayout.setVisibility(View.GONE);
                mGridView.setVisibility(View.GONE);
                break;
            //无网络
            case 1:
                mNoDataLayout.setVisibility(View.GONE);
                mNoNetworkLayout.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.GONE);
                break;
            //有数据
            case 2:
                mNoDataLayout.setVisibility(View.GONE);
                mNoNetworkLayout.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
                break;
        }
    }
    @Override
    public void onEventMainThread(EventInfo event) {
        // Event 7 carries a FoodRespose in obj[0]. Event 8 stops the refresh and ends a load-more. Other
        // codes, and a 7 without a FoodRespose, change nothing.
        switch (event.what){
            case EventConstants.EVATION_FOOD_SUCESS:
                if(event.obj[0] instanceof FoodRespose){
                    FoodRespose foodRespose = (FoodRespose)event.obj[0];
                    // The new pageConfig is stored first because the check below and
                    // onRefreshComplete both read it.
                    pageConfig = foodRespose.page_config;
                    // Page 1 replaces the list and a later page is appended to it, so the grid
                    // keeps the pages received so far. The page's list may be null.
                    if (pageConfig == null || pageConfig.nowindex == 1) {
                        mDatas.clear();
                    }
                    if (foodRespose.list != null) {
                        mDatas.addAll(foodRespose.list);
                    }
                    onRefreshComplete();
                }
                break;
            case EventConstants.EVATION_FOOD_FAILED:
                // Both the pull and the footer are ended, and mDatas and pageConfig stay as they
                // were. The next load-more therefore asks for the same page again.
                mSwipeRefreshLayout.refreshComplete();
                mSwipeRefreshLayout.loadMoreComplete(true);
                break;
        }
    }


    /**
     * Shows the grid with mDatas or the no-data layout, stops the pull indicator and sets
     * load-more from pageConfig.
     */
    private void onRefreshComplete() {
        LogUtil.i(TAG,"onRefreshComplete");
        // An empty list shows the no-data layout.
        if (mDatas != null && mDatas.size() > 0) {
            initLayoutStatus(2);
            mAdapter.setDatas(mDatas);
        } else {
            initLayoutStatus(0);
        }
        mSwipeRefreshLayout.refreshComplete();
        // Example: total 25 with nowindex 2 gives 20 < 25, so load-more stays on. At nowindex 3,
        // 30 is not below 25, so the footer is ended and load-more turned off. With no pageConfig,
        // load-more is turned off and the footer is not ended.
        if(pageConfig != null && pageConfig.nowindex * 10 < pageConfig.total){
            mSwipeRefreshLayout.setLoadMoreEnable(true);
            mSwipeRefreshLayout.loadMoreComplete(true);
        }
        else {
            if(pageConfig != null && pageConfig.nowindex > 1){
                mSwipeRefreshLayout.loadMoreComplete(false);
            }
            mSwipeRefreshLayout.setLoadMoreEnable(false);
        }

    }
}
