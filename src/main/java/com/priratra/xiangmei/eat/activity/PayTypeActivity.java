/*
 * Lets the user pick a payment type and returns it to the caller through setResult.
 * startActivityForResult opens the screen with the caller's request code. Tapping the alipay row
 * or the wechat row, or checking either checkbox, finishes with RESULT_OK and a "PayType" extra: 1
 * for alipay, 2 for wechat. The "save" subtitle only works out which box is checked and shows a
 * toast when neither is.
 */
package com.priratra.xiangmei.eat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseActivity;

public class PayTypeActivity extends BaseActivity {

    private static final String TAG = "PayTypeActivity";

    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private ImageView mImgAction;
    private TextView mTxtSubTitle;
    private CheckBox mCheckBoxWechat;
    private CheckBox mCheckBoxAlipay;

    private RelativeLayout mWechatLayout;
    private RelativeLayout mAlipayLayout;


    /**
     * num is the request code. The chosen type reaches the caller's onActivityResult under
     * "PayType".
     */
    public static void startActivityForResult(Activity context, int num) {
        Intent intent = new Intent(context, PayTypeActivity.class);
        context.startActivityForResult(intent, num);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_type);

        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);
        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText("支付方式");
        mImgAction = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgAction.setVisibility(View.VISIBLE);

        mTxtSubTitle = (TextView) findViewById(R.id.txt_title_bar_subtitle);
        mTxtSubTitle.setText(R.string.save);
        mTxtSubTitle.setVisibility(View.VISIBLE);
        mTxtSubTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 means nothing is chosen. The alipay box is tested first, so if both boxes were
                // checked the result would be 1.
                int payType = 0;
                if(mCheckBoxAlipay.isChecked()){
                    payType = 1;
                }else if(mCheckBoxWechat.isChecked()){
                    payType = 2;
                }
                if (payType == 0) {
                    Toast.makeText(PayTypeActivity.this, "请选择性别！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mWechatLayout = (RelativeLayout) findViewById(R.id.rl_wechat);
        mWechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling the box fires its change listener. When the toggle checks the box, that
                // listener already sets the result and calls finish, and this handler then sets
                // the same result again. When the box was already checked, the toggle unchecks it,
                // the listener does nothing, and this row still returns 2.
                boolean temp = mCheckBoxWechat.isChecked();
                mCheckBoxWechat.setChecked(!temp);

                Intent intent = new Intent();
                intent.putExtra("PayType", 2);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mAlipayLayout = (RelativeLayout) findViewById(R.id.rl_alipay);
        mAlipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggling as the wechat row, but this row returns 1.
                boolean temp = mCheckBoxAlipay.isChecked();
                mCheckBoxAlipay.setChecked(!temp);

                Intent intent = new Intent();
                intent.putExtra("PayType", 1);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The row listeners above use this field only when clicked, after onCreate has assigned
        // it.
        mCheckBoxWechat = (CheckBox) findViewById(R.id.checkbox_wechat);
        mCheckBoxWechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Unchecking is ignored. Only a new check returns type 2 and closes the screen.
                if (isChecked) {
                    Intent intent = new Intent();
                    intent.putExtra("PayType", 2);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        mCheckBoxAlipay = (CheckBox) findViewById(R.id.checkbox_alipay);
        mCheckBoxAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Same rule for the alipay box, which returns type 1.
                if (isChecked) {
                    Intent intent = new Intent();
                    intent.putExtra("PayType", 1);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

}
