/*
 * Shows a home screen of food categories in a grid and recommended goods in a paging carousel,
 * both filled from one JSON request. A pull-to-refresh gesture, or an empty category list when the
 * view is built, calls initiateRefresh. A successful reply goes to DummyBackgroundTask, which
 * parses it off the main thread and then copies the results into mDatas and recommendGoods.
 * onRefreshComplete then hands the categories to the grid adapter and builds a new pager adapter.
 * Grid taps open one of three category screens, carousel taps open a detail screen, and the search
 * icon opens search. The two lists are fields of the fragment, so they outlive a destroyed view
 * and are shown again without a new request.
 */
package com.priratra.xiangmei.eat.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.EatDetailActivity;
import com.priratra.xiangmei.eat.activity.FoodActivity;
import com.priratra.xiangmei.eat.activity.FruitActivity;
import com.priratra.xiangmei.eat.activity.FunctionActivity;
import com.priratra.xiangmei.eat.activity.SearchActivity;
import com.priratra.xiangmei.eat.adapter.CategoryAdapter;
import com.priratra.xiangmei.eat.adapter.EatRecommendPagerAdapter;
import com.priratra.xiangmei.eat.base.BaseFragment;
import com.priratra.xiangmei.eat.model.EatCategory;
import com.priratra.xiangmei.eat.model.RecommendGood;
import com.priratra.xiangmei.eat.net.NetworkController;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.priratra.xiangmei.eat.view.CustomSwipeRefreshLayout;
import com.priratra.xiangmei.eat.view.recyleviewpager.ClipViewPager;
import com.priratra.xiangmei.eat.view.recyleviewpager.RecyclingPagerAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 吃
 */
