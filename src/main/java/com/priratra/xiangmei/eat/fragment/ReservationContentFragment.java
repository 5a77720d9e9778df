/*
 * Shows one tab of a dietitian's reservation list as a paged list with pull-to-refresh and
 * load-more; the index passed to newInstance picks the tab. onViewCreated reads the index and the
 * cached dietitian id, wires both gestures to initiateRefresh after a one-second delay, and starts
 * the first load. initiateRefresh builds the request for the next page from pageConfig, or stops
 * when every item is already loaded. A successful response is parsed by DummyBackgroundTask, which
 * updates pageConfig and mDatas before onRefreshComplete hands the list to the adapter and decides
 * whether more can load. Tapping a row opens the conversation for that reservation.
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
import com.priratra.xiangmei.eat.activity.expert.ConversationActivity;
import com.priratra.xiangmei.eat.adapter.AdvisoryAdapter;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.Advisory;
import com.priratra.xiangmei.eat.model.DietitianInfo;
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

public class ReservationContentFragment extends Fragment implements AdapterView.OnItemClickListener {


    private static final String TAG = "ReservationContentFragment";

    /**
     * Tab position from the arguments, 0 to 2; it picks the type parameter in initiateRefresh and
     * is stamped on each parsed item through setDr_type.
     */
    private int index;
    private DietitianInfo dietitianInfo;
    private String mDietitianId;

    private static final String KEY_INDICATOR_INDEX = "indicator_index";
    private ListView mListView;
    private PtrClassicFrameLayout mSwipeRefreshLayout;

    private AdvisoryAdapter mAdapter;
    private ArrayList<Advisory> mDatas = new ArrayList<Advisory>();
    /**
     * Paging state from the last parsed response; null makes the next request ask for page 1.
     * Pull-to-refresh clears it, while load-more keeps it so the following page is requested.
     */
    private PageConfig pageConfig;

    /**
     * Stores the tab index in the arguments; onViewCreated sets up refreshing and loading only
     * when arguments are present, so a fragment made with the bare constructor never loads.
     */
    public static ReservationContentFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_INDICATOR_INDEX, index);
        ReservationContentFragment fragment = new ReservationContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public ReservationContentFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.viewpager_item_advisory, container, false);

        mSwipeRefreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.swiperefresh);
        mListView = (ListView) rootView.findViewById(R.id.listview);
        // The adapter gets the same mDatas list that the background task fills; onRefreshComplete
        // passes it to setDatas after each load.
        mAdapter = new AdvisoryAdapter(mDatas, getActivity());
        // Pauses image loading while the list scrolls and flings, using the image loader's scroll
        // listener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's items come from the adapter, so the position maps straight to an Advisory.
        Advisory advisory = (Advisory) parent.getItemAtPosition(position);
        ConversationActivity.startActivity(getActivity(), advisory);
    }

    /**
     * Delays the requests of both refresh gestures by one second.
     */
    Handler handler = new Handler();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            index = args.getInt(KEY_INDICATOR_INDEX);
            mSwipeRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Dropping pageConfig makes initiateRefresh ask for page 1, and the
                            // task's onPostExecute then clears mDatas before adding the new items.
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

            EatDataCache<DietitianInfo> cache = new EatDataCache<DietitianInfo>();
            dietitianInfo = cache.getCacheData("DietitianInfo", DietitianInfo.class);
            if (dietitianInfo != null) {
                // The dietitian id comes from the cached DietitianInfo. If nothing is cached,
                // mDietitianId stays null and is still sent as d_id.
                mDietitianId = dietitianInfo.getD_id() + "";
            }
            mSwipeRefreshLayout.autoRefresh(true);
            // The first load runs with pageConfig still null, so page 1 is requested.
            initiateRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the requests tagged with TAG in the network controller's queue whenever the
        // fragment pauses.
        NetworkController.getInstance(getActivity()).getRequestQueue().cancelAll(TAG);
    }

    /**
     * Requests the next page for this tab, or ends paging when the last page is loaded. Example:
     * with total 23 after page 2, 23 > 20 so page 3 is requested; after page 3, 23 <= 30 so no
     * request is sent and load-more turns off.
     */
    private void initiateRefresh() {
        LogUtil.i(TAG, "initiateRefresh");
        RequestParams params = new RequestParams();
        params.put("d_id", mDietitianId);
        //类型：未结束-预约（not_end）；未评价-预约（not_evaluate）；已完成-预约（has_finished）
        switch (index) {
            case 0:
                params.put("type", "not_end");//未结束-预约
                break;
            case 1:
                params.put("type", "not_evaluate");
                break;
            case 2:
                params.put("type", "has_finished");
                break;
        }

        // Page size 10; the paging checks here and in onRefreshComplete multiply nowindex by the
        // same 10, so all three must change together.
        params.put("perpage", 10);
        if (pageConfig == null) {
            params.put("nowindex", 1);
        } else {
            if (pageConfig.getTotal() <= pageConfig.getNowindex() * 10) {
                // loadMoreComplete(false) is called only past page 1, where load-more has been in
                // use.
                if (pageConfig.getNowindex() > 1) {
                    mSwipeRefreshLayout.loadMoreComplete(false);
                }
                mSwipeRefreshLayout.setLoadMoreEnable(false);
                return;
            }
            int tempNum = pageConfig.getNowindex() + 1;
            params.put("nowindex", tempNum);
        }
        WebRequestHelper.get("http://api.example/app/dietitians_center/dietitians_reservation", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                // A non-OK code skips parsing and only ends the refresh state, leaving pageConfig
                // and the list as they were.
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    // Parsing runs in an AsyncTask whose onPostExecute ends with
                    // onRefreshComplete.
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
     * Passes mDatas to the adapter, ends the pull-to-refresh state and keeps load-more on only
     * while nowindex * 10 is below total. Example: with total 15, after page 1, 10 < 15 so
     * load-more stays on; after page 2, 20 >= 15 turns it off.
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
     * Parses one response off the main thread into its own page config and items; onPostExecute
     * puts them into pageConfig and mDatas. Page 1 replaces the list and later pages append to it.
     */
    private class DummyBackgroundTask extends AsyncTask<JSONObject, Void, Void> {
        /**
         * Results held until onPostExecute, which moves them into the fragment's fields.
         */
        private PageConfig config;
        private ArrayList<Advisory> items;

        @Override
        protected Void doInBackground(JSONObject... params) {
            if (params[0] != null) {
                JSONObject response = params[0];
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    config = PageConfig.parseJsonObject(response.optJSONObject("content").optJSONObject("page_config"));
                    // A missing or empty list still yields an empty items list, so onPostExecute
                    // updates pageConfig and, on page 1, clears mDatas.
                    items = new ArrayList<Advisory>();
                    JSONArray reservationArray = response.optJSONObject("content").optJSONArray("list");
                    if (reservationArray != null && reservationArray.length() > 0) {
                        for (int i = 0, l = reservationArray.length(); i < l; i++) {
                            JSONObject item = reservationArray.optJSONObject(i);
                            Advisory model = Advisory.parseJsonObject(item);
                            if (model != null) {
                                // Each item is tagged with this tab's index.
                                model.setDr_type(index);
                                items.add(model);
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // items stays null when the response is null or its code is not OK, so pageConfig and
            // mDatas are left unchanged.
            if (items != null) {
                pageConfig = config;
                if (pageConfig != null && pageConfig.getNowindex() == 1) {
                    mDatas.clear();
                }
                mDatas.addAll(items);
            }
            onRefreshComplete();
        }
    }

}
