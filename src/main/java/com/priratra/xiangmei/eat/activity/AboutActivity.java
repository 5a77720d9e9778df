/*
 * Shows the about screen: it tints the title bar and status bar orange, sets the title, makes the
 * back arrow close the activity, and wires two text buttons that each open TermsActivity.
 */
package com.priratra.xiangmei.eat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    private static final String TAG = "AboutActivity";
    private TextView mBtnPolicy;
    private TextView mBtnService;
    private ImageView mImgAction;
    private String mServiceUrl;
    private String mTermsUrl;

    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private TextView mTxtVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only after setContentView, since findViewById returns null before a
        // layout is set.
        setContentView(R.layout.activity_about);
        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);

        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText(getResources().getString(R.string.settings_about));
        mImgAction = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen started this one on the back stack.
                AboutActivity.this.finish();
            }
        });
        mImgAction.setVisibility(View.VISIBLE);

        mBtnService = (TextView) findViewById(R.id.btn_service);
        mBtnService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service and policy buttons differ only in the number they pass, 1 here and 2
                // below; that value is all that tells the two requests apart.
                TermsActivity.startActivity(AboutActivity.this, 1);
            }
        });

        mBtnPolicy = (TextView) findViewById(R.id.btn_policy);
        mBtnPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermsActivity.startActivity(AboutActivity.this, 2);
            }
        });
        mTxtVersion = (TextView) findViewById(R.id.txt_about);
    }
}
