/*
 * Hosts the four bottom tabs of the main screen, home, eat, dietitian and profile, with one
 * fragment per tab shown one at a time in the content container. onCreate builds the fragments,
 * choosing the profile fragment and the push setting from the login type, and shows the home tab.
 * onActivityCreated then finds the tab buttons in the activity's layout and makes this fragment
 * their click listener. onClick is the path for changing tabs: it restyles the bar, calls
 * switchContent to hide the previous fragment and show or add the new one, and sets the status bar
 * tint. onResume replays the click for currentPosition, so the highlight and content match after
 * returning.
 */
package com.priratra.xiangmei.eat.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.LoginActivity;
import com.priratra.xiangmei.eat.base.BaseFragment;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.DietitianInfo;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.util.LoginUser;
import com.priratra.xiangmei.eat.util.SharedPreferencesUtils;

/**
 * 主页的Fragment集合
 */
public class TabFragment extends BaseFragment implements View.OnClickListener {

    private Fragment mHomeFragment;
    private Fragment mEatFragment;
    private Fragment mDieticianFragment;
    private Fragment mProfileFragment;
    private Fragment mExpertProfileFragment;

    /**
     * 上次切换的页面
     */
    private int prePosition;
    /**
     * 当前显示的页面
     */
    private int currentPosition;

    private Handler mHandler;
    // 底部Button控件
    private FrameLayout mTabHome;
    private FrameLayout mTabEat;
    private FrameLayout mTabProfile;
    private FrameLayout mTabDietician;
    // 底部图标控件
    private ImageView imgHome;
    private ImageView imgEat;
    private ImageView imgProfile;
    private ImageView imgDietician;

    private ImageView imgRemindDiscovery;
    private ImageView imgRemindMy;
    // 底部标题控件
    private TextView txtHome;
    private TextView txtEat;
    private TextView txtProfile;
    private TextView txtDietician;

    /**
     * Tab view ids in position order 0 to 3; onResume reads viewIds[currentPosition] to restore
     * the highlight, so this order must match fragments and getViewByposition.
     */
    private int[] viewIds = new int[]{R.id.tab_home, R.id.tab_eat, R.id.tab_dietician, R.id.tab_profile};
    private int[] textIds = new int[]{R.string.tab_home, R.string.tab_eat, R.string.tab_dietician, R.string.tab_profile};

    /**
     * Indexed by tab position: 0 home, 1 eat, 2 dietitian, 3 the profile fragment for the login
     * type.
     */
    private Fragment[] fragments;

    private String tempTitle;

