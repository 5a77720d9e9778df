/*
 * Shows one dish's detail screen and lets a signed-in user favourite it or open a purchase sheet
 * for it. A delayed first refresh (and any later pull-to-refresh) sends a detail request with the
 * goods and user ids; a successful reply is parsed into mGoodsDetail on a background task, and
 * onPostExecute then fills every section and rebuilds the purchase popup. onResume decides, from
 * the login type and the cached UserInfo, whether the favourite and buy buttons show and which
 * user id later requests send. The favourite button's tag mirrors the dish's is_collect value and
 * picks whether a click adds or removes the favourite. The popup's quantity and total live in the
 * tags of the num and sum views, and calculateSumPrice keeps them in step with the chosen spec.
 */
package com.priratra.xiangmei.eat.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.adapter.ArticleAdapter;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.entity.main.ArticlesListEntity;
import com.priratra.xiangmei.eat.model.DietitianInfo;
import com.priratra.xiangmei.eat.model.GoodsDetail;
import com.priratra.xiangmei.eat.model.SpecInfo;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.tagview.Utils;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.LoginUser;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.priratra.xiangmei.eat.view.ArcProgress;
import com.priratra.xiangmei.eat.view.ObservableScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import cz.msebera.android.httpclient.Header;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state is held in fields: mGoodsDetail is null until the first successful load, and the
 * click handlers check it (or mPopupWindow) before acting, so taps made before data arrives do
 * nothing.
 */
public class EatDetailActivity extends BaseActivity {
    private static final String TAG = EatDetailActivity.class.getSimpleName();

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ObservableScrollView mScrollView;
    private View mTitleBarLayout;
    private ImageView mImgBack;
    private ImageView mImgFavorite;
    private ImageView mImgBuy;

    private ImageView mImgGoodBg;
    private TextView mTxtGoodName;
    private TextView mTxtGoodNameEn;
    private ImageView mImgParameter;
    private ArcProgress mArcProgressHeat;
    private ArcProgress mArcProgressFat;
    private ArcProgress mArcProgressProtein;

    private ImageView mImgDietitianPortrait;
    private TextView mTxtDietitianName;
    private TextView mTxtDietitianArea;
    private TextView mTxtDietitianContent;

    private RelativeLayout mFunctionLayout;
    private RelativeLayout mFitLayout;
    private RelativeLayout mTabooLayout;
    private RelativeLayout mRestrictionLayout;
    private TextView mTxtEfficacy;
    private TextView mTxtFit;
    private TextView mTxtTaboo;
    private TextView mTxtRestriction;

    private ViewPager mViewPager;
    private Button mBtnMore;

    /**
     * Replaced on every successful refresh; it is assigned on the AsyncTask's worker thread and
     * read on the main thread in onPostExecute and the click handlers.
     */
    private GoodsDetail mGoodsDetail;
    /**
     * Kept as a string because it is sent as a request parameter; it is also parsed back to an int
     * after each load.
     */
    private String mGoodId;
    /**
     * Stays null unless onResume finds a cached UserInfo while the login type is 1.
     */
    private String mUserId;

    /**
     * A null value here sends the buy and favourite taps to the login screen instead of acting.
     */
    private UserInfo userInfo;

    /**
     * Built by createPopupWindow only after data has loaded, so the buy button shows nothing
     * before that.
     */
    private PopupWindow mPopupWindow;
    /**
     * The tag holds the current total as a Double, and the text shows the same value; the confirm
     * button reads the tag, not the text.
     */
    private TextView sum;
    private TagFlowLayout mFlowLayout;
    /**
     * The tag holds the quantity as an Integer, starting at 1 each time the popup is rebuilt.
     */
    private TextView num;
    /**
     * Index into the spec list of the chosen tag, or -1 when none is chosen; only
     * calculateSumPrice sets it, and the confirm button reads it.
     */
    private int mSpecIndex = -1;


