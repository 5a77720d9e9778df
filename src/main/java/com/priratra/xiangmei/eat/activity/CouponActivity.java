/*
 * Hosts a CouponFragment in coupon_content below an orange title bar that shows the coupon title
 * and a back arrow that finishes the activity.
 */
package com.priratra.xiangmei.eat.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseFragmentActivity;
import com.priratra.xiangmei.eat.fragment.CouponFragment;

public class CouponActivity extends BaseFragmentActivity {
	public static final String TAG = "CouponActivity";

	private ImageView mImgAction;
	private TextView mTxtTitle;

	private FrameLayout mTitleBarLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
		mTitleBarLayout.setBackgroundColor(getResources().getColor(
				R.color.title_bar_orange));
		setStatusBarTintResource(R.color.title_bar_orange);

		mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title); // 标题
        mTxtTitle.setText(R.string.profile_coupon);
		mImgAction = (ImageView) findViewById(R.id.img_title_bar_back);
		mImgAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mImgAction.setVisibility(View.VISIBLE);

		// On recreation savedInstanceState is non-null and the FragmentManager restores the
		// existing CouponFragment, so adding another one here would stack a duplicate in
		// coupon_content.
		if (null == savedInstanceState) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			CouponFragment couponFragment = new CouponFragment();
			fragmentTransaction.replace(R.id.coupon_content, couponFragment);
			fragmentTransaction.commit();
		}
	}
}
