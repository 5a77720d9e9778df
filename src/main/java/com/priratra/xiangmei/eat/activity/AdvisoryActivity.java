/*
 * Hosts one of two fragments under a shared orange title bar, chosen by the logged-in user's type.
 * Type 1 gets AdvisoryFragment with the advisory title, and every other type gets
 * ReservationFragment with an empty title. It reuses the coupon screen's layout and its
 * coupon_content container.
 */
package com.priratra.xiangmei.eat.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseFragmentActivity;
import com.priratra.xiangmei.eat.fragment.AdvisoryFragment;
import com.priratra.xiangmei.eat.fragment.ReservationFragment;
import com.priratra.xiangmei.eat.util.LoginUser;

public class AdvisoryActivity extends BaseFragmentActivity {

    public static final String TAG = "AdvisoryActivity";
    private ImageView mImgAction;

    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);

        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mImgAction = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvisoryActivity.this.finish();
            }
        });
        mImgAction.setVisibility(View.VISIBLE);

        // Runs only on a fresh start; after recreation the fragment manager restores the fragment
        // added earlier, so building one again is skipped.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment;
            // The user type is read once here, so a later change of type does not swap the
            // fragment while this activity lives.
            if (LoginUser.getInstance().getType() == 1) {
                fragment = new AdvisoryFragment();
                mTxtTitle.setText(R.string.profile_advisory);
            } else {
                fragment = new ReservationFragment();
                mTxtTitle.setText("");
            }
            // replace removes any fragment already in coupon_content before adding this one, and
            // commit schedules the change rather than running it at once.
            transaction.replace(R.id.coupon_content, fragment);
            transaction.commit();
        }

    }
}
