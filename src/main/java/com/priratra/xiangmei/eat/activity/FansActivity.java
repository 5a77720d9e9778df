/*
 * Pages through the current dietitian's fans, 10 per page, with pull-to-refresh and load-more.
 * onCreate reads the dietitian from the "DietitianInfo" cache, and loadData uses pageConfig to
 * choose the next nowindex before sending a GET. A successful response is parsed on a background
 * thread by DummyBackgroundTask. Its onPostExecute stores the new page state, clears mDatas for
 * page 1 or appends to it otherwise, and calls onRefreshComplete. That method updates the title
 * count, the adapter and whether load-more stays enabled. A failed request goes straight to
 * onRefreshComplete with the data unchanged.
 */
package com.priratra.xiangmei.eat.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.adapter.FansAdapter;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.DietitianInfo;
import com.priratra.xiangmei.eat.model.Fans;
import com.priratra.xiangmei.eat.model.PageConfig;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FansActivity extends BaseActivity {
  private static final String TAG = FansActivity.class.getSimpleName();

  private FrameLayout mTitleBarLayout;
  private ImageView mImgBack;
  private TextView mTxtTitle;

  private FansAdapter mAdapter;
  private ListView mListView;
  /**
   * mDatas is the one list handed to the adapter. The background task's onPostExecute fills it on
   * the main thread, and onRefreshComplete shows it.
   */
  private ArrayList<Fans> mDatas = new ArrayList<>();
  protected PtrClassicFrameLayout mSwipeRefreshLayout;

  private DietitianInfo dietitianInfo;
  /**
   * Paging state from the last response that parsed. Null means the next load asks for page 1.
   * Only onPostExecute sets it, and pull-to-refresh resets it.
   */
  private PageConfig pageConfig;
  /**
   * Created on the main thread, so the delayed refresh and load-more runnables run there too.
   */
  Handler handler = new Handler();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fans);
    EatDataCache<DietitianInfo> cache = new EatDataCache<>();
    dietitianInfo = cache.getCacheData("DietitianInfo", DietitianInfo.class);
    initView();
  }

  private void initView() {
    mTitleBarLayout = (FrameLayout) this.findViewById(R.id.title_bar_layout);
    mTitleBarLayout.setBackgroundColor(this.getResources().getColor(R.color.title_bar_orange));
    this.setStatusBarTintResource(R.color.title_bar_orange);
    mTxtTitle = (TextView) this.findViewById(R.id.txt_title_bar_title);

    mImgBack = (ImageView) this.findViewById(R.id.img_title_bar_back);
    mImgBack.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        FansActivity.this.finish();
      }
    });
    mImgBack.setVisibility(View.VISIBLE);

    mSwipeRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.swiperefresh);
    mSwipeRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
      // After a 1 s wait, clearing pageConfig makes loadData ask for page 1. onPostExecute then
      // sees nowindex 1 and replaces the list.
      @Override public void onRefreshBegin(PtrFrameLayout frame) {
        handler.postDelayed(new Runnable() {
          @Override public void run() {
            pageConfig = null;
            loadData();
          }
        }, 1000);
      }
    });
    mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      // Load-more leaves pageConfig as it is, so loadData works out the following page from it.
      @Override public void loadMore() {
        handler.postDelayed(new Runnable() {
          @Override public void run() {
            loadData();
          }
        }, 1000);
      }
    });

    mListView = (ListView) findViewById(R.id.listview);
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      }
    });

    // mDatas is still the empty list created with the field, so the first load is scheduled after
    // 1 s with the spinner shown.
    if (mDatas != null && mDatas.size() != 0) {
      mTxtTitle.setText(String.format("我的粉丝(%s)", mDatas.size()));
      mAdapter = new FansAdapter(mDatas, this);
      mListView.setAdapter(mAdapter);
    } else {
      mSwipeRefreshLayout.postDelayed(new Runnable() {
        @Override public void run() {
          if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.autoRefresh(true);
          }
          loadData();
        }
      }, 1000);
    }
  }

  private void loadData() {
    // With no cached dietitian, or a d_id of 0, no request is sent and no completion step runs.
    if (dietitianInfo == null || dietitianInfo.getD_id() == 0) {
      return;
    }
    LogUtil.i(TAG, dietitianInfo.getD_id() + "");
    RequestParams params = new RequestParams();
    params.put("d_id", dietitianInfo.getD_id());
    // The page size of 10 must match the "* 10" in the page checks here and in onRefreshComplete.
    params.put("perpage", 10);
    if (pageConfig == null) {
      params.put("nowindex", 1);
    } else {
      // More pages remain while total > nowindex * 10. For example, with total 25 and nowindex 2,
      // 25 > 20 asks for page 3. At nowindex 3, 25 > 30 is false, so load-more is switched off and
      // nothing is sent.
      if (pageConfig.getTotal() > pageConfig.getNowindex() * 10) {
        params.put("nowindex", pageConfig.getNowindex() + 1);
      } else {
        if (pageConfig.getNowindex() > 1) {
          // Past page 1 the footer is told that no more data exists before load-more is disabled.
          mSwipeRefreshLayout.loadMoreComplete(false);
        }
        mSwipeRefreshLayout.setLoadMoreEnable(false);
        return;
      }
    }

    WebRequestHelper.get("http://api.example/app/dietitians_center/my_fans", params,
      new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
          LogUtil.i(TAG, response.toString());
          // Parsing runs off the main thread. onPostExecute later calls onRefreshComplete on the
          // main thread for every successful response.
          new DummyBackgroundTask().execute(response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                              JSONObject errorResponse) {
          if (errorResponse != null) {
            LogUtil.i(TAG, errorResponse.toString());
          }
          // A failure keeps mDatas and pageConfig as they were and only ends the refresh state.
          onRefreshComplete();
        }
      });
  }

  private void onRefreshComplete() {
    LogUtil.i(TAG, "onRefreshComplete");
    if (mDatas != null) {
      mTxtTitle.setText(String.format("我的粉丝(%s)", mDatas.size()));

      if (mAdapter == null) {
        mAdapter = new FansAdapter(mDatas, this);
        mListView.setAdapter(mAdapter);
      } else {
        // The same mDatas instance is passed again after it changed in place.
        mAdapter.setDatas(mDatas);
      }
    } else {
      mTxtTitle.setText(String.format("我的粉丝(%s)", 0));
    }
    mSwipeRefreshLayout.refreshComplete();
    // Load-more stays on while nowindex * 10 < total. For example, nowindex 2 with total 25 gives
    // 20 < 25, so it is enabled. nowindex 3 gives 30 < 25, which is false, so it is disabled.
    if (pageConfig != null && pageConfig.getNowindex() * 10
      < pageConfig.getTotal()) {
      mSwipeRefreshLayout.setLoadMoreEnable(true);
      mSwipeRefreshLayout.loadMoreComplete(true);
    } else {
      if (pageConfig != null && pageConfig.getNowindex() > 1) {
        mSwipeRefreshLayout.loadMoreComplete(false);
      }
      mSwipeRefreshLayout.setLoadMoreEnable(false);
    }
  }

  private class DummyBackgroundTask extends AsyncTask<JSONObject, Void, ArrayList<Fans>> {
    /**
     * Filled on the background thread and read in onPostExecute. It is copied into pageConfig only
     * when parsing produced a list.
     */
    private PageConfig page;

    /** Parses into a list of its own, or gives null for another code; mDatas stays untouched here. */
    @Override protected ArrayList<Fans> doInBackground(JSONObject... params) {
      ArrayList<Fans> datas = null;
      if (params[0] != null) {
        JSONObject response = params[0];
        if (response.optInt("code") == RequestUrlUtil.OK) {
          datas = new ArrayList<>();
          page = PageConfig.parseJsonObject(
            response.optJSONObject("content").optJSONObject("page_config"));
          JSONArray fansArray = response.optJSONObject("content").optJSONArray("list");
          if (fansArray != null && fansArray.length() > 0) {
            JSONObject item;
            int len = fansArray.length();
            for (int i = 0; i < len; i++) {
              item = fansArray.optJSONObject(i);
              Fans model = Fans.parseJsonObject(item);
              // Entries that parse to null are dropped, so a page can add fewer than 10 fans.
              if (model != null) {
                datas.add(model);
              }
            }
          }
        }
      }
      return datas;
    }

    @Override protected void onPostExecute(ArrayList<Fans> result) {
      super.onPostExecute(result);
      // A null result, from a non-OK code or no response, leaves mDatas and pageConfig unchanged,
      // but the refresh still completes.
      if (result != null) {
        pageConfig = page;
        // Page 1 replaces the list and later pages append to it. For example, a refresh with 30
        // fans shown clears them and then adds the first 10.
        if (pageConfig != null && pageConfig.getNowindex() == 1) {
          mDatas.clear();
        }
        mDatas.addAll(result);
      }
      onRefreshComplete();
    }
  }
}
