/*
 * Lets the logged-in user pick one of their coupons and hands it back to the screen that opened
 * this one. onCreate reads the user and builds the views, and the last step of that sets off a
 * CouponRequest through NetManager. The reply comes back later as an EventInfo in
 * onEventMainThread, which builds the selectable list. The submit button returns the adapter's
 * checked coupon under the "data" extra with RESULT_OK, so nothing can be returned before the list
 * has loaded.
 */
package com.priratra.xiangmei.eat.activity.expert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.adapter.CouponSelectAdapter;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.entity.expert.CouponInfo;
import com.priratra.xiangmei.eat.http.INetInterface;
import com.priratra.xiangmei.eat.http.NetManager;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.http.request.CouponRequest;
import com.priratra.xiangmei.eat.model.Coupon;
import com.priratra.xiangmei.eat.model.EventInfo;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.util.EventConstants;
import com.priratra.xiangmei.eat.util.LoginUser;

public class CouponActivity extends BaseActivity {


    private ListView mListview;
    private TextView mTvBootmPrice;
    private Button mBtnSumbit;
    private CouponSelectAdapter adapter;
    private UserInfo userInfo;
    private FrameLayout mTitleBarLayout;

    /**
     * Opens with request code 1. The caller gets RESULT_OK and "data" only through the submit
     * button; the back arrow finishes without calling setResult.
     */
    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, CouponActivity.class);
        context.startActivityForResult(intent, 1);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_select);
        // This must come before initView, because initView ends in initiateRefresh, which reads
        // userInfo's user_id.
        userInfo = LoginUser.getInstance().getUserInfo();
        initView();
    }

    private void initView() {
        mListview = (ListView) findViewById(R.id.listview);
        mTvBootmPrice = (TextView) findViewById(R.id.tv_bootm_price);
        mBtnSumbit = (Button) findViewById(R.id.btn_sumbit);
        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);
        ImageView mImgBack = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgBack.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.txt_title_bar_title);
        title.setText("选择优惠劵");
        mBtnSumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adapter stays null until the coupon event arrives. A tap before that, or with
                // nothing checked, does nothing and the screen stays open.
                if (adapter != null && adapter.getCheckData() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("data",adapter.getCheckData());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
        initiateRefresh();
    }

    private void initiateRefresh() {
        // The id is turned into text by concatenation, e.g. 42 becomes "42". start() only sends
        // the request; the answer comes back through onEventMainThread.
        INetInterface iNetInterface = new NetManager(new CouponRequest(new ParamsHelper()
                .addParams("user_id", "" + userInfo.getUser_id())));
        iNetInterface.start();
    }


    @Override
    public void onEventMainThread(EventInfo event) {
        // Only the coupon success event is handled. Any other event, a failure included, leaves
        // the list as it was.
        switch (event.what) {
            case EventConstants.WALLET_COUPON_SUCESS:
                // The payload is shown only when its first element is a CouponInfo; anything else
                // is ignored.
                if (event.obj[0] instanceof CouponInfo) {
                    initList((CouponInfo) event.obj[0]);
                }
                break;
        }

    }

    private void initList(CouponInfo couponInfo) {
        // Each success builds a new adapter, so any coupon checked before is dropped.
        adapter = new CouponSelectAdapter(couponInfo.coupon_list, this);
        mListview.setAdapter(adapter);
        adapter.setOnCheckListener(new CouponSelectAdapter.OnCheckListener() {
            @Override
            public void onCheck(Coupon entity) {
                // The bottom price shows the checked coupon's amount.
                mTvBootmPrice.setText("" + entity.coupon_money);
            }
        });
    }


}
