/*
 * Shows the signed-in dietitian's profile header and a menu of rows that open other screens.
 * onCreateView looks up the views and registers this fragment as the click listener for the
 * message icon and each row. onResume reads the dietitian record from EatDataCache into the shared
 * dietitianInfo field and fills the header from it. onClick matches the clicked view by identity
 * and uses that same field to choose the screen. While the field is null, most rows open
 * DietitianLoginActivity instead of their own screen.
 */
package com.priratra.xiangmei.eat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.AdvisoryActivity;
import com.priratra.xiangmei.eat.activity.DietitianLoginActivity;
import com.priratra.xiangmei.eat.activity.ExpertActivity;
import com.priratra.xiangmei.eat.activity.FansActivity;
import com.priratra.xiangmei.eat.activity.FeedbackActivity;
import com.priratra.xiangmei.eat.activity.FoodEvaluationActivity;
import com.priratra.xiangmei.eat.activity.MessageActivity;
import com.priratra.xiangmei.eat.activity.SettingsActivity;
import com.priratra.xiangmei.eat.activity.expert.WalletActivity;
import com.priratra.xiangmei.eat.base.BaseFragment;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.DietitianInfo;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProfileExpertFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ProfileExpertFragment";
    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private ImageView mImgAction;
    private RelativeLayout mRlPerson;
    private RelativeLayout mRlZixun;
    private RelativeLayout mRlQianbao;
    private RelativeLayout mRlDianping;
    private RelativeLayout mRlFans;
    private RelativeLayout mRlFankui;
    private RelativeLayout mRlSetting;

    private ImageView mImgHeader;
    private ImageView mImgSex;
    private TextView mTvName;
    private TextView mTvLocation;
    private TextView mTvDianpingNum;
    private TextView mTvFansNum;
    private ImageView mImgMessageIndicator;
    /**
     * Holds the record loaded by the latest onResume; null means nothing is cached, and onClick
     * treats that as not signed in.
     */
    private DietitianInfo dietitianInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_expert_profile, container, false);
        mTitleBarLayout = (FrameLayout)rootView.findViewById(R.id.title_bar_layout);
        // Tinting the title bar and the status bar the same green makes them read as one band.
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_light_green));
        setStatusBarTintResource(R.color.title_bar_light_green);
        // The first title-bar action slot becomes the message entry; it is only shown because it
        // is made visible here.
        mImgAction = (ImageView)rootView.findViewById(R.id.img_title_bar_action1);
        mImgAction.setVisibility(View.VISIBLE);
        mImgAction.setImageResource(R.drawable.ic_menu_message);
        mImgAction.setOnClickListener(this);
        mRlPerson = (RelativeLayout)rootView.findViewById(R.id.rl_person);
        mRlPerson.setOnClickListener(this);
        mTvName = (TextView)rootView.findViewById(R.id.tv_name);
        mTvLocation = (TextView)rootView.findViewById(R.id.tv_location);
        mTvDianpingNum = (TextView)rootView.findViewById(R.id.txt_dianping_num);
        mTvFansNum = (TextView)rootView.findViewById(R.id.txt_fans_num);
        mImgHeader = (ImageView)rootView.findViewById(R.id.img_header);
        mImgSex = (ImageView)rootView.findViewById(R.id.img_sex);
        mRlZixun = (RelativeLayout)rootView.findViewById(R.id.rl_zixun);
        mImgMessageIndicator = (ImageView)rootView.findViewById(R.id.img_idicator);
        mRlZixun.setOnClickListener(this);
        mRlQianbao = (RelativeLayout)rootView.findViewById(R.id.rl_qianbao);
        mRlQianbao.setOnClickListener(this);
        mRlDianping = (RelativeLayout)rootView.findViewById(R.id.rl_dianping);
        mRlDianping.setOnClickListener(this);
        mRlFans = (RelativeLayout)rootView.findViewById(R.id.rl_fans);
        mRlFans.setOnClickListener(this);
        mRlFankui = (RelativeLayout)rootView.findViewById(R.id.rl_fankui);
        mRlFankui.setOnClickListener(this);
        mRlSetting = (RelativeLayout)rootView.findViewById(R.id.rl_setting);
        mRlSetting.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        EatDataCache<DietitianInfo> cache = new EatDataCache<>();
        // Reloading on every resume means that coming back from the login or profile screens shows
        // the cached data as it is now, not as it was when the view was built.
        dietitianInfo= cache.getCacheData("DietitianInfo", DietitianInfo.class);

        if (dietitianInfo != null) {
            // An empty name, portrait or address leaves that view as it was, so a value from an
            // earlier resume can still be shown.
            if (!TextUtils.isEmpty(dietitianInfo.getD_name())) {
                mTvName.setText(dietitianInfo.getD_name());
            }
            if (!TextUtils.isEmpty(dietitianInfo.getD_portrait())) {
                ImageLoader.getInstance().displayImage(dietitianInfo.getD_portrait(), mImgHeader, DisplayImageOptionUtil.getInstance().getRoundOptons());
            }

            // Appending "" turns the count into text, for example 12 becomes "12"; if the getter
            // returns an int, setText(int) would instead look it up as a string resource id.
            mTvDianpingNum.setText(dietitianInfo.getFood_count()+"");
            mTvFansNum.setText(dietitianInfo.getCollect_count()+"");
            // Any value other than 1, such as 0 or 2, gets the female icon.
            if(dietitianInfo.getD_gender() == 1) {//1为男
                mImgSex.setImageResource(R.drawable.ic_male);
            } else {
                mImgSex.setImageResource(R.drawable.ic_female);
            }

            if (!TextUtils.isEmpty(dietitianInfo.getAddress())) {
                mTvLocation.setText(dietitianInfo.getAddress());
            }
        } else {
            // Only the name, portrait and location are reset here; the counts and sex icon keep
            // whatever they last showed.
            mTvName.setText("");
            mImgHeader.setImageResource(R.mipmap.ic_launcher);
            mTvLocation.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Branches compare the clicked view against the stored fields, so every view given this
        // listener in onCreateView needs a branch here or its click does nothing.
        if (v == mImgAction) {
            Intent intent = new Intent(getActivity(), MessageActivity.class);
            startActivity(intent);
        } else if (v == mRlPerson) {
            // This branch and the four after it follow the same rule: with no cached record they
            // open DietitianLoginActivity, otherwise their own screen.
            if(dietitianInfo == null) {
                Intent intent = new Intent(getActivity(), DietitianLoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), ExpertActivity.class);
                startActivity(intent);
            }
        } else if (v == mRlZixun) {
            if(dietitianInfo == null) {
                Intent intent = new Intent(getActivity(), DietitianLoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), AdvisoryActivity.class);
                startActivity(intent);
            }
        } else if (v == mRlQianbao) {
            if(dietitianInfo == null) {
                Intent intent = new Intent(getActivity(), DietitianLoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), WalletActivity.class);
                startActivity(intent);
            }
        } else if (v == mRlDianping) {
            if(dietitianInfo == null) {
                Intent intent = new Intent(getActivity(), DietitianLoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), FoodEvaluationActivity.class);
                startActivity(intent);
            }
        } else if (v == mRlFans) {
            if (dietitianInfo == null) {
                Intent intent = new Intent(getActivity(), DietitianLoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), FansActivity.class);
                startActivity(intent);
            }
        } else if (v == mRlFankui) {
            if (dietitianInfo == null) {
                Intent intent = new Intent(getActivity(), DietitianLoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
            }
        } else if (v == mRlSetting) {
            // Settings opens whether or not a record is cached, as does the message icon above.
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            startActivity(intent);
        }
    }

}
