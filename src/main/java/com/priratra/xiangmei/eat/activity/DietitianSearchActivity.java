/*
 * A dietitian search screen. Typing in the box schedules a keyword request after a short pause,
 * and the result comes back as an event that rebuilds the list. The text watcher cancels the
 * pending scheduled search and the last network request before it schedules a new one. search()
 * stores its NetManager in iNetInterface so that the next edit can cancel it. onEventMainThread
 * passes DETICAN_SEARCH_LIST_SUCESS results to onRefreshComplete, which swaps in a fresh adapter.
 * Tapping a row opens the detail screen for that row's d_id, and the cancel text closes the
 * screen.
 */
package com.priratra.xiangmei.eat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.adapter.DieticianAdapter;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.entity.detian.DetianList;
import com.priratra.xiangmei.eat.http.INetInterface;
import com.priratra.xiangmei.eat.http.NetManager;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.http.request.DieticianRequest;
import com.priratra.xiangmei.eat.model.EventInfo;
import com.priratra.xiangmei.eat.util.EventConstants;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.view.SimpleListView;

import java.net.URLEncoder;

public class DietitianSearchActivity extends BaseActivity implements View.OnClickListener {
 private static final String TAG = DietitianSearchActivity.class.getSimpleName();

 /**
  * Starts the screen with no extras, so each visit begins with an empty box and list.
  */
 public static void startActivity(Context mContext) {
  LogUtil.i(TAG, "startActivity");
  Intent intent = new Intent(mContext, DietitianSearchActivity.class);
  mContext.startActivity(intent);
 }

 private TextView mTvCancle;
 private EditText mEditSearch;
 private SimpleListView mListView;
 /**
  * Holds the latest search request so the next edit can cancel it. It is null until the first
  * search runs.
  */
 private INetInterface iNetInterface;
 /**
  * Replaced by a new adapter on each result, and null before the first one arrives.
  */
 private DieticianAdapter mAdapter;

 @Override protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_dietitian_search);
  LogUtil.i(TAG, "onCreate");
  initView();
  addListener();
 }

 private void initView() {
  mTvCancle = (TextView) findViewById(R.id.tv_cancle);
  mTvCancle.setOnClickListener(this);
  mEditSearch = (EditText) findViewById(R.id.edit_search);
  mListView = (SimpleListView) findViewById(R.id.listview);
  mListView.setOnItemClickListener(new SimpleListView.OnItemClickListener() {
   @Override public void onItemClick(Object item, View itemView, int position) {
    // The item is cast straight to DetianBean, so the adapter must only hold that type, or the
    // cast throws.
    DetianList.DetianBean detianBean = (DetianList.DetianBean) item;
    DieticianDetailActivity.startActivity(DietitianSearchActivity.this, detianBean.d_id);
   }
  });
  mListView.setDividerView(R.layout.devide_item);
  // On a fresh onCreate mAdapter is still null, so the list stays empty until the first result.
  if(mAdapter!=null) {
   mListView.setAdapter(mAdapter);
  }
 }

 @Override public void onClick(View v) {
  // Only the cancel text is registered with this listener, and any other view is ignored.
  if (v == mTvCancle) {
   finish();
  }
 }

 private void addListener() {
  mEditSearch.addTextChangedListener(new TextWatcher() {

   @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
   }

   @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
   }

   // Each edit drops the search still waiting from the edit before. A non-empty edit calls cancel
   // on the last request and schedules a search 500 ms later. Clearing the box empties the adapter
   // instead of searching.
   @Override public void afterTextChanged(Editable s) {
    mHandler.removeCallbacksAndMessages(null);
    // Trimming makes input of only spaces count as empty. For example, "  " becomes "", which
    // clears the list rather than sending a search.
    final String temp = mEditSearch.getText().toString().trim();
    if (!TextUtils.isEmpty(temp)) {
     if (iNetInterface != null) {
      iNetInterface.cancel();
     }
     // debounce typing before sending the search request
     mHandler.postDelayed(new Runnable() {
      @Override public void run() {
       search(temp);
      }
     }, 500l);
    } else if (mAdapter != null) {
     // Before the first result there is no adapter, so there is nothing to clear.
     mAdapter.setDatas(null);
    }
   }
  });
  mEditSearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {
   @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Either the keyboard's search action or a hardware Enter key only hides the keyboard. The
    // request itself comes from the text watcher, and returning true consumes the action.
    if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null
        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
     InputMethodManager imm =
       (InputMethodManager) DietitianSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
     imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
     return true;
    }
    return false;
   }
  });
 }

 private void search(String keyWord) {
  try {
   // The keyword is URL-encoded as UTF-8 before it is sent as "keyword"; a space, for example,
   // becomes "+". The request is stored before start() so a later edit can cancel it.
   iNetInterface = new NetManager(
     new DieticianRequest(new ParamsHelper().addParams("keyword", URLEncoder.encode(keyWord, "utf-8")),
       true));
   iNetInterface.start();
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

 @Override public void onEventMainThread(EventInfo eventInfo) {
  switch (eventInfo.what) {
   case EventConstants.DETICAN_SEARCH_LIST_SUCESS:
    // Payloads that are not a DetianList are ignored.
    if (eventInfo.obj[0] instanceof DetianList) {
     DetianList detianList = (DetianList) eventInfo.obj[0];
     onRefreshComplete(detianList);
    }
    break;
  }
 }

 private void onRefreshComplete(DetianList detianList) {
  LogUtil.d(TAG, "onRefreshComplete");
  // Each result replaces the whole list rather than merging into it.
  mAdapter = new DieticianAdapter(detianList.list, this);
  mListView.setAdapter(mAdapter);
 }
}
