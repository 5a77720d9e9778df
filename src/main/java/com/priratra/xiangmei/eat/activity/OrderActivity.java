/*
 * Shows my orders under three tabs. TAB_IDS, INDICATOR_IDS, mTabs, mIndicators and mFragments are
 * parallel arrays indexed by tab number. Each click on a tab and the initial call in onCreate go
 * through setTabSelected, which recolors the tab texts and indicators and swaps the pages in a
 * single fragment transaction. A page keeps its state while another tab is open, because it is
 * hidden rather than removed.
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
import com.priratra.xiangmei.eat.fragment.OrderStateFragment;

/**
 * My orders, with three tabs: all (0), awaiting shipment (1) and awaiting receipt (2). Each page
 * is an OrderStateFragment, added on first selection and afterwards only shown or hidden.
 */
public class OrderActivity extends BaseFragmentActivity {

    /**
     * The two id arrays must keep the same order and length 3, to match the tab numbers passed to
     * OrderStateFragment.newInstance.
     */
    private static final int[] TAB_IDS = {R.id.txt_order_all, R.id.txt_order_not_shipping, R.id.txt_order_not_receive};
    private static final int[] INDICATOR_IDS = {R.id.img_order_all, R.id.img_order_not_shipping, R.id.img_order_not_receive};

    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private ImageView mImgBack;
    private TextView[] mTabs = new TextView[3];
    private View[] mIndicators = new View[3];
    private OrderStateFragment[] mFragments = new OrderStateFragment[3];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);
        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText("我的订单");
        mImgBack = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgBack.setVisibility(View.VISIBLE);

        for (int i = 0; i < TAB_IDS.length; i++) {
            // The loop variable is copied into a final local so that each click listener keeps its
            // own tab number.
            final int index = i;
            mTabs[i] = (TextView) findViewById(TAB_IDS[i]);
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelected(index);
                }
            });
            mIndicators[i] = findViewById(INDICATOR_IDS[i]);
        }
        setTabSelected(0);
    }

    /**
     * Example: selecting tab 1 for the first time creates page 1 with newInstance(1) and adds it,
     * hides page 0, and skips page 2, which is still null. Selecting tab 1 again later only shows
     * it again.
     */
    private void setTabSelected(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            boolean selected = i == index;
            mTabs[i].setTextColor(getResources().getColor(selected ? R.color.red1 : R.color.gray4));
            mIndicators[i].setBackgroundColor(getResources().getColor(selected ? R.color.red1 : R.color.divider_color));
            if (selected && mFragments[i] == null) {
                mFragments[i] = OrderStateFragment.newInstance(i);
                transaction.add(R.id.content, mFragments[i]);
            } else if (selected) {
                transaction.show(mFragments[i]);
            } else if (mFragments[i] != null) {
                transaction.hide(mFragments[i]);
            }
        }
        // One commit covers the adds, shows and hides, so the pages switch in a single step.
        transaction.commit();
    }
}
