/*
 * Builds one equal-width text tab per title and a ViewPager with one page per title, and keeps the
 * two in step. Tapping a tab moves the pager, and each page change recolours the tabs so that only
 * the selected one is red. Subclasses change only getTitles and getPage. The page count follows
 * getTitles, so getPage must accept every index below that count.
 */
package com.priratra.xiangmei.eat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;

/**
 * 我的咨询：a tab strip over a ViewPager of AdvisoryContentFragment pages (0 进行中, 1 未评价,
 * 2 已完成). ReservationFragment and CouponFragment are the same host with other pages, so they
 * only override getTitles and getPage.
 */
public class AdvisoryFragment extends Fragment {

    private LinearLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * Tab labels in page order; their count sets the number of pages.
     */
    protected String[] getTitles() {
        return new String[]{"进行中", "未评价", "已完成"};
    }

    /**
     * Called by the pager adapter only when the child FragmentManager does not already hold the
     * page, so it must return a new fragment for the index.
     */
    protected Fragment getPage(int index) {
        return AdvisoryContentFragment.newInstance(index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_advisory, container, false);
        mTabLayout = (LinearLayout) rootView.findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        final String[] titles = getTitles();
        for (int i = 0; i < titles.length; i++) {
            // Copied into a final local so each click listener keeps its own tab index.
            final int index = i;
            TextView tab = new TextView(getActivity());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 splits the strip evenly; for example, three titles get a third
            // each.
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        // Pages are nested fragments, so they belong to the child FragmentManager.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return getPage(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTabSelected(position);
            }
        });
        // The pager starts on page 0 without calling onPageSelected, so the first tab is coloured
        // here.
        setTabSelected(0);
        return rootView;
    }

    /**
     * Assumes every child of the tab layout is one of the TextViews added above.
     */
    private void setTabSelected(int index) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            ((TextView) mTabLayout.getChildAt(i)).setTextColor(getResources().getColor(
                    i == index ? R.color.red1 : R.color.gray4));
        }
    }
}
