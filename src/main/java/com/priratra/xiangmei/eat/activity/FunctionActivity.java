/*
 * Shows the sub-categories of one eat category as rows that can be expanded, each with a goods
 * grid that switches between two groups. initView wires the title bar and swipe-to-refresh, then
 * starts initiateRefresh, which fetches every sub-category for the id passed in the intent. A
 * successful reply is parsed into mDatas by a background task, and then onRefreshComplete either
 * builds the rows or shows the no-data view. A failed request shows the no-network view only when
 * nothing has been loaded yet. The mViews and mImgs lists are parallel, both indexed by row
 * position, and the row click listeners read and change them together with index.
 */
package com.priratra.xiangmei.eat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.adapter.GoodsAdapter;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.model.FunctionCategory;
import com.priratra.xiangmei.eat.model.Goods;
import com.priratra.xiangmei.eat.net.NetworkController;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FunctionActivity extends BaseActivity {
	
	private static final String TAG = FunctionActivity.class.getSimpleName();
	
	private ImageView mImgBack, mImgAction;
	private TextView mTxtTitle;
	private FrameLayout mTitleBarLayout;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private LinearLayout mContentLayout;
	private View mNoDataLayout, mNoNetworkLayout;
	private LayoutInflater inflater;
	private ArrayList<FunctionCategory> mDatas = new ArrayList<FunctionCategory>();
	
	private LinearLayout.LayoutParams params;
	private int mEatCategoryId;
	private ArrayList<View> mViews = new ArrayList<View>();
	private ArrayList<ImageView> mImgs = new ArrayList<ImageView>();
	/**
	 * Position of the row tapped last, or -1 before any tap on the rows built last. Used to
	 * collapse that row when another is opened, so at most one row is expanded at a time.
	 */
	private int index = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function);
		
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The empty-state views fill the content area.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// A missing "id" extra gives 0, and that value is sent unchanged as cate_id on every
		// refresh.
		mEatCategoryId = getIntent().getIntExtra("id", 0);
		initView();
	}
	
	private void initView() {
		mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
		mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
		setStatusBarTintResource(R.color.title_bar_orange);
		mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
		// The title comes from the "CategoryName" extra, so a caller that omits it leaves the
		// title text null.
		mTxtTitle.setText(getIntent().getStringExtra("CategoryName"));
		mImgBack = (ImageView) findViewById(R.id.img_title_bar_back);
		mImgBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mImgBack.setVisibility(View.VISIBLE);
		
		mImgAction = (ImageView) findViewById(R.id.img_title_bar_action1);
		mImgAction.setImageResource(R.drawable.ic_menu_search);
		mImgAction.setVisibility(View.VISIBLE);
		mImgAction.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchActivity.startActivity(FunctionActivity.this);
			}
		});
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		mSwipeRefreshLayout.setColorScheme(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
		mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				LogUtil.i(TAG, "onRefresh called from SwipeRefreshLayout");
                // This method performs the actual data-refresh operation.
                // The method calls setRefreshing(false) when it's finished.
				initiateRefresh();
			}
		});
		
		/**
         * Showing Swipe Refresh animation on activity create
         */
        if (!mSwipeRefreshLayout.isRefreshing()) {
			mSwipeRefreshLayout.setRefreshing(true);
		}
		
		mContentLayout = (LinearLayout) findViewById(R.id.function_layout);
		// These two views are inflated once with no parent and reused on every refresh. Calling
		// removeAllViews before each addView detaches the view first, because a view that still
		// has a parent cannot be added again.
		mNoDataLayout = inflater.inflate(R.layout.no_data_layout, null);
		mNoNetworkLayout = inflater.inflate(R.layout.no_network_layout, null);
		if (!mSwipeRefreshLayout.isRefreshing()) {
			mSwipeRefreshLayout.setRefreshing(true);
		}
		initiateRefresh();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Cancels the queued requests tagged with TAG when the screen leaves the foreground.
		NetworkController.getInstance(this).getRequestQueue().cancelAll(TAG);
	}
	
	private void initiateRefresh() {
		LogUtil.i(TAG, "initiateRefresh");
		RequestParams params = new RequestParams();
		// Integer.MAX_VALUE as the page size, together with page index 1, asks for all
		// sub-categories in a single page, so there is no paging here.
		params.put("perpage", Integer.MAX_VALUE);
		params.put("nowindex", 1);
		params.put("cate_id", mEatCategoryId);
		WebRequestHelper.get("http://api.example/app/goods/cate_symptom", params, new JsonHttpResponseHandler(){
			
			@Override 
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.i(TAG, response.toString());
				// The JSON walk is handed to an AsyncTask so that parsing runs off the UI thread,
				// and the views are only touched afterwards in onPostExecute.
				new DummyBackgroundTask().execute(response);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The spinner is stopped here as well, otherwise a failed request would leave it
				// spinning.
				initNoNetworkView();
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});
	}
	
	/**
     * 
     * {@link AsyncTask} that parses the response into categories off the UI thread.
     * 
     *
     */
	private class DummyBackgroundTask extends AsyncTask<JSONObject, Void, Void> {
		
		@Override
		protected Void doInBackground(JSONObject... params) {
			// A null response or a code other than OK returns without clearing mDatas, so the rows
			// from the previous load are rebuilt unchanged.
			if (params[0] != null) {
				JSONObject response = params[0];
				int code = response.optInt("code");
				if (code == RequestUrlUtil.OK) {
					mDatas.clear();
					JSONObject content = response.optJSONObject("content");
					// Each element of child_list becomes one FunctionCategory, and elements that
					// parse to null are dropped, so row positions count only the kept entries.
					JSONArray array = content.optJSONArray("child_list");
					if (array != null && array.length() > 0) {
						int length = array.length();
						for (int i = 0; i < length; i++) {
							JSONObject item = array.optJSONObject(i);
							FunctionCategory model = FunctionCategory.parseJsonObject(item);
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
			// Tell the refresh indicator to stop animating
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, where onRefreshComplete may rebuild the views.
			onRefreshComplete();
		}
	}
	
	private void onRefreshComplete() {
		LogUtil.i(TAG, "onRefreshComplete");
		// A non-empty mDatas builds the rows, and an empty one, for example a reply with an empty
		// child_list, shows the no-data view.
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
		// A failure after data has already been shown keeps the existing rows on screen rather
		// than replacing them.
		if (mDatas == null || mDatas.size() == 0 ) {
			mContentLayout.removeAllViews();
			mContentLayout.addView(mNoNetworkLayout, params);
			mContentLayout.postInvalidate();
		}
	}
	
	private void initCustomList() {
		// The parallel lists and index are reset before rebuilding, so a click can never reach a
		// row from an earlier build through a stale position.
		mViews.clear();
		mImgs.clear();
		index = -1;
		mContentLayout.removeAllViews();
		int size = mDatas.size();
		for (int i = 0; i < size; i++) {
			final FunctionCategory model = mDatas.get(i);
			View rootView = inflater.inflate(R.layout.list_item_function, null);
			final RelativeLayout itemLayout = (RelativeLayout) rootView.findViewById(R.id.rl_item);
			// The row stores its position in the tag, and the click listener reads it back as the
			// index into mViews and mImgs.
			itemLayout.setTag(Integer.valueOf(i));
			itemLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = (Integer)itemLayout.getTag();
					// Worked example: the last tap was on row 2 and row 0 is now tapped. Row 2 is
					// collapsed if it is open, row 0 is toggled, and index becomes 0. Tapping row
					// 0 again skips this block because index equals position, so the toggle just
					// closes it.
					if (index >= 0 && index != position) {
						if (mViews.get(index).getVisibility() == View.VISIBLE) {
							mViews.get(index).setVisibility(View.GONE);
							mImgs.get(index).setImageResource(R.drawable.ic_right_arrow);
						}
					}
					if (mViews.get(position).getVisibility() == View.VISIBLE) {
						mViews.get(position).setVisibility(View.GONE);
						mImgs.get(position).setImageResource(R.drawable.ic_right_arrow);
					} else {
						mViews.get(position).setVisibility(View.VISIBLE);
						mImgs.get(position).setImageResource(R.drawable.ic_down_arrow);
					}
					// index is updated even when the tap closed the row, so the next tap elsewhere
					// finds that row already GONE and changes nothing there.
					index = position;
				}
			});
			final ImageView mImgArrow = (ImageView) rootView.findViewById(R.id.img_item_arrow);
			final TextView mTxtName = (TextView) rootView.findViewById(R.id.txt_item_name);
			mTxtName.setText(model.getCateName());
			final LinearLayout functionLayout = (LinearLayout) rootView.findViewById(R.id.function_layout);
			final GridView mGridView = (GridView) rootView.findViewById(R.id.item_gridview);
			final TextView mTxtSuitable = (TextView) rootView.findViewById(R.id.txt_suitable);
			final TextView mTxtAvoid = (TextView) rootView.findViewById(R.id.txt_avoid);
			// Each category's goods list is read as two groups. Index 0 feeds the suitable tab and
			// index 1 the avoid tab; a missing group leaves its tab's label and shows no goods.
			if (model.getGoodsList() != null && model.getGoodsList().size() > 0) {
				mTxtSuitable.setText(model.getGoodsList().get(0).getCateName());
				if (model.getGoodsList().size() > 1) {
					mTxtAvoid.setText(model.getGoodsList().get(1).getCateName());
				}
			}
			
			// The grid starts on group 0, matching the suitable tab. With no groups it gets null
			// and shows no goods.
			final GoodsAdapter adapter = new GoodsAdapter(model.getGoodsList() != null && model.getGoodsList().size() > 0
					? model.getGoodsList().get(0).getGoodsList() : null, this);
			mGridView.setAdapter(adapter);
			mGridView.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The tapped cell is resolved through the adapter's current list, so it
					// reflects whichever tab was chosen last.
					Goods good = adapter.getItem(position);
					Intent intent = new Intent(FunctionActivity.this, EatDetailActivity.class);
					// EatDetailActivity receives the goods id under the key "Id", which has a
					// different case from the "id" extra this screen reads.
					intent.putExtra("Id", good.getGoodsid());
					startActivity(intent);
				}
			});
			
			mTxtSuitable.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Highlights the chosen tab yellow and the other gray, then swaps the grid
					// back to group 0.
					mTxtSuitable.setBackgroundResource(R.drawable.ic_text_yellow_bg);
					mTxtAvoid.setBackgroundResource(R.drawable.ic_text_gray_bg);
					if (model.getGoodsList() != null && model.getGoodsList().size() > 0) {
						adapter.setmDatas(model.getGoodsList().get(0).getGoodsList());
					}
				}
			});
			
			mTxtAvoid.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mTxtSuitable.setBackgroundResource(R.drawable.ic_text_gray_bg);
					mTxtAvoid.setBackgroundResource(R.drawable.ic_text_yellow_bg);
					// With exactly one group, the avoid tab sets null and the grid shows no goods.
					// With no groups, the adapter keeps its current list.
					if (model.getGoodsList() != null && model.getGoodsList().size() > 0) {
						adapter.setmDatas(model.getGoodsList().size() > 1 ? model.getGoodsList().get(1).getGoodsList() : null);
					}
				}
			});
			
			// Every detail area starts collapsed, and it is appended to mViews in the same order i
			// as its tag, so mViews.get(position) is always this row's area.
			functionLayout.setVisibility(View.GONE);
			mViews.add(functionLayout);
			mImgs.add(mImgArrow);
			mContentLayout.addView(rootView);
		}
		mContentLayout.postInvalidate();
	}
}
