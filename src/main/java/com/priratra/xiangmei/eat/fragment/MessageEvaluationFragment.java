/*
 * Shows the cached user's evaluation messages in a pull-to-refresh list with paged loading,
 * swipe-to-delete and clear-all. initiateRefresh asks for one page of 10 rows, chosen from
 * pageConfig. DummyBackgroundTask parses the reply off the main thread, and onRefreshComplete
 * pushes mDatas into the adapter and decides whether load-more stays enabled. A delete is sent
 * through NetManager, and its outcome comes back later as an event in onEventMainThread, which
 * acts on the row saved in mPosition. The user id is read from the cache in onViewCreated, so
 * refreshes only send requests once it has been set there.
 */
package com.priratra.xiangmei.eat.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.priratra.xiangmei.eat.adapter.MessageEvaluationAdapter;
import com.priratra.xiangmei.eat.base.BaseFragment;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.http.NetManager;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.http.request.DeleteMessageRequest;
import com.priratra.xiangmei.eat.model.EventInfo;
import com.priratra.xiangmei.eat.model.MessageEvaluation;
import com.priratra.xiangmei.eat.model.PageConfig;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.net.NetworkController;
import com.priratra.xiangmei.eat.swipemenulistview.SwipeMenu;
import com.priratra.xiangmei.eat.swipemenulistview.SwipeMenuCreator;
import com.priratra.xiangmei.eat.swipemenulistview.SwipeMenuItem;
import com.priratra.xiangmei.eat.swipemenulistview.SwipeMenuListView;
import com.priratra.xiangmei.eat.tagview.Utils;
import com.priratra.xiangmei.eat.util.EventConstants;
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

public class MessageEvaluationFragment extends BaseFragment{

    private static final String TAG = "MessageEvaluationFragment";
    private LayoutInflater inflate;
    private PtrClassicFrameLayout mSwipeRefreshLayout;
    private SwipeMenuListView mListView;
    private MessageEvaluationAdapter mAdapter;
    /**
     * Backing list shared with the adapter. The parse task replaces it on page 1 and appends to it
     * on later pages; clean empties it.
     */
    private ArrayList<MessageEvaluation> mDatas = new ArrayList<>();
    /**
     * Created on the thread that builds the fragment, so the delayed refresh runnables run on that
     * thread's looper.
     */
    Handler handler = new Handler();
    /**
     * Paging state from the last parsed reply. Null means the next request asks for page 1, which
     * is why pull-to-refresh resets it.
     */
    private PageConfig pageConfig;
    /**
     * Stays null when no cached user exists, and initiateRefresh and clean then stop early.
     */
    private String mUserId;
    private UserInfo userInfo;
    /**
     * Row index of the last delete request, read when the delete result event arrives. A second
     * swipe before that event replaces it.
     */
    private int mPosition;

