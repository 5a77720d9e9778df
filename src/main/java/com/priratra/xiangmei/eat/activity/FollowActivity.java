/*
 * Shows the signed-in user's followed dietitians as a paged list with pull-to-refresh, load-more
 * and a swipe-to-delete action. The user id is read from the cache in initView. loadData sends a
 * paged request, and DummyBackgroundTask parses the reply into rows and a PageConfig.
 * onRefreshComplete then pushes mDatas to the adapter and turns load-more on or off from that
 * PageConfig. Refresh sets pageConfig to null so the next load asks for page 1 and replaces the
 * list, while load-more keeps it so the next page is appended. delete removes a row only after the
 * server confirms.
 */
package com.priratra.xiangmei.eat.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.adapter.FollowAdapter;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.DietitianInfo;
import com.priratra.xiangmei.eat.model.PageConfig;
import com.priratra.xiangmei.eat.model.UserInfo;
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

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowActivity extends BaseActivity {

	private static final String TAG = FollowActivity.class.getSimpleName();
	private PtrClassicFrameLayout mSwipeRefreshLayout;
	private SwipeMenuListView mListView;

	private UserInfo userInfo;
	private int mUserId;
	/**
	 * The adapter is built over this same list, so it holds every row on screen: page 1 replaces
	 * its contents, later pages are appended, and a confirmed delete removes one entry.
	 */
	private ArrayList<DietitianInfo> mDatas = new ArrayList<DietitianInfo>();
	private FollowAdapter mAdapter;

	/**
	 * Null means the next loadData asks for page 1; otherwise it holds the last page the server
	 * returned, which both the next page number and the load-more switch come from.
	 */
	private PageConfig pageConfig;

	private FrameLayout mTitleBarLayout;
	private ImageView mImgBack;
	private TextView mTxtTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_follow);

		initView();
	}

	private void initView() {
		mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
		mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
		setStatusBarTintResource(R.color.title_bar_orange);
		mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
		mTxtTitle.setText(R.string.profile_follow);
		mImgBack = (ImageView) findViewById(R.id.img_title_bar_back);
		mImgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mImgBack.setVisibility(View.VISIBLE);

		mSwipeRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.swiperefresh);
		// A pull waits 1000 ms on the main-thread handler, then clears pageConfig so loadData
		// requests page 1 and the task's onPostExecute clears the list before adding the fresh
		// rows.
		mSwipeRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						pageConfig = null;
						loadData();
					}
				}, 1000);
			}
		});
		// Load-more leaves pageConfig as it is, so loadData requests the page after the last one
		// received and the new rows are appended.
		mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadData();
					}
				}, 1000);
			}
		});
		mListView = (SwipeMenuListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position indexes mDatas directly because the adapter is built over
				// this list and has no header rows.
				DietitianInfo info = mDatas.get(position);
				if (info != null) {
					DieticianDetailActivity.startActivity(FollowActivity.this, info.getD_id());
				}
			}
		});
		// Each row gets a single menu item, so it sits at index 0, which is the index the menu
		// click listener maps to delete.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						FollowActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(Utils.dpToPx(FollowActivity.this, 90));
				// set item title
				deleteItem.setTitle("删除");
				deleteItem.setTitleColor(getResources().getColor(R.color.white));
				// set item title fontsize
				deleteItem.setTitleSize(Utils.spToPx(FollowActivity.this, 6));
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
										   int index) {
				// The row and its position are taken when the menu is tapped, and delete removes
				// that same index once the server replies OK.
				final DietitianInfo model = mDatas
						.get(position);
				switch (index) {
					case 0:
						// delete
						delete(model, position);
						break;
				}
				return false;
			}
		});


		// 获取用户缓存信息
		EatDataCache<UserInfo> cache = new EatDataCache<UserInfo>();
		// When no user is cached, mUserId stays 0; loadData then only finishes the refresh, and
		// delete shows the failure toast without sending a request.
		userInfo = cache.getCacheData("UserInfo", UserInfo.class);
		if (userInfo != null) {
			mUserId = userInfo.getUser_id();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The refresh indicator is started only if it isn't already running, and the list is then
		// loaded with whatever pageConfig currently holds.
		if(!mSwipeRefreshLayout.isRefreshing()) {
			mSwipeRefreshLayout.autoRefresh(true);
		}
		loadData();
	}

	private void loadData() {
		// Any open swipe menu is closed before the rows under it can change.
		mListView.smoothCloseMenu();
		// With no user id there is nothing to ask for, so the indicators are finished and the
		// current list is shown as it is.
		if (mUserId == 0) {
			onRefreshComplete();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("perpage", 10);
		if (pageConfig == null) {
			params.put("nowindex", 1);
		} else {
			// Example: total 25 and nowindex 2 gives 20 < 25, so page 3 is requested; at nowindex
			// 3, 30 >= 25, so no request is sent and load-more is switched off.
			if (pageConfig.getTotal() <= pageConfig.getNowindex()
					* 10) {
				// The "no more" state is shown only past page 1. A single short page just has
				// load-more disabled.
				if (pageConfig.getNowindex() > 1) {
					mSwipeRefreshLayout.loadMoreComplete(false);
				}
				mSwipeRefreshLayout.setLoadMoreEnable(false);
				return;
			}

			params.put("nowindex", pageConfig.getNowindex() + 1);
		}
		params.put("user_id", mUserId);
		WebRequestHelper.get("http://api.example/app/user_center/my_attention", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						LogUtil.i(TAG, response.toString());

						// Only a reply whose code equals RequestUrlUtil.OK is parsed; any other
						// code or a failure keeps the current rows and only stops the indicators.
						if (response.optInt("code") == RequestUrlUtil.OK) {
							new DummyBackgroundTask().execute(response);
						} else {
							onRefreshComplete();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						if (errorResponse != null) {
							LogUtil.i(TAG, errorResponse.toString());
						}
						onRefreshComplete();
					}
				});
	}

	private void delete(final DietitianInfo model, final int position) {
		LogUtil.i(TAG, "delete");
		if (mUserId == 0) {
			Toast.makeText(FollowActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("user_id", mUserId);
		params.put("d_id", model.getD_id());
		WebRequestHelper.get("http://api.example/app/user_center/delete_attention", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						LogUtil.i(TAG, response.toString());

						if (response.optInt("code") == RequestUrlUtil.OK) {
							Toast.makeText(FollowActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
							// The local list changes only after the server confirms, and setDatas
							// hands the shortened list back to the adapter.
							mDatas.remove(position);
							mAdapter.setDatas(mDatas);
						} else {
							Toast.makeText(FollowActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						if (errorResponse != null) {
							LogUtil.i(TAG, errorResponse.toString());
						}
						Toast.makeText(FollowActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void onRefreshComplete() {
		LogUtil.i(TAG, "onRefreshComplete");
		if (mDatas != null) {
			// The adapter is created on the first completed load, even when it is empty, and is
			// reused after that.
			if (mAdapter == null) {
				mAdapter = new FollowAdapter(mDatas, this);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.setDatas(mDatas);
			}
		}

		mSwipeRefreshLayout.refreshComplete();
		// Load-more stays on only while pages remain. Example: nowindex 1 with total 15 gives 10 <
		// 15, so it is on; with total 10 it is switched off.
		if(pageConfig != null && pageConfig.getNowindex() * 10 < pageConfig.getTotal()) {
			mSwipeRefreshLayout.setLoadMoreEnable(true);
			mSwipeRefreshLayout.loadMoreComplete(true);
		} else {
			if(pageConfig != null && pageConfig.getNowindex() > 1) {
				mSwipeRefreshLayout.loadMoreComplete(false);
			}
			mSwipeRefreshLayout.setLoadMoreEnable(false);
		}
	}

	/**
	 * Parses into a list of its own off the main thread; onPostExecute puts the rows and the page
	 * into mDatas and pageConfig on the main thread, where the adapter reads them.
	 */
	private class DummyBackgroundTask extends AsyncTask<JSONObject, Void, ArrayList<DietitianInfo>> {
		/**
		 * Set in doInBackground and read in onPostExecute, so the parsed page reaches the activity
		 * only on the main thread.
		 */
		private PageConfig page;

		@Override
		protected ArrayList<DietitianInfo> doInBackground(JSONObject... params) {
			ArrayList<DietitianInfo> datas = new ArrayList<DietitianInfo>();
			if (params[0] != null) {
				JSONObject response = params[0];
				if (response.optInt("code") == RequestUrlUtil.OK) {
					// The page data and the list are both read from the "content" object of the
					// same reply.
					page = PageConfig.parseJsonObject(response.optJSONObject("content")
							.optJSONObject("page_config"));

					JSONArray cateArray = response.optJSONObject("content")
							.optJSONArray("list");
					// Entries that parse to null are skipped, so the number of rows can be smaller
					// than the array length.
					if (cateArray != null && cateArray.length() > 0) {
						int length = cateArray.length();
						for (int i = 0; i < length; i++) {
							JSONObject item = cateArray.optJSONObject(i);
							DietitianInfo model = DietitianInfo
									.parseJsonObject(item);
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
		protected void onPostExecute(ArrayList<DietitianInfo> result) {
			super.onPostExecute(result);
			pageConfig = page;
			// Page 1 replaces the list (refresh); any later page is appended to it.
			if (pageConfig != null && pageConfig.getNowindex() == 1) {
				mDatas.clear();
			}
			mDatas.addAll(result);
			onRefreshComplete();
		}

	}

	/**
	 * The field is created while the activity is constructed on the main thread, so posted
	 * runnables run on the main looper, where touching views and mDatas is allowed.
	 */
	Handler handler = new Handler();
}
