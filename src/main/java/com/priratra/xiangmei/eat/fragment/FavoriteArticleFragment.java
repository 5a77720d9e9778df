/*
 * Shows the signed-in user's favorite articles in a pull-to-refresh, load-more swipe list, ten per
 * page, and lets each row be deleted or the whole list cleared. The user id comes from the local
 * cache; without it no request is sent and the list just finishes refreshing. Each page request
 * returns JSON that DummyBackgroundTask parses off the main thread, then onPostExecute merges the
 * rows into mDatas and stores pageConfig. onRefreshComplete then pushes mDatas to the adapter and
 * uses pageConfig to decide whether more pages can load. Pull-to-refresh resets pageConfig so page
 * 1 replaces the list, while load-more keeps it so the next page is appended.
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
import com.priratra.xiangmei.eat.activity.ArticleActivity;
import com.priratra.xiangmei.eat.adapter.FavoriteArticleAdapter;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.ArticleInfo;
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

public class FavoriteArticleFragment extends Fragment {
    private static final String TAG = "FavoriteArticleFragment";
    private PtrClassicFrameLayout mSwipeRefreshLayout;
    private SwipeMenuListView mListView;
    private FavoriteArticleAdapter mAdapter;
    /**
     * The one list the adapter is built on and refreshed from through setDatas; a page-1 response
     * clears it, later pages append to it, and delete and clean edit it in place.
     */
    private ArrayList<ArticleInfo> mDatas = new ArrayList<>();

    /**------------ 刷新相关 ----------**/
    /**
     * 分页配置
     */
    private PageConfig pageConfig;
    /**
     * Bound to the looper of the thread that constructs the fragment; it runs the delayed refresh
     * and load-more runnables.
     */
    Handler handler = new Handler();

    private UserInfo userInfo;
    /**
     * String form of the cached user id; while it is null or empty, initiateRefresh, delete and
     * clean send nothing.
     */
    private String mUserId;

    public static FavoriteArticleFragment newInstance() {
        FavoriteArticleFragment fragment = new FavoriteArticleFragment();
        return fragment;
    }

    public FavoriteArticleFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_favorite_article, container, false);

        mSwipeRefreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.swiperefresh);
        mListView = (SwipeMenuListView) rootView.findViewById(R.id.listview);
        mAdapter = new FavoriteArticleAdapter(mDatas, getActivity());

        // Pause fetching images when scroll on ListView
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mListView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position is used directly as an index into mDatas, so list rows and
                // mDatas entries must stay in the same order.
                ArticleInfo articleInfo = mDatas.get(i);
                if (articleInfo != null) {
                    Intent intent = new Intent(getActivity(), ArticleActivity.class);
                    Bundle bundle = new Bundle();
                    // The article opens by its ga_id, passed as a Serializable under the key "id".
                    bundle.putSerializable("id", articleInfo.getGa_id());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Each row gets exactly one menu item, the delete button, so it is index 0 in
            // onMenuItemClick.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(Utils.dpToPx(getActivity(),90));
                // set item title
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                // set item title fontsize
                deleteItem.setTitleSize(Utils.spToPx(getActivity(),6));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);

        // listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                ArticleInfo info = mDatas.get(position);
                // Index 0 is the only item the creator adds, so any other index does nothing.
                switch (index) {
                    case 0:
                        // delete
                        delete(info, position);
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
        // Pull-to-refresh waits one second, then clears pageConfig so initiateRefresh asks for
        // page 1 and onPostExecute drops the old rows.
        mSwipeRefreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                //延时处理数据
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageConfig = null;
                        initiateRefresh();
                    }
                }, 1000);
            }
        });
        // Load-more keeps pageConfig, so initiateRefresh asks for the page after the last one
        // received.
        mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                //延时处理数据
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initiateRefresh();
                    }
                }, 1000);
            }
        });

        EatDataCache<UserInfo> cache = new EatDataCache<UserInfo>();
        // If nothing is cached under "UserInfo", mUserId stays null and every request method
        // returns early.
        userInfo = cache.getCacheData("UserInfo", UserInfo.class);
        if (userInfo != null) {
            mUserId = userInfo.getUser_id() + "";
        }
        // autoRefresh shows the refresh header, and initiateRefresh then sends the page-1 request,
        // since pageConfig is still null here.
        mSwipeRefreshLayout.autoRefresh(true);
        initiateRefresh();


    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels every request tagged with TAG in the NetworkController queue when the fragment
        // pauses.
        NetworkController.getInstance(getActivity()).getRequestQueue().cancelAll(TAG);
    }

    /**
     * Builds and sends the request for the next favorites page, or stops early when no user is
     * known or every page has already loaded.
     */
    private void initiateRefresh() {
        LogUtil.i(TAG, "initiateRefresh");
        // Closes any open swipe menu before the rows may change under it.
        mListView.smoothCloseMenu();
        if (TextUtils.isEmpty(mUserId)) {
            onRefreshComplete();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("user_id", mUserId);
        params.put("type", "articles");
        params.put("perpage", 10);

        if (pageConfig == null) {
            params.put("nowindex", 1);
        } else {
            // With ten rows per page, total 10 and nowindex 1 gives 10 <= 10, so nothing more is
            // fetched and load-more is disabled; loadMoreComplete(false) runs only past page 1,
            // when a load-more footer was in use.
            if (pageConfig.getTotal() <= pageConfig.getNowindex() * 10) {
                if (pageConfig.getNowindex() > 1) {
                    mSwipeRefreshLayout.loadMoreComplete(false);
                }
                mSwipeRefreshLayout.setLoadMoreEnable(false);
                return;
            }
            // For example, after page 2 with total 25, 20 < 25, so page 3 is requested.
            params.put("nowindex", pageConfig.getNowindex() + 1);
        }

        WebRequestHelper.get("http://eat.example/app/user_center/my_collect", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                // Only a response whose code matches RequestUrlUtil.OK is parsed; any other code,
                // or a failed request, just ends the refresh with the current rows.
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
     * Asks the server to remove one favorite and, on success, removes the row at the position
     * captured when the menu was tapped.
     */
    private void delete(final ArticleInfo model, final int position) {
        LogUtil.i(TAG, "delete");
        if (TextUtils.isEmpty(mUserId)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("user_id", mUserId);
        params.put("type", "articles");
        // The favorite is identified to the server by the article's ga_id.
        params.put("collect_id", model.getGa_id());
        WebRequestHelper.get("http://eat.example/app/user_center/delete_collect?", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                if (getActivity() == null) {
                    return; // the screen was closed while the request was under way
                }
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    Toast.makeText(getActivity(), "删除收藏成功", Toast.LENGTH_SHORT).show();
                    // Removing by index relies on mDatas being unchanged between the tap and the
                    // response.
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
                if (getActivity() == null) {
                    return; // the screen was closed while the request was under way
                }
                Toast.makeText(getActivity(), "删除收藏失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the server to remove all of the user's favorite articles and, on success, empties the
     * shown list.
     */
    public void clean() {
        LogUtil.i(TAG, "clean");
        if (TextUtils.isEmpty(mUserId)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("user_id", mUserId);
        params.put("type", "articles");
        WebRequestHelper.get("http://eat.example/app/user_center/clean_collect?", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                if (getActivity() == null) {
                    return; // the screen was closed while the request was under way
                }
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
                if (getActivity() == null) {
                    return; // the screen was closed while the request was under way
                }
                Toast.makeText(getActivity(), "清空收藏失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Parses a page response in doInBackground, then applies it on the main thread in
     * onPostExecute, which is the only place pageConfig takes a server value.
     */
    private class DummyBackgroundTask extends AsyncTask<JSONObject, Void, ArrayList<ArticleInfo>> {

        // Parsed here, off the main thread; pageConfig and mDatas, which the list shows, take it in onPostExecute.
        private PageConfig config;

        @Override
        protected ArrayList<ArticleInfo> doInBackground(JSONObject... params) {
            ArrayList<ArticleInfo> datas = new ArrayList<>();
            // An empty list comes back when the response is null or its code is not OK, and config
            // then stays null.
            if (params[0] != null) {
                JSONObject response = params[0];
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    config = PageConfig.parseJsonObject(response.optJSONObject("content")
                            .optJSONObject("page_config"));
                    JSONArray cateArray = response.optJSONObject("content")
                            .optJSONArray("list");
                    // A missing or empty list array yields no rows but still keeps the parsed
                    // page_config.
                    if (cateArray != null && cateArray.length() > 0) {

                        int length = cateArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = cateArray.optJSONObject(i);
                            ArticleInfo model = ArticleInfo.parseJsonObject(item);
                            // Items that ArticleInfo.parseJsonObject turns into null are skipped,
                            // so a page may add fewer than ten rows.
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
        protected void onPostExecute(ArrayList<ArticleInfo> result) {
            super.onPostExecute(result);
            // A null config here clears pageConfig, so the next load-more starts again from page
            // 1.
            pageConfig = config;
            // Page 1 replaces the list, so a refresh never duplicates rows; later pages append.
            if (pageConfig != null && pageConfig.getNowindex() == 1) {
                mDatas.clear();
            }
            mDatas.addAll(result);
            onRefreshComplete();
        }
    }

    /**
     * Shows mDatas, stops the refresh header, then turns load-more on or off from pageConfig.
     */
    private void onRefreshComplete() {
        LogUtil.i(TAG, "onRefreshComplete");
        if (mDatas != null) {
            mAdapter.setDatas(mDatas);
        }
        mSwipeRefreshLayout.refreshComplete();
        // More pages remain while nowindex * 10 < total; with total 25, pages 1 and 2 keep
        // load-more on, and page 3 (30 >= 25) turns it off.
        if (pageConfig != null && pageConfig.getNowindex() * 10 < pageConfig.getTotal()) {
            mSwipeRefreshLayout.setLoadMoreEnable(true);
            mSwipeRefreshLayout.loadMoreComplete(true);

        } else {
            // Past page 1 the footer is told no more data remains; with a null pageConfig or a
            // single page, load-more is only disabled.
            if (pageConfig != null && pageConfig.getNowindex() > 1) {
                mSwipeRefreshLayout.loadMoreComplete(false);
            }
            mSwipeRefreshLayout.setLoadMoreEnable(false);
        }
    }
}
