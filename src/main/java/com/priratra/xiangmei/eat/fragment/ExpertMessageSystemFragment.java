/*
 * Lists system messages for the dietitian held in the cache, ten per page, with pull-to-refresh
 * and load-more. Both gestures wait one second on handler and then call initiateRefresh.
 * Pull-to-refresh first clears pageConfig so page 1 is requested, while load-more asks for the
 * page after pageConfig's nowindex. A reply with the OK code is parsed in DummyBackgroundTask,
 * whose onPostExecute stores the new page, replaces or extends mDatas, and calls
 * onRefreshComplete. onRefreshComplete redraws the list and turns load-more on or off from the
 * page numbers. clean asks the server to delete every message and empties the list on success.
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
import android.widget.Toast;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.adapter.ExpertMessageSystemAdapter;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.DietitianInfo;
import com.priratra.xiangmei.eat.model.ExpertMessageSystem;
import com.priratra.xiangmei.eat.model.PageConfig;
import com.priratra.xiangmei.eat.net.NetworkController;
import com.priratra.xiangmei.eat.swipemenulistview.SwipeMenuListView;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: ExpertMessageSystemFragment
 * @Description: 专家 - 消息 - 系统
 */
public class ExpertMessageSystemFragment extends Fragment {
    private static final String TAG = "ExpertMessageSystemFragment";

    protected PtrClassicFrameLayout mSwipeRefreshLayout;
    private SwipeMenuListView mListView;
    private ExpertMessageSystemAdapter mAdapter;
    private ArrayList<ExpertMessageSystem> mDatas = new ArrayList<>();
    /**
     * Sent as d_id in both requests; it is set once, in onViewCreated.
     */
    private String mDietitianId;
    private DietitianInfo dietitianInfo;
    /**
     * The last page the server reported. While it is null, the next request asks for page 1.
     */
    private  PageConfig pageConfig;

    /**
     * Posts to the looper of the thread that builds the fragment; it carries the one-second delays
     * before each request.
     */
    Handler handler = new Handler();


    public static ExpertMessageSystemFragment newInstance() {
        return new ExpertMessageSystemFragment();
    }

