/*
 * Shows one order's goods, buyer, shipping and payment details, and lets the buyer either remind
 * the seller to ship or confirm receipt. onCreate reads the order id and, for logins of type 1,
 * the cached user id; initView then binds the views and schedules the first load one second later.
 * loadData fetches the order, DummyBackgroundTask parses an OK response into mOrderDetail off the
 * main thread, and its onPostExecute fills the views and calls refreshLayout. The option button,
 * doReceive and refreshLayout all read the status from mOrderDetail, so they depend on a load
 * having finished first.
 */
package com.priratra.xiangmei.eat.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.OrderDetail;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.util.DateTimeUtil;
import com.priratra.xiangmei.eat.util.DateUtils;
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

import java.util.Date;

import org.json.JSONObject;

/**
 * Keeps the order id and user id, which are sent as the parameters of all three server calls,
 * together with the last parsed order that drives every status-dependent part of the screen.
 */
public class OrderDetailActivity extends BaseActivity {

    private static final String TAG = OrderDetailActivity.class.getSimpleName();

    /**
     * Held as a string for the request parameters; onCreate converts it from the int extra "Id".
     */
    private String mOrderId;

    /**
     * Null until the first successful parse. It is assigned on the background thread in
     * DummyBackgroundTask and read on the main thread by the click handler, refreshLayout and
     * doReceive.
     */
    private OrderDetail mOrderDetail;
    /**
     * Stays null unless the login type is 1 and a cached UserInfo exists. It goes out as user_id
     * on every request.
     */
    private String mUserId;

    private UserInfo userInfo;


    // UI references.
    private ImageView mImgAction;
    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;


    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ImageView mImgGoodIcon;
    private TextView mTxtGoodName;
    private TextView mTxtGoodSource;
    private TextView mTxtGoodSpec;
    private TextView mTxtGoodNum;
    private TextView mTxtGoodPrice;

    private TextView mTxtName;
    private TextView mTxtAddress;
    private TextView mTxtPostscript;

    private TextView mTxtSendDuration;

    private TextView mTxtOrderNum;
    private TextView mTxtOrderDate;
    private TextView mTxtSendDate;
    private TextView mTxtInvoiceCompany;
    private TextView mTxtInvoiceNum;

    private TextView mTxtCouponPrice;
    private TextView mTxtFreePrice;
    private TextView mTxtPayPrice;
    private TextView mTxtPayType;

    private RelativeLayout mSendDateLayout;
    private RelativeLayout mInvoiceCompanyLayout;
    private RelativeLayout mInvoiceNumLayout;

    private RelativeLayout mOptionLayout;
    private Button mBtnOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        // getIntExtra returns 213 when the intent carries no "Id" extra. OrderPaySuccessActivity
        // passes its order id under this same key.
        mOrderId = String.valueOf(getIntent().getIntExtra("Id", 213));

        // Only type 1 logins read the cached UserInfo. For every other type, mUserId remains null.
        if (LoginUser.getInstance().getType() == 1) {
            EatDataCache<UserInfo> cache = new EatDataCache<UserInfo>();
            userInfo = cache.getCacheData("UserInfo", UserInfo.class);
            if (userInfo != null) {
                // Concatenating with an empty string turns the numeric id into text, so 57 becomes
                // "57".
                mUserId = userInfo.getUser_id() + "";
            }
        }

