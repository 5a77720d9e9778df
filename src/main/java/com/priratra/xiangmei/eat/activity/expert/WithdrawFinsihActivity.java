/*
 * Shows the result of a successful withdrawal from the four extras that startActivity packs:
 * amount, account, bank name and type. The type picks the layout: TYPE_BLANK fills the bank row
 * and relabels the account, and any other value hides the bank row. Its two buttons leave the flow
 * by bringing back the wallet or the main screen with FLAG_ACTIVITY_CLEAR_TOP and then finishing
 * this page.
 */
package com.priratra.xiangmei.eat.activity.expert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.MainActivity;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.view.TagDrawable;

public class WithdrawFinsihActivity extends BaseActivity {
    /**
     * Shared by the withdraw screens: WithdrawSelectActivity stores the picked one, and each form
     * passes its own to startActivity here.
     */
    public static final int  TYPE_BLANK =1,TYPE_AIRPAY=2;
    private TextView tvBlank;
    private TextView tvAirpayAccount;
    private TextView tvMoney;
    private int type;
    private String blank;
    private String money;
    private String account;
    private Button btnBackWallet;
    private Button btnBackAccount;
    private TextView tvAccount;
    private FrameLayout mTitleBarLayout;
    private RelativeLayout layoutBlank;
    private RelativeLayout layoutAirpay;

    /**
     * blank may be null, as the Alipay form passes it; it is only read when type is TYPE_BLANK.
     */
    public static void startActivity(Context ctx, String money, String account, String blank, int type) {
        Intent starter = new Intent(ctx, WithdrawFinsihActivity.class);
        starter.putExtra("money", money);
        starter.putExtra("account", account);
        starter.putExtra("type", type);
        starter.putExtra("blank", blank);
        ctx.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wiathdraw_finsih);
        // Views are looked up first because the extras are written into them just below.
        initView();
        money = getIntent().getStringExtra("money");
        // A missing extra falls back to the bank layout.
        type = getIntent().getIntExtra("type", TYPE_BLANK);
        account = getIntent().getStringExtra("account");
        blank = getIntent().getStringExtra("blank");
        tvMoney.setText(money);
        // The account goes into tvAirpayAccount for both types; only the label beside it changes
        // for bank withdrawals.
        tvAirpayAccount.setText(account);
        if (type == TYPE_BLANK) {
            tvBlank.setText(blank);
            tvAccount.setText("账户");
        } else {
            // For TYPE_AIRPAY, or any value other than TYPE_BLANK, the bank row is removed from
            // the layout and tvAccount keeps its layout text.
            layoutBlank.setVisibility(View.GONE);
        }
        btnBackWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WithdrawFinsihActivity.this, WalletActivity.class);
                // With CLEAR_TOP, an existing WalletActivity in the task is brought forward and
                // the screens above it are removed; finish() then also closes this page.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        btnBackAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WithdrawFinsihActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initView() {
        layoutBlank = (RelativeLayout) findViewById(R.id.layout_blank);
        tvBlank = (TextView) findViewById(R.id.tv_blank);
              layoutAirpay = (RelativeLayout) findViewById(R.id.layout_airpay);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        tvAirpayAccount = (TextView) findViewById(R.id.tv_airpay_account);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        btnBackAccount = (Button) findViewById(R.id.btn_back_account);
        btnBackWallet = (Button) findViewById(R.id.btn_back_wallet);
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
        TextView mTitleText = (TextView) findViewById(R.id.txt_title_bar_title);
        mTitleText.setText("提现成功");
        // Gives the home button a yellow TagDrawable background, while the wallet button keeps its
        // layout background.
        btnBackAccount.setBackgroundDrawable(new TagDrawable(this, getResources().getColor(R.color.title_bar_yellow), 30));
    }
}
