/*
 * Shows the signed-in user's addresses page by page and returns the tapped one to the caller.
 * initiateRefresh asks the server for ten addresses at a time and passes a successful reply to
 * DummyBackgroundTask. That task parses the page data and addresses off the main thread. In
 * onPostExecute it stores the page data in pageConfig, replaces or extends mDatas, and calls
 * onRefreshComplete to redraw the list and set the load-more state. pageConfig is the shared
 * paging cursor: null means start from page 1, otherwise the next request asks for the following
 * page. Pull-to-refresh and onResume reset it, while load-more keeps it.
 */
package com.priratra.xiangmei.eat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.adapter.AddressAdapter;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.Address;
import com.priratra.xiangmei.eat.model.PageConfig;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.net.NetworkController;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PickerAddressActivity extends BaseActivity {

    private static final String TAG = PickerAddressActivity.class.getSimpleName();

    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private ImageView mImgBack;
    private TextView mTxtAddAddress;
    private PtrClassicFrameLayout mSwipeRefreshLayout;
    private ListView mListView;
    private AddressAdapter adapter;
    /**
     * Backs the adapter. A page-1 result replaces its contents, and later pages append to it.
     */
    private ArrayList<Address> mDatas = new ArrayList<>();
    /**
     * Used to delay the pull and load-more callbacks by one second before they request.
     */
    Handler handler = new Handler();
    /**
     * Stays 0 when no user is cached, which makes initiateRefresh skip the request.
     */
    private int mUserId;
    private UserInfo userInfo;
    private PageConfig pageConfig;

    public static void startActivityForResult(Activity context, int num) {
        Intent intent = new Intent(context, PickerAddressActivity.class);
        context.startActivityForResult(intent, num);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker_address);
        initView();
    }

    private void initView() {
        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);

        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText(R.string.profile_address);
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
                // Clearing pageConfig makes the next request ask for page 1, and the page-1 result
                // clears mDatas before adding.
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
                        // pageConfig is kept here, so the request asks for the page after the last
                        // one loaded.
                        initiateRefresh();
                    }
                }, 1000);
            }
        });
        mTxtAddAddress = (TextView) findViewById(R.id.txt_add_address);
        mTxtAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the edit screen in add mode. A new address appears because onResume
                // reloads from page 1 when this screen comes back.
                Intent intent = new Intent(PickerAddressActivity.this, ModifyAddressActivity.class);
                intent.putExtra("IsAddAddress" , true);
                startActivity(intent);
            }
        });
        adapter = new AddressAdapter(mDatas, this);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes mDatas directly, which matches the rows because the adapter
                // was given this same list.
                Address model = mDatas.get(position);
                if(model != null){
                    // The chosen Address goes back as a Serializable under "data" with RESULT_OK.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", model);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        EatDataCache<UserInfo> cache = new EatDataCache<>();
        userInfo = cache.getCacheData("UserInfo", UserInfo.class);
        if(userInfo != null){
            mUserId = userInfo.getUser_id();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.autoRefresh(true);
        }
        // Reset so that every return to this screen loads from page 1, for example after adding an
        // address.
        pageConfig = null;
        initiateRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the requests tagged with this class's TAG in NetworkController's queue when the
        // screen leaves the foreground.
        NetworkController.getInstance(this).getRequestQueue().cancelAll(TAG);
    }

    private void initiateRefresh() {
        LogUtil.i(TAG, "initiateRefresh");
        // Without a user id no request is made, and onRefreshComplete still ends the refresh.
        if(mUserId == 0){
            onRefreshComplete();
            return;
        }
        RequestParams params = new RequestParams();
        // Page size 10 is also assumed by the "* 10" checks here and in onRefreshComplete.
        // Changing one without the others breaks the last-page test.
        params.put("perpage", 10);
        if (pageConfig == null) {
            params.put("nowindex", 1);
        } else {
            // Stops when the pages already loaded cover the total. With a total of 25: after page
            // 2, 20 < 25, so page 3 is requested. After page 3, 30 >= 25, so load-more is turned
            // off and, because the page is beyond 1, marked as having nothing more.
            if (pageConfig.getTotal() <= (pageConfig.getNowindex()) * 10) {
                if(pageConfig.getNowindex() > 1) {
                    mSwipeRefreshLayout.loadMoreComplete(false);
                }
                mSwipeRefreshLayout.setLoadMoreEnable(false);
                return;
            }
            params.put("nowindex", pageConfig.getNowindex() + 1);
        }
        params.put("user_id", mUserId);
        WebRequestHelper.get("http://shop-api.example/app/user_center/my_address", params, new
                JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject
                            response) {
                        LogUtil.i(TAG, response.toString());
                        // Success is judged by the JSON "code" field. Any other code ends the
                        // refresh without touching mDatas.
                        if (response.optInt("code") == RequestUrlUtil.OK) {
                            new DummyBackgroundTask().execute(response);
                        } else {
                            onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable
                            throwable, JSONObject errorResponse) {
                        if (errorResponse != null) {
                            LogUtil.i(TAG, errorResponse.toString());
                        }
                        onRefreshComplete();
                    }
                });
    }

    /**
     * Runs on success, failure and a missing user alike, so every path redraws the list and ends
     * the refresh.
     */
    private void onRefreshComplete() {
        LogUtil.i(TAG, "onRefreshComplete");
        adapter.setDatas(mDatas);
        mSwipeRefreshLayout.refreshComplete();
        // More pages remain when nowindex*10 < total, for example page 1 of 15. In that case
        // load-more is enabled and marked as able to continue.
        if (pageConfig != null && (pageConfig.getNowindex() * 10) < pageConfig.getTotal()) {
            mSwipeRefreshLayout.setLoadMoreEnable(true);

            mSwipeRefreshLayout.loadMoreComplete(true);
        } else {
            // Beyond page 1 the footer is told there is nothing more. On page 1, or with no page
            // data, load-more is only disabled.
            if(pageConfig != null && pageConfig.getNowindex() > 1) {
                mSwipeRefreshLayout.loadMoreComplete(false);
            }
            mSwipeRefreshLayout.setLoadMoreEnable(false);
        }
    }

    private class DummyBackgroundTask extends AsyncTask<JSONObject, Void, ArrayList<Address>> {
        /**
         * Holds the page data from the reply. It is filled in on the background thread and read in
         * onPostExecute.
         */
        private PageConfig page;

        @Override
        protected ArrayList<Address> doInBackground(JSONObject... params) {
            ArrayList<Address> list = new ArrayList<>();
            // Returns an empty list, never null, so onPostExecute can always call addAll.
            if (params[0] != null) {
                JSONObject response = params[0];
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    page = PageConfig.parseJsonObject(response.optJSONObject("content").optJSONObject("page_config"));
                    JSONArray array = response.optJSONObject("content").optJSONArray
                            ("list");
                    if (array != null && array.length() > 0) {
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = array.optJSONObject(i);
                            Address model = Address.parseJsonObject(item);
                            // Items that Address.parseJsonObject turns into null are skipped, so
                            // list positions can differ from indexes in the JSON array.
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
        protected void onPostExecute(ArrayList<Address> result) {
            super.onPostExecute(result);
            // The list the adapter draws changes only here, on the main thread.
            pageConfig = page;
            // When the page data is null, nothing is cleared and the result is appended.
            if (pageConfig != null && pageConfig.getNowindex() == 1) {
                mDatas.clear();
            }
            mDatas.addAll(result);
            onRefreshComplete();
        }
    }

}
