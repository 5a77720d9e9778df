/*
 * Shows the regular user's profile header and a list of rows, each opening another screen.
 * onCreateView looks up the views and attaches the message icon's listener. onViewCreated then
 * attaches one anonymous listener to each row and to the edit icon. onResume loads the user record
 * from EatDataCache into the shared userInfo field and fills the name and portrait. Every listener
 * reads that field when it is clicked, opening LoginActivity while it is null and the row's own
 * screen otherwise.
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
import com.priratra.xiangmei.eat.activity.CouponActivity;
import com.priratra.xiangmei.eat.activity.FavoriteActivity;
import com.priratra.xiangmei.eat.activity.FollowActivity;
import com.priratra.xiangmei.eat.activity.HealthActivity;
import com.priratra.xiangmei.eat.activity.LoginActivity;
import com.priratra.xiangmei.eat.activity.MessageActivity;
import com.priratra.xiangmei.eat.activity.MyAddressActivity;
import com.priratra.xiangmei.eat.activity.OrderActivity;
import com.priratra.xiangmei.eat.activity.ProfileActivity;
import com.priratra.xiangmei.eat.activity.SettingsActivity;
import com.priratra.xiangmei.eat.base.BaseFragment;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProfileFragment extends BaseFragment {
    private static final String TAG = "ProfileFragment";
    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private ImageView mImgAction;

    private RelativeLayout mHealthLayout;
    private ImageView mImgPortrait;
    private ImageView mImgEdit;
    private TextView mTxtName;
    private RelativeLayout mAdvisoryLayout;
    private RelativeLayout mOrderLayout;
    private RelativeLayout mAddressLayout;
    private RelativeLayout mCouponLayout;
    private RelativeLayout mFavoriteLayout;
    private RelativeLayout mFollowLayout;
    private RelativeLayout mSettingLayout;
    /**
     * Set only in onResume; the click listeners read it when they fire, not when they are created,
     * so a login that happens after the view is built still unlocks the rows.
     */
    private UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is returned unattached; the fragment manager places it in the container.
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        mTitleBarLayout = (FrameLayout)rootView.findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_yellow));
        mTxtTitle = (TextView)rootView.findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText(R.string.tab_profile);
        // The message icon in the first action slot is hidden until made visible here, and it is
        // set up here rather than in onViewCreated with the other listeners.
        mImgAction = (ImageView)rootView.findViewById(R.id.img_title_bar_action1);
            mImgAction.setVisibility(View.VISIBLE);
            mImgAction.setImageResource(R.drawable.ic_menu_message);
        mImgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking at click time means that returning from LoginActivity, which triggers
                // onResume and refills userInfo, is enough to make the next tap open messages.
                if(userInfo == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent);
                }
            }
        });


        // These rows are only looked up here; their listeners are attached in onViewCreated, which
        // runs after this method returns the view.
        mHealthLayout = (RelativeLayout)rootView.findViewById(R.id.rl_health);
        mImgPortrait = (ImageView)rootView.findViewById(R.id.img_portrait);
        mImgEdit = (ImageView)rootView.findViewById(R.id.img_edit);
        mTxtName = (TextView)rootView.findViewById(R.id.txt_name);
        mAdvisoryLayout = (RelativeLayout)rootView.findViewById(R.id.rl_advisory);
        mOrderLayout = (RelativeLayout)rootView.findViewById(R.id.rl_order);
        mAddressLayout = (RelativeLayout)rootView.findViewById(R.id.rl_address);
        mCouponLayout = (RelativeLayout)rootView.findViewById(R.id.rl_coupon);
        mFavoriteLayout = (RelativeLayout)rootView.findViewById(R.id.rl_favorite);
        mFollowLayout = (RelativeLayout)rootView.findViewById(R.id.rl_follow);
        mSettingLayout = (RelativeLayout)rootView.findViewById(R.id.rl_setting);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        EatDataCache<UserInfo> cache = new EatDataCache<>();
        // A fresh read on every resume keeps the header in step with the cache after the user
        // signs in, edits the profile or signs out on another screen.
        userInfo = cache.getCacheData("UserInfo", UserInfo.class);

        if (userInfo != null) {
            // An empty name or portrait leaves that view unchanged, so it can still show text or
            // an image from an earlier resume.
            if (!TextUtils.isEmpty(userInfo.getUser_name())) {
                mTxtName.setText(userInfo.getUser_name());
            }
            if (!TextUtils.isEmpty(userInfo.getPortrait())) {
                ImageLoader.getInstance().displayImage(userInfo.getPortrait(), mImgPortrait, DisplayImageOptionUtil.getInstance().getRoundOptons());
            }
        } else {
            // With no cached user, the header falls back to the app name and the default portrait
            // drawable.
            mTxtName.setText(R.string.app_name);

            mImgPortrait.setImageResource(R.drawable.ic_portrait);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The fields used below were set in onCreateView, which has already returned by the time
        // this runs.
        super.onViewCreated(view, savedInstanceState);

        // The edit icon opens ProfileActivity once signed in; without a cached user it goes to
        // LoginActivity, as every listener below does.
        mImgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInfo == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Like the other rows below, this one decides at click time from the userInfo loaded by
        // the latest onResume.
        mHealthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInfo == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), HealthActivity.class);
                    startActivity(intent);
                }
            }
        });

        mAdvisoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInfo == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), AdvisoryActivity.class);
                    startActivity(intent);
                }
            }
        });

        mOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInfo == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    startActivity(intent);
                }
            }
        });

        mAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInfo == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), MyAddressActivity.class);
                    startActivity(intent);
                }
            }
        });

        mCouponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInfo == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CouponActivity.class);
                    startActivity(intent);
                }
            }
        });

        mFavoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInfo == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), FavoriteActivity.class);
                    startActivity(intent);
                }
            }
        });

        mFollowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInfo == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), FollowActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Unlike the expert profile screen, settings here also needs a cached user, so a
        // signed-out user is sent to LoginActivity.
        mSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInfo == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SettingsActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
}
