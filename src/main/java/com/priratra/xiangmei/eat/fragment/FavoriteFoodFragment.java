/*
 * Shows the signed-in user's saved foods in a pull-to-refresh list, ten per page, with a swipe-out
 * delete button on each row and a public clean() that empties the whole collection. The user id
 * comes from the cached UserInfo, and without one no request is sent. initiateRefresh asks for the
 * next page, or page 1 when pageConfig is null. DummyBackgroundTask parses the JSON reply off the
 * main thread, and its onPostExecute stores the page config, merges the rows into mDatas and calls
 * onRefreshComplete. onRefreshComplete pushes mDatas into the adapter and uses pageConfig to
 * decide whether load-more stays on. mDatas is the one list that the adapter, the click handlers
 * and the server callbacks all read and change.
 */
package com.priratra.xiangmei.eat.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.EatDetailActivity;
import com.priratra.xiangmei.eat.adapter.FavoriteFoodAdapter;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.FavoriteFood;
import com.priratra.xiangmei.eat.model.PageConfig;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.net.NetworkController;
import com.priratra.xiangmei.eat.swipemenulistview.SwipeMenu;
import com.priratra.xiangmei.eat.swipemenulistview.SwipeMenuCreator;
import com.priratra.xiangmei.eat.swipemenulistview.SwipeMenuItem;
import com.priratra.xiangmei.eat.swipemenulistview.SwipeMenuListView;
import com.priratra.xiangmei.eat.tagview.Utils;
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

public class FavoriteFoodFragment extends Fragment {
    private static final String TAG = "FavoriteFoodFragment";

    private PtrClassicFrameLayout mSwipeRefreshLayout;
    private SwipeMenuListView mListView;
    /**
     * Rows in display order. A row's position here is the position that clicks and swipe menus
     * report, so it must stay in step with what the adapter shows.
     */
    private ArrayList<FavoriteFood> mDatas = new ArrayList<FavoriteFood>();
    private FavoriteFoodAdapter mAdapter;
    /**
     * Paging state from the last parsed reply. Null means the next load asks for page 1; otherwise
     * nowindex is the last page loaded and total is the server's row count.
     */
    private PageConfig pageConfig;
    /**
     * Main-thread handler that runs refresh and load-more one second after the gesture.
     */
    Handler handler = new Handler();

    private UserInfo userInfo;
    /**
     * User id as text. It stays null when no UserInfo is cached, and then initiateRefresh, delete
     * and clean send nothing.
     */
    private String mUserId;

    public static FavoriteFoodFragment newInstance() {
        FavoriteFoodFragment fragment = new FavoriteFoodFragment();
        return fragment;
    }

