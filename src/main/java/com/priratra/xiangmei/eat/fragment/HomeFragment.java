/*
 * Builds the home screen: a search box, four category buttons and a swipeable pager of articles,
 * with pull-to-refresh. initiateRefresh starts a HomeIndexRequest through NetManager with no
 * callback; the result arrives as an event in onEventMainThread, which stores the HomeInfo and
 * builds the pager adapter. The stored info drives both the category buttons and the pager's item
 * clicks, so the buttons do nothing until a success event has set it. The adapter is kept in a
 * field, so a rebuilt view reattaches it instead of loading again.
 */
package com.priratra.xiangmei.eat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.ArticleActivity;
import com.priratra.xiangmei.eat.activity.FoodActivity;
import com.priratra.xiangmei.eat.activity.FruitActivity;
import com.priratra.xiangmei.eat.activity.FunctionActivity;
import com.priratra.xiangmei.eat.activity.SearchActivity;
import com.priratra.xiangmei.eat.adapter.HomeViewPagerAdapter;
import com.priratra.xiangmei.eat.base.BaseFragment;
import com.priratra.xiangmei.eat.entity.main.ArticlesListEntity;
import com.priratra.xiangmei.eat.entity.main.HomeInfo;
import com.priratra.xiangmei.eat.http.NetManager;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.http.request.HomeIndexRequest;
import com.priratra.xiangmei.eat.model.EventInfo;
import com.priratra.xiangmei.eat.util.EventConstants;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.view.CustomSwipeRefreshLayout;
import com.priratra.xiangmei.eat.view.recyleviewpager.ClipViewPager;
import com.priratra.xiangmei.eat.view.recyleviewpager.RecyclingPagerAdapter;

import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "HomeFragment";

    private CustomSwipeRefreshLayout mSwipeRefreshLayout;

    private ClipViewPager viewPager;

    private TextView editSearch;

    private TextView mFoodLayout;
    private TextView mVegetableLayout;
    private TextView mFruitLayout;
    private TextView mSymptomLayout;

    /**
     * Last home data received. It is null until the first success event, and the category buttons
     * do nothing while it is null.
     */
    private HomeInfo info;

    /**
     * Kept across view rebuilds: initView reattaches it rather than requesting again.
     */
    private HomeViewPagerAdapter adapter;

    public HomeFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Tints the status bar with the orange title-bar color, through BaseFragment.
        setStatusBarTintResource(R.color.title_bar_orange);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void initView(View view) {

        editSearch = (TextView)view.findViewById(R.id.edit_search);

        mFoodLayout = (TextView) view.findViewById(R.id.food_layout);
        // Each button opens the category at a fixed index of info.cate_list: 0 food, 1 vegetables,
        // 2 fruit, 3 symptoms. cate_list must hold at least four entries, and each cate_id must be
        // decimal text, because Integer.parseInt throws otherwise.
        mFoodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null) {
                    Intent intent = new Intent(getActivity(), FoodActivity.class);
                    intent.putExtra("id", Integer.parseInt(info.cate_list.get(0).cate_id));
                    intent.putExtra("CategoryName", info.cate_list.get(0).cate_name);
                    startActivity(intent);
                }
            }
        });
        mVegetableLayout = (TextView) view.findViewById(R.id.vegetables_layout);
        // Vegetables also open FoodActivity, with cate_list index 1.
        mVegetableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null) {
                    Intent intent = new Intent(getActivity(), FoodActivity.class);
                    intent.putExtra("id", Integer.parseInt(info.cate_list.get(1).cate_id));
                    intent.putExtra("CategoryName", info.cate_list.get(1).cate_name);
                    startActivity(intent);
                }
            }
        });
        mFruitLayout = (TextView) view.findViewById(R.id.fruit_layout);
        mFruitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null) {
                    Intent intent = new Intent(getActivity(), FruitActivity.class);
                    intent.putExtra("id", Integer.parseInt(info.cate_list.get(2).cate_id));
                    intent.putExtra("CategoryName", info.cate_list.get(2).cate_name);
                    startActivity(intent);
                }
            }
        });
        mSymptomLayout = (TextView) view.findViewById(R.id.symptom_layout);
        // Index 3 opens FunctionActivity rather than a food screen.
        mSymptomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null) {
                    Intent intent = new Intent(getActivity(), FunctionActivity.class);
                    intent.putExtra("id", Integer.parseInt(info.cate_list.get(3).cate_id));
                    intent.putExtra("CategoryName", info.cate_list.get(3).cate_name);
                    startActivity(intent);
                }
            }
        });
        mSwipeRefreshLayout = (CustomSwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setColorScheme(R.color.swipe_color_1, R.color.swipe_color_2,
                R.color.swipe_color_3, R.color.swipe_color_4);
        viewPager = (ClipViewPager) view.findViewById(R.id.listview);
        // Spaces the pager's pages apart by the horizontal activity margin.
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.i(HomeFragment.TAG, "onRefresh called from SwipeRefreshLayout");
                initiateRefresh();
            }
        });
        editSearch.setOnClickListener(this);

        // load data on first creation, reuse the existing adapter otherwise
        if (adapter == null) {
            // Shows the spinner before the first request. A success or failure event turns it off.
            mSwipeRefreshLayout.setRefreshing(true);
            initiateRefresh();
        } else {
            setAdapter();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == editSearch) {
            SearchActivity.startActivity(getActivity());
        }

    }

    private void initiateRefresh() {
        // No handle to the request is kept, and its outcome comes back only through
        // onEventMainThread.
        new NetManager(new HomeIndexRequest(new ParamsHelper())).start();
    }

    @Override
    public void onEventMainThread(EventInfo event) {
        // Success stores the first event object as HomeInfo and rebuilds the pager; both outcomes
        // stop the spinner.
        switch (event.what) {
            case EventConstants.HOME_INDEX_SUCESS:
                if (event.obj != null) {
                    info = (HomeInfo)event.obj[0];
                    initListView(info.articles_list);
                }
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                break;
            case EventConstants.HOME_INDEX_FAILED:
                mSwipeRefreshLayout.setRefreshing(false);
                break;

        }
    }

    private void initListView(List<ArticlesListEntity> listEntities) {
        // Builds a new adapter on each success. If the view is not built yet, the adapter waits in
        // the field until initView attaches it.
        adapter = new HomeViewPagerAdapter(listEntities, getActivity());
        if (viewPager != null) {
            setAdapter();
        }
    }

    private void setAdapter() {
        viewPager.setAdapter(adapter);
        adapter.setOnItemClick(new RecyclingPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes info.articles_list, the list the adapter was built from.
                // The article's ga_id goes out as a Serializable extra under "id".
                ArticlesListEntity item = info.articles_list.get(position);
                if (item != null) {
                    Intent intent = new Intent(getActivity(), ArticleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("id", item.ga_id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }
}
