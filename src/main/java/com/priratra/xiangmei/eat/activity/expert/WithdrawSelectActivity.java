/*
 * Lets the user choose between bank and Alipay withdrawal with two checkboxes that act as a radio
 * pair, then opens the matching form from the title bar's next button. The choice lives in type,
 * using WithdrawFinsihActivity's constants, with -1 for none.
 */
package com.priratra.xiangmei.eat.activity.expert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseActivity;

public class WithdrawSelectActivity extends BaseActivity {
    private CheckBox checkboxZhifubao;
    private CheckBox checkboxBlank;
    /**
     * -1 means nothing is checked, and the next button ignores taps in that state.
     */
    private int type=-1;
    private FrameLayout mTitleBarLayout;

    public static void startActivity(Context ctx) {
        Intent starter = new Intent(ctx, WithdrawSelectActivity.class);
        ctx.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wiathdraw_select);
        initView();
    }

    private void initView() {
        checkboxZhifubao = (CheckBox) findViewById(R.id.checkbox_zhifubao);
        checkboxBlank = (CheckBox) findViewById(R.id.checkbox_blank);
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
        TextView txtRight = (TextView) findViewById(R.id.txt_title_bar_subtitle);
        txtRight.setText("下一步");
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the two known types open a form; with type -1 the tap does nothing.
                if(type==WithdrawFinsihActivity.TYPE_BLANK){
                    WithdrawBlankActivity.startActivity(WithdrawSelectActivity.this);
                }else if(type==WithdrawFinsihActivity.TYPE_AIRPAY){
                    WithdrawZhifubaoActivity.startActivity(WithdrawSelectActivity.this);
                }

            }
        });
        initCheck();
    }

    private void initCheck() {
        // Each listener unchecks the other box before setting type, and that order matters.
        // Example: with Alipay checked, checking bank first unchecks Alipay, whose listener sets
        // type to -1; the bank listener then sets TYPE_BLANK, leaving the right value. If type
        // were set first, the nested call would overwrite it with -1.
        checkboxBlank.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    checkboxZhifubao.setChecked(false);
                }
                // Unchecking the box the user had chosen leaves type at -1, so next does nothing
                // until a box is checked again.
                type=isChecked?WithdrawFinsihActivity.TYPE_BLANK:-1;
            }
        });
        checkboxZhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    checkboxBlank.setChecked(false);
                }
                type=isChecked?WithdrawFinsihActivity.TYPE_AIRPAY:-1;
            }
        });
    }
}
