/*
 * Runs a sign-up screen built from four text fields with clear icons, a terms checkbox, a
 * verification-code button and a submit button. Pressing the code button starts a 60-second
 * countdown on a background Timer. Its task decrements the shared static num and posts a message
 * to the static handler, which redraws the label on the handler's thread. At the same time, check
 * asks the server whether the phone is already registered, and it stops the countdown early when
 * it is or when the number is rejected. The next button validates input locally and then calls
 * register, which caches the returned user and closes the screen on success.
 */
package com.priratra.xiangmei.eat.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class RegisterActivity extends BaseActivity {

    private static final String TAG = "RegisterActivity";

    /**
     * Static so the static handler can reach it; onCreate reassigns it, so the handler writes to
     * the label of the most recently created screen.
     */
    private static TextView mTxtVerificationCode;
    private static Timer timer = new Timer();
    /**
     * Seconds left in the countdown; reset to 60 on each code request, decremented on the Timer
     * thread and read by the handler.
     */
    private static int num = 60;

    // Updates the countdown on the verification code button and re-enables it when it runs out
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // What 1 is the only message sent, by the countdown task; handling it here moves the
            // label update off the Timer's background thread.
            switch (msg.what) {
                case 1:
                    mTxtVerificationCode.setText(String.format("%ss", num));

                    // Trace: num starts at 60 and drops once a second, so the label shows 59s down
                    // to 0s. On the tick where num becomes -1 the label briefly gets -1s and is
                    // then replaced here with the original text, the timer stopped and the button
                    // made clickable again, about 61 seconds after the request.
                    if (num < 0) {
                        timer.cancel();
                        mTxtVerificationCode.setClickable(true);
                        mTxtVerificationCode.setText("获取验证码");
                    }
                    break;
            }
        }
    };

    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private ImageView mImgAction;

    private EditText mEditTextName;
    private ImageView mImgClear1;
    private EditText mEditTextVerificationCode;
    private ImageView mImgClear2;
    private EditText mEditTextPassword;
    private ImageView mImgClear3;
    private EditText mEditTextNickname;
    private ImageView mImgClear4;
    private TextView mTxtTerms;
    private CheckBox mCheckBoxAgreeTerms;

    private Button mBtnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);

        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText(R.string.register1);

        mImgAction = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });
        mImgAction.setVisibility(View.VISIBLE);


        mEditTextName = (EditText) findViewById(R.id.edittext_name);
        // The clear icon is shown only while the field has text; mImgClear1 is assigned a few
        // lines below, which is enough because the watcher fires only on later edits.
        mEditTextName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s)) {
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
                // Emptying the field triggers the watcher above, which hides this icon again.
                mEditTextName.setText("");
            }
        });

        mEditTextVerificationCode = (EditText) findViewById(R.id.edittext_verification_code);
        // Same show/hide pattern as the phone field, driving mImgClear2.
        mEditTextVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s)) {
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

        mTxtTerms = (TextView) findViewById(R.id.txt_terms);
        mTxtTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TermsActivity.startActivity(RegisterActivity.this, 1);
            }
        });

        mTxtVerificationCode = (TextView) findViewById(R.id.txt_verification_code);
        mTxtVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; whether the number is acceptable is decided by
                // the server reply handled in check.
                String tempName = mEditTextName.getText().toString().trim();

                if(TextUtils.isEmpty(tempName)) {
                    Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // Made unclickable so a second tap cannot start another countdown while one
                    // runs; the handler or check makes it clickable again.
                    mTxtVerificationCode.setClickable(false);
                    // A cancelled Timer or an already scheduled task cannot be reused
                    num = 60;
                    timer.cancel();
                    timer = new Timer();
                    task = createCountdownTask();
                    mTxtVerificationCode.setText(String.format("%ss", num));
                    // First tick after one second, then every second; until then the label shows
                    // the 60s set just above.
                    timer.schedule(task, 1000,1000);
                    // The server lookup runs alongside the countdown, and its reply may stop the
                    // countdown early.
                    check(tempName);

                }
            }
        });

        mEditTextPassword = (EditText) findViewById(R.id.edittext_password);
        // Same show/hide pattern, driving mImgClear3 for the password field.
        mEditTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s)) {
                    mImgClear3.setVisibility(View.INVISIBLE);
                } else {
                    mImgClear3.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mImgClear3 = (ImageView) findViewById(R.id.img_clear3);
        mImgClear3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditTextPassword.setText("");
            }
        });

        mEditTextNickname = (EditText) findViewById(R.id.edittext_nickname);
        // Same show/hide pattern, driving mImgClear4 for the nickname field.
        mEditTextNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s)) {
                    mImgClear4.setVisibility(View.INVISIBLE);
                } else {
                    mImgClear4.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mImgClear4 = (ImageView) findViewById(R.id.img_clear4);
        mImgClear4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditTextNickname.setText("");
            }
        });

        // The box's state is read only when next is pressed.
        mCheckBoxAgreeTerms = (CheckBox) findViewById(R.id.checkbox_terms);
        mCheckBoxAgreeTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        mBtnNext = (Button) findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempName = mEditTextName.getText().toString().trim();
                String tempPassword = mEditTextPassword.getText().toString().trim();
                String tempNickName = mEditTextNickname.getText().toString().trim();
                String tempCode = mEditTextVerificationCode.getText().toString().trim();

                // Checks run in this order and only the first failing one shows a toast: phone,
                // code, terms box, password presence, password length.
                if(TextUtils.isEmpty(tempName)) {
                    Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(tempCode)) {
                    Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (!mCheckBoxAgreeTerms.isChecked()){
                    Toast.makeText(getApplicationContext(), "请同意很会吃协议条款", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(tempPassword)) {
                    Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                } else if (tempPassword.length() < 6) {
                    Toast.makeText(getApplicationContext(), "密码不能小于6位", Toast.LENGTH_SHORT).show();
                } else {

                    // The nickname is sent even when empty, since no branch checks it; the code is
                    // read again inside register.
                    register(tempName, tempPassword, tempNickName);

                }

            }
        });
    }

    /**
     * Builds a fresh task each time because a TimerTask can be scheduled only once; each run
     * decrements num on the Timer's background thread and hands the redraw to handler.
     */
    private TimerTask createCountdownTask() {
        return new TimerTask() {
            public void run () {
                num--;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
    }

    /**
     * Instance default; the code button replaces it with a new task before scheduling.
     */
    TimerTask task = createCountdownTask();

    /**
     * Posts the sign-up form; the code field of the response body, not the HTTP status, decides
     * the outcome.
     */
    private void register(String phone, String password, String nickName) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("password", password);
        params.put("nickname", nickName);
        params.put("check_code", mEditTextVerificationCode.getText().toString().trim());
        WebRequestHelper.post("https://api.example/app/common/register", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                int code = response.optInt("code");
                if (code == RequestUrlUtil.OK) {
                    UserInfo info = UserInfo.parseJsonObject(response.optJSONObject("content"));
                    // If content cannot be parsed into a UserInfo, nothing is shown and the screen
                    // stays open.
                    if (info != null) {
                        EatDataCache<UserInfo> cache = new EatDataCache<>();
                        // Stored under the key UserInfo before the screen closes with finish.
                        cache.putData("UserInfo", info);
                        Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                } else if (code == 5) {
                    // Codes 5, 6 and 8 each get their own message; any other non-OK code leaves
                    // the screen without feedback.
                    Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                } else if (code == 6) {
                    Toast.makeText(RegisterActivity.this, "用户已存在", Toast.LENGTH_SHORT).show();
                } else if (code == 8) {
                    Toast.makeText(RegisterActivity.this, "手机号或密码不正确", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if(errorResponse != null) {
                    LogUtil.i(TAG, errorResponse.toString());
                }
                // An HTTP or network error shows the failure toast, with the server body logged
                // only when it parsed as JSON.
                Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the server whether phone is already registered; the UI changes only when the number is
     * taken or rejected, otherwise the countdown keeps running.
     */
    private void check(String phone) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        WebRequestHelper.get("https://api.example/app/common/check_user", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                int code = response.optInt("code");
                LogUtil.i(TAG, "check_user code: " + code);
                if (code == RequestUrlUtil.OK) {
                    int status = response.optJSONObject("content").optInt("status");
                    // Only status 1 stops the countdown; any other status lets it continue while
                    // the user waits for the code.
                    if (status == 1) {
                        // Leaving num as it is here does no harm because the next tap resets it to
                        // 60 and builds a new Timer.
                        timer.cancel();
                        mTxtVerificationCode.setText("获取验证码");
                        mTxtVerificationCode.setClickable(true);
                        Toast.makeText(RegisterActivity.this, "用户已存在，不允许注册", Toast.LENGTH_SHORT).show();
                    }
                } else if (code == 8) {
                    Toast.makeText(RegisterActivity.this, "手机号码不正确", Toast.LENGTH_SHORT).show();
                    timer.cancel();
                    mTxtVerificationCode.setText("获取验证码");
                    mTxtVerificationCode.setClickable(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failures are only logged, so the countdown keeps running and the button stays
                // locked until it ends.
                if(errorResponse != null) {
                    LogUtil.i(TAG, errorResponse.toString());
                }
            }
        });
    }
}
