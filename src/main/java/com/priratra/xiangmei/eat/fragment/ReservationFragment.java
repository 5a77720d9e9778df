package com.priratra.xiangmei.eat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;

/**
 * The dietitian's consultations: the AdvisoryFragment host over ReservationContentFragment pages
 * (0 进行中, 1 未评价, 2 已完成). AdvisoryActivity leaves the title empty for it, so it names the
 * screen itself.
 */
public class ReservationFragment extends AdvisoryFragment {

    @Override
    protected Fragment getPage(int index) {
        return ReservationContentFragment.newInstance(index);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) getActivity().findViewById(R.id.txt_title_bar_title)).setText("咨询");
    }
}