    public ExpertMessageSystemFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message_system, container, false);

        mSwipeRefreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.swiperefresh);
        mListView = (SwipeMenuListView) rootView.findViewById(R.id.listview);

        mAdapter = new ExpertMessageSystemAdapter(mDatas, getActivity());
        mListView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reset so initiateRefresh asks for page 1 and onPostExecute clears the
                        // old rows.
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
                        // pageConfig is kept here, so the request is for the next page.
                        initiateRefresh();
                    }
                }, 1000);
            }
        });
        EatDataCache<DietitianInfo> cache = new EatDataCache<>();
        // The dietitian id comes from the cached DietitianInfo; when nothing is cached it stays
        // empty, and initiateRefresh and clean ask for no one's letters.
        dietitianInfo = cache.getCacheData("DietitianInfo", DietitianInfo.class);
        if (dietitianInfo != null) {
            mDietitianId = dietitianInfo.getD_id() + "";
        }
        // Shows the refresh header while the first page loads; the request itself is started on
        // the next line.
        mSwipeRefreshLayout.autoRefresh(true);
        initiateRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();

        NetworkController.getInstance(getActivity()).getRequestQueue().cancelAll(TAG);
    }

    private void initiateRefresh() {
        LogUtil.i(TAG, "initiateRefresh");
        // Closes any open swipe menu before the rows change.
        mListView.smoothCloseMenu();
        // Without a cached id nothing is asked for, and the refresh ends as on a failure.
        if(TextUtils.isEmpty(mDietitianId)){
            onRefreshComplete();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("d_id", mDietitianId);
        // The page size of 10 matches the multiplier in the page checks below and in
        // onRefreshComplete.
        params.put("perpage", 10);

        if(pageConfig == null){
            params.put("nowindex", 1);
        }else{
            // No page is left: with total 25 and nowindex 3, 30 >= 25, so load-more is switched
            // off and nothing is sent. Past page 1 the footer is also told there is no more data.
            if(pageConfig.getTotal() <= pageConfig.getNowindex() * 10 ){
                if(pageConfig.getNowindex() > 1){
                    mSwipeRefreshLayout.loadMoreComplete(false);
                }
                mSwipeRefreshLayout.setLoadMoreEnable(false);
                return;
            }else{
                // With total 25 and nowindex 2, 20 < 25, so page 3 is requested.
                int tempNum = pageConfig.getNowindex() + 1;
                params.put("nowindex", tempNum);
            }
        }
        WebRequestHelper.get("http://eat.app.example/app/dietitians_center/my_letter", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());

                // Only code 10 starts the parsing task, whose onPostExecute reaches
                // onRefreshComplete; any other code ends the refresh at once.
                if (response.optInt("code") == RequestUrlUtil.OK) {

                    new DummyBackgroundTask().execute(response);
                } else {
                    onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) LogUtil.i(TAG, errorResponse.toString());

                onRefreshComplete();
            }
        });
    }


    /**
     * Asks the server to clear every message for this dietitian. The list is emptied only on the
     * OK code, and each outcome shows a toast.
     */
    public  void clean(){
        LogUtil.i(TAG, "clean");
        if(TextUtils.isEmpty(mDietitianId)){
            Toast.makeText(getActivity(), "清空消息失败", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("d_id", mDietitianId);
        WebRequestHelper.get("http://eat.app.example/app/dietitians_center/clean_letter", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    Toast.makeText(getActivity(), "清空消息成功", Toast.LENGTH_SHORT).show();
                    mDatas.clear();
                    mAdapter.setDatas(mDatas);
                }else{
                    Toast.makeText(getActivity(), "清空消息失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) LogUtil.i(TAG, errorResponse.toString());

                Toast.makeText(getActivity(), "清空消息失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onRefreshComplete() {
        LogUtil.i(TAG, "onRefreshComplete");
        if (mDatas != null) {
            mAdapter.setDatas(mDatas);
        }

        mSwipeRefreshLayout.refreshComplete();
        // Load-more stays on while rows remain: nowindex 1 of total 25 gives 10 < 25. When
        // pageConfig is null or the last page is reached, it is switched off, and past page 1 the
        // footer also reports no more data.
        if(pageConfig != null && pageConfig.getNowindex() * 10 < pageConfig.getTotal()){
            mSwipeRefreshLayout.setLoadMoreEnable(true);
            mSwipeRefreshLayout.loadMoreComplete(true);
        }else{
            if(pageConfig != null && pageConfig.getNowindex() > 1) {
                mSwipeRefreshLayout.loadMoreComplete(false);
            }
            mSwipeRefreshLayout.setLoadMoreEnable(false);
        }
    }

    /**
     * Parses into a list of its own off the main thread; onPostExecute puts the rows and the page
     * into mDatas and pageConfig on the main thread, where the adapter reads them.
     */
    private class DummyBackgroundTask extends AsyncTask<JSONObject, Void, ArrayList<ExpertMessageSystem>> {
        private PageConfig page;

        @Override
        protected ArrayList<ExpertMessageSystem> doInBackground(JSONObject... params) {
            ArrayList<ExpertMessageSystem> datas = new ArrayList<>();
            if (params[0] != null) {
                JSONObject response = params[0];
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    // page stays null for a reply without the OK code, and onPostExecute then sets
                    // pageConfig back to null.
                    page = PageConfig.parseJsonObject(response.optJSONObject("content").optJSONObject("page_config"));

                    JSONArray letterArray = response.optJSONObject("content").optJSONArray("list");
                    if (letterArray != null && letterArray.length() > 0) {
                        int length = letterArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = letterArray.optJSONObject(i);
                            ExpertMessageSystem model = ExpertMessageSystem.parseJsonObject(item);
                            // Null parses are dropped, so a page may hold fewer than 10 rows.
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
        protected void onPostExecute(ArrayList<ExpertMessageSystem> result) {
            super.onPostExecute(result);
            pageConfig = page;
            // Page 1 replaces the old rows and later pages are appended, so over three loads of
            // total 25 mDatas grows to 10, 20, then 25. When pageConfig is null nothing is
            // cleared.
            if(pageConfig != null && pageConfig.getNowindex() == 1) {
                mDatas.clear();
            }
            mDatas.addAll(result);

            onRefreshComplete();
        }


    }
}
