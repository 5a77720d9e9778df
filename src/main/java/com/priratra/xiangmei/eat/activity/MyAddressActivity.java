/*
 * Lists the cached user's addresses in a pull-to-refresh swipe list, where a row can be tapped to
 * edit it, swiped to delete it, or a new address added. The user id is read once from the cache in
 * initView and sent with both the list and the delete requests. initiateRefresh runs on every
 * resume and on every pull; on an OK reply it replaces mDatas with the server list, and
 * onRefreshComplete then hands the list to the adapter. mDatas is the one list shared by the
 * adapter, the row-tap handler and delete, so a list position indexes the same address everywhere.
 */
package com.priratra.xiangmei.eat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.adapter.AddressAdapter;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.Address;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.swipemenulistview.SwipeMenu;
import com.priratra.xiangmei.eat.swipemenulistview.SwipeMenuCreator;
import com.priratra.xiangmei.eat.swipemenulistview.SwipeMenuItem;
import com.priratra.xiangmei.eat.swipemenulistview.SwipeMenuListView;
import com.priratra.xiangmei.eat.tagview.Utils;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's addresses (PickerAddressActivity's twin for managing them): a tap edits one, swiping
 * offers delete, and "新增地址" adds one. The list reloads on every resume.
 */
public class MyAddressActivity extends BaseActivity {

    /**
     * Used only as the log tag.
     */
    private static final String TAG = MyAddressActivity.class.getSimpleName();

    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private ImageView mImgBack;
    private TextView mTxtAddAddress;
    private PtrClassicFrameLayout mSwipeRefreshLayout;
    private SwipeMenuListView mListView;
    private AddressAdapter adapter;
    /**
     * The adapter receives this same list object, both in its constructor and through setDatas.
     */
    private ArrayList<Address> mDatas = new ArrayList<>();
    /**
     * Stays 0 when no user is cached, and that 0 is then sent to the server.
     */
    private int mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        initView();
    }

    private void initView() {
        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);

        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText(R.string.profile_address);
        mImgBack = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgBack.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.swiperefresh);
        // Pulling runs the same reload that onResume does.
        mSwipeRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initiateRefresh();
            }
        });
        mTxtAddAddress = (TextView) findViewById(R.id.txt_add_address);
        mTxtAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyAddressActivity.this, ModifyAddressActivity.class);
                // Opens the editor in add mode; the row-tap handler below passes false together
                // with an address id instead.
                intent.putExtra("IsAddAddress", true);
                startActivity(intent);
            }
        });
        adapter = new AddressAdapter(mDatas, this);
        mListView = (SwipeMenuListView) findViewById(R.id.listview);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(MyAddressActivity.this, ModifyAddressActivity.class);
                intent.putExtra("IsAddAddress", false);
                // position indexes mDatas, the list the adapter shows, so the id belongs to the
                // tapped row.
                intent.putExtra("Address_id", mDatas.get(position).getAddress_id());
                startActivity(intent);
            }
        });
        // Every row gets this one menu item, a 90dp red "删除" button, which is why the click
        // handler below checks for index 0.
        mListView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(MyAddressActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(Utils.dpToPx(MyAddressActivity.this, 90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                deleteItem.setTitleSize(Utils.spToPx(MyAddressActivity.this, 6));
                menu.addMenuItem(deleteItem);
            }
        });
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Only the first and only menu item deletes; the position is the swiped row's
                // index in mDatas.
                if (index == 0) {
                    delete(position);
                }
                return false;
            }
        });

        // Read once per screen, so the id is fixed for this screen's lifetime.
        UserInfo userInfo = new EatDataCache<UserInfo>().getCacheData("UserInfo", UserInfo.class);
        if (userInfo != null) {
            mUserId = userInfo.getUser_id();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up additions and edits made in ModifyAddressActivity,
        // which this screen starts without waiting for a result.
        initiateRefresh();
    }

    /**
     * Loads every address of the user in one page.
     */
    private void initiateRefresh() {
        LogUtil.i(TAG, "initiateRefresh");
        // Any open swipe menu is closed first, so it is not left open over a row the reload may
        // move or remove.
        mListView.smoothCloseMenu();
        RequestParams params = new RequestParams();
        // perpage set to Integer.MAX_VALUE with nowindex 1 asks for the whole list as the first
        // page.
        params.put("perpage", Integer.MAX_VALUE);
        params.put("nowindex", 1);
        params.put("user_id", mUserId);
        WebRequestHelper.get("http://shop-api.example/app/user_center/my_address", params, new
                JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        LogUtil.i(TAG, response.toString());
                        JSONObject content = response.optJSONObject("content");
                        // The old rows are cleared only for an OK reply that has content; any
                        // other reply keeps the list as it was. Entries that fail to parse are
                        // skipped, so the shown rows and mDatas stay aligned.
                        if (response.optInt("code") == RequestUrlUtil.OK && content != null) {
                            mDatas.clear();
                            JSONArray array = content.optJSONArray("list");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    Address model = Address.parseJsonObject(array.optJSONObject(i));
                                    if (model != null) {
                                        mDatas.add(model);
                                    }
                                }
                            }
                        }
                        // Called on success and on failure alike, so the pull header always stops
                        // spinning.
                        onRefreshComplete();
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

    private void onRefreshComplete() {
        // Hands the list to the adapter again so it redraws with the current contents.
        adapter.setDatas(mDatas);
        mSwipeRefreshLayout.refreshComplete();
    }

    /**
     * A row leaves mDatas only after the server answers OK, so a failed delete leaves the list
     * untouched. Example: deleting position 2 of 5 rows leaves 4 rows, and the rows below move up
     * by one.
     */
    private void delete(final int position) {
        RequestParams params = new RequestParams();
        params.put("user_id", mUserId);
        params.put("address_id", mDatas.get(position).getAddress_id());
        WebRequestHelper.post("http://shop.example/app/user_center/delete_address", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    Toast.makeText(MyAddressActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    mDatas.remove(position);
                    adapter.setDatas(mDatas);
                } else {
                    Toast.makeText(MyAddressActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(MyAddressActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
