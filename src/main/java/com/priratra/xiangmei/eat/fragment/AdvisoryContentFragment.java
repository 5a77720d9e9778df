/*
 * Shows one tab of the user's consultation reservations, picked by an index given at creation: 0
 * in progress, 1 awaiting review, 2 finished. initiateRefresh asks the server for one page of ten
 * rows, using pageConfig to choose the page or to stop when none remain. A successful reply is
 * parsed off the main thread by DummyBackgroundTask, whose result replaces or extends mDatas, and
 * onRefreshComplete then gives the list to the adapter, ends the spinner and switches load-more on
 * or off. Setting pageConfig to null before initiateRefresh means reload from page one; keeping it
 * means fetch the next page.
 */
package com.priratra.xiangmei.eat.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import com.priratra.xiangmei.eat.activity.CommentActivity;
import com.priratra.xiangmei.eat.activity.SubmitHealthActivity;
import com.priratra.xiangmei.eat.activity.expert.ConversationActivity;
import com.priratra.xiangmei.eat.adapter.AdvisoryAdapter;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.entity.detian.DetianDetail;
import com.priratra.xiangmei.eat.model.Advisory;
import com.priratra.xiangmei.eat.model.PageConfig;
import com.priratra.xiangmei.eat.model.UserInfo;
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

/**
 * 各模块数据
 */
