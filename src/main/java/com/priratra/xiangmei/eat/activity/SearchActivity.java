/*
 * Runs a keyword search for goods and keeps up to ten past keywords, newest first, as a JSON array
 * in the SEARCH_HISTORY preference. onCreate loads that history and starts the hot-keyword request
 * through NetManager, whose answer arrives as an event in onEventMainThread. A keyword comes from
 * the edit box's search action or from tapping a hot or history tag. search then moves it to the
 * front of the history, saves it and queries the server. showResult switches between the keyword
 * layout and the result grid, and emptying the box switches back.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.adapter.GoodsAdapter;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.entity.expert.HotKey;
import com.priratra.xiangmei.eat.http.NetManager;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.http.request.HotKeyRequest;
import com.priratra.xiangmei.eat.model.EventInfo;
import com.priratra.xiangmei.eat.model.Goods;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.util.EventConstants;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.LoginUser;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.SharedPreferencesUtils;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.priratra.xiangmei.eat.view.TagGroup;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Goods search: hot keywords and the local history are shown until a search runs; a result opens
 * EatDetailActivity.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SearchActivity.class.getSimpleName();
    /**
     * The history holds at most this many keywords; the oldest is dropped first.
     */
    private static final int MAX_HISTORY = 10;

    public static void startActivity(Context mContext) {
        Intent intent = new Intent(mContext, SearchActivity.class);
        mContext.startActivity(intent);
    }

    private TextView mTvCancle;
    private EditText mEditSearch;
    private View mKeysLayout;
    private TagGroup mTagHot;
    private TagGroup mTagHistory;
    private TextView mTxtClearHistory;
    private GridView mGridView;
    private TextView mTxtNoResult;
    private GoodsAdapter mAdapter;
    /**
     * The result list the adapter displays; each successful search clears and refills it.
     */
    private ArrayList<Goods> mDatas = new ArrayList<>();
    /**
     * Newest first.
     */
    private ArrayList<String> mHistory = new ArrayList<>();
    /**
     * Stays null when no user is cached; it is sent as user_id with every search.
     */
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        UserInfo userInfo = new EatDataCache<UserInfo>().getCacheData("UserInfo", UserInfo.class);
        if (userInfo != null) {
            mUserId = String.valueOf(userInfo.getUser_id());
        }
        initView();
        String history = SharedPreferencesUtils.getStringValue(this, SharedPreferencesUtils.SEARCH_HISTORY, null);
        if (!TextUtils.isEmpty(history)) {
            // The stored string is a JSON array of keywords, in the order that saveHistory wrote
            // them.
            mHistory.addAll(Arrays.asList(new Gson().fromJson(history, String[].class)));
        }
        showTags(mTagHistory, mHistory);
        // A logged-out user's id is -1, which NetManager leaves out.
        new NetManager(new HotKeyRequest(new ParamsHelper()
                .addParams("user_id", String.valueOf(LoginUser.getInstance().getUserInfo().getUser_id()))
                .addParams("status", "1"))).start();
    }

    private void initView() {
        mTvCancle = (TextView) findViewById(R.id.tv_cancle);
        mTvCancle.setOnClickListener(this);
        mKeysLayout = findViewById(R.id.layout_keys);
        mTagHot = (TagGroup) findViewById(R.id.tag_hot);
        mTagHistory = (TagGroup) findViewById(R.id.tag_history);
        mTxtClearHistory = (TextView) findViewById(R.id.txt_clear_history);
        mTxtClearHistory.setOnClickListener(this);
        mTxtNoResult = (TextView) findViewById(R.id.txt_no_result);
        mAdapter = new GoodsAdapter(mDatas, this);
        mGridView = (GridView) findViewById(R.id.gridview_search);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap opens EatDetailActivity with the goods id under the "Id" extra; a null
                // item is ignored.
                Goods good = mAdapter.getItem(position);
                if (good != null) {
                    Intent intent = new Intent(SearchActivity.this, EatDetailActivity.class);
                    intent.putExtra("Id", good.getGoodsid());
                    startActivity(intent);
                }
            }
        });
        mEditSearch = (EditText) findViewById(R.id.edit_search);
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Clearing the box goes back to the hot keywords and the history.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    showResult(false);
                }
            }
        });
        mEditSearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the keyboard's search action and a hardware Enter key run the search;
                // returning true tells the editor the action was handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search(mEditSearch.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mTvCancle) {
            finish();
        } else if (v == mTxtClearHistory) {
            // The list is emptied, and saveHistory then stores the empty array and redraws the
            // history group with no tags.
            mHistory.clear();
            saveHistory();
        }
    }

    /**
     * Fills a tag group with keywords; tapping one searches for it.
     */
    private void showTags(TagGroup group, List<String> keys) {
        // Old tags are removed first, so calling this again redraws the group instead of adding to
        // it.
        group.removeAllViews();
        for (final String key : keys) {
            // Each tag is a new TextView from text_tag, and its click listener captures its own
            // keyword.
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.text_tag, null);
            textView.setText(key);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped keyword fills the box with the cursor at its end; since that text
                    // is not empty, the text watcher does not switch back to the keywords.
                    mEditSearch.setText(key);
                    mEditSearch.setSelection(key.length());
                    search(key);
                }
            });
            group.addView(textView);
        }
    }

    private void saveHistory() {
        // The preference is rewritten after every change, and the history tags are redrawn from
        // the same list.
        SharedPreferencesUtils.setStringValue(this, SharedPreferencesUtils.SEARCH_HISTORY, new Gson().toJson(mHistory));
        showTags(mTagHistory, mHistory);
    }

    private void showResult(boolean show) {
        mKeysLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mGridView.setVisibility(show ? View.VISIBLE : View.GONE);
        // The no-result text shows only while results are displayed and the list is empty.
        mTxtNoResult.setVisibility(show && mDatas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Moves the keyword to the top of the history and asks the server for matching goods.
     */
    private void search(String keys) {
        // Empty input, already trimmed by the edit-box caller, is ignored and leaves the history
        // unchanged.
        if (TextUtils.isEmpty(keys)) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditSearch.getWindowToken(), 0);
        // Removing the keyword first keeps it from appearing twice, so history [a, b] becomes [b,
        // a] after searching b. When the list grows to 11, index 10, the oldest, is dropped.
        mHistory.remove(keys);
        mHistory.add(0, keys);
        if (mHistory.size() > MAX_HISTORY) {
            mHistory.remove(MAX_HISTORY);
        }
        saveHistory();

        RequestParams params = new RequestParams();
        params.put("user_id", mUserId);
        params.put("keys", keys);
        WebRequestHelper.get("http://api.example/app/goods/goods_search", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                // Results change only when the code equals RequestUrlUtil.OK; on any other code,
                // or on failure, the screen keeps what it showed.
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    mDatas.clear();
                    JSONObject content = response.optJSONObject("content");
                    // A missing content or list gives an empty result, which brings up the
                    // no-result text.
                    JSONArray array = content == null ? null : content.optJSONArray("list");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            // Entries that do not parse into Goods are skipped.
                            Goods model = Goods.parseJsonObject(array.optJSONObject(i));
                            if (model != null) {
                                mDatas.add(model);
                            }
                        }
                    }
                    mAdapter.setmDatas(mDatas);
                    showResult(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.i(TAG, errorResponse.toString());
                }
            }
        });
    }

    @Override
    public void onEventMainThread(EventInfo eventInfo) {
        // HOT_KEY_FAILED (no hot keywords) leaves the hot group empty.
        if (eventInfo.what == EventConstants.HOT_KEY_SUCESS && eventInfo.obj[0] instanceof HotKey) {
            // Only a HotKey payload is used; each key adds its goods_name, and a null list gives
            // an empty hot group.
            List<String> keys = new ArrayList<>();
            HotKey hotKey = (HotKey) eventInfo.obj[0];
            if (hotKey.list != null) {
                for (HotKey.Key key : hotKey.list) {
                    keys.add(key.goods_name);
                }
            }
            showTags(mTagHot, keys);
        }
    }
}
