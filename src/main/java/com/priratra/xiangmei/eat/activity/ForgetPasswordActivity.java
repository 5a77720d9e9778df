/*
 * Lets a user reset a password by phone number: a text button asks the server for a verification
 * code and counts down from 60 on itself, and the title bar's subtitle action checks the four
 * fields and posts phone, new password, role and code. The countdown lives in static fields (the
 * code button, a Timer and a counter) shared by every instance of the screen. A TimerTask on the
 * Timer's thread decrements the counter and sends a message to a static Handler that redraws the
 * button. Each input has a clear icon that a TextWatcher shows only while the field holds text,
 * and a successful reset empties the fields and closes the screen.
 */
package com.priratra.xiangmei.eat.activity;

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
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {

    private static final String TAG = "RegisterActivity";
    /**
     * Static so the static handler can reach it; each onCreate reassigns it, so the countdown
     * draws on the most recently created screen's view.
     */
    private static TextView mTxtVerificationCode;
    private FrameLayout mTitleBarLayout;
    private ImageView mImgAction;
    private TextView mTxtTitle;
    private TextView mTxtSubTitle;

    private EditText mEditTextVerificationCode;
    private EditText mEditTextName;
    private ImageView mImgClear1;
    private ImageView mImgClear2;
    private EditText mEditTextPassword;
    private EditText mEditTextConfirmPassword;
    private ImageView mImgClear3;
    private ImageView mImgClear4;
    /**
     * Sent as "role" with the reset request; read from the "Type" intent extra and left at 1 when
     * that extra is absent.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        type = getIntent().getIntExtra("Type", 1);
        mTitleBarLayout = (FrameLayout)findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);

        mTxtTitle = (TextView)findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText(R.string.modify_password);
        mImgAction = (ImageView)findViewById(R.id.img_title_bar_back);
        mImgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgAction.setVisibility(View.VISIBLE);

        mTxtSubTitle = (TextView)findViewById(R.id.txt_title_bar_subtitle);
        mTxtSubTitle.setText(R.string.save);
        mTxtSubTitle.setVisibility(View.VISIBLE);
        // Checks run in a fixed order and the first failure shows a toast and returns: phone,
        // code, new password, a trimmed length of at least 6, then equality with the confirmation;
        // e.g. "abc12" stops at the length check even when the confirmation matches.
        mTxtSubTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempName = mEditTextName.getText().toString().trim();
                String tempPassword = mEditTextPassword.getText().toString().trim();
                String tempConfirmPassword = mEditTextConfirmPassword.getText().toString().trim();
                String tempCode = mEditTextVerificationCode.getText().toString().trim();

                if (TextUtils.isEmpty(tempName)) {
                    Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (TextUtils.isEmpty(tempCode)) {
                    Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (TextUtils.isEmpty(tempPassword)) {
                    Toast.makeText(getApplicationContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (tempPassword.length() < 6) {
                    Toast.makeText(getApplicationContext(), "新密码不能小于6位", Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (!tempPassword.equals(tempConfirmPassword)) {
                    Toast.makeText(getApplicationContext(), "新密码不正确", Toast.LENGTH_SHORT).show();
                    return;
                }

                postForgetPassword(tempName, tempPassword);
            }
        });

        mEditTextName = (EditText)findViewById(R.id.edittext_name);
        mEditTextName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon only while the field has text; mImgClear1 is assigned a few
                // lines below, which is in time because no text change happens in between.
                if (TextUtils.isEmpty(s)) {
                    mImgClear1.setVisibility(View.INVISIBLE);
                }
                else {
                    mImgClear1.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mImgClear1 = (ImageView)findViewById(R.id.img_clear1);
        mImgClear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field through setText fires the watcher above, which hides this
                // icon again.
                mEditTextName.setText("");
            }
        });
        mEditTextVerificationCode = (EditText)findViewById(R.id.edittext_verification_code);
        mEditTextVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mImgClear2.setVisibility(View.INVISIBLE);
                }
                else {
                    mImgClear2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mImgClear2 = (ImageView)findViewById(R.id.img_clear2);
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
                    Toast.makeText( getApplicationContext() ,"请输入手机号" ,Toast.LENGTH_SHORT).show();
                }
                else {
                    // Stays unclickable for the countdown; the handler re-enables it once num
                    // drops below zero, and check() does so early for two server replies.
                    mTxtVerificationCode.setClickable(false);
                    num = 60;
                    // A cancelled java.util.Timer cannot schedule new tasks, so any running
                    // countdown is stopped and a fresh Timer replaces it; num is reset first so
                    // the first tick shows 59.
                    timer.cancel();
                    timer = new Timer();
                    mTxtVerificationCode.setText(String.format("%ss", num));
                    timer.schedule(createCountdownTask(), 1000, 1000); // 1s后启动任务,每1s执行一次
                    // The code request goes out after the countdown starts, so the button is
                    // already disabled while the request is in flight.
                    check(tempName);
                }
            }
        });


        mEditTextPassword = (EditText)findViewById(R.id.edittext_password);
        mEditTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mImgClear3.setVisibility(View.INVISIBLE);
                }
                else {
                    mImgClear3.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mImgClear3 = (ImageView)findViewById(R.id.img_clear3);
        mImgClear3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditTextPassword.setText("");
            }
        });


        mEditTextConfirmPassword = (EditText)findViewById(R.id.edittext_confirm_password);
        mEditTextConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mImgClear4.setVisibility(View.INVISIBLE);
                }
                else {
                    mImgClear4.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mImgClear4 = (ImageView)findViewById(R.id.img_clear4);
        mImgClear4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditTextConfirmPassword.setText("");
            }
        });
    }

    /**
     * Each tick runs on the Timer's own thread, so it only decrements the shared counter and
     * leaves the view update to the handler through a what=1 message.
     */
    private TimerTask createCountdownTask() {
        return new TimerTask() {
            public void run() {
                num--;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
    }

    private static Timer timer = new Timer();
    private static int num = 60;

    /**
     * Handles messages on the Looper of the thread that created it. Trace from num = 60: ticks
     * show 59s, 58s, down to 0s; the 61st tick makes num -1, writes "-1s", then in the same
     * message cancels the timer, makes the button clickable and restores its label.
     */
    static final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mTxtVerificationCode.setText(String.format("%ss", num));
                    if (num < 0){
                        timer.cancel();
                        mTxtVerificationCode.setClickable(true);
                        mTxtVerificationCode.setText("获取验证码");

                    }
                    break;
            }
        }
    };

    /**
     * Requests a code for the phone number. Only two replies change the screen, an OK code whose
     * content.status is 1 and code 8, and both show a toast and restore the button's label and
     * clickability; any other reply, or a failed request, leaves the countdown running.
     */
    private void check(String phone) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        WebRequestHelper.get("https://api.example/app/common/send_valicode", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, String.valueOf(response.optInt("code")));
                int code = response.optInt("code");
                if (code == RequestUrlUtil.OK) {
                    int status = response.optJSONObject("content").optInt("status");
                    if(status == 1){
                        mTxtVerificationCode.setText("获取验证码");
                        mTxtVerificationCode.setClickable(true);
                        Toast.makeText(ForgetPasswordActivity.this,"用户已存在，不允许注册",Toast.LENGTH_SHORT).show();
                    }
                }
                else if (code == 8) {
                    Toast.makeText(ForgetPasswordActivity.this,"手机号码不正确",Toast.LENGTH_SHORT).show();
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
     * Sends the phone and password already validated by the save action, the role from the intent,
     * and the code read again from its field at call time. On an OK code the fields are emptied
     * before finish(); any other code, or a transport failure, shows the same failure toast and
     * keeps the inputs for another try.
     */
    public void postForgetPassword(String phone, String password) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("new_password", password);
        params.put("role", type);
        params.put("check_code", mEditTextVerificationCode.getText().toString().trim());

        WebRequestHelper.post("https://api.example/app/common/forget_password", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                int code = response.optInt("code");
                if (code == RequestUrlUtil.OK) {
                    mEditTextName.setText("");
                    mEditTextVerificationCode.setText("");
                    mEditTextPassword.setText("");
                    mEditTextConfirmPassword.setText("");
                    Toast.makeText(ForgetPasswordActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                    finish();
                }
                else {
                    Toast.makeText(ForgetPasswordActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.i(TAG, errorResponse.toString());
                }
                Toast.makeText(ForgetPasswordActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