    public final String tag_home = "home";
    public final String tag_eat = "eat";
    public final String tag_dietician = "dietician";
    public final String tag_profile = "profile";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        if (savedInstanceState != null) {
            // 重建时片段管理器已恢复上次的标签页，先移除，免得新加的标签页与之重叠
            FragmentTransaction t = getFragmentManager().beginTransaction();
            for (Fragment f : getFragmentManager().getFragments()) {
                // Only fragments placed in R.id.content are removed; other fragments in the
                // manager stay.
                if (f != null && f.getId() == R.id.content) {
                    t.remove(f);
                }
            }
            t.commit();
        }
        // initfragment also shows the home tab through switchContent(0), so prePosition starts at
        // 0.
        initfragment();
    }

    private void initfragment() {
        mHomeFragment = new HomeFragment();//主页
        mEatFragment = new EatFragment();//普通用户-饮食
        mDieticianFragment = new DieticianFragment();//预约
        mProfileFragment = new ProfileFragment(); //会员-个人中心
        mExpertProfileFragment = new ProfileExpertFragment();

        fragments = new Fragment[4];
        fragments[0] = mHomeFragment;
        fragments[1] = mEatFragment;
        fragments[2] = mDieticianFragment;
        // Type 1 uses the member profile and always resumes push. Any other type uses the expert
        // profile, and push follows the stored Push_Export flag, which defaults to true.
        if (LoginUser.getInstance().getType() == 1) {
            fragments[3] = mProfileFragment;
            JPushInterface.resumePush(getActivity());
        } else {
            fragments[3] = mExpertProfileFragment;
            boolean push = SharedPreferencesUtils.getBooleanValue(getActivity(), "Push_Export", true);
            if (push) {
                // Push is resumed only when stopped, so push that is already on is left as it is.
                if (JPushInterface.isPushStopped(getActivity().getApplicationContext())) {
                    JPushInterface.resumePush(getActivity().getApplicationContext());
                }
            } else {
                JPushInterface.stopPush(getActivity().getApplicationContext());
            }
        }
        switchContent(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initTabView runs before the super call and takes the tab views from the activity's view
        // hierarchy, not from this fragment's view.
        initTabView();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the tab click so the current tab's fragment, highlight and status bar tint are
        // applied again; on the profile tab this also checks the cached login again.
        onClick(getViewByposition(currentPosition));
        changeBackground(viewIds[currentPosition]);
        showRemind();
    }

    public void showMailUnRead() {

    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Hides the fragment at prePosition, or removes it when it is not added, then shows the target
     * or adds it to R.id.content on first use. Hidden fragments stay added, so their views persist
     * between switches. Example: going from home (0) to eat (1) hides home, adds eat the first
     * time and shows it later, and sets prePosition to 1.
     */
    private synchronized void switchContent(int currentPosition) {
        this.currentPosition = currentPosition;
        FragmentManager fm = getFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        if (this.currentPosition != -1) {
            Fragment from = fragments[prePosition];
            if (from != null) {
                if (from.isAdded()) {
                    t.hide(from);
                } else {
                    t.remove(from);
                }
            }
        }
        Fragment to = fragments[currentPosition];
        if (to != null) {
            t.setTransition(FragmentTransaction.TRANSIT_NONE);
            if (to.isAdded()) {
                t.show(to);
            } else {
                t.add(R.id.content, to);
            }
        }

        t.commit();
        // Recorded after the commit so the next switch hides this tab.
        prePosition = currentPosition;
    }

    public void initTabView() {
        mTabHome = (FrameLayout) getActivity().findViewById(R.id.tab_home);
        mTabEat = (FrameLayout) getActivity().findViewById(R.id.tab_eat);
        mTabProfile = (FrameLayout) getActivity().findViewById(R.id.tab_profile);
        mTabDietician = (FrameLayout) getActivity().findViewById(R.id.tab_dietician);


        imgHome = (ImageView) getActivity().findViewById(R.id.img_home);
        imgEat = (ImageView) getActivity().findViewById(R.id.img_eat);
        imgProfile = (ImageView) getActivity().findViewById(R.id.img_profile);
        imgDietician = (ImageView) getActivity().findViewById(R.id.img_dietician);


        txtHome = (TextView) getActivity().findViewById(R.id.txt_home);
        txtEat = (TextView) getActivity().findViewById(R.id.txt_eat);
        txtProfile = (TextView) getActivity().findViewById(R.id.txt_profile);
        txtDietician = (TextView) getActivity().findViewById(R.id.txt_dietician);

        mTabHome.setOnClickListener(this);
        mTabEat.setOnClickListener(this);
        mTabDietician.setOnClickListener(this);
        mTabProfile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The bar is restyled for the tapped tab first, so the profile tab is highlighted even
        // when login is missing and the content does not change.
        changeBackground(v.getId());
        switch (v.getId()) {
            case R.id.tab_home:
                switchContent(0);
                setStatusBarTintResource(R.color.title_bar_orange);
                break;
            case R.id.tab_eat:
                switchContent(1);
                setStatusBarTintResource(R.color.title_bar_purple);
                break;
            case R.id.tab_dietician:
                switchContent(2);
                setStatusBarTintResource(R.color.title_bar_light_green);
                break;
            // The profile tab needs the cached UserInfo or DietitianInfo for the login type.
            // Without it, the login screen opens and the content stays unchanged, unless the profile
            // tab itself is shown (its login was cleared): then the home tab takes its place, so that
            // a resume does not open the login screen again.
            case R.id.tab_profile: {
                if (LoginUser.getInstance().getType() == 1) {
                    //user
                    EatDataCache<UserInfo> cache = new EatDataCache<UserInfo>();
                    UserInfo user = cache.getCacheData("UserInfo", UserInfo.class);
                    if (user == null) {
                        //离线登陆
                        LoginActivity.startActivity(getActivity());
                        if (currentPosition == 3) {
                            switchContent(0);
                        }
                    } else {
                        switchContent(3);
                    }
                } else {
                    //expert
                    EatDataCache<DietitianInfo> cache = new EatDataCache<DietitianInfo>();
                    DietitianInfo dietitianInfo = cache.getCacheData("DietitianInfo", DietitianInfo.class);
                    if (dietitianInfo == null) {
                        //离线登陆
                        LoginActivity.startActivity(getActivity());
                        if (currentPosition == 3) {
                            switchContent(0);
                        }
                    } else {
                        switchContent(3);
                    }
                }
                // The yellow tint is set in every profile case, including when the login screen
                // opens.
                setStatusBarTintResource(R.color.title_bar_yellow);
            }
            break;
        }
    }

    /**
     * Maps a position to its tab view for onResume; a position outside 0 to 3 gives null.
     */
    private View getViewByposition(int currentPosition) {
        switch (currentPosition) {
            case 0:
                return mTabHome;
            case 1:
                return mTabEat;
            case 2:
                return mTabDietician;
            case 3:
                return mTabProfile;
        }
        return null;
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

        }
    };

    private void showRemind() {

    }

    /**
     * resetView first sets every tab to its normal icon and colour, so only the tab for id ends up
     * highlighted; an id outside the switch leaves all tabs normal.
     */
    private void changeBackground(int id) {
        Resources resources = getResources();
        final int colorSelected = resources.getColor(R.color.tab_title_selected);
        resetView();
        switch (id) {
            case R.id.tab_home:
                imgHome.setBackgroundResource(R.drawable.ic_tab_home_selected);
                txtHome.setTextColor(colorSelected);
                break;
            case R.id.tab_eat:
                imgEat.setBackgroundResource(R.drawable.ic_tab_eat_selected);
                txtEat.setTextColor(colorSelected);
                break;
            case R.id.tab_dietician:
                imgDietician.setBackgroundResource(R.drawable.ic_tab_dietician_selected);
                txtDietician.setTextColor(colorSelected);
                break;
            case R.id.tab_profile:
                imgProfile.setBackgroundResource(R.drawable.ic_tab_profile_selected);
                txtProfile.setTextColor(colorSelected);

                break;

        }
    }

    /**
     * Needs initTabView to have run first, since it uses the icon and title views directly.
     */
    public void resetView() {
        //先全部设置为默认色
        Resources resources = getResources();
        final int colorDefault = resources.getColor(R.color.tab_title_normal);
        imgHome.setBackgroundResource(R.drawable.ic_tab_home_normal);
        imgEat.setBackgroundResource(R.drawable.ic_tab_eat_normal);
        imgDietician.setBackgroundResource(R.drawable.ic_tab_dietician_normal);
        imgProfile.setBackgroundResource(R.drawable.ic_tab_profile_normal);

        txtHome.setTextColor(colorDefault);
        txtEat.setTextColor(colorDefault);
        txtProfile.setTextColor(colorDefault);
        txtDietician.setTextColor(colorDefault);
    }

}
