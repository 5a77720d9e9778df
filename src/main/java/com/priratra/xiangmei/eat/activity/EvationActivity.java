/*
 * Lists every evaluation for one dietitian, whose id arrives in the "Did" extra. onCreate sets up
 * the orange title bar, shows the refresh spinner and sends the first request at once. A
 * pull-to-refresh sends the same request again. The result arrives through onEventMainThread:
 * success stops the spinner and rebuilds the list from the response, and failure only stops the
 * spinner.
 */
package com.priratra.xiangmei.eat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.adapter.EvationAdapter;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.entity.Evaltion;
import com.priratra.xiangmei.eat.entity.detian.EvaltionResponse;
import com.priratra.xiangmei.eat.http.INetInterface;
import com.priratra.xiangmei.eat.http.NetManager;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.http.request.EvationListRequest;
import com.priratra.xiangmei.eat.model.EventInfo;
import com.priratra.xiangmei.eat.util.EventConstants;

import java.util.List;

public class EvationActivity extends BaseActivity {
  private FrameLayout mTitleBarLayout;
  private TextView mTxtTitle;
  private ImageView mImgAction;
  private SwipeRefreshLayout mSwipeRefreshLayout;
  /**
   * Sent as dietitians_id on every request. It is null if the screen was opened without the "Did"
   * extra.
   */
  private String mDid;
  private ListView mListView;
  /**
   * The id goes under "Did", the key onCreate reads back.
   */
  public static void startActivity(Context mContext, String did){
    Intent intent  = new Intent(mContext,EvationActivity.class);
    intent.putExtra("Did",did);
    mContext.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Read before the views are built so that the request() call at the end of onCreate has it.
    mDid = getIntent().getStringExtra("Did");
    setContentView(R.layout.activity_detiacn_evation);
    mTitleBarLayout = (FrameLayout) this.findViewById(R.id.title_bar_layout);
    mTitleBarLayout.setBackgroundColor(this.getResources().getColor(R.color.title_bar_orange));
    this.setStatusBarTintResource(R.color.title_bar_orange);
    mTxtTitle = (TextView) this.findViewById(R.id.txt_title_bar_title);
    mTxtTitle.setText(this.getResources().getString(R.string.all_evation_comment));
    mImgAction = (ImageView) this.findViewById(R.id.img_title_bar_back);
    mImgAction.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        EvationActivity.this.finish();
      }
    });
    mImgAction.setVisibility(View.VISIBLE);

    mListView = (ListView) findViewById(R.id.listview);

    mSwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swiperefresh);
    mSwipeRefreshLayout.setColorScheme(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3,
        R.color.swipe_color_4);
    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        request();
      }
    });
    // setRefreshing(true) only shows the spinner and does not fire onRefresh, so the explicit
    // request() below is what loads the first page.
    if (!mSwipeRefreshLayout.isRefreshing()) {
      mSwipeRefreshLayout.setRefreshing(true);
    }

    request();

  }
  private void initData(List<Evaltion>mList){
    // A new adapter each time means a refresh replaces the list instead of adding to it.
    EvationAdapter adapter = new EvationAdapter(this,mList);
    mListView.setAdapter(adapter);
  }



  private void request(){
    // The request object is not kept. A pull during a pending load sends a second request, and
    // each success rebuilds the list.
    INetInterface netInterface = new NetManager(new EvationListRequest(new ParamsHelper()
        .addParams("dietitians_id",mDid)));
    netInterface.start();
  }

  @Override
  public void onEventMainThread(EventInfo eventInfo) {
    switch (eventInfo.what) {
      case EventConstants.EVATION_SUCESS:
        // The spinner stops before the type check, so it stops even when the payload is not an
        // EvaltionResponse.
        mSwipeRefreshLayout.setRefreshing(false);
        if (eventInfo.obj[0] instanceof EvaltionResponse) {
          EvaltionResponse evaltionResponse = (EvaltionResponse) eventInfo.obj[0];
          initData(evaltionResponse.list);
        }
        break;
      case EventConstants.EVATION_FAILED:
        // On failure the rows already shown stay in place.
        mSwipeRefreshLayout.setRefreshing(false);
        break;
    }
  }
}
