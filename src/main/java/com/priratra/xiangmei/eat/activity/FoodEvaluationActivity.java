/*
 * Lists the food evaluations of the dietitian cached under "DietitianInfo" as rows whose text
 * opens and closes from an arrow. loadData asks the server for every evaluation in one page and
 * parses the JSON reply on a background thread into mDatas. Back on the main thread,
 * onRefreshComplete rebuilds all rows and stops the swipe spinner. A failed request also calls
 * onRefreshComplete, which redraws whatever mDatas already holds. The arrow handlers share mViews,
 * mArrows and index, which initCustomList resets on every rebuild; opening a row by its arrow
 * first closes the row opened last.
 */
package com.priratra.xiangmei.eat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.DietitianInfo;
import com.priratra.xiangmei.eat.model.FoodEvaluation;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoodEvaluationActivity extends BaseActivity{

    private static final String TAG = FoodEvaluationActivity.class.getSimpleName();
    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private TextView mTxtSubTitle;
    private ImageView mImgBack;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Read from the cache once in onCreate. loadData sends its d_id.
     */
    private DietitianInfo dietitianInfo;
    /**
     * Filled by the background parse and read by initCustomList when rows are rebuilt.
     */
    private ArrayList<FoodEvaluation> mDatas = new ArrayList<FoodEvaluation>();
    private LinearLayout mContentLayout;
    /**
     * Content text views in row order. mArrows holds each row's arrow at the same index.
     */
    private List<View> mViews;
    private List<ImageView> mArrows;
    private LayoutInflater inflater;
    private LinearLayout.LayoutParams params;
    /**
     * Row of the last tapped arrow, or -1 after a rebuild until an arrow is tapped.
     */
    private int index = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_evaluation);
        EatDataCache<DietitianInfo> cache = new EatDataCache<DietitianInfo>();
        dietitianInfo = cache.getCacheData("DietitianInfo",DietitianInfo.class);
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        initView();
    }

    private void initView() {
        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);
        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText("食物点评");
        mImgBack = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FoodEvaluationActivity.this.finish();
            }
        });
        mImgBack.setVisibility(View.VISIBLE);
        mTxtSubTitle = (TextView) findViewById(R.id.txt_title_bar_subtitle);
        mTxtSubTitle.setText("反馈纠错");
        mTxtSubTitle.setVisibility(View.VISIBLE);
        mTxtSubTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FoodEvaluationActivity.this,FeedbackActivity.class);
                FoodEvaluationActivity.this.startActivity(intent);
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setColorScheme(R.color.swipe_color_1,R.color.swipe_color_2,R.color.swipe_color_3,R.color.swipe_color_4);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.i(TAG, "onRefresh called from SwipeRefreshLayout");
                loadData();
            }
        });

        mContentLayout = (LinearLayout)findViewById(R.id.layout);
        // The spinner is shown before the first load, which starts right away instead of waiting
        // for a pull.
        if(!mSwipeRefreshLayout.isRefreshing()){
            mSwipeRefreshLayout.setRefreshing(true);
        }
        loadData();
    }

    private void loadData() {
        // With no cached dietitian or a d_id of 0, no request is made and onRefreshComplete is not
        // called. The spinner set in initView then keeps running.
        if(dietitianInfo != null && dietitianInfo.getD_id() != 0){
            LogUtil.i(TAG,""+ dietitianInfo.getD_id());
            RequestParams params = new RequestParams();
            params.put("d_id",dietitianInfo.getD_id());
            // A perpage of Integer.MAX_VALUE with nowindex 1 asks for every evaluation in a single
            // page, so this screen has no paging.
            params.put("perpage",Integer.MAX_VALUE);
            params.put("nowindex",1);
            WebRequestHelper.get("http://api.example/app/dietitians_center/food_evaluation", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    LogUtil.i(TAG,response.toString());
                    // Parsing runs off the main thread. The task's onPostExecute finishes the
                    // refresh.
                    new DummyBackgroundTask().execute(response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    if(errorResponse != null){
                        LogUtil.i(TAG,errorResponse.toString());
                    }
                    // mDatas is not cleared on failure, so the rows from the last successful load
                    // are rebuilt.
                    onRefreshComplete();
                }
            });
        }
    }

    /**
     * Turns the response's content.list array into FoodEvaluation models in mDatas.
     */
    private class DummyBackgroundTask extends AsyncTask<JSONObject, Void, Void> {

        @Override
        protected Void doInBackground(JSONObject... params) {
            if(params[0] != null){
                JSONObject response = params[0];
                // mDatas is cleared only when code equals RequestUrlUtil.OK; any other code keeps
                // the earlier items. Items that parseJsonObject returns as null are skipped, so a
                // list of 5 with one such entry gives 4 rows.
                if(response.optInt("code") == RequestUrlUtil.OK){
                    mDatas.clear();
                    JSONArray evaluationArray = response.optJSONObject("content").optJSONArray("list");
                    if(evaluationArray != null && evaluationArray.length() > 0){
                        int length = evaluationArray.length();
                        for(int i=0;i<length;i++){
                            JSONObject item = evaluationArray.optJSONObject(i);
                            FoodEvaluation model = FoodEvaluation.parseJsonObject( item );
                            if(model != null){
                                mDatas.add(model);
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
            onRefreshComplete();
        }
    }

    /**
     * Rebuilds the rows from mDatas, then hides the spinner.
     */
    private void onRefreshComplete() {
        LogUtil.i(TAG, "onRefreshComplete");
        if (mDatas != null) {
            initCustomList();
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Discards all rows and arrow state, then inflates one row per item. Row i's arrow tag, its
     * entry in mViews and its entry in mArrows all use index i.
     */
    private void initCustomList() {
        mContentLayout.removeAllViews();
        int size = mDatas.size();
        mViews = new ArrayList<View>();
        mArrows = new ArrayList<ImageView>();
        index = -1;
        for(int i=0; i< size; i++){
            final FoodEvaluation model = mDatas.get(i);
            // Inflated with no parent, so the row root's own layout attributes are not applied
            // when it is added.
            View rootView = inflater.inflate(R.layout.list_item_food_evaluation,null);

            RelativeLayout itemLayout = (RelativeLayout)rootView.findViewById(R.id.rl_item);
            // Opens the item's detail screen with its goods id under "Id". Each row's listener
            // captures its own model.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FoodEvaluationActivity.this,EatDetailActivity.class);
                    intent.putExtra("Id",model.getGoods_id());
                    FoodEvaluationActivity.this.startActivity(intent);
                }
            });

            final ImageView imgArrow = (ImageView)rootView.findViewById(R.id.img_item_arrow);
            imgArrow.setImageResource(R.drawable.ic_down_arrow);
            ImageView imgIcon = (ImageView)rootView.findViewById(R.id.img_item_icon);
            ImageLoader.getInstance().displayImage(model.getThumb_image(),imgIcon, DisplayImageOptionUtil.getInstance().getDefaultOptions());

            TextView txtName = (TextView)rootView.findViewById(R.id.txt_item_name);
            txtName.setText(model.getGoods_name());

            TextView txtContent = (TextView)rootView.findViewById(R.id.txt_item_content);

            txtContent.setText(model.getText_content());
            // Added at index i, the same index stored on the arrow's tag and used in mArrows.
            mViews.add(txtContent);
            imgArrow.setTag(Integer.valueOf(i));
            imgArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (Integer)imgArrow.getTag();
                    // index is -1 until the first tap on the rows built last. Here, a different row
                    // that is still open gets closed first.
                    if(index >= 0 && index != position && mViews.get(index).getVisibility() == View.VISIBLE){
                        mViews.get(index).setVisibility(View.GONE);
                        mArrows.get(index).setImageResource(R.drawable.ic_down_arrow);
                    }
                    // Example: with row 0 open, tapping row 2 closes row 0 and resets its arrow,
                    // then opens row 2 and sets index to 2. Tapping row 2 again closes it, and
                    // index stays 2.
                    if(mViews.get(position).getVisibility() == View.VISIBLE){
                        mViews.get(position).setVisibility(View.GONE);
                        imgArrow.setImageResource(R.drawable.ic_down_arrow);
                    }else {
                        mViews.get(position).setVisibility(View.VISIBLE);
                        imgArrow.setImageResource(R.drawable.ic_up_arrow_small);
                    }
                    index = position;

                }
            });
            mArrows.add(imgArrow);

            mContentLayout.addView(rootView);
        }
        // Requests a redraw of the rebuilt layout.
        mContentLayout.postInvalidate();
    }
}
