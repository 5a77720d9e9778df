package com.priratra.xiangmei.eat.fragment;

import android.support.v4.app.Fragment;

/**
 * The dietitian's consultations: the AdvisoryFragment host over ReservationContentFragment pages
 * (0 进行中, 1 未评价, 2 已完成).
 */
public class ReservationFragment extends AdvisoryFragment {

    @Override
    protected Fragment getPage(int index) {
        return ReservationContentFragment.newInstance(index);
    }
}
