/*
 * Shows a paged list of dieticians that can be filtered by a sort type, an area and one of
 * province, city or region, each picked from a popup menu. Each filter change, pull-to-refresh and
 * the first creation call initrefresh, which clears pageConfig and list before initiateRefresh
 * sends a DieticianRequest. Scrolling to the bottom asks for the next page while the footer is
 * shown. The reply arrives in onEventMainThread, which stores detianList and caches the area and
 * dietician lists. It then calls onRefreshComplete, which takes the new pageConfig, appends the
 * rows, rebinds a new adapter and updates the dietician count.
 */
package com.priratra.xiangmei.eat.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.DieticianDetailActivity;
import com.priratra.xiangmei.eat.activity.DietitianSearchActivity;
import com.priratra.xiangmei.eat.adapter.DieticianAdapter;
import com.priratra.xiangmei.eat.base.BaseFragment;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.cache.IEatCache;
import com.priratra.xiangmei.eat.entity.PageConfig;
import com.priratra.xiangmei.eat.entity.detian.DetianList;
import com.priratra.xiangmei.eat.http.INetInterface;
import com.priratra.xiangmei.eat.http.NetManager;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.http.request.DieticianRequest;
import com.priratra.xiangmei.eat.model.EventInfo;
import com.priratra.xiangmei.eat.model.Menu;
import com.priratra.xiangmei.eat.util.EventConstants;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.PopMenuBuider;
import com.priratra.xiangmei.eat.view.BottomScrollView;
import com.priratra.xiangmei.eat.view.NumLayout;
import com.priratra.xiangmei.eat.view.PopuMenuManager;
import com.priratra.xiangmei.eat.view.SimpleListView;

import java.util.ArrayList;
import java.util.List;

public class DieticianFragment extends BaseFragment{
    private static final String TAG = "DieticianFragment";
    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private ImageView mImgAction;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SimpleListView mListView;

    private TextView mTxtAutoSort;
    private TextView mTxtProfessionSort;
    private TextView mTxtRegionSort;

    private RelativeLayout mAutoSortLayout;
    private RelativeLayout mProfessionSortLayout;
    private RelativeLayout mRegionSortLayout;

