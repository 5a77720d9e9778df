/*
 * Confirmation screen shown after payment, with the delivery name and address, the paid sum and
 * the provider who delivers the goods. Callers launch it through the static startActivity helper,
 * which packs these values into extras; onCreate unpacks and displays them. The screen then offers
 * a return to the main screen or a jump to the paid order's details.
 */
package com.priratra.xiangmei.eat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.model.Address;

public class OrderPaySuccessActivity extends BaseActivity {

    private static final String TAG = "OrderPaySuccessActivity";

    private Button mBtnBack;
    private Button mBtnOrderDetail;

    private TextView mTxtName;
    private TextView mTxtAddress;
    private TextView mTxtOrderPrice;
    private TextView mTxtOrderTip;

    private Address mAddress;
    private String mSumPrice;
    private String mSourceName;
    private int mOrderId;


    /**
     * 进入付款成功界面
     * @param context
     * @param order_id
     * @param address
     * @param sourceName
     * @param sumPrice
     */
    public static void startActivity(Context context, int order_id, Address address, String sourceName, String sumPrice) {
        // The address travels as a Serializable under "data", and onCreate reads it back with
        // getSerializableExtra.
        Intent intent = new Intent(context, OrderPaySuccessActivity.class);
        intent.putExtra("data", address);
        intent.putExtra("order_id", order_id);
        intent.putExtra("source_name", sourceName);
        intent.putExtra("pay_sum", sumPrice);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_success);

        mAddress = (Address) getIntent().getSerializableExtra("data");
        // Defaults to 0 when absent, and an id of 0 disables the order-detail button's action.
        mOrderId = getIntent().getIntExtra("order_id", 0);
        mSourceName = getIntent().getStringExtra("source_name");
        mSumPrice = getIntent().getStringExtra("pay_sum");

        setStatusBarTintResource(R.color.title_bar_orange);

        mTxtName = (TextView) findViewById(R.id.txt_name);
        mTxtAddress = (TextView) findViewById(R.id.txt_address);
        mTxtOrderPrice = (TextView) findViewById(R.id.txt_pay_price);
        mTxtOrderTip = (TextView) findViewById(R.id.txt_order_tip);


        // Relies on the "data" extra being present, since the name and address come straight from
        // it.
        mTxtName.setText(mAddress.getConsignee() + "  " + mAddress.getPhone());
        mTxtAddress.setText(mAddress.getAddress());
        mTxtOrderPrice.setText(mSumPrice);
        mTxtOrderTip.setText(String.format("您购买的商品是由第三服务商“%s”进行配送，请留意查收，谢谢！", mSourceName));

        mBtnBack = (Button) findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the main screen and closes this one, so pressing back does not come
                // back to the payment result.
                MainActivity.startMainActivity(OrderPaySuccessActivity.this);
                finish();
            }
        });

        mBtnOrderDetail = (Button) findViewById(R.id.btn_order_detail);
        mBtnOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a positive id opens the details. It is passed under the "Id" key that
                // OrderDetailActivity reads, and this screen then closes.
                if (mOrderId > 0) {
                    Intent intent = new Intent(OrderPaySuccessActivity.this, OrderDetailActivity.class);
                    intent.putExtra("Id", mOrderId);
                    startActivity(intent);

                    finish();
                }
            }
        });
    }
}
