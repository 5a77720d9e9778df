/*
 * Shows the signed-in user's orders for one tab, chosen by the index passed to newInstance, in a
 * list with pull-to-refresh and paged load-more; tapping a row opens OrderDetailActivity.
 * onCreateView reads the cached user id, onViewCreated reads the tab index and wires the gestures,
 * and initiateRefresh requests ten orders per page filtered by order_type. A successful response
 * is parsed by DummyBackgroundTask, whose onPostExecute updates pageConfig and mDatas before
 * onRefreshComplete redraws and sets the load-more state. A null pageConfig means the next request
 * is for page 1.
 */
package com.priratra.xiangmei.eat.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.OrderDetailActivity;
import com.priratra.xiangmei.eat.adapter.OrderAdapter;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.Order;
import com.priratra.xiangmei.eat.model.PageConfig;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.net.NetworkController;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.LoginUser;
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

public class OrderStateFragment extends Fragment {
    private static final String TAG = "CouponContentFragment";
    private static final String KEY_INDICATOR_INDEX = "indicator_index";
    private PtrClassicFrameLayout mSwipeRefreshLayout;
    private ListView mListView;
    private ArrayList<Order> mDatas = new ArrayList<>();
    private OrderAdapter mAdapter;
    private String mUserId;
    private UserInfo userInfo;
    private PageConfig pageConfig;
    /**
     * Tab index from the arguments: 0 for all, 1 for not_shipping, 2 for not_receive.
     */
    private int type = 0;

    Handler handler = new Handler();

    /**
     * The index travels in the arguments bundle, and onViewCreated reads it back.
     */
    public static OrderStateFragment newInstance(int indicatorIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_INDICATOR_INDEX, indicatorIndex);
        OrderStateFragment fragment = new OrderStateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_state, container, false);

        // The user id is read only when LoginUser reports type 1. Otherwise mUserId stays null and
        // initiateRefresh stops at its empty check without a request.
        if (LoginUser.getInstance().getType() == 1) {
            EatDataCache<UserInfo> cache = new EatDataCache<>();
            userInfo = cache.getCacheData("UserInfo", UserInfo.class);
            if (userInfo != null) {
                mUserId = "" + userInfo.getUser_id();
            }
        }

        mSwipeRefreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.swiperefresh);
        mListView = (ListView) rootView.findViewById(R.id.listview);
        mAdapter = new OrderAdapter(mDatas, getActivity());
        // Image loading is paused while the list scrolls or flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mListView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, no gesture handler, initial load or click listener is set, and the
        // list stays empty.
        if (bundle != null) {
            type = bundle.getInt(KEY_INDICATOR_INDEX);
            mSwipeRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Pull-to-refresh resets paging one second later, so page 1 is requested and
                    // replaces the rows.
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
                    // Load-more keeps pageConfig and asks for the next page.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initiateRefresh();
                        }
                    }, 1000);
                }
            });
            mSwipeRefreshLayout.autoRefresh(true);
            initiateRefresh();

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Order model = mDatas.get(position);
                    // A row opens the detail screen only when its order id is not negative; the id
                    // is passed under the "Id" extra.
                    if (model != null && model.getOrder_id() >= 0) {
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        intent.putExtra("Id", model.getOrder_id());
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkController.getInstance(getActivity()).getRequestQueue().cancelAll(TAG);
    }

    private class DummyBackgroundTask extends AsyncTask<JSONObject, Void, ArrayList<Order>> {
        /**
         * Page info parsed off the main thread and copied into pageConfig in onPostExecute.
         */
        private PageConfig page;

        @Override
        protected ArrayList<Order> doInBackground(JSONObject... params) {
            ArrayList<Order> list = new ArrayList<>();
            if (params[0] != null) {
                JSONObject response = params[0];
                // A non-OK code yields an empty list and a null page, so pageConfig goes back to
                // null and the next request is for page 1.
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    page = PageConfig.parseJsonObject(response.optJSONObject("content").optJSONObject("page_config"));
                    JSONArray array = response.optJSONObject("content").optJSONArray("list");
                    if (array != null && array.length() > 0) {
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = array.optJSONObject(i);
                            Order model = Order.parseJsonObject(item);
                            // Rows that the model parser turns into null are skipped.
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
        protected void onPostExecute(ArrayList<Order> result) {
            super.onPostExecute(result);
            // The list the adapter draws changes only here, on the main thread.
            pageConfig = page;
            // Page 1 replaces the old rows; later pages are added after them.
            if (pageConfig != null && pageConfig.getNowindex() == 1) {
                mDatas.clear();
            }
            mDatas.addAll(result);
            onRefreshComplete();
        }
    }

    private void initiateRefresh() {
        LogUtil.i(TAG, "initiateRefresh");

        if (TextUtils.isEmpty(mUserId)) {
            onRefreshComplete();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("user_id", mUserId);
        String orderType = "all";
        // Any index other than 0, 1 or 2 keeps "all".
        switch (type) {
            case 0:
                orderType = "all";
                break;
            case 1:
                orderType = "not_shipping";
                break;
            case 2:
                orderType = "not_receive";
                break;
        }
        params.put("order_type", orderType);
        params.put("perpage", 10);

        if (pageConfig == null) {
            params.put("nowindex", 1);
        } else {
            // Example: with total 12 and nowindex 1, 12 > 10, so page 2 is requested. Next time 12
            // > 20 fails; since nowindex 2 > 1, the no-more state is shown, load-more is disabled
            // and no request is sent.
            if (pageConfig.getTotal() > pageConfig.getNowindex() * 10) {
                params.put("nowindex", pageConfig.getNowindex() + 1);
            } else {
                if (pageConfig.getNowindex() > 1) {
                    mSwipeRefreshLayout.loadMoreComplete(false);
                }
                mSwipeRefreshLayout.setLoadMoreEnable(false);
                return;
            }
        }

        // Parsing is handed to DummyBackgroundTask. A non-OK code or a failure only redraws the
        // current rows and resets the refresh and load-more state.
        WebRequestHelper.get("http://api.example/app/user_center/my_order", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                if (response.optInt("code") == RequestUrlUtil.OK) {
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
     * Also passes the user id to the adapter, or 0 with no cached user. Load-more stays on while
     * nowindex × 10 < total. Example: nowindex 1 and total 12 keep it on, while nowindex 2 turns
     * it off and shows the no-more state.
     */
    private void onRefreshComplete() {
        LogUtil.i(TAG, "onRefreshComplete");
        if (mDatas != null) {
            mAdapter.setDatas(mDatas);
            mAdapter.setUserId(userInfo == null ? 0 : userInfo.getUser_id());
        }
        mSwipeRefreshLayout.refreshComplete();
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