    private DieticianAdapter mAdapter;
    /**
     * Paging state from the last successful reply. When it is null the next request asks for page
     * 1.
     */
    private PageConfig pageConfig;
    /**
     * Rows from every page loaded since the last initrefresh. Each new adapter is built over this
     * same list.
     */
    private List<DetianList.DetianBean> list=new ArrayList<>();
    /**
     * The last reply received. Both onRefreshComplete and initNum read it, so it must be set
     * before they run.
     */
    private DetianList detianList;
    /**
     * Filter values sent with every request, including empty ones. type becomes "all" on the first
     * load, and the popups overwrite these fields.
     */
    private String type="";
    private String area_id="";
    private String province="";
    private String city="";
    private String region="";
    private PopupWindow mPopupWindow;
    private View footView;
    /**
     * Rows asked for per request. It is also the factor in both checks for whether another page
     * exists.
     */
    private int pageSize=10;
    private NumLayout mNumLayout;
    private TextView mTxtDieticianNum;
    private BottomScrollView  mScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_dietician, container, false);
        mTitleBarLayout = (FrameLayout) rootView.findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_light_green));
        mTxtTitle = (TextView) rootView.findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText(R.string.tab_dietician);
        mImgAction = (ImageView) rootView.findViewById(R.id.img_title_bar_action1);
        mImgAction.setImageResource(R.drawable.ic_menu_search);
        mImgAction.setVisibility(View.VISIBLE);

        mScrollView=(BottomScrollView)rootView.findViewById(R.id.scollView);
        mSwipeRefreshLayout=(SwipeRefreshLayout)rootView.findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setColorScheme(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3,
                R.color.swipe_color_4);
        mTxtDieticianNum=(TextView)rootView.findViewById(R.id.txt_dietician);


        mAutoSortLayout=(RelativeLayout)rootView.findViewById(R.id.rl_auto_sort);
        mAutoSortLayout.setTag(R.drawable.ic_down_arrow);
        mProfessionSortLayout=(RelativeLayout)rootView.findViewById(R.id.rl_profession_sort);
        mProfessionSortLayout.setTag(R.drawable.ic_down_arrow);
        mRegionSortLayout=(RelativeLayout)rootView.findViewById(R.id.rl_region_sort);
        mRegionSortLayout.setTag(R.drawable.ic_down_arrow);

        mTxtAutoSort=(TextView)rootView.findViewById(R.id.txt_auto_sort);
        mTxtProfessionSort=(TextView)rootView.findViewById(R.id.txt_profession_sort);
        mTxtRegionSort=(TextView)rootView.findViewById(R.id.txt_region_sort);

        mListView=(SimpleListView)rootView.findViewById(R.id.listview);
        mNumLayout=(NumLayout)rootView.findViewById(R.id.custom_num);
        initNum();
        addListener();
        LogUtil.i(TAG,"onCreateView");
        return rootView;
    }

    /**
     * Sets up the listeners. It starts the first load only when no adapter exists yet; otherwise
     * it attaches the existing adapter to the new list view.
     */
    private void addListener(){
        mImgAction.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                LogUtil.i(TAG,"search click");
                DietitianSearchActivity.startActivity(getActivity());

            }
        });
        mAutoSortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index passed here decides which popup is built and which filter field a
                // selection writes: 0 for type, 1 for area_id, 2 for the location fields.
                showPopupWindow(v, PopMenuBuider.buildSmartSort(), 0);
            }
        });
        mProfessionSortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v, PopMenuBuider.buildAreatSort(), 1);
            }
        });
        mRegionSortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showPopupWindow(v, PopMenuBuider.buildCitytSort(), 2);
            }
        });
        mListView.setOnItemClickListener(new SimpleListView.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, View v, int position) {
                DetianList.DetianBean detianBean=(DetianList.DetianBean)item;
                DieticianDetailActivity.startActivity(getActivity(),detianBean.d_id);
            }
        });
        mListView.setDividerView(R.layout.devide_item);
        // The footer is both the loading indicator and the guard against asking for the same page
        // twice. onRefreshComplete and the failure event hide it again.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);
        footView.setVisibility(View.GONE);
        mListView.setFooterView(footView);
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }
        mScrollView.setOnScrollToBottomLintener(new BottomScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottom() {
                LogUtil.d(TAG,"onScrollBottomListener");
                // There is no next page when pageConfig is null or total <= nowindex * pageSize.
                // For example, total 30 at nowindex 3 gives 30 <= 30, so the toast shows. The
                // footer stays visible until onRefreshComplete or a failure hides it, and while it
                // shows, the next page is already asked for and is not asked for again.
                if (pageConfig == null || pageConfig.total <= pageConfig.nowindex * pageSize) {
                    Toast.makeText(getActivity(), "没有更多了!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (footView.getVisibility() == View.VISIBLE) return;
                    footView.setVisibility(View.VISIBLE);
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initiateRefresh();
                        }
                    }, 1500);
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.i(TAG, "onRefresh called from SwipeRefreshLayout");
                initrefresh();
            }
        });
        // type is set before initrefresh so that the first request already carries "all".
        if (mAdapter == null) {
            mSwipeRefreshLayout.setRefreshing(true);
            type="all";
            initrefresh();
        }
    }

    /**
     * Starts again from page 1 with an empty list. Used by pull-to-refresh, every filter selection
     * and the first load.
     */
    private void initrefresh(){
        pageConfig=null;
        list.clear();
        initiateRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows 0 until a reply arrives, then the count from the latest reply.
     */
    private void initNum(){
        int num=0;
        if(detianList!=null){
            num=detianList.count;
        }
        mNumLayout.init(num);
        mTxtDieticianNum.setText(num+"名营养专家已加入很会吃");
    }

    /**
     * Closes any open popup first so that only one is shown. It marks the child view tagged "txt"
     * as active, and the dismiss listener restores its normal color and down arrow.
     */
    private void showPopupWindow(View v, List<Menu> menus, final int index) {
        closePopupWindow();

        final TextView tv = (TextView) v.findViewWithTag("txt");
        tv.setTextColor(getResources().getColor(R.color.title_bar_orange));
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_up_arrow_small), null);
        if (index == 0 ||index==1) {
            mPopupWindow = PopuMenuManager.createDieticanSinglePopupWindow(getActivity(), v, menus,
                    new PopuMenuManager.OnPupupDieticanClickListener() {
                        @Override
                        public void OnClickPupupListener(int position, Menu menu) {
                            tv.setText(menu.key);
                            if(index==0){
                                type=menu.value;
                            }else{
                                area_id=menu.value;
                            }
                            initrefresh();
                        }
                    }, index);
        } else {
            mPopupWindow = PopuMenuManager.createDieticanPopupWindow(getActivity(), v,
                    new PopuMenuManager.OnPupupDieticanClickListener() {
                        @Override
                        public void OnClickPupupListener(int position, Menu menu) {
                            tv.setText(menu.key);
                            // Only one location field is kept. For example, position 2 sets city
                            // and clears province and region. Any other position leaves all three
                            // unchanged but still reloads.
                            if(position==1){
                                province=menu.value;
                                city="";
                                region="";
                            }else if(position==2){
                                province="";
                                city=menu.value;
                                region="";
                            }else if(position==3){
                                province="";
                                city="";
                                region=menu.value;
                            }
                            initrefresh();
                        }
                    });
        }

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv.setTextColor(getResources().getColor(R.color.tab_title_normal));
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_down_arrow), null);
            }
        });
    }

    private void closePopupWindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Example with pageSize 10 and total 25: after page 2, 25 > 20 asks for page 3. After page 3
     * nothing is sent. If page 1 was the last page, no nowindex parameter is added and the request
     * is still sent.
     */
    private void initiateRefresh(){
        ParamsHelper paramsHelper=new ParamsHelper();
        paramsHelper.addParams("perpage",""+pageSize);
        if (pageConfig == null) {
            paramsHelper.addParams("nowindex","1");
        } else {
            if (pageConfig.total > pageConfig.nowindex * pageSize) {
                int tempNum = pageConfig.nowindex + 1;
                paramsHelper.addParams("nowindex",""+tempNum);
            } else {
                if(pageConfig.nowindex>1){
                    return;
                }
            }
        }
        paramsHelper.addParams("type",type)
                .addParams("area_id",area_id)
                .addParams("province",province)
                .addParams("city",city)
                .addParams("region",region);
                // Nothing here changes the list. The list and paging state change only when
                // onEventMainThread receives DETICAN_LIST_SUCESS.
                INetInterface iNetInterface=new NetManager(new DieticianRequest(paramsHelper));
                iNetInterface.start();
    }

    /**
     * Needs detianList to be set, which onEventMainThread does just before calling this. Hiding
     * the footer lets scrolling to the bottom load again.
     */
    private void onRefreshComplete(){
        LogUtil.d(TAG,"onRefreshComplete");
        // The pageConfig from the reply decides the page number of the next initiateRefresh.
        pageConfig = detianList.page_config;
        list.addAll(detianList.list);
        mAdapter = new DieticianAdapter(list, getActivity());
        footView.setVisibility(View.GONE);
        mListView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setRefreshing(false);
        initNum();
    }

    @Override
    public void onEventMainThread(EventInfo eventInfo) {
        switch (eventInfo.what){
            case EventConstants.DETICAN_LIST_SUCESS:
                    //成功
                if (eventInfo.obj[0] instanceof DetianList) {
                    detianList = (DetianList) eventInfo.obj[0];
                    // Both lists are cached only when the reply has a non-empty area list. The
                    // dietician list is stored under the same condition.
                    if(detianList.area_list!=null&&detianList.area_list.size()>0){
                        IEatCache<List<DetianList.DetianArea>> areaCache=new EatDataCache<>();
                        areaCache.putData("key_area_list",detianList.area_list);
                        IEatCache<List<DetianList.DetianBean>> eatCache=new EatDataCache<>();
                        eatCache.putData("DIETITIAN_LIST",detianList.list);
                    }
                    onRefreshComplete();
                }
                break;
            case EventConstants.DETICAN_LIST_FAILED:
                //失败 取消刷新
                mSwipeRefreshLayout.setRefreshing(false);
                // pageConfig stays as it was, so the next scroll to the bottom asks for the same
                // page again.
                footView.setVisibility(View.GONE);
                break;
        }
    }
}
