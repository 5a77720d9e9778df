/*
 * Runs the checkout for a single goods item, from the order summary through submitting and paying.
 * onCreate reads the count, spec and goods from the intent and the user from LoginUser, then
 * loadData fetches the summary that refreshLayout displays. The submit button needs the summary,
 * an address and a pay type. submitOrder then posts the order, keeps its id and number in mOrder,
 * and calls pay. The payment result arrives through handleMessage or onEventMainThread, and
 * PayHelper turns either into onPayResult. mOrder stays set after a submit, so a retry pays the
 * same order, until onActivityResult clears it because the address or pay type changed.
 */
package com.priratra.xiangmei.eat.activity;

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
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.model.Address;
import com.priratra.xiangmei.eat.model.EventInfo;
import com.priratra.xiangmei.eat.model.FoodOrder;
import com.priratra.xiangmei.eat.model.GoodsDetail;
import com.priratra.xiangmei.eat.model.OrderConfirm;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.LoginUser;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.priratra.xiangmei.eat.weixin.PayHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 确认订单：loads the order summary, lets the user pick the address and the pay type, submits the
 * order and pays it. A paid order goes on to OrderPaySuccessActivity.
 */
public class OrderConfirmActivity extends BaseActivity implements PayHelper.OnPayListener {

    private static final String TAG = OrderConfirmActivity.class.getSimpleName();

    /**
     * These request codes tell apart the address picker and the pay-type picker in
     * onActivityResult.
     */
    private static final int REQUEST_ADDRESS = 1;
    private static final int REQUEST_PAY_TYPE = 2;

    /**
     * 进入确认订单界面
     */
    public static void startActivity(Context context, int num, int specId, GoodsDetail goods) {
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra("num", num);
        intent.putExtra("spec_id", specId);
        intent.putExtra("data", goods);
        context.startActivity(intent);
    }

    private int mNum;
    private int mSpecId;
    private GoodsDetail mGoodsDetail;
    private UserInfo userInfo;

    private OrderConfirm mOrderConfirm;
    private Address mAddress;
    /** 0 until chosen, then PayHelper.ALIPAY or PayHelper.WEIXIN. */
    private int mPayType;
    /**
     * Null until a submit succeeds; its presence is what makes the button pay again instead of
     * submitting a new order.
     */
    private FoodOrder mOrder;
    /**
     * Set in refreshLayout and passed on to the success screen as the amount shown there.
     */
    private String mSumPrice;