    /**
     * Reads the goods id, inflates the layout and wires the views; the data itself is fetched
     * later by the delayed refresh posted in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusContentView(R.layout.activity_eat_detail);
        // The id arrives as an int extra and falls back to 67 when the intent carries none; it is
        // stored as a string for the request parameters.
        mGoodId = String.valueOf(getIntent().getIntExtra("Id", 67));
        initView();

    }

    /**
     * Looks up and wires every view, then schedules the first load; all listeners here read fields
     * that are filled only after data arrives, hence their null checks.
     */
    private void initView() {
        mTitleBarLayout = findViewById(R.id.topLayout);
        // The title bar starts fully transparent over the header image; the scroll listener below
        // raises its alpha as the page scrolls.
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.red1));
        mTitleBarLayout.getBackground().setAlpha(0);

        mImgBack = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgBack.setVisibility(View.VISIBLE);

        // Buy flow: no user goes to login; a loaded dish with at least one spec opens the popup; a
        // loaded dish with no specs only shows a toast.
        mImgBuy = (ImageView) findViewById(R.id.img_title_bar_action1);
        mImgBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //购买
                if (userInfo == null) {
                    // 跳转到登陆界面
                    LoginActivity.startActivityForResult(EatDetailActivity.this);
                } else if (mGoodsDetail != null) {
                    if (mGoodsDetail.getSpec_list() != null && mGoodsDetail.getSpec_list().size() > 0) {
                        if (mPopupWindow != null) {
                            // The negative y offset equal to the bar's height puts the popup's top
                            // at the top of the title bar rather than below it.
                            mPopupWindow.showAsDropDown(mTitleBarLayout, 0, -mTitleBarLayout.getHeight());
                        }
                    } else {
                        //没有规格的菜品，不能点及购买
                        Toast.makeText(EatDetailActivity.this, "暂时不能购买！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        mImgBuy.setImageResource(R.drawable.ic_menu_purchase);
        // The favourite click relies on the tag set in onPostExecute; with no tag yet (data not
        // loaded) the click is ignored.
        mImgFavorite = (ImageView) findViewById(R.id.img_title_bar_action2);
        mImgFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userInfo == null) {
                    // 跳转到登陆界面
                    LoginActivity.startActivityForResult(EatDetailActivity.this);
                } else if (mImgFavorite.getTag() != null) {

                    // Tag 1 means not yet favourited, so the click adds it; any other value (2
                    // after a successful add) removes it.
                    if (((int) mImgFavorite.getTag()) == 1) {
                        doFavorite();
                    } else {
                        cancelFavorite();
                    }

                }

            }
        });
        mImgFavorite.setImageResource(R.drawable.ic_menu_favorite);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setColorScheme(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        // Pull-to-refresh reloads the whole page; onRefreshComplete stops the spinner on every
        // outcome of the request.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.i(TAG, "onRefresh called from SwipeRefreshLayout");
                loadData();
            }
        });

        mScrollView = (ObservableScrollView) findViewById(R.id.scrollview);
        mScrollView.setSmoothScrollingEnabled(true);
        // Fades the title bar in over the first stretch of scrolling so it becomes opaque once the
        // header is scrolled past.
        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The fade distance comes from Utils.dpToPx for 174, recomputed on every scroll
                // event.
                float height = Utils.dpToPx(EatDetailActivity.this, 174);
                if ((y < height) && (y > 0)) {

                    // Linear map of scroll offset to alpha 0 to 255; for example, if the threshold
                    // is 348 px, y = 174 gives 174 × 255 / 348 = 127.5, cast to 127.
                    float alpha = (y * 255) / height;
                    mTitleBarLayout.getBackground().setAlpha((int) alpha);
                } else if (y > height) {
                    mTitleBarLayout.getBackground().setAlpha(255);
                } else if (y < 0) {
                    mTitleBarLayout.getBackground().setAlpha(0);

                }

            }
        });

        mImgGoodBg = (ImageView) findViewById(R.id.img_goods_bg);
        mTxtGoodName = (TextView) findViewById(R.id.tv_name);
        mTxtGoodNameEn = (TextView) findViewById(R.id.tv_name_en);
        mImgParameter = (ImageView) findViewById(R.id.img_parameter);
        // Opens the parameters screen with the whole GoodsDetail passed as a Serializable under
        // "data"; it does nothing before data loads.
        mImgParameter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转：图文参数
                if (mGoodsDetail != null) {
                    Intent intent = new Intent(EatDetailActivity.this, ParameterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", mGoodsDetail);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        mArcProgressHeat = (ArcProgress) findViewById(R.id.arc_progress_heat);
        mArcProgressFat = (ArcProgress) findViewById(R.id.arc_progress_fat);
        mArcProgressProtein = (ArcProgress) findViewById(R.id.arc_progress_protein);

        mImgDietitianPortrait = (ImageView) findViewById(R.id.img_dietitian_portrait);
        mTxtDietitianName = (TextView) findViewById(R.id.txt_dietitian_name);
        mTxtDietitianArea = (TextView) findViewById(R.id.txt_dietitian_area);
        mTxtDietitianContent = (TextView) findViewById(R.id.txt_dietitian_content);

        mFunctionLayout = (RelativeLayout) findViewById(R.id.function_layout);
        mFitLayout = (RelativeLayout) findViewById(R.id.fit_layout);
        mTabooLayout = (RelativeLayout) findViewById(R.id.taboo_layout);
        mRestrictionLayout = (RelativeLayout) findViewById(R.id.restriction_layout);
        mTxtFit = (TextView) findViewById(R.id.tv_fit);
        mTxtEfficacy = (TextView) findViewById(R.id.tv_function);
        mTxtTaboo = (TextView) findViewById(R.id.tv_taboo);
        mTxtRestriction = (TextView) findViewById(R.id.tv_restriction);

        mViewPager = (ViewPager) findViewById(R.id.viewpager_article);
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
        mBtnMore = (Button) findViewById(R.id.btn_more);
        // The "more" button passes the same GoodsDetail to the article list screen under "data".
        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGoodsDetail != null) {
                    Intent intent = new Intent(EatDetailActivity.this, ArticleListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", mGoodsDetail);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // Always true on first creation; the first load is posted 1 second later, after onResume
        // has run and normally set mUserId for the request.
        if (mGoodsDetail == null) {
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Shows the spinner by hand, since a programmatic load does not trigger it the
                    // way a swipe does.
                    if (!mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                    loadData();
                }
            }, 1000);
        }
    }

    /**
     * Runs on every return to the screen, so signing in through LoginActivity and coming back
     * makes the buttons and user id take effect without restarting.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Only login type 1 sees the buttons; for others they are INVISIBLE, keeping their space
        // in the title bar, and userInfo keeps whatever value it had.
        if (LoginUser.getInstance().getType() == 1) {
            //用户
            mImgFavorite.setVisibility(View.VISIBLE);
            mImgBuy.setVisibility(View.VISIBLE);
            // The signed-in user comes from the local cache under key "UserInfo", not from a
            // request.
            EatDataCache<UserInfo> cache = new EatDataCache<UserInfo>();
            userInfo = cache.getCacheData("UserInfo", UserInfo.class);
            if (userInfo != null) {
                mUserId = userInfo.getUser_id() + "";
            }
        } else {
            mImgFavorite.setVisibility(View.INVISIBLE);
            mImgBuy.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends the detail request; a reply with code OK is handed to DummyBackgroundTask for parsing,
     * while any other code or a failure just stops the spinner.
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        // mUserId may still be null here when nobody is signed in; the request is sent either way.
        params.put("user_id", mUserId);
        params.put("goods_id", mGoodId);
        WebRequestHelper.get("http://api.example/app/goods/goods_detail", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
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
     * Parses the response off the main thread in doInBackground, then updates the views in
     * onPostExecute, which runs on the main thread.
     */
    private class DummyBackgroundTask extends AsyncTask<JSONObject, Void, Void> {
        @Override
        protected Void doInBackground(JSONObject... params) {
            if (params[0] != null) {
                JSONObject response = params[0];
                LogUtil.d(TAG, "data:" + response);
                // The code is checked a second time; if it is not OK, or parsing gives null,
                // mGoodsDetail keeps its previous value.
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    mGoodsDetail = GoodsDetail.parseJsonObject(response.optJSONObject("content"));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // With no parsed detail, only the spinner is stopped and the views keep their current
            // contents.
            if (mGoodsDetail != null) {
                // Chooses the favourite icon from is_collect, and the tag set just below drives
                // the next favourite click.
                if (mGoodsDetail.getIs_collect() == 1) {
                    mImgFavorite.setImageResource(R.drawable.ic_menu_favorite);
                } else {
                    mImgFavorite.setImageResource(R.drawable.ic_menu_favorited);
                }
                mImgFavorite.setTag(mGoodsDetail.getIs_collect());

                // Only the first banner image is shown as the header background; an empty or null
                // list leaves the image unchanged.
                if (mGoodsDetail.getBanner_list() != null && mGoodsDetail.getBanner_list().size() > 0) {
                    ImageLoader.getInstance().displayImage(mGoodsDetail.getBanner_list().get(0), mImgGoodBg, DisplayImageOptionUtil.getInstance().getDefaultOptions());
                }

                mTxtGoodName.setText(mGoodsDetail.getGoodsName());
                mTxtGoodNameEn.setText(mGoodsDetail.getGoods_name_en());

                // The three arcs take the heat, fat and protein values straight from the detail,
                // then each starts its animation.
                mArcProgressHeat.setProgress(mGoodsDetail.getReliang());
                mArcProgressFat.setProgress(mGoodsDetail.getZhifang());
                mArcProgressProtein.setProgress(mGoodsDetail.getDanbaizhi());

                mArcProgressHeat.showAnime();
                mArcProgressFat.showAnime();
                mArcProgressProtein.showAnime();

                if (mGoodsDetail.getDietitians_info() != null) {
                    DietitianInfo model = mGoodsDetail.getDietitians_info();
                    ImageLoader.getInstance().displayImage(model.getD_portrait(), mImgDietitianPortrait, DisplayImageOptionUtil.getInstance().getRoundOptons());
                    mTxtDietitianName.setText(model.getD_name());
                    StringBuilder tempStr = new StringBuilder();
                    // Joins the dietitian's areas with single spaces and trims the trailing one,
                    // so ["A","B"] becomes "A B".
                    int size = model.getArea_list().size();
                    for (int i = 0; i < size; i++) {
                        tempStr.append(model.getArea_list().get(i)).append(" ");
                    }
                    mTxtDietitianArea.setText(tempStr.toString().trim());
                    mTxtDietitianContent.setText(model.getText_content());
                }

                // Each of the four sections below holds a JSON array as a string; an empty string
                // skips the section and leaves its layout as it was.
                if (!TextUtils.isEmpty(mGoodsDetail.getEfficacy_josn())) {
                    try {
                        // Shown before parsing and hidden again if the array is empty; a parse
                        // error is caught and printed, leaving it visible with its old text.
                        mFunctionLayout.setVisibility(View.VISIBLE);
                        JSONArray functionList = new JSONArray(mGoodsDetail.getEfficacy_josn());
                        // Items are joined with two spaces and trimmed, so ["a","b"] becomes "a
                        // b".
                        if (functionList == null || functionList.length() <= 0) {
                            mFunctionLayout.setVisibility(View.GONE);
                        } else {
                            StringBuilder functionStr = new StringBuilder();
                            int functionSize = functionList.length();
                            for (int i = 0; i < functionSize; i++) {
                                functionStr.append(functionList.get(i)).append("  ");
                            }
                            mTxtEfficacy.setText(functionStr.toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Unlike the efficacy section, this one is made visible only after a non-empty
                // array parses; a parse error leaves its visibility unchanged.
                if (!TextUtils.isEmpty(mGoodsDetail.getBest_people())) {
                    try {
                        JSONArray bestPeopleList = new JSONArray(mGoodsDetail.getBest_people());
                        if (bestPeopleList == null || bestPeopleList.length() <= 0) {
                            mFitLayout.setVisibility(View.GONE);
                        } else {
                            mFitLayout.setVisibility(View.VISIBLE);
                            StringBuilder bestPeopleStr = new StringBuilder();
                            int bestSize = bestPeopleList.length();
                            for (int i = 0; i < bestSize; i++) {
                                bestPeopleStr.append(bestPeopleList.get(i)).append("  ");
                            }
                            mTxtFit.setText(bestPeopleStr.toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Same handling as the suitable-people section, for the people who should avoid
                // the dish.
                if (!TextUtils.isEmpty(mGoodsDetail.getBad_people())) {
                    try {
                        JSONArray badPeopleList = new JSONArray(mGoodsDetail.getBad_people());
                        if (badPeopleList == null || badPeopleList.length() <= 0) {
                            mTabooLayout.setVisibility(View.GONE);
                        } else {
                            mTabooLayout.setVisibility(View.VISIBLE);
                            StringBuilder badPeopleStr = new StringBuilder();
                            int badSize = badPeopleList.length();
                            for (int i = 0; i < badSize; i++) {
                                badPeopleStr.append(badPeopleList.get(i)).append("  ");
                            }
                            mTxtTaboo.setText(badPeopleStr.toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Same show-then-hide handling as the efficacy section, for the foods that do not
                // go with this dish.
                if (!TextUtils.isEmpty(mGoodsDetail.getGrams_food())) {
                    try {
                        mRestrictionLayout.setVisibility(View.VISIBLE);
                        JSONArray gramsList = new JSONArray(mGoodsDetail.getGrams_food());
                        if (gramsList == null || gramsList.length() <= 0) {
                            mRestrictionLayout.setVisibility(View.GONE);
                        } else {
                            StringBuilder gramsStr = new StringBuilder();
                            int gramsSize = gramsList.length();
                            for (int i = 0; i < gramsSize; i++) {
                                gramsStr.append(gramsList.get(i)).append("  ");
                            }
                            mTxtRestriction.setText(gramsStr.toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // With articles, a pager and the "more" button appear; with none, both are hidden.
                if (mGoodsDetail.getArticles_list() != null && mGoodsDetail.getArticles_list().size() > 0) {
                    ArticleAdapter articleAdapter = new ArticleAdapter(EatDetailActivity.this, mGoodsDetail.getArticles_list());
                    articleAdapter.setOnItemClick(new ArticleAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Looks the item up in the current mGoodsDetail by position, so the
                            // list matches the adapter's only as long as no later refresh replaces
                            // it; the article screen gets only ga_id under "id".
                            ArticlesListEntity item = mGoodsDetail.getArticles_list().get(position);
                            if (item != null) {
                                Intent intent = new Intent(EatDetailActivity.this, ArticleActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("id", item.ga_id);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    });
                    mViewPager.setAdapter(articleAdapter);
                    mViewPager.setVisibility(View.VISIBLE);
                    mBtnMore.setVisibility(View.VISIBLE);
                } else {
                    mViewPager.setVisibility(View.GONE);
                    mBtnMore.setVisibility(View.GONE);
                }

                // Stores the goods id in the detail so screens that receive it get the id; mGoodId
                // came from an int, so the parse cannot fail.
                mGoodsDetail.setGoodsId(Integer.parseInt(mGoodId));

                // The spinner stops first, then the popup is rebuilt from the new detail, which
                // resets its quantity to 1 and any chosen spec.
                onRefreshComplete();
                createPopupWindow();
            } else {
                onRefreshComplete();
            }
        }
    }

    /**
     * Adds the favourite; if is_collect already says 2 it only shows a toast and sends no request.
     */
    private void doFavorite() {
        if (mGoodsDetail.getIs_collect() == 2) {
            Toast.makeText(EatDetailActivity.this, "您已经收藏了", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.put("user_id", mUserId);
            params.put("goods_id", mGoodId);
            WebRequestHelper.get("http://api.example/app/goods/collect_goods", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    LogUtil.i(TAG, response.toString());
                    if (response.optInt("code") == RequestUrlUtil.OK) {
                        Toast.makeText(EatDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                        // On success the tag, the model and the icon are all set to 2 together so
                        // the next click takes the cancel branch.
                        mImgFavorite.setTag(2);
                        mGoodsDetail.setIs_collect(2);
                        mImgFavorite.setImageResource(R.drawable.ic_menu_favorited);
                    } else {
                        Toast.makeText(EatDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                        // Any non-OK reply or failure resets all three to 1, so the next click
                        // tries to add again.
                        mImgFavorite.setTag(1);
                        mGoodsDetail.setIs_collect(1);
                        mImgFavorite.setImageResource(R.drawable.ic_menu_favorite);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    if (errorResponse != null) {
                        LogUtil.i(TAG, errorResponse.toString());
                    }
                    Toast.makeText(EatDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                    mImgFavorite.setTag(1);
                    mGoodsDetail.setIs_collect(1);
                    mImgFavorite.setImageResource(R.drawable.ic_menu_favorite);
                }
            });
        }
    }

    /**
     * Removes the favourite; on success the state goes back to 1, and on a non-OK reply it stays
     * at 2.
     */
    private void cancelFavorite() {
        LogUtil.i(TAG, "delete");
        // An empty user id is replaced with "1" before the request is built.
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = "1";
        }
        RequestParams params = new RequestParams();
        params.put("user_id", mUserId);
        params.put("goods_id", mGoodId);

        WebRequestHelper.get("http://api.example/app/goods/cancel_collect_goods", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                LogUtil.i(TAG, jsonObject.toString());
                if (jsonObject.optInt("code") == RequestUrlUtil.OK) {
                    Toast.makeText(EatDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    mImgFavorite.setTag(1);
                    mGoodsDetail.setIs_collect(1);
                    mImgFavorite.setImageResource(R.drawable.ic_menu_favorite);
                } else {
                    Toast.makeText(EatDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                    mImgFavorite.setTag(2);
                    mGoodsDetail.setIs_collect(2);
                    mImgFavorite.setImageResource(R.drawable.ic_menu_favorited);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                if (jsonObject != null) {
                    LogUtil.i(TAG, jsonObject.toString());
                }
                // A network failure only shows the toast and leaves the tag, model and icon
                // unchanged.
                Toast.makeText(EatDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called on every end of a load, success or failure, so the spinner never keeps spinning.
     */
    private void onRefreshComplete() {
        LogUtil.i(TAG, "onRefreshComplete");
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Builds the purchase sheet from mGoodsDetail, so it must only be called after a successful
     * load; each call creates a new PopupWindow and replaces the fields sum, num and mFlowLayout.
     */
    private void createPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View rootView = inflater.inflate(R.layout.popup_food_buy, null);
        View mDismissView = rootView.findViewById(R.id.dismiss_layout);
        // Full-screen in both directions; the dismiss_layout area inside it acts as the
        // tap-outside-to-close region.
        mPopupWindow = new PopupWindow(rootView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // A background drawable, even an empty one, is needed for outside touches and the back key
        // to dismiss a PopupWindow on older platform versions.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
        // 设置可以触取
        mPopupWindow.setOutsideTouchable(true);

        ImageView icon = (ImageView) rootView.findViewById(R.id.img_icon);
        ImageView closeBtn = (ImageView) rootView.findViewById(R.id.img_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        TextView foodName = (TextView) rootView.findViewById(R.id.txt_food);
        TextView source = (TextView) rootView.findViewById(R.id.txt_source);
        mFlowLayout = (TagFlowLayout) rootView.findViewById(R.id.tag_flowlayout);
        sum = (TextView) rootView.findViewById(R.id.txt_sum);
        // The tags must hold a Double and an Integer because every reader casts them to those
        // types.
        sum.setTag(Double.valueOf(0));
        sum.setText(String.valueOf(0));
        num = (TextView) rootView.findViewById(R.id.txt_num);
        num.setTag(Integer.valueOf(1));
        num.setText(String.valueOf(1));
        final Button btnOK = (Button) rootView.findViewById(R.id.btn_ok);
        ImageView add = (ImageView) rootView.findViewById(R.id.img_add);
        final ImageView subtract = (ImageView) rootView.findViewById(R.id.img_subtract);
        // The quantity starts at 1, so subtracting starts out disabled.
        subtract.setClickable(false);

        // Raises the quantity by one and re-enables subtract once it is above 1; for example 1
        // becomes 2, subtract turns clickable, and the total is recomputed.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int temp = (Integer) num.getTag();
                temp++;
                if (temp > 1) {
                    subtract.setClickable(true);
                } else if (temp <= 1) {
                    subtract.setClickable(false);
                }
                num.setText(String.valueOf(temp));
                num.setTag(Integer.valueOf(temp));
                calculateSumPrice();
            }
        });
        // Lowers the quantity by one but never below 1; at 1 it only disables itself and leaves
        // the total alone.
        subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int temp = (Integer) num.getTag();
                if (temp <= 1) {
                    subtract.setClickable(false);
                } else {
                    temp--;
                    num.setTag(Integer.valueOf(temp));
                    num.setText(String.valueOf(temp));
                    calculateSumPrice();
                }
            }
        });

        // The thumbnail and name come from the detail that was current when the popup was built.
        ImageLoader.getInstance().displayImage(mGoodsDetail.getThumb_image(), icon, DisplayImageOptionUtil.getInstance().getDefaultOptions());
        foodName.setText(mGoodsDetail.getGoodsName());

        // The source line combines the provider name and the delivery fee, showing each part only
        // when present (name non-empty, fee above zero).
        if (!TextUtils.isEmpty(mGoodsDetail.getProvider_name())) {
            if (mGoodsDetail.getFree_money() > 0) {
                //由XXXX特供,运费X元
                source.setText(String.format("由%s特供,运费%s元", mGoodsDetail.getProvider_name(), mGoodsDetail.getFree_money()));
            } else {
                //由XXXX特供
                source.setText(String.format("由%s特供", mGoodsDetail.getProvider_name()));
            }
        } else {
            if (mGoodsDetail.getFree_money() > 0) {
                source.setText(String.format("运费%s元", mGoodsDetail.getFree_money()));
            } else {
                source.setText("");
            }
        }
        // One tag view per spec, labelled with its first spec name; the tag position is the index
        // into the spec list that calculateSumPrice later uses.
        mFlowLayout.setAdapter(new TagAdapter<SpecInfo>(mGoodsDetail.getSpec_list()) {
            @Override
            public View getView(FlowLayout parent, int position, SpecInfo s) {
                TextView tv = (TextView) inflater.inflate(R.layout.tv, mFlowLayout, false);
                tv.setText(s.getSpec_first());
                return tv;
            }
        });
        // Any change in selection recomputes the total, which also updates mSpecIndex.
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                Log.i(TAG, selectPosSet.toString());
                calculateSumPrice();
            }
        });
        // Sets the starting total; with no spec chosen yet this gives 0.
        if (mGoodsDetail.getSpec_list() != null && mGoodsDetail.getSpec_list().size() > 0) {
            calculateSumPrice();
        }
        // Confirm reads the total and quantity from the view tags; a total of 0 or less means no
        // spec was chosen, so it asks for one instead of going on.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These tags are set only by this popup's own listeners and calculateSumPrice, so
                // the casts match.
                double tempSum = (Double) sum.getTag();
                int tempNum = (Integer) num.getTag();
                if (tempNum <= 0) {
                    //请选择数量
                    Toast.makeText(EatDetailActivity.this, "请选择数量", Toast.LENGTH_SHORT).show();
                }
                if (tempSum <= 0) {
                    //请选择规格
                    Toast.makeText(EatDetailActivity.this, "请选择规格", Toast.LENGTH_SHORT).show();
                } else {
                    //跳转到确认订单页
                    OrderConfirmActivity.startActivity(EatDetailActivity.this, tempNum, mGoodsDetail.getSpec_list().get(mSpecIndex).getSpec_id(), mGoodsDetail);
                    mPopupWindow.dismiss();
                }
            }
        });
        // Tapping the surrounding area closes the sheet, the same as the close button.
        mDismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.update();
    }

    /**
     * Takes the first index of the selected set as the chosen spec, then total = spec price ×
     * quantity + delivery fee; for example price 12.5, quantity 3 and fee 5 give 42.5.
     */
    private void calculateSumPrice() {
        Iterator<Integer> i = mFlowLayout.getSelectedList().iterator();
        int tempNum = (Integer) num.getTag();

        // No selection resets mSpecIndex to -1, and the total then stays 0.
        if (i.hasNext()) {
            mSpecIndex = i.next();
        } else {
            mSpecIndex = -1;
        }

        double tempSum = 0;
        // The fee is added only when a spec is chosen and the quantity is positive, so an
        // unselected popup always shows 0.
        if (tempNum > 0 && mSpecIndex >= 0) {
            tempSum = (mGoodsDetail.getSpec_list().get(mSpecIndex).getPrice() * tempNum) + mGoodsDetail.getFree_money();
        }
        sum.setText(String.valueOf(tempSum));
        sum.setTag(Double.valueOf(tempSum));
    }
}
