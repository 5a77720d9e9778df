/*
 * Buys one consultation with the dietitian passed in the "data" extra. onCreate asks the server
 * for price and coupon count, and all answers, including the submitted order, arrive later in
 * onEventMainThread, which fills the views and starts payment once an order exists. Coupon and
 * pay-type picks return through onActivityResult, which updates mCoupon or mPayType, reprices, and
 * drops any submitted order so the next submit creates a new one. Submitting needs the price info
 * and a chosen pay type. A successful payment hands the order's dr_id to SubmitHealthActivity and
 * closes this screen.
 */
package com.priratra.xiangmei.eat.activity.expert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.PayTypeActivity;
import com.priratra.xiangmei.eat.activity.SubmitHealthActivity;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.entity.detian.DetianDetail;
import com.priratra.xiangmei.eat.entity.expert.BuyInfo;
import com.priratra.xiangmei.eat.entity.expert.OrderBuy;
import com.priratra.xiangmei.eat.http.NetManager;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.http.request.BuyServiceRequest;
import com.priratra.xiangmei.eat.http.request.BuyServiceSumbitRequest;
import com.priratra.xiangmei.eat.model.Coupon;
import com.priratra.xiangmei.eat.model.EventInfo;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.priratra.xiangmei.eat.util.EventConstants;
import com.priratra.xiangmei.eat.util.LoginUser;
import com.priratra.xiangmei.eat.weixin.PayHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 购买咨询：buys one consultation with a dietitian, optionally with a coupon, pays it and then
 * asks for the health information of the new reservation.
 */
public class AskBuyActivity extends BaseActivity implements PayHelper.OnPayListener {

    /** CouponActivity always uses request code 1. */
    private static final int REQUEST_COUPON = 1;
    /**
     * Request code for PayTypeActivity; onActivityResult reads the "PayType" extra only under this
     * code.
     */
    private static final int REQUEST_PAY_TYPE = 2;

    /**
     * Puts the dietitian in as a Serializable "data" extra, which onCreate reads back into mInfo;
     * its d_id is sent with both the price request and the submit request.
     */
    public static void startActivity(Context context, DetianDetail.DetianInfo info) {
        Intent intent = new Intent(context, AskBuyActivity.class);
        intent.putExtra("data", info);
        context.startActivity(intent);
    }

    private DetianDetail.DetianInfo mInfo;
    private UserInfo userInfo;
    /**
     * Price info from the BUY_SERVICE_SUCESS answer; while it is null the submit button does
     * nothing and a new coupon does not reprice.
     */
    private BuyInfo mBuyInfo;
    private Coupon mCoupon;
    /**
     * 0 means no pay type has been chosen yet; otherwise it is the value from PayTypeActivity and
     * is sent as "type" on submit.
     */
    private int mPayType;
    /**
     * The order returned by submit; while it is non-null, submit only pays again, and any new
     * coupon or pay-type choice clears it.
     */
    private OrderBuy mOrderBuy;

