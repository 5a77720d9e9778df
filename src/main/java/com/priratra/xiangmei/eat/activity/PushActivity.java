/*
 * Shows one toggle per push kind, loaded from its preference with true as the default, and saves
 * each change. KEYS and mSwitches are matched by index, so both arrays must keep the same order
 * and length. After every change the combined Has_Push flag is rebuilt from all switches, and
 * JPush is stopped or resumed to match it.
 */
package com.priratra.xiangmei.eat.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.util.SharedPreferencesUtils;

/**
 * Push settings: one switch per kind of notification, each kept in its Push_* preference (on by
 * default). Has_Push records whether any kind is on; JPush runs exactly while it is.
 */
public class PushActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Preference keys in the same order as the switches built in onCreate.
     */
    private static final String[] KEYS = {SharedPreferencesUtils.PUSH_SYSTEM,
            SharedPreferencesUtils.PUSH_MESSAGE, SharedPreferencesUtils.PUSH_COMMENT};

    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private ImageView mImgBack;
    private ToggleButton[] mSwitches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);
        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText("推送设置");
        mImgBack = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgBack.setVisibility(View.VISIBLE);

        mSwitches = new ToggleButton[]{(ToggleButton) findViewById(R.id.switch_push_system),
                (ToggleButton) findViewById(R.id.switch_push_message),
                (ToggleButton) findViewById(R.id.switch_push_comment)};
        // The saved values are shown before the listener is set, so opening the screen changes
        // nothing.
        for (int i = 0; i < KEYS.length; i++) {
            mSwitches[i].setChecked(SharedPreferencesUtils.getBooleanValue(this, KEYS[i], true));
            mSwitches[i].setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the tapped switch's key is written, but hasPush checks all three: turning off just
        // the comment switch keeps it true, and only turning off the last one that is still on
        // makes it false.
        boolean hasPush = false;
        for (int i = 0; i < KEYS.length; i++) {
            if (mSwitches[i] == buttonView) {
                SharedPreferencesUtils.setBooleanValue(this, KEYS[i], isChecked);
            }
            hasPush |= mSwitches[i].isChecked();
        }
        SharedPreferencesUtils.setBooleanValue(this, SharedPreferencesUtils.HAS_PUSH, hasPush);
        Context context = getApplicationContext();
        // With any kind on, shown notifications are cleared and push is resumed if it had been
        // stopped; with none on, push is stopped.
        if (hasPush) {
            JPushInterface.clearAllNotifications(context);
            if (JPushInterface.isPushStopped(context)) {
                JPushInterface.resumePush(context);
            }
        } else {
            JPushInterface.stopPush(context);
        }
    }
}