    public FavoriteFoodFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite_food, container, false);
        mSwipeRefreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.swiperefresh);
        mListView = (SwipeMenuListView) rootView.findViewById(R.id.listview);
        // Pauses image loading while the list is scrolled or flung, so fast scrolling does not
        // start downloads for rows that only pass by.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // The adapter is given mDatas itself, and onRefreshComplete hands the same list back
        // through setDatas after each change.
        mAdapter = new FavoriteFoodAdapter(mDatas, getActivity());
        mListView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes mDatas directly. A null item, or one whose goods id
                // is 0 or less, opens nothing.
                FavoriteFood good = mDatas.get(i);
                if (good == null || good.getGoods_id() <= 0)
                    return;
                Intent intent = new Intent(getActivity(), EatDetailActivity.class);
                intent.putExtra("Id", good.getGoods_id());
                startActivity(intent);
            }
        });

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(Utils.dpToPx(getActivity(), 90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title color
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                // set item title fontsize
                deleteItem.setTitleSize(Utils.spToPx(getActivity(), 6));

                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // The creator adds a single delete item to each menu, so that item is index 0 in the click
        // listener below.
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Only index 0, the delete item, is acted on, and the row is removed only after
                // the server confirms the delete.
                FavoriteFood item = mDatas.get(position);
                switch (index) {
                    case 0:
                        delete(item, position);
                        break;
                }
                return false;
            }
        });

        mSwipeRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing pageConfig first makes initiateRefresh ask for page 1, and
                // onPostExecute then drops the old rows when page 1 comes back.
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
                // Keeps pageConfig as it is, so initiateRefresh asks for the page after the last
                // one loaded.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initiateRefresh();
                    }
                }, 1000);
            }
        });

        // Reads the user from the local cache under the key "UserInfo". This must happen before
        // the first initiateRefresh, which checks mUserId.
        EatDataCache<UserInfo> cache = new EatDataCache<UserInfo>();
        userInfo = cache.getCacheData("UserInfo", UserInfo.class);
        if (userInfo != null) {
            mUserId = "" + userInfo.getUser_id();
        }

        // Shows the refresh indicator and asks for page 1 directly, since pageConfig is still null
        // on a new fragment.
        mSwipeRefreshLayout.autoRefresh(true);
        initiateRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the requests queued under TAG on the shared request queue when the fragment
        // leaves the foreground.
        NetworkController.getInstance(getActivity()).getRequestQueue().cancelAll(TAG);
    }

    /**
     * Sends one page request, or ends the refresh at once when there is no user or every page is
     * already loaded. Any open swipe menu is closed first, since the rows under it may change.
     */
    private void initiateRefresh() {
        LogUtil.i(TAG, "initiateRefresh");
        mListView.smoothCloseMenu();
        if (TextUtils.isEmpty(mUserId)) {
            onRefreshComplete();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("user_id", mUserId);
        params.put("type", "foods");
        params.put("perpage", 10);
        if (pageConfig == null) {
            params.put("nowindex", 1);
        } else {
            // all pages already loaded
            if (pageConfig.getTotal() <= pageConfig.getNowindex() * 10) {
                // The "no more" state is shown only after page 1, as in onRefreshComplete.
                // Example: total 25 and nowindex 3 give 30 >= 25, so no request is sent and
                // load-more is switched off.
                if (pageConfig.getNowindex() > 1) {
                    mSwipeRefreshLayout.loadMoreComplete(false);
                }
                mSwipeRefreshLayout.setLoadMoreEnable(false);
                return;
            } else {
                // Example: total 25 after page 2 gives 20 < 25, so this asks for page 3.
                params.put("nowindex", pageConfig.getNowindex() + 1);
            }
        }
        // A reply with a code other than RequestUrlUtil.OK, or a failed request, only ends the
        // refresh and leaves mDatas and pageConfig as they were.
        WebRequestHelper.get("http://api.example/app/user_center/my_collect", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    // Parsing is handed to an AsyncTask, and onRefreshComplete runs later from its
                    // onPostExecute.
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
     * Turns one reply into FavoriteFood rows in the background, then merges them into mDatas on
     * the main thread.
     */
    private class DummyBackgroundTask extends AsyncTask<JSONObject, Void, ArrayList<FavoriteFood>> {
        /** The reply's page_config; onPostExecute makes it pageConfig. */
        private PageConfig page;

        @Override
        protected ArrayList<FavoriteFood> doInBackground(JSONObject... params) {
            // Parsed into a new list: mDatas, which the list's adapter reads, changes on the main thread in onPostExecute.
            ArrayList<FavoriteFood> list = new ArrayList<FavoriteFood>();
            if (params[0] != null) {
                JSONObject response = params[0];
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    // page is set only when the code is OK. Otherwise it stays null, and
                    // onPostExecute then sets pageConfig to null.
                    page = PageConfig.parseJsonObject(response.optJSONObject("content").optJSONObject("page_config"));
                    JSONArray cateArray = response.optJSONObject("content").optJSONArray("list");
                    if (cateArray != null && cateArray.length() > 0) {
                        int length = cateArray.length();
                        for (int i = 0; i < length; ++i) {
                            JSONObject item = cateArray.optJSONObject(i);
                            FavoriteFood model = FavoriteFood.parseJsonObject(item);
                            // Items that parseJsonObject returns as null are dropped, so the list
                            // can be shorter than the reply's array.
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
        protected void onPostExecute(ArrayList<FavoriteFood> result) {
            super.onPostExecute(result);
            // pageConfig is replaced on every result, with null when the task set no page.
            pageConfig = page;
            // Page 1 replaces the rows and later pages are appended. Example: a refresh that
            // returns page 1 with 10 rows leaves exactly those 10.
            if (pageConfig != null && pageConfig.getNowindex() == 1) {
                mDatas.clear();
            }
            mDatas.addAll(result);
            onRefreshComplete();
        }
    }

    /**
     * Asks the server to delete one saved food, sending its goods id as collect_id, and on success
     * drops the row at the position the swipe menu reported.
     */
    private void delete(final FavoriteFood model, final int position) {
        LogUtil.i(TAG, "delete");
        if (TextUtils.isEmpty(mUserId)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("user_id", mUserId);
        params.put("type", "foods");
        params.put("collect_id", model.getGoods_id());
        WebRequestHelper.get("http://api.example/app/user_center/delete_collect?", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    Toast.makeText(getActivity(), "删除收藏成功", Toast.LENGTH_SHORT).show();
                    // Removes by index, so position must still point at model in mDatas when the
                    // reply arrives.
                    mDatas.remove(position);
                    mAdapter.setDatas(mDatas);
                } else {
                    Toast.makeText(getActivity(), "删除收藏失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.i(TAG, errorResponse.toString());
                }
                Toast.makeText(getActivity(), "删除收藏失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Empties the whole food collection on the server. On success the local list is cleared too,
     * while pageConfig is left as it was.
     */
    public void clean() {
        LogUtil.i(TAG, "clean");
        if (TextUtils.isEmpty(mUserId)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("user_id", mUserId);
        params.put("type", "foods");
        WebRequestHelper.get("http://api.example/app/user_center/clean_collect?", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    Toast.makeText(getActivity(), "清空收藏成功", Toast.LENGTH_SHORT).show();
                    mDatas.clear();
                    mAdapter.setDatas(mDatas);
                } else {
                    Toast.makeText(getActivity(), "清空收藏失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.i(TAG, errorResponse.toString());
                }
                Toast.makeText(getActivity(), "清空收藏失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pushes mDatas to the adapter, stops the pull indicator and sets load-more from pageConfig.
     * It is on while nowindex * 10 is below total, and off otherwise, with the "no more" state
     * shown only past page 1. Example: total 12 after page 1 gives 10 < 12, so load-more stays on.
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
}
