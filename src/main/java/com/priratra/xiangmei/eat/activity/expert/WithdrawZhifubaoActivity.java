/*
 * Lets the user withdraw wallet money to an Alipay account. It requests the wallet data when the
 * views are built, collects an account and an amount, and sends the withdrawal once the amount
 * fits the balance. onEventMainThread handles both the balance, which initText stores and shows as
 * a hint, and the outcome, which opens the finish page with TYPE_AIRPAY or shows a toast. The text
 * watchers keep hasAccount and hasMoney current, but showButton uses them only to recolor the
 * submit button, so tixian rechecks them along with the stored balance.
 */
package com.priratra.xiangmei.eat.activity.expert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.entity.expert.WallteMoney;
import com.priratra.xiangmei.eat.http.INetInterface;
import com.priratra.xiangmei.eat.http.NetManager;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.http.request.WalletTixianAirplayRequest;
import com.priratra.xiangmei.eat.http.request.WalletTixianRequest;
import com.priratra.xiangmei.eat.model.EventInfo;
import com.priratra.xiangmei.eat.util.EventConstants;
import com.priratra.xiangmei.eat.util.LoginUser;

public class WithdrawZhifubaoActivity extends BaseActivity {
    private TextView tvName;
    private EditText editAccount;
    private EditText editTixian;
    private TextView btnSumbit;
    /**
     * Stays null until the balance event arrives, and tixian will not submit before then.
     */
    private WallteMoney wallteMoney;
    private boolean hasAccount;
    private boolean hasMoney;
    private FrameLayout mTitleBarLayout;

    public static void startActivity(Context ctx) {
        Intent starter = new Intent(ctx, WithdrawZhifubaoActivity.class);
        ctx.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wiathdraw_zhifubao);
        initView();
    }

    private void initView() {
        tvName = (TextView) findViewById(R.id.tv_name);
        editAccount = (EditText) findViewById(R.id.edit_account);
        editTixian = (EditText) findViewById(R.id.edit_tixian);
        btnSumbit = (TextView) findViewById(R.id.btn_sumbit);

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
        mTitleText.setText("提现");

        // Sent after the views are found because initText writes the reply into tvName and
        // editTixian.
        initiateRefresh();
        btnSumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tixian();
            }
        });
        editAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // True for any non-empty text, whitespace included; deleting all of it grays the
                // button again.
                hasAccount = s.length() > 0;
                showButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTixian.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only emptiness is tracked here; whether the text is a number is left to tixian.
                hasMoney = s.length() > 0;
                showButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Unlike the bank form there is no bank to choose, so the two field flags alone decide the
     * color; the button stays clickable either way.
     */
    private void showButton() {
        if (hasAccount && hasMoney) {
            btnSumbit.setBackgroundResource(R.drawable.btn_yellow_selector);
        } else {
            btnSumbit.setBackgroundResource(R.drawable.btn_gray_selector);
        }
    }

    private void initiateRefresh() {
        // Same wallet request as the bank form, for the logged-in dietitian's d_id turned into a
        // String.
        INetInterface net = new NetManager(new WalletTixianRequest(new ParamsHelper().addParams("d_id", LoginUser.getInstance().getDietitian().getD_id() + "")
        ));
        net.start();
    }

    /**
     * Returns silently while either field is empty, matching the gray button, and also before the
     * balance has come or while the amount is no number.
     */
    private void tixian() {
        String alipay_acount = editAccount.getText().toString();
        String reflect_money = editTixian.getText().toString();
        if (!hasMoney || wallteMoney == null) {
            return;
        }
        if (!hasAccount) {
            return;
        }
        // Both values are parsed only to compare them. Example: balance "50" with amount "50.01"
        // shows the toast and sends nothing; "50" is accepted, since only a larger amount is
        // refused, and is sent as typed.
        double blance = Double.parseDouble(wallteMoney.mem_info.money_balance);
        double tmoney;
        try {
            tmoney = Double.parseDouble(reflect_money);
        } catch (NumberFormatException e) {
            return;
        }
        if (tmoney > blance) {
            Toast.makeText(this, "超过可提现金额!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The account and amount go out as the raw field texts, under the same d_id as the balance
        // request.
        INetInterface net = new NetManager(new WalletTixianAirplayRequest(new ParamsHelper().addParams("d_id", LoginUser.getInstance().getDietitian().getD_id() + "")
                .addParams("alipay_acount", alipay_acount)
                .addParams("reflect_money", reflect_money)

        ));
        net.start();
    }

    @Override
    public void onEventMainThread(EventInfo event) {
        switch (event.what) {
            // wallet balance loaded
            case EventConstants.WALLET_TIANXIAN_SUCESS:
                // Other payload types are ignored and leave the balance unset.
                if (event.obj[0] instanceof WallteMoney) {
                    initText((WallteMoney) event.obj[0]);
                }
                break;
            // balance request failed, try again
            case EventConstants.WALLET_TIANXIAN_FAILED:
                // Each failure sends a new request at once, with no count or delay.
                initiateRefresh();
                break;
            // withdrawal accepted
            case EventConstants.WALLET_TIANXIAN_OK_SUCESS:
                // No bank name is passed; TYPE_AIRPAY makes the finish page hide the bank row, so
                // the null is never shown.
                WithdrawFinsihActivity.startActivity(this, editTixian.getText().toString(), editAccount.getText().toString(), null, WithdrawFinsihActivity.TYPE_AIRPAY);
                break;
            // withdrawal failed
            case EventConstants.WALLET_TIANXIAN_OK_FAILED:
                Toast.makeText(this, "提现失败!", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * The balance string is shown as received, and tixian parses it again on each submit.
     */
    private void initText(WallteMoney wallteMoney) {
        this.wallteMoney = wallteMoney;
        tvName.setText(wallteMoney.mem_info.d_name + "(实名认证用户)");
        editTixian.setHint(String.format("本次最多可提现%s元", wallteMoney.mem_info.money_balance));
    }
}