public class AdvisoryContentFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Used as the log tag and as the tag whose requests onPause cancels in NetworkController's
     * queue.
     */
    private final static String TAG = "AdvisoryContentFragment";
    /**
     * Tab index read from the arguments; it picks the request type, the click target and each
     * row's dr_type, and stays 0 until onViewCreated reads the bundle.
     */
    private int index;
    private static final String KEY_INDICATOR_INDEX = "indicator_index";
    private PtrClassicFrameLayout mSwipeRefreshLayout;
    private ListView mListView;
    private AdvisoryAdapter mAdapter;
    /**
     * Rows from all loaded pages; the adapter is built on this same list and is handed it again
     * after each load.
     */
    private ArrayList<Advisory> mDatas = new ArrayList<>();

    private UserInfo userInfo;
    /**
     * Paging state of the last page parsed, or null, which makes the next initiateRefresh ask for
     * page 1.
     */
    private PageConfig pageConfig;
    private String mUserId;

    /**
     * Stores the tab index in the arguments bundle, where onViewCreated reads it back.
     */
    public static AdvisoryContentFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_INDICATOR_INDEX, index);
        AdvisoryContentFragment viewPagerFragment = new AdvisoryContentFragment();
        viewPagerFragment.setArguments(bundle);
        return viewPagerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewpager_item_advisory, container, false);
        mSwipeRefreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.swiperefresh);
        mListView = (ListView) view.findViewById(R.id.listview);
        mAdapter = new AdvisoryAdapter(mDatas, getActivity());
        // Pauses image loading while the list scrolls or flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Row at the clicked position; what opens next depends on the tab index.
        Advisory advisory = (Advisory) adapterView.getItemAtPosition(i);
        switch (index) {
            case 2: //进入会话
                ConversationActivity.startActivity(getActivity(), advisory);
                break;
            // Awaiting-review tab: opens the review screen with the consultant id and reservation
            // id as strings.
            case 1:
                CommentActivity.startActivity(getActivity(), "" + advisory.getD_id(), "" + advisory.getDr_id());
                break;
            case 0: //迪天或专家
                if (advisory.getFlag() == 1) { //迪天
                    // Only d_name, d_id and d_phone (the chat's target) are filled in;
                    // SubmitHealthActivity gets no other details.
                    DetianDetail.DetianInfo info = new DetianDetail.DetianInfo();
                    info.d_name = advisory.getD_name();
                    info.d_id = advisory.getD_id() + "";
                    info.d_phone = advisory.getD_phone();
                    SubmitHealthActivity.startActivity(getActivity(), advisory.getDr_id() + "", info);
                } else {
                    // Rows with any other flag open the conversation, as in the finished tab.
                    ConversationActivity.startActivity(getActivity(), advisory);
                }
                break;
        }
    }

    /**
     * Bound to the looper of the thread that builds the fragment; used to delay refresh and
     * load-more by one second.
     */
    Handler handler = new Handler();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the index stays 0 and no refresh or load-more handler is installed.
        if (bundle != null) {
            index = bundle.getInt(KEY_INDICATOR_INDEX);
            // Pull-to-refresh: after one second, clears pageConfig so page 1 is requested again.
            mSwipeRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageConfig = null;
                            initiateRefresh();
                        }
                    }, 1000);
                }
            });

            // Load-more keeps pageConfig, so the same call asks for the page after the last one
            // parsed.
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

            EatDataCache<UserInfo> dataCache = new EatDataCache<>();
            // Cached user; when it is absent, initiateRefresh sends no request.
            userInfo = dataCache.getCacheData("UserInfo", UserInfo.class);
            if (userInfo != null) {
                mUserId = userInfo.getUser_id() + "";
            }
            // Triggers the pull handler above, so page 1 loads once the view exists.
            mSwipeRefreshLayout.autoRefresh(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //每次显示都进行刷新
        pageConfig = null;
        // Runs at once, without the one-second delay the pull handler adds.
        initiateRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        //取消请求
        NetworkController.getInstance(getActivity()).getRequestQueue().cancelAll(TAG);
    }

    /**
     * Parses one response on a background thread into its own page config and rows. onPostExecute,
     * on the main thread, puts them into pageConfig and mDatas and then hands the list to the adapter.
     */
    private class DummyBackgroundTask extends AsyncTask<JSONObject, Void, Void> {
        /**
         * Parsed on the background thread and copied into pageConfig only in onPostExecute.
         */
        private PageConfig config;
        /**
         * Stays null unless the reply code equals RequestUrlUtil.OK; onPostExecute uses that to
         * decide whether to touch shared state.
         */
        private ArrayList<Advisory> rows;

        @Override
        protected Void doInBackground(JSONObject... objects) {
            if (objects[0] != null) {
                JSONObject jsonObject = objects[0];
                if (jsonObject.optInt("code") == RequestUrlUtil.OK) {//成功
                    config = PageConfig.parseJsonObject(jsonObject.optJSONObject("content").optJSONObject("page_config"));
                    // Created before the list is read, so an OK reply with no list still yields an
                    // empty, non-null list and still updates pageConfig.
                    rows = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONObject("content").optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        int nLength = jsonArray.length();
                        for (int i = 0; i < nLength; i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            // Rows that parse to null are skipped; each kept row records the tab
                            // index as its dr_type.
                            Advisory advisory = Advisory.parseJsonObject(object);
                            if (advisory != null) {
                                advisory.setDr_type(index);
                                rows.add(advisory);
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Only a parsed OK reply changes pageConfig and mDatas; otherwise the old state stays
            // and the spinner is just ended.
            if (rows != null) {
                pageConfig = config;
                // Page 1 replaces the list, as after pull-to-refresh or onResume; later pages are
                // appended. Example: ten rows loaded, load-more returns page 2 with five, giving
                // fifteen.
                if (pageConfig != null && pageConfig.getNowindex() == 1) {
                    mDatas.clear();
                }
                mDatas.addAll(rows);
            }
            onRefreshComplete();
        }
    }

    /**
     * Requests page 1 when pageConfig is null, otherwise nowindex + 1, unless the total is already
     * covered.
     */
    private void initiateRefresh() {
        LogUtil.i(TAG, "initiateRefresh");
        // No cached user: the profile opens this screen only after logging in, so nothing is asked.
        if (userInfo == null) {
            // Ends the spinner without a request, leaving the list as it is.
            onRefreshComplete();
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", userInfo.getUser_id() + "");
        switch (index) {//0：正进行  1：未评价 2：完成
            case 0:
                requestParams.put("type", "not_end");
                break;
            case 1:
                requestParams.put("type", "not_evaluate");
                break;
            case 2:
                requestParams.put("type", "has_finished");
                break;
        }
        // Page size 10; the same 10 appears in the end-of-data checks here and in
        // onRefreshComplete, so all three must change together.
        requestParams.put("perpage", 10);
        if (pageConfig == null) {
            requestParams.put("nowindex", 1);
        } else {
            // Example: total 23 and nowindex 3 gives 23 <= 30, so nothing is sent; with nowindex
            // 2, 23 <= 20 fails and page 3 is requested.
            if (pageConfig.getTotal() <= 10 * pageConfig.getNowindex()) {
                //无更多数据
                if (pageConfig.getNowindex() > 1) mSwipeRefreshLayout.loadMoreComplete(false);
                mSwipeRefreshLayout.setLoadMoreEnable(false);
                return;
            }
            //有新数据可请求
            int tempNum = pageConfig.getNowindex() + 1;
            requestParams.put("nowindex", tempNum);
        }
        // The callbacks only start the background parse or end the spinner; no results are applied
        // here.
        WebRequestHelper.get("http://eat.example/app/user_center/my_reservation", requestParams, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                // A non-OK code ends the refresh with rows and paging unchanged.
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    //这里不通知主线程刷新UI，异步去处理数据
                    new DummyBackgroundTask().execute(response);
                } else {
                    onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Logs the error body when there is one; rows and paging stay unchanged.
                if (errorResponse != null) LogUtil.i(TAG, errorResponse.toString());
                onRefreshComplete();
            }
        });
    }

    /**
     * Called after every attempt, whether it succeeded or not; load-more is decided from
     * pageConfig alone.
     */
    private void onRefreshComplete() {
        LogUtil.i(TAG, "onRefreshComplete");
        // Hands the adapter the full list each time, including after a failure.
        if (mDatas != null) mAdapter.setDatas(mDatas);
        mSwipeRefreshLayout.refreshComplete();
        // With no paging state yet, as when no user is cached, load-more is left as it was.
        if (pageConfig != null) {
            // Example: nowindex 1 and total 15 gives 10 < 15, so load-more stays on; total 10
            // fails 10 < 10, so load-more is switched off and, being page 1,
            // loadMoreComplete(false) is not sent.
            if (pageConfig.getNowindex() * 10 < pageConfig.getTotal()) {
                mSwipeRefreshLayout.setLoadMoreEnable(true);
                // A refused load-more leaves page 1 as the last page, so it is ended here as well.
                mSwipeRefreshLayout.loadMoreComplete(true);
            } else {
                if (pageConfig.getNowindex() > 1) mSwipeRefreshLayout.loadMoreComplete(false);
                mSwipeRefreshLayout.setLoadMoreEnable(false);
            }
        }
    }
}