    private ImageView mImgIcon;
    private TextView mTxtName;
    private TextView mTxtAskCount;
    private TextView mTxtPrice;
    private TextView mTxtCoupon;
    private TextView mTxtPayType;
    private TextView mTxtPayPrice;
    private Button mBtnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_buy);
        mInfo = (DetianDetail.DetianInfo) getIntent().getSerializableExtra("data");
        // The logged-in user's id goes into both requests, so a user must be logged in before this
        // screen opens.
        userInfo = LoginUser.getInstance().getUserInfo();
        initView();
        // Nothing is returned here; the answer comes back as a BUY_SERVICE_SUCESS event handled in
        // onEventMainThread.
        new NetManager(new BuyServiceRequest(new ParamsHelper()
                .addParams("user_id", "" + userInfo.getUser_id())
                .addParams("d_id", mInfo.d_id))).start();
    }

    private void initView() {
        FrameLayout titleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        titleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);
        ((TextView) findViewById(R.id.txt_title_bar_title)).setText("购买咨询");
        ImageView imgBack = (ImageView) findViewById(R.id.img_title_bar_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgBack.setVisibility(View.VISIBLE);

        mImgIcon = (ImageView) findViewById(R.id.img_icon);
        mTxtName = (TextView) findViewById(R.id.txt_name);
        mTxtAskCount = (TextView) findViewById(R.id.txt_ask_count);
        mTxtPrice = (TextView) findViewById(R.id.txt_price);
        mTxtCoupon = (TextView) findViewById(R.id.txt_coupon);
        mTxtPayType = (TextView) findViewById(R.id.txt_pay_type);
        mTxtPayPrice = (TextView) findViewById(R.id.txt_pay_price);
        // Shows the name from the extra at once; the server's name replaces it when the price info
        // arrives.
        mTxtName.setText(mInfo.d_name);

        findViewById(R.id.rl_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked coupon comes back to onActivityResult under REQUEST_COUPON.
                CouponActivity.startActivity(AskBuyActivity.this);
            }
        });
        findViewById(R.id.rl_pay_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayTypeActivity.startActivityForResult(AskBuyActivity.this, REQUEST_PAY_TYPE);
            }
        });
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBuyInfo == null) {
                    return;
                }
                if (mPayType == 0) {
                    Toast.makeText(AskBuyActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                } else if (mOrderBuy != null) {
                    // Already bought: only pay again.
                    pay();
                } else {
                    // Stays disabled until BUY_SUMBIT_SUCESS or BUY_SUMBIT_FAILED enables it
                    // again, so a double tap sends only one order.
                    mBtnSubmit.setEnabled(false);
                    ParamsHelper params = new ParamsHelper()
                            .addParams("user_id", "" + userInfo.getUser_id())
                            .addParams("d_id", mInfo.d_id)
                            .addParams("type", "" + mPayType);
                    // Without a coupon, coupon_id is left out of the request entirely rather than
                    // sent empty.
                    if (mCoupon != null) {
                        params.addParams("coupon_id", "" + mCoupon.getCoupon_id());
                    }
                    new NetManager(new BuyServiceSumbitRequest(params)).start();
                }
            }
        });
    }

    /**
     * ask_money less the chosen coupon, never below 0.
     */
    private void refreshPrice() {
        // ask_money arrives as text. For example, "30" with a 10 coupon shows 合计：¥20.0, and a 50
        // coupon shows ¥0.0 rather than a negative sum.
        double sum = Double.parseDouble(mBuyInfo.info.ask_money);
        if (mCoupon != null) {
            sum = Math.max(0, sum - mCoupon.getCoupon_money());
        }
        mTxtPayPrice.setText("合计：¥" + sum);
    }

    private void pay() {
        // Pays the order's reserve_order_sn. Results return through mHandler to handleMessage or
        // through the event bus, and both paths hand this activity to PayHelper as its
        // OnPayListener.
        PayHelper.pay(this, mHandler, mPayType, mOrderBuy.reserve_order_sn, "1");
    }

    @Override
    public void onPayResult(boolean paid) {
        if (paid) {
            // The paid order's dr_id names the reservation whose health info is asked for next;
            // finish keeps the user from coming back to a form that is already paid.
            SubmitHealthActivity.startActivity(this, String.valueOf(mOrderBuy.dr_id), mInfo);
            finish();
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        PayHelper.handleMessage(msg, this);
    }

    @Override
    public void onEventMainThread(EventInfo event) {
        // PayHelper is offered every event first, whatever its code, before the switch below looks
        // at it.
        PayHelper.handleEvent(this, event, this);
        switch (event.what) {
            case EventConstants.BUY_SERVICE_SUCESS:
                // The same code carries an Integer on error.
                if (event.obj[0] instanceof BuyInfo) {
                    mBuyInfo = (BuyInfo) event.obj[0];
                    ImageLoader.getInstance().displayImage(mBuyInfo.info.d_portrait, mImgIcon,
                            DisplayImageOptionUtil.getInstance().getRoundOptons());
                    mTxtName.setText(mBuyInfo.info.d_name);
                    mTxtAskCount.setText(String.format("已咨询%s次", mBuyInfo.info.ask_count));
                    mTxtPrice.setText(String.format("%s元/次", mBuyInfo.info.ask_money));
                    mTxtCoupon.setText(String.format("%s张可用", mBuyInfo.coupon_count));
                    refreshPrice();
                }
                break;
            case EventConstants.BUY_SUMBIT_SUCESS:
                mBtnSubmit.setEnabled(true);
                // The new order is paid at once; keeping it lets a later tap retry the payment
                // without creating a second order.
                mOrderBuy = (OrderBuy) event.obj[0];
                pay();
                break;
            case EventConstants.BUY_SUMBIT_FAILED:
                mBtnSubmit.setEnabled(true);
                Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves the coupon, pay type and order unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // A changed choice goes into a new order, not the one already submitted.
        mOrderBuy = null;
        if (requestCode == REQUEST_COUPON) {
            mCoupon = (Coupon) data.getSerializableExtra("data");
            mTxtCoupon.setText(String.format("-%s元", mCoupon.getCoupon_money()));
            // The price may still be loading; when it arrives, the BUY_SERVICE_SUCESS handler
            // calls refreshPrice with this coupon.
            if (mBuyInfo != null) {
                refreshPrice();
            }
        } else if (requestCode == REQUEST_PAY_TYPE) {
            mPayType = data.getIntExtra("PayType", 0);
            // Any value other than PayHelper.WEIXIN is labelled 支付宝.
            mTxtPayType.setText(mPayType == PayHelper.WEIXIN ? "微信支付" : "支付宝");
        }
    }
}