        initView();
    }

    private void initView() {

        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        // The title bar and the status bar get the same colour, so together they read as one
        // strip.
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.red1));
        setStatusBarTintResource(R.color.red1);

        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);

        mImgAction = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgAction.setVisibility(View.VISIBLE);

        // SwipeRefreshLayout
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout
                .setColorScheme(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3,
                        R.color.swipe_color_4);
        // 设置监听
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新时的回调
                LogUtil.i(TAG, "onRefresh called from SwipeRefreshLayout");
                // Pull-to-refresh reruns the same request. The layout has already shown its
                // spinner, and onRefreshComplete hides it again.
                loadData();

            }
        });

        mImgGoodIcon = (ImageView) findViewById(R.id.img_icon);
        mTxtGoodName = (TextView) findViewById(R.id.txt_food);
        mTxtGoodSource = (TextView) findViewById(R.id.txt_source);
        mTxtGoodSpec = (TextView) findViewById(R.id.txt_spec);
        mTxtGoodPrice = (TextView) findViewById(R.id.txt_price);
        mTxtGoodNum = (TextView) findViewById(R.id.txt_num);

        mTxtName = (TextView) findViewById(R.id.txt_name);
        mTxtAddress = (TextView) findViewById(R.id.txt_address);
        mTxtPostscript = (TextView) findViewById(R.id.txt_remark);

        mTxtSendDuration = (TextView) findViewById(R.id.txt_send_duration);

        mTxtOrderNum = (TextView) findViewById(R.id.txt_order_num);
        mTxtOrderDate = (TextView) findViewById(R.id.txt_order_date);
        mTxtSendDate = (TextView) findViewById(R.id.txt_send_date);
        mTxtInvoiceCompany = (TextView) findViewById(R.id.txt_yunshu_company);
        mTxtInvoiceNum = (TextView) findViewById(R.id.txt_yunshu_num);

        mTxtCouponPrice = (TextView) findViewById(R.id.txt_coupon_price);
        mTxtFreePrice = (TextView) findViewById(R.id.txt_free_price);
        mTxtPayPrice = (TextView) findViewById(R.id.txt_pay_price);
        mTxtPayType = (TextView) findViewById(R.id.txt_pay_type);

        mSendDateLayout = (RelativeLayout) findViewById(R.id.rl_send_date);
        mInvoiceCompanyLayout = (RelativeLayout) findViewById(R.id.rl_wuliu_company_layout);
        mInvoiceNumLayout = (RelativeLayout) findViewById(R.id.rl_wuliu_num_layout);

        mOptionLayout = (RelativeLayout) findViewById(R.id.rl_option);
        mBtnOption = (Button) findViewById(R.id.btn_ok);
        mBtnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 sends a remind request, and statuses 2 and 3 both open the
                // confirm-receipt dialog. Status 4 and any other value do nothing. Reading the
                // status requires mOrderDetail to have been loaded.
                switch (mOrderDetail.getOrder_info().getStatus()) {
                    case 1:
                        // 提醒商家发货
                        doRemind();
                        break;
                    case 2:
                    case 3:
                        // 确认收货
                        showReceiveDialog();
                        break;
                    default:
                        break;
                }
            }
        });

        // initView is only called from onCreate, where mOrderDetail is still null, so the first
        // load always starts here one second after layout.
        if (mOrderDetail == null) {
            // 延时开始刷新
            mSwipeRefreshLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Setting refreshing in code shows the spinner but does not fire onRefresh,
                    // which is why loadData is called explicitly on the next line.
                    if (!mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                    loadData();
                }
            }, 1000L);
        }

    }

    /**
     * Used for both the first load and pull-to-refresh. Only a response with code 10 is handed on,
     * and DummyBackgroundTask switches the indicator off after the order has been parsed. Other
     * codes and failures switch it off at once.
     */
    private void loadData() {
        // The same user_id and order_id pair is also sent by doRemind and doReceive.
        RequestParams params = new RequestParams();
        params.put("user_id", mUserId);
        params.put("order_id", mOrderId);
        WebRequestHelper.get("https://shop.example/app/user_center/order_detail", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                // Only this success code reaches the parse task, and DummyBackgroundTask checks
                // the code again before parsing.
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    new DummyBackgroundTask().execute(response);
                } else {
                    onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null)
                    LogUtil.i(TAG, errorResponse.toString());
                // A failed request still hides the spinner, so the screen never stays stuck in the
                // refreshing state.
                onRefreshComplete();
            }

        });
    }

    /**
     * Confirmation shown after a successful remind. Its only control is the cancel text, which
     * dismisses the dialog.
     */
    private void showRemindDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View rootView = getLayoutInflater().inflate(R.layout.dialog_remind, null);
        final TextView mTxtCancel = (TextView) rootView.findViewById(R.id.txt_cancel);

        // Fully transparent (alpha 0) so that only the inflated layout's own drawing is visible
        // behind its content.
        rootView.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        builder.setView(rootView);
        final AlertDialog dialog = builder.create();

        mTxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Asks before confirming receipt: OK sends the request through doReceive, and cancel only
     * closes the dialog.
     */
    private void showReceiveDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View rootView = getLayoutInflater().inflate(R.layout.dialog_receive, null);
        final TextView mTxtOk = (TextView) rootView.findViewById(R.id.txt_ok);
        final TextView mTxtCancel = (TextView) rootView.findViewById(R.id.txt_cancel);

        rootView.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        builder.setView(rootView);
        final AlertDialog dialog = builder.create();

        mTxtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes right after the request is sent, without waiting for the
                // server's answer. The screen changes later, in doReceive's success handler.
                doReceive();
                dialog.dismiss();
            }
        });

        mTxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Only an OK code shows the remind dialog. Other codes and network failures are just logged,
     * and the user sees nothing.
     */
    private void doRemind() {
        RequestParams params = new RequestParams();
        params.put("user_id", mUserId);
        params.put("order_id", mOrderId);
        WebRequestHelper.get("https://shop.example/app/user_center/order_remind", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    showRemindDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null)
                    LogUtil.i(TAG, errorResponse.toString());
            }

        });
    }

    /**
     * Confirms receipt on the server. On success, the order is moved to the finished state locally
     * instead of being fetched again.
     */
    private void doReceive() {
        RequestParams params = new RequestParams();
        params.put("user_id", mUserId);
        params.put("order_id", mOrderId);
        WebRequestHelper.get("https://shop.example/app/user_center/confirm_receive", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    // 修改为已完成状态
                    mOrderDetail.getOrder_info().setStatus(4);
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


    /**
     * Status 1 hides the countdown and all shipping rows and offers the remind button. Statuses 2
     * and 3 render identically, with the shipping rows and a confirm button. Status 4 shows the
     * shipping rows but hides the option bar. Any other status leaves the views as they were.
     * After the switch, the tracking-number row is decided again by whether a number exists,
     * overriding the switch: for example, status 2 with an empty number hides that row.
     */
    private void refreshLayout() {
        switch (mOrderDetail.getOrder_info().getStatus()) {
            case 1:
                mTxtSendDuration.setVisibility(View.GONE);
                mOptionLayout.setVisibility(View.VISIBLE);
                //物流单位
                mInvoiceCompanyLayout.setVisibility(View.GONE);
                //物流单号
                mInvoiceNumLayout.setVisibility(View.GONE);
                //发货时间
                mSendDateLayout.setVisibility(View.GONE);

                mBtnOption.setText("提醒商家发货");
                mTxtTitle.setText("待发货");
                break;
            case 2:
                mTxtSendDuration.setVisibility(View.VISIBLE);
                mOptionLayout.setVisibility(View.VISIBLE);
                //物流单号
                mInvoiceNumLayout.setVisibility(View.VISIBLE);
                //物流单位
                mInvoiceCompanyLayout.setVisibility(View.VISIBLE);
                //发货时间
                mSendDateLayout.setVisibility(View.VISIBLE);
                mBtnOption.setText("确认收货");
                mTxtTitle.setText("待收货");
                break;
            case 3:
                mTxtSendDuration.setVisibility(View.VISIBLE);
                mOptionLayout.setVisibility(View.VISIBLE);
                //物流单号
                mInvoiceNumLayout.setVisibility(View.VISIBLE);
                //物流单位
                mInvoiceCompanyLayout.setVisibility(View.VISIBLE);
                //发货时间
                mSendDateLayout.setVisibility(View.VISIBLE);
                mBtnOption.setText("确认收货");
                mTxtTitle.setText("待收货");
                break;
            case 4:
                mTxtSendDuration.setVisibility(View.VISIBLE);
                mOptionLayout.setVisibility(View.GONE);
                //物流单号
                mInvoiceNumLayout.setVisibility(View.VISIBLE);
                //物流单位
                mInvoiceCompanyLayout.setVisibility(View.VISIBLE);
                //发货时间
                mSendDateLayout.setVisibility(View.VISIBLE);
                // The button text is cleared because its layout is hidden for a finished order.
                mBtnOption.setText("");
                mTxtTitle.setText("已完成");
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(mOrderDetail.getOrder_info().getInvoice_no())) {
            mInvoiceNumLayout.setVisibility(View.VISIBLE);
            mTxtInvoiceNum.setText(mOrderDetail.getOrder_info().getInvoice_no());
        } else {
            mInvoiceNumLayout.setVisibility(View.GONE);
            mTxtInvoiceNum.setText("");
        }
    }


    /**
     * Called from loadData's non-OK and failure paths and from onPostExecute, so every path that
     * sets the order hides the spinner.
     */
    private void onRefreshComplete() {
        LogUtil.i(TAG, "onRefreshComplete");
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * doInBackground parses the response on a worker thread. onPostExecute runs on the main
     * thread, where it writes the views.
     */
    private class DummyBackgroundTask extends AsyncTask<JSONObject, Void, Void> {

        @Override
        protected Void doInBackground(JSONObject... params) {
            if (params[0] != null) {
                JSONObject response = params[0];
                LogUtil.d(TAG, "data:" + response);

                // A non-OK response leaves mOrderDetail unchanged, so any order already shown
                // stays on screen.
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    mOrderDetail = OrderDetail
                            .parseJsonObject(response.optJSONObject("content"));
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // If parsing produced null, none of the views below are touched.
            if (mOrderDetail != null) {

                mTxtGoodName.setText(mOrderDetail.getGoods_info().getGoodsName());
                if (!TextUtils.isEmpty(mOrderDetail.getGoods_info().getProvider_name())) {
                    // A provider name "X" becomes "由X特供". An empty or null name clears the text
                    // instead.
                    mTxtGoodSource.setText(String.format("由%s特供", mOrderDetail.getGoods_info().getProvider_name()));
                } else {
                    mTxtGoodSource.setText("");
                }

                // Joins the spec label and value with a full-width colon, so "颜色" and "红" become
                // "颜色：红".
                mTxtGoodSpec.setText(String.format("%s：%s", mOrderDetail.getGoods_info().getSpe_name_1(),
                        mOrderDetail.getGoods_info().getSpec_first()));
                // A quantity of 3 is shown as "x3".
                mTxtGoodNum.setText(String.format("x%s", mOrderDetail.getGoods_info().getGoods_number()));
                mTxtGoodPrice.setText(String.valueOf(mOrderDetail.getGoods_info().getPrice()));

                ImageLoader.getInstance().displayImage(mOrderDetail.getGoods_info().getThumb_image(), mImgGoodIcon,
                        DisplayImageOptionUtil.getInstance().getDefaultOptions());


                // The consignee and phone number are separated by two spaces, the same as on the
                // payment success screen.
                mTxtName.setText(mOrderDetail.getBuyer_info().getConsignee() + "  "
                        + mOrderDetail.getBuyer_info().getPhone());
                mTxtAddress.setText(mOrderDetail.getBuyer_info().getAddress());

                if (!TextUtils.isEmpty(mOrderDetail.getBuyer_info().getPostscript())) {
                    mTxtPostscript.setText(mOrderDetail.getBuyer_info().getPostscript());
                } else {
                    mTxtPostscript.setText("");
                }

                mTxtOrderNum.setText(mOrderDetail.getOrder_info().getOrder_sn());

                // Both timestamps are converted to Date and then formatted with the
                // yyyy_MM_dd_HH_mm pattern.
                Date addTime = DateTimeUtil.longToDate(mOrderDetail.getOrder_info().getAdd_time());
                Date sendTime = DateTimeUtil.longToDate(mOrderDetail.getOrder_info().getShipping_time());

                mTxtOrderDate.setText(DateUtils.DateToString(DateUtils.yyyy_MM_dd_HH_mm, addTime, ""));
                mTxtSendDate.setText(DateUtils.DateToString(DateUtils.yyyy_MM_dd_HH_mm, sendTime, ""));

                mTxtInvoiceCompany.setText(mOrderDetail.getOrder_info().getInvoice_company());

                String date = String.format("自动确认收货时间：还剩%s天%s时", 9, 12);
                mTxtSendDuration.setText(date);

                // A shipping fee of zero or less shows the free-shipping label. Any positive fee
                // is prefixed with ¥ and printed as the number prints.
                if (mOrderDetail.getOrder_info().getFree_money() <= 0) {
                    mTxtFreePrice.setText("包邮");
                } else {
                    mTxtFreePrice.setText("¥" + mOrderDetail.getOrder_info().getFree_money());
                }
                mTxtCouponPrice.setText("¥" + mOrderDetail.getOrder_info().getCoupon_free());
                mTxtPayPrice.setText("¥" + mOrderDetail.getOrder_info().getOrder_free());

                // The payment code is matched against PayHelper's two constants. Any other code
                // leaves the label's previous text in place.
                switch (mOrderDetail.getOrder_info().getPayment()) {
                    case PayHelper.ALIPAY:
                        mTxtPayType.setText("支付宝支付");
                        break;
                    case PayHelper.WEIXIN:
                        mTxtPayType.setText("微信支付");
                        break;
                    default:
                        break;
                }

                // refreshLayout runs after all fields are filled, so the status decides which rows
                // stay visible. Only then is the spinner switched off.
                refreshLayout();
                onRefreshComplete();

            }

        }

    }

}