    public static MessageEvaluationFragment newInstance() {
        MessageEvaluationFragment fragment = new MessageEvaluationFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater;
        final View rootView = inflater.inflate(R.layout.fragment_message_evaluation, container, false);

        mSwipeRefreshLayout = (PtrClassicFrameLayout)rootView.findViewById(R.id.swiperefresh);

        mListView = (SwipeMenuListView)rootView.findViewById(R.id.listview);
        mAdapter = new MessageEvaluationAdapter(mDatas, getActivity());
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mListView.setAdapter(mAdapter);

        final SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                deleteItem.setWidth(Utils.dpToPx(getActivity(), 90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                deleteItem.setTitleSize(Utils.spToPx(getActivity(), 6f));
                menu.addMenuItem(deleteItem);
            }
        };

        mListView.setMenuCreator(creator);

        // Index 0 is the only menu item the creator adds, so only the delete case does anything.
        // Returning false leaves closing the menu to the list view.
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                MessageEvaluation info = mDatas.get(position);
                switch (index) {
                    case 0://删除

                        // The row is not removed yet. It is saved here and removed only when
                        // DELETE_MESSAGE_SUCESS arrives.
                        mPosition = position;
                        NetManager manager = new NetManager(new DeleteMessageRequest(new ParamsHelper().addParams("type", "evaluation").addParams("user_id", userInfo.getUser_id() + "").addParams("mes_id", info.getAe_id())));
                        manager.start();
                        break;
                }
                return false;
            }
        });


        return rootView;
    }

    @Override
    public void onEventMainThread(EventInfo event) {
        // A hidden fragment ignores delete results, so its saved position is not applied.
        if (isHidden()) return;
        switch (event.what){
            case EventConstants.DELETE_MESSAGE_SUCESS:
                // Removes through the adapter rather than mDatas, using whatever index the last
                // swipe stored.
                mAdapter.removePosition(mPosition);
                Toast.makeText(getActivity(), "删除成功!",Toast.LENGTH_SHORT).show();
                break;
            case EventConstants.DELETE_MESSAGE_FAILED:
                Toast.makeText(getActivity(), "删除失败!",Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Both refresh and load-more wait 1000 ms before requesting. Clearing pageConfig
                // first makes initiateRefresh ask for page 1.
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
                        // pageConfig is kept, so initiateRefresh asks for the page after the last
                        // one received, or stops if no page is left.
                        initiateRefresh();
                    }
                }, 1000);
            }
        });

        // The user must be read before the first initiateRefresh below, because that call needs
        // mUserId.
        EatDataCache<UserInfo> cache = new EatDataCache<UserInfo>();
        userInfo = cache.getCacheData("UserInfo",UserInfo.class);
        if(userInfo != null){
            mUserId =  userInfo.getUser_id()+"";
        }
        mAdapter.setUserInfo(userInfo);

        mSwipeRefreshLayout.autoRefresh(true);
        // The first load is started directly, with pageConfig still null, so it asks for page 1.
        initiateRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels everything queued under this fragment's TAG in the shared request queue when the
        // fragment pauses.
        NetworkController.getInstance(getActivity()).getRequestQueue().cancelAll(TAG);
    }

    private void initiateRefresh() {
        LogUtil.i(TAG, "initiateRefresh");

        // Closes any open swipe menu before the rows change, so a menu is not left open on a row
        // that has moved.
        mListView.smoothCloseMenu();

        // With no user, the refresh indicator is still finished so the spinner does not hang.
        if(TextUtils.isEmpty(mUserId)){
            onRefreshComplete();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("user_id",  mUserId);
        params.put("type", "evaluation");
        params.put("perpage",10);
        if(pageConfig == null){//第一次去
            params.put("nowindex",1);
        }else{
            // Stops when the pages fetched so far cover the total. For example, total 25 at
            // nowindex 2 gives 20 < 25, so page 3 is requested; at nowindex 3, 30 >= 25, so
            // load-more is turned off and no request is sent.
            if(pageConfig.getTotal() <= (pageConfig.getNowindex()*10)){

                // The load-more footer is closed as "no more" only after a real load-more, meaning
                // a page beyond the first.
                if(pageConfig.getNowindex() >1){
                    mSwipeRefreshLayout.loadMoreComplete(false);
                }
                mSwipeRefreshLayout.setLoadMoreEnable(false);
                return;
            }else{
                params.put("nowindex",pageConfig.getNowindex() + 1);
            }
        }

        String url = "http://api.example/app/user_center/my_message?perpage=10000&nowindex=1&";
        WebRequestHelper.get(url,params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                // A non-OK code still finishes the refresh, so the indicators stop and the current
                // rows stay.
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    new DummyBackgroundTask().execute(response);
                }else{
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
     * Asks the server to delete every evaluation message for the user. The local list is emptied
     * only after an OK reply code.
     */
    public void clean(){
        LogUtil.i(TAG, "clean");

        if(TextUtils.isEmpty(mUserId)){
            Toast.makeText(getActivity(), "清空消息失败",Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("user_id",  mUserId);
        params.put("type", "evaluation");

        String url = "http://api.example/app/user_center/clean_message";
        WebRequestHelper.get(url,params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                if (response.optInt("code") == RequestUrlUtil.OK) {

                    Toast.makeText(getActivity(), "清空消息成功",Toast.LENGTH_SHORT).show();
                    mDatas.clear();
                    // Passes the now empty shared list back to the adapter so the list shows no
                    // rows.
                    mAdapter.setDatas(mDatas);
                }else{
                    Toast.makeText(getActivity(), "清空消息失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.i(TAG, errorResponse.toString());
                }
                Toast.makeText(getActivity(), "清空消息失败",Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Parses into a list of its own off the main thread; onPostExecute puts the rows and the page
     * into mDatas and pageConfig on the main thread, where the adapter reads them.
     */
    private class DummyBackgroundTask extends AsyncTask<JSONObject, Void, ArrayList<MessageEvaluation>> {
        /**
         * Set in doInBackground and read in onPostExecute. AsyncTask runs them in that order, so
         * the page is ready when it is applied.
         */
        private PageConfig page;

        @Override
        protected ArrayList<MessageEvaluation> doInBackground(JSONObject... params) {
            ArrayList<MessageEvaluation> datas = new ArrayList<>();
            if (params[0] != null) {
                JSONObject response = params[0];
                // The code is checked again here, so a reply that is not OK gives an empty list
                // and leaves page null.
                if (response.optInt("code") == RequestUrlUtil.OK) {

                    page = PageConfig.parseJsonObject(response.optJSONObject("content").optJSONObject("page_config"));
                    JSONArray cateArray = response.optJSONObject("content").optJSONArray("list");
                    // A missing or empty list gives no rows, but the page info parsed above still
                    // applies. Items that fail to parse are skipped.
                    if ((cateArray != null) && (cateArray.length() > 0)) {
                        int length = cateArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = cateArray.optJSONObject(i);
                            MessageEvaluation model = MessageEvaluation.parseJsonObject(item);
                            if (model != null) {
                                datas.add(model );
                            }
                        }
                    }
                }
            }

            return datas;
        }

        @Override
        protected void onPostExecute(ArrayList<MessageEvaluation> result) {
            super.onPostExecute(result);
            // If no page info was parsed, pageConfig becomes null, so the next load-more starts
            // again from page 1.
            pageConfig = page;
            if(pageConfig!= null){
                // Page 1 replaces the rows, so a pull-to-refresh drops the old rows, while later
                // pages are appended below the existing ones.
                if(pageConfig.getNowindex() == 1){//清空数据
                    mDatas.clear();
                }
            }
            mDatas.addAll(result);
            onRefreshComplete();
        }
    }

    /**
     * Runs on the main thread after every request path: success, failure, non-OK code and missing
     * user. It syncs the adapter and sets the load-more state.
     */
    private void onRefreshComplete(){
        LogUtil.i(TAG, "onRefreshComplete");

        if(mDatas!= null){
            mAdapter.setDatas(mDatas);
        }
        mSwipeRefreshLayout.refreshComplete();

        // Uses the same end-of-data test as initiateRefresh. No page info, or nowindex times 10
        // reaching the total, disables load-more; with total 25, that happens after page 3.
        if(pageConfig == null || (pageConfig.getNowindex()*10) >= pageConfig.getTotal()){

            if(pageConfig != null && pageConfig.getNowindex() >1) {
                mSwipeRefreshLayout.loadMoreComplete(false);
            }
            mSwipeRefreshLayout.setLoadMoreEnable(false);
        }else{
            // More pages remain, so the footer is re-enabled and marked as able to load again.
            mSwipeRefreshLayout.setLoadMoreEnable(true);
            mSwipeRefreshLayout.loadMoreComplete(true);
        }
    }

}