public class EatFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private static final String TAG = "EatFragment";

    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private ImageView mImgAction;
    private CustomSwipeRefreshLayout mSwipeRefreshLayout;
    private ScrollView scrollView;

    private ClipViewPager mViewPager;
    private EatRecommendPagerAdapter eatRecommendAdapter;

    private GridView mGridView;
    /**
     * Backs the carousel. The pager adapter is built over this same list and the item click reads
     * it by position, so it is only cleared and refilled in place.
     */
    private ArrayList<RecommendGood> recommendGoods = new ArrayList<>();
    /**
     * Backs the category grid, and the adapter gets it at creation and again in onRefreshComplete.
     * Whether it is empty decides if onCreateView starts a refresh.
     */
    private ArrayList<EatCategory> mDatas = new ArrayList<>();
    private CategoryAdapter mCategoryAdapter;


    public EatFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_eat, container, false);

        mTitleBarLayout = (FrameLayout) rootView.findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_purple));

        mTxtTitle = (TextView) rootView.findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText(R.string.tab_eat);

        mImgAction = (ImageView) rootView.findViewById(R.id.img_title_bar_action1);
        mImgAction.setImageResource(R.drawable.ic_menu_search);
        mImgAction.setVisibility(View.VISIBLE);

        scrollView = (ScrollView)rootView.findViewById(R.id.scollView);

        mSwipeRefreshLayout = (CustomSwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setColorScheme(R.color.swipe_color_1, R.color.swipe_color_2,
                R.color.swipe_color_3, R.color.swipe_color_4);

        mViewPager = (ClipViewPager) rootView.findViewById(R.id.viewpager_eat);
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
        // Keeps three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);//设置缓存数目
        // Null until the first refresh finishes. When the view is rebuilt later, the existing
        // adapter is put back onto the new pager so the carousel shows at once.
        if (eatRecommendAdapter != null) {
            mViewPager.setAdapter(eatRecommendAdapter);
        }

        mGridView = (GridView) rootView.findViewById(R.id.gridview_eat);

        mImgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.startActivity(getActivity());
            }
        });

        mCategoryAdapter = new CategoryAdapter(mDatas, getActivity());
        mGridView.setAdapter(mCategoryAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mDatas directly, the same list the grid adapter shows.
                EatCategory model = mDatas.get(position);
                Intent intent = null;

                // Category id 46 only shows a short toast and opens nothing, whatever its type.
                if(model.getCateId() == 46){

                    Toast.makeText(getActivity(), "暂时未开通", Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    // Type 2 opens FruitActivity, type 1 FoodActivity and type 3 FunctionActivity,
                    // each given the category id and name; any other type opens nothing.
                    if (model.getCateType() == 2) {
                        intent = new Intent(getActivity(), FruitActivity.class);
                    } else if (model.getCateType() == 1) {
                        intent = new Intent(getActivity(), FoodActivity.class);
                    }
                    else if (model.getCateType() == 3) {
                        intent = new Intent(getActivity(), FunctionActivity.class);
                    }
                    if (intent == null) {
                        return;
                    }

                    intent.putExtra("id", model.getCateId());
                    intent.putExtra("CategoryName", model.getCateName());
                    startActivity(intent);
                }
            }
        });

        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        LogUtil.i(TAG, "onRefresh called from SwipeRefreshLayout");

                        initiateRefresh();
                    }
                });

        // Only a first build, or one after a refresh that left the categories empty, shows the
        // spinner and fetches. A rebuilt view that already has data keeps the old lists.
        if (mDatas.size() == 0) {
            mSwipeRefreshLayout.setRefreshing(true);
            initiateRefresh();
        }

        // Paired with the removal in onDestroyView; page selections reach onPageSelected below.
        mViewPager.addOnPageChangeListener(this);

        return rootView;
    }

    /**
     * Must run after each new pager adapter is made, since the listener is set on that adapter;
     * onRefreshComplete calls it right after setAdapter. A tap on position p opens the detail
     * screen for recommendGoods.get(p) only when that item is non-null and its goods_id is above
     * zero.
     */
    private void setItemClick() {
        eatRecommendAdapter.setOnItemClick(new RecyclingPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                RecommendGood good = recommendGoods.get(position);
                if (good != null && good.goods_id > 0) {
                    Intent intent = new Intent(getActivity(), EatDetailActivity.class);
                    intent.putExtra("Id", good.goods_id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Null until the first refresh completes. After that, each selected page asks the adapter
        // to play its animation.
        if (eatRecommendAdapter != null) {
            eatRecommendAdapter.showAnime();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Asks the shared request queue to cancel everything tagged with this fragment's TAG.
        NetworkController.getInstance(getActivity()).getRequestQueue().cancelAll(TAG);
    }

    private void initiateRefresh() {
        LogUtil.i(TAG, "initiateRefresh");

        // No parameters are sent; the single index reply carries both the category list and the
        // recommend list.
        RequestParams params = new RequestParams();

        WebRequestHelper.get("http://eat.app.example/app/goods/index", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());

                // Parsing moves off the main thread. The task's onPostExecute ends the refresh, so
                // the spinner keeps turning until then.
                new DummyBackgroundTask().execute(response);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) LogUtil.i(TAG, errorResponse.toString());
                // On failure the lists stay as they were and only the spinner stops.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewPager.removeOnPageChangeListener(this);
    }

    /**
     * Runs on the main thread after every parse, whatever the reply code. A new pager adapter is
     * built over recommendGoods each time, replacing the old one and its click listener. That step
     * is skipped when the fragment has no activity.
     */
    private void onRefreshComplete() {
        LogUtil.i(TAG, "onRefreshComplete");

        if (mDatas != null) {
            mCategoryAdapter.setDatas(mDatas);
        }

        if (recommendGoods != null && getActivity() != null) {
            eatRecommendAdapter = new EatRecommendPagerAdapter(getActivity(), recommendGoods);
            mViewPager.setAdapter(eatRecommendAdapter);
            setItemClick();
        }

        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * One task per reply: doInBackground builds its own lists and onPostExecute swaps them into
     * the shared ones.
     */
    private class DummyBackgroundTask extends AsyncTask<JSONObject, Void, Void> {
        /** The lists of a reply with code 10, parsed into lists of the task's own; null for any other reply. */
        private ArrayList<EatCategory> cates;
        private ArrayList<RecommendGood> goods;

        @Override
        protected Void doInBackground(JSONObject... params) {
            if (params[0] != null) {
                JSONObject response = params[0];
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    // New lists: mDatas and recommendGoods, which the grid and the pager read, change
                    // on the main thread in onPostExecute.
                    cates = new ArrayList<>();
                    goods = new ArrayList<>();

                    JSONArray cateArray = response.optJSONObject("content").optJSONArray("cate_list");
                    if (cateArray != null && cateArray.length() > 0) {
                        int length = cateArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = cateArray.optJSONObject(i);
                            EatCategory model = EatCategory.parseJsonObject(item);
                            // Items whose parse gives null are skipped, so an array of 5 with one
                            // bad entry yields 4 categories.
                            if (model != null) {
                                cates.add(model);
                            }
                        }
                    }

                    // Read the same way as cate_list, from the same content object.
                    JSONArray recommendArray = response.optJSONObject("content").optJSONArray("recommend_list");
                    if (recommendArray != null && recommendArray.length() > 0) {
                        int length = recommendArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = recommendArray.optJSONObject(i);
                            RecommendGood model = RecommendGood.parseJsonObject(item);
                            if (model != null) {
                                goods.add(model);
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
            // Both lists are replaced together, and only when the code was OK. Otherwise the old
            // rows stay and onRefreshComplete redraws them.
            if (cates != null) {
                mDatas.clear();
                recommendGoods.clear();
                mDatas.addAll(cates);
                recommendGoods.addAll(goods);
            }
            onRefreshComplete();
        }
    }
}