    private TextView mTxtName;
    private TextView mTxtAddress;
    private ImageView mImgGoodIcon;
    private TextView mTxtGoodName;
    private TextView mTxtGoodSource;
    private TextView mTxtGoodSpec;
    private TextView mTxtGoodPrice;
    private TextView mTxtGoodNum;
    private TextView mTxtFreePrice;
    private TextView mTxtPayType;
    private TextView mTxtPayPrice;
    private Button mBtnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);

        // The count defaults to 1 and the spec to 0 when the extras are absent.
        mNum = getIntent().getIntExtra("num", 1);
        mSpecId = getIntent().getIntExtra("spec_id", 0);
        mGoodsDetail = (GoodsDetail) getIntent().getSerializableExtra("data");
        // orderParams reads the user id from this, so a logged-in user is needed before any
        // request.
        userInfo = LoginUser.getInstance().getUserInfo();

        initView();
        loadData();
    }

    private void initView() {
        FrameLayout titleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        titleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);
        ((TextView) findViewById(R.id.txt_title_bar_title)).setText("确认订单");
        ImageView imgBack = (ImageView) findViewById(R.id.img_title_bar_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgBack.setVisibility(View.VISIBLE);

        mTxtName = (TextView) findViewById(R.id.txt_name);
        mTxtAddress = (TextView) findViewById(R.id.txt_address);
        mImgGoodIcon = (ImageView) findViewById(R.id.img_icon);
        mTxtGoodName = (TextView) findViewById(R.id.txt_food);
        mTxtGoodSource = (TextView) findViewById(R.id.txt_source);
        mTxtGoodSpec = (TextView) findViewById(R.id.txt_spec);
        mTxtGoodPrice = (TextView) findViewById(R.id.txt_price);
        mTxtGoodNum = (TextView) findViewById(R.id.txt_num);
        mTxtFreePrice = (TextView) findViewById(R.id.txt_free_price);
        mTxtPayType = (TextView) findViewById(R.id.txt_pay_type);
        mTxtPayPrice = (TextView) findViewById(R.id.txt_pay_price);

        findViewById(R.id.rl_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerAddressActivity.startActivityForResult(OrderConfirmActivity.this, REQUEST_ADDRESS);
            }
        });
        findViewById(R.id.rl_pay_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayTypeActivity.startActivityForResult(OrderConfirmActivity.this, REQUEST_PAY_TYPE);
            }
        });
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the summary has loaded, a tap does nothing at all.
                if (mOrderConfirm == null) {
                    return;
                }
                if (mAddress == null) {
                    Toast.makeText(OrderConfirmActivity.this, "请选择收货地址", Toast.LENGTH_SHORT).show();
                } else if (mPayType == 0) {
                    Toast.makeText(OrderConfirmActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                } else if (mOrder != null) {
                    // Already submitted: only pay again.
                    pay();
                } else {
                    submitOrder();
                }
            }
        });
    }

    /**
     * The summary request and the submit request both use these parameters, so they describe the
     * same goods, spec and count. The "2" sent as order_sign is also the last argument that pay()
     * passes to PayHelper.
     */
    private RequestParams orderParams() {
        RequestParams params = new RequestParams();
        params.put("user_id", userInfo.getUser_id());
        params.put("order_sign", "2");
        params.put("goods_id", mGoodsDetail.getGoodsid());
        params.put("spec_id", mSpecId);
        params.put("goods_num", mNum);
        return params;
    }

    /**
     * 订单确认: fills the goods row and the sum from the server's summary.
     */
    private void loadData() {
        WebRequestHelper.get(RequestUrlUtil.ORDER_CONFIRM, orderParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    mOrderConfirm = OrderConfirm.parseJsonObject(response.optJSONObject("content"));
                    refreshLayout();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null)
                    LogUtil.i(TAG, errorResponse.toString());
            }
        });
    }

    private void refreshLayout() {
        // The image, goods name, spec and price come from the server summary; only the provider
        // name is taken from the intent's GoodsDetail.
        ImageLoader.getInstance().displayImage(mOrderConfirm.getThumb_image(), mImgGoodIcon,
                DisplayImageOptionUtil.getInstance().getDefaultOptions());
        mTxtGoodName.setText(mOrderConfirm.getGoodsName());
        mTxtGoodSource.setText(mGoodsDetail.getProvider_name());
        mTxtGoodSpec.setText(mOrderConfirm.getSpe_name_1() + "：" + mOrderConfirm.getSpec_first());
        mTxtGoodPrice.setText("¥" + mOrderConfirm.getPrice());
        mTxtGoodNum.setText("x" + mNum);
        // A zero free_money shows "包邮" in place of a price.
        mTxtFreePrice.setText(mOrderConfirm.getFree_money() > 0 ? "¥" + mOrderConfirm.getFree_money() : "包邮");
        // The total is taken as the server's goods_amount, not computed here from price and count.
        mSumPrice = String.valueOf(mOrderConfirm.getGoods_amount());
        mTxtPayPrice.setText("合计：¥" + mSumPrice);
    }

    /**
     * 订单提交: the reply's order_id/order_sn identify the order to pay.
     */
    private void submitOrder() {
        // The button is disabled while the request runs so that a double tap cannot submit twice;
        // both callbacks enable it again.
        mBtnSubmit.setEnabled(false);
        RequestParams params = orderParams();
        params.put("address_id", mAddress.getAddress_id());
        params.put("payment", mPayType);
        WebRequestHelper.post(RequestUrlUtil.SUBMIT_ORDER, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                mBtnSubmit.setEnabled(true);
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    JSONObject content = response.optJSONObject("content");
                    // mOrder is set before paying, so if the payment fails the next tap goes to
                    // pay() and does not create a second order.
                    mOrder = new FoodOrder();
                    mOrder.order_id = content.optInt("order_id");
                    mOrder.order_sn = content.optString("order_sn");
                    pay();
                } else {
                    Toast.makeText(OrderConfirmActivity.this, "提交订单失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                mBtnSubmit.setEnabled(true);
                Toast.makeText(OrderConfirmActivity.this, "提交订单失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void pay() {
        // Sends the chosen pay type and the order number; the outcome comes back through mHandler
        // or an event, not as a return value.
        PayHelper.pay(this, mHandler, mPayType, mOrder.order_sn, "2");
    }

    @Override
    public void onPayResult(boolean paid) {
        if (paid) {
            // On success the screen finishes, so back does not return to an order that has already
            // been paid.
            OrderPaySuccessActivity.startActivity(this, mOrder.order_id, mAddress,
                    mGoodsDetail.getProvider_name(), mSumPrice);
            finish();
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Handler messages are passed to PayHelper, which reports a finished payment through
        // onPayResult.
        PayHelper.handleMessage(msg, this);
    }

    @Override
    public void onEventMainThread(EventInfo event) {
        // Events are passed to PayHelper the same way, and it also ends in onPayResult.
        PayHelper.handleEvent(this, event, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing, so any submitted order is kept for paying.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // A changed choice goes into a new order, not the one already submitted.
        mOrder = null;
        if (requestCode == REQUEST_ADDRESS) {
            mAddress = (Address) data.getSerializableExtra("data");
            mTxtName.setText(mAddress.getConsignee() + "  " + mAddress.getPhone());
            mTxtAddress.setText(mAddress.getAddress());
        } else if (requestCode == REQUEST_PAY_TYPE) {
            mPayType = data.getIntExtra("PayType", 0);
            // Any value other than PayHelper.WEIXIN is shown as "支付宝".
            mTxtPayType.setText(mPayType == PayHelper.WEIXIN ? "微信支付" : "支付宝");
        }
    }
}
