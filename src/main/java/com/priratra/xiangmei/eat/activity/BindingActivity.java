/*
 * Screen for changing the bound phone number. The user enters a new number and a verification
 * code; tapping the code button starts a 60-second countdown on the button and asks the server to
 * send a code. The countdown runs on a Timer that decrements the static num each second and posts
 * what=1 messages to a static Handler, which updates the button text. When num drops below zero,
 * the Handler stops the Timer and re-enables the button. Save checks that both fields are filled,
 * then posts the number, the cached user's id and the code. On success, a dialog sends the user to
 * LoginActivity and closes this screen.
 */
package com.priratra.xiangmei.eat.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BindingActivity extends BaseActivity {
    private static final String TAG = "BindingActivity";

    private TextView mTxtTitle;
    private TextView mTxtSubTitle;
    private ImageView mImgAction;
    private ImageView mImgClear1;
    private ImageView mImgClear2;

    private EditText mEditTextName;
    private EditText mEditTextVerificationCode;
    private TextView mTxtPhone;

    private FrameLayout mTitleBarLayout;

    /**
     * Static so that the static handler below can update it; it is reassigned in each onCreate.
     */
    private static TextView mTxtVerificationCode;

    private UserInfo userInfo;

    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);

        // Read from the "Type" extra, defaulting to 1.
        type = getIntent().getIntExtra("Type", 1);

        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);
        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText("更换绑定手机号");
        mImgAction = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgAction.setVisibility(View.VISIBLE);

        mTxtSubTitle = (TextView) findViewById(R.id.txt_title_bar_subtitle);
        mTxtSubTitle.setText(R.string.save);
        mTxtSubTitle.setVisibility(View.VISIBLE);
        mTxtSubTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when both the number and the code are non-empty;
                // otherwise a toast names the missing field.
                String tempName = mEditTextName.getText().toString().trim();
                String tempCode = mEditTextVerificationCode.getText().toString().trim();
                if (TextUtils.isEmpty(tempName)) {
                    Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(tempCode)) {
                    Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    postBinding(tempName);
                }

            }
        });

        mEditTextName = (EditText) findViewById(R.id.edittext_name);
        mEditTextName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // mImgClear1 is assigned after this watcher is added, which works because the
                // watcher only runs on text changes, after onCreate has finished.
                if (TextUtils.isEmpty(s)) {
                    mImgClear1.setVisibility(View.INVISIBLE);
                } else {
                    mImgClear1.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mImgClear1 = (ImageView) findViewById(R.id.img_clear1);
        mImgClear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditTextName.setText("");
            }
        });

        mEditTextVerificationCode = (EditText) findViewById(R.id.edittext_verification_code);
        mEditTextVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mImgClear2.setVisibility(View.INVISIBLE);
                } else {
                    mImgClear2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mImgClear2 = (ImageView) findViewById(R.id.img_clear2);
        mImgClear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditTextVerificationCode.setText("");
            }
        });

        mTxtVerificationCode = (TextView) findViewById(R.id.txt_verification_code);
        mTxtVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempName = mEditTextName.getText().toString().trim();
                if (TextUtils.isEmpty(tempName)) {
                    Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {

                    // Disabled until the countdown ends, or until check reports an error, so no
                    // second countdown can start meanwhile.
                    mTxtVerificationCode.setClickable(false);
                    // 重新开始倒计时：已取消的 Timer 和已调度的 TimerTask 都不能再次使用
                    timer.cancel();
                    timer = new Timer();
                    num = 60;
                    // A fresh task is needed because a TimerTask can be scheduled only once; each
                    // run decrements num and has the handler redraw the button.
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            num--;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    };
                    // Shows the starting value, 60s, straight away, because the first tick comes
                    // only after one second.
                    mTxtVerificationCode.setText(String.format("%ss", num));

                    // First tick after 1000 ms, then one every 1000 ms.
                    timer.schedule(task, 1000, 1000);
                    // The code request is sent after the countdown has started, so the button is
                    // already locked while the request is in flight.
                    check(tempName);
                }
            }
        });

        mTxtPhone = (TextView) findViewById(R.id.txt_phone);
        // The logged-in user is read from the cache under the "UserInfo" key; its user_id is used
        // by postBinding, and its current phone is shown.
        EatDataCache<UserInfo> cache = new EatDataCache<UserInfo>();
        userInfo = cache.getCacheData("UserInfo", UserInfo.class);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhone())) {
            mTxtPhone.setText(userInfo.getPhone());
        }
    }

    public void postBinding(String phone) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        // Uses userInfo loaded in onCreate; the save button is the only caller shown.
        params.put("user_id", userInfo.getUser_id());
        params.put("check_code", mEditTextVerificationCode.getText().toString().trim());

        WebRequestHelper.post("https://api.example/app/common/change_phone", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                int code = response.optInt("code");
                // On success, both fields are cleared before the confirmation dialog appears.
                if (code == RequestUrlUtil.OK) {
                    mEditTextName.setText("");
                    mEditTextVerificationCode.setText("");
                    showDialog();
                } else {
                    Toast.makeText(BindingActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.i(TAG, errorResponse.toString());
                }
                Toast.makeText(BindingActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void check(String phone) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        // Asks the server to send a code to the number; on a successful send the countdown keeps
        // running.
        WebRequestHelper.get("https://api.example/app/common/send_valicode", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                int code = response.optInt("code");
                if (code == RequestUrlUtil.OK) {
                    int status = response.optJSONObject("content").optInt("status");
                    // When content.status is 1, an "already exists" message is shown and the
                    // button is reset so the user can try again.
                    if (status == 1) {
                        Toast.makeText(BindingActivity.this, "用户已存在，不允许注册", Toast.LENGTH_SHORT).show();

                        mTxtVerificationCode.setText("获取验证码");
                        mTxtVerificationCode.setClickable(true);
                    }
                } else if (code == 8) {
                    Toast.makeText(BindingActivity.this, "手机号码不正确", Toast.LENGTH_SHORT).show();
                    mTxtVerificationCode.setText("获取验证码");
                    mTxtVerificationCode.setClickable(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.i(TAG, errorResponse.toString());
                }
            }
        });
    }

    /**
     * Static, so one countdown and its count are shared by every instance of this activity.
     */
    private static Timer timer = new Timer();
    private static int num = 60;
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mTxtVerificationCode.setText(String.format("%ss", num));
                    // Stops once num goes below zero. Starting from 60, that is the 61st tick,
                    // about 61 seconds after the tap, and the "-1s" text is replaced in the same
                    // pass.
                    if (num < 0) {
                        timer.cancel();
                        mTxtVerificationCode.setClickable(true);
                        mTxtVerificationCode.setText("获取验证码");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Replaced by a new task each time the code button is tapped, before anything is scheduled.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            num--;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View rootView = getLayoutInflater().inflate(R.layout.dialog_binding, null);

        TextView mTxtOk = (TextView) rootView.findViewById(R.id.txt_ok);

        // A fully transparent background, so only the inflated layout's own drawing shows inside
        // the dialog.
        rootView.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        builder.setView(rootView);
        final AlertDialog dialog = builder.create(); //创建dialog
        mTxtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens login, then dismisses the dialog before this activity is finished.
                LoginActivity.startActivity(BindingActivity.this);
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }
}
