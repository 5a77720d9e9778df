/*
 * Builds the settings screen: it looks up every row view, wires each one to its action, fills in
 * the cache-size and version labels, and last reads the logged-in session from EatDataCache to
 * decide which rows and whether the logout button appear. The session type from LoginUser drives
 * most branches: type 1 reads the "UserInfo" cache entry and shows the user rows, and any other
 * type reads "DietitianInfo" and hides them. The push toggle saves its state in SharedPreferences
 * and starts or stops JPush. Sharing goes through ShareSDK's one-key dialog; the SDK is
 * initialised in onCreate and showShare and stopped in onStop.
 */
package com.priratra.xiangmei.eat.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.DietitianInfo;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.util.LoginUser;
import com.priratra.xiangmei.eat.util.SharedPreferencesUtils;
import com.priratra.xiangmei.eat.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class SettingsActivity extends BaseActivity {
    private static final String TAG = "SettingsActivity";

    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private ImageView mImgAction;

    private RelativeLayout mPushDietitianLayout;
    private ToggleButton mSwitchPush;
    private RelativeLayout mPushLayout;
    private RelativeLayout mShareAppLayout;
    private RelativeLayout mFeedbackLayout;
    private RelativeLayout mScoreLayout;
    private RelativeLayout mClearCacheLayout;
    private RelativeLayout mAboutLayout;
    private RelativeLayout mModifyPasswordLayout;
    private RelativeLayout mBindPhoneLayout;
    private Button mBtnLogout;

    private TextView mTxtCache;
    private TextView mTxtVersion;

    /**
     * Filled at the end of onCreate from the cache entry for the current session type, so only one
     * of the two is ever loaded; a null entry means no cached login, which hides the logout button
     * and sends the bind-phone row to LoginActivity.
     */
    private UserInfo userInfo;
    private DietitianInfo dietitianInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // ShareSDK must be initialised before showShare builds a OnekeyShare; onStop stops it
        // again, which is why showShare initialises it once more.
        ShareSDK.initSDK(this);

        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);

        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText(R.string.action_settings);

        mImgAction = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgAction.setVisibility(View.VISIBLE);
        mPushDietitianLayout = (RelativeLayout) findViewById(R.id.rl_push_dietitian);
        mSwitchPush = (ToggleButton) findViewById(R.id.switch_push_dietitian);
        // The listener is attached before setChecked below, so restoring the saved value also runs
        // the JPush start or stop whenever that flips the toggle from its layout state. Checking
        // clears shown notifications and resumes push only if it was stopped; unchecking stops
        // push.
        mSwitchPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesUtils.setBooleanValue(SettingsActivity.this, SharedPreferencesUtils.PUSH_EXPORT, isChecked);
                if (isChecked) {
                    JPushInterface.clearAllNotifications(getApplicationContext());
                    if (JPushInterface.isPushStopped(getApplicationContext())) {
                        JPushInterface.resumePush(getApplicationContext());
                    }
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                }
            }
        });
        // With no stored value the default is true, so push is on until the user turns it off.
        mSwitchPush.setChecked(SharedPreferencesUtils.getBooleanValue(SettingsActivity.this, SharedPreferencesUtils.PUSH_EXPORT, true));
        mPushLayout = (RelativeLayout) findViewById(R.id.rl_push);
        mPushLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, PushActivity.class);
                startActivity(intent);
            }
        });
        mShareAppLayout = (RelativeLayout) findViewById(R.id.rl_share_app);
        mShareAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        mFeedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
        mFeedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type 1 sessions open the feedback screen; for any other type the tap does
                // nothing.
                if (LoginUser.getInstance().getType() == 1) {
                    Intent intent = new Intent(SettingsActivity.this, FeedbackActivity.class);
                    startActivity(intent);
                }
            }
        });
        mScoreLayout = (RelativeLayout) findViewById(R.id.rl_score);
        mScoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // resolveActivity returns null when no installed app handles market links, and
                // skipping startActivity then avoids an ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
        mClearCacheLayout = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        mClearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mTxtCache is assigned later in onCreate, which is fine because this only runs on
                // a tap after onCreate has returned; it resets the size label and confirms with a
                // toast.
                mTxtCache.setText("");
                Toast.makeText(SettingsActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
            }
        });
        mAboutLayout = (RelativeLayout) findViewById(R.id.rl_about);
        mAboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
        mModifyPasswordLayout = (RelativeLayout) findViewById(R.id.rl_modify_password);
        mModifyPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 sessions change the password on PasswordActivity; any other type goes to
                // ForgetPasswordActivity with extra "Type" set to 2.
                if (LoginUser.getInstance().getType() == 1) {
                    Intent intent = new Intent(SettingsActivity.this, PasswordActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SettingsActivity.this, ForgetPasswordActivity.class);
                    intent.putExtra("Type", 2);
                    startActivity(intent);
                }
            }
        });
        mBindPhoneLayout = (RelativeLayout) findViewById(R.id.rl_binding);
        mBindPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For type 1, a missing cached UserInfo sends the tap to LoginActivity, otherwise
                // to BindingActivity; other types do nothing.
                if (LoginUser.getInstance().getType() == 1) {
                    if (userInfo == null) {
                        Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SettingsActivity.this, BindingActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        mBtnLogout = (Button) findViewById(R.id.btn_logout);
        mBtnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 注销的时候需要清除缓存中的数据
                if (LoginUser.getInstance().getType() == 1) {
                    // Removes only the cache entry for the current session type, the same key
                    // onCreate reads, so the next settings screen sees no login. Push is resumed
                    // for type 1 so notifications come back even if the toggle had stopped them.
                    new EatDataCache<UserInfo>().remove("UserInfo");
                    JPushInterface.resumePush(SettingsActivity.this);
                } else {
                    new EatDataCache<DietitianInfo>().remove("DietitianInfo");
                }
                // MainActivity is started before finish so the task still has a screen when this
                // one closes.
                MainActivity.startActivity(SettingsActivity.this);
                // 清除融云的token
                SharedPreferencesUtils.setStringValue(SettingsActivity.this, SharedPreferencesUtils.RONG_TOKEN, "");
                finish();
            }
        });
        mTxtCache = (TextView) findViewById(R.id.txt_cache);

        // The bytes of the cached image files. The division is on the long byte count before
        // widening to float, so the label shows whole megabytes, e.g. 5,500,000 bytes → 5 → "5.0M".
        long bytes = 0;
        // Sums file sizes in the image loader's disk cache directory. listFiles returns null if
        // the directory is missing or unreadable, and the loop condition then leaves 0 bytes;
        // subdirectories are not descended into.
        File[] files = ImageLoader.getInstance().getDiskCache().getDirectory().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            bytes += files[i].length();
        }
        float size = bytes / 1024 / 1024;

        mTxtCache.setText(String.valueOf(size) + "M");

        mTxtVersion = (TextView) findViewById(R.id.txt_version);
        // Utils.getVersionName can throw NameNotFoundException; it is caught so the screen still
        // opens, leaving the label with its layout text.
        try {
            mTxtVersion.setText(String.format(getResources().getString(R.string.version_format), Utils.getVersionName(this)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Must come last: initUser and initDietitian change the visibility of views looked up
        // above, and the bind-phone and logout listeners read userInfo, which is only set here.
        if (LoginUser.getInstance().getType() == 1) {
            EatDataCache<UserInfo> cache = new EatDataCache<>();
            userInfo = cache.getCacheData("UserInfo", UserInfo.class);
            initUser();
        } else {
            EatDataCache<DietitianInfo> cache = new EatDataCache<>();
            dietitianInfo = cache.getCacheData("DietitianInfo", DietitianInfo.class);
            initDietitian();
        }
    }

    /**
     * Type 1 layout: both push rows hidden, feedback and bind-phone rows shown, logout shown only
     * when a UserInfo was cached.
     */
    private void initUser() {
        mPushDietitianLayout.setVisibility(View.GONE);
        mPushLayout.setVisibility(View.GONE);
        mFeedbackLayout.setVisibility(View.VISIBLE);
        mBindPhoneLayout.setVisibility(View.VISIBLE);
        if (userInfo != null) {
            mBtnLogout.setVisibility(View.VISIBLE);
        } else {
            mBtnLogout.setVisibility(View.GONE);
        }
    }

    /**
     * Like initUser, but it also hides the feedback and bind-phone rows, so for other session
     * types those rows cannot be tapped; logout is shown only when a DietitianInfo was cached.
     */
    private void initDietitian() {
        mPushDietitianLayout.setVisibility(View.GONE);
        mPushLayout.setVisibility(View.GONE);
        mFeedbackLayout.setVisibility(View.GONE);
        mBindPhoneLayout.setVisibility(View.GONE);
        if (dietitianInfo != null) {
            mBtnLogout.setVisibility(View.VISIBLE);
        } else {
            mBtnLogout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with initSDK in onCreate; after the user comes back to this screen, showShare
        // re-initialises the SDK before sharing.
        ShareSDK.stopSDK(this);
    }

    /**
     * 分享
     */
    private void showShare() {
        // Initialised again here because onStop may have stopped the SDK since onCreate ran.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // Title and text both default to the app name for every platform unless the callback below
        // overrides them.
        oks.setTitle(getString(R.string.app_name));
        oks.setText(getString(R.string.app_name));
        oks.setUrl("http://eat.example/goods/article_detail?ga_id=");
        // Runs for the platform the user picks, before sending. "Wechat" replaces title, text,
        // share type, extra info and image. "SinaWeibo" only shows a toast when the text is longer
        // than 20 characters, and the share still goes ahead. Every platform except "QQ" is
        // logged.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

                if ("Wechat".equals(platform.getName())) {
                    paramsToShare.setTitle(SettingsActivity.this.getString(R.string.app_name));
                    paramsToShare.setText(getString(R.string.app_name));
                    paramsToShare.setShareType(7);
                    paramsToShare.setExtInfo("应用信息");
                    paramsToShare.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
                }

                if ("SinaWeibo".equals(platform.getName())) {
                    if (paramsToShare.getText().length() > 20) {
                        Toast.makeText(SettingsActivity.this, "分享长度不能超过20个字", Toast.LENGTH_SHORT).show();
                    }
                }

                if (!"QQ".equals(platform.getName())) {
                    Log.i(TAG, "点击了QQ以外的平台");
                }

            }
        });
        oks.show(this);
    }
}
