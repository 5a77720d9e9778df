/*
 * Shows the ingredients of one food category as an accordion: each sub-category row expands into a
 * grid of goods. initiateRefresh fetches every item of the category in one request.
 * DummyBackgroundTask refills mDatas from the reply, and onRefreshComplete either rebuilds the
 * rows or shows a no-data placeholder. mViews, mImgs and index hold the expand state that the row
 * click listeners share, and initCustomList resets them on every rebuild. A failed request shows a
 * no-network placeholder only when nothing has loaded yet.
 */
package com.priratra.xiangmei.eat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.adapter.GoodsAdapter;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.model.FoodCategory;
import com.priratra.xiangmei.eat.model.Goods;
import com.priratra.xiangmei.eat.net.NetworkController;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoodActivity extends BaseActivity {

	private static final String TAG = FoodActivity.class.getSimpleName();

	private FrameLayout mTitleBarLayout;
	private ImageView mImgBack, mImgAction;
	private TextView mTxtTitle;

	private SwipeRefreshLayout mSwipeRefreshLayout;

	private LinearLayout mContentLayout;
	private View mNoDataLayout;
	private View mNoNetworkLayout;

	/**
	 * Taken from the "id" extra and defaults to 0 when the extra is missing; it is sent as cate_id
	 * on every request.
	 */
	private int mCategoryId;
	private ArrayList<FoodCategory> mDatas = new ArrayList<FoodCategory>();

	private LayoutInflater inflater;

	/**
	 * These are parallel lists indexed by row position: entry i is row i's goods grid and its
	 * arrow icon.
	 */
	private ArrayList<View> mViews = new ArrayList<View>();
	private ArrayList<ImageView> mImgs = new ArrayList<ImageView>();

	/**
	 * Layout params that make a placeholder view fill the content area in both directions.
	 */
	private LinearLayout.LayoutParams params;
	
	/**
	 * Position of the last row that was clicked, or -1 after a rebuild; the click handler uses it
	 * to collapse the previously opened grid.
	 */
	private int index = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_food);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		params = new LinearLayout.LayoutParams(  
                LinearLayout.LayoutParams.FILL_PARENT,  
                LinearLayout.LayoutParams.FILL_PARENT);
		mCategoryId = getIntent().getIntExtra("id", 0);
		initView();
	}

	private void initView() {
		mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
		mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
		setStatusBarTintResource(R.color.title_bar_orange);
		mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
		mTxtTitle.setText(getIntent().getStringExtra("CategoryName"));
		mImgBack = (ImageView) findViewById(R.id.img_title_bar_back);
		mImgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mImgBack.setVisibility(View.VISIBLE);
		mImgAction = (ImageView) findViewById(R.id.img_title_bar_action1);
		mImgAction.setImageResource(R.drawable.ic_menu_search);
		mImgAction.setVisibility(View.VISIBLE);
		mImgAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchActivity.startActivity(FoodActivity.this);
			}
		});

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		mSwipeRefreshLayout.setColorScheme(R.color.swipe_color_1,
				R.color.swipe_color_2, R.color.swipe_color_3,
				R.color.swipe_color_4);
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						LogUtil.i(TAG, "onRefresh called from SwipeRefreshLayout");
						initiateRefresh();
					}
				});
		// The spinner is turned on by hand because calling initiateRefresh directly doesn't start
		// it the way a pull would.
		if(!mSwipeRefreshLayout.isRefreshing()) {
			mSwipeRefreshLayout.setRefreshing(true);
		}

		mContentLayout = (LinearLayout) findViewById(R.id.food_layout);

		// Both placeholders are inflated once and reused; the content layout is cleared before
		// either one is added.
		mNoDataLayout = inflater.inflate(R.layout.no_data_layout, null);
		mNoNetworkLayout = inflater.inflate(R.layout.no_network_layout, null);

		initiateRefresh();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Cancels the requests tagged with this class's TAG in the NetworkController queue when
		// the screen pauses.
		NetworkController.getInstance(this).getRequestQueue().cancelAll(TAG);
	}

	private void initiateRefresh() {
		LogUtil.i(TAG, "initiateRefresh");

		RequestParams params = new RequestParams();
		// The page size is Integer.MAX_VALUE and the page is 1, so one request returns the whole
		// category. This local params shadows the layout-params field.
		params.put("perpage", Integer.MAX_VALUE);
		params.put("nowindex", 1);
		params.put("cate_id", mCategoryId);
		WebRequestHelper.get("http://api.example/app/goods/cate_ingredients", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						LogUtil.i(TAG, response.toString());

						// No code check happens here; the task parses only when the code is OK,
						// and otherwise the rows are rebuilt from the previous data.
						new DummyBackgroundTask().execute(response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						// On failure the no-network view is shown only if nothing has loaded, so a
						// failed refresh keeps the existing rows on screen.
						initNoNetworkView();
						mSwipeRefreshLayout.setRefreshing(false);
					}
				});
	}

	private void onRefreshComplete() {
		LogUtil.i(TAG, "onRefreshComplete");
		// An empty result, including one after a non-OK reply when nothing was loaded before,
		// shows the no-data view.
		if (mDatas != null && mDatas.size() > 0) {
			initCustomList();
		} else {
			initNoDataView();
		}
		mSwipeRefreshLayout.setRefreshing(false);
	}

	private void initNoDataView() {
		mContentLayout.removeAllViews();
		mContentLayout.addView(mNoDataLayout, params);
		mContentLayout.postInvalidate();
	}

	private void initNoNetworkView() {
		if (mDatas == null || mDatas.size() == 0) {
			mContentLayout.removeAllViews();
			mContentLayout.addView(mNoNetworkLayout, params);
			mContentLayout.postInvalidate();
		}
	}

	private void initCustomList() {
		mViews.clear();
		mImgs.clear();
		// Every rebuild starts a new set of rows, so the parallel lists and the last-clicked index
		// are cleared to match the new positions.
		index = -1;

		mContentLayout.removeAllViews();

		int size = mDatas.size();
		for (int i = 0; i < size; i++) {
			final FoodCategory model = mDatas.get(i);

			View rootView = inflater.inflate(
					R.layout.list_item_food_category, null);
			final RelativeLayout itemLayout = (RelativeLayout) rootView
					.findViewById(R.id.rl_item);
			// The row's position is stored as its tag, and the click handler reads it back to
			// index mViews and mImgs.
			itemLayout.setTag(i);
			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) itemLayout.getTag();

					// Example: row 0 is open and row 2 is clicked, so row 0 collapses and row 2
					// expands; clicking row 2 again collapses it, and index stays 2.
					if(index >= 0 && index != position && 
							mViews.get(index).getVisibility() == View.VISIBLE) {
						mViews.get(index).setVisibility(View.GONE);
						mImgs.get(index).setImageResource(R.drawable.ic_right_arrow);
					}
					
					if (mViews.get(position).getVisibility() == View.VISIBLE) {
						mViews.get(position).setVisibility(View.GONE);
						mImgs.get(position).setImageResource(
								R.drawable.ic_right_arrow);
					} else {
						mViews.get(position).setVisibility(View.VISIBLE);
						mImgs.get(position).setImageResource(
								R.drawable.ic_down_arrow);
					}

					// Recorded after every toggle, so the next click on a different row knows
					// which grid may still be open.
					index = position;
				}
			});

			ImageView mImgIcon = (ImageView) rootView
					.findViewById(R.id.img_item_icon);
			ImageView mImgArrow = (ImageView) rootView
					.findViewById(R.id.img_item_arrow);
			TextView mTxtName = (TextView) rootView
					.findViewById(R.id.txt_item_name);
			GridView mGridView = (GridView) rootView
					.findViewById(R.id.gridview_food);

			// The icon is hidden when the URL is empty or is the literal text "null"; otherwise
			// ImageLoader loads it.
			if (TextUtils.isEmpty(model.getCateIcon())
					|| model.getCateIcon().equals("null")) {
				mImgIcon.setVisibility(View.GONE);
			} else {
				mImgIcon.setVisibility(View.VISIBLE);
				ImageLoader
						.getInstance()
						.displayImage(
								model.getCateIcon(),
								mImgIcon,
								DisplayImageOptionUtil.getInstance()
										.getDefaultOptions());
			}
			mTxtName.setText(model.getCateName());

			// Each grid is filled from its own category's goods list, and a tap opens
			// EatDetailActivity with that item's goodsid under the "Id" extra.
			mGridView.setAdapter(new GoodsAdapter(model.getGoodsList(), this));
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Goods good = model.getGoodsList().get(position);
					Intent intent = new Intent(FoodActivity.this,
							EatDetailActivity.class);
					intent.putExtra("Id", good.getGoodsid());
					startActivity(intent);
				}
			});
			// Every grid starts collapsed, so after a rebuild all rows show the right arrow.
			mGridView.setVisibility(View.GONE);

			mViews.add(mGridView);
			mImgs.add(mImgArrow);

			mContentLayout.addView(rootView);
		}
		mContentLayout.postInvalidate();
	}

	private class DummyBackgroundTask extends AsyncTask<JSONObject, Void, Void> {

		@Override
		protected Void doInBackground(JSONObject... params) {
			if (params[0] != null) {
				JSONObject response = params[0];
				if (response.optInt("code") == RequestUrlUtil.OK) {
					// The list is cleared only for an OK reply, so any other code leaves the
					// previous categories in place.
					mDatas.clear();
					JSONArray array = response.optJSONObject("content")
							.optJSONArray("child_list");
					if (array != null && array.length() > 0) {
						int length = array.length();
						for (int i = 0; i < length; i++) {
							JSONObject item = array.optJSONObject(i);
							FoodCategory model = FoodCategory
									.parseJsonObject(item);
							if (model != null) {
								mDatas.add(model);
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
			// Runs on the main thread, so the view rebuild and stopping the spinner happen there.
			onRefreshComplete();
		}

	}
}
