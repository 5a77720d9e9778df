/*
 * Lets the user withdraw wallet money to a bank card. It asks for the wallet data as soon as the
 * views are built, then takes a bank name from BlankSelectActivity's result, an account number and
 * an amount. onEventMainThread receives both the balance, which initText stores and shows, and the
 * outcome of the withdrawal, which opens the finish page or shows a toast. The two text watchers
 * and the chosen bank name feed showButton, which only recolors the submit button. tixian repeats
 * those checks itself, adds a balance check and then sends the withdrawal, with the stored balance
 * gating every submit.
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
import com.priratra.xiangmei.eat.entity.expert.BlankInfo;
import com.priratra.xiangmei.eat.entity.expert.WallteMoney;
import com.priratra.xiangmei.eat.http.INetInterface;
import com.priratra.xiangmei.eat.http.NetManager;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.http.request.WalletTixianBlankRequest;
import com.priratra.xiangmei.eat.http.request.WalletTixianRequest;
import com.priratra.xiangmei.eat.model.EventInfo;
import com.priratra.xiangmei.eat.util.EventConstants;
import com.priratra.xiangmei.eat.util.LoginUser;

public class WithdrawBlankActivity extends BaseActivity {
    private TextView tvName;
    private EditText editAccount;
    private EditText editTixian;
    private TextView btnSumbit;
    /**
     * Null until the balance arrives in onEventMainThread; tixian refuses to submit while it is
     * null.
     */
    private WallteMoney wallteMoney;
    /**
     * Both flags mean only that their field is non-empty, so an amount such as "abc" still sets
     * hasMoney; tixian rejects it later when parsing.
     */
    private boolean hasAccount;
    private boolean hasMoney;
    private TextView blankName;
    private FrameLayout mTitleBarLayout;

    /**
     * Plain start with no extras; everything this screen needs is fetched from the wallet request
     * or typed in here.
     */
    public static void startActivity(Context ctx) {
        Intent starter = new Intent(ctx, WithdrawBlankActivity.class);
        ctx.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wiathdraw_blank);
        initView();
    }

    private void initView() {
        tvName = (TextView) findViewById(R.id.tv_name);
        blankName = (TextView) findViewById(R.id.blank_name);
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

        // Picking a bank happens in BlankSelectActivity; the chosen BlankInfo comes back through
        // onActivityResult.
        blankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlankSelectActivity.startActivity(WithdrawBlankActivity.this);
            }
        });
        // Sent after the views are found, since the reply ends up in initText, which writes to
        // tvName and editTixian.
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
                // Recomputed on every edit, so clearing the field turns the flag back off and
                // grays the button.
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
                hasMoney = s.length() > 0;
                showButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Yellow only when a bank has been picked (the label no longer holds the placeholder
     * containing "选择") and both fields are non-empty; otherwise gray. It changes only the look:
     * the click listener stays active, which is why tixian repeats the checks.
     */
    private void showButton() {
        if (!blankName.getText().toString().contains("选择") && hasAccount && hasMoney) {
            btnSumbit.setBackgroundResource(R.drawable.btn_yellow_selector);
        } else {
            btnSumbit.setBackgroundResource(R.drawable.btn_gray_selector);
        }
    }

    private void initiateRefresh() {
        // Requests the wallet data for the logged-in dietitian; appending "" turns d_id into a
        // String for the params.
        INetInterface net = new NetManager(new WalletTixianRequest(new ParamsHelper().addParams("d_id", LoginUser.getInstance().getDietitian().getD_id() + "")
        ));
        net.start();
    }

    /**
     * The checks mirror showButton, so tapping a gray button does nothing; nor does a tap before the
     * balance has come, or with an amount that is no number.
     */
    private void tixian() {
        String bank_name = blankName.getText().toString();
        String bank_number = editAccount.getText().toString();
        String reflect_money = editTixian.getText().toString();
        if (bank_name.contains("选择")) {
            return;
        }
        if (!hasMoney || wallteMoney == null) {
            return;
        }
        if (!hasAccount) {
            return;
        }
        // Balance and amount are parsed as doubles only for this comparison; the request sends the
        // amount as typed. Example: balance "100.50" and amount "120" gives 120 > 100.5, so the
        // toast shows and nothing is sent; amount "80" passes and "80" goes out unchanged. An
        // amount equal to the balance is allowed.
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

        // Sends the bank label text, the account number and the raw amount text, under the same
        // d_id as the balance request.
        INetInterface net = new NetManager(new WalletTixianBlankRequest(new ParamsHelper().addParams("d_id", LoginUser.getInstance().getDietitian().getD_id() + "")
                .addParams("bank_name", bank_name)
                .addParams("bank_number", bank_number)
                .addParams("reflect_money", reflect_money)

        ));
        net.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the previous bank label in place.
        if (resultCode == RESULT_OK) {
            BlankInfo blankInfo = (BlankInfo) data.getSerializableExtra("data");
            // Replacing the placeholder text is what lets showButton and tixian accept the bank
            // choice.
            blankName.setText(blankInfo.name);
            blankName.setTextColor(getResources().getColor(R.color.gray4));
        }
    }

    @Override
    public void onEventMainThread(EventInfo event) {
        switch (event.what) {
            // wallet balance loaded
            case EventConstants.WALLET_TIANXIAN_SUCESS:
                // Only a WallteMoney payload is taken; any other first object is ignored and the
                // balance stays unset.
                if (event.obj[0] instanceof WallteMoney) {
                    initText((WallteMoney) event.obj[0]);
                }
                break;
            // balance request failed, try again
            case EventConstants.WALLET_TIANXIAN_FAILED:
                // A new balance request goes out right away on each failure, with no count or
                // delay.
                initiateRefresh();
                break;
            // withdrawal accepted
            case EventConstants.WALLET_TIANXIAN_OK_SUCESS:
                // Passes the current field texts and TYPE_BLANK, so the finish page shows the bank
                // row.
                WithdrawFinsihActivity.startActivity(this, editTixian.getText().toString(), editAccount.getText().toString(), blankName.getText().toString(), WithdrawFinsihActivity.TYPE_BLANK);
                break;
            // withdrawal failed
            case EventConstants.WALLET_TIANXIAN_OK_FAILED:
                Toast.makeText(this, "提现失败!", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Stores the balance for tixian and shows it in the amount hint; money_balance is shown as the
     * string received, without parsing.
     */
    private void initText(WallteMoney wallteMoney) {
        this.wallteMoney = wallteMoney;
        tvName.setText(wallteMoney.mem_info.d_name + "(实名认证用户)");
        editTixian.setHint(String.format("本次最多可提现%s元", wallteMoney.mem_info.money_balance));
    }
}
