/*
 * Shows the signed-in user's coupons as a paged list, where the argument index picks one of two
 * kinds. Pull-to-refresh clears pageConfig to start again from page 1, and load-more keeps it to
 * move on to the next page; both wait one second through the shared Handler before calling
 * initiateRefresh. initiateRefresh works out the page number from pageConfig and sends the
 * request. A successful reply goes to DummyBackgroundTask, whose onPostExecute updates pageConfig
 * and mDatas and then calls onRefreshComplete. onRefreshComplete pushes the rows to the adapter
 * and turns load-more on or off from the same page arithmetic.
 */
package com.priratra.xiangmei.eat.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.adapter.CouponAdapter;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.Coupon;
import com.priratra.xiangmei.eat.model.PageConfig;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.net.NetworkController;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.LoginUser;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponContentFragment extends Fragment {
    private static final String TAG = "CouponContentFragment";
    private static final String KEY_INDICATOR_INDEX = "indicator_index";

    private PtrClassicFrameLayout mSwipeRefreshLayout;
    private ListView mListView;
    private CouponAdapter mAdapter;

    /**
     * Paging state from the last parsed reply. While it is null the next request asks for page 1.
     * All paging checks multiply nowindex by 10, the fixed perpage value.
     */
    private PageConfig pageConfig;
    /**
     * Holds the rows of every page loaded so far and is the same list given to the adapter. Only a
     * reply for page 1 empties it.
     */
    private ArrayList<Coupon> mDatas = new ArrayList<>();

    //this is 0 or 1,0 is 已购 , 1 is 预约
    private int type = 0;
    private String mUserId;
    private UserInfo userInfo;

    /**
     * The index is stored as an argument and read into type in onViewCreated. There 0 selects
     * "buy" and any other value selects "reserve".
     */
    public static CouponContentFragment newInstance(int indicatorIndex) {
        Bundle args = new Bundle();
        args.putInt(KEY_INDICATOR_INDEX, indicatorIndex);

        CouponContentFragment fragment = new CouponContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.viewpager_item_coupon, container, false);

        // Cached user info is read only when the login type is 1. Otherwise mUserId stays empty
        // and initiateRefresh loads nothing.
        if (LoginUser.getInstance().getType() == 1) {
            EatDataCache<UserInfo> cache = new EatDataCache<>();
            userInfo = cache.getCacheData("UserInfo", UserInfo.class);
            if (userInfo != null) {
                mUserId = "" + userInfo.getUser_id();
            }
        }

        mSwipeRefreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing pageConfig makes the next request ask for page 1, and that page makes
                // the task clear the list before adding rows.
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
                // pageConfig is left as it is here, so initiateRefresh asks for the page after the
                // last one loaded.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initiateRefresh();
                    }
                }, 1000);
            }
        });

        mListView = (ListView) rootView.findViewById(R.id.listview);
        // The adapter is built over mDatas, and onRefreshComplete hands it this same list again
        // after every change.
        mAdapter = new CouponAdapter(mDatas, getActivity());
        mListView.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // type has to be set before the first request, because initiateRefresh reads it for
            // the type parameter. Without arguments no load starts and type stays 0.
            type = bundle.getInt(KEY_INDICATOR_INDEX);
            mSwipeRefreshLayout.autoRefresh(true);
            // pageConfig is still null at this point, so this first load asks for page 1.
            initiateRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkController.getInstance(getActivity())
                .getRequestQueue()
                .cancelAll(TAG);
    }

    /**
     * Picks the page to request. With total 25 after page 2, 25 > 20 gives nowindex 3. After page
     * 3, 25 > 30 is false, so no request is sent and load-more is switched off.
     */
    private void initiateRefresh() {
        LogUtil.i(TAG, "initiateRefresh");

        // Without a user id no request is sent, but the refresh and load-more indicators are still
        // finished.
        if (TextUtils.isEmpty(mUserId)) {
            onRefreshComplete();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("user_id", mUserId);
        params.put("type", type == 0 ? "buy" : "reserve");
        // Must match the factor of 10 used in this method and in onRefreshComplete, or pages would
        // be skipped or repeated.
        params.put("perpage", 10);
        if (pageConfig == null) {
            params.put("nowindex", 1);
        } else {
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
        WebRequestHelper.get("http://api.example/app/user_center/my_coupon", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                int code = response.optInt("code");
                // Only code 10 gets parsed, and refreshComplete is then reached through the
                // task's onPostExecute.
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
     * Brings the list and the load-more state into line with pageConfig. With nowindex 1 and total
     * 25, 10 < 25 turns load-more on. With nowindex 3, 30 < 25 is false, so it reports no more
     * data and turns load-more off.
     */
    private void onRefreshComplete() {
        LogUtil.i(TAG, "onRefreshComplete");
        if (mDatas != null) {
            mAdapter.setDatas(mDatas);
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

    /**
     * Parses off the main thread into a page config and a list of its own. onPostExecute then
     * writes pageConfig, adds the rows to mDatas and hands the list to the adapter on the main
     * thread.
     */
    private class DummyBackgroundTask extends AsyncTask<JSONObject, Void, ArrayList<Coupon>> {
        /**
         * Written in doInBackground and read in onPostExecute. It stays null when the reply code
         * is not OK.
         */
        private PageConfig page;

        @Override
        protected ArrayList<Coupon> doInBackground(JSONObject... params) {
            ArrayList<Coupon> list = new ArrayList<>();
            // A null reply yields an empty list, so onPostExecute adds nothing.
            if (params[0] != null) {
                JSONObject response = params[0];
                int code = response.optInt("code");
                if (code == RequestUrlUtil.OK) {
                    JSONObject contentJson = response.optJSONObject("content");
                    page = PageConfig.parseJsonObject(contentJson.optJSONObject("page_config"));

                    JSONArray array = response.optJSONObject("content").optJSONArray("list");
                    if (array != null && array.length() > 0) {
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = array.optJSONObject(i);
                            Coupon model = Coupon.parseJsonObject(item);
                            // Items that Coupon.parseJsonObject turns into null are left out, so a
                            // page can hold fewer than 10 rows.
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
        protected void onPostExecute(ArrayList<Coupon> result) {
            super.onPostExecute(result);
            // pageConfig is replaced even when page is null, and the next request then starts
            // again from page 1.
            pageConfig = page;
            // Clearing only for page 1 lets pull-to-refresh replace the list while later pages are
            // added to the end.
            if (pageConfig != null && pageConfig.getNowindex() == 1) {
                mDatas.clear();
            }
            mDatas.addAll(result);
            onRefreshComplete();
        }
    }

    /**
     * Bound to the Looper of the thread that builds the fragment. Both pull-to-refresh and
     * load-more use it for their one-second delay.
     */
    Handler handler = new Handler();

}
