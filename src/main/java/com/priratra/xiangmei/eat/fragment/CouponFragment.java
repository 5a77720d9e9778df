package com.priratra.xiangmei.eat.fragment;

import android.support.v4.app.Fragment;

/**
 * 我的优惠券: the AdvisoryFragment host over two CouponContentFragment pages, 0 已购 and 1 预约.
 */
public class CouponFragment extends AdvisoryFragment {

    @Override
    protected String[] getTitles() {
        return new String[]{"已购", "预约"};
    }

    @Override
    protected Fragment getPage(int index) {
        return CouponContentFragment.newInstance(index);
    }
}
